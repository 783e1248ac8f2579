// Stand-in for the UC game SDK (cannot be had here): declared by createFloatButton.
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}

// Stand-in for the UC game SDK (cannot be had here): thrown where a listener passed in is null.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}

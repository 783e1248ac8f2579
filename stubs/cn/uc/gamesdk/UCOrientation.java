// Stand-in for the UC game SDK (cannot be had here).
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}

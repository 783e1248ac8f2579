// Stand-in for the Cocos2d-x engine's Lua VM (cannot be had here): logs each call to a Lua global function
// with its value (tag Cocos2dxLuaJavaBridge), which is how a run and the tests see what reached Lua.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaGlobalFunctionWithString(String function, String value) {
		Log.i("Cocos2dxLuaJavaBridge", function + " " + value);
	}
}

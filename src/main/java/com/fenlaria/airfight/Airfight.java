/*
 * Runs the game's Cocos2d-x activity and forwards each lifecycle step, new intent and activity
 * result to the static SDKBridge method of the same name, passing itself as the first argument.
 * Every override calls super first, so SDKBridge runs after the framework has done its own work
 * for that step, onDestroy included.
 */
package com.fenlaria.airfight;

import android.content.Intent;
import android.os.Bundle;

import com.fenlaria.quicksdk.SDKBridge;

import org.cocos2dx.lib.Cocos2dxActivity;

// the game's activity: hands its lifecycle to SDKBridge
public class Airfight extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKBridge.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKBridge.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKBridge.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKBridge.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKBridge.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKBridge.onRestart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKBridge.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent goes on unchanged, but setIntent is not called, so getIntent() still returns
		// the intent the activity was started with.
		SDKBridge.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKBridge.onActivityResult(this, requestCode, resultCode, data);
	}
}

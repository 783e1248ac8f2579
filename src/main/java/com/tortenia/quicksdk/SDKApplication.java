/*
 * Forwards the process's attach, create, configuration-change and terminate callbacks to the
 * shared SDKManager instance, each only after the Application superclass has run its own step.
 */
package com.tortenia.quicksdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class SDKApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		SDKManager.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKManager.getInstance().onAppCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKManager.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	/**
	 * Android calls onTerminate only in emulated processes, so this forward cannot be counted on.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		SDKManager.getInstance().onAppTerminate(this);
	}
}

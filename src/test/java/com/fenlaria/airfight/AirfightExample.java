/*
 * Walks through one session in order. It reads package data, copies text, submits role data and
 * logs in. It then makes a pay that stays unpaid and one that payNext lets succeed, logs out and
 * exits. Finally it stops the server and logs in again, so the last toast shows the failure.
 */
package com.fenlaria.airfight;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.fenlaria.quicksdk.SDKBridge;
import com.tortenia.sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// The example: starts the game's activity and calls SDKBridge as the game's Lua scripts would; surefire's default run leaves it out.
// Run it with: mvn -B -q test -Dtest=AirfightExample
@RunWith(RobolectricTestRunner.class)
public class AirfightExample {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Each AsyncTask's background work runs at once on the calling thread; its result is
		// delivered only when the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SdkServer server = SdkServer.start();
		Airfight activity = Robolectric.buildActivity(Airfight.class).setup().get();

		System.out.println("package data cid: " + SDKBridge.getPackageData("cid"));
		SDKBridge.doCopy("invite code 8K3Q");
		System.out.println("clipboard: " + activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
		SDKBridge.doSubmitData(1, AirfightTest.ROLE);

		SDKBridge.doLogin();
		shadowOf(Looper.getMainLooper()).idle();
		SDKBridge.doRealPay("Hero", "s3", 12, 6f, AirfightTest.PAY, "cp-1001");
		shadowOf(Looper.getMainLooper()).idle();
		UCGameSDK.defaultSDK().payNext();
		SDKBridge.doRealPay("Hero", "s3", 12, 30f, AirfightTest.PAY, "cp-1002");
		shadowOf(Looper.getMainLooper()).idle();

		SDKBridge.doLogout();
		SDKBridge.doExitGame();
		// stop() leaves the JVM's HTTPS proxy properties pointing at the closed tunnel, so the
		// next login request fails.
		server.stop();
		SDKBridge.doLogin();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}

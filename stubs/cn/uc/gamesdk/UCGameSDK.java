// Stand-in for the UC game SDK, a sign-in and billing service that cannot be had here: no dialogs, no network.
// Each call is logged with what it carries (tag UCGameSDK). Pay answers unpaid unless a test's own call to payNext() set it to pay.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final int UNPAID = -1;
	private static final UCGameSDK sSdk = new UCGameSDK();

	private UCOrientation mOrientation;
	private String mSid;
	private boolean mPayNext;

	public static UCGameSDK defaultSDK() {
		return sSdk;
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
		mOrientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		Log.i(TAG, "setLoginUISwitch " + type);
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo gpi, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "initSDK " + gpi + " logLevel=" + level + " debug=" + debug + " orientation=" + mOrientation);
		// answers later, on the main thread, as the SDK does once its start-up work is done
		new Handler(Looper.getMainLooper()).post(() -> listener.callback(0, "init"));
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		mSid = UUID.randomUUID().toString();
		Log.i(TAG, "login sid=" + mSid);
		listener.callback(0, "login");
	}

	public String getSid() {
		return mSid;
	}

	public void logout() throws UCCallbackListenerNullException {
		Log.i(TAG, "logout sid=" + mSid);
		mSid = null;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible) throws UCCallbackListenerNullException {
		Log.i(TAG, "showFloatButton x=" + x + " y=" + y + " visible=" + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton");
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		Log.i(TAG, "exitSDK");
		listener.callback(-702, "exit");
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		check(listener);
		int code = mPayNext ? 0 : UNPAID;
		mPayNext = false;
		Log.i(TAG, "pay " + info + " code=" + code);
		listener.callback(code, code == 0 ? new OrderInfo() : null);
	}

	// for tests only: the next pay is paid
	public void payNext() {
		mPayNext = true;
	}
}

/*
 * Tests that drive the game through SDKBridge and SDKManager and check what reaches the log tagged
 * UCGameSDK, the Lua log tagged Cocos2dxLuaJavaBridge, toasts, the clipboard and a
 * QuickSdkListener. setUp builds a fresh activity for each test and runs AsyncTasks on the calling
 * thread. Tests that need the login and order server start SdkServer and keep it in server, so
 * that tearDown stops it. Answers from HTTP tasks and posted callbacks arrive only once the main
 * looper is idled, which lua() does before it reads the log.
 */
package com.fenlaria.airfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.fenlaria.quicksdk.SDKBridge;
import com.tortenia.quicksdk.Constant;
import com.tortenia.quicksdk.SDKApplication;
import com.tortenia.quicksdk.SDKManager;
import com.tortenia.quicksdk.entity.LoginInfo;
import com.tortenia.quicksdk.entity.PayInfo;
import com.tortenia.quicksdk.listener.QuickSdkListener;
import com.tortenia.quicksdk.server.HttpAsyncTask;
import com.tortenia.sdkserver.SdkServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirfightTest {
	/**
	 * Role data with the key names doSubmitData reads; the submit test shows that renaming
	 * vip_level to vip makes it send nothing.
	 */
	static final String ROLE = "{\"acc\":\"a1\",\"role_id\":\"r1\",\"role_level\":\"12\",\"role_name\":\"Hero\",\"server_id\":\"s3\","
			+ "\"server_name\":\"Three\",\"union_id\":\"u1\",\"union_name\":\"Guild\",\"vip_level\":\"2\"}";
	/**
	 * Unlike ROLE, this spells roleLevel, unionName and vipLevel in camelCase, and the pay tests
	 * hand it to doRealPay as it is.
	 */
	static final String PAY = "{\"acc\":\"a1\",\"role_id\":\"r1\",\"roleLevel\":\"12\",\"role_name\":\"Hero\",\"server_id\":\"s3\","
			+ "\"server_name\":\"Three\",\"union_id\":\"u1\",\"unionName\":\"Guild\",\"vipLevel\":\"2\"}";

	private Airfight activity;
	/**
	 * Null unless the test started a server itself. Tests that start and at once stop one do not
	 * store it here.
	 */
	private SdkServer server;

	@Before
	public void setUp() {
		// Background work of each AsyncTask runs immediately on the calling thread, while
		// onPostExecute waits in the main looper's queue.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(Airfight.class).setup().get();
		// Delivers work posted during start-up, such as UC's answer to init, before any test acts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	// what SDKManager reports to its listener
	private static class Reports implements QuickSdkListener {
		final List<Integer> codes = new ArrayList<>();
		public void onLogin(LoginInfo linfo, int resCode) { codes.add(resCode); }
		public void onChangeAcc(LoginInfo linfo, int resCode) { codes.add(resCode); }
		public void onRecharge(PayInfo pinfo, int resCode) { codes.add(resCode); }
		public void onCallback(int resCode) { codes.add(resCode); }
	}

	/**
	 * Messages logged under tag so far in this test, oldest first.
	 */
	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Idles first so that pending callbacks and finished HTTP tasks have logged. It then returns
	 * every bridge message since the test began, not just new ones, which is why the pay test
	 * reads index 1.
	 */
	private static List<String> lua() {
		shadowOf(Looper.getMainLooper()).idle();
		return log("Cocos2dxLuaJavaBridge");
	}

	/**
	 * Requires the login message to be the only bridge message so far, so call it once and before
	 * anything else that reports to Lua. It returns the JSON after the prefix.
	 */
	private static String login() throws Exception {
		SDKBridge.doLogin();
		List<String> lua = lua();
		assertEquals(1, lua.size());
		assertTrue(lua.get(0).startsWith("onSDKLoginSuccessNew "));
		return lua.get(0).substring("onSDKLoginSuccessNew ".length());
	}

	@Test
	public void startInitialisesUcWithTheGameIdInPortrait() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
		assertSame(activity, SDKManager.getContext());
		List<String> uc = log("UCGameSDK");
		// GAME_ID is a String but the logged gameId is an int, so a GAME_ID of "0123" would be
		// expected as gameId=123.
		assertTrue(uc.contains("initSDK gameId=" + Integer.parseInt(Constant.GAME_ID)
				+ " serverId=0 featureSwitch=true,false logLevel=DEBUG debug=false orientation=PORTRAIT"));
		// The init answer must be logged with code 0; the idle in setUp is what lets it arrive.
		assertTrue(uc.stream().anyMatch(m -> m.startsWith("UCGameSDK初始化接口返回数据") && m.contains(",code:0,")));
	}

	@Test
	public void packageDataReadsTheManifestsMetaData() {
		// An absent key must give null, not an empty string.
		assertEquals(Constant.CHANNEL_ID, SDKBridge.getPackageData("cid"));
		assertNull(SDKBridge.getPackageData("no_such_key"));
	}

	@Test
	public void copyPutsTheTextOnTheClipboard() {
		SDKBridge.doCopy("邀请码 ABC");
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("邀请码 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void submitDataSendsTheRoleToUcAndNothingWhenAKeyIsMissing() {
		// With one key renamed, nothing at all may reach submitExtendData, so a single missing key
		// drops the whole submission.
		SDKBridge.doSubmitData(1, ROLE.replace("\"vip_level\":\"2\"", "\"vip\":\"2\""));
		assertTrue(log("UCGameSDK").stream().noneMatch(m -> m.startsWith("submitExtendData")));
		SDKBridge.doSubmitData(1, ROLE);
		// The exact string fixes both the key order and the field set. Only role and zone fields
		// are sent, with server_id and server_name under zoneId and zoneName; acc, union and vip
		// values are left out.
		assertTrue(log("UCGameSDK").contains("submitExtendData loginGameRole "
				+ "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"zoneId\":\"s3\",\"zoneName\":\"Three\"}"));
	}

	@Test
	public void logoutTellsLua() {
		SDKBridge.doLogout();
		assertEquals(List.of("onSDKLogoutSuccess nodata"), lua());
	}

	@Test
	public void exitAndClearWhenLeftTellLuaThePlayerLeft() {
		SDKBridge.doExitGame();
		SDKBridge.clearWhenLeft();
		// Each of the two calls must add its own identical message.
		assertEquals(List.of("onSdkExitGame exit", "onSdkExitGame exit"), lua());
	}

	@Test
	public void loginHandsLuaTheServersUserIdAndToken() throws Exception {
		server = SdkServer.start();
		JSONObject login = new JSONObject(login());
		// getSid() is UC's session id from this login. id and token must be non-empty and differ
		// from it, so they come from the server's answer, which hands out its own user id and a
		// fresh token.
		String sid = UCGameSDK.defaultSDK().getSid();
		assertEquals("wamaijuhe", login.getString("platformId"));
		assertTrue(!login.getString("id").isEmpty() && !login.getString("id").equals(sid));
		assertTrue(!login.getString("token").isEmpty() && !login.getString("token").equals(sid));
	}

	@Test
	public void loginAskedBeforeUcHasAnsweredInitStartsOnceItHas() throws Exception {
		server = SdkServer.start();
		Reports reports = new Reports();
		// A new manager whose onCreate has just started UC; doLogin comes before the looper is
		// idled, so UC's init answer is still queued. LOGIN_SUC must still arrive once idle()
		// delivers it.
		SDKManager manager = new SDKManager();
		manager.onCreate(activity, reports, null);
		manager.doLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reports.codes.toString(), reports.codes.contains(Constant.LOGIN_SUC));
	}

	@Test
	public void loginWithNoServerFailsWithAToast() throws Exception {
		// Starting and at once stopping a server leaves the JVM's HTTPS proxy pointing at a closed
		// tunnel, so the login request fails. Nothing may reach Lua, and the failure toast must
		// show.
		SdkServer.start().stop();
		SDKBridge.doLogin();
		assertEquals(List.of(), lua());
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payCreatesTheOrderThenPaysWithUcAndTellsLuaOnlyWhenPaid() throws Exception {
		server = SdkServer.start();
		login();
		SDKBridge.doRealPay("Hero", "s3", 12, 6f, PAY, "cp-1");
		// The one message is the login's; a pay that UC leaves unpaid adds nothing for Lua.
		assertEquals(1, lua().size());
		List<String> uc = log("UCGameSDK");
		// \1 requires customInfo and transactionNumCP to carry the same id. The money 6f is logged
		// as 6.0, and code=-1 is the unpaid answer.
		Matcher pay = Pattern.compile("pay amount=6\\.0 customInfo=(\\S+) transactionNumCP=\\1 roleId=r1 roleName=Hero grade=12 notifyUrl="
				+ Pattern.quote(Constant.NOTIFY_URL) + " code=-1").matcher(uc.get(uc.size() - 1));
		assertTrue(uc.get(uc.size() - 1), pay.matches());
		// The id sent to UC differs from the cpOrder passed in, so it came from the order the
		// server created.
		assertNotEquals("cp-1", pay.group(1));

		// payNext makes only the next UC pay succeed, and that pay must add onSDKPayDone as the
		// second bridge message, after the login's.
		UCGameSDK.defaultSDK().payNext();
		SDKBridge.doRealPay("Hero", "s3", 12, 6f, PAY, "cp-2");
		assertEquals("onSDKPayDone pay done", lua().get(1));
	}

	@Test
	public void payReportsAFailureWhenTheOrderIsRefusedOrUcDoesNotPay() throws Exception {
		server = SdkServer.start();
		Reports reports = new Reports();
		// Sets a Reports listener on the shared manager. The idle and clear that follow drop
		// whatever that onCreate reports, so only the pay and login codes are counted.
		SDKManager.getInstance().onCreate(activity, reports, null);
		lua();
		reports.codes.clear();
		// before login: the server refuses the order
		SDKBridge.doRealPay("Hero", "s3", 12, 6f, PAY, "cp-1");
		lua();
		// A refused order gives exactly one RECHARGE_FAIL and a toast, and no pay line reaches UC,
		// because createOrder needs a userId the server handed out at login.
		assertEquals(List.of(Constant.RECHARGE_FAIL), reports.codes);
		assertEquals("创建订单失败", ShadowToast.getTextOfLatestToast());
		assertTrue(log("UCGameSDK").stream().noneMatch(m -> m.startsWith("pay ")));
		reports.codes.clear();
		SDKBridge.doLogin();
		lua();
		// logged in: the order is made, and UC answers unpaid
		SDKBridge.doRealPay("Hero", "s3", 12, 6f, PAY, "cp-2");
		lua();
		// Exactly these two codes, in this order: the login's success, then the failure of a pay
		// UC left unpaid.
		assertEquals(List.of(Constant.LOGIN_SUC, Constant.RECHARGE_FAIL), reports.codes);
	}

	@Test
	public void httpTaskHandsNoDataForAnAnswerOtherThan200() throws Exception {
		server = SdkServer.start();
		// A one-element array lets the lambda record the call; if the listener never runs, its
		// starting text remains.
		String[] got = {"not called"};
		// The server has no route for none.action, so the HTTPS server answers 404 and the task
		// must pass false and null.
		new HttpAsyncTask(activity, Constant.SERVER_DOMAIN + "/tortenia/none.action", Map.of("a", "b"),
				(result, httpData) -> got[0] = result + " " + httpData).execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false null", got[0]);
	}
}

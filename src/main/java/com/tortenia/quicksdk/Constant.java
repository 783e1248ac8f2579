/*
 * Holds fixed values shared by SDKManager and SDKBridge. These are the integer result codes passed
 * to QuickSdkListener, the screen orientation, the server paths and the channel and game
 * identifiers sent to the UC SDK and the backend.
 */
package com.tortenia.quicksdk;

public class Constant {
	/**
	 * Codes are grouped by hundreds per operation, and each failure code is its success code plus
	 * one.
	 */
	public static final int INIT_SUC = 100;
	public static final int INIT_FAIL = 101;
	public static final int LOGIN_SUC = 200;
	public static final int LOGIN_FAIL = 201;
	public static final int LOGOUT_SUC = 300;
	public static final int LOGOUT_FAIL = 301;
	public static final int RECHARGE_SUC = 500;
	public static final int RECHARGE_FAIL = 501;
	public static final int EXITGAME_SUC = 600;
	public static final int EXITGAME_FAIL = 601;
	public static final int CHANNELEXIT_SUC = 700;
	public static final int CHANNELEXIT_FAIL = 701;
	public static final int CHANGEACC_SUC = 400;
	public static final int CHANGEACC_FAIL = 401;
	
	
	/**
	 * isLanscape compares this exactly against "landscape", so "portrait" selects
	 * UCOrientation.PORTRAIT.
	 */
	public static final String APP_SCREEN_ORIENTATION = "portrait";
	public static final String SERVER_DOMAIN = "https://sdk-server.example";
	public static final String LOGIN_URL = "/tortenia/login.action";
	public static final String ORDER_URL = "/tortenia/createOrder.action";
	/**
	 * Built once from SERVER_DOMAIN and passed as the notify URL on every UC payment.
	 */
	public static final String NOTIFY_URL = SERVER_DOMAIN + "/tortenia/rechargeNotify/10000_10000.action";
	public static final String CHANNEL_NAME = "uc";
	/**
	 * Parsed with Integer.parseInt in SDKManager.init, so it must stay numeric.
	 */
	public static final String GAME_ID = "000000";
	/**
	 * CHANNEL_ID is sent under the appId key and QUICK_ID under the channelId key in both server
	 * requests.
	 */
	public static final String CHANNEL_ID = "10000";
	public static final String CP_ID="00000";
	public static final String QUICK_ID = "10000";

}

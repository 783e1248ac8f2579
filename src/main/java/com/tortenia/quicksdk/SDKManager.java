/*
 * Adapts the UC game SDK and a backend reached through HttpAsyncTask to the QuickSdkListener
 * interface. onCreate stores the activity and listener, then init configures and starts the UC
 * SDK. Login and payment each chain a UC call with a server request. A UC login's sid is exchanged
 * at LOGIN_URL for userId, channelUserId and token; a payment first creates an order at ORDER_URL,
 * then pays through UC with the returned order id. doPay reuses the userId and channelUserId kept
 * from login, so payment depends on an earlier successful login.
 */
package com.tortenia.quicksdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.tortenia.quicksdk.entity.GameData;
import com.tortenia.quicksdk.entity.LoginInfo;
import com.tortenia.quicksdk.entity.PayInfo;
import com.tortenia.quicksdk.listener.QuickSdkListener;
import com.tortenia.quicksdk.server.HttpAsyncTask;
import com.tortenia.quicksdk.server.HttpAsyncTaskListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
	/**
	 * Created lazily by getInstance; getContext reads it without creating it.
	 */
	private static SDKManager sManager = null;

	
	public static SDKManager getInstance(){
		if(null == sManager){
			sManager = new SDKManager();
		}
		return sManager;
	}

	/**
	 * Returns null until getInstance has run and onCreate has stored an activity.
	 */
	public static Activity getContext(){
		return sManager == null? null:sManager.mContext;
	}
	

	/**
	 * Every UC call and every HttpAsyncTask in this class uses this activity.
	 */
	private Activity mContext = null;

	public void onAppCreate(Application app) {
	}

	public void onAppTerminate(Application app) {
	}

	public void onAppAttachBaseContext(SDKApplication sdkApplication, Context base) {
	}

	public void onAppConfigurationChanged(SDKApplication sdkApplication, Configuration newConfig) {
	}	
	
	
	/**
	 * The activity and listener must be stored before init, because init's callbacks use both.
	 */
	public void onCreate(Activity activity, QuickSdkListener lis,Bundle savedInstanceState){
		this.mContext = activity;
		mQuickSdkListener = lis;
		init();
	}
	
	
	
	public void onStart(Activity activity){}
	
	public void onResume(Activity activity){}

	public void onPause(Activity activity){}
	
	public void onStop(Activity activity){}
	
	public void onRestart(Activity activity){}

	public void onDestroy(Activity activity){
	}
	
	public void onNewIntent(Activity activity,Intent intent){}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}

	
	/**
	 * mInitSuccess becomes true only on init code 0. mGoLogin remembers a login requested before
	 * that, so it can be replayed once.
	 */
	private boolean mInitSuccess = false;
	private boolean mGoLogin = false;
	/**
	 * Filled from the login server response and read by doPay as request parameters; both are null
	 * before the first successful login.
	 */
	String userId,channelUserId;
	private QuickSdkListener mQuickSdkListener;
	 
	/**
	 * Can run more than once, because a UC login returning code -10 calls it again.
	 */
	public void init(){
		try {
			
			GameParamInfo gpi = new GameParamInfo();
			// A non-numeric GAME_ID throws NumberFormatException, which the generic catch below
			// swallows, so init stops without reporting INIT_FAIL.
			gpi.setGameId(Integer.parseInt(Constant.GAME_ID));	//申请的游戏ID
			
			gpi.setServerId(0);//服务器ID
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			
			// The orientation comes from Constant.APP_SCREEN_ORIENTATION through isLanscape.
			if (isLanscape()) {
				UCGameSDK.defaultSDK().setOrientation(
						UCOrientation.LANDSCAPE);
			} else {
				UCGameSDK.defaultSDK().setOrientation(
						UCOrientation.PORTRAIT);
			}

			UCGameSDK.defaultSDK().setLoginUISwitch(
					UCLoginFaceType.USE_WIDGET);
			// 注册注销回调监听，即游戏注销时的回调接口
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {

						@Override
						public void callback(int code, String msg) {
							// On code 0 the float button is removed and LOGOUT_SUC is reported,
							// which the bridge turns into a call to onSDKLogoutSuccess in Lua.
							if (code == 0) {
								UCGameSDK.defaultSDK().destoryFloatButton(mContext);
								
								mQuickSdkListener.onCallback(Constant.LOGOUT_SUC);
							}
						}
						
						
					});
			
			UCGameSDK.defaultSDK().initSDK(mContext, UCLogLevel.DEBUG, false, gpi, new UCCallbackListener<String>(){

				@Override
				public void callback(int code, String msg) {
					Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg
							+ ",code:" + code + ",debug:"
							+ false + "\n");
					switch (code) {
					case 0: {
						mInitSuccess = true;
						mQuickSdkListener.onCallback(Constant.INIT_SUC);
						// Example: Lua calls doLogin at launch before init finishes, so mGoLogin
						// is set. When init returns code 0, the flag is cleared first and doLogin
						// then takes its else branch. A later re-init does not replay the login.
						if (mGoLogin) {
							mGoLogin = false;
							doLogin();
						}
						break;
					}
					default: {
						// mInitSuccess is left unchanged here, so a login requested earlier stays
						// pending.
						mQuickSdkListener.onCallback(Constant.INIT_FAIL);
					}
					}
				}
				
			});
			
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void release() {
	}
	
	public  void doLogin(){
		if (!mInitSuccess) {
			mGoLogin = true;
		} else {
			try {
				UCGameSDK.defaultSDK().login(mContext,new UCCallbackListener<String>(){

					@Override
					public void callback(int code, String msg) {
						Log.e("UCGameSDK","UCGameSdk登录接口返回数据:"+"code="+code+",msg="+msg);
			            if(code == 0){
			            	// The sid from the UC login is the token exchanged with the backend
			            	// for the game's own user id and token.
			            	String sid = UCGameSDK.defaultSDK().getSid();
			            	// The float button is created before the server exchange but shown
			            	// only after the server reports success.
			            	createFloatButton();
			            	// 用UC的sid向服务器换取用户id和token
			            	String url = Constant.SERVER_DOMAIN+Constant.LOGIN_URL;
			            	Map<String, String> params = new HashMap<String, String>();
			            	params.put("appId", Constant.CHANNEL_ID);
			            	params.put("channelId", Constant.QUICK_ID);
			            	// No channel user id is known yet, so an empty string is sent.
			            	params.put("channelUserId", "");
			            	params.put("token", sid);
			            	HttpAsyncTask task = new HttpAsyncTask(getContext(), url, params, new HttpAsyncTaskListener() {
								
								@Override
								public void onHttpFinish(boolean result, String httpData) {
									if(result){
										JSONObject obj;
										try {
											obj = new JSONObject(httpData);
											int code = obj.getInt("stateCode");
											// Only stateCode 100 counts as success. Any other
											// code, a body that is not JSON or a missing key
											// reports LOGIN_FAIL with a null LoginInfo and shows a
											// toast.
											if(code == 100){
												JSONObject js = obj.getJSONObject("resObj");
												channelUserId = js.getString("channelUserId");
												String token = js.getString("token");
												userId = js.getString("userId");
												LoginInfo info = new LoginInfo();
												// userId, not channelUserId, goes into the LoginInfo
												// channel-user-id field, and the bridge forwards it
												// to Lua as "id".
												info.setChannelUserId(userId);
												info.setToken(token);
												mQuickSdkListener.onLogin(info, Constant.LOGIN_SUC);
												UCGameSDK.defaultSDK().showFloatButton(mContext,
														100, 50, true);
											}else{
												mQuickSdkListener.onLogin(null, Constant.LOGIN_FAIL);
												Toast.makeText(SDKManager.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
											}
										
										} catch (JSONException e) {
											e.printStackTrace();
											mQuickSdkListener.onLogin(null, Constant.LOGIN_FAIL);
											Toast.makeText(SDKManager.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
										} catch (UCCallbackListenerNullException e) {
											// Thrown only by showFloatButton, after onLogin has
											// already reported success, so the login still stands.
											e.printStackTrace();
										}	
									}else{
										mQuickSdkListener.onLogin(null, Constant.LOGIN_FAIL);
										Toast.makeText(SDKManager.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
				            task.setMessage("正在登录...");
				            task.execute();
			            }
			            // Checked separately from code 0, so -10 triggers a fresh init without
			            // reporting any login result.
			            if(code == -10){
			            	init();
			            }
			            
					}
					
				});
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void createFloatButton(){
		try {
			
			// The result callback is empty and both exceptions are only printed, so login
			// continues even if no button was created.
			UCGameSDK.defaultSDK().createFloatButton(mContext, new UCCallbackListener<String>(){

				@Override
				public void callback(int code, String msg) {
					
				}
				
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (UCFloatButtonCreateException e) {
			e.printStackTrace();
		}
	}
	
	public void doLogout(){
		try {
			UCGameSDK.defaultSDK().logout();
			
			// Reported as soon as logout() returns, separately from the notify listener registered
			// in init, which reports the same code on its own callback.
			mQuickSdkListener.onCallback(Constant.LOGOUT_SUC);
			
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}
	
	
	private void onChangeAccountCallback(String id, String token){

	}
	
	public void doExitGame(){
		// call ucexitsdk
		UCGameSDK.defaultSDK().exitSDK(mContext, new UCCallbackListener<String>(){

			@Override
			public void callback(int statuscode, String data) {
				// Only -703 and -702 are mapped; any other status code reports nothing to the
				// listener.
				if(-703 == statuscode){
					mQuickSdkListener.onCallback(Constant.CHANNELEXIT_FAIL);
				}else if(-702 == statuscode){
					mQuickSdkListener.onCallback(Constant.CHANNELEXIT_SUC);
				}
				
			}
			
		});
	}
	
	public void doSubmitData(GameData gameData){
		try {
			// Only five GameData fields are sent; account, union and VIP values are dropped. The
			// data is submitted under the "loginGameRole" label.
			JSONObject jsonExData = new JSONObject();
	        jsonExData.put("roleId", gameData.getRoleId());
	        jsonExData.put("roleName", gameData.getRoleName());
	        jsonExData.put("roleLevel", gameData.getRoleLevel());
	        jsonExData.put("zoneId", gameData.getServerId());
	        jsonExData.put("zoneName", gameData.getServerName());
	 		UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	// 先在服务器创建订单，再发起UC支付
	public void doPay(final PayInfo payInfo){
		// Order creation runs asynchronously; the UC payment starts only from the success branch
		// of this task's callback.
		String url = Constant.SERVER_DOMAIN+Constant.ORDER_URL;
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Constant.QUICK_ID);
		params.put("appId", Constant.CHANNEL_ID);
		// These are set only by a successful doLogin, so a payment attempted before login sends
		// null values.
		params.put("userId", userId);
		params.put("channelUserId", channelUserId);
		params.put("cpOrderId", payInfo.getCPOrder());
		// The float is sent as its string form, so money 6.0 is sent as "6.0".
		params.put("money", payInfo.getMoney()+"");
		HttpAsyncTask task = new HttpAsyncTask(getContext(), url, params, new HttpAsyncTaskListener() {
			
			@Override
			public void onHttpFinish(boolean result, String httpData) {
				if(result){
					JSONObject obj;
					try {
						obj = new JSONObject(httpData);
						int code = obj.getInt("stateCode");
						// stateCode 100 makes the server's wmOrderId the order id for the UC
						// payment. Every failure path reports RECHARGE_FAIL with a null PayInfo
						// and shows a toast.
						if(code == 100){
							JSONObject js = obj.getJSONObject("resObj");
							Log.e("js",obj.toString());
							String order = js.getString("wmOrderId");
							doRealPay(payInfo,order);
						}else{
							mQuickSdkListener.onRecharge(null, Constant.RECHARGE_FAIL);
							Toast.makeText(SDKManager.getContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						mQuickSdkListener.onRecharge(null, Constant.RECHARGE_FAIL);
						Toast.makeText(SDKManager.getContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					mQuickSdkListener.onRecharge(null, Constant.RECHARGE_FAIL);
					Toast.makeText(SDKManager.getContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		task.setMessage("正在创建订单...");
		task.execute();

	}
	
	public void doRealPay(final PayInfo payInfo,String orderId){
		GameData gameData = payInfo.getGameData();
		PaymentInfo pInfo = new PaymentInfo();
		// The server order id is used both as custom info and as the CP transaction number. The CP
		// order id from PayInfo only reaches the server, in doPay.
		pInfo.setCustomInfo(orderId);
		pInfo.setRoleId(gameData.getRoleId());
		pInfo.setRoleName(gameData.getRoleName());
		pInfo.setGrade(gameData.getRoleLevel());
		pInfo.setTransactionNumCP(orderId);
		pInfo.setNotifyUrl(Constant.NOTIFY_URL);
		// The amount comes from the float money value in yuan, not from the diamond count that
		// PayInfo.setAmount holds.
		pInfo.setAmount(payInfo.getMoney());
		
		try {
			UCGameSDK.defaultSDK().pay(mContext, pInfo, new UCCallbackListener<OrderInfo>(){

				@Override
				public void callback(int statuscode, OrderInfo orderInfo) {
					// Only status 0 counts as success; RECHARGE_SUC makes the bridge call
					// onSDKPayDone in Lua.
					if (statuscode == 0) {
						mQuickSdkListener.onRecharge(null, Constant.RECHARGE_SUC);
					} else {
						mQuickSdkListener.onRecharge(null, Constant.RECHARGE_FAIL);
					}
				}
				
			});
			
			
		} catch (UCCallbackListenerNullException e1) {
			mQuickSdkListener.onRecharge(null, Constant.RECHARGE_FAIL);
		}
	}
	
	public static boolean isLanscape() {
		// The comparison is exact and case-sensitive, so only the string "landscape" returns true.
		return Constant.APP_SCREEN_ORIENTATION.equals("landscape");
	}
	
}

/*
 * Wraps the UC game SDK in one shared manager that the host activity's lifecycle and the game code
 * call into. onCreate stores the activity and runs init, whose success callback sets mInitSuccess;
 * doLogin does nothing until that flag is set. Login, logout and exit results go to the
 * SDKCallback stored by doLogin, so doLogin must run before doLogout, doExitGame or a login result
 * can use mCallback. Payment first posts order parameters to a server through HttpAsyncTask, and
 * on status 0 passes the returned orderId to doRealPay.
 */
package com.fenlaria.quicksdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;

import com.fenlaria.airfight.Airfight;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
	private static SDKManager sManager = null;
	
	/**
	 * Cast at construction from Airfight's context; onCreate later replaces it with the activity
	 * passed in.
	 */
	private Activity mContext = (Activity)Airfight.getContext();
	
	private SDKCallback mCallback = null; 
	
	private boolean mInitSuccess = false;
	private boolean mGoLogin = false;
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static SDKManager getInstance(){
		if(null == sManager){
			sManager = new SDKManager();
		}
		return sManager;
	}
	
	/**
	 * Returns null until getInstance has been called at least once.
	 */
	public static Activity getContext(){
		return (null == sManager)?null:sManager.mContext;
	}
	
	public void onAppCreate(Application application){
		
	}
	
	public void onAppTerminate(Application application){
		
	}
	
	public void onAppAttachBaseContext(SDKApplication application, Context base){
		
	}
	
	public void onAppConfigurationChanged(SDKApplication application, Configuration newConfig){

	}
	
	public void onCreate(Activity activity, Bundle savedInstanceState){
		mContext = activity;
		init();
	}
	
	public void onStart(Activity activity){
		
	}
	
	public void onResume(Activity activity){
		
	}
	
	public void onPause(Activity activity){
		
	}
	
	public void onStop(Activity activity){
		
	}
	
	public void onRestart(Activity activity){
		
	}
	
	public void onDestroy(Activity activity){
		// Uses the stored mContext, not the activity argument, so it acts on whichever activity
		// onCreate last recorded.
		UCGameSDK.defaultSDK().destoryFloatButton(mContext);
	}
	
	public void onNewIntent(Activity activity, Intent intent){
		
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		
	}
	
	/**
	 * The orientation, logout listener and login UI style are set before initSDK. doLogin calls
	 * this again when login reports -10.
	 */
	public void init(){
		
		GameParamInfo gpi = new GameParamInfo();
		gpi.setGameId(0); // UC 游戏 ID
		try {
            //设置支持的屏幕方向
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
            //设置游戏的登出监听器
            UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>(){
             @Override
             public void callback(int statusCode, String msg) {
            switch (statusCode) {
            case -10:     //未初始化的返回码
             Toast.makeText(mContext, "初始化失败", Toast.LENGTH_SHORT).show();
             break;
            case -11:     //未登陆的返回码 
             Toast.makeText(mContext, "用户未登录", Toast.LENGTH_SHORT).show();
             break;
            default:
             break;
            }
             }});
            
            //设置登录界面样式
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
            UCGameSDK.defaultSDK().initSDK(mContext, UCLogLevel.DEBUG, false, gpi, new UCCallbackListener<String>() {
                @Override
                public void callback(int statusCode, String msg) {
                    // Only status 0 sets mInitSuccess; -100 shows a toast, and any other code
                    // leaves the flag false without a message.
                    switch(statusCode){
                    case 0:
                        mInitSuccess = true;
                        break;
                    case -100:
                        Toast.makeText(mContext, "初始化失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        } 
	}
	
	public void release(){
		
	}
	
	/**
	 * Set while the SDK login UI is open, so a second doLogin call returns at once instead of
	 * opening another login.
	 */
	boolean isShowing = false;
	public void doLogin(SDKCallback callback){
		// Stored before the guard, so even a call that returns early replaces the listener used by
		// later callbacks.
		mCallback = callback;
		if(!mInitSuccess || isShowing){
			return;
		}
		isShowing = true;
		try {
            UCGameSDK.defaultSDK().login(mContext, new UCCallbackListener<String>() {
                @Override
                public void callback(int statuscode, String data) {
                    // Cleared first, so whatever status comes back, the next doLogin call can open
                    // the login again.
                    isShowing = false;
                    switch(statuscode){
                    case 0:
                        //登录成功，调用getSid()函数获取sid
                        String sessionID = UCGameSDK.defaultSDK().getSid();
                        // Passes "uc" as the id and the SDK session id as the token.
                        onLoginCallback("uc", sessionID);
                        //创建悬浮按钮。
                        createFloatButton();
                        //显示悬浮按钮。
                        try {
                            // The button is created just before this, then shown with arguments
                            // 100, 50 and true.
                            UCGameSDK.defaultSDK().showFloatButton(mContext, 100, 50, true);
                        } catch (UCCallbackListenerNullException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -10:
                        // Re-runs init, but does not retry the login; the caller must call doLogin
                        // again once mInitSuccess is true.
                        init();
                        break;
                    case -600:
                    	isShowing = false;
                        break;
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
	}
	
	private void createFloatButton(){
		try {
            UCGameSDK.defaultSDK().createFloatButton(mContext, new UCCallbackListener<String>(){
                @Override
                public void callback(int statusCode, String msg) {
                }
            });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        } catch (UCFloatButtonCreateException e) {

            e.printStackTrace();
        }
	}
	
	/**
	 * Builds the string handed to the game, e.g.
	 * {"platformId":"uc","platformUrl":"/uc/login","id":"uc","token":<sid>,"orderUrl":"/uc/createOrder"}.
	 * If put throws, nothing reaches mCallback.
	 */
	private void onLoginCallback(String id, String token){
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("platformId", "uc");
			jsonObj.put("platformUrl", "/uc/login");
			jsonObj.put("id", id);
			jsonObj.put("token", token);
			jsonObj.put("orderUrl","/uc/createOrder");
			String jsonStr = jsonObj.toString();

			mCallback.onLoginCallback(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void doLogout(){
		try {
            UCGameSDK.defaultSDK().logout();
            // Reached only if logout does not throw, so the game is told of logout only after the
            // SDK accepts the call.
            onLogoutCallback();
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
		
	}
	
	private void onLogoutCallback(){
		mCallback.onLogoutCallback();
	}
	
	private void onChangeAccountCallback(String id, String token){
		
	}
	
	public void doExitGame(){
		
		UCGameSDK.defaultSDK().exitSDK(mContext, new UCCallbackListener<String>(){

            @Override
            public void callback(int statuscode, String data) {
                // Only status -702 forwards the exit to the game; all other codes are ignored.
                if(-702 == statuscode){
                    onExitGame();
                }
            }
        });
		
	}
	
	private void onExitGame(){
		mCallback.onExitGameCallback();
	}

	public void doSubmitData(int type, final String jsonData){
		// Only type 1 is handled. If any of the five keys is missing, the JSONException skips
		// submitExtendData, so nothing is uploaded.
		if(type == 1){			
        	try {
        		JSONObject data = new JSONObject(jsonData);
        		JSONObject jsonExData = new JSONObject();
    			jsonExData.put("roleId", data.getString("role_id"));
    			jsonExData.put("roleName", data.getString("role_name"));
    			jsonExData.put("roleLevel", data.getString("role_level"));
    			jsonExData.put("zoneId", data.getString("server_id"));
    			jsonExData.put("zoneName", data.getString("server_name"));
				//上传角色信息
				UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
        	} catch (JSONException e) {
    			e.printStackTrace();
    		}
		}
	}
	
	public void doPay(final String account, final String server, final int type, final float money, final String data){

		// Stays empty if data fails to parse or lacks product_name; the order request is still
		// sent with an empty subject.
		String productName = "";
		try {
    		JSONObject json = new JSONObject(data);
    		productName = json.getString("product_name");
    	} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = "http://203.0.113.10:10060/action/tortenia/createOrder";
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("acc", account);
		params.put("serid", server);
		// The float is turned into text by concatenation, e.g. 6f becomes "6.0"; type becomes its
		// decimal digits.
		params.put("money", ""+money);
		params.put("rechtype", ""+type);
		params.put("cid", Utils.getPackageData(getContext(), "cid"));
		params.put("subject", productName);
		
		// getContext() returns the singleton's stored activity, which is also the context for the
		// toasts below.
		HttpAsyncTask httpTask = new HttpAsyncTask(getContext(), url, params, new HttpAsyncTaskListener() {
			
			@Override
			public void onHttpFinish(boolean bSuccess, String result) {
				// An HTTP failure, a JSON error and a non-zero status all show the same toast, and
				// none of them calls back into the game.
				if(bSuccess){
					try {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						// Only status 0 is accepted; orderId is read from the same response and
						// passed on with the original arguments.
						if(status == 0){
							String order = json.getString("orderId");
							doRealPay(account, server, type, money, data, order);
						}else{
							Toast.makeText(getContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		httpTask.setMessage("正在创建订单...");
		httpTask.execute();
	}
	
	/**
	 * Parses data and reads role_id and role_name without keeping them; a parse error or missing
	 * key is caught and printed.
	 */
	protected void doRealPay(final String account, final String server, final int type, final float money, final String data, String order){
		try {
    		JSONObject json = new JSONObject(data);
    		
            json.getString("role_id");
            json.getString("role_name");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	private void onPayCallback(){
		mCallback.onPayCallback();
	}
	
	/**
	 * Puts content on the system clipboard as plain text labelled "text", using the stored
	 * activity to get the clipboard service.
	 */
	@SuppressLint("NewApi")
	public void doCopy(String content) { 
		ClipboardManager mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
		ClipData clip = ClipData.newPlainText("text",content);
		mClipboardManager.setPrimaryClip(clip);
	}
}

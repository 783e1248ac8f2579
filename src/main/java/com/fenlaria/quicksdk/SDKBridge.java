/*
 * Connects the Cocos2d-x Lua game to the SDKManager singleton in both directions. Lua calls the
 * do* methods, which post their work to the Android UI thread and forward it to SDKManager. The
 * listener registered in onCreate turns SDK result codes into on*Callback methods, and those call
 * global Lua functions on the Cocos2d-x GL thread. Activity lifecycle methods pass straight
 * through to SDKManager. onCreate must run first, because both thread helpers get the activity
 * from SDKManager.getContext(), which stays null until SDKManager.onCreate stores it.
 */
package com.fenlaria.quicksdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tortenia.quicksdk.Constant;
import com.tortenia.quicksdk.SDKManager;
import com.tortenia.quicksdk.Utils;
import com.tortenia.quicksdk.entity.GameData;
import com.tortenia.quicksdk.entity.LoginInfo;
import com.tortenia.quicksdk.entity.PayInfo;
import com.tortenia.quicksdk.listener.QuickSdkListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKBridge {
	/**
	 * Records the last init result reported through onCallback: true after INIT_SUC and false
	 * after INIT_FAIL.
	 */
	private static boolean isInit = false;
	public static void onCreate(Activity activity, Bundle b){
		// Registers one anonymous listener for the whole session; every SDK outcome comes back
		// through its four methods, and only the codes that Lua must hear about produce a Lua
		// call.
		SDKManager.getInstance().onCreate(activity, new QuickSdkListener() {
			
			@Override
			public void onRecharge(PayInfo pinfo, int resCode) {
				// Only a successful recharge reaches Lua; RECHARGE_FAIL and any other code fall
				// through with no callback.
				if (resCode == Constant.RECHARGE_SUC) {
					onPayCallback();
				}
			}
			
			@Override
			public void onLogin(LoginInfo linfo,int resCode) {
				switch (resCode) {
				case Constant.LOGIN_SUC:
					// linfo is read only in this branch because SDKManager passes a null LoginInfo
					// together with LOGIN_FAIL.
					String id = linfo.getChannelUserId();
					String token = linfo.getToken();
					onLoginCallback(id,token);
					break;
				case Constant.LOGIN_FAIL:
					
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onChangeAcc(LoginInfo linfo, int resCode){
				switch (resCode) {
				case Constant.CHANGEACC_SUC: //切换成功
				
					// Change-account success is forwarded the same way as login, with the channel
					// user id and token taken from the same LoginInfo fields.
					String cid = linfo.getChannelUserId();
					String ctoken = linfo.getToken();
					onChangeAccountCallback(cid, ctoken);
					break;
				case Constant.CHANGEACC_FAIL: //切换失败
				default:
					break;
				}
			}
			
			@Override
			public void onCallback(int resCode) {
				// EXITGAME_SUC asks Lua to show its own exit dialog. CHANNELEXIT_SUC, which
				// SDKManager.doExitGame reports for status -702, makes Lua exit through
				// onSdkExitGame.
				switch (resCode) {
				case Constant.INIT_SUC:
					isInit= true;break;
				case Constant.INIT_FAIL:isInit=false;break;
				case Constant.LOGOUT_SUC:
					onLogoutCallback();
					break;
				case Constant.LOGOUT_FAIL:
					break;
				case Constant.EXITGAME_SUC:
					alterExitDialog();
					break;
				case Constant.CHANNELEXIT_SUC:
					onExitGameCallback();
					break;
				case Constant.CHANNELEXIT_FAIL:
					break;
				// EXITGAME_FAIL falls through to default and is ignored, like the other failure
				// codes.
				case Constant.EXITGAME_FAIL:
					
				default:
					break;
				}
			}
		},b);
	}
	
	/**
	 * The lifecycle hooks forward unchanged to SDKManager, whose matching methods have empty
	 * bodies.
	 */
	public static void onStart(Activity activity){
		SDKManager.getInstance().onStart(activity);
	}
	
	public static void onResume(Activity activity){
		SDKManager.getInstance().onResume(activity);
	}
	
	public static void onPause(Activity activity){
		SDKManager.getInstance().onPause(activity);
	}
	
	public static void onStop(Activity activity){
		SDKManager.getInstance().onStop(activity);
	}
	
	public static void onRestart(Activity activity){
		SDKManager.getInstance().onRestart(activity);
	}
	
	public static void onDestroy(Activity activity){
		SDKManager.getInstance().onDestroy(activity);
	}
	
	public static void onNewIntent(Activity activity, Intent intent){
		SDKManager.getInstance().onNewIntent(activity, intent);
	}
	
	public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
		SDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	
	public static void doLogin(){
		// The login request is posted to the UI thread. SDKManager.doLogin holds it back until
		// init succeeds, so calling this early is allowed.
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SDKManager.getInstance().doLogin();
			}
		});
	}
	
	public static void onLoginCallback(final String id,final String token){
		// SDKManager calls this from its HTTP callback. The values are packed into one JSON string
		// because callLuaGlobalFunctionWithString passes a single string argument. For example, id
		// "42" and token "abc" reach Lua as one object holding those two values plus the fixed
		// platformId, platformUrl and orderUrl keys.
		runOnGLThread(new Runnable(){
			public void run(){
				try {
					JSONObject obj = new JSONObject();
					obj.put("platformId", "wamaijuhe");
					obj.put("platformUrl", "/wamaijuhe/login");
					obj.put("id", id);
					obj.put("token", token);
					obj.put("orderUrl", "/wamaijuhe/createOrder");
					String jsonStr = obj.toString();
					Log.e("55", "login id: " + id);
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKLoginSuccessNew", jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static void doLogout(){
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SDKManager.getInstance().doLogout();
			}
		});
	}
	
	public static void onLogoutCallback(){
		runOnGLThread(new Runnable(){
    		public void run() {
    			Log.e("airfight", "on logout success");
    			// Lua receives the fixed text "nodata"; the call itself is the logout signal.
    			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKLogoutSuccess", "nodata");
    		}			
		});
		
	}
	
	
	/**
	 * Builds the same payload shape as onLoginCallback but calls onSDKChangeAccountSuccessNew, so
	 * both Lua handlers can parse the data the same way.
	 */
	public static void onChangeAccountCallback(final String id,final String token){
		runOnGLThread(new Runnable(){
			public void run(){
				try {
					JSONObject obj = new JSONObject();
					obj.put("platformId", "wamaijuhe");
					obj.put("platformUrl", "/wamaijuhe/login");
					obj.put("id", id);
					obj.put("token", token);
					obj.put("orderUrl", "/wamaijuhe/createOrder");
					String jsonStr = obj.toString();
					Log.e("55", "change account id: " + id);
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKChangeAccountSuccessNew", jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	public static void doExitGame(){
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				// The exit result comes back later through onCallback as CHANNELEXIT_SUC or
				// CHANNELEXIT_FAIL, not as a return value.
				SDKManager.getInstance().doExitGame();
			}
		});
	}	
	
	/**
	 * Reached on EXITGAME_SUC; Lua decides how to show and handle its exit dialog.
	 */
	public static void alterExitDialog(){
		runOnGLThread(new Runnable(){
    		public void run() {
    			Log.e("airfight", "on logout success");
    			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("alterExitDialog", "nodata");
    		}			
		});
	}
	
	public static void onExitGameCallback(){

		runOnGLThread(new Runnable(){
    		public void run() {
    			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSdkExitGame", "exit");
    		}			
		});
		
	}
	
	/**
	 * cmd is not read. data must be a JSON object containing all nine snake_case keys; getString
	 * throws on any missing key, so for example a missing "union_name" skips the submit entirely
	 * and only prints a stack trace.
	 */
	public static void doSubmitData(int cmd,final String data){
		
		runOnUIThread(new Runnable(){
    		public void run() {
    			try {
					JSONObject js = new JSONObject(data);	
					GameData gameData = new GameData();	
					gameData.setAccount(js.getString("acc"));
					gameData.setRoleId(js.getString("role_id"));						
					gameData.setRoleLevel(js.getString("role_level"));
					gameData.setRoleName(js.getString("role_name"));
					gameData.setServerId(js.getString("server_id"));
					gameData.setServerName(js.getString("server_name"));
					gameData.setUnionId(js.getString("union_id"));
					gameData.setUnionName(js.getString("union_name"));
					gameData.setVipLv(js.getString("vip_level"));
					SDKManager.getInstance().doSubmitData(gameData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}			
		});
	}
	
	public static void doPay(String role,String server,int level,float money,String data){
	
	}
	
	/**
	 * role, server and level are not read; everything comes from data, money and orderId. Here
	 * data must use the camelCase keys roleLevel, unionName and vipLevel, unlike the snake_case
	 * keys that doSubmitData expects.
	 */
	public static void doRealPay(String role,String server,int level,final float money,final String data,final String orderId){
		// Created outside the runnable and captured as final, so the UI-thread code fills the same
		// object that is handed to SDKManager.doPay.
		final PayInfo payInfo = new PayInfo();
		runOnUIThread(new Runnable(){
    		public void run() {
    			try {
					JSONObject js = new JSONObject(data);	
					GameData gameData = new GameData();	
					gameData.setAccount(js.getString("acc"));
					gameData.setRoleId(js.getString("role_id"));						
					gameData.setRoleLevel(js.getString("roleLevel"));
					gameData.setRoleName(js.getString("role_name"));
					gameData.setServerId(js.getString("server_id"));
					gameData.setServerName(js.getString("server_name"));
					gameData.setUnionId(js.getString("union_id"));
					gameData.setUnionName(js.getString("unionName"));
					gameData.setVipLv(js.getString("vipLevel"));
					
					// The cast truncates the float: money 6.0 gives 60 diamonds, money 1.25 gives
					// 12, and money 0.05 gives 0.
					payInfo.setAmount((int)(money*10));//金额*10=钻石数
					payInfo.setCPOrder(orderId); //CP自定义订单号
					// Float concatenation keeps the decimal point, so money 6.0 produces the text
					// "6.0元购买60钻石".
					payInfo.setDescribe(money+"元购买"+(int)(money*10)+"钻石");
					payInfo.setExtStr("");
					payInfo.setGameData(gameData);
					payInfo.setMoney(money);//实现支付金额，单位元
					payInfo.setProductName("钻石");
					payInfo.setRatio(10); //1元可以买10颗钻石

					// SDKManager creates a server order first and then starts the UC payment; the
					// result returns asynchronously through onRecharge.
					SDKManager.getInstance().doPay(payInfo); //发起支付请求
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}  
    		}			
		});
	}
	
	
	public static void onPayCallback(){
		runOnGLThread(new Runnable(){
			public void run(){
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKPayDone", "pay done");
			}
		});
	}
	
	/**
	 * Runs on the calling thread and uses the activity stored by onCreate as its context.
	 */
	public static String getPackageData(String key){
		return Utils.getPackageData(SDKManager.getContext(),key);
	}
	

	/**
	 * Needs onCreate to have run; before that getContext() returns null.
	 */
	private static void runOnUIThread(Runnable run){
		
		SDKManager.getContext().runOnUiThread(run);
	}
	
	private static void runOnGLThread(Runnable run){
		
		// The cast assumes the activity passed to onCreate is a Cocos2dxActivity; any other
		// activity throws ClassCastException here.
		Cocos2dxActivity ac =(Cocos2dxActivity) SDKManager.getContext();
		ac.runOnGLThread(run);
	}
	
	/**
	 * Unlike doExitGame, this calls SDKManager on the caller's thread instead of posting to the UI
	 * thread.
	 */
	public static void clearWhenLeft(){
		SDKManager.getInstance().doExitGame();
	}
	
	/**
	 * NewApi is suppressed because android.content.ClipboardManager and ClipData were added in API
	 * 11.
	 */
	@SuppressLint("NewApi")
	public static void doCopy(final String content){
		runOnUIThread(new Runnable(){
			public void run() {
				ClipboardManager mClipboardManager = (ClipboardManager) SDKManager.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text",content);  
				
				mClipboardManager.setPrimaryClip(clip);
			}
		});
	}
	
}

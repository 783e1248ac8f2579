/*
 * Receives results as an int resCode; onLogin and onChangeAcc also pass a LoginInfo, and
 * onRecharge a PayInfo.
 */
package com.tortenia.quicksdk.listener;

import com.tortenia.quicksdk.entity.LoginInfo;
import com.tortenia.quicksdk.entity.PayInfo;

public interface QuickSdkListener {
	void onLogin(LoginInfo linfo, int resCode);

	void onChangeAcc(LoginInfo linfo, int resCode);

	void onRecharge(PayInfo pinfo, int resCode);

	void onCallback(int resCode);
}

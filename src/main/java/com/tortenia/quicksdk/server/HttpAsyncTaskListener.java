/*
 * HttpAsyncTask calls this with true and the body, or with false and null.
 */
package com.tortenia.quicksdk.server;

public interface HttpAsyncTaskListener {
	void onHttpFinish(boolean result, String httpData);
}

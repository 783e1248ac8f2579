/*
 * Works in AsyncTask's three steps. onPreExecute shows a ProgressDialog with the text from
 * setMessage. doInBackground sends the request off the UI thread and returns the body or null.
 * onPostExecute closes the dialog and calls the listener once. An IOException or any status but
 * 200 becomes null, which the listener sees as false; a 200 with an empty body gives true and "".
 * setMessage only takes effect when it is called before execute().
 */
package com.tortenia.quicksdk.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// POSTs the params form-encoded to url while a progress dialog shows, and hands the listener the body of an HTTP 200
public class HttpAsyncTask extends AsyncTask<Void, Void, String> {
	private final Context mContext;
	private final String mUrl;
	private final Map<String, String> mParams;
	private final HttpAsyncTaskListener mListener;
	private String mMessage;
	private ProgressDialog mDialog;

	public HttpAsyncTask(Context context, String url, Map<String, String> params, HttpAsyncTaskListener listener) {
		mContext = context;
		mUrl = url;
		mParams = params;
		mListener = listener;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	@Override
	protected void onPreExecute() {
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage(mMessage);
		mDialog.show();
	}

	@Override
	protected String doInBackground(Void... args) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				// An '&' goes before every pair except the first; with no params the request body
				// is empty.
				if (form.length() > 0) form.append('&');
				// A null value is sent as "key=" with nothing after it, not as the text null.
				String value = e.getValue() == null ? "" : e.getValue();
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String httpData) {
		// mDialog is set only in onPreExecute, which execute() always runs before this step.
		mDialog.dismiss();
		mListener.onHttpFinish(httpData != null, httpData);
	}
}

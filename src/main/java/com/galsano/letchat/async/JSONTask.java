package com.galsano.letchat.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * POSTs a form-encoded request to a backend URL off the main thread and hands the answer to the
 * callback's resultService with the request's code (a JSON object answer as a JSONObject).
 * Arguments: the URL, the form parameters, the code, and optionally an item id; with an item id the second argument is the kind of request
 * ("Type") and the request carries this user's IMEI and number. A failed request gives a null
 * result and getErrorMessage tells why.
 */
public class JSONTask extends AsyncTask<String, Void, String> {
	private final IHTTPCallback mCallback;
	private String mCode = "";
	private String mErrorMessage = "";

	public JSONTask(IHTTPCallback callback) {
		mCallback = callback;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	@Override
	protected String doInBackground(String... params) {
		mCode = params.length > 2 ? params[2] : "";
		String body = params.length > 1 && params[1] != null ? params[1] : "";
		HttpURLConnection conn = null;
		try {
			if (params.length > 3) {
				body = "Type=" + URLEncoder.encode(body, "UTF-8") + "&Id=" + URLEncoder.encode(params[3], "UTF-8")
						+ "&" + Util.paramSMSCredits(MethodHelper.getIMEI(mCallback.getAppContext()),
						MethodHelper.getMasterContact(mCallback.getAppContext()));
			}
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() / 100 != 2) {
				mErrorMessage = "The server answered " + conn.getResponseCode();
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}
			reader.close();
			if (TextUtils.isEmpty(total)) {
				mErrorMessage = "The server sent no answer";
				return null;
			}
			return total.toString();
		} catch (Exception e) {
			e.printStackTrace();
			mErrorMessage = "Could not reach the server";
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mCallback.getAppContext() != null) {
			// Most callers read a JSON object answer as a JSONObject; others read result.toString().
			Object answer = result;
			try {
				if (result != null && result.trim().startsWith("{")) {
					answer = new JSONObject(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mCallback.resultService(answer, mCode);
		}
	}
}

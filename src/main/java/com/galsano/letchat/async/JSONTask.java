package com.galsano.letchat.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;

/**
 * Calls one backend method in the background: execute(url, param, tag) POSTs param (JSON or
 * form-encoded pairs) to url and hands the answer, parsed as a JSONObject, to the callback's
 * resultService together with tag. A failed call hands null, and getErrorMessage tells why.
 */
public class JSONTask extends AsyncTask<String, Void, Object> {

    private final IHTTPCallback callback;
    private String tag;
    private String errorMessage;

    public JSONTask(IHTTPCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... params) {
        tag = params.length > 2 ? params[2] : null;
        String response = MethodHelper.getServiceResponse(params[0], params.length > 1 ? params[1] : "");
        if (TextUtils.isEmpty(response)) {
            errorMessage = "Unable to reach the server, please try again";
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            errorMessage = "Invalid response from the server";
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.resultService(result, tag);
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

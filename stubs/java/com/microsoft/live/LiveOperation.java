// Stand-in for com.microsoft.live.LiveOperation: one request of the OneDrive stand-in
// (LiveConnectClient) and its JSON answer.
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {

    private final String path;
    private JSONObject result = new JSONObject();

    LiveOperation(String path) {
        this.path = path;
    }

    void setResult(JSONObject result) {
        this.result = result;
    }

    public String getPath() {
        return path;
    }

    public JSONObject getResult() {
        return result;
    }
}

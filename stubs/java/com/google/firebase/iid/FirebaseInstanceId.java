// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase push is not
// reachable here). getToken() gets this install's push token from the backend stand-in: HTTP POST
// <service_url>/push/register with the form field device=<per-install id>, answered with
// {"token":"..."}. The token is kept in SharedPreferences; null while the backend can't be reached.
// Call it off the main thread.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(UandMeApplication.getInstance());
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token != null) {
            return token;
        }
        String device = prefs.getString("device", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            prefs.edit().putString("device", device).apply();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    context.getString(R.string.service_url) + "/push/register").openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(("device=" + URLEncoder.encode(device, "UTF-8")).getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            token = new JSONObject(body.toString("UTF-8")).optString("token", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (token != null && token.length() > 0) {
            prefs.edit().putString("token", token).apply();
            return token;
        }
        return null;
    }
}

// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase push is not
// reachable here). getToken() asks the backend stand-in for this install's push token: HTTP POST
// <service_url>/push/register with the form field device=<per-install id>, answered with
// {"token":"..."} (the device's current token; the backend's POST /push/refresh issues a new one).
// The token is kept in SharedPreferences and returned while the backend can't be reached. When the
// backend's token is no longer the stored one, the token was refreshed: like Firebase, it starts
// the app's com.google.firebase.INSTANCE_ID_EVENT service (FirebaseInstanceIdService.onTokenRefresh).
// With a token it starts the app's com.google.firebase.MESSAGING_EVENT service, which fetches pushes.
// Call it off the main thread.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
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
        String stored = prefs.getString("token", null);
        String device = prefs.getString("device", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            prefs.edit().putString("device", device).apply();
        }
        String token = null;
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
                return stored;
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
            return stored;
        }
        if (token == null || token.length() == 0) {
            return stored;
        }
        if (!token.equals(stored)) {
            prefs.edit().putString("token", token).apply();
            if (stored != null) {
                context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
            }
        }
        // With a token the push connection is up: the app's MESSAGING_EVENT service fetches its pushes.
        context.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()));
        return token;
    }
}

// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (Firebase push is
// not reachable here). Once started it fetches, every few seconds, the pushes the backend stand-in
// queued for this install's push token (GET <service_url>/push/poll?token=..., answered with
// [{"data":{..},"time":..}]) and hands each to onMessageReceived on its own thread, as Firebase
// does. FirebaseInstanceId starts it when it has a token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galsano.letchat.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    private static final long POLL_MS = 3000;
    private Thread poller;

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onMessageSent(String msgId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (poller == null) {
            poller = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            poll();
                            Thread.sleep(POLL_MS);
                        } catch (InterruptedException e) {
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "push");
            poller.setDaemon(true);
            poller.start();
        }
        return START_STICKY;
    }

    /**
     * Unlike Firebase, which has Google Play services deliver each message, this fetches the
     * backend's queued pushes over HTTP every three seconds. It copies only each push's "data"
     * object into the RemoteMessage, so none of a real message's sender, id or notification fields
     * are set.
     */
    private void poll() throws Exception {
        String token = getSharedPreferences("firebase_instance_id", MODE_PRIVATE).getString("token", null);
        if (token == null) {
            token = FirebaseInstanceId.getInstance().getToken();
        }
        if (token == null) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(getString(R.string.service_url) + "/push/poll?token="
                + URLEncoder.encode(token, "UTF-8")).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        JSONArray pushes = new JSONArray(body.toString("UTF-8"));
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject data = pushes.getJSONObject(i).optJSONObject("data");
            Map<String, String> map = new HashMap<>();
            if (data != null) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, data.optString(key));
                }
            }
            onMessageReceived(new RemoteMessage(map));
        }
    }

    @Override
    public void onDestroy() {
        if (poller != null) {
            poller.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

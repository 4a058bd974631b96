// Stand-in for the Sinch SDK's com.sinch.android.rtc.SinchClient (Sinch is not served here): the
// calling client of one user (its user id is the mobile number the user registered with). The Sinch
// cloud's part, relaying call signals between users and waking a callee by push, is done by the
// backend stand-in (stubs/backend/sinch.py): signals go out with POST <service_url>/SinchSend and a
// started client fetches those sent to it with POST <service_url>/SinchPoll every second (invite, answer,
// the caller's confirmation "established", hang-up with its cause); an invite
// also reaches the callee as a push {"sinch": signal}, which the app relays here. Voice and video
// are devices and are not carried.
package com.sinch.android.rtc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galsano.letchat.R;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.video.VideoController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SinchClient {

    private static final long POLL_MS = 1000;

    private final Context context;
    private final String userId;
    private final String serviceUrl;
    private final CallClient callClient = new CallClient(this);
    private final AudioController audioController;
    private VideoController videoController;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Thread poller;

    public SinchClient(Context context, String userId) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.serviceUrl = context.getString(R.string.service_url);
        this.audioController = new AudioController(this.context);
    }

    public String getLocalUserId() {
        return userId;
    }

    public synchronized void start() {
        if (poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        JSONArray signals = new JSONArray(post("/SinchPoll", "User=" + enc(userId)));
                        for (int i = 0; i < signals.length(); i++) {
                            receive(signals.getJSONObject(i));
                        }
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        try {
                            Thread.sleep(POLL_MS);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "sinch");
        poller.setDaemon(true);
        poller.start();
    }

    public synchronized boolean isStarted() {
        return poller != null;
    }

    public synchronized void terminate() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    public CallClient getCallClient() {
        return callClient;
    }

    public AudioController getAudioController() {
        return audioController;
    }

    public VideoController getVideoController() {
        if (videoController == null) {
            videoController = new VideoController(context);
        }
        return videoController;
    }

    /** A call push (its "sinch" extra holds the signal) that the app's push listener hands on. */
    public void relayRemotePushNotificationPayload(Intent intent) {
        try {
            receive(new JSONObject(intent.getStringExtra("sinch")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends a call signal to the other user; an invite that cannot reach its callee ends the call (FAILURE). */
    public void signal(final String to, final String type, final Call call, final String cause) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                boolean delivered;
                try {
                    JSONObject signal = new JSONObject().put("type", type).put("callId", call.getCallId())
                            .put("from", userId).put("video", call.getDetails().isVideoOffered());
                    if (cause != null) {
                        signal.put("cause", cause);
                    }
                    JSONObject answer = new JSONObject(post("/SinchSend", "From=" + enc(userId) + "&To=" + enc(to)
                            + "&Signal=" + enc(signal.toString())));
                    delivered = "Success".equalsIgnoreCase(answer.optString("Status"));
                } catch (Exception e) {
                    delivered = false;
                }
                if ("call".equals(type)) {
                    if (delivered) {
                        call.progressing();
                    } else {
                        call.ended(CallEndCause.FAILURE);
                    }
                }
            }
        });
    }

    private void receive(final JSONObject signal) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String type = signal.optString("type"), callId = signal.optString("callId");
                if ("call".equals(type)) {
                    callClient.incoming(callId, signal.optString("from"), signal.optBoolean("video"));
                    return;
                }
                Call call = callClient.getCall(callId);
                if (call == null || !call.getRemoteUserId().equals(signal.optString("from"))) {
                    return;
                }
                if ("answer".equals(type)) {
                    call.established();
                    signal(call.getRemoteUserId(), "established", call, null);
                } else if ("established".equals(type)) {
                    call.established();
                } else if ("hangup".equals(type)) {
                    call.ended(CallEndCause.valueOf(signal.optString("cause", "HUNG_UP")));
                }
            }
        });
    }

    private String post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serviceUrl + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.getOutputStream().write(form.getBytes("UTF-8"));
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}

package com.galsano.letchat.Videocalls;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.galsano.letchat.utils.MethodHelper;
import com.sinch.android.rtc.AudioController;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;
import com.sinch.android.rtc.video.VideoController;

/**
 * The service that holds the voice and video calling client. Screens and the push listener bind
 * to it and talk to the client through SinchServiceInterface. The client is started for the
 * registered user (its user id is the user's mobile number); an incoming call opens the incoming
 * call screen, or the incoming video call screen when video is offered.
 */
public class SinchService extends Service {

    /** The calling client of this user; null until a registered user's service has started. */
    public static SinchClient mSinchClient;
    /** When the current call was established (elapsedRealtime ms); 0 while no call runs. */
    private static long callStartTime = 0;

    private final SinchServiceInterface mSinchServiceInterface = new SinchServiceInterface();

    @Override
    public void onCreate() {
        super.onCreate();
        // A client left by an earlier instance of this service belongs to that instance.
        if (mSinchClient != null) {
            mSinchClient.terminate();
            mSinchClient = null;
        }
        startClient();
    }

    private void startClient() {
        if (MethodHelper.isUserRegistered(this)) {
            startClient(MethodHelper.getMasterContact(this));
        }
    }

    private void startClient(String userName) {
        if (mSinchClient == null) {
            mSinchClient = new SinchClient(this, userName);
            mSinchClient.getCallClient().addCallClientListener(new SinchCallClientListener());
            mSinchClient.start();
        }
        if (mSinchClient != null && pendingCallPush != null) {
            mSinchClient.relayRemotePushNotificationPayload(pendingCallPush);
            pendingCallPush = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mSinchClient != null) {
            mSinchClient.terminate();
            mSinchClient = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSinchServiceInterface;
    }

    /** The call screens start the duration clock when a call is established. */
    public static void startTimer() {
        callStartTime = SystemClock.elapsedRealtime();
    }

    public static void stopTimer() {
        callStartTime = 0;
    }

    /** Seconds since startTimer, 0 while the clock is stopped. */
    public static long elapsedTime() {
        return callStartTime == 0 ? 0 : (SystemClock.elapsedRealtime() - callStartTime) / 1000;
    }

    /**
     * The binder handed to bound clients.
     */
    public class SinchServiceInterface extends Binder {

        /** A call push (its "sinch" payload) for the calling client; kept until a client takes it. */
        public void relayRemotePushNotificationPayload(Intent intent) {
            pendingCallPush = intent;
            SinchService.this.startClient();
        }

        /** Starts the calling client for this user (the registered mobile number) unless it runs. */
        public void startClient(String userName) {
            SinchService.this.startClient(userName);
        }

        public boolean isStarted() {
            return mSinchClient != null && mSinchClient.isStarted();
        }

        public Call callUser(String userId) {
            return mSinchClient == null ? null : mSinchClient.getCallClient().callUser(userId);
        }

        public Call callUserVideo(String userId) {
            return mSinchClient == null ? null : mSinchClient.getCallClient().callUserVideo(userId);
        }

        public Call getCall(String callId) {
            return mSinchClient == null ? null : mSinchClient.getCallClient().getCall(callId);
        }

        public AudioController getAudioController() {
            return mSinchClient == null ? null : mSinchClient.getAudioController();
        }

        public VideoController getVideoController() {
            return mSinchClient == null ? null : mSinchClient.getVideoController();
        }
    }

    /** The last call push relayed by the push listener. */
    Intent pendingCallPush;

    private class SinchCallClientListener implements CallClientListener {

        @Override
        public void onIncomingCall(CallClient callClient, Call call) {
            Class<?> screen = call.getDetails().isVideoOffered() ? VideoIncomingCall.class
                    : IncomingCallScreenActivity.class;
            Intent intent = new Intent(SinchService.this, screen);
            intent.putExtra("service", true);
            intent.putExtra("CALL_ID", call.getCallId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}

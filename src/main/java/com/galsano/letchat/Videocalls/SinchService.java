package com.galsano.letchat.Videocalls;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service that holds the voice and video calling client. Screens and the push listener bind
 * to it and talk to the client through SinchServiceInterface.
 */
public class SinchService extends Service {

    private final SinchServiceInterface mSinchServiceInterface = new SinchServiceInterface();

    @Override
    public IBinder onBind(Intent intent) {
        return mSinchServiceInterface;
    }

    /**
     * The binder handed to bound clients.
     */
    public class SinchServiceInterface extends Binder {

        /** A call push (its "sinch" payload) for the calling client; kept until a client takes it. */
        public void relayRemotePushNotificationPayload(Intent intent) {
            pendingCallPush = intent;
        }
    }

    /** The last call push relayed by the push listener. */
    Intent pendingCallPush;
}

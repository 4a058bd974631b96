// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService (Firebase push is not
// reachable here). Starting the service (action com.google.firebase.INSTANCE_ID_EVENT) tells it
// the push token changed: onTokenRefresh() runs on a worker thread, then the service stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onTokenRefresh();
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.galsano.letchat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.gcm.RegistrationIntentService;

/**
 * The main screen reached after registration: a toolbar over the tab area. It also shows the
 * progress of the media restore that RestoreMediaService reports after a restore. Opening it
 * registers the push token with the server (RegistrationIntentService).
 */
public class AppmainTabpager extends BaseActivity {

    public static boolean isOPened = false;
    /** The drawer of the main screen, closed by screens opened from it; null while it has none. */
    public static DrawerLayout drawer;
    /** The main screen while it exists. */
    public static AppmainTabpager parentActivity;
    private static TextView tv_restore_progress;

    @Override
    protected int getLayoutResource() {
        return R.layout.appmain_tabpager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOPened = true;
        parentActivity = this;
        tv_restore_progress = (TextView) findViewById(R.id.tv_restore_progress);
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tv_restore_progress = null;
    }

    /**
     * Single instance bound to the main Looper, so onReceiveResult runs on the UI thread. Result
     * code 1711 carries the percentage under PROGRESS (-1 for an item skipped) and the size text
     * under MAX.
     */
    public static class MediaRestoreProgressReceiver extends ResultReceiver {
        private static MediaRestoreProgressReceiver mediaRestoreProgressReceiver;

        public static synchronized MediaRestoreProgressReceiver getInstance() {
            if (mediaRestoreProgressReceiver == null) {
                mediaRestoreProgressReceiver = new MediaRestoreProgressReceiver(new Handler(Looper.getMainLooper()));
            }
            return mediaRestoreProgressReceiver;
        }

        private MediaRestoreProgressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            int progress = resultData.getInt(UIBroadcastKey.PROGRESS.toString());
            if (resultCode != 1711 || progress < 0 || tv_restore_progress == null) {
                return;
            }
            tv_restore_progress.setText("Restoring media (" + progress + "%) "
                    + resultData.getString(UIBroadcastKey.MAX.toString()));
            tv_restore_progress.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}

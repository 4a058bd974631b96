/*
 * Handles the Answer and Decline actions from the incoming-call notification. It stops the
 * ringtone and takes the call from IncomingCallScreenActivity if that screen's isCalling is set,
 * otherwise from VideoIncomingCall, clearing the flag it used. It then clears the notification and
 * broadcasts "callreceiver" so the ringing screen finishes. Answer opens the video or voice call
 * screen, depending on whether video was offered; Decline hangs up.
 */
package com.galsano.letchat.Videocalls;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.galsano.letchat.utils.MethodHelper;
import com.sinch.android.rtc.calling.Call;

public class NotificationCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioPlayer audioPlayer = new AudioPlayer(context);
        audioPlayer.stopRingtone();
        Call mcall;
        if (IncomingCallScreenActivity.isCalling) {
            IncomingCallScreenActivity.isCalling = false;
            mcall = IncomingCallScreenActivity.call;
        } else {
            VideoIncomingCall.isCalling = false;
            mcall = VideoIncomingCall.call;
        }
        MethodHelper.clearCallNotification(context);
        // mcall holds its own reference, so the screen clearing its static call as it finishes
        // does not affect the steps below.
        context.sendBroadcast(new Intent("callreceiver"));
        if ("ACTION_ANSWER".equals(intent.getAction())) {
            if (mcall != null) {

                int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                // The call is answered only if RECORD_AUDIO is already granted, but the call
                // screen opens either way. NEW_TASK is needed because a receiver's context is not
                // an activity.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    mcall.answer();
                }
                Intent callIntent = null;
                if (mcall.getDetails().isVideoOffered()) {
                    callIntent = new Intent(context, VideoScreenActivity.class);
                } else {
                    callIntent = new Intent(context, CallScreenActivity.class);
                }
                callIntent.putExtra("CALL_ID", mcall.getCallId());
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            }

        } else if ("ACTION_DECLINE".equals(intent.getAction())) {
            if (mcall != null) {
                mcall.hangup();
            }
        }
    }
}

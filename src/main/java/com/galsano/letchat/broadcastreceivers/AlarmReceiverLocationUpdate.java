/*
 * Stamps the current time into the "Privacy" preferences under "lastAlarmTime" each time the alarm
 * fires, then creates a LocationTrackerService with the receiving context. Nothing is returned or
 * rescheduled here.
 */
package com.galsano.letchat.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galsano.letchat.services.LocationTrackerService;

public class AlarmReceiverLocationUpdate extends BroadcastReceiver {
    SharedPreferences sharedpref;
    private SharedPreferences.Editor editor;

    LocationTrackerService locationTrackService;

    @Override
    public void onReceive(Context context, Intent intent) {

        sharedpref = context.getSharedPreferences("Privacy", Context.MODE_PRIVATE);
        editor = sharedpref.edit();
        editor.putLong("lastAlarmTime", System.currentTimeMillis());
        editor.apply();

        locationTrackService = new LocationTrackerService(context);
    }

}

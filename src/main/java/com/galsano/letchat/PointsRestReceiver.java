/*
 * Resets daily sharing counters: each broadcast sets updateDaily_points to true and zeroes the
 * gmail, FB and twitter counts in the private "points" preferences. SetAlarm arms a daily
 * repeating wake-up alarm that sends this receiver a broadcast at 12:00. CancelAlarm removes that
 * alarm by building an equal PendingIntent.
 */
package com.galsano.letchat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class PointsRestReceiver extends BroadcastReceiver {


    SharedPreferences shared_prefs;
    SharedPreferences.Editor shared_Editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        // apply writes in the background, so onReceive returns without waiting on disk.
        shared_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
        shared_Editor = shared_prefs.edit();
        shared_Editor.putBoolean("updateDaily_points", true);
        shared_Editor.putInt("updategmail_count", 0);
        shared_Editor.putInt("updateFB_count", 0);
        shared_Editor.putInt("updatetwitter_count", 0);
        shared_Editor.apply();


    }

    public void SetAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        // The start is today at 12:00:00 even if that time has passed, in which case AlarmManager
        // fires at once and then repeats every INTERVAL_DAY; milliseconds keep their current
        // value.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, PointsRestReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

    }

    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, PointsRestReceiver.class);
        // Same class and request code 0 as SetAlarm, so cancel matches its alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}

/*
 * Re-arms background alarms whenever it receives a broadcast. scheduleAlarms starts a five-minute
 * repeating location alarm only when Util.getTaskstatus reports true. It then arms a one-shot
 * backup alarm for the next 01:00, choosing the AlarmManager call by API level. Any exception is
 * printed and swallowed, so the receiver does not crash.
 */
package com.galsano.letchat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galsano.letchat.broadcastreceivers.AlarmReceiverLocationUpdate;
import com.galsano.letchat.broadcastreceivers.BackupReceiver;
import com.galsano.letchat.utils.Util;

import java.util.Calendar;

public class PollReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
                /*
			         * First add all desired alarms to the schedule
			         */
            scheduleAlarms(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void scheduleAlarms(Context context) {
        /*
         * load preferences
         */
        context.getSharedPreferences("Privacy", Context.MODE_PRIVATE);
        boolean task_on = Util.getTaskstatus(context);
        if (task_on) {

            Intent intentAlaramLocationReceiver = new Intent(context, AlarmReceiverLocationUpdate.class);
            // Request code 1 is shared with the backup alarm below, but the target receivers
            // differ, so the two PendingIntents stay separate.
            PendingIntent pendingIntentAlaramLocationReceiver = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intentAlaramLocationReceiver, 0);
            AlarmManager alarmManagerAlaramLocationReceiver = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // 1000 × 60 × 5 = 300,000 ms; the first alarm fires immediately because the start time
            // is now.
            int interval = 1000 * 60 * 5;

            alarmManagerAlaramLocationReceiver.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    interval, pendingIntentAlaramLocationReceiver);
        }


        Calendar calNow = Calendar.getInstance();
        Calendar calSet = (Calendar) calNow.clone();

        calSet.set(Calendar.HOUR_OF_DAY, 1);
        calSet.set(Calendar.MINUTE, 0);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MILLISECOND, 0);

        // Example: at 14:30 today's 01:00 has passed, so the alarm moves to 01:00 tomorrow; at
        // 00:30 it stays today. At exactly 01:00:00.000 compareTo gives 0 and the day still
        // advances, so the target is always in the future.
        if (calSet.compareTo(calNow) <= 0) {
            //Today Set time passed, count to tomorrow
            calSet.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(context, BackupReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Before KitKat, set is exact; from KitKat, setExact keeps that timing, and from
        // Marshmallow, setExactAndAllowWhileIdle also fires during Doze idle. Each branch sets a
        // single alarm, not a repeating one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pendingIntent);
        }
    }
}

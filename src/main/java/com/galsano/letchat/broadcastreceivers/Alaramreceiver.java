package com.galsano.letchat.broadcastreceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galsano.letchat.PlaystoreRating;
import com.galsano.letchat.UandMeApplication;

import java.util.Calendar;

public class Alaramreceiver extends BroadcastReceiver {
    // Reschedules itself to fire again in one hour
    @Override
    public void onReceive(Context context, Intent intent) {

       // UandMeApplication.playstore is set while a screen of the app is in front. Without one the
       // receiver checks again in an hour; with one the chain stops and the rate prompt shows. The
       // first (INITIAL) broadcast comes from the main screen and only arms the hourly check.
       if (!UandMeApplication.playstore || intent.getBooleanExtra("INITIAL", false)) {
        // Only a broadcast carrying INITIAL=true sets the flag. The alarm built below carries no
        // extras, so later firings never change it.
        boolean initialSetup = intent.getBooleanExtra("INITIAL", false);
           if (initialSetup) {
               SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
               prefs.edit().putBoolean("INITIAL", true).apply();
           }
        Calendar updateTime = Calendar.getInstance();

        Intent downloader = new Intent(context, Alaramreceiver.class);
           // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
           // receiver, so only one hourly alarm stays pending.
           PendingIntent recurringDownload = PendingIntent.getBroadcast(context,
                0, downloader, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarms.cancel(recurringDownload);
        // 1000 * 60 * 60 = 3,600,000 ms, one hour from now. The product fits in an int before it
        // is added to the long time.
        alarms.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis() + 1000 * 60 * 60, recurringDownload);

    } else {
           // The app is in front (UandMeApplication.playstore): the reminder is due, the rate
           // prompt comes up over it.
           context.startActivity(new Intent(context, PlaystoreRating.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
       }}
}

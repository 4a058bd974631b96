/*
 * Shows the day's birthday alert when the daily alarm set by schedule delivers this receiver.
 * onReceive hands off to a background AsyncTask. The task goes on only when the time is at or
 * after the configured alert time on the same day, and then collects the contacts from
 * getBirthdays whose date of birth matches today's month and day. For any match it marks those
 * contacts, queues a BIRTHDAY notification row, sends a local refresh broadcast, plays a tone for
 * five seconds, and shows either a popup activity or a status-bar notification. Time, tone, alert
 * switch and popup mode all come from the "new_notif_settings" preferences that schedule also
 * reads.
 */
package com.galsano.letchat.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.galsano.letchat.BirthdayAlerts;
import com.galsano.letchat.BirthdayPopupActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;

import java.util.Calendar;
import java.util.List;

public class BirthdayNotification extends BroadcastReceiver {

    /**
     * Bound to the looper of the thread that constructs the receiver; countDowntimer posts the
     * tone stop to it.
     */
    Handler h = new Handler();
    /**
     * The tone started by this instance, kept so it can be stopped before a new run and by the
     * delayed stop.
     */
    private Ringtone ringtone;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        showNotification(context, intent);
    }

    private void showNotification(final Context context, final Intent intent) {
        // onReceive returns at once; all database, preference and UI work runs in doInBackground,
        // and any exception there is printed and ends the run.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    int birHr = 7, birMin = 0;
                    SharedPreferences sharedPreferences = context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE);
                    //set Time
                    birHr = sharedPreferences.getInt("bir_hr", 7);
                    birMin = sharedPreferences.getInt("bir_min", 0);

                    Calendar nowCalendar = Calendar.getInstance();
                    Calendar mcalendar = Calendar.getInstance();
                    mcalendar.setTimeInMillis(System.currentTimeMillis());
                    mcalendar.set(Calendar.HOUR_OF_DAY, birHr);
                    mcalendar.set(Calendar.MINUTE, birMin);
                    mcalendar.set(Calendar.SECOND, 0);

                    // The alarm goes off at or after the configured minute: a daily repeating alarm is
                    // inexact and may come up to 3/4 of a day late, so any minute within that counts.
                    long late = nowCalendar.getTimeInMillis() / 60000 - mcalendar.getTimeInMillis() / 60000;
                    // Both times are cut to whole minutes, so seconds and milliseconds do not
                    // matter. The limit is 86,400,000*3/4/60,000 = 1080 minutes. With 07:00 set,
                    // an alarm at 07:04 gives late 4 and runs, while one at 06:59 gives -1 and is
                    // ignored. After midnight mcalendar moves to the new day, so late turns
                    // negative again.
                    if (late >= 0 && late < android.app.AlarmManager.INTERVAL_DAY * 3 / 4 / 60000) {
                        UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
                        // Stops and drops any tone this instance is still playing from an earlier
                        // run before anything else is decided.
                        if (ringtone != null) {
                            if (ringtone.isPlaying()) {
                                ringtone.stop();
                            }
                            ringtone = null;
                        }
                        // Alerts are on unless "bir_alert" is false; the popup mode defaults to
                        // "No Popup", which falls into the notification branch below.
                        boolean show_birthday_alert = sharedPreferences.getBoolean("bir_alert", true);
                        String popUpString = sharedPreferences.getString("bir_notif_popup", "No Popup");
                        //Get Birthdays from contacts Table
                        List<ContactData> contactDatas = dbHelper.getBirthdays();
                        StringBuilder stringBuilder = new StringBuilder();
                        Uri uri = null;
                        if (show_birthday_alert) {
                            if (contactDatas != null && contactDatas.size() > 0) {
                                //Load ringtone
                                String mBirNotifTone = sharedPreferences.getString("bir_ringtone_tone", "Default");
                                if (mBirNotifTone.equalsIgnoreCase("Default")) {
                                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                } else {
                                    try {
                                        uri = Uri.parse(mBirNotifTone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                //Compare Dob
                                for (ContactData contactData : contactDatas) {
                                    String dob = contactData.getDateOfBirth();
                                    // Takes the text between the first and last hyphen as the
                                    // month and the text after the last hyphen as the day, e.g.
                                    // "1990-03-07" gives "03" and "07"; a null date, or one
                                    // without two hyphens, throws and the outer catch ends the
                                    // whole run.
                                    String dobMnth = dob.substring(dob.indexOf("-") + 1, dob.lastIndexOf("-"));
                                    String dobDate = dob.substring(dob.lastIndexOf("-") + 1, dob.length());
                                    // Drops the leading zero to match the unpadded numbers below,
                                    // e.g. "03" becomes "3"; replace removes every "0", but only
                                    // values starting with 0 get here, so "10" and "20" stay
                                    // unchanged.
                                    if (dobMnth.startsWith("0")) {
                                        dobMnth = dobMnth.replace("0", "");
                                    }
                                    if (dobDate.startsWith("0")) {
                                        dobDate = dobDate.replace("0", "");
                                    }


                                    Calendar calendar = Calendar.getInstance();
                                    // Calendar.MONTH counts from 0, so 1 is added before comparing
                                    // with the stored month.
                                    int calMnth = calendar.get(Calendar.MONTH) + 1;
                                    int calDate = calendar.get(Calendar.DAY_OF_MONTH);
                                    if (dobMnth.trim().equals(calMnth + "") && dobDate.trim().equals(calDate + "")) {
                                        // Names are joined with commas, e.g. "Ann,Bob". A comma is
                                        // added only once the builder already holds a name.
                                        if (stringBuilder.length() > 0) {
                                            stringBuilder.append(",");
                                        }
                                        stringBuilder.append(contactData.getName());
                                        // Contacts are flagged here during the scan, before any
                                        // sound, popup or notification.
                                        dbHelper.updateContactIsPopup(contactData.getNumber(), true);
                                    }
                                }

                                // Nothing is queued, sounded or shown when no contact matched
                                // today.
                                if (stringBuilder != null && stringBuilder.length() > 0) {
                                    dbHelper.insertNotificationsQueue("BIRTHDAY","PENDING");
                                    Intent refreshstatus = new Intent(
                                            "com.galsano.letchat.fragment.birthday");
                                    // Sent through LocalBroadcastManager, so only receivers
                                    // registered inside this app for the birthday action get the
                                    // refresh.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(refreshstatus);
                                    if (uri != null) {
                                        try {
                                            // A tone failure is printed, and the popup or
                                            // notification still follows.
                                            ringtone = RingtoneManager.getRingtone(context, uri);
                                            ringtone.play();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Schedules the tone to stop five seconds after it starts.
                                    countDowntimer();
                                    // With "Only When Screen Off" the popup opens only while the
                                    // screen is off, and nothing is shown while it is on; "Always
                                    // Show PopUp" always opens it; any other value posts a
                                    // notification. The popup gets the comma-joined names as
                                    // "names" and needs FLAG_ACTIVITY_NEW_TASK because it starts
                                    // from a non-activity context.
                                    if (popUpString.equalsIgnoreCase("Only When Screen Off")) {
                                        if (!MethodHelper.isSceenOn(context)) {
                                            Intent intent = new Intent(context, BirthdayPopupActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("names", "" + stringBuilder.toString());
                                            context.startActivity(intent);
                                        }
                                    } else if (popUpString.equalsIgnoreCase("Always Show PopUp")) {
                                        Intent intent = new Intent(context, BirthdayPopupActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("names", "" + stringBuilder.toString());
                                        context.startActivity(intent);
                                    } else {
                                        // The text lists the same names, e.g. "Ann,Bob birthday(s)
                                        // today", and tapping it opens BirthdayAlerts.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                                        builder.setContentTitle(context.getResources().getString(R.string.app_name));
                                        builder.setAutoCancel(true)
                                                .setSmallIcon(R.drawable.smalllogo)
                                                .setContentText(stringBuilder.toString() + " birthday(s) today");

                                        // Open Notification Activity
                                        Intent notificationIntent = new Intent(context, BirthdayAlerts.class);
                                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent activity = PendingIntent.getActivity(context, 0, notificationIntent, 16384);
                                        builder.setContentIntent(activity);
                                        Notification notification = builder.build();
                                        try {
                                            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            // The notification id is fixed at 0, so a later
                                            // birthday notification replaces one still showing.
                                            notiManager.notify(0, notification);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }


    /**
     * Posts a stop of the tone after 5000 ms; the runnable reads the field when it runs, so it
     * stops whichever tone is playing at that moment. If posting throws, the tone is stopped at
     * once.
     */
    private void countDowntimer() {
        try {
            Runnable stopPlaybackRun = new Runnable() {
                public void run() {
                    if (ringtone != null && ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                }
            };
            h.postDelayed(stopPlaybackRun, 5000L);
        } catch (Exception e) {
            e.printStackTrace();
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }

        }
    }

    /**
     * Sets the daily alarm that delivers this receiver at the configured birthday alert time
     * ("bir_hr":"bir_min" of "new_notif_settings", 07:00 unless changed); setting it again replaces it.
     */
    public static void schedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, prefs.getInt("bir_hr", 7));
        at.set(Calendar.MINUTE, prefs.getInt("bir_min", 0));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Picks the next occurrence: at 08:00 with 07:00 set, today's 07:00 has passed, so the
        // first alarm is tomorrow at 07:00; a time exactly equal to now also moves to tomorrow.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DATE, 1);
        }
        // Request code 0 and an intent for this class identify the alarm, so every call matches
        // the same PendingIntent.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, BirthdayNotification.class), 0);
        android.app.AlarmManager manager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device; the alarm then repeats every
        // INTERVAL_DAY from the first time.
        manager.setRepeating(android.app.AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), android.app.AlarmManager.INTERVAL_DAY, alarm);
    }
}

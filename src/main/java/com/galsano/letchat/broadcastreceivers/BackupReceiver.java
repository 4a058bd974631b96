/*
 * Starts BackupService whenever the backup alarm fires, then arms the next alarm for 01:00. The
 * alarm's broadcast targets this same receiver, so each firing schedules the following one and the
 * chain repeats daily. The scheduling state lives only in AlarmManager; the receiver keeps only
 * the context from the current call.
 */
package com.galsano.letchat.broadcastreceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.services.BackupService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BackupReceiver extends WakefulBroadcastReceiver {
    private UandMeDbHelper dataHelper;
    public List<ChatOverview> ChatOverviewList;
    private List<ContactData> contacts = new ArrayList<ContactData>();
    private List<ChatData> ChatData;
    private String profilePic;
    private String name;
    private String number;
    private SimpleDateFormat todayformatter = new SimpleDateFormat("hh:mm a");
    private int contactsCount = 0;
    private int chatsCount = 0;
    private int overViewcount = 0;
    private String backupTime;
    private String drivebackupTime;
    private String clientID;
    private String countryCode;
    private BackupRestoreDBhelper backupHelper;
    private String imei;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        // setAlarm reads mContext, so it has to be stored before setAlarm runs.
        mContext=context;
       mContext.startService(new Intent(mContext, BackupService.class));
        setAlarm();

    }
    
    // Schedules the next backup for 01:00, tomorrow if that time has already passed today
    private void setAlarm() {
        // Any exception is printed and swallowed. If scheduling fails, no next alarm is set and
        // the daily chain stops until something else sends this broadcast.
        try {

            int SDK_INT = Build.VERSION.SDK_INT;
            Calendar todayCal = Calendar.getInstance();
            Calendar calendar = (Calendar) todayCal.clone();

            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: at 00:30 the target stays 01:00 today. At exactly 01:00:00.000 compareTo
            // returns 0, so the target moves to tomorrow. This avoids an alarm at the current
            // moment that would fire again at once.
            if (calendar.compareTo(todayCal) <= 0) {

                calendar.add(Calendar.DATE, 1);
            }

            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            Intent i = new Intent(mContext, BackupReceiver.class);
            i.setAction("com.galsano.letchat.restore");
            // Flags are 0 and the request code is 0. A later call with an equal intent (same class
            // and action) matches the existing PendingIntent, so set replaces the earlier alarm
            // rather than adding a second one.
            PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);

            // Before KitKat, set is already exact. From KitKat on, set may be deferred, so
            // setExact is used. From Marshmallow on, setExactAndAllowWhileIdle is used so the
            // alarm can also fire while the device is in Doze idle.
            if (SDK_INT < Build.VERSION_CODES.KITKAT) {
                am.set(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), pi);
            } else if (Build.VERSION_CODES.KITKAT <= SDK_INT && SDK_INT < Build.VERSION_CODES.M) {
                am.setExact(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), pi);
            } else if (SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), pi);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Sends the backup receiver its restore action. It then checks that BackupService was started and
 * that an alarm carrying the same action is scheduled for 01:00 within the next 24 hours.
 */
package com.galsano.letchat.broadcastreceivers;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.galsano.letchat.services.BackupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 01:00 alarm runs a backup and arms the next one. */
@RunWith(RobolectricTestRunner.class)
public class BackupReceiverTest {

    @Test
    public void alarmStartsTheBackupAndRearms() {
        Application app = RuntimeEnvironment.getApplication();
        // The last alarm found with this action is the one checked below; it tells the backup
        // alarm apart from the app's other alarms.
        app.sendBroadcast(new Intent(app, BackupReceiver.class).setAction("com.galsano.letchat.restore"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(BackupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm next = null;   // the backup's alarm, whichever alarm of the app comes first
        // Each alarm's PendingIntent is unwrapped to its saved intent and compared by action. If
        // nothing matches, next stays null and the Calendar step fails.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if ("com.galsano.letchat.restore".equals(shadowOf(a.operation).getSavedIntent().getAction())) next = a;
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        assertEquals(1, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(next.triggerAtTime > System.currentTimeMillis());
        // With the check above, this pins the trigger to the next 01:00: at 23:30 it must be 01:00
        // the following day, 1.5 hours ahead, not an hour already past.
        assertTrue(next.triggerAtTime - System.currentTimeMillis() <= 24 * 3600 * 1000L);
    }
}

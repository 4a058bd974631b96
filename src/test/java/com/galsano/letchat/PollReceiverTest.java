/*
 * Sends the boot broadcast through the application and reads back the alarms it set, keyed by the
 * class of the receiver each alarm's PendingIntent targets. The "gps" flag in the "Privacy"
 * preferences decides whether the location alarm appears; the backup alarm is set either way.
 */
package com.galsano.letchat;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galsano.letchat.broadcastreceivers.AlarmReceiverLocationUpdate;
import com.galsano.letchat.broadcastreceivers.BackupReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At boot the location alarm (when task tracking is on) and the 01:00 backup alarm are set. */
@RunWith(RobolectricTestRunner.class)
public class PollReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootSetsTheLocationAndBackupAlarms() {
        // Turns task tracking on before boot, which the location alarm depends on.
        app.getSharedPreferences("Privacy", Context.MODE_PRIVATE).edit().putBoolean("gps", true).apply();
        Map<String, ScheduledAlarm> alarms = boot();

        ScheduledAlarm location = alarms.get(AlarmReceiverLocationUpdate.class.getName());
        // A repeating interval of five minutes, 300,000 ms.
        assertEquals(5 * 60 * 1000L, location.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(BackupReceiver.class.getName()).triggerAtTime);
        // The backup fires at hour 1 of the day, and the next check requires the next such time
        // rather than one already past.
        assertEquals(1, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    }

    @Test
    public void withoutTaskTrackingOnlyTheBackupAlarm() {
        // "gps" is never written here, so boot finds it unset.
        Map<String, ScheduledAlarm> alarms = boot();
        assertFalse(alarms.containsKey(AlarmReceiverLocationUpdate.class.getName()));
        assertTrue(alarms.containsKey(BackupReceiver.class.getName()));
    }

    private Map<String, ScheduledAlarm> boot() {
        // Robolectric delivers this to receivers declared in the manifest, so the boot receiver is
        // reached through its BOOT_COMPLETED filter.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivery is queued on the main looper; idling it runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, ScheduledAlarm> alarms = new HashMap<>();
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // A second alarm for the same receiver would replace the first in the map.
            alarms.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a);
        }
        return alarms;
    }
}

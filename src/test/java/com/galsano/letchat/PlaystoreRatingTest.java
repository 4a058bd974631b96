/*
 * Tests the rate-the-app reminder. Alaramreceiver either starts PlaystoreRating or re-arms itself,
 * depending on the static UandMeApplication.playstore flag. The buttons of PlaystoreRating's
 * dialog decide when the alarm fires next, and the main screen arms the first reminder. Because
 * the app keeps another alarm too, alarm picks the reminder out of the shadow AlarmManager by its
 * receiver class.
 */
package com.galsano.letchat;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galsano.letchat.broadcastreceivers.Alaramreceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder alarm brings up the rate-the-app prompt; "ask me later" re-arms it, "no thanks" cancels it. */
@RunWith(RobolectricTestRunner.class)
public class PlaystoreRatingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reminderShowsThePromptAndAskMeLaterRearms() {
        UandMeApplication.playstore = true;                  // a screen of the app is in front
        // The receiver is called directly with the app as context, so any activity it starts is
        // recorded on the application's shadow.
        new Alaramreceiver().onReceive(app, new Intent(app, Alaramreceiver.class));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        // With a screen in front, the alarm opens the prompt straight away.
        assertEquals(PlaystoreRating.class.getName(), prompt.getComponent().getClassName());

        PlaystoreRating screen = Robolectric.buildActivity(PlaystoreRating.class, prompt).setup().get();
        // Runs pending main-looper work so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.plz_rate_uson_google), shadowOf(dialog).getMessage().toString());
        // The neutral button is "ask me later".
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Null if no reminder alarm is set, which makes the next line fail with a
        // NullPointerException.
        ScheduledAlarm next = alarm();
        assertEquals(Alaramreceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, three days from now, within a one-minute
        // tolerance for the test's own running time.
        assertTrue(Math.abs(next.triggerAtTime - System.currentTimeMillis() - 3 * 24 * 3600 * 1000L) < 60000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inTheBackgroundItWaitsAnHourAndRateNowOpensTheListing() {
        UandMeApplication.playstore = false;
        new Alaramreceiver().onReceive(app, new Intent(app, Alaramreceiver.class));
        // In the background no prompt starts; the alarm is set one hour (3,600,000 ms) ahead
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Math.abs(alarm().triggerAtTime - System.currentTimeMillis() - 3600 * 1000L) < 60000);

        // Built with no intent, as a plain launch.
        PlaystoreRating screen = Robolectric.buildActivity(PlaystoreRating.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the app's market listing, found by package name, and then the
        // prompt closes.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMainScreenArmsTheFirstReminderOnce() throws Exception {
        Backend.up();
        // Gives the main screen a stored MasterContact number before it starts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "9835000109").apply();
        org.robolectric.android.controller.ActivityController<com.galsano.letchat.fragment.AppmainTabpager> main =
                Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UandMeApplication.playstore);                                   // the main screen is in front...
        // The first reminder is one hour out, and INITIAL must then read true.
        assertTrue(Math.abs(alarm().triggerAtTime - System.currentTimeMillis() - 3600 * 1000L) < 60000);
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("INITIAL", false));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {           // ...and no prompt comes up yet
            assertTrue(!PlaystoreRating.class.getName().equals(next.getComponent().getClassName()));
        }
        // Runs the main screen's pause, stop and destroy callbacks before the test ends.
        main.pause().stop().destroy();
    }

    /** The rating reminder's alarm (the app also keeps its daily birthday alarm). */
    private ScheduledAlarm alarm() {
        // Scans every scheduled alarm and returns the first whose PendingIntent targets
        // Alaramreceiver.
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (Alaramreceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                return a;
            }
        }
        return null;
    }
}

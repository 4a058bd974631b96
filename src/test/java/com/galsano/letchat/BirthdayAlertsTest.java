/*
 * Tests the birthday alert from start to finish. A contact is registered on the backend with
 * today's day and month and the year 1990. That contact writes over MQTT, so the app learns about
 * them, and then the test checks that an alarm for BirthdayNotification is scheduled. The receiver
 * is then called directly three times, each time with a different hour and minute in the
 * "new_notif_settings" preferences. An hour away, nothing starts. At the current minute, and three
 * minutes earlier, BirthdayPopupActivity starts with the contact's name. Finally the popup text
 * and the age shown in the BirthdayAlerts list are checked.
 */
package com.galsano.letchat;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.services.BirthdayNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The birthday alarm at the configured time pops up today's birthdays; the list shows the upcoming ones. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayAlertsTest {

    @Test
    public void alarmAtTheConfiguredMinutePopsUpTodaysBirthdays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // Sara, registered with today's birthday and not in the phone book, writes: the app asks the backend who she is.
        Backend.broker();
        // The registered ImeiNo is "35" + number, so the MQTT id has the form "<imei>/<number>".
        String sara = People.other("Sara Karimi"), saraId = "35" + sara + "/" + sara;
        // Calendar.MONTH counts from zero, hence the +1. Day 5 in month index 2 gives
        // "05/03/1990". Locale.US keeps the digits ASCII.
        Backend.http("/RegisterUser", "MobileNo=" + sara + "&ImeiNo=35" + sara + "&DOB="
                + String.format(java.util.Locale.US, "%02d/%02d/1990", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1));
        // The database returned here is the app's own, used below to see when the contact's
        // message is listed.
        com.galsano.letchat.database.UandMeDbHelper db = ChatScreenActivityTest.registeredWithBob(app);
        UandMeApplication.url = Backend.URL;                 // as GetConfigurationURLs gives it after registration
        org.robolectric.android.controller.ServiceController<com.galsano.mqtt.letchat.MqttClientService> mqtt =
                Robolectric.buildService(com.galsano.mqtt.letchat.MqttClientService.class).create().startCommand(0, 1);
        // Polls up to 200 times, 50 ms apart, until the service's publish returns true; the test
        // waits for that before it sends anything.
        for (int i = 0; i < 200 && !com.galsano.mqtt.letchat.MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        // A separate Paho client connects under the contact's id, with in-memory persistence, and
        // plays the other phone.
        org.eclipse.paho.client.mqttv3.MqttClient her = new org.eclipse.paho.client.mqttv3.MqttClient("tcp://127.0.0.1:1883", saraId,
                new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        her.connect();
        com.galsano.letchat.model.ChatData hi = new com.galsano.letchat.model.ChatData(System.currentTimeMillis(), ChatScreenActivityTest.ME,
                "Hello, it is Sara", com.galsano.letchat.utils.DateUtil.currentGMTDateString(), "CHAT_SINGLE", "text", 0, 0, 0, 0, 0, "Sent", "", "", "", 0, 0, "", false);
        // The message goes to the user's own topic (ME) with QoS 1 and without the retained flag.
        her.publish(ChatScreenActivityTest.ME, com.galsano.letchat.utils.MethodHelper.prepareJSON(saraId, hi).getBytes(), 1, false);
        People.await(() -> db.getChatListOverview().size() > 0);   // her message is listed
        her.disconnect();
        // The service is destroyed so that it does not keep running into the steps below.
        mqtt.destroy();

        // the daily alarm is set when the app starts
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Other alarms may be scheduled as well, so the loop looks at every one and matches on the
        // component of the intent saved in its PendingIntent.
        boolean scheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            scheduled |= i.getComponent() != null && BirthdayNotification.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(scheduled);

        // Another minute than the configured one: nothing.
        app.getSharedPreferences("new_notif_settings", 0).edit().putInt("bir_hr", (now.get(Calendar.HOUR_OF_DAY) + 1) % 24)
                .putInt("bir_min", now.get(Calendar.MINUTE)).putString("bir_notif_popup", "Always Show PopUp").apply();
        new BirthdayNotification().onReceive(app, new Intent(app, BirthdayNotification.class));
        // A condition that is always true returns after a single idle pass, which lets any posted
        // work run before the check.
        People.await(() -> true);
        // null means the receiver started no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        while (Calendar.getInstance().get(Calendar.SECOND) > 50) Thread.sleep(200);   // the receiver must still be in this minute
        // The minute is read after the wait above, so the configured minute matches the one the
        // receiver sees.
        Calendar at = Calendar.getInstance();
        app.getSharedPreferences("new_notif_settings", 0).edit().putInt("bir_hr", at.get(Calendar.HOUR_OF_DAY))
                .putInt("bir_min", at.get(Calendar.MINUTE)).apply();
        // A fresh receiver instance is called directly, as the alarm would call one.
        new BirthdayNotification().onReceive(app, new Intent(app, BirthdayNotification.class));
        Intent[] popup = new Intent[1];
        // A one-element array lets the lambda hand the started intent back out.
        People.await(() -> (popup[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BirthdayPopupActivity.class.getName(), popup[0].getComponent().getClassName());
        assertEquals("Sara Karimi", popup[0].getStringExtra("names"));
        // The alarm comes a few minutes late, as an inexact one does: the popup still shows.
        at.add(Calendar.MINUTE, -Math.min(3, 60 * at.get(Calendar.HOUR_OF_DAY) + at.get(Calendar.MINUTE)));   // still today
        app.getSharedPreferences("new_notif_settings", 0).edit().putInt("bir_hr", at.get(Calendar.HOUR_OF_DAY))
                .putInt("bir_min", at.get(Calendar.MINUTE)).apply();
        new BirthdayNotification().onReceive(app, new Intent(app, BirthdayNotification.class));
        Intent[] late = new Intent[1];
        People.await(() -> (late[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("Sara Karimi", late[0].getStringExtra("names"));
        // The first popup's intent is opened to check the text it shows.
        BirthdayPopupActivity shown = Robolectric.buildActivity(BirthdayPopupActivity.class, popup[0]).setup().get();
        assertEquals("Sara Karimi " + shown.getString(R.string.bdaytoday), ((TextView) shown.findViewById(R.id.tv_bir_text)).getText().toString());

        BirthdayAlerts list = Robolectric.buildActivity(BirthdayAlerts.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_dialogue);
        // The list should hold exactly one row, the contact's.
        assertEquals(1, rows.getAdapter().getCount());
        TextView age = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_year);
        // The age shown is the current year minus 1990. A current year 40 years after 1990 gives
        // "40" followed by the yearsold string.
        assertEquals((now.get(Calendar.YEAR) - 1990) + list.getString(R.string.yearsold), age.getText().toString());
    }
}

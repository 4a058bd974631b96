/*
 * Runs an event invitation through the backend, the MQTT broker and the chat screen. The test
 * creates two events for the user through /CreateEvent, one still to come and one already over. It
 * waits until the app's MQTT service has stored both as chat messages from the organiser, then
 * opens the chat with that contact. Accept on the ended event's row only shows a toast. The coming
 * event, bound into that same row view, is accepted by the backend and its button changes.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.mqtt.letchat.MqttClientService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * An event invitation from an organiser the phone does not know arrives as a chat message; Accept is answered by the
 * backend, an event already over is refused, and its row's view, reused for a coming event, answers for that one.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRowLeftTest {

    /**
     * Destroyed in tearDown; it is still null when a test fails before starting the service.
     */
    private ServiceController<MqttClientService> mqtt;

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.broker();
        People.reset();
    }

    @After
    public void tearDown() {
        if (mqtt != null) mqtt.destroy();
    }

    /**
     * The zone's plus sign is sent as %2B because a raw + in a form body decodes to a space.
     */
    private static String invite(String bob, String me, String name, String start, String end) throws Exception {
        return Backend.http("/CreateEvent", "CreatedBy=" + bob + "&EventName=" + name + "&Place=Cafe&StartDate=" + start
                + "&EndDate=" + end + "&Invited=" + me);
    }

    /**
     * Idles the main looper so adapter changes land, then measures and lays out the list at 480 by
     * 4000 pixels so every row exists as a child; row is a child index, not an adapter position.
     */
    private static Button button(ListView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(480, 4000);
        list.layout(0, 0, 480, 4000);
        return (Button) list.getChildAt(row).findViewById(id);
    }

    @Test
    public void acceptIsAnsweredAndAnEventOverIsRefused() throws Exception {
        String bob = People.other("Bob");
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Publish returns false until the service's client is connected; the loop makes up to 200
        // tries 50 ms apart, about 10 s.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        Thread.sleep(2000); // the service subscribes this user's topic once connected

        invite(bob, me, "Lunch", "20/12/203012:00:00%2B0000", "20/12/203014:00:00%2B0000");
        invite(bob, me, "Party", "01/01/202018:00:00%2B0000", "01/01/202022:00:00%2B0000");
        String bobId = "35" + bob + "/" + bob;
        // Both invitations must be stored under the contact's chat id before the chat opens, or
        // the list would miss a row.
        People.await(() -> UandMeApplication.getDBInstance(app).getChatsByContact(bobId).size() == 2);

        Robolectric.buildActivity(AppmainTabpager.class).setup();   // the main screen behind the chat (its tabs are refreshed)
        ActivityController<ChatScreenActivity> screen = Robolectric.buildActivity(ChatScreenActivity.class,
                new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", bob).putExtra("contactName", "Bob Builder")
                        .putExtra("chatType", "CHAT_SINGLE")).setup();
        ListView list = screen.get().findViewById(R.id.chat_list);
        People.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The two invitations are the adapter's last two positions: with a count of 5 they are
        // positions 3 and 4.
        int first = list.getAdapter().getCount() - 2;
        // The child at first + 1 shows the ended event, as the toast check below confirms.
        button(list, first + 1, R.id.accept_button).performClick();
        assertEquals("Event has been completed", ShadowToast.getTextOfLatestToast());

        // Binds the coming event at position first into the ended event's child view, so the
        // recycled row must answer for its new item.
        Button accept = list.getAdapter().getView(first, list.getChildAt(first + 1), list).findViewById(R.id.accept_button);
        accept.performClick();
        // The backend's answer arrives asynchronously, so the test waits for the success toast
        // before reading the button.
        People.await(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Accepted", accept.getText().toString());
        assertFalse(accept.isEnabled());
        screen.pause().stop().destroy();
    }
}

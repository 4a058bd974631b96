/*
 * Runs a client message from the backend through to the screens. After setUp has run the Backend
 * and People helpers, the test starts MqttClientService and polls until its publish succeeds. It
 * then has the backend send a client message to this user's number until the chat list overview
 * holds a row. It opens ChatScreenActivity with that row's values, clicks the toolbar, and checks
 * that the next started activity is ClientMessageProfile with the client's id and name.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.mqtt.letchat.MqttClientService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;

/** A client's message (the backend's operator call) is listed under the client's name; its chat's title opens the client's profile. */
@RunWith(RobolectricTestRunner.class)
public class ClientMessageProfileTest {

    /**
     * Kept in a field for tearDown; still null if the test fails before starting the service.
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
        // The null check covers a test that failed before the service was built.
        if (mqtt != null) mqtt.destroy();
    }

    @Test
    public void clientChatListedAndItsTitleOpensTheProfile() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Up to 200 tries 50 ms apart (about 10 seconds) until the service's publish reports
        // success.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        Thread.sleep(2000); // the service subscribes this user's topic once connected

        // Sends at most 10 times; after each send it waits up to 30 times 100 ms (3 seconds) for
        // the overview to become non-empty.
        for (int i = 0; i < 10 && UandMeApplication.getDBInstance(app).getChatListOverview().isEmpty(); i++) {   // again while not subscribed yet
            // The form body addresses the message to this user's stored number, with the client's
            // id, name and text.
            Backend.http("/SendClientMessage", "To=" + MethodHelper.getMasterContact(app)
                    + "&ClientId=acme&ClientName=Acme Support&Message=Your order has shipped");
            for (int j = 0; j < 30 && UandMeApplication.getDBInstance(app).getChatListOverview().isEmpty(); j++) Thread.sleep(100);
        }
        // The first row of the overview is taken as the client's chat.
        ChatOverview row = UandMeApplication.getDBInstance(app).getChatListOverview().get(0);
        assertEquals("Acme Support", row.getContactName());
        assertEquals("Your order has shipped", row.getLastUserMsg());

        // the chat list opens the chat with the row's id, name and type (ChatListCardAdapter)
        ChatScreenActivity chat = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(app, ChatScreenActivity.class)
                .putExtra("contactNumber", row.getToID()).putExtra("contactName", row.getContactName())
                .putExtra("contactProfilePic", row.getProfilePic()).putExtra("chatType", row.getChatType())).setup().get();
        chat.findViewById(R.id.toolbar).performClick();
        Intent profile = People.next(chat);
        assertEquals(ClientMessageProfile.class.getName(), profile.getComponent().getClassName());
        // The profile receives the ClientId sent above, prefixed with CLIENT/.
        assertEquals("CLIENT/acme", profile.getStringExtra("toUandMeId"));
        assertEquals("Acme Support", profile.getStringExtra("name"));
        // Builds the profile screen from that intent to check that it sets up.
        Robolectric.buildActivity(ClientMessageProfile.class, profile).setup();
    }
}

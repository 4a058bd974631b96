/*
 * Tests nearby invitations that travel through the MQTT broker that Backend.broker starts. Each
 * test builds MqttClientService and waits until it can publish. It then lets the backend push a
 * request or an answer to this phone, polling the local database until the pushed data is stored.
 * The first test follows a received invitation from its chat list row to PeopleNearbyInvitation
 * and blocks the sender. The second sends an invitation from this phone and waits for the
 * receiver's acceptance to update the stored record.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.Nearbybean;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A nearby user's invitation reaches this phone over MQTT, shows in the chat list and
 * opens on PeopleNearbyInvitation; blocking the sender is kept by the backend, which refuses the sender's next one.
 * The requester's phone is told the answer, which its sent invitations record.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleNearbyInvitationTest {

    /**
     * Set by each test once the service is built; it stays null if a test fails before that, which
     * tearDown checks before destroying it.
     */
    private ServiceController<MqttClientService> mqtt;

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Starts the broker before People.reset and any registration, so the service built later
        // has a broker to connect to.
        Backend.broker();
        People.reset();
    }

    @After
    public void tearDown() {
        if (mqtt != null) mqtt.destroy();
    }

    @Test
    public void invitationArrivesAndBlockingRefusesTheNext() throws Exception {
        // Registers this phone's user first; me is then read back as the master contact.
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        String eve = PeopleNearByTest.somebody("Eve", "Female", "01/01/1990", 60.171, 24.941);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Publishing only succeeds once the client is connected; up to 200 tries 50 ms apart give
        // it about ten seconds.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        Thread.sleep(2000); // the service subscribes this user's topic once connected

        // ImeiNo repeats the "35" plus number that somebody registered for Eve; the same string is
        // sent again at the end to test the block.
        String request = "SenderNo=" + eve + "&ReceiverNo=" + me + "&RequestType=Coffee&IsFriend=false&ImeiNo=35" + eve;
        JSONObject sent = new JSONObject(Backend.http("/SendRequestToNearByUser", request));
        String reqId = sent.getString("RequestId");
        ChatOverview[] found = new ChatOverview[1];
        People.await(() -> {  // the request is stored first, its chat list row right after
            for (ChatOverview o : db.getChatListOverview()) {
                // The loop keeps the last nearby-request row; with one invitation there is exactly
                // one.
                if (ChatType.CHAT_NEARBY_REQ.toString().equals(o.getChatType())) found[0] = o;
            }
            return db.getNearbyReqbyId(reqId) != null && found[0] != null;
        });
        ChatOverview row = found[0];
        // The request id travels in the row's last-message field and the message id in its
        // coworker mail field; both become extras below.
        assertEquals(reqId, row.getLastUserMsg());
        assertEquals("Eve would like to invite you for Coffee", row.getBroadCastUDID());

        PeopleNearbyInvitation invitation = Robolectric.buildActivity(PeopleNearbyInvitation.class,
                new Intent(app, PeopleNearbyInvitation.class).putExtra("reqid", row.getLastUserMsg())
                        .putExtra("msgId", row.getCoworkerMailId())).setup().get();   // as the chat list's row opens it
        assertEquals("Eve would like to invite you for Coffee",
                ((TextView) invitation.findViewById(R.id.tv_invite_name)).getText().toString());
        // Blocking answers the request and closes the screen, so the test waits for the finish
        // rather than a fixed delay.
        invitation.findViewById(R.id.client_block).performClick();
        People.await(invitation::isFinishing);
        assertEquals("Request sent successfully", ShadowToast.getTextOfLatestToast());
        // The pending request with that id is gone, while the first received record now has status
        // "Block".
        assertNull(db.getNearbyReqbyId(reqId));
        assertEquals("Block", db.getNearbyReqbyTypeStatus("Receive").get(0).getReqStatus());
        // The backend now refuses a fresh invitation from Eve, answering with status "Blocked".
        assertEquals("Blocked", new JSONObject(Backend.http("/SendRequestToNearByUser", request)).getString("Status"));
    }

    @Test
    public void theAnswerReachesTheRequester() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        String fay = PeopleNearByTest.somebody("Fay", "Female", "01/01/1990", 60.171, 24.941);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        Thread.sleep(2000); // the service subscribes this user's topic once connected

        // This phone is the sender here, using its own IMEI; Fay only receives.
        String reqId = new JSONObject(Backend.http("/SendRequestToNearByUser", "SenderNo=" + me + "&ReceiverNo=" + fay
                + "&RequestType=Dine&IsFriend=false&ImeiNo=" + MethodHelper.getIMEI(app))).getString("RequestId");
        Nearbybean sent = new Nearbybean();   // as PeopleNearByRestaurents keeps it
        sent.setReqId(reqId);
        sent.setReqType("sent");
        sent.setReqStatus("sent");
        // Without this local record there would be no "sent" row for the pushed answer to update.
        db.insertNearbyReqStatus(sent);
        // Fay accepts through the backend, which passes the answer on to the requester over MQTT.
        Backend.http("/UpdateNearbyRequest", "ReceiverNo=" + fay + "&SenderNo=" + me + "&RequestId=" + reqId + "&RequestStatus=Accept");
        // get(0) relies on the record inserted above being the only sent one.
        People.await(() -> "Accept".equals(db.getNearbyReqbyTypeStatus("sent").get(0).getReqStatus()));
    }
}

package com.galsano.letchat.groupchat;

import android.Manifest;
import android.app.Application;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.GroupData;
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

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A group another user creates with this user in it reaches this
 * phone as a message of a group it does not know yet; the group is asked of the backend, stored and subscribed.
 * A message from a sender not among the contacts (a nearby user's, who accepted this user's invitation) is resolved
 * (f_GetIMEINOUserDetails) and listed as a one-to-one chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAddedTest {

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

    @Test
    public void groupOfAnotherUserWithMeInItIsFetchedAndStored() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        String bob = People.other("Bob", me);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        Thread.sleep(2000); // the service subscribes this user's topic once connected

        String gid = new JSONObject(Backend.http("/CreateGroup", "MobileNo=" + bob + "&GroupName="
                + URLEncoder.encode("Picnic", "UTF-8") + "&ContactsList=" + me)).getString("GroupId");

        People.await(() -> {
            for (ChatData chat : db.getChatGroupUser(gid, MediaType.GROUP_USERS.toString())) {
                if (chat.getMessage().endsWith("added you")) return true;
            }
            return false;
        });
        GroupData picnic = db.getGroupByGroupId(gid);
        assertEquals("Picnic", picnic.getGroupname());
        assertTrue(picnic.getContactnos().contains(me) && picnic.getContactnos().contains(bob));

        // the group learned so is subscribed: its admin's message reaches this member
        String id = "" + System.currentTimeMillis();
        JSONObject msg = new JSONObject().put("messageId", id).put("from", "35" + bob + "/" + bob).put("to", gid)
                .put("message", "Meet at 4").put("groupname", "Picnic").put("groupid", gid).put("type", "text").put("chattype", "CHAT_GROUP");
        MqttClientService.publish("Group/" + gid, new JSONObject().put("Message", msg).toString().getBytes("UTF-8"));
        People.await(() -> db.getChatByMqttId(Long.parseLong(id)) != null);
    }

    @Test
    public void groupLeftIsHeldAgainWhenItsAdminAddsMeBack() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        String bob = People.other("Bob", me), chitra = People.other("Chitra", me);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        Thread.sleep(2000); // the service subscribes this user's topic once connected
        String gid = new JSONObject(Backend.http("/CreateGroup", "MobileNo=" + bob + "&GroupName=Picnic&ContactsList=" + me)).getString("GroupId");
        People.await(() -> db.getGroupByGroupId(gid) != null);
        db.updateGroupAsLeft(gid);   // as Leave stores it
        Backend.http("/DeleteGroupContacts", "GroupId=" + gid + "&AdminMobileNo=" + bob + "&ContactsList=" + me);

        Backend.http("/AddContactsToGroup", "GroupId=" + gid + "&AdminMobileNo=" + bob + "&ContactsList=" + me + "," + chitra);
        People.await(() -> db.getGroupByGroupId(gid).getContactnos().contains(chitra));
        assertTrue(db.getAllInvolvedGroups().stream().anyMatch(g -> gid.equals(g.getGroupid())));   // no longer left
    }

    @Test
    public void messageOfAnUnknownSenderIsResolvedAndListed() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterUAndMEID(app), dev = People.other("Dev Patel");
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        Thread.sleep(2000); // the service subscribes this user's topic once connected

        JSONObject hi = new JSONObject().put("messageId", "" + System.currentTimeMillis()).put("from", "35" + dev + "/" + dev)
                .put("to", me).put("message", "Hi, this is Dev").put("groupname", "").put("groupid", "").put("type", "text")
                .put("chattype", "CHAT_NEARBY").put("file", "").put("duration", 0);
        MqttClientService.publish(me, new JSONObject().put("Message", hi).toString().getBytes("UTF-8"));   // as Dev's phone sends it
        People.await(() -> {
            for (com.galsano.letchat.model.ChatOverview row : db.getChatListOverview()) {
                if ("Dev Patel".equals(row.getContactName())) return true;
            }
            return false;
        });
    }
}

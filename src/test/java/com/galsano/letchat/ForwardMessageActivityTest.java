/*
 * One Robolectric test of sharing text into the app. It seeds a friend, a group and one recent
 * chat for each, connects a separate Paho MQTT client subscribed to the group's topic, starts
 * MqttClientService, and opens ForwardTabPager with an ACTION_SEND text/plain intent. It checks
 * the forward list's rows before and after a search during which the options menu is rebuilt. Then
 * it picks the group, taps the fab, and waits for the shared text to arrive on Group/<id>.
 */
package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.mqtt.letchat.MqttClientService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forward (share a text): a friend and a group with recent chats are listed once, also after a search's menu builds the list again; the group picked gets it on its topic. */
@RunWith(RobolectricTestRunner.class)
public class ForwardMessageActivityTest {

    /** The Recent Chats header and this test's friend and group (the tables outlive a test within one run). */
    private static final String ROWS = "Recent Chats|Lunch crew|Farid Haddad";

    @Test
    public void recentFriendAndGroupListedOnceAndThePickedGroupGetsTheText() throws Exception {
        Backend.up();
        Backend.broker();
        Context app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = ChatScreenActivityTest.registeredWithBob(app);
        String farid = People.newNumber(), group = "g" + farid;                  // (the tables outlive a test within one run)
        People.friend(db, "Farid Haddad", farid);
        db.insertOrUpdateGroup(new GroupData(0, group, "Lunch crew", "", "", "Farid Haddad", farid, "1", "1", "", "false", "",
                DateUtil.currentGMTDateString(), false));
        // One chat per conversation makes both of them recent. The single chat is keyed by a
        // slash-joined pair ending in Farid's number, and the group chat by the bare group id.
        for (String[] chat : new String[][]{{"35" + farid + "/" + farid, "CHAT_SINGLE"}, {group, "CHAT_GROUP"}}) {
            db.insertChat(new ChatData(System.currentTimeMillis(), chat[0], "Hello", DateUtil.currentGMTDateString(), chat[1], "text",
                    1, 1, 0, 0, 0, "Sent", "", "", "", 0, 0, "", false));
        }
        BlockingQueue<String> groupTopic = new LinkedBlockingQueue<>();
        // A second client with its own id acts as a group member. Its listener runs on Paho's
        // thread, so payloads go into a thread-safe queue that the test thread polls.
        MqttClient member = new MqttClient("tcp://127.0.0.1:1883", "omar", new MemoryPersistence());
        member.connect();
        member.subscribe("Group/" + group, 1, (topic, message) -> groupTopic.add(new String(message.getPayload(), "UTF-8")));
        ServiceController<MqttClientService> mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Retries a PING publish every 50 ms, up to 200 times (about 10 s), until the service's
        // publish returns true.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);

        ActivityController<ForwardTabPager> share = Robolectric.buildActivity(ForwardTabPager.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Meet at the cafe")).setup();
        RecyclerView list = share.get().findViewById(R.id.forward_list);
        // The header comes first, then the group, then the friend, each exactly once.
        assertEquals("[Recent Chats, Lunch crew, Farid Haddad]", People.shown(list, ROWS).toString());
        ForwardMessageActivity friends = (ForwardMessageActivity) share.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ForwardMessageActivity).findFirst().get();
        friends.ed_search.setText("lu");
        share.get().invalidateOptionsMenu();                 // the menu built again during the search lists all again
        // isSearch turning false shows that the menu rebuild ended the search, after which the
        // same three rows must be listed, with no duplicates.
        People.await(() -> !friends.isSearch);
        assertEquals("[Recent Chats, Lunch crew, Farid Haddad]", People.shown(list, ROWS).toString());

        People.pick(list, "Lunch crew");
        share.get().findViewById(R.id.fab).performClick();
        // The group member's queue is filled from the broker's thread, so the test waits until it
        // is non-empty before polling.
        People.await(() -> !groupTopic.isEmpty());
        String sent = groupTopic.poll();
        assertTrue(sent, sent.contains("Meet at the cafe") && sent.contains("CHAT_GROUP"));
        // Tears down the activity, then the service, then the member client.
        share.pause().stop().destroy();
        mqtt.destroy();
        member.disconnect();
        member.close();
    }
}

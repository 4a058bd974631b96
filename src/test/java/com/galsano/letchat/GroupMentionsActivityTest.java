/*
 * Robolectric tests of group mentions over a local MQTT broker. setUp registers the device with
 * Bob, stores the group, connects a Paho client under Bob's id that listens on the group's topic,
 * and starts MqttClientService; tearDown undoes the connections. The test first has Bob's client
 * publish one mentioning and one plain group message to my topic, waits until both are stored, and
 * checks that GroupMentionsActivity lists only the mentioning one. It then types "@Bob …" in
 * ChatScreenActivity and reads the outgoing message from the group topic to check its mentionedTo.
 */
package com.galsano.letchat;

import static com.galsano.letchat.ChatScreenActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.mqtt.letchat.MqttClientService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Of the group messages that arrive (a second MQTT client stands for Bob's phone), those that
 * mention me are listed in the group's mentions; "@Bob" typed in the group chat mentions Bob.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMentionsActivityTest {

    /**
     * ME and BOB come from ChatScreenActivityTest so the client ids match what registeredWithBob
     * set up; GROUP is this test's group id.
     */
    static final String ME = ChatScreenActivityTest.ME, BOB = ChatScreenActivityTest.BOB, GROUP = "g5550007";

    private Context app;
    private UandMeDbHelper db;
    private ServiceController<MqttClientService> mqtt;
    private MqttClient bob;
    /**
     * Filled on Paho's callback thread and drained by the test thread, hence a blocking queue.
     */
    private final BlockingQueue<String> groupTopic = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        Backend.broker();
        app = RuntimeEnvironment.getApplication();
        db = ChatScreenActivityTest.registeredWithBob(app);
        db.insertOrUpdateGroup(new GroupData(0, GROUP, "Lunch", "", "", "Bob", "5550002", "", "JOINED", "5550002", "0", "",
                DateUtil.currentGMTDateString(), false));
        bob = new MqttClient("tcp://127.0.0.1:1883", BOB, new MemoryPersistence());
        bob.connect();
        bob.subscribe("Group/" + GROUP, 1, (topic, message) -> groupTopic.add(new String(message.getPayload(), "UTF-8")));
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Retries a PING publish every 50 ms, up to 200 times (about 10 s), until the service's
        // publish returns true.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the app's service before the second client disconnects.
        mqtt.destroy();
        bob.disconnect();
        bob.close();
    }

    @Test
    public void mentionsOfMeAreListedAndTypedMentionsNameTheMember() throws Exception {
        // Only the first message carries a mentionedTo value ("5550001"); the second has none.
        long mentioning = groupMessage("@Amina lunch at one?", "5550001"), plain = groupMessage("Anyone else?", null);
        // Both messages must be stored first; the plain one being present shows that the mentions
        // list filters it out rather than missing it.
        waitFor(() -> db.getChatByMqttId(mentioning) != null && db.getChatByMqttId(plain) != null);
        ActivityController<GroupMentionsActivity> mentions = Robolectric.buildActivity(GroupMentionsActivity.class,
                new Intent(app, GroupMentionsActivity.class).putExtra("mentionId", GROUP)).setup();
        ListView list = mentions.get().findViewById(R.id.mentionslist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("@Amina lunch at one?", ((ChatData) list.getAdapter().getItem(0)).getMessage());
        // Rendering row 0 through getView checks that the row shows the text, not just that the
        // adapter holds it.
        assertEquals("@Amina lunch at one?", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_msg_text)).getText().toString());
        mentions.pause().stop().destroy();

        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(app,
                ChatScreenActivity.class).putExtra("contactNumber", GROUP).putExtra("chatType", "CHAT_GROUP")).setup();
        ((EditText) chat.get().findViewById(R.id.et_message)).setText("@Bob yes, at one");
        chat.get().findViewById(R.id.btn_send).performClick();
        JSONObject sent = null;
        // Polls the group topic for up to 10 s per payload and skips anything without a matching
        // "Message" text. If nothing matches, sent stays null and the next line throws, failing
        // the test.
        for (String next; sent == null && (next = groupTopic.poll(10, TimeUnit.SECONDS)) != null; ) {
            JSONObject m = new JSONObject(next).optJSONObject("Message");
            if (m != null && "@Bob yes, at one".equals(m.optString("message"))) sent = m;
        }
        // The typed "@Bob" is sent with Bob's number as mentionedTo.
        assertEquals("5550002", sent.getString("mentionedTo"));
        chat.pause().stop().destroy();
    }

    private long groupMessage(String text, String mentionedTo) throws Exception {
        // nanoTime/1000 gives microsecond ids, so two messages built back to back are unlikely to
        // share an id.
        ChatData chat = new ChatData(System.nanoTime() / 1000, GROUP, text, DateUtil.currentGMTDateString(), "CHAT_GROUP",
                "text", 0, 0, 0, 0, 0, "Sent", "", "", "", 0, 0, "", false);
        chat.setMentionedTo(mentionedTo);
        // Published to my own topic, the way Bob's phone sends to me; prepareJSON builds the
        // payload from Bob's id, the chat, the group name and the group id.
        bob.publish(ME, MethodHelper.prepareJSON(BOB, chat, "Lunch", GROUP).getBytes(), 1, false);
        // The returned id is the key used by getChatByMqttId to find the stored copy.
        return chat.getMqttMessageId();
    }
}

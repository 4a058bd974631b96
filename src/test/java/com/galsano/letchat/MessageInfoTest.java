/*
 * Robolectric tests of the message info screens over a local MQTT broker. setUp registers the
 * device with Bob, connects a Paho client under Bob's id subscribed to Bob's own topic, and starts
 * MqttClientService; tearDown closes them. The chat-based tests send from ChatScreenActivity, read
 * what Bob's client received to learn message ids, publish acknowledgements back through Bob's
 * client, and open MessageInfo or GroupMessageInfo from the chat's long-click menu. The two other
 * tests open MessageInfo directly with a hand-built ChatData extra. Ack publishing goes through
 * ack, and waiting for sent text goes through toBob.
 */
package com.galsano.letchat;

import static com.galsano.letchat.ChatScreenActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.info.GroupMessageInfo;
import com.galsano.letchat.info.MessageInfo;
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
 * The info of a message sent in the chat screen shows when the contact's phone (a second MQTT
 * client) got it and read it, updated while the screen is open; an acknowledgement of another
 * message leaves it as it is. In a group, each member's times are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageInfoTest {

    static final String ME = ChatScreenActivityTest.ME, BOB = ChatScreenActivityTest.BOB;

    private Context app;
    private UandMeDbHelper db;
    private ServiceController<MqttClientService> mqtt;
    private MqttClient bob;
    /**
     * Filled on Paho's callback thread and drained by toBob on the test thread.
     */
    private final BlockingQueue<String> bobInbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        Backend.broker();
        app = RuntimeEnvironment.getApplication();
        db = ChatScreenActivityTest.registeredWithBob(app);
        bob = new MqttClient("tcp://127.0.0.1:1883", BOB, new MemoryPersistence());
        bob.connect();
        bob.subscribe(BOB, 1, (topic, message) -> bobInbox.add(new String(message.getPayload(), "UTF-8")));
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Retries a PING publish every 50 ms, up to 200 times (about 10 s), until the service's
        // publish returns true.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
    }

    @After
    public void tearDown() throws Exception {
        mqtt.destroy();
        bob.disconnect();
        bob.close();
    }

    @Test
    public void infoShowsDeliveredAndReadTimesAsTheContactReadsIt() throws Exception {
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", "5550002")
                .putExtra("contactName", "Bob").putExtra("chatType", "CHAT_SINGLE");
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
        ChatScreenActivity screen = chat.get();
        EditText text = screen.findViewById(R.id.et_message);
        text.setText("First");
        screen.findViewById(R.id.btn_send).performClick();
        // The messageId in Bob's received payload is the id that acknowledgements must name.
        String first = toBob("First").getString("messageId");
        text.setText("Are you there?");
        screen.findViewById(R.id.btn_send).performClick();
        String second = toBob("Are you there?").getString("messageId");

        ListView rows = screen.findViewById(R.id.chat_list);
        // The last adapter row is the most recent message, "Are you there?".
        int last = rows.getAdapter().getCount() - 1;
        // The long-click selects the row so that the info menu item acts on it; no row view is
        // needed.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, last, last);
        shadowOf(screen).clickMenuItem(R.id.action_info);
        Intent infoIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageInfo.class.getName(), infoIntent.getComponent().getClassName());
        ActivityController<MessageInfo> info = Robolectric.buildActivity(MessageInfo.class, infoIntent).setup();
        TextView delivered = info.get().findViewById(R.id.tv_delivery_time), read = info.get().findViewById(R.id.tv_read_time);
        assertEquals("Are you there?", ((TextView) info.get().findViewById(R.id.tv_msg_text)).getText().toString());
        // No acknowledgement yet, so the delivery time is empty.
        assertEquals("", delivered.getText().toString());

        // Bob's phone acknowledges the other message first: this screen stays as it is.
        ack(first, "Delivered");
        // Waits until the first message is stored as Delivered, then idles the main looper so any
        // pending screen update runs before the check.
        waitFor(() -> "Delivered".equals(db.getChatByMqttId(Long.parseLong(first)).getMessageStatus()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", delivered.getText().toString());

        ack(second, "Delivered");
        // The acknowledgement of the shown message fills the delivery time while the read time
        // stays empty.
        waitFor(() -> delivered.getText().length() > 0);
        assertEquals("", read.getText().toString());
        ack(second, "Read");
        waitFor(() -> read.getText().length() > 0);
        // Once Read arrives, the status icon is created from the read drawable.
        assertEquals(R.drawable.read, shadowOf(((ImageView) info.get().findViewById(R.id.iv_status)).getDrawable())
                .getCreatedFromResId());
        info.pause().stop().destroy();
        chat.pause().stop().destroy();
    }

    /** A message stored without a media type (the layout choice allows for it) opens its info. */
    @Test
    public void infoOfAMessageWithoutMediaTypeOpens() throws Exception {
        // The media type argument is null.
        ChatData plain = new ChatData(System.currentTimeMillis(), "imei/5550002", "Are you there?", DateUtil.currentGMTDateString(),
                "CHAT_SINGLE", null, 1, 1, 0, 0, 0L, "SENT", "", "", "", 0L, 0, "", false);
        ActivityController<MessageInfo> info = Robolectric.buildActivity(MessageInfo.class,
                new Intent(app, MessageInfo.class).putExtra("chatData", plain)).setup();
        assertTrue(info.get().findViewById(R.id.tv_msg_text) != null && !info.get().isFinishing());
        info.pause().stop().destroy();
    }

    /** A link message that starts with "http:" and goes on with words opens the link alone. */
    @Test
    public void linkMessageWithWordsAfterItOpensTheLinkAlone() throws Exception {
        // The text starts with a URL and continues with words; the type is "unfurl".
        ChatData link = new ChatData(System.currentTimeMillis(), "imei/5550002", "http://example.com/page see this",
                DateUtil.currentGMTDateString(), "CHAT_SINGLE", "unfurl", 1, 1, 0, 0, 0L, "SENT", "", "", "", 0L, 0, "", false);
        link.setLinkTitle("Page");
        link.setLinkUrl("example.com");
        ActivityController<MessageInfo> info = Robolectric.buildActivity(MessageInfo.class,
                new Intent(app, MessageInfo.class).putExtra("chatData", link)).setup();
        info.get().findViewById(R.id.ll_flur).performClick();
        // Only the URL part becomes the started intent's data; the trailing words are dropped.
        assertEquals("http://example.com/page", shadowOf(info.get()).getNextStartedActivity().getDataString());
        info.pause().stop().destroy();
    }

    /** In a group, each member's Read reaches the sent message, whose info lists the members who read it. */
    @Test
    public void groupMessageInfoListsEachMembersRead() throws Exception {
        db.insertOrUpdateGroup(new GroupData(0, "g5550009", "Trip", "", "", "Bob,Carl", "5550002,5550003", "", "JOINED",
                "5550001", "0", "", DateUtil.currentGMTDateString(), false));
        // Subscribes the device to the group topic, so acknowledgements published there reach the
        // service.
        MqttClientService.subscribe(app, "Group/g5550009");
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(app,
                ChatScreenActivity.class).putExtra("contactNumber", "g5550009").putExtra("chatType", "CHAT_GROUP")).setup();
        ((EditText) chat.get().findViewById(R.id.et_message)).setText("hello group");
        chat.get().findViewById(R.id.btn_send).performClick();
        java.util.List<ChatData> sent = db.getChatsByContact("g5550009");
        // The last chat stored for the group is the one just sent, and its id is what the
        // acknowledgements name.
        long id = sent.get(sent.size() - 1).getMqttMessageId();
        for (String member : new String[]{"5550002", "5550003"}) {
            // The acknowledging member's number is part of the payload, so Bob's one client can
            // send a Read for each member.
            bob.publish("Group/g5550009", MethodHelper.prepareAcknowledgementJson("Message", "Read", "" + id, member, true,
                    "Group/g5550009", null).getBytes(), 1, false);
        }
        waitFor(() -> {
            String read = db.getChatByMqttId(id).getReadTime();
            // Read times build up as entries prefixed "<number>/", so the wait ends only when both
            // members appear.
            return read != null && read.contains("5550002/") && read.contains("5550003/");
        });
        ListView rows = chat.get().findViewById(R.id.chat_list);
        int last = rows.getAdapter().getCount() - 1;
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, last, last);
        shadowOf(chat.get()).clickMenuItem(R.id.action_info);
        Intent infoIntent = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(GroupMessageInfo.class.getName(), infoIntent.getComponent().getClassName());
        ActivityController<GroupMessageInfo> info = Robolectric.buildActivity(GroupMessageInfo.class, infoIntent).setup();
        // One row per member who read the message.
        assertEquals(2, ((RecyclerView) info.get().findViewById(R.id.rv_read)).getAdapter().getItemCount());
        info.pause().stop().destroy();
        chat.pause().stop().destroy();
    }

    private void ack(String messageId, String status) throws Exception {
        // Acknowledgements go to my own topic from 5550002, with the group flag false and ME as
        // the reply topic.
        bob.publish(ME, MethodHelper.prepareAcknowledgementJson("Message", status, messageId, "5550002", false, ME, null)
                .getBytes(), 1, false);
    }

    private JSONObject toBob(String message) throws Exception {
        // Polls Bob's inbox in 100 ms steps for up to 10 s, idling the main looper each pass so
        // queued main-thread work such as the send can run. Payloads without a matching "Message"
        // text are skipped, and a timeout throws an AssertionError.
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String next = bobInbox.poll(100, TimeUnit.MILLISECONDS);
            JSONObject json = next == null ? null : new JSONObject(next).optJSONObject("Message");
            if (json != null && message.equals(json.optString("message"))) return json;
        }
        throw new AssertionError("Bob got no " + message);
    }
}

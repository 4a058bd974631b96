/*
 * Runs the chat screen and the starred, priority and pinned list screens under Robolectric against
 * a local MQTT broker. A second Paho client, subscribed on the contact's topic, reads back every
 * JSON message the app publishes for the contact. setUp starts the broker, gets the database
 * helper, connects and subscribes that client, and then starts MqttClientService and polls until
 * it can publish. tearDown stops the service and the client. Each test sends a message, acts on it
 * through long-press menus, and then opens list screens and reads their first row after laying the
 * list out by hand.
 */
package com.galsano.letchat;

import static com.galsano.letchat.ChatScreenActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A message sent as priority, then starred and pinned in the chat screen, is found in the
 * starred, priority and pinned lists; the pin goes to the contact over MQTT (a second client stands
 * for Bob's phone), Bob's own pin comes back, and unpinning from the list tells Bob; without a
 * network the list unpins nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

    /**
     * ME is the topic the contact's client publishes to when it pins on its side; BOB is both that
     * client's id and the topic it listens on.
     */
    static final String ME = ChatScreenActivityTest.ME, BOB = ChatScreenActivityTest.BOB;

    private Context app;
    private UandMeDbHelper db;
    private ServiceController<MqttClientService> mqtt;
    private MqttClient bob;
    /**
     * The subscription callback fills this queue on the Paho thread, and toBob drains it on the
     * test thread. Nothing is cleared between steps, so each toBob call removes and skips
     * unrelated payloads until one matches.
     */
    private final BlockingQueue<String> bobInbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The broker has to be up before either client connects.
        Backend.broker();
        app = RuntimeEnvironment.getApplication();
        db = ChatScreenActivityTest.registeredWithBob(app);
        // In-memory persistence keeps the client's in-flight state out of files.
        bob = new MqttClient("tcp://127.0.0.1:1883", BOB, new MemoryPersistence());
        bob.connect();
        // Subscribes at QoS 1 and queues each payload decoded as UTF-8 text.
        bob.subscribe(BOB, 1, (topic, message) -> bobInbox.add(new String(message.getPayload(), "UTF-8")));
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Tries a one-byte PING publish up to 200 times, 50 ms apart (about 10 s), until publish
        // returns true. If it never does, the loop just ends and the test fails later in a toBob
        // timeout.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the app's service first, then disconnects and closes the contact's client, so the
        // next test's setUp connects fresh ones.
        mqtt.destroy();
        bob.disconnect();
        bob.close();
    }

    @Test
    public void starredPriorityAndPinnedMessagesAreListedAndUnpinnedOnBothSides() throws Exception {
        // These extras open a one-to-one chat with contact number 5550002. The same number
        // reappears as the pinner in the pin JSON sent back later.
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", "5550002")
                .putExtra("contactName", "Bob").putExtra("chatType", "CHAT_SINGLE");
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
        ChatScreenActivity screen = chat.get();
        // Priority is switched on before typing, so the send carries isPriority 1, which is
        // checked below.
        shadowOf(screen).clickMenuItem(R.id.action_priority);
        ((EditText) screen.findViewById(R.id.et_message)).setText("Meet at noon");
        screen.findViewById(R.id.btn_send).performClick();
        // Waits for a "Message" object whose message field is this text. Its messageId is the MQTT
        // id used to find the local row.
        JSONObject sent = toBob("Message", "message", "Meet at noon");
        assertEquals(1, sent.getInt("isPriority"));
        // The database id of this row is what every later pin check reads back.
        ChatData mine = db.getChatByMqttId(Long.parseLong(sent.getString("messageId")));

        ListView rows = screen.findViewById(R.id.chat_list);
        // The sent message is the last adapter row, so the long-press opens the context menu for
        // it.
        longPressLast(rows);
        shadowOf(screen).clickMenuItem(R.id.action_star);
        assertEquals(app.getString(R.string.message_starred), ShadowToast.getTextOfLatestToast());
        longPressLast(rows);
        shadowOf(screen).clickMenuItem(R.id.action_pin);
        // Waits for the "Pin" object about this message id. pinnedBy must be 5550001, which the
        // pinned list later shows as "Pinned by You".
        JSONObject pin = toBob("Pin", "messageId", sent.getString("messageId"));
        assertTrue(pin.getBoolean("isPin"));
        assertEquals("5550001", pin.getString("pinnedBy"));
        chat.pause().stop().destroy();

        // The same message must head the starred list because of the star, and the priority list
        // because of the isPriority flag.
        assertEquals("Meet at noon", lastMessageIn(Likedmessages.class));
        assertEquals("Meet at noon", lastMessageIn(Prioritymessages.class));

        ActivityController<Pinnedmessages> pinned = Robolectric.buildActivity(Pinnedmessages.class).setup();
        ListView list = pinned.get().findViewById(R.id.lv_msg_list);
        View row = firstRowOf(list);
        assertEquals("Meet at noon", text(row, R.id.tv_chatoverview_last_msg));
        assertEquals("Pinned by You", text(row, R.id.tv_pinnedby));

        // Unpinned from the list: Bob is told, the list is empty.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        pinned.get().findViewById(R.id.pinaction).performClick();
        // The first Pin payload was already taken off the queue, so the next Pin for the same id
        // is the unpin, and it must carry isPin false.
        assertFalse(toBob("Pin", "messageId", sent.getString("messageId")).getBoolean("isPin"));
        assertFalse(db.getChatById(mine.getId()).isPinned());
        // With the only pinned message gone, the list's empty view is shown.
        assertEquals(View.VISIBLE, pinned.get().findViewById(R.id.ll_nolikedmsgs).getVisibility());
        pinned.pause().stop().destroy();

        // Bob pins it on his phone: it comes back pinned by Bob.
        bob.publish(ME, MethodHelper.preparePinJson("CHAT_SINGLE", "5550002", "5550001", sent.getString("messageId"),
                "5550002", true).getBytes(), 1, false);
        // The pin arrives asynchronously through the service, so this polls the database until the
        // row reads as pinned.
        waitFor(() -> db.getChatById(mine.getId()).isPinned());
        // A new screen is built so its list is loaded from the updated database.
        pinned = Robolectric.buildActivity(Pinnedmessages.class).setup();
        list = pinned.get().findViewById(R.id.lv_msg_list);
        // This time pinnedBy was 5550002, the contact's number, so the row names the contact
        // instead of "You".
        assertEquals("Pinned by Bob", text(firstRowOf(list), R.id.tv_pinnedby));

        // Off the network the list unpins nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row = firstRowOf(list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        pinned.get().findViewById(R.id.pinaction).performClick();
        assertEquals(app.getString(R.string.plz_connect_to_working_internet), ShadowToast.getTextOfLatestToast());
        // The refused unpin leaves the row pinned in the database.
        assertTrue(db.getChatById(mine.getId()).isPinned());
        pinned.pause().stop().destroy();
    }

    @Test
    public void tappingAStarredMessageOpensItsChat() throws Exception {
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", "5550002")
                .putExtra("contactName", "Bob").putExtra("chatType", "CHAT_SINGLE");
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
        ChatScreenActivity screen = chat.get();
        ((EditText) screen.findViewById(R.id.et_message)).setText("See you there");
        screen.findViewById(R.id.btn_send).performClick();
        toBob("Message", "message", "See you there");
        longPressLast((ListView) screen.findViewById(R.id.chat_list));
        shadowOf(screen).clickMenuItem(R.id.action_star);
        chat.pause().stop().destroy();

        ActivityController<Likedmessages> starred = Robolectric.buildActivity(Likedmessages.class).setup();
        ListView list = starred.get().findViewById(R.id.lv_msg_list);
        View row = firstRowOf(list);
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(starred.get()).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        assertEquals(com.galsano.letchat.fragment.AppmainTabpager.class.getName(), next.getComponent().getClassName());
        assertEquals("5550002", next.getStringExtra("contactNumber"));
        starred.pause().stop().destroy();
    }

    /**
     * Opens the given list screen, reads only its first row's message text, and tears the screen
     * down. A list with another message above this one would fail the caller's check.
     */
    private String lastMessageIn(Class<? extends BaseActivity> list) {
        ActivityController<? extends BaseActivity> screen = Robolectric.buildActivity(list).setup();
        String msg = text(firstRowOf((ListView) screen.get().findViewById(R.id.lv_msg_list)), R.id.tv_chatoverview_last_msg);
        screen.pause().stop().destroy();
        return msg;
    }

    /**
     * Calls the long-click listener directly with a null view, using the last position as both
     * position and id. On an empty adapter, last would be -1.
     */
    private static void longPressLast(ListView rows) {
        int last = rows.getAdapter().getCount() - 1;
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, last, last);
    }

    private static View firstRowOf(ListView list) {
        // Runs tasks posted to the main thread, such as adapter loads, before layout, so the rows
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        // Raw ints act as MeasureSpecs with mode bits zero, which is UNSPECIFIED mode with sizes
        // 480 and 2000. The layout then creates child rows in a 480×2000 frame, and getChildAt(0)
        // returns null if the adapter is empty.
        list.measure(480, 2000);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        // Non-breaking spaces become plain spaces and the text is trimmed, so padded layout text
        // compares equal to the plain strings.
        return ((TextView) row.findViewById(id)).getText().toString().replace('\u00a0', ' ').trim();
    }

    /**
     * Loops for up to 10 s. Each round idles the main looper so the app's posted work can send,
     * then waits up to 100 ms for a payload. Payloads whose top-level object lacks the key, or
     * whose field differs, are dropped. For example, toBob("Pin","messageId","42") skips a
     * {"Message":{...}} payload and returns the object under "Pin" once its messageId is "42". On
     * timeout it throws an AssertionError naming what was expected.
     */
    private JSONObject toBob(String key, String field, String value) throws Exception {
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String next = bobInbox.poll(100, TimeUnit.MILLISECONDS);
            JSONObject json = next == null ? null : new JSONObject(next).optJSONObject(key);
            if (json != null && value.equals(json.optString(field))) return json;
        }
        throw new AssertionError("Bob got no " + key + " with " + field + " " + value);
    }
}

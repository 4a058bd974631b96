package com.galsano.letchat.broadcastchat;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.galsano.letchat.Backend;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.services.FTPConnectService;
import com.galsano.letchat.utils.PreferenceKeys;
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A text sent in a broadcast list's chat reaches each recipient on their own topic, as a one-to-one message
 * (its copy marked sent);
 * So does a document (uploaded first).
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastMessageTest {
    /**
     * Each id is "<device id>/<number>"; setUp splits ME so "350000000000011" becomes the imei and
     * "5550011" the master contact.
     */
    static final String ME = "350000000000011/5550011", BOB = "350000000000012/5550012", CARL = "350000000000013/5550013";

    private ServiceController<MqttClientService> mqtt;
    private MqttClient others;
    /**
     * The Paho callback thread adds {topic, UTF-8 payload} pairs, and the test thread polls them,
     * which a LinkedBlockingQueue allows without extra locking.
     */
    private final BlockingQueue<String[]> inbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        Backend.broker();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("device_id", 0).edit().putString("imei", ME.split("/")[0]).commit();
        // The master contact matches ME's number half, and the registered flag lets the app behave
        // as a signed-in user.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "5550011")
                .putBoolean(PreferenceKeys.IS_USER_REGISTERED_KEY, true).commit();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        db.insertProfile("5550011", ME.split("/")[0], "+1", "");
        // The app's broker address is the one the others client connects to below, so both sides
        // share the same topics.
        db.updateUrls("letchat", "127.0.0.1", "1883", Backend.URL + "/", Backend.URL + "/files/", Backend.URL + "/token", "");
        others = new MqttClient("tcp://127.0.0.1:1883", "others", new MemoryPersistence());
        others.connect();
        // The callback is set before subscribing, so no message published to BOB or CARL arrives
        // without a handler.
        others.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            public void connectionLost(Throwable cause) { }
            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage m) throws Exception {
                inbox.add(new String[]{topic, new String(m.getPayload(), "UTF-8")});
            }
            public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) { }
        });
        // Both topics use QoS 1.
        others.subscribe(new String[]{BOB, CARL}, new int[]{1, 1});
        // startCommand runs the service's start path directly in the test.
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Up to 200 tries 50 ms apart, about 10 s; the loop ends at the first publish that returns
        // true, or after the last try.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed before others disconnects and closes its client.
        mqtt.destroy();
        others.disconnect();
        others.close();
    }

    @Test
    public void broadcastTextReachesEachRecipient() throws Exception {
        // The same comma-joined ids serve as number, toUandMeId and bcUandMeId of the list.
        ActivityController<ChatScreenActivity> screen = listChat(BOB + "," + CARL);
        Map<String, JSONObject> got = send(screen, "Hello all");
        assertEquals("Hello all", got.get(BOB).getString("message"));
        assertEquals("Hello all", got.get(CARL).getString("message"));
        // The list's row carries the text as its last message.
        assertTrue(UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication()).getChatListOverview().stream().anyMatch(
                row -> "Recipients 2".equals(row.getContactName()) && "Hello all".equals(row.getLastUserMsg())));   // the list's own row
        // Bob's messageId is looked up as an MQTT id, and the copy stored for him must be SENT.
        assertEquals(com.galsano.letchat.enums.MessageStatus.SENT.toString(), UandMeApplication.getDBInstance(RuntimeEnvironment
                .getApplication()).getChatByMqttId(got.get(BOB).getLong("messageId")).getMessageStatus());   // Bob's copy, in his own chat
        screen.pause().stop().destroy();
    }

    /** The recipients' acknowledgements of their copies reach the list's message, whose info lists them. */
    @Test
    public void broadcastMessageInfoListsEachRecipientsRead() throws Exception {
        // CARL comes first here, so the recipient string differs from the one used in the first
        // test.
        ActivityController<ChatScreenActivity> screen = listChat(CARL + "," + BOB);   // a list of its own (the database outlives a test)
        Map<String, JSONObject> got = send(screen, "Hello info");
        // Each recipient's read acknowledgement is published to ME's topic with the messageId of
        // that recipient's own copy and their number as from.
        for (String[] who : new String[][]{{BOB, "5550012"}, {CARL, "5550013"}}) {
            others.publish(ME, new JSONObject().put("Acknowledgement", new JSONObject().put("status", "Read")
                    .put("messageId", got.get(who[0]).getString("messageId")).put("from", who[1])).toString().getBytes("UTF-8"), 1, false);
        }
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        // Each check idles the main looper and then reads the latest chat stored under the list's
        // recipient string until its read time names both numbers followed by "/".
        com.galsano.letchat.People.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<com.galsano.letchat.model.ChatData> sent = db.getChatsByContact(CARL + "," + BOB);
            String read = sent.get(sent.size() - 1).getReadTime();
            return read != null && read.contains("5550012/") && read.contains("5550013/");
        });
        // A long click on the last row selects the sent message; the action_info menu item then
        // starts the info screen.
        screen.get().onLongClickListen(((android.widget.ListView) screen.get().findViewById(R.id.chat_list)).getCount() - 1, null, true);
        shadowOf(screen.get()).clickMenuItem(R.id.action_info);
        Intent info = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(com.galsano.letchat.info.BroadcastMessageInfo.class.getName(), info.getComponent().getClassName());
        ActivityController<?> shown = Robolectric.buildActivity(com.galsano.letchat.info.BroadcastMessageInfo.class, info).setup();
        // Two rows in rv_read, one per recipient who read it.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) shown.get().findViewById(R.id.rv_read)).getAdapter().getItemCount());
        shown.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    /** A reply sent in a broadcast list's chat keeps the message it answers in each recipient's stored copy. */
    @Test
    public void broadcastReplyKeepsTheQuoteInEachCopy() throws Exception {
        ActivityController<ChatScreenActivity> screen = listChat(CARL + "," + BOB);   // the other list holds a document (its row needs the main screen)
        send(screen, "Hello quote");
        // The long click on "Hello quote" makes it the message the next send answers.
        screen.get().onLongClickListen(((android.widget.ListView) screen.get().findViewById(R.id.chat_list)).getCount() - 1, null, true);
        Map<String, JSONObject> got = send(screen, "An answer");
        // Bob's stored copy of the answer keeps the quoted text.
        assertEquals("Hello quote", UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication())
                .getChatByMqttId(got.get(BOB).getLong("messageId")).getReplyMesg());   // Bob's copy, in his own chat
        screen.pause().stop().destroy();
    }

    /**
     * The extras pass one recipient string for all three ids, a fixed name and the broadcast chat
     * type; setup() runs the activity through resume.
     */
    private ActivityController<ChatScreenActivity> listChat(String recipients) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatScreenActivity.class).putExtra("contactNumber", recipients)
                .putExtra("toUandMeId", recipients).putExtra("bcUandMeId", recipients).putExtra("contactName", "Recipients 2")
                .putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
        return Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
    }

    /** Sends the text in the list's chat: the copy each recipient's topic got (chats still Waiting from other tests go out again). */
    private Map<String, JSONObject> send(ActivityController<ChatScreenActivity> screen, String text) throws Exception {
        ((EditText) screen.get().findViewById(R.id.et_message)).setText(text);
        // Clicking send is expected to start an FTPConnectService intent, and the loop below
        // drains other started services until it finds one.
        screen.get().findViewById(R.id.btn_send).performClick();

        // If no such intent was started, send becomes null and the assertion below fails.
        Intent send = shadowOf(screen.get()).getNextStartedService();
        while (send != null && !FTPConnectService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(screen.get()).getNextStartedService();   // the services the app starts for itself
        }
        assertEquals(FTPConnectService.class.getName(), send.getComponent().getClassName());
        // Robolectric records started services without running them, so this intent is run here.
        Robolectric.buildService(FTPConnectService.class, send).create().startCommand(0, 1);
        Map<String, JSONObject> got = new HashMap<>();
        // Waits up to 10 s for two copies, idling the main looper and polling 100 ms each pass;
        // only Message objects whose text matches are kept, keyed by topic, so resent chats with
        // other texts are ignored.
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String[] next = inbox.poll(100, TimeUnit.MILLISECONDS);
            // Payloads without a Message object, such as acknowledgements, give null and are
            // skipped.
            JSONObject m = next == null ? null : new JSONObject(next[1]).optJSONObject("Message");
            if (m != null && text.equals(m.getString("message"))) got.put(next[0], m);
        }
        return got;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void broadcastDocumentReachesEachRecipient() throws Exception {
        Backend.up();
        Context app = RuntimeEnvironment.getApplication();
        // The file server is set to Backend.URL's files path so the upload goes to the local
        // backend.
        UandMeApplication.server = Backend.URL + "/files/";
        java.io.File pdf = new java.io.File(app.getExternalFilesDir(null), "plan.pdf");
        // A minimal PDF is written to the app's external files directory, where the document pick
        // below points.
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj<</Type/Page/MediaBox[0 0 60 80]>>endobj\n%%EOF".getBytes("UTF-8"));
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", BOB + "," + CARL)
                .putExtra("toUandMeId", BOB + "," + CARL).putExtra("bcUandMeId", BOB + "," + CARL).putExtra("contactName", "Recipients 2")
                .putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
        ActivityController<?> main = Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup();   // the media rows are built on it
        ActivityController<ChatScreenActivity> screen = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
        screen.get().onItemClick(null, null, 6, 0);                 // Attach > Document
        // The document picker the screen started is answered with RESULT_OK and the file's Uri.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pdf)));
        Map<String, String> got = new HashMap<>();
        long end = System.currentTimeMillis() + 30000;
        // Each pass of up to 30 s runs the upload or send service if one was started, then keeps
        // messages of type file by topic.
        while (got.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(screen.get()).getNextStartedService();   // the upload, then the copies
            if (started != null && (started.getComponent().getClassName().equals(FTPConnectService.class.getName())
                    || started.getComponent().getClassName().equals(com.galsano.letchat.services.AttachmentUploadService.class.getName()))) {
                // The class is loaded from the intent's component name, so the cast is unchecked.
                Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(started.getComponent().getClassName()),
                        started).create().startCommand(0, 1);
            }
            String[] next = inbox.poll(100, TimeUnit.MILLISECONDS);
            if (next != null && next[1].contains("\"Message\"")) {
                JSONObject m = new JSONObject(next[1]).getJSONObject("Message");
                if ("file".equals(m.getString("type"))) got.put(next[0], m.getString("message"));
            }
        }
        // The stored file name must end with "_plan.pdf", and the collected map is printed if it
        // does not.
        assertTrue(got.toString(), got.containsKey(BOB) && got.get(BOB).endsWith("_plan.pdf"));
        assertTrue(got.toString(), got.containsKey(CARL) && got.get(CARL).endsWith("_plan.pdf"));
        screen.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}

package com.galsano.letchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A text typed in the chat screen goes over mosquitto to the contact's topic, and the
 * contact's Delivered and Read acknowledgements and reply (a second MQTT client, standing for the
 * other phone) come back into the screen; an empty text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenActivityTest {

    /**
     * Each id joins a device id and a phone number with a slash. registeredWithBob stores the part
     * of ME before the slash as the imei. The whole BOB string is both the second client's MQTT id
     * and the topic it listens on, and the whole ME string is the topic it publishes to.
     */
    static final String ME = "350000000000001/5550001", BOB = "350000000000002/5550002";

    private Context app;
    private UandMeDbHelper db;
    /**
     * Reassigned in notificationReplyWhileMqttIsDownWaits after that test destroys it, so tearDown
     * destroys the controller that was started last.
     */
    private ServiceController<MqttClientService> mqtt;
    private MqttClient bob;
    /**
     * Written on the Paho callback thread and read on the test thread; the blocking queue lets
     * toBob wait up to 100 ms per poll for the next payload.
     */
    private final BlockingQueue<String> bobInbox = new LinkedBlockingQueue<>();

    /**
     * The order matters: the broker helper runs first, then the database is registered, then the
     * contact's client connects and subscribes before the app's service starts, so nothing the app
     * publishes to BOB is missed.
     */
    @Before
    public void setUp() throws Exception {
        Backend.broker();
        app = RuntimeEnvironment.getApplication();
        db = registeredWithBob(app);
        // MemoryPersistence keeps the client's QoS 1 in-flight state in memory, so nothing is
        // written to disk between tests.
        bob = new MqttClient("tcp://127.0.0.1:1883", BOB, new MemoryPersistence());
        bob.connect();
        // QoS 1 subscription; the topic argument is ignored because this client listens only on
        // BOB, and each payload is decoded as UTF-8 before it is queued.
        bob.subscribe(BOB, 1, (topic, message) -> bobInbox.add(new String(message.getPayload(), "UTF-8")));
        // Flags 0 and start id 1 stand for a plain first start of the service.
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Tries up to 200 times, 50 ms apart (about 10 seconds), until MqttClientService.publish
        // reports success, which the tests take to mean its client is connected. If it never
        // succeeds, setUp still returns and the later waits time out instead.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
    }

    @After
    public void tearDown() throws Exception {
        // Paho refuses to close a client that is still connected, so disconnect has to come before
        // close.
        mqtt.destroy();
        bob.disconnect();
        bob.close();
    }

    @Test
    public void textGoesToTheContactAndComesBackDeliveredReadAndAnswered() throws Exception {
        // Only the bare number is passed; the assertion below shows the activity resolving it to
        // the full BOB id through the contact stored by registeredWithBob.
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", "5550002")
                .putExtra("contactName", "Bob").putExtra("chatType", "CHAT_SINGLE");
        ActivityController<ChatScreenActivity> screen = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
        ChatScreenActivity activity = screen.get();
        // toUandMeId is static, so it outlives this activity; later tests that need no open chat
        // set it back to null themselves.
        assertEquals(BOB, ChatScreenActivity.toUandMeId);
        EditText text = activity.findViewById(R.id.et_message);

        // Row count before the blank send, so the check below can show that nothing was stored.
        int before = db.getChatsByContact(BOB).size();
        // Three spaces count as empty: the send is refused with the empty_message toast and no row
        // is written.
        text.setText("   ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, db.getChatsByContact(BOB).size());

        text.setText("Hello Bob");
        activity.findViewById(R.id.btn_send).performClick();
        // Waits up to 10 seconds for a payload whose "Message" object has message "Hello Bob"; any
        // other payloads taken on the way are dropped.
        JSONObject sent = toBob("Message", "message", "Hello Bob", 10);
        assertEquals("Hello Bob", sent.getString("message"));
        assertEquals(ME, sent.getString("from"));
        // messageId travels as a string holding a long, and the same value finds the local row, so
        // the sent payload and the stored row share one MQTT id.
        ChatData mine = db.getChatByMqttId(Long.parseLong(sent.getString("messageId")));
        assertEquals(MessageStatus.SENT.toString(), mine.getMessageStatus());
        // After a successful send the input field is emptied.
        assertEquals("", text.getText().toString());

        // Delivered and then Read; each status is awaited before the next is published, so both
        // stored transitions are seen in order.
        for (String status : new String[]{"Delivered", "Read"}) {
            // Builds the acknowledgement the contact's device would send and publishes it to the
            // ME topic at QoS 1, not retained.
            bob.publish(ME, MethodHelper.prepareAcknowledgementJson("Message", status, sent.getString("messageId"),
                    "5550002", false, ME, null).getBytes(), 1, false);
            waitFor(() -> status.equals(db.getChatById(mine.getId()).getMessageStatus()));
        }
        ListView list = activity.findViewById(R.id.chat_list);
        // The row's status icon is compared by the drawable resource it was made from; waitFor
        // keeps relaying out the last row until the list has reloaded.
        waitFor(() -> R.drawable.read == shadowOf(((ImageView) lastRowOf(list).findViewById(R.id.iv_msg_status))
                .getDrawable()).getCreatedFromResId());   // the open list shows it read once it has reloaded

        // Bob answers quoting it; the open screen shows it read and tells Bob.
        ChatData answer = new ChatData(System.currentTimeMillis(), ME, "Hi!", mine.getDate(), "CHAT_SINGLE", "text",
                0, 0, 0, 0, 0, "Sent", "", "", "", 0, 0, "", false);
        // The reply carries the MQTT id of the sent message; the last assertions check that the
        // app maps it to that message's local row id.
        answer.setReplyMqttId(mine.getMqttMessageId());
        answer.setReplyMesg("Hello Bob");
        // prepareJSON is given BOB as the sender, so the app files the answer under that contact's
        // chat.
        bob.publish(ME, MethodHelper.prepareJSON(BOB, answer).getBytes(), 1, false);
        waitFor(() -> db.getChatByMqttId(answer.getMqttMessageId()) != null);
        // Matches on messageId only, so the first acknowledgement for the answer is returned; the
        // assertion on its status further down requires that first one to be Read, because the
        // chat is open.
        JSONObject read = toBob("Acknowledgement", "messageId", "" + answer.getMqttMessageId(), 10);
        waitFor(() -> "Hi!".equals(((android.widget.TextView) lastRowOf(list).findViewById(R.id.tv_msg_text))
                .getText().toString()));   // it shows as a received row at the end of the open list
        assertEquals("Read", read.getString("status"));
        ChatData received = db.getChatByMqttId(answer.getMqttMessageId());
        assertTrue(received.isRead());
        // getReplyChatId holds the local row id of the quoted message, not its MQTT id.
        assertEquals(mine.getId(), received.getReplyChatId());
        // Runs the activity through pause, stop and destroy so it is not left running into later
        // tests.
        screen.pause().stop().destroy();
    }

    /** A message for a chat that is not open is notified; the notification's Reply answers it and marks it read. */
    @Test
    public void closedChatNotifiesAndTheNotificationReplyAnswers() throws Exception {
        // The date is left empty here and set on the next line from the current GMT time.
        ChatData hello = new ChatData(System.currentTimeMillis(), ME, "Are you there?", "", "CHAT_SINGLE", "text",
                0, 0, 0, 0, 0, "Sent", "", "", "", 0, 0, "", false);
        hello.setDate(com.galsano.letchat.utils.DateUtil.currentGMTDateString());
        bob.publish(ME, MethodHelper.prepareJSON(BOB, hello).getBytes(), 1, false);
        // No chat screen is built in this test, so the first acknowledgement must be Delivered
        // rather than Read.
        JSONObject delivered = toBob("Acknowledgement", "messageId", "" + hello.getMqttMessageId(), 10);
        assertEquals("Delivered", delivered.getString("status"));
        // A one-element array lets the lambda store the found notification, since it can only read
        // effectively final locals.
        android.app.Notification[] shown = new android.app.Notification[1];
        waitFor(() -> {
            for (android.app.Notification n : shadowOf(notifications()).getAllNotifications()) {
                // Only a notification that has at least one action and shows this text counts, so
                // actions[0] below exists.
                if (n.actions != null && n.actions.length > 0
                        && String.valueOf(shadowOf(n).getContentText()).contains("Are you there?")) shown[0] = n;
            }
            return shown[0] != null;
        });

        android.app.Notification.Action reply = shown[0].actions[0];
        Intent answer = new Intent();
        Bundle typed = new Bundle();
        // KEY_REPLY is the key under which the typed text is put into the results bundle for the
        // action's remote inputs.
        typed.putCharSequence("KEY_REPLY", "Yes!");
        // Puts the typed text into the intent in the form the action's RemoteInputs expect, as the
        // system does when a user types a reply.
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, typed);
        // The intent is merged into the action's PendingIntent as it fires, which carries the
        // reply to the app.
        reply.actionIntent.send(app, 0, answer);
        // Runs whatever the action queued on the main looper before the broker is read.
        shadowOf(Looper.getMainLooper()).idle();
        // toBob drops every payload that does not match, so this order also requires the Read
        // acknowledgement to reach the contact before the reply text does.
        assertNotNull(toBob("Acknowledgement", "status", "Read", 10));
        assertNotNull(toBob("Message", "message", "Yes!", 10));
        // Answering from the notification also marks the received message read in the database.
        assertTrue(db.getChatByMqttId(hello.getMqttMessageId()).isRead());
    }

    /** With the chat light set to None, the message's notification still goes away when tapped. */
    @Test
    public void notificationWithoutLightIsCancelledOnTap() throws Exception {
        // commit writes synchronously, so the preference is already stored when the incoming
        // message is handled.
        app.getSharedPreferences("shared_provider", Context.MODE_MULTI_PROCESS).edit().putString("m_light", "None").commit();
        ChatScreenActivity.toUandMeId = null;   // no chat screen left open by an earlier test
        ChatData hello = new ChatData(System.currentTimeMillis(), ME, "No light here", "", "CHAT_SINGLE", "text",
                0, 0, 0, 0, 0, "Sent", "", "", "", 0, 0, "", false);
        hello.setDate(com.galsano.letchat.utils.DateUtil.currentGMTDateString());
        bob.publish(ME, MethodHelper.prepareJSON(BOB, hello).getBytes(), 1, false);
        android.app.Notification[] shown = new android.app.Notification[1];
        waitFor(() -> {
            for (android.app.Notification n : shadowOf(notifications()).getAllNotifications()) {
                if (String.valueOf(shadowOf(n).getContentText()).contains("No light here")) shown[0] = n;
            }
            return shown[0] != null;
        });
        // FLAG_AUTO_CANCEL is set, so tapping the notification removes it even when no light is
        // configured.
        assertTrue((shown[0].flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0);
    }

    /** A notification reply made while MQTT is down (the network up) waits, and the next connect sends it. */
    @Test
    public void notificationReplyWhileMqttIsDownWaits() throws Exception {
        ChatScreenActivity.toUandMeId = null;   // no chat screen left open by an earlier test
        ChatData hello = new ChatData(System.currentTimeMillis(), ME, "Still there?", "", "CHAT_SINGLE", "text",
                0, 0, 0, 0, 0, "Sent", "", "", "", 0, 0, "", false);
        hello.setDate(com.galsano.letchat.utils.DateUtil.currentGMTDateString());
        bob.publish(ME, MethodHelper.prepareJSON(BOB, hello).getBytes(), 1, false);
        android.app.Notification[] shown = new android.app.Notification[1];
        waitFor(() -> {
            for (android.app.Notification n : shadowOf(notifications()).getAllNotifications()) {
                if (n.actions != null && n.actions.length > 0
                        && String.valueOf(shadowOf(n).getContentText()).contains("Still there?")) shown[0] = n;
            }
            return shown[0] != null;
        });
        // Stops the service while Robolectric still reports a network, so the reply below is made
        // with MQTT down.
        mqtt.destroy();

        android.app.Notification.Action reply = shown[0].actions[0];
        Intent answer = new Intent();
        Bundle typed = new Bundle();
        typed.putCharSequence("KEY_REPLY", "Back soon");
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, typed);
        reply.actionIntent.send(app, 0, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is the newest row for the contact, stored with status WAITING because nothing
        // could be published.
        List<ChatData> chats = db.getChatsByContact(BOB);
        ChatData waiting = chats.get(chats.size() - 1);
        assertEquals("Back soon", waiting.getMessage());
        assertEquals(MessageStatus.WAITING.toString(), waiting.getMessageStatus());

        // A new controller takes the field's place, so tearDown destroys this one; its start sends
        // the waiting row.
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        assertNotNull(toBob("Message", "message", "Back soon", 10));
        // Once the payload is out, the stored row moves from WAITING to SENT.
        waitFor(() -> MessageStatus.SENT.toString().equals(db.getChatById(waiting.getId()).getMessageStatus()));
    }

    /** A text typed without a network waits; the network coming back restarts MQTT, which sends it. */
    @Test
    public void networkBackSendsWhatWaited() throws Exception {
        // Gives the app an API address, with a trailing slash, before the network check runs.
        UandMeApplication.url = Backend.URL + "/";
        // Stores the installed versionName, so the receiver sees no version change;
        // upgradeFetchesTheConfigurationAgain stores a different one to trigger the update
        // service.
        MethodHelper.saveversion(app, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        // A null active network is how Robolectric reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Here the full BOB id is passed as contactNumber instead of the bare number.
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", BOB).putExtra("chatType", "CHAT_SINGLE");
        ChatScreenActivity activity = Robolectric.buildActivity(ChatScreenActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.et_message)).setText("sent later");
        activity.findViewById(R.id.btn_send).performClick();
        List<ChatData> chats = db.getChatsByContact(BOB);
        ChatData waiting = chats.get(chats.size() - 1);
        assertEquals(MessageStatus.WAITING.toString(), waiting.getMessageStatus());
        // A one-second wait that must come back empty: nothing was published while offline.
        assertEquals(null, toBob("Message", "message", "sent later", 1));

        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The receiver is called directly with a CONNECTIVITY_ACTION intent instead of through a
        // system broadcast.
        new com.galsano.letchat.broadcastreceivers.NetworkChangeReceiver().onReceive(app,
                new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = null;
        // getNextStartedService removes each recorded intent as it reads it, so other services
        // started on the way are skipped. It tries up to 100 times with a 50 ms sleep in the
        // loop's update step.
        for (int i = 0; i < 100 && (started == null || !MqttClientService.class.getName().equals(started.getComponent().getClassName())); i++, Thread.sleep(50)) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MqttClientService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services and does not run them, so the test delivers
        // the start itself, with start id 2 on the running controller.
        mqtt.startCommand(0, 2);
        assertNotNull(toBob("Message", "message", "sent later", 10));
        waitFor(() -> MessageStatus.SENT.toString().equals(db.getChatById(waiting.getId()).getMessageStatus()));
    }

    /** After an upgrade (another version stored, no API address) the network coming back fetches the configuration again. */
    @Test
    public void upgradeFetchesTheConfigurationAgain() throws Exception {
        Backend.up();
        // A stored version that differs from the installed one and a null URL are the two
        // conditions this test gives the receiver.
        MethodHelper.saveversion(app, "0.9");
        UandMeApplication.url = null;
        new com.galsano.letchat.broadcastreceivers.NetworkChangeReceiver().onReceive(app,
                new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = null;
        // Up to 400 tries at 50 ms (about 20 seconds), matching the service by the end of its
        // class name.
        for (int i = 0; i < 400 && (started == null || !started.getComponent().getClassName().endsWith("AppVersionUpdateService")); i++, Thread.sleep(50)) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs the recorded start of the update service with its own intent, because Robolectric
        // does not run it.
        Robolectric.buildService(com.galsano.letchat.services.AppVersionUpdateService.class, started).create().startCommand(0, 1);
        waitFor(() -> UandMeApplication.url != null);
        // The fetched address is the one the service saved in the database.
        assertEquals(db.getUrl(), UandMeApplication.url);
        // The stored version is brought up to the installed versionName.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, MethodHelper.getversion(app));
    }

    /** A client's poll message (over MQTT) shows its options; choosing one sends it and leaves only that one. */
    @Test
    public void pollOptionIsAnswered() throws Exception {
        Backend.up();
        // A CLIENT/ prefixed sender makes this a client chat rather than a contact's.
        String client = "CLIENT/7000100";
        // The current time in milliseconds serves as a unique MQTT message id.
        long mqttId = System.currentTimeMillis();
        // The payload nests everything under a Message key. The options field is split at commas,
        // so "Yes,No" gives two buttons, and clientName becomes the chat's name.
        bob.publish(ME, new JSONObject().put("Message", new JSONObject().put("messageId", "" + mqttId).put("from", client)
                .put("message", "Coming to the fair?").put("type", "text").put("chattype", "CHAT_CLIENT_MESSAGES")
                .put("clientName", "Fair").put("options", "Yes,No")).toString().getBytes("UTF-8"), 1, false);
        // Waits until the chat list overview has a row for this sender named after clientName.
        waitFor(() -> db.getChatListOverview().stream().anyMatch(row -> client.equals(row.getToID())
                && "Fair".equals(row.getContactName())));   // its chat list row
        long id = db.getChatByMqttId(mqttId).getId();
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", client)
                .putExtra("contactName", "Fair").putExtra("chatType", "CHAT_CLIENT_MESSAGES");
        ActivityController<ChatScreenActivity> screen = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
        ListView list = screen.get().findViewById(R.id.chat_list);
        // clientlayout holds one button per option, in the order they appear in the options
        // string.
        android.widget.LinearLayout options = lastRowOf(list).findViewById(R.id.clientlayout);
        assertEquals(2, options.getChildCount());
        assertEquals("No", ((android.widget.Button) options.getChildAt(1)).getText().toString());
        options.getChildAt(1).performClick();
        // The click stores the option's index as a string ("1" for No) and its text as the event
        // status.
        waitFor(() -> "1".equals(db.getChatById(id).getOptionClicked()));
        assertEquals("No", db.getChatById(id).getEventMesgStatus());
        screen.pause().stop().destroy();

        // The same intent, opened again: the layout now holds just the chosen option.
        screen = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();   // opened again: the answer alone
        options = lastRowOf((ListView) screen.get().findViewById(R.id.chat_list)).findViewById(R.id.clientlayout);
        assertEquals(1, options.getChildCount());
        assertEquals("No", ((android.widget.Button) options.getChildAt(0)).getText().toString());
        screen.pause().stop().destroy();
    }

    /** An option the server does not take is not kept as answered; the poll shows all its options again. */
    @Test
    public void pollOptionTheServerRefusesStaysOpen() throws Exception {
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port; backlog 0 means the default.
        com.sun.net.httpserver.HttpServer api = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(0), 0);
        api.createContext("/UpdateBroadcastOption", x -> {
            sent.add(new String(x.getRequestBody().readAllBytes(), "UTF-8"));
            // 503 with a length of -1 sends the refusal with no body.
            x.sendResponseHeaders(503, -1);
            x.close();
        });
        api.start();
        // Saved so the finally block can restore the API address for later tests.
        String backend = UandMeApplication.url;
        UandMeApplication.url = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
        try {
            String client = "CLIENT/7000102";
            long mqttId = System.currentTimeMillis();
            bob.publish(ME, new JSONObject().put("Message", new JSONObject().put("messageId", "" + mqttId).put("from", client)
                    .put("message", "Coming to the show?").put("type", "text").put("chattype", "CHAT_CLIENT_MESSAGES")
                    .put("clientName", "Show").put("options", "Yes,No")).toString().getBytes("UTF-8"), 1, false);
            waitFor(() -> db.getChatByMqttId(mqttId) != null);
            long id = db.getChatByMqttId(mqttId).getId();
            // The stored option before any click, to compare after the refusal.
            String clicked = db.getChatById(id).getOptionClicked();
            Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", client)
                    .putExtra("contactName", "Show").putExtra("chatType", "CHAT_CLIENT_MESSAGES");
            ActivityController<ChatScreenActivity> screen = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
            android.widget.LinearLayout options = lastRowOf((ListView) screen.get().findViewById(R.id.chat_list))
                    .findViewById(R.id.clientlayout);
            options.getChildAt(1).performClick();
            // Waits up to 10 seconds for the request body, which shows the click reached the
            // server.
            assertNotNull(sent.poll(10, TimeUnit.SECONDS));
            for (int i = 0; i < 20; i++) {   // the task's answer comes back to the main thread
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // After the refusal the stored option is the same as before the click.
            assertEquals(clicked, db.getChatById(id).getOptionClicked());
            screen.pause().stop().destroy();

            screen = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();   // opened again: both options
            options = lastRowOf((ListView) screen.get().findViewById(R.id.chat_list)).findViewById(R.id.clientlayout);
            // Reopening shows both options again because none was kept as answered.
            assertEquals(2, options.getChildCount());
            screen.pause().stop().destroy();
        } finally {
            api.stop(0);
            UandMeApplication.url = backend;
        }
    }

    /** Opening a client's chat reads its message: its notification goes and the backend hears it was read. */
    @Test
    public void readClientMessageLeavesNoNotificationAndIsReported() throws Exception {
        BlockingQueue<String> reported = new LinkedBlockingQueue<>();
        com.sun.net.httpserver.HttpServer api = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(0), 0);
        api.createContext("/UpdateClientMsgStatus", x -> {
            reported.add(new String(x.getRequestBody().readAllBytes(), "UTF-8"));
            // Status 200 with length 0 sends a body of unspecified length, which close ends at
            // once.
            x.sendResponseHeaders(200, 0);
            x.close();
        });
        api.start();
        String backend = UandMeApplication.url;
        UandMeApplication.url = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
        long mqttId = System.currentTimeMillis();
        bob.publish(ME, new JSONObject().put("Message", new JSONObject().put("messageId", "" + mqttId).put("from", "CLIENT/7000101")
                .put("message", "Open till 9").put("type", "text").put("chattype", "CHAT_CLIENT_MESSAGES")
                .put("clientName", "Shop")).toString().getBytes("UTF-8"), 1, false);
        // The notification id is the number after CLIENT/ in the sender, here 7000101.
        waitFor(() -> shadowOf(notifications()).getNotification(7000101) != null);
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", "CLIENT/7000101")
                .putExtra("contactName", "Shop").putExtra("chatType", "CHAT_CLIENT_MESSAGES");
        Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
        // Opening the chat clears every notification, including the one awaited above.
        assertEquals(0, shadowOf(notifications()).size());
        // Waits up to 10 seconds for the backend call made when the chat is opened.
        JSONObject read = new JSONObject(reported.poll(10, TimeUnit.SECONDS));
        // MessageId is the MQTT id as a string, and IsRead is the string "true", not a boolean.
        assertEquals("" + mqttId, read.getString("MessageId"));
        assertEquals("true", read.getString("IsRead"));
        api.stop(0);
        UandMeApplication.url = backend;
    }

    /** A phone-book contact who joined after the contact sync writes; the chat opened by the number shows it. */
    @Test
    public void contactWhoJoinedAfterTheSyncIsAnswerable() throws Exception {
        String cara = "350000000000009/5550009";
        // Unlike the contact in registeredWithBob, this one is stored with an empty field where
        // the full id goes, as before the contact joined.
        db.insertContact(new ContactData(0, "Cara", "5550009", "", "1", "", "", "", 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "15550009", "on", "on", "on", "on", "ANDROID", 0, "on"));
        ChatData hi = new ChatData(System.currentTimeMillis(), ME, "Hi, I joined", com.galsano.letchat.utils.DateUtil.currentGMTDateString(),
                "CHAT_SINGLE", "text", 0, 0, 0, 0, 0, "Sent", "", "", "", 0, 0, "", false);
        // prepareJSON is given Cara's full id as the sender, so it reaches ME as a message from
        // that id.
        bob.publish(ME, MethodHelper.prepareJSON(cara, hi).getBytes(), 1, false);
        waitFor(() -> db.getChatByMqttId(hi.getMqttMessageId()) != null);
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", "5550009").putExtra("chatType", "CHAT_SINGLE");
        ActivityController<ChatScreenActivity> screen = Robolectric.buildActivity(ChatScreenActivity.class, open).setup();
        // Opening by bare number now resolves to the full id taken from the received message.
        assertEquals(cara, ChatScreenActivity.toUandMeId);
        assertEquals("Hi, I joined", ((android.widget.TextView) lastRowOf((ListView) screen.get().findViewById(R.id.chat_list))
                .findViewById(R.id.tv_msg_text)).getText().toString());
        screen.pause().stop().destroy();
    }

    /** Bob's phone telling it came online and went off again marks him so (and when). */
    @Test
    public void presenceOfTheContactIsStored() throws Exception {
        // Each step's date ends in the status's length: 6 for online and 7 for offline, so the two
        // last-seen values differ.
        for (String status : new String[]{"online", "offline"}) {
            bob.publish(ME, new JSONObject().put("type", "OnlineStatus").put("status", status).put("fromID", BOB)
                    .put("date", "2026-12-17 07:00:0" + status.length()).toString().getBytes("UTF-8"), 1, false);
            boolean online = status.equals("online");
            // Waits until both the online flag and the last-seen value match the published status.
            waitFor(() -> db.isContactOnline(BOB) == online && ("2026-12-17 07:00:0" + status.length())
                    .equals(db.getContactByUandMeId(BOB).getLastSeen()));
        }
    }

    /**
     * The next payload on Bob's topic holding key with field = value, within the seconds given; others
     * (left over from earlier tests by the kept MQTT session) are passed over. Null when none came.
     */
    private JSONObject toBob(String key, String field, String value, int seconds) throws Exception {
        // 1000L keeps the arithmetic in long; the deadline is checked before each 100 ms poll.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();   // the app's broadcasts and posted work
            // Every payload taken here is consumed, so non-matching ones are lost to later calls.
            String next = bobInbox.poll(100, TimeUnit.MILLISECONDS);
            // optJSONObject gives null when the key is missing or not an object, and such payloads
            // are skipped.
            JSONObject json = next == null ? null : new JSONObject(next).optJSONObject(key);
            // optString gives an empty string when the field is missing, so that payload does not
            // match.
            if (json != null && value.equals(json.optString(field))) return json;
        }
        // Null only after the deadline passes with no matching payload.
        return null;
    }

    private android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private android.view.View lastRowOf(ListView list) {
        // Runs pending adapter updates first, so the rows reflect the latest data.
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView creates child rows only during layout. Measuring and laying it out at a fixed
        // 480 by 2000 gives it rows to return.
        list.measure(480, 2000);
        list.layout(0, 0, 480, 2000);
        // The last child is the last row laid out, which is the newest message only while the list
        // fits in the 2000 height.
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * Lets a check throw checked exceptions, as database and JSON reads do.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Up to 200 tries, 50 ms apart (about 10 seconds), idling the main looper before each; the
     * final assertion runs the check once more so a failure reads "timed out".
     */
    static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", check.ok());
    }

    /** This phone, registered as ME (the broker and the backend stand-in as its servers), with Bob in its contacts. */
    static UandMeDbHelper registeredWithBob(Context app) {
        // The imei preference holds the part of ME before the slash.
        app.getSharedPreferences("device_id", 0).edit().putString("imei", ME.split("/")[0]).commit();
        // MasterContact is this device's number; the flag makes the app treat the device as
        // registered.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "5550001")
                .putBoolean(PreferenceKeys.IS_USER_REGISTERED_KEY, true).commit();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // The profile pairs the number with the same device id and a +1 country code.
        db.insertProfile("5550001", ME.split("/")[0], "+1", "");
        // Broker host and port match the ones the contact's client uses; the API, files and token
        // addresses all sit under Backend.URL.
        db.updateUrls("letchat", "127.0.0.1", "1883", Backend.URL + "/", Backend.URL + "/files/", Backend.URL + "/token", "");
        // Stores the contact with the full BOB id, so bare number 5550002 resolves to it.
        db.insertContact(new ContactData(0, "Bob", "5550002", "", "1", "", "", BOB, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "15550002", "on", "on", "on", "on", "ANDROID", 0, "on"));
        return db;
    }
}

/*
 * Drives the receiving side of media delivery end to end. After Backend.up and Backend.broker, it
 * seeds a registered profile, the server URLs and one added contact into the database and
 * preferences, starts MqttClientService and waits until that service can publish. A second MQTT
 * client, using the contact's ID, uploads two files to the storage server and publishes two chat
 * messages to this device's topic. The test checks that the image lands in the media folder and
 * leaves the queue. The document has both auto-download flags off, so it must stay queued as
 * PENDING with no file written.
 */
package com.galsano.letchat.thread;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.PreferenceKeys;
import com.galsano.mqtt.letchat.MqttClientService;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The receiving phone: a media message arriving over MQTT is queued for download; an
 * image (auto-downloaded per the settings) comes from the storage server's CHAT_FILES into the
 * app's media folder, a document whose auto-download is off waits in the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadTest {

    /**
     * Each ID is an IMEI and a number joined by a slash. The part before the slash is stored as
     * this device's IMEI, and the whole string serves as the MQTT client ID and topic.
     */
    static final String ME = "350000000000001/5550001", BOB = "350000000000002/5550002";
    private ServiceController<MqttClientService> mqtt;
    private MqttClient bob;

    /** Bob's phone puts a file at the storage server as its upload does (multipart "userfile"). */
    private static void upload(String name, byte[] data) throws Exception {
        HttpPost post = new HttpPost(Backend.URL + "/files");
        post.setEntity(MultipartEntityBuilder.create()
                .addBinaryBody("userfile", data, ContentType.APPLICATION_OCTET_STREAM, name).build());
        // The response is not read; the file only has to be stored before the messages refer to it
        // by name.
        new DefaultHttpClient().execute(post);
    }

    /**
     * Both fields are checked for null because the test can fail before the service or the second
     * client exists.
     */
    @After
    public void tearDown() throws Exception {
        if (mqtt != null) mqtt.destroy();
        if (bob != null) {
            bob.disconnect();
            bob.close();
        }
    }

    @Test
    public void receivedImageDownloadsDocumentWaitsForItsSetting() throws Exception {
        Backend.up();
        Backend.broker();
        Context app = RuntimeEnvironment.getApplication();
        // ME.split("/")[0] gives "350000000000001", the same IMEI used for the profile row below.
        app.getSharedPreferences("device_id", 0).edit().putString("imei", ME.split("/")[0]).commit();
        // Both document flags are false, so a document is fetched neither on mobile data nor on
        // Wi-Fi; image settings are left at their defaults.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "5550001")
                .putBoolean(PreferenceKeys.IS_USER_REGISTERED_KEY, true)
                .putBoolean("autodown_doc_data", false).putBoolean("autodown_doc_wifi", false).commit();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        db.insertProfile("5550001", ME.split("/")[0], "+1", "");
        db.updateUrls("letchat", "127.0.0.1", "1883", Backend.URL + "/", Backend.URL + "/files/", Backend.URL + "/token", "");
        // The static field is set as well as the database row, so code reading either one points
        // at the local storage server.
        UandMeApplication.server = Backend.URL + "/files/";
        db.insertContact(new ContactData(0, "Bob", "5550002", "", "1", "", "", BOB, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "15550002", "on", "on", "on", "on", "ANDROID", 0, "on"));
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Polls publish up to 200 times, 50 ms apart (about 10 seconds), and stops at the first
        // true, so Bob's messages are not sent before the service can publish.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);

        byte[] picture = new byte[3000];
        // The bytes run 0 to 127, then -128 upward, wrapping every 256 values; the length of 3000
        // is what the downloaded file is checked against.
        for (int i = 0; i < picture.length; i++) picture[i] = (byte) i;
        upload("5550002_pic.jpg", picture);
        upload("5550002_notes.pdf", "%PDF-1.4 notes".getBytes("UTF-8"));
        bob = new MqttClient("tcp://127.0.0.1:1883", BOB, new MemoryPersistence());
        bob.connect();
        long now = System.currentTimeMillis();
        // The two MQTT message IDs differ by one millisecond, so getChatByMqttId can find each
        // chat on its own; the third column is the message type.
        String[][] sent = {{"" + now, "5550002_pic.jpg", "image"}, {"" + (now + 1), "5550002_notes.pdf", "file"}};
        for (String[] m : sent) {
            ChatData chat = new ChatData(Long.parseLong(m[0]), ME, m[1], "", "CHAT_SINGLE", m[2], 0, 0, 0, 0, 3000,
                    "Sent", "", "", "", 0, 0, "", false);
            // Published at QoS 1, not retained, to the topic named after this device's ID.
            bob.publish(ME, MethodHelper.prepareJSON(BOB, chat).getBytes(), 1, false);
        }

        final File image = new File(MethodHelper.getRootPath(app), "Media/Images/5550002_pic.jpg");
        // Completes only when the downloaded file has exactly the uploaded length.
        People.await(() -> image.length() == picture.length);
        ChatData pic = db.getChatByMqttId(now);
        People.await(() -> db.getQueueItem(pic.getId()) == null);   // done: off the queue
        assertFalse(db.getChatById(pic.getId()).isDownloading());

        // Waits for the second chat row to exist before reading it, because incoming messages are
        // stored asynchronously.
        People.await(() -> db.getChatByMqttId(now + 1) != null);
        ChatData notes = db.getChatByMqttId(now + 1);
        assertEquals(QueueItemStatus.PENDING, db.getQueueItem(notes.getId()).getStatus());
        assertFalse(new File(MethodHelper.getRootPath(app), "Media/Documents/5550002_notes.pdf").exists());
        assertTrue(db.isInUploadDownloadQueue(notes.getId(), QueueItemStatus.PENDING));
    }
}

/*
 * Exercises the ways the chat's attachment panel sends media, and how received media shows,
 * against a local HTTP backend and MQTT broker started in setUp. setUp stores the device id,
 * profile, server urls and the contact BOB in the local database. It also connects a second MQTT
 * client subscribed to BOB's topic, whose messages land in bobInbox, and starts the app's
 * MqttClientService. Most tests open the chat through chat(), pick an Attach entry by its position
 * in onItemClick, and drive the picker screens by hand through their started intents and results.
 * They then run the upload service with uploads and wait in toBob for the published message of the
 * expected type. Every screen built goes into opened, so tearDown can close them before the
 * service, the client and FileProvider's cache are reset.
 */
package com.galsano.letchat.attachments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.SharedFilesContent;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.host.PhoneHost;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.ImageData;
import com.galsano.letchat.model.ImageDataList;
import com.galsano.letchat.services.AttachmentUploadService;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's attachment panel (Attach): photos ticked in the recent photos panel, a song of the
 * phone, a contact card (and a received one opened), the phone's position, and a received image
 * forwarded from the viewer and a picture shared in to a broadcast list, uploaded; each reaches the contact's topic (a second MQTT client stands for Bob's phone); a sent
 * document in the contact's files, opened; a received document's download progress on its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachTest {

    /**
     * Each id joins a device part and a phone number with a slash. ME's device part is stored as
     * the imei and its number as the master contact. The whole strings serve as the MQTT client
     * ids and topics.
     */
    static final String ME = "350000000000001/5550001", BOB = "350000000000004/5550004";
    private Context app;
    private UandMeDbHelper db;
    /**
     * Started in setUp and destroyed in tearDown, one service per test.
     */
    private ServiceController<MqttClientService> mqtt;
    private MqttClient bob;
    /**
     * Filled on the MQTT client's callback thread and drained by toBob on the test thread, so it
     * must be a thread-safe queue; each test instance gets a new one.
     */
    private final BlockingQueue<String> bobInbox = new LinkedBlockingQueue<>();
    /**
     * Every controller a test builds, closed in tearDown in the order it was added.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.up();
        Backend.broker();
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the device id, the master contact and the registration
        // flag are saved before any screen or service reads them.
        app.getSharedPreferences("device_id", 0).edit().putString("imei", ME.split("/")[0]).commit();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "5550001")
                .putBoolean(PreferenceKeys.IS_USER_REGISTERED_KEY, true).commit();
        db = UandMeApplication.getDBInstance(app);
        // The user's profile row, from the number after the slash in ME and the device part before
        // it.
        db.insertProfile("5550001", ME.split("/")[0], "+1", "");
        // Points the app's MQTT host and port at the local broker, and its upload, file and token
        // urls at the test backend; the static server field below gets the same file url.
        db.updateUrls("letchat", "127.0.0.1", "1883", Backend.URL + "/", Backend.URL + "/files/", Backend.URL + "/token", "");
        UandMeApplication.server = Backend.URL + "/files/";
        com.galsano.letchat.utils.Util.setupUandMeDirectory(app);
        // BOB as an added contact, so the chat, the forward list and reply rows can name him.
        db.insertContact(new ContactData(0, "Bob", "5550004", "", "1", "", "", BOB, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "15550004", "on", "on", "on", "on", "ANDROID", 0, "on"));
        // A second client using BOB's id stands for the contact's phone; MemoryPersistence keeps
        // its in-flight state out of files.
        bob = new MqttClient("tcp://127.0.0.1:1883", BOB, new MemoryPersistence());
        bob.connect();
        // QoS 1 subscription to BOB's own topic; each payload is decoded as UTF-8 and queued.
        bob.subscribe(BOB, 1, (topic, message) -> bobInbox.add(new String(message.getPayload(), "UTF-8")));
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1; the loop below
        // waits for the service's connection.
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Publish returns false until the service's client is connected; the loop makes up to 200
        // tries 50 ms apart, about 10 s.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        People.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Closes screens in the order they were opened. A screen that cannot go through pause,
        // stop and destroy again throws; it is skipped so the rest still close.
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished by the app itself
            }
        }
        // The service and the second client are shut before the next test connects new ones with
        // the same client ids.
        mqtt.destroy();
        bob.disconnect();
        bob.close();
        // FileProvider keeps the folders it maps in a static cache, and each test has folders of its own.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so access is opened by reflection before its map is cleared in place.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The main screen (the media rows are built on it), then the chat with Bob. */
    private ChatScreenActivity chat() {
        // Kept in opened along with the chat, so tearDown closes both.
        opened.add(Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup());
        // The extras pick the single chat with the stored contact's number and name.
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class,
                new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", "5550004")
                        .putExtra("contactName", "Bob").putExtra("chatType", "CHAT_SINGLE")).setup();
        opened.add(chat);
        return chat.get();
    }

    private static void idle() {
        // Robolectric queues posted main-thread work until the test lets it run. idle runs
        // everything due now, so callers use it after clicks and between polls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that shows the text (or has it as description). */
    private static View find(View root, String text) {
        // Searches depth-first, children in index order, and returns the first match. A TextView
        // matches on its text, and any view matches on its content description; String.valueOf
        // keeps a missing description from throwing.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A finger on the view: the nearest view that takes taps gets it. */
    private static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // The loop above climbs to the nearest clickable ancestor, as a touch would reach it. The
        // click's listener runs, and idle then runs what the listener posted.
        v.performClick();
        idle();
    }

    /** The next message the chat published to Bob, of that type. */
    private JSONObject toBob(String type) throws Exception {
        // Polls up to 600 times for 100 ms, about a minute, idling the main looper between polls
        // so work the app posts there can publish. Payloads not starting with {"Message" are
        // skipped without parsing. Messages of other types are dropped from the queue, so a later
        // call never sees them.
        for (int i = 0; i < 600; i++) {
            idle();
            String payload = bobInbox.poll(100, TimeUnit.MILLISECONDS);
            if (payload != null && payload.startsWith("{\"Message\"") && new JSONObject(payload).getJSONObject("Message").getString("type").equals(type)) {
                return new JSONObject(payload).getJSONObject("Message");
            }
        }
        throw new AssertionError("Bob got no " + type);
    }

    /** The upload service the chat started runs (it stores, uploads and publishes the file). */
    private void uploads(ChatScreenActivity chat) {
        // Robolectric records started services without running them. This takes intents off the
        // chat's queue, dropping the others, until it finds AttachmentUploadService, then creates
        // and starts that service by hand.
        Intent send = shadowOf(chat).getNextStartedService();
        while (!AttachmentUploadService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(chat).getNextStartedService();
        }
        Robolectric.buildService(AttachmentUploadService.class, send).create().startCommand(0, 1);
    }

    @Test
    public void contactCardGoesOutAndAReceivedCardOpens() throws Exception {
        People.inPhoneBook("5550077", "Carol Diaz");
        // Granted before the chat is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ChatScreenActivity chat = chat();
        // The position passed to onItemClick picks the Attach entry: in these tests 0 is gallery,
        // 1 camera, 2 video, 3 audio, 4 location, 5 contact, 6 document and 8 web images.
        chat.onItemClick(null, null, 5, 0);                        // Attach > Contact
        idle();
        final View picker = chat.findViewById(R.id.attach_container);
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) picker.findViewById(R.id.rv_contact_list);
        People.await(() -> {
            idle();                                                      // the phone book, read in the background
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);    // the contact added last (other tests add theirs)
        View root = chat.getWindow().getDecorView();
        // An exact 480 by 800 layout makes the RecyclerView create its rows; without it there are
        // no child views for find to reach.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // find hits the name's TextView, and tap climbs to its clickable row.
        tap(find(picker, "Carol Diaz"));
        // The row opens Namecard for a result; the test builds Namecard from that intent and later
        // hands its result back to the chat.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Namecard.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<Namecard> card = Robolectric.buildActivity(Namecard.class, asked.intent).setup();
        opened.add(card);
        assertEquals("Carol Diaz", ((TextView) card.get().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5550077", ((TextView) card.get().findViewById(R.id.tv_mobile)).getText().toString());
        card.get().findViewById(R.id.send).performClick();
        // receiveResult calls the chat's onActivityResult with the request's intent and the card's
        // result, which makes the chat publish the card to BOB.
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(card.get()).getResultIntent());
        JSONObject sent = toBob("namecard");
        // The card travels as Base64 of the vCard in the file field; once decoded it must hold the
        // name and the number.
        String vcard = new String(android.util.Base64.decode(sent.getString("file"), android.util.Base64.DEFAULT), "UTF-8");
        assertTrue(sent.toString(), vcard.contains("FN:Carol Diaz") && vcard.contains("5550077"));

        // Bob's card (its vCard in Base64) is kept as a file that the card screen opens for saving.
        String dan = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Dan Ray\r\nTEL:5550088\r\nEND:VCARD\r\n";
        // A message as the second client would publish it: file carries the vCard, and message
        // holds a path from the sender's side.
        JSONObject message = new JSONObject().put("messageId", "4242").put("from", BOB).put("to", ME).put("type", "namecard")
                .put("chattype", "CHAT_SINGLE").put("message", "/sdcard/LetChat/Media/Namecard/Sent/1_namecard.vcf")
                .put("file", android.util.Base64.encodeToString(dan.getBytes("UTF-8"), android.util.Base64.DEFAULT));
        // Sent with QoS 1, not retained, to ME's topic, where the app's service is subscribed.
        bob.publish(ME, new JSONObject().put("Message", message).toString().getBytes("UTF-8"), 1, false);
        ChatData got = null;
        // Up to 100 waits of 50 ms, 5 s in all, for the service to store the chat under its MQTT
        // message id.
        for (int i = 0; i < 100 && (got = db.getChatByMqttId(4242)) == null; i++) Thread.sleep(50);
        assertNotNull(got);
        // The stored message is a local path, and the file there holds the received vCard byte for
        // byte.
        assertEquals(dan, new String(Files.readAllBytes(new File(got.getMessage()).toPath()), "UTF-8"));
        // storage_path points the card screen at that stored file.
        ActivityController<Namecard> received = Robolectric.buildActivity(Namecard.class, new Intent(app, Namecard.class)
                .putExtra("storage_path", got.getMessage()).putExtra("import", true)).setup();
        opened.add(received);
        assertEquals("Dan Ray", ((TextView) received.get().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5550088", ((TextView) received.get().findViewById(R.id.tv_mobile)).getText().toString());
    }

    @Test
    public void phonesPositionGoesOutAsALocation() throws Exception {
        ChatScreenActivity chat = chat();
        chat.onItemClick(null, null, 4, 0);                        // Attach > Location, the position not known
        idle();
        // With no last known position, the chat shows the no-location alert.
        assertEquals(app.getString(R.string.nolocation),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_msg)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Back leaves the picker before any position exists.
        chat.onBackPressed();

        // The network provider now reports a fix, so the second try finds a position.
        phoneAt(52.52, 13.405);
        chat.onItemClick(null, null, 4, 0);
        idle();
        // Tapping the place name sends the position.
        tap(chat.findViewById(R.id.tv_location_name));
        // The message field is itself a JSON string, parsed again to read locationobject.
        JSONObject place = new JSONObject(toBob("location").getString("message")).getJSONObject("locationobject");
        // Coordinates are compared to within 1e-9.
        assertEquals(52.52, place.getDouble("lati"), 1e-9);
        assertEquals(13.405, place.getDouble("longi"), 1e-9);
    }

    @Test
    public void nearbyPlacesComeWithinTheChosenRadiusNearestFirst() throws Exception {
        phoneAt(52.52, 13.405);
        ChatScreenActivity chat = chat();
        chat.onItemClick(null, null, 4, 0);                        // Attach > Location: the places within 100 m
        idle();
        View picker = chat.findViewById(R.id.attach_container);
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) picker.findViewById(R.id.listview);
        // The first search, at the starting radius, returns one place.
        People.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        android.widget.SeekBar radius = (android.widget.SeekBar) picker.findViewById(R.id.seekBar1);
        radius.setProgress(50);                                    // 550 m
        // setProgress fires only the progress callback, so the stop-tracking callback that runs
        // the new search is called by hand.
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        // The wider search returns nine places.
        People.await(() -> list.getAdapter().getItemCount() == 9);
        android.support.v7.widget.RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        // A holder is bound by hand at position 0, which must be the nearest place.
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("Spreeside Hotel", ((TextView) first.itemView.findViewById(R.id.location_name)).getText().toString());
    }

    @Test
    public void doneWithNoPlaceNearbySendsNothing() throws Exception {
        phoneAt(52.3906, 13.0645);                                 // Potsdam: no place within 100 m
        ChatScreenActivity chat = chat();
        chat.onItemClick(null, null, 4, 0);
        idle();
        final View picker = chat.findViewById(R.id.attach_container);
        // Waits until the loading text becomes the no-results text, which shows that the search
        // has finished empty.
        People.await(() -> {
            idle();
            return app.getString(R.string.noresults).equals(((TextView) picker.findViewById(R.id.tv_loading)).getText().toString());
        });
        // Done is pressed with no place chosen.
        tap(picker.findViewById(R.id.done_btn));
        assertNotNull(chat.findViewById(R.id.listview));           // the picker stays open
    }

    @Test
    public void songOfThePhoneGoesOutAsAudio() throws Exception {
        File song = new File(app.getExternalFilesDir(null), "song.mp3");
        // The file is 3000 zero bytes, registered with its MIME type in the test media store so
        // the audio picker can list it.
        Files.write(song.toPath(), new byte[3000]);
        PhoneHost.Media.put(song, "audio/mpeg");
        File other = new File(app.getExternalFilesDir(null), "tabla.mp3");
        Files.write(other.toPath(), new byte[3000]);
        PhoneHost.Media.put(other, "audio/mpeg");                  // bound after it: the tapped row's song goes, not this
        ChatScreenActivity chat = chat();
        chat.onItemClick(null, null, 3, 0);                        // Attach > Audio
        idle();
        // The row is found by its title, song.
        tap(find(chat.findViewById(R.id.attach_container), "song"));
        // A dialog asks for confirmation; ok_forward confirms the send.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_forward));
        uploads(chat);
        // The published name ends with _song.mp3, so the sent file keeps its name after a prefix.
        assertTrue(toBob("audio").getString("message").endsWith("_song.mp3"));
    }

    @Test
    public void webImageSearchedAndTickedGoesOut() throws Exception {
        ChatScreenActivity chat = chat();
        chat.onItemClick(null, null, 8, 0);                        // Attach > Web images: the gallery's WEB page
        // The chat asks GalleryTabs for a result; the test builds GalleryTabs from that intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        ActivityController<GalleryTabs> tabs = Robolectric.buildActivity(GalleryTabs.class, asked.intent).setup();
        opened.add(tabs);
        ((android.support.v4.view.ViewPager) tabs.get().findViewById(R.id.pager)).setCurrentItem(3, false);
        // Page 3 is the web page; idle lets its fragment attach.
        idle();
        // The options menu is rebuilt and idled before the static search field is read.
        tabs.get().invalidateOptionsMenu();
        idle();
        com.galsano.letchat.attachments.imagesearch.SearchActivity web = null;
        // Finds the web page fragment among those the pager attached.
        for (android.support.v4.app.Fragment f : tabs.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.galsano.letchat.attachments.imagesearch.SearchActivity) web = (com.galsano.letchat.attachments.imagesearch.SearchActivity) f;
        }
        android.widget.EditText field = com.galsano.letchat.attachments.imagesearch.SearchActivity.ed_search;
        field.setText("cat");
        // onEditorAction with IME_ACTION_DONE runs the search as the keyboard's done key would.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        final android.widget.GridView grid = (android.widget.GridView) web.getView().findViewById(R.id.gvImages);
        People.await(() -> {
            idle();
            return grid.getAdapter().getCount() > 0;
        });
        // One more idle, so the grid's first child is laid out.
        idle();
        View first = grid.getChildAt(0);
        assertTrue("a result shows", first.getHeight() > 0);
        first.findViewById(R.id.crl_googlesearch_image).performClick();
        // action_ok returns the ticked result as the gallery's result.
        shadowOf(tabs.get()).clickMenuItem(R.id.action_ok);
        Intent chosen = shadowOf(tabs.get()).getResultIntent();
        assertEquals("googleimages", chosen.getStringExtra("googleimages"));
        // The result goes back to the chat, which then starts the upload service.
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, chosen);
        uploads(chat);
        toBob("image");
    }

    @Test
    public void receivedImageForwardedFromTheViewerGoesOut() throws Exception {
        // Three bytes under the root's Media/Images folder stand for a received image.
        File pic = new File(com.galsano.letchat.utils.MethodHelper.getRootPath(app), "Media/Images/5550004_pic.png");
        pic.getParentFile().mkdirs();
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        // A received image row from BOB pointing at that file; the returned row id serves as both
        // msgId and chatId for the viewer.
        long id = db.insertChat(new ChatData(System.currentTimeMillis(), BOB, pic.getName(), com.galsano.letchat.utils.DateUtil.currentGMTDateString(),
                "CHAT_SINGLE", "image", 0, 0, 0, 0, 3, "Received", "", "", "", 0, 0, "", false));
        // The main screen and the chat stay open behind the viewer.
        chat();
        ActivityController<MediaViewer> viewer = Robolectric.buildActivity(MediaViewer.class, new Intent(app, MediaViewer.class)
                .putExtra("msgId", "" + id).putExtra("chatId", "" + id).putExtra("mediaType", "image").putExtra("chatType", "CHAT_SINGLE")).setup();
        opened.add(viewer);
        // add_fwd starts the forward picker, which is built next from that intent.
        shadowOf(viewer.get()).clickMenuItem(R.id.add_fwd);
        ActivityController<com.galsano.letchat.ForwardTabPager> forward = Robolectric.buildActivity(com.galsano.letchat.ForwardTabPager.class,
                shadowOf(viewer.get()).getNextStartedActivity()).setup();
        opened.add(forward);
        View root = forward.get().getWindow().getDecorView();
        // An exact 480 by 1600 layout gives the forward list its rows for find.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        View fab = forward.get().findViewById(R.id.fab);
        // The first tap ticks the contact.
        tap(find(forward.get().findViewById(R.id.forward_list), "Bob"));
        tap(find(forward.get().findViewById(R.id.forward_list), "Bob"));   // ticked off again: no next button
        assertEquals(View.GONE, fab.getVisibility());
        // Ticked again, so the next button shows.
        tap(find(forward.get().findViewById(R.id.forward_list), "Bob"));
        // After the tap, the wait calls toBob until an image message names this file, dropping
        // other messages; toBob fails the test if none comes in time.
        tap(fab);
        while (!pic.getName().equals(toBob("image").getString("message"))) ;   // (an earlier test's image may come first)
    }

    @Test
    public void pictureSharedInToABroadcastListIsUploadedAndGoesOut() throws Exception {
        // A second contact, so the broadcast list has two recipients.
        String carl = "350000000000005/5550005";
        db.insertContact(new ContactData(0, "Carl", "5550005", "", "1", "", "", carl, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "15550005", "on", "on", "on", "on", "ANDROID", 0, "on"));
        // A broadcast chat to both contacts, labelled Recipients 2, the label the share list shows
        // for it.
        db.insertChat(new ChatData(System.currentTimeMillis(), BOB + "," + carl, "Hello all", com.galsano.letchat.utils.DateUtil.currentGMTDateString(),
                "CHAT_BROADCAST", "text", 1, 1, 0, 0, 0, "Sent", "Recipients 2", BOB + "," + carl, "", 0, 0, "", false));
        File pic = new File(app.getExternalFilesDir(null), "garden.png");
        // An 8 by 8 PNG, so the shared file is a decodable image rather than raw bytes.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // ACTION_SEND with a file stream opens the forward picker as sharing from another app
        // would.
        ActivityController<com.galsano.letchat.ForwardTabPager> share = Robolectric.buildActivity(com.galsano.letchat.ForwardTabPager.class,
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(pic))).setup();
        opened.add(share);
        View root = share.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        // Picks the broadcast list.
        tap(find(share.get().findViewById(R.id.forward_list), "Recipients 2"));
        // The next button sends to the ticked list.
        tap(share.get().findViewById(R.id.fab));
        while (!pic.getName().equals(toBob("image").getString("message"))) ;
        // HTTP 200 for CHAT_FILES under the file's own name shows that the upload reached the
        // backend.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(Backend.URL + "/files/CHAT_FILES/" + pic.getName()).openConnection()).getResponseCode());
    }

    @Test
    public void photoTickedInThePanelGoesOutWithSend() throws Exception {
        // A 40 by 30 PNG registered as image/png, so the recent photos panel can list it.
        File photo = new File(app.getExternalFilesDir(null), "beach.png");
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
        PhoneHost.Media.put(photo, "image/png");
        ChatScreenActivity chat = chat();
        chat.onItemClick(null, null, 0, 0);                        // Attach > Gallery: the recent photos
        idle();
        tap(((ViewGroup) chat.findViewById(R.id.photogallery_gridview)).getChildAt(1));   // the newest photo (0: More)
        // Send takes the ticked photo.
        tap(chat.findViewById(R.id.btn_send));
        uploads(chat);
        // The published name keeps the .png extension.
        assertTrue(toBob("image").getString("message").endsWith(".png"));
    }

    /** Attach > Camera: the camera app writes the photo where the chat asks (EXTRA_OUTPUT), else it hands back only a thumbnail. */
    @Test
    public void photoTakenWithTheCameraGoesOut() throws Exception {
        ChatScreenActivity chat = chat();
        chat.onItemClick(null, null, 1, 0);                        // Attach > Camera
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        // The test plays the camera app. With an EXTRA_OUTPUT uri it writes a 40 by 30 JPEG there
        // through the content resolver; without one it returns the bitmap as the data extra.
        android.net.Uri out = asked.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        if (out != null) {
            try (java.io.OutputStream os = app.getContentResolver().openOutputStream(out)) {
                shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
            }
        }
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, out != null ? new Intent() : new Intent().putExtra("data", shot));
        uploads(chat);
        // Either way, the sent name ends with _IMG.jpg.
        assertTrue(toBob("image").getString("message").endsWith("_IMG.jpg"));
    }

    /** Ticked photos held in an ImageDataList go into a bundle as a serializable extra and come out whole. */
    @Test
    public void tickedPhotosTravelAsASerializableExtra() {
        ImageData photo = new ImageData();
        photo.setPath("/storage/DCIM/beach.png");
        ImageDataList photos = new ImageDataList();
        photos.setImagedata(new ArrayList<>(java.util.Collections.singletonList(photo)));
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("photos", photos);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back forces real serialization, which a
        // plain Bundle get would skip; the test class's loader lets the model classes be found.
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.os.Bundle read = parcel.readBundle(getClass().getClassLoader());
        // Recycled once the bundle has been read.
        parcel.recycle();
        assertEquals("/storage/DCIM/beach.png", ((ImageDataList) read.getSerializable("photos")).getImagedata().get(0).getPath());
    }

    /** The chat's screen laid out as on the phone (its list shows its rows). */
    private static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Exact measure specs of 480 by 1600 give every screen the same size, so lists create
        // their child rows; idle then runs what the layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        idle();
    }

    /** The chat's row of that message, scrolled into view (null: not listed). */
    private static View row(ChatScreenActivity chat, long mqttId) {
        layout(chat);
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.chat_list);
        // Scans the adapter for a Row whose chat data has that MQTT id. setSelection scrolls the
        // Row into view, and a second layout creates its child, found at position minus the first
        // visible one. Returns null while the message is not listed, so callers can poll.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof com.galsano.letchat.adapter.Row && ((com.galsano.letchat.adapter.Row) item).getChatData() != null
                    && ((com.galsano.letchat.adapter.Row) item).getChatData().getMqttMessageId() == mqttId) {
                list.setSelection(p);
                layout(chat);
                return list.getChildAt(p - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    @Test
    public void videoOfTheGalleryIsCompressedAndGoesOut() throws Exception {
        // PhoneHost.playable supplies the media info that the media player shadow needs for these
        // fake files.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(PhoneHost::playable);
        File clip = new File(app.getExternalFilesDir(null), "trip.mp4");
        Files.write(clip.toPath(), new byte[11 * 1024 * 1024]);       // over 10 MB: compressed before Send shows
        PhoneHost.Media.put(clip, "video/mp4");
        ChatScreenActivity chat = chat();
        chat.onItemClick(null, null, 2, 0);                        // Attach > Video: the gallery, its VIDEOS page
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        ActivityController<GalleryTabs> tabs = Robolectric.buildActivity(GalleryTabs.class, gallery.intent).setup();
        opened.add(tabs);
        ((android.support.v4.view.ViewPager) tabs.get().findViewById(R.id.pager)).setCurrentItem(1, false);
        // Finds the videos page fragment after the pager has switched to page 1.
        VideosGallery videos = null;
        for (android.support.v4.app.Fragment f : tabs.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof VideosGallery) videos = (VideosGallery) f;
        }
        final android.support.v7.widget.RecyclerView buckets = (android.support.v7.widget.RecyclerView) videos.getView().findViewById(R.id.grid_gallery);
        // Lays out and idles until the folder grid shows a child.
        People.await(() -> {
            layout(tabs.get());
            return buckets.getChildCount() > 0;
        });
        tap(buckets.getChildAt(0).findViewById(R.id.parent));       // the clip's folder
        // The folder opens VideosListActivity for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult folder = shadowOf(tabs.get()).getNextStartedActivityForResult();
        ActivityController<VideosListActivity> list = Robolectric.buildActivity(VideosListActivity.class, folder.intent).setup();
        opened.add(list);
        android.widget.GridView grid = (android.widget.GridView) list.get().findViewById(R.id.grid_gallery);
        // performItemClick runs the grid's item listener on a fresh view of position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The pick opens the preview for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(list.get()).getNextStartedActivityForResult();
        ActivityController<VideoPreviewActivity> preview = Robolectric.buildActivity(VideoPreviewActivity.class, asked.intent).setup();
        opened.add(preview);
        final View send = preview.get().findViewById(R.id.videopreview_send);
        // Send shows only after compression, which runs off the main thread, so the test polls.
        People.await(() -> {
            idle();
            return send.getVisibility() == View.VISIBLE;
        });
        tap(send);
        // Results go back in reverse order: preview to list, list to gallery, gallery to chat,
        // each with the intent that started that step; the list's result code to the gallery is
        // 100.
        shadowOf(list.get()).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(preview.get()).getResultIntent());
        shadowOf(tabs.get()).receiveResult(folder.intent, 100, shadowOf(list.get()).getResultIntent());
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, shadowOf(tabs.get()).getResultIntent());
        uploads(chat);
        JSONObject sent = toBob("video");
        File copy = new File(sent.getString("message"));             // the compressed file in the app's media folder
        assertTrue(copy.getPath(), copy.getPath().contains("/Media/Video/Sent/") && copy.getName().endsWith("_trip.mp4"));
        // The copy and the reported mediaSize must both equal the source's length.
        assertEquals(clip.length(), copy.length());
        assertEquals(clip.length(), sent.getLong("mediaSize"));
    }

    @Test
    public void videoWithASpaceInItsNameIsCompressedAndTheTickedOriginalSent() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(PhoneHost::playable);
        File clip = new File(app.getExternalFilesDir(null), "my trip.mp4");
        Files.write(clip.toPath(), new byte[11 * 1024 * 1024]);       // over 10 MB: compressed before Send shows
        // The destination name drops the space from the source name.
        String dest = com.galsano.letchat.utils.MethodHelper.getRootPath(app) + "/Media/Video/Sent/mytrip.mp4";
        // Only create runs here, so compression is under way before the screen starts and the box
        // can be ticked meanwhile.
        ActivityController<VideoPreviewActivity> preview = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent(app, VideoPreviewActivity.class)
                .putExtra("sourceFilePath", clip.getPath()).putExtra("destPath", dest).putExtra("path", dest).putExtra("attachName", "mytrip.mp4")).create();
        opened.add(preview);
        final View send = preview.get().findViewById(R.id.videopreview_send);
        // Send stays hidden while compression runs.
        assertEquals(View.GONE, send.getVisibility());
        tap(preview.get().findViewById(R.id.originalvideo_checkbox));       // the original, ticked while it is compressed
        // The rest of the lifecycle runs after the tick.
        preview.start().resume().visible();
        People.await(() -> send.getVisibility() == View.VISIBLE);
        // The compressed file is complete, at the source's length, before Send shows.
        assertEquals(clip.length(), new File(dest).length());
        tap(send);
        // With the original ticked, the result names the source path, not the compressed copy.
        assertEquals(clip.getPath(), shadowOf(preview.get()).getResultIntent().getStringArrayListExtra("videothumbnails").get(0));
    }

    /** A big video just posted from the wall (which closes its preview at once), then picked in a chat: the chat compresses it and sends its own copy. */
    @Test
    public void videoPostedFromTheWallIsCompressedWhenAChatSendsIt() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(PhoneHost::playable);
        File clip = new File(app.getExternalFilesDir(null), "hike.mp4");
        Files.write(clip.toPath(), new byte[11 * 1024 * 1024]);       // over 10 MB: compressed before Send shows
        // The two previews write to the 1_ and 2_ names in the same sent folder.
        String sent = com.galsano.letchat.utils.MethodHelper.getRootPath(app) + "/Media/Video/Sent/";
        // isFromWall is true, so this preview closes at once while its transcode goes on.
        ActivityController<VideoPreviewActivity> wall = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent(app, VideoPreviewActivity.class).putExtra("isFromWall", true)
                .putExtra("sourceFilePath", clip.getPath()).putExtra("destPath", sent + "1_hike.mp4").putExtra("path", sent + "1_hike.mp4")).create();
        opened.add(wall);
        People.await(() -> wall.get().runCompress == null || !wall.get().runCompress.isAlive());   // one transcode at a time: they share one log
        ActivityController<VideoPreviewActivity> preview = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent(app, VideoPreviewActivity.class)
                .putExtra("sourceFilePath", clip.getPath()).putExtra("destPath", sent + "2_hike.mp4").putExtra("path", sent + "2_hike.mp4")).create();
        opened.add(preview);
        final View send = preview.get().findViewById(R.id.videopreview_send);
        assertEquals(View.GONE, send.getVisibility());                  // compressing
        preview.start().resume().visible();
        People.await(() -> {
            idle();
            return send.getVisibility() == View.VISIBLE;
        });
        tap(send);
        String chosen = shadowOf(preview.get()).getResultIntent().getStringArrayListExtra("videothumbnails").get(0);
        // The chat's own copy is returned, and it is complete.
        assertEquals(sent + "2_hike.mp4", chosen);
        assertEquals(clip.length(), new File(chosen).length());
    }

    /** The phone's network position. */
    private void phoneAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Enables the network provider and sets its last fix, which the app sees the next time it
        // asks.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** A file that Bob's phone put on the storage server. */
    private static void uploadedByBob(String name, byte[] data) throws Exception {
        // A hand-built multipart/form-data POST with boundary b0b; setDoOutput makes
        // HttpURLConnection send a POST. One part, named userfile, carries the file name and the
        // bytes, and the closing boundary ends with --.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.URL + "/files").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0b");
        c.getOutputStream().write(("--b0b\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
        c.getOutputStream().write(data);
        c.getOutputStream().write("\r\n--b0b--\r\n".getBytes("UTF-8"));
        // getResponseCode sends the request; 200 means the file was stored.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Publishes a message as the second client would and waits up to 5 s for the service to store
     * it, then returns the stored row. The file field is empty; the media is put on the backend
     * separately through uploadedByBob.
     */
    private ChatData fromBob(long id, String type, String message, int size) throws Exception {
        JSONObject m = new JSONObject().put("messageId", "" + id).put("from", BOB).put("to", ME).put("type", type)
                .put("chattype", "CHAT_SINGLE").put("message", message).put("file", "").put("mediaSize", size);
        bob.publish(ME, new JSONObject().put("Message", m).toString().getBytes("UTF-8"), 1, false);
        ChatData got = null;
        for (int i = 0; i < 100 && (got = db.getChatByMqttId(id)) == null; i++) Thread.sleep(50);
        assertNotNull(got);
        return got;
    }

    /** The user leaves a video folder of the older video picker while its videos still load: it closes quietly. */
    @Test
    public void videoFolderLeftWhileItsVideosLoad() throws Exception {
        File clip = new File(app.getExternalFilesDir(null), "walk.mp4");
        Files.write(clip.toPath(), new byte[1024]);
        PhoneHost.Media.put(clip, "video/mp4");
        // Registers the test media store as a content provider; the test holds the returned
        // instance's lock while the folder opens.
        PhoneHost.Media store = Robolectric.setupContentProvider(PhoneHost.Media.class, "media");
        ActivityController<DisplayBucketvideos> folder;
        synchronized (store) {                                  // the media store is slow to answer
            folder = Robolectric.buildActivity(DisplayBucketvideos.class,
                    new Intent(app, DisplayBucketvideos.class).putExtra("BUCKETNAME", clip.getParentFile().getName())).setup();
            // The folder is closed inside the lock, before its load can finish.
            folder.pause().stop().destroy();
        }
        // Then about 2 s of idling lets the load finish after the screen is gone; anything it
        // posts must not fail the test.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle();
        }
        // The screen stays destroyed.
        assertTrue(folder.get().isDestroyed());
    }

    /** A video folder of the older video picker with its twelve videos loaded. */
    private DisplayBucketvideos videoFolder() throws Exception {
        // Twelve 1 KB clips in the external files folder, whose folder name is the bucket opened.
        for (int i = 0; i < 12; i++) {
            File clip = new File(app.getExternalFilesDir(null), "clip" + i + ".mp4");
            Files.write(clip.toPath(), new byte[1024]);
            PhoneHost.Media.put(clip, "video/mp4");
        }
        ActivityController<DisplayBucketvideos> folder = Robolectric.buildActivity(DisplayBucketvideos.class,
                new Intent(app, DisplayBucketvideos.class).putExtra("BUCKETNAME", app.getExternalFilesDir(null).getName())).setup();
        opened.add(folder);
        // Waits up to 10 s while the progress bar shows.
        for (int i = 0; i < 200 && folder.get().findViewById(R.id.progressbar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        return folder.get();
    }

    /** Eleven videos ticked in a folder: the eleventh box clears again, and a video unticked after leaves what is sent. */
    @Test
    public void aVideoFolderSendsTheTenTickedVideosLessOneUnticked() throws Exception {
        DisplayBucketvideos folder = videoFolder();
        GridView grid = folder.findViewById(R.id.gv_gallery);
        CheckBox[] boxes = new CheckBox[11];
        // Ticks eleven boxes, each in a fresh row view.
        for (int i = 0; i < 11; i++) {
            boxes[i] = grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_groupuser_itemcheckbox);
            boxes[i].performClick();
        }
        // The eleventh tick is undone.
        assertFalse(boxes[10].isChecked());
        // Unticking the first leaves nine ticked.
        boxes[0].performClick();
        folder.findViewById(R.id.btn_select).performClick();
        // The adapter's order comes from the private arrPath array, read by reflection; the sent
        // list must be its entries 1 to 9, since subList(1, 10) excludes index 10.
        java.lang.reflect.Field paths = DisplayBucketvideos.class.getDeclaredField("arrPath");
        paths.setAccessible(true);
        assertEquals(Arrays.asList((String[]) paths.get(folder)).subList(1, 10),
                shadowOf(folder).getResultIntent().getStringArrayListExtra("videothumbnails"));
    }

    /** A video folder's row view, reused for a video not ticked, shows it unticked, and the ticked one ticked again. */
    @Test
    public void aReusedVideoFolderRowShowsItsOwnTick() throws Exception {
        GridView grid = videoFolder().findViewById(R.id.gv_gallery);
        View row = grid.getAdapter().getView(0, null, grid);
        CheckBox box = row.findViewById(R.id.iv_groupuser_itemcheckbox);
        box.performClick();
        // Binding position 1 into the same view must clear the box, and binding position 0 back
        // must tick it again.
        grid.getAdapter().getView(1, row, grid);
        assertFalse(box.isChecked());
        grid.getAdapter().getView(0, row, grid);
        assertTrue(box.isChecked());
    }

    @Test
    public void receivedVideoAndAudioAreDownloadedThenPlayed() throws Exception {
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(PhoneHost::playable);
        // The files are put on the backend first, as the second client's phone would do.
        uploadedByBob("5550004_walk.mp4", new byte[20000]);
        uploadedByBob("5550004_tune.mp3", new byte[16000]);
        fromBob(4301, "video", "/storage/emulated/0/LetChat/Media/Video/Sent/5550004_walk.mp4", 20000);   // named by his path
        // The audio is named by its file name alone.
        final ChatData tune = fromBob(4302, "audio", "5550004_tune.mp3", 16000);
        ChatScreenActivity chat = chat();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the download must be refused with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        People.await(() -> row(chat, 4301) != null);
        tap(row(chat, 4301).findViewById(R.id.iv_download_wait));
        assertEquals(app.getString(R.string.Nonetworkorcond), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the download starts.
        tap(row(chat, 4301).findViewById(R.id.iv_download_wait));
        // The expected save path is Media/Video under the app root, with the sender's file name.
        final File video = new File(com.galsano.letchat.utils.MethodHelper.getRootPath(app), "Media/Video/5550004_walk.mp4");
        // Waits until the file has all 20000 bytes and the row's wait icon is hidden.
        People.await(() -> {
            View r = row(chat, 4301);
            return video.length() == 20000 && r != null && r.findViewById(R.id.iv_download_wait).getVisibility() != View.VISIBLE;
        });
        tap(row(chat, 4301).findViewById(R.id.chat_img));
        // Tapping the picture starts the in-app player with the local path.
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.galsano.letchat.VideoPlayInternal.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), new File(play.getStringExtra("path")).getPath());

        tap(row(chat, 4302).findViewById(R.id.iv_download_wait));
        People.await(() -> {
            View r = row(chat, 4302);
            return r != null && r.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE;
        });
        tap(row(chat, 4302).findViewById(R.id.iv_play));
        // The audio controller for that chat row reports playing.
        assertTrue(com.galsano.audiocontroller.AudioController.getInstance(tune).isPlaying());
    }

    @Test
    public void documentSentIsListedInTheContactsFilesAndOpens() throws Exception {
        ChatScreenActivity chat = chat();
        tap(chat.findViewById(R.id.toolbar));                       // Bob's profile: no document yet
        ContactProfile profile = Robolectric.buildActivity(ContactProfile.class, People.next(chat)).setup().get();
        tap(profile.findViewById(R.id.shared_content));
        assertNull(People.next(profile));                            // nothing to list
        File pdf = new File(app.getExternalFilesDir(null), "notes.pdf");
        // A minimal PDF body, written as text.
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj<</Type/Page/MediaBox[0 0 60 80]>>endobj\n%%EOF".getBytes("UTF-8"));
        chat.onItemClick(null, null, 6, 0);                         // Attach > Document
        // The picker's result is handed back with a file uri.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(pdf)));
        uploads(chat);
        toBob("file");
        tap(chat.findViewById(R.id.toolbar));
        profile = Robolectric.buildActivity(ContactProfile.class, People.next(chat)).setup().get();
        tap(profile.findViewById(R.id.shared_content));
        // Now the shared content opens the files list.
        Intent files = People.next(profile);
        assertEquals(SharedFilesContent.class.getName(), files.getComponent().getClassName());
        SharedFilesContent list = Robolectric.buildActivity(SharedFilesContent.class, files).setup().get();
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.activity_sharedfiles_listview);
        tap(rows.getAdapter().getView(0, null, rows).findViewById(R.id.documentName));
        Intent open = People.next(list);                             // the pdf, handed to a viewer (through the FileProvider)
        while (!Intent.ACTION_VIEW.equals(open.getAction())) open = People.next(list);
        // Read permission for the uri is the only flag on the view intent.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags());
        assertTrue(open.getData().toString(), open.getData().getPath().endsWith("_notes.pdf"));
    }

    @Test
    public void receivedDocumentShowsItsDownloadProgress() throws Exception {
        // Automatic download of documents is off on mobile data and on Wi-Fi, so the test drives
        // the progress itself.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autodown_doc_data", false)
                .putBoolean("autodown_doc_wifi", false).commit();
        JSONObject message = new JSONObject().put("messageId", "4343").put("from", BOB).put("to", ME).put("type", "file")
                .put("chattype", "CHAT_SINGLE").put("message", "5550004_report.pdf").put("mediaSize", 2000);
        bob.publish(ME, new JSONObject().put("Message", message).toString().getBytes("UTF-8"), 1, false);
        ChatData got = null;
        for (int i = 0; i < 100 && (got = db.getChatByMqttId(4343)) == null; i++) Thread.sleep(50);
        ChatScreenActivity chat = chat();
        File part = new File(com.galsano.letchat.utils.MethodHelper.getReceivedDocFilePath(app, "5550004_report.pdf"));
        Files.write(part.toPath(), new byte[800]);                  // the download under way: 40 % of the file is here
        // A downprogress broadcast of 40 for the stored row's id.
        app.sendBroadcast(new Intent("downprogress").putExtra(UIBroadcastKey.PROGRESS.toString(), 40)
                .putExtra(UIBroadcastKey.MQTTMSGID.toString(), got.getId()));
        idle();
        android.widget.ListView rows = (android.widget.ListView) chat.findViewById(R.id.chat_list);
        // The newest row is the document.
        View row = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.circularprogressbar1).getVisibility());
        db.deleteChat(got.getId());                                 // Bob's chat holds no document for the next test
    }

    /** A sent card's row, its view reused for the card jumped to from favourites, shows that card's contact. */
    @Test
    public void aCardJumpedToFromFavouritesShowsItsOwnContact() throws Exception {
        ActivityController<com.galsano.letchat.fragment.AppmainTabpager> main =
                Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup();
        opened.add(main);
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(main.get());
        ChatData[] cards = new ChatData[2];
        String[] names = {"Carol Diaz", "Dan Ray"};
        // Two vCard files in the cache folder, one per card, named by index.
        for (int i = 0; i < 2; i++) {
            File vcf = new File(app.getCacheDir(), i + "_namecard.vcf");
            Files.write(vcf.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + names[i] + "\r\nTEL:555008" + i
                    + "\r\nEND:VCARD\r\n").getBytes("UTF-8"));
            cards[i] = new ChatData();
            cards[i].setId(900 + i);
            cards[i].setChatType("CHAT_SINGLE");
            cards[i].setMediaType("namecard");
            cards[i].setMessageStatus("Sent");
            cards[i].setDate("2026-12-17T04:00:00");
            cards[i].setMessage(vcf.getPath());
        }
        // Built with no view to reuse.
        View row = new com.galsano.letchat.adapter.NameCardRowRight(inflater, cards[0], "", main.get(), null, null).getView(null, 0);
        assertEquals("Carol Diaz", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        // favChatData is set to the second card, as a jump from favourites sets it.
        ChatScreenActivity.favChatData = cards[1];
        // The first row's view is passed to getView, so the row must rebind its name.
        new com.galsano.letchat.adapter.NameCardRowRight(inflater, cards[1], "", main.get(), null, null).getView(row, 1);
        assertEquals("Dan Ray", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
    }

    /** Two cards Bob sent in a chat of that type, to Carol and to Dan. */
    private ChatData[] receivedCards(String chatType) throws Exception {
        // Both cards name BOB as sender and as broadcast name, with ids 920 and 921.
        ChatData[] cards = new ChatData[2];
        String[] names = {"Carol Diaz", "Dan Ray"};
        for (int i = 0; i < 2; i++) {
            File vcf = new File(app.getCacheDir(), i + "_received.vcf");
            Files.write(vcf.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + names[i] + "\r\nTEL:555008" + i
                    + "\r\nEND:VCARD\r\n").getBytes("UTF-8"));
            cards[i] = new ChatData();
            cards[i].setId(920 + i);
            cards[i].setChatType(chatType);
            cards[i].setMediaType("namecard");
            cards[i].setContactUandMeId(BOB);
            cards[i].setBroadcastNames(BOB);
            cards[i].setDate("2026-12-17T04:00:00");
            cards[i].setMessage(vcf.getPath());
        }
        return cards;
    }

    /** A group's received card row, its view reused for the card jumped to from favourites, shows that card's contact. */
    @Test
    public void aGroupCardJumpedToFromFavouritesShowsItsOwnContact() throws Exception {
        ActivityController<com.galsano.letchat.fragment.AppmainTabpager> main =
                Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup();
        opened.add(main);
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(main.get());
        ChatData[] cards = receivedCards("CHAT_GROUP");
        // Built with no view to reuse, then rebound below with the second card.
        View row = new com.galsano.letchat.adapter.NameCardGroupChatLeft(inflater, cards[0], "", main.get(), null).getView(null, 0);
        assertEquals("Carol Diaz", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        ChatScreenActivity.favChatData = cards[1];
        new com.galsano.letchat.adapter.NameCardGroupChatLeft(inflater, cards[1], "", main.get(), null).getView(row, 1);
        assertEquals("Dan Ray", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
    }

    /** A received card row of a single chat, its view reused for the card jumped to from favourites, shows that card's contact. */
    @Test
    public void aReceivedCardJumpedToFromFavouritesShowsItsOwnContact() throws Exception {
        ActivityController<com.galsano.letchat.fragment.AppmainTabpager> main =
                Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup();
        opened.add(main);
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(main.get());
        ChatData[] cards = receivedCards("CHAT_SINGLE");
        View row = new com.galsano.letchat.adapter.NameCardRowLeft(inflater, cards[0], "", main.get(), null, null).getView(null, 0);
        assertEquals("Carol Diaz", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        ChatScreenActivity.favChatData = cards[1];
        new com.galsano.letchat.adapter.NameCardRowLeft(inflater, cards[1], "", main.get(), null, null).getView(row, 1);
        assertEquals("Dan Ray", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
    }

    /** A document's reply to a sender with no saved name, shown in a row view reused from a reply to Bob, names that number. */
    @Test
    public void aReplyToAnUnsavedSenderNamesItsNumber() throws Exception {
        ActivityController<com.galsano.letchat.fragment.AppmainTabpager> main =
                Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup();
        opened.add(main);
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(main.get());
        ChatData[] docs = new ChatData[2];
        // The first sender is the stored contact's number; no contact has the second.
        String[] senders = {"5550004", "5550099"};
        for (int i = 0; i < 2; i++) {
            docs[i] = new ChatData();
            docs[i].setId(910 + i);
            docs[i].setChatType("CHAT_SINGLE");
            docs[i].setMediaType("file");
            docs[i].setMessageStatus("Sent");
            docs[i].setDate("2026-12-17T04:00:00");
            docs[i].setMessage("5550001_notes" + i + ".pdf");
            docs[i].setReplyChatId(1);
            docs[i].setReplyNumber(senders[i]);
            docs[i].setReplyMediaType("text");
            docs[i].setReplyMesg("see you");
        }
        View row = new com.galsano.letchat.adapter.DocRowRight(inflater, docs[0], "", main.get(), null).getView(null, 0);
        // A saved sender shows by name and an unsaved one by number, even in the reused view.
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        new com.galsano.letchat.adapter.DocRowRight(inflater, docs[1], "", main.get(), null).getView(row, 1);
        assertEquals("5550099", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
    }
}

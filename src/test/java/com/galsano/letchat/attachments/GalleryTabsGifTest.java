package com.galsano.letchat.attachments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galsano.letchat.Backend;
import com.galsano.letchat.GifActivitty;
import com.galsano.letchat.People;
import com.galsano.letchat.PreviewGif;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the chat screen, the gallery picker's GIF tab searches, pages,
 * previews a GIF and hands it back; the chat sends it: copied into the media folder, uploaded to the
 * storage server and published to the contact (a second MQTT client stands for Bob's phone).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTabsGifTest {

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** The screens a test opened are closed after it (the app counts the screens in front). */
    private <T extends android.app.Activity> T open(org.robolectric.android.controller.ActivityController<T> screen) {
        opened.add(screen);
        return screen.get();
    }

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the app itself
            }
        }
    }


    static final String ME = "350000000000001/5550001", BOB = "350000000000003/5550003";
    private org.robolectric.android.controller.ServiceController<com.galsano.mqtt.letchat.MqttClientService> mqtt;
    private org.eclipse.paho.client.mqttv3.MqttClient bob;

    @org.junit.After
    public void tearDown() throws Exception {
        if (mqtt != null) mqtt.destroy();
        if (bob != null) {
            bob.disconnect();
            bob.close();
        }
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void gifIsSearchedPagedPreviewedAndHandedBack() throws Exception {
        Backend.up();
        Backend.broker();
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("device_id", 0).edit().putString("imei", ME.split("/")[0]).commit();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "5550001")
                .putBoolean(com.galsano.letchat.utils.PreferenceKeys.IS_USER_REGISTERED_KEY, true).commit();
        com.galsano.letchat.database.UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        db.insertProfile("5550001", ME.split("/")[0], "+1", "");
        db.updateUrls("letchat", "127.0.0.1", "1883", Backend.URL + "/", Backend.URL + "/files/", Backend.URL + "/token", "");
        UandMeApplication.server = Backend.URL + "/files/";
        com.galsano.letchat.utils.Util.setupUandMeDirectory(app);
        db.insertContact(new com.galsano.letchat.model.ContactData(0, "Bob", "5550003", "", "1", "", "", BOB, 0, "", "",
                com.galsano.letchat.enums.ContactStatus.ADDED.toString(), "", "", "15550003", "on", "on", "on", "on", "ANDROID", 0, "on"));
        final java.util.concurrent.BlockingQueue<String> bobInbox = new java.util.concurrent.LinkedBlockingQueue<>();
        bob = new org.eclipse.paho.client.mqttv3.MqttClient("tcp://127.0.0.1:1883", BOB,
                new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        bob.connect();
        bob.subscribe(BOB, 1, (topic, message) -> bobInbox.add(new String(message.getPayload(), "UTF-8")));
        mqtt = Robolectric.buildService(com.galsano.mqtt.letchat.MqttClientService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !com.galsano.mqtt.letchat.MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);

        // The main screen (the chat's media rows are built on it), then the chat with Bob: its menu opens the gallery picker.
        open(Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup());
        com.galsano.letchat.ChatScreenActivity chat = open(Robolectric.buildActivity(com.galsano.letchat.ChatScreenActivity.class,
                new Intent(app, com.galsano.letchat.ChatScreenActivity.class).putExtra("contactNumber", "5550003")
                        .putExtra("contactName", "Bob").putExtra("chatType", "CHAT_SINGLE")).setup());
        shadowOf(chat).clickMenuItem(R.id.action_gallery);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(GalleryTabs.class.getName(), open.getComponent().getClassName());
        GalleryTabs tabs = open(Robolectric.buildActivity(GalleryTabs.class, open).setup());
        GifActivitty gifs = null;
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof GifActivitty) gifs = (GifActivitty) f;
        }
        final RecyclerView list = (RecyclerView) gifs.getView().findViewById(R.id.forward_list);
        // The tab opens with a first search of its own ("hello"): 25 results.
        People.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);

        // A search of only spaces is no search: the results stay.
        EditText field = (EditText) gifs.getView().findViewById(R.id.et_search);
        field.setText("   ");
        gifs.getView().findViewById(R.id.ll_search).performClick();
        Thread.sleep(300);
        assertEquals(25, list.getAdapter().getItemCount());

        // A query of several words is sent as typed: "funny cat" finds funny and cat pictures.
        field.setText("funny cat");
        gifs.getView().findViewById(R.id.ll_search).performClick();
        People.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);
        ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout(tabs);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gif_img).performClick();
        assertTrue(shadowOf(tabs).getNextStartedActivity().getStringExtra("path").endsWith("/GIPHY/cat_1.gif"));

        field.setText("cat");
        gifs.getView().findViewById(R.id.ll_search).performClick();
        People.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25
                && list.getAdapter() != null);
        // Scrolling to the end (of the GIFS tab) asks for the next page.
        ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout(tabs);
        list.scrollBy(0, 100000);
        People.await(() -> {
            list.scrollBy(0, 2000);
            layout(tabs);
            return list.getAdapter().getItemCount() >= 50;
        });

        list.scrollToPosition(0);
        layout(tabs);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gif_img).performClick();
        Intent preview = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PreviewGif.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("path").contains("/GIPHY/cat_0.gif"));

        // The preview downloads the GIF into the app's gifimages folder; Send hands it back.
        PreviewGif screen = open(Robolectric.buildActivity(PreviewGif.class, preview).setup());
        final File gif = new File(com.galsano.letchat.utils.MethodHelper.getRootPath(screen),
                "gifimages/" + preview.getStringExtra("id") + ".gif");
        People.await(() -> gif.length() > 0);
        screen.findViewById(R.id.send_txt).performClick();
        Intent chosen = shadowOf(screen).getResultIntent();
        assertEquals(gif.getPath(), chosen.getStringExtra("path"));
        assertEquals(preview.getStringExtra("id") + ".gif", chosen.getStringExtra("id"));

        // The picker returns the chosen GIF to the chat that opened it.
        shadowOf(tabs).receiveResult(preview, Activity.RESULT_OK, chosen);
        assertTrue(tabs.isFinishing());
        assertEquals(gif.getPath(), shadowOf(tabs).getResultIntent().getStringExtra("path"));

        // The chat sends it: the upload service stores it, uploads it, and Bob gets the message.
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(tabs).getResultIntent());
        Intent send = shadowOf(chat).getNextStartedService();
        while (!com.galsano.letchat.services.AttachmentUploadService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(chat).getNextStartedService();
        }
        Robolectric.buildService(com.galsano.letchat.services.AttachmentUploadService.class, send).create().startCommand(0, 1);
        String payload = null;
        for (int i = 0; i < 300 && (payload == null || !payload.contains("\"Message\"")); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            payload = bobInbox.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        org.json.JSONObject message = new org.json.JSONObject(payload).getJSONObject("Message");
        assertEquals("gif", message.getString("type"));
        assertEquals(preview.getStringExtra("id") + ".gif", message.getString("message"));
        assertEquals(gif.length(), Backend.http("/files/CHAT_FILES/" + message.getString("message"), null).length());
    }
}

/*
 * Two tests seed a contact and two image chat rows, each backed by a file under Media/Images. Each
 * test opens MediaViewer on the first row and picks an image through the ChatMedia grid. The grid
 * is started from the viewer's add_media item, and its result intent is handed back to the viewer
 * with request code 6666. The main looper is idled before media_wallpaper is clicked, so the
 * viewer has handled the pick. The test then checks the file URI stored under the "wallpaper"
 * preference. closeScreens tears down every screen passed through open once each test ends.
 */
package com.galsano.letchat.attachments;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen viewer pages through a chat's images, picks one from All media and sets it as the chat wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    /**
     * Every controller handed to open, in opening order, so that closeScreens can take each one
     * down after the test.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** The screens a test opened are closed after it (the app counts the screens in front). */
    private <T extends android.app.Activity> T open(org.robolectric.android.controller.ActivityController<T> screen) {
        opened.add(screen);
        return screen.get();
    }

    /**
     * Runs after each test and drives every opened screen through pause, stop and destroy. A
     * RuntimeException is swallowed per screen, so a screen the app already finished does not stop
     * the others from closing.
     */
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


    @Test
    public void viewerPagesTheChatImagesAndSetsTheWallpaper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "5550001").commit();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        String bob = "350000000000002/5550002";
        db.insertContact(new ContactData(0, "Bob", "5550002", "", "1", "", "", bob, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "15550002", "on", "on", "on", "on", "ANDROID", 0, "on"));
        // The same root serves both for writing the image files and for building the expected
        // wallpaper URI, so the two always agree.
        String root = MethodHelper.getRootPath(app);
        // Keeps the id of the a.jpg row only. The first == 0 check relies on insertChat returning
        // a nonzero id for that row.
        long first = 0;
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            // Each file is named like the chat row's message text, so the pick of a row can be
            // checked against the path in the wallpaper preference.
            File file = new File(root, "Media/Images/" + name);
            file.getParentFile().mkdirs();
            // Three bytes make the file non-empty. The second test uses empty files instead.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            ChatData chat = new ChatData(System.nanoTime(), bob, name, com.galsano.letchat.utils.DateUtil.currentGMTDateString(),
                    "CHAT_SINGLE", "image", 0, 0, 0, 0, 3, "Received", "", "", "", 0, 0, "", false);
            long id = db.insertChat(chat);
            if (first == 0) first = id;
        }
        // Both msgId and chatId carry the first row's id as a string, so the viewer opens on
        // a.jpg.
        Intent open = new Intent(app, MediaViewer.class).putExtra("msgId", "" + first).putExtra("chatId", "" + first)
                .putExtra("mediaType", "image").putExtra("chatType", "CHAT_SINGLE");
        MediaViewer viewer = open(Robolectric.buildActivity(MediaViewer.class, open).setup());
        // Two pages, one for each image row of the chat.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("Bob", ((TextView) viewer.findViewById(R.id.customActionBarTitle)).getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.add_media);                 // All media: the grid; its second image is picked
        org.robolectric.shadows.ShadowActivity.IntentForResult all = shadowOf(viewer).getNextStartedActivityForResult();
        com.galsano.letchat.ChatMedia grid = open(Robolectric.buildActivity(com.galsano.letchat.ChatMedia.class, all.intent).setup());
        android.widget.GridView tiles = (android.widget.GridView) grid.findViewById(R.id.grid_gallery);
        assertEquals(2, tiles.getAdapter().getCount());
        // Position 1 is the second tile, b.jpg, which the expected wallpaper value below bears
        // out.
        tiles.performItemClick(null, 1, 1);
        // The grid's result is delivered by hand with code 6666. Idling the looper lets any work
        // the viewer posts in reply finish before the next click.
        shadowOf(viewer).receiveResult(all.intent, 6666, shadowOf(grid).getResultIntent());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        shadowOf(viewer).clickMenuItem(R.id.media_wallpaper);
        assertTrue(viewer.isFinishing());
        assertEquals("file://" + root + "/Media/Images/b.jpg",
                PreferenceManager.getDefaultSharedPreferences(app).getString("wallpaper", null));
    }

    /**
     * After a swipe to page at + 1, picking tile 0 in the grid must win: the wallpaper becomes
     * a.jpg, not the swiped-to b.jpg.
     */
    @Test
    public void swipedToImageStaysAndOnePickedAtTheSamePageIsTheOneSet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "5550001").commit();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        String bob = "350000000000002/5550002";
        db.insertContact(new ContactData(0, "Bob", "5550002", "", "1", "", "", bob, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "15550002", "on", "on", "on", "on", "ANDROID", 0, "on"));
        String root = MethodHelper.getRootPath(app);
        long first = 0;
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            new File(root, "Media/Images").mkdirs();
            // Opening and closing the stream creates empty files.
            new FileOutputStream(new File(root, "Media/Images/" + name)).close();
            long id = db.insertChat(new ChatData(System.nanoTime(), bob, name, com.galsano.letchat.utils.DateUtil.currentGMTDateString(),
                    "CHAT_SINGLE", "image", 0, 0, 0, 0, 3, "Received", "", "", "", 0, 0, "", false));
            if (first == 0) first = id;
        }
        MediaViewer viewer = open(Robolectric.buildActivity(MediaViewer.class, new Intent(app, MediaViewer.class)
                .putExtra("msgId", "" + first).putExtra("chatId", "" + first).putExtra("mediaType", "image").putExtra("chatType", "CHAT_SINGLE")).setup());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        // The start page is read rather than assumed, so the swipe target is at + 1 whatever page
        // the viewer opened on.
        int at = pager.getCurrentItem();
        pager.setCurrentItem(at + 1, true);                             // the first swipe: to b
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The smooth swipe must have settled on the new page once the looper is idle.
        assertEquals(at + 1, pager.getCurrentItem());

        shadowOf(viewer).clickMenuItem(R.id.add_media);                 // All media: the first a is picked, on page 0 again
        org.robolectric.shadows.ShadowActivity.IntentForResult all = shadowOf(viewer).getNextStartedActivityForResult();
        com.galsano.letchat.ChatMedia grid = open(Robolectric.buildActivity(com.galsano.letchat.ChatMedia.class, all.intent).setup());
        ((android.widget.GridView) grid.findViewById(R.id.grid_gallery)).performItemClick(null, 0, 0);
        // Same request code as in the first test. The grid's result intent comes from the tile 0
        // click just above.
        shadowOf(viewer).receiveResult(all.intent, 6666, shadowOf(grid).getResultIntent());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        shadowOf(viewer).clickMenuItem(R.id.media_wallpaper);
        assertEquals("file://" + root + "/Media/Images/a.jpg",
                PreferenceManager.getDefaultSharedPreferences(app).getString("wallpaper", null));
    }
}

/*
 * Drives the wall compose screen with text, link, photo, sticker and location posts, and checks
 * what reaches the backend through myPosts, which reads this number's own posts. The @Before step
 * registers a fresh number with VerifyUser, stores it as MasterContact and sets
 * UandMeApplication.url from the service URL resource, so every screen built afterwards posts as
 * that number. Photo and sticker posts start MyWallPostUploadService, and the tests take that
 * started intent and run the service themselves. The friends-list and location-picker tests work
 * directly on list adapters and on result intents passed back by hand.
 */
package com.galsano.letchat;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing a wall post: a text post reaches the backend; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class WallComposeTest {

    private Application app;
    private String me;

    @Before
    public void registered() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        // "7" followed by up to eight digits of nanoTime gives each run its own account, so
        // myPosts sees only this run's posts.
        me = "7" + (System.nanoTime() % 100000000L);
        Backend.http("/VerifyUser", "MobileNo=" + me + "&CountryCode=93");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        UandMeApplication.url = app.getString(R.string.service_url);
    }

    /**
     * Sixty rounds of idling and 50 ms of sleep, about 3 s, let the posting threads finish and
     * their callbacks run on the main looper.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth-first and reports whether any TextView's whole text equals the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private JSONArray myPosts() throws Exception {
        // Reads the GetMywalls array from the backend's reply for this number; a reply without
        // that array makes the call throw.
        return new JSONObject(Backend.http("/GetMySelfPosts", "MobileNo=" + me + "&WallID=0")).getJSONArray("GetMywalls");
    }

    @Test
    public void aTextPostIsPostedAndAnEmptyOneRefused() throws Exception {
        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        settle();
        // Posting with nothing written must show the pleaseenter message and send nothing, which
        // is checked by the empty post list.
        shadowOf(screen).clickMenuItem(R.id.action_post);
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(shows(alert.getWindow().getDecorView(), app.getString(R.string.pleaseenter)));
        assertEquals(0, myPosts().length());

        ((EditText) screen.findViewById(R.id.ed_write)).setText("Hello wall");
        shadowOf(screen).clickMenuItem(R.id.action_post);
        settle();
        assertEquals("Hello wall", myPosts().getJSONObject(0).getString("DESCRIPTION"));
    }

    /** A text with a link whose preview cannot be fetched (no preview service here) is posted as plain text. */
    @Test
    public void aLinkPostWithoutAPreviewIsPostedAsText() throws Exception {
        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_write)).setText("Look at http://example.com/page");
        shadowOf(screen).clickMenuItem(R.id.action_post);
        // Waits for the post itself, then settles so that the screen's own follow-up work ends
        // before the description is read.
        People.await(() -> myPosts().length() > 0);
        settle();
        assertEquals("Look at http://example.com/page", myPosts().getJSONObject(0).getString("DESCRIPTION"));
    }

    /** A photo post uploads in the background (MyWallPostUploadService) and is posted with the uploaded file. */
    @Test
    public void aPhotoPostIsUploadedInTheBackground() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        com.galsano.letchat.utils.Util.setupUandMeDirectory(app);
        UandMeApplication.server = Backend.URL + "/files/";   // as GetConfigurationURLs gives it after registration
        // A 40x30 PNG in the app's files directory serves as the picked photo.
        java.io.File photo = new java.io.File(app.getFilesDir(), "red.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        UandMeApplication.getDBInstance(app).insertOrUpdateContact(new com.galsano.letchat.model.ContactData(0, "Sita Devi", "700100602", "", "93", "",
                "", "imei/700100602", 0, "", "", "ADDED", "", "", "700100602", "on", "on", "on", "on", "android", 0, "on"));
        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        screen.findViewById(R.id.iv_images).performClick();
        // The image button starts SelectImageForWall for a result; the test answers it with
        // RESULT_OK and a "path" extra in place of that screen.
        android.content.Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectImageForWall.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("path", photo.getPath()));
        ((EditText) screen.findViewById(R.id.ed_write)).setText("Red square");
        screen.findViewById(R.id.cb_all_friends).performClick();   // all friends: the contact picked by default is dropped
        shadowOf(screen).clickMenuItem(R.id.action_post);
        settle();

        // The photo post starts the upload service rather than posting itself; the test runs that
        // service with flags 0 and start id 1.
        android.content.Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(com.galsano.letchat.services.MyWallPostUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(com.galsano.letchat.services.MyWallPostUploadService.class, upload).create().startCommand(0, 1);
        People.await(() -> myPosts().length() > 0);
        JSONObject post = myPosts().getJSONObject(0);
        assertEquals("Red square", post.getString("DESCRIPTION"));
        assertEquals("image", post.getString("FileType"));
        // Fetching IMAGEURL under /files/ with a non-empty reply shows that the stored post points
        // at a real uploaded file.
        assertTrue(Backend.http("/files/" + post.getString("IMAGEURL"), null).length() > 0);
    }

    /** The friends list opened with "Only me" on shows each friend, ticked. */
    @Test
    public void theFriendsListShowsAFriend() throws Exception {
        People.friend(UandMeApplication.getDBInstance(app), "Sita Devi", "700100603");
        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        screen.findViewById(R.id.ll_friends).performClick();
        android.widget.ListView friends = (android.widget.ListView) screen.findViewById(R.id.lv_mywall);
        // getView builds the first row without any layout pass, which is enough to read its
        // checkbox.
        View row = friends.getAdapter().getView(0, null, friends);
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.checkbox)).isChecked());
    }

    /** All friends ticked before the friends list was ever opened with "Only me" on: a friend's row then takes a tap. */
    @Test
    public void aFriendRowTakesATapAfterAllFriendsWasTicked() throws Exception {
        People.friend(UandMeApplication.getDBInstance(app), "Sita Devi", "700100603");
        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        screen.findViewById(R.id.cb_all_friends).performClick();
        screen.findViewById(R.id.ll_friends).performClick();
        android.widget.ListView friends = (android.widget.ListView) screen.findViewById(R.id.lv_mywall);
        View row = friends.getAdapter().getView(0, null, friends);
        // onItemClick is called directly with the built row, because the adapter's views are not
        // laid out in the list.
        screen.onItemClick(friends, row, 0, 0);
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.checkbox)).isChecked());
    }

    /** A sticker picked after a photo is posted by the upload service and joins the recent stickers. */
    @Test
    public void aStickerPostedInTheBackgroundJoinsTheRecentStickers() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        com.galsano.letchat.utils.Util.setupUandMeDirectory(app);
        UandMeApplication.server = Backend.URL + "/files/";
        com.galsano.letchat.database.UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        com.galsano.letchat.model.StickerData sticker = new com.galsano.letchat.model.StickerData(7301, 3, "wave", "", "STICKER_FILES/wave.png");
        db.insertSticker(sticker);
        java.io.File photo = new java.io.File(app.getFilesDir(), "blue.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        screen.findViewById(R.id.iv_images).performClick();
        android.content.Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("path", photo.getPath()));
        // The screen reads its stickers from the static sticketsList, so the test replaces the
        // list and marks position 0 as picked through the shared CustomModelGetStickerPosition
        // instance.
        MyWallPostActivity.sticketsList.clear();
        MyWallPostActivity.sticketsList.add(sticker);
        com.galsano.letchat.model.CustomModelGetStickerPosition.getInstance().changeState(0);
        ((EditText) screen.findViewById(R.id.ed_write)).setText("Hi all");
        shadowOf(screen).clickMenuItem(R.id.action_post);
        settle();

        android.content.Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(com.galsano.letchat.services.MyWallPostUploadService.class, upload).create().startCommand(0, 1);
        People.await(() -> myPosts().length() > 0);
        // The sticker counts as sent only when the first entry of the sent stickers has id 7301,
        // the one inserted above.
        People.await(() -> !db.getAllSentStickers().isEmpty() && db.getAllSentStickers().get(0).getStickerId() == 7301);
    }

    /** The location picker lists the places near the phone; the place picked is posted as a location post. */
    @Test
    public void aNearbyPlaceIsPickedAndPosted() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both providers are switched on so that the picker can ask either of them for updates.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        screen.findViewById(R.id.iv_location).performClick();
        android.content.Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        com.galsano.letchat.attachments.GetLocationActivity places =
                Robolectric.buildActivity(com.galsano.letchat.attachments.GetLocationActivity.class, picker).setup().get();
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        here.setTime(System.currentTimeMillis());
        // The location carries the current time so that it counts as fresh; simulateLocation hands
        // it to the registered listeners, which then fill the place list.
        shadowOf(lm).simulateLocation(here);
        android.widget.ListView rows = (android.widget.ListView) places.findViewById(R.id.listview);
        People.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        String name = ((TextView) row.findViewById(R.id.location_name)).getText().toString();
        // Tapping a place finishes the picker with a result; the result code and intent are passed
        // back to the compose screen by hand, because the two activities are not linked.
        shadowOf(rows).performItemClick(0);
        assertTrue(places.isFinishing());
        shadowOf(screen).receiveResult(picker, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        shadowOf(screen).clickMenuItem(R.id.action_post);
        People.await(() -> myPosts().length() > 0);
        settle();   // the screen ends its post, which clears the compose state it keeps in static fields
        JSONObject post = myPosts().getJSONObject(0);
        assertEquals("location", post.getString("FileType"));
        assertEquals(name, post.getString("LocationName"));
    }

    /** The location picker's search button before the phone's position came: the picker stays open. */
    @Test
    public void theLocationPickersSearchButtonBeforeAnyPlaceStaysOpen() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        com.galsano.letchat.attachments.GetLocationActivity places =
                Robolectric.buildActivity(com.galsano.letchat.attachments.GetLocationActivity.class).setup().get();
        // No location has been simulated, so there is no place to return and the done button must
        // leave the picker open.
        places.findViewById(R.id.done_btn).performClick();
        assertFalse(places.isFinishing());
    }
}

/*
 * Stores one image post from a contact, uploads its picture to the backend with a hand-built
 * multipart request, then opens that contact's posts screen and shares the post through the row's
 * more menu. The @Before step writes the preferences, registers the Google+ package with the
 * shadow package manager and inserts the MyWall row before the test builds the screen, so the list
 * has a row to show. settle runs the main looper between real sleeps so that background work can
 * post its results back. withText finds a menu entry by its label. MAIN_THREAD_NETWORK_BAN is
 * installed only around the share tap, so that a network request on the main thread fails the
 * test.
 */
package com.galsano.letchat;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsano.letchat.model.MyWall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's posts screen: sharing one of the posts. */
@RunWith(RobolectricTestRunner.class)
public class UserWallPostsTest {

    private Application app;
    /**
     * A number starting with "6" followed by up to eight digits of nanoTime; for example, nanoTime
     * 1234567890123 gives 67890123 and so the number "667890123". Each run gets a different
     * poster.
     */
    private String poster;

    /** A contact's image post is stored; Google+ sharing is on and its app is installed. */
    @Before
    public void imagePostStored() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        poster = "6" + (System.nanoTime() % 100000000L);
        // The phone's own number is the poster's with its first digit swapped for "7", so
        // "667890123" becomes "767890123"; this keeps the post owned by someone other than the
        // phone.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "7" + poster.substring(1))
                .putString("gplus", "true").apply();
        // A bare PackageInfo under the Google+ package name is enough for package-manager lookups
        // of that name to find the app installed.
        PackageInfo plus = new PackageInfo();
        plus.packageName = "com.google.android.apps.plus";
        shadowOf(app.getPackageManager()).installPackage(plus);
        // A nanoTime-based file name keeps runs from overwriting each other's upload on the
        // backend.
        String name = "w" + System.nanoTime() + ".png";
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the bytes are a valid 8x8
        // image.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        upload(name, png.toByteArray());
        MyWall wall = new MyWall();
        wall.setMyWallId(System.nanoTime() % 100000000L);
        wall.setMobileNo(poster);
        wall.setUserName("Ann");
        wall.setDescription("Sunny day");
        wall.setFileType("image");
        // The image URL is built from the uploaded file's name under /files/CHAT_FILES/, which
        // ties the stored post to the upload made above.
        wall.setImageUrl(Backend.URL + "/files/CHAT_FILES/" + name);
        UandMeApplication.getDBInstance(app).insertMyWall(wall);
    }

    /**
     * Sends one form part named userfile; the boundary "XyZ" in the header must match the body's
     * delimiters, and the closing delimiter ends with "--". getResponseCode completes the request,
     * and any status other than 200 fails the setup.
     */
    private static void upload(String name, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "/files").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"" + name
                    + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            out.write(bytes);
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Forty rounds of idling and 50 ms of sleep give about 2 s: the sleep lets worker threads
     * finish, and the idle runs whatever they posted to the main looper.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the label, or
     * null. A null result at the share tap makes that call throw and fails the test.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** As on a phone, a network call made on the main thread throws. */
    private static final ResponseCache MAIN_THREAD_NETWORK_BAN = new ResponseCache() {
        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
            if (Looper.getMainLooper().isCurrentThread()) throw new NetworkOnMainThreadException();
            return null;
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            // Returning null means nothing is ever stored in this cache.
            return null;
        }
    };

    @Test
    public void anImagePostIsSharedToGooglePlusWithItsPicture() throws Exception {
        UserWallPostsActivity screen = Robolectric.buildActivity(UserWallPostsActivity.class,
                new Intent(app, UserWallPostsActivity.class).putExtra("number", poster).putExtra("name", "Ann")).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.lv_mywall);
        // The list has no real layout, so populateItems creates its rows. Offsetting by the header
        // count picks the first post row rather than a header.
        shadowOf(list).populateItems();
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertNotNull("the post is listed", row);
        row.findViewById(R.id.iv_more_socialhub).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // ResponseCache.setDefault is process-wide, so the finally block clears it even if the tap
        // throws; otherwise later tests would inherit the ban.
        ResponseCache.setDefault(MAIN_THREAD_NETWORK_BAN);
        try {
            withText(popup.getContentView(), "Google +").performClick();
            settle();
        } finally {
            ResponseCache.setDefault(null);
        }
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the share screen opens", share);
        // The share is started for a result with request code 444, and it carries the post's
        // description as its text.
        assertEquals(444, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("Sunny day", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue("the picture goes along", share.intent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}

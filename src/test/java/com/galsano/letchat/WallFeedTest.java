/*
 * Robolectric tests that drive the wall list and the post detail screen against the test Backend,
 * then read the backend's counters to check what actually arrived. Each test starts from
 * contactPosted. It registers two fresh numbers, stores the device user's number in preferences,
 * inserts the poster as an added contact in the local database and makes one public text post,
 * whose id is kept in postId. Screens are built with Robolectric, and settle() lets background
 * work finish and its main-thread results run. Two ResponseCache objects, set as the default and
 * always cleared in a finally block, make URL connections fail everywhere or only on the main
 * thread.
 */
package com.galsano.letchat;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fragment.MyWallListActivity;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;

import org.json.JSONObject;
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

/** The wall feed: a contact's post shows on the user's wall; a like reaches the backend, once. */
@RunWith(RobolectricTestRunner.class)
public class WallFeedTest {

    /**
     * Shared by every test of the class and rebuilt before each one by contactPosted.
     */
    private Application app;
    private String me;
    private String poster;
    /**
     * Id of the post the tests look for. The image test replaces it with its own post's id, so the
     * helpers that read counts follow that post.
     */
    private int postId;

    @Before
    public void contactPosted() throws Exception {
        // Comes first, since every later step of the setup calls the backend.
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        // A "7" followed by nanoTime mod 100000000 gives up to nine digits that differ between
        // runs, so accounts and posts left by earlier tests don't mix in. The poster's different
        // leading digit keeps the two numbers apart even if both nanoTime reads give the same
        // remainder.
        me = "7" + (System.nanoTime() % 100000000L);
        poster = "6" + (System.nanoTime() % 100000000L);
        Backend.http("/VerifyUser", "MobileNo=" + me + "&CountryCode=93");
        Backend.http("/VerifyUser", "MobileNo=" + poster + "&CountryCode=93");
        // Records me as the device's own number under the MasterContact preference before any
        // screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        // Fills the static service url from the service_url resource, because it is static and is
        // set here before any screen reads it.
        UandMeApplication.url = app.getString(R.string.service_url);
        // The poster is stored as an ADDED contact, which is what lets the poster's post show on
        // this user's wall.
        UandMeApplication.getDBInstance(app).insertContact(new ContactData(1, "Ann", poster, "", "93", "", "", "0/" + poster, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", poster, "", "", "", "", "", 0, ""));
        // PostMywall answers with JSON carrying WallId. That id later picks the post's row out of
        // the list and names the post in GetMyWallInfo queries.
        postId = new JSONObject(Backend.http("/PostMywall",
                "MobileNo=" + poster + "&Description=Sunny+day&PostType=public&FileType=text")).getInt("WallId");
    }

    /**
     * Runs 60 rounds, each draining the paused main looper and then sleeping 50 ms, so about 3
     * seconds in all. Idling alone would not wait for network threads, and sleeping alone would
     * leave their posted results unrun.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Reads likesCount from the first entry of GetMywalls as the backend reports the post to me.
     */
    private int likesOnBackend() throws Exception {
        return new JSONObject(Backend.http("/GetMyWallInfo", "MobileNo=" + me + "&WallId=" + postId))
                .getJSONArray("GetMywalls").getJSONObject(0).getInt("likesCount");
    }

    /**
     * Finds the post's adapter position by id rather than by index, because the wall may also hold
     * posts left by other tests. It then taps likes twice, reading the backend count after each
     * tap.
     */
    @Test
    public void aContactsPostShowsAndALikeIsSentOnce() throws Exception {
        MyWallListActivity screen = Robolectric.buildActivity(MyWallListActivity.class).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.lv_mywall);
        ListAdapter adapter = list.getAdapter();
        // Stays -1 when no item matches, so the assertion below fails with its message instead of
        // an index error.
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MyWall && ((MyWall) item).getMyWallId() == postId) row = i;
        }
        assertTrue("the contact's post is on the wall", row >= 0);
        assertEquals("Sunny day", ((MyWall) adapter.getItem(row)).getDescription());

        // Creates the row views so that getChildAt works. A child index is the adapter position
        // minus the first visible position, as the next line computes.
        shadowOf(list).populateItems();
        View likes = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.layout_likes);
        likes.performClick();
        settle();
        // The like reached the backend: the count is 1 for a post that had none.
        assertEquals(1, likesOnBackend());
        likes.performClick();           // liked already: the feed sends nothing again
        settle();
        assertEquals(1, likesOnBackend());
    }

    /** The post's comments open its detail screen; an empty comment is refused, a written one reaches the backend. */
    @Test
    public void theCommentsOpenThePostWhereACommentIsAdded() throws Exception {
        // The wall is built fresh in each test. settle then waits for its fetch, so the adapter
        // holds the backend's posts before rows are looked up.
        MyWallListActivity screen = Robolectric.buildActivity(MyWallListActivity.class).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.lv_mywall);
        tapCommentsOfThePost(list);
        // The intent the wall started when the comments were tapped. It is null if the post's row
        // was not among the visible children.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyWallDetailScreen.class.getName(), opened.getComponent().getClassName());
        // Building the detail screen from that very intent gives it the same extras the wall
        // passed.
        MyWallDetailScreen post = Robolectric.buildActivity(MyWallDetailScreen.class, opened).setup().get();
        settle();
        // The comment field is still empty here, and the count staying 0 below shows that nothing
        // was posted.
        post.findViewById(R.id.send_button).performClick();
        settle();
        assertEquals(0, commentsOnBackend());
        ((TextView) post.findViewById(R.id.ed_wall_comment)).setText("Nice photo");
        post.findViewById(R.id.send_button).performClick();
        settle();
        assertEquals(1, commentsOnBackend());
    }

    /** A comment sent while the post's comments show joins them when it is posted; the list can lay out meanwhile. */
    @Test
    public void aCommentSentUnderShownCommentsJoinsThem() throws Exception {
        // The poster comments through the backend before the screens exist, so the detail list
        // starts with exactly one comment.
        Backend.http("/UpdateMyDealAction", "MobileNo=" + poster + "&PostId=" + postId + "&ActionType=comment&Comment=First");
        MyWallListActivity screen = Robolectric.buildActivity(MyWallListActivity.class).setup().get();
        settle();
        ListView feed = (ListView) screen.findViewById(R.id.lv_mywall);
        tapCommentsOfThePost(feed);
        MyWallDetailScreen post = Robolectric.buildActivity(MyWallDetailScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        settle();
        ListView comments = (ListView) post.findViewById(R.id.listView1);
        assertEquals(1, comments.getAdapter().getCount());
        ((TextView) post.findViewById(R.id.ed_wall_comment)).setText("Second");
        post.findViewById(R.id.send_button).performClick();
        // Polls the backend up to 100 times, 50 ms apart (about 5 seconds), until the second
        // comment is stored. The main looper is not idled here, so the screen's result stays
        // queued.
        for (int i = 0; i < 100 && commentsOnBackend() < 2; i++) Thread.sleep(50);
        Thread.sleep(300);              // the post's answer is read; its result waits for the main thread
        comments.layout(comments.getLeft(), comments.getTop() + 10, comments.getRight(), comments.getBottom() + 10);   // a box above it changed
        // Only now does the queued result run, after the list has been laid out at its new place.
        settle();
        assertEquals(2, comments.getAdapter().getCount());
        // The new comment is the second item, after the one posted in the setup of this test.
        assertEquals("Second", ((MyWall) comments.getAdapter().getItem(1)).getComment());
    }

    /** A comment sent with Enter while the network drops stays in the field, and Enter sends it once the network is back. */
    @Test
    public void aCommentThatFailsToPostStaysInTheField() throws Exception {
        // Same start as the other detail tests: wall, tap on the post's comments, detail screen
        // from the started intent.
        MyWallListActivity screen = Robolectric.buildActivity(MyWallListActivity.class).setup().get();
        settle();
        ListView feed = (ListView) screen.findViewById(R.id.lv_mywall);
        tapCommentsOfThePost(feed);
        MyWallDetailScreen post = Robolectric.buildActivity(MyWallDetailScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        settle();
        TextView field = (TextView) post.findViewById(R.id.ed_wall_comment);
        field.setText("Nice photo");
        // From here every connection fails, so the Enter press below cannot reach the backend.
        ResponseCache.setDefault(NETWORK_DROPPED);
        try {
            pressEnter(field);
            settle();
        } finally {
            // Cleared even when the press throws, so the retry below and later tests reach the
            // network again.
            ResponseCache.setDefault(null);
        }
        assertEquals(0, commentsOnBackend());
        // The typed text is still in the field after the failed send.
        assertEquals("Nice photo", field.getText().toString());
        // A second Enter press with the network back sends the kept text, and the count becomes 1.
        pressEnter(field);
        settle();
        assertEquals(1, commentsOnBackend());
    }

    /**
     * Searches only the rows that populateItems created, matching each row's item by post id. If
     * the post is not among them, nothing is clicked and the caller later gets no started intent.
     */
    private void tapCommentsOfThePost(ListView feed) {
        shadowOf(feed).populateItems();
        for (int i = 0; i < feed.getChildCount(); i++) {
            Object item = feed.getItemAtPosition(feed.getFirstVisiblePosition() + i);
            if (item instanceof MyWall && ((MyWall) item).getMyWallId() == postId)
                feed.getChildAt(i).findViewById(R.id.layout_comments).performClick();
        }
    }

    /**
     * Sends a down and an up event for Enter, the pair a key press produces.
     */
    private static void pressEnter(View field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The network drops: no request gets through. */
    private static final ResponseCache NETWORK_DROPPED = new ResponseCache() {
        // Throws for every URI. The override declares no checked exception, so the
        // ConnectException is wrapped in UncheckedIOException.
        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
            throw new java.io.UncheckedIOException(new java.net.ConnectException("network is unreachable"));
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            return null;
        }
    };

    /**
     * Same query as likesOnBackend, reading commentsCount instead.
     */
    private int commentsOnBackend() throws Exception {
        return new JSONObject(Backend.http("/GetMyWallInfo", "MobileNo=" + me + "&WallId=" + postId))
                .getJSONArray("GetMywalls").getJSONObject(0).getInt("commentsCount");
    }

    /** Pulling the feed down from its top (the finger lands on a row) fetches the posts made since. */
    @Test
    public void aPullFromTheTopShowsANewPost() throws Exception {
        // The wall loads first. The second post is made only afterwards, so it can arrive only
        // through a refresh.
        MyWallListActivity screen = Robolectric.buildActivity(MyWallListActivity.class).setup().get();
        settle();
        Backend.http("/PostMywall", "MobileNo=" + poster + "&Description=Rainy+day&PostType=public&FileType=text");
        ListView list = (ListView) screen.findViewById(R.id.lv_mywall);
        // Measuring and laying out at 480 by 800 gives the rows real positions, so the touch
        // coordinates below hit them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.layout_likes);   // the finger lands on a row's tappable part
        int[] at = new int[2], origin = new int[2];
        row.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Centre of the likes view in the list's own coordinates, found from the two window
        // locations: the finger goes down on a tappable child.
        int x = at[0] - origin[0] + row.getWidth() / 2, y0 = at[1] - origin[1] + row.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        // One down event, then eight moves from y0 + 50 to y0 + 400 in 50 px steps with rising
        // event times, then an up event 400 px below the start: a downward drag.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int y = y0 + 50; y <= y0 + 400; y += 50) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, x, y0 + 400, 0));
        // Waits until some adapter item has the new post's description.
        People.await(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof MyWall && "Rainy day".equals(((MyWall) item).getDescription())) return true;
            }
            return false;
        });
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null when none does.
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
        // Throws only when called on the main looper's thread. Elsewhere it returns null, which
        // means nothing is cached, and the request goes ahead.
        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
            if (Looper.getMainLooper().isCurrentThread()) throw new NetworkOnMainThreadException();
            return null;
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            return null;
        }
    };

    /** A contact's image post, shared to Google+ (on, and its app installed) from the row's share list, goes with its picture. */
    @Test
    public void anImagePostIsSharedToGooglePlusWithItsPicture() throws Exception {
        // Sets the gplus preference to true and registers the sharing app's package with the
        // shadow package manager: the post's doc names these two conditions for the share.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gplus", "true").apply();
        PackageInfo plus = new PackageInfo();
        plus.packageName = "com.google.android.apps.plus";
        shadowOf(app.getPackageManager()).installPackage(plus);
        // The nanoTime in the name keeps uploads from different runs from overwriting each other.
        String name = "w" + System.nanoTime() + ".png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 bitmap compressed to PNG is the smallest real picture to upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A hand-written multipart body with boundary XyZ: one part, field userfile, carrying the
        // PNG bytes, then the closing boundary.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "/files").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"" + name
                    + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            out.write(png.toByteArray());
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        // The upload must succeed before the post can point at the file.
        assertEquals(200, c.getResponseCode());
        // The image post's FileUrl points at the uploaded name under CHAT_FILES, and postId now
        // names this post.
        postId = new JSONObject(Backend.http("/PostMywall", "MobileNo=" + poster + "&Description=Sunny+beach&PostType=public&FileType=image&FileUrl="
                + Backend.URL + "/files/CHAT_FILES/" + name)).getInt("WallId");
        MyWallListActivity screen = Robolectric.buildActivity(MyWallListActivity.class).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.lv_mywall);
        shadowOf(list).populateItems();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof MyWall && ((MyWall) item).getMyWallId() == postId) row = list.getChildAt(i);
        }
        assertNotNull("the post is listed", row);
        // The row's share button opens a popup, which the shadow application records as the latest
        // one.
        row.findViewById(R.id.iv_more_social).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // While the share entry runs, any network call on the main thread throws, as it would on a
        // device.
        ResponseCache.setDefault(MAIN_THREAD_NETWORK_BAN);
        try {
            // withText returns null when the popup has no such entry, so a missing entry ends in a
            // NullPointerException.
            withText(popup.getContentView(), "Google +").performClick();
            settle();
        } finally {
            ResponseCache.setDefault(null);
        }
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the share screen opens", share);
        // Masking to the low 16 bits compares only the request code itself and drops any higher
        // bits added to it.
        assertEquals(444, share.requestCode & 0xffff);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("Sunny beach", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        // EXTRA_STREAM is present, so the picture is attached to the share.
        assertTrue("the picture goes along", share.intent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}

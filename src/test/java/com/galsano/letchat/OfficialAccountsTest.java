package com.galsano.letchat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galsano.letchat.database.UandMeDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The official accounts by category; following one from its wall brings its posts into My Deals. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountsTest {

    @Test
    public void followAnAccountAndItsPostsAreTheDeals() throws Exception {
        Backend.upWithPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
        People.me("Amina Rahimi");
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);

        OfficialAccounts accounts = Robolectric.buildActivity(OfficialAccounts.class).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.lvaccounts);
        People.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, db.getAllOfficialAcs().size());
        accounts.onItemClick(list, null, 1, 1);       // Book Corner (Deals)
        Intent open = People.next(accounts);
        assertEquals(OfficalAcWallActivity.class.getName(), open.getComponent().getClassName());

        OfficalAcWallActivity wall = Robolectric.buildActivity(OfficalAcWallActivity.class, open).setup().get();
        People.await(() -> db.getMyWallAccountList("12").size() == 1);
        shadowOf(wall).clickMenuItem(R.id.action_add);
        People.await(() -> db.isOfficalAcAdded("12"));

        Robolectric.buildActivity(MyDeals.class).setup();
        People.await(() -> db.getMyWallAccountList().size() == 1);
        assertEquals("New calendars for 2027 are in", db.getMyWallAccountList().get(0).getDescription());
    }

    @Test
    public void aPullOfflineLeavesTheNextPullWorking() throws Exception {
        Backend.upWithPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
        People.me("Amina Rahimi");
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        OfficialAccounts accounts = Robolectric.buildActivity(OfficialAccounts.class).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.lvaccounts);
        People.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        accounts.onItemClick(list, null, 1, 1);       // Book Corner (Deals)
        OfficalAcWallActivity wall = Robolectric.buildActivity(OfficalAcWallActivity.class, People.next(accounts)).setup().get();
        People.await(() -> db.getMyWallAccountList("12").size() == 1);
        ListView posts = (ListView) wall.findViewById(R.id.lv_mywall);
        People.await(() -> posts.getAdapter() != null);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(posts);
        shadowOf(cm).setActiveNetworkInfo(online);
        ListAdapter before = posts.getAdapter();
        pull(posts);
        People.await(() -> posts.getAdapter() != before);   // the posts were fetched again
    }

    /** A deal without a link preview after one with a preview: it is stored without the other's preview. */
    @Test
    public void aDealWithoutAPreviewKeepsNoneOfTheOnesBefore() throws Exception {
        Backend.up();
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        MyDeals deals = Robolectric.buildActivity(MyDeals.class).setup().get();
        String post = "\"Message\": \"Sale\", \"LikesCount\": 0, \"UnLikesCount\": 0, \"ClientLogo\": \"\", \"FilePath\": \"\", "
                + "\"ClientName\": \"Book Corner\", \"MobileNo\": \"0\", \"CreatedDate\": \"2026-12-01T10:00:00\", \"UserId\": \"12\", "
                + "\"ViewsCount\": \"0\", \"ClicksCount\": \"0\", \"CommentsCount\": 0, \"ActionUrl\": \"\", \"ActionType\": \"website\"";
        String posts = "{\"Posts\": [{\"PostId\": 93001, " + post + ", \"IsUnfurlUrl\": \"true\", \"ActionUrlInfo\": \"{}\", \"SelfView\": \"true\"}, "
                + "{\"PostId\": 93002, " + post + "}]}";
        java.lang.reflect.Method parse = MyDeals.class.getDeclaredMethod("parseJsonResponse", String.class, boolean.class, boolean.class);
        parse.setAccessible(true);
        assertEquals(true, parse.invoke(deals, posts, false, true));
        assertEquals("{}", db.getMyWallById("93001").getUnfurlContent());
        assertEquals(null, db.getMyWallById("93002").getUnfurlContent());
        java.lang.reflect.Field loaded = MyDeals.class.getDeclaredField("scrollList");
        loaded.setAccessible(true);
        java.util.List<?> scrolled = (java.util.List<?>) loaded.get(deals);
        assertEquals(0, ((com.galsano.letchat.model.MyWall) scrolled.get(scrolled.size() - 1)).getIsViewed());
    }

    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}

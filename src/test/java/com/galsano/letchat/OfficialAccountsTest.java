/*
 * Tests the official-accounts screens against the backend: the category list, an account's wall,
 * following an account, and MyDeals. Most tests register this phone's user through People.me, open
 * screens with Robolectric, and wait with People.await while background fetches store posts
 * through UandMeDbHelper. Pull-to-refresh is simulated by dispatching a downward touch drag to the
 * list. Some tests reach private members of MyDeals by reflection: parseJsonResponse, scrollList
 * and isScrolled. Others check that a refresh replaced the list adapter, by comparing adapter
 * identity before and after.
 */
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
        // Registering through People.me needs these permissions granted first.
        Backend.upWithPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
        People.me("Amina Rahimi");
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);

        OfficialAccounts accounts = Robolectric.buildActivity(OfficialAccounts.class).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.lvaccounts);
        // The account list is fetched in the background, so the test waits until the adapter shows
        // the backend's three accounts.
        People.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, db.getAllOfficialAcs().size());
        // Calls the listener directly with a null view; position and id 1 pick the second account.
        accounts.onItemClick(list, null, 1, 1);       // Book Corner (Deals)
        Intent open = People.next(accounts);
        assertEquals(OfficalAcWallActivity.class.getName(), open.getComponent().getClassName());

        OfficalAcWallActivity wall = Robolectric.buildActivity(OfficalAcWallActivity.class, open).setup().get();
        // Opening the wall fetches account 12's posts into the database. The follow action is
        // clicked only after that one post is stored.
        People.await(() -> db.getMyWallAccountList("12").size() == 1);
        shadowOf(wall).clickMenuItem(R.id.action_add);
        People.await(() -> db.isOfficalAcAdded("12"));

        // Creating MyDeals fetches posts of followed accounts, so the followed account's single
        // post becomes the deals list.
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
        // With no active network, the first pull must fail without leaving the screen stuck, which
        // the second pull checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(posts);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Keeps the current adapter so a refetch can be seen as a different adapter object.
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
        // These are the fields both posts share. The ActionUrl is empty and the MobileNo is "0",
        // the value the deals use for official accounts' posts.
        String post = "\"Message\": \"Sale\", \"LikesCount\": 0, \"UnLikesCount\": 0, \"ClientLogo\": \"\", \"FilePath\": \"\", "
                + "\"ClientName\": \"Book Corner\", \"MobileNo\": \"0\", \"CreatedDate\": \"2026-12-01T10:00:00\", \"UserId\": \"12\", "
                + "\"ViewsCount\": \"0\", \"ClicksCount\": \"0\", \"CommentsCount\": 0, \"ActionUrl\": \"\", \"ActionType\": \"website\"";
        // Only the first post carries IsUnfurlUrl, an ActionUrlInfo of "{}" and SelfView. The
        // second has none of these, so anything it shows must not come from the first.
        String posts = "{\"Posts\": [{\"PostId\": 93001, " + post + ", \"IsUnfurlUrl\": \"true\", \"ActionUrlInfo\": \"{}\", \"SelfView\": \"true\"}, "
                + "{\"PostId\": 93002, " + post + "}]}";
        // The private parser takes the JSON text and two boolean flags. It is called with false
        // and true, and returns true here.
        java.lang.reflect.Method parse = MyDeals.class.getDeclaredMethod("parseJsonResponse", String.class, boolean.class, boolean.class);
        parse.setAccessible(true);
        assertEquals(true, parse.invoke(deals, posts, false, true));
        // The first post keeps its "{}" preview, and the second is stored with a null preview
        // instead of inheriting it.
        assertEquals("{}", db.getMyWallById("93001").getUnfurlContent());
        assertEquals(null, db.getMyWallById("93002").getUnfurlContent());
        java.lang.reflect.Field loaded = MyDeals.class.getDeclaredField("scrollList");
        loaded.setAccessible(true);
        java.util.List<?> scrolled = (java.util.List<?>) loaded.get(deals);
        // The last item loaded is the second post, which must not have inherited the first post's
        // viewed state.
        assertEquals(0, ((com.galsano.letchat.model.MyWall) scrolled.get(scrolled.size() - 1)).getIsViewed());
    }

    /** After a scroll to the end of the deals, a pull fetches the newest deals again, not those after the last one loaded. */
    @Test
    public void aPullAfterScrollingToTheEndFetchesTheNewest() throws Exception {
        Backend.upWithPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
        People.me("Amina Rahimi");
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // This form body is the follow request; an official account id is appended for each
        // follow.
        String me = "MobileNo=" + com.galsano.letchat.utils.MethodHelper.getMasterContact(app) + "&Status=Add&OfficialAccountID=";
        Backend.http("/AddOfficialAccount", me + "12");        // Book Corner
        MyDeals deals = Robolectric.buildActivity(MyDeals.class).setup().get();
        ListView list = (ListView) deals.findViewById(R.id.lv_mywall);
        // Waits until post 503 from the followed account is stored and the list has an adapter.
        People.await(() -> db.getMyWallById("503") != null && list.getAdapter() != null);
        // firstVisible 20 plus visibleCount 5 equals totalCount 25, so the last row is on screen.
        deals.onScroll(list, 20, 5, 25);                        // the end of the list
        // Becoming idle at the end triggers loading the next page of deals.
        deals.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        java.lang.reflect.Field scrolled = MyDeals.class.getDeclaredField("isScrolled");
        scrolled.setAccessible(true);
        // Waits until the private isScrolled flag is false again, after the end-of-list load.
        People.await(() -> !scrolled.getBoolean(deals));
        // Following a second account makes a newer post, 601, available on the backend.
        Backend.http("/AddOfficialAccount", me + "21");        // Morning Post, a newer deal
        pull(list);
        // Post 601 is stored only if the pull asks for the newest deals rather than those after
        // the last one loaded.
        People.await(() -> db.getMyWallById("601") != null);
    }

    /** Back at the top while the new-posts marker shows, the list is reloaded with the deals alone. */
    @Test
    public void backAtTheTopWithTheMarkerTheDealsAloneAreShown() throws Exception {
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // The post with MobileNo "0" counts as a deal; the one with a phone number is a friend's
        // post.
        com.galsano.letchat.model.MyWall deal = new com.galsano.letchat.model.MyWall(), friend = new com.galsano.letchat.model.MyWall();
        deal.setMyWallId(94001);
        deal.setMobileNo("0");
        deal.setDescription("Sale");
        friend.setMyWallId(94002);
        friend.setMobileNo("9876500001");
        friend.setDescription("Sunny day");
        db.insertMyWall(deal);
        db.insertMyWall(friend);
        MyDeals deals = Robolectric.buildActivity(MyDeals.class).setup().get();
        ListView list = (ListView) deals.findViewById(R.id.lv_mywall);
        People.await(() -> list.getAdapter() != null);
        ListAdapter before = list.getAdapter();
        // This broadcast with isMyPost false makes MyDeals show its new-posts marker.
        app.sendBroadcast(new Intent("com.galsano.letchat.fragment.refreshmywalllist").putExtra("isMyPost", false));
        People.await(() -> deals.findViewById(R.id.tv_newposts).getVisibility() == android.view.View.VISIBLE);
        // firstVisible 0 puts the list at the top, and the idle state that follows triggers the
        // reload.
        deals.onScroll(list, 0, 1, 1);
        deals.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        People.await(() -> list.getAdapter() != before);
        // The list has header views, so its adapter is a HeaderViewListAdapter. Its wrapped
        // adapter must hold only the one deal, not the friend's post.
        assertEquals(1, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    /**
     * Sends a touch sequence to the list: down at y 5, move to y 200, and up at y 400, all at x
     * 100 over 200 ms. This is a 395-pixel downward drag that starts at the top, the gesture the
     * pull-to-refresh list reacts to.
     */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}

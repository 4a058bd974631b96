/*
 * Checks that the wall screens list only the right posts against the test backend. bothPosted
 * registers two fresh numbers and stores the second as an added contact of the first in the local
 * database. It then has each number publish one public text post, so every test starts with
 * exactly one post per user. Tests build a screen, call settle so its background loads reach the
 * main thread, then read post descriptions through posts, or one post row through row.
 */
package com.galsano.letchat;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fragment.MyPostsActivity;
import com.galsano.letchat.fragment.UserPostsActivity;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My own posts and a contact's posts, each fetched from the backend. */
@RunWith(RobolectricTestRunner.class)
public class WallPostsListsTest {

    private Application app;
    private String me;
    private String poster;

    @Before
    public void bothPosted() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        // The two numbers differ in their first digit, so they never clash. The nanoTime remainder
        // (under 100000000) makes them new on each run, so posts that earlier runs left on the
        // backend are not counted.
        me = "7" + (System.nanoTime() % 100000000L);
        poster = "6" + (System.nanoTime() % 100000000L);
        Backend.http("/VerifyUser", "MobileNo=" + me + "&CountryCode=93");
        Backend.http("/VerifyUser", "MobileNo=" + poster + "&CountryCode=93");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        UandMeApplication.url = app.getString(R.string.service_url);
        // Stores poster as an added contact; its number later selects the contact's screen.
        UandMeApplication.getDBInstance(app).insertContact(new ContactData(1, "Ann", poster, "", "93", "", "", "0/" + poster, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", poster, "", "", "", "", "", 0, ""));
        Backend.http("/PostMywall", "MobileNo=" + poster + "&Description=Sunny+day&PostType=public&FileType=text");
        Backend.http("/PostMywall", "MobileNo=" + me + "&Description=My+garden&PostType=public&FileType=text");
    }

    /**
     * Runs the main looper 60 times with 50 ms pauses, about three seconds, so replies from
     * background HTTP calls are posted and handled before the test reads views.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Keeps the descriptions of MyWall items only and skips other adapter entries. With no adapter
     * yet the result is empty, so an unloaded screen fails the size check instead of throwing.
     */
    private static List<String> posts(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MyWall) out.add(((MyWall) adapter.getItem(i)).getDescription());
        }
        return out;
    }

    @Test
    public void myPostsListOnlyMine() throws Exception {
        MyPostsActivity screen = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        settle();
        List<String> shown = posts((ListView) screen.findViewById(R.id.lv_mywall));
        assertEquals(1, shown.size());
        assertEquals("My garden", shown.get(0));
    }

    /** A dislike of my post, which I never liked, leaves the contact's like standing. */
    @Test
    public void aDislikeOfAPostNeverLikedKeepsItsLikes() throws Exception {
        // Reads my posts from the backend and takes the ID of the first, which is the post made in
        // bothPosted.
        JSONObject mine = new JSONObject(Backend.http("/GetMySelfPosts", "MobileNo=" + me)).getJSONArray("GetMywalls").getJSONObject(0);
        // The contact likes that post directly on the backend, so the screen loads it with one
        // like.
        Backend.http("/TimeLinelike", "MobileNo=" + poster + "&WallId=" + mine.getInt("ID") + "&Status=1");
        MyPostsActivity screen = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.lv_mywall);
        shadowOf(list).populateItems();
        row(list).findViewById(R.id.layout_dis_likes).performClick();
        settle();
        // The rows are created again after the dislike, so the counts read are the updated ones.
        shadowOf(list).populateItems();
        assertEquals("1", ((TextView) row(list).findViewById(R.id.tv_dislikes_count)).getText().toString());
        assertEquals("1", ((TextView) row(list).findViewById(R.id.tv_likes_count)).getText().toString());
    }

    /**
     * Maps child index i to adapter position firstVisible + i and returns the first child showing
     * a MyWall; it fails the test when no such row is laid out.
     */
    private static View row(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof MyWall) return list.getChildAt(i);
        }
        throw new AssertionError("no post row");
    }

    /** The contact's posts are those the wall brought (the screen lists the stored wall, by number). */
    @Test
    public void aContactsPostsListOnlyTheirs() throws Exception {
        // Built and settled before the contact's screen, so the wall it loads is already stored
        // when that screen reads it.
        Robolectric.buildActivity(com.galsano.letchat.fragment.MyWallListActivity.class).setup();
        settle();
        UserPostsActivity screen = Robolectric.buildActivity(UserPostsActivity.class,
                new Intent(app, UserPostsActivity.class).putExtra("number", poster).putExtra("name", "Ann")).setup().get();
        settle();
        List<String> shown = posts((ListView) screen.findViewById(R.id.lv_mywall));
        assertEquals(1, shown.size());
        assertEquals("Sunny day", shown.get(0));
    }
}

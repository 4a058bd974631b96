/*
 * A Robolectric test that hides a contact's post from the wall's post menu, then shows it again
 * from the hidden posts screen, checking the IsHide flag on the backend after each step. The setup
 * matches the other wall tests: two fresh numbers, the user in preferences, the poster as an added
 * contact and one public text post. Helpers find the post's row by id, find a popup entry by its
 * text and read the flag back.
 */
package com.galsano.letchat;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hiding a contact's post from the wall's post menu, then showing it again from the hidden posts. */
@RunWith(RobolectricTestRunner.class)
public class WallHideTest {

    private Application app;
    private String me;
    private String poster;
    private int postId;

    @Before
    public void contactPosted() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        // The leading "7" and "6" keep the user and poster numbers apart, and the nanoTime
        // remainder keeps them new for each run.
        me = "7" + (System.nanoTime() % 100000000L);
        poster = "6" + (System.nanoTime() % 100000000L);
        Backend.http("/VerifyUser", "MobileNo=" + me + "&CountryCode=93");
        Backend.http("/VerifyUser", "MobileNo=" + poster + "&CountryCode=93");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        UandMeApplication.url = app.getString(R.string.service_url);
        UandMeApplication.getDBInstance(app).insertContact(new ContactData(1, "Ann", poster, "", "93", "", "", "0/" + poster, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", poster, "", "", "", "", "", 0, ""));
        postId = new JSONObject(Backend.http("/PostMywall",
                "MobileNo=" + poster + "&Description=Sunny+day&PostType=public&FileType=text")).getInt("WallId");
    }

    /**
     * Sixty rounds of idling the main looper plus a 50 ms sleep, about 3 seconds, for background
     * calls and their results.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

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

    /**
     * Returns null when the adapter lacks the post. A post beyond the created rows gives a null
     * child from getChildAt instead.
     */
    private View rowOfThePost(ListView list) {
        shadowOf(list).populateItems();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MyWall && ((MyWall) adapter.getItem(i)).getMyWallId() == postId) {
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /**
     * Fails with the entry's text when the latest popup has no such entry, instead of a bare
     * NullPointerException.
     */
    private void tapInPopup(String item) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View found = withText(popup.getContentView(), item);
        assertTrue("popup item " + item, found != null);
        found.performClick();
    }

    /**
     * IsHide comes back as an int: 1 after hiding, 0 after showing.
     */
    private int hiddenOnBackend() throws Exception {
        return new JSONObject(Backend.http("/GetMyWallInfo", "MobileNo=" + me + "&WallId=" + postId))
                .getJSONArray("GetMywalls").getJSONObject(0).getInt("IsHide");
    }

    @Test
    public void hideAPostThenShowItAgainFromHiddenPosts() throws Exception {
        MyWallListActivity wall = Robolectric.buildActivity(MyWallListActivity.class).setup().get();
        settle();
        // The row's more button opens the popup that the next line searches.
        rowOfThePost((ListView) wall.findViewById(R.id.lv_mywall)).findViewById(R.id.iv_more).performClick();
        // The hide entry is matched by its string resource, and the show entry below by the
        // literal "Show".
        tapInPopup(app.getString(R.string.hide));
        settle();
        assertEquals(1, hiddenOnBackend());

        // A separate screen, built only after the hide reached the backend, so its fetch includes
        // the hidden post.
        HiddenPostsListActivity hidden = Robolectric.buildActivity(HiddenPostsListActivity.class).setup().get();
        settle();
        View row = rowOfThePost((ListView) hidden.findViewById(R.id.listview));
        assertTrue("the hidden post is listed", row != null);
        row.findViewById(R.id.iv_more).performClick();
        tapInPopup("Show");
        settle();
        // Back to 0: showing the post cleared the hide on the backend.
        assertEquals(0, hiddenOnBackend());
    }
}

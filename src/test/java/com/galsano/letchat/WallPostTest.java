/*
 * Robolectric tests for the screens around a single wall post: the detail screen with likes and
 * comments, viewers of the user's own post, and blocking or unblocking a contact's posts. Setup
 * registers the user and a poster on the Backend, stores the user in preferences and makes a
 * public post, but inserts no contact. Tests that need the poster as a contact insert it
 * themselves. open() builds the intent the detail screens expect, and wallOfMe() reads the
 * poster's posts on the user's wall from the backend. settle() idles the main looper 40 times with
 * 50 ms sleeps, about 2 seconds.
 */
package com.galsano.letchat;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wall's actions on a post a contact shared: its detail screen with comments. */
@RunWith(RobolectricTestRunner.class)
public class WallPostTest {

    private Application app;
    private String me;
    private String poster;
    private int postId;

    /** This user and a contact are known to the backend; the contact has posted to everyone. */
    @Before
    public void contactPosted() throws Exception {
        // Every step below talks to the backend, so it comes first.
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        // Different leading digits plus the nanoTime remainder give two numbers that differ from
        // each other and from earlier runs.
        me = "7" + (System.nanoTime() % 100000000L);
        poster = "6" + (System.nanoTime() % 100000000L);
        Backend.http("/VerifyUser", "MobileNo=" + me + "&CountryCode=93");
        Backend.http("/VerifyUser", "MobileNo=" + poster + "&CountryCode=93");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        UandMeApplication.url = app.getString(R.string.service_url);
        // The post's WallId is kept for open() and postOnBackend().
        postId = new JSONObject(Backend.http("/PostMywall",
                "MobileNo=" + poster + "&Description=Sunny+day&PostType=public&FileType=text")).getInt("WallId");
    }

    /** The post as the wall list hands it to its detail screens. */
    private Intent open(Class<?> screen) {
        // Only id, poster, name and description are filled: the fields these screens are given by
        // the test.
        MyWall wall = new MyWall();
        wall.setMyWallId(postId);
        wall.setMobileNo(poster);
        wall.setUserName("Ann");
        wall.setDescription("Sunny day");
        // postId goes in as a long, and the position is 0.
        return new Intent(app, screen).putExtra("postId", (long) postId).putExtra("mywall", wall).putExtra("position", 0);
    }

    /**
     * The post's whole JSON entry as the backend reports it to me, including Comments and IsHide.
     */
    private JSONObject postOnBackend() throws Exception {
        return new JSONObject(Backend.http("/GetMyWallInfo", "MobileNo=" + me + "&WallId=" + postId))
                .getJSONArray("GetMywalls").getJSONObject(0);
    }

    /**
     * Forty rounds of idle plus 50 ms, about 2 seconds, shorter than the feed tests' 3.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void commentOnAContactsPostThenAnEmptyOneIsRefused() throws Exception {
        // The screen is built straight from open(), so no wall list is involved.
        MyWallLikesListActivity screen = Robolectric.buildActivity(MyWallLikesListActivity.class, open(MyWallLikesListActivity.class)).setup().get();
        settle();
        // The description comes from the extra, and the comment box is visible from the start.
        assertEquals("Sunny day", ((TextView) screen.findViewById(R.id.tv_mesg)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ed_layout).getVisibility());

        ((EditText) screen.findViewById(R.id.ed_wall_comment)).setText("Great light");
        // One tap sends the typed text.
        screen.findViewById(R.id.send_button).performClick();
        settle();
        // The backend stores each comment with its text under COMMENT and its author under
        // MOBILENO.
        JSONArray comments = postOnBackend().getJSONArray("Comments");
        assertEquals(1, comments.length());
        assertEquals("Great light", comments.getJSONObject(0).getString("COMMENT"));
        assertEquals(me, comments.getJSONObject(0).getString("MOBILENO"));
        // The screen's own comment count shows the new total.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_comments)).getText().toString());

        ((EditText) screen.findViewById(R.id.ed_wall_comment)).setText("   ");
        // Spaces alone count as empty: a toast with the entercomment text appears, and the backend
        // still holds one comment.
        screen.findViewById(R.id.send_button).performClick();
        settle();
        assertEquals(app.getString(R.string.entercomment), ShadowToast.getTextOfLatestToast());
        assertEquals(1, postOnBackend().getJSONArray("Comments").length());
    }

    /** After the likers, the comments of a post that has none: the box for the first comment is there. */
    @Test
    public void likesThenCommentsOfAPostWithNoneShowsTheCommentBox() throws Exception {
        MyWallLikesListActivity screen = Robolectric.buildActivity(MyWallLikesListActivity.class, open(MyWallLikesListActivity.class)).setup().get();
        settle();
        // The two taps follow each other with no settle between, and the box must be visible right
        // after the second.
        screen.findViewById(R.id.ll_likes).performClick();
        screen.findViewById(R.id.layout_comments).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ed_layout).getVisibility());
    }

    /** The user's new comment is listed under the user's name; hiding it hides that comment, not the post. */
    @Test
    public void commentThenHideItKeepsThePost() throws Exception {
        // The user comments, opens the comment list and hides that comment through its long-press
        // menu.
        MyWallLikesListActivity screen = Robolectric.buildActivity(MyWallLikesListActivity.class, open(MyWallLikesListActivity.class)).setup().get();
        settle();
        ((EditText) screen.findViewById(R.id.ed_wall_comment)).setText("Great light");
        screen.findViewById(R.id.send_button).performClick();
        settle();

        // Switches to the comments, whose list is populated so the first row can be read.
        screen.findViewById(R.id.layout_comments).performClick();
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        // The user's own comment is shown under "Me" rather than the number.
        assertEquals("Me", ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());

        // Calls the long-click handler directly with the first row, which opens a dialog with a
        // list of actions.
        screen.onItemLongClick(list, list.getChildAt(0), 0, 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The first action in the dialog's list is the one that hides the comment.
        shadowOf(actions).performItemClick(0);
        settle();

        // The comment is gone from the backend while IsHide of the post stays 0, so the post
        // itself stays shown.
        assertEquals(0, postOnBackend().getJSONArray("Comments").length());
        assertEquals(0, postOnBackend().getInt("IsHide"));
    }

    /** The contact's posts were blocked; the user ticks the contact and unblocks, after a first try with none ticked. */
    @Test
    public void unblockAPosterThenTheirPostsShowAgain() throws Exception {
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // The poster is stored as a contact with 1 in place of the 0 the other tests use, and is
        // blocked on the backend below.
        db.insertContact(new ContactData(1, "Ann", poster, "", "93", "", "", "0/" + poster, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", poster, "", "", "", "", "", 1, ""));
        Backend.http("/UpdateMyWallBlockedContacts", "masterContact=" + me + "&blockedContacts=" + poster + "&blockType=BLOCK");
        // While blocked, the poster's posts are absent from the wall.
        assertEquals(0, wallOfMe().length());

        BlockedPostsActivity screen = Robolectric.buildActivity(BlockedPostsActivity.class).setup().get();
        // Pressed with no contact ticked, it only shows the selectonecontact toast.
        screen.findViewById(R.id.textView2).performClick();
        assertEquals(app.getString(R.string.selectonecontact), ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Ticks the first row's checkbox. Only the poster was inserted, so that row is the poster.
        list.getChildAt(0).findViewById(R.id.cb_block).performClick();
        screen.findViewById(R.id.textView2).performClick();
        // Confirms the dialog that the second press opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        settle();

        // Both the local flag and the backend agree: the post is back on the wall.
        assertFalse(db.isWallContactBlocked(poster));
        assertEquals("Sunny day", wallOfMe().getJSONObject(0).getString("DESCRIPTION"));
    }

    /** The user ticks a contact among the wall's contacts and blocks: the contact's posts leave the wall. */
    @Test
    public void blockAPosterThenTheirPostsLeaveTheWall() throws Exception {
        UandMeApplication.getDBInstance(app).insertContact(new ContactData(1, "Ann", poster, "", "93", "", "", "0/" + poster, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", poster, "", "", "", "", "", 0, ""));
        // Before blocking, one post of the poster is on the wall.
        assertEquals(1, wallOfMe().length());

        BlockWallContactsActivity screen = Robolectric.buildActivity(BlockWallContactsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Ticks every created row that has a checkbox and skips rows without one.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.cb_block) != null) list.getChildAt(i).findViewById(R.id.cb_block).performClick();
        // The block action of the menu opens a confirmation dialog, whose OK is pressed next.
        shadowOf(screen).clickMenuItem(R.id.action_block);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        settle();

        assertEquals(0, wallOfMe().length());
    }

    /** Without contacts the screen says so; a blocked and another contact ticked, the other unticked: the screen asks to unblock, and the posts show again. */
    @Test
    public void untickTheOtherSectionThenUnblock() throws Exception {
        // Starts from an empty contacts table to check the empty screen, then adds a blocked and
        // an unblocked contact.
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        db.deleteAllContacts();     // the helper outlives a test: the contacts of the tests before
        BlockWallContactsActivity empty = Robolectric.buildActivity(BlockWallContactsActivity.class).setup().get();
        // With no contacts, user_name_txt is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.user_name_txt).getVisibility());

        // A "5" prefix gives a third number, apart from the two of the setup.
        String other = "5" + (System.nanoTime() % 100000000L);
        db.insertContact(new ContactData(1, "Ann", poster, "", "93", "", "", "0/" + poster, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", poster, "", "", "", "", "", 1, ""));
        db.insertContact(new ContactData(2, "Bea", other, "", "93", "", "", "0/" + other, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", other, "", "", "", "", "", 0, ""));
        // Only the poster is blocked on the backend.
        Backend.http("/UpdateMyWallBlockedContacts", "masterContact=" + me + "&blockedContacts=" + poster + "&blockType=BLOCK");

        BlockWallContactsActivity screen = Robolectric.buildActivity(BlockWallContactsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Ann, the blocked contact, is ticked. Bea is ticked and unticked again, so only Ann stays
        // ticked.
        row(list, "Ann").findViewById(R.id.cb_block).performClick();
        row(list, "Bea").findViewById(R.id.cb_block).performClick();
        row(list, "Bea").findViewById(R.id.cb_block).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_block);
        Dialog unblock = ShadowDialog.getLatestDialog();
        // With only a blocked contact ticked, the dialog's title is the unblockcontact text.
        assertEquals(app.getString(R.string.unblockcontact), ((TextView) unblock.findViewById(R.id.dialog_tv_title)).getText().toString());
        unblock.findViewById(R.id.dialog_btn_ok).performClick();
        settle();

        // Confirming closes the screen, clears the local block and puts the post back on the wall.
        assertTrue(screen.isFinishing());
        assertFalse(db.isWallContactBlocked(poster));
        assertEquals(1, wallOfMe().length());
    }

    /**
     * Matches the tv_user_name text exactly among the created rows. It throws an AssertionError
     * naming the contact when none matches, so the failure says which row was missing.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.tv_user_name);
            if (shown != null && name.equals(shown.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The contact's posts on this user's wall, as the backend serves the wall. */
    private JSONArray wallOfMe() throws Exception {
        // WallID=0 is what this query sends for the wall.
        JSONArray all = new JSONObject(Backend.http("/GetMyWallPosts", "MobileNo=" + me + "&WallID=0")).getJSONArray("GetMywalls");
        JSONArray theirs = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            // Keeps only entries whose MOBILENO is the poster, so posts by other numbers on the
            // backend don't count.
            if (poster.equals(all.getJSONObject(i).getString("MOBILENO"))) theirs.put(all.getJSONObject(i));
        }
        return theirs;
    }

    /** The user's own post was seen by a contact; the viewers' screen lists the contact. */
    @Test
    public void whoViewedMyPost() throws Exception {
        // This time the user posts and the poster views, through an UpdateMyDealAction with
        // ActionType view.
        int mine = new JSONObject(Backend.http("/PostMywall",
                "MobileNo=" + me + "&Description=My+garden&PostType=public&FileType=text")).getInt("WallId");
        Backend.http("/UpdateMyDealAction", "ActionType=view&MobileNo=" + poster + "&PostId=" + mine);
        MyWall wall = new MyWall();
        wall.setMyWallId(mine);
        wall.setMobileNo(me);
        // Marks the post as the user's own, which the viewers screen is given along with the id.
        wall.setMyPost(true);
        wall.setDescription("My garden");
        MyWallViewScreen screen = Robolectric.buildActivity(MyWallViewScreen.class,
                new Intent(app, MyWallViewScreen.class).putExtra("postId", (long) mine).putExtra("mywall", wall)).setup().get();
        settle();

        ListView viewers = (ListView) screen.findViewById(R.id.listView1);
        // One viewer, the poster.
        assertEquals(1, viewers.getAdapter().getCount());
        assertEquals(poster, ((MyWall) viewers.getAdapter().getItem(0)).getMobileNo());
    }

    /** The user comments on the own post while its viewer is listed; the list lays out while the comment goes out, then lists it too. */
    @Test
    public void commentOnMyPostWhileItsViewerIsListed() throws Exception {
        // Same start as whoViewedMyPost. The profile and stored urls below let the screen post a
        // comment.
        int mine = new JSONObject(Backend.http("/PostMywall",
                "MobileNo=" + me + "&Description=My+garden&PostType=public&FileType=text")).getInt("WallId");
        Backend.http("/UpdateMyDealAction", "ActionType=view&MobileNo=" + poster + "&PostId=" + mine);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // Stores the user's profile and points every stored endpoint at the test backend.
        db.insertProfile(me, "350000000000009", "+93", "");
        db.updateUrls("letchat", "127.0.0.1", "1883", Backend.URL, Backend.URL + "/files/", Backend.URL + "/token", "");
        MyWall wall = new MyWall();
        wall.setMyWallId(mine);
        wall.setMobileNo(me);
        wall.setMyPost(true);
        wall.setDescription("My garden");
        MyWallViewScreen screen = Robolectric.buildActivity(MyWallViewScreen.class,
                new Intent(app, MyWallViewScreen.class).putExtra("postId", (long) mine).putExtra("mywall", wall)).setup().get();
        settle();
        ListView viewers = (ListView) screen.findViewById(R.id.listView1);

        ((EditText) screen.findViewById(R.id.ed_wall_comment)).setText("Thanks for looking");
        viewers.forceLayout();                                 // a layout pass starts: the list is measured ...
        // Width exact at the current width, height unspecified: a measure pass whose layout comes
        // only later.
        viewers.measure(View.MeasureSpec.makeMeasureSpec(viewers.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Sends the comment. No settle follows, so the screen's reply stays queued on the main
        // looper.
        screen.findViewById(R.id.send_button).performClick();
        JSONObject post = new JSONObject(Backend.http("/GetMyWallInfo", "MobileNo=" + me + "&WallId=" + mine)).getJSONArray("GetMywalls").getJSONObject(0);
        // Reads the post again up to 200 times, 50 ms apart (about 10 seconds), until the comment
        // is stored.
        for (int i = 0; i < 200 && post.getJSONArray("Comments").length() == 0; i++) {
            Thread.sleep(50);
            post = new JSONObject(Backend.http("/GetMyWallInfo", "MobileNo=" + me + "&WallId=" + mine)).getJSONArray("GetMywalls").getJSONObject(0);
        }
        Thread.sleep(500);                                     // ... the reply is read meanwhile, then the list is laid out
        // The layout completes at the list's current bounds, before the queued reply runs in the
        // settle below.
        viewers.layout(viewers.getLeft(), viewers.getTop(), viewers.getRight(), viewers.getBottom());
        settle();

        // Two entries now: the viewer first, then the user's comment, whose number is me.
        assertEquals(2, viewers.getAdapter().getCount());
        assertEquals(me, ((MyWall) viewers.getAdapter().getItem(1)).getMobileNo());
    }
}

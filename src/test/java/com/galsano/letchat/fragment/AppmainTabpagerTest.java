/*
 * Tests the main tab screen and its chat list against a database that @Before seeds with a user
 * and two single chats. The chat with unread count 2 also gets the later time. Each test opens
 * AppmainTabpager through open, which keeps the controller so that close can destroy it
 * afterwards. Rows are read only after the RecyclerView is measured and laid out at 480x800. The
 * group-invitation tests register numbers and create a group through Backend.http, seed invitation
 * overviews, and poll the database or the server until background work lands.
 */
package com.galsano.letchat.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.syncontacts.NewRefreshContactSync;
import com.galsano.letchat.syncontacts.RecommendedContactService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen with its chats tab, and the chat list (open, select, archive); its start syncs the phone book. */
@RunWith(RobolectricTestRunner.class)
public class AppmainTabpagerTest {

    /**
     * Shared by setup and the tests; db is the helper the app returns from getDBInstance, so rows
     * inserted here are what the screen loads.
     */
    private Application app;
    private UandMeDbHelper db;

    /** A registered user with two chats, as the messages left them (the older one read, the newer one not). */
    @Before
    public void registeredUserWithChats() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "700100200").apply();
        db = UandMeApplication.getDBInstance(app);
        // Existing overviews are deleted first, so each test starts with exactly the two chats
        // below.
        db.deleteAllChatOverViews();
        chat("700100201", "Bilal Ahmadi", "See you at noon", 0);
        // Because chat builds the times from the unread count, this chat is at 03:02 and the other
        // at 03:00, making this one the newest.
        chat("700100202", "Sara Karimi", "Did you get the file?", 2);
    }

    /**
     * Stores a contact and its single-chat overview. The overview's toID, "imei/" plus the number,
     * matches the value stored in the contact row.
     */
    private void chat(String number, String name, String message, int unread) {
        db.insertOrUpdateContact(new ContactData(0, name, number, "", "93", "", "", "imei/" + number, 0, "", "", "ADDED",
                "", "", number, "on", "on", "on", "on", "android", 0, "on"));
        ChatOverview chat = new ChatOverview(number, name, "", unread, false, null, "ADDED");
        chat.setToID("imei/" + number);
        chat.setChatType(ChatType.CHAT_SINGLE.toString());
        chat.setMediType("text");
        chat.setLastUserMsg(message);
        // The unread count is spliced into the minute, so it orders the seeded chats: 0 gives
        // 03:00 and 2 gives 03:02. This holds only for single-digit counts.
        chat.setAcDate("2026-12-17 03:0" + unread + ":00");
        chat.setdate("03:0" + unread);
        db.insertChatListData(chat);
    }

    /**
     * Set by open and used by close after each test.
     */
    private org.robolectric.android.controller.ActivityController<AppmainTabpager> controller;

    /** The main screen is single (singleTask): the one a test opened goes before the next test opens its own. */
    @org.junit.After
    public void close() {
        // Null when a test never opened the screen, as in aChatListedTwiceShowsOnce.
        if (controller != null) controller.pause().stop().destroy();
    }

    private AppmainTabpager open() {
        controller = Robolectric.buildActivity(AppmainTabpager.class).setup();
        AppmainTabpager main = controller.get();
        // Runs the tasks that setup posted to the main looper before the screen is returned.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static RecyclerView list(AppmainTabpager main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_chatlist);
        // Without a measure and layout pass a RecyclerView has no child views; fixing it at
        // 480x800 lays out the rows so getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheChatsTabWithItsUnreadCount() {
        AppmainTabpager main = open();
        // parentActivity, toolbar, tabs, notifCount and isArchieveVisible are static fields of
        // AppmainTabpager, read here from the open screen.
        assertTrue(AppmainTabpager.parentActivity == main && AppmainTabpager.toolbar.isShown());
        // The tab counts chats with unread messages, not messages: only one of the two seeded
        // chats has any, hence "(1)". An unexpected tab layout yields "" and fails the check.
        assertEquals("Chats (1)", AppmainTabpager.tabs.getChildAt(0) instanceof android.view.ViewGroup
                ? ((TextView) ((android.view.ViewGroup) AppmainTabpager.tabs.getChildAt(0)).getChildAt(0)).getText().toString() : "");
        assertEquals(View.GONE, AppmainTabpager.notifCount.getVisibility());   // no deals
        // the toolbar's Search holds the search field that the tabs read (Coworkers, Groups, Channels)
        assertTrue(AppmainTabpager.toolbar.getMenu().findItem(R.id.action_search).getActionView().findViewById(R.id.ed_search) != null);
        // Search opens the chats' search screen on the Chats tab; on the Coworkers tab only its field, in place
        android.support.v7.view.menu.MenuBuilder menu = (android.support.v7.view.menu.MenuBuilder) AppmainTabpager.toolbar.getMenu();
        // performItemAction fires the Search item as a tap would.
        menu.performItemAction(menu.findItem(R.id.action_search), 0);
        assertEquals(com.galsano.letchat.ChatlistSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Collapsed so that the next search action starts from a closed field.
        menu.findItem(R.id.action_search).collapseActionView();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // On page index 3 the same action expands the field in place.
        menu.performItemAction(menu.findItem(R.id.action_search), 0);
        assertTrue(shadowOf(main).getNextStartedActivity() == null && menu.findItem(R.id.action_search).isActionViewExpanded());
        // its Clear empties the field and closes it
        View search = menu.findItem(R.id.action_search).getActionView();
        ((TextView) search.findViewById(R.id.ed_search)).setText("zq");
        // Clear is tested while the field holds text, so the emptied field and the collapse can
        // both be checked.
        search.findViewById(R.id.iv_clear_search).performClick();
        assertTrue(((TextView) search.findViewById(R.id.ed_search)).getText().length() == 0 && !menu.findItem(R.id.action_search).isActionViewExpanded());
        // the start also takes the phone book's changes and the recommended friends
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every service the start queued and keeps the class names, since their order is
        // not checked.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) started.add(s.getComponent().getClassName());
        assertTrue(started.contains(NewRefreshContactSync.class.getName()) && started.contains(RecommendedContactService.class.getName()));
    }

    @Test
    public void chatsNewestFirstOpenAndArchive() {
        AppmainTabpager main = open();
        RecyclerView list = list(main);
        // Child 0 is the newest chat (03:02); child 1 is the older one.
        View newest = list.getChildAt(0);
        assertEquals("Sara Karimi", text(newest, R.id.tv_chatoverview_user_name));
        assertEquals("Did you get the file?", text(newest, R.id.tv_chatoverview_last_msg));
        assertEquals("2", text(newest, R.id.tv_chatoverview_unread_count));
        assertEquals("Bilal Ahmadi", text(list.getChildAt(1), R.id.tv_chatoverview_user_name));

        newest.findViewById(R.id.chatlist_view).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatScreenActivity.class.getName(), chat.getComponent().getClassName());
        // The intent carries the chat's number and type, which are what the chat screen is opened
        // with.
        assertEquals("700100202", chat.getStringExtra("contactNumber"));
        assertEquals(ChatType.CHAT_SINGLE.toString(), chat.getStringExtra("chatType"));

        // long press selects; Archive moves the chat under Archived chats
        list.getChildAt(1).findViewById(R.id.chatlist_view).performLongClick();
        ShadowLooper.idleMainLooper();
        // The long press only marks the older chat as checked in the static chatOverviewList; both
        // chats stay in the database.
        assertTrue(db.getChatListOverview().size() == 2 && ChatListFragment.chatOverviewList.get(1).isChecked());
        // Archive acts on the checked chat.
        shadowOf(main).clickMenuItem(R.id.action_archive_chats);
        ShadowLooper.idleMainLooper();
        // Measured again because archiving rebuilt the rows.
        list = list(main);
        assertEquals(2, list.getChildCount());   // one chat and the footer
        // The footer counts archived chats; one chat was archived.
        assertEquals("Archived chats (1)", text(list.getChildAt(1), R.id.tv_archieve));
        // Tapping the footer hides the chat list and shows the archived list, setting
        // isArchieveVisible.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppmainTabpager.isArchieveVisible && main.findViewById(R.id.chatlist).getVisibility() == View.GONE);
        RecyclerView archived = (RecyclerView) main.findViewById(R.id.rv_archived);
        // The archived list needs the same layout pass before its children can be read.
        archived.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        archived.layout(0, 0, 480, 800);
        assertEquals("Bilal Ahmadi", text(archived.getChildAt(0), R.id.tv_chatoverview_user_name));
        // While the archive is shown, back returns to the chat list instead of leaving the screen.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.chatlist).getVisibility());
    }

    /** Two overviews of one chat (an older unread count) reaching the list show the chat once. */
    @Test
    public void aChatListedTwiceShowsOnce() {
        // Two overviews with the same number, differing only in unread count (1 and 2).
        ChatOverview older = new ChatOverview("700100202", "Sara Karimi", "", 1, false, null, "ADDED");
        ChatOverview newer = new ChatOverview("700100202", "Sara Karimi", "", 2, false, null, "ADDED");
        // Passed newer first; the adapter keeps one entry per chat number.
        com.galsano.letchat.adapter.ChatListCardAdapter adapter = new com.galsano.letchat.adapter.ChatListCardAdapter(app,
                new java.util.ArrayList<>(java.util.Arrays.asList(newer, older)), "", false);
        assertEquals(1, adapter.chatList.size());
        // The entry kept is the first in the input, the newer one with count 2.
        assertEquals(2, adapter.chatList.get(0).getUnreadCount());
    }

    /** A group invitation (a group stored not joined, as the invitation left it): Accept joins it at the server. */
    @Test
    public void groupInvitationAcceptedJoinsTheGroup() throws Exception {
        // Each number is 7 followed by a nanoTime reading modulo 10^8, so every run uses fresh
        // numbers; the +1 keeps the two apart even if both readings were equal.
        String admin = "7" + (System.nanoTime() % 100000000L), me = "7" + (System.nanoTime() % 100000000L + 1);
        // Switching MasterContact to the invited number makes the screen act as the invitee.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        Backend.http("/VerifyUser", "MobileNo=" + admin + "&CountryCode=93");
        Backend.http("/VerifyUser", "MobileNo=" + me + "&CountryCode=93");
        // Resets the app's server address to the service_url resource before the screen makes any
        // server call.
        UandMeApplication.url = app.getString(R.string.service_url);
        // Creating the group with the invitee in ContactsList returns the GroupId that the
        // invitation row uses.
        String groupId = new org.json.JSONObject(Backend.http("/CreateGroup",
                "MobileNo=" + admin + "&GroupName=Family&ContactsList=" + me)).getString("GroupId");
        invitation(groupId);
        // Both invitations carry the same time; the test expects this later one at child 0.
        invitation("999999");                      // a group the server does not know (deleted meanwhile)

        AppmainTabpager main = open();
        RecyclerView list = list(main);
        View unknown = list.getChildAt(0), family = list.getChildAt(1);
        // Everything before "invited" is stripped, so only the fixed wording is compared and not
        // the inviter's name.
        assertEquals("invited you to join the group", text(family, R.id.tv_chatoverview_last_msg).replaceAll(".* invited", "invited"));
        family.findViewById(R.id.iv_accept_status_img).performClick();
        assertEquals(View.GONE, family.findViewById(R.id.iv_accept_status_img).getVisibility());
        // Accept marks the local group joined ("1") at once; the server's record is polled
        // separately.
        assertEquals("1", db.getGroupByGroupId(groupId).getJoined());
        awaitMember(groupId, me, "JOINED");

        unknown.findViewById(R.id.iv_accept_status_img).performClick();
        // Polls up to 100 times at 50 ms, about 5 seconds, until the overviews drop from four (two
        // chats and two invitations) to three.
        for (int i = 0; i < 100 && db.getChatListOverview().size() > 3; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals(3, db.getChatListOverview().size());   // the unknown group's invitation is gone
    }

    /** Declining the invitation of a group deleted meanwhile (the server no longer knows it) removes it too. */
    @Test
    public void invitationOfADeletedGroupDeclinedIsGone() throws Exception {
        UandMeApplication.url = app.getString(R.string.service_url);
        invitation("999998");
        // Child 0 is the only invitation; after Ignore the test expects its row to be removed.
        list(open()).getChildAt(0).findViewById(R.id.iv_ignore_status_img).performClick();
        // Waits for the three overviews to fall back to the two seeded chats.
        for (int i = 0; i < 100 && db.getChatListOverview().size() > 2; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals(2, db.getChatListOverview().size());
    }

    /**
     * Stores a not-joined group and a group overview for groupId. The overview has an empty last
     * message and a BroadCastUDID line naming who added the user, and the list is expected to show
     * it as an invitation.
     */
    private void invitation(String groupId) {
        db.insertOrUpdateGroup(new com.galsano.letchat.model.GroupData(0, groupId, "Family", "", "", "", "", "0", "0",
                "700100201", "0", "", "", false));
        ChatOverview chat = new ChatOverview(groupId, "Family", "", 0, false, null, "ADDED");
        chat.setToID(groupId);                     // as a group message stores it (MqttClientService: the plain group id)
        chat.setChatType(ChatType.CHAT_GROUP.toString());
        chat.setMediType("text");
        chat.setLastUserMsg("");
        chat.setBroadCastUDID("Bilal Ahmadi added you");
        chat.setAcDate("2026-12-17 03:10:00");
        chat.setdate("03:10");
        db.insertChatListData(chat);
    }

    /**
     * Asks the server for the number's groups until one JSON object lists the number with the
     * given MEMBER_STATUS. The regex requires both keys inside the same braces, with the number
     * before the status.
     */
    private static void awaitMember(String groupId, String number, String status) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String groups = Backend.http("/GetUserInvolvedData", "MobileNo=" + number);
            if (groups.matches("(?s).*\\{[^{}]*\"MEMBER_CONTACT_NO\": \"" + number + "\"[^{}]*\"MEMBER_STATUS\": \"" + status + "\".*")) return;
            Thread.sleep(50);
        }
        // Reached after 100 rounds of about 50 ms each without a match.
        throw new AssertionError("the server did not record " + number + " as " + status);
    }
}

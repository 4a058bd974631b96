/*
 * Robolectric tests that drive the broadcast-list picker against the app's database helper. Each
 * test registers a user and friends, builds the main tab screen and the picker, picks rows in the
 * picker's forward_list RecyclerView, and confirms through the fab and its AlertDialog. The tests
 * then check the stored chat overview rows, the chat screen the main screen starts next, or which
 * rows the picker offers. Controllers that outlive a test body sit in two fields so close() can
 * tear them down, and setUp grants permissions and calls People.reset() before every test.
 */
package com.galsano.letchat.broadcastchat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.BroadcastTopics;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A broadcast list is made of two picked friends, and its chat opens; one friend alone is refused.
 * Adding recipients to a list offers only those not in it, each once.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadCastTabPageAdapterTest {

    /**
     * Set only by the first two tests; JUnit builds a new instance per test, so it starts null
     * each time and close() skips it when unused.
     */
    private ActivityController<AppmainTabpager> main;
    /**
     * Holds a picker whose controller must be torn down after the test; the first test keeps only
     * its picker's activity, not its controller.
     */
    private ActivityController<BroadCastTabPageAdapter> adding;

    @Before
    public void setUp() throws Exception {
        // The four permissions are passed before any test builds an activity.
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runs after the permissions and before any test body calls People.me.
        People.reset();
    }

    /** The picker is opened over the main screen (single); it goes before the next test opens its own (pausing ends add mode). */
    @After
    public void close() {
        // Each controller is checked for null because the tests set different subsets: the first
        // sets only main, the second both, the last two only adding.
        if (main != null) main.pause().stop().destroy();
        if (adding != null) adding.pause().stop().destroy();
    }

    @Test
    public void twoPickedFriendsMakeABroadcastListOneIsRefused() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // Two fresh numbers, so the stored list can be checked for holding both.
        String bob = People.newNumber(), carl = People.newNumber();
        People.friend(db, "Farid", bob);
        People.friend(db, "Karim", carl);
        // The main screen is built and its looper idled before the picker; later
        // People.next(main.get()) reads the chat intent this screen starts.
        main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ShadowLooper.idleMainLooper();
        BroadCastTabPageAdapter picker = Robolectric.buildActivity(BroadCastTabPageAdapter.class).setup().get();
        ShadowLooper.idleMainLooper();
        // People.pick selects rows of this RecyclerView by the text they show.
        RecyclerView friends = (RecyclerView) picker.findViewById(R.id.forward_list);

        // With one friend picked, the fab shows the selecttwocontact toast instead of the confirm
        // dialog, which is how a single recipient is refused.
        People.pick(friends, "Farid");
        picker.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.selecttwocontact), ShadowToast.getTextOfLatestToast());

        // The second pick makes two recipients, so confirm can reach the dialog's Yes.
        People.pick(friends, "Karim");
        confirm(picker);
        ChatOverview list = null;
        // Keeps the last broadcast-typed row the loop sees; if there is none, list stays null and
        // the next line fails.
        for (ChatOverview row : db.getChatListOverview()) {
            if (ChatType.CHAT_BROADCAST.toString().equals(row.getChatType())) list = row;
        }
        // The name counts the members, here "Recipients 2" for two friends.
        assertEquals("Recipients 2", list.getContactName());
        assertTrue(list.getBroadCastUDID().contains(bob) && list.getBroadCastUDID().contains(carl));

        // the main screen opens the new list's chat, as its chat list row does
        ShadowLooper.idleMainLooper();
        // The chat is built from the intent the main screen started; it staying open and the
        // static toUandMeId matching the row's toID show the list's chat was opened.
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, People.next(main.get())).setup();
        assertFalse(chat.get().isFinishing());
        assertEquals(list.getToID(), ChatScreenActivity.toUandMeId);
        chat.pause().stop().destroy();
    }

    /** After Add recipients the list's chat keeps its id and lines, a text goes to every recipient, one row stays. */
    @Test
    public void addedRecipientsGetTheListsTextInItsOwnChat() throws Exception {
        People.me("Rosa");
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // Names of the form "Farid <number>" keep rows distinct in the contact table the tests
        // share.
        String farid = friend(db, "Farid"), omar = friend(db, "Omar"), lena = friend(db, "Lena");
        main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ShadowLooper.idleMainLooper();
        BroadCastTabPageAdapter picker = Robolectric.buildActivity(BroadCastTabPageAdapter.class).setup().get();
        ShadowLooper.idleMainLooper();
        People.pick((RecyclerView) picker.findViewById(R.id.forward_list), "Farid " + farid);
        People.pick((RecyclerView) picker.findViewById(R.id.forward_list), "Omar " + omar);
        confirm(picker);
        ShadowLooper.idleMainLooper();
        // listId is read from the static right away, before the reopened chat below sets it again.
        ChatScreenActivity made = Robolectric.buildActivity(ChatScreenActivity.class, People.next(main.get())).setup().get();
        String listId = ChatScreenActivity.toUandMeId;
        // The toolbar click starts BroadCastInfo, whose add_recipients_ll click in turn starts the
        // picker in add mode.
        made.findViewById(R.id.toolbar).performClick();
        BroadCastInfo info = Robolectric.buildActivity(BroadCastInfo.class, People.next(made)).setup().get();
        info.findViewById(R.id.add_recipients_ll).performClick();
        // Kept in the field so close() pauses it even if an assertion fails first.
        adding = Robolectric.buildActivity(BroadCastTabPageAdapter.class, People.next(info)).setup();
        ShadowLooper.idleMainLooper();
        // Only Lena is picked here; Farid and Omar are already members.
        People.pick((RecyclerView) adding.get().findViewById(R.id.forward_list), "Lena " + lena);
        confirm(adding.get());
        ShadowLooper.idleMainLooper();

        // Reopened from the intent the main screen starts after the add is confirmed, so it shows
        // what that screen now opens for the list.
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, People.next(main.get())).setup();
        assertEquals(listId, ChatScreenActivity.toUandMeId);
        // For example an adapter count of 4 with one header gives 4 − 1 − 1 = 2 message lines.
        assertEquals(2, ((android.widget.ListView) chat.get().findViewById(R.id.chat_list)).getAdapter().getCount()
                - ((android.widget.ListView) chat.get().findViewById(R.id.chat_list)).getHeaderViewsCount() - 1);   // its two lines, under a date
        ((android.widget.EditText) chat.get().findViewById(R.id.et_message)).setText("Team lunch Friday");
        chat.get().findViewById(R.id.btn_send).performClick();
        // Started services are drained in order until the FTPConnectService intent, which carries
        // the topics to send to.
        Intent send = Shadows.shadowOf(chat.get()).getNextStartedService();
        while (!com.galsano.letchat.services.FTPConnectService.class.getName().equals(send.getComponent().getClassName())) {
            send = Shadows.shadowOf(chat.get()).getNextStartedService();
        }
        java.util.List<String> topics = new java.util.ArrayList<>();
        for (BroadcastTopics topic : send.<BroadcastTopics>getParcelableArrayListExtra("topicslist")) topics.add(topic.getTopicId());
        java.util.Collections.sort(topics);
        // Each expected topic is "35" + number + "/" + number; for a number 5550099 that gives
        // "355550099/5550099".
        java.util.List<String> all = Arrays.asList("35" + farid + "/" + farid, "35" + omar + "/" + omar, "35" + lena + "/" + lena);
        java.util.Collections.sort(all);
        assertEquals(all, topics);   // the picker keeps the picked in no set order
        int rows = 0;
        // Exactly one row containing Lena's number shows that the add updated the list's row
        // rather than storing a second list.
        for (ChatOverview row : db.getChatListOverview()) {
            if (row.getBroadCastUDID() != null && row.getBroadCastUDID().contains(lena)) rows++;
        }
        assertEquals(1, rows);
        chat.pause().stop().destroy();
    }

    /** Add recipients (as the list's info screen opens it): the members are left out, a friend with a recent chat is listed once. */
    @Test
    public void addingRecipientsOffersEachOtherFriendOnce() throws Exception {
        People.me("Rosa");
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        String farid = friend(db, "Farid"), omar = friend(db, "Omar"), lena = friend(db, "Lena");
        // A one-to-one chat with Lena makes her a recent chat as well as a friend, so she could
        // appear twice.
        db.insertChat(new ChatData(1, "35" + lena + "/" + lena, "Hi Lena", "2026-12-17 09:37:00", "CHAT_SINGLE", "text",
                0, 0, 0, 0, 0L, "SENT", "", "", "", 0L, 0, "", false));
        // The extras match what the info screen passes: the list's name, its members' numbers
        // joined by commas, and their ids joined the same way.
        Intent add = new Intent(app, BroadCastTabPageAdapter.class).putExtra("contactName", "Recipients 2")
                .putExtra("contactNumber", farid + "," + omar)
                .putExtra("bcUandMeId", "35" + farid + "/" + farid + ",35" + omar + "/" + omar);
        adding = Robolectric.buildActivity(BroadCastTabPageAdapter.class, add).setup();
        ShadowLooper.idleMainLooper();
        // People.shown is given the three candidate labels joined by "|", and only Lena's label,
        // once, must come back.
        assertEquals(Arrays.asList("Lena " + lena), People.shown((RecyclerView) adding.get().findViewById(R.id.forward_list),
                "Farid " + farid + "|Omar " + omar + "|Lena " + lena));
    }

    /** Select all while a recent chat's contact has no stored status (the recent-chats builder allows it) picks the friends. */
    @Test
    public void selectAllWithARecentChatOfAContactWithoutStatus() throws Exception {
        People.me("Rosa");
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        String farid = friend(db, "Farid"), omar = People.newNumber();
        // Omar is inserted directly rather than through friend(), with one field left null, and
        // given a chat below so he is listed as a recent chat.
        db.insertContact(new com.galsano.letchat.model.ContactData(0, "Omar " + omar, omar, "", "91", "", "", "35" + omar + "/" + omar,
                0, "", "", null, "", "", "91" + omar, "on", "on", "on", "on", "ANDROID", 0, "on"));
        db.insertChat(new ChatData(1, "35" + omar + "/" + omar, "Hi Omar", "2026-12-17 09:37:00", "CHAT_SINGLE", "text",
                0, 0, 0, 0, 0L, "SENT", "", "", "", 0L, 0, "", false));
        adding = Robolectric.buildActivity(BroadCastTabPageAdapter.class).setup();
        ShadowLooper.idleMainLooper();
        // Passing here means select all did not throw on that contact, and the static
        // selectContactNumber holds Farid's number afterwards.
        adding.get().findViewById(R.id.forward_selectall).performClick();
        assertTrue(BroadCastTabPageAdapter.selectContactNumber.contains(farid));
    }

    /** A friend named "<name> <number>" (unique in the shared contact table); gives the number. */
    private static String friend(UandMeDbHelper db, String name) {
        // The number is made first so it can be part of the name.
        String number = People.newNumber();
        People.friend(db, name + " " + number, number);
        return number;
    }

    /** The picker's fab, then Yes in its dialog; waits until the list is stored and the picker closes. */
    private static void confirm(BroadCastTabPageAdapter picker) throws Exception {
        // The looper is idled between the fab click and the dialog lookup so the dialog exists;
        // People.await then holds until the picker finishes after storing the list.
        picker.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        People.await(() -> picker.isFinishing());
    }
}

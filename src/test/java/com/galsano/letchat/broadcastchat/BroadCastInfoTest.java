/*
 * Robolectric tests of the broadcast list info screen, BroadCastInfo. Each test stores a broadcast
 * ChatData and the chat list row built from it. It then opens the info screen, either through the
 * toolbar of the list's ChatScreenActivity or directly with the intent from list. The tests read
 * back the recipient id string of the chat list row, which row finds by toID. A removal is a
 * three-step click chain: a recipient in the list, then admin_user_recommended, then confirmBtn.
 * Since the row changes asynchronously, it is polled up to 200 times at 50 ms. Recipient ids come
 * from friend and are joined by commas.
 */
package com.galsano.letchat.broadcastchat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A broadcast list's info (from its chat's title) renames the list and removes a recipient, which its chat list row keeps; a list keeps two. */
@RunWith(RobolectricTestRunner.class)
public class BroadCastInfoTest {

    /**
     * Renames list bc1 to Family, then removes its third recipient. Once two remain, a further
     * removal is refused with a toast.
     */
    @Test
    public void renameAndRemoveARecipientReachTheChatListRow() throws Exception {
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "700200300").apply();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // Three comma-joined ids, such as 35700200301/700200301 for Omar.
        String ids = friend(db, "Omar", "700200301") + "," + friend(db, "Zaid", "700200302") + "," + friend(db, "Yusuf", "700200303");
        ChatData made = new ChatData(DateUtil.currentGMTMilliSeconds(), "bc1", "Broadcast List with Omar and 2 others",
                DateUtil.currentGMTDateString(), ChatType.CHAT_BROADCAST.toString(), MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0,
                MessageStatus.SENT.toString(), "Recipients 3", ids, "", 0, 0, "", false);   // as BroadCastTabPageAdapter stores a new list
        db.insertChat(made);
        // The chat list row is built from the same ChatData, so its toID is "bc1" and its
        // recipient string is ids.
        db.insertChatListData(MethodHelper.buildChatOverview(made, db));

        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactName", "Recipients 3").putExtra("contactNumber", ids)
                .putExtra("toUandMeId", "bc1").putExtra("bcUandMeId", ids).putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
        ChatScreenActivity chat = Robolectric.buildActivity(ChatScreenActivity.class, open).setup().get();
        chat.findViewById(R.id.toolbar).performClick();
        // The intent from People.next(chat), taken after the toolbar click, builds the info
        // screen.
        BroadCastInfo info = Robolectric.buildActivity(BroadCastInfo.class, People.next(chat)).setup().get();
        // The edit icon is clicked once before and once after the new name is typed. Only after
        // the second click is the row's contact name expected to read Family.
        info.findViewById(R.id.iv_ed_bc_name).performClick();
        ((EditText) info.findViewById(R.id.ed_bc_name)).setText("Family");
        info.findViewById(R.id.iv_ed_bc_name).performClick();
        assertEquals("Family", row(db).getContactName());

        ListView recipients = (ListView) info.findViewById(R.id.bc_members_listview);
        // Position 2 is the third recipient, Yusuf (700200303), whose number the polling loop
        // waits to see disappear.
        recipients.performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.admin_user_recommended).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        for (int i = 0; i < 200 && row(db).getBroadCastUDID().contains("700200303"); i++) Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        // The expected value is ids cut at its last comma:
        // 35700200301/700200301,35700200302/700200302.
        assertEquals(ids.substring(0, ids.lastIndexOf(',')), row(db).getBroadCastUDID());

        // With two recipients left, tapping the first and choosing removal shows only the
        // two_broadcast_recipients toast.
        recipients.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.admin_user_recommended).performClick();
        assertEquals(app.getString(R.string.two_broadcast_recipients), ShadowToast.getTextOfLatestToast());
    }

    /** A text rewrites the list's Chats row; opened from there, its chat still hands its info screen the list's server id, so a removal goes through. */
    @Test
    public void removalFromTheChatsRowAfterATextReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = People.other("Rosa"), omar = People.newNumber(), zaid = People.newNumber(), yusuf = People.newNumber();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        UandMeApplication.url = Backend.URL;   // as GetConfigurationURLs gives it after registration
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        String ids = friend(db, "Omar", omar) + "," + friend(db, "Zaid", zaid) + "," + friend(db, "Yusuf", yusuf);
        // The list is created on the test backend from bare numbers, not ids. The returned
        // BroadcastId is what the list row's recName and the chat's bId carry.
        String bId = new org.json.JSONObject(Backend.http("/CreateMobileBroadCast", "MasterContact=" + me + "&ContactNumbers="
                + omar + "," + zaid + "," + yusuf)).getString("BroadcastId");
        ChatData made = new ChatData(DateUtil.currentGMTMilliSeconds(), "bc2", "Broadcast List with Omar and 2 others",
                DateUtil.currentGMTDateString(), ChatType.CHAT_BROADCAST.toString(), MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0,
                MessageStatus.SENT.toString(), "Recipients 3", ids, "", 0, 0, "", false);
        made.setEventMesgStatus(bId);   // as BroadCastTabPageAdapter stores a new list, its row's recName the server id
        db.insertChat(made);
        ChatOverview listRow = MethodHelper.buildChatOverview(made, db);
        listRow.setRecName(bId);
        db.insertChatListData(listRow);
        Intent open = new Intent(app, ChatScreenActivity.class).putExtra("contactName", "Recipients 3").putExtra("contactNumber", ids)
                .putExtra("toUandMeId", "bc2").putExtra("bcUandMeId", ids).putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
        ChatScreenActivity chat = Robolectric.buildActivity(ChatScreenActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.et_message)).setText("Hello all");
        // Sending a text rewrites the list's Chats row.
        chat.findViewById(R.id.btn_send).performClick();

        // A fresh chat screen reads bId from the rewritten row's recName. The removal that follows
        // only succeeds if that value is still the server id.
        chat = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(open).putExtra("bId", row(db, "bc2").getRecName())).setup().get();
        chat.findViewById(R.id.toolbar).performClick();
        BroadCastInfo info = Robolectric.buildActivity(BroadCastInfo.class, People.next(chat)).setup().get();
        ListView recipients = (ListView) info.findViewById(R.id.bc_members_listview);
        recipients.performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.admin_user_recommended).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        // The poll waits for Yusuf's number to leave the bc2 row.
        for (int i = 0; i < 200 && row(db, "bc2").getBroadCastUDID().contains(yusuf); i++) Thread.sleep(50);
        assertEquals(ids.substring(0, ids.lastIndexOf(',')), row(db, "bc2").getBroadCastUDID());
    }

    /** Recipients whose contacts are gone (deleted from the phone book) leave the list; the others all stay in it. */
    @Test
    public void recipientsWithoutAContactLeaveTheListTheOthersStay() throws Exception {
        // Two of the four ids (numbers 700200318 and 700200319) have no stored contact. Merely
        // opening the info screen must drop them from the row and from the member list.
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        String omar = friend(db, "Omar", "700200311"), zaid = friend(db, "Zaid", "700200312");
        String ids = omar + ",35700200318/700200318,35700200319/700200319," + zaid;
        BroadCastInfo info = Robolectric.buildActivity(BroadCastInfo.class, list(db, "bc3", ids)).setup().get();
        assertEquals(omar + "," + zaid, row(db, "bc3").getBroadCastUDID());
        assertEquals(2, ((ListView) info.findViewById(R.id.bc_members_listview)).getAdapter().getCount());
    }

    /** A removal confirmed without a connection is refused; back online, the confirmation opens again and the removal goes through. */
    @Test
    public void aRemovalRefusedOfflineCanBeConfirmedAgain() throws Exception {
        // The first removal runs with no active network and must leave the row untouched. The same
        // steps then run again with the network back.
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "700200320").apply();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        String ids = friend(db, "Omar", "700200321") + "," + friend(db, "Zaid", "700200322") + "," + friend(db, "Yusuf", "700200323");
        BroadCastInfo info = Robolectric.buildActivity(BroadCastInfo.class, list(db, "bc4", ids)).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that it can be restored after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the test puts the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView recipients = (ListView) info.findViewById(R.id.bc_members_listview);
        recipients.performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.admin_user_recommended).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        ShadowLooper.idleMainLooper();
        // The refused removal leaves all three ids in the row.
        assertEquals(ids, row(db, "bc4").getBroadCastUDID());

        // The saved network info is restored, and the same three clicks now reach the confirmation
        // again.
        shadowOf(cm).setActiveNetworkInfo(online);
        recipients.performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.admin_user_recommended).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        for (int i = 0; i < 200 && row(db, "bc4").getBroadCastUDID().contains("700200323"); i++) Thread.sleep(50);
        assertEquals(ids.substring(0, ids.lastIndexOf(',')), row(db, "bc4").getBroadCastUDID());
    }

    /** A list stored as BroadCastTabPageAdapter stores a new one, and the intent its chat's title opens its info with. */
    private static Intent list(UandMeDbHelper db, String id, String ids) {
        // The name is "Broadcast List" with the label "Recipients 3", whatever the number of ids
        // passed in. toID is the given id, which row looks up later.
        ChatData made = new ChatData(DateUtil.currentGMTMilliSeconds(), id, "Broadcast List", DateUtil.currentGMTDateString(),
                ChatType.CHAT_BROADCAST.toString(), MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(),
                "Recipients 3", ids, "", 0, 0, "", false);
        db.insertChat(made);
        db.insertChatListData(MethodHelper.buildChatOverview(made, db));
        // The same extras the chat's toolbar passes, without a chatType.
        return new Intent(RuntimeEnvironment.getApplication(), BroadCastInfo.class).putExtra("contactName", "Recipients 3")
                .putExtra("contactNumber", ids).putExtra("toUandMeId", id).putExtra("bcUandMeId", ids);
    }

    /**
     * Stores an added contact and returns its id, "35" + number + "/" + number. For example,
     * 700200321 gives 35700200321/700200321.
     */
    private static String friend(UandMeDbHelper db, String name, String number) {
        db.insertContact(new ContactData(0, name, number, "", "91", "", "", "35" + number + "/" + number, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", "91" + number, "on", "on", "on", "on", "ANDROID", 0, "on"));
        return "35" + number + "/" + number;
    }

    /**
     * Shortcut for the first test's list, bc1.
     */
    private static ChatOverview row(UandMeDbHelper db) {
        return row(db, "bc1");
    }

    /**
     * Scans the chat list linearly for the first row whose toID equals id, and returns null when
     * none matches.
     */
    private static ChatOverview row(UandMeDbHelper db, String id) {
        for (ChatOverview row : db.getChatListOverview()) if (id.equals(row.getToID())) return row;
        return null;
    }
}

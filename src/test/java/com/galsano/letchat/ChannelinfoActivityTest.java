/*
 * Tests leaving a channel and joining one. In the first test a channel is created and joined on
 * the backend and stored locally as joined. The main screen is opened with its chat list hidden
 * and then paused, a channel chat is opened, and Leave is confirmed on the channel's info screen.
 * The test expects the chat to finish, the stored row to say "false", and the chat list to be
 * visible again once the main screen resumes. Another test opens the info screen for an id with no
 * stored row and expects it to finish during onCreate. The last test joins a channel from filtered
 * search results and checks that only that channel changes; joinShown lays out the list so its
 * rows can be read.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A channel left from its info screen closes its chat, and the main screen shows its tabs again; Join on the Channels tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelinfoActivityTest {

    @Test
    public void leavingClosesTheChannelsChatAndTheTabsShow() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String cid = new JSONObject(Backend.http("/CreateChannel", "ClientId=7&ChannelName=Market")).getString("ChannelId");
        Backend.http("/JoinChannel", "MobileNo=" + MethodHelper.getMasterContact(app) + "&ChannelId=" + cid);
        // The local row mirrors the backend channel. Its topic "Channel/" + cid is the id the chat
        // and info screens are opened with below.
        Channelinfo channel = new Channelinfo();
        channel.setChannelId(cid);
        channel.setClientId("7");
        channel.setChannelTopic("Channel/" + cid);
        channel.setChannelName("Market");
        channel.setCreatedDate("2026-12-17T10:00:00");
        channel.setIsJoined("true");
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        db.insertChannelInfo(channel);

        ActivityController<AppmainTabpager> main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        AppmainTabpager.chatlist.setVisibility(View.GONE);   // as the Channels tab's row does on a phone
        // Pausing stands in for the main screen going to the background, so the later resume is
        // what shows the tabs again.
        main.pause();
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(app, ChatScreenActivity.class)
                .putExtra("contactNumber", "Channel/" + cid).putExtra("contactName", "Market")
                .putExtra("chatType", ChatType.CHAT_CHANNEL.toString())).setup();
        ChannelinfoActivity info = Robolectric.buildActivity(ChannelinfoActivity.class, new Intent(app, ChannelinfoActivity.class)
                .putExtra("channelId", "Channel/" + cid)).setup().get();
        // Leave is on the action_leavegroup menu item, and its confirmation dialog needs OK.
        shadowOf(info).clickMenuItem(R.id.action_leavegroup);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Leaving should finish the open chat screen for that channel.
        People.await(() -> chat.get().isFinishing());

        // isJoined is stored as the string "false", not as a boolean.
        assertEquals("false", db.getChannelbyId("Channel/" + cid).getIsJoined());
        main.resume();
        assertEquals(View.VISIBLE, AppmainTabpager.chatlist.getVisibility());
        // The activity is taken through its lifecycle to the end, so it does not leak into other
        // tests.
        main.pause().stop().destroy();
    }

    @Test
    public void aChannelWithNoStoredRowClosesItsInfoScreen() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        ChannelinfoActivity info = Robolectric.buildActivity(ChannelinfoActivity.class, new Intent(app, ChannelinfoActivity.class)
                .putExtra("channelId", "Channel/404")).create().get();
        assertTrue(info.isFinishing());                     // finished in onCreate: a phone neither starts nor shows it
    }

    /** Join on a search result marks that channel joined, not the one at its row's place in the whole list. */
    @Test
    public void joinFromSearchResultsMarksThatChannel() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.me("Amina");
        // The suffix (nanoTime mod 1000000, for example "123456") makes the channel names unique
        // across runs against the same backend.
        String tag = "" + System.nanoTime() % 1000000;
        Backend.http("/CreateChannel", "ClientId=7&ChannelName=Alpha" + tag);
        Backend.http("/CreateChannel", "ClientId=7&ChannelName=Beta" + tag);

        ActivityController<AppmainTabpager> main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ((android.support.v4.view.ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(2);
        RecyclerView list = main.get().findViewById(R.id.channellist);
        // Waits until the backend's channels have loaded and the Beta row is laid out.
        People.await(() -> joinShown(list).containsKey("Beta" + tag));
        android.view.MenuItem search = AppmainTabpager.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((EditText) search.getActionView().findViewById(R.id.ed_search)).setText("beta" + tag);
        People.await(() -> joinShown(list).keySet().equals(java.util.Collections.singleton("Beta" + tag)));
        // With the filter on, row 0 is the Beta row. Its invite view is the Join button, and
        // ok_forward confirms the join.
        list.getChildAt(0).findViewById(R.id.invite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_forward).performClick();
        // Beta's Join button is gone once the join has been saved; get unboxes the stored Boolean.
        People.await(() -> !joinShown(list).get("Beta" + tag));

        // Collapsing the search brings back the full list, where Beta may sit at a different
        // position.
        search.collapseActionView();
        java.util.List<String> joined = new java.util.ArrayList<>();
        // Collects every row whose Join is hidden. Only Beta must appear, which shows that the row
        // at the same position in the full list was not the one marked.
        joinShown(list).forEach((name, join) -> { if (!join) joined.add(name); });
        assertEquals(java.util.Collections.singletonList("Beta" + tag), joined);
        main.pause().stop().destroy();
    }

    /** Each channel row's name, and whether it offers Join. */
    private static java.util.Map<String, Boolean> joinShown(RecyclerView list) {
        // 300 px per item plus one extra row lets every item fit; 2 items, for example, give 900.
        // With no adapter the height is 300.
        int height = 300 * (list.getAdapter() == null ? 1 : list.getAdapter().getItemCount() + 1);
        // A RecyclerView creates its child views only when it is measured and laid out, so without
        // these two steps there would be no rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        // A LinkedHashMap keeps the rows in display order; a repeated name keeps the last row's
        // value.
        java.util.Map<String, Boolean> rows = new java.util.LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.username);
            // Children without a username view are skipped.
            if (name != null) rows.put(name.getText().toString(), list.getChildAt(i).findViewById(R.id.invite).getVisibility() == View.VISIBLE);
        }
        return rows;
    }
}

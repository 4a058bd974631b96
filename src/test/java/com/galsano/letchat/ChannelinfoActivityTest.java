package com.galsano.letchat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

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

/** Job E2: a channel left from its info screen closes its chat, and the main screen shows its tabs again. */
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
        main.pause();
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(app, ChatScreenActivity.class)
                .putExtra("contactNumber", "Channel/" + cid).putExtra("contactName", "Market")
                .putExtra("chatType", ChatType.CHAT_CHANNEL.toString())).setup();
        ChannelinfoActivity info = Robolectric.buildActivity(ChannelinfoActivity.class, new Intent(app, ChannelinfoActivity.class)
                .putExtra("channelId", "Channel/" + cid)).setup().get();
        shadowOf(info).clickMenuItem(R.id.action_leavegroup);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        People.await(() -> chat.get().isFinishing());

        assertEquals("false", db.getChannelbyId("Channel/" + cid).getIsJoined());
        main.resume();
        assertEquals(View.VISIBLE, AppmainTabpager.chatlist.getVisibility());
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
}

/*
 * Checks SelfDistrictiveAlarm deletion against rows in the shared database helper. chat() inserts
 * a sent-status text row for a conversation and marks it self-destructing, with time "30", when
 * asked. updateChatDistAlarmSet then marks the rows whose alarm was set. onReceive gets the
 * conversation number and, optionally, fromChat, and the test checks which rows are left.
 */
package com.galsano.letchat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The self-destruct alarm deletes the conversation's messages whose alarm was set (sent ones
 * for fromChat "1") and keeps the rest; an alarm without fromChat deletes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfDistrictiveAlarmTest {

    /**
     * Conversation ids have the form id/number.
     */
    static final String BOB = "350000000000002/5550002", CAROL = "350000000000003/5550003";
    private Context app;
    private UandMeDbHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = UandMeApplication.getDBInstance(app);
        // setUp adds a contact row only for BOB; CAROL's rows are inserted without one.
        db.insertContact(new ContactData(0, "Bob", "5550002", "", "1", "", "", BOB, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "15550002", "on", "on", "on", "on", "ANDROID", 0, "on"));
    }

    private ChatData chat(String text, int compose, boolean selfDist) {
        return chat(BOB, text, compose, selfDist);
    }

    private ChatData chat(String contact, String text, int compose, boolean selfDist) {
        // nanoTime gives each row its own id. compose 1 is sent and 0 received, and selfDist sets
        // both the "30" and the flag.
        ChatData chat = new ChatData(System.nanoTime(), contact, text, DateUtil.currentGMTDateString(), "CHAT_SINGLE", "text",
                1, compose, 0, 0, 0, "Sent", "", "", "", 0, 0, selfDist ? "30" : "", selfDist);
        db.insertChat(chat);
        return chat;
    }

    @Test
    public void dueSentMessagesAreDeletedOthersStay() {
        ChatData kept = chat("stays", 1, false);
        ChatData gone = chat("goes", 1, true);
        // Self-destructing but never marked with the alarm, so it must survive.
        ChatData received = chat("received, alarm not set", 0, true);
        db.updateChatDistAlarmSet(gone.getId());

        new SelfDistrictiveAlarm().onReceive(app, new Intent().putExtra("selfDistNumber", BOB).putExtra("fromChat", "1"));
        // Runs any main-thread work the receiver posted before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(db.getChatById(gone.getId()));
        assertNotNull(db.getChatById(kept.getId()));
        assertNotNull(db.getChatById(received.getId()));
        // The newest remaining row, the received one, is still what the last-message lookup
        // returns.
        assertEquals(received.getId(), db.getChatByContactLastMsg(BOB).getId());
    }

    @Test
    public void lastMessageGoneLeavesAClearedChatAndNoFromChatDeletesNothing() {
        ChatData only = chat(CAROL, "only one", 1, true);
        db.updateChatDistAlarmSet(only.getId());

        // Without fromChat the alarm leaves even a marked row in place.
        new SelfDistrictiveAlarm().onReceive(app, new Intent().putExtra("selfDistNumber", CAROL));
        assertNotNull(db.getChatById(only.getId()));

        new SelfDistrictiveAlarm().onReceive(app, new Intent().putExtra("selfDistNumber", CAROL).putExtra("fromChat", "1"));
        assertNull(db.getChatById(only.getId()));
        // Once the only message is deleted, the last row for the conversation is a CLEAR_CHAT
        // entry.
        assertEquals(MediaType.CLEAR_CHAT.toString(), db.getChatByContactLastMsg(CAROL).getMediaType());
        // Drains the main-thread work the two broadcasts posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Covers the two chat-settings actions. A contact, a received message and its chat-list entry are
 * written to the database. E-mailing the conversation opens EmailConversationActivity, and picking
 * the contact yields an ACTION_SEND whose attached file holds the exported text. Clearing then
 * runs in the background, announces itself by toast and leaves nothing to export for that chat.
 */
package com.galsano.letchat.user.settings;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.galsano.letchat.EmailConversationActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat settings e-mails a conversation (its messages in a file handed to ACTION_SEND) and clears all conversations. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    @Test
    public void emailAConversationThenClearAll() throws Exception {
        // Registering a user points the app at the backend; the returned number is not needed
        // here.
        Settings.user();
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        // For example, a nanoTime ending in 12345678 gives 9812345678. The chat identifier joins a
        // fixed prefix with this number, and the contact below uses the same identifier.
        String number = "98" + (System.nanoTime() % 100000000L), sara = "359000000000002/" + number;   // a number no other test uses
        db.insertContact(new ContactData(0, "Sara Iyer", number, "", "91", "", "", sara, 0, "", "", "ADDED",
                "0,0", null, number, "on", "on", "on", "on", "Android", 0, "on"));
        // The message is marked RECEIVED and addressed to the contact's identifier, so the export
        // prefixes it with the contact's name.
        ChatData chat = new ChatData(1, sara, "Lunch at one?", "2026-12-17 09:37:00", "CHAT_SINGLE", "text",
                0, 0, 0, 0, 0L, "RECEIVED", "", "", "", 0L, 0, "", false);
        db.insertChat(chat);
        // Without the overview row the conversation would not appear in the picker list.
        db.insertChatListData(MethodHelper.buildChatOverview(chat, db));     // as an arriving message lists it

        ChatSettings settings = Robolectric.buildActivity(ChatSettings.class).setup().get();
        settings.findViewById(R.id.layout_email_conversation).performClick();
        // The click only records the intent; replaying it builds the real picker screen.
        Intent started = shadowOf(settings).getNextStartedActivity();
        EmailConversationActivity pick = Robolectric.buildActivity(EmailConversationActivity.class, started).setup().get();
        ListView list = pick.findViewById(R.id.conversation_list);
        int row = 0;
        while (!"Sara Iyer".equals(list.getAdapter().getItem(row))) row++;    // chats of earlier tests may be listed too
        // The click is given the found row's view and position, so the contact's conversation is
        // the one exported.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The started intent carries the ACTION_SEND intent in its EXTRA_INTENT extra, as a
        // chooser does.
        Intent send = shadowOf(pick).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The attachment is a file URI, so its path can be read straight from disk to check the
        // exported line.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Sara Iyer: Lunch at one?"));

        settings.findViewById(R.id.layout_clear_conversation).performClick();
        // The view with this id in the dialog confirms clearing every conversation.
        Settings.dialog().findViewById(R.id.my_chat_clear_history_dialog).performClick();
        // Clearing runs in the background, so the toast is polled for instead of read at once.
        Settings.await(() -> "All conversations cleared".equals(Settings.toast()));
        // An empty export string means no messages remain for the chat.
        assertEquals("", db.getConversationForEmail(sara));
    }
}

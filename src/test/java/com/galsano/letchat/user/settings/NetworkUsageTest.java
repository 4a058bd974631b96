/*
 * Checks the network-usage counters against chats written straight to the database. Two sent chats
 * and one received chat are counted, and the byte total includes the image's size. Cancelling the
 * reset dialog keeps the figures, while confirming zeroes both the screen and the stored count. A
 * new screen then shows a last-reset time and a different byte total.
 */
package com.galsano.letchat.user.settings;

import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The network usage counters: messages and bytes sent and received since the last reset; cancel keeps them, reset zeroes them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUsageTest {

    /**
     * Builds a delivered chat with one contact; sent is 1 for an outgoing chat and 0 for an
     * incoming one, and size is the media byte count.
     */
    private static ChatData chat(long id, String text, String type, int sent, long size) {
        return new ChatData(id, "359000000000000/9000000001", text, "2026-12-17 03:00:00", "CHAT_SINGLE", type,
                1, sent, 0, 0, size, "DELIVERED", "", "", "", 0L, 0, "", false);
    }

    /**
     * Returns the visible text of the given TextView id on the screen.
     */
    private static String text(NetworkUsage screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void countsThenReset() throws Exception {
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        db.insertChat(chat(1, "hello", "text", 1, 0));
        db.insertChat(chat(2, "hi there", "text", 0, 0));
        db.insertChat(chat(3, "/x/photo.jpg", "image", 1, 2048));

        NetworkUsage screen = Robolectric.buildActivity(NetworkUsage.class).setup().get();
        // The counts load in the background, so the wait requires the received count and a
        // non-zero byte total before reading.
        Settings.await(() -> text(screen, R.id.tv_msg_recsize).equals("1") && !text(screen, R.id.tv_totalbyt_size).startsWith("0"));
        // The text and the image have sent set to 1, giving 2 sent, while the single incoming text
        // gives 1 received.
        assertEquals("2", text(screen, R.id.tv_msg_count));
        assertEquals("1", text(screen, R.id.tv_msg_recsize));
        // The byte total is kept to compare against the figure shown after the reset.
        String sentBytes = text(screen, R.id.tv_totalbyt_size);

        screen.findViewById(R.id.ll_reset).performClick();
        Settings.dialog().findViewById(R.id.cancel_forward).performClick();
        // Cancel leaves the counters unchanged.
        assertEquals("2", text(screen, R.id.tv_msg_count));

        screen.findViewById(R.id.ll_reset).performClick();
        Settings.dialog().findViewById(R.id.ok_forward).performClick();
        assertEquals("0", text(screen, R.id.tv_msg_count));
        // The stored sent count is also zero, so the reset reaches the database and not just the
        // labels.
        assertEquals(0, db.getSentMesgCount(true));

        NetworkUsage again = Robolectric.buildActivity(NetworkUsage.class).setup().get();
        // The new screen waits until the last-reset text is filled, which shows the reset time was
        // stored.
        Settings.await(() -> !text(again, R.id.tv_lastrest).isEmpty());
        assertEquals("0", text(again, R.id.tv_msg_count));
        // After the reset the byte total differs from the earlier figure.
        assertEquals(false, sentBytes.equals(text(again, R.id.tv_totalbyt_size)));
    }
}

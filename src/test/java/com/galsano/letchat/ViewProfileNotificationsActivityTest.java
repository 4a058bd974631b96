/*
 * Stores one contact and opens the notification settings screen for that single chat. The test
 * drives the tone and vibrate dialogs through choose, then checks the values written to the
 * contact row and what a newly built screen for the same chat shows. The settings are then
 * switched back, and the test checks that the chat's own rows are hidden again and the stored mode
 * changes with them.
 */
package com.galsano.letchat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ContactData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's own notification mode, vibration and preview are stored for that chat and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileNotificationsActivityTest {

    /**
     * Idles the main looper so that the dialog the click opened is shown, then clicks the item
     * whose label matches exactly; an AssertionError names any label that is not offered.
     */
    private static void choose(String item) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    @Test
    public void customSettingsOfOneContact() {
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        // The number 9000000001 must match the intent's contactNumber and the lookups below, since
        // the screen reads and writes the row by that number.
        db.insertContact(new ContactData(0, "Ravi", "9000000001", "", "91", "", "", "359000000000000/9000000001", 0, "", "",
                "ADDED", "", "", "+919000000001", "", "", "", "", "ANDROID", 0, ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewProfileNotificationsActivity.class)
                .putExtra("chatType", ChatType.CHAT_SINGLE.toString()).putExtra("contactNumber", "9000000001");
        ViewProfileNotificationsActivity screen = Robolectric.buildActivity(ViewProfileNotificationsActivity.class, intent).setup().get();

        screen.findViewById(R.id.view_notifications_tones).performClick();
        choose("Custom");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_notification_normal).getVisibility());
        screen.findViewById(R.id.my_notifications_vibrate).performClick();
        choose("Long");
        assertEquals("Vibrate:Long", ((TextView) screen.findViewById(R.id.vibrate_tv)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.preview_cb)).setChecked(true);

        // The row is read back with no save step, so each choice and the checkbox are written as
        // they are made.
        ContactData stored = db.getContactByNumber("9000000001");
        assertEquals("Custom", stored.getNotification());
        assertEquals("Long", stored.getVibrate());
        assertTrue(stored.isMesgPreview());
        // A second screen built from the same intent shows only what was stored, not what the
        // first screen holds in memory.
        ViewProfileNotificationsActivity again = Robolectric.buildActivity(ViewProfileNotificationsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_notification_normal).getVisibility());   // reopened: Custom's own rows
        assertEquals(View.GONE, again.findViewById(R.id.ll_notificatins_gray).getVisibility());

        // Back to "Disabled": the chat's own settings are greyed out again.
        screen.findViewById(R.id.view_notifications_tones).performClick();
        choose("Disabled");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_notification_normal).getVisibility());
        assertEquals("Disabled", db.getContactByNumber("9000000001").getNotification());
    }
}

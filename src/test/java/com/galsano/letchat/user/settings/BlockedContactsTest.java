/*
 * Exercises blocking through the database: two contacts are inserted, and the picker refuses to
 * block with nothing selected. After one row is picked and the dialog confirmed, that number is
 * stored as blocked. BlockedContactListActivity then reads the same database, and unticking and
 * confirming there empties the blocked list. Each confirmation finishes its activity, so the test
 * waits for that before checking the database.
 */
package com.galsano.letchat.user.settings;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.galsano.letchat.ContactstoBlockListActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ContactData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pick a contact to block; it is listed as blocked; unblock it; nothing picked is refused. */
@RunWith(RobolectricTestRunner.class)
public class BlockedContactsTest {

    /**
     * Builds a contact where only the name and number vary; the identifier is a fixed prefix plus
     * the number, so each contact gets a distinct one.
     */
    private static ContactData contact(String name, String number) {
        return new ContactData(0, name, number, "", "91", "", "", "359000000000000/" + number, 0, "", "", "ADDED",
                "", "", "+91" + number, "", "", "", "", "ANDROID", 0, "");
    }

    @Test
    public void blockThenUnblock() throws Exception {
        // The application's shared helper is used, so the screens below read the rows inserted
        // here.
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        db.insertContact(contact("Ravi", "9000000001"));
        db.insertContact(contact("Meena", "9000000002"));

        ContactstoBlockListActivity pick = Robolectric.buildActivity(ContactstoBlockListActivity.class).setup().get();
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.action_block));
        assertEquals(pick.getString(R.string.selectonecontact), Settings.toast());     // nothing picked yet

        ListView list = pick.findViewById(R.id.listview);
        // section 0 (blocked): its header only; section 1: header, Meena, Ravi
        assertEquals(4, list.getAdapter().getCount());
        // Index 3 is the last row of the unblocked section, which is expected to hold the number
        // later checked as blocked.
        View ravi = list.getAdapter().getView(3, null, list);
        // Tapping the row's front slider selects it, so the next block action opens the
        // confirmation dialog instead of the refusal toast.
        ravi.findViewById(R.id.rl_contact_overview_front_slider).performClick();
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.action_block));
        Settings.dialog().findViewById(R.id.dialog_btn_ok).performClick();
        Settings.awaitFinish(pick);
        // Exactly one contact is stored as blocked, and it carries the picked number.
        assertEquals(1, db.getBlockedContacts().size());
        assertEquals("9000000001", db.getBlockedContacts().get(0).getNumber());

        // A new blocked-contacts screen loads from the database, so its single row is the contact
        // just blocked.
        BlockedContactListActivity blocked = Robolectric.buildActivity(BlockedContactListActivity.class).setup().get();
        ListView rows = blocked.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        // Ticking the row's checkbox selects it; the view textView2 then starts the unblock, and
        // the dialog's OK confirms it.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cb_block).performClick();
        blocked.findViewById(R.id.textView2).performClick();
        Settings.dialog().findViewById(R.id.dialog_btn_ok).performClick();
        Settings.awaitFinish(blocked);
        // After the unblock finishes, the database holds no blocked contacts.
        assertTrue(db.getBlockedContacts().isEmpty());
    }
}

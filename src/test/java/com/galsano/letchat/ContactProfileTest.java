/*
 * Robolectric tests of the contact profile screen. Each test starts ContactProfile with a
 * contactNumber and chatType extra, clicks its views, menu items and dialogs, and then checks both
 * what the screen shows and what UandMeDbHelper has stored for that contact. The first test puts
 * its contact in the database by running NewMobileContactService over a phone-book entry. The
 * second inserts a hand-built ContactData directly. Both read the database through the same
 * getDBInstance handle the app uses, and they read back right after each click, so the assertions
 * rely on the screen having written before the click returns.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.syncontacts.NewMobileContactService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's profile shows the contact; muting for 8 hours is stored; share contact forwards its card; block shows the banner, unblock lifts it; chat opens the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ContactProfileTest {

    @Before
    public void setUp() throws Exception {
        // Grants phone-state, contacts, SMS and storage permissions before any screen starts, then
        // People.reset runs, so each test begins after both.
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    @Test
    public void profileMuteBlockUnblockAndChat() throws Exception {
        String bob = People.other("Bob");
        People.inPhoneBook(bob, "Bob Builder");
        People.me("Amina");
        // Runs the contact sync once and synchronously through handleIntent, so Bob's phone-book
        // name is in the database before the profile reads it.
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactProfile.class)
                .putExtra("contactNumber", bob).putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        // setup() takes the activity through create, start and resume, so its views and options
        // menu exist for the clicks below.
        ContactProfile profile = Robolectric.buildActivity(ContactProfile.class, open).setup().get();
        assertEquals("Bob Builder", ((CollapsingToolbarLayout) profile.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertTrue(((TextView) profile.findViewById(R.id.tv_mobile_num)).getText().toString().endsWith(bob));

        profile.findViewById(R.id.ll_mute).performClick();
        Dialog mute = ShadowDialog.getLatestDialog();
        mute.findViewById(R.id.layout_eight).performClick();
        // The time is taken after choosing eight hours but before OK, so the stored mute end
        // should be close to before plus 8 h. For example, before = 1,000,000 ms expects 1,000,000
        // + 28,800,000 = 29,800,000, and the check allows 60,000 ms either way.
        long before = System.currentTimeMillis();
        mute.findViewById(R.id.ok_forward).performClick();
        ContactData stored = db.getContactByNumber(bob);
        assertTrue(stored.isMute());
        assertEquals("8", stored.getShowMuteTime());
        assertTrue(Math.abs(Long.parseLong(stored.getMuteTime()) - before - 8 * 3600000L) < 60000L);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_mute_display).getVisibility());

        com.galsano.letchat.utils.MethodHelper.getRootPath(profile);   // the media folders, as the main screen makes them
        shadowOf(profile).clickMenuItem(R.id.action_share);   // the contact's vCard, from the phone book, to forward
        assertEquals(ForwardTabPager.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // Blocking only takes effect once the confirm dialog's OK is clicked, which is why the
        // latest dialog is fetched next.
        shadowOf(profile).clickMenuItem(R.id.action_block);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(db.getContactByNumber(bob).isBlocked());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.block_layout).getVisibility());
        profile.findViewById(R.id.iv_start_chat).performClick();
        // The shadow keeps every broadcast sent so far in the test, so finding none with the
        // profile's BROADCAST action shows that a blocked contact's chat tap sent nothing, and
        // that nothing earlier did either.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> profile.BROADCAST.equals(i.getAction())));

        profile.findViewById(R.id.btn_unblock).performClick();
        assertFalse(db.getContactByNumber(bob).isBlocked());
        assertEquals(View.GONE, profile.findViewById(R.id.block_layout).getVisibility());
        profile.findViewById(R.id.iv_start_chat).performClick();
        // No matching broadcast existed before this tap, so the first one found is the one from
        // the chat tap after unblocking.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> profile.BROADCAST.equals(i.getAction())).findFirst().get();
        assertEquals(bob, chat.getStringExtra("contactNumber"));
        assertEquals(ChatType.CHAT_SINGLE.toString(), chat.getStringExtra("chatType"));
    }

    /** A contact whose mute has run out and who has a last-seen time but no last-seen setting: the profile opens, and the mute toggle asks for a new mute period. */
    @Test
    public void expiredMuteWithoutLastSeenSetting() throws Exception {
        People.me("Amina");
        String carl = People.newNumber();
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        ContactData contact = new ContactData(0, "Carl Young", carl, "", "91", "", "", "359000000000000/" + carl, 0, "", "",
                "ADDED", "", "", "+91" + carl, "", "", null, "", "ANDROID", 0, "");
        contact.setLastSeen("2026-12-01 10:00:00");
        db.insertContact(contact);
        // The mute end is set to one hour ago while the mute flag stays true with period "8", so
        // the mute has already run out when the profile opens.
        db.updateContactMuteTime(carl, String.valueOf(System.currentTimeMillis() - 3600000L), true, "8");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactProfile.class)
                .putExtra("contactNumber", carl).putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        ContactProfile profile = Robolectric.buildActivity(ContactProfile.class, open).setup().get();
        assertEquals("Carl Young", ((CollapsingToolbarLayout) profile.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        // Opening the profile has switched the expired mute off in the database.
        assertFalse(db.getContactByNumber(carl).isMute());

        // With the mute off, the toggle opens the period dialog; the presence of layout_eight
        // identifies that dialog.
        profile.findViewById(R.id.layout_itemcheckbox).performClick();
        Dialog mute = ShadowDialog.getLatestDialog();
        assertTrue(mute != null && mute.isShowing() && mute.findViewById(R.id.layout_eight) != null);
    }
}

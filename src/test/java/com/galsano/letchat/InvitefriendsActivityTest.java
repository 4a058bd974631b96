/*
 * One Robolectric test of the invite screen. It syncs a phone-book contact into the app and then
 * follows the SMS path: InvitefriendsActivity opens ContactsDisplayActivity, which refuses an
 * empty selection and, once the contact is picked and confirmed, starts an sms: VIEW intent and
 * finishes. It then follows the e-mail path: the chooser's OK result is fed back to the invite
 * screen, and the test waits for the backend's reward total to rise by 10.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.galsano.letchat.socialmedia.ContactsDisplayActivity;
import com.galsano.letchat.syncontacts.NewMobileContactService;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends by SMS (contacts picked from the phone book) and by e-mail, which earns points. */
@RunWith(RobolectricTestRunner.class)
public class InvitefriendsActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    @Test
    public void smsToPickedContactsAndEmailEarnsPoints() throws Exception {
        String dave = People.newNumber();
        People.inPhoneBook(dave, "Dave Friend");
        People.me("Amina");
        // Runs the contact sync synchronously, so Dave is in the list the picker shows.
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();

        InvitefriendsActivity invite = Robolectric.buildActivity(InvitefriendsActivity.class).setup().get();
        invite.findViewById(R.id.sms).performClick();
        Intent pick = People.next(invite);
        assertEquals(ContactsDisplayActivity.class.getName(), pick.getComponent().getClassName());
        ContactsDisplayActivity picker = Robolectric.buildActivity(ContactsDisplayActivity.class, pick).setup().get();
        picker.findViewById(R.id.invite_to_sms).performClick();
        // Pressing invite with nothing selected only shows the select-one toast.
        assertEquals(picker.getString(R.string.selectonecontact), ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) picker.findViewById(R.id.lv_contact);
        int row = -1;
        // Finds Dave's row by name. If Dave is missing, row stays -1 and the getView call below
        // throws.
        for (int i = 0; i < list.getCount(); i++)
            if ("Dave Friend".equals(((com.galsano.letchat.model.ContactData) list.getItemAtPosition(i)).getName())) row = i;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        picker.findViewById(R.id.invite_to_sms).performClick();
        // The SMS intent is started only after the confirm dialog's OK is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Intent sms = People.next(picker);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:+" + com.galsano.letchat.utils.MethodHelper.getMasterCountryCode(picker) + dave, sms.getDataString());   // in "+" form
        assertTrue(sms.getStringExtra("sms_body").startsWith("LetChat Messenger: "));
        assertTrue(picker.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        final String me = MethodHelper.getMasterContact(app);
        // Calls the app's reward-points fetch before the baseline total is read.
        MethodHelper.getRewardPointsTokens(app);
        final int before = points(me);
        invite.findViewById(R.id.gmail).performClick();
        Intent mail = People.next(invite);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // Returning RESULT_OK for the chooser is what the invite screen reacts to, so points are
        // credited asynchronously and the test waits for them.
        shadowOf(invite).receiveResult(mail, Activity.RESULT_OK, null);
        People.await(() -> points(me) == before + 10);
    }

    /**
     * Reads TTLPOINTS from the /GetRewardPointsTokens reply for the given number; getInt throws if
     * the key is missing.
     */
    static int points(String mobileNo) throws Exception {
        return new JSONObject(Backend.http("/GetRewardPointsTokens", "MobileNo=" + mobileNo)).getInt("TTLPOINTS");
    }
}

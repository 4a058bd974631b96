/*
 * Tests NonUandMeProfile, the profile screen for a phone-book contact who is not registered with
 * the app. The first test adds the contact to the Robolectric contacts provider, registers this
 * phone's user, and runs NewMobileContactService once so the contact is stored in the app's
 * database. It then opens the profile, clicks the invite button offline and online, and checks the
 * toasts and the SMS the backend recorded. The second test opens a number with no stored contact,
 * and then a contact inserted straight into the database with a "+91" country code.
 */
package com.galsano.letchat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.syncontacts.NewMobileContactService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-book contact who is not on the app gets a free SMS invitation from their profile; offline it is refused. */
@RunWith(RobolectricTestRunner.class)
public class NonUandMeProfileTest {

    @Before
    public void setUp() throws Exception {
        // The contact sync and registration read the phone state, the contacts, SMS and storage,
        // so these permissions are granted before anything runs.
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears the installed flag so inPhoneBook sets the contacts provider up again in this
        // test's fresh Robolectric environment.
        People.reset();
    }

    @Test
    public void freeSmsInvitesTheContactOfflineRefused() throws Exception {
        final String dave = People.newNumber();
        People.inPhoneBook(dave, "Dave Friend");
        People.me("Amina");
        // handleIntent runs the service's work on the test thread, so the contact is in the
        // database before the profile opens.
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();

        NonUandMeProfile profile = Robolectric.buildActivity(NonUandMeProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), NonUandMeProfile.class).putExtra("contactNumber", dave)).setup().get();
        assertEquals("Dave Friend", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        // The index badge shows the initials of the contact's two name words.
        assertEquals("DF", ((TextView) profile.findViewById(R.id.tv_index)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after the offline click.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        profile.findViewById(R.id.img_make_call).performClick();
        assertEquals(profile.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        profile.findViewById(R.id.img_make_call).performClick();
        // People.await idles the looper up to 20 s until the success toast appears, because the
        // invite request runs in the background.
        People.await(() -> profile.getString(R.string.freesms_succes).equals(ShadowToast.getTextOfLatestToast()));
        // Reads the text of the first SMS the backend holds for this number.
        String sms = Backend.sms(dave).getJSONObject(0).getString("text");
        assertTrue(sms, sms.startsWith("Amina invites you to LetChat"));
    }

    /** The profile of a number that is no stored contact closes; a country code stored with "+" shows once before the number. */
    @Test
    public void unknownNumberClosesAndPlusCountryCodeShows() throws Exception {
        NonUandMeProfile unknown = Robolectric.buildActivity(NonUandMeProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), NonUandMeProfile.class).putExtra("contactNumber", People.newNumber())).setup().get();
        // A number with no stored contact makes the screen finish during setup.
        assertTrue(unknown.isFinishing());

        String eve = People.newNumber();
        // The country code is stored with its "+", and the formatted number already begins with
        // "+91".
        UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication()).insertContact(new ContactData(0, "Eve Stone", eve, "", "+91",
                "", "", "", 0, "", "", "INVITE", "", "", "+91" + eve, "", "", "", "", "ANDROID", 0, ""));
        NonUandMeProfile profile = Robolectric.buildActivity(NonUandMeProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), NonUandMeProfile.class).putExtra("contactNumber", eve)).setup().get();
        // The expected text has exactly one "+91" before the number, so a doubled code would fail
        // here.
        assertEquals("+91" + eve, ((TextView) profile.findViewById(R.id.tv_mobile_num)).getText().toString());
    }
}

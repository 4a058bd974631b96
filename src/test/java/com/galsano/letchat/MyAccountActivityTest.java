/*
 * Registers a fresh random number with the backend, stores the account details in default shared
 * preferences, and drives MyAccountActivity's display and its delete button with the confirmation
 * dialog. Each test then waits with await and checks the screen's next started intent, the
 * preferences read through MethodHelper, and what /GetLoginSessions reports for the number. The
 * last test swaps in a number the backend never verified, so the deletion is refused and the local
 * account stays.
 */
package com.galsano.letchat;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galsano.letchat.utils.MethodHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account shows the number and e-mails; delete account wipes the data and returns to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    /**
     * Verifies a new number with the backend and writes the preferences the account screen reads.
     * It also points the app's base URL at the backend so the deletion request goes there.
     */
    private static String register() throws Exception {
        Backend.up();
        // This is "9" followed by a value from 100000000 to 999999999, so the result is always 10
        // digits starting with 9. For example, nextInt returning 5 gives "9100000005". Randomness
        // makes clashes with users from earlier runs unlikely.
        String number = "9" + (100000000 + new Random().nextInt(900000000));
        Backend.http("/VerifyUser", "MobileNo=" + number + "&CountryCode=91&CountryShortName=IN&ClientCode=LETCHAT");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MasterContact", number).putString("countryCode", "91").putString("myname", "Asha Rao")
                .putString("myemail", "asha@mail.example").apply();
        UandMeApplication.url = Backend.URL;
        return number;
    }

    /**
     * Allows up to 600 rounds of 50 ms (about 30 s), idling the main looper each round so posted
     * callbacks run. Unlike People.await, it returns quietly on timeout and leaves the failure to
     * the assertions that follow.
     */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void showsAccountAndDeletesIt() throws Exception {
        String number = register();
        MethodHelper.setUserRegistered(RuntimeEnvironment.getApplication(), true);
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The number is shown as "+" plus the country code 91 stored by register, followed by the
        // number.
        assertEquals("+91" + number, ((TextView) screen.findViewById(R.id.my_account_edit_number)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) screen.findViewById(R.id.account_gmail)).getText().toString());

        screen.findViewById(R.id.my_account_delete).performClick();
        // The latest dialog is the delete confirmation, and its OK button starts the deletion.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UandMeWelcomeScreen.class.getName(), next.getComponent().getClassName());
        // The welcome screen must be started with FLAG_ACTIVITY_CLEAR_TASK set, so it replaces the
        // whole task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(MethodHelper.isUserRegistered(screen));
        assertEquals("", MethodHelper.getMasterContact(screen));
        // The backend answers "Fail" for a number it no longer has a session for.
        assertTrue(Backend.http("/GetLoginSessions", "mobileNo=" + number).contains("Fail"));   // the server forgot the user
    }

    @Test
    public void leavingTheScreenWhileDeletingStillWipesTheDevice() throws Exception {
        String number = register();
        MethodHelper.setUserRegistered(RuntimeEnvironment.getApplication(), true);
        org.robolectric.android.controller.ActivityController<MyAccountActivity> controller =
                Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity screen = controller.get();
        screen.findViewById(R.id.my_account_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Pausing and stopping the screen mid-deletion checks that the background work still wipes
        // the device and starts the welcome screen.
        controller.pause().stop();   // the user goes to the home screen while the deletion runs
        await(screen::isFinishing);
        assertTrue(Backend.http("/GetLoginSessions", "mobileNo=" + number).contains("Fail"));
        assertFalse(MethodHelper.isUserRegistered(screen));
        assertEquals("", MethodHelper.getMasterContact(screen));
        assertEquals(UandMeWelcomeScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountTheServerDoesNotKnowIsKept() throws Exception {
        register();
        // Overwrites MasterContact after register() with a number the backend never verified, so
        // the delete request names an unknown user.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MasterContact", "9000000000").apply();
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        screen.findViewById(R.id.my_account_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Waits for any toast, then checks that it is the failure message.
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.unabletodel), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("9000000000", MethodHelper.getMasterContact(screen));
        // On failure the screen stays open.
        assertFalse(screen.isFinishing());
    }
}

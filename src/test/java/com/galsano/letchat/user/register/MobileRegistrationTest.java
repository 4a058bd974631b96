/*
 * Drives the mobile-number registration screens in Robolectric against the local backend, with
 * phone, contacts and SMS permissions granted. Each test builds MobileRegistration and answers its
 * country picker, either through a real CountryDetails screen or through a canned result. It then
 * types a number and follows what the screen does next. Outcomes are read from the next started
 * activity and its extras, the latest dialog, the saved master contact and the SMS messages the
 * backend records for each number. Numbers already verified elsewhere are prepared by calling
 * VerifyUser and VerifySmsCode directly. The polling helpers idle the main looper, because
 * registration answers arrive asynchronously.
 */
package com.galsano.letchat.user.register;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Register a mobile number (MobileRegistration, CountryDetails, VerifyUser, SendVerificationSMS). */
@RunWith(RobolectricTestRunner.class)
public class MobileRegistrationTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
    }

    @Test
    public void pickCountryTypeNumberAndGetTheCode() throws Exception {
        MobileRegistration screen = Robolectric.buildActivity(MobileRegistration.class).setup().get();
        screen.findViewById(R.id.ibtn_country_select).performClick();
        // Discards the plain started-activity entry the picker launch also leaves, so that the
        // later awaitStarted sees only the screen started after Next.
        shadowOf(screen).getNextStartedActivity();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        CountryDetails countries = Robolectric.buildActivity(CountryDetails.class, pick.intent).setup().get();
        ((EditText) countries.findViewById(R.id.serchedittext)).setText("ind");
        ListView list = countries.findViewById(R.id.countrylist);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Hands the result code and intent from CountryDetails back to the registration screen as
        // the answer to its request.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+91", text(screen, R.id.tv_country_code));
        assertEquals("India", text(screen, R.id.tv_mobile_num));

        String number = randomNumber();
        ((EditText) screen.findViewById(R.id.et_mobile_num)).setText(" " + number + " ");
        screen.findViewById(R.id.terms_conditions).performClick();
        screen.findViewById(R.id.next_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();   // India: "Send SMS" first

        Intent next = awaitStarted(screen);
        assertEquals(MobileVerfication.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("MobileNum"));
        assertEquals("+91", next.getStringExtra("Countrycode"));
        assertEquals(number, MethodHelper.getMasterContact(screen));
        // The country code is saved without its plus sign: "+91" becomes "91".
        assertEquals("91", MethodHelper.getMasterCountryCode(screen));
        // A single SMS recorded for the number shows the code was requested exactly once.
        assertEquals(1, Backend.sms(number).length());
    }

    @Test
    public void emptyShortNonSmsAndOtherDeviceNumbers() throws Exception {
        MobileRegistration screen = Robolectric.buildActivity(MobileRegistration.class).setup().get();
        pickCountry(screen, "+91", "India");
        screen.findViewById(R.id.next_btn).performClick();
        // With no number typed the alert asks for one; "98450", five digits, then gets the
        // invalid-number alert.
        assertEquals(screen.getString(R.string.plz_enter_mobNo), alertText());
        ((EditText) screen.findViewById(R.id.et_mobile_num)).setText("98450");
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(screen.getString(R.string.enter_validmobileno_code), alertText());
        // Neither refusal starts another screen.
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);

        // A country the SMS gateway does not reach goes straight to the profile, without a code,
        // once the terms are ticked.
        String number = randomNumber();
        pickCountry(screen, "+850", "North Korea");
        ((EditText) screen.findViewById(R.id.et_mobile_num)).setText(number);
        screen.findViewById(R.id.next_btn).performClick();
        // Here the terms box is still unticked, so the terms alert appears and nothing starts.
        assertEquals(screen.getString(R.string.plz_accept_terms), alertText());
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);
        screen.findViewById(R.id.terms_conditions).performClick();
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(ProfileRegistration.class.getName(), awaitStarted(screen).getComponent().getClassName());
        // No SMS for this number confirms that no code was sent.
        assertEquals(0, Backend.sms(number).length());

        // A number verified on another device: the user is asked first, then SendVerificationSMS.
        number = randomNumber();
        JSONObject user = new JSONObject().put("ClientCode", "LETCHAT").put("CountryCode", "91").put("CountryShortName", "IN")
                .put("MobileNo", number).put("ImeiNo", "350000000000001").put("Platform", "ANDROID").put("SimNo", "");
        MethodHelper.getServiceResponse_verfiysms(user, "VerifyUser");
        // The code is the SMS text with every non-digit character removed.
        String code = Backend.sms(number).getJSONObject(0).getString("text").replaceAll("\\D", "");
        // Sends the code back so the backend holds the number as verified before the screen is
        // opened for it.
        MethodHelper.getServiceResponse(user.put("VerificationCode", code), "VerifySmsCode");
        screen = Robolectric.buildActivity(MobileRegistration.class).setup().get();
        pickCountry(screen, "+91", "India");
        ((EditText) screen.findViewById(R.id.et_mobile_num)).setText(number);
        screen.findViewById(R.id.terms_conditions).performClick();
        screen.findViewById(R.id.next_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Waits for the question dialog; confirming it must lead to MobileVerfication.
        Dialog ask = awaitDialog(R.id.dialog_btn_ok);
        assertEquals(screen.getString(R.string.already_registered),
                ((TextView) ask.findViewById(R.id.dialog_tv_subject)).getText().toString());
        ask.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals(MobileVerfication.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals(1, Backend.sms(number).length());
    }

    @Test
    public void aCountrySharingItsCodeIsRegisteredAsTheOnePicked() throws Exception {
        MobileRegistration screen = Robolectric.buildActivity(MobileRegistration.class).setup().get();
        // Several countries share "+1"; the picked name decides the short name, so "CA" is
        // expected.
        pickCountry(screen, "+1", "Canada");
        ((EditText) screen.findViewById(R.id.et_mobile_num)).setText(randomNumber());
        screen.findViewById(R.id.terms_conditions).performClick();
        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(MobileVerfication.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals("CA", PreferenceManager.getDefaultSharedPreferences(screen).getString("countryShortName", null));
    }

    @Test
    public void aScreenDestroyedWhileRegisteringShowsNoAnswer() throws Exception {
        String number = randomNumber();     // verified on another device: the answer asks in a dialog
        JSONObject user = new JSONObject().put("ClientCode", "LETCHAT").put("CountryCode", "44").put("CountryShortName", "GB")
                .put("MobileNo", number).put("ImeiNo", "350000000000001").put("Platform", "ANDROID").put("SimNo", "");
        // Same preparation as in the previous test, for a +44 number: request the code, read it
        // from the SMS and verify it.
        MethodHelper.getServiceResponse_verfiysms(user, "VerifyUser");
        String code = Backend.sms(number).getJSONObject(0).getString("text").replaceAll("\\D", "");
        MethodHelper.getServiceResponse(user.put("VerificationCode", code), "VerifySmsCode");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the request is answered before the screen goes
        ActivityController<MobileRegistration> controller = Robolectric.buildActivity(MobileRegistration.class).setup();
        MobileRegistration screen = controller.get();
        pickCountry(screen, "+44", "United Kingdom");
        ((EditText) screen.findViewById(R.id.et_mobile_num)).setText(number);
        screen.findViewById(R.id.terms_conditions).performClick();
        screen.findViewById(R.id.next_btn).performClick();
        controller.pause().stop().destroy();                      // e.g. rotated
        // Runs whatever the finished request posted to the main thread after the screen is gone.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog, when the latest dialog has no OK button, or when it is
        // not showing.
        assertTrue(latest == null || latest.findViewById(R.id.dialog_btn_ok) == null || !latest.isShowing());
    }

    /** The country button, answered with what CountryDetails hands back. */
    private static void pickCountry(MobileRegistration screen, String code, String name) {
        screen.findViewById(R.id.ibtn_country_select).performClick();
        // Drops the plain started-activity entry, so a later awaitStarted does not return the
        // picker intent.
        shadowOf(screen).getNextStartedActivity();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answers with RESULT_OK and the two extras CountryDetails returns, without building that
        // screen.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("countryCode", code).putExtra("countryFullName", name));
    }

    static String randomNumber() {
        // Always ten digits starting with 9. nextInt gives 0 to 899999999, so the sum runs from
        // 100000000 to 999999999, and the result from "9100000000" to "9999999999".
        return "9" + (100000000 + new Random().nextInt(900000000));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String alertText() {
        // Idles the main looper first so a dialog posted by the click is shown; the latest dialog
        // must contain the alert text view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_msg)).getText().toString();
    }

    static Intent awaitStarted(Activity a) throws Exception {
        // Up to 400 rounds 50 ms apart, about 20 seconds. Each round runs pending main-thread work
        // before checking, and the test fails if nothing has started by then.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        fail("no activity started");
        return null;
    }

    static Dialog awaitDialog(int viewId) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // Accepts only a dialog that is showing and holds the given view, so an older or
            // different dialog is passed over.
            if (d != null && d.isShowing() && d.findViewById(viewId) != null) return d;
            Thread.sleep(50);
        }
        fail("no dialog");
        return null;
    }
}

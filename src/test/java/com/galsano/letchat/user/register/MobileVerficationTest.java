/*
 * Tests the SMS code screen, MobileVerfication, against the local backend. setUp leaves the state
 * that registration would leave: a random number and the Indian country code in preferences, plus
 * a VerifyUser call that makes the backend record an SMS holding the code. One test delivers that
 * SMS as a broadcast and expects the code to fill in, the access token and server addresses to be
 * saved, and the profile screen to start. The other first saves a backup email and adds a matching
 * account. It then enters a wrong code, follows the contact-us mail, enters the right code and
 * expects the restore screen.
 */
package com.galsano.letchat.user.register;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.RestoreActivity;
import com.galsano.letchat.StillProblemContact;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.host.PhoneHost;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.galsano.letchat.user.register.MobileRegistrationTest.awaitStarted;
import static com.galsano.letchat.user.register.MobileRegistrationTest.randomNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verify the SMS code and provision the account (MobileVerfication). */
@RunWith(RobolectricTestRunner.class)
public class MobileVerficationTest {
    private Application app;
    private String number;

    @Before
    public void setUp() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        // The static flag is cleared so a value left by an earlier test does not carry over.
        UandMeApplication.isProfileScreenStarted = false;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        // What the registration leaves: the number in the preferences, the backend told by VerifyUser (which sends the code).
        number = randomNumber();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", number)
                .putString("countryCode", "91").putString("countryShortName", "IN").apply();
        MethodHelper.getServiceResponse_verfiysms(new JSONObject().put("ClientCode", "LETCHAT").put("CountryCode", "91")
                .put("CountryShortName", "IN").put("MobileNo", number).put("ImeiNo", MethodHelper.getIMEI(app))
                .put("Platform", "ANDROID").put("SimNo", ""), "VerifyUser");
    }

    private MobileVerfication open() {
        Intent in = new Intent(app, MobileVerfication.class).putExtra("MobileNum", number).putExtra("Countrycode", "+91")
                .putExtra("verificationcode", "").putExtra("isIndia", true);
        return Robolectric.buildActivity(MobileVerfication.class, in).setup().get();
    }

    @Test
    public void smsCodeFillsInAndProvisionsTheAccount() throws Exception {
        MobileVerfication screen = open();
        String text = Backend.sms(number).getJSONObject(0).getString("text");
        // The SMS text is wrapped into 3GPP PDUs from the sender "LETCHAT", in the shape of an
        // incoming-SMS broadcast, so the screen's receiver can read it.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", PhoneHost.Pdu.deliver("LETCHAT", text).toArray(new Object[0])).putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);

        assertEquals(ProfileRegistration.class.getName(), awaitStarted(screen).getComponent().getClassName());
        // The field holds only the digits taken from the SMS text.
        assertEquals(text.replaceAll("\\D", ""), screen.et_verification_code.getText().toString());
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // After verification the database holds a non-empty token, the URLs, the broker host and
        // the port, and the static url and server fields point at the backend.
        assertFalse(db.getAccessToken().isEmpty());
        assertEquals(Backend.URL, UandMeApplication.url);
        assertEquals(Backend.URL + "/files/", UandMeApplication.server);
        assertEquals(Backend.URL, db.getUrl());
        assertEquals(Backend.URL + "/token", db.getTokenUrl());
        assertEquals("localhost", db.getBroker());
        assertEquals(1883, db.getPort());
        assertTrue(MethodHelper.isMobileNumberVerified(app));
    }

    @Test
    public void wrongCodeRefusedContactUsAndBackupRestore() throws Exception {
        // A backup was made to this account before, and the account is on the phone.
        post("SaveBackupRestoreEmail", new JSONObject().put("Email", "asha@mail.example").put("MobileNo", number)
                .put("ImeiNo", MethodHelper.getIMEI(app)).put("ClientCode", "LETCHAT"));
        // The phone now holds an account with the same email the backup was saved under.
        shadowOf(AccountManager.get(app)).addAccount(new Account("asha@mail.example", "com.google"));
        MobileVerfication screen = open();
        String code = Backend.sms(number).getJSONObject(0).getString("text").replaceAll("\\D", "");

        EditText field = screen.findViewById(R.id.et_verification_code);
        // Only the first digit changes, so the code always differs: "483920" becomes "183920" and
        // "152734" becomes "252734".
        field.setText(code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        screen.findViewById(R.id.next_btn).performClick();
        TextView alert = MobileRegistrationTest.awaitDialog(R.id.txt_alert_msg).findViewById(R.id.txt_alert_msg);
        assertEquals(screen.getString(R.string.entercode), alert.getText().toString());
        // The refused code is cleared from the field.
        assertEquals("", field.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.still_problem).performClick();
        Intent contact = shadowOf(screen).getNextStartedActivity();
        StillProblemContact mail = Robolectric.buildActivity(StillProblemContact.class, contact).setup().get();
        // StillProblemContact starts a chooser; the actual send intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto", send.getData().getScheme());
        // The mail body carries the full number with its country code.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("+91" + number));

        field.setText(code);
        screen.findViewById(R.id.next_btn).performClick();
        Intent next = awaitStarted(screen);
        assertEquals(RestoreActivity.class.getName(), next.getComponent().getClassName());
        // The extra's value equals its own key.
        assertEquals("getbackup", next.getStringExtra("getbackup"));
    }

    /**
     * Posts a JSON body straight to a backend method and fails the test unless the answer is 200.
     * It stores state that the screen reads later.
     */
    private static void post(String method, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes("UTF-8")); }
        assertEquals(200, c.getResponseCode());
    }
}

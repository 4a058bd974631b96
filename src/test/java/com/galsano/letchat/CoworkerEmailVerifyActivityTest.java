/*
 * Robolectric tests of company e-mail verification for coworkers. The first test asks the backend
 * to mail a code through /UpdateCompanyEmail, reads the code back from the mailbox People.mail
 * returns, and drives CoworkerEmailVerifyActivity with an empty code, a wrong code and the right
 * one. The second test fills the e-mail field on the fourth page of AppmainTabpager and presses
 * Done, first with no active network and then with it restored. Both tests start from setUp's
 * backend, permissions and People.reset.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galsano.letchat.fragment.AppmainTabpager;

import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Coworkers tab takes the company e-mail; the code, as the backend mailed it, verifies it; an empty or wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class CoworkerEmailVerifyActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    @Test
    public void mailedCodeVerifiesWrongCodeRefused() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        // The address includes the registered master number, so it differs for each registered
        // number.
        String email = "amina" + MethodHelper.getMasterContact(app) + "@galsano.example.com";
        Backend.http("/UpdateCompanyEmail", Util.paramCoworker(MethodHelper.getIMEI(app), MethodHelper.getMasterContact(app), email));
        // Takes the first mail's text and drops every non-digit, so "Your code is 4821." gives
        // "4821".
        String code = People.mail(email).getJSONObject(0).getString("text").replaceAll("\\D", "");

        final CoworkerEmailVerifyActivity screen = Robolectric.buildActivity(CoworkerEmailVerifyActivity.class,
                new Intent(app, CoworkerEmailVerifyActivity.class).putExtra("email", email)).setup().get();
        EditText field = (EditText) screen.findViewById(R.id.edit_activity);
        screen.findViewById(R.id.start_activity).performClick();
        assertEquals("Please enter your verification code", ShadowToast.getTextOfLatestToast());

        // Chooses a code certain to differ from the mailed one: "0000", or "1111" when the mailed
        // code is itself "0000".
        field.setText(code.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.start_activity).performClick();
        // The check runs asynchronously, so the test waits for the toast, matching its text
        // exactly as the screen writes it.
        People.await(() -> "Verfication fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        field.setText(code);
        screen.findViewById(R.id.start_activity).performClick();
        // Success finishes the screen with result code 200 and a success toast; waiting on
        // isFinishing covers the asynchronous reply.
        People.await(screen::isFinishing);
        assertEquals(200, shadowOf(screen).getResultCode());
        assertEquals("Verfication done successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The e-mail step on the Coworkers tab: Done without a network says so; an address with a two-letter domain is sent. */
    @Test
    public void coworkersTabDoneOfflineSaysSoAndTakesATwoLetterDomain() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's service URL at the string resource before the main screen is built.
        UandMeApplication.url = app.getString(R.string.service_url);
        ActivityController<AppmainTabpager> main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ((android.support.v4.view.ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(3);
        People.await(() -> main.get().findViewById(R.id.coworker_dialog) != null);
        String email = "amina" + MethodHelper.getMasterContact(app) + "@galsano.io";
        ((EditText) main.get().findViewById(R.id.coworker_dialog)).setText(email);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With a null active network, Done shows the no-internet alert instead of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.get().findViewById(R.id.done_btn).performClick();
        assertEquals(app.getString(R.string.nointernet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_msg)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        main.get().findViewById(R.id.done_btn).performClick();
        // Waits until a started activity carries the typed address as its "email" extra, showing
        // that the ".io" domain passed the screen's checks.
        People.await(() -> {
            Intent next = People.next(main.get());
            return next != null && email.equals(next.getStringExtra("email"));
        });
        main.pause().stop().destroy();
    }
}

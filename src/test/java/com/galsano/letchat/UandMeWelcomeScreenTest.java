/*
 * Four tests of the welcome screen. With the backend up it stores its theme preferences, its terms
 * image toggles, the terms link opens a browser and Continue moves on to mobile registration. With
 * no active network an alert appears whose OK button finishes the screen. With HTTP sent through
 * an unreachable proxy, the theme request fails and the screen finishes with a toast. Stored
 * registration flags route it straight to a later screen. startWelcome builds a screen, asserts it
 * finished at once and returns the intent it started.
 */
package com.galsano.letchat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.user.register.MobileRegistration;
import com.galsano.letchat.user.register.ProfileRegistration;
import com.galsano.letchat.utils.MethodHelper;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome screen's terms toggle, terms link and Continue; the no-network alert; the routing. */
@RunWith(RobolectricTestRunner.class)
public class UandMeWelcomeScreenTest {

    @Test
    public void themeTermsToggleLinkAndContinue() throws Exception {
        Backend.up();
        ActivityController<UandMeWelcomeScreen> controller = Robolectric.buildActivity(UandMeWelcomeScreen.class).setup();
        UandMeWelcomeScreen screen = controller.get();
        // the white-label theme (GetClientTheme) is fetched and its feature toggles saved
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(screen);
        // Up to 200 rounds of 50 ms, about ten seconds, stopping as soon as PrimaryColor is
        // stored; idling runs the callbacks the request thread posts.
        for (int i = 0; i < 200 && !prefs.contains("PrimaryColor"); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("true", prefs.getString("clouddata", null));
        assertFalse(screen.isFinishing());

        ImageView terms = screen.findViewById(R.id.terms_conditions);
        // Each click swaps the image, and the shadow drawable reports which resource it was made
        // from, so two clicks return to flash_tik.
        terms.performClick();
        assertEquals(R.drawable.flash_tik_hover, shadowOf(terms.getDrawable()).getCreatedFromResId());
        terms.performClick();
        assertEquals(R.drawable.flash_tik, shadowOf(terms.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.tv_read_terms).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the https scheme of the terms address is checked, not the address itself.
        assertTrue(browser.getData().toString().startsWith("https://"));

        screen.findViewById(R.id.continue_flash).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MobileRegistration.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noNetworkShowsAlertWhoseOkClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen sees no connection when it starts and shows its
        // alert.
        shadowOf(cm).setActiveNetworkInfo(null);
        UandMeWelcomeScreen screen = Robolectric.buildActivity(UandMeWelcomeScreen.class).setup().get();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.nointernet), ((TextView) alert.findViewById(R.id.txt_alert_msg)).getText().toString());
        assertFalse(screen.isFinishing());
        alert.findViewById(R.id.confirmBtn).performClick();
        assertFalse(alert.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedThemeRequestSaysSoAsItClosesTheScreen() throws Exception {
        // The backend cannot be reached: every call goes through a proxy that is not there.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        // An empty nonProxyHosts overrides Java's default exemption of localhost, so local calls
        // go through the missing proxy too.
        System.setProperty("http.nonProxyHosts", "");
        try {
            UandMeWelcomeScreen screen = Robolectric.buildActivity(UandMeWelcomeScreen.class).setup().get();
            // The screen is given up to ten seconds to finish once the request fails.
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(screen.isFinishing());
            assertEquals("some error occured...", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    @Test
    public void routesVerifiedRegisteredAndRestorePendingUsers() {
        Context app = RuntimeEnvironment.getApplication();
        // The flags pile up, so each step also tests precedence: verified alone leads to the
        // profile screen, verified plus registered to the main screen, and all three to the
        // restore screen.
        MethodHelper.setMobileNumberVerified(app);
        Intent next = startWelcome();
        assertEquals(ProfileRegistration.class.getName(), next.getComponent().getClassName());
        // The bit test passes only if FLAG_ACTIVITY_CLEAR_TASK is set on the intent, whatever
        // other flags it carries.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        MethodHelper.setUserRegistered(app, true);
        next = startWelcome();
        assertEquals(AppmainTabpager.class.getName(), next.getComponent().getClassName());
        assertEquals("ads", next.getStringExtra("ads"));

        MethodHelper.setRestoreFound(app, true);
        next = startWelcome();
        assertEquals(RestoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("checklocal", next.getStringExtra("checklocal"));
    }

    /** Opens the welcome screen; it must route on at once and close: returns where it went. */
    private static Intent startWelcome() {
        // Routing must happen during setup, since the screen is checked for finishing right after
        // and no looper time is given.
        UandMeWelcomeScreen screen = Robolectric.buildActivity(UandMeWelcomeScreen.class).setup().get();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }
}

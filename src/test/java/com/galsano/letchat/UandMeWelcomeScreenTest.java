package com.galsano.letchat;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.galsano.letchat.user.register.MobileRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job A1: the welcome screen's terms toggle, terms link and Continue. */
@RunWith(RobolectricTestRunner.class)
public class UandMeWelcomeScreenTest {

    @Test
    public void termsToggleLinkAndContinue() {
        ActivityController<UandMeWelcomeScreen> controller = Robolectric.buildActivity(UandMeWelcomeScreen.class).setup();
        UandMeWelcomeScreen screen = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ImageView terms = screen.findViewById(R.id.terms_conditions);
        terms.performClick();
        assertEquals(R.drawable.flash_tik_hover, shadowOf(terms.getDrawable()).getCreatedFromResId());
        terms.performClick();
        assertEquals(R.drawable.flash_tik, shadowOf(terms.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.tv_read_terms).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("https://"));

        screen.findViewById(R.id.continue_flash).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MobileRegistration.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Walks each help entry and checks the intent it starts. Followers help and the FAQ open their
 * activities, and the FAQ is built to check its text. Feedback starts a mailto ACTION_SENDTO that
 * carries the user's phone number, and contact-us starts an ACTION_VIEW. The about screen must
 * show the version label followed by the package's own version name.
 */
package com.galsano.letchat.user.settings;

import android.content.Intent;
import android.widget.TextView;

import com.galsano.letchat.FaqHelp;
import com.galsano.letchat.FollowersHelp;
import com.galsano.letchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help opens followers help and the FAQ, a feedback mail and the contact page; about shows the version. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpEntriesAndAbout() throws Exception {
        // A registered user is needed so the feedback text can include the stored number with
        // country code 91.
        Settings.user();
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        help.findViewById(R.id.followers_help).performClick();
        // Each click only records the intent, so every check reads the next started activity in
        // order.
        assertEquals(FollowersHelp.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.faq_help).performClick();
        Intent faq = shadowOf(help).getNextStartedActivity();
        assertEquals(FaqHelp.class.getName(), faq.getComponent().getClassName());
        // The captured intent is replayed to build the real FAQ screen and read its text.
        FaqHelp faqScreen = Robolectric.buildActivity(FaqHelp.class, faq).setup().get();
        assertTrue(((TextView) faqScreen.findViewById(R.id.faq_text)).getText().toString().contains("block a contact"));

        help.findViewById(R.id.feedback_help).performClick();
        // The mail intent is wrapped, so the inner ACTION_SENDTO is read from EXTRA_INTENT.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Phone no:+91"));

        help.findViewById(R.id.contact_us_help).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(help).getNextStartedActivity().getAction());

        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        // The expected label is built from the installed package's version name, so it follows the
        // build rather than a fixed string.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.version_aboutus) + " " + version,
                ((TextView) about.findViewById(R.id.version_number_txt)).getText().toString());
    }
}

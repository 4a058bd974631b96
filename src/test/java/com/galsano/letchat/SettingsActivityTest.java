/*
 * Two tests of the settings area. The first seeds a profile, clicks each hub entry in turn, checks
 * that the started intent names the expected screen and that this screen builds without finishing,
 * flips the SMS switch pair, and opens profile editing. The second clicks the people-nearby box on
 * the privacy screen, waits for the stored preference to turn off, and checks that a freshly built
 * privacy screen shows the same state.
 */
package com.galsano.letchat;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.galsano.letchat.user.settings.AboutUs;
import com.galsano.letchat.user.settings.AccountActivity;
import com.galsano.letchat.user.settings.AutoDownloadMedia;
import com.galsano.letchat.user.settings.ChatSettings;
import com.galsano.letchat.user.settings.Help;
import com.galsano.letchat.user.settings.NotificationSettings;
import com.galsano.letchat.user.settings.Privacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Every entry of the settings hub opens its screen, and the SMS switch toggles. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachEntryOpensItsScreenAndTheSmsSwitchToggles() throws Exception {
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        // The number is stored both as MasterContact and in the profile row written on the next
        // line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "700100400").apply();
        UandMeApplication.getDBInstance(app).updateProfileDetails("700100400", "1", "", "Bilal Ahmadi", "", "", "0", "0", "0", "", 1, "");

        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each row pairs an entry's view id with the activity class that clicking it should start;
        // Object[][] is why the loop casts both parts.
        Object[][] entries = {{R.id.my_notifications, NotificationSettings.class}, {R.id.my_chat_settings, ChatSettings.class},
                {R.id.about_us, AboutUs.class}, {R.id.my_help, Help.class}, {R.id.manage_friends, ManageFriends.class},
                {R.id.tv_my_account, AccountActivity.class}, {R.id.my_privacy, Privacy.class}, {R.id.my_lang, ChooseLanguage.class},
                {R.id.media_auto_download, AutoDownloadMedia.class}};
        for (Object[] entry : entries) {
            hub.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click produced; a click that starts nothing yields null and fails at
            // getComponent.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // The screen opens (and stays).
            android.app.Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(android.app.Activity.class), next).setup().get();
            assertFalse(((Class<?>) entry[1]).getSimpleName(), screen.isFinishing());
        }

        View on = hub.findViewById(R.id.sms_on), off = hub.findViewById(R.id.sms_off);
        int offBefore = off.getVisibility();
        (on.getVisibility() == View.VISIBLE ? on : off).performClick();
        assertEquals(offBefore == View.VISIBLE ? View.GONE : View.VISIBLE, off.getVisibility());

        hub.findViewById(R.id.ll_profile).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Opening the profile editor also finishes the hub.
        assertEquals(true, hub.isFinishing());
    }

    @Test
    public void theAroundMeBoxShowsTheStoredState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", People.other("Bilal Ahmadi")).apply();
        UandMeApplication.url = Backend.URL;
        Privacy privacy = Robolectric.buildActivity(Privacy.class).setup().get();
        ImageView box = privacy.findViewById(R.id.people_nearby_me);
        box.performClick();                                             // switched off, and the backend agrees
        // The default of true means a missing key counts as still switched on, so the wait ends
        // only once false is actually stored.
        People.await(() -> !app.getSharedPreferences("Privacy", 0).getBoolean("people_nearby_value", true));
        assertEquals(R.drawable.chksocial_unselect, shadowOf(box.getDrawable()).getCreatedFromResId());
        // A second privacy screen, built from nothing, has to read the stored off state to show
        // the unselected image.
        box = Robolectric.buildActivity(Privacy.class).setup().get().findViewById(R.id.people_nearby_me);
        assertEquals(R.drawable.chksocial_unselect, shadowOf(box.getDrawable()).getCreatedFromResId());
    }
}

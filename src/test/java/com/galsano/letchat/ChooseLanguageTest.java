/*
 * Opens ChooseLanguage and clicks the l_home view of the row at index 2. Then it checks that "es"
 * and "Español" are saved in the default preferences, that the screen's locale becomes Spanish,
 * that AppmainTabpager is started with FLAG_ACTIVITY_CLEAR_TOP, and that the screen finishes.
 */
package com.galsano.letchat;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.galsano.letchat.fragment.AppmainTabpager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a language stores it, switches the app's locale and restarts the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageTest {

    @Test
    public void pickSpanish() {
        ChooseLanguage screen = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        ListView list = screen.findViewById(R.id.lang_list);
        // getView builds the row at index 2 straight from the adapter, so the click needs no
        // layout of the list.
        list.getAdapter().getView(2, null, list).findViewById(R.id.l_home).performClick();

        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(screen).getString("mylanguage", null));
        assertEquals("Español", PreferenceManager.getDefaultSharedPreferences(screen).getString("lname", null));
        assertEquals("es", screen.getResources().getConfiguration().locale.getLanguage());
        // Robolectric records the started intent instead of launching it, so its target and flags
        // can be read here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppmainTabpager.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}

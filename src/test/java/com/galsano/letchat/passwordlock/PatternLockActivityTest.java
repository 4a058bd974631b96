/*
 * Robolectric tests that drive the pattern lock with touch gestures built by hand. They cover
 * drawing a pattern twice to save it, being asked for the pattern after the app comes back from
 * the background, and changing or turning off the pattern from the passcode preferences screen. A
 * single draw helper turns dot indices into a touch sequence on the grid view. The checks read
 * toasts, finishing state, result codes and the SecurePreferences file; that file's pattern_avail
 * flag and pattern string carry the lock's state from step to step and from one test to the next.
 */
package com.galsano.letchat.passwordlock;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.patternview.LockPatternView;
import com.galsano.letchat.user.settings.AboutUs;
import com.galsano.letchat.utils.SecurePreferences;
import com.galsano.letchat.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Draw a pattern and confirm it; back from the background the app asks for it; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockActivityTest {

    /** Drags a finger over the dots (0..8, row by row) of the pattern grid. */
    private static void draw(PatternLockActivity screen, int... dots) {
        // The grid is treated as three equal cells along the view's shorter side, so a 300 by 480
        // view gives cells of 100 pixels.
        LockPatternView view = screen.findViewById(R.id.pattern_view);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last dot. Steps 0 to n-1 touch each dot, and step n
        // repeats the last dot's position as the lift. For dots 0,1,2,5 this gives DOWN, MOVE,
        // MOVE, MOVE, UP.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dot 5 sits in column 5 % 3 = 2 and row 5 / 3 = 1, so it is touched at the cell
            // centre (2.5 * cell, 1.5 * cell). Event times rise by one millisecond per step from
            // t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    @Test
    public void setPatternThenUnlockOnReturn() {
        ActivityController<PatternLockActivity> set = Robolectric.buildActivity(PatternLockActivity.class).setup();
        PatternLockActivity screen = set.get();
        draw(screen, 0, 1, 2, 5);
        screen.findViewById(R.id.pattern_done).performClick();
        draw(screen, 0, 1, 2, 4);                                        // a different second drawing is refused
        screen.findViewById(R.id.pattern_done).performClick();
        assertEquals(screen.getString(R.string.wrong_pattern), ShadowToast.getTextOfLatestToast());
        // A mismatched confirmation must leave nothing saved.
        assertFalse(SecurePreferences.sFile.getBoolean("pattern_avail", false));
        draw(screen, 0, 1, 2, 5);
        screen.findViewById(R.id.pattern_done).performClick();
        // A matching second drawing finishes the setup screen and only then sets pattern_avail.
        assertTrue(screen.isFinishing());
        assertTrue(SecurePreferences.sFile.getBoolean("pattern_avail", false));
        // The setup screen is ended before the return-from-background part starts.
        set.pause().stop().destroy();

        // Another screen goes to the background and comes back: the lock screen is started.
        // (The lock's static switches may be left set by screens an earlier test opened.)
        Util.ENABLE_PATTERN = false;
        ChatScreenActivity.myvar = 0;
        UandMeApplication app = (UandMeApplication) RuntimeEnvironment.getApplication();
        ActivityController<AboutUs> other = Robolectric.buildActivity(AboutUs.class).setup();
        other.pause().stop();
        // TRIM_MEMORY_UI_HIDDEN is the level Android sends when the app's UI is no longer visible.
        // It is sent here by hand, between stop and start, to put the app in the background.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        other.start();
        // Robolectric only records the start, so the lock intent is read from the application's
        // list of started activities and then built explicitly.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(PatternLockActivity.class.getName(), lock.getComponent().getClassName());

        PatternLockActivity unlock = Robolectric.buildActivity(PatternLockActivity.class, lock).setup().get();
        // The three dots are only a prefix of the saved pattern. No done button is pressed, so the
        // unlock screen judges the drawing as soon as the finger lifts.
        draw(unlock, 0, 1, 2);
        assertEquals(unlock.getString(R.string.wrong_pattern), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        assertEquals(523, shadowOf(unlock).getResultCode());
    }

    @Test
    public void existingPatternIsChangedOrTurnedOff() {
        // A saved pattern is written straight into the preferences, as if one had been set up
        // earlier.
        SecurePreferences.sFile.edit().putBoolean("pattern_avail", true).putString("pattern", "[(0,0), (0,1), (0,2)]").apply();
        PasscodePreferencesActivity prefs = Robolectric.buildActivity(PasscodePreferencesActivity.class).setup().get();
        prefs.findViewById(R.id.passcode_change).performClick();
        assertEquals(PatternLockActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SecurePreferences.sFile.getBoolean("pattern_avail", true));   // the new drawing sets it up afresh

        // The flag is set again because the change step above cleared it.
        SecurePreferences.sFile.edit().putBoolean("pattern_avail", true).apply();
        prefs = Robolectric.buildActivity(PasscodePreferencesActivity.class).setup().get();
        prefs.findViewById(R.id.passcode_off).performClick();
        assertTrue(prefs.isFinishing());
        // Turning the lock off removes both the flag and the stored pattern string.
        assertFalse(SecurePreferences.sFile.getBoolean("pattern_avail", true));
        assertEquals(null, SecurePreferences.sFile.getString("pattern", null));
    }
}

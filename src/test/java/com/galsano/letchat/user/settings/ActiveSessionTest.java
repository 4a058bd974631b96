/*
 * Drives the active-sessions screen against the backend: two logins are created for a fresh user
 * and the screen lists them. One session is ended through its row and a confirmation dialog, the
 * other through the end-all button, and a last launch shows the empty state. Lists and results
 * arrive from background work, so each step polls the main looper through Settings.await. Each
 * removal finishes the activity, so a new instance is built to see the next state.
 */
package com.galsano.letchat.user.settings;

import android.widget.ListView;
import android.view.View;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The login sessions listed by the server; end one; end all; none left. */
@RunWith(RobolectricTestRunner.class)
public class ActiveSessionTest {

    @Test
    public void listEndOneThenEndAll() throws Exception {
        // Settings.user registers a new random number on each run, so the server holds no earlier
        // sessions and the counts of two and then one hold.
        String number = Settings.user();
        Backend.http("/web/login", "MobileNo=" + number + "&Browser=Firefox&OS=Linux&IPAddress=10.0.0.7");
        Backend.http("/web/login", "MobileNo=" + number + "&Browser=Chrome&OS=Windows&IPAddress=10.0.0.8");

        ActiveSession screen = Robolectric.buildActivity(ActiveSession.class).setup().get();
        ListView list = screen.findViewById(R.id.session_list);
        // The adapter appears only after the server answers, and waiting for exactly two rows also
        // shows that both logins were recorded.
        Settings.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 is expected to be the second login, and its label joins browser and OS with a
        // comma.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Chrome,Windows", ((android.widget.TextView) row.findViewById(R.id.browser_name)).getText().toString());
        row.findViewById(R.id.main_layout).performClick();
        Settings.dialog().findViewById(R.id.ok_forward).performClick();
        Settings.awaitFinish(screen);
        assertEquals("Session Removed", Settings.toast());
        // The server is queried directly to confirm that only the chosen session was removed.
        assertTrue(Backend.http("/GetLoginSessions", "mobileNo=" + number).contains("Firefox"));
        assertTrue(!Backend.http("/GetLoginSessions", "mobileNo=" + number).contains("Chrome"));

        // The ended screen finished, so a fresh activity is built to reload the list from the
        // server.
        screen = Robolectric.buildActivity(ActiveSession.class).setup().get();
        ListView again = screen.findViewById(R.id.session_list);
        Settings.await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        screen.findViewById(R.id.terminate_allsessions).performClick();
        Settings.dialog().findViewById(R.id.ok_forward).performClick();
        Settings.awaitFinish(screen);
        assertEquals("All Sessions Removed", Settings.toast());

        // With no session left the screen says so instead of listing.
        ActiveSession none = Robolectric.buildActivity(ActiveSession.class).setup().get();
        // Once no sessions remain, the empty-state layout is shown and the end-all button is
        // hidden.
        Settings.await(() -> none.findViewById(R.id.ll_noactive_sessions).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.terminate_allsessions).getVisibility());
    }
}

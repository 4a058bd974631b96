/*
 * Checks the status image grid. Its first test has the screen load four images from the backend
 * into both the grid and the database, opens the screen again to find four in each still, then
 * clicks a cell and reads back the result code, title and file path. Its second test stores one
 * image, takes a grid's screen through destroy, and sends the updatestatus broadcast to show that
 * the grid keeps its adapter. settle lets background replies land by alternating looper idling
 * with real sleeps.
 */
package com.galsano.letchat;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.galsano.letchat.model.StatusDyanamicImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The status image: the grid the status screen opens lists the server's images, keeps them, and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
public class StatusElementsTest {

    /**
     * Forty rounds of 50 ms give about two seconds of real time: the sleeps let request threads
     * finish, and idle runs what they post back to the main thread.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void statusImagesComeFromTheServerOnceAndATapHandsOneBack() throws Exception {
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "712345678").apply();
        // The service URL comes from the app's string resources, while image files are fetched
        // from the test backend's files path.
        UandMeApplication.url = app.getString(R.string.service_url);
        UandMeApplication.server = Backend.URL + "/files/";

        StatusElements screen = Robolectric.buildActivity(StatusElements.class).setup().get();
        settle();
        GridView grid = (GridView) screen.findViewById(R.id.listView);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, UandMeApplication.getDBInstance(app).getStatus().size());

        // A second opening reads the cache and asks the server for nothing more (no duplicate rows).
        StatusElements again = Robolectric.buildActivity(StatusElements.class).setup().get();
        settle();
        assertEquals(4, ((GridView) again.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(4, UandMeApplication.getDBInstance(app).getStatus().size());

        // The cell view is taken straight from the adapter and clicked, so its own click listener,
        // not the grid's item click, makes the choice.
        grid.getAdapter().getView(1, null, grid).performClick();
        // The pick comes back through setResult: code 2, the image's title as selectedstring and
        // its file path as position, here those of the second image.
        assertEquals(2, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Busy", result.getStringExtra("selectedstring"));
        assertEquals("STATUS/status_2.png", result.getStringExtra("position"));
    }

    /** A closed grid lets go of its updatestatus receiver: an update reloads only the grids still open. */
    @Test
    public void closedGridNoLongerReloads() {
        StatusDyanamicImages happy = new StatusDyanamicImages();
        happy.setId("1");
        happy.setTitle("Happy");
        happy.setFilepath("STATUS/status_1.png");
        UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication()).insertStatus(happy);
        ActivityController<StatusElements> closed = Robolectric.buildActivity(StatusElements.class).setup();
        GridView grid = (GridView) closed.get().findViewById(R.id.listView);
        Object shown = grid.getAdapter();
        // The screen goes all the way through onDestroy before the broadcast.
        closed.pause().stop().destroy();

        // sendBroadcastSync delivers on this thread before returning, so the assertion below needs
        // no looper idling.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("updatestatus"));
        // The same adapter instance means the closed grid did not reload.
        assertSame(shown, grid.getAdapter());
    }
}

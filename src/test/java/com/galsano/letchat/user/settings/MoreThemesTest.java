/*
 * Tests theme fetching. Opening the wallpapers screen queues GetThemesService, which the test runs
 * itself: the service stores each theme from the backend and downloads images into the app's
 * themes folder. Per the asserts, getThemes(0) returns all stored themes and getThemes(1) the
 * downloaded ones. More themes downloads another theme on a tap. The failure cases check that a
 * missing image leaves a theme undownloaded, and that an unreachable backend leaves the "themes"
 * preference false so the next visit fetches again.
 */
package com.galsano.letchat.user.settings;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.Theme;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpapers screen fetches the server's themes and shows the default one as soon as it is downloaded; another is downloaded from More themes. */
@RunWith(RobolectricTestRunner.class)
public class MoreThemesTest {

    @Test
    public void fetchThemesThenDownloadOne() throws Exception {
        Settings.user();
        DefaultUAndMeTheams wallpapers = Robolectric.buildActivity(DefaultUAndMeTheams.class).setup().get();
        // Robolectric only records started services, so the test takes the queued intent and
        // handles it itself.
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetThemesService.class.getName(), fetch.getComponent().getClassName());
        // onHandleIntent runs synchronously on the test thread; the main looper is then idled so
        // the screen's posted updates land.
        Robolectric.buildIntentService(GetThemesService.class).create().get().onHandleIntent(fetch);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid shows one entry, the default theme, which is the only one downloaded by the
        // fetch.
        assertEquals(1, ((GridView) wallpapers.findViewById(R.id.themes_grid)).getAdapter().getCount());
        File dir = new File(MethodHelper.getRootPath(RuntimeEnvironment.getApplication()));  // the app's own folder

        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        List<Theme> themes = db.getThemes(0);
        // Three themes are stored in all, and More themes lists each of them.
        assertEquals(3, themes.size());
        assertEquals(1, db.getThemes(1).size());                        // the default theme is downloaded
        assertTrue(new File(dir, "themes/Meadow.png").length() > 0);

        MoreThemes screen = Robolectric.buildActivity(MoreThemes.class).setup().get();
        GridView grid = screen.findViewById(R.id.morethemes_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking position 1 starts a background download; the wait ends when two themes count as
        // downloaded, and the image file must then exist.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Settings.await(() -> db.getThemes(1).size() == 2);
        assertTrue(new File(dir, "themes/Ocean.png").length() > 0);
    }

    @Test
    public void aDefaultThemeWhoseImageFailsIsNotMarkedDownloaded() throws Exception {
        Settings.user();
        // The theme list still loads from the backend, but every image request goes to a folder
        // that does not exist.
        UandMeApplication.server = Backend.URL + "/no-such-folder/";    // the images are not found
        Robolectric.buildIntentService(GetThemesService.class).create().get().onHandleIntent(new Intent());
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        assertEquals(3, db.getThemes(0).size());
        // All three themes are stored, yet a failed image download leaves none marked as
        // downloaded.
        assertEquals(0, db.getThemes(1).size());
    }

    @Test
    public void aFailedFetchIsAskedForAgainOnTheNextVisit() throws Exception {
        Settings.user();
        // Port 1 on localhost refuses connections, so the list request itself fails.
        UandMeApplication.url = "http://localhost:1";                 // the backend cannot be reached
        Robolectric.buildIntentService(GetThemesService.class).create().get().onHandleIntent(new Intent());
        // The flag stays false after a failure, and the next lines check that building the screen
        // again queues another fetch.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("themes", false));
        Robolectric.buildActivity(DefaultUAndMeTheams.class).setup();
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetThemesService.class.getName(), fetch.getComponent().getClassName());
    }
}

package com.galsano.letchat.user.settings;

import android.widget.GridView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.Theme;
import com.galsano.letchat.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job N13: the server's themes are fetched, the default one downloaded; another is downloaded from the grid. */
@RunWith(RobolectricTestRunner.class)
public class MoreThemesTest {

    @Test
    public void fetchThemesThenDownloadOne() throws Exception {
        Settings.user();
        File dir = Files.createTempDirectory("letchat").toFile();
        Util.saveValueInPreferences("uandmedirectorypath", dir.getPath(), RuntimeEnvironment.getApplication());
        Robolectric.buildIntentService(GetThemesService.class).create().get()
                .onHandleIntent(new android.content.Intent());

        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        List<Theme> themes = db.getThemes(0);
        assertEquals(3, themes.size());
        assertEquals(1, db.getThemes(1).size());                        // the default theme is downloaded
        assertTrue(new File(dir, "themes/Meadow.png").length() > 0);

        MoreThemes screen = Robolectric.buildActivity(MoreThemes.class).setup().get();
        GridView grid = screen.findViewById(R.id.morethemes_grid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Settings.await(() -> db.getThemes(1).size() == 2);
        assertTrue(new File(dir, "themes/Ocean.png").length() > 0);
    }
}

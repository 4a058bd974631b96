/*
 * Checks that media named in restored chat rows download again. upload sends a file to the
 * backend's /files endpoint as a hand-built multipart request. Rows in the backup database then
 * name that file, and RestoreMediaService must save the same bytes under Media/Images in the
 * directory stored in preferences. The first test also opens the main screen with restore progress
 * on and waits for its text to reach 100%, while a row whose file was never uploaded stays
 * pending. The second test runs the service synchronously, with a name that has no dot.
 */
package com.galsano.letchat.services;

import android.content.Intent;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.BackupFixture;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After a restore the media of the restored messages download again, with progress on the main screen. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)   // the restored rows stay in the backup database from one test to the next
public class RestoreMediaServiceTest {

    @Test
    public void restoredMediaDownloadWithProgress() throws Exception {
        Backend.up();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The app's server base is aimed at the same /files path that upload posts to.
        UandMeApplication.server = Backend.URL + "/files/";
        // nanoTime keeps each upload's name, and so its saved file, apart from those of earlier
        // runs and tests.
        String name = "r" + System.nanoTime() + ".jpg";
        byte[] photo = ("photo bytes " + name).getBytes("UTF-8");
        upload(name, photo);
        BackupRestoreDBhelper backup = BackupRestoreDBhelper.getRestoreIinstance(app);
        // The message column holds the file name to fetch, and the size is the byte count of the
        // upload.
        backup.insertbackupChat(new ChatData(1, "imei/9876500003", name, "2026-12-17T01:00:00", ChatType.CHAT_SINGLE.toString(),
                MediaType.IMAGE.toString(), 1, 0, 0, 0, photo.length, "Read", "", "", "", 0, 0, "", false));
        // "gone-" names a file that was never uploaded, so this row cannot be fetched.
        backup.insertbackupChat(new ChatData(2, "imei/9876500003", "gone-" + name, "2026-12-17T01:01:00", ChatType.CHAT_SINGLE.toString(),
                MediaType.IMAGE.toString(), 1, 0, 0, 0, 10, "Read", "", "", "", 0, 0, "", false));
        // Set before the screen is built so the screen shows the restore progress text.
        MethodHelper.setRestoreProgress(app, true);
        ActivityController<AppmainTabpager> screen = Robolectric.buildActivity(AppmainTabpager.class).setup();
        AppmainTabpager main = screen.get();
        TextView progress = main.findViewById(R.id.tv_restore_progress);

        // startCommand hands the work over without waiting for it, so the checks below poll until
        // it finishes.
        Robolectric.buildService(RestoreMediaService.class, new Intent(app, RestoreMediaService.class)).create().startCommand(0, 1);
        BackupFixture.await(() -> progress.getText().toString().contains("(100%)"));

        // The saved file lies under the "uandmedirectorypath" preference, plus Media/Images, plus
        // the name from the row.
        File saved = new File(Util.getValueFromSharedPreferences("uandmedirectorypath", app), "Media/Images/" + name);
        BackupFixture.await(saved::exists);
        // The saved content must equal the uploaded bytes exactly.
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
        BackupFixture.await(() -> backup.getRestoreCountCount() == 1);    // the one the server lacks stays to fetch
        // The prefix ends with a space after "(100%)"; any further text after it is not checked.
        assertTrue(progress.getText().toString(), progress.getText().toString().startsWith("Restoring media (100%) "));
        screen.pause().stop().destroy();                       // the main screen keeps static state: leave none behind
    }

    @Test
    public void restoredMediaNamedWithoutADotDownloadsToo() throws Exception {
        Backend.up();
        android.app.Application app = RuntimeEnvironment.getApplication();
        UandMeApplication.server = Backend.URL + "/files/";
        // No extension: the service must fetch and save the name unchanged.
        String name = "r" + System.nanoTime();
        byte[] photo = ("photo bytes " + name).getBytes("UTF-8");
        upload(name, photo);
        BackupRestoreDBhelper.getRestoreIinstance(app).insertbackupChat(new ChatData(1, "imei/9876500003", name, "2026-12-17T01:00:00",
                ChatType.CHAT_SINGLE.toString(), MediaType.IMAGE.toString(), 1, 0, 0, 0, photo.length, "Read", "", "", "", 0, 0, "", false));

        // handleIntent runs onHandleIntent on the test thread, so the file can be read at once
        // without polling.
        Robolectric.buildIntentService(RestoreMediaService.class, new Intent(app, RestoreMediaService.class)).create().handleIntent();
        File saved = new File(Util.getValueFromSharedPreferences("uandmedirectorypath", app), "Media/Images/" + name);
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
    }

    private static void upload(String name, byte[] bytes) throws Exception {
        // Posts to /files without a trailing slash, while the download base set in each test ends
        // with "/files/".
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "/files").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            // One part, field "userfile", with the name as filename and an image/jpeg type; the
            // blank line ends the part headers before the body.
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"" + name
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(bytes);
            // The closing boundary adds "--" after XyZ, which ends the multipart body.
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits; anything other than 200 fails the test
        // before any rows are inserted.
        assertEquals(200, c.getResponseCode());
    }
}

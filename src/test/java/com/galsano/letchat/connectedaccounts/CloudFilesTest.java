/*
 * Covers the cloud-file flow under Robolectric. A Google Drive list row, or an intent straight to
 * the Dropbox preview, opens a preview activity; the download runs through
 * ConnectedAccountsService; and Send returns result 320 with the saved file's path. The contents
 * come from file: URIs written to the cache directory by stored, so the text read back shows which
 * source was copied. The sent helper runs the shared ending of each flow: it runs any pending
 * download service, waits for Send, clicks it and reads the file back.
 */
package com.galsano.letchat.connectedaccounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.model.ListFileBean;
import com.galsano.letchat.services.ConnectedAccountsService;
import com.galsano.oauth.gdrive.DisplayGoogleDriveItems;
import com.galsano.oauth.gdrive.GoogleDriveAdapter;
import com.galsano.oauthview.dropbox.DisplayDropBoxItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A cloud store's file is previewed (downloaded once, then the kept copy) and sent back to the chat (result 320). */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest {

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms between tries, about 10
     * seconds in all. The final assertion fails the test if the condition never holds.
     */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** The store's copy of a file (what its download link serves). */
    private static String stored(Context context, String name, String text) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        // A file: URI, so the download reads this local file through the same link field a cloud
        // store would fill.
        return file.toURI().toString();
    }

    private static String sent(Activity preview) throws Exception {
        // Null when the preview started no service, for example when a copy is already kept; then
        // only the wait and click follow.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (download != null) {
            // Robolectric does not run started services by itself. The captured intent is handed
            // to a built IntentService, and startCommand delivers it.
            Robolectric.buildIntentService(ConnectedAccountsService.class, download).create().startCommand(0, 1);
        }
        // Send becomes visible only once the file is ready, so waiting on it also waits for the
        // download.
        await(() -> preview.findViewById(R.id.display_send).getVisibility() == View.VISIBLE);
        preview.findViewById(R.id.display_send).performClick();
        assertEquals(320, shadowOf(preview).getResultCode());
        // The result's "file" extra is the path the copy was written to. Its bytes are decoded as
        // UTF-8 and compared with the text given to stored.
        return new String(Files.readAllBytes(new File(shadowOf(preview).getResultIntent().getStringExtra("file")).toPath()), "UTF-8");
    }

    @Test
    public void googleDriveRowPreviewsAndSendsItsFile() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ListFileBean bean = new ListFileBean();
        bean.setFileName("Reports/minutes.txt");
        bean.setDownloadLink(stored(list, "drive-minutes.txt", "Minutes of the meeting"));
        bean.setFilePath("http://localhost:8085/files/minutes.txt");
        bean.setDate("2026-12-01T10:00:00.000Z");
        bean.setSize("22 B");
        ArrayList<ListFileBean> files = new ArrayList<>();
        files.add(bean);
        View row = new GoogleDriveAdapter(list, files, null).getView(0, null, new FrameLayout(list));
        // The row shows only the last segment of the name: "Reports/minutes.txt" is listed as
        // "minutes.txt".
        assertEquals("minutes.txt", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        row.findViewById(R.id.tv_sendfile).performClick();
        // The preview is started for a result, which is how its result code 320 reaches the
        // caller.
        Intent preview = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(DisplayGoogleDriveItems.class.getName(), preview.getComponent().getClassName());
        assertEquals("Minutes of the meeting", sent(Robolectric.buildActivity(DisplayGoogleDriveItems.class, preview).setup().get()));
    }

    @Test
    public void googleDriveFileWithoutExtensionGoesToTheDocumentsFolder() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ListFileBean bean = new ListFileBean();
        bean.setFileName("README");
        // A name with no extension, so the adapter has to choose a folder without a file type.
        bean.setDownloadLink(stored(list, "drive-readme", "Read me"));
        ArrayList<ListFileBean> files = new ArrayList<>();
        files.add(bean);
        new GoogleDriveAdapter(list, files, null).getView(0, null, new FrameLayout(list)).findViewById(R.id.tv_sendfile).performClick();
        String fileName = shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("fileName");
        // fileName is the destination path the adapter chose; the message includes it so a failure
        // shows where the file went.
        assertTrue(fileName, fileName.contains("/Media/Documents/Sent/"));
    }

    @Test
    public void dropBoxFileIsDownloadedOnceThenSentFromItsCopy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dest = new File(app.getFilesDir(), "Media/Documents/Sent/notes.txt");
        // url, download_url and fileName are the extras the preview reads; fileName is the
        // destination inside the app's files directory.
        Intent open = new Intent(app, DisplayDropBoxItems.class).putExtra("url", "http://localhost:8085/files/notes.txt")
                .putExtra("download_url", stored(app, "notes.txt", "Dropbox notes")).putExtra("fileName", dest.getPath());
        assertEquals("Dropbox notes", sent(Robolectric.buildActivity(DisplayDropBoxItems.class, open).setup().get()));

        // The second time the kept copy is used at once (no download: the store's file is gone).
        new File(app.getCacheDir(), "notes.txt").delete();
        // The store's file was just deleted, so matching text can only come from the copy kept
        // after the first download, even though this run writes to notes2.txt.
        open.putExtra("fileName", new File(app.getFilesDir(), "Media/Documents/Sent/notes2.txt").getPath());
        assertEquals("Dropbox notes", sent(Robolectric.buildActivity(DisplayDropBoxItems.class, open).setup().get()));

        // Without a download link there is nothing to preview.
        DisplayDropBoxItems none = Robolectric.buildActivity(DisplayDropBoxItems.class,
                new Intent(app, DisplayDropBoxItems.class).putExtra("fileName", dest.getPath())).setup().get();
        // With no download_url extra the preview shows this toast and finishes during its own
        // setup.
        assertEquals("Source File not available", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}

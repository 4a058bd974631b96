/*
 * Runs a single download off the main thread and reports each stage as a Message to
 * parentActivity.activityHandler, so the activity changes its views on its own thread. Messages
 * come in this order: connecting, started, one progress message per chunk read, then complete or
 * an error. An interrupt sends nothing further. After a full download, the URL and local path are
 * recorded in the app database before completion is reported.
 */
package com.galsano.oauthview.dropbox;

import android.os.Message;

import com.galsano.letchat.UandMeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads a Dropbox file to a local path for DisplayDropBoxItems, reporting to its
 * activityHandler: connecting, started (size), progress, complete, or an error; an interrupt
 * cancels it (the partial file is removed).
 */
public class DownloaderThread extends Thread {

    private final DisplayDropBoxItems parentActivity;
    private final String downloadUrl;
    private final String fileName;

    public DownloaderThread(DisplayDropBoxItems parentActivity, String downloadUrl, String fileName) {
        this.parentActivity = parentActivity;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    private void send(int what, int arg1, Object obj) {
        Message.obtain(parentActivity.activityHandler, what, arg1, 0, obj).sendToTarget();
    }

    @Override
    public void run() {
        File file = new File(fileName);
        try {
            send(DisplayDropBoxItems.MESSAGE_CONNECTING_STARTED, 0, downloadUrl);
            URLConnection connection = new URL(downloadUrl).openConnection();
            int size = connection.getContentLength();
            // An unknown length (getContentLength returns -1) is sent as 1, so the maximum the
            // activity gets is never zero or negative. For example, a 20480-byte file is sent as
            // 20480.
            send(DisplayDropBoxItems.MESSAGE_DOWNLOAD_STARTED, size > 0 ? size : 1, file.getName());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (Exception e) {
                // If the file cannot be created, the open network stream is closed here, then the
                // exception is rethrown to the outer catch, which reports the error.
                in.close();
                throw e;
            }
            int total = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The interrupt is checked once per chunk, so cancelling takes effect after
                    // the next read returns. The finally block closes out a second time, which is
                    // harmless.
                    if (isInterrupted()) {
                        out.close();
                        file.delete();
                        return;
                    }
                    out.write(buffer, 0, n);
                    total += n;
                    // arg1 carries the running byte total. For example, two full reads send 8192,
                    // then 16384.
                    send(DisplayDropBoxItems.MESSAGE_UPDATE_PROGRESS_BAR, total, null);
                }
            } finally {
                in.close();
                out.close();
            }
            // Reached only after the stream ended and both streams were closed.
            UandMeApplication.getDBInstance(parentActivity).insertConnPath(downloadUrl, fileName, file.getName());
            send(DisplayDropBoxItems.MESSAGE_DOWNLOAD_COMPLETE, 0, null);
        } catch (Exception e) {
            // Any failure ends here, whether in the URL, the connection, the file or the database,
            // and the message names only the file.
            send(DisplayDropBoxItems.MESSAGE_ENCOUNTERED_ERROR, 0, "Could not download " + file.getName());
        }
    }
}

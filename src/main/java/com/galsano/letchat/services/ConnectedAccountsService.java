/*
 * An IntentService, so it handles one intent at a time off the main thread. It reads the extras,
 * creates the destination folder, copies the URL's stream to the file, records the path in the
 * database, and then sends code 1 or 2. Any failure along the way ends in code 2.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.galsano.letchat.UandMeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file of a connected cloud store ("sourchpath": its address) to "destpath", notes
 * where it went (the previews reuse it), and reports to "receiver": code 1 when the file is there,
 * 2 (with "error") when it could not be had. "requestId" is handed back.
 */
public class ConnectedAccountsService extends IntentService {

    public ConnectedAccountsService() {
        super("ConnectedAccountsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent gets no work and no reply.
        if (intent == null) {
            return;
        }
        String source = intent.getStringExtra("sourchpath");
        String dest = intent.getStringExtra("destpath");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        Bundle result = new Bundle();
        // Defaults to 0 when the caller gave no requestId.
        result.putInt("requestId", intent.getIntExtra("requestId", 0));
        result.putString("destpath", dest);
        try {
            File destFile = new File(dest);
            // A bare file name has no parent folder, so none is created.
            if (destFile.getParentFile() != null) {
                destFile.getParentFile().mkdirs();
            }
            InputStream in = new URL(source).openStream();
            OutputStream out;
            try {
                // If the file cannot be opened, the already open input is closed and the error
                // rethrown to the outer catch, which reports code 2.
                out = new FileOutputStream(destFile);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Stops at end of stream, where read returns -1.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // Recorded only after a full copy. A failed copy leaves no record but may leave a
            // partial file.
            UandMeApplication.getDBInstance(this).insertConnPath(source, dest, destFile.getName());
            if (receiver != null) {
                receiver.send(1, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null message is stored as the text "null".
            result.putString("error", "" + e.getMessage());
            if (receiver != null) {
                receiver.send(2, result);
            }
        }
    }
}

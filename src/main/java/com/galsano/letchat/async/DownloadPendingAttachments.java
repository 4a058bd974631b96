/*
 * Downloads the attachments of chats whose download-queue entries are still pending, handling one
 * item each second off the UI thread. doInBackground reads the pending download items from the
 * database and looks up each item's chat by its id. It starts a background download when
 * auto-download is on for that media type, or when the media is an audio recording, and in both
 * cases only while a network connection is available. The lifecycle callbacks keep a static
 * running flag that every instance shares and that isRunning reports.
 */
package com.galsano.letchat.async;

import android.content.Context;
import android.os.AsyncTask;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadPendingAttachments extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Static, so every instance shares it: set in onPreExecute and cleared when the task finishes
     * or is cancelled.
     */
    private static boolean isRunning;


    private static DownloadPendingAttachments instance;

    /**
     * Each call builds a new task and replaces the stored instance, since an AsyncTask can be
     * executed only once.
     */
    public static synchronized DownloadPendingAttachments getInstance(Context context) {
        instance = new DownloadPendingAttachments(context);
        return instance;
    }

    private DownloadPendingAttachments(Context context) {
        this.context = context;

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);

            List<QueueData> queueItems = dbHelper.getQueueItems(QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING);

            // The set drops entries that are equal under QueueData's equals, so duplicates are
            // handled once, but iteration no longer follows the database order.
            Set<QueueData> downloadQueue = new HashSet<QueueData>(queueItems);

            for (QueueData queueData : downloadQueue) {

                // Waits one second before each item; an interrupt throws here and the catch below
                // ends the whole pass.
                Thread.sleep(1000);

                ChatData receivedData = dbHelper.getChatById(queueData.getMqttId());

                if (receivedData != null) {
                    if (MethodHelper.isAutoDownloadEnabled(context, receivedData.getMediaType()) && Util.isNetworkAvailable(context)) {
                        MethodHelper.downloadFileInBackground(context, receivedData.getChatType(), receivedData.getMediaType(), receivedData.getMessage(), receivedData);
                    }
                    else if (receivedData.getMediaType().equals(MediaType.AUDIO_RECORD.toString()) && Util.isNetworkAvailable(context)) {
                        MethodHelper.downloadFileInBackground(context, receivedData.getChatType(), receivedData.getMediaType(), receivedData.getMessage(), receivedData);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        isRunning = false;
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        isRunning = true;
        super.onPreExecute();
    }

    @Override
    protected void onCancelled(Void result) {
        isRunning = false;
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        isRunning = false;
        super.onCancelled();
    }

    public boolean isRunning() {
        return isRunning;
    }


}

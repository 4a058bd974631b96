/*
 * Uploads one wall post as a started service, using a draft saved in the "MyWall" shared
 * preferences. onStartCommand loads the draft fields, registers a receiver for the notification's
 * Cancel action, builds an ongoing progress notification and starts MyWallPostAsyncTask on the
 * thread pool. The task picks a path by fileType. YouTube and location posts go straight to
 * postOnWall; local videos and images are first copied (images compressed) into the app's Sent
 * media folders and posted as multipart with live notification progress; anything else posts
 * smileyUrl. postOnWall sends the JSON post and, on a positive WallId, stores a MyWall row
 * locally; onPostExecute then shows the result, clears the draft on success and stops the service.
 */
package com.galsano.letchat.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.MyWallListFragment;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/**
 * Service that uploads a wall post and its media in the background.
 */
public class MyWallPostUploadService extends Service implements Constants,SharedKeys {

    /** The video picpath. */
    private String videopicPath;

    /** The smiley url. */
    private String smileyUrl;

    /** The selected pic path. */
    private String selectedPicPath;

    /** The post type. */
    private String postType = "private";

    /** The file type. */
    private String fileType;

    /** The description. */
    private String description;
    /**
     * Sending video uri
     */
    private Uri videoUri = null;

    /** Sending media source url */
    private String mSmilyurl = null;

    /** The latitude. */
    private static String latitude;

    /** The longitude. */
    private static String longitude;

    /** The locationaddress. */
    private String locationaddress;

    /** The db helper. */
    private UandMeDbHelper dbHelper;

    /** The count. */
    Integer count = 1;

    /** The app alert. */
    private AppAlertDialog appAlert;

    /** The is. */
    public static InputStream is = null;

    /** The myWall. */
    private MyWall myWall;

    /** The locName. */
    private String locName;

    /** The friendsNumber. */
    private String friendsNumber;

    /**
     * Held in a field so the Cancel receiver can cancel it and startAsyncTask can tell whether an
     * upload is already running.
     */
    private MyWallPostAsyncTask myWallPostAsyncTask;
    /**
     * Every notify call in this class uses this id, and the Cancel receiver cancels id 1
     * literally, so the two must stay equal for Cancel to remove the notification.
     */
    int notifId = 1;

    //Notification
    private   NotificationCompat.Builder mBuilder;
    /**
     * The Cancel receiver sets this to null, and the progress listeners check for null before
     * notifying, so no progress updates reappear after Cancel.
     */
    private   NotificationManager mNotifyManager;
    /**
     * Static because the static helpers uploadVideoToServer and uploadPicToServer read it; it is
     * only set in onStartCommand, so those helpers need the service to have started first.
     */
    private static Context mContext;

    /**
     * Holds the part of selectedPicPath after "Sent/", "Images/" or "temp/", and is shown as the
     * text of the success notification; if the split finds no marker, it keeps its previous value.
     */
    private String fileName;
    /**
     * Runs when the notification's Cancel action broadcasts "myFilter". Shutting down the
     * connection managers aborts a blocking execute on the worker thread. The receiver then
     * removes notification 1, cancels the task and stops the service.
     */
    protected BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mHttpclient!=null)
            {
                mHttpclient.getConnectionManager().shutdown();
            }
            if(httpclient!=null)
            {
                httpclient.getConnectionManager().shutdown();
            }

            if (mNotifyManager!=null)
            {
                mNotifyManager.cancel(1);
                mNotifyManager=null;
            }
            stopAsyncTask();
            stopSelf();
        }
    };

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * When the app's task is swiped away, schedules a single restart of this service one second
     * later; the restarted service reads the draft from preferences again.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // FLAG_ONE_SHOT lets this pending intent fire only once; request code 1 keeps it apart
        // from the code 0 intents built elsewhere.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so the restart
        // may wait until the device is awake.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + 1000,restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }


    /**
     * All setup runs inside one try with an empty catch, so any failure here leaves the service
     * with no task and no notification. START_NOT_STICKY keeps the system from recreating the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Must be set first, because the database helper, the notification builder, the task
            // and the static helpers all use it.
            mContext=this;
            dbHelper = UandMeApplication.getDBInstance(mContext);
            // The key names must match exactly those used when the draft is written, including the
            // spellings "postyype" and "locationAddreess".
            prefs = getSharedPreferences("MyWall", MODE_PRIVATE);
            description = prefs.getString("description", null);
            postType = prefs.getString("postyype", null);
            fileType = prefs.getString("filetype", null);
            friendsNumber = prefs.getString("friendNo", null);
            latitude = prefs.getString("latitude", null);
            longitude = prefs.getString("longitude", null);
            locName = prefs.getString("locName", null);
            mSmilyurl = prefs.getString("mSmilyurl", null);
            locationaddress = prefs.getString("locationAddreess", null);
            smileyUrl = prefs.getString("smileyUrl", null);
            selectedPicPath = prefs.getString("selectedPicPath", null);
            // Uses 0 when no sticker id was saved; the loaded StickerData is used only when a
            // sticker post succeeds.
            sd = dbHelper.getStickerDataById(prefs.getInt("stickerId", 0));
            Bitmap largeIcon = BitmapFactory.decodeResource( getResources(),
                    R.drawable.upload_iccon_1
            );
            // Registered on every start and unregistered in onDestroy, so it is live only while
            // the service exists.
            registerReceiver(stopServiceReceiver, new IntentFilter("myFilter"));
            // The Cancel button fires a broadcast with this same action, which reaches
            // stopServiceReceiver; FLAG_UPDATE_CURRENT reuses one pending intent across starts.
            Intent in1 = new Intent("myFilter");
            PendingIntent contentIntent = PendingIntent.getBroadcast(
                    this,
                    0, in1,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            this.mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            this.mBuilder = new NotificationCompat.Builder(mContext);
            this.mBuilder.setContentTitle(fileType+" is uploading")
                    .setContentText("Upload in progress ")
                    .setColor(Color.parseColor("#FF3C4E6F"))
                    .setSmallIcon(R.drawable.smalllogo)
                    .setLargeIcon(largeIcon)
                    .setOngoing(true)
                    .addAction(R.drawable.upload_cancel, "Cancel",
                    contentIntent);
            // Started last, because onPreExecute needs mBuilder and mNotifyManager to be ready
            // already.
            startAsyncTask();
        } catch (Exception e) {
        }
        return START_NOT_STICKY;
    }

    /**
     * cancel(true) interrupts the worker thread. Clearing the field makes the next startAsyncTask
     * create a new task.
     */
    private void stopAsyncTask() {
        if (myWallPostAsyncTask != null) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }
    }

    /**
     * An AsyncTask can run only once, so a FINISHED task is dropped and replaced. A new or pending
     * task is run on the shared thread pool, not the serial executor. A RUNNING task is left
     * alone, so a repeated start during an upload does not begin a second one.
     */
    private void startAsyncTask() {
        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }
        if (myWallPostAsyncTask == null)
            myWallPostAsyncTask = new MyWallPostAsyncTask();
        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING)
            myWallPostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Returns true only when the post reached the server and got a positive WallId. Progress goes
     * straight to the notification from the upload listener on the worker thread, not through
     * publishProgress.
     */
    class MyWallPostAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Set from the multipart entity's content length just before the request runs; it is the
         * denominator of the progress percentage.
         */
        long totalSize;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A maximum of 100 lets the listener pass its percentage straight to setProgress.
            mBuilder.setProgress(100, 0, false);
            // Displays the progress bar for the first time.
            mNotifyManager.notify(notifId, mBuilder.build());
        }

        /**
         * total_file_size is set from the source file before upload and is reused in the success
         * notification's subtext.
         */
        String uploading_file_size,total_file_size;
        @SuppressLint("SimpleDateFormat")
        @Override
        public Boolean doInBackground(String... params) {
            // Checked in order: YouTube link, location, local file (selectedPicPath set), and
            // lastly a post whose file URL is smileyUrl. The first two send an empty file URL,
            // which is not null, so postOnWall accepts them even with no description.
            if (fileType != null && fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {


                return postOnWall("", 0, 0);
            } else if (fileType != null && fileType.equalsIgnoreCase("location")) {


                return postOnWall("", 0, 0);
            } else if (selectedPicPath != null) {
                //Upload the video to the server
                if (fileType != null && fileType.equalsIgnoreCase("video")) {

                    String serviceResponse = null;


                    try {
                        // Includes milliseconds, so two uploads in the same second still get
                        // different file names.
                        SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");


                        // The name pattern is wall_, the getIMEI value, _, the getSIMNO value, _,
                        // the timestamp, then .mp4; the server response is matched against the
                        // name of this copy.
                        String picName = "wall_" + MethodHelper.getIMEI(mContext) + "_" + MethodHelper.getSIMNO(mContext) + "_" + dateformat.format(Calendar.getInstance().getTime()) + ".mp4";


                        String picPath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/" + "Media/Video/Sent" + "/" + picName;


                        String extension = MimeTypeMap.getFileExtensionFromUrl(selectedPicPath);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (mimeType == null) {
                            mimeType = "image/*";
                        }

                        File mSrcFile = new File(selectedPicPath);
                        File mDestFile = new File(picPath);

                        try {
                            String[] parts;
                            // With no "Sent/" in the path, the split gives one element and
                            // parts[1] throws; the catch only logs it, so the upload goes on.
                            parts = selectedPicPath.split("Sent/");
                            fileName = parts[1];
                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                        //GetFileSize
                        total_file_size = readableVideoSize(mSrcFile.length());


                        try {
                            // The upload sends this copy, not the original file. If the copy
                            // fails, nothing is uploaded and the task returns false.
                            Util.copyFile(mSrcFile.getAbsolutePath(), picPath);

                            if (mDestFile != null && mDestFile.exists()) {


                                String SerResponse = null;
                                try {
                                    HttpParams httpParameters = new BasicHttpParams();
                                    // 10 second connect and read timeouts. A timeout leaves
                                    // SerResponse null, which counts as a failed upload.
                                    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                                    HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                                    // Kept in a field so the Cancel receiver can shut it down
                                    // while the transfer is in progress.
                                    mHttpclient = new DefaultHttpClient(httpParameters);
                                    HttpPost httppost = new HttpPost((UandMeApplication.server + "fileupload.asmx/UploadMywallFile"));
                                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new AndroidMultiPartEntity.ProgressListener() {

                                        @Override
                                        public void transferred(long num) {
                                            uploading_file_size = readableVideoSize(num);
                                            // Without the float cast, long division gives 0 until
                                            // the upload ends. With totalSize 2,000,000 and num
                                            // 500,000, values is 25.
                                            int values = (int) ((num / (float) totalSize) * 100);

                                            if (mNotifyManager != null) {
                                                mBuilder.setContentTitle("Uploading")
                                                        .setContentText(uploading_file_size +" of " + total_file_size + " uploaded")
                                                        .setSmallIcon(R.drawable.smalllogo)
                                                        .setNumber(values)
                                                        .setOngoing(false);
                                                mBuilder.setProgress(100, values, false);
                                                mNotifyManager.notify(notifId, mBuilder.build());

                                            }
                                        }
                                    });
                                    // "MywallFile" is the form field name under which the server
                                    // receives the file.
                                    entity.addPart("MywallFile", new FileBody(mDestFile, mimeType, "UTF-8"));
                                    // Read after the part is added, so the length includes the
                                    // file bytes.
                                    totalSize = entity.getContentLength();
                                    httppost.setEntity(entity);
                                    StringBuilder total = new StringBuilder();
                                    String line;
                                    try {
                                        // Lines are joined without separators, so a one-line reply
                                        // of "success" compares equal below.
                                        InputStream is = mHttpclient.execute(httppost).getEntity().getContent();
                                        BufferedReader r = new BufferedReader(new InputStreamReader(is));
                                        try {
                                            while ((line = r.readLine()) != null) {
                                                total.append(line);
                                            }
                                        } finally {
                                            r.close();
                                        }
                                    } finally {
                                        // Runs whether reading succeeds or throws, so the
                                        // connection is always released.
                                        mHttpclient.getConnectionManager().shutdown();
                                    }
                                    SerResponse = total.toString();


                                } catch (SocketTimeoutException e) {
                                    SerResponse = null;

                                }

                                // Only a reply equal to "success", ignoring case, counts. The name
                                // of the uploaded copy then becomes the file URL passed to
                                // postOnWall.
                                if (SerResponse != null && SerResponse.length() > 0 && SerResponse.equalsIgnoreCase("success")) {
                                    serviceResponse = mDestFile.getName();

                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // A failed upload leaves serviceResponse null and falls through to return
                    // false.
                    if (serviceResponse != null)
                        return postOnWall(serviceResponse, 0, 0);

                } else {

                    String response = null;
                    // Both stay 0 unless the upload succeeds and the bounds decode works.
                    int imageWidth = 0, imageHeight = 0;
                    try {
                        SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");


                        String picName = "wall_" + MethodHelper.getIMEI(mContext) + "_" + MethodHelper.getSIMNO(mContext) + "_" + dateformat.format(Calendar.getInstance().getTime()) + ".jpg";


                        String picPath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/" + "Media/Images/Sent" + "/" + picName;


                        File mSrcFile = new File(selectedPicPath);
                        File mDestFile = new File(picPath);



                        try {
                            String[] parts;
                            // Images chosen from the app's Images folder are split on "Images/";
                            // anything else is assumed to contain "temp/".
                            if (selectedPicPath.contains("Images/"))
                                parts = selectedPicPath.split("Images/");
                            else
                                parts = selectedPicPath.split("temp/");

                            fileName = parts[1];
                        } catch (Exception e) {

                            e.printStackTrace();

                        }


                        //GetFileSize
                        total_file_size = readableFileSize(mSrcFile.length());


                        /*get sending photos Size*/
                        try {
                            // Writes a compressed copy to the Sent folder, and that copy is what
                            // gets uploaded.
                            MethodHelper.copyCompressedImage(mContext, mSrcFile.getAbsolutePath(), mDestFile.getAbsolutePath());

                            if (mDestFile != null && mDestFile.exists()) {


                                String SerResponse = null;
                                try {
                                    HttpParams httpParameters = new BasicHttpParams();
                                    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                                    HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                                    mHttpclient = new DefaultHttpClient(httpParameters);
                                    HttpPost httppost = new HttpPost((UandMeApplication.server + "fileupload.asmx/UploadMywallFile"));
                                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new AndroidMultiPartEntity.ProgressListener() {

                                        @Override
                                        public void transferred(long num) {
                                            uploading_file_size = readableFileSize(num);
                                            int values = (int) ((num / (float) totalSize) * 100);

                                            if (mNotifyManager != null) {
                                                mBuilder.setContentTitle("Uploading")
                                                        .setContentText(uploading_file_size +" of "+ total_file_size + " uploaded")
                                                        .setSmallIcon(R.drawable.smalllogo)
                                                        .setNumber(values)
                                                        .setOngoing(false);
                                                mBuilder.setProgress(100, values, false);
                                                mNotifyManager.notify(notifId, mBuilder.build());

                                            }
                                        }
                                    });
                                    entity.addPart("MywallFile", new FileBody(mDestFile, "image/*", "UTF-8"));
                                    totalSize = entity.getContentLength();
                                    httppost.setEntity(entity);
                                    StringBuilder total = new StringBuilder();
                                    String line;
                                    try {
                                        InputStream is = mHttpclient.execute(httppost).getEntity().getContent();
                                        BufferedReader r = new BufferedReader(new InputStreamReader(is));
                                        try {
                                            while ((line = r.readLine()) != null) {
                                                total.append(line);
                                            }
                                        } finally {
                                            r.close();
                                        }
                                    } finally {
                                        mHttpclient.getConnectionManager().shutdown();
                                    }
                                    SerResponse = total.toString();



                                } catch (SocketTimeoutException e) {
                                    SerResponse = null;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // On success, reads only the image bounds of the uploaded copy.
                                // inJustDecodeBounds fills outWidth and outHeight without loading
                                // any pixels.
                                if (SerResponse != null && SerResponse.length() > 0 && SerResponse.equalsIgnoreCase("success")) {
                                    response = mDestFile.getName();
                                    try {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        //Returns null, sizes are in the options variable
                                        BitmapFactory.decodeFile(mDestFile.getAbsolutePath(), options);
                                        imageHeight = options.outHeight;
                                        imageWidth = options.outWidth;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    if (response != null)
                        return postOnWall(response, imageWidth, imageHeight);
                }
                // Reached when the local file branch has no uploaded name to post.
                return false;
            } else {
                // With no local file, smileyUrl is posted as the file URL. If it is null,
                // postOnWall needs a non-empty description.
                return postOnWall(smileyUrl, 0, 0);
            }
        }

        /**
         * Runs on the main thread. A fresh builder drops the progress bar and Cancel action used
         * during the upload.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mBuilder = new NotificationCompat.Builder(mContext);

            if (result) {
                if (myWall != null) {
                    Intent n =new Intent();
                    n.putExtra("mywall", myWall);
                }
                // fileType may have been set to "sticker" inside postOnWall when the file URL
                // contained "STICKER_FILES/".
                if(fileType!=null && fileType.equals("sticker")){
                    dbHelper.insertSentSticker(sd,"mywall");
                }

                Util.showToast(mContext,Util.getStringResourceByName(mContext,R.string.successfully_posted_post));

                // Clears both smiley fields so that no later use in this service resends them.
                mSmilyurl = null;
                smileyUrl = null;
                Bitmap largeIcon = BitmapFactory.decodeResource( getResources(),
                        R.drawable.ic_launcher
                );
                mBuilder.setContentTitle("1 File Uploaded")
                        .setLargeIcon(largeIcon)
                        .setColor(Color.parseColor("#FF3C4E6F"))
                        .setSmallIcon(R.drawable.upload_iccon)
                        .setContentText(fileName)
                        .setSubText(total_file_size + " uploaded")
                        .setOngoing(false);
                // A maximum of 0 removes the progress bar from the notification.
                mBuilder.setProgress(0, 0, false);
                // creates an intent for the notification

                Intent resultIntent = new Intent(mContext, AppmainTabpager.class);
                resultIntent.putExtra("isFromWall", true);
                // gives a PendingIntent to the notification that will start a new activity
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, 0);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setAutoCancel(true);
                // Fetched again because the Cancel receiver may have set the field to null.
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



                // Posting with the same id replaces the upload notification in place.
                mNotifyManager.notify(notifId, mBuilder.build());

                Intent in = new Intent(getApplicationContext(),
                        MyWallPostUploadService.class);
                // Stops the service, which unregisters the Cancel receiver in onDestroy; the rest
                // of this callback still runs.
                stopService(in);
                // Clears the whole draft, so any later start of the service reads only nulls.
                prefs.edit().clear().commit();

                // Tells the wall list screen to reload now that a new post exists.
                Intent refreshstatus = new Intent(MyWallListFragment.SOCIALHUB_RECEIVER);

                sendBroadcast(refreshstatus);

            } else {
                /* Toast to notify user a post was not posted */
                Util.showToast(mContext,Util.getStringResourceByName(mContext,R.string.unsuccessfully_posted_post));
                // On failure the draft preferences are kept, so a retry can read them again.
                Intent in = new Intent(getApplicationContext(),
                        MyWallPostUploadService.class);
                stopService(in);

                Bitmap largeIcon = BitmapFactory.decodeResource( getResources(),
                        R.drawable.upload_iccon_1
                );
                mBuilder.setContentTitle(fileType+" uploading failed")
                        .setContentText("Unable to post")
                        .setSmallIcon(R.drawable.smalllogo)
                        .setLargeIcon(largeIcon)
                        .setNumber(0)
                        .setOngoing(false);
                mBuilder.setProgress(0, 0, false);

                // Tapping the failure notification starts this service again, which reloads the
                // kept draft and retries the whole upload.
                Intent resultIntent = new Intent(mContext, MyWallPostUploadService.class);

                PendingIntent pendingIntent = PendingIntent.getService(mContext, 0,resultIntent, 0);
                mBuilder.setContentIntent(pendingIntent);
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyManager.notify(notifId, mBuilder.build());

            }

        }

    }

    /* Method to send post to wall */
    SharedPreferences prefs;
    /**
     * Runs on the worker thread and blocks on the network call. It turns null fields into empty
     * strings so every JSON value is a string. It then rewrites selectedPicPath and fileUrls for
     * the post type and, after a positive WallId, saves the post locally. It returns false when
     * there is neither a description nor a file URL, and on any exception.
     */
    public boolean postOnWall(String fileUrls, int imgWidth, int imgHeight) {
        // Sent as StatusType only when mSmilyurl is set; otherwise StatusType is empty.
        String statustype = "status_mood";
        boolean isYoutube = false;
        // An empty description is allowed when fileUrls is non-null, even if fileUrls is "".
        if ((description == null || TextUtils.isEmpty(description)) && fileUrls == null) {
            return false;
        }

        if(latitude == null){
            latitude ="";
        }

        if(longitude == null){
            longitude ="";
        }

        if(selectedPicPath == null){
            selectedPicPath ="";
        }

        if(locName == null){
            locName ="";
        }
        if(description == null){
            description = "";
        }
        // When a file name and a smileyUrl are both present and the type is not status_mood, the
        // path becomes a server URL built from that name.
        if(fileUrls!=null&&!TextUtils.isEmpty(fileUrls)&&smileyUrl!=null&&fileType!=null&&!fileType.equals("status_mood")){
            selectedPicPath = UandMeApplication.server + fileUrls;
        }
        if(fileType!=null&&fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())){
            isYoutube = true;
            // Joins the link and thumbnail with a comma, for example "link,thumb", or "link," when
            // videopicPath is null. selectedPicPath was already set to "" above if it was null.
            fileUrls = selectedPicPath + "," + (videopicPath == null ? "" : videopicPath);

        }

        if(locationaddress == null){
            locationaddress = "";
        }
        if(fileUrls == null){
            fileUrls = "";
        }
        if(postType == null || TextUtils.isEmpty(postType)){
            postType = "private";
        }
        if(friendsNumber == null){
            friendsNumber = "";
        }
        if(videopicPath == null){
            videopicPath = "";
        }
        String imeiNo = MethodHelper.getIMEI(mContext);
        String mobileNo = MethodHelper.getMasterContact(mContext);
        String profilePicUrl = MethodHelper.getMasterProfilePicUrl(mContext);
        String mCreatedDate = DateUtil.currentmGMTDateString();
        // A status file URL is not sent as an attachment; both file fields are cleared, and the
        // status goes only through StatusPath.
        if(fileUrls != null && fileUrls.contains("STATUS_FILES/")){
            fileUrls = "";
            fileType = "";
        }
        if(fileUrls != null && fileUrls.contains("STICKER_FILES/")){
            fileType = "sticker";
        }
        try {
            JSONObject user = new JSONObject();
            user.put("IMEINo", imeiNo);
            user.put("MobileNo", mobileNo);
            user.put("Description", description);
            user.put("FileUrl", fileUrls);
            if(mSmilyurl!=null){
                user.put("StatusPath", mSmilyurl);
                user.put("StatusType", statustype);
            }else{
                user.put("StatusPath", "");
                user.put("StatusType", "");
            }
            user.put("PostType", postType);
            user.put("FriendsList", friendsNumber);
            user.put("Latitude", latitude);
            user.put("Longitude", longitude);
            user.put("LocationName", locName);
            user.put("LocationAddress", locationaddress);
            user.put("FileType", fileType);
            user.put("IsUnfurlUrl", false);
            user.put("UnfurlContent", "");
            // The server reply must be a JSON object with an integer WallId. A missing key or bad
            // JSON throws, and the catch makes the method return false.
            String result = MethodHelper.getServiceResponse_ClientMsgs(user, "PostMywall");
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject jsa = new JSONObject(result);
                int message = jsa.getInt("WallId");
                // Only a positive WallId counts as a created post; the id also becomes the key of
                // the local row.
                if (message > 0) {
                    // For non-YouTube posts, the path stored locally is chosen here; later rules
                    // override earlier ones. For example, fileType "image" with fileUrls
                    // "wall_a.jpg" becomes the server base plus "MYWALL_FILES/wall_a.jpg".
                    if(!isYoutube){
                        if(!TextUtils.isEmpty(selectedPicPath)){
                            File file = new File(selectedPicPath);
                            if (file != null&&file.exists()) {
                                selectedPicPath=file.getAbsolutePath();
                            }

                        }
                        if(fileType!=null&&!TextUtils.isEmpty(fileType)&&(fileType.equalsIgnoreCase("image")||fileType.equalsIgnoreCase("video"))){
                            selectedPicPath = UandMeApplication.server+ "MYWALL_FILES/"+ fileUrls;
                        }

                        if(mSmilyurl!=null){
                            // The local record stores the full server URL of the status image, not
                            // the relative path sent to the server.
                            mSmilyurl = UandMeApplication.server+mSmilyurl;
                        }
                        if(fileType!=null&&!TextUtils.isEmpty(fileType)&&fileType.equalsIgnoreCase("status_mood")){
                            selectedPicPath = UandMeApplication.server + fileUrls;
                        }
                    }
                    // Inserts only when no row with this WallId exists, so a repeated id does not
                    // create a duplicate.
                    if( dbHelper.getMyWallById(""+message)==null) {
                        // The location is stored as the name and address joined by ";", for
                        // example "Park;Main St". The image size comes from the upload's bounds
                        // decode.
                        myWall = new MyWall(message, mCreatedDate, description, selectedPicPath, mSmilyurl, "", "Me", mobileNo, imeiNo, profilePicUrl, "", fileType, 0, 0, -1, true, false, "", videopicPath, latitude, longitude, false, locName + ";" + locationaddress, false, 0, false, "", "", "", "","false","",0,imgWidth,imgHeight);
                        myWall.setLocalFile(true);
                        dbHelper.insertMyWall(myWall);
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uploads the video to the server.
     *
     * @param selectedPicPath the selected video path
     * @return the uploaded file name, or null on failure
     */
    public static String uploadVideoToServer(String selectedPicPath) {
        // Does the same copy and upload as the task's video branch, but through
        // JSONParser.uploadImageFileToService, and shows no progress. It returns the copy's name
        // only on a "success" reply.
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");


            String picName = "wall_" + MethodHelper.getIMEI(mContext) + "_" + MethodHelper.getSIMNO(mContext) + "_" + dateformat.format(Calendar.getInstance().getTime()) + ".mp4";


            String picPath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/" + "Media/Video/Sent" + "/" + picName;


            File mSrcFile = new File(selectedPicPath);
            File mDestFile = new File(picPath);
            try {
                // The upload is tried only if the copy exists after this call.
                Util.copyFile(mSrcFile.getAbsolutePath(), picPath);

                if (mDestFile != null && mDestFile.exists()) {
                    String responce = JSONParser.uploadImageFileToService(mDestFile, "/service.asmx/UploadMywallFile", "MywallFile");
                    if (responce != null && responce.length() > 0 && responce.equalsIgnoreCase("success")) {
                        return mDestFile.getName();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads the image to the server.
     *
     * @param selectedPicPath the selected pic path
     * @return the uploaded file name, or null on failure
     */
    public static String uploadPicToServer(String selectedPicPath) {
        // Like the video helper, but it writes a compressed .jpg copy into Media/Images/Sent
        // before uploading it.
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");


            String picName = "wall_" + MethodHelper.getIMEI(mContext) + "_" + MethodHelper.getSIMNO(mContext) + "_" + dateformat.format(Calendar.getInstance().getTime()) + ".jpg";


            String picPath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/" + "Media/Images/Sent" + "/" + picName;


            File mSrcFile = new File(selectedPicPath);
            File mDestFile = new File(picPath);

			/*get sending photos Size*/
            try {
                // The inner catch handles only NullPointerException; any other exception reaches
                // the outer catch, and the method returns null.
                MethodHelper.copyCompressedImage(mContext, mSrcFile.getAbsolutePath(), mDestFile.getAbsolutePath());

                if (mDestFile != null && mDestFile.exists()) {
                    String responce = JSONParser.uploadImageFileToService(mDestFile, "/service.asmx/UploadMywallFile", "MywallFile");
                    if (responce != null && responce.length() > 0 && responce.equalsIgnoreCase("success")) {
                        return mDestFile.getName();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats a byte count as a readable size.
     *
     * @param size the file size in bytes
     * @return the readable size
     */

    public static String readableFileSize(long size) {
        // Zero or negative sizes give "0" with no unit. digitGroups is the whole part of log base
        // 1024 of the size. For 1,536,000 that is 2.055, so 2, and 1,536,000 / 1,048,576 = 1.46 is
        // formatted as "1MB". For 500 it is 0, giving "500B".
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0").format(size/Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    /**
     * Same unit choice as readableFileSize, but the "#,##0.#" pattern keeps one decimal, so
     * 1,536,000 gives "1.5MB".
     */
    public static String readableVideoSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + units[digitGroups];
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onStartCommand.
        unregisterReceiver(stopServiceReceiver);
    }

    /**
     * Set by each upload branch, shut down in that branch's finally and by the Cancel receiver.
     */
    private HttpClient mHttpclient;

    /**
     * Builds a client with 180 second timeouts, HTTP/1.1 and UTF-8 content. It registers plain
     * http on port 80 and https on port 443 with the default SSL socket factory. The thread-safe
     * connection manager lets several threads share the client. Any exception during setup falls
     * back to a default client.
     */
    public HttpClient getNewHttpClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 180000);
            HttpConnectionParams.setSoTimeout(params, 180000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }


    }

    private HttpClient httpclient;
    /**
     * Loaded from the saved sticker id in onStartCommand and recorded as a sent sticker when a
     * sticker post succeeds.
     */
    StickerData sd;



}

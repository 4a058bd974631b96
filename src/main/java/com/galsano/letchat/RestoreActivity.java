/*
 * Offers to restore chat history from a backup database before profile registration, using either
 * a backup already on the device or one downloaded from Google Drive. onCreate sets up the views,
 * shows the stored backup time and media size, and, depending on the intent extras, connects a
 * GoogleApiClient. onConnected then calls restoreDriveBackup, which finds the backup file on
 * Drive; restoreContentsCallback writes it to the local data path and accepts it only if it
 * belongs to the current master number. The restore button runs RestoreDataAsync, which copies
 * chats, chat overviews, contacts and groups from the backup helper into the main database and
 * subscribes to group and channel topics. After that, the next button, the dialog choices and skip
 * all end in startProfileRegActivity, which starts registration and background work and then
 * finishes this screen.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.GetInvolvedAsync;
import com.galsano.letchat.services.RestoreMediaService;
import com.galsano.letchat.syncontacts.NewMobileContactService;
import com.galsano.letchat.user.register.ProfileRegistration;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements the Google API connection callbacks so that the activity itself can be registered on
 * the client built in googleAuthentication.
 */
public class RestoreActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    ProgressBar progressBar;
    TextView restore, tv_restores, tv_backup_found, tv_backup_size, tv_skip, tv_nxt_db, tv_mesg_restore, bkemail, tv_recovering, tv_backuptime, tv_backup_desc;

    BackupRestoreDBhelper bkDataHelper;
    UandMeDbHelper dataHelper;
    /**
     * Set to true only in restoreContentsCallback, once a downloaded backup matches the master
     * number; onPostExecute uses it to add the note that media will follow in the background.
     */
    private boolean isGoogleRestore = false;
    private LinearLayout layout_restore, lv_backup;
    private ImageView restore_img;
    private Context mContext;
    /**
     * Filled in RestoreDataAsync.doInBackground; onPostExecute reads its size for the "Messages
     * restored" text, so it must not be read before the task has run.
     */
    private List<ChatData> backupChatData;
    public List<ChatOverview> backupChatOverviewList;
    private LinearLayout layout_next;
    /**
     * Static, so the typeface loaded in onCreate is shared by every view and by the dialog built
     * in showDialog.
     */
    public static Typeface mRegular;
    /**
     * Request code passed to requestPermissions in requestGallery.
     */
    private static final int REQUEST_STORAGE = 3;
    private int VideoBackup = 0;
    /**
     * Holds the raw backup time while setTime reshapes it into a millisecond value.
     */
    private String dateString;
    private ProgressDialog progressDialog;
    /**
     * Account name read in onCreate; it becomes the Drive client's account and is shown as
     * "Account:" once a matching Drive backup is found.
     */
    private String backupEmail = "";
    /**
     * Set just before connecting and cleared in onConnected before the download starts, so a later
     * reconnect from onResume does not start a second download.
     */
    private boolean getBackup = false;
    /**
     * Stays null until googleAuthentication builds it; onResume reconnects it only after that.
     */
    private GoogleApiClient mGoogleApiClient;
    Query query;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        mRegular = Util.getBold(this);
        mContext = this;
        // Not cancellable; it stays up while Drive is checked and is dismissed in
        // onConnectionFailed or once a matching Drive backup has been written.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Checking for backup");
        restore = findViewById(R.id.tv_restore);
        restore.setTypeface(mRegular);
        tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setTypeface(mRegular);
        tv_restores = findViewById(R.id.tv_restores);
        tv_restores.setTypeface(mRegular);
        tv_backup_found = findViewById(R.id.tv_backup_found);
        tv_backup_found.setTypeface(mRegular);
        tv_backup_size = findViewById(R.id.tv_backup_size);
        tv_backup_size.setTypeface(mRegular);
        tv_nxt_db = findViewById(R.id.tv_nxt_db);
        tv_nxt_db.setTypeface(mRegular);
        tv_mesg_restore = findViewById(R.id.tv_mesg_restore);
        tv_mesg_restore.setTypeface(mRegular);
        bkemail = findViewById(R.id.email);
        bkemail.setTypeface(mRegular);
        tv_backuptime = findViewById(R.id.tv_backuptime);
        tv_backuptime.setTypeface(mRegular);

        tv_backup_desc = findViewById(R.id.tv_backup_desc);
        tv_backup_desc.setTypeface(mRegular);
        progressBar = findViewById(R.id.progressBar);
        restore = findViewById(R.id.tv_restore);
        restore.setTypeface(mRegular);
        tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setTypeface(mRegular);
        tv_nxt_db = findViewById(R.id.tv_nxt_db);
        tv_nxt_db.setTypeface(mRegular);
        tv_mesg_restore = findViewById(R.id.tv_mesg_restore);
        tv_mesg_restore.setTypeface(mRegular);
        tv_backuptime = findViewById(R.id.tv_backuptime);
        tv_backuptime.setTypeface(mRegular);
        tv_recovering = findViewById(R.id.tv_recovering);
        tv_recovering.setTypeface(mRegular);

        mContext = this;
        progressBar = findViewById(R.id.progressBar);
        // dataHelper is the main database that restored rows go into, and bkDataHelper is the
        // backup database they are read from; both must be set before setTime and the media size
        // lookup below use bkDataHelper.
        dataHelper = UandMeApplication.getDBInstance(mContext);
        bkDataHelper = UandMeApplication.getBKDBInstance(mContext);
        layout_restore = findViewById(R.id.layout_restore);
        lv_backup = findViewById(R.id.lv_backup);
        restore_img = findViewById(R.id.restore_img);
        // The raw resource is loaded through a GlideDrawableImageViewTarget, which can play an
        // animated drawable in restore_img.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(restore_img);
        Glide.with(mContext).load(R.raw.restore_loading_3)
                .into(imageViewTarget);
        layout_next = findViewById(R.id.layout_next);
        tv_recovering.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        setTime();
        // Marks that a restore is on offer while this screen is open; startProfileRegActivity
        // clears the flag again.
        MethodHelper.setRestoreFound(mContext, true);
        backupEmail = Util.getbackupmailid(mContext);
        // With no extras, or with "localbackup", Drive is not contacted and the user can only
        // restore the backup already on the device.
        if (extras != null) {

            if (!extras.containsKey("localbackup")) {

                // "getbackup" always fetches from Drive, whatever is stored locally.
                if (extras.containsKey("getbackup")) {
                    progressDialog.show();
                    getBackup = true;
                    googleAuthentication(backupEmail);
                } else if (extras.containsKey("checklocal")) {
                    int count = BackupRestoreDBhelper.getRestoreIinstance(mContext).getChatsCount();
                    String oldNumber = BackupRestoreDBhelper.getIinstance(mContext).getMasterNumber();
                    // The chat count comes from getRestoreIinstance and the master number from
                    // getIinstance; a null stored number always sends the flow to Drive.
                    if (count > 0 && oldNumber != null && oldNumber.equals(MethodHelper.getMasterContact(mContext))) {

                    } else {
                        progressDialog.show();
                        getBackup = true;
                        googleAuthentication(backupEmail);
                    }
                }
            }
        }

        // Hides the restore button and resets the bar; the copy task starts only when the backup
        // holds chats, so with zero chats the button disappears and no task starts.
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_restore.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                int count = BackupRestoreDBhelper.getIinstance(mContext).getChatsCount();
                if (count > 0) {

                    // A maximum of 100 matches the whole-number percentages that RestoreDataAsync
                    // publishes.
                    progressBar.setMax(100);
                    new RestoreDataAsync().execute();
                }
            }
        });

        // The next button sits inside layout_next, which becomes visible only after
        // RestoreDataAsync finishes.
        tv_nxt_db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();

            }
        });

        // Skipping records the choice and opens registration with "clearlocaldb" set to false.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodHelper.setRestoreSkipped(mContext, true);
                startProfileRegActivity(false);
            }
        });

        // A size of zero or less hides the size row; if convertSize throws, the error is logged
        // and the row keeps its layout text.
        long size = bkDataHelper.getTotalMediaSize();
        if (size > 0) {
            try {
                String mediasize = MethodHelper.convertSize(size);
                tv_backup_size.setText("Size: " + mediasize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_backup_size.setVisibility(View.GONE);
        }
        // Asks for read access to external storage when it is currently denied; the returned flag
        // is not used here.
        requestGallery();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Connections that were not requested for a backup download, such as reconnects from
        // onResume after the download has started, do nothing here.
        if (getBackup) {
            getBackup = false;
            restoreDriveBackup();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only the waiting dialog is closed, so the screen stays on its local backup options.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Clears the restore-found flag, opens ProfileRegistration at most once per process through
     * the static isProfileScreenStarted guard, passes isClearDb as "clearlocaldb", starts the
     * contact sync and group tasks when needed, and finishes this activity.
     */
    private void startProfileRegActivity(boolean isClearDb) {
        MethodHelper.setRestoreFound(mContext, false);
        if (!UandMeApplication.isProfileScreenStarted) {
            UandMeApplication.isProfileScreenStarted = true;
            Intent in = new Intent(getApplicationContext(), ProfileRegistration.class);
            in.putExtra("clearlocaldb", isClearDb);
            startActivity(in);
        }
        // The literal is compared with itself, so this condition is always true and the contact
        // service check always runs.
        if ("LETCHAT".equalsIgnoreCase("LETCHAT") || "LETCHAT".equalsIgnoreCase("PLUS")) {
            if (!MethodHelper.isServiceRunning(mContext, NewMobileContactService.class.getName())) {
                startService(new Intent(mContext, NewMobileContactService.class));
            }
        }


        // GetInvolvedAsync is started only until the helper reports that its group task has
        // completed.
        if (!MethodHelper.isGetInvolvedGroupTaskCompleted(mContext)) {
            GetInvolvedAsync getInvolvedAsync = new GetInvolvedAsync(mContext);
            getInvolvedAsync.start();
        }
        finish();

    }

    /**
     * Builds the client only once, with the Drive API, the file and app folder scopes and the
     * given account; the connection result arrives later in onConnected or onConnectionFailed.
     */
    private void googleAuthentication(String email) {
        try {
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                        .addApi(Drive.API)
                        .addScope(Drive.SCOPE_FILE)
                        .addScope(Drive.SCOPE_APPFOLDER)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .setAccountName(email)
                        .build();

            }

            mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or connecting throws, the restore-found flag is cleared, but the
            // progress dialog stays up.
            MethodHelper.setRestoreFound(mContext, false);
        }
    }

    public void restoreDriveBackup() {
        if (mGoogleApiClient != null) {
            // The sync status is not checked; the title query runs once the sync call returns,
            // whatever its result.
            Drive.DriveApi.requestSync(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    query = new Query.Builder()
                            .addFilter(Filters.eq(SearchableField.TITLE, "backupLetChat.db"))
                            .build();
                    Drive.DriveApi.query(mGoogleApiClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                        @Override
                        public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {

                            // no backup file on Drive
                            if (metadataBufferResult.getMetadataBuffer().getCount() <= 0) {
                                metadataBufferResult.getMetadataBuffer().release();
                                startProfileRegActivity(false);
                                return;
                            }
                            final int i = metadataBufferResult.getMetadataBuffer().getCount() - 1;

                            // Only the first match is used; its DriveId is read before the buffer
                            // is released, because the metadata cannot be read after release.
                            DriveId driveId = metadataBufferResult.getMetadataBuffer().get(0).getDriveId();
                            metadataBufferResult.getMetadataBuffer().release();
                            DriveFile mfile = Drive.DriveApi.getFile(mGoogleApiClient, driveId);
                            // Opened read-only; the progress listener ignores updates, so the
                            // waiting dialog is the only feedback during the download.
                            mfile.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, new DriveFile.DownloadProgressListener() {
                                @Override
                                public void onProgress(long bytesDown, long bytesExpected) {
                                }
                            })
                                    .setResultCallback(restoreContentsCallback);
                        }
                    });
                }
            });
        } else {
            // Without a client there is nothing to query, so the flow moves on to registration.
            startProfileRegActivity(false);
        }
    }

    /**
     * Receives the opened backup file; on success it overwrites the local data path with the
     * file's bytes and then decides, from the restored database, whether to offer the restore or
     * move on to registration.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> restoreContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(@NonNull DriveApi.DriveContentsResult driveContentsResult) {

            // An open failure shows a toast and skips the restore entirely.
            if (!driveContentsResult.getStatus().isSuccess()) {
                Toast.makeText(mContext, "Unable to open file, try again.", Toast.LENGTH_SHORT).show();
                startProfileRegActivity(false);
                return;
            } else {
                DriveContents contents = driveContentsResult.getDriveContents();

                try {
                    String path = Util.getDataPath(mContext);
                    FileOutputStream fos = new FileOutputStream(path);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    BufferedInputStream in = new BufferedInputStream(contents.getInputStream());
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    int cnt = 0;
                    // read returns -1 at end of stream, so the loop stops there, and it would also
                    // stop on a zero-byte read; each chunk is at most 1024 bytes.
                    while ((n = in.read(buffer)) > 0) {
                        bos.write(buffer, 0, n);
                        cnt += n;
                        bos.flush();
                    }
                    bos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only an IOException clears the restore-found flag; a FileNotFoundException
                    // is just logged, and both fall through to the checks below.
                    MethodHelper.setRestoreFound(mContext, false);
                }
                int count = 0;
                BackupRestoreDBhelper bkdataHelper = BackupRestoreDBhelper.getRestoreIinstance(mContext);
                count = bkdataHelper.getChatsCount();
                // The downloaded backup is offered only if it has chats and its master number
                // equals the current master contact; anything else goes to registration.
                if (count > 0) {
                    String oldNumber = bkdataHelper.getMasterNumber();
                    if (oldNumber != null && oldNumber.equals(MethodHelper.getMasterContact(mContext))) {

                        // Refreshes the shown backup time from the newly written data.
                        setTime();

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        bkemail.setVisibility(View.VISIBLE);
                        bkemail.setText("Account: " + backupEmail);

                        // Reads the media size from bkDataHelper, the helper obtained in onCreate,
                        // not from the restore helper used above.
                        long size = bkDataHelper.getTotalMediaSize();
                        if (size > 0) {
                            try {
                                String mediasize = MethodHelper.convertSize(size);
                                tv_backup_size.setText("Size: " + mediasize);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            tv_backup_size.setVisibility(View.GONE);
                        }
                        tv_backup_desc.setText(Util.getStringResourceByName(RestoreActivity.this, R.string.backupdrivetext));
                        MethodHelper.setRestoreFound(mContext, true);
                        // The restore flags are set here so that later steps know a Drive restore
                        // is under way.
                        MethodHelper.setRestoreProgress(mContext, true);
                        isGoogleRestore = true;
                    } else {
                        startProfileRegActivity(false);
                    }
                } else {
                    startProfileRegActivity(false);
                }
                // Discards the opened contents once the copy and checks are done, including when
                // the flow has already moved on to registration.
                contents.discard(mGoogleApiClient);
            }
        }
    };

    /**
     * Shows the backup time as "dd/MM/yyyy, hh:mm a"; the stored value must end up as a
     * millisecond count, and any parse failure is logged and leaves the time text unchanged.
     */
    private void setTime() {

        dateString = bkDataHelper.getBackUpTime();
        if (dateString != null) {
            try {
                String formattedDate = DateUtil.parseDateFormatWall(dateString);
                // The DateUtil result replaces the stored string only when it is non-empty;
                // otherwise the raw value is parsed as it is.
                if(formattedDate!=null && !TextUtils.isEmpty(formattedDate)){
                    dateString = formattedDate;
                }
                // Everything from the first "T" is dropped, so "12345T00" becomes "12345" before
                // it is parsed.
                if (dateString.contains("T")) {
                    int end = dateString.indexOf("T");
                    dateString = dateString.substring(0, end);
                }
                if (dateString.contains("YYYY")) {
                    dateString = dateString.replace("YYYY", "");
                }

                // Long.parseLong throws on any leftover non-digit text, which the catch below
                // absorbs.
                Date date = new Date(Long.parseLong(dateString));
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy, hh:mm a");
                String formatted = formatter.format(date);
                tv_backuptime.setText(formatted);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Both buttons mark a restore and start RestoreMediaService if it is not already running. They
     * differ only in the restore status flag: false for "restore now" and true for "ok". The profile
     * screen is told to keep the local database ("clearlocaldb" true), which now holds the restored chats.
     */
    public void showDialog() {
        // A title-less dialog built from the restore_dialog layout; it is shown before its views
        // are looked up and filled in.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.restore_dialog);

        dialog.show();

        TextView user_name = dialog.findViewById(R.id.user_name);
        user_name.setText(Util.getStringResourceByName(mContext, R.string.restore_finish));
        user_name.setTypeface(mRegular);

        TextView cancel_forward = dialog.findViewById(R.id.cancel_forward);
        cancel_forward.setText(Util.getStringResourceByName(mContext, R.string.restore_now));
        cancel_forward.setTypeface(mRegular);

        TextView ok_forward = dialog.findViewById(R.id.ok_forward);
        ok_forward.setText(Util.getStringResourceByName(mContext, R.string.ok));
        ok_forward.setTypeface(mRegular);

        cancel_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MethodHelper.setRestoreStatus(RestoreActivity.this, false);
                MethodHelper.setIsRestore(RestoreActivity.this, true);
                // The running check avoids a second start call on a media restore that is already
                // in progress.
                if (!MethodHelper.isServiceRunning(mContext, RestoreMediaService.class.getName())) {
                    startService(new Intent(mContext, RestoreMediaService.class));
                }
                startProfileRegActivity(true);
            }
        });

        ok_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MethodHelper.setRestoreStatus(RestoreActivity.this, true);
                MethodHelper.setIsRestore(RestoreActivity.this, true);
                if (!MethodHelper.isServiceRunning(mContext, RestoreMediaService.class.getName())) {
                    startService(new Intent(mContext, RestoreMediaService.class));
                }
                startProfileRegActivity(true);
            }
        });

    }

    //disabling back button
    @Override
    public void onBackPressed() {
    }

    /**
     * Returns true only when the permission was denied and a request was therefore sent.
     */
    private boolean requestGallery() {

        boolean readRequestNeed = false;
        // This returns true only when a request was
        // issued.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            readRequestNeed = true;
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
        }
        return readRequestNeed;
    }

    /**
     * Copies the backup database into the main one off the UI thread, reporting progress as a
     * percentage of all chats plus overviews.
     */
    class RestoreDataAsync extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the animation and the recovery text before the background work begins.
            restore_img.setVisibility(View.VISIBLE);
            lv_backup.setVisibility(View.VISIBLE);
            tv_recovering.setVisibility(View.VISIBLE);
            tv_recovering.setText("Preparing data to restore");
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage computed in doInBackground, from 0 up to just under 100.
            progressBar.setProgress(values[0]);
            tv_recovering.setText("Restoring messages (" + values[0] + "%)");

        }

        @Override
        protected String doInBackground(String... datas) {
            int count = 0;
            // Both lists are read from the backup helper up front; if there are no chats, the
            // overview loop is skipped as well and nothing is copied.
            backupChatData = bkDataHelper.getAllChats();
            backupChatOverviewList = bkDataHelper.getBackupChatListOverview();
            count = backupChatData.size();
            if (count > 0) {
                // Chat restore status is updated in the backup database before any rows are
                // copied.
                bkDataHelper.updateAllChatRestoreStatus();

                int progressByProgressValue = 0;
                int overViewcount = backupChatOverviewList.size();
                // Progress is measured against chats plus overviews; with 30 chats and 10
                // overviews, chat 10 gives 10/40*100 = 25, and the last overview, j = 39, gives
                // 97, so the bar never reports 100.
                int allchatCount = count + overViewcount;

                int j = 0;

                for (int i = 0; i < count; i++) {

                    // The float cast keeps the division from truncating to zero before the
                    // multiplication.
                    progressByProgressValue = (int) (((float) i / allchatCount) * 100);
                    dataHelper.insertbackupChat(backupChatData.get(i));

                    publishProgress(progressByProgressValue);

                }

                for (int i = 0; i < overViewcount; i++) {
                    // Offsetting by count makes overview progress continue from where the chat
                    // loop stopped.
                    j = i + count;
                    progressByProgressValue = (int) (((float) j / allchatCount) * 100);
                    ChatOverview chatOverview = backupChatOverviewList.get(i);
                    dataHelper.insertBackupChatListData(chatOverview);

                    // The contact is looked up by the overview's contact number and copied only
                    // when the backup has it.
                    ContactData data = bkDataHelper.getContactByNumber(chatOverview.getContactNumber());
                    if (data != null) {
                        dataHelper.insertOrUpdateContact(data);
                    }
                    if (chatOverview.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                        // The group is read from the backup database and written to the main one
                        // when the backup has it. Group chats are subscribed under "Group/<id>",
                        // while channels use the bare id as the topic.
                        GroupData groupData = bkDataHelper.getGroupByGroupId(chatOverview.getContactNumber());
                        if (groupData != null) {
                            dataHelper.insertOrUpdateGroup(groupData);
                        }
                        MqttServiceDelegate.subscribe(mContext, "Group/" + chatOverview.getContactNumber());
                    } else if (chatOverview.getChatType().equals(ChatType.CHAT_CHANNEL.toString())) {
                        MqttServiceDelegate.subscribe(mContext, chatOverview.getContactNumber());
                    }

                    publishProgress(progressByProgressValue);

                }

            }

            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            layout_next.setVisibility(View.VISIBLE);
            tv_backup_desc.setVisibility(View.GONE);
            if (isGoogleRestore) {

                tv_mesg_restore.setText(backupChatData.size() + " Messages restored.Your media will be restore in the background.");
            } else {
                tv_mesg_restore.setText(backupChatData.size() + " Messages restored.");
            }
            tv_recovering.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            restore_img.setVisibility(View.GONE);
            lv_backup.setVisibility(View.GONE);
        }
    }


}

/*
 * Shows and edits chat backup settings: local and Google Drive backup times, media sizes, whether
 * videos are included, the backup schedule, the network preference and the Drive account. Tapping
 * the backup button sets the static isDataBackup flag, starts BackupService and schedules a
 * BackupReceiver alarm for 1 AM. Progress comes back through the single BackupProgressReceiver,
 * which writes to static views assigned by the latest onCreate and clears the flag at 100. While
 * that flag is set, the settings rows and dialogs refuse changes with a toast. Picking a different
 * account rebuilds the shared GoogleApiClient for that account; once it connects,
 * SaveBackupRestoreEmail sends the address to a server, and the address and any pending schedule
 * are stored locally only when the reply's Status is Success.
 */
package com.galsano.letchat;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.galsano.letchat.broadcastreceivers.BackupReceiver;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.services.BackupService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both GoogleApiClient callback interfaces so that googleAuthentication can register
 * this activity as the connection listener and the failure listener of each client it builds.
 */
public class ChatBackupActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private TextView chat_settings,chat_beta;
    private LinearLayout ll_home,layout_googlebk,ll_includevideo,
            ll_add_acount,ll_backup_over;
    /**
     * isChecked mirrors the stored include-videos flag (1 means on) and is flipped by the
     * include-videos row; terms_conditionValue is derived from the same stored flag in onCreate.
     */
    private boolean isChecked=false,terms_conditionValue=false;
    /**
     * Public and static so that the static BackupProgressReceiver, which has no activity instance,
     * can update them; each onCreate reassigns them, so they point at the views of the most
     * recently created screen.
     */
    public static TextView backup_percent,mediasize,tv_videosize,tv_gdriv;
    /**
     * Static for the same reason as the views above: the progress receiver rewrites the local
     * backup time when a backup reaches 100 percent.
     */
    private static TextView tv_localdb;
    private TextView tv_descption,tv_uploaddb,tv_gdrive_settings,tv_coming;
    private TextView tv_back_google,tv_lst_backup,tv_backuptype,tv_acoount,tv_backup_over,tv_include;
    private  int backupVideos=0;
    private TextView tv_gdrive_mail,tv_wifi_cellular,tv_wifi_only,tv_dailybackup;
    private  ImageView iv_videos,iv_whentap,iv_never,iv_addact,iv_daily,iv_weely,iv_monthly,iv_wifi,iv_wifi_cellulr,iv_emailpop;
    public static Typeface mRegular;
    /**
     * Google account names followed by a trailing "add account" entry; getAccounts appends to it
     * and EmailDialog lists it, so the adapter treats that last string as a command rather than an
     * address.
     */
    List<String> items = new ArrayList<>();
    private List<ContactData>contacts=new ArrayList<>();
    private Context mContext;
    private TextView pop_never,pop_whentaponly,pop_daily,pop_weekly,pop_monthly,tv_wifi_pop,pop_email,pop_addacount;
    private String networktype;
    private int progressPercent=0;
    private int contactsCount=0;
    private int chatsCount=0;
    private int overViewcount=0;
    private String name,number,email,profilePic;
    /**
     * Shared by all instances. googleAuthentication builds a new one on each call, with the given
     * account name and this instance as the callback target.
     */
    public static GoogleApiClient mGoogleApiClient;
    static Button bt_backup_btn;
    /**
     * Set when a different account is picked and consumed once in onConnected, so the address goes
     * to the server after that connection and is not sent again on later reconnects.
     */
    private boolean sendEmail=false;
    public static ProgressBar progressBar;
    private UandMeDbHelper dataHelper;
    private BackupRestoreDBhelper backupHelper;
    ProgressDialog progress;
    Dialog dialogemail;
    /**
     * Schedule chosen while no account was stored; it waits here until the server accepts a newly
     * picked account, then onPostExecute saves it and clears it to the empty string.
     */
    private String backupTimeInterval="";
    private String backtype,backupTime,drivebackupTime;
    String emailid="";
    /**
     * formatter gives the full date and time for backups on earlier days; todayformatter gives
     * just the time for backups made today; currentFormatter gives only the day and serves as the
     * key for the same-day test.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy, hh:mm a");
    private static SimpleDateFormat todayformatter =new SimpleDateFormat("hh:mm a");
    SimpleDateFormat currentFormatter = new SimpleDateFormat("dd/MM/yyyy");
    ProgressDialog progressAuthDialog;
    private static final int REQUEST_CODE_RESOLUTION = 1;
    private DriveId mFileId;
    /**
     * Static copy of the activity so that the static receiver and showConnectWifi can build
     * dialogs and read preferences; the receiver casts it back to ChatBackupActivity to check
     * isFinishing.
     */
    private static Context  context;
    private boolean fileOperation = false;
    private static final String TAG = "Google Drive Activity";
    private static final int REQUEST_CODE_OPENER = 2;
    public DriveFile file;
    private String clientID,imei,countryCode;
    private List<ChatData>ChatData;
    public List<ChatOverview> ChatOverviewList;
    File dbFile=new File(Util.getDBPath(ChatBackupActivity.this));
    private long totalMedia =0;
    private long totalvideoSize=0;
    /**
     * Static, so it outlives a single activity instance: onCreate reads it to decide between
     * showing the backup button or the progress bar, the backup button sets it, and the receiver
     * clears it at 100 percent.
     */
    public static boolean isDataBackup=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_backup);
        // mRegular is static as well because showConnectWifi, a static method, applies it to its
        // dialog text.
        mRegular=  Util.getBold(ChatBackupActivity.this);
        dataHelper= UandMeApplication.getDBInstance(this);
        backupHelper=UandMeApplication.getBKDBInstance(this);
        mContext=this;
        context=this;
        // Non-cancelable dialog shown while a newly picked account authenticates; it is dismissed
        // on connection failure, on suspension, in onPause, and when the server reply arrives.
        progressAuthDialog = new ProgressDialog(mContext);
        progressAuthDialog.setCancelable(false);
        progressAuthDialog.setMessage("Authenticating...");
        progress = new ProgressDialog(mContext);
        progress.setCancelable(false);

        progress.setTitle("Authenticating user");
        bt_backup_btn= (Button) findViewById(R.id.bt_backup_btn);
        backup_percent = (TextView) findViewById(R.id.backup_percent);
        backup_percent.setTypeface(mRegular);
        bt_backup_btn.setTypeface(mRegular);
        ll_includevideo=(LinearLayout)findViewById(R.id.ll_includevideo);
        tv_localdb=(TextView)findViewById(R.id.tv_localdb);
        tv_localdb.setTypeface(mRegular);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        progressBar.setMax(100);
        tv_gdriv=(TextView)findViewById(R.id.tv_gdriv);
        tv_gdriv.setTypeface(mRegular);
        tv_lst_backup=(TextView)findViewById(R.id.tv_lst_backup);
        tv_lst_backup.setTypeface(mRegular);
        chat_settings=(TextView)findViewById(R.id.chat_settings);
        chat_settings.setTypeface(mRegular);
        tv_descption=(TextView)findViewById(R.id.tv_descption);
        tv_descption.setTypeface(mRegular);
        mediasize=(TextView)findViewById(R.id.mediasize);
        tv_videosize=(TextView)findViewById(R.id.tv_videosize);
        mediasize.setTypeface(mRegular);
        tv_videosize.setTypeface(mRegular);
        chat_beta=(TextView)findViewById(R.id.chat_beta);
        chat_beta.setTypeface(mRegular);
        tv_uploaddb=(TextView)findViewById(R.id.tv_uploaddb);
        tv_uploaddb.setTypeface(mRegular);
        tv_gdrive_settings=(TextView)findViewById(R.id.tv_gdrive_settings);
        tv_gdrive_settings.setTypeface(mRegular);
        tv_back_google=(TextView)findViewById(R.id.tv_back_google);
        tv_back_google.setTypeface(mRegular);
        tv_backuptype=(TextView)findViewById(R.id.tv_backuptype);
        tv_backuptype.setText(Util.getGoogleSyncstatus(mContext));
        tv_backuptype.setTypeface(mRegular);
        tv_acoount=(TextView)findViewById(R.id.tv_acoount);
        tv_acoount.setTypeface(mRegular);
        tv_coming=(TextView)findViewById(R.id.tv_coming);
        tv_coming.setTypeface(mRegular);
        tv_gdrive_mail=(TextView)findViewById(R.id.tv_gdrive_mail);
        tv_gdrive_mail.setText(Util.getbackupmailid(mContext));
        tv_gdrive_mail.setTypeface(mRegular);
        tv_backup_over=(TextView)findViewById(R.id.tv_backup_over);
        tv_backup_over.setTypeface(mRegular);
        tv_wifi_only=(TextView)findViewById(R.id.tv_wifi_only);
        tv_wifi_only.setText(Util.getewifistatus(mContext));
        tv_wifi_only.setTypeface(mRegular);
        tv_include=(TextView)findViewById(R.id.tv_include);
        tv_include.setTypeface(mRegular);
        emailid = Util.getbackupmailid(mContext);
        if (!TextUtils.isEmpty(emailid)) {
            tv_gdrive_mail.setText(emailid);
        }else {
            tv_gdrive_mail.setText("No account selected");
        }
        iv_videos=(ImageView)findViewById(R.id.iv_videos);
        // The stored flag is 1 when videos are included; any other value counts as off for both
        // terms_conditionValue and isChecked.
        backupVideos = dataHelper.getBackUpVideoStatus();
        String email = Util.getbackupmailid(mContext);
        // Reconnects the Drive client for the stored account whenever the screen opens; sendEmail
        // is still false here, so onConnected does not resend the address.
        if (!TextUtils.isEmpty(email))
         googleAuthentication(email);
        terms_conditionValue = (backupVideos == 1);
        networktype = Util.getewifistatus(mContext);
        // The stored value "Wi-fi" is shown as "Wi-Fi Only"; any other stored value is shown as it
        // is.
        if (networktype.equalsIgnoreCase("Wi-fi")) {
            tv_wifi_only.setText("Wi-Fi Only");
        } else {
            tv_wifi_only.setText(networktype);
        }
        isChecked = dataHelper.getBackUpVideoStatus()==1;
       iv_videos.setImageResource(isChecked ? R.drawable.check_sele_backup : R.drawable.check_backup);
        // Toggles video inclusion and persists it right away as 1 or 0, so BackupService sees the
        // new value on its next run; the change is refused while a backup is running.
        ll_includevideo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDataBackup) {
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    isChecked = !isChecked;
                    iv_videos.setImageResource(isChecked ? R.drawable.check_sele_backup : R.drawable.check_backup);
                    if (isChecked) {
                        dataHelper.updateBackupVideo(1);
                    } else {
                        dataHelper.updateBackupVideo(0);
                    }
                }
            }
        });
        ll_home=(LinearLayout)findViewById(R.id.ll_home);
        try {
            // Backup times are stored as epoch milliseconds in text. Example: a backup from
            // earlier today shows as "Local :" plus hh:mm a, while one from another day uses
            // dd/MM/yyyy, hh:mm a.
            String date = dataHelper.getBackUpTime();
            if (date != null && !TextUtils.isEmpty(date)) {
                Date todaydate = new Date(System.currentTimeMillis());
                String formattedToday =  currentFormatter.format(todaydate);
                Date backupdate = new Date(Long.parseLong(date));
                String formattedbackup = currentFormatter.format(backupdate);
                // Comparing the dd/MM/yyyy strings tests for the same calendar day in the device's
                // default time zone, ignoring the time of day.
                if(formattedToday.equals(formattedbackup)){
                    tv_localdb.setText("Local :" + todayformatter.format(backupdate));
                }else {
                    tv_localdb.setText("Local :" + formatter.format(backupdate));
                }
            } else {
                tv_localdb.setText("Local :Never");
            }
            // Same formatting for the Drive backup time; it is only reached when the local time
            // parsed, because both share one try block.
            String googleDate = dataHelper.getDriveBackUpTime();
            if (googleDate != null && !TextUtils.isEmpty(googleDate)) {
                Date todaydate = new Date(System.currentTimeMillis());
                String formattedToday =  currentFormatter.format(todaydate);
                Date backupdate = new Date(Long.parseLong(googleDate));
                String formattedbackup = currentFormatter.format(backupdate);
                if(formattedToday.equals(formattedbackup)){
                    tv_gdriv.setText("Google Drive :" + todayformatter.format(backupdate));
                }else {
                    tv_gdriv.setText("Google Drive :" + formatter.format(backupdate));
                }
            } else {
                tv_gdriv.setText("Google Drive :Never");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // A non-positive total hides the size label; the video label stays visible and reads "0
        // bytes backed up" in that case. MethodHelper.convertSize turns the raw size into readable
        // text.
        totalMedia = dataHelper.getTotalMediaSize();
        totalvideoSize=dataHelper.getvideomediaSize();
        if(totalMedia >0) {
            mediasize.setText("Size:"+ MethodHelper.convertSize(totalMedia));
        }else {
            mediasize.setVisibility(View.GONE);
        }
        if(totalvideoSize >0) {
            tv_videosize.setText(MethodHelper.convertSize(totalvideoSize)+" backed up");
        }else {
            tv_videosize.setText("0 bytes backed up");
        }
        ll_home=(LinearLayout)findViewById(R.id.ll_home);
        layout_googlebk=(LinearLayout)findViewById(R.id.layout_googlebk);
        ll_add_acount=(LinearLayout)findViewById(R.id.ll_add_acount);
        ll_backup_over=(LinearLayout)findViewById(R.id.ll_backup_over);
        // Starts a manual backup: the flag is set before the service starts so that every settings
        // dialog refuses changes at once, the button is swapped for a progress bar reset to 0, and
        // the "progress" extra is passed to BackupService before the daily alarm is scheduled.
        bt_backup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupHelper=BackupRestoreDBhelper.getRestoreIinstance(ChatBackupActivity.this);
                isDataBackup=true;
                progressBar.setProgress(0);
                backup_percent.setText("Backing up chats");
                bt_backup_btn.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                backup_percent.setVisibility(View.VISIBLE);
                Intent in=new Intent(mContext, BackupService.class);
                in.putExtra("progress", "progress");
                startService(in);
                setAlarm();
            }
        });
        // The home row closes the screen; a running backup continues because the service and the
        // static flag do not depend on this activity.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_googlebk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmuteDialog();
            }
        });
        ll_add_acount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                }else {
                    EmailDialog(items);
                }
            }
        });
        ll_backup_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                }else {
                    BackupoverDialog();
                }
            }
        });
        // Restores the progress view if a backup started from an earlier instance is still
        // running, since isDataBackup is static and survives recreation.
        if(isDataBackup){
            bt_backup_btn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            backup_percent.setVisibility(View.VISIBLE);
        }else {
            bt_backup_btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            backup_percent.setVisibility(View.GONE);
        }
        // Fills the account list last; items is read only when the account dialog opens, so this
        // order is enough.
        getAccounts();
    }

    @Override
    protected void onStop() {
        // Disconnects the shared client when the screen leaves view; reconnection happens through
        // googleAuthentication in the next onCreate or an account pick, or through
        // onActivityResult.
        super.onStop();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The authentication dialog is closed before any resolution screen is launched, so it does
        // not sit over the account chooser or consent screen.
        if (progressAuthDialog != null) {
            if (progressAuthDialog.isShowing())
                progressAuthDialog.dismiss();
        }
        if (result.hasResolution()) {
            try {
                // The result returns to
                // onActivityResult, which reconnects on success.
                result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Reads the address from tv_gdrive_mail, which the account row set just before calling
        // googleAuthentication, and clears the flag first so a later reconnect does not send it
        // twice.
        if (sendEmail) {
            sendEmail = false;
            new SaveBackupRestoreEmail().execute(tv_gdrive_mail.getText().toString());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection ends the wait for the user; only the progress dialog is closed
        // here.
        if (progressAuthDialog != null) {
            if (progressAuthDialog.isShowing())
                progressAuthDialog.dismiss();
        }
    }
    /**
     * Schedule picker. Each option row updates the radio icons first, then, unless a backup is
     * running, updates tv_backuptype and the stored status; the dialog closes after every tap.
     */
    private void showmuteDialog(){
        final Dialog dialogback =new Dialog(mContext);
        dialogback.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogback.setContentView(R.layout.popup_google_backup);
        dialogback.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogback.show();
        iv_never=(ImageView)dialogback.findViewById(R.id.iv_never);
        iv_whentap=(ImageView)dialogback.findViewById(R.id.iv_whentap);
        iv_daily=(ImageView)dialogback.findViewById(R.id.iv_daily);
        iv_weely=(ImageView)dialogback.findViewById(R.id.iv_weely);
        iv_monthly=(ImageView)dialogback.findViewById(R.id.iv_monthly);
        // The stored status strings are the values these rows save, matched case-insensitively, so
        // "Daily" selects the daily icon; an unknown value leaves all icons unselected.
        String backupType = Util.getGoogleSyncstatus(this);
        // Read once when the dialog opens; the rows below decide from it whether an account must
        // be picked before a schedule can be stored.
        final String bkemail = Util.getbackupmailid(mContext);
        if (backupType.equalsIgnoreCase("never")){
            iv_never.setSelected(true);
        }else if (backupType.equalsIgnoreCase("Only when i tap back up")){
            iv_whentap.setSelected(true);
        }else if (backupType.equalsIgnoreCase("daily")){
            iv_daily.setSelected(true);
        }else if (backupType.equalsIgnoreCase("weekly")){
            iv_weely.setSelected(true);
        }else if (backupType.equalsIgnoreCase("monthly")) {
            iv_monthly.setSelected(true);
        }
        // "Never" needs no account: it disconnects the shared client and stores "Never" right
        // away.
        dialogback.findViewById(R.id.ll_never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_never.setSelected(true);
                iv_whentap.setSelected(false);
                iv_daily.setSelected(false);
                iv_weely.setSelected(false);
                iv_monthly.setSelected(false);
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    tv_backuptype.setText(pop_never.getText().toString());
                    if (mGoogleApiClient != null){
                        mGoogleApiClient.disconnect();
                    }
                    Util.saveGoogleSyncstatus("googlesyncstatus","Never",mContext);
                }
                dialogback.dismiss();
            }
        });
        // Without a stored account, the choice is kept in backupTimeInterval and the account
        // picker opens; the status is saved only after the server accepts the account. With an
        // account, it is saved immediately.
        dialogback.findViewById(R.id.ll_whentap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_never.setSelected(false);
                iv_whentap.setSelected(true);
                iv_daily.setSelected(false);
                iv_weely.setSelected(false);
                iv_monthly.setSelected(false);
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                }else{
                    tv_backuptype.setText(pop_whentaponly.getText().toString());
                    if (TextUtils.isEmpty(bkemail)){
                        backupTimeInterval="Only when i tap back up";
                        EmailDialog(items);
                    }else {
                        Util.saveGoogleSyncstatus("googlesyncstatus","Only when i tap back up",mContext);
                    }
                }
                dialogback.dismiss();
            }
        });
        // Same flow as the row above, with "Daily" as the stored value.
        dialogback.findViewById(R.id.ll_daily).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_never.setSelected(false);
                iv_whentap.setSelected(false);
                iv_daily.setSelected(true);
                iv_weely.setSelected(false);
                iv_monthly.setSelected(false);
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                }else {
                    tv_backuptype.setText(pop_daily.getText().toString());
                    if (TextUtils.isEmpty(bkemail)){
                        backupTimeInterval="Daily";
                        EmailDialog(items);
                    }else {
                        Util.saveGoogleSyncstatus("googlesyncstatus","Daily",mContext);
                    }
                }
                dialogback.dismiss();
            }
        });
        // Same flow, with "Weekly" as the stored value.
        dialogback.findViewById(R.id.ll_weekly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_never.setSelected(false);
                iv_whentap.setSelected(false);
                iv_daily.setSelected(false);
                iv_weely.setSelected(true);
                iv_monthly.setSelected(false);
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                }else {
                    tv_backuptype.setText(pop_weekly.getText().toString());
                    if (TextUtils.isEmpty(bkemail)){
                        backupTimeInterval="Weekly";
                        EmailDialog(items);
                    }else {
                        Util.saveGoogleSyncstatus("googlesyncstatus","Weekly",mContext);
                    }
                }
                dialogback.dismiss();
            }
        });
        // Same flow, with "Monthly" as the stored value.
        dialogback.findViewById(R.id.ll_montly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_never.setSelected(false);
                iv_whentap.setSelected(false);
                iv_daily.setSelected(false);
                iv_weely.setSelected(false);
                iv_monthly.setSelected(true);
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                }else {
                    tv_backuptype.setText(pop_monthly.getText().toString());
                    if (TextUtils.isEmpty(bkemail)){
                        backupTimeInterval="Monthly";
                        EmailDialog(items);
                    }else {
                        Util.saveGoogleSyncstatus("googlesyncstatus","Monthly",mContext);
                    }
                }
                dialogback.dismiss();
            }
        });
        TextView tv_backu_googledr=(TextView) dialogback.findViewById(R.id.tv_backu_googledr);
        tv_backu_googledr.setTypeface(mRegular);
        // The pop_ fields are assigned after the listeners are attached but before any tap can
        // run, and the listeners copy their text into tv_backuptype.
        pop_never =(TextView) dialogback.findViewById(R.id.pop_never);
        pop_never.setTypeface(mRegular);
        pop_whentaponly =(TextView) dialogback.findViewById(R.id.pop_whentaponly);
        pop_whentaponly.setTypeface(mRegular);
        pop_daily =(TextView) dialogback.findViewById(R.id.pop_daily);
        pop_daily.setTypeface(mRegular);
        pop_weekly =(TextView) dialogback.findViewById(R.id.pop_weekly);
        pop_weekly.setTypeface(mRegular);
        pop_monthly =(TextView) dialogback.findViewById(R.id.pop_monthly);
        pop_monthly.setTypeface(mRegular);
        TextView cancel_forward = (TextView)dialogback.findViewById(R.id.cancel);
        cancel_forward.setTypeface(mRegular);
        cancel_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogback.dismiss();
            }
        });
    }
    /**
     * Builds the account chooser from the given names; dialogemail is a field so that the
     * adapter's row listener can dismiss it. If GET_ACCOUNTS was not granted, the list is empty
     * and not even the "add account" row appears.
     */
    private void EmailDialog(List<String> items){
         dialogemail =new Dialog(mContext);
         dialogemail.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialogemail.setContentView(R.layout.popup_email_backup);
         dialogemail.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        ListView listView = (ListView)dialogemail.findViewById(R.id.listview);
        CustomListAdapterDialog adapter = new CustomListAdapterDialog(mContext,items);
        listView.setAdapter(adapter);
        dialogemail.show();
        TextView tv_chooseacut_pop=(TextView) dialogemail.findViewById(R.id.tv_chooseacut_pop);
        tv_chooseacut_pop.setTypeface(mRegular);
        TextView cancel_forward = (TextView)dialogemail.findViewById(R.id.cancel);
        cancel_forward.setTypeface(mRegular);
        cancel_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogemail.dismiss();
            }
        });
    }
    /**
     * Adapter for the account chooser; each row shows one string from listData, with a check mark
     * on the account currently stored as the backup address.
     */
    public class CustomListAdapterDialog extends BaseAdapter {
        private List<String> listData;
        private LayoutInflater layoutInflater;
        public CustomListAdapterDialog(Context context, List<String> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return listData.size();
        }
        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when convertView is null, and the
            // ViewHolder saved in its tag avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.view_list_backupdialog, null);
                holder = new ViewHolder();
                holder.pop_email = (TextView) convertView.findViewById(R.id.pop_email);
                holder.iv_emailpop=(ImageView)convertView.findViewById(R.id.iv_emailpop);
                holder.ll_emailid=(LinearLayout)convertView.findViewById(R.id.ll_emailid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.pop_email.setText(listData.get(position));
             final String email=listData.get(position);
            if (listData.get(position).equals(Util.getbackupmailid(mContext))){
                holder.iv_emailpop.setSelected(true);
            }else {
                holder.iv_emailpop.setSelected(false);
            }
            holder.ll_emailid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The "add account" entry opens the system screen for adding a Google account;
                    // the list itself is rebuilt only when getAccounts runs again in a later
                    // onCreate.
                    if (listData.get(position).equalsIgnoreCase("add account")) {
                        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                        intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
                        startActivity(intent);
                    }else {
                        // Picking the stored account again does nothing but close the dialog. A
                        // different account needs a network connection; the label shows it
                        // provisionally and is reset in onPostExecute if the server does not
                        // accept it.
                        if(!email.equalsIgnoreCase(Util.getbackupmailid(mContext))) {
                            if (Util.isNetworkAvailable(mContext)) {
                                sendEmail = true;
                                tv_gdrive_mail.setText(email);
                                progressAuthDialog.show();
                                if (mGoogleApiClient != null) {
                                    mGoogleApiClient.disconnect();
                                }
                                googleAuthentication(email);
                            } else {
                                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.nointernet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    dialogemail.dismiss();
                }
            });
            return convertView;
        }
        class ViewHolder {
            TextView pop_email;
            ImageView iv_emailpop;
            LinearLayout ll_emailid;
        }
    }
   /**
    * Network preference picker. The saved value is the text of the chosen popup row, so onCreate
    * and showConnectWifi see exactly the strings shown in this layout.
    */
   private void BackupoverDialog(){
        final Dialog dialogbackup =new Dialog(mContext);
        dialogbackup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbackup.setContentView(R.layout.popup_backup_wifi);
        dialogbackup.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogbackup.show();
        iv_wifi_cellulr=(ImageView)dialogbackup.findViewById(R.id.iv_wifi_cellulr);
        iv_wifi=(ImageView)dialogbackup.findViewById(R.id.iv_wifi);
        TextView tv_backovrpop=(TextView) dialogbackup.findViewById(R.id.tv_backovrpop);
        tv_backovrpop.setTypeface(mRegular);
        tv_wifi_pop=(TextView) dialogbackup.findViewById(R.id.tv_wifi_pop);
        tv_wifi_pop.setTypeface(mRegular);
        tv_wifi_cellular=(TextView)dialogbackup.findViewById(R.id.tv_wifi_cellular);
        tv_wifi_cellular.setTypeface(mRegular);
        networktype = Util.getewifistatus(mContext);
        // Pre-selects the row matching the stored preference; any other stored value leaves both
        // icons unselected.
        if (networktype.equalsIgnoreCase("Wi-fi")) {
            iv_wifi.setSelected(true);
        } else if (networktype.equalsIgnoreCase("Wi-fi or cellular")) {
            iv_wifi_cellulr.setSelected(true);
        }
        TextView cancel_forward = (TextView)dialogbackup.findViewById(R.id.cancel);
        cancel_forward.setTypeface(mRegular);
        // Wi-Fi row: updates the icons, the label and the stored preference unless a backup is
        // running, and closes the dialog either way.
        dialogbackup.findViewById(R.id.layout_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    iv_wifi.setSelected(true);
                    iv_wifi_cellulr.setSelected(false);
                    tv_wifi_only.setText(tv_wifi_pop.getText().toString());
                    Util.savewifistatus("wifistatus", tv_wifi_pop.getText().toString(), mContext);
                }
                dialogbackup.dismiss();
            }
        });
        // Wi-Fi or cellular row: same steps as the Wi-Fi row, with the other row's text.
        dialogbackup.findViewById(R.id.layout_wifi_cellular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDataBackup){
                    Toast.makeText(ChatBackupActivity.this, "Backup is in process. Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    iv_wifi.setSelected(false);
                    iv_wifi_cellulr.setSelected(true);
                    tv_wifi_only.setText(tv_wifi_cellular.getText().toString());
                    Util.savewifistatus("wifistatus", tv_wifi_cellular.getText().toString(), mContext);
                }
                dialogbackup.dismiss();
            }
        });
        cancel_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogbackup.dismiss();
            }
        });
    }
    /**
     * Collects the names of Google-type accounts when GET_ACCOUNTS is granted, then appends the
     * "add account" entry; without the permission nothing is added. Each call appends again, so
     * calling it twice duplicates every entry.
     */
    public void getAccounts() {
        try {
            AccountManager _accountMgr;
            _accountMgr = AccountManager.get(this);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                Account[] accounts = _accountMgr.getAccounts();
                for (Account account : accounts) {
                    if (account.type.equals("com.google")) {
                        items.add(account.name);
                    }
                }
                items.add("add account");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * connect() reports back through onConnected or onConnectionFailed. The Drive file and
     * app-folder scopes are requested on every build.
     */
    private void googleAuthentication(String email) {
        // The client from an earlier call is disconnected before the shared static reference is
        // overwritten by the new one.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .setAccountName(email)
                .build();
        mGoogleApiClient.connect();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result drops the client, so the next
        // googleAuthentication builds a new one.
        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == RESULT_OK) {
            // Retries the same client once the user has resolved the problem; if sendEmail is
            // still set, onConnected then sends the address.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        } else {
            mGoogleApiClient = null;
        }
    }
    @Override
    protected void onPause() {
        // Closes the authentication dialog when the screen pauses; the server request keeps
        // running, and its onPostExecute dismisses the dialog only if it is showing.
        super.onPause();
        if (progressAuthDialog != null) {
            if (progressAuthDialog.isShowing())
                progressAuthDialog.dismiss();
        }
    }
    /**
     * Sends the chosen address together with the device IMEI, the client code and the user's
     * number to the SaveBackupRestoreEmail service, then stores the address locally if the reply
     * reports success.
     */
    class SaveBackupRestoreEmail extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if building the request or the call throws; onPostExecute treats an
            // empty reply as a failure.
            String response = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("Email", params[0]);
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("ClientCode", "LETCHAT");
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                response = MethodHelper.getServiceResponse_ClientMsgs(obj, "SaveBackupRestoreEmail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressAuthDialog != null) {
                if (progressAuthDialog.isShowing())
                    progressAuthDialog.dismiss();
            }
            // Example: with no account stored, the user taps Weekly and then picks an account; a
            // reply with Status "Success" stores the address, stores "Weekly" and clears
            // backupTimeInterval. Any other reply leaves both unchanged and keeps the pending
            // interval.
            boolean emailSaved = false;
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsa = new JSONObject(result);
                    if (jsa.has("Status")) {
                       String status = jsa.getString("Status");
                       if (status.equalsIgnoreCase("Success")){
                           Util.savebackupmailid("backupmailid",tv_gdrive_mail.getText().toString(),mContext);
                           emailSaved = true;
                           if (!TextUtils.isEmpty(backupTimeInterval)) {
                               Util.saveGoogleSyncstatus("googlesyncstatus",backupTimeInterval,mContext);
                               backupTimeInterval="";
                           }
                       }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On failure the label goes back to the stored address, or to "No account selected" if
            // none is stored, undoing the provisional text set in the adapter.
            if (!emailSaved) {
                String savedEmail = Util.getbackupmailid(mContext);
                tv_gdrive_mail.setText(TextUtils.isEmpty(savedEmail) ? "No account selected" : savedEmail);
            }
        }
    }
    // Schedules the backup alarm for 1 AM, moving to the next day if that time has passed.
    private  void setAlarm() {
        try {
            int SDK_INT = Build.VERSION.SDK_INT;
            Calendar todayCal = Calendar.getInstance();
            Calendar calendar = (Calendar) todayCal.clone();
            // Example: at 00:30 the target is 01:00 the same day; at exactly 01:00 or at 14:00,
            // compareTo is not positive and the target moves to 01:00 the next day.
            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.compareTo(todayCal) <= 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Intent alarmIntent = new Intent(mContext, BackupReceiver.class);
            PendingIntent oldpendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    0, alarmIntent, 0);
            AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(oldpendingIntent);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(mContext, BackupReceiver.class);
            intent.setAction("com.galsano.letchat.restore");
            // Request code 0 with flags 0 gives the same PendingIntent on each call for the same
            // intent, so registering it again replaces the alarm set by an earlier backup instead
            // of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            // Below KitKat, set is already exact; from KitKat, setExact is needed for exact
            // timing; from Marshmallow, setExactAndAllowWhileIdle lets the alarm fire while the
            // device is in Doze.
            if (SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION_CODES.KITKAT <= SDK_INT && SDK_INT < Build.VERSION_CODES.M) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/**
 * Single ResultReceiver whose handler is on the main looper, so onReceiveResult runs on the UI
 * thread and can touch the static views directly.
 */
public static class BackupProgressReceiver extends ResultReceiver  {
    private static BackupProgressReceiver backupprogressReceiver;
    /**
     * Synchronized lazy creation keeps one instance for the process, even if it is first requested
     * from a background thread.
     */
    public static  synchronized BackupProgressReceiver getInstance(){
        if(backupprogressReceiver == null){
            backupprogressReceiver = new BackupProgressReceiver(new Handler(Looper.getMainLooper()));
        }
        return backupprogressReceiver;
    }
    private BackupProgressReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Only result code 1711 is handled; other codes are ignored. A missing PROGRESS key reads
        // as 0, since that is Bundle.getInt's default.
        if(resultCode == 1711){
            int progress = resultData.getInt(UIBroadcastKey.PROGRESS.toString());
            progressBar.setProgress(progress);
            backup_percent.setText("Backing up chats (" +progress + "%)");
            // At 100 the backup is finished now, so the local time is shown with the time-only
            // format; the flag is cleared and the backup button returns.
            if(progress == 100)
            {
                isDataBackup = false;
                String dateTime = System.currentTimeMillis()+"";
                Date date=new Date(Long.parseLong(dateTime));
                String formatted=todayformatter.format(date);
                tv_localdb.setText("Local :" + formatted);
                progressBar.setVisibility(View.GONE);
                backup_percent.setVisibility(View.GONE);
                bt_backup_btn.setVisibility(View.VISIBLE);
                // The new size is the sum of three static sizes kept by UandMeDbHelper; the label
                // is shown again only when the sum is positive, otherwise it keeps its earlier
                // text and visibility.
                long totalmediasize = UandMeDbHelper.totalSize + UandMeDbHelper.textSize+UandMeDbHelper.videoSize;
                if(totalmediasize >0) {
                    mediasize.setText("Size:" + MethodHelper.convertSize(totalmediasize));
                    mediasize.setVisibility(View.VISIBLE);
                }
                if(UandMeDbHelper.videoSize >0) {
                    tv_videosize.setText(MethodHelper.convertSize(UandMeDbHelper.videoSize)+" backed up");
                }else {
                    tv_videosize.setText("0 bytes backed up");
                }
                // Asks the user to connect only when there is no network, and only while the
                // activity stored in context is not finishing, since a dialog needs a live window.
                if(!Util.isNetworkAvailable(context) && !((ChatBackupActivity) context).isFinishing()){
                        showConnectWifi();
                    }
                }
            }

        }
    }
   /**
    * Tells the user which connection the stored preference needs. Example: a stored value of
    * "Wi-fi" gives "Connect your phone to Wi-fi to back up to Google Drive."; the cancel button is
    * hidden and OK only closes the dialog.
    */
   private static void showConnectWifi(){
                final Dialog dialog=new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.restore_dialog);
                dialog.show();

        String networktype = Util.getewifistatus(context);
        TextView user_name=(TextView) dialog.findViewById(R.id.user_name);
        user_name.setTypeface(mRegular);
        user_name.setText("Connect your phone to " + networktype +" to back up to Google Drive.");
        TextView cancel_forward=(TextView) dialog.findViewById(R.id.cancel_forward);
        cancel_forward.setVisibility(View.GONE);
        TextView ok_forward=(TextView) dialog.findViewById(R.id.ok_forward);
        ok_forward.setTypeface(mRegular,Typeface.BOLD);
        ok_forward.setText(Util.getStringResourceByName(context, R.string.ok));
                ok_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }
}

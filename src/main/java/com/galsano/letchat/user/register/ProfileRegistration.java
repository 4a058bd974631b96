/*
 * Collects the user's profile (name, gender, date of birth, optional account, phone and company
 * email fields) on an account-authenticator screen, pre-filling it from device accounts and,
 * unless restore was skipped, from the backup database. Tapping finish validates the form and then
 * chains background tasks: AddAccountTask shows the progress dialog and adds the app's account,
 * then ProfileRegistrationAsyncTask uploads the chosen picture and posts the registration JSON.
 * Its onPostExecute stores the answers, starts services, schedules the BackupReceiver alarm and
 * opens the main tab screen. The picture is chosen in a separate dialog activity. The date is
 * saved to the "DOB" preferences before that activity opens and is restored in stateChanged, which
 * CustomModel calls on this registered listener. Form values pass through fields:
 * registrationServiceReq fills them and onPostExecute saves them, so that order must hold.
 */
package com.galsano.letchat.user.register;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.broadcastreceivers.BackupReceiver;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.ProfilePicDialogActivity;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.CustomModel;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.RestoreMediaService;
import com.galsano.letchat.syncontacts.NewMobileContactService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.LogLevel;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.SharedProvider;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AccountAuthenticatorActivity so that the account added in AddAccountTask can be reported
 * back through setAccountAuthenticatorResult. It takes constants such as dateformat_ddmmyyyy from
 * the Constants and SharedKeys interfaces and receives picture updates as CustomModel's state
 * listener.
 */
public class ProfileRegistration extends AccountAuthenticatorActivity
        implements Constants,
        CustomModel.OnCustomStateListener, SharedKeys {
    /**
     * Request code passed with the storage read permission request in requestGallery.
     */
    private static final int REQUEST_STORAGE = 3;
    static final int RQS_1 = 1;
    private TransparentProgressDialog progressDialog;
    private ImageView profile_image, finish_button;
    private Context mContext;
    private Typeface mRegular;
    private EditText name_edittext, name_facebook, name_gmail, name_twitter, ed_cmpy_email,
            house_no, office_no;
    private TextView tv_profile_registration_dob, tv_contact_details, tv_profile_header,
            tv_communication_details;
    private RadioButton gender_male, gender_female;
    /**
     * Set by userProfileValidation from the form on each finish tap. They are later sent in the
     * request and saved to preferences, so they always reflect the last validated attempt.
     */
    private String usernameStr, dobStr;
    /**
     * Comes from the backup gender in onCreate or from the checked radio button in
     * userProfileValidation. It stays null when neither is set, and validation then stops at the
     * gender check.
     */
    private String genderStr;
    private String companyEmailStr;
    /**
     * These start empty and registrationServiceReq overwrites each one only when its field is
     * non-empty. A field cleared after an earlier attempt therefore keeps its last non-empty value
     * here.
     */
    private String fbEmailStr = "";
    private String twitterEmailStr = "";
    private String houseNoStr = "";
    private String officeNoStr = "";
    /**
     * Filled from the email field in registrationServiceReq. A null value is first turned into an
     * empty string, so neither the Email key nor the saved "myemail" preference receives null.
     */
    private String eMailId;
    private AppAlertDialog appAlert;
    /**
     * Seed for the date picker. onCreate sets these to 1990, month 0 and day 1, and onDateSet
     * overwrites them on every pick, including picks that are then rejected.
     */
    private int year, month, day;
    private final int DATE_DIALOG_ID = 0;
    /**
     * Last accepted birthdate text, produced by formatting the parsed pick so that updateDisplay
     * can parse it back with the same format.
     */
    private String dateString = "";
    /**
     * Holds the server's CmpEmailUpdated answer. Because it is a field, a reply without that key
     * leaves the value from an earlier attempt, which is false the first time.
     */
    private boolean companyEmailStatus;
    private SharedPreferences sharedpref;

    public static String pic_path;
    /**
     * Read from the launch intent's clearlocaldb extra. While it is false, the default, a
     * successful registration calls MethodHelper.clearLocalDB.
     */
    private boolean isClearDb = false;

    private LinearLayout coworker_layout;
    private Button gmail_remove, fb_remove, twitter_remove;
    /**
     * Path of the picture to upload. It is first read from MethodHelper, replaced by stateChanged,
     * and finally set to the compressed copy's path once that copy exists.
     */
    private String masterProfilePicPath;

    /**
     * Set from the CoworkerVerified reply key and read in
     * ProfileRegistrationAsyncTask.onPostExecute to choose the coworker visibility value.
     */
    private boolean isCoworkerVerified = false;
    /**
     * Preferences file "DOB" that carries the date text across the picture dialog activity: the
     * click handler writes it and stateChanged reads it back.
     */
    private SharedPreferences spref;
    private FrameLayout profilepicLayout;
    /**
     * Preferences file "PIC", whose FILEPATH entry onResume loads as the profile image. It is
     * assigned inside onCreate's restore try block.
     */
    private SharedPreferences pic_spref;
    private SharedPreferences.Editor edit;
    /**
     * Profile values read from the backup database. pic also serves after registration as the
     * fallback picture key when no uploaded key was saved.
     */
    private String name = "";
    private String pic = "";
    private String dob = "";
    /**
     * A value of -1 means no stored gender. The values 0 and 1 map to Male and Female, both when
     * reading the backup and when the chosen gender is written to the database.
     */
    private int gender = -1;
    /**
     * Backup sizes read in onCreate and sent as decimal strings to updateProfileDetails. They stay
     * 0 when no restore data was loaded.
     */
    long mediaSize;
    long videoSize;
    long textSize;
    /**
     * Assigned in ProfileRegistrationAsyncTask.onPostExecute before Notifyuser is started.
     * Notifyuser writes through it in the background, so the assignment must come first.
     */
    SharedPreferences spef;
    SharedPreferences loadOnce;
    /**
     * Picture path stored with the backup. registrationServiceReq sends it as ProfilePic when
     * uploadPicToServer returns no file name.
     */
    private String picpath = "";

    /**
     * One listener shared by the finish button, the profile image, the camera icon and the date
     * field, chosen by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.finish_button:
                    // A filled-in email field must match isemailValidation before the rest of the
                    // form is checked. An empty field is allowed and skips the check.
                    if (!TextUtils.isEmpty(name_gmail.getText().toString())) {
                        if (!isemailValidation(name_gmail.getText().toString())) {
                            Toast.makeText(mContext, "Enter Valid EmailID",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Registration starts only when the profile passes and a network is available.
                    // AddAccountTask then starts ProfileRegistrationAsyncTask from its
                    // onPostExecute.
                    if (userProfileValidation()) {
                        if (Util.isNetworkAvailable(mContext))
                            new AddAccountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            appAlert.show(Util.getStringResourceByName(
                                    mContext, R.string.nointernet));
                    }
                    break;
                case R.id.img_profile_pic:
                case R.id.img_camera:
                    // The current date text is saved to the "DOB" preferences before the picture
                    // dialog opens. stateChanged restores it from there when the picture comes
                    // back.
                    String date = tv_profile_registration_dob.getText().toString();
                    edit = spref.edit();
                    edit.putString("DOB", date);
                    edit.apply();

                    Util.ENABLE_PATTERN=true;
                    startActivity(new Intent(ProfileRegistration.this, ProfilePicDialogActivity.class));
                    break;
                case R.id.tv_profile_dob:
                    // Show the DatePickerDialog when the birthdate button is clicked.
                    alertShown = false;
                    // showDialog builds the picker once through onCreateDialog and reuses the same
                    // dialog on later taps, keeping the date last chosen in it.
                    showDialog(DATE_DIALOG_ID);
                    break;
                default:
                    break;
            }
        }
    };

    // the callback received when the user "sets" the date in the dialog
    boolean alertShown = false;
    /**
     * Turns a picked day into the birthdate text. The picker's month is zero-based, so 1 is added:
     * the default 1990, 0, 1 becomes "1/1/1990" before parsing. When DateUtil.getDiffYears to now
     * is under 13, the agelimit alert is shown and the field is left unchanged. Otherwise the date
     * is reformatted into dateString, and updateDisplay separately rejects dates after now. A
     * parse failure is only logged.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            try {
                Date dob = dateformat_ddmmyyyy.parse(day + "/" + (month + 1) + "/" + year);
                if (DateUtil.getDiffYears(dob, new Date()) < 13) {
                    if (!alertShown) {
                        alertShown = true;
                        appAlert.show(Util.getStringResourceByName(
                                mContext, R.string.agelimit));
                    }
                } else {
                    dateString = dateformat_ddmmyyyy.format(dob);
                    updateDisplay();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Picks the layout by API level and hides the picture frame on the newer one. It binds the
     * views with the bold typeface, registers for picture updates and pre-fills the account
     * fields. Unless restore was skipped, it also loads the name, gender, date, picture and backup
     * sizes from the backup database, and ends by asking for storage permission.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setContentView(R.layout.activity_profile_reg);
        } else {
            setContentView(R.layout.profile_registration_new);
        }
        mContext = this;
        mRegular = Util.getBold(mContext);
        MethodHelper.saveMyWallClick(this, true);
        Bundle extras = getIntent().getExtras();
        // The flag is read only when the extra is present, so a missing extra keeps isClearDb
        // false.
        if (extras != null && extras.containsKey("clearlocaldb")) {
            isClearDb = extras.getBoolean("clearlocaldb");
        }

        // After this call, stateChanged runs on this activity whenever CustomModel notifies its
        // listener.
        CustomModel.getInstance().setListener(this);
        profilepicLayout = (FrameLayout) findViewById(R.id.profilepic_layout);
        appAlert = new AppAlertDialog(this);
        sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
        // ----------------Profile Registration-------------------------
        profile_image = (ImageView) findViewById(R.id.img_profile_pic);

        findViewById(R.id.img_camera).setOnClickListener(clickListener);
        name_edittext = (EditText) findViewById(R.id.name_edittext);
        name_edittext.setTypeface(mRegular);
        gender_male = (RadioButton) findViewById(R.id.rb_chk_male);
        gender_male.setTypeface(mRegular);
        gender_female = (RadioButton) findViewById(R.id.rb_chk_female);
        gender_female.setTypeface(mRegular);
        tv_profile_registration_dob = (TextView) findViewById(R.id.tv_profile_dob);
        tv_profile_registration_dob.setTypeface(mRegular);
        finish_button = (ImageView) findViewById(R.id.finish_button);
        name_facebook = (EditText) findViewById(R.id.facebook);
        name_facebook.setTypeface(mRegular);
        name_gmail = (EditText) findViewById(R.id.gmail);
        name_gmail.setTypeface(mRegular);
        name_twitter = (EditText) findViewById(R.id.twitter);
        name_twitter.setTypeface(mRegular);
        tv_contact_details = (TextView) findViewById(R.id.tv_contact_details);
        tv_contact_details.setTypeface(mRegular);
        name_facebook = (EditText) findViewById(R.id.facebook);
        house_no = (EditText) findViewById(R.id.house_no);
        house_no.setTypeface(mRegular);
        office_no = (EditText) findViewById(R.id.office_no);
        office_no.setTypeface(mRegular);
        ed_cmpy_email = (EditText) findViewById(R.id.cmpny_email);
        ed_cmpy_email.setTypeface(mRegular);
        gmail_remove = (Button) findViewById(R.id.gmail_remove);
        gmail_remove.setTypeface(mRegular);
        gmail_remove.setVisibility(View.GONE);
        fb_remove = (Button) findViewById(R.id.fb_remove);
        fb_remove.setTypeface(mRegular);
        fb_remove.setVisibility(View.GONE);
        tv_profile_header = (TextView) findViewById(R.id.tv_profile_header);
        tv_profile_header.setTypeface(mRegular);
        tv_communication_details = (TextView) findViewById(R.id.tv_communication_details);
        tv_communication_details.setTypeface(mRegular);
        twitter_remove = (Button) findViewById(R.id.twitter_remove);
        twitter_remove.setTypeface(mRegular);
        twitter_remove.setVisibility(View.GONE);

        spref = getSharedPreferences("DOB", MODE_PRIVATE);
        coworker_layout = (LinearLayout) findViewById(R.id.coworker_layout);
        if (MethodHelper.getCoworkerVisibility(mContext).equalsIgnoreCase("true")) {
            coworker_layout.setVisibility(View.GONE);
        } else {
            coworker_layout.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            profilepicLayout.setVisibility(View.GONE);
        }
        // Each remove button clears its own field and hides itself. The buttons start hidden and
        // are shown only when a field has text after getAccounts or on a later onResume.
        fb_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_facebook.setText("");
                fb_remove.setVisibility(View.GONE);
            }
        });
        gmail_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_gmail.setText("");
                gmail_remove.setVisibility(View.GONE);
            }
        });
        twitter_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_twitter.setText("");
                twitter_remove.setVisibility(View.GONE);
            }
        });

        year = 1990;
        month = 0;
        day = 1;
        masterProfilePicPath = MethodHelper.getMasterProfilePicPath(mContext);

        profile_image.setOnClickListener(clickListener);
        finish_button.setOnClickListener(clickListener);
        tv_profile_registration_dob.setOnClickListener(clickListener);

        // Accounts are read before the visibility checks below, so a pre-filled field shows its
        // remove button straight away.
        getAccounts();
        if (name_facebook.getText().toString().trim().length() > 0) {
            fb_remove.setVisibility(View.VISIBLE);
        } else {
            fb_remove.setVisibility(View.GONE);
        }

        if (name_gmail.getText().toString().trim().length() > 0) {
            gmail_remove.setVisibility(View.VISIBLE);
        } else {
            gmail_remove.setVisibility(View.GONE);
        }
        if (name_twitter.getText().toString().trim().length() > 0) {
            twitter_remove.setVisibility(View.VISIBLE);
        } else {
            twitter_remove.setVisibility(View.GONE);
        }

        MethodHelper.isWelcome(mContext);

        // Any exception in this block is logged and the form stays partly or wholly unfilled.
        // pic_spref is assigned here as well, and onResume reads it.
        try {
            backupRestoreDBhelper = UandMeApplication.getBKDBInstance(mContext);
            pic_spref = getSharedPreferences("PIC", MODE_PRIVATE);

            // Backup values are applied only while restore has not been skipped and the backup
            // helper is available.
            if (!MethodHelper.isRestoreSkipped()) {
                if (backupRestoreDBhelper != null) {
                    name = backupRestoreDBhelper.getMasterName();
                    pic = backupRestoreDBhelper.getMasterProfilePic();
                    dob = backupRestoreDBhelper.getMasterDob();
                    gender = backupRestoreDBhelper.getMasterGender();
                    picpath = backupRestoreDBhelper.getMasterPicPath();

                    // The stored picture is decoded and cropped to a circle. If either step
                    // returns null, the layout's default image stays.
                    if (pic != null && !TextUtils.isEmpty(pic)) {
                        Bitmap bmp = Util.getBitmapFile(pic, mContext);
                        if (bmp != null) {
                            bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
                            if (bmp != null) {
                                profile_image.setImageBitmap(bmp);
                            }
                        }
                    }

                    // Any gender other than 0 or 1, including -1, leaves both radio buttons
                    // unchecked and genderStr unset.
                    if (gender == 0) {
                        gender_male.setChecked(true);
                        genderStr = "Male";
                    } else if (gender == 1) {
                        gender_female.setChecked(true);
                        genderStr = "Female";
                    }

                    if (name != null && !TextUtils.isEmpty(name)) {
                        name_edittext.setText(name);
                    }
                    if (dob != null && !TextUtils.isEmpty(dob))
                        tv_profile_registration_dob.setText(dob);
                    // The backup times and sizes are kept in fields for updateProfileDetails after
                    // a successful registration. Null times are replaced by empty strings just
                    // below.
                    backupDate = backupRestoreDBhelper.getBackUpTime();
                    drivebackupDate = backupRestoreDBhelper.getdriveBackUpTime();
                    mediaSize = backupRestoreDBhelper.getmediaSize();
                    videoSize = backupRestoreDBhelper.getvideomediaSize();

                    if (drivebackupDate == null) {
                        drivebackupDate = "";
                    }
                    if (backupDate == null) {
                        backupDate = "";
                    }

                    textSize = backupRestoreDBhelper.getTextMediaSize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MethodHelper.saveContactAppVersion(ProfileRegistration.this, true);
        // requestGallery asks only when the permission is currently denied, and it is the last
        // step of onCreate.
        requestGallery();
    }

    /**
     * Each time the screen returns, it loads the picture saved under FILEPATH in the "PIC"
     * preferences with Glide. It then sets the three remove buttons to match the current field
     * text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String file = pic_spref.getString("FILEPATH", "");
        if (file != null && !file.equals("")) {
            Glide.with(getApplicationContext())
                    .load(new File(file)).asBitmap()
                    .listener(new RequestListener<File, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            try {
                                // Centre-crops to a square with the shorter side and paints it
                                // through a clamped shader as a circle. For a 400x300 bitmap the
                                // side is 300, dstX is 50, dstY is 0 and the radius is 150, so the
                                // circle covers the middle 300x300 area.
                                int squareBitmapWidth = Math.min(resource.getWidth(), resource.getHeight());

                                int dstX = (resource.getWidth() - squareBitmapWidth) / 2;
                                int dstY = (resource.getHeight() - squareBitmapWidth) / 2;

                                Bitmap squaredBitmap = Bitmap.createBitmap(resource, dstX, dstY, squareBitmapWidth, squareBitmapWidth);

                                Bitmap output = Bitmap.createBitmap(squareBitmapWidth,
                                        squareBitmapWidth, resource.getConfig());
                                Canvas canvas = new Canvas(output);

                                Paint paint = new Paint();
                                BitmapShader shader = new BitmapShader(squaredBitmap,
                                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                                paint.setShader(shader);
                                paint.setAntiAlias(true);

                                float r = squareBitmapWidth / 2f;
                                canvas.drawCircle(r, r, r, paint);
                                if (output != null) {
                                    profile_image.setImageBitmap(output);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // If cropping throws, the uncropped bitmap is shown instead, and
                                // returning true still keeps Glide from setting it again.
                                profile_image.setImageBitmap(resource);
                            }
                            return true;
                        }
                    })
                    .into(profile_image);
        }

        MethodHelper.displayLogmsg("onResume============================", "firstime");
        if (name_facebook.getText().toString().trim().length() > 0) {
            fb_remove.setVisibility(View.VISIBLE);
        } else {
            fb_remove.setVisibility(View.GONE);
        }

        if (name_gmail.getText().toString().trim().length() > 0) {
            gmail_remove.setVisibility(View.VISIBLE);
        } else {
            gmail_remove.setVisibility(View.GONE);
        }

        if (name_twitter.getText().toString().trim().length() > 0) {
            twitter_remove.setVisibility(View.VISIBLE);
        } else {
            twitter_remove.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the name, date text and gender into fields, then checks them in order: name, gender,
     * date, and then the company email only when one was entered. The email must match the pattern
     * and must not be one of three excluded domains. The first failure shows its alert and returns
     * false, but the fields are still updated.
     */
    private boolean userProfileValidation() {
        usernameStr = name_edittext.getText().toString().trim();
        boolean userprofileValue;

        dobStr = tv_profile_registration_dob.getText().toString();

        // If neither radio button is checked, genderStr keeps its earlier value, such as the
        // gender restored from backup in onCreate.
        if (gender_male.isChecked()) {
            genderStr = "Male";
        } else if (gender_female.isChecked()) {
            genderStr = "Female";
        }
        if (usernameStr == null || usernameStr.equals("")) {
            appAlert.show(Util.getStringResourceByName(this,
                    R.string.entername));
            userprofileValue = false;
        } else if (genderStr == null || genderStr.equals("")) {
            appAlert.show(Util.getStringResourceByName(this,
                    R.string.entergender));
            userprofileValue = false;
        } else if (dobStr == null || dobStr.equals("")) {
            appAlert.show(Util.getStringResourceByName(this,
                    R.string.provide_dateofbirth_profile));
            userprofileValue = false;
        } else if (ed_cmpy_email.getText().toString().length() > 0) {
            if (emailValidation()) {
                if (emailDominValidation()) {
                    userprofileValue = true;
                } else {
                    userprofileValue = false;
                    appAlert.show(Util.getStringResourceByName(this,
                            R.string.domain_validation));
                }
            } else {
                userprofileValue = false;
                appAlert.show(Util.getStringResourceByName(this,
                        R.string.email_validation));
            }
        } else {
            userprofileValue = true;
        }

        return userprofileValue;

    }

    /**
     * Only DATE_DIALOG_ID yields a dialog; any other id returns null. The picker opens on year,
     * month and day as they are when the dialog is first built.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, datePickerListener, year,
                        month, day);
                break;

        }
        return dialog;
    }

    // updates the date in the TextView
    private void updateDisplay() {
        // Parses dateString back and compares it with the current moment. A later date raises the
        // validdob alert and the field keeps its old text; otherwise the field shows dateString.
        Util.logMsg(LogLevel.VERBOSE, "regdebug", "updateDisplay");
        Date date = null;
        try {
            date = dateformat_ddmmyyyy.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date cal = Calendar.getInstance().getTime();

        if (date.after(cal)) {
            appAlert.show(Util.getStringResourceByName(this,
                    R.string.validdob));

        } else {
            tv_profile_registration_dob.setText(dateString);
        }
    }

    /**
     * The local part is one or more runs of letters, digits, underscore or hyphen joined by single
     * dots, followed by @. The domain is labels of letters and digits joined by dots, ending in a
     * label of at least two letters. An address whose last label has one letter or a digit fails,
     * as does any address with a second @.
     */
    private boolean isemailValidation(String Email) {
        return Email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }

    /**
     * Dismisses a progress dialog that is still showing, so its window does not outlive the
     * activity, and drops the view references together with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            profile_image = null;
            finish_button = null;
            gender_female = null;
            gender_male = null;
            name_edittext = null;
            name_facebook = null;
            name_gmail = null;
            name_twitter = null;
            ed_cmpy_email = null;
            house_no = null;
            office_no = null;
            tv_profile_registration_dob = null;
            gmail_remove = null;
            fb_remove = null;
            twitter_remove = null;
            coworker_layout = null;
            profilepicLayout = null;
        }
    }

    /**
     * Takes the new bitmap and path from CustomModel. When both are non-null, it shows the
     * circle-cropped bitmap and sends a local "pic" broadcast. masterProfilePicPath is overwritten
     * even with null, and uploadPicToServer then skips the upload. Last, it restores the date text
     * saved before the picture dialog opened.
     */
    @Override
    public void stateChanged() {
        Bitmap bmp = CustomModel.getInstance().getState();
        masterProfilePicPath = CustomModel.getInstance().getPath();
        if (bmp != null && masterProfilePicPath != null) {
            bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
            if (bmp != null)
                profile_image.setImageBitmap(bmp);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pic"));

        }
        String dateofbirth = spref.getString("DOB", "");
        if (dateofbirth != null && dateofbirth.trim().length() > 0) {
            tv_profile_registration_dob.setText(dateofbirth);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result sets Util.ENABLE_PATTERN, whatever its request code.
        Util.ENABLE_PATTERN=true;

        // Request code 523 starts the MQTT service and replaces the whole task with the main tab
        // screen, so back navigation cannot return here.
        if (requestCode == 523) {
            MqttServiceDelegate.startService(mContext);
            Intent i = new Intent(getApplicationContext(), AppmainTabpager.class);
            i.putExtra("ads", "ads");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    /**
     * Same pattern as isemailValidation, applied to the trimmed company email field.
     */
    private boolean emailValidation() {

        return ed_cmpy_email.getText().toString().trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    }

    /**
     * Rejects the company email when it has no @ or when its domain equals one of three listed
     * domains, ignoring case. It runs only after emailValidation, whose pattern allows exactly one
     * @, so the split yields two parts and index 1 is the whole domain.
     */
    private boolean emailDominValidation() {
        boolean valid = true;
        String cmpyEmail = ed_cmpy_email.getText().toString().trim();
        if (cmpyEmail.contains("@")) {
            String[] mail = cmpyEmail.split("@");
            String domain = mail[1];
            if (domain.equalsIgnoreCase("gmail.com") ||
                    domain.equalsIgnoreCase("yahoo.com") ||
                    domain.equalsIgnoreCase("rediff.com")) {
                valid = false;
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Fills the three account fields from device accounts whose type string matches exactly. With
     * several accounts of one type, the last one in the array wins because each match overwrites
     * the field. Nothing is filled without GET_ACCOUNTS, and any exception is only logged.
     */
    public void getAccounts() {
        try {
            AccountManager accountManager = AccountManager.get(this);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                Account[] accounts = accountManager.getAccounts();
                for (Account account : accounts) {
                    if (account.type.equals("com.facebook.auth.login"))
                        name_facebook.setText(account.name);
                    else if (account.type.equals("com.google"))
                        name_gmail.setText(account.name);
                    else if (account.type.equals("com.twitter.android.auth.login"))
                        name_twitter.setText(account.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

    }

    /**
     * Called on a background thread by ProfileRegistrationAsyncTask. It copies the optional fields
     * into their string fields, builds the RegisterUser JSON and posts it. On Status "Success" it
     * stores the answers in the database and several preference files, clears the local database
     * unless told not to, records the version and returns true. Any other reply returns false. The
     * reply "Unable to register account" also clears shared preferences.
     */
    public boolean registrationServiceReq(String filename) {
        String ip = MethodHelper.getDeviceIPAddress(true);
        // If package info cannot be read, info stays null. Reading its version below then throws
        // inside the try, result stays empty, and false is returned.
        PackageInfo info = null;
        try {
            PackageManager manager = getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (eMailId == null) {
            eMailId = "";
        }
        if (name_facebook.getText().toString() != null
                && !name_facebook.getText().toString().equals("")) {
            fbEmailStr = name_facebook.getText().toString();
        }
        if (name_twitter.getText().toString() != null
                && !name_twitter.getText().toString().equals("")) {
            twitterEmailStr = name_twitter.getText().toString();
        }
        if (name_gmail.getText().toString() != null
                && !name_gmail.getText().toString().equals("")) {
            eMailId = name_gmail.getText().toString();
        }
        if (house_no.getText().toString() != null
                && !house_no.getText().toString().equals("")) {
            houseNoStr = house_no.getText().toString();
        }
        if (office_no.getText().toString() != null
                && !office_no.getText().toString().equals("")) {
            officeNoStr = office_no.getText().toString();
        }
        if (ed_cmpy_email.getText().toString() != null
                && !ed_cmpy_email.getText().toString().equals("")) {
            companyEmailStr = ed_cmpy_email.getText().toString();
        }

        String imei = MethodHelper.getIMEI(this);
        String number = MethodHelper.getMasterContact(this);
        String countryCode = MethodHelper.getMasterCountryCode(mContext);
        String result = "";
        boolean registrationSt = false;
        // When no file was uploaded, the picture path from the backup is sent instead. If both are
        // empty, ProfilePic gets an empty string.
        if (TextUtils.isEmpty(filename) && !TextUtils.isEmpty(picpath)) {
            filename = picpath;
        }
        try {
            // Keys this form does not collect are sent as empty strings, and the status text is
            // fixed. DeviceId and SimNo both carry the SIM number from MethodHelper.getSIMNO.
            JSONObject obj = new JSONObject();
            obj.put("AppVersion", "" + info.versionName);
            obj.put("ClientCode", "LETCHAT");
            obj.put("CompanyDetails", "");
            obj.put("CompanyEmail", companyEmailStr);
            obj.put("CountryCode", countryCode);
            obj.put("CountryShortName",
                    MethodHelper.getCountryShortName(mContext));
            obj.put("DOB", dobStr);
            obj.put("DeviceId", MethodHelper.getSIMNO(this));
            obj.put("DeviceIp", ip);
            obj.put("DeviceName", Build.BRAND + " " + Build.MODEL);
            obj.put("Email", eMailId);
            obj.put("FBEmail", fbEmailStr);
            obj.put("Flag", "");
            obj.put("Gender", genderStr);
            obj.put("Hobbies", "");
            obj.put("HousePhNo", houseNoStr);
            obj.put("ImeiNo", imei);
            obj.put("MobileNo", number);
            obj.put("OfficePhNo", officeNoStr);
            obj.put("Place", "");
            obj.put("Platform", "ANDROID");
            obj.put("ProfilePic", filename);
            obj.put("RelationShip", "");
            obj.put("School", "");
            obj.put("SimNo", MethodHelper.getSIMNO(this));
            obj.put("Status", "Hey! I am available to chat with you");
            obj.put("StatusPath", "");
            obj.put("TwitterEmail", twitterEmailStr);
            obj.put("UserName", usernameStr);
            obj.put("fsAuthToken", "");
            result = MethodHelper.getServiceResponseProfileReg(obj,
                    "RegisterUser");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty reply skips parsing and returns false.
        if (result != null && !TextUtils.isEmpty(result)) {
            try {

                JSONObject jsa = new JSONObject(result);
                if (jsa != null && jsa.length() > 0) {
                    String message = jsa.getString("Status");
                    String crm = "";
                    if (message != null) {
                        if (message.equalsIgnoreCase("Success")) {

                            UandMeDbHelper dbHelper = UandMeApplication
                                    .getDBInstance(getApplicationContext());
                            // Profile details are written only when the reply includes
                            // clientIdentifier. The picture key prefers the path saved by
                            // uploadPicToServer and falls back to the backup picture. genderStr is
                            // mapped back to 0 or 1, and any other value leaves gender as it was.
                            if (jsa.has("clientIdentifier")) {
                                String clientIdentifier = jsa.getString("clientIdentifier");
                                String profilePic = Util.getValueFromSharedPreferences("profile_pic_key", UandMeApplication.mInstance);
                                if (pic != null && !TextUtils.isEmpty(pic)) {
                                    if (TextUtils.isEmpty(profilePic)) {
                                        profilePic = pic;
                                    }
                                }
                                if (genderStr != null && genderStr.equalsIgnoreCase("Male")) {
                                    gender = 0;
                                } else if (genderStr != null && genderStr.equalsIgnoreCase("Female")) {
                                    gender = 1;
                                }

                                dbHelper.updateProfileDetails(number, clientIdentifier, profilePic, usernameStr, backupDate, drivebackupDate, mediaSize + "", videoSize + "", textSize + "", dobStr, gender, filename);
                            }
                            // The points total is stored as text in the "points" preferences file,
                            // replacing any earlier value.
                            if (jsa.has("TTLPOINTS")) {
                                String TTLPOINTS = jsa.getString("TTLPOINTS");
                                SharedPreferences sharedPreferences = mContext.getSharedPreferences("points", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("TTLPOINTS", TTLPOINTS);
                                editor.apply();
                            }
                            if (jsa.has("AuthToken")) {
                                String AuthToken = jsa.getString("AuthToken");
                                Util.saveauth("auth", AuthToken, mContext);
                            }
                            // IsCRM is compared exactly and ClientChannels ignoring case, but both
                            // write the same "iscrm" flag. ClientChannels is handled second, so
                            // its value wins when both are present, and strings other than true or
                            // false leave the flag unchanged.
                            if (jsa.has("IsCRM")) {
                                crm = jsa.getString("IsCRM");
                                if (crm.equals("true")) {
                                    Util.saveCRMstatus("iscrm", true, mContext);
                                } else if (crm.equals("false")) {
                                    Util.saveCRMstatus("iscrm", false, mContext);
                                }
                            }
                            if (jsa.has("ClientChannels")) {
                                crm = jsa.getString("ClientChannels");
                                if (crm.equalsIgnoreCase("true")) {
                                    Util.saveCRMstatus("iscrm", true, mContext);
                                } else if (crm.equalsIgnoreCase("false")) {
                                    Util.saveCRMstatus("iscrm", false, mContext);
                                }
                            }
                            // Only the exact strings true or false change the "gps" flag in the
                            // "Privacy" preferences. Other values leave it unchanged, although the
                            // editor is still applied.
                            if (jsa.has("IsFieldForce")) {
                                SharedPreferences sh = getSharedPreferences("Privacy", MODE_PRIVATE);
                                SharedPreferences.Editor privacyEdit = sh.edit();
                                String IsFieldForce = jsa.getString("IsFieldForce");
                                if (IsFieldForce.equals("true")) {
                                    privacyEdit.putBoolean("gps", true);
                                }
                                if (IsFieldForce.equals("false")) {
                                    privacyEdit.putBoolean("gps", false);
                                }
                                privacyEdit.apply();

                            }
                            // The key is read as a boolean, so a non-boolean value throws and the
                            // generic catch below returns false.
                            if (jsa.has("CmpEmailUpdated")) {
                                companyEmailStatus = jsa.getBoolean("CmpEmailUpdated");
                                Util.saveCompanyEmailStatus("cmp_mail_updated",
                                        companyEmailStatus, mContext);
                            }
                            // if user changed company email id means it has to be verified once again
                            if (companyEmailStatus) {
                                dbHelper.updateAllContactsCoworker(false);
                                dbHelper.updateAllContactsIsCoworkerInvite(false);
                                Util.saveCompanyEmailVerified("email_verified", false, mContext);
                            }
                            // onPostExecute reads CoworkerVerified to set coworker visibility.
                            // CoworkerEmail replaces the entered company email, which is later
                            // saved as "mycompanyemail".
                            if (jsa.has("CoworkerVerified")) {
                                isCoworkerVerified = jsa.getBoolean("CoworkerVerified");
                            }

                            if (jsa.has("CoworkerEmail")) {
                                companyEmailStr = jsa.getString("CoworkerEmail");
                            }

                            // A non-empty relative path is prefixed with UandMeApplication.server
                            // to form the stored picture URL. An empty value leaves the saved URL
                            // unchanged.
                            if (jsa.has("ProfilePic")) {
                                String profileUrl = jsa.getString("ProfilePic");
                                if (profileUrl != null && !TextUtils.isEmpty(profileUrl)) {
                                    profileUrl = UandMeApplication.server + profileUrl;
                                    Util.saveValueInPreferences("profile_pic_url", profileUrl, mContext);
                                }
                            }
                            // Any non-null value other than "on", ignoring case, turns the
                            // show-my-number flag off.
                            if (jsa.has("ShowMyNumber")) {
                                String showLastSeen = jsa.getString("ShowMyNumber");
                                if (showLastSeen != null) {
                                    SharedPreferences.Editor editor = sharedpref.edit();
                                    if (showLastSeen.equalsIgnoreCase("on")) {
                                        editor.putBoolean("showmynumber", true);
                                    } else {
                                        editor.putBoolean("showmynumber", false);
                                    }
                                    editor.apply();
                                }
                            }
                            if (jsa.has("JoinedDate")) {
                                String joinedDate = jsa.getString("JoinedDate");
                                if (joinedDate != null && !TextUtils.isEmpty(joinedDate)) {
                                    SharedPreferences.Editor editor = sharedpref.edit();
                                    editor.putString("master_joined_date", joinedDate);
                                    editor.apply();
                                }
                            }
                            // Runs only while the launching intent did not set clearlocaldb to
                            // true.
                            if (!isClearDb) {
                                //clears local DB entries
                                MethodHelper.clearLocalDB(mContext);
                            }
                            // Version name and code come from the same package info already used
                            // for the AppVersion key.
                            MethodHelper.saveversion(mContext,
                                    info.versionName);
                            MethodHelper.saveversioncode(mContext,
                                    info.versionCode);

                            // CoworkerEmail is read again into a local for updateProfile. An
                            // absent key gives an empty string here, while companyEmailStr keeps
                            // the entered value.
                            String coworkerEmail = "";
                            if (jsa.has("CoworkerEmail")) {
                                coworkerEmail = jsa.getString("CoworkerEmail");
                            }

                            if (jsa.has("UserCount")) {
                                String usercount = jsa.getString("UserCount");
                                dbHelper.updateInstallCount(usercount);
                            }
                            if (jsa.has("SalesValue")) {
                                String salesValue = jsa.getString("SalesValue");
                                dbHelper.updateArchiveCount(salesValue);
                            }

                            if (jsa.has("LetCoinValue")) {
                                String letCoinvalue = jsa.getString("LetCoinValue");
                                Util.saveLetCoinValue(letCoinvalue, mContext);
                            }

                            // Every UserAccount key is optional and defaults to false or an empty
                            // string. A partial object still updates the profile, with blanks for
                            // the missing parts.
                            if (jsa.has("UserAccount")) {
                                JSONObject userAccount = jsa.getJSONObject("UserAccount");
                                if (userAccount != null) {
                                    boolean isCoworker = false;
                                    String jobTitle = "";
                                    String department = "";
                                    String companyName = "";
                                    String companyAddress = "";
                                    String companyWebsite = "";
                                    String workPhoneNo = "";
                                    String workExtNo = "";
                                    String workFaxNo = "";
                                    String facebookId = "";
                                    String twitterId = "";
                                    String linkedinId = "";
                                    String googlePlusId = "";
                                    String skypeId = "";
                                    String secondaryEmail = "";

                                    if (userAccount.has("isCoworker")) {
                                        isCoworker = userAccount.getBoolean("isCoworker");
                                    }
                                    if (userAccount.has("JobTitle")) {
                                        jobTitle = userAccount.getString("JobTitle");
                                    }
                                    if (userAccount.has("Department")) {
                                        department = userAccount.getString("Department");
                                    }
                                    if (userAccount.has("CompanyName")) {
                                        companyName = userAccount.getString("CompanyName");
                                    }
                                    if (userAccount.has("CompanyAddress")) {
                                        companyAddress = userAccount.getString("CompanyAddress");
                                    }
                                    if (userAccount.has("CompanyWebsite")) {
                                        companyWebsite = userAccount.getString("CompanyWebsite");
                                    }
                                    if (userAccount.has("WorkPhoneNo")) {
                                        workPhoneNo = userAccount.getString("WorkPhoneNo");
                                    }
                                    if (userAccount.has("WorkExtNo")) {
                                        workExtNo = userAccount.getString("WorkExtNo");
                                    }
                                    if (userAccount.has("WorkFaxNo")) {
                                        workFaxNo = userAccount.getString("WorkFaxNo");
                                    }
                                    if (userAccount.has("FacebookId")) {
                                        facebookId = userAccount.getString("FacebookId");
                                    }
                                    if (userAccount.has("TwitterId")) {
                                        twitterId = userAccount.getString("TwitterId");
                                    }
                                    if (userAccount.has("LinkedinId")) {
                                        linkedinId = userAccount.getString("LinkedinId");
                                    }
                                    if (userAccount.has("GooglePlusId")) {
                                        googlePlusId = userAccount.getString("GooglePlusId");
                                    }
                                    if (userAccount.has("SkypeId")) {
                                        skypeId = userAccount.getString("SkypeId");
                                    }
                                    if (userAccount.has("SecondaryEmail")) {
                                        secondaryEmail = userAccount.getString("SecondaryEmail");
                                    }
                                    dbHelper.updateProfile(number, isCoworker, jobTitle, department, companyName, companyAddress,
                                            companyWebsite, workPhoneNo, workExtNo, workFaxNo, facebookId, twitterId, linkedinId, googlePlusId, skypeId, secondaryEmail, coworkerEmail, Util.getAccessToken(mContext));
                                }
                            }

                            // A JSON null reads back as the string "null" and is skipped.
                            // Otherwise the array is stored as its JSON text.
                            if (jsa.has("LetchatMenu")) {
                                String menuList = jsa.getString("LetchatMenu");
                                if (menuList != null && !menuList.equalsIgnoreCase("null")) {
                                    Util.savemenuList(jsa.getJSONArray("LetchatMenu").toString(), mContext);
                                }
                            }
                            // Clearing the restore-skipped flag and returning true here is the
                            // only path that reports success.
                            MethodHelper.setRestoreSkipped(mContext, false);
                            registrationSt = true;
                            return registrationSt;
                        } else if (message.equalsIgnoreCase("Unable to register account")) {
                            MethodHelper.clearSharedPreferences(mContext);
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException falls through to the final return of false, and other exceptions
                // return false directly.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return registrationSt;
            }
        }
        return registrationSt;
    }

    /**
     * Copies the chosen picture as a compressed file into the app's "Profile Pictures" folder,
     * deletes the source, and uploads the copy. The name is the IMEI, master contact and a
     * 17-digit ddMMyyyyHHmmssSSS timestamp joined by underscores, plus ".jpg". It returns that
     * name only on a "success" reply, ignoring case; otherwise it returns "". masterProfilePicPath
     * points to the copy once the copy exists, even if the upload then fails.
     */
    private String uploadPicToServer(String selectedPicPath) {

        if (selectedPicPath != null && !TextUtils.isEmpty(selectedPicPath)) {
            try {
                // When the stored directory path is missing, the directory is set up first, and
                // the path is read again to build the destination.
                String dirPath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext);
                if (dirPath == null || TextUtils.isEmpty(dirPath)) {
                    Util.setupUandMeDirectory(mContext);
                }
                SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
                String picName = MethodHelper.getIMEI(mContext) + "_" + MethodHelper.getMasterContact(mContext) + "_" + dateformat.format(Calendar.getInstance().getTime()) + ".jpg";
                String picPath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/" + "Profile Pictures" + "/" + picName;

                File mSrcFile = new File(selectedPicPath);
                File mDestFile = new File(picPath);
                try {
                    MethodHelper.copyCompressedImage(mContext, mSrcFile.getPath(), picPath);
                    // The source is deleted and the upload attempted only after the compressed
                    // copy is confirmed on disk.
                    if (mDestFile != null && mDestFile.exists()) {
                        masterProfilePicPath = mDestFile.getAbsolutePath();
                        if (mSrcFile != null && mSrcFile.exists()) {
                            mSrcFile.delete();
                        }
                        String responce = JSONParser.uploadImageFileToService(mDestFile, "/service.asmx/UploadProfilePic", "ProfilePic");
                        if (responce != null && responce.length() > 0 && responce.equalsIgnoreCase("success")) {
                            // The copy's path is saved under profile_pic_key in two preference
                            // stores. registrationServiceReq reads it back for the database.
                            Util.saveValueInPreferences("profile_pic_key", mDestFile.getAbsolutePath(), mContext);
                            SharedProvider.getDefaultSharedPreferences(getApplicationContext()).edit().putString("profile_pic_key", mDestFile.getAbsolutePath()).apply();
                            return mDestFile.getName();
                        }
                    }
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    /**
     * Calls NotifyUserContacts in the background with the IMEI and master contact. It then sets
     * updatesync to false in the "updte" preferences whatever the reply, so the check that
     * launches it skips it on later runs until the flag is true again.
     */
    class Notifyuser extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                response = MethodHelper.getServiceResponse_ClientMsgs(obj, "NotifyUserContacts");

            } catch (Exception e) {
                e.printStackTrace();
            }
            spef.edit().putBoolean("updatesync", false).apply();
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }

    /**
     * Calls the JoinWAHH service with the saved auth token, client code, master contact and IMEI,
     * and shows the shared progress dialog while it runs.
     */
    class GetWahhuser extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                String auth = Util.getauth(mContext);
                JSONObject obj = new JSONObject();
                obj.put("AuthToken", auth);
                obj.put("ClientCode", "LETCHAT");
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                response = MethodHelper.getServiceResponse_ClientMsgs(obj, "JoinWAHH");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            if (result != null && !TextUtils.isEmpty(result)) {
                try {

                    JSONObject jsa = new JSONObject(result);
                    // Once Status is present, UserId, RedirectURL and Title are required; a
                    // missing one throws, is logged, and the screen stays. The three values are
                    // saved only for success or Fail. For any status, the MQTT service is then
                    // stopped, the contact service is started if not running, the alarm is set,
                    // the restore service is started when needed, and the main tab screen replaces
                    // the task.
                    if (jsa.has("Status")) {
                        String status = jsa.getString("Status");
                        String userid = jsa.getString("UserId");
                        String RedirectURL = jsa.getString("RedirectURL");
                        String Title = jsa.getString("Title");

                        if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("Fail")) {
                            Util.savewahhId("wahhid", userid, ProfileRegistration.this);
                            Util.savewahhUrl("wahhurl", RedirectURL, ProfileRegistration.this);
                            Util.saveDashboardTitle("dashtitle", Title, ProfileRegistration.this);
                        }
                        MqttServiceDelegate.stopService(mContext);
                        if (!MethodHelper.isServiceRunning(mContext, NewMobileContactService.class.getName())) {
                            mContext.startService(new Intent(mContext, NewMobileContactService.class));
                        }

                        setAlarm();

                        if (MethodHelper.isRestoreExists()) {
                            if (!MethodHelper.isServiceRunning(getApplicationContext(), RestoreMediaService.class.getName())) {

                                startService(new Intent(getApplicationContext(), RestoreMediaService.class));
                            }
                        }
                        Intent i = new Intent(getApplicationContext(), AppmainTabpager.class);
                        i.putExtra("ads", "ads");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Uploads the picture and registers on a background thread. On success it saves the profile
     * answers and moves on; on failure it shows tryagainreg. The progress dialog created by
     * AddAccountTask is dismissed here in both cases.
     */
    public class ProfileRegistrationAsyncTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // uploadPicToServer must run first, because it returns the file name sent as
            // ProfilePic and saves the key that registrationServiceReq reads.
            String picFileName = uploadPicToServer(masterProfilePicPath);
            return registrationServiceReq(picFileName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Verified coworkers get the company-mail-updated flag and coworker visibility
                // "true"; everyone else gets "false".
                if (isCoworkerVerified) {
                    Util.saveCompanyEmailStatus("cmp_mail_updated", true, mContext);
                    MethodHelper.saveCoworkerVisibility(mContext, "true");
                } else {
                    MethodHelper.saveCoworkerVisibility(mContext, "false");
                }
                // The registered flag and the name also go to SharedProvider's preferences. The
                // other answers go only to the default preferences, in a single apply.
                MethodHelper.setUserRegistered(mContext, true);
                SharedProvider.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("IS_USER_REGISTERED_KEY", true).apply();
                SharedPreferences.Editor editor = sharedpref.edit();
                editor.putString("myname", usernameStr);
                SharedProvider.getDefaultSharedPreferences(getApplicationContext()).edit().putString("myname", usernameStr).apply();
                editor.putString("mygender", genderStr);
                editor.putString("mydob", dobStr);
                editor.putString("mycompanyemail", companyEmailStr);
                editor.putString("myfbemail", fbEmailStr);
                editor.putString("mytwitteremail", twitterEmailStr);
                editor.putString("myHouseno", houseNoStr);
                editor.putString("myofficeno", officeNoStr);
                editor.putString("myemail", eMailId);
                editor.apply();
                spef = mContext.getSharedPreferences("updte", MODE_PRIVATE);
                loadOnce = mContext.getSharedPreferences("loadOnce", MODE_PRIVATE);
                loadOnce.edit().putBoolean("loadOnce", true).apply();

                // Notifyuser starts only when the mobile-contact task is not marked as running and
                // updatesync, true by default, has not yet been cleared.
                if (!MethodHelper.isMobileContactAsyncStatus(mContext)) {
                    if (spef.getBoolean("updatesync", true)) {
                        new Notifyuser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                // This path restarts the MQTT service, sets the alarm, starts the restore service
                // when a restore exists and the service is not running, then opens the main tab
                // screen with the task cleared.
                if ("LETCHAT".equalsIgnoreCase("LETCHAT")
                        || "LETCHAT".equalsIgnoreCase("PLUS")) {
                    MqttServiceDelegate.stopService(mContext);
                    MqttServiceDelegate.startService(mContext);

                    setAlarm();

                    if (MethodHelper.isRestoreExists()) {
                        if (!MethodHelper.isServiceRunning(getApplicationContext(), RestoreMediaService.class.getName())) {

                            startService(new Intent(getApplicationContext(), RestoreMediaService.class));
                        }
                    }
                    Intent i = new Intent(getApplicationContext(), AppmainTabpager.class);
                    i.putExtra("ads", "ads");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else
                    new GetWahhuser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                appAlert.show(Util.getStringResourceByName(ProfileRegistration.this,
                        R.string.tryagainreg));
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Schedules a one-shot wake-up broadcast to BackupReceiver with the restore action at the next
     * 01:00. At 00:30 it fires at 01:00 the same day. At 01:00 exactly or at 14:00 the target is
     * not after now, so one day is added. The same intent and request code 0 mean each call
     * replaces the earlier alarm. Exact timing is used from KitKat, and from Marshmallow the
     * variant allowed in idle mode.
     */
    private void setAlarm() {
        try {
            int SDK_INT = Build.VERSION.SDK_INT;
            Calendar todayCal = Calendar.getInstance();
            Calendar calendar = (Calendar) todayCal.clone();

            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            if (calendar.compareTo(todayCal) <= 0) {
                // Today Set time passed, count to tomorrow
                calendar.add(Calendar.DATE, 1);
            }
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(
                    ALARM_SERVICE);
            Intent intent = new Intent(mContext, BackupReceiver.class);
            intent.setAction("com.galsano.letchat.restore");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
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
     * Shows a non-cancelable progress dialog, then adds an account named after the app with the
     * configured account type. On success it records accountadded and passes the name and type to
     * setAccountAuthenticatorResult, which the activity returns to the account manager when it
     * finishes. onPostExecute starts registration whether or not the account was added, for
     * example when it already exists.
     */
    private class AddAccountTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new TransparentProgressDialog(ProfileRegistration.this,
                    Util.getStringResourceByName(ProfileRegistration.this, R.string.regmsg));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            Boolean b = false;
            Account account = new Account(getResources().getString(R.string.app_name), getResources().getString(R.string.ACCOUNT_TYPE));

            if (AccountManager.get(ProfileRegistration.this).addAccountExplicitly(account, "1234", null)) {
                sharedpref.edit().putBoolean("accountadded", true).apply();
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                setAccountAuthenticatorResult(result);
                b = true;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            new ProfileRegistrationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Obtained in onCreate from UandMeApplication and used there to pre-fill the form; it stays
     * null if that call throws.
     */
    BackupRestoreDBhelper backupRestoreDBhelper;
    /**
     * Backup times loaded in onCreate and passed to updateProfileDetails; they stay empty when
     * nothing was restored.
     */
    String backupDate = "";
    String drivebackupDate = "";
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Requests READ_EXTERNAL_STORAGE only when it is currently denied, and returns true when a
     * request was made. The user's answer arrives later through the platform's permission
     * callback.
     */
    private boolean requestGallery() {
        boolean isRequestGallery = false;

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
            isRequestGallery = true;
        }

        return isRequestGallery;

    }

}

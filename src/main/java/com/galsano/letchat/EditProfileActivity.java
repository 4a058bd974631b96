/*
 * Profile editing screen: it fills a form from shared preferences, the local database and stored
 * master-contact values, lets the user change name, gender, birth date, status, relationship,
 * picture and work and social fields, then sends them all to the UpdateUserDetails web service. A
 * save tap first runs userProfileValidation, which copies name, gender and birth date into fields,
 * then starts ProfileRegistrationAsyncTask, which uploads a changed picture through
 * uploadPicToServer before registrationServiceReq builds and sends the request. A new picture
 * arrives through the CustomModel callback stateChanged, which sets isPicChanged and
 * masterProfilePicPath; those fields, plus w, h and path filled by the upload, carry the picture
 * from step to step. When the reply reports success it is copied into preferences and the
 * database, broadcasts tell other screens to refresh, and setValues redraws the form.
 */
package com.galsano.letchat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.ProfilePicDialogActivity;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.MyPostsActivity;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.CustomModel;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import com.galsano.letchat.database.UandMeDbHelper;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the CustomModel listener to receive picture changes, and the two constant interfaces
 * so their members can be used here without qualification.
 */
public class EditProfileActivity extends BaseActivity implements CustomModel.OnCustomStateListener, SharedKeys, Constants {

    /**
     * Id passed to showDialog and matched in onCreateDialog. Managed dialogs are created once per
     * id and then reused, so the date picker's starting date comes from day, month and year as
     * they were the first time it opened.
     */
    private final int DATE_DIALOG_ID = 0;
    private EditText tv_school_edit, tv_company_profile, tv_hobbies_interests, tv_places_profile, tv_extension;
    private EditText tv_work_phone_no, tv_fax_number, tv_job_title, name_gmail, name_twitter, ed_cmpy_email;
    private EditText name_facebook, name_edittext, house_no, office_no;

    private TextView tv_profile_dob;
    private String dateString = "";
    private TextView tv_status, tv_index, tv_relationship_status, tv_contact_details, tv_profile;
    private TextView tv_personal_details, tv_communication_details, ttlPoints;
    private Button gmail_remove, twitter_remove, fb_remove;
    private ImageView profile_image, btn_update, statusimg;
    private Button next_btn, update_btn;
    private LinearLayout coworker_layout;
    /**
     * Values for the date picker, with a zero-based month as DatePicker uses. initView seeds them
     * from the stored birth date and onDateSet overwrites them on every pick, including a rejected
     * one.
     */
    private int day, month, year;
    private RadioButton gender_male, gender_female;

    Bundle extras;
    private SharedPreferences sharedpref;

    private Context mContext;
    private String usernameStr, genderStr, eMailId, dobStr;
    String url;
    boolean isFromEdit;
    private String school_info;
    String companyDetails, place;
    private AppAlertDialog appAlert;
    /**
     * Set by stateChanged when a new bitmap and path arrive, read by doInBackground and
     * registrationServiceReq to decide on upload and the FLAG value, and cleared in onPostExecute
     * after each save attempt.
     */
    private boolean isPicChanged = false;
    /**
     * Only cleared, when a relationship is picked; nothing in this class adds to it.
     */
    private ArrayList<String> keys = new ArrayList<String>();
    /**
     * Pixel size of the uploaded picture, sent as ImgWidth and ImgHeight. Both are reset to zero
     * before each save, so they stay zero unless an upload succeeds and the file's bounds can be
     * read.
     */
    private int w = 0, h = 0;
    boolean isFromsettings = false;
    private Typeface mRegular;
    private TransparentProgressDialog progressDialog;
    private List<Slidelist> totalSlidelist = new ArrayList<Slidelist>();
    /**
     * enableStatus gates the status tap. hasProfilePic is passed to the picture picker and set
     * once a picture is shown.
     */
    boolean enableStatus = true, hasProfilePic;
    private UandMeDbHelper dataHelper;
    /**
     * Shared by most clickable views and dispatched on view id. Views registered here whose ids
     * have no case, such as next_btn and the school, company, hobbies and places fields, do
     * nothing on click.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View mView) {
            switch (mView.getId()) {
                case R.id.home:
                    // Chooses where to go back to. isFromsettings wins, then isFromEdit just
                    // closes, and with neither flag the master profile screen is opened.
                    if (isFromsettings) {
                        Intent settingsintent = new Intent(EditProfileActivity.this, SettingsActivity.class);
                        startActivity(settingsintent);
                        finish();
                    } else {
                        if (isFromEdit) {
                            finish();
                        } else {
                            Intent profileintent = new Intent(EditProfileActivity.this, MasterProfile.class);
                            startActivity(profileintent);
                            finish();
                        }
                    }
                    // Runs after finish has been requested; finish does not stop this method, so
                    // the keyboard is still dismissed.
                    Util.dismissKeyboard(mContext, name_edittext);
                    break;

                case R.id.action_write:
                    Intent intent = new Intent(mContext, MyPostsActivity.class);
                    // Opens the posts screen with request code 1002.
                    startActivityForResult(intent, 1002);
                    break;

                case R.id.img_profile_pic:

                    // The zoom screen gets the current picture path; an empty path, as after a
                    // picture is removed, shows a toast instead.
                    if (masterProfilePicPath != null && !TextUtils.isEmpty(masterProfilePicPath)) {
                        Intent in = new Intent(mContext, ProfileImageZoom.class);
                        in.putExtra("master_contact", true);
                        in.putExtra("pic", masterProfilePicPath);
                        startActivity(in);
                    } else {
                        Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.noprofilepic));
                    }
                    break;

                case R.id.img_camera:
                    Util.ENABLE_PATTERN = true;
                    // requestGallery returns true when it had to ask for permission; the picker is
                    // then opened from onRequestPermissionsResult once the grant arrives instead
                    // of here.
                    if (!requestGallery()) {
                        Intent intent2 = new Intent(EditProfileActivity.this, ProfilePicDialogActivity.class);
                        intent2.putExtra("hasProfilePic", hasProfilePic);
                        startActivity(intent2);
                    }
                    break;

                case R.id.tv_profile_dob:
                    // Clearing alertShown lets the under-age alert appear again for this round of
                    // picking.
                    alertShown = false;
                    showDialog(DATE_DIALOG_ID);
                    break;

                case R.id.tv_status:
                    // Status editing is only reachable while enableStatus is true; the new text is
                    // picked up in onResume.
                    if (enableStatus) {
                        startActivity(new Intent(EditProfileActivity.this, StatusActivity.class));
                    }
                    break;

                case R.id.tv_relationship_status:
                    showDialogRelationship();
                    break;

                case R.id.update_btn:
                    // Validation first, because userProfileValidation also fills usernameStr,
                    // genderStr and dobStr, which registrationServiceReq reads on the background
                    // thread.
                    if (userProfileValidation()) {
                        if (!Util.isNetworkAvailable(EditProfileActivity.this)) {
                            appAlert.show(Util.getStringResourceByName(EditProfileActivity.this, R.string.nointernet));
                        } else {
                            // The company email is optional; an empty field skips the pattern
                            // check and saves straight away.
                            if (ed_cmpy_email.getText().toString().length() > 0) {
                                if (emailValidation()) {
                                    // Run on the thread pool executor rather than the serial
                                    // default.
                                    new ProfileRegistrationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    appAlert.show(Util.getStringResourceByName(EditProfileActivity.this, R.string.email_validation));
                                }
                            } else {
                                new ProfileRegistrationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }

                    break;
                // Same save path as update_btn, with one extra check on the personal mail field
                // first.
                case R.id.done_btn:
                    alertShown = false;
                    try {
                        ChatScreenActivity.myvar = 1;

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // The personal mail field may be empty, but if filled it must match the
                    // pattern; the break leaves the switch without saving.
                    if (!TextUtils.isEmpty(name_gmail.getText().toString())) {
                        boolean mail = isemailValidation(name_gmail.getText().toString());

                        if (!mail) {
                            Toast.makeText(mContext, "Enter Valid EmailID",
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (userProfileValidation()) {
                        if (!Util.isNetworkAvailable(EditProfileActivity.this)) {
                            appAlert.show(Util.getStringResourceByName(EditProfileActivity.this, R.string.nointernet));
                        } else {
                            if (ed_cmpy_email.getText().toString().length() > 0) {
                                if (emailValidation()) {
                                    new ProfileRegistrationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    appAlert.show(Util.getStringResourceByName(EditProfileActivity.this, R.string.email_validation));
                                }
                            } else {
                                new ProfileRegistrationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }

                    break;
            }
        }
    };
    boolean profile = false;
    boolean alertShown = false;
    /**
     * Called when the user confirms a date. It stores the pick, checks the age and only then
     * writes the date to the field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            try {
                // The month is shifted back to one-based for the text form; picking day 5 in month
                // index 2 of year Y parses the string "5/3/Y".
                Date d = dateformat_ddmmyyyy.parse(day + "/" + (month + 1) + "/"
                        + year);

                // users younger than 13 are rejected
                int age = DateUtil.getDiffYears(d, new Date());
                if (age < 13) {
                    // Keeps the age alert to one showing until the date field or done_btn resets
                    // alertShown.
                    if (!alertShown) {
                        alertShown = true;
                        appAlert.show(Util.getStringResourceByName(EditProfileActivity.this, R.string.agelimit));
                    }
                } else {
                    // The date is formatted back through the same formatter, so dateString has the
                    // formatter's form no matter how the digits were typed.
                    dateString = dateformat_ddmmyyyy.format(d);
                    // Set the date in the text pad
                    updateDisplay();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation; setValuesToViews or stateChanged set it again when a picture is
        // actually shown.
        hasProfilePic = false;
        mContext = this;
        dataHelper = UandMeApplication.getDBInstance(mContext);
        mRegular = Util.getBold(mContext);

        isFromEdit = false;
        extras = getIntent().getExtras();
        // "isFromSettings" is tested first, so at most one of the two flags is set; with no extras
        // both stay false and leaving goes to the master profile screen.
        if (extras != null) {
            if (extras.containsKey("isFromSettings")) {
                isFromsettings = true;
            } else if (extras.containsKey("edit")) {
                isFromEdit = true;
            }

        }
        // All view lookup, listener wiring and form filling happen in initView, after the layout
        // is set up by the base class's onCreate.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a status changed in the status screen shows once the user comes
        // back.
        String statusString = MethodHelper.getMasterContactStatusMsg(this);
        if (statusString != null) {
            tv_status.setText(statusString);
        }
    }

    String path = null;

    private void initView() {
        // Keeps the keyboard closed on entry and resizes the layout when it does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Seeded from stored data so the zoom view works and doInBackground can send the current
        // file name before any new picture is picked.
        masterProfilePicPath = MethodHelper.getMasterProfilePicPath(mContext);
        // Registers this activity for stateChanged callbacks with the CustomModel singleton.
        CustomModel.getInstance().setListener(this);
        ImageView action_write = (ImageView) findViewById(R.id.action_write);
        appAlert = new AppAlertDialog(EditProfileActivity.this);
        sharedpref = PreferenceManager
                .getDefaultSharedPreferences(EditProfileActivity.this);

        findViewById(R.id.img_camera).setOnClickListener(clickListener);

        ttlPoints = (TextView) findViewById(R.id.ttlpoints);
        ttlPoints.setTypeface(mRegular);
        // Points come from the "points" preferences file, defaulting to "0" when never saved, and
        // are appended to the label text.
        SharedPreferences points = getSharedPreferences("points", MODE_PRIVATE);
        String pointsStr = points.getString("TTLPOINTS", "0");
        ttlPoints.setText(Util.getStringResourceByName(this, R.string.ttl_points_profile) + pointsStr);
        LinearLayout back_home = (LinearLayout) findViewById(R.id.home);
        back_home.setOnClickListener(clickListener);
        action_write.setOnClickListener(clickListener);
        profile_image = (ImageView) findViewById(R.id.img_profile_pic);
        statusimg = (ImageView) findViewById(R.id.statusimg);
        name_edittext = (EditText) findViewById(R.id.name_edittext);
        name_edittext.setTypeface(mRegular);
        name_gmail = (EditText) findViewById(R.id.gmail);
        name_gmail.setTypeface(mRegular);
        name_twitter = (EditText) findViewById(R.id.twitter);
        name_twitter.setTypeface(mRegular);
        gender_male = (RadioButton) findViewById(R.id.rb_chk_male);
        gender_female = (RadioButton) findViewById(R.id.rb_chk_female);
        tv_profile_dob = (TextView) findViewById(R.id.tv_profile_dob);
        tv_profile_dob.setTypeface(mRegular);
        btn_update = (ImageView) findViewById(R.id.done_btn);
        name_facebook = (EditText) findViewById(R.id.facebook);
        name_facebook.setTypeface(mRegular);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setTypeface(mRegular);
        tv_index = (TextView) findViewById(R.id.tv_index);
        update_btn = (Button) findViewById(R.id.update_btn);
        next_btn = (Button) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(clickListener);

        update_btn.setOnClickListener(clickListener);
        house_no = (EditText) findViewById(R.id.house_no);
        house_no.setTypeface(mRegular);
        office_no = (EditText) findViewById(R.id.office_no);
        office_no.setTypeface(mRegular);
        tv_school_edit = (EditText) findViewById(R.id.tv_school_edit);
        tv_school_edit.setTypeface(mRegular);
        tv_job_title = (EditText) findViewById(R.id.tv_job_title);
        tv_job_title.setTypeface(mRegular);
        tv_work_phone_no = (EditText) findViewById(R.id.tv_work_phone_no);
        tv_work_phone_no.setTypeface(mRegular);
        tv_extension = (EditText) findViewById(R.id.tv_extension);
        tv_extension.setTypeface(mRegular);
        tv_fax_number = (EditText) findViewById(R.id.tv_fax_number);
        tv_fax_number.setTypeface(mRegular);
        tv_company_profile = (EditText) findViewById(R.id.tv_company_profile);
        tv_company_profile.setTypeface(mRegular);
        tv_hobbies_interests = (EditText) findViewById(R.id.tv_hobbies_interests);
        tv_hobbies_interests.setTypeface(mRegular);
        tv_relationship_status = (TextView) findViewById(R.id.tv_relationship_status);
        tv_relationship_status.setTypeface(mRegular);
        tv_places_profile = (EditText) findViewById(R.id.tv_places_profile);
        tv_places_profile.setTypeface(mRegular);

        gmail_remove = (Button) findViewById(R.id.gmail_remove);
        twitter_remove = (Button) findViewById(R.id.twitter_remove);
        fb_remove = (Button) findViewById(R.id.fb_remove);

        tv_contact_details = (TextView) findViewById(R.id.tv_contact_details);
        tv_contact_details.setTypeface(mRegular);
        tv_profile = (TextView) findViewById(R.id.tv_profile);
        tv_profile.setTypeface(mRegular);
        tv_personal_details = (TextView) findViewById(R.id.tv_personal_details);
        tv_personal_details.setTypeface(mRegular);
        tv_communication_details = (TextView) findViewById(R.id.tv_communication_details);
        tv_communication_details.setTypeface(mRegular);

        coworker_layout = (LinearLayout) findViewById(R.id.coworker_layout);
        coworker_layout.setVisibility(View.GONE);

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

        fb_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                name_facebook.setText("");
                fb_remove.setVisibility(View.GONE);
            }
        });
        // Fallback picker date, kept when the stored string can't be parsed.
        year = 1990;
        month = 0;
        day = 1;
        try {
            String mdobString = sharedpref.getString("mydob", "01/01/1990");

            // The stored form is split on its first and last slash; for the default string the
            // slashes are at index 2 and 5, giving day 1, month 1 and the four-digit year.
            int endIndex = mdobString.indexOf("/", 0);
            String dayString = mdobString.substring(0, endIndex);
            int mendIndex = mdobString.lastIndexOf("/");
            String mnthString = mdobString.substring(endIndex + 1, mendIndex);
            String yrString = mdobString.substring(mendIndex + 1, mdobString.length());
            if (dayString != null && mnthString != null && yrString != null) {
                day = Integer.parseInt(dayString);
                month = Integer.parseInt(mnthString);
                // Stored months are one-based, the picker's are zero-based, so month 1 becomes
                // index 0.
                month = month - 1;
                year = Integer.parseInt(yrString);
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }

        profile_image.setOnClickListener(clickListener);
        tv_profile_dob.setOnClickListener(clickListener);
        btn_update.setOnClickListener(clickListener);
        tv_status.setOnClickListener(clickListener);

        tv_school_edit.setOnClickListener(clickListener);
        tv_company_profile.setOnClickListener(clickListener);
        tv_hobbies_interests.setOnClickListener(clickListener);

        tv_relationship_status.setOnClickListener(clickListener);
        tv_places_profile.setOnClickListener(clickListener);

        ed_cmpy_email = (EditText) findViewById(R.id.cmpny_email);
        ed_cmpy_email.setTypeface(mRegular);
        // The form is filled before the remove buttons below are shown or hidden, since that
        // choice depends on the field text.
        setValuesToViews();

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
        // A status picture is loaded from the server base address plus the lower-cased stored
        // path; with no stored path the image view is hidden.
        url = MethodHelper.getMasterContactStatusPic(this);

        if ((url == null || TextUtils.isEmpty(url))) {
            statusimg.setVisibility(View.GONE);
        } else {
            statusimg.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(UandMeApplication.server + url.toLowerCase()).into(statusimg);
        }
    }


    /**
     * Fills every field from stored data: master-contact helpers for identity and social fields,
     * the database for the picture and work details, and default preferences for school, company,
     * hobbies, relationship and place.
     */
    private void setValuesToViews() {
        String nameString = MethodHelper.getMasterContactName(this);
        if (nameString != null) {
            name_edittext.setText(nameString);
        }

        // Places the cursor after the loaded name.
        name_edittext.setSelection(name_edittext.getText().length());

        String dobString = MethodHelper.getMasterDOB(this);
        if (dobString != null) {
            tv_profile_dob.setText(dobString);
        }

        String genderString = MethodHelper.getMasterGender(this);
        if (genderString != null) {
            // Any stored gender other than "Male", in any letter case, checks the female button.
            if (genderString.equalsIgnoreCase("Male")) {
                gender_male.setChecked(true);
            } else {
                gender_female.setChecked(true);
            }
        }

        String workingmailString = MethodHelper.getMasterWorkingmailId(this);
        if (workingmailString != null) {
            ed_cmpy_email.setText(workingmailString);
        }

        String housenoString = MethodHelper.getMasterHouseNo(this);
        if (housenoString != null) {
            house_no.setText(housenoString);
        }

        String officenoString = MethodHelper.getMasterOfficeNo(this);
        if (office_no != null) {
            office_no.setText(officenoString);
        }

        // An empty stored value shows a hint instead of text, so the field reads as blank when
        // saved.
        String fbmailString = MethodHelper.getMasterFacebookmail(this);
        if (name_facebook != null) {
            if (fbmailString.equals("")) {
                name_facebook.setHint(Util.getStringResourceByName(mContext, R.string.friends_invite_popup_facebook));
            } else {
                name_facebook.setText(fbmailString);
            }

        }

        String twittString = MethodHelper.getMasterTwittermail(this);
        if (name_twitter != null) {
            if (twittString.equals("")) {
                name_twitter.setHint(Util.getStringResourceByName(mContext, R.string.friends_invite_popup_Twitter));

            } else {
                name_twitter.setText(twittString);
            }

        }

        String gmailString = MethodHelper.getMasterGmail(this);
        if (name_gmail != null) {
            if (gmailString.equals("")) {
                name_gmail.setHint("Mail");
            } else {
                name_gmail.setText(gmailString);
            }

        }
        // This local path shadows the field of the same name, which stays untouched here.
        String path = UandMeApplication.getDBInstance(mContext).getMasterProfilePic();
        if (path != null && !TextUtils.isEmpty(path)) {
            Bitmap bmp = Util.getBitmapFile(path, mContext);
            if (bmp != null) {
                hasProfilePic = true;
                tv_index.setVisibility(View.GONE);
                // The loaded bitmap is cropped to a circle by GraphicsUtil before display; the
                // initials label is hidden only when a bitmap is actually loaded.
                bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
                if (bmp != null) {
                    profile_image.setImageBitmap(bmp);
                }
            }

        } else {
            // no picture: show the name's initials instead
            String name = MethodHelper.getMasterContactName(this);
            // Every character that is neither a word character nor a space is removed before the
            // name is split into words for initials.
            name = name.replaceAll("[^\\w ]", "");
            boolean index = false;
            String letter = null;
            // The first letters of the first two words form the initials; words "ab-c" and "de"
            // become "abc de" and then "ad". With fewer than two words the lookup throws, letter
            // stays null and no initials are shown.
            String[] s = name.split(" ");

            try {
                letter = String.valueOf(s[0].charAt(0))
                        + String.valueOf(s[1].charAt(0));
            } catch (Exception ex) {
                if (index && (letter.length() > 0)) {
                    letter = String.valueOf(name.charAt(0)).toUpperCase();
                }
            }
            if (letter != null) {
                // The picture view's background is a GradientDrawable whose color is set to a
                // fixed value behind the initials.
                GradientDrawable bgShape = (GradientDrawable) profile_image.getBackground();
                bgShape.setColor(Color.parseColor("#00CCFF"));
                tv_index.setText(letter.toUpperCase());
                tv_index.setVisibility(View.VISIBLE);

            }
        }

        // school
        school_info = sharedpref.getString("myschool", null);
        // The school, company, hobbies, relationship and place values are also copied into fields
        // of this class; empty or missing preferences leave both the field and the view as they
        // were.
        if ((school_info != null) && (!TextUtils.isEmpty(school_info))) {
            school = school_info;
            tv_school_edit.setText(school_info);
        }

        // company
        String company_info = sharedpref.getString("company", null);
        if ((company_info != null) && (!TextUtils.isEmpty(company_info))) {
            companyDetails = company_info;
            tv_company_profile.setText(company_info);
        }

        // hobbies
        String hobbies_info = sharedpref.getString("hobby", null);
        if ((hobbies_info != null) && (!TextUtils.isEmpty(hobbies_info))) {
            hobbies = hobbies_info;
            tv_hobbies_interests.setText(hobbies_info);
        }

        // relationship
        String relationship_info = sharedpref.getString("relation", null);
        if ((relationship_info != null) && (!TextUtils.isEmpty(relationship_info))) {
            relationship = relationship_info;
            tv_relationship_status.setText(relationship_info);
        }

        // place
        String place_info = sharedpref.getString("place", null);
        if ((place_info != null) && (!TextUtils.isEmpty(place_info))) {
            place = place_info;
            tv_places_profile.setText(place_info);
        }

        // contactData loaded here is the same object registrationServiceReq updates after a
        // successful save and setValues reads afterwards, so this call must come before either
        // runs.
        contactData = dataHelper.getMasterProfile();
        String job_title = contactData.getJobTitle();
        if ((job_title != null) && (!TextUtils.isEmpty(job_title))) {

            tv_job_title.setText(job_title);
        }
        String workphone = contactData.getWorkPhoneNo();
        if ((workphone != null) && (!TextUtils.isEmpty(workphone))) {

            tv_work_phone_no.setText(workphone);
        }
        String fax = contactData.getWorkFaxNo();
        if ((fax != null) && (!TextUtils.isEmpty(fax))) {

            tv_fax_number.setText(fax);
        }
        String ext = contactData.getWorkExtNo();
        if ((ext != null) && (!TextUtils.isEmpty(ext))) {

            tv_extension.setText(ext);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private boolean emailValidation() {
        String emailText = ed_cmpy_email.getText().toString().trim();
        String str = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return emailText.matches(str);
    }

    /**
     * Same pattern as emailValidation, applied to the given string without trimming.
     */
    private boolean isemailValidation(String Email) {

        return Email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }

    @Override
    public void onBackPressed() {
        // The base method finishes this activity by default; the same three-way destination choice
        // as the home button then follows.
        super.onBackPressed();
        if (isFromsettings) {
            Intent settingsintent = new Intent(EditProfileActivity.this,
                    SettingsActivity.class);
            startActivity(settingsintent);
            finish();
        } else {
            if (isFromEdit) {
                finish();
            } else {
                Intent in = new Intent(EditProfileActivity.this,
                        MasterProfile.class);
                startActivity(in);
                finish();
            }
        }
    }

    /**
     * Returns false when the company email has no "@" or its part after the first "@" equals,
     * ignoring case, one of three listed free-mail domains; any other domain returns true.
     */
    private boolean emailDominValidation() {
        boolean status = true;

        String cmpyEmail = ed_cmpy_email.getText().toString().trim();
        if (cmpyEmail.contains("@")) {
            String[] mail = cmpyEmail.split("@");
            String domain = mail[1];
            if (domain.equalsIgnoreCase("gmail.com")
                    || domain.equalsIgnoreCase("yahoo.com")
                    || domain.equalsIgnoreCase("rediff.com")) {
                status = false;

            }
        } else {
            status = false;
        }

        return status;
    }

    protected void showDialogRelationship() {
        // Builds a list dialog from the relationship string array; picking an entry fills the
        // field and the relationship value used when saving.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ActionBarNew);
        builder.setTitle(Html.fromHtml("<font color='#33B5E5'>Set Relationship</font>"));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line);
        // The array is reloaded each time the dialog opens and kept in the relations field.
        relations = getResources().getStringArray(R.array.relationship);

        for (int i = 0; i < relations.length; i++) {
            adapter.add(relations[i]);
        }
        // Click cancel to dismiss the dialog

        builder.setNegativeButton(Util.getStringResourceByName(this, R.string.friends_invite_popup_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Items are read back from the adapter by position, so the chosen text is exactly the
        // array entry.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            // Click a relationship to select that relationship
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String strName = adapter.getItem(which);
                relationship = strName;
                tv_relationship_status.setText(strName);
                keys.clear();

            }
        });

        builder.show();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListener, year, month,
                        day);

        }
        return dialog;
    }

    // updating the profile dob
    private void updateDisplay() {
        // Writes dateString to the birth-date field unless it lies after the current moment, in
        // which case an alert is shown and the field keeps its old value.
        Date startDate = null;
        try {
            startDate = dateformat_ddmmyyyy.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date endDate = Calendar.getInstance().getTime();
        if (startDate.after(endDate)) {
            appAlert.show(Util.getStringResourceByName(this, R.string.validdob));
        } else {

            tv_profile_dob.setText(dateString);
        }

    }

    /**
     * Besides checking that the trimmed name is non-empty, this captures name, birth-date text and
     * gender into fields that registrationServiceReq reads, so it must run before each save.
     */
    private boolean userProfileValidation() {
        boolean userprofileValue = false;
        usernameStr = name_edittext.getText().toString().trim();

        dobStr = tv_profile_dob.getText().toString();
        // Gender is Male only when that button is checked; with neither checked it is Female.
        if (gender_male.isChecked()) {
            genderStr = "Male";
        } else {
            // female selected
            genderStr = "Female";
        }
        if ((usernameStr != null) && (!usernameStr.equals(""))) {
            userprofileValue = true;
        } else {
            appAlert.show(Util.getStringResourceByName(this, R.string.entername));
        }

        return userprofileValue;
    }

    // release views when the activity is destroyed
    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog and drops view references. Because the name fields
        // can be null after this, onPostExecute checks them before use.
        super.onDestroy();
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            gender_female = null;
            gender_male = null;
            btn_update = null;
            profile_image = null;

            statusimg = null;
            tv_profile_dob = null;
            tv_status = null;
            tv_index = null;
            tv_relationship_status = null;
            tv_communication_details = null;
            tv_school_edit = null;
            tv_company_profile = null;
            tv_hobbies_interests = null;
            tv_places_profile = null;
            name_edittext = null;
            name_facebook = null;
            name_gmail = null;
            name_twitter = null;
            ed_cmpy_email = null;
            house_no = null;
            office_no = null;
            tv_contact_details = null;
            tv_personal_details = null;
            tv_profile = null;
            update_btn = null;
            next_btn = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Path of the current profile picture. Set from storage in initView, by stateChanged ("" after
     * a removal), and by uploadPicToServer to the compressed copy.
     */
    private String masterProfilePicPath;

    @Override
    public void stateChanged() {
        Bitmap bmp = CustomModel.getInstance().getState();
        masterProfilePicPath = CustomModel.getInstance().getPath();
        // Both values are needed; a bitmap without a path, or a path without a bitmap other than
        // "remove", changes nothing.
        if (bmp != null && masterProfilePicPath != null) {
            hasProfilePic = true;
            bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
            if (bmp != null) {
                profile_image.setImageBitmap(bmp);
                bmp = null;
            }
            isPicChanged = true;
            if (tv_index != null) {
                tv_index.setVisibility(View.GONE);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pic"));
        } else {
            // "remove" is a marker from the picker rather than a file path; the path becomes "",
            // so the next save sends an empty file name with FLAG "update".
            if (masterProfilePicPath != null && masterProfilePicPath.equalsIgnoreCase("remove")) {
                masterProfilePicPath = "";
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.circle_drawable);
                profile_image.setImageBitmap(bmp);
                GradientDrawable bgShape = (GradientDrawable) profile_image.getBackground();
                bgShape.setColor(Color.parseColor("#00CCFF"));
            }

        }
        if (bmp != null) {
            bmp.recycle();
        }
    }

    /**
     * Runs on the background thread. Gathers every field into one JSON request, calls
     * UpdateUserDetails, and on a "success" status copies the saved values into the database,
     * preferences and contactData, then returns true; any other outcome returns false.
     */
    public boolean registrationServiceReq(String filename) {
        // Only the field is defaulted; the request uses the local eMailId declared below, which
        // shadows it.
        if (this.eMailId == null) {
            this.eMailId = "";

        }
        String cmpyEmail = ed_cmpy_email.getText().toString().trim();

        if ((cmpyEmail == null) || (TextUtils.isEmpty(cmpyEmail))) {
            cmpyEmail = "";
        }
        String housenoStr = house_no.getText().toString().trim();

        if ((housenoStr == null) || (TextUtils.isEmpty(housenoStr))) {
            housenoStr = "";
        }

        String officenoStr = office_no.getText().toString().trim();
        if ((officenoStr == null) || (TextUtils.isEmpty(officenoStr))) {
            officenoStr = "";
        }
        String fbEmailStr = name_facebook.getText().toString().trim();
        if ((fbEmailStr == null) || (TextUtils.isEmpty(fbEmailStr))) {
            fbEmailStr = "";
        }
        // The personal mail text is sent as EMAIL; it is put twice below with the same value.
        String eMailId = name_gmail.getText().toString().trim();
        if ((eMailId == null) || (TextUtils.isEmpty(eMailId))) {
            eMailId = "";
        }
        String twitterEmailStr = name_twitter.getText().toString().trim();
        if ((twitterEmailStr == null) || (TextUtils.isEmpty(twitterEmailStr))) {
            twitterEmailStr = "";
        }
        // Package info supplies the version name sent as APP_VERSION.
        PackageInfo info = null;
        try {
            PackageManager manager = getPackageManager();
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Mobile number and device id come from the local database and identify the user in the
        // request.
        String number = dataHelper.getMasterNumber();
        String imei = dataHelper.getMasterImei();
        JSONObject object = new JSONObject();
        String cmpyProfile = null;
        String hobbies = null;
        String school = null;
        String relationship = null;
        String places = null;
        String jobTitle = null;
        String worknumber = null;
        String workExt = null;
        String workFax = null;
        // A JSONException stops filling the object at that key, but whatever was put so far is
        // still sent below.
        try {
            object.put("IMEINO", imei);
            object.put("MOBILE_NO", number);
            object.put("USERNAME", usernameStr);
            object.put("GENDER", genderStr);
            object.put("EMAIL", eMailId);
            object.put("DOB", dobStr);
            object.put("STATUS", tv_status.getText().toString());
            // STATUSPATH is the status picture path read in initView, possibly null.
            object.put("STATUSPATH", url);
            // The file name is the uploaded name, the existing picture's name, or "" when there is
            // no picture.
            object.put("FILE_NAME", filename);
            object.put("DEVICE_ID", MethodHelper.getSIMNO(mContext));
            object.put("APP_VERSION", "" + info.versionName);
            object.put("HOUSE_PHNO", housenoStr);
            object.put("OFFICE_PHNO", officenoStr);
            // Zero unless uploadPicToServer succeeded in this save.
            object.put("ImgHeight", h);
            object.put("ImgWidth", w);
            // A changed picture with a null or empty file name stops the request before any network call.
            // Otherwise FLAG tells the service whether a new picture comes with this update.
            if (isPicChanged) {
                if (TextUtils.isEmpty(filename)) {
                    return false;
                }
                object.put("FLAG", "profilepicupdated");
            } else {
                object.put("FLAG", "update");
            }

            // Each text field is trimmed and defaulted to "" so the service always gets a string.
            cmpyProfile = tv_company_profile.getText().toString().trim();

            if ((cmpyProfile == null) || (TextUtils.isEmpty(cmpyProfile))) {
                cmpyProfile = "";
            }
            object.put("COMPANY_DETAILS", cmpyProfile);
            hobbies = tv_hobbies_interests.getText().toString().trim();
            if ((hobbies == null) || (TextUtils.isEmpty(hobbies))) {
                hobbies = "";
            }
            object.put("HOBBIES", hobbies);

            school = tv_school_edit.getText().toString().trim();
            if ((school == null) || (TextUtils.isEmpty(school))) {
                school = "";
            }

            relationship = tv_relationship_status.getText().toString().trim();
            if ((relationship == null) || (TextUtils.isEmpty(relationship))) {
                relationship = "";
            }
            object.put("RELATIONSHIP", relationship);
            object.put("SCHOOL", school);
            places = tv_places_profile.getText().toString().trim();
            if ((places == null) || (TextUtils.isEmpty(places))) {
                places = "";
            }
            object.put("PLACE", places);
            object.put("COMPANY_EMAIL", cmpyEmail);
            object.put("FB_EMAIL", fbEmailStr);
            object.put("EMAIL", eMailId);
            object.put("TWITTER_EMAIL", twitterEmailStr);

            jobTitle = tv_job_title.getText().toString().trim();
            if ((jobTitle == null) || (TextUtils.isEmpty(jobTitle))) {
                jobTitle = "";
            }

            worknumber = tv_work_phone_no.getText().toString().trim();
            if ((worknumber == null) || (TextUtils.isEmpty(worknumber))) {
                worknumber = "";
            }

            workExt = tv_extension.getText().toString().trim();
            if ((workExt == null) || (TextUtils.isEmpty(workExt))) {
                workExt = "";
            }

            workFax = tv_fax_number.getText().toString().trim();
            if ((workFax == null) || (TextUtils.isEmpty(workFax))) {
                workFax = "";
            }

            object.put("JOB_TITLE", jobTitle);
            object.put("WORK_PHONE", worknumber);
            object.put("WORK_FAX", workFax);
            object.put("WORK_EXTENSION", workExt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null reply skips all updates and returns false.
        String result = MethodHelper.getServiceResponse_ClientMsgs(object, "UpdateUserDetails");
        if (result != null) {
            try {
                String server = UandMeApplication.server;
                JSONObject jsa = new JSONObject(result);

                if (jsa != null && jsa.length() > 0) {

                    String message = jsa.getString("STATUS");
                    // Only a STATUS of "success", in any letter case, applies the local updates;
                    // any other value falls through to false.
                    if ((message != null) && (message.equalsIgnoreCase("success"))) {

                        // Work fields go to the database and the cached contactData so setValues
                        // shows them without reloading.
                        dataHelper.updateProfile(number, jobTitle, worknumber, workExt, workFax);
                        contactData.setJobTitle(jobTitle);
                        contactData.setWorkPhoneNo(worknumber);
                        contactData.setWorkExtNo(workExt);
                        contactData.setWorkFaxNo(workFax);
                        MethodHelper.setUserRegistered(EditProfileActivity.this, true);

                        // The saved form is mirrored into default preferences under the same keys
                        // setValuesToViews and setValues read, plus name, gender and birth date.
                        SharedPreferences.Editor edit = sharedpref.edit();
                        edit.putString("myname", usernameStr);
                        edit.putString("mygender", genderStr);
                        edit.putString("mydob", dobStr);
                        edit.putString("myschool", school);
                        edit.putString("hobby", hobbies);
                        edit.putString("company", cmpyProfile);
                        edit.putString("place", places);
                        edit.putString("myofficeno", officenoStr);
                        edit.putString("myHouseno", housenoStr);
                        edit.putString("relation", relationship);
                        edit.putString("myfbemail", fbEmailStr);
                        edit.putString("mytwitteremail", twitterEmailStr);
                        edit.putString("myemail", eMailId);
                        edit.putString("mycompanyemail", cmpyEmail);
                        // Coworkers is stored as the text "true" or "false", depending only on
                        // whether a company email was given.
                        if (cmpyEmail != null && cmpyEmail.length() > 0) {
                            edit.putString("Coworkers", "true");
                        } else {
                            edit.putString("Coworkers", "false");
                        }
                        edit.apply();

                        // Sent as a global broadcast through the application instance, with the
                        // extra "coworker" set to true.
                        Intent in_loadCoworkers = new Intent("loadcoworker");
                        in_loadCoworkers.putExtra("coworker", true);
                        UandMeApplication.mInstance.sendBroadcast(in_loadCoworkers);

                        // The file name sent is stored as the picture path, even when it is "".
                        dataHelper.updateProfileName(usernameStr);
                        dataHelper.updateProfilepicpath(filename);
                        MethodHelper.saveMasterCmpyMail(mContext, cmpyEmail);

                        // A non-empty JOINED_DATE is kept in the "Privacy" preferences file.
                        if (jsa.has("JOINED_DATE")) {
                            String joinedDate = jsa.getString("JOINED_DATE");
                            if (joinedDate != null && !TextUtils.isEmpty(joinedDate)) {
                                SharedPreferences preferences = getSharedPreferences("Privacy", MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = preferences.edit();
                                editor1.putString("master_joined_date", joinedDate);
                                editor1.apply();
                            }
                        }

                        if (jsa.has("PROFILE_PIC")) {
                            String profileUrl = jsa.getString("PROFILE_PIC");
                            if (profileUrl != null && !TextUtils.isEmpty(profileUrl)) {
                                // The server returns a relative path; the stored URL is the server
                                // base address with that path appended.
                                profileUrl = server + profileUrl;
                                Util.saveValueInPreferences("profile_pic_url", profileUrl, mContext);

                                // path is set only by a successful upload in this activity, so an
                                // unchanged picture leaves the database picture entry as it is.
                                if (path != null)
                                    dataHelper.updateProfilePic(path);
                                if (jsa.has("MYWALLID")) {
                                    int myWallId = jsa.getInt("MYWALLID");
                                    String wallDate = jsa.getString("WALL_DATE");
                                    // A wall entry is written only for a positive id with a
                                    // non-empty date, and is then broadcast so the posts list can
                                    // show it.
                                    if (myWallId > 0 && (wallDate != null) && !TextUtils.isEmpty(wallDate)) {
                                        UandMeApplication.getDBInstance(mContext).updateWallProfilePic(number, profileUrl);
                                        // Most of the positional arguments are empty strings,
                                        // zeros or false; the picture URL, number, device id and
                                        // the PROFILE_PIC media type are the values that carry
                                        // data.
                                        MyWall myWall = new MyWall(myWallId, wallDate, "", profileUrl,
                                                "", "",
                                                "Me", number, imei, profileUrl, "",
                                                MediaType.PROFILE_PIC.toString(), 0, 0,
                                                -1, true, false, "",
                                                "", "", "",
                                                false, "", false, 0, false,  "", "", "", "", "", "", 0, 0, 0
                                        );
                                        UandMeApplication.getDBInstance(mContext).insertOrUpdateWallList(myWall);
                                        Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                                        refreshstatus.putExtra("isMyPost", true);
                                        refreshstatus.putExtra("wall", myWall);
                                        getApplicationContext().sendBroadcast(refreshstatus);
                                    }
                                }

                            } else {
                                // An empty PROFILE_PIC clears the stored picture path and both
                                // picture preference values, then a profile-update broadcast is
                                // sent.
                                dataHelper.updateProfilePic("");
                                Util.saveValueInPreferences("profile_pic_key", "", mContext);
                                Util.saveValueInPreferences("profile_pic_url", "", mContext);
                                Util.broadcast_updateProfile(this);
                            }
                        }

                        if (jsa.has("CMP_MAIL_UPDATED")) {
                            // companyEmailStatus is a field, so when the key is absent the value
                            // from an earlier save is used by the check below.
                            companyEmailStatus = jsa.getBoolean("CMP_MAIL_UPDATED");
                            Util.saveCompanyEmailStatus("cmp_mail_updated",
                                    companyEmailStatus, mContext);
                        }

                        // A non-empty point total replaces the one in the "points" file, and a
                        // profile-update broadcast follows.
                        if (jsa.has("TTLPOINTS")) {
                            String points = jsa.getString("TTLPOINTS");
                            if (points != null && !TextUtils.isEmpty(points)) {
                                SharedPreferences pointpref = getSharedPreferences(
                                        "points", MODE_PRIVATE);
                                SharedPreferences.Editor pointsedit = pointpref.edit();
                                pointsedit.putString("TTLPOINTS", points).apply();

                                Util.broadcast_updateProfile(UandMeApplication.mInstance);
                            }

                        }

                        // A true status clears the coworker and coworker-invite flags on every
                        // contact and marks the company email as not verified.
                        if (companyEmailStatus) {
                            UandMeApplication.getDBInstance(mContext).updateAllContactsCoworker(false);
                            UandMeApplication.getDBInstance(mContext).updateAllContactsIsCoworkerInvite(false);
                            Util.saveCompanyEmailVerified("email_verified", false, mContext);
                        }
                        Util.getCompanyEmailStatus(mContext);
                        return true;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on a null reply, a status other than "success", an empty reply object, or any
        // exception while handling the reply.
        return false;
    }

    /**
     * Makes a compressed copy of the chosen picture under the stored app directory, deletes the
     * original, and uploads the copy. Returns the copy's file name only when the service answers
     * "success"; every other outcome returns "".
     */
    private String uploadPicToServer(String selectedPicPath) {
        String fileName = "";
        try {
            if (selectedPicPath != null && !TextUtils.isEmpty(selectedPicPath)) {
                // Reset so a failed upload reports a zero picture size.
                w = 0;
                h = 0;
                File mDestFile = null;
                File mSrcFile = new File(selectedPicPath);
                // The stored name comes from Util.getFileNameAtServer applied to the original file
                // name.
                String attachName = Util.getFileNameAtServer(new File(selectedPicPath).getName(), mContext);

                String destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/Profile Pictures/" + attachName;
                MethodHelper.copyCompressedImage(mContext, mSrcFile.getPath(), destFilePath);

                mDestFile = new File(destFilePath);

                if (mDestFile != null) {
                    try {
                        if (mDestFile.exists()) {
                            // The path points at the copy from this point, even if the upload
                            // below fails.
                            masterProfilePicPath = mDestFile.getAbsolutePath();
                            if (mSrcFile != null && mSrcFile.exists()) {
                                // The source file is deleted before the upload, so a failed upload
                                // leaves only the copy.
                                mSrcFile.delete();
                            }
                            String responce = JSONParser.uploadImageFileToService(mDestFile, "/service.asmx/UploadProfilePic",
                                    "ProfilePic");
                            if (responce != null && responce.length() > 0) {
                                // Only the reply "success", in any letter case, counts; the copy's
                                // path is then kept both in preferences and in the path field read
                                // by registrationServiceReq.
                                if (responce.equalsIgnoreCase("success")) {
                                    Util.saveValueInPreferences("profile_pic_key", mDestFile.getAbsolutePath(), mContext);
                                    path = mDestFile.getAbsolutePath();
                                    try {
                                        // read only the image size
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(path, options);
                                        h = options.outHeight;
                                        w = options.outWidth;

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    // Returning the name makes doInBackground send it as FILE_NAME
                                    // with FLAG "profilepicupdated".
                                    return mDestFile.getName();

                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when the path is empty, the copy does not exist, or the upload did not
            // answer "success".
            return fileName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileName;
    }

    /**
     * Saves the profile off the main thread: a blocking progress dialog, then an optional picture
     * upload and the service call, then the result alert and a form refresh.
     */
    public class ProfileRegistrationAsyncTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user can't act on the form while the save runs.
            progressDialog = new TransparentProgressDialog(EditProfileActivity.this, Util.getStringResourceByName(EditProfileActivity.this, R.string.updatingprofile));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Cleared before any upload so a stale size from an earlier save is never sent.
            w = 0;
            h = 0;
            String picFileName = "";
            // With an unchanged picture only the existing file's name is sent; with no path at all
            // picFileName stays "".
            if (masterProfilePicPath != null && !TextUtils.isEmpty(masterProfilePicPath)) {
                File file = new File(masterProfilePicPath);

                if (file != null) {
                    picFileName = file.getName();
                }

                // A changed picture is uploaded first; if that returns "", registrationServiceReq
                // refuses the request and the task reports failure.
                if (isPicChanged) {
                    picFileName = uploadPicToServer(masterProfilePicPath);
                }
            }
            return registrationServiceReq(picFileName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed before the alert so the two are not shown together.
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            // Remove buttons follow the field text again, since the save may have trimmed or
            // emptied fields; the null checks cover a task finishing after onDestroy.
            if (name_facebook != null
                    && name_facebook.getText().toString().trim().length() > 0) {
                fb_remove.setVisibility(View.VISIBLE);
            } else {
                fb_remove.setVisibility(View.GONE);
            }

            if (name_gmail != null
                    && name_gmail.getText().toString().trim().length() > 0) {
                gmail_remove.setVisibility(View.VISIBLE);
            } else {
                gmail_remove.setVisibility(View.GONE);
            }
            if (name_twitter != null
                    && name_twitter.getText().toString().trim().length() > 0) {
                twitter_remove.setVisibility(View.VISIBLE);
            } else {
                twitter_remove.setVisibility(View.GONE);
            }
            // Cleared whatever the result, so after a failed upload the next save sends FLAG
            // "update" unless stateChanged delivers a new picture.
            isPicChanged = false;
            if (result == true) {
                appAlert.show(Util.getStringResourceByName(EditProfileActivity.this, R.string.profileupdated_successfully));
                Util.broadcast_updateProfile(EditProfileActivity.this);
                // Redraws the form from the preferences and contactData just written by
                // registrationServiceReq.
                setValues();
            } else {
                appAlert.show(Util.getStringResourceByName(EditProfileActivity.this, R.string.errorupdation));
            }
        }
    }

    /**
     * Unlike setValuesToViews, this clears each empty field and sets a hint for it, so fields
     * emptied by the save show a prompt instead of the old text.
     */
    private void setValues() {
        school_info = sharedpref.getString("myschool", null);
        if ((school_info != null) && (!TextUtils.isEmpty(school_info))) {
            school = school_info;
            tv_school_edit.setText(school_info);
        } else {
            tv_school_edit.setText("");
            tv_school_edit.setHint("" + getResources().getString(R.string.where_youstudied));

        }

        // company
        String company_info = sharedpref.getString("company", null);
        if ((company_info != null) && (!TextUtils.isEmpty(company_info))) {
            companyDetails = company_info;
            tv_company_profile.setText(company_info);
        } else {
            tv_company_profile.setText("");
            tv_company_profile.setHint("" + getResources().getString(R.string.where_youworked));
        }

        // hobbies
        String hobbies_info = sharedpref.getString("hobby", null);
        if ((hobbies_info != null) && (!TextUtils.isEmpty(hobbies_info))) {
            hobbies = hobbies_info;
            tv_hobbies_interests.setText(hobbies_info);
        } else {
            tv_hobbies_interests.setText("");
            tv_hobbies_interests.setHint("" + getResources().getString(R.string.yourfree_time));
        }

        // Work fields come from contactData, which registrationServiceReq updated on success.
        String job_title = contactData.getJobTitle();
        if ((job_title != null) && (!TextUtils.isEmpty(job_title))) {
            tv_job_title.setText(job_title);
        } else {
            tv_job_title.setText("");
            tv_job_title.setHint("Job Title");
        }
        String workphone = contactData.getWorkPhoneNo();
        if ((workphone != null) && (!TextUtils.isEmpty(workphone))) {
            tv_work_phone_no.setText(workphone);
        } else {
            tv_work_phone_no.setText("");
            tv_work_phone_no.setHint("Work Phone Number");
        }
        String fax = contactData.getWorkFaxNo();
        if ((fax != null) && (!TextUtils.isEmpty(fax))) {
            tv_fax_number.setText(fax);
        } else {
            tv_fax_number.setText("");
            tv_fax_number.setHint("Fax Number");
        }
        String ext = contactData.getWorkExtNo();
        if ((ext != null) && (!TextUtils.isEmpty(ext))) {
            tv_extension.setText(ext);
        } else {
            tv_extension.setText("");
            tv_extension.setHint("Work Extension Number");
        }

        // relationship
        String relationship_info = sharedpref.getString("relation", null);
        if ((relationship_info != null) && (!TextUtils.isEmpty(relationship_info))) {
            relationship = relationship_info;
            tv_relationship_status.setText(relationship_info);
        } else {
            tv_relationship_status.setText("");
            tv_relationship_status.setHint("" + getResources().getString(R.string.notset));

        }

        // place
        String place_info = sharedpref.getString("place", null);
        if ((place_info != null) && (!TextUtils.isEmpty(place_info))) {
            place = place_info;
            tv_places_profile.setText(place_info);
        } else {
            tv_places_profile.setText("");
            tv_places_profile.setHint("" + getResources().getString(R.string.where_can_youfound));

        }

    }

    /**
     * These fields mirror stored values; registrationServiceReq declares locals with the same
     * names, which shadow them there.
     */
    String school;
    String[] relations;

    String hobbies;
    String relationship;
    /**
     * Fetches reward point data in the background through MethodHelper, then shows the total from
     * the "points" preferences, defaulting to "0".
     */
    public class RewardPointsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            MethodHelper.getRewardPointsTokens(EditProfileActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SharedPreferences points1 = getSharedPreferences("points", MODE_PRIVATE);
            String points = points1.getString("TTLPOINTS", "0");
            EditProfileActivity.this.ttlPoints.setText(Util.getStringResourceByName(EditProfileActivity.this, R.string.ttl_points_profile) + points);
        }
    }
    /**
     * Last CMP_MAIL_UPDATED value from the service; false until a reply contains that key.
     */
    private boolean companyEmailStatus;
    /**
     * Master profile loaded in setValuesToViews and updated after each successful save.
     */
    private ContactData contactData;

    @Override
    protected int getLayoutResource() {
        // Hook from the base class that supplies this screen's layout.
        return R.layout.profile;
    }

    /**
     * Both permissions are requested together; the picker needs storage read and camera access.
     */
    private String[] PERMISSIONS_GALLERY = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA
    };
    /**
     * Request code tying the permission answer back to opening the picture picker.
     */
    public final int REQUEST_GALLERY_PERMISSION = 5;
    /**
     * Returns true when either permission is missing, after starting the system request; false
     * means the picker can open at once.
     */
    private boolean requestGallery() {
        boolean permissionNeeded = false;
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EditProfileActivity.this,
                    PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
            permissionNeeded = true;
        }
        return permissionNeeded;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the gallery request code is handled here; any other code goes to the base class.
        switch (requestCode) {
            case REQUEST_GALLERY_PERMISSION:
                // The picker opens only when Util.verifyPermissions accepts every result; a denial
                // does nothing further.
                if (Util.verifyPermissions(grantResults)) {
                    Intent intent2 = new Intent(this, ProfilePicDialogActivity.class);
                    intent2.putExtra("hasProfilePic", hasProfilePic);
                    startActivity(intent2);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * Fills the three social fields from device accounts by account type; when several accounts
     * share a type, the last one listed wins. Any exception, such as a missing permission, is
     * printed and the fields stay as they were.
     */
    public void getAccounts() {
        try {
            AccountManager _accountMgr = AccountManager.get(EditProfileActivity.this);
            Account[] accounts = _accountMgr.getAccounts();
            for (Account account : accounts) {
                if (account.type.equals("com.facebook.auth.login")) {
                    name_facebook.setText(account.name);
                } else if (account.type.equals("com.google")) {
                    name_gmail.setText(account.name);
                } else if (account.type.equals("com.twitter.android.auth.login")) {
                    name_twitter.setText(account.name);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Starts a task on the thread pool executor on Honeycomb and later, and with plain execute on
     * older versions.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
                                            T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }
}

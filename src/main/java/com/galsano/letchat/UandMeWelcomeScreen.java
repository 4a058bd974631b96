/*
 * Shows the first-run welcome screen and sends on users who have already passed it. onCreate
 * checks MethodHelper's verification, restore and registration state. A verified user goes on to
 * restore, profile registration or the main tab pager, and this activity finishes. An unverified
 * user stays here to tick the terms box, open the terms page or continue to mobile registration.
 * For an unverified user with network, GetWhitelabelData posts a client theme request and writes
 * the returned cloud, social, color and feature flags to the default SharedPreferences and the
 * side-menu items to the database, closing the screen if anything fails.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.Videocalls.SinchService;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.user.register.MobileRegistration;
import com.galsano.letchat.user.register.ProfileRegistration;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UandMeWelcomeScreen extends Activity implements View.OnClickListener {


    private ImageView terms_conditionsImageView;
    /**
     * terms_conditionValue and isChecked flip together on each tap of the tick image.
     * terms_conditions becomes true once the terms link is opened and from then on keeps
     * onUserLeaveHint from finishing the screen.
     */
    private boolean terms_conditionValue = false, terms_conditions = false, isChecked = false;
    private Context mContext;
    private TextView tv_read_terms;
    private Typeface mRegular;
    private Button continue_flash;
    private TransparentProgressDialog progressDialog;
    private UandMeDbHelper dbhelper;
    private TextView messenger_name, tv_iagree;
    private SharedPreferences sharedpref;
    /**
     * Filled by GetWhitelabelData.onPreExecute on the UI thread, which AsyncTask runs before
     * doInBackground reads versionName from it.
     */
    PackageInfo info = null;
    int width, height;
    TextView alert_txt_header;
    TextView tv_free_secure_msgs, tv_read_copyrights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.flashview);
        sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
        mRegular = Util.getBold(getApplicationContext());
        Display display = getWindowManager().getDefaultDisplay();
        dbhelper = UandMeApplication.getDBInstance(this);
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
        layout.copyFrom(getWindow().getAttributes());
        init();
        // The dialog is built non-cancelable here and dismissed in onPostExecute and onPause;
        // onPause also drops the reference.
        progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        progressDialog.setCancelable(false);

        // The alert is shown only for an unverified number, which stays on this screen.
        if (!Util.isNetworkAvailable(mContext) && !MethodHelper.isMobileNumberVerified(mContext)) {
            showAlert(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));

        } else {
            if (!MethodHelper.isMobileNumberVerified(mContext)) {
                // Only an unverified user with network fetches the theme data. Every verified
                // branch below starts another activity and finishes this one.
                new GetWhitelabelData().execute();
            }
        }

        // Stores the resource-based tablet flag through Util.saveDevice; showAlert reads a device
        // flag back with Util.getDevice to pick the dialog width.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Util.saveDevice("device", true, this);
        }
        // SinchService is stopped on every path except the fully registered one, which goes
        // straight to the main tab pager.
        if (!MethodHelper.isMobileNumberVerified(mContext)) {
            stopService(new Intent(this, SinchService.class));
        } else {
            if (MethodHelper.isRestoreFound(mContext)) {
                stopService(new Intent(this, SinchService.class));
                // On Lollipop and later a found restore opens RestoreActivity with the
                // "checklocal" extra; older versions skip the restore and go to profile
                // registration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(mContext, RestoreActivity.class);
                    intent.putExtra("checklocal", "checklocal");
                    startActivity(intent);
                    finish();
                } else {
                    // ChatListFragment.isMinimized is reset before each hand-off to profile
                    // registration or the main tab pager.
                    ChatListFragment.isMinimized = false;
                    Intent intent = new Intent(mContext, ProfileRegistration.class);
                    // CLEAR_TOP together with CLEAR_TASK starts the target in an emptied task, so
                    // Back cannot return to this screen; the RestoreActivity path relies on
                    // finish() alone.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }
            } else {
                if (!MethodHelper.isUserRegistered(mContext)) {
                    stopService(new Intent(this, SinchService.class));
                    ChatListFragment.isMinimized = false;
                    Intent intent = new Intent(mContext, ProfileRegistration.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // Pending notifications are cleared and the "ads" extra is added only when
                    // going to the main tab pager.
                    MethodHelper.clearAllNotification(mContext);
                    ChatListFragment.isMinimized = false;
                    Intent intent = new Intent(mContext, AppmainTabpager.class);
                    intent.putExtra("ads", "ads");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }


    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving with Home or a similar action closes the welcome screen, unless the terms link
        // has been opened, since that itself leaves for the browser.
        if (!terms_conditions) {
            finish();
        }
    }

    public boolean isTablet(Context context){
        // Masks out the screen-size bits and accepts large and anything above it, so a large
        // layout gives true and a normal layout gives false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void init() {
        tv_read_terms = (TextView) findViewById(R.id.tv_read_terms);
        tv_read_terms.setOnClickListener(this);
        tv_read_terms.setTypeface(mRegular);
        terms_conditionsImageView = (ImageView) findViewById(R.id.terms_conditions);
        // Only the tick image is null-checked, so the layout may omit it; every other view here is
        // dereferenced directly.
        if (terms_conditionsImageView != null)
            terms_conditionsImageView.setOnClickListener(this);
        continue_flash = (Button) findViewById(R.id.continue_flash);
        continue_flash.setTypeface(mRegular);
        continue_flash.setOnClickListener(this);
        // Wraps the terms label in white, underlined HTML with a leading non-breaking space,
        // giving it the look of a link.
        tv_read_terms.setText(Html.fromHtml("<font color=\"#FFFFFF\"> &nbsp;<u>" + Util.getStringResourceByName(this, R.string.termsandpolicies) + "</font></u>"));
        messenger_name = (TextView) findViewById(R.id.messenger_name);
        messenger_name.setTypeface(mRegular);
        tv_iagree = (TextView) findViewById(R.id.tv_iagree);
        tv_iagree.setTypeface(mRegular);
        tv_free_secure_msgs = (TextView) findViewById(R.id.tv_free_secure_msgs);
        tv_free_secure_msgs.setTypeface(mRegular);
        tv_read_copyrights = (TextView) findViewById(R.id.tv_read_copyrights);
        tv_read_copyrights.setTypeface(mRegular);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_read_terms:
                // startActivity throws ActivityNotFoundException when no app can handle
                // ACTION_VIEW for the page. The catch keeps the screen open, with terms_conditions
                // already set.
                try {
                    terms_conditions = true;
                    String url = "https://www.letterbox.example/messenger/terms-and-conditions.html";
                    Uri uriUrl = Uri.parse(url);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.continue_flash:
                // Continue moves on to mobile registration whatever the tick state, and finishes
                // this screen.
                Intent i = new Intent(this, MobileRegistration.class);
                startActivity(i);
                finish();
                break;
            case R.id.terms_conditions:
                // Each tap toggles the flags and swaps the image: an odd number of taps shows
                // flash_tik_hover, and an even number shows flash_tik.
                isChecked = !isChecked;
                terms_conditionValue = !terms_conditionValue;
                if (terms_conditionValue) {
                    terms_conditionsImageView.setImageResource(R.drawable.flash_tik_hover);
                } else {
                    terms_conditionsImageView.setImageResource(R.drawable.flash_tik);
                }
                break;

        }
    }

    class GetWhitelabelData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Looks up this app's own package info with flags 0, so only the basic fields such
                // as versionName are filled.
                PackageManager manager = getPackageManager();
                info = manager.getPackageInfo(
                        getPackageName(), 0);

            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Call long running operations here

            String response = "";

            try {
                JSONObject obj = new JSONObject();
                obj.put("ClientCode", "LETCHAT");
                obj.put("Platform", "ANDROID");
                // If info stayed null, this line throws, and the catch below leaves response as
                // "", which onPostExecute treats as a failure.
                obj.put("AppVersion", "" + info.versionName);
                response = MethodHelper.getServiceResponse(obj, "GetClientTheme");

            } catch (Exception e) {
                e.printStackTrace();

            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // doInBackground returns an empty string whenever the request fails, so an empty
            // result and a null one both end in the final else, which says so and closes the screen.
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsa = new JSONObject(result);
                    String rbl_status = jsa.getString("Status");
                    // Status is compared without regard to case. Any other value finishes the
                    // screen silently, with no toast.
                    if (rbl_status.equalsIgnoreCase("Success")) {
                        //CADetails
                        //LeftMenuFeatures
                        //LeftNavigationColor
                        //LeftPrimary
                        //LeftSecondary
                        //PrimaryColor
                        //SecondaryColor
                        //WhiteLabelFeatures
                        JSONObject job_3 = jsa.getJSONObject("CADetails");
                        JSONObject job = job_3.getJSONObject("Cloud");
                        String Box, Dropbox, Egnyte, GoogleDrive, OneDrive, Onedriveforbusiness, Salesforce, Sharepoint, CitrixSharePoint;
                        Box = job.getString("Box");
                        CitrixSharePoint = job.getString("CitrixSharePoint");
                        Dropbox = job.getString("Dropbox");
                        Egnyte = job.getString("Egnyte");
                        GoogleDrive = job.getString("GoogleDrive");
                        OneDrive = job.getString("OneDrive");
                        Onedriveforbusiness = job.getString("Onedriveforbusiness");
                        Salesforce = job.getString("Salesforce");
                        Sharepoint = job.getString("Sharepoint");
                        SharedPreferences.Editor editor1 = sharedpref.edit();
                        editor1.putString("box", Box);
                        editor1.putString("dropbox", Dropbox);
                        editor1.putString("egnyte", Egnyte);
                        editor1.putString("googledrive", GoogleDrive);
                        editor1.putString("onedrive", OneDrive);
                        editor1.putString("onedriveforbusiness", Onedriveforbusiness);
                        editor1.putString("salesforce", Salesforce);
                        editor1.putString("sharepoint", Sharepoint);
                        editor1.putString("citrixsharepoint", CitrixSharePoint);


                        // clouddata is "false" only when all nine flags equal "false" ignoring
                        // case. For example, eight "false" and one "true" give "true", and so does
                        // any value that is not "false", such as "no".
                        if (Box.equalsIgnoreCase("false")
                                && CitrixSharePoint.equalsIgnoreCase("false")
                                && Dropbox.equalsIgnoreCase("false")
                                && Egnyte.equalsIgnoreCase("false")
                                && GoogleDrive.equalsIgnoreCase("false")
                                && OneDrive.equalsIgnoreCase("false")
                                && Onedriveforbusiness.equalsIgnoreCase("false")
                                && Salesforce.equalsIgnoreCase("false")
                                && Sharepoint.equalsIgnoreCase("false")) {
                            editor1.putString("clouddata", "false");
                        } else {
                            editor1.putString("clouddata", "true");
                        }
                        // The cloud keys are applied here, before "Social" is read. If a later key
                        // is missing, these writes stay saved even though the catch closes the
                        // screen.
                        editor1.apply();

                        JSONObject job1 = job_3.getJSONObject("Social");
                        String Facebook, GooglePlus, LinkedIn, Tumblr, Twitter;
                        Facebook = job1.getString("Facebook");
                        GooglePlus = job1.getString("GooglePlus");
                        LinkedIn = job1.getString("LinkedIn");
                        Tumblr = job1.getString("Tumblr");
                        Twitter = job1.getString("Twitter");
                        SharedPreferences.Editor editor21 = sharedpref.edit();
                        editor21.putString("facebook", Facebook);
                        editor21.putString("gplus", GooglePlus);
                        editor21.putString("linkdin", LinkedIn);
                        editor21.putString("tumblr", Tumblr);
                        editor21.putString("twitter", Twitter);
                        // socialdata follows the same rule as clouddata over the five social
                        // flags.
                        if (Facebook.equalsIgnoreCase("false")
                                && GooglePlus.equalsIgnoreCase("false")
                                && Tumblr.equalsIgnoreCase("false")
                                && LinkedIn.equalsIgnoreCase("false")
                                && Twitter.equalsIgnoreCase("false")) {
                            editor21.putString("socialdata", "false");
                        } else {
                            editor21.putString("socialdata", "true");
                        }
                        editor21.apply();
                        JSONArray LeftMenuFeatureslist = jsa.getJSONArray("LeftMenuFeatures");
                        List<Slidelist> slideItems = new ArrayList<Slidelist>();
                        // The menu items are collected in memory first. getString throws on any
                        // item lacking Icon, Key or Title, so a bad array never reaches the
                        // database.
                        for (int j = 0; j < LeftMenuFeatureslist.length(); j++) {
                            JSONObject jObj = LeftMenuFeatureslist.getJSONObject(j);
                            String Icon, Key, Title;
                            Icon = (jObj.getString("Icon"));
                            Key = (jObj.getString("Key"));
                            Title = (jObj.getString("Title"));
                            Slidelist item = new Slidelist();
                            item.setIcon(Icon);
                            item.setKey(Key);
                            item.setTitle(Title);
                            slideItems.add(item);
                        }
                        String LeftNavigationColor, LeftPrimary, LeftSecondary, PrimaryColor, SecondaryColor;
                        LeftNavigationColor = jsa.getString("LeftNavigationColor");
                        LeftPrimary = jsa.getString("LeftPrimary");
                        LeftSecondary = jsa.getString("LeftSecondary");
                        PrimaryColor = jsa.getString("PrimaryColor");
                        SecondaryColor = jsa.getString("SecondaryColor");

                        JSONObject job_2 = jsa.getJSONObject("WhiteLabelFeatures");
                        String CashPrize, Coworkers, Stickers, Call, Fieldforce;
                        CashPrize = job_2.getString("CashPrize");
                        Coworkers = job_2.getString("Coworkers");
                        Stickers = job_2.getString("Stickers");
                        Call = job_2.getString("Call");
                        Fieldforce = job_2.getString("Fieldforce");
                        // The old slide list is deleted only after all menu, color and feature
                        // fields have parsed, so a response missing any of them leaves the stored
                        // list untouched.
                        dbhelper.deleteSlideList();
                        for (Slidelist slideItem : slideItems) {
                            dbhelper.insertSlidelist(slideItem);
                        }
                        SharedPreferences.Editor editor15 = sharedpref.edit();
                        editor15.putString("LeftNavigationColor", LeftNavigationColor);
                        editor15.putString("LeftPrimary", LeftPrimary);
                        editor15.putString("LeftSecondary", LeftSecondary);
                        editor15.putString("PrimaryColor", PrimaryColor);
                        editor15.putString("SecondaryColor", SecondaryColor);
                        editor15.putString("Call", Call);
                        editor15.putString("CashPrize", CashPrize);
                        editor15.putString("Fieldforce", Fieldforce);
                        editor15.putString("Stickers", Stickers);
                        editor15.putString("Coworkers", Coworkers);
                        editor15.apply();
                        // whitelabelstatus is saved only at the end of a fully parsed Success
                        // response.
                        Util.saveWhiteLabelStatus("whitelabelstatus", true, mContext);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                    Toast.makeText(mContext, "some error occured...", Toast.LENGTH_LONG).show();
                }

            } else {
                finish();
                Toast.makeText(mContext, "some error occured...", Toast.LENGTH_LONG).show();
            }


            // The null check matters because onPause sets progressDialog to null. A dismiss on a
            // dialog whose window is gone may throw, which the empty catch absorbs.
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing while paused keeps the dialog from outliving the activity's window. Clearing
        // the field makes onPostExecute skip its own dismiss.
        if (!(progressDialog == null)) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    public void showAlert(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_app_alert);
        // A stored tablet flag makes the dialog wrap its content; otherwise it fills the screen
        // width. Both are set on the window attributes before show().
        boolean isTablet = Util.getDevice(context);
        if(isTablet)
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        else
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // With outside touches disabled, the OK button is the way out of this dialog, and it also
        // finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // This replaces the shared mRegular field with the Util.getAvenirMedium typeface, so
        // anything styled from mRegular afterwards uses this font instead of the bold one.
        mRegular = Util.getAvenirMedium(context);
        TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
        okBtn.setTypeface(mRegular);
        TextView txt_alert_msg = (TextView) dialog.findViewById(R.id.txt_alert_msg);
        txt_alert_msg.setTypeface(mRegular);
        txt_alert_msg.setTextColor(context.getResources().getColor(R.color.black));
        alert_txt_header = (TextView) dialog.findViewById(R.id.alert_txt_header);
        alert_txt_header.setTypeface(mRegular);
        txt_alert_msg.setText(message);
        // OK both dismisses the dialog and closes the welcome screen, so the no-internet case ends
        // the activity.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UandMeWelcomeScreen.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * An Android screen that lists social accounts, connects them and disconnects them. When it opens,
 * the onCreate and init code shows or hides each provider row according to string flags from
 * MethodHelper. For each provider that SocialLoginCheck reports as logged in, it shows the stored
 * user name from that provider's SharedPreferences file. onClick uses cached login flags, or a
 * fresh SocialLoginCheck query, to launch either a provider login activity or CloudLogout, and
 * then finishes this screen. onActivityResult updates the Twitter row from result extras, and
 * resets Google+ state through updateButtons when the result code is 200.
 */
package com.galsano.letchat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.socialhub.CloudLogout;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

/**
 * One onClick handles every provider row and its connect label. The login flags it reads are
 * filled in by init, so init must run before any click can arrive.
 */
public class SocialMedia extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_facebook, ll_twitter, ll_googleplus, ll_linkedin, tumblr_ll, ll_home;
    private Context mContext;
    private TextView fb_connect, tv_linkedin_username,tv_tumbler, tv_fb_username, tv_linkedin, tv_tumblrconnect, tv_tumblruser, tv_status_header, tv_facebook, tv_twitter, tv_googleplus, tv_twittername, tv_googleplsname, tv_twitter1, tv_linkedin1, tv_googleplus1;
    private SharedPreferences mSharedPreferences_ln;
    View rootView;
    private View view_twitter, view_linkdn, view_google, view_fb;

    /*
    ** @m_sharedPreferences is used for save user information to local storage*
     */
    private SharedPreferences mSharedPreferences, mSharedPreferences_fb, mSharedPreferences_twit;
    /*
    ** @twitter_username used to display for twitter connected user*
     */
    private String twitter_username = "";
    /**
     * init sets these once from SocialLoginCheck. onClick reads istwitlogin, isLinkedLogin and
     * isTumblrLogin to choose logout or login. The Facebook cases query SocialLoginCheck again at
     * click time instead of reading isFBLogin.
     */
    boolean istwitlogin = false, isgooglepluslgin = false;
    boolean isLinkedLogin = false, isFBLogin = false, isTumblrLogin = false;
    //***********variables for google plus***********************************************//
    private String gplus_username = "ksj";

    /**
     * Built at the end of init on the application context. updateButtons dismisses it when it is
     * non-null.
     */
    private ProgressDialog mConnectionProgressDialog;
    private ConnectionResult mConnectionResult;

    /* Request code used to invoke sign in user interactions for Google+ */
    private int REQUEST_CODE_SIGN_IN = 1;
    /**
     * Request code for get Google Play services error resolution.
     */
    private int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    private int RESULT_OK = -1;
    /**
     * Receives the name of the last "com.google" account that getAccounts finds, the same value
     * shown as the Google+ name.
     */
    private String eMailId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socialmedia);
        // The application context is used for preference files, toasts and Intent construction.
        // startActivity itself is still called on this activity.
        mContext = getApplicationContext();
        mRegular = Util.getBold(mContext);
        init();
    }

    /**
     * Bold typeface from Util, shared by all labels and assigned in onCreate before init uses it.
     */
    private Typeface mRegular;

    /**
     * Binds views and click listeners, applies provider visibility flags, fills connected user
     * names from SharedPreferences, and decides the Google+ row last. Those later steps depend on
     * the views bound first.
     */
    private void init() {

        tv_twitter1 = (TextView) findViewById(R.id.tv_twitter);
        tv_twitter1.setTypeface(mRegular);
        tv_linkedin1 = (TextView) findViewById(R.id.tv_linkedin);
        tv_linkedin1.setTypeface(mRegular);
        tv_googleplus1 = (TextView) findViewById(R.id.tv_googleplus);
        tv_googleplus1.setTypeface(mRegular);
        tv_status_header = (TextView) findViewById(R.id.tv_status_header);
        tv_status_header.setTypeface(mRegular);
        tv_tumbler = (TextView)findViewById(R.id.tv_tumbler);
        tv_tumbler.setTypeface(mRegular);

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        // The home row closes the drawer held statically by AppmainTabpager, if one exists, and
        // finishes this activity, returning to whatever started it.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppmainTabpager.drawer != null)
                    AppmainTabpager.drawer.closeDrawers();
                finish();
            }
        });
        tv_facebook = (TextView) findViewById(R.id.tv_facebook);
        tv_facebook.setTypeface(mRegular);
        tv_twitter = (TextView) findViewById(R.id.twit_connect);
        tv_twitter.setOnClickListener(this);
        tv_twitter.setTypeface(mRegular);
        tv_linkedin = (TextView) findViewById(R.id.linkedin_connect);
        tv_linkedin.setOnClickListener(this);
        tv_linkedin.setTypeface(mRegular);
        tv_linkedin_username = (TextView) findViewById(R.id.tv_linkedinusername);
        tv_linkedin_username.setTypeface(mRegular);
        tv_fb_username = (TextView) findViewById(R.id.tv_fbusername);
        tv_fb_username.setTypeface(mRegular);

        tv_googleplus = (TextView) findViewById(R.id.gplusconnect);
        tv_googleplus.setOnClickListener(this);
        tv_googleplus.setTypeface(mRegular);

        ll_facebook = (LinearLayout) findViewById(R.id.ll_facebook);
        ll_facebook.setOnClickListener(this);

        fb_connect = (TextView) findViewById(R.id.fb_connect);
        fb_connect.setOnClickListener(this);
        fb_connect.setTypeface(mRegular);

        ll_twitter = (LinearLayout) findViewById(R.id.ll_twitter);
        ll_linkedin = (LinearLayout) findViewById(R.id.ll_linkedin);
        tv_twittername = (TextView) findViewById(R.id.tv_twittername);
        tv_twittername.setTypeface(mRegular);
        tv_googleplsname = (TextView) findViewById(R.id.tv_googleplusname);
        tv_googleplsname.setTypeface(mRegular);
        ll_googleplus = (LinearLayout) findViewById(R.id.ll_googleplus);
        tumblr_ll = (LinearLayout) findViewById(R.id.tumblr_ll);
        view_twitter = findViewById(R.id.view_twitter);
        view_google = findViewById(R.id.view_google);
        view_linkdn = findViewById(R.id.view_linkdn);
        view_fb = findViewById(R.id.view_fb);
        tv_tumblrconnect = (TextView) findViewById(R.id.tv_tumblrconnect);
        tv_tumblrconnect.setOnClickListener(this);
        tv_tumblrconnect.setTypeface(mRegular);
        tv_tumblruser = (TextView) findViewById(R.id.tv_tumblrusername);
        tv_tumblruser.setTypeface(mRegular);
        ll_googleplus.setOnClickListener(this);
        ll_twitter.setOnClickListener(this);
        ll_linkedin.setOnClickListener(this);
        tumblr_ll.setOnClickListener(this);


        // Each flag is a string compared to "true" ignoring case. Any other value, for example
        // "false" or "TRUE " with a trailing space, hides the row and its divider view.
        String Facebook = MethodHelper.getFacebook(mContext);
        String GooglePlus = MethodHelper.getGplus(mContext);
        String LinkedIn = MethodHelper.getLinkdin(mContext);
        String Tumblr = MethodHelper.getTumblr(mContext);
        String Twitter = MethodHelper.getTwitter(mContext);


        // For example, Facebook = "True" shows ll_facebook and view_fb, while Facebook = "0" hides
        // both, so no gap or divider is left behind.
        if (Facebook.equalsIgnoreCase("true")) {
            ll_facebook.setVisibility(View.VISIBLE);
            view_fb.setVisibility(View.VISIBLE);
        } else {
            ll_facebook.setVisibility(View.GONE);
            view_fb.setVisibility(View.GONE);
        }
        if (GooglePlus.equalsIgnoreCase("true")) {
            ll_googleplus.setVisibility(View.VISIBLE);
            view_google.setVisibility(View.VISIBLE);
        } else {
            ll_googleplus.setVisibility(View.GONE);
            view_google.setVisibility(View.GONE);
        }
        if (LinkedIn.equalsIgnoreCase("true")) {
            ll_linkedin.setVisibility(View.VISIBLE);
            view_linkdn.setVisibility(View.VISIBLE);
        } else {
            ll_linkedin.setVisibility(View.GONE);
            view_linkdn.setVisibility(View.GONE);
        }
        // Tumblr has no divider view, so only its row is toggled.
        if (Tumblr.equalsIgnoreCase("true")) {
            tumblr_ll.setVisibility(View.VISIBLE);
        } else {
            tumblr_ll.setVisibility(View.GONE);
        }
        if (Twitter.equalsIgnoreCase("true")) {
            ll_twitter.setVisibility(View.VISIBLE);
            view_twitter.setVisibility(View.VISIBLE);
        } else {
            ll_twitter.setVisibility(View.GONE);
            view_twitter.setVisibility(View.GONE);
        }


        // Tumblr's name lives in the shared "MyPref" file, the
        // others in their own files.
        mSharedPreferences = mContext.getSharedPreferences("MyPref", MODE_PRIVATE);
        mSharedPreferences_fb = mContext.getSharedPreferences("fb-MyPref", MODE_PRIVATE);
        mSharedPreferences_ln = mContext.getSharedPreferences("LN-MyPref", MODE_PRIVATE);
        mSharedPreferences_twit = mContext.getSharedPreferences("twitter-MyPref", MODE_PRIVATE);
        // getAccounts must run before the Google block further down, because that block chooses
        // visibility by checking whether getAccounts wrote any text into tv_googleplsname.
        getAccounts();
        // When Twitter is connected, the connect label is hidden and the name under key
        // "twitteruser" is shown, defaulting to "" if absent. onActivityResult reads a different
        // key, "TwitterLogedUserName".
        if (SocialLoginCheck.isTwitterLoggedInAlready(mContext)) {
            tv_twitter.setVisibility(View.GONE);
            istwitlogin = true;
            tv_twittername.setVisibility(View.VISIBLE);
            String username = mSharedPreferences_twit.getString("twitteruser", "");
            tv_twittername.setText(username);
        } else {
            istwitlogin = false;
            tv_twitter.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
            tv_twittername.setVisibility(View.GONE);
        }
        // LinkedIn follows the same pattern: hide the connect label and show the name from
        // "LN-MyPref" key "LinkedInUser", or show the connect text and hide the name.
        if (SocialLoginCheck.isLinkedInLoggedInAlready(mContext)) {
            String connectecuser = mSharedPreferences_ln.getString("LinkedInUser", "");
            tv_linkedin.setVisibility(View.GONE);
            tv_linkedin_username.setVisibility(View.VISIBLE);
            tv_linkedin_username.setText(connectecuser);
            isLinkedLogin = true;
        } else {
            isLinkedLogin = false;
            tv_linkedin.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
            tv_linkedin_username.setVisibility(View.GONE);
        }

        // The Tumblr name comes from the shared "MyPref" file under "tumblruser", not from a
        // Tumblr-specific file.
        if (SocialLoginCheck.isTumblrLoggedInAlready(mContext)) {
            String connectecuser = mSharedPreferences.getString("tumblruser", "");
            tv_tumblrconnect.setVisibility(View.GONE);
            tv_tumblruser.setVisibility(View.VISIBLE);
            tv_tumblruser.setText(connectecuser);
            isTumblrLogin = true;
        } else {
            isTumblrLogin = false;
            tv_tumblrconnect.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
            tv_tumblruser.setVisibility(View.GONE);
        }
        // The Facebook name is read from "fb-MyPref" key "fbname". isFBLogin records the result,
        // but the Facebook click cases ask SocialLoginCheck again.
        if (SocialLoginCheck.isFBLoggedInAlready(mContext)) {
            String fbconnectecuser = mSharedPreferences_fb.getString("fbname", "");
            fb_connect.setVisibility(View.GONE);
            tv_fb_username.setVisibility(View.VISIBLE);
            tv_fb_username.setText(fbconnectecuser);
            isFBLogin = true;
        } else {
            isFBLogin = false;
            fb_connect.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
            tv_fb_username.setVisibility(View.GONE);
        }

        //Google
        tv_googleplus.setVisibility(View.GONE);
        // The Google+ connect label is hidden and the flag set to true regardless of login state.
        // Only the name's visibility varies: a device with no Google account leaves the text
        // empty, the trimmed length is 0 and the name row is hidden.
        isgooglepluslgin = true;
        if (tv_googleplsname.getText().toString().trim().length() > 0) {
            tv_googleplsname.setVisibility(View.VISIBLE);
        } else {
            tv_googleplsname.setVisibility(View.GONE);
        }

        // Not cancelable by touching outside, but cancelable by back press.
        mConnectionProgressDialog = new ProgressDialog(mContext);
        mConnectionProgressDialog.setMessage("Signing in...");
        mConnectionProgressDialog.setCanceledOnTouchOutside(false);
        mConnectionProgressDialog.setCancelable(true);
    }


    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            case R.id.ll_facebook:
                if (Util.isNetworkAvailable(mContext)) {
                    if (SocialLoginCheck.isFBLoggedInAlready(mContext)) {
                        in = new Intent(mContext, CloudLogout.class);
                        // The "cloudname" extra tells CloudLogout which provider to disconnect.
                        // The values passed in this class are "Facebook", "twitter", "LinkedIn"
                        // and "Tumblr", with differing case, so they must match exactly what
                        // CloudLogout compares against.
                        in.putExtra("cloudname", "Facebook");
                        startActivity(in);
                        finish();
                    } else {
                        in = new Intent(mContext, FacebookLogin.class);
                        startActivity(in);
                        finish();
                    }
                } else {
                    // With no network, nothing is launched and the screen stays open showing a
                    // toast.
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
                }
                break;
            case R.id.fb_connect:
                if (Util.isNetworkAvailable(mContext)) {
                    if (SocialLoginCheck.isFBLoggedInAlready(mContext)) {
                        in = new Intent(mContext, CloudLogout.class);
                        in.putExtra("cloudname", "Facebook");
                        startActivity(in);
                        finish();
                    } else {
                        in = new Intent(mContext, FacebookLogin.class);
                        startActivity(in);
                        finish();
                    }
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
                }
                break;
            case R.id.ll_twitter:
                Intent mtwitter;
                // Twitter checks the cached istwitlogin flag before the network check, so logout
                // starts even when offline. Twitter login and the other providers' cases need a
                // network first.
                if (istwitlogin) {
                    Intent logout = new Intent(mContext, CloudLogout.class);
                    logout.putExtra("cloudname", "twitter");
                    startActivity(logout);
                    finish();
                } else {
                    if (Util.isNetworkAvailable(mContext)) {
                        mtwitter = new Intent(mContext, TwitterLogin.class);
                        startActivity(mtwitter);
                        finish();
                    } else {
                        Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
                    }
                }
                break;
            case R.id.twit_connect:
                if (istwitlogin) {
                    Intent logout = new Intent(mContext, CloudLogout.class);
                    logout.putExtra("cloudname", "twitter");
                    startActivity(logout);
                    finish();
                } else {
                    if (Util.isNetworkAvailable(mContext)) {
                        mtwitter = new Intent(mContext, TwitterLogin.class);
                        startActivity(mtwitter);
                        finish();
                    } else {
                        Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
                    }
                }
                break;
            case R.id.ll_linkedin:
                if (Util.isNetworkAvailable(mContext)) {
                    // The LinkedIn cases use isLinkedLogin as cached by init, not a fresh
                    // SocialLoginCheck query.
                    if (isLinkedLogin) {
                        Intent logout = new Intent(mContext, CloudLogout.class);
                        logout.putExtra("cloudname", "LinkedIn");
                        startActivity(logout);
                        finish();
                    } else {
                        in = new Intent(mContext, LinkedInAuthentication.class);
                        startActivity(in);
                        finish();
                    }
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
                }
                break;
            case R.id.linkedin_connect:
                if (Util.isNetworkAvailable(mContext)) {
                    if (isLinkedLogin) {
                        Intent logout = new Intent(mContext, CloudLogout.class);
                        logout.putExtra("cloudname", "LinkedIn");
                        startActivity(logout);
                        finish();
                    } else {
                        in = new Intent(mContext, LinkedInAuthentication.class);
                        startActivity(in);
                        finish();
                    }
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
                }
                break;

            case R.id.tv_tumblrconnect:
                if (Util.isNetworkAvailable(mContext)) {
                    // The Tumblr cases decide by isTumblrLogin, set once in init.
                    if (isTumblrLogin) {
                        Intent logout = new Intent(mContext, CloudLogout.class);
                        logout.putExtra("cloudname", "Tumblr");
                        startActivity(logout);
                        finish();
                    } else {
                        in = new Intent(mContext, TumblrLogin.class);
                        startActivity(in);
                        finish();
                    }
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
                }
                break;

            case R.id.tumblr_ll:
                if (Util.isNetworkAvailable(mContext)) {
                    if (isTumblrLogin) {
                        Intent logout = new Intent(mContext, CloudLogout.class);
                        logout.putExtra("cloudname", "Tumblr");
                        startActivity(logout);
                        finish();
                    } else {
                        in = new Intent(mContext, TumblrLogin.class);
                        startActivity(in);
                        finish();
                    }
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
                }
                break;
        }
    }


    // Shows the last Google account found on the device as the Google+ name
    private void getAccounts() {
        try {
            AccountManager _accountMgr = AccountManager.get(mContext);

            Account[] accounts = _accountMgr.getAccounts();

            for (Account account : accounts) {
                if (account.type.equals("com.google")) {
                    tv_googleplsname.setText(account.name);
                    eMailId = account.name;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses the sign-in dialog, then records the Google+ state in "MyPref" under
     * "isGplusLogedIn". The user name under "GplusLogedUserName" is written only when signing in.
     * apply() writes asynchronously, and within this class only onActivityResult calls this,
     * passing false.
     */
    private void updateButtons(boolean isSignedIn) {
        SharedPreferences.Editor e = mSharedPreferences.edit();
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismiss();
        }
        if (isSignedIn) {
            isgooglepluslgin = true;
            tv_googleplus.setText(Util.getStringResourceByName(mContext, R.string.connected_acc));
            e.putBoolean("isGplusLogedIn", true);
            e.putString("GplusLogedUserName", gplus_username);

        } else {
            if (mConnectionResult == null) {
            }
            // The signed-out path clears and hides the name as well as resetting the label, so a
            // later trim-length check sees an empty name.
            tv_googleplsname.setText("");
            tv_googleplsname.setVisibility(View.GONE);
            isgooglepluslgin = false;
            tv_googleplus.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
            e.putBoolean("isGplusLogedIn", false);
        }
        e.apply();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 100 carries Twitter state. A "TwitterConnection" extra holds a boolean, and
        // a "TwitterDisConnection" extra only needs to be present. The connection check is tested
        // first, so if both extras are present, only the connection branch runs.
        if (resultCode == 100) {
            if (data.hasExtra("TwitterConnection")) {
                Boolean istwit = data.getBooleanExtra("TwitterConnection", false);
                if (istwit) {
                    tv_twitter.setText(Util.getStringResourceByName(mContext, R.string.connected_acc));
                    istwitlogin = true;
                    // The Twitter name is reread from "twitter-MyPref" under
                    // "TwitterLogedUserName", defaulting to "" so that setText always gets a
                    // non-null string.
                    twitter_username = mSharedPreferences_twit.getString("TwitterLogedUserName", "");
                    tv_twittername.setVisibility(View.VISIBLE);
                    tv_twittername.setText(twitter_username);
                } else {
                    tv_twitter.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
                    twitter_username = "";
                    tv_twittername.setVisibility(View.GONE);
                }
            } else if (data.hasExtra("TwitterDisConnection")) {
                // Disconnection resets the cached flag, so a later Twitter click starts login
                // instead of logout.
                istwitlogin = false;
                tv_twitter.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
                twitter_username = "";
                tv_twittername.setVisibility(View.GONE);
            }
        }

        if (requestCode == REQUEST_CODE_SIGN_IN) {
        } else if (requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
        }

        // Result code 200 is treated as a Google+ sign-out and resets that row through
        // updateButtons(false). This check runs independently of the code-100 handling above.
        if (resultCode == 200) {
            updateButtons(false);
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // View and row references are cleared after super.onDestroy, so any callback that reaches
        // these fields after destruction would find them null.
        super.onDestroy();
        tv_facebook = null;
        tv_twitter = null;
        tv_googleplus = null;
        fb_connect = null;
        tv_twittername = null;
        tv_googleplsname = null;
        tv_linkedin = null;
        tv_linkedin_username = null;
        tv_fb_username = null;
        tv_tumblrconnect = null;
        tv_tumblruser = null;
        tv_twitter1 = null;
        tv_linkedin1 = null;
        tv_googleplus1 = null;
        tv_tumbler = null;
        ll_facebook = null;
        ll_twitter = null;
        ll_googleplus = null;
        ll_linkedin = null;
        tumblr_ll = null;
        rootView = null;
        view_twitter = null;
        view_linkdn = null;
        view_google = null;
        view_fb = null;

    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this activity, the shared drawer is closed the
        // same way the home row closes it.
        super.onBackPressed();
        if (AppmainTabpager.drawer != null)
            AppmainTabpager.drawer.closeDrawers();

    }
}

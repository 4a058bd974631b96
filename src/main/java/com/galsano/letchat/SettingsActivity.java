/*
 * Runs the settings screen: it builds a custom action bar, wires every settings row to one shared
 * click listener that starts the matching screen, and fills a profile header with the user's name,
 * picture or initials, and status. onCreate sets the typeface, action bar, views and profile
 * values in that order, then registers a receiver on the application context for
 * "update_slidepanel" broadcasts that re-fill the profile header; onDestroy unregisters it. The
 * isFromNotif flag, set in initview from the launching intent, makes the home and back actions
 * relaunch a main screen with CLEAR_TOP before finishing. onResume refreshes the language label
 * from shared preferences, and onConfigurationChanged reapplies a saved locale.
 */
package com.galsano.letchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.fragment.MyWallListFragment;
import com.galsano.letchat.user.settings.AboutUs;
import com.galsano.letchat.user.settings.AccountActivity;
import com.galsano.letchat.user.settings.AutoDownloadMedia;
import com.galsano.letchat.user.settings.ChatSettings;
import com.galsano.letchat.user.settings.Help;
import com.galsano.letchat.user.settings.NotificationSettings;
import com.galsano.letchat.user.settings.Privacy;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.Locale;

/**
 * App settings options
 *
 */
public class SettingsActivity extends BaseActivity {
    /**
     * Settings rows; initview gives each one except ll_homeguesters a matching case in
     * clickListener, and ll_homeguesters has no case, so its clicks do nothing.
     */
    private LinearLayout back_home, help, about_us, notifications, privacy, chat_settings, manage_friends,
            tv_my_account, ll_homeguesters, ll_fav_messages, media_auto_download, myLang;
    private TextView tv_home, tv_about, tv_home_desc, tv_about_desc, tv_account, tv_act_desc, lname, lang;
    private TextView tv_privacy, tv_privacy_desc, tv_notifi_name, tv_notifi_desc, tv_chatsettings, tv_chat_desc, tv_manage,
            tv_manage_desc, my_help_settings, my_help_desc, tv_sms_credits, tv_sms_desc, chat_media_download, chat_media_downloadDesc;
    private ImageView sms_on, sms_off;
    /**
     * True only when the launching intent carries an "isFromNotif" extra; only the key's presence
     * is checked, never its value.
     */
    private boolean isFromNotif = false;
    /**
     * Holds the typeface from Util.getBold, applied to the action bar title and to every label in
     * initview.
     */
    private Typeface mRegular;
    private ImageView iv_pic, iv_status_img;
    private LinearLayout ll_profile;
    private TextView tv_username, tv_status, tv_index;
    MenuItem action_share;

    /**
     * One listener for all rows, dispatched on the clicked view's id. Most cases start another
     * screen and keep this one on the back stack; home and ll_profile finish this activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home:

                    // The drawer is a static field of AppmainTabpager and may be null when that
                    // screen does not exist, so it is only closed when present.
                    if (AppmainTabpager.drawer != null) {
                        AppmainTabpager.drawer.closeDrawers();
                    }
                    // Opened from a notification: start the target with CLEAR_TOP before
                    // finishing, so the user is not left with nothing beneath this screen.
                    if (isFromNotif) {
                        Intent intent = new Intent(SettingsActivity.this,
                                ChatListFragment.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case R.id.my_notifications:
                    startActivity(new Intent(getApplicationContext(), NotificationSettings.class));
                    break;
                case R.id.my_chat_settings:
                    startActivity(new Intent(getApplicationContext(), ChatSettings.class));
                    break;

                case R.id.about_us:
                    startActivity(new Intent(getApplicationContext(), AboutUs.class));
                    break;
                case R.id.my_help:
                    startActivity(new Intent(getApplicationContext(), Help.class));
                    break;
                case R.id.manage_friends:
                    startActivity(new Intent(SettingsActivity.this, ManageFriends.class));
                    break;
                case R.id.tv_my_account:
                    startActivity(new Intent(getApplicationContext(), AccountActivity.class));
                    break;
                // The two icons only swap visibility; nothing is stored, so the toggle starts from
                // the layout's state again each time the activity is created.
                case R.id.sms_on:
                    sms_off.setVisibility(View.VISIBLE);
                    sms_on.setVisibility(View.GONE);
                    break;
                case R.id.sms_off:
                    sms_on.setVisibility(View.VISIBLE);
                    sms_off.setVisibility(View.GONE);
                    break;
                case R.id.my_privacy:
                    startActivity(new Intent(getApplicationContext(), Privacy.class));
                    break;
                case R.id.my_lang:
                    startActivity(new Intent(getApplicationContext(), ChooseLanguage.class));
                    break;
                // The "isFromSettings" extra is put with a null value, so the receiver sees the
                // key present but gets null for it. This activity then finishes instead of staying
                // underneath.
                case R.id.ll_profile:
                    Intent i = new Intent(mContext, EditProfileActivity.class);
                    String isFromSettings = null;
                    i.putExtra("isFromSettings", isFromSettings);
                    startActivity(i);
                    finish();
                    break;
                case R.id.ll_fav_messages:
                    startActivity(new Intent(getApplicationContext(), Likedmessages.class));
                    break;
                case R.id.media_auto_download:
                    startActivity(new Intent(getApplicationContext(), AutoDownloadMedia.class));
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Assigned in onCreate; setValuesToViews fetches it again if it is still null.
     */
    private UandMeDbHelper dbHelper;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, so a failure part way leaves later
        // steps undone, including registering the receiver.
        try {
            mContext = this;
            Util.settinginstance.add(this);
            Util.loadActivity(mContext);
            // Must run before setCustomActionBar and initview, since both apply mRegular to their
            // text views.
            mRegular = Util.getBold(getApplicationContext());
            dbHelper = UandMeApplication.getDBInstance(mContext);
            setCustomActionBar();
            setActionBarTitleHide(true);

            initview();
            setValuesToViews();
            // Registered on the application context, so onDestroy must unregister it from that
            // same context.
            getApplicationContext().registerReceiver(receiveUpdateProfile, new IntentFilter("update_slidepanel"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the custom bar and gives its home view the shared clickListener, so a tap there
     * takes the R.id.home case, including the isFromNotif relaunch.
     */
    private void setCustomActionBar() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(mCustomView);
        mCustomView.findViewById(R.id.home).setOnClickListener(clickListener);
        TextView titleTv = (TextView) mCustomView.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText(Util.getStringResourceByName(SettingsActivity.this, R.string.settings));
    }


    /**
     * The system home item closes the drawer, clears MyWallListFragment.isRefresh and finishes;
     * the share item opens the profile editor. Either way the item is also passed to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                if (AppmainTabpager.drawer != null) {
                    MyWallListFragment.isRefresh = false;
                    AppmainTabpager.drawer.closeDrawers();
                }
                finish();
                break;
            case R.id.action_share:
                startActivity(new Intent(getApplicationContext(), EditProfileActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = new MenuInflater(this);
        mi.inflate(R.menu.actionbar_profile_share, menu);
        // The menu resource's share item has its icon replaced by the pencil drawable; returning
        // true makes the menu show.
        action_share = menu.findItem(R.id.action_share).setIcon(R.drawable.pencil_new_own);
        return true;
    }

    /**
     * Looks up views, applies the typeface, attaches clickListener, and fills the status line and
     * SMS credit label. It must run after mRegular is set and before setValuesToViews, which
     * writes into views found here.
     */
    private void initview() {
        back_home = (LinearLayout) findViewById(R.id.home);
        back_home.setOnClickListener(clickListener);
        help = (LinearLayout) findViewById(R.id.my_help);
        about_us = (LinearLayout) findViewById(R.id.about_us);
        notifications = (LinearLayout) findViewById(R.id.my_notifications);
        chat_settings = (LinearLayout) findViewById(R.id.my_chat_settings);
        privacy = (LinearLayout) findViewById(R.id.my_privacy);
        myLang = (LinearLayout) findViewById(R.id.my_lang);
        ll_homeguesters = (LinearLayout) findViewById(R.id.ll_homeguesters);

        ll_fav_messages = (LinearLayout) findViewById(R.id.ll_fav_messages);
        ll_fav_messages.setOnClickListener(clickListener);

        media_auto_download = (LinearLayout) findViewById(R.id.media_auto_download);
        media_auto_download.setOnClickListener(clickListener);

        tv_sms_credits = (TextView) findViewById(R.id.tv_sms_credits);
        tv_sms_credits.setTypeface(mRegular);
        chat_media_download = (TextView) findViewById(R.id.chat_media_download);
        chat_media_download.setTypeface(mRegular);
        chat_media_downloadDesc = (TextView) findViewById(R.id.chat_media_downloadDesc);
        chat_media_downloadDesc.setTypeface(mRegular);

        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_status_img = (ImageView) findViewById(R.id.iv_status_img);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setTypeface(mRegular);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setTypeface(mRegular);
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_index.setTypeface(mRegular);
        ll_profile = (LinearLayout) findViewById(R.id.ll_profile);
        ll_profile.setOnClickListener(clickListener);
        String statusString = MethodHelper.getMasterContactStatusMsg(this);
        // An empty status text hides the status image here, but the picture check below sets that
        // image's visibility again, so in the end it depends only on whether a status picture URL
        // exists.
        if (statusString != null && !TextUtils.isEmpty(statusString)) {
            tv_status.setText(statusString);
        } else {
            iv_status_img.setVisibility(View.GONE);
        }

        String url = MethodHelper.getMasterContactStatusPic(this);
        // The lowercased URL is appended to UandMeApplication.server and loaded by Glide into the
        // status image.
        if (url != null && !TextUtils.isEmpty(url)) {
            iv_status_img.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(UandMeApplication.server + url.toLowerCase())
                    .into(iv_status_img);
        } else {
            iv_status_img.setVisibility(View.GONE);
        }
        // get prefs
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to "0" when no credits were ever stored, so the label then reads the sms
        // string, a space, and "(" + the free string + " 0)".
        String sms_credits = prefs.getString("sms_credits", "0");
        tv_sms_credits.setText(Util.getStringResourceByName(SettingsActivity.this, R.string.sms) + " " + "(" + Util.getStringResourceByName(SettingsActivity.this, R.string.settings_sms_free)
                + " " + sms_credits + ")");
        manage_friends = (LinearLayout) findViewById(R.id.manage_friends);
        tv_my_account = (LinearLayout) findViewById(R.id.tv_my_account);
        sms_on = (ImageView) findViewById(R.id.sms_on);
        sms_off = (ImageView) findViewById(R.id.sms_off);

        tv_my_account.setOnClickListener(clickListener);
        help.setOnClickListener(clickListener);
        about_us.setOnClickListener(clickListener);
        notifications.setOnClickListener(clickListener);
        chat_settings.setOnClickListener(clickListener);
        privacy.setOnClickListener(clickListener);
        sms_on.setOnClickListener(clickListener);
        sms_off.setOnClickListener(clickListener);
        myLang.setOnClickListener(clickListener);
        manage_friends.setOnClickListener(clickListener);
        ll_homeguesters.setOnClickListener(clickListener);
        // getExtras returns null when the intent has no extras, hence the check before
        // containsKey.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("isFromNotif")) {
                isFromNotif = true;
            }
        }

        tv_account = (TextView) findViewById(R.id.tv_account);
        lname = (TextView) findViewById(R.id.lname);
        tv_account.setTypeface(mRegular);
        tv_act_desc = (TextView) findViewById(R.id.tv_act_desc);
        tv_act_desc.setTypeface(mRegular);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_privacy.setTypeface(mRegular);
        tv_privacy_desc = (TextView) findViewById(R.id.tv_privacy_desc);
        tv_privacy_desc.setTypeface(mRegular);
        tv_notifi_name = (TextView) findViewById(R.id.tv_notifi_name);
        tv_notifi_name.setTypeface(mRegular);
        tv_notifi_desc = (TextView) findViewById(R.id.tv_notifi_desc);
        tv_notifi_desc.setTypeface(mRegular);
        tv_chatsettings = (TextView) findViewById(R.id.tv_chatsettings);
        tv_chatsettings.setTypeface(mRegular);
        tv_chat_desc = (TextView) findViewById(R.id.tv_chat_desc);
        tv_chat_desc.setTypeface(mRegular);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_about.setTypeface(mRegular);
        tv_about_desc = (TextView) findViewById(R.id.tv_about_desc);
        tv_about_desc.setTypeface(mRegular);
        tv_sms_desc = (TextView) findViewById(R.id.tv_sms_desc);
        tv_sms_desc.setTypeface(mRegular);
        tv_manage = (TextView) findViewById(R.id.tv_manage);
        tv_manage.setTypeface(mRegular);
        tv_manage_desc = (TextView) findViewById(R.id.tv_manage_desc);
        tv_manage_desc.setTypeface(mRegular);
        my_help_settings = (TextView) findViewById(R.id.my_help_settings);
        my_help_settings.setTypeface(mRegular);
        my_help_desc = (TextView) findViewById(R.id.my_help_desc);
        my_help_desc.setTypeface(mRegular);
        lang = (TextView) findViewById(R.id.lang);
        lang.setTypeface(mRegular);
        lname.setTypeface(mRegular);
        tv_home_desc = (TextView) findViewById(R.id.tv_home_desc);
        tv_home_desc.setTypeface(mRegular);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setTypeface(mRegular);

    }

    /**
     * Each "update_slidepanel" broadcast re-runs setValuesToViews, so profile edits made elsewhere
     * show here without recreating the activity; errors are printed and swallowed.
     */
    BroadcastReceiver receiveUpdateProfile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setValuesToViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Sets the user's name, then either a circular profile bitmap or coloured initials in
     * tv_index. Any exception, including a null contact name, is caught by the outer handler and
     * leaves the header partly filled.
     */
    private void setValuesToViews() {
        try {
            if (dbHelper == null)
                dbHelper = UandMeApplication.getDBInstance(this);
            String nameString = dbHelper.getMasterName();
            // A null name leaves whatever text tv_username already had.
            if (nameString != null)
                tv_username.setText(nameString);

            String path = dbHelper.getMasterProfilePic();
            if (path != null && !TextUtils.isEmpty(path)) {
                // When the file yields no bitmap, tv_index and iv_pic are left as they were.
                Bitmap bmp = Util.getBitmapFile(path, mContext);
                if (bmp != null) {
                    tv_index.setVisibility(View.GONE);
                    if (bmp != null) {
                        bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
                        iv_pic.setImageBitmap(bmp);
                    }
                }

            } else {
                String name = MethodHelper.getMasterContactName(this);
                // Every non-word character except spaces is stripped before the split, so a
                // two-word name gives two initials. For example, "Ann Lee" gives "AL". A single
                // word makes s[1] throw, and the catch supplies one initial. A null name throws
                // here and lands in the outer catch.
                name = name.replaceAll("[^\\w ]", "").trim();
                String[] s = name.split(" ");
                String letter = null;
                try {
                    letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                } catch (Exception e) {
                    // Reached for single-word names and for names with nothing left after
                    // stripping; an empty name leaves letter null and no initials are shown.
                    if (name != null && name.length() > 0) {
                        letter = String.valueOf(name.charAt(0)).toUpperCase();
                    }
                }
                if (letter != null) {
                    // The background is cast to GradientDrawable; if the view's background is
                    // another drawable type, the cast throws and the outer catch skips the
                    // initials.
                    GradientDrawable bgShape = (GradientDrawable) iv_pic.getBackground();
                    bgShape.setColor(Color.parseColor("#00CCFF"));
                    tv_index.setText(letter.toUpperCase());
                    tv_index.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs each time the screen comes back to the front, for example after returning from
     * ChooseLanguage, so the language label reflects the latest choice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // If "lname" was never stored, the current locale's display language is used. A stored
        // "System default" is also replaced by that display language.
        String defaultLanguage = p.getString("lname", Locale.getDefault().getDisplayLanguage());
        if (defaultLanguage.equals("System default")) {
            String locale1 = Locale.getDefault().getDisplayLanguage();
            lname.setText(locale1);
        } else {
            lname.setText(defaultLanguage);
        }

    }

    /**
     * Closes the drawer and clears the refresh flag after the default back handling. The back key
     * itself is handled by onKeyDown below, which returns true without calling super.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (AppmainTabpager.drawer != null) {
            MyWallListFragment.isRefresh = false;
            AppmainTabpager.drawer.closeDrawers();
        }
    }

    /**
     * Back key: when opened from a notification, relaunch AppmainTabpager with CLEAR_TOP and an
     * "ads" extra; then close the drawer, clear the refresh flag and finish. Returning true marks
     * the key as handled; other keys go to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromNotif) {
                Intent intent = new Intent(SettingsActivity.this, AppmainTabpager.class);
                intent.putExtra("ads", "ads");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            if (AppmainTabpager.drawer != null) {
                MyWallListFragment.isRefresh = false;
                AppmainTabpager.drawer.closeDrawers();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reapplies the locale saved under "mylanguage" after the configuration changes, so resources
     * keep that language. An empty or missing value leaves the configuration unchanged. This reads
     * a different key from the "lname" label used in onResume.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String savedLanguage = p.getString("mylanguage", "");
        if (!TextUtils.isEmpty(savedLanguage)) {
            Locale myLocale = new Locale(savedLanguage);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * The layout whose ids initview looks up.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings;
    }

    /**
     * Unregisters first; if that throws, for example because onCreate failed before registering,
     * the catch skips clearing the view fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            getApplicationContext().unregisterReceiver(receiveUpdateProfile);
            // Drops the row and label references when the activity is destroyed.
            notifications = chat_settings = manage_friends = about_us = help = tv_my_account = ll_homeguesters
                    = privacy
                    = myLang
                    = back_home
                    = ll_fav_messages
                    = null;
            sms_on = sms_off = null;

            tv_account = tv_act_desc
                    = tv_privacy
                    = tv_privacy_desc
                    = tv_notifi_name
                    = tv_notifi_desc
                    = tv_chatsettings
                    = tv_chat_desc
                    = tv_sms_credits
                    = tv_sms_desc
                    = tv_manage
                    = tv_manage_desc
                    = tv_about
                    = tv_about_desc
                    = my_help_settings
                    = my_help_desc
                    = lname
                    = lang
                    = tv_home
                    = tv_home_desc
                    = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

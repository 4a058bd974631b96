/*
 * Shows the account's privacy and security settings and sends each change to the server before
 * storing it on the device. When the screen is built, yes/no values are read from the "Privacy"
 * SharedPreferences file and the three audience settings from Util's status getters. A yes/no
 * control posts its current value through MyPrivacyServiceTask, which flips the matching field,
 * saves it and redraws the control only after a Success status. Last seen, profile picture and
 * status open a dialog from MyProfileView whose three rows call PrivacyServiceTask, which saves
 * the chosen audience through Util and relabels the row. Other rows open other activities, and
 * onResume refreshes the lock toggle and the blocked-contacts count.
 */
package com.galsano.letchat.user.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ContactstoBlockListActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.passwordlock.PasscodePreferencesActivity;
import com.galsano.letchat.passwordlock.PatternLockActivity;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.LogLevel;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SecurePreferences;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two click listeners are in use: the activity itself handles only the layout_blocked row, while
 * the clickListener field handles every other row, toggle and choice in this class.
 */
public class Privacy extends BaseActivity implements OnClickListener {
	/***
	 * This class allows the user to change their privacy and security
	 * settings for the app.
	 */
	private Typeface mRegular;
	private ImageView show_last_screen;
	private ImageView show_my_birthday;
	private ImageView show_my_location;
	private ImageView nearby_toggle_image;

	private ImageView password_lock_toggle_image;
	private ImageView show_my_wall_toggle_image;
	private TextView tv_lastseenstatus;
	private TextView tv_profilepicstatus;
	private TextView tv_userstatus;
	private LinearLayout show_my_profile, ll_gps;
	private LinearLayout password_lock;
	private LinearLayout lv_lastseen, lv_status;
	private LinearLayout back_home;
	private LinearLayout layout_blocked_privacy, layout_favourites_privacy,
			ll_active_session;

	private TextView mobile_no;
	private ImageView showMynumber, showAroundme, gps_toggle_image;
	private TextView tv_showlastseen, tv_showlastseenDesc,
			tv_showMyprofilePicture, tv_showMyprofilePictureDesc, tv_showmyno,
			tv_peoplenearBy, tv_peoplenearByDesc, tv_passwrd_lock,
			tv_passwrd_lockDesc, tv_showmynoDesc, tv_birthday,
			tv_birthdayDesc, tv_blockedfrnds, tv_blockedfrndsDesc,
			tv_favouriteDesc, tv_privacy_gps, tv_gps_Desc,
			tv_active_session, tv_active_Desc;
	/**
	 * The audience choice dialog most recently built by MyProfileView; the choice-row cases in
	 * clickListener dismiss it through this field.
	 */
	private Dialog dialog;
	private TextView privacy_settings1;

	private TextView privacy_settings, security_settings, tv_shownerabyDesc;
	private TextView tv_favouritefrnds, manage_lists;
	private TextView tv_nearby;
	private TextView tv_showMyprofilestatus;
	private TextView tv_showMystatusDesc;
	private SecurePreferences prefs;
	private TextView blocked_friends_count;
	/**
	 * Replaced with a new instance on every click that starts a request and dismissed by whichever
	 * task finishes.
	 */
	private TransparentProgressDialog progressDialog;
	/**
	 * The "Privacy" preferences file holds the yes/no settings under keys such as last_seen_value,
	 * my_birthday_value, my_location_value, showmynumber, people_nearby_value and
	 * profile_pic_value.
	 */
	private SharedPreferences sharedpref;
	SharedPreferences settings;
	private LinearLayout layout_peoplenearby;
	View view_nearby;

	/**
	 * Each of these booleans mirrors a value in sharedpref and changes only when
	 * MyPrivacyServiceTask gets a Success status back.
	 */
	private boolean last_screen_value = true;
	private boolean my_location_value = true;
	private boolean my_profilePic_value = true;
	private boolean my_birthday_value = true;
	private boolean showmynumber = false;
	private boolean gpsVlaue = true;
	private boolean people_nearby_value = true;

	/**
	 * The request body built by the last toggle click; MyPrivacyServiceTask receives it as an
	 * argument and reads that copy, not this field.
	 */
	private JSONObject param;

	/**
	 * Written on the background thread by MyPrivacyServiceTask and read in its onPostExecute; only
	 * a value equal to "Success", ignoring case, counts as a success.
	 */
	private String serverResponse = "";
	/**
	 * Set by the last seen, profile picture or status row to "lastseen", "profilepic" or "status"
	 * before MyProfileView runs, and read again when a choice row in that dialog is clicked, so it
	 * must still hold the same value at that point.
	 */
	String PrivacyType = "";
	private List<Slidelist> totalSlidelist = new ArrayList<Slidelist>();

	private AppAlertDialog appAlert;

	/**
	 * Starts false and decides in onCreate whether the people-nearby section and its divider are
	 * shown.
	 */
	boolean enableNearby = false;
	/**
	 * Title text for the audience dialog, set together with PrivacyType before MyProfileView runs.
	 */
	String titleStr;

	private List<ContactData> blockedList;

	/**
	 * Sets up shared helpers and preference files, then builds the screen through initView before
	 * hiding or showing the people-nearby section.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appAlert = new AppAlertDialog(this);

		Util.settinginstance.add(this);

		// Every label on the screen gets the typeface that Util.getBold returns, even though the
		// field is named mRegular.
		mRegular = Util.getBold(Privacy.this);

		prefs = UandMeApplication.prefs;

		// The "once" preferences file is opened here for use by MyPrivacyServiceTask.
		settings = getSharedPreferences("once", MODE_PRIVATE);

		sharedpref = getSharedPreferences("Privacy", MODE_PRIVATE);
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()

			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// initView reads sharedpref, so both preference files must be opened before this call.
		initView();

		layout_peoplenearby = (LinearLayout) findViewById(R.id.layout_peoplenearby);
		view_nearby = findViewById(R.id.view_nearby);

		// GONE also removes the section from layout, so the rows below it move up instead of
		// leaving a gap.
		if (enableNearby) {
			layout_peoplenearby.setVisibility(View.VISIBLE);
			view_nearby.setVisibility(View.VISIBLE);
		} else {
			layout_peoplenearby.setVisibility(View.GONE);
			view_nearby.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view, sets its typeface and listener, and draws each control from stored
	 * values, so the screen starts out showing what was last saved on the device.
	 */
	private void initView() {

		blocked_friends_count = (TextView) findViewById(R.id.blocked_friends_count);

		// The count is written only when at least one blocked contact exists; for an empty or null
		// list the text stays as the layout defines it until onResume writes "0".
		blockedList = UandMeApplication.getDBInstance(Privacy.this)
				.getBlockedContacts();


		if (blockedList != null && blockedList.size() > 0) {
			blocked_friends_count.setText("" + blockedList.size());
		}

		findViewById(R.id.layout_blocked).setOnClickListener(this);
		show_last_screen = (ImageView) findViewById(R.id.last_screen_toggle_image);
		nearby_toggle_image = (ImageView) findViewById(R.id.nearby_toggle_image);
		show_my_birthday = (ImageView) findViewById(R.id.birthday_date_toggle_image);
		show_my_location = (ImageView) findViewById(R.id.my_locaton_toggle_image);
		show_my_wall_toggle_image = (ImageView) findViewById(R.id.show_my_wall_toggle_image);
		layout_favourites_privacy = (LinearLayout) findViewById(R.id.layout_favourites_privacy);
		layout_favourites_privacy.setOnClickListener(clickListener);
		ll_active_session = (LinearLayout) findViewById(R.id.ll_active_session);
		ll_active_session.setOnClickListener(clickListener);

		ll_gps = (LinearLayout) findViewById(R.id.ll_gps);
		gps_toggle_image = (ImageView) findViewById(R.id.gps_toggle_image);

		tv_lastseenstatus = (TextView) findViewById(R.id.tv_lastseenstatus);
		tv_lastseenstatus.setTypeface(mRegular);
		tv_profilepicstatus = (TextView) findViewById(R.id.tv_profilepicstatus);
		tv_profilepicstatus.setTypeface(mRegular);
		tv_userstatus = (TextView) findViewById(R.id.tv_userstatus);
		tv_userstatus.setTypeface(mRegular);

		privacy_settings1 = (TextView) findViewById(R.id.privacy_settings1);
		privacy_settings1.setTypeface(mRegular);

		privacy_settings = (TextView) findViewById(R.id.privacy_settings);
		privacy_settings.setTypeface(mRegular);
		security_settings = (TextView) findViewById(R.id.security_settings);
		security_settings.setTypeface(mRegular);

		tv_shownerabyDesc = (TextView) findViewById(R.id.tv_shownerabyDesc);
		tv_shownerabyDesc.setTypeface(mRegular);
		manage_lists = (TextView) findViewById(R.id.manage_lists);
		manage_lists.setTypeface(mRegular);
		tv_favouritefrnds = (TextView) findViewById(R.id.tv_favouritefrnds);
		tv_favouritefrnds.setTypeface(mRegular);
		tv_nearby = (TextView) findViewById(R.id.tv_nearby);
		tv_nearby.setTypeface(mRegular);

		tv_showMyprofilestatus = (TextView) findViewById(R.id.tv_showMyprofilestatus);
		tv_showMyprofilestatus.setTypeface(mRegular);
		tv_showMystatusDesc = (TextView) findViewById(R.id.tv_showMystatusDesc);
		tv_showMystatusDesc.setTypeface(mRegular);
		// Each audience setting maps to a label with a case-sensitive match: "mycontacts" and
		// "nobody" get their own labels, and any other value, including "everybody", shows the
		// everybody label.
		String lastseen, picstatus, userstatus;
		lastseen = Util.getLastseenStatus(Privacy.this);
		picstatus = Util.getProfilePicStatus(Privacy.this);
		userstatus = Util.getUserStatus(Privacy.this);

		if (lastseen.equals("mycontacts")) {
			tv_lastseenstatus.setText(Util.getStringResourceByName(Privacy.this,
					R.string.mycontacts));
		} else if (lastseen.equals("nobody")) {
			tv_lastseenstatus.setText(Util.getStringResourceByName(Privacy.this,
					R.string.nobody));
		} else {
			tv_lastseenstatus.setText(Util.getStringResourceByName(Privacy.this,
					R.string.lastseeneverybody));
		}
		if (picstatus.equals("mycontacts")) {
			tv_profilepicstatus.setText(Util.getStringResourceByName(
					Privacy.this, R.string.mycontacts));
		} else if (picstatus.equals("nobody")) {
			tv_profilepicstatus.setText(Util.getStringResourceByName(
					Privacy.this, R.string.nobody));
		} else {
			tv_profilepicstatus.setText(Util.getStringResourceByName(
					Privacy.this, R.string.lastseeneverybody));
		}
		if (userstatus.equals("mycontacts")) {
			tv_userstatus.setText(Util.getStringResourceByName(
					Privacy.this, R.string.mycontacts));
		} else if (userstatus.equals("nobody")) {
			tv_userstatus.setText(Util.getStringResourceByName(
					Privacy.this, R.string.nobody));
		} else {
			tv_userstatus.setText(Util.getStringResourceByName(
					Privacy.this, R.string.lastseeneverybody));
		}

		gpsVlaue = sharedpref.getBoolean("gps", false);
		if (gpsVlaue) {
			ll_gps.setVisibility(View.GONE);
		} else {
			ll_gps.setVisibility(View.GONE);
		}
		gps_toggle_image.setImageResource(R.drawable.toggle_on);

		// Each value below is read from sharedpref with its default and used at once to pick a
		// drawable; for example, with no saved last_seen_value the default true shows toggle_on.
		showMynumber = (ImageView) findViewById(R.id.show_my_number);
		showAroundme = (ImageView) findViewById(R.id.people_nearby_me);

		back_home = (LinearLayout) findViewById(R.id.home);
		back_home.setOnClickListener(clickListener);

		password_lock_toggle_image = (ImageView) findViewById(R.id.password_lock_toggle_image);

		password_lock = (LinearLayout) findViewById(R.id.password_lock_layout);
		show_my_profile = (LinearLayout) findViewById(R.id.show_my_profile_layout);

		lv_lastseen = (LinearLayout) findViewById(R.id.lv_lastseen);
		lv_status = (LinearLayout) findViewById(R.id.lv_status);
		last_screen_value = sharedpref.getBoolean("last_seen_value", true);
		show_last_screen.setImageResource(sharedpref.getBoolean(
				"last_seen_value", true) ? R.drawable.toggle_on
				: R.drawable.toggle_off);

		// people_nearby_value drives two controls, this toggle and the showAroundme checkbox
		// below, and both are drawn from the same stored key.
		people_nearby_value = sharedpref.getBoolean("people_nearby_value", true);
		nearby_toggle_image
				.setImageResource(sharedpref.getBoolean(
						"people_nearby_value", true) ? R.drawable.toggle_on
						: R.drawable.toggle_off);

		// Birthday and show-my-number default to false (unselected), while location defaults to
		// true (selected).
		my_birthday_value = sharedpref.getBoolean("my_birthday_value", false);
		show_my_birthday.setImageResource(sharedpref.getBoolean(
				"my_birthday_value", false) ? R.drawable.chksocial_select
				: R.drawable.chksocial_unselect);

		my_location_value = sharedpref.getBoolean("my_location_value", true);
		show_my_location.setImageResource(sharedpref.getBoolean(
				"my_location_value", true) ? R.drawable.chksocial_select
				: R.drawable.chksocial_unselect);

		showmynumber = sharedpref.getBoolean("showmynumber", false);
		showMynumber.setImageResource(sharedpref.getBoolean("showmynumber",
				false) ? R.drawable.chksocial_select
				: R.drawable.chksocial_unselect);

		people_nearby_value = sharedpref.getBoolean("people_nearby_value", true);
		showAroundme
				.setImageResource(sharedpref.getBoolean("people_nearby_value", true) ? R.drawable.chksocial_select
						: R.drawable.chksocial_unselect);

		// These views all go to clickListener, whose switch picks the action by view id.
		show_my_profile.setOnClickListener(clickListener);
		show_last_screen.setOnClickListener(clickListener);

		show_my_birthday.setOnClickListener(clickListener);
		show_my_location.setOnClickListener(clickListener);
		password_lock.setOnClickListener(clickListener);
		showMynumber.setOnClickListener(clickListener);
		showAroundme.setOnClickListener(clickListener);

		show_my_wall_toggle_image.setOnClickListener(clickListener);
		lv_lastseen.setOnClickListener(clickListener);
		lv_status.setOnClickListener(clickListener);

		nearby_toggle_image.setOnClickListener(clickListener);

		mobile_no = (TextView) findViewById(R.id.mobile_no);
		String countryCode = MethodHelper.getMasterCountryCode(Privacy.this);
		// A country code that begins with "+" or "00" has that prefix removed, so the line below
		// shows a single "+". Example: code "91" with contact "9876543210" gives "+919876543210".
		if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
			if (countryCode.startsWith("+")) {
				// The regex strips a run of leading plus signs, so "+91" and "++91" both become
				// "91" before the single "+" is added below.
				countryCode = countryCode.replaceFirst("^\\++", "");
			} else if (countryCode.startsWith("++")) {
				countryCode = countryCode.substring(2);
			} else if (countryCode.startsWith("00")) {
				countryCode = countryCode.substring(2);
			}
		}
		mobile_no.setText("+" + countryCode + MethodHelper.getMasterContact(Privacy.this));

		tv_showlastseen = (TextView) findViewById(R.id.tv_showlastseen);
		tv_showlastseen.setTypeface(mRegular);
		tv_showlastseenDesc = (TextView) findViewById(R.id.tv_showlastseenDesc);
		tv_showlastseenDesc.setTypeface(mRegular);
		tv_showMyprofilePicture = (TextView) findViewById(R.id.tv_showMyprofilePicture);
		tv_showMyprofilePicture.setTypeface(mRegular);
		tv_showMyprofilePictureDesc = (TextView) findViewById(R.id.tv_showMyprofilePictureDesc);
		tv_showMyprofilePictureDesc.setTypeface(mRegular);
		tv_showmyno = (TextView) findViewById(R.id.tv_showmyno);
		tv_showmyno.setTypeface(mRegular);
		tv_peoplenearBy = (TextView) findViewById(R.id.tv_peoplenearBy);
		tv_peoplenearBy.setTypeface(mRegular);
		tv_peoplenearByDesc = (TextView) findViewById(R.id.tv_peoplenearByDesc);
		tv_peoplenearByDesc.setTypeface(mRegular);
		tv_passwrd_lock = (TextView) findViewById(R.id.tv_passwrd_lock);
		tv_passwrd_lock.setTypeface(mRegular);
		tv_passwrd_lockDesc = (TextView) findViewById(R.id.tv_passwrd_lockDesc);
		tv_passwrd_lockDesc.setTypeface(mRegular);
		tv_showmynoDesc = (TextView) findViewById(R.id.tv_showmynoDesc);
		tv_showmynoDesc.setTypeface(mRegular);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_birthday.setTypeface(mRegular);
		tv_birthdayDesc = (TextView) findViewById(R.id.tv_birthdayDesc);
		tv_birthdayDesc.setTypeface(mRegular);
		layout_blocked_privacy = (LinearLayout) findViewById(R.id.layout_blocked_privacy);
		layout_blocked_privacy.setOnClickListener(clickListener);
		tv_blockedfrnds = (TextView) findViewById(R.id.tv_blockedfrnds);
		tv_blockedfrnds.setTypeface(mRegular);
		tv_blockedfrndsDesc = (TextView) findViewById(R.id.tv_blockedfrndsDesc);
		tv_blockedfrndsDesc.setTypeface(mRegular);
		tv_favouriteDesc = (TextView) findViewById(R.id.tv_favouriteDesc);
		tv_favouriteDesc.setTypeface(mRegular);
		tv_privacy_gps = (TextView) findViewById(R.id.tv_privacy_gps);
		tv_privacy_gps.setTypeface(mRegular);
		tv_gps_Desc = (TextView) findViewById(R.id.tv_gps_Desc);
		tv_gps_Desc.setTypeface(mRegular);
		tv_active_session = (TextView) findViewById(R.id.tv_active_session);
		tv_active_session.setTypeface(mRegular);
		tv_active_Desc = (TextView) findViewById(R.id.tv_active_Desc);
		tv_active_Desc.setTypeface(mRegular);

	}
	/**
	 * The layout whose views initView and the onCreate code look up by id.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_privacy;
	}

	/**
	 * A single listener serves both the rows on this screen and the three choice rows inside the
	 * dialog that MyProfileView builds, so every id used here must be unique across both layouts.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.home:
				finish();
				break;

			case R.id.birthday_date_toggle_image:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					// The request carries the value as it stands before the click;
					// MyPrivacyServiceTask flips the field only after the server answers with a
					// Success status, so a failed request leaves the control and the stored value
					// unchanged.
					param = JSONParser.getJsonObject(
							MethodHelper.getMasterContact(getApplicationContext()), "birthday",
							"privacy", my_birthday_value);

					// The first argument chooses the branch in onPostExecute and must match one of
					// its names, here "birthday".
					MyPrivacyServiceTask("birthday", param);
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;

			case R.id.lv_lastseen:
				PrivacyType = "lastseen";
				// The three audience rows differ only in PrivacyType and title; MyProfileView
				// reads both to build and label the dialog.
				titleStr = "Show Last Seen";
				MyProfileView(Privacy.this);
				break;

			case R.id.last_screen_toggle_image:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					param = JSONParser.getJsonObject(
							MethodHelper.getMasterContact(getApplicationContext()), "lastseen",
							"privacy", last_screen_value);

					MyPrivacyServiceTask("lastseen", param);
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;

			case R.id.show_my_profile_layout:
				PrivacyType = "profilepic";
				titleStr = "Show Profile Picture";
				MyProfileView(Privacy.this);
				break;

			case R.id.lv_status:
				PrivacyType = "status";
				titleStr = "Show Status";
				MyProfileView(Privacy.this);

				break;

			// This toggle and the people_nearby_me checkbox send the same "showinaroundme" request
			// with the shared people_nearby_value, and a success redraws both of them.
			case R.id.nearby_toggle_image:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					param = JSONParser.getJsonObject(
							MethodHelper.getMasterContact(getApplicationContext()), "showinaroundme",
							"privacy", people_nearby_value);

					MyPrivacyServiceTask("showinaroundme", param);
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;
			case R.id.my_locaton_toggle_image:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					param = JSONParser.getJsonObject(
							MethodHelper.getMasterContact(getApplicationContext()), "location",
							"privacy", my_location_value);

					MyPrivacyServiceTask("location", param);
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;

			case R.id.show_my_number:

				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					param = JSONParser.getJsonObject(
							MethodHelper.getMasterContact(getApplicationContext()), "showmynumber",
							"privacy", showmynumber);

					MyPrivacyServiceTask("showmynumber", param);
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;

			case R.id.people_nearby_me:

				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					param = JSONParser.getJsonObject(
							MethodHelper.getMasterContact(getApplicationContext()), "showinaroundme",
							"privacy", people_nearby_value);

					MyPrivacyServiceTask("showinaroundme", param);
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;

			case R.id.password_lock_layout:

				// With a stored pattern the passcode preferences screen opens; without one the
				// pattern screen starts for a result with request code 523, and onResume redraws
				// the lock toggle from the same flag when the user returns.
				if (SecurePreferences.sFile.getBoolean("pattern_avail", false)) {
					startActivity(new Intent(getApplicationContext(),
							PasscodePreferencesActivity.class));
				} else {
					startActivityForResult(new Intent(Privacy.this,
							PatternLockActivity.class), 523);
				}

				break;

			case R.id.ll_active_session:

				Intent active = new Intent(Privacy.this, ActiveSession.class);
				startActivity(active);

				break;

			case R.id.layout_blocked_privacy:

				Intent blockedIntent = new Intent(Privacy.this,
						ContactstoBlockListActivity.class);
				startActivity(blockedIntent);

				break;

			case R.id.layout_favourites_privacy:

				Intent fav = new Intent(Privacy.this, Favourites.class);
				startActivity(fav);

				break;

			// The three choice rows exist only in the dialog from MyProfileView, so dialog is set
			// whenever they are clicked; the dialog closes before the request starts, while the
			// progress dialog stays up until PrivacyServiceTask finishes.
			case R.id.layout_everyone:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					dialog.dismiss();
					// PrivacyType still holds the value set by the row that opened the dialog, so
					// this choice goes to that setting, for example "lastseen" with "everybody".
					PrivacyServiceTask(PrivacyType, "everybody");
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;
			case R.id.layout_mycontacts:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					dialog.dismiss();
					PrivacyServiceTask(PrivacyType, "mycontacts");
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;

			case R.id.layout_nobody:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					dialog.dismiss();
					PrivacyServiceTask(PrivacyType, "nobody");
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				break;

			case R.id.all_friends_Layout:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));
					progressDialog.setCancelable(false);
					progressDialog.show();
					// The request always carries true here and false in friends_Layout, but the
					// branch name "profile_pic" makes onPostExecute flip my_profilePic_value and
					// store it as profile_pic_value; no image changes.
					param = JSONParser.getJsonObject(
							MethodHelper.getMasterContact(getApplicationContext()), "profilepic",
							"privacy", true);
					Util.logMsg(LogLevel.VERBOSE, "PrivacyDebug",
							"request jsonobject is " + param);
					MyPrivacyServiceTask("profile_pic", param);
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				// The dialog closes whether or not the network was available, unlike the three
				// choice rows, which keep it open when offline.
				dialog.dismiss();
				break;

			case R.id.friends_Layout:
				if (Util.isNetworkAvailable(getApplicationContext())) {
					progressDialog = new TransparentProgressDialog(
							Privacy.this, Util.getStringResourceByName(Privacy.this, R.string.dialog_text));

					progressDialog.setCancelable(false);
					progressDialog.show();

					param = JSONParser.getJsonObject(
							MethodHelper.getMasterContact(getApplicationContext()), "profilepic",
							"privacy", false);
					MyPrivacyServiceTask("profile_pic", param);
				} else
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.nointernet));
				dialog.dismiss();

				break;
			default:
				break;
			}
		}
	};


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Builds a fresh dialog each time, titled with titleStr, whose three rows report clicks to
	 * clickListener; the box that starts checked reflects the audience currently saved for
	 * PrivacyType.
	 */
	private void MyProfileView(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.lastseen_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout layout_everyone = (LinearLayout) dialog
				.findViewById(R.id.layout_everyone);
		LinearLayout layout_mycontacts = (LinearLayout) dialog
				.findViewById(R.id.layout_mycontacts);
		LinearLayout layout_nobody = (LinearLayout) dialog
				.findViewById(R.id.layout_nobody);

		TextView cancel_forward = (TextView) dialog
				.findViewById(R.id.cancel_forward);
		cancel_forward.setTypeface(mRegular);

		CheckBox chk_everyone = (CheckBox) dialog.findViewById(R.id.chk_everyone);
		CheckBox chk_mycontacts = (CheckBox) dialog.findViewById(R.id.chk_mycontacts);
		CheckBox chk_nobody = (CheckBox) dialog.findViewById(R.id.chk_nobody);

		TextView user_name = (TextView) dialog
				.findViewById(R.id.user_name);

		TextView tv_everyone = (TextView) dialog.findViewById(R.id.tv_everyone);
		TextView tv_mycontacts = (TextView) dialog.findViewById(R.id.tv_mycontacts);
		TextView tv_nobody = (TextView) dialog.findViewById(R.id.tv_nobody);

		user_name.setText(titleStr);

		tv_nobody.setTypeface(mRegular);
		tv_mycontacts.setTypeface(mRegular);
		user_name.setTypeface(mRegular);
		tv_everyone.setTypeface(mRegular);

		cancel_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Any PrivacyType other than "profilepic" or "lastseen" reads the user status value, so
		// "status" falls to the last branch.
		String dataToShow;

		if (PrivacyType.equals("profilepic")) {
			dataToShow = Util.getProfilePicStatus(Privacy.this);
		} else if (PrivacyType.equals("lastseen")) {
			dataToShow = Util.getLastseenStatus(Privacy.this);
		} else {
			dataToShow = Util.getUserStatus(Privacy.this);
		}

		// All three boxes are cleared first and exactly one is then checked; the match ignores
		// case and any unknown value checks Everyone, for example a stored "Nobody" checks
		// chk_nobody.
		chk_mycontacts.setChecked(false);
		chk_everyone.setChecked(false);
		chk_nobody.setChecked(false);

		if (dataToShow.equalsIgnoreCase("mycontacts")) {
			chk_mycontacts.setChecked(true);

		} else if (dataToShow.equalsIgnoreCase("nobody")) {
			chk_nobody.setChecked(true);

		} else {
			chk_everyone.setChecked(true);
		}

		// The rows, not the checkboxes, carry the listeners, so the click lands on the
		// layout_everyone, layout_mycontacts or layout_nobody case in clickListener.
		layout_everyone.setOnClickListener(clickListener);
		layout_mycontacts.setOnClickListener(clickListener);
		layout_nobody.setOnClickListener(clickListener);

		dialog.show();
	}

	/**
	 * Sends one yes/no change and, on a Success status, flips the boolean named by param_name,
	 * writes it to sharedpref and redraws its control; on any other status it shows a try-again
	 * alert. The work runs on the thread-pool executor rather than the default serial one.
	 */
	protected void MyPrivacyServiceTask(final String param_name,
			final JSONObject param) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Drop the status of an earlier request so a failed one is not taken as a success
				serverResponse = "";
				String result = "";
				try {
					// The prepared request travels as a string under "Message", next to the
					// sender's IMEI and master contact number.
					JSONObject obj = new JSONObject();
					obj.put("Message", param.toString());
					obj.put("SenderIMEINo", MethodHelper.getIMEI(Privacy.this));
					obj.put("SenderNumber",
							MethodHelper.getMasterContact(Privacy.this));

					// The second argument names the server operation; an exception here leaves
					// result as an empty string.
					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "SettingNotificationBroadcast");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty or non-JSON result throws JSONException, which is caught, so
				// serverResponse stays empty and the failure alert shows.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						serverResponse = json.getString("Status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			// Runs on the main thread, so it can update views and preferences directly after the
			// background work.
			@Override
			protected void onPostExecute(Void result) {
				if (serverResponse != null
						&& serverResponse.equalsIgnoreCase("Success")) {
					settings.edit().putBoolean("data", false);
					if (param_name.equalsIgnoreCase("lastseen")) {
						// Each branch flips its boolean, writes it under the same key initView
						// reads and redraws the control; for example, true becomes false,
						// last_seen_value is stored as false and toggle_off is shown.
						last_screen_value = last_screen_value ? false : true;
						SharedPreferences.Editor editor = sharedpref.edit();
						editor.putBoolean("last_seen_value", last_screen_value);
						editor.apply();
						show_last_screen
								.setImageResource(last_screen_value ? R.drawable.toggle_on
										: R.drawable.toggle_off);
					} else if (param_name.equalsIgnoreCase("birthday")) {
						my_birthday_value = my_birthday_value ? false : true;
						SharedPreferences.Editor editor = sharedpref.edit();
						editor.putBoolean("my_birthday_value",
								my_birthday_value);
						editor.apply();
						show_my_birthday
								.setImageResource(my_birthday_value ? R.drawable.chksocial_select
										: R.drawable.chksocial_unselect);
					} else if (param_name.equalsIgnoreCase("location")) {
						my_location_value = my_location_value ? false : true;
						SharedPreferences.Editor editor = sharedpref.edit();
						editor.putBoolean("my_location_value",
								my_location_value);
						editor.apply();
						show_my_location
								.setImageResource(!my_location_value ? R.drawable.chksocial_unselect
										: R.drawable.chksocial_select);
					} else if (param_name.equalsIgnoreCase("profile_pic")) {
						my_profilePic_value = my_profilePic_value ? false
								: true;
						SharedPreferences.Editor editor = sharedpref.edit();
						editor.putBoolean("profile_pic_value",
								my_profilePic_value);
						editor.apply();
					} else if (param_name.equalsIgnoreCase("showmynumber")) {
						showmynumber = showmynumber ? false : true;
						showMynumber
								.setImageResource(!showmynumber ? R.drawable.chksocial_unselect
										: R.drawable.chksocial_select);

						SharedPreferences.Editor editor = sharedpref.edit();
						editor.putBoolean("showmynumber", showmynumber);
						editor.apply();

					} else if (param_name.equalsIgnoreCase("showinaroundme")) {
						// Both nearby controls are redrawn here because they share
						// people_nearby_value; drawing only one would leave the other showing the
						// old state.
						people_nearby_value = people_nearby_value ? false
								: true;
						nearby_toggle_image
								.setImageResource(people_nearby_value ? R.drawable.toggle_on
										: R.drawable.toggle_off);
						showAroundme
								.setImageResource(people_nearby_value ? R.drawable.chksocial_select
										: R.drawable.chksocial_unselect);
						SharedPreferences.Editor editor = sharedpref.edit();
						editor.putBoolean("people_nearby_value",
								people_nearby_value);
						editor.apply();
					}

					// The toast shows the server's own status text rather than a fixed message.
					Toast.makeText(getApplicationContext(),
							"" + serverResponse, Toast.LENGTH_SHORT).show();
				} else {
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.tryagain));
				}
				// The null check covers a task that finishes with no progress dialog ever created
				// on this screen.
				if (progressDialog != null)
					progressDialog.dismiss();
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Saves an audience choice for last seen, profile picture or status on the server and, on
	 * success, stores it through Util and relabels the matching row.
	 */
	protected void PrivacyServiceTask(final String param_name,
			final String status) {
		new AsyncTask<Void, Void, Void>() {
			// Starts empty so an exception before the call leaves a value that fails the success
			// test below.
			String response = "";
			private JSONObject obj;

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					// The request names the client, device IMEI, setting type, chosen audience and
					// master contact number.
					obj = new JSONObject();
					obj.put("ClientCode", "LETCHAT");
					obj.put("ImeiNo", MethodHelper.getIMEI(Privacy.this));
					obj.put("PrivacyType", param_name);
					obj.put("Status", status);
					obj.put("MobileNo",
							MethodHelper.getMasterContact(Privacy.this));

					// The returned body is kept as raw text and not parsed.
					response = MethodHelper.getServiceResponse_ClientMsgs(obj,
							"UpdatePrivacySettings");

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Success is a case-sensitive substring match, so any body containing "Success",
				// such as one with "Status":"Success", passes.
				if (response != null && response.contains("Success")) {
					// param_name is one of "profilepic", "lastseen" or "status"; an unknown value
					// still shows the success toast but saves nothing.
					if (param_name.equalsIgnoreCase("profilepic")) {
						// The status is saved under "profilepic", "lastseen" or "userstatus" (the
						// status row uses "userstatus", not "status") and the label follows the
						// same mapping initView uses.
						Util.saveProfilePicStatus("profilepic", status,
								Privacy.this);

						if (status.equals("mycontacts")) {
							tv_profilepicstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.mycontacts));
						} else if (status.equals("nobody")) {
							tv_profilepicstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.nobody));
						} else {
							tv_profilepicstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.lastseeneverybody));
						}

					} else if (param_name.equalsIgnoreCase("lastseen")) {
						Util.saveProfilePicStatus("lastseen", status,
								Privacy.this);
						if (status.equals("mycontacts")) {
							tv_lastseenstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.mycontacts));
						} else if (status.equals("nobody")) {
							tv_lastseenstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.nobody));
						} else {
							tv_lastseenstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.lastseeneverybody));
						}

					} else if (param_name.equalsIgnoreCase("status")) {
						Util.saveProfilePicStatus("userstatus", status,
								Privacy.this);
						if (status.equals("mycontacts")) {
							tv_userstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.mycontacts));
						} else if (status.equals("nobody")) {
							tv_userstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.nobody));
						} else {
							tv_userstatus.setText(Util.getStringResourceByName(Privacy.this, R.string.lastseeneverybody));
						}
					}
					// Unlike MyPrivacyServiceTask, this shows a fixed message instead of the
					// server's text.
					Toast.makeText(getApplicationContext(),
							"Updated Successfully", Toast.LENGTH_SHORT).show();

				} else {
					appAlert.show(Util.getStringResourceByName(Privacy.this, R.string.tryagain));
				}
				// Dismissed on both success and failure so the screen is not left blocked.
				if (progressDialog != null)
					progressDialog.dismiss();

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Redraws state that other screens can change: the pattern lock toggle after the lock screens
	 * return, and the blocked count after the block list screen.
	 */
	@Override
	protected void onResume() {

		if (SecurePreferences.sFile.getBoolean("pattern_avail", false)) {
			password_lock_toggle_image.setImageResource(R.drawable.toggle_on);
		} else {
			password_lock_toggle_image.setImageResource(R.drawable.toggle_off);
		}

		// Unlike initView, an empty or null list writes "0" here, so the count drops back after
		// the last contact is unblocked.
		blockedList = UandMeApplication.getDBInstance(Privacy.this)
				.getBlockedContacts();
		if (blockedList != null && blockedList.size() > 0) {
			blocked_friends_count.setText("" + blockedList.size());
		} else {
			blocked_friends_count.setText("0");
		}

		super.onResume();
	}

	/**
	 * Releases the view references held in fields once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();


		show_last_screen = null;
		show_my_birthday = null;
		show_my_location = null;
		password_lock_toggle_image = null;
		show_my_wall_toggle_image = null;
		nearby_toggle_image = null;
		blocked_friends_count = null;
		tv_lastseenstatus = null;
		tv_profilepicstatus = null;
		tv_userstatus = null;
		show_my_profile = null;
		password_lock = null;
		lv_lastseen = null;
		lv_status = null;
		back_home = null;
		layout_blocked_privacy = null;
		layout_favourites_privacy = null;
		ll_active_session = null;
		mobile_no = null;
		showMynumber = null;
		showAroundme = null;
		gps_toggle_image = null;
		tv_showlastseen = null;
		tv_showlastseenDesc = null;
		tv_showMyprofilePicture = null;
		tv_showMyprofilePictureDesc = null;
		tv_showmyno = null;
		tv_peoplenearBy = null;
		tv_peoplenearByDesc = null;
		tv_passwrd_lock = null;
		tv_passwrd_lockDesc = null;
		tv_showmynoDesc = null;
		tv_birthday = null;
		tv_birthdayDesc = null;
		tv_blockedfrnds = null;
		tv_blockedfrndsDesc = null;
		tv_favouriteDesc = null;
		tv_privacy_gps = null;
		tv_gps_Desc = null;
		tv_active_session = null;
		tv_active_Desc = null;
		ll_gps = null;
		layout_peoplenearby = null;
		view_nearby = null;
	}

	/**
	 * Handles only the layout_blocked row, which initView registers with this activity as its
	 * listener; it opens the same block list screen as the layout_blocked_privacy case in
	 * clickListener.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.layout_blocked:
			startActivity(new Intent(Privacy.this,
					ContactstoBlockListActivity.class));
			break;

		default:
			break;
		}
	}

}

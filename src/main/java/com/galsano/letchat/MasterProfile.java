/*
 * Shows the device owner's own ("master") profile as a read-only screen. onCreate loads the master
 * ContactData from the database helper. initView then binds every view, applies one typeface and
 * fills the status text and status picture. setValuesToViews fills the remaining rows from
 * ContactData, MethodHelper and the default SharedPreferences. Each optional row is shown only
 * when its value is non-empty and hidden otherwise, and any non-empty value also reveals the
 * shared details container and its heading. Tapping the picture opens a zoom screen, and the write
 * action swaps this screen for the profile editor.
 */
package com.galsano.letchat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

public class MasterProfile extends BaseActivity implements OnClickListener {

	private TextView house_no, office_no, contact_details , commnction_details,user_status_txt;
	private TextView tv_user_dob;
	private TextView tv_skype;
	private TextView tv_linkedin , tv_pro;
	private TextView tv_cmpy_addr;
	private TextView tv_email2;
	private TextView tv_cmpy_website;
	private TextView tv_cmpy_name;
	private TextView tv_work_fax;
	private TextView tv_work_ext;
	private TextView tv_work_num;
	private TextView tv_dept;
	private TextView tv_job_title;
	private TextView tv_email;
	private TextView tv_cmpy_email;
	private TextView tv_name;
	private TextView tv_index;
	private LinearLayout coworker_layout;
	private LinearLayout ll_skypeid,ll_status,ll_profile_details;
	private LinearLayout ll_linkedin;
	private LinearLayout ll_cmpy_addr;
	private LinearLayout ll_posts,ll_home;
	private LinearLayout ll_email2;
	private LinearLayout ll_cmpy_website;
	private LinearLayout ll_cmpy_name;
	private LinearLayout ll_work_fax;
	private LinearLayout ll_work_ext;
	private LinearLayout ll_work;
	private LinearLayout ll_dept;
	private LinearLayout ll_job_title;
	private LinearLayout ll_email;
	/**
	 * Holds the typeface returned by Util.getBold; initView applies it to nearly every TextView,
	 * so it must be loaded before initView runs.
	 */
	private Typeface mRegular;
	/**
	 * Keeps a copy of the school preference once setValuesToViews finds it non-empty; it stays
	 * null when the key is missing or empty.
	 */
	String school;
	private Context mContext;
	private SharedPreferences sharedpref;
	private TextView tv_status;
	private ImageView statusimg,iv_status_img;
	/**
	 * Raw value of the "myschool" preference as last read by setValuesToViews; companyDetails,
	 * hobbies, relationship and place below follow the same rule for their keys.
	 */
	String school_info;
	String companyDetails;
	String hobbies;
	String relationship;
	private LinearLayout user_wall_profile;
	String place;
	private TextView name_facebook, name_twitter, name_gmail;
	private ImageView profile_image ,action_write;
	private LinearLayout ll_school_edit,ll_company_profile,ll_hobbies_interests,ll_relationship_status,ll_places_profile;
	private TextView tv_school_edit,tv_company_profile,tv_hobbies_interests,tv_relationship_status,tv_places_profile;
	private TextView personaldetails;
	private UandMeDbHelper dbHelper;
	/**
	 * Loaded once in onCreate and never refreshed, so edits made elsewhere only appear when this
	 * activity is created again; setValuesToViews dereferences it without a null check.
	 */
	private ContactData contactData;
	/**
	 * Read once in initView and used only by onClick to choose between the zoom screen and a
	 * toast; the picture actually drawn comes from the database helper in setValuesToViews, a
	 * separate source.
	 */
	private String masterProfilePicPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Must run before initView, which passes this typeface to setTypeface on each text view it
		// binds.
		mRegular = Util.getBold(getApplicationContext());
		dbHelper = UandMeApplication.getDBInstance(mContext);
		// Fetched before setValuesToViews because that method reads every work and contact field
		// from this object.
		contactData = dbHelper.getMasterProfile();
		// Order matters: initView binds the views that setValuesToViews writes into, so swapping
		// these calls would dereference null fields.
		initView();
		setValuesToViews();
	}

	// All initialization done here
	private void initView() {
		// The second call replaces the first mode, leaving the keyboard always hidden on entry and
		// the window resizing if it does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Captured once here; a picture set after this point is not seen by onClick until the
		// activity is recreated.
		masterProfilePicPath = MethodHelper.getMasterProfilePicPath(mContext);
		sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
		profile_image = (ImageView) findViewById(R.id.img_profile_pic);
		// The activity itself handles this click, routed through the id switch in onClick.
		profile_image.setOnClickListener(this);
		tv_index = (TextView) findViewById(R.id.tv_index);
		tv_index.setTypeface(mRegular);
		tv_name = (TextView) findViewById(R.id.tv_user_name);
		tv_name.setTypeface(mRegular);
		tv_cmpy_email = (TextView) findViewById(R.id.cmpny_email);
		tv_cmpy_email.setTypeface(mRegular);

		house_no = (TextView) findViewById(R.id.house_no);
		house_no.setTypeface(mRegular);
		office_no = (TextView) findViewById(R.id.office_no);
		office_no.setTypeface(mRegular);

		tv_school_edit = (TextView) findViewById(R.id.tv_school_edit);
		tv_school_edit.setTypeface(mRegular);

		tv_company_profile = (TextView) findViewById(R.id.tv_company_profile);
		tv_company_profile.setTypeface(mRegular);
		tv_hobbies_interests = (TextView) findViewById(R.id.tv_hobbies_interests);
		tv_hobbies_interests.setTypeface(mRegular);
		tv_relationship_status = (TextView) findViewById(R.id.tv_relationship_status);
		tv_relationship_status.setTypeface(mRegular);
		tv_places_profile = (TextView) findViewById(R.id.tv_places_profile);
		tv_places_profile.setTypeface(mRegular);
		personaldetails = (TextView) findViewById(R.id.personaldetails);
		personaldetails.setTypeface(mRegular);

		name_gmail = (TextView) findViewById(R.id.gmail);
		name_gmail.setTypeface(mRegular);
		name_twitter = (TextView) findViewById(R.id.twitter);
		name_twitter.setTypeface(mRegular);
		name_gmail = (TextView) findViewById(R.id.gmail);
		tv_user_dob = (TextView) findViewById(R.id.tv_user_dob);
		tv_user_dob.setTypeface(mRegular);
		

		
		// Row containers toggled between VISIBLE and GONE by setValuesToViews; each wraps the
		// matching tv_ text view bound further down.
		ll_status= (LinearLayout) findViewById(R.id.ll_status);
		
		ll_email= (LinearLayout) findViewById(R.id.ll_email);
		
		ll_job_title= (LinearLayout) findViewById(R.id.ll_job_title);
		
		ll_dept= (LinearLayout) findViewById(R.id.ll_dept);
		
		ll_work_ext= (LinearLayout) findViewById(R.id.ll_work_ext);
		
		ll_work_fax= (LinearLayout) findViewById(R.id.ll_work_fax);
		ll_cmpy_name= (LinearLayout) findViewById(R.id.ll_cmpy_name);
		ll_cmpy_addr= (LinearLayout) findViewById(R.id.ll_cmpy_addr);
		ll_email2= (LinearLayout) findViewById(R.id.ll_email2);
		ll_cmpy_website= (LinearLayout) findViewById(R.id.ll_cmpy_website);
		ll_work= (LinearLayout) findViewById(R.id.ll_work);
		ll_linkedin= (LinearLayout) findViewById(R.id.ll_linkedin);
		ll_skypeid= (LinearLayout) findViewById(R.id.ll_skypeid);
		tv_email= (TextView) findViewById(R.id.tv_email);
		tv_email.setTypeface(mRegular);
		tv_job_title= (TextView) findViewById(R.id.tv_job_title);
		tv_job_title.setTypeface(mRegular);
		tv_dept= (TextView) findViewById(R.id.tv_dept);
		tv_dept.setTypeface(mRegular);
		tv_work_num= (TextView) findViewById(R.id.tv_work_num);
		tv_work_num.setTypeface(mRegular);
		tv_work_ext= (TextView) findViewById(R.id.tv_work_ext);
		tv_work_ext.setTypeface(mRegular);
		tv_work_fax= (TextView) findViewById(R.id.tv_work_fax);
		tv_work_fax.setTypeface(mRegular);
		tv_cmpy_name= (TextView) findViewById(R.id.tv_cmpy_name);
		tv_cmpy_name.setTypeface(mRegular);
		tv_cmpy_website= (TextView) findViewById(R.id.tv_cmpy_website);
		tv_cmpy_website.setTypeface(mRegular);
		tv_email2= (TextView) findViewById(R.id.tv_email2);
		tv_email2.setTypeface(mRegular);
		tv_cmpy_addr= (TextView) findViewById(R.id.tv_cmpy_addr);
		tv_cmpy_addr.setTypeface(mRegular);
		tv_linkedin= (TextView) findViewById(R.id.tv_linkedin);
		tv_linkedin.setTypeface(mRegular);
		tv_skype= (TextView) findViewById(R.id.tv_skype);
		tv_skype.setTypeface(mRegular);
		ll_school_edit = (LinearLayout) findViewById(R.id.ll_school_edit);
		ll_company_profile = (LinearLayout) findViewById(R.id.ll_company_profile);
		ll_hobbies_interests = (LinearLayout) findViewById(R.id.ll_hobbies_interests);
		ll_relationship_status = (LinearLayout) findViewById(R.id.ll_relationship_status);
		ll_places_profile = (LinearLayout) findViewById(R.id.ll_places_profile);
		ll_profile_details = (LinearLayout) findViewById(R.id.ll_profile_details);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		action_write = (ImageView) findViewById(R.id.action_write);
		user_wall_profile=(LinearLayout) findViewById(R.id.user_wall_profile);
		ll_posts = (LinearLayout) findViewById(R.id.ll_posts);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_status.setTypeface(mRegular);
		name_facebook = (TextView) findViewById(R.id.facebook);
		name_facebook.setTypeface(mRegular);
		contact_details = (TextView) findViewById(R.id.contact_details);
		contact_details.setTypeface(mRegular);
		commnction_details = (TextView) findViewById(R.id.commnction_details);
		commnction_details.setTypeface(mRegular);
		statusimg = (ImageView) findViewById(R.id.statusimg);
		// Starts hidden; only a non-empty status picture URL further down makes it visible.
		statusimg.setVisibility(View.GONE);
		coworker_layout = (LinearLayout) findViewById(R.id.coworker_layout);
		// Always hidden on this screen; nothing in this class shows it again.
		coworker_layout.setVisibility(View.GONE);
		tv_pro = (TextView) findViewById(R.id.tv_pro);
		tv_pro.setTypeface(mRegular);
		ll_posts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Finishing after starting the editor means Back from the editor does not return to this
		// instance, whose values were read once at creation and would otherwise be out of date.
		action_write.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(MasterProfile.this, EditProfileActivity.class);
				startActivity(i1);
				finish();
			}
		});
		// The home container simply closes this screen and returns to whatever activity is beneath
		// it.
		ll_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		user_wall_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});
		
	
		user_status_txt = (TextView)findViewById(R.id.user_status_txt);
		user_status_txt.setTypeface(mRegular);
		
		
		iv_status_img = (ImageView) findViewById(R.id.iv_status_img);
		// Hidden here and never made visible by this class; the status picture goes into statusimg
		// instead.
		iv_status_img.setVisibility(View.GONE);
		
		
		// A non-empty status message shows the status row and also reveals the shared details
		// container and its heading; otherwise the row and the status image are hidden.
		String statusString=MethodHelper.getMasterContactStatusMsg(this);
		
		if(statusString != null && !TextUtils.isEmpty(statusString))
				{
					tv_status.setText(statusString);
					ll_status.setVisibility(View.VISIBLE);
					ll_profile_details.setVisibility(View.VISIBLE);
					personaldetails.setVisibility(View.VISIBLE);
					}
		else
		{
			ll_status.setVisibility(View.GONE);
			statusimg.setVisibility(View.GONE);
			}
		
		// Runs after the text branch, so the status image's visibility depends only on this URL
		// and can override the GONE set above.
		String url=MethodHelper.getMasterContactStatusPic(this);
		
		if(url!=null && !TextUtils.isEmpty(url))
		{
			statusimg.setVisibility(View.VISIBLE);
			// The relative URL is lowercased and appended to the server base, for example
			// "/Pics/A.JPG" becomes server + "/pics/a.jpg"; Glide loads it asynchronously into
			// statusimg.
			Glide.with(getApplicationContext()).load(UandMeApplication.server + url.toLowerCase()).into(statusimg);
		}
		else
		{
			statusimg.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onPause() {
		
		// drawer is a static field of AppmainTabpager; it is closed when this screen pauses, and
		// the null check covers the case where it has not been set.
		if(AppmainTabpager.drawer!=null)
			AppmainTabpager.drawer.closeDrawers();
		
		super.onPause();
	}

	@Override
	protected int getLayoutResource() {
		// Supplies the layout for BaseActivity; every id looked up in initView must exist in it,
		// since the results are used without null checks.
		return R.layout.master_profile;
	}

	/**
	 * Fills the remaining rows using a repeated rule: a non-null, non-empty value sets the text,
	 * shows its row and reveals ll_profile_details and personaldetails, while a missing value
	 * hides only its own row. Those two containers are only ever made visible here, so their
	 * starting state comes from the layout.
	 */
	private void setValuesToViews() {
		
	        
		// Set only when non-null; otherwise the text view keeps whatever the layout gave it.
		String nameString = MethodHelper.getMasterContactName(this);
		if (nameString != null) {
			tv_name.setText(nameString);
		}
		
		
		// First of the ContactData fields; each one below follows the same show-or-hide rule with
		// its own row and text view.
		String email = contactData.getCmpyEmailId();
		
		if(email != null && !TextUtils.isEmpty(email))
				{
					tv_email.setText(email);
					ll_email.setVisibility(View.VISIBLE);
					ll_profile_details.setVisibility(View.VISIBLE);
					personaldetails.setVisibility(View.VISIBLE);
					}
		else
		{
			ll_email.setVisibility(View.GONE);
			}
		
		
		String job_title = contactData.getJobTitle();
		
		if(job_title != null && !TextUtils.isEmpty(job_title))
				{
			ll_job_title.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_job_title.setText(job_title);
					
					}
		else
		{
			ll_job_title.setVisibility(View.GONE);
			}
		
		String dept = contactData.getDepartment();
		
		if(dept != null && !TextUtils.isEmpty(dept))
				{
			ll_dept.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_dept.setText(dept);
			}
		else
		{
			ll_dept.setVisibility(View.GONE);
			}
		
		// The work number's row is ll_work, not a name built from the field, so the row and text
		// view pairs must be kept matched by hand.
		String worknum = contactData.getWorkPhoneNo();
		
		if(worknum != null && !TextUtils.isEmpty(worknum))
				{
			ll_work.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_work_num.setText(worknum);
			}
		else
		{
			ll_work.setVisibility(View.GONE);
			}
		
		String workext = contactData.getWorkExtNo();
		
		if(workext != null && !TextUtils.isEmpty(workext))
				{
			ll_work_ext.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_work_ext.setText(workext);
			}
		else
		{
			ll_work_ext.setVisibility(View.GONE);
			}
		
		String workfax = contactData.getWorkFaxNo();
		
		if(workfax != null && !TextUtils.isEmpty(workfax))
				{
			ll_work_fax.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_work_fax.setText(workfax);
			}
		else
		{
			ll_work_fax.setVisibility(View.GONE);
			}
		
		String cmpny_name = contactData.getCompanyName();
		
		if(cmpny_name != null && !TextUtils.isEmpty(cmpny_name))
				{
			ll_cmpy_name.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_cmpy_name.setText(cmpny_name);
			}
		else
		{
			ll_cmpy_name.setVisibility(View.GONE);
			}
		
		String cmpny_website = contactData.getCompanyWebsite();
		
		if(cmpny_website != null && !TextUtils.isEmpty(cmpny_website))
				{
			ll_cmpy_website.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_cmpy_website.setText(cmpny_website);
			}
		else
		{
			ll_cmpy_website.setVisibility(View.GONE);
			}
		
		
		String email2 = contactData.getSecondaryEmail();
		
		if(email2 != null && !TextUtils.isEmpty(email2))
				{
			ll_email2.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_email2.setText(email2);
			}
		else
		{
			ll_email2.setVisibility(View.GONE);
			}
		
		String cmpny_address = contactData.getCompanyAddress();
		
		if(cmpny_address != null && !TextUtils.isEmpty(cmpny_address))
				{
			ll_cmpy_addr.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_cmpy_addr.setText(cmpny_address);
			}
		else
		{
			ll_cmpy_addr.setVisibility(View.GONE);
			}
		
		String linkedin = contactData.getLinkedinId();
		
		if(linkedin != null && !TextUtils.isEmpty(linkedin))
				{
			ll_linkedin.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_linkedin.setText(linkedin);
			}
		else
		{
			ll_linkedin.setVisibility(View.GONE);
			}
		
		String skype = contactData.getSkypeId();
		
		if(skype != null && !TextUtils.isEmpty(skype))
				{
			ll_skypeid.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
					tv_skype.setText(skype);
			}
		else
		{
			ll_skypeid.setVisibility(View.GONE);
			}
		
		
		// Unlike the rows above, these MethodHelper values are written whenever they are non-null,
		// even when empty, and no row is hidden for them.
		String dobString = MethodHelper.getMasterDOB(this);
		if(dobString != null){
			tv_user_dob.setText(dobString);
		}
		String workingmailString = MethodHelper.getMasterWorkingmailId(this);
		if (workingmailString != null) {
			tv_cmpy_email.setText(workingmailString);
		}
		String housenoString = MethodHelper.getMasterHouseNo(this);
		if (housenoString != null) {
			house_no.setText(housenoString);
		}
		String officenoString =MethodHelper.getMasterOfficeNo(this);
		if (officenoString  != null) {
			office_no.setText(officenoString);
		}
		String fbmailString = MethodHelper.getMasterFacebookmail(this);
		if (fbmailString != null) {
			if (fbmailString.equals("")) {
				name_facebook.setText(Util.getStringResourceByName(mContext,
						R.string.friends_invite_popup_facebook));
			} else {
				name_facebook.setText(fbmailString);
			}
		}
		String twittString = MethodHelper.getMasterTwittermail (this);
		if (twittString != null) {
			if (twittString.equals("")) {
				name_twitter.setText(Util.getStringResourceByName(mContext,
						R.string.friends_invite_popup_Twitter));
			} else {
				name_twitter.setText(twittString);
			}
		}
		String gmailString = MethodHelper.getMasterGmail(this);
		if (gmailString != null) {
			if (gmailString.equals("")) {
				name_gmail.setText(Util.getStringResourceByName(mContext,
						R.string.friends_invite_popup_gmail));
			} else {
				name_gmail.setText(gmailString);
			}
		}
	
		// The drawn picture comes from the database path, not from masterProfilePicPath; a
		// non-empty path takes this branch even if decoding fails.
		String path = UandMeApplication.getDBInstance(mContext).getMasterProfilePic();
		if(path != null && !TextUtils.isEmpty(path)){
		// If decoding returns null, neither a picture nor initials are set, and tv_index keeps its
		// layout state.
		Bitmap bmp = Util.getBitmapFile(path,mContext);
		if (bmp != null) {
			tv_index.setVisibility(View.GONE);
			if (bmp != null) {
				// GraphicsUtil crops the decoded bitmap into a circle, passing 10 as its second
				// argument; the initials view is hidden first so it does not cover the picture.
				bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
				profile_image.setImageBitmap(bmp);
			}
		}
		}else{
			// No profile picture: show the name's initials instead
			String name = MethodHelper.getMasterContactName(this);
			if (name == null) {
				name = "";
			}
			// Removes every character that is neither a word character nor a space, then takes the
			// first letter of the first two words; for example "Anna-Maria Lee" becomes "AnnaMaria
			// Lee", giving "AL".
			name = name.replaceAll("[^\\w ]", ""); 
			String [] s = name.split(" ");
			String letter = null;
			// A single word makes s[1] throw, so the catch falls back to the first character; for
			// example "Anna" gives "A". An empty name also throws, but then nothing is assigned
			// and letter stays null.
			try {
				letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));	
			} catch (Exception e) {
				if(name != null && name.length() > 0) {
					letter = String.valueOf(name.charAt(0)).toUpperCase();
				}
			}
			
			// With no letter, the picture's background and tv_index are left as the layout set
			// them.
			if(letter != null) {
				// The cast requires the picture's background in the layout to be a
				// GradientDrawable; any other drawable type throws a ClassCastException here.
				GradientDrawable bgShape = (GradientDrawable) profile_image.getBackground();
				bgShape.setColor(Color.parseColor("#00CCFF"));
				// Uppercased here because the two-letter path above keeps the original case, for
				// example "al" becomes "AL".
				tv_index.setText(letter.toUpperCase());
				tv_index.setVisibility(View.VISIBLE);
			}
		}
		
		// These preference keys are read from the default SharedPreferences and written by code
		// outside this class; a missing key yields null and hides the row.
		school_info = sharedpref.getString("myschool", null);
		if (school_info != null && !TextUtils.isEmpty(school_info)) {
			
			school = school_info;
			
			tv_school_edit.setText(school_info);
			ll_school_edit.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
		}
		else{
			ll_school_edit.setVisibility(View.GONE);
		}
		// Company, hobby, relation and place below repeat the school pattern with their own keys,
		// rows and text views.
		final String company_info = sharedpref.getString("company", null);
		if (company_info != null && !TextUtils.isEmpty(company_info)) {
			
			companyDetails = company_info;
			
			tv_company_profile.setText(company_info);
			ll_company_profile.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
		}
		else{
			ll_company_profile.setVisibility(View.GONE);
		}
		final String hobbies_info = sharedpref.getString("hobby", null);
		if (hobbies_info != null && !TextUtils.isEmpty(hobbies_info)) {
			
			hobbies = hobbies_info;
			
			tv_hobbies_interests.setText(hobbies_info);
			ll_hobbies_interests.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
		}
		else{
			ll_hobbies_interests.setVisibility(View.GONE);
		}
		final String relationship_info = sharedpref.getString("relation", null);
		if (relationship_info != null && !TextUtils.isEmpty(relationship_info)) {
			
			relationship = relationship_info;
			
			tv_relationship_status.setText(relationship_info);
			ll_relationship_status.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
		}
		else{
			ll_relationship_status.setVisibility(View.GONE);
		}
		final String place_info = sharedpref.getString("place", null);
		if (place_info != null && !TextUtils.isEmpty(place_info)) {
			
			place = place_info;
			
			tv_places_profile.setText(place_info);
			ll_places_profile.setVisibility(View.VISIBLE);
			ll_profile_details.setVisibility(View.VISIBLE);
			personaldetails.setVisibility(View.VISIBLE);
		}
		else{
			ll_places_profile.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		// Only the profile picture is registered with this listener; any other id falls to the
		// default and does nothing.
		switch (v.getId()) {
		
		case R.id.img_profile_pic:
			// Decided by the path captured in initView: a non-empty path opens the zoom screen,
			// and an empty or null one shows a "no profile picture" toast.
			if(masterProfilePicPath!= null && !TextUtils.isEmpty(masterProfilePicPath)){
				Intent in = new Intent(mContext, ProfileImageZoom.class);
				// The flag marks the image as the master contact's, and "pic" carries the file
				// path for the zoom screen to load.
				in.putExtra("master_contact", true);
				in.putExtra("pic", masterProfilePicPath);
				startActivity(in);
			}else{
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.noprofilepic));
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Clears view references after the base teardown so this object holds no views once
		// destroyed; only the fields listed here are cleared.
		super.onDestroy();
		profile_image = null;
			action_write = null;
			iv_status_img =null;
				tv_name = null;
				tv_user_dob = null;
				tv_index = null;
				tv_cmpy_email = null;
			house_no = null;
				office_no = null;
			tv_school_edit = null;
				tv_company_profile = null;
			tv_hobbies_interests = null;
		tv_relationship_status = null;
		tv_places_profile = null;
			personaldetails = null;
		name_facebook = null;
				name_gmail = null;
			name_twitter = null;
				user_status_txt = null;
	
				contact_details = null;
	tv_pro = null;
	commnction_details  = null;
	
	
										ll_school_edit = null;
									ll_company_profile = null;
								ll_hobbies_interests = null;
							ll_relationship_status = null;
						ll_places_profile = null;
					ll_profile_details = null;
				ll_home = null;
			user_wall_profile = null;
		ll_posts = null;
					coworker_layout = null;
	}
	
	/**
	 * Walks the device accounts and writes the account name into the matching label by account
	 * type string; when several accounts share a type, the last one listed wins. The name_ views
	 * must already be bound by initView.
	 */
	public void getAccounts() {
        try {

            AccountManager accountManager = AccountManager.get(this);        

            Account[] accounts = accountManager.getAccounts();        

            for (Account account : accounts) {

                if (account.type.equals("com.facebook.auth.login")) {

                	name_facebook.setText(account.name);

                } else if (account.type.equals("com.google")) {

                	name_gmail.setText(account.name);

                } else if (account.type.equals("com.twitter.android.auth.login")) {

                	name_twitter.setText(account.name);
                }
            }
        } catch (Exception e) {
        	// Any exception, such as a SecurityException from AccountManager when the app lacks
        	// permission to read accounts, is only logged, and the labels keep their earlier text.
        	e.printStackTrace();
        }
    }
	
	

}

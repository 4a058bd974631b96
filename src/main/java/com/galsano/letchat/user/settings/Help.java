/*
 * Builds the help screen: it applies one typeface to each label and sends clicks on four entries
 * and the back row to a single listener. The back row closes the screen, two entries open other
 * in-app screens, and one opens a web page. The feedback entry builds a prefilled email whose body
 * carries the app version, device model, Android release and the user's phone number, assembled
 * from the stored country code and contact.
 */
package com.galsano.letchat.user.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.FaqHelp;
import com.galsano.letchat.FollowersHelp;
import com.galsano.letchat.R;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

public class Help extends BaseActivity {

	private LinearLayout faqLayout, feedbackLayout, contactUsLayout;
	private LinearLayout followers_help;
	private LinearLayout back_home;
	private Typeface mRegular;
	private TextView tv_followers, tv_followers_desc, tv_faq, help, tv_faq_desc, tv_feedback, tv_feedback_desc, tv_contactus, tv_contactus_desc;


	/**
	 * The typeface is loaded before initView because initView applies it to every label it finds.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mRegular = Util.getBold(this);
        initView();
    }

    /**
     * Looks up each row and label in the layout; the five clickable rows all share clickListener,
     * which tells them apart by view id.
     */
    private void initView() {
		back_home = (LinearLayout) findViewById(R.id.home);
		back_home.setOnClickListener(clickListener);
		faqLayout = (LinearLayout) findViewById(R.id.faq_help);
		feedbackLayout = (LinearLayout) findViewById(R.id.feedback_help);
		contactUsLayout = (LinearLayout) findViewById(R.id.contact_us_help);
		followers_help = (LinearLayout) findViewById(R.id.followers_help);
		tv_followers = (TextView) findViewById(R.id.tv_followers);
		tv_followers.setTypeface(mRegular);
		tv_followers_desc = (TextView) findViewById(R.id.tv_followers_desc);
		tv_followers_desc.setTypeface(mRegular);
        tv_faq = (TextView) findViewById(R.id.tv_faq);
		tv_faq.setTypeface(mRegular);
		help = (TextView) findViewById(R.id.help);
		help.setTypeface(mRegular);
        tv_faq_desc = (TextView) findViewById(R.id.tv_faq_desc);
		tv_faq_desc.setTypeface(mRegular);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_feedback.setTypeface(mRegular);
        tv_feedback_desc = (TextView) findViewById(R.id.tv_feedback_desc);
		tv_feedback_desc.setTypeface(mRegular);
        tv_contactus = (TextView) findViewById(R.id.tv_contactus);
		tv_contactus.setTypeface(mRegular);
        tv_contactus_desc = (TextView) findViewById(R.id.tv_contactus_desc);
		tv_contactus_desc.setTypeface(mRegular);
        faqLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        contactUsLayout.setOnClickListener(clickListener);
		followers_help.setOnClickListener(clickListener);
    }	


	/** Handles clicks on the help entries and the back button. */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
            	case R.id.home:
					finish();
					break;
				case R.id.followers_help:
					Intent follower = new Intent(Help.this, FollowersHelp.class);
					startActivity(follower);
					break;
				case R.id.faq_help:

					Intent intent = new Intent(Help.this, FaqHelp.class);
					startActivity(intent);
					break;
				case R.id.feedback_help:
					// ACTION_SENDTO with a mailto URI offers only apps that handle that address
					// scheme; subject and body travel as extras.
					Intent gmail = new Intent(android.content.Intent.ACTION_SENDTO);
					gmail.setType("text/html");
					gmail.setData(Uri.parse("mailto:" + "feedback@app.example"));
					gmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback on LetChat for Android");

					String countryCode = MethodHelper.getMasterCountryCode(getApplicationContext());

					// A country code starting with "+" or "00" has that prefix removed, so the number below
					// carries only its own leading "+" before the contact.
					if ((countryCode != null)
							&& (!TextUtils.isEmpty(countryCode))) {
						if (countryCode.startsWith("+")) {
							// Strips every leading plus in one pass, so "+91" and "++91" both
							// become "91".
							countryCode = countryCode.replaceFirst("^\\++", "");
						} else if (countryCode.startsWith("++")) {
							countryCode = countryCode.substring(2);
						} else if (countryCode.startsWith("00")) {
							// A "00" international prefix is cut off, turning "0044" into "44".
							countryCode = countryCode.substring(2);
						}

					}

					// Stays empty if the package lookup fails, and then the email goes out with
					// its subject but no body.
					String mPhoneNumber = "";
					try {
						PackageManager manager = Help.this.getPackageManager();
						// Reading this app's own package info supplies versionName for the body; a
						// NameNotFoundException skips the whole body.
						PackageInfo info = manager.getPackageInfo(Help.this.getPackageName(), 0);
						String model = Build.MODEL;

						String androidVersion = Build.VERSION.RELEASE;
						// Example: a country code "+44" trimmed to "44" and a contact "555123"
						// give "+44555123".
						mPhoneNumber = "+" + countryCode+MethodHelper.getMasterContact(getApplicationContext());

						String body ="\n\nLetChat Version:"+info.versionName+"\nDevice name:"+Build.MODEL+"\nAndroid version:"+Build.VERSION.RELEASE+"\nPhone no:"+mPhoneNumber;
						gmail.putExtra(android.content.Intent.EXTRA_TEXT, body);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// The chooser lets the user pick a mail app each time; it is started with
					// request code 1.
					Help.this.startActivityForResult(Intent.createChooser(gmail, "Send mail..."), 1);
					break;
				case R.id.contact_us_help:
					// Opens the reach-us page in whatever app handles ACTION_VIEW for web URLs.
					String url = "http://www.app.example/reachus.html";
					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
					break;
			}
		}
	};


	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    /**
     * Layout resource reported to BaseActivity; every id looked up in initView is expected in this
     * layout.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_help;
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the cached view references after the superclass teardown so this activity
		// instance no longer holds them.
		faqLayout = null;
		feedbackLayout = null;
		contactUsLayout = null;
		followers_help = null;
		back_home = null;
		tv_followers = null;
		tv_faq = null;
		tv_faq_desc = null;
		tv_feedback = null;
		tv_feedback_desc = null;
		tv_contactus = null;
		tv_contactus_desc = null;
	}
}

/*
 * Shows one row per social network in a fragment, and each row's connection state decides whether
 * a tap signs the user in or out. Which rows appear comes from string flags returned by
 * MethodHelper. Whether each network is connected comes from SocialLoginCheck, and the user names
 * come from several SharedPreferences files, all read once in init. A tap on a row or on its
 * connect text starts a login or a CloudLogout activity and then finishes the host activity, so
 * the next visit builds the screen again from stored state. onActivityResult updates the Twitter
 * state in place when the result code is 100, and resets the Google Plus state when it is 200.
 */
package com.galsano.letchat.connectedaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.galsano.letchat.R;
import com.galsano.letchat.socialhub.CloudLogout;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

/**
 * For Twitter, LinkedIn and Tumblr, onClick uses the login flags captured in init or
 * onActivityResult, so a change made elsewhere shows up only after the view is created again. The
 * Facebook branches ask SocialLoginCheck again at click time.
 */
public class Social extends Fragment implements View.OnClickListener{
	private LinearLayout ll_facebook,ll_twitter,ll_googleplus,tumblr_ll,ll_linkedin;
	private TextView tv_facebook,tv_twitter,tv_googleplus,fb_connect,tv_twittername,tv_googleplsname,tv_linkedin,tv_linkedin_username,tv_tumblrconnect,tv_tumblruser,tv_fb_username;
	private TextView tv_twitter1,tv_linkedin1,tv_googleplus1,tv_tumbler;

	/**
	 * The host activity returned by getActivity(). onClick casts it to Activity so it can call
	 * finish(), which needs the fragment to be attached to a real Activity.
	 */
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	/**
	 * Each network keeps its own preference file. updateButtons writes the Google Plus keys into
	 * the shared "MyPref" file held in mSharedPreferences.
	 */
	private SharedPreferences mSharedPreferences_fb, mSharedPreferences_ln,mSharedPreferences_twit;

	private Typeface mRegular;
	View rootView;

	/**
	 * onActivityResult fills this from the "TwitterLogedUserName" key. init shows the name stored
	 * under the "twitteruser" key and does not touch this field.
	 */
	private String twitter_username="";
	private String gplus_username="ksj";

	private ProgressDialog mConnectionProgressDialog;
	private ConnectionResult mConnectionResult;
	/**
	 * Connection state per network, set in init and onActivityResult. onClick reads it to choose
	 * between logout and login.
	 */
	boolean istwitlogin=false,isgooglepluslgin=false,isLinkedLogin=false,isFBLogin=false,isTumblrLogin=false;
	/**
	 * onActivityResult compares requestCode against these two values.
	 */
	private int  REQUEST_CODE_SIGN_IN=1,REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES=2;
	/**
	 * Has the same value as Activity.RESULT_OK (-1). onActivityResult checks it before the 200
	 * case.
	 */
	private int  RESULT_OK=-1;
	private View view_twitter,view_google,view_linkdn,view_fb;
	/**
	 * Holds the name of the last account of type "com.google" that getAccounts finds. It stays
	 * null if there is none.
	 */
	private String eMailId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView and mContext must both be set before init runs, because init finds every view
		// through rootView and reads preferences through mContext.
		rootView = inflater.inflate(R.layout.socialmedia, container, false); 
		mContext=getActivity();
		// This one typeface is applied to every TextView in init.
		mRegular=Util.getBold(mContext);
		init();
		return rootView;
	}

	private void init() {
		tv_twitter1=(TextView)rootView.findViewById(R.id.tv_twitter);
		tv_twitter1.setTypeface(mRegular);
		tv_linkedin1=(TextView)rootView.findViewById(R.id.tv_linkedin);
		tv_linkedin1.setTypeface(mRegular);
		tv_googleplus1=(TextView)rootView.findViewById(R.id.tv_googleplus);
		tv_googleplus1.setTypeface(mRegular);
		tv_tumbler=(TextView)rootView.findViewById(R.id.tv_tumbler);
		tv_tumbler.setTypeface(mRegular);
		tv_facebook=(TextView)rootView.findViewById(R.id.tv_facebook);
		tv_facebook.setTypeface(mRegular);
		tv_twitter=(TextView)rootView.findViewById(R.id.twit_connect);
		tv_twitter.setOnClickListener(this);
		tv_twitter.setTypeface(mRegular);
		tv_linkedin=(TextView)rootView.findViewById(R.id.linkedin_connect);
		tv_linkedin.setOnClickListener(this);
		tv_linkedin.setTypeface(mRegular);
		tv_linkedin_username=(TextView)rootView.findViewById(R.id.tv_linkedinusername);
		tv_linkedin_username.setTypeface(mRegular);
		tv_fb_username=(TextView)rootView.findViewById(R.id.tv_fbusername);
		tv_fb_username.setTypeface(mRegular);
		tv_googleplus=(TextView)rootView.findViewById(R.id.gplusconnect);
		tv_googleplus.setOnClickListener(this);
		tv_googleplus.setTypeface(mRegular);
		ll_facebook=(LinearLayout)rootView.findViewById(R.id.ll_facebook);
		ll_facebook.setOnClickListener(this);
		fb_connect=(TextView)rootView.findViewById(R.id.fb_connect);
		fb_connect.setOnClickListener(this);
		fb_connect.setTypeface(mRegular);
		ll_twitter=(LinearLayout)rootView.findViewById(R.id.ll_twitter);
		ll_linkedin=(LinearLayout)rootView.findViewById(R.id.ll_linkedin);
		tv_twittername=(TextView)rootView.findViewById(R.id.tv_twittername);
		tv_twittername.setTypeface(mRegular);
		tv_googleplsname=(TextView)rootView.findViewById(R.id.tv_googleplusname);
		tv_googleplsname.setTypeface(mRegular);
		ll_googleplus=(LinearLayout)rootView.findViewById(R.id.ll_googleplus);
		tumblr_ll=(LinearLayout)rootView.findViewById(R.id.tumblr_ll);
		view_twitter=rootView.findViewById(R.id.view_twitter);
		view_google=rootView.findViewById(R.id.view_google);
		view_linkdn=rootView.findViewById(R.id.view_linkdn);
		view_fb=rootView.findViewById(R.id.view_fb);
		tv_tumblrconnect=(TextView)rootView.findViewById(R.id.tv_tumblrconnect);
		tv_tumblrconnect.setOnClickListener(this);
		tv_tumblrconnect.setTypeface(mRegular);
		tv_tumblruser=(TextView)rootView.findViewById(R.id.tv_tumblrusername);
		tv_tumblruser.setTypeface(mRegular);
		ll_googleplus.setOnClickListener(this);
		ll_twitter.setOnClickListener(this);
		ll_linkedin.setOnClickListener(this);
		tumblr_ll.setOnClickListener(this);
		// Each getter returns a string flag. Only "true", in any letter case, makes a row visible;
		// any other value hides it.
		String Facebook = MethodHelper.getFacebook(mContext);
		String GooglePlus = MethodHelper.getGplus(mContext);
		String LinkedIn = MethodHelper.getLinkdin(mContext);
		String Tumblr = MethodHelper.getTumblr(mContext);
		String Twitter = MethodHelper.getTwitter(mContext);

		// For example, a value of "TRUE" shows both ll_facebook and its divider view_fb, while
		// "yes" hides both.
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

		// Each network reads its user name from its own file, but
		// Tumblr's name comes from the shared "MyPref" file.
		mSharedPreferences=mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		mSharedPreferences_fb=mContext.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE);
		mSharedPreferences_ln=mContext.getSharedPreferences("LN-MyPref", Context.MODE_PRIVATE);
		mSharedPreferences_twit=mContext.getSharedPreferences("twitter-MyPref", Context.MODE_PRIVATE);
		// This must run before the Google Plus check further down, because it puts the account
		// name into tv_googleplsname, and that check reads the text.
		getAccounts();

		// When Twitter is connected, the connect text is hidden and the stored name takes its
		// place. When it is not, the connect text shows the connect_acc string and the name line
		// is hidden.
		if (SocialLoginCheck.isTwitterLoggedInAlready(mContext)) {
			tv_twitter.setVisibility(View.GONE);
			istwitlogin=true;
			tv_twittername.setVisibility(View.VISIBLE);
			String username=mSharedPreferences_twit.getString("twitteruser", "");
			tv_twittername.setText(username);
		} else {
			istwitlogin=false;
			tv_twitter.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
			tv_twittername.setVisibility(View.GONE);
		}
		// Same pattern as Twitter, with the name read from the "LinkedInUser" key in the LinkedIn
		// file.
		if (SocialLoginCheck.isLinkedInLoggedInAlready(mContext)) {
			String connectecuser=mSharedPreferences_ln.getString("LinkedInUser","");
			tv_linkedin.setVisibility(View.GONE);
			tv_linkedin_username.setVisibility(View.VISIBLE);
			tv_linkedin_username.setText(connectecuser);
			isLinkedLogin=true;
		} else {
			isLinkedLogin=false;
			tv_linkedin.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
			tv_linkedin_username.setVisibility(View.GONE);
		}
		// Same pattern, but the name is read from the "tumblruser" key in the shared "MyPref"
		// file.
		if (SocialLoginCheck.isTumblrLoggedInAlready(mContext)) {
			String connectecuser=mSharedPreferences.getString("tumblruser","");
			tv_tumblrconnect.setVisibility(View.GONE);
			tv_tumblruser.setVisibility(View.VISIBLE);
			tv_tumblruser.setText(connectecuser);
			isTumblrLogin=true;
		} else {
			isTumblrLogin=false;
			tv_tumblrconnect.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
			tv_tumblruser.setVisibility(View.GONE);
		}
		// Same pattern, with the name read from the "fbname" key in the Facebook file.
		if (SocialLoginCheck.isFBLoggedInAlready(mContext)) {
			String fbconnectecuser=mSharedPreferences_fb.getString("fbname","");
			fb_connect.setVisibility(View.GONE);
			tv_fb_username.setVisibility(View.VISIBLE);
			tv_fb_username.setText(fbconnectecuser);
			isFBLogin=true;
		} else {
			isFBLogin=false;
			fb_connect.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
			tv_fb_username.setVisibility(View.GONE);
		}
		// The Google Plus connect text is always hidden and the flag is always set to true. The
		// name line shows only when getAccounts found a Google account: with no account the text
		// is empty, its trimmed length is 0, and the line is hidden.
		tv_googleplus.setVisibility(View.GONE);
		isgooglepluslgin=true;
		if (tv_googleplsname.getText().toString().trim().length()>0) {
			tv_googleplsname.setVisibility(View.VISIBLE);
		} else {
			tv_googleplsname.setVisibility(View.GONE);
		}

		// The dialog is only built and configured here; updateButtons dismisses it. It can be
		// cancelled with the back key but not by a tap outside it.
		mConnectionProgressDialog = new ProgressDialog(mContext);
		mConnectionProgressDialog.setMessage("Signing in...");
		mConnectionProgressDialog.setCanceledOnTouchOutside(false);
		mConnectionProgressDialog.setCancelable(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Facebook, LinkedIn and Tumblr check for a network before both logout and login; offline,
		// they only show a toast and stay on this screen.
		case R.id.ll_facebook:  
			if(Util.isNetworkAvailable(getActivity())){
				if(SocialLoginCheck.isFBLoggedInAlready(getActivity())){
					Intent in=new Intent(getActivity(),CloudLogout.class);
					// CloudLogout receives these exact "cloudname" strings, which differ in case
					// ("Facebook", "twitter", "LinkedIn", "Tumblr"), so the casing must be kept as
					// is.
					in.putExtra("cloudname", "Facebook");
					startActivity(in);
					getActivity().finish();
				}else{
					Intent in=new Intent(getActivity(),FacebookLogin.class);
					startActivity(in);
					getActivity().finish();
				}
			}else{
				Util.showToast(getActivity(), Util.getStringResourceByName(getActivity(), R.string.nointernetconnection));
			} 
			break;
		case R.id.ll_twitter:
			// Twitter logout does not check for a network; only the login path does.
			if (istwitlogin) {

				Intent logout =new Intent(mContext,CloudLogout.class);
				logout.putExtra("cloudname", "twitter");
				startActivity(logout);
				((Activity) mContext).finish();

			} else {

				if(Util.isNetworkAvailable(mContext)){
					Intent mtwitter=new Intent(mContext,TwitterLogin.class);
					startActivity(mtwitter);
					((Activity) mContext).finish();
				}else{
					Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
				}
			}
			break;
		
		case R.id.twit_connect:

			if (istwitlogin) {

				Intent logout =new Intent(mContext,CloudLogout.class);
				logout.putExtra("cloudname", "twitter");
				startActivity(logout);
				((Activity) mContext).finish();
			} else {
				if(Util.isNetworkAvailable(mContext)){
					Intent mtwitter=new Intent(mContext,TwitterLogin.class);
					startActivity(mtwitter);
					((Activity) mContext).finish();
				}else{
					Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
				}
			}
			break;

		case R.id.ll_linkedin:
			if(Util.isNetworkAvailable(mContext)){
				if(isLinkedLogin){
					Intent logout =new Intent(mContext,CloudLogout.class);
					logout.putExtra("cloudname", "LinkedIn");
					startActivity(logout);
					((Activity) mContext).finish();
				}else{
					Intent in=new Intent(mContext,LinkedInAuthentication.class);
					startActivity(in);
					((Activity) mContext).finish();
				}
			}else{
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
			}
			break;
	
		case R.id.linkedin_connect:
			if(Util.isNetworkAvailable(mContext)){
				if(isLinkedLogin){
					Intent logout =new Intent(mContext,CloudLogout.class);
					logout.putExtra("cloudname", "LinkedIn");
					startActivity(logout);
					((Activity) mContext).finish();
				}else{
					Intent in=new Intent(mContext,LinkedInAuthentication.class);
					startActivity(in);
					((Activity) mContext).finish();
				}
			}else{
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
			}
			break;
			
		// The Tumblr connect text and the Tumblr row share identical logic, driven by
		// isTumblrLogin from init.
		case R.id.tv_tumblrconnect:
			if(Util.isNetworkAvailable(mContext)){
				if(isTumblrLogin){
					Intent logout =new Intent(mContext,CloudLogout.class);
					logout.putExtra("cloudname", "Tumblr");
					startActivity(logout);
					((Activity) mContext).finish();
				}else{
					Intent in=new Intent(mContext,TumblrLogin.class);
					startActivity(in);
					((Activity) mContext).finish();
				}
			}else{
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
			}
			break;
			
		case R.id.tumblr_ll:
			if(Util.isNetworkAvailable(mContext)){
				if(isTumblrLogin){
					Intent logout =new Intent(mContext,CloudLogout.class);
					logout.putExtra("cloudname", "Tumblr");
					startActivity(logout);
					((Activity) mContext).finish();
				}else{
					Intent in=new Intent(mContext,TumblrLogin.class);
					startActivity(in);
					((Activity) mContext).finish();
				}
			}else{
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
			}
			break;
			
		case R.id.fb_connect:
			if(Util.isNetworkAvailable(getActivity())){
			if(SocialLoginCheck.isFBLoggedInAlready(getActivity())){
				Intent in=new Intent(getActivity(),CloudLogout.class);
				in.putExtra("cloudname", "Facebook");
				startActivity(in);
				getActivity().finish();
			}else{
				Intent in=new Intent(getActivity(),FacebookLogin.class);
				startActivity(in);
				getActivity().finish();
			}
			}else{
				Util.showToast(getActivity(), Util.getStringResourceByName(getActivity(), R.string.nointernetconnection));
			}
			break;
		
		default:
			break;
		}
	}
	/**
	 * Looks through every account on the device, and a later "com.google" account overwrites an
	 * earlier one in both the label and eMailId. Any exception thrown by AccountManager is caught
	 * and printed, and the label keeps whatever text it had.
	 */
	private void getAccounts()
	{
		try
		{	
			AccountManager _accountMgr = AccountManager.get(mContext); //this is Activity
			Account[] accounts = _accountMgr.getAccounts();

			for(Account account : accounts)
			{
				// Example: with Google accounts A then B on the device, the label and eMailId end
				// up as B.
				if (account.type.equals("com.google")) {

					tv_googleplsname.setText(account.name);
					eMailId = account.name;
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Dismisses the sign-in dialog if it was built, then records the Google Plus state in
	 * "MyPref". When signed in, it stores true along with gplus_username. When signed out, it
	 * clears and hides the name line and stores false. apply() writes to disk asynchronously.
	 */
	private void updateButtons(boolean isSignedIn) {
		SharedPreferences.Editor e = mSharedPreferences.edit();
		if (mConnectionProgressDialog != null) {
			mConnectionProgressDialog.dismiss();
		}

		if (isSignedIn) {
			isgooglepluslgin=true;
			tv_googleplus.setText(Util.getStringResourceByName(mContext, R.string.connected_acc));
			e.putBoolean("isGplusLogedIn", true);
			e.putString("GplusLogedUserName", gplus_username);

		} else {
			if (mConnectionResult == null) {}
			tv_googleplsname.setText("");
			tv_googleplsname.setVisibility(View.GONE);
			isgooglepluslgin=false;
			tv_googleplus.setText(Util.getStringResourceByName(mContext,R.string.connect_acc));

			e.putBoolean("isGplusLogedIn", false);
		}
		e.apply();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 100 carries the Twitter outcome in its extras. data is read without a
		// null check, so any result with code 100 must come with an Intent.
		if(resultCode==100){
			if(data.hasExtra("TwitterConnection")){
				Boolean istwit=data.getBooleanExtra("TwitterConnection", false);
				// If TwitterConnection is false, the label and the name are reset but istwitlogin
				// keeps its previous value.
				if(istwit){
					tv_twitter.setText(Util.getStringResourceByName(mContext, R.string.connected_acc));
					istwitlogin=true;

					twitter_username=mSharedPreferences_twit.getString("TwitterLogedUserName", "");
					tv_twittername.setVisibility(View.VISIBLE);
					tv_twittername.setText(twitter_username);
				}else{
					tv_twitter.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
					twitter_username="";
					tv_twittername.setVisibility(View.GONE);
				}
			}else if(data.hasExtra("TwitterDisConnection")){
				istwitlogin=false;
				tv_twitter.setText(Util.getStringResourceByName(mContext, R.string.connect_acc));
				twitter_username="";
				tv_twittername.setVisibility(View.GONE);
			}
		}
		if (requestCode == REQUEST_CODE_SIGN_IN) {
		}
		else if (requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {					

		}
		// The result code is checked whatever the request code was. Only 200 changes anything
		// here: it resets the Google Plus state through updateButtons(false), and RESULT_OK is
		// left as it is.
		if (resultCode == RESULT_OK) {}
		 else if (resultCode == 200) {
			 updateButtons(false);
		} 

		super.onActivityResult(requestCode, resultCode, data);
	}
	

    /**
     * onStart and onStop only call the superclass and add no work.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        
    }
	
	/**
	 * Releases the view references so they do not outlive the fragment. Any code that runs after
	 * this and touches a view needs init to have run again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		tv_facebook=null;
		tv_twitter=null;
		tv_googleplus=null;
		fb_connect=null;
		tv_twittername=null;
		tv_googleplsname=null;
		tv_linkedin=null;
		tv_linkedin_username=null;
		tv_fb_username=null;
		tv_tumblrconnect=null;
		tv_tumblruser=null;
		tv_twitter1=null;
		tv_linkedin1=null;
		tv_googleplus1=null;
		tv_tumbler=null;
		ll_facebook=null;
		ll_twitter=null;
		ll_googleplus=null;
		ll_linkedin=null;
		tumblr_ll=null;
		rootView=null;
		view_twitter=null;
		view_linkdn=null;
		view_google=null;
		view_fb=null;	
	}

}

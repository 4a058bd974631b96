/*
 * Builds the invite screen, where each row sends a promotional message through a different
 * channel. Rows for messaging apps appear only when that app's package is installed. Those rows
 * hand message_sms to the app through an ACTION_SEND intent found by findShareClient. The email
 * row first copies an icon image to external storage, then attaches it to a mailto: intent. The
 * Twitter, LinkedIn and Tumblr rows either start InviteTask, which posts in the background and
 * sorts the reply into invitesuccess or invitefail, or open a login screen and finish. Reward
 * points are requested through MethodHelper.updatePointsTask after an email result arrives and
 * after a successful Twitter or Tumblr post.
 */
package com.galsano.letchat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShare;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TumblrShare;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.socialhub.TwitterShare;
import com.galsano.letchat.socialmedia.ContactsDisplayActivity;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * InvitefriendsActivity.java
 * 
 * @description This activity used to handle functionality of invitation service
 */

public class InvitefriendsActivity extends BaseActivity implements View.OnClickListener,DialogInterface.OnCancelListener{
	
	/**
	 * Row containers for the invite targets; onCreate attaches their click listeners and onDestroy
	 * clears them.
	 */
	private LinearLayout sms, facebook, whatsApp, twitter, gmail;
	private TextView header_communications, header_sms,tv_invitesms,tv_sms_desc,header_socialmedia,invite_facebook,invite_twitter,
	         header_other,invite_gmail,gmail_desc, invite_sharevia, sharevia_desc;
	/**
	 * Holds the typeface returned by Util.getBold; it is applied to the action bar title and to
	 * every label.
	 */
	private Typeface mRegular;
	/**
	 * Container for the messaging-app rows; hidden in onCreate and shown again by any
	 * installed-app block.
	 */
	private View communications;
	int count;
	private LinearLayout  mLinkedIn,mTumblr;
	private LinearLayout share,googleplus;
	private TextView invite_google_plus,invite_tumblr,invite_linkedin;
	private LinearLayout hike, line, wechat,telegram;
	private TextView invite_whatsapp,invite_hike, invite_line, invite_wechat,invite_telegram;
	private ImageView appIconWhatsapp, hikeIcon, lineIcon, wechatIcon, telegramIcon;
	/**
	 * Id passed to showDialog when Play services is unavailable; onCreateDialog builds the
	 * matching dialog for it.
	 */
	private final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 5;
	private final int REQUEST_CODE_SIGN_IN = 3;
	/**
	 * Request code for the interactive post; onActivityResult has no branch for it, so its result
	 * is ignored.
	 */
	private final int REQUEST_CODE_INTERACTIVE_POST = 4;
	/**
	 * Request code given to the Play services error dialog; onActivityResult relaunches the post
	 * for it and finishes on a non-OK result.
	 */
	private final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	/**
	 * Label of the call-to-action button added to the interactive post.
	 */
	private final String LABEL_VIEW_ITEM = "VIEW_ITEM";
	/**
	 * Package names checked by isAppInstalled and matched by prefix in findShareClient.
	 */
	private String pmWhatsApp = "com.whatsapp";
	private String pmHike = "com.bsb.hike";
	private String pmLine = "jp.naver.line.android";
	private String pmWechat = "com.tencent.mm";
	private String pmTelegram="org.telegram.messenger";
	/**
	 * Filled in onCreate from MethodHelper.getSocialMediaMSG; used as the text for the messaging
	 * apps and the interactive post.
	 */
	String message_sms = null;
	/**
	 * At most one task is referenced at a time; startInviteTask replaces it once it has finished.
	 */
	private InviteTask mInviteTask;
	/**
	 * Text posted to Twitter and Tumblr; the LinkedIn text below is URL-encoded before sending.
	 */
	private String InviteMessage = "LetChat Messenger: \n Simple. Personal. Elegant. Download at http://messenger.example/app";
	private String LinkedinInviteMessage="LetChat Messenger: \n Simple. Personal. Elegant. Download at http://messenger.example/app";
	/**
	 * One dialog shared by every InviteTask run: shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	public TransparentProgressDialog progressDialog = null;
	/**
	 * Compared as a string with each "code" entry in a Twitter error reply.
	 */
	public String DUPLICATE_ERROR_CODE = "187";
	/**
	 * Handles to the private "points" preferences file; onActivityResult also reads the email
	 * invitation token from this file.
	 */
	SharedPreferences shared_prefs;
	SharedPreferences.Editor shared_Editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be loaded before setCustomActionBar, which applies it to the title; if the order
		// were reversed, the title would keep its default typeface.
		mRegular = Util.getBold(getApplicationContext());
		setCustomActionBar();
		setActionBarTitleHide(true);
		message_sms = MethodHelper.getSocialMediaMSG();
		// Created once here and reused by every InviteTask run.
		progressDialog = new TransparentProgressDialog(InvitefriendsActivity.this,Util.getStringResourceByName(getApplicationContext(), R.string.invite_friends));
		sms = (LinearLayout) findViewById(R.id.sms);
		whatsApp = (LinearLayout) findViewById(R.id.whatsapp);
		hike = (LinearLayout) findViewById(R.id.hike);
		line = (LinearLayout) findViewById(R.id.line);
		wechat = (LinearLayout) findViewById(R.id.wechat);
		telegram = (LinearLayout) findViewById(R.id.telegram);
		facebook = (LinearLayout) findViewById(R.id.facebook);
		twitter = (LinearLayout) findViewById(R.id.twitter);
		mLinkedIn = (LinearLayout) findViewById(R.id.ll_linkedin);
		mTumblr = (LinearLayout) findViewById(R.id.ll_tumblr);
		gmail = (LinearLayout) findViewById(R.id.gmail);
    	share = (LinearLayout) findViewById(R.id.share);
    	googleplus=(LinearLayout) findViewById(R.id.googleplus);
		appIconWhatsapp = (ImageView) findViewById(R.id.whatsapp_invite);
		hikeIcon = (ImageView) findViewById(R.id.hike_invite);
		lineIcon = (ImageView) findViewById(R.id.line_invite);
		wechatIcon = (ImageView) findViewById(R.id.wechat_invite);
		telegramIcon = (ImageView) findViewById(R.id.telegram_invite);
        
		header_communications = (TextView) findViewById(R.id.header_communications);
		header_communications.setTypeface(mRegular);
		// Stays hidden unless at least one of the five messaging packages is found below.
		header_communications.setVisibility(View.GONE);
		
		communications=findViewById(R.id.communication);
		header_sms=(TextView)findViewById(R.id.header_sms);
		header_sms.setTypeface(mRegular);
		tv_invitesms = (TextView) findViewById(R.id.tv_invitesms);
		tv_invitesms.setTypeface(mRegular);
		header_socialmedia=(TextView)findViewById(R.id.header_socialmedia);
		header_socialmedia.setTypeface(mRegular);
		header_other=(TextView)findViewById(R.id.header_other);
		header_other.setTypeface(mRegular);
		invite_gmail = (TextView) findViewById(R.id.invite_gmail);
		invite_gmail.setTypeface(mRegular);
		invite_sharevia = (TextView) findViewById(R.id.invite_sharevia);
		invite_sharevia.setTypeface(mRegular);
		tv_sms_desc = (TextView) findViewById(R.id.tv_sms_desc);
		tv_sms_desc.setTypeface(mRegular);
		invite_whatsapp = (TextView) findViewById(R.id.invite_whatsapp);
		invite_whatsapp.setTypeface(mRegular);
		invite_hike = (TextView) findViewById(R.id.invite_hike);
		invite_hike.setTypeface(mRegular);
		invite_line = (TextView) findViewById(R.id.invite_line);
		invite_line.setTypeface(mRegular);
		invite_wechat = (TextView) findViewById(R.id.invite_wechat);
		invite_wechat.setTypeface(mRegular);
		invite_telegram= (TextView) findViewById(R.id.invite_telegram);
		invite_telegram.setTypeface(mRegular);
		invite_facebook = (TextView) findViewById(R.id.invite_facebook);
		invite_facebook.setTypeface(mRegular);
		invite_twitter = (TextView) findViewById(R.id.invite_twitter);
		invite_twitter.setTypeface(mRegular);
		invite_google_plus=(TextView)findViewById(R.id.invite_google_plus);
		invite_google_plus.setTypeface(mRegular);
		invite_tumblr=(TextView)findViewById(R.id.invite_tumblr);
		invite_tumblr.setTypeface(mRegular);
		invite_linkedin=(TextView)findViewById(R.id.invite_linkedin);
		invite_linkedin.setTypeface(mRegular);
		gmail_desc=(TextView)findViewById(R.id.gmail_desc);
		gmail_desc.setTypeface(mRegular);
		sharevia_desc=(TextView)findViewById(R.id.sharevia_desc);
		sharevia_desc.setTypeface(mRegular);
		// Hidden by default; each installed-app block re-shows it, so it stays gone only when none
		// of the five packages is installed.
		communications.setVisibility(View.GONE);
		  //check the Class name..coming from activity
		String calssType = getIntent().getStringExtra("ClassType");
		// A "Credits" ClassType, matched case-insensitively, hides the SMS and share rows, and any
		// other value shows them. A null extra leaves the layout's own visibility. The SMS row's
		// visibility is decided again at the end of onCreate.
		if (calssType != null) {
			if (calssType.equalsIgnoreCase("Credits")) {
				sms.setVisibility(View.GONE);
				share.setVisibility(View.GONE);
		    }else{
				sms.setVisibility(View.VISIBLE);
				share.setVisibility(View.VISIBLE);
		    }
		}

		shared_prefs = getSharedPreferences("points", MODE_PRIVATE);
		shared_Editor = shared_prefs.edit();

    	// Opens the contacts screen, where SMS invitations are chosen.
    	sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(InvitefriendsActivity.this,ContactsDisplayActivity.class);
		    	startActivity(i);
			}
		});

    	// Each installed-app block follows one pattern: show the row, the header and the
    	// container; load the app's real icon; attach a share listener; show the row's companion
    	// view. A NameNotFoundException during the icon lookup is only logged, and the layout's
    	// icon remains.
    	if (isAppInstalled(pmWhatsApp)) {
    		whatsApp.setVisibility(View.VISIBLE);
    		header_communications.setVisibility(View.VISIBLE);
    		communications.setVisibility(View.VISIBLE);
    		try {
    		    Drawable icon = getPackageManager().getApplicationIcon(pmWhatsApp);
    		    appIconWhatsapp.setImageDrawable(icon);
    		} catch (PackageManager.NameNotFoundException e) {
    		    e.printStackTrace();
    		}
    		whatsApp.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Null means no text/plain ACTION_SEND activity belongs to this package; the
    				// click then does nothing.
    				Intent shareIntent = findShareClient(pmWhatsApp);
    				if (shareIntent == null) {
    					return;
    				}
    				shareIntent.putExtra(Intent.EXTRA_TEXT, message_sms);
    				// The chooser still wraps the intent, although setPackage has already narrowed
    				// it to one app.
    				startActivity(Intent.createChooser(shareIntent, "Share"));
    			}
    		});
    		findViewById(R.id.viewwa).setVisibility(View.VISIBLE);
    	}

    	if (isAppInstalled(pmHike)) {
    		hike.setVisibility(View.VISIBLE);
    		header_communications.setVisibility(View.VISIBLE);
    		communications.setVisibility(View.VISIBLE);
    		try {
    		    Drawable icon = getPackageManager().getApplicationIcon(pmHike);
    		    hikeIcon.setImageDrawable(icon);
    		} catch (PackageManager.NameNotFoundException e) {
    		    e.printStackTrace();
    		}
    		hike.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent shareIntent = findShareClient(pmHike);
    				shareIntent.putExtra(Intent.EXTRA_TEXT,message_sms);
    				shareIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    				startActivity(Intent.createChooser(shareIntent, "Share Via!"));
    			}
    		});
    		findViewById(R.id.viewhk).setVisibility(View.VISIBLE);
    	}
    	
    	if (isAppInstalled(pmLine)) {
    		line.setVisibility(View.VISIBLE);
    		header_communications.setVisibility(View.VISIBLE);
    		communications.setVisibility(View.VISIBLE);
    		try {
    		    Drawable icon = getPackageManager().getApplicationIcon(pmLine);
    		    lineIcon.setImageDrawable(icon);
    		} catch (PackageManager.NameNotFoundException e) {
    		    e.printStackTrace();
    		}
    		line.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Any exception thrown while building or launching the share, including one
    				// from a null intent, is only logged.
    				try {
    					Intent shareIntent = findShareClient(pmLine);
        				shareIntent.putExtra(Intent.EXTRA_TEXT, message_sms);
        				shareIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        				startActivity(Intent.createChooser(shareIntent, "Share Via!"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    		}
    		});
    		findViewById(R.id.viewline).setVisibility(View.VISIBLE);
    	}
    	
    	if (isAppInstalled(pmWechat)) {
    		wechat.setVisibility(View.VISIBLE);
    		header_communications.setVisibility(View.VISIBLE);
    		communications.setVisibility(View.VISIBLE);
    		try {
    		    Drawable icon = getPackageManager().getApplicationIcon(pmWechat);
    		    wechatIcon.setImageDrawable(icon);
    		} catch (PackageManager.NameNotFoundException e) {
    		    e.printStackTrace();
    		}
    		wechat.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent shareIntent = findShareClient(pmWechat);
    				shareIntent.putExtra(Intent.EXTRA_TEXT,message_sms);
    				shareIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    				startActivity(Intent.createChooser(shareIntent, "Share Via!"));
    			}
    		});
    		findViewById(R.id.viewwc).setVisibility(View.VISIBLE);
    	}
    	
    	if (isAppInstalled(pmTelegram)) {
    		telegram.setVisibility(View.VISIBLE);
    		header_communications.setVisibility(View.VISIBLE);
    		communications.setVisibility(View.VISIBLE);
    		try {
    		    Drawable icon = getPackageManager().getApplicationIcon(pmTelegram);
    		    telegramIcon.setImageDrawable(icon);
    		} catch (PackageManager.NameNotFoundException e) {
    		    e.printStackTrace();
    		}
    		telegram.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent shareIntent = findShareClient(pmTelegram);
    				shareIntent.putExtra(Intent.EXTRA_TEXT,message_sms);
    				shareIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    				startActivity(Intent.createChooser(shareIntent, "Share Via!"));
    			}
    		});
    		findViewById(R.id.viewtg).setVisibility(View.VISIBLE);
    	}
    	
    	// Sends the invite by email with the copied icon attached; request code 1 makes
    	// onActivityResult request email reward points.
    	gmail.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Runs before the attachment Uri is built, so that image.png exists at that path;
    			// if the copy fails, the Uri still points at the same path.
    			CopyToSDcard();
    			final Intent gmail = new Intent(android.content.Intent.ACTION_SENDTO);
    			gmail.setType("text/html");
    			gmail.setData(Uri.parse("mailto:"));
    		    gmail.putExtra(Intent.EXTRA_SUBJECT, "LetChat Messenger");
    		    gmail.putExtra(Intent.EXTRA_TEXT,MethodHelper.getSocialMediaMSG());
    		    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.png")); 
    		    gmail.putExtra(Intent.EXTRA_STREAM, uri);
    		    // Request code 1 is matched in onActivityResult for any result code, whether or
    		    // not a mail was sent.
    		    startActivityForResult(Intent.createChooser(gmail, "Send mail..."),1);
    		}
    		});
    	//linkedIn
    	mLinkedIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, the user sees a toast and the matching login screen, and
				// this activity finishes so it is not left behind that screen.
				if (SocialLoginCheck.isLinkedInLoggedInAlready(getApplicationContext())) {
					// LinkedIn uses its own message field; Twitter and Tumblr share InviteMessage.
					startInviteTask("Linkedin",LinkedinInviteMessage);
				} else {
					Util.showToast(getApplicationContext(),Util.getStringResourceByName(getApplicationContext(),R.string.ln_not_loggedin));
					startActivity(new Intent(getApplicationContext(),LinkedInAuthentication.class));
					InvitefriendsActivity.this.finish();
				}
			}
		});
    	//tumblr
    	mTumblr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SocialLoginCheck.isTumblrLoggedInAlready(getApplicationContext())) {
					startInviteTask("Tumblr",InviteMessage);
				}else{
					Util.showToast(getApplicationContext(),Util.getStringResourceByName(getApplicationContext(),R.string.tumblr_not_loggedin));
					startActivity(new Intent(getApplicationContext(),TumblrLogin.class));
					InvitefriendsActivity.this.finish();
				}
			}
		});
    	//twitter
    	twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SocialLoginCheck.isTwitterLoggedInAlready(getApplicationContext())) {
					startInviteTask("Twitter",InviteMessage);
				}else{
					Util.showToast(getApplicationContext(),Util.getStringResourceByName(getApplicationContext(),R.string.tw_not_loggedin));
					startActivity(new Intent(getApplicationContext(),TwitterLogin.class));
					InvitefriendsActivity.this.finish();
				}
			}
		});
    	//facebook
    	facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
    	
    	// Plain-text share restricted by setPackage to one package, so the chooser lists only that
    	// package's send targets.
    	share.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent shareIntent = new Intent(Intent.ACTION_SEND);
    			shareIntent.setType("text/plain");
    			shareIntent.setPackage("com.google.android.talk");
    			shareIntent.putExtra(Intent.EXTRA_TEXT,MethodHelper.getSocialMediaMSG());
    			startActivity(Intent.createChooser(shareIntent, "Share Via!..."));
    		}
    	});
    	
    	// Starts the interactive post when the app is installed; otherwise asks whether to open
    	// its store page. Any exception is only logged.
    	googleplus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(isGooglePlusInstalled()){
						startActivityForResult(getInteractivePostIntent(),REQUEST_CODE_INTERACTIVE_POST);
					}else {
						showConfirmationDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    	
    	// Checked on every onCreate; any result other than SUCCESS leads to onCreateDialog with
    	// this id.
    	int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    	if (available != ConnectionResult.SUCCESS) {
    		showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
    	}
    	
    	// Final decision on the SMS row; it overrides the ClassType branch above.
    	if(MethodHelper.isSMSactive(this)){
    		sms.setVisibility(View.VISIBLE);
    	}else{
    		sms.setVisibility(View.GONE);
    	}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Checks availability again when the dialog is built and returns null if Play services has
	 * since become available. A user-recoverable error gets the Play services dialog, with this
	 * activity as cancel listener, so cancelling it finishes. Any other error gets a generic
	 * alert. On that alert, the listener set on the built dialog replaces the builder's, so
	 * cancelling it leaves the activity open.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// This is plumbing for premade Google Play services dialogs.
		if (id == DIALOG_GET_GOOGLE_PLAY_SERVICES) {
			int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (available == ConnectionResult.SUCCESS) {
				return null;
			}
			if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
				return GooglePlayServicesUtil.getErrorDialog(available,this,REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES,this);
			}
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.plus_generic_error)
			.setCancelable(true).setOnCancelListener(this)
			.create();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
				}
			});
			return dialog;
		}
		return super.onCreateDialog(id);
	}
	
    /**
     * Builds the interactive post from two string resources. Example: with deep-link URL U and id
     * D, the button gets U + "/?view=true" and D + "/?view=true", while the content URL stays
     * plain U and the content id plain D.
     */
    private Intent getInteractivePostIntent() {
        String action = "/?view=true" ;
        Uri callToActionUrl = Uri.parse(getString(R.string.plus_example_deep_link_url) + action);
        String callToActionDeepLinkId = getString(R.string.plus_example_deep_link_id) + action;
        PlusShare.Builder builder = new PlusShare.Builder(this);
        //Set the "Call to action"
        builder.addCallToAction(LABEL_VIEW_ITEM, callToActionUrl, callToActionDeepLinkId);
        //Set the content url.
        builder.setContentUrl(Uri.parse(getString(R.string.plus_example_deep_link_url)));
        builder.setContentDeepLinkId(getString(R.string.plus_example_deep_link_id),null, null, null);
        builder.setText(message_sms);
        return builder.getIntent();
    }


	private boolean posted=true;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		posted = false;
	}

	/**
	 * Request code 1 (the email chooser) reads the EMAIL_INVITATION token, with "" as its default.
	 * It then requests points using the IMEI and master contact for any result code. Codes 3 and 2
	 * relaunch the interactive post. For code 2, that happens before the result check, so a non-OK
	 * result still starts the post and then finishes this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			SharedPreferences prefs = getSharedPreferences("points",MODE_PRIVATE);
			String token = prefs.getString("EMAIL_INVITATION", "");
			MethodHelper.updatePointsTask(MethodHelper.getIMEI(this),MethodHelper.getMasterContact(this), token, "false");
		}
		if (requestCode == REQUEST_CODE_SIGN_IN ||requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
			startActivityForResult(getInteractivePostIntent(),REQUEST_CODE_INTERACTIVE_POST);
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES:
			if (resultCode != RESULT_OK) {
				finish();
			}
			break;
		}
	}


	/**
	 * Home finishes the screen; returning false for any other item leaves it to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	 
	 /**
	  * Copies the raw icon resource to image.png in the external storage root, 1024 bytes at a
	  * time, until read returns -1. The finally block closes both streams again in case an
	  * exception skipped the closes above. Errors are only logged, so the email still goes out and
	  * may attach a missing file or one left from an earlier copy.
	  */
	 private void CopyToSDcard() {
		 InputStream in = null;
		 OutputStream out = null;
		 try {
			in = getResources().openRawResource(R.raw.ic_app_icon_about_us);
			out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "image.png"));
			byte[] buff = new byte[1024];
			int read = 0;
			while ((read = in.read(buff)) != -1) {
			    out.write(buff, 0, read);
			}
			in.close();
			out.flush();
			out.close();		 
		 } catch (Exception e) {
			 e.printStackTrace();
		 } finally {
			 try { if (in != null) in.close(); } catch (Exception e) { }
			 try { if (out != null) out.close(); } catch (Exception e) { }
		 }
	 }

	/**
	 * Inflates the custom action bar and passes it to setActionBarView. Its home view is routed to
	 * this activity's onClick, which finishes.
	 */
	private void setCustomActionBar() {
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(v);
		v.findViewById(R.id.home).setOnClickListener(this);
		TextView titleTv = (TextView) v.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		ImageView ivProfilePic = (ImageView) v.findViewById(R.id.iv_profile_pic);
		String title = Util.getStringResourceByName(InvitefriendsActivity.this, R.string.popup_invitefriends);
		titleTv.setText(title.substring(0, title.length()));
		ivProfilePic.setImageResource(R.drawable.top_log2x);
	}

	/**
	 * Only the action bar's home view is handled; clicks on any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		}
	}

	/**
	 * Registered as cancel listener on the Play services error dialog, so cancelling it closes the
	 * screen.
	 */
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		finish();
	}
	
	/**
	 * Queries every activity that accepts a text/plain ACTION_SEND with MATCH_DEFAULT_ONLY. It
	 * pins the intent to the first one whose package name starts with packageName, so packageName
	 * + ".extra" would also match. It returns null when no package matches. The one-element array
	 * keeps the loop ready for several prefixes.
	 */
	public Intent findShareClient(String packageName) {

        String[] shareApps = {
                packageName
        };

        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < shareApps.length; i++) {
            for (ResolveInfo info : resInfo) {
                String name = info.activityInfo.packageName;
                if (name != null && name.startsWith(shareApps[i])) {
                    sendIntent.setPackage(name);
                    return sendIntent;
                }
            }
        }
        sendIntent = null;
        return sendIntent;
    }

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which is the only
	 * path to false.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
		    pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		    app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		    app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Supplies the layout holding every view id that onCreate looks up.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.contacts_invite_friends;
	}
	
	/**
	 * An AsyncTask can execute only once, so a finished task is dropped and a new one is built. If
	 * a task is still running, nothing happens, so a click on another network during a post is
	 * ignored. The new task takes this call's network and text.
	 */
	private void startInviteTask(String cloudname,String des) {
		if (mInviteTask != null&& mInviteTask.getStatus() == AsyncTask.Status.FINISHED) {
			mInviteTask.cancel(true);
			mInviteTask = null;
		}
		if (mInviteTask == null) {
			mInviteTask = new InviteTask(cloudname,des);
		}
		if (mInviteTask != null && mInviteTask.getStatus() != AsyncTask.Status.RUNNING) {
			mInviteTask.execute(new String[]{});
		}
	}
	
	/**
	 * Posts the invite to one network. Its result travels in invitesuccess and invitefail, not in
	 * the return value.
	 */
	private class InviteTask extends AsyncTask<String, String, String> {
		private String response = null;
		private String invitesuccess = null;
		private String invitefail = null;
		private String cloudname;
		private String description;
		public InviteTask(String mcloud,String mdes) {
	        super();
	        cloudname=mcloud;
	        description=mdes;
	    }
		@Override
		protected void onPreExecute() {
			if (progressDialog != null) {
				progressDialog.show();
			}
			super.onPreExecute();
		}
		
		/**
		 * Twitter: a reply with "id" is a success; otherwise every entry in "errors" overwrites
		 * invitefail, so the last entry decides. Example: errors [{"code":187}] gives the
		 * already-sent message, since getString turns the number into "187". A reply without "id"
		 * or "errors" throws a JSONException and lands in the catch.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				if (cloudname.equalsIgnoreCase("Twitter")) {
					response = TwitterShare.statusUpdate(InvitefriendsActivity.this.getApplicationContext(), description);
	            	if (response != null) {
	            		JSONObject json = new JSONObject(response);
	            		if (json.has("id")) {
	            			invitesuccess = cloudname + " Invitaion Sent";
	                    } else {
	                        JSONArray mjsonarr = json.getJSONArray("errors");
	                        for (int i = 0; i < mjsonarr.length(); i++) {
	                            String mcode = mjsonarr.getJSONObject(i).getString("code");
	                                if (mcode.equalsIgnoreCase(DUPLICATE_ERROR_CODE)) {
	                                	invitefail = "Already sent friend invitation  " + cloudname;
	                                } else {
	                                	invitefail = " friend invitation failed  " + cloudname;
	                                }
	                            }
	                        }
	                    }
				} else if (cloudname.equalsIgnoreCase("Linkedin")) {
					// UTF-8 URL encoding turns spaces into "+" and the newline into "%0A" before
					// the text is sent.
					String data = URLEncoder.encode(description, "utf-8");
	                response= SocialShare.shareLinekedInText(getApplicationContext(), data);
	                if (response != null) {
	                	// A reply containing "update-key" counts as success; one containing
	                	// "error" gets the already-sent message; any other reply counts as
	                	// failure.
	                	if (response.contains("update-key")) {
	                        	invitesuccess = cloudname + "  Invataion Sent";
	                    } else if (response.contains("error")) {
	                        	invitefail = "Already sent friend invitation  " + cloudname;
	                    } else {
	                        	invitefail = " friend invitation failed  " + cloudname;
	                    }
	                }
				} else if (cloudname.equalsIgnoreCase("Tumblr")) {
					response = TumblrShare.tumblrTextShare(getApplicationContext(), description);
					if (response != null && response != null) {
						JSONObject json = new JSONObject(response);
						JSONObject mjsonmeta=json.getJSONObject("meta");
						String status=mjsonmeta.getString("status");
	                    // Tumblr's meta.status "201" means success and "401" the already-sent
	                    // message; any other status counts as failure.
	                    if (status.equalsIgnoreCase("201")) {
	                    	invitesuccess = cloudname + "  Invataion Sent";
	                    } else if (status.equalsIgnoreCase("401")) {
	                    	invitefail = "Already sent friend invitation  " + cloudname;
	                    } else {
	                    	invitefail = " friend invitation failed  " + cloudname;
	                    }
	                  }
				}
			} catch (Exception e) {
				e.printStackTrace();
				invitefail = " friend invitation failed  " + cloudname;
			}
			// Always null; onPostExecute reads the fields set above.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
            }
			if (invitesuccess != null && invitesuccess != "") {
				if (cloudname.equalsIgnoreCase("Twitter")) {
					updteRewardPoints("TWIT_STATUS_UPDATE",cloudname);
				}
				if (cloudname.equalsIgnoreCase("Tumblr")) {
					updteRewardPoints("TUMBLR_STATUS_UPDATE",cloudname);
				}
			} else {
				toast(invitefail);
			}
			super.onPostExecute(result);
		}
	}
	
	private void toast(String message) {
		Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The token names the rewarded action, and "false" is passed through unchanged. The toast
	 * shows whether or not the points request succeeds.
	 */
	private void updteRewardPoints(String token, String mcloud) {
		MethodHelper.updatePointsTask(MethodHelper.getIMEI(this),MethodHelper.getMasterContact(this), token, "false");
		toast("Friend request sent invitation on " + mcloud+ " Rewardpoints Added successfully");
	}
	
	/**
	 * Clears the view references after the base class's onDestroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sms = null;
		gmail = null;
		twitter = null;
		facebook = null;
		share = null;
		googleplus=null;
	    whatsApp= null;
		mLinkedIn = null;
		mTumblr = null;
		appIconWhatsapp= null;
		hikeIcon= null;
		lineIcon=null;;
    	wechatIcon = null;
    	hike = null;
    	line = null;
    	wechat = null;
    	telegram = null;
	    telegramIcon = null;
		header_communications=null;
		header_sms=null;
		tv_invitesms = null;
		tv_sms_desc = null;
		header_socialmedia=null;
		invite_facebook=null;
		invite_twitter=null;
		invite_google_plus=null;
		invite_tumblr=null;
		invite_linkedin=null;
		header_other=null;
		invite_gmail=null;
		gmail_desc=null;
		invite_sharevia=null;
		sharevia_desc=null;
		communications=null;
	}
	
	/**
	 * Yes opens the store page of the app for Google Plus through ACTION_VIEW, and No does
	 * nothing. The dialog has no title.
	 */
	private void showConfirmationDialog() {
	       // sets attributes
	    new UandMeDialog(this,
	            null,
	            Util.getStringResourceByName(this,R.string.googleplus1), Util.getStringResourceByName(this,R.string.yes),
	           		Util.getStringResourceByName(this,R.string.no), new DialogCallback() {
	 
	                @Override
	                public void onSuccess() {
	                	startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
	                }
	 
	                @Override
	                public void onFailure() {
	 
	                }
	            }).show();
	  }
	 
	 /**
	  * getApplicationInfo throws NameNotFoundException when the package is absent, giving false.
	  */
	 private boolean isGooglePlusInstalled() {
	    boolean installed;
	    try {
	         getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
	         installed = true;
	     } catch (PackageManager.NameNotFoundException e) {
	         installed = false;
	     }
	     return installed;
	  }
}

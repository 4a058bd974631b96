/*
 * An activity that loads a web page into a WebView, chosen by intent extras. With "jrilogin" it
 * loads UandMeApplication.website, and with "letchatvalue" it loads that site plus
 * "/letchatvalue.php"; the toolbar title follows the same keys. A progress dialog shows until the
 * first page finishes loading. While the activity lives, a receiver for "getotp" broadcasts puts
 * the received code in a sliding banner that the user can close. With no network it shows an alert
 * whose button closes the activity. The back key asks for confirmation before closing.
 */
package com.galsano.letchat.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.utils.Util;

public class MenuWebView extends AppCompatActivity{

	Bundle exBundle;
	WebView webview;
	private AppAlertDialog appAlert;
    private Typeface mRegular;
    TextView alert_txt_header;
	private Toolbar toolbar;
	private LinearLayout ll_anim;
	TextView tv_animation;
	private ImageView iv_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		appAlert = new  AppAlertDialog(MenuWebView.this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Extras may be null; every later key check tests for null first.
		exBundle = getIntent().getExtras();
		mRegular = Util.getBold(this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setShowHideAnimationEnabled(true);
		getSupportActionBar().setTitle("");

		setCustomActionBar();

		webview = (WebView) findViewById(R.id.webView1);
		ll_anim = (LinearLayout) findViewById(R.id.ll_anim);
		tv_animation =(TextView) findViewById(R.id.tv_animation);
		tv_animation.setTypeface(mRegular);
		iv_close=(ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ll_anim.setVisibility(View.GONE);
			}
		});

		// The slide_down animation is attached to the banner and runs when the banner is next
		// drawn.
		Animation a1 = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		ll_anim.setAnimation(a1);

		tv_noresult=(TextView)findViewById(R.id.tv_noresult);
		tv_noresult.setVisibility(View.GONE);

		// A fresh instance has a null field, so the dialog is created and shown here;
		// onPageFinished dismisses it, and onDestroy dismisses it if it is still showing.
		if(progressDialog==null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
			progressDialog.show();

		}
		// Passing true also clears the on-disk cache, so pages are fetched again rather than read
		// from cache.
		webview.clearCache(true);
		// From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED limits the OTP receiver to
		// this app's broadcasts. onDestroy unregisters it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("getotp"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("getotp"));
		}

		if(Util.isNetworkAvailable(MenuWebView.this)) {
			// "jrilogin" is checked first, so it wins when both keys are present; with neither key
			// no page is loaded.
			if (exBundle != null && exBundle.containsKey("jrilogin")) {
				startWebView(UandMeApplication.website);

			}else if (exBundle != null && exBundle.containsKey("letchatvalue")) {
				startWebView(UandMeApplication.website+"/letchatvalue.php");

			}

		} else {
			// Offline path: a dialog that ignores outside touches and whose OK button closes the
			// whole activity.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_app_alert);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			final TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
			okBtn.setTypeface(mRegular);
			TextView txt_alert_msg = (TextView) dialog.findViewById(R.id.txt_alert_msg);
			txt_alert_msg.setTypeface(mRegular);
			txt_alert_msg.setTextColor(getResources().getColor(R.color.black));
			alert_txt_header = (TextView) dialog.findViewById(R.id.alert_txt_header);
			alert_txt_header.setTypeface(mRegular);
			txt_alert_msg.setText("No Internet Connection.Please try again later.");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MenuWebView.this.finish();
				}
			});
		}
	}

	/**
	 * Shared by onCreate, onPageFinished and onDestroy; it is set to null after the first
	 * dismissal.
	 */
	ProgressDialog progressDialog;

	@SuppressLint("SetJavaScriptEnabled")
	private void startWebView(String url) {
		
	    // Every link the page follows loads in this same WebView, and returning true stops the
	    // default handling of that URL.
	    webview.setWebViewClient(new WebViewClient() {
	    	
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {          
	            view.loadUrl(url);
	            return true;
	        }

			@Override
			public void onLoadResource(WebView view, String url) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// Dismisses the dialog when the first page finishes loading and clears the
					// field.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog=null;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
	    });
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.loadUrl(url);
	    
	}
    TextView tv_noresult;

	/**
	 * Receives broadcasts carrying an "otp" extra, shows the banner and puts the code in it;
	 * broadcasts without the extra change nothing.
	 */
	BroadcastReceiver notifyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("otp")) {
				String otp = intent.getStringExtra("otp");
				ll_anim.setVisibility(View.VISIBLE);
				tv_animation.setText(otp);
			}

		}
	};
	/**
	 * Replaces the default back behaviour with a yes/no dialog; cancel only dismisses it.
	 */
	@Override
	public void onBackPressed() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_forward);
		dialog.show();

		TextView user_name = (TextView) dialog.findViewById(R.id.user_name);
		user_name.setTypeface(mRegular);
		user_name.setText("Are you sure want to exit the application?");
		TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
		TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
		cancel_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm, closes this activity and also closes AppmainTabpager's drawer when
				// that static drawer exists.
				dialog.dismiss();
				MenuWebView.this.finish();
				if(AppmainTabpager.drawer!=null)
				AppmainTabpager.drawer.closeDrawers();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home item closes the drawer if present and finishes; super still runs for every
			// item.
			case android.R.id.home:
				if(AppmainTabpager.drawer!=null)
				AppmainTabpager.drawer.closeDrawers();
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setCustomActionBar() {
		LayoutInflater inflator = LayoutInflater.from(this);
		// The custom bar view is inflated with no parent and placed inside the toolbar as a child
		// view.
		View view = inflator.inflate(R.layout.view_custom_actionbar, null);

		toolbar.removeView(view);
		toolbar.addView(view);

		View viewHome = view.findViewById(R.id.home);
		// The custom home area closes the activity directly, without the back-press confirmation.
		viewHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuWebView.this.finish();
			}
		});

		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);

		// Uses the same keys as the URL choice; with neither key the title keeps its layout text.
		if (exBundle != null && exBundle.containsKey("jrilogin"))
			titleTv.setText("LetChat");
		else if (exBundle != null && exBundle.containsKey("letchatvalue"))
			titleTv.setText("LetCOIN");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps it from outliving the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Pairs with the registration in onCreate; the receiver is on the application instance and
		// would otherwise stay registered.
		UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
	}

}

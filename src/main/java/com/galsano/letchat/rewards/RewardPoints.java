/*
 * Shows the user's loyalty points and top-up cash balance, first from cached shared preferences
 * and then refreshed from the network. onCreate wires the views and registers a local receiver for
 * connection-status broadcasts. It shows the cached values, then starts RewardPointsTask, which
 * calls MethodHelper.getRewardPointsTokens off the main thread and rereads the "points"
 * preferences afterwards. onResume calls getTopBalance, which posts a JSONTask whose reply arrives
 * in resultService; that stores TALKTIME_BAL under "topup_credits" and updates the cash label.
 * Tile clicks open the recharge, redemption and cash-point screens, and recharge is allowed only
 * when the country code is "IN".
 */
package com.galsano.letchat.rewards;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.FaqHelp;
import com.galsano.letchat.HowItWorks;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IHTTPCallback so a JSONTask built with this activity can hand its reply to
 * resultService and get a context through getAppContext.
 */
public class RewardPoints extends BaseActivity implements OnClickListener,
		IHTTPCallback {

	private Menu mainMenu;
	private Context mContext;
	/**
	 * Holds the bold face from Util.getBold during setup; showAlert later replaces it with
	 * Util.getAvenirMedium.
	 */
	private Typeface mRegular;
	/**
	 * A new JSONTask is created on every getTopBalance call; this field only keeps the latest one.
	 */
	private JSONTask mTopUpInfo;
	private TextView tv_recharge, tv_total_points, tv_total_cash, avail_points1,
			avail_gifts_cash;
	private LinearLayout availgift_cash_prizes, ll_recharge, availPoints,
			ll_total_reward;

	/**
	 * Cached balance read in onCreate; resultService uses its own local of the same name, so this
	 * field keeps the value read at creation.
	 */
	private String cash;

	/**
	 * Created once in onCreate and set to null in onPause without being rebuilt, so after a pause
	 * every show and dismiss is skipped by the null checks.
	 */
	public TransparentProgressDialog progressDialog;

	private TextView tv_toast;
	TextView alert_txt_header;
	private View separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be loaded before setCustomActionBar, which applies this face to the title.
		this.mRegular = Util.getBold(getApplicationContext());

		setCustomActionBar();
		setActionBarTitleHide(true);

		mContext = this;


		availgift_cash_prizes = (LinearLayout) findViewById(R.id.availgift_cash_prizes);
		ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
		availPoints = (LinearLayout) findViewById(R.id.rewardpoints_availpoints);

		tv_total_points = (TextView) findViewById(R.id.tv_total_points);
		tv_total_points.setTypeface(mRegular);
		tv_total_cash = (TextView) findViewById(R.id.tv_total_cash);
		tv_total_cash.setTypeface(mRegular);

		avail_gifts_cash = (TextView) findViewById(R.id.avail_gifts_cash);
		avail_gifts_cash.setTypeface(mRegular);
		avail_points1 = (TextView) findViewById(R.id.avail_points1);
		avail_points1.setTypeface(mRegular);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_recharge.setTypeface(mRegular);
		availgift_cash_prizes.setOnClickListener(this);

		separator = findViewById(R.id.separator);
		ll_total_reward = (LinearLayout) findViewById(R.id.ll_total_reward);

		tv_toast = (TextView) findViewById(R.id.tv_toast);
		// Shows the red offline banner at once; after that, InternetReceiver updates the same
		// banner as status broadcasts arrive.
		if (!Util.isNetworkAvailable(mContext)) {
			tv_toast.setVisibility(View.VISIBLE);
			tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
			tv_toast.setText(Util.getStringResourceByName(this,
					R.string.nointernetconnection));
		}
		// Registered here and unregistered in onDestroy, so banner updates are received for the
		// whole life of the activity.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				InternetReceiver,
				new IntentFilter("com.galsano.letchat.fragment.chatscreen"));

		progressDialog = new TransparentProgressDialog(this,
				Util.getStringResourceByName(getApplicationContext(),
						R.string.loading));
		progressDialog.setCancelable(true);

		ll_recharge.setOnClickListener(this);

		availPoints.setOnClickListener(this);

		SharedPreferences pref = this.getApplicationContext()
				.getSharedPreferences("points", Context.MODE_PRIVATE);
		// Points are stored as a string; Long.valueOf throws if the value is not numeric. For
		// example, "12345" formatted with Locale.US shows as "12,345".
		String points = pref.getString("TTLPOINTS", "0");

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Written by resultService, so this is the balance from the last successful reply until a
		// new one arrives.
		this.cash = sp.getString("topup_credits", "0");

		tv_total_points
				.setText(Util.getStringResourceByName(getApplicationContext(),
						R.string.totalpoints)
						+ NumberFormat.getInstance(Locale.US).format(
								Long.valueOf(points)));
		tv_total_cash.setText(Util.getStringResourceByName(
				getApplicationContext(), R.string.cash_price)
				+ " Rs "
				+ this.cash);
		tv_total_cash.setVisibility(View.GONE);

		ll_recharge.setVisibility(View.VISIBLE);
		availPoints.setVisibility(View.GONE);

		separator.setVisibility(View.GONE);

		if(!MethodHelper.getCountryShortName(mContext).equalsIgnoreCase("IN")){
			tv_total_cash.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
		}
		
		TextView tvminRecharge = (TextView) findViewById(R.id.tvminrecharge);
		tvminRecharge.setText(Html.fromHtml("<sup><font color=\"#DF2328\">*</font></sup> You should have a minimum amount of Rs.50 to initiate recharge. "));
		// Runs on the default AsyncTask executor; onPostExecute updates the points label on the
		// main thread.
		new RewardPointsTask().execute();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the recharge screen requests the balance again.
		if(Util.isNetworkAvailable(getApplicationContext()))
			getTopBalance();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Nulling after dismissing keeps the dialog from being shown on a paused window.
		progressDialog = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				InternetReceiver);

		// Views are cleared after the receiver is unregistered; a runnable posted earlier can
		// still fire, hence the null check in InternetReceiver.
		tv_recharge = null;
		avail_gifts_cash = null;
		avail_points1 = null;
		availgift_cash_prizes = null;
		ll_recharge = null;
		availPoints = null;
		tv_toast = null;
		alert_txt_header = null;
		separator = null;
	}

	public class RewardPointsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; onPostExecute expects the result to be in the "points"
			// preferences under TTLPOINTS.
			MethodHelper.getRewardPointsTokens(RewardPoints.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Same "points" file that onCreate reads, so the label moves from the cached value to
			// the refreshed one.
			SharedPreferences pref = getSharedPreferences("points",
					Context.MODE_PRIVATE);
			String points = pref.getString("TTLPOINTS", "0");
			tv_total_points.setText(Util
					.getStringResourceByName(getApplicationContext(),
							R.string.totalpoints)
					+ NumberFormat.getInstance(Locale.US).format(
							Long.valueOf(points)));
			// The total-reward row is made visible only here, after the refresh has finished.
			ll_total_reward.setVisibility(View.VISIBLE);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}
	}

	public void getTopBalance() {
		if (Util.isNetworkAvailable(getApplicationContext())) {
			// With no base URL yet, starts AppVersionUpdateService and returns without sending a
			// request; nothing here retries afterwards.
			if (UandMeApplication.url == null) {
				UandMeApplication.mInstance.startService(new Intent(
						UandMeApplication.mInstance,
						AppVersionUpdateService.class));
			} else {
				if (progressDialog != null) {
					progressDialog.show();
				}
				mTopUpInfo = new JSONTask(this);
				String imeiNumParam = MethodHelper
						.getIMEI(getApplicationContext());
				String mobileNumParam = MethodHelper
						.getMasterContact(getApplicationContext());
				String param = Util.paramSMSCredits(imeiNumParam,
						mobileNumParam);
				// Posts to the base URL plus "/GetUserTopupInfo"; the reply is handled
				// asynchronously in resultService.
				mTopUpInfo
						.execute(new String[] {
								UandMeApplication.url + "/GetUserTopupInfo",
								param, "0" });
			}
		} else {
			// The alert's OK button also finishes the activity, so being offline here closes the
			// screen.
			showAlert(Util.getStringResourceByName(this, R.string.nointernet));
		}
	}

	@SuppressLint("InflateParams")
	private void setCustomActionBar() {
		View customNav = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(customNav);
		customNav.findViewById(R.id.home).setOnClickListener(clickListener);
		TextView customActionBarTitle = (TextView) customNav
				.findViewById(R.id.customActionBarTitle);
		customActionBarTitle.setTypeface(mRegular);
		customActionBarTitle.setText("Loyalty");

	}

	/**
	 * Handles only the custom action bar's home view, which closes the screen.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home:

				finish();

				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(mContext);
		inflater.inflate(R.menu.actionbar_rewards, menu);
		mainMenu = menu;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = null;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes the drawer of the main tab pager, if it exists, before leaving.
			if (AppmainTabpager.drawer != null) {
				AppmainTabpager.drawer.closeDrawers();
			}
			RewardPoints.this.finish();
			break;
		case R.id.action_statistics:

			intent = new Intent(RewardPoints.this, StatisticsTabPageAdapter.class);
			startActivity(intent);
			break;
		case R.id.action_howitworks:

			intent = new Intent(RewardPoints.this, HowItWorks.class);
			startActivity(intent);
			break;
		case R.id.action_faq:
			intent = new Intent(RewardPoints.this, FaqHelp.class);
			startActivity(intent);
			break;

		}
		// Returns false even for items handled above.
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (AppmainTabpager.drawer != null) {
			AppmainTabpager.drawer.closeDrawers();
		}
	}

	/**
	 * Consumes every key-up event by returning true; only the menu key does anything, opening the
	 * options menu and triggering the overflow item.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hardware menu key opens the overflow menu
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			openOptionsMenu();
			mainMenu.performIdentifierAction(R.id.event_action_overflow, 0);

		}
		return true;
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		}

		// Back finishes the activity directly, and the event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		if (AppmainTabpager.drawer != null) {
			AppmainTabpager.drawer.closeDrawers();
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected int getLayoutResource() {
		return R.layout.new_reward_points;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_recharge:
			// Only country code "IN" reaches the recharge tabs; any other country gets the
			// insufficient top-up toast.
			if(MethodHelper.getCountryShortName(mContext).equalsIgnoreCase("IN")){

				Intent fragmentIntent_toptabs = new Intent(this,
						RewardsTabPageAdapter.class);
				startActivity(fragmentIntent_toptabs);

			}else{
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.insufficient_topup));
			}

			break;

		case R.id.availgift_cash_prizes:

			Intent talktime = new Intent(this, RedeemGiftsAndPrizes.class);
			startActivity(talktime);

			break;

		case R.id.rewardpoints_availpoints:

			Intent cashPoints = new Intent(this, AvailCashPoints.class);
			startActivity(cashPoints);

			break;

		}
	}

	/**
	 * The code argument is ignored; only the JSON body matters.
	 */
	@Override
	public void resultService(final Object result, final String code) {

		// A null result is dropped, so both the cash label and the stored balance stay unchanged.
		if (result != null) {
			try {

				JSONObject jObj = new JSONObject(result.toString());

				// The STATUS value is unused, but getString throws JSONException if the key is
				// missing, so such a reply is dropped before anything is saved.
				jObj.getString("STATUS");
				// For example, a reply with TALKTIME_BAL "75" stores "75" under topup_credits and
				// shows the cash_price text followed by " Rs.75".
				String cash = jObj.getString("TALKTIME_BAL");

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				sp.edit().putString("topup_credits", cash).apply();

				tv_total_cash.setText(Util.getStringResourceByName(
						getApplicationContext(), R.string.cash_price)
						+ " Rs." + cash);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public Context getAppContext() {
		return this;
	}

	/**
	 * Maps the STATUS extra to the banner: NO_CONNECTION shows red, CONNECTION shows green and
	 * hides it after 1000 ms, CONNECTING changes only the text and keeps the previous colour. Null
	 * or other values are ignored.
	 */
	BroadcastReceiver InternetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			String status = intent.getExtras().getString("STATUS");

			if (status != null && status.equalsIgnoreCase("NO_CONNECTION")) {

				tv_toast.setVisibility(View.VISIBLE);
				tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
				tv_toast.setText(Util.getStringResourceByName(
						RewardPoints.this, R.string.nointernetconnection));
			} else if (status != null
					&& (status.equalsIgnoreCase("CONNECTION"))) {
				try {

					tv_toast.setVisibility(View.VISIBLE);
					tv_toast.setBackgroundColor(Color.parseColor("#4BCC1F"));
					tv_toast.setText(Util.getStringResourceByName(
							RewardPoints.this, R.string.connectedevents));

					// LocalBroadcastManager delivers on the main thread, so this Handler posts the
					// hide step to the main looper.
					final Handler locationHandler = new Handler();
					try {
						// Hide the "connected" banner after a second
						Runnable stopPlaybackRun = new Runnable() {
							public void run() {

								// The runnable may run after onDestroy has cleared tv_toast.
								if (tv_toast != null)
									tv_toast.setVisibility(View.GONE);

							}
						};
						locationHandler.postDelayed(stopPlaybackRun, 1000);
					} catch (Exception e1) {
						e1.printStackTrace();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if ((status != null)
					&& status.equalsIgnoreCase("CONNECTING")) {
				tv_toast.setVisibility(View.VISIBLE);
				tv_toast.setText(Util.getStringResourceByName(
						RewardPoints.this, R.string.connectingevent));
			}

		}
	};

	public void showAlert(String message) {

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_app_alert);

		// Tablets get a dialog that wraps its content; other devices get a full-width dialog.
		boolean isTablet = Util.getDevice(mContext);
		if (isTablet) {
			dialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
		} else {
			dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;

		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		// Overwrites the shared typeface field, so later uses of mRegular get this face.
		mRegular = Util.getAvenirMedium(mContext);

		TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
		okBtn.setTypeface(mRegular);

		TextView txt_alert_msg = (TextView) dialog
				.findViewById(R.id.txt_alert_msg);
		txt_alert_msg.setTypeface(mRegular);
		txt_alert_msg.setTextColor(getResources().getColor(R.color.black));

		alert_txt_header = (TextView) dialog.findViewById(R.id.alert_txt_header);
		alert_txt_header.setTypeface(mRegular);

		txt_alert_msg.setText(message);

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Closing the alert also ends the activity.
				finish();
			}
		});
	}

	// Runs the task on the thread pool where available, serially otherwise
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
			T... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Since Honeycomb, plain execute runs tasks one after another, so the thread-pool
			// executor is named explicitly to let tasks run in parallel.
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			asyncTask.execute(params);
		}
	}

}

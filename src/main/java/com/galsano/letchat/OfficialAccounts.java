/*
 * Shows the official accounts, grouped by category, in a window sized for tablets or full screen
 * on phones, and fetches them from the server while online. startAsync builds the request and runs
 * a JSONTask with this activity as its callback. resultService then parses the reply, rewrites the
 * stored official-account rows and their block and added flags, fills the cover-image flipper and
 * rebuilds the list adapter from mList. parseOfficialAc applies the same parsing to a raw string
 * from the GetOfficialAccounts task. Two local broadcast receivers, registered in onCreate and
 * unregistered in onDestroy, keep a connection banner current (refetching after a reconnect) and
 * reload the list from the database when an account's logo changes.
 */
package com.galsano.letchat;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galsano.letchat.adapter.OfficialAccountsAdapter;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.OfficialAccountsItem;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialAccounts extends FragmentActivity implements IHTTPCallback,View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView lvAccounts;
	private Context mContext;
	private OfficialAccountsAdapter mAdapter;
	private LinearLayout home;
	private TextView tv_official_acts, tv_toast;
	private Typeface mRegular;
	private boolean isTablet;
	/**
	 * Backing list for the adapter and for onItemClick: list-view positions index straight into
	 * it, so it is always replaced together with the adapter.
	 */
	private List<OfficialAccountsItem> mList = new ArrayList<OfficialAccountsItem>();
	/**
	 * An AsyncTask can run only once, so startAsync swaps this for a new JSONTask after a finished
	 * run.
	 */
	private JSONTask GetOfficialAccountsTask;
	private GetOfficialAccounts getOfficialAcAsync;
	/**
	 * At most one progress dialog exists at a time; showProgress dismisses the old one first, and
	 * dismissProgress and onPause null it out.
	 */
	private TransparentProgressDialog progressDialog;
	private String param;
	private ViewFlipper viewFlipper;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_accounts);
		mContext = this;
		isTablet=Util.getDevice(mContext);
		mRegular=Util.getBold(mContext);
		//set window size
		if(isTablet)
		{
		Display display = getWindowManager().getDefaultDisplay();
		android.graphics.Point size = new android.graphics.Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
		// Copying the current attributes means only width and height change; every other window
		// setting is kept.
		layout.copyFrom(getWindow().getAttributes());
		// && binds tighter than ||, so this reads (width<1300 and height<=800) or (width<=800 and
		// height<1300): a 1280x800 screen gets a 600x500 window, and a 1920x1200 one gets
		// 1000x1000.
		if(width<1300 && height<=800 || width<=800 && height<1300)
		{
			layout.width =600;
			layout.height =500;
		}
		else
		{
			layout.width =1000;
			layout.height =1000;
		}
		getWindow().setAttributes(layout);
		}
		else
		{
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		}
		GetOfficialAccountsTask=new JSONTask(this);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		// When offline the red banner shows at once and no fetch starts; the fetch waits for a
		// CONNECTION broadcast instead.
		if (!Util.isNetworkAvailable(mContext))
		{
			tv_toast.setVisibility(View.VISIBLE);
			tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
			tv_toast.setText(Util.getStringResourceByName(this,R.string.nointernetconnection));
		}
		// Both receivers must be unregistered in onDestroy to match these registrations.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(InternetReceiver,new IntentFilter("com.galsano.letchat.fragment.chatscreen"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(officialAcReceiver, new IntentFilter("com.galsano.letchat.OfficialAccounts"));
		viewFlipper=(ViewFlipper) findViewById(R.id.viewFlipper1);
		lvAccounts = (ListView) findViewById(R.id.lvaccounts);
		lvAccounts.setOnItemClickListener(this);
		tv_official_acts = (TextView) findViewById(R.id.tv_official_acts);
		tv_official_acts.setTypeface(mRegular);
		home = (LinearLayout) findViewById(R.id.home);
		home.setOnClickListener(this);
		if (Util.isNetworkAvailable(mContext)) {
			startAsync();
		}
	}

	@Override
	public void resultService(Object result, String ServiceName) {

		if(result!=null && result.toString().length()>0) {

			try {

				JSONObject mResult = (JSONObject) result;

				if(mResult.has("OFFICIALACCOUNT_INFO")) {

					UandMeDbHelper	dbHelper = UandMeApplication.getDBInstance(mContext);

					// Stored accounts are wiped before re-inserting, so the database mirrors only
					// this reply; the flipper and mList are reset for the same reason.
					dbHelper.deleteAllOfficialAc();
					viewFlipper.removeAllViews();
					mList = new ArrayList<OfficialAccountsItem>();
					JSONArray jArray = mResult.getJSONArray("OFFICIALACCOUNT_INFO");
					int size=jArray.length();
					for (int i =0; i<size; i++)
					{
						JSONObject jsonObj = jArray.getJSONObject(i);

						if(jsonObj!=null && jsonObj.length()>0) {

							// getLong and getString throw JSONException when a key is missing,
							// which ends the whole parse in the catch below and leaves the adapter
							// unset for this reply.
							long catId=jsonObj.getLong("CATEGORY_ID");
							String catName=jsonObj.getString("CATEGORY_NAME");
							String catLogo=jsonObj.getString("LOGO_PATH");
							String acCount=jsonObj.getString("OFFICIALACCOUNT_COUNT");
							String catDesc=jsonObj.getString("CATEGORY_DESCRIPTION");
							// j is the flipper insertion index and restarts at 0 for each
							// category, so a later category's covers are inserted at 0, 1, and so
							// on, ahead of earlier ones.
							int j=0;

							JSONArray jsonArray=jsonObj.getJSONArray("OfficialAccounts");
							if(jsonArray!=null && jsonArray.length()>0)
							{
								int msize=jsonArray.length();

								for (int k = 0; k < msize; k++)
								{
									JSONObject jObj=jsonArray.getJSONObject(k);
									if(jObj!=null && jObj.length()>0)
									{
										boolean isBlocked=false,isAdd=false;
										long id=0;

										String account_block = jObj.getString("BLOCK_STATUS");
										id=jObj.getLong("ID");
										// Any value other than BLOCK (in any case) counts as
										// unblocked, and the wall-contact row and the account row
										// always get the same flag.
										if (account_block != null && account_block.equalsIgnoreCase("BLOCK"))
										{
											isBlocked = true;
											dbHelper.blockorUnblockOffcialWallContact(""+id, isBlocked);
											dbHelper.blockOrUnblockOfficalAc(""+id, isBlocked);
										} else {
											isBlocked = false;
											dbHelper.blockorUnblockOffcialWallContact(""+id, isBlocked);
											dbHelper.blockOrUnblockOfficalAc(""+id, isBlocked);
										}

										String account_des=jObj.getString("DESCRIPTION");
										String accountName=jObj.getString("ACCOUNT_NAME");
										String totaluser=jObj.getString("TotalUsers");
										String covarage=jObj.getString("COVER_PAGE_PATH");
										String contact_no=jObj.getString("CONTACT_NO");
										String totalpost=jObj.getString("TotalPosts");
										String addedstatus=jObj.getString("ADDED_STATUS");
										String website=jObj.getString("WEBSITE");
										String logopath=jObj.getString("LOGO_PATH");

										// Only the string 1 marks the account as added; anything
										// else, such as 0, stores false.
										if(addedstatus!=null && addedstatus.equalsIgnoreCase("1"))
										{
											isAdd=true;
											dbHelper.addOfficalAc(""+id,isAdd);
										} else
										{
											isAdd=false;
											dbHelper.addOfficalAc(""+id,isAdd);
										}

										// Server-relative paths get the server prefix; empty paths
										// stay empty.
										if (logopath != null && !TextUtils.isEmpty(logopath))
											logopath = UandMeApplication.server + logopath;

										if (covarage != null && !TextUtils.isEmpty(covarage))
										{
											covarage = UandMeApplication.server + covarage;

											ImageView image = new ImageView(getApplicationContext());
											image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
											image.setScaleType(ImageView.ScaleType.FIT_XY);

											// The cover is requested at 200x200 into an ImageView
											// that fills the flipper, and FIT_XY stretches it to
											// that size.
											UandMeApplication.displayimage(mContext, covarage, image, false, false, 200, 200, null);
											viewFlipper.addView(image, j);
											j++;
										}
										if (catLogo != null && !TextUtils.isEmpty(catLogo))
											catLogo = UandMeApplication.server + catLogo;

										OfficialAccountsItem item = new OfficialAccountsItem(id,"",
												accountName,
												logopath, contact_no,
												covarage,
												account_des, website,
												totaluser, totalpost,
												catName, catId,
												catLogo, acCount,
												catDesc, isAdd,
												isBlocked);
										// Count is the number of accounts in this category's
										// array, so a category with 3 accounts gives "3" on each
										// of its items.
										item.setCount(""+msize);

										dbHelper.insertOrUpdateOffiicialAcList(item);
										// Items are appended to mList, which is replaced with an
										// empty list before parsing, so each fetch starts afresh.
										mList.add(item);
									}
								}

							}
							// Flipping starts only once there are at least two covers; a single
							// cover just stays on screen.
							if(viewFlipper.getChildCount()>1)
								viewFlipper.startFlipping();
						}

					}
					mAdapter = new OfficialAccountsAdapter(this, mList);
					lvAccounts.setAdapter(mAdapter);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The null check is needed because onPause may already have dismissed and cleared the
		// dialog.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	@Override
	public Context getAppContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// Only the home view is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.home:
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position maps directly onto mList because the adapter is always built from this same
		// list.
		if (mList != null && mList.size() > 0)
		{
			OfficialAccountsItem wall = mList.get(position);
			if (Util.isNetworkAvailable(mContext))
			{
				if (wall != null) {

					String totalPost = wall.getTotalPosts();

					// An account with exactly "0" posts has its stored wall rows deleted and a
					// toast shown, and no wall screen opens.
					if (totalPost != null && !TextUtils.isEmpty(totalPost) && totalPost.equalsIgnoreCase("0")) {
						UandMeApplication.getDBInstance(mContext).deleteMyWallByUserId(wall.getAccountId() + "");
						Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nopostsfound));
					} else {
						Intent intent = new Intent(this, OfficalAcWallActivity.class);
						// The whole item goes along as the "account" extra, so the wall screen
						// needs no second lookup.
						intent.putExtra("account", wall);
						startActivity(intent);
					}
				}
			}
			else{
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.app_internet_lost));
			}

		}

	}

	/*
	 *
	 * Method to show progress
	 */
	private void showProgress(String msg) {
		// Dismissing first guarantees that a repeated call never leaves an earlier dialog orphaned
		// on screen.
		dismissProgress();
		progressDialog = new TransparentProgressDialog(mContext, msg);
		progressDialog.show();
	}

	/*
	 *
	 * Method for dismiss progress
	 */
	private void dismissProgress() {
		// The field is nulled even when the dialog was not showing, so the next showProgress
		// always creates a fresh dialog.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * cancel(true) also requests interruption of doInBackground; nulling the field keeps later
	 * calls from cancelling it again.
	 */
	private void stopAsyncTask() {
		if (getOfficialAcAsync != null) {
			getOfficialAcAsync.cancel(true);
			getOfficialAcAsync = null;
		}
	}

	@Override
	protected void onPause() {
		// The dialog is dropped on pause so it cannot outlive the visible window; later dismiss
		// calls then find null and skip.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		super.onPause();
	}

	public String getOfficialAcResponse()
	{
		// Called from doInBackground, so the blocking request runs off the main thread. It posts
		// IMEINo and MobileNo to GetOfficialAccounts and returns null if any step throws.
		String serviceResponse=null;
		try {
			String IMEI= MethodHelper.getIMEI(mContext);
			ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("IMEINo",IMEI));
			nameValuePairs.add(new BasicNameValuePair("MobileNo", MethodHelper.getMasterContact(OfficialAccounts.this)));
			serviceResponse= MethodHelper.getServiceResponse(nameValuePairs,"GetOfficialAccounts");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceResponse;
	}

	/**
	 * Alternative loader returning the raw response string, which onPostExecute hands to
	 * parseOfficialAc when it is non-empty.
	 */
	class GetOfficialAccounts extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(getApplicationContext(),
					R.string.loading));
		}

		@Override
		protected String doInBackground(String... params) {
			return getOfficialAcResponse();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so a parse failure cannot leave it spinning.
			dismissProgress();
			if (result!=null && !TextUtils.isEmpty(result))
			{
			 parseOfficialAc(result);
			}
		}

	}

	/**
	 * Same layout and database writes as resultService, but from a string, and without resetting
	 * mList or the flipper, so items and covers are appended to those already present.
	 */
	public void parseOfficialAc(String result) {
		try {

			JSONObject mResult = new JSONObject(result);

			if(mResult.has("OFFICIALACCOUNT_INFO")) {

				UandMeDbHelper	dbHelper = UandMeApplication.getDBInstance(mContext);

				// Stored accounts are still wiped first, so the database holds only this reply
				// even though mList keeps earlier items.
				dbHelper.deleteAllOfficialAc();
				JSONArray jArray = mResult.getJSONArray("OFFICIALACCOUNT_INFO");
				int size=jArray.length();
				for (int i =0; i<size; i++)
				{
					JSONObject jsonObj = jArray.getJSONObject(i);

					if(jsonObj!=null && jsonObj.length()>0) {

						long catId=jsonObj.getLong("CATEGORY_ID");
						String catName=jsonObj.getString("CATEGORY_NAME");
						String catLogo=jsonObj.getString("LOGO_PATH");
						String acCount=jsonObj.getString("OFFICIALACCOUNT_COUNT");
						String catDesc=jsonObj.getString("CATEGORY_DESCRIPTION");
						// Restarts per category, as in resultService, so each category's covers go
						// in from index 0.
						int j=0;

						JSONArray jsonArray=jsonObj.getJSONArray("OfficialAccounts");
						if(jsonArray!=null && jsonArray.length()>0)
						{
							int msize=jsonArray.length();

							for (int k = 0; k < msize; k++)
							{
								JSONObject jObj=jsonArray.getJSONObject(k);
								if(jObj!=null && jObj.length()>0)
								{
									boolean isBlocked=false,isAdd=false;
									long id=0;

									String account_block = jObj.getString("BLOCK_STATUS");
									id=jObj.getLong("ID");
									if (account_block != null && account_block.equalsIgnoreCase("BLOCK"))
									{
										isBlocked = true;
										dbHelper.blockorUnblockOffcialWallContact(""+id, isBlocked);
										dbHelper.blockOrUnblockOfficalAc(""+id, isBlocked);
									} else {
										isBlocked = false;
										dbHelper.blockorUnblockOffcialWallContact(""+id, isBlocked);
										dbHelper.blockOrUnblockOfficalAc(""+id, isBlocked);
									}

									String account_des=jObj.getString("DESCRIPTION");
									String accountName=jObj.getString("ACCOUNT_NAME");
									String totaluser=jObj.getString("TotalUsers");
									String covarage=jObj.getString("COVER_PAGE_PATH");
									String contact_no=jObj.getString("CONTACT_NO");
									String totalpost=jObj.getString("TotalPosts");
									String addedstatus=jObj.getString("ADDED_STATUS");
									String website=jObj.getString("WEBSITE");
									String logopath=jObj.getString("LOGO_PATH");

									if(addedstatus!=null && addedstatus.equalsIgnoreCase("1"))
									{
										isAdd=true;
										dbHelper.addOfficalAc(""+id,isAdd);
									} else
									{
										isAdd=false;
										dbHelper.addOfficalAc(""+id,isAdd);
									}

									if (logopath != null && !TextUtils.isEmpty(logopath))
										logopath = UandMeApplication.server + logopath;

									if (covarage != null && !TextUtils.isEmpty(covarage))
									{
										covarage = UandMeApplication.server + covarage;

										ImageView image = new ImageView(getApplicationContext());
										image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
										image.setScaleType(ImageView.ScaleType.FIT_XY);

										UandMeApplication.displayimage(mContext, covarage, image, false, false, 200, 200, null);
										viewFlipper.addView(image, j);
										j++;
									}
									if (catLogo != null && !TextUtils.isEmpty(catLogo))
										catLogo = UandMeApplication.server + catLogo;

									OfficialAccountsItem item = new OfficialAccountsItem(id,"",
											accountName,
											logopath, contact_no,
											covarage,
											account_des, website,
											totaluser, totalpost,
											catName, catId,
											catLogo, acCount,
											catDesc, isAdd,
											isBlocked);
									// The same per-category account count as in resultService,
									// e.g. "3" for a category with three accounts.
									item.setCount(""+msize);

									dbHelper.insertOrUpdateOffiicialAcList(item);
									mList.add(item);
								}
							}

						}
						// A single cover is shown without flipping.
						if(viewFlipper.getChildCount()>1)
							viewFlipper.startFlipping();
					}

				}
				// The adapter is rebuilt over mList so that positions keep matching onItemClick.
				mAdapter = new OfficialAccountsAdapter(this, mList);
				lvAccounts.setAdapter(mAdapter);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reacts to the connection STATUS broadcast on the chat-screen action by updating the banner
	 * at the top of the screen.
	 */
	BroadcastReceiver InternetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getExtras().getString("STATUS");
			// NO_CONNECTION shows a red banner that stays until another status arrives.
			if (status != null && status.equalsIgnoreCase("NO_CONNECTION")) {
				tv_toast.setVisibility(View.VISIBLE);
				tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
				tv_toast.setText(Util.getStringResourceByName(
						OfficialAccounts.this,
						R.string.nointernetconnection));
			}

			else if (status != null && status.equalsIgnoreCase("CONNECTION"))
			{
				try
				{
				tv_toast.setVisibility(View.VISIBLE);
				tv_toast.setBackgroundColor(Color.parseColor("#4BCC1F"));
				tv_toast.setText(Util.getStringResourceByName(
						OfficialAccounts.this,
						R.string.connectedevents));
				// LocalBroadcastManager delivers on the main thread, so this Handler posts back to
				// the main looper, where touching views is allowed.
				Handler locationHandler = new Handler();
				try {
					Runnable stopPlaybackRun = new Runnable() {

						@Override
						public void run() {

							// onDestroy nulls tv_toast, so if the activity is destroyed within the
							// one-second delay, the runnable stops before refetching.
							if (tv_toast == null)
								return;
							tv_toast.setVisibility(View.GONE);
							// After a reconnect, the list is fetched again; startAsync itself
							// skips the request if one is already running.
							startAsync();
						}
					};
					// The green "connected" banner stays visible for 1000 ms before it is hidden.
					locationHandler.postDelayed(stopPlaybackRun, 1000);

				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (status != null && status.equalsIgnoreCase("CONNECTING"))
			{
				// CONNECTING changes only the text, so the banner keeps whichever background color
				// it last had.
				tv_toast.setVisibility(View.VISIBLE);
				tv_toast.setText(Util.getStringResourceByName(
						OfficialAccounts.this,
						R.string.connectingevent));
			}
		}

	};

	/**
	 * On an officialAccLogo update, the list is reloaded from the database, but only when the
	 * changed account is currently shown.
	 */
	BroadcastReceiver officialAcReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				if(intent!=null && intent.hasExtra("item"))
				{
					OfficialAccountsItem officialAccountsItem=(OfficialAccountsItem)intent.getSerializableExtra("item");
					String type=intent.getStringExtra("type");
					if(type!=null && !TextUtils.isEmpty(type)
							&& type.equalsIgnoreCase("officialAccLogo")
							&& officialAccountsItem!=null)
					{
						// contains relies on OfficialAccountsItem's equals to match the broadcast
						// item against the displayed ones.
						if(mList!=null && mList.contains(officialAccountsItem))
						{
							// The whole list comes from the database rather than patching one
							// entry, and the adapter is rebuilt with it so that positions stay
							// aligned.
							mList= UandMeApplication.getDBInstance(mContext).getAllOfficialAcs();
							mAdapter = new OfficialAccountsAdapter(mContext, mList);
							lvAccounts.setAdapter(mAdapter);
						}

					}
				}
			}catch(Exception e){e.printStackTrace();}

		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps the dialog from outliving the destroyed window.
		dismissProgress();
		// The GetOfficialAccounts task and the JSONTask started by startAsync are both cancelled
		// here.
		stopAsyncTask();
		if (GetOfficialAccountsTask != null)
			GetOfficialAccountsTask.cancel(true);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(InternetReceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(officialAcReceiver);
		// Nulling views makes late callbacks, such as the delayed banner runnable, see null and
		// return.
		home = null;
		viewFlipper=null;
		tv_toast = null;
		if (lvAccounts != null)
			lvAccounts.removeAllViewsInLayout();
	}

	private void startAsync() {
		try {
			// Without a known base URL, the version-update service is started instead, and nothing
			// is fetched on this call.
			if (UandMeApplication.url == null) {
				startService(new Intent(OfficialAccounts.this, AppVersionUpdateService.class));
			} else {
				// A finished task cannot be executed again, so it is discarded and replaced below.
				if (GetOfficialAccountsTask != null
						&& GetOfficialAccountsTask.getStatus() == AsyncTask.Status.FINISHED) {
					GetOfficialAccountsTask.cancel(true);
					GetOfficialAccountsTask = null;
				}
				if (GetOfficialAccountsTask == null) {
					GetOfficialAccountsTask = new JSONTask(this);
				}
				// Skipping while one is running keeps repeated triggers, such as several
				// CONNECTION broadcasts, from starting overlapping requests.
				if (GetOfficialAccountsTask != null
						&& GetOfficialAccountsTask.getStatus() != AsyncTask.Status.RUNNING)
				{
						showProgress(Util.getStringResourceByName(getApplicationContext(),
							R.string.loading));

					String imeiNumParam = MethodHelper.getIMEI(mContext);
					String mobileNumParam = MethodHelper.getMasterContact(mContext);

					// The request body combines the IMEI, the master contact number and a fixed
					// "0".
					param = Util.paramGetOfficialAccounts(imeiNumParam, mobileNumParam, "0");

					if (UandMeApplication.url == null) {
						UandMeApplication.mInstance.startService(new Intent(
								UandMeApplication.mInstance,
								AppVersionUpdateService.class));
					} else {
						// The parameters are the endpoint URL, the request body and "2". The
						// thread-pool executor lets this run without queuing behind serially
						// executed tasks.
						GetOfficialAccountsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { UandMeApplication.url + "/GetOfficialAccounts",
								param, "2" });
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			asyncTask.execute(params);
	}
}

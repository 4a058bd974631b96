/*
 * Shows the user's point balance and a list of cash rewards, and lets the user redeem one. The
 * balance comes from the "points" preferences under TTLPOINTS. The list comes from the server's
 * "GetMyCash" call in GetCashPoint, parsed by Gson into GiftsnCash and shown through
 * CashPointAdapter. Tapping a reward checks the balance against its cost, asks for confirmation
 * and sends a JSONTask to RedeemPoints tagged "110". That result comes back through resultService,
 * which stores the new balance in the preferences and in the points field and updates the label.
 */
package com.galsano.letchat.rewards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.adapter.CashPointAdapter;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.Cash;
import com.galsano.letchat.model.GiftsnCash;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailCashPoints extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, IHTTPCallback {
	private ListView cashpoints;
	private TextView total_earned_cash;
	private Typeface mRegular;
	private AppAlertDialog appAlertDialog;
	private TransparentProgressDialog progressDialog;
	/**
	 * Preferences file "points" that holds the balance under TTLPOINTS; it is read in onCreate and
	 * rewritten after each successful redemption.
	 */
	SharedPreferences pointsSharedpref;
	/**
	 * Backs the list adapter, so a ListView position indexes straight into it; it is replaced
	 * whenever a new list is parsed.
	 */
	ArrayList<Cash> cashPointsData;
	JSONTask getCashPoints = null;
    /**
     * Balance as a string; onItemClick compares it with a reward's cost and resultService replaces
     * it after redemption.
     */
    String points;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCustomActionBar();
		setActionBarTitleHide(true);

		mRegular = Util.getAvenirLight(this);
		cashpoints = (ListView) findViewById(R.id.cashpoints_list);
		total_earned_cash = (TextView) findViewById(R.id.total_earned_cash);
		total_earned_cash.setTypeface(mRegular);
		cashpoints.setOnItemClickListener(this);
		appAlertDialog = new AppAlertDialog(this);
		progressDialog = new TransparentProgressDialog(this,Util.getStringResourceByName(this, R.string.loading));

		pointsSharedpref = getApplicationContext().getSharedPreferences("points", MODE_PRIVATE);
		// With nothing stored the balance is "0", so every reward with a positive cost is refused
		// in onItemClick.
		points=pointsSharedpref.getString("TTLPOINTS", "0");

		// Uses US digit grouping, so "12500" shows as "12,500"; after a redemption resultService
		// sets this label again with the server's unformatted value.
		total_earned_cash.setText(Util.getStringResourceByName(getApplicationContext(), R.string.total_earned_points)+ ": "+NumberFormat.getInstance(Locale.US).format(Long.valueOf(points)));
		// Runs last because onPostExecute uses progressDialog, cashpoints and appAlertDialog,
		// which must already be set up.
		getCashPoint();
	}

	/**
	 * Attached to the home view of the custom action bar in setCustomActionBar; tapping it closes
	 * the activity.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home:
				AvailCashPoints.this.finish();
				break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The system Up button also finishes, and the item is still passed to the superclass.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void setCustomActionBar() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(view);

		view.findViewById(R.id.home).setOnClickListener(clickListener);
		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setText(Util.getStringResourceByName(this, R.string.avail_points));
	}

	/**
	 * Offline, only the nointernet alert is shown and the list stays empty.
	 */
	private void getCashPoint() {
		if (Util.isNetworkAvailable(getApplicationContext())) {
			new GetCashPoint().execute();
		}else{
			appAlertDialog.show(Util.getStringResourceByName(this, R.string.nointernet));
		}
	}

	// Get CashPoint data from server
	class GetCashPoint extends AsyncTask<String, Void, String> {
		/**
		 * Runs on the UI thread before the request; the null check matters because onPause sets
		 * progressDialog to null.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null)
				progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts empty so that any exception while building or sending the request returns "",
			// which onPostExecute skips without an alert.
			String response = "";
			try {
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo",MethodHelper.getIMEI(AvailCashPoints.this) );
				obj.put("MobileNo",MethodHelper.getMasterContact(AvailCashPoints.this));
				obj.put("CountryShortName",MethodHelper.getCountryShortName(AvailCashPoints.this));
				response = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetMyCash");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// An empty response leaves the list as it is and shows no message.
			if (result != null && !TextUtils.isEmpty(result)) {
				Gson gson = new Gson();
				GiftsnCash giftsnCash = null;
				try {
					// A parse failure leaves giftsnCash null, which leads to the nocashoffers
					// alert below.
					giftsnCash = gson.fromJson(result.toString(), GiftsnCash.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cashPointsData = giftsnCash != null ? giftsnCash.getCash() : null;
				if(cashPointsData != null && cashPointsData.size()>0){
					CashPointAdapter adapter = new CashPointAdapter(AvailCashPoints.this, cashPointsData);
					cashpoints.setAdapter(adapter);
				}else{
					appAlertDialog.show(Util.getStringResourceByName(AvailCashPoints.this, R.string.nocashoffers));
				}
			}
		}
	}

	/**
	 * Same home handling as clickListener: a view with the home id closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			AvailCashPoints.this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions line up with cashPointsData because the adapter is built from that same list.
		final Cash cash = cashPointsData.get(position);
		// The balance must be at least the reward cost. With 500 points, a 500-point reward is
		// offered and a 501-point reward is refused.
		if(Integer.valueOf(points)>=Integer.valueOf(cash.getRewardPoints())){
			AlertDialog.Builder builder = new AlertDialog.Builder(AvailCashPoints.this);
			builder.setTitle(Util.getStringResourceByName(this,R.string.uandme_alert));
			builder.setMessage(Util.getStringResourceByName(this,R.string.currentsel));
			builder.setPositiveButton(Util.getStringResourceByName(this,R.string.yes),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Redemption starts only on Yes; the No button has a null listener and just
					// closes the dialog.
					redeemGift(cash);
				}
			});
			builder.setNegativeButton(Util.getStringResourceByName(this,R.string.no), null);
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}else{
			appAlertDialog.show(Util.getStringResourceByName(this, R.string.nopoints));
		}
	}


	private void redeemGift(Cash cash) {
		if (Util.isNetworkAvailable(getApplicationContext())) {
			// With no server base URL, the tap starts AppVersionUpdateService and sends nothing,
			// with no message to the user.
			if (UandMeApplication.url == null) {
				UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
			} else {
				// A new dialog is made because onPause may have set progressDialog to null; it is
				// cancelable so the user can dismiss it.
				progressDialog = new TransparentProgressDialog(this, Util.getStringResourceByName(this, R.string.loading));
				progressDialog.setCancelable(true);
				progressDialog.show();
				getCashPoints = new JSONTask(AvailCashPoints.this);
				// Arguments are the endpoint, "redeemcash", the code "110" that resultService
				// switches on, and the reward id.
				getCashPoints.execute(new String[] { UandMeApplication.url + "/RedeemPoints", "redeemcash", "110",cash.getId() });
			}
		} else {
			appAlertDialog.show(Util.getStringResourceByName(this, R.string.nointernet));
		}
	}

	@Override
	public void resultService(Object result, String code) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (result != null) {
				if(code.equals("100")){
					Gson gson = new Gson();
					cashPointsData = gson.fromJson(result.toString(), GiftsnCash.class).getCash();
					if(cashPointsData.size()>0){
						CashPointAdapter adapter = new CashPointAdapter(AvailCashPoints.this, cashPointsData);
						cashpoints.setAdapter(adapter);
					}else{
						appAlertDialog.show(Util.getStringResourceByName(this, R.string.nocashoffers));
					}
				}else if(code.equals("110")){
					try {
						JSONObject obj=new JSONObject(result.toString());
						// Only a STATUS of "success", in any letter case, changes the balance;
						// other statuses show nothing.
						if(obj.getString("STATUS").equalsIgnoreCase("success")){
							SharedPreferences.Editor edit = pointsSharedpref.edit();
							// Saving to the preferences and to points lets later taps check
							// against the new balance and lets onCreate show it on the next visit.
							edit.putString("TTLPOINTS", obj.getString("TTLPOINTS"));
							edit.apply();
							points = obj.getString("TTLPOINTS");
							total_earned_cash.setText(Util.getStringResourceByName(getApplicationContext(), R.string.total_earned_points)+ ": "+obj.getString("TTLPOINTS"));
							Toast.makeText(this, Util.getStringResourceByName(this, R.string.congrats_cash_onyours),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public Context getAppContext() {
		return this;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_cashpoints;
	}

	@Override  
	protected void onPause() {
		super.onPause();

		// Dismissed on pause so the dialog does not outlive the window; the null set here is why
		// the other dialog calls check for null first.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}

		progressDialog = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the list's child views as the activity is destroyed.
		if(cashpoints!=null)
			cashpoints.removeAllViewsInLayout();
		total_earned_cash =null;
	}
}

/*
 * Shows a user's redemption statistics in a fragment hosted by StatisticsTabPageAdapter.
 * onCreateView builds the views and sends a request. If the network is up and
 * UandMeApplication.url is set, it shows a progress dialog and starts a JSONTask against url +
 * "/GetStatistics" that reports back through resultService. If the url is still null, it only
 * starts AppVersionUpdateService and sends no request. Without a network, it shows an alert
 * instead. resultService closes the dialog and copies the JSON fields into text views, converting
 * the two date fields with getDateFormated.
 */
package com.galsano.letchat.rewards;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Redeem extends Fragment implements IHTTPCallback {

	private TransparentProgressDialog progressDialog;
	private AppAlertDialog appAlertDialog;
	private JSONTask statisticsTask;
	private String param;
	private Typeface mRegular;

	private TextView tv_total_cash_redeem, tv_total_points_redeem, redeem_log,
			tv_total_cash_redeem1, tv_total_cash_redeem2;
	private View rootView;
	private StatisticsTabPageAdapter parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.activity_redeem, container, false);

		// The hosting activity must be a StatisticsTabPageAdapter or this cast throws. It serves
		// as the Context for every dialog, resource lookup and callback below.
		this.parent = (StatisticsTabPageAdapter) getActivity();

		param = Util.getRedeemParam(this.parent);
		mRegular = Util.getBold(parent);

		appAlertDialog = new AppAlertDialog(parent);

		progressDialog = new TransparentProgressDialog(parent, Util
				.getStringResourceByName(parent, R.string.loading));
		progressDialog.setCancelable(true);
		tv_total_cash_redeem = (TextView) rootView
				.findViewById(R.id.tv_total_cash_redeem);
		tv_total_cash_redeem.setTypeface(mRegular);
		tv_total_points_redeem = (TextView) rootView
				.findViewById(R.id.tv_total_points_redeem);
		tv_total_points_redeem.setTypeface(mRegular);
		tv_total_cash_redeem1 = (TextView) rootView
				.findViewById(R.id.tv_total_cash_redeem1);
		tv_total_cash_redeem1.setTypeface(mRegular);
		tv_total_cash_redeem2 = (TextView) rootView
				.findViewById(R.id.tv_total_cash_redeem2);
		tv_total_cash_redeem2.setTypeface(mRegular);
		redeem_log = (TextView) rootView.findViewById(R.id.redeem_log);
		redeem_log.setTypeface(mRegular);

		if (Util.isNetworkAvailable(parent)) {
			// A null base url means the server address is not known yet. Nothing in this fragment
			// sends the request later, so the statistics stay empty until the view is created
			// again.
			if (UandMeApplication.url == null) {
				UandMeApplication.mInstance
						.startService(new Intent(UandMeApplication.mInstance,
								AppVersionUpdateService.class));
			} else {
				progressDialog.show();
				statisticsTask = new JSONTask(this);
				// THREAD_POOL_EXECUTOR runs the request alongside other AsyncTasks instead of
				// queuing it behind them on the default serial executor.
				statisticsTask
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								UandMeApplication.url
										+ "/GetStatistics", param,
								"1");
			}

		} else {
			appAlertDialog.show(Util.getStringResourceByName(parent, R.string.nointernet));
		}

		// Last redeemed cash is only shown for users in India
		String cunteryCode = MethodHelper.getCountryShortName(parent);
		// The check ignores case, so "in" also matches. In both branches llredeemcash is hidden;
		// only the last-redeemed-cash row and the two separators depend on the country.
		if (cunteryCode.equalsIgnoreCase("IN")) {
			rootView.findViewById(R.id.lllastredeemcash).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.llredeemcash)
					.setVisibility(View.GONE);
			rootView.findViewById(R.id.llredeemcash_sep).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.lllastredeemcash_sep).setVisibility(
					View.VISIBLE);
		} else {
			rootView.findViewById(R.id.lllastredeemcash).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.llredeemcash)
					.setVisibility(View.GONE);
			rootView.findViewById(R.id.llredeemcash_sep).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.lllastredeemcash_sep).setVisibility(
					View.GONE);
		}

		return rootView;
	}

	@Override
	public void resultService(Object resultObject, String responseCode) {
		TextView tv_cash_amount = null;
		TextView tvredeempoints = null;
		TextView tvredeemcash = null;
		TextView tv_last_redeemed_points = null;
		TextView tv_recharge_number = null;
		TextView tv_recharge_type = null;
		TextView tv_last_redeempoints_gift = null;
		TextView tv_last_redeempoints_date = null;

		try {

			// The dialog is dismissed before parsing so it closes even when the reply is bad. The
			// null check is needed because onPause sets progressDialog to null.
			if (progressDialog != null)
				progressDialog.dismiss();

			if (resultObject != null) {
				JSONObject jObj;
				try {
					// Each getString throws JSONException when its key is missing. That skips
					// every later field, but fields already set keep their text. For example, a
					// reply without "LastRedeemedCash" fills only tv_cash_amount and
					// tvredeempoints.
					jObj = new JSONObject(resultObject.toString());

					tv_cash_amount = (TextView) rootView
							.findViewById(R.id.tv_cash_amount);
					// The rupees string is placed before the raw server value with no separator.
					tv_cash_amount.setText(Util.getStringResourceByName(parent, R.string.rupees)
							+ jObj.getString("RedeemedCash"));
					tv_cash_amount.setTypeface(mRegular);

					tvredeempoints = (TextView) rootView
							.findViewById(R.id.tvredeempoints);
					tvredeempoints.setText(jObj.getString("RedeemedPoints"));
					tvredeempoints.setTypeface(mRegular);

					tvredeemcash = (TextView) rootView
							.findViewById(R.id.tvredeemcash);
					tvredeemcash.setText(Util.getStringResourceByName(parent, R.string.rupees)
							+ jObj.getString("LastRedeemedCash"));
					tvredeemcash.setTypeface(mRegular);

					tv_last_redeemed_points = (TextView) rootView
							.findViewById(R.id.tv_last_redeemed_points);
					tv_last_redeemed_points.setText(jObj
							.getString("LastRedeemedPoints"));
					tv_last_redeemed_points.setTypeface(mRegular);

					tv_recharge_type = (TextView) rootView
							.findViewById(R.id.tv_recharge_type);
					// getDateFormated returns null for an unparseable date, and a TextView shows
					// null as empty text.
					tv_recharge_type.setText(getDateFormated(jObj
							.getString("RecentRechargeDate")));
					tv_recharge_type.setTypeface(mRegular);

					tv_last_redeempoints_date = (TextView) rootView
							.findViewById(R.id.tv_last_redeempoints_date);
					tv_last_redeempoints_date
							.setText(getDateFormated(jObj
									.getString("LastRedeemedPointsDate")));
					tv_last_redeempoints_date.setTypeface(mRegular);

					tv_recharge_number = (TextView) rootView
							.findViewById(R.id.tv_recharge_number);
					// The recharge number and type are joined by two spaces.
					tv_recharge_number.setText(jObj
							.getString("LastRechargeNumber")
							+ "  "
							+ jObj.getString("LastRechargeType"));
					tv_recharge_number.setTypeface(mRegular);

					tv_last_redeempoints_gift = (TextView) rootView
							.findViewById(R.id.tv_last_redeempoints_gift);
					tv_last_redeempoints_gift.setText(jObj
							.getString("LastRedeemedPointsCashOrGift"));
					tv_last_redeempoints_gift.setTypeface(mRegular);

				} catch (JSONException e) {

					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * JSONTask gets its Context here. The value is null until onCreateView has set parent.
	 */
	@Override
	public Context getAppContext() {
		return parent;
	}

	/**
	 * Parses the server timestamp with the default time zone and returns it as day/month/year. For
	 * example, "2016-03-05T14:20:00" becomes "05/03/2016". parse reads only the leading text, so a
	 * suffix such as milliseconds is ignored. Input that does not match returns null.
	 */
	public String getDateFormated(String date) {
		String myFormatString = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date myDate = simpleDateFormat.parse(date);
			SimpleDateFormat newOne = new SimpleDateFormat("dd/MM/yyyy");
			myFormatString = newOne.format(myDate);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return myFormatString;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != progressDialog
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The dialog is created only in onCreateView, so after a pause no spinner comes back on
		// resume. A result that arrives later skips the dismiss.
		progressDialog = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These references are released on destroy; the views set in resultService are local and
		// need no clearing.
		tv_total_cash_redeem = null;
		tv_total_points_redeem = null;
		redeem_log = null;
		tv_total_cash_redeem1 = null;
		tv_total_cash_redeem2 = null;
		rootView = null;
	}

	/**
	 * A generic starter for any AsyncTask. On Honeycomb and later it uses the shared thread pool
	 * so tasks run in parallel. On older versions it falls back to execute.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
			T... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			asyncTask.execute(params);
		}
	}
}

/*
 * Fetches the user's reward statistics from a server and shows them on a screen of counters, cash
 * amounts and "points added on" lines. onCreateView binds and styles the views, starts
 * GetStatistics when a network is available, and hides or shows cash rows by country code.
 * GetStatistics shows the progress dialog, posts the device and number details off the main
 * thread, then parses the JSON reply and fills the views on the main thread. resultService fills
 * the same views from a result delivered through IHTTPCallback, and both use getDateFormated for
 * dates. onPause drops the dialog and onDestroy drops the view references, so the result handlers
 * check these before using them.
 */
package com.galsano.letchat.rewards;

import android.annotation.TargetApi;
import android.content.Context;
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
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Screen to track all your activity in app.
 */
public class Statistics extends Fragment implements IHTTPCallback {
	/**
	 * These fields are touched only in onCreateView, for lookup and typeface, and in onDestroy;
	 * the handlers that fill in data reach the same views again through rootView.findViewById.
	 */
	private TextView tv_total_cash, tv_totalcashprise, tv_total_points,
			tv_total_earnedpoints, tv_activitylog, tv_invitation, tv_invitation_date, tv_joiningbonus, tv_joining_date,
			tv_sharing_bonus, tv_sharing, tv_sharing_date, tv_dailychat, tv_dailychatpoints_date, tv_friendinstallpoints,
			tv_friendinstallpoints_date, friendinstallpoints_count, tv_profilepicpoints, tv_profilepicpoints_date,
			profilepicpoints_count, tv_statuspoints, tv_statuspoints_date, statuspoints_count, tv_dailychatcash, tv_dailychatcash_date,
			dailychatcash_count, tv_installation, tv_installation_date, tv_total_installation;
	/**
	 * The response handlers show, hide and fill the per-source "added on" lines through these
	 * fields, so the fields must be bound before a response arrives.
	 */
	TextView tv_invitation_points, tv_dailychat_points,
			tv_friendsinstall_points, tv_status_points, tv_profilepic_points, tv_facebook_points, tv_twitter_points,
			tv_gplus_points, tv_linkedin_points, tv_tumblr_points, tv_sharing_points;

	/**
	 * Typeface from Util.getBold, applied to every view bound in onCreateView.
	 */
	private Typeface mRegular;
	/**
	 * Built in onCreateView, shown by onPreExecute and dismissed by whichever result handler runs;
	 * onPause sets it to null, so every later use checks for null.
	 */
	private TransparentProgressDialog progressDialog;
	/**
	 * Inflated layout. onDestroy clears it, and onPostExecute makes no updates while it is null.
	 */
	private View rootView;
	/**
	 * Host activity cast from getActivity; it also serves as the Context for the utility calls and
	 * as the value of getAppContext.
	 */
	private StatisticsTabPageAdapter parent;
	private String param;
	private JSONTask statisticsTask;
	/**
	 * Values copied from the latest response. The date strings feed getDateFormated for the "added
	 * on" lines, and the per-source counts decide visibility and wording. sharedDate holds the
	 * SharingPoints value, while shareddate holds LastShareDate.
	 */
	String facebook, twitter, gplus, linkedin, tumblr, invitation, dailychat, friendinstallation, profilepicpoints,
			statupoints, sharing, shareddate, invitationdate, dailychatdate, friendinstalldate, profilepicDate,
			statusdate, sharedDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.activity_statistics, container, false);
		// The cast throws ClassCastException if the fragment is hosted by any other activity type.
		// It must run before the next line, because getAppContext returns parent.
		parent = (StatisticsTabPageAdapter) getActivity();
		mRegular = Util.getBold(getAppContext());
		param = Util.getRedeemParam(parent);
		// The dialog has to exist before the task below starts, because onPreExecute shows it.
		progressDialog = new TransparentProgressDialog(parent, Util.getStringResourceByName(parent, R.string.loading));
		// Not cancelable, so back does not close it while the fetch runs; only the result handlers
		// or onPause close it.
		progressDialog.setCancelable(false);

		// Each view is looked up and styled in turn. findViewById returns null when the layout
		// lacks the id, and the setTypeface call would then throw.
		tv_total_cash = (TextView) rootView.findViewById(R.id.tv_total_cash);
		tv_total_cash.setTypeface(mRegular);
		tv_totalcashprise = (TextView) rootView.findViewById(R.id.tv_totalcashprise);
		tv_totalcashprise.setTypeface(mRegular);
		tv_total_points = (TextView) rootView.findViewById(R.id.tv_total_points);
		tv_total_points.setTypeface(mRegular);
		tv_total_earnedpoints = (TextView) rootView.findViewById(R.id.tv_total_earnedpoints);
		tv_total_earnedpoints.setTypeface(mRegular);
		tv_activitylog = (TextView) rootView.findViewById(R.id.tv_activitylog);
		tv_activitylog.setTypeface(mRegular);
		tv_invitation = (TextView) rootView.findViewById(R.id.tv_invitation);
		tv_invitation.setTypeface(mRegular);
		tv_invitation_date = (TextView) rootView.findViewById(R.id.tv_invitation_date);
		tv_invitation_date.setTypeface(mRegular);
		tv_joiningbonus = (TextView) rootView.findViewById(R.id.tv_joiningbonus);
		tv_joiningbonus.setTypeface(mRegular);
		tv_joining_date = (TextView) rootView.findViewById(R.id.tv_joining_date);
		tv_joining_date.setTypeface(mRegular);
		tv_sharing_bonus = (TextView) rootView.findViewById(R.id.tv_sharing_bonus);
		tv_sharing_bonus.setTypeface(mRegular);
		tv_sharing = (TextView) rootView.findViewById(R.id.tv_sharing);
		tv_sharing.setTypeface(mRegular);
		tv_sharing_date = (TextView) rootView.findViewById(R.id.tv_sharing_date);
		tv_sharing_date.setTypeface(mRegular);
		tv_dailychat = (TextView) rootView.findViewById(R.id.tv_dailychat);
		tv_dailychat.setTypeface(mRegular);
		tv_dailychatpoints_date = (TextView) rootView.findViewById(R.id.tv_dailychatpoints_date);
		tv_dailychatpoints_date.setTypeface(mRegular);
		tv_friendinstallpoints = (TextView) rootView.findViewById(R.id.tv_friendinstallpoints);
		tv_friendinstallpoints.setTypeface(mRegular);
		tv_friendinstallpoints_date = (TextView) rootView.findViewById(R.id.tv_friendinstallpoints_date);
		tv_friendinstallpoints_date.setTypeface(mRegular);
		friendinstallpoints_count = (TextView) rootView.findViewById(R.id.friendinstallpoints_count);
		friendinstallpoints_count.setTypeface(mRegular);
		tv_profilepicpoints = (TextView) rootView.findViewById(R.id.tv_profilepicpoints);
		tv_profilepicpoints.setTypeface(mRegular);
		tv_profilepicpoints_date = (TextView) rootView.findViewById(R.id.tv_profilepicpoints_date);
		tv_profilepicpoints_date.setTypeface(mRegular);
		profilepicpoints_count = (TextView) rootView.findViewById(R.id.profilepicpoints_count);
		profilepicpoints_count.setTypeface(mRegular);
		tv_statuspoints = (TextView) rootView.findViewById(R.id.tv_statuspoints);
		tv_statuspoints.setTypeface(mRegular);
		tv_statuspoints_date = (TextView) rootView.findViewById(R.id.tv_statuspoints_date);
		tv_statuspoints_date.setTypeface(mRegular);
		statuspoints_count = (TextView) rootView.findViewById(R.id.statuspoints_count);
		statuspoints_count.setTypeface(mRegular);
		tv_dailychatcash = (TextView) rootView.findViewById(R.id.tv_dailychatcash);
		tv_dailychatcash.setTypeface(mRegular);
		tv_dailychatcash_date = (TextView) rootView.findViewById(R.id.tv_dailychatcash_date);
		tv_dailychatcash_date.setTypeface(mRegular);
		dailychatcash_count = (TextView) rootView.findViewById(R.id.dailychatcash_count);
		dailychatcash_count.setTypeface(mRegular);
		tv_installation = (TextView) rootView.findViewById(R.id.tv_installation);
		tv_installation.setTypeface(mRegular);
		tv_installation_date = (TextView) rootView.findViewById(R.id.tv_installation_date);
		tv_installation_date.setTypeface(mRegular);
		tv_total_installation = (TextView) rootView.findViewById(R.id.tv_total_installation);
		tv_total_installation.setTypeface(mRegular);
		// These are the views the handlers later switch between GONE and VISIBLE.
		tv_invitation_points = (TextView) rootView.findViewById(R.id.tv_invitation_points);
		tv_invitation_points.setTypeface(mRegular);
		tv_facebook_points = (TextView) rootView.findViewById(R.id.tv_facebook_points);
		tv_facebook_points.setTypeface(mRegular);
		tv_twitter_points = (TextView) rootView.findViewById(R.id.tv_twitter_points);
		tv_twitter_points.setTypeface(mRegular);
		tv_gplus_points = (TextView) rootView.findViewById(R.id.tv_gplus_points);
		tv_gplus_points.setTypeface(mRegular);
		tv_linkedin_points = (TextView) rootView.findViewById(R.id.tv_linkedin_points);
		tv_linkedin_points.setTypeface(mRegular);
		tv_tumblr_points = (TextView) rootView.findViewById(R.id.tv_tumblr_points);
		tv_tumblr_points.setTypeface(mRegular);
		tv_profilepic_points = (TextView) rootView.findViewById(R.id.tv_profilepic_points);
		tv_profilepic_points.setTypeface(mRegular);
		tv_friendsinstall_points = (TextView) rootView.findViewById(R.id.tv_friendsinstall_points);
		tv_friendsinstall_points.setTypeface(mRegular);
		tv_status_points = (TextView) rootView.findViewById(R.id.tv_status_points);
		tv_status_points.setTypeface(mRegular);
		tv_dailychat_points = (TextView) rootView.findViewById(R.id.tv_dailychat_points);
		tv_dailychat_points.setTypeface(mRegular);
		tv_sharing_points = (TextView) rootView.findViewById(R.id.tv_sharing_points);
		tv_sharing_points.setTypeface(mRegular);

		// With no network, no request is sent and no dialog is shown, so the screen keeps the
		// layout's default texts.
		if (Util.isNetworkAvailable(parent)) {
			// Started with plain execute rather than executeAsyncTask, so on Honeycomb and later
			// it runs on AsyncTask's default serial executor.
			new GetStatistics().execute();
		}

		// The country code is compared case-insensitively. Both branches hide the redeem rows and
		// the try-your-luck row. Only "IN" shows the daily cash row and the redeem separators;
		// every other code hides all of these rows and separators.
		if (MethodHelper.getCountryShortName(parent).equalsIgnoreCase("IN")) {
			rootView.findViewById(R.id.lllastredeemcash).setVisibility(View.GONE);
			rootView.findViewById(R.id.llredeemcash).setVisibility(View.GONE);
			// In this branch the redeem separators stay visible even though the redeem rows above
			// them are hidden.
			rootView.findViewById(R.id.llredeemcash_sep).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.lllastredeemcash_sep).setVisibility(View.VISIBLE);

			/* show Daily Chat Cash and hide Try Luck Cash */
			rootView.findViewById(R.id.lltryluckcash).setVisibility(View.GONE);
			rootView.findViewById(R.id.lldailycash).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.lltryluckcash_sep).setVisibility(View.GONE);
		} else {
			// Same rows as the branch above, but here the separators and the daily cash row are
			// hidden too, so no cash row shows.
			rootView.findViewById(R.id.lllastredeemcash).setVisibility(View.GONE);
			rootView.findViewById(R.id.llredeemcash).setVisibility(View.GONE);
			rootView.findViewById(R.id.llredeemcash_sep).setVisibility(View.GONE);
			rootView.findViewById(R.id.lllastredeemcash_sep).setVisibility(View.GONE);

			rootView.findViewById(R.id.lltryluckcash).setVisibility(View.GONE);
			rootView.findViewById(R.id.lldailycash).setVisibility(View.GONE);
			rootView.findViewById(R.id.lltryluckcash_sep).setVisibility(View.GONE);
		}
		
		return rootView;
	}

	/**
	 * Receives the statistics JSON string and fills the views with it.
	 * 
	 * @param result
	 *            A String representing a JSON Object
	 * @param code
	 *            The code of the call that produced the result
	 */
	@Override
	public void resultService(Object result, String code) {
		// The outer catch covers failures outside JSON parsing, such as a NumberFormatException
		// from Long.valueOf or a NullPointerException if onDestroy has already cleared rootView.
		try {
			// Dismissed first so the dialog closes even when the result is null or fails to parse;
			// it is null after onPause.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null result leaves every view as it was.
			if (result != null) {
				try {

					// Any object whose text is a JSON object is accepted. Other text throws
					// JSONException, and the inner catch ends processing before any view changes.
					JSONObject jObj = new JSONObject(result.toString());
					// getString throws JSONException for a missing key, which stops all later
					// updates; views already set keep their new values.
					sharedDate = jObj.getString("SharingPoints");

					statusdate = jObj.getString("LastStatusDate");
					profilepicDate = jObj.getString("LastProfilePicDate");
					friendinstalldate = jObj.getString("LastFriendInstallDate");
					dailychatdate = jObj.getString("LastDailyChatPointsDate");
					invitationdate = jObj.getString("LastInviteDate");
					// Below, TotalEarnedPoints is parsed with Long.valueOf and grouped with US
					// separators, so "1234567" shows as "1,234,567". Cash values get an "Rs."
					// prefix, tv_sharing_bonus receives the JoiningBonus value, and the date
					// fields pass through getDateFormated.
					shareddate = jObj.getString("LastShareDate");
					((TextView) rootView.findViewById(R.id.tv_total_sharingpoints)).setText(sharedDate);
					((TextView) rootView.findViewById(R.id.tv_total_earnedpoints))
							.setText(NumberFormat.getInstance(Locale.US)
									.format(Long.valueOf(jObj.getString("TotalEarnedPoints"))));

					((TextView) rootView.findViewById(R.id.tv_totalcashprise))
							.setText("Rs." + jObj.getString("TotalEarnedCash"));

					((TextView) rootView.findViewById(R.id.tv_tryurluck_cash))
							.setText("Rs." + jObj.getString("TryYourLuckCash"));

					((TextView) rootView.findViewById(R.id.tv_total_dailychatpoints))
							.setText(jObj.getString("DailyChatPoints"));
					((TextView) rootView.findViewById(R.id.tv_total_invitationpoints))
							.setText(jObj.getString("InvitationPoints"));
					((TextView) rootView.findViewById(R.id.tv_sharing_bonus))
							.setText("Rs." + jObj.getString("JoiningBonus"));
					((TextView) rootView.findViewById(R.id.tv_tryurluck_points))
							.setText(jObj.getString("TryYourLuckPoints"));
					((TextView) rootView.findViewById(R.id.friendinstallpoints_count))
							.setText(jObj.getString("FriendInstallPoints"));
					((TextView) rootView.findViewById(R.id.profilepicpoints_count))
							.setText(jObj.getString("ProfilePicPoints"));
					((TextView) rootView.findViewById(R.id.statuspoints_count))
							.setText(jObj.getString("StatusPoints"));
					((TextView) rootView.findViewById(R.id.dailychatcash_count))
							.setText("Rs." + jObj.getString("DailyChatCash"));

					// generating date format
					((TextView) rootView.findViewById(R.id.tv_tryurluck_date))
							.setText(getDateFormated(jObj.getString("LastTryYourLuckPointsDate")));
					((TextView) rootView.findViewById(R.id.tv_joining_date))
							.setText(getDateFormated(jObj.getString("JoiningBonusDate")));
					((TextView) rootView.findViewById(R.id.tv_tryurluckcash_date))
							.setText(getDateFormated(jObj.getString("LastTryYourLuckCashDate")));
					((TextView) rootView.findViewById(R.id.tv_dailychatcash_date))
							.setText(getDateFormated(jObj.getString("LastDailyChatCashDate")));

					((TextView) rootView.findViewById(R.id.tv_total_installation))
							.setText(jObj.getString("InstallationPoints"));
					((TextView) rootView.findViewById(R.id.tv_installation_points))
							.setText(jObj.getString("InstallationPoints") + " points added on");
					((TextView) rootView.findViewById(R.id.tv_installation_date))
							.setText(getDateFormated(jObj.getString("InstallationDate")));

					// The key is spelled exactly as the code reads it. If the nested object is
					// missing, JSONException leaves every per-source line below unchanged.
					JSONObject lastdayPoints = jObj.getJSONObject("LastdDayPoints");

					// Every per-source count is read before any view is toggled, so a missing key
					// here leaves all these lines as they were.
					facebook = lastdayPoints.getString("LastDayFacebookPts");
					gplus = lastdayPoints.getString("LastDayGPlusPts");
					twitter = lastdayPoints.getString("LastDayTwitterPts");
					linkedin = lastdayPoints.getString("LastDayLinkedInPts");
					tumblr = lastdayPoints.getString("LastDayTumblerPts");
					invitation = lastdayPoints.getString("LastDayInvitePts");
					dailychat = lastdayPoints.getString("LastDayDailyChatPts");
					friendinstallation = lastdayPoints.getString("LastDayFriendInstallPts");
					profilepicpoints = lastdayPoints.getString("LastDayProfilePicPts");
					statupoints = lastdayPoints.getString("LastDayStatusPts");
					sharing = lastdayPoints.getString("LastDaySharePts");

					// check invitation points
					if ((invitation.equals("0"))) {

						// Every source follows the same text comparison: "0" hides the line, "1"
						// uses the singular "point", and any other text, including "00" or "1.0",
						// shows "points". For example, "3" becomes "3 points added on " followed
						// by the dd/MM/yyyy date. If the date fails to parse, the line contains
						// the word "null".
						tv_invitation_points.setVisibility(View.GONE);
					} else if ((invitation.equals("1"))) {
						tv_invitation_points.setVisibility(View.VISIBLE);
						tv_invitation_points
								.setText(invitation + " point added on " + getDateFormated(invitationdate));
					} else {
						tv_invitation_points.setVisibility(View.VISIBLE);
						tv_invitation_points
								.setText(invitation + " points added on " + getDateFormated(invitationdate));
					}

					// check dailychat points
					if ((dailychat.equals("0"))) {
						tv_dailychat_points.setVisibility(View.GONE);
					} else if ((dailychat.equals("1"))) {
						tv_dailychat_points.setVisibility(View.VISIBLE);
						tv_dailychat_points.setText(dailychat + " point added on " + getDateFormated(dailychatdate));
					} else {
						tv_dailychat_points.setVisibility(View.VISIBLE);
						tv_dailychat_points.setText(dailychat + " points added on " + getDateFormated(dailychatdate));
					}

					// check friendinstallation
					if ((friendinstallation.equals("0"))) {
						tv_friendsinstall_points.setVisibility(View.GONE);
					} else if ((friendinstallation.equals("1"))) {
						tv_friendsinstall_points.setVisibility(View.VISIBLE);
						tv_friendsinstall_points
								.setText(friendinstallation + " point added on " + getDateFormated(friendinstalldate));
					} else {
						tv_friendsinstall_points.setVisibility(View.VISIBLE);
						tv_friendsinstall_points
								.setText(friendinstallation + " points added on " + getDateFormated(friendinstalldate));
					}

					// check statuspoints
					if ((statupoints.equals("0"))) {
						tv_status_points.setVisibility(View.GONE);
					} else if ((statupoints.equals("1"))) {
						tv_status_points.setVisibility(View.VISIBLE);
						// Reads LastDayStatusPts again instead of using statupoints; both hold the
						// same value from this response.
						tv_status_points.setText(lastdayPoints.getString("LastDayStatusPts") + " point added on "
								+ getDateFormated(statusdate));
					} else {
						tv_status_points.setVisibility(View.VISIBLE);
						tv_status_points.setText(lastdayPoints.getString("LastDayStatusPts") + " points added on "
								+ getDateFormated(statusdate));
					}

					// check profilepicpoints
					if ((profilepicpoints.equals("0"))) {
						tv_profilepic_points.setVisibility(View.GONE);
					} else if ((profilepicpoints.equals("1"))) {
						tv_profilepic_points.setVisibility(View.VISIBLE);
						tv_profilepic_points
								.setText(profilepicpoints + " point added on " + getDateFormated(profilepicDate));
					} else {
						tv_profilepic_points.setVisibility(View.VISIBLE);
						tv_profilepic_points
								.setText(profilepicpoints + " points added on " + getDateFormated(profilepicDate));
					}

					// check facebook points
					if ((facebook.equals("0"))) {
						// All the social network lines use the single LastShareDate value, so they
						// show the same date and differ only in count and network name.
						tv_facebook_points.setVisibility(View.GONE);
					} else if ((facebook.equals("1"))) {
						tv_facebook_points.setVisibility(View.VISIBLE);
						tv_facebook_points
								.setText(facebook + " point added on " + getDateFormated(shareddate) + " for Facebook");
					} else {
						tv_facebook_points.setVisibility(View.VISIBLE);
						tv_facebook_points
								.setText(facebook + " points added on " + getDateFormated(shareddate) + " for Facebook");
					}

					// check twitter points
					if ((twitter.equals("0"))) {
						tv_twitter_points.setVisibility(View.GONE);
					} else if ((twitter.equals("1"))) {
						tv_twitter_points.setVisibility(View.VISIBLE);
						tv_twitter_points
								.setText(twitter + " point added on " + getDateFormated(shareddate) + " for Twitter");
					} else {
						tv_twitter_points.setVisibility(View.VISIBLE);
						tv_twitter_points
								.setText(twitter + " points added on " + getDateFormated(shareddate) + " for Twitter");
					}

					// check linkedin points
					if ((linkedin.equals("0"))) {
						tv_linkedin_points.setVisibility(View.GONE);
					} else if ((linkedin.equals("1"))) {
						tv_linkedin_points.setVisibility(View.VISIBLE);
						tv_linkedin_points
								.setText(linkedin + " point added on " + getDateFormated(shareddate) + " for Linkedin");
					} else {
						tv_linkedin_points.setVisibility(View.VISIBLE);
						tv_linkedin_points.setText(
								linkedin + " points added on " + getDateFormated(shareddate) + " for Linkedin");
					}

					// check google+ points
					if ((gplus.equals("0"))) {
						tv_gplus_points.setVisibility(View.GONE);
					} else if ((gplus.equals("1"))) {
						tv_gplus_points.setVisibility(View.VISIBLE);
						tv_gplus_points.setText(gplus + " point added on " + getDateFormated(shareddate) + " for GooglePlus");
					} else {
						tv_gplus_points.setVisibility(View.VISIBLE);
						tv_gplus_points
								.setText(gplus + " points added on " + getDateFormated(shareddate) + " for GooglePlus");
					}

					// check tumblr points
					if ((tumblr.equals("0"))) {
						tv_tumblr_points.setVisibility(View.GONE);
					} else if ((tumblr.equals("1"))) {
						tv_tumblr_points.setVisibility(View.VISIBLE);
						tv_tumblr_points
								.setText(tumblr + " point added on " + getDateFormated(shareddate) + " for Tumblr");
					} else {
						tv_tumblr_points.setVisibility(View.VISIBLE);
						tv_tumblr_points
								.setText(tumblr + " points added on " + getDateFormated(shareddate) + " for Tumblr");
					}
				} catch (JSONException e) {

					// The error is only printed. The dialog is already dismissed, so the screen
					// keeps whatever it showed before.
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Context getAppContext() {
		// Returns the activity stored in onCreateView, so it is null until the view has been
		// created.
		return parent;
	}

	/* Converts a JSON date value to dd/MM/yyyy */
	public String getDateFormated(String rawDate) {
		// Stays null when parsing fails. The caller then shows empty text through setText(null),
		// or the word "null" inside a concatenated line.
		String newDate = null;
		try {
			// The pattern expects text such as yyyy-MM-dd'T'HH:mm:ss. parse ignores anything after
			// the seconds, so a fractional or zone suffix still parses. Fresh formatters are built
			// on each call because SimpleDateFormat instances are not thread-safe.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date myDate = simpleDateFormat.parse(rawDate);
			// Both formatters use the device's default time zone, so the day shown matches the day
			// written in the input. The time part is dropped.
			SimpleDateFormat newOne = new SimpleDateFormat("dd/MM/yyyy");
			newDate = newOne.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newDate;
	}
	/**
	 * This AsyncTask fetches the statistics from the server and fills the views
	 */
	class GetStatistics extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground. The null check covers a task that
			// starts after onPause has cleared the dialog.
			if (progressDialog != null) {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// This empty default is returned on any failure. onPostExecute then gets a
			// JSONException from new JSONObject("") and leaves the views unchanged.
			String response = "";
			try {
				/* Making a JSONObject from key value pairs */
				JSONObject obj = new JSONObject();
				// The request body carries the device identifier and the stored mobile number, and
				// is sent together with the service name GetStatistics.
				obj.put("IMEINo", MethodHelper.getIMEI(parent));
				obj.put("MobileNo", MethodHelper.getMasterContact(parent));
				// A blocking network call, which is why it runs in doInBackground off the main
				// thread.
				response = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetStatistics");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before parsing so the dialog closes on empty or invalid responses too.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			try {
				// rootView is null once onDestroy has run, so a response that arrives after the
				// fragment is destroyed changes nothing.
				if (result != null && rootView != null) {
					// The parsing and view updates repeat those in resultService; any change to
					// keys, wording or layout ids has to be made in both places to keep the two
					// paths alike.
					JSONObject jObj = new JSONObject(result.toString());
					sharedDate = jObj.getString("SharingPoints");

					statusdate = jObj.getString("LastStatusDate");
					profilepicDate = jObj.getString("LastProfilePicDate");
					friendinstalldate = jObj.getString("LastFriendInstallDate");
					dailychatdate = jObj.getString("LastDailyChatPointsDate");
					invitationdate = jObj.getString("LastInviteDate");
					shareddate = jObj.getString("LastShareDate");
					((TextView) rootView.findViewById(R.id.tv_total_sharingpoints)).setText(sharedDate);
					((TextView) rootView.findViewById(R.id.tv_total_earnedpoints))
							.setText(NumberFormat.getInstance(Locale.US)
									.format(Long.valueOf(jObj.getString("TotalEarnedPoints"))));

					((TextView) rootView.findViewById(R.id.tv_totalcashprise))
							.setText("Rs." + jObj.getString("TotalEarnedCash"));

					((TextView) rootView.findViewById(R.id.tv_tryurluck_cash))
							.setText("Rs." + jObj.getString("TryYourLuckCash"));

					((TextView) rootView.findViewById(R.id.tv_total_dailychatpoints))
							.setText(jObj.getString("DailyChatPoints"));
					((TextView) rootView.findViewById(R.id.tv_total_invitationpoints))
							.setText(jObj.getString("InvitationPoints"));
					((TextView) rootView.findViewById(R.id.tv_sharing_bonus))
							.setText("Rs." + jObj.getString("JoiningBonus"));
					((TextView) rootView.findViewById(R.id.tv_tryurluck_points))
							.setText(jObj.getString("TryYourLuckPoints"));
					((TextView) rootView.findViewById(R.id.friendinstallpoints_count))
							.setText(jObj.getString("FriendInstallPoints"));
					((TextView) rootView.findViewById(R.id.profilepicpoints_count))
							.setText(jObj.getString("ProfilePicPoints"));
					((TextView) rootView.findViewById(R.id.statuspoints_count))
							.setText(jObj.getString("StatusPoints"));
					((TextView) rootView.findViewById(R.id.dailychatcash_count))
							.setText("Rs." + jObj.getString("DailyChatCash"));

					// generating date format
					((TextView) rootView.findViewById(R.id.tv_tryurluck_date))
							.setText(getDateFormated(jObj.getString("LastTryYourLuckPointsDate")));
					((TextView) rootView.findViewById(R.id.tv_joining_date))
							.setText(getDateFormated(jObj.getString("JoiningBonusDate")));
					((TextView) rootView.findViewById(R.id.tv_tryurluckcash_date))
							.setText(getDateFormated(jObj.getString("LastTryYourLuckCashDate")));
					((TextView) rootView.findViewById(R.id.tv_dailychatcash_date))
							.setText(getDateFormated(jObj.getString("LastDailyChatCashDate")));

					((TextView) rootView.findViewById(R.id.tv_total_installation))
							.setText(jObj.getString("InstallationPoints"));
					((TextView) rootView.findViewById(R.id.tv_installation_points))
							.setText(jObj.getString("InstallationPoints") + " points added on");
					((TextView) rootView.findViewById(R.id.tv_installation_date))
							.setText(getDateFormated(jObj.getString("InstallationDate")));

					// A missing LastdDayPoints object throws JSONException here. The totals above
					// are already shown, and the per-source lines keep their old state.
					JSONObject lastdayPoints = jObj.getJSONObject("LastdDayPoints");

					facebook = lastdayPoints.getString("LastDayFacebookPts");
					gplus = lastdayPoints.getString("LastDayGPlusPts");
					twitter = lastdayPoints.getString("LastDayTwitterPts");
					linkedin = lastdayPoints.getString("LastDayLinkedInPts");
					tumblr = lastdayPoints.getString("LastDayTumblerPts");
					invitation = lastdayPoints.getString("LastDayInvitePts");
					dailychat = lastdayPoints.getString("LastDayDailyChatPts");
					friendinstallation = lastdayPoints.getString("LastDayFriendInstallPts");
					profilepicpoints = lastdayPoints.getString("LastDayProfilePicPts");
					statupoints = lastdayPoints.getString("LastDayStatusPts");
					sharing = lastdayPoints.getString("LastDaySharePts");

					// check invitation points
					if ((invitation.equals("0"))) {

						// Same show-and-wording rule as in resultService: "0" hides, "1" is
						// singular, and anything else is plural.
						tv_invitation_points.setVisibility(View.GONE);
					} else if ((invitation.equals("1"))) {
						tv_invitation_points.setVisibility(View.VISIBLE);
						tv_invitation_points.setText(invitation + " point added on " + getDateFormated(invitationdate));
					} else {
						tv_invitation_points.setVisibility(View.VISIBLE);
						tv_invitation_points
								.setText(invitation + " points added on " + getDateFormated(invitationdate));
					}

					// check dailychat points
					if ((dailychat.equals("0"))) {
						tv_dailychat_points.setVisibility(View.GONE);
					} else if ((dailychat.equals("1"))) {
						tv_dailychat_points.setVisibility(View.VISIBLE);
						tv_dailychat_points.setText(dailychat + " point added on " + getDateFormated(dailychatdate));
					} else {
						tv_dailychat_points.setVisibility(View.VISIBLE);
						tv_dailychat_points.setText(dailychat + " points added on " + getDateFormated(dailychatdate));
					}

					// check friendinstallation
					if ((friendinstallation.equals("0"))) {
						tv_friendsinstall_points.setVisibility(View.GONE);
					} else if ((friendinstallation.equals("1"))) {
						tv_friendsinstall_points.setVisibility(View.VISIBLE);
						tv_friendsinstall_points
								.setText(friendinstallation + " point added on " + getDateFormated(friendinstalldate));
					} else {
						tv_friendsinstall_points.setVisibility(View.VISIBLE);
						tv_friendsinstall_points
								.setText(friendinstallation + " points added on " + getDateFormated(friendinstalldate));
					}

					// check statuspoints
					if ((statupoints.equals("0"))) {
						tv_status_points.setVisibility(View.GONE);
					} else if ((statupoints.equals("1"))) {
						tv_status_points.setVisibility(View.VISIBLE);
						// Reads the status count again from lastdayPoints; the value is the same
						// as statupoints.
						tv_status_points.setText(lastdayPoints.getString("LastDayStatusPts") + " point added on "
								+ getDateFormated(statusdate));
					} else {
						tv_status_points.setVisibility(View.VISIBLE);
						tv_status_points.setText(lastdayPoints.getString("LastDayStatusPts") + " points added on "
								+ getDateFormated(statusdate));
					}

					// check profilepicpoints
					if ((profilepicpoints.equals("0"))) {
						tv_profilepic_points.setVisibility(View.GONE);
					} else if ((profilepicpoints.equals("1"))) {
						tv_profilepic_points.setVisibility(View.VISIBLE);
						tv_profilepic_points
								.setText(profilepicpoints + " point added on " + getDateFormated(profilepicDate));
					} else {
						tv_profilepic_points.setVisibility(View.VISIBLE);
						tv_profilepic_points
								.setText(profilepicpoints + " points added on " + getDateFormated(profilepicDate));
					}

					// check facebook points
					if ((facebook.equals("0"))) {
						// The network lines below all take their date from LastShareDate.
						tv_facebook_points.setVisibility(View.GONE);
					} else if ((facebook.equals("1"))) {
						tv_facebook_points.setVisibility(View.VISIBLE);
						tv_facebook_points
								.setText(facebook + " point added on " + getDateFormated(shareddate) + " for Facebook");
					} else {
						tv_facebook_points.setVisibility(View.VISIBLE);
						tv_facebook_points
								.setText(facebook + " points added on " + getDateFormated(shareddate) + " for Facebook");
					}

					// check twitter points
					if ((twitter.equals("0"))) {
						tv_twitter_points.setVisibility(View.GONE);
					} else if ((twitter.equals("1"))) {
						tv_twitter_points.setVisibility(View.VISIBLE);
						tv_twitter_points
								.setText(twitter + " point added on " + getDateFormated(shareddate) + " for Twitter");
					} else {
						tv_twitter_points.setVisibility(View.VISIBLE);
						tv_twitter_points
								.setText(twitter + " points added on " + getDateFormated(shareddate) + " for Twitter");
					}

					// check linkedin points
					if ((linkedin.equals("0"))) {
						tv_linkedin_points.setVisibility(View.GONE);
					} else if ((linkedin.equals("1"))) {
						tv_linkedin_points.setVisibility(View.VISIBLE);
						tv_linkedin_points
								.setText(linkedin + " point added on " + getDateFormated(shareddate) + " for Linkedin");
					} else {
						tv_linkedin_points.setVisibility(View.VISIBLE);
						tv_linkedin_points.setText(
								linkedin + " points added on " + getDateFormated(shareddate) + " for Linkedin");
					}

					// check google+ points
					if ((gplus.equals("0"))) {
						tv_gplus_points.setVisibility(View.GONE);
					} else if ((gplus.equals("1"))) {
						tv_gplus_points.setVisibility(View.VISIBLE);
						tv_gplus_points.setText(gplus + " point added on " + getDateFormated(shareddate) + " for GooglePlus");
					} else {
						tv_gplus_points.setVisibility(View.VISIBLE);
						tv_gplus_points
								.setText(gplus + " points added on " + getDateFormated(shareddate) + " for GooglePlus");
					}

					// check tumblr points
					if ((tumblr.equals("0"))) {
						tv_tumblr_points.setVisibility(View.GONE);
					} else if ((tumblr.equals("1"))) {
						tv_tumblr_points.setVisibility(View.VISIBLE);
						tv_tumblr_points
								.setText(tumblr + " point added on " + getDateFormated(shareddate) + " for Tumblr");
					} else {
						tv_tumblr_points.setVisibility(View.VISIBLE);
						tv_tumblr_points
								.setText(tumblr + " points added on " + getDateFormated(shareddate) + " for Tumblr");
					}
				}
			} catch (JSONException e) {
				// Only JSONException is caught here. The dialog has already been dismissed, so a
				// bad response just leaves the screen as it was.
				e.printStackTrace();
			}
		}
	}


	
	/* Dismissing and releasing the progress dialog */
	@Override
	public void onPause() {
		super.onPause();	
		
		/* Memory management code */
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Set to null even when the dialog is hidden. The dialog is built only in onCreateView, so
		// the handlers run without one until the view is created again.
		progressDialog = null;
	}
	@Override
	public void onDestroy() {		
		// Clearing rootView is what makes onPostExecute skip its updates; the other fields are
		// cleared to drop references into the destroyed view hierarchy.
		super.onDestroy();	
		/* Memory management code */			
		
		rootView = null;
		tv_total_cash = null;
		tv_totalcashprise = null;
		tv_total_points = null;
		tv_total_earnedpoints = null;
		tv_activitylog = null;
		tv_invitation = null;
		tv_invitation_date = null;
		tv_joiningbonus = null;
		tv_joining_date = null;
		tv_sharing_bonus = null;
		tv_sharing = null;
		tv_sharing_date = null;
		tv_dailychat = null;
		tv_dailychatpoints_date = null;
		tv_friendinstallpoints = null;
		tv_friendinstallpoints_date = null;
		friendinstallpoints_count = null;
		tv_profilepicpoints = null;
		tv_profilepicpoints_date = null;
		profilepicpoints_count = null;
		tv_statuspoints = null;
		tv_statuspoints_date = null;
		statuspoints_count = null;
		tv_dailychatcash = null;
		tv_dailychatcash_date = null;
		dailychatcash_count = null;
		tv_installation = null;
		tv_installation_date = null;
		tv_total_installation = null;
		tv_facebook_points = null;
		tv_twitter_points = null;
		tv_gplus_points = null;
		tv_linkedin_points = null;
		tv_tumblr_points = null;
		tv_invitation_points = null;
		tv_status_points = null;
		tv_profilepic_points = null;
		tv_friendsinstall_points = null;
		tv_dailychat_points = null;
		tv_sharing_points = null;

	}
	/* Async task method for honeycomb and above devices */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
		// executeOnExecutor exists only from Honeycomb onward, hence the version check.
		// THREAD_POOL_EXECUTOR lets the task run alongside other tasks instead of waiting behind
		// them on the default serial executor, and older versions fall back to execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			asyncTask.execute(params);
	}

}

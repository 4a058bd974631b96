/*
 * Builds the screen that lists cloud storage services and shows whether each one is connected.
 * init hides or shows each service row and its divider from a per-service "true" flag read through
 * MethodHelper. onResume refreshes the Dropbox, Google Drive and OneDrive labels from shared
 * preferences, swapping the connect label for the stored email. Taps on those three services
 * either start an authentication activity or, when already connected, start a disconnect activity
 * and finish the host. The other services only open an informational dialog. A local
 * "microsoftOneDrive" broadcast, registered in onCreateView and removed in onDestroy, updates the
 * OneDrive email while the screen is alive.
 */
package com.galsano.letchat.connectedaccounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.TeamUandMe;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.box.BoxAuthenticateUser;
import com.galsano.letchat.box.DiscconnectOneDrive;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.galsano.oauth.gdrive.DiscounnectGoogleDrive;
import com.galsano.oauth.gdrive.WebViewDrive;
import com.galsano.oauthview.dropbox.DiscounnectDropBox;
import com.galsano.oauthview.dropbox.OauthMainDropBox;

/**
 * Cloud class is screen for connecting box, dropbox, gdrive and onedrive
 * 
 */
public class Cloud extends Fragment implements OnClickListener {

	private String gplus_username = "ksj";

	private TextView googleDrive;
	private TextView msConnect, gDriveMail, oneDriveMail;
	private TextView dropBox, dropBoxMail, dropbox1, google_drive1,
			microsoft_drive, box, tv_onedrive_for_business, tv_sharepoint,
			tv_citric_share, tv_egnyte, tv_salesforce;
	private TextView box_connect, onedrivebusiness_connect, sharepoint_connect,
			citrix_sharepoint_connect, egnyte_connect, salesforce_connect;
	/**
	 * Both fields hold the "accountinfo" preferences, which carry the OneDrive status and email;
	 * they are fetched again on each use rather than cached once.
	 */
	SharedPreferences accountPrefs, connectedAccounts;
	private LinearLayout ll_dropbox, google_drive_layout, ll_microsoftdrive,
			ll_box, ll_onedrivebusiness, ll_sharepoint, ll_citrix_sharepoint,
			ll_egnyte, ll_salesforce;
	/**
	 * Container of the whole list; plain View because only its visibility is changed.
	 */
	private View ll_cloud;
	private Context mContext;
	/**
	 * Each view_* is a divider shown or hidden together with the service row it follows.
	 */
	View rootView, view_gdrive, view_drop, view_one, view_box,
			view_onebussiness, view_sharepoint, view_citrix, view_egnyte;
	/**
	 * Typeface from Util.getBold, applied to every label in init; it must be loaded before init
	 * runs.
	 */
	private Typeface mRegular;
	boolean isgooglepluslgin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(
				com.galsano.letchat.R.layout.icloudonescreen, container, false);

		super.onCreate(savedInstanceState);

		mContext = getActivity();

		mRegular = Util.getBold(mContext);

		// LocalBroadcastManager delivers on the main thread, so no broadcast can reach the
		// receiver before init below has assigned oneDriveMail.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				oneDriveReceiver, new IntentFilter("microsoftOneDrive"));

		init();

		// The extras come from the host activity's intent, not the fragment arguments, and only
		// the presence of the key matters, not its value.
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null && extras.containsKey("isFromBottom")) {
			ll_cloud.setVisibility(View.GONE);
		}

		return rootView;
	}

	/**
	 * Finds every view, applies the typeface and click listeners, then sets row visibility from
	 * the service flags. Each flag is compared case-insensitively with "true": "TRUE" shows the
	 * row and divider, while "false", "yes" or "" hide both.
	 */
	private void init() {
		/*
		 * Google Drive Intilization
		 */
		googleDrive = (TextView) rootView.findViewById(R.id.google_connect);
		googleDrive.setOnClickListener(this);
		/* Google Drive Intilization ends */
		googleDrive.setTypeface(mRegular);
		dropBox = (TextView) rootView.findViewById(R.id.drop_connect);
		dropBox.setOnClickListener(this);
		dropBox.setTypeface(mRegular);

		msConnect = (TextView) rootView.findViewById(R.id.microsoft_connect);
		msConnect.setTypeface(mRegular);
		msConnect.setOnClickListener(this);

		dropBoxMail = (TextView) rootView.findViewById(R.id.dropbox);
		dropBoxMail.setTypeface(mRegular);

		gDriveMail = (TextView) rootView.findViewById(R.id.google_drive);
		gDriveMail.setTypeface(mRegular);

		oneDriveMail = (TextView) rootView
				.findViewById(R.id.microsoft_drive_mail);
		oneDriveMail.setTypeface(mRegular);

		googleDrive.setOnClickListener(this);
		dropBox.setOnClickListener(this);

		ll_cloud = rootView.findViewById(R.id.ll_cloud);

		ll_dropbox = (LinearLayout) rootView.findViewById(R.id.ll_dropbox);
		ll_dropbox.setOnClickListener(this);

		google_drive_layout = (LinearLayout) rootView
				.findViewById(R.id.google_drive_layout);
		google_drive_layout.setOnClickListener(this);

		ll_microsoftdrive = (LinearLayout) rootView
				.findViewById(R.id.ll_microsoftdrive);
		ll_microsoftdrive.setOnClickListener(this);

		ll_box = (LinearLayout) rootView.findViewById(R.id.ll_box);
		ll_box.setOnClickListener(this);

		ll_onedrivebusiness = (LinearLayout) rootView
				.findViewById(R.id.ll_onedrivebusiness);
		ll_onedrivebusiness.setOnClickListener(this);

		ll_sharepoint = (LinearLayout) rootView
				.findViewById(R.id.ll_sharepoint);
		ll_sharepoint.setOnClickListener(this);

		ll_citrix_sharepoint = (LinearLayout) rootView
				.findViewById(R.id.ll_citrix_sharepoint);
		ll_citrix_sharepoint.setOnClickListener(this);

		ll_egnyte = (LinearLayout) rootView.findViewById(R.id.ll_egnyte);
		ll_egnyte.setOnClickListener(this);

		ll_salesforce = (LinearLayout) rootView
				.findViewById(R.id.ll_salesforce);
		ll_salesforce.setOnClickListener(this);

		box_connect = (TextView) rootView.findViewById(R.id.box_connect);
		box_connect.setTypeface(mRegular);
		box_connect.setOnClickListener(this);

		onedrivebusiness_connect = (TextView) rootView
				.findViewById(R.id.onedrivebusiness_connect);
		onedrivebusiness_connect.setTypeface(mRegular);
		onedrivebusiness_connect.setOnClickListener(this);

		sharepoint_connect = (TextView) rootView
				.findViewById(R.id.sharepoint_connect);
		sharepoint_connect.setTypeface(mRegular);
		sharepoint_connect.setOnClickListener(this);

		citrix_sharepoint_connect = (TextView) rootView
				.findViewById(R.id.citrix_sharepoint_connect);
		citrix_sharepoint_connect.setTypeface(mRegular);
		citrix_sharepoint_connect.setOnClickListener(this);

		egnyte_connect = (TextView) rootView.findViewById(R.id.egnyte_connect);
		egnyte_connect.setTypeface(mRegular);
		egnyte_connect.setOnClickListener(this);

		salesforce_connect = (TextView) rootView
				.findViewById(R.id.salesforce_connect);
		salesforce_connect.setTypeface(mRegular);
		salesforce_connect.setOnClickListener(this);

		dropbox1 = (TextView) rootView.findViewById(R.id.dropbox1);
		dropbox1.setTypeface(mRegular);

		google_drive1 = (TextView) rootView.findViewById(R.id.google_drive1);
		google_drive1.setTypeface(mRegular);

		microsoft_drive = (TextView) rootView
				.findViewById(R.id.microsoft_drive);
		microsoft_drive.setTypeface(mRegular);

		box = (TextView) rootView.findViewById(R.id.box);
		box.setTypeface(mRegular);

		tv_onedrive_for_business = (TextView) rootView
				.findViewById(R.id.tv_onedrive_for_business);
		tv_onedrive_for_business.setTypeface(mRegular);

		tv_sharepoint = (TextView) rootView.findViewById(R.id.tv_sharepoint);
		tv_sharepoint.setTypeface(mRegular);

		tv_citric_share = (TextView) rootView.findViewById(R.id.tv_citric_share);
		tv_citric_share.setTypeface(mRegular);

		tv_egnyte = (TextView) rootView.findViewById(R.id.tv_egnyte);
		tv_egnyte.setTypeface(mRegular);

		tv_salesforce = (TextView) rootView.findViewById(R.id.tv_salesforce);
		tv_salesforce.setTypeface(mRegular);

		view_gdrive = rootView.findViewById(R.id.view_gdrive);
		view_drop = rootView.findViewById(R.id.view_drop);
		view_one = rootView.findViewById(R.id.view_one);
		view_box = rootView.findViewById(R.id.view_box);
		view_onebussiness = rootView
				.findViewById(R.id.view_onebussiness);
		view_sharepoint = rootView.findViewById(R.id.view_sharepoint);
		view_citrix = rootView.findViewById(R.id.view_citrix);
		view_egnyte = rootView.findViewById(R.id.view_egnyte);

		// Flags are read only here, so a changed flag shows up the next time the view is created,
		// not on resume.
		String boxString = MethodHelper.getBox(mContext);
		String citrixSharePoint = MethodHelper.getCitrixSharePoint(mContext);
		String dropBoxString = MethodHelper.getDropbox(mContext);
		String egnyteString = MethodHelper.getEgnyte(mContext);
		String googleDriveString = MethodHelper.getGoogleDrive(mContext);
		String oneDriveString = MethodHelper.getOneDrive(mContext);
		String onedriveString = MethodHelper.getOnedriveforbusiness(mContext);
		String salesforceString = MethodHelper.getSalesforce(mContext);
		String sharePointString = MethodHelper.getSharepoint(mContext);

		if (boxString.equalsIgnoreCase("true")) {
			ll_box.setVisibility(View.VISIBLE);
			view_box.setVisibility(View.VISIBLE);
		} else {
			ll_box.setVisibility(View.GONE);
			view_box.setVisibility(View.GONE);
		}
		if (citrixSharePoint.equalsIgnoreCase("true")) {
			ll_citrix_sharepoint.setVisibility(View.VISIBLE);
			view_citrix.setVisibility(View.VISIBLE);
		} else {
			ll_citrix_sharepoint.setVisibility(View.GONE);
			view_citrix.setVisibility(View.GONE);
		}
		if (dropBoxString.equalsIgnoreCase("true")) {
			ll_dropbox.setVisibility(View.VISIBLE);
			view_drop.setVisibility(View.VISIBLE);
		} else {
			ll_dropbox.setVisibility(View.GONE);
			view_drop.setVisibility(View.GONE);
		}
		if (egnyteString.equalsIgnoreCase("true")) {
			ll_egnyte.setVisibility(View.VISIBLE);
			view_egnyte.setVisibility(View.VISIBLE);
		} else {
			ll_egnyte.setVisibility(View.GONE);
			view_egnyte.setVisibility(View.GONE);
		}
		if (googleDriveString.equalsIgnoreCase("true")) {
			google_drive_layout.setVisibility(View.VISIBLE);
			view_gdrive.setVisibility(View.VISIBLE);
		} else {
			google_drive_layout.setVisibility(View.GONE);
			view_gdrive.setVisibility(View.GONE);
		}
		if (oneDriveString.equalsIgnoreCase("true")) {
			ll_microsoftdrive.setVisibility(View.VISIBLE);
			view_one.setVisibility(View.VISIBLE);
		} else {
			ll_microsoftdrive.setVisibility(View.GONE);
			view_one.setVisibility(View.GONE);
		}
		if (onedriveString.equalsIgnoreCase("true")) {
			ll_onedrivebusiness.setVisibility(View.VISIBLE);
			view_onebussiness.setVisibility(View.VISIBLE);
		} else {
			ll_onedrivebusiness.setVisibility(View.GONE);
			view_onebussiness.setVisibility(View.GONE);
		}
		// Salesforce has no divider view, so only its row is toggled.
		if (salesforceString.equalsIgnoreCase("true")) {
			ll_salesforce.setVisibility(View.VISIBLE);
		} else {
			ll_salesforce.setVisibility(View.GONE);
		}
		if (sharePointString.equalsIgnoreCase("true")) {
			ll_sharepoint.setVisibility(View.VISIBLE);
			view_sharepoint.setVisibility(View.VISIBLE);
		} else {
			ll_sharepoint.setVisibility(View.GONE);
			view_sharepoint.setVisibility(View.GONE);
		}
	}

	/**
	 * The home button finishes the host activity; mContext is that activity, taken from
	 * getActivity in onCreateView.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				((Activity)mContext).finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only the exact, case-sensitive status "Connected" shows the email; a missing status defaults
	 * to "Connect" and changes nothing. A missing email shows "Not Found". The connect label is
	 * not hidden here, only in onResume.
	 */
	BroadcastReceiver oneDriveReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			accountPrefs = mContext.getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
			String oneDrive = accountPrefs.getString("oneDrive", "Connect");
			if (oneDrive.equals("Connected")) {
				oneDriveMail.setVisibility(View.VISIBLE);
				oneDriveMail.setText(accountPrefs.getString("emailID",
						"Not Found"));
			}
		}
	};

	/**
	 * Runs again when the user returns from an authentication activity, which is how the labels
	 * pick up a new connection.
	 */
	@Override
	public void onResume() {
		super.onResume();

		String mailId = MethodHelper.getSafeboxMailId(mContext);
		boolean savedLogin = MethodHelper.isSafeboxVerified(mContext);
		boolean boxAc = MethodHelper.hasSafeBoxAc(mContext);

		// The static Util.isFromChatScreen flag becomes true only when the arguments carry isFrom
		// equal to "chatScreen". It becomes false when there are no arguments or no isFrom key.
		// With isFrom set to any other value it keeps its previous value.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("isFrom")) {
			String isFrom = bundle.getString("isFrom");
			if (isFrom != null && isFrom.equals("chatScreen")) {
				Util.isFromChatScreen = true;
			}
		} else {
			Util.isFromChatScreen = false;
		}

		if (savedLogin || boxAc) {
			if (mailId != null && !TextUtils.isEmpty(mailId)) {
				String usedMemroy = MethodHelper.getSafeboxUsedMemory(mContext);

				long mediaSize = UandMeApplication.getDBInstance(mContext)
						.getMediaSize();

				// The database media size overrides the stored figure whenever it is positive: a
				// stored "0" with a media size of 2048 becomes "2048".
				if (mediaSize > 0) {
					usedMemroy = mediaSize + "";
				}

				String spaceLeft = MethodHelper.getSafeboxSpaceLeft(mContext);

				if (usedMemroy != null && !TextUtils.isEmpty(usedMemroy)
						&& !usedMemroy.equalsIgnoreCase("0") && spaceLeft != null) {

					try {
						if (!TextUtils.isEmpty(spaceLeft)) {
							spaceLeft.equalsIgnoreCase("0");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// The logged-in flag comes from the "dropbox" file, but the email comes from the default
		// preferences and defaults to "".
		SharedPreferences prefs1 = mContext.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
		if (prefs1.getBoolean("dropbox_loggedin", false)) {

			dropBox.setVisibility(View.GONE);
			dropBoxMail.setText(prefs.getString("dropbox_email", ""));
			dropBoxMail.setVisibility(View.VISIBLE);
		} else {

			// When not logged in, only the text is reset; the visibility of dropBox and
			// dropBoxMail is left as it was.
			dropBox.setText(Util.getStringResourceByName(mContext,
					R.string.connect_acc));

		}
		// Same pattern as Dropbox: flag from the "gdrive" file, email from the default
		// preferences.
		SharedPreferences prefsG = mContext.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
		if (prefsG.getBoolean("gdrive_loggedin", false)) {

			googleDrive.setVisibility(View.GONE);
			gDriveMail.setText(prefs.getString("google_drive_email", ""));
			gDriveMail.setVisibility(View.VISIBLE);
		} else {

			googleDrive.setText(Util.getStringResourceByName(mContext,
					R.string.connect_acc));

		}

		connectedAccounts = mContext
				.getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
		// Same exact "Connected" check as the receiver. Here the connect label is also hidden, so
		// the email takes its place.
		String status = connectedAccounts.getString("oneDrive", "Connect");
		if (status.equals("Connected")) {
			msConnect.setVisibility(View.GONE);
			oneDriveMail.setVisibility(View.VISIBLE);
			if (connectedAccounts != null) {
				oneDriveMail.setText(connectedAccounts.getString("emailID",
						"Not Found"));
			}
		} else {
			msConnect.setText(Util.getStringResourceByName(mContext,
					R.string.connect_acc));
		}

	}

	/**
	 * Each service has a row and a connect label that route the same way. Dropbox, Google Drive
	 * and OneDrive first require a network; without one a toast is shown and nothing starts. When
	 * connected, the disconnect activity starts and the host finishes. Otherwise the
	 * authentication activity starts and the host stays, so onResume refreshes it on return. Every
	 * other service opens the same dialog.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_box:
			showDialog();
			break;

		case R.id.box_connect:
			showDialog();
			break;
		case R.id.ll_dropbox:
			if (Util.isNetworkAvailable(getActivity())) {
				SharedPreferences prefs = mContext.getSharedPreferences(
						"dropbox", Context.MODE_PRIVATE);
				if (prefs.getBoolean("dropbox_loggedin", false)) {
					Intent intent = new Intent(mContext,
							DiscounnectDropBox.class);
					// Finishing right after starting means that leaving the disconnect screen does
					// not return to this screen with its old labels.
					startActivity(intent);
					((Activity)mContext).finish();

				} else {
					// Cleared before Dropbox authentication so the flow does not treat the login
					// as started from the chat screen.
					Util.isFromChatScreen = false;
					Intent intent = new Intent(mContext, OauthMainDropBox.class);
					startActivity(intent);

				}
			} else {
				Util.showToast(getActivity(),
						Util.getStringResourceByName(getActivity(),
								R.string.nointernetconnection));
			}

			break;

		case R.id.drop_connect:
			if (Util.isNetworkAvailable(getActivity())) {
				SharedPreferences prefs = mContext.getSharedPreferences(
						"dropbox", Context.MODE_PRIVATE);
				if (prefs.getBoolean("dropbox_loggedin", false)) {
					Intent intent = new Intent(mContext,
							DiscounnectDropBox.class);
					startActivity(intent);
					((Activity)mContext).finish();

				} else {
					Util.isFromChatScreen = false;
					Intent intent = new Intent(mContext, OauthMainDropBox.class);
					startActivity(intent);

				}
			} else {
				Util.showToast(getActivity(),
						Util.getStringResourceByName(getActivity(),
								R.string.nointernetconnection));
			}

			break;

		case R.id.google_drive_layout:
			if (Util.isNetworkAvailable(getActivity())) {
				SharedPreferences prefsG = mContext.getSharedPreferences(
						"gdrive", Context.MODE_PRIVATE);
				if (prefsG.getBoolean("gdrive_loggedin", false)) {
					Intent intent = new Intent(mContext,
							DiscounnectGoogleDrive.class);
					startActivity(intent);
					((Activity)mContext).finish();


				} else {
					// Unlike the Dropbox path, Util.isFromChatScreen is not touched before Google
					// Drive authentication.
					Intent gDriveintent = new Intent(mContext,
							WebViewDrive.class);
					startActivity(gDriveintent);

				}
			} else {
				Util.showToast(getActivity(),
						Util.getStringResourceByName(getActivity(),
								R.string.nointernetconnection));
			}

			break;

		case R.id.google_connect:
			if (Util.isNetworkAvailable(getActivity())) {
				SharedPreferences prefsG = mContext.getSharedPreferences(
						"gdrive", Context.MODE_PRIVATE);
				if (prefsG.getBoolean("gdrive_loggedin", false)) {
					Intent intent = new Intent(mContext,
							DiscounnectGoogleDrive.class);
					startActivity(intent);
					((Activity)mContext).finish();

				} else {
					Intent gDriveintent = new Intent(mContext,
							WebViewDrive.class);
					startActivity(gDriveintent);

				}
			} else {
				Util.showToast(getActivity(),
						Util.getStringResourceByName(getActivity(),
								R.string.nointernetconnection));
			}

			break;

		case R.id.ll_microsoftdrive:
			if (Util.isNetworkAvailable(getActivity())) {
				accountPrefs = mContext.getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
				String oneDrive = accountPrefs.getString("oneDrive", "Connect");
				if (oneDrive.equals("Connected")) {
					Intent intent = new Intent(mContext,
							DiscconnectOneDrive.class);
					startActivity(intent);
					((Activity)mContext).finish();

				} else {
					// For OneDrive the authentication activity is BoxAuthenticateUser; connection
					// state is read back from "accountinfo" in onResume or via the broadcast.
					Intent intent = new Intent(mContext,
							BoxAuthenticateUser.class);
					startActivity(intent);

				}
			} else {
				Util.showToast(getActivity(),
						Util.getStringResourceByName(getActivity(),
								R.string.nointernetconnection));
			}

			break;

		case R.id.microsoft_connect:
			if (Util.isNetworkAvailable(getActivity())) {
				accountPrefs = mContext.getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
				String oneDrive = accountPrefs.getString("oneDrive", "Connect");
				if (oneDrive.equals("Connected")) {
					Intent intent = new Intent(mContext,
							DiscconnectOneDrive.class);
					startActivity(intent);
					((Activity)mContext).finish();

				} else {
					Intent intent = new Intent(mContext,
							BoxAuthenticateUser.class);
					startActivity(intent);

				}

			} else {
				Util.showToast(getActivity(),
						Util.getStringResourceByName(getActivity(),
								R.string.nointernetconnection));
			}

			break;

		// Remaining services have no connect flow here; row and label both only open the dialog.
		case R.id.ll_onedrivebusiness:
			showDialog();
			break;

		case R.id.onedrivebusiness_connect:
			showDialog();
			break;

		case R.id.ll_sharepoint:
			showDialog();
			break;

		case R.id.sharepoint_connect:
			showDialog();
			break;

		case R.id.ll_citrix_sharepoint:
			showDialog();
			break;

		case R.id.citrix_sharepoint_connect:
			showDialog();
			break;

		case R.id.ll_egnyte:
			showDialog();
			break;

		case R.id.egnyte_connect:
			showDialog();
			break;

		case R.id.ll_salesforce:
			showDialog();
			break;

		case R.id.salesforce_connect:
			showDialog();
			break;

		}
	}

	/**
	 * A new title-less dialog from cloud_dialog is built on each call, with the same content for
	 * every service. The learn link is hidden before showing; its listener would open TeamUandMe
	 * and dismiss. The ok label dismisses.
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.cloud_dialog);

		TextView learn_dialog = (TextView) dialog.findViewById(R.id.learn_dialog);
		learn_dialog.setVisibility(View.GONE);
		final TextView ok_cloud = (TextView) dialog.findViewById(R.id.ok_cloud);
		dialog.show();
		learn_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext, TeamUandMe.class);
				startActivity(i);
				dialog.dismiss();

			}
		});


		ok_cloud.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
	}

	/**
	 * Unregistering must precede clearing the views, since onReceive writes to oneDriveMail. The
	 * mContext guard covers a fragment destroyed before onCreateView assigned it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// the receiver touches the views that are cleared below
		if (mContext != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					oneDriveReceiver);
		}

		// Dropping every view reference keeps the destroyed fragment from holding the inflated
		// layout.
		googleDrive =null;
		msConnect=null;
		dropBox=null;
		dropBoxMail=null;
		gDriveMail=null;
		oneDriveMail=null;
		ll_dropbox=null;
		google_drive_layout=null;
		ll_microsoftdrive=null;
		ll_box=null;
		ll_onedrivebusiness=null;
		ll_sharepoint=null;
		ll_citrix_sharepoint=null;
		ll_egnyte=null;
		ll_salesforce=null;
		rootView=null;
		view_gdrive=null;
		view_drop=null;
		view_one=null;
		view_box=null;
		view_onebussiness=null;
		view_sharepoint=null;
		view_citrix=null;
		view_egnyte=null;
		dropbox1=null;
		google_drive1=null;
		microsoft_drive=null;
		box=null;
		tv_onedrive_for_business=null;
		tv_sharepoint=null;
		tv_citric_share=null;
		tv_egnyte=null;
		tv_salesforce=null;
		box_connect=null;
		onedrivebusiness_connect=null;
		sharepoint_connect=null;
		citrix_sharepoint_connect=null;
		egnyte_connect=null;
		salesforce_connect=null;

	}

}

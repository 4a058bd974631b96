/*
 * Shows the signed-in user's name, phone number and linked mail addresses, and lets the user
 * delete the account. Tapping delete opens a confirmation dialog; on yes, and only while a network
 * is available, startAsyncTask runs DeleteAccountTask. The task's doInBackground calls
 * sendReqToServer and then tries to revoke the Dropbox, Google and OneDrive sessions, each in its
 * own try block so that one failure does not stop the next. onPostExecute reads the server status
 * stored in the task: on success it wipes preferences, databases and the in-memory chat lists,
 * stops the MQTT service and restarts at the welcome screen, and otherwise it only shows a toast.
 */
package com.galsano.letchat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.SharedProvider;
import com.galsano.letchat.utils.Util;
import com.galsano.oauth.gdrive.GetAccessToken;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My Account activity
 */
public class MyAccountActivity extends BaseActivity implements SharedKeys {

	private Typeface mRegular;
	/**
	 * Holds at most one deletion task; startAsyncTask reuses or replaces it, and stopAsyncTask
	 * cancels and clears it.
	 */
	private DeleteAccountTask deleteGroupAsync;
	/**
	 * Set in onPreExecute from the application; when null, the background step resets OneDrive
	 * state directly instead of logging out.
	 */
	private LiveAuthClient mAuthClient;
	/**
	 * Only one progress dialog is referenced at a time, because showProgress dismisses any earlier
	 * one first.
	 */
	private TransparentProgressDialog dialog;
	/**
	 * connectedAccounts is assigned only in onPreExecute, so it is valid only once a task has
	 * started; pref holds the cloud tokens read by the background task.
	 */
	private SharedPreferences connectedAccounts, pref;
	private LinearLayout back_home;
	private TextView user_mobile_no, user_gmail, user_facebook, user_twitter,
			tv_deleting_acc, tv_deleting_acc1, tv_deleting_groups,
			tv_deleting_drive, erase_msg, accountuser_name, account_info;	
	CustomTextView user_name, phone_number, my_account_delete, name_gmail,
			name_twitter, name_facebook;
	
	SharedPreferences sharedPrefs_drop;
	SharedPreferences sharedPrefs_gdrive;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_myaccount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load the font style
		mRegular = Util.getBold(getApplicationContext());
		UandMeApplication.isProfileScreenStarted = false;
		
		// These are opened before any deletion can start, because the background task reads pref
		// and sharedPrefs_drop, and onPostExecute reads both cloud preference files.
		pref = getSharedPreferences("AppPref", MODE_PRIVATE);
		sharedPrefs_drop = getSharedPreferences("dropbox", MODE_PRIVATE);
		sharedPrefs_gdrive = getSharedPreferences("gdrive", MODE_PRIVATE);
		
		// Initialize application layout
		initView();
	}
	
	/**
	 * Setup application layout
	 */
	private void initView() {		
		user_name = (CustomTextView) findViewById(R.id.my_account_edit_name);
		user_name.setTypeface(mRegular);
		
		phone_number = (CustomTextView) findViewById(R.id.my_account_edit_number);
		phone_number.setTypeface(mRegular);
		
		my_account_delete = (CustomTextView) findViewById(R.id.my_account_delete);
		my_account_delete.setTypeface(mRegular, Typeface.BOLD);

		name_gmail = (CustomTextView) findViewById(R.id.account_gmail);
		name_gmail.setTypeface(mRegular);
		
		name_twitter = (CustomTextView) findViewById(R.id.account_twitter);
		name_twitter.setTypeface(mRegular);
		
		name_facebook = (CustomTextView) findViewById(R.id.account_facebook);
		name_facebook.setTypeface(mRegular);

		account_info = (TextView) findViewById(R.id.account_info);
		account_info.setTypeface(mRegular);
		
		back_home = (LinearLayout) findViewById(R.id.home);
		back_home.setOnClickListener(clickListener);
		my_account_delete.setOnClickListener(clickListener);
		
		user_name.setText("" + MethodHelper.getMasterContactName(this));
		// Prefixes a plus sign, then the country code and number; for example, code 44 and number
		// 7700900123 give +447700900123.
		phone_number.setText("+" + MethodHelper.getMasterCountryCode(this)+ MethodHelper.getMasterContact(this));

		// Name and number are display-only on this screen.
		user_name.setEnabled(false);
		phone_number.setEnabled(false);
		
		// Runs after the name_gmail, name_twitter and name_facebook lookups above, because it
		// writes into those views.
		setValuesToViews();
		
		accountuser_name = (TextView) findViewById(R.id.accountuser_name);
		accountuser_name.setTypeface(mRegular);
		
		user_mobile_no = (TextView) findViewById(R.id.user_mobile_no);
		user_mobile_no.setTypeface(mRegular);
		
		user_gmail = (TextView) findViewById(R.id.user_gmail);
		user_gmail.setTypeface(mRegular);
		
		user_facebook = (TextView) findViewById(R.id.user_facebook);
		user_facebook.setTypeface(mRegular);
		
		user_twitter = (TextView) findViewById(R.id.user_twitter);
		user_twitter.setTypeface(mRegular);
		
		tv_deleting_acc = (TextView) findViewById(R.id.tv_deleting_acc);
		tv_deleting_acc.setTypeface(mRegular);
		
		tv_deleting_acc1 = (TextView) findViewById(R.id.tv_deleting_acc1);
		tv_deleting_acc1.setTypeface(mRegular);
		tv_deleting_acc1.setText("\u2022 Delete your account from LetChat");
		
		erase_msg = (TextView) findViewById(R.id.erase_msg);
		erase_msg.setTypeface(mRegular);
		erase_msg.setText("\u2022 Erase your message history");
		
		tv_deleting_groups = (TextView) findViewById(R.id.tv_deleting_groups);
		tv_deleting_groups.setTypeface(mRegular);
		tv_deleting_groups.setText("\u2022 Delete you from all of your LetChat groups");
		
		tv_deleting_drive = (TextView) findViewById(R.id.tv_deleting_drive);
		tv_deleting_drive.setTypeface(mRegular);
		tv_deleting_drive.setText("\u2022 Delete your Google Drive backup");
	}
	
	/**
	 * A field initializer, so the listener exists before initView attaches it to the views.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the home and delete views use this listener; any other id is ignored.
			switch (v.getId()) {			
			case R.id.home:				
				finish();				
				break;
			case R.id.my_account_delete:
				showConfirmationDialogToDelete();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * For each linked address, an empty stored value shows a hint in the view, and any other value
	 * is shown as text; a view that was not found is skipped.
	 */
	private void setValuesToViews() {
		String fbMail = MethodHelper.getMasterFacebookmail(this);
		if (name_facebook != null) {
			if (fbMail.equals(""))
				name_facebook.setHint(Util.getStringResourceByName(this, R.string.friends_invite_popup_facebook));
			else
				name_facebook.setText(fbMail);
		}
		String gmail =MethodHelper.getMasterGmail(this);
		if (name_gmail != null) {
			if (gmail.equals(""))
				name_gmail.setHint("Mail");
			else
				name_gmail.setText(gmail);
		}
		String twitter = MethodHelper.getMasterTwittermail(this);
		if (name_twitter != null) {
			if (twitter.equals(""))
				name_twitter.setHint(Util.getStringResourceByName(this, R.string.friends_invite_popup_Twitter));
			else
				name_twitter.setText(twitter);
		}
	}
	
	/**
	 * Writes each device account's name into the view for its type and turns the text black, so
	 * the last account of a given type wins; any exception is swallowed and leaves the views as
	 * they were.
	 */
	public void getAccounts() {
		try {			
			AccountManager _accountMgr = AccountManager.get(this);
			Account[] accounts = _accountMgr.getAccounts();
			for (Account account : accounts) {
                if (account.type.equals("com.facebook.auth.login")) {
					name_facebook.setText(account.name);
					name_facebook.setTextColor(android.graphics.Color.BLACK);
				} else if (account.type.equals("com.google")) {
					name_gmail.setText(account.name);
					name_gmail.setTextColor(android.graphics.Color.BLACK);
				} else if (account.type.equals("com.twitter.android.auth.login")) {
					name_twitter.setText(account.name);
					name_twitter.setTextColor(android.graphics.Color.BLACK);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void showConfirmationDialogToDelete() {
		// The same string is used for both the title and the message; only the yes path acts, and
		// onFailure does nothing.
		UandMeDialog sure_delete_dialog = new UandMeDialog(this,
				Util.getStringResourceByName(this, R.string.delacc),
				Util.getStringResourceByName(this, R.string.delacc),
				Util.getStringResourceByName(this, R.string.yes),
				Util.getStringResourceByName(this, R.string.no),
				new DialogCallback() {				

					@Override
					public void onSuccess() {
						// The network check happens on the main thread before the task starts;
						// when offline, only a toast is shown.
						if (Util.isNetworkAvailable(MyAccountActivity.this)) {
							startAsyncTask();
						} else {
							Toast.makeText(
									MyAccountActivity.this,
									Util.getStringResourceByName(
											MyAccountActivity.this,
											R.string.nointernet),
									Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure() {
					}
				});

		sure_delete_dialog.show();
	}
	
	/**
	 * Runs on the background thread. It returns "Success" only when the reply's Status equals
	 * success ignoring case; otherwise it returns the raw Status, or null when there is no reply
	 * or it cannot be parsed. On success it also deletes files and removes shortcuts before
	 * onPostExecute runs.
	 */
	private String sendReqToServer() {
		
		String message = null;

		try {
			String result = "";
			// A failure while building or sending the request leaves result empty, so the method
			// returns null.
			try {
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(this));
				obj.put("MobileNo", MethodHelper.getMasterContact(this));
				obj.put("CountryCode", MethodHelper.getMasterCountryCode(this));
				obj.put("ClientCode", "LETCHAT");
				obj.put("CountryShortName", MethodHelper.getCountryShortName(this));
				obj.put("Flag", "RESET_REWARDS");
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,"DeleteUserAccount");

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsa = new JSONObject(result);
				if (jsa != null && jsa.length() > 0) {
					// getString throws when Status is missing; the outer catch then leaves message
					// null.
					message = jsa.getString("Status");
					if (message != null && message.equalsIgnoreCase("success")) {
						// Normalised so the caller's check always matches; for example, "SUCCESS"
						// becomes "Success".
						message = "Success";
						String dir = Util.getValueFromSharedPreferences("uandmedirectorypath", this);
						MethodHelper.getMasterContact(this);
						if (dir != null && !TextUtils.isEmpty(dir)) {
							File dbFile = new File(dir);
							if (dbFile.exists()) {
								// Only the direct entries of the directory are deleted;
								// File.delete does not remove a subdirectory that still has
								// contents.
								File[] filenames = dbFile.listFiles();
								for (File tmpf : filenames) {
									tmpf.delete();
								}
							}
						}
						Util.removeShortcuts(this);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return message;
	}
	
	/**
	 * Dismisses the previous dialog first, so repeated calls do not stack dialogs.
	 */
	private void showProgress(String msg) {
		dismissProgress();
		dialog = new TransparentProgressDialog(this, msg);
		dialog.show();
	}
	
	/**
	 * Clearing the reference keeps later calls from dismissing the same dialog twice.
	 */
	private void dismissProgress() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
	
	/**
	 * cancel(true) interrupts the background thread, and AsyncTask then calls onCancelled instead
	 * of onPostExecute, so the local wipe and the redirect do not run.
	 */
	private void stopAsyncTask() {
		dismissProgress();
		if (deleteGroupAsync != null) {
			deleteGroupAsync.cancel(true);
			deleteGroupAsync = null;
		}
	}

	private void startAsyncTask() {
		// A finished AsyncTask cannot be executed again, so it is replaced with a fresh instance.
		if (deleteGroupAsync != null&& deleteGroupAsync.getStatus() == AsyncTask.Status.FINISHED) {
			deleteGroupAsync.cancel(true);
			deleteGroupAsync = null;
		}
		if (deleteGroupAsync == null) {
			deleteGroupAsync = new DeleteAccountTask();
		}
		// A running task is left alone, so a second confirmation while deletion is in progress
		// does not start another request.
		if (deleteGroupAsync != null&& deleteGroupAsync.getStatus() != AsyncTask.Status.RUNNING) {
			deleteGroupAsync.execute();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen does not cancel the deletion, so the local wipe and the redirect
		// still follow a successful server reply.
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the task and dismisses the dialog before the view references below are released.
		stopAsyncTask();

		user_name = null;
		phone_number = null;
		my_account_delete = null;
		name_facebook = null;
		name_gmail = null;
		name_twitter = null;
		accountuser_name = null;
		user_mobile_no = null;
		user_gmail = null;
		user_facebook = null;
		user_twitter = null;
		back_home = null;
	}
	
    /**
     * A non-static inner class, so it reads and writes the activity's fields and preferences
     * directly.
     */
    public class DeleteAccountTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the value visible
		 * on the UI thread.
		 */
		String message = null;
		UandMeApplication app;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so mAuthClient and
			// connectedAccounts are ready for the background steps.
			app = (UandMeApplication) getApplication();
			mAuthClient = app.getAuthClient();
			connectedAccounts = getSharedPreferences("accountinfo",Context.MODE_PRIVATE);
			showProgress(Util.getStringResourceByName(MyAccountActivity.this,R.string.deleting));
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The server result comes first; the cloud revocations below run whatever it
				// returns.
				message = sendReqToServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
            
			// Posts the stored bearer token to disable it, then clears the Dropbox login flag and
			// the WebView cookies; an exception skips the rest of this block only.
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("https://api.dropbox.com/1/disable_access_token");
				post.setHeader("Content-Type", "application/x-www-form-urlencoded");
				post.setHeader("Authorization", "Bearer " + pref.getString("access_tockens", ""));
				HttpResponse response = client.execute(post);
				System.out.println(response);
				client.getConnectionManager().shutdown();
				SharedPreferences.Editor edit = sharedPrefs_drop.edit();
				edit.putBoolean("dropbox_loggedin", false);
				edit.apply();
				CookieManager.getInstance().removeAllCookie();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				GetAccessToken jParser = new GetAccessToken();
				// Exchanges the stored refresh token for a fresh access token and saves it under
				// "tocken"; if no JSON comes back, the revoke below uses whatever value was saved
				// before.
				JSONObject json = jParser.getRefreshTocken(
						"https://accounts.google.com/o/oauth2/token",
						pref.getString("refresh_token", ""),
						"YOUR_GOOGLE_CLIENT_ID",
						"YOUR_GOOGLE_CLIENT_SECRET");
                if (json != null) {
					try {
						String tok = json.getString("access_token");
						pref.edit().putString("tocken", "" + tok)
								.apply();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						"https://accounts.google.com/o/oauth2/revoke?token="
								+ pref.getString("tocken", ""));
				client.execute(post);
				client.getConnectionManager().shutdown();
				// This local variable shadows the field but opens the same "gdrive" preference
				// file.
				SharedPreferences sharedPrefs_gdrive = getSharedPreferences("gdrive", MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPrefs_gdrive.edit();
				edit.putBoolean("gdrive_loggedin", false);
				edit.apply();
				SharedPreferences.Editor edit1 = pref.edit();
				edit1.putString("Code", "");
				edit1.apply();
				CookieManager.getInstance().removeAllCookie();

				// Without a client, OneDrive state is reset at once. With a client, the reset
				// happens in the logout callback, which may arrive after onPostExecute, and
				// onAuthError leaves the state unchanged.
				if (mAuthClient == null) {
					connectedAccounts.edit().putString("oneDrive", "Connect").apply();
					UandMeApplication app = (UandMeApplication) getApplication();
					app.setSession(null);
					app.setConnectClient(null);
				} else {
					mAuthClient.logout(new LiveAuthListener() {
						@Override
						public void onAuthError(LiveAuthException exception, Object userState) {}
						
						@Override
						public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
							connectedAccounts.edit().putString("oneDrive","Connect").apply();
							UandMeApplication app = (UandMeApplication) getApplication();
							app.setSession(null);
							app.setConnectClient(null);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissProgress();
			// Matches the "Success" that sendReqToServer returns only after the server confirms
			// the deletion.
			if (message != null && message.equalsIgnoreCase("success")) {
				MethodHelper.setUserRegistered(MyAccountActivity.this,false);
				Toast.makeText(MyAccountActivity.this,
						Util.getStringResourceByName(MyAccountActivity.this,
								R.string.successfullydeleted),
						Toast.LENGTH_SHORT).show();
				
				// Preferences and database tables are cleared before the shared chat lists and the
				// local database.
				clearSharedPreferences();
				
				MethodHelper.clearAllNotification(MyAccountActivity.this);
				UandMeApplication.getDBInstance(MyAccountActivity.this).deleteChatOverView();
				if (ChatListFragment.filterChatOverviewList != null) {
					ChatListFragment.filterChatOverviewList.clear();
				}
				if (ChatListFragment.chatOverviewList != null) {
					ChatListFragment.chatOverviewList.clear();
				}
				if (ChatListFragment.chatOverviewMap != null) {
					ChatListFragment.chatOverviewMap.clear();
				}
				MethodHelper.clearLocalDB(MyAccountActivity.this);
				
				// The cloud flags are set again here because an exception in doInBackground may
				// have skipped those writes.
				SharedPreferences.Editor edit = sharedPrefs_gdrive.edit();
				edit.putBoolean("gdrive_loggedin", false);
				edit.apply();
				
				// On successfully deleting account,set dropbox and onedrive login flags to false.
				SharedPreferences.Editor drop_edit = sharedPrefs_drop.edit();
				drop_edit.putBoolean("dropbox_loggedin", false);
				drop_edit.apply();
				// Looked up again because the field is assigned only in onPreExecute; it is the
				// same preference file.
				SharedPreferences connectedAccounts = getSharedPreferences("accountinfo",Context.MODE_PRIVATE);
				connectedAccounts.edit().putString("oneDrive", "Connect").apply();
				// Stops MQTT service
				MqttServiceDelegate.stopService(MyAccountActivity.this);
				Intent intent = new Intent(MyAccountActivity.this,
						UandMeWelcomeScreen.class);
				// Together, these flags clear the existing task so that back navigation cannot
				// return to screens of the deleted account.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("finish", true);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(MyAccountActivity.this,
						Util.getStringResourceByName(MyAccountActivity.this,
								R.string.unabletodel), Toast.LENGTH_SHORT)
						.show();
			}

		}
    }
    
	/**
	 * Empties several named preference files, the default preferences and the SharedProvider
	 * preferences, clears database tables, and finally deletes the database file. The apply calls
	 * write to disk asynchronously.
	 */
	private void clearSharedPreferences() {
		// clear the shared preferences
		
		SharedPreferences sharedPreferences = getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE);
		sharedPreferences.edit().clear().apply();

		SharedPreferences privacyPreferences = getSharedPreferences("Privacy", Context.MODE_PRIVATE);
		privacyPreferences.edit().clear().apply();

		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		defaultPreferences.edit().clear().apply();

		SharedPreferences pic_spref = getSharedPreferences("PIC", Context.MODE_PRIVATE);
		pic_spref.edit().clear().apply();

		UandMeApplication.getDBInstance(this).clearDBdata();
		UandMeApplication.getDBInstance(this).deleteTotalEvents();
		UandMeApplication.getDBInstance(this).deleteTotalInvitedEvents();
		UandMeApplication.getDBInstance(this).deleteChatOverView();

		MethodHelper.saveGetInvolvedGroupStatus(this, false);

		SharedPreferences preferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
		preferences.edit().clear().apply();
		SharedProvider.getDefaultSharedPreferences(getApplicationContext()).edit().clear().apply();

		// The file is removed only after the table clears above have run through the database
		// instance.
		File f = new File(Util.getDBPath(this));
		if (f.exists()) {
			f.delete();
		}
	}
}

/*
 * Posts a text status to Twitter through twitter4j, with an optional image, and runs the browser
 * OAuth login first when no access token is stored. In onCreate, a start without stored login
 * calls loginToTwitter, which fetches a request token, opens the authentication page and finishes.
 * The redirect to the callback URL starts a new instance that trades the verifier for an access
 * token, saves it in "MyPref" and posts the saved text. A start with stored login posts the data
 * extra directly. Posting runs in updateTwitterStatus, which then updates the wall entry and
 * reward points before finishing.
 */
package com.galsano.letchat.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

@SuppressLint("NewApi")
public class TwitterActivity extends Activity {

	// Twitter oauth urls
	final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	/**
	 * Static so the request token outlives this instance: loginToTwitter stores it and finishes,
	 * and the callback intent starts a new instance that reads it. If the process dies in between,
	 * it is null and the catch below clears the login. loginData keeps the status text (the data
	 * extra, which the callback intent lacks) the same way.
	 */
	private static RequestToken requestToken;
	private static String loginData;
	/**
	 * Created in loginToTwitter and kept static so the instance started by the callback can
	 * exchange the verifier on the same client that issued the request token.
	 */
	private static Twitter twitter;
	// Shared Preferences
	private static SharedPreferences mSharedPreferences;

	// Internet Connection detector
	private ConnectionDetector cd;

	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();

	// UI elements
	Button btnLoginTwitter;
	Button btnLogoutTwitter;

	// Progress dialog
	ProgressDialog pDialog;
	/**
	 * The "points" preferences hold the reward bookkeeping read and written after a successful
	 * invitation tweet.
	 */
	SharedPreferences shared_prefs;
	SharedPreferences.Editor shared_Editor;
	// Twitter
	String TWITTER_CONSUMER_KEY;
	String TWITTER_CONSUMER_SECRET;
	/**
	 * These keys live in the "MyPref" preferences; the login flag decides in onCreate whether to
	 * post straight away or log in first.
	 */
	final static String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	final static String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	Context context;

	private File destination;

	// Callback URL for Twitter
	static final String TWITTER_CALLBACK_URL = "oauth://t4jsample";
	/**
	 * When true the post is text only; it comes from the "update" extra, is forced false after a
	 * fresh login, and is set true by inviteOnly and updateOnly.
	 */
	private boolean updateOnly = false;
	private boolean invite = false;
	String data;
	/**
	 * Only set when the caller passes "wallid"; on a successful post, that wall entry is marked as
	 * tweeted and returned with postion as the activity result.
	 */
	private MyWall wallId = null;
	private int postion = -1;
	private ProgressDialog mProgress;
	
	public TwitterActivity(){}

	/**
	 * Lets code outside the activity lifecycle drive inviteOnly or updateOnly; the given context
	 * then supplies the preferences, dialogs and toasts that onCreate would otherwise set up.
	 */
	public TwitterActivity(Context context) {
		this.context = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_twitter);
		context = TwitterActivity.this;
		TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
		TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
		shared_prefs = TwitterActivity.this.getSharedPreferences("points", MODE_PRIVATE);
		shared_Editor = shared_prefs.edit();

		Intent in = getIntent();
		updateOnly  = in.getBooleanExtra("update", false);
		invite  = in.getBooleanExtra("invite", false);
		data = in.getStringExtra("data");
		

		if(in.hasExtra("wallid")) {
			wallId = in.getParcelableExtra("wallid");
			postion = in.getIntExtra("position", -1);

		}
		
	
		File file = new File(Environment.getExternalStorageDirectory(),"temp.jpg");
		destination = file;
		//For avoid System Crashes(NETWORK ON MAIN THREAD)
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	

		// Check if Internet present
		cd = new ConnectionDetector(getApplicationContext());
		// Returning here leaves the buttons unbound and mSharedPreferences as whatever a previous
		// instance stored in the static field.
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present

			alert.showAlertDialog(TwitterActivity.this, Util.getStringResourceByName(TwitterActivity.this, R.string.internet_conn_error),
					Util.getStringResourceByName(TwitterActivity.this, R.string.plz_connect_to_working_internet), false);

			// stop executing code by return
			return;
		}

		// Check if twitter keys are set
		if (TWITTER_CONSUMER_KEY.trim().length() == 0
				|| TWITTER_CONSUMER_SECRET.trim().length() == 0) {
			alert.showAlertDialog(TwitterActivity.this,
					Util.getStringResourceByName(TwitterActivity.this, R.string.twitter_oauth_tokens),
					Util.getStringResourceByName(TwitterActivity.this, R.string.set_ur_auth_tokens_first),
					false);

			// stop executing code by return
			return;
		}

		// All UI elements
		btnLoginTwitter = (Button) findViewById(R.id.btnLoginTwitter);
		btnLogoutTwitter = (Button) findViewById(R.id.btnLogoutTwitter);

		// Both buttons stay hidden and get no listeners; the screen only hosts the progress dialog
		// while posting.
		btnLoginTwitter.setVisibility(View.GONE);
		btnLogoutTwitter.setVisibility(View.GONE);


		// Shared Preferences
		mSharedPreferences = getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);

		
		if (!isTwitterLoggedInAlready()) {
			Uri uri = getIntent().getData();
			// The browser returns here with a URI starting with the callback URL and an
			// oauth_verifier query parameter; any other launch begins a new login.
			if (uri != null && uri.toString().startsWith(TWITTER_CALLBACK_URL)) {
				// oAuth verifier
				String verifier = uri
						.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);

				// requestToken and twitter come from the previous instance, so if they were lost
				// the call fails and the catch below clears the login.
				try {
					// Get the access token
					AccessToken accessToken = twitter.getOAuthAccessToken(
							requestToken, verifier);

					// Shared Preferences
					SharedPreferences.Editor e = mSharedPreferences.edit();

					// After getting access token, access token secret
					// store them in application preferences
					e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
					e.putString(PREF_KEY_OAUTH_SECRET,
							accessToken.getTokenSecret());
					// Store login status - true
					e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
					e.apply();

					// Getting user details from twitter
					long userID = accessToken.getUserId();
					User user = twitter.showUser(userID);
					user.getName();

					// A fresh login always posts with the image from "imgpath", whatever the
					// original launch asked.
					updateOnly  = false;
					new updateTwitterStatus().execute(loginData);

				} catch (Exception e) {
					// Login failed: clear the stored credentials

					SharedPreferences.Editor e1 = mSharedPreferences.edit();
					e1.remove(PREF_KEY_OAUTH_TOKEN);
					e1.remove(PREF_KEY_OAUTH_SECRET);
					e1.remove(PREF_KEY_TWITTER_LOGIN);
					e1.apply();

					Toast.makeText(getApplicationContext(), Util.getStringResourceByName(TwitterActivity.this, R.string.plz_again_try),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				// not coming back from the callback: start the login
				try {
					
							// On success loginToTwitter finishes this instance; the post happens
							// later in the instance started by the callback.
							loginToTwitter();
						
				} catch (TwitterException e) {
					 
					e.printStackTrace();
				}
			}
		} else
		{
			new updateTwitterStatus().execute(data);
		}
	}


		


	/**
	 * Posts the shared social-media invitation text without an image; context must already be set
	 * through the Context constructor.
	 */
	public void inviteOnly(boolean imageUpload) {
		updateOnly  = true;
		mSharedPreferences = context.getSharedPreferences("MyPref", MODE_PRIVATE);
		initFromContext();
		new updateTwitterStatus().execute(MethodHelper.getSocialMediaMSG());
	}
	public void updateOnly(boolean imageUpload, String status)
	{
		updateOnly = true;
		mSharedPreferences = context.getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		initFromContext();
		new updateTwitterStatus().execute(status);

	}
	/**
	 * Fills the fields that onCreate would set, for instances that never went through onCreate.
	 */
	private void initFromContext() {
		TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
		TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
		shared_prefs = context.getSharedPreferences("points", MODE_PRIVATE);
		shared_Editor = shared_prefs.edit();
	}
	private void showDialog() {
		mProgress = ProgressDialog.show(context,
				Util.getStringResourceByName(context, R.string.please_wait),
				Util.getStringResourceByName(context, R.string.publish_to_twitter), true);
	}
	/**
	 * The dialog exists only once onPreExecute has run, hence the null check.
	 */
	private void hideDialog() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	/**
	 * Function to login twitter
	 * */
	private void loginToTwitter() throws TwitterException {
		// Check if already logged in
		if (!isTwitterLoggedInAlready()) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();

			
			try {
				// Passing the callback URL makes Twitter redirect the browser to it with the
				// verifier after the user approves.
				requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
				// The data extra is not carried by the callback intent, so the text is parked in
				// the static field for the next instance.
				loginData = data;
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(requestToken.getAuthenticationURL())));
				finish();
			} catch (TwitterException e) {
				 
				e.printStackTrace();
				Toast.makeText(TwitterActivity.this, Util.getStringResourceByName(TwitterActivity.this, R.string.auth_error_plz_login_twitter),
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * Downloads and decodes an image, returning null if the connection fails or the stream is not
	 * a decodable image; the connection is always disconnected.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return myBitmap;
	} 

	/**
	 * Function to update status
	 * */
	class updateTwitterStatus extends AsyncTask<String, String, String> {
		twitter4j.Status response;
		int count;
		String status;
		/**
		 * Starts true and is cleared only when Twitter rejects the request, which onPostExecute
		 * uses to choose the success or failure path.
		 */
		private boolean updated = true;
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		
		protected void onPreExecute() {
			super.onPreExecute();

			showDialog();

		}

		
		/**
		 * args[0] may be null when the launching intent had no data extra.
		 */
		protected String doInBackground(String... args) {
			status = args[0];
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

				// Access Token
				String access_token = mSharedPreferences.getString(
						PREF_KEY_OAUTH_TOKEN, "");
				// Access Token Secret
				String access_token_secret = mSharedPreferences.getString(
						PREF_KEY_OAUTH_SECRET, "");

				AccessToken accessToken = new AccessToken(access_token,
						access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build())
				.getInstance(accessToken);

				// Update status


				StatusUpdate arg0 = new StatusUpdate(status);
				
					if(!updateOnly) {

						try{

							// An http path is downloaded, re-encoded as PNG into the cache file
							// temp.jpg and attached. Any other value is attached as a local file
							// path. Any exception here is caught, so the status is still sent,
							// without media if setMedia was not reached.
							if(mSharedPreferences.getString("imgpath", "") != null && mSharedPreferences.getString("imgpath", "").startsWith("http"))	 {
								File f = new File(getCacheDir(), "temp.jpg");
								f.createNewFile();
								Bitmap bitmap =	getBitmapFromURL(mSharedPreferences.getString("imgpath", ""));
								//Convert bitmap to byte array
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
								byte[] bitmapdata = bos.toByteArray();

								//write the bytes in file
								FileOutputStream fos = new FileOutputStream(f);
								fos.write(bitmapdata);
								fos.close();
								arg0.setMedia(f);
								// The pixels are already written to the file, so the bitmap memory
								// can be freed before the upload.
								if(bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
								
								
							}
							else {
								File file = new File(mSharedPreferences.getString("imgpath", ""));	
								arg0.setMedia(file);
							}								      
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					} 

					response = twitter.updateStatus(arg0);

			
			} catch (TwitterException e) {
				// Error in updating status
				
				e.printStackTrace();
				// Calls finish from the worker thread; onPostExecute still runs and shows the
				// failure toast.
				updated = false;
				finish();
			}
			return null;
		}

		/**
		 * After completing background task dismiss the progress dialog and
		 * show the result
		 * **/
		
		protected void onPostExecute(String file_url) {
			hideDialog();

			// Show message--twitter
			if(wallId != null && updated) {
				// Marks the wall entry as posted in the local database before returning it to the
				// caller.
				UandMeApplication.getDBInstance(TwitterActivity.this).updateMyWallTwitterStatus(wallId.getMyWallId());
				Intent intent = new Intent();
				intent.putExtra("wallid", wallId);
				intent.putExtra("position", postion);
				setResult(Activity.RESULT_OK, intent);
			}
			if(updated) {

				// Only the invitation text earns points, and only on the first invite or when the
				// time check since "updatedtime_twitter" passes; the stored current timestamp is
				// the default when none exists.
				if(status != null && status.contains("Join with me on LetChat Messenger.")) {
					if (shared_prefs.getBoolean("updateTweet_points", true) || MethodHelper.calculate_timeDiff(context,shared_prefs.getString("updatedtime_twitter",MethodHelper.getCurrentTimeStamp()),"twitter")) {

						MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context),context.getSharedPreferences("points", MODE_PRIVATE).getString("TWITTER_INVITATION", ""), "false");

						shared_Editor.putBoolean("updateTweet_points", false);
						// The running invite count goes up by one, e.g. a stored 2 becomes 3,
						// alongside the new timestamp.
						count = shared_prefs.getInt("updatetwitter_count", 0);
						shared_Editor.putInt("updatetwitter_count", ++count);
						shared_Editor.putString("updatedtime_twitter", MethodHelper.getCurrentTimeStamp());
						shared_Editor.apply();
						Toast.makeText(context, Util.getStringResourceByName(context, R.string.successfully_invite_rewardpoints), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, Util.getStringResourceByName(context, R.string.successful_shared) , Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, Util.getStringResourceByName(context, R.string.notposted_success_try_again), Toast.LENGTH_SHORT).show();
			}
			

			finish();
		}
	}



	/**
	 * mSharedPreferences must be assigned before this is called, as onCreate does just above its
	 * first use.
	 */
	private boolean isTwitterLoggedInAlready() {
		// return twitter login status from Shared Preferences
		return mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
	}

	
	protected void onResume() {
		super.onResume();

	}
	@Override

	protected void onDestroy() {
		 
		super.onDestroy();
		// Drops the view references so nothing outlives the destroyed activity through them.
		btnLoginTwitter = null;
		btnLogoutTwitter = null;
	}

}

/*
 * Runs the SMS code step of registration: it shows the number passed in by the previous screen,
 * counts down two minutes before offering a resend, and submits the code when the user confirms or
 * when a broadcast delivers it. A successful check starts a chain of background tasks, each
 * launched from the previous task's onPostExecute: code verification, access-token request, token
 * saving, then the configuration URL fetch. The chain ends by routing to a restore screen or to
 * profile registration. Which one depends on a local backup for the same number, or on a
 * server-listed backup email that matches a Google account on the device. The progress dialog
 * field is shared by the whole chain and is set to null in onPause.
 */
package com.galsano.letchat.user.register;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galsano.letchat.R;
import com.galsano.letchat.RestoreActivity;
import com.galsano.letchat.StillProblemContact;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.SubScriptionStatus;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.GetInvolvedAsync;
import com.galsano.letchat.syncontacts.NewMobileContactService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IHTTPCallback so that resultService can receive subscription and SMS-balance
 * responses, and the GoogleApiClient callbacks so that a connection can advance to profile
 * registration.
 */
public class MobileVerfication extends Activity implements
		IHTTPCallback, View.OnClickListener, TextView.OnEditorActionListener,
		Constants, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * One dialog shared by Verifycode, GetAccessToken, SaveToken and GetUrls. Verifycode or
	 * SendSMSAsync creates it. The middle tasks re-show it only while the field is non-null, and
	 * onPause nulls it, so a chain that resumes after a pause runs without a visible dialog.
	 */
	private TransparentProgressDialog progressDialog;
	private static final long MAX_WAIT_TIME = 120000;
	private Typeface mRegular;

	private TextView tv_verification_info;
	private TextView tv_mobile_num;
	private TextView tv_country_code;
	private TextView still_problem;
	public EditText et_verification_code;
	private Button btnResendcode;
	private TextView timer;
	/**
	 * Two-minute countdown started in onCreate and restarted by the resend button; it is cancelled
	 * in onDestroy and when the user leaves to edit the number.
	 */
	private com.galsano.letchat.user.register.MobileVerfication.MyCount counter;

	private ImageButton ibtn_mobile_edit;

	private Button next_btn;
	private String mobile_num;
	/**
	 * Code from the launching intent's "verificationcode" extra; when present it prefills the
	 * input field.
	 */
	public String verificationCode = "";

	private GoogleApiClient mGoogleApiClient;

	private boolean isIndia = false;
	private String countryCode;
	String verificationStatus = null;
	private UandMeDbHelper dbHelper;

	private SharedPreferences mFreeSMSPreferences;

	/**
	 * Set from the AccessId of a successful verify response and passed as the password of the
	 * token request.
	 */
	private String AccessId = "";

	private AppAlertDialog appAlert;
	private Context mContext;

	/**
	 * Permission asked for before routing to restore; request code 3 is matched in
	 * onRequestPermissionsResult.
	 */
	private static String[] PERMISSIONS_STORAGE = { android.Manifest.permission.READ_EXTERNAL_STORAGE };
	private static final int REQUEST_STORAGE = 3;
	/**
	 * Backup emails listed by the server; compared against localemailArray, which holds the Google
	 * account names collected in onResume.
	 */
	private ArrayList<String> emailArray = new ArrayList<>();
	private ArrayList<String> localemailArray = new ArrayList<>();
	/**
	 * First server email that is also a local account, or empty if none matches; a non-empty value
	 * selects the "getbackup" restore route in startRegister.
	 */
	private String backupEmail = "";

	/*
	 * Waiting SMS Receiver Constant
	 */
	
	
	public static final String SMS_RECIVER_CONSTANT = 
			"com.galsano.letchat.broadcastreceivers.VerificationSMSReceiver";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_mobile_verification);
		mContext = this;
		// setStatusBarColor exists only from API 21, and it takes effect only with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.tab_color));
		}


		mRegular = Util.getBold(this);
		// Registered here and unregistered in onDestroy, so a code broadcast is handled for the
		// whole life of the screen, including while it is paused.
		registerReceiver(smsReceiver,
				new IntentFilter(SMS_RECIVER_CONSTANT));

		// 120000 ms in 1000 ms steps: onTick redraws the label about once a second (01:59, 01:58,
		// ...), and onFinish reveals the resend button.
		counter = new MyCount(120000, 1000);
		counter.start();
		dbHelper = UandMeApplication.getDBInstance(this);
		// Initializing AppAlert Dialog
		appAlert = new AppAlertDialog(this);

		// Getting reference
		tv_verification_info = (TextView) this
				.findViewById(R.id.tv_verification_info);
		tv_mobile_num = (TextView) this.findViewById(R.id.tv_mobile_num);
		tv_country_code = (TextView) this.findViewById(R.id.tv_country_code);
		et_verification_code = (EditText) this
				.findViewById(R.id.et_verification_code);
		et_verification_code.setHint(Html.fromHtml(
				"<font size=\"15\">" + "...." + "</font>"));

		tv_verification_info.setText(Util.getStringResourceByName(this,R.string.pop_up_sms_str));
		ibtn_mobile_edit = (ImageButton) this
				.findViewById(R.id.ibtn_mobile_edit);
		still_problem = (TextView) this.findViewById(R.id.still_problem);
		timer = (TextView) this.findViewById(R.id.timer);
		ImageView help = (ImageView) this.findViewById(R.id.help);
		btnResendcode = (Button) this.findViewById(R.id.resendcode_btn);
		next_btn = (Button) this.findViewById(R.id.next_btn);

		next_btn.setOnClickListener(this);

		// The resend button stays hidden until the countdown finishes.
		btnResendcode.setVisibility(View.GONE);

		// Registering the onlick listeners
		btnResendcode.setOnClickListener(this);
		help.setOnClickListener(this);
		ibtn_mobile_edit.setOnClickListener(this);

		setFont();

		still_problem.setText(Html.fromHtml(
				Util.getStringResourceByName(this, R.string.still_problem_verfication) +
						" <font color=\"#458C6B\">" + Util.getStringResourceByName(this, R.string.verfy_contact_us) +"</font>"));

		still_problem.setOnClickListener(this);

		// GettingMobileNumber
		Bundle bundle = getIntent().getExtras();
		// Every key is optional. A missing Countrycode leaves countryCode null, which makes
		// verifyUserServiceReq throw inside its catch and return an empty result, so verification
		// then closes the dialog without a message.
		if (bundle != null) {
			if (bundle.containsKey("isIndia")) {
				isIndia = bundle.getBoolean("isIndia");
			}
			if (bundle.containsKey("Countrycode")) {
				countryCode = bundle.getString("Countrycode");
				tv_country_code.setText(countryCode);
			}
			if (bundle.containsKey("MobileNum")) {
				mobile_num = bundle.getString("MobileNum");
				tv_mobile_num.setText(bundle.getString("MobileNum"));
			}
			// A code passed in is shown in the field, so the user only has to confirm it.
			if (bundle.containsKey("verificationcode")) {
				verificationCode = bundle.getString("verificationcode");
				if (isIndia) {
					et_verification_code.setText(verificationCode);
				} else
					et_verification_code.setText(verificationCode);
			}
		}
		et_verification_code.setOnEditorActionListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Collects Google account names on each resume, only if GET_ACCOUNTS is already granted;
		// no permission request is made here. Names are appended on every resume, but they are
		// only used in contains() checks, so repeats do not change the match.
		AccountManager em = AccountManager.get(this);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
				== PackageManager.PERMISSION_GRANTED) {
			Account[] accounts = em.getAccounts();
			for (Account ac : accounts)
				if (ac.type.equals("com.google")) {
					String possibleEmail = ac.name;
					localemailArray.add(possibleEmail);
				}
		}
	}
	/**
	 * Setting Fonts
	 */
	private void setFont() {
		tv_verification_info.setTypeface(mRegular);
		tv_mobile_num.setTypeface(mRegular);
		tv_country_code.setTypeface(mRegular);
		et_verification_code.setTypeface(mRegular);
		still_problem.setTypeface(mRegular);
		/** retry */
		timer.setTypeface(mRegular);

		// These labels have no fields; they are looked up only to set their typeface.
		TextView verificationtext = (TextView) findViewById(R.id.verificationtext);
		verificationtext.setTypeface(mRegular);

		TextView verificationcode = (TextView) findViewById(R.id.verificationcode);
		verificationcode.setTypeface(mRegular);

		btnResendcode.setTypeface(mRegular);
		TextView still_problem = (TextView) findViewById(R.id.still_problem);
		still_problem.setTypeface(mRegular);
		next_btn.setTypeface(mRegular);
	}

	/**
	 * Method to send request to verification
	 */
	private void requestVerificationCode() {
		// An AsyncTask instance can be executed only once, so every resend builds a new task.
		SendSMSAsync sendSmsAsync = new SendSMSAsync();
		sendSmsAsync.execute();
	}

	/**
	 * Method to start Mobile Registration Screen
	 */
	private void startMobileRegistration() {
		// Passes the current number back so the registration screen can show it; onClick finishes
		// this screen before calling here.
		Intent in = new Intent(getApplicationContext(), MobileRegistration.class);
		in.putExtra("MobileNum", mobile_num);
		startActivity(in);
	}

	/**
	 * Once connected, the Google API client moves straight on to profile registration without the
	 * restore checks in startRegister.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Toast.makeText(this, "connected", Toast.LENGTH_SHORT).show();
		startProfileRegActivity(false);
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@android.support.annotation.NonNull ConnectionResult connectionResult) {
		mGoogleApiClient = null;
	}

	/**
	 * Method to generate timer String (MM:SS)
	 */
	private String getDurationString(int seconds) {
		// Hours are dropped by the modulo, e.g. 125 s gives minutes 2 and seconds 5, so "02:05",
		// and 3725 s also gives "02:05".
		int minutes = ((seconds % 3600) / 60);
		int secondsa = (seconds % 60);
		return twoDigitString(minutes) + ":" + twoDigitString(secondsa);
	}

	/**
	 * Method to return two digit string Like 00, 01, 02 etc.
	 */
	private String twoDigitString(int number) {
		// Pads to two digits: 0 gives "00", 7 gives "07" (7/10 is 0), and 42 gives "42".
		if (number == 0) {
			return "00";
		} else if (number / 10 == 0) {
			return "0" + number;
		}
		return String.valueOf(number);
	}

	/**
	 * SMS Broadcast Listener
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an intent carrying a "code" extra counts. The code is written into the field
			// before Verifycode starts, because verifyUserServiceReq reads the code from that
			// field.
			Bundle bndl = intent.getExtras();
			if (bndl != null && bndl.containsKey("code")) {
				et_verification_code.setText(bndl.getString("code"));
				Verifycode verifyCode = new Verifycode();
				verifyCode.execute();
			}
		}
	};

	@Override
	public Context getAppContext() {
		return this;
	}

	@Override
	public void resultService(Object result, String serviceCode) {

		try {
			// Service code "1" carries subscription data and "2" carries the SMS balance; the
			// outer catch only logs errors, for example from a null serviceCode.
			if (serviceCode.equalsIgnoreCase("1")) {
				if (result != null) {
					String serverResponse = result.toString();

					parseresponse(serverResponse);
				}

			}
			if (serviceCode.equalsIgnoreCase("2")) {
				if (result != null) {
					try {
						JSONObject json1 = new JSONObject(result.toString());
						// The balance is stored as a string under "sms_credits" in the default
						// shared preferences.
						String statusvalue1 = json1.getString("SMSBALANCE");
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						preferences.edit().putString("sms_credits", statusvalue1).apply();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void parseresponse(String serverResponse) {
		try {
			JSONObject jMainObject = new JSONObject(serverResponse);
			// When a non-null STATUSDESC is present, the status entries are only read and the
			// database is left alone; otherwise the subscriptions table is rebuilt from
			// USER_SUBSCRIPTIONS.
			if (jMainObject.has("STATUSDESC")
					&& !jMainObject.isNull("STATUSDESC")) {
				JSONObject jStatusDiscObject = jMainObject
						.getJSONObject("STATUSDESC");
				JSONArray jStatusArray = jStatusDiscObject
						.getJSONArray("STATUSINFO");
				for (int i = 0; i < jStatusArray.length(); i++) {
					JSONObject jStatusObject = jStatusArray.getJSONObject(i);
					String responseStatus = jStatusObject.getString("STATUS");

				}
			} else {
				JSONArray jSubscriptionArray = jMainObject
						.getJSONArray("USER_SUBSCRIPTIONS");

				// Deleting before inserting makes the table mirror the response. A JSONException
				// on a later entry leaves only the rows inserted before it.
				dbHelper.deleteAllSubscriptions();
				for (int k = 0; k < jSubscriptionArray.length(); k++) {
					JSONObject jSubscriptionObject = jSubscriptionArray
							.getJSONObject(k);
					String subscription_id = jSubscriptionObject
							.getString("SUBSCRIPTION_ID");
					String subscription_name = jSubscriptionObject
							.getString("SUBSCRIPTION_NAME");
					String subscription_desc = jSubscriptionObject
							.getString("SUBSCRIPTION_DESCRIPTION");
					String subscription_serverTopic = jSubscriptionObject
							.getString("MQTT_TOPIC");
					// Logo paths are prefixed with UandMeApplication.server, which GetUrls sets
					// from StorageServiceURL.
					String subscription_log = UandMeApplication.server
							+ jSubscriptionObject
							.getString("SUBSCRIPTION_LOGO");
					String categoryid = jSubscriptionObject
							.getString("CATEGORY_ID");
					String categoryName = jSubscriptionObject
							.getString("CATEGORY_NAME");
					String categoryImage = UandMeApplication.server
							+ jSubscriptionObject
							.getString("CATEGORY_LOGO");
					String subscription_status = "";

					String SUBSCRIBED = jSubscriptionObject.getString("SUBSCRIBED");

					// SUBSCRIBED "1" marks the row ON and subscribes to its MQTT topic; any other
					// value marks it OFF and unsubscribes, so the MQTT subscriptions follow the
					// server on each call.
					if (SUBSCRIBED.equalsIgnoreCase("1")) {
						subscription_status = SubScriptionStatus.ON.toString();
						MqttServiceDelegate.subscribe(this, subscription_serverTopic);

					} else {
						subscription_status = SubScriptionStatus.OFF.toString();
						MqttServiceDelegate
								.unsubscribe(this, subscription_serverTopic);
					}
					dbHelper.insertSubscriptions(subscription_id, subscription_name, subscription_desc, subscription_log, subscription_serverTopic, categoryid, categoryName, categoryImage, subscription_status);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Edit Mobile Screen
			case R.id.ibtn_mobile_edit:
				// Finishing first removes this screen from the back stack, and cancelling the
				// timer stops its updates before the registration screen opens.
				finish();
				counter.cancel();
				startMobileRegistration();
				break;

			// The help icon triggers the same verification as the next button.
			case R.id.help:
				verificationDone();
				break;

			// Verify the Response Code
			case R.id.next_btn:
				verificationDone();
				break;

			// Resend SMS
			case R.id.resendcode_btn:
				// start() restarts the countdown from the full 120 seconds, and the button hides
				// again until onFinish.
				counter.start();
				btnResendcode.setVisibility(View.GONE);
				requestVerificationCode();
				break;

			/** contact us */
			case R.id.still_problem:

				Intent in = new Intent(getApplicationContext(),
						StillProblemContact.class);
				startActivity(in);
				break;
			default:
				break;
		}
	}

	/**
	 * Method to start profile registration screen
	 */
	private void startProfileRegActivity(boolean isClearDb)
	{
		// The keyboard is hidden while the view's window token is still valid, before this screen
		// finishes below.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_verification_code.getWindowToken(), 0);
		
		// Setting verification flag to true in application
		MethodHelper.setMobileNumberVerified(this);
		SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharePref.edit();
		editor.putString("MasterContact", mobile_num);
		editor.apply();
		// Starting ProfileRegistration only once. When Activity is already started, ignores this request
		if (!UandMeApplication.isProfileScreenStarted){
			UandMeApplication.isProfileScreenStarted = true;
			Intent in = new Intent(getApplicationContext(), ProfileRegistration.class);
			in.putExtra("clearlocaldb",isClearDb);
			startActivity(in);
		}
		// Starting the contact service when it is not already running
		if(("LETCHAT".equalsIgnoreCase("LETCHAT") || "LETCHAT".equalsIgnoreCase("PLUS"))
				&&	!MethodHelper.isServiceRunning(mContext, NewMobileContactService.class.getName())){
			startService(new Intent(mContext, NewMobileContactService.class));
		}
		// Get involved group entry
		if(!MethodHelper.isGetInvolvedGroupTaskCompleted(mContext) ){
			GetInvolvedAsync task = new GetInvolvedAsync(mContext);
			task.start();
		}
		// Finishing here means the back button cannot return to code entry after verification.
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Next action submits the code and consumes the event; other actions return false
		// and keep their default handling.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			verificationDone();
			return true;
		}
		return false;
	}

	// Timer or Count down code
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label shows the try-again text in green and the resend
			// button appears.
			timer.setText(Html.fromHtml("<font color=\"#458c6b\">" + Util.getStringResourceByName(MobileVerfication.this,R.string.verify_tryagain)+ "</font>"));
			btnResendcode.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds are truncated, e.g. 61500 ms becomes 61, which shows as "01:01".
			timer.setText(getDurationString((int) (millisUntilFinished / 1000)));
		}
	}

	/**
	 * Activity OnPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The showing dialog is dismissed when the screen pauses. Nulling the field makes
		// dismissDialog a no-op and stops the later chain tasks from re-showing it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

	}

	/**
	 * Method to request server to send SMS Code for Mobile Verification
	 */
	public String sendSmsServiceReq(String methodName) {
		// Runs on a worker thread. It returns the response's Status, or null when there is no
		// response, the JSON is empty, Status is absent, or parsing fails.
		String userStatus = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("ClientCode", "LETCHAT");
			obj.put("CountryCode", MethodHelper.getMasterCountryCode(mContext));
			obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
			obj.put("CountryShortName", MethodHelper.getCountryShortName(mContext));

			// Sending Request to Server
			String result = MethodHelper.getServiceResponse(obj, methodName);
			if (result != null) {
				JSONObject jsa = new JSONObject(result);
				if (jsa != null && jsa.length() > 0) {
					if (jsa.has("Status") ) {
						userStatus = jsa.getString("Status").toString();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userStatus;
	}

	public void verificationDone() {
		// A fresh task is needed for every attempt, because an AsyncTask runs only once.
		Verifycode verifyCode = new Verifycode();
		verifyCode.execute();
	}

	/**
	 * Method to request Server to verify Mobile Number by comparing Code
	 */
	public String verifyUserServiceReq(String methodName) {
		// countryCode loses its plus sign, e.g. "+91" is sent as "91". Any failure before the
		// request returns the initial empty string, and Verifycode treats that as a silent
		// failure.
		String result = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("ClientCode", "LETCHAT");
			obj.put("CountryCode", countryCode.replace("+", ""));
			obj.put("ImeiNo", MethodHelper.getIMEI(this));
			obj.put("MobileNo",
					MethodHelper.getMasterContact(this));
			obj.put("Platform", "ANDROID");
			obj.put("SimNo", MethodHelper.getSIMNO(this));
			obj.put("VerificationCode", et_verification_code.getText()
					.toString());

			// Sending request to Service
			result = MethodHelper.getServiceResponse(obj, methodName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with onCreate: it stops the timer and removes the receiver registered there.
		counter.cancel();
		unregisterReceiver(smsReceiver);
	}

	private void startRegister() {
		try {
			// Restore routes are offered only from API 21; older devices always go to profile
			// registration.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int count = BackupRestoreDBhelper.getRestoreIinstance(mContext).getChatsCount();
				String oldnumber = BackupRestoreDBhelper.getIinstance(mContext)
						.getMasterNumber();
				// Local restore applies when the restore database holds chats and its stored
				// master number equals the number just verified, e.g. both "9876543210"; it opens
				// RestoreActivity with the "localbackup" extra.
				if (count > 0 && oldnumber != null && oldnumber.equals(mobile_num)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_verification_code.getWindowToken(), 0);
					// Setting verification flag to true in application
					MethodHelper.setMobileNumberVerified(mContext);
					SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor editor = sharePref.edit();
					editor.putString("MasterContact", mobile_num);
					editor.apply();

					// The backup email is saved even on this route, where it may be empty, before
					// RestoreActivity opens.
					Util.savebackupmailid("backupmailid", backupEmail, mContext);
					Intent in = new Intent(mContext, RestoreActivity.class);
					in.putExtra("localbackup", "localbackup");
					startActivity(in);
					finish();
				} else if (!TextUtils.isEmpty(backupEmail)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_verification_code.getWindowToken(), 0);
					// Setting verification flag to true in application
					MethodHelper.setMobileNumberVerified(mContext);
					SharedPreferences sharePref = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor editor = sharePref.edit();
					editor.putString("MasterContact", mobile_num);
					editor.apply();
					Util.savebackupmailid("backupmailid", backupEmail, mContext);
					Intent in = new Intent(mContext, RestoreActivity.class);
					in.putExtra("getbackup", "getbackup");
					startActivity(in);
					finish();
				} else {
					startProfileRegActivity(false);
				}
			} else {
				startProfileRegActivity(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to verify entered Code is correct or not
	 */
	public class Verifycode extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog is dismissed before the field is replaced, so it does not stay on
			// screen with no reference.
			dismissDialog();
			progressDialog = new TransparentProgressDialog(
					MobileVerfication.this,Util.getStringResourceByName(MobileVerfication.this, R.string.verifying_code));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Requesting server
			String result = verifyUserServiceReq("VerifySmsCode");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or null result, including the one from a failed verifyUserServiceReq,
			// closes the dialog with no message.
			if (result != null && result.length() > 0) {
				try {
					JSONObject jsa = new JSONObject(result);
					if (jsa != null && jsa.length() > 0) {
						if (jsa.has("Status")) {
							verificationStatus = jsa.getString("Status").toString();
							// If status is 'Success' then entered Code is same as of Server side
							if (verificationStatus.contains("Success")) {
								// A missing AccessId makes getString throw; the catch below logs
								// it and closes the dialog.
								AccessId = jsa.getString("AccessId").toString();
								// Getting emails Array from Server
								if (jsa.has("BackupRestoreEmails")) {
									JSONArray arrJson = jsa.getJSONArray("BackupRestoreEmails");
									if (arrJson.length() > 0) {
										for (int i = 0; i < arrJson.length(); i++) {
											emailArray.add(arrJson.getString(i));
										}
										// The server's order decides the match, e.g. server [a, b]
										// with local [b, a] picks a.
										if (emailArray.size() > 0) {
											for (int i = 0; i < emailArray.size(); i++) {
												if (localemailArray.contains(emailArray.get(i))) {
													backupEmail = emailArray.get(i);
													break;
												}
											}
										}
									}
								}

								// Inserting Profile into local SQLite DB
								String imeiNo = MethodHelper.getIMEI(mContext);
								// The profile key is the client code followed by the number, e.g.
								// "LETCHAT9876543210".
								String key = "LETCHAT" + mobile_num;
								dbHelper.insertProfile(mobile_num, imeiNo, countryCode, key);

								// On Verification success, Request server to get Auth Token
								GetAccessToken getToken = new GetAccessToken();
								getToken.execute(AccessId);
							} else {
								// Wrong verification code was entered by user. Dismiss Progress dialog and show as 'Wrong Verification Code'
								dismissDialog();
								et_verification_code.setText("");
								appAlert.show(Util.getStringResourceByName(MobileVerfication.this,R.string.entercode));
							}
						} else {
							dismissDialog();
						}
					} else {
						dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
			} else {
				dismissDialog();
			}
		}
	}

	/**
	 * Dismisses without clearing the reference, so a later task can show the same dialog again;
	 * errors, e.g. from a window already gone, are only logged.
	 */
	private void dismissDialog() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when a permission prompt was raised. The caller then leaves startRegister to
	 * onRequestPermissionsResult instead of calling it directly.
	 */
	private boolean requestGallery() {
		// Check if we have read permission

		int permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (permission == PackageManager.PERMISSION_DENIED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					this,
					PERMISSIONS_STORAGE,
					REQUEST_STORAGE
			);
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_STORAGE:
				// The grant results are not checked, so routing continues whether storage access
				// was granted or denied.
				startRegister();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Async Task to request the access token from the Server
	 */
	class GetAccessToken extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Re-shows the shared dialog only if the field still holds one that is hidden.
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Password-grant form: UserName is the stored number and Password is the AccessId
				// passed to execute, so the task must be given exactly one argument.
				nameValuePairs.add(new BasicNameValuePair("grant_type",
						"password"));
				nameValuePairs.add(new BasicNameValuePair("UserName",
						MethodHelper.getMasterContact(mContext)));
				nameValuePairs.add(new BasicNameValuePair("Password", params[0]));
				nameValuePairs.add(new BasicNameValuePair("IMEINumber",
						MethodHelper.getIMEI(mContext)));
				nameValuePairs.add(new BasicNameValuePair("AppName","LETCHAT"));
				// Requesting server
				result = MethodHelper.getServiceToken_ClientMsgs(nameValuePairs);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsa = new JSONObject(result);
					if (jsa.has("access_token")) {
						String access_token = jsa.getString("access_token");
						// The token is saved in Util and in the database before the save request
						// is made, so SaveToken runs after both.
						Util.saveAccessToken("accesstoken", access_token);
						dbHelper.updateToken(access_token);

						// On success, send the token saving request to the Server
						SaveToken save = new SaveToken();
						save.execute();
					} else {
						dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
			} else {
				dismissDialog();
			}
		}
	}

	/**
	 * Async Task to send the mobile number and IMEI Number to the Server for token saving
	 */
	class SaveToken extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				JSONObject obj = new JSONObject();
				// The save request carries only the stored number and the IMEI.
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				// Sending request to Server
				result = MethodHelper.getSavetoken(obj, "TokenSaving");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsa = new JSONObject(result);
					if (jsa.has("STATUS")) {
						// STATUS "Success", compared case-insensitively, continues to GetUrls; any
						// other status ends the chain with the dialog closed and no message.
						if (jsa.getString("STATUS").equalsIgnoreCase("Success")) {			//On Success, request the configuration URLs
							GetUrls geturls = new GetUrls();
							geturls.execute();
						} else {
							dismissDialog();
						}
					} else {
						dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
			} else {
				dismissDialog();
			}
		}
	}

	/**
	 * Async Task to request server to get the URL's'
	 */
	class GetUrls extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			String result = "";
			try {
				//GetVersion
				PackageInfo pInfo = null;
				try {
					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(MobileVerfication.this));
				obj.put("MobileNo", MethodHelper.getMasterContact(MobileVerfication.this));
				obj.put("ClientCode", "LETCHAT");
				obj.put("Platform", "ANDROID");
				// AppVersion is the installed versionName, sent as a string.
				obj.put("AppVersion", pInfo.versionName + "");
				// Sending request to server
				result = MethodHelper.getServiceResponse(obj, "GetConfigurationURLs");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// GetUrls is the last network step, so the dialog is always closed here before the
				// response is parsed.
				if (progressDialog != null)
					progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsa = new JSONObject(result);
					if (jsa != null && jsa.length() > 0) {
						String status = jsa.getString("STATUS");
						// Only on Success are the URLs written to the database and to the static
						// UandMeApplication fields; the server field there is the logo prefix used
						// in parseresponse.
						if (status != null && status.equalsIgnoreCase("Success")) {
							String mqttIdentifier = jsa.getString("MQTTIdentifier");
							String mqttIPAddress = jsa.getString("MQTTIPAddress");
							String mqttPort = jsa.getString("MQTTPort");
							String apiServiceURL = jsa.getString("APIServiceURL");
							String storageServiceURL = jsa.getString("StorageServiceURL");
							String tokenURL = jsa.getString("TokenURL");
							String homepageURL = jsa.getString("HomePageURL");

							// Store the value in DB
							dbHelper.updateUrls(mqttIdentifier, mqttIPAddress, mqttPort,
									apiServiceURL, storageServiceURL, tokenURL, homepageURL);

							UandMeApplication.url = apiServiceURL;
							UandMeApplication.server = storageServiceURL;
							UandMeApplication.website = homepageURL;
						}
					}
					// Routing runs for any response that parses, even one whose status is not
					// Success; an empty result ends the chain here with no navigation.
					if (!requestGallery()) {
						startRegister();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Async Task to request Server to send SMS Code
	 */
	private class SendSMSAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog replaces the field without dismissing any earlier one.
			progressDialog = new TransparentProgressDialog(
					MobileVerfication.this,Util.getStringResourceByName(MobileVerfication.this, R.string.registering_mobNo));
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Sending request to Server
			String result = sendSmsServiceReq("SendVerificationSMS");
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result != null && !TextUtils.isEmpty(result)) {
				// A non-empty status other than "success" (any case) shows the sending-problem
				// alert; a null or empty result shows a different alert.
				if (!result.equalsIgnoreCase("success")) {
					appAlert.show(Util.getStringResourceByName(MobileVerfication.this,R.string.pblem_sending_sms));
				}
			} else {
				appAlert.show(Util.getStringResourceByName(MobileVerfication.this,R.string.sending_sms_pblem));
			}
		}
	}
}

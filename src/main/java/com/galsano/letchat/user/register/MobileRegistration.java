/*
 * Runs the phone-number registration screen and hands off to either SMS verification or profile
 * setup. onCreate loads the country list from an asset into parallel lists and picks a starting
 * country with getPositionOfCountry, which fills the shared countryCode, countryFullName and
 * countryShortName fields. The done image, next button and keyboard action each run requestsms,
 * then doRegistration, which validates the number and starts MobileRegAsync, directly or through
 * RegisterConfirmPopup. MobileRegAsync posts the number through registrationServiceReq and reads
 * the reply, then starts MobileVerfication, opens showConfirmationDialog (which leads to
 * SendSMSAsync or startProfileRegActivity), or goes to profile setup. Successful paths write the
 * number, country and device values to preferences.
 */
package com.galsano.letchat.user.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.RegConfirmationDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.SharedProvider;
import com.galsano.letchat.utils.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileRegistration extends AppCompatActivity implements Constants,SharedKeys{
	/**
	 * Request code for the country picker; onActivityResult only acts on results that carry it.
	 */
	protected static final int REQUEST_CODE = 0;
	/**
	 * mr_ac_country shows the country full name, and doRegistration also uses its text to tell
	 * whether a country is selected.
	 */
	private TextView tv_country_code,tv_read_terms,mr_ac_country;
	private EditText et_MobileNum;
	ImageButton ibtn_country_select;
	ImageView iv_done;
	ImageView terms_conditionsImageView;
	private Button next_btn;
	/**
	 * Trimmed number set by doRegistration on the main thread, then read by both background tasks
	 * and written to preferences.
	 */
	private String mobileNumber;
	/**
	 * Keyed by "+" plus the dialling code, so when several countries share a code the last one
	 * read from the asset keeps its short name.
	 */
	private HashMap<String,String> countryMap;
	private SharedPreferences sharedpref;
	SharedPreferences spef;
	/**
	 * countryCode keeps its leading "+", e.g. "+91", because it is cut from the display string;
	 * service calls and preferences strip the "+" themselves.
	 */
	String countryCode="",countryFullName="",countryShortName="";
	/**
	 * Passed on as the verification code extra and stored in preferences with whatever value it
	 * holds.
	 */
	private String secureRandamno = "";
	private Context mContext;
	/**
	 * Flipped by the terms image; doRegistration will not submit any valid number until it is
	 * true.
	 */
	private boolean terms_conditionValue =false;
	/**
	 * Shared by both tasks, which show and dismiss it; onDestroy dismisses it too, in case a task
	 * is still running.
	 */
	private TransparentProgressDialog progressDialog;
	/**
	 * Parallel lists: index i of both lists describes the same country, and getPositionOfCountry
	 * and onActivityResult depend on that alignment.
	 */
	private ArrayList<String> mv_al_countries,alCountrySNames;
	private Typeface mRegular;
	private AppAlertDialog appAlert;
	private RegConfirmationDialog alertDialog;
	/**
	 * Request codes matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_SMS = 5;
	private static final int REQUEST_CONTACT = 6;
	private  static String[] PERMISSIONS_SMS = {Manifest.permission.READ_SMS};
	private boolean profileScreenLoaded = false;
	private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CONTACTS};

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registraion_mobile);
		mContext=this;
		// setStatusBarColor exists only from API 21, so the colour is set only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.tab_color));
		}
		mRegular= Util.getBold(this);
		MethodHelper.loadDefaultStatusMessages(this);
		// Sets "updatesync" to true in the "updte" store every time this screen is created.
		spef = getSharedPreferences("updte",MODE_PRIVATE);
		spef.edit().putBoolean("updatesync", true).apply();
		mr_ac_country = (TextView) findViewById(R.id.tv_mobile_num);
		tv_country_code =(TextView)findViewById(R.id.tv_country_code);
		tv_read_terms =(TextView)findViewById(R.id.tv_read_terms);
		et_MobileNum =(EditText)findViewById(R.id.et_mobile_num);
		et_MobileNum.setTypeface(et_MobileNum.getTypeface(), Typeface.BOLD);
		iv_done =(ImageView)findViewById(R.id.help);
		terms_conditionsImageView =(ImageView)findViewById(R.id.terms_conditions);
		next_btn =(Button)findViewById(R.id.next_btn);
		ibtn_country_select =(ImageButton)findViewById(R.id.ibtn_country_select);
		appAlert=new AppAlertDialog(this);
		countryMap =new HashMap<String,String>() ;
		sharedpref=PreferenceManager.getDefaultSharedPreferences(this);
		// init data
		mv_al_countries =new ArrayList<String>();
		alCountrySNames=new ArrayList<String>();
		// Terms text with the terms and conditions part underlined in black
		tv_read_terms.setText(Html.fromHtml(Util.getStringResourceByName(this, R.string.readandagree)+"<font color=\"#000000\"> &nbsp;<u>"+Util.getStringResourceByName(this, R.string.termsandconditions)+"</font></u>"));
		// Must run after the views above are found, because it sets the typeface on them.
		setFont();
		// Reading the countries from countries.json
		try {
			InputStream is = getResources().getAssets().open("countries.json");
			String result = Util.convertStreamToString(is);
			// Expects an object "COUNTRYDETAILS" that holds an array "COUNTRYINFO" of entries with
			// COUNTRY_SHORTNAME, COUNTRY_FULLNAME and COUNTRY_CODE.
			JSONObject jsa = new JSONObject(result);
			JSONObject job=jsa.getJSONObject("COUNTRYDETAILS");
			JSONArray jArr = (JSONArray)job.get("COUNTRYINFO");
			int length = jArr.length();
			for(int i=0;i<length;i++) {
				JSONObject jobj =jArr.getJSONObject(i);
				alCountrySNames.add(jobj.get("COUNTRY_SHORTNAME").toString());
				// A full name "India" with code "91" becomes "India(+91)". getPositionOfCountry
				// parses this format, and onActivityResult rebuilds it.
				mv_al_countries.add(jobj.get("COUNTRY_FULLNAME").toString()+"(+"+jobj.get("COUNTRY_CODE").toString()+")");
				countryMap.put("+"+jobj.get("COUNTRY_CODE").toString(), jobj.get("COUNTRY_SHORTNAME").toString());
			}
		} catch (Exception e) {
			// A failed read leaves the lists empty or part-filled. Country lookup then finds no
			// match, the country fields stay empty, and doRegistration asks for a number.
			e.printStackTrace();
		}
		// Country from the SIM country ISO, else from the network country ISO, else the default AF
		String country_short_code_sim = MethodHelper.getSimCountryIso(this);
		String country_short_code_nw = MethodHelper.getNetworkCountryIso(this);
		// Matching in getPositionOfCountry is case-sensitive against the asset's short names. An
		// ISO code with no match leaves the country fields empty.
		if(country_short_code_sim!=null&&!country_short_code_sim.equals("")){
			getPositionOfCountry(country_short_code_sim);
		}else if(country_short_code_nw!=null&&!country_short_code_nw.equals("")){
			getPositionOfCountry(country_short_code_nw);
		}else{
			getPositionOfCountry("AF");
		}
		// The index returned by getPositionOfCountry is ignored; the labels read the fields that
		// it set.
		tv_country_code.setText(countryCode);
		mr_ac_country.setText(countryFullName);
		ibtn_country_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker receives the display strings, and its choice comes back through
				// onActivityResult under REQUEST_CODE.
				Intent in=new Intent(getApplicationContext(),CountryDetails.class);
				in.putStringArrayListExtra("arraylist",mv_al_countries);
				startActivityForResult(in, REQUEST_CODE);
			}
		});
		iv_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// requestsms returns true when it had to ask for SMS access; registration then
				// resumes from onRequestPermissionsResult once access is granted, otherwise it
				// runs now.
				if (!requestsms()) {
					doRegistration();
				}
			}
		});
		tv_read_terms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.chatapp.example/terms_and_conditions.html";
				Uri uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
			}
		});
		terms_conditionsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap flips the flag and swaps the image to match, so the image always shows
				// the current state.
				terms_conditionValue = !terms_conditionValue;
				terms_conditionsImageView.setImageResource(terms_conditionValue ? R.drawable.tik_mark_selectgreen : R.drawable.tik_mark);
			}
		});
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!requestsms()) {
					doRegistration();
				}
			}
		});
		et_MobileNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Next action is handled; returning true consumes it so the default focus
				// move does not also happen.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (!requestsms()) {
						doRegistration();
					}
					handled = true;
				}
				return handled;
			}
		});
		Bundle extras=getIntent().getExtras();
		// A "MobileNum" extra pre-fills the number. An "isFinish" extra set to true opens the
		// verify prompt, and cancelling that prompt closes this screen.
		if(extras != null){
			if( extras.containsKey("MobileNum")){
				et_MobileNum.setText(extras.getString("MobileNum"));
			}
			if( extras.containsKey("isFinish")){
				if (extras.getBoolean("isFinish")) {
					showVerifyDialog();
				}

			}
		}
		et_MobileNum.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Asks for phone-state and contacts access when either is missing; the answer arrives in
		// onRequestPermissionsResult under REQUEST_CONTACT.
		if (!requestContacts())
		{

		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Sets font for given text views or edit text views.
	 */
	private void setFont() {
		mr_ac_country.setTypeface(mRegular);
		tv_country_code.setTypeface(mRegular);
		tv_read_terms.setTypeface(mRegular);
		et_MobileNum.setTypeface(mRegular);
		// Bold is applied again, because setting mRegular on the line above replaced the bold
		// style set in onCreate.
		et_MobileNum.setTypeface(et_MobileNum.getTypeface(), Typeface.BOLD);
		next_btn.setTypeface(mRegular);
		// These labels are looked up only here because the font is the only thing this screen sets
		// on them.
		TextView pleseconfromtv = (TextView) findViewById(R.id.tv_pleseconform);
		pleseconfromtv.setTypeface(mRegular);
		TextView selectcounytry = (TextView) findViewById(R.id.tv_selectcountrycode);
		selectcounytry.setTypeface(mRegular);
		TextView registerphone = (TextView) findViewById(R.id.tv_registrenumber);
		registerphone.setTypeface(mRegular);
		TextView tv_still_problem = (TextView) findViewById(R.id.tv_still_problem);
		tv_still_problem.setTypeface(mRegular);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns no OK result, so the current country stays.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				if (data.hasExtra("countryCode")) {
					countryCode = data.getExtras().getString("countryCode");
					tv_country_code.setText(countryCode);
				}
				if (data.hasExtra("countryFullName")) {
					countryFullName = data.getExtras().getString("countryFullName");
					mr_ac_country.setText(countryFullName);
				}
				// Looks up the picked entry itself, so a code shared by several countries still
				// gives the one picked.
				countryShortName = alCountrySNames.get(mv_al_countries.indexOf(countryFullName + "(" + countryCode + ")"));
				// Focus returns to the number field so the user can type next.
				et_MobileNum.requestFocus();
			}
		}
	}

	private void doRegistration() {
		// An empty number or an empty country label stops here with the enter-number prompt.
		if(et_MobileNum.getText().toString().equals("")||mr_ac_country.getText().toString().equals("")){
			appAlert.show(Util.getStringResourceByName(this, R.string.plz_enter_mobNo));
		}else {
			try {
			mobileNumber =et_MobileNum.getText().toString().trim();
			boolean isValid = true;
			// The trimmed value is written back so the field shows exactly what gets submitted.
			et_MobileNum.setText(mobileNumber);
			String country = mr_ac_country.getText().toString();
			if (country!= null && !TextUtils.isEmpty(country)) {
				// India is recognised by the displayed full name, case-insensitively, and needs
				// exactly 10 characters after trimming. A valid number waits for the terms box to be
				// ticked. Then India goes through the confirmation popup, which also checks the
				// network, and every other country calls the service directly, because isValid is
				// always true here.
				if (country.equalsIgnoreCase("INDIA") && mobileNumber.length() != 10) {
					appAlert.show(Util.getStringResourceByName(this, R.string.enter_validmobileno_code));
				} else if (!terms_conditionValue) {
					appAlert.show(Util.getStringResourceByName(this, R.string.plz_accept_terms));
				} else if (country.equalsIgnoreCase("INDIA")) {
					RegisterConfirmPopup();
				} else if (isValid) {
					new MobileRegAsync().execute();
				} else {
					appAlert.show(Util.getStringResourceByName(this, R.string.enter_validmobileno_code));
				}
			} else {
				appAlert.show(Util.getStringResourceByName(this, R.string.selectvalidcountry));
			}
			}catch (Exception e){
				// Any exception during validation or dialog setup shows the select-country prompt
				// instead of crashing.
				appAlert.show(Util.getStringResourceByName(this, R.string.selectvalidcountry));
			}
		}
	}
	
	/**
	 * The SMS button dismisses the dialog and starts MobileRegAsync only when the network is up;
	 * the close button only dismisses.
	 */
	private void RegisterConfirmPopup() {
		alertDialog =new RegConfirmationDialog(this);
		alertDialog.setTitle(Util.getStringResourceByName(this, R.string.registration));
		alertDialog.setMessage(getResources().getString(R.string.pop_up_sms_str));
		alertDialog.setPositiveButton(Util.getStringResourceByName(this, R.string.sms));
		alertDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();			
				if (Util.isNetworkAvailable(MobileRegistration.this)) {
					MobileRegAsync mobileAsync=new MobileRegAsync();
					mobileAsync.execute();
				} else {
					appAlert.show(Util.getStringResourceByName(MobileRegistration.this, R.string.nointernet));
				}	
			}
		});
		alertDialog.getCloseBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();	
	}
	
	/* Reading the country full name and country code from the country list */
	
	@SuppressLint("DefaultLocale")
	public int getPositionOfCountry(String shc) {	
	    int pos =-1;
	    int size =mv_al_countries.size();
	    // Scans the parallel lists for the first entry whose short name equals shc exactly, then
	    // fills the three country fields from that entry.
	    for (int i =0; i <size; i++){
	        if (!alCountrySNames.get(i).equals(shc))
	            continue;
	        pos= i;
	        String hm =mv_al_countries.get(i);
	        // With "India(+91)", '(' is at 5 and ')' at 9, giving countryCode "+91" and
	        // countryFullName "India". lastIndexOf keeps any earlier brackets in the name.
	        int prefix = hm.lastIndexOf('(');
	        int suffix = hm.lastIndexOf(')');
	        	countryCode = hm.substring(prefix+1,suffix);
	        	countryFullName =hm.substring(0,prefix);
	        	countryShortName =alCountrySNames.get(i);
	        break;
	    }
	    // A miss returns 0, the same as a match at index 0, and leaves the country fields
	    // unchanged; callers must rely on the fields, not the index.
	    if (pos ==-1)
	        pos =0;
	    return pos;
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super so it does not outlive this activity's window.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
		// Nulling the views is the signal both tasks' onPostExecute check to drop a reply that
		// arrives after the screen is gone.
		tv_country_code = null;
		tv_read_terms = null;
		mr_ac_country = null;
		et_MobileNum = null;
		ibtn_country_select = null;
		iv_done = null;
		terms_conditionsImageView = null;
		next_btn = null;
		
	}

	// Hides the keyboard when the user touches outside the focused EditText
	@Override
	public boolean dispatchTouchEvent( MotionEvent event ) {
		// Focus is read before dispatch so the check below runs only when an EditText was focused
		// as the touch arrived.
		View v = getCurrentFocus();
		// The event is dispatched first, so focus may move; the result is still returned
		// unchanged.
		boolean ret = super.dispatchTouchEvent( event );
		if ( v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts raw screen coordinates into the view's parent space. With the view at
			// screen x 100, left 20 and a raw touch at 50, x = 50 + 20 - 100 = -30, which is left
			// of 20, so the touch is outside.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];
			// The keyboard is hidden only when the finger lifts outside the focused field's
			// bounds.
			if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/*
	 * Verify User service call and parsing
	 *
	 * */

	public class MobileRegAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// The progress dialog cannot be cancelled, so the user waits for the reply before
			// doing anything else.
			super.onPreExecute();
			progressDialog=new TransparentProgressDialog(
					MobileRegistration.this,Util.getStringResourceByName(MobileRegistration.this, R.string.registering_mobNo));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and reads mobileNumber, countryCode and countryShortName as
			// doRegistration left them.
			String result	=registrationServiceReq("VerifyUser");
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			 super.onPostExecute(result);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// A screen destroyed meanwhile (e.g. rotated; onDestroy clears the views) has no window
			// to show the answer in.
			if (et_MobileNum == null) return;
			// A null or empty reply, which registrationServiceReq also returns after an exception,
			// shows the registration-problem alert.
			if(result!=null&&!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsa = new JSONObject(result);
					String isSmscountry = "", Status = "";
					if (jsa != null && jsa.length() > 0) {
						if (jsa.has("IsSmsCountry")) {
							isSmscountry = jsa.getString("IsSmsCountry");
						}
						if (jsa.has("Status")) {
							Status = jsa.getString("Status");
						}
						// A missing Status stays "" and counts as not failed. IsSmsCountry "true"
						// leads to SMS verification, anything else to profile setup.
						// OTHER_DEVICE_EXISTING_NUMBER first asks for confirmation and passes on
						// which path to take.
						if (!Status.equalsIgnoreCase("Fail")) {
							if (isSmscountry.equalsIgnoreCase("true")) {
								if (Status.equalsIgnoreCase("OTHER_DEVICE_EXISTING_NUMBER")) {
									showConfirmationDialog(true);
								} else {
									Intent n = new Intent(MobileRegistration.this, MobileVerfication.class);
									n.putExtra("MobileNum", mobileNumber);
									n.putExtra("Countrycode", countryCode);
									n.putExtra("verificationcode", secureRandamno);
									n.putExtra("isIndia", true);
									n.putExtra("isInOther", true);
									startActivity(n);
									finish();
								}

							} else {
								if (Status.equalsIgnoreCase("OTHER_DEVICE_EXISTING_NUMBER")) {
									showConfirmationDialog(false);
								} else {
									startProfileRegActivity(false, mobileNumber);
								}

							}

							// finish() does not stop this method, so these writes run on every
							// non-Fail path, including when only the confirmation dialog was
							// opened.
							SharedPreferences.Editor editor = sharedpref.edit();
							editor.putBoolean("imei_insert_flag", true);
							editor.putString("MasterContact", mobileNumber);
							editor.putString("verificationCode", secureRandamno);
							editor.putString("countryShortName", countryShortName);
							editor.putString("IMEI", MethodHelper.getIMEI(MobileRegistration.this));
							editor.putString("SIMNO", MethodHelper.getSIMNO(MobileRegistration.this));
							// The stored code has no "+": "+91" is saved as "91".
							editor.putString("countryCode", countryCode.replace("+", ""));
							editor.apply();

							// The number, device id and bare code are also stored through
							// SharedProvider, in addition to the default preferences above.
							SharedProvider.getDefaultSharedPreferences(getApplicationContext()).edit().putString("MasterContact", mobileNumber).apply();
							SharedProvider.getDefaultSharedPreferences(getApplicationContext()).edit().putString("IMEI", MethodHelper.getIMEI(MobileRegistration.this)).apply();
							SharedProvider.getDefaultSharedPreferences(getApplicationContext()).edit().putString("countryCode", countryCode.replace("+", "")).apply();
						} else {
							Toast.makeText(MobileRegistration.this, "Some error occured...", Toast.LENGTH_SHORT).show();
						}
					}
				}catch (JSONException e){
					// A reply that is not valid JSON is only logged; the user gets no alert.
					e.printStackTrace();
				}
			
			}
			
			else{
				appAlert.show(Util.getStringResourceByName(MobileRegistration.this, R.string.registerproblem));
			}
		}
	
	}
	
	/*
	 *  Registration service call, returns the raw response
	 *   
	 */
	
	private String registrationServiceReq(String methodName) {
		// Returns "" after any exception, which MobileRegAsync treats the same as an empty reply.
		String result = "";
		try {
			JSONObject obj=new JSONObject();
			obj.put("ClientCode","LETCHAT");
			obj.put("CountryCode",countryCode.replace("+", ""));
			obj.put("CountryShortName",countryShortName);
			obj.put("ImeiNo",MethodHelper.getIMEI(mContext));
			obj.put("MobileNo",mobileNumber);
			obj.put("Platform","ANDROID");
			obj.put("SimNo",MethodHelper.getSIMNO(mContext));
			// methodName picks the service operation; MobileRegAsync passes "VerifyUser".
			result =MethodHelper.getServiceResponse_verfiysms(obj,methodName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * Dialog to confirm from user for already registered contact on another device.
	 */
	private void showConfirmationDialog(final boolean isVerifyUser) {
		// Yes checks the network. An SMS country then sends the code through SendSMSAsync; any
		// other country opens profile setup with the local data clear flag set. No does nothing.
		new UandMeDialog(this, null, Util.getStringResourceByName(this, R.string.already_registered),
				Util.getStringResourceByName(this, R.string.yes), Util.getStringResourceByName(this, R.string.no), new DialogCallback() {
					@Override
					public void onSuccess() {
						if (Util.isNetworkAvailable(MobileRegistration.this)) {
							if (isVerifyUser) {
								new SendSMSAsync().execute();
							} else {
								startProfileRegActivity(true,mobileNumber);
							}
						} else {
							appAlert.show(Util.getStringResourceByName(MobileRegistration.this, R.string.nointernet));
						}
					}

					@Override
					public void onFailure() {
					}
				}).show();
	}

	/**
	 * Verify user service call, returns the STATUS value of the response
	 */

	public String verifyUserServiceReq(String methodName) {
		// Posts form pairs and returns the reply's STATUS value, or null if the reply is empty,
		// lacks STATUS or fails to parse.
		String cType = null;
		ArrayList<NameValuePair> nameValuePairs =new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("ImeiNo", MethodHelper.getIMEI(this)));
		nameValuePairs.add(new BasicNameValuePair("SimNo", MethodHelper.getSIMNO(this)));
		nameValuePairs.add(new BasicNameValuePair("CountryCode", countryCode.replace("+",""))); 
		nameValuePairs.add(new BasicNameValuePair("MobileNo", mobileNumber));
		nameValuePairs.add(new BasicNameValuePair("Platform","ANDROID"));
		try {
			String result = MethodHelper.getServiceResponse(nameValuePairs, methodName);
			if(result != null && result.length() > 0){
				JSONObject jsa = new JSONObject(result);			
				if(jsa != null && jsa.length() > 0) {
					if (jsa.has("STATUS")) {
						cType = jsa.getString("STATUS").toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cType;
	}

	/**
	 * Webservice call to sending verification code via sms.
	 */

	public String sendSmsServiceReq(String methodName) {
		// Country code and number come from MethodHelper rather than this screen's fields; the
		// result is the reply's Status, or null when the reply is null or has no Status.
		String contactStatus = null;
		try {
			JSONObject obj=new JSONObject();
			obj.put("ClientCode","LETCHAT");
			obj.put("CountryCode",MethodHelper.getMasterCountryCode(mContext));
			obj.put("MobileNo",MethodHelper.getMasterContact(mContext));
			obj.put("CountryShortName",countryShortName);


			String result = MethodHelper.getServiceResponse(obj, methodName);
			if (result != null) {
				JSONObject jsa = new JSONObject(result);
				if (jsa != null && jsa.length() > 0) {
					if(jsa.has("Status")){
						contactStatus = jsa.getString("Status").toString();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactStatus;
	}

	/**
	 * Verify user dialog, closes the screen on cancel
	 */
	private void showVerifyDialog() {
		// OK only closes the prompt; cancel finishes the screen.
		new UandMeDialog(this, null, Util.getStringResourceByName(this, R.string.verify_ur_number),
				Util.getStringResourceByName(this, R.string.ok), Util.getStringResourceByName(this,R.string.friends_invite_popup_cancel), new DialogCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure() {
				finish();
			}
		}).show();
	}

	// Marks the number as verified and starts the profile registration screen

	private void startProfileRegActivity(boolean isClearDb, String mobileNum) {
		// The number is marked verified and saved as MasterContact before the screen switch.
		MethodHelper.setMobileNumberVerified(this);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("MasterContact", mobileNum);
		editor.apply();
		// The static flag stops a second profile screen from being started; it is set before
		// starting and is not reset here.
		if (!UandMeApplication.isProfileScreenStarted) {
			UandMeApplication.isProfileScreenStarted = true;
			Intent in = new Intent(getApplicationContext(), ProfileRegistration.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			in.putExtra("clearlocaldb", isClearDb);
			startActivity(in);
		}
		// This screen finishes even when the flag blocked a new start.
		finish();
	}

	/**
	 * Asks the server to send the verification SMS after the user confirms a number registered on
	 * another device, then opens the verification screen.
	 */
	private class SendSMSAsync extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared progressDialog reference, so onDestroy dismisses whichever
			// task's dialog was created last.
			progressDialog = new TransparentProgressDialog(MobileRegistration.this, Util.getStringResourceByName(MobileRegistration.this, R.string.registering_mobNo));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		/*
		 * Sending service call for verification code
		 */
		@Override
		protected String doInBackground(String... params) {
				String result  = sendSmsServiceReq("SendVerificationSMS");
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			if (et_MobileNum == null) return;
			if(result!=null &&!TextUtils.isEmpty(result)) {

				// Only a case-insensitive "Success" proceeds; it stores the same values as
				// MobileRegAsync and opens MobileVerfication with the same extras.
				if(result.equalsIgnoreCase("Success")) {
					SharedPreferences.Editor edior= sharedpref.edit();
					edior.putBoolean("imei_insert_flag", true);
					edior.putString("MasterContact", mobileNumber);
					edior.putString("verificationCode", secureRandamno);
					edior.putString("countryShortName", countryShortName);
					edior.putString("IMEI", MethodHelper.getIMEI(MobileRegistration.this));
					edior.putString("SIMNO", MethodHelper.getSIMNO(MobileRegistration.this));
					edior.putString("countryCode", countryCode.replace("+",""));
					edior.apply();
					Intent n=new Intent(MobileRegistration.this,MobileVerfication.class);
					n.putExtra("MobileNum", mobileNumber);
					n.putExtra("Countrycode", countryCode);
					n.putExtra("verificationcode",secureRandamno);
					n.putExtra("isIndia",true);
					n.putExtra("isInOther",true);
					startActivity(n);
					finish();
				} else {
					appAlert.show(Util.getStringResourceByName(MobileRegistration.this,R.string.registerproblem));
				}
			} else {
				appAlert.show(Util.getStringResourceByName(MobileRegistration.this,R.string.registerproblem));
			}
		}
	}




 	/*
	 * Continues the registration once the SMS permission is granted
	 */

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// A contacts result needs no follow-up. A granted SMS result reruns doRegistration, the
		// call requestsms held back. A denied result leaves the screen as it is, and the next
		// submit asks again.
		if (requestCode == REQUEST_CONTACT) {
			if (Util.verifyPermissions(grantResults)) {
			}
		}

		else if (requestCode == REQUEST_SMS) {
			if (Util.verifyPermissions(grantResults)) {
				doRegistration();
			}
		}else{
		// Codes this screen did not issue go to the default handling.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	// Requests the phone state and contacts permissions, true if a request was made
	private boolean requestContacts() {
		// Returns true when access was requested because either permission was missing, and false
		// when both are already granted.
		boolean isGranted =true;
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,PERMISSIONS_CONTACT, REQUEST_CONTACT);
		}else{
			isGranted  =false;
		}
		return isGranted;
	}

	//READ SMS PERMISSION
	private boolean requestsms() {
		// Returns true when READ_SMS was requested, and false when it is already granted so the
		// caller can go on at once.
		boolean isGranted =true;
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, PERMISSIONS_SMS, REQUEST_SMS);
		}else{
			isGranted  =false;
		}
		return isGranted;
	}

}

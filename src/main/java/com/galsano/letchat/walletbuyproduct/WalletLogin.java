/*
 * Collects a username and password and posts them, with "_user_agent" set to "android", to the
 * "app-check-auth" service on a background task. On a "success" status it saves the returned user
 * ID, auth key, name, value, balance, country list and calculation value through Util. It then
 * opens the screen chosen by the "type" extra, passing those values along. A "failure" status
 * shows the server message and clears both fields. The remaining links open a forgot-password
 * screen or policy pages in a browser.
 */
package com.galsano.letchat.walletbuyproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.model.BuyPdctCountries;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletLogin extends AppCompatActivity implements View.OnClickListener{
	private Context mContext;
	private Typeface mRegular;
	private EditText et_username,et_pswd;
	private TextView tv_usrlogin,tv_forgot,tv_bysigning,tv_terms_conditions,
			tv_copyrights,tv_privacy_policy, tv_security_policy,tv_refund_policy;
	private AppAlertDialog appAlert;
	private TransparentProgressDialog dialog;
	/**
	 * Request body, rebuilt on each doInBackground run.
	 */
	private JSONObject obj;
	/**
	 * Read from the inputs on the UI thread when login is tapped, then read again by the
	 * background task.
	 */
	String userName,userPwd;
	BuyPdctCountries buyproduct_countries;
	/**
	 * Filled from the response's "countries_list" and passed to the next screen as a parcelable
	 * list.
	 */
	private ArrayList<BuyPdctCountries> countriesList = new ArrayList<>();
	Bundle extras;
	/**
	 * Stays empty when the caller passes no "type" extra.
	 */
	private String type ="";
	/**
	 * Set from "malaysia_currency_calc_val" and saved as a string; for example, 4.2 is saved as
	 * "4.2".
	 */
	double minimumValue = 0.0;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_login);
		mContext = WalletLogin.this;
		mRegular = Util.getBold(mContext);
		appAlert = new AppAlertDialog(WalletLogin.this);
		dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext,R.string.loading));
		dialog.setCancelable(false);
		// Extras are null when the activity is started without any, so the null check is needed
		// before reading "type".
		extras = getIntent().getExtras();
		if (extras != null) {
			if(extras.containsKey("type")) {
				type = extras.getString("type");
			}
		}
		init();
		
	}
	
	private void init(){
		et_username = (EditText) findViewById(R.id.et_username);
		et_username.setTypeface(mRegular);
		et_pswd = (EditText) findViewById(R.id.et_pswd);
		et_pswd.setTypeface(mRegular);
		tv_usrlogin = (TextView) findViewById(R.id.tv_usrlogin);
		tv_usrlogin.setTypeface(mRegular);
		tv_usrlogin.setOnClickListener(this);
		tv_forgot = (TextView) findViewById(R.id.tv_forgot);
		tv_forgot.setTypeface(mRegular);
		tv_forgot.setOnClickListener(this);
		tv_bysigning = (TextView) findViewById(R.id.tv_bysigning);
		tv_bysigning.setTypeface(mRegular);
		tv_terms_conditions = (TextView) findViewById(R.id.tv_terms_conditions);
		tv_terms_conditions.setTypeface(mRegular);
		tv_terms_conditions.setOnClickListener(this);
		tv_copyrights = (TextView) findViewById(R.id.tv_copyrights);
		tv_copyrights.setTypeface(mRegular);
		tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
		tv_privacy_policy.setTypeface(mRegular);
		tv_privacy_policy.setOnClickListener(this);
		tv_security_policy = (TextView) findViewById(R.id.tv_security_policy);
		tv_security_policy.setTypeface(mRegular);
		tv_security_policy.setOnClickListener(this);
		tv_refund_policy = (TextView) findViewById(R.id.tv_refund_policy);
		tv_refund_policy.setTypeface(mRegular);
		tv_refund_policy.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_usrlogin:
				userName = et_username.getText().toString();
				userPwd = et_pswd.getText().toString();
				// The username is checked first, so an empty form shows only the username toast.
				if (TextUtils.isEmpty(userName)) {
					Toast.makeText(mContext,"Please Enter UserName",Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(userPwd)) {
					Toast.makeText(mContext,"Please Enter Password",Toast.LENGTH_SHORT).show();
				}else {
					// The login task starts only when the network is available; otherwise an alert
					// is shown and nothing is sent.
					if (Util.isNetworkAvailable(mContext)) {
						new Login().execute();
					}else{
						appAlert.show(Util.getStringResourceByName(mContext,R.string.nointernet));
					}
				}
				break;
			case R.id.tv_forgot:
				Intent forgot = new Intent(mContext, ForgotPassword.class);
				startActivity(forgot);
				break;
			case R.id.tv_terms_conditions:
				Uri termsUri = Uri.parse("http://messenger.example/termsofuse.html");
				Intent termsIntent = new Intent(Intent.ACTION_VIEW, termsUri);
				startActivity(termsIntent);
				break;
			case R.id.tv_privacy_policy:
				Uri uri = Uri.parse("http://messenger.example/privacy.html");
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(launchBrowser);
				break;
			case R.id.tv_security_policy:
				Uri sec = Uri.parse("http://messenger.example/security.html");
				Intent security = new Intent(Intent.ACTION_VIEW, sec);
				startActivity(security);
				break;
			case R.id.tv_refund_policy:
				Uri ref = Uri.parse("http://messenger.example/refund-policy.html");
				Intent refund = new Intent(Intent.ACTION_VIEW, ref);
				startActivity(refund);
				break;
		}
	}

	/**
	 * Takes no arguments and reads the userName and userPwd fields. onPreExecute shows the
	 * non-cancelable progress dialog, doInBackground posts the request, and onPostExecute parses
	 * the reply on the UI thread.
	 */
	class Login extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null) {
				dialog.show();
			}
		}


		@Override
		protected String doInBackground(String... params) {
			// Stays empty if building the JSON fails, and onPostExecute ignores an empty result.
			String response = "";
			obj = new JSONObject();
			try {
				obj.put("username", userName);
				obj.put("password", userPwd);
				obj.put("_user_agent", "android");
				response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj, "app-check-auth");
			} catch (JSONException e) {
				e.printStackTrace();
			}


			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Dismissed before parsing, so the dialog closes whatever the result.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jObject = new JSONObject(result);
					String status = "";
					String msg = "";
					String user_id = "",auth_key="",user_pw_value="",balance="",username="";
					String currency_code = "",country_name="",dialing_code="",image_path="";

					// A reply without "status", or with a status other than "success" or
					// "failure", changes nothing on screen.
					if (jObject.has("status")) {
						status = jObject.getString("status");
						if (jObject.has("message")) {
							msg = jObject.getString("message");
						}
						if (status.equalsIgnoreCase("success")) {
							// "user_id", "auth_key", "user_name" and "user_pw_value" are read with
							// getString, which throws if any is missing. The catch below then
							// skips navigation, but earlier fields are already saved. For example,
							// if "auth_key" is missing, the user ID is still stored, and SendCoin
							// will then treat the user as logged in.
							if (jObject.has("data")) {
								JSONObject data = jObject.getJSONObject("data");
								user_id = data.getString("user_id");
								Util.saveBuyProductUserID(user_id, mContext);
								auth_key = data.getString("auth_key");
								Util.saveBuyProductAuth_key(auth_key, mContext);
								username = data.getString("user_name");
								Util.saveBuyProductUserName(username, mContext);
								user_pw_value = data.getString("user_pw_value");
								Util.saveBuyProductUserPwValue(user_pw_value, mContext);
								if (data.has("today_user_pw_values")) {
									JSONObject jobj = data.getJSONObject("today_user_pw_values");
									balance = jobj.getString("balance");
									Util.saveBuyProductBalance(balance, mContext);
								}
								// The whole array is saved as one string. After the loop,
								// currency_code and dialing_code hold the last country's values,
								// and those are the ones passed on.
								if (data.has("countries_list")) {
									JSONArray jArray = data.getJSONArray("countries_list");
									Util.saveByproductCountriesList(jArray.toString(),mContext);
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject jobj = jArray.getJSONObject(i);
										country_name = jobj.getString("country_name");
										dialing_code =  jobj.getString("dialing_code");
										currency_code = jobj.getString("currency_code");
										image_path = jobj.getString("image_path");

										buyproduct_countries = new BuyPdctCountries();
										buyproduct_countries.setCountry_name(country_name);
										buyproduct_countries.setDialing_code(dialing_code);
										buyproduct_countries.setCurrency_code(currency_code);
										buyproduct_countries.setImage_path(image_path);

										countriesList.add(buyproduct_countries);
									}
								}
								if(data.has("malaysia_currency_calc_val")){
									minimumValue = data.getDouble("malaysia_currency_calc_val");
									Util.saveBuyProductCalValue("" + minimumValue ,mContext);
								}

							}
							// contains() is a substring test and the first match wins. With an
							// empty type no branch matches, and the bare Intent has no target, so
							// startActivity throws. That exception is caught below and the login
							// screen stays open.
							Intent i = new Intent();
							if (type.contains("buyproduct")){
								i = new Intent(mContext,BuyProduct.class);
							}else if(type.contains("paybills")){
								i = new Intent(mContext,PayBills.class);
							}else if(type.contains("digital_vocher")){
								i = new Intent(mContext,DigitalVoucher.class);
							}
							else if(type.contains("insurance")){
								i = new Intent(mContext,InsuranceActivity.class);
							}
							else if(type.contains("bankpayment")){
								i = new Intent(mContext,BankPayment.class);
							}
							// balance is passed as an empty string when "today_user_pw_values" was
							// absent.
							i.putExtra("user_pw_value",user_pw_value);
							i.putExtra("balance",balance);
							i.putExtra("currency_code",currency_code);
							i.putExtra("dialing_code",dialing_code);
							i.putParcelableArrayListExtra("countriesList",countriesList);  
							startActivity(i);
							// Finishing here removes the login screen, so Back from the opened
							// screen does not return to it.
							finish();
						} else if (status.equalsIgnoreCase("failure")) {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							et_username.setText("");
							et_pswd.setText("");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

	}


}

/*
 * Fetches a country's telecom operators from the "app-get-telcos" service on a background thread
 * and hands the parsed list to a TelecomInterface callback. onPreExecute shows a non-cancelable
 * progress dialog. doInBackground builds the request JSON from the first four params and keeps the
 * fifth. onPostExecute dismisses the dialog and parses the response by its status. On "success" it
 * builds TeleOperators that all share the response's dialing and currency codes. On "auth_fail" or
 * "session_expire" with the expected message, it clears the stored wallet values and sends the
 * user to WalletLogin.
 */
package com.galsano.letchat.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.model.TeleOperators;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.galsano.letchat.walletbuyproduct.WalletLogin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelecomOperators extends AsyncTask<String, Void, String> {
	private Context mContext;
	private TelecomInterface mTelecomInterface;
	private TransparentProgressDialog dialog;
	private AppAlertDialog appAlert;
	/**
	 * Filled only by the success path, which clears it first. The failure branch and the
	 * empty-response branch deliver it unchanged, which for a new task is an empty list.
	 */
	private List<TeleOperators> optsList = new ArrayList<>();
	private String type = "";

	public TelecomOperators(Context context, TelecomInterface telcomInterface) {
		mContext = context;
		mTelecomInterface = telcomInterface;
		dialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext,R.string.loading));
		dialog.setCancelable(false);
		appAlert= new AppAlertDialog(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Expects at least five params in this order: user id, auth key, country name, telcos type,
	 * and a type value kept for the WalletLogin intent. params[4] is read before the try, so a
	 * shorter array throws instead of yielding an empty response.
	 */
	@Override
	protected String doInBackground(String... params) {
		String response = "";
		JSONObject obj = new JSONObject();
		type = params[4];
		try {
			obj.put("user_id", params[0]);
			obj.put("auth_key", params[1]);
			obj.put("country_name", params[2]);
			obj.put("telcos_type", params[3]);
			response = MethodHelper.getServiceResponse_ClientMsgs_buyproduct(obj,
					"app-get-telcos");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The response stays empty when the request throws. onPostExecute then dismisses the
		// dialog and delivers an empty list to the callback.
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			// Dismiss errors are only logged, so the response is still parsed and the callback
			// still runs.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result != null && !TextUtils.isEmpty(result)) {

			try {
				JSONObject jObject = new JSONObject(result);
				if (jObject.has("status")) {
					String status = jObject.getString("status");
					// Both codes start empty, so the failure branch, and operators parsed without
					// country_info, get empty strings rather than null.
					String country_code= "";
					String currency_code = "";
					if (status.equalsIgnoreCase("success")) {
						optsList.clear();
						
						if(jObject.has("country_info")) {
							JSONObject jsonObject = jObject.getJSONObject("country_info");
							country_code = jsonObject.getString("dialing_code");
							currency_code = jsonObject.getString("currency_code");
						}
						
						if(jObject.has("telcos_list")) {
							JSONArray jArray = jObject.getJSONArray("telcos_list");
							// Each entry must have id, text and image_path. A missing key throws,
							// the outer catch logs it, and refreshTelecom is not called. With two
							// entries, two TeleOperators are built, both with the same dialing and
							// currency codes.
							for(int i=0; i<jArray.length(); i++) {
								JSONObject jobjct = jArray.getJSONObject(i);
								String id = jobjct.getString("id");
								String text = jobjct.getString("text");
								String image_path = jobjct.getString("image_path");
								
								TeleOperators opt = new TeleOperators();
								opt.setId(id);
								opt.setText(text);
								opt.setImage_path(image_path);
								opt.setCountry_code(country_code);
								opt.setCurrency_code(currency_code);
								
								optsList.add(opt);
							}
							// The callback runs only when telcos_list is present, so a success
							// status without it never reaches the caller.
							mTelecomInterface.refreshTelecom(optsList, country_code);
						}
						
					} else if (status.equalsIgnoreCase("failure")) {
						// A failure status with no message shows no alert and skips the callback.
						if(jObject.has("message")) {
							String msg = jObject.getString("message");
							appAlert.show(msg);
							mTelecomInterface.refreshTelecom(optsList, country_code);
						}
					} else if (status.equalsIgnoreCase("auth_fail")) {
						if (jObject.has("message")) {
							String msg = jObject.getString("message");
							// Only this message, compared ignoring case, triggers the logout, and
							// other auth_fail messages do nothing. Saving empty strings for the
							// five stored wallet values means the next WalletLogin starts without
							// saved credentials.
							if (msg.equalsIgnoreCase("unauthorized request")) {
								Util.saveBuyProductUserID("", mContext);
								Util.saveBuyProductAuth_key("", mContext);
								Util.saveByproductCountriesList("", mContext);
								Util.saveBuyProductBalance("", mContext);
								Util.saveBuyProductUserPwValue("", mContext);

									// The cast below needs the context to be an Activity.
									// Otherwise a ClassCastException reaches the outer catch after
									// the login screen has already been started, and the toast is
									// skipped.
									Intent log = new Intent(
											mContext,
											WalletLogin.class);
									log.putExtra("type", type);
									mContext.startActivity(log);
									((Activity)mContext).finish();

								Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
						else if(status.equalsIgnoreCase("session_expire")) {
						if(jObject.has("message")) {
							
							String msg = jObject.getString("message");
							// Same logout flow as auth_fail, but it runs only for the message
							// Session Expired, compared ignoring case.
							if(msg.equalsIgnoreCase("Session Expired")) {

								Util.saveBuyProductUserID("", mContext);
								Util.saveBuyProductAuth_key("", mContext);
								Util.saveByproductCountriesList("", mContext);
								Util.saveBuyProductBalance("", mContext);
								Util.saveBuyProductUserPwValue("", mContext);
									Intent log = new Intent(
											mContext,
											WalletLogin.class);
									log.putExtra("type", type);
									mContext.startActivity(log);
									((Activity)mContext).finish();

								Toast.makeText(mContext, "Your session expired", Toast.LENGTH_SHORT)
										.show();
							}

							}
						}
					}
				} catch (Exception e) {
					// JSON errors and other exceptions end parsing here with only a stack trace,
					// and no alert or callback follows.
					e.printStackTrace();
				}
		} else {
			mTelecomInterface.refreshTelecom(optsList, "");
		}
	}
}

/*
 * Runs a background contact sync. It reads every device contact from the ContactsContract
 * provider, normalises each phone number with libphonenumber against the user's region, and posts
 * the qualifying entries as a JSON array to the "userContactsSync" service. The reply is passed to
 * MethodHelper together with a map from national number to ContactData. Emails of contacts that
 * have no phone number are joined and saved separately. After reading, a refresh broadcast goes
 * out and an account sync is requested; then a "NotifyUserContacts" call is made while the
 * "updatesync" flag is still set.
 */
package com.galsano.letchat.syncontacts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMobileContactsSync extends AsyncTask<Boolean, Void, Boolean> {

	/**
	 * Preferences file "updte" holding the "updatesync" flag; it defaults to true, so the first
	 * run sends the notify call and then turns it off.
	 */
	SharedPreferences spef;
	UandMeDbHelper dbHelper;
	String response;


	/**
	 * Keyed by national number, so two contacts that share a national number collapse into one
	 * entry, and the later one in name order wins.
	 */
	private HashMap<String, ContactData> contactsHashMap;
	private ArrayList<String> numberList;
	private ArrayList<String> nameList;
	/**
	 * Created once per task instance and filled only with emails of contacts that have no phone
	 * number.
	 */
	private ArrayList<String> emailList = new ArrayList<String>();
	/**
	 * Rebuilt on each readContacts call, with one national number added for each number that
	 * parses.
	 */
	private ArrayList<String> localNumberList;
	private Context mContext;

	public NewMobileContactsSync(Context context) {
		this.mContext = context;
		contactsHashMap = new HashMap<String, ContactData>();
		spef = mContext.getSharedPreferences("updte", Context.MODE_PRIVATE);
		dbHelper = UandMeApplication.getDBInstance(mContext);



	}

	@Override
	protected Boolean doInBackground(Boolean... params) {

		// Without a network the whole contact read and upload is skipped, but the notify step
		// below is still evaluated.
		if (Util.isNetworkAvailable(mContext)) {


			readContacts(mContext);
		}


		// The flag is cleared even when the request throws, so the notify call is made at most
		// once and a failed call is not retried.
		if (MethodHelper.isUserRegistered(mContext) && spef.getBoolean("updatesync", true)) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));

				response = MethodHelper.getServiceResponse_ClientMsgs(obj, "NotifyUserContacts");
			} catch (Exception e) {
				e.printStackTrace();

			}
			spef.edit().putBoolean("updatesync", false).apply();


		}


		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Clears the in-progress status that readContacts sets before it queries the provider.
		MethodHelper.saveMobileContactsSyncStatus(mContext, false);

	}


	private void readContacts(Context mContext) {
		Intent refreshstatus;
		Cursor cur = null;
		Cursor pCur = null;
		try {

			String phoneNo = "";
			String name = "";

			JSONArray MainJsonArray = new JSONArray();

			boolean isContact = false;
			String emailId = "";
			String countryCode1 = "";
			String regionId = MethodHelper.getCountryShortName(mContext);
			// Numbers with no international prefix are parsed as belonging to this region, so "IN"
			// is the fallback when no country short name is stored.
			if (regionId == null || TextUtils.isEmpty(regionId)) {
				regionId = "IN";
			}
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			localNumberList = new ArrayList<String>();
			MethodHelper.saveMobileContactsSyncStatus(mContext, true);
			ContentResolver cr = mContext.getContentResolver();
			// Sorted by display name, so the uploaded JSON array follows name order.
			cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name ASC");
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					long id = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
					name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String customRing = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
					// HAS_PHONE_NUMBER is read as a string and parsed; "0" sends the contact to
					// the email-only branch below.
					if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

						// A new phone cursor is opened for each contact and closed after its loop;
						// the finally block closes the last one if an exception interrupts the
						// loop.
						pCur = cr.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null,
								null);

						while (pCur.moveToNext()) {
							phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (phoneNo != null) {
								try {
									// Emails are queried again for every phone number of the
									// contact; resetting here means a failed query leaves an empty
									// email rather than the previous contact's.
									emailId = "";
									StringBuilder emailStringBuilder = new StringBuilder();

									Cursor emailCur = cr.query(
											ContactsContract.CommonDataKinds.Email.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
											new String[]{id + ""}, null);
									while (emailCur.moveToNext()) {
										String email = emailCur
												.getString(
														emailCur.getColumnIndex(
																ContactsContract.CommonDataKinds.Email.DATA));

										if (email != null && !TextUtils.isEmpty(email)) {
											if (emailStringBuilder != null && emailStringBuilder.length() > 0) {
												emailStringBuilder.append(",");
												emailStringBuilder.append(email);
											} else {
												emailStringBuilder.append(email);
											}
										}

									}
									if (emailStringBuilder != null && emailStringBuilder.length() > 0) {
										emailId = emailStringBuilder.toString();
									}
									if (emailCur != null && !emailCur.isClosed()) {
										emailCur.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Only spaces are stripped, so dashes or brackets still count
								// toward the length limits below.
								if (phoneNo.contains(" ")) {
									phoneNo = phoneNo.replace(" ", "");
								}
								name = MethodHelper.startWithUpperCase(name);
								// Keeps numbers other than the user's own, 8 to 19 characters
								// long, with names of at most 100 characters; for example "+91
								// 98765 43210" becomes "+919876543210" (13 characters) and is
								// kept.
								if (!phoneNo.equals(MethodHelper.getMasterContact(mContext)) && (phoneNo.length() > 7)
										&& (phoneNo.length() < 20) && (name.length() <= 100)) {
									// Set as soon as any number passes the filter, even if parsing
									// it then fails. If every such number fails to parse, the
									// array stays empty, neither branch at the end runs, and
									// nothing is sent or deleted.
									isContact = true;

									Phonenumber.PhoneNumber swissNumberProto;
									try {

										/** Considering Phone Number based on Country code based on his current No Sim */

										swissNumberProto = phoneUtil.parse(phoneNo, regionId);
										String localNumber = String.valueOf(swissNumberProto.getNationalNumber());
										phoneUtil.isValidNumber(swissNumberProto);
										ContactData contactData = null;
										localNumberList.add(localNumber);
										JSONObject orecord = new JSONObject();
										try {

											orecord.put("EMAIL", emailId);
											orecord.put("NAME", name);
											orecord.put("NUMBER", phoneNo);
											orecord.put("STATUS", "");
											MainJsonArray.put(orecord);
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										// countryCode1 is never reassigned, so every ContactData
										// gets an empty country code.
										contactData = new ContactData(id, customRing, countryCode1, name,
												phoneNo, emailId);
										contactsHashMap.put(localNumber, contactData);

									} catch (NumberParseException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							}

						}
						if (pCur != null && !pCur.isClosed()) {
							pCur.close();
						}

					} else {

						try {
							StringBuilder emailStringBuilder = new StringBuilder();
							Cursor emailCur = cr.query(
									ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
									new String[]{id + ""}, null);
							while (emailCur.moveToNext()) {
								String email = emailCur.getString(emailCur.getColumnIndex(
										ContactsContract.CommonDataKinds.Email.DATA));
								emailCur.getString(emailCur.getColumnIndex(
										ContactsContract.CommonDataKinds.Email.TYPE));
								if (email != null && !TextUtils.isEmpty(email)) {
									if (emailStringBuilder != null && emailStringBuilder.length() > 0) {
										emailStringBuilder.append(",");
										emailStringBuilder.append(email);
									} else {
										emailStringBuilder.append(email);
									}
									// Each non-empty email of a phone-less contact is collected
									// for the joined string saved after the loop.
									emailList.add(email);
								}
							}
							if (emailStringBuilder != null && emailStringBuilder.length() > 0) {
								emailId = emailStringBuilder.toString();
							}
							if (emailCur != null && !emailCur.isClosed()) {
								emailCur.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}

			// Joins the collected emails of contacts without phone number
			emailId = "";
			// Joins with commas; an empty list leaves emailId as "", which is still saved.
			for (int i = 0; i < emailList.size(); i++) {

				if (emailId.equals("")) {
					emailId = emailList.get(i);
				} else {
					emailId = emailId + "," + emailList.get(i);

				}
			}
			Util.saveContactEmailWithoutNumber("contact_email_without_phno", emailId, mContext);



			// Uploads the collected contacts. The national-number map and list built above let the
			// response parser match server entries back to local contacts.
			if (MainJsonArray != null && MainJsonArray.length() > 0) {


				JSONObject object = new JSONObject();

				object.put("contacts", MainJsonArray);
				object.put("imeiNo", MethodHelper.getIMEI(mContext));
				object.put("mobileNo", MethodHelper.getMasterContact(mContext));

				String response = MethodHelper.getServiceResponseForContacts(object, "userContactsSync");

				if (response != null && !TextUtils.isEmpty(response)) {

					MethodHelper.parseNewRefreshContactsResponse(mContext, response, contactsHashMap, localNumberList, false);
				}

				// Returning here still runs the finally block, so the refresh broadcast and sync
				// request happen on this path too.
				return;

			} else if (!isContact) {
				JSONObject object = new JSONObject();
				object.put("contacts", "");
				object.put("imeiNo", MethodHelper.getIMEI(mContext));
				object.put("mobileNo", MethodHelper.getMasterContact(mContext));
				MethodHelper.getServiceResponseForContacts(object, "userContactsSync");
				dbHelper.deleteAllContacts();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();

			// On an exception the refresh broadcast is sent here and again in the finally block,
			// so listeners receive it twice.
			refreshstatus = new Intent("com.galsano.letchat.fragment.refreshcontactslist");
			refreshstatus.putExtra("number", "r");
			UandMeApplication.mInstance.sendBroadcast(refreshstatus);

		} finally {
			if (pCur != null && !pCur.isClosed()) {
				pCur.close();
			}
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}

			refreshstatus = new Intent("com.galsano.letchat.fragment.refreshcontactslist");
			refreshstatus.putExtra("number", "r");
			UandMeApplication.mInstance.sendBroadcast(refreshstatus);
			try {
				// A sync is requested only when a master contact is stored. The account is built
				// from the app-name and ACCOUNT_TYPE string resources.
				if (MethodHelper.getMasterContact(mContext) != null) {

					Account account = new Account(mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.ACCOUNT_TYPE));

					MethodHelper.requsetSync(account, mContext);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

package com.galsano.letchat.syncontacts;

import android.accounts.Account;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class NewMobileContactService extends IntentService {
    private HashMap<String, ContactData> contactsHashMap;
    private ArrayList<String> localNumberList;
    private Context mContext;
    UandMeDbHelper dbHelper;
    String responce;
    private ArrayList<String> emailList=new ArrayList<String>();

    public NewMobileContactService() {
        super("NewMobileContactService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mContext = this;
        contactsHashMap = new HashMap<String, ContactData>();
        dbHelper = UandMeApplication.getDBInstance(mContext);

        SharedPreferences spef = mContext.getSharedPreferences("updte", Context.MODE_PRIVATE);


        if (Util.isNetworkAvailable(mContext)) {
            readContacts(mContext);
        }

        // The flag defaults to true, so NotifyUserContacts is called on the first registered run
        // and then turned off.
        if (MethodHelper.isUserRegistered(mContext) && spef.getBoolean("updatesync", true)) {

            try {
                JSONObject obj = new JSONObject();
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                responce = MethodHelper.getServiceResponse_ClientMsgs(obj, "NotifyUserContacts");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is cleared even when the request threw, so a failed call is not repeated on
            // later runs.
            spef.edit().putBoolean("updatesync", false).apply();
        }
    }

    /**
     * Reads every device contact and sends those with a usable phone number to userContactsSync.
     * The emails of contacts without a number are saved in preferences.
     */
    private void readContacts(Context context) {
        String number = "";
        String email = "";

        long contactId = 0;

        Intent refreshstatus;
        Account account;
        try {
            JSONArray jsonArray = new JSONArray();
            localNumberList = new ArrayList<String>();
            emailList = new ArrayList<String>();
            JSONObject object;

            // The region is the default for numbers written without a "+" country code. It falls
            // back to "IN" when none is stored.
            String countryName = MethodHelper.getCountryShortName(context);
            if (countryName == null || TextUtils.isEmpty(countryName)) {
                countryName = "IN";
            }
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            boolean hasConatcts = false;

            String contactName = "";
            String emailId = "";
            String customR = "";


            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String phoneNo = "";
                    contactId = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    contactName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    customR = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));

                    // HAS_PHONE_NUMBER holds "0" or "1" as text.
                    if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null, null);


                        while (pCur.moveToNext()) {
                            phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (phoneNo != null) {
                                email = "";
                                try {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    // This runs once per phone row, so the emails of a contact
                                    // with several numbers are read again for each number. Every
                                    // row gets all of the contact's emails joined by commas.
                                    Cursor emailCur = cr.query(
                                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                            new String[]{contactId + ""}, null);
                                    while (emailCur.moveToNext()) {
                                        emailId = emailCur.getString(
                                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                        if (emailId != null && !TextUtils.isEmpty(emailId)) {
                                            if (stringBuilder != null && stringBuilder.length() > 0) {
                                                stringBuilder.append(",");
                                                stringBuilder.append(emailId);
                                            } else {
                                                stringBuilder.append(emailId);
                                            }
                                        }
                                    }
                                    if (stringBuilder != null && stringBuilder.length() > 0) {
                                        email = stringBuilder.toString();
                                    }
                                    if (emailCur != null && !emailCur.isClosed()) {
                                        emailCur.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only spaces are removed, so "+91 98765 43210" becomes
                                // "+919876543210", which is 13 characters.
                                if (phoneNo.contains(" ")) {
                                    phoneNo = phoneNo.replace(" ", "");
                                }
                                contactName = MethodHelper.startWithUpperCase(contactName);
                                // The own number is compared as an exact string after only spaces
                                // are removed. The length must be 8 to 19 characters, counting any
                                // "+", dashes or brackets.
                                if (!phoneNo.equals(MethodHelper.getMasterContact(context))
                                        && phoneNo.length() > 7 && phoneNo.length() < 20
                                        && contactName.length() <= 100) {

                                    // This is set before parsing, so it stays true even if every
                                    // number then fails to parse.
                                    hasConatcts = true;

                                    try {
                                        Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(phoneNo, countryName);
                                        // getNationalNumber is a long, so the country code and any
                                        // leading zero are dropped. With region IN,
                                        // "+919876543210" and "09876543210" both give
                                        // "9876543210".
                                        String localNumber = String.valueOf(swissNumberProto.getNationalNumber());
                                        phoneUtil.isValidNumber(swissNumberProto);
                                        localNumberList.add(localNumber);

                                        object = new JSONObject();
                                        try {
                                            object.put("EMAIL", email);
                                            object.put("NAME", contactName);
                                            object.put("NUMBER", phoneNo);
                                            object.put("STATUS", "");
                                            jsonArray.put(object);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // number is never reassigned, so ContactData always
                                        // receives an empty string in this position.
                                        ContactData contactData = new ContactData(contactId, customR, number, contactName, phoneNo, email);
                                        // Entries are keyed by national number, so of two entries
                                        // with the same national number only the later one, in
                                        // display-name order, is kept. localNumberList keeps both.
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
                            StringBuilder stringBuilder = new StringBuilder();
                            Cursor emailCur = cr.query(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                    new String[]{contactId + ""}, null);
                            while (emailCur.moveToNext()) {
                                emailId = emailCur.getString(
                                        emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                                if (emailId != null && !TextUtils.isEmpty(emailId)) {
                                    if (stringBuilder != null && stringBuilder.length() > 0) {
                                        stringBuilder.append(",");
                                        stringBuilder.append(emailId);
                                    } else {
                                        stringBuilder.append(emailId);
                                    }
                                }
                            }
                            if (stringBuilder != null && stringBuilder.length() > 0) {
                                email = stringBuilder.toString();
                                emailList.add(email);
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

            // email is cleared first, and each collected entry is appended to it with a comma.
            email = "";
            for (int i = 0; i < emailList.size(); i++) {
                if (email.equals("")) {
                    email = emailList.get(i);
                } else {
                    email = email + "," + emailList.get(i);
                }
            }

            Util.saveContactEmailWithoutNumber("contact_email_without_phno", email, context);

            // If numbers passed the filters but none could be parsed, hasConatcts is true while
            // jsonArray is empty. Neither branch then runs, so nothing is sent and the stored
            // contacts are kept.
            if (jsonArray != null && jsonArray.length() > 0) {
                object = new JSONObject();
                object.put("contacts", jsonArray);
                object.put("imeiNo", MethodHelper.getIMEI(mContext));
                object.put("mobileNo", MethodHelper.getMasterContact(mContext));
                String serviceresponce = MethodHelper.getServiceResponseForContacts(object, "userContactsSync");
                if (serviceresponce != null && !TextUtils.isEmpty(serviceresponce)) {
                    MethodHelper.parseNewRefreshContactsResponse(context, serviceresponce, contactsHashMap, localNumberList, false);
                }
            }
            // No usable contacts: send an empty list and delete all stored contacts
            else if (!hasConatcts) {
                object = new JSONObject();
                // An empty string, not an empty JSON array, is sent as the contact list.
                object.put("contacts", "");
                object.put("imeiNo", MethodHelper.getIMEI(mContext));
                object.put("mobileNo", MethodHelper.getMasterContact(mContext));
                MethodHelper.getServiceResponseForContacts(object, "userContactsSync");
                dbHelper.deleteAllContacts();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this broadcast is sent here and again in finally, so listeners receive it
            // twice.
            Intent refreshstatusOnError = new Intent("com.galsano.letchat.fragment.refreshcontactslist");
            refreshstatusOnError.putExtra("number", "r");
            UandMeApplication.mInstance.sendBroadcast(refreshstatusOnError);
        } finally {
            // This is always sent, whether the sync succeeded, found no contacts or failed.
            refreshstatus = new Intent("com.galsano.letchat.fragment.refreshcontactslist");
            refreshstatus.putExtra("number", "r");
            UandMeApplication.mInstance.sendBroadcast(refreshstatus);
            try {
                // A sync is requested only when a master contact is stored. The account is built
                // from the app name and account type resources.
                if (MethodHelper.getMasterContact(context) != null) {
                    account = new Account(context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.ACCOUNT_TYPE));
                    MethodHelper.requsetSync(account, context);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Reads the device address book, compares each phone number with the local contact database, and
 * sends new numbers, recommended numbers being re-added, and renamed contacts to the server as one
 * JSON batch. onHandleIntent resets the per-run map and database helper, then calls readContacts
 * only when a network is available. readContacts collects every parsed national number in
 * localNumberList and a ContactData per number in contactsHashMap. A non-empty server reply is
 * parsed with them; an empty reply sends them to deleteContacts, which reports stored numbers no
 * longer on the device. A refresh-in-progress flag is set at the start and cleared in finally
 * blocks and in onDestroy.
 */
package com.galsano.letchat.syncontacts;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.LogLevel;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRefreshContactSync extends IntentService{

    /**
     * Assigned in onHandleIntent; readContacts and deleteContacts both use it, so they must only
     * run after that assignment.
     */
    private UandMeDbHelper dbHelper;
    /**
     * Keyed by national number as a string; recreated for each intent and passed to the response
     * parser after the batch is sent.
     */
    private HashMap<String, ContactData> contactsHashMap;
    /**
     * numberList and nameList hold numbers not yet stored locally and their names; localNumberList
     * holds every number that parsed, and is used to find stored numbers missing from the device.
     */
    private ArrayList<String> numberList,localNumberList,nameList;

    private Context mContext;

    public NewRefreshContactSync() {
        super("NewRefreshContactSync");
    }


    /**
     * The service is started with intents, not bound, so no binder is offered.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.logMsg(LogLevel.VERBOSE, "result", "newRefreshContactService onDestroy");

        // Clears the flag even when the service stopped early without reading contacts, such as
        // when no network was available.
        MethodHelper.saveRefreshContactAsyncStatus(mContext,false);
    }

    /**
     * Walks contacts, then their phone numbers, then their emails, and builds the JSON batch; its
     * finally block always clears the flag, broadcasts completion and stops the service.
     */
    private void readContacts(Context context){
        try {
            boolean hasConatcts=false;
            String name,email,countryCode="",countryShortName;
            long id;

            // The region is used by the phone parser for numbers written without a country prefix;
            // "IN" is the fallback when none is saved.
            countryShortName = MethodHelper.getCountryShortName(context);
            if(countryShortName == null || TextUtils.isEmpty(countryShortName)){
                countryShortName = "IN";
            }

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            numberList=new ArrayList<>();
            localNumberList=new ArrayList<>();
            nameList=new ArrayList<>();
            JSONArray jsonArray = new JSONArray();

            // Set before any query so other code can see a refresh is running while the address
            // book is read.
            MethodHelper.saveRefreshContactAsyncStatus(mContext,true);
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, "display_name ASC");

            if (cur.getCount() > 0) {

                while (cur.moveToNext()) {
                    id = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    name = cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    String synctime =cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.CUSTOM_RINGTONE));

                    // HAS_PHONE_NUMBER is read as text and parsed; only contacts with at least one
                    // number get a phone query.
                    if (Integer.parseInt(cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        // One row per phone number, so a contact with two numbers yields two
                        // separate entries in the batch.
                        Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                                null, null);

                        while (pCur.moveToNext()) {
                            String phoneNo = pCur.getString(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));

                            if (phoneNo != null) {
                                String contactEmailId="";
                                StringBuilder contactEmailIdBul=new StringBuilder();

                                try{
                                    Cursor emailCur = cr.query(
                                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                            new String[]{id + ""}, null);
                                    while (emailCur.moveToNext()){
                                        email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                        if(email!=null && !TextUtils.isEmpty(email)) {
                                            if(contactEmailIdBul!=null && contactEmailIdBul.length() >0) {
                                                contactEmailIdBul.append(",");
                                                contactEmailIdBul.append(email);
                                            } else {
                                                contactEmailIdBul.append(email);
                                            }
                                        }
                                    }
                                    if(contactEmailIdBul!=null && contactEmailIdBul.length() > 0) {
                                        contactEmailId = contactEmailIdBul.toString();
                                    }

                                    if(emailCur!=null && !emailCur.isClosed()) {
                                        emailCur.close();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // Removes spaces only, so "12 345 678" becomes "12345678"; other
                                // separators such as dashes are left for the parser.
                                if(phoneNo.contains(" ")){
                                    phoneNo = phoneNo.replace(" ","");
                                }

                                // The name is normalized before the length check and before being
                                // compared with the stored name.
                                name= MethodHelper.startWithUpperCase(name);

                                // Skips the user's own number as stored text, numbers shorter than
                                // 8 or longer than 19 characters, and names over 100 characters;
                                // hasConatcts is set only when some number passes this filter.
                                if (!phoneNo.equals(MethodHelper.getMasterContact(context)) && phoneNo.length()>7 && phoneNo.length()<20 && name.length()<=100) {

                                    hasConatcts = true;
                                    try {

                                        // The national number is a long without country code or
                                        // formatting, so the same number written with or without
                                        // its prefix maps to one key.
                                        Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(phoneNo, countryShortName);

                                        String phoneNumber = String.valueOf(swissNumberProto.getNationalNumber());

                                        phoneUtil.isValidNumber(swissNumberProto);

                                        // Added before the database checks so every parsed number
                                        // counts as present on the device, changed or not.
                                        localNumberList.add(phoneNumber);

                                        // A number not stored locally is sent with status "Add".
                                        if(!dbHelper.isContactNumberExists(phoneNumber)) {
                                            numberList.add(phoneNumber);
                                            nameList.add(name);
                                            JSONObject obj = new JSONObject();

                                            try {
                                                obj.put("EMAIL", contactEmailId);
                                                obj.put("NAME", name);
                                                obj.put("NUMBER", phoneNo);
                                                obj.put("STATUS", "Add");
                                                jsonArray.put(obj);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        } else {
                                            // A stored number marked as recommended is sent again
                                            // with status "Add".
                                            if (dbHelper.isContactNumberRecomm(phoneNumber)) {
                                                JSONObject obj = new JSONObject();

                                                try {
                                                    obj.put("EMAIL", contactEmailId);
                                                    obj.put("NAME", name);
                                                    obj.put("NUMBER", phoneNo);
                                                    obj.put("STATUS", "Add");
                                                    jsonArray.put(obj);
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                            } else {
                                                // Otherwise only a name change is sent, as "Update";
                                                // the local name is updated right away, before the
                                                // server has replied.
                                                if(name!=null && !TextUtils.isEmpty(name)) {
                                                    if(dbHelper.isContactNameChanged(phoneNumber,name)) {
                                                        JSONObject obj = new JSONObject();
                                                        try {
                                                            obj.put("EMAIL", contactEmailId);
                                                            obj.put("NAME", name);
                                                            obj.put("NUMBER", phoneNo);
                                                            obj.put("STATUS", "Update");
                                                            jsonArray.put(obj);
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }
                                                        dbHelper.updateContactName(phoneNumber, name);
                                                    }
                                                }
                                            }
                                        }
                                        // A later row with the same national number replaces the
                                        // earlier entry in the map.
                                        ContactData contactData = new ContactData(id, synctime, countryCode, name, phoneNo, contactEmailId);
                                        contactsHashMap.put(phoneNumber, contactData);

                                    } catch (NumberParseException e) {
                                        e.printStackTrace();
                                    } catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if (pCur != null && !pCur.isClosed()) {
                            pCur.close();
                        }
                    }
                }
            }
            if(cur!=null && !cur.isClosed()) {
                cur.close();
            }

            // Something is sent only when at least one number is new, recommended or renamed.
            if(jsonArray!=null && jsonArray.length() > 0) {
                JSONObject object = new JSONObject();
                object.put("contacts", jsonArray);
                object.put("imeiNo", MethodHelper.getIMEI(mContext));
                object.put("mobileNo", MethodHelper.getMasterContact(mContext));

                // The reply is parsed with the map and the full device number list.
                String result = MethodHelper.getServiceResponseForContacts(object, "RefreshContacts");
                if (result !=null && !TextUtils.isEmpty(result)) {
                    MethodHelper.parseNewRefreshContactsResponse(context, result, contactsHashMap, localNumberList, true);
                } else {
                    /*Contacts stored locally but no longer on the device are removed
                    and reported to the server*/
                    deleteContacts(localNumberList, context);
                }

            }else {
                // When no number passed the filter, an empty contact list is sent under a
                // different action name and all local contacts are removed; when numbers passed
                // but nothing changed, nothing is sent.
                if (!hasConatcts){
                    JSONObject object = new JSONObject();
                    object.put("contacts", "");
                    object.put("imeiNo", MethodHelper.getIMEI(mContext));
                    object.put("mobileNo", MethodHelper.getMasterContact(mContext));
                    MethodHelper.getServiceResponseForContacts(object, "userContactsSync");
                    dbHelper.deleteAllContacts();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or any exception, so the flag is always cleared and listeners
            // always get the "r" broadcast.
            Util.logMsg(LogLevel.VERBOSE, "result", " ref finally");
            MethodHelper.saveRefreshContactAsyncStatus(mContext,false);

            Intent refreshstatus=new Intent("com.galsano.letchat.fragment.refreshcontactslist");
            refreshstatus.putExtra("number","r");
            UandMeApplication.mInstance.sendBroadcast(refreshstatus);

            stopSelf();
        }
    }

    /**
     * Removes stored contacts that are no longer on the device and reports them to the server
     * @param contactsList numbers currently on the device
     * @param context context used for the database
     */
    private void deleteContacts(List<String> contactsList, Context context){
        try {
            // removeAll leaves only numbers stored locally but absent from the device: stored {A,
            // B, C} with device {A, C} leaves {B}.
            List<String> dbcontactNumbers = dbHelper.getContactNumbers();
            // An empty device list skips the whole pass, so an empty address book never triggers
            // deletions here.
            if(contactsList!=null && contactsList.size() >0 && dbcontactNumbers!=null && dbcontactNumbers.size() > 0) {
                boolean isDeleted = dbcontactNumbers.removeAll(contactsList);
                // removeAll returns false when no device number was stored, and then nothing is
                // reported.
                if (isDeleted && dbcontactNumbers!=null && dbcontactNumbers.size() > 0) {
                    // This local helper hides the field for the rest of the block.
                    UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);

                    JSONArray jsonArray = new JSONArray();

                    for (String phNumber : dbcontactNumbers) {
                        boolean isAdded=false;
                        String name = dbHelper.getDeletedContactName(phNumber);
                        boolean isRecom = dbHelper.isRecommendedFrnd(phNumber);

                        ContactData contactData = dbHelper.getContactByNumber(phNumber);
                        if (contactData != null) {
                            String muandMeId = contactData.getUandmeId();
                            if (muandMeId != null && !TextUtils.isEmpty(muandMeId)) {

                            }

                            String contactStatus = contactData.getContactStatus();
                            // Only contacts whose status is ADDED are kept and downgraded below
                            // instead of deleted.
                            if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                isAdded = true;
                            }

                        }
                        // Both checks leave name as "" when it is null or empty, so the JSON never
                        // carries a null name.
                        if (name != null && TextUtils.isEmpty(name)) {
                            name = "";
                        }
                        if (name == null) {
                            name = "";
                        }

                        // Recommended numbers are neither reported nor changed locally.
                        if (!isRecom) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("EMAIL", "");
                                obj.put("NAME", name);
                                obj.put("NUMBER", phNumber);
                                obj.put("STATUS", "Delete");
                                jsonArray.put(obj);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // An ADDED contact becomes RECOMMENDED and listeners are told; any
                            // other contact loses its coworker-invite mark and is deleted through
                            // both delete calls.
                            if (isAdded) {
                                dbHelper.updateContactStatus(phNumber, ContactStatus.RECOMMENDED.toString());

                                Util.broadcastRefresh(context,phNumber);
                            } else {
                                dbHelper.updateContactIsCoworkerInvite(phNumber, false);
                                dbHelper.deleteContactByNumber(phNumber);
                                dbHelper.deleteContactByPhoneNumber(phNumber);
                            }
                        }
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject object = new JSONObject();
                        object.put("contacts", jsonArray);
                        object.put("imeiNo", MethodHelper.getIMEI(mContext));
                        object.put("mobileNo", MethodHelper.getMasterContact(mContext));

                        // The deletions go through getServiceResponse_ClientMsgs rather than the
                        // call used for the main batch.
                        String result = MethodHelper.getServiceResponse_ClientMsgs(object, "RefreshContacts");
                        if (result != null && !TextUtils.isEmpty(result)) {
                            try {
                                // The reply is read as an array of objects; a stored contact is
                                // renamed only when an entry has both a non-empty UandME_NAME and
                                // a non-empty MOBILENO.
                                JSONArray jArray = new JSONArray(result);
                                if(jArray!=null && jArray.length() > 0) {
                                    for (int j = 0; j < jArray.length(); j++) {
                                        JSONObject jsa = jArray.getJSONObject(j);
                                        if (jsa != null && jsa.length() > 0) {
                                            String uandmeName = "";
                                            String number = "";
                                            if (jsa.has("UandME_NAME")) {
                                                uandmeName = jsa.getString("UandME_NAME").toString();
                                            }
                                            if (jsa.has("MOBILENO")) {
                                                number = jsa.getString("MOBILENO").toString();
                                            }

                                            if (number != null && !TextUtils.isEmpty(number) && uandmeName != null && !TextUtils.isEmpty(uandmeName)) {
                                                ContactData contact = dbHelper.getContactByNumber(number);
                                                if (contact != null) {
                                                    dbHelper.updateContactName(number, uandmeName);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // This is called inside readContacts's try block, so its finally block runs again
            // afterwards, clearing the flag and calling stopSelf a second time.
            Util.logMsg(LogLevel.VERBOSE,"result", " ref del finally");
            MethodHelper.saveRefreshContactAsyncStatus(mContext,false);
            stopSelf();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread for each intent; the map and helper are rebuilt so one run's
        // data does not carry into the next.
        mContext=NewRefreshContactSync.this;
        contactsHashMap=new HashMap<>();
        dbHelper= UandMeApplication.getDBInstance(mContext);
        if (Util.isNetworkAvailable(mContext)){
            readContacts(mContext);
        }else {
            stopSelf();
        }
    }

}

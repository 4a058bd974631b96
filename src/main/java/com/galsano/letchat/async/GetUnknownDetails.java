/*
 * Resolves a sender or group that is not yet stored locally, on a background thread, and then
 * notifies the UI. doInBackground chooses a path by chat type. The single-chat path calls
 * GetUserDetails, which fetches the sender and stores them as a contact, then inserts the message
 * and builds an "id/number" string. The other path calls GetGroupDetails, which passes the server
 * reply to parseResponse to store member contacts, the group and its creation notice.
 * onPostExecute splits the string and broadcasts it, while a null result, from the group path or
 * any caught error, sends nothing.
 */
package com.galsano.letchat.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one incoming push for a sender or group not yet known locally. For a single chat it
 * looks up the sender, stores the message and returns "rowId/name". For any other chat type it
 * stores the group, subscribes its topic and returns null.
 */
public class GetUnknownDetails extends AsyncTask<String, String, String> implements Constants {


    /**
     * Push payload; doInBackground reads its nested "Message" object rather than iterating
     * entries.
     */
    JSONObject obtainedresult;
    /**
     * Compared against ChatType.CHAT_SINGLE's string to choose between the user path and the group
     * path.
     */
    String chatType;
    Context context;
    UandMeDbHelper dbHelper;
    /**
     * Used as the IMEI for the user lookup and, on the group path, passed on as the group id.
     */
    String unKnowImei;

    /**
     * The database helper is taken from the application once, so every step of this task writes
     * through the same instance.
     */
    public GetUnknownDetails(JSONObject result, String chatType, Context context, String iMeino) {
        this.obtainedresult = result;
        this.chatType = chatType;
        this.dbHelper = UandMeApplication.getDBInstance(context);
        this.context = context;
        this.unKnowImei = iMeino;

    }



    /**
     * The varargs params are ignored and all input comes from the constructor. This runs off the
     * main thread, so the blocking service calls below are made here.
     */
    @Override
    protected String doInBackground(String... params) {


                try {
                    if (chatType.equals(ChatType.CHAT_SINGLE.toString())) {

                        int i = 0;
                        // Only the first entry is handled; it always returns
                        if (i < obtainedresult.length()) {

                            // Every field is read with a throwing getter, so a payload missing any
                            // key, including "duration" or "file", jumps to the catch and yields
                            // null.
                            JSONObject obtainedmsg = obtainedresult.getJSONObject("Message");
                            String fromno = obtainedmsg.getString("from");
                            String tono = obtainedmsg.getString("to");
                            String message = obtainedmsg.getString("message");
                            String Mgroupname = obtainedmsg.getString("groupname");
                            String mgroupid = obtainedmsg.getString("groupid");
                            String type = obtainedmsg.getString("type");
                            String chattype = obtainedmsg.getString("chattype");
                            String filepath = obtainedmsg.getString("file");
                            long duration=obtainedmsg.getLong("duration");

                            if (filepath != null && filepath.length() > 0) {
                                Bitmap s = MethodHelper.decodeBase64(filepath);
                            }
                            Long tsLong = System.currentTimeMillis();
                            String ts = tsLong.toString();
                            // Besides returning the sender's mobile number, this stores the sender
                            // as a contact when the number is new; it can be null if the lookup
                            // fails.
                            String name = GetUserDetails(unKnowImei);

                            int isRead = 0;
                            String mStatus = MessageStatus.RECEIVED.toString();
                            int isCompose = 0;

                                // A message from the device's own ID is stored as already read.
                                // For example, IMEI "111" and number "555" give "111/555", which
                                // is matched against the master ID ignoring case.
                                if(name!=null) {
                                    String uandMeId = unKnowImei + "/" + name;
                                    if (uandMeId.equalsIgnoreCase(MethodHelper.getMasterUAndMEID(context))) {
                                        isRead = 1;
                                        mStatus = MessageStatus.READ.toString();
                                        isCompose = 1;
                                    }
                                }

                             // messageId must parse as a long or the whole message is dropped
                             // through the catch. The stored date is the local receipt time in
                             // GMT, not the sender's time.
                             final ChatData mChatData = new ChatData(Long.parseLong(obtainedmsg.getString("messageId")), obtainedmsg.getString("from"), obtainedmsg.getString("message"), DateUtil.currentGMTDateString(), obtainedmsg.getString("chattype"), obtainedmsg.getString("type"), isRead, isCompose, 0, 0, 0, mStatus, "", "", obtainedmsg.getString("file"), 0, 0, "",false);

                             // The returned row id travels to onPostExecute as the "position"
                             // extra.
                             long  id = dbHelper.insertChat(mChatData);
                               // With id 42 and number "5551234" this yields "42/5551234"; a null
                               // number becomes the text "null" after the slash.
                               String CompleteMessage= id+"/"+name;
                                return CompleteMessage;

                        }


                    }else {

                      // GetGroupDetails always returns null, so this path never triggers the
                      // broadcast in onPostExecute.
                      String status= GetGroupDetails(unKnowImei,context);
                        return status;
                    }

                } catch (final Exception e) {
                    // Errors are only logged, and falling through to return null suppresses the
                    // broadcast.
                    e.printStackTrace();
                }

        return null;
    }

    @Override
    protected void onPostExecute(String result1) {


        super.onPostExecute(result1);

        if (result1 != null) {

            Intent intent = new Intent("com.galsano.letchat.service.messagearrived");

            // Splitting "42/5551234" gives position "42" (the row id) and receiver "5551234" (the
            // sender's number).
            String[] result = result1.split("/");

            intent.putExtra("receiver", result[1]);
            intent.putExtra("position", result[0]);

            context.sendBroadcast(intent);

        }
    }


    // Method to get details of a new user
    private String GetUserDetails(String unKnowImeino) {

        // Queries the server by IMEI with an empty SIM number. The result is the MOBILENO of the
        // last USERINFO entry, or null when the array is empty or parsing fails before the first
        // entry.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("IMEINO", unKnowImeino));
        nameValuePairs.add(new BasicNameValuePair("SIMNO", ""));

        // These are the defaults used when an entry lacks the matching SHOW_ or PLATFORM key. They
        // and DOB are declared outside the loop, so a later entry without a key inherits the value
        // read from an earlier one.
        String showMyLocation = "on";
        String showMyBirthdayStr = "on";
        String showLastSeen = "on";
        String showProfilePic = "on";
        String mResponse = MethodHelper.getServiceResponse(nameValuePairs, "f_GetIMEINOUserDetails");
        String devicePlatform = null;
        String DOB = null;
        String msgTone = "";
        String mVibration = "on";
        String statusMessage = "";
        String contactStatus = ContactStatus.RECOMMENDED.toString();
        String MOBILE_NO = null;
        try {
            JSONObject jsa = new JSONObject(mResponse);
            JSONObject job = jsa.getJSONObject("USERDETAILS");
            JSONArray jarr = job.getJSONArray("USERINFO");

            for (int i = 0; i < jarr.length(); i++) {
                String IMEI_NO = jarr.getJSONObject(i).getString("IMEI_NO").toString();
                String SIM_NO = jarr.getJSONObject(i).getString("SIM_NO").toString();
                String MOBILENO = jarr.getJSONObject(i).getString("MOBILENO").toString();
                MOBILE_NO = MOBILENO;
                String PROFILE_PIC = jarr.getJSONObject(i).getString("PHOTO_PATH").toString();
                if (PROFILE_PIC != null && !TextUtils.isEmpty(PROFILE_PIC)) {
                    // Relative photo paths are made absolute by prefixing the server base; an
                    // empty path stays empty.
                    PROFILE_PIC = UandMeApplication.server + PROFILE_PIC;
                }

                String countryCode = jarr.getJSONObject(i).getString("COUNTRY_CODE").toString();
                String useerName = jarr.getJSONObject(i).getString("USER_NAME").toString();
                // Stored as "lat, lng" text, for example "12.3, 45.6"; the key names are read as
                // spelled.
                String latlng = jarr.getJSONObject(i).getString("LATITUTE") + ", " + jarr.getJSONObject(i).getString("LONGITUTE");
                if (jarr.getJSONObject(i).has("DOB")) {
                    DOB = jarr.getJSONObject(i).getString("DOB").toString();
                }
                if (DOB != null) {
                    // Keeps only the date part of an ISO-style value, so "1990-05-01T00:00:00"
                    // becomes "1990-05-01".
                    String[] parts = DOB.split("T");
                    DOB = parts[0];
                }
                if (jarr.getJSONObject(i).has("SHOW_LASTSEEN")) {
                    showLastSeen = jarr.getJSONObject(i).getString("SHOW_LASTSEEN").toString();
                }
                if (jarr.getJSONObject(i).has("SHOW_BIRTHDAY")) {
                    showMyBirthdayStr = jarr.getJSONObject(i).getString("SHOW_BIRTHDAY").toString();
                }
                if (jarr.getJSONObject(i).has("SHOW_LOCATION")) {
                    showMyLocation = jarr.getJSONObject(i).getString("SHOW_LOCATION").toString();
                }
                if (jarr.getJSONObject(i).has("SHOW_PROFILEPIC")) {
                    showProfilePic = jarr.getJSONObject(i).getString("SHOW_PROFILEPIC").toString();
                }
                if (jarr.getJSONObject(i).has("PLATFORM")) {
                    devicePlatform = jarr.getJSONObject(i).getString("PLATFORM").toString();
                }
                // Normalises the code to a leading plus: "91" becomes "+91", "+91" is unchanged
                // and an empty code stays empty.
                if (countryCode != null && !TextUtils.isEmpty(countryCode) && !countryCode.startsWith("+")) {
                    countryCode = "+" + countryCode;
                }
                // Contacts whose number already exists are left untouched, so a repeat lookup does
                // not overwrite local details.
                if (MOBILENO != null && !dbHelper.isContactNumberExists(MOBILENO)) {


                    if (countryCode == null) {
                        countryCode = "";
                    }
                    // The contact key is IMEI and number joined by a slash. The full number is
                    // code plus number, so "+91" and "5551234" give "+915551234". New senders are
                    // marked RECOMMENDED.
                    ContactData cData = new ContactData(0, useerName, MOBILENO, "", countryCode, msgTone, DOB, IMEI_NO + "/" + MOBILENO, 0, PROFILE_PIC, statusMessage, contactStatus, latlng, null, (countryCode + MOBILENO), showMyLocation, showMyBirthdayStr, showLastSeen, showProfilePic, devicePlatform, 0,mVibration);
                    dbHelper

                            .insertOrUpdateContact(cData);
                }
            }
        } catch (NullPointerException e) {
            // Failures are logged and swallowed, and MOBILE_NO keeps whatever the last reached
            // entry set.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return MOBILE_NO;
    }



    /**
     * The groupId here is the unknown-IMEI field passed in by doInBackground. The reply is parsed
     * only when it is non-empty, and the result is always null.
     */
    private String GetGroupDetails(String groupId,Context mContext) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("GroupId", groupId));

        String mResponse = MethodHelper.GetContactServiceResponse(nameValuePairs, "GetGroupInfo");
        if (mResponse != null && !TextUtils.isEmpty(mResponse)) {
            parseResponse(mResponse, mContext);
        }

        return null;
    }


    /**
     * Reads the GetGroupInfo JSON object, stores unknown members as contacts and saves or updates
     * the group. For a group not seen before, it also inserts a creation notice into the chat.
     */
    private void parseResponse(String data, Context mContext) {
        try {
            final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
            String masterContact = MethodHelper.getMasterContact(mContext);
            // The local user appears as "You" in member and creator names.
            String masterName = "You";
            String masterIMEI = MethodHelper.getIMEI(mContext);
            JSONObject jobj = null;
            List<String> multiAdminNos = new ArrayList<>();

            jobj = new JSONObject(data);
            // Flags stored as "1" or "0" strings on the group row.
            String iAmAdmin = "0";
            String joinedGroup = "0";
            long tsLong = System.currentTimeMillis();
            if (jobj != null && jobj.length() > 0) {


                String groupName = jobj.getString("GROUP_NAME");
                String groupPic = jobj.getString("GROUP_ICON");
                if (groupPic != null && !TextUtils.isEmpty(groupPic)) {
                    groupPic = UandMeApplication.server + groupPic;
                }

                String createdDate = jobj.getString("CREATED_DATE");
                String gid = jobj.getString("GROUP_ID");
                String ADMIN_CONTACT_NO = jobj.getString("ADMIN_CONTACT_NO");
                // The user is marked admin if the group's admin number matches their contact, or
                // later if their own member entry has IsAdmin true.
                if (masterContact != null && ADMIN_CONTACT_NO != null && ADMIN_CONTACT_NO.equalsIgnoreCase(masterContact)) {
                    iAmAdmin = "1";
                }
                String ADMIN_IMEINO = jobj.getString("ADMIN_IMEINO");
                String ADMIN_SIMNO = jobj.getString("ADMIN_SIMNO");
                String ADMIN_COUNTRY_CODE = jobj.getString("ADMIN_COUNTRY_CODE");
                JSONArray GROUP_MEMBERS = jobj.getJSONArray("GROUP_MEMBERS");
                String groupConatctNo = null;
                String groupImenoStr = null;
                String groupNameStr = null;
                boolean isFirst = true;
                // Builds three parallel comma-joined lists in member order. Members without a
                // contact number are skipped and appear in none of the lists.
                if (GROUP_MEMBERS != null && GROUP_MEMBERS.length() > 0) {
                    for (int j = 0; j < GROUP_MEMBERS.length(); j++) {
                        JSONObject jsonObj2 = GROUP_MEMBERS.getJSONObject(j);
                        String MEMBER_COUNTRY_CODE = jsonObj2.getString("MEBMER_COUNTRY_CODE");
                        String MEMBER_CONTACT_NO = jsonObj2.getString("MEMBER_CONTACT_NO");
                        String MEMBER_PROFILE_PIC = jsonObj2.getString("MEMBER_PROFILE_PIC");
                        if (MEMBER_PROFILE_PIC != null && !TextUtils.isEmpty(MEMBER_PROFILE_PIC)) {
                            MEMBER_PROFILE_PIC = UandMeApplication.server + MEMBER_PROFILE_PIC;
                        }

                        String MEMBER_STATUS = jsonObj2.getString("MEMBER_STATUS");
                        String MEMBER_CUSTOM_MESSAGE = jsonObj2.getString("MEMBER_CUSTOM_MESSAGE");
                        if (MEMBER_CONTACT_NO != null && !TextUtils.isEmpty(MEMBER_CONTACT_NO)) {
                            boolean isAdmin = false;
                            if (jsonObj2.has("IsAdmin")) {
                                // IsAdmin may mark several members, and every such number is
                                // collected for the multi-admin field.
                                isAdmin = jsonObj2.getBoolean("IsAdmin");
                                if (isAdmin) {
                                    multiAdminNos.add(MEMBER_CONTACT_NO);
                                }
                            }

                            String MEMBER_IMEI_NO = jsonObj2.getString("MEMBER_IMEI_NO");
                            // A null IMEI is stored as "0", so the joined IMEI list keeps one slot
                            // per member.
                            if (MEMBER_IMEI_NO == null) {
                                MEMBER_IMEI_NO = "0";
                            }
                            String MEMBER_SIMNO = jsonObj2.getString("MEMBER_SIM_NO");

                            String name = "";
                            // The local user's entry marks the group joined when its status equals
                            // MediaType.JOINED. An admin flag on this entry makes the local IMEI
                            // and number the admin identity.
                            if (masterContact != null && MEMBER_CONTACT_NO.equalsIgnoreCase(masterContact)) {
                                name = masterName;
                                String masterStatus = MediaType.JOINED.toString();
                                if (MEMBER_STATUS != null && MEMBER_STATUS.equalsIgnoreCase(masterStatus)) {
                                    joinedGroup = "1";
                                }
                                if (isAdmin) {
                                    iAmAdmin = "1";
                                    ADMIN_IMEINO = masterIMEI;
                                    ADMIN_CONTACT_NO = masterContact;
                                }
                            } else {
                                // Other members use the stored contact name if one is known.
                                // Otherwise the server name is used and the member is saved as a
                                // RECOMMENDED contact, with platform defaulting to Android,
                                // location "0,0" and every visibility flag "On".
                                String contactName = dbHelper.getContactName(MEMBER_CONTACT_NO);
                                if (contactName != null && !TextUtils.isEmpty(contactName)) {
                                    name = contactName;
                                } else {

                                    name = jsonObj2.getString("MEMBER_USER_NAME");
                                    String devicePlatform = "Android";

                                    if (jsonObj2.has("MEMBER_PLATFORM")) {
                                        devicePlatform = jsonObj2.getString("MEMBER_PLATFORM");
                                    }

                                    String multiNumberStr = MEMBER_CONTACT_NO;
                                    ContactData cData = new ContactData(0, name, MEMBER_CONTACT_NO, "", MEMBER_COUNTRY_CODE, null, "", MEMBER_IMEI_NO + "/" + MEMBER_CONTACT_NO, 0, MEMBER_PROFILE_PIC, MEMBER_CUSTOM_MESSAGE, ContactStatus.RECOMMENDED.toString(), "0,0", null, multiNumberStr, "On", "On", "On", "On", devicePlatform, 0, "on");
                                    dbHelper.insertOrUpdateContact(cData);
                                }
                            }
                            // Example: members ("111","Ann","555") and ("222","Bob","666") give
                            // "111,222", "Ann, Bob" and "555,666"; names are joined with
                            // comma-space.
                            if (isFirst) {
                                groupImenoStr = MEMBER_IMEI_NO;
                                groupNameStr = name;
                                groupConatctNo = MEMBER_CONTACT_NO;
                                isFirst = false;
                            } else {
                                groupImenoStr += "," + MEMBER_IMEI_NO;
                                groupNameStr += ", " + name;
                                groupConatctNo += "," + MEMBER_CONTACT_NO;
                            }
                        }
                    }
                }
                // The group is saved only when it has an id and at least one member with a contact
                // number.
                if (gid != null && !TextUtils.isEmpty(gid) && groupConatctNo != null && groupImenoStr != null) {

                    // Existence must be checked before insertOrUpdateGroup, because afterwards
                    // every group would look known and the creation notice would be suppressed.
                    boolean isExists = true;
                    GroupData groupData = UandMeApplication.getDBInstance(mContext).getGroupByGroupId(gid);
                    if (groupData == null) {
                        isExists = false;
                    }
                    groupData = new GroupData(gid, groupName, groupPic, groupImenoStr, groupNameStr, groupConatctNo, iAmAdmin, joinedGroup, ADMIN_IMEINO + "/" + ADMIN_CONTACT_NO, "false", "", createdDate,false);
                    String adminNos = Util.convertToString(multiAdminNos);
                    groupData.setMultiAdminNos(adminNos);
                    // Inserts or updates the group and subscribes to its topic; this happens for
                    // already known groups too.
                    UandMeApplication.getDBInstance(mContext).insertOrUpdateGroup(groupData);
                    MqttServiceDelegate.subscribe(mContext, "Group/" + gid);

                    // The default creator label is the raw number, so code "91" and "5551234" give
                    // "+91 5551234". It is replaced by "You" for the local user, or by a stored
                    // contact name.
                    String adminName = "+" + ADMIN_COUNTRY_CODE + " " + ADMIN_CONTACT_NO;
                    String strCreatedBy = groupData.getCreatedby();

                    if (ADMIN_CONTACT_NO != null && !TextUtils.isEmpty(ADMIN_CONTACT_NO)) {

                        if (ADMIN_CONTACT_NO.equalsIgnoreCase(masterContact)) {
                            // For the local user, the creator field of the notice is left empty.
                            strCreatedBy = "";
                            adminName = masterName;
                        } else {
                            String adminContactName = dbHelper.getContactName(ADMIN_CONTACT_NO);
                            if (adminContactName != null) {
                                adminName = adminContactName;
                            }
                        }
                    }

                    if (!isExists) {
                        // A missing creation date falls back to the current GMT time.
                        if (createdDate == null || TextUtils.isEmpty(createdDate)) {
                            createdDate = DateUtil.currentGMTDateString();
                        }
                        // The notice uses the timestamp taken at the start of parsing as its id
                        // and is stored already read and SENT. Its text reads, for example, You
                        // created group "Friends".
                        ChatData mChatData = new ChatData(tsLong, gid, adminName + " created group \"" + groupName + "\"", createdDate, ChatType.CHAT_GROUP.toString(), MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), MethodHelper.getMasterContact(mContext), "", strCreatedBy, 0, 0, "",false);

                        long id = dbHelper.insertChat(mChatData);
                        // Notifies the UI that a text message was added to this group, using the
                        // new row id.
                        Util.broadcastUIIntent(mContext, gid, id, mChatData, OperationType.ADD_TEXT_MSG);
                    }
                }
            }

        } catch (JSONException e) {
            // Parse or database errors are only logged, and contacts stored before the failure
            // remain stored.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}

/*
 * Asks the server for a group's details by group id, sending this device's IMEI and master contact
 * number, and stores the answer locally. doInBackground calls sendServerReq, which posts the
 * request and hands a non-empty reply to parseResponse. parseResponse reads the group fields and
 * the member array, saves members without a local name as recommended contacts, and builds
 * comma-joined lists of member numbers, IMEIs and names. It then inserts or updates the group row.
 * Only for a group not stored before does it add a "created group" chat message and a chat-list
 * entry, and send UI broadcasts.
 */
package com.galsano.letchat.async;

import android.content.Context;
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
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupDetailsById extends AsyncTask<Boolean, Void, Boolean> {
    private Context mContext;
    private String groupId;
    private boolean isCreated;

    public GetGroupDetailsById(Context mContext, String GroupId, boolean isCreated) {
        this.mContext = mContext;
        this.groupId = GroupId;
        this.isCreated = isCreated;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        sendServerReq(mContext, groupId, isCreated);
        // Always returns false, whatever the request did; failures are only printed by the catch
        // blocks.
        return false;
    }

    private void sendServerReq(Context mContext, String groupId, boolean isCreated) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("GroupId", groupId);
            obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
            obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
            String result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetGroupInfo");

            // A null or empty reply skips parsing, so nothing in the database changes.
            if (result != null && !TextUtils.isEmpty(result)) {
                parseResponse(result, mContext, isCreated);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String result, Context mContext, boolean isCreated) {
        try {
            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);

            String masterNumber = MethodHelper.getMasterContact(mContext);
            String masterImei = MethodHelper.getIMEI(mContext);

            JSONObject jsonObject = new JSONObject(result);
            // Becomes "1" when this device's number is ADMIN_CONTACT_NO or belongs to a member
            // flagged IsAdmin, otherwise it stays "0".
            String created = "0";
            // Taken once before parsing and passed as the first ChatData argument of the
            // created-group message.
            long tsLong = System.currentTimeMillis();
            if (jsonObject != null && jsonObject.length() > 0) {
                String groupName = jsonObject.getString("GROUP_NAME");
                String groupIcon = jsonObject.getString("GROUP_ICON");
                // A non-empty icon path is prefixed with UandMeApplication.server; an empty one
                // stays empty, so no URL is built.
                if ((groupIcon != null) && (!TextUtils.isEmpty(groupIcon))) {
                    groupIcon = UandMeApplication.server + groupIcon;
                }
                String createdDate = jsonObject.getString("CREATED_DATE");
                String groupId = jsonObject.getString("GROUP_ID");
                String adminNumber = jsonObject.getString("ADMIN_CONTACT_NO");
                if ((masterNumber != null) && (adminNumber != null) && adminNumber.equalsIgnoreCase(masterNumber)) {
                    created = "1";
                }
                String adminImei = jsonObject.getString("ADMIN_IMEINO");
                // The value is discarded, but getString throws JSONException when the key is
                // missing, so the key is still required.
                jsonObject.getString("ADMIN_SIMNO");
                String adminCountryCode = jsonObject.getString("ADMIN_COUNTRY_CODE");

                JSONArray jobArray = jsonObject.getJSONArray("GROUP_MEMBERS");
                String constactnos = null;
                String constactImeis = null;
                String constactNames = null;
                // Becomes "1" only if this device's own member entry has a status equal to
                // MediaType.JOINED.
                String joined = "0";
                // Declared outside the loop and reset for each unknown member, so a member
                // lacking a privacy key gets an empty value.
                String PrivacyLastseen = "";
                String PrivacyProfilePic = "";
                String PrivacyStatus = "";
                // Lets the first member start each list without a leading separator.
                boolean firstTime = true;
                // Collects the number of every member flagged IsAdmin; it is later stored as the
                // group's multi-admin string.
                List<String> multiAdminNos = new ArrayList<String>();

                // With an empty member array all three lists stay null, so the save step after the
                // loop is skipped.
                if ((jobArray != null) && (jobArray.length() > 0)) {
                    for (int j = 0; j < jobArray.length(); j++) {
                        boolean isGroupAdmin = false;
                        JSONObject jsonObj2 = jobArray.getJSONObject(j);
                        String memberCountryCode = jsonObj2.getString("MEBMER_COUNTRY_CODE");
                        String membeNumber = jsonObj2.getString("MEMBER_CONTACT_NO");
                        String profilePic = jsonObj2.getString("MEMBER_PROFILE_PIC");
                        if ((profilePic != null) && (!TextUtils.isEmpty(profilePic))) {
                            profilePic = UandMeApplication.server + profilePic;
                        }
                        String status = jsonObj2.getString("MEMBER_STATUS");
                        String custom_msg = jsonObj2.getString("MEMBER_CUSTOM_MESSAGE");

                        // Members with an empty number are skipped entirely and appear in none of
                        // the lists.
                        if ((membeNumber != null) && (!TextUtils.isEmpty(membeNumber))) {
                            String imei = jsonObj2.getString("MEMBER_IMEI_NO");
                            if (imei == null) {
                                imei = "0";
                            }
                            jsonObj2.getString("MEMBER_SIM_NO");
                            String name = null;

                            // IsAdmin is optional; a member without it is not treated as an admin.
                            if (jsonObj2.has("IsAdmin")) {
                                isGroupAdmin = jsonObj2.getBoolean("IsAdmin");
                                if (isGroupAdmin) {
                                    multiAdminNos.add(membeNumber);
                                }

                            }

                            // This device's own entry is named "You" and is not written as a
                            // contact; if it is an admin, the group admin becomes this device's
                            // IMEI and number.
                            if ((masterNumber != null) && (membeNumber.equalsIgnoreCase(masterNumber))) {
                                name = "You";
                                if ((status != null) && status.equalsIgnoreCase(MediaType.JOINED.toString())) {
                                    joined = "1";
                                }
                                if (isGroupAdmin) {
                                    created = "1";
                                    adminImei = masterImei;
                                    adminNumber = masterNumber;
                                }
                            } else {
                                // Members who already have a saved name keep it and are not
                                // rewritten; only the others are inserted as RECOMMENDED contacts.
                                String contactName=dbHelper.getContactName(membeNumber);
                                if (contactName != null && !TextUtils.isEmpty(contactName)) {
                                    name=contactName;
                                }else{
                                    name = jsonObj2.getString("MEMBER_USER_NAME");
                                    // Platform defaults to Android when the member entry has no
                                    // MEMBER_PLATFORM.
                                    String platform = "Android";
                                    if (jsonObj2.has("MEMBER_PLATFORM")) {
                                        platform = jsonObj2.getString("MEMBER_PLATFORM");
                                    }
                                    PrivacyProfilePic = "";
                                    PrivacyLastseen = "";
                                    PrivacyStatus = "";
                                    if (jsonObj2.has("PrivacyProfilePic")) {
                                        PrivacyProfilePic = jsonObj2.getString("PrivacyProfilePic");
                                    }
                                    if (jsonObj2.has("PrivacyLastseen")) {
                                        PrivacyLastseen = jsonObj2.getString("PrivacyLastseen");
                                    }
                                    if (jsonObj2.has("PrivacyStatus")) {
                                        PrivacyStatus = jsonObj2.getString("PrivacyStatus");
                                    }
                                    // The eighth argument joins IMEI and number with a slash, e.g.
                                    // IMEI "0" and number "5551234" give "0/5551234".
                                    ContactData contactData = new ContactData(0L, name, membeNumber, "", memberCountryCode, null, "", imei + "/" + membeNumber, 0, profilePic, custom_msg, ContactStatus.RECOMMENDED.toString(), "0,0", null, membeNumber, "On", "On", PrivacyLastseen, PrivacyProfilePic, platform, 0, PrivacyStatus);

                                    dbHelper.insertOrUpdateContact(contactData);
                                }

                            }

                            // Numbers and IMEIs are joined with "," but names with ", ", e.g. two
                            // members give "111,222", "9,8" and "You, Ann"; positions stay aligned
                            // across the three lists.
                            if (firstTime) {
                                constactImeis = imei;
                                constactnos = membeNumber;
                                constactNames = name;
                                firstTime = false;
                            } else {
                                constactImeis = constactImeis + "," + imei;
                                constactnos = constactnos + "," + membeNumber;
                                constactNames = constactNames + ", " + name;
                            }
                        }
                    }
                }

                // The group is saved only with a non-empty id and at least one member that has a
                // number.
                if ((groupId != null) && (!TextUtils.isEmpty(groupId)) && (constactnos != null) && (constactImeis != null)) {
                    boolean isExists = true;
                    // Existence is checked before insertOrUpdateGroup, which would make the group
                    // always present; the result decides whether the created-group message is
                    // added.
                    if ((dbHelper.getGroupByGroupId(groupId) == null)) {
                        isExists = false;
                    }
                    String multiAdmin = Util.convertToString(multiAdminNos);
                    // The admin field is stored as adminImei/adminNumber, the same slash form used
                    // for contacts.
                    GroupData groupData = new GroupData(groupId, groupName, groupIcon, constactImeis, constactNames, constactnos, created, joined, adminImei + "/" + adminNumber, "false", "", createdDate, false);
                    groupData.setMultiAdminNos(multiAdmin);
                    dbHelper.insertOrUpdateGroup(groupData);

                    // Defaults to the international form, e.g. code 44 and number 7700 give "+44
                    // 7700", and is replaced by "You" or by a saved contact name when there is
                    // one.
                    String adminName = "+" + adminCountryCode + " " + adminNumber;
                    // Taken from the group just built and blanked below when this device is the
                    // admin; it becomes the creator field of the chat message.
                    String createdByNumber=groupData.getCreatedby();
                    if ((adminNumber != null) && (!TextUtils.isEmpty(adminNumber))) {
                        if (adminNumber.equalsIgnoreCase(masterNumber)) {
                            adminName = "You";
                            createdByNumber="";
                        } else {
                            String contactData = dbHelper.getContactName(adminNumber);

                            if ((contactData != null) && (!TextUtils.isEmpty(contactData))) {
                                adminName = contactData;
                            }
                        }
                    }

                    if (!isExists) {
                        // An empty CREATED_DATE falls back to the current GMT time, so the message
                        // still has a date.
                        if (createdDate == null || TextUtils.isEmpty(createdDate)) {
                            createdDate = DateUtil.currentGMTDateString();
                        }
                        String message = adminName + " created group \"" + groupName + "\"";
                        ChatData mChatData = new ChatData(tsLong, groupId, message, createdDate, ChatType.CHAT_GROUP.toString(), MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), MethodHelper.getMasterContact(mContext), "", createdByNumber, 0L, 0, "", false);
                        // The row id returned here identifies the message in the UI broadcast at
                        // the end.
                        long id = dbHelper.insertChat(mChatData);

                        // The overview is built from the stored message and saved before the chat
                        // list is told to add it.
                        ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbHelper);

                        dbHelper.insertChatListData(chatOverView);

                        Util.broadcastUIIntentChatList(mContext, "123", 123L, chatOverView, OperationType.ADD_TEXT_MSG_CHATLIST);
                        // Makes sure the Profile Pictures folder exists under the directory path
                        // kept in shared preferences.
                        File root = new File(Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/Profile Pictures");
                        if (!root.exists()) {
                            root.mkdirs();
                        }

                        // The group refresh is broadcast before the new message itself.
                        Util.broadcastRefresh(mContext, groupId);

                        Util.broadcastUIIntent(mContext, groupId, id, mChatData, OperationType.ADD_TEXT_MSG);

                    }

                }
            }
        } catch (JSONException e) {
            // A malformed reply or a missing required key lands here; anything already stored
            // before the failure stays in the database.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

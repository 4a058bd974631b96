/*
 * Shows one stored nearby request, loaded by the "reqid" extra, and lets the user accept, reject
 * or block it. The choice is sent to the "UpdateNearbyRequest" service on a background thread. On
 * a "success" reply the local database is rewritten: the request and its chat overview are always
 * removed. Accept then adds a local acceptance message and chat-list row, while Reject and Block
 * store a "Receive" status record for the requests list. Fields filled in onCreate (reqid,
 * mobileNo, uandmeid, msgId) and reqTpe, set in doInBackground, are read later by onPostExecute.
 */
package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.Nearbybean;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONObject;

public class PeopleNearbyInvitation extends BaseActivity implements
        View.OnClickListener {
    /**
     * Holds the activity itself; the inner task uses it for the progress dialog, toasts and
     * MethodHelper calls.
     */
    private Context mContext;
    ImageView userPic, req_img;
    TextView client_connect, client_reject, client_block, tv_username_age,
            tv_index, tv_invite_name;
    /**
     * Filled once in onCreate from the stored request and read again after the server replies,
     * because the task gets only the response string.
     */
    String reqid, reqname, mobileNo, name, age, pic, imei, gender, uandmeid;
    /**
     * Set in doInBackground to the tapped action and read in onPostExecute to choose between the
     * Accept path and the Reject/Block path.
     */
    private String reqTpe;
    private JSONObject obj;

    TransparentProgressDialog progressDialog;
    Nearbybean reqData;
    private UandMeDbHelper dbhelper;
    Bundle extras;
    private Typeface mRegular;
    /**
     * Taken from the extras and parsed as a long after every reply that has a status, to delete
     * the matching chat row.
     */
    private String msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
        setActionBarTitleHide(true);
        mContext = this;
        mRegular = Util.getBold(mContext);
        // Sent through the local broadcast manager, so only receivers in this process registered
        // for "refreshbadgecount" see it.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent("refreshbadgecount"));
        MethodHelper.clearNotification(mContext, 0);
        dbhelper = UandMeApplication.getDBInstance(mContext);
        extras = getIntent().getExtras();
        if (extras != null) {
            reqid = extras.getString("reqid");
            // Every later field and view on this screen is read from this one stored record.
            reqData = dbhelper.getNearbyReqbyId(reqid);
            mobileNo = reqData.getMobileNo();
            // Key shaped as imei + "/" + mobile, e.g. "A1" and "555" give "A1/555". It is the
            // overview id deleted on success and the chat id of the acceptance message.
            uandmeid = reqData.getImeiNo() + "/" + mobileNo;
            name = reqData.getUserName();
            // reqname keeps the getDistanceVal value, which is shown as the invitation kind here
            // and later stored as the reqId of the status record.
            reqname = reqData.getDistanceVal();
            age = reqData.getAge();
            pic = reqData.getProfilePic();
            gender = reqData.getGender();
            imei = reqData.getImeiNo();
            msgId = extras.getString("msgId");
        }
        tv_username_age = (TextView) findViewById(R.id.tv_username_age);
        tv_username_age.setTypeface(mRegular);
        tv_invite_name = (TextView) findViewById(R.id.tv_invite_name);
        tv_invite_name.setTypeface(mRegular);
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_index.setTypeface(mRegular);
        client_connect = (TextView) findViewById(R.id.client_connect);
        client_connect.setTypeface(mRegular);
        client_reject = (TextView) findViewById(R.id.client_reject);
        client_reject.setTypeface(mRegular);
        client_block = (TextView) findViewById(R.id.client_block);
        client_block.setTypeface(mRegular);
        userPic = (ImageView) findViewById(R.id.pic);
        req_img = (ImageView) findViewById(R.id.req_img);
        // Shown as name and age joined by a comma with no space, e.g. "Sam,25".
        tv_username_age.setText(reqData.getUserName() + ","
                + reqData.getAge());
        tv_invite_name.setText(reqData.getUserName()
                + " would like to invite you for "
                + reqData.getDistanceVal());
        // Picks the picture by a case-insensitive match on the value; any value other than coffee,
        // Dine or Date falls through to the beafriend image.
        if (reqData.getDistanceVal().equalsIgnoreCase("coffee")) {

            req_img.setImageResource(R.drawable.newcoffee);

        } else if (reqData.getDistanceVal().equalsIgnoreCase("Dine")) {

            req_img.setImageResource(R.drawable.lunch_dinner);

        } else if (reqData.getDistanceVal().equalsIgnoreCase("Date")) {

            req_img.setImageResource(R.drawable.near_date_events);

        } else {

            req_img.setImageResource(R.drawable.beafriend);

        }
        UandMeApplication
                .displayimageCircleWithLetters(reqData.getProfilePic(),
                        userPic, 200, 200, tv_index, reqData.getUserName(), 0,
                        true);
        // All three buttons route to this activity's onClick, which tells them apart by view id.
        client_connect.setOnClickListener(this);
        client_reject.setOnClickListener(this);
        client_block.setOnClickListener(this);
    }

    /**
     * Inflates the shared custom action bar layout, hands it to the base class and sets the
     * friend_request title.
     */
    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        TextView titleTv = (TextView) view
                .findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText(Util.getStringResourceByName(this,
                R.string.friend_request));
    }

    /**
     * Home closes the screen and still returns the base class result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_invitation_people;
    }

    @Override
    public void onClick(View v) {
        // Each tap starts a new UpdateRequest whose argument goes to the server verbatim as
        // RequestStatus; repeated taps start separate tasks.
        switch (v.getId()) {
            case R.id.client_connect:
                new UpdateRequest().execute("Accept");
                break;
            case R.id.client_reject:
                new UpdateRequest().execute("Reject");
                break;
            case R.id.client_block:
                new UpdateRequest().execute("Block");
                break;
        }

    }

    /**
     * Runs in three steps: onPreExecute shows a dialog on the UI thread, doInBackground makes the
     * network call, and onPostExecute applies the reply back on the UI thread.
     */
    class UpdateRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog left by an earlier task is dismissed and dropped first, so the field holds
            // only the newest one.
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new TransparentProgressDialog(mContext,
                    Util.getStringResourceByName(mContext, R.string.sending));
            // Not cancelable, so Back cannot close it while the request is in flight.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if building the JSON or the call throws, and onPostExecute then does
            // nothing.
            String response = "";
            try {
                reqTpe = params[0];
                obj = new JSONObject();
                // ReceiverNo is this device's master contact; SenderNo is the requester's number
                // from the stored record.
                obj.put("ReceiverNo", MethodHelper.getMasterContact(mContext));
                obj.put("RequestId", reqid);
                obj.put("RequestStatus", params[0]);
                // IsFriend is always sent as the string "false", whatever the action.
                obj.put("IsFriend", "false");
                obj.put("SenderNo", mobileNo);
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                response = MethodHelper.getServiceResponse_ClientMsgs(obj,
                        "UpdateNearbyRequest");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closed before parsing, so the dialog goes away for every outcome, including empty or
            // malformed replies.
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsa = new JSONObject(result);
                    // A reply without a "status" key ends here, so even the notification row below
                    // is left in place.
                    if (jsa.has("status")) {
                        String status = jsa.getString("status");
                        // For all three actions the stored request and the overview keyed by
                        // uandmeid are removed before any action-specific step.
                        if (status.equalsIgnoreCase("success")) {
                            dbhelper.deleteNearbyReqbyId(reqid);
                            dbhelper.deleteChatOverViewById(uandmeid);
                            if (reqTpe.equalsIgnoreCase("Accept")) {
                                long tsLong = System.currentTimeMillis();
                                // Builds a local message marked SENT, typed CHAT_NEARBY and
                                // attributed to the master contact, with the fixed acceptance text
                                // and the current time as its first value.
                                ChatData mChatData = new ChatData(tsLong,
                                        uandmeid,
                                        "You have accepted the friend request, tap to send message",
                                        DateUtil.currentGMTDateString(),
                                        ChatType.CHAT_NEARBY.toString(),
                                        MediaType.CHANNEL_USERS.toString(), 1,
                                        1, 0, 0, (long) 0,
                                        MessageStatus.SENT.toString(),
                                        MethodHelper.getMasterContact(UandMeApplication.mInstance), "", "", 0, 0, "",
                                        false);
                                dbhelper.insertChat(mChatData);
                                // The overview built from that message is stored and then
                                // broadcast with ADD_TEXT_MSG_CHATLIST, so the chat list can add
                                // the row.
                                ChatOverview chatoverview = MethodHelper
                                        .buildChatOverview(mChatData, dbhelper);
                                UandMeApplication
                                        .getDBInstance(
                                                UandMeApplication.mInstance)
                                        .insertChatListData(chatoverview);
                                Util.broadcastUIIntentChatList(
                                        UandMeApplication.mInstance, "123", 1,
                                        chatoverview,
                                        OperationType.ADD_TEXT_MSG_CHATLIST);
                            }
                            // The same toast text is shown for Accept, Reject and Block.
                            Toast.makeText(mContext,
                                    "Request sent successfully",
                                    Toast.LENGTH_LONG).show();
                            // Reject and Block store a record typed "Receive" with status reqTpe.
                            // The requests list shows it as "Rejected" for Reject and with an
                            // Unblock button for Block.
                            if (!reqTpe.equalsIgnoreCase("Accept")) {
                                Nearbybean item = new Nearbybean();
                                item.setUserName(name);
                                item.setAge(age);
                                item.setMobileNo(mobileNo);
                                item.setProfilePic(pic);
                                item.setReqStatus(reqTpe);
                                item.setReqType("Receive");
                                // reqname, the distance value read in onCreate, is what goes in as
                                // the record's reqId.
                                item.setReqId(reqname);
                                item.setGender(gender);
                                dbhelper.insertNearbyReqStatus(item);
                                // update chat overview
                                dbhelper.deleteChatOverView(imei
                                        + "/" + mobileNo);
                                // Broadcast with a null overview, unlike the Accept path, which
                                // passes the new overview.
                                Util.broadcastUIIntentChatList(
                                        UandMeApplication.mInstance, "123", 1,
                                        null, OperationType.ADD_TEXT_MSG_CHATLIST);
                            }
                            // Only a successful reply closes the screen; other statuses keep it
                            // open so another button can be tapped.
                            finish();
                        } else if (status.equalsIgnoreCase("Invalid requestid")) {
                            Toast.makeText(
                                    mContext,
                                    "Invalid request",
                                    Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("Invalid user")) {
                            Toast.makeText(
                                    mContext,
                                    "Invalid user",
                                    Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("fail")) {
                            Toast.makeText(
                                    mContext,
                                    "Request fail",
                                    Toast.LENGTH_LONG).show();
                        }
                        // for remove notification start
                        dbhelper.deleteChatByMqttMsgId(Long.parseLong(msgId));
                        // for remove notification end
                    }
                } catch (Exception e) {
                    // JSON or database errors are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // View references are dropped after super.onDestroy, so nothing touches them afterwards.
        tv_username_age = null;
        tv_index = null;
        tv_invite_name = null;
        client_connect = null;
        client_reject = null;
        client_block = null;
        userPic = null;
        req_img = null;
    }
}

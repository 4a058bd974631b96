package com.galsano.letchat.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONObject;

/**
 * Declines a group invitation from the chat list: tells the server (UpdateGroupJoinStatus,
 * UNJOINED), leaves the group's MQTT topic and removes the invitation from the chat list.
 * JoinedIntoGroup tells the server that the invitation was accepted (JOINED).
 */
public class UnJoinFromGroup extends AsyncTask<Boolean, Void, Boolean> {

    private final String groupId;
    private final GroupData groupData;

    public UnJoinFromGroup(String groupId, GroupData groupData) {
        this.groupId = groupId;
        this.groupData = groupData;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        String status = updateJoinStatus(groupId, "UNJOINED");
        // As in the group info screen, a group deleted meanwhile or a number no longer in it
        // counts as having left.
        return status != null && (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("group deleted")
                || status.equalsIgnoreCase("Invalid group") || status.equalsIgnoreCase("Invalid ContactNumber"));
    }

    @Override
    protected void onPostExecute(Boolean left) {
        if (left) {
            MqttServiceDelegate.unsubscribe(UandMeApplication.mInstance, "Group/" + groupId);
            UandMeApplication.getDBInstance(UandMeApplication.mInstance).deleteChatOverView(groupId);
            Util.broadcastUIIntentChatList(UandMeApplication.mInstance, groupId, 0, null, OperationType.DELETE);
        } else {
            Toast.makeText(UandMeApplication.mInstance, Util.getStringResourceByName(UandMeApplication.mInstance,
                    R.string.unabletoprocess), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the join status of the master number in the group; returns the server's status, or
     * null when there was no answer.
     */
    static String updateJoinStatus(String groupId, String joinStatus) {
        try {
            JSONObject object = new JSONObject();
            object.put("ContactNumber", MethodHelper.getMasterContact(UandMeApplication.mInstance));
            object.put("GroupId", groupId);
            object.put("JoinStatus", joinStatus);
            object.put("AdminImeiNo", MethodHelper.getIMEI(UandMeApplication.mInstance));
            String result = MethodHelper.getServiceResponseForContacts(object, "UpdateGroupJoinStatus");
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject answer = new JSONObject(result);
                if (answer.has("status")) {
                    return answer.getString("status");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports an accepted invitation (the chat list has already subscribed and marked the group
     * joined). A group the server no longer knows is left again.
     */
    public static class JoinedIntoGroup extends AsyncTask<Boolean, Void, String> {

        private final GroupData groupData;

        public JoinedIntoGroup(GroupData groupData) {
            this.groupData = groupData;
        }

        @Override
        protected String doInBackground(Boolean... params) {
            return updateJoinStatus(groupData.getGroupid(), "JOINED");
        }

        @Override
        protected void onPostExecute(String status) {
            if (status != null && status.equalsIgnoreCase("Invalid group")) {
                MqttServiceDelegate.unsubscribe(UandMeApplication.mInstance, "Group/" + groupData.getGroupid());
                UandMeApplication.getDBInstance(UandMeApplication.mInstance).deleteChatOverView(groupData.getGroupid());
                Util.broadcastUIIntentChatList(UandMeApplication.mInstance, groupData.getGroupid(), 0, null, OperationType.DELETE);
            } else if (!"success".equalsIgnoreCase(status)) {
                Toast.makeText(UandMeApplication.mInstance, Util.getStringResourceByName(UandMeApplication.mInstance,
                        R.string.unabletoprocess), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

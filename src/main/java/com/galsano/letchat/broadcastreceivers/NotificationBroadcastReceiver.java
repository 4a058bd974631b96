/*
 * Handles an inline reply typed into a chat notification. It reads the reply text from the
 * RemoteInput results and takes the first unread chat for the "replyNumber" extra. It first marks
 * that contact's unread messages as read (one READ acknowledgement per unread MQTT id, unread
 * count reset, notification cleared, online status, UI refresh and badge). It then stores the
 * reply as a WAITING chat row, adds a chat-list entry, and publishes the reply over MQTT. The row
 * becomes SENT only when the publish succeeds. Group chats publish to a "Group/"-prefixed topic
 * and need the group to be joined and not blocked.
 */
package com.galsano.letchat.broadcastreceivers;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.galsano.mqtt.letchat.MqttClientService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String REPLY_ACTION = "ACTION_MESSAGE_REPLY";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The reply text comes from the RemoteInput bundle, not from an ordinary intent extra.
        CharSequence message = getReplyMessage(intent);
        String replyNumber = intent.getStringExtra("replyNumber");
        // Only the first unread chat is used. It supplies the contact id and chat type for both
        // the read acknowledgements and the reply. With no unread chat for this number, the reply
        // is dropped.
        List<ChatData> chatlist = UandMeApplication.getDBInstance(context).getUnreadChatListByUandmId(replyNumber);
        if (chatlist != null && chatlist.size() > 0) {
            ChatData chatData = chatlist.get(0);
            if (chatData != null) {
                // The read receipts go out before the reply is published.
                markChatAsRead(chatData, context);
                String dateTime = DateUtil.currentGMTDateString();
                // The current time in milliseconds serves as the MQTT message id, and
                // getChatByMqttId later checks it for duplicates.
                Long messageid = System.currentTimeMillis();
                sendMessage(chatData, message.toString(), dateTime, messageid, context);
            }

        }
    }

    /**
     * RemoteInput.getResultsFromIntent returns the typed results keyed by the RemoteInput result
     * key. "KEY_REPLY" must equal the key used when the notification's reply action was built.
     */
    private CharSequence getReplyMessage(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("KEY_REPLY");
        }
        return null;
    }

    private void markChatAsRead(ChatData mChatData, Context mContext) {
        try {
            if (mChatData != null) {
                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                String contactUandMeId = mChatData.getContactUandMeId();
                List<String> mqttIds = dbHelper.getUnreadMqttIds(contactUandMeId);
                if (mqttIds != null && mqttIds.size() > 0) {
                    for (String mqttId : mqttIds) {
                        // The unread count is reset to "0" for the contact inside the loop.
                        // Repeating it for each id gives the same result.
                        dbHelper.updateChatListUnreadCount("0", contactUandMeId);
                        boolean isGroup = false;
                        String chatType = mChatData.getChatType();
                        String toId = contactUandMeId;
                        // Example: a group chat with id "abc" is acknowledged on topic "Group/abc"
                        // with isGroup true. A non-group chat uses the plain contact id.
                        if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                            toId = "Group/" + toId;
                            isGroup = true;
                        }
                        MqttServiceDelegate.publish(mContext, toId, MethodHelper.prepareAcknowledgementJson("Message", MessageStatus.READ.toString(), mqttId + "", MethodHelper.getMasterContact(mContext), isGroup, toId, null).getBytes());
                        MethodHelper.clearNotification(mContext, 0);
                    }
                }
                // The "online" status is sent only to this one contact, after all
                // acknowledgements.
                ArrayList<String> umeIds = new ArrayList<String>();
                umeIds.add(contactUandMeId);
                MethodHelper.sendOnlineStatusMqtt(mContext, "online", umeIds);
                Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1L, null, OperationType.ADD_TEXT_MSG_CHATLIST);
                MqttClientService.setBadge(mContext);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendMessage(ChatData chatData, String msg, String dateTime, Long messageid, Context mContext) {
        UandMeDbHelper uandMeDbHelper = UandMeApplication.getDBInstance(mContext);
        // The sender id is built from the IMEI and the master contact, joined by "/", and goes
        // into the outgoing JSON.
        String myUandMeId = MethodHelper.getIMEI(mContext) + "/" + MethodHelper.getMasterContact(mContext);
        // If the contact is blocked, nothing is stored or sent.
        if (!uandMeDbHelper.isContactNumberBlocked(chatData.getContactUandMeId())) {
            String toUandMeId = chatData.getContactUandMeId();
            boolean isGroup = false;
            String chatType = chatData.getChatType();
            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }
            if (isGroup) {
                boolean isJoined = false;
                boolean isBlocked = false;
                GroupData groupData = uandMeDbHelper.getGroupByGroupId(toUandMeId);
                String joined = groupData.getJoined();
                String blocked = groupData.getBlocked();
                // A group counts as joined only when joined is "1", and as blocked only when
                // blocked is "true"; both comparisons ignore case. A group that is not joined
                // shows the join toast and sends nothing. A blocked group shows the muted toast.
                if (joined != null && joined.equalsIgnoreCase("1")) {
                    isJoined = true;
                }

                if (blocked != null && blocked.equalsIgnoreCase("true")) {
                    isBlocked = true;
                }
                if (!isJoined) {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.joingroup));
                } else if (isBlocked) {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.mutedgroup));
                } else {
                    // The group row carries the master id as its sender and starts as WAITING. Its
                    // status changes only after a successful publish.
                    ChatData mChatData = new ChatData(messageid, toUandMeId, msg, dateTime, chatData.getChatType(), MediaType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.WAITING.toString(), MethodHelper.getMasterUAndMEID(mContext), "", "", 0L, 0, "", false);
                    // If a row with this MQTT id already exists, nothing is inserted or sent
                    // again.
                    if (uandMeDbHelper.getChatByMqttId(messageid) == null) {
                        String groupName = uandMeDbHelper.getGroupName(toUandMeId);
                        long id = uandMeDbHelper.insertChat(mChatData);
                        mChatData.setId(id);
                        ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData, uandMeDbHelper);
                        if (chatOverview != null) {
                            uandMeDbHelper.insertChatListData(chatOverview);
                        }
                        // The group JSON also carries the group name, which is read before the
                        // insert.
                        String jsonMessage = MethodHelper.prepareJSON(myUandMeId, mChatData, groupName, toUandMeId);
                        // Offline, the row is still stored but left WAITING, and no publish is
                        // tried.
                        if (Util.isNetworkAvailable(mContext)) {
                            String topic = "Group/" + toUandMeId;
                            // A publish failure or an insert id of -1 leaves the row WAITING.
                            if (sendMqttMessage(jsonMessage, topic, mContext) && id != -1) {
                                uandMeDbHelper.updateChatMsgStatus(id, MessageStatus.SENT.toString());
                            }
                        }
                    }
                }

            } else {
                // The one-to-one row has an empty sender field and is published on the contact id
                // itself, with no "Group/" prefix.
                ChatData mChatData = new ChatData(messageid, toUandMeId, msg, dateTime, chatData.getChatType(), MediaType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.WAITING.toString(), "", "", "", 0L, 0, "", false);
                if (uandMeDbHelper.getChatByMqttId(messageid) == null) {
                    long id = uandMeDbHelper.insertChat(mChatData);
                    mChatData.setId(id);
                    ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData, uandMeDbHelper);
                    if (chatOverview != null) {
                        uandMeDbHelper.insertChatListData(chatOverview);
                    }
                    // This JSON uses the two-argument form without a group name, unlike the group
                    // path.
                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, mChatData);
                    if (Util.isNetworkAvailable(mContext)) {
                        if (sendMqttMessage(jsonMessage, toUandMeId, mContext) && id != -1) {
                            uandMeDbHelper.updateChatMsgStatus(id, MessageStatus.SENT.toString());
                        }
                    }
                }
            }
        }

    }

    private boolean sendMqttMessage(String jsonMessage, String toUandMeId, Context mContext) {
        // Publish errors are logged. True only when the message went to the broker now; else it
        // stays WAITING and is sent on the next connect.
        try {
            return MqttServiceDelegate.publish(mContext, toUandMeId, jsonMessage.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

package com.galsano.letchat;
import android.content.Context;
import android.text.TextUtils;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.BroadcastTopics;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Writes forwarded messages into the local database once for each target in forwardTopicList, then
 * calls MqttServiceDelegate.publishForward once for the whole batch. Targets are visited in
 * HashMap key order, which is unspecified, so no step may rely on which target is handled first.
 */
public class ForwardTabPager extends BaseActivity implements Constants {
    private Context mContext;
    /**
     * Static and public, so the map is shared by every instance and any other class that sets it.
     * Null or empty means nothing is inserted, but publishForward and the media copy still run.
     */
    public static HashMap<String, BroadcastTopics> forwardTopicList;
    private MyWall myWall;
    private String myUandMeId;
    UandMeDbHelper dbhelper;


    /**
     * Fans one message out to every target. Any exception ends the method in the catch below, and
     * rows already inserted for earlier targets stay in the database.
     */
    private void sendToServer(ChatData chatData) {
        try {

            // A wall item must be sent first. If sendWallReq fails, the method returns before any
            // row is written or published, and the activity is closed on the UI thread.
            if (myWall != null) {
                boolean isSend = sendWallReq(myWall.getMyWallId() + "", myWall.getFileType());
                if (!isSend) {
                    runOnUiThread(new Runnable() {


                        @Override
                        public void run() {

                            Util.showToast(mContext, "Sorry unable to sent.");
                            ForwardTabPager.this.finish();
                        }
                    });
                    return;
                }
            }
            if (forwardTopicList != null && forwardTopicList.size() > 0) {
                Set<String> keySet = forwardTopicList.keySet();
                for (String s : keySet) {
                    BroadcastTopics broadcastTopics = forwardTopicList.get(s);
                    String topic = broadcastTopics.getTopicId();
                    // Each target gets its own id taken from the clock at that moment. The
                    // broadcast branch below takes a new one for every recipient.
                    long mqttId = System.currentTimeMillis();
                    String chatType = broadcastTopics.getChatType();
                    if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                        String msgStatus = MessageStatus.WAITING.toString();
                        // Topic is a comma-separated recipient list, e.g. "a,b,c" gives 3 entries
                        // and "Recipients 3". An empty topic still yields one entry "", so it
                        // reads "Recipients 1".
                        List<String> list = Arrays.asList(topic.split(","));
                        String mesgIds = "";
                        String broadcastid = broadcastTopics.getBroadcastId();
                        String broadcastNames = "Recipients " + list.size();
                        ChatData mChatData = new ChatData(mqttId, broadcastid, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                                chatType, chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, broadcastNames, topic, chatData.getBaseThumb(),
                                chatData.getDuration(), 0, "", false);
                        mChatData.setWidth(chatData.getWidth());
                        mChatData.setHeight(chatData.getHeight());
                        mChatData.setLocation(chatData.getLocation());
                        mChatData.setForwardMsgData(1);
                        if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                            mChatData.setAuthor(chatData.getAuthor());
                            mChatData.setIconUrl(chatData.getIconUrl());
                            mChatData.setLinkTitle(chatData.getLinkTitle());
                            mChatData.setLinkUrl(chatData.getLinkUrl());
                            mChatData.setLinkDescription(chatData.getLinkDescription());
                            mChatData.setBaseThumb(chatData.getLinkUrl());
                        }

                        // The parent broadcast row is inserted first, because its row id is needed
                        // at the end to store the child message ids.
                        long id = dbhelper.insertChat(mChatData);
                        ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
                        dbhelper.insertChatListData(chatOVerview);
                        Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(broadcastTopics.getBroadcastId()),
                                id, mChatData, OperationType.ADD_TEXT_MSG);
                        Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(broadcastTopics.getBroadcastId()),
                                1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
                        for (String ll : list) {
                            mqttId = System.currentTimeMillis();
                            // New ids are prepended, so recipients with ids 100, 101 and 102 give
                            // "102,101,100".
                            if (mesgIds != null && !TextUtils.isEmpty(mesgIds)) {
                                mesgIds = mqttId + "," + mesgIds;
                            } else {
                                mesgIds = mqttId + "";
                            }
                            // Forcing CHAT_SINGLE sends each recipient through the single-chat
                            // branch of insertIntoDb.
                            chatType = ChatType.CHAT_SINGLE.toString();
                            // These setters change the caller's chatData and must run before
                            // insertIntoDb, which copies the broadcast names and ids from it when
                            // broadcastId is non-empty. The changes carry over to later targets in
                            // the same loop.
                            chatData.setBroadcastUIDS(broadcastid);
                            chatData.setBroadcastNames(broadcastNames);
                            chatData.setMqttMessageId(mqttId);
                            if (ll != null && !TextUtils.isEmpty(ll)) {
                                // Only the segment after the first "/" is kept and mapped through
                                // getContactImei, e.g. "x/123" becomes the value looked up for
                                // "123".
                                if (ll.contains("/")) {
                                    ll = ll.split("/")[1];
                                    ll = dbhelper.getContactImei(ll);
                                }
                            }
                            insertIntoDb(mqttId, ll, chatData, chatType, broadcastTopics.getBroadcastId());
                        }
                        // Links the parent broadcast row to the ids of all child messages created
                        // above.
                        dbhelper.updateChatMentionStatusByID(id, mesgIds);
                    } else {
                        chatData.setMqttMessageId(mqttId);
                        insertIntoDb(mqttId, topic, chatData, chatType, broadcastTopics.getBroadcastId());
                    }

                }
            }
            // Runs only after every target has been written, so all new WAITING rows already exist
            // when it is called.
            MqttServiceDelegate.publishForward(this);

            // For media, getMessage() holds the file name. The file is copied from Media/<type>/
            // into Media/<type>/Sent/ unless the Sent copy already exists, e.g. "a.jpg" goes from
            // Media/Images/a.jpg to Media/Images/Sent/a.jpg.
            if (chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
                String rootpath = MethodHelper.getRootPath(mContext);
                String filepath = rootpath + "/Media/Images/Sent/" + chatData.getMessage();
                File file = new File(filepath);
                if (!file.exists())
                    Util.copyFileForForward(new File(rootpath + "/Media/Images/" + chatData.getMessage()), file);
            } else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {

                String rootpath = MethodHelper.getRootPath(mContext);
                String filepath = rootpath + "/Media/Video/Sent/" + chatData.getMessage();
                File file = new File(filepath);
                if (!file.exists())
                    Util.copyFileForForward(new File(rootpath + "/Media/Video/" + chatData.getMessage()), file);

            } else if(chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO.toString()) || chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {

                String rootpath = MethodHelper.getRootPath(mContext);
                String filepath = rootpath + "/Media/Audio/Sent/" + chatData.getMessage();
                File file = new File(filepath);
                if (!file.exists())
                    Util.copyFileForForward(new File(rootpath + "/Media/Audio/" + chatData.getMessage()), file);
            } else if (chatData.getMediaType().equalsIgnoreCase(MediaType.DOC.toString())) {

                String rootpath = MethodHelper.getRootPath(mContext);
                String filepath = rootpath + "/Media/Documents/Sent/" + chatData.getMessage();
                File file = new File(filepath);
                if (!file.exists())
                    Util.copyFileForForward(new File(rootpath + "/Media/Documents/" + chatData.getMessage()), file);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts one forwarded row, or a broadcast parent row with its children, and notifies the
     * chat screen and chat list. Exceptions are printed and swallowed, so callers cannot tell
     * whether anything was written.
     */
    private void insertIntoDb(long mqttMsgId, String toUandMeId, ChatData chatData, String chatType, String broadcastId) {

        try {
            // The id is loaded from the database only when it is not already cached.
            if (myUandMeId == null || TextUtils.isEmpty(myUandMeId))
                myUandMeId = dbhelper.getMasterUandMeId();

            String contactUandMeId = "";
            // replace removes every occurrence of the prefix. For "Group/123", contactUandMeId
            // becomes "123", but toUandMeId keeps the prefix for the UI intents. For "Broad/",
            // both become the bare id.
            if (toUandMeId.contains("Group/")) {
                contactUandMeId = toUandMeId.replace("Group/", "");

            } else if (toUandMeId.contains("Broad/")) {

                contactUandMeId = toUandMeId.replace("Broad/", "");
                toUandMeId = contactUandMeId;

            } else {

                contactUandMeId = toUandMeId;
            }
            String msgStatus = MessageStatus.WAITING.toString();

            // Group rows keep the media size and the caller's broadcast names, and use an empty
            // topic.
            if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
                ChatData newChat = new ChatData(mqttMsgId, contactUandMeId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                        chatType, chatData.getMediaType(), 1, 1, 0, 0, chatData.getMediaSize(), msgStatus, chatData.getBroadcastNames(),
                        "", chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                newChat.setWidth(chatData.getWidth());
                newChat.setHeight(chatData.getHeight());
                newChat.setLocation(chatData.getLocation());
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                    newChat.setAuthor(chatData.getAuthor());
                    newChat.setIconUrl(chatData.getIconUrl());
                    newChat.setLinkTitle(chatData.getLinkTitle());
                    newChat.setLinkUrl(chatData.getLinkUrl());
                    newChat.setLinkDescription(chatData.getLinkDescription());
                    newChat.setBaseThumb(chatData.getLinkUrl());
                }
                newChat.setForwardMsgData(1);
                long id = dbhelper.insertChat(newChat);
                ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                dbhelper.insertChatListData(chatOVerview);
                GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
                // The row is inserted even when the group is not found. Only the contact update
                // and the UI intents need the group record.
                if (groupData != null) {
                    if (groupData != null) {
                        dbhelper.updateInfoContacts(id, groupData.getContactnos(), 0, null, null, null, null, 0, 0);
                    }
                    Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                            id, newChat, OperationType.ADD_TEXT_MSG);
                    Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                            1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
                }
            } else if (chatType.equals(ChatType.CHAT_BROADCAST.toString())) {
                List<String> list = new ArrayList<>();
                // A value with no comma still becomes a one-element list. Entries are not trimmed.
                if (contactUandMeId.contains(",")) {
                    list = Arrays.asList(contactUandMeId.split(","));
                } else {
                    list.add(contactUandMeId);
                }

                // Counts empty entries too, e.g. "a,,b" gives "Recipients 3" but only 2 child
                // rows, because the loop below skips empties.
                String broadcastNames = "Recipients " + list.size();
                ChatData mChatData = new ChatData(mqttMsgId, broadcastId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                        chatType, chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, broadcastNames, contactUandMeId,
                        chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                mChatData.setWidth(chatData.getWidth());
                mChatData.setHeight(chatData.getHeight());
                mChatData.setLocation(chatData.getLocation());
                mChatData.setForwardMsgData(1);
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                    mChatData.setAuthor(chatData.getAuthor());
                    mChatData.setIconUrl(chatData.getIconUrl());
                    mChatData.setLinkTitle(chatData.getLinkTitle());
                    mChatData.setLinkUrl(chatData.getLinkUrl());
                    mChatData.setLinkDescription(chatData.getLinkDescription());
                    mChatData.setBaseThumb(chatData.getLinkUrl());
                }
                // The parent row is written before the children, so its row id is available for
                // updateInfoContacts.
                long id = dbhelper.insertChat(mChatData);
                ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
                dbhelper.insertChatListData(chatOVerview);
                dbhelper.updateInfoContacts(id, contactUandMeId, 0, null, null, null, null, 0, 0);

                Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                        id, mChatData, OperationType.ADD_TEXT_MSG);
                Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                        1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
                // The same mChatData object is changed and reinserted, so every child row shares
                // mqttMsgId and all other fields with the parent. Only the contact id and chat
                // type differ.
                for (String nu : list) {
                    if (nu != null && !TextUtils.isEmpty(nu)) {
                        mChatData.setContactUandMeId(nu);
                        mChatData.setChatType(ChatType.CHAT_SINGLE.toString());
                        long id1 = dbhelper.insertChat(mChatData);
                        ChatOverview chatOVerview1 = MethodHelper.buildChatOverview(mChatData, dbhelper);
                        dbhelper.insertChatListData(chatOVerview1);
                        // Child notifications use toUandMeId, not the recipient nu.
                        Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                                id1, mChatData, OperationType.ADD_TEXT_MSG);
                        Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                                1, chatOVerview1, OperationType.ADD_TEXT_MSG_CHATLIST);
                    }
                }
            } else {

                ChatData newChat = new ChatData(mqttMsgId, contactUandMeId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                        chatType, chatData.getMediaType(), 1, 1, 0, 0, chatData.getMediaSize(), msgStatus, "", "",
                        chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                newChat.setWidth(chatData.getWidth());
                newChat.setHeight(chatData.getHeight());
                newChat.setLocation(chatData.getLocation());
                newChat.setForwardMsgData(1);
                // Broadcast names and ids are copied only for rows that come from a broadcast
                // fan-out, i.e. when broadcastId is non-empty.
                if (broadcastId != null && !TextUtils.isEmpty(broadcastId)) {
                    newChat.setBroadcastNames(chatData.getBroadcastNames());
                    newChat.setBroadcastUIDS(chatData.getBroadcastUIDS());
                }
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                    newChat.setAuthor(chatData.getAuthor());
                    newChat.setIconUrl(chatData.getIconUrl());
                    newChat.setLinkTitle(chatData.getLinkTitle());
                    newChat.setLinkUrl(chatData.getLinkUrl());
                    newChat.setLinkDescription(chatData.getLinkDescription());
                    newChat.setBaseThumb(chatData.getLinkUrl());
                }
                long id = dbhelper.insertChat(newChat);
                ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                dbhelper.insertChatListData(chatOVerview);
                Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                        id, newChat, OperationType.ADD_TEXT_MSG);
                Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                        1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one single-chat row per comma-separated id in contactUandMeId, all with the same
     * mqttId. This requires an existing chat row for contactUandMeId, because its broadcast names
     * are read from cd.
     */
    private void insertBroadcast(ChatData chatData, String contactUandMeId, long mqttId) {
        try {

            ChatData cd = dbhelper.getChatByUandMeId(contactUandMeId, null);
            String msgStatus = "";
            // Status depends on connectivity at insert time: SENT if a network is available,
            // otherwise WAITING.
            if (Util.isNetworkAvailable(this))
                msgStatus = MessageStatus.SENT.toString();
            else {
                msgStatus = MessageStatus.WAITING.toString();
            }
            List<String> list = Arrays.asList(contactUandMeId.split(","));
            for (int i = 0; i < list.size(); i++) {

                ChatData mChatData = new ChatData(mqttId, list.get(i), chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                        ChatType.CHAT_SINGLE.toString(), chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, cd.getBroadcastNames(),
                        contactUandMeId, chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                // The row is written before width, height, location and the forward flag are set,
                // so only the overview built below carries them.
                dbhelper.insertChat(mChatData);

                mChatData.setWidth(chatData.getWidth());
                mChatData.setHeight(chatData.getHeight());
                mChatData.setLocation(chatData.getLocation());
                mChatData.setForwardMsgData(1);
                ChatOverview chatOVerview1 = MethodHelper.buildChatOverview(mChatData, dbhelper);
                dbhelper.insertChatListData(chatOVerview1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards several stored messages, given as their ids in string form, to every target. A
     * non-numeric id throws in parseLong, and the catch then skips the remaining ids and the
     * publish.
     */
    private void sendMulipleMesgsServer(ArrayList<String> mqttIds) {
        try {

            // Same wall gate as in sendToServer: if sending fails, the method returns before any
            // copy, insert or publish.
            if (myWall != null) {
                boolean isSend = sendWallReq(myWall.getMyWallId() + "", myWall.getFileType());
                if (!isSend) {
                    runOnUiThread(new Runnable() {


                        @Override
                        public void run() {

                            Util.showToast(mContext, "Sorry unable to sent.");
                            ForwardTabPager.this.finish();
                        }
                    });
                    return;
                }
            }
            for(String mMqttId : mqttIds) {
                ChatData chatData = dbhelper.getChatById(Long.parseLong(mMqttId));
                // Ids with no stored chat are skipped silently.
                if(chatData != null) {
                    // Unlike sendToServer, media files are copied before the rows are inserted.
                    if (chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        String rootpath = MethodHelper.getRootPath(mContext);
                        String filepath = rootpath + "/Media/Images/Sent/" + chatData.getMessage();
                        File file = new File(filepath);
                        if (!file.exists())
                            Util.copyFileForForward(new File(rootpath + "/Media/Images/" + chatData.getMessage()), file);
                    } else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {

                        String rootpath = MethodHelper.getRootPath(mContext);
                        String mesg = chatData.getMessage();
                        String filepath = chatData.getMessage();
                        // A message containing "/" is used as a full path. Otherwise it is a file
                        // name placed under Media/Video/Sent/.
                        if(!filepath.contains("/")) {

                            filepath = rootpath + "/Media/Video/Sent/" + filepath;
                        }
                        File file = new File(filepath);
                        if (!file.exists()) {
                            if(!mesg.contains("/")) {
                                File f = new File(rootpath + "/Media/Video/" + mesg);
                                // The copy from Media/Video/ happens only if that source exists.
                                // No row is held back when the file is missing.
                                if(f.exists()) {
                                    Util.copyFileForForward(f, file);
                                }
                            }else {

                                Util.copyFileForForward(new File(mesg), file);
                            }
                        }
                    } else if(chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO.toString()) || chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {

                        String rootpath = MethodHelper.getRootPath(mContext);
                        String filepath = rootpath + "/Media/Audio/Sent/" + chatData.getMessage();
                        File file = new File(filepath);
                        if (!file.exists())
                            Util.copyFileForForward(new File(rootpath + "/Media/Audio/" + chatData.getMessage()), file);
                    } else if (chatData.getMediaType().equalsIgnoreCase(MediaType.DOC.toString())) {

                        String rootpath = MethodHelper.getRootPath(mContext);
                        String filepath = rootpath + "/Media/Documents/Sent/" + chatData.getMessage();
                        File file = new File(filepath);
                        if (!file.exists())
                            Util.copyFileForForward(new File(rootpath + "/Media/Documents/" + chatData.getMessage()), file);
                    }

                    if (forwardTopicList != null && forwardTopicList.size() > 0) {
                        Set<String> keySet = forwardTopicList.keySet();
                        for (String s : keySet) {

                            BroadcastTopics broadcastTopics = forwardTopicList.get(s);
                            String topic = broadcastTopics.getTopicId();
                            long mqttId = System.currentTimeMillis();
                            String chatType = broadcastTopics.getChatType();
                            if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                                String msgStatus = "";
                                // Unlike sendToServer, the parent status here follows connectivity
                                // instead of always being WAITING.
                                if (Util.isNetworkAvailable(this))
                                    msgStatus = MessageStatus.SENT.toString();
                                else {
                                    msgStatus = MessageStatus.WAITING.toString();
                                }
                                List<String> list = Arrays.asList(topic.split(","));
                                String mesgIds = "";
                                String broadcastNames = "Recipients " + list.size();
                                String broadcastid = broadcastTopics.getBroadcastId();
                                ChatData mChatData = new ChatData(mqttId, broadcastid, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                                        chatType, chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, broadcastNames, topic,
                                        chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                                mChatData.setWidth(chatData.getWidth());
                                mChatData.setHeight(chatData.getHeight());
                                mChatData.setLocation(chatData.getLocation());
                                mChatData.setForwardMsgData(1);
                                if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                                    mChatData.setAuthor(chatData.getAuthor());
                                    mChatData.setIconUrl(chatData.getIconUrl());
                                    mChatData.setLinkTitle(chatData.getLinkTitle());
                                    mChatData.setLinkUrl(chatData.getLinkUrl());
                                    mChatData.setLinkDescription(chatData.getLinkDescription());
                                    mChatData.setBaseThumb(chatData.getLinkUrl());
                                }
                                long id = dbhelper.insertChat(mChatData);
                                ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
                                dbhelper.insertChatListData(chatOVerview);
                                Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(broadcastTopics.getBroadcastId()),
                                        id, mChatData, OperationType.ADD_TEXT_MSG);
                                Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(broadcastTopics.getBroadcastId()),
                                        1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
                                for (String ll : list) {
                                    mqttId = System.currentTimeMillis();
                                    if (mesgIds != null && !TextUtils.isEmpty(mesgIds)) {
                                        mesgIds = mqttId + "," + mesgIds;
                                    } else {
                                        mesgIds = mqttId + "";
                                    }
                                    chatType = ChatType.CHAT_SINGLE.toString();
                                    chatData.setBroadcastUIDS(broadcastid);
                                    chatData.setBroadcastNames(broadcastNames);
                                    chatData.setMqttMessageId(mqttId);
                                    if (ll != null && !TextUtils.isEmpty(ll)) {
                                        if (ll.contains("/")) {
                                            // Same mapping as in sendToServer: the segment after
                                            // the first "/" is passed to getContactImei.
                                            ll = ll.split("/")[1];
                                            ll = dbhelper.getContactImei(ll);
                                        }
                                    }
                                    insertIntoDb(mqttId, ll, chatData, chatType, broadcastTopics.getBroadcastId());
                                }
                                dbhelper.updateChatMentionStatusByID(id, mesgIds);
                            } else {
                                chatData.setMqttMessageId(mqttId);
                                insertIntoDb(mqttId, topic, chatData, chatType, broadcastTopics.getBroadcastId());
                            }

                        }
                    }

                }
            }

            // Called once after all ids and targets are written, not once per message.
            MqttServiceDelegate.publishForward(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

package com.galsano.letchat;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import com.google.gson.Gson;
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
import com.galsano.letchat.services.FTPConnectService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForwardTabPager extends BaseActivity implements Constants {
    public static ArrayList<String> msgIds = new ArrayList<>();
    private String attachName;
    UandMeDbHelper dbhelper;
    private String destFilePath;
    private String furlbcUandMeId;
    private String furlchatType;
    private String furltoUandMeId;
    private String furluserName;
    private Context mContext;
    private String mediatype;
    private String myUandMeId;
    private MyWall myWall;
    private String sharedText;
    private String urlLink;
    String data = "";

    private void forwardMessages(String toUandMeId, boolean isChannel) {

        if (msgIds != null && msgIds.size() > 0) {
            for (String msgId : msgIds) {

                long mqttMsgId = Long.parseLong(msgId);
                ChatData chatData = dbhelper.getChatById(mqttMsgId);
                String chatType;
                String contactUandMeId;
                if (toUandMeId.contains("Group/")) {
                    chatType = ChatType.CHAT_GROUP.toString();
                    contactUandMeId = toUandMeId.replace("Group/", "");
                } else if (toUandMeId.contains("Broad/")) {
                    chatType = ChatType.CHAT_BROADCAST.toString();
                    contactUandMeId = toUandMeId.replace("Broad/", "");
                } else {
                    chatType = ChatType.CHAT_SINGLE.toString();
                    contactUandMeId = toUandMeId;
                }
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
                    String rootpath = MethodHelper.getRootPath(this);
                    String filepath;
                    if (chatData.isCompose()) {
                        filepath = rootpath + "/Media/Images/Sent/";
                    } else {
                        filepath = rootpath + "/Media/Images/";
                    }

                    try {
                        Util.copyFileForForward(new File(filepath + chatData.getMessage()), new File(rootpath + "/Media/Images/Sent/" + chatData.getMessage()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String msgStatus;
                if (Util.isNetworkAvailable(this)) {
                    msgStatus = MessageStatus.SENT.toString();
                } else {
                    msgStatus = MessageStatus.WAITING.toString();
                }
                String myUandMeId = MethodHelper.getMasterUAndMEID(this);
                if (chatType.equals(ChatType.CHAT_GROUP.toString())) {

                    ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId,
                            chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), chatType, chatData.getMediaType(),
                            1, 1, 0, 0, chatData.getMediaSize(),
                            msgStatus, chatData.getBroadcastNames(), "", chatData.getBaseThumb(), chatData.getDuration(),0,"",false);
                    newChat.setWidth(chatData.getWidth());
                    newChat.setHeight(chatData.getHeight());
                    newChat.setLocation(chatData.getLocation());
                    newChat.setForwardMsgData(1);
                    long id = dbhelper.insertChat(newChat);
                    ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                    dbhelper.insertChatListData(chatOVerview);
                    MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_GROUP");
                    GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
                    if (groupData == null) {
                        return;
                    }
                    if (groupData != null) {
                        dbhelper.updateInfoContacts(id, groupData.getContactnos(), 0, null, null, null, null, 0, 0);
                    }
                    Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);

                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());

                    if (Util.isNetworkAvailable(this)) {
                        sendMqttMessage(jsonMessage, toUandMeId);
                    }

                } else if (chatType.equals(ChatType.CHAT_BROADCAST.toString())) {
                    ChatData cd = dbhelper.getChatByUandMeId(contactUandMeId, null);
                    ChatData mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(), contactUandMeId,
                            chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), chatType, chatData.getMediaType(),
                            1, 1, 0, 0, 0, msgStatus, cd.getBroadcastNames(), contactUandMeId, chatData.getBaseThumb(),
                            chatData.getDuration(),0,"",false);
                    mChatData.setWidth(chatData.getWidth());
                    mChatData.setHeight(chatData.getHeight());
                    mChatData.setLocation(chatData.getLocation());
                    mChatData.setForwardMsgData(1);
                    MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_BROADCAST");
                    List<String> list = Arrays.asList(contactUandMeId.split(","));
                    long id = dbhelper.insertChat(mChatData);
                    ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
                    dbhelper.insertChatListData(chatOVerview);
                    dbhelper.updateInfoContacts(id, contactUandMeId, 0, null, null, null, null, 0, 0);

                    // one single chat per broadcast member
                    for (int i = 0; i < list.size(); i++) {
                        mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(), list.get(i),
                                chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), ChatType.CHAT_SINGLE.toString(), chatData.getMediaType(),
                                1, 1, 0, 0, 0, msgStatus, cd.getBroadcastNames(), contactUandMeId, chatData.getBaseThumb(),
                                chatData.getDuration(),0,"",false);
                        String jsonMessage = MethodHelper.prepareJSON(myUandMeId, mChatData);
                        dbhelper.insertChat(mChatData);
                        mChatData.setWidth(chatData.getWidth());
                        mChatData.setHeight(chatData.getHeight());
                        mChatData.setLocation(chatData.getLocation());
                        mChatData.setForwardMsgData(1);
                        ChatOverview chatOVerview1 = MethodHelper.buildChatOverview(mChatData, dbhelper);
                        dbhelper.insertChatListData(chatOVerview1);
                        sendMqttMessage(jsonMessage,list.get(i));
                    }
                    Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(contactUandMeId), id, mChatData, OperationType.ADD_TEXT_MSG);

                } else {
                    ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId,
                            chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), chatType, chatData.getMediaType(),
                            1, 1, 0, 0, chatData.getMediaSize(), msgStatus, chatData.getBroadcastNames(), "", chatData.getBaseThumb(), chatData.getDuration(),0,"",false);
                    newChat.setWidth(chatData.getWidth());
                    newChat.setHeight(chatData.getHeight());
                    newChat.setLocation(chatData.getLocation());
                    newChat.setForwardMsgData(1);
                    long id = dbhelper.insertChat(newChat);
                    ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                    dbhelper.insertChatListData(chatOVerview);
                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
                    MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_SINGLE");
                    if (Util.isNetworkAvailable(this)) {
                        sendMqttMessage(jsonMessage, toUandMeId);
                    }
                    Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);
                }

            }

        } else if (myWall != null) {
            shareWall(toUandMeId, myWall, false,isChannel,null);
        }

    }
    private void shareWall( String toUandMeId, MyWall myWall, boolean isBroadcast, boolean isChannel,String bNum) {
        try {
            String fileType = myWall.getFileType();
            if (fileType != null) {

                if (TextUtils.isEmpty(fileType) || fileType.equalsIgnoreCase(MediaType.TEXT.toString()) || fileType.equalsIgnoreCase("status_mood")) {
                    String funk = myWall.getStatusUrl();
                    if (funk != null && !TextUtils.isEmpty(funk)) {
                        sendSharedText(toUandMeId, funk + "&:&" + myWall.getDescription(), MediaType.TEXT.toString(), isBroadcast,isChannel,bNum);
                    } else {
                        sendSharedText(toUandMeId, myWall.getDescription(), MediaType.TEXT.toString(), isBroadcast,isChannel,bNum);
                    }

                } else if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {

                    sendSharedUtube(toUandMeId, myWall.getImageUrl(), myWall.getThumbnail(), myWall.getDescription(), isBroadcast,bNum);
                } else if (fileType.equalsIgnoreCase(MediaType.IMAGE.toString())) {

                    if (toUandMeId.contains("Group/")){
                        toUandMeId = toUandMeId.replace("Group/", "");
                    }

                    sendSharedImage(toUandMeId, MediaType.IMAGE.toString(), null, isBroadcast,isChannel,bNum);
                } else if (fileType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                    if (toUandMeId.contains("Group/")){
                        toUandMeId = toUandMeId.replace("Group/", "");
                    }

                    sendSharedImage(toUandMeId, MediaType.VIDEO.toString(), myWall.getImageUrl(), isBroadcast,isChannel,bNum);

                } else if (fileType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                    String locationname, locationAddress;
                    if ((data != null & data.contains("wall")) || myWall.getLocName().contains(";")) {
                        locationname = myWall.getLocName().split(";")[0];
                        locationAddress = myWall.getLocName().split(";")[1];
                    } else {
                        locationname = myWall.getLocName().split("\\.")[0];
                        locationAddress = myWall.getLocName().split("\\.")[1];
                    }
                    String latitude = myWall.getLatitude();
                    String longitude = myWall.getLongitude();
                    if (locationname == null) {
                        locationname = "";
                    }
                    if (latitude != null && longitude != null) {
                        String jsonMessage = MethodHelper.prepareLocationJSON(latitude, longitude, locationname, locationAddress);
                        if (jsonMessage != null) {
                            sendSharedText(toUandMeId, jsonMessage, MediaType.LOCATION.toString(), isBroadcast,isChannel,bNum);
                        }
                    }

                } else if (fileType.equalsIgnoreCase(MediaType.STICKER.toString())) {

                    String stickerimageurl = myWall.getImageUrl();
                    stickerimageurl = stickerimageurl.split(UandMeApplication.server)[1];
                    sendSharedSticker(toUandMeId, stickerimageurl, MediaType.STICKER.toString(), isBroadcast, bNum);
                } else {

                    sendSharedText(toUandMeId, myWall.getDescription(), MediaType.TEXT.toString(), isBroadcast,isChannel,bNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    String sharedText2;
    private void sendSharedText(String toUandMeId, String sharedTextMsg, String mediaType, boolean isBroadcast, boolean isChannel, String bNum) {

        mediatype = mediaType;
        MethodHelper.displayLogmsg("Shared Text============== ", "Shared Text==" + sharedTextMsg + "And MediaType==" + mediaType);
        if (sharedTextMsg.endsWith(".txt") || sharedTextMsg.endsWith(".xls") || sharedTextMsg.endsWith(".xlsx") || sharedTextMsg.endsWith(".ppt") || sharedTextMsg.endsWith(".pptx") || sharedTextMsg.endsWith(".csv") || sharedTextMsg.endsWith(".zip")) {
            mediaType = MediaType.DOC.toString();

            File imgFile = new File(sharedTextMsg);

            attachName = Util.getFileNameAtServer(imgFile.getName(), this);
            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", this) + "/Media/Documents/Sent/" + attachName;

            try {
                Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            sendConnectedAccountsDocuments(destFilePath, toUandMeId, isChannel);
        } else {
            String chatType = ChatType.CHAT_GROUP.toString();
            String contactUandMeId = toUandMeId;
            String broadcastUids = "";
            String bName= "";
            if(isBroadcast){
                chatType = ChatType.CHAT_BROADCAST.toString();
                contactUandMeId = toUandMeId;
                broadcastUids = toUandMeId;
                if (ForwardMessageActivity.bc_Name!=null) bName= ForwardMessageActivity.bc_Name;
            }
            else if (toUandMeId.contains("Group/")) {
                chatType = ChatType.CHAT_GROUP.toString();
                contactUandMeId = toUandMeId.replace("Group/", "");
            } else if (toUandMeId.contains("CHANNEL")) {
                chatType = ChatType.CHAT_CHANNEL.toString();
                contactUandMeId = toUandMeId;
            } else if (toUandMeId.contains("/")) {
                chatType = ChatType.CHAT_SINGLE.toString();
                contactUandMeId = toUandMeId;
            }

            furltoUandMeId = contactUandMeId;
            furlchatType = chatType;
            furluserName = bName;
            furlbcUandMeId = broadcastUids;

            sharedText = Html.fromHtml(sharedTextMsg).toString();

            if (sharedText.startsWith("http://") || sharedText.startsWith("Http://")) {

                urlLink = sharedTextMsg.trim();
                new UrlAsyncTask(isBroadcast, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);


            } else if (sharedText.startsWith("https://") || sharedText.startsWith("Https://")) {

                urlLink = sharedTextMsg.trim();
                new UrlAsyncTask(isBroadcast, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);


            } else if (sharedText.contains("http:")  || sharedText.contains("https:") || sharedText.contains("Http:")  || sharedText.contains("Https:"))
            {
                // pull the first link out of the text
                if (sharedText.contains("http")){
                    String secondSplitStr = sharedText.split("http")[1];
                    if (secondSplitStr.contains(" ")) {
                        String[] scndSplit = secondSplitStr.split(" ");
                        urlLink = "http" + scndSplit[0];
                    } else {
                        urlLink = "http" + secondSplitStr;

                    }

                }else {
                    String secondSplitStr = sharedText.split("Http")[1];
                    if (secondSplitStr.contains(" ")) {
                        String[] scndSplit = secondSplitStr.split(" ");
                        urlLink = "Http" + scndSplit[0];
                    } else {
                        urlLink = "Http" + secondSplitStr;
                    }

                }

                new UrlAsyncTask(isBroadcast, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

            } else {
                ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId,
                        sharedTextMsg, DateUtil.currentGMTDateString(), chatType, mediaType,
                        1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bName, broadcastUids, "", 0, 0, "",false);
                newChat.setForwardMsgData(1);
                if (sharedText2 != null) {
                    newChat.setCaption(sharedText2);
                }
                if (isBroadcast && bNum != null && !TextUtils.isEmpty(bNum)) {
                    newChat.setContactUandMeId(bNum);
                }
                long id = dbhelper.insertChat(newChat);
                ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                dbhelper.insertChatListData(chatOVerview);

                String myUandMeId = MethodHelper.getMasterUAndMEID(this);
                if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
                    GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
                    if (groupData == null) {
                        return;
                    }
                    if (groupData != null) {
                        dbhelper.updateInfoContacts(id, groupData.getContactnos(), 0, null, null, null, null, 0, 0);
                    }

                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), contactUandMeId);


                    if (Util.isNetworkAvailable(this)) {
                        sendMqttMessage(jsonMessage, "Group/"+contactUandMeId);
                    }
                } else if (isBroadcast) {
                    List<String> list = Arrays.asList(broadcastUids.split(","));
                    ArrayList<BroadcastTopics> topiclist = new ArrayList<>();
                    String mesgIds = "";
                    long messageid = DateUtil.currentGMTMilliSeconds();
                    for (int i = 0; i < list.size(); i++) {
                        messageid = messageid + 1;
                        BroadcastTopics topic = new BroadcastTopics();
                        topic.setTopicId(list.get(i));
                        topic.setMessageIds(messageid + "");
                        topiclist.add(topic);
                        if (mesgIds != null && !TextUtils.isEmpty(mesgIds))
                            mesgIds = messageid + "," + mesgIds;
                        else mesgIds = messageid + "";
                    }
                    dbhelper.updateChatMentionStatusByID(id,mesgIds);
                    Gson gson = new Gson();
                    Intent sendBroadcast = new Intent(mContext, FTPConnectService.class);
                    sendBroadcast.putExtra("chatdata", newChat);
                    sendBroadcast.putExtra("topics", gson.toJson(topiclist));
                    sendBroadcast.putParcelableArrayListExtra("topicslist", topiclist);
                    mContext.startService(sendBroadcast);
                } else {

                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
                    if (Util.isNetworkAvailable(this)) {
                        sendMqttMessage(jsonMessage, contactUandMeId);
                    }
                }


                Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);
                Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
            }


        }

    }

}

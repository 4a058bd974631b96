package com.galsano.letchat;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.BroadcastTopics;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.FTPConnectService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Forwards stickers, YouTube links, attachments and text to a contact, group, channel or broadcast
 * list. Each message is stored locally, added to the chat list and sent over MQTT or through the
 * upload or FTP services.
 */
public class ForwardTabPager extends BaseActivity implements Constants {

    private Context mContext;
    private String destFilePath;
    private MyWall myWall;
    private String sharedText;
    String sharedText2;
    /**
     * Set to true once a forwarded row has been inserted.
     */
    public boolean isForwardInsert = false;
    boolean updated = false;
    UandMeDbHelper dbhelper;
    boolean isWallUploadSucess = false;
    private String myUandMeId;
    /**
     * Static and shared. sendBroadcast reads it on a background thread, so it must be filled
     * before that thread starts.
     */
    public static Set<String> selectContactNumber;
    /**
     * Builds, stores and dispatches one forwarded attachment. It returns early when a single-chat
     * contact is not in the database.
     */
    private void sendAttachment(String toUandMeId,
                                String mediaType,
                                String chatType,
                                String base64Thumb,
                                String msg,
                                String attachedFileName,
                                boolean isBroadcast,
                                String bNum) {
        ChatData mChatData;
        ContactData toContact = null;
        GroupData groupData = null;
        boolean isGroup=false;
        boolean isChannel = false;

        if (chatType.equals(ChatType.CHAT_SINGLE.toString())) {
            toContact = dbhelper.getContactByUandMeId(toUandMeId);
            if (toContact == null) {
                return;
            }
        } else if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
            isGroup=true;
            // The "Group/" prefix is removed before the group lookup. The pattern has no regex
            // metacharacters, so replaceAll matches it literally.
            if (toUandMeId.contains("Group/")) {
                toUandMeId = toUandMeId.replaceAll("Group/", "");
            }

            groupData = dbhelper.getGroupByGroupId(toUandMeId);
        } else if (chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
            isChannel = true;
        }

        // Java binds && tighter than ||, so this reads as: a single contact that is not blocked,
        // or a group that was found and is not blocked, or any broadcast, or any channel.
        // Broadcasts and channels skip the block checks, and an unknown chat type gets through
        // only when isBroadcast is set.
        if (toContact != null && !dbhelper.isContactNumberBlocked(toContact.getNumber()) ||
                groupData != null && !dbhelper.isGroupBlocked(toUandMeId) || isBroadcast || isChannel) {
            String dateTime = DateUtil.currentGMTDateString();
            Long messageid = System.currentTimeMillis();

            long mediaSize = 0;
            long duration = 0;

            String msgFileName = msg;
            String thumb = base64Thumb;

            //file size calculation..
            if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.DOC.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                File file = new File(attachedFileName);
                if (file != null) {
                    mediaSize = file.length();
                }
            }

            // inJustDecodeBounds reads only the image size and allocates no pixels. When
            // destFilePath cannot be decoded, such as for audio or a document, outWidth and
            // outHeight stay at -1, and those values are stored as the width and height.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(destFilePath, options);
            int mWidth = options.outWidth;
            int mHeight = options.outHeight;


            if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                if (myWall != null) {
                    String fileurl = myWall.getImageUrl();
                    // Keeps the text after the last "/", so "x/y/pic.jpg" gives "pic.jpg". With no
                    // "/", lastIndexOf returns -1 and the whole URL is kept.
                    msgFileName = fileurl.substring(fileurl.lastIndexOf("/") + 1, fileurl.length());
                }

            } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                if (myWall != null) {
                    String fileurl = myWall.getImageUrl();
                    msgFileName = fileurl.substring(fileurl.lastIndexOf("/") + 1, fileurl.length());
                }
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(destFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
                thumb = Util.getThumbnailBase64_video(thumbnail);
            } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                MediaPlayer mp = MediaPlayer.create(this, Uri.parse(destFilePath));
                if (mp != null)
                    duration = mp.getDuration() / 1000; // milliseconds to seconds
            }

            if (isGroup) {
                mChatData = new ChatData(messageid,
                        groupData.getGroupid(),
                        msgFileName,
                        dateTime,
                        chatType,
                        mediaType,
                        1,
                        1,
                        0,
                        0,
                        mediaSize,
                        MessageStatus.WAITING.toString(),
                        "",
                        "", thumb, duration, 0,"",false);
                mChatData.setWidth(mWidth);
                mChatData.setHeight(mHeight);
                mChatData.setForwardMsgData(1);
                isForwardInsert = true;
            } else if (isBroadcast) {
                String bName = "";
                if (ForwardMessageActivity.bc_Name != null) {
                    bName = ForwardMessageActivity.bc_Name;
                }
                mChatData = new ChatData(messageid, toUandMeId, msgFileName, dateTime, chatType, mediaType, 1, 1, 0, 0, mediaSize, MessageStatus.WAITING.toString(),
                        bName, toUandMeId, thumb, duration, 0,"",false);
                mChatData.setWidth(mWidth);
                mChatData.setHeight(mHeight);
                mChatData.setForwardMsgData(1);
                isForwardInsert = true;
            } else {

                mChatData = new ChatData(messageid,
                        toUandMeId,
                        msgFileName,
                        dateTime,
                        chatType,
                        mediaType,
                        1,
                        1,
                        0,
                        0,
                        mediaSize, MessageStatus.WAITING.toString(),
                        "",
                        "", thumb, duration, 0,"",false);
                mChatData.setWidth(mWidth);
                mChatData.setHeight(mHeight);
                mChatData.setForwardMsgData(1);
                isForwardInsert = true;
            }


            MethodHelper.displayLogmsg("Forward Messgaes Activity======", "Forward Messgaes Activity======");

            if (myWall != null) {
                String caption = myWall.getDescription();
                String funk = myWall.getStatusUrl();

                // The status URL and the caption are joined with "&:&" only when both are
                // non-empty and the URL does not end in "uandmeservice//". In every other case
                // only the caption is stored, with null turned into "".
                if (caption != null && caption.length() > 0 && funk != null && !TextUtils.isEmpty(funk)
                        && !funk.endsWith("uandmeservice//")) {

                    mChatData.setCaption(funk + "&:&" + caption);
                    // Overwrites the field with the wall caption.
                    sharedText = caption;

                } else {
                    if (caption == null) {
                        caption = "";
                    }
                    mChatData.setCaption(caption);
                }

            } else if (sharedText2 != null) {

                mChatData.setCaption(sharedText2);
            }


            // For broadcasts, the row's contact id is replaced by bNum when one is given.
            if (isBroadcast && bNum != null && !TextUtils.isEmpty(bNum)) {
                mChatData.setContactUandMeId(bNum);
            }
            long chatId = dbhelper.insertChat(mChatData);

            // The row id from the insert is copied back, so the upload, the broadcast and the UI
            // intents all refer to the stored row.
            mChatData.setId(chatId);

            // Records the group members against this chat id.
            if (isGroup && groupData != null) {
                dbhelper.updateInfoContacts(chatId,
                        groupData.getContactnos(), 0,
                        null,
                        null,
                        null,
                        null, 0, 0

                );
            }

            ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbhelper);
            dbhelper.insertChatListData(chatOverView);
            Util.broadcastUIIntentChatList(ForwardTabPager.this, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOverView, OperationType.ADD_TEXT_MSG_CHATLIST);
            // Only the first call on this activity instance uploads or publishes. Later calls
            // still insert the row and refresh the chat list, but send nothing and fire no
            // attachment broadcast.
            if (!updated) {
                updated = true;
                // When the wall upload has not succeeded and the network is up, the upload service
                // takes the file at destFilePath. Otherwise the message is published directly, by
                // broadcast, group topic or contact topic.
                if (!isWallUploadSucess && Util.isNetworkAvailable(ForwardTabPager.this)) {
                    Util.startUploadService(ForwardTabPager.this, mChatData, destFilePath);

                } else {
                    if (isBroadcast) {

                        sendBroadcast(mChatData, mChatData.getMqttMessageId(), chatId);
                    } else if (isGroup) {
                        // The topic is "Group/" plus the bare group id, because the prefix was
                        // stripped before the lookup at the top.
                        sendMqttMessage(MethodHelper.buildJson(ForwardTabPager.this, mChatData),
                                "Group/" + mChatData.getContactUandMeId());
                    } else {
                        sendMqttMessage(MethodHelper.buildJson(ForwardTabPager.this, mChatData),
                                mChatData.getContactUandMeId());
                    }
                }

                Util.broadcastAttachmentUIIntent(ForwardTabPager.this, chatId, OperationType.ADD_ATTACHMENT_MSG, attachedFileName);
                if (myWall != null) {
                    Util.broadcastUIIntent(ForwardTabPager.this, Util.getPhonNumberFromUandMeId(toUandMeId), chatId, mChatData, OperationType.REFRESH_ADAPTER);

                }
            }
        }
    }


    /**
     * Stickers are stored as SENT, with sharedText used as both the message and the thumbnail. For
     * groups, the row uses the bare id and the publish topic keeps the "Group/" prefix. For
     * broadcasts, toUandMeId is a comma-separated list of topics.
     */
    private void sendSharedSticker(String toUandMeId, String sharedText, String mediaType, boolean isBroadcast, String bNum) {
        String chatType = ChatType.CHAT_SINGLE.toString();
        String contactUandMeId = toUandMeId;
        boolean isGroup = false;

        String bName = "";
        String bUid = "";
        if (isBroadcast) {
            chatType = ChatType.CHAT_BROADCAST.toString();
            bUid = toUandMeId;
            if (ForwardMessageActivity.bc_Name != null) {
                bName = ForwardMessageActivity.bc_Name;
            }
        }
        else if (toUandMeId.contains("Group/")) {
            chatType = ChatType.CHAT_GROUP.toString();
            contactUandMeId = toUandMeId.replace("Group/", "");
            isGroup = true;
        }
        ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, sharedText,
                DateUtil.currentGMTDateString(), chatType, mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bName,
                bUid, sharedText, 0, 0, "", false);
        newChat.setForwardMsgData(1);

        if (isBroadcast && bNum != null && !TextUtils.isEmpty(bNum)) {
            newChat.setContactUandMeId(bNum);
        }
        long id = dbhelper.insertChat(newChat);

        ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
        dbhelper.insertChatListData(chatOVerview);
        String myUandMeId = MethodHelper.getMasterUAndMEID(this);

        // If the group is no longer in the database, the method returns after the row and the chat
        // list entry are already inserted, and no UI intents are fired.
        if (isGroup) {
            GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
            if (groupData == null) {
                return;
            }
            if (groupData != null) {
                dbhelper.updateInfoContacts(id,
                        groupData.getContactnos(), 0,
                        null,
                        null,
                        null,
                        null, 0, 0

                );
            }


            String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());
            if (Util.isNetworkAvailable(this)) {
                sendMqttMessage(jsonMessage, toUandMeId);
            }
        } else if (isBroadcast) {
            // Each comma-separated entry becomes one broadcast topic handed to FTPConnectService.
            List<String> list = Arrays.asList(bUid.split(","));
            ArrayList<BroadcastTopics> topiclist = new ArrayList<>();
            String mesgIds = "";
            long messageid = DateUtil.currentGMTMilliSeconds();
            for (int i = 0; i < list.size(); i++) {
                // Each topic gets its own id, counted up from one timestamp. Starting at T with
                // three topics gives T+1, T+2 and T+3, so no two topics share an id.
                messageid = messageid + 1;

                BroadcastTopics topic = new BroadcastTopics();
                topic.setTopicId(list.get(i));
                topic.setMessageIds("" + messageid);
                topiclist.add(topic);

                if (mesgIds != null && !TextUtils.isEmpty(mesgIds)) {
                    // New ids are put at the front, so three topics leave "T+3,T+2,T+1" in
                    // mesgIds, newest first.
                    mesgIds = messageid + "," + mesgIds;
                } else {
                    mesgIds = "" + messageid;
                }

            }
            // Stores the per-topic message ids against the broadcast row.
            dbhelper.updateChatMentionStatusByID(id, mesgIds);
            Gson gson = new Gson();
            Intent sendBroadcast = new Intent(mContext, FTPConnectService.class);
            // The service gets the topics both as JSON and as a parcelable list.
            sendBroadcast.putExtra("chatdata", newChat);
            sendBroadcast.putExtra("topics", gson.toJson(topiclist));
            sendBroadcast.putParcelableArrayListExtra("topicslist", topiclist);
            mContext.startService(sendBroadcast);


        } else {

            String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);

            if (Util.isNetworkAvailable(this)) {
                sendMqttMessage(jsonMessage, toUandMeId);
            }
        }

        if (myWall != null) {
            Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);

        } else {
            Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);
        }
        Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
    }


    /**
     * Stores a YouTube share as VIDEO_YOUTUBE with status WAITING and publishes it only when the
     * network is available.
     */
    private void sendSharedUtube(String toUandMeId, String sharedText, String base64Thumb, String caption, boolean isBroadcast, String bNum) {

        String chatType = ChatType.CHAT_SINGLE.toString();
        String contactUandMeId = toUandMeId;

        String bUids = "";

        String bName = "";
        if (isBroadcast) {
            chatType = ChatType.CHAT_BROADCAST.toString();
            bUids = toUandMeId;
            if (ForwardMessageActivity.bc_Name != null) {
                bName = ForwardMessageActivity.bc_Name;
            }
        }

        else if (toUandMeId.contains("Group/")) {
            chatType = ChatType.CHAT_GROUP.toString();
            contactUandMeId = toUandMeId.replace("Group/", "");


        }
        ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, sharedText,
                DateUtil.currentGMTDateString(), chatType, MediaType.VIDEO_YOUTUBE.toString(), 1, 1, 0, 0,
                0, MessageStatus.WAITING.toString(), bName,
                bUids, base64Thumb, 0, 0, "", false);
        newChat.setForwardMsgData(1);

        if (isBroadcast && bNum != null && !TextUtils.isEmpty(bNum)) {
            newChat.setContactUandMeId(bNum);
        }

        isForwardInsert = true;
        long id = dbhelper.insertChat(newChat);
        ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
        dbhelper.insertChatListData(chatOVerview);
        String myUandMeId = MethodHelper.getMasterUAndMEID(this);

        String jsonMessage = null;
        if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
            GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
            if (groupData == null) {
                return;
            }
            if (groupData != null) {
                dbhelper.updateInfoContacts(id,
                        groupData.getContactnos(), 0,
                        null,
                        null,
                        null,
                        null, 0, 0

                );
            }
            jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());

        } else {
            jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
        }
        if (Util.isNetworkAvailable(this)) {
            sendMqttMessage(jsonMessage, toUandMeId);
        }

        Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
        Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);

    }

    /**
     * Forwards one message, publishes it and closes this screen, switching the main pager back to
     * the chat list. The date, messageid, msgStatus and isUTubeSend arguments are not read.
     */
    private void sendMessage(String toUandMeId,
                             String mediaType,
                             String chatType,
                             String message,
                             String date,
                             long messageid,
                             String base64Thumb,
                             String msgStatus,
                             boolean isUTubeSend) {

        String pstvId = toUandMeId;
        if (pstvId.contains("Group/")) {
            pstvId = toUandMeId.replace("Group/", "");
        }

        ChatData newChat = new ChatData(System.currentTimeMillis(), pstvId, message,
                DateUtil.currentGMTDateString(), chatType, mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), "",
                "", base64Thumb, 0, 0, "", false);
        newChat.setForwardMsgData(1);

        long id = dbhelper.insertChat(newChat);


        ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
        dbhelper.insertChatListData(chatOVerview);
        String myUandMeId = MethodHelper.getMasterUAndMEID(this);

        String jsonMessage = null;
        if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
            GroupData groupData = dbhelper.getGroupByGroupId(pstvId);
            // With no group found, the method returns before the toast and the screen change.
            if (groupData == null) {
                return;
            }
            if (groupData != null) {
                dbhelper.updateInfoContacts(id,
                        groupData.getContactnos(), 0,
                        null,
                        null,
                        null,
                        null, 0, 0

                );
            }
            jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());

        } else {
            jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
        }
        if (Util.isNetworkAvailable(this)) {
            sendMqttMessage(jsonMessage, toUandMeId);
        }

        Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);
        Toast.makeText(this, Util.getStringResourceByName(this, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();

        // Relies on the static views and the parent activity that AppmainTabpager holds.
        AppmainTabpager.chatscreen.setVisibility(View.GONE);
        AppmainTabpager.chatlist.setVisibility(View.VISIBLE);
        AppmainTabpager.parentActivity.removeSecondFrag();
        finish();

    }

    /**
     * Synchronized, so publishes from this instance do not overlap. Errors are logged and
     * swallowed, so the caller cannot see that a publish failed.
     */
    private synchronized void sendMqttMessage(String jsonMsg, String to) {
        try {
            MqttServiceDelegate.publish(getApplicationContext(), to, jsonMsg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            Util.addLogsToFile("\n ChatScreenActivity " + "-->" + " sendMqttMessage()" + "-> MqttException ->" + "\n : " + e.getMessage(), "Exception: " + jsonMsg + "\n");
        }
    }
    /**
     * Runs on its own thread. It turns one broadcast into a single-chat row per selected number,
     * then links their ids to the broadcast row.
     */
    private void sendBroadcast(ChatData mChatData, long mMsgID, long id) {


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ChatData chatData = null;
                ChatOverview chatOverView = null;
                String numbers = selectContactNumber.toString();
                // Strips the brackets from the set's toString form, so "[a, b]" becomes "a, b"
                // before it is split on commas.
                numbers = numbers.substring(1, numbers.length() - 1);

                if (myUandMeId == null) {
                    myUandMeId = dbhelper.getMasterUandMeId();

                }

                String[] selectedNumbers = numbers.split(",");


                List<String> list = Arrays.asList(numbers.split(","));


                String mesgIds = "";
                List<BroadcastTopics> topiclist = new ArrayList<>();
                // one single chat copy per selected number
                for (int i = 0; i < selectedNumbers.length; i++) {

                        long messageid = DateUtil.currentGMTMilliSeconds();

                        if (mesgIds != null && !TextUtils.isEmpty(mesgIds)) {
                            mesgIds = messageid + "," + mesgIds;
                        } else {
                            mesgIds = "" + messageid;
                        }

                         chatData = new ChatData(messageid,
                                selectedNumbers[i],
                                mChatData.getMessage(),
                                DateUtil.currentGMTDateString(),
                                ChatType.CHAT_SINGLE.toString(),
                                mChatData.getMediaType(),
                                1,
                                1,
                                0,
                                0,
                                mChatData.getMediaSize(),
                                MessageStatus.WAITING.toString(),
                                ForwardMessageActivity.bc_Name,
                                numbers,
                                mChatData.getBaseThumb(),
                                mChatData.getDuration(), mChatData.getIsPriority(),"",false);
                        chatData.setHeight(mChatData.getHeight());
                        chatData.setWidth(mChatData.getWidth());
                        chatData.setAudioImagePath(mChatData.getAudioImagePath());
                        // Link previews carry their metadata over, and the link URL is used as the
                        // thumbnail.
                        if (mChatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                            chatData.setAuthor(mChatData.getAuthor());
                            chatData.setIconUrl(mChatData.getIconUrl());
                            chatData.setLinkTitle(mChatData.getLinkTitle());
                            chatData.setLinkUrl(mChatData.getLinkUrl());
                            chatData.setLinkDescription(mChatData.getLinkDescription());
                            chatData.setBaseThumb(mChatData.getLinkUrl());
                        }
                        chatData.setHtml(mChatData.isHtml());

                        dbhelper.insertChat(chatData);
                        chatOverView = MethodHelper.buildChatOverview(chatData,dbhelper);
                    dbhelper.insertChatListData(chatOverView);



                        BroadcastTopics topic = new BroadcastTopics();
                        topic.setTopicId(list.get(i));
                        topic.setMessageIds("" + messageid);
                        topiclist.add(topic);


                }

                // The ids are linked and the MQTT publish is sent only when the broadcast row was
                // inserted with a positive id. Only the last built copy is published.
                if (id > 0) {
                    dbhelper.updateChatMentionStatusByID(id, mesgIds);
                    if (Util.isNetworkAvailable(getApplicationContext())) {
                        String jsonMsg = MethodHelper.prepareJSON(myUandMeId, chatData);
                        MqttServiceDelegate.publish(UandMeApplication.mInstance, chatData.getContactUandMeId(), jsonMsg.getBytes());
                    }


                }
                try {

                    // When no copy was built, the chat list is still refreshed, with an empty
                    // number and a null overview.
                    if (chatOverView!=null && chatData!=null) {
                        Util.broadcastUIIntentChatList(mContext,Util.getPhonNumberFromUandMeId(chatData.getContactUandMeId()),1,chatOverView,OperationType.ADD_TEXT_MSG_CHATLIST);
                    }
                    else
                    Util.broadcastUIIntentChatList(mContext,"",1,null,OperationType.ADD_TEXT_MSG_CHATLIST);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        t.start();


    }



}

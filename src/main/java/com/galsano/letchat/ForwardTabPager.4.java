package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.services.FTPConnectService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ForwardTabPager extends BaseActivity implements Constants {

    public static boolean isForward;
    public static boolean isShare;
    public static Set<String> selectContactNumber;
    public static ArrayList<String> msgIds = new ArrayList<>();

    private String attachName;

    UandMeDbHelper dbhelper;

    private String destFilePath;

    Intent intent;

    boolean isFromContact;

    private Context mContext;

    private MediaType mediaType;

    private MyWall myWall;

    private String sharedText;

    String sharedText2;

    private String urlLink;

    boolean isMultipleImages = false;

    List<String> destPaths = new ArrayList<>();

    List<String> attachmentNames = new ArrayList<>();

    boolean updated = false;

    private boolean isBroadcastTxt = false;


    private void proceedBroadcast() {
        // Set.toString() yields "[a, b]", and the substring drops the brackets to leave "a, b" as
        // the broadcast id list. An empty set gives "[]", which becomes "".
        String ss = selectContactNumber.toString();
        ss = ss.substring(1, ss.length() - 1);

        String bNum = ss;

        // A non-empty bc_number from ForwardMessageActivity replaces the joined list as the
        // recipient field. The joined list ss is still used as the broadcast id.
        String bNUmbers = ForwardMessageActivity.bc_number;

        if (bNUmbers != null && !TextUtils.isEmpty(bNUmbers)) {
            bNum = bNUmbers;
        }

        // Messages are stored as WAITING when offline and SENT otherwise. The state is decided
        // once for the whole call.
        String msgStatus;
        if (!Util.isNetworkAvailable(mContext))
            msgStatus = MessageStatus.WAITING.toString();
        else
            msgStatus = MessageStatus.SENT.toString();

        if (isFromContact) {

            String base64ImageString = ContactProfile.vcardbase64;
            String vcf_path = ContactProfile.storage_path;
            String dateTime = DateUtil.currentGMTDateString();
            // The vcard message id is the wall-clock time in milliseconds.
            Long messageid = System.currentTimeMillis();

            ChatData mChatData = new ChatData(messageid,
                    bNum,
                    vcf_path,
                    dateTime, ChatType.CHAT_BROADCAST.toString(),
                    MediaType.VCARD.toString(), 1, 1, 0, 0, 0L, msgStatus, ForwardMessageActivity.bc_Name, ss, base64ImageString, 0l, 0, "", false);

            long id = dbhelper.insertChat(mChatData);

            dbhelper.updateInfoContacts(id, bNum, 0l, null, null, null, null, 0l, 0l);
            // The overview row takes its contact number from the lookup by broadcast id, not from
            // bNum.
            String number = dbhelper.getChatOverByBUID(ss);
            ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbhelper);
            chatOverView.setContactNumber(number);
            dbhelper.insertChatListData(chatOverView);

            // Broadcast UI Intent
            Util.broadcastUIIntent(mContext, ss, id, mChatData, OperationType.ADD_TEXT_MSG);

            sendBroadcast(mChatData, messageid, id);

            Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();
            ((Activity) mContext).finish();

        } else {
            if (msgIds != null && msgIds.size() > 0) {

                for (int i = 0; i < msgIds.size(); i++) {

                    // Forwarded ids are stored as strings. A non-numeric entry throws
                    // NumberFormatException here.
                    long mqttMsgId = Long.parseLong(msgIds.get(i));

                    ChatData chatData = dbhelper.getChatById(mqttMsgId);

                    // The copy gets a fresh GMT millisecond id and timestamp. Media, size,
                    // thumbnail, duration and priority are taken from the stored original.
                    ChatData mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(),
                            bNum,
                            chatData.getMessage(),
                            DateUtil.currentGMTDateString(), ChatType.CHAT_BROADCAST.toString(),
                            chatData.getMediaType(), 1, 1, 0, 0, chatData.getMediaSize(), msgStatus, ForwardMessageActivity.bc_Name, ss, chatData.getBaseThumb(), chatData.getDuration(), chatData.getIsPriority(), "", false);

                    mChatData.setWidth(chatData.getWidth());
                    mChatData.setHeight(chatData.getHeight());

                    // Link previews also carry their metadata, and the link URL is reused as the
                    // thumbnail.
                    if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                        mChatData.setAuthor(chatData.getAuthor());
                        mChatData.setIconUrl(chatData.getIconUrl());
                        mChatData.setLinkTitle(chatData.getLinkTitle());
                        mChatData.setLinkUrl(chatData.getLinkUrl());
                        mChatData.setLinkDescription(chatData.getLinkDescription());
                        mChatData.setBaseThumb(chatData.getLinkUrl());
                    }
                    // The caption is only overwritten when a second shared text was supplied.
                    if (sharedText2 != null) {
                        mChatData.setCaption(sharedText2);
                    }

                    long id = dbhelper.insertChat(mChatData);

                    dbhelper.updateInfoContacts(id, bNum, 0l, null, null, null, null, 0l, 0l);
                    String number = dbhelper.getChatOverByBUID(ss);
                    ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbhelper);
                    chatOverView.setContactNumber(number);
                    dbhelper.insertChatListData(chatOverView);

                    // Broadcast UI Intent
                    Util.broadcastUIIntent(mContext, ss, id, mChatData, OperationType.ADD_TEXT_MSG);

                    Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();

                    sendBroadcast(chatData, mqttMsgId, id);
                }
            } else {
                if (isShare) {
                    if (mediaType == MediaType.IMAGE) {
                        // Here make a shared image as a broadcast

                        sendSharedImageBroadcast(ss, MediaType.IMAGE.toString(), ChatType.CHAT_BROADCAST.toString(), "", attachName, destFilePath, bNum);
                    } else if (mediaType == MediaType.AUDIO) {
                        sendSharedImageBroadcast(ss, MediaType.AUDIO.toString(), ChatType.CHAT_BROADCAST.toString(), "", attachName, destFilePath, bNum);
                    } else if (mediaType == MediaType.VIDEO) {
                        // 104857600 bytes is 100 × 1024 × 1024, so videos of 100 MiB or more are
                        // rejected with a toast instead of being sent.
                        if (new File(destFilePath).length() < 104857600L)
                            sendSharedImageBroadcast(ss, MediaType.VIDEO.toString(), ChatType.CHAT_BROADCAST.toString(), "", attachName, destFilePath, bNum);
                        else {
                            Toast.makeText(this, Util.getStringResourceByName(this, R.string.video_size_maximum100), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else if (mediaType == MediaType.DOC) {
                        sendSharedImageBroadcast(ss, MediaType.DOC.toString(), ChatType.CHAT_BROADCAST.toString(), "", attachName, destFilePath, bNum);
                    } else if (mediaType == MediaType.TEXT) {
                        // HTML markup is stripped before the URL checks, so the checks see plain
                        // text.
                        sharedText=Html.fromHtml(sharedText).toString();
                        if (sharedText.startsWith("http://") || sharedText.startsWith("Http://")) {
                            urlLink = sharedText.trim();
                            new UrlAsyncTask(true, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (sharedText.startsWith("https://") || sharedText.startsWith("Https://")) {
                            urlLink = sharedText.trim();
                            new UrlAsyncTask(true, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (sharedText.contains("http:") || sharedText.contains("https:") ||
                                sharedText.contains("Http:") || sharedText.contains("Https:")) {
                            String[] splits;
                            if (sharedText.contains("http")) {
                                splits = sharedText.split("http");

                                String secondSplitStr = splits[1];

                                if (secondSplitStr.contains(" ")) {
                                    String[] scndSplit = secondSplitStr.split(" ");

                                    urlLink = "http" + scndSplit[0];
                                } else
                                    urlLink = "http" + secondSplitStr;
                            } else {
                                // This branch is reached only when the text holds the capitalised
                                // form alone.
                                splits = sharedText.split("Http");
                                String secondSplitStr = splits[1];
                                if (secondSplitStr.contains(" ")) {
                                    String[] scndSplit = secondSplitStr.split(" ");

                                    urlLink = "Http" + scndSplit[0];
                                } else
                                    urlLink = "Http" + secondSplitStr;
                            }

                            new UrlAsyncTask(true, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // Here make a shared text as a broadcast

                        isBroadcastTxt = true;
                    }
                } else {
                    if (myWall != null) {

                        shareWall(ss, myWall, true, false, bNum);
                    }
                }

                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();
            }
            ((Activity) mContext).finish();
        }

    }

    private void sendSharedUtubeBroadcast(String ss, String url, String thumbUrl, String caption, String msgStatus, String mediatype, String author, String iconlink, String linktitle, String desc, String imglink, String bNum, String domainLink) {

        try {
            // In this path ss is stored as the recipient. bNum, when non-empty, is then set as the
            // contact id instead.
            ChatData mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(),
                    ss,
                    url,
                    DateUtil.currentGMTDateString(),
                    ChatType.CHAT_BROADCAST.toString(),
                    mediatype, 1, 1, 0, 0, 0L, msgStatus, ForwardMessageActivity.bc_Name, ss, thumbUrl, 0l, 0, "", false);

            if (mChatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                mChatData.setAuthor(author);
                mChatData.setIconUrl(iconlink);
                mChatData.setLinkTitle(linktitle);
                mChatData.setLinkDescription(desc);
                mChatData.setBaseThumb(imglink);
                mChatData.setLinkUrl(domainLink);
            }

            if (bNum != null && !TextUtils.isEmpty(bNum)) {
                mChatData.setContactUandMeId(bNum);
            }

            long id = dbhelper.insertChat(mChatData);

            dbhelper.updateInfoContacts(id, ss, 0l, null, null, null, null, 0l, 0l);

            ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData, dbhelper);

            dbhelper.insertChatListData(chatOverview);

            sendBroadcast(mChatData, mChatData.getMqttMessageId(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void proceed(String chatType) {

        // The forward counter goes up by one on every call, before any recipient check.
        dbhelper.insertFwdCountData(1);


        if (isFromContact) {

            String base64ImageString = ContactProfile.vcardbase64;
            String vcf_path = ContactProfile.storage_path;
            String dateTime = DateUtil.currentGMTDateString();
            Long messageid = System.currentTimeMillis();

            boolean isChannel = false, isBroadcast = false;

            String chattype;

            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
                isChannel = true;
            else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                isBroadcast = true;
            }

            // All vcards in one call share the same id and timestamp. An id containing "Group/" is
            // always sent as a group chat, even when a broadcast or channel type was requested.
            for (String uandMeId : selectContactNumber) {
                // here send vcard
                if (uandMeId.contains("Group/"))
                    chattype = ChatType.CHAT_GROUP.toString();
                else if (isBroadcast)
                    chattype = ChatType.CHAT_BROADCAST.toString();
                else if (isChannel)
                    chattype = ChatType.CHAT_CHANNEL.toString();
                else
                    chattype = ChatType.CHAT_SINGLE.toString();

                sendMessage(uandMeId, MediaType.VCARD.toString(), chattype, vcf_path, dateTime, messageid, base64ImageString, MessageStatus.WAITING.toString(), false);

            }

        }
        // Forward Messages
        else if (!selectContactNumber.isEmpty()) {

            // Message forwards are handed to FTPConnectService with the id list. The static
            // isForward flag stays true after this activity ends.
            if (msgIds != null && msgIds.size() > 0) {
                isForward = true;
                Intent sendBroadcast = new Intent(getApplicationContext(), FTPConnectService.class);
                sendBroadcast.putExtra("isForward", 1);
                sendBroadcast.putStringArrayListExtra("FwdMsgIdS", msgIds);
                startService(sendBroadcast);

            } else {

                // Shares are posted to the current thread's looper, so they run after proceed()
                // returns and after finish() has been called. They read the instance fields at
                // that later time.
                Runnable fwdMesssge = new Runnable() {
                    @Override
                    public void run() {

                        boolean isChannel = false;

                        if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
                            isChannel = true;

                        if (isMultipleImages) {

                            for (int i = 0; i < destPaths.size(); i++) {

                                // With multiple images, destFilePath and attachName are
                                // overwritten for each index before every send. attachmentNames
                                // must be at least as long as destPaths.
                                destFilePath = destPaths.get(i);
                                attachName = attachmentNames.get(i);

                                sendMessageToSelectedUsers(selectContactNumber, isChannel);
                            }
                        } else {
                            sendMessageToSelectedUsers(selectContactNumber, isChannel);
                        }
                    }
                };

                new Handler().post(fwdMesssge);
            }

            if (isShare)
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_shared_successfully), Toast.LENGTH_SHORT)
                        .show();
            else
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT)
                        .show();
            ((Activity) mContext).finish();

        } else {
            // With no recipient selected the activity stays open so a contact can still be picked.
            Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.selectonecontact),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Sends the current share or forward to each recipient in turn.
     */
    private void sendMessageToSelectedUsers(Set<String> selectContactNumber, boolean isChannel) {

        try {

            updated = false;

            for (String uandMeId : selectContactNumber) {

                MethodHelper.displayLogmsg("Shared Text===========", "Shared Text====" + sharedText);

                if (isShare) {
                    if (mediaType == MediaType.IMAGE)
                        sendSharedImage(uandMeId, MediaType.IMAGE.toString(), null, false, isChannel, null);
                    else if (mediaType == MediaType.AUDIO)
                        sendSharedImage(uandMeId, MediaType.AUDIO.toString(), null, false, isChannel, null);
                    else if (mediaType == MediaType.DOC)
                        sendConnectedAccountsDocuments(destFilePath, uandMeId, isChannel);
                    else if (mediaType == MediaType.VIDEO) {
                        // The 100 MiB check and its toast repeat for every recipient.
                        if (new File(destFilePath).length() < 104857600L) {
                            sendSharedImage(uandMeId, MediaType.VIDEO.toString(), null, false, isChannel, null);
                        } else {
                            Toast.makeText(this, Util.getStringResourceByName(this, R.string.video_size_maximum100), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else if (mediaType == MediaType.TEXT) {
                        sendSharedText(uandMeId, sharedText, MediaType.TEXT.toString(), false, isChannel, null);
                    } else if (mediaType == MediaType.BIRTHDAY_WISH) {
                        sendSharedText(uandMeId, sharedText, MediaType.BIRTHDAY_WISH.toString(), false, isChannel, null);
                    }
                } // Else send a forward message
                else {
                    forwardMessages(uandMeId, isChannel);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.showToast(this, Util.getStringResourceByName(this, R.string.filenotexists));
            finish();
        }

    }

}

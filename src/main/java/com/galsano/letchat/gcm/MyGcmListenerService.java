/*
 * Receives push data messages and builds the app's chat notifications. onMessageReceived holds a
 * partial wake lock and branches on the payload key. A "jsonData" payload starts the MQTT client
 * service or is rebroadcast in-process, and then a DELIVERED acknowledgement is published for the
 * first unacknowledged chat. A "sinch" payload is kept in sinchIntent while the service binds
 * itself to SinchService, so onServiceConnected can relay it. showNotification loads one stored
 * chat by id, merges global preferences with per-contact, group or channel settings, and then
 * builds, alerts and posts a notification shaped by chat type, unread counts and Android version.
 * Helpers download images, read contact ringtones and stop a directly played ringtone after five
 * seconds.
 */
package com.galsano.letchat.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.Videocalls.SinchService;
import com.galsano.letchat.broadcastreceivers.NotificationBroadcastReceiver;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.PopupReceiver;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedProvider;
import com.galsano.letchat.utils.Util;
import com.galsano.letchat.widget.WidgetProvider;
import com.galsano.mqtt.letchat.MqttClientService;
import com.sinch.android.rtc.SinchHelpers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Extends FirebaseMessagingService for the push callbacks and also implements ServiceConnection,
 * because the service passes itself to bindService for SinchService. The binder then arrives in
 * onServiceConnected of this same instance, which reads the payload left in sinchIntent. The other
 * fields are instance state shared between showNotification and its helpers, except isRinging,
 * which is static.
 */
public class MyGcmListenerService extends FirebaseMessagingService implements ServiceConnection {

    private static final String TAG = "result";
    /**
     * Id under which the bundled summary notification is posted on Android N and later. The
     * constructor fixes it, and each chat's notification id is compared with it before the summary
     * is posted.
     */
    final int SUMMARY_ID;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * service. countDowntimer schedules the five-second ringtone stop on it.
     */
    private Handler delayHandler = new Handler();
    /**
     * Carries the "sinch" payload from onMessageReceived to onServiceConnected. It is set before
     * any bind is started and cleared after one relay attempt, so a later connection of the same
     * instance relays nothing.
     */
    private Intent sinchIntent;
    /**
     * Raw value of the "sinch" key from the last call payload, copied into sinchIntent as an extra
     * of the same name.
     */
    private String hasCall = null;
    /**
     * Static, so every listener thread started by connectToService and every service instance read
     * and write the same flag. It is set on RINGING and cleared on IDLE.
     */
    static private boolean isRinging = false;
    /**
     * Ringtone played directly when there is no builder to carry the sound. showNotification stops
     * it before building the next notification, and countDowntimer stops it five seconds after
     * each call.
     */
    private Ringtone ringtone;
    /**
     * Bitmaps downloaded for the Android N large icon and for the big-picture style. They live in
     * fields so the posting step can recycle them after notify.
     */
    private Bitmap userIcon, chat_bitmap_image;

    /**
     * Prefix for the inline-reply broadcast action. The chat's contact id is appended so each chat
     * gets its own PendingIntent: intent equality compares the action but not the extras, and
     * FLAG_UPDATE_CURRENT would otherwise overwrite one chat's reply target with another's.
     */
    public static final String REPLY_ACTION = "ACTION_MESSAGE_REPLY";
    /**
     * Id used for every notification before Android N, so each new message notification replaces
     * the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 0;

    public MyGcmListenerService() {
        super();
        this.SUMMARY_ID = 0;
    }

    /**
     * Entry point for each data message. The work runs under a partial wake lock that the inner
     * finally releases, and an outer catch prints and swallows any exception, so the callback does
     * not throw. Payloads with neither a "jsonData" nor a "sinch" key are ignored after the lock
     * is taken and released.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage != null) {
            try {
                if(remoteMessage.getData() != null){
                    // A partial wake lock keeps the CPU running while the screen may be off. It is
                    // taken before any work and released in the finally block below, whether the
                    // work succeeds or throws.
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
                    wl_cpu.acquire();
                    try {

                    Map<String, String> data = remoteMessage.getData ();
                    // "jsonData" is checked first, so a payload carrying both keys is handled as a
                    // chat message only and its call data is ignored.
                    if(data.containsKey ("jsonData")){
                        String message = data.get ("jsonData");
                        // Fetched before the empty-message check because the acknowledgement step
                        // below uses it whether or not the message is empty.
                        UandMeDbHelper dbHandler = UandMeApplication.getDBInstance(MyGcmListenerService.this);
                        // An empty or missing "jsonData" value skips both starting the service and
                        // the broadcast, but the acknowledgement step still runs.
                        if (message != null && !TextUtils.isEmpty(message)) {
                            // A registered user whose MQTT service is not running gets the service
                            // started. In every other case, including an unregistered user, the
                            // payload is broadcast in the app as "gcmmesg" with the message in "gMesg".
                            if(MethodHelper.isUserRegistered (this) && !MethodHelper.isServiceRunning (this, MqttClientService.class.getName ())){
                                // Only the service is started here. The payload text itself is
                                // neither forwarded to the service nor broadcast.
                                Intent mainIntent = new Intent(this, MqttClientService.class);
                                startService(mainIntent);
                            }else{
                                try{
                                    // Blocks the callback thread for 8000 ms while still holding
                                    // the wake lock, so the broadcast goes out about eight seconds
                                    // after the push arrives. An interrupt only cuts the wait
                                    // short and is printed.
                                    Thread.sleep (8000);
                                }catch(Exception ex){
                                    ex.printStackTrace ();
                                }
                                // LocalBroadcastManager delivers only to receivers registered with
                                // it inside this app process, here through the application
                                // instance's manager.
                                Intent it = new Intent ("gcmmesg");
                                it.putExtra ("gMesg", message);
                                LocalBroadcastManager.getInstance (UandMeApplication.mInstance).sendBroadcast (it);
                            }
                        }
                        // Runs for every "jsonData" push, whatever the message branch did. Only
                        // the first entry of the unread-ack list is acknowledged per push, so with
                        // three pending entries one push acknowledges only the first. A null or
                        // empty list does nothing.
                        List<ChatData> unReadAckChatList = dbHandler.getUnreadChatAckList ();
                        if(unReadAckChatList != null && unReadAckChatList.size() > 0){
                            ChatData chatData = unReadAckChatList.get (0);
                            if(chatData != null){
                                String msgAck = MessageStatus.DELIVERED.toString ();
                                String chatType = chatData.getChatType ();
                                String contactUandMeId = chatData.getContactUandMeId ();
                                String recivedDate = chatData.getReceivedDate ();
                                String XMPPMessageId = null;
                                boolean isGroup = false;

                                // Group chats are published on a topic with a "Group/" prefix and
                                // flagged as a group in the JSON. Both branches turn the MQTT id
                                // into text by string concatenation: an id of 42 becomes "42", and
                                // a group contact "abc" is published on "Group/abc".
                                if(chatType != null && chatType.equalsIgnoreCase (ChatType.CHAT_GROUP.toString ())){
                                    contactUandMeId = "Group/" + contactUandMeId;
                                    isGroup = true;
                                    XMPPMessageId = "" + chatData.getMqttMessageId ();
                                }else{
                                    XMPPMessageId = "" + chatData.getMqttMessageId ();
                                }

                                // The acknowledgement carries type "Message", status DELIVERED,
                                // the message id, this device's own id, the group flag, the
                                // destination and the stored received date. It is published to the
                                // contact's topic, or the group topic, as bytes in the platform
                                // default charset.
                                String mAppUandMeId = dbHandler.getMasterNumber ();
                                String jsonMessage = MethodHelper.prepareAcknowledgementJson ("Message", msgAck, XMPPMessageId, mAppUandMeId, isGroup, contactUandMeId, recivedDate);
                                MqttServiceDelegate.publish (MyGcmListenerService.this, contactUandMeId, jsonMessage.getBytes ());
                            }
                        }
                    }else if(data.containsKey ("sinch")){
                        // The call payload is wrapped in an otherwise empty Intent so SinchHelpers
                        // can later recognise it and the service binder can relay it as a push
                        // payload.
                        hasCall = data.get ("sinch");
                        sinchIntent = new Intent ();
                        sinchIntent.putExtra ("sinch", hasCall);
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService (TELEPHONY_SERVICE);
                        // With a ready SIM, the bind waits on a helper thread until the phone
                        // reports an idle call state. In every other SIM state the bind happens at
                        // once. Either way, the relay itself happens in onServiceConnected.
                        if (telephonyManager.getSimState () == TelephonyManager.SIM_STATE_READY) {
                            connectToService ();
                        } else {
                            // Binding through the application context with BIND_AUTO_CREATE
                            // creates SinchService if it is not running. This instance is the
                            // connection, so the binder comes back to onServiceConnected.
                            getApplicationContext ().bindService (new Intent (this, SinchService.class), this, BIND_AUTO_CREATE);
                        }
                    }
                    } finally {
                        wl_cpu.release();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits for the phone to leave any ringing call before binding to SinchService. A
     * PhoneStateListener delivers its callbacks on the looper of the thread that creates it, so a
     * new thread prepares its own looper, registers the listener and loops until the listener
     * quits it.
     */
    private void connectToService () {

        new Thread (new Runnable () {
            @Override
            public void run () {
                try{
                    // Must come before the listener is constructed, because the listener attaches
                    // to the current thread's looper, and Looper.loop below needs a looper
                    // prepared on this thread.
                    Looper.prepare ();
                    final TelephonyManager telephonyManager = (TelephonyManager) getSystemService (TELEPHONY_SERVICE);
                    PhoneStateListener phoneListener = new PhoneStateListener () {
                        @Override
                        public void onCallStateChanged (int state, String incomingNumber) {
                            switch (state) {
                                // Ringing only records the state; the thread keeps waiting.
                                case TelephonyManager.CALL_STATE_RINGING:
                                    isRinging = true;
                                    break;
                                // An answered call is ignored, so the bind waits for the next IDLE
                                // report, which comes when the call ends.
                                case TelephonyManager.CALL_STATE_OFFHOOK:
                                    break;
                                case TelephonyManager.CALL_STATE_IDLE:
                                    // The ringing flag is static and shared with every listener
                                    // thread. It is cleared on every IDLE, whether or not the
                                    // callback carries a number.
                                    isRinging = false;
                                    // bind to the Sinch service only once no call is ringing
                                    if(!isRinging){
                                        getApplicationContext ().bindService (new Intent (MyGcmListenerService.this, SinchService.class), MyGcmListenerService.this, BIND_AUTO_CREATE);
                                        // Unregistering with LISTEN_NONE before quitting stops
                                        // further callbacks to a looper that is about to end, so
                                        // each helper thread binds once.
                                        telephonyManager.listen (this, PhoneStateListener.LISTEN_NONE);
                                        Looper.myLooper ().quit ();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    // Registering for call state reports the current state at once, so on an idle
                    // phone the bind happens almost immediately instead of waiting for a change.
                    telephonyManager.listen (phoneListener,
                            PhoneStateListener.LISTEN_CALL_STATE);

                    // The listener stops listening and quits this looper once it has bound, so
                    // the thread ends after that one bind.
                    Looper.loop ();
                }catch(Exception ex){
                    // Any exception during setup ends the thread without binding, so that call
                    // payload is not relayed.
                    ex.printStackTrace ();
                }
            }
        }).start ();
    }

    /**
     * Overridden only to call through; upstream messages get no extra handling.
     */
    @Override
    public void onMessageSent (String s) {
        super.onMessageSent (s);
    }

    /** The fixed label a media message shows in place of its text (its notification, the message popup). */
    public static String mediaLabel(String messageType, String content) {
        // Matching is case-insensitive against the enum names. A null or empty type, or a type not
        // listed here, returns the content unchanged. Both AUDIO and AUDIO_RECORD give "Audio",
        // and a type of "image" turns any content into "Image".
        if (messageType != null && !TextUtils.isEmpty(messageType)) {
            if (messageType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                content = "Audio";
            } else if (messageType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                content = "Audio";
            } else if (messageType.equalsIgnoreCase(MediaType.DOC.toString())) {
                content = "Document";
            } else if (messageType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                content = "Image";
            } else if (messageType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                content = "Location";
            } else if (messageType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                content = "Namecard";
            } else if (messageType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                content = "Video";
            } else if (messageType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                content = "Youtube Video";
            } else if (messageType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                content = "Sticker";
            } else if (messageType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                content = "Gif";
            }
        }
        return content;
    }

    /**
     * Builds and posts the notification for one stored chat message. It returns without posting
     * when there is no own id or chat row, for a compose entry or the open group, for a "Disabled"
     * contact, group or channel, for an unknown sender, or when alerts are off; group join and
     * leave notices only update the chat list. isPlaySound controls ticker, vibration, badge and
     * sound. isFromReceiver also broadcasts the chat id to PopupReceiver after posting. All
     * exceptions are printed and swallowed.
     */
    public void showNotification(long chatId, boolean isFromReceiver, Context context, boolean isPlaySound) {
        // Stops a ringtone still playing from an earlier call so two tones do not overlap.
        if (ringtone != null) {
            if (ringtone.isPlaying ()) {
                ringtone.stop ();
            }
        }

        String profilePic = null;
        final UandMeDbHelper dbHandler = UandMeApplication.getDBInstance(context);
        try {
            SharedProvider.MultiprocessSharedPreferences datastore = SharedProvider.getDefaultSharedPreferences(context.getApplicationContext());
            final String AppUAndMeId = dbHandler.getMasterNumber();
            // Without a stored own id, null or empty, the method does nothing.
            if (AppUAndMeId != null && !TextUtils.isEmpty(AppUAndMeId)) {
                Vibrator v = (Vibrator) (context).getSystemService(Context.VIBRATOR_SERVICE);
                boolean isMute = false;
                // Global defaults, both true when unset. The chat-type branches below replace them
                // with the group or channel keys, and an "Enabled" per-chat setting replaces them
                // again.
                boolean mPrefIsMessagePreview = datastore.getBoolean("msg_preview", true);
                boolean mPrefIsAlert = datastore.getBoolean("alert", true);
                final String uid = datastore.getString("gid", null);
                // A missing row ends the method silently, and a compose entry is never notified.
                final ChatData chatData = dbHandler.getChatById(chatId);
                if (chatData != null) {
                    if (chatData.isCompose()) {
                        return;
                    }
                    String toContactName = null;
                    String messageType = chatData.getMediaType();
                    String content = chatData.getMessage();
                    String toNumber = chatData.getContactUandMeId();
                    // Looked up with the raw contact id, before any "Group/" prefix is stripped,
                    // and used only for the open-group check below.
                    GroupData gDatIntents = dbHandler.getGroupByGroupId(toNumber);
                    // no notification for the group that is currently open
                    if (chatData.getChatType().equals(ChatType.CHAT_GROUP.toString()))	{
                        if(gDatIntents != null && uid != null && uid.equals(gDatIntents.getGroupid())){
                            return;
                        }
                    }

                    // Membership notices are recognised by their text: a GROUP_USERS message in a
                    // group whose text contains "added" or "removed", or ends with "joined" or
                    // "left". They raise no notification; instead a chat-list overview with unread
                    // count 1 is stored and broadcast to the UI. For example "A removed B" takes
                    // this path, but "joined the call" does not, because it has to end with
                    // "joined".
                    if (content != null && chatData.getChatType().equals(ChatType.CHAT_GROUP.toString())
                            && chatData.getMediaType().equals(MediaType.GROUP_USERS.toString()) && (content.contains("added") || content.contains("removed") || content.endsWith("joined") || content.endsWith("left"))) {
                        toNumber = chatData.getContactUandMeId();
                        if(toNumber.contains("Group/")){
                            toNumber.replace("Group/", "");
                        }
                        ChatOverview chatOverView = MethodHelper.buildChatOverview(chatData, dbHandler);
                        chatOverView.setUnreadCount(1);
                        dbHandler.insertChatListData(chatOverView);
                        Util.broadcastUIIntentChatList(context, "", chatId, chatOverView, OperationType.ADD_TEXT_MSG_CHATLIST);
                    } else {
                        // Every other message refreshes the home-screen widget's list view, before
                        // the filters below that may still return without a notification.
                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                        ComponentName widgetName = new ComponentName(context, WidgetProvider.class);
                        int[] ids = widgetManager.getAppWidgetIds(widgetName);
                        widgetManager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);

                        // Text before the first "&:&" is dropped. split with limit -1 keeps
                        // trailing empty parts, so "x&:&hello" gives "hello", "x&:&" gives "" and
                        // "a&:&b&:&c" gives "b".
                        if(content!= null && content.contains("&:&")){
                            String[] finalString = content.split("&:&", -1);
                            content =   finalString[1];
                            if(content == null){
                                content = "";
                            }
                        }

                        // The launcher badge is refreshed only for calls that also play sound.
                        if(isPlaySound)
                        MqttClientService.setBadge(context);

                        // From here on, content is either the message text or a fixed media label.
                        // A content equal to "Image" later triggers the big-picture download.
                        content = mediaLabel(messageType, content);

                        // Per-chat overrides. They stay null unless a contact, group or channel
                        // has notifications set to "Enabled" with a non-empty value, and they are
                        // merged over the stored preferences near the end.
                        String mVibrate = null;
                        String mLight = null;
                        String mRingtone = null;
                        String toUandMeId = chatData.getContactUandMeId();
                        boolean isGroup = false, isChannel = false;
                        String mChatType = chatData.getChatType();
                        Channelinfo channelData = null;
                        ContactData contactData;
                        boolean isAdmin;
                        // When the id equals this fixed literal, the contact is built by
                        // Util.buildUandMeAdminContact1 and the chat counts as admin. Every other
                        // id is looked up as a phone contact, which may be null.
                        if (toUandMeId.equalsIgnoreCase("00000000000")) {
                            contactData = Util.buildUandMeAdminContact1();
                            isAdmin = true;
                        } else {
                            contactData = dbHandler.getContactByNumber(Util.getPhonNumberFromUandMeId(toUandMeId));
                            isAdmin = false;
                            if (contactData != null) {
                                String notif = contactData.getNotification();
                                isMute = contactData.isMute();
                                // Notification-setting rule, shared with the group and channel
                                // branches. Null, empty or "Default" keeps the global preferences.
                                // "Enabled" forces alerts on and takes the record's own preview
                                // flag and any non-empty vibrate, tone and light. "Disabled"
                                // returns with nothing shown, and any other value keeps the
                                // globals. Mute comes from the record in every case.
                                if (notif != null && !TextUtils.isEmpty(notif) && !notif.equalsIgnoreCase("Default")) {
                                    if (notif.equalsIgnoreCase("Enabled")) {
                                        mPrefIsAlert = true;
                                        String notifVibrate = contactData.getVibrate();
                                        String notifTone = contactData.getRingtone();
                                        String notifLight = contactData.getLight();
                                        mPrefIsMessagePreview = contactData.isMesgPreview();
                                        if (notifVibrate != null && !TextUtils.isEmpty(notifVibrate)) {
                                            mVibrate = notifVibrate;
                                        }
                                        if (notifTone != null && !TextUtils.isEmpty(notifTone)) {
                                            mRingtone = notifTone;
                                        }
                                        if (notifLight != null && !TextUtils.isEmpty(notifLight)) {
                                            mLight = notifLight;
                                        }
                                    } else if (notif.equalsIgnoreCase("Disabled")) {
                                        return;
                                    }
                                }
                            }
                        }

                        // Client-message and subscription chats skip the contact requirement and
                        // keep isGroup and isChannel false; their tone is handled with the admin
                        // case further down.
                        boolean isSubScription = false;
                        if (mChatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || mChatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                            isSubScription = true;
                        }
                        else if (mChatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                            contactData = Util.buildUandMeAdminContact(chatData.getBroadcastNames(), chatData.getContactUandMeId());
                            isAdmin = true;
                        }
                        else if (!mChatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) && !mChatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                            if (contactData == null) {
                                return;
                            }
                        }
                        else if (mChatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                            isGroup = true;
                            mPrefIsMessagePreview = datastore.getBoolean("g_msg_preview", true);
                            mPrefIsAlert = datastore.getBoolean("group_alert", true);
                            // Groups are stored as "Group/123", and stripping the prefix gives
                            // "123", the key used for the group, name and icon lookups below.
                            if(toUandMeId.contains("Group/")){
                                toUandMeId = toUandMeId.replace("Group/", "");
                            }
                            GroupData groupData = dbHandler.getGroupByGroupId(toUandMeId);
                            profilePic = groupData != null ? groupData.getGroupicon() : null;
                            // && binds tighter than ||, so this returns when a found group has no
                            // name, or when the sender in broadcast names is this user. A missing
                            // group on its own does not return.
                            if (groupData != null && groupData.getGroupname() == null
                                    || chatData.getBroadcastNames().equals(MethodHelper.getMasterUAndMEID(context))) {
                                return;
                            }
                            // For group messages, broadcast names holds the sender's id, and its
                            // phone number gives the sender name used as the "sender@group"
                            // prefix.
                            String phNumber = Util.getPhonNumberFromUandMeId(chatData.getBroadcastNames());
                            // sender name shown in the group notification
                            toContactName = dbHandler.getRecomChatContactNameForNotif(phNumber);

                            // Mute is taken from the group even when its notification setting is
                            // "Default".
                            if (groupData != null) {
                                isMute = groupData.isMute();
                                String notif = groupData.getNotification();
                                if (notif != null && !TextUtils.isEmpty(notif) && !notif.equalsIgnoreCase("Default")) {
                                    if (notif.equalsIgnoreCase("Enabled")) {
                                        mPrefIsAlert = true;
                                        String notifVibrate = groupData.getVibrate();
                                        String notifTone = groupData.getRingtone();
                                        String notifLight = groupData.getLight();
                                        mPrefIsMessagePreview = groupData.isMesgPreview();
                                        if (notifVibrate != null && !TextUtils.isEmpty(notifVibrate)) {
                                            mVibrate = notifVibrate;
                                        }
                                        if (notifTone != null && !TextUtils.isEmpty(notifTone)) {
                                            mRingtone = notifTone;
                                        }
                                        if (notifLight != null && !TextUtils.isEmpty(notifLight)) {
                                            mLight = notifLight;
                                        }
                                    } else if (notif.equalsIgnoreCase("Disabled")) {
                                        return;
                                    }
                                }
                            }
                        } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
                            isChannel = true;
                            mPrefIsMessagePreview = datastore.getBoolean("c_msg_preview", true);
                            mPrefIsAlert = datastore.getBoolean("channel_alert", true);

                            // Looked up with the unchanged contact id. A null result still lets
                            // the notification through, with no name, logo or mute.
                            channelData = dbHandler.getChannelbyId(toUandMeId);

                            if (channelData != null) {
                                profilePic = channelData.getLogo();
                                isMute = channelData.isMute();
                            }

                            // Same precedence as the group check: it returns for a found channel
                            // without a name, or for this user's own posts.
                            if (channelData != null && channelData.getChannelName() == null
                                    || chatData.getBroadcastNames().equals(MethodHelper.getMasterUAndMEID(context))) {
                                return;
                            }
                            // The channel name fills the prefix slot that holds the sender name
                            // for groups.
                            toContactName = channelData != null ? channelData.getChannelName() : null;

                            // Null when the channel is unknown, which keeps the global settings;
                            // otherwise the same rule as for contacts applies.
                            String notif = channelData != null ? channelData.getNotification() : null;
                            if (notif != null && !TextUtils.isEmpty(notif) && !notif.equalsIgnoreCase("Default")) {
                                if (notif.equalsIgnoreCase("Enabled")) {
                                    mPrefIsAlert = true;
                                    String notifVibrate = channelData.getVibrate();
                                    String notifTone = channelData.getRingtone();
                                    String notifLight = channelData.getLight();
                                    mPrefIsMessagePreview = channelData.isMesgPreview();
                                    if (notifVibrate != null && !TextUtils.isEmpty(notifVibrate)) {
                                        mVibrate = notifVibrate;
                                    }
                                    if (notifTone != null && !TextUtils.isEmpty(notifTone)) {
                                        mRingtone = notifTone;
                                    }
                                    if (notifLight != null && !TextUtils.isEmpty(notifLight)) {
                                        mLight = notifLight;
                                    }
                                } else if (notif.equalsIgnoreCase("Disabled")) {
                                    return;
                                }
                            }
                        }

                        // With alerts off nothing else happens: no notification, vibration, sound
                        // or popup broadcast.
                        if (mPrefIsAlert) {
                            if (isSubScription) {
                                String path = chatData.getBroadcastNames();
                                if (path != null) {
                                    path.trim().replace(" ", "%20");
                                }
                            }

                            // Android N (API 24) and later get one notification per chat, bundled
                            // under a summary; older versions get a single notification that each
                            // new one replaces.
                            int SDK_INT = Build.VERSION.SDK_INT;
                            boolean isNaugotVersion = false;
                            if (SDK_INT >= Build.VERSION_CODES.N) {
                                isNaugotVersion = true;
                            }
                            // Starting sound. The tone settings near the end may keep it, replace
                            // it with a parsed URI, or clear it for "Silent".
                            Uri sAlarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder((context));
                            // Total unread messages and the number of chats holding them. The
                            // second count selects the combined layout and decides whether a large
                            // icon is set.
                            int noofUnreadConversations = dbHandler.getAllUnreadChatCount();
                            int noofUnreadConversationsContacts = dbHandler.getUnreadChatContactsCountTitle();
                            PendingIntent pIntent = null;

                            // Before N, with more than one chat unread, a single combined
                            // notification replaces the per-chat detail. It is titled with the app
                            // name, shows text such as "7 messages from 3 conversations", and
                            // opens the main screen without a target chat.
                            if (noofUnreadConversationsContacts > 1 && !isNaugotVersion) {
                                // Name resolution order: the contact name for the phone number,
                                // then the group name or, for channels, the sender's contact name,
                                // and the bare number if still null. Admin chats use broadcast
                                // names, and subscriptions use broadcast UIDs.
                                String mobileNumber = Util.getPhonNumberFromUandMeId(toUandMeId);
                                String ContactName = dbHandler.getContactName(mobileNumber);
                                if (isGroup) {
                                    ContactName = dbHandler.getGroupName(toUandMeId);
                                } else if (isChannel){
                                    ContactData dataContact = dbHandler.getContactByUandMeId(chatData.getBroadcastNames());
                                    if (dataContact != null) {
                                        ContactName = dataContact.getName();
                                    }
                                }
                                if (ContactName == null) {
                                    ContactName = mobileNumber;
                                }
                                if (isAdmin) {
                                    ContactName = chatData.getBroadcastNames();
                                    chatData.getContactUandMeId();
                                }
                                if (isSubScription) {
                                    ContactName = chatData.getBroadcastUIDS();
                                }
                                // A fresh builder, so nothing set on the first one carries over.
                                notificationBuilder = new NotificationCompat.Builder((context));
                                notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                                Intent intent = new Intent(context, AppmainTabpager.class);
                                intent.putExtra("isFromNotif", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // for this intent and updates its extras each time.
                                pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
                                // Ticker text and vibration are set only when sound is requested.
                                // With preview off, the ticker only names the sender.
                                if (isPlaySound) {
                                    if (mPrefIsMessagePreview) {
                                        if (toContactName != null && !TextUtils.isEmpty(toContactName)) {
                                            if (content.contains("&:&")) {
                                                String finalmsg = content.split("&:&", -1)[1];
                                                notificationBuilder.setTicker(ContactName + "@" + toContactName + " : " + Html.fromHtml(finalmsg));
                                            } else {
                                                notificationBuilder.setTicker(ContactName + "@" + toContactName + " : " + Html.fromHtml(content));
                                            }

                                        } else {
                                            if (content.contains("&:&")) {
                                                String finalmsg = content.split("&:&", -1)[1];
                                                notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(finalmsg));
                                            } else {
                                                notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(content));
                                            }
                                        }
                                    } else {
                                        notificationBuilder.setTicker("Message from " + ContactName);
                                    }
                                    // Vibration pattern in milliseconds, alternating wait and
                                    // vibrate: a 100 ms wait, then on, off, on and off for 100 ms
                                    // each.
                                    notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                }
                                notificationBuilder.setAutoCancel(true)
                                        .setSmallIcon(R.drawable.smalllogo)
                                        .setContentText(noofUnreadConversations + " messages from " + noofUnreadConversationsContacts + " conversations")
                                        .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
                                        .setContentIntent(pIntent).setPriority(Notification.PRIORITY_HIGH);
                            } else {
                                // Every non-group chat comes here, including single, nearby,
                                // broadcast, admin, subscription, client-message and channel
                                // chats.
                                if (!isGroup) {
                                    String mobileNumber;
                                    String ContactName;
                                    // For channels, the number slot holds the channel id, and the
                                    // name comes from the sender's recommended-contact entry.
                                    if (isChannel){
                                        mobileNumber = chatData.getContactUandMeId();
                                        ContactName = dbHandler.getRecommContactName(Util.getPhonNumberFromUandMeId(chatData.getBroadcastNames()));
                                    }else {
                                        mobileNumber = Util.getPhonNumberFromUandMeId(toUandMeId);
                                        // Nearby chats read the name from the contact record
                                        // itself rather than the name lookup.
                                        if (chatData.getChatType().equals(ChatType.CHAT_NEARBY.toString())) {
                                            ContactName = dbHandler.getContactByNumber(mobileNumber).getName();
                                        } else {
                                            ContactName = dbHandler.getContactName(mobileNumber);
                                        }
                                    }

                                    // Same fallback order as the combined layout: the bare number
                                    // when no name is known, then the admin and subscription
                                    // overrides, which also switch the number to the raw contact
                                    // id.
                                    if (ContactName == null) {
                                        ContactName = mobileNumber;
                                    }
                                    if (isAdmin) {
                                        ContactName = chatData.getBroadcastNames();
                                        mobileNumber = chatData.getContactUandMeId();
                                    }
                                    if (isSubScription) {
                                        ContactName = chatData.getBroadcastUIDS();
                                        mobileNumber = chatData.getContactUandMeId();
                                    }
                                    notificationBuilder.setPriority(Notification.PRIORITY_HIGH).setShowWhen(true).setGroup("Messenger");
                                    if (isPlaySound) {
                                        notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                    }
                                    Intent intent = new Intent(context, AppmainTabpager.class);
                                    // Admin, client-message and subscription chats pass broadcast
                                    // names as the profile-picture extra; other chats pass an
                                    // empty string.
                                    if (mChatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || mChatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                        intent.putExtra("contactProfilePic", chatData.getBroadcastNames());
                                    } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                                        intent.putExtra("contactProfilePic", chatData.getBroadcastNames());
                                    } else {
                                        intent.putExtra("contactProfilePic", "");
                                    }
                                    intent.putExtra("contactName", ContactName);
                                    intent.putExtra("chatType", mChatType);
                                    intent.putExtra("contactNumber", mobileNumber);
                                    intent.putExtra("isFromNotif", true);
                                    intent.putExtra("toUandMeId", chatData.getContactUandMeId());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The action embeds the chat's number so each chat has a
                                    // distinct intent. With request code 0 and
                                    // FLAG_UPDATE_CURRENT, equal actions would share one
                                    // PendingIntent, and the last chat's extras would win.
                                    intent.setAction("com.galsano.letchat" + mobileNumber);
                                    pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    // A channel is titled with its channel name when known, and
                                    // otherwise with the resolved sender name.
                                    if(isChannel){
                                        notificationBuilder.setContentTitle(channelData != null ? channelData.getChannelName() : ContactName);
                                    }else{
                                        notificationBuilder.setContentTitle(ContactName);
                                    }
                                    if (isPlaySound) {
                                        if (mPrefIsMessagePreview) {
                                            if (toContactName != null && !TextUtils.isEmpty(toContactName)) {
                                                if (content.contains("&:&")) {
                                                    String finalmsg = content.split("&:&", -1)[1];
                                                    notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(finalmsg));
                                                } else {
                                                    notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(content));
                                                }
                                            } else {
                                                if (content.contains("&:&")) {
                                                    String finalmsg = content.split("&:&", -1)[1];
                                                    notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(finalmsg));
                                                } else {
                                                    notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(content));
                                                }
                                            }
                                        } else {
                                            notificationBuilder.setTicker("Message from " + ContactName);
                                        }
                                    }
                                    // Channel text is "sender : message" with preview on, or a
                                    // fixed phrase without it. setNumber shows the total unread
                                    // count.
                                    if(isChannel){
                                        notificationBuilder.setAutoCancel(true).setNumber(noofUnreadConversations).setContentIntent(pIntent).setShowWhen (true).setGroup ("Messenger");
                                        if (mPrefIsMessagePreview) {
                                            notificationBuilder.setContentText(Html.fromHtml (ContactName + " : " + content));
                                        } else {
                                            notificationBuilder.setContentText("sent you a message");
                                        }
                                    }else {
                                        if (content.contains("&:&")) {
                                            String NotifMesg = content.split("&:&")[0];
                                            String finalmsg = content.split("&:&", -1)[1];
                                            notificationBuilder.setAutoCancel(true).setNumber(noofUnreadConversations).setContentIntent(pIntent).setShowWhen(true).setGroup("Messenger");
                                            if (mPrefIsMessagePreview) {
                                                notificationBuilder.setContentText(Html.fromHtml(finalmsg));
                                            } else {
                                                notificationBuilder.setContentText("sent you a message");
                                            }
                                        } else {
                                            notificationBuilder.setAutoCancel(true).setNumber(noofUnreadConversations).setContentIntent(pIntent);
                                            if (mPrefIsMessagePreview) {
                                                notificationBuilder.setContentText(Html.fromHtml(content));
                                            } else {
                                                notificationBuilder.setContentText("sent you a message");
                                            }
                                        }
                                    }

                                    // When the content is the "Image" label, the stored message
                                    // text is used as a file name under the server's CHAT_FILES
                                    // path and downloaded on the calling thread. A failed
                                    // download, which returns null, leaves the default style.
                                    if (content.equalsIgnoreCase("Image")) {
                                        String weburl = UandMeApplication.server + "CHAT_FILES/" + chatData.getMessage();
                                        chat_bitmap_image = getBitmapFromURL(weburl);
                                        if (chat_bitmap_image != null) {
                                            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(chat_bitmap_image);
                                            notificationBuilder.setStyle(s);
                                        }
                                    }

                                    notificationBuilder.setSmallIcon(R.drawable.smalllogo);
                                    notificationBuilder.setPriority(Notification.PRIORITY_HIGH).setShowWhen(true).setGroup("Messenger");
                                } else if (isGroup) {
                                    String mobileNumber = toUandMeId.replace("Group/", "").trim();
                                    String ContactName = dbHandler.getGroupName(toUandMeId);
                                    if (ContactName == null) {
                                        ContactName = mobileNumber;
                                    }
                                    notificationBuilder = new NotificationCompat.Builder((context));
                                    notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                                    Intent intent = new Intent(context, AppmainTabpager.class);
                                    intent.putExtra("contactName", ContactName);
                                    intent.putExtra("contactNumber", mobileNumber);
                                    intent.putExtra("isFromNotif", true);
                                    intent.putExtra("isGroup", true);
                                    intent.putExtra("chatType", mChatType);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setAction("com.galsano.letchat" + mobileNumber);
                                    pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    notificationBuilder.setContentTitle(ContactName).setShowWhen(true).setGroup("Messenger");
                                    // With preview off, the content text becomes "Message from
                                    // <group>". The ticker variants below run only when sound is
                                    // requested.
                                    String notificationMsg = "";
                                    if (mPrefIsMessagePreview) {
                                        if (toContactName != null && !TextUtils.isEmpty(toContactName)) {
                                            if (isPlaySound) {
                                                if (content.contains("&:&")) {
                                                    String finalmsg = content.split("&:&", -1)[1];
                                                    notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(finalmsg));
                                                    notificationMsg = toContactName + "@" + ContactName + " : " + finalmsg;
                                                } else {
                                                    notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(content));
                                                    notificationMsg = toContactName + "@" + ContactName + " : " + content;
                                                }
                                            }
                                            // The "1 New Message" action, which opens the same
                                            // target as a tap, is added only before N.
                                            if (!isNaugotVersion) {
                                                notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                            }
                                        } else {
                                            if (isPlaySound) {
                                                if (content.contains("&:&")) {
                                                    String finalmsg = content.split("&:&", -1)[1];
                                                    notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(finalmsg));
                                                    notificationMsg = ContactName + " : " + finalmsg;
                                                } else {
                                                    notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(content));
                                                    notificationMsg = ContactName + " : " + content;
                                                }
                                            }
                                            if (!isNaugotVersion) {
                                                notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                            }
                                        }
                                    } else {
                                        notificationMsg = "Message from " + ContactName;
                                        if (isPlaySound) {
                                            notificationBuilder.setTicker("Message from " + ContactName);
                                        }
                                        if (!isNaugotVersion) {
                                            notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                        }
                                    }

                                    notificationBuilder.setAutoCancel(true)
                                            .setSmallIcon(R.drawable.smalllogo)
                                            .setNumber(noofUnreadConversations).setContentIntent(pIntent).setPriority(Notification.PRIORITY_HIGH);

                                    if (content.equalsIgnoreCase("Image")) {
                                        String weburl = UandMeApplication.server + "CHAT_FILES/" + chatData.getMessage();
                                        chat_bitmap_image = getBitmapFromURL(weburl);
                                        if (chat_bitmap_image != null) {
                                            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(chat_bitmap_image);
                                            notificationBuilder.setStyle(s);
                                        }
                                    }

                                    if (mPrefIsMessagePreview) {
                                        notificationBuilder.setContentText(Html.fromHtml(notificationMsg));
                                    } else {
                                        notificationBuilder.setContentText("sent you a message");
                                    }
                                    if (isPlaySound) {
                                        notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                    }
                                }else if (mChatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {

                                    String channelUandmeId =  toUandMeId;

                                    String ContactName = dbHandler.getChannelName(toUandMeId);

                                    if (ContactName == null) {
                                        ContactName = channelUandmeId;
                                    }

                                    notificationBuilder = new NotificationCompat.Builder((context));
                                    notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

                                    Intent intent = new Intent(context, AppmainTabpager.class);
                                    intent.putExtra("contactName", ContactName);
                                    intent.putExtra("contactNumber", channelUandmeId);
                                    intent.putExtra("isFromNotif", true);
                                    intent.putExtra("chatType", mChatType);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setAction("com.galsano.letchat" + channelUandmeId);
                                    pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    notificationBuilder.setContentTitle(ContactName).setShowWhen(true).setGroup("Messenger");

                                    String notificationMsg;
                                    if (mPrefIsMessagePreview) {
                                        if (toContactName != null && !TextUtils.isEmpty(toContactName)) {
                                            notificationMsg = toContactName + "@" + ContactName + " : " + content;
                                            if (isPlaySound) {
                                                notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(content));
                                            }
                                            notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                        } else {
                                            notificationMsg = ContactName + " : " + content;
                                            if (isPlaySound) {
                                                notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(content));
                                            }
                                            notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                        }
                                    } else {
                                        notificationMsg = "Message from " + ContactName;
                                        if (isPlaySound) {
                                            notificationBuilder.setTicker("Message from " + ContactName);
                                        }
                                        notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                    }

                                    notificationBuilder.setAutoCancel(true)
                                            .setSmallIcon(R.drawable.smalllogo)
                                            .setNumber(noofUnreadConversations).setContentIntent(pIntent).setPriority(Notification.PRIORITY_HIGH);

                                    if (mPrefIsMessagePreview) {
                                        notificationBuilder.setContentText(Html.fromHtml(notificationMsg));
                                    } else {
                                        notificationBuilder.setContentText("sent you a message");
                                    }
                                    if (isPlaySound) {
                                        notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                    }

                                    if (content.equalsIgnoreCase("Image")) {
                                        String weburl = UandMeApplication.server + "CHAT_FILES/" + chatData.getMessage();
                                        chat_bitmap_image = getBitmapFromURL(weburl);
                                        if (chat_bitmap_image != null) {
                                            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(chat_bitmap_image);
                                            notificationBuilder.setStyle(s);
                                        }
                                    }
                                }
                                // Contact id as stored, including any "Group/" prefix, used for
                                // the reply actions so they target the same chat as the message.
                                String contactUID = chatData.getContactUandMeId();
                                // inline reply action from Nougat on, popup reply below that

                                if (isNaugotVersion && !mChatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {

                                    String label = "";
                                    long rid = 0;

                                    // Only single chats get a non-zero request code: the phone
                                    // number cast to int, which keeps its low 32 bits, so
                                    // 9876543210 becomes 1286608618. A number that is not all
                                    // digits throws here, and the method ends without a
                                    // notification.
                                    if (mChatType.equals(ChatType.CHAT_SINGLE.toString())) {
                                        String mobileNumber = Util.getPhonNumberFromUandMeId(toUandMeId);
                                        label = dbHandler.getContactName(mobileNumber);
                                        rid = Long.parseLong(mobileNumber);
                                    }else if(mChatType.equals(ChatType.CHAT_GROUP.toString())) {
                                        // Groups only set the label. Channels, admin chats and
                                        // other types keep an empty label and request code 0.
                                        label = dbHandler.getGroupName(toUandMeId);
                                    }

                                    RemoteInput remoteInput = new RemoteInput.Builder("KEY_REPLY").setLabel("Reply to " + label).build();

                                    Intent resultIntent = new Intent(context, NotificationBroadcastReceiver.class);
                                    resultIntent.setAction(REPLY_ACTION + contactUID);
                                    if (chatData != null && chatData.getContactUandMeId() != null) {
                                        resultIntent.putExtra("replyNumber", contactUID);
                                    }
                                    NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.around_icon, "Reply to " + label, PendingIntent.getBroadcast(this.getApplicationContext(), (int) rid, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)).addRemoteInput(remoteInput).setAllowGeneratedReplies(true).build();
                                    notificationBuilder.addAction(action);

                                } else if (!mChatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {

                                    // Before N, the same chats get a plain "Reply" action that
                                    // broadcasts to PopupReceiver with "isFromReply" and the
                                    // contact id.
                                    Intent resultIntent = new Intent(this, PopupReceiver.class);
                                    resultIntent.putExtra("isFromReply", true);
                                    if (chatData != null && chatData.getContactUandMeId() != null) {
                                        resultIntent.putExtra("replyNumber", contactUID);
                                    }
                                    // The contact id is appended to the action so each chat keeps
                                    // its own PendingIntent under request code 0 and
                                    // FLAG_UPDATE_CURRENT.
                                    resultIntent.setAction("com.galsano.letchat.showpopup" + contactUID);
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    notificationBuilder.addAction(R.drawable.ic_reply, "Reply", pendingIntent);
                                }
                            }
                            // The icon work sits in its own try, so an image failure, even an
                            // OutOfMemoryError, only loses the icon and the notification is still
                            // posted.
                            try {
                                // Fallback path that builds a whole notification when no builder
                                // exists and the call did not come from the receiver. It repeats
                                // the layout rules above, with a large icon chosen by chat type.
                                if (notificationBuilder == null && !isFromReceiver) {
                                    notificationBuilder = new NotificationCompat.Builder((context));
                                    String mobileNumber = Util.getPhonNumberFromUandMeId(toUandMeId);
                                    String ContactName = dbHandler.getContactName(mobileNumber);
                                    if (isGroup) {
                                        ContactName = dbHandler.getGroupName(toUandMeId);
                                    }
                                    if (ContactName == null) {
                                        ContactName = mobileNumber;
                                    }
                                    if (isAdmin) {
                                        ContactName = chatData.getBroadcastNames();
                                        mobileNumber = chatData.getContactUandMeId();
                                    }
                                    if (isSubScription) {
                                        ContactName = chatData.getBroadcastUIDS();
                                    }
                                    // The large icon is set only while fewer than two chats have
                                    // unread messages. Group icons are downloaded only for http
                                    // URLs; otherwise the bundled group icon is used.
                                    if (isGroup && noofUnreadConversationsContacts < 2) {
                                        if (profilePic != null && profilePic.startsWith("http")) {
                                            notificationBuilder.setLargeIcon(DownloadImage(profilePic)).setShowWhen(true).setGroup("Messenger");
                                        } else {
                                            notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.group_icon)).getBitmap()).setShowWhen(true).setGroup("Messenger");
                                        }
                                    } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                        // Client-message and admin pictures are paths whose spaces
                                        // are encoded as %20, so "a b.png" becomes "a%20b.png".
                                        // They are downloaded whatever their prefix.
                                        profilePic = chatData.getBroadcastNames();
                                        if (profilePic != null) {
                                            profilePic = profilePic.replace(" ", "%20");
                                        }
                                        if (noofUnreadConversationsContacts < 2) {
                                            if (profilePic != null) {
                                                notificationBuilder.setLargeIcon(DownloadImage(profilePic)).setShowWhen(true).setGroup("Messenger");
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_profile)).getBitmap()).setShowWhen(true).setGroup("Messenger");
                                            }
                                        }
                                    } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                                        String categoryName = chatData.getBroadcastNames();
                                        profilePic = dbHandler.getAdminMessageByCategoryId(chatData.getContactUandMeId(), categoryName).getCategoryPath();
                                        if (profilePic != null) {
                                            profilePic = profilePic.replace(" ", "%20");
                                        }
                                        if (noofUnreadConversationsContacts < 2) {
                                            if (profilePic != null) {
                                                notificationBuilder.setLargeIcon(DownloadImage(profilePic)).setShowWhen(true).setGroup("Messenger");
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_profile)).getBitmap()).setShowWhen(true).setGroup("Messenger");
                                            }
                                        }
                                    } else if (contactData != null) {
                                        profilePic = contactData.getProfilePic();
                                        if (noofUnreadConversationsContacts < 2) {
                                            if (profilePic != null && profilePic.startsWith("http")) {
                                                notificationBuilder.setLargeIcon(DownloadImage(profilePic)).setShowWhen(true).setGroup("Messenger");
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_profile)).getBitmap()).setShowWhen(true).setGroup("Messenger");
                                            }
                                        }
                                    }
                                    // Same combined layout as the main path before N when more
                                    // than one chat is unread.
                                    if (noofUnreadConversationsContacts > 1 && !isNaugotVersion) {
                                        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                                        Intent intent = new Intent(context, AppmainTabpager.class);
                                        intent.putExtra("isFromNotif", true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name)).setShowWhen(true).setGroup("Messenger");
                                        if (isPlaySound) {
                                            if (mPrefIsMessagePreview) {
                                                if (toContactName != null && !TextUtils.isEmpty(toContactName)) {
                                                    if (content.contains("&:&")) {
                                                        String finalmsg = content.split("&:&", -1)[1];
                                                        notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(finalmsg));
                                                    } else {
                                                        notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(content));
                                                    }
                                                } else {
                                                    if (content.contains("&:&")) {
                                                        String finalmsg = content.split("&:&", -1)[1];
                                                        notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(finalmsg));
                                                    } else {
                                                        notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(content));
                                                    }
                                                }
                                            } else {
                                                notificationBuilder.setTicker("Message from " + ContactName);
                                            }
                                        }
                                        notificationBuilder.setAutoCancel(true)
                                                .setSmallIcon(R.drawable.smalllogo)
                                                .setContentText(noofUnreadConversations + " messages from " + noofUnreadConversationsContacts + " conversations")
                                                .setContentIntent(pIntent)
                                                .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
                                                .setPriority(Notification.PRIORITY_HIGH);
                                        if (isPlaySound) {
                                            notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                        }

                                    } else if (!mChatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                                        notificationBuilder.setPriority(Notification.PRIORITY_HIGH).setShowWhen(true).setGroup("Messenger");
                                        Intent intent = new Intent(context, AppmainTabpager.class);
                                        if (mChatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || mChatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                            intent.putExtra("contactProfilePic", chatData.getBroadcastNames());
                                        } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                                            intent.putExtra("contactProfilePic", chatData.getBroadcastNames());
                                        } else {
                                            intent.putExtra("contactProfilePic", "");
                                        }
                                        intent.putExtra("contactName", ContactName);
                                        intent.putExtra("chatType", mChatType);
                                        intent.putExtra("contactNumber", mobileNumber);
                                        intent.putExtra("isFromNotif", true);
                                        intent.putExtra("toUandMeId", chatData.getContactUandMeId());
                                        intent.setAction("com.galsano.letchat" + mobileNumber);
                                        pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        notificationBuilder.setContentTitle(ContactName).setShowWhen(true).setGroup("Messenger");
                                        if (isPlaySound) {
                                            if (mPrefIsMessagePreview) {
                                                if (toContactName != null && !TextUtils.isEmpty(toContactName)) {
                                                    if (content.contains("&:&")) {
                                                        String finalmsg = content.split("&:&", -1)[1];
                                                        notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(finalmsg));
                                                    } else {
                                                        notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(content));
                                                    }
                                                } else {
                                                    if (content.contains("&:&")) {
                                                        String finalmsg = content.split("&:&", -1)[1];
                                                        notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(finalmsg));
                                                    } else {
                                                        notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(content));
                                                    }
                                                }
                                            } else {
                                                notificationBuilder.setTicker("Message from " + ContactName);
                                            }
                                        }
                                        if (content.contains("&:&")) {
                                            String finalmsg = content.split("&:&", -1)[1];
                                            notificationBuilder.setAutoCancel(true).setNumber(noofUnreadConversations).setContentIntent(pIntent).setShowWhen(true).setGroup("Messenger");
                                            if (mPrefIsMessagePreview) {
                                                notificationBuilder.setContentText(Html.fromHtml(finalmsg));
                                            } else {
                                                notificationBuilder.setContentText("sent you a message");
                                            }
                                        } else {
                                            notificationBuilder.setAutoCancel(true).setNumber(noofUnreadConversations).setContentIntent(pIntent);
                                            if (mPrefIsMessagePreview) {
                                                notificationBuilder.setContentText(Html.fromHtml(content));
                                            } else {
                                                notificationBuilder.setContentText("sent you a message");
                                            }
                                        }

                                        notificationBuilder.setSmallIcon(R.drawable.smalllogo);
                                        notificationBuilder.setPriority(Notification.PRIORITY_HIGH).setShowWhen(true).setGroup("Messenger");
                                        if (isPlaySound) {
                                            notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                        }
                                    } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                                        if (ContactName == null) {
                                            ContactName = mobileNumber;
                                        }

                                        notificationBuilder = new NotificationCompat.Builder((context));
                                        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

                                        Intent intent = new Intent(this, AppmainTabpager.class);
                                        intent.putExtra("contactName", ContactName);
                                        intent.putExtra("contactNumber", mobileNumber);
                                        intent.putExtra("isFromNotif", true);
                                        intent.putExtra("isGroup", true);
                                        intent.putExtra("chatType", mChatType);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setAction("com.galsano.letchat" + mobileNumber);
                                        pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        notificationBuilder.setContentTitle(ContactName).setShowWhen(true).setGroup("Messenger");

                                        String notificationMsg;
                                        if (mPrefIsMessagePreview) {
                                            if (toContactName != null && !TextUtils.isEmpty(toContactName)) {
                                                notificationMsg = toContactName + "@" + ContactName + " : " + content;
                                                if (isPlaySound) {
                                                    if (content.contains("&:&")) {
                                                        String finalmsg = content.split("&:&", -1)[1];
                                                        notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(finalmsg));
                                                    } else {
                                                        notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(content));
                                                    }
                                                }
                                                notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                            } else {
                                                notificationMsg = ContactName + " : " + content;
                                                if (isPlaySound) {
                                                    if (content.contains("&:&")) {
                                                        String finalmsg = content.split("&:&", -1)[1];
                                                        notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(finalmsg));
                                                    } else {
                                                        notificationBuilder.setTicker(ContactName + " : " + Html.fromHtml(content));
                                                    }
                                                }
                                                notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                            }
                                        } else {
                                            notificationMsg = "Message from " + ContactName;
                                            if (isPlaySound) {
                                                notificationBuilder.setTicker("Message from " + ContactName);
                                            }
                                            notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                        }

                                        notificationBuilder.setAutoCancel(true)
                                                .setSmallIcon(R.drawable.smalllogo)
                                                .setNumber(noofUnreadConversations).setContentIntent(pIntent).setPriority(Notification.PRIORITY_HIGH).setShowWhen(true).setGroup("Messenger");
                                        if (mPrefIsMessagePreview) {
                                            notificationBuilder.setContentText(Html.fromHtml(notificationMsg));
                                        } else {
                                            notificationBuilder.setContentText("sent you a message");
                                        }
                                        if (isPlaySound) {
                                            notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                        }
                                    } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                                        if (ContactName == null) {
                                            ContactName = mobileNumber;
                                        }

                                        notificationBuilder = new NotificationCompat.Builder((context));
                                        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

                                        Intent intent = new Intent(context, AppmainTabpager.class);
                                        intent.putExtra("contactName", ContactName);
                                        intent.putExtra("contactNumber", mobileNumber);
                                        intent.putExtra("isFromNotif", true);
                                        intent.putExtra("chatType", mChatType);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setAction("com.galsano.letchat" + mobileNumber);
                                        pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        notificationBuilder.setContentTitle(ContactName).setShowWhen(true).setGroup("Messenger");

                                        String notificationMsg;
                                        if (mPrefIsMessagePreview) {
                                            if (toContactName != null && !TextUtils.isEmpty(toContactName)) {
                                                notificationMsg = toContactName + "@" + ContactName + " : " + content;
                                                if (isPlaySound) {
                                                    notificationBuilder.setTicker(toContactName + "@" + ContactName + " : " + Html.fromHtml(content));
                                                }
                                                notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                            } else {
                                                notificationMsg = ContactName + " : " + content;
                                                if (isPlaySound) {
                                                    notificationBuilder.setTicker(ContactName + " : " + content);
                                                }
                                                notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                            }
                                        } else {
                                            notificationMsg = "Message from " + ContactName;
                                            if (isPlaySound) {
                                                notificationBuilder.setTicker("Message from " + ContactName);
                                            }
                                            notificationBuilder.addAction(R.drawable.icon, "1 New Message", pIntent);
                                        }

                                        notificationBuilder.setAutoCancel(true)
                                                .setSmallIcon(R.drawable.smalllogo)
                                                .setNumber(noofUnreadConversations).setContentIntent(pIntent).setPriority(Notification.PRIORITY_HIGH);

                                        if (mPrefIsMessagePreview) {
                                            notificationBuilder.setContentText(Html.fromHtml(notificationMsg));
                                        } else {
                                            notificationBuilder.setContentText("sent you a message");
                                        }
                                        if (isPlaySound) {
                                            notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                        }
                                    }
                                } else if (notificationBuilder != null) {
                                    if (noofUnreadConversationsContacts < 2) {
                                        if (mChatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                                            // For groups, channels and contacts, only http URLs
                                            // are downloaded; anything else uses a bundled image.
                                            if (profilePic != null && profilePic.startsWith("http")) {
                                                notificationBuilder.setLargeIcon(DownloadImage(profilePic));
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.group_icon)).getBitmap());
                                            }
                                        } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                                            if (profilePic != null && profilePic.startsWith("http")) {
                                                notificationBuilder.setLargeIcon(DownloadImage(profilePic));
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_profile)).getBitmap());
                                            }
                                        } else if (mChatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                            // Client-message and admin images are downloaded from
                                            // any non-null path after their spaces are encoded;
                                            // only a null path falls back to the default profile
                                            // image.
                                            profilePic = chatData.getBroadcastNames();
                                            if (profilePic != null) {
                                                profilePic = profilePic.replace(" ", "%20");
                                            }

                                            if (profilePic != null) {
                                                notificationBuilder.setLargeIcon(DownloadImage(profilePic));
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_profile)).getBitmap());
                                            }
                                        }
                                        else if (mChatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                                            String categoryName = chatData.getBroadcastNames();
                                            // The category path comes from the admin message
                                            // stored for this contact id and category name.
                                            profilePic = dbHandler.getAdminMessageByCategoryId(chatData.getContactUandMeId(), categoryName).getCategoryPath();

                                            if (profilePic != null) {
                                                profilePic = profilePic.replace(" ", "%20");
                                            }

                                            if (profilePic != null) {
                                                notificationBuilder.setLargeIcon(DownloadImage(profilePic));
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_profile)).getBitmap());
                                            }
                                        } else if (contactData != null) {
                                            profilePic = contactData.getProfilePic();
                                            if (profilePic != null && profilePic.startsWith("http")) {
                                                notificationBuilder.setLargeIcon(DownloadImage(profilePic));
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_profile)).getBitmap());
                                            }
                                        }
                                    }
                                    // On N and later, single, group and client-message chats
                                    // replace that icon with a circle-cropped download, passing 10
                                    // to getCircleBitmap as DownloadImage does.
                                    if (isNaugotVersion) {
                                        if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                                            // A single chat's picture is used only when it is
                                            // longer than one character and the contact's show
                                            // flag is "on"; otherwise the default profile image is
                                            // used.
                                            if (contactData != null && contactData.getProfilePic().length() > 1 && contactData.getShowProfilePic().equalsIgnoreCase("on")) {
                                                userIcon = getBitmapFromURL(contactData.getProfilePic());

                                                if (userIcon != null) {
                                                    userIcon = GraphicsUtil.getCircleBitmap(userIcon, 10);
                                                    notificationBuilder.setLargeIcon(userIcon);
                                                }
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_profile)).getBitmap());
                                            }
                                        } else if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {

                                            // Group and client-message images are downloaded
                                            // whenever the path is longer than one character, with
                                            // no http check; otherwise the bundled group icon is
                                            // used.
                                            if (profilePic != null && profilePic.length() > 1) {
                                                userIcon = getBitmapFromURL(profilePic);
                                                userIcon = GraphicsUtil.getCircleBitmap(userIcon, 10);
                                                notificationBuilder.setLargeIcon(userIcon);
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.group_icon)).getBitmap());
                                            }
                                        } else if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                            profilePic = chatData.getBroadcastNames();
                                            if (profilePic != null && profilePic.length() > 1) {
                                                userIcon = getBitmapFromURL(profilePic);
                                                userIcon = GraphicsUtil.getCircleBitmap(userIcon, 10);
                                                notificationBuilder.setLargeIcon(userIcon);
                                            } else {
                                                notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.group_icon)).getBitmap());
                                            }
                                        }
                                    }
                                    notificationBuilder.setPriority(Notification.PRIORITY_HIGH).setShowWhen(true).setGroup("Messenger");
                                    if (isPlaySound) {
                                        notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
                                    }
                                }
                            } catch (OutOfMemoryError ex) {
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // A call without sound is treated as muted, which cancels vibration
                            // and skips the sound below.
                            if (!isPlaySound) {
                                isMute = true;
                            }

                            // Stored tone, vibrate and light choices with their defaults.
                            // "n_cotact_tone" switches single and broadcast chats to the phone
                            // contact's own ringtone.
                            boolean n_cotact_tone = datastore.getBoolean("n_cotact_tone", false);
                            String m_notif_tone = datastore.getString("m_notif_tone", "Default");
                            String g_notif_tone = datastore.getString("g_notif_tone", "Default");
                            String m_vibrate = datastore.getString("m_vibrate", "Default");
                            String g_vibrate = datastore.getString("g_vibrate", "Default");
                            String g_light = datastore.getString("g_light", "White");
                            String m_light = datastore.getString("m_light", "White");

                            // Channels reuse the group variables but read their own channel keys.
                            if (isChannel){
                                g_notif_tone = datastore.getString("c_notif_tone", "Default");
                                g_vibrate = datastore.getString("c_vibrate", "Default");
                                g_light = datastore.getString("c_light", "White");
                            }

                            // A per-chat vibrate override replaces both the message and the group
                            // setting, so whichever branch runs below uses it. For example, a
                            // contact set to "Long" vibrates for 3000 ms.
                            if ((mVibrate != null && !TextUtils.isEmpty(mVibrate))) {
                                m_vibrate = mVibrate;
                                g_vibrate = mVibrate;
                            }
                            // Admin and subscription chats always use the message tone. Putting it
                            // in mRingtone makes the step below copy it over the group tone as
                            // well.
                            if (isAdmin || isSubScription) {
                                mRingtone = m_notif_tone;
                            }
                            // A per-chat ringtone wins over both stored tones and over the phone
                            // contact's ringtone.
                            if ((mRingtone != null && !TextUtils.isEmpty(mRingtone))) {
                                m_notif_tone = mRingtone;
                                n_cotact_tone = false;
                                g_notif_tone = mRingtone;
                            }
                            if ((mLight != null && !TextUtils.isEmpty(mLight))) {
                                m_light = mLight;
                                g_light = mLight;
                            }

                            // Single and broadcast chats use the message vibrate setting, groups
                            // and channels use the group one, and other types do not vibrate
                            // directly. "Default" vibrates for 500 ms only when the ringer is in
                            // vibrate mode, "Long" for 3000 ms, and "On" or "Short" for 500 ms;
                            // "Off" cancels.
                            if (!isMute) {
                                if (mChatType.equals(ChatType.CHAT_SINGLE.toString()) || mChatType.equals(ChatType.CHAT_BROADCAST.toString())) {
                                    if (m_vibrate.equalsIgnoreCase("Default")) {
                                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                                            v.vibrate(500);
                                        }
                                    } else if (m_vibrate.equalsIgnoreCase("Long")) {
                                        v.vibrate(3000);
                                    } else if (m_vibrate.equalsIgnoreCase("On") || m_vibrate.equalsIgnoreCase("Short")) {
                                        v.vibrate(500);
                                    } else if (m_vibrate.equalsIgnoreCase("Off")) {
                                        v.cancel();
                                    }
                                } else {
                                    if (isGroup || isChannel) {
                                        if (g_vibrate.equalsIgnoreCase("Default")) {
                                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                                                v.vibrate(500);
                                            }
                                        } else if (g_vibrate.equalsIgnoreCase("Long")) {
                                            v.vibrate(3000);
                                        } else if (g_vibrate.equalsIgnoreCase("On") || g_vibrate.equalsIgnoreCase("Short")) {
                                            v.vibrate(500);
                                        } else if (g_vibrate.equalsIgnoreCase("Off")) {
                                            v.cancel();
                                        }
                                    }
                                }
                            } else {
                                // Muted chats cancel any vibration already running.
                                v.cancel();

                            }
                            // Tone choice for single and broadcast chats. "Silent" clears the
                            // sound, "Default" keeps the system notification sound, and any other
                            // value is parsed as a URI. With the contact-tone option on, the phone
                            // contact's custom ringtone is used, and the default stays when the
                            // contact has none.
                            if (mChatType.equals(ChatType.CHAT_SINGLE.toString()) || mChatType.equals(ChatType.CHAT_BROADCAST.toString())) {
                                if (!n_cotact_tone) {
                                    if (m_notif_tone.equalsIgnoreCase("Silent")) {
                                        sAlarmSound = null;
                                    } else if (m_notif_tone.equalsIgnoreCase("Default")) {
                                        // keep the default notification sound
                                    } else {
                                        try {
                                            sAlarmSound = Uri.parse(m_notif_tone);
                                        } catch (IllegalStateException ex) {
                                            ex.printStackTrace();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (contactData != null) {
                                        try {
                                            // The stored system-contact id, whose first phone row
                                            // supplies the ringtone.
                                            long id = contactData.getPhoneContactId();
                                            String toneString = getContactRingtone(String.valueOf(id));
                                            if (toneString != null) {
                                                sAlarmSound = Uri.parse(toneString);
                                            }
                                        } catch (IllegalStateException ex) {
                                            ex.printStackTrace();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } else if (isGroup || isChannel) {
                                if (g_notif_tone.equalsIgnoreCase("Silent")) {
                                    sAlarmSound = null;
                                } else if (g_notif_tone.equalsIgnoreCase("Default")) {
                                    // keep the default notification sound
                                } else {
                                    try {
                                        sAlarmSound = Uri.parse(g_notif_tone);
                                    } catch (IllegalStateException ex) {
                                        ex.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else if (isAdmin || isSubScription) {
                                if (m_notif_tone.equalsIgnoreCase("Silent")) {
                                    sAlarmSound = null;
                                } else if (m_notif_tone.equalsIgnoreCase("Default")) {
                                    // keep the default notification sound
                                } else {
                                    try {
                                        sAlarmSound = Uri.parse(m_notif_tone);
                                    } catch (IllegalStateException ex) {
                                        ex.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                            // The sound is attached to the builder. A direct ringtone is played
                            // only when there is no builder.
                            if (!isMute) {
                                if (sAlarmSound != null) {
                                    if (notificationBuilder != null) {
                                        notificationBuilder.setSound(sAlarmSound);
                                    } else {
                                        try {
                                            ringtone = RingtoneManager.getRingtone(context, sAlarmSound);
                                            ringtone.play();
                                        } catch (IllegalStateException ex) {
                                            ex.printStackTrace();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Scheduled on every call, including silent ones.
                            countDowntimer();

                            if (notificationBuilder != null) {
                                // "msg" is the value of the platform's message category constant.
                                // Public visibility shows the full content on the lock screen, and
                                // the color tints the small icon.
                                notificationBuilder.setCategory("msg");

                                notificationBuilder.setAutoCancel(true)
                                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                                        .setSmallIcon(R.drawable.smalllogo)
                                        .setColor(getResources().getColor(R.color.uandme_green))
                                        .setPriority(Notification.PRIORITY_HIGH);

                                // The LED settings below change the built Notification's legacy
                                // fields directly, after build, so the builder does not reset
                                // them.
                                Notification notification = notificationBuilder.build();
                                if (mChatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || mChatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                                    // "None" turns the LED color off and ORs only-alert-once into
                                    // the existing flags.
                                    if (m_light.equalsIgnoreCase("None")) {
                                        notification.ledARGB = 0;
                                        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                    } else {
                                        if (m_light.equalsIgnoreCase("White")) {
                                            // Each named color maps to an opaque ARGB value.
                                            // "Default" uses the same value as "Green", and an
                                            // unknown name leaves ledARGB as built.
                                            notification.ledARGB = 0xFFFFFFFF;
                                        } else if (m_light.equalsIgnoreCase("Blue")) {
                                            notification.ledARGB = 0xFF0000FF;
                                        } else if (m_light.equalsIgnoreCase("Cyan")) {
                                            notification.ledARGB = 0xFF00FFFF;
                                        } else if (m_light.equalsIgnoreCase("Gray")) {
                                            notification.ledARGB = 0xFF808080;
                                        } else if (m_light.equalsIgnoreCase("Green")) {
                                            notification.ledARGB = 0xFF00FF00;
                                        } else if (m_light.equalsIgnoreCase("Magenta")) {
                                            notification.ledARGB = 0xFFFF00FF;
                                        } else if (m_light.equalsIgnoreCase("Red")) {
                                            notification.ledARGB = 0xFFFF0000;
                                        } else if (m_light.equalsIgnoreCase("Yellow")) {
                                            notification.ledARGB = 0xFFFFFF00;
                                        } else if (m_light.equalsIgnoreCase("Default")) {
                                            notification.ledARGB = 0xFF00FF00;
                                        }
                                        // Assigned rather than ORed, so any other flags from the
                                        // build are replaced by just show-lights and auto-cancel.
                                        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
                                    }
                                } else {
                                    // Groups and channels use the same mapping from the group
                                    // light, but for "None" the LED color is left as built. Other
                                    // chat types keep the built LED settings.
                                    if (isGroup || isChannel) {
                                        if (g_light.equalsIgnoreCase("None")) {
                                            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                        } else {
                                            if (g_light.equalsIgnoreCase("White")) {
                                                notification.ledARGB = 0xFFFFFFFF;
                                            } else if (g_light.equalsIgnoreCase("Blue")) {
                                                notification.ledARGB = 0xFF0000FF;
                                            } else if (g_light.equalsIgnoreCase("Cyan")) {
                                                notification.ledARGB = 0xFF00FFFF;
                                            } else if (g_light.equalsIgnoreCase("Gray")) {
                                                notification.ledARGB = 0xFF808080;
                                            } else if (g_light.equalsIgnoreCase("Green")) {
                                                notification.ledARGB = 0xFF00FF00;
                                            } else if (g_light.equalsIgnoreCase("Magenta")) {
                                                notification.ledARGB = 0xFFFF00FF;
                                            } else if (g_light.equalsIgnoreCase("Red")) {
                                                notification.ledARGB = 0xFFFF0000;
                                            } else if (g_light.equalsIgnoreCase("Yellow")) {
                                                notification.ledARGB = 0xFFFFFF00;
                                            } else if (g_light.equalsIgnoreCase("Default")) {
                                                notification.ledARGB = 0xFF00FF00;
                                            }
                                            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
                                        }
                                    }
                                }
                                // When the lights are shown, they stay on for 6000 ms and off for
                                // 100 ms per cycle.
                                notification.ledOnMS = 6000;
                                notification.ledOffMS = 100;
                                try {
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (isNaugotVersion) {
                                        // The id is the chat's phone number cast to int, so each
                                        // chat keeps one notification that its next message
                                        // replaces. An id that is not a number throws, and the
                                        // catch below drops the notification.
                                        long notifId = Long.parseLong(Util.getPhonNumberFromUandMeId(toUandMeId));

                                        notificationManager.notify((int) notifId, notification);

                                        // The summary uses the same "Messenger" group key as the
                                        // per-chat notifications so they are bundled under it. It
                                        // is posted with SUMMARY_ID, which is always 0, unless the
                                        // chat notification itself already uses that id.
                                        if ((int) notifId != SUMMARY_ID) {
                                            Notification summaryNotification = buildSummary("Messenger");
                                            notificationManager.notify(SUMMARY_ID, summaryNotification);
                                        }

                                        // Both downloaded bitmaps are recycled once the
                                        // notification has been handed to the manager.
                                        if(userIcon != null){
                                            userIcon.recycle();
                                        }
                                        if(chat_bitmap_image != null){
                                            chat_bitmap_image.recycle();
                                        }
                                    } else {
                                        // Before N, every notification shares NOTIFICATION_ID and
                                        // replaces the previous one.
                                        notificationManager.notify(NOTIFICATION_ID, notification);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Reached only on the alert path. PopupReceiver gets the chat id with
                            // "isFromNotif" set.
                            if (isFromReceiver) {
                                Intent replyIntent = new Intent(context, PopupReceiver.class);
                                replyIntent.putExtra("isFromNotif", true);
                                replyIntent.putExtra("id", chatId);
                                sendBroadcast(replyIntent);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the custom ringtone of a system contact's first phone row, or null when the contact
     * has no rows or no custom ringtone. The id is joined straight into the selection text, so
     * callers pass the numeric contact id as a string. The cursor is closed in finally, even when
     * reading fails.
     */
    private String getContactRingtone(String id) {
        ContentResolver cr = getContentResolver();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor contactCursor = cr.query(uri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                + " = " + id, null, null);
        try {
            // ringtone of the first matching phone entry
            return contactCursor.moveToNext() ? contactCursor.getString(contactCursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE)) : null;
        } finally {
            contactCursor.close();
        }
    }

    /**
     * Sends a GET request that follows redirects and returns the body stream only for HTTP 200;
     * any other status returns null without an error. A non-HTTP URL, or any failure while
     * connecting, becomes an IOException.
     */
    private InputStream OpenHttpConnection(String urlString) throws IOException {
        InputStream in = null;
        URL myFileUrl = new URL(urlString);
        URLConnection myURLConnection = myFileUrl.openConnection();
        if (!(myURLConnection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP connection");
        }
        try {
            HttpURLConnection httpConn = (HttpURLConnection) myURLConnection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            int response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        } catch (Exception ex) {
            throw new IOException("Error connecting");
        }
        return in;
    }

    /**
     * Downloads an image and returns it circle-cropped, or null on an I/O failure. After a non-200
     * response the stream is null, so the first buffered read throws an IOException and this case
     * also returns null.
     */
    private Bitmap DownloadImage(String URL) {
        Bitmap bitmap = null;
        InputStream in = null;

        try {
            in = OpenHttpConnection(URL);

            // The whole body is read one byte at a time through the buffer into a growable byte
            // buffer that starts at 1000 bytes, and is then decoded in one go.
            final BufferedInputStream bufin = new BufferedInputStream(in, 0x1FFE);
            final ByteArrayBuffer baf = new ByteArrayBuffer(1000);
            int current = -1;

            while ((current = bufin.read()) != -1) {
                baf.append((byte) current);
            }

            final byte[] imageBytes = baf.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            bitmap = GraphicsUtil.getCircleBitmap(bitmap, 10);
            in.close();

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // The finally closes the stream again when a read or decode fails partway; closing an
            // already closed stream is allowed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Posts one delayed stop of the ringtone field five seconds out. The runnable reads the field
     * when it runs, so a ringtone started by a later call within that window is stopped too, and
     * earlier posted stops are never removed.
     */
    private void countDowntimer() {
        try {
            // stop a still playing ringtone after five seconds
            Runnable stopPlaybackRun = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ringtone != null) {
                            if (ringtone.isPlaying()) {
                                ringtone.stop();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            delayHandler.postDelayed(stopPlaybackRun, 5000);

        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (ringtone != null && ringtone.isPlaying()) {
                    ringtone.stop();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Relays the saved call payload at most once per bind. sinchIntent is cleared whether or not
     * the intent was a call push, so a reconnection of this instance relays nothing.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // for relaying the Sinch push notifications to Sinch service
        if (this.sinchIntent != null) {
            // SinchHelpers accepts only intents that carry its push payload; other intents are
            // dropped.
            if (SinchHelpers.isSinchPushIntent(this.sinchIntent)) {
                // The binder is cast to the service's interface, which relies on SinchService
                // being the only service this class binds.
                SinchService.SinchServiceInterface sinchService = (SinchService.SinchServiceInterface) iBinder;
                if (sinchService != null) {
                    sinchService.relayRemotePushNotificationPayload(this.sinchIntent);
                }
            }
            this.sinchIntent = null;
        }
    }

    /**
     * Nothing is held from the connection, so there is nothing to clear.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    /**
     * Static download helper that decodes the body straight from the stream. It returns null when
     * decoding fails or an IOException occurs, and it disconnects in finally. Only IOException is
     * caught, so a non-HTTP URL throws a ClassCastException to the caller.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap =  BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return myBitmap;
    }

    /**
     * Builds the group summary for the given key. setGroupSummary makes the system show the chats
     * that share the key under it, and tapping it opens the main screen with request code 0.
     */
    private Notification buildSummary(String groupKey){
        Intent resultIntent = new Intent(MyGcmListenerService.this, AppmainTabpager.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(MyGcmListenerService.this,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Letchat Messenger").setContentText("You have unread messages").setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.app_logo).setShowWhen(true).setGroup(groupKey).setColor (getResources ().getColor (R.color.uandme_green)).setGroupSummary(true).setContentIntent(resultPendingIntent);
        return builder.build();
    }
}

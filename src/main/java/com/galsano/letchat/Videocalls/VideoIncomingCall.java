/*
 * Rings for an incoming call, shows who is calling and lets the user answer or decline from two
 * buttons, a glow-pad widget or notification actions. onCreate starts the ringtone and takes the
 * call id, either from the launching intent or from the static call that must already be set.
 * onServiceConnected then looks up the call, attaches a listener, loads the caller's contact and
 * posts a heads-up notification. Answering first asks for microphone permission and then opens the
 * video or voice call screen. If the listener sees the call end as DENIED or CANCELED, it records
 * a missed-call chat entry and swaps in a missed-call notification.
 */
package com.galsano.letchat.Videocalls;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.audiocontroller.AudioController;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.galsano.mqtt.letchat.MqttClientService;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.video.VideoCallListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.frakbot.glowpadbackport.GlowPadView;

        /**
         * Activity for one ringing call; the static call and isCalling fields are shared with
         * other code and are reset in onDestroy.
         */
        public class VideoIncomingCall extends VideoBaseActivity{
        static final String TAG = VideoIncomingCall.class.getSimpleName();

        /**
         * Shared across instances. It is filled by the id lookups in onServiceConnected,
         * answerClicked and declineClicked, and cleared by declineClicked and onDestroy. When the
         * activity starts without the "service" extra, onCreate reads the id from it, so it must
         * be set before launch.
         */
        public static Call call;
        private AudioPlayer mAudioPlayer;
        private TextView tv_call;
        /**
         * The labels and the REPLY_ACTION and DECLINE_ACTION strings become the text and intent
         * actions of the notification buttons that broadcast to NotificationCallReceiver.
         */
        public String LABEL_REPLY = "Answer";
        public String LABEL_DECLINE = "Decline";
        public String REPLY_ACTION = "ACTION_ANSWER";
        public String DECLINE_ACTION = "ACTION_DECLINE";
        public String KEY_PRESSED_ACTION = "KEY_PRESSED_ACTION";
        public String CALL_BACK = "Callback";
        public String MESSAGE = "Message";
        private Context mContext;

        /**
         * Id of the ringing call, used to fetch it again from the Sinch service and passed on as
         * the "CALL_ID" extra to the call screen.
         */
        private String mCallId;

        private TextView callState;
        ContactData contactData;
        private Typeface mRegular;
        UandMeDbHelper dbHelper;

        /**
         * True from onCreate until the call is answered, declined, ends as missed or the activity
         * is destroyed.
         */
        public static boolean isCalling = false;
        LinearLayout ll_chat_speaker;
        private String name = "";
        /**
         * While false, onServiceConnected fetches the call by mCallId and posts the incoming-call
         * notification.
         */
        private boolean fromChat = false;
        private final SinchCallListener mCallListener = new SinchCallListener();
        /**
         * The call that mCallListener is attached to, kept so the listener can be detached on a
         * later service connection and in onDestroy.
         */
        private Call mListenedCall;

        private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        switch (v.getId()) {
        case R.id.answerButton:
        answerClicked();
        break;
        case R.id.declineButton:
        declineClicked();
        break;
        default:
        break;
        }
        }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_incomig);
        mContext = VideoIncomingCall.this;

        // Pauses the AudioController tied to the current chat data, if there is one, so its audio
        // does not play over the ringtone, then releases the controller.
        ChatData mchatdata = AudioController.getmChatData();
        if (mchatdata != null) {
        AudioController mediaPlayerController = AudioController.getInstance(mchatdata);
        mediaPlayerController.pause();
        }
        AudioController mAudioController = AudioController.getInstance(null);
        mAudioController.release();

        dbHelper = UandMeApplication.getDBInstance(VideoIncomingCall.this);
        mRegular = Util.getBold(VideoIncomingCall.this);

        VideoIncomingCall.isCalling = true;

        Window win = getWindow();
        // These window flags let the ringing screen appear over the lock screen, turn the display
        // on and keep it on.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        ImageView button = (ImageView) findViewById(R.id.answerButton);
        button.setOnClickListener(mClickListener);
        button = (ImageView) findViewById(R.id.declineButton);
        button.setOnClickListener(mClickListener);

        ll_chat_speaker = (LinearLayout) findViewById(R.id.ll_chat_speaker);
        callState = (TextView) findViewById(R.id.callState);
        callState.setTypeface(mRegular);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_call.setTypeface(mRegular);
        // Opens the caller's chat while the call keeps ringing. It does nothing until
        // onServiceConnected has loaded contactData. If the main tab screen is already in the
        // foreground it is told through a broadcast flagged "isCall"; otherwise it is started with
        // the same contact extras.
        ll_chat_speaker.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        if (contactData == null) {
        return;
        }
        ChatScreenActivity.isMinimized = false;
        VideoIncomingCall.this.moveTaskToBack(true);

        if (MethodHelper.isActivityOnForeground(mContext, "com.galsano.letchat.fragment.AppmainTabpager")) {
        Intent bintent = new Intent(AppmainTabpager.BROADCAST);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCall", true);
        bundle.putString("contactName", contactData.getName());
        String hisNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
        bundle.putString("contactNumber", hisNumber);
        bundle.putString("chatType", ChatType.CHAT_SINGLE.toString());
        bintent.putExtras(bundle);
        sendBroadcast(bintent);
        } else {
        Intent intent = new Intent(VideoIncomingCall.this, AppmainTabpager.class);
        Bundle bundle = new Bundle();
        bundle.putString("contactName", contactData.getName());
        String hisNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
        bundle.putString("contactNumber", hisNumber);
        bundle.putString("chatType", ChatType.CHAT_SINGLE.toString());
        intent.putExtras(bundle);
        startActivity(intent);
        }
        }
        });

        mAudioPlayer = new AudioPlayer(this);

        // With the "service" extra this activity plays the ringtone itself and reads the id from
        // "CALL_ID"; without it the id comes from the static call.
        if (getIntent().hasExtra("service")) {
        mAudioPlayer.playRingtone();
        mCallId = getIntent().getStringExtra("CALL_ID");
        } else {
        mCallId = call.getCallId();
        }


        final GlowPadView glowPad = (GlowPadView) findViewById(R.id.incomingCallWidget);
        glowPad.setOnTriggerListener(new GlowPadView.OnTriggerListener() {
@Override
public void onGrabbed(View v, int handle) {

        }

@Override
public void onReleased(View v, int handle) {

        }

@Override
public void onTrigger(View v, int target) {
        // The widget's first target (index 0) answers; any other target declines. reset returns
        // the handle to rest in case the activity stays open, for example while a permission
        // dialog is shown.
        if (target == 0){
        answerClicked();
        }else {
        declineClicked();
        }
        glowPad.reset(true);
        }

@Override
public void onGrabbedStateChange(View v, int handle) {

        }

@Override
public void onFinishFinalAnimation() {

        }
        });
        }


/**
 * Runs once the Sinch service is bound, because getSinchServiceInterface is needed to turn mCallId
 * into a Call.
 */
@Override
protected void onServiceConnected() {
        if(!fromChat){
        if(getSinchServiceInterface()!=null)
        call = getSinchServiceInterface().getCall(mCallId);
        }
        if (call != null) {
        // Detaching from the previous call first means a second connection never leaves two calls
        // reporting to the same listener.
        if (mListenedCall != null) {
        mListenedCall.removeCallListener(mCallListener);
        }
        call.addCallListener(mCallListener);
        mListenedCall = call;
        TextView remoteUser = (TextView) findViewById(R.id.remoteUser);
        remoteUser.setTypeface(mRegular);
        // The contact is found from the remote user id; with no match or a blocked contact the
        // activity finishes.
        contactData = dbHelper.getContactByNumber(call.getRemoteUserId());
        // A blocked or unknown contact gets no ringing screen. The ringtone started in onCreate is
        // stopped by onDestroy when finish() runs.
        if( contactData != null && !contactData.isBlocked())
        {
        ChatScreenActivity.activeCallNumber = call.getRemoteUserId();
        // Recommended contacts are shown by number, not by name. For example, country code 91 and
        // number 98765 display as "+9198765".
        if (contactData.getContactStatus().equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
        name = "+" + contactData.getCountryCode() + contactData.getNumber();
        } else {
        name = contactData.getName();
        }
        remoteUser.setText(name);

        // The notification is wrapped in a try so that a failure building it still leaves the
        // ringing screen up.
        try {
        if (!fromChat){
        showStandardHeadsUpNotification(mContext);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        } else {
        finish();   // if contact is blocked then don't show incoming call
        }
        } else {
        finish();
        }
        }

/**
 * Stops the ringtone and clears isCalling, then fetches the call again by id. If requestMicroPhone
 * returns true a permission dialog is pending, and answering moves to onRequestPermissionsResult.
 * Otherwise the call is answered here and the screen is chosen by whether video was offered. If
 * the call can no longer be found, the activity just closes.
 */
private void answerClicked() {
        mAudioPlayer.stopRingtone();
        isCalling = false;
        if (getSinchServiceInterface() != null) {
        call = getSinchServiceInterface().getCall(mCallId);
        }
        if (call != null) {
        if (!requestMicroPhone()) {
        call.answer();
        Intent intent;
        if (call.getDetails().isVideoOffered()) {
        intent = new Intent(this, VideoScreenActivity.class);
        } else {
        intent = new Intent(this, CallScreenActivity.class);
        }
        intent.putExtra("CALL_ID", mCallId);
        MethodHelper.clearCallNotification(mContext);
        startActivity(intent);
        finish();
        }
        } else {
        finish();
        }
        }

/**
 * Hangs up the call if the service still knows it, then clears the shared state and the incoming
 * notification before closing, whether or not a call was found.
 */
private void declineClicked() {
        mAudioPlayer.stopRingtone();

        if (getSinchServiceInterface() != null) {
        call = getSinchServiceInterface().getCall(mCallId);
        }

        if (call != null) {
        call.hangup();
        }
        isCalling = false;
        call = null;
        MethodHelper.clearCallNotification(mContext);
        finish();
        }

/**
 * Runs on every exit path. It stops any ringtone, detaches the listener so a later end event
 * cannot reach this finished activity, and resets the static call and flag.
 */
@Override
protected void onDestroy() {
        super.onDestroy();
        if (mAudioPlayer != null)
        mAudioPlayer.stopRingtone();
        if (mListenedCall != null) {
        mListenedCall.removeCallListener(mCallListener);
        mListenedCall = null;
        }
        call = null;
        VideoIncomingCall.isCalling = false;
        }

/**
 * Only onCallEnded acts; every other callback is left empty.
 */
private class SinchCallListener implements VideoCallListener {

@Override
public void onCallProgressing(Call call) {
        }

@Override
public void onCallEstablished(Call call) {
        }

@Override
public void onCallEnded(Call call) {
        // DENIED and CANCELED, compared by name, are treated as a missed call. For a known,
        // unblocked contact this stores the missed-call entry and replaces the incoming
        // notification with the missed one. Every end cause closes the screen.
        CallEndCause cause = call.getDetails().getEndCause();
        mAudioPlayer.stopRingtone();
        if (contactData != null &&  !contactData.isBlocked() && (cause.toString().equalsIgnoreCase("DENIED") || cause.toString().equalsIgnoreCase("CANCELED"))) { // To show the missed call notification
        prepareChatData(call.getCallId(), 0);
        MethodHelper.clearCallNotification(mContext);
        showMissedHeadsUpNotification(mContext);
        VideoIncomingCall.isCalling = false;
        }
        finish();
        }

@Override
public void onVideoTrackAdded(Call call) {
        }
@Override
public void onShouldSendPushNotification(Call call, List<PushPair> list) {
        }

        }

/**
 * Both buttons broadcast to NotificationCallReceiver with request code 0. They stay separate
 * PendingIntents because their actions differ; with the same action FLAG_UPDATE_CURRENT would
 * merge them. High priority together with a vibrate pattern makes the notification eligible for
 * heads-up display.
 */
public void showStandardHeadsUpNotification(Context context) {
        Intent replyIntent = new Intent(context, NotificationCallReceiver.class);
        replyIntent.setAction(REPLY_ACTION);
        NotificationCompat.Action action =
        new NotificationCompat.Action.Builder(R.drawable.call_backnotification,
        LABEL_REPLY, PendingIntent.getBroadcast(getApplicationContext(), 0, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        .build();

        Intent declineIntent = new Intent(context, NotificationCallReceiver.class);
        declineIntent.setAction(DECLINE_ACTION);
        NotificationCompat.Action declineAction =
        new NotificationCompat.Action.Builder(R.drawable.notification_message,
        LABEL_DECLINE, PendingIntent.getBroadcast(getApplicationContext(), 0, declineIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        .build();
        NotificationCompat.Builder notificationBuider = createNotificationBuider(context, "Incoming video call", name);
        notificationBuider.setPriority(Notification.PRIORITY_HIGH)
        .setVibrate(new long[0]);
        notificationBuider.addAction(action);
        notificationBuider.addAction(declineAction);

        // The same id as the missed-call notification, so posting one replaces the other.
        showNotification(context, notificationBuider.build(), MethodHelper.CALL_NOTIFICATION_ID);
        }

/**
 * "Call back" opens VideoScreenActivity and "Message" and a tap on the body open the main tab
 * screen, each with the contact's name and number. Setting the action to a prefix plus the number
 * keeps pending intents for different contacts distinct, so FLAG_UPDATE_CURRENT cannot overwrite
 * another caller's extras. It needs contactData, which onCallEnded checks for null before calling.
 */
public void showMissedHeadsUpNotification(Context context) {
        Intent replyIntent = new Intent(context, VideoScreenActivity.class);
        replyIntent.putExtra("contactName", contactData.getName());
        replyIntent.putExtra("contactNumber", contactData.getNumber());
        replyIntent.putExtra("isFromNotif", true);
        replyIntent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        replyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        replyIntent.setAction("com.galsano.letchat" + contactData.getNumber());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action action =
        new NotificationCompat.Action.Builder(R.drawable.call_backnotification,
        CALL_BACK, pendingIntent)
        .build();

        Intent declineIntent = new Intent(context, NotificationCallReceiver.class);
        declineIntent.setAction(DECLINE_ACTION);

        Intent intent = new Intent(context, AppmainTabpager.class);
        intent.putExtra("contactName", contactData.getName());
        intent.putExtra("contactNumber", contactData.getNumber());
        intent.putExtra("isFromNotif", true);
        intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.galsano.letchat" + contactData.getNumber());

        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action messageAction = new NotificationCompat.Action.Builder(R.drawable.notification_message,
        MESSAGE, contentPendingIntent).build();

        NotificationCompat.Builder notificationBuider = createNotificationBuider(context, "Missed video call", name);
        notificationBuider.setPriority(Notification.PRIORITY_HIGH)
        .setVibrate(new long[0]);
        notificationBuider.addAction(action);
        notificationBuider.addAction(messageAction);
        notificationBuider.setContentIntent(contentPendingIntent);
        showNotification(context, notificationBuider.build(), MethodHelper.CALL_NOTIFICATION_ID);
        }

/**
 * Builds a broadcast with REPLY_ACTION carrying the pressed label under KEY_PRESSED_ACTION.
 * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach apps that are in the stopped state.
 */
private Intent getMessageReplyIntent(String label) {
        return new Intent()
        .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        .setAction(REPLY_ACTION)
        .putExtra(KEY_PRESSED_ACTION, label);
        }

/**
 * Shared base for both notifications. Auto-cancel removes the notification once it is tapped.
 */
public NotificationCompat.Builder createNotificationBuider(Context context, String title, String content) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.ic_launcher);
        return new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.smalllogo)
        .setContentTitle(title)
        .setContentText(content)
        .setLargeIcon(icon)
        .setColor(ContextCompat.getColor(context, R.color.uandme_green))
        .setAutoCancel(true);
        }

private void showNotification(Context context, Notification notification, int id) {
        NotificationManager mNotificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, notification);
        }

/**
 * Records a missed video call in the chat table, merging it with the previous entry when that
 * entry is a missed video call from the same day. The duration column holds the count: 0 means a
 * single call, so the second call on that day sets 2, "Missed video calls (2)", and the third sets
 * 3. Each recorded timestamp is also appended to broadcastNames. A ParseException skips the
 * chat-list update and the badge.
 */
public void prepareChatData(String MsgId, long length) {

        try {
        ChatData mChatData = null;
        ChatData mLastChatData = dbHelper.getRecentConversationChat(contactData.getUandmeId());
        long chatId = 0;
        if (mLastChatData != null) {
        // The stored date is parsed with its time, formatted as day/month/year and parsed again.
        // This drops the time of day so only the calendar day is compared with
        // DateUtil.getCurrentcallDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        SimpleDateFormat formate = new SimpleDateFormat("dd/MM/yyyy");
        Date datecheck = sdf.parse(mLastChatData.getDate());
        String currentdateString = formate.format(datecheck);
        Date convertedDate = formate.parse(currentdateString);
        Date currentDate = DateUtil.getCurrentcallDate();

        // The merge applies only when the last message text is exactly the missed-video-call text,
        // ignoring case; any other last message starts a new entry.
        if (convertedDate.equals(currentDate) && mLastChatData.getMessage().equalsIgnoreCase("Missed video call")) {
        mLastChatData.setDate(DateUtil.currentGMTDateString());
        mLastChatData.setBroadcastNames(mLastChatData.getBroadcastNames() + "," + DateUtil.currentGMTDateString());
        long missedCallCount = mLastChatData.getDuration();
        if (missedCallCount == 0) {
        mLastChatData.setDuration(2);
        mLastChatData.setCaption("Missed video calls (2)");
        } else {
        mLastChatData.setDuration(missedCallCount + 1);
        mLastChatData.setCaption("Missed video calls (" + (missedCallCount + 1) + ")");
        }
        mLastChatData.setRead(0);
        dbHelper.updateChat(mLastChatData);
        chatId = mLastChatData.getId();
        mChatData = mLastChatData;
        Util.broadcastUIIntent(UandMeApplication.mInstance, mChatData.getContactUandMeId(), chatId, mChatData,
        OperationType.UPDATE_CALLOG, mChatData.getMessage());
        } else {

        // A new entry starts with count 0 in the duration position. Its id is the Sinch call id
        // passed in as MsgId.
        mChatData = new ChatData(MsgId, contactData.getUandmeId(), "Missed video call",
        DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType
        .VIDEO_CALL.toString(), 0, MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), "",
        0, 0, System.currentTimeMillis(), "Missed video call", 0);
        chatId = dbHelper.insertChat(mChatData);

        Util.broadcastUIIntent(UandMeApplication.mInstance, Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), chatId, mChatData,
        OperationType.ADD_TEXT_MSG);
        }

        } else {
        mChatData = new ChatData(MsgId, contactData.getUandmeId(), "Missed video call",
        DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.
        VIDEO_CALL.toString(), 0, MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), "",
        0, 0, System.currentTimeMillis(), "Missed video call", 0);
        chatId = dbHelper.insertChat(mChatData);
        Util.broadcastUIIntent(UandMeApplication.mInstance, Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), chatId, mChatData,
        OperationType.ADD_TEXT_MSG);
        }

        // Whether the entry was updated or inserted, the chat-list overview row is rebuilt and
        // stored from it, and the app badge is refreshed.
        ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData, dbHelper);
        dbHelper.insertChatListData(chatOverview);
        Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "123", 1, chatOverview,
        OperationType.ADD_TEXT_MSG_CHATLIST);
        MqttClientService.setBadge(UandMeApplication.mInstance);
        } catch (ParseException e) {
        e.printStackTrace();
        }
        }

private static String PERMISSIONS_AUDIO[] = {
        Manifest.permission.RECORD_AUDIO

        };
private static final int REQUEST_AUDIO = 2;

/**
 * Returns true only when RECORD_AUDIO is denied and a request has just been made, which tells
 * answerClicked to wait. The rationale check reads from AppmainTabpager.parentActivity, but both
 * branches make the same request.
 */
private boolean requestMicroPhone() {
        boolean isReq = false;
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_DENIED) {
        isReq = true;
        if (ActivityCompat.shouldShowRequestPermissionRationale(AppmainTabpager.parentActivity, Manifest.permission.RECORD_AUDIO)) {
        ActivityCompat.requestPermissions(this, PERMISSIONS_AUDIO, REQUEST_AUDIO);
        } else {
        ActivityCompat.requestPermissions(this, PERMISSIONS_AUDIO, REQUEST_AUDIO);
        }
        }
        return isReq;
        }

/**
 * Repeats the answer path of answerClicked once the microphone is granted, but uses the static
 * call as it stands rather than fetching it again. A denial, a missing call or any exception
 * closes the screen without answering.
 */
@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_AUDIO) {
        try {
        if (Util.verifyPermissions(grantResults)) {
        if (call != null) {
        call.answer();
        Intent intent;
        if (call.getDetails().isVideoOffered()) {
        intent = new Intent(this, VideoScreenActivity.class);
        } else {
        intent = new Intent(this, CallScreenActivity.class);
        }
        intent.putExtra("CALL_ID", mCallId);
        MethodHelper.clearCallNotification(mContext);
        startActivity(intent);
        finish();
        } else {
        finish();
        }
        } else {
        finish();
        }
        } catch (Exception e) {
        e.printStackTrace();
        finish();
        }

        } else {
        // Other request codes go to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        }
}

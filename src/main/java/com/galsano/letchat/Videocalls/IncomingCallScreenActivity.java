/*
 * Shows the ringing screen for an incoming Sinch call and handles answering, declining and logging
 * a missed call. onCreate pauses and releases chat audio, wakes and unlocks the screen, and wires
 * the buttons and glow pad. It takes the call id from the intent when launched with a "service"
 * extra, otherwise from the static call. Once the Sinch service connects, onServiceConnected
 * resolves the call and the caller's contact, fills in the UI and posts a heads-up notification
 * whose actions go to NotificationCallReceiver. The static call and isCalling fields, plus the
 * "callreceiver" broadcast, tie this screen to that receiver.
 */
package com.galsano.letchat.Videocalls;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class IncomingCallScreenActivity extends VideoBaseActivity {

    static final String TAG = IncomingCallScreenActivity.class.getSimpleName();
    private String mCallId;
    private AudioPlayer mAudioPlayer;
    private TextView callState;
    /**
     * Static so NotificationCallReceiver can answer or hang up the same call. The launcher must
     * set it before starting this screen without a "service" extra; it is reassigned in
     * onServiceConnected and answerClicked and cleared in declineClicked and onDestroy.
     */
    public static Call call;
    /**
     * True while this screen is ringing. NotificationCallReceiver reads it to choose between this
     * screen's call and VideoIncomingCall's call.
     */
    public static boolean isCalling = false;
    public String LABEL_REPLY = "Answer";
    public String LABEL_DECLINE = "Decline";
    /**
     * These action strings must equal the literals NotificationCallReceiver compares intent
     * actions against.
     */
    public String REPLY_ACTION = "ACTION_ANSWER";
    public String DECLINE_ACTION = "ACTION_DECLINE";
    public String KEY_PRESSED_ACTION = "KEY_PRESSED_ACTION";
    public String CALL_BACK = "Callback";
    public String MESSAGE = "Message";
    private Context mContext;
    ContactData contactData;
    UandMeDbHelper dbHelper;
    ImageView iv_img, iv_img_empty;
    private Typeface mRegular;
    private TextView tv_call;
    LinearLayout ll_chat_speaker;
    /**
     * Caller's display text, set in onServiceConnected and used as the notification body; it stays
     * empty until then.
     */
    private String name = "";
    /**
     * While false, onServiceConnected re-fetches the call by id from the service and posts the
     * incoming-call notification.
     */
    private boolean fromChat = false;
    /**
     * Request code matched in onRequestPermissionsResult to resume answering after the microphone
     * prompt.
     */
    private static final int REQUEST_AUDIO = 2;
    private static String[] PERMISSIONS_AUDIO = {
            Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming);
        mContext = this;
        // Pauses any playback tied to the current chat data, then releases the shared controller.
        ChatData chatData = AudioController.getmChatData();
        if (chatData != null) {
            AudioController.getInstance(chatData).pause();
        }

        AudioController.getInstance(null).release();
        dbHelper = UandMeApplication.getDBInstance(this);
        mRegular = Util.getBold(this);
        // Set before the call is resolved, so a tap on the notification is routed to this screen's
        // call rather than VideoIncomingCall's.
        isCalling = true;
        Window win = getWindow();
        // These window flags let the screen show over the lock screen, dismiss the keyguard, turn
        // the display on and keep it on while ringing.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        ImageView answer = (ImageView) findViewById(R.id.answerButton);
        answer.setOnClickListener(mClickListener);
        ImageView decline = (ImageView) findViewById(R.id.declineButton);
        decline.setOnClickListener(mClickListener);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img_empty = (ImageView) findViewById(R.id.iv_img_empty);
        iv_img_empty.setVisibility(View.GONE);
        ll_chat_speaker = (LinearLayout) findViewById(R.id.ll_chat_speaker);
        callState = (TextView) findViewById(R.id.callState);
        callState.setTypeface(mRegular);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_call.setTypeface(mRegular);
        // Opens the chat with the caller. This relies on contactData, which is only set in
        // onServiceConnected.
        ll_chat_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatScreenActivity.isMinimized = false;
                // Sends this task to the background without finishing the activity, so the call is
                // left pending while the chat opens.
                moveTaskToBack(true);
                // If the main tab pager is already in the foreground, it is told to open the chat
                // by broadcast. Otherwise it is started in a new task with the same contact
                // extras.
                if (MethodHelper.isActivityOnForeground(mContext, "com.galsano.letchat.fragment.AppmainTabpager")) {
                    Intent in = new Intent(AppmainTabpager.BROADCAST);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCall", true);
                    bundle.putString("contactName", contactData.getName());
                    String mNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                    bundle.putString("contactNumber", mNumber);
                    bundle.putString("chatType", ChatType.CHAT_SINGLE.toString());
                    in.putExtras(bundle);
                    sendBroadcast(in);
                } else {
                    Intent in = new Intent(IncomingCallScreenActivity.this, AppmainTabpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("contactName", contactData.getName());
                    String mNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                    bundle.putString("contactNumber", mNumber);
                    bundle.putString("chatType", ChatType.CHAT_SINGLE.toString());
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtras(bundle);
                    startActivity(in);
                }
            }
        });
        mAudioPlayer = new AudioPlayer(this);
        // A "service" launch rings here and carries the id in CALL_ID. Any other launch needs the
        // static call already set, or getCallId throws a NullPointerException.
        if (getIntent().hasExtra("service")) {
            mAudioPlayer.playRingtone();
            mCallId = getIntent().getStringExtra("CALL_ID");
        } else {
            mCallId = call.getCallId();
        }
        final GlowPadView glowPad = (GlowPadView) findViewById(R.id.incomingCallWidget);
        glowPad.setOnTriggerListener(new GlowPadView.OnTriggerListener() {
            @Override
            public void onReleased(View v, int how) {

            }

            @Override
            public void onGrabbed(View v, int how) {

            }

            // Target 0 answers the call, any other target declines it.
            @Override
            public void onTrigger(View v, int target) {
                if (target == 0) {
                    answerClicked();
                } else {
                    declineClicked();
                }
                // Resets the widget after every trigger, so it works again if the screen stays up,
                // for example behind the microphone permission prompt.
                glowPad.reset(true);
            }

            @Override
            public void onGrabbedStateChange(View v, int how) {
            }

            @Override
            public void onFinishFinalAnimation() {
            }
        });
        // Paired with unregisterReceiver in onDestroy. NotificationCallReceiver sends this action
        // after handling a notification tap, which closes this screen.
        registerReceiver(loadCall, new IntentFilter("callreceiver"));
    }

    // Closes this screen when the call was handled from the notification.
    BroadcastReceiver loadCall = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                finish();
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onServiceConnected() {
        // Replaces the static reference with the service's live call for mCallId; if the service
        // interface is null, the static value is kept.
        if (!fromChat) {
            if (getSinchServiceInterface() != null) {
                call = getSinchServiceInterface().getCall(mCallId);
            }
        }
        if (call != null) {
            ChatScreenActivity.activeCallNumber = call.getRemoteUserId();
            // Lets onCallEnded close this screen and log a missed call when the caller hangs up or
            // the call is denied.
            call.addCallListener(new SinchCallListener());
            TextView remoteUser = (TextView) findViewById(R.id.remoteUser);
            remoteUser.setTypeface(mRegular);
            // The contact is found by remote user id. For an unknown or blocked caller, the screen
            // just finishes: no UI or notification is shown, and the call is neither answered nor
            // hung up here.
            contactData = dbHelper.getContactByNumber(call.getRemoteUserId());
            if (contactData == null || contactData.isBlocked()) {
                finish();
            } else {
                String pro_pic = contactData.getProfilePic();
                // Only an http or https URL is loaded into iv_img. Anything else shows the default
                // avatar in iv_img_empty, which onCreate hid.
                if (pro_pic != null && !TextUtils.isEmpty(pro_pic) && (pro_pic.startsWith("http://") || pro_pic.startsWith("https://"))) {
                    Glide.with(IncomingCallScreenActivity.this).load(pro_pic).asBitmap().into(iv_img);
                } else {
                    iv_img_empty.setVisibility(View.VISIBLE);
                    Glide.with(IncomingCallScreenActivity.this).load(R.drawable.audiocall_avatar).asBitmap().into(iv_img_empty);
                }
                // Recommended contacts are shown by number rather than name. For example, country
                // code "91" and number "12345" give "+9112345".
                if (contactData.getContactStatus().equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                    name = "+" + contactData.getCountryCode() + contactData.getNumber();
                } else {
                    name = contactData.getName();
                }
                remoteUser.setText(name);
                if (pro_pic != null && (pro_pic.startsWith("http://") || pro_pic.startsWith("https://"))) {
                    Glide.with(getApplicationContext()).load(pro_pic).into(iv_img);
                }
                // A failure while building or posting the notification is logged, and the screen
                // stays up.
                try {
                    if (!fromChat)
                        showStandardHeadsUpNotification(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            finish();
        }
    }

    private void answerClicked() {
        // The ringtone stops and isCalling clears before the permission check. So, even while a
        // permission prompt is showing, a notification tap targets VideoIncomingCall instead.
        mAudioPlayer.stopRingtone();
        isCalling = false;
        if (getSinchServiceInterface() != null) {
            call = getSinchServiceInterface().getCall(mCallId);
        }
        if (call != null) {
            // requestMicroPhone returns true when it had to ask for RECORD_AUDIO. In that case
            // nothing is answered yet, and onRequestPermissionsResult finishes the job. It returns
            // false only when permission was already granted.
            if (!requestMicroPhone()) {
                call.answer();
                Intent intent = null;
                // A video offer opens VideoScreenActivity, otherwise CallScreenActivity. Both
                // receive CALL_ID, so they do not depend on the static call, which onDestroy
                // clears after this finish.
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
            // With no call to answer, the screen just closes.
            finish();
        }

    }

    /**
     * Hangs up the call if it can be resolved, then clears the shared state and the notification
     * before closing. Declining with no call still closes the screen.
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
     * Of these callbacks, only onCallEnded acts; the others are left empty.
     */
    private class SinchCallListener implements VideoCallListener {

        @Override
        public void onCallEnded(Call endedCall) {

            CallEndCause cause = endedCall.getDetails().getEndCause();
            mAudioPlayer.stopRingtone();
            if (contactData != null && !contactData.isBlocked()) {
                // Only end causes whose text is "DENIED" or "CANCELED", compared
                // case-insensitively, are logged as missed calls. The ended call's id becomes the
                // chat message id. Other causes, and unknown or blocked callers, only close the
                // screen.
                if (cause.toString().equalsIgnoreCase("DENIED") || cause.toString().equalsIgnoreCase("CANCELED")) {
                    prepareChatData(endedCall.getCallId(), 0);
                    MethodHelper.clearCallNotification(mContext);
                    // Posted under the same notification id as the incoming-call notification,
                    // which it replaces after the clear.
                    showMissedHeadsUpNotification(mContext);
                    isCalling = false;
                }
            }
            finish();
        }

        @Override
        public void onCallEstablished(Call establishedCall) {

        }

        @Override
        public void onCallProgressing(Call progressingCall) {
        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> pushPairs) {
        }

        @Override
        public void onVideoTrackAdded(Call call) {
        }
    }

    /**
     * Routes the two image buttons to the same handlers the glow pad uses.
     */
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
            }
        }
    };

    /**
     * Runs however the screen closed. It stops ringing, clears the static call and flag, and
     * unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAudioPlayer != null) {
            mAudioPlayer.stopRingtone();
        }
        call = null;
        isCalling = false;
        unregisterReceiver(loadCall);
    }


    /**
     * Both actions broadcast to NotificationCallReceiver with request code 0. Their different
     * action strings keep the two PendingIntents distinct, so FLAG_UPDATE_CURRENT does not merge
     * them.
     */
    public void showStandardHeadsUpNotification(Context context) {
        Intent replyIntent = null;
        replyIntent = new Intent(context, NotificationCallReceiver.class);
        replyIntent.setAction(REPLY_ACTION);
        android.support.v4.app.NotificationCompat.Action action = new android.support.v4.app.NotificationCompat.Action.Builder(
                R.drawable.call_backnotification,
                LABEL_REPLY,
                PendingIntent.getBroadcast(getApplicationContext(),
                        0,
                        replyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        Intent dismissIntent = null;
        dismissIntent = new Intent(context, NotificationCallReceiver.class);
        dismissIntent.setAction(DECLINE_ACTION);
        android.support.v4.app.NotificationCompat.Action actionDecline = new android.support.v4.app.NotificationCompat.Action.Builder(
                R.drawable.notification_message,
                LABEL_DECLINE,
                PendingIntent.getBroadcast(getApplicationContext(),
                        0,
                        dismissIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        android.support.v4.app.NotificationCompat.Builder notificationBuider = createNotificationBuider(context, "Incomming voice call", name);
        // High priority together with a vibration pattern is what older Android versions need to
        // show the notification as heads-up.
        notificationBuider.setPriority(Notification.PRIORITY_HIGH).setVibrate(new long[0]);
        notificationBuider.addAction(action);
        notificationBuider.addAction(actionDecline);
        // CALL_NOTIFICATION_ID is shared with MethodHelper.clearCallNotification and the
        // missed-call notification, so each replaces or removes this one.
        showNotification(context, notificationBuider.build(), MethodHelper.CALL_NOTIFICATION_ID);
    }

    /**
     * Both activity intents get an action made of a fixed prefix plus the contact's number. This
     * keeps PendingIntents for different callers distinct despite request code 0. Callback opens
     * CallScreenActivity; Message and a tap on the body open the main tab pager.
     */
    public void showMissedHeadsUpNotification(Context context) {
        Intent callintent;
        callintent = new Intent(context, CallScreenActivity.class);
        callintent.putExtra("contactName", contactData.getName());
        callintent.putExtra("contactNumber", contactData.getNumber());
        callintent.putExtra("isFromNotif", true);
        callintent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        callintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callintent.setAction("com.galsano.letchat" + contactData.getNumber());
        PendingIntent callIntent = PendingIntent.getActivity(context, 0, callintent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.NotificationCompat.Action action = new android.support.v4.app.NotificationCompat.Action.Builder(
                R.drawable.call_backnotification,
                CALL_BACK,
                callIntent)
                .build();
        Intent utility = new Intent(context, NotificationCallReceiver.class);
        utility.setAction(DECLINE_ACTION);
        Intent intent;
        intent = new Intent(context, AppmainTabpager.class);
        intent.putExtra("contactName", contactData.getName());
        intent.putExtra("contactNumber", contactData.getNumber());
        intent.putExtra("isFromNotif", true);
        intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        intent.addFlags(Intent
                .FLAG_ACTIVITY_CLEAR_TOP
                | Intent
                .FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.galsano.letchat" + contactData.getNumber());
        PendingIntent messageintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.NotificationCompat.Action actionDecline = new android.support.v4.app.NotificationCompat.Action.Builder(
                R.drawable.notification_message,
                MESSAGE,
                messageintent)
                .build();
        android.support.v4.app.NotificationCompat.Builder notificationBuider = createNotificationBuider(context, "Missed voice call", name);
        notificationBuider.setPriority(Notification.PRIORITY_HIGH).setVibrate(new long[0]);
        notificationBuider.addAction(action);
        notificationBuider.addAction(actionDecline);
        notificationBuider.setContentIntent(messageintent);
        showNotification(context, notificationBuider.build(), MethodHelper.CALL_NOTIFICATION_ID);
    }

    private Intent getMessageReplyIntent(String actionName) {
        return new Intent()
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                .setAction(REPLY_ACTION)
                .putExtra(KEY_PRESSED_ACTION, actionName);
    }

    /**
     * Shared notification base. Auto-cancel removes the notification when its body is tapped. The
     * large icon is decoded from resources on every call.
     */
    public NotificationCompat.Builder createNotificationBuider(Context context, String title, String message) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.smalllogo)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(icon)
                .setColor(ContextCompat.getColor(context, R.color.uandme_green))
                .setAutoCancel(true);
    }

    private void showNotification(Context context, Notification notification, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }


    /**
     * Logs a missed call from contactData in the chat store. It then rebuilds and saves the
     * chat-list overview, notifies the UI and refreshes the badge. If the stored date of the
     * latest chat cannot be parsed, the ParseException is logged and nothing is recorded.
     */
    public void prepareChatData(String MsgId, long duration) {
        ChatData mChatData;
        long chatId = 0;
        try {
            ChatData mChatDataObj = dbHelper.getRecentConversationChat(contactData.getUandmeId());
            if (mChatDataObj != null) {
                // The stored date is parsed as "yyyy-MM-dd'T'HH:mm", then formatted and re-parsed
                // as "dd/MM/yyyy" to drop the time. For example, "…T18:45" becomes midnight of
                // that day. Date.equals then needs an exact match with
                // DateUtil.getCurrentcallDate().
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = simpleDateFormat.parse(mChatDataObj.getDate());
                String date1 = formatter.format(date);
                Date date2 = formatter.parse(date1);
                Date date3 = DateUtil.getCurrentcallDate();
                // Missed calls from the same day are grouped into one entry with a counter.
                if (date2.equals(date3) && mChatDataObj.getMessage().equalsIgnoreCase("Missed voice call")) {
                    mChatDataObj.setDate(DateUtil.currentGMTDateString());
                    // broadcastNames gathers a comma-separated list of the grouped calls'
                    // timestamps.
                    mChatDataObj.setBroadcastNames(mChatDataObj.getBroadcastNames() + "," + DateUtil.currentGMTDateString());
                    // Duration serves as the missed-call counter. A new row stores 0, meaning one
                    // call, so the second call sets it to 2. After that it grows by one, for
                    // example 3 becomes 4 with caption "Missed voice calls (4)".
                    if (mChatDataObj.getDuration() == 0) {
                        mChatDataObj.setDuration(2);
                        mChatDataObj.setCaption("Missed voice calls (2)");
                    } else {
                        long cndt = mChatDataObj.getDuration() + 1;
                        mChatDataObj.setDuration(cndt);
                        mChatDataObj.setCaption("Missed voice calls (" + cndt + ")");
                    }
                    // The grouped entry is marked unread again, so it counts toward the badge
                    // refreshed below.
                    mChatDataObj.setRead(0);
                    dbHelper.updateChat(mChatDataObj);
                    chatId = mChatDataObj.getId();
                    mChatData = mChatDataObj;
                    Util.broadcastUIIntent(UandMeApplication.mInstance, mChatData.getContactUandMeId(), chatId, mChatData, OperationType.UPDATE_CALLOG, mChatData.getMessage());
                } else {
                    // A new entry is inserted with the counter at 0 when the latest chat is from
                    // another day or is not a missed call.
                    mChatData = new ChatData(MsgId, contactData.getUandmeId(), "Missed voice call", DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.VOICE_CALL.toString(), 0, MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), "", 0, 0, System.currentTimeMillis(), "Missed voice call",0);
                    chatId = dbHelper.insertChat(mChatData);
                    Util.broadcastUIIntent(UandMeApplication.mInstance, Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), chatId, mChatData, OperationType.ADD_TEXT_MSG);
                }
            } else {
                mChatData = new ChatData(MsgId, contactData.getUandmeId(), "Missed voice call", DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.VOICE_CALL.toString(), 0, MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), "", 0, 0, System.currentTimeMillis(), "Missed voice call",0);
                chatId = dbHelper.insertChat(mChatData);
                Util.broadcastUIIntent(UandMeApplication.mInstance, Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), chatId, mChatData, OperationType.ADD_TEXT_MSG);
            }
            // The overview is built from whichever row was inserted or updated, so the chat list
            // shows the latest missed-call text.
            ChatOverview chatoverview = MethodHelper.buildChatOverview(mChatData, dbHelper);
            dbHelper.insertChatListData(chatoverview);
            Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "123", 1, chatoverview, OperationType.ADD_TEXT_MSG_CHATLIST);
            MqttClientService.setBadge(UandMeApplication.mInstance);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when RECORD_AUDIO is missing and a request was just issued; both branches issue
     * the same request.
     */
    private boolean requestMicroPhone() {
        boolean isRequested = false;
        if (ContextCompat.checkSelfPermission(IncomingCallScreenActivity.this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(AppmainTabpager.parentActivity,
                    Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_AUDIO, REQUEST_AUDIO);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, PERMISSIONS_AUDIO, REQUEST_AUDIO);
            }
            isRequested = true;
        }
        return isRequested;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Other request codes go to the superclass.
        switch (requestCode) {
            case REQUEST_AUDIO: {
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (Util.verifyPermissions(grantResults)) {
                        // Answers the static call left by answerClicked and opens the matching
                        // call screen. If the permission was denied or the result came back empty,
                        // the call is hung up and the screen closes. Any exception is logged and
                        // the screen closes.
                        if (call != null) {
                            call.answer();
                            Intent intent = null;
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
                            if (call != null) {
                                call.hangup();
                            }
                            finish();
                        }
                    } else {
                        if (call != null) {
                            call.hangup();
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}

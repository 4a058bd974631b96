/*
 * Runs a one-to-one voice call through the Sinch client held by SinchService. It either places an
 * outgoing call when opened from a notification or attaches to an existing call by id, then shows
 * the other party's name, picture and call state. After the base activity reports the service
 * connection, the microphone permission is checked, and call setup runs either there or in the
 * permission callback, which attaches one SinchCallListener. That listener drives the ringback
 * tone, the elapsed-time display and, when the call ends, writes or groups a call-log chat entry
 * in the local database and broadcasts UI updates. A phone-state listener mutes the call while a
 * cellular call rings or is off-hook, and contacts on a listed older app version get a dialog
 * offering a regular phone call instead.
 */
package com.galsano.letchat.Videocalls;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.sinch.android.rtc.AudioController;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallListener;
import com.sinch.android.rtc.calling.CallState;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Inherits getSinchServiceInterface() and the onServiceConnected() hook from VideoBaseActivity,
 * and every call lookup here goes through that interface by mCallId.
 */
public class CallScreenActivity extends VideoBaseActivity {

    static final String TAG = CallScreenActivity.class.getSimpleName();

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState, so the listener guard
     * and start time survive activity recreation.
     */
    static final String ADDED_LISTENER = "addedListener";
    static final String CALL_START_TIME = "callStartTime";
    private static final int MSG_UPDATE_TIME = 0;
    private static final int REQUEST_AUDIO = 2;

    /**
     * Static flag that other classes can read. It is set in onCreate and cleared by endCall,
     * endvCall and the early exit when no Sinch client exists.
     */
    public static boolean isCalling = false;
    /**
     * Single-entry permission array passed to ActivityCompat.requestPermissions together with
     * REQUEST_AUDIO.
     */
    private static String[] PERMISSIONS_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };

    ImageView iv_img, iv_img_empty, iv_msg, iv_speaker, iv_mute;
    private TextView mCallDuration;
    private TextView mCallerName;
    private TextView mCallState;
    private TextView callname;
    private String mCallId;
    private AudioPlayer mAudioPlayer;
    private RelativeLayout icon_msg,icon_speaker,icon_mute;
    private Timer mTimer;
    private UpdateCallDurationTask mDurationTask;
    private PhoneStateListener phoneStateListener;
    private boolean serviceBound;
    private String userNum;
    private Typeface mRegular;

    /**
     * Wall-clock start in milliseconds. It is set when a fresh CALL_ID arrives, set again on
     * establishment, and carried across recreation through the saved bundle.
     */
    private long mCallStart = 0;
    /**
     * Guards against attaching a second SinchCallListener to the same call, because
     * onServiceConnected and onRequestPermissionsResult both run the setup code.
     */
    private boolean mAddedListener = false;
    private boolean mVideoViewsAdded = false;

    public String BROADCAST = "com.galsano.letchat.Appmainfragment";
    /**
     * Starts false even though onCreate turns the speaker on, so onCallEstablished calls
     * disableSpeaker unless the user tapped the speaker icon before the call connected.
     */
    boolean isAudioSpeaker = false;
    boolean isMute = false;
    boolean fromChat = false;
    boolean fromNotif = false;
    private Context mContext;
    private AudioController audioManager;
    ContactData contactData;
    UandMeDbHelper dbHelper;
    /**
     * Drives the once-per-second elapsed-time refresh. See UIUpdateHandler.
     */
    private final Handler mUpdateTimeHandler = new UIUpdateHandler(this);
    /**
     * Set by displayDialog. When true, onCallEnded uses endvCall, which does not finish the
     * activity or write a call log, so the dialog alone decides how the screen closes.
     */
    private boolean isOldVersion = false;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The literal key "CALL_ID" matches the intent extra name read in onCreate.
        savedInstanceState.putString("CALL_ID", mCallId);
        savedInstanceState.putLong(CALL_START_TIME, mCallStart);
        savedInstanceState.putBoolean(ADDED_LISTENER, mAddedListener);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Passing mCallId as the default keeps the id taken from the intent when the bundle has no
        // entry for it.
        mCallId = savedInstanceState.getString("CALL_ID", mCallId);
        // Restored after onCreate has run, so this overrides the start time that onCreate may have
        // set.
        mCallStart = savedInstanceState.getLong(CALL_START_TIME);
        mAddedListener = savedInstanceState.getBoolean(ADDED_LISTENER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_calling);
        mContext=this;
        dbHelper = UandMeApplication.getDBInstance(this);
        // Pause and release any voice message that is playing
        ChatData mChatData = com.galsano.audiocontroller.AudioController.getmChatData();
        if (mChatData != null)
            com.galsano.audiocontroller.AudioController.getInstance(mChatData).pause();
        // Release is called on the player singleton even when nothing was playing.
        com.galsano.audiocontroller.AudioController.getInstance(null).release();
        mRegular = Util.getBold( this);
        mAudioPlayer = new AudioPlayer(this);
        // Clears any pending call notification, such as the one posted by
        // showMissedHeadsUpNotification, now that the call screen is open.
        MethodHelper.clearCallNotification(this);
        isCalling = true;
        mCallDuration = (TextView) findViewById(R.id.callDuration);
        mCallDuration.setTypeface(mRegular);
        mCallerName = (TextView) findViewById(R.id.remoteUser);
        mCallerName.setTypeface(mRegular);
        mCallState = (TextView) findViewById(R.id.callState);
        mCallState.setTypeface(mRegular);
        callname = (TextView) findViewById(R.id.callname);
        callname.setTypeface(mRegular);

        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img_empty = (ImageView) findViewById(R.id.iv_img_empty);
        iv_img_empty.setVisibility(View.GONE);

        ImageView endCallButton = (ImageView) findViewById(R.id.hangupButton);
        iv_msg = (ImageView) findViewById(R.id.iv_msg);
        icon_msg = (RelativeLayout) findViewById(R.id.icon_msg);
        icon_speaker = (RelativeLayout) findViewById(R.id.icon_speaker);
        iv_speaker = (ImageView) findViewById(R.id.iv_speaker);

        icon_mute = (RelativeLayout) findViewById(R.id.icon_mute);
        iv_mute = (ImageView) findViewById(R.id.iv_mute);
        // Without a Sinch client there is no audio controller, and the click and phone-state
        // handlers below would have nothing to act on. The method leaves before registering any of
        // them.
        if (SinchService.mSinchClient == null) {
            Util.showToast(mContext, "Sorry unable to take call");
            isCalling = false;
            finish();
            return;
        }
        // Each call starts on the loudspeaker and unmuted, whatever state a previous call left
        // behind.
        audioManager = SinchService.mSinchClient.getAudioController();
        audioManager.enableSpeaker();
        audioManager.unmute();

        // Toggles speaker routing and the icon together. The flag flips on each tap, so the first
        // tap re-enables the speaker that is already on.
        icon_speaker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAudioSpeaker) {
                    iv_speaker.setImageResource(R.drawable.audio_speaker);
                    audioManager.enableSpeaker();

                    isAudioSpeaker = true;
                } else {
                    isAudioSpeaker = false;
                    iv_speaker.setImageResource(R.drawable.audio_speaker2);
                    audioManager.disableSpeaker();
                }
            }
        });

        // Mute toggle. isMute is also changed by the phone-state listener, so a cellular call can
        // flip it without a tap.
        icon_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMute) {
                    iv_mute.setImageResource(R.drawable.mute_mike501);
                    audioManager.mute();
                    isMute = true;
                } else {
                    isMute = false;
                    iv_mute.setImageResource(R.drawable.mute_mike50);
                    audioManager.unmute();
                }
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });

        // Sends the call to the background and opens the chat with the same contact. It relies on
        // contactData having been loaded by updateUI.
        icon_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatScreenActivity.isMinimized = false;
                CallScreenActivity.this.moveTaskToBack(true);
                boolean isTabActive = MethodHelper.isActivityOnForeground(mContext, "com.galsano.letchat.fragment.AppmainTabpager");
                // If the tab screen is already in the foreground, it is told by broadcast (with
                // isCall set) to open the chat. Otherwise it is started in a new task with
                // CLEAR_TOP.
                if (isTabActive) {
                    Intent i = new Intent(com.galsano.letchat.fragment.AppmainTabpager.BROADCAST);
                    Bundle b = new Bundle();
                    b.putBoolean("isCall", true);
                    b.putString("contactName", contactData.getName());
                    String mobile = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                    b.putString("contactNumber", mobile);
                    b.putString("chatType", ChatType.CHAT_SINGLE.toString());
                    i.putExtras(b);
                    sendBroadcast(i);
                } else {
                    Intent intent = new Intent(CallScreenActivity.this, AppmainTabpager.class);
                    Bundle b = new Bundle();
                    b.putString("contactName", contactData.getName());
                    String mobile = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                    b.putString("contactNumber", mobile);
                    b.putString("chatType", ChatType.CHAT_SINGLE.toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        // A CALL_ID extra means an existing call is being attached. The start time is stamped only
        // on first creation, because on recreation the saved value is restored.
        if (getIntent().hasExtra("CALL_ID")) {
            mCallId = getIntent().getStringExtra("CALL_ID");
            if (savedInstanceState == null) {
                mCallStart = System.currentTimeMillis();
            }
        }

        // Both fromchat and isFromNotif mark the call as outgoing for the call log. Only
        // isFromNotif later makes onServiceConnected place a new call to userNum.
        if (getIntent().hasExtra("fromchat")) {
            fromChat = true;
            userNum = getIntent().getStringExtra("fromchat");
        } else if (getIntent().hasExtra("isFromNotif")) {
            fromNotif = true;
            userNum = getIntent().getStringExtra("contactNumber");
        }
        // Registered here and unregistered in onDestroy.
        registerPhoneStateListener();

    }

    @Override
    public void onServiceConnected() {
        // Enables updateUITimer, so the handler ticks write the elapsed time only after the
        // service connection exists.
        serviceBound = true;
        // True means a permission request is now pending, and setup is deferred to
        // onRequestPermissionsResult with REQUEST_AUDIO.
        boolean checkPermission = requestMicroPhone();
        if (!checkPermission) {
            Call call = null;
            if (getSinchServiceInterface() != null) {
                // Opened from a notification with no call yet, so a new call is placed to userNum
                // and its id becomes mCallId for every later lookup.
                if (fromNotif && mCallId == null) {
                    call = getSinchServiceInterface().callUser(userNum);
                    mCallId = call.getCallId();
                    updateUI();
                } else {
                    call = getSinchServiceInterface().getCall(mCallId);
                }
                // The listener is added only once per activity, and the remote user id is
                // published through ChatScreenActivity.activeCallNumber.
                if (call != null) {
                    if (!mAddedListener) {
                        call.addCallListener(new SinchCallListener());
                        mAddedListener = true;
                        ChatScreenActivity.activeCallNumber = call.getRemoteUserId();
                    }
                } else {
                    // No call matches mCallId, for example after the call has already ended, so
                    // the screen closes.
                    finish();
                }

            }

            updateUI();
            // Must run after updateUI, because the old-version check reads the platform from the
            // contactData loaded there.
            showOldVesionDialogue();
        }

    }

    /**
     * Reloads the contact for the call's remote user id from the database on every call, so name,
     * picture and state reflect the current call.
     */
    private void updateUI() {
        if (getSinchServiceInterface() != null) {
            Call call = getSinchServiceInterface().getCall(mCallId);
            if (call != null) {
                contactData = dbHelper.getContactByNumber(call.getRemoteUserId());

                String pic = contactData.getProfilePic();
                // A contact with RECOMMENDED status is shown as "+" plus country code plus number
                // instead of a stored name.
                if (contactData.getContactStatus().equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                    mCallerName.setText("+" + contactData.getCountryCode() + contactData.getNumber());
                } else {
                    mCallerName.setText(contactData.getName());
                }
                // Only absolute http or https picture URLs are loaded into the main image.
                // Anything else shows the bundled avatar in the separate placeholder view that
                // onCreate hid.
                if (pic != null && !TextUtils.isEmpty(pic)&&(pic.startsWith("http://")||pic.startsWith("https://"))) {
                    Glide.with(this).load(pic).asBitmap().into(iv_img);
                } else{
                    iv_img_empty.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.audiocall_avatar).asBitmap().into(iv_img_empty);
                }
                // INITIATING is shown as "Calling". Every other state shows its enum name as
                // returned by toString.
                if (call.getState().toString().equalsIgnoreCase("INITIATING")) {
                    mCallState.setText("Calling");
                } else {
                    mCallState.setText(call.getState().toString());
                }
                if (call.getState() == CallState.ESTABLISHED) {
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only runs when a duration task exists. The handler-driven tick loop is stopped
        // separately by updateUIStopRun.
        if(mDurationTask!=null) {
            mDurationTask.cancel();
            mTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the caller details and state each time the screen becomes visible again.
        updateUI();
    }

    @Override
    public void onBackPressed() {
        // User should exit activity by ending call, not by going back.
    }

    /**
     * Teardown order: stop the tone, hang up the call by id, stop the service's timer, stop the UI
     * ticks, clear isCalling, then finish.
     */
    private void endCall() {
        mAudioPlayer.stopProgressTone();
        if (getSinchServiceInterface() != null) {
            Call call = getSinchServiceInterface().getCall(mCallId);
            if (call != null) {
                call.hangup();
            }
        }
        SinchService.stopTimer();
        updateUIStopRun();
        isCalling = false;
        finish();
    }

    private void updateUIStopRun() {
        // Drops any queued tick, which ends the self-rescheduling loop in UIUpdateHandler.
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
    }

    /**
     * Treats its argument as seconds and does not cap minutes. For example, 3725 gives 3725/60 =
     * 62 and 3725%60 = 5, shown as "62:05".
     */
    private String formatTimespan(long timespan) {
        long totalSeconds = timespan;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void updateCallDuration() {
        if (mCallStart > 0) {
        }
    }

    /**
     * Records the call in the chat history. MsgId is the Sinch call id and time is the formatted
     * duration that ends up in baseThumb.
     */
    public void prepareChatData(final String MsgId, final String time) {
        try {
            long id=0;
            ChatData chatdata;
            String msg;
            // Calls opened from chat or from the notification are logged as outgoing, and all
            // others as incoming.
            if (fromChat || fromNotif)
                msg = "Outgoing voice call";
            else
                msg = "Incoming voice call";
            // Only the most recent conversation entry for this contact is a candidate for
            // grouping.
            ChatData chatexistList = dbHelper.getRecentConversationChat(contactData.getUandmeId());
            if (chatexistList != null) {
                // The stored date is parsed with minute precision, then formatted to day precision
                // and parsed back, so the time of day is dropped before comparing with today's
                // date.
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                SimpleDateFormat st = new SimpleDateFormat("dd/MM/yyyy");
                Date D1 = s.parse(chatexistList.getDate());
                String d = st.format(D1);
                Date dt = st.parse(d);
                Date currentDate = DateUtil.getCurrentcallDate();
                // Same-day calls of the same direction are grouped into one log entry
                if (dt.equals(currentDate)&& chatexistList.getMessage().equalsIgnoreCase(msg)) {
                    // baseThumb collects each call's duration and broadcastNames collects each
                    // call's timestamp as comma-separated lists. The entry's date moves to now.
                    chatexistList.setBaseThumb(chatexistList.getBaseThumb() + "," + time);
                    chatexistList.setDate(DateUtil.currentGMTDateString());
                    chatexistList.setBroadcastNames(chatexistList.getBroadcastNames() + "," + DateUtil.currentGMTDateString());
                    // The duration field is used as a call count here. A single entry holds 0, so
                    // the second call sets it to 2 and the caption to "Outgoing voice calls (2)".
                    // An entry at 2 becomes 3 with caption "(3)".
                    if (chatexistList.getDuration() == 0) {
                        chatexistList.setDuration(2);
                        chatexistList.setCaption(msg + "s (2)");
                    } else {
                        long count = chatexistList.getDuration() + 1;
                        chatexistList.setDuration(count);
                        chatexistList.setCaption(msg + "s (" + count + ")");
                    }
                    // The existing row is updated in place, and listeners get UPDATE_CALLOG with
                    // that row's id.
                    dbHelper.updateChat(chatexistList);
                    id=chatexistList.getId();
                    chatdata=chatexistList;
                    Util.broadcastUIIntent(UandMeApplication.mInstance, chatdata.getContactUandMeId(), id, chatdata, OperationType.UPDATE_CALLOG,chatdata.getMessage());
                } else {
                    // Different day or different direction, so a new SENT entry of media type
                    // VOICE_CALL is inserted with the call id as message id and the duration as
                    // its time value.
                    ChatData mChatData = new ChatData(MsgId, contactData.getUandmeId(), msg,
                            DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.VOICE_CALL.toString(), 0,
                            MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), time,
                            0, 0, System.currentTimeMillis(), msg, 1);
                    id = dbHelper.insertChat(mChatData);
                    chatdata=mChatData;
                    Util.broadcastUIIntent(UandMeApplication.mInstance, Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), id, chatdata, OperationType.ADD_TEXT_MSG);
                }
            } else {
                // No prior conversation with this contact, so the first call-log entry is inserted
                // the same way.
                ChatData mChatData = new ChatData(MsgId, contactData.getUandmeId(), msg,
                        DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.VOICE_CALL.toString(), 0,
                        MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), time,
                        0, 0, System.currentTimeMillis(), msg, 1);
                id = dbHelper.insertChat(mChatData);
                chatdata=mChatData;
                Util.broadcastUIIntent(UandMeApplication.mInstance, Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), id, chatdata, OperationType.ADD_TEXT_MSG);
            }
            // Whichever entry was written, the chat-list overview is rebuilt from it, stored and
            // broadcast so the conversation list shows the latest call.
            ChatOverview chatoverview = MethodHelper.buildChatOverview(chatdata,dbHelper);
            dbHelper.insertChatListData(chatoverview);
            Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "123", 1, chatoverview, OperationType.ADD_TEXT_MSG_CHATLIST);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    private void updateUITimer() {
        if (serviceBound) {
            // Uses SinchService's elapsed time rather than mCallStart, so the display follows the
            // service's timer started in onCallEstablished.
            mCallDuration.setText(""+formatTimespan(SinchService.elapsedTime()));
        }
    }

    /**
     * Splits a count treated as seconds into hours, minutes and seconds. The cast to int applies
     * to longVal before the division.
     */
    public static String splitToComponentTimes(long longVal)
    {
        int hours = (int) longVal / 3600;
        int remainder = (int) longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        String convertedMins,convertedSecs;
        if(mins<10){
            convertedMins = "0"+mins;
        }else{
            convertedMins = mins+"";
        }
        if(secs<10){
            convertedSecs = "0"+secs;
        }else{
            convertedSecs = secs+"";
        }
        String time;
        // Hours appear only when non-zero and are not padded. For example, 3725 gives hours 1,
        // remainder 125, minutes 2, seconds 5, shown as "1:02:05". An input of 65 gives "01:05"
        // and an input of 5 gives "00:05".
        if(hours==0) {
            if (mins == 0) {
                time = "00:"+convertedSecs;
            } else {
                time = convertedMins + ":" + convertedSecs;
            }
        }
        else
            time = hours +":"+convertedMins+":"+convertedSecs;
        return time;
    }
    public void showMissedHeadsUpNotification(Context context) {
        // Tapping the notification reopens this screen with isFromNotif set, which makes
        // onServiceConnected place a new call to contactNumber.
        Intent callIntent = new Intent(context, CallScreenActivity.class);
        callIntent.putExtra("contactName", contactData.getName());
        callIntent.putExtra("contactNumber",contactData.getNumber() );
        callIntent.putExtra("isFromNotif",true);
        callIntent.putExtra("chatType",ChatType.CHAT_SINGLE.toString());
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Intents that differ only in extras match as PendingIntents. A per-number action keeps
        // each contact's intent distinct under FLAG_UPDATE_CURRENT with request code 0.
        callIntent.setAction("com.galsano.letchat" + contactData.getNumber());
        PendingIntent callPendingIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuider = createNotificationBuider(context, "voice call", contactData.getName());
        // High priority with a vibration pattern set, using an empty pattern.
        notificationBuider.setPriority(NotificationCompat.PRIORITY_HIGH).setVibrate(new long[0]);
        notificationBuider.setContentIntent(callPendingIntent);
        // Uses the shared call notification id, so this replaces any earlier call notification
        // rather than stacking with it.
        showNotification(context, notificationBuider.build(), MethodHelper.CALL_NOTIFICATION_ID);//unique ID for voice i.e= 999
    }

    /**
     * Builds a notification with the app icon and the given title and text.
     *
     * @return NotificationCompat.Builder
     */
    public NotificationCompat.Builder createNotificationBuider(Context context, String messageTitle, String message) {
        // Decodes the launcher bitmap on every call to use as the large icon.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(messageTitle)
                .setContentText(message)
                .setLargeIcon(icon)
                .setColor(ContextCompat.getColor(context, R.color.uandme_green));
        return builder;
    }
    private void showNotification(Context context, Notification notification, int id) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already showing replaces that notification.
        mNotificationManager.notify(id, notification);
    }

    /**
     * One instance is attached per call, guarded by mAddedListener. Its callbacks update this
     * activity's views and fields.
     */
    private class SinchCallListener implements CallListener {

        @Override
        public void onCallEnded(com.sinch.android.rtc.calling.Call call) {
            call.getDetails().getEndCause();
            // The ringback tone is stopped and volume keys go back to the default stream before
            // any teardown.
            mAudioPlayer.stopProgressTone();
            CallScreenActivity.this.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            // After the old-version dialog has hung up, this path only releases resources and
            // leaves the exit to the dialog.
            if (isOldVersion) {
                endvCall();
            } else {

                // finish() only schedules destruction, so the call-log write below still runs
                // after endCall.
                endCall();
                // A normal hang-up logs the interval between establishment and end, formatted by
                // splitToComponentTimes.
                if (call.getDetails().getEndCause().toString().equalsIgnoreCase("HUNG_UP")) {
                    long duration = call.getDetails().getEndedTime() - call.getDetails().getEstablishedTime();
                    String time =  splitToComponentTimes(duration);
                    prepareChatData(call.getCallId(), time);

                } else {
                    // Any other end cause is logged with "00:00". A "denied" cause, matched
                    // case-insensitively, also opens DeclinedCallActivity for this contact's
                    // number.
                    prepareChatData(call.getCallId(), "00:00");
                    if (call.getDetails().getEndCause().toString().equalsIgnoreCase("denied")) {
                        Intent i = new Intent(CallScreenActivity.this, DeclinedCallActivity.class);
                        i.putExtra("contactNumber", contactData.getNumber());
                        startActivity(i);
                        finish();
                    }

                }

            }
        }

        private void updateUIStartRun() {
            // Sends the first tick. handleMessage then reschedules itself every second until
            // updateUIStopRun removes it.
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
        }

        @Override
        public void onCallEstablished(com.sinch.android.rtc.calling.Call call) {
            // Swaps the state label for the duration label and starts SinchService's timer, which
            // updateUITimer reads.
            mCallDuration.setVisibility(View.VISIBLE);
            SinchService.startTimer();
            mAudioPlayer.stopProgressTone();
            mCallState.setVisibility(View.GONE);
            // Routes hardware volume keys to the voice-call stream while connected. onCallEnded
            // resets them to the default.
            CallScreenActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            // Applies the user's speaker choice, which is off unless toggled, because onCreate
            // forced the speaker on during setup.
            if (isAudioSpeaker) {
                audioManager.enableSpeaker();
            } else {
                audioManager.disableSpeaker();
            }
            // Start time is reset at establishment, so ringing time is not counted here.
            mCallStart = System.currentTimeMillis();
            updateUIStartRun();
        }

        @Override
        public void onCallProgressing(com.sinch.android.rtc.calling.Call call) {
            // Plays the ringback tone while the remote side is being alerted. It is stopped on
            // establish, end or hang-up.
            mAudioPlayer.playProgressTone();
        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> list) {
        }

    }

    /**
     * TimerTask runs on the Timer's own thread, so the work is posted to the UI thread before
     * touching views.
     */
    private class UpdateCallDurationTask extends TimerTask {

        @Override
        public void run() {
            CallScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCallDuration();
                }
            });
        }
    }

    /**
     * Static with a WeakReference, so queued messages do not hold a strong reference to the
     * activity.
     */
    static class UIUpdateHandler extends Handler {
        private final static int UPDATE_RATE_MS = 1000;
        private final WeakReference<CallScreenActivity> activity;

        UIUpdateHandler(CallScreenActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // Each MSG_UPDATE_TIME tick refreshes the duration text and queues the next tick
            // UPDATE_RATE_MS later.
            if (MSG_UPDATE_TIME == message.what) {
                activity.get().updateUITimer();
                sendEmptyMessageDelayed(MSG_UPDATE_TIME, UPDATE_RATE_MS);
            }
        }
    }

    private void showOldVesionDialogue() {
        try {

            // contactData may still be null if updateUI found no call. In that case devicePlatform
            // stays null and no dialog is shown.
            String devicePlatform = null;
            if (contactData != null)
                devicePlatform = contactData.getDevicePlatform();
            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(CallScreenActivity.this);
            // The app version is looked up by userNum in the local database.
            String appVersion = dbHelper.getUserAppVesrion(userNum);
            // Only "android" and "ios" are recognized, case-insensitively. Each platform has its
            // own fixed list of version strings that triggers the dialog.
            if (devicePlatform != null && (devicePlatform.equalsIgnoreCase("ios") || devicePlatform.equalsIgnoreCase("android"))) {

                if (devicePlatform.equalsIgnoreCase("android")) {
                    if (appVersion != null && (appVersion.equalsIgnoreCase("1.1.1") || appVersion.equalsIgnoreCase("1.1.0") || appVersion.equalsIgnoreCase("1.0.9"))) {
                        displayDialog();
                    }
                } else if (devicePlatform.equalsIgnoreCase("ios")) {
                    if (appVersion != null && (appVersion.equalsIgnoreCase("1.2") || appVersion.equalsIgnoreCase("1.1.3") || appVersion.equalsIgnoreCase("1.1.2") || appVersion.equalsIgnoreCase("1.1.1") || appVersion.equalsIgnoreCase("1.1.0") || appVersion.equalsIgnoreCase("1.0.9"))) {
                        displayDialog();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure in the lookup is logged, and the call continues without the dialog.
            e.printStackTrace();
        }
    }

    private void displayDialog() {
        try {
            // Must be set before hanging up, so the resulting onCallEnded takes the endvCall path
            // instead of endCall and skips the call log.
            isOldVersion = true;
            endvCall();
            final Dialog dialog = new Dialog(CallScreenActivity.this, R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_oldversion);
            // The dialog is WRAP_CONTENT wide when Util.getDevice returns true and full width
            // otherwise. It cannot be cancelled, so one of the options below must be chosen.
            if (Util.getDevice(CallScreenActivity.this)) {
                dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            dialog.setCancelable(false);
            dialog.show();
            TextView tv_vdismiss, tv_vusername, tv_still, tv_voice_msg, tv_letchat_msg, tv_operator_call;
            LinearLayout layout_voicemesg, layout_vmesg, layout_vcall;
            tv_vdismiss = (TextView) dialog.findViewById(R.id.tv_vdismiss);
            tv_vdismiss.setTypeface(mRegular, Typeface.BOLD);
            tv_vusername = (TextView) dialog.findViewById(R.id.tv_vusername);
            tv_vusername.setTypeface(mRegular);
            tv_still = (TextView) dialog.findViewById(R.id.tv_still);
            tv_still.setTypeface(mRegular);
            tv_voice_msg = (TextView) dialog.findViewById(R.id.tv_voice_msg);
            tv_voice_msg.setTypeface(mRegular);
            tv_letchat_msg = (TextView) dialog.findViewById(R.id.tv_letchat_msg);
            tv_letchat_msg.setTypeface(mRegular);
            tv_operator_call = (TextView) dialog.findViewById(R.id.tv_operator_call);
            tv_operator_call.setTypeface(mRegular);
            layout_voicemesg = (LinearLayout) dialog.findViewById(R.id.layout_voicemesg);
            layout_vmesg = (LinearLayout) dialog.findViewById(R.id.layout_vmesg);
            layout_vcall = (LinearLayout) dialog.findViewById(R.id.layout_vcall);
            String userName = contactData.getName();
            final String countryCode = contactData.getCountryCode();
            // The header names the contact only when a non-empty name is stored.
            if (userName != null && !TextUtils.isEmpty(userName)) {
                tv_vusername.setText(userName + " is on an older version of Letchat");
            }
            // Offers a regular phone call. It needs CALL_PHONE already granted and returns after
            // dismissing the dialog if that permission is missing.
            layout_vcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (userNum != null) {
                            if (ActivityCompat.checkSelfPermission(CallScreenActivity.this,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            } else {
                                final Intent callIntent = new Intent(Intent.ACTION_CALL);
                                // With a country code the number is dialled as "tel:+" plus code
                                // plus userNum. Otherwise userNum is dialled as stored.
                                if (countryCode != null && countryCode.length() != 0) {
                                    callIntent.setData(Uri.parse("tel:+" + countryCode + userNum));
                                } else {
                                    callIntent.setData(Uri.parse("tel:" + userNum));
                                }
                                startActivity(callIntent);
                            }
                        }
                        finish();
                    } catch (Exception e) {

                    }
                }
            });
            // The remaining options only dismiss the dialog and close the screen, since the call
            // was already ended.
            layout_vmesg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();

                    } catch (Exception e) {

                    }
                }
            });
            layout_voicemesg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }
            });
            tv_vdismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same teardown as endCall without finish(), so the activity stays open behind the old-version
     * dialog. Errors are logged rather than thrown.
     */
    private void endvCall() {
        try {
            mAudioPlayer.stopProgressTone();
            if (getSinchServiceInterface() != null) {
                Call call = getSinchServiceInterface().getCall(mCallId);
                if (call != null) {
                    call.hangup();
                }
            }
            SinchService.stopTimer();
            updateUIStopRun();
            isCalling = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerPhoneStateListener() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and off-hook mute the call, and idle or any other state unmutes it. A
                // return to idle therefore unmutes even if the user had muted before.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        iv_mute.setImageResource(R.drawable.mute_mike501);
                        audioManager.mute();
                        isMute = true;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        isMute = false;
                        iv_mute.setImageResource(R.drawable.mute_mike50);
                        audioManager.unmute();
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        iv_mute.setImageResource(R.drawable.mute_mike501);
                        audioManager.mute();
                        isMute = true;
                        break;
                    default:
                        isMute = false;
                        iv_mute.setImageResource(R.drawable.mute_mike50);
                        audioManager.unmute();
                        break;
                }
                // Hands the state on to the base PhoneStateListener after the mute handling.
                super.onCallStateChanged(state, incomingNumber);
            }

        };
        TelephonyManager mgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // LISTEN_CALL_STATE is the only event this listener subscribes to.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unRegisterPhoneStateListener() {
        if (phoneStateListener != null) {
            TelephonyManager mgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                // LISTEN_NONE detaches the listener from the telephony service. Without this call
                // it would keep receiving state changes after the activity is gone.
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Runs after super.onDestroy. A failure is logged so destruction still completes.
            unRegisterPhoneStateListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is not yet granted and a
     * request has been issued. Both rationale branches make the same request, and the rationale is
     * checked against AppmainTabpager.parentActivity.
     */
    private boolean requestMicroPhone() {
        boolean status = false;
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (checkPermission == PackageManager.PERMISSION_DENIED) {
            // The rationale answer does not change the outcome, because both branches issue the
            // same request.
            boolean shouldProvideRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(AppmainTabpager.parentActivity,
                            Manifest.permission.RECORD_AUDIO);
            if (shouldProvideRationale) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_AUDIO,
                        REQUEST_AUDIO);
            } else {
                // request permission
                ActivityCompat.requestPermissions(this, PERMISSIONS_AUDIO, REQUEST_AUDIO);
            }
            // Reported only when a request was actually issued, so callers defer setup until
            // onRequestPermissionsResult.
            status = true;
        }
        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Repeats the onServiceConnected setup once the microphone is granted. Here fromNotif
        // places a new call without first checking whether mCallId is already set.
        if (requestCode == REQUEST_AUDIO) {
            try {
                // A denied microphone permission closes the screen without placing or attaching to
                // a call.
                if (Util.verifyPermissions(grantResults)) {
                    Call call = null;
                    if (fromNotif) {
                        call = getSinchServiceInterface().callUser(userNum);
                        mCallId = call.getCallId();
                        updateUI();
                    } else {
                        call = getSinchServiceInterface().getCall(mCallId);
                    }
                    if (call != null) {
                        if (!mAddedListener) {
                            call.addCallListener(new SinchCallListener());
                            mAddedListener = true;
                            ChatScreenActivity.activeCallNumber = call.getRemoteUserId();
                        }
                    } else {
                        finish();
                    }

                    updateUI();
                    showOldVesionDialogue();
                } else {
                    finish();
                }
            } catch (Exception e) {
                // Any failure during setup is logged and the screen is closed.
                e.printStackTrace();
                finish();
            }

        } else {
            // Other request codes go to the base activity's handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * Runs the screen for one Sinch video call, either placed from here to a contact number or picked
 * up by id from the intent, and records the call in the chat history when it ends. Once the
 * service binds, onServiceConnected, or onRequestPermissionsResult after a microphone prompt,
 * resolves the Call, attaches one SinchCallListener and fills the header through updateUI. From
 * then on the listener drives the screen: progress plays a ringback tone, and establishment starts
 * the SinchService timer plus a once-a-second UIUpdateHandler loop that redraws the elapsed time.
 * A new video track attaches the local and remote views. When the call ends, audio settings are
 * restored, a call-log row is written or merged by prepareChatData, and the activity finishes,
 * unless the callee is on a listed older app version and the fallback dialog is showing. mCallId,
 * mCallStart and mAddedListener survive recreation, so a restored screen neither places the call
 * again nor listens twice.
 */
package com.galsano.letchat.Videocalls;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.calling.CallState;
import com.sinch.android.rtc.video.VideoCallListener;
import com.sinch.android.rtc.video.VideoController;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoScreenActivity extends VideoBaseActivity {
    static final String TAG = VideoScreenActivity.class.getSimpleName();
    /**
     * Bundle keys read back in onRestoreInstanceState; the call id is stored under a literal key
     * instead.
     */
    static final String CALL_START_TIME = "callStartTime";
    static final String ADDED_LISTENER = "addedListener";
    private TextView mCallDuration;
    private TextView mCallState;
    /**
     * Wall-clock start in millis, stamped on a fresh launch that carries a CALL_ID and again on
     * establishment, and kept across recreation.
     */
    private long mCallStart = 0;
    private TextView mCallerName;
    private AudioPlayer mAudioPlayer;
    private UpdateCallDurationTask mDurationTask;
    /**
     * Sinch call id from the intent, from restored state or from the call this screen places;
     * every lookup of the Call goes through it.
     */
    private String mCallId;
    /**
     * Stops a second SinchCallListener from being attached when the service reconnects or the
     * activity is recreated.
     */
    private boolean mAddedListener = false;
    /**
     * Set by addVideoViews and cleared by removeVideoViews, so the Sinch views are attached at
     * most once at a time.
     */
    private boolean mVideoViewsAdded = false;
    /**
     * Process-wide flag raised in onCreate and lowered only by endCall or endvCall.
     */
    public static boolean isCalling = false;
    AudioManager audioManager;
    UandMeDbHelper dbHelper;
    ContactData contactData;
    /**
     * Mirrors the microphone mute state that the mute button toggles.
     */
    boolean isMute = false;
    private ImageView iv_camera, iv_mute;
    private RelativeLayout icon_msg, icon_mute;
    private TextView callname;
    /**
     * fromChat and fromNotif mark this device as the caller; prepareChatData logs the call as
     * outgoing when either is set and as incoming otherwise.
     */
    boolean fromChat = false;
    boolean fromNotif = false;
    /**
     * Remote number from the launching intent, used to place the call and to look up the callee's
     * stored app version.
     */
    private String userNum;
    /**
     * Becomes true in onServiceConnected; updateUITimer draws nothing before that.
     */
    private boolean serviceBound;
    private Timer mTimer;
    private Typeface mRegular;

    private static final int MSG_UPDATE_TIME = 0;
    /**
     * Drives the per-second duration redraw; the call listener starts it and updateUIStopRun stops
     * it.
     */
    private final Handler mUpdateTimeHandler = new UIUpdateHandler(this);

    /**
     * Keeps the call, the start time and the listener flag across recreation, so a restored
     * activity neither places the call again nor attaches a second call listener.
     */
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("CALL_ID", mCallId);
        savedInstanceState.putLong(CALL_START_TIME, mCallStart);
        savedInstanceState.putBoolean(ADDED_LISTENER, mAddedListener);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The current id is the fallback, so a bundle without the key leaves it unchanged.
        mCallId = savedInstanceState.getString("CALL_ID", mCallId);
        mCallStart = savedInstanceState.getLong(CALL_START_TIME);
        mAddedListener = savedInstanceState.getBoolean(ADDED_LISTENER);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callscreen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dbHelper = UandMeApplication.getDBInstance(this);
        // Pauses any chat voice clip that is playing and releases the shared player, so its audio
        // does not mix into the call.
        ChatData chatData = AudioController.getmChatData();
        if (chatData != null) {
            AudioController.getInstance(chatData).pause();
        }
        AudioController.getInstance(null).release();
        mAudioPlayer = new AudioPlayer(this);
        mRegular = Util.getBold(this);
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
        ImageView endCallButton = (ImageView) findViewById(R.id.hangupButton);
        icon_msg = (RelativeLayout) findViewById(R.id.icon_msg);
        icon_mute = (RelativeLayout) findViewById(R.id.icon_mute);
        iv_mute = (ImageView) findViewById(R.id.iv_mute);

        // Every call starts unmuted and on the loudspeaker; endCall and endvCall turn the speaker
        // back off.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(true);

        iv_camera = (ImageView) findViewById(R.id.iv_camera);

        // Flips the microphone mute and swaps the icon to match; isMute is the only record of the
        // current state.
        icon_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMute == false) {
                    iv_mute.setImageResource(R.drawable.mute_mike50);
                    audioManager.setMicrophoneMute(true);
                    isMute = true;
                } else {
                    isMute = false;
                    iv_mute.setImageResource(R.drawable.chat_speaker);
                    audioManager.setMicrophoneMute(false);
                }
            }
        });
        final VideoScreenActivity activity1=this;
        // Sends the call to the background and opens the chat with this contact. A main screen
        // already in the foreground is told by a broadcast with isCall set; otherwise it is
        // started in a new task. contactData is filled in by updateUI, so this needs the call to
        // have been resolved.
        icon_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatScreenActivity.isMinimized = false;
                moveTaskToBack(true);
                if (MethodHelper.isActivityOnForeground(activity1,
                        "com.galsano.letchat.fragment.AppmainTabpager")) {
                    Intent i = new Intent(AppmainTabpager.BROADCAST);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCall", true);
                    bundle.putString("contactName", contactData.getName());
                    String contactNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                    bundle.putString("contactNumber", contactNumber);
                    bundle.putString("chatType", ChatType.CHAT_SINGLE.toString());
                    i.putExtras(bundle);
                    sendBroadcast(i);
                } else {
                    Intent intent = new Intent(VideoScreenActivity.this, AppmainTabpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("contactName", contactData.getName());
                    String contactNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                    bundle.putString("contactNumber", contactNumber);
                    bundle.putString("chatType", ChatType.CHAT_SINGLE.toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });

        // An id in the intent means the call already exists; the start time is stamped only on a
        // fresh launch, so a restored value is not overwritten.
        if (getIntent().hasExtra("CALL_ID")) {
            mCallId = getIntent().getStringExtra("CALL_ID");
            if (savedInstanceState == null) {
                mCallStart = System.currentTimeMillis();
            }
        }
        // The fromchat extra carries the remote number directly, while a notification launch
        // carries it under contactNumber. With neither extra set, the call is treated as incoming.
        if (getIntent().hasExtra("fromchat")) {
            fromChat = true;
            userNum = getIntent().getStringExtra("fromchat");
        } else if (getIntent().hasExtra("isFromNotif")) {
            fromNotif = true;
            userNum = getIntent().getStringExtra("contactNumber");
        }
    }

    @Override
    public void onServiceConnected() {
        serviceBound = true;
        if(!requestMicroPhone()){
            Call call = null;
            if (getSinchServiceInterface() != null) {
                // A notification launch without a call id places a new outgoing video call to
                // userNum; every other launch looks up the existing call by mCallId.
                if (fromNotif && mCallId == null) {
                    call = getSinchServiceInterface().callUserVideo(userNum);
                    mCallId = call.getCallId();
                    updateUI();
                } else {
                    call = getSinchServiceInterface().getCall(mCallId);
                }
            }
            if (call != null) {
                if (!mAddedListener) {
                    call.addCallListener(new SinchCallListener());
                    mAddedListener = true;
                    // Publishes the remote user id so other screens can tell which contact is on a
                    // call.
                    ChatScreenActivity.activeCallNumber = call.getRemoteUserId();
                }
            } else {
                // No call matches the id, so there is nothing to show and the screen closes.
                Log.e(TAG, "Started with invalid callId, aborting.");
                finish();
            }
            updateUI();
            // Runs after the call is resolved because the version dialog reads userNum and the
            // contactData loaded by updateUI.
            showOldVesionDialogue();
        }


    }

    /**
     * Refreshes the header from the live Call. It loads the contact row by remote user id and
     * shows the name, or for RECOMMENDED contacts a plus sign, the country code and the number. It
     * returns quietly until the service is bound, and it re-attaches the video views when the call
     * is already established, for example after onStop removed them.
     */
    private void updateUI() {

        if (getSinchServiceInterface() == null) {
            return; // early
        }
        Call call = getSinchServiceInterface().getCall(mCallId);
        if (call != null) {
            contactData = dbHelper.getContactByNumber(call.getRemoteUserId());
            contactData.getProfilePic();
            if (contactData.getContactStatus().equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                mCallerName.setText("+" + contactData.getCountryCode() + contactData.getNumber());

            } else {
                mCallerName.setText(contactData.getName());
            }
            // INITIATING is shown as Calling; other states show their enum names, e.g.
            // PROGRESSING.
            if (call.getState().toString().equalsIgnoreCase("INITIATING")) {
                mCallState.setText("Calling");
            } else {
                mCallState.setText(call.getState().toString());
            }
            if (call.getState() == CallState.ESTABLISHED) {
                addVideoViews();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDurationTask != null) {
            mDurationTask.cancel();
            mTimer.cancel();
        }
        removeVideoViews();
    }

    public void onStart() {
        super.onStart();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick before the activity goes away.
        updateUIStopRun();
        super.onDestroy();
    }

    public void onBackPressed() {
        // Back is ignored; the call is left through the hang-up button.
    }

    /**
     * Hangs up, stops the service timer and the tick loop, restores the microphone and speaker
     * settings, lowers isCalling, then closes the screen.
     */
    private void endCall() {
        mAudioPlayer.stopProgressTone();

        if (getSinchServiceInterface() != null) {
            Call call = getSinchServiceInterface().getCall(mCallId);
            if (call != null) {
                call.hangup();
            }
        }
        // Stops the service-side counter that updateUITimer reads.
        SinchService.stopTimer();
        updateUIStopRun();
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(false);
        isCalling = false;
        finish();
    }

    /**
     * Formats a count of seconds as mm:ss with no hour field: 125 gives 02:05 and 3725 gives
     * 62:05.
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
     * TimerTask that switches to the UI thread before touching any view.
     */
    private class UpdateCallDurationTask extends TimerTask {

        @Override
        public void run() {
            VideoScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCallDuration();
                }
            });
        }
    }

    /**
     * Receives Sinch events for the call that onServiceConnected or onRequestPermissionsResult
     * attached it to.
     */
    private class SinchCallListener implements VideoCallListener {

        @Override
        public void onCallEnded(Call call) {
            CallEndCause cause = call.getDetails().getEndCause();
            Log.d(TAG, "Call ended. Reason: " + cause.toString());
            mAudioPlayer.stopProgressTone();
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            // For a callee on a listed older version the dialog is already on screen, so endvCall
            // tears the call down without finishing; otherwise endCall closes the activity.
            if (isOldVersion) {
                endvCall();
            } else {
                endCall();
            }


            // Only a hang-up records a duration, taken as the ended time minus the established
            // time and formatted by splitToComponentTimes; any other cause logs 00:00. This runs
            // after endCall, using the contactData and flags that are still set.
            if (call.getDetails().getEndCause().toString().equalsIgnoreCase("HUNG_UP")) {
                long callEndTime = call.getDetails().getEndedTime();
                long callEstablished = call.getDetails().getEstablishedTime();
                long callDuration = callEndTime - callEstablished;
                String time = splitToComponentTimes(callDuration);
                prepareChatData(call.getCallId(), time);

            } else {
                prepareChatData(call.getCallId(), "00:00");
                // A denied call also opens a separate declined screen that receives the contact's
                // number.
                if (call.getDetails().getEndCause().toString().equalsIgnoreCase("denied")) {
                    Intent intent = new Intent(VideoScreenActivity.this, VideoDeclinedCallActivity.class);
                    intent.putExtra("contactNumber", contactData.getNumber());
                    startActivity(intent);
                    finish();

                }
            }


        }

        @Override
        public void onCallEstablished(Call call) {
            Log.d(TAG, "Call established");
            // Shows the duration label, starts the service-side timer that elapsedTime reads,
            // moves the volume keys to the voice-call stream and turns the speaker on through
            // Sinch, then starts the per-second redraw.
            mCallDuration.setVisibility(View.VISIBLE);
            SinchService.startTimer();
            mAudioPlayer.stopProgressTone();
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            if (getSinchServiceInterface() != null) {
                com.sinch.android.rtc.AudioController ac = getSinchServiceInterface().getAudioController();
                ac.enableSpeaker();
            }
            mCallStart = System.currentTimeMillis();
            updateUIStartRun();
            Log.d(TAG, "Call offered video: " + call.getDetails().isVideoOffered());

        }

        private void updateUIStartRun() {
            // Posting the first message starts the UIUpdateHandler loop, which then reposts itself
            // every second.
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
        }

        @Override
        public void onCallProgressing(Call call) {
            Log.d(TAG, "Call progressing");
            // Ringback tone while the callee is alerted; it is stopped on establishment, on end
            // and in endCall.
            mAudioPlayer.playProgressTone();

        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> pushPairs) {

        }

        @Override
        public void onVideoTrackAdded(Call call) {
            Log.d(TAG, "Video track added");
            // addVideoViews ignores repeat calls, so a second track, or views already attached by
            // updateUI, changes nothing.
            addVideoViews();
        }
    }

    /**
     * Attaches the Sinch local preview and remote view to their containers and points the camera
     * button at the capture-device toggle. It skips when the views are already added or the
     * service is missing. Without a video controller the flag stays false, so a later call can
     * still attach the views.
     */
    private void addVideoViews() {
        if (mVideoViewsAdded || getSinchServiceInterface() == null) {
            return; //early
        }

        final VideoController vc = getSinchServiceInterface().getVideoController();
        if (vc != null) {
            RelativeLayout localView = (RelativeLayout) findViewById(R.id.localVideo);
            localView.addView(vc.getLocalView());

            iv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vc.toggleCaptureDevicePosition();
                }
            });
            LinearLayout view = (LinearLayout) findViewById(R.id.remoteVideo);
            view.addView(vc.getRemoteView());
            mVideoViewsAdded = true;
        }
    }

    /**
     * Detaches both Sinch views and clears the flag so addVideoViews can attach them again.
     */
    private void removeVideoViews() {
        if (getSinchServiceInterface() == null) {
            return; // early
        }
        VideoController vc = getSinchServiceInterface().getVideoController();
        if (vc != null) {
            LinearLayout view = (LinearLayout) findViewById(R.id.remoteVideo);
            view.removeView(vc.getRemoteView());
            RelativeLayout localView = (RelativeLayout) findViewById(R.id.localVideo);
            localView.removeView(vc.getLocalView());


            mVideoViewsAdded = false;
        }
    }

    /**
     * Splits a count of seconds into h:mm:ss, or mm:ss under an hour, with minutes and seconds
     * zero-padded and hours unpadded. For 3725: hours 1, remainder 125, mins 2, secs 5, giving
     * 1:02:05. An input of 65 gives 01:05 and 7 gives 00:07.
     */
    public static String splitToComponentTimes(long biggy) {

        int hours = (int) biggy / 3600;
        int remainder = (int) biggy - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        String minsStr = "";
        String secsStr = "";
        if (mins < 10)
            minsStr = "0" + mins;
        else
            minsStr = "" + mins;

        if (secs < 10)
            secsStr = "0" + secs;
        else
            secsStr = "" + secs;
        String time;
        if (hours == 0) {
            if (mins == 0) {
                time = "00:" + secsStr;
            } else {
                time = minsStr + ":" + secsStr;
            }
        } else {
            time = hours + ":" + minsStr + ":" + secsStr;
        }
        return time;
    }


    /**
     * Records the finished call as a chat row for the contact. The call is merged into the newest
     * row when that row is a same-direction call from today; otherwise a new row is inserted. A
     * ParseException from the stored date aborts the whole method, so nothing is written in that
     * case.
     */
    public void prepareChatData(String MsgId, String time) {
        try {

            long chatId = 0;
            ChatData mChatData = null;
            long duration = 0;
            String callType;
            if (fromChat || fromNotif) {
                callType = "Outgoing video call";
            } else {
                callType = "Incoming video call";
            }
            // The newest row of this conversation decides between merging and inserting.
            ChatData recentConversationChat = dbHelper.getRecentConversationChat(contactData.getUandmeId());
            if (recentConversationChat != null) {
                // Parsing with yyyy-MM-dd'T'HH:mm, formatting as dd/MM/yyyy and parsing back drops
                // the time of day, so the equality test below compares calendar days only.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm");
                SimpleDateFormat formate = new SimpleDateFormat("dd/MM/yyyy");

                Date callDate = sdf.parse(recentConversationChat.getDate());

                String date = formate.format(callDate);
                Date convertedDate = formate.parse(date);

                Date currentDate = DateUtil.getCurrentcallDate();


                if (convertedDate.equals(currentDate)) {

                    // In the merge case the duration field holds the number of grouped calls, not
                    // a time. A first merge jumps from 0 to 2 because the row already stood for
                    // one call, and later merges add one. So the third outgoing call of the day
                    // gives the caption Outgoing video calls (3).
                    if (recentConversationChat.getMessage().equalsIgnoreCase(callType)) {
                        // Each merged call appends its duration to the comma-separated list in
                        // baseThumb and its end timestamp to the list in broadcastNames.
                        recentConversationChat.setBaseThumb(recentConversationChat.getBaseThumb() + "," + time);
                        recentConversationChat.setDate(DateUtil
                                .currentGMTDateString());
                        recentConversationChat.setBroadcastNames(recentConversationChat.getBroadcastNames() + "," + DateUtil.currentGMTDateString());
                        if (recentConversationChat.getDuration() == 0) {
                            duration = 2;
                            recentConversationChat.setDuration(duration);
                            recentConversationChat.setCaption(callType + "s (" + duration + ")");
                        } else {
                            duration = recentConversationChat.getDuration();
                            duration = ++duration;
                            recentConversationChat.setDuration(duration);
                            recentConversationChat.setCaption(callType + "s (" + duration + ")");
                        }

                        dbHelper.updateChat(recentConversationChat);
                        chatId = recentConversationChat.getId();
                        mChatData = recentConversationChat;

                        // A merged row is announced with UPDATE_CALLOG so open screens refresh
                        // that entry in place.
                        Util.broadcastUIIntent(UandMeApplication.mInstance,
                                mChatData.getContactUandMeId(), chatId, mChatData,
                                OperationType.UPDATE_CALLOG,
                                mChatData.getMessage());

                    } else {

                        // The newest row is not a call of this direction, so a new row starts with
                        // count 0 and this call's time and is announced as an added message.
                        mChatData = new ChatData(MsgId, contactData.getUandmeId(),
                                callType,
                                DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.VIDEO_CALL.toString(), 0, MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), time, 0, duration, System.currentTimeMillis(), callType, 1);

                        chatId = dbHelper.insertChat(mChatData);
                        Util.broadcastUIIntent(UandMeApplication.mInstance,
                                Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), chatId, mChatData,
                                OperationType.ADD_TEXT_MSG);
                    }
                } else {


                    // The newest row is from an earlier day, so a fresh row starts today's group.
                    mChatData = new ChatData(MsgId, contactData.getUandmeId(),
                            callType,
                            DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.VIDEO_CALL.toString(), 0, MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), time, 0, duration, System.currentTimeMillis(), callType, 1);

                    chatId = dbHelper.insertChat(mChatData);
                    Util.broadcastUIIntent(UandMeApplication.mInstance,
                            Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), chatId, mChatData,
                            OperationType.ADD_TEXT_MSG);
                }

            } else {

                // This contact has no earlier row at all.
                mChatData = new ChatData(MsgId, contactData.getUandmeId(),
                        callType,
                        DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.VIDEO_CALL.toString(), 0, MessageStatus.SENT.toString(), DateUtil.currentGMTDateString(), time, 0, duration, System.currentTimeMillis(), callType, 1);

                chatId = dbHelper.insertChat(mChatData);
                Util.broadcastUIIntent(UandMeApplication.mInstance,
                        Util.getMobileNumberFromUandMeId(contactData.getUandmeId()), chatId, mChatData,
                        OperationType.ADD_TEXT_MSG);
            }


            // Whichever path ran, the chat-list summary is rebuilt from the stored row, saved and
            // broadcast so the conversation list shows this call.
            ChatOverview chatoverview = MethodHelper.buildChatOverview(
                    mChatData, dbHelper);
            dbHelper.insertChatListData(chatoverview);

            Util.broadcastUIIntentChatList(UandMeApplication.mInstance,
                    "123", 1L,
                    chatoverview, OperationType.ADD_TEXT_MSG_CHATLIST);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Redraws the label from SinchService.elapsedTime, read as seconds by formatTimespan, on each
     * handler tick.
     */
    private void updateUITimer() {
        if (serviceBound) {
            mCallDuration.setText("" + formatTimespan(SinchService.elapsedTime()));
        }
    }

    /**
     * Set when the callee is on a listed older version; when the call ends it makes onCallEnded
     * use endvCall instead of endCall.
     */
    private boolean isOldVersion = false;
    /**
     * Looks up the callee's stored app version. For one of three listed versions it hangs up at
     * once and shows a non-cancelable bottom dialog offering a phone call, a message or dismissal.
     * Every option dismisses the dialog, and all of them finish the activity except the phone
     * option when CALL_PHONE is not granted. Any exception is printed and leaves the screen as it
     * is.
     */
    private void showOldVesionDialogue() {
        try {
            String appVersion = UandMeApplication.getDBInstance(this)
                    .getUserAppVesrion(userNum);

            if (appVersion != null &&
                    (appVersion.equalsIgnoreCase("1.1.1") || appVersion.equalsIgnoreCase("1.1.0") || appVersion.equalsIgnoreCase("1.0.9")) ) {
                isOldVersion = true;
                endvCall();
                final Dialog dialog = new Dialog(VideoScreenActivity.this, R.style.DialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_oldversion);
                // Util.getDevice selects a wrapped width; otherwise the dialog spans the full
                // width.
                if (Util.getDevice(VideoScreenActivity.this)) {
                    dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                dialog.setCancelable(false);
                dialog.show();
                TextView tv_vdismiss = (TextView) dialog.findViewById(R.id.tv_vdismiss);
                tv_vdismiss.setTypeface(mRegular, Typeface.BOLD);
                TextView tv_vusername = (TextView) dialog.findViewById(R.id.tv_vusername);
                tv_vusername.setTypeface(mRegular);
                TextView tv_still= (TextView) dialog.findViewById(R.id.tv_still);
                tv_still.setTypeface(mRegular);
                TextView tv_voice_msg = (TextView) dialog.findViewById(R.id.tv_voice_msg);
                tv_voice_msg.setTypeface(mRegular);

                TextView tv_letchat_msg = (TextView) dialog.findViewById(R.id.tv_letchat_msg);
                tv_letchat_msg.setTypeface(mRegular);
                TextView tv_operator_call = (TextView) dialog.findViewById(R.id.tv_operator_call);
                tv_operator_call.setTypeface(mRegular);


                LinearLayout layout_voicemesg = (LinearLayout) dialog.findViewById(R.id.layout_voicemesg);
                LinearLayout layout_vmesg = (LinearLayout) dialog.findViewById(R.id.layout_vmesg);
                LinearLayout layout_vcall = (LinearLayout) dialog.findViewById(R.id.layout_vcall);
                String userName = contactData.getName();
                final String countryCode = contactData.getCountryCode();
                // Without a name, the layout's own text stays.
                if (userName != null && !TextUtils.isEmpty(userName)) {
                    tv_vusername.setText(userName + " is on an older version of Letchat");
                }

                layout_vcall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            // Without CALL_PHONE the handler returns after dismissing the dialog,
                            // leaving the activity open. Otherwise it dials through the system,
                            // prefixing a plus sign and the country code when one is stored.
                            if (userNum != null) {
                                if (ActivityCompat.checkSelfPermission(VideoScreenActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                if (countryCode == null || countryCode.length() == 0) {
                                    callIntent.setData(Uri.parse("tel:" + userNum));

                                } else {
                                    callIntent.setData(Uri.parse("tel:+" + countryCode + userNum));
                                }
                                startActivity(callIntent);
                            }
                            finish();
                        } catch (Exception e) {

                        }
                    }
                });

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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same teardown as endCall, but it does not finish and it swallows exceptions, so the
     * old-version dialog can stay up.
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
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(false);
            isCalling = false;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void updateUIStopRun() {
        // Dropping the pending message ends the self-reposting loop in UIUpdateHandler.
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
    }

    private static final int REQUEST_AUDIO = 2;
    private static String[] PERMISSIONS_AUDIO = {Manifest.permission.RECORD_AUDIO};


    /**
     * Returns true only when RECORD_AUDIO is not yet granted and a request has been sent; callers
     * then wait for onRequestPermissionsResult instead of starting the call.
     */
    private boolean requestMicroPhone() {
        boolean requested = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_DENIED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(AppmainTabpager.parentActivity,
                    Manifest.permission.RECORD_AUDIO)) {
                // The user denied the request previously without choosing "Don't ask again".
                ActivityCompat.requestPermissions(this, PERMISSIONS_AUDIO,
                        REQUEST_AUDIO);

            } else {

                // Audio permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, PERMISSIONS_AUDIO,
                        REQUEST_AUDIO);
            }
            // Set whenever a request was issued, whatever the user then answers.
            requested = true;
        }
        return requested;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_AUDIO) {
            try {
                if (Util.verifyPermissions(grantResults)) {
                    Call call = null;
                    // Here a notification launch places a new call without checking mCallId,
                    // unlike onServiceConnected.
                    if (fromNotif) {
                        call = getSinchServiceInterface().callUserVideo(userNum);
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
                        Log.e(TAG, "Started with invalid callId, aborting.");
                        finish();
                    }
                    updateUI();
                    showOldVesionDialogue();
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Static and holding only a weak reference, so delayed messages waiting in the queue do not
     * keep the activity reachable.
     */
    static class UIUpdateHandler extends Handler {

        /**
         * Delay between ticks, in milliseconds.
         */
        private static final int UPDATE_RATE_MS = 1000;
        private final WeakReference<VideoScreenActivity> activity;

        UIUpdateHandler(VideoScreenActivity service) {
            activity = new WeakReference<VideoScreenActivity>(service);
        }

        @Override
        public void handleMessage(Message message) {
            // Each tick redraws the timer and schedules the next one a second later; the loop runs
            // until updateUIStopRun removes the pending message.
            if (message.what == MSG_UPDATE_TIME) {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                }
                activity.get().updateUITimer();
                sendEmptyMessageDelayed(MSG_UPDATE_TIME, UPDATE_RATE_MS);
            }
        }
    }
}

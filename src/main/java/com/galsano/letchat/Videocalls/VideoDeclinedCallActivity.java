/*
 * Shows the screen after a declined video call: the contact's name and picture, a row to call
 * again, a row to close, and a hold-to-record voice note that is sent to the same contact.
 * onCreate sets up the database helper, the "mqttid" preferences and the alert dialog, then init
 * binds the views, looks up the contact from the "contactNumber" extra and installs the touch
 * listener. A press starts a MediaRecorder, a leftward slide past distCanMove cancels and deletes
 * the file, and a release stops it. If at least two seconds were recorded, sendAudiofile stores a
 * chat row, saves the message id, broadcasts it and closes the screen. The flags recordingAudio,
 * iscancelAudio and isminSize carry state between the touch events and the recorder methods.
 */
package com.galsano.letchat.Videocalls;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.audiocontroller.AudioController;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;

/**
 * Also serves as the click listener for the cancel and call-back rows, while the record row is
 * driven by the touch listener set in init.
 */
public class VideoDeclinedCallActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_audio_record, ll_call_back, ll_cancel,layout_attach_rec;
    /**
     * Taken from the "contactNumber" extra and stays null when the intent has no extras; it is
     * used for the contact lookup, the call-back intent and sendAttachment.
     */
    String userNum;
    private TextView callState, remoteUser, tv_cancel, tv_call_again, callname, tv_recorded_message;
    private MediaRecorder recorder = null;
    private View recordPanel, slideText;
    /**
     * Leftward drag distance in pixels that cancels a recording; it starts at 80 dp, and the first
     * drag anchor recomputes it as (panel width - slide text width - 48 dp) / 2, capped at 90 dp.
     * For example, at density 2 with a 400 px panel and 200 px text this gives (400 - 200 - 96) /
     * 2 = 52 px.
     */
    private float distCanMove = MethodHelper.dp(80);
    /**
     * Horizontal position the record panel slides in from and back out to in
     * updateAudioRecordIntefrace.
     */
    public Point displaySize = new Point();
    /**
     * A value of -1 means no drag anchor has been set for the current gesture yet.
     */
    private float startedDraggingX = -1;
    /**
     * Set while a microphone permission request is pending so that further touches do not launch
     * another; onRequestPermissionsResult clears it.
     */
    private boolean isDialogShowing = false;
    /**
     * Same guard as isDialogShowing, for the storage write permission request.
     */
    private boolean isWriteDialogShowing = false;
    private String[] PERMISSIONS_VOICE_NOTE = {Manifest.permission.RECORD_AUDIO};
    public final int REQUEST_AUDIO_PERMISSION = 3;
    private String[] PERMISSIONS_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public final int REQUEST_GALLERY_PERMISSION = 5;
    private String[] PERMISSIONS_WRITE_GALLERY = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public final int REQUEST_GALLERY_WRITE_PERMISSION = 9;
    /**
     * An empty string means there is no current recording file; startRecording sets it, and
     * deleteAudiofile and sendAudiofile clear it.
     */
    private String audioFilePath = "";
    /**
     * recordingAudio is true while the recorder runs, iscancelAudio marks a slide-cancelled
     * gesture, and isminSize is set by stopRecording when the clip reached two seconds or was
     * cancelled.
     */
    private boolean recordingAudio = false, iscancelAudio = false, isminSize = false;
    /**
     * 10 * 60 * 1000 = 600000 ms, passed to setMaxDuration so the recorder reports
     * MAX_DURATION_REACHED to infoListener.
     */
    private int RECORDER_MAX_DURATION = 10 * 60 * 1000 ; //10 min
    /**
     * Milliseconds since the chronometer base, computed in stopRecording; it decides the
     * two-second minimum and becomes the duration in seconds in sendAudiofile.
     */
    private Long elapsedMillis = 0l;
    /**
     * Preferences holding the last sent message id under the key "mqttid", written in
     * sendAttachment.
     */
    private SharedPreferences mqttMsgId;
    private SharedPreferences.Editor mqttMsgIdEditor;
    private Context mContext;
    private ImageView iv_img, iv_img_empty, chat_speaker;
    ContactData contactData;
    UandMeDbHelper dbHelper;
    AppAlertDialog alertDialog;
    private Typeface mRegular;
    Bundle extras;
    private Chronometer viewRecTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // dbHelper and mRegular must be ready before init runs, because init looks up the contact
        // and sets typefaces.
        dbHelper = UandMeApplication.getDBInstance(mContext);
        mRegular = Util.getBold(mContext);
        mqttMsgId = getSharedPreferences("mqttid", Context.MODE_PRIVATE);
        mqttMsgIdEditor = mqttMsgId.edit();
        alertDialog = new AppAlertDialog(mContext);
        init();
    }

    private void init() {
        ll_audio_record = (LinearLayout) findViewById(R.id.ll_audio_record);
        ll_audio_record.setOnClickListener(this);
        ll_call_back = (LinearLayout) findViewById(R.id.ll_call_back);
        ll_call_back.setOnClickListener(this);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);
        remoteUser = (TextView) findViewById(R.id.remoteUser);
        remoteUser.setTypeface(mRegular);
        callState = (TextView) findViewById(R.id.callState);
        callState.setTypeface(mRegular);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setTypeface(mRegular);
        tv_call_again = (TextView) findViewById(R.id.tv_call_again);
        tv_call_again.setTypeface(mRegular);
        callname = (TextView) findViewById(R.id.callname);
        callname.setTypeface(mRegular);
        tv_recorded_message = (TextView) findViewById(R.id.tv_recorded_message);
        tv_recorded_message.setTypeface(mRegular);
        iv_img = findViewById(R.id.iv_img);
        iv_img_empty = findViewById(R.id.iv_img_empty);
        viewRecTimer = (Chronometer) findViewById(R.id.rec_chronometer);
        iv_img_empty.setVisibility(View.GONE);
        chat_speaker = findViewById(R.id.chat_speaker);
        layout_attach_rec = findViewById(R.id.layout_attach_rec);
        slideText = findViewById(R.id.slideText);
        recordPanel = findViewById(R.id.record_panel);
        final TextView slideToCancel = findViewById(R.id.slideToCancelTextView);
        slideToCancel.setTypeface(mRegular);
        slideToCancel.setText("Slide To Cancel");
        extras = getIntent().getExtras();
        // Without extras userNum stays null and is passed to getContactByNumber as is.
        if (extras != null){
            userNum = extras.getString("contactNumber");
        }

        contactData = dbHelper.getContactByNumber(userNum);
        final String pic = contactData.getProfilePic();
        remoteUser.setText(contactData.getName());
        if (pic == null || TextUtils.isEmpty(pic) || !(pic.startsWith("http://") || pic.startsWith("https://"))) {
            iv_img_empty.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.audiocall_avatar).asBitmap().into(iv_img_empty);

        } else {
            iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(pic).asBitmap().into(iv_img);
        }

        // Returns true for every event, so the row consumes the whole gesture, including events
        // dropped by the checks below.
        ll_audio_record.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each request method returns true only when it has just launched a permission
                // request; then the event is ignored. Because of the &&, the write permission is
                // checked only when the microphone check did not launch a request.
                if (!requestMicroPhone() && !requestWriteGallery()) {
                    if (contactData.isBlocked()) {
                        // The blocked-contact toast is limited to ACTION_DOWN so that one gesture
                        // shows one toast.
                        if (event.getAction() == MotionEvent.ACTION_DOWN){
                            String blockText = "You've blocked "+ contactData.getName() + ". Unblock to continue messaging.";
                            Toast.makeText(mContext, blockText, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            // Locks the activity to portrait while the device is in portrait.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                ((Activity) mContext).setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                            }

                            // Recording starts only when the reported free space is above zero
                            // bytes.
                            if (MethodHelper.getAvailableSpaceInBytes(mContext) > 0) {
                                startRecording();
                                v.setPressed(true);
                                // Clearing the anchor makes the first move of the new gesture
                                // recompute distCanMove.
                                startedDraggingX = -1;
                                // Runs after startRecording, so recordingAudio is true and the
                                // panel slides in; if startRecording failed the flag is false and
                                // the hide path runs instead.
                                updateAudioRecordIntefrace();
                                iscancelAudio = false;
                                // Stops the parent views from intercepting the move events that
                                // the slide-to-cancel tracking needs.
                                chat_speaker.getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                v.setPressed(false);
                                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.nospace), Toast.LENGTH_SHORT).show();
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // A gesture already cancelled during ACTION_MOVE has stopped and
                            // deleted its recording, so the release does nothing more.
                            if (!iscancelAudio) {
                                // Cleared before updateAudioRecordIntefrace so that it takes the
                                // slide-out branch.
                                recordingAudio = false;
                                updateAudioRecordIntefrace();
                                stopRecording();
                                v.setPressed(false);
                                startedDraggingX = -1;
                                // isminSize is reset before sending so that the next gesture
                                // starts without a pending send.
                                if (isminSize) {
                                    isminSize = false;
                                    sendAudiofile();
                                }
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // After a cancel, recordingAudio is false, so the remaining moves of
                            // that gesture are ignored.
                            if (recordingAudio) {
                                float x = event.getX();
                                // event.getX is relative to the touched row, so a negative value
                                // means the finger is left of it. iscancelAudio is set first, so
                                // stopRecording skips the too-short toast, and deleteAudiofile
                                // then removes the file and resets the views.
                                if (x < -distCanMove) {
                                    iscancelAudio = true;
                                    recordingAudio = false;
                                    updateAudioRecordIntefrace();
                                    stopRecording();
                                    deleteAudiofile();
                                }

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                                    // Converts the touch into the coordinate space that slideText
                                    // is compared against by adding chat_speaker's X.
                                    x = x + chat_speaker.getX();
                                    float alpha;
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                                    // Once anchored, the slide text follows the finger with
                                    // leftMargin = 30 dp + dist and fades with alpha = 1 + dist /
                                    // distCanMove, clamped to 0..1. For example, dist = -45 px
                                    // with distCanMove = 90 px gives alpha 0.5.
                                    if (startedDraggingX != -1) {
                                        float dist = (x - startedDraggingX);
                                        params.leftMargin = MethodHelper.dp(30) + (int) dist;
                                        slideText.setLayoutParams(params);
                                        alpha = 1.0f + dist / distCanMove;
                                        if (alpha > 1) {
                                            alpha = 1;
                                        } else if (alpha < 0) {
                                            alpha = 0;
                                        }
                                        slideText.setAlpha(alpha);
                                    }
                                    // The anchor is set the first time the finger comes within 30
                                    // dp past the slide text's right edge, and distCanMove is
                                    // recomputed then. A non-positive result falls back to 90 dp.
                                    if (x <= slideText.getX() + slideText.getWidth() + MethodHelper.dp(30)) {
                                        if (startedDraggingX == -1) {
                                            startedDraggingX = x;
                                            distCanMove = (recordPanel.getMeasuredWidth() - slideText.getMeasuredWidth() - MethodHelper.dp(48)) / 2.0f;
                                            if (distCanMove <= 0) {
                                                distCanMove = MethodHelper.dp(90);
                                            } else if (distCanMove > MethodHelper.dp(90)) {
                                                distCanMove = MethodHelper.dp(90);
                                            }
                                        }
                                    }
                                    // Dragging back right of the start position restores the
                                    // text's margin and alpha and drops the anchor, so the next
                                    // leftward approach re-anchors.
                                    if (params.leftMargin > MethodHelper.dp(30)) {
                                        params.leftMargin = MethodHelper.dp(30);
                                        slideText.setLayoutParams(params);
                                        slideText.setAlpha(1);
                                        startedDraggingX = -1;
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            }
        });

    }

    /**
     * Removes the recording file if a path is set, then always clears the path and switches the
     * views back from recording.
     */
    private void deleteAudiofile() {
        if (audioFilePath != null && !TextUtils.isEmpty(audioFilePath)) {
            File file = new File(audioFilePath);
            if (file.exists())
                file.delete();
        }
        audioFilePath = "";
        hideViewAfterRec();
    }

    @Override
    protected int getLayoutResource() {
        // Layout used for this screen.
        return R.layout.video_declined;
    }

    @Override
    public void onClick(View view) {
        // The record row also has this listener but matches no case, so its clicks do nothing here
        // and recording is handled by the touch listener.
        switch (view.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_call_back:
                // Call-back opens VideoScreenActivity with isFromNotif set and the same contact
                // number, and closes this screen only when a network is available; otherwise it
                // shows the no-internet alert.
                if (Util.isNetworkAvailable(mContext)){
                    Intent callIntent = new Intent(mContext, VideoScreenActivity.class);
                    callIntent.putExtra("isFromNotif", true);
                    callIntent.putExtra("contactNumber", userNum);
                    startActivity(callIntent);
                    finish();
                }else{
                    alertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;
        }
    }

    /**
     * Returns true only when it launched a microphone request just now. It returns false when the
     * permission is granted or a request is already pending. Both rationale branches launch the
     * same request.
     */
    private boolean requestMicroPhone() {
        boolean requested = true;
        if (!isDialogShowing && ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                isDialogShowing = true;
                requestPermissions(PERMISSIONS_VOICE_NOTE, REQUEST_AUDIO_PERMISSION);
            } else {
                isDialogShowing = true;
                requestPermissions(PERMISSIONS_VOICE_NOTE, REQUEST_AUDIO_PERMISSION);
            }
        } else {
            requested = false;
        }
        return requested;
    }

    /**
     * Works like requestMicroPhone for WRITE_EXTERNAL_STORAGE, guarded by isWriteDialogShowing.
     */
    private boolean requestWriteGallery() {
        boolean requested = true;
        if (!isWriteDialogShowing && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isWriteDialogShowing = true;
                requestPermissions(PERMISSIONS_WRITE_GALLERY, REQUEST_GALLERY_WRITE_PERMISSION);
            } else {
                isWriteDialogShowing = true;
                requestPermissions(PERMISSIONS_WRITE_GALLERY, REQUEST_GALLERY_WRITE_PERMISSION);
            }
        } else {
            requested = false;
        }
        return requested;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // A granted microphone request chains straight into the write request, so both grants
            // can be obtained before the next press.
            if (requestCode == REQUEST_AUDIO_PERMISSION) {
                isDialogShowing = false;
                if (Util.verifyPermissions(grantResults)) {
                    requestWriteGallery();
                }
            } else {
                // Write results only clear their pending flag; they and all other codes go to the
                // base class. Exceptions are printed and swallowed.
                if (requestCode == REQUEST_GALLERY_WRITE_PERMISSION) {
                    isWriteDialogShowing = false;
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any recorder error goes through stopRecording, which also decides between the too-short and
     * send views.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            stopRecording();
        }
    };

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            // Both limits stop the recorder and show a string resource. stopRecording then leaves
            // isminSize set, so the clip is sent on the finger's ACTION_UP, whose stopRecording
            // call finds no recorder.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecording();
                Toast.makeText(mContext, Util.getStringResourceByName(mContext,R.string.audiotooshort), Toast.LENGTH_SHORT).show();
            } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                stopRecording();
                Toast.makeText(mContext, Util.getStringResourceByName(mContext,R.string.audiotooshort), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void startRecording() {
        recorder = new MediaRecorder();
        audioFilePath = "";
        // Releases the shared AudioController before the microphone is opened.
        AudioController.getInstance(null).release();

        showViewsForRecording();
        try {
            synchronized (this) {
                recordingAudio = true;
                showViewsForRecording();
                // Path of the new file; it stays set even if a later step throws.
                audioFilePath = MethodHelper.getSentAudioFilePath(mContext);
                // Releases any recorder already held, including the one made above, before
                // building the configured one.
                if (recorder != null) {
                    recorder.release();
                }
                recorder = new MediaRecorder();
                // MediaRecorder needs source, output format, encoder and output file set in this
                // order before prepare.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(audioFilePath);
                recorder.setOnErrorListener(errorListener);
                recorder.setOnInfoListener(infoListener);
                recorder.setMaxDuration(RECORDER_MAX_DURATION);
                // The chronometer base doubles as the start time that stopRecording uses to
                // compute elapsedMillis.
                viewRecTimer.setBase(SystemClock.elapsedRealtime());
                viewRecTimer.start();
                recorder.prepare();
                recorder.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseRecorder();
            recordingAudio = false;
            hideViewAfterRec();
        } catch (IOException e) {
            releaseRecorder();
            recordingAudio = false;
            hideViewAfterRec();
            e.printStackTrace();
        } catch (Exception e) {
            releaseRecorder();
            recordingAudio = false;
            hideViewAfterRec();
            e.printStackTrace();
        }
    }

    /**
     * Frees the recorder without stopping it; used when startRecording fails.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording() {
        try {
            viewRecTimer.stop();
            if (recorder != null) {
                // reset and release run in finally, so the recorder is freed even when stop
                // throws, which MediaRecorder does if no valid data was recorded. That exception
                // then reaches the outer catch, which clears isminSize.
                try {
                    recorder.stop();
                } finally {
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                }
            }
            recordingAudio = false;
            // For example, 1500 ms gives the too-short toast and isminSize false, while 3200 ms
            // shows the send views and sets isminSize. A cancelled gesture always takes the second
            // branch, and deleteAudiofile resets the views afterwards.
            elapsedMillis = (SystemClock.elapsedRealtime() - viewRecTimer.getBase());
            if (elapsedMillis < 2000 && !iscancelAudio) {
                hideViewAfterRec();
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.tooshort), Toast.LENGTH_SHORT).show();
                isminSize = false;
            } else {
                showViewsForSendRecording();
                isminSize = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isminSize = false;
            recordingAudio = false;
            hideViewAfterRec();
        } catch (Exception e) {
            e.printStackTrace();
            isminSize = false;
            recordingAudio = false;
            hideViewAfterRec();
        }
    }

    private void hideViewAfterRec() {
        // Makes the record row and speaker visible and hides the cancel and call-back rows; the
        // slide-out path of updateAudioRecordIntefrace shows those two rows again.
        ll_audio_record.setVisibility(View.VISIBLE);
        chat_speaker.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.GONE);
        ll_call_back.setVisibility(View.GONE);
    }

    /**
     * Hides all four controls while a finished clip waits to be sent or discarded.
     */
    private void showViewsForSendRecording() {
        ll_audio_record.setVisibility(View.GONE);
        chat_speaker.setVisibility(View.GONE);
        ll_cancel.setVisibility(View.GONE);
        ll_call_back.setVisibility(View.GONE);
    }

    private void showViewsForRecording() {
        // Shows the record row only when the speaker is not currently visible on screen.
        if (!chat_speaker.isShown()) {
            ll_audio_record.setVisibility(View.VISIBLE);
        }
        chat_speaker.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.GONE);
        ll_call_back.setVisibility(View.GONE);
    }

    /**
     * Slides the record panel in or out over 300 ms on API levels above HONEYCOMB_MR2. On older
     * levels it only flips the visibility of the panel and the call-back and cancel rows.
     */
    private void updateAudioRecordIntefrace() {
        if (recordingAudio) {
            recordPanel.setVisibility(View.VISIBLE);
            ll_cancel.setVisibility(View.GONE);
            ll_call_back.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                params.leftMargin = MethodHelper.dp(30);
                slideText.setLayoutParams(params);
                slideText.setAlpha(1);
                // The panel starts at displaySize.x and animates to translation 0, with the slide
                // text reset to its 30 dp margin and full opacity.
                recordPanel.setX(displaySize.x);
                recordPanel.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        recordPanel.setX(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).setDuration(300).translationX(0).start();
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                recordPanel.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the panel has slid out, the slide text is reset so the next
                        // recording starts from a clean position, and the call-back and cancel
                        // rows return.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                        params.leftMargin = MethodHelper.dp(30);
                        slideText.setLayoutParams(params);
                        slideText.setAlpha(1);
                        recordPanel.setVisibility(View.GONE);
                        ll_call_back.setVisibility(View.VISIBLE);
                        ll_cancel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).setDuration(300).translationX(displaySize.x).start();
            } else {
                recordPanel.setVisibility(View.GONE);
                ll_call_back.setVisibility(View.VISIBLE);
                ll_cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void sendAudiofile() {
        if (audioFilePath != null && !TextUtils.isEmpty(audioFilePath)) {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + audioFilePath)));
            File file = new File(audioFilePath);
            // Integer division drops the remainder, so 7450 ms becomes 7 seconds.
            long duration = elapsedMillis / 1000;
            // The attachment is sent only if the file exists; the path is cleared and the views
            // reset either way.
            if (file != null && file.exists()) {
                sendAudioAttachment(MediaType.AUDIO_RECORD.toString(), Util.decodeResource(getResources(),R.drawable.ic_audio), file.getName(), file.getAbsolutePath(), duration);
            }
            audioFilePath = "";
        }
        hideViewAfterRec();
    }

    private void sendAudioAttachment(String mediaType, Bitmap mediaThumb, String msg, String source, long duration) {
        String thumbnailBase64 = "";
        // Sends an empty thumbnail, single-chat type and empty caption and location to
        // sendAttachment.
        sendAttachment(userNum, mediaType, ChatType.CHAT_SINGLE.toString(), thumbnailBase64, msg, source, duration, "", "");
    }

    private synchronized void sendAttachment(String contactNo, String mediaType, String chatType, String thumbnailBase64, String msg, String source, long duration, String mediaCaption, String location) {
        try {
            // For a blocked number nothing is stored and the screen stays open.
            if (!dbHelper.isContactNumberBlocked(contactNo)) {
                String dateTime = DateUtil.currentGMTDateString();
                // The current time in milliseconds serves as the message id and is also saved
                // under "mqttid".
                Long messageid = System.currentTimeMillis();
                long size = 0;
                // Only AUDIO_RECORD attachments take their size from the file's length; other
                // types keep 0.
                if (mediaType.equals(MediaType.AUDIO_RECORD.toString())) {
                    File mediaFile = new File(source);
                    size = mediaFile.length();
                }
                String destFilePath = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(destFilePath, options);
                int width = options.outWidth;
                int height = options.outHeight;
                // On devices whose Build.DEVICE contains "htc", the stored height is set to 200.
                if (android.os.Build.DEVICE.contains("htc")) {
                    height = 200;
                }

                // The message starts in WAITING status, linked to the contact's UandMe id.
                ChatData mChatData = new ChatData(messageid, contactData.getUandmeId(), msg, dateTime, chatType, mediaType,
                        1, 1, 0, 0, size, MessageStatus.WAITING.toString(), "", "", thumbnailBase64, duration, 0, "", false);
                mChatData.setWidth(width);
                mChatData.setHeight(height);
                mChatData.setCaption(mediaCaption);
                mChatData.setLocation(location);
                // The row id returned by insertChat ties together the contact info update and the
                // broadcast.
                Long chatId = dbHelper.insertChat(mChatData);
                String contactNos = mChatData.getContactUandMeId();
                dbHelper.updateInfoContacts(chatId, contactNos, 0L, null, null, null, null, 0L, 0L);
                mqttMsgIdEditor.putLong("mqttid", messageid);
                mqttMsgIdEditor.apply();

                // Broadcasts ADD_ATTACHMENT_MSG with the chat id and file path, then closes the
                // screen. If anything throws first, the exception is printed and the screen stays
                // open.
                Util.broadcastAttachmentUIIntent(mContext, chatId, OperationType.ADD_ATTACHMENT_MSG, source);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

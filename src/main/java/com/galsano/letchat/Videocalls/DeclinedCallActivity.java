/*
 * Shows the screen after a call is declined, offering to close it, call the contact back, or hold
 * a button to record a voice note for that contact. The contact is looked up by the number passed
 * in the launching intent. Touch events on the record button start a MediaRecorder on press, stop
 * it on release, and cancel it when the finger is dragged far enough left, with a slide-to-cancel
 * label following the finger. On release, a recording of at least two seconds is saved as a chat
 * row, queued, handed to an upload thread, and the screen closes. The fields recordingAudio,
 * iscancelAudio, isminSize and audioFilePath carry the recording state between touch events,
 * recorder callbacks and the send step.
 */
package com.galsano.letchat.Videocalls;

import android.Manifest.permission;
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
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.thread.UploadTask;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;

/**
 * Takes its layout from getLayoutResource and acts as the click listener for the cancel and
 * call-back buttons; the record button is driven by a touch listener instead.
 */
public class DeclinedCallActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_audio_record, ll_cancel, ll_call_back;
    AppAlertDialog alertDialog;
    UandMeDbHelper dbHelper;
    private TextView remoteUser,tv_recorded_message;
    Bundle extras;
    private TextView callState, tv_cancel,tv_call_again,callname;
    private Chronometer viewRecTimer;
    private MediaRecorder recorder = null;
    private ImageView chat_speaker;
    private LinearLayout layout_attach_rec;
    private View slideText;
    private View recordPanel;
    /**
     * Drag distance in pixels past which a recording is cancelled. It starts at 80dp and is
     * recomputed, capped at 90dp, the first time a drag is anchored.
     */
    private float distCanMove = MethodHelper.dp(80);
    /**
     * Its x is the off-screen position the record panel slides in from and back out to.
     */
    public Point displaySize = new Point();
    /**
     * -1 means no drag anchor has been taken yet; any other value is the x where the
     * slide-to-cancel drag began.
     */
    private float startedDraggingX = -1;
    /**
     * These flags block a second permission request while one is pending;
     * onRequestPermissionsResult clears them.
     */
    private boolean isDialogShowing = false, isWriteDialogShowing = false;
    /**
     * Preferences file that keeps the id of the last message sent from here, under the key
     * "mqttid".
     */
    private SharedPreferences mqttMsgId;
    private SharedPreferences.Editor mqttMsgIdEditor;
    private ImageView iv_img, iv_img_empty;
    private String[] PERMISSIONS_VOICE_NOTE = {permission.RECORD_AUDIO};
    public final int REQUEST_AUDIO_PERMISSION = 3;
    private String[] PERMISSIONS_GALLERY = {permission.READ_EXTERNAL_STORAGE};
    public final int REQUEST_GALLERY_PERMISSION = 5;

    private String[] PERMISSIONS_WRITE_GALLERY = {permission.WRITE_EXTERNAL_STORAGE};
    public final int REQUEST_GALLERY_WRITE_PERMISSION = 9;
    private String audioFilePath = "";
    private boolean recordingAudio = false;
    ContactData contactData;
    /**
     * Set when a drag cancels the recording, so the ACTION_UP that follows neither stops nor sends
     * again.
     */
    private boolean iscancelAudio = false;
    private Typeface mRegular;
    /**
     * True when the last stop produced a recording long enough to send; the ACTION_UP branch reads
     * it and then resets it.
     */
    private boolean isminSize = false;
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes; reaching it makes the recorder call infoListener.
     */
    private int RECORDER_MAX_DURATION = 10 * 60 * 1000;

    String userNum;
    /**
     * Length of the last recording in milliseconds, measured from the chronometer base when
     * recording stops. It is checked against the two-second minimum and divided by 1000 to give
     * the duration that is sent.
     */
    private Long elapsedMillis = 0l;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database, typeface, preferences editor and dialog are all built before init, because
        // init and the listeners it installs use them.
        mContext = this;
        dbHelper = UandMeApplication.getDBInstance(mContext);
        mRegular = Util.getBold(mContext);
        mqttMsgId = getSharedPreferences("mqttid", Context.MODE_PRIVATE);
        mqttMsgIdEditor = mqttMsgId.edit();
        alertDialog = new AppAlertDialog(mContext);
        init();
    }

    private void init() {

        ll_audio_record = findViewById(R.id.ll_audio_record);
        ll_audio_record.setOnClickListener(this);

        ll_call_back = findViewById(R.id.ll_call_back);
        ll_call_back.setOnClickListener(this);

        ll_cancel = findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);

        remoteUser = findViewById(R.id.remoteUser);
        remoteUser.setTypeface(mRegular);

        callState = findViewById(R.id.callState);
        callState.setTypeface(mRegular);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setTypeface(mRegular);

        tv_call_again = findViewById(R.id.tv_call_again);
        tv_call_again.setTypeface(mRegular);

        callname = findViewById(R.id.callname);
        callname.setTypeface(mRegular);

        tv_recorded_message = findViewById(R.id.tv_recorded_message);
        tv_recorded_message.setTypeface(mRegular);

        iv_img = findViewById(R.id.iv_img);
        iv_img_empty = findViewById(R.id.iv_img_empty);
        viewRecTimer = findViewById(R.id.rec_chronometer);
        iv_img_empty.setVisibility(View.GONE);

        chat_speaker = findViewById(R.id.chat_speaker);
        layout_attach_rec = findViewById(R.id.layout_attach_rec);
        slideText = findViewById(R.id.slideText);
        recordPanel = findViewById(R.id.record_panel);
        TextView textView = findViewById(R.id.slideToCancelTextView);
        textView.setTypeface(mRegular);
        textView.setText("Slide To Cancel");
        // If there are no extras, userNum stays null. The lookup result is used right away, so a
        // contact must exist for the number.
        extras = getIntent().getExtras();
        if (extras != null) {
            userNum = extras.getString("contactNumber");
        }
        contactData = dbHelper.getContactByNumber(userNum);
        String pic = contactData.getProfilePic();
        remoteUser.setText(contactData.getName());

        // Only http or https URLs are loaded into iv_img; a null, empty or other value shows the
        // bundled avatar in iv_img_empty, which was hidden above.
        if (pic == null || TextUtils.isEmpty(pic) || !(pic.startsWith("http://") || pic.startsWith("https://"))) {
            iv_img_empty.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.audiocall_avatar).asBitmap().into(iv_img_empty);
        } else {
            iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(pic).asBitmap().into(iv_img);
        }

        // Each touch first passes the two permission gates and the block check; only then do DOWN,
        // MOVE and UP drive recording.
        ll_audio_record.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each request method returns true only when it has just asked for a permission.
                // The event is then dropped, so a first press that triggers a prompt records
                // nothing.
                if (!requestMicroPhone()) {
                    if (!requestWriteGallery()) {
                        // For a blocked contact, only the press shows a message; move and up
                        // events are ignored.
                        if (contactData.isBlocked()) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                String blockText = "You've blocked " + contactData.getName() + ". Unblock to continue messaging.";
                                Toast.makeText(mContext, blockText, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                // disable orientation change
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                }

                                // Recording starts only when MethodHelper reports more than zero
                                // bytes of free space.
                                if (MethodHelper.getAvailableSpaceInBytes(mContext) > 0) {
                                    startRecording();
                                    v.setPressed(true);
                                    // Clears any old drag anchor so the first move of this press
                                    // measures afresh.
                                    startedDraggingX = -1;
                                    // This runs after startRecording has set recordingAudio. The
                                    // panel therefore slides in, unless starting failed and
                                    // cleared the flag, in which case it slides out.
                                    updateAudioRecordIntefrace();
                                    iscancelAudio = false;
                                    // Stops the parent from taking over the gesture, so MOVE and
                                    // UP events keep reaching this listener.
                                    chat_speaker.getParent().requestDisallowInterceptTouchEvent(true);
                                } else {
                                    v.setPressed(false);
                                    Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.nospace), Toast.LENGTH_SHORT).show();
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                // After a drag-cancel, lifting the finger does nothing, because
                                // the cancel path has already stopped recording and deleted the
                                // file.
                                if (!iscancelAudio) {
                                    // The flag is cleared before the interface update so the panel
                                    // animates out. stopRecording then measures the length and
                                    // sets isminSize.
                                    recordingAudio = false;
                                    updateAudioRecordIntefrace();
                                    stopRecording();
                                    v.setPressed(false);
                                    startedDraggingX = -1;

                                    // Sends only when stopRecording judged the recording long
                                    // enough. The flag is reset first so a later release cannot
                                    // send the same file twice.
                                    if (isminSize) {
                                        isminSize = false;
                                        sendAudiofile();
                                    }
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                if (recordingAudio) {
                                    float x = event.getX();
                                    // x is relative to the button's left edge. Once the finger
                                    // goes more than distCanMove to the left of it, the recording
                                    // is stopped and its file deleted. Because iscancelAudio is
                                    // set first, stopRecording shows no too-short message, and
                                    // deleteAudiofile then restores the button.
                                    if (x < -distCanMove) {
                                        iscancelAudio = true;
                                        recordingAudio = false;
                                        updateAudioRecordIntefrace();
                                        stopRecording();
                                        deleteAudiofile();
                                    }
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                                        // Shifts x by chat_speaker's x so it can be compared with
                                        // slideText's position.
                                        x = x + chat_speaker.getX();
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                                        if (startedDraggingX != -1) {
                                            // Example: with distCanMove at 90 and a drag of -45,
                                            // the label's margin becomes 30dp minus 45 and alpha
                                            // is 1 + (-45 / 90) = 0.5. A drag of -90 or less gives
                                            // alpha 0, and any rightward drag is clamped to 1.
                                            float dist = x - startedDraggingX;
                                            params.leftMargin = MethodHelper.dp(30) + (int) dist;
                                            slideText.setLayoutParams(params);
                                            float alpha = 1.0f + dist / distCanMove;
                                            if (alpha > 1) {
                                                alpha = 1;
                                            } else if (alpha < 0) {
                                                alpha = 0;
                                            }
                                            slideText.setAlpha(alpha);
                                        }
                                        // The anchor is taken when the finger reaches 30dp past
                                        // the label's right edge. distCanMove is then half the
                                        // panel width left after subtracting the label and 48dp.
                                        // Example: (600 - 200 - 96) / 2 = 152, which is then
                                        // capped at 90dp; a result of zero or less falls back to
                                        // 90dp.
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

                                        // Dragging right of the rest position snaps the label back
                                        // to full opacity and drops the anchor, so the next
                                        // leftward drag anchors again.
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
                }
                // Every event is consumed, so the view's own touch handling, and with it the click
                // listener set on this view, does not run for these touches.
                return true;
            }
        });
    }

    /**
     * Removes the recording file if a path is set and the file exists, clears the path, and
     * restores the record button.
     */
    private void deleteAudiofile() {
        if (!(audioFilePath == null || TextUtils.isEmpty(audioFilePath))) {
            File f = new File(audioFilePath);
            if (f.exists()) {
                f.delete();
            }
        }
        audioFilePath = "";
        hideViewAfterRec();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.declined_call;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_call_back:
                if (Util.isNetworkAvailable(mContext)) {
                    Intent callIntent = new Intent(mContext, CallScreenActivity.class);
                    callIntent.putExtra("isFromNotif", true);
                    callIntent.putExtra("contactNumber", userNum);
                    startActivity(callIntent);
                    finish();
                } else {
                    alertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;

        }
    }

    /**
     * Returns true only when RECORD_AUDIO is currently denied and no request is pending; it then
     * starts a request and marks it pending. It returns false when the permission is held or a
     * request is already outstanding.
     */
    private boolean requestMicroPhone() {
        boolean result = false;
        if (isDialogShowing || ContextCompat.checkSelfPermission(mContext,
                permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED) {
            result = false;
        } else {
            result = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission.RECORD_AUDIO)) {
                isDialogShowing = true;
                requestPermissions(PERMISSIONS_VOICE_NOTE, REQUEST_AUDIO_PERMISSION);
            } else {
                isDialogShowing = true;
                requestPermissions(PERMISSIONS_VOICE_NOTE, REQUEST_AUDIO_PERMISSION);
            }
        }
        return result;
    }

    /**
     * Same contract as requestMicroPhone, for WRITE_EXTERNAL_STORAGE with its own pending flag and
     * request code.
     */
    private boolean requestWriteGallery() {
        boolean result = false;
        if (isWriteDialogShowing || ContextCompat.checkSelfPermission(mContext,
                permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
            result = false;
        } else {
            result = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission.WRITE_EXTERNAL_STORAGE)) {
                isWriteDialogShowing = true;
                requestPermissions(PERMISSIONS_WRITE_GALLERY,
                        REQUEST_GALLERY_WRITE_PERMISSION);
            } else {
                isWriteDialogShowing = true;
                requestPermissions(PERMISSIONS_WRITE_GALLERY,
                        REQUEST_GALLERY_WRITE_PERMISSION);
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // A granted microphone request goes straight on to the storage request, so the user
            // sees the two prompts one after the other.
            if (requestCode == REQUEST_AUDIO_PERMISSION) {
                isDialogShowing = false;
                if (Util.verifyPermissions(grantResults)) {
                    requestWriteGallery();
                }
            } else {
                // The storage result only clears its pending flag; it and any other request code
                // are passed on to the base activity.
                if (requestCode == REQUEST_GALLERY_WRITE_PERMISSION) {
                    isWriteDialogShowing = false;
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startRecording() {
        // The recorder made here is released by releaseRecorder below before a fresh one is built.
        // The shared AudioController instance is also released before recording starts.
        recorder = new MediaRecorder();
        audioFilePath = "";
        AudioController.getInstance(null).release();
        showViewsForRecording();
        try {
            // Holds the activity's lock, the same monitor that synchronized sendAttachment uses.
            synchronized (this) {
                recordingAudio = true;
                showViewsForRecording();

                audioFilePath = MethodHelper.getSentAudioFilePath(mContext);
                releaseRecorder();
                recorder = new MediaRecorder();
                // MediaRecorder needs source, format, encoder and output file set in this order
                // before prepare; any other order throws IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(audioFilePath);
                recorder.setOnErrorListener(errorListener);
                recorder.setOnInfoListener(infoListener);
                recorder.setMaxDuration(RECORDER_MAX_DURATION);
                // stopRecording computes the length from this base, so the base must be set when
                // recording begins.
                viewRecTimer.setBase(SystemClock.elapsedRealtime());
                viewRecTimer.start();
                recorder.prepare();
                recorder.start();
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            releaseRecorder();
            recordingAudio = false;
            hideViewAfterRec();
        } catch (IOException ioe) {
            releaseRecorder();
            recordingAudio = false;
            hideViewAfterRec();
            ioe.printStackTrace();
        } catch (Exception e) {
            releaseRecorder();
            recordingAudio = false;
            hideViewAfterRec();
            e.printStackTrace();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * A recorder error stops recording through the normal path, including the length check.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {

        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            stopRecording();
        }
    };

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {

        // Both limits stop recording here. When the finger later lifts, stopRecording finds no
        // recorder, measures again from the same base, and the note is still sent if it is long
        // enough.
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecording();
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.audiotooshort), Toast.LENGTH_SHORT).show();
            } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                stopRecording();
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.audiotooshort), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void stopRecording() {

        // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
        // example right after start. The catches below release the recorder and mark nothing to
        // send.
        try {
            viewRecTimer.stop();
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            recordingAudio = false;

            elapsedMillis = (SystemClock.elapsedRealtime() - viewRecTimer.getBase());

            // Example: released after 1500 ms, the note is too short, the buttons are restored and
            // isminSize is false; after 2500 ms, isminSize is true. A drag-cancel always takes the
            // second branch, and its file is deleted afterwards.
            if ((elapsedMillis < 2000) && !iscancelAudio) {
                hideViewAfterRec();
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.tooshort), Toast.LENGTH_SHORT).show();
                isminSize = false;
            } else {
                showViewsForSendRecording();
                isminSize = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseRecorder();
            isminSize = false;
            recordingAudio = false;
            hideViewAfterRec();
        } catch (Exception ex) {
            ex.printStackTrace();
            releaseRecorder();
            isminSize = false;
            recordingAudio = false;
            hideViewAfterRec();
        }
    }

    /**
     * Shows the record button and speaker icon and hides cancel and call-back; this is the state
     * after a recording ends, fails or is deleted.
     */
    private void hideViewAfterRec() {
        ll_audio_record.setVisibility(View.VISIBLE);
        chat_speaker.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.GONE);
        ll_call_back.setVisibility(View.GONE);
    }

    /**
     * Hides all four controls while a finished recording waits to be sent.
     */
    private void showViewsForSendRecording() {
        ll_audio_record.setVisibility(View.GONE);
        chat_speaker.setVisibility(View.GONE);
        ll_cancel.setVisibility(View.GONE);
        ll_call_back.setVisibility(View.GONE);
    }

    private void showViewsForRecording() {
        // Makes the record button visible if the speaker icon is not on screen, then hides cancel
        // and call-back.
        if (!chat_speaker.isShown()) {
            ll_audio_record.setVisibility(View.VISIBLE);
        }
        chat_speaker.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.GONE);
        ll_call_back.setVisibility(View.GONE);
    }

    /**
     * While recording, the panel is made visible at displaySize.x and slides to translation 0 over
     * 300 ms. Otherwise it slides out to displaySize.x and, when that ends, hides and brings back
     * cancel and call-back. Below API 14 there is no animation; when not recording, the end state
     * is applied at once.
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
                recordPanel.setX(displaySize.x);
                recordPanel
                        .animate()
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Pins the panel to the left edge when the slide-in ends.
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
                recordPanel
                        .animate()
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Resets the slide label so the next recording starts with it in
                                // place and fully opaque.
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

    /**
     * Asks the media scanner to index the file, then sends it if it still exists; duration is
     * whole seconds, so 2700 ms becomes 2. The path is cleared and the record button restored
     * either way.
     */
    private void sendAudiofile() {
        if (!(audioFilePath == null || TextUtils.isEmpty(audioFilePath))) {

            mContext.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + audioFilePath)));
            File destFile = null;
            destFile = new File(audioFilePath);
            long duration = elapsedMillis / 1000;
            if (destFile != null && destFile.exists()) {
                sendAudioAttachment(MediaType.AUDIO_RECORD.toString(), Util.decodeResource(getResources(), R.drawable.ic_audio), destFile.getName(), destFile.getAbsolutePath(), duration);
            }
            audioFilePath = "";
        }
        hideViewAfterRec();
    }

    /**
     * A voice note is always sent to the single chat with an empty thumbnail, caption and
     * location.
     */
    private void sendAudioAttachment(final String msgType, final Bitmap abmp,
                                     final String fileName, final String filePath, final long duration) {
        String thumbnailBase64 = "";
        sendAttachment(userNum, msgType, ChatType.CHAT_SINGLE.toString(), thumbnailBase64, fileName, filePath, duration, "", "");
    }

    /**
     * Does nothing for a blocked number. Otherwise it writes a WAITING chat row, links it to the
     * contact, records the message id, announces it, queues it, starts the upload and closes the
     * screen.
     */
    private synchronized void sendAttachment(String userNum, String mediaType,
                                             String chatType, String thumbnailBase64, String fileName,
                                             String filePath, long duration, String caption, String location) {
        try {
            String destFilePath = null;
            if (!dbHelper.isContactNumberBlocked(userNum)) {
                // insert into chat table

                String dateTime = DateUtil.currentGMTDateString();
                // The current time in milliseconds serves as the message id; it is also saved to
                // preferences below.
                Long messageid = System.currentTimeMillis();
                String msg = fileName;
                long mediaSize = 0;
                if (mediaType.equals(MediaType.AUDIO_RECORD.toString())) {
                    File mediafile = new File(filePath);
                    // For a voice note, the media size is the file length in bytes.
                    mediaSize = mediafile.length();
                }

                int h = 0, w = 0;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(destFilePath, options);
                w = options.outWidth;
                h = options.outHeight;

                if (Build.DEVICE.contains("htc")) {
                    h = 200;
                }

                ChatData mChatData = new ChatData(messageid, contactData.getUandmeId(),
                        msg, dateTime, chatType, mediaType, 1, 1,
                        0, 0, mediaSize, MessageStatus.WAITING.toString(),
                        "", "", thumbnailBase64, duration, 0, "", false);
                mChatData.setWidth(w);
                mChatData.setHeight(h);
                mChatData.setCaption(caption);
                mChatData.setLocation(location);
                // The returned row id keys the contact update, the broadcast, the queue item and
                // the upload task.
                Long chatId = dbHelper.insertChat(mChatData);

                String contactNos = mChatData.getContactUandMeId();
                dbHelper.updateInfoContacts(chatId, contactNos, 0, null,
                        null, null, null, 0, 0);

                // apply writes the id to disk asynchronously.
                mqttMsgIdEditor.putLong("mqttid", messageid);
                mqttMsgIdEditor.apply();

                // Announces the new row as ADD_ATTACHMENT_MSG together with the file path.
                Util.broadcastAttachmentUIIntent(mContext, chatId,
                        OperationType.ADD_ATTACHMENT_MSG, filePath);
                // Nothing that gets this announcement uploads the note: it is queued and uploaded
                // here, and the upload publishes it (as AttachmentUploadService does).
                dbHelper.insertQueue(new QueueData(chatId, contactNos, QueueItemType.UPLOAD_QUEUE, QueueItemStatus.PENDING, mediaType));
                // The upload gets the application context, not this activity, which finishes on
                // the next step. It also gets the row as re-read from the database.
                new Thread(new UploadTask(getApplicationContext(), new android.os.ResultReceiver(null), filePath,
                        dbHelper.getChatById(chatId))).start();
                // The screen closes only after a send; for a blocked number, or after an
                // exception, it stays open.
                finish();
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

}

/*
 * Builds and binds the right-aligned chat row for an audio message: a voice recording with the
 * owner's picture or initials, or an audio file with cover art and a trimmed file name. getView
 * inflates or reuses a view whose ViewHolder caches the child views, calls setData to bind labels,
 * bubble, transfer state, status icons and click listeners, then calls setPlayerState so the play
 * and pause buttons, seek bar and time texts follow the playback position stored on the ChatData.
 * Play and pause taps drive AudioController. Upload, download and cancel taps go through the
 * database queue and MethodHelper's background transfer. All taps are ignored while
 * ChatScreenActivity.isActionModeOpened is set; the same class's static favChatData and
 * searchString, and UploadTask.IS_INTERRUPTED, are state shared with other screens.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.audiocontroller.AudioController;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.PlayerState;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.thread.UploadTask;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is created per audio message and is handed its view by the list adapter through
 * getView; the instance keeps the ChatData it renders and the most recently bound ViewHolder.
 */
public class AudioRowRight implements Row, Constants {
    /**
     * Compared in equals and hashCode together with chatData, so two rows for the same message and
     * picture are treated as equal.
     */
    private String profilePic;
    private ChatData chatData;
    /**
     * Reassigned on every getView call; the play and pause listeners read this field when clicked,
     * so they act on the holder bound last by this row object.
     */
    private ViewHolder holder;
    private Context mContext;
    private LayoutInflater layoutInflater;
    int mwidth;
    int mheight;
    /**
     * Static, so every row shares the same typefaces; each constructor call reloads them, and
     * ViewHolder reads them when it is created, which only happens inside getView after the
     * constructor has run.
     */
    private static Typeface mRegular;
    private boolean isTablet;
    private static Typeface mRegular1;
    /**
     * Screen density stored in the "keys" preferences; a missing entry gives 0, which makes
     * setData fall through to the smallest bubble padding.
     */
    int density;
    SharedPreferences prefs;
    private AppmainTabpager parent;

    /**
     * The context must be an AppmainTabpager, because it is cast and kept as the parent that later
     * asks for storage permissions.
     */
    public AudioRowRight(LayoutInflater inflater, ChatData chatData,
                         String profilePic, Context mContext) {
        parent = (AppmainTabpager) mContext;
        this.profilePic = profilePic;
        this.chatData = chatData;
        this.layoutInflater = inflater;
        this.mContext = mContext;
        // Density and screen size come from a preference file written elsewhere; this constructor
        // only reads them, with 0 and 200 as defaults.
        prefs = mContext.getSharedPreferences("keys", Context.MODE_PRIVATE);
        density = prefs.getInt("density", 0);
        mwidth = prefs.getInt("width", 200);
        mheight = prefs.getInt("height", 200);
        mRegular = Util.getAvenirMedium(mContext);
        mRegular1 = Util.getAvenirRoman(mContext);
        // Util.getDevice decides tablet layout; setData uses the flag to pick the left margin of
        // the bubble.
        isTablet = Util.getDevice(mContext);

    }

    /**
     * Splits the total duration and the current position into hours, minutes and seconds and
     * writes them into the two time views, switching to an hours format when the total reaches one
     * hour.
     */
    @SuppressWarnings("deprecation")
    private void updateTime(ViewHolder holder) {

        // The stored duration is in seconds and is cast to int before scaling, so a duration of
        // 75.6 becomes 75 and then 75000 ms; the current position is already in milliseconds.
        int duration = ((int) chatData.getDuration()) * 1000;
        int current = chatData.getCurrentPosition();
        int dSeconds = (duration / 1000) % 60;
        int dMinutes = (duration / (1000 * 60)) % 60;
        int dHours = (duration / (1000 * 60 * 60)) % 24;
        int cSeconds = (current / 1000) % 60;
        int cMinutes = (current / (1000 * 60)) % 60;
        int cHours = (current / (1000 * 60 * 60)) % 24;

        // Worked example: duration 75 s and position 30000 ms give dMinutes 1, dSeconds 15,
        // cMinutes 0, cSeconds 30, so the format yields "00:30 / 01:15".
        if (dHours == 0) {
            holder.tvDuartion.setVisibility(View.VISIBLE);
            holder.tvDurationComplete.setVisibility(View.VISIBLE);
            String time = String.format("%02d:%02d / %02d:%02d", cMinutes, cSeconds,
                    dMinutes, dSeconds);
            // Splitting on "/" keeps the spaces around it, so the runtime view gets "00:30 " and
            // the total view gets " 01:15".
            String[] timeIntervals = time.split("/");

            holder.tvDuartion.setText(timeIntervals[0]);
            holder.tvDurationComplete.setText(timeIntervals[1]);

        } else {
            // Reached when the total is one hour or more; 3725 s gives dHours 1, dMinutes 2,
            // dSeconds 5, shown as "01:02:05". Hours wrap at 24 because of the modulo.
            holder.tvDuartion.setVisibility(View.VISIBLE);
            holder.tvDurationComplete.setVisibility(View.VISIBLE);
            String time = String.format("%02d:%02d:%02d / %02d:%02d:%02d", cHours,
                    cMinutes, cSeconds, dHours, dMinutes, dSeconds);
            String[] timeIntervals = time.split("/");
            holder.tvDuartion.setText(timeIntervals[0]);
            holder.tvDurationComplete.setText(timeIntervals[1]);
        }

    }

    /**
     * Chooses the visible button from the row's chatData player state, then sets the seek bar
     * range to the duration in milliseconds and its position to the stored current position before
     * refreshing the time texts.
     */
    @SuppressWarnings("deprecation")
    private void setPlayerState(ViewHolder holder, final ChatData mChatData) {
        // A row that is not playing offers the play button; a playing one offers pause.
        if (!PlayerState.PLAYING.toString().equals(chatData.getPlayerState())) {
            if (mChatData.getProgress() > 0 && mChatData.getProgress() < 100) {

            }
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.ivPause.setVisibility(View.GONE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivPause.setVisibility(View.VISIBLE);
        }
        // This raw millisecond number is overwritten straight away by updateTime below, which
        // formats the same position.
        holder.tvDuartion.setText("" + chatData.getCurrentPosition());
        // The maximum uses the unrounded duration times 1000, while updateTime truncates to whole
        // seconds first, so the bar range can exceed the displayed total by under a second.
        holder.seekBar.setMax((int) (chatData.getDuration() * 1000));
        holder.seekBar.setProgress(chatData.getCurrentPosition());
        updateTime(holder);

    }

    /**
     * Uses the view-holder pattern: a new view is inflated only when the list passes no recycled
     * view; otherwise the holder stored in the view's tag is reused and every child is rebound by
     * setData.
     */
    @Override
    public View getView(View convertView, final int position) {
        // Inflating with a null parent means the root's layout parameters from XML are not applied
        // by the inflater; the list supplies its own when the view is attached.
        if (convertView == null) {
            ViewGroup viewGroup = (ViewGroup) this.layoutInflater.inflate(
                    R.layout.view_chat_audio_right, null);
            holder = new ViewHolder(viewGroup);
            viewGroup.setTag(holder);
            convertView = viewGroup;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null context setData is skipped entirely, and the recycled view keeps whatever
        // the previous message bound into it.
        if (mContext != null) {

            setData(holder, profilePic, chatData, mContext);
        }
        // setPlayerState runs after setData, so updateTime's texts replace what setData chose; its
        // play/pause choice is kept only where setData left play visible. The duration views are
        // always made visible again here, even when setData hid them for a "00:00" duration.
        boolean canPlay = holder.ivPlay.getVisibility() == View.VISIBLE;
        setPlayerState(holder, chatData);
        if (!canPlay) {
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivPause.setVisibility(View.GONE);
        }
        // Listeners are replaced on each bind so they always refer to this row's chatData rather
        // than to a message that previously used the recycled view.
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ChatScreenActivity.isActionModeOpened) {
                    // A second tap while the controller reports playback does nothing; pausing
                    // goes through ivPause instead.
                    if (!AudioController.getInstance(chatData).isPlaying()) {
                        String rootpath = MethodHelper
                                .getRootPath(mContext);
                        // The file is looked for in the Sent folder first and, if absent there, in
                        // the general audio folder, so the same tap works for composed and
                        // received copies.
                        String filepathPlay = rootpath + "/Media/Audio/Sent/"
                                + chatData.getMessage();
                        File file = new File(filepathPlay);
                        if (!file.exists()) {
                            filepathPlay = rootpath + "/Media/Audio/" + chatData.getMessage();
                        }
                        // The controller is initialised with the file URI and given this row's
                        // play, pause, seek bar and both time views before play starts, so it can
                        // keep those views in step while the audio runs.
                        AudioController
                                .getInstance(chatData)
                                .init(mContext,
                                        Uri.fromFile(new File(filepathPlay)))
                                .setPlayView(holder.ivPlay)
                                .setPauseView(holder.ivPause)
                                .setSeekBar(holder.seekBar)
                                .setRuntimeView(holder.tvDuartion)
                                .setTotalTimeView(holder.tvDurationComplete)
                                .play(chatData);
                        // Recording PLAYING on the ChatData lets later rebinds of a recycled view
                        // show the pause button through setPlayerState.
                        chatData.setPlayerState(PlayerState.PLAYING);
                        setPlayerState(holder, chatData);
                    }
                }

            }
        });
        // Pausing stores PAUSED on the ChatData so the next bind shows play again at the stored
        // position.
        holder.ivPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!ChatScreenActivity.isActionModeOpened) {
                    AudioController.getInstance(chatData).pause();
                    chatData.setPlayerState(PlayerState.PAUSED);
                    setPlayerState(holder, chatData);
                }


            }
        });
        return convertView;
    }

    /**
     * Binds every part of the row except the playback position: reply and edit panels, priority
     * and self-destruct labels, bubble and margins, media artwork and name, size and duration,
     * transfer state, status icons, selection highlight and the upload, cancel and download
     * listeners. Each view is reset before being shown, because a recycled view may carry the
     * state of another message.
     */
    public void setData(final ViewHolder holder, String profilePic,
                        final ChatData mChatData, final Context mContext) {
        // Only the row just jumped to from favourites is flashed, from blink_color to transparent
        // over 1000 ms. The binding below runs for every row, flashed or not.
        if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
            // getColor(int) without a theme is deprecated on newer platforms but still returns the
            // resource colour used as the start of the flash.
            int colorFrom = mContext.getResources().getColor(R.color.blink_color);
            int colorTo = Color.TRANSPARENT;
            int duration = 1000;
            ObjectAnimator.ofObject(holder.main_layout, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(duration).start();
            // Cleared here so the flash runs once; the next bind of this row skips it.
            ChatScreenActivity.favChatData = null;
        }
        {
            // Hidden first and shown only for edited messages, so an edited caption never leaks
            // into a recycled row for an unedited one.
            holder.ll_edited.setVisibility(View.GONE);
            holder.tv_edit_message.setVisibility(View.GONE);
            if (mChatData.isEdited()) {
                holder.ll_edited.setVisibility(View.VISIBLE);
                holder.tv_edit_message.setVisibility(View.VISIBLE);
                holder.tv_edit_message.setText(mChatData.getCaption());
            }
            // Both flags together show the PRIORITY label plus the self-destruct indicator;
            // priority alone hides that indicator; self-destruct alone reuses tv_priority with the
            // "SELF DESTRUCT" text and its own background; neither hides all three views.
            if (mChatData.isPriority() && mChatData.isSelfDist()) {
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
                // tv_self_dist is null-checked because findViewById returns null when the inflated
                // layout has no view with that id.
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                }
            } else if (mChatData.isPriority()) {
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.GONE);
                }
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
            } else if (mChatData.isSelfDist()) {
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                }
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.tv_priority.setText("SELF DESTRUCT");
                holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
                holder.prority_view.setVisibility(View.VISIBLE);
            } else {
                holder.tv_priority.setVisibility(View.GONE);
                holder.prority_view.setVisibility(View.GONE);
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.GONE);
                }
            }
            // The reply panel is hidden on each bind and reopened only when the message quotes
            // another chat, since a positive reply chat id is the sole trigger for showReplyMesg.
            if (holder.ll_replylayout != null) {
                holder.ll_replylayout.setVisibility(View.GONE);
            }
            if (mChatData.getReplyChatId() > 0) {
                showReplyMesg(mChatData, holder);
            }
            // isViewVisble together with a single or nearby chat type selects the alternate bubble
            // drawable further down; the chat type string is compared without case and must not be
            // null.
            boolean isView = mChatData.isViewVisble();
            boolean isChannel = false;
            boolean isGroup = false;
            if (mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }
            if (mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }
            // Recall marker and resend text are cleared first; the resend text appears only when
            // the message is both recalled and marked for resend.
            if (holder.tv_recall != null) {
                holder.tv_recall.setVisibility(View.GONE);
            }
            holder.recall_view.setVisibility(View.GONE);
            if (mChatData.isRecall()) {
                holder.recall_view.setVisibility(View.VISIBLE);
                if (mChatData.isResend()) {
                    if (holder.tv_recall != null) {
                        holder.tv_recall.setVisibility(View.VISIBLE);
                    }
                }

            }

            // Groups and channels get the same bubble as other chats plus a white row background;
            // that white is replaced later by the selection colour, which every bind sets.
            if (isGroup || isChannel) {

                // setBackground exists only from API 16 (Jelly Bean), so older devices use the
                // deprecated setBackgroundDrawable with the same drawable.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.iv_chatBubble.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_bubble_right_audio));
                } else {
                    holder.iv_chatBubble.setBackground(mContext.getResources().getDrawable(R.drawable.new_bubble_right_audio));

                }
                holder.main_layout.setBackgroundColor(Color.WHITE);
            } else {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.iv_chatBubble.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_bubble_right_audio));
                } else {
                    holder.iv_chatBubble.setBackground(mContext.getResources().getDrawable(R.drawable.new_bubble_right_audio));

                }
            }

            // Runs after the group check and overrides the bubble for visible single or nearby
            // chats with the second audio bubble drawable.
            if (isView && (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.iv_chatBubble.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_bubble_right_audiosecond));
                } else {
                    holder.iv_chatBubble.setBackground(mContext.getResources().getDrawable(R.drawable.new_bubble_right_audiosecond));

                }
            }

            // Padding grows with density: 640 dpi and above gives a right padding of 45, 480 and
            // above 40, exactly 320 gives 35. Any other value, for example 420 or the default 0,
            // takes the last branch with a top padding of 10 and right padding of 30.
            if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                holder.iv_chatBubble.setPadding(5, 20, 45, 15);
            } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                holder.iv_chatBubble.setPadding(5, 20, 40, 15);
            } else if (density == DisplayMetrics.DENSITY_XHIGH) {
                holder.iv_chatBubble.setPadding(5, 20, 35, 15);
            } else {
                holder.iv_chatBubble.setPadding(5, 10, 30, 15);
            }

            // isWaiting is set only by the status icon chain below and later stops channel
            // broadcasts from showing the sent icon for a message still waiting.
            boolean isWaiting = false;
            holder.ivClear.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.tvFileName.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            // Voice recordings show a "Voice Chat" label with the owner's picture or initials and
            // the microphone badge; every other audio type shows the music image, the size text
            // and a name derived from the file name.
            if (mChatData.getMediaType().toString()
                    .equals(MediaType.AUDIO_RECORD.toString())) {
                holder.tvMediaSize.setVisibility(View.GONE);
                holder.tv_size.setVisibility(View.GONE);
                holder.topLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.sizeLayout.setVisibility(View.VISIBLE);
                holder.iv_audio_symbol.setVisibility(View.VISIBLE);
                holder.letter_frame.setVisibility(View.VISIBLE);
                holder.audio_mic_symbol.setVisibility(View.VISIBLE);
                holder.iv_music_symbol.setVisibility(View.GONE);
                holder.tvFileName.setVisibility(View.VISIBLE);
                holder.tvFileName.setText("Voice Chat".toString());
                // Any failure, including running out of memory while loading the picture, is only
                // printed, leaving the avatar views as already set above.
                try {
                    String masterProfilePicPath = MethodHelper.getMasterProfilePicPath(mContext);
                    if (masterProfilePicPath == null || TextUtils.isEmpty(masterProfilePicPath)) {
                        // No profile picture: show the owner's initials on a coloured circle
                        GradientDrawable bgShape = (GradientDrawable) holder.iv_audio_symbol.getBackground();
                        String name = MethodHelper.getMasterContactName(mContext);
                        String letter = "";
                        // Initials come from the first letters of the first two space-separated
                        // words, so "alpha beta" gives "AB". A one-word name makes s[1] throw, and
                        // the catch falls back to the first letter alone, so "alpha" gives "A".
                        String[] s = name.split(" ");
                        try {
                            letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                            letter = letter.toUpperCase();
                        } catch (Exception e) {
                            letter = String.valueOf(name.charAt(0));
                            letter = letter.toUpperCase();
                        }
                        // The background drawable is mutated to the first entry of Util.colors, so
                        // every initials avatar in this row type gets the same colour.
                        bgShape.setColor(Color.parseColor(Util.colors[0]));
                        holder.iv_audio_symbol.setBackgroundDrawable(bgShape);
                        holder.tvIndex.setText(letter);
                        holder.tvIndex.setVisibility(View.VISIBLE);
                        holder.letter_frame.setVisibility(View.VISIBLE);

                    } else {
                        // Loads the owner's saved profile picture at 130 by 130 into the avatar
                        // view instead of drawing initials.
                        UandMeApplication.displayimage(mContext, masterProfilePicPath, holder.iv_audio_symbol, true, false, 130, 130, null);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // For non-recorded audio the size is shown in tv_size and the avatar frame and
                // microphone are hidden, the reverse of the voice-recording branch.
                holder.tvMediaSize.setVisibility(View.GONE);
                holder.tv_size.setVisibility(View.VISIBLE);
                holder.topLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.sizeLayout.setVisibility(View.VISIBLE);
                holder.iv_audio_symbol.setVisibility(View.GONE);
                holder.letter_frame.setVisibility(View.GONE);
                holder.audio_mic_symbol.setVisibility(View.GONE);
                holder.iv_music_symbol.setVisibility(View.VISIBLE);
                // Artwork from a media-store content URI is not loaded; it and an empty or missing
                // path both fall back to the newplay_new drawable, while any other path is handed
                // to Glide.
                String path = mChatData.getAudioImagePath();
                if (path != null && !TextUtils.isEmpty(path)) {
                    if (path.startsWith("content://media/")) {
                        holder.iv_music_symbol.setImageResource(R.drawable.newplay_new);
                    } else {
                        try {
                            Glide
                                    .with(mContext.getApplicationContext())
                                    .load(Uri.parse(path)).into(holder.iv_music_symbol);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    holder.iv_music_symbol.setImageResource(R.drawable.newplay_new);
                }
                // The displayed name drops everything up to the first underscore and everything
                // from the last dot, so "1234_song.mp3" shows "song" and "12_a_b.tar.gz" shows
                // "a_b.tar".
                try {
                    String mesg = mChatData.getMessage();
                    if (mesg != null && !TextUtils.isEmpty(mesg)) {
                        if (mesg.contains("_")) {
                            mesg = mesg.substring(mesg.indexOf("_") + 1, mesg.length());
                        }
                        if (mesg.contains(".")) {
                            mesg = mesg.substring(0, mesg.lastIndexOf("."));
                        }
                        holder.tvFileName.setVisibility(View.VISIBLE);
                        holder.tvFileName.setText(mesg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Admin, client, subscription, single, nearby, group and channel chats hide the
            // owner's small picture and push the bubble right with a large left margin; any other
            // chat type, such as broadcast, shows the picture with a 60 pixel margin.
            if (mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_ADMIN.toString())
                            || mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_CLIENT_MESSAGES.toString())
                            || mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_SUBSCRIPTION.toString())
                            || mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_SINGLE.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
                            || isGroup || isChannel) {
                holder.ivUserPic.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.audio_right_main
                        .getLayoutParams();
                // On tablets the margin depends on the display size: 1280 by 800 matches the first
                // test and gets 80, while 1920 by 1200 matches neither and gets 300. This needs
                // mContext to be an Activity because of the casts.
                if (isTablet) {
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                    layout.copyFrom(((Activity) mContext).getWindow().getAttributes());
                    if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                        params.setMargins(80, 0, 0, 0);
                    } else {
                        params.setMargins(300, 0, 0, 0);
                    }
                } else {
                    // Phones always use a left margin of 220 pixels regardless of screen size.
                    params.setMargins(220, 0, 0, 0);
                }
                holder.audio_right_main.setLayoutParams(params);
            } else {
                holder.ivUserPic.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.audio_right_main
                        .getLayoutParams();
                params.setMargins(60, 0, 0, 0);
                holder.audio_right_main.setLayoutParams(params);
            }
            // The send time is formatted by DateUtil from the message date and is bound on every
            // pass.
            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
                    .getDate()));
            // Size and duration formatting errors are printed and leave both texts as they were;
            // the same size string feeds tvMediaSize and tv_size because only one of them is
            // visible per media type.
            try {
                String size = MethodHelper.convertSize(mChatData
                        .getMediaSize());
                holder.tvMediaSize.setText(size);
                holder.tv_size.setText(size);
                String durationString = MethodHelper.getDuration(mChatData
                        .getDuration() * 1000L);
                // A duration that formats as "00:00" hides both time views here, but getView's
                // later call to setPlayerState makes them visible again and fills them through
                // updateTime.
                if (durationString.equalsIgnoreCase("00:00")) {
                    holder.tvDuartion.setVisibility(View.GONE);
                    holder.tvDurationComplete.setVisibility(View.GONE);
                } else {
                    holder.tvDuartion.setVisibility(View.VISIBLE);
                    holder.tvDurationComplete.setVisibility(View.VISIBLE);
                    holder.tvDuartion.setText("00:00");
                    holder.tvDurationComplete.setText(durationString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The expected local file is in the Sent folder for composed messages and in the
            // general audio folder otherwise; its existence decides the download and play branches
            // below.
            String rootpath = MethodHelper.getRootPath(mContext);
            String filepath;
            if (mChatData.isCompose()) {
                filepath = rootpath + "/Media/Audio/Sent/"
                        + mChatData.getMessage();
            } else {
                filepath = rootpath + "/Media/Audio/"
                        + mChatData.getMessage();
            }
            File file = new File(filepath);
            boolean isCRM = mChatData.isCRM();
            // The download flag is read from the database and copied onto the ChatData on each
            // bind, so the model follows any download started from elsewhere.
            boolean isDownloading = UandMeApplication.getDBInstance(mContext).isChatDownloading(mChatData.getMqttMessageId());
            mChatData.setDownloading(isDownloading);

            // Reset to the upload drawable each time, because the server-download branch below
            // swaps in the download drawable and a recycled view would otherwise keep it.
            holder.ivUploadIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.upload));
            // The branches run in order. A waiting or CRM message with progress -1 shows the
            // start-transfer button (download for CRM, upload otherwise); progress strictly
            // between 0 and 100 shows the cancel button and progress ring.
            if ((mChatData.getMessageStatus().equals(
                    MessageStatus.WAITING.toString()) || isCRM)
                    && mChatData.getProgress() == -1) {
                holder.ivClear.setVisibility(View.GONE);
                if (isCRM) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivUploadIcon.setVisibility(View.GONE);
                    holder.ivPause.setVisibility(View.GONE);
                    holder.ivPlay.setVisibility(View.GONE);
                } else {
                    holder.ivUploadIcon.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                }
                holder.ivPlay.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.GONE);
            } else if ((mChatData.getMessageStatus().equals(
                    MessageStatus.WAITING.toString()) || isCRM)
                    && mChatData.getProgress() > 0
                    && mChatData.getProgress() < 100) {
                // Progress values 0 and 100 are outside both checks, so a waiting message at 0 or
                // 100 falls through to the file-existence branches.
                holder.ivClear.setVisibility(View.VISIBLE);
                holder.ivUploadIcon.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.VISIBLE);
            } else if (mChatData.getMessageStatus().equals(
                    MessageStatus.SENT.toString())
                    && mChatData.getProgress() > 0
                    && mChatData.getProgress() < 100
                    && mChatData.getChatType().equals(
                    ChatType.CHAT_BROADCAST.toString())) {
                // A sent broadcast still uploading to further recipients, with progress between 1
                // and 99, gets the same cancel and progress ring as a waiting upload.
                holder.ivClear.setVisibility(View.VISIBLE);
                holder.ivUploadIcon.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.VISIBLE);
            } else if (file != null && !file.exists() && mChatData.isInServer()) {
                // Missing local file that the server still holds: CRM rows use iv_download, other
                // rows reuse ivUploadIcon with the download drawable so its click handler takes
                // the download path.
                holder.ivClear.setVisibility(View.GONE);
                if (isCRM) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivUploadIcon.setVisibility(View.GONE);
                    holder.ivPause.setVisibility(View.GONE);
                    holder.ivPlay.setVisibility(View.GONE);
                } else {
                    holder.ivUploadIcon.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                    holder.ivUploadIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.download));
                }
                holder.ivPlay.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.GONE);

            } else if (file != null && !file.exists()) {
                // Missing locally and not on the server, only the download button remains; its
                // listener still queues a download.
                holder.ivClear.setVisibility(View.GONE);
                holder.ivUploadIcon.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
                holder.ivPause.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.VISIBLE);
            } else {
                // The file exists and no transfer matches, so play becomes available; getView
                // later reads this visibility to decide whether setPlayerState's buttons may stay.
                holder.ivUploadIcon.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.VISIBLE);

                holder.tvProgress.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
            }
            // Progress is applied even when the ring is hidden, so it is already current if a
            // later bind shows it; a value of -1 is passed as is.
            holder.progressbar.setProgress(mChatData.getProgress());

            // Delivered or read messages only switch the row back to the play state. Otherwise the
            // tap first checks storage permission and then, with a network, downloads a
            // server-held file or resends a waiting upload.
            holder.ivUploadIcon.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {

                    if (!ChatScreenActivity.isActionModeOpened) {
                        String mesgStatus = mChatData.getMessageStatus();
                        // The status is null-checked here, although the bind above already called
                        // equals on it, so a null status would have failed earlier.
                        if (mesgStatus != null
                                && (mesgStatus
                                .equalsIgnoreCase(MessageStatus.DELIVERED
                                        .toString()) || mesgStatus
                                .equalsIgnoreCase(MessageStatus.READ
                                        .toString()))) {
                            holder.ivUploadIcon.setVisibility(View.GONE);
                            holder.ivPlay.setVisibility(View.VISIBLE);
                            holder.tvProgress.setVisibility(View.GONE);
                            holder.progressbar.setVisibility(View.GONE);
                            holder.iv_download.setVisibility(View.GONE);
                        } else if (!requestGallery(mContext)) {
                            // requestGallery returns true when it has just asked for permission,
                            // so this tap ends there and the transfer starts only on a later tap
                            // after the permission is granted.
                            if (Util.isNetworkAvailable(mContext)) {
                                // A file held by the server is downloaded; otherwise the message
                                // is an unsent upload, so its cancel flag is cleared in the
                                // database before it is resubmitted, letting an upload that was
                                // cancelled earlier run again.
                                if (mChatData.isInServer()) {
                                    downloadFile(mChatData, mContext);
                                } else {
                                    UandMeDbHelper db = UandMeApplication
                                            .getDBInstance(mContext);
                                    db.updateChatCancelStatusByID(false,
                                            mChatData.getId());
                                    MethodHelper.sendWaitingChatMessage(
                                            mContext, mChatData);
                                }
                            } else {
                                // Without a network no state changes and the user only sees the
                                // no-internet toast.
                                Util.showToast(
                                        mContext,
                                        Util.getStringResourceByName(mContext,
                                                R.string.nointernet));
                            }
                        }
                    }
                }
            });
            // SMS shares the sent icon and PLAYED shares the read icon; any unlisted status,
            // WAITING included, shows the waiting icon and sets isWaiting.
            String messageStatus = mChatData.getMessageStatus();
            if (messageStatus.equals(MessageStatus.SENT.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.sent);
            } else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.delivered);
            } else if (messageStatus.equals(MessageStatus.READ.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.read);
            } else if (messageStatus.equals(MessageStatus.SMS.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.sent);
            } else if (messageStatus.equals(MessageStatus.PLAYED.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.read);
            } else {
                isWaiting = true;
                holder.imgMsgStatus.setImageResource(R.drawable.waiting);
            }

            // A non-empty broadcast recipient list marks a broadcast copy. This block runs after
            // the transfer branches, so it can override them, for example by showing play for a
            // non-broadcast, non-channel row that is not mid-transfer.
            if (mChatData.getBroadcastUIDS() != null
                    && mChatData.getBroadcastUIDS().length() != 0) {
                if (mChatData.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_BROADCAST.toString())) {
                    holder.imgMsgType.setVisibility(View.GONE);
                    holder.ivUserPic.setVisibility(View.GONE);

                } else if (mChatData.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_CHANNEL.toString())) {
                    holder.imgMsgType.setVisibility(View.GONE);
                    // Channel posts show the sent icon whatever the delivered or read status,
                    // unless the message is still waiting.
                    if (!isWaiting) {
                        holder.imgMsgStatus.setImageResource(R.drawable.sent);
                    }
                } else {
                    holder.imgMsgType.setVisibility(View.VISIBLE);
                    holder.ivUploadIcon.setVisibility(View.GONE);
                    // While progress is strictly between 0 and 100 play stays hidden; at any other
                    // value, 0 and 100 included, play is shown.
                    if (mChatData.getProgress() > 0
                            && mChatData.getProgress() < 100) {

                    } else {
                        holder.ivPlay.setVisibility(View.VISIBLE);
                    }
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.progressbar.setVisibility(View.GONE);
                }
            } else {
                holder.imgMsgType.setVisibility(View.GONE);
            }

            // Selected rows get a partly transparent highlight (alpha 0x99); others are
            // transparent, which also replaces the white set earlier for groups and channels.
            if (mChatData.isSelected()) {
                holder.main_layout.setBackgroundColor(0x9934b5e4);
            } else {
                holder.main_layout.setBackgroundColor(0x00000000);
            }
            // The owner's picture is only loaded when the margin logic above left the small user
            // image visible, avoiding an image load for hidden views.
            if (holder.ivUserPic.getVisibility() == View.VISIBLE) {
                UandMeApplication.displayimage(mContext, MethodHelper.getMasterProfilePicPath(mContext),
                        holder.ivUserPic, true, false, 130, 130, null);

            }
            // Cancelling marks the chat cancelled in the database, removes its queue entry and
            // raises the shared interrupt flag read by UploadTask, then restores the start button:
            // download for CRM rows, upload otherwise.
            holder.ivClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            UandMeDbHelper dbHelper = UandMeApplication
                                    .getDBInstance(mContext);
                            dbHelper.updateChatCancelStatusByID(true,
                                    mChatData.getId());
                            dbHelper.deleteQueue(mChatData.getId());
                            // The interrupt flag is static, so it applies to the upload task as a
                            // whole rather than to this message alone.
                            UploadTask.IS_INTERRUPTED = true;
                            if (isCRM) {
                                holder.iv_download.setVisibility(View.VISIBLE);
                                holder.ivUploadIcon.setVisibility(View.GONE);
                            } else {
                                holder.ivUploadIcon.setVisibility(View.VISIBLE);
                                holder.iv_download.setVisibility(View.GONE);
                            }
                            holder.ivPlay.setVisibility(View.GONE);
                            holder.tvProgress.setVisibility(View.GONE);
                            holder.progressbar.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Applied last so no earlier branch can leave play visible on a message that has not
            // been sent yet.
            if (mChatData.getMessageStatus().equals(
                    MessageStatus.WAITING.toString())) {
                holder.ivPlay.setVisibility(View.GONE);
            }

            // The download button always queues a download through downloadFile, whether or not
            // the server copy exists.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        downloadFile(mChatData, mContext);
                    }
                }
            });
        }

    }


    /**
     * The adapter separates row layouts by this number; it is the enum ordinal, so reordering
     * ChatScreenRowType changes it and must match the adapter's view-type count.
     */
    @Override
    public int getViewType() {
        return ChatScreenRowType.AUDIOROW_RIGHT.ordinal();
    }

    /**
     * Combines chatData and profilePic with the usual prime 31, matching equals so equal rows hash
     * alike; a null field contributes 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
        result = prime * result
                + ((profilePic == null) ? 0 : profilePic.hashCode());
        return result;
    }

    /**
     * Two rows are equal only if they are the same class and both chatData and profilePic are
     * equal, with null treated as equal to null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AudioRowRight other = (AudioRowRight) obj;
        if (chatData == null) {
            if (other.chatData != null)
                return false;
        } else if (!chatData.equals(other.chatData))
            return false;
        if (profilePic == null) {
            if (other.profilePic != null)
                return false;
        } else if (!profilePic.equals(other.profilePic))
            return false;
        return true;
    }


    /**
     * Caches every child view looked up once at inflation, so rebinding a recycled row avoids
     * repeated findViewById calls.
     */
    private static class ViewHolder {
        private ImageView imgMsgType, imgMsgStatus, ivUserPic, ivPlay, ivPause,
                ivClear;
        private Button ivUploadIcon, iv_download;
        private SeekBar seekBar;
        CircularProgressBar progressbar;
        private CustomTextView tvTime, tvDuartion, tvMediaSize,
                tvDurationComplete;
        private TextView tvProgress, tvFileName, tvIndex, tv_recall, tv_reply_username, tv_reply_msg, tv_priority, tv_edit_message, tv_edited, tv_self_dist;
        private LinearLayout main_layout, topLayout, bottomLayout,
                sizeLayout, audio_right_main, iv_chatBubble, ll_replylayout, ll_edited;
        private ImageView iv_music_symbol, iv_audio_symbol, audio_mic_symbol, iv_reply_img, iv_thumb;
        private CustomTextView tv_size;
        private FrameLayout letter_frame;
        private View recall_view, prority_view;

        /**
         * Typefaces are applied only here, at creation, from the static fields the constructor
         * loaded; views reused from the tag keep the typeface they were given when first created.
         */
        public ViewHolder(final View convertView) {

            tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
            recall_view = convertView.findViewById(R.id.recall_view);
            iv_chatBubble = (LinearLayout) convertView.findViewById(R.id.ll);
            progressbar = (CircularProgressBar) convertView
                    .findViewById(R.id.circularprogressbar1);
            ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
            tvTime = (CustomTextView) convertView
                    .findViewById(R.id.tv_msg_time);
            // tvDuartion and tvDurationComplete use the second typeface, while the time, file
            // name, priority and edit texts use the first.
            tvTime.setTypeface(mRegular);
            tvDuartion = (CustomTextView) convertView
                    .findViewById(R.id.tv_duration_time);
            tvDuartion.setTypeface(mRegular1);
            tvMediaSize = (CustomTextView) convertView
                    .findViewById(R.id.tv_media_size);
            tvDurationComplete = (CustomTextView) convertView
                    .findViewById(R.id.tv_duration_time_total);
            tvDurationComplete.setTypeface(mRegular1);
            imgMsgType = (ImageView) convertView
                    .findViewById(R.id.iv_msg_broadcast);
            imgMsgStatus = (ImageView) convertView
                    .findViewById(R.id.iv_msg_status);
            ivUserPic = (ImageView) convertView
                    .findViewById(R.id.iv_groupuser_user_img);
            ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
            iv_download = (Button) convertView.findViewById(R.id.iv_download);
            ivPause = (ImageView) convertView.findViewById(R.id.iv_pause);
            seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
            main_layout = (LinearLayout) convertView
                    .findViewById(R.id.audio_main_layout);
            tvProgress = (TextView) convertView
                    .findViewById(R.id.tv_loading_progress);
            ivUploadIcon = (Button) convertView.findViewById(R.id.iv_upload_wait);
            audio_right_main = (LinearLayout) convertView
                    .findViewById(R.id.audio_right_main);
            iv_music_symbol = (ImageView) convertView
                    .findViewById(R.id.iv_music_symbol);

            iv_audio_symbol = (ImageView) convertView
                    .findViewById(R.id.iv_audio_symbol);
            audio_mic_symbol = (ImageView) convertView
                    .findViewById(R.id.audio_mic_symbol);
            tvFileName = (TextView) convertView.findViewById(R.id.tv_filename);
            tvFileName.setTypeface(mRegular);
            tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            topLayout = (LinearLayout) convertView
                    .findViewById(R.id.top_layout);
            bottomLayout = (LinearLayout) convertView
                    .findViewById(R.id.bottom_layout);
            sizeLayout = (LinearLayout) convertView
                    .findViewById(R.id.size_layout);

            tv_size = (CustomTextView) convertView.findViewById(R.id.tv_size);
            letter_frame = (FrameLayout) convertView
                    .findViewById(R.id.letter_frame);
            ll_replylayout = (LinearLayout) convertView.findViewById(R.id.ll_replylayout);
            tv_reply_username = (TextView) convertView.findViewById(R.id.tv_username);
            tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
            iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
            iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
            tv_priority.setTypeface(mRegular);
            prority_view = convertView.findViewById(R.id.prority_view);
            ll_edited = (LinearLayout) convertView.findViewById(R.id.ll_edited);
            tv_edit_message = (TextView) convertView.findViewById(R.id.tv_edit_message);
            tv_edit_message.setTypeface(mRegular);
            tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
            tv_edited.setTypeface(mRegular);
            tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
            // tv_self_dist may be absent from the layout, so it is only styled when found; every
            // other view here is assumed to exist.
            if (tv_self_dist != null) {
                tv_self_dist.setTypeface(mRegular);
            }

        }

    }

    /**
     * Lets the adapter reach the message behind this row, for example for selection and equality
     * checks.
     */
    @Override
    public ChatData getChatData() {

        return this.chatData;
    }


    /**
     * Records a pending download in the queue table before starting the background download, so
     * the queue holds the item while the transfer runs. Any exception is printed and nothing else
     * happens.
     */
    private static void downloadFile(ChatData chatData, Context mContext) {

        try {
            // The queue entry carries the chat id, the contact id, the DOWNLOAD_QUEUE type,
            // PENDING status and the media type.
            UandMeApplication
                    .getDBInstance(mContext)
                    .insertQueue(
                            new QueueData(chatData.getId(), chatData
                                    .getContactUandMeId(),
                                    QueueItemType.DOWNLOAD_QUEUE,
                                    QueueItemStatus.PENDING, chatData
                                    .getMediaType()));
            // The chat type, media type and message, which is the file name, tell the background
            // download where the file belongs.
            MethodHelper.downloadFileInBackground(mContext, chatData.getChatType(),
                    chatData.getMediaType(),
                    chatData.getMessage(), chatData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Storage read and write are requested together, so one grant dialog covers both.
     */
    private static String[] PERMISSIONS_GALLERY = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code handed to the parent's requestPermissions; the grant result comes back to the
     * parent's permission callback under this code.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 5;

    /**
     * Returns true only when the context and parent are present and either storage permission is
     * denied, in which case the system request has just been issued; otherwise returns false so
     * the caller may go ahead.
     */
    private boolean requestGallery(Context mContext) {
        boolean isChecking = false;
        if (mContext != null && parent != null) {
            int permissionCheck1 = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck2 = ContextCompat.checkSelfPermission(
                    mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck1 == PackageManager.PERMISSION_DENIED
                    || permissionCheck2 == PackageManager.PERMISSION_DENIED) {

                // Both outcomes of the rationale check issue the same request and return true.
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(
                                parent,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    isChecking = true;
                    parent.requestPermissions(
                            PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                } else {
                    isChecking = true;
                    parent.requestPermissions(
                            PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                }

            }
        }
        // False also covers a null context or parent, in which case the caller proceeds without a
        // permission check.
        return isChecking;
    }

    /**
     * Fills the quoted-message panel: the sender name, then the quoted text or a media label and
     * preview chosen by the quoted media type, and a tap handler that scrolls to the original. Any
     * exception is printed, leaving the panel partly filled.
     */
    private void showReplyMesg(final ChatData mChatData, ViewHolder holder) {
        try {
            if (mChatData != null) {

                final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                String mesg = mChatData.getReplyMesg();
                String uandMeId = mChatData.getReplyNumber();
                String mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;
                String masterNumber = dbHelper.getMasterNumber();
                // The quote counts as the owner's own when its sender number equals the master
                // number, which shows "You" and chooses the Sent folders for image paths.
                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                    isCompose = true;
                }
                String mRootpath = MethodHelper.getRootPath(mContext);
                if (isCompose) {
                    holder.tv_reply_username.setText("You");
                } else {
                    String name = dbHelper.getContactName(uandMeId);
                    if (name != null) {
                        holder.tv_reply_username.setText(name + "");
                    } else {
                        holder.tv_reply_username.setText(uandMeId);
                    }
                }

                // Newlines become <br> because the text is rendered as HTML, where raw newlines
                // would be collapsed.
                if (mesg != null) {
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }
                    String searchString = ChatScreenActivity.searchString;
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        // Text in the form "thumb&:&caption" is split: the part before the
                        // separator is loaded as a thumbnail and the rest is shown, so
                        // "pic&:&hello" loads "pic" and shows "hello"; text starting with the
                        // separator is shown whole.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            // The -1 limit keeps a trailing empty part, so "pic&:&" gives an empty
                            // caption instead of a one-element array whose index 1 would throw.
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide
                                    .with(mContext.getApplicationContext())
                                    .load(funk).into(holder.iv_thumb);
                            Util.setTextBg(mContext, holder.tv_reply_msg, finalmsg, searchString);
                        } else {
                            Util.setTextBg(mContext, holder.tv_reply_msg, mesg, searchString);
                        }
                    } else {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide
                                    .with(mContext.getApplicationContext())
                                    .load(funk).into(holder.iv_thumb);
                            holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                        } else {
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                        }
                    }
                }

                // A media type overrides the text set above; for image and GIF quotes the label
                // and preview change only when the quoted file exists locally.
                if (mediaType != null) {
                    String filepath = null;
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE
                            .toString())) {
                        // Quoted images are looked up in Images/Sent for the owner's own quotes
                        // and in Images otherwise, named by the quoted message text.
                        if (isCompose) {
                            filepath = mRootpath + "/Media/Images/Sent/"
                                    + mesg;

                        } else {
                            filepath = mRootpath + "/Media/Images/"
                                    + mesg;

                        }
                        if (filepath != null) {
                            File file = new File(filepath);
                            if (file.exists()) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                holder.tv_reply_msg.setText("Image");
                                holder.iv_thumb.setVisibility(View.VISIBLE);
                                Glide.with(mContext)
                                        .load(file).asBitmap().centerCrop()
                                        .into(holder.iv_reply_img);
                            }
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                        holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // Both branches give the same gifimages path, so GIF quotes are found in
                        // one folder whoever sent them.
                        if (isCompose) {
                            filepath = mRootpath + "/gifimages/"
                                    + mesg;
                        } else {
                            filepath = mRootpath + "/gifimages/"
                                    + mesg;
                        }
                        if (filepath != null) {
                            File file = new File(filepath);
                            if (file.exists()) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                holder.tv_reply_msg.setText("GIF");
                                holder.iv_thumb.setVisibility(View.VISIBLE);
                                Glide.with(mContext)
                                        .load(file).asBitmap().centerCrop()
                                        .into(holder.iv_reply_img);
                            }
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
                            .toString())) {
                        // The label includes the size in brackets only when convertSize returns a
                        // value, for example "Video (2 MB)" or just "Video ".
                        String size = MethodHelper.convertSize(mChatData
                                .getReplyMediaSize());
                        holder.tv_reply_msg.setText("Video "
                                + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        holder.iv_reply_img.setVisibility(View.VISIBLE);
                        // The reply media path holds a Base64 thumbnail here; it is decoded to
                        // bytes for Glide, and an empty value shows the nopreview drawable.
                        String baseThumb = mChatData.getReplyMediaPath();
                        if (baseThumb != null
                                && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb,
                                    Base64.DEFAULT);
                            Glide.with(mContext)
                                    .load(bytes)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(holder.iv_reply_img);

                        } else {
                            Glide.with(mContext)
                                    .load(R.drawable.nopreview).asBitmap().centerCrop()
                                    .into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Voice message " + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Audio " + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // Document names keep what follows the last underscore and drop the
                        // extension, so "99_report_final.pdf" shows "final".
                        String fileName = mesg.substring(
                                mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0,
                                    fileName.lastIndexOf("."));
                        }

                        holder.tv_reply_msg.setText(fileName);
                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        // The quoted text is JSON with a locationobject holding lati and longi,
                        // which become the marker of a static map image request; malformed JSON is
                        // printed and leaves the location label unset.
                        try {
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&"
                                    + "size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                                    + obj.getJSONObject("locationobject").getString("lati")
                                    + "," + obj.getJSONObject("locationobject").getString("longi");
                            if (url != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(mContext, url, holder.iv_reply_img, false, false, 200, 200, null);

                            }
                            holder.iv_thumb.setImageResource(R.drawable.chat_loclist1);
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Location");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                        holder.tv_reply_msg.setText("Sticker");
                        // Sticker paths that do not start with "http" are treated as relative and
                        // prefixed with UandMeApplication.server.
                        String url = mChatData.getReplyMediaPath();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String imageUrl1 = "";
                            if (url.startsWith("http")) {
                                imageUrl1 = url;
                            } else {
                                imageUrl1 = UandMeApplication.server + url;
                            }
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imageUrl1).asBitmap().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        holder.tv_reply_msg.setText("Contact");
                        holder.iv_thumb.setImageResource(R.drawable.profile_username);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // The vCard text is parsed through the database helper; if a name comes
                        // back it replaces the plain "Contact" label.
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, mContext);
                        if (dc != null && dc.getName() != null) {
                            holder.tv_reply_msg.setText("Contact: " + dc.getName());
                        }
                    }
                }
                // Tapping the quote scrolls only if the original chat still exists in the
                // database, by broadcasting its id for the chat screen to act on.
                holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            long replyChatId = mChatData.getReplyChatId();
                            if (dbHelper.isChatExistsByChatId(replyChatId)) {
                                Util.broadcastScrolltoPosition(mContext, replyChatId);
                            }
                        }

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

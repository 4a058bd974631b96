/*
 * Builds and binds one chat-list row for an incoming audio message, either a voice recording or an
 * audio file, and runs its download, playback and reply preview. The constructor finds the local
 * file path and, when the stored duration is zero, measures the file and saves the duration to the
 * database. getView inflates or reuses the row layout and caches its widgets in a ViewHolder. It
 * then calls setData to set visibility, text and listeners from the ChatData, calls setPlayerState
 * to line up the play/pause controls and time labels, and attaches the play and pause listeners.
 * The holder field is shared state that setData, setPlayerState and every listener read, so
 * setData needs getView to have set it first; static flags on ChatScreenActivity (action mode,
 * jump target, search string) block clicks and change what is shown.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.audiocontroller.AudioController;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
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
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.thread.DownloadTask;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row object per message. The adapter gets the row's layout type from getViewType, and
 * equals/hashCode compare rows by their message and profile picture.
 */
public class AudioGroupChatLeft implements Row, Constants {

    /**
     * Shared by all instances: each constructor overwrites them, and ViewHolder reads them when it
     * builds its widgets, so a holder built before any row was constructed would get null
     * typefaces.
     */
    private static Typeface mRegular, mRegular1;
    private String profilePic;
    private ChatData chatData;
    private LayoutInflater layoutInflater;
    public Context mContext;
    /**
     * Set on every getView call and read later by setData, setPlayerState and the click listeners
     * when they run, so it always points at the view this row object was last bound to.
     */
    private ViewHolder holder;
    /**
     * Resolved once from the message text when the row is constructed. Only updateAudioDuration
     * uses it; setData and the play listener build their own paths.
     */
    private String filePath;
    /**
     * Request code passed with the storage permission request. The result is delivered to the
     * parent activity's permission callback under this code.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 5;
    private static String[] PERMISSIONS_GALLERY = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The constructor's context cast to the activity type. requestGallery uses it to check and
     * request permissions.
     */
    private AppmainTabpager parent;

    public AudioGroupChatLeft(LayoutInflater inflator, ChatData chatData, String profilePic, Context mContext) {
        // The cast throws ClassCastException if the context passed in is not an AppmainTabpager,
        // so this row can only be built from that activity.
        this.parent = (AppmainTabpager) mContext;
        this.profilePic = profilePic;
        this.chatData = chatData;
        this.layoutInflater = inflator;
        this.mContext = mContext;
        // Must run before updateAudioDuration, which reads this path.
        this.filePath = MethodHelper.getReceivedAudioFilePath(mContext, chatData.getMessage());
        // A zero duration is treated as unknown, so the file is measured. Each new row object for
        // the same unmeasured message tries again.
        if (chatData.getDuration() == 0)
            updateAudioDuration();
        mRegular = Util.getAvenirRoman(mContext);
        mRegular1 = Util.getAvenirMedium(mContext);

    }

    /**
     * Reads the media duration from the received file. It writes back to the database only when
     * the result is non-zero, so a file that is missing or unreadable leaves the stored row
     * unchanged.
     */
    private void updateAudioDuration() {
        chatData.setDuration(Util.getMediaDuration(mContext, filePath));
        if (chatData.getDuration() != 0) {
            UandMeDbHelper db = UandMeApplication.getDBInstance(mContext);
            db.updateChat(chatData);
        }
    }

    /**
     * Sets every widget in the holder from mChatData. Each visibility is set on every branch
     * because the holder's views are reused across messages and would otherwise keep the previous
     * message's state. It needs getView to have set holder first. The profilePic and mContext
     * parameters hide the fields of the same names.
     */
    public void setData(String profilePic,
                        ChatData mChatData,
                        Context mContext) {
        // The row chosen as the jump target only blinks from the highlight colour to transparent
        // over one second, and the target is then cleared so the blink runs once. The other fields
        // are then bound as usual.
        if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
            int colorFrom = mContext.getResources().getColor(R.color.blink_color);
            int colorTo = Color.TRANSPARENT;
            ObjectAnimator.ofObject(holder.main_layout, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
                    .setDuration(1000)
                    .start();
            ChatScreenActivity.favChatData = null;
        }
        {
            // The edited-caption block is hidden first and shown again only for edited messages.
            // The caption text is replaced only in that case.
            holder.ll_edited.setVisibility(View.GONE);
            holder.tv_edited_message.setVisibility(View.GONE);
            if (mChatData.isEdited()) {
                holder.ll_edited.setVisibility(View.VISIBLE);
                holder.tv_edited_message.setVisibility(View.VISIBLE);
                holder.tv_edited_message.setText(mChatData.getCaption());
            }
            // Four cases. Priority plus self-destruct shows the PRIORITY label and the
            // self-destruct marker. Priority alone hides the marker. Self-destruct alone reuses
            // the same label with "SELF DESTRUCT" text and a different background. Neither hides
            // all three views.
            if (mChatData.isPriority() && mChatData.isSelfDist()) {
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
            } else if (mChatData.isPriority()) {
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.GONE);
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
            } else if (mChatData.isSelfDist()) {
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.tv_priority.setText("SELF DESTRUCT");
                holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
                holder.prority_view.setVisibility(View.VISIBLE);
            } else {
                holder.tv_priority.setVisibility(View.GONE);
                holder.prority_view.setVisibility(View.GONE);
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.GONE);
            }
            // The reply panel is hidden by default. A reply chat id of zero or less means the
            // message is not a reply, so showReplyMesg is never called for it.
            holder.ll_replylayout.setVisibility(View.GONE);
            if (mChatData.getReplyChatId() > 0) {
                showReplyMesg(mChatData, holder);
            }
            // isView is used near the end of this method to hide the avatar and sender name in
            // group or channel rows. It is also used for single chats to set the bubble.
            boolean isView = mChatData.isViewVisble();
            boolean isChannel = false;

            // The chat type string is compared with the enum names ignoring case, so stored values
            // such as lower-case names still match.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }
            boolean isGroup = false;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }
            if (holder.tv_recall != null) {
                holder.tv_recall.setVisibility(View.GONE);
            }
            // The recall icon is shown for recalled messages. The recall text also needs the
            // resend flag. The avatar frame is turned back on here and may be hidden again further
            // down.
            holder.layout_frame.setVisibility(View.VISIBLE);
            holder.recall_view.setVisibility(View.GONE);
            if (mChatData.isRecall()) {
                holder.recall_view.setVisibility(View.VISIBLE);
                if (mChatData.isResend() && holder.tv_recall != null) {
                    holder.tv_recall.setVisibility(View.VISIBLE);
                }
            }
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable. All branches apply the same bubble drawable and the raw-pixel
            // padding; group and channel rows also tint the whole row.
            if (isGroup || isChannel) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.layout_bubble.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_bubble_left_group));
                } else {
                    holder.layout_bubble.setBackground(mContext.getResources().getDrawable(R.drawable.new_bubble_left_group));
                }
                holder.layout_bubble.setPadding(15, 15, 10, 10);
                holder.main_layout.setBackgroundColor(Color.parseColor("#E6F7FE"));
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.layout_bubble.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_bubble_left_group));
                } else {
                    holder.layout_bubble.setBackground(mContext.getResources().getDrawable(R.drawable.new_bubble_left_group));
                }
                holder.layout_bubble.setPadding(15, 15, 10, 10);
            }
            if (isView && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.layout_bubble.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_bubble_left_group));
                } else {
                    holder.layout_bubble.setBackground(mContext.getResources().getDrawable(R.drawable.new_bubble_left_group));
                }
                holder.layout_bubble.setPadding(15, 15, 10, 10);
            }
            // These four controls start hidden. The media-type branch and the download-state block
            // below turn on the ones that apply.
            holder.tvFileName.setVisibility(View.GONE);
            holder.ivClear.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            // Voice recordings show the label "Voice Chat" with an avatar or icon. Any other audio
            // shows a music icon and a file name taken from the message.
            if (mChatData.getMediaType().toString().equals(MediaType.AUDIO_RECORD.toString())) {
                holder.tvMediaSize.setVisibility(View.VISIBLE);
                holder.tv_size.setVisibility(View.GONE);
                holder.topLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.sizeLayout.setVisibility(View.GONE);
                holder.iv_audio_symbol.setVisibility(View.VISIBLE);
                holder.letter_frame.setVisibility(View.VISIBLE);
                holder.audio_mic_symbol.setVisibility(View.VISIBLE);
                holder.iv_music_symbol.setVisibility(View.GONE);
                holder.tvFileName.setVisibility(View.VISIBLE);
                holder.tvFileName.setText("Voice Chat".toString());
                // Group and channel rows use a fixed icon and hide the mic badge. Single chats
                // show the contact's picture, or their initials when there is no picture.
                if (isGroup || isChannel) {
                    holder.iv_audio_symbol.setBackgroundResource(R.drawable.audio60);
                    holder.audio_mic_symbol.setVisibility(View.GONE);
                } else {
                    // Only a value longer than two characters is treated as a loadable picture.
                    // Shorter values fall back to drawn initials.
                    if (profilePic.length() > 2) {
                        Glide.with(mContext.getApplicationContext())
                                .load(profilePic)
                                .into(holder.iv_audio_symbol);
                    } else {
                        // The initials are the first letter of the first two space-separated
                        // words, so "ann lee" gives "AL". A one-word name makes s[1] throw; the
                        // catch then uses only the first character, so "ann" gives "A".
                        GradientDrawable bgShape = (GradientDrawable) holder.iv_audio_symbol.getBackground();
                        UandMeDbHelper db = UandMeApplication.getDBInstance(mContext);
                        String name = db.getContactName(db.getContactNumber(mChatData.getContactUandMeId()));
                        String[] s = name.split(" ");
                        String letter;
                        try {
                            letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                            letter = letter.toUpperCase();

                        } catch (Exception e) {
                            letter = String.valueOf(name.charAt(0));
                            letter = letter.toUpperCase();
                        }
                        // Always uses the first entry of the colour palette, whatever the contact,
                        // and applies it to the circle drawable already set as the icon
                        // background.
                        bgShape.setColor(Color.parseColor(Util.colors[0]));
                        holder.iv_audio_symbol.setBackgroundDrawable(bgShape);
                        holder.tvIndex1.setText(letter);
                        holder.tvIndex1.setVisibility(View.VISIBLE);
                        holder.letter_frame.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.tvMediaSize.setVisibility(View.GONE);
                holder.tv_size.setVisibility(View.VISIBLE);
                holder.sizeLayout.setVisibility(View.GONE);
                holder.topLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.iv_audio_symbol.setVisibility(View.GONE);
                holder.letter_frame.setVisibility(View.GONE);
                holder.audio_mic_symbol.setVisibility(View.GONE);
                holder.iv_music_symbol.setVisibility(View.VISIBLE);
                // The display name drops everything up to the first underscore and then the
                // extension after the last dot. For example, "123_my_song.mp3" becomes "my_song".
                // Any failure is logged and the file name stays hidden.
                try {
                    String mesg = mChatData.getMessage();
                    if (mesg != null && !TextUtils.isEmpty(mesg)) {
                        if (mesg.contains("_")) {
                            mesg = mesg.substring((mesg.indexOf("_") + 1), mesg.length());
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
            // Admin, client, subscription and single chats never show the sender avatar. In other
            // chat types a true isShowPic hides the avatar, and a false one shows it.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                holder.ivUserPic.setVisibility(View.GONE);
                holder.layout_frame.setVisibility(View.GONE);
            } else {
                if (mChatData.isShowPic()) {
                    holder.ivUserPic.setVisibility(View.GONE);
                    holder.layout_frame.setVisibility(View.GONE);
                } else {
                    holder.ivUserPic.setVisibility(View.VISIBLE);
                }
            }
            // Both time labels get the same text. The end of this method decides which one is
            // visible.
            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
            holder.tv_msg_time_new.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
            // For groups and channels the sender is taken from the broadcast-names field, turned
            // into a phone number, and looked up by name. An empty text is set when nothing is
            // found, so a reused view does not keep the last sender's name.
            if (isGroup || isChannel) {
                UandMeDbHelper db = UandMeApplication.getDBInstance(mContext);
                holder.senderName.setVisibility(View.VISIBLE);
                String phNumber = Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
                String contactName = db.getRecomChatContactName(phNumber);
                if (contactName != null) {
                    holder.senderName.setText(contactName);
                } else
                    holder.senderName.setText("");
                ContactData contactData = db.getContactByNumber(phNumber);
                if (contactData != null) {

                    // For channels the contact record's name replaces the name looked up above.
                    if (isChannel) {
                        holder.senderName.setText(contactData.getName());
                    }
                    // The avatar is shown unless the contact's flag is the string "false",
                    // ignoring case; a null flag counts as shown. The picture passed is this row's
                    // profilePic argument, not one taken from the contact record.
                    boolean isShowPic = true;
                    if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) {
                        isShowPic = false;
                    }
                    displayPic(profilePic, holder.ivUserPic, contactData.getName(), holder.tvIndex, isShowPic);
                } else {
                    // With no contact record, only this fixed id gets the bundled logo image.
                    // Other unknown senders keep whatever image the view already had.
                    if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000")) {
                        holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    }
                }

            } else {
                if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000")) {
                    holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    holder.senderName.setVisibility(View.GONE);
                } else
                    holder.senderName.setVisibility(View.GONE);
            }
            // Download state. If progress is -1 or the download was cancelled, a download button
            // is shown. If the file is missing, the same buttons are shown. If the file exists and
            // progress is strictly between 0 and 100, the cancel button and progress ring are
            // shown. Otherwise play is shown. CRM messages use iv_download and others use
            // ivDownloadIcon. A null path skips the missing-file test.
            String mFilepath = MethodHelper.getReceivedAudioFilePath(mContext, mChatData.getMessage());
            File mFile = null;
            if (mFilepath != null) {
                mFile = new File(mFilepath);
            }
            if (mChatData.getProgress() != -1 && !mChatData.isCancel()) {
                if (mFile != null && !mFile.exists()) {
                    holder.ivClear.setVisibility(View.GONE);
                    if (mChatData.isCRM()) {
                        holder.iv_download.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.GONE);
                        holder.ivPause.setVisibility(View.GONE);
                    } else {
                        holder.iv_download.setVisibility(View.GONE);
                        holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                    }
                    holder.ivPlay.setVisibility(View.GONE);
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.GONE);
                } else {
                    // For example, progress 50 with the file present shows cancel plus the ring.
                    // Progress 0 or 100 with the file present ends in the play branch.
                    if (mChatData.getProgress() > 0 && mChatData.getProgress() < 100) {
                        holder.ivClear.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.GONE);
                        holder.iv_download.setVisibility(View.GONE);
                        holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivClear.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.iv_download.setVisibility(View.GONE);
                        holder.tvProgress.setVisibility(View.GONE);
                        holder.isLoadingProgressbar.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.ivClear.setVisibility(View.GONE);
                if (mChatData.isCRM()) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivDownloadIcon.setVisibility(View.GONE);
                    holder.ivPlay.setVisibility(View.GONE);
                    holder.ivPause.setVisibility(View.GONE);
                } else {
                    holder.iv_download.setVisibility(View.GONE);
                    holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                }
                holder.ivPlay.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.isLoadingProgressbar.setVisibility(View.GONE);
            }
            // A tap does nothing in action mode. When storage permission is missing,
            // requestGallery asks for it and returns true, so that tap only opens the permission
            // prompt and the user must tap again. The cancel flag is cleared before the PENDING
            // download entry is queued and the background download starts. Without a network only
            // a toast is shown.
            holder.ivDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened && !requestGallery(mContext)) {
                        if (Util.isNetworkAvailable(mContext)) {
                            UandMeDbHelper db = UandMeApplication.getDBInstance(mContext);
                            db.updateChatCancelStatusByID(false, mChatData.getId());
                            db.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, mChatData.getMediaType()));
                            MethodHelper.downloadFileInBackground(mContext, mChatData.getChatType(), mChatData.getMediaType(), mChatData.getMessage(), mChatData);
                        } else {
                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
                        }
                    }
                }
            });
            // The value is set even while the ring is hidden, so it shows the current progress as
            // soon as the ring becomes visible.
            holder.isLoadingProgressbar.setProgress(mChatData.getProgress());
            // A selected row gets a semi-transparent highlight. Otherwise group and channel rows
            // get their tint and other rows are transparent, which replaces any colour left from
            // the earlier blink or from another message.
            if (mChatData.isSelected()) {
                holder.main_layout.setBackgroundColor(0x9934B5E4);
            } else {
                if (isGroup || isChannel) {
                    holder.main_layout.setBackgroundColor(Color.parseColor("#E6F7FE"));
                } else {
                    holder.main_layout.setBackgroundColor(0x00000000);
                }
            }
            // The stored duration is in seconds and is multiplied by 1000 for getDuration. A
            // result of "00:00" hides both labels. getView calls setPlayerState right after this,
            // and its updateTime sets these labels visible again and rewrites their text.
            // Formatting failures are logged.
            try {
                String size = MethodHelper.convertSize(mChatData.getMediaSize());
                holder.tvMediaSize.setText(size);
                holder.tv_size.setText(size);
                String durationString = MethodHelper.getDuration(mChatData.getDuration() * 1000);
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
            // Tapping the avatar opens the sender's contact profile, using the number taken from
            // the broadcast-names field. It does nothing in action mode or in channels.
            // isMinimized is cleared before the activity starts.
            holder.ivUserPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                            ChatScreenActivity.isMinimized = false;
                            Intent intent = new Intent(mContext,
                                    ContactProfile.class);
                            intent.putExtra("contactNumber", Util
                                    .getPhonNumberFromUandMeId(mChatData
                                            .getBroadcastNames()));
                            mContext.startActivity(intent);
                        }

                    }
                }
            });

            // Cancel marks the message cancelled, removes its queue entry and raises the static
            // interrupt flag on DownloadTask, then puts the download button back for the CRM or
            // normal variant. Any failure is logged and the views are left as they were.
            holder.ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            UandMeDbHelper db = UandMeApplication.getDBInstance(mContext);
                            db.updateChatCancelStatusByID(true, mChatData.getId());
                            db.deleteQueue(mChatData.getId());
                            DownloadTask.IS_DOWN_INTERRUPTED = true;
                            holder.ivClear.setVisibility(View.GONE);
                            if (mChatData.isCRM()) {
                                holder.iv_download.setVisibility(View.VISIBLE);
                                holder.ivDownloadIcon.setVisibility(View.GONE);
                            } else {
                                holder.iv_download.setVisibility(View.GONE);
                                holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                            }
                            holder.tvProgress.setVisibility(View.GONE);
                            holder.isLoadingProgressbar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same steps as the ivDownloadIcon listener, but with no storage-permission check
            // before the download is queued.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (Util.isNetworkAvailable(mContext)) {
                            UandMeDbHelper db = UandMeApplication.getDBInstance(mContext);
                            db.updateChatCancelStatusByID(false, mChatData.getId());
                            db.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, mChatData.getMediaType()));
                            MethodHelper.downloadFileInBackground(mContext, mChatData.getChatType(), mChatData.getMediaType(), mChatData.getMessage(), mChatData);
                        } else {
                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
                        }
                    }
                }
            });
            // Group and channel rows with isView set hide the avatar frame, the sender name and
            // relative_ll, and use the alternate time label. All other rows use the standard time
            // label and show relative_ll.
            if (isGroup || isChannel) {
                if (isView) {
                    holder.layout_frame.setVisibility(View.GONE);
                    holder.senderName.setVisibility(View.GONE);
                    holder.tv_msg_time_new.setVisibility(View.VISIBLE);
                    holder.tvTime.setVisibility(View.GONE);
                    holder.relative_ll.setVisibility(View.GONE);
                } else {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tv_msg_time_new.setVisibility(View.GONE);
                    holder.relative_ll.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tv_msg_time_new.setVisibility(View.GONE);
                holder.relative_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the layout only when there is no view to reuse, and stores the holder as the view's
     * tag so later calls skip the findViewById lookups. The play and pause listeners are attached
     * again on every call, so they always act on this row's message.
     */
    @Override
    public View getView(View convertView, int position) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.view_group_chat_audio_left, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null context setData is skipped, but setPlayerState and the listeners still run
        // on whatever the reused view last showed.
        if (mContext != null) {
            setData(profilePic, chatData, mContext);
        }
        // Runs after setData so the playback state overrides its play button. For example, PLAYING
        // hides play and shows pause, even though setData just showed play for a downloaded file.
        setPlayerState(holder);
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap is ignored in action mode or while this message's controller is already
                // playing. The file path is root + "/Media/Audio/" + message. If the message
                // resolves outside that folder, for example "../x.m4a", the tap does nothing.
                if (!ChatScreenActivity.isActionModeOpened && !AudioController.getInstance(chatData).isPlaying()) {
                    String rootpath = MethodHelper.getRootPath(mContext);
                    String filepathPlay = rootpath + "/Media/Audio/" + chatData.getMessage();
                    File playFile = new File(filepathPlay);
                    if (!isWithinFolder(rootpath + "/Media/Audio", playFile)) {
                        return;
                    }
                    // The controller is bound to this row's play, pause, seek bar and time views
                    // before play starts. The state is then set to PLAYING and the controls are
                    // synced straight away.
                    AudioController.getInstance(chatData).init(mContext, Uri.fromFile(playFile)).setPlayView(holder.ivPlay).setPauseView(holder.ivPause).setSeekBar(holder.seekBar)
                            .setRuntimeView(holder.tvDuartion).setTotalTimeView(holder.tvDurationComplete).play(chatData);
                    chatData.setPlayerState(PlayerState.PLAYING);
                    setPlayerState(holder);
                    String playedTime = chatData.getPlayedTime();
                    // First playback: store the played time and acknowledge it to the sender
                    if (playedTime == null || TextUtils.isEmpty(playedTime)) {
                        try {
                            UandMeApplication.getDBInstance(mContext).updateChatPlayedTime(chatData.getContactUandMeId(), chatData.getMqttMessageId(), DateUtil.getCurrentGMTDateTimeString());
                            chatData.setPlayedTime(DateUtil.getCurrentGMTDateTimeString());
                            String chatType = chatData.getChatType();
                            String toId = chatData.getContactUandMeId();
                            boolean isGroup = false;
                            // Group chats send to "Group/" plus the id and set the group flag; for
                            // example, id "g1" becomes "Group/g1". Every other chat type, or a
                            // null type, sends to the contact id as it is.
                            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                                toId = "Group/" + toId;
                                isGroup = true;
                            }
                            String messageFormat = "Message";

                            // Publishes a PLAYED acknowledgement for this message id as bytes. A
                            // failure here is only logged. The played time is already stored at
                            // this point, so later plays do not send the acknowledgement again.
                            MqttServiceDelegate.publish(mContext, toId, MethodHelper.prepareAcknowledgementJson(messageFormat, MessageStatus.PLAYED.toString(), chatData.getMqttMessageId() + "", MethodHelper.getMasterContact(UandMeApplication.mInstance), isGroup, toId, null).getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Pause works only outside action mode. It pauses this message's controller, records
        // PAUSED and resyncs the controls.
        holder.ivPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ChatScreenActivity.isActionModeOpened) {
                    AudioController.getInstance(chatData).pause();
                    chatData.setPlayerState(PlayerState.PAUSED);
                    setPlayerState(holder);
                }
            }
        });

        return convertView;
    }

    /**
     * Only the exact PLAYING state string swaps play for pause. Any other state only hides pause
     * and leaves play as setData set it. The seek bar max is the duration in milliseconds and its
     * progress is the current position. updateTime then replaces the raw position text written
     * here.
     */
    private void setPlayerState(ViewHolder holder) {
        if (!PlayerState.PLAYING.toString().equals(chatData.getPlayerState())) {
            holder.ivPause.setVisibility(View.GONE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivPause.setVisibility(View.VISIBLE);
        }
        holder.tvDuartion.setText(chatData.getCurrentPosition() + "");
        holder.seekBar.setMax((int) (chatData.getDuration() * 1000));
        holder.seekBar.setProgress(chatData.getCurrentPosition());
        updateTime(holder);
    }

    /**
     * Returns the enum ordinal, so reordering ChatScreenRowType changes this row's type number.
     */
    @Override
    public int getViewType() {
        return ChatScreenRowType.AUDIOROW_LEFT.ordinal();
    }

    /**
     * Uses the same two fields as equals, so equal rows have equal hashes. A null field adds 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
        result = prime * result + ((profilePic == null) ? 0 : profilePic.hashCode());
        return result;
    }

    /**
     * Two rows are equal only when they have the same class and equal message data and profile
     * picture, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AudioGroupChatLeft other = (AudioGroupChatLeft) obj;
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
     * The cast binds to getDuration before the multiply, so seconds are cut to an int and then
     * scaled to milliseconds. For example, duration 125 s and position 61500 ms give no hours, so
     * the labels become "01:01 " and " 02:05"; splitting on "/" keeps the spaces around it. A
     * duration of 3725 s switches to the hour format, "01:02:05". Hours wrap at 24.
     */
    private void updateTime(ViewHolder holder) {
        int duration = (int) chatData.getDuration() * 1000;
        int current = chatData.getCurrentPosition();
        int dSeconds = duration / 1000 % 60;
        int dMinutes = duration / (60 * 1000) % 60;
        int dHours = duration / (60 * 60 * 1000) % 24;
        int cSeconds = current / 1000 % 60;
        int cMinutes = current / (60 * 1000) % 60;
        int cHours = current / (60 * 60 * 1000) % 24;

        if (dHours == 0) {
            holder.tvDuartion.setVisibility(View.VISIBLE);
            holder.tvDurationComplete.setVisibility(View.VISIBLE);
            String times = String.format("%02d:%02d / %02d:%02d", cMinutes, cSeconds, dMinutes, dSeconds);
            String[] timeIntervals = times.split("/");
            holder.tvDuartion.setText(timeIntervals[0]);
            holder.tvDurationComplete.setText(timeIntervals[1]);
        } else {
            holder.tvDuartion.setVisibility(View.VISIBLE);
            holder.tvDurationComplete.setVisibility(View.VISIBLE);
            String times = String.format("%02d:%02d:%02d / %02d:%02d:%02d", cHours, cMinutes, cSeconds, dHours, dMinutes, dSeconds);
            String[] timeIntervals = times.split("/");
            holder.tvDuartion.setText(timeIntervals[0]);
            holder.tvDurationComplete.setText(timeIntervals[1]);
        }
    }

    /**
     * Caches every widget the row uses, looked up once per inflated view. The typefaces come from
     * the outer class's static fields.
     */
    private static class ViewHolder {
        private CustomTextView tvTime, tvMediaSize, tvDuartion, tvDurationComplete, tv_msg_time_new;
        private Button iv_download;
        private FrameLayout layout_frame;
        private Button ivDownloadIcon;
        private ImageView ivClear, ivUserPic, ivPlay, ivPause, iv_music_symbol, iv_reply_img, iv_thumb;
        private SeekBar seekBar;
        private CircularProgressBar isLoadingProgressbar;
        private TextView tvProgress, senderName, tvFileName, tvIndex1, tvIndex, tv_recall, tv_reply_username, tv_reply_msg, tv_priority, tv_self_dist, tv_edited, tv_edited_message;
        private LinearLayout main_layout, topLayout, bottomLayout, sizeLayout, ll_replylayout, ll_edited;
        private LinearLayout layout_bubble;
        private ImageView iv_audio_symbol, audio_mic_symbol, recall_view;
        private CustomTextView tv_size;
        private FrameLayout letter_frame;
        private RelativeLayout relative_ll;
        private View prority_view;

        public ViewHolder(View view) {
            tv_recall = (TextView) view.findViewById(R.id.tv_recall);
            recall_view = (ImageView) view.findViewById(R.id.recall_view);
            layout_bubble = (LinearLayout) view.findViewById(R.id.llayout);
            ivClear = ((ImageView) view.findViewById(R.id.iv_cancel));
            iv_download = ((Button) view.findViewById(R.id.iv_download));
            ivDownloadIcon = ((Button) view.findViewById(R.id.iv_download_wait));
            tvTime = (CustomTextView) view.findViewById(R.id.tv_msg_time);
            tv_msg_time_new = (CustomTextView) view.findViewById(R.id.tv_msg_time_new);
            // Both time labels keep their current font family and are made bold.
            tv_msg_time_new.setTypeface(tvTime.getTypeface(), Typeface.BOLD);
            tvTime.setTypeface(tvTime.getTypeface(), Typeface.BOLD);
            tvDuartion = (CustomTextView) view.findViewById(R.id.tv_duration_time);
            tvDuartion.setTypeface(mRegular1);
            tvMediaSize = (CustomTextView) view.findViewById(R.id.tv_media_size);
            tvMediaSize.setTypeface(mRegular);
            tvDurationComplete = (CustomTextView) view.findViewById(R.id.tv_duration_time_total);
            tvDurationComplete.setTypeface(mRegular1);
            layout_frame = (FrameLayout) view.findViewById(R.id.layout_frame);
            ivUserPic = ((ImageView) view.findViewById(R.id.iv_groupuser_user_img));
            ivPlay = ((ImageView) view.findViewById(R.id.iv_play));
            ivPause = ((ImageView) view.findViewById(R.id.iv_pause));
            seekBar = (SeekBar) view.findViewById(R.id.seekbar);
            isLoadingProgressbar = ((CircularProgressBar) view.findViewById(R.id.loading_progress));
            tvProgress = (TextView) view.findViewById(R.id.tv_loading_progress);
            senderName = ((TextView) view.findViewById(R.id.sender_name));
            senderName.setTypeface(mRegular, Typeface.BOLD);
            main_layout = ((LinearLayout) view.findViewById(R.id.audio_main_layout));
            iv_music_symbol = (ImageView) view.findViewById(R.id.iv_music_symbol);
            iv_audio_symbol = (ImageView) view.findViewById(R.id.iv_audio_symbol);
            audio_mic_symbol = (ImageView) view.findViewById(R.id.audio_mic_symbol);
            tvFileName = (TextView) view.findViewById(R.id.tv_filename);
            tvIndex1 = (TextView) view.findViewById(R.id.tv_index1);
            tvIndex1.setTypeface(mRegular);
            tvIndex = (TextView) view.findViewById(R.id.tv_index);
            tvIndex.setTypeface(mRegular);
            topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
            bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            sizeLayout = (LinearLayout) view.findViewById(R.id.size_layout);
            tv_size = (CustomTextView) view.findViewById(R.id.tv_size);
            letter_frame = (FrameLayout) view.findViewById(R.id.letter_frame);
            relative_ll = (RelativeLayout) view.findViewById(R.id.relative_ll);
            ll_replylayout = (LinearLayout) view.findViewById(R.id.ll_replylayout);
            tv_reply_username = (TextView) view.findViewById(R.id.tv_username);
            tv_reply_msg = (TextView) view.findViewById(R.id.tv_user_msg);
            iv_reply_img = (ImageView) view.findViewById(R.id.iv_pic);
            iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            tv_priority = (TextView) view.findViewById(R.id.tv_priority);
            tv_priority.setTypeface(mRegular);
            prority_view = view.findViewById(R.id.prority_view);
            tv_self_dist = (TextView) view.findViewById(R.id.tv_self_dist);
            tv_self_dist.setTypeface(mRegular);
            ll_edited = (LinearLayout) view.findViewById(R.id.ll_edited);
            tv_edited = (TextView) view.findViewById(R.id.tv_edited);
            tv_edited.setTypeface(mRegular);
            tv_edited_message = (TextView) view.findViewById(R.id.tv_edited_message);
            tv_edited_message.setTypeface(mRegular);
        }
    }

    /**
     * Returns the same ChatData instance that the row binds and changes, for example its player
     * state and played time.
     */
    @Override
    public ChatData getChatData() {
        return chatData;
    }

    /**
     * Compares canonical paths, which resolve "." and "..". The target must start with the base
     * plus a separator, so the base folder itself and a sibling such as "AudioX" do not match. For
     * example, base/../x resolves outside the base and returns false. Any IOException also returns
     * false.
     */
    private static boolean isWithinFolder(String baseFolder, File file) {
        try {
            String base = new File(baseFolder).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null or empty picture is replaced by the fixed value "2". Both paths use a 200x200 size
     * and pass the name, the letter view and the show flag through unchanged.
     */
    private void displayPic(String profilePic, ImageView ivPic, String name, TextView tvIndex, boolean isShowPic) {
        if (profilePic != null && profilePic.length() > 0) {
            UandMeApplication.displayimageCircleWithLetters(profilePic, ivPic, 200, 200, tvIndex, name, 2, isShowPic);
        } else {
            UandMeApplication.displayimageCircleWithLetters("2", ivPic, 200, 200, tvIndex, name, 2, isShowPic);
        }
    }

    // Returns true when storage permissions are missing and have just been requested
    private boolean requestGallery(Context mContext) {
        // Returns false when the context or parent is null, or when both storage permissions are
        // already granted. When either one is denied, both are requested whether or not a
        // rationale should be shown. The result arrives later in the parent's callback, and this
        // method does not wait for it.
        boolean isPermisionNeeded;
        if (mContext != null) {
            if (parent != null) {
                int permission1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permission1 == PackageManager.PERMISSION_DENIED || permission2 == PackageManager.PERMISSION_DENIED) {
                    isPermisionNeeded = true;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(parent,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                    } else {
                        parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                    }
                } else {
                    isPermisionNeeded = false;
                }

            } else {
                isPermisionNeeded = false;
            }
        } else {
            isPermisionNeeded = false;
        }
        return isPermisionNeeded;
    }

    /**
     * Fills the reply-preview panel from the reply fields of mChatData and makes it tap to scroll
     * to the original message. Everything runs inside one try, so a failure part-way leaves the
     * panel part-filled and only logs the error.
     */
    private void showReplyMesg(ChatData mChatData, ViewHolder holder) {
        try {
            if (mChatData != null) {
                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                String mesg = mChatData.getReplyMesg();
                String uandMeId = mChatData.getReplyNumber();
                String mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;
                String masterNumber = dbHelper.getMasterNumber();
                // A reply whose author is the master number is labelled "You". Otherwise the
                // contact name is used, or the number when no name is found.
                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                    isCompose = true;
                }
                String mRootpath = MethodHelper.getRootPath(mContext);
                if (isCompose) {
                    holder.tv_reply_username.setText("You");
                } else {
                    String name = dbHelper.getContactName(uandMeId);
                    if (name != null) {
                        holder.tv_reply_username.setText("" + name);
                    } else {
                        holder.tv_reply_username.setText(uandMeId);
                    }
                }
                // Newlines become <br> because the text is shown through Html.fromHtml or the
                // search-highlight helper. With a search string set, matches are highlighted. A
                // "&:&" separator splits off a thumbnail source, except when it is the first thing
                // in the text. For example, "pic.jpg&:&hi" loads "pic.jpg" into the thumb and
                // shows "hi". The -1 limit keeps an empty second part, so index 1 exists even when
                // nothing follows the separator.
                if (mesg != null) {
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }
                    String searchString = ChatScreenActivity.searchString;

                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(funk)
                                    .into(holder.iv_thumb);
                            Util.setTextBg(mContext, holder.tv_reply_msg, finalmsg, searchString);
                        } else
                            Util.setTextBg(mContext, holder.tv_reply_msg, mesg, searchString);
                    } else {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_thumb);
                            holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                        } else
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                    }
                }
                // Media-specific previews overwrite the text and thumbnails set above. An
                // unrecognised type keeps the plain text preview.
                if (mediaType != null) {
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        // Images the user sent are looked up under the Sent subfolder. The preview
                        // is shown only if the file exists and resolves inside the Images folder;
                        // otherwise the text preview stays.
                        String filepath = "";
                        if (isCompose) {
                            filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            filepath = mRootpath + "/Media/Images/" + mesg;
                        }
                        if (filepath != null) {
                            File f = new File(filepath);
                            if (f.exists() && isWithinFolder(mRootpath + "/Media/Images", f)) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                holder.tv_reply_msg.setText("Image");
                                holder.iv_thumb.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(f).asBitmap().centerCrop().into(holder.iv_reply_img);
                            }
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                        holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // Both branches build the same path, so the GIF file is found the same way
                        // for sent and received replies. The icon is set before checking that the
                        // file exists.
                        String filepath = "";
                        if (isCompose) {
                            filepath = mRootpath + "/gifimages/" + mesg;
                        } else {
                            filepath = mRootpath + "/gifimages/" + mesg;
                        }
                        if (filepath != null) {
                            File f = new File(filepath);
                            if (f.exists() && isWithinFolder(mRootpath + "/gifimages", f)) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                holder.tv_reply_msg.setText("GIF");
                                holder.iv_thumb.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(f).asBitmap().centerCrop().into(holder.iv_reply_img);
                            }
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        // The size is added in parentheses only when convertSize returns non-null,
                        // giving "Video (<size>)". Otherwise the text is "Video " with nothing
                        // after it.
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Video " + ((size != null) ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        holder.iv_reply_img.setVisibility(View.VISIBLE);
                        String baseThumb = mChatData.getReplyMediaPath();
                        // The thumbnail is stored as Base64 text and decoded to bytes for Glide.
                        // An empty value shows the no-preview drawable.
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(mContext).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
                        } else {
                            Glide.with(mContext).load(R.drawable.nopreview).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Voice message " + ((size != null) ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Audio " + ((size != null) ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // The document name is the part after the last underscore, with the
                        // extension removed. For example, "77_report.pdf" becomes "report".
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        holder.tv_reply_msg.setText(fileName);
                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        try {
                            // The JSON must have a "locationobject" with "lati" and "longi". These
                            // go into a static map image URL. A JSONException is logged and leaves
                            // the panel as it was set before.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|" +
                                    obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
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
                        // A sticker path that does not start with "http" is treated as relative
                        // and prefixed with the app's server base. An empty path shows only the
                        // "Sticker" text.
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
                        // The message is parsed as a contact card. The label becomes "Contact: "
                        // plus the name only when a name is found; otherwise it stays "Contact".
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, mContext);
                        if (dc != null) {
                            if (dc.getName() != null)
                                holder.tv_reply_msg.setText("Contact: " + dc.getName());
                        }
                    }
                }
                // A tap scrolls to the original message only outside action mode, and only if that
                // message still exists in the database. The scroll request is sent as a broadcast.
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

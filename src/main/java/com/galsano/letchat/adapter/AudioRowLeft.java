/*
 * Turns one received audio chat message into a list row and wires the row's controls. The
 * constructor works out the local file path and fills in a missing duration. getView then inflates
 * or reuses a layout that carries a ViewHolder and calls setData, which sets up labels, the
 * bubble, the download and cancel controls, client option buttons and the reply preview. After
 * that, setPlayerState and updateTime draw the play and pause icons and the elapsed and total
 * times. Play and pause taps go through AudioController, keyed by the chat; the first play stores
 * a played time and publishes a PLAYED acknowledgement over MQTT. The context, database helper and
 * typefaces are static, so each new instance overwrites the values that ViewHolder and the option
 * task read.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps one ChatData. getViewType reports the AUDIOROW_LEFT ordinal, so the adapter
 * hands back recycled views of this kind. equals and hashCode depend only on the chat data and the
 * profile picture string.
 */
public class AudioRowLeft implements Row, Constants {
    /**
     * Set on every getView to the holder of the view being bound. The click listeners read this
     * field at click time, so they act on whichever view this row bound most recently.
     */
    private ViewHolder holder;
    private String profilePic;
    private ChatData chatData;
    /**
     * Read from the "keys" preferences with a default of 0. A value of 0 falls into the
     * smallest-padding branch and the narrower phone margin in setData.
     */
    private int density;
    private String filePath;
    private boolean isTablet;
    /**
     * Static and overwritten by every constructor. The static UpdateBroadcastAsyncTask reads it,
     * so the task uses the context of the most recently created row.
     */
    static Context mContext;
    private static Typeface mRegular;
    private static Typeface mRegular1;

    /**
     * Static so that UpdateBroadcastAsyncTask.onPostExecute can reach it. It is reassigned from
     * the application's shared instance on each construction.
     */
    static UandMeDbHelper dbHelper;
    private LayoutInflater layoutInflater;
    private SharedPreferences prefs;

    static InputStream is = null;
    /**
     * Cast straight from the constructor's context, so building a row with any other context type
     * throws ClassCastException. requestGallery uses it to ask for storage permissions.
     */
    private AppmainTabpager parent;
    /**
     * Request code and permission list handed to the activity's requestPermissions. The result is
     * delivered to that activity's permission callback, not to this row.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 5;
    private static String[] PERMISSIONS_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The order matters. mContext and filePath must be assigned before updateAudioDuration runs,
     * because that method reads both. The typefaces are loaded here, before any ViewHolder is
     * built, because ViewHolder reads the static fields while it looks up its views.
     */
    public AudioRowLeft(LayoutInflater inflater, ChatData chatData, String profilePic, Context mContext) {
        parent = (AppmainTabpager) mContext;
        this.profilePic = profilePic;
        this.chatData = chatData;
        this.layoutInflater = inflater;
        this.mContext = mContext;
        prefs = mContext.getSharedPreferences("keys", Context.MODE_PRIVATE);
        density = prefs.getInt("density", 0);
        // The stored message text serves as the file name. MethodHelper maps it to the
        // received-audio location, which the duration probe then opens.
        this.filePath = MethodHelper.getReceivedAudioFilePath(mContext, chatData.getMessage());
        // A duration of 0 means none has been measured yet. A stored non-zero value skips the
        // media probe on later constructions.
        if (chatData.getDuration() == 0) {
            updateAudioDuration();
        }

        // These typefaces are static, so the last constructed row decides the fonts that every
        // newly inflated ViewHolder applies.
        mRegular = Util.getAvenirMedium(mContext);
        mRegular1 = Util.getAvenirRoman(mContext);
        isTablet = Util.getDevice(mContext);
        this.dbHelper = UandMeApplication.getDBInstance(mContext);
    }

    /**
     * Measures the file through Util.getMediaDuration and keeps the value on the chat. updateTime
     * and setPlayerState multiply it by 1000 to get milliseconds, so it is handled as seconds.
     */
    private void updateAudioDuration() {
        chatData.setDuration(Util.getMediaDuration(mContext, this.filePath));
        // A failed or empty probe returns 0. Skipping the database write in that case leaves the
        // stored duration at 0, so the next construction probes again.
        if (chatData.getDuration() != 0) {
            UandMeApplication.getDBInstance(mContext).updateChat(chatData);
        }
    }

    /**
     * When this chat is the favourite target, the row flashes and clears favChatData. The other
     * bindings still run in that pass. The next bind takes the normal path.
     */
    public void setData(String profilePic, final ChatData mChatData, Context mContext, int position) {
        if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
            // ArgbEvaluator blends each colour channel separately, so over 1000 ms the row
            // background fades from the blink colour to fully transparent rather than jumping.
            int colorFrom = mContext.getResources().getColor(R.color.blink_color);
            int colorTo = Color.TRANSPARENT;
            int duration = 1000;
            ObjectAnimator.ofObject(holder.main_layout, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo).
                    setDuration(duration).start();
            // Because the static target is cleared, any later rebind of this or another row skips
            // the flash.
            ChatScreenActivity.favChatData = null;
        }
        {
            // Recycled views may still show an edit banner from another message, so both views are
            // hidden first and shown again only for edited chats, with the caption as their text.
            holder.ll_edited.setVisibility(View.GONE);
            holder.tv_edited_message.setVisibility(View.GONE);
            if (mChatData.isEdited()) {
                holder.ll_edited.setVisibility(View.VISIBLE);
                holder.tv_edited_message.setVisibility(View.VISIBLE);
                holder.tv_edited_message.setText(mChatData.getCaption());
            }
            // Four cases are covered. Priority plus self-destruct shows "PRIORITY" together with
            // the self-destruct marker. Priority alone shows "PRIORITY" and hides the marker.
            // Self-destruct alone shows "SELF DESTRUCT" with its own background. Neither flag
            // hides the label, its divider and the marker.
            if (mChatData.isPriority() && mChatData.isSelfDist()) {
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                }
            } else if (mChatData.isPriority()) {
                // tv_self_dist is null-checked in every branch because findViewById returns null
                // when the inflated layout has no such id.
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
            // Hidden before the check so a recycled row drops a previous reply preview.
            // showReplyMesg makes it visible again only when a reply chat id above 0 is present.
            holder.ll_replylayout.setVisibility(View.GONE);
            if (mChatData.getReplyChatId() > 0) {
                showReplyMesg(mChatData, holder);
            }

            // Read once here. It chooses the alternate bubble for single and nearby chats and, at
            // the end of setData, hides the avatar frame for group and channel chats.
            final boolean isView = mChatData.isViewVisble();
            boolean isChannel = false;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }

            final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
            // Only layouts that contain R.id.clientlayout have this container. It is hidden and
            // cleared on each bind, then rebuilt from the event status.
            if (holder.clientLayout != null) {
                holder.clientLayout.setVisibility(View.GONE);
                // The test reads the field chatData and the parameter mChatData. getView passes
                // the field as the parameter, so both refer to the same message here.
                if ((chatData.isClientBroadcast() || chatData.getMessageType() != null)
                        && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                    try {
                        if (mChatData.getEventMesgStatus() != null) {
                            int optLenth;
                            final String[] splitStr;
                            // The event status holds the options separated by commas. For example,
                            // "Yes,No" gives two option buttons and "Yes" takes the single-button
                            // branch below.
                            splitStr = mChatData.getEventMesgStatus().toString().split(",");
                            optLenth = splitStr.length;
                            holder.clientLayout.setVisibility(View.VISIBLE);
                            holder.clientLayout.removeAllViews();
                            // A single option is shown as one button labelled with the whole
                            // status. Tapping it sends the option only while the clicked-option
                            // text contains "0", and it ignores taps while list action mode is
                            // open.
                            if (optLenth == 1) {
                                LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                holder.clientLayout.setVisibility(View.VISIBLE);
                                paramsButton.setMargins(0, 0, 10, 0);
                                final Button btn = new Button(mContext);
                                btn.setBackgroundResource(R.drawable.connect_text_btn);
                                btn.getId();
                                btn.setText(mChatData.getEventMesgStatus());
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!ChatScreenActivity.isActionModeOpened) {
                                            if (mChatData.getOptionClicked().contains("0")) {
                                                mChatData.setClientConnected(true);
                                                // Runs on the thread pool, so repeated taps can
                                                // overlap. The option is written to the database in
                                                // onPostExecute only when the server call
                                                // succeeded.
                                                new UpdateBroadcastAsyncTask(mChatData, mChatData.getEventMesgStatus(), "1").
                                                        executeOnExecutor(AsyncTask
                                                                .THREAD_POOL_EXECUTOR);
                                                mChatData.setEventMesgStatus(mChatData.getEventMesgStatus());
                                            }
                                        }
                                    }
                                });
                                holder.clientLayout.addView(btn, paramsButton);
                            } else {
                                // Each option button gets its index as its view id, so a tap can
                                // look up its own label in splitStr through the captured finalI.
                                LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                paramsButton.setMargins(0, 0, 10, 0);
                                for (int i = 0; i < optLenth; i++) {
                                    final Button btn = new Button(mContext);
                                    btn.setId(i);
                                    btn.getId();
                                    btn.setText(splitStr[i]);
                                    btn.setBackgroundResource(R.drawable.connect_text_btn);
                                    holder.clientLayout.addView(btn, paramsButton);
                                    final int finalI = i;
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            if (!ChatScreenActivity.isActionModeOpened) {
                                                mChatData.setClientConnected(true);
                                                new UpdateBroadcastAsyncTask(mChatData, splitStr[finalI], "1").
                                                        executeOnExecutor(AsyncTask
                                                                .THREAD_POOL_EXECUTOR);
                                                // After a choice only the tapped button stays. The
                                                // status becomes the chosen label, so a later bind
                                                // splits it into one entry. For example, tapping
                                                // "No" out of "Yes,No" makes the status "No", and
                                                // the next bind shows a single "No" button.
                                                holder.clientLayout.removeAllViews();
                                                holder.clientLayout.addView(btn);
                                                btn.setText(splitStr[finalI]);
                                                mChatData.setEventMesgStatus(splitStr[finalI]);
                                            }
                                        }
                                    });
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any failure while building the option buttons is printed and binding
                        // goes on, so the rest of the row still renders.
                        e.printStackTrace();
                    }

                }
            }


            boolean isGroup = false;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }
            holder.layout_frame.setVisibility(View.VISIBLE);
            // Group and channel bubbles get a flat fill colour. Every other chat type uses the
            // left audio bubble drawable, and the view-visible check below may replace it.
            if (isGroup || isChannel) {
                holder.layout_bubble.setBackgroundColor(Integer.parseInt("00" + "000000", 16));
                holder.layout_bubble.setBackgroundColor(Color.parseColor("#E6F7FE"));
            } else {
                // setBackground exists only from Jelly Bean (API 16), so older devices use the
                // deprecated setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.layout_bubble.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_bubble_left_audio));
                } else {
                    holder.layout_bubble.setBackground(mContext.getResources().getDrawable(R.drawable.new_bubble_left_audio));
                }
            }

            if (holder.tv_recall != null) {
                holder.tv_recall.setVisibility(View.GONE);
            }
            // The recall icon follows the recall flag. The resend label appears only when the
            // message is both recalled and resent, and only if the layout has that view.
            holder.recall_view.setVisibility(View.GONE);
            if (mChatData.isRecall()) {
                holder.recall_view.setVisibility(View.VISIBLE);
                if (mChatData.isResend() && holder.tv_recall != null) {
                    holder.tv_recall.setVisibility(View.VISIBLE);
                }
            }


            // This runs after the default bubble is set, so for single and nearby chats with the
            // view-visible flag the "second" bubble drawable overrides it.
            if (isView) {
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) ||
                        mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.layout_bubble.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_bubble_left_audiosecond));
                    } else {
                        holder.layout_bubble.setBackground(mContext.getResources().getDrawable(R.drawable.new_bubble_left_audiosecond));
                    }
                }
            }

            // The paddings are raw pixels chosen by density bucket, and the XHIGH bucket is
            // matched exactly. For example, a density of 420 is below XXHIGH (480) and not equal
            // to XHIGH (320), so it gets padding 30, 5, 25, 10.
            if (density >= DisplayMetrics.DENSITY_XXXHIGH) { // XXXhdpi
                holder.layout_bubble.setPadding(48, 15, 25, 10);
            } else if (density >= DisplayMetrics.DENSITY_XXHIGH) { // XXhdpi
                holder.layout_bubble.setPadding(48, 15, 25, 10);
            } else if (density == DisplayMetrics.DENSITY_XHIGH) { // Xhdpi
                holder.layout_bubble.setPadding(40, 15, 25, 10);
            } else {
                holder.layout_bubble.setPadding(30, 5, 25, 10);
            }

            // The file name, cancel icon, progress text and play icon are reset before the
            // branches below, so a recycled view starts from hidden controls.
            holder.tvFileName.setVisibility(View.GONE);
            holder.ivClear.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            // Both sides are compared as strings. A recorded voice message shows the size text,
            // the letter-avatar frame and the mic badge, and labels itself "Voice Chat". Any other
            // audio shows the music icon and a name derived from the file.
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
                if (!isGroup) {
                    // The contact id is turned into a phone number and then a display name. For a
                    // recommended friend, the recommended-contact name replaces it.
                    String name = dbHelper.getContactName(dbHelper.getContactNumber(mChatData.getContactUandMeId()));
                    String number = dbHelper.getContactNumber(mChatData.getContactUandMeId());
                    if (dbHelper.isRecommendedFrnd(dbHelper.getContactNumber(mChatData.getContactUandMeId()))) {
                        name = dbHelper.getRecommContactName(dbHelper.getContactNumber(mChatData.getContactUandMeId()));
                    }
                    ContactData contactData = dbHelper.getContactByNumber(number);
                    boolean isShowPic = true;
                    // A contact whose show-profile-pic value is "false" (any case) gets letters
                    // instead of a photo. A missing contact or a missing flag keeps the photo.
                    if (contactData != null && contactData.getShowProfilePic() != null &&
                            contactData.getShowProfilePic().equalsIgnoreCase("false")) {
                        isShowPic = false;
                    }
                    UandMeApplication.displayimageCircleWithLetters(profilePic, holder.iv_audio_symbol, 200,
                            200, holder.tvIndex1, name, position, isShowPic);
                } else {
                    // Group voice messages show a fixed audio icon instead of a sender avatar, and
                    // the mic badge is hidden.
                    holder.iv_audio_symbol.setBackgroundResource(R.drawable.audio60);
                    holder.audio_mic_symbol.setVisibility(View.GONE);
                }

            } else {
                // Non-recorded audio hides the avatar and letter frame and shows the music symbol
                // plus the alternate size label.
                holder.tvMediaSize.setVisibility(View.GONE);
                holder.tv_size.setVisibility(View.VISIBLE);
                holder.sizeLayout.setVisibility(View.GONE);
                holder.topLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.iv_audio_symbol.setVisibility(View.GONE);
                holder.letter_frame.setVisibility(View.GONE);
                holder.audio_mic_symbol.setVisibility(View.GONE);
                holder.iv_music_symbol.setVisibility(View.VISIBLE);

                try {
                    String mesg = mChatData.getMessage();
                    if (mesg != null && !TextUtils.isEmpty(mesg)) {
                        // The name runs from after the first underscore to before the last dot.
                        // For example, "12_song.live.mp3" becomes "song.live.mp3" and then
                        // "song.live". A name with neither character is shown unchanged.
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

            // These one-to-one style types drop the sender avatar and frame and add a right
            // margin, so the bubble does not span the full row.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                holder.ivUserPic.setVisibility(View.GONE);
                holder.layout_frame.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubblemainlayout.getLayoutParams();
                // On tablets the margin depends on screen size in pixels. For example, 1280x800
                // matches the first test and gets 80 px, while 1920x1200 matches neither and gets
                // 300 px.
                if (isTablet) {
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    android.graphics.Point size = new android.graphics.Point();
                    display.getSize(size);

                    int width = size.x;
                    int height = size.y;

                    android.view.WindowManager.LayoutParams layout = new android.view.WindowManager.LayoutParams();
                    layout.copyFrom(((Activity) mContext).getWindow().getAttributes());

                    if ((width < 1300 && height <= 800) || width <= 800 && height < 1300) {
                        params.setMargins(0, 0, 80, 0);
                    } else {
                        params.setMargins(0, 0, 300, 0);
                    }
                } else {
                    // Phones below DENSITY_560 get a 100 px right margin and denser screens get
                    // 150 px.
                    if (density < DisplayMetrics.DENSITY_560) {
                        params.setMargins(0, 0, 100, 0);
                    } else {
                        params.setMargins(0, 0, 150, 0);
                    }
                }
                // Admin and client-message chats show a non-empty caption in place of the file
                // name set above.
                if ((mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                        mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) &&
                        mChatData.getCaption() != null && mChatData.getCaption().length() > 0) {
                    holder.tvFileName.setText(mChatData.getCaption());
                }
                holder.bubblemainlayout.setLayoutParams(params);
            } else {
                // When the chat's show-pic flag is true, the avatar and frame are hidden;
                // otherwise the avatar is shown. The margins are reset to zero because a recycled
                // view may carry the one-to-one margin.
                if (mChatData.isShowPic()) {
                    holder.ivUserPic.setVisibility(View.GONE);
                    holder.layout_frame.setVisibility(View.GONE);
                } else {
                    holder.ivUserPic.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubblemainlayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                holder.bubblemainlayout.setLayoutParams(params);
            }

            // The chat date is formatted through DateUtil for the chat screen.
            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
            if (isGroup || isChannel) {
                holder.senderName.setVisibility(View.VISIBLE);
                // The sender comes from the broadcast names. It is turned into a phone number,
                // whose recommended-contact name is shown, or an empty label if there is none.
                String phNumber = Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
                String contactName = dbHelper.getRecomChatContactName(phNumber);
                if (contactName != null) {
                    holder.senderName.setText(contactName);
                } else {
                    holder.senderName.setText("");
                }
                ContactData contactData = dbHelper.getContactByNumber(phNumber);
                if (contactData != null) {
                    // Channels show the stored contact name instead of the recommended name. The
                    // avatar follows the contact's photo and its show-profile-pic flag.
                    if (isChannel) {
                        holder.senderName.setText(contactData.getName());
                    }
                    boolean isShowPic = true;
                    if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) {
                        isShowPic = false;
                    }
                    displayPic(contactData.getProfilePic(), holder.ivUserPic, contactData.getName(), holder.tvIndex, isShowPic);
                } else {
                    // Without a stored contact, only the one fixed id gets the bundled logo image.
                    // Other senders keep whatever the avatar view already shows.
                    if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000")) {
                        holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    }
                }
            } else {
                if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000")) {
                    holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    holder.senderName.setVisibility(View.GONE);
                } else {
                    holder.senderName.setVisibility(View.GONE);
                }
            }

            MethodHelper.displayLogmsg("Media Progress================", "Media Progress==" + mChatData.getProgress());

            // The path for received audio is built from the message text. The existence check
            // below decides whether the download controls or the playback controls appear.
            String mFilepath = MethodHelper.getReceivedAudioFilePath(mContext, mChatData.getMessage());
            File mFile = null;
            if (mFilepath != null) {
                mFile = new File(mFilepath);
            }
            // Progress -1 or a cancelled chat goes to the download buttons at the else branch.
            // Otherwise a missing file also shows download buttons. With the file present,
            // progress 1 to 99 shows the cancel icon with the circular progress, and 0 or 100
            // shows the play icon.
            if (mChatData.getProgress() != -1 && !mChatData.isCancel()) {
                // CRM chats use the iv_download button and other chats use ivDownloadIcon. The
                // cancel click handler follows the same split.
                if (mFile != null && !mFile.exists()) {
                    holder.ivClear.setVisibility(View.GONE);
                    if (mChatData.isCRM()) {
                        holder.iv_download.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.VISIBLE);
                        holder.ivPause.setVisibility(View.GONE);
                    } else {
                        holder.iv_download.setVisibility(View.GONE);
                        holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                    }
                    holder.ivPlay.setVisibility(View.GONE);
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.GONE);
                } else {
                    // For example, progress 45 with the file present shows the cancel icon and the
                    // circular progress and hides play.
                    if (mChatData.getProgress() > 0 && mChatData.getProgress() < 100) {
                        holder.ivClear.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.iv_download.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.GONE);
                        holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
                    } else {
                        // Progress 0, 100 or higher with the file present counts as downloaded, so
                        // only the play control remains.
                        holder.ivClear.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.iv_download.setVisibility(View.GONE);
                        holder.tvProgress.setVisibility(View.GONE);
                        holder.isLoadingProgressbar.setVisibility(View.GONE);
                    }
                }
            } else {
                // This covers progress -1 or a cancelled download. The cancel icon is hidden and
                // the type-specific download button is offered.
                holder.ivClear.setVisibility(View.GONE);
                if (mChatData.isCRM()) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivDownloadIcon.setVisibility(View.GONE);
                    holder.ivPlay.setVisibility(View.VISIBLE);
                    holder.ivPause.setVisibility(View.GONE);
                } else {
                    holder.iv_download.setVisibility(View.GONE);
                    holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                }
                holder.ivPlay.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.isLoadingProgressbar.setVisibility(View.GONE);
            }

            // Tapping the download icon first checks storage permission. If requestGallery starts
            // a permission request, this tap does nothing more and the user has to tap again after
            // granting it.
            holder.ivDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (!requestGallery(mContext)) {
                            if (Util.isNetworkAvailable(mContext)) {
                                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                                // The stored cancel flag is cleared and a pending DOWNLOAD_QUEUE
                                // item is inserted before the background download starts, so the
                                // queue holds an entry while the transfer runs.
                                dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
                                dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(),
                                        QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, mChatData.getMediaType()));
                                MethodHelper.downloadFileInBackground(mContext, mChatData.getChatType(), mChatData.getMediaType(), mChatData.getMessage(), mChatData);
                            } else {
                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
                            }
                        }
                    }
                }
            });

            // The circular bar takes the raw progress value. It shows only in the 1 to 99 case
            // above, or stays hidden when the file exists.
            holder.isLoadingProgressbar.setProgress(mChatData.getProgress());
            // Selected rows get a translucent highlight. Otherwise the hex string parses to 0,
            // which is fully transparent and clears any leftover highlight on a recycled view.
            if (mChatData.isSelected()) {
                holder.main_layout.setBackgroundColor(0x9934B5E4);
            } else {
                holder.main_layout.setBackgroundColor(Integer.parseInt("00" + "000000", 16));
            }

            try {
                // The media size is formatted once and written to both size labels, because only
                // one of them is visible depending on the media type.
                String size = MethodHelper.convertSize(mChatData.getMediaSize());
                holder.tvMediaSize.setText(size);
                holder.tv_size.setText(size);
                // The duration in seconds is scaled by 1000L to milliseconds for
                // MethodHelper.getDuration. A long multiply avoids int overflow.
                String durationString = MethodHelper.getDuration(mChatData.getDuration() * 1000L);
                // A result of "00:00" means there is no usable duration. Otherwise the runtime
                // label is reset to "00:00" and the total is shown; setPlayerState rewrites both
                // afterwards.
                if (durationString.equalsIgnoreCase("00:00")) {
                    holder.tvDuartion.setVisibility(View.GONE);
                    holder.tvDurationComplete.setVisibility(View.GONE);
                } else {
                    holder.tvDuartion.setVisibility(View.VISIBLE);
                    holder.tvDurationComplete.setVisibility(View.VISIBLE);
                    holder.tvDuartion.setText("" + "00:00");
                    holder.tvDurationComplete.setText(durationString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The avatar opens ContactProfile for the sender's phone number. It does nothing in
            // channels or while action mode is open, and it clears the chat screen's minimized
            // flag before starting the activity.
            holder.ivUserPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ChatScreenActivity.isActionModeOpened && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                        ChatScreenActivity.isMinimized = false;
                        Intent i = new Intent(mContext, ContactProfile.class);
                        i.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));
                        mContext.startActivity(i);
                    }
                }
            });

            // Cancelling marks the chat cancelled and removes its queue entry. It then swaps the
            // cancel icon for the download button that matches the CRM flag.
            holder.ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                            dbHelper.updateChatCancelStatusByID(true, mChatData.getId());
                            dbHelper.deleteQueue(mChatData.getId());
                            // This is a static flag on DownloadTask, not a per-chat one. It
                            // interrupts the running download task, whichever chat that is.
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

            // The second existence check uses the root path and Media/Audio. An existing file
            // hides the circular progress whatever progress value was stored.
            String rootpath = MethodHelper.getRootPath(mContext);
            String filepathPlay = rootpath + "/Media/Audio/" + mChatData.getMessage();
            File audioFile = new File(filepathPlay);
            if (audioFile.exists()) {
                holder.isLoadingProgressbar.setVisibility(View.GONE);
            }

            // This download button follows the same steps as ivDownloadIcon but skips the storage
            // permission check.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (Util.isNetworkAvailable(mContext)) {
                            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                            dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
                            dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(),
                                    QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, mChatData.getMediaType()));
                            MethodHelper.downloadFileInBackground(mContext, mChatData.getChatType(), mChatData.getMediaType(), mChatData.getMessage(), mChatData);
                        } else {
                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
                        }
                    }
                }
            });

            // This runs last, so for group and channel chats with the view-visible flag it
            // overrides the earlier choice and hides the avatar frame.
            if (isGroup || isChannel) {
                if (isView) {
                    holder.layout_frame.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called after setData so its times replace the "00:00" placeholder setData writes. When the
     * state is not PLAYING, only the pause view is hidden and the play view keeps whatever setData
     * chose. The seek bar maximum is the duration converted to milliseconds.
     */
    private void setPlayerState(ViewHolder holder) {
        // Any state other than PLAYING, including null, hides the pause icon.
        if (!PlayerState.PLAYING.toString().equals(chatData.getPlayerState())) {
            holder.ivPause.setVisibility(View.GONE);

        } else {
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivPause.setVisibility(View.VISIBLE);
        }
        // The raw millisecond position is written first. updateTime then replaces it with
        // formatted minutes and seconds.
        holder.tvDuartion.setText("" + chatData.getCurrentPosition());
        // The seek bar works in milliseconds. For example, a 75-second duration gives a maximum of
        // 75000, matching the current position from the player.
        holder.seekBar.setMax((int) (chatData.getDuration() * 1000L));
        holder.seekBar.setProgress(chatData.getCurrentPosition());
        updateTime(holder);
    }

    /**
     * Reuses convertView when given and reads its holder from the tag. Otherwise it inflates the
     * client layout for broadcasts or Approval, Payments and Opinion message types (any case), and
     * the standard audio layout for the rest.
     */
    @Override
    public View getView(View convertView, int position) {
        if (convertView == null) {
            if (chatData.isClientBroadcast() || (chatData.getMessageType() != null &&
                    (chatData.getMessageType().equalsIgnoreCase("Approval") || chatData.getMessageType().equalsIgnoreCase("Payments")
                    || chatData.getMessageType().equalsIgnoreCase("Opinion")))) {
                convertView = layoutInflater.inflate(R.layout.view_client_audio_left, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.view_chat_audio_left, null);
            }
            // The holder is stored as the view's tag, so a recycled view skips the findViewById
            // lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // setData runs only with a context present, but setPlayerState and the play and pause
        // listeners run either way.
        if (mContext != null) {
            setData(profilePic, chatData, mContext, position);
        }
        setPlayerState(holder);
        // Play and pause listeners are attached again on each getView, which replaces listeners
        // left on a recycled view by another row.
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ChatScreenActivity.isActionModeOpened) {
                    // The controller instance is looked up by this chat. A tap while that instance
                    // is already playing is ignored.
                    if (!AudioController.getInstance(chatData).isPlaying()) {
                        String rootpath = com.galsano.letchat.utils.MethodHelper.getRootPath(mContext);
                        // The file is expected under the root path in Media/Audio, named after the
                        // message text.
                        String filepathPlay = rootpath + "/Media/Audio/" + chatData.getMessage();
                        File file = new File(filepathPlay);
                        if (!file.exists()) {
                            filepathPlay = rootpath + "/Media/Audio/" + chatData.getMessage();
                        }
                        // The controller is given the play, pause, seek bar and both time views,
                        // so it can update them itself during playback.
                        AudioController.getInstance(chatData).init(mContext, Uri.fromFile(new File(filepathPlay)))
                                .setPlayView(holder.ivPlay)
                                .setPauseView(holder.ivPause)
                                .setSeekBar(holder.seekBar)
                                .setRuntimeView(holder.tvDuartion)
                                .setTotalTimeView(holder.tvDurationComplete)
                                .play(chatData);
                        // The state is set to PLAYING before setPlayerState, so the play icon is
                        // swapped for pause straight away.
                        chatData.setPlayerState(PlayerState.PLAYING);
                        setPlayerState(holder);
                        // An empty played time marks the first play. Only then is the time stored
                        // in the database and on the chat, and the acknowledgement sent, so later
                        // plays send nothing.
                        String prevreadtime = chatData.getPlayedTime();
                        if (prevreadtime == null || TextUtils.isEmpty(prevreadtime)) {
                            try {
                                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                                dbHelper.updateChatPlayedTime(chatData.getContactUandMeId(),
                                        chatData.getMqttMessageId(), DateUtil.getCurrentGMTDateTimeString());
                                chatData.setPlayedTime(DateUtil.getCurrentGMTDateTimeString());
                                String chatTyp = chatData.getChatType();
                                String fromUser = chatData.getContactUandMeId();
                                boolean isgroup = false;
                                // Group acknowledgements go to the "Group/"-prefixed id and are
                                // flagged as group. Other chat types use the contact id as is.
                                if (chatTyp != null && chatTyp.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                                    fromUser = "Group/" + chatData.getContactUandMeId();
                                    isgroup = true;
                                }
                                // The PLAYED acknowledgement carries the MQTT message id and the
                                // local master contact. It is published as the JSON string's bytes
                                // to the sender's topic.
                                String data = com.galsano.letchat.utils.MethodHelper.prepareAcknowledgementJson("Message", MessageStatus.PLAYED.toString(),
                                        chatData.getMqttMessageId() + "", com.galsano.letchat.utils.MethodHelper.getMasterContact(UandMeApplication
                                                .mInstance), isgroup, fromUser, null);
                                MqttServiceDelegate.publish(mContext, fromUser, data.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        // Pausing leaves the controller instance in place, then marks the chat PAUSED and redraws
        // the icons through setPlayerState.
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
     * The enum ordinal is the row type, so adding or reordering ChatScreenRowType constants
     * changes this value.
     */
    @Override
    public int getViewType() {
        return ChatScreenRowType.AUDIOROW_LEFT.ordinal();
    }

    /**
     * Holds the view references looked up once per inflated layout. Typefaces come from the outer
     * static fields while the holder is built.
     */
    private static class ViewHolder {
        private LinearLayout clientLayout;
        private TextView client_accept, client_reject, tv_recall;
        private ImageView recall_view;
        private LinearLayout layout_bubble;
        private ImageView ivClear;
        private Button iv_download;
        private Button ivDownloadIcon;
        private CustomTextView tvTime, tvDuartion, tvMediaSize, tvDurationComplete;
        private FrameLayout layout_frame;
        private ImageView ivUserPic;
        private ImageView ivPlay;
        private ImageView ivPause;
        private SeekBar seekBar;
        CircularProgressBar isLoadingProgressbar;
        private TextView tvProgress;
        private TextView senderName;
        private LinearLayout main_layout;

        private LinearLayout bubblemainlayout;

        private ImageView iv_music_symbol, iv_audio_symbol, audio_mic_symbol;
        private TextView tvFileName, tvIndex1;
        private TextView tvIndex;
        private LinearLayout topLayout, bottomLayout, sizeLayout;
        private CustomTextView tv_size;
        private FrameLayout letter_frame;
        private LinearLayout ll_replylayout;
        private TextView tv_reply_username, tv_reply_msg;
        private ImageView iv_reply_img;
        private ImageView iv_thumb;
        private TextView tv_priority;
        private View prority_view;
        private LinearLayout ll_edited;
        private TextView tv_edited_message;
        private TextView tv_edited;
        private TextView tv_self_dist;

        /**
         * findViewById returns null for ids that are not in the inflated layout. Calls such as
         * setTypeface on a missing view throw, while tv_self_dist is guarded below.
         */
        public ViewHolder(View convertView) {
            clientLayout = (LinearLayout) convertView.findViewById(R.id.clientlayout);
            client_accept = (TextView) convertView.findViewById(R.id.client_connect);
            client_reject = (TextView) convertView.findViewById(R.id.client_reject);

            tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
            recall_view = (ImageView) convertView.findViewById(R.id.recall_view);

            layout_bubble = (LinearLayout) convertView.findViewById(R.id.llayout);
            ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
            iv_download = (Button) convertView.findViewById(R.id.iv_download);
            ivDownloadIcon = (Button) convertView.findViewById(R.id.iv_download_wait);
            tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
            tvTime.setTypeface(mRegular);
            tvDuartion = (CustomTextView) convertView.findViewById(R.id.tv_duration_time);
            tvDuartion.setTypeface(mRegular1);
            tvMediaSize = (CustomTextView) convertView.findViewById(R.id.tv_media_size);
            tvMediaSize.setTypeface(mRegular);
            tvDurationComplete = (CustomTextView) convertView.findViewById(R.id.tv_duration_time_total);
            tvDurationComplete.setTypeface(mRegular1);
            layout_frame = (FrameLayout) convertView.findViewById(R.id.layout_frame);
            ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
            ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
            ivPause = (ImageView) convertView.findViewById(R.id.iv_pause);
            seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
            isLoadingProgressbar = (CircularProgressBar) convertView.findViewById(R.id.circularprogressbar1);
            tvProgress = (TextView) convertView.findViewById(R.id.tv_loading_progress);
            senderName = (TextView) convertView.findViewById(R.id.sender_name);
            main_layout = (LinearLayout) convertView.findViewById(R.id.audio_main_layout);

            bubblemainlayout = (LinearLayout) convertView.findViewById(R.id.audio_left_main);
            iv_music_symbol = (ImageView) convertView.findViewById(R.id.iv_music_symbol);
            iv_audio_symbol = (ImageView) convertView.findViewById(R.id.iv_audio_symbol);
            audio_mic_symbol = (ImageView) convertView.findViewById(R.id.audio_mic_symbol);
            tvFileName = (TextView) convertView.findViewById(R.id.tv_filename);

            tvFileName.setTypeface(mRegular);
            tvIndex1 = (TextView) convertView.findViewById(R.id.tv_index1);
            tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            topLayout = (LinearLayout) convertView.findViewById(R.id.top_layout);
            bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            sizeLayout = (LinearLayout) convertView.findViewById(R.id.size_layout);
            tv_size = (CustomTextView) convertView.findViewById(R.id.tv_size);

            letter_frame = (FrameLayout) convertView.findViewById(R.id.letter_frame);
            ll_replylayout = (LinearLayout) convertView.findViewById(R.id.ll_replylayout);
            tv_reply_username = (TextView) convertView.findViewById(R.id.tv_username);
            tv_reply_username.setTypeface(mRegular);
            tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
            tv_reply_msg.setTypeface(mRegular);
            iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
            iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);

            tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
            tv_priority.setTypeface(mRegular);
            prority_view = convertView.findViewById(R.id.prority_view);

            ll_edited = (LinearLayout) convertView.findViewById(R.id.ll_edited);
            tv_edited_message = (TextView) convertView.findViewById(R.id.tv_edited_message);
            tv_edited_message.setTypeface(mRegular);
            tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
            tv_edited.setTypeface(mRegular);
            tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
            if (tv_self_dist != null) {
                tv_self_dist.setTypeface(mRegular);
            }
        }
    }

    /**
     * Combines the chat data and profile picture with the usual multiplier of 31, with null
     * counting as 0. It depends on the same two fields as equals.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
        result = prime * result + ((profilePic == null) ? 0 : profilePic.hashCode());
        return result;
    }

    /**
     * The getClass comparison means an object equals this row only if it is exactly AudioRowLeft.
     * The chat data and the profile picture are then compared, and two nulls count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AudioRowLeft other = (AudioRowLeft) obj;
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


    private void updateTime(ViewHolder holder) {
        // The duration is taken as seconds and the position as milliseconds. For example, a
        // duration of 75 gives 75000 ms, which splits into 0 hours, 1 minute and 15 seconds.
        int durationInms = (int) chatData.getDuration() * 1000;
        int currentInms = chatData.getCurrentPosition();
        int dSeconds = (durationInms / 1000) % 60;
        int dMinutes = (durationInms / (1000 * 60)) % 60;
        int dHours = (durationInms / (1000 * 60 * 60)) % 24;
        int cSeconds = (currentInms / 1000) % 60;
        int cMinutes = (currentInms / (1000 * 60)) % 60;
        int cHours = (currentInms / (1000 * 60 * 60)) % 24;

        if (dHours == 0) {
            holder.tvDuartion.setVisibility(View.VISIBLE);
            holder.tvDurationComplete.setVisibility(View.VISIBLE);
            // When the duration is under an hour, mm:ss is used for both sides. For example,
            // position 30500 with duration 75 formats as "00:30 / 01:15".
            String timeIntervals = String.format("%02d:%02d / %02d:%02d", cMinutes, cSeconds, dMinutes, dSeconds);
            // Splitting on "/" leaves the surrounding spaces in place, so the labels read "00:30 "
            // and " 01:15".
            String[] timeIntervalsArray = timeIntervals.split("/");
            holder.tvDuartion.setText(timeIntervalsArray[0]);
            holder.tvDurationComplete.setText(timeIntervalsArray[1]);
        } else {
            holder.tvDuartion.setVisibility(View.VISIBLE);
            holder.tvDurationComplete.setVisibility(View.VISIBLE);

            // Durations of an hour or more use hh:mm:ss on both sides. The hours wrap at 24
            // because of the modulo.
            String timeIntervals = String.format("%02d:%02d:%02d / %02d:%02d:%02d", cHours, cMinutes, cSeconds, dHours, dMinutes, dSeconds);
            String[] timeIntervalsArray = timeIntervals.split("/");
            holder.tvDuartion.setText(timeIntervalsArray[0]);
            holder.tvDurationComplete.setText(timeIntervalsArray[1]);
        }
    }

    @Override
    public ChatData getChatData() {
        return chatData;
    }

    /**
     * Draws a circular avatar or letters through the application helper. The position argument is
     * fixed at 2.
     */
    private void displayPic(String profilePic, ImageView ivProfilePic, String name, TextView index,
                            boolean isshowPic) {
        if (profilePic != null && profilePic.length() > 0) {
            UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, name, 2, isshowPic);
        } else {
            // A null or empty picture is replaced by the literal "2" so the helper still receives
            // a non-empty picture argument.
            UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic, 200, 200, index, name, 2, isshowPic);
        }
    }

    /**
     * Returns true as soon as a request is started, not when it is granted. It returns false when
     * the context or parent is null or both storage permissions are already held.
     */
    private boolean requestGallery(Context mContext) {
        boolean requested = false;
        // The request starts if either the read or the write storage permission is denied. Both
        // branches of the rationale check request the same permissions.
        if (mContext != null && parent != null &&
                (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(parent,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
            } else {
                parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
            }
            requested = true;
        }
        return requested;
    }

    /**
     * Fills the reply preview from the reply fields on this chat. Any exception is printed and the
     * preview is left as far as it was built.
     */
    private void showReplyMesg(final ChatData mChatData, ViewHolder holder) {
        try {
            if (mChatData != null) {
                final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                String mesg = mChatData.getReplyMesg();
                String mediaPath = null;
                String uandMeId = mChatData.getReplyNumber();
                String mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;
                String masterNumber = dbHelper.getMasterNumber();
                // A reply whose number matches the local master number is labelled "You".
                // Otherwise the stored contact name is used, or the raw id when no name is found.
                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                    isCompose = true;
                }
                String mRootpath = com.galsano.letchat.utils.MethodHelper
                        .getRootPath(mContext);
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
                // The text is rendered through Html.fromHtml or the search highlighter, so
                // newlines become <br> tags to keep line breaks.
                if (mesg != null) {
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }
                    String searchString = ChatScreenActivity.searchString;
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        // Text containing "&:&" that does not start with it is split into an image
                        // reference before the separator, loaded into the thumbnail, and the text
                        // after it. With a search string, that text is highlighted through
                        // Util.setTextBg.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_thumb);
                            Util.setTextBg(mContext, holder.tv_reply_msg, finalmsg, searchString);
                        } else {
                            Util.setTextBg(mContext, holder.tv_reply_msg, mesg, searchString);
                        }
                    } else {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_thumb);
                            holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                        } else {
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                        }
                    }
                }
                // The media type then overrides the text set above with a label and an icon. Image
                // and GIF previews appear only when the file exists locally.
                if (mediaType != null) {
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        // An image reply to the local user is looked up in the Sent images folder,
                        // while images from others are looked up in the received images folder.
                        if (isCompose) {
                            mediaPath = mRootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            mediaPath = mRootpath + "/Media/Images/" + mesg;
                        }
                        if (mediaPath != null && new File(mediaPath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Image");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(new File(mediaPath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                        holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        if (isCompose) {
                            mediaPath = mRootpath + "/gifimages/" + mesg;
                        } else {
                            mediaPath = mRootpath + "/gifimages/" + mesg;
                        }
                        if (mediaPath != null && new File(mediaPath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("GIF");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(new File(mediaPath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        // Video previews show the converted size in brackets next to "Video" and
                        // decode the thumbnail from the Base64 reply media path. An empty path
                        // loads the no-preview drawable.
                        final String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        holder.iv_reply_img.setVisibility(View.VISIBLE);
                        String baseThumb = mChatData.getReplyMediaPath();
                        // Base64.DEFAULT decoding throws IllegalArgumentException on bad input,
                        // and the outer catch then ends the preview early.
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(mContext).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
                        } else {
                            Glide.with(mContext).load(R.drawable.nopreview).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        final String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Voice message " + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        final String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Audio " + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // The document name runs from after the last underscore to before the last
                        // dot. For example, "abc_q_report.pdf" becomes "report".
                        mesg = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (mesg.contains(".")) {
                            mesg = mesg.substring(0, mesg.lastIndexOf("."));
                        }

                        holder.tv_reply_msg.setText("" + mesg);
                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        try {
                            // Location replies store JSON whose "locationobject" holds "lati" and
                            // "longi". These are placed in a static map image URL shown in the
                            // preview image.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|" +
                                    obj.getJSONObject("locationobject").getString("lati") + "," +
                                    obj.getJSONObject("locationobject").getString("longi");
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
                        String url = mChatData.getReplyMediaPath();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String imageUrl;
                            // Sticker paths that already start with "http" are loaded as they are.
                            // Others are prefixed with the application's server address.
                            if (url.startsWith("http")) {
                                imageUrl = url;
                            } else {
                                imageUrl = UandMeApplication.server + url;
                            }
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imageUrl).asBitmap().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        holder.tv_reply_msg.setText("Contact");
                        holder.iv_thumb.setImageResource(R.drawable.profile_username);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // The vCard text is parsed through the database helper's import. When a
                        // name is found, the label becomes "Contact: " followed by that name.
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, mContext);
                        if (dc != null && dc.getName() != null) {
                            holder.tv_reply_msg.setText("Contact: " + dc.getName());
                        }
                    }
                }
                // Tapping the preview scrolls the chat to the original message, but only if that
                // chat id still exists in the database and action mode is closed.
                holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            final long replyChatId = mChatData.getReplyChatId();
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

    /**
     * Sends the chosen client option to the server on a worker thread. As a static class it reads
     * the outer static mContext and dbHelper rather than any particular row.
     */
    static class UpdateBroadcastAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        ChatData chatData;
        String optionStr;
        String optionsClicked;

        /**
         * optionClicked is the value stored with the option on success. Both option handlers in
         * setData pass "1".
         */
        UpdateBroadcastAsyncTask(ChatData chatdata, String option, String optionClicked) {
            this.chatData = chatdata;
            this.optionStr = option;
            this.optionsClicked = optionClicked;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            // The request carries the MQTT message id, the local master mobile number, the chosen
            // option and the device IMEI, sent to the UpdateBroadcastOption service.
            try {
                JSONObject user = new JSONObject();
                user.put("MessageId", chatData.getMqttMessageId());
                user.put("MobileNo", MethodHelper.getMasterContact(mContext));
                user.put("Option", optionStr);
                user.put("ImeiNo", MethodHelper.getIMEI(mContext));

                String result = com.galsano.letchat.utils.MethodHelper.getServiceResponse_ClientMsgs(user, "UpdateBroadcastOption");
                // Any non-empty response counts as success and its content is not checked. A null
                // or empty response, or any exception, returns false.
                if (result != null && !TextUtils.isEmpty(result)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the request finishes; the option is stored only when the
            // result is true.
            if (Boolean.TRUE.equals(result)) {
                dbHelper.updateChatOptions(chatData.getId(), optionStr, optionsClicked);
            }


        }

    }

}

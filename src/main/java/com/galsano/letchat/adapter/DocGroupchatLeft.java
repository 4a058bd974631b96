/*
 * Renders one received document message as a row of the chat list and reacts to taps on it.
 * getView inflates or reuses the row layout with its ViewHolder, then calls showDocument to pick
 * the bubble, icon and file label from the message's extension, and then setData to bind badges,
 * sender details, the download state and the click handlers. Taps queue or cancel a download
 * through the database helper and MethodHelper, or open the stored file in a viewer app through an
 * ACTION_VIEW intent. Static state read from ChatScreenActivity, chiefly isActionModeOpened,
 * favChatData and searchString, changes what binding and taps do. The holder field links the
 * steps: getView must assign it before setData or showReplyMesg use it.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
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
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.thread.DownloadTask;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps a single ChatData and can be bound many times, since the list asks for its
 * view again whenever the row comes back into sight. Each bind first resets most of the
 * visibilities it later sets, so a recycled view that showed another message starts from known
 * defaults.
 */
public class DocGroupchatLeft implements Row {

    /**
     * Assigned on every getView call, either from a new ViewHolder or from the recycled view's
     * tag. setData and showReplyMesg read it, and the cancel-button handler reads it when tapped
     * rather than when bound, so it points at whichever holder this row was last bound to.
     */
    ViewHolder holder;
    /**
     * Taken by casting the constructor's context, so that context must be an AppmainTabpager or
     * construction throws ClassCastException; requestGallery asks for permissions through it.
     */
    private AppmainTabpager parent;
    /**
     * Both storage permissions are requested together by requestGallery, although either one being
     * denied is enough to trigger the request.
     */
    private static String[] PERMISSIONS_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code sent with the permission request, so the result reaches parent's permission
     * callback tagged with this value.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 5;
    /**
     * Passed from getView into setData's first parameter.
     */
    private String profilePic;
    private ChatData chatData;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private boolean isTablet;
    /**
     * Static, so each constructor call overwrites the typeface for every row. ViewHolder's
     * constructor reads mRegular, so a DocGroupchatLeft must have been constructed before any
     * holder is created. mRegular holds the result of Util.getBold.
     */
    private static Typeface mRegular;
    private static Typeface mRegular1;

    /**
     * Receives selection gestures: long presses, and plain taps while action mode is open, each
     * forwarded with the row's position and view.
     */
    private ListAdapterListener listAdapterListener;

    public DocGroupchatLeft(LayoutInflater inflate, ChatData data, String profilePic,
                            Context mContext, ListAdapterListener listener) {
        this.parent = (AppmainTabpager) mContext;
        this.profilePic = profilePic;
        this.chatData = data;
        this.layoutInflater = inflate;
        this.mContext = mContext;
        // Read by showDocument to widen the bubble's right margin on tablets.
        isTablet = Util.getDevice(mContext);
        mRegular = Util.getBold(mContext);
        mRegular1 = Util.getAvenirRoman(mContext);
        this.listAdapterListener = listener;
    }

    /**
     * Binds everything about the row except the document icon and bubble drawable, which
     * showDocument sets just before. It works from mChatData and installs fresh click listeners on
     * each call, replacing the ones a recycled view had. position and view are captured by those
     * listeners and forwarded to listAdapterListener.
     */
    public void setData(String from, final ChatData mChatData, final int position, final View view) {
        // Views hidden here are shown again further down only by the state checks that need them.
        holder.ivClear.setVisibility(View.GONE);
        holder.ivClear.setVisibility(View.GONE);
        holder.tvProgress.setVisibility(View.GONE);

        // A row that matches favChatData blinks once: its background fades from blink_color to
        // transparent over 1000 ms. favChatData is cleared right after, so later rebinds do not
        // replay the blink. The rest of the binding below still runs for this pass.
        if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
            int colorFrom = mContext.getResources().getColor(R.color.blink_color);
            int colorTo =  Color.TRANSPARENT;
            int duration = 1000;
            ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
                    .setDuration(duration)
                    .start();
            ChatScreenActivity.favChatData = null;
        }
        {
            // The edited marker and text start hidden; for an edited message the caption is shown
            // as the edited text beside the marker.
            holder.ll_edited.setVisibility(View.GONE);
            holder.tv_edited_message.setVisibility(View.GONE);
            holder.tv_edited.setVisibility(View.GONE);
            if (mChatData.isEdited()) {
                holder.ll_edited.setVisibility(View.VISIBLE);
                holder.tv_edited.setVisibility(View.VISIBLE);
                holder.tv_edited_message.setVisibility(View.VISIBLE);
                holder.tv_edited_message.setText(mChatData.getCaption());
            }

            // Four cases for the badge: priority plus self destruct shows PRIORITY with the deny
            // background and also the self-destruct label; priority alone shows PRIORITY and hides
            // that label; self destruct alone shows SELF DESTRUCT with its own background; neither
            // hides badge, divider and label. Priority wins the badge text whenever both flags are
            // set.
            if (mChatData.isPriority() && mChatData.isSelfDist()) {
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
                // tv_self_dist may be null when the layout has no such view, which ViewHolder also
                // allows, so every use here is guarded.
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                }
            }
            else if (mChatData.isPriority()) {
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.GONE);
                }

                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
            }
            else if (mChatData.isSelfDist()) {
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                }

                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.tv_priority.setText("SELF DESTRUCT");
                holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
                holder.prority_view.setVisibility(View.VISIBLE);
            }
            else {
                holder.tv_priority.setVisibility(View.GONE);
                holder.prority_view.setVisibility(View.GONE);
                if (holder.tv_self_dist != null) {
                    holder.tv_self_dist.setVisibility(View.GONE);
                }
            }

            // The reply bar is hidden by default and made visible only inside showReplyMesg, which
            // runs just for messages whose reply chat id is above 0.
            holder.ll_replylayout.setVisibility(View.GONE);
            if (mChatData.getReplyChatId() > 0) {
                showReplyMesg(mChatData, holder);
            }

            // isView later collapses the sender header for group and channel rows and swaps which
            // of the two time labels is shown.
            boolean isView = false;
            if (mChatData.isViewVisble()) {
                isView = true;
            }

            boolean isChannel = false;

            // Chat types are compared case-insensitively with the enum names, so a stored value in
            // another letter case still matches.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }
            boolean isGroup = false;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }
            // The avatar frame and sender name go back to visible before the checks below hide
            // them for the chat types or states that need it.
            holder.layout_frame.setVisibility(View.VISIBLE);
            holder.senderName.setVisibility(View.VISIBLE);
            if (holder.tv_recall != null) {
                holder.tv_recall.setVisibility(View.GONE);
            }
            // The recall icon shows for every recalled message; its text label is shown only when
            // the message is also marked resend.
            holder.recall_view.setVisibility(View.GONE);
            if (mChatData.isRecall()) {
                holder.recall_view.setVisibility(View.VISIBLE);
                if (mChatData.isResend()) {
                    if (holder.tv_recall != null) {
                        holder.tv_recall.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Bubble padding is 15, 20, 15, 10 pixels in both branches, replacing what
            // showDocument set. Group and channel rows also show the header row and get the light
            // blue tint; the selection block below sets main_lay's background again and decides
            // the final color.
            if (!isGroup && !isChannel) {
                holder.bubblemainlayout.setPadding(15, 20, 15, 10);
            }
            else {
                holder.relative_ll.setVisibility(View.VISIBLE);

                holder.bubblemainlayout.setPadding(15, 20, 15, 10);
                holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
            }

            if (isView) {
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                    holder.bubblemainlayout.setPadding(15, 20, 15, 10);
                }
            }

            // Avatars are hidden for admin, client messages, subscription and single chats. For
            // other chat types the avatar is hidden when isShowPic() is true and shown when it is
            // false; layout_frame is only hidden here, never shown, so otherwise it keeps the
            // visible state from the reset above.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                holder.ivUserPic.setVisibility(View.GONE);
                holder.layout_frame.setVisibility(View.GONE);
            }
            else {
                if (mChatData.isShowPic()) {
                    holder.ivUserPic.setVisibility(View.GONE);
                    holder.layout_frame.setVisibility(View.GONE);
                }
                else {
                    holder.ivUserPic.setVisibility(View.VISIBLE);
                }
            }
            // Time
            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
            // Both time labels get the same text; the isView block near the end decides which of
            // the two is visible.
            holder.tv_msg_time_new.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

            // Doc Size
            holder.tvMediaSize.setText(MethodHelper.convertSize(mChatData.getMediaSize()));

            // Outside groups and channels the sender name is hidden in both branches; a contact id
            // equal to the fixed string here also sets the avatar to the top_log2x drawable.
            if (!isGroup && !isChannel) {
                if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("00000000000")) {
                    holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    holder.senderName.setVisibility(View.GONE);
                }
                else {
                    holder.senderName.setVisibility(View.GONE);
                }
            }
            else {
                // Groups and channels show who sent the document. The lookup key is derived from
                // getBroadcastNames(), not from getContactUandMeId(), and is used both for the
                // recommended-chat name and for the contact record.
                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);

                holder.senderName.setVisibility(View.VISIBLE);
                holder.tvTime.setVisibility(View.VISIBLE);
                String phNumber = Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());

                // Setting recommchat name
                String contactName = dbHelper.getRecomChatContactName(phNumber);
                // The name from the recommended-chat table is shown, or the label is cleared so a
                // recycled row does not keep the previous sender's name.
                if (contactName != null) {
                    holder.senderName.setText(contactName);
                }
                else {
                    holder.senderName.setText("");
                }

                // When the sender is a saved contact, channel rows replace the label with the
                // contact's own name, and the avatar is drawn from that contact.
                ContactData contactData = dbHelper.getContactByNumber(phNumber);
                if (contactData != null) {
                    if (isChannel) {
                        holder.senderName.setText(contactData.getName());
                    }
                    String profilePic = contactData.getProfilePic();
                    // The two checks read the same setting for different values: "off" drops the
                    // picture URL so displayPic falls back to its placeholder, while "false" keeps
                    // the URL but passes isShowPic as false. Any other value, including null,
                    // keeps both the URL and isShowPic true.
                    if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")) {
                        profilePic = null;
                    }
                    boolean isShowPic = true;
                    if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) {
                        isShowPic = false;
                    }

                    displayPic(profilePic, holder.ivUserPic, contactData.getName(),
                            holder.tvIndex, isShowPic);
                }
                else {
                    // With no matching contact the avatar is left as the recycled view had it,
                    // except for the fixed id, which gets the top_log2x drawable.
                    if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("00000000000")) {
                        holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    }
                }
            }
            // File path
            String selectedDocUri = MethodHelper.getReceivedDocFilePath(mContext, mChatData.getMessage());
            // mFile stays null when no local path comes back; the missing-file test below requires
            // a non-null mFile, so a null path falls through to the progress-based branch instead
            // of showing the download button.
            File mFile = null;
            if (selectedDocUri != null && !TextUtils.isEmpty(selectedDocUri)) {
                mFile = new File(selectedDocUri);
            }

            // CRM rows use the iv_download button instead of the ivDownloadIcon button and doc
            // icon pair, in both places below where the download controls are chosen.
            boolean isCRM = mChatData.isCRM();

            // Download icon
            if (mChatData.getProgress() == -1 || mChatData.isCancel()) {
                // Progress -1 or a cancelled download means nothing is in flight, so the download
                // controls replace the cancel icon and the spinner.
                holder.ivClear.setVisibility(View.GONE);
                if (isCRM) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivDownloadIcon.setVisibility(View.GONE);
                    holder.ivDoc.setVisibility(View.GONE);
                }
                else {
                    holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                    holder.ivDoc.setVisibility(View.VISIBLE);
                }
                holder.tvProgress.setVisibility(View.GONE);
                holder.isLoadingProgressbar.setVisibility(View.GONE);
            }
            // Cancel icon
            else {
                // A known local path whose file is missing is treated like an undownloaded
                // document and gets the same download controls.
                if (mFile != null && !mFile.exists()) {
                    holder.ivClear.setVisibility(View.GONE);
                    if (isCRM) {
                        holder.iv_download.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.ivDoc.setVisibility(View.GONE);
                    }
                    else {
                        holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                        holder.iv_download.setVisibility(View.GONE);
                        holder.ivDoc.setVisibility(View.VISIBLE);
                    }
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.GONE);
                }
                else {
                    // Only a progress strictly between 0 and 100 counts as downloading: 45 shows
                    // the cancel icon and the spinner, while 0 or 100 show the plain document
                    // icon. The downloading case leaves ivDoc and tvProgress as they were set
                    // above.
                    if (mChatData.getProgress() > 0 && mChatData.getProgress() < 100) {
                        holder.ivClear.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.iv_download.setVisibility(View.GONE);
                        holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.ivClear.setVisibility(View.GONE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.iv_download.setVisibility(View.GONE);
                        holder.tvProgress.setVisibility(View.GONE);
                        holder.ivDoc.setVisibility(View.VISIBLE);
                        holder.isLoadingProgressbar.setVisibility(View.GONE);
                    }
                }
            }

            // Download tap, ignored while action mode is open. If requestGallery has just asked
            // for storage access it returns true and nothing else happens, so the user taps again
            // after granting. Otherwise, with a network, the cancel flag is cleared, a PENDING
            // entry is added to the download queue and the background download starts; without one
            // a no-internet toast appears.
            holder.ivDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (!requestGallery(mContext)) {
                            if (Util.isNetworkAvailable(mContext)) {
                                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                                dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
                                dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(),
                                        QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING,
                                        mChatData.getMediaType()));
                                MethodHelper.downloadFileInBackground(mContext, mChatData.getChatType(),
                                        mChatData.getMediaType(), mChatData.getMessage(), mChatData);
                            }
                            else {
                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
                            }
                        }
                    }
                }
            });

            // Progress is set on every bind whether or not the bar is visible, so it holds the
            // current value whenever it is shown.
            holder.isLoadingProgressbar.setProgress(mChatData.getProgress());

            // Selection overrides every earlier background choice; 0x9934B5E4 is an ARGB value
            // with 0x99 alpha, so the highlight is partly transparent. Unselected rows go back to
            // transparent, or to the light blue tint for groups and channels.
            if (mChatData.isSelected()) {
                holder.main_lay.setBackgroundColor(0x9934B5E4);
            }
            else {
                if (!isGroup && !isChannel)
                    holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
                else
                    holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
            }

            // Avatar tap opens the sender's profile, keyed by the same number used for the name
            // lookup above. It does nothing in action mode or for channel rows, and clears
            // isMinimized before leaving the screen.
            holder.ivUserPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened && !mChatData.getChatType().
                            equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                        ChatScreenActivity.isMinimized = false;
                        Intent intent = new Intent(mContext, ContactProfile.class);
                        intent.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));
                        mContext.startActivity(intent);
                    }
                }
            });

            // Cancel tap marks the chat cancelled, drops its queue entry and raises the static
            // DownloadTask.IS_DOWN_INTERRUPTED flag, then switches this row's controls back to the
            // download state at once instead of waiting for the next bind. Any exception is
            // printed and swallowed.
            holder.ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                            dbHelper.updateChatCancelStatusByID(true, mChatData.getId());
                            dbHelper.deleteQueue(mChatData.getId());
                            DownloadTask.IS_DOWN_INTERRUPTED = true;

                            holder.ivClear.setVisibility(View.GONE);
                            holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                            holder.tvProgress.setVisibility(View.GONE);
                            holder.isLoadingProgressbar.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The CRM download button runs the same queue-and-download steps as ivDownloadIcon,
            // but without the requestGallery permission check.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (Util.isNetworkAvailable(mContext)) {
                            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                            dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
                            dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(),
                                    QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING,
                                    mChatData.getMediaType()));
                            MethodHelper.downloadFileInBackground(mContext, mChatData.getChatType(),
                                    mChatData.getMediaType(), mChatData.getMessage(), mChatData);
                        }
                        else {
                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
                        }
                    }
                }
            });

            // For group and channel rows with isView set, the whole sender header collapses and
            // the time moves to tv_msg_time_new. Every other row hides tv_msg_time_new and shows
            // the header row; tvTime is not touched in that branch.
            if ((isGroup || isChannel) && isView) {
                holder.layout_frame.setVisibility(View.GONE);
                holder.senderName.setVisibility(View.GONE);
                holder.relative_ll.setVisibility(View.GONE);
                holder.tv_msg_time_new.setVisibility(View.VISIBLE);
                holder.tvTime.setVisibility(View.GONE);
            }
            else {
                holder.tv_msg_time_new.setVisibility(View.GONE);
                holder.relative_ll.setVisibility(View.VISIBLE);
            }

            // While action mode is open a tap toggles selection through the listener with false as
            // the long-press flag; otherwise the local path is resolved at tap time and handed to
            // displayDocument.
            holder.bubblemainlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ChatScreenActivity.isActionModeOpened) {
                        listAdapterListener.onLongClickListen(position, view, false);
                    }
                    else {
                        ChatScreenActivity.isMinimized = false;
                        String selectedDocUri = MethodHelper.getReceivedDocFilePath(mContext, chatData.getMessage());
                        displayDocument(selectedDocUri, chatData);
                    }
                }
            });

            // Returning true consumes the long press, so the click listener does not also fire for
            // the same gesture.
            holder.bubblemainlayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    listAdapterListener.onLongClickListen(position, view, true);
                    return true;
                }
            });
        }
    }

    /**
     * View recycling: a null convertView is inflated once and gets a new ViewHolder stored as its
     * tag, and a reused one yields its existing holder. showDocument runs before setData, so where
     * both touch the same view, such as layout_frame visibility or bubble padding, setData's value
     * is the one that remains.
     */
    @Override
    public View getView(View v, int position) {
        if (v == null) {
            v = layoutInflater.inflate(R.layout.view_group_chat_document_left, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        else {
            holder = (ViewHolder) v.getTag();
        }
        showDocument(holder, chatData);
        setData(profilePic, chatData, position, v);
        return v;
    }

    protected void displayDocument(String fileName, ChatData chatData) {
        File file = new File(fileName);
        String extension = null;
        String type = null;

        // For "report.v2.pdf" the extension is "pdf"; a path with no dot leaves type null, and the
        // method then opens nothing.
        if (fileName.lastIndexOf(".") != -1) {
            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        else {
            type = null;
        }

        if (file.exists()) {

            if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, "*/*")) {
                Intent target = new Intent();
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                target.setAction(Intent.ACTION_VIEW);
                // From Android N a file URI may not be handed to other apps, so a content URI from
                // the FileProvider authority is used, with a read grant. setFlags replaces all
                // flags, so on those versions the NEW_TASK flag added above is dropped; below N
                // the plain file URI keeps it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri fileURI = FileProvider.getUriForFile(mContext, "com.galsano.letchat.provider", file);
                    target.setDataAndType(fileURI, type);
                } else {
                    target.setDataAndType(Uri.fromFile(file), type);
                }
                try {
                    mContext.startActivity(target);

                    // After the viewer is started, the activities that resolve the intent are
                    // queried and each one is wrapped in a LabeledIntent with its package label
                    // and icon. If none resolve, the file URI is retried as text/html through a
                    // chooser titled Open File.
                    List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(target, 0);
                    List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                    // look for viewer apps
                    if (resInfo.size() > 0) {
                        for (int i = 0; i < resInfo.size(); i++) {
                            // Extract the label and assign in list.
                            ResolveInfo resolveInfo = resInfo.get(i);
                            String packageName = resolveInfo.activityInfo.packageName;
                            intentList.add(new LabeledIntent(target, packageName, resolveInfo.loadLabel(mContext.getPackageManager()), resolveInfo.icon));
                        }
                    }
                    else if (intentList.size() <= 1) {
                        target.setDataAndType(Uri.fromFile(file), "text/html");
                        Intent intent2 = Intent.createChooser(target, "Open File");
                        try {
                            mContext.startActivity(intent2);
                        } catch (ActivityNotFoundException e2) {
                            // If the chooser fails too, a toast is shown and the host is finished,
                            // so mContext must be an Activity here or the cast throws
                            // ClassCastException.
                            Toast.makeText(mContext, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                            ((Activity) mContext).finish();
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    // If no app handles the real type, the same URI is retried as text/html; a
                    // second failure only shows a toast.
                    target.setDataAndType(target.getData(), "text/html");
                    try {
                        mContext.startActivity(target);
                    } catch (ActivityNotFoundException e1) {
                        Toast.makeText(mContext, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        else if (chatData.getProgress() != -1 && !chatData.isCancel()) {
            // A missing file raises this toast only when a download has been started and not
            // cancelled; with progress -1 or a cancelled download the tap is silent, as that row
            // already shows the download controls.
            Toast.makeText(mContext, "File path is incorrect.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses the bubble background, padding, icon and file label from the ending of the message
     * text. The group-or-channel block and the isView block can both run; when they do, the second
     * one's drawable, padding and icon win. Nothing happens when chatData or its message is null,
     * so a recycled view then keeps its previous look.
     */
    private void showDocument(ViewHolder holder, ChatData chatData) {
        if (chatData != null && chatData.getMessage() != null) {
            String selectedDocUri = chatData.getMessage();
            boolean isView = false;
            if (chatData.isViewVisble()) {
                isView = true;
            }

            boolean isGroup = false;
            boolean isChannel = false;
            // equals is used here, so only an exact-case match counts as a group in this method,
            // while the channel check just below ignores case.
            if (chatData.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }
            if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }
            if (isGroup || isChannel) {
                if (selectedDocUri != null) {
                    // Start in icon mode with the PDF preview and page count hidden; only the .pdf
                    // branch shows them again, and only the branch for other extensions switches
                    // to the text label.
                    holder.layoutDoc.setVisibility(View.VISIBLE);
                    holder.layoutView.setVisibility(View.GONE);
                    holder.ll_document_img.setVisibility(View.GONE);
                    holder.page_count.setVisibility(View.GONE);

                    // Extensions are matched with a case-sensitive endsWith, so "Scan.PDF" misses
                    // every named branch and reaches the last one, which shows "PDF" as text.
                    if (selectedDocUri.endsWith(".pdf")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.pdf_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 0, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ll_document_img.setVisibility(View.VISIBLE);
                        holder.ivDoc.setImageResource(R.drawable.pdf);
                        holder.page_count.setVisibility(View.VISIBLE);
                        // The page count is read from getAudioImagePath() and shown as, for
                        // example, "12 pages"; when it is null the label keeps its old text.
                        if (chatData.getAudioImagePath() != null) {
                            holder.page_count.setText(chatData.getAudioImagePath() + " pages");
                        }
                        // The thumbnail arrives as a Base64 string; its decoded bytes are loaded
                        // by Glide into doc_pic through the application context, so the load is
                        // not tied to the activity's lifecycle.
                        if (!TextUtils.isEmpty(chatData.getBaseThumb())) {
                            byte[] path = Base64.decode(chatData.getBaseThumb(), Base64.DEFAULT);
                            Glide.with(mContext.getApplicationContext()).load(path).into(new GlideDrawableImageViewTarget(holder.doc_pic) {
                                @Override
                                public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                    super.onResourceReady(drawable, anim);
                                }
                            });
                        }
                    }
                    else if (selectedDocUri.endsWith(".doc") || selectedDocUri.endsWith(".docx")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.word_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.word);
                    }
                    else if (selectedDocUri.endsWith(".txt")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.file_txt);
                    }
                    else if (selectedDocUri.endsWith(".csv")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.file_csv);
                    }
                    else if (selectedDocUri.endsWith(".xls")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.excel_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.excel);
                    }
                    else if (selectedDocUri.endsWith(".xlsx")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.excel_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.excel);
                    }
                    else if (selectedDocUri.endsWith(".ppt") || selectedDocUri.endsWith(".pptx")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.ppt_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.ppt);
                    }
                    else if (selectedDocUri.endsWith(".zip")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.file_zip);
                    }
                    else {
                        // Other extensions: the text after the last dot is upper-cased and shown
                        // in layoutView in place of the icon, so "notes.md" shows "MD". A trailing
                        // dot leaves nothing after it and gets the file_other icon, as does a name
                        // with no dot at all.
                        if (selectedDocUri.contains(".")) {
                            String mFileName = selectedDocUri.substring(selectedDocUri.lastIndexOf(".") + 1, selectedDocUri.length());
                            if (mFileName != null && !TextUtils.isEmpty(mFileName)) {
                                holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                                holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                                holder.bubblemainlayout.setGravity(Gravity.CENTER);
                                holder.layoutDoc.setVisibility(View.GONE);
                                holder.layoutView.setVisibility(View.VISIBLE);
                                holder.tvFileExten.setText("" + mFileName.toUpperCase());
                            }
                            else {
                                holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                                holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                                holder.bubblemainlayout.setGravity(Gravity.CENTER);
                                holder.ivDoc.setImageResource(R.drawable.file_other);
                            }
                        }
                        else {
                            holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                            holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                            holder.bubblemainlayout.setGravity(Gravity.CENTER);
                            holder.ivDoc.setImageResource(R.drawable.file_other);
                        }
                    }

                    // Tablets get a 300 pixel right margin; the bubble's layout params must be
                    // RelativeLayout's or the cast throws ClassCastException.
                    if (isTablet) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bubblemainlayout.getLayoutParams();
                        params.setMargins(5, 0, 300, 0);
                        holder.bubblemainlayout.setLayoutParams(params);
                    }
                    // Builds the label: drop everything through the first underscore, then the
                    // extension, then one of the three listed source prefixes.
                    // "17_GoogleDrive_Budget.xlsx" becomes "GoogleDrive_Budget.xlsx", then
                    // "GoogleDrive_Budget", then "Budget". split keeps only the second segment, so
                    // "17_Dropbox_Q1_Plan.pdf" shows "Q1". With no underscore, indexOf gives -1
                    // and the whole text is kept.
                    String fileName = chatData.getMessage();
                    fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());
                    if (fileName.contains("."))
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    if (fileName.startsWith("GoogleDrive_")) {
                        fileName = fileName.split("_")[1];
                    }
                    if (fileName.startsWith("Dropbox_")) {
                        fileName = fileName.split("_")[1];
                    }
                    if (fileName.startsWith("MicroDrive_")) {
                        fileName = fileName.split("_")[1];
                    }
                    holder.tvFileName.setText("" + fileName);
                }
                else {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                    holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_other);
                }
            }

            // Repeats the extension mapping for rows with isView set, without the PDF preview or
            // page count; it does not reset ll_document_img or page_count, so for a group PDF they
            // stay as the first block left them.
            if (isView) {
                if (selectedDocUri != null) {
                    holder.layoutDoc.setVisibility(View.VISIBLE);
                    holder.layoutView.setVisibility(View.GONE);
                    if (selectedDocUri.endsWith(".pdf")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.pdf_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 0, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.pdf);
                    }
                    else if (selectedDocUri.endsWith(".doc") || selectedDocUri.endsWith(".docx")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.word_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.word);
                    }
                    else if (selectedDocUri.endsWith(".txt")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.file_txt);
                    }
                    else if (selectedDocUri.endsWith(".csv")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.file_csv);
                    }
                    else if (selectedDocUri.endsWith(".xls")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.excel_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.excel);
                    }
                    else if (selectedDocUri.endsWith(".xlsx")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.excel_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.excel);
                    }
                    else if (selectedDocUri.endsWith(".ppt") || selectedDocUri.endsWith(".pptx")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.ppt_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.ppt);
                    }
                    else if (selectedDocUri.endsWith(".zip")) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                        holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.file_zip);
                    }
                    else {
                        if (selectedDocUri.contains(".")) {
                            String mFileName = selectedDocUri.substring(selectedDocUri.lastIndexOf(".") + 1, selectedDocUri.length());
                            if (mFileName != null && !TextUtils.isEmpty(mFileName)) {
                                holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                                holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                                holder.bubblemainlayout.setGravity(Gravity.CENTER);
                                holder.layoutDoc.setVisibility(View.GONE);
                                holder.layoutView.setVisibility(View.VISIBLE);
                                holder.tvFileExten.setText("" + mFileName.toUpperCase());
                            }
                            else {
                                holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                                holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                                holder.bubblemainlayout.setGravity(Gravity.CENTER);
                                holder.ivDoc.setImageResource(R.drawable.file_other);
                            }
                        }
                        else {
                            holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                            holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                            holder.bubblemainlayout.setGravity(Gravity.CENTER);
                            holder.ivDoc.setImageResource(R.drawable.file_other);
                        }
                    }

                    // Same margins as the tablet step above, so running both blocks leaves the
                    // same 5 and 300 pixel values.
                    if (isTablet) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bubblemainlayout.getLayoutParams();
                        params.setMargins(5, 0, 300, 0);
                        holder.bubblemainlayout.setLayoutParams(params);
                    }
                    // Same label rules as in the group block, so both blocks produce the same name
                    // for a given message.
                    String fileName = chatData.getMessage();
                    fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());
                    if (fileName.contains("."))
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    if (fileName.startsWith("GoogleDrive_")) {
                        fileName = fileName.split("_")[1];
                    }
                    if (fileName.startsWith("Dropbox_")) {
                        fileName = fileName.split("_")[1];
                    }
                    if (fileName.startsWith("MicroDrive_")) {
                        fileName = fileName.split("_")[1];
                    }
                    holder.tvFileName.setText("" + fileName);
                }
                else {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left_group);
                    holder.bubblemainlayout.setPadding(20, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_other);
                }
            }

            // Group rows, and channel rows with isView, hide the avatar frame here, but setData
            // first makes layout_frame visible again and then decides its final state.
            if (isGroup || (isChannel && isView)) {
                holder.layout_frame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter uses this to reuse only views inflated from this layout; the value is the
     * constant's position in ChatScreenRowType, so reordering that enum changes it.
     */
    @Override
    public int getViewType() {
        return ChatScreenRowType.DOCROW_LEFT.ordinal();
    }

    @Override
    public ChatData getChatData() {
        return chatData;
    }


    /**
     * Draws a 200 by 200 avatar through UandMeApplication, passing the name and index label along.
     * A null or empty picture is replaced by the literal "2" before the call.
     */
    private void displayPic(String profilePic, ImageView ivProfilePic, String name, TextView index, boolean isShowPic) {
        if (profilePic != null && profilePic.length() > 0) {
            UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic,
                    200, 200, index, name, 2, isShowPic);
        }
        else {
            UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic,
                    200, 200, index, name, 2, isShowPic);
        }
    }

    /**
     * Returns true only when a permission request was just issued. The caller starts a download
     * only on false, so after the user grants access the download button has to be tapped again.
     * Missing either storage permission triggers the
     * request. The result is delivered to parent with request code 5.
     */
    private boolean requestGallery(Context mContext) {
        boolean isReq = false;
        // Without a context or parent nothing is requested and false comes back, so the caller
        // goes on to start the download.
        if (mContext != null && parent != null) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(parent, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                }
                else {
                    parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                }
                isReq = true;
            }
        }
        return isReq;
    }

    /**
     * Fills the quoted-message bar above the document: sender label, text or media summary,
     * optional thumbnails, and a tap that scrolls to the quoted chat. The media-type branches run
     * after the text is set and may replace it. Any exception is printed and leaves the bar partly
     * filled.
     */
    private void showReplyMesg(ChatData mChatData, ViewHolder holder) {
        try {
            if (mChatData != null) {
                String mesg = null;
                String uandMeId = null;
                String mediaType = null;
                String mRootpath = null;
                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);

                // Both thumbnails start hidden; only the branches below that have an image show
                // them again.
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                mesg = mChatData.getReplyMesg();
                uandMeId = mChatData.getReplyNumber();
                mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;
                String masterNumber = dbHelper.getMasterNumber();
                // The reply counts as the user's own when its number equals the master number from
                // the database; that shows "You" and picks the Sent image folder below.
                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                    isCompose = true;
                }
                mRootpath = MethodHelper.getRootPath(mContext);

                if (isCompose) {
                    holder.tv_reply_username.setText("You");
                }
                else {
                    // Senders with no stored contact name fall back to the raw reply number.
                    String name = dbHelper.getContactName(uandMeId);
                    if (name != null) {
                        holder.tv_reply_username.setText("" + name);
                    } else {
                        holder.tv_reply_username.setText(uandMeId);
                    }
                }

                if (mesg != null) {
                    // Line breaks become <br> because the text is rendered with Html.fromHtml,
                    // which treats a plain newline as ordinary whitespace: "hi\nthere" becomes
                    // "hi<br>there".
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }

                    String searchString = ChatScreenActivity.searchString;
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        // A reply of the form "image&:&caption" carries a thumbnail source before
                        // the separator and the caption after it; text starting with the separator
                        // is shown whole. The -1 limit keeps a trailing empty part, so "image&:&"
                        // gives an empty caption instead of an ArrayIndexOutOfBoundsException.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_thumb);

                            // With an active search, the text goes through Util.setTextBg together
                            // with the search string instead of Html.fromHtml.
                            Util.setTextBg(mContext, holder.tv_reply_msg, finalmsg, searchString);
                        }
                        else {
                            Util.setTextBg(mContext, holder.tv_reply_msg, mesg, searchString);
                        }
                    }
                    else {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_thumb);

                            holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                        }
                        else
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                    }
                }
                // Media replies replace the summary text where a branch sets one; branches that
                // find no local file or fail to parse keep the text set above.
                if (mediaType != null) {
                    String filepath = null;

                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        // mesg is treated as a file name inside the image folder; pathInside
                        // returns null for names that resolve outside it, and the thumbnail shows
                        // only when the resolved file exists.
                        if (isCompose)
                            filepath = pathInside(mRootpath + "/Media/Images/Sent", mesg);
                        else
                            filepath = pathInside(mRootpath + "/Media/Images", mesg);

                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Image");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    }
                    else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                        holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        if (isCompose)
                            filepath = pathInside(mRootpath + "/gifimages", mesg);
                        else
                            filepath = pathInside(mRootpath + "/gifimages", mesg);

                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("GIF");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    }
                    else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        // The size goes in brackets when convertSize returns one; otherwise the
                        // label is "Video " alone. The audio branches below format their labels
                        // the same way.
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Video " + (size != null ? ("(" + size + ")") : ""));
                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                        holder.iv_reply_img.setVisibility(View.VISIBLE);
                        // For video the reply's media path holds a Base64 thumbnail; without one
                        // the nopreview drawable is shown.
                        String baseThumb = mChatData.getReplyMediaPath();
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(mContext).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                        else {
                            Glide.with(mContext).load(R.drawable.nopreview)
                                    .asBitmap().centerCrop().into(holder.iv_reply_img);
                        }

                    }
                    else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Voice message " + (size != null ? ("(" + size + ")") : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    }
                    else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Audio " + (size != null ? ("(" + size + ")") : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    }
                    else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // Documents show the text after the last underscore without its extension:
                        // "17_Q1_Plan.pdf" gives "Plan". showDocument cuts at the first underscore
                        // instead, so the same text shows "Q1_Plan" there.
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        holder.tv_reply_msg.setText(fileName);
                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    }
                    else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        try {
                            // Location replies store JSON with lati and longi under
                            // locationobject, which fill a static map image URL with a red marker.
                            // A parse error is printed and the bar keeps the text set above.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                                    + obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
                            if (url != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(mContext, url, holder.iv_reply_img, false, false, 200, 200, null);
                            }
                            holder.iv_thumb.setImageResource(R.drawable.chat_loclist1);
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Location");
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                        holder.tv_reply_msg.setText("Sticker");
                        String url = mChatData.getReplyMediaPath();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String imageUrl = null;
                            // Sticker paths that start with http are used as they are; others are
                            // appended to UandMeApplication.server.
                            if (url.startsWith("http")) {
                                imageUrl = url;
                            }
                            else {
                                imageUrl = UandMeApplication.server + url;
                            }
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imageUrl).asBitmap().into(holder.iv_reply_img);
                        }
                    }
                    else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        holder.tv_reply_msg.setText("Contact");
                        holder.iv_thumb.setImageResource(R.drawable.profile_username);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // The vCard text is parsed through the database helper; when a name comes
                        // back the label becomes "Contact: " plus that name, otherwise it stays
                        // "Contact".
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, mContext);
                        if (dc != null && dc.getName() != null)
                            holder.tv_reply_msg.setText("Contact: " + dc.getName());
                    }
                }

                // The tap scrolls to the quoted message by broadcasting its chat id, only outside
                // action mode and only when that chat still exists in the database.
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
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves name against baseDir and returns the canonical path only when it lies strictly
     * inside baseDir. Canonicalising both sides removes ".." and symbolic links before the check:
     * with base /r/Media/Images, "a.jpg" is accepted while "../Sent/a.jpg" resolves to
     * /r/Media/Sent/a.jpg and is rejected. Appending the separator keeps a sibling such as
     * /r/Media/ImagesOld from passing. A null name, the base itself or an IOException gives null.
     */
    private static String pathInside(String baseDir, String name) {
        if (name == null) {
            return null;
        }
        try {
            File base = new File(baseDir).getCanonicalFile();
            File file = new File(base, name).getCanonicalFile();
            if (file.getPath().startsWith(base.getPath() + File.separator)) {
                return file.getPath();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Caches the row's views once per inflated layout and lives in the view's tag. Its constructor
     * calls setTypeface directly on tv_recall, tvMediaSize, tvTime, tvFileName, page_count,
     * tvIndex, senderName, tv_msg_time_new, tv_priority, tv_edited and tv_edited_message, so the
     * layout must define those ids; only tv_self_dist may be absent.
     */
    private static class ViewHolder {
        private FrameLayout layout_frame;
        private Button iv_download;
        private RelativeLayout relative_ll;
        private CustomTextView tv_msg_time_new;
        private ImageView iv_reply_img, iv_thumb;
        private TextView tv_recall, tv_reply_msg, tv_reply_username;
        private LinearLayout ll_replylayout;
        private ImageView recall_view;
        private TextView tv_edited_message, tv_edited, tv_priority;
        private View prority_view;
        private LinearLayout ll_edited;
        private ImageView ivClear;
        private Button ivDownloadIcon;
        private CustomTextView tvFileName, tvTime, tvMediaSize;
        private ImageView ivUserPic,  doc_pic;
        private CircularProgressBar isLoadingProgressbar;
        private ImageView ivDoc;
        private TextView tvProgress, tvIndex, tvFileExten;
        private TextView senderName, page_count;
        private LinearLayout layoutDoc, ll_document_img, layoutView;
        private LinearLayout bubblemainlayout, main_lay;
        private TextView tv_self_dist;

        public ViewHolder(View v) {
            tv_recall = (TextView) v.findViewById(R.id.tv_recall);
            tv_recall.setTypeface(mRegular);
            recall_view = (ImageView) v.findViewById(R.id.recall_view);
            ivClear = (ImageView) v.findViewById(R.id.iv_cancel);
            ivDownloadIcon = (Button) v.findViewById(R.id.iv_download_wait);
            tvMediaSize = (CustomTextView) v.findViewById(R.id.tv_media_size);
            tvMediaSize.setTypeface(mRegular);
            tvTime = (CustomTextView) v.findViewById(R.id.tv_msg_time);
            // tvTime, senderName and tv_msg_time_new get the bold style on top of the typeface;
            // the other labels use it plain.
            tvTime.setTypeface(mRegular, Typeface.BOLD);
            tvFileName = (CustomTextView) v.findViewById(R.id.tv_file_name);
            tvFileName.setTypeface(mRegular);
            ivUserPic = (ImageView) v.findViewById(R.id.iv_groupuser_user_img);
            ivDoc = (ImageView) v.findViewById(R.id.iv_doc);
            isLoadingProgressbar = (CircularProgressBar) v.findViewById(R.id.circularprogressbar1);
            ll_document_img = (LinearLayout) v.findViewById(R.id.ll_document_img);
            page_count = (TextView) v.findViewById(R.id.page_count);
            page_count.setTypeface(mRegular);
            tvProgress = (TextView) v.findViewById(R.id.tv_loading_progress);
            tvIndex = (TextView) v.findViewById(R.id.tv_index);
            tvIndex.setTypeface(mRegular);
            doc_pic = (ImageView) v.findViewById(R.id.doc_pic);
            layout_frame = (FrameLayout) v.findViewById(R.id.layout_frame);
            senderName = (TextView) v.findViewById(R.id.sender_name);
            senderName.setTypeface(mRegular, Typeface.BOLD);
            layoutDoc = (LinearLayout) v.findViewById(R.id.layout_doc);
            main_lay = (LinearLayout) v.findViewById(R.id.doc_main_lay);
            bubblemainlayout = (LinearLayout) v.findViewById(R.id.bubblemainlayout);
            layoutView = (LinearLayout) v.findViewById(R.id.ll_doc);
            tvFileExten = (TextView) v.findViewById(R.id.iv_doc_text);
            tv_msg_time_new = (CustomTextView) v.findViewById(R.id.tv_msg_time_new);
            tv_msg_time_new.setTypeface(mRegular, Typeface.BOLD);
            relative_ll = (RelativeLayout) v.findViewById(R.id.relative_ll);
            iv_download = (Button) v.findViewById(R.id.iv_download);
            ll_replylayout = (LinearLayout) v.findViewById(R.id.ll_replylayout);
            tv_reply_username = (TextView) v.findViewById(R.id.tv_username);
            tv_reply_msg = (TextView) v.findViewById(R.id.tv_user_msg);
            iv_reply_img = (ImageView) v.findViewById(R.id.iv_pic);
            iv_thumb = (ImageView) v.findViewById(R.id.iv_thumb);
            tv_priority = (TextView) v.findViewById(R.id.tv_priority);
            tv_priority.setTypeface(mRegular);
            prority_view = v.findViewById(R.id.prority_view);
            ll_edited = (LinearLayout) v.findViewById(R.id.ll_edited);
            tv_edited = (TextView) v.findViewById(R.id.tv_edited);
            tv_edited.setTypeface(mRegular);
            tv_edited_message = (TextView) v.findViewById(R.id.tv_edited_message);
            tv_edited_message.setTypeface(mRegular);
            tv_self_dist = (TextView) v.findViewById(R.id.tv_self_dist);
            if (tv_self_dist != null)
                tv_self_dist.setTypeface(mRegular);
        }
    }
}

/*
 * Binds one document message into a chat list row. getView inflates or reuses the row view, then
 * showDocument picks the bubble background, icon and shown file name from the file extension, and
 * setData sets badges, the reply preview, sender details, margins and download state and attaches
 * every click handler. The order matters, because setData replaces the bubble padding that
 * showDocument set. Taps queue and start a background download, cancel it, open the file in
 * another app, or send a chosen option to a service through UpdateBroadcastAsyncTask. The context,
 * database helper and typefaces are static, so all rows share whatever the most recently
 * constructed row stored.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders one ChatData through the Row interface. getView must run before setData, because setData
 * reads the holder field that only getView assigns.
 */
public class DocRowLeft implements Row {

    /**
     * The message this row renders. getView, getChatData and the bubble tap handler all read it.
     */
    private ChatData chatData;
    private String profilePic;
    /**
     * Assigned in getView from the new or recycled view's tag. Every holder access in setData and
     * showDocument depends on it, so it is null until getView has run once.
     */
    ViewHolder holder;
    private LayoutInflater layoutInflater;
    private SharedPreferences prefs;
    /**
     * Screen density read from shared preferences. The default 0 lands in the smallest padding
     * branch of setData.
     */
    private int density;
    /**
     * Tablet flag from Util.getDevice. It picks the wider right margins and the display-size check
     * in setData.
     */
    private boolean isTablet;
    /**
     * Static, so each constructor call replaces it for all rows. UpdateBroadcastAsyncTask and
     * ViewHolder are static nested classes and read it at the time they run.
     */
    static Context mContext;
    /**
     * Static typeface applied by every ViewHolder, so a holder must be built after at least one
     * DocRowLeft constructor has set it.
     */
    private static Typeface mRegular;
    private static Typeface mRegular1;
    private ListAdapterListener listAdapterListener;
    /**
     * Static helper refreshed on each setData. UpdateBroadcastAsyncTask.onPostExecute writes
     * through whichever instance was stored last.
     */
    static UandMeDbHelper dbHelper;
    /**
     * Copied from the message's view-visible flag in both showDocument and setData. When true it
     * switches showDocument to the alternate bubble drawables and setData hides the picture frame
     * for group and channel rows.
     */
    private boolean isView = false;
    /**
     * Set to true in setData for channel messages and never reset in this class. It feeds the
     * sender-name and background branches of setData and the first branch of showDocument.
     */
    private boolean isChannel = false;

    /**
     * The two storage permissions requested together by requestGallery whenever either one is
     * denied.
     */
    private static String[] PERMISSIONS_GALLERY = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Request code sent with the storage permission request.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 5;
    /**
     * The hosting activity, taken from the constructor context. It is used to ask for permissions.
     */
    private AppmainTabpager parent;

    /**
     * The context must be an AppmainTabpager, or the cast below throws ClassCastException. The
     * constructor also overwrites the shared static context and typefaces for every row.
     */
    public DocRowLeft(LayoutInflater mInflater, ChatData mChatData,
                      String profilePic2, Context context, ListAdapterListener listAdapterListener) {
        parent = (AppmainTabpager) context;
        profilePic = profilePic2;
        chatData = mChatData;
        layoutInflater = mInflater;
        mContext = context;
        // Private preference file "keys". The only value read from it is the stored density.
        prefs = mContext.getSharedPreferences("keys", Context.MODE_PRIVATE);
        density = prefs.getInt("density", 0);
        mRegular = Util.getBold(mContext);
        mRegular1 = Util.getAvenirRoman(mContext);
        isTablet = Util.getDevice(mContext);
        this.listAdapterListener = listAdapterListener;
    }

    /**
     * Called by getView after showDocument, with the freshly bound holder. It resets every
     * optional view to hidden first, then turns on only what this message needs, so a recycled
     * view never keeps badges from its previous message. The position and view parameters are
     * captured by the click and long-click handlers and passed on to the list listener.
     */
    public void setData(String profilePic2, final ChatData mChatData,
                        final int position, final View view) {


        // The cancel icon and progress text start hidden. The download-state block below turns on
        // only the ones the current progress calls for.
        holder.ivClear.setVisibility(View.GONE);
        holder.tvProgress.setVisibility(View.GONE);
        // When this row is the one to highlight, it blinks once and favChatData is cleared; the
        // row is then bound like every other row.
        if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
            // Animates main_lay from the blink color to 0, which is fully transparent, over 1000
            // ms.
            int colorFrom = mContext.getResources().getColor(R.color.blink_color);
            int colorTo = 0;
            int duration = 1000;
            ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
                    .setDuration(duration).start();
            ChatScreenActivity.favChatData = null;
        }
        {
            // The edited strip starts hidden on every bind. For an edited message it is shown with
            // the caption as the new text.
            holder.ll_edited.setVisibility(View.GONE);
            holder.tv_edited_message.setVisibility(View.GONE);
            holder.tv_edited.setVisibility(View.GONE);


            if (mChatData.isEdited()) {
                holder.ll_edited.setVisibility(View.VISIBLE);
                holder.tv_edited.setVisibility(View.VISIBLE);
                holder.tv_edited_message.setVisibility(View.VISIBLE);
                holder.tv_edited_message.setText(mChatData.getCaption());
            }

            // Refreshes the shared static helper. The reply preview and the sender lookups below
            // both use it.
            dbHelper = UandMeApplication.getDBInstance(mContext);
            // Four badge cases. Priority together with self-destruct shows the PRIORITY label and
            // the self-destruct view. Priority alone shows PRIORITY and hides the self-destruct
            // view. Self-destruct alone relabels the same badge as SELF DESTRUCT with its own
            // background. Neither hides all of them. tv_self_dist may be absent from the layout,
            // hence the null checks.
            if (mChatData.isPriority() && mChatData.isSelfDist()) {
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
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

            // The reply strip is hidden by default and shown by showReplyMesg only when the
            // message refers to another chat id greater than 0.
            holder.ll_replylayout.setVisibility(View.GONE);
            if (mChatData.getReplyChatId() > 0) {
                showReplyMesg(mChatData, holder, dbHelper);
            }
            isView = mChatData.isViewVisble();

            // isChannel only ever moves from false to true here, so once a row has bound a channel
            // message it stays marked as a channel.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }

            // Option buttons are built only when the layout has a client area, the chat type is
            // client messages, and either the message is a client broadcast or it has a message
            // type.
            if (holder.clientLayout != null) {
                holder.clientLayout.setVisibility(View.GONE);
                if ((chatData.isClientBroadcast() || chatData.getMessageType() != null) && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                    if (mChatData.getEventMesgStatus() != null) {
                        // The options arrive as one comma-separated string. For example "Yes,No"
                        // gives two buttons, while "Accept" gives the single-button path.
                        final String[] splitStr = mChatData.getEventMesgStatus().toString().split(",");
                        int optLenth = splitStr.length;
                        holder.clientLayout.setVisibility(View.VISIBLE);

                        // Buttons added on an earlier bind are removed before new ones are
                        // created, so a recycled row never shows stale or doubled options.
                        holder.clientLayout.removeAllViews();

                        // With one option, the button shows the whole status string. Its tap is
                        // acted on only while the clicked-options string contains "0".
                        if (optLenth == 1) {

                            LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder.clientLayout.setVisibility(View.VISIBLE);
                            // Margins are raw pixels: 40 on the left and 10 on the right.
                            paramsButton.setMargins(40, 0, 10, 0);
                            final Button btn = new Button(mContext);
                            btn.setBackgroundResource(R.drawable.connect_text_btn);
                            btn.getId();


                            btn.setText(mChatData.getEventMesgStatus());

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // While the action mode is open, taps on row controls are
                                    // ignored, so selecting rows never triggers actions.
                                    if (!ChatScreenActivity.isActionModeOpened) {
                                        if (mChatData.getOptionClicked().contains("0")) {
                                            mChatData.setClientConnected(true);
                                            // Sends the option on the shared thread pool. The
                                            // clicked marker passed along is "1", and the database
                                            // record is updated only if the request succeeds.
                                            new UpdateBroadcastAsyncTask(mChatData, mChatData.getEventMesgStatus(), "1").executeOnExecutor(
                                                    AsyncTask.THREAD_POOL_EXECUTOR);
                                            mChatData.setEventMesgStatus(mChatData.getEventMesgStatus());
                                        }
                                    }
                                }
                            });
                            holder.clientLayout.addView(btn, paramsButton);
                        } else {
                            LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            paramsButton.setMargins(40, 0, 10, 0);
                            // One button per option. The loop index becomes both the button id and
                            // the captured finalI, which the tap handler uses to pick its option
                            // text.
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
                                    public void onClick(View v) {
                                        if (!ChatScreenActivity.isActionModeOpened) {
                                            mChatData.setClientConnected(true);
                                            // Tapping an option sends it, then strips every other
                                            // button so only the chosen one stays visible. It also
                                            // stores the choice as the message's status, so the
                                            // next bind rebuilds a single-option row.
                                            new UpdateBroadcastAsyncTask(mChatData, splitStr[finalI], "1").executeOnExecutor(
                                                    AsyncTask.THREAD_POOL_EXECUTOR);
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
                }
            }


            // Group state is computed here from the chat type. showDocument keeps its own local
            // flag, which is always false there.
            boolean isGroup = false;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }


            // The recall icon is shown for recalled messages. The extra recall text appears only
            // when the message is also marked for resend and the layout has that view.
            if (holder.tv_recall != null) {
                holder.tv_recall.setVisibility(View.GONE);
            }
            holder.recall_view.setVisibility(View.GONE);
            if (mChatData.isRecall()) {
                holder.recall_view.setVisibility(View.VISIBLE);
                if (mChatData.isResend() && holder.tv_recall != null) {
                    holder.tv_recall.setVisibility(View.VISIBLE);
                }
            }
            holder.senderName.setVisibility(View.VISIBLE);
            holder.layout_frame.setVisibility(View.VISIBLE);
            // A fixed light tint for group and channel rows. It is reapplied by the selection
            // block further down, which decides the final background.
            if (isGroup || isChannel) {
                holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
            }

            if (isView && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                }
            }

            // Left padding follows the stored density. Density 640 or more gets 60, 480 or more
            // gets 50, exactly 320 gets 40, and anything else, including 0 and 400, gets 30. This
            // replaces the padding showDocument set moments earlier.
            if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                holder.bubblemainlayout.setPadding(60, 25, 5, 20);
            } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                holder.bubblemainlayout.setPadding(50, 25, 5, 20);
            } else if (density == DisplayMetrics.DENSITY_XHIGH) {
                holder.bubblemainlayout.setPadding(40, 20, 5, 20);
            } else {
                holder.bubblemainlayout.setPadding(30, 10, 5, 20);
            }

            // Types other than admin, client messages, subscription, single and nearby show the
            // sender picture, unless the message's show-pic flag is set, in which case the picture
            // and its frame are hidden.
            if (!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                    && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                    && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                    && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                    && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                if (mChatData.isShowPic()) {
                    holder.ivUserPic.setVisibility(View.GONE);
                    holder.layout_frame.setVisibility(View.GONE);
                } else {
                    holder.ivUserPic.setVisibility(View.VISIBLE);
                }


                // Right margin on the bubble in pixels. It is 300 on tablets and 50 on phones.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubblemainlayout.getLayoutParams();
                if (isTablet) {
                    params.setMargins(0, 0, 300, 0);
                } else {
                    params.setMargins(0, 0, 50, 0);
                }
                holder.bubblemainlayout.setLayoutParams(params);
            } else {
                holder.ivUserPic.setVisibility(View.GONE);
                holder.layout_frame.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubblemainlayout.getLayoutParams();
                //display width
                if (isTablet) {
                    // On tablets the display size picks the margin. A 1280x800 screen matches the
                    // first condition and gets 50, while 1920x1200 matches neither and gets 300.
                    // Phones always get 160.
                    Display display = ((Activity) mContext).getWindowManager()
                            .getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                    layout.copyFrom(((Activity) mContext).getWindow().getAttributes());
                    if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                        params.setMargins(0, 0, 50, 0);
                    } else {
                        params.setMargins(0, 0, 300, 0);
                    }
                } else {
                    params.setMargins(0, 0, 160, 0);
                }
                holder.bubblemainlayout.setLayoutParams(params);
            }
            // The time is formatted by DateUtil and the byte size by MethodHelper.convertSize.
            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
                    .getDate()));
            holder.tvMediaSize.setText(MethodHelper.convertSize(mChatData.getMediaSize()));
            // Outside groups and channels the sender name is always hidden. A message from the
            // fixed contact id "04066070000" also gets a fixed picture resource.
            if (!isGroup && !isChannel) {
                if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("04066070000")) {
                    holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    holder.senderName.setVisibility(View.GONE);
                } else {
                    holder.senderName.setVisibility(View.GONE);
                }
            } else {
                holder.senderName.setVisibility(View.VISIBLE);
                // The sender's number is derived from the message's broadcast names field. It is
                // used both for the recommended-chat name lookup and for the saved-contact lookup.
                String phNumber = Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
                String contactName = dbHelper.getRecomChatContactName(phNumber);

                // A missing recommended-chat name clears the label rather than leaving the
                // previous message's name on a recycled view.
                if (contactName != null) {
                    holder.senderName.setText(contactName);
                } else {
                    holder.senderName.setText("");
                }
                // When the sender is a saved contact, a channel row shows the contact's own name
                // instead. The picture is drawn with the contact's privacy setting, where only the
                // string "false" turns the picture off.
                ContactData contactData = dbHelper.getContactByNumber(phNumber);
                if (contactData != null) {
                    if (isChannel) {
                        holder.senderName.setText(contactData.getName());
                    }

                    boolean isShowPic = true;
                    if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) {
                        isShowPic = false;
                    }
                    displayPic(contactData.getProfilePic(), holder.ivUserPic, contactData.getName(), holder.tvIndex, isShowPic);
                } else if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("04066070000")) {
                    holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                }
            }

            // Local path of the downloaded copy. A null or empty path leaves mFile null, which
            // skips the missing-file check below.
            String selectedDocUri = MethodHelper.getReceivedDocFilePath(mContext, mChatData.getMessage());
            File mFile = null;
            if (selectedDocUri != null && !TextUtils.isEmpty(selectedDocUri)) {
                mFile = new File(selectedDocUri);
            }

            // Rows with the CRM flag offer the separate iv_download button and hide the document
            // icon. Other rows offer the small download icon beside the document icon.
            boolean isCRM = mChatData.isCRM();
            // Download state from progress and the cancel flag. Progress -1 or a cancelled
            // download shows the download control. Otherwise a known path whose file is missing
            // also shows it, progress between 1 and 99 shows the cancel icon and spinner, and
            // anything else, such as 0 or 100 with the file present, counts as completed.
            if (mChatData.getProgress() != -1 && !mChatData.isCancel()) {
                if (mFile != null && !mFile.exists()) {
                    holder.ivClear.setVisibility(View.GONE);
                    if (isCRM) {
                        holder.iv_download.setVisibility(View.VISIBLE);
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                        holder.ivDoc.setVisibility(View.GONE);
                    } else {
                        holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                        holder.iv_download.setVisibility(View.GONE);
                        holder.ivDoc.setVisibility(View.VISIBLE);
                    }
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.GONE);
                } else if (mChatData.getProgress() > 0
                        && mChatData.getProgress() < 100) {
                    // The loading state hides both download controls and shows the cancel icon
                    // with the circular bar, whose value is set further down.
                    holder.ivClear.setVisibility(View.VISIBLE);
                    holder.ivDownloadIcon.setVisibility(View.GONE);
                    holder.iv_download.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
                } else {// Download Completed
                    holder.ivClear.setVisibility(View.GONE);
                    holder.ivDownloadIcon.setVisibility(View.GONE);
                    holder.iv_download.setVisibility(View.GONE);
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.GONE);
                }
            } else {
                // Never started or cancelled: offer a download. The cancel icon, progress text and
                // spinner are hidden.
                holder.ivClear.setVisibility(View.GONE);
                if (isCRM) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivDownloadIcon.setVisibility(View.GONE);
                    holder.ivDoc.setVisibility(View.GONE);
                } else {
                    holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                    holder.ivDoc.setVisibility(View.VISIBLE);
                }
                holder.tvProgress.setVisibility(View.GONE);
                holder.isLoadingProgressbar.setVisibility(View.GONE);
            }


            // Handlers are reattached on every bind, so each closure captures this bind's
            // mChatData and holder.
            holder.ivDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        // requestGallery returns true when storage permission is missing, and it
                        // has already asked for it. The download then waits for a later tap once
                        // permission has been granted.
                        boolean isGalary = requestGallery(mContext);
                        if (!isGalary) {
                            if (Util.isNetworkAvailable(mContext)) {
                                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                                // Clears the cancel flag before queuing, so the next bind does not
                                // treat the message as cancelled. Then it adds a pending
                                // download-queue entry and starts the background download.
                                dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
                                dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, mChatData.getMediaType()));
                                MethodHelper.downloadFileInBackground(mContext, mChatData.getChatType(),
                                        mChatData.getMediaType(), mChatData.getMessage(), mChatData);
                            } else {
                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
                            }
                        }
                    }
                }
            });


            // Always fed the current progress, even while the bar is hidden, so it shows the right
            // value as soon as it becomes visible.
            holder.isLoadingProgressbar.setProgress(mChatData.getProgress());


            // Runs after the group/channel tint above, so on every full bind the final background
            // is the selection color, the group tint again, or transparent.
            if (mChatData.isSelected()) {
                holder.main_lay.setBackgroundColor(0x9934B5E4);
            } else if (isGroup || isChannel) {
                holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
            } else {
                holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
            }

            // Opens the sender's profile by number, except for channel messages. isMinimized is
            // cleared before the activity starts.
            holder.ivUserPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {

                            ChatScreenActivity.isMinimized = false;
                            Intent intent = new Intent(mContext, ContactProfile.class);
                            intent.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            // Cancelling marks the message cancelled, removes its queue entry and raises the
            // static interrupt flag on DownloadTask, a single flag shared by all downloads. The
            // views switch back to the download icon at once, without waiting for a rebind.
            holder.ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                            // Any exception in the cancel path is printed and swallowed, so a tap
                            // never crashes the list.
                            dbHelper.updateChatCancelStatusByID(true, mChatData.getId());
                            dbHelper.deleteQueue(mChatData.getId());
                            DownloadTask.IS_DOWN_INTERRUPTED = true;
                            holder.ivClear.setVisibility(View.GONE);
                            holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                            holder.tvProgress.setVisibility(View.GONE);
                            holder.isLoadingProgressbar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Same download path as the small icon, but with no storage-permission check before
            // queuing.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (Util.isNetworkAvailable(mContext)) {
                            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                            dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
                            dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, mChatData.getMediaType()));
                            MethodHelper.downloadFileInBackground(mContext, mChatData.getChatType(),
                                    mChatData.getMediaType(), mChatData.getMessage(), mChatData);
                        } else {
                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernet));
                        }
                    }
                }
            });

            // Group or channel rows with the view flag hide the picture frame. Admin,
            // client-message and subscription rows instead drop all padding on the outer row.
            if ((isGroup || isChannel) && isView) {
                holder.layout_frame.setVisibility(View.GONE);
            } else if (mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_ADMIN.toString())
                    || mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || mChatData.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_SUBSCRIPTION.toString())) {
                holder.main_lay.setPadding(0, 0, 0, 0);
            }

            // In action mode a tap goes to the list listener with false, while a long press always
            // passes true. Outside action mode the tap resolves the local path again and opens the
            // file.
            holder.bubblemainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ChatScreenActivity.isActionModeOpened) {
                        listAdapterListener.onLongClickListen(position, view, false);
                    } else {
                        ChatScreenActivity.isMinimized = false;
                        String selectedDocUri = MethodHelper.getReceivedDocFilePath(mContext, chatData.getMessage());
                        displayDocument(selectedDocUri, chatData);
                    }
                }
            });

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
     * Standard recycling: the holder is created once per inflated view and stored in its tag. Both
     * the new and the reused path then go through showDocument and setData.
     */
    @Override
    public View getView(View convertView, int position) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout's own root layout parameters are not
            // applied against the list.
            convertView = layoutInflater.inflate(R.layout.view_client_doc_left, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // showDocument must run first. setData resets the bubble padding by density and decides
        // every visibility that depends on state.
        showDocument(holder, chatData);
        setData(profilePic, chatData, position, convertView);


        return convertView;

    }


    private void displayDocument(String fileName, final ChatData chatData) {
        File file = new File(fileName);
        String mimeType = null;

        if (fileName.lastIndexOf(".") != -1) {
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(ext);
        }
        if (file.exists()) {

            if (!TextUtils.isEmpty(mimeType)) {
                if (!TextUtils.equals(mimeType, "*/*")) {
                    Intent target = new Intent();
                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    target.setAction(Intent.ACTION_VIEW);
                    // From API 24 on, the file is shared through the FileProvider authority with
                    // read permission granted. Earlier versions pass a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // setFlags replaces all flags set above, so on API 24 and later only the
                        // read grant remains on the intent.
                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri fileUri = FileProvider.getUriForFile(mContext, "com.galsano.letchat.provider", file);
                        target.setDataAndType(fileUri, mimeType);
                    } else {
                        target.setDataAndType(Uri.fromFile(file), mimeType);
                    }
                    try {
                        // isDocOpened is raised before launching, so the chat screen can tell that
                        // the document viewer was opened from here.
                        ChatScreenActivity.isDocOpened = true;
                        mContext.startActivity(target);
                        // After a successful launch, the handlers for the intent are queried. If
                        // none resolve, a chooser is tried with the same file as "text/html".
                        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(
                                target, 0);
                        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                        if (resInfo.size() > 0) {
                            for (int i = 0; i < resInfo.size(); i++) {
                                ResolveInfo ri = resInfo.get(i);
                                String packageName = ri.activityInfo.packageName;
                                intentList.add(new LabeledIntent(target, packageName, ri.loadLabel(mContext.getPackageManager()), ri.icon));
                            }
                        } else if (intentList.size() <= 1) {
                            target.setDataAndType(Uri.fromFile(file), "text/html");
                            Intent intent2 = Intent.createChooser(target, "Open File");
                            try {
                                mContext.startActivity(intent2);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (ActivityNotFoundException e1) {
                        // If no app handles the real type, the same file is retried as
                        // "text/html", using the same Uri scheme choice as above. Failing that, a
                        // toast is shown.
                        target.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(mContext, "com.galsano.letchat.provider", file)
                                : Uri.fromFile(file), "text/html");

                        try {
                            mContext.startActivity(target);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(mContext, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(mContext, "File path is incorrect.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the bubble background, padding, icon and shown file name from the message's file path.
     * A path ending ".pdf" gets a pdf bubble with a page count and an optional thumbnail. Word,
     * text, csv, Excel, PowerPoint and zip endings get fixed icons. Any other extension is shown
     * as uppercase text, and a path with no dot gets a generic icon. Matching uses endsWith and is
     * case-sensitive, so "A.PDF" falls into the extension-text case and shows "PDF".
     */
    private void showDocument(final ViewHolder holder,
                              final ChatData chatData) {

        // Sets a shared static flag on Util on every bind.
        Util.ENABLE_PATTERN = true;
        boolean isGroup = false;

        // Read here as well as in setData, because this method runs first and needs the flag for
        // its second block.
        isView = chatData.isViewVisble();

        // The first block runs only while isChannel is still false. Because setData sets that
        // field afterwards, a channel row restyles here on its first bind but not on later ones.
        if (chatData != null && chatData.getMessage() != null && !(isGroup) && !(isChannel)) {
            String selectedDocUri = chatData.getMessage();
            if (selectedDocUri != null) {
                holder.layoutDoc.setVisibility(View.VISIBLE);
                holder.layoutView.setVisibility(View.GONE);

                //change for pdf
                holder.ll_document_img.setVisibility(View.GONE);
                // The pdf thumbnail area and page count start hidden. Only the pdf branch shows
                // them, so other types on a recycled view never keep them.
                holder.page_count.setVisibility(View.GONE);
                if (selectedDocUri.endsWith(".pdf")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.pdf_left);
                    holder.bubblemainlayout.setPadding(60, 10, 0, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.pdf);

                    holder.ll_document_img.setVisibility(View.VISIBLE);
                    holder.page_count.setVisibility(View.VISIBLE);

                    // The page count is read from the audio-image-path field. When that field is
                    // null, the label keeps its previous text.
                    if (chatData.getAudioImagePath() != null) {
                        holder.page_count.setText(chatData.getAudioImagePath() + " pages");
                    }

                    if (!TextUtils.isEmpty(chatData.getBaseThumb())) {
                        // The thumbnail is a Base64 string in the message. It is decoded to bytes
                        // and loaded by Glide into doc_pic through the application context.
                        byte[] base = Base64.decode(chatData.getBaseThumb(), Base64.DEFAULT);
                        Glide.with(mContext.getApplicationContext()).load(base).into(new GlideDrawableImageViewTarget(holder.doc_pic) {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                super.onResourceReady(drawable, anim);
                            }
                        });
                    }
                } else if (selectedDocUri.endsWith(".doc") || selectedDocUri.endsWith(".docx")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.word_left);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.word);
                } else if (selectedDocUri.endsWith(".txt")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_txt);
                } else if (selectedDocUri.endsWith(".csv")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_csv);
                } else if (selectedDocUri.endsWith(".xls")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.excel_left);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.excel);
                } else if (selectedDocUri.endsWith(".xlsx")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.excel_left);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.excel);
                } else if (selectedDocUri.endsWith(".ppt") || selectedDocUri.endsWith(".pptx")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.ppt_left);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.ppt);
                } else if (selectedDocUri.endsWith(".zip")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_zip);
                } else if (selectedDocUri.contains(".")) {
                    // Text after the last ".", for example "notes.rtf" gives "rtf", shown as
                    // "RTF". A trailing dot gives an empty extension, so that case keeps the
                    // generic icon instead of the text label.
                    String mFileName = selectedDocUri.substring(selectedDocUri.lastIndexOf(".") + 1, selectedDocUri.length());
                    if (mFileName != null && !TextUtils.isEmpty(mFileName)) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left);
                        holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        // For an unrecognised extension the icon layout is swapped for the
                        // text-label layout. This is the only branch that hides layoutDoc.
                        holder.layoutDoc.setVisibility(View.GONE);
                        holder.layoutView.setVisibility(View.VISIBLE);
                        holder.tvFileExten.setText("" + mFileName.toUpperCase());
                    } else {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left);
                        holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.file_other);
                    }
                } else {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_other);
                }


                // The displayed name keeps only the text after the last "_" and drops the last
                // extension. For example "1623_report.v2.pdf" gives "report.v2". The three prefix
                // checks below then test that shortened name.
                String fileName = chatData.getMessage();
                if (fileName.contains("_")) {
                    fileName = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.length());
                }
                if (fileName.contains(".")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
                if (fileName != null && fileName.startsWith("GoogleDrive_")) {
                    fileName = fileName.split("_")[1];
                }
                if (fileName != null && fileName.startsWith("Dropbox_")) {
                    fileName = fileName.split("_")[1];
                }
                if (fileName != null && fileName.startsWith("MicroDrive_")) {
                    fileName = fileName.split("_")[1];
                }
                holder.tvFileName.setText("" + fileName);
                // Admin, client-message and subscription rows show a non-empty caption in place of
                // the file name.
                if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                        || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {

                    if (chatData.getCaption() != null && chatData.getCaption().length() > 0) {
                        holder.tvFileName.setText("" + chatData.getCaption());
                    }
                }
            } else {
                holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_left);
                holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                holder.bubblemainlayout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.file_other);
            }
        }

        // The second block runs whenever the view flag is set and repeats the same matching with
        // the alternate bubble drawables. When both blocks run, its backgrounds, icons and file
        // name replace those set by the first.
        if (isView && chatData != null && chatData.getMessage() != null) {
            String selectedDocUri = chatData.getMessage();
            if (selectedDocUri != null) {
                holder.layoutDoc.setVisibility(View.VISIBLE);
                holder.layoutView.setVisibility(View.GONE);

                // Unlike the first block, this pdf branch neither toggles the thumbnail area nor
                // sets the page count, so those keep whatever the first block or an earlier bind
                // left.
                if (selectedDocUri.endsWith(".pdf")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.pdf_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 0, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.pdf);

                } else if (selectedDocUri.endsWith(".doc") || selectedDocUri.endsWith(".docx")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.word_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.word);
                } else if (selectedDocUri.endsWith(".txt")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_txt);
                } else if (selectedDocUri.endsWith(".csv")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_csv);
                } else if (selectedDocUri.endsWith(".xls")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.excel_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.excel);
                } else if (selectedDocUri.endsWith(".xlsx")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.excel_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.excel);
                } else if (selectedDocUri.endsWith(".ppt") || selectedDocUri.endsWith(".pptx")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.ppt_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.ppt);
                } else if (selectedDocUri.endsWith(".zip")) {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_zip);
                } else if (selectedDocUri.contains(".")) {
                    String mFileName = selectedDocUri.substring(selectedDocUri.lastIndexOf(".") + 1, selectedDocUri.length());
                    if (mFileName != null && !TextUtils.isEmpty(mFileName)) {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_leftsecond);
                        holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.layoutDoc.setVisibility(View.GONE);
                        holder.layoutView.setVisibility(View.VISIBLE);
                        holder.tvFileExten.setText("" + mFileName.toUpperCase());
                    } else {
                        holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_leftsecond);
                        holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                        holder.bubblemainlayout.setGravity(Gravity.CENTER);
                        holder.ivDoc.setImageResource(R.drawable.file_other);
                    }
                } else {
                    holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_leftsecond);
                    holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                    holder.bubblemainlayout.setGravity(Gravity.CENTER);
                    holder.ivDoc.setImageResource(R.drawable.file_other);
                }


                // Same file-name shortening as in the first block. For example "a_b_c.docx" gives
                // "c".
                String fileName = chatData.getMessage();
                if (fileName.contains("_")) {
                    fileName = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.length());
                }
                if (fileName.contains(".")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
                if (fileName != null && fileName.startsWith("GoogleDrive_")) {
                    fileName = fileName.split("_")[1];
                }
                if (fileName != null && fileName.startsWith("Dropbox_")) {
                    fileName = fileName.split("_")[1];
                }
                if (fileName != null && fileName.startsWith("MicroDrive_")) {
                    fileName = fileName.split("_")[1];
                }
                holder.tvFileName.setText("" + fileName);
                if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                        || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {

                    if (chatData.getCaption() != null && chatData.getCaption().length() > 0) {
                        holder.tvFileName.setText("" + chatData.getCaption());
                    }
                }
            } else {
                holder.bubblemainlayout.setBackgroundResource(R.drawable.new_bubble_leftsecond);
                holder.bubblemainlayout.setPadding(60, 10, 10, 10);
                holder.bubblemainlayout.setGravity(Gravity.CENTER);
                holder.ivDoc.setImageResource(R.drawable.file_other);
            }
        }
    }


    /**
     * Caches every view lookup for one inflated row layout. It is static, so it reads the outer
     * class's static typeface, which must already be set. tv_self_dist and clientLayout are
     * treated as optional by setData. The other views are used without null checks.
     */
    private static class ViewHolder {


        private TextView tv_self_dist;
        private TextView page_count;
        private LinearLayout clientLayout;
        private TextView client_accept;
        private TextView client_reject;
        private TextView tv_recall;
        private ImageView ivClear;
        private Button iv_download;
        private Button ivDownloadIcon;
        private CustomTextView tvMediaSize;
        private CustomTextView tvTime;
        private CustomTextView tvFileName;
        private ImageView ivUserPic;
        private ImageView ivDoc;
        private CircularProgressBar isLoadingProgressbar;
        private TextView tvProgress;
        private TextView tvIndex;
        FrameLayout layout_frame;
        private TextView senderName;
        private LinearLayout layoutDoc;
        private LinearLayout main_lay;
        private LinearLayout bubblemainlayout;
        private LinearLayout layoutView;
        private TextView tvFileExten;
        private ImageView recall_view;
        private LinearLayout ll_replylayout;
        private LinearLayout ll_document_img;
        private ImageView doc_pic;
        private TextView tv_reply_username;
        private TextView tv_reply_msg;
        private ImageView iv_reply_img;
        private ImageView iv_thumb;
        private TextView tv_priority;
        private View prority_view;
        private LinearLayout ll_edited;
        private TextView tv_edited;
        private TextView tv_edited_message;


        /**
         * Finds each view once and applies the shared bold typeface to the text views.
         */
        public ViewHolder(View convertView) {
            tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
            page_count = (TextView) convertView.findViewById(R.id.page_count);
            page_count.setTypeface(mRegular);
            // tv_self_dist may be missing from the layout, so its typeface is set only when the
            // view exists.
            if (tv_self_dist != null) {
                tv_self_dist.setTypeface(mRegular);
            }
            clientLayout = (LinearLayout) convertView.findViewById(R.id.clientlayout);
            client_accept = (TextView) convertView.findViewById(R.id.client_connect);
            client_accept.setTypeface(mRegular);
            client_reject = (TextView) convertView.findViewById(R.id.client_reject);
            client_reject.setTypeface(mRegular);
            tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
            tv_recall.setTypeface(mRegular);
            ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
            ivDownloadIcon = (Button) convertView
                    .findViewById(R.id.iv_download_wait);
            tvMediaSize = (CustomTextView) convertView.findViewById(R.id.tv_media_size);
            tvMediaSize.setTypeface(mRegular);
            tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
            tvTime.setTypeface(mRegular);
            tvFileName = (CustomTextView) convertView.findViewById(R.id.tv_file_name);
            tvFileName.setTypeface(mRegular);
            ivUserPic = (ImageView) convertView
                    .findViewById(R.id.iv_groupuser_user_img);
            iv_download = (Button) convertView
                    .findViewById(R.id.iv_download);
            ivDoc = (ImageView) convertView.findViewById(R.id.iv_doc);
            isLoadingProgressbar = (CircularProgressBar) convertView
                    .findViewById(R.id.circularprogressbar1);
            tvProgress = (TextView) convertView
                    .findViewById(R.id.tv_loading_progress);
            tvIndex = (TextView) convertView
                    .findViewById(R.id.tv_index);

            layout_frame = (FrameLayout) convertView.findViewById(R.id.layout_frame);
            senderName = (TextView) convertView.findViewById(R.id.sender_name);
            senderName.setTypeface(mRegular);
            layoutDoc = (LinearLayout) convertView.findViewById(R.id.layout_doc);
            main_lay = (LinearLayout) convertView.findViewById(R.id.doc_main_lay);
            bubblemainlayout = (LinearLayout) convertView.findViewById(R.id.bubblemainlayout);
            layoutView = (LinearLayout) convertView.findViewById(R.id.ll_doc);
            tvFileExten = (TextView) convertView.findViewById(R.id.iv_doc_text);
            recall_view = (ImageView) convertView.findViewById(R.id.recall_view);
            ll_replylayout = (LinearLayout) convertView.findViewById(R.id.ll_replylayout);
            ll_document_img = (LinearLayout) convertView.findViewById(R.id.ll_document_img);
            doc_pic = (ImageView) convertView.findViewById(R.id.doc_pic);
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

            tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
            tv_edited.setTypeface(mRegular);
            tv_edited_message = (TextView) convertView.findViewById(R.id.tv_edited_message);
            tv_edited_message.setTypeface(mRegular);

        }


    }

    /**
     * Returns the ordinal of the DOCROW_LEFT constant, so reordering ChatScreenRowType changes the
     * number this row reports.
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
     * A null or empty picture path is replaced with the fixed string "2". Otherwise both calls
     * pass the same arguments: a 200 by 200 size, the index text view, the name and the
     * show-picture flag.
     */
    private void displayPic(final String profilePic, final ImageView ivProfilePic, String name, TextView index, boolean isShowPic) {
        if (profilePic == null || profilePic.length() == 0) {
            UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic, 200, 200, index, name, 2, isShowPic);
        } else {
            UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, name, 2, isShowPic);
        }

    }

    /**
     * Returns true when either storage permission is denied, after asking for both at once. It
     * returns false when both are granted, or when the context or parent is null, and the caller
     * then downloads straight away.
     */
    private boolean requestGallery(Context mContext) {
        boolean isGalary = false;
        if (mContext != null && parent != null) {
            int permission1 = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission2 = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission1 == PackageManager.PERMISSION_DENIED || permission2 == PackageManager.PERMISSION_DENIED) {
                isGalary = true;

                // Both outcomes of the rationale check make the same request through the parent
                // activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(parent, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    parent.requestPermissions(PERMISSIONS_GALLERY,
                            REQUEST_GALLERY_PERMISSION);
                } else {
                    parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                }
            }
        }
        return isGalary;
    }

    /**
     * Fills the reply strip from the reply fields of the message. It picks the quoted author, the
     * quoted text with an optional thumbnail, and a media-specific label and image, then makes the
     * strip scroll to the quoted message when tapped. Any exception is printed and leaves the
     * strip partly filled rather than failing the bind.
     */
    private void showReplyMesg(final ChatData mChatData, final ViewHolder holder, final UandMeDbHelper dbHelper) {
        try {
            if (mChatData != null) {
                // The thumbnail and image start hidden, so a recycled row does not keep the
                // previous reply's media.
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                String mesg = mChatData.getReplyMesg();
                String uandMeId = mChatData.getReplyNumber();
                String mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;
                String masterNumber = dbHelper.getMasterNumber();
                // The quoted author shows as "You" when the reply number equals the stored master
                // number. Otherwise it is the saved contact name, or the raw id when no name is
                // saved.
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
                if (mesg != null) {
                    // Newlines become <br> because the text is later passed through Html.fromHtml,
                    // which would drop plain line breaks.
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }

                    // With an active chat search, the quoted text goes through Util.setTextBg with
                    // the search string. Otherwise it is rendered as HTML.
                    final String searchString = ChatScreenActivity.searchString;
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        // "&:&" splits a thumbnail source from the text. For example
                        // "t.jpg&:&hello" loads "t.jpg" into the thumbnail and shows "hello". A
                        // message that starts with the separator is shown whole.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_thumb);
                            Util.setTextBg(mContext,holder.tv_reply_msg,finalmsg,searchString);
                        }  else {
                            Util.setTextBg(mContext,holder.tv_reply_msg,mesg,searchString);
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
                // The media-specific branches run after the text above, so for these types their
                // label replaces the quoted text.
                if (mediaType != null) {
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        String filepath;
                        // Image replies are looked up under the root path: in
                        // "/Media/Images/Sent/" for the user's own messages and in
                        // "/Media/Images/" for others. Nothing image-related is shown if the file
                        // is not on disk.
                        if (isCompose) {
                            filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            filepath = mRootpath + "/Media/Images/" + mesg;
                        }
                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Image");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                        // GIF replies use the same "/gifimages/" folder for both authors.
                        String filepath;
                        holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        if (isCompose) {
                            filepath = mRootpath + "/gifimages/" + mesg;
                        } else {
                            filepath = mRootpath + "/gifimages/" + mesg;
                        }
                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("GIF");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    }  else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {

                        // Video replies show the converted size in brackets, or no brackets when
                        // the size converts to null. The preview is a Base64 thumbnail from the
                        // reply media path, with a fixed no-preview drawable when that is empty.
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        holder.iv_reply_img.setVisibility(View.VISIBLE);

                        String baseThumb = mChatData.getReplyMediaPath();
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(mContext).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
                        } else {
                            Glide.with(mContext).load(R.drawable.nopreview).asBitmap().centerCrop().into(holder.iv_reply_img);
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
                        // Document replies show the file name after the last "_" without its
                        // extension. For example "99_invoice.pdf" gives "invoice".
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        holder.tv_reply_msg.setText(fileName);
                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        try {
                            // A location reply is JSON whose "locationobject" holds "lati" and
                            // "longi". These are joined into a static map image URL. Malformed
                            // JSON is printed and leaves the strip without the location label.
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                        holder.tv_reply_msg.setText("Sticker");
                        String url = mChatData.getReplyMediaPath();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String imageUrl1;
                            // Sticker paths that do not start with "http" are treated as relative
                            // and prefixed with the application's server address.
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
                        // The contact card is parsed by the database helper. Its name is appended
                        // to the label only when parsing gives a name.
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, mContext);
                        if (dc != null) {
                            if (dc.getName() != null) {
                                holder.tv_reply_msg.setText("Contact: " + dc.getName());
                            }
                        }

                    }
                }

                // Scrolls only when the quoted chat still exists locally, using a broadcast with
                // the reply chat id.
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


    /**
     * Sends one chosen option for a message to the service in the background. It reads the shared
     * static context for the phone number and device id, and the shared static database helper
     * when it finishes.
     */
    static class UpdateBroadcastAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        ChatData chatData;
        /**
         * The option text as shown on the tapped button.
         */
        String optionStr;
        /**
         * The clicked marker stored with the option. Every caller in this file passes "1".
         */
        String optionsClicked;

        UpdateBroadcastAsyncTask(ChatData chatdata, String option, String optionClicked) {
            chatData = chatdata;
            optionStr = option;
            optionsClicked = optionClicked;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a JSON body with the message id, the master mobile number, the option and the
         * device id, and posts it as "UpdateBroadcastOption". Any non-empty response counts as
         * success. An exception or an empty or null reply yields false.
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean result = false;
            try {
                JSONObject user = new JSONObject();
                user.put("MessageId", chatData.getMqttMessageId());
                user.put("MobileNo", MethodHelper.getMasterContact(mContext));
                user.put("Option", optionStr);
                user.put("ImeiNo", MethodHelper.getIMEI(mContext));
                String ResponseMsg = MethodHelper.getServiceResponse_ClientMsgs(user, "UpdateBroadcastOption");
                if (ResponseMsg != null && !TextUtils.isEmpty(ResponseMsg)) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread. The local option record is written only when
            // the request succeeded.
            if (result) {
                dbHelper.updateChatOptions(chatData.getId(), optionStr, optionsClicked);
            }

        }
    }
}

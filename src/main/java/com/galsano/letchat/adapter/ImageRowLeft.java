/*
 * Renders one incoming (left-side) image or video chat message as a list row, and handles every
 * tap on that row. getView inflates either the admin-style or the normal left layout, caches a
 * ViewHolder in the view's tag, and then calls setData. setData restyles the bubble by chat type
 * and sizes the media views from the stored screen width and density. It then picks an image
 * source: a local file, an embedded base64 thumbnail, a server thumbnail or the image worker, and
 * attaches the click handlers. Those taps lead to download queuing through the database helper,
 * the MediaViewer screen, forwarding, social sharing services and two AsyncTasks, one posting to
 * the user's wall and one reporting a chosen broadcast option. Context, database helper, typefaces
 * and share flags are static, so each new row overwrites them for all rows, and getView must set
 * holder before setData runs.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.plus.PlusShare;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.socialhub.ChatSocialShareIntentService;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.thread.DownloadTask;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All left side images(Profile pictures, User Pic, Share ,download icon
 * image,action buttons are implemented
 */
public class ImageRowLeft implements Row, Constants, SharedKeys {

    /**
     * Static, so every row and the static UpdateBroadcastAsyncTask use whichever context the most
     * recent constructor stored.
     */
    static Context context;
    /**
     * Static for the same reason as context; the static UpdateBroadcastAsyncTask writes chosen
     * options through it.
     */
    static UandMeDbHelper dbHelper;
    static InputStream is = null;
    /**
     * Static so the static ViewHolder can apply it while finding views; each constructor reloads
     * it.
     */
    private static Typeface mRegular;
    private static Typeface mRegular1;
    /**
     * Starts false, and every constructor sets it to true. From then on the wall item is added to
     * each share popup, and the ViewHolder's all-hidden test for the share icon can no longer
     * pass.
     */
    private static boolean enableWall = false;
    /**
     * Request code sent with the storage permission request in requestGallery; results come back
     * to parent under this value.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 5;
    /**
     * Both read and write storage are requested together, and requestGallery treats the pair as
     * one gate: a download goes ahead only when both are granted.
     */
    private static String[] PERMISSIONS_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set during setData to this message's local image path. The wall click handler and the
     * caption check read it later, so they see the value from the latest bind of this row.
     */
    String filepath;
    /**
     * Assigned by getView from a new or recycled view before setData runs; setData and every
     * listener it attaches read views through it.
     */
    ViewHolder holder;
    /**
     * Rebuilt on every setData call. The share-group click reads the field at tap time, so it
     * shows the popup built by the latest bind.
     */
    QuickAction quickAction;
    /**
     * Filled by getRewardsStatus from the database on each successful share; only the "rewards"
     * key matters.
     */
    private List<Slidelist> totalSlide = new ArrayList<>();
    /**
     * Set to true by getRewardsStatus and never set back to false, so once a rewards slide is
     * found, every later share toast from this row mentions reward points.
     */
    boolean enableRewards = false;
    private ChatData cChatData;
    private String profilePic;
    private LayoutInflater layoutInflater;
    /**
     * These five flags are static strings compared to "true" or "false" in setData and ViewHolder.
     * They must be non-null, because equalsIgnoreCase is called on them directly.
     */
    private static String twit;
    private static String fb;
    private static String link;
    private static String plus;
    private static String tumb;
    private ImageWorker mImageFetcher;
    /**
     * Each id ties an ActionItem to its branch in the QuickAction click handler, so the six values
     * must stay distinct.
     */
    private int ID_TWITTER = 1;
    private int ID_FACEBOOK = 2;
    private int ID_GOOGLEPLUS = 6;
    private int ID_LINKEDIN = 3;
    private int ID_TUMBLR = 4;
    private int ID_MYWALL = 5;
    private SharedPreferences prefs;
    /**
     * mwidth defaults to 200 when the "width" preference is missing. density defaults to 0, which
     * drops every density test into its lowest branch.
     */
    private int mwidth, density;
    /**
     * Needed for runtime permission requests. The cast in the constructor fails with a
     * ClassCastException unless the context passed in is an AppmainTabpager.
     */
    private AppmainTabpager parent;
    private boolean isTablet;
    private ListAdapterListener listAdapterListener;


    /**
     * Captures the message, inflater and image worker for this row and refreshes the shared static
     * state: context, database helper, typefaces and share flags. It also reads the stored screen
     * width and density once.
     */
    public ImageRowLeft(LayoutInflater inflater,
                        ChatData chatData, String profilePic, Context ctx,
                        ImageWorker mImageFetcher, ListAdapterListener listAdapterListener) {
        // The same context is cast to Activity again in setData for the window manager, so it must
        // be an activity.
        parent = (AppmainTabpager)ctx;
        this.cChatData = chatData;
        this.layoutInflater = inflater;
        this.profilePic = profilePic;
        this.mImageFetcher = mImageFetcher;
        // Writes the static field through this, so the most recently constructed row decides the
        // context for all rows.
        this.context = ctx;
        dbHelper = UandMeApplication.getDBInstance(context);
        // Width and density come from the "keys" preferences rather than from the live display, so
        // layout math uses whatever values were stored there.
        prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        mwidth = prefs.getInt("width", 200);
        density = prefs.getInt("density", 0);
        mRegular = Util.getBold(context);
        mRegular1 = Util.getAvenirRoman(context);

        // Each flag turns one network on or off in the share popup. The ViewHolder hides the share
        // icon only when all five flags are "false" and the wall is disabled.
        twit = MethodHelper.getTwitter(context);
        fb = MethodHelper.getFacebook(context);
        link = MethodHelper.getLinkdin(context);
        plus = MethodHelper.getGplus(context);
        tumb = MethodHelper.getTumblr(context);
        isTablet = Util.getDevice(context);
        this.listAdapterListener = listAdapterListener;
        // Set after the flags so the ViewHolder, built later in getView, sees the wall as enabled.
        enableWall = true;
    }

    /**
     * Binds one message into holder, which getView must have set first. When this row is the one
     * held in ChatScreenActivity.favChatData, the highlight animation runs and then the rest of
     * the binding follows as usual.
     */
    public void setData(String profilePic, final ChatData mChatData,
                        ImageWorker mImageFetcher, final int position, final View view) {
        // Uses ChatData.equals, so any equal copy of the highlighted message triggers the blink,
        // not only the same object.
        if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
            int colorFrom = context.getResources().getColor(R.color.blink_color);
            // 0 is fully transparent in ARGB. The row fades from the blink colour to clear over
            // 1000 ms.
            int colorTo = 0;
            int duration = 1000;
            // ObjectAnimator calls setBackgroundColor on main_lay each frame, with ArgbEvaluator
            // blending each colour channel. The bind below sets main_lay's colour itself, but the
            // animator overwrites it on each later frame until the second ends.
            ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(duration).start();
            // Cleared at once so the highlight plays once; the next bind of this row does not
            // animate.
            ChatScreenActivity.favChatData = null;
        }
        {
            // Rows are recycled, so each visibility is reset here before the message's flags
            // decide it; without the reset, an "edited" marker would carry over to unrelated
            // messages.
            holder.tv_edited.setVisibility(View.GONE);
            if (mChatData.isEdited())
                holder.tv_edited.setVisibility(View.VISIBLE);
            // Four cases: both flags show the "PRIORITY" label plus the self-destruct marker;
            // priority alone shows the label only; self-destruct alone relabels the same view
            // "SELF DESTRUCT" with another background; neither hides all three views.
            if (mChatData.isPriority() && mChatData.isSelfDist()) {
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
                // Guarded because tv_self_dist is optional in the layouts (the ViewHolder also
                // null-checks it), unlike tv_priority and prority_view, which are used without
                // checks.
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

            // Hidden by default and made visible only inside showReplyMesg, which runs when the
            // message has a positive reply chat id.
            holder.ll_replylayout.setVisibility(View.GONE);
            // Client messages and client broadcasts get a transparent bubble here. The bubble is
            // reassigned further down for some chat types.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || mChatData.isClientBroadcast())
                holder.layout_bubble.setBackgroundColor(context.getResources().getColor(R.color.transparant));

            if (mChatData.getReplyChatId() > 0)
                showReplyMesg(mChatData, holder);
            // isView has two effects later: single and nearby chats switch to the alternate left
            // bubble drawable, and group or channel chats hide the sender frame and name.
            boolean isView = mChatData.isViewVisble();
            boolean isChannel = false;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
                isChannel = true;
            // Option buttons are built only for client-message chats that are broadcasts or carry
            // a message type. Every other row keeps the layout hidden.
            if (holder.clientLayout != null) {
                holder.clientLayout.setVisibility(View.GONE);
                if ((mChatData.isClientBroadcast() || mChatData.getMessageType() != null)
                        && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                    String[] splitStr;
                    try {
                        // The event status holds the comma-separated option labels. For example,
                        // "Yes,No" produces two buttons and "Connect" produces one. Any exception
                        // while building them is caught and printed, leaving the layout as far as
                        // it got.
                        if (mChatData.getEventMesgStatus().toString() != null
                                && !TextUtils.isEmpty(mChatData.getEventMesgStatus().toString())) {
                            splitStr = mChatData.getEventMesgStatus().toString().split(",");
                            int optLenth = splitStr.length;
                            holder.clientLayout.setVisibility(View.VISIBLE);
                            // Buttons are added in code, so old ones from a recycled view must be
                            // removed first or they would pile up on each bind.
                            holder.clientLayout.removeAllViews();
                            // A single option means a button showing the whole status text, which
                            // is sent only while the clicked flags still contain "0".
                            if (optLenth == 1) {
                                LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                holder.clientLayout.setVisibility(View.VISIBLE);
                                paramsButton.setMargins(0, 0, 10, 0);
                                Button btn = new Button(context);
                                btn.setBackgroundResource(R.drawable.connect_text_btn);
                                btn.getId();
                                btn.setText(mChatData.getEventMesgStatus());
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!ChatScreenActivity.isActionModeOpened) {
                                            // The single option is sent only while the stored
                                            // clicked flags contain "0". When the task succeeds it
                                            // stores "1" through updateChatOptions, so later taps
                                            // send nothing.
                                            if (mChatData.getOptionClicked().contains("0")) {
                                                mChatData.setClientConnected(true);
                                                new UpdateBroadcastAsyncTask(mChatData, mChatData.getEventMesgStatus(), "1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                mChatData.setEventMesgStatus(mChatData.getEventMesgStatus());
                                            }
                                        }
                                    }
                                });
                                holder.clientLayout.addView(btn, paramsButton);
                            } else {
                                LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                paramsButton.setMargins(0, 0, 10, 0);
                                // One button per option, all sharing the same layout params with a
                                // 10 px right margin. setId uses the option's index, so ids are
                                // unique only within this layout.
                                for (int i = 0; i < optLenth; i++) {
                                    final Button btn = new Button(context);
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
                                                // A tap sends the tapped option with the "1" flag.
                                                // The layout then collapses to just that button, and
                                                // the status is replaced by the option. For example,
                                                // with "Yes,No" a tap on "No" leaves status "No", so
                                                // the next bind takes the single-button branch.
                                                new UpdateBroadcastAsyncTask(mChatData, splitStr[finalI], "1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Both recall views are reset first; the marker appears for recalled messages, and the
            // recall text appears only when the message is also marked for resend.
            if (holder.tv_recall != null)
                holder.tv_recall.setVisibility(View.GONE);
            holder.recall_view.setVisibility(View.GONE);
            if (mChatData.isRecall()) {
                holder.recall_view.setVisibility(View.VISIBLE);
                if (mChatData.isResend()) {
                    if (holder.tv_recall != null)
                        holder.tv_recall.setVisibility(View.VISIBLE);
                }
            }
            boolean isGroup = false;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
                isGroup = true;

            // Shown by default; one-to-one and admin-style chats hide it below, because it holds
            // the sender name.
            holder.layoutFrame.setVisibility(View.VISIBLE);
            // Single, nearby and other non-group chats draw the left bubble. setBackgroundDrawable
            // is used below API 16 (Jelly Bean), where setBackground does not exist.
            if (!isGroup && !isChannel) {
                int sdk = android.os.Build.VERSION.SDK_INT;
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.layout_bubble.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_left));
                } else {
                    holder.layout_bubble.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_left));
                }
            } else {
                // Group and channel rows drop the bubble and tint the whole row light blue. The
                // final colour step at the end of this bind sets the same tint again unless the
                // row is selected.
                holder.layout_bubble.setBackgroundColor(Color.TRANSPARENT);
                holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
            }

            // Only single and nearby chats swap to the alternate bubble drawable, and only when
            // the message's view flag is set.
            if (isView
                    && (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) ||
                    mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))) {
                int sdk = android.os.Build.VERSION.SDK_INT;
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.layout_bubble.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_leftsecond));
                } else {
                    holder.layout_bubble.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_leftsecond));
                }
            }

            // Left padding in raw pixels, chosen by the stored density.
            if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                // DENSITY_XXXHIGH is 640, DENSITY_XXHIGH 480 and DENSITY_XHIGH 320. A stored
                // density of 480 gives a left padding of 50 px, and the default 0 gives 30 px.
                holder.layout_bubble.setPadding(60, 10, 13, 12);
            } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                holder.layout_bubble.setPadding(50, 10, 13, 12);
            } else if (density >= DisplayMetrics.DENSITY_XHIGH) {
                holder.layout_bubble.setPadding(35, 10, 13, 12);
            } else {
                holder.layout_bubble.setPadding(30, 10, 13, 12);
            }
            // These three start hidden on every bind; the status section further down shows the
            // cancel icon or progress again when a transfer is running.
            holder.imgWall.setVisibility(View.GONE);
            holder.ivClear.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            // Admin, client, subscription, single and nearby chats never show the sender avatar or
            // sender frame. Of these, only single and nearby keep the social share row.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                holder.ivUserPic.setVisibility(View.GONE);
                if (holder.layoutFrame != null) {
                    //This view will be used for the nametv(senderName) , when it is gone we cant see any txt
                    holder.layoutFrame.setVisibility(View.GONE);
                }
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) ||
                        mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                    holder.llSocialShare.setVisibility(View.VISIBLE);
                } else {
                    holder.llSocialShare.setVisibility(View.GONE);
                }
            } else {
                // The flag works inverted here: when isShowPic is true the avatar and sender frame
                // are hidden, and when it is false the avatar shows.
                if (mChatData.isShowPic()) {
                    holder.ivUserPic.setVisibility(View.GONE);
                    //To hide the senderName text
                    if (holder.layoutFrame != null)
                        holder.layoutFrame.setVisibility(View.GONE);
                } else
                    holder.ivUserPic.setVisibility(View.VISIBLE);
                holder.llSocialShare.setVisibility(View.VISIBLE);
            }

            // Captured as a local variable so the click listener below can pass it to
            // sendDataonClick.
            String contactProfilePIc = profilePic;
            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
                    .getDate()));
            // Stickers hide the size text. Every other type shows the converted media size both in
            // the size text and on the download button's label.
            if (mChatData.getMediaType().equals(MediaType.STICKER.toString())) {
                holder.imgFacebook.setVisibility(View.GONE);
                holder.imgTwitter.setVisibility(View.GONE);
                holder.tvMediaSize.setVisibility(View.GONE);
            } else {
                holder.imgFacebook.setVisibility(View.GONE);
                holder.imgTwitter.setVisibility(View.GONE);
                holder.tvMediaSize.setVisibility(View.VISIBLE);
                holder.tvMediaSize.setText("  " + MethodHelper.convertSize(mChatData.getMediaSize()));
                holder.ivDownloadIcon.setText(MethodHelper.convertSize(mChatData.getMediaSize()));
            }

            // admin messages don't show the sender name
            if (mChatData.getChatType().equals(ChatType.CHAT_ADMIN.toString())) {
                holder.senderName.setVisibility(View.GONE);
            }
            // Non-group, non-channel rows always hide the sender name. A message from one fixed
            // contact id also gets a bundled image as its avatar.
            if (!isGroup && !isChannel) {
                if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000")) {
                    holder.ivUserPic.setImageResource(R.drawable.top_log2x);
                    holder.senderName.setVisibility(View.GONE);
                } else
                    holder.senderName.setVisibility(View.GONE);
            } else {
                holder.senderName.setVisibility(View.VISIBLE);
                // In group and channel rows, the sender's number comes from the broadcast names
                // field. An empty string is set when no name is found, so a recycled row does not
                // keep the previous sender's name.
                String phNumber = Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
                String contactName = dbHelper.getRecomChatContactName(phNumber);
                if (contactName != null)
                    holder.senderName.setText(contactName);
                else
                    holder.senderName.setText("");
                // A known contact supplies the avatar, and for channels the contact's own name
                // replaces the name found above.
                ContactData contactData = dbHelper.getContactByNumber(phNumber);
                if (contactData != null) {
                    if (isChannel) {
                        holder.senderName.setText(contactData.getName());
                    }
                    String picUrl = contactData.getProfilePic();
                    // A show-picture setting of "off" drops the URL, so displayPic falls back. A
                    // setting of "false" keeps the URL but passes isShowPic as false.
                    if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off"))
                        picUrl = null;
                    boolean isShowPic = true;
                    if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false"))
                        isShowPic = false;
                    displayPic(picUrl, holder.ivUserPic, contactData.getName(), holder.tvIndex, isShowPic);
                } else if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000"))
                    holder.ivUserPic.setImageResource(R.drawable.top_log2x);
            }

            // While action mode is open, a tap toggles selection through the listener with false.
            // Otherwise it opens the media or starts its download through sendDataonClick.
            holder.chatMsgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ChatScreenActivity.isActionModeOpened)
                        listAdapterListener.onLongClickListen(position, view, false);
                    else
                        sendDataonClick(mChatData, contactProfilePIc);
                }
            });

            // A long press always reports to the listener with true and returns true, which
            // consumes the event so the normal click does not also fire.
            holder.chatMsgImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listAdapterListener
                            .onLongClickListen(position, view, true);
                    return true;
                }
            });

            // Forwards just this message, passing its id as a string in a one-element list, and
            // marks the launch as coming from the chat screen.
            holder.iv_forward_media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ArrayList<String> msgIds = new ArrayList<String>();
                        msgIds.add("" + mChatData.getId());
                        Intent n = new Intent(context, ForwardTabPager.class);
                        n.putStringArrayListExtra("FwdMsgIdS", msgIds);
                        n.putExtra("isChatScreen", true);
                        context.startActivity(n);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shares only when a non-empty path was built. A user who is not logged in gets a
            // toast and the login screen, opened with a flag for returning to chat.
            holder.imgFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        ChatScreenActivity.isMinimized = false;
                        String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
                        boolean isLoggedIn = SocialLoginCheck.isFBLoggedInAlready(context);
                        if (isLoggedIn) {
                            Intent in = new Intent(context, ChatSocialShareIntentService.class);
                            if (imagePath != null && imagePath.length() > 0) {
                                in.putExtra("imgpath", imagePath);
                                in.putExtra("filetype", "image");
                                in.putExtra("cloudname", "Facebook");
                                context.startService(in);
                                // The points value is read from the "points" preferences and
                                // defaults to "". It is sent with the device IMEI and the master
                                // contact number.
                                MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""), "false");

                                // Must run before enableRewards is read, since this is where the
                                // flag gets set.
                                getRewardsStatus();
                                if (enableRewards)
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.fb_not_loggedin));
                            Intent in = new Intent(context, FacebookLogin.class);
                            in.putExtra("isFromChat", true);
                            context.startActivity(in);
                        }
                    }
                }
            });

            holder.imgTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        ChatScreenActivity.isMinimized = false;
                        String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
                        // The image path is saved under "imgpath" in the "MyPref" preferences
                        // before the login check, so it is stored even when the user is sent to
                        // the login screen.
                        SharedPreferences mSharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor se = mSharedPreferences.edit();
                        se.putString("imgpath", imagePath);
                        se.apply();
                        boolean isLoggedIn = SocialLoginCheck.isTwitterLoggedInAlready(context);
                        if (isLoggedIn) {
                            Intent in = new Intent(context, ChatSocialShareIntentService.class);
                            if (imagePath != null && imagePath.length() > 0) {
                                in.putExtra("imgpath", imagePath);
                                in.putExtra("filetype", "image");
                                in.putExtra("cloudname", "Twitter");
                                context.startService(in);
                                MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""), "false");

                                getRewardsStatus();
                                if (enableRewards)
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.tw_not_loggedin));
                            Intent twitter = new Intent(context, TwitterLogin.class);
                            twitter.putExtra("isfromchat", true);
                            context.startActivity(twitter);
                        }
                    }
                }
            });
            // The media section is wrapped so that any exception only gets printed. The caption,
            // listener and colour steps after the catch still run.
            try {// add the media content
                if (TextUtils.isEmpty(mChatData.getLocation())) {
                    if (holder.tv_loc_smallcaption != null)
                        holder.tv_loc_smallcaption.setVisibility(View.GONE);
                } else {
                    // Example with mwidth 1000, where integer mwidth/5 is 200. A small tablet
                    // (width under 1300 and height at most 800, or width at most 800 and height
                    // under 1300) gets 1000*.5-200*.5 = 400. A larger tablet gets 320, and a phone
                    // gets 1000-200 = 800.
                    holder.tv_loc_smallcaption.setVisibility(View.VISIBLE);
                    int txt_width;
                    if (isTablet) {
                        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int displaywidth = size.x;
                        int displayheight = size.y;
                        if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {
                            txt_width = (int) (mwidth * .5 - ((mwidth / 5) * .5));
                        } else {
                            txt_width = (int) (mwidth * .4 - ((mwidth / 5) * .4));
                        }
                    } else
                        txt_width = mwidth - mwidth / 5;

                    holder.tv_loc_smallcaption.setWidth(txt_width);
                    holder.tv_loc_smallcaption.setText(mChatData.getLocation());
                }

                // Adding MEDIA CONTENT
                holder.chatMsgImg.setVisibility(View.VISIBLE);
                // Messages this user composed live in the Sent subfolder, and received ones in the
                // Images folder itself; the path always ends with the message text as the file
                // name.
                String rootpath = MethodHelper.getRootPath(context);
                if (mChatData.isCompose())
                    filepath = rootpath + "/Media/Images/Sent/" + mChatData.getMessage();
                else filepath = rootpath + "/Media/Images/" + mChatData.getMessage();

                // The admin, client and subscription layouts start from three quarters of the
                // width (mwidth 1000 gives 750) and never show the sender name.
                if (mChatData.getChatType() != null
                        && (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                        || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                        || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))) {
                    int width = mwidth - mwidth / 4;
                    holder.chatMsgImg.setVisibility(View.VISIBLE);
                    holder.senderName.setVisibility(View.GONE);
                    if (isTablet) {
                        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int displaywidth = size.x;
                        int displayheight = size.y;
                        // On small tablets the image keeps its stored height. The video frame is
                        // capped at 400 when that height is over 500, and otherwise matches it.
                        if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {
                            width = (int) (mwidth * .5 - ((mwidth / 5) * .5));
                            if (mChatData.getHeight() > 700) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                            } else if (mChatData.getHeight() > 500) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                            } else {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, mChatData.getHeight()));
                            }
                        } else {
                            // On larger tablets the height is trimmed by band. With imgwidth 320:
                            // height 900 gives 600 with a wrap-content frame, 600 gives 350 with a
                            // 450 frame, 300 gives 250 with a 350 frame, and 150 stays 150 with a
                            // wrap-content frame.
                            int imgwidth = (int) (mwidth * .4 - ((mwidth / 5) * .4));
                            if (mChatData.getHeight() > 800) {
                                int img_height = 600;
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            } else if (mChatData.getHeight() > 400) {
                                int img_height = mChatData.getHeight() - 250;
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, img_height + 100));
                            } else if (mChatData.getHeight() > 200) {
                                int img_height = mChatData.getHeight() - 50;
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, img_height + 100));
                            } else {
                                int img_height = mChatData.getHeight();
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } else if (mChatData.getHeight() > 0 && mChatData.getHeight() < 200) {
                        if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                        } else {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 300));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                        }
                    } else if (mChatData.getHeight() > 0) {
                        if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                            if (mChatData.getHeight() > 700) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
                            } else if (mChatData.getHeight() > 500) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                            } else {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                            if (mChatData.getHeight() > 700) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
                            } else if (mChatData.getHeight() > 500) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                            } else {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        } else {
                            if (mChatData.getHeight() > 700) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                            } else if (mChatData.getHeight() > 500) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                            } else {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } else {
                        holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 500));
                        holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
                    }
                    // An existing local file is loaded with Glide, which centre-crops files over 2
                    // MiB (2,097,152 bytes). Without a file, the image worker gets the base64
                    // thumbnail and the target path.
                    if (new File(filepath).exists()) {
                        holder.isLoadingProgressbar.setVisibility(View.GONE);
                        if (mChatData.getMediaSize() > 2 * 1024 * 1024) {
                            Glide.with(context.getApplicationContext()).load(new File(filepath))
                                    .centerCrop().into(holder.chatMsgImg);
                        } else Glide.with(context.getApplicationContext()).load(new File(filepath))
                                .into(holder.chatMsgImg);
                    } else {
                        mImageFetcher.loadImage(mChatData.getBaseThumb(),
                                filepath, holder.chatMsgImg);
                    }
                } else if (mChatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
                    holder.imgWall.setVisibility(View.GONE);
                    // The stored width is overwritten at once. Group rows use two thirds of mwidth
                    // (900 gives 600), and other rows three quarters (900 gives 675).
                    int width = mChatData.getWidth();
                    if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
                        width = mwidth - mwidth / 3;
                    else width = mwidth - mwidth / 4;
                    if (isTablet) {
                        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int displaywidth = size.x;
                        int displayheight = size.y;
                        if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {
                            width = (int) (mwidth * .5 - ((mwidth / 5) * .5));
                            if (mChatData.getHeight() > 700) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                            } else if (mChatData.getHeight() > 500) {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                            } else {
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, mChatData.getHeight()));
                            }
                        } else {
                            int imgwidth = (int) (mwidth * .4 - ((mwidth / 5) * .4));
                            if (mChatData.getHeight() > 800) {
                                int img_height = 600;
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            } else if (mChatData.getHeight() > 400) {
                                int img_height = mChatData.getHeight() - 250;
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, img_height + 100));
                            } else if (mChatData.getHeight() > 200) {
                                int img_height = mChatData.getHeight() - 50;
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, img_height + 100));
                            } else {
                                int img_height = mChatData.getHeight();
                                holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } else if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                        if (mChatData.getHeight() > 700) {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
                        } else if (mChatData.getHeight() > 500) {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                        } else {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                        if (mChatData.getHeight() > 700) {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 700));
                        } else if (mChatData.getHeight() > 500) {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    } else {
                        if (mChatData.getHeight() > 700) {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else if (mChatData.getHeight() > 500) {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                        } else {
                            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
                            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }

                    // While a transfer is in progress (progress 1 to 99) or has failed (-1), the
                    // embedded base64 thumbnail is preferred. Then come the local file, a server
                    // thumbnail for CRM messages, and finally the image worker.
                    if ((mChatData.getProgress() > 0 && mChatData.getProgress() < 100) || mChatData.getProgress() == -1) {
                        holder.chatMsgImg.setVisibility(View.VISIBLE);
                        Bitmap bimap = MethodHelper.decodeBase64(mChatData.getBaseThumb());
                        if (bimap != null) {
                            holder.chatMsgImg.setImageBitmap(bimap);
                        } else if (filepath != null && new File(filepath).exists()) {
                            if (mChatData.getMediaSize() > 2 * 1024 * 1024) {
                                Glide.with(context.getApplicationContext()).load(new File(filepath))
                                        .centerCrop().into(holder.chatMsgImg);
                            } else {
                                Glide.with(context.getApplicationContext()).load(new File(filepath))
                                        .into(holder.chatMsgImg);
                            }
                        } else if (mChatData.isCRM() && !TextUtils.isEmpty(mChatData.getMessage())) {
                            // The CRM thumbnail URL is the application's server base, then the
                            // "CHAT_FILES_THUMBS/" folder, then the message file name.
                            String urlString = UandMeApplication.server + "CHAT_FILES_THUMBS/" + mChatData.getMessage();
                            Glide.with(context.getApplicationContext()).load(urlString).into(holder.chatMsgImg);
                        } else {
                            mImageFetcher.loadImage(mChatData.getBaseThumb(),
                                    filepath, holder.chatMsgImg);
                        }
                    } else {
                        // Finished or idle transfers skip the embedded thumbnail and go straight
                        // to the full local file when it exists.
                        holder.chatMsgImg.setVisibility(View.VISIBLE);

                        if (filepath != null && new File(filepath).exists()) {
                            if (mChatData.getMediaSize() > 2 * 1024 * 1024) {
                                Glide.with(context.getApplicationContext()).load(new File(filepath))
                                        .centerCrop().into(holder.chatMsgImg);
                            } else {
                                Glide.with(context.getApplicationContext()).load(new File(filepath))
                                        .into(holder.chatMsgImg);
                            }
                        } else if (mChatData.isCRM() && !TextUtils.isEmpty(mChatData.getMessage())) {
                            String urlString = UandMeApplication.server + "CHAT_FILES_THUMBS/" + mChatData.getMessage();
                            Glide.with(context.getApplicationContext()).load(urlString).into(holder.chatMsgImg);
                        } else {
                            mImageFetcher.loadImage(mChatData.getBaseThumb(),
                                    filepath, holder.chatMsgImg);
                        }
                    }
                }

                boolean isVideo = false;
                // Videos hide the wall and set the Twitter icon to INVISIBLE, keeping its space.
                // The play icon shows only when the status steps below reach their last branch.
                if (mChatData.getMediaType().equals(MediaType.VIDEO.toString())) {
                    holder.imgWall.setVisibility(View.GONE);
                    isVideo = true;
                    holder.imgTwitter.setVisibility(View.INVISIBLE);
                } else {
                    holder.video_playicon.setVisibility(View.GONE);
                    holder.imgTwitter.setVisibility(View.GONE);
                }

                // Order matters here. A failed (-1) or cancelled transfer shows the download
                // button even if the file exists. An ongoing queued transfer of a WAITING message
                // at 1 to 99 percent shows cancel and the spinner. A missing file shows download.
                // Otherwise only a video's play icon appears.
                File file = new File(filepath);
                if (mChatData.getProgress() == -1 || mChatData.isCancel()) {
                    holder.video_playicon.setVisibility(View.GONE);
                    holder.ivClear.setVisibility(View.GONE);
                    holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.GONE);
                } else if (dbHelper.isInUploadDownloadQueue(mChatData.getId(), QueueItemStatus.ONGOING)
                        && mChatData.getMessageStatus().equals(MessageStatus.WAITING.toString())
                        && (mChatData.getProgress() > 0 && mChatData.getProgress() < 100)) {
                    holder.video_playicon.setVisibility(View.GONE);
                    holder.ivClear.setVisibility(View.VISIBLE);
                    holder.ivDownloadIcon.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
                } else if (file != null && !file.exists()) {
                    holder.video_playicon.setVisibility(View.GONE);
                    holder.ivClear.setVisibility(View.GONE);
                    holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.GONE);
                } else {
                    if (isVideo)
                        holder.video_playicon.setVisibility(View.VISIBLE);
                    holder.ivClear.setVisibility(View.GONE);
                    holder.ivDownloadIcon.setVisibility(View.GONE);
                    holder.tvProgress.setVisibility(View.GONE);
                    holder.isLoadingProgressbar.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // No caption is shown when it is null, empty, the literal "null", or the same as the
            // file name. For example, a caption "a.jpg" on file ".../a.jpg" is hidden.
            String caption = mChatData.getCaption();
            if (holder.tv_add_caption != null &&
                    (caption == null || caption.length() <= 0 || caption.equals("null") || caption.equalsIgnoreCase(new File(filepath).getName()))) {
                holder.tv_add_caption.setVisibility(View.GONE);
                holder.iv_statusimg.setVisibility(View.GONE);
            } else if (holder.tv_add_caption != null) {
                // Raw newlines are turned into <br> because Html.fromHtml treats plain newlines as
                // whitespace.
                if (caption.contains("\n")) {
                    caption = caption.replace("\n", "<br>");
                }
                holder.tv_add_caption.setVisibility(View.VISIBLE);
                holder.tv_add_caption.setTypeface(mRegular);
                int txt_width;
                if (isTablet) {
                    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int displaywidth = size.x;
                    int displayheight = size.y;
                    if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {
                        txt_width = (int) (mwidth * .5 - ((mwidth / 5) * .5));
                    } else {
                        txt_width = (int) (mwidth * .4 - ((mwidth / 5) * .4));
                    }
                } else {
                    txt_width = mwidth - mwidth / 5;
                }
                holder.tv_add_caption.setWidth(txt_width);
                // Captions of the form "link&:&text" are split at the marker: the part before it
                // goes to Glide for the status image and the part after it is shown as HTML. A
                // caption ending with the marker is shown whole instead.
                if (caption != null && caption.contains("&:&") && !caption.endsWith("&:&")) {
                    String funk = caption.split("&:&")[0];
                    String finalmsg = caption.split("&:&", -1)[1];
                    holder.iv_statusimg.setVisibility(View.GONE);
                    Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_statusimg);
                    holder.tv_add_caption.setText(Html.fromHtml(finalmsg));
                    MethodHelper.displayLogmsg("*****Statuslink*****", "" + finalmsg);
                } else {
                    holder.iv_statusimg.setVisibility(View.GONE);
                    holder.tv_add_caption.setText(Html.fromHtml(caption));
                }
            }

            // Download starts only once storage access is granted. When requestGallery has to ask,
            // it returns true and this tap does nothing more, so the user taps again after
            // granting. Then the cancel flag is cleared, a PENDING download row is queued and the
            // download starts.
            holder.ivDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (!requestGallery(context)) {
                            if (Util.isNetworkAvailable(context)) {
                                dbHelper
                                        .updateChatCancelStatusByID(false, mChatData
                                                .getId());
                                dbHelper.insertQueue(new QueueData(
                                        mChatData.getId(), mChatData
                                        .getContactUandMeId(),
                                        QueueItemType.DOWNLOAD_QUEUE,
                                        QueueItemStatus.PENDING, mChatData
                                        .getMediaType()));
                                mChatData.setForceDownload(true);
                                MethodHelper.downloadFileInBackground(context,
                                        mChatData.getChatType(), mChatData
                                        .getMediaType(), mChatData
                                        .getMessage(), mChatData);
                            } else
                                Util.showToast(
                                        context,
                                        Util.getStringResourceByName(context,
                                                R.string.Nonetworkorcond));
                        }
                    }
                }
            });

            // The progress value is set on every bind even while the bar is hidden, so it is
            // current when the bar is shown.
            holder.isLoadingProgressbar
                    .setProgress(mChatData.getProgress());
            // Runs after the chat-type tint above, so main_lay ends every bind with the selection
            // colour, the group tint again, or full transparency. The colour is ARGB, and its high
            // byte 0x99 makes the highlight partly transparent.
            if (mChatData.isSelected()) {
                holder.main_lay.setBackgroundColor(0x9934B5E4);
            } else if (isGroup || isChannel) {
                holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
            } else {
                holder.main_lay.setBackgroundColor(0x00000000);
            }

            // Opens the sender's profile by the phone number taken from the broadcast names field,
            // except in channels and while action mode is open.
            holder.ivUserPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                        ChatScreenActivity.isMinimized = false;
                        Intent intent = new Intent(context, ContactProfile.class);
                        intent.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));
                        context.startActivity(intent);
                    }
                }
            });


            // Posting to the wall is refused while the message is still WAITING, and needs a
            // network. The post itself runs in MyWallPostAsyncTask off the main thread.
            holder.imgWall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        ChatScreenActivity.isMinimized = false;
                        String mesgStatus = mChatData.getMessageStatus();

                        if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
                        } else {
                            File file = new File(filepath);
                            if (file != null && !file.exists())
                                ;
                            if (Util.isNetworkAvailable(context)) {
                                MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
                                asyncTask.execute();
                            } else
                                Util.showToast(context, "" + Util.getStringResourceByName(context, R.string.nointernet));
                        }
                    }
                }
            });

            // Cancels the transfer: the message is flagged as cancelled in the database, its queue
            // row is deleted and DownloadTask's class-wide static interrupt flag is set. The row
            // then shows a download button, the CRM-specific one for CRM messages.
            holder.ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            dbHelper.updateChatCancelStatusByID(true, mChatData
                                    .getId());
                            dbHelper.deleteQueue(mChatData.getId());
                            DownloadTask.IS_DOWN_INTERRUPTED = true;
                            holder.ivClear.setVisibility(View.GONE);
                            if (mChatData.isCRM()) {
                                holder.iv_download.setVisibility(View.VISIBLE);
                                holder.ivDownloadIcon.setVisibility(View.GONE);
                            } else {
                                holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                                holder.iv_download.setVisibility(View.GONE);
                            }
                            holder.video_playicon.setVisibility(View.GONE);
                            holder.tvProgress.setVisibility(View.GONE);
                            holder.isLoadingProgressbar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs after the status steps, so for CRM media that is not on the server it overrides
            // them and shows the CRM download button instead of the normal one.
            if (mChatData.isCRM() && !mChatData.isInServer()) {
                // a button to download the file...
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.ivDownloadIcon.setVisibility(View.GONE);
            } else
                holder.iv_download.setVisibility(View.GONE);

            // quickAction is read when tapped, so the popup built further down in this same bind
            // is the one shown.
            holder.iv_share_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        quickAction.show(v);
                    }
                }
            });

            // The items are recreated on every bind with ids matching the ID_ fields, which the
            // click handler uses to pick the network.
            ActionItem twitterItem = new ActionItem(ID_TWITTER, "Twitter", context.getResources().getDrawable(R.drawable.twitter_master));
            ActionItem facebookItem = new ActionItem(ID_FACEBOOK, "Facebook", context.getResources().getDrawable(R.drawable.fbv_master));
            ActionItem googleplusItem = new ActionItem(ID_GOOGLEPLUS, "Google +", context.getResources().getDrawable(R.drawable.gplus_master));
            ActionItem linkedinItem = new ActionItem(ID_LINKEDIN, "Linkedin", context.getResources().getDrawable(R.drawable.linkedin_master));
            ActionItem tumblrItem = new ActionItem(ID_TUMBLR, "Tumblr", context.getResources().getDrawable(R.drawable.tumblr_master));
            ActionItem wallItem = new ActionItem(ID_MYWALL, context.getString(R.string.mywall), context.getResources().getDrawable(R.drawable.mywall_group));

            // A fresh popup per bind. Items are added in the order Twitter, Facebook, LinkedIn,
            // Google+, Tumblr, wall, each only when its flag equals "true" ignoring case; the wall
            // item needs only enableWall.
            quickAction = new QuickAction(context, LinearLayout.HORIZONTAL);
            if (twit.equalsIgnoreCase("true"))
                quickAction.addActionItem(twitterItem);
            if (fb.equalsIgnoreCase("true"))
                quickAction.addActionItem(facebookItem);
            if (link.equalsIgnoreCase("true"))
                quickAction.addActionItem(linkedinItem);
            if (plus.equalsIgnoreCase("true"))
                quickAction.addActionItem(googleplusItem);
            if (tumb.equalsIgnoreCase("true"))
                quickAction.addActionItem(tumblrItem);
            if (enableWall)
                quickAction.addActionItem(wallItem);

            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    // Each branch clears isMinimized before leaving the chat screen, builds the
                    // media path with getImagePath, then shares or sends the user to log in.
                    if (actionId == ID_TWITTER) {
                        ChatScreenActivity.isMinimized = false;
                        String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
                        SharedPreferences mSharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor se = mSharedPreferences.edit();
                        se.putString("imgpath", imagePath);
                        se.apply();
                        boolean isLoggedIn = SocialLoginCheck.isTwitterLoggedInAlready(context);
                        if (isLoggedIn) {
                            Intent in = new Intent(context, ChatSocialShareIntentService.class);
                            if (imagePath != null && imagePath.length() > 0) {
                                in.putExtra("imgpath", imagePath);
                                in.putExtra("filetype", "image");
                                in.putExtra("cloudname", "Twitter");
                                context.startService(in);

                                // Points for Twitter shares are looked up under the
                                // "SHARE_MEDIA_TWITTER" key.
                                MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_TWITTER", ""), "false");

                                getRewardsStatus();
                                if (enableRewards)
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.tw_not_loggedin));
                            Intent twitter = new Intent(context, TwitterLogin.class);
                            twitter.putExtra("isfromchat", true);
                            context.startActivity(twitter);
                        }
                    } else if (actionId == ID_FACEBOOK) {
                        ChatScreenActivity.isMinimized = false;
                        String mediaType = mChatData.getMediaType();
                        String imagePath = getImagePath(mChatData.getMessage(), mediaType, mChatData.isCompose(), context);
                        // CRM videos not yet on the server cannot go to Facebook; the user is
                        // asked to download first.
                        if (mChatData.isCRM() && !mChatData.isInServer() && mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                            Toast.makeText(context, "Please download the video to share", Toast.LENGTH_LONG).show();
                        } else {
                            boolean isLoggedIn = SocialLoginCheck.isFBLoggedInAlready(context);
                            if (isLoggedIn) {
                                Intent in = new Intent(context, ChatSocialShareIntentService.class);
                                if (imagePath != null && imagePath.length() > 0) {
                                    in.putExtra("imgpath", imagePath);
                                    in.putExtra("filetype", "image");
                                    in.putExtra("cloudname", "Facebook");
                                    context.startService(in);
                                    MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""), "false");
                                    getRewardsStatus();
                                    if (enableRewards)
                                        Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Util.showToast(context, Util.getStringResourceByName(context, R.string.fb_not_loggedin));
                                Intent in = new Intent(context, FacebookLogin.class);
                                in.putExtra("isFromChat", true);
                                context.startActivity(in);
                            }
                        }
                    } else if (actionId == ID_GOOGLEPLUS) {
                        // If the app is installed, the file is decoded to a bitmap, saved into
                        // MediaStore to obtain a content Uri and attached with the caption. The
                        // share intent is then started for a result with code 444. Without the
                        // app, a dialog offers the store page.
                        ChatScreenActivity.isMinimized = false;
                        String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
                        String tvDesc = mChatData.getCaption();
                        Bitmap bitmap = null;
                        try {
                            if (isGooglePlusInstalled()) {

                                PlusShare.Builder builder = new PlusShare.Builder(context);
                                if (imagePath != null && imagePath.length() > 0) {
                                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                    bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
                                    Uri yourUri = getImageUri(context, bitmap);
                                    builder.setType("image/*,text/plain")
                                            .setText(tvDesc)
                                            .addStream(yourUri);
                                }
                                ((Activity) context).startActivityForResult(builder.getIntent(), 444);
                                MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_GPLUS", ""), "false");
                            } else {
                                showConfirmationDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (actionId == ID_LINKEDIN) {
                        ChatScreenActivity.isMinimized = false;
                        String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
                        boolean isLoggedIn = SocialLoginCheck.isLinkedInLoggedInAlready(context);
                        if (isLoggedIn) {
                            Intent in = new Intent(context, ChatSocialShareIntentService.class);
                            if (imagePath != null && imagePath.length() > 0) {
                                in.putExtra("imgpath", imagePath);
                                in.putExtra("filetype", "image");
                                in.putExtra("cloudname", "Linkedin");
                                context.startService(in);
                                MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_LINKEDIN", ""), "false");
                                getRewardsStatus();
                                if (enableRewards)
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.ln_not_loggedin));
                            Intent link = new Intent(context, LinkedInAuthentication.class);
                            link.putExtra("isFromChat", true);
                            context.startActivity(link);
                        }
                    } else if (actionId == ID_TUMBLR) {
                        ChatScreenActivity.isMinimized = false;
                        String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);

                        boolean isLoggedIn = SocialLoginCheck.isTumblrLoggedInAlready(context);
                        if (isLoggedIn) {
                            Intent in = new Intent(context, ChatSocialShareIntentService.class);
                            if(imagePath != null && imagePath.length() > 0) {
                                in.putExtra("imgpath", mChatData.getMessage());
                                in.putExtra("filetype", "image");
                                in.putExtra("cloudname", "Tumblr");
                                context.startService(in);
                                MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_TUMBLR", ""), "false");
                                getRewardsStatus();
                                if (enableRewards)
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.tumblr_not_loggedin));
                            Intent tumblr = new Intent(context, TumblrLogin.class);
                            tumblr.putExtra("isFromChat", true);
                            context.startActivity(tumblr);
                        }
                    } else if (actionId == ID_MYWALL) {
                        ChatScreenActivity.isMinimized = false;
                        String mesgStatus = mChatData.getMessageStatus();

                        if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
                        } else {
                            if (Util.isNetworkAvailable(context)) {
                                MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
                                asyncTask.execute();
                            } else
                                Util.showToast(context, "" + Util.getStringResourceByName(context, R.string.nointernet));
                        }
                    }
                }
            });

            quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            // Same download steps as the normal download button, but without the storage
            // permission check.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened) {
                        if (Util.isNetworkAvailable(context)) {
                            dbHelper.updateChatCancelStatusByID(false, mChatData
                                    .getId());
                            dbHelper.insertQueue(new QueueData(mChatData
                                    .getId(), mChatData.getContactUandMeId(),
                                    QueueItemType.DOWNLOAD_QUEUE,
                                    QueueItemStatus.PENDING, mChatData
                                    .getMediaType()));
                            mChatData.setForceDownload(true);
                            MethodHelper.downloadFileInBackground(context,
                                    mChatData.getChatType(), mChatData
                                    .getMediaType(), mChatData
                                    .getMessage(), mChatData);
                        } else
                            Util.showToast(
                                    context,
                                    Util.getStringResourceByName(context,
                                            R.string.Nonetworkorcond));
                    }
                }
            });
            // Final override: group or channel rows with the view flag hide the sender frame and
            // name, and admin-style rows get a transparent bubble, whatever was set earlier.
            if ((isGroup || isChannel) && isView) {
                holder.layoutFrame.setVisibility(View.GONE);
                holder.senderName.setVisibility(View.GONE);
            } else if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                holder.layout_bubble.setBackgroundColor(context.getResources().getColor(R.color.transparant));
            }
        }

    }

    /**
     * Asks whether to open the Google+ store page. Yes starts a VIEW intent, and any failure, such
     * as no app to handle it, is printed. No does nothing.
     */
    private void showConfirmationDialog() {
        new UandMeDialog(context, null, Util.getStringResourceByName(context, R.string.googleplus1),
                Util.getStringResourceByName(context, R.string.yes), Util.getStringResourceByName(context, R.string.no),
                new DialogCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                }).show();
    }

    /**
     * Checks installation by asking PackageManager for the app's info; NameNotFoundException means
     * it is not installed.
     */
    private boolean isGooglePlusInstalled() {
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Inserts the bitmap into the shared MediaStore images with the title "Title" and returns the
     * resulting path as a Uri. The JPEG bytes written to the local stream are not passed on.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Runs on a worker thread from MyWallPostAsyncTask. It returns true only when the server's
     * STATUS is "success" ignoring case. A null message, empty file name or empty media type
     * returns false without a call, and any exception also ends in false.
     */
    public boolean postOnWall(ChatData chatData) {
        try {
            if (chatData != null) {
                String description = "";
                String fileUrl = chatData.getMessage();
                String mediaType = chatData.getMediaType();
                String caption = chatData.getCaption();
                if (caption == null)
                    caption = "";
                if (!TextUtils.isEmpty(caption)) {
                    // Strips HTML from the caption, so for example "<b>Hi</b>" becomes "Hi" in the
                    // description.
                    description = (Html.fromHtml(caption)).toString();
                }

                if (fileUrl != null && !TextUtils.isEmpty(fileUrl) && mediaType != null && !TextUtils.isEmpty(mediaType)) {
                    String imeiNo = MethodHelper.getIMEI(context);
                    String mobileNo = MethodHelper.getMasterContact(context);
                    JSONObject obj;
                    String result = "";
                    try {

                        obj = new JSONObject();
                        obj.put("Description", description);
                        // Only the file name from the message is sent, not a local path. The post
                        // type is fixed to private and the location and friends fields are left
                        // empty.
                        obj.put("FileUrl", fileUrl);
                        obj.put("PostType", "private");
                        obj.put("IMEINo", imeiNo);
                        obj.put("MobileNo", mobileNo);
                        obj.put("FileType", mediaType);
                        obj.put("LocationName", "");
                        obj.put("FriendsList", "");
                        obj.put("Latitude", "");
                        obj.put("Longitude", "");
                        obj.put("LocationAddress", "");

                        // A failure inside the request is printed and leaves result empty, which
                        // falls through to false.
                        result = MethodHelper.getServiceResponse_ClientMsgs(obj, "ChatToMywall");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (result != null && !TextUtils.isEmpty(result)) {
                        // A reply that is not JSON, or lacks STATUS, throws here and is caught by
                        // the outer handler, giving false.
                        JSONObject responseJson = new JSONObject(result);
                        if (responseJson.getString("STATUS").equalsIgnoreCase("success"))
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes base64 to a bitmap. Invalid base64 throws and returns null, and bytes that are not
     * an image make decodeByteArray return null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * The layout is chosen from this row's chat type only when inflating. A recycled view keeps
     * the holder stored in its tag. Either way holder is set before setData, which reads it.
     */
    @Override
    public View getView(View convertView, int position) {
        if (convertView == null) {
            ViewGroup viewGroup;
            // Admin, client and subscription chats use the admin image layout; every other type
            // uses the left layout.
            if (cChatData.getChatType() != null && (cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                    || cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())))
                viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_img_admin, null);
            else
                viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_img_left, null);
            holder = new ViewHolder(viewGroup);
            viewGroup.setTag(holder);
            convertView = viewGroup;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The static context can only be null before any row was constructed; in that case the
        // view is returned without binding.
        if (context != null) {
            setData(profilePic, cChatData, mImageFetcher, position, convertView);
        }
        return convertView;
    }

    /**
     * Returns the ordinal of IMAGEROW_LEFT, so the value changes if that enum's constants are
     * reordered.
     */
    @Override
    public int getViewType() {
        return ChatScreenRowType.IMAGEROW_LEFT.ordinal();
    }

    /**
     * Combines the chat data and profile picture with the usual factor 31, counting null as 0, so
     * equal rows hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((cChatData == null) ? 0 : cChatData.hashCode());
        result = prime * result
                + ((profilePic == null) ? 0 : profilePic.hashCode());
        return result;
    }

    /**
     * Rows are equal only when they are exactly this class and their chat data and profile picture
     * are equal, with null equal only to null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ImageRowLeft other = (ImageRowLeft) obj;
        if (cChatData == null) {
            if (other.cChatData != null)
                return false;
        } else if (!cChatData.equals(other.cChatData))
            return false;
        if (profilePic == null) {
            if (other.profilePic != null)
                return false;
        } else if (!profilePic.equals(other.profilePic))
            return false;
        return true;
    }

    @Override
    public ChatData getChatData() {
        return cChatData;
    }

    /**
     * An inner class so doInBackground can call the row's postOnWall. The toast in onPostExecute
     * runs on the main thread.
     */
    class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private ChatData chatData;

        public MyWallPostAsyncTask(ChatData mChatData) {
            chatData = mChatData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return postOnWall(chatData);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // postOnWall returns a primitive boolean, so the boxed result is never null when
            // unboxed here.
            if (result) {
                if (context != null)
                    Util.showToast(context, Util.getStringResourceByName(context, R.string.successfully_posted_post));
            } else {
                if (context != null)
                    Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
            }
        }
    }

    /**
     * Static, so it reaches context and dbHelper through the outer class's static fields, which
     * hold the values from the most recently constructed row.
     */
    static class UpdateBroadcastAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        ChatData chatData;
        String optionStr, optionsClicked;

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
            try {
                JSONObject user = new JSONObject();
                // The server identifies the message by its MQTT message id and the user by master
                // number and IMEI.
                user.put("MessageId", chatData.getMqttMessageId());
                user.put("MobileNo", MethodHelper.getMasterContact(context));
                user.put("Option", optionStr);
                user.put("ImeiNo", MethodHelper.getIMEI(context));
                String result = MethodHelper.getServiceResponse_ClientMsgs(user, "UpdateBroadcastOption");
                // Any non-empty reply counts as success; its content is not parsed.
                if (result != null && !TextUtils.isEmpty(result)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The chosen option and the clicked flags are written to the database only when the
            // server call succeeded.
            if (Boolean.TRUE.equals(result)) {
                dbHelper.updateChatOptions(chatData.getId(), optionStr, optionsClicked);
            }
        }
    }

    /**
     * Reloads the slide list and sets enableRewards as soon as one key equals "rewards" ignoring
     * case. It never clears the flag.
     */
    private void getRewardsStatus() {
        totalSlide = UandMeApplication.getDBInstance(context).getSlideList();
        for (int i = 0; i < totalSlide.size(); i++) {
            if (totalSlide.get(i).getKey().equalsIgnoreCase("rewards")) {
                enableRewards = true;
                break;
            }
        }
    }

    // Getting image path
    private String getImagePath(String msg, String mediaType, boolean isCompose, Context context) {

        // Only VIDEO and IMAGE get folders. Other types leave both as null, which string
        // concatenation writes as "null" in the path.
        String sentDir = null, receiveDir = null;
        if (mediaType.equals(MediaType.VIDEO.toString())) {
            sentDir = "Media/Video/Sent";
            receiveDir = "Media/Video";
        } else if (mediaType.equals(MediaType.IMAGE.toString())) {
            sentDir = "Media/Images/Sent";
            receiveDir = "Media/Images";
        }
        // Unlike setData, the root here comes from the "uandmedirectorypath" preference. Example:
        // root "/r", IMAGE, composed, "a.jpg" gives "/r/Media/Images/Sent/a.jpg".
        String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);

        String filepath;
        if (isCompose)
            filepath = rootpath + "/" + sentDir + "/" + msg;
        else filepath = rootpath + "/" + receiveDir + "/" + msg;

        return filepath;
    }

    /**
     * With a URL, the picture is drawn as a 200x200 circle. Without one, the same call gets the
     * literal "2" instead of a URL, with the name and index view passed along.
     */
    private void displayPic(String profilePic, ImageView ivProfilePic, String name, TextView index, boolean isShowpic) {
        if (profilePic != null && profilePic.length() > 0) {
            UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, name, 2, isShowpic);
        } else {
            UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic, 200, 200, index, name, 2, isShowpic);
        }
    }

    /**
     * Sets the static IMPLICIT_INTENT to 101 and clears isMinimized before leaving the chat
     * screen. It then opens the viewer or starts the download.
     */
    public void sendDataonClick(ChatData chatData, String contactProfilePIc) {
        ChatScreenActivity.IMPLICIT_INTENT = 101;
        ChatScreenActivity.isMinimized = false;
        String rootpath = MethodHelper.getRootPath(context);
        String filepath;
        if (chatData.isCompose()) {
            filepath = rootpath + "/Media/Images/Sent/" + chatData.getMessage();
        } else
            filepath = rootpath + "/Media/Images/" + chatData.getMessage();

        // The viewer opens when the local image exists, and always for client-message chats.
        // Otherwise the user is told to wait while a download is queued.
        if (filepath == null || new File(filepath).exists() || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
            Intent n = new Intent(context, MediaViewer.class);
            n.putExtra("usernum", chatData.getContactUandMeId());
            n.putExtra("toUandMeId", chatData.getContactUandMeId());
            n.putExtra("username", "TestName");
            n.putExtra("contactProfilePic",
                    contactProfilePIc);
            // Both the message id and chat id extras carry the row's id as a string.
            n.putExtra("msgId", ""
                    + chatData.getId());
            n.putExtra("chatId", ""
                    + chatData.getId());
            n.putExtra("mediaType", chatData
                    .getMediaType());
            n.putExtra("chatType", chatData
                    .getChatType());
            n.putExtra("isfromFavorite", ChatScreenActivity.isfromFavorite);
            context.startActivity(n);
        } else {
            Util.showToast(context, "please wait attachment is downloading");
            // No download is queued while an upload of this message is ongoing. Otherwise it needs
            // storage permission and a network, then clears the cancel flag, queues a PENDING
            // download and starts it.
            if (!dbHelper.isInQueue(chatData.getId(),
                    QueueItemType.UPLOAD_QUEUE,
                    QueueItemStatus.ONGOING))
                if (!requestGallery(context)) {
                    if (Util.isNetworkAvailable(context)) {
                        dbHelper
                                .updateChatCancelStatusByID(false, chatData
                                        .getId());
                        dbHelper.insertQueue(new QueueData(chatData
                                .getId(), chatData
                                .getContactUandMeId(),
                                QueueItemType.DOWNLOAD_QUEUE,
                                QueueItemStatus.PENDING, chatData
                                .getMediaType()
                        ));
                        chatData.setForceDownload(true);
                        MethodHelper.downloadFileInBackground(context, chatData
                                .getChatType(), chatData
                                .getMediaType(), chatData.getMessage(), chatData);
                    } else
                        Util.showToast(
                                context,
                                Util.getStringResourceByName(context,
                                        R.string.Nonetworkorcond));
                }
        }
    }

    /**
     * Returns false when both storage permissions are already granted, or when context or parent
     * is null. Otherwise it requests both from parent with code 5 and returns true, so callers
     * skip their work on this tap.
     */
    private boolean requestGallery(Context mContext) {
        boolean requested = false;
        if (mContext != null && parent != null) {
            int permission1 = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission2 = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {
            } else {
                requested = true;
                if (ActivityCompat.shouldShowRequestPermissionRationale(parent,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    parent.requestPermissions(PERMISSIONS_GALLERY,
                            REQUEST_GALLERY_PERMISSION);
                } else {
                    parent.requestPermissions(
                            PERMISSIONS_GALLERY,
                            REQUEST_GALLERY_PERMISSION);
                }
            }
        }
        return requested;
    }

    /**
     * Static, so it reads the outer class's static typefaces and share flags, which the row
     * constructor sets before getView builds a holder. Views used without a null check must exist
     * in both layouts.
     */
    private static class ViewHolder {
        private TextView tv_recall;
        private TextView tv_self_dist;
        private LinearLayout clientLayout;
        private ImageView ivClear;
        private Button ivDownloadIcon;
        private CustomTextView tvMediaSize;
        private ImageView chatMsgImg;
        private FrameLayout layoutFrame;
        private TextView client_accept;
        private TextView client_reject;
        FrameLayout frame_video;
        private CustomTextView tvTime;
        private ImageView ivUserPic;
        private LinearLayout llSocialShare;
        private CircularProgressBar isLoadingProgressbar;
        private TextView tvProgress;
        private RelativeLayout main_lay;
        private ImageView video_playicon;
        private ImageView imgFacebook;
        private Button iv_download;
        private ImageView imgTwitter;
        private TextView senderName;
        private TextView tvIndex;
        private LinearLayout layout_bubble;
        private ImageView imgWall;
        private TextView tv_add_caption;
        private TextView tv_loc_smallcaption;
        private ImageView iv_share_group;
        private ImageView iv_statusimg;
        private ImageView recall_view;
        private ImageView iv_forward_media;
        private LinearLayout ll_replylayout;
        private TextView tv_reply_username;
        private TextView tv_reply_msg;
        private ImageView iv_reply_img;
        private ImageView iv_thumb;
        private TextView tv_priority;
        private View prority_view;
        private TextView tv_edited;

        public ViewHolder(View convertView) {

            // tv_self_dist is the only view looked up here with a null check; setData null-checks
            // it as well.
            tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
            if (tv_self_dist != null)
                tv_self_dist.setTypeface(mRegular);
            tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
            tv_recall.setTypeface(mRegular);
            clientLayout = (LinearLayout) convertView .findViewById(R.id.clientlayout);
            ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
            ivDownloadIcon = (Button) convertView
                    .findViewById(R.id.iv_download_wait);
            tvMediaSize = (CustomTextView) convertView
                    .findViewById(R.id.tv_media_size);
            tvMediaSize.setTypeface(mRegular);
            chatMsgImg = (ImageView) convertView.findViewById(R.id.chat_img);
            layoutFrame = (FrameLayout) convertView.findViewById(R.id.layout_frame);
            // Starts at 250x250 px; setData replaces these params on every bind.
            chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(250, 250));
            client_accept = (TextView) convertView.findViewById(R.id.client_connect);
            client_accept.setTypeface(mRegular);
            client_reject = (TextView) convertView.findViewById(R.id.client_reject);
            client_reject.setTypeface(mRegular);

            frame_video = (FrameLayout) convertView.findViewById(R.id.frame_video);
            tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
            tvTime.setTypeface(mRegular);
            ivUserPic = (ImageView) convertView .findViewById(R.id.iv_groupuser_user_img);
            llSocialShare = (LinearLayout) convertView.findViewById(R.id.ll_social_share);
            isLoadingProgressbar = (CircularProgressBar) convertView.findViewById(R.id.circularprogressbar1);

            tvProgress = (TextView) convertView .findViewById(R.id.tv_loading_progress);
            main_lay = (RelativeLayout) convertView.findViewById(R.id.img_mainrel_layout);
            video_playicon = (ImageView) convertView .findViewById(R.id.my_video_play_icon);
            imgFacebook = (ImageView) convertView.findViewById(R.id.img_invite_fb);
            iv_download = (Button) convertView.findViewById(R.id.iv_download);
            imgTwitter = (ImageView) convertView.findViewById(R.id.img_invite_tw);
            senderName = (TextView) convertView.findViewById(R.id.sender_name);
            senderName.setTypeface(mRegular);
            tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            layout_bubble = (LinearLayout) convertView.findViewById(R.id.layout_bubble);
            imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
            tv_add_caption = (TextView) convertView.findViewById(R.id.tv_add_caption);
            tv_add_caption.setTypeface(mRegular);
            tv_loc_smallcaption = (TextView) convertView.findViewById(R.id.tv_loc_smallcaption);
            tv_loc_smallcaption.setTypeface(mRegular);
            iv_share_group = (ImageView) convertView.findViewById(R.id.iv_share_group);
            iv_statusimg = (ImageView) convertView.findViewById(R.id.iv_statusimg);
            recall_view = (ImageView) convertView.findViewById(R.id.recall_view);
            iv_forward_media = (ImageView) convertView.findViewById(R.id.iv_forward_media);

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
            tv_edited=(TextView) convertView.findViewById(R.id.tv_edited);
            tv_edited.setTypeface(mRegular);

            // The share icon is hidden only when all five flags are "false" and the wall is off.
            // INVISIBLE keeps its space in the layout.
            if (twit.equalsIgnoreCase("false") && fb.equalsIgnoreCase("false") &&
                    link.equalsIgnoreCase("false") && plus.equalsIgnoreCase("false")
                    && tumb.equalsIgnoreCase("false") && !enableWall) {
                iv_share_group.setVisibility(View.INVISIBLE);
            } else {
                iv_share_group.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the reply preview. The sender is "You" when the reply number equals the master number;
     * otherwise it is the contact name, or the number itself. The media-type section can then
     * replace the text, and a tap scrolls to the original message.
     */
    private void showReplyMesg(ChatData mChatData, ViewHolder holder) {
        try {
            if (mChatData != null) {
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);
                String mesg = mChatData.getReplyMesg();
                String uandMeId = mChatData.getReplyNumber();
                String mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;
                String filepath;
                String masterNumber = dbHelper.getMasterNumber();
                // isCompose also picks the Sent folder when looking for the replied image below.
                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                    isCompose = true;
                }
                String mRootpath = MethodHelper.getRootPath(context);
                if (isCompose) {
                    holder.tv_reply_username.setText("You");
                } else {

                    // When the contact has no name, the number is shown.
                    String name = dbHelper.getContactName(uandMeId);
                    if (name != null)
                        holder.tv_reply_username.setText("" + name);
                    else
                        holder.tv_reply_username.setText(uandMeId);
                }
                if (mesg != null) {
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }
                    // When a chat search is active, the reply text goes through Util.setTextBg
                    // with the search string rather than plain HTML.
                    String searchString = ChatScreenActivity.searchString;
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        // "link&:&text" shows a thumbnail loaded from "link" and the text "text".
                        // A message starting with the marker is shown whole.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
                            Util.setTextBg(context, holder.tv_reply_msg, finalmsg, searchString);
                        } else {
                            Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);
                        }
                    } else {
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
                            holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
                        } else
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                    }
                }
                if (mediaType != null) {
                    // Images first show a camera placeholder; if the local file exists, the text
                    // becomes "Image" and a centre-cropped thumbnail is shown.
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        holder.iv_thumb.setImageResource(R.drawable.camera1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        if (isCompose)
                            filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                        else
                            filepath = mRootpath + "/Media/Images/" + mesg;
                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Image");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                        holder.iv_thumb.setImageResource(R.drawable.gif_icon);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // GIFs are read from the "gifimages" folder whichever side sent them.
                        if (isCompose)
                            filepath = mRootpath + "/gifimages/" + mesg;
                        else
                            filepath = mRootpath + "/gifimages/" + mesg;
                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("GIF");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        // The label gets the size in parentheses when convertSize returns a value.
                        // The thumbnail is decoded from the base64 reply media path, with a
                        // no-preview image as fallback.
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        holder.iv_reply_img.setVisibility(View.VISIBLE);
                        String baseThumb = mChatData.getReplyMediaPath();
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(context).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
                        } else {
                            Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop().into(holder.iv_reply_img);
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
                        // The shown name is the part after the last "_" without its extension, so
                        // "123_report.pdf" becomes "report". With no "_", lastIndexOf gives -1 and
                        // the whole name is kept.
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1,
                                mesg.length());
                        if (fileName.contains("."))
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        holder.tv_reply_msg.setText(fileName);
                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        try {
                            // Reads "lati" and "longi" from "locationobject" to build a static map
                            // image URL. Bad JSON is caught and printed, leaving the text as set
                            // earlier.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|" + obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
                            if (url != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(context, url, holder.iv_reply_img, false, false, 200, 200, null);
                            }
                            holder.iv_thumb.setImageResource(R.drawable.chat_loclist1);
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Location");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                        holder.tv_reply_msg.setText("Sticker");
                        String url = mChatData.getReplyMediaPath();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String imageUrl1;
                            // Relative sticker paths are prefixed with the application's server
                            // base; paths starting with "http" are used as they are.
                            if (url.startsWith("http"))
                                imageUrl1 = url;
                            else
                                imageUrl1 = UandMeApplication.server + url;
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            Glide.with(context).load(imageUrl1).asBitmap().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        holder.tv_reply_msg.setText("Contact");
                        holder.iv_thumb.setImageResource(R.drawable.profile_username);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        // Parses the vCard text; the label becomes "Contact: " plus the name only
                        // when a name was found.
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
                        if (dc != null) {
                            if (dc.getName() != null)
                                holder.tv_reply_msg.setText("Contact: " + dc.getName());
                        }
                    }
                }
                holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            long replyChatId = mChatData.getReplyChatId();
                            // Scrolls only when the original message still exists in the database;
                            // otherwise the tap does nothing.
                            if (dbHelper.isChatExistsByChatId(replyChatId)) {
                                Util.broadcastScrolltoPosition(context, replyChatId);
                            }
                        }
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}

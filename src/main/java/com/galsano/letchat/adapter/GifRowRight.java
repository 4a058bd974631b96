/*
 * Binds one outgoing GIF chat message into a reusable list row. getView inflates or reuses the
 * row, keeps a ViewHolderVideo in its tag and passes it to setData, which sets labels, reply
 * preview, bubble, caption, the stopped GifDrawable, status icon, upload/download controls and
 * every click handler. The static fb, enableWall and mRegular are written by each constructor and
 * read when a holder is built, so a row object must exist before any holder. Instance fields such
 * as filepath, file, rootpath and quickAction persist across binds. Wall posts run postOnWall on
 * an AsyncTask thread and report back by toast.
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
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.PreviewGif;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.VideoPlayInternal;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.socialhub.ChatSocialShareIntentService;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.thread.UploadTask;
import com.galsano.letchat.twitter.TwitterActivity;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * One instance per chat message. getViewType groups it with the other GIFROW_RIGHT rows, so the
 * adapter only hands back convertViews built here, which getView relies on when it casts the tag.
 */
public class GifRowRight implements Row, SharedKeys, Constants {

    /**
     * Facebook flag string from MethodHelper.getFacebook. The share menu compares it with "true"
     * and the holder compares it with "false", both ignoring case. It is static, so the latest
     * constructor's value applies to every row.
     */
    private static String fb;
    /**
     * Action id matched in onItemClick. The menu items are told apart only by this value, so it
     * must differ from ID_MYWALL.
     */
    private final int ID_FACEBOOK = 1;

    private final int ID_MYWALL = 2;
    /**
     * Static and set to true by every constructor, so once the first row is built both the wall
     * menu item and the holder's share-button rule see true.
     */
    private static boolean enableWall = false;
    /**
     * Bold typeface from Util.getBold, shared by all rows. ViewHolderVideo applies it, so a
     * GifRowRight constructor must run before any holder is created.
     */
    static private Typeface mRegular;
    /**
     * File checked for existence when choosing the transfer controls. Each bind reassigns it,
     * first from the base thumbnail path or filepath, then from filepath when that is set.
     */
    File file = null;
    MediaPlayer mMediaPlayer;
    /**
     * Local GIF path for composed messages. showReplyMesg also writes the reply's media path here,
     * and nothing clears it between binds, so it holds whatever either method wrote last.
     */
    String filepath = null;
    /**
     * Root directory captured in setData and read later by postOnWall to strip the sent-video
     * prefix, so postOnWall relies on setData having run first.
     */
    String rootpath;
    private ChatData chatData;
    private String profilePic;
    private LayoutInflater layoutInflater;
    /**
     * The constructor's context cast to AppmainTabpager. requestGallery asks for permissions
     * through it and passes it as an Activity, so the context given to the constructor must be
     * that activity.
     */
    private AppmainTabpager parent;

    private ImageWorker mImageFetcher;
    public Context context;
    public boolean isTablet;
    public UandMeDbHelper dbHelper;
    private SharedPreferences prefs;
    /**
     * Screen width in pixels and screen density, read from the "keys" preferences with defaults
     * 200 and 0. Width sizes the GIF and the captions; density selects the bubble padding.
     */
    private int mwidth, density;
    /**
     * Root directory used to build the gifimages paths; showReplyMesg refreshes it.
     */
    String mRootpath;
    /**
     * Share menu rebuilt on every setData. The share button's listener reads this field when
     * tapped, so it shows the menu from this row's latest bind.
     */
    QuickAction quickAction;

    /**
     * Both storage permissions are requested together under request code
     * REQUEST_GALLERY_PERMISSION.
     */
    private static String[] PERMISSIONS_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_GALLERY_PERMISSION = 5;

    /**
     * Adapter callback that receives the row position and view for selection. The third argument
     * is true for a long press and false for a tap made during action mode.
     */
    private ListAdapterListener listAdapterListener;

    /**
     * Stores the per-row data and looks up the shared helpers. It also overwrites the static
     * typeface, Facebook flag and enableWall used by every holder. ctx is cast to AppmainTabpager
     * at once and to Activity in setData, so it must be that activity.
     */
    public GifRowRight(LayoutInflater inflater, ChatData chatData, String profilePic, Context ctx, ListAdapterListener listAdapterListener) {
        this.profilePic = profilePic;
        this.chatData = chatData;
        this.layoutInflater = inflater;
        this.parent = (AppmainTabpager) ctx;
        this.context = ctx;
        dbHelper = UandMeApplication.getDBInstance(context);
        mRootpath = MethodHelper.getRootPath(context);
        this.mImageFetcher = mImageFetcher;
        // Screen metrics come from the private "keys" preferences rather than from the Display, so
        // they reflect whatever values were last stored there.
        this.prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        mwidth = prefs.getInt("width", 200); // For current screen
        // width
        density = prefs.getInt("density", 0);
        isTablet = Util.getDevice(context);
        mRegular = Util.getBold(context);
        fb = MethodHelper.getFacebook(context);
        this.listAdapterListener = listAdapterListener;
        // GIFImages are allowed to post in wall
        enableWall = true;
    }

    /**
     * Binds mChatData into holder and runs on every getView. Each view it touches is reset first,
     * because a recycled holder still shows the previous message's state. position and view are
     * passed back to listAdapterListener for selection. The click listeners capture mChatData and
     * holder, so they act on the message bound last.
     */
    public void setData(final String profilePic, final ChatData mChatData, ImageWorker mImageFetcher, final int position,
                        final View view, final ViewHolderVideo holder) {

        // For Animate the favorite message
        if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
            // ArgbEvaluator interpolates each colour channel separately; animating the packed int
            // directly would pass through unrelated colours. The target 0 is fully transparent, so
            // the row fades from the blink colour to clear over 1000 ms.
            int colorFrom = context.getResources().getColor(R.color.blink_color);
            int colorTo = 0;
            int duration = 1000; // Duration in millis
            ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
                    .setDuration(duration).start();

            // Cleared right after the animation starts, so the blink runs once, on the first bind
            // of the favourite message, and not on every rebind while scrolling.
            ChatScreenActivity.favChatData = null;
        }
        {

            // Hidden first and shown only for edited messages, because the holder may still show
            // this label from another message.
            holder.tv_edited.setVisibility(View.GONE);
            if (mChatData.isEdited()) {
                holder.tv_edited.setVisibility(View.VISIBLE);
            }

            // When a message is both priority and self-destruct, the label shows PRIORITY and the
            // self-destruct marker appears beside it. This combined case must be tested before the
            // single-flag cases. tv_self_dist may be absent from the layout, hence the null
            // checks.
            if (mChatData.isPriority() && mChatData.isSelfDist()) {
                // Here we are shows the "Priority Message" and Self_Destruct
                // Message
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);

                holder.prority_view.setVisibility(View.VISIBLE);
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
            } else if (mChatData.isPriority()) {
                // Shows the Priority Message
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.GONE);
                holder.tv_priority.setText("PRIORITY");
                holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
                holder.tv_priority.setVisibility(View.VISIBLE);
                holder.prority_view.setVisibility(View.VISIBLE);
            } else if (mChatData.isSelfDist()) {
                // Shows the Self_Destruct Message
                if (holder.tv_self_dist != null)
                    holder.tv_self_dist.setVisibility(View.VISIBLE);
                // A self-destruct-only message reuses tv_priority with its own text and
                // background.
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

            // Hidden up front. showReplyMesg makes it visible again only when the message replies
            // to a chat id above 0.
            holder.ll_replylayout.setVisibility(View.GONE);

            // Here we are shows the reply message
            if (mChatData.getReplyChatId() > 0) {
                showReplyMesg(mChatData, holder);
            }

            boolean isGroup = false;
            boolean isChannel = false;
            // Cancel and progress text start hidden; the transfer-state block further down decides
            // which controls appear.
            holder.ivClear.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);

            boolean isView = mChatData.isViewVisble();
            // Chat type strings are compared with the enum names ignoring case. Group and channel
            // are treated alike for the bubble and the avatar.
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
                isGroup = true;
            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
                isChannel = true;

            if (holder.tv_recall != null)
                holder.tv_recall.setVisibility(View.GONE);
            // recall_view shows for any recalled message; the extra tv_recall label shows only
            // when the message was also resent.
            holder.recall_view.setVisibility(View.GONE);

            // Here we are shows the recalled message
            if (mChatData.isRecall()) {
                holder.recall_view.setVisibility(View.VISIBLE);
                if (mChatData.isResend() && holder.tv_recall != null)
                    holder.tv_recall.setVisibility(View.VISIBLE);
            }

            if (!(isGroup || isChannel)) {
                // For other type of Chat
                int sdkVersion = android.os.Build.VERSION.SDK_INT;
                // setBackground exists only from API 16, so older devices fall back to the
                // deprecated setBackgroundDrawable.
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.iv_chatBubble.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.new_bubble_right));
                } else {
                    holder.iv_chatBubble
                            .setBackground(context.getResources().getDrawable(R.drawable.new_bubble_right));
                }
            } else {
                int sdkVersion = android.os.Build.VERSION.SDK_INT;
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.iv_chatBubble.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.new_bubble_right));
                } else {
                    holder.iv_chatBubble
                            .setBackground(context.getResources().getDrawable(R.drawable.new_bubble_right));
                }
                holder.main_lay.setBackgroundColor(0xFFFFFFFF);
            }

            // For single chats with the view flag set, the second bubble drawable replaces the one
            // set just above. The earlier block always runs first, so this block decides the final
            // bubble.
            if (isView && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                int sdkVersion = android.os.Build.VERSION.SDK_INT;
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.iv_chatBubble.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.new_bubble_rightsecond));
                } else {
                    holder.iv_chatBubble.setBackground(context.getResources().getDrawable(
                            R.drawable.new_bubble_rightsecond));
                }
            }

            // Bubble padding depends on the screen density
            if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                // Thresholds are checked from the highest down. For example, density 420 fails 640
                // and 480 but passes 320, so it gets right padding 35. The default 0 lands in the
                // last case, with 30 right and 10 bottom. All values are raw pixels.
                holder.iv_chatBubble.setPadding(10, 10, 60, 15);
            } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                holder.iv_chatBubble.setPadding(10, 10, 55, 15);
            } else if (density >= DisplayMetrics.DENSITY_XHIGH) {
                holder.iv_chatBubble.setPadding(10, 10, 35, 15);
            } else {
                holder.iv_chatBubble.setPadding(10, 10, 30, 10);
            }

            if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || mChatData.getChatType()

                    .equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                    || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) || (isGroup || isChannel)) {
                // For these chat types the profile pic is hidden
                holder.ivUserPic.setVisibility(View.GONE);
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                        && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                    holder.llSocialShare.setVisibility(View.VISIBLE);
                } else {
                    holder.llSocialShare.setVisibility(View.VISIBLE);
                }

            } else {
                // For other chat types the profile pic is visible
                holder.ivUserPic.setVisibility(View.VISIBLE);
                holder.llSocialShare.setVisibility(View.VISIBLE);
            }

            // The Facebook and Twitter shortcuts start hidden, and nothing later in this method
            // shows them again.
            holder.imgFacebook.setVisibility(View.GONE);
            holder.imgTwitter.setVisibility(View.GONE);

            holder.tvMediaSize.setVisibility(View.GONE);
            holder.tvMediaSize.setText("  " + MethodHelper.convertSize(mChatData.getMediaSize()));

            // convertSize formats the byte count. The upload button, hidden here, shows this size
            // text when the transfer block below reveals it.
            holder.ivUploadIcon.setText(MethodHelper.convertSize(mChatData.getMediaSize()));
            holder.ivUploadIcon.setVisibility(View.GONE);

            // isImage and isVideo are set from the media type below and choose the download-icon
            // branches. isForWall only controls hiding imgWall in the status block.
            boolean isImage = false;
            boolean isForWall = false;

            // Opens the GIF preview, or selects the row in action mode
            holder.chatMsgImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // During action mode a tap toggles selection instead of opening the preview;
                    // false marks it as a tap rather than a long press.
                    if (ChatScreenActivity.isActionModeOpened) {
                        listAdapterListener.onLongClickListen(position, view, false);
                    } else {
                        Intent in = new Intent(context, PreviewGif.class);
                        // The message text is the GIF file name under the root's gifimages
                        // directory. The same name is passed as id, and a gifrow extra is added.
                        in.putExtra("path", mRootpath + "/gifimages/" + chatData.getMessage());
                        in.putExtra("id", chatData.getMessage());
                        in.putExtra("gifrow", "gifrow");
                        context.startActivity(in);
                    }
                }
            });

            // Starts the GIF and hides the play button
            holder.video_play_icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The icon hides itself before playback so it does not cover the animation.
                    // holder.gifFromPath is read at tap time, so it plays the drawable loaded by
                    // the latest bind. The icon is hidden whenever loading failed, so a tap never
                    // reaches a missing drawable.
                    view.setVisibility(View.INVISIBLE);
                    holder.gifFromPath.start();
                }
            });

            holder.chatMsgImg.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    // Returning true consumes the press, so the click listener does not also fire;
                    // true tells the adapter it was a long press.
                    listAdapterListener.onLongClickListen(position, view, true);

                    return true;
                }
            });

            // forward mediafrom the list
            holder.iv_forward_media.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The forward screen takes a list of ids as strings, even for one message,
                        // and isChatScreen is set to true. Any failure to launch is caught and
                        // only logged.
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

            // Facebook Invite sharing Fb
            holder.imgFacebook.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!ChatScreenActivity.isActionModeOpened) {

                        ChatScreenActivity.isMinimized = false;

                        String imagePath = mChatData.getMessage();
                    }
                }
            });

            // Unlike chatMsgImg, this tap opens the preview without checking action mode.
            holder.iv_chatBubble.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent in = new Intent(context, PreviewGif.class);
                    in.putExtra("path", mRootpath + "/gifimages/" + chatData.getMessage());
                    in.putExtra("id", chatData.getMessage());
                    in.putExtra("gifrow", "gifrow");
                    context.startActivity(in);
                }
            });

            // TweetImage
            holder.imgTwitter.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!ChatScreenActivity.isActionModeOpened) {

                        ChatScreenActivity.isMinimized = false;

                        // getImagePath builds the local file path from the media type and the sent
                        // or received flag. The path is handed over through the MyPref preferences
                        // under imgpath; the intent carries only fixed flags and an empty data
                        // string.
                        String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(),
                                mChatData.isCompose(), context);
                        SharedPreferences mSharedPreferences = context.getSharedPreferences("MyPref",
                                Context.MODE_PRIVATE);
                        Editor se = mSharedPreferences.edit();
                        se.putString("imgpath", imagePath);
                        se.apply();

                        Intent in = new Intent(context, TwitterActivity.class);
                        in.putExtra("update", false);
                        in.putExtra("invite", false);
                        in.putExtra("data", "");
                        context.startActivity(in);

                    }

                }
            });

            // Captured on each bind for postOnWall, which runs later on a background thread.
            rootpath = MethodHelper.getRootPath(context);
            boolean isVideo = false;

            // CRM messages show the download button instead of the upload button in each
            // idle-state branch below.
            final boolean isCRM = mChatData.isCRM();

            // Only VIDEO sets isForWall. IMAGE sets isImage, and every type other than VIDEO hides
            // the play icon here, although the GIF block below shows it again.
            if (mChatData.getMediaType().equals(MediaType.VIDEO.toString())) {
                isVideo = true;
                isForWall = true;

                holder.imgTwitter.setVisibility(View.GONE);
            } else {
                if (mChatData.getMediaType().equals(MediaType.IMAGE.toString())) {
                    isImage = true;
                }

                holder.video_play_icon.setVisibility(View.GONE);

                holder.imgTwitter.setVisibility(View.GONE);
            }

            String mesg = mChatData.getMessage();

            // Only composed messages get a filepath here; for other messages the field keeps its
            // previous value.
            if (mChatData.isCompose())
                filepath = rootpath + "/gifimages/" + mesg;

            // The cloud-source badge comes from the first marker found in the connection type,
            // tested in this order. A null type or a type with no marker hides it.
            if (mChatData.getConnType() != null && mChatData.getConnType().contains("GoogleDrive_")) {
                holder.msg_socialapps.setVisibility(View.VISIBLE);
                holder.msg_socialapps.setImageResource(R.drawable.google_drive_logo);
            } else if (mChatData.getConnType() != null && mChatData.getConnType().contains("Dropbox_")) {
                holder.msg_socialapps.setVisibility(View.VISIBLE);
                holder.msg_socialapps.setImageResource(R.drawable.dropbox_icon_images);
            } else if (mChatData.getConnType() != null && mChatData.getConnType().contains("MicroDrive_")) {
                holder.msg_socialapps.setVisibility(View.VISIBLE);
                holder.msg_socialapps.setImageResource(R.drawable.microonedrive);
            }

            else
                holder.msg_socialapps.setVisibility(View.GONE);

            String caption = mChatData.getCaption();
            // A caption that is empty, or that holds the literal text "null", counts as no
            // caption.
            if (holder.tv_add_caption != null && (caption != null && caption.length() > 0)
                    && (!caption.equalsIgnoreCase("null"))) {
                // Caption width is four fifths of the stored screen width; with the default 200 it
                // is 200 - 40 = 160 px.
                int txt_width = mwidth - mwidth / 5;
                holder.tv_add_caption.setWidth(txt_width);
                holder.tv_add_caption.setVisibility(View.VISIBLE);

                String msg = mChatData.getCaption();

                // A caption holding the separator "&:&" is split: Glide loads the part before it
                // into iv_statusimg, and the part after it becomes the text. The -1 limit keeps an
                // empty trailing part, so "x&:&" gives the text "" instead of an index error.
                if (msg.trim().length() > 0 && !msg.equalsIgnoreCase("&:&")
                        && msg.contains("&:&")) {
                    String funk = msg.split("&:&")[0];
                    String finalmsg = msg.split("&:&", -1)[1];
                    holder.iv_statusimg.setVisibility(View.VISIBLE);

                    Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_statusimg);

                    holder.tv_add_caption.setText(finalmsg);
                    MethodHelper.displayLogmsg("*****Statuslink*****", "" + finalmsg);
                } else {
                    holder.iv_statusimg.setVisibility(View.GONE);
                    // A caption made only of the separator hides the caption view entirely.
                    if (msg.equalsIgnoreCase("&:&"))
                        holder.tv_add_caption.setVisibility(View.GONE);
                    else
                        holder.tv_add_caption.setText(msg);
                }
            } else {
                if (holder.tv_add_caption != null)
                    holder.tv_add_caption.setVisibility(View.GONE);
                holder.iv_statusimg.setVisibility(View.GONE);
            }

            if (holder.tv_loc_smallcaption != null
                    && (mChatData.getLocation() != null && mChatData.getLocation().length() > 0)) {
                // The location caption uses the same four-fifths width rule as the caption.
                int txt_width = mwidth - mwidth / 5;
                holder.tv_loc_smallcaption.setWidth(txt_width);
                holder.tv_loc_smallcaption.setVisibility(View.VISIBLE);

                holder.tv_loc_smallcaption.setText(mChatData.getLocation());
            } else if (holder.tv_loc_smallcaption != null) {
                holder.tv_loc_smallcaption.setVisibility(View.GONE);
            }

            // GIF width is three quarters of the stored screen width, for example 1080 - 270 = 810
            // px; the height comes from the message.
            int width = mwidth - mwidth / 4;

            // context is cast to Activity here, so rows must be built with an activity context.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int x = size.x;
            int y = size.y;

            WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
            layout.copyFrom(((Activity) context).getWindow().getAttributes());

            holder.chatMsgImg.setVisibility(View.VISIBLE);

            // The stored base thumbnail path is preferred for file, with filepath as the fallback.
            String mPath = mChatData.getBaseThumb();

            if (mPath != null && !TextUtils.isEmpty(mPath)) {
                file = new File(mPath);

            } else {

                file = new File(filepath);
            }

            // Both the image and its frame get the computed width; the frame wraps its content
            // vertically.
            holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
            holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Here we are showing the gif image and make the Play button show
            String path = mRootpath + "/gifimages/" + chatData.getMessage();
            holder.video_play_icon.setVisibility(View.VISIBLE);
            // On a recycled holder the previous GIF is detached from the view before recycle()
            // frees its native buffers, so the ImageView never draws a recycled drawable.
            if (holder.gifFromPath != null) {
                holder.chatMsgImg.setImageDrawable(null);
                holder.gifFromPath.recycle();
                holder.gifFromPath = null;
            }
            try {
                // GifDrawable decodes the file and throws IOException if it is missing or
                // unreadable.
                holder.gifFromPath = new GifDrawable(new File(path));
                holder.chatMsgImg.setImageDrawable(holder.gifFromPath);

                // The MediaController is bound to the GifDrawable as its player and anchored to
                // the image, but it is not shown here.
                holder.mc = new MediaController(context);
                holder.mc.setMediaPlayer((GifDrawable) holder.chatMsgImg.getDrawable());
                holder.mc.setAnchorView(holder.chatMsgImg);

                // Stopped at once, so the row shows a still frame until the play icon is tapped.
                holder.gifFromPath.stop();
            } catch (IOException e1) {
                // When the file cannot be decoded, the play icon is hidden and gifFromPath stays
                // null.
                holder.video_play_icon.setVisibility(View.GONE);
                e1.printStackTrace();
            }

            holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
            String messageStatus = mChatData.getMessageStatus();

            // Sent, delivered and read each get their tick icon and, for video, hide the wall
            // button. SMS shares the sent icon, OFFLINE shows the bolt, and any other status shows
            // the waiting icon.
            if (messageStatus.equals(MessageStatus.SENT.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.sent);
                if (isForWall)
                    holder.imgWall.setVisibility(View.GONE);
            } else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.delivered);
                if (isForWall)
                    holder.imgWall.setVisibility(View.GONE);
            } else if (messageStatus.equals(MessageStatus.READ.toString())) {
                holder.imgMsgStatus.setImageResource(R.drawable.read);
                if (isForWall)
                    holder.imgWall.setVisibility(View.GONE);
            } else if (messageStatus.equals(MessageStatus.SMS.toString()))
                holder.imgMsgStatus.setImageResource(R.drawable.sent);
            else if (messageStatus.equals(MessageStatus.OFFLINE.toString()))
                holder.imgMsgStatus.setImageResource(R.drawable.bolt);
            else
                holder.imgMsgStatus.setImageResource(R.drawable.waiting);

            if (mChatData.isSelected() && !messageStatus.equals(MessageStatus.SMS.toString())) {
                // When a message is selected from the chat screen make the background
                // to #9934B5E4
                holder.main_lay.setBackgroundColor(0x9934B5E4);
                if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
                    holder.imgMsgStatus.setImageResource(R.drawable.bolt);
                }
            } else {
                // Otherwise the background is transparent
                holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
            }

            // When filepath is set it replaces the file chosen above, so the existence checks
            // below test the GIF path rather than the thumbnail.
            if (filepath != null)
                file = new File(filepath);

            // The downloading flag is refreshed from the database by MQTT message id on each bind,
            // rather than taken from the model.
            mChatData.setDownloading(dbHelper.isChatDownloading(mChatData.getMqttMessageId()));

            // The branches are tried in order, and the first match decides the transfer controls.
            // Progress -1 means no transfer yet, so a waiting or CRM message shows its start
            // button. For example, a waiting message with progress 40 and an ONGOING queue entry
            // skips this branch and matches the next one, showing cancel and the spinner. At
            // progress 100 both progress tests fail and the file checks decide.
            if ((mChatData.getMessageStatus().equals(MessageStatus.WAITING.toString()) || isCRM)
                    && mChatData.getProgress() == -1) {
                // if chat is waiting to upload wait icon is shown
                holder.ivClear.setVisibility(View.GONE);
                if (isCRM) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivUploadIcon.setVisibility(View.GONE);
                } else {
                    holder.ivUploadIcon.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                }

                holder.video_play_icon.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.loadingProgressbar.setVisibility(View.GONE);

            } else if (dbHelper.isInUploadDownloadQueue(mChatData.getId(), QueueItemStatus.ONGOING)
                    && (mChatData.getMessageStatus().equals(MessageStatus.WAITING.toString()) || isCRM)
                    && mChatData.getProgress() > 0 && mChatData.getProgress() < 100) {
                // 1-99 loading is shown 100 no loading is shown

                holder.ivClear.setVisibility(View.VISIBLE);
                holder.ivUploadIcon.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
                holder.video_play_icon.setVisibility(View.GONE);
                holder.loadingProgressbar.setVisibility(View.VISIBLE);

            } else if (dbHelper.isInUploadDownloadQueue(mChatData.getId(), QueueItemStatus.ONGOING)
                    && mChatData.getChatType().equals(ChatType.CHAT_BROADCAST.toString())
                    && mChatData.getMessageStatus().equals(MessageStatus.SENT.toString())
                    && mChatData.getProgress() > 0 && mChatData.getProgress() < 100)

            {
                // 1-99 loading is shown 100 no loading is shown

                holder.ivClear.setVisibility(View.VISIBLE);
                holder.ivUploadIcon.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
                holder.video_play_icon.setVisibility(View.GONE);
                holder.loadingProgressbar.setVisibility(View.VISIBLE);

            } else if ((isVideo && file != null) && !file.exists() && mChatData.isInServer()) {
                // if it is video and file does not exist show down icon

                holder.ivClear.setVisibility(View.GONE);
                if (isCRM) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivUploadIcon.setVisibility(View.GONE);
                } else {
                    holder.ivUploadIcon.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                }

                holder.video_play_icon.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.loadingProgressbar.setVisibility(View.GONE);

            } else if ((isImage && file != null) && !file.exists() && mChatData.isInServer()) {
                // if it is image and file does not exist show down icon

                holder.ivClear.setVisibility(View.GONE);
                if (isCRM) {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    holder.ivUploadIcon.setVisibility(View.GONE);
                } else {
                    holder.ivUploadIcon.setVisibility(View.VISIBLE);
                    holder.iv_download.setVisibility(View.GONE);
                }

                holder.video_play_icon.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.loadingProgressbar.setVisibility(View.GONE);

            } else if (file != null && !file.exists()) {

                holder.ivClear.setVisibility(View.GONE);
                holder.ivUploadIcon.setVisibility(View.GONE);
                holder.video_play_icon.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.loadingProgressbar.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.VISIBLE);

            } else {

                // When the file is present, or there is no file to check, all transfer controls
                // hide.
                holder.ivClear.setVisibility(View.GONE);
                holder.ivUploadIcon.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.loadingProgressbar.setVisibility(View.GONE);

                if (isVideo)
                    holder.video_play_icon.setVisibility(View.GONE);

            }

            // With broadcast recipients set, a broadcast chat hides the broadcast icon and the
            // avatar, and group or channel hides the icon. Other types show the icon and hide the
            // upload and progress controls, overriding the transfer block above.
            if (mChatData.getBroadcastUIDS() != null && mChatData.getBroadcastUIDS().length() != 0) {
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

                    // Broadcast icon is hidden in the chat screen
                    holder.imgMsgType.setVisibility(View.GONE);
                    holder.ivUserPic.setVisibility(View.GONE);
                } else {

                    if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
                            || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                        holder.imgMsgType.setVisibility(View.GONE);
                    } else {
                        holder.imgMsgType.setVisibility(View.VISIBLE);
                        holder.ivUploadIcon.setVisibility(View.GONE);
                        holder.tvProgress.setVisibility(View.GONE);
                        holder.loadingProgressbar.setVisibility(View.GONE);
                    }

                }
            } else {
                holder.imgMsgType.setVisibility(View.GONE);
            }


            // Progress is written even when the bar is hidden, so the bar already holds the
            // current value when a later bind shows it.
            holder.loadingProgressbar.setProgress(mChatData.getProgress());

            // In action mode a tap does nothing. Otherwise a missing storage permission triggers a
            // request and stops, so the user taps again once it is granted. With a network, a
            // message held on the server is downloaded; a local one has its cancel flag cleared
            // and is resent as a waiting message.
            holder.ivUploadIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!ChatScreenActivity.isActionModeOpened) {

                        if (requestGallery(context)) {
                            // Waiting for the storage permission
                        } else if (Util.isNetworkAvailable(context)) {
                            if (mChatData.isInServer()) {
                                downloadFile(mChatData);
                            } else {
                                dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
                                MethodHelper.sendWaitingChatMessage(context, mChatData);
                            }
                        } else {
                            Util.showToast(context,
                                    Util.getStringResourceByName(context, R.string.nointernet));
                        }
                    }
                }
            });

            holder.imgWall.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!ChatScreenActivity.isActionModeOpened) {

                        ChatScreenActivity.isMinimized = false;

                        String mesgStatus = mChatData.getMessageStatus();

                        // A message still waiting to upload cannot be posted to the wall; the
                        // status test runs before the network test.
                        if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
                        } else if (Util.isNetworkAvailable(context)) {
                            MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
                            asyncTask.execute();
                        } else {
                            Util.showToast(context, ""
                                    + Util.getStringResourceByName(context, R.string.nointernet));
                        }

                    }

                }
            });

            holder.ivClear.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            // Cancelling marks the chat cancelled and removes its queue entry
                            // before raising UploadTask.IS_INTERRUPTED, a static flag not tied to
                            // this message. The controls then switch to the same idle state as the
                            // first transfer branch.
                            dbHelper.updateChatCancelStatusByID(true, mChatData.getId());
                            dbHelper.deleteQueue(mChatData.getId());
                            UploadTask.IS_INTERRUPTED = true;
                            holder.ivClear.setVisibility(View.GONE);
                            if (isCRM) {
                                holder.iv_download.setVisibility(View.VISIBLE);
                                holder.ivUploadIcon.setVisibility(View.GONE);
                            } else {
                                holder.ivUploadIcon.setVisibility(View.VISIBLE);
                                holder.iv_download.setVisibility(View.GONE);
                            }

                            holder.video_play_icon.setVisibility(View.GONE);
                            holder.tvProgress.setVisibility(View.GONE);
                            holder.loadingProgressbar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            holder.iv_download.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ChatScreenActivity.isActionModeOpened)
                        downloadFile(mChatData);

                }
            });

            holder.iv_share_group.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // quickAction is read at tap time and is built later in this method, so it
                    // exists once any bind has finished.
                    if (!ChatScreenActivity.isActionModeOpened)
                        quickAction.show(v);
                }
            });

            // The menu is rebuilt on every bind. The Facebook item is added only when the stored
            // flag equals "true", and the wall item whenever enableWall is set.
            ActionItem facebookItem = new ActionItem(ID_FACEBOOK, context.getResources().getDrawable(
                    R.drawable.fbv_master));
            ActionItem wallItem = new ActionItem(ID_MYWALL, context.getResources().getDrawable(
                    R.drawable.mywall_group));
            quickAction = new QuickAction(context, QuickAction.HORIZONTAL);

            if (fb.equalsIgnoreCase("true")) {
                quickAction.addActionItem(facebookItem);
            }

            if (enableWall) {
                quickAction.addActionItem(wallItem);
            }

            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {

                    // Items are told apart by their action id, not by their position.
                    if (actionId == ID_FACEBOOK) {

                        ChatScreenActivity.isMinimized = false;

                        String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(),
                                mChatData.isCompose(), context);
                        // Not logged in leads to the Facebook login screen. Logged in with a
                        // non-empty path starts the share service, requests the share points and
                        // shows a long toast, without waiting for the
                        // service.
                        if (SocialLoginCheck.isFBLoggedInAlready(context)) {

                            Intent in = new Intent(context, ChatSocialShareIntentService.class);

                            if (imagePath != null && imagePath.length() > 0) {
                                in.putExtra("imgpath", imagePath);
                                in.putExtra("filetype", "image");
                                in.putExtra("cloudname", "Facebook");
                                context.startService(in);

                                // Share points are requested with the SHARE_MEDIA_FACEBOOK value
                                // from the points preferences, or an empty string if it is unset,
                                // together with pointsRemoved "false".
                                String imeiNo = MethodHelper.getIMEI(context);
                                String masterContact = MethodHelper.getMasterContact(context);
                                SharedPreferences spref = context.getSharedPreferences("points", Context.MODE_PRIVATE);
                                String shareFacebookPoint = spref.getString("SHARE_MEDIA_FACEBOOK", "");
                                String pointsRemoved = "false";
                                MethodHelper.updatePointsTask(imeiNo, masterContact, shareFacebookPoint, pointsRemoved);

                                Toast.makeText(
                                        context,
                                        Util.getStringResourceByName(context,
                                                R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Util.showToast(context, Util.getStringResourceByName(context,
                                    R.string.fb_not_loggedin));
                            Intent in = new Intent(context, FacebookLogin.class);
                            in.putExtra("isFromChat", true);
                            context.startActivity(in);
                        }

                    } else if (actionId == ID_MYWALL) {
                        // Same rules as the wall button: a waiting message is refused, and
                        // otherwise a network is required.
                        ChatScreenActivity.isMinimized = false;

                        String mesgStatus = mChatData.getMessageStatus();

                        if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                            Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
                        } else if (Util.isNetworkAvailable(context)) {
                            MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
                            asyncTask.execute();
                        } else {
                            Util.showToast(context, ""
                                    + Util.getStringResourceByName(context, R.string.nointernet));
                        }

                    }
                }
            });

        }
    }

    /**
     * Inserts the bitmap into the device image store with the title "Title" and no description,
     * then parses the returned content path into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Runs postOnWall off the main thread and shows the result as a toast on the main thread; each
     * instance posts the message it was built with.
     */
    class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        private ChatData chatData;

        public MyWallPostAsyncTask(ChatData mChatData) {
            this.chatData = mChatData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // The network call happens here, on the background thread.
            return postOnWall(chatData);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // context is checked before each toast. A false result covers both a server refusal
            // and any exception inside postOnWall.
            if (result) {
                if (context != null)
                    Util.showToast(context,
                            Util.getStringResourceByName(context, R.string.successfully_posted_post));
            } else {
                if (context != null)
                    Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));

            }
        }

    }

    /**
     * Returns true only when the service answers with STATUS equal to success, ignoring case. A
     * null message, a missing file URL or media type, an empty response, a JSON error or any other
     * exception all give false.
     */
    public boolean postOnWall(ChatData chatData) {
        try {

            boolean success = true;

            if (chatData != null) {

                String fileUrl = chatData.getMessage();

                // A full sent-video path is cut to the part after rootpath/Media/Video/Sent/, so
                // rootpath/Media/Video/Sent/a.mp4 becomes a.mp4. rootpath is the field set in
                // setData.
                if (fileUrl.contains(rootpath + "/Media/Video/Sent/")) {
                    fileUrl = fileUrl.split(rootpath + "/Media/Video/Sent/")[1];
                }

                String mediaType = chatData.getMediaType();

                String caption = chatData.getCaption();

                // A missing caption is sent as an empty description.
                if (caption == null)
                    caption = "";

                if (fileUrl != null && !TextUtils.isEmpty(fileUrl) && mediaType != null
                        && !TextUtils.isEmpty(mediaType)) {

                    // The request carries the device id and the master contact. The post type is
                    // fixed to private, and all location and friend fields are sent empty.
                    String imeiNo = MethodHelper.getIMEI(context);

                    String mobileNo = MethodHelper.getMasterContact(context);

                    String result = "";

                    try {

                        JSONObject obj = new JSONObject();

                        obj.put("Description", caption);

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

                        // An exception while building or sending the request leaves result empty,
                        // which the check below treats as failure.
                        result = MethodHelper.getServiceResponse_ClientMsgs(obj, "ChatToMywall");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null && !TextUtils.isEmpty(result)) {
                        // A response without STATUS throws JSONException, which the outer handler
                        // catches and turns into false.
                        if (new JSONObject(result).getString("STATUS").equalsIgnoreCase("success"))
                            return success;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return false;
    }

    /**
     * A fresh row is inflated only when no convertView is given. A recycled view must come from
     * this row type so that its tag is a ViewHolderVideo.
     */
    @Override
    public View getView(View v, int position) {

        ViewHolderVideo holder = null;
        View view = v;

        if (view == null) {
            // Inflated with a null parent, so the layout_* attributes on the XML root are not
            // resolved against a parent.
            ViewGroup row = (ViewGroup) layoutInflater.inflate(R.layout.gif_img_row_right, null);

            holder = new ViewHolderVideo(row);

            view = row;
            view.setTag(holder);
        } else {
            holder = (ViewHolderVideo) view.getTag();
        }

        // Store the row position on the play button
        holder.video_play_icon.setTag(position);

        // Binding runs on every call, whether the view is new or recycled.
        setData(profilePic, chatData, mImageFetcher, position, view, holder);

        return view;
    }

    @Override
    public ChatData getChatData() {
        return chatData;
    }

    @Override
    public int getViewType() {
        // Ordinal of GIFROW_RIGHT, which the adapter uses to pick views to recycle; reordering the
        // enum changes this value.
        return ChatScreenRowType.GIFROW_RIGHT.ordinal();
    }

    @Override
    public int hashCode() {
        // Combines both fields as 31 * (31 + h(chatData)) + h(profilePic), with null counting as
        // 0, which keeps it consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
        result = prime * result + ((profilePic == null) ? 0 : profilePic.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Rows are equal when they have the same class and equal chatData and profilePic, with two
        // nulls counting as equal; the inflater, context and other fields are ignored.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GifRowRight other = (GifRowRight) obj;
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
     * Holds the view lookups for one inflated row so that binds skip findViewById. It also owns
     * the current GifDrawable and its MediaController, which setData replaces on each bind.
     */
    @SuppressWarnings("unused")
    private static class ViewHolderVideo {
        private TextView tv_self_dist, tv_recall;
        private ImageView chatMsgImg, imgMsgStatus, imgMsgType, ivClear, imgWall, imgFacebook, imgTwitter, video_play_icon, iv_forward_media, iv_statusimg, msg_socialapps, iv_thumb, iv_reply_img;
        private CustomTextView tvTime;
        private TextView tvProgress, tv_add_caption, tv_loc_smallcaption, tv_reply_username, tv_reply_msg, tv_priority, tv_edited;
        private ImageView ivUserPic;
        private View view;
        private Button ivUploadIcon, iv_download;
        private LinearLayout iv_chatBubble, llSocialShare, ll_replylayout;
        private RelativeLayout main_lay;
        CircularProgressBar loadingProgressbar;
        private ImageView recall_view, iv_share_group;
        GifDrawable gifFromPath;
        MediaController mc;
        private CustomTextView tvMediaSize;
        FrameLayout frame_video;
        private View prority_view;

        public ViewHolderVideo(View convertView) {

            tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
            tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
            // mRegular is static and set by the GifRowRight constructor, which must run before any
            // holder is built.
            tv_recall.setTypeface(mRegular);
            iv_chatBubble = (LinearLayout) convertView.findViewById(R.id.ll);
            imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
            ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
            iv_forward_media = (ImageView) convertView.findViewById(R.id.iv_forward_media);

            iv_download = (Button) convertView.findViewById(R.id.iv_download);

            imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);

            msg_socialapps = (ImageView) convertView.findViewById(R.id.iv_msg_socialapps);
            // The badge starts hidden; setData sets it for each message.
            msg_socialapps.setVisibility(View.GONE);

            ivUploadIcon = (Button) convertView.findViewById(R.id.iv_upload_wait);
            tvMediaSize = (CustomTextView) convertView.findViewById(R.id.tv_media_size);
            tvMediaSize.setTypeface(mRegular);

            chatMsgImg = (ImageView) convertView.findViewById(R.id.chat_img);
            // 300 x 300 is only a starting size; setData replaces it with the computed width and
            // the message height.
            chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(300, 300));

            frame_video = (FrameLayout) convertView.findViewById(R.id.frame_video);

            tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
            tvTime.setTypeface(mRegular);

            imgMsgType = (ImageView) convertView.findViewById(R.id.iv_msg_broadcast);
            imgMsgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
            ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
            llSocialShare = (LinearLayout) convertView.findViewById(R.id.ll_social_share);
            loadingProgressbar = (CircularProgressBar) convertView.findViewById(R.id.circularprogressbar1);
            tvProgress = (TextView) convertView.findViewById(R.id.tv_loading_progress);
            main_lay = (RelativeLayout) convertView.findViewById(R.id.img_mainrel_layout);

            video_play_icon = (ImageView) convertView.findViewById(R.id.my_video_play_icon);
            imgFacebook = (ImageView) convertView.findViewById(R.id.img_invite_fb);
            imgTwitter = (ImageView) convertView.findViewById(R.id.img_invite_tw);
            tv_add_caption = (TextView) convertView.findViewById(R.id.tv_add_caption);

            tv_add_caption.setTypeface(mRegular);

            tv_loc_smallcaption = (TextView) convertView.findViewById(R.id.tv_loc_smallcaption);
            tv_loc_smallcaption.setTypeface(mRegular);

            iv_share_group = (ImageView) convertView.findViewById(R.id.iv_share_group);
            view = convertView.findViewById(R.id.line_view);

            iv_statusimg = (ImageView) convertView.findViewById(R.id.iv_statusimg);
            recall_view = (ImageView) convertView.findViewById(R.id.recall_view);
            ll_replylayout = (LinearLayout) convertView.findViewById(R.id.ll_replylayout);

            tv_reply_username = (TextView) convertView.findViewById(R.id.tv_username);
            tv_reply_username.setTypeface(mRegular);
            tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
            tv_reply_msg.setTypeface(mRegular);
            iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
            iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
            tv_priority.setTypeface(mRegular);
            tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
            tv_edited.setTypeface(mRegular);
            prority_view = convertView.findViewById(R.id.prority_view);

            // enableWall is true once any constructor has run, so this test is false and the share
            // button starts GONE. INVISIBLE applies only when the flag is "false" and wall posting
            // is off.
            if (fb.equalsIgnoreCase("false") && !enableWall) {
                iv_share_group.setVisibility(View.INVISIBLE);
            } else {
                iv_share_group.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Returns the local path of a sent or received image or video,
     * used for facebook sharing and tweet sharing.
     */
    private String getImagePath(String msg, String mediaType, boolean isCompose, Context context) {
        // For example, a composed IMAGE message "a.jpg" with root "/r" gives
        // "/r/Media/Images/Sent/a.jpg", while a message that already contains the directory is
        // returned unchanged. Directories are set only for VIDEO and IMAGE.
        String filepath = "";

        String sentDir = null;
        String receiveDir = null;

        // check the image if it is sent item or received item
        if (mediaType.equals(MediaType.VIDEO.toString())) {
            sentDir = "Media/Video/Sent";
            receiveDir = "Media/Video";
        } else if (mediaType.equals(MediaType.IMAGE.toString())) {
            sentDir = "Media/Images/Sent";
            receiveDir = "Media/Images";
        }

        // get the img path from shared prefferences
        String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);

        // The root comes from the uandmedirectorypath preference, not from
        // MethodHelper.getRootPath, which the rest of this class uses.
        if (isCompose) {
            if (msg.contains(sentDir)) {
                filepath = msg;
            } else
                filepath = rootpath + "/" + sentDir + "/" + msg;
        } else {
            if (msg.contains(receiveDir)) {
                filepath = msg;
            } else
                filepath = rootpath + "/" + receiveDir + "/" + msg;
        }
        return filepath;
    }

    /**
     * Opens a video message in VideoPlayInternal. If an upload is ongoing it only shows a loading
     * toast, and other media types do nothing. Before looking for the file it sets the static
     * IMPLICIT_INTENT to 101 and ENABLE_PATTERN to true.
     */
    private void sendDataonClick(ChatData mChatData, String contactProfilePIc) {

        ChatScreenActivity.isMinimized = false;

        if (UandMeApplication.getDBInstance(context)
                .isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING)) {
            Util.showToast(context, Util.getStringResourceByName(context, R.string.loading));
        } else if (mChatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {
            ChatScreenActivity.IMPLICIT_INTENT = 101;
            try {
                String filepath;
                String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);

                // A message holding "/mounted/" or the sent-video directory is used as a full
                // path; otherwise it is a file name under rootpath/Media/Video/Sent.
                if (mChatData.getMessage().contains("/mounted/")) {
                    filepath = mChatData.getMessage();
                } else {
                    if (mChatData.getMessage().contains("Media/Video/Sent")) {
                        filepath = mChatData.getMessage();
                    } else {
                        filepath = rootpath + "/Media/Video/Sent/" + mChatData.getMessage();
                    }
                }

                Util.ENABLE_PATTERN = true;

                File file = null;

                if (filepath != null)
                    file = new File(filepath);

                if (file != null && file.exists()) {

                    Intent tostart = new Intent(context, VideoPlayInternal.class);
                    tostart.putExtra("path", filepath);
                    context.startActivity(tostart);
                } else {
                    // If the sent copy is missing, the received directory is tried. When neither
                    // exists nothing is launched, and only the log line records the path.
                    filepath = rootpath + "/Media/Video/" + mChatData.getMessage();
                    file = new File(filepath);

                    if (file != null && file.exists()) {

                        Intent tostart = new Intent(context, VideoPlayInternal.class);
                        tostart.putExtra("path", filepath);
                        context.startActivity(tostart);
                    }
                }

                MethodHelper.displayLogmsg("File Path to play Video", "Video Path===" + filepath);
            } catch (ActivityNotFoundException e) {
                Util.showToast(context, Util.getStringResourceByName(context, R.string.Noapp));
                e.printStackTrace();
            }

        }
    }

    /**
     * Queues a PENDING download entry before starting the background download. Both run in one
     * try, so if the insert throws, the download is not started and the error is only logged.
     */
    private void downloadFile(ChatData chatData) {
        try {
            dbHelper.insertQueue(new QueueData(chatData.getId(), chatData.getContactUandMeId(),
                    QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, chatData.getMediaType()));
            MethodHelper.downloadFileInBackground(context, chatData.getChatType(), chatData.getMediaType(),
                    chatData.getMessage(), chatData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when either storage permission is denied, after asking for both through parent.
     * Returns false when both are granted, or when the context or parent is null. It does not wait
     * for the user's answer.
     */
    private boolean requestGallery(Context mContext) {
        boolean needed = false;
        if (mContext != null && parent != null) {
            if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                    || (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(parent, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                } else {
                    parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
                }

                needed = true;

            }

        }
        return needed;
    }

    /**
     * Fills the reply preview from the reply fields of mChatData: sender name, text or media
     * summary, thumbnail, and a tap that scrolls to the original chat. Any exception is caught and
     * logged, leaving the preview as far as it got.
     */
    private void showReplyMesg(final ChatData mChatData, ViewHolderVideo holder) {
        try {
            if (mChatData != null) {
                holder.ll_replylayout.setVisibility(View.VISIBLE);
                holder.iv_thumb.setVisibility(View.GONE);
                holder.iv_reply_img.setVisibility(View.GONE);

                String mesg = mChatData.getReplyMesg();
                String uandMeId = mChatData.getReplyNumber();
                String mediaType = mChatData.getReplyMediaType();

                boolean isCompose = false;

                String masterNumber = dbHelper.getMasterNumber();
                // The reply is our own when its number matches the master number; then "You" is
                // shown and the sent-media paths are used.
                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                    isCompose = true;
                }

                mRootpath = MethodHelper.getRootPath(context);

                if (isCompose) {
                    holder.tv_reply_username.setText("You");
                } else {
                    // Falls back to the raw id when no contact name is stored.
                    String name = dbHelper.getContactName(uandMeId);
                    if (name != null) {
                        holder.tv_reply_username.setText("" + name);
                    } else {
                        holder.tv_reply_username.setText(uandMeId);
                    }
                }

                if (mesg != null) {
                    // Newlines become <br> because the text goes through Html.fromHtml, which
                    // would otherwise fold them into spaces.
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }
                    String searchString = ChatScreenActivity.searchString;

                    // With an active chat search, Util.setTextBg sets the text instead of
                    // fromHtml. Both paths split a message with a leading link at the separator,
                    // the same way as captions, but leave a message that starts with the separator
                    // whole.
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {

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

                        } else {
                            holder.tv_reply_msg.setText(Html.fromHtml(mesg));
                        }
                    }
                }

                if (mediaType != null) {

                    // Each media type overrides the text set above. For images and GIFs the
                    // thumbnail icon always shows, but the preview and the Image or GIF label
                    // appear only when the local file exists.
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        holder.iv_thumb.setImageResource(R.drawable.camera1);
                        holder.iv_thumb.setVisibility(View.VISIBLE);
                        if (isCompose) {
                            // These write the class field filepath, which setData also reads.
                            filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            filepath = mRootpath + "/Media/Images/" + mesg;
                        }
                        if (filepath != null && new File(filepath).exists()) {
                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            holder.tv_reply_msg.setText("Image");
                            holder.iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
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
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {

                        // The size text drops its brackets when convertSize returns null.
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());

                        holder.tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));

                        holder.iv_thumb.setImageResource(R.drawable.chat_videolist);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                        holder.iv_reply_img.setVisibility(View.VISIBLE);

                        // For videos the reply media path holds a Base64 thumbnail; without one, a
                        // no-preview drawable is shown.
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
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        holder.tv_reply_msg.setText("Audio " + (size != null ? "(" + size + ")" : ""));
                        holder.iv_thumb.setImageResource(R.drawable.audio_symbol);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // The document name is the text after the last underscore with the
                        // extension removed, so 12_report.pdf gives report. Without an underscore,
                        // lastIndexOf returns -1 and the whole name is kept.
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        holder.tv_reply_msg.setText(fileName);
                        holder.iv_thumb.setImageResource(R.drawable.attachments_documents);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {

                        try {
                            // The message is JSON whose locationobject holds lati and longi, which
                            // go into a 140x130 static map image request at zoom 15. A parse
                            // failure skips the map, the icon and the Location label.
                            JSONObject obj = new JSONObject(mesg);

                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                                    + obj.getJSONObject("locationobject").getString("lati")
                                    + ","
                                    + obj.getJSONObject("locationobject").getString("longi");

                            if (url != null) {
                                holder.iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(context, url, holder.iv_reply_img, false, false, 200,
                                        200, null);
                            }
                            holder.iv_thumb.setImageResource(R.drawable.chat_loclist);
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
                            // A sticker path starting with http is used as it is; any other path
                            // is prefixed with UandMeApplication.server.
                            if (url.startsWith("http")) {
                                imageUrl1 = url;
                            } else {
                                imageUrl1 = UandMeApplication.server + url;
                            }

                            holder.iv_reply_img.setVisibility(View.VISIBLE);
                            Glide.with(context).load(imageUrl1).asBitmap().into(holder.iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        holder.tv_reply_msg.setText("Contact");
                        holder.iv_thumb.setImageResource(R.drawable.user);
                        holder.iv_thumb.setVisibility(View.VISIBLE);

                        // dbHelper.doImport parses contact data from the message, and the name is
                        // added only when one is found.
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
                        if (dc != null) {
                            if (dc.getName() != null) {
                                holder.tv_reply_msg.setText("Contact: " + dc.getName());
                            }
                        }
                    }
                }

                holder.ll_replylayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ChatScreenActivity.isActionModeOpened) {
                            // Scrolls to the original message only outside action mode and only
                            // when it still exists locally.
                            long replyChatId = mChatData.getReplyChatId();

                            boolean is_available = dbHelper.isChatExistsByChatId(replyChatId);

                            if (is_available) {
                                Util.broadcastScrolltoPosition(context, replyChatId);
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
     * Paints a SurfaceTexture opaque black using a temporary EGL display, context and window
     * surface, all torn down before returning. A null texture does nothing.
     */
    private void clearSurface(SurfaceTexture texture) {
        if (texture != null) {
            EGL10 egl10 = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            egl10.eglInitialize(display, null);
            // EGL reads the list up to the first EGL_NONE, so the EGL_NONE, 0 pair and the final
            // EGL_NONE are never read. The actual request is 8-bit RGBA with the OpenGL ES 2
            // renderable type.
            int[] attribList =
                    {
                            EGL10.EGL_RED_SIZE, 8,
                            EGL10.EGL_GREEN_SIZE, 8,
                            EGL10.EGL_BLUE_SIZE, 8,
                            EGL10.EGL_ALPHA_SIZE, 8,
                            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                            EGL10.EGL_NONE, 0,  // placeholder for recordable [@-3]
                            EGL10.EGL_NONE
                    };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            egl10.eglChooseConfig(display, attribList,
                    configs, configs.length, numConfigs);
            // Only one config is requested, and the first one returned is used.
            EGLConfig config = configs[0];

            EGLContext context = egl10.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{
                            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                            EGL10.EGL_NONE
                    });
            EGLSurface eglSurface = egl10.eglCreateWindowSurface(display, config, texture,
                    new int[]{
                            EGL10.EGL_NONE
                    });

            // The context must be current before the GLES20 calls, since they act on the current
            // context; eglSwapBuffers then posts the cleared frame to the texture.
            egl10.eglMakeCurrent(display, eglSurface, eglSurface, context);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            egl10.eglSwapBuffers(display, eglSurface);
            // The surface is destroyed first, then the context is unbound before it is destroyed,
            // and the display is terminated last.
            egl10.eglDestroySurface(display, eglSurface);
            egl10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl10.eglDestroyContext(display, context);
            egl10.eglTerminate(display);
        }
    }

}

/*
 * Binds one video or image chat message to a reusable row in the right-hand chat layout and wires
 * every tap on it. getView inflates or reuses a row view, stores its ViewHolderVideo in the holder
 * field, then calls setData, which reads the ChatData to set labels, bubble, sizes, thumbnail,
 * status icon and transfer controls. setData reads the holder field throughout, so getView must
 * set it first. Taps lead to playback (sendDataonClick), forwarding, download or resend
 * (requestGallery, downloadFile), cancelling a transfer, and sharing through a QuickAction popup.
 * The popup's wall option runs postOnWall on a worker thread through MyWallPostAsyncTask, and
 * showReplyMesg fills the quoted-reply preview.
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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ForwardTabPager;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list row for a video or image message. The static fields mRegular, fb and enableWall are
 * shared by every instance and overwritten by each constructor call. The static ViewHolderVideo
 * reads them when it looks up its views.
 */
public class VideoRowRight implements Row, SharedKeys, Constants {

	/**
	 * Comes from casting the constructor's context, so that context must be an AppmainTabpager.
	 * requestGallery uses it to ask for permissions.
	 */
	private AppmainTabpager parent;
	private ChatData chatData;
	private String profilePic;
	private LayoutInflater layoutInflater;
	public Context context;
	/**
	 * Reassigned by every getView call. setData, and the click handlers it installs, reach the
	 * row's views through this field.
	 */
	private ViewHolderVideo holder;
	private ImageWorker mImageFetcher;
	private SharedPreferences prefs;
	/**
	 * Typeface applied to the holder's text views. It is refreshed from Util.getBold on each
	 * construction and read by the static ViewHolderVideo.
	 */
	private static Typeface mRegular;
	/**
	 * Width stored under "width" in the "keys" preferences, defaulting to 200. Caption widths are
	 * derived from it. Inside setData a local variable of the same name, declared after the
	 * caption code, holds the screen width instead.
	 */
	private int mwidth;
	public boolean isTablet;
	/**
	 * Compared case-insensitively with "true" when building the share popup and with "false" in
	 * ViewHolderVideo.
	 */
	private static String fb;
	/**
	 * Set to true by every constructor, so the wall action is added to the share popup once any
	 * row has been created.
	 */
	private static boolean enableWall = false;
	QuickAction quickAction;
	private ListAdapterListener listAdapterListener;
	/**
	 * Action ids that the QuickAction listener in setData compares against to tell the two share
	 * actions apart.
	 */
	private final int ID_FACEBOOK = 1;
	private final int ID_MYWALL = 2;
	public UandMeDbHelper dbHelper;
	/**
	 * Screen density stored under "density", defaulting to 0. setData compares it with the
	 * DisplayMetrics density constants, and 0 falls into the lowest branches.
	 */
	private int density;
	/**
	 * Request code given to requestPermissions. The activity's permission result callback receives
	 * it back.
	 */
	private static final int REQUEST_GALLERY_PERMISSION = 5;
	private static String[] PERMISSIONS_GALLERY = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	/**
	 * Refreshed on each setData call. postOnWall reads it, so it holds the root from the latest
	 * bind.
	 */
	String rootpath;

	/**
	 * Caches the collaborators and settings that each later bind needs. The context must also be
	 * an Activity, because setData casts it to read the display size and window attributes.
	 */
	public VideoRowRight(LayoutInflater layoutInflater, ChatData data, String profilePic, Context context,
			ImageWorker mImageFetcher, ListAdapterListener listAdapterListener) {

		this.profilePic = profilePic;
		this.chatData = data;
		this.layoutInflater = layoutInflater;
		this.parent = (AppmainTabpager) context;
		this.context = context;
		dbHelper = UandMeApplication.getDBInstance(context);
		this.mImageFetcher = mImageFetcher;
		// The "keys" preferences hold the width and density read on the next two lines.
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		mwidth = prefs.getInt("width", 200);
		density = prefs.getInt("density", 0);
		isTablet = Util.getDevice(context);
		mRegular = Util.getBold(context);
		fb = MethodHelper.getFacebook(context);
		this.listAdapterListener = listAdapterListener;
		enableWall = true;
	}

	/**
	 * Binds mChatData to the current holder. The position and view are handed back to
	 * listAdapterListener on taps, so the adapter can toggle selection. Because rows are recycled,
	 * most views are first reset or set in every branch. This keeps the previous message's state
	 * from showing.
	 */
	public void setData(String profilePic, final ChatData mChatData, ImageWorker mImageFetcher, final int position,
			final View view) {
		final String contactProfilePIc = profilePic;
		// When this row is the message jumped to, run a one-second fade from the blink colour to
		// transparent. Clearing the static makes it play once. The rest of the binding still runs
		// in that case.
		if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)){
			int colorFrom = context.getResources().getColor(R.color.blink_color);
			int colorTo =Color.TRANSPARENT;
			int duration = 1000;
			ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(duration).start();
			ChatScreenActivity.favChatData = null;
		}
		{
			// The edited label is hidden first and shown only for edited messages, so a recycled
			// row never keeps it.
			holder.tv_edited.setVisibility(View.GONE);
			if (mChatData.isEdited()) {
				holder.tv_edited.setVisibility(View.VISIBLE);
			}
			// Four cases. Priority plus self-destruct shows the PRIORITY label and the
			// self-destruct marker. Priority alone shows PRIORITY and hides the marker.
			// Self-destruct alone shows the "SELF DESTRUCT" label. Neither hides all three.
			// tv_self_dist is null-checked each time because findViewById returns null when the
			// layout has no such view.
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
			} else{
				holder.tv_priority.setVisibility(View.GONE);
				holder.prority_view.setVisibility(View.GONE);
				if (holder.tv_self_dist != null) {
					holder.tv_self_dist.setVisibility(View.GONE);
				}
			}

			// Hidden by default. showReplyMesg shows it again only for messages with a positive
			// reply chat id.
			holder.ll_replylayout.setVisibility(View.GONE);
			if (mChatData.getReplyChatId() > 0) {
				showReplyMesg(mChatData, holder);
			}

			boolean isGroup = false, isChannel = false;
			holder.ivClear.setVisibility(View.GONE);
			holder.tvProgress.setVisibility(View.GONE);
			// Selects the alternate bubble for single chats further down.
			boolean isView = mChatData.isViewVisble();
			// Chat types are stored as strings and matched case-insensitively against the enum
			// names.
			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
				isGroup = true;
			}
			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
				isChannel = true;
			}
			if (holder.tv_recall != null) {
				holder.tv_recall.setVisibility(View.GONE);
			}
			// The recall marker shows for any recalled message, and the recall text shows only
			// when the message is also marked for resend.
			holder.recall_view.setVisibility(View.GONE);
			if (mChatData.isRecall()) {
				holder.recall_view.setVisibility(View.VISIBLE);
				if (mChatData.isResend()) {
					if (holder.tv_recall != null) {
						holder.tv_recall.setVisibility(View.VISIBLE);
					}
				}
			}
			// Both branches apply the same bubble drawable. Group and channel rows also get a
			// white row background, but the selection check further down sets main_lay's
			// background again on every bind.
			if (isGroup || isChannel) {
				// setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					holder.iv_chatBubble.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_right));
				}else{
					holder.iv_chatBubble.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_right));
				}
				holder.main_lay.setBackgroundColor(Color.WHITE);

			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					holder.iv_chatBubble.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_right));
				}else{
					holder.iv_chatBubble.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_right));
				}

			}


			// For single chats flagged with isViewVisble, this second bubble replaces the one
			// applied just above.
			if (isView) {
				if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						holder.iv_chatBubble.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_rightsecond));
					}else{
						holder.iv_chatBubble.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_rightsecond));
					}
				}
			}

			// The right padding grows with density. For example, a stored density of 480 gives
			// padding 10, 10, 55, 15 in raw pixels.
			if (density >= DisplayMetrics.DENSITY_XXXHIGH) { // 640dpi
				holder.iv_chatBubble.setPadding(10, 10, 60, 15);
			} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {// 480dpi
				holder.iv_chatBubble.setPadding(10, 10, 55, 15);
			} else if (density >= DisplayMetrics.DENSITY_XHIGH) {// 320dpi
				holder.iv_chatBubble.setPadding(10, 10, 35, 15);
			} else {
				holder.iv_chatBubble.setPadding(10, 10, 30, 10);
			}

			// The listed chat types hide the sender picture, and any other type shows it. The
			// share strip is made visible on every path.
			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
					|| isGroup || isChannel) {
				holder.ivUserPic.setVisibility(View.GONE);
				if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
						&& mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
					holder.llSocialShare.setVisibility(View.VISIBLE);
				} else {
					holder.llSocialShare.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ivUserPic.setVisibility(View.VISIBLE);
				holder.llSocialShare.setVisibility(View.VISIBLE);
			}

			// Both share icons start hidden. Their click handlers below are still attached on each
			// bind.
			holder.imgFacebook.setVisibility(View.GONE);
			holder.imgTwitter.setVisibility(View.GONE);
			holder.tvMediaSize.setVisibility(View.VISIBLE);
			// The same formatted size appears twice: with a two-space prefix in tvMediaSize, and
			// as the text of the upload button that the transfer logic may show later.
			holder.tvMediaSize.setText("  " + MethodHelper.convertSize(mChatData.getMediaSize()));
			holder.ivUploadIcon.setText(MethodHelper.convertSize(mChatData.getMediaSize()));
			holder.ivUploadIcon.setVisibility(View.GONE);
			String filepath = "";
			// isForWall is set only for videos. It decides whether the status step hides the wall
			// icon.
			boolean isVideo = false, isImage = false, isForWall = false, isCRM = mChatData.isCRM();

			// While action mode is open, a tap toggles selection (false means a plain tap).
			// Otherwise it tries to play the media.
			holder.chatMsgImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ChatScreenActivity.isActionModeOpened) {
						listAdapterListener.onLongClickListen(position, view, false);
					} else {
						sendDataonClick(mChatData, contactProfilePIc);

					}

				}
			});

			// A long press always reports to the adapter with true and consumes the event.
			holder.chatMsgImg.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					listAdapterListener.onLongClickListen(position, view, true);

					return true;
				}
			});

			// Forwards only this message, passing its id as a one-element string list.
			// isChatScreen tells ForwardTabPager where the forward came from. Failures are only
			// printed.
			holder.iv_forward_media.setOnClickListener(new OnClickListener() {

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

			// Outside action mode this handler only clears ChatScreenActivity.isMinimized.
			holder.imgFacebook.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ChatScreenActivity.isActionModeOpened) {
					} else {

						ChatScreenActivity.isMinimized = false;
						String msg = mChatData.getMessage();

					}

				}
			});

			// The resolved media path goes to TwitterActivity through the "MyPref" preferences
			// under "imgpath", not through the intent. apply updates the in-memory value at once,
			// so the path is readable when the activity starts.
			holder.imgTwitter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ChatScreenActivity.isActionModeOpened) {
					} else {

						ChatScreenActivity.isMinimized = false;

						String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);

						SharedPreferences mSharedPreferences =
								context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
						SharedPreferences.Editor se = mSharedPreferences.edit();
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

			// Media paths below are built from this root. The field copy is also what postOnWall
			// uses later.
			rootpath = MethodHelper.getRootPath(context);
			// This matches the media type case-sensitively. Non-video rows hide the play icon.
			// Only IMAGE and VIDEO give filepath a value, and other types keep the initial value.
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

			// Composed media lives in the Sent subfolders and received media in the parent
			// folders. A video message that already starts with the root is used as is. For
			// example, with root "/r" and message "v.mp4", a composed video resolves to
			// "/r/Media/Video/Sent/v.mp4" and a received one to "/r/Media/Video/v.mp4".
			if (mChatData.isCompose()) {
				if (isImage) {
					filepath = rootpath + "/Media/Images/Sent/" + mesg;
				} else if (isVideo) {
					if (mesg != null && mesg.startsWith(rootpath)) {
						filepath = mChatData.getMessage();
					} else {
						filepath = rootpath + "/Media/Video/Sent/" + mChatData.getMessage();
					}
				}

			} else {
				if (isImage) {
					filepath = rootpath + "/Media/Images/" + mesg;
				} else if (isVideo) {
					if (mesg != null && mesg.startsWith(rootpath)) {
						filepath = mChatData.getMessage();
					} else {
						filepath = rootpath + "/Media/Video/" + mChatData.getMessage();
					}
				}
			}


			// The substring in the connection type picks the cloud badge, checked in order, so the
			// first match wins. Without a connection type the badge is hidden.
			if (mChatData.getConnType() != null && mChatData.getConnType().contains("GoogleDrive_")) {
				holder.msg_socialapps.setVisibility(View.VISIBLE);
				holder.msg_socialapps.setImageResource(R.drawable.google_drive_logo);
			} else if (mChatData.getConnType() != null && mChatData.getConnType().contains("Dropbox_")) {
				holder.msg_socialapps.setVisibility(View.VISIBLE);
				holder.msg_socialapps.setImageResource(R.drawable.dropbox_icon_images);
			} else if (mChatData.getConnType() != null && mChatData.getConnType().contains("MicroDrive_")) {
				holder.msg_socialapps.setVisibility(View.VISIBLE);
				holder.msg_socialapps.setImageResource(R.drawable.microonedrive);
			} else {
				holder.msg_socialapps.setVisibility(View.GONE);
			}
			// The caption takes four fifths of the stored width, so a stored width of 1000 gives
			// 800.
			if (holder.tv_add_caption != null && mChatData.getCaption() != null && mChatData.getCaption().length() > 0) {
				int txt_width = mwidth - (mwidth / 5);
				holder.tv_add_caption.setWidth(txt_width);
				holder.tv_add_caption.setVisibility(View.VISIBLE);

				String msg = mChatData.getCaption();

				// A caption of the form "<image url>&:&<text>" shows a status image next to the text
				if (msg.trim().length() > 0 && !msg.equalsIgnoreCase("&:&") && msg.contains("&:&")) {
					// split without a limit keeps the text before the first marker. split with -1
					// keeps trailing empty parts, so index 1 exists even when the caption ends
					// with the marker. For example, "u&:&" yields an image "u" and empty caption
					// text.
					String funk = msg.split("&:&")[0];
					String finalmsg = msg.split("&:&", -1)[1];
					holder.iv_statusimg.setVisibility(View.VISIBLE);
					Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_statusimg);
					holder.tv_add_caption.setText(finalmsg);
					MethodHelper.displayLogmsg("*****Statuslink*****", "" + finalmsg);
				} else {
					holder.iv_statusimg.setVisibility(View.GONE);
					// A caption that is only the marker hides the caption view entirely.
					if (msg.equalsIgnoreCase("&:&")) {
						holder.tv_add_caption.setVisibility(View.GONE);
					} else {
						holder.tv_add_caption.setText(msg);
					}
				}

			} else {
				if (holder.tv_add_caption != null) {
					holder.tv_add_caption.setVisibility(View.GONE);
				}
				holder.iv_statusimg.setVisibility(View.GONE);
			}

			// The location line uses the same four-fifths width rule as the caption and is hidden
			// when there is no location.
			if (holder.tv_loc_smallcaption != null && mChatData.getLocation() != null && mChatData.getLocation().length() > 0) {
				int txt_width = mwidth - (mwidth / 5);
				holder.tv_loc_smallcaption.setWidth(txt_width);
				holder.tv_loc_smallcaption.setVisibility(View.VISIBLE);
				holder.tv_loc_smallcaption.setText(mChatData.getLocation());
			} else if (holder.tv_loc_smallcaption != null) {
				holder.tv_loc_smallcaption.setVisibility(View.GONE);
			}

			holder.chatMsgImg.setVisibility(View.VISIBLE);
			// Reads the current display size in pixels from the Activity. From here on in setData,
			// mwidth means this screen width, not the stored preference.
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int mwidth =0;
			int height = 0;
			int width = 0;
			mwidth = size.x;
			height = size.y;
			android.view.WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
			layout.copyFrom(((Activity) context).getWindow().getAttributes());
			// Tablets get a fixed width: 400 for small screens (for example 1280x800, since 1280 <
			// 1300 and 800 <= 800) and 700 otherwise. Phones use three quarters of the screen
			// width, so 1080 becomes 810.
			if (isTablet) {
				if ((mwidth < 1300 && height <= 800) || (mwidth <= 800 && height < 1300)) {
					width = 400;
				} else {
					width = 700;
				}
			} else {
				width = mwidth - mwidth / 4;
			}
			holder.chatMsgImg.setVisibility(View.VISIBLE);
			// The thumbnail source is the base thumb taken as a file path when present. Otherwise
			// it is the resolved media path.
			File file = null;
            String mPath = mChatData.getBaseThumb();
			if (mPath != null && !TextUtils.isEmpty(mPath)) {
				file = new File(mPath);
			} else {
                file = new File(filepath);
            }

			// The image is set to 600 px high. The surrounding frame height depends on device: 400
			// or 550 on tablets, and on phones 600, 500 or 300 by density.
			holder.chatMsgImg.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width, 600));
			if (isTablet) {
				if ((mwidth < 1300 && height <= 800) || (mwidth <= 800 && height < 1300)) {
					holder.chatMsgImg.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width, 600));
					holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));

				} else
					holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 550));
			} else {
				if (density >= DisplayMetrics.DENSITY_XXXHIGH) {// 640dpi
					holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
				} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {// 480dpi
					holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
				} else {
					holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
				}
			}

			// A thumbnail file that exists loads directly. Otherwise, .mov messages get the
			// no-preview image. With an image fetcher, it receives both the base thumb and the
			// media path. Without one, the base thumb is decoded as Base64 bytes. A decode or load
			// failure falls back to the no-preview image.
			if (file != null && file.exists()) {
				Glide.with(context.getApplicationContext()).load(file).into(holder.chatMsgImg);

			} else {
				try {
                    String baseThumb = mChatData.getBaseThumb();
					if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
						if(mChatData.getMessage().endsWith(".mov")){
							Glide.with(context.getApplicationContext()).load(R.drawable.nopreview).into(holder.chatMsgImg);
						} else {
							try{

								if(mImageFetcher != null && holder.chatMsgImg != null){
									mImageFetcher.loadImage(mChatData.getBaseThumb(), filepath, holder.chatMsgImg);
								} else {
									byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
									Glide.with(context.getApplicationContext()).load(bytes).into(holder.chatMsgImg);
								}
							}catch (Exception e1) {
								e1.printStackTrace();
								if(holder.chatMsgImg != null) {
									Glide.with(context.getApplicationContext()).load(R.drawable.nopreview).into(holder.chatMsgImg);
								}
							}
						}

					} else {

						Glide.with(context.getApplicationContext()).load(R.drawable.nopreview).into(holder.chatMsgImg);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			// The time label is formatted from the stored message date.
			holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

			// The status icon follows the message status. Sent, delivered and read also hide the
			// wall icon for videos, SMS reuses the sent icon, offline shows the bolt, and any
			// other status shows waiting.
			String messageStatus = mChatData.getMessageStatus();
			if (messageStatus.equals(MessageStatus.SENT.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.sent);
				if (isForWall) {
					holder.imgWall.setVisibility(View.GONE);
				}
			} else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.delivered);
				if (isForWall) {
					holder.imgWall.setVisibility(View.GONE);
				}
			} else if (messageStatus.equals(MessageStatus.READ.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.read);
				if (isForWall) {
					holder.imgWall.setVisibility(View.GONE);
				}
			} else if (messageStatus.equals(MessageStatus.SMS.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.sent);
			} else if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.bolt);
			} else {
				holder.imgMsgStatus.setImageResource(R.drawable.waiting);
			}

			// Selected rows, except SMS ones, get the fixed selection colour. All others are reset
			// to transparent, which also replaces the white set for groups.
			if (mChatData.isSelected() && !messageStatus.equals(MessageStatus.SMS.toString())) {
				holder.main_lay.setBackgroundColor(-1724598812);
				if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.bolt);
				}

			} else {
				holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
			}
			// file is reset to the media path. The existence checks below then test the media
			// itself, not the thumbnail loaded earlier.
			if (filepath != null) {
				file = new File(filepath);
			}
			// The downloading flag is refreshed from the database on each bind.
			mChatData.setDownloading(dbHelper.isChatDownloading(mChatData.getMqttMessageId()));

			// A progress of -1 marks a cancelled upload/download
			if ((mChatData.getMessageStatus().equals(MessageStatus.WAITING.toString()) || isCRM)
					&& mChatData.getProgress() == -1) {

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

				holder.ivClear.setVisibility(View.VISIBLE);
				holder.ivUploadIcon.setVisibility(View.GONE);
				holder.iv_download.setVisibility(View.GONE);
				holder.video_play_icon.setVisibility(View.GONE);
				holder.loadingProgressbar.setVisibility(View.VISIBLE);

			} else if (dbHelper.isInUploadDownloadQueue(mChatData.getId(), QueueItemStatus.ONGOING)
					&& mChatData.getChatType().equals(ChatType.CHAT_BROADCAST.toString())
					&& mChatData.getMessageStatus().equals(MessageStatus.SENT.toString())
					&& mChatData.getProgress() > 0 && mChatData.getProgress() < 100) {

				holder.ivClear.setVisibility(View.VISIBLE);
				holder.ivUploadIcon.setVisibility(View.GONE);
				holder.iv_download.setVisibility(View.GONE);
				holder.video_play_icon.setVisibility(View.GONE);
				holder.loadingProgressbar.setVisibility(View.VISIBLE);

			} else if (isVideo && file != null && !file.exists() && mChatData.isInServer()) {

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

			} else if (isImage && file != null && !file.exists() && mChatData.isInServer()) {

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
				holder.ivClear.setVisibility(View.GONE);
				holder.ivUploadIcon.setVisibility(View.GONE);
				holder.iv_download.setVisibility(View.GONE);
				holder.tvProgress.setVisibility(View.GONE);
				holder.loadingProgressbar.setVisibility(View.GONE);
				if (isVideo) {
					holder.video_play_icon.setVisibility(View.VISIBLE);
				}
			}

			// Messages with broadcast recipients hide the type icon for broadcast, group and
			// channel chats. Other chat types show the broadcast marker and hide the upload
			// controls.
			if (mChatData.getBroadcastUIDS() != null && mChatData.getBroadcastUIDS().length() != 0) {
				if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
					holder.imgMsgType.setVisibility(View.GONE);
					holder.ivUserPic.setVisibility(View.GONE);
				} else if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
						|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
					holder.imgMsgType.setVisibility(View.GONE);
				} else {
					holder.imgMsgType.setVisibility(View.VISIBLE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.tvProgress.setVisibility(View.GONE);
					holder.loadingProgressbar.setVisibility(View.GONE);
				}
			} else {
				holder.imgMsgType.setVisibility(View.GONE);
			}

			// Progress is applied even when the ring is hidden, so it starts from the right value
			// if a later bind shows it.
			holder.loadingProgressbar.setProgress(mChatData.getProgress());

			// requestGallery returns true when it has just asked for storage permission. The
			// action is then skipped, and the user taps again after granting. Otherwise, with a
			// network, server-side media is downloaded. Media not yet on the server has its cancel
			// flag cleared and is resent through the waiting-message path.
			holder.ivUploadIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ChatScreenActivity.isActionModeOpened) {
					} else {
						if (!requestGallery(context)) {
							if (Util.isNetworkAvailable(context)) {
								if (mChatData.isInServer()) {
									downloadFile(mChatData);
								} else {
									dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
									MethodHelper.sendWaitingChatMessage(context, mChatData);
								}
							} else {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.nointernet));
							}

						}
					}
				}
			});

			// The picture loads only when shown, and it always comes from the master profile path,
			// not from the profilePic argument.
			if (holder.ivUserPic.getVisibility() == View.VISIBLE) {
				Glide.with(context.getApplicationContext()).load(MethodHelper.getMasterProfilePicPath(context)).into(holder.ivUserPic);

			}

			// Waiting messages cannot be posted. With a network, MyWallPostAsyncTask runs
			// postOnWall off the main thread and reports the result with a toast.
			holder.imgWall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ChatScreenActivity.isActionModeOpened) {
					} else {

						ChatScreenActivity.isMinimized = false;
						String mesgStatus = mChatData.getMessageStatus();
						if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
						} else {
							if (Util.isNetworkAvailable(context)) {
								MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
								asyncTask.execute();
							} else {
								Util.showToast(context, "" + Util.getStringResourceByName(context, R.string.nointernet));
							}

						}
					}

				}
			});

			// Cancelling first marks the chat cancelled and removes its queue entry, then sets the
			// shared UploadTask interrupt flag. The retry or download control is shown at once,
			// without waiting for a rebind.
			holder.ivClear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						if (ChatScreenActivity.isActionModeOpened) {
						} else {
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
			// Outside action mode, a tap queues and starts the download.
			holder.iv_download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ChatScreenActivity.isActionModeOpened) {
					} else {
						downloadFile(mChatData);
					}

				}
			});

			// This reads the quickAction field when tapped. Each bind replaces that field below,
			// so the tap opens the popup from the latest bind.
			holder.iv_share_group.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ChatScreenActivity.isActionModeOpened) {
					} else {
						quickAction.show(v);
					}

				}
			});
			// The popup items are rebuilt on every bind. The Facebook item is added only when fb
			// is "true", and the wall item whenever enableWall is set.
			ActionItem facebookItem = new ActionItem(ID_FACEBOOK,
					context.getResources().getDrawable(R.drawable.fbv_master));


			// UandMe Wall
			ActionItem wallItem = new ActionItem(ID_MYWALL,
					context.getResources().getDrawable(R.drawable.mywall_group));

			quickAction = new QuickAction(context, QuickAction.HORIZONTAL);

			if (fb.equalsIgnoreCase("true")) {
				quickAction.addActionItem(facebookItem);
			}

			if (enableWall) {
				quickAction.addActionItem(wallItem);
			}

			// actionId identifies which added item was tapped. pos is not used.
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

				@Override
				public void onItemClick(QuickAction source,
										int pos, int actionId) {

					if (actionId == ID_FACEBOOK) {
						boolean fb_status = false;
						ChatScreenActivity.isMinimized = false;
						String imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(),
								mChatData.isCompose(), context);

						// When the user is already logged in, the resolved path is sent to
						// ChatSocialShareIntentService as an image. Reward points are requested
						// and a success toast shown right after starting the service, without
						// waiting for the share result. When not logged in, the user is sent to
						// FacebookLogin with isFromChat set.
						fb_status = SocialLoginCheck.isFBLoggedInAlready(context);
						if (fb_status) {
							Intent in = new Intent(context, ChatSocialShareIntentService.class);
							if (imagePath != null && imagePath.length() > 0) {
								in.putExtra("imgpath", imagePath);
								in.putExtra("filetype", "image");
								in.putExtra("cloudname", "Facebook");
								context.startService(in);
								// The points value sent is the string stored under
								// "SHARE_MEDIA_FACEBOOK" in the "points" preferences, or empty
								// when absent.
								MethodHelper.updatePointsTask(MethodHelper.getIMEI(context),
										MethodHelper.getMasterContact(context),
										context.getSharedPreferences("points",Context.MODE_PRIVATE).getString(
										"SHARE_MEDIA_FACEBOOK",""), "false");
								Toast.makeText(context, Util.getStringResourceByName(context,
										R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
							}
						} else {

							Util.showToast(context,
									Util.getStringResourceByName(context, R.string.fb_not_loggedin));
							Intent in = new Intent(context, FacebookLogin.class);
							in.putExtra("isFromChat", true);
							context.startActivity(in);

						}

					} else if (actionId == ID_MYWALL) {

						// The same checks and background post as the wall icon's handler.
						ChatScreenActivity.isMinimized = false;
						String mesgStatus = mChatData.getMessageStatus();
						if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
						} else {
							if (Util.isNetworkAvailable(context)) {
								MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
								asyncTask.execute();
							} else {
								Util.showToast(context, "" + Util.getStringResourceByName(context, R.string.nointernet));
							}

						}
					}
				}
			});
		}

	}

	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// Inserts the bitmap into the shared image store with the title "Title" and parses the
		// returned content-URI string.
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Called from MyWallPostAsyncTask's worker thread. It returns true only when the server reply
	 * reports success. Missing data, a failed request or any exception yields false.
	 */
	public boolean postOnWall(ChatData chatData) {
		try {

			if (chatData != null) {

				String fileUrl = chatData.getMessage();

				// A full sent-video path is reduced to the part after the Sent folder. For
				// example, "/r/Media/Video/Sent/a.mp4" becomes "a.mp4". The root comes from the
				// field set by the latest setData.
				if (fileUrl.contains(rootpath + "/Media/Video/Sent/")) {
					fileUrl = fileUrl.split(rootpath + "/Media/Video/Sent/")[1];
				}

				String mediaType = chatData.getMediaType();

				String caption = chatData.getCaption();

				// A missing caption is sent as an empty description, not as null.
				caption = caption == null ? "" : caption;

				if (fileUrl == null || TextUtils.isEmpty(fileUrl) || (mediaType == null) || TextUtils.isEmpty(mediaType)) {
					return false;
				} else {

					String imeiNo = MethodHelper.getIMEI(context);

					String mobileNo = MethodHelper.getMasterContact(context);

					String result = "";

					try {
						// The location and friend fields are sent empty. The post goes to the
						// "ChatToMywall" service as a private post.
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
						result = MethodHelper
								.getServiceResponse_ClientMsgs(obj, "ChatToMywall");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// An empty reply returns false. A reply that is not JSON or lacks STATUS
					// throws, which the outer catch turns into false.
					if (result != null && !TextUtils.isEmpty(result) && new JSONObject(result).getString("STATUS")
							.equalsIgnoreCase("success")) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reuses the holder stored as the view's tag when convertView is given, and inflates a fresh
	 * layout otherwise. Either way the holder field is set before setData runs.
	 */
	@Override
	public View getView(View convertView, int position) {

		if (convertView == null) {
			ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_img_right, null);
			holder = new ViewHolderVideo(viewGroup);
			viewGroup.setTag(holder);
			convertView = viewGroup;
		} else {
			holder = (ViewHolderVideo) convertView.getTag();
		}
		setData(profilePic, chatData, mImageFetcher, position, convertView);

		return convertView;
	}

	@Override
	public ChatData getChatData() {
		return chatData;
	}

	@Override
	public int getViewType() {
		// The ordinal tells the adapter which recycled views can be handed back to this row type.
		return ChatScreenRowType.VIDEOROW_RIGHT.ordinal();
	}

	/**
	 * Looks up each child view once per inflated layout and keeps the references in the view's
	 * tag. It is static, so it reads only the outer class's static typeface and share flags.
	 */
	private static class ViewHolderVideo {

		private TextView tv_self_dist, tv_recall;
		private ImageView ivClear, msg_socialapps;
		private Button ivUploadIcon;
		private ImageView chatMsgImg, video_play_icon;
		private ImageView ivUserPic, imgMsgStatus, iv_statusimg, recall_view;
		private ImageView imgFacebook, imgTwitter, imgMsgType, iv_forward_media, imgWall;
		private LinearLayout llSocialShare, iv_chatBubble;
		private RelativeLayout main_lay;
		private CustomTextView tvTime, tvMediaSize;
		private TextView tv_add_caption, tv_loc_smallcaption, tvProgress;
		FrameLayout frame_video;
		private Button iv_download;
		private ImageView iv_share_group;
		private View view;
		CircularProgressBar loadingProgressbar;
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username,tv_reply_msg;
		private ImageView iv_reply_img,iv_thumb;
		private TextView tv_priority,tv_edited;
		private View prority_view;
		public ViewHolderVideo(View convertView) {
			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			// tv_recall is dereferenced directly here, so this layout must contain it, even though
			// setData null-checks it.
			tv_recall.setTypeface(mRegular);
			iv_chatBubble = (LinearLayout) convertView.findViewById(R.id.ll);
			imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
			ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
			iv_download = (Button) convertView.findViewById(R.id.iv_download);

			imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
			msg_socialapps = (ImageView) convertView.findViewById(R.id.iv_msg_socialapps);
			msg_socialapps.setVisibility(View.GONE);
			ivUploadIcon = (Button) convertView.findViewById(R.id.iv_upload_wait);
			tvMediaSize = (CustomTextView) convertView.findViewById(R.id.tv_media_size);
			tvMediaSize.setTypeface(mRegular);
			chatMsgImg = (ImageView) convertView.findViewById(R.id.chat_img);
			// A placeholder size. setData replaces it with the width computed from the screen.
			chatMsgImg.setLayoutParams(new android.widget.FrameLayout.LayoutParams(300, 300));
			frame_video = (FrameLayout) convertView.findViewById(R.id.frame_video);
			iv_forward_media = (ImageView) convertView.findViewById(R.id.iv_forward_media);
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
			iv_thumb = (ImageView)convertView.findViewById(R.id.iv_thumb);
			tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
			tv_edited.setTypeface(mRegular);
			prority_view = convertView.findViewById(R.id.prority_view);

			// The share button becomes INVISIBLE, which keeps its space, only when the Facebook
			// setting is "false" and the wall is disabled.
			if (fb.equalsIgnoreCase("false") && (enableWall == false)) {
				iv_share_group.setVisibility(View.INVISIBLE);
			} else {
				iv_share_group.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Uses the same two fields as equals, chatData and profilePic, so rows that are equal also
	 * hash equally.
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
	 * Two rows are equal when their messages and profile pictures are equal, with nulls matching
	 * nulls. View state and settings are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoRowRight other = (VideoRowRight) obj;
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
	 * Builds the full media path from the root stored under "uandmedirectorypath". A message that
	 * already contains the matching directory is returned unchanged. Otherwise it is joined onto
	 * the root. For example, a composed image "p.jpg" with root "/r" gives
	 * "/r/Media/Images/Sent/p.jpg". Only video and image set the directories.
	 */
	private String getImagePath(String msg, String mediaType, boolean isCompose, Context context) {
		String filepath;

		String sentDir = null;
		String receiveDir = null;
		if (mediaType.equals(MediaType.VIDEO.toString())) {
			sentDir = "Media/Video/Sent";
			receiveDir = "Media/Video";
		} else if (mediaType.equals(MediaType.IMAGE.toString())) {
			sentDir = "Media/Images/Sent";
			receiveDir = "Media/Images";
		}
		String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
		if (isCompose) {

			if (msg.contains(sentDir)) {
				filepath = msg;
			} else {
				filepath = rootpath + "/" + sentDir + "/" + msg;
			}
		} else {

			if (msg.contains(receiveDir)) {
				filepath = msg;
			} else {
				filepath = rootpath + "/" + receiveDir + "/" + msg;
			}
		}
		return filepath;
	}

	/**
	 * An ongoing upload only shows a loading toast. Only videos are played. The message is used as
	 * the path when it contains "/mounted/" or the Sent folder, and otherwise it is put under the
	 * Sent folder. If that file is missing, the received folder is tried, and nothing opens when
	 * neither exists.
	 */
	private void sendDataonClick(ChatData mChatData, String contactProfilePIc) {

		ChatScreenActivity.isMinimized = false;

		if (UandMeApplication.getDBInstance(context).isInQueue((mChatData.getId()), QueueItemType.UPLOAD_QUEUE,
				QueueItemStatus.ONGOING)) {
			Util.showToast(context, Util.getStringResourceByName(context, R.string.loading));
		} else {

			if (mChatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {

				// These static flags on ChatScreenActivity and Util are set before the player
				// starts, even if no file is found.
				ChatScreenActivity.IMPLICIT_INTENT = 101;

				try {
					String filepath = "";
					String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
					if (mChatData.getMessage().contains("/mounted/")) {
						filepath = mChatData.getMessage();
					} else if (mChatData.getMessage().contains("Media/Video/Sent")) {
						filepath = mChatData.getMessage();
					} else {
						filepath = rootpath + "/Media/Video/Sent/" + mChatData.getMessage();
					}

					Util.ENABLE_PATTERN = true;
					File file = null;
					if (filepath != null) {
						file = new File(filepath);
					}
					if (file != null && file.exists()) {
						Intent tostart = new Intent(context, VideoPlayInternal.class);
						tostart.putExtra("path", filepath);
						context.startActivity(tostart);

					} else {
						filepath = rootpath + "/Media/Video/" + mChatData.getMessage();
						file = new File(filepath);
						if (file != null && file.exists()) {
							Intent tostart = new Intent(context, VideoPlayInternal.class);
							tostart.putExtra("path", filepath);
							context.startActivity(tostart);
						}

					}

					MethodHelper.displayLogmsg("File Path to play Video", "Video Path===" + filepath);

				} catch (ActivityNotFoundException anf) {
					Util.showToast(context, Util.getStringResourceByName(context, R.string.Noapp));
					anf.printStackTrace();

				}

			}
		}
	}

	/**
	 * The pending download entry is queued before the background download starts, so the queue
	 * already shows the item while it runs. Any failure is only printed.
	 */
	private void downloadFile(ChatData chatData) {
		try {
			dbHelper.insertQueue(new QueueData(chatData.getId(),
					chatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, chatData
					.getMediaType()));
			MethodHelper.downloadFileInBackground(context, chatData.getChatType(), chatData.getMediaType(),
					chatData.getMessage(), chatData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when read or write storage permission is denied and a request has just
	 * been issued. It returns false when either permission check is skipped because the context or
	 * parent is null.
	 */
	private boolean requestGallery(Context mContext) {
		boolean shouldAskPermission  = false;
		// Check if we have read or write permission
		if (mContext != null && parent != null) {
			int readPermission = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			int writePermission = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (readPermission == PackageManager.PERMISSION_DENIED ||
					writePermission == PackageManager.PERMISSION_DENIED) {
				shouldAskPermission = true;
				if (ActivityCompat.shouldShowRequestPermissionRationale(parent,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
					parent.requestPermissions(
							PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION
					);
				} else {
					parent.requestPermissions(
							PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION
					);
				}
			}
		}
		return shouldAskPermission;
	}

	/**
	 * Fills the quoted-reply box. The sender shows as "You" when the reply number equals the
	 * master number. Otherwise it shows the contact name, or the raw id when no name is known. The
	 * media-type section runs after the text section, so it can replace the text with a type
	 * label. Any exception is printed, which can leave the preview partly filled.
	 */
	private void showReplyMesg(final ChatData mChatData, ViewHolderVideo holder) {
		try{
			if(mChatData!=null){
				holder.ll_replylayout.setVisibility(View.VISIBLE);
				holder.iv_thumb.setVisibility(View.GONE);
				holder.iv_reply_img.setVisibility(View.GONE);
				String mesg = mChatData.getReplyMesg();
				String uandMeId = mChatData.getReplyNumber();
				String mediaType = mChatData.getReplyMediaType();
				boolean isCompose = false;
				String masterNumber = dbHelper.getMasterNumber();
				if(uandMeId!= null && masterNumber!=null && uandMeId.equals(masterNumber)) {
					isCompose = true;
				}
				String mRootpath = MethodHelper.getRootPath(context);
				if(isCompose){
					holder.tv_reply_username.setText("You");
				}else{
					String name = dbHelper.getContactName(uandMeId);
					if(name != null){
						holder.tv_reply_username.setText(""+name);
					} else {
						holder.tv_reply_username.setText(uandMeId);
					}
				}

				if(mesg != null) {
					// Newlines become <br>, so Html.fromHtml keeps the line breaks.
					if (mesg.contains("\n")){
						mesg = mesg.replace("\n", "<br>");

					}
					String searchString = ChatScreenActivity.searchString;
					// While a chat search is active, Util.setTextBg renders the text with the
					// search term. A status-style message whose text does not start with the
					// marker shows its image part as a thumbnail, as in the caption code.
					if(searchString!=null && !TextUtils.isEmpty(searchString)){
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
							Util.setTextBg(context,holder.tv_reply_msg,finalmsg,searchString);
						}else{
							Util.setTextBg(context,holder.tv_reply_msg,mesg,searchString);
						}
					}else{
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
							holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
						} else{
							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
						}
					}

				}

				if(mediaType != null){
					String filepath;
					if(mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())){
						if (isCompose) {
							filepath = mRootpath + "/Media/Images/Sent/" + mesg;
						} else {
							filepath = mRootpath + "/Media/Images/" + mesg;
						}
						// The image thumbnail is centre-cropped when the file exists locally.
						// Otherwise the no-preview image is shown.
						if(filepath != null && new File(filepath).exists()){
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Image");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context)
									.load(new File(filepath))
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						}else{
							Glide.with(context.getApplicationContext()).load(R.drawable.nopreview).into(holder.iv_reply_img);
						}

					}else if(mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())){
						holder.iv_thumb.setImageResource(R.drawable.gif_icon);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// Both branches use the same gifimages folder, so sent and received GIFs
						// resolve to the same path.
						if (isCompose) {
							filepath = mRootpath + "/gifimages/" + mesg;
						} else {
							filepath = mRootpath + "/gifimages/" + mesg;
						}
						if(filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("GIF");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context)
									.load(new File(filepath))
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						}

					}else if(mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())){
						String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video " + (size!=null ? "("+size+")":""));

						holder.iv_thumb.setImageResource(R.drawable.chat_videolist);
						holder.iv_thumb.setVisibility(View.VISIBLE);

						holder.iv_reply_img.setVisibility(View.VISIBLE);

						// For video replies the stored media path holds a Base64 thumbnail, which
						// is decoded to bytes for Glide.
						String baseThumb = mChatData.getReplyMediaPath();
						if(baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
							byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
							Glide.with(context).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
						} else {
							Glide.with(context)
									.load(R.drawable.nopreview)
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						}
					}else if(mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())){
						String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message " + (size!=null ? "("+size+")":""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol);
						holder.iv_thumb.setVisibility(View.VISIBLE);

					}else if(mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())){
						String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio " + (size!=null ? "("+size+")":""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol);
						holder.iv_thumb.setVisibility(View.VISIBLE);

					}else if(mediaType.equalsIgnoreCase(MediaType.DOC.toString())){
						// The file name is the text after the last underscore with its extension
						// removed. For example, "123_report.pdf" shows "report". With no
						// underscore, lastIndexOf gives -1 and the whole name is kept.
						String fileName = mesg.substring(mesg.lastIndexOf("_")+1, mesg.length());
						if(fileName.contains(".")) {
							fileName = fileName.substring(0, fileName.lastIndexOf("."));
						}
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb.setImageResource(R.drawable.attachments_documents);
						holder.iv_thumb.setVisibility(View.VISIBLE);

					}else if(mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())){
						try {
							// Coordinates come from the nested locationobject's lati and longi and
							// are placed in a static-map image URL shown at 200x200. Malformed
							// JSON is printed and the location label is not set.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"+obj.getJSONObject("locationobject").getString("lati")+","+obj.getJSONObject("locationobject").getString("longi");
							if(url != null){
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context, url,holder.iv_reply_img, false, false, 200, 200, null);
							}
							holder.iv_thumb.setImageResource(R.drawable.chat_loclist);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Location");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}else if(mediaType.equalsIgnoreCase(MediaType.STICKER.toString())){
						holder.tv_reply_msg.setText("Sticker");
						String url = mChatData.getReplyMediaPath();
						if(url != null && !TextUtils.isEmpty(url)) {
							String imageUrl1;
							if (url.startsWith("http")) {
								imageUrl1 = url;
							} else {
								// Relative sticker paths are prefixed with
								// UandMeApplication.server, and absolute http ones are used
								// unchanged.
								imageUrl1 = UandMeApplication.server + url;
							}
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context).load(imageUrl1).asBitmap().into(holder.iv_reply_img);
						}
					}else if(mediaType.equalsIgnoreCase(MediaType.VCARD.toString())){
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb.setImageResource(R.drawable.user);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The vCard text is imported to read the contact name. The plain "Contact"
						// label stays when no name is found.
						VcfContact.DataContact dc = dbHelper.doImport(mesg,true, context);
						if(dc != null && dc.getName() != null){
							holder.tv_reply_msg.setText("Contact: "+dc.getName());
						}
					}

				}


				// Outside action mode, tapping the preview asks the chat screen to scroll to the
				// quoted message, but only if it still exists in the database.
				holder.ll_replylayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ChatScreenActivity.isActionModeOpened) {
						} else {
							long replyChatId = mChatData.getReplyChatId();
							if(dbHelper.isChatExistsByChatId(replyChatId)) {
								Util.broadcastScrolltoPosition(context, replyChatId);
							}

						}
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Runs postOnWall on a worker thread and shows the matching toast on the main thread in
	 * onPostExecute. It is an inner class so it can reach the row's context and postOnWall.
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

			return postOnWall(chatData);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			if (result) {
				if (context != null){
					Util.showToast(context,
							Util.getStringResourceByName(context, R.string.successfully_posted_post));
				}

			} else {
				if(context != null){
					Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
				}
			}

		}

	}
}

/*
 * Binds one outgoing image or video chat message into a reusable list row and wires every tap on
 * it. getView inflates a row or reuses one, keeping a ViewHolder in the view's tag, and then calls
 * setData. setData sets the bubble, badges, size, time, status icon, transfer controls, caption,
 * reply preview and share menu from the ChatData, reading the database helper and shared
 * preferences as it goes. Taps start activities, background services, download queue entries or a
 * MyWallPostAsyncTask that posts through postOnWall. The constructor must run before any
 * ViewHolder is built, because it fills the static context and share flags that the holder reads.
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
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.socialhub.ChatSocialShareIntentService;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.thread.UploadTask;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Implementation of the {@link Row} class. This class holds the view for the
 * selected (My message) Image Chat View.
 * 
 * 
 */

public class ImageRowRight implements Row,SharedKeys,Constants
{
	/**
	 * Used to store the data related to the selected Chat.
	 */
	private ChatData chatData;

	/**
	 * Used to inflate the view for the given resource ID.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * Holder of the row's views, reused across getView calls.
	 */
	private ViewHolder holder;

	/**
	 * This holder class is used for improving the performance of the list view.
	 */
	private static class ViewHolder {

		/**
		 * Initialised from the static outer context when a holder is created, so an ImageRowRight
		 * constructor must already have run; this bold face is applied to every text view the
		 * holder styles.
		 */
		private Typeface mRegular = Util.getBold(context);
		private TextView tv_self_dist,tv_recall;
		private ImageView imgWall, ivClear,msg_socialapps;
		private Button ivUploadIcon;
		private CustomTextView tvMediaSize;
		private ImageView chatMsgImg;
		private FrameLayout frame_video;
		private LinearLayout llSocialShare;
		private LinearLayout iv_chatBubble;
		private CustomTextView tvTime;
		private ImageView imgMsgType;
		private ImageView imgMsgStatus;
		private ImageView video_play_icon, imgFacebook,iv_forward_media, imgTwitter;
		private Button iv_download;
		CircularProgressBar loadingProgressbar;
		private TextView tvProgress;
		private TextView tv_add_caption, tv_loc_smallcaption;				
		private RelativeLayout main_lay;
		private ImageView iv_share_group, iv_statusimg, recall_view;
		private ImageView ivUserPic;
		
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username;
		private TextView tv_reply_msg;
		private ImageView iv_reply_img,iv_thumb;
		private TextView tv_priority;
		private View prority_view;
		private TextView tv_edited;
		
		/**
		 * Looks up each child of the inflated row once so later binds reuse the references. Only
		 * tv_self_dist is null-checked; every other view the constructor touches must exist in the
		 * layout, or the call on it throws. The social app badge starts hidden and is shown again
		 * by setData for cloud-sourced messages.
		 */
		public ViewHolder(View convertView) {

			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			if(tv_self_dist != null) {
				tv_self_dist.setTypeface(mRegular);
			}
			
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);
			imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
			ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
			imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
			ivUserPic = (ImageView) convertView
					.findViewById(R.id.iv_groupuser_user_img);

			//Shares 
			msg_socialapps = (ImageView) convertView.findViewById(R.id.iv_msg_socialapps);
			msg_socialapps.setVisibility(View.GONE);
			
			ivUploadIcon = (Button) convertView.findViewById(R.id.iv_upload_wait);
			tvMediaSize = (CustomTextView) convertView.findViewById(R.id.tv_media_size);
			tvMediaSize.setTypeface(mRegular);

			chatMsgImg = (ImageView) convertView.findViewById(R.id.chat_img);

			frame_video = (FrameLayout) convertView.findViewById(R.id.frame_video);
			
			iv_chatBubble = (LinearLayout) convertView.findViewById(R.id.ll);

			llSocialShare = (LinearLayout) convertView.findViewById(R.id.ll_social_share);

			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			imgMsgType = (ImageView) convertView.findViewById(R.id.iv_msg_broadcast);
			imgMsgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);

			loadingProgressbar = (CircularProgressBar) convertView
					.findViewById(R.id.circularprogressbar1);
			tvProgress = (TextView) convertView.findViewById(R.id.tv_loading_progress);
			
			main_lay = (RelativeLayout) convertView.findViewById(R.id.img_mainrel_layout);
			video_play_icon = (ImageView) convertView.findViewById(R.id.my_video_play_icon);
			imgFacebook = (ImageView) convertView.findViewById(R.id.img_invite_fb);

			iv_forward_media = (ImageView) convertView.findViewById(R.id.iv_forward_media);
			imgTwitter = (ImageView) convertView.findViewById(R.id.img_invite_tw);
			iv_download = (Button) convertView.findViewById(R.id.iv_download);
			tv_add_caption = (TextView) convertView.findViewById(R.id.tv_add_caption);
			tv_add_caption.setTypeface(mRegular);
			tv_loc_smallcaption = (TextView) convertView.findViewById(R.id.tv_loc_smallcaption);
			tv_loc_smallcaption.setTypeface(mRegular);
			iv_share_group = (ImageView) convertView.findViewById(R.id.iv_share_group);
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
			prority_view = convertView.findViewById(R.id.prority_view);

			tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
			tv_edited.setTypeface(mRegular);
			
			
			// Uses the static share flags that the outer constructor stores. The group share
			// button is made INVISIBLE, keeping its space, only when all five flags read "false"
			// and the wall is off. The constructor sets enableWall to true, so a holder built
			// after it always takes the visible branch.
			if (twit.equalsIgnoreCase("false") && fb.equalsIgnoreCase("false")
					&& link.equalsIgnoreCase("false")
					&& plus.equalsIgnoreCase("false")
					&& tumb.equalsIgnoreCase("false") && !enableWall) {
				iv_share_group.setVisibility(View.INVISIBLE);
			} else {
				iv_share_group.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Used to hold the URL of the Profile Pic of the logged-in contact.
	 */
	private String profilePic;

	/**
	 * Used to hold the context of the activity where the list view is placed.
	 */
	private AppmainTabpager parent;
 
	/**
	 * Used to execute the image download task and also holds the cache of the images.
	 */
	private ImageWorker mImageFetcher;

	/**
	 * Preferences file "keys", read in the constructor for the stored screen width and density.
	 */
	private SharedPreferences prefs;
	/**
	 * Base width for the image and caption sizing, from the "width" preference with default 200.
	 * For example, 200 gives a 150-pixel image and a 160-pixel caption on a phone.
	 */
	private int mwidth;
	/**
	 * Density from the "density" preference, with default 0, which is below every DisplayMetrics
	 * threshold, so the smallest bubble padding is chosen.
	 */
	private int density;
	
	/**
	 * Static, so it is shared by every row and by ViewHolder; each constructor call overwrites it,
	 * and all rows then use the context of the row built most recently.
	 */
	public static Context context;
	/**
	 * Rebuilt on every setData; the share group button shows whichever menu the latest bind of
	 * this row object created.
	 */
	QuickAction quickAction;

	/**
	 * Filled from the database slide list by getRewardsStatus each time a share completes.
	 */
	private List<Slidelist> totalSlidelist=new ArrayList<Slidelist>();
	/**
	 * Set to true by getRewardsStatus when a slide keyed "rewards" exists, and never set back to
	 * false in this class; it only chooses which success toast a share shows.
	 */
	boolean enableRewards=false;
	/**
	 * Action ids given to the share menu items and compared in the menu's click listener, so each
	 * value must stay distinct.
	 */
	private int ID_TWITTER = 1;
	private int ID_FACEBOOK = 2;
	private int ID_GOOGLEPLUS = 6;
	private int ID_LINKEDIN = 3;
	private int ID_TUMBLR = 4;
	private int ID_MYWALL = 5;
	private ListAdapterListener listAdapterListener;
	SharedPreferences shared_prefs;
	SharedPreferences.Editor shared_Editor;
	/**
	 * These static share flags are read by ViewHolder and by the share menu. Each constructor call
	 * refreshes them from MethodHelper for all rows; the flags are compared with "true" and
	 * "false" ignoring case.
	 */
	private static boolean enableWall = false;
	private static String twit;
	private static String fb;
	private static String link;
	private static String plus;
	private static String tumb;
	/**
	 * From Util.getDevice; true switches the image and caption widths to the display-size based
	 * tablet formulas.
	 */
	private boolean isTablet;
	/**
	 * Request code sent with the storage permission request; the hosting activity's permission
	 * result callback receives this value.
	 */
	private static final int REQUEST_GALLERY_PERMISSION = 5;
	/**
	 * Both storage permissions are requested together, even when only one of them is missing.
	 */
	private static String[] PERMISSIONS_GALLERY = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Class Constructor.
	 * 
	 * @param layoutInflater
	 *            {@link LayoutInflater}
	 * @param chatData
	 *            {@link ChatData} object
	 * @param profilePic
	 *            {@link String} value
	 * @param ctx
	 *            {@link Context} Object
	 * @param mImageFetcher
	 */
	public ImageRowRight(final LayoutInflater layoutInflater,
			final ChatData chatData, final String profilePic, final Context ctx,
			final ImageWorker mImageFetcher, int img_height,final ListAdapterListener listAdapterListener) {
		// The cast requires ctx to be an AppmainTabpager; any other Context throws
		// ClassCastException here. The same object is kept as parent so requestGallery can ask it
		// for permissions.
		this.parent = (AppmainTabpager) ctx;
		this.profilePic = profilePic;
		this.chatData = chatData;
		this.layoutInflater = layoutInflater;
		this.context = ctx;
		// Uses the application-wide database helper; the queue, cancel, download and reply lookups
		// in this class go through it.
		dbHelper = UandMeApplication.getDBInstance(context);
		this.mImageFetcher = mImageFetcher;
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		// The width and density are only read here, so they must already have been stored under
		// "keys"; if they were not, the defaults of 200 and 0 apply.
		mwidth = prefs.getInt("width", 200);
		density = prefs.getInt("density", 0);
		this.listAdapterListener=listAdapterListener;
		// The "points" file holds the share-reward parameter strings, such as
		// SHARE_MEDIA_FACEBOOK, that the share handlers send with each points update.
		shared_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
		shared_Editor = shared_prefs.edit();
		isTablet=Util.getDevice(context);
		
		// Refreshes the static share flags for every row, then turns on the wall option; the menu
		// built in setData includes the wall item while enableWall is true.
		twit = MethodHelper.getTwitter(context);
		fb = MethodHelper.getFacebook(context);
		link = MethodHelper.getLinkdin(context);
		plus = MethodHelper.getGplus(context);
		tumb = MethodHelper.getTumblr(context);
		enableWall=true;
	}

	/**
	 * Set in the constructor and used by setData, the click listeners, downloadFile and
	 * showReplyMesg.
	 */
	public UandMeDbHelper dbHelper;

	/**
	 * img_height is overwritten with the message height on each bind; the large-tablet branch of
	 * setData declares its own local img_height and does not touch this field.
	 */
	int width, img_height;
	

	/**
	 * Binds mChatData to the current holder. It runs on every getView, and holder views may come
	 * from another message, so each branch sets visibility in both directions. position and view
	 * are handed to listAdapterListener for selection taps and long presses; the mImageFetcher
	 * parameter, not the field, loads the thumbnail for CRM messages.
	 */
	public void setData(final String profilePic,
			final ChatData mChatData, final ImageWorker mImageFetcher,
			int height, final int position, final View view) {

		// The row that equals the favourite target blinks from blink_color to transparent (0) over
		// 1000 ms. The target is then cleared, so only one bind blinks. The rest of the row is
		// still bound after it.
		if (ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)) {
			int colorFrom = context.getResources().getColor(R.color.blink_color);
			int colorTo = 0;
			int duration = 1000;
			ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(duration).start();
			ChatScreenActivity.favChatData = null;
		}
		{
				//EDIT
				holder.tv_edited.setVisibility(View.GONE);
				// Reset to gone first, so a recycled row never keeps another message's edited
				// label.
				if(mChatData.isEdited()) {
					holder.tv_edited.setVisibility(View.VISIBLE);
				}
				
				//Priority
				if(mChatData.isPriority() && mChatData.isSelfDist()) {
					// With both the priority and self-destruct flags, the badge reads PRIORITY and
					// the self-destruct marker still shows. Priority alone hides the marker,
					// self-destruct alone shows a SELF DESTRUCT badge with its own background, and
					// neither flag hides badge, divider and marker. tv_self_dist may be absent
					// from the layout, hence the null checks.
					holder.tv_priority.setText("PRIORITY");
					holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.prority_view.setVisibility(View.VISIBLE);
					if(holder.tv_self_dist != null) {
						holder.tv_self_dist.setVisibility(View.VISIBLE);
					}
				} else if(mChatData.isPriority()) {
					if(holder.tv_self_dist != null) {
						holder.tv_self_dist.setVisibility(View.GONE);
					}
					holder.tv_priority.setText("PRIORITY");
					holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.prority_view.setVisibility(View.VISIBLE);
				} else if(mChatData.isSelfDist()) {
					if(holder.tv_self_dist != null) {
						holder.tv_self_dist.setVisibility(View.VISIBLE);
					}
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.tv_priority.setText("SELF DESTRUCT");
					holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
					holder.prority_view.setVisibility(View.VISIBLE);
				} else {
					holder.tv_priority.setVisibility(View.GONE);
					holder.prority_view.setVisibility(View.GONE);
					if(holder.tv_self_dist != null) {
						holder.tv_self_dist.setVisibility(View.GONE);
					}
				}
				
				
				// Hidden by default; showReplyMesg reveals it only for messages that answer
				// another chat, that is, with a reply chat id above zero.
				holder. ll_replylayout.setVisibility(View.GONE);
				if(mChatData.getReplyChatId() > 0) {
						showReplyMesg(mChatData, holder);
				}

				// isView chooses new_bubble_rightsecond over new_bubble_right. isChannel and
				// isGroup decide the bubble margin, the white background and the later hiding of
				// the user picture.
				boolean isView =  mChatData.isViewVisble();
				boolean isChannel = false;
				boolean isGroup =false;
				if (mChatData.getChatType()
						.equalsIgnoreCase(
								ChatType.CHAT_CHANNEL.toString())) {
					isChannel = true;
				}
				holder.ivUserPic.setVisibility(View.VISIBLE);
				if (mChatData.getChatType()
						.equalsIgnoreCase(
								ChatType.CHAT_GROUP.toString())) {

					isGroup = true;
				}
				
				// Both recall views are reset; a recalled message shows the recall marker, and the
				// recall text appears only if the message was also resent.
				if(holder.tv_recall != null) {
					holder.tv_recall.setVisibility(View.GONE);
				}
				holder.recall_view.setVisibility(View.GONE);
				if(mChatData.isRecall()) {
					holder.recall_view .setVisibility(View.VISIBLE);
					if(mChatData.isResend()) {
						if(holder.tv_recall != null) {
							holder.tv_recall .setVisibility(View.VISIBLE);
						}
					}
				}
				
				if (!isGroup && !isChannel) {
					if (isView) {
						// setBackground needs JELLY_BEAN or newer, so older devices use
						// setBackgroundDrawable; both calls apply the same drawable.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							holder.iv_chatBubble
									.setBackgroundDrawable(context.getResources()
											.getDrawable(R.drawable.new_bubble_rightsecond)); 
						} else {
							holder.iv_chatBubble
									.setBackground(context.getResources()
											.getDrawable(R.drawable.new_bubble_rightsecond));

						}
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							holder.iv_chatBubble
									.setBackgroundDrawable(context.getResources()
											.getDrawable(R.drawable.new_bubble_right));
						} else {
							holder.iv_chatBubble.setBackground(context.getResources()
									.getDrawable(R.drawable.new_bubble_right));

						}
					}
				} else {

					// Group and channel bubbles get wrap-content params with an 8-pixel top
					// margin; one-to-one chats keep the params from the layout.
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.setMargins(0, 8, 0, 0);
					holder.iv_chatBubble.setLayoutParams(params1);
					if (isView) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							holder.iv_chatBubble
									.setBackgroundDrawable(context.getResources()
											.getDrawable(R.drawable.new_bubble_rightsecond)); 
						} else {
							holder.iv_chatBubble
									.setBackground(context.getResources()
											.getDrawable(R.drawable.new_bubble_rightsecond));

						}
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							holder.iv_chatBubble
									.setBackgroundDrawable(context.getResources()
											.getDrawable(R.drawable.new_bubble_right));
						} else {
							holder.iv_chatBubble.setBackground(context.getResources()
									.getDrawable(R.drawable.new_bubble_right));

						}
					}
					// This white background does not last: further down, main_lay is set to either
					// the selection colour or transparent for every message.
					holder.main_lay.setBackgroundColor(Color.WHITE);
				}

				// The right padding grows with density: 60 at XXXHIGH and above, 50 at XXHIGH, 35
				// at XHIGH, otherwise 30 with a bottom of 10 instead of 15. For example, a stored
				// density of 480 gives padding 10, 10, 50, 15.
				if (density >= DisplayMetrics.DENSITY_XXXHIGH) {

					holder.iv_chatBubble.setPadding(10, 10, 60, 15);
				} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
					holder.iv_chatBubble.setPadding(10, 10, 50, 15);

				} else if (density >= DisplayMetrics.DENSITY_XHIGH) {
					holder.iv_chatBubble.setPadding(10, 10, 35, 15);

				} else {
					holder.iv_chatBubble.setPadding(10, 10, 30, 10);

				}
				this.img_height = mChatData.getHeight();

				// Becomes true only when the status matches none of the known states; the channel
				// branch then keeps the waiting icon instead of forcing the sent icon.
				boolean isWaiting=false;
				// Cleared here so the transfer-state logic further down starts from a hidden
				// cancel button and progress text.
				holder.ivClear.setVisibility(View.GONE);
				holder.tvProgress.setVisibility(View.GONE);
				// The user picture is hidden for the listed chat types and for groups and
				// channels, and shown for all others; the share strip is made visible in every
				// branch.
				if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || 
						mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
						mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) || 
						mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || 
						mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) ||  
						isGroup || isChannel) {
					holder.ivUserPic.setVisibility(View.GONE);
					if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || 
							mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
						holder.llSocialShare.setVisibility(View.VISIBLE);
					} else {
						holder.llSocialShare.setVisibility(View.VISIBLE);
					}
				} else {
					holder.ivUserPic.setVisibility(View.VISIBLE);
					holder.llSocialShare.setVisibility(View.VISIBLE);
				}

				// Stickers hide the size label and the wall icon. Other media show the converted
				// size, which is also the upload button's label. The two direct share icons are
				// hidden in both branches.
				if (mChatData.getMediaType().equals(MediaType.STICKER.toString())) {
					holder.imgFacebook.setVisibility(View.GONE);
					holder.imgTwitter.setVisibility(View.GONE);
					holder.tvMediaSize.setVisibility(View.GONE);
					holder.imgWall.setVisibility(View.GONE);
				} else {
					holder.imgFacebook.setVisibility(View.GONE);
					holder.imgTwitter.setVisibility(View.GONE);
					holder.tvMediaSize.setVisibility(View.VISIBLE);
					holder.tvMediaSize.setText("  "	+ MethodHelper.convertSize(mChatData.getMediaSize()));
					holder.ivUploadIcon
							.setText(MethodHelper.convertSize(mChatData.getMediaSize()));
				}

				// Set to true below only for IMAGE and VIDEO; the status branch then hides the
				// wall icon for sent, delivered and read messages.
				boolean isForWall=false;
				final String contactProfilePIc = profilePic;
				// In action mode the tap goes to the list listener as a selection tap, passing
				// false. Otherwise a CRM message that is not yet on the server is queued for
				// download, and every other message opens the media viewer through
				// sendDataonClick.
				holder.chatMsgImg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(ChatScreenActivity.isActionModeOpened)
						{
							listAdapterListener.onLongClickListen(position,view,false);
						}
						else
						{
							if(mChatData.isCRM())
							{
								if(!mChatData.isInServer())
								{
									downloadFile(mChatData);
								}
								else
								{
									sendDataonClick(mChatData, contactProfilePIc);
								}
							}
							else
							{
								sendDataonClick(mChatData, contactProfilePIc);
							}
						}
					}
				});
				// A long press always reports to the list listener with true and consumes the
				// event, so no normal click follows it.
				holder.chatMsgImg.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						listAdapterListener.onLongClickListen(position,view,true);
						return true;
					}

				
				});
				
				// Passes a one-item list with this message id, as a string, plus the isChatScreen
				// flag to ForwardTabPager; any failure to start is only logged.
				holder.iv_forward_media.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							ArrayList<String>  msgIds = new ArrayList<String>();
							msgIds.add(""+mChatData.getId());
							Intent n=new Intent(context, ForwardTabPager.class);
							n.putStringArrayListExtra("FwdMsgIdS",msgIds);
							n.putExtra("isChatScreen",true);
							context.startActivity(n);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Ignored in action mode. Without a login, a toast shows and the login screen
				// opens with isFromChat. With a login and a resolved image path, the share service
				// starts with the path, the "image" type and the cloud name. A null path, returned
				// for files outside the media folder, makes the tap do nothing.
				holder.imgFacebook.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if(!ChatScreenActivity.isActionModeOpened)
						{
							ChatScreenActivity.isMinimized=false;
							String imagePath = getImagePath(
									mChatData.getMessage(),
									mChatData.getMediaType(), mChatData.isCompose(), context);

							if (SocialLoginCheck.isFBLoggedInAlready(context)) {
								Intent in = new Intent(context,
										ChatSocialShareIntentService.class);
								if (imagePath != null) {
									if (imagePath.length() > 0) {
										in.putExtra("imgpath", imagePath);
										in.putExtra("filetype", "image");
										in.putExtra("cloudname", "Facebook");
										context.startService(in);
										
										// Reports the share with the device id, the master contact
										// and the stored share parameter string, then
										// getRewardsStatus chooses between the reward and the
										// plain success toast.
										String IMEI_NO=MethodHelper.getIMEI(context);
										String MSIDN_NO=MethodHelper.getMasterContact(context);
										SharedPreferences fb_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
										String params=fb_prefs.getString("SHARE_MEDIA_FACEBOOK","");
										MethodHelper.updatePointsTask(IMEI_NO,MSIDN_NO,params,"false");

										getRewardsStatus();

										if(enableRewards)
										{
											Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();

										}
										else
										{
											Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully), Toast.LENGTH_LONG).show();
										}
									}

								}
							} else {
								Util.showToast(
										context,
										Util.getStringResourceByName(
												context,
												R.string.fb_not_loggedin));
								Intent in = new Intent(context, FacebookLogin.class);
								in.putExtra("isFromChat",true);
								context.startActivity(in);
							}

						}

					}
				});

				// Follows the same flow as the icon above. The resolved path, which may be null,
				// is first stored in "MyPref" under "imgpath", before the login check, so it is
				// saved whether or not the login screen opens.
				holder.imgTwitter.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!ChatScreenActivity.isActionModeOpened)
						{
							ChatScreenActivity.isMinimized=false;
							String imagePath = getImagePath(
									mChatData.getMessage(),
									mChatData.getMediaType(), mChatData.isCompose(), context);

							SharedPreferences mSharedPreferences = context.getSharedPreferences("MyPref",	Context.MODE_PRIVATE);
							SharedPreferences.Editor se = mSharedPreferences.edit();
							se.putString("imgpath", imagePath);
							se.apply();

							if (SocialLoginCheck.isTwitterLoggedInAlready(context)) {
								Intent in = new Intent(context,
										ChatSocialShareIntentService.class);
								if (imagePath != null) {
									if (imagePath.length() > 0) {
										in.putExtra("imgpath", imagePath);
										in.putExtra("filetype", "image");
										in.putExtra("cloudname", "Twitter");
										context.startService(in);
										
										String IMEI_NO=MethodHelper.getIMEI(context);
										String MSIDN_NO=MethodHelper.getMasterContact(context);
										SharedPreferences fb_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
										String params=fb_prefs.getString("SHARE_MEDIA_FACEBOOK","");
										MethodHelper.updatePointsTask(IMEI_NO,MSIDN_NO,params,"false");

										getRewardsStatus();

										if(enableRewards)
										{
											Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();

										}
										else
										{
											Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully), Toast.LENGTH_LONG).show();
										}
									}
								}
							} else {
								Util.showToast(
										context,
										Util.getStringResourceByName(
												context,
												R.string.tw_not_loggedin));
								Intent twitter = new Intent(context,
										TwitterLogin.class);
								twitter.putExtra("isfromchat", true);
								context.startActivity(twitter);
							}
						}

					}
				});

				// Sent files live under Media/Images/Sent and received ones under Media/Images,
				// named by the message text. For example, root /r and message a.jpg on a composed
				// message give /r/Media/Images/Sent/a.jpg.
				String filepath;

				String rootpath = MethodHelper.getRootPath(context);
				if (mChatData.isCompose()) {
					filepath = rootpath + "/Media/Images/Sent/" + mChatData.getMessage();
				} else {
					filepath = rootpath + "/Media/Images/" + mChatData.getMessage();
				}
				// Tests the received-path form against Media/Images, also for sent messages. A
				// message such as ../x.jpg resolves outside that folder, gives false, and skips
				// all local loading below.
				boolean inMediaFolder = isInFolder(rootpath + "/Media/Images",
						rootpath + "/Media/Images/" + mChatData.getMessage());
				
				// Chooses the cloud source badge by substring of the connection type; a null type
				// or no match hides the badge.
				if (mChatData.getConnType() != null
						&& mChatData.getConnType().contains("GoogleDrive_")) {
					holder.msg_socialapps.setVisibility(View.VISIBLE);
					holder.msg_socialapps
							.setImageResource(R.drawable.google_drive_logo);
				} else if (mChatData.getConnType() != null
						&& mChatData.getConnType().contains("Dropbox_")) {
					holder.msg_socialapps.setVisibility(View.VISIBLE);
					holder.msg_socialapps
							.setImageResource(R.drawable.dropbox_icon_images);
				} else if (mChatData.getConnType() != null
						&& mChatData.getConnType().contains("MicroDrive_")) {
					holder.msg_socialapps.setVisibility(View.VISIBLE);
					holder.msg_socialapps
							.setImageResource(R.drawable.microonedrive);
				} else
					holder.msg_socialapps.setVisibility(View.GONE);

				
				// The location caption width on a phone is mwidth minus mwidth/5 (200 gives 160).
				// A small tablet display uses the 0.5 scaling (200 gives 100 - 20 = 80), and other
				// tablets use 0.4 (200 gives 80 - 16 = 64). mwidth/5 is integer division, done
				// before the multiply.
				if(holder.tv_loc_smallcaption != null) {
					if(mChatData.getLocation() != null && mChatData.getLocation().length() > 0) {
							int txt_width = 0;
							if (isTablet) {
								Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
								Point size = new Point();
								display.getSize(size);
								int displaywidth = size.x;
								int displayheight = size.y;
		
								// Counts as small when the width is under 1300 with a height of at
								// most 800, or the width is at most 800 with a height under 1300,
								// covering both orientations. For example, 1280x800 is small and
								// 1920x1200 is not.
								if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {
									txt_width = (int)((mwidth * 0.5) - ((mwidth) / 5) * 0.5);
								} else {
									txt_width = (int)((mwidth * 0.4) - ((mwidth) / 5) * 0.4);
								}
							} else {
								txt_width = (mwidth - ((mwidth) / 5));
							}
							
							holder.tv_loc_smallcaption.setWidth(txt_width);
							holder.tv_loc_smallcaption.setVisibility(View.VISIBLE);
							holder.tv_loc_smallcaption.setText(mChatData.getLocation());
							
					} else {
						holder.tv_loc_smallcaption.setVisibility(View.GONE);
					}
				}

				if (mChatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
					// The phone width is mwidth minus a quarter of it (200 gives 150); the tablet
					// branches replace it.
					int width = mwidth - ((mwidth) / 4);
					isForWall=true;
					if (isTablet) {
						Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int displaywidth = size.x;
						int displayheight = size.y;
						
						// On a small tablet display, the image gets the 0.5-scaled width and the
						// message's own height in all three height bands, and frame_video keeps
						// its current params.
						if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {
							width = (int)((mwidth * 0.5) - ((mwidth) / 5) * 0.5);
							if (mChatData.getHeight() > 700) {
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
			
							} else if (mChatData.getHeight() > 500) {
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
			
							} else {
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
			
							}
						} else {
							// Large tablet displays trim the height. Above 800 the image is 600
							// high. Above 400 it is the height minus 250, with the frame 100
							// taller. Above 200 it is the height minus 50, with the frame 100
							// taller. Otherwise the image uses the raw height and the frame wraps
							// its content. For example, a height of 500 gives a 250-pixel image in
							// a 350-pixel frame.
							width = (int)((mwidth * 0.4) - ((mwidth) / 5) * 0.4);
							int img_height;
							if (mChatData.getHeight() > 800) {
								img_height = 600;
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, img_height));
								holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, img_height));
								
							} else if (mChatData.getHeight() > 400) {
								img_height = mChatData.getHeight() - 250;
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, img_height));
								holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, img_height + 100));
								
							} else if (mChatData.getHeight() > 200) {
								img_height = mChatData.getHeight() - 50;
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, img_height));
								holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, img_height + 100));
								
							} else {
								img_height = mChatData.getHeight();
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, img_height));
								holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
								
							}
						}
					} else {
		
						// On phones the image always takes the message height; only the video
						// frame's height varies by density and band. XXXHIGH gives 800 or 600,
						// XXHIGH gives 700 or 400, and lower densities give 400 in both bands, for
						// heights above 700 and above 500. Smaller heights use wrap-content.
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
					}
		
					// For non-CRM messages, an existing local file is loaded with Glide. It is
					// centre-cropped when the media size exceeds 2097152 and shown uncropped
					// otherwise.
					if(!mChatData.isCRM()) {
		
						if (inMediaFolder && new File(filepath).exists()) {
							if(mChatData.getMediaSize() > 2097152) {
								Glide.with(context.getApplicationContext())
											.load(new File(filepath))
											.centerCrop()
											.into(holder.chatMsgImg);
							} else {
								Glide.with(context.getApplicationContext())
											.load(new File(filepath))
											.into(holder.chatMsgImg);
							}
		
						} else if (inMediaFolder) {
							// Reached when the file is not at filepath, for example a sent message
							// with no copy under Sent. filepath switches to the received path,
							// that file is copied into Sent, and the received copy is shown. The
							// new filepath also feeds the file check and the caption comparison
							// below. A failed copy is only logged, and the load still runs.
							filepath = rootpath + "/Media/Images/" + mChatData.getMessage();
		
							File fwd_file_full = new File(rootpath + "/Media/Images/Sent/" + mChatData.getMessage());
		
							try {
								Util.copyFileForForward(new File(filepath), fwd_file_full);
		
							} catch (IOException e1) {
								e1.printStackTrace();
							}
		
							Glide.with(context.getApplicationContext())
								.load(new File(filepath))
								.into(holder.chatMsgImg);
						}
					} else {
						// For CRM messages, the same Glide load is used when the file exists.
						// Otherwise the ImageWorker loads the base thumbnail, given together with
						// filepath, into the image view.
						if (inMediaFolder && new File(filepath).exists()) {
							if(mChatData.getMediaSize() > 2097152) {
								Glide.with(context.getApplicationContext())
										.load(new File(filepath))
										.centerCrop()
										.into(holder.chatMsgImg);
							} else {
								Glide.with(context.getApplicationContext())
										.load(new File(filepath))
										.into(holder.chatMsgImg);
							}
							
						} else if(inMediaFolder && holder.chatMsgImg != null && mImageFetcher != null ) {
			                mImageFetcher.loadImage(mChatData.getBaseThumb(), filepath, holder.chatMsgImg);
						}
					}
				}

				holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

				// Videos keep the second share icon INVISIBLE, holding its space, and mark
				// isForWall. Other media hide the play icon and that share icon entirely.
				if (mChatData.getMediaType().equals(MediaType.VIDEO.toString())) {
					isForWall=true;
					holder.imgTwitter.setVisibility(View.INVISIBLE);
				} else {
					holder.video_play_icon.setVisibility(View.GONE);
					holder.imgTwitter.setVisibility(View.GONE);
				}

				// Maps the status to an icon. SMS reuses the sent icon, OFFLINE shows the bolt,
				// and any other value shows the waiting icon and sets isWaiting. The status must
				// be non-null, or the first equals call throws.
				String messageStatus = mChatData.getMessageStatus();
				if (messageStatus.equals(MessageStatus.SENT.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.sent);
					if(isForWall) {
						holder.imgWall.setVisibility(View.GONE);
					}
				} else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.delivered);
					if(isForWall) {
						holder.imgWall.setVisibility(View.GONE);
					}
				} else if (messageStatus.equals(MessageStatus.READ.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.read);
					if(isForWall) {
						holder.imgWall.setVisibility(View.GONE);
					}
				} else if (messageStatus.equals(MessageStatus.SMS.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.sent);
				} else if(messageStatus.equals(MessageStatus.OFFLINE.toString())){
					holder.imgMsgStatus.setImageResource(R.drawable.bolt);
				} else {
					isWaiting=true;
					holder.imgMsgStatus.setImageResource(R.drawable.waiting);
				}

				// Selected rows that are not SMS get the selection colour, and an OFFLINE row
				// keeps its bolt icon. Every other row is made transparent, which also replaces
				// the white set for groups.
				if (mChatData.isSelected() && !(messageStatus.equals(MessageStatus.SMS.toString()))) {
					holder.main_lay.setBackgroundColor(0x9934B5E4);
					if(messageStatus.equals(MessageStatus.OFFLINE.toString())){
						holder.imgMsgStatus.setImageResource(R.drawable.bolt);
					}
				} else {
					holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
				}

				boolean isCRM=mChatData.isCRM();
				// Built from the final filepath, which may be the received path after the copy
				// branch above.
				File file = new File(filepath);

				// Stores the database's download flag for this message's MQTT message id on the
				// model on every bind, so the model tracks the queue.
				mChatData.setDownloading(dbHelper.isChatDownloading(mChatData.getMqttMessageId()));

				// The first match wins. Waiting or CRM messages with progress -1 show an idle
				// button: download for CRM, upload otherwise. An ongoing queue entry for a waiting
				// or CRM message with progress 1 to 99, or for a sent broadcast in that range,
				// shows cancel and the progress bar. A missing local file shows download. Anything
				// else hides all of them. For example, WAITING, progress 40 and ongoing match the
				// second case; progress 0 or 100 falls through to the file check.
				if ((mChatData.getMessageStatus().equals(MessageStatus.WAITING.toString()) || isCRM) && mChatData.getProgress()==-1) {
					holder.ivClear.setVisibility(View.GONE);
					if(isCRM)
					{
						holder.iv_download.setVisibility(View.VISIBLE);
						holder.ivUploadIcon.setVisibility(View.GONE);
					}
					else {
						holder.ivUploadIcon.setVisibility(View.VISIBLE);
						holder.iv_download.setVisibility(View.GONE);
					}
					holder.video_play_icon.setVisibility(View.GONE);
					holder.tvProgress.setVisibility(View.GONE);
					holder.loadingProgressbar.setVisibility(View.GONE);
				}else if (dbHelper.isInUploadDownloadQueue(mChatData.getId(), QueueItemStatus.ONGOING) && 
						(mChatData.getMessageStatus().equals(MessageStatus.WAITING.toString())|| isCRM)
								&& mChatData.getProgress()>0 && mChatData.getProgress()<100) {
					// The progress text stays as the reset above left it; only the circular bar
					// appears, and its value is set once the branches are done.
					holder.ivClear.setVisibility(View.VISIBLE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.video_play_icon.setVisibility(View.GONE);
					holder.loadingProgressbar.setVisibility(View.VISIBLE);
					holder.iv_download.setVisibility(View.GONE);
				}
				else if(dbHelper.isInUploadDownloadQueue(mChatData.getId(), QueueItemStatus.ONGOING) 
						&& mChatData.getMessageStatus().equals(MessageStatus.SENT.toString())
						&& mChatData.getChatType().equals(ChatType.CHAT_BROADCAST.toString()) 
						&& mChatData.getProgress()>0 && mChatData.getProgress()<100)
				{
					holder.ivClear.setVisibility(View.VISIBLE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.video_play_icon.setVisibility(View.GONE);
					holder.loadingProgressbar.setVisibility(View.VISIBLE);
					holder.iv_download.setVisibility(View.GONE);
				}
				else if (file!=null  && !file.exists()) {
					holder.ivClear.setVisibility(View.GONE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.video_play_icon.setVisibility(View.GONE);
					holder.tvProgress.setVisibility(View.GONE);
					holder.loadingProgressbar.setVisibility(View.GONE);
					holder.iv_download.setVisibility(View.VISIBLE);
				} else {
					holder.ivClear.setVisibility(View.GONE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.tvProgress.setVisibility(View.GONE);
					holder.loadingProgressbar.setVisibility(View.GONE);
					holder.iv_download.setVisibility(View.GONE);
				}

				// A null or empty recipient list hides the broadcast icon. A broadcast chat hides
				// both that icon and the user picture. For other chats with recipients, a channel
				// forces the sent icon unless the message is waiting. Any other chat shows the
				// icon and hides the upload and progress controls, overriding the transfer state
				// chosen above.
				if (mChatData.getBroadcastUIDS() == null
						|| mChatData.getBroadcastUIDS().length() == 0) {
					holder.imgMsgType.setVisibility(View.GONE);
				} else if (mChatData.getChatType()
						.equalsIgnoreCase(
								ChatType.CHAT_BROADCAST.toString())) {
					holder.imgMsgType.setVisibility(View.GONE);
					holder.ivUserPic.setVisibility(View.GONE);
				} else {
					if (isChannel) {
						holder.imgMsgType.setVisibility(View.GONE);
						if (!isWaiting)
							holder.imgMsgStatus.setImageResource(R.drawable.sent);
					} else {
						holder.imgMsgType.setVisibility(View.VISIBLE);
						holder.ivUploadIcon.setVisibility(View.GONE);
						holder.tvProgress.setVisibility(View.GONE);
						holder.loadingProgressbar.setVisibility(View.GONE);
					}
				}

				// The value is set even while the bar is hidden, so the idle state passes -1.
				holder.loadingProgressbar.setProgress(mChatData.getProgress());
				// Ignored in action mode. When requestGallery returns true, a permission request
				// has started and this tap ends, so the user must tap again after granting. With
				// network access, a message already on the server is downloaded. Otherwise the
				// cancel flag the cancel button may have set is cleared first, then the message
				// goes to sendWaitingChatMessage. Without network, only a toast shows.
				holder.ivUploadIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!ChatScreenActivity.isActionModeOpened) {
							if(!requestGallery(context))
							{
								if (Util.isNetworkAvailable(context)) {
									if(mChatData.isInServer())
									{
										downloadFile(mChatData);
									}
									else {
										dbHelper.updateChatCancelStatusByID(false,	mChatData.getId());
										MethodHelper.sendWaitingChatMessage(context, mChatData);
									}

								} else {
									Util.showToast(context, Util.getStringResourceByName(context, R.string.nointernet));
								}
							}
						}

					}
				});
				// Ignored in action mode. A message still WAITING is refused with the unabletopost
				// toast. Otherwise, with network access, a MyWallPostAsyncTask posts it off the
				// main thread.
				holder.imgWall.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!ChatScreenActivity.isActionModeOpened) {
							ChatScreenActivity.isMinimized=false;
							String mesgStatus = mChatData.getMessageStatus();
							if (mesgStatus != null&& mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
								Util.showToast(context,
										Util.getStringResourceByName(context,R.string.unabletopost));
							} else {
								if (Util.isNetworkAvailable(context)) {
									MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
									asyncTask.execute();
								} else {
									Util.showToast(context, ""+Util.getStringResourceByName(context, R.string.nointernet));
								}
							}
						}

					}
				});
				// Marks the message cancelled, removes its queue entry and sets
				// UploadTask.IS_INTERRUPTED, a static flag that is not tied to this message id.
				// The row then switches straight to the idle upload or download state without
				// waiting for a rebind. isCRM is the value captured when this listener was set.
				holder.ivClear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if(!ChatScreenActivity.isActionModeOpened)
							{
								dbHelper.updateChatCancelStatusByID(true,mChatData.getId());
								dbHelper.deleteQueue(mChatData.getId());
								UploadTask.IS_INTERRUPTED = true;
								holder.ivClear.setVisibility(View.GONE);
								if(isCRM)
								{
									holder.iv_download.setVisibility(View.VISIBLE);
									holder.ivUploadIcon.setVisibility(View.GONE);
								}
								else {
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

				// A caption is shown only when it is non-empty, is not the text "null", and
				// differs, ignoring case, from the file name of filepath; a caption that only
				// repeats the file name is hidden.
				if (holder.tv_add_caption != null && mChatData.getCaption() != null
						&& mChatData.getCaption().length()>0
						&& !mChatData.getCaption().equals("null")
						&& !mChatData.getCaption().equalsIgnoreCase(new File(filepath).getName())) {
					int txt_width = 0;
					if (isTablet) {
						Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int displaywidth = size.x;
						int displayheight = size.y;

						if ((displaywidth < 1300 && displayheight <= 800) || (displaywidth <= 800 && displayheight < 1300)) {
							txt_width = (int)((mwidth * 0.5) - ((mwidth) / 5) * 0.5);
						} else {
							txt_width = (int)((mwidth * 0.4) - ((mwidth) / 5) * 0.4);
						}
					} else {
						txt_width = (mwidth - ((mwidth) / 5));
					}
					holder.tv_add_caption.setWidth(txt_width);
					holder.tv_add_caption.setVisibility(View.VISIBLE);

					String msg = mChatData.getCaption();
					// A caption of the form "link&:&text" loads the first part into the status
					// image and shows the rest. For example, "u&:&hi" loads u and shows hi.
					// Splitting with -1 keeps a trailing empty part, so "u&:&" shows an empty
					// caption instead of throwing. A caption of exactly "&:&" hides the caption
					// view.
					if (msg.trim().length() > 0 && !msg.equalsIgnoreCase("&:&") && msg.contains("&:&")) {
						String funk = msg.split("&:&")[0];
						String finalmsg = msg.split("&:&", -1)[1];
						holder.iv_statusimg.setVisibility(View.VISIBLE);
						Glide.with(context.getApplicationContext())
						.load(funk)
						.into(holder.iv_statusimg);
						holder.tv_add_caption.setText(finalmsg);
						MethodHelper.displayLogmsg("*****Statuslink*****", "" + finalmsg);
					} else {
						holder.iv_statusimg.setVisibility(View.GONE);
						if (msg.equalsIgnoreCase("&:&")) {
							holder.tv_add_caption.setVisibility(View.GONE);
						} else {
							holder.tv_add_caption.setText(msg);
						}
					}

				} else {
					if(holder.tv_add_caption != null) {
						holder.tv_add_caption.setVisibility(View.GONE);
					}
					holder.iv_statusimg.setVisibility(View.GONE);
				}
				// Runs after the transfer states, so for an existing file it decides the download
				// button: it is shown for a CRM message not on the server and hidden otherwise.
				if (file != null && file.exists()) {
					if (mChatData.isCRM() && !mChatData.isInServer()) {
						holder.iv_download.setVisibility(View.VISIBLE);
					} else {
						holder.iv_download.setVisibility(View.GONE);
					}
				}
				// Ignored in action mode; it shows the quickAction field, which holds the menu
				// from this row object's latest bind.
				holder.iv_share_group.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!ChatScreenActivity.isActionModeOpened)
						{
							quickAction.show(v);
						}

					}
				});

				// The menu items are created on every bind; their ids must match the constants
				// tested in the click listener.
				ActionItem twitterItem = new ActionItem(ID_TWITTER, "Twitter", context.getResources()
						.getDrawable(R.drawable.twitter_master));
				ActionItem facebookItem = new ActionItem(ID_FACEBOOK, "Facebook", context.getResources()
						.getDrawable(R.drawable.fbv_master));
				ActionItem googleplusItem = new ActionItem(ID_GOOGLEPLUS, "Google +", context.getResources()
						.getDrawable(R.drawable.gplus_master));
				ActionItem linkedinItem = new ActionItem(ID_LINKEDIN, "Linkedin", context.getResources()
						.getDrawable(R.drawable.linkedin_master));
				ActionItem tumblrItem = new ActionItem(ID_TUMBLR, "Tumblr", context.getResources()
						.getDrawable(R.drawable.tumblr_master));
				ActionItem wallItem = new ActionItem(ID_MYWALL, context.getString(R.string.mywall), context.getResources()
						.getDrawable(R.drawable.mywall_group));
				try {
					// A new horizontal menu is built on each bind. Items are added only for flags
					// equal to "true", ignoring case, and the wall item is added while enableWall
					// is true. The order is Twitter, Facebook, LinkedIn, Google+, Tumblr, wall.
					// Any exception while building is only logged.
					quickAction = new QuickAction(context, QuickAction.HORIZONTAL);
					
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

					// setup the action item click listener
					quickAction
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(QuickAction source, int pos, int actionId) {

									// Dispatches on the item id. This branch matches the second
									// share icon's flow, except that the points update reads
									// SHARE_MEDIA_TWITTER.
									if (actionId == ID_TWITTER) {
										ChatScreenActivity.isMinimized=false;
										String imagePath = getImagePath(
												mChatData.getMessage(),
												mChatData.getMediaType(), mChatData.isCompose(), context);

										SharedPreferences mSharedPreferences = context.getSharedPreferences("MyPref",	Context.MODE_PRIVATE);
										SharedPreferences.Editor se = mSharedPreferences.edit();
										se.putString("imgpath", imagePath);
										se.apply();

										if (SocialLoginCheck.isTwitterLoggedInAlready(context)) {
											Intent in = new Intent(context,	ChatSocialShareIntentService.class);
											if (imagePath != null) {
												if (imagePath.length() > 0) {
													in.putExtra("imgpath", imagePath);
													in.putExtra("filetype", "image");
													in.putExtra("cloudname", "Twitter");
													context.startService(in);
													
													String IMEI_NO=MethodHelper.getIMEI(context);
													String MSIDN_NO=MethodHelper.getMasterContact(context);
													SharedPreferences fb_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
													String params=fb_prefs.getString("SHARE_MEDIA_TWITTER","");
													MethodHelper.updatePointsTask(IMEI_NO,MSIDN_NO,params,"false");

													getRewardsStatus();

													if(enableRewards)
													{
														Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();

													}
													else
													{
														Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully), Toast.LENGTH_LONG).show();
													}
												}
											}
										} else {
											Util.showToast(
													context,
													Util.getStringResourceByName(
															context,
															R.string.tw_not_loggedin));
											Intent twitter = new Intent(context,
													TwitterLogin.class);
											twitter.putExtra("isfromchat", true);
											context.startActivity(twitter);
										}

									} else if (actionId == ID_FACEBOOK) {
										ChatScreenActivity.isMinimized = false;

										String imagePath = getImagePath(
												mChatData.getMessage(),
												mChatData.getMediaType(), mChatData.isCompose(), context);

										if (SocialLoginCheck.isFBLoggedInAlready(context)) {
											Intent in = new Intent(context,	ChatSocialShareIntentService.class);
											if (imagePath != null) {
												if (imagePath.length() > 0) {
													in.putExtra("imgpath", imagePath);
													in.putExtra("filetype", "image");
													in.putExtra("cloudname", "Facebook");
													context.startService(in);

													String IMEI_NO = MethodHelper.getIMEI(context);
													String MSIDN_NO = MethodHelper.getMasterContact(context);
													SharedPreferences fb_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
													String params=fb_prefs.getString("SHARE_MEDIA_FACEBOOK","");
													MethodHelper.updatePointsTask(IMEI_NO,MSIDN_NO,params,"false");

													getRewardsStatus();

													if(enableRewards)
													{
														Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
													}
													else
													{
														Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully), Toast.LENGTH_LONG).show();
													}

												}

											}
										} else {
											Util.showToast(
													context,
													Util.getStringResourceByName(
															context,
															R.string.fb_not_loggedin));
											Intent in = new Intent(context, FacebookLogin.class);
											in.putExtra("isFromChat", true);
											context.startActivity(in);
										}
									} else if (actionId == ID_GOOGLEPLUS) {
										// When the app is installed, a share intent is built with
										// the caption text. If the path resolves, the full file is
										// decoded and put into the MediaStore through getImageUri,
										// and that stream is attached. The intent starts for
										// result with code 444 on the context cast to Activity.
										// Points are reported right after the start, not on a
										// result. Without the app, a confirmation dialog shows;
										// errors are logged.
										ChatScreenActivity.isMinimized = false;
										
										String imagePath = getImagePath(mChatData.getMessage(),	mChatData.getMediaType(), mChatData.isCompose(), context);
										final String tvDesc = mChatData.getCaption();
										 
										try {
											if(isGooglePlusInstalled()){
												PlusShare.Builder builder = new PlusShare.Builder(context);
												if (imagePath != null) {
													if (imagePath.length() > 0) {
														BitmapFactory.Options bmOptions = new BitmapFactory.Options();
														Bitmap bitmap = BitmapFactory.decodeFile(imagePath,	bmOptions);
														Uri yourUri = getImageUri(context, bitmap);
														builder.setType("image/*,text/plain").setText(tvDesc).addStream(yourUri);
													}
												}
												Activity abc = (Activity)context;
												abc.startActivityForResult(builder.getIntent(), 444);
												String IMEI_NO = MethodHelper.getIMEI(context);
												String MSIDN_NO = MethodHelper.getMasterContact(context);
												SharedPreferences fb_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
												String params=fb_prefs.getString("SHARE_MEDIA_GPLUS","");
												MethodHelper.updatePointsTask(IMEI_NO,MSIDN_NO,params,"false");
											} else {
												showConfirmationDialog();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else if (actionId == ID_LINKEDIN) {
										// Uses the same login-check pattern as the others.
										// imagePath only decides whether the service starts; the
										// imgpath extra carries the message text from this row's
										// chatData field.
										ChatScreenActivity.isMinimized=false;
										String imagePath = getImagePath(mChatData.getMessage(),	mChatData.getMediaType(), mChatData.isCompose(), context);
										if (SocialLoginCheck.isLinkedInLoggedInAlready(context)) {
											Intent in = new Intent(context,	ChatSocialShareIntentService.class);
											if (imagePath != null) {
												if (imagePath.length() > 0) {
													in.putExtra("imgpath", chatData
															.getMessage());
													in.putExtra("filetype", "image");
													in.putExtra("cloudname", "Linkedin");
													context.startService(in);
													String IMEI_NO=MethodHelper.getIMEI(context);
													String MSIDN_NO=MethodHelper.getMasterContact(context);
													SharedPreferences fb_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
													String params=fb_prefs.getString("SHARE_MEDIA_LINKEDIN","");
													MethodHelper.updatePointsTask(IMEI_NO,MSIDN_NO,params,"false");

													getRewardsStatus();

													if(enableRewards)
													{
														Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();

													}
													else
													{
														Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully), Toast.LENGTH_LONG).show();
													}

												}
											}
										} else {
											Util.showToast(
													context,
													Util.getStringResourceByName(
															context,
															R.string.ln_not_loggedin));
											Intent link = new Intent(context,
													LinkedInAuthentication.class);
											link.putExtra("isFromChat", true);
											context.startActivity(link);
										}

									} else if (actionId == ID_TUMBLR) {
										// Same pattern as the LinkedIn branch, with the Tumblr
										// login check, cloud name and SHARE_MEDIA_TUMBLR points
										// key.
										ChatScreenActivity.isMinimized = false;
										String imagePath = getImagePath(mChatData
												.getMessage(),
												mChatData.getMediaType(), mChatData.isCompose(), context);
										if (SocialLoginCheck.isTumblrLoggedInAlready(context)) {
											Intent in = new Intent(context,
													ChatSocialShareIntentService.class);
											if (imagePath != null) {
												if (imagePath.length() > 0) {
													in.putExtra("imgpath", chatData
															.getMessage());
													in.putExtra("filetype", "image");
													in.putExtra("cloudname", "Tumblr");
													context.startService(in);

													String IMEI_NO=MethodHelper.getIMEI(context);
													String MSIDN_NO=MethodHelper.getMasterContact(context);
													SharedPreferences fb_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
													String params=fb_prefs.getString("SHARE_MEDIA_TUMBLR","");
													MethodHelper.updatePointsTask(IMEI_NO,MSIDN_NO,params,"false");
													getRewardsStatus();

													if(enableRewards)
													{
														Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();

													}
													else
													{
														Toast.makeText(context, Util.getStringResourceByName(context,R.string.published_successfully), Toast.LENGTH_LONG).show();
													}
												}
											}
										} else {
											Util.showToast(
													context,
													Util.getStringResourceByName(
															context,
															R.string.tumblr_not_loggedin));
											Intent tumblr = new Intent(context,
													TumblrLogin.class);
											tumblr.putExtra("isFromChat", true);
											context.startActivity(tumblr);
										}
									} else if (actionId == ID_MYWALL) {
										// Same checks as the wall icon: WAITING messages are
										// refused, and other messages are posted through
										// MyWallPostAsyncTask when the network is available.
										ChatScreenActivity.isMinimized=false;
										String mesgStatus = mChatData
												.getMessageStatus();
										if (mesgStatus != null
												&& mesgStatus
												.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
											Util.showToast(context, Util
													.getStringResourceByName(
															context,
															R.string.unabletopost));
										} else {
											if (Util.isNetworkAvailable(context)) {
												MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(
														mChatData);
												asyncTask.execute();
											} else {
												Util.showToast(context, ""+
														Util.getStringResourceByName(
																context,
																R.string.nointernet));
											}
										}
									}
								}
							});

					// setup the on-dismiss listener
					quickAction
							.setOnDismissListener(new QuickAction.OnDismissListener() {
								@Override
								public void onDismiss() {

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Ignored in action mode; otherwise it queues and starts the download through
				// downloadFile.
				holder.iv_download.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if(!ChatScreenActivity.isActionModeOpened)
						{
							downloadFile(mChatData);
						}
					}
				});

				// Runs last, so for group and channel rows with isView it hides the user picture,
				// overriding the visibility set earlier.
				if (isGroup || isChannel) {
					if (isView) {
						holder.ivUserPic.setVisibility(View.GONE);
					}
				}
		}
	}

/**
 * Asks whether to get the app. Yes opens its store page through ACTION_VIEW, and a failure to
 * start that is only logged; no does nothing.
 */
private void showConfirmationDialog() {
	new UandMeDialog(context, null, Util.getStringResourceByName(context,R.string.googleplus1), 
			Util.getStringResourceByName(context,R.string.yes), 
			Util.getStringResourceByName(context,R.string.no), 
			new DialogCallback() {
			
			@Override
			public void onSuccess() {
				try{
					context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
					
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {

			}
		}).show();
}


/**
 * getApplicationInfo throws NameNotFoundException when the package is not installed, which maps to
 * false; if it returns, the result is true.
 */
private boolean isGooglePlusInstalled(){
	boolean app_installed = false;
	try {
	    PackageManager pm = context.getPackageManager();
	    pm.getApplicationInfo("com.google.android.apps.plus", 0);
	    app_installed = true;
	}
	catch (PackageManager.NameNotFoundException e) {
	    app_installed = false;
	}
	
	return app_installed;
}

/**
 * Compresses the bitmap to an in-memory JPEG at quality 100, then inserts the bitmap into the
 * MediaStore images collection with the title "Title" and parses the returned location string into
 * a Uri. Each call adds a new image entry.
 */
public Uri getImageUri(Context inContext, Bitmap inImage) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
    return Uri.parse(path);
}

	/**
	 * Runs postOnWall on a background thread and shows the result toast on the UI thread; it keeps
	 * its own reference to the message to post.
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

			// The static context is checked before each toast, because this runs after the
			// background call has finished.
			if (result) {
				if (context != null) {
					Util.showToast(
							context,
							Util.getStringResourceByName(
									context,
									R.string.successfully_posted_post));
				}
			} else {
				if (context != null) {
					Util.showToast(
							context,
							Util.getStringResourceByName(
									context,
									R.string.unabletopost));
				}
			}
		}

	}

	/**
	 * Adds post to the MyWall.
	 * 
	 * @param chatdata
	 * @return True or False
	 */
	public boolean postOnWall(final ChatData chatdata) {
		try {
			// A null message, or an empty file name or media type, returns false with no request.
			// A null caption becomes an empty description. The post is sent as private, with empty
			// location and friends fields.
			if (chatdata != null) {
				String fileUrl = chatdata.getMessage();
				String mediaType = chatdata.getMediaType();
				String caption = chatdata.getCaption();

				if (caption == null) {
					caption = "";
				}

				if (fileUrl != null && !TextUtils.isEmpty(fileUrl)
						&& mediaType != null && !TextUtils.isEmpty(mediaType)) {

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

						// Any failure while building or sending is logged and leaves result empty,
						// which leads to false below.
						result = MethodHelper.getServiceResponse_ClientMsgs(obj,"ChatToMywall");

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The reply must be JSON with a STATUS of "success", ignoring case, to return
					// true. Non-JSON text or a missing STATUS throws, and the outer catch then
					// returns false.
					if (result != null && !TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						if (object.getString("STATUS").equalsIgnoreCase("success")) {
							return true;
						} else {
							return false;
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Used to inflate the views for the {@link ImageRowRight} Object.
	 * 
	 * @return A {@link View} which define the UI.
	 */
	@Override
	public View getView(View convertView, int position) {

		// Asks for a garbage collection before each bind.
		System.gc();

		try {
			// A new row is inflated and its holder stored as the tag; a recycled row hands back
			// its stored holder. Either way the holder field points at the view being bound, which
			// setData then uses.
			if (convertView == null) {
				final ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_img_right, null);
				holder = new ViewHolder(viewGroup);
				viewGroup.setTag(holder);
				convertView = viewGroup;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setData(profilePic, chatData, mImageFetcher, chatData.getHeight(), position, convertView);

		} catch (OutOfMemoryError error) {
			// An OutOfMemoryError during inflation or binding is only logged, and convertView is
			// returned as it stands, possibly without being bound.
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Returns the  {@link ChatData} object.
	 */
	@Override
	public ChatData getChatData() { return chatData; }

	/**
	 * Returns the  View type.
	 */
	@Override
	public int getViewType() {
		// The adapter uses this ordinal to keep image-right rows in their own recycling pool.
		return ChatScreenRowType.IMAGEROW_RIGHT.ordinal();
	}

	/**
	 * Overridden method to return the hashcode of the ImageRowRight.
	 */
	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier scheme, with a null field counting as 0. For example, both
		// fields null give 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chatData == null) ? 0 : chatData.hashCode());
		result = prime * result
				+ ((profilePic == null) ? 0 : profilePic.hashCode());
		return result;
	}

	/**
	 * Two rows are equal when they are of the same class and their chatData and profilePic are
	 * equal, with nulls equal to nulls; this matches hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImageRowRight other = (ImageRowRight) obj;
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
	 * Returns the Image file path
	 * 
	 * @param msg
	 * @param mediaType
	 * @param isCompose
	 * @param context
	 * @return the path of the image file
	 */
	private String getImagePath(final String msg, final String mediaType,
			final boolean isCompose, Context context) {
		// Reads the root from the "uandmedirectorypath" preference and picks Sent for composed
		// messages. It returns null when the path leaves that directory, and the share handlers
		// treat null as nothing to share.
		String sentDir = "Media/Images/Sent";
		String receiveDir = "Media/Images";
		String filepath;
		String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);

		if (isCompose) {
			filepath = rootpath + "/" + sentDir + "/" + msg;
		} else {
			filepath = rootpath + "/" + receiveDir + "/" + msg;
		}
		if (!isInFolder(rootpath + "/" + (isCompose ? sentDir : receiveDir), filepath)) {
			return null;
		}
		return filepath;
	}

	/**
	 * Canonical paths resolve ".." and links. The target must start with the base plus a
	 * separator, so neither the folder itself nor a sibling such as /r/Media/ImagesX counts. For
	 * example, /r/Media/Images/a.jpg gives true, /r/Media/Images/../x.jpg gives false, and an
	 * IOException gives false.
	 */
	private static boolean isInFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * While an upload of this message is ongoing, only a loading toast shows. Otherwise the media
	 * viewer opens with the contact id, the message id given both as msgId and chatId, the media
	 * and chat types, and the favourite flag.
	 */
	private void sendDataonClick(final ChatData mChatData, String contactProfilePIc)
	{
		ChatScreenActivity.isMinimized=false;

		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
		boolean isInUploadQueue = dbHelper.isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING);
		if(isInUploadQueue)
		{
			Util.showToast(context, Util.getStringResourceByName(context,R.string.loading));

		}
		else
		{
			Intent n = new Intent(context, MediaViewer.class);
			n.putExtra("usernum", mChatData	.getContactUandMeId());
			n.putExtra("toUandMeId", mChatData	.getContactUandMeId());
			n.putExtra("username", "TestName");
			n.putExtra("contactProfilePic", contactProfilePIc);
			n.putExtra("msgId", "" + mChatData.getId());
			n.putExtra("chatId", "" + mChatData.getId());
			n.putExtra("mediaType", mChatData.getMediaType());
			n.putExtra("chatType", mChatData.getChatType());
			n.putExtra("isfromFavorite",ChatScreenActivity.isfromFavorite);
			context.startActivity(n);
		}
	}

	
	/**
	 * The PENDING queue row is inserted before the background download starts, so queue lookups
	 * during later binds can see it; any failure is only logged.
	 */
	private void downloadFile(ChatData chatData)
	{
		try {
			dbHelper.insertQueue(new QueueData(chatData.getId(),chatData.getContactUandMeId(),QueueItemType.DOWNLOAD_QUEUE, 
							QueueItemStatus.PENDING, chatData.getMediaType()));
			MethodHelper.downloadFileInBackground(context,chatData.getChatType(),chatData.getMediaType(),chatData.getMessage(),chatData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans the database slide list and stops at the first key equal to "rewards", ignoring case;
	 * each key must be non-null. The flag is only ever set, never cleared, here.
	 */
	private void getRewardsStatus() {
			totalSlidelist = UandMeApplication.getDBInstance(context).getSlideList();
			int totalpage = totalSlidelist.size();
			for (int i = 0; i < totalpage;i++)
			{
				Slidelist curslidelist = totalSlidelist.get(i);
				
				if(curslidelist.getKey().equalsIgnoreCase("rewards")) {
					enableRewards=true;
					break;
				}
			}
	}
	
	/**
	 * If either storage permission is missing, both are requested under
	 * code 5 and true is returned. With a null context or parent, false is returned and nothing is
	 * asked.
	 */
	private boolean requestGallery(Context mContext) {
		boolean status = false;
		if (mContext != null && parent != null) {
			if (ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
					|| ContextCompat
							.checkSelfPermission(
									mContext,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(
						parent,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
					parent.requestPermissions(PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION);
				} else {
					parent.requestPermissions(PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION);
				}
				status = true;
			} else {
				status = false;
			}
		}
		return status;
	}
	
	/**
	 * Fills the reply preview from the reply fields of mChatData. The whole body is inside a try,
	 * so a failure part-way is logged and leaves the preview partly filled.
	 */
	private void showReplyMesg(ChatData mChatData, ViewHolder holder) {
		
		try {
					if(mChatData != null) {
							holder.ll_replylayout.setVisibility(View.VISIBLE);
							
							// Both images start hidden, and the media branches below reveal them.
							holder.iv_thumb.setVisibility(View.GONE);
							holder.iv_reply_img.setVisibility(View.GONE);
							
							String mesg = mChatData.getReplyMesg();
							String uandMeId = mChatData.getReplyNumber();
							String mediaType = mChatData.getReplyMediaType();
							boolean isCompose = false;
							
							// A reply whose number equals the master number comes from this user:
							// it is labelled "You" and uses the Sent paths. Otherwise the contact
							// name is shown, or the raw id when there is no name.
							String masterNumber = dbHelper.getMasterNumber();
							if (uandMeId != null && masterNumber != null) {
								if (uandMeId.equals(masterNumber)) {
									isCompose = true;
								}
							}
							
							String mRootpath = MethodHelper.getRootPath(context);
							if(isCompose) {
								holder.tv_reply_username.setText("You");
							} else {
								String name = dbHelper.getContactName(uandMeId);
								if (name != null) {
									holder.tv_reply_username.setText(""+name);
								} else {
									holder.tv_reply_username.setText(uandMeId);
								}
							}
							
							if (mesg != null) {
								// Newlines become <br>, because the text is rendered through
								// Html.fromHtml or Util.setTextBg.
								if (mesg.contains("\n")) {
									mesg = mesg.replace("\n", "<br>");
								}
				
								// While a search is active, Util.setTextBg renders the text with
								// the search string; otherwise Html.fromHtml is used. A
								// "link&:&text" message loads the link as a thumbnail and shows
								// the text, and a message starting with "&:&" is shown whole.
								String searchString = ChatScreenActivity.searchString;
								if(searchString != null && !TextUtils.isEmpty(searchString)) {
										if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
											String funk = mesg.split("&:&")[0];
											String finalmsg = mesg.split("&:&", -1)[1];
											holder.iv_thumb.setVisibility(View.VISIBLE);
											Glide.with(context.getApplicationContext())
												.load(funk)
												.into(holder.iv_thumb);
				
											Util.setTextBg(context, holder.tv_reply_msg, finalmsg, searchString);
										} else {
											Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);
										}
								} else {
										if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
											String funk = mesg.split("&:&")[0];
											String finalmsg = mesg.split("&:&", -1)[1];
						
											holder.iv_thumb.setVisibility(View.VISIBLE);
											Glide.with(context.getApplicationContext())
											.load(funk)
											.into(holder.iv_thumb);
											holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
				
										} else {
											holder.tv_reply_msg.setText(Html.fromHtml(mesg));
										}
								}
							}
							if (mediaType != null) {
								String filepath;
								// An image reply shows the camera icon. When the file exists
								// inside Media/Images, from either folder, the label becomes
								// "Image" and a centre-cropped thumbnail is loaded; otherwise the
								// message text stays.
								if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
									holder.iv_thumb.setImageResource(R.drawable.camera1);
									holder.iv_thumb.setVisibility(View.VISIBLE);
									if (isCompose) {
										filepath = mRootpath + "/Media/Images/Sent/"+ mesg;
									} else {
										filepath = mRootpath + "/Media/Images/"	+ mesg;
									}
				
									if (filepath != null && isInFolder(mRootpath + "/Media/Images", filepath)
											&& new File(filepath).exists()) {
										holder.iv_reply_img.setVisibility(View.VISIBLE);
										holder.tv_reply_msg.setText("Image");
										holder.iv_thumb.setVisibility(View.VISIBLE);
										Glide.with(context)
										.load(new File(filepath))
										.asBitmap()
										.centerCrop()
										.into(holder.iv_reply_img);
				
									}
								} else if(mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
									// GIF replies use the gifimages folder on both branches, so
									// the sender makes no difference to the path.
									holder.iv_thumb.setImageResource(R.drawable.gif_icon);
									holder.iv_thumb.setVisibility(View.VISIBLE);
									if (isCompose) {
										filepath = mRootpath + "/gifimages/"+ mesg;
									} else {
										filepath = mRootpath + "/gifimages/" + mesg;
									}
				
									if (filepath != null && isInFolder(mRootpath + "/gifimages", filepath)
											&& new File(filepath).exists()) {
										holder.iv_reply_img.setVisibility(View.VISIBLE);
										holder.tv_reply_msg.setText("GIF");
										holder.iv_thumb.setVisibility(View.VISIBLE);
										Glide.with(context)
										.load(new File(filepath))
										.asBitmap()
										.centerCrop()
										.into(holder.iv_reply_img);
				
									} 
								} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
									// The label includes the size in parentheses only when
									// convertSize returns non-null, for example "Video (2 MB)";
									// otherwise it is just "Video ".
									String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
									holder.tv_reply_msg.setText("Video "+(size != null ? ("("+size+")") : ""));
									holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
									holder.iv_thumb.setVisibility(View.VISIBLE);
									holder.iv_reply_img.setVisibility(View.VISIBLE);

									// The reply media path holds a Base64-encoded video thumbnail
									String baseThumb = mChatData.getReplyMediaPath();
									if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
										// The decoded bytes are loaded as a centre-cropped bitmap;
										// an empty thumbnail falls back to the nopreview drawable.
										byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
										Glide.with(context)
										.load(bytes)
										.asBitmap()
										.centerCrop()
										.into(holder.iv_reply_img);
									} else {
										Glide.with(context)
										.load(R.drawable.nopreview)
										.asBitmap()
										.centerCrop()
										.into(holder.iv_reply_img);
									}
				
								} else if(mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
									String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
									holder.tv_reply_msg.setText("Voice message "+(size != null ? ("("+size+")") : ""));
									holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
									holder.iv_thumb.setVisibility(View.VISIBLE);
								} else if(mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
									String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
									holder.tv_reply_msg.setText("Audio "+(size != null ? ("("+size+")") : ""));
									holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
									holder.iv_thumb.setVisibility(View.VISIBLE);
								} else if(mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
									// Keeps the part after the last underscore and drops the
									// extension; for example, "123_report.pdf" becomes "report".
									// With no underscore, lastIndexOf gives -1, so the whole name
									// is kept.
									String fileName = mesg.substring(mesg.lastIndexOf("_")+1,mesg.length());
									if (fileName.contains(".")) {
										fileName = fileName.substring(0, fileName.lastIndexOf("."));
									}
									holder.tv_reply_msg.setText(fileName);
									holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
									holder.iv_thumb.setVisibility(View.VISIBLE);
								} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
									try {
				
										// Reads lati and longi from "locationobject" into a static
										// map URL with a red marker. The URL is never null, so the
										// image is always shown. A parse failure is logged and
										// leaves the label unset.
										JSONObject obj = new JSONObject(mesg);
				
										String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
												+ obj.getJSONObject("locationobject").getString("lati")+ "," + obj.getJSONObject("locationobject").getString("longi");
				
										if (url != null) {
											holder.iv_reply_img.setVisibility(View.VISIBLE);
											UandMeApplication.displayimage(context, url, holder.iv_reply_img, false, false, 200, 200, null);
				
										}
										holder.iv_thumb.setImageResource(R.drawable.chat_loclist1);
										holder.iv_thumb.setVisibility(View.VISIBLE);
										holder.tv_reply_msg.setText("Location");
									} catch (JSONException e) {
										e.printStackTrace();
									}
				
								} else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
									holder.tv_reply_msg.setText("Sticker");
									String url =  mChatData.getReplyMediaPath();
				
									if(url != null && !TextUtils.isEmpty(url)) {
				
										String imageUrl1;
										// A URL starting with "http" is used as it is; anything
										// else is treated as relative and prefixed with
										// UandMeApplication.server.
										if (url.startsWith("http")) {
											imageUrl1 = url;
										} else {
											imageUrl1 = UandMeApplication.server + url;
										}
					
										holder.iv_reply_img.setVisibility(View.VISIBLE);
										Glide.with(context)
										.load(imageUrl1)
										.asBitmap()
										.into(holder.iv_reply_img);
									}
								} else if(mediaType.equalsIgnoreCase(MediaType.VCARD.toString())){
									holder.tv_reply_msg.setText("Contact");
									holder.iv_thumb.setImageResource(R.drawable.profile_username);
									holder.iv_thumb.setVisibility(View.VISIBLE);
									
									// The label stays "Contact" unless doImport yields a contact
									// with a name, which is then appended.
									VcfContact.DataContact dc =dbHelper.doImport(mesg,true,context);
									if(dc != null && dc.getName() != null) {
											holder.tv_reply_msg.setText("Contact: "+dc.getName());
									}
								}
							}
							
							// Ignored in action mode. Otherwise it scrolls to the original message
							// only when that chat still exists in the database; a deleted original
							// does nothing.
							holder.ll_replylayout.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(!ChatScreenActivity.isActionModeOpened)
									{
										long replyChatId = mChatData.getReplyChatId();
										boolean isRow = dbHelper.isChatExistsByChatId(replyChatId);

										if(isRow) {
											Util.broadcastScrolltoPosition(context,replyChatId);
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

/*
 * Binds one left-side media message (image, GIF, video or sticker) into a chat list row and wires
 * its taps to preview, download, forward, social sharing and wall posting. getView inflates one of
 * two layouts by chat type and caches a ViewHolder in the view's tag, then calls setData. setData
 * reads the ChatData, resets and toggles views on that holder, sizes the image and frame, loads
 * pictures and installs every listener. Download taps share one sequence: clear the cancel flag,
 * insert a pending download queue entry, force the download and start it in the background. Wall
 * posts go through MyWallPostAsyncTask, which calls postOnWall off the main thread. The row reads
 * and writes static flags on ChatScreenActivity, so holder must be set by getView before setData
 * runs.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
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
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.plus.PlusShare;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.PreviewGif;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.VideoPlayInternal;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class GroupChatImageRowLeft implements Row, Constants, SharedKeys
{
	/**
	 * The message this row renders; getView hands it to setData, and equals and hashCode compare
	 * rows by it together with profilePic.
	 */
	private ChatData cChatData;

	/**
	 * Avatar value given at construction; setData copies it into a final local so click listeners
	 * can pass it to the media viewer.
	 */
	private String profilePic;

	private LayoutInflater layoutInflater;

	private ImageWorker mImageFetcher;

	public Context context;

	private UandMeDbHelper dbHelper;

	private SharedPreferences prefs;

	/**
	 * Replaced by getRewardsStatus with the database slide list; only each entry's key is read.
	 */
	private List<Slidelist> totalSlide = new ArrayList<>();

	/**
	 * Set true by getRewardsStatus when any slide key equals "rewards" ignoring case. Nothing
	 * resets it, so once true it stays true for the life of this row.
	 */
	boolean enableRewards = false;

	/**
	 * Width from the "keys" preferences, default 200. Most caption, image and frame widths are
	 * computed from it rather than from the display.
	 */
	private int mwidth;

	/**
	 * Density from the same preferences, default 0. Phone image heights compare it with the
	 * DisplayMetrics density buckets.
	 */
	private int density;

	private boolean isTablet;

	private ListAdapterListener listAdapterListener;

	/**
	 * Assigned by getView before each setData call. Listeners created in setData read this field
	 * when they fire, not when they are created.
	 */
	ViewHolder holder;

	/**
	 * Static so the static ViewHolder can apply it; every constructor call overwrites it with the
	 * result of Util.getBold.
	 */
	private static Typeface mRegular;

	/**
	 * Static and set true by every constructor, so by the time any ViewHolder or share menu is
	 * built it is already true and the wall item is added.
	 */
	private static boolean enableWall = false;

	/**
	 * Rebuilt on every setData call; the share listeners show whichever instance is current at the
	 * moment of the tap.
	 */
	QuickAction quickAction;
	/**
	 * Per-network share switches read as strings in the constructor. setData and ViewHolder
	 * compare them with "true" and "false" ignoring case, so a null value would throw there.
	 */
	private static String twit;
	private static String fb;
	private static String link;
	private static String plus;
	private static String tumb;
	// Action id's
	private int ID_TWITTER = 1;
	/**
	 * onItemClick dispatches on these ids, so each must stay distinct; their values carry no other
	 * meaning in this code.
	 */
	private int ID_FACEBOOK = 2;
	private int ID_GOOGLEPLUS = 6;
	private int ID_LINKEDIN = 3;
	private int ID_TUMBLR = 4;
	private int ID_MYWALL = 5;

	/**
	 * Set by casting the constructor's context, so a context of any other type throws
	 * ClassCastException before any field is stored. requestGallery asks this activity for
	 * permissions.
	 */
	private AppmainTabpager parent;
	/**
	 * Request code the host activity receives back with the storage permission result.
	 */
	private static final int REQUEST_GALLERY_PERMISSION = 5;

	/**
	 * Root folder cached at construction; the GIF preview path in sendDataonClick is built from
	 * it.
	 */
	String mRootpath;
	/**
	 * Both storage permissions are requested together; requestGallery asks for them when either is
	 * denied.
	 */
	private static String[] PERMISSIONS_GALLERY = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Caches collaborators and reads width, density, device kind and share switches once per row.
	 * The static typeface and share strings are shared by all rows, so the newest row's values
	 * apply everywhere.
	 */
	public GroupChatImageRowLeft(LayoutInflater layoutInflater, ChatData chatData,
								 String profilePic, Context ctx, ImageWorker mImageFetcher, ListAdapterListener mListAdapterListener)
	{

		parent = (AppmainTabpager) ctx;
		this.cChatData = chatData;
		this.layoutInflater = layoutInflater;
		this.profilePic = profilePic;
		this.mImageFetcher = mImageFetcher;
		this.context = ctx;

		dbHelper = UandMeApplication.getDBInstance(ctx);
		prefs=context.getSharedPreferences("keys",Context.MODE_PRIVATE);
		mwidth=prefs.getInt("width", 200);
		density=prefs.getInt("density", 0);
		isTablet=Util.getDevice(context);
		mRegular=Util.getBold(context);

		twit=MethodHelper.getTwitter(context);
		fb=MethodHelper.getFacebook(context);
		link=MethodHelper.getLinkdin(context);
		plus=MethodHelper.getGplus(context);
		tumb=MethodHelper.getTumblr(context);
		this.listAdapterListener = mListAdapterListener;

		mRootpath = MethodHelper.getRootPath(context);

		enableWall = true;

	}

	/**
	 * Fills every view in holder for one message and installs its listeners. Each toggled view is
	 * reset first because a recycled view may still carry another message's state. Some later
	 * steps override earlier ones on purpose: the selection background beats the group tint, view
	 * mode hides the header areas restored at the top, and GIFs lose the share controls at the
	 * very end, so reordering blocks changes what is shown.
	 */
	public void setData(String profilePic, final ChatData mChatData, final ImageWorker mImageFetcher, final int position, final View view)
	{
		// Flashes the row once when it is the message the chat screen asked to highlight. The
		// marker is cleared at once so rebinding the same row during scrolling does not flash
		// again.
		if(ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData))
		{
			final int colorFrom = context.getResources().getColor(R.color.blink_color);
			// Target colour is fully transparent, so the highlight fades out over one second.
			final int colorTo = 0x00000000;
			final int duration = 1000;
			ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
					.setDuration(duration).start();

			ChatScreenActivity.favChatData = null;
		}
		{
			// Starts hidden and shows only for edited messages, so a reused view never keeps a
			// stale label.
			holder.tv_edited.setVisibility(View.GONE);

			if(mChatData.isEdited())
			{
				holder.tv_edited.setVisibility(View.VISIBLE);
			}

			// Four cases: both flags show PRIORITY plus the self-destruct marker; priority alone
			// shows PRIORITY; self-destruct alone shows SELF DESTRUCT with its own background;
			// neither hides the label and its strip. tv_self_dist is absent from some layouts,
			// hence every null check.
			if(mChatData.isPriority() && mChatData.isSelfDist())
			{
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);

				holder.prority_view.setVisibility(View.VISIBLE);
				if(holder.tv_self_dist != null)
					holder.tv_self_dist.setVisibility(View.VISIBLE);
			}
			else if(mChatData.isPriority())
			{
				if(holder.tv_self_dist != null)
					holder.tv_self_dist.setVisibility(View.GONE);
				// PRIORITY
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
			}
			else if(mChatData.isSelfDist())
			{
				if(holder.tv_self_dist != null)
					holder.tv_self_dist.setVisibility(View.VISIBLE);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.tv_priority.setText("SELF DESTRUCT");
				holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
				holder.prority_view.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tv_priority.setVisibility(View.GONE);
				holder.prority_view.setVisibility(View.GONE);

				if(holder.tv_self_dist != null)
					holder.tv_self_dist.setVisibility(View.GONE);
			}

			// The reply strip is hidden by default and made visible only by showReplyMesg, which
			// runs for reply chat ids greater than zero.
			if(holder.ll_replylayout != null)
				holder.ll_replylayout.setVisibility(View.GONE);

			if(mChatData.getReplyChatId() > 0)
				showReplyMesg(mChatData, this.holder);
			// View mode decides later which bubble a single chat uses and whether a group or
			// channel row hides its header.
			boolean isView = mChatData.isViewVisble();
			final boolean isChannel = mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString());

			// The spinner is hidden up front; the icon state steps further down show it only for a
			// transfer that is really in progress.
			holder.isLoadingProgressbar.setVisibility(View.GONE);
			final boolean isGroup = mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString());
			if (holder.tv_recall != null)
				holder.tv_recall.setVisibility(View.GONE);

			// Restores the header areas that the group or channel view-mode step near the end may
			// have hidden for a previous message in this view.
			holder.relative_ll.setVisibility(View.VISIBLE);
			holder.layoutFrame.setVisibility(View.VISIBLE);
			holder.recall_view.setVisibility(View.GONE);

			// The recall icon shows for every recalled message; its text appears only when the
			// message is also marked resent and the layout has that view.
			if (mChatData.isRecall()) {
				holder.recall_view.setVisibility(View.VISIBLE);
				if (mChatData.isResend() && holder.tv_recall != null) {
					holder.tv_recall.setVisibility(View.VISIBLE);
				}
			}

			// One-to-one chats draw a bubble; group and channel rows drop the bubble and tint the
			// whole row instead.
			if (!isGroup && !isChannel) {
				holder.layout_bubble.setBackground(context.getDrawable(R.drawable.wu_chatbubble_left));
			} else {
				holder.layout_bubble.setBackgroundColor(0x00);
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));

			}

			// Single chats in view mode replace the bubble just chosen with the alternate
			// drawable.
			if (isView && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
				holder.layout_bubble.setBackground(context.getDrawable(R.drawable.wu_chatbubble_left_second));
			}

			holder.imgWall.setVisibility(View.GONE);
			holder.ivClear.setVisibility(View.GONE);
			holder.tvProgress.setVisibility(View.GONE);

			// Admin, client, subscription and single chats never show an avatar. For other chats a
			// true isShowPic hides the avatar and its frame, and false shows it.
			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
					mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
					mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ||
					mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
				holder.ivUserPic.setVisibility(View.GONE);
				if (holder.layoutFrame != null)
					holder.layoutFrame.setVisibility(View.GONE);
			} else {
				if (mChatData.isShowPic()) {
					holder.ivUserPic.setVisibility(View.GONE);
					if (holder.layoutFrame != null)
						holder.layoutFrame.setVisibility(View.GONE);
				} else {
					holder.ivUserPic.setVisibility(View.VISIBLE);
				}
			}

			final String contactProfilePIc = profilePic;

			// The time label is formatted by DateUtil from the stored message date.
			holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

			// Stickers show no share icons and no size. Other media show the converted size twice:
			// in the size label with two leading spaces, and as the text of the download button.
			if(mChatData.getMediaType().equals(MediaType.STICKER.toString()))
			{
				holder.imgFacebook.setVisibility(View.GONE);
				holder.imgTwitter.setVisibility(View.GONE);
				holder.tvMediaSize.setVisibility(View.GONE);
			}
			else
			{
				holder.imgFacebook.setVisibility(View.VISIBLE);
				holder.imgTwitter.setVisibility(View.VISIBLE);
				holder.tvMediaSize.setVisibility(View.VISIBLE);
				holder.tvMediaSize.setText("  "
						+ MethodHelper.convertSize(mChatData.getMediaSize()));

				holder.ivDownloadIcon.setText(MethodHelper.convertSize(mChatData.getMediaSize()));
			}

			if (mChatData.getChatType().equals(ChatType.CHAT_ADMIN.toString()))
				holder.senderName.setVisibility(View.GONE);
			// Outside groups and channels the sender name is always hidden; one fixed contact id
			// additionally gets a built-in logo as its avatar.
			if (!isGroup && !isChannel) {
				if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000")) {
					holder.ivUserPic.setImageResource(R.drawable.top_log2x);
					holder.senderName.setVisibility(View.GONE);
				} else {
					holder.senderName.setVisibility(View.GONE);
				}

			} else {
				holder.senderName.setVisibility(View.VISIBLE);
				// Groups and channels resolve the sender from the broadcast names field: a name
				// lookup first, then a full contact record. A found contact also drives the avatar
				// and, in channels, replaces the shown name with the contact's own name.
				String phNumber = Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
				String contactName = dbHelper.getRecomChatContactName(phNumber);

				if(contactName != null)
					holder.senderName.setText(contactName);
				else
					holder.senderName.setText("");

				ContactData favChecker = dbHelper.getContactByNumber(phNumber);
				if (favChecker != null) {
					if (isChannel) {
						holder.senderName.setText(favChecker.getName());
					}
					boolean isShowPic = true;
					// Only the exact text "false", in any case, turns the picture off; null or any
					// other value keeps it on.
					if (favChecker.getShowProfilePic() != null && favChecker.getShowProfilePic().equalsIgnoreCase("false")) {
						isShowPic = false;
					}
					displayPic(favChecker.getProfilePic(),
							holder.ivUserPic, favChecker.getName(), holder.tvIndex,
							isShowPic);
				} else if (mChatData.getContactUandMeId().trim()
						.equalsIgnoreCase("05550100000")) {
					holder.ivUserPic.setImageResource(R.drawable.top_log2x);
				}

			}

			// forward media
			holder.iv_forward_media.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// The forwarding screen takes a list of string ids even for one message;
						// the flag tells it the request came from a chat screen.
						ArrayList<String> msgIds = new ArrayList<>();
						msgIds.add(mChatData.getId() + "");
						Intent n = new Intent(context, ForwardTabPager.class);
						n.putStringArrayListExtra("FwdMsgIdS", msgIds);
						n.putExtra("isChatScreen", true);
						context.startActivity(n);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// In action mode a tap toggles selection through the adapter listener with false,
			// while a long press passes true. Otherwise a download between 1 and 99 percent blocks
			// opening; progress 0, 100 or -1 goes to sendDataonClick.
			holder.chatMsgImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// perform singleclick action
					if(ChatScreenActivity.isActionModeOpened)
						listAdapterListener.onLongClickListen(position, view, false);
					else
					{	
						if(mChatData.getProgress() > 0 && mChatData.getProgress() < 100)
						{
							Toast.makeText(context, "Please wait file is downloading..",
									Toast.LENGTH_LONG).show();
						}
						else
						{
							sendDataonClick(mChatData, contactProfilePIc);
						}
					}	
				}
			});

			holder.chatMsgImg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					// Returning true consumes the long press, so Android does not also deliver a
					// click for it.
					listAdapterListener.onLongClickListen(position, view, true);

					return true;
				}
			});

			final File file;
			// The resolved local path is reused by the size, load and icon state steps; file stays
			// null only when that path is empty.
			String filepath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);

			if (filepath != null && !TextUtils.isEmpty(filepath)) {
				file = new File(filepath);
			} else {
				file = null;
			}

			holder.ll_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share bar is ignored in action mode so a tap there cannot open the menu
					// while messages are being selected.
					if(!ChatScreenActivity.isActionModeOpened)
						quickAction.show(v);
				}
			});

			holder.video_playicon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A GIF starts its drawable in place and hides the play icon; the drawable was
					// created stopped further down so it waits for this tap. Other types open the
					// viewer.
					if (mChatData.getMediaType().equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {

						v.setVisibility(View.INVISIBLE);
						holder.gifFromPath.start();

					} else {
						sendDataonClick(mChatData, contactProfilePIc);
					}
				}
			});

			holder.iv_share_group_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compact share icon used by group and channel rows in view mode; it opens the
					// same quick-action menu as the share bar.
					if(!ChatScreenActivity.isActionModeOpened)
						quickAction.show(v);
				}
			});

			holder.iv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Download sequence: clear the cancel flag so the queue will not skip the
					// item, insert a pending download entry, force the download on the model and
					// start it in the background. Without a network only a toast appears and
					// nothing is queued.
					if(!ChatScreenActivity.isActionModeOpened)
					{
						if(Util.isNetworkAvailable(context))
						{
							dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
							dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING,
									mChatData.getMediaType()));
							mChatData.setForceDownload(true);
							MethodHelper.downloadFileInBackground(context,
									mChatData.getChatType(), mChatData.getMediaType(),
									mChatData.getMessage(), mChatData);
						}
						else
						{
							Util.showToast(context, Util.getStringResourceByName(context, R.string.Nonetworkorcond));
						}
					}
				}
			});

			holder.imgFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ChatScreenActivity.isActionModeOpened)
					{
						// Marks the chat screen as not minimized before the tap is handled.
						ChatScreenActivity.isMinimized = false;
						if (mChatData.getMediaType().equals(MediaType.VIDEO.toString())) {
							mChatData.getMessage();
						}else {
							getImagePath(mChatData.getMessage(),mChatData.getMediaType() , mChatData.isCompose(), context );
						}
					}
				}
			});

			holder.imgTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ChatScreenActivity.isActionModeOpened)
					{
						ChatScreenActivity.isMinimized = false;
						// The image path reaches the Twitter screen through the "MyPref"
						// preferences, not the intent. apply writes to disk later, but the new
						// value is readable from memory at once, so the started screen sees it.
						String imgpath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
						SharedPreferences mSharedPreferences = context.getSharedPreferences("MyPref",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor se = mSharedPreferences.edit();
						se.putString("imgpath", imgpath);
						se.apply();

						Intent in = new Intent(context, TwitterActivity.class);
						in.putExtra("update", false);
						in.putExtra("invite", false);
						in.putExtra("data", "");
						context.startActivity(in);
					}
				}
			});

			// Loading and icon state share one try; an exception skips the rest of this block, yet
			// the listeners installed below still run.
			try {
				if (mChatData.getMediaType().equals(MediaType.STICKER.toString())) {

					// Stickers load a server thumbnail at a fixed 200 by 200 and skip all the
					// sizing below.
					String imageUrl = UandMeApplication.server + mChatData.getBaseThumb();
					if (imageUrl != null)
						UandMeApplication.displayimage(context, imageUrl, holder.chatMsgImg, false, false, 200, 200, null);

				} else {
					// A caption shows only when non-empty and not the literal text "null". Width
					// with mwidth 500: phones 500 minus a fifth gives 400; small tablets 250 minus
					// 50 gives 200; large tablets 200 minus 40 gives 160.
					if (mChatData.getCaption() != null && mChatData.getCaption().length() > 0
							&& !mChatData.getCaption().equals("null")) {
						holder.tv_add_caption.setVisibility(View.VISIBLE);
						int txt_width = 0;
						if (isTablet) {
							Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int displaywidth = size.x;
							int displayheight = size.y;

							// Small-tablet test accepts either orientation with one side at most
							// 800 and the other under 1300: 1280 by 800 and 800 by 1280 pass, 1920
							// by 1200 does not.
							if (displaywidth < 1300 && displayheight <= 800
									|| displaywidth <= 800 && displayheight < 1300) {
								txt_width = (int) (mwidth * 0.5 - (100 * mwidth / 500) * 0.5);
							} else
								txt_width = (int) (mwidth * 0.4 - (100 * mwidth / 500) * 0.4);
						} else {
							txt_width = mwidth - (100 * mwidth / 500);
						}
						holder.tv_add_caption.setWidth(txt_width);
						String caption = mChatData.getCaption();
						// A caption holding an image link and HTML text joined by "&:&" has the
						// link loaded into the status image view, which stays hidden, and the text
						// after it rendered. split with -1 keeps a trailing empty part, so "x&:&"
						// still yields an index 1.
						if (caption != null && caption.contains("&:&")) {
							String funk = caption.split("&:&")[0];
							String finalmsg = caption.split("&:&", -1)[1];
							holder.iv_statusimg.setVisibility(View.GONE);

							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_statusimg);
							holder.tv_add_caption.setText(Html.fromHtml(finalmsg));
							MethodHelper.displayLogmsg("*****Statuslink*****", finalmsg + "");
						} else {
							holder.iv_statusimg.setVisibility(View.GONE);
							holder.tv_add_caption.setText(Html.fromHtml(caption));
						}

						// The bold typeface is applied after the text is set, so both caption
						// forms use it.
						holder.tv_add_caption.setTypeface(mRegular);
					} else if (holder.tv_add_caption != null){
						holder.tv_add_caption.setVisibility(View.GONE);
					}

					// The location line uses the caption widths except on large tablets, where it
					// takes the message width plus 300 when below 500, capped at 800: width 300
					// gives 600, 700 stays 700, 900 becomes 800.
					if (mChatData.getLocation() != null && mChatData.getLocation().length() > 0) {
						holder.tv_loc_smallcaption.setVisibility(View.VISIBLE);
						int txt_width = 0;
						if (isTablet) {
							Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int displaywidth = size.x;
							int displayheight = size.y;

							if (displaywidth < 1300 && displayheight <= 800
									|| displaywidth <= 800 && displayheight < 1300) {
								txt_width = (int) (mwidth * 0.5 - (100 * mwidth / 500) * 0.5);
							} else {
								txt_width = mChatData.getWidth();
								if (txt_width < 500)
									txt_width = mChatData.getWidth() + 300;
								if (txt_width > 800)
									txt_width = 800;
							}
						} else {
							txt_width = mwidth - (100 * mwidth / 500);
						}
						holder.tv_loc_smallcaption.setWidth(txt_width);
						holder.tv_loc_smallcaption.setText(mChatData.getLocation());
					} else if (holder.tv_loc_smallcaption != null){
						holder.tv_loc_smallcaption.setVisibility(View.GONE);
					}

					holder.chatMsgImg.setVisibility(View.VISIBLE);

					// Admin, client and subscription rows use fixed sizes: 400 or 700 wide on
					// tablets, the derived width on phones, and an 800 high image that small
					// tablets shrink to 600.
					if (mChatData.getChatType() != null && (mChatData.getChatType()
							.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
							mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
							|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))) {
						Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int mWidth = size.x;
						int height = size.y;
						int width;
						if (isTablet) {
							if (mWidth < 1300 && height <= 800 || mWidth <= 800 && height < 1300) {
								width = 400;
							} else {
								width = 700;
							}
						} else {
							width = mwidth - (100 * mwidth / 500);
						}
						holder.chatMsgImg.setVisibility(View.VISIBLE);
						holder.senderName.setVisibility(View.GONE);
						holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 800));

						if (isTablet) {
							if (mWidth < 1300 && height <= 800 || mWidth <= 800 && height < 1300) {
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
								holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
							} else {
								holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 550));
							}
						} else {
							holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
						}
						if (file != null && file.exists()) {
							// Posting to a Handler defers the Glide load to a later pass of this
							// thread's message loop, after the current bind has returned.
							Runnable loadData = new Runnable() {
								public void run() {
									Glide.with(context.getApplicationContext()).load(new File(filepath)).into(holder.chatMsgImg);
								}

							};

							Handler load_hander = new Handler();
							load_hander.post(loadData);
						} else {
							mImageFetcher.loadImage(mChatData.getBaseThumb(), filepath, holder.chatMsgImg);
						}

					} else if (mChatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())
							|| mChatData.getMediaType().equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
						// Images and GIFs enable the wall icon. Group and channel width takes a
						// third off mwidth (600 gives 400), others a fifth (600 gives 480); the
						// message width read first is always replaced.
						holder.imgWall.setVisibility(View.VISIBLE);

						int width = mChatData.getWidth();
						if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
								|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {

							width = mwidth - (100 * mwidth / 300);
						} else {
							width = mwidth - (100 * mwidth / 500);
						}

						// GIFs keep the message height for the image and let the frame wrap it.
						if (mChatData.getMediaType().equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
							holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
							holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
						} else {
							// Small tablets give the frame 400 for images taller than 500,
							// otherwise the image height. Large tablets step by height: above 800
							// both are 600; above 400 the image is height minus 250 and the frame
							// minus 150, so 600 gives 350 and 450; above 200 minus 50 and plus 50.
							if (isTablet) {
								Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
								Point size = new Point();
								display.getSize(size);
								int displaywidth = size.x;
								int displayheight = size.y;
								if (displaywidth < 1300 && displayheight <= 800
										|| displaywidth <= 800 && displayheight < 1300) {
									width = (int) (mwidth * 0.5 - (100 * mwidth / 500) * 0.5);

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
									width = (int) (mwidth * 0.4 - (100 * mwidth / 500) * 0.4);
									if (mChatData.getHeight() > 800) {
										holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
										holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
									} else if (mChatData.getHeight() > 400) {
										holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight() - 250));
										holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, mChatData.getHeight() - 150));
									} else if (mChatData.getHeight() > 200) {

										holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight() - 50));
										holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, mChatData.getHeight() + 50));
									} else {
										holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
										holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
									}
								}
							} else {
								// Phones pick the frame by density bucket: XXXHIGH frames images
								// taller than 700 at 800, XXHIGH at 700 (and 400 above 500), lower
								// densities at 400 above 500. Every case sets the image to the
								// message height.
								if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
									if (mChatData.getHeight() > 700) {
										holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));

										holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
									} else if (mChatData.getHeight() > 500) {
										holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));

										holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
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
						}

						// While 1 to 99 percent downloaded, or at -1, a non-GIF shows its base64
						// thumbnail instead of the file; GIFs leave the image untouched.
						if (mChatData.getProgress() > 0 && mChatData.getProgress() < 100
								|| mChatData.getProgress() == -1) {

							holder.chatMsgImg.setVisibility(View.VISIBLE);
							if (!mChatData.getMediaType().equals(MediaType.GIF_IMAGES.toString())) {
								Bitmap bitmapImg = MethodHelper.decodeBase64(mChatData.getBaseThumb());
								holder.chatMsgImg.setImageBitmap(bitmapImg);
							}

						} else {
							holder.chatMsgImg.setVisibility(View.VISIBLE);

							if (mChatData.getMediaType().equals(MediaType.GIF_IMAGES.toString())) {
								if (filepath != null && new File(filepath).exists()) {
									try {
										// The GifDrawable is bound to a MediaController anchored
										// on the image and then stopped, so playback waits for the
										// play icon. An IOException leaves the view as it was.
										holder.gifFromPath = new GifDrawable(new File(filepath));
										holder.chatMsgImg.setImageDrawable(holder.gifFromPath);

										holder.mc = new MediaController(context);
										holder.mc.setMediaPlayer((GifDrawable) holder.chatMsgImg.getDrawable());
										holder.mc.setAnchorView(holder.chatMsgImg);
										holder.gifFromPath.stop();


									} catch (IOException e) {
										e.printStackTrace();
									}
								}

							} else {
								if (filepath != null && new File(filepath).exists()) {
									// Media over 2097152 (2 × 1024 × 1024) is center-cropped by
									// Glide; smaller files load unscaled.
									if (mChatData.getMediaSize() > 2097152) {
										Glide.with(context.getApplicationContext()).load(new File(filepath)).centerCrop()
												.into(holder.chatMsgImg);
									} else {
										Glide.with(context.getApplicationContext()).load(new File(filepath)).into(holder.chatMsgImg);
									}

								} else if (mChatData.isCRM() && !TextUtils.isEmpty(mChatData.getMessage())) {
									// CRM messages without a local file load their thumbnail from
									// the server thumbnail folder named after the message.
									String urlString = UandMeApplication.server + "CHAT_FILES_THUMBS/" + mChatData.getMessage();
									Glide.with(context.getApplicationContext()).load(urlString).into(holder.chatMsgImg);
								} else {
									mImageFetcher.loadImage(mChatData.getBaseThumb(), filepath, holder.chatMsgImg);
								}
							}

						}
					} else if (mChatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {

						// Video width: group and channel rows use 400 or 700 on tablets and mwidth
						// minus a third on phones; other chats use mwidth minus a fifth.
						Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int mWidth = size.x;
						int height = size.y;

						int width;
						if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
								|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {

							if (isTablet) {
								if (mWidth < 1300 && height <= 800 || mWidth <= 800 && height < 1300) {
									width = 400;
								} else {
									width = 700;
								}
							} else {
								width = mwidth - (100 * mwidth / 300);
							}
						} else {
							width = mwidth - (100 * mwidth / 500);
						}

						holder.chatMsgImg.setVisibility(View.GONE);
						// Thumbnails stored under /storage/ skip sizing and leave chatMsgImg
						// hidden while the image fetcher still loads into it; others are shown and
						// sized, 600 high, with the frame height chosen by tablet size or density.
						if (!mChatData.getBaseThumb().startsWith("/storage/")) {
							holder.chatMsgImg.setVisibility(View.VISIBLE);

							if (isTablet) {
								if (mWidth < 1300 && height <= 800 || mWidth <= 800 && height < 1300) {
									holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
									holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
								} else {
									holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
									holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 550));
								}
							} else {
								holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
								if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
									holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
								} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
									holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
								} else {
									holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
								}
							}

							if (file != null && file.exists()) {
								Glide.with(context.getApplicationContext()).load(file).into(holder.chatMsgImg);
							} else {
								mImageFetcher.loadImage(mChatData.getBaseThumb(), filepath, holder.chatMsgImg);
							}
						} else {
							mImageFetcher.loadImage(mChatData.getBaseThumb(), filepath, holder.chatMsgImg);
						}
					}
				}

				boolean isVideo = false;
				boolean isGif = false;

				// The play icon's image follows the media type. Images hide it and show Twitter;
				// video and GIF show the wall icon and make Twitter INVISIBLE, which keeps its
				// space in the layout.
				if (mChatData.getMediaType().equals(MediaType.VIDEO.toString())) {
					isVideo = true;
					holder.video_playicon.setImageResource(R.drawable.video_play40);
				} else if (mChatData.getMediaType().equals(MediaType.GIF_IMAGES.toString())) {
					isGif = true;
					holder.video_playicon.setImageResource(R.drawable.gif_icon);
				}

				if (isVideo || isGif) {
					holder.imgWall.setVisibility(View.VISIBLE);
					holder.imgTwitter.setVisibility(View.INVISIBLE);
				} else {
					holder.video_playicon.setVisibility(View.GONE);
					holder.imgTwitter.setVisibility(View.VISIBLE);
				}

				boolean isCRM = mChatData.isCRM();
				// Icon states: a resolved file that is missing shows a download button
				// (iv_download for CRM, the size button otherwise); progress not -1 and not
				// cancelled shows the spinner and cancel only when the item is ongoing in the
				// queue, WAITING and between 1 and 99, else the play icon for video or GIF;
				// anything else shows download buttons.
				if (file != null && !file.exists()) {
					holder.video_playicon.setVisibility(View.GONE);
					holder.ivClear.setVisibility(View.GONE);
					if (isCRM) {
						holder.iv_download.setVisibility(View.VISIBLE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
					} else {
						holder.ivDownloadIcon.setVisibility(View.VISIBLE);
						holder.iv_download.setVisibility(View.GONE);
					}
					holder.tvProgress.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.GONE);

				} else if (mChatData.getProgress() != -1
						&& !mChatData.isCancel()) {
					if (dbHelper.isInUploadDownloadQueue(mChatData.getId(), QueueItemStatus.ONGOING)
							&& mChatData.getMessageStatus().equals(MessageStatus.WAITING.toString())
							&& mChatData.getProgress() > 0 && mChatData.getProgress() < 100) {
						holder.video_playicon.setVisibility(View.GONE);
						holder.ivClear.setVisibility(View.VISIBLE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
						holder.iv_download.setVisibility(View.GONE);

						holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
					} else {
						if (isVideo || isGif) {
							holder.video_playicon.setVisibility(View.VISIBLE);
						}
						holder.ivClear.setVisibility(View.GONE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
						holder.iv_download.setVisibility(View.GONE);
						holder.tvProgress.setVisibility(View.GONE);
						holder.isLoadingProgressbar.setVisibility(View.GONE);
					}
				} else {
					holder.video_playicon.setVisibility(View.GONE);
					holder.ivClear.setVisibility(View.GONE);
					if (isCRM) {
						holder.iv_download.setVisibility(View.VISIBLE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
					} else {
						holder.ivDownloadIcon.setVisibility(View.VISIBLE);
						holder.iv_download.setVisibility(View.GONE);
					}
					holder.tvProgress.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.GONE);
				}

				// Runs after the states above and overrides them: CRM media not yet on the server
				// always shows iv_download, and every other case hides it.
				if(isCRM && !mChatData.isInServer())
				{
					holder.iv_download.setVisibility(View.VISIBLE);
					holder.ivDownloadIcon.setVisibility(View.GONE);
				}
				else
				{
					holder.iv_download.setVisibility(View.GONE);
				}


			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// download icon click
			holder.ivDownloadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!ChatScreenActivity.isActionModeOpened) {

						// requestGallery returns true when it had to ask for storage permission;
						// the download starts only when nothing needed asking, so the user taps
						// again after granting.
						if (!requestGallery(context)) {
							if(Util.isNetworkAvailable(context))
							{
								dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
								dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING,
										mChatData.getMediaType()));
								mChatData.setForceDownload(true);
								MethodHelper.downloadFileInBackground(context, mChatData.getChatType(),
										mChatData.getMediaType(), mChatData.getMessage(), mChatData);
							}
							else
							{
								Util.showToast(context, Util.getStringResourceByName(context, R.string.Nonetworkorcond));
							}
						}
					}
				}
			});

			// The circular bar always reflects the stored progress, even while hidden.
			int progress = mChatData.getProgress();
			holder.isLoadingProgressbar.setProgress(progress);

			// Selected rows get a translucent blue; this runs after the earlier group tint so
			// selection wins, and unselected rows restore the tint or transparency.
			if (mChatData.isSelected()) {
				holder.main_lay.setBackgroundColor(0x9934b5e4);
			} else if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
			} else {
				holder.main_lay.setBackgroundColor(0x00);
			}

			holder.ivUserPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the sender's profile by the number taken from the broadcast names;
					// channels and action mode ignore the tap.
					if (!ChatScreenActivity.isActionModeOpened && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
						ChatScreenActivity.isMinimized = false;
						Intent intent = new Intent(context, ContactProfile.class);
						intent.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));

						context.startActivity(intent);

					}
				}
			});

			holder.imgWall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!ChatScreenActivity.isActionModeOpened) {
						ChatScreenActivity.isMinimized = false;
						String mesgStatus = mChatData.getMessageStatus();

						// Messages still WAITING cannot be posted; otherwise a network is
						// required, and the post runs on a background thread through the async
						// task.
						if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString()))
							Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
						else if(Util.isNetworkAvailable(context))
						{
							MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
							asyncTask.execute();
						}
						else
						{
							Util.showToast(context, ""+Util.getStringResourceByName(context, R.string.nointernet));
						}
					}
				}
			});

			holder.ivClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						if (!ChatScreenActivity.isActionModeOpened) {
							//chat will not download until user clicks download button next time
							dbHelper.updateChatCancelStatusByID(true, mChatData.getId());
							// Deleting the queue entry and raising DownloadTask's static interrupt
							// flag stop the transfer; the views then switch to the download state,
							// which in both branches leaves iv_download as the visible button.
							dbHelper.deleteQueue(mChatData.getId());
							DownloadTask.IS_DOWN_INTERRUPTED = true;
							holder.ivClear.setVisibility(View.GONE);
							holder.video_playicon.setVisibility(View.GONE);
							holder.tvProgress.setVisibility(View.GONE);
							holder.isLoadingProgressbar.setVisibility(View.GONE);

							if (mChatData.isCRM()) {
								holder.ivDownloadIcon.setVisibility(View.GONE);
								holder.iv_download.setVisibility(View.VISIBLE);
							} else {
								holder.iv_download.setVisibility(View.VISIBLE);
								holder.ivDownloadIcon.setVisibility(View.GONE);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Only IMAGE messages get the full menu. Each network is added only when its switch
			// reads "true", and the wall item whenever enableWall is set.
			if (mChatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
				// action items
				ActionItem twitterItem = new ActionItem(ID_TWITTER, "Twitter", context.getResources().getDrawable(R.drawable.twitter_master));

				ActionItem facebookItem = new ActionItem(ID_FACEBOOK, "Facebook", context.getResources().getDrawable(R.drawable.fbv_master));

				ActionItem googleplusItem = new ActionItem(ID_GOOGLEPLUS, "Google +",
						context.getResources().getDrawable(R.drawable.gplus_master));
				ActionItem linkedinItem = new ActionItem(ID_LINKEDIN, "Linkedin", context.getResources()
						.getDrawable(R.drawable.linkedin_master));
				ActionItem tumblrItem = new ActionItem(ID_TUMBLR, "Tumblr", context.getResources()
						.getDrawable(R.drawable.tumblr_master));

				ActionItem wallItem = new ActionItem(ID_MYWALL, context.getString(R.string.mywall), context.getResources()
						.getDrawable(R.drawable.mywall_group));

				quickAction = new QuickAction(context, QuickAction.HORIZONTAL);

				if(twit.equalsIgnoreCase("true"))
					quickAction.addActionItem(twitterItem);

				if(fb.equalsIgnoreCase("true"))
					quickAction.addActionItem(facebookItem);

				if(link.equalsIgnoreCase("true"))
					quickAction.addActionItem(linkedinItem);

				if(plus.equalsIgnoreCase("true"))
					quickAction.addActionItem(googleplusItem);

				if(tumb.equalsIgnoreCase("true"))
					quickAction.addActionItem(tumblrItem);

				if(enableWall)
					quickAction.addActionItem(wallItem);

				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {

						// Twitter: the path goes to preferences as for the Twitter icon, and to
						// the share service. Points, the reward check and the toast happen only
						// when a path exists; getRewardsStatus must run before enableRewards is
						// read.
						if (actionId == ID_TWITTER) {
							ChatScreenActivity.isMinimized = false;
							String imgpath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
							SharedPreferences mSharedPreferences = context.getSharedPreferences("MyPref",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor se = mSharedPreferences.edit();
							se.putString("imgpath", imgpath);
							se.apply();
							// Without a stored Twitter login the user is sent to the login screen
							// flagged as coming from chat, and nothing is shared.
							if (SocialLoginCheck.isTwitterLoggedInAlready(context)) {
								Intent in = new Intent(context, ChatSocialShareIntentService.class);
								if (imgpath != null && imgpath.length() > 0) {
									in.putExtra("imgpath", imgpath);
									in.putExtra("filetype", "image");
									in.putExtra("cloudname", "Twitter");
									context.startService(in);

									MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context),
											context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_TWITTER", ""), "false");

									getRewardsStatus();
									if (enableRewards) {
										Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
									}
								}

							} else {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.tw_not_loggedin));
								Intent twitter = new Intent(context, TwitterLogin.class);
								twitter.putExtra("isfromchat", true);
								context.startActivity(twitter);
							}
						} else if (actionId == ID_FACEBOOK) {
							// Facebook always shows the reward-points toast after starting the
							// share, without consulting getRewardsStatus.
							ChatScreenActivity.isMinimized = false;
							String imgpath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
							if (SocialLoginCheck.isFBLoggedInAlready(context)) {
								Intent in = new Intent(context, ChatSocialShareIntentService.class);

								if (imgpath != null && imgpath.length() > 0) {
									in.putExtra("imgpath", imgpath);
									in.putExtra("filetype", "image");
									in.putExtra("cloudname", "Facebook");
									context.startService(in);

									MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context),
											context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""), "false");

									Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
								}

							} else {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.fb_not_loggedin));
								Intent in = new Intent(context, FacebookLogin.class);
								in.putExtra("isFromChat", true);
								context.startActivity(in);
							}
						} else if (actionId == ID_GOOGLEPLUS) {
							// Google+ decodes the file to a bitmap and inserts it into MediaStore
							// to obtain a content Uri for the share. The result returns to the
							// host activity with request code 444; without the app, a dialog
							// offers to install it.
							ChatScreenActivity.isMinimized = false;
							String imgpath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
							String tvDesc = mChatData.getCaption();

							try {
								if(isGooglePlusInstalled ()){
									PlusShare.Builder builder = new PlusShare.Builder(context);

									if(imgpath != null && imgpath.length() > 0){
										BitmapFactory.Options bmOptions = new BitmapFactory.Options();
										Bitmap bitmap = BitmapFactory.decodeFile(imgpath, bmOptions);

										Uri yourUri = getImageUri(context,bitmap);
										builder.setType("image/*,text/plain")
												.setText(tvDesc)
												.addStream(yourUri);
									}
									((Activity) context).startActivityForResult(builder.getIntent(), 444);

									MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context),
											context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_GPLUS", ""), "false");
								}else{
									// open alert dialog here
									showConfirmationDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (actionId == ID_LINKEDIN) {
							// LinkedIn follows the Twitter pattern without the preference write:
							// share service, points, reward check and toast, or the login screen
							// when not signed in.
							ChatScreenActivity.isMinimized = false;
							String imgpath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
							if (SocialLoginCheck.isLinkedInLoggedInAlready(context)) {
								Intent in = new Intent(context, ChatSocialShareIntentService.class);

								if (imgpath != null && imgpath.length() > 0) {
									in.putExtra("imgpath", imgpath);
									in.putExtra("filetype", "image");
									in.putExtra("cloudname", "Linkedin");
									context.startService(in);
									MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context),
											context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_LINKEDIN", ""), "false");

									getRewardsStatus();
									if (enableRewards) {
										Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
									}
								}

							} else {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.ln_not_loggedin));
								Intent link = new Intent(context, LinkedInAuthentication.class);
								link.putExtra("isFromChat", true);
								context.startActivity(link);
							}
						} else if (actionId == ID_TUMBLR) {
							// Tumblr checks the resolved path but sends the raw message value as
							// the imgpath extra.
							ChatScreenActivity.isMinimized = false;
							String imgpath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
							if (SocialLoginCheck.isTumblrLoggedInAlready(context)) {
								Intent in = new Intent(context, ChatSocialShareIntentService.class);

								if (imgpath != null && imgpath.length() > 0) {
									in.putExtra("imgpath", mChatData.getMessage());
									in.putExtra("filetype", "image");
									in.putExtra("cloudname", "Tumblr");
									context.startService(in);
									MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context),
											context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_TUMBLR", ""), "false");

									getRewardsStatus();
									if (enableRewards) {
										Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully), Toast.LENGTH_LONG).show();
									}
								}
							} else {

								Util.showToast(context, Util.getStringResourceByName(context, R.string.tumblr_not_loggedin));
								Intent tumblr = new Intent(context, TumblrLogin.class);
								tumblr.putExtra("isFromChat", true);
								context.startActivity(tumblr);

							}
						} else if (actionId == ID_MYWALL) {

							// Same wall rule as the wall icon: WAITING messages are refused, and
							// no network shows a toast instead of posting.
							ChatScreenActivity.isMinimized = false;
							String mesgStatus = mChatData.getMessageStatus();

							if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString()))
								Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
							else if(Util.isNetworkAvailable(context))
							{
								MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
								asyncTask.execute();
							}
							else
							{
								Util.showToast(context, ""+Util.getStringResourceByName(context, R.string.nointernet));
							}
						}
					}
				});

				quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});

			} else {
				// action items
				ActionItem facebookItem = new ActionItem(ID_FACEBOOK, "Facebook", context.getResources().getDrawable(R.drawable.fbv_master));
				new ActionItem(ID_GOOGLEPLUS,
						context.getResources().getDrawable(R.drawable.gplus_master));

				// Non-image media offer at most Facebook and the wall.
				ActionItem wallItem = new ActionItem(ID_MYWALL, context.getString(R.string.mywall), context.getResources()
						.getDrawable(R.drawable.mywall_group));
				quickAction = new QuickAction(context, QuickAction.HORIZONTAL);

				if (fb.equalsIgnoreCase("true"))
					quickAction.addActionItem(facebookItem);
				if (enableWall)
					quickAction.addActionItem(wallItem);
				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos, final int actionId) {
						if (actionId == ID_FACEBOOK) {
							ChatScreenActivity.isMinimized = false;
							String imgpath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
							if (SocialLoginCheck.isFBLoggedInAlready(context)) {
								Intent in = new Intent(context, ChatSocialShareIntentService.class);
								if (imgpath != null && imgpath.length() > 0) {
									in.putExtra("imgpath", imgpath);
									in.putExtra("filetype", "image");

									in.putExtra("cloudname", "Facebook");
									context.startService(in);
									MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context),
											context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""), "false");
									Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
								}
							} else {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.fb_not_loggedin));
								Intent in = new Intent(context, FacebookLogin.class);
								in.putExtra("isFromChat", true);
								context.startActivity(in);
							}
						} else if (actionId == ID_MYWALL) {

							ChatScreenActivity.isMinimized = false;
							String mesgStatus = mChatData.getMessageStatus();

							if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
							} else if (Util.isNetworkAvailable(context)) {
								MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData);
								asyncTask.execute();
							} else {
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
			}

			// Group and channel rows in view mode hide the sender, the avatar frame and the header
			// area and show the compact share icon instead of the share bar.
			if ((isGroup || isChannel) && isView) {
				holder.senderName.setVisibility(View.GONE);
				holder.layoutFrame.setVisibility(View.GONE);
				holder.ll_share.setVisibility(View.GONE);
				holder.iv_share_group_new.setVisibility(View.VISIBLE);
				holder.relative_ll.setVisibility(View.GONE);
			} else {
				holder.iv_share_group_new.setVisibility(View.GONE);
				holder.ll_share.setVisibility(View.VISIBLE);
				holder.relative_ll.setVisibility(View.VISIBLE);
			}

			// Replaces the listener set on iv_download earlier in this method; this one is what
			// runs and performs the same download sequence.
			holder.iv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!ChatScreenActivity.isActionModeOpened) {
						if(Util.isNetworkAvailable(context))
						{
							dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
							dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING,
									mChatData.getMediaType()));
							mChatData.setForceDownload(true);
							MethodHelper.downloadFileInBackground(context,
									mChatData.getChatType(), mChatData.getMediaType(),
									mChatData.getMessage(), mChatData);
						}
						else
						{
							Util.showToast(context, Util.getStringResourceByName(context, R.string.Nonetworkorcond));
						}
					}
				}
			});

			// GIFs never show share controls; this runs last so it overrides the view-mode choice
			// above.
			if (mChatData.getMediaType().equals(MediaType.GIF_IMAGES.toString())) {
				holder.iv_share_group_new.setVisibility(View.GONE);
				holder.ll_share.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks whether to install Google+. Yes opens the store listing through ACTION_VIEW, any
	 * failure to start it is only printed, and no does nothing.
	 */
	private   void showConfirmationDialog(){
		new UandMeDialog(this.context, null,Util.getStringResourceByName(this.context,R.string.googleplus1),Util.getStringResourceByName(this.context, R.string.yes), Util.getStringResourceByName(this.context, R.string.no), new DialogCallback() {
			@Override
			public void onSuccess() {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri
							.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
				}catch (Exception e){e.printStackTrace();}


			}

			@Override
			public void onFailure() {

			}
		}).show();

	}

	private boolean isGooglePlusInstalled()
	{
		boolean installed = false;
		try
		{
			// getApplicationInfo throws NameNotFoundException when the package is absent, which
			// turns into false.
			context.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0 );
			installed = true;
		}
		catch(PackageManager.NameNotFoundException e )
		{
			installed = false;
		}
		return installed;
	}
	//Image from bitmap
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		// MediaStore.insertImage stores the bitmap in the shared image collection under the title
		// "Title" and returns its content Uri as text; each share adds a new entry, and a null
		// result would make Uri.parse throw.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Blocking network call, run from MyWallPostAsyncTask. Needs a non-empty file url and media
	 * type, sends them with the caption (empty when null), private post type and empty location
	 * fields. Returns true only when the reply's STATUS equals "success" ignoring case; an empty
	 * reply, missing STATUS or any exception gives false.
	 */
	public boolean postOnWall(ChatData mesgData){

		try{
			if(mesgData != null){

				String fileUrl = mesgData.getMessage();
				String mediaType = mesgData.getMediaType();
				String caption = mesgData.getCaption();
				String latitude = "";
				String longitude = "";

				if(caption == null)
					caption = "";

				if(fileUrl != null && !TextUtils.isEmpty(fileUrl)
						&& mediaType != null && !TextUtils.isEmpty(mediaType)){

					String imeiNo = MethodHelper.getIMEI(context);
					String mobileNo = MethodHelper.getMasterContact(context);
					String serviceResult = "";
					try {

						JSONObject newRequest = new JSONObject();
						newRequest.put("Description", caption);
						newRequest.put("FileUrl", fileUrl);
						newRequest.put("PostType", "private");
						newRequest.put("IMEINo", imeiNo);
						newRequest.put("MobileNo",mobileNo);
						newRequest.put("FileType",mediaType);
						newRequest.put("LocationName","");
						newRequest.put("FriendsList","");
						newRequest.put("Latitude",latitude);
						newRequest.put("Longitude",longitude);
						newRequest.put("LocationAddress","");

						serviceResult = MethodHelper.getServiceResponse_ClientMsgs(newRequest, "ChatToMywall");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(serviceResult != null && !TextUtils.isEmpty(serviceResult)){

						JSONObject jsonForData = new JSONObject(serviceResult);

						String status = jsonForData.getString("STATUS");
						if(status.equalsIgnoreCase("success")){
							return true;

						}else{
							return false;

						}
					}

				}

			}

		}catch(Exception e ){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Any decode failure, including bad base64 or a null string, is caught and yields null; bytes
	 * that are not an image also give null from decodeByteArray.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		Bitmap bitmap = null;
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Admin, client and subscription messages inflate the admin layout, all others including a
	 * null chat type the group layout. A recycled view reuses the holder stored in its tag.
	 * OutOfMemoryError is caught and a collection requested, so the returned view may be only
	 * partly bound.
	 */
	@Override
	public View getView(View convertView, int position)
	{
		try
		{
			if (convertView == null)
			{
				if(cChatData.getChatType() != null && (cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
						cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
						|| cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())))
				{
					convertView = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_img_admin, null);
				}
				else
				{	
					convertView = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_group_img_left, null);
				}	
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			if(context != null)
			{	
				setData(profilePic, cChatData, mImageFetcher,position, convertView);
			}
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			System.gc();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * The adapter uses this ordinal to keep recycled views of this row type apart from other row
	 * types.
	 */
	@Override
	public int getViewType()
	{
		return ChatScreenRowType.IMAGEROW_LEFT.ordinal();
	}

	/**
	 * Uses the same two fields as equals with the usual 31 multiplier, so equal rows hash equally.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cChatData == null) ? 0 : cChatData.hashCode());
		result = prime * result + ((profilePic == null) ? 0 : profilePic.hashCode());
		return result;
	}

	/**
	 * Rows are equal when both message and picture match, with two nulls counting as a match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroupChatImageRowLeft other = (GroupChatImageRowLeft) obj;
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

	/**
	 * Looks up every child once per inflated view. It reads the outer class's static typeface and
	 * share switches, so a row must have been constructed before the first ViewHolder. Views used
	 * without null checks must exist in both layouts; only the self-destruct and reply views are
	 * checked, and those only in setData.
	 */
	private static class ViewHolder {
		private CustomTextView tvMediaSize;
		private Button ivDownloadIcon;
		private CustomTextView tvTime;
		private ImageView video_playicon;
		private ImageView iv_forward_media;
		private ImageView ivUserPic;
		private ImageView imgWall;
		private View prority_view;
		private RelativeLayout main_lay;
		private RelativeLayout relative_ll;
		private LinearLayout ll_share;
		private ImageView iv_share_group_new;
		private LinearLayout layout_bubble, ll_replylayout;
		private CircularProgressBar isLoadingProgressbar;
		private TextView tvProgress;
		private ImageView recall_view;
		private ImageView imgFacebook;
		private ImageView imgTwitter;
		private ImageView chatMsgImg;
		private TextView senderName;
		private TextView tvIndex;
		private TextView tv_recall;
		private TextView tv_loc_smallcaption;
		FrameLayout frame_video;
		MediaController mc;
		GifDrawable gifFromPath;
		private Button iv_download;
		private ImageView ivClear;

		private ImageView iv_statusimg, iv_reply_img, iv_thumb;
		private TextView tv_add_caption, tv_priority, tv_edited, tv_reply_username, tv_reply_msg, tv_self_dist;
		private FrameLayout layoutFrame;

		public ViewHolder(View convertView) {

			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			if(tv_self_dist != null){
				tv_self_dist.setTypeface(mRegular);
			}
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);

			recall_view = (ImageView) convertView.findViewById(R.id.recall_view);

			ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
			ivDownloadIcon = (Button) convertView.findViewById(R.id.iv_download_wait);

			tvMediaSize = (CustomTextView) convertView.findViewById(R.id.tv_media_size_group);
			tvMediaSize.setTypeface(mRegular);
			chatMsgImg = (ImageView) convertView.findViewById(R.id.chat_img);

			layoutFrame = (FrameLayout) convertView.findViewById(R.id.layout_frame);
			// Default 300 by 300 size; setData replaces these layout params for every media type
			// it sizes.
			chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(300, 300));

			frame_video = (FrameLayout) convertView.findViewById(R.id.frame_video);

			iv_forward_media = (ImageView) convertView.findViewById(R.id.iv_forward_media);

			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time_group);
			tvTime.setTypeface(mRegular);

			iv_download = (Button) convertView.findViewById(R.id.iv_download);
			ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);

			isLoadingProgressbar = (CircularProgressBar) convertView.findViewById(R.id.circularprogressbar1);

			tvProgress = (TextView) convertView.findViewById(R.id.tv_loading_progress);
			main_lay = (RelativeLayout) convertView.findViewById(R.id.img_mainrel_layout);
			video_playicon = (ImageView) convertView.findViewById(R.id.my_video_play_icon);
			imgFacebook = (ImageView) convertView.findViewById(R.id.img_invite_fb);
			imgTwitter = (ImageView) convertView.findViewById(R.id.img_invite_tw);

			senderName = (TextView) convertView.findViewById(R.id.sender_name);
			senderName.setTypeface(mRegular, Typeface.BOLD);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			tvIndex.setTypeface(mRegular);
			layout_bubble = (LinearLayout) convertView.findViewById(R.id.layout_bubble);

			imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
			tv_add_caption = (TextView) convertView.findViewById(R.id.tv_add_caption);
			tv_add_caption.setTypeface(mRegular);

			tv_loc_smallcaption = (TextView) convertView.findViewById(R.id.tv_loc_smallcaption);
			tv_loc_smallcaption.setTypeface(mRegular);
			ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);

			iv_share_group_new = (ImageView) convertView.findViewById(R.id.iv_share_group_new);
			relative_ll = (RelativeLayout) convertView.findViewById(R.id.relative_ll);
			iv_statusimg = (ImageView) convertView.findViewById(R.id.iv_statusimg);

			ll_replylayout = (LinearLayout) convertView.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView) convertView.findViewById(R.id.tv_username);
			tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
			iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);

			tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);

			tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
			tv_edited.setTypeface(mRegular);
			prority_view = convertView.findViewById(R.id.prority_view);

			// The share bar becomes INVISIBLE, keeping its space, only when every network switch
			// reads "false" and enableWall is false.
			if(twit.equalsIgnoreCase("false")&&
					fb.equalsIgnoreCase("false")&&
					link.equalsIgnoreCase("false")&&
					plus.equalsIgnoreCase("false")&&
					tumb.equalsIgnoreCase("false") && !enableWall){
				ll_share.setVisibility(View.INVISIBLE);
			}else{
				ll_share.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public ChatData getChatData() {
		return cChatData;
	}

	/**
	 * Maps the media type to its sent and received folders and joins the message under the root
	 * read from the "uandmedirectorypath" preference, unless the message already contains that
	 * folder. With root /r, a received image a.jpg gives /r/Media/Images/a.jpg, and a composed GIF
	 * b.gif gives /r/Media/Gif/Sent/b.gif; received GIFs live in gifimages instead.
	 */
	private String getImagePath(String msg, String mediaType, boolean iscompose, Context context)
	{
		String sentDir = null;
		String recDir = null;

		if (mediaType.equals(MediaType.VIDEO.toString()))
		{
			sentDir =  "Media/Video/Sent";
			recDir = "Media/Video";
		}
		else if (mediaType.equals(MediaType.IMAGE.toString()))
		{
			sentDir = "Media/Images/Sent";
			recDir = "Media/Images";
		}
		else if(mediaType.equals(MediaType.GIF_IMAGES.toString()))
		{
			sentDir = "Media/Gif/Sent";
			recDir = "gifimages";
		}
		String filePATH = null;
		String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
		if(iscompose)
		{
			if (msg.contains(sentDir))
				filePATH = msg;
			else
				filePATH = rootpath + "/" + sentDir + "/" + msg;
		}
		else
		{
			if (msg.contains(recDir))
				filePATH = msg;
			else
				filePATH = rootpath + "/" + recDir + "/" + msg;
		}

		return filePATH;
	}

	/**
	 * Draws a circular 200 by 200 avatar with the name's letters through the application helper;
	 * with no picture string it passes "2" in its place.
	 */
	private void displayPic(String favPictureStr, ImageView favImg, String profile_name, TextView tv_index, boolean isShowPic)
	{
		if (favPictureStr != null && favPictureStr.length() > 0)
		{
			UandMeApplication.displayimageCircleWithLetters(favPictureStr,
					favImg, 200, 200, tv_index, profile_name,
					2, isShowPic);
		}
		else
		{
			UandMeApplication.displayimageCircleWithLetters("2",
					favImg, 200, 200, tv_index, profile_name,
					2, isShowPic);
		}
	}

	private void getRewardsStatus()
	{
		// Reloads the whole slide list on every call; the loop stops at the first matching key.
		totalSlide = UandMeApplication.getDBInstance(context).getSlideList();
		for(int j = 0; j < totalSlide.size(); j++)
		{
			if(totalSlide.get(j).getKey().equalsIgnoreCase("rewards"))
			{
				enableRewards =true;
				break;
			}
		}

	}

	/**
	 * Opens the matching viewer or starts the download. Video plays in VideoPlayInternal when its
	 * file exists; GIFs always open the preview with a path under mRootpath; other media open
	 * MediaViewer when the image file exists. A missing file shows a toast and, unless a matching
	 * ongoing queue entry exists or permission had to be requested, runs the shared download
	 * sequence.
	 */
	public void sendDataonClick(ChatData mChatData, String contactProfilePIc)
	{
		if(!ChatScreenActivity.isActionModeOpened)
		{
			// Sets the chat screen's static IMPLICIT_INTENT to 101 and clears isMinimized before
			// any screen is started.
			ChatScreenActivity.IMPLICIT_INTENT = 101;
			ChatScreenActivity.isMinimized = false;

			if (mChatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString()))
			{
				try
				{

					String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
					String filepath = "";
					String url;
					String msg = mChatData.getMessage();
					// Messages containing "/mounted/" are used as full paths; all others are
					// joined to the Media/Video folder under the root.
					if(msg.contains("/mounted/"))
						url = mChatData.getMessage();
					else
						url = rootpath + "/Media/Video/" + mChatData.getMessage();
					if (url != null && !new File(url).exists())
					{
						Util.showToast(context, "please wait attachment is downloading");
						// A video download is skipped while an ongoing upload queue entry exists
						// for this message.
						if(!dbHelper.isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING))
						{
							if (!requestGallery(context))
							{
								if(Util.isNetworkAvailable(context))
								{
									dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
									dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING,
											mChatData.getMediaType()));
									mChatData.setForceDownload(true);
									MethodHelper.downloadFileInBackground(context, mChatData.getChatType(),
											mChatData.getMediaType(), mChatData.getMessage(), mChatData);
								}
								else
								{
									Util.showToast(context, Util.getStringResourceByName(context, R.string.Nonetworkorcond));
								}
							}
						}
					}
					else
					{
						String filePath1;
						if (url != null && (url.startsWith("https://") || url.startsWith("http://")))
						{
							filePath1 = url;
						}
						else
						{
							filePath1 = url;
						}

						Util.ENABLE_PATTERN=true;
						Intent tostart = new Intent(context, VideoPlayInternal.class);
						tostart.putExtra("path",filePath1);
						context.startActivity(tostart);
					}
				}
				catch (ActivityNotFoundException e)
				{
					Util.showToast(context, Util.getStringResourceByName(context, R.string.Noapp));
					e.printStackTrace();
					Util.addLogsToFile(MediaViewer.class.getName() + " -> Video Playing -> " + e.getMessage(), "Exception");
				}
			}
			else if (mChatData.getMediaType().equalsIgnoreCase(MediaType.GIF_IMAGES.toString()))
			{
				Intent in = new Intent(context, PreviewGif.class);
				// The GIF path always uses the received folder under mRootpath, whatever the
				// compose flag, and no file check is made before opening.
				in.putExtra("path", mRootpath + "/gifimages" + "/" + mChatData.getMessage());
				in.putExtra("id", mChatData.getMessage());
				in.putExtra("gifrow", "gifrow");

				context.startActivity(in);


			}
			else
			{
				String rootpath = MethodHelper.getRootPath(context);
				String filepath = "";
				boolean iscompose = mChatData.isCompose();
				// Unlike getImagePath, the message is always appended to the folder, chosen by the
				// compose flag between Sent and received.
				if(iscompose)
					filepath = rootpath + "/Media/Images/Sent/" + mChatData.getMessage();
				else
					filepath = rootpath + "/Media/Images/" + mChatData.getMessage();
				if (filepath != null && !new File(filepath).exists())
				{
					Util.showToast(context, "please wait attachment is downloading");
					// The download is skipped while an ongoing download queue entry already exists
					// for this message.
					if(!dbHelper.isInQueue(mChatData.getId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.ONGOING))
					{
						if (!requestGallery(context))
						{
							if(Util.isNetworkAvailable(context))
							{
								dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
								dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING,
										mChatData.getMediaType()));
								mChatData.setForceDownload(true);
								MethodHelper.downloadFileInBackground(context, mChatData.getChatType(),
										mChatData.getMediaType(), mChatData.getMessage(), mChatData);
							}
							else
							{
								Util.showToast(context, Util.getStringResourceByName(context, R.string.Nonetworkorcond));
							}
						}
					}
				}
				else
				{
					// The viewer receives the contact id, avatar, message id, media and chat type,
					// and whether the chat was opened from favourites.
					Intent n = new Intent(context, MediaViewer.class);
					n.putExtra("usernum", mChatData.getContactUandMeId());
					n.putExtra("toUandMeId", mChatData.getContactUandMeId());
					n.putExtra("username", "TestName");
					n.putExtra("contactProfilePic", contactProfilePIc);
					n.putExtra("msgId", "" + mChatData.getId());
					n.putExtra("chatId", "" + mChatData.getId());
					n.putExtra("mediaType", mChatData.getMediaType());
					n.putExtra("chatType", mChatData.getChatType());

					n.putExtra("isfromFavorite", ChatScreenActivity.isfromFavorite);
					context.startActivity(n);
				}
			}
		}
	}

	/**
	 * Returns true only when it had to ask: context and parent are present and either storage
	 * permission is denied. Both branches make the same request, so the caller must try again
	 * after the result arrives.
	 */
	private boolean requestGallery(Context mContex) {
		boolean isRequested = false;
		if (mContex != null && parent != null
				&& (ContextCompat.checkSelfPermission(mContex,Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_DENIED
				|| ContextCompat.checkSelfPermission(mContex,Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_DENIED))
		{

			if (ActivityCompat.shouldShowRequestPermissionRationale(parent,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
			} else {
				parent.requestPermissions(PERMISSIONS_GALLERY, REQUEST_GALLERY_PERMISSION);
			}
			isRequested = true;

		}
		return isRequested;
	}

	/**
	 * Fills the quoted-message strip: the sender becomes "You" when the reply number equals the
	 * master number, otherwise the contact name or the raw number. The text is shown as HTML with
	 * newlines as line breaks, then the thumbnail and label follow the quoted media type; all
	 * errors are only printed.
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
				String masterNumber = dbHelper.getMasterNumber();
				if (uandMeId != null && masterNumber != null
						&& uandMeId.equals(masterNumber)) {
					isCompose = true;
				}

				String mRootpath = MethodHelper.getRootPath(context);

				if (isCompose) {
					holder.tv_reply_username.setText("You");
				} else {
					String name = dbHelper.getContactName(uandMeId);
					if (name != null)
						holder.tv_reply_username.setText("" + name);
					else
						holder.tv_reply_username.setText(uandMeId);
				}

				if (mesg != null) {
					// Newlines become <br> because Html.fromHtml would otherwise fold them into
					// spaces.
					if (mesg.contains("\n")) {
						mesg = mesg.replace("\n", "<br>");
					}

					String searchString = ChatScreenActivity.searchString;
					if (searchString != null && !TextUtils.isEmpty(searchString)){

						// The "&:&" form loads the link part into the thumbnail and shows the text
						// part, but only when something precedes the separator. With an active
						// chat search, matches are highlighted through Util.setTextBg.
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
							Util.setTextBg(context, holder.tv_reply_msg, finalmsg, searchString);
						} else {
							Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);
						}
					}else{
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

					String filepath = null;
					if (mediaType.equalsIgnoreCase(MediaType.IMAGE
							.toString())) {

						// Quoted images show a local preview only when the file exists; otherwise
						// the label keeps the message text.
						if (isCompose) {
							filepath = mRootpath + "/Media/Images/Sent/" + mesg;
						} else {
							filepath = mRootpath + "/Media/Images/" + mesg;
						}

						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);

							holder.tv_reply_msg.setText("Image");
							holder.iv_thumb.setVisibility(View.VISIBLE);

							Glide.with(context).load(new File(filepath))
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType
							.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {

						holder.iv_thumb
								.setImageResource(R.drawable.gif_icon);
						holder.iv_thumb.setVisibility(View.VISIBLE);

						// Quoted GIFs are looked up in gifimages under the root whether sent or
						// received.
						if (isCompose) {
							filepath = mRootpath + "/gifimages/" + mesg;
						} else {

							filepath = mRootpath + "/gifimages/" + mesg;
						}

						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);

							holder.tv_reply_msg.setText("GIF");
							holder.iv_thumb.setVisibility(View.VISIBLE);

							Glide.with(context).load(new File(filepath))
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
							.toString())) {

						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video "
								+ (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb
								.setImageResource(R.drawable.chat_videolist1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						holder.iv_reply_img.setVisibility(View.VISIBLE);

						// The quoted video's thumbnail is stored as base64 and decoded to bytes
						// for Glide; without one the no-preview drawable is shown.
						String baseThumb = mChatData.getReplyMediaPath();

						if (baseThumb != null
								&& !TextUtils.isEmpty(baseThumb)) {
							byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
							Glide.with(context).load(bytes).asBitmap()
									.centerCrop().into(holder.iv_reply_img);
						} else {
							Glide.with(context)
									.load(R.drawable.nopreview).asBitmap()
									.centerCrop().into(holder.iv_reply_img);
						}

					} else if (mediaType
							.equalsIgnoreCase(MediaType.AUDIO_RECORD
									.toString())) {
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message "
								+ (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb
								.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
							.toString())) {
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio "
								+ (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb
								.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.DOC
							.toString())) {
						// The document name is the text after the last underscore without its
						// extension: "abc_report.pdf" gives "report", and a name with no
						// underscore is kept whole.
						String fileName = mesg.substring(
								mesg.lastIndexOf("_") + 1, mesg.length());
						if (fileName.contains(".")) {
							fileName = fileName.substring(0,
									fileName.lastIndexOf("."));
						}
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb
								.setImageResource(R.drawable.attachments_documents1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType
							.equalsIgnoreCase(MediaType.LOCATION.toString())) {

						try {
							// The quoted location is JSON with lati and longi inside
							// locationobject; they become a 140 by 130 static map at zoom 15. A
							// malformed message is caught and leaves the label already set from
							// the text.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?" +
									"zoom=15&" +
									"size=140x130&sensor=false&maptype=roadmap&" +
									"markers=color:red|" +
									obj.getJSONObject("locationobject").getString("lati")
									+ "," +
									obj.getJSONObject("locationobject").getString("longi");
							if (url != null) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context,
										url, holder.iv_reply_img, false, false,
										200, 200, null);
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
							// Sticker paths not starting with "http" are taken as relative to the
							// server address.
							if (url.startsWith("http")) {
								imageUrl1 = url;
							} else {
								imageUrl1 = UandMeApplication.server + url;
							}

							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context).load(imageUrl1)
									.asBitmap().into(holder.iv_reply_img);
						}

					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb
								.setImageResource(R.drawable.profile_username);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The contact card is parsed by doImport; the label names the contact only
						// when a name comes back.
						VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
						if (dc != null && dc.getName() != null) {
							holder.tv_reply_msg.setText("Contact: " + dc.getName());
						}
					}
				}

				holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {


						if (!ChatScreenActivity.isActionModeOpened) {

							// Tapping the strip asks the chat screen, by broadcast, to scroll to
							// the quoted message, but only when that message still exists in the
							// database.
							long replyChatId = mChatData.getReplyChatId();

							boolean isAvailable = dbHelper.isChatExistsByChatId(replyChatId);

							if (isAvailable)
								Util.broadcastScrolltoPosition(context, replyChatId);

						}

					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs postOnWall on a background thread and shows the outcome as a toast on the main thread.
	 * It keeps its own reference to the message, so later changes to the row do not alter what is
	 * posted.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean>{

		private ChatData chatData;

		public MyWallPostAsyncTask(ChatData mChatData){
			this.chatData = mChatData;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			// postOnWall returns a primitive boolean, so the boxed result is never null when
			// onPostExecute unboxes it.
			return postOnWall(chatData);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Success and failure each show a toast, but only while the row still holds a context.
			if(result){

				if(context != null)
					Util.showToast(context, ""+Util.getStringResourceByName(context, R.string.successfully_posted_post));

			}else{
				if(context != null)
					Util.showToast(context, ""+Util.getStringResourceByName(context, R.string.unabletopost));
			}

		}


	}

}

/*
 * Binds one chat-list row for an outgoing document message. getView inflates or reuses the layout
 * with a ViewHolder and clears isGroup and isChannel. It then calls showDocument to choose the
 * bubble and icon from the file extension, and setData to set badges, margins, transfer controls,
 * status icon, background and click handlers. The handlers open the file with an ACTION_VIEW
 * intent, queue a download, resend or cancel an upload through the database, or jump to a quoted
 * reply, and the upload tap asks for storage permissions first. Static flags on ChatScreenActivity
 * gate clicks and highlighting, and the context passed in must be an AppmainTabpager.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat list row showing a document sent by the user. Assigns views with data
 * and listeners.
 */

public class DocRowRight implements Row, Constants {
	/**
	 * Holder of the row view from the most recent getView on this object. setData reads it, and
	 * the cancel listener reads it again at click time, so a tap acts on whichever view this row
	 * last bound.
	 */
	private ViewHolder holder;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private ChatData chatData;
	private String profilePic;
	private ListAdapterListener listAdapterListener;
	int mwidth;
	/**
	 * isChannel and isGroup are cleared in getView on each bind and set to true in setData for a
	 * channel or group chat.
	 */
	boolean isView = false;
	boolean isChannel = false;
	boolean isGroup = false;
	/**
	 * Request code handed to requestPermissions, so the activity's permission-result callback
	 * receives the answer under this code.
	 */
	private static final int REQUEST_GALLERY_PERMISSION = 5;
	/**
	 * Both storage permissions are requested together, whichever of them was denied.
	 */
	private static String[] PERMISSIONS_GALLERY = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Static because the static ViewHolder reads it. Each constructor call overwrites it with the
	 * bold face, and getView builds holders only after construction, so it is set by then.
	 */
	private static Typeface mRegular;
	private static Typeface mRegular1;
	SharedPreferences prefs;
	/**
	 * Screen density stored under "density" in the "keys" preferences. It is 0 when absent, which
	 * lands in the smallest bubble padding in setData.
	 */
	int density;
	/**
	 * The constructor's context cast to AppmainTabpager, so any other context type throws
	 * ClassCastException there. requestGallery asks for permissions through it.
	 */
	private AppmainTabpager parent;
	/**
	 * Read once per row from Util.getDevice and used to pick the tablet margins in setData.
	 */
	private boolean isTablet;

	/**
	 * Reads the density preference, typefaces and device type once per row object, so every later
	 * getView call on it reuses them.
	 */
	public DocRowRight(LayoutInflater layoutInflater, ChatData chatData,
			String profilePic, Context context,
			ListAdapterListener listAdapterListener) {
		parent = (AppmainTabpager) context;
		this.profilePic = profilePic;
		this.chatData = chatData;
		this.layoutInflater = layoutInflater;
		this.mContext = context;
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		density = prefs.getInt("density", 0);
		mRegular = Util.getBold(mContext);
		mRegular1 = Util.getAvenirRoman(mContext);
		isTablet = Util.getDevice(mContext);
		this.listAdapterListener = listAdapterListener;
	}

	/**
	 * Set all data to the respective views
	 * 
	 * @param position
	 *            Position of the listView item
	 * @param view
	 *            View row
	 */
	public void setData(final Context mContext, String profilePic,
			final ChatData mChatData, final int position, final View view) {
		// Set only when the status matches none of the known values. The channel broadcast branch
		// then keeps the waiting icon instead of forcing the sent one.
		boolean isWaiting = false;
		// When this row is the one to highlight, the blink animation runs first. favChatData is
		// cleared so it blinks once, and the rest of the binding then runs as for any other row.
		if (ChatScreenActivity.favChatData != null
				&& mChatData.equals(ChatScreenActivity.favChatData)) {

			// The fade runs from blink_color to 0, a fully transparent color, over 1000 ms.
			int ColorFrom = mContext.getResources().getColor(
					R.color.blink_color);
			int ColorTo = 0;
			int Duration = 1000;
			ObjectAnimator ObjAnimator = ObjectAnimator.ofObject(
					holder.main_lay, "backgroundColor",
					new ArgbEvaluator(), ColorFrom, ColorTo);
			ObjAnimator.setDuration(Duration);
			ObjAnimator.start();

			ChatScreenActivity.favChatData = null;
		}
		{

			// Edited views are hidden first because the row view is recycled. An edited message
			// shows its caption as the edited text.
			holder.ll_edited.setVisibility(View.GONE);
			holder.tv_edited.setVisibility(View.GONE);
			holder.tv_edited_message.setVisibility(View.GONE);
			if (mChatData.isEdited() == true) {
				holder.ll_edited.setVisibility(View.VISIBLE);
				holder.tv_edited.setVisibility(View.VISIBLE);
				holder.tv_edited_message.setVisibility(View.VISIBLE);
				holder.tv_edited_message.setText(mChatData.getCaption());
			}

			// There are four cases. Both flags give the PRIORITY label plus the self-destruct
			// marker, and priority alone hides the marker. Self-destruct alone relabels
			// tv_priority as SELF DESTRUCT with its own background, and neither flag hides both.
			// tv_self_dist is checked for null because the layout may not contain it.
			if (mChatData.isPriority()
					&& mChatData.isSelfDist()) {
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority
						.setBackgroundResource(R.drawable.event_deny_bg);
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
				holder.tv_priority
						.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
			} else if (mChatData.isSelfDist()) {
				if (holder.tv_self_dist != null) {
					holder.tv_self_dist.setVisibility(View.VISIBLE);
				}
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.tv_priority.setText("SELF DESTRUCT");
				holder.tv_priority
						.setBackgroundResource(R.drawable.self_dist_bg);
				holder.prority_view.setVisibility(View.VISIBLE);
			} else {
				holder.tv_priority.setVisibility(View.GONE);
				holder.prority_view.setVisibility(View.GONE);
				if (holder.tv_self_dist != null) {
					holder.tv_self_dist.setVisibility(View.GONE);
				}
			}

			// Reset on every bind. showReplyMesg makes it visible again only when the message
			// quotes another chat, that is when replyChatId is above 0.
			if (holder.ll_replylayout != null) {
				holder.ll_replylayout.setVisibility(View.GONE);
			}
			if (mChatData.getReplyChatId() > 0) {
				 showReplyMesg(mChatData, holder);

			}

			// Cleared here so the transfer-state branches below start from hidden.
			holder.ivClear.setVisibility(View.GONE);
			holder.tvProgress.setVisibility(View.GONE);
			isView = mChatData.isViewVisble();
			// The recall icon follows isRecall alone, while the recall text below needs both
			// isRecall and isResend.
			holder.recall_view.setVisibility(View.GONE);
			if (mChatData.isRecall() == true) {
				holder.recall_view.setVisibility(View.VISIBLE);
			} else {
				holder.recall_view.setVisibility(View.GONE);
			}
			if (holder.tv_recall != null) {
				holder.tv_recall.setVisibility(View.GONE);
			}
			if (mChatData.isRecall() == true
					&& mChatData.isResend() == true) {
				if (holder.tv_recall != null) {
					holder.tv_recall.setVisibility(View.VISIBLE);
				}
			}
			// Chat types are matched case-insensitively against the enum names. The two flags then
			// drive the white background here and in the selection branch further down.
			if (mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_CHANNEL.toString())) {
				isChannel = true;
			}
			if (mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_GROUP.toString())) {
				isGroup = true;
			}
			if (isGroup || isChannel) {
				holder.main_lay.setBackgroundColor(Color.WHITE);
			}
			if (isView && !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) 
					&& mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
			}

			// Right padding grows with density. The XHIGH case needs an exact match, so a density
			// between XHIGH and XXHIGH, such as 400, gets the default (10, 10, 30, 10). A density
			// of 320 gets (10, 15, 35, 10), and 640 gets (10, 20, 60, 10). iv_chatBubble is the
			// same view as layoutDoc, so this replaces the padding showDocument set.
			if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
				holder.iv_chatBubble.setPadding(10, 20, 60, 10);
			} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
				holder.iv_chatBubble.setPadding(10, 20, 50, 10);

			} else if (density == DisplayMetrics.DENSITY_XHIGH) {
				holder.iv_chatBubble.setPadding(10, 15, 35, 10);

			} else {
				holder.iv_chatBubble.setPadding(10, 10, 30, 10);

			}

			// For these chat types the sender picture is hidden and the bubble gets a wide left
			// margin. Any other type, such as broadcast, shows the picture and uses a narrower
			// margin. Margins are raw pixels, and the cast assumes layoutDoc sits in a
			// LinearLayout.
			if (mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_ADMIN.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_SUBSCRIPTION.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_SINGLE.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_NEARBY.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_GROUP.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_CHANNEL.toString())) {
				holder.ivUserPic.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.layoutDoc
						.getLayoutParams();
				
				// Tablets choose by window size. Because && binds tighter than ||, the test is
				// (width < 1300 and height <= 800) or (width <= 800 and height < 1300). A 1280x800
				// display gets margin 80, and a 1920x1200 one gets 300. The cast requires mContext
				// to be an Activity.
				if (isTablet) {
					Display display = ((Activity) mContext)
							.getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int width = size.x;
					int height = size.y;
					WindowManager.LayoutParams mLayout = new WindowManager.LayoutParams();
					mLayout.copyFrom(((Activity) mContext).getWindow()
							.getAttributes());
					if (width < 1300 && height <= 800 || width <= 800
							&& height < 1300) {
						layoutParams.setMargins(80, 0, 0, 0);
					} else {
						layoutParams.setMargins(300, 5, 0, 0);
					}
				} else {
					layoutParams.setMargins(170, 0, 0, 0);
				}

				holder.layoutDoc.setLayoutParams(layoutParams);

			} else {
				holder.ivUserPic.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.layoutDoc
						.getLayoutParams();
				if (isTablet) {
					layoutParams.setMargins(100, 0, 0, 0);
				} else {
					layoutParams.setMargins(50, 0, 0, 0);
				}

				holder.layoutDoc.setLayoutParams(layoutParams);
			}

			holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
					.getDate()));

			// Expected local copy of the document. Sent documents live under Media/Documents/Sent
			// and received ones under Media/Documents, named by the message text. Whether this
			// file exists decides between the download control and no control below.
			String rootpath = MethodHelper.getRootPath(mContext);
			String filepath;
			if (mChatData.isCompose()) {
				filepath = rootpath + "/Media/Documents/Sent/"
						+ mChatData.getMessage();
			} else {
				filepath = rootpath + "/Media/Documents/"
						+ mChatData.getMessage();
			}
			File file = new File(filepath);
			// The first matching connType prefix picks the source logo. No match, or a null
			// connType, hides it.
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
			} else {
				holder.msg_socialapps.setVisibility(View.GONE);
			}
			// The upload drawable is restored on every bind because the in-server branch below
			// swaps the download drawable onto the same button.
			holder.tvMediaSize.setText(MethodHelper
					.convertSize(mChatData.getMediaSize()));
			holder.ivUploadIcon.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.upload));

			// Transfer state falls into three branches. WAITING with progress -1 means not yet
			// sent: CRM rows get the download button, others the upload icon. Any other status
			// with progress at or below 0, or at or above 100, is idle and is decided by the file
			// checks. Everything else, such as WAITING at 40 or DELIVERED at 55, shows the cancel
			// icon and the progress ring.
			boolean isCRM = mChatData.isCRM();
			if (mChatData.getMessageStatus().equals(
					MessageStatus.WAITING.toString())
					&& mChatData.getProgress() == -1) {
				holder.ivClear.setVisibility(View.GONE);
				if (isCRM) {
					holder.iv_download.setVisibility(View.VISIBLE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.ivDoc.setVisibility(View.GONE);
				} else {
					holder.ivUploadIcon.setVisibility(View.VISIBLE);
					holder.iv_download.setVisibility(View.GONE);
					holder.ivDoc.setVisibility(View.VISIBLE);
				}
				holder.tvProgress.setVisibility(View.GONE);
				holder.isLoadingProgressbar.setVisibility(View.GONE);
			} else if (!(mChatData.getMessageStatus().equals(
					MessageStatus.WAITING.toString()))
					&& (mChatData.getProgress() <= 0 || mChatData
							.getProgress() >= 100)) {
				if (((mChatData.getMessageStatus().equals(
						MessageStatus.SENT.toString()) && mChatData
						.getChatType().equals(ChatType.CHAT_BROADCAST.toString()))
						|| mChatData.isDownloading())
						&& mChatData.getProgress() > 0
						&& mChatData.getProgress() < 100) {
					holder.ivClear.setVisibility(View.VISIBLE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.iv_download.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
				} else if (file != null && !file.exists()
						&& mChatData.isInServer()) {
					holder.ivClear.setVisibility(View.GONE);
					if (isCRM) {
						holder.iv_download.setVisibility(View.VISIBLE);
						holder.ivUploadIcon.setVisibility(View.GONE);
						holder.ivDoc.setVisibility(View.GONE);
					} else {
						holder.ivUploadIcon.setVisibility(View.VISIBLE);
						holder.iv_download.setVisibility(View.GONE);
						holder.ivUploadIcon.setBackgroundDrawable(mContext
								.getResources().getDrawable(R.drawable.download));
						holder.ivDoc.setVisibility(View.VISIBLE);
					}
					holder.tvProgress.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.GONE);
				} else if (file != null && !file.exists()) {
					holder.ivClear.setVisibility(View.GONE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.ivDoc.setVisibility(View.GONE);
					holder.tvProgress.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.GONE);
					holder.iv_download.setVisibility(View.VISIBLE);
				} else {
					// The local file exists, so no transfer control is shown. A DELIVERED row at
					// progress 100 with the file present ends here.
					holder.ivClear.setVisibility(View.GONE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.tvProgress.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.GONE);
					holder.iv_download.setVisibility(View.GONE);
				}
			} else {
				holder.ivClear.setVisibility(View.VISIBLE);
				holder.ivUploadIcon.setVisibility(View.GONE);
				holder.iv_download.setVisibility(View.GONE);
				holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
			}

			// The ring always gets the current progress, and at exactly 100 it is hidden whatever
			// branch ran above.
			holder.isLoadingProgressbar.setProgress(mChatData.getProgress());
			if (mChatData.getProgress() == 100) {
				holder.isLoadingProgressbar.setVisibility(View.GONE);
			}
			// Ignored while action mode is open. When requestGallery raises a permission request
			// it returns true and this tap does nothing more, so the user taps again after
			// granting. With a network, an in-server message is downloaded; otherwise the cancel
			// flag is cleared in the database and the waiting message is sent again. Without a
			// network only a toast appears.
			holder.ivUploadIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						if (!requestGallery(mContext)) {
							if (Util.isNetworkAvailable(mContext)) {

								if (mChatData.isInServer()) {
									downloadFile(mChatData, mContext);
								} else {
									UandMeDbHelper dbInstance = UandMeApplication
											.getDBInstance(mContext);
									dbInstance.updateChatCancelStatusByID(
											false, mChatData.getId());
									MethodHelper.sendWaitingChatMessage(
											mContext, mChatData);
								}
							} else {
								Util.showToast(
										mContext,
										Util.getStringResourceByName(
												mContext,
												R.string.nointernet));
							}
						}
					}
				}
			});

			// SENT and SMS share the sent icon. Any status not listed, WAITING included, shows the
			// waiting icon and sets isWaiting.
			String messageStatus = mChatData.getMessageStatus();
			if (messageStatus.equals(MessageStatus.SENT.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.sent);
			} else if (messageStatus.equals(MessageStatus.SMS.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.sent);
			} else if (messageStatus.equals(MessageStatus.OFFLINE
					.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.bolt);
			} else if (messageStatus.equals(MessageStatus.DELIVERED
					.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.delivered);
			} else if (messageStatus.equals(MessageStatus.READ.toString())) {
				holder.imgMsgStatus.setImageResource(R.drawable.read);
			} else {
				isWaiting = true;
				holder.imgMsgStatus.setImageResource(R.drawable.waiting);
			}

			// A non-empty broadcast UID list changes the icons. Broadcast rows hide the type
			// marker and the picture, and channel rows hide the marker and show the sent icon
			// unless still waiting. Any other type shows the marker and hides the upload and
			// progress controls, overriding the transfer state set above.
			if (mChatData.getBroadcastUIDS() != null
					&& mChatData.getBroadcastUIDS().length() != 0) {
				if (mChatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_BROADCAST.toString())) {
					holder.imgMsgType.setVisibility(View.GONE);
					holder.ivUserPic.setVisibility(View.GONE);
				} else if (mChatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_CHANNEL.toString())) {
					holder.imgMsgType.setVisibility(View.GONE);
					if (!isWaiting)
						holder.imgMsgStatus.setImageResource(R.drawable.sent);

				} else {
					holder.imgMsgType.setVisibility(View.VISIBLE);
					holder.ivUploadIcon.setVisibility(View.GONE);
					holder.tvProgress.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.GONE);
				}
			} else {
				holder.imgMsgType.setVisibility(View.GONE);
			}

			// 0x9934B5E4 is ARGB: alpha 0x99 over RGB 0x34B5E4. SMS rows never show the selection
			// color. Unselected rows are white in groups and channels and transparent otherwise.
			if (mChatData.isSelected()
					&& !messageStatus.equals(MessageStatus.SMS.toString())) {
				holder.main_lay.setBackgroundColor(0x9934B5E4);
				if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.bolt);
				}
			} else if (isGroup || isChannel) {
				holder.main_lay.setBackgroundColor(Color.WHITE);
			} else {
				holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
			}

			// Depends on the visibility chosen above. It loads the master profile picture path
			// from MethodHelper at 130 by 130.
			if (holder.ivUserPic.getVisibility() == View.VISIBLE) {
				UandMeApplication.displayimage(mContext,
						MethodHelper.getMasterProfilePicPath(mContext),
						holder.ivUserPic, true, false, 130, 130, null);
			}

			// Cancels a transfer: it marks the chat cancelled, removes its queue entry and sets
			// the static UploadTask.IS_INTERRUPTED flag, which is shared by every row. It then
			// puts back the start control that fits CRM or non-CRM rows. Any exception is printed
			// and swallowed.
			holder.ivClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (!ChatScreenActivity.isActionModeOpened) {
							UandMeDbHelper dbInstance = UandMeApplication
									.getDBInstance(mContext);
							dbInstance.updateChatCancelStatusByID(true,
									mChatData.getId());
							dbInstance.deleteQueue(mChatData.getId());
							UploadTask.IS_INTERRUPTED = true;
							if (isCRM) {
								holder.iv_download
										.setVisibility(View.VISIBLE);
								holder.ivUploadIcon.setVisibility(View.GONE);
							} else {
								holder.ivUploadIcon
										.setVisibility(View.VISIBLE);
								holder.iv_download.setVisibility(View.GONE);
							}
							holder.tvProgress.setVisibility(View.GONE);
							holder.isLoadingProgressbar
									.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Ignored in action mode; otherwise queues and starts the download.
			holder.iv_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						downloadFile(mChatData, mContext);
					}
				}
			});

			// In action mode a tap toggles selection through the listener with false, the same
			// call a long press makes with true. Otherwise the sent-document path is tried first,
			// and displayDocument falls back to the received path. It reads the field chatData,
			// the same object getView passes in as mChatData.
			holder.layoutDoc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ChatScreenActivity.isActionModeOpened) {
						listAdapterListener.onLongClickListen(position,
								view, false);
					} else {
						ChatScreenActivity.isMinimized = false;
						String selectedDocUri = MethodHelper
								.getSentDocFilePath(mContext,
										chatData.getMessage());
						displayDocument(selectedDocUri);
					}
				}
			});

			// Always consumes the long press, so the tap listener does not also fire for it.
			holder.layoutDoc.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					listAdapterListener.onLongClickListen(position, view,
							true);
					return true;
				}
			});

			
		}
	}

	/**
	 * Inflated without a parent, so the root's XML layout params are not applied. A reused view
	 * brings its holder back from its tag.
	 */
	@Override
	public View getView(View convertView, int position) {

		if (convertView == null) {
			convertView = (ViewGroup) layoutInflater.inflate(
					R.layout.view_chat_doc_right, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// showDocument must run before setData. isGroup and isChannel are cleared first, so it
		// sees them false on every bind, and setData then overrides its padding and backgrounds.
		isGroup = false;
		isChannel = false;
		showDocument(holder, chatData);
		// The row view itself is passed so the click listeners can hand it to the adapter
		// listener.
		setData(mContext, profilePic, chatData, position, convertView);
		return convertView;
	}

	/**
	 * Looks up every child view once per inflated row. Being static, it cannot read instance
	 * fields, which is why the typefaces are static. Views other than tv_self_dist are used
	 * without null checks, so the layout must contain them.
	 */
	private static class ViewHolder {
		private LinearLayout iv_chatBubble, layoutDoc, main_lay, layoutView,
				ll_document_img, ll_replylayout, ll_edited;

		private TextView tvFileName, page_count;
		private TextView tv_self_dist;
		private FrameLayout frame_video;

		private ImageView ivDoc, imgMsgStatus, imgMsgType, ivUserPic,
				msg_socialapps, recall_view, doc_pic;
		private ImageView iv_reply_img, iv_thumb;
		private View prority_view;
		private Button ivUploadIcon, iv_download;

		private CustomTextView tvTime, tvMediaSize;
		private TextView tvFileExten;
		private TextView tv_recall, tv_reply_username, tv_reply_msg,
				tv_priority, tv_edited, tv_edited_message;
		private ImageView ivClear;

		private CircularProgressBar isLoadingProgressbar;
		private TextView tvProgress;

		public ViewHolder(View convertView) {
			tv_self_dist = (TextView) convertView
					.findViewById(R.id.tv_self_dist);

			page_count = (TextView) convertView.findViewById(R.id.page_count);
			page_count.setTypeface(mRegular);
			if (tv_self_dist != null) {
				tv_self_dist.setTypeface(mRegular);
			}
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);
			recall_view = (ImageView) convertView.findViewById(R.id.recall_view);
			// Same id as layoutDoc below, so iv_chatBubble and layoutDoc are one view, and padding
			// set through either replaces the other.
			iv_chatBubble = (LinearLayout) convertView
					.findViewById(R.id.layout_doc);
			ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
			msg_socialapps = (ImageView) convertView
					.findViewById(R.id.iv_msg_socialapps);
			// Starts hidden; setData shows it only for a recognised connType.
			msg_socialapps.setVisibility(View.GONE);
			ivUploadIcon = (Button) convertView.findViewById(R.id.iv_upload_wait);
			tvMediaSize = (CustomTextView) convertView
					.findViewById(R.id.tv_media_size);
			tvMediaSize.setTypeface(mRegular);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			tvFileName = (CustomTextView) convertView.findViewById(R.id.tv_file_name);
			tvFileName.setTypeface(mRegular);
			imgMsgType = (ImageView) convertView.findViewById(R.id.iv_msg_broadcast);
			imgMsgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
			ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
			ivDoc = (ImageView) convertView.findViewById(R.id.iv_doc);
			iv_download = (Button) convertView.findViewById(R.id.iv_download);
			isLoadingProgressbar = (CircularProgressBar) convertView
					.findViewById(R.id.circularprogressbar1);
			tvProgress = (TextView) convertView
					.findViewById(R.id.tv_loading_progress);
			layoutDoc = (LinearLayout) convertView.findViewById(R.id.layout_doc);
			ll_document_img = (LinearLayout) convertView
					.findViewById(R.id.ll_document_img);
			main_lay = (LinearLayout) convertView.findViewById(R.id.doc_main_lay);
			layoutView = (LinearLayout) convertView.findViewById(R.id.ll_doc);
			tvFileExten = (TextView) convertView.findViewById(R.id.iv_doc_text);
			ll_replylayout = (LinearLayout) convertView
					.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			tv_reply_username.setTypeface(mRegular);
			tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
			tv_reply_msg.setTypeface(mRegular);
			iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			doc_pic = (ImageView) convertView.findViewById(R.id.doc_pic);
			tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			prority_view = convertView.findViewById(R.id.prority_view);
			ll_edited = (LinearLayout) convertView.findViewById(R.id.ll_edited);
			tv_edited_message = (TextView) convertView
					.findViewById(R.id.tv_edited_message);
			tv_edited_message.setTypeface(mRegular);
			tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
			tv_edited.setTypeface(mRegular);

		}
	}

	/**
	 * Opens a stored document in another app. If the given path is missing, it switches to the
	 * received path for the same message. The MIME type comes from the text after the last dot of
	 * the whole path, so "/x/report.pdf" gives application/pdf. When the extension maps to no MIME
	 * type nothing is opened and no message is shown, and a file missing on both paths shows a
	 * toast.
	 */
	private void displayDocument(String fileName) {
		Intent target;
		String mimeType = "*/*";
		File file = new File(fileName);
		if (!file.exists()) {
			fileName = MethodHelper.getReceivedDocFilePath(mContext,
					chatData.getMessage());
			file = new File(fileName);

		}
		if (fileName.lastIndexOf(".") != -1) {
			String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
			// Gets the MIME type
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			mimeType = mime.getMimeTypeFromExtension(ext);
		} else
			mimeType = null;

		if (file.exists()) {
			if (!TextUtils.isEmpty(mimeType)
					&& !TextUtils.equals(mimeType, "*/*")) {
				target = new Intent();
				target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				target.setAction(android.content.Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri fileUri = FileProvider
							.getUriForFile(mContext,
									"com.galsano.letchat.provider", file);
					target.setDataAndType(fileUri, mimeType);

				} else {
					target.setDataAndType(Uri.fromFile(file), mimeType);
				}
				try {
					// Set before the launch, so it is already true even if startActivity throws.
					ChatScreenActivity.isDocOpened = true;
					mContext.startActivity(target);
					List<ResolveInfo> resInfo = mContext.getPackageManager()
							.queryIntentActivities(target, 0);
					List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
					if (resInfo.size() > 0) {
						for (int i = 0; i < resInfo.size(); i++) {
							ResolveInfo ri = resInfo.get(i);

							String packageName = ri.activityInfo.packageName;
							intentList.add(new LabeledIntent(target,
									packageName, ri.loadLabel(mContext
											.getPackageManager()), ri.icon));
						}
					} else if (intentList.size() <= 1) {
						target.setDataAndType(Uri.fromFile(file),
								"text/html");
						Intent chooserIntent = Intent.createChooser(target,
								"Open File");
						try {
							mContext.startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(mContext, "HTML VIEWER IS DISABLED",
									Toast.LENGTH_SHORT).show();
						}

					}
				} catch (ActivityNotFoundException e) {
					// No viewer handles the MIME type, so this retries as text/html with the same
					// URI and shows a toast if that fails too.
					target.setDataAndType(target.getData(), "text/html");
					try {
						mContext.startActivity(target);
					} catch (ActivityNotFoundException e1) {
						Toast.makeText(mContext, "HTML VIEWER IS DISABLED",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

		else

		{
			// Reached when neither the sent nor the received path exists.
			Toast.makeText(mContext, "File path is incorrect.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs two passes. The first applies the bubble unless isGroup or isChannel is set. The
	 * second runs when isViewVisble is set, applies the "second" bubble drawables and overrides
	 * the first. isView is read before the null check, so chatData must not be null.
	 */
	private void showDocument(ViewHolder holder, ChatData chatData) {

		// Sets a global Util flag on every bind.
		Util.ENABLE_PATTERN = true;
		isView = chatData.isViewVisble();

		if (chatData != null && chatData.getMessage() != null && (!isGroup)
				&& (!isChannel)) {

			String selectedDocUri = chatData.getMessage();

			if (selectedDocUri != null) {
				// Defaults are reset before the extension match because views are recycled: the
				// PDF parts are hidden, the icon is shown and the background is cleared.
				holder.ivDoc.setVisibility(View.VISIBLE);
				holder.layoutView.setVisibility(View.GONE);
				holder.ll_document_img.setVisibility(View.GONE);
				holder.page_count.setVisibility(View.GONE);
				holder.layoutDoc.setBackgroundColor(0x00000000);
				// Extension tests use endsWith and are case-sensitive. So "report.PDF" skips these
				// branches and falls to the generic one, which shows the label PDF.
				if (selectedDocUri.endsWith(".pdf")) {

					holder.layoutDoc.setBackgroundResource(R.drawable.pdf_right);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.ivDoc.setImageResource(R.drawable.pdf);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ll_document_img.setVisibility(View.VISIBLE);
					holder.page_count.setVisibility(View.VISIBLE);
					// The page count is stored in the audio image path field and is shown as, for
					// example, "12 pages".
					if (chatData.getAudioImagePath() != null) {
						holder.page_count.setText(chatData.getAudioImagePath()
								+ " pages");
					}
					// The thumbnail is a Base64 string that is decoded to bytes and loaded by
					// Glide with the application context.
					if (!TextUtils.isEmpty(chatData.getBaseThumb())) {
						holder.doc_pic.setVisibility(View.VISIBLE);
						byte[] bytes = Base64.decode(chatData.getBaseThumb(),
								Base64.DEFAULT);
						Glide.with(mContext.getApplicationContext()).load(bytes)
								.into(holder.doc_pic);
					} else {
						holder.doc_pic.setVisibility(View.GONE);
					}

				} else if (selectedDocUri.endsWith(".doc")
						|| selectedDocUri.endsWith(".docx")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.word_right);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.word);
				} else if (selectedDocUri.endsWith(".txt")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_right);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.file_txt);
				} else if (selectedDocUri.endsWith(".xls")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.excel_right);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.excel);
				} else if (selectedDocUri.endsWith(".xlsx")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.excel_right);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.excel);
				} else if (selectedDocUri.endsWith(".ppt")
						|| selectedDocUri.endsWith(".pptx")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.ppt_right);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.ppt);
				} else if (selectedDocUri.endsWith(".csv")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_right);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.file_csv);
				} else if (selectedDocUri.endsWith(".zip")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_right);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.file_zip);
				} else {

					// For an unknown extension, the text after the last dot is shown upper-cased
					// in place of the icon, so "notes.md" shows MD. A trailing dot, as in
					// "notes.", leaves it empty, and the generic file icon shows instead.
					if (selectedDocUri.contains(".")) {
						String mFileName = selectedDocUri.substring(
								selectedDocUri.lastIndexOf(".") + 1,
								selectedDocUri.length());
						if (mFileName != null
								&& !TextUtils.isEmpty(mFileName)) {
							holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_right);
							holder.layoutDoc.setPadding(15, 10, 30, 10);
							holder.layoutDoc.setGravity(Gravity.CENTER);
							holder.ivDoc.setVisibility(View.GONE);
							holder.layoutView.setVisibility(View.VISIBLE);
							holder.tvFileExten.setText("" + mFileName.toUpperCase());
						} else {
							holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_right);
							holder.layoutDoc.setPadding(15, 10, 30, 10);
							holder.layoutDoc.setGravity(Gravity.CENTER);
							holder.ivDoc.setImageResource(R.drawable.file_other);
						}

					} else {
						holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_right);
						holder.layoutDoc.setPadding(15, 10, 30, 10);
						holder.layoutDoc.setGravity(Gravity.CENTER);
						holder.ivDoc.setImageResource(R.drawable.file_other);
					}

				}
				String fileName = chatData.getMessage();
				MethodHelper.displayLogmsg("Document Name============",
						"File Name===========" + fileName);

				// The display name is the part after the last underscore with the last extension
				// cut off, so "17_ab_Report.final.pdf" shows "Report.final". With no underscore,
				// lastIndexOf gives -1, the start becomes 0 and the whole name is kept.
				fileName = fileName.substring(fileName.lastIndexOf("_") + 1,
						fileName.length());
				if (fileName.contains(".")) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}

				holder.tvFileName.setText("" + fileName);
			}

			else {
				holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_right);
				holder.layoutDoc.setPadding(15, 10, 30, 10);
				holder.layoutDoc.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.file_other);
			}
		}

		// This pass leaves ll_document_img, page_count and doc_pic as they were before it ran.
		if (isView && chatData != null && chatData.getMessage() != null) {

			String selectedDocUri = chatData.getMessage();

			if (selectedDocUri != null) {
				holder.ivDoc.setVisibility(View.VISIBLE);
				holder.layoutView.setVisibility(View.GONE);
				holder.layoutDoc.setBackgroundColor(0x00000000);
				// Same extension rules and name trimming as the first pass, but with the second
				// bubble drawables.
				if (selectedDocUri.endsWith(".pdf")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.pdf_rightsecond);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.ivDoc.setImageResource(R.drawable.pdf);
					holder.layoutDoc.setGravity(Gravity.CENTER);

				} else if (selectedDocUri.endsWith(".doc")
						|| selectedDocUri.endsWith(".docx")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.word_rightsecond);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.word);
				} else if (selectedDocUri.endsWith(".txt")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_rightsecond);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.file_txt);
				} else if (selectedDocUri.endsWith(".xls")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.excel_right_second);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.excel);
				} else if (selectedDocUri.endsWith(".xlsx")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.excel_right_second);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.excel);
				} else if (selectedDocUri.endsWith(".ppt")
						|| selectedDocUri.endsWith(".pptx")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.ppt_rightsecond);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.ppt);
				} else if (selectedDocUri.endsWith(".csv")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_rightsecond);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.file_csv);
				} else if (selectedDocUri.endsWith(".zip")) {
					holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_rightsecond);
					holder.layoutDoc.setPadding(15, 10, 30, 10);
					holder.layoutDoc.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.file_zip);
				} else {

					if (selectedDocUri.contains(".")) {
						String mFileName = selectedDocUri.substring(
								selectedDocUri.lastIndexOf(".") + 1,
								selectedDocUri.length());
						if (mFileName != null
								&& !TextUtils.isEmpty(mFileName)) {
							holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_rightsecond);
							holder.layoutDoc.setPadding(15, 10, 30, 10);
							holder.layoutDoc.setGravity(Gravity.CENTER);
							holder.ivDoc.setVisibility(View.GONE);
							holder.layoutView.setVisibility(View.VISIBLE);
							holder.tvFileExten.setText("" + mFileName.toUpperCase());
						} else {
							holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_rightsecond);
							holder.layoutDoc.setPadding(15, 10, 30, 10);
							holder.layoutDoc.setGravity(Gravity.CENTER);
							holder.ivDoc.setImageResource(R.drawable.file_other);
						}
					} else {
						holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_rightsecond);
						holder.layoutDoc.setPadding(15, 10, 30, 10);
						holder.layoutDoc.setGravity(Gravity.CENTER);
						holder.ivDoc.setImageResource(R.drawable.file_other);
					}
				}
				String fileName = chatData.getMessage();
				MethodHelper.displayLogmsg("Document Name============",
						"File Name===========" + fileName);

				fileName = fileName.substring(fileName.lastIndexOf("_") + 1,
						fileName.length());
				if (fileName.contains(".")) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}

				holder.tvFileName.setText("" + fileName);
			} else {
				holder.layoutDoc.setBackgroundResource(R.drawable.new_bubble_rightsecond);
				holder.layoutDoc.setPadding(15, 10, 30, 10);
				holder.layoutDoc.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.file_other);
			}
		}

	}

	@Override
	public int getViewType() {
		// Returns the ordinal of the enum constant, so reordering ChatScreenRowType changes the
		// value returned.
		return ChatScreenRowType.DOCROW_RIGHT.ordinal();
	}

	@Override
	public ChatData getChatData() {
		return chatData;
	}

	/**
	 * Records a PENDING download queue entry for the chat, then starts the background download for
	 * its media type and file name. Exceptions are printed and swallowed, so a failed start leaves
	 * any inserted queue entry in place.
	 */
	private void downloadFile(final ChatData chatData, Context mContext) {
		try {
			UandMeApplication.getDBInstance(mContext).insertQueue(
					new QueueData(chatData.getId(), chatData
							.getContactUandMeId(),
							QueueItemType.DOWNLOAD_QUEUE,
							QueueItemStatus.PENDING, chatData.getMediaType()));

			MethodHelper.downloadFileInBackground(mContext,
					chatData.getChatType(), chatData.getMediaType(),
					chatData.getMessage(), chatData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when context and parent are set and either storage permission is denied,
	 * after asking for both. The upload listener treats true as the end of that tap, and false
	 * when both permissions are granted.
	 */
	private boolean requestGallery(Context context) {
		boolean isRequestPermission = false;
		if (context != null && parent != null) {
			int permissionExternal = ContextCompat
					.checkSelfPermission(context,
							Manifest.permission.READ_EXTERNAL_STORAGE);
			int permissionExternall = ContextCompat.checkSelfPermission(
					context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionExternal == PackageManager.PERMISSION_DENIED
					|| permissionExternall == PackageManager.PERMISSION_DENIED) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(parent,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {

					parent.requestPermissions(PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION);
				} else {
					parent.requestPermissions(PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION);
				}
				isRequestPermission = true;
			}
		}
		return isRequestPermission;
	}

	/**
	 * Fills the quoted-reply strip above the document. The sender shows as You when the reply
	 * number equals the master number, else as the contact name or the raw number. The media type
	 * branches then replace the generic text. The whole body is in a try block, so any exception
	 * stops the strip partway and is only printed.
	 */
	private void showReplyMesg(ChatData mChatData, ViewHolder holder) {
		try {
			if (mChatData != null) {
				UandMeDbHelper dbHelper = UandMeApplication
						.getDBInstance(mContext);

				holder.ll_replylayout.setVisibility(View.VISIBLE);
				holder.iv_thumb.setVisibility(View.GONE);
				holder.iv_reply_img.setVisibility(View.GONE);
				String mesg = mChatData.getReplyMesg();
				String uandMeId = mChatData.getReplyNumber();
				String mediaType = mChatData.getReplyMediaType();
				boolean isCompose = false;

				String masterNumber = dbHelper.getMasterNumber();

				if (uandMeId != null && masterNumber != null
						&& uandMeId.equals(masterNumber))
					isCompose = true;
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
					// Line breaks become <br> because the text is rendered through Html.fromHtml.
					if (mesg.contains("\n")) {
						mesg = mesg.replace("\n", "<br>");
					}

					String searchString = ChatScreenActivity.searchString;

					if (searchString != null
							&& !TextUtils.isEmpty(searchString)) {
						// A message such as "pic&:&hello" carries an image source before the first
						// separator and text after it: "pic" is loaded into the thumb and "hello"
						// is shown. A message that starts with the separator is shown whole. With
						// a search string, the text is highlighted through Util.setTextBg instead
						// of being rendered as HTML.
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(mContext.getApplicationContext()).load(funk)
									.into(holder.iv_thumb);
							Util.setTextBg(mContext, holder.tv_reply_msg,
									finalmsg, searchString);
						} else {
							Util.setTextBg(mContext, holder.tv_reply_msg, mesg,
									searchString);
						}
					}

					else {
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(mContext.getApplicationContext()).load(funk)
									.into(holder.iv_thumb);
							holder.tv_reply_msg
									.setText(Html.fromHtml(finalmsg));
						} else {
							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
						}
					}
				}

				if (mediaType != null) {

					if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						String filepath = null;
						// Images sent by the user are looked up under Images/Sent and others under
						// Images. Nothing is shown if the file is gone.
						if (isCompose) {
							filepath = mRootpath + "/Media/Images/Sent/" + mesg;
						} else {
							filepath = mRootpath + "/Media/Images/" + mesg;
						}
						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Image");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(mContext).load(new File(filepath)).asBitmap()
									.centerCrop().into(holder.iv_reply_img);
						}
					} else if (mediaType
							.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
						String filepath = null;
						holder.iv_thumb.setImageResource(R.drawable.gif_icon);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// GIFs use the same folder for both directions.
						if (isCompose) {
							filepath = mRootpath + "/gifimages/" + mesg;
						} else {
							filepath = mRootpath + "/gifimages/" + mesg;
						}

						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("GIF");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(mContext).load(new File(filepath)).asBitmap()
									.centerCrop().into(holder.iv_reply_img);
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

						// Here the reply media path holds a Base64 thumbnail; an empty value falls
						// back to the nopreview drawable.
						String baseThumb = mChatData.getReplyMediaPath();
						if (baseThumb != null
								&& !TextUtils.isEmpty(baseThumb)) {
							byte[] bytes = Base64.decode(baseThumb,
									Base64.DEFAULT);
							Glide.with(mContext).load(bytes).asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						} else {
							Glide.with(mContext).load(R.drawable.nopreview).asBitmap()
									.centerCrop().into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD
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
						// Same name trimming as showDocument: the text after the last underscore,
						// without the extension.
						String fileName = mesg.substring(mesg.lastIndexOf("_") + 1,
								mesg.length());
						if (fileName.contains(".")) {
							fileName = fileName.substring(0,
									fileName.lastIndexOf("."));
						}

						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb
								.setImageResource(R.drawable.attachments_documents1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
							.toString())) {
						try {
							// The message is JSON whose locationobject holds lati and longi, which
							// are placed into a static map image request of 140 by 130 at zoom 15.
							// A parse error is printed and leaves the strip without the location
							// text.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
									+ obj.getJSONObject("locationobject")
											.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
											.getString("longi");
							if (url != null) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(mContext, url,
										holder.iv_reply_img, false, false, 200,
										200, null);
							}
							holder.iv_thumb.setImageResource(R.drawable.chat_loclist1);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Location");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.STICKER
							.toString())) {
						holder.tv_reply_msg.setText("Sticker");
						String url = mChatData.getReplyMediaPath();

						if (url != null && !TextUtils.isEmpty(url)) {
							String imageUrl;
							// Absolute http addresses are used as given, and other paths are
							// prefixed with UandMeApplication.server.
							if (url.startsWith("http")) {
								imageUrl = url;
							} else {
								imageUrl = UandMeApplication.server + url;
							}

							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(mContext).load(imageUrl).asBitmap()
									.into(holder.iv_reply_img);

						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD
							.toString())) {
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb.setImageResource(R.drawable.profile_username);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The vCard text is parsed through the database helper, and the label
						// gains the contact name when one is found.
						VcfContact.DataContact dc = dbHelper.doImport(mesg, true,mContext);
						if (dc != null && dc.getName() != null) {
							holder.tv_reply_msg.setText("Contact: "
									+ dc.getName());

						}
					}
				}

				// Tapping the strip scrolls to the quoted message only outside action mode, and
				// only when that message still exists in the database.
				holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							final long replyChatId = mChatData.getReplyChatId();
							if (dbHelper.isChatExistsByChatId(replyChatId)) {
								Util.broadcastScrolltoPosition(mContext,
										replyChatId);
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

/*
 * Renders one incoming sticker message as a chat-screen list row through the Row interface.
 * getView picks a group-style or plain layout from the chat type, keeps a ViewHolder in the view's
 * tag, and passes the row's ChatData to ViewHolder.setData. setData binds the badges, the reply
 * preview, the recall marks, the sender name and avatar, and the sticker image. Context, database
 * helper and image loader are static fields that every constructor call overwrites, so every
 * holder uses the values from the most recently built row. A sticker comes from a file under the
 * app root or from a URL loaded through the shared ImageLoader, and a background thread saves the
 * download.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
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
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerRowLeft implements Row, Constants, SharedKeys {

	private LayoutInflater layoutInflater;
	private ChatData chatData;
	private String profilePic;
	/**
	 * Static and shared with the static ViewHolder, which has no outer instance. Each constructor
	 * call replaces it.
	 */
	public static Context context;
	public static UandMeDbHelper dbHelper;
	/**
	 * Static like context, so every row binds through the loader passed to the latest constructor.
	 */
	private static ImageLoader imageLoader;

	/**
	 * Stores the row's data and sets the shared statics. ViewHolder reads context and dbHelper
	 * when it is created and bound, so a row must be constructed before its holder is used.
	 */
	public StickerRowLeft(LayoutInflater inflater, ChatData chatData,
			String profilePic, Context context, ImageLoader imageLoader) {

		this.chatData = chatData;
		this.layoutInflater = inflater;
        this.profilePic = profilePic;
        this.context = context;
		this.dbHelper = UandMeApplication.getDBInstance(context);
		this.imageLoader = imageLoader;
	}

	/**
	 * When convertView is supplied, its tag must already hold a ViewHolder, which setData then
	 * rebinds in full. A null convertView gets a fresh inflate and a new holder.
	 */
	@Override
	public View getView(View convertView, int position) {

		
		ViewHolder holder = null;
		boolean isGroup = false;

		if (chatData != null) {

			String chatType = chatData.getChatType();
			// Matches ignore case. A null chatType, or a null chatData, leaves isGroup false and
			// selects the one-to-one layout.
			if ((chatType != null
					&& chatType.equalsIgnoreCase(ChatType.CHAT_GROUP
							.toString()) || (chatType != null && chatType
					.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())))) {

				isGroup = true;

			}
		}

		if (convertView == null) {

			ViewGroup viewGroup = null;

			if(isGroup){
				viewGroup = (ViewGroup) layoutInflater.inflate(
						R.layout.view_group_chat_stickers_left, null);
			
			}else{
				viewGroup = (ViewGroup) layoutInflater.inflate(
						R.layout.view_chat_sticker_left, null);
	
			}
			holder = new ViewHolder(viewGroup);
			// Storing the holder in the tag lets later calls with this recycled view skip every
			// findViewById.
			viewGroup.setTag(holder);
			convertView = viewGroup;

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setData(profilePic, chatData);
		return convertView;
	}

	/**
	 * Static nested class. It reaches the outer static context and dbHelper instead of an
	 * enclosing row instance.
	 */
	private static class ViewHolder {
		/**
		 * Field initializers run before the constructor body, so context must already be set when
		 * the holder is created.
		 */
		private Typeface mRegular = Util.getBold(context);
		 private TextView tv_recall;
		private ImageView recall_view;
		private ImageView ivUserPic;
		private RelativeLayout main_lay;
		private TextView senderName, tvIndex;
		private ImageView chatMsgImg;
		private CustomTextView tvTime;
		private ProgressBar progressbar1;
		private LinearLayout layout_bubble,ll_replylayout;
		private RelativeLayout relative_ll;
		private FrameLayout layout_frame;
		private ImageView iv_thumb, iv_reply_img;
		private TextView tv_reply_username, tv_reply_msg, tv_self_dist;
		private TextView tv_priority;
		private View prority_view;
		public ViewHolder(View convertView) {
			
			// Each lookup except tv_self_dist is used straight away or unconditionally in setData,
			// so both layouts need these ids. tv_self_dist is null-checked wherever it is touched.
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);
			recall_view = (ImageView) convertView
					.findViewById(R.id.recall_view);
			layout_frame = (FrameLayout) convertView
					.findViewById(R.id.layout_frame);
			chatMsgImg = (ImageView) convertView.findViewById(R.id.chat_img);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			// The second call applies the bold style on top of the typeface set on the line
			// before.
			tvTime.setTypeface(tvTime.getTypeface(), Typeface.BOLD);
			ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
			main_lay = (RelativeLayout) convertView.findViewById(R.id.img_mainrel_layout);
			senderName = (TextView) convertView.findViewById(R.id.sender_name);
			senderName.setTypeface(mRegular, Typeface.BOLD);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			tvIndex.setTypeface(mRegular);
			progressbar1 = (ProgressBar) convertView.findViewById(R.id.progressbar1);
			// The spinner stays visible until setData hides it while binding a sticker.
			progressbar1.setVisibility(View.VISIBLE);
			layout_bubble = (LinearLayout) convertView.findViewById(R.id.layout_bubble);
			ll_replylayout = (LinearLayout) convertView.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView) convertView.findViewById(R.id.tv_username);
			tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
			iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			prority_view = convertView.findViewById(R.id.prority_view);
			tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			if(tv_self_dist != null){
				tv_self_dist.setTypeface(mRegular);
			}
			
			relative_ll = (RelativeLayout)convertView.findViewById(R.id.relative_ll);
		}
		

		/**
		 * Sets the frame, the sender name and the avatar to GONE first. The reply panel and the
		 * recall marks are reset the same way further down, so nothing shown for a previously
		 * bound message carries over to this one.
		 */
		public void setData(String profilePic, final ChatData mChatData) {

			// When this row is the one marked in favChatData, its background fades from
			// blink_color to 0 (transparent) over 1000 ms. The field is then cleared so the blink
			// plays only once. The rest of the row is then bound as usual.
			if(ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)){
				int colorFrom = context.getResources().getColor(R.color.blink_color);
				int colorTo = 0;
				int duration = 1000;

				ObjectAnimator.ofObject(main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
				.setDuration(duration)
				.start();
				ChatScreenActivity.favChatData = null;
			}
			
			relative_ll.setVisibility(View.GONE);
			
			layout_frame.setVisibility(View.GONE);
			senderName.setVisibility(View.GONE);
			
			ivUserPic.setVisibility(View.GONE);

			
			// Four cases. With both flags, the badge reads PRIORITY and the self-destruct label
			// shows. With priority only, the badge reads PRIORITY and the label is hidden. With
			// self-destruct only, the badge reads SELF DESTRUCT on its own background. With
			// neither flag, the badge, its view and the label are all hidden.
			if(mChatData.isPriority() && mChatData.isSelfDist()){

				tv_priority.setText("PRIORITY");
				tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				tv_priority.setVisibility(View.VISIBLE);
				prority_view.setVisibility(View.VISIBLE);
				if(tv_self_dist != null)
					tv_self_dist.setVisibility(View.VISIBLE);
				
				
			}else if(mChatData.isPriority()){
				if(tv_self_dist != null)
					tv_self_dist.setVisibility(View.GONE);
				tv_priority.setText("PRIORITY");
				tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				tv_priority.setVisibility(View.VISIBLE);
				prority_view.setVisibility(View.VISIBLE);
				
				
			}else if(mChatData.isSelfDist()){
				if(tv_self_dist != null)
					tv_self_dist.setVisibility(View.VISIBLE);
				tv_priority.setText("SELF DESTRUCT");
				tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
				tv_priority.setVisibility(View.VISIBLE);
				prority_view.setVisibility(View.VISIBLE);
			}else{
				tv_priority.setVisibility(View.GONE);
				prority_view.setVisibility(View.GONE);
				if(tv_self_dist != null)
					tv_self_dist.setVisibility(View.GONE);
			}
			
			/*Reply messages*/
			
			ll_replylayout.setVisibility(View.GONE);
			// The reply panel is filled only for a positive reply chat id. Zero or a negative id
			// leaves it GONE.
			if (mChatData.getReplyChatId() > 0) {
				showReplyMesg(mChatData);
			}
			
			// These three types get a transparent bubble. Other types leave the bubble background
			// unchanged here.
			if (mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_ADMIN.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_SUBSCRIPTION.toString())) {

				layout_bubble.setBackgroundColor(context.getResources().getColor(R.color.transparant));
			}

			recall_view.setVisibility(View.GONE);
			
			
			if(tv_recall != null)
				tv_recall.setVisibility(View.GONE);
			

			// A recalled message shows the recall icon. The recall text shows only when the
			// message is also resent.
			if (mChatData.isRecall()) {
				recall_view.setVisibility(View.VISIBLE);
				if (mChatData.isResend()) {
					if(tv_recall != null)
						tv_recall.setVisibility(View.VISIBLE);
				}
			}

			// Captured here and used at the end to decide whether the sender frame and name
			// appear.
			final boolean isView = mChatData.isViewVisble();

			boolean isGroup = false;
			boolean isChannel = false;
			// Unlike the checks in getView, these two tests are exact and case-sensitive.
			if (mChatData.getChatType().equals(ChatType.CHAT_GROUP.toString()))
				isGroup = true;

			if (mChatData.getChatType()
					.equals(ChatType.CHAT_CHANNEL.toString()))
				isChannel = true;

			// For these five types the avatar stays hidden. For any other type, isShowPic() true
			// hides it and false shows it.
			if (mChatData.getChatType()
					.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_SUBSCRIPTION.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_SINGLE.toString())
					|| mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_NEARBY.toString())) {
				ivUserPic.setVisibility(View.GONE);
			} else {
				if (mChatData.isShowPic())
					ivUserPic.setVisibility(View.GONE);
				else
					ivUserPic.setVisibility(View.VISIBLE);
			}

			tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
			// For one-to-one chats the sender name is always hidden. Only the fixed id compared
			// here gets the built-in drawable on the avatar.
			if (!isGroup && !isChannel) {
				if (mChatData.getContactUandMeId().trim()
						.equalsIgnoreCase("05550100000")) {
					ivUserPic.setImageResource(R.drawable.top_log2x);
					senderName.setVisibility(View.GONE);
				} else {
					senderName.setVisibility(View.GONE);
				}
			} else {
				// The sender's number comes from getBroadcastNames. When no contact name is found,
				// the name is set to an empty string, so a recycled view does not keep the
				// previous sender.
				String phNumber = Util.getPhonNumberFromUandMeId(mChatData
						.getBroadcastNames());
				String contactName = dbHelper.getRecomChatContactName(phNumber);
				
				if (contactName != null) {
					senderName.setText(contactName);
				} else {
					senderName.setText("");
				}
				
				ContactData contactData = dbHelper.getContactByNumber(phNumber);

				if (contactData != null) {

					// For channels, the contact record's name replaces the one looked up just
					// above.
					if (isChannel)
						senderName.setText(contactData.getName());

					String contactPic = contactData.getProfilePic();


					// A value of "off" drops the picture URL, so displayPic takes its fallback
					// branch. A value of "false" keeps the URL but passes isShowPic false. Both
					// checks ignore case, and any other value leaves both as they are.
					if (contactData.getShowProfilePic() != null
							&& contactData.getShowProfilePic().equalsIgnoreCase(
									"off")) {
						contactPic = null;
					}

					boolean isShowPic = true;

					if (contactData.getShowProfilePic() != null
							&& contactData.getShowProfilePic().equalsIgnoreCase(
									"false")) {
						isShowPic = false;
					}

					displayPic(contactPic, ivUserPic, tvIndex,
							contactData.getName(),isShowPic);

				} else {

					if (mChatData.getContactUandMeId().trim()
							.equalsIgnoreCase("05550100000")) {
						ivUserPic.setImageResource(R.drawable.top_log2x);
					}
				}
			}

			/********** displaying the sticker image *****/

			String rootpath = MethodHelper.getRootPath(context);
			// Only the STICKER media type touches chatMsgImg. For other types the image view keeps
			// its current content.
			if (mChatData.getMediaType().equals(MediaType.STICKER.toString())) {

				String fullpath = null;

				String filePath = null;

				String fileName = null;

				String imageUrl = null;

				// A thumb value naming the sticker folder is preferred over the message text. The
				// message text is then used without a null check.
				if (mChatData.getBaseThumb() != null && mChatData.getBaseThumb()
						.contains("STICKER_FILES")) {
					fileName = mChatData.getBaseThumb();
				} else {
					fileName = mChatData.getMessage();
				}

				// Absolute URLs are used as they are, and no local file is checked. Example: for
				// the message "smile.png", the URL becomes server + "STICKER_FILES/smile.png" and
				// the local path becomes root + "/smile.png".
				if (fileName.startsWith("https://")
						|| fileName.startsWith("http://")) {
					imageUrl = fileName;
				} else {

					if (!fileName.contains("STICKER_FILES")) {

						imageUrl = UandMeApplication.server
								+ "STICKER_FILES/" + fileName;
					}

					filePath = rootpath + "/" + fileName;

					File file = new File(filePath);

					// The local file is shown only when its canonical path lies under the root and
					// it exists. Any imageUrl built above is kept, so the network load below still
					// runs.
					if (isInsideRoot(rootpath, filePath) && file.exists()) {

						Uri imageUri = Uri.fromFile(file);
						chatMsgImg.setImageURI(imageUri);

					} else {
						// When the local file is not usable and no URL was built above, the URL is
						// the server base followed by the stored name exactly as given.
						if (imageUrl == null)
							imageUrl = UandMeApplication.server + fileName;

					}
				}
				// The tag is set even when it is null. This replaces any URL left by the message
				// previously bound to this view.
				chatMsgImg.setTag(imageUrl);
				if (progressbar1 != null) {
					progressbar1.setVisibility(View.GONE);
				}

				// With a URL, the image is requested twice: once with a listener that sets the
				// bitmap, and once with a sticker_loading placeholder. Both apply only while the
				// row still shows this URL. It is then saved under the root only if the target
				// path resolves inside it.
				if (imageUrl != null) {
					// The listener comes from StickerRowRight, so both row kinds share one way of
					// binding a loaded sticker.
					imageLoader.get(imageUrl, StickerRowRight.stickerListener(chatMsgImg, imageUrl, 0));

					imageLoader.get(imageUrl, StickerRowRight.stickerListener(
							chatMsgImg, imageUrl, R.drawable.sticker_loading));
					// Every bind that has a URL starts another background download to this path.
					fullpath = rootpath + "/" + fileName;
					if (isInsideRoot(rootpath, fullpath)) {
						downFile(imageUrl, fullpath, "image/*", context, false);
					}

				}

			}

			/**********
			 * END of displaying the sticker image *****/

			if (mChatData.isSelected()) {
				// The colour is ARGB with alpha 0x99 (153 of 255, about 60% opaque). A group or
				// channel row gets a light tint, and any other row is fully transparent.
				main_lay.setBackgroundColor(0x9934B5E4);
			} else {
				if (isGroup || isChannel) {

					main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));

				} else {
					main_lay.setBackgroundColor(0x00000000);
				}
			}
			// A tap opens ContactProfile for the sender's number, except in channels and while
			// action mode is open. isMinimized is cleared before the activity starts.
			ivUserPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!ChatScreenActivity.isActionModeOpened) {

						if (!mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_CHANNEL.toString())) {
							ChatScreenActivity.isMinimized = false;
							Intent intent = new Intent(context,
									ContactProfile.class);
							intent.putExtra("contactNumber", Util
									.getPhonNumberFromUandMeId(mChatData
											.getBroadcastNames()));

							context.startActivity(intent);
						}

					}
				}
			});

			// Only group and channel rows show the sender frame, the name and relative_ll, and
			// only when isView is false. Other chats keep the GONE set at the top of setData.
			if (isGroup || isChannel) {
				if (isView) {
					layout_frame.setVisibility(View.GONE);
					senderName.setVisibility(View.GONE);
					relative_ll.setVisibility(View.GONE);
				} else {
					layout_frame.setVisibility(View.VISIBLE);
					senderName.setVisibility(View.VISIBLE);
					relative_ll.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * Makes the reply panel visible and resets both reply images, then fills in the sender
		 * label, the text and any media preview. The whole body is inside one catch, so any
		 * exception leaves the panel partly filled and is only printed.
		 */
		private void showReplyMesg(final ChatData mChatData) {

			try {
				if (mChatData != null) {
					ll_replylayout.setVisibility(View.VISIBLE);
					iv_thumb.setVisibility(View.GONE);
					iv_reply_img.setVisibility(View.GONE);
					String mesg = mChatData.getReplyMesg();
					String uandMeId = mChatData.getReplyNumber();
					String mediaType = mChatData.getReplyMediaType();
					boolean isCompose = false;
					String masterNumber = dbHelper.getMasterNumber();

					// The reply is labelled "You" only when its number equals the stored master
					// number. Otherwise the contact name is used, or the raw id when no name is
					// found.
					if (uandMeId != null && masterNumber != null
							&& uandMeId.equals(masterNumber)) {
						isCompose = true;
					} 

					String mRootpath = MethodHelper.getRootPath(context);

					if (isCompose) {

						tv_reply_username.setText("You");

					} else {

						String name = dbHelper.getContactName(uandMeId);
						if (name != null) {
							tv_reply_username.setText("" + name);
						} else {
							tv_reply_username.setText(uandMeId);
						}
					}

					if (mesg != null) {

						// The text is rendered through Html.fromHtml, which treats raw newlines as
						// plain spaces, so they become <br> tags first.
						if (mesg.contains("\n"))
							mesg = mesg.replace("\n", "<br>");

						String searchString = ChatScreenActivity.searchString;
						// With an active search, the text goes to Util.setTextBg together with the
						// search string instead of being parsed as HTML.
						if (searchString != null
								&& !TextUtils.isEmpty(searchString)) {
							// The part before "&:&" is loaded as a thumbnail, and the part after
							// it is the text. Example: "a.jpg&:&hello" gives the thumb a.jpg and
							// the text "hello". The -1 limit makes "x&:&" give an empty text
							// instead of an index error. A message starting with the separator is
							// shown whole.
							if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {

								String funk = mesg.split("&:&")[0];
								String finalmsg = mesg.split("&:&", -1)[1];
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context.getApplicationContext())
										.load(funk).into(iv_thumb);
								Util.setTextBg(context, tv_reply_msg, finalmsg,
										searchString);
							} else {

								Util.setTextBg(context, tv_reply_msg, mesg,
										searchString);

							}
						} else {
							if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {

								String funk = mesg.split("&:&")[0];
								String finalmsg = mesg.split("&:&", -1)[1];
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context.getApplicationContext())
										.load(funk).into(iv_thumb);
								tv_reply_msg.setText(Html.fromHtml(finalmsg));
							} else {

								tv_reply_msg.setText(Html.fromHtml(mesg));
							}
						}
					}
					// A known media type replaces the text with a label, and with a preview when
					// one can be found.
					if (mediaType != null) {
						String filepath = null;
						if (mediaType.equalsIgnoreCase(MediaType.IMAGE
								.toString())) {
							// Sent images are looked up under Media/Images/Sent and received ones
							// under Media/Images, with the reply text as the file name. A preview
							// appears only when that file exists.
							if (isCompose)
								filepath = mRootpath + "/Media/Images/Sent/"
										+ mesg;
							else
								filepath = mRootpath + "/Media/Images/" + mesg;

							if (filepath != null
									&& new File(filepath).exists()) {

								iv_reply_img.setVisibility(View.VISIBLE);
								tv_reply_msg.setText("Image");
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context).load(new File(filepath))
										.asBitmap().centerCrop()
										.into(iv_reply_img);

							}
						} else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES
								.toString())) {

							iv_thumb.setImageResource(R.drawable.gif_icon);
							iv_thumb.setVisibility(View.VISIBLE);

							if (isCompose)
								filepath = mRootpath + "/gifimages/" + mesg;
							else
								filepath = mRootpath + "/gifimages/" + mesg;

							if (filepath != null
									&& new File(filepath).exists()) {

								iv_reply_img.setVisibility(View.VISIBLE);
								tv_reply_msg.setText("GIF");
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context).load(new File(filepath))
										.asBitmap().centerCrop()
										.into(iv_reply_img);

							}
						} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
								.toString())) {
							// The size is added in parentheses only when convertSize returns a
							// value. Otherwise the label is just "Video ".
							String size = MethodHelper
									.convertSize(mChatData.getReplyMediaSize());
							tv_reply_msg
									.setText("Video "
											+ (size != null ? "(" + size + ")"
													: ""));
							iv_thumb.setImageResource(R.drawable.chat_videolist);
							iv_thumb.setVisibility(View.VISIBLE);
							iv_reply_img.setVisibility(View.VISIBLE);
							String baseThumb = mChatData.getReplyMediaPath();
							if (baseThumb != null
									&& !TextUtils.isEmpty(baseThumb)) {

								// The reply media path holds a Base64 thumbnail, decoded here. A
								// null or empty value shows the nopreview drawable instead.
								byte[] imageAsBytes = Base64.decode(baseThumb,
										Base64.DEFAULT);

								Glide.with(context).load(imageAsBytes)
										.asBitmap().centerCrop()
										.into(iv_reply_img);

							} else {

								Glide.with(context)
										.load(R.drawable.nopreview).asBitmap()
										.centerCrop().into(iv_reply_img);

							}

						} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD
								.toString())) {

							String size = MethodHelper
									.convertSize(mChatData.getReplyMediaSize());
							tv_reply_msg
									.setText("Voice message "
											+ (size != null ? "(" + size + ")"
													: ""));
							iv_thumb.setImageResource(R.drawable.audio_symbol);
							iv_thumb.setVisibility(View.VISIBLE);

						} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
								.toString())) {

							String size = MethodHelper
									.convertSize(mChatData.getReplyMediaSize());
							tv_reply_msg
									.setText("Audio "
											+ (size != null ? "(" + size + ")"
													: ""));
							iv_thumb.setImageResource(R.drawable.audio_symbol);
							iv_thumb.setVisibility(View.VISIBLE);

						} else if (mediaType.equalsIgnoreCase(MediaType.DOC
								.toString())) {
							// Keeps the text after the last underscore and drops the extension.
							// Example: "123_report.pdf" becomes "report". With no underscore,
							// lastIndexOf returns -1 and the whole string is kept.
							String fileName = mesg.substring(
									mesg.lastIndexOf("_") + 1, mesg.length());
							if (fileName.contains("."))
								fileName = fileName.substring(0,
										fileName.lastIndexOf("."));
							tv_reply_msg.setText(fileName);
							iv_thumb.setImageResource(R.drawable.attachments_documents);
							iv_thumb.setVisibility(View.VISIBLE);

						} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
								.toString())) {
							try {
								// The reply text must be JSON with locationobject.lati and longi,
								// which are added to the static map URL as "lat,long". A parse
								// failure is printed, and the label and icon stay as they were.
								JSONObject obj = new JSONObject(mesg);
								String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|";

								url = url
										+ obj.getJSONObject("locationobject")
												.getString("lati") + ",";
								url = url
										+ obj.getJSONObject("locationobject")
												.getString("longi");

								if (url != null) {

									iv_reply_img.setVisibility(View.VISIBLE);
									UandMeApplication.displayimage(context,
											url, iv_reply_img, false, false,
											200, 200, null);
								}

								iv_thumb.setImageResource(R.drawable.chat_loclist);
								iv_thumb.setVisibility(View.VISIBLE);
								tv_reply_msg.setText("Location");

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (mediaType.equalsIgnoreCase(MediaType.STICKER
								.toString())) {
							tv_reply_msg.setText("Sticker");
							String url = mChatData.getReplyMediaPath();
							if (url != null && !TextUtils.isEmpty(url)) {
								String imageUrl = null;
								// A path starting with "http" is used as it is. Any other path is
								// prefixed with the server base.
								if (url.startsWith("http")) {
									imageUrl = url;
								} else {
									imageUrl = UandMeApplication.server + url;
								}

								iv_reply_img.setVisibility(View.VISIBLE);
								Glide.with(context).load(imageUrl).asBitmap()
										.into(iv_reply_img);
							}

						} else if (mediaType.equalsIgnoreCase(MediaType.VCARD
								.toString())) {

							tv_reply_msg.setText("Contact");

							iv_thumb.setImageResource(R.drawable.user);
							iv_thumb.setVisibility(View.VISIBLE);

							// Parses the vCard held in the reply text. The contact's name is
							// appended only when one is found, otherwise the label stays
							// "Contact".
							VcfContact.DataContact dc = dbHelper.doImport(mesg, true,
									context);
							if (dc != null && dc.getName() != null) {

								tv_reply_msg.setText("Contact: "
										+ dc.getName());

							}
						}

					}

					// A tap broadcasts a scroll to the original message, only when action mode is
					// closed and that chat id still exists in the database.
					ll_replylayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (!ChatScreenActivity.isActionModeOpened) {

								long replyChatId = mChatData.getReplyChatId();

								if (dbHelper.isChatExistsByChatId(replyChatId)) {
									Util.broadcastScrolltoPosition(context,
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

		/**
		 * Decodes a Base64 thumbnail. A null bitmap changes nothing. For non-video media, the
		 * width is capped at 170dp and the height raised to at least 100dp. Example at density
		 * 2.0: the limits are 340px and 200px, so a 500x150 bitmap is laid out at 340x200.
		 */
		private void setImageAttachment(String mediaType,
				String bastThumbString) {

			Bitmap thumbAttachment = MethodHelper.decodeBase64(bastThumbString);

			if (thumbAttachment != null) {
				if (!mediaType.equals(MediaType.VIDEO.toString())) {

					int width = thumbAttachment.getWidth();

					float maxWidth = dipToPixels(context, 170.0f);

					if (width > maxWidth) {

						width = (int) maxWidth;
					}

					int height = thumbAttachment.getHeight();

					float minHeight = dipToPixels(context, 100.0f);

					if (height < minHeight) {

						height = (int) minHeight;
					}

					chatMsgImg
							.setLayoutParams(new FrameLayout.LayoutParams(
									width, height));

				}
				chatMsgImg.setImageBitmap(thumbAttachment);

			}
		}

		/**
		 * 
		 * This method converts dp unit to equivalent pixels, depending on
		 * device density.
		 * 
		 * @param context
		 *            Context to get resources and device specific display
		 *            metrics
		 * @param dipValue
		 *            A value in dp (density independent pixels) unit. Which we
		 *            need to convert into pixels
		 * @return A float value to represent px equivalent to dp depending on
		 *         device density
		 */
		public float dipToPixels(Context context, float dipValue) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
		}

	}

	/**
	 * Builds a media path from the root stored in shared preferences, using the sent or received
	 * folder for VIDEO and IMAGE. Example: VIDEO, isCompose true, "v.mp4" gives root +
	 * "/Media/Video/Sent/v.mp4".
	 */
	@SuppressWarnings("unused")
	private String getImagePath(String msg, String mediaType,
			boolean isCompose, Context context) {

		String sentDir = null;
		String receiveDir = null;

		if (mediaType.equals(MediaType.VIDEO.toString())) {

			sentDir = "Media/Video/Sent";

			receiveDir = "Media/Video";

		} else if (mediaType.equals(MediaType.IMAGE.toString())) {

			sentDir = "Media/Images/Sent";

			receiveDir = "Media/Images";

		}

		String filepath;

		String rootpath = Util.getValueFromSharedPreferences(
				"uandmedirectorypath", context);

		if (isCompose) {

			filepath = rootpath + "/" + sentDir + "/" + msg;

		} else {

			filepath = rootpath + "/" + receiveDir + "/" + msg;
		}

		return filepath;
	}

	/**
	 * Group and one-to-one sticker rows report this same view type.
	 */
	@Override
	public int getViewType() {
		return ChatScreenRowType.STICKERROW_LEFT.ordinal();
	}

	/**
	 * Uses the same two fields as equals, so equal rows get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chatData == null) ? 0 : chatData.hashCode());
		result = prime * result
				+ ((profilePic == null) ? 0 : profilePic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final StickerRowLeft other = (StickerRowLeft) obj;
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

	@Override
	public ChatData getChatData() {
		return chatData;
	}

	/**
	 * A non-empty picture URL is passed on unchanged. A null or empty one is replaced by the fixed
	 * literal "2". The size is 200x200 in both cases.
	 */
	private static void displayPic(String fromUser, ImageView ivProfile,
			TextView tvIndex, String senderName,boolean isShowPic) {

		if (fromUser != null && fromUser.length() > 0) {

			UandMeApplication.displayimageCircleWithLetters(fromUser, ivProfile,
					200, 200, tvIndex, senderName, 2,isShowPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProfile, 200,
					200, tvIndex, senderName, 2,isShowPic);
		}
	}

	/**
	 * Canonical paths resolve ".." segments and links. Ending the prefix with the separator stops
	 * "/root2/x" from matching "/root". Example: with root "/data/app", the path
	 * "/data/app/../x.png" resolves to "/data/x.png" and gives false. An IOException also gives
	 * false, so the file is neither shown nor saved.
	 */
	private static boolean isInsideRoot(String rootpath, String path) {
		try {
			String base = new File(rootpath + "/").getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return new File(path).getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Starts a new thread on every call. Failures are only printed, and no result is reported back
	 * to the row.
	 */
	private static void downFile(final String encodeURL,
			final String filePath, final String mediaType,
			final Context context, final boolean isCompose) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					Util.downloadFile(encodeURL, filePath, mediaType, context,
							isCompose);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
}

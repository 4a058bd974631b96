/*
 * Binds one chat message that carries a sticker into a reusable list row, showing the sticker
 * image, send time, delivery status, priority and self-destruct labels, recall markers and an
 * optional preview of the message it replies to. getView inflates the layout once, caches its
 * child views in a ViewHolder stored as the view's tag, and then calls setData on every bind. The
 * sticker is read from a local file when one exists under the app's root path; otherwise it is
 * requested through the Volley ImageLoader and also downloaded to that local path on a background
 * thread. The Context and ImageLoader are static fields shared by all instances, so each
 * constructor call replaces them for every row.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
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
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row implementation for a sticker message; equality and hashing depend only on chatData and
 * profilePic.
 */
public class StickerRowRight implements Row, SharedKeys, Constants {

	/**
	 * The message this row binds; it is passed to the holder on every getView call.
	 */
	private ChatData chatData;

	/**
	 * Passed to setData on every bind and compared in equals and hashCode.
	 */
	private String profilePic;

	private LayoutInflater layoutInflater;

	/**
	 * Holder of the view most recently bound by this row; it is reassigned on each getView call.
	 */
	private ViewHolder holder;

	/**
	 * Static because the static ViewHolder reads both fields directly; every constructor call
	 * overwrites them, so all rows use the most recently supplied ImageLoader and Context.
	 */
	private static ImageLoader imageLoader;
	private static Context context;

	/**
	 * Stores the row's data and overwrites the shared static Context and ImageLoader; it must run
	 * before any ViewHolder is built, because the holder constructor reads context.
	 */
	public StickerRowRight(LayoutInflater layoutInflater,
			ChatData chatData, String profilePic, Context context, ImageLoader imageLoader) {
		this.profilePic = profilePic;
		this.chatData = chatData;
		this.layoutInflater = layoutInflater;
		this.context = context;
		this.imageLoader = imageLoader;
	}

	/**
	 * Creates or reuses the row view, then rebinds it fully, because a reused view may still show
	 * another message's state.
	 */
	@Override
	public View getView(View convertView, int position) {

		// convertView will be null when a row appears on the screen first time
		if (convertView == null) {

			// Inflated without a parent, so the layout's root layout params are not resolved
			// against the list at this point.
			ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(
					R.layout.view_chat_sticker_right, null);

			holder = new ViewHolder(viewGroup);
			// The holder is attached as the tag so that the reuse branch below can fetch it
			// instead of looking up views again.
			viewGroup.setTag(holder);
			convertView = viewGroup;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(profilePic, chatData);
		return convertView;
	}

	@Override
	public ChatData getChatData() {
		return chatData;
	}

	@Override
	public int getViewType() {

		// Returns the ordinal of STICKERROW_RIGHT as this row's view type number.
		return ChatScreenRowType.STICKERROW_RIGHT.ordinal();
	}

	/**
	 * The ViewHolder class To keep a reference to the views of this row. So
	 * that we save calls to the findViewById method.
	 * 
	 */
	private static class ViewHolder {
		private CustomTextView tvTime;
		private ImageView chatMsgImg;
		private ImageView ivUserPic;
		private ImageView imgMsgStatus;
		private ImageView imgMsgType;
		private Typeface mRegular;
		private TextView tv_recall;
		private ImageView recall_view;
		private RelativeLayout main_lay;

		private TextView tv_reply_username;
		private TextView tv_reply_msg;
		private ImageView iv_thumb;
		private ImageView iv_reply_img;
		private LinearLayout ll_replylayout;
		private ProgressBar progressbar1;
		/**
		 * Coloured marker shown together with tv_priority whenever the message is priority,
		 * self-destruct or both.
		 */
		private View prority_view;
		private TextView tv_priority;
		/**
		 * May be absent from the layout (findViewById then returns null), so every use of it is
		 * null-guarded.
		 */
		private TextView tv_self_dist;
		private LinearLayout llUserPic;
		/**
		 * Looks up every child view once and applies the bold typeface from Util.getBold through
		 * the static context.
		 */
		public ViewHolder(View v) {
			// A typeface is an attribute that control how text appears. By
			// specifying typeface you can
			// style your text and give your application a consistent look and
			// feel.
			mRegular = Util.getBold(context);

			// tv_recall
			tv_recall = (TextView) v
					.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);

			chatMsgImg = (ImageView) v.findViewById(R.id.chat_img);

			// progressbar1
			progressbar1 = (ProgressBar) v
					.findViewById(R.id.progressbar1);
			// The spinner starts visible and is hidden in setData as soon as a sticker path is
			// present, before the image itself arrives.
			progressbar1.setVisibility(View.VISIBLE);

			tvTime = (CustomTextView) v
					.findViewById(R.id.tv_msg_time);

			tvTime.setTypeface(mRegular);

			imgMsgType = (ImageView) v
					.findViewById(R.id.iv_msg_broadcast);

			imgMsgStatus = (ImageView) v
					.findViewById(R.id.iv_msg_status);
			ivUserPic = (ImageView) v
					.findViewById(R.id.iv_groupuser_user_img);

			main_lay = (RelativeLayout) v
					.findViewById(R.id.img_mainrel_layout);

			recall_view = (ImageView) v.findViewById(R.id.recall_view);

			ll_replylayout = (LinearLayout) v
					.findViewById(R.id.ll_replylayout);

			tv_reply_username = (TextView) v
					.findViewById(R.id.tv_username);

			tv_reply_msg = (TextView) v.findViewById(R.id.tv_user_msg);

			iv_reply_img = (ImageView) v.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) v.findViewById(R.id.iv_thumb);
			prority_view = v.findViewById(R.id.prority_view);
			tv_priority = (TextView) v.findViewById(R.id.tv_priority);
			tv_self_dist = (TextView) v.findViewById(R.id.tv_self_dist);
			llUserPic = (LinearLayout) v.findViewById(R.id.ll_groupuser_user_img);
			if (tv_self_dist != null) {
				tv_self_dist.setTypeface(mRegular);
			}
		}

		/**
		 * 
		 * @param profilePic
		 *            The profile picture of the user
		 * @param mChatData
		 *            The chat data of this row
		 */
		public void setData(String profilePic, ChatData mChatData) {

			// Highlight pass: blinks the row background once, then clears favChatData so the blink
			// does not repeat on the next bind. The row is then bound as usual.
			if (ChatScreenActivity.favChatData != null
					&& mChatData.equals(ChatScreenActivity.favChatData)) {

				// The fade runs from blink_color to fully transparent over 1000 ms on the row's
				// main layout.
				int colorFrom = context.getResources().getColor(
						R.color.blink_color);
				int colorTo = Color.TRANSPARENT;
				int duration = 1000; // duration in ms.

				// "backgroundColor" is the name of the animated view property.
				ObjectAnimator.ofObject(main_lay, "backgroundColor",
						new ArgbEvaluator(), colorFrom, colorTo)
						.setDuration(duration).start();

				ChatScreenActivity.favChatData = null;
			}
			{
				// Four cases: priority with self-destruct shows the PRIORITY label and
				// tv_self_dist; priority alone shows PRIORITY and hides tv_self_dist;
				// self-destruct alone shows SELF DESTRUCT on self_dist_bg; neither hides all three
				// views.
				if (mChatData.isPriority() && mChatData.isSelfDist()) {
					tv_priority.setText("PRIORITY");
					tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					tv_priority.setVisibility(View.VISIBLE);
					prority_view.setVisibility(View.VISIBLE);
					if (tv_self_dist != null) {
						tv_self_dist.setVisibility(View.VISIBLE);
					}

				} else if (mChatData.isPriority()) {
					if (tv_self_dist != null) {
						tv_self_dist.setVisibility(View.GONE);
					}

					tv_priority.setText("PRIORITY");
					tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					tv_priority.setVisibility(View.VISIBLE);
					prority_view.setVisibility(View.VISIBLE);
				} else if (mChatData.isSelfDist()) {
					if (tv_self_dist != null) {
						tv_self_dist.setVisibility(View.VISIBLE);
					}

					tv_priority.setVisibility(View.VISIBLE);
					tv_priority.setText("SELF DESTRUCT");

					tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
					prority_view.setVisibility(View.VISIBLE);
				} else {
					tv_priority.setVisibility(View.GONE);
					prority_view.setVisibility(View.GONE);
					if (tv_self_dist != null) {
						tv_self_dist.setVisibility(View.GONE);
					}
				}

				// Hidden first on every bind, because recycled views would otherwise keep a
				// previous reply preview; it is reopened only when the reply chat id is above
				// zero.
				ll_replylayout.setVisibility(View.GONE);
				if (mChatData.getReplyChatId() > 0) {
					showReplyMesg(mChatData);
				}
				if (tv_recall != null) {
					tv_recall.setVisibility(View.GONE);
				}
				// recall_view appears for any recalled message, and tv_recall only when that
				// message is also marked for resend.
				recall_view.setVisibility(View.GONE);
				if (mChatData.isRecall()) {
					recall_view.setVisibility(View.VISIBLE);
					if (mChatData.isResend()) {
						if (tv_recall != null) {
							tv_recall.setVisibility(View.VISIBLE);
						}

					}
				}

				// For these seven chat types, compared case-insensitively with the enum names, the
				// user picture is hidden; any other chat type shows it.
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

					ivUserPic.setVisibility(View.GONE);
				} else {
					ivUserPic.setVisibility(View.VISIBLE);
				}

				String rootpath = MethodHelper.getRootPath(context);

				String url = mChatData.getBaseThumb();

				// A null or empty thumb leaves the image view and spinner as they were.
				if (url != null && !TextUtils.isEmpty(url)) {

					String imageUrl = null;
					// Full http or https URLs are used as is; any other value is treated as a path
					// relative to the root path.
					if (url.startsWith("https://") || url.startsWith("http://")) {
						imageUrl = url;
					} else {
						// Example: with root R and thumb "stk/a.png", the file R/stk/a.png is
						// shown directly if it exists inside R, and imageUrl stays null so no
						// network request is made; otherwise imageUrl becomes server +
						// "stk/a.png".
						String filePath = rootpath + "/" + url;
						File file = new File(filePath);
						// The containment check rejects relative paths such as "../x" that resolve
						// outside the root, so no file there is read.
						if (isInsideRoot(rootpath, filePath) && file.exists()) {
							chatMsgImg.setImageURI(Uri.fromFile(file));
						} else {
							imageUrl = UandMeApplication.server + url;
						}
					}
					// The tag records which URL this view now expects (null for a local file); the
					// listeners compare against it, so responses for an earlier bind of a recycled
					// view are dropped.
					chatMsgImg.setTag(imageUrl);
					if (progressbar1 != null) {
						progressbar1.setVisibility(View.GONE);
					}
					if (imageUrl != null) {
						// Two requests for the same URL: the first sets the bitmap once it
						// arrives, and the second shows sticker_loading while loading and on
						// error. Both apply only while the row still shows this URL.
						imageLoader.get(imageUrl,
								stickerListener(chatMsgImg, imageUrl, 0));
						// Volley's ImageLoader first answers with an immediate response that has a
						// null bitmap when the image is not cached, so this listener shows
						// sticker_loading until the image arrives.
						imageLoader
								.get(imageUrl,
										stickerListener(
												chatMsgImg, imageUrl,
												R.drawable.sticker_loading));
						// The image is also saved in the background under rootpath + "/" + url,
						// the path the local-file branch checks on later binds; the containment
						// check keeps that write inside the root.
						String filePath = rootpath + "/" + url;
						if (isInsideRoot(rootpath, filePath)) {
							downFile(imageUrl, filePath, "image/*", context,
									false);
						}
					}

				}

				tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
						.getDate()));
				String messageStatus = mChatData.getMessageStatus();

				// SENT and SMS use the sent icon, DELIVERED delivered, READ read, OFFLINE bolt,
				// and any other status the waiting icon; statuses are matched case-sensitively.
				if (messageStatus.equals(MessageStatus.SENT.toString())) {
					imgMsgStatus.setImageResource(R.drawable.sent);
				} else if (messageStatus.equals(MessageStatus.DELIVERED
						.toString())) {
					imgMsgStatus.setImageResource(R.drawable.delivered);
				} else if (messageStatus.equals(MessageStatus.READ.toString())) {
					imgMsgStatus.setImageResource(R.drawable.read);
				} else if (messageStatus.equals(MessageStatus.SMS.toString())) {
					imgMsgStatus.setImageResource(R.drawable.sent);
				} else if (messageStatus.equals(MessageStatus.OFFLINE
						.toString())) {
					imgMsgStatus.setImageResource(R.drawable.bolt);
				} else {
					imgMsgStatus.setImageResource(R.drawable.waiting);
				}

				// No broadcast UIDs hides the broadcast marker; with UIDs it is shown only for
				// chat types other than broadcast, group and channel, and a broadcast chat also
				// hides the user picture.
				if (mChatData.getBroadcastUIDS() == null
						|| mChatData.getBroadcastUIDS().trim().length() == 0) {
					imgMsgType.setVisibility(View.GONE);
				} else {
					if (mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_BROADCAST.toString())) {
						imgMsgType.setVisibility(View.GONE);
						ivUserPic.setVisibility(View.GONE);
					} else if (mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_GROUP.toString())
							|| mChatData.getChatType().equalsIgnoreCase(
									ChatType.CHAT_CHANNEL.toString())) {
						imgMsgType.setVisibility(View.GONE);
					} else {
						imgMsgType.setVisibility(View.VISIBLE);
					}

				}

				// Selected rows get the translucent blue 0x9934B5E4 (alpha 0x99) and the bolt
				// icon, except SMS messages; every other row is reset to transparent.
				if (mChatData.isSelected() && !messageStatus.equals(MessageStatus.SMS.toString())) {
					main_lay.setBackgroundColor(0x9934B5E4);
					imgMsgStatus.setImageResource(R.drawable.bolt);
				} else {
					main_lay.setBackgroundColor(Color.TRANSPARENT);
				}

				// The picture shown is the account's own profile picture from
				// getMasterProfilePicPath, loaded at 130 by 130, not the profilePic argument.
				if (ivUserPic.getVisibility() == View.VISIBLE) {
					UandMeApplication
							.displayimage(
									context,
									MethodHelper
											.getMasterProfilePicPath(context),
									ivUserPic, true, false, 130, 130, null);
				}

			}
		}

		/**
		 * Fills the reply preview from the reply fields of the message; any exception is printed
		 * and leaves the preview partly filled.
		 */
		private void showReplyMesg(final ChatData mChatData) {
			try {
				if (mChatData != null) {

					final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
					ll_replylayout.setVisibility(View.VISIBLE);
					iv_thumb.setVisibility(View.GONE);
					iv_reply_img.setVisibility(View.GONE);
					String mesg = mChatData.getReplyMesg();
					String uandMeId = mChatData.getReplyNumber();
					String mediaType = mChatData.getReplyMediaType();

					boolean isCompose = false;
					String masterNumber = dbHelper
							.getMasterNumber();
					// The reply is treated as the user's own when its number equals the stored
					// master number, which labels it "You" and selects the Sent image folder.
					if (uandMeId != null && masterNumber != null
							&& uandMeId.equals(masterNumber)) {
						isCompose = true;
					}
					String mRootpath = MethodHelper.getRootPath(context);
					if (isCompose) {
						tv_reply_username.setText("You");
					} else {
						String name = dbHelper
								.getContactName(uandMeId);
						// When no contact name is found, the number is shown.
						if (name != null) {
							tv_reply_username.setText(name + "");
						} else {
							tv_reply_username.setText(uandMeId);
						}

					}

					// Newlines become <br> because the text is rendered with Html.fromHtml, which
					// would otherwise collapse them.
					if (mesg != null) {
						if (mesg.contains("\n")) {
							mesg = mesg.replace("\n", "<br>");
						}

						// With an active chat search, Util.setTextBg renders the text with the
						// search term passed in; without one, the text is shown as HTML.
						String searchString = ChatScreenActivity.searchString;
						if (searchString != null
								&& !TextUtils.isEmpty(searchString)) {

							// "&:&" splits an image source from the text: "u&:&hi" loads "u" into
							// iv_thumb and shows "hi". A string that begins with the separator is
							// shown whole, and the -1 limit keeps an empty text part instead of
							// dropping it.
							if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {

								String funk = mesg.split("&:&")[0];
								String finalmsg = mesg.split("&:&", -1)[1];
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context.getApplicationContext())
										.load(funk).into(iv_thumb);
								Util.setTextBg(context, tv_reply_msg, finalmsg, searchString);

							} else {
								Util.setTextBg(context, tv_reply_msg, mesg, searchString);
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

					if (mediaType != null) {
						String filepath;
						if (mediaType.equalsIgnoreCase(MediaType.IMAGE
								.toString())) {

							// Example: own reply "a.jpg" resolves to root/Media/Images/Sent/a.jpg,
							// a received one to root/Media/Images/a.jpg; if the file is missing,
							// the preview keeps the message text.
							if (isCompose) {
								filepath = mRootpath + "/Media/Images/Sent/"
										+ mesg;
							} else {
								filepath = mRootpath + "/Media/Images/" + mesg;
							}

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
							// Both branches build the same gifimages path, so sent and received
							// GIFs are read from one folder.
							if (isCompose) {
								filepath = mRootpath + "/gifimages/" + mesg;
							} else {
								filepath = mRootpath + "/gifimages/" + mesg;
							}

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
							// The label reads "Video (size)" when convertSize returns a value and
							// just "Video " otherwise; the thumbnail comes from the Base64 reply
							// media path or falls back to nopreview.
							String size = MethodHelper.convertSize(mChatData
									.getReplyMediaSize());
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
								byte[] bytes = Base64.decode(baseThumb,
										Base64.DEFAULT);

								Glide.with(context).load(bytes).asBitmap()
										.centerCrop().into(iv_reply_img);
							} else {

								Glide.with(context)
										.load(R.drawable.nopreview).asBitmap().centerCrop()
										.into(iv_reply_img);
							}
						} else if (mediaType
								.equalsIgnoreCase(MediaType.AUDIO_RECORD
										.toString())) {
							String size = MethodHelper.convertSize(mChatData
									.getReplyMediaSize());
							tv_reply_msg
									.setText("Voice message "
											+ (size != null ? "(" + size + ")"
													: ""));
							iv_thumb.setImageResource(R.drawable.audio_symbol);
							iv_thumb.setVisibility(View.VISIBLE);
						} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
								.toString())) {
							String size = MethodHelper.convertSize(mChatData
									.getReplyMediaSize());
							tv_reply_msg
									.setText("Audio "
											+ (size != null ? "(" + size + ")"
													: ""));
							iv_thumb.setImageResource(R.drawable.audio_symbol);
							iv_thumb.setVisibility(View.VISIBLE);
						} else if (mediaType.equalsIgnoreCase(MediaType.DOC
								.toString())) {

							// Keeps the part after the last underscore and strips the extension:
							// "123_report.pdf" gives "report", and a name without an underscore is
							// kept whole.
							String fileName = mesg.substring(
									mesg.lastIndexOf("_") + 1, mesg.length());
							if (fileName.contains(".")) {
								fileName = fileName.substring(0,
										fileName.lastIndexOf("."));
							}
							tv_reply_msg.setText(fileName);
							iv_thumb.setImageResource(R.drawable.attachments_documents);
							iv_thumb.setVisibility(View.VISIBLE);
						} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
								.toString())) {
							JSONObject json;
							try {
								// The message holds JSON with locationobject.lati and longi, which
								// are put into a static map image URL; a parse failure is printed
								// and the label is left unchanged.
								json = new JSONObject(mesg);

								String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
										+ json.getJSONObject("locationobject")
												.getString("lati")
										+ ","
										+ json.getJSONObject("locationobject")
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
							if (url != null && !TextUtils.isEmpty(url) ) {
								String imageUrl;
								// Any path starting with "http" is loaded directly; otherwise the
								// server address is prefixed.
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
							// The vCard text is imported through the database helper, and the
							// contact's name is appended to the label when one is found.
							VcfContact.DataContact dataContact = dbHelper.doImport(mesg,
									true, context);
							if (dataContact != null
									&& dataContact.getName() != null) {
								tv_reply_msg.setText("Contact: "
										+ dataContact.getName());
							}
						}
					}

					// Taps are ignored while action mode is open, and the list scrolls only if the
					// replied-to message still exists in the database.
					ll_replylayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!ChatScreenActivity.isActionModeOpened) {
								long replyChatId = mChatData.getReplyChatId();
								if (dbHelper.isChatExistsByChatId(replyChatId)) {
									Util.broadcastScrolltoPosition(
											context, replyChatId);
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

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first; a
	 * canonicalisation failure counts as outside.
	 */
	private static boolean isInsideRoot(String rootpath, String filePath) {
		try {
			String base = new File(rootpath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			// The trailing separator stops a sibling such as /root2 from matching the base /root.
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a Volley listener that updates the view only while its tag still equals url; a
	 * defaultRes of 0 means no placeholder is shown on an error or an empty response.
	 */
	static ImageLoader.ImageListener stickerListener(final ImageView view,
			final String url, final int defaultRes) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (defaultRes != 0 && url.equals(view.getTag())) {
					view.setImageResource(defaultRes);
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				if (!url.equals(view.getTag())) {
					return;
				}
				if (response != null && response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultRes != 0) {
					view.setImageResource(defaultRes);
				}
			}
		};
	}

	/**
	 * Starts a new thread for each call, so repeated binds of the same row each start another
	 * download; failures are only printed.
	 */
	private static void downFile(final String imageUrl,
			final String filePath, final String mimeType,
			final Context context, final boolean flag) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Util.downloadFile(imageUrl, filePath, mimeType, context,
							flag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Hashes the same two fields that equals compares; with both null the result is 31 * (31 * 1 +
	 * 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chatData == null) ? 0 : chatData.hashCode());
		result = prime * result
				+ ((profilePic == null) ? 0 : profilePic.hashCode());
		return result;
	}

	/**
	 * Two rows are equal when they are of the same class and their chatData and profilePic are
	 * both null or equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		StickerRowRight other = (StickerRowRight) obj;
		if (chatData == null) {
			if (other.chatData != null) {
				return false;
			}
		} else if (!chatData.equals(other.chatData)) {
			return false;
		}
		if (profilePic == null) {
			if (other.profilePic != null) {
				return false;
			}
		} else if (!profilePic.equals(other.profilePic)) {
			return false;
		}

		return true;
	}
}

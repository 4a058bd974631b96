/*
 * Renders one outgoing chat message as a right-aligned list row. It also shows a reply preview,
 * priority and self-destruct labels, a caption or file icon, search and mention highlighting, a
 * delivery-status icon and the user's own avatar. getView inflates one of two layouts depending on
 * chat type, caches a ViewHolder in the view's tag, and passes the held ChatData to
 * ViewHolder.setData. setData hands replies on to showReplyMesg. Because views are recycled,
 * setData resets each optional view before deciding whether to show it. The static context and
 * dbHelper are written by every constructor and read by displayPic and ViewHolder, so a
 * TextRowRight must exist before either is used. Static fields of ChatScreenActivity (favChatData,
 * searchString, isActionModeOpened) also steer the binding.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.customviews.RightFlowLayout;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row for one outgoing message. Equality and hash depend on chatData and profilePic only, so two
 * rows holding the same message and picture compare equal.
 */
public class TextRowRight implements Row {

	/**
	 * Reassigned on every getView call to the holder of whichever view is being bound, so it does
	 * not stay tied to a single view.
	 */
	private ViewHolder holder;
	private ChatData chatData;
	private String profilePic;
	private LayoutInflater layoutInflater;
	/**
	 * Shared by all instances and replaced by each constructor; showReplyMesg and the avatar code
	 * read it for the master name, master number, contact names and vCard import.
	 */
	static UandMeDbHelper dbHelper;
	/**
	 * Static, so the latest constructed row's context is the one the ViewHolder constructor,
	 * displayPic and the reply click listener use.
	 */
	private static Context context;

	public TextRowRight(LayoutInflater inflater, ChatData chatData,
						String profilePic, Context context) {
		this.profilePic = profilePic;
		this.chatData = chatData;
		this.layoutInflater = inflater;
		this.context = context;
		// Fetched here rather than lazily, so dbHelper is ready before getView builds a ViewHolder
		// that queries it.
		dbHelper = UandMeApplication.getDBInstance(context);

	}

	/**
	 * Shows a circular picture when path is non-empty, otherwise recolours the background shape
	 * and shows initials. Initials are the first letters of the first two words, e.g. "Jane Doe"
	 * gives "JD". A one-word name such as "alice" makes s[1] throw, and the catch falls back to
	 * "A". An empty name makes the fallback's charAt(0) throw out of this method.
	 */
	public static void displayPic(ImageView ivUserPic, String path, TextView tvIndex, String mName) {
		// The image view's background must be a GradientDrawable or this cast throws
		// ClassCastException.
		final GradientDrawable bgShape = (GradientDrawable) ivUserPic
				.getBackground();
		String letter = "";
		String[] s = mName.split(" ");
		try {
			letter = (String.valueOf(s[0].charAt(0)) + String
					.valueOf(s[1].charAt(0))).toUpperCase();
		} catch (Exception e) {
			letter = (String.valueOf(mName.charAt(0))).toUpperCase();
		}
		// A null path throws NullPointerException here; the caller in setData catches it.
		if (path.length()>0) {

			// The picture is loaded as a circle sized 130 by 130 through UandMeApplication.
			UandMeApplication.displayimageCircle(context, path, ivUserPic, true, false, 130, 130, null);

		} else {
			try {
				int mPos =Integer.parseInt(path);
                bgShape.setColor(Color.parseColor(Util.colors[mPos]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));
			}catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));
			}catch (Exception e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));
			}
			bgShape.setColor(Color.parseColor(Util.colors[0]));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				ivUserPic.setBackgroundDrawable(bgShape);
			} else {
				ivUserPic.setBackgroundDrawable(bgShape);
			}
			tvIndex.setText(letter);
			tvIndex.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Holds the views of one inflated row so findViewById runs once per inflation rather than once
	 * per bind.
	 */
	private static class ViewHolder {
		private TextView tvMsg;
		private TextView tvIndex;
		private CustomTextView tvTime;
		private RelativeLayout main_layout;
		private ImageView ivUserPic, imgMsgStatus, imgMsgType;
		private RightFlowLayout rightFlowLayout;
		private ImageView iv_statusimg;
		private ImageView social_media;
		private RelativeLayout iv_chatBubble;
		private TextView tv_msgheader;
		Typeface mRegular;
		private View line_group;
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username;
		private TextView tv_reply_msg;
		private ImageView iv_reply_img;
		private ImageView iv_thumb;
		private TextView tv_priority;
		private ImageView iv_priority;
		private View prority_view;
		private TextView tv_self_dist;
		private TextView tv_edited;
		private FrameLayout f_layout;
		private TextView tv_recall;

		/**
		 * Looks up every view and applies the typeface from Util.getBold. Views that get
		 * setTypeface must exist in both layouts or this throws NullPointerException; tv_self_dist
		 * is the only one checked for null.
		 */
		public ViewHolder(View convertView) {
			mRegular = Util.getBold(context);
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);
			rightFlowLayout = (RightFlowLayout) convertView
					.findViewById(R.id.rightFlowLayout1);
			main_layout = (RelativeLayout) convertView
					.findViewById(R.id.chat_txt_right_rel);
			tvMsg = (TextView) convertView.findViewById(R.id.tv_msg_text);
			tvMsg.setTypeface(mRegular);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			tvIndex.setTypeface(mRegular);
			imgMsgType = (ImageView) convertView
					.findViewById(R.id.iv_msg_broadcast);
			imgMsgStatus = (ImageView) convertView
					.findViewById(R.id.iv_msg_status);
			ivUserPic = (ImageView) convertView
					.findViewById(R.id.iv_groupuser_user_img);
			tv_msgheader = (TextView) convertView
					.findViewById(R.id.tv_msgheader);
			social_media = (ImageView) convertView
					.findViewById(R.id.social_media);
			iv_statusimg = (ImageView) convertView
					.findViewById(R.id.iv_statusimg);
			iv_chatBubble = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			line_group = convertView
					.findViewById(R.id.line_group);
			ll_replylayout=(LinearLayout)convertView
					.findViewById(R.id.ll_replylayout);
			tv_reply_username=(TextView) convertView
					.findViewById(R.id.tv_username);
			tv_reply_username.setTypeface(mRegular);
			tv_reply_msg=(TextView) convertView
					.findViewById(R.id.tv_user_msg);
			tv_reply_msg.setTypeface(mRegular);
			iv_reply_img=(ImageView) convertView
					.findViewById(R.id.iv_pic);
			iv_thumb=(ImageView) convertView
					.findViewById(R.id.iv_thumb);

			prority_view= convertView.findViewById(R.id.prority_view);
			tv_priority=(TextView) convertView
					.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			iv_priority=(ImageView) convertView
					.findViewById(R.id.iv_priority);

			tv_self_dist=(TextView) convertView.findViewById(R.id.tv_self_dist);
			tv_edited = (TextView) convertView.findViewById(R.id.tv_edited);
			tv_edited.setTypeface(mRegular);
			f_layout= (FrameLayout) convertView.findViewById(R.id.f_layout);
			if(tv_self_dist!=null)
				tv_self_dist.setTypeface(mRegular);

		}

		/**
		 * Binds mChatData into the cached views. Everything runs in one try block, so the first
		 * exception is printed and the remaining steps are skipped, leaving a partly bound row.
		 * isGroup comes from getView and is widened below by the chat type. The order of steps
		 * matters: later blocks overwrite backgrounds, text and avatar visibility set by earlier
		 * ones.
		 */
		@SuppressWarnings("deprecation")
		public void setData(final String profilePic, final ChatData mChatData,Context context, boolean isGroup) {
			try {

				// When this message is the one to highlight, the row fades from the blink colour
				// to transparent over 1000 ms. Clearing favChatData makes it blink once. The rest
				// of the row is bound as usual below.
				if (ChatScreenActivity.favChatData!=null&&mChatData.equals(ChatScreenActivity.favChatData)) {
					int colorFrom = context.getResources().getColor(R.color.blink_color);
					int colorTo = 0x00000000;
					int duration = 1000;
					ObjectAnimator.ofObject(main_layout, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo)
							.setDuration(duration)
							.start();
					ChatScreenActivity.favChatData=null;
				}
				{

					// f_layout is shown for group and channel rows; showReplyMesg hides it again
					// when the message is a reply.
					if (isGroup || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
							|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
						f_layout.setVisibility(View.VISIBLE);
					}

					// Reset first because a recycled row may still show the marker from an earlier
					// message.
					tv_edited.setVisibility(View.GONE);
					if (mChatData.isEdited()) {
						tv_edited.setVisibility(View.VISIBLE);
					}

					String msg = mChatData.getMessage();

					// The text goes through Html.fromHtml, which treats raw newlines as spaces, so
					// they become <br> to keep line breaks.
					if (msg.contains("\n")) {
						msg = msg.replace("\n", "<br>");
					}
                    // Hidden by default; showReplyMesg makes it visible only for replies.
                    ll_replylayout.setVisibility(View.GONE);
					// Four cases. Priority plus self-destruct shows the PRIORITY label and the
					// self-destruct view. Priority alone shows PRIORITY and hides it.
					// Self-destruct alone shows "SELF DESTRUCT" on the self_dist_bg background.
					// Neither hides them all. iv_priority is hidden in every case.
					if(mChatData.isPriority() && mChatData.isSelfDist()){



						tv_priority.setText("PRIORITY");
						tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
						tv_priority.setVisibility(View.VISIBLE);
						prority_view.setVisibility(View.VISIBLE);
						iv_priority.setVisibility(View.GONE);
						if(tv_self_dist!=null)
							tv_self_dist.setVisibility(View.VISIBLE);

					}else if(mChatData.isPriority()){


						if(tv_self_dist!=null)
							tv_self_dist.setVisibility(View.GONE);
						tv_priority.setText("PRIORITY");
						tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
						tv_priority.setVisibility(View.VISIBLE);
						prority_view.setVisibility(View.VISIBLE);
						iv_priority.setVisibility(View.GONE);

					} else if(mChatData.isSelfDist()){



						if(tv_self_dist!=null)
							tv_self_dist.setVisibility(View.VISIBLE);
						tv_priority.setVisibility(View.VISIBLE);
						tv_priority.setText("SELF DESTRUCT");
						tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
						prority_view.setVisibility(View.VISIBLE);
						iv_priority.setVisibility(View.GONE);
					} else {

						tv_priority.setVisibility(View.GONE);
						prority_view.setVisibility(View.GONE);
						iv_priority.setVisibility(View.GONE);
						if(tv_self_dist!=null)
							tv_self_dist.setVisibility(View.GONE);
					}

					// A reply id of zero or less means the message is not a reply.
					if(mChatData.getReplyChatId()>0){
						showReplyMesg(mChatData);
					}

					String mediaType = null;
					 line_group.setVisibility(View.GONE);
					// Set when the status icon ends up as "waiting"; the channel branch further
					// down reads it to decide whether to force the "sent" icon.
					boolean isWaiting = false;
					boolean isView = mChatData.isViewVisble();
					boolean isChannel = false;
					if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
						isChannel = true;
					}

					tv_recall.setVisibility(View.GONE);
					// Recalled messages are struck through and red. The else branch clears the
					// strike-through flag and restores black, because a recycled view may still carry the
					// strike-through.
					if(mChatData.isRecall()){
						tvMsg.setPaintFlags(tvMsg.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						tvMsg.setTextColor(Color.parseColor("#FF0000"));
						if(mChatData.isResend()){
							tv_recall.setVisibility(View.VISIBLE);
						}
					}else{
						tvMsg.setTextColor(Color.parseColor("#000000"));
						tvMsg.setPaintFlags(tvMsg.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					}

					 ivUserPic.setVisibility(View.VISIBLE);
					 tvIndex.setVisibility(View.VISIBLE);

					// getView passes false for recycled rows, so the chat type is checked again
					// here to restore the group flag.
					if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
						isGroup = true;
					}


					// Group and channel rows get a plain white background. Other rows get the
					// right-hand bubble drawable with pixel padding of 17, 12, 35 and 12.
					if (isGroup || isChannel) {
						iv_chatBubble.setBackgroundColor(Color.WHITE);
						main_layout.setBackgroundColor(Color.WHITE);
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							iv_chatBubble.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.wu_chatbubbleright));
						} else
							iv_chatBubble.setBackground(context.getResources()
									.getDrawable(R.drawable.wu_chatbubbleright));
						iv_chatBubble.setPadding(17, 12, 35, 12);
					}


					// For single and nearby chats the alternate bubble is used. The final
					// setPadding runs for every isView row, so these rows always end with 5 pixels
					// of top and bottom padding.
					if (isView) {
						if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())||mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								iv_chatBubble.setBackgroundDrawable(context
										.getResources().getDrawable(
												R.drawable.wu_chatbubbleright_second));
							} else
								iv_chatBubble.setBackground(context.getResources()
										.getDrawable(R.drawable.wu_chatbubbleright_second));
							iv_chatBubble.setPadding(17, 12, 35, 12);
						}
						iv_chatBubble.setPadding(17, 5, 35, 5);
					}
					// Only chat types outside these six (group and channel among them) get the
					// 30-pixel top padding and an avatar, which is hidden when isShowPic() is
					// true. The listed types never show the avatar.
					if (!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
							&& !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
							&& !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
							&& !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
							&& !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
							&& !mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

						rightFlowLayout.setPadding(0, 30, 0, 0);
						if (mChatData.isShowPic()) {
							ivUserPic.setVisibility(View.GONE);
							tvIndex.setVisibility(View.GONE);

						} else {
							ivUserPic.setVisibility(View.VISIBLE);
							tvIndex.setVisibility(View.VISIBLE);

						}
					} else {
						rightFlowLayout.setPadding(0, 0, 0, 0);
						ivUserPic.setVisibility(View.GONE);
						tvIndex.setVisibility(View.GONE);


					}
					mediaType = mChatData.getMediaType();
					// Birthday wishes get a cake icon left of the text. The else branch clears
					// compound drawables so a recycled row does not keep the cake.
					if (mediaType != null
							&& mediaType
							.equalsIgnoreCase(MediaType.BIRTHDAY_WISH
									.toString())) {
						tvMsg.setCompoundDrawablesWithIntrinsicBounds( context.getResources().getDrawable(R.drawable.birthday_cake_icon),null,null,null);
						tvMsg.setCompoundDrawablePadding(5);

					} else {
						tvMsg.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
						tvMsg.setCompoundDrawablePadding(0);
					}
					if (mChatData.getCaption()!= null && !mChatData.getCaption().equals("null")&&tv_msgheader!=null) {
						tv_msgheader.setVisibility(View.VISIBLE);
						social_media.setVisibility(View.VISIBLE);
						if (!mChatData.getCaption().startsWith("http://")) {
							tv_msgheader.setText(mChatData.getCaption());
						} else {
							tv_msgheader.setText("");
						}
						tv_msgheader.setTypeface(tv_msgheader.getTypeface(),
								Typeface.BOLD);
						// the part before "&:&" is an image path on the server, the rest is the text
						if (msg.contains("&:&")) {
							String funk = msg.split("&:&")[0];
							String finalmsg = msg.split("&:&", -1)[1];
							iv_statusimg.setVisibility(View.GONE);
							Glide.with(context.getApplicationContext())
									.load(UandMeApplication.server + funk)
									.into(iv_statusimg);
							// This text is replaced further down, where the search or plain branch
							// sets tvMsg again.
							tvMsg.setText(Html.fromHtml(finalmsg));

							MethodHelper.displayLogmsg("*****Statuslink*****",
									"" + finalmsg);

						} else {
							iv_statusimg.setVisibility(View.GONE);
							tvMsg.setText(Html.fromHtml(msg));
						}
						// The icon follows the caption's extension, and the first matching test
						// wins. For example "a.png.txt" meets the ".txt" test before the ".png"
						// contains-test. ".xls" and ".ppt" do not match ".xlsx" or ".pptx",
						// because endsWith compares the whole suffix. Any other non-null caption
						// falls through to default_file.
						if (mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".pdf")) {
							social_media
									.setBackgroundResource(R.drawable.pdf_circle);
						} else if (mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".xls")) {
							social_media
									.setBackgroundResource(R.drawable.excel_circle);
						} else if (mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".ppt")) {
							social_media
									.setBackgroundResource(R.drawable.ppt_circle);

						} else if ((mChatData.getCaption() != null && mChatData
								.getCaption().endsWith(".doc"))
								|| mChatData.getCaption().endsWith(".docx")) {
							social_media
									.setBackgroundResource(R.drawable.word_circle);

						} else if (mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".txt")) {
							social_media
									.setBackgroundResource(R.drawable.file_txt_circle);

						} else if (mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".xlsx")) {
							social_media
									.setBackgroundResource(R.drawable.excel_x_circle);

						} else if (mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".csv")) {
							social_media
									.setBackgroundResource(R.drawable.file_csv_circle);

						} else if (mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".zip")) {
							social_media
									.setBackgroundResource(R.drawable.file_zip_circle);

						} else if (mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".pptx")) {
							social_media
									.setBackgroundResource(R.drawable.ppt_circle);

						} else if((mChatData.getCaption() != null
								&& mChatData.getCaption().contains(".png"))||mChatData.getCaption().contains(".PNG")){
							social_media
									.setBackgroundResource(R.drawable.jpg_png_circle);
						}else if((mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".jpg")) || mChatData.getCaption()
								.endsWith(".jpeg")||mChatData.getCaption()
								.endsWith(".JPG")||mChatData.getCaption()
								.endsWith(".JPEG")){
							social_media
									.setBackgroundResource(R.drawable.jpg_png_circle);
						}else if(mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".mp3")){

							social_media
									.setBackgroundResource(R.drawable.newplay);
						}else if((mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith(".mp4"))|| mChatData.getCaption()
								.endsWith(".avi")||mChatData.getCaption()
								.endsWith(".mov")||mChatData.getCaption()
								.endsWith(".wmv")){
							social_media
									.setBackgroundResource(R.drawable.sharelinkvideo);
						}else if(mChatData.getCaption() != null
								&& mChatData.getCaption().endsWith("")){
							social_media
									.setBackgroundResource(R.drawable.default_file);
						}


					} else {
						tv_msgheader.setVisibility(View.GONE);
						social_media.setVisibility(View.GONE);
					}
           		// For group and channel messages, mMesg becomes the slice from the first "@" up to
           		// the first ":". For example "@Ann: hi" gives "@Ann". If ":" comes before "@", as
           		// in "a:b @c", substring throws, the catch prints it, and mMesg stays null.
           		String mMesg=null;
           		if((isChannel || isGroup) && msg != null){

           		try {
					if(!TextUtils.isEmpty(msg)){
					if(msg.contains("@") && msg.contains(":")){
						mMesg = msg.substring(msg.indexOf("@"),msg.indexOf(":"));
					}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

           		}


					// A non-empty search string from the chat screen routes the text through
					// Util.setMentionTextBg to highlight matches. A message starting with "&:&" is
					// treated as plain text, with no image prefix.
					String searchString = ChatScreenActivity.searchString;

					if (searchString != null && !TextUtils.isEmpty(searchString)) {

						if (msg.contains("&:&") && !msg.startsWith("&:&")) {
							String funk = msg.split("&:&")[0];
							String finalmsg = msg.split("&:&", -1)[1];
							iv_statusimg.setVisibility(View.GONE);
							Glide.with(context
									.getApplicationContext())
									.load(UandMeApplication.server
											+ funk)
									.into(iv_statusimg);
							Util.setMentionTextBg(context, tvMsg,
									finalmsg, searchString,mMesg);


						} else {
							iv_statusimg.setVisibility(View.GONE);
							Util.setMentionTextBg(context, tvMsg, msg,
									searchString,mMesg);
						}

					}else{

						// Without a search, the image prefix is removed the same way and the
						// remaining text is rendered as HTML.
						if (msg.contains("&:&") && !msg.startsWith("&:&")) {
							String funk = msg.split("&:&")[0];
							String finalmsg = msg.split("&:&", -1)[1];
							iv_statusimg.setVisibility(View.GONE);
							Glide.with(context
									.getApplicationContext())
									.load(UandMeApplication.server
											+ funk)
									.into(iv_statusimg);
							tvMsg.setText(Html.fromHtml(finalmsg));
						} else {
							iv_statusimg.setVisibility(View.GONE);
							tvMsg.setText(Html.fromHtml(msg));
						}
						// Colours the mention found above. msg is passed whole, including any
						// "&:&" prefix, while tvMsg shows only the text after it.
						if(mMesg!=null&& !TextUtils.isEmpty(mMesg)){
							Util.setTextBlueColor(context, tvMsg, msg ,mMesg);
						}
					}

					// Runs after the final text is set, so links are detected in the text actually
					// shown.
					Linkify.addLinks(tvMsg, Linkify.ALL);
					tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
							.getDate()));
					// Maps the status to an icon. Channels show "sent" unless waiting, and an
					// unrecognised status is treated as waiting. A null status throws here and
					// aborts the rest of setData.
					String messageStatus = mChatData.getMessageStatus();
					if (messageStatus.equals(MessageStatus.WAITING.toString())) {
						isWaiting = true;
						imgMsgStatus.setImageResource(R.drawable.waiting);
					}else if(isChannel){
						imgMsgStatus.setImageResource(R.drawable.sent);
					}else if (messageStatus.equals(MessageStatus.SENT.toString())){
						imgMsgStatus.setImageResource(R.drawable.sent);
					}  else if (messageStatus.equals(MessageStatus.SMS.toString())){
						imgMsgStatus.setImageResource(R.drawable.sent);
					} else if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
						imgMsgStatus.setImageResource(R.drawable.bolt);

					} else if (messageStatus.equals(MessageStatus.DELIVERED
							.toString())) {
						imgMsgStatus.setImageResource(R.drawable.delivered);
					} else if (messageStatus.equals(MessageStatus.READ
							.toString())) {
						imgMsgStatus.setImageResource(R.drawable.read);
					} else {
						isWaiting = true;
						imgMsgStatus.setImageResource(R.drawable.waiting);
					}

					// Selected rows other than SMS get a highlight colour, and offline ones keep
					// the bolt icon. Every other row gets white for group and channel, and
					// transparent otherwise, so a recycled row loses any old highlight.
					if (mChatData.isSelected()) {
						if (!messageStatus.equals(MessageStatus.SMS.toString())){
						main_layout
								.setBackgroundColor(-1724598812);
						if (messageStatus.equals(MessageStatus.OFFLINE
								.toString())) {
							imgMsgStatus.setImageResource(R.drawable.bolt);
						}
					} else {

						if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())||mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
							main_layout
									.setBackgroundColor(Color.WHITE);
						} else {
						      main_layout
								.setBackgroundColor(Color.TRANSPARENT);
						}
					}
					} else {
						if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())||mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
							main_layout
									.setBackgroundColor(Color.WHITE);
						} else {
						      main_layout
								.setBackgroundColor(Color.TRANSPARENT);
						}

					}

					// Without broadcast UIDs the broadcast marker is hidden. With them, broadcast
					// chats hide the marker and avatar, channels hide the marker and force "sent"
					// unless waiting, and other chats show the marker.
					if (mChatData.getBroadcastUIDS() == null
							|| mChatData.getBroadcastUIDS().length() == 0){
						imgMsgType.setVisibility(View.GONE);
					} else {
						if(mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_BROADCAST.toString())){
							imgMsgType.setVisibility(View.GONE);
							ivUserPic.setVisibility(View.GONE);
							tvIndex.setVisibility(View.GONE);
						}else if(isChannel){
							imgMsgType.setVisibility(View.GONE);
							if(!isWaiting){
								imgMsgStatus.setImageResource(R.drawable.sent);
							}
						}else{
							imgMsgType.setVisibility(View.VISIBLE);
						}

					}

					// The avatar shows the device user's own picture, taken from
					// MethodHelper.getMasterProfilePicPath, not from the row's data.
					if(ivUserPic.getVisibility() == View.VISIBLE){



						String path = MethodHelper.getMasterProfilePicPath(context);
						try {


							// With no saved picture, the master name's initials are drawn on a
							// fixed colour. Initials follow the same rules as displayPic, e.g.
							// "Jane Doe" gives "JD".
							if (path.length()>0) {
								displayPic(ivUserPic, path, tvIndex, dbHelper.getMasterName());
						} else {

							String letter = "";
							String name = dbHelper.getMasterName();
							String[] s = name.split(" ");
							try {
								letter = (String.valueOf(s[0].charAt(0)) + String
										.valueOf(s[1].charAt(0))).toUpperCase();
							} catch (Exception e) {
								letter = (String.valueOf(name.charAt(0))).toUpperCase();
							}


							final GradientDrawable bgShape = (GradientDrawable) ivUserPic
									.getBackground();
							bgShape.setColor(Color.parseColor("#00CCFF"));
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								ivUserPic.setBackgroundDrawable(bgShape);
							} else {
								ivUserPic.setBackground(bgShape);
							}
							tvIndex.setText(letter);
							tvIndex.setVisibility(View.VISIBLE);

						}

					} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (!mChatData.isSelected()) {
						tvMsg.setBackgroundColor(Color.TRANSPARENT);
					}

					// Group and channel rows with isView hide the avatar and show the divider when
					// isLineVisible() is true. All other rows hide the divider.
					if ((isGroup||isChannel) && isView) {
						ivUserPic.setVisibility(View.GONE);
						tvIndex.setVisibility(View.GONE);
						if (mChatData.isLineVisible()) {
							line_group.setVisibility(View.VISIBLE);
						}
					}else{
						line_group.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		/**
		 * Fills the reply preview from the reply fields of mChatData and wires a click that
		 * scrolls to the quoted message. It hides f_layout and both thumbnails first so a recycled
		 * row starts clean.
		 */
		private void showReplyMesg(final ChatData mChatData) {

			try {
				if (mChatData != null) {


					f_layout.setVisibility(View.GONE);
					ll_replylayout.setVisibility(View.VISIBLE);
					iv_thumb.setVisibility(View.GONE);
					iv_reply_img.setVisibility(View.GONE);

					String mesg = mChatData.getReplyMesg();

					if (mesg != null && mesg.contains("\n")) {
						mesg = mesg.replace("\n", "<br>");
					}


					String uandMeId = mChatData.getReplyNumber();
					String mediaType = mChatData.getReplyMediaType();
					boolean isCompose = false;
					// A reply to the user's own message is labelled "You". Otherwise the contact
					// name is looked up, and a null name clears the label.
					String masterNumber = dbHelper.getMasterNumber();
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
							tv_reply_username.setText(name + "");
						} else {
							tv_reply_username.setText("");
						}
					}


					// Uses the same "&:&" split as the main text: the prefix loads a server image
					// into iv_thumb and the rest is shown. With a search active, Util.setTextBg
					// highlights matches.
					if (mesg != null) {
						String searchString = ChatScreenActivity.searchString;
						if (searchString != null && !TextUtils.isEmpty(searchString)) {

							if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
								String funk = mesg.split("&:&")[0];
								String finalmsg = mesg.split("&:&", -1)[1];
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context
										.getApplicationContext())
										.load(UandMeApplication.server
												+ funk)
										.into(iv_thumb);
								Util.setTextBg(context, tv_reply_msg, finalmsg ,searchString);

							} else {
								Util.setTextBg(context, tv_reply_msg, mesg,searchString);
							}

						}else{
							if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
								String funk = mesg.split("&:&")[0];
								String finalmsg = mesg.split("&:&", -1)[1];
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context
										.getApplicationContext())
										.load(UandMeApplication.server
												+ funk)
										.into(iv_thumb);
								tv_reply_msg.setText(Html.fromHtml(finalmsg));
							} else {
								tv_reply_msg.setText(Html.fromHtml(mesg));
							}

						}
					}



					// Replaces the quoted text with a media label. Images are looked up under
					// Media/Images/Sent for the user's own messages and under Media/Images for
					// others, and only an existing file is shown. GIFs use gifimages in both
					// cases.
					if (mediaType != null) {
						String filepath = null;
						if (mediaType.equalsIgnoreCase(MediaType.IMAGE
								.toString())) {

							if (isCompose) {
								filepath = mRootpath + "/Media/Images/Sent/" + mesg;
							} else {
								filepath = mRootpath + "/Media/Images/" + mesg;
							}
							if (filepath != null && new File(filepath).exists()) {

								iv_reply_img.setVisibility(View.VISIBLE);
								tv_reply_msg.setText("Image");
								iv_thumb.setImageDrawable(null);
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context).load(new File(filepath)).asBitmap()
										.centerCrop().into(iv_reply_img);
							}
						} else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES
								.toString())) {
							iv_thumb.setImageResource(R.drawable.gif_icon);
							iv_thumb.setVisibility(View.VISIBLE);
							if (isCompose) {
								filepath = mRootpath + "/gifimages/" + mesg;
							} else {
								filepath = mRootpath + "/gifimages/" + mesg;
							}
							if (filepath != null && new File(filepath).exists()) {

								iv_reply_img.setVisibility(View.VISIBLE);
								tv_reply_msg.setText("GIF");
								iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context).load(new File(filepath)).asBitmap()
										.centerCrop().into(iv_reply_img);
							}
						} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
								.toString())) {
							// Size text comes from MethodHelper.convertSize. When it returns null
							// the parenthesised size is left out, giving just "Video ".
							String size = MethodHelper.convertSize(mChatData
									.getReplyMediaSize());
							tv_reply_msg.setText("Video "
									+ (size != null ? "(" + size + ")" : ""));

							iv_thumb.setImageResource(R.drawable.chat_videolist1);
							iv_thumb.setVisibility(View.VISIBLE);
							iv_reply_img.setVisibility(View.VISIBLE);
							String baseThumb = mChatData.getReplyMediaPath();
							// The reply media path holds a Base64 thumbnail for videos; when it is
							// empty, the nopreview drawable is shown instead.
							if (baseThumb != null&&!TextUtils.isEmpty(baseThumb)){

							byte[] bytes = Base64
									.decode(baseThumb,
											Base64.DEFAULT);
							Glide.with(context).load(bytes).asBitmap()
									.centerCrop().into(iv_reply_img);
							}else{
								Glide.with(context).load(R.drawable.nopreview).asBitmap()
										.centerCrop().into(iv_reply_img);

							}
						} else if (mediaType
								.equalsIgnoreCase(MediaType.AUDIO_RECORD
										.toString())) {
							String size = MethodHelper.convertSize(mChatData
									.getReplyMediaSize());
							tv_reply_msg.setText("Voice message "+(size != null ? "(" + size + ")" : ""));
							iv_thumb.setImageResource(R.drawable.audio_symbol1);
							iv_thumb.setVisibility(View.VISIBLE);

						} else if (mediaType
								.equalsIgnoreCase(MediaType.AUDIO.toString())) {
							String size = MethodHelper.convertSize(mChatData
									.getReplyMediaSize());
							tv_reply_msg.setText("Audio "+(size != null ? "(" + size + ")" : ""));
							iv_thumb.setImageResource(R.drawable.audio_symbol1);
							iv_thumb.setVisibility(View.VISIBLE);
						} else if (mediaType
								.equalsIgnoreCase(MediaType.DOC.toString())) {
							// Takes the text after the last "_" and drops the extension, e.g.
							// "123_report.pdf" gives "report". A null mesg throws here and is
							// caught below.
							String fileName = mesg.substring(
									mesg.lastIndexOf("_") + 1, mesg.length());
							if (fileName.contains("."))
								fileName = fileName.substring(0,
										fileName.lastIndexOf("."));
							tv_reply_msg.setText(fileName);
							iv_thumb.setImageResource(R.drawable.attachments_documents1);
							iv_thumb.setVisibility(View.VISIBLE);
						} else if (mediaType
								.equalsIgnoreCase(MediaType.LOCATION.toString())) {
							try {
								// Expects a JSON object with locationobject.lati and
								// locationobject.longi. A missing key raises JSONException, which
								// is printed, and no map, icon or "Location" label is set.
								JSONObject obj = new JSONObject(mesg);
								String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130"
										+ "&sensor=false&maptype=roadmap&markers=color:red|"
										+ obj.getJSONObject("locationobject")
										.getString("lati")
										+ ","
										+ obj.getJSONObject("locationobject")
										.getString("longi");
								if (url != null){
									iv_reply_img.setVisibility(View.VISIBLE);
									UandMeApplication.displayimage(context, url, iv_reply_img, false,false, 200, 200, null);
								}

								iv_thumb.setImageResource(R.drawable.chat_loclist1);
								iv_thumb.setVisibility(View.VISIBLE);
								tv_reply_msg.setText("Location");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (mediaType
								.equalsIgnoreCase(MediaType.STICKER.toString())) {
							tv_reply_msg.setText("Sticker");
							String url = mChatData.getReplyMediaPath();
							if (url != null && !TextUtils.isEmpty(url)) {
								String imageUrl = "";
								// An absolute http address is used as is; otherwise the path is
								// treated as relative to UandMeApplication.server.
								if(url.startsWith("http")) {
									imageUrl = url;
								}else{
									imageUrl = UandMeApplication.server + url;
								}
								iv_reply_img.setVisibility(View.VISIBLE);
								Glide.with(context).load(imageUrl).asBitmap().into(iv_reply_img);
							}
						}else if(mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
							tv_reply_msg.setText("Contact");
							iv_thumb.setImageResource(R.drawable.profile_username);
							iv_thumb.setVisibility(View.VISIBLE);
							// The vCard text is parsed through dbHelper.doImport; the label gains
							// the contact's name only when one is found.
							VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
							if ( dc!= null && dc.getName()!= null)
								tv_reply_msg.setText("Contact: " + dc.getName());
						}
					}
					// A new listener is set on each bind, so clicks act on the message bound last.
					// Scrolling happens only outside action mode and when the quoted message still
					// exists in the database.
					ll_replylayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!ChatScreenActivity.isActionModeOpened) {
								final long replyChatId = mChatData
										.getReplyChatId();
								final boolean isChatExists = dbHelper
										.isChatExistsByChatId(replyChatId);
								if (isChatExists) {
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
	}

	/**
	 * The adapter uses this ordinal to keep views of this row type separate from other row types.
	 */
	@Override
	public int getViewType() {
		return ChatScreenRowType.TEXTROW_RIGHT.ordinal();
	}

	/**
	 * The layout is chosen only when inflating, from the chat type. A recycled convertView keeps
	 * the layout it was built with, and its tag must be a ViewHolder. The position-0 divider reset
	 * runs after setData, so it wins. On OutOfMemoryError a garbage collection is requested, and
	 * the row is returned as it stands, which is null if inflation failed.
	 */
	@Override
	public View getView(View convertView, int position) {
		View row = convertView;
		try {

			boolean isGroup = false;
			if (row == null) {


				String chat_type = chatData.getChatType();
				// && binds tighter than ||, so this reads as (non-null and group) or (non-null and
				// channel).
				if (chat_type != null
						&& chat_type.equalsIgnoreCase(ChatType.CHAT_GROUP
								.toString()) || chat_type != null
						&& chat_type.equalsIgnoreCase(ChatType.CHAT_CHANNEL
								.toString())) {
					row = (ViewGroup) layoutInflater.inflate(
							R.layout.view_n_group_chat_right, null);
					// Only freshly inflated group or channel rows pass true; setData rechecks the
					// chat type for recycled rows.
					isGroup = true;

				} else {
					row = (ViewGroup) layoutInflater.inflate(
							R.layout.view_chat_text_right, null);
					isGroup = false;

				}
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();

			}
			holder.setData(profilePic, chatData, context, isGroup);
			if (position == 0) {
				holder.line_group.setVisibility(View.GONE);
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			 System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * Built from the same two fields as equals, with the usual 31-multiplier scheme; null fields
	 * contribute 0.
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
		TextRowRight other = (TextRowRight) obj;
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

}

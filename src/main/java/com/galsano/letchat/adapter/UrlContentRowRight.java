/*
 * Builds and binds one outgoing chat-list row that shows a shared link with its preview: title and
 * author, description, domain, icon and thumbnail, plus priority or self-destruct badges, a quoted
 * reply header, delivery status and the sender's avatar. getView inflates one of two layouts by
 * chat type, keeps a ViewHolder in the view's tag and hands off to setData. setData turns the
 * message text into clickable link markup and stores the target in the urlString field, which the
 * click handlers read later. Tapping the wall icon starts MyWallPostAsyncTask, whose background
 * step calls postOnWall to send the preview as a JSON request and then shows a toast with the
 * result. Static fields of ChatScreenActivity (action mode, search string, highlighted message)
 * steer both binding and clicks, and the static context and dbHelper here are shared by every
 * instance.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row for a sent link-preview message; equality and hashing depend only on chatData, so two rows
 * built for equal messages compare equal.
 */
class UrlContentRowRight implements Row {

	private LayoutInflater layoutInflater;
	private ChatData chatData;
	/**
	 * Static, so the context from the most recent constructor call is the one every instance, the
	 * ViewHolder constructor and displayPic use.
	 */
	private static Context context;
	/**
	 * Static as well and replaced by each constructor call with the application's database helper
	 * for the current context.
	 */
	static UandMeDbHelper dbHelper;
	/**
	 * Assigned in getView just before setData runs, so setData and showReplyMesg always work on
	 * the holder of the view last passed to getView.
	 */
	private ViewHolder holder;
	/**
	 * Written by setData from the message text and read when a listener fires, so a tap uses the
	 * value from this instance's latest bind; the two link listeners may also rewrite it in place.
	 */
	String urlString = "";
	/**
	 * HTML anchor markup built by setData, shown in url_link and handed to the search highlighter.
	 */
	String text;
	InputStream is = null;
	private AppmainTabpager parent;
	/**
	 * Chooses between the tablet margin rules, which depend on screen size, and the fixed phone
	 * margins in setData.
	 */
	private boolean isTablet;
	private ListAdapterListener listAdapterListener;
	int density;

	/**
	 * Stores the collaborators and replaces the static context and dbHelper that every row of this
	 * type shares.
	 */
	public UrlContentRowRight(LayoutInflater layoutInflater, ChatData chatData,
							  Context ctx, ListAdapterListener listAdapterListener) {
		this.context = ctx;
		this.chatData = chatData;
		this.layoutInflater = layoutInflater;
		// The context is cast to AppmainTabpager, so passing any other kind of context makes
		// construction throw ClassCastException.
		this.parent = (AppmainTabpager) context;
		this.isTablet = Util.getDevice(context);
		dbHelper = UandMeApplication.getDBInstance(context);
		this.listAdapterListener = listAdapterListener;
	}

	@Override
	public View getView(View convertView, int position) {
		// A fresh view is inflated only when there is nothing to recycle; a recycled view reuses
		// the holder in its tag, which assumes it was inflated by this row type.
		if (convertView == null) {
			ViewGroup viewGroup;
			String chatType = chatData.getChatType();

			// Group and channel chats get the group layout; a null chat type fails both checks and
			// gets the plain link layout.
			if ((chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
					|| (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL
					.toString()))) {
				viewGroup = (ViewGroup) layoutInflater.inflate(
						R.layout.view_groupchat_righturl, null);
			} else {
				viewGroup = (ViewGroup) layoutInflater.inflate(
						R.layout.chat_url_content_layout, null);
			}
			holder = new ViewHolder(viewGroup);
			// The tag carries the holder, so a recycled view skips every findViewById lookup.
			viewGroup.setTag(holder);
			convertView = viewGroup;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, fresh or recycled, so each view that setData touches has to
		// be set in every branch or it keeps the previous message's state.
		setData(chatData, position, convertView);
		return convertView;
	}

	/**
	 * If this row holds the message ChatScreenActivity.favChatData points to, the fade runs and
	 * the row is then bound as usual. Clearing favChatData makes the blink
	 * happen once. Any exception in the body is printed, and the row stays bound only up to the
	 * step that threw.
	 */
	public void setData(final ChatData chatData, final int position, final View view) {
		try {
			if(ChatScreenActivity.favChatData != null && chatData.equals(ChatScreenActivity.favChatData)) {
				// ArgbEvaluator interpolates each color channel, so main_lay's background fades
				// from the blink color to transparent over 1000 ms.
				int colorFrom = context.getResources().getColor(R.color.blink_color);
				int colorTo = Color.TRANSPARENT;
				int duration = 1000;

				ObjectAnimator objectAnimator = ObjectAnimator.ofObject(holder.main_lay, "backgroundColor",
						new ArgbEvaluator(), colorFrom, colorTo);
				objectAnimator.setDuration(duration).start();
				ChatScreenActivity.favChatData = null;
			}
				// Four badge cases: both flags show PRIORITY and also show tv_self_dist; priority
				// alone hides tv_self_dist; self-destruct alone relabels the badge SELF DESTRUCT
				// with its own background; neither hides the badge, its view and tv_self_dist.
				// tv_self_dist is null-checked each time because findViewById may not find it in
				// the inflated layout.
				if (chatData.isPriority() && chatData.isSelfDist()) {
					holder.tv_priority.setText("PRIORITY");
					holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.prority_view.setVisibility(View.VISIBLE);
					if(holder.tv_self_dist != null) {
						holder.tv_self_dist.setVisibility(View.VISIBLE);
					}
				} else if (chatData.isPriority()) {
					if(holder.tv_self_dist != null) {
						holder.tv_self_dist.setVisibility(View.GONE);
					}
					holder.tv_priority.setText("PRIORITY");
					holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.prority_view.setVisibility(View.VISIBLE);
				}  else if (chatData.isSelfDist()) {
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

				boolean isView = false;
				boolean isGroup = false;
				boolean isChannel = false;

				// The reply header is hidden first so a recycled view never keeps an earlier
				// quote; showReplyMesg shows it again only for a positive reply chat id.
				holder.ll_replylayout.setVisibility(View.GONE);
				if (chatData.getReplyChatId() > 0) {
					showReplyMesg(chatData, holder);
				}

				isView = chatData.isViewVisble();
				holder.line_group.setVisibility(View.GONE);
			    String title = chatData.getLinkTitle();
				String author = chatData.getAuthor();
				// An author of "0" or empty counts as absent; otherwise it is HTML-decoded and
				// appended, e.g. title "News" with author "A &amp; B" gives "News | A & B".
				if(author != null && !author.equals("0") && !TextUtils.isEmpty(author)) {
					title = title + " | " +Html.fromHtml(author);
				}
				holder.txt_link_title.setText(title);

				holder.ivUserPic.setVisibility(View.VISIBLE);
				String linkDescription = chatData.getLinkDescription();
				String searchString = ChatScreenActivity.searchString;
				String linkUrlStr = chatData.getLinkUrl();
				holder.txt_domain_link.setText(linkUrlStr);

				String firstSplitStr = null;
				String secondSplitStr = null;
				String strngCont = chatData.getMessage();

				// Build the clickable link markup and the URL to open from the message text
				if(strngCont.startsWith("http:")){
					String httpSplit[] = strngCont.split("\\s+", 2);
					text = "<a href='" +TextUtils.htmlEncode(httpSplit[0]) + "'>"+" " + TextUtils.htmlEncode(httpSplit[0]) + " "+"</a>" + (httpSplit.length > 1 ? " " + TextUtils.htmlEncode(httpSplit[1]) : "");
					urlString = httpSplit[0];
				}  else if(strngCont.contains("Https")){
					String strSpilt[] = strngCont.split("Https");
					firstSplitStr = strSpilt[0];
					secondSplitStr = strSpilt[1];
					if(secondSplitStr!=null)
						secondSplitStr = secondSplitStr.trim();
					// If a space remains, only the part before the first space joins the link and
					// the rest is appended after the anchor; otherwise the whole piece is the
					// link.
					if(secondSplitStr.contains(" ")){
						String scndSplit[] = secondSplitStr.split(" ", 2);
						text = TextUtils.htmlEncode(firstSplitStr)+ " <a href=' Https"+TextUtils.htmlEncode(scndSplit[0])+"'>" +" "+" Https" + TextUtils.htmlEncode(scndSplit[0])+" "+"</a>"+" "+ TextUtils.htmlEncode(scndSplit[1]);
						urlString = "https" + scndSplit[0];
					} else{
						text = TextUtils.htmlEncode(firstSplitStr)+ " <a href='Https"+TextUtils.htmlEncode(secondSplitStr)+"'>" +" Https" + TextUtils.htmlEncode(secondSplitStr)+" "+"</a>";
						urlString = "Https"+secondSplitStr;
					}
				}else if(strngCont.contains("https")) {
					String strSpilt[] = strngCont.split("https");
					firstSplitStr = strSpilt[0];
					secondSplitStr = strSpilt[1];
					if(secondSplitStr!=null)
						secondSplitStr = secondSplitStr.trim();
					if(secondSplitStr.contains(" ")){
						String scndSplit[] = secondSplitStr.split(" ", 2);
						text = TextUtils.htmlEncode(firstSplitStr)+ " <a href=' https"+TextUtils.htmlEncode(scndSplit[0])+"'>" +" "+" https" + TextUtils.htmlEncode(scndSplit[0])+" "+"</a>"+" "+ TextUtils.htmlEncode(scndSplit[1]);
						urlString = "https" + scndSplit[0];
					} else{
						text = TextUtils.htmlEncode(firstSplitStr)+ " <a href='https"+TextUtils.htmlEncode(secondSplitStr)+"'>" +" https" + TextUtils.htmlEncode(secondSplitStr)+" "+"</a>";
						urlString = "https"+secondSplitStr;
					}
				}else if(strngCont.contains("Http") ){
					String strSpilt[] = strngCont.split("Http");
					firstSplitStr = strSpilt[0];
					secondSplitStr = strSpilt[1];
					if(secondSplitStr!=null)
						secondSplitStr = secondSplitStr.trim();
					if(secondSplitStr.contains(" ")){
						String scndSplit[] = secondSplitStr.split(" ", 2);
						text = TextUtils.htmlEncode(firstSplitStr)+ " <a href=' Http"+TextUtils.htmlEncode(scndSplit[0])+"'>" +" "+" Http" + TextUtils.htmlEncode(scndSplit[0])+" "+"</a>"+" "+ TextUtils.htmlEncode(scndSplit[1]);
						urlString = "http" + scndSplit[0];
					} else{
						text = TextUtils.htmlEncode(firstSplitStr)+ " <a href='Http"+TextUtils.htmlEncode(secondSplitStr)+"'>" +" Http" + TextUtils.htmlEncode(secondSplitStr)+" "+"</a>";
						urlString = "Http"+secondSplitStr;
					}
				}else if(strngCont.contains("http")){
					String strSpilt[] = strngCont.split("http");
					firstSplitStr = strSpilt[0];
					secondSplitStr = strSpilt[1];
					// Unlike the three branches above, the piece after "http" is not trimmed
					// before it is checked for a space.
					if(secondSplitStr.contains(" ")){
						String scndSplit[] = secondSplitStr.split(" ", 2);
						text = TextUtils.htmlEncode(firstSplitStr)+ " <a href=' http"+TextUtils.htmlEncode(scndSplit[0])+"'>" +" "+" http" + TextUtils.htmlEncode(scndSplit[0])+" "+"</a>"+" "+ TextUtils.htmlEncode(scndSplit[1]);
						urlString = "http" + scndSplit[0];
					} else{
						text = TextUtils.htmlEncode(firstSplitStr)+ " <a href='http"+TextUtils.htmlEncode(secondSplitStr)+"'>" +" http" + TextUtils.htmlEncode(secondSplitStr)+" "+"</a>";
						urlString = "http"+secondSplitStr;
					}
				}else {
					text = "<a href='" + TextUtils.htmlEncode(strngCont) + "'>"+" " + TextUtils.htmlEncode(strngCont) + " "+"</a>";
					urlString = "https://"+strngCont;
				}

				// Html.fromHtml turns the markup into styled text with a link span; taps are
				// handled by the url_link listener set further down.
				holder.url_link.setText(Html.fromHtml(text));

				// While a search is active, each of the four views is passed with its text and the
				// search term to Util.setTextBg; without a search only the description is set
				// here, because the other three were set above.
				if (searchString != null && !TextUtils.isEmpty(searchString)) {
					Util.setTextBg(context, holder.txt_domain_link, linkUrlStr, searchString);
					Util.setTextBg(context, holder.txt_link_title, title, searchString);
					Util.setTextBg(context, holder.url_link, text, searchString);
					Util.setTextBg(context, holder.txt_link_description, linkDescription,
							searchString);
				} else {
					holder.txt_link_description.setText(linkDescription);
				}

				// The wall button does nothing in action mode; otherwise it needs a network
				// connection and a non-empty urlString, and posts on the shared thread pool so
				// several posts can run at the same time.
				holder.imgWall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							ChatScreenActivity.isMinimized = false;

							if (Util.isNetworkAvailable(context)) {
								if (urlString != null && !TextUtils.isEmpty(urlString)) {
									MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(chatData,
											urlString, context);
									asyncTask
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								} else {
									if (context != null) {
										Util.showToast(context, Util.getStringResourceByName(context,
												R.string.unabletopost));
									}
								}
							} else {
								Util.showToast(context,
										""
												+ Util.getStringResourceByName(context,
												R.string.nointernet));
							}

						}
					}
				});

				String iconUrl = chatData.getIconUrl();
				// Glide loads the site icon and shows the jpg_png drawable if the load fails.
				Glide.with(context).load(iconUrl).error(R.drawable.jpg_png).into(holder.img_linkImg);

				// The thumbnail is scaled to 30x30; INVISIBLE rather than GONE keeps its space in
				// the layout when there is no thumbnail.
				if(chatData.getBaseThumb()!=null) {
					holder.imgThumbnail.setVisibility(View.VISIBLE);
					Glide.with(context).load(chatData.getBaseThumb())
							.override(30,30)
							.error(R.drawable.jpg_png).into(holder.imgThumbnail);
				}  else {
					holder.imgThumbnail.setVisibility(View.INVISIBLE);
				}
				// From here on getChatType() is dereferenced without a null check.
				if (chatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_CHANNEL.toString())) {
					isChannel = true;
				}
				if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
					isGroup = true;
				}
				if (holder.tv_recall != null) {
					holder.tv_recall.setVisibility(View.GONE);
				}

				// The recall icon shows for recalled messages, and tv_recall only when the message
				// is also marked for resend; both are reset first for recycled views.
				holder.recall_view.setVisibility(View.GONE);
				if (chatData.isRecall()) {
					holder.recall_view.setVisibility(View.VISIBLE);

					if (chatData.isResend()) {
						if (holder.tv_recall != null) {
							holder.tv_recall.setVisibility(View.VISIBLE);
						}
					}
				}
				// Both branches apply the same corners_url_layout background, and group and
				// channel rows also paint main_lay white. Below Jelly Bean setBackgroundDrawable
				// is used because setBackground only exists from that API level.
				if (isGroup || isChannel) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						holder.url_content_Layout
								.setBackgroundDrawable(context.getResources().getDrawable(
										R.drawable.corners_url_layout));
					} else {
						holder.url_content_Layout.setBackground(context.getResources().getDrawable(
								R.drawable.corners_url_layout));
					}
					holder.main_lay.setBackgroundColor(Color.WHITE);
				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						holder.url_content_Layout
								.setBackgroundDrawable(context.getResources().getDrawable(
										R.drawable.corners_url_layout));
					} else {
						holder.url_content_Layout.setBackground(context.getResources().getDrawable(
								R.drawable.corners_url_layout));
					}
				}
				// Viewed single and nearby chats get the same corners_url_layout background again.
				if (isView == true
						&& (chatData.getChatType()
						.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData
						.getChatType()
						.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))) {

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						holder.url_content_Layout
								.setBackgroundDrawable(context.getResources().getDrawable(
										R.drawable.corners_url_layout));
					} else {
						holder.url_content_Layout.setBackground(context.getResources().getDrawable(
								R.drawable.corners_url_layout));
					}
				}

				// Admin, client-message, subscription, single and nearby chats never show the
				// avatar; other types hide it when isShowPic() is true and show it otherwise.
				if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
						|| chatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_CLIENT_MESSAGES.toString())
						|| chatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_SUBSCRIPTION.toString())
						|| chatData.getChatType()
						.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
						|| chatData.getChatType()
						.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
					holder.ivUserPic.setVisibility(View.GONE);
				} else if (chatData.isShowPic()) {
					holder.ivUserPic.setVisibility(View.GONE);
				} else {
					holder.ivUserPic.setVisibility(View.VISIBLE);
				}

				// Chat types outside the eight listed force the avatar visible and use the
				// narrower left margins: 40 or 150 on tablets and 60 on phones. Listed types use
				// 80 or 300 on tablets, and 70 for group or channel or 160 for the rest on phones.
				if (!(chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
						|| chatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_CLIENT_MESSAGES.toString())
						|| chatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_SUBSCRIPTION.toString())
						|| chatData.getChatType()
						.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
						|| chatData.getChatType()
						.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
						|| chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
						|| chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())
						|| chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString()))) {
					// The cast requires url_content_Layout's parent to be a LinearLayout; margins
					// are raw pixel values.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
							holder.url_content_Layout.getLayoutParams();
					holder.ivUserPic.setVisibility(View.VISIBLE);

					if(isTablet) {
						Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						int height = size.y;
						WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
						layout.copyFrom(((Activity) context).getWindow().getAttributes());

						// A tablet counts as small when the width is under 1300 and the height is
						// at most 800, or the width is at most 800 and the height under 1300; e.g.
						// 1280x800 gets the smaller margin and 1920x1200 the larger.
						if((width <1300 && height <= 800) || (width <=800 && height <1300) ){
							layoutParams.setMargins(40, 0, 0, 0);
						} else {
							layoutParams.setMargins(150, 0, 0, 0);
						}
					} else{
						layoutParams.setMargins(60, 0, 0, 0);
					}
					holder.url_content_Layout.setLayoutParams(layoutParams);
				} else {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
							holder.url_content_Layout.getLayoutParams();
					if(isTablet) {
						Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						int height = size.y;
						WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
						layout.copyFrom(((Activity) context).getWindow().getAttributes());

						if((width <1300 && height <= 800) || (width <=800 && height <1300) ){
							layoutParams.setMargins(80, 0, 0, 0);
						} else {
							layoutParams.setMargins(300, 0, 0, 0);
						}
					} else {
						if(isGroup || isChannel)
							layoutParams.setMargins(70, 0, 0, 0);
						else
							layoutParams.setMargins(160, 0, 0, 0);
					}
					holder.url_content_Layout.setLayoutParams(layoutParams);
				}

				// In action mode a tap on the bubble goes to the adapter listener with false as
				// the long-click flag; otherwise the stored URL opens through an ACTION_VIEW
				// intent. Failures, such as no app to handle the intent, are only printed.
				holder.url_content_Layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							if (ChatScreenActivity.isActionModeOpened) {
								listAdapterListener.onLongClickListen(position, view, false);
							} else {
								if (urlString != null && !TextUtils.isEmpty( urlString)) {
									// Html.fromHtml turns entities such as "&amp;" back into plain
									// characters before the string is parsed as a URI.
									urlString = Html.fromHtml(urlString).toString();
									if (urlString.contains("Http")) {
										String secondSplitStr = urlString.split("Http")[1];
										urlString = "http" + secondSplitStr;
									}
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
									context.startActivity(browserIntent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});


				// A long press always reaches the adapter listener with true, and returning true
				// consumes the event so no click follows it.
				holder.url_content_Layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						listAdapterListener.onLongClickListen(position, view, true);
						return true;
					}
				});

				// The link text runs the same scheme rewrite, decodes HTML entities only when
				// parsing the URI, and ignores taps in action mode.
				holder.url_link.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (!ChatScreenActivity.isActionModeOpened) {

								if(urlString.contains("Http")){
									String secondSplitStr = urlString.split("Http")[1];
									urlString = "http"+secondSplitStr;
								}
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Html.fromHtml(urlString).toString()));
								context.startActivity(browserIntent);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Channel messages always show the sent icon; otherwise the status string picks
				// the icon, and any status not listed shows the waiting icon.
				String messageStatus = chatData.getMessageStatus();
				if (isChannel) {
					holder.imgMsgStatus.setImageResource(R.drawable.sent);
				} else if (messageStatus.equals(MessageStatus.SENT.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.sent);
				} else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.delivered);
				} else if (messageStatus.equals(MessageStatus.READ.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.read);
				} else if (messageStatus.equals(MessageStatus.SMS.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.sent);
				} else if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
					holder.imgMsgStatus.setImageResource(R.drawable.bolt);
				} else {
					holder.imgMsgStatus.setImageResource(R.drawable.waiting);
				}
				// Selected rows that are not SMS get a highlight color; all other rows get a
				// transparent background, which also clears the white that group and channel rows
				// received earlier.
				if (chatData.isSelected() && !messageStatus.equals(MessageStatus.SMS.toString())) {
					holder.main_lay.setBackgroundColor(0x9934B5E4);
					if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
						holder.imgMsgStatus.setImageResource(R.drawable.bolt);
					}

				} else {
					holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
				}
				holder.tvTime.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
				// The broadcast marker shows only when the message has broadcast UIDs and the chat
				// type is neither broadcast nor group; broadcast-type rows also hide the avatar
				// here.
				if (chatData.getBroadcastUIDS() != null
						&& chatData.getBroadcastUIDS().length() != 0) {
					if (chatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_BROADCAST.toString())) {
						holder.imgMsgType.setVisibility(View.GONE);
						holder.ivUserPic.setVisibility(View.GONE);
					} else if (chatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_GROUP.toString())) {
						holder.imgMsgType.setVisibility(View.GONE);
					} else {
						holder.imgMsgType.setVisibility(View.VISIBLE);
					}
				} else {
					holder.imgMsgType.setVisibility(View.GONE);
				}

				// The avatar is filled only if the rules above left it visible: a stored profile
				// picture path goes to displayPic, otherwise the owner's initials are drawn on a
				// colored circle.
				if (holder.ivUserPic.getVisibility() == View.VISIBLE) {
					String path = MethodHelper.getMasterProfilePicPath(context);

					try {
						if (path.length() > 0) {
							displayPic(holder.ivUserPic, path, holder.tvIndex, dbHelper.getMasterName());
						} else {
							String name = dbHelper.getMasterName();
							String s[] = name.split(" ");
							String letter = "";
							// Initials from the first two words, or the first letter if there is only one
							try {
								// "Ann Lee" gives "AL"; for "Ann" there is no s[1], the index
								// exception is caught and the result is "A".
								letter = ((String.valueOf(s[0].charAt(0)))
										+ (String.valueOf(s[1].charAt(0)))).toUpperCase();
							} catch (Exception e) {
								letter = String.valueOf(name.charAt(0)).toUpperCase();
							}

							// The cast requires the avatar's background to be a GradientDrawable;
							// its fill color is changed and it is set back as the background.
							GradientDrawable bgShape = (GradientDrawable) holder.ivUserPic
									.getBackground();
							bgShape.setColor((Color.parseColor("#00CCFF")));

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								holder.ivUserPic.setBackgroundDrawable(bgShape);
							} else {
								holder.ivUserPic.setBackground(bgShape);
							}
							holder.tvIndex.setText(letter);
							holder.tvIndex.setVisibility(View.VISIBLE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// && binds tighter than ||, so this reads (!isGroup && !isChannel) || !isView: the
				// group divider stays hidden unless the row is a viewed group or channel message,
				// and in that case the avatar is hidden and the divider shows only when
				// isLineVisible() is true.
				if (!isGroup && !isChannel || !isView) {
					holder.line_group.setVisibility(View.GONE);
				} else {
					holder.ivUserPic.setVisibility(View.GONE);
					if (chatData.isLineVisible()) {
						holder.line_group.setVisibility(View.VISIBLE);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Compresses the bitmap to PNG in memory (PNG is lossless, so the quality value has no effect)
	 * and Base64-encodes the bytes; DEFAULT flags insert line breaks into the output.
	 */
	public String BitMapToString(Bitmap bitmap){

		ByteArrayOutputStream ByteStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, ByteStream);
		String temp = Base64.encodeToString(ByteStream.toByteArray(), Base64.DEFAULT);
		return temp;
	}




	/**
	 * The ordinal of URLCONTENT_RIGHT identifies this row's layout kind, so reordering that enum
	 * changes the number returned.
	 */
	@Override
	public int getViewType() {
		return ChatScreenRowType.URLCONTENT_RIGHT.ordinal();
	}

	/**
	 * Caches every child view lookup for one inflated row. Several views get a typeface without a
	 * null check, so the layout must contain them, while tv_self_dist is allowed to be missing.
	 */
	private static class ViewHolder {

		TextView txt_domain_link, txt_link_title, txt_link_description, url_link, tv_recall;
		ImageView img_linkImg, imgThumbnail, recall_view, imgWall, imgMsgStatus, imgMsgType,
				ivUserPic, iv_thumb, iv_reply_img;
		LinearLayout url_content_Layout, ll_replylayout;
		TextView tvIndex;
		private CustomTextView tvTime;
		RelativeLayout main_lay;
		private Typeface mRegular;
		TextView tv_reply_username, tv_reply_msg, tv_view_full_msg, tv_priority, tv_self_dist;
		private View line_group, prority_view;

		public ViewHolder(View convertView) {
			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			// Reads the static context, so a row must be constructed before any holder is made;
			// the typeface from Util.getBold is applied to most text views, and the domain line
			// also asks for the bold style.
			mRegular = Util.getBold(context);
			url_content_Layout = (LinearLayout) convertView.findViewById(R.id.urlcontent_layout);
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);

			tv_recall.setTypeface(mRegular);

			recall_view = (ImageView) convertView.findViewById(R.id.recall_view);
			img_linkImg = (ImageView) convertView.findViewById(R.id.chat_link_img);
			txt_link_title = (TextView) convertView.findViewById(R.id.chat_link_title);
			txt_link_title.setTypeface(mRegular);
			txt_link_description = (TextView) convertView.findViewById(R.id.chat_link_description);
			txt_link_description.setTypeface(mRegular);
			txt_domain_link = (TextView) convertView.findViewById(R.id.chat_link_url);
			txt_domain_link.setTypeface(mRegular, Typeface.BOLD);

			url_link = (TextView) convertView.findViewById(R.id.chat_main_link_url);
			url_link.setTypeface(mRegular);
			imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall_caption);
			main_lay = (RelativeLayout) convertView.findViewById(R.id.namecard_main_lay);
			imgMsgStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			imgMsgType = (ImageView) convertView.findViewById(R.id.iv_msg_broadcast);
			ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			imgThumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);

			tv_view_full_msg = (TextView) convertView.findViewById(R.id.tv_view_full_msg);
			line_group = convertView.findViewById(R.id.line_group);
			tv_view_full_msg.setTypeface(mRegular);

			ll_replylayout = (LinearLayout) convertView.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView) convertView.findViewById(R.id.tv_username);
			tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
			iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);

			tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);

			prority_view = convertView.findViewById(R.id.prority_view);
		}
	}


	/**
	 * Gives 31 when chatData is null and 31 plus chatData's hash otherwise, matching equals, which
	 * also compares only chatData.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
		return result;
	}

	/**
	 * Equal only to an object of exactly the same class whose chatData is equal, with two null
	 * chatData values counting as equal.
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
		UrlContentRowRight other = (UrlContentRowRight) obj;
		if (chatData == null) {
			if (other.chatData != null) {
				return false;
			}
		} else if (!chatData.equals(other.chatData)) {
			return false;
		}
		return true;
	}

	@Override
	public ChatData getChatData() {
		return chatData;
	}

	/**
	 * Builds initials the same way setData does, then either loads the picture at path as a
	 * 130x130 circle through UandMeApplication.displayimageCircle or, for an empty path, fills the
	 * background shape and shows the initials.
	 */
	public static void displayPic(ImageView ivUserPic, String path, TextView index, String name){
		int mPos;
		GradientDrawable bgShape = (GradientDrawable) ivUserPic
				.getBackground();

		String s[] = name.split(" ");
		String letter = "";
		try {
			letter = ((String.valueOf(s[0].charAt(0)))
					+ (String.valueOf(s[1].charAt(0)))).toUpperCase();
		} catch (Exception e) {
			letter = String.valueOf(name.charAt(0)).toUpperCase();
		}
		if (path.length() > 0) {
			UandMeApplication.displayimageCircle(context,path, ivUserPic,
					true, false, 130, 130, null);
		} else {
			try {
				// The path is tried as an index into Util.colors; a non-number, an index out of
				// range or any other failure falls back to index 0.
				mPos = Integer.parseInt(path);
				bgShape.setColor((Color.parseColor(Util.colors[mPos])));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));
			} catch (Exception e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));
			}

			bgShape.setColor(Color.parseColor(Util.colors[0]));
			ivUserPic.setBackgroundDrawable(bgShape);

			index.setText(letter);
			index.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Fills the quoted-reply header: the sender label, then the reply text, then a media-specific
	 * label and preview that replace the text, and finally a tap handler that scrolls to the
	 * quoted message.
	 */
	private void showReplyMesg(final ChatData mChatData, ViewHolder holder) {

		try {
			if (mChatData != null) {
				UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
				holder.ll_replylayout.setVisibility(View.VISIBLE);
				holder.iv_thumb.setVisibility(View.GONE);
				holder.iv_reply_img.setVisibility(View.GONE);
				String mesg = mChatData.getReplyMesg();
				String uandMeId = mChatData.getReplyNumber();
				String mediaType = mChatData.getReplyMediaType();
				boolean isCompose = false;

				String masterNumber = dbHelper.getMasterNumber();

				// A reply whose number equals the owner's number is the owner's own message, shown
				// as "You", and its image is looked up among sent media.
				if (uandMeId != null && masterNumber != null
						&& uandMeId.equals(masterNumber)) {
					isCompose = true;
				}

				String mRootpath = MethodHelper.getRootPath(context);
				if (isCompose) {
					holder.tv_reply_username.setText("You");
				} else {
					// Other senders show their contact name when the database has one, otherwise
					// the raw number.
					String name = dbHelper.getContactName( uandMeId);
					if (name != null) {
						holder.tv_reply_username.setText("" + name);
					} else {
						holder.tv_reply_username.setText(uandMeId);
					}
				}
				// replyHtml is an escaped copy; newlines become <br> in both versions so that
				// Html.fromHtml keeps the line breaks.
				if (mesg != null) {
					String replyHtml = TextUtils.htmlEncode(mesg);
					if (mesg.contains("\n")) {
						mesg = mesg.replace("\n", "<br>");
						replyHtml = replyHtml.replace("\n", "<br>");
					}
					String searchString = ChatScreenActivity.searchString;
					if (searchString != null && !TextUtils.isEmpty(searchString)) {
						// A message of the form "path&:&text" with a non-empty path loads that
						// path, prefixed with UandMeApplication.server, as a thumbnail and shows
						// only the text; the -1 limit keeps a trailing empty part, so "a.jpg&:&"
						// yields "" instead of an index error.
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext())
									.load(UandMeApplication.server + funk)
									.into(holder.iv_thumb);
							Util.setTextBg(context, holder.tv_reply_msg, finalmsg,
									searchString);
						} else {
							Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);
						}
					} else {
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext())
									.load(UandMeApplication.server + funk)
									.into(holder.iv_thumb);
							// The text already went through htmlEncode, which turns each "&" into
							// "&amp;", so the separator is matched here in its encoded form
							// "&amp;:&amp;". For "a.jpg&:&Hi" the thumbnail path is "a.jpg" and
							// the reply text is "Hi".
							holder.tv_reply_msg.setText(Html.fromHtml(replyHtml.split("&amp;:&amp;")[1]));
						} else {

							holder.tv_reply_msg.setText(Html.fromHtml(replyHtml));
						}
					}
				}
				// A known media type overrides the reply text with a label and preview; for any
				// other type the text set above stays.
				if (mediaType != null) {

					if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						String filepath;
						// Images are looked up under the root path, in the Sent folder when
						// quoting one's own message, and the preview appears only if that file
						// exists.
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
									.asBitmap().centerCrop().into(holder.iv_reply_img);

						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
						// The size suffix in brackets is added only when convertSize returns a
						// value.
						String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb.setImageResource(R.drawable.chat_videolist);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						holder.iv_reply_img.setVisibility(View.VISIBLE);

						String baseThumb = mChatData.getReplyMediaPath();
						if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
							// For video the reply media path holds Base64 thumbnail bytes, which
							// are decoded and loaded; an empty path shows the nopreview drawable.
							byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
							Glide.with(context).load(bytes).asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						} else {
							Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop()
									.into(holder.iv_reply_img);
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
						// The document name is the text after the last underscore with its last
						// extension dropped, e.g. "123_report.pdf" gives "report"; with no
						// underscore lastIndexOf returns -1 and the whole message is used.
						String fileName = (String) mesg.subSequence(mesg.lastIndexOf("_") + 1, mesg.length());
						if (fileName.contains(".")) {
							fileName = fileName.substring(0, fileName.lastIndexOf("."));
						}
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb.setImageResource(R.drawable.attachments_documents);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
						try {
							// The message must be JSON with a locationobject holding lati and
							// longi; they become the marker of a 140x130 static map image at zoom
							// 15. A parse failure is printed and leaves the label as it was.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom="
									+ 15
									+ "&size="
									+ "140x130"
									+ "&sensor=false&maptype=roadmap&markers=color:red|"
									+ obj.getJSONObject("locationobject").getString("lati")
									+ "," + obj.getJSONObject("locationobject").getString("longi");
							if (url != null) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context, url, holder.iv_reply_img, false,
										false, 200, 200, null);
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
							String imageUrl;
							// Sticker paths that already start with "http" are used as they are;
							// others are treated as relative to UandMeApplication.server.
							if (url.startsWith("http")) {
								imageUrl = url;
							} else {
								imageUrl = UandMeApplication.server + url;
							}
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context).load(imageUrl).asBitmap().into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb.setImageResource(R.drawable.user);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The vCard text is imported through the database helper, and when a name
						// comes out the label becomes "Contact: " plus that name.
						VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
						if (dc != null && dc.getName() != null)
							holder.tv_reply_msg.setText("Contact: " + dc.getName());
					}
				}

				// Outside action mode a tap scrolls to the quoted message, but only if its chat id
				// still exists in the local database.
				holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							long replyChatId = mChatData.getReplyChatId();
							boolean isChatExists = dbHelper.isChatExistsByChatId(replyChatId);
							if (isChatExists) {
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
	 * Called from MyWallPostAsyncTask's background step. Builds a private "unfurl" post with the
	 * message as its description and the URL as FileUrl, sends it through
	 * MethodHelper.getServiceResponse_ClientMsgs with the PostMywall action, and returns true only
	 * when the reply parses and its Status equals "success" ignoring case.
	 */
	public boolean postOnWall(ChatData chatData, String videoUrl, Context mContext) {
		String imeiNo = MethodHelper.getIMEI(mContext);
		String mobileNo = MethodHelper.getMasterContact(mContext);

		try {
			// JSON request
			JSONObject user = new JSONObject();
			user.put("IMEINo", imeiNo);
			user.put("MobileNo", mobileNo);
			user.put("Description", chatData.getMessage());
			user.put("FileUrl", videoUrl);
			user.put("StatusPath", "");
			user.put("StatusType", "");
			user.put("PostType", "private");
			user.put("FriendsList", "");
			user.put("Latitude", "");
			user.put("Longitude", "");
			user.put("LocationName", "");
			user.put("LocationAddress", "");
			user.put("FileType", "unfurl");
			user.put("IsUnfurlUrl", true); // send true for unfurl

			JSONObject jsonResp = new JSONObject();
			jsonResp.put("Image", chatData.getBaseThumb());
			jsonResp.put("Title", chatData.getLinkTitle());
			jsonResp.put("Description", chatData.getLinkDescription());
			jsonResp.put("URL", chatData.getLinkUrl());
			jsonResp.put("Icon", chatData.getIconUrl());
			jsonResp.put("Author", chatData.getAuthor());
			jsonResp.put("Site", "");
			// The preview object is put in as a string from toString(), so the request carries it
			// as a text field and not as a nested object.
			user.put("UnfurlContent", jsonResp.toString());

			String result = MethodHelper.getServiceResponse_ClientMsgs(user, "PostMywall");

			if(result!=null && !TextUtils.isEmpty(result)){
				try {
					JSONObject jsa = new JSONObject(result);
					if (jsa.has("Status")) {
						String status = jsa.getString("Status");
						if (status.equalsIgnoreCase("success")) {
							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Inner class, so doInBackground can call the enclosing row's postOnWall; the Boolean
	 * parameters passed to execute are ignored.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private ChatData chatData;
		private String videoUrl;
		/**
		 * This field hides the outer static context, so the toasts use the context captured when
		 * the task was created.
		 */
		private Context context;

		public MyWallPostAsyncTask(ChatData chatData, String videoUrl,
								   Context mContext) {
			this.chatData = chatData;
			this.videoUrl = videoUrl;
			this.context = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnWall(chatData, videoUrl, context);
		}

		/**
		 * Runs on the UI thread after the request and shows a success or unable-to-post toast; the
		 * result is never null because postOnWall returns a primitive boolean.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if (context != null) {
					Util.showToast(context, Util.getStringResourceByName(context,
							R.string.successfully_posted_post));
				}
			}else{
				if (context != null) {
					Util.showToast(context, Util.getStringResourceByName(context,
							R.string.unabletopost));
				}
			}

		}
	}


}

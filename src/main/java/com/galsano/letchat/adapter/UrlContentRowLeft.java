/*
 * Fills one chat-list row for a received link message. The row shows the link preview (title with
 * author, description, domain, icon and thumbnail) and the message text with its URL turned into a
 * clickable anchor. It also shows priority and self-destruct badges, an optional quoted reply, and
 * the sender name and avatar for group and channel chats. getView inflates one of two layouts by
 * chat type, caches a ViewHolder in the view tag, and then calls setData. setData stores the URL
 * it pulls from the message in urlString, which the click listeners later read to open a browser
 * or to post the link to the wall through MyWallPostAsyncTask and postOnWall. Static fields of
 * ChatScreenActivity (favChatData, searchString, isActionModeOpened, isMinimized) are read and
 * written as state shared across the whole screen.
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
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat row showing a received URL with its link preview.
 */
class UrlContentRowLeft implements Row, Constants, SharedKeys {

	private ChatData chatData;
	private LayoutInflater layoutInflater;
	/**
	 * Static, so it is shared by every row and by the static ViewHolder, which has no outer
	 * instance to read from; each constructor overwrites it with its own ctx.
	 */
	private static Context context;
	private SharedPreferences prefs;
	/**
	 * Assigned by getView before it calls setData; setData and showReplyMesg dereference it, so
	 * binding depends on getView having run first.
	 */
	ViewHolder holder;
	/**
	 * Screen density read from the "keys" preferences; when never stored it is 0, which falls into
	 * the smallest padding branch in setData.
	 */
	private int density;
	private ImageWorker mImageFetcher;
	/**
	 * Chooses between the phone margins and the screen-size based tablet margins in setData.
	 */
	private boolean isTablet;
	private String profilePic;
	/**
	 * Filled by casting the constructor's Context, so constructing a row with any Context that is
	 * not an AppmainTabpager throws ClassCastException.
	 */
	private AppmainTabpager parent;
	private ListAdapterListener listAdapterListener;

	/**
	 * Both contact permissions are requested together by requestContact.
	 */
	private static String[] PERMISSIONS_CONTACTS = { Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS};
	/**
	 * Request code passed to requestPermissions; the grant result comes back to the hosting
	 * activity's permission callback under this value.
	 */
	private static final int REQUEST_CONTACTS = 5;

	/**
	 * Binds the row to one ChatData and caches per-row settings; ctx is cast to AppmainTabpager
	 * here, and setData later casts it to Activity on tablets.
	 */
	public UrlContentRowLeft(LayoutInflater inflater, ChatData chatData,
			Context ctx, ListAdapterListener listAdapterListener) {
		parent = (AppmainTabpager) ctx;
		this.chatData = chatData;
		layoutInflater = inflater;
		this.profilePic = profilePic;
		context = ctx;
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		density = prefs.getInt("density", 0);
		mImageFetcher = mImageFetcher;
		isTablet = Util.getDevice(context);
		this.listAdapterListener = listAdapterListener;
	}

	/**
	 * Link preview and message text come from the chatData field, while flags, chat type, reply
	 * and selection come from mChatData; getView passes the field itself, so both refer to the
	 * same object on that path.
	 */
	public void setData(ChatData mChatData, final int position, final View view) {
		try {
			// Blink for the message that ChatScreenActivity marked in favChatData: main_lay's
			// background fades from blink_color to transparent over one second. favChatData is
			// then cleared so the blink plays once and no later row matches it.
			if (ChatScreenActivity.favChatData != null
					&& mChatData.equals(ChatScreenActivity.favChatData)) {

				int colorFrom = context.getResources().getColor(
						R.color.blink_color);
				int colorTo = Color.TRANSPARENT;
				int duration = 1000;// milliseconds

				ObjectAnimator.ofObject(holder.main_lay, "backgroundColor",
						new ArgbEvaluator(), colorFrom, colorTo)
						.setDuration(duration).start();

				ChatScreenActivity.favChatData = null;
			}
			{
				// Hidden first because a recycled view may still show the previous row's quote;
				// showReplyMesg makes it visible again only when getReplyChatId() > 0.
				holder.ll_replylayout.setVisibility(View.GONE);
				// Badge choice: with both flags the label reads "PRIORITY" but tv_self_dist stays
				// visible; priority alone shows "PRIORITY"; self destruct alone shows "SELF
				// DESTRUCT" on self_dist_bg; neither hides badge and divider. tv_self_dist may be
				// absent from a layout, hence its null checks.
				if (mChatData.isPriority() && mChatData.isSelfDist()) {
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

				if (mChatData.getReplyChatId() > 0) {
					showReplyMesg(mChatData, holder);
				}
				final boolean isView = mChatData.isViewVisble();
				// Chat types are compared case-insensitively against the enum names.
				boolean isChannel = false;
				if (mChatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_CHANNEL.toString())) {
					isChannel = true;
				}
				boolean isGroup = false;
				if (mChatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_GROUP.toString())) {
					isGroup = true;
				}

				if (holder.tv_recall != null) {
					holder.tv_recall.setVisibility(View.GONE);
				}

				// " | author" is appended unless the author is null, empty or "0"; Html.fromHtml
				// renders the author's markup, and the concatenation keeps only its plain text.
				// For example, title "News" and author "Ann" give "News | Ann".
				String linkTitle = chatData.getLinkTitle();
				final String author = chatData.getAuthor();
				if (author != null && !author.equals("0")
						&& !TextUtils.isEmpty(author)) {
					linkTitle = linkTitle + " | " + Html.fromHtml(author);
					holder.txt_link_title.setText(linkTitle);
				} else {
					holder.txt_link_title.setText(linkTitle);
				}
				String domainLink = chatData.getLinkUrl();
				String description = chatData.getLinkDescription();
				holder.txt_link_description.setText(description);
				holder.txt_domain_link.setText(domainLink);

				// Applied after setText so that, while a search is active, the highlighted version
				// of each text replaces the plain one.
				String searchString = ChatScreenActivity.searchString;
				if (searchString != null && !TextUtils.isEmpty(searchString)) {
					Util.setTextBg(context, holder.txt_domain_link, domainLink,
							searchString);
					Util.setTextBg(context, holder.txt_link_title, linkTitle,
							searchString);
					Util.setTextBg(context, holder.txt_link_description,
							description, searchString);
				}

				// Turns the message into HTML with the URL wrapped in an anchor (field text) and
				// stores the bare URL in urlString. Tests run in this order: starts with "http:",
				// contains "Https", "https", "Http", then "http". Otherwise the whole message is
				// treated as the address. Splitting on the scheme keeps only the text before its
				// first occurrence and the text up to any second occurrence.
				String splitStr = chatData.getMessage();
				if (splitStr.startsWith("http:")) {
					String[] httpSplit = splitStr.split("\\s+", 2);
					text = "<a href='" + httpSplit[0] + "'> "
							+ httpSplit[0] + " </a>" + (httpSplit.length > 1 ? " " + httpSplit[1] : "");
					urlString = httpSplit[0];
				} else if (splitStr.contains("Https")) {
					String[] strSplit = splitStr.split("Https");
					String firstSplitStr = strSplit[0];
					String secondSplitStr = strSplit[1];
					if (secondSplitStr != null)
						secondSplitStr = secondSplitStr.trim();
					if (secondSplitStr.contains(" ")) {
						String[] scndSplit = secondSplitStr.split(" ", 2);
						text = firstSplitStr + " <a href=' Https" + scndSplit[0] + "'>" + "  Https" + scndSplit[0]
								+ " </a> " + scndSplit[1];
						urlString = "https" + scndSplit[0];
					} else {
						text = firstSplitStr + " <a href='" + "Https" + secondSplitStr + "'>" + " Https"
								+ secondSplitStr + " </a>";
						urlString = "Https" + secondSplitStr;
					}
				} else if (splitStr.contains("https")) {
					String[] strSplit = splitStr.split("https");
					String firstSplitStr = strSplit[0];
					String secondSplitStr = strSplit[1];
					if (secondSplitStr != null)
						secondSplitStr = secondSplitStr.trim();
					if (secondSplitStr.contains(" ")) {
						String[] scndSplit = secondSplitStr.split(" ", 2);
						text = firstSplitStr + " <a href=' https" + scndSplit[0] + "'>" + "  https" + scndSplit[0]
								+ " </a> " + scndSplit[1];
						urlString = "https" + scndSplit[0];
					} else {
						text = firstSplitStr + " <a href='" + "https" + secondSplitStr + "'>" + " https"
								+ secondSplitStr + " </a>";
						urlString = "https" + secondSplitStr;
					}
				} else if (splitStr.contains("Http")) {
					String[] strSplit = splitStr.split("Http");
					String firstSplitStr = strSplit[0];
					String secondSplitStr = strSplit[1];
					if (secondSplitStr != null)
						secondSplitStr = secondSplitStr.trim();
					if (secondSplitStr.contains(" ")) {
						String[] scndSplit = secondSplitStr.split(" ", 2);
						text = firstSplitStr + " <a href=' Http" + scndSplit[0] + "'>" + "  Http" + scndSplit[0]
								+ " </a> " + scndSplit[1];
						urlString = "http" + scndSplit[0];
					} else {
						text = firstSplitStr + " <a href='" + "Http" + secondSplitStr + "'>" + " Http"
								+ secondSplitStr + " </a>";
						urlString = "Http" + secondSplitStr;
					}
				} else if (splitStr.contains("http")) {
					String[] strSplit = splitStr.split("http");
					String firstSplitStr = strSplit[0];
					String secondSplitStr = strSplit[1];
					if (secondSplitStr.contains(" ")) {
						String[] scndSplit = secondSplitStr.split(" ", 2);
						text = firstSplitStr + " <a href=' http" + scndSplit[0] + "'>" + "  http" + scndSplit[0]
								+ " </a> " + scndSplit[1];
						urlString = "http" + scndSplit[0];
					} else {
						text = firstSplitStr + " <a href='" + "http" + secondSplitStr + "'>" + " http"
								+ secondSplitStr + " </a>";
						urlString = "http" + secondSplitStr;
					}
				} else {
					text = "<a href='" + splitStr + "'> " + splitStr
							+ " </a>";
					urlString = "https://" + splitStr;
				}
				// While a search is active, the raw HTML string is passed to setTextBg rather than
				// the Html.fromHtml result.
				if (searchString != null && !TextUtils.isEmpty(searchString)) {
					Util.setTextBg(context, holder.url_link, text, searchString);
				} else {
					holder.url_link.setText(Html.fromHtml(text));
				}

				// The icon falls back to jpg_png on load failure. The thumbnail is shown only when
				// getBaseThumb is non-null and is scaled down to 30x30; otherwise INVISIBLE keeps
				// its space in the layout.
				Glide.with(context).load(chatData.getIconUrl())
						.error(R.drawable.jpg_png).into(holder.img_linkImg);
				if (chatData.getBaseThumb() != null) {
					holder.imgThumbnail.setVisibility(View.VISIBLE);
					Glide.with(context).load(chatData.getBaseThumb())
							.override(30, 30).error(R.drawable.jpg_png)
							.into(holder.imgThumbnail);
				} else
					holder.imgThumbnail.setVisibility(View.INVISIBLE);
				// Reset on every bind. The recall icon shows for recalled messages, and tv_recall
				// only when the message is also a resend.
				holder.recall_view.setVisibility(View.GONE);
				if (mChatData.isRecall()) {
					holder.recall_view.setVisibility(View.VISIBLE);
					if (mChatData.isResend() && holder.tv_recall != null) {
						holder.tv_recall.setVisibility(View.VISIBLE);
					}

				}
				holder.framelayout.setVisibility(View.VISIBLE);
				// Group and channel rows get a fixed light background. Other rows get the
				// corners_url_layout bubble, set with setBackgroundDrawable below Jelly Bean
				// because setBackground only exists from that API level.
				if (isGroup || isChannel) {
					holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
				} else {
					int sdk = android.os.Build.VERSION.SDK_INT;
					if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.bubblemainlayout.setBackgroundDrawable(context
								.getResources().getDrawable(
										R.drawable.corners_url_layout));
					} else {
						holder.bubblemainlayout.setBackground(context
								.getResources().getDrawable(
										R.drawable.corners_url_layout));
					}
				}
				// Single and nearby chats whose message is view-visible get the same bubble
				// background.
				if (isView
						&& (mChatData
								.getChatType()
								.equalsIgnoreCase(
										ChatType.CHAT_SINGLE.toString()) || mChatData
								.getChatType().equalsIgnoreCase(
										ChatType.CHAT_NEARBY.toString()))) {
					int sdk = android.os.Build.VERSION.SDK_INT;
					if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.bubblemainlayout.setBackgroundDrawable(context
								.getResources().getDrawable(
										R.drawable.corners_url_layout));
					} else {
						holder.bubblemainlayout.setBackground(context
								.getResources().getDrawable(
										R.drawable.corners_url_layout));
					}
				}

				// Left and top padding are raw pixels chosen by the stored density: 60/20 at
				// xxhdpi and above, 40/10 at exactly xhdpi, 30/10 otherwise. xhdpi is matched with
				// ==, so a density such as 400, between xhdpi and xxhdpi, takes the last branch.
				if (density >= DisplayMetrics.DENSITY_XXXHIGH) {// xxxhdpi
					holder.bubblemainlayout.setPadding(60, 20, 10, 10);
				} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {// xxhdpi
					holder.bubblemainlayout.setPadding(60, 20, 10, 10);
				} else if (density == DisplayMetrics.DENSITY_XHIGH) {// xhdpi
					holder.bubblemainlayout.setPadding(40, 10, 10, 10);
				} else {// hdpi and below
					holder.bubblemainlayout.setPadding(30, 10, 10, 10);
				}

				// One-to-one kinds (admin, client messages, subscription, single, nearby) always
				// hide the avatar and take the wider right margins. Every other type, groups and
				// channels included, goes to the else branch.
				if (mChatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_ADMIN.toString())
						|| mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_CLIENT_MESSAGES.toString())
						|| mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_SUBSCRIPTION.toString())
						|| mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_SINGLE.toString())
						|| mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_NEARBY.toString())) {
					holder.ivUserPic.setVisibility(View.GONE);
					if (holder.framelayout != null)
						holder.framelayout.setVisibility(View.GONE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubblemainlayout
							.getLayoutParams();
					if (isTablet) {
						// Tablet margin by screen size: under 1300 wide with at most 800 high, or
						// at most 800 wide with under 1300 high, counts as small. So 1280x800
						// gives 140 and 1920x1200 gives 300. The Activity cast throws for a
						// non-Activity context, and the outer catch then ends binding.
						Display display = ((Activity) context)
								.getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						int height = size.y;

						WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
						layout.copyFrom(((Activity) context).getWindow()
								.getAttributes());

						if (width < 1300 && height <= 800
								|| width <= 800 && height < 1300) {
							params.setMargins(0, 0, 140, 0);

						} else {
							params.setMargins(0, 0, 300, 0);
						}
					} else
						params.setMargins(0, 0, 180, 0);
					holder.bubblemainlayout.setLayoutParams(params);
				} else {
					// isShowPic true hides the avatar and its frame; false shows the avatar.
					if (mChatData.isShowPic()) {
						holder.ivUserPic.setVisibility(View.GONE);
						if (holder.framelayout != null)
							holder.framelayout.setVisibility(View.GONE);
					} else {
						holder.ivUserPic.setVisibility(View.VISIBLE);
					}
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubblemainlayout
							.getLayoutParams();
					if (isTablet) {
						Display display = ((Activity) context)
								.getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						int height = size.y;
						WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
						layout.copyFrom(((Activity) context).getWindow()
								.getAttributes());

						// Same size test as above, with 70 for small tablets and 300 for large
						// ones; phones get 60 for groups and channels and 80 for other types.
						if (width < 1300 && height <= 800
								|| width <= 800 && height < 1300) {
							params.setMargins(0, 0, 70, 0);
						} else {
							params.setMargins(0, 0, 300, 0);
						}

					} else {
						if (isGroup || isChannel) {
							params.setMargins(0, 0, 60, 0);
						} else {
							params.setMargins(0, 0, 80, 0);
						}

					}
					holder.bubblemainlayout.setLayoutParams(params);
				}
				// The sender's phone number comes from getBroadcastNames. Its recommended-contact
				// name is shown, or an empty string when there is none. When a full contact record
				// exists, channels replace the name with the record's own name. The avatar frame
				// is then shown and the picture drawn, with isShowPic false only when
				// showProfilePic equals "false" ignoring case.
				if (isGroup || isChannel) {

					holder.sender_name.setVisibility(View.VISIBLE);
					UandMeDbHelper dbHelper = UandMeApplication
							.getDBInstance(context);
					String phNumber = Util.getPhonNumberFromUandMeId(mChatData
							.getBroadcastNames());
					String contactName = dbHelper
							.getRecomChatContactName(phNumber);
					if (contactName != null) {
						holder.sender_name.setText(contactName);
					} else {
						holder.sender_name.setText("");
					}

					ContactData contactData = dbHelper
							.getContactByNumber(phNumber);
					if (contactData != null) {
						if (isChannel) {
							holder.sender_name.setText(contactData.getName());
						}
						if (holder.framelayout != null)
							holder.framelayout.setVisibility(View.VISIBLE);

						boolean isShowPic = true;
						if (contactData.getShowProfilePic() != null
								&& contactData.getShowProfilePic()
								.equalsIgnoreCase("false")) {
							isShowPic = false;
						}

						holder.ivUserPic.setVisibility(View.VISIBLE);
						displayPic(contactData.getProfilePic(),
								holder.ivUserPic, holder.tvIndex,
								contactData.getName(), isShowPic);
					} else {
						// Without a contact record, only this fixed id, compared after trimming
						// and ignoring case, gets the top_log2x image.
						if (mChatData.getContactUandMeId().trim()
								.equalsIgnoreCase("05550100000")) {
							holder.ivUserPic
									.setImageResource(R.drawable.top_log2x);
						}
					}
				} else {
					// Sender names are never shown outside groups and channels; the fixed id still
					// gets the top_log2x avatar.
					if (mChatData.getContactUandMeId().trim()
							.equalsIgnoreCase("05550100000")) {
						holder.sender_name.setVisibility(View.GONE);
						holder.ivUserPic.setImageResource(R.drawable.top_log2x);
					} else {
						holder.sender_name.setVisibility(View.GONE);
					}

				}
				// Wall post is ignored while action mode is open. It needs network and a non-empty
				// urlString, and runs on THREAD_POOL_EXECUTOR so it does not wait behind other
				// AsyncTasks on the default serial executor. Each failed check shows its own
				// toast.
				holder.imgWall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							ChatScreenActivity.isMinimized = false;
 
							if (Util.isNetworkAvailable(context)) {
								if (urlString != null
										&& !TextUtils.isEmpty(urlString)) {

									MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(
											chatData, urlString, context);
									asyncTask
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

								} else {
									if (context != null)
										Util.showToast(
												context,
												Util.getStringResourceByName(
														context,
														R.string.unabletopost));
								}
							} else {
								Util.showToast(
										context,
										Util.getStringResourceByName(context,
												R.string.nointernet) + "");
							}
						}
					}
				});

				// In action mode a tap toggles selection through onLongClickListen with false;
				// otherwise urlString opens in a browser. Any exception, such as no activity able
				// to handle the intent, is caught and printed.
				holder.bubblemainlayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (ChatScreenActivity.isActionModeOpened) {
								listAdapterListener.onLongClickListen(position,
										view, false);
							} else {

								if (urlString != null
										&& !TextUtils.isEmpty(urlString)) {
									// This writes back to the field, so later taps and the
									// url_link listener see the unescaped, normalized value.
									urlString = Html.fromHtml(urlString)
											.toString();
									if (urlString.contains("Http")) {
										String secondSplitStr = urlString
												.split("Http")[1];
										urlString = "http" + secondSplitStr;
									}
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(urlString));
									context.startActivity(browserIntent);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				holder.bubblemainlayout
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// A long press always starts selection with true and consumes the
								// event, so no tap follows it.
								listAdapterListener.onLongClickListen(position,
										view, true);
								return true;
							}
						});

				holder.url_link.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Same scheme normalization as the bubble tap, but in action mode the
							// tap does nothing; only the string passed to Uri.parse is unescaped,
							// not the field.
							if (!ChatScreenActivity.isActionModeOpened) {
								if (urlString.contains("Http")) {
									String secondSplitStr = urlString
											.split("Http")[1];
									urlString = "http" + secondSplitStr;
								}
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(Html
												.fromHtml(urlString).toString()));
								context.startActivity(browserIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				if (mChatData.isSelected()) {
					// Selected rows get a translucent blue (alpha 0x99), replacing any background
					// set earlier in this method.
					holder.main_lay.setBackgroundColor(0x9934B5E4);
				} else {
					if (isGroup || isChannel) {
						holder.main_lay.setBackgroundColor(Color
								.parseColor("#E6F7FE"));
					} else {
						holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
					}
				}
				holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
						.getDate()));

				// An avatar tap opens ContactProfile for the sender's number; it is ignored in
				// action mode and for channel chats.
				holder.ivUserPic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

							if (!ChatScreenActivity.isActionModeOpened
									&& !mChatData
											.getChatType()
											.equalsIgnoreCase(
													ChatType.CHAT_CHANNEL
															.toString())) {
								ChatScreenActivity.isMinimized = false;

								Intent intent = new Intent(context,
										ContactProfile.class);
								intent.putExtra("contactNumber", Util
										.getPhonNumberFromUandMeId(mChatData
												.getBroadcastNames()));
								context.startActivity(intent);

							}
						}
				});
				// Runs last so it overrides the visibility chosen above: for view-visible group
				// and channel messages the name keeps its space (INVISIBLE) and the avatar frame
				// is removed.
				if ((isGroup || isChannel) && isView) {
					holder.sender_name.setVisibility(View.INVISIBLE);
					holder.framelayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any exception skips the rest of binding, so the view keeps whatever was set before
			// the failure.
			e.printStackTrace();
		}
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
	 * into the output, so the string spans several lines for large bitmaps.
	 */
	public String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream ByteStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, ByteStream);
		String temp = Base64.encodeToString(ByteStream.toByteArray(),
				Base64.DEFAULT);
		return temp;
	}

	/**
	 * Builds or recycles the row view. A new view uses the group layout for group and channel
	 * chats and the plain left URL layout otherwise. A recycled view's holder is reused from its
	 * tag, so the layout is picked only at inflation time.
	 */
	@Override
	public View getView(View convertView, final int position) {
		{
			if (convertView == null) {
				ViewGroup convertViewGp;
				String chatType=chatData.getChatType();

				if ((chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))||chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
					convertViewGp = (ViewGroup) layoutInflater.inflate(
							R.layout.view_groupchat_left_url, null);
				} else {
					convertViewGp = (ViewGroup) layoutInflater.inflate(
							R.layout.left_chat_url_content_layout, null);
				}
				holder = new ViewHolder(convertViewGp);
				convertViewGp.setTag(holder);
				convertView = convertViewGp;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// holder is set on both paths above before setData dereferences it.
			setData(chatData, position, convertView);
		}
		return convertView;
	}

	@Override
	public int getViewType() {
		// Both layouts report this one view type to the adapter.
		return ChatScreenRowType.URLCONTENT_LEFT.ordinal();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chatData == null) ? 0 : chatData.hashCode());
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
		UrlContentRowLeft other = (UrlContentRowLeft) obj;
		if (chatData == null) {
			if (other.chatData != null)
				return false;
		} else if (!chatData.equals(other.chatData))
			return false;
		return true;
	}

	@Override
	public ChatData getChatData() {
		return chatData;
	}

	/**
	 * Caches child views, looked up once per inflated layout. tv_recall, tvTime, tvIndex, the link
	 * views, tv_view_full_msg, sender_name and tv_priority are dereferenced at once, so both
	 * layouts must contain them. tv_self_dist and framelayout are null-checked in setData instead.
	 */
	private static class ViewHolder {

		private Typeface mRegular;
		private ImageView recall_view, iv_thumb;
		private TextView tv_recall;
		private CustomTextView tvTime;
		private ImageView ivUserPic, iv_reply_img;
		private TextView tvIndex;
		FrameLayout framelayout;
		private LinearLayout namecard_lay, main_lay, bubblemainlayout, ll_replylayout;
		private TextView sender_name, tv_reply_username,tv_reply_msg,tv_priority;
		private ImageView img_linkImg, imgThumbnail, imgWall;
		private TextView txt_link_title, txt_link_description,
				txt_domain_link, url_link,tv_view_full_msg,tv_self_dist;
		private View prority_view;

		public ViewHolder(View convertView) {
			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			// Typeface from Util.getBold, read through the outer class's static context; tvTime
			// and txt_domain_link additionally request the BOLD style.
			mRegular = Util.getBold(context);

			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);
			recall_view = (ImageView) convertView.findViewById(R.id.recall_view);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular, Typeface.BOLD);
			ivUserPic = (ImageView) convertView
					.findViewById(R.id.iv_groupuser_user_img);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			tvIndex.setTypeface(mRegular);
			framelayout = (FrameLayout) convertView
					.findViewById(R.id.fame_layout);
			namecard_lay = (LinearLayout) convertView
					.findViewById(R.id.namecard_lay);
			main_lay = (LinearLayout) convertView
					.findViewById(R.id.namecard_main_lay);
			bubblemainlayout = (LinearLayout) convertView
					.findViewById(R.id.bubblemain_layout);
			// If it is a URL view

			img_linkImg = (ImageView) convertView
					.findViewById(R.id.chat_link_img);

			txt_link_title = (TextView) convertView
					.findViewById(R.id.chat_link_title);
			txt_link_title.setTypeface(mRegular);
			txt_link_description = (TextView) convertView
					.findViewById(R.id.chat_link_description);
			txt_link_description.setTypeface(mRegular);
			txt_domain_link = (TextView) convertView
					.findViewById(R.id.chat_link_url);
			txt_domain_link.setTypeface(mRegular, Typeface.BOLD);
			url_link = (TextView) convertView
					.findViewById(R.id.chat_main_link_url);
			url_link.setTypeface(mRegular);
			imgThumbnail = (ImageView) convertView
					.findViewById(R.id.img_thumbnail);
			tv_view_full_msg = (TextView) convertView
					.findViewById(R.id.tv_view_full_msg);
			tv_view_full_msg.setTypeface(mRegular);
			imgWall = (ImageView) convertView
					.findViewById(R.id.img_invite_wall_caption);
			sender_name = (TextView) convertView.findViewById(R.id.sender_name);
			sender_name.setTypeface(mRegular);

			ll_replylayout = (LinearLayout) convertView
					.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			tv_reply_msg = (TextView) convertView
					.findViewById(R.id.tv_user_msg);
			iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			prority_view = convertView.findViewById(R.id.prority_view);
		}
	}

	/**
	 * A null or empty path is replaced by the literal "2"; size 200x200, the value 2, index, name
	 * and isShowPic are passed through unchanged either way.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic,
			TextView index, String name, boolean isShowPic) {
		if (profilePic != null && profilePic.length() > 0) {
			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index, name, 2, isShowPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic,
					200, 200, index, name, 2, isShowPic);
		}
	}

	/**
	 * Returns true when either contact permission is denied and a request has been issued, which
	 * means requested, not granted, since the result arrives later. Returns false when both are
	 * granted or when context or parent is null. Both branches issue the same request.
	 */
	private boolean requestContact(Context mContext) {
		if (mContext != null && parent != null) {
			boolean flag = false;
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_DENIED) {
				flag = true;
				if (ActivityCompat.shouldShowRequestPermissionRationale(parent, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
						parent.requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);
				} else {
					parent.requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);
				}
			}
			return flag;
		} else {
			return false;
		}
	}

	/**
	 * HTML for url_link, rebuilt on every bind by setData.
	 */
	String text;
	/**
	 * Starts empty so the click handlers see an empty URL before the first bind; setData
	 * overwrites it and the tap handlers may normalize it.
	 */
	String urlString = "";
	InputStream is = null;

	/**
	 * Canonical paths resolve ".." and symbolic links, so a reply file name such as "../x" cannot
	 * reach outside the folder. The separator suffix rejects the folder itself and sibling folders
	 * sharing its prefix, such as "Images2". Any IOException yields false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}



	/**
	 * Fills the quoted-reply box. The name is "You" when the reply number equals the master
	 * number, otherwise the contact name, otherwise the raw id. Then the text is set, followed by
	 * a label and icon per media type. Both images are hidden first so earlier binds do not leak
	 * through.
	 */
	private void showReplyMesg(ChatData mChatData, ViewHolder holder) {
		try {
			if (mChatData != null) {
				UandMeDbHelper dbHelper = UandMeApplication
						.getDBInstance(context);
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
					if (name != null) {
						holder.tv_reply_username.setText(name + "");
					} else {
						holder.tv_reply_username.setText(uandMeId);
					}
				}
				if (mesg != null) {
					// Newlines become <br> because the text is rendered through Html.fromHtml,
					// which does not keep raw line breaks.
					if (mesg.contains("\n")) {
						mesg = mesg.replace("\n", "<br>");
					}
					String searchString = ChatScreenActivity.searchString;

					if (searchString != null && !TextUtils.isEmpty(searchString)) {
						// "&:&" separates a server-relative thumbnail path from the text, so
						// "p/t.jpg&:&hello" loads server + "p/t.jpg" and shows "hello". A limit of
						// -1 keeps a trailing empty part, so "p&:&" yields "" instead of a missing
						// index. A message starting with the separator is shown whole.
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(UandMeApplication.server + funk)
									.into(holder.iv_thumb);
							Util.setTextBg(context, holder.tv_reply_msg,
									finalmsg, searchString);
						} else {
							Util.setTextBg(context, holder.tv_reply_msg, mesg,
									searchString);
						}
					} else {
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(UandMeApplication.server + funk)
									.into(holder.iv_thumb);
							holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
						} else {
							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
						}
					}
				}

				if (mediaType != null) {
					// Image replies hold a file name: own messages look in the Sent subfolder,
					// others in Images. The preview appears only when the resolved path stays
					// inside that folder and the file exists.
					if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						String filepath;
						String imageFolder;
						if (isCompose) {
							imageFolder = mRootpath + "/Media/Images/Sent/";
						} else {
							imageFolder = mRootpath + "/Media/Images/";
						}
						filepath = imageFolder + mesg;
						if (filepath != null
								&& isInsideFolder(imageFolder, filepath)
								&& new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Image");
							holder.iv_thumb.setVisibility(View.VISIBLE);

							Glide.with(context).load(new File(filepath))
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
							.toString())) {
						// Video label with the converted size in parentheses when available. The
						// preview is decoded from the Base64 reply media path, or nopreview when
						// that is empty.
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb.setImageResource(R.drawable.chat_videolist);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						holder.iv_reply_img.setVisibility(View.VISIBLE);
						String baseThumb = mChatData.getReplyMediaPath();
						if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
							byte[] bytes = Base64.decode(baseThumb,
									Base64.DEFAULT);
							Glide.with(context).load(bytes).asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						} else {
							Glide.with(context).load(R.drawable.nopreview)
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType
							.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message " + (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
							.toString())) {
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio " + (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.DOC
							.toString())) {
						// Shows the name after the last "_" without its extension, so
						// "123_report.pdf" becomes "report". With no underscore, lastIndexOf gives
						// -1 and the whole name is used.
						String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
						if (fileName.contains(".")) {
							fileName = fileName.substring(0, fileName.lastIndexOf("."));
						}
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb.setImageResource(R.drawable.attachments_documents);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
							.toString())) {
						try {
							// Expects {"locationobject":{"lati":..,"longi":..}} and builds a
							// static map image URL from them. A parse failure is caught, leaving
							// the label and icons as they were.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
									+ obj.getJSONObject("locationobject")
											.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
											.getString("longi");

							if (url != null) {
								holder.iv_reply_img
										.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context, url,
										holder.iv_reply_img, false, false, 200,
										200, null);
							}
							holder.iv_thumb.setImageResource(R.drawable.chat_loclist);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Location");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.STICKER
							.toString())) {
						holder.tv_reply_msg.setText("Sticker");
						String url = mChatData.getReplyMediaPath();
						// Sticker paths starting with "http" are used as is; anything else is
						// appended to UandMeApplication.server.
						if (url != null && !TextUtils.isEmpty(url)) {
							String imageUrl1;
							if (url.startsWith("http")) {
								imageUrl1 = url;
							} else {
								imageUrl1 = UandMeApplication.server + url;
							}
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context).load(imageUrl1).asBitmap()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD
							.toString())) {
						// "Contact" is the default label, replaced by "Contact: name" when
						// importing the vCard text yields a name.
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb.setImageResource(R.drawable.user);
						holder.iv_thumb.setVisibility(View.VISIBLE);

						VcfContact.DataContact dc = dbHelper.doImport(mesg,
								true, context);
						if (dc != null && dc.getName() != null) {
							holder.tv_reply_msg.setText("Contact: "
									+ dc.getName());
						}
					}
				}
				// Tapping the quote asks, through a broadcast, to scroll to the replied-to
				// message, but only when it still exists in the database and action mode is
				// closed.
				holder.ll_replylayout.setOnClickListener(new OnClickListener() {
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
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Runs postOnWall on a worker thread and shows the result as a toast once it finishes. It is
	 * an inner class, so it keeps a reference to the row; the URL passed in is urlString, despite
	 * the videoUrl field name.
	 */
	class MyWallPostAsyncTask extends
			AsyncTask<Boolean, String, Boolean> {
		private ChatData chatData;
		private String videoUrl;
		private Context context;

		public MyWallPostAsyncTask(ChatData mChatData, String url,
				Context mContext) {
			this.chatData = mChatData;
			this.videoUrl = url;
			this.context = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The Boolean params are ignored; all inputs come from the constructor.
			return postOnWall(chatData, videoUrl, context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Unboxing is safe because postOnWall returns a primitive, never null.
			if (result) {
				if (context != null) {
					Util.showToast(
							context,
							Util.getStringResourceByName(context,
									R.string.successfully_posted_post));
				}
			} else {
				if (context != null) {
					Util.showToast(
							context,
							Util.getStringResourceByName(context,
									R.string.unabletopost));
				}
			}
		}
	}

	/**
	 * Builds the request: IMEI and master contact number, the message as Description, the URL as
	 * FileUrl, and fixed values marking a private unfurl post. The result is true only when the
	 * response JSON has a Status equal to "success" ignoring case. A null or empty response, a
	 * missing Status, unparseable JSON or any exception all give false. It is called from
	 * doInBackground, so it runs off the UI thread.
	 */
	public boolean postOnWall(ChatData chatData, String videoUrl,
			Context mContext) {
		String imeiNo = MethodHelper.getIMEI(mContext);
		String mobileNo = MethodHelper.getMasterContact(mContext);

		try {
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
			user.put("IsUnfurlUrl", true);

			// JSONObject.put with a null value removes the key, so preview fields such as a null
			// author or thumbnail are simply absent.
			JSONObject jsonResp = new JSONObject();
			jsonResp.put("Image", chatData.getBaseThumb());
			jsonResp.put("Title", chatData.getLinkTitle());
			jsonResp.put("Description", chatData.getLinkDescription());
			jsonResp.put("URL", chatData.getLinkUrl());
			jsonResp.put("Icon", chatData.getIconUrl());
			jsonResp.put("Author", chatData.getAuthor());
			jsonResp.put("Site", "");

			// The preview is sent as a serialized JSON string inside the request, not as a nested
			// object.
			user.put("UnfurlContent", jsonResp.toString());
			String result = MethodHelper.getServiceResponse_ClientMsgs(user,
					"PostMywall");

			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsa = new JSONObject(result);
					if (jsa.has("Status")) {
						return jsa.getString("Status").equalsIgnoreCase(
								"success");
					} else {
						return false;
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
}

/*
 * Builds one outgoing (right-aligned) chat row that shows a YouTube video thumbnail with an
 * optional caption. getView inflates or reuses the row layout and takes the video id from the last
 * path segment of the message's base thumb. On a new view it hands the thumbnail view to the
 * YouTube player library, and ThumbnailListener loads the id once initialization succeeds. On a
 * reused view it sends the id straight to a loader cached in
 * AppmainTabpager.thumbnailViewToLoaderMap. ViewHolder.setData then fills in the bubble, status
 * icons and caption and wires the click handlers. Screen density and width come from the "keys"
 * preferences into static fields that the static ViewHolder reads.
 */
package com.galsano.letchat.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.customviews.FlowTextHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Row for the adapter, keyed by chatData and profilePic for equality; it also holds the layout
 * inflater, context and shared image fetcher it needs to bind its view.
 */
public class YoutubeRowRightWithCaption implements Row, Constants {

	private LayoutInflater layoutInflater;
	private ChatData chatData;
	private String profilePic;
	private ViewHolder holder;
	/**
	 * Static because the static nested ViewHolder uses it; each new row replaces it with the
	 * fetcher it was given.
	 */
	private static ImageWorker mImageFetcher;
	private Context mContext;
	SharedPreferences prefs;
	/**
	 * Static and rewritten by every constructor call, so all rows share the last values read from
	 * preferences; density defaults to 0 and width to 200 when the keys are absent.
	 */
	static int density, mwidth;
	int mheight;
	private final ThumbnailListener thumbnailListener;
	/**
	 * One field shared by every row, reassigned on each getView; setData reads it for caption
	 * flowing and image loading, so it must be set before holder.setData runs.
	 */
	static YouTubeThumbnailView chatMsgImg;

	public YoutubeRowRightWithCaption(LayoutInflater inflater, ChatData chatData, String profilePic, Context context,
			ImageWorker mImageFetcher) {
		this.profilePic = profilePic;
		this.chatData = chatData;
		this.layoutInflater = inflater;
		this.mContext = context;
		YoutubeRowRightWithCaption.mImageFetcher = mImageFetcher;
		this.thumbnailListener = new ThumbnailListener();
		// Reads the stored display metrics once per row, so rows built later pick up any change to
		// those preferences.
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		density = prefs.getInt("density", 0);
		mwidth = prefs.getInt("width", 200);
		mheight = prefs.getInt("height", 200);
	}

	@Override
	public View getView(View convertView, int position) {
		String thumbnailVideoId = chatData.getBaseThumb();
		// Keeps only the text after the last slash, e.g. "abc/def/XYZ123" gives "XYZ123"; a value
		// with no slash is used as it stands.
		if (thumbnailVideoId != null && !TextUtils.isEmpty(thumbnailVideoId) && thumbnailVideoId.contains("/")) {
			thumbnailVideoId = thumbnailVideoId.substring(thumbnailVideoId.lastIndexOf("/") + 1,
					thumbnailVideoId.length());
		}
		View vi = convertView;
		if (convertView == null) {
			vi = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_utube_right_caption, null);
			holder = new ViewHolder(vi);
			vi.setTag(holder);

			// The view's tag carries the video id to ThumbnailListener, which reads it once
			// initialization finishes.
			chatMsgImg = (YouTubeThumbnailView) vi.findViewById(R.id.chat_img_utube);
			chatMsgImg.setTag(thumbnailVideoId);
			chatMsgImg.initialize("YOUR_YOUTUBE_API_KEY", thumbnailListener);

		} else {
			holder = (ViewHolder) vi.getTag();
			// The ViewHolder allows us to avoid re-looking up view references
			// Since views are recycled, these references will never change

			chatMsgImg = (YouTubeThumbnailView) vi.findViewById(R.id.chat_img_utube);

			// A loader is in the map only after an earlier initialization of this exact view has
			// succeeded.
			YouTubeThumbnailLoader loader = AppmainTabpager.thumbnailViewToLoaderMap.get(chatMsgImg);
			if (loader != null) {
				loader.setVideo(thumbnailVideoId);
			} else {
				// If initialization is still pending, rewriting the tag makes the callback load
				// this row's id instead of the old row's.
				chatMsgImg.setTag(thumbnailVideoId);
			}
		}

		// Runs for both new and recycled views, after chatMsgImg has been set above.
		holder.setData(profilePic, chatData, mContext);
		return vi;
	}

	@Override
	public int getViewType() {
		return ChatScreenRowType.UTUBEROW_CAPTION_RIGHT.ordinal();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
		result = prime * result + ((profilePic == null) ? 0 : profilePic.hashCode());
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
		YoutubeRowRightWithCaption other = (YoutubeRowRightWithCaption) obj;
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
	 * Holds the child views of one inflated row so a recycled view can be rebound without looking
	 * them up again; it is tied to the view through setTag.
	 */
	private static class ViewHolder {

		private LinearLayout layoutMsgTime;
		private LinearLayout iv_chatBubble;
		private ImageView imgWall;
		private YouTubeThumbnailView chatMsgImg;
		private CustomTextView tvTime;
		private CustomTextView tvDeliverTime;
		private ImageView imgMsgType;
		private ImageView imgMsgStatus;
		private ImageView imgMsgDeliverStatus;
		private ImageView ivUserPic;

		private RelativeLayout main_lay;
		private ImageView video_play_icon;
		private ImageView iv_facebook;
		private TextView tv_add_caption;
		private FrameLayout frame_video;
		private RelativeLayout rl_playe_videos;

		private ImageView recall_view;
		private TextView tv_recall;

		/**
		 * Set by setData and read later by the share, wall-post and play click handlers, so they
		 * use the URL from the most recent bind.
		 */
		private String url = null;

		public ViewHolder(View vi) {

			// tv_recall is null-checked in setData, while recall_view is used without a check.
			tv_recall = (TextView) vi.findViewById(R.id.tv_recall);
			recall_view = (ImageView) vi.findViewById(R.id.recall_view);

			tvTime = (CustomTextView) vi.findViewById(R.id.tv_msg_time);
			tvDeliverTime = (CustomTextView) vi.findViewById(R.id.tv_msg_deliver_time);
			imgMsgType = (ImageView) vi.findViewById(R.id.iv_msg_broadcast);
			imgMsgStatus = (ImageView) vi.findViewById(R.id.iv_msg_status);
			imgMsgDeliverStatus = (ImageView) vi.findViewById(R.id.iv_msg_deliver_status);
			ivUserPic = (ImageView) vi.findViewById(R.id.iv_groupuser_user_img);
			layoutMsgTime = (LinearLayout) vi.findViewById(R.id.lay_msg_time);

			main_lay = (RelativeLayout) vi.findViewById(R.id.img_mainrel_layout);
			video_play_icon = (ImageView) vi.findViewById(R.id.play_youtube);
			iv_facebook = (ImageView) vi.findViewById(R.id.iv_facebook_caption);
			imgWall = (ImageView) vi.findViewById(R.id.img_invite_wall_caption);
			tv_add_caption = (TextView) vi.findViewById(R.id.tv_add_caption);
			frame_video = (FrameLayout) vi.findViewById(R.id.youtube_frame_video);
			rl_playe_videos = (RelativeLayout) vi.findViewById(R.id.rl_playe_videos);
			iv_chatBubble = (LinearLayout) vi.findViewById(R.id.iv_chatBubble);

		}

		/**
		 * Rebinds every visible part of the row from mChatData. getChatType and, when the message
		 * is non-null, getMessageStatus must return non-null values, because equals and
		 * equalsIgnoreCase are called on them. When the message is null, only the recall, bubble,
		 * user-picture and time views are updated.
		 */
		public void setData(String profilePic, final ChatData mChatData, final Context context) {

			boolean isView = mChatData.isViewVisble();
			boolean isChannel = false;
			boolean isGroup = false;

			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
				isChannel = true;
			}

			// Both recall views are hidden first so a recycled row does not keep the previous
			// message's state.
			if (tv_recall != null) {
				tv_recall.setVisibility(View.GONE);
			}
			recall_view.setVisibility(View.GONE);

			if (mChatData.isRecall()) {
				recall_view.setVisibility(View.VISIBLE);

				if (mChatData.isResend()) {
					if (tv_recall != null) {
						tv_recall.setVisibility(View.VISIBLE);
					}
				}
			}

			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
				isGroup = true;
			}

			// Both branches set the same bubble and padding; only group and channel rows also turn
			// main_lay white. The selection block below sets main_lay's background again.
			if (isGroup || isChannel) {

				iv_chatBubble.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_right));
				iv_chatBubble.setPadding(10, 0, 40, 15);
				main_lay.setBackgroundColor(Color.WHITE);
			} else {
				iv_chatBubble.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_right));
				iv_chatBubble.setPadding(10, 0, 40, 15);
			}

			// A single-chat message whose view flag is set gets the alternate bubble drawable in
			// place of the one just applied.
			if (isView && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
				iv_chatBubble.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_rightsecond));
				iv_chatBubble.setPadding(10, 0, 40, 15);
			}

			// The user picture is hidden for admin, client-message, subscription, single and group
			// chats and shown for any other type, such as channel or broadcast.
			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
				ivUserPic.setVisibility(View.GONE);
			} else {
				ivUserPic.setVisibility(View.VISIBLE);
			}

			tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

			final String jsonString = mChatData.getMessage();
			if (jsonString != null) {
				boolean isUrlFromJsonObj = false;
				try {
					// Expects {"media$group":{"media$content":[{"url":...}]}}; a missing key,
					// empty array or non-JSON message throws, and the finally block then uses the
					// raw message as the URL.
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null) {
						JSONObject mediaGroupJson = jsonObject.getJSONObject("media$group");
						url = mediaGroupJson.getJSONArray("media$content").getJSONObject(0).getString("url");
						isUrlFromJsonObj = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (!isUrlFromJsonObj) {
						url = jsonString;
					}
				}

				String messageStatus = mChatData.getMessageStatus();

				// SENT and SMS share the sent icon, and any status not listed here shows the
				// waiting icon.
				if (messageStatus.equals(MessageStatus.SENT.toString())) {
					imgMsgStatus.setImageResource(R.drawable.sent);
				} else if (messageStatus.equals(MessageStatus.SMS.toString())) {
					imgMsgStatus.setImageResource(R.drawable.sent);
				} else if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
					imgMsgStatus.setImageResource(R.drawable.bolt);
				} else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
					imgMsgStatus.setImageResource(R.drawable.delivered);
				} else if (messageStatus.equals(MessageStatus.READ.toString())) {
					imgMsgStatus.setImageResource(R.drawable.read);
				} else {
					imgMsgStatus.setImageResource(R.drawable.waiting);
				}

				// A non-empty broadcast id list overrides the icons. Broadcast chats hide the type
				// icon and user picture and show only waiting or sent, while group chats hide the
				// type icon and every other type shows it.
				if (mChatData.getBroadcastUIDS() != null && mChatData.getBroadcastUIDS().length() != 0) {
					if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
						if (messageStatus.equals(MessageStatus.WAITING.toString()))// waiting
																					// status
						{
							imgMsgType.setVisibility(View.GONE);
							imgMsgStatus.setImageResource(R.drawable.waiting);
							ivUserPic.setVisibility(View.GONE);
						} else {
							imgMsgType.setVisibility(View.GONE);
							imgMsgStatus.setImageResource(R.drawable.sent);
							ivUserPic.setVisibility(View.GONE);
						}
					} else if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
						imgMsgType.setVisibility(View.GONE);
					} else {
						imgMsgType.setVisibility(View.VISIBLE);
					}
				} else {
					imgMsgType.setVisibility(View.GONE);
				}

				tv_add_caption.setVisibility(View.GONE);

				// Both sizes derive from the stored width, e.g. the default 200 gives 160 here and
				// 150 for the caption below; width and height are not used further in this method.
				final int width = mwidth - mwidth / 5;
				final int height = mChatData.getHeight();

				String caption = mChatData.getCaption();

				// This is the full base-thumb value, not the last-segment id that getView
				// extracts.
				String thumbnailVideoId = mChatData.getBaseThumb();

				if (caption != null && !TextUtils.isEmpty(caption)) {

					int txt_width = mwidth - mwidth / 4;

					tv_add_caption.setWidth(txt_width);
					if (thumbnailVideoId != null && !TextUtils.isEmpty(thumbnailVideoId)) {
						// A caption is shown as "caption - baseThumb" when both are present.
						tv_add_caption.setText(caption + " - " + thumbnailVideoId);
					} else {
						tv_add_caption.setText(caption);
					}
					tv_add_caption.setVisibility(View.VISIBLE);
					try {
						// Each of the three highest density buckets passes its own set of numbers
						// to the flow helper; any other density, including the default 0, uses the
						// last set.
						if (density == DisplayMetrics.DENSITY_XXXHIGH) {

							FlowTextHelper.tryFlowText(caption, YoutubeRowRightWithCaption.chatMsgImg, tv_add_caption,
									ChatScreenActivity.display, 220, 180, 70);
						} else if (density == DisplayMetrics.DENSITY_XXHIGH) {

							FlowTextHelper.tryFlowText(caption, YoutubeRowRightWithCaption.chatMsgImg, tv_add_caption,
									ChatScreenActivity.display, 120, 180, 70);

						} else if (density == DisplayMetrics.DENSITY_XHIGH) {

							FlowTextHelper.tryFlowText(caption, YoutubeRowRightWithCaption.chatMsgImg, tv_add_caption,
									ChatScreenActivity.display, 80, 120, 50);
						} else {
							FlowTextHelper.tryFlowText(caption, YoutubeRowRightWithCaption.chatMsgImg, tv_add_caption,
									ChatScreenActivity.display, 50, 100, 50);
						}
						// An exception thrown while flowing the text or loading the image is only
						// printed, and the row keeps the caption already set.
						mImageFetcher.loadImage("", mChatData.getBaseThumb(), YoutubeRowRightWithCaption.chatMsgImg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (thumbnailVideoId != null && !TextUtils.isEmpty(thumbnailVideoId)) {
					tv_add_caption.setText(thumbnailVideoId);
					tv_add_caption.setVisibility(View.VISIBLE);

				}

				// Selected rows get a translucent highlight and the bolt icon, except SMS
				// messages, which stay transparent; this replaces any status icon set above.
				if (mChatData.isSelected()) {
					if (!messageStatus.equals(MessageStatus.SMS.toString())) {

						main_lay.setBackgroundColor(0x9934b5e4);
						imgMsgStatus.setImageResource(R.drawable.bolt);
					} else {
						main_lay.setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					main_lay.setBackgroundColor(Color.TRANSPARENT);
				}
				// The picture is loaded only when the chat-type and broadcast checks above left it
				// visible.
				if (ivUserPic.getVisibility() == View.VISIBLE) {
					UandMeApplication.displayimage(context, MethodHelper.getMasterProfilePicPath(context), ivUserPic,
							true, false, 130, 130, null);
				}

				// Opens the raw message text, not the parsed url field, and only when it starts
				// with "http".
				video_play_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ChatScreenActivity.isMinimized = false;
						ChatScreenActivity.IMPLICIT_INTENT = 101;
						try {
							if (mChatData.getMessage() != null) {
								if (mChatData.getMessage().startsWith("http")) {
									// These static flags are set before leaving the app so the
									// chat screen can tell this launch apart when it regains
									// focus.
									Util.ENABLE_PATTERN = true;
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(mChatData.getMessage()));
									context.startActivity(intent);
								}
							}
						} catch (ActivityNotFoundException e) {
							// Browser not found.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				if (mChatData.getCaption() != null && !TextUtils.isEmpty(mChatData.getCaption())
						&& !mChatData.getCaption().equals("null")) {
					iv_facebook.setVisibility(View.GONE);
				} else {
					iv_facebook.setVisibility(View.GONE);
				}

				// Shares url only for rows without a caption, treating null, empty and the literal
				// "null" as no caption.
				iv_facebook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mChatData.getCaption() == null || TextUtils.isEmpty(mChatData.getCaption())
								|| mChatData.getCaption().equals("null")) {
							if (url != null) {
								Util.shareUrltoFB(url, context);
							}

						}
					}
				});

				// Checks the network first, then that a URL was found, before starting the wall
				// post off the main thread.
				imgWall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatScreenActivity.isMinimized = false;
						if (Util.isNetworkAvailable(context)) {
							if (url != null && !TextUtils.isEmpty(url)) {
								MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(mChatData, url, context);
								asyncTask.execute();
							} else {
								if (context != null) {
									Util.showToast(context,
											Util.getStringResourceByName(context, R.string.unabletopost));
								}
							}
						} else {
							Util.showToast(context, "" + Util.getStringResourceByName(context, R.string.nointernet));
						}
					}
				});
				// Unlike the play icon, this handler opens the URL parsed from the media JSON,
				// falling back to the raw message.
				rl_playe_videos.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatScreenActivity.isMinimized = false;
						ChatScreenActivity.IMPLICIT_INTENT = 101;
						try {
							if (url != null && !TextUtils.isEmpty(url)) {
								Util.ENABLE_PATTERN = true;
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								context.startActivity(intent);
							}
						} catch (ActivityNotFoundException e) {
							// Browser not found.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		/**
		 * Runs postOnWall on a background thread and reports its result with a toast on the main
		 * thread.
		 */
		class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {
			private ChatData chatData;
			private String videoUrl;
			private Context context;

			public MyWallPostAsyncTask(ChatData mChatData, String url, Context mContext) {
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
				return postOnWall(chatData, videoUrl, context);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// postOnWall returns a primitive boolean, so the boxed result here is never null.
				if (result) {
					if (context != null) {
						Util.showToast(context,
								Util.getStringResourceByName(context, R.string.successfully_posted_post));
					}
				} else {
					if (context != null) {
						Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
					}
				}
			}
		}

		/**
		 * Posts the video to the user's wall through the "ChatToMywall" service. It returns true
		 * only when the response's STATUS equals "success", ignoring case. A null chatData, an
		 * empty base thumb, an empty response or any exception gives false.
		 */
		public boolean postOnWall(ChatData chatData, String videoUrl, Context mContext) {
			try {
				if (chatData != null) {
					String fileUrl = chatData.getBaseThumb();

					if (fileUrl != null && !TextUtils.isEmpty(fileUrl)) {
						fileUrl = videoUrl + "," + fileUrl;
					} else
						return false;
					String fileType = MediaType.VIDEO_YOUTUBE.toString();
					String caption = chatData.getCaption();
					if (caption == null) {
						caption = "";
					}
					if (fileUrl != null && !TextUtils.isEmpty(fileUrl)) {
						if (fileType != null && !TextUtils.isEmpty(fileType)) {
							String imeiNo = MethodHelper.getIMEI(mContext);
							String mobileNo = MethodHelper.getMasterContact(mContext);
							String data = "";
							try {
								JSONObject obj = new JSONObject();
								obj.put("Description", caption);
								obj.put("FileUrl", fileUrl);
								obj.put("PostType", "private");
								obj.put("IMEINo", imeiNo);
								obj.put("MobileNo", mobileNo);
								obj.put("FileType", fileType);
								obj.put("LocationName", "");
								obj.put("FriendsList", "");
								obj.put("Latitude", "");
								obj.put("Longitude", "");
								obj.put("LocationAddress", "");
								// If building the request or calling the service throws, data
								// stays empty and the method returns false.
								data = MethodHelper.getServiceResponse_ClientMsgs(obj, "ChatToMywall");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (data != null && !TextUtils.isEmpty(data)) {
								JSONObject object = new JSONObject(data);
								String status = object.getString("STATUS");
								if (status.equalsIgnoreCase("success")) {

									return true;
								}
								return false;
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	/**
	 * Handles callbacks from the YouTube player library for thumbnail views set up in getView;
	 * only successful initialization does any work.
	 */
	private final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,
			YouTubeThumbnailLoader.OnThumbnailLoadedListener {

		@Override
		public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
			// Registers this listener for load callbacks and caches the loader by view, so
			// recycled rows reuse it instead of initializing again.
			loader.setOnThumbnailLoadedListener(this);
			AppmainTabpager.thumbnailViewToLoaderMap.put(view, loader);
			// Reads the id from the tag at callback time, so an id written by a later recycle is
			// the one loaded.
			String source = (String) view.getTag();
			loader.setVideo(source);
		}

		@Override
		public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
		}

		@Override
		public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
		}

		@Override
		public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
		}
	}
}

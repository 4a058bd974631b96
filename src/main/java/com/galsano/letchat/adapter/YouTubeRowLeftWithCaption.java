/*
 * Binds a received YouTube message to its row. The video id comes from the stored thumb path; the
 * thumbnail loads through a loader cached per thumbnail view in AppmainTabpager's shared map; and
 * the caption, or the id when there is none, appears with the time. A tap takes the video URL from
 * the message JSON and opens it with an ACTION_VIEW intent. The group subclass reuses all of this
 * and changes only the view type.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import org.json.JSONObject;

/**
 * A received YouTube link (one-to-one chat): the video's thumbnail, its caption or id, and the time;
 * a tap on the thumbnail opens the video (the message's media$content url, or the message itself).
 */
public class YouTubeRowLeftWithCaption implements Row {

	private final LayoutInflater layoutInflater;
	protected final ChatData chatData;
	private final Context context;

	public YouTubeRowLeftWithCaption(LayoutInflater inflater, ChatData chatData, String profilePic, Context context,
			ImageWorker mImageFetcher) {
		this.layoutInflater = inflater;
		this.chatData = chatData;
		this.context = context;
	}

	@Override
	public View getView(View convertView, int position) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_chat_utube_left_caption, null);
		}
		String videoId = chatData.getBaseThumb();
		// Keeps only the text after the last slash, so "vi/abc123" gives "abc123"; a value without
		// a slash is used as it is.
		if (videoId != null && videoId.contains("/")) {
			videoId = videoId.substring(videoId.lastIndexOf("/") + 1);
		}
		YouTubeThumbnailView thumbnail = (YouTubeThumbnailView) convertView.findViewById(R.id.chat_img_utube);
		// A recycled thumbnail view already has a loader in the shared map, so only its video is
		// switched. A new view is initialized once, and its loader is stored for later binds.
		YouTubeThumbnailLoader loader = AppmainTabpager.thumbnailViewToLoaderMap.get(thumbnail);
		if (loader != null) {
			loader.setVideo(videoId);
		} else {
			// The listener runs later, so it captures the id computed during this bind.
			final String id = videoId;
			thumbnail.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
				@Override
				public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
					AppmainTabpager.thumbnailViewToLoaderMap.put(view, loader);
					loader.setVideo(id);
				}

				@Override
				public void onInitializationFailure(YouTubeThumbnailView view,
						com.google.android.youtube.player.YouTubeInitializationResult result) {
				}
			});
		}
		String caption = chatData.getCaption();
		// The literal text "null" counts as no caption, just as null and empty do.
		boolean hasCaption = caption != null && !TextUtils.isEmpty(caption) && !caption.equals("null");
		TextView tvCaption = (TextView) convertView.findViewById(R.id.tv_add_caption);
		tvCaption.setText(hasCaption ? caption : (videoId == null ? "" : videoId));
		((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
		thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = videoUrl(chatData.getMessage());
				// Nothing opens for a null URL or one that does not start with http, such as a raw
				// message kept as plain text.
				if (url == null || !url.startsWith("http")) {
					return;
				}
				ChatScreenActivity.isMinimized = false;
				Util.ENABLE_PATTERN = true;
				try {
					// If no app handles the URL, startActivity throws ActivityNotFoundException;
					// it is caught here.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/** media$group.media$content[0].url of the message's JSON, or the message itself. */
	static String videoUrl(String message) {
		// A null message gives null, which the click handler ignores.
		if (message == null) {
			return null;
		}
		try {
			return new JSONObject(message).getJSONObject("media$group").getJSONArray("media$content")
					.getJSONObject(0).getString("url");
		} catch (Exception e) {
			// Any parse failure (not JSON, a missing key, an empty array) falls back to the raw
			// message text.
			return message;
		}
	}

	@Override
	public int getViewType() {
		return ChatScreenRowType.UTUBEROW_CAPTION_LEFT.ordinal();
	}

	@Override
	public ChatData getChatData() {
		return chatData;
	}
}

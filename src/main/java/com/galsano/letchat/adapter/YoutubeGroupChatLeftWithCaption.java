package com.galsano.letchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;

/** A YouTube link received in a group: the one-to-one row with the group's own view type. */
public class YoutubeGroupChatLeftWithCaption extends YouTubeRowLeftWithCaption {

	public YoutubeGroupChatLeftWithCaption(LayoutInflater inflater, ChatData chatData, String profilePic,
			Context context, ImageWorker mImageFetcher) {
		super(inflater, chatData, profilePic, context, mImageFetcher);
	}

	@Override
	public int getViewType() {
		return ChatScreenRowType.UTUBEROWGROUP_CAPTION_LEFT.ordinal();
	}
}

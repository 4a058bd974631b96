/*
 * Builds the chat-screen row for a call entry, reusing the date-separator layout to show the row's
 * text followed by the chat item's time.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;

/**
 * A voice or video call in the conversation: the call's note and its time.
 */
public class CallRow implements Row {

	private final LayoutInflater layoutInflater;
	private final String message;
	private final ChatData chatData;

	public CallRow(LayoutInflater layoutInflater, String message, boolean isGroup, ChatData chatData, Context context) {
		this.layoutInflater = layoutInflater;
		this.message = message;
		this.chatData = chatData;
	}

	@Override
	public View getView(View convertView, int position) {
		if (convertView == null) {
			// Inflated without a parent, so the list supplies the layout params; a recycled view
			// of this view type is reused as it is.
			convertView = layoutInflater.inflate(R.layout.view_chat_date, null);
		}
		((TextView) convertView.findViewById(R.id.ctv_date)).setText(message + "  "
				+ DateUtil.getChatScreenTimeString(chatData.getDate()));
		return convertView;
	}

	@Override
	public int getViewType() {
		// The view type is the enum ordinal, so reordering ChatScreenRowType changes this value.
		return ChatScreenRowType.CALLROW.ordinal();
	}

	@Override
	public ChatData getChatData() {
		return chatData;
	}
}

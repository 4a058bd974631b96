/*
 * Renders the unread-messages marker text in the shared date-separator layout; the row has no chat
 * item, so getChatData returns null.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.model.ChatData;

/**
 * The "n New Messages" header above the first unread message of a chat.
 */
public class UnreadRow implements Row {

	private final LayoutInflater layoutInflater;
	private final String message;

	public UnreadRow(LayoutInflater layoutInflater, String message, boolean isGroup, Context context) {
		this.layoutInflater = layoutInflater;
		this.message = message;
	}

	@Override
	public View getView(View convertView, int position) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_chat_date, null);
		}
		((TextView) convertView.findViewById(R.id.ctv_date)).setText(message);
		return convertView;
	}

	@Override
	public int getViewType() {
		// A separate view type keeps the marker apart from other view types when views are
		// recycled, even though they share the same layout.
		return ChatScreenRowType.UNREADROW.ordinal();
	}

	@Override
	public ChatData getChatData() {
		return null;
	}
}

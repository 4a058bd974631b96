/*
 * Shows a group membership note as one line of text in the shared date-separator layout; the row
 * holds no chat item.
 */
package com.galsano.letchat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.model.ChatData;

/**
 * A note in a group chat that someone joined or left (media type "joined").
 */
public class GroupUpdateRow implements Row {

	private final LayoutInflater layoutInflater;
	private final String message;

	public GroupUpdateRow(LayoutInflater layoutInflater, String message) {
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
		return ChatScreenRowType.GROUP_UPDATE_ROW.ordinal();
	}

	@Override
	public ChatData getChatData() {
		// No ChatData is kept for this row, so a caller reading the item behind it gets null.
		return null;
	}
}

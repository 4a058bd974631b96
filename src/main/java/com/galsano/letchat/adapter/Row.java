/*
 * Contract every chat-screen row implements: view building, view type, backing data.
 */
package com.galsano.letchat.adapter;

import android.view.View;

import com.galsano.letchat.model.ChatData;

public interface Row {

	public View getView(View view, int position);

	public int getViewType();
	
	public ChatData getChatData();
		
}

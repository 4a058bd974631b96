/*
 * Builds the chat-screen row that shows a date or a system line, such as a group-creation notice,
 * between messages. getView inflates or reuses a view and passes the row's text, group flag and
 * chat data to its holder. Equality and hashing depend only on the text, and getChatData returns
 * null for this row type.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Util;

public class DateRow implements Row {

	private String dateStr;
	private LayoutInflater layoutInflater;
	private boolean isGroup = false;
	private ChatData chatData;
	private Context mContext;
	public DateRow(LayoutInflater layoutInflater, String date,boolean isgroup,ChatData chatData,Context mContext) {
		dateStr = date;
		this.layoutInflater = layoutInflater;
		isGroup = isgroup;
		this.chatData = chatData;
		this.mContext = mContext;
	}

	@Override
	public View getView(View convertView, int position) {
		View row = convertView;
		ViewHolder viewHolder;
		// An OutOfMemoryError is caught and a garbage collection requested, and the row is still
		// returned, possibly without its data set.
		try{
			if (row == null) {
	            row = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_date, null);
	            viewHolder = new ViewHolder(row);
	            row.setTag(viewHolder);
	        } else
	            viewHolder = (ViewHolder) row.getTag();
	        viewHolder.setData(dateStr,isGroup,chatData);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        
        return row;
	}

	@Override
	public int getViewType() {
		// The ordinal lets a list adapter keep separate recycling pools per row type.
		return ChatScreenRowType.DATEROW.ordinal();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dateStr == null) ? 0 : dateStr.hashCode());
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
		DateRow other = (DateRow) obj;
		if (dateStr == null) {
			if (other.dateStr != null)
				return false;
		} else if (!dateStr.equals(other.dateStr))
			return false;
		return true;
	}

	/**
	 * Non-static so it can read mContext for the bold typeface.
	 */
	private class ViewHolder {
		private CustomTextView ctvDate;
		private ImageView ivTimer;
		private FrameLayout frameLayout;
		private Typeface mRegular = Util.getBold(mContext);
		private View left_view,right_view;
		private LinearLayout ll_outgoing_incoming,ll_missed;
		
		public ViewHolder(View row) {
			
			ctvDate = (CustomTextView) row.findViewById(R.id.ctv_date);
			ctvDate.setTypeface(mRegular, Typeface.BOLD);
			ivTimer = (ImageView) row.findViewById(R.id.iv_msg_clock);
			frameLayout = (FrameLayout) row.findViewById(R.id.frame_layout);
			left_view = row.findViewById(R.id.left_view);
			right_view = row.findViewById(R.id.right_view);
			ll_outgoing_incoming = (LinearLayout)row.findViewById(R.id.ll_outgoing_incoming);
			ll_missed = (LinearLayout)row.findViewById(R.id.ll_missed);
		}

		public void setData(String data,boolean isGroup,ChatData chatData) {
			
			// Both layouts are hidden on every bind, since a recycled view may have shown them.
			ll_outgoing_incoming.setVisibility(View.GONE);
			ll_missed.setVisibility(View.GONE);
			
			if (data != null && !TextUtils.isEmpty(data)) {
				String groupMesg = chatData.getBaseThumb();
				String adminName =null;
				
				
				// For a group-creation line, the chat's base-thumb value is used to look up the
				// group creator's name. The text is then rebuilt from "created" onward, so "X
				// created group Team" with creator "Admin" becomes "Admin created group Team". If
				// the lookup returns nothing, the original text is kept.
				if(groupMesg != null && !TextUtils.isEmpty(groupMesg) && data.contains("created group")){
					
					adminName = UandMeApplication.getDBInstance(mContext).getGroupCreatorName(groupMesg);
					
					if(adminName != null && !TextUtils.isEmpty(adminName)){
						adminName = adminName+" "+data.substring(data.indexOf("created"), data.length());
					}
				}
				
				if(adminName != null && !TextUtils.isEmpty(adminName))
					ctvDate.setText(adminName);
				else
					ctvDate.setText(data);
				frameLayout.setVisibility(View.VISIBLE);
				// The timer icon is always hidden; only the side views depend on whether the chat
				// is a group.
				if(isGroup){
					ivTimer.setVisibility(View.GONE);
					right_view.setVisibility(View.VISIBLE);
					left_view.setVisibility(View.VISIBLE);
				}
				else{
					ivTimer.setVisibility(View.GONE);
					right_view.setVisibility(View.GONE);
					left_view.setVisibility(View.GONE);
				}
			} else {
				// An empty or null text hides the whole date frame.
				frameLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public ChatData getChatData() {
		return null;
	}
}

/*
 * Renders one right-hand nearby-event invitation bubble in a chat list. The constructor stores the
 * inflater, the message data and the caller's context, gets a database helper and reads a density
 * value from the "keys" preferences. getView inflates or reuses a layout and keeps its view
 * lookups in a ViewHolder stored as the view's tag. It then calls the holder's setData, which
 * picks the bubble background, event icon, timestamp, delivery-status icon and selection highlight
 * from the ChatData. getViewType and equals let an adapter group rows by kind and compare them by
 * message and picture.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

public class NearbyRowRight implements Row, Constants {

	UandMeDbHelper dbHelper;
	private ChatData chatData;
	Context context;

	SharedPreferences prefs;

	private String profilePic;
	private LayoutInflater layoutInflater;
	/**
	 * Reassigned on every getView call to the holder of whichever view is being bound, so it only
	 * reflects the most recent binding.
	 */
	private ViewHolder holder;
	int mwidth;
	int density;

	public NearbyRowRight(LayoutInflater inflater, ChatData chatData,
			String profilePic, FragmentActivity context) {
		super();
		this.context = context;
		this.chatData = chatData;
		this.layoutInflater = inflater;
		this.profilePic = profilePic;
		dbHelper = UandMeApplication.getDBInstance(context);
		// Density falls back to 0 when the key was never stored.
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		density = prefs.getInt("density", 0);
	}

	@Override
	public View getView(View convertView, int position) {
		View vi = convertView;

		// A null convertView means no recycled view is available; otherwise the tag set here on an
		// earlier call holds the ViewHolder, so a reused view must have been inflated by this row
		// kind.
		if (convertView == null) {
			vi = layoutInflater.inflate(R.layout.view_peoplenearby_right, null);
			holder = new ViewHolder(vi);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// setData reads drawables through context, so a row built without an activity returns the
		// view unbound.
		if (context != null) {
			holder.setData(this.profilePic, this.chatData);

		}

		return vi;
	}

	@Override
	public int getViewType() {
		// The enum's ordinal is the view-type id, so reordering the ChatScreenRowType constants
		// changes the value handed to the list.
		return ChatScreenRowType.NEARBYROW_RIGHT.ordinal();

	}

	private class ViewHolder {
		private LinearLayout bubblemainlayout, ll;

		private FrameLayout layout_frame;

		private CustomTextView tvMsg, tvTime;
		private ImageView imgMsgStatus;
		private ImageView ivUserPic;

		public ViewHolder(View convertView) {

			bubblemainlayout = (LinearLayout) convertView
					.findViewById(R.id.bubblemainlayout);

			tvMsg = (CustomTextView) convertView.findViewById(R.id.tv_msg_text);
			// Web addresses, phone numbers, email addresses and map addresses in the message
			// become clickable links.
			tvMsg.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS
					| Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
			
			
			tvTime = (CustomTextView) convertView
					.findViewById(R.id.tv_msg_time);
			imgMsgStatus = (ImageView) convertView
					.findViewById(R.id.iv_msg_status);
			ivUserPic = (ImageView) convertView.findViewById(R.id.iv_event_img);
			layout_frame = (FrameLayout) convertView
					.findViewById(R.id.layout_frame);
			ll = (LinearLayout) convertView.findViewById(R.id.ll_near);

		}

		public void setData(String profilePic, ChatData mChatData) {
			if (mChatData != null) {
				boolean isView = mChatData.isViewVisble();
				layout_frame.setVisibility(View.VISIBLE);
				// The base bubble is set first; a visible single-chat message then swaps in the
				// second bubble drawable, with the same padding in both cases.
				ll.setBackground(context.getResources().getDrawable(
						R.drawable.new_bubble_right_audio));
				ll.setPadding(10, 15, 25, 15);
				if (isView
						&& mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_SINGLE.toString())) {
					ll.setBackground(context.getResources().getDrawable(
							R.drawable.new_bubble_right_audiosecond));
					ll.setPadding(10, 15, 25, 15);
				}
				// A null message is shown as an empty string, so the contains checks below never
				// see null. The checks are case-sensitive and run in order: "Coffee Date" gets the
				// coffee icon, while "coffee" matches none and clears the image.
				String strMsg = mChatData.getMessage();
				if (strMsg == null)
					strMsg = "";
				tvMsg.setText(strMsg);
				// Event icon is chosen from the invitation text
				if (strMsg.contains("Coffee")) {
					ivUserPic.setImageResource(R.drawable.newcoffee);
				} else if (strMsg.contains("Dine")) {
					ivUserPic.setImageResource(R.drawable.lunch_dinner);
				} else if (strMsg.contains("Date")) {
					ivUserPic.setImageResource(R.drawable.near_date_events);
				} else {
					ivUserPic.setImageDrawable(null);
				}
				tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
						.getDate()));
				// The contact is looked up by the phone number derived from the message's UandMe
				// id; when no contact is found this block is skipped.
				ContactData contactData = dbHelper
						.getContactByNumber(Util.getPhonNumberFromUandMeId(mChatData
								.getContactUandMeId()));

				if (contactData != null) {
					String url = contactData.getProfilePic();
					// A contact whose show-profile-pic setting is "off", in any letter case, gets
					// a null URL.
					if (contactData.getShowProfilePic() != null
							&& contactData.getShowProfilePic().equalsIgnoreCase(
									"off")) {
						url = null;
					}

				}

				if (mChatData.isSelected()) {
					// ARGB value with alpha 0x99, so the highlight is partly transparent over the
					// bubble.
					bubblemainlayout.setBackgroundColor(0x9934B5E4);
				} else {
					// Clears a highlight left by a recycled view.
					bubblemainlayout.setBackgroundColor(Color.TRANSPARENT);
				}

			}

			if (!mChatData.isSelected())
				tvMsg.setBackgroundColor(Color.TRANSPARENT);
			String msgStatus = mChatData.getMessageStatus();
			// Each known status maps to one icon; SMS shares the sent icon and any unrecognized
			// status falls back to the waiting icon.
			if (msgStatus.equals(MessageStatus.WAITING.toString())) {
				imgMsgStatus.setImageResource(R.drawable.waiting);
			} else if (msgStatus.equals(MessageStatus.SENT.toString())) {
				imgMsgStatus.setImageResource(R.drawable.sent);
			} else if (msgStatus.equals(MessageStatus.SMS.toString())) {
				imgMsgStatus.setImageResource(R.drawable.sent);
			} else if (msgStatus.equals(MessageStatus.OFFLINE.toString())) {
				imgMsgStatus.setImageResource(R.drawable.bolt);
			} else if (msgStatus.equals(MessageStatus.DELIVERED.toString())) {
				imgMsgStatus.setImageResource(R.drawable.delivered);
			} else if (msgStatus.equals(MessageStatus.READ.toString())) {
				imgMsgStatus.setImageResource(R.drawable.read);
			} else {
				imgMsgStatus.setImageResource(R.drawable.waiting);
			}

			// After the status icon is chosen, selected rows whose status is not SMS have the
			// highlight painted again.
			if (mChatData.isSelected()
					&& !msgStatus.equals(MessageStatus.SMS.toString())) {

				bubblemainlayout.setBackgroundColor(0x9934B5E4);
				if (msgStatus.equals(MessageStatus.OFFLINE.toString())) {
					imgMsgStatus.setImageResource(R.drawable.bolt);
				}
			}

		}
	}

	@Override
	public boolean equals(Object obj) {
		// Two rows are equal when they are the same class and hold equal ChatData and equal
		// profile-picture strings, with null matching only null; the inflater, context and holder
		// are not compared.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NearbyRowRight other = (NearbyRowRight) obj;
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

}

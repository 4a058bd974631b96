/*
 * Feeds archived chat rows into a RecyclerView. Each ChatOverview in chatList is bound to a
 * ViewHolder whose title, last-message line, time, unread badge, mute icon and avatar come from
 * the item and from lookups through the shared dbHelper. onBindViewHolder wires the click and
 * long-click handlers and then calls setData. setData branches on chat type for the title and on
 * group data for join and block state, and it uses setLastMessageText and the two displayPic
 * overloads for the message line and avatar. A click builds a Bundle in navigateonClick for
 * AppmainTabpager's parent activity, except nearby requests, which open PeopleNearbyInvitation.
 * mContext and dbHelper are static and set by the constructor, so an adapter must exist before any
 * ViewHolder is built.
 */
package com.galsano.letchat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.ArchivedChatActivity;
import com.galsano.letchat.PeopleNearbyInvitation;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ArchivedAdapter extends RecyclerView.Adapter<ArchivedAdapter.ViewHolder> {

	/**
	 * Static so the static ViewHolder class can read it for its typeface; every new adapter
	 * overwrites it for all instances and holders.
	 */
	public static Context mContext;
	/**
	 * Backing list read by getItemCount and binding and refilled in place by remove. Click
	 * handlers index it with the position captured at bind time, so they check bounds again before
	 * reading.
	 */
	public List<ChatOverview> chatList = new ArrayList<ChatOverview>();
	public boolean isChecked = true;
	/**
	 * Refreshed from the stored selected chat id on every bind and long click, and compared with
	 * an item's toID to decide whether that row is drawn as selected.
	 */
	String selectedContact;
	private int lastPosition = -1;
	public boolean isFromSearch;
	/**
	 * Typeface from Util.getBold, applied to the last-message and time text when setData styles
	 * read and unread rows.
	 */
	private Typeface mRegular;
	/**
	 * Last group name resolved in setData. It is a field, so a value from one bind is still held
	 * when the next bind runs.
	 */
	private String groupName;

	/**
	 * Database helper taken from the application in the constructor and used for contact, group
	 * and channel lookups while binding and on clicks.
	 */
	public static UandMeDbHelper dbHelper;

	/**
	 * When non-empty, titles are drawn through Util.setTextColor with this string instead of plain
	 * setText.
	 */
	private String searchString;

	/**
	 * A null list is replaced by a new empty list. A non-null list is kept by reference, so the
	 * caller's later changes show after a notify. The constructor must run before any ViewHolder
	 * is built, because holders read the static mContext.
	 */
	public ArchivedAdapter(Context context, List<ChatOverview> chatList_data,String searchString, boolean isFromSearch) {
		this.isFromSearch = isFromSearch;
		this.mContext = context;
		mRegular = Util.getBold(this.mContext);
		this.chatList = chatList_data==null? new ArrayList<ChatOverview>(): chatList_data;
		dbHelper = UandMeApplication.getDBInstance(mContext);
		this.searchString = searchString;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		try {
			// create a new view
			System.gc();
			// Inflated with attachToRoot false, so the RecyclerView adds the row itself when it
			// lays out.
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_archieved, viewGroup, false);

			return new ViewHolder(v);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

		try {

			// ivIndex is made visible first on every bind because setData hides it for broadcast
			// and admin rows, and holders are reused for other rows.
			viewHolder.ivIndex.setVisibility(View.VISIBLE);
			viewHolder.chatlist_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// position is the value captured when this row was bound. remove may have
					// shrunk the list since then, so both size checks guard each get.
					if(chatList.size()>0){
						if(position < chatList.size()){
							navigateonClick(chatList.get(position));
						}
						// Only when Util.getDevice(mContext) returns true is the clicked toID
						// saved as the selected chat id. The whole list is then rebound so
						// onBindViewHolder can draw the new selection.
						if(position < chatList.size() && Util.getDevice(mContext)){
							Util.saveSelectedChatId("selectedchatid", chatList.get(position).getToID(), mContext);
							notifyDataSetChanged();
						}
					}

				}
			});

			viewHolder.chatlist_view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// The item goes to InvokeReceiver on a newly constructed ArchivedChatActivity.
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					selectedContact = Util.getSelectedChatId(mContext);
					if(chatList.get(position)!=null){
						new ArchivedChatActivity().InvokeReceiver(chatList.get(position));
					}

					return true;
				}
			});

			// Read fresh on each bind. A checked row bound earlier may already have saved its own
			// id, which changes the row that matches later.
			selectedContact = Util.getSelectedChatId(mContext);
			// White is set first so a reused holder drops the previous row's background; both
			// branches below then set the same selector drawable over it.
			viewHolder.chatlist_view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			if(position<=chatList.size()-1){
				// A row counts as selected when its checked flag is set or its toID equals the
				// saved id, and selecting it saves that toID again. Example: A (toID "x") is
				// checked and "y" is saved. Binding A saves "x", so B (toID "y") bound afterwards
				// no longer matches.
				if(chatList.get(position).isChecked() || selectedContact.equals(chatList.get(position).getToID())){
					Util.saveSelectedChatId("selectedchatid", chatList.get(position).getToID(), mContext);
					// The selected state is what the selector drawable uses to pick its look.
					viewHolder.chatlist_view.setSelected(true);
					setData(chatList.get(position), position, viewHolder);
					viewHolder.chatlist_view.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.selector_chatlist_item));
				}else{
					// ivIndex is shown again here, but setData may still hide it for broadcast and
					// admin rows.
					viewHolder.chatlist_view.setSelected(false);
					viewHolder.ivIndex.setVisibility(View.VISIBLE);
					setData(chatList.get(position), position, viewHolder);
					viewHolder.chatlist_view.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.selector_chatlist_item));
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}


	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// Guards against null because chatList is public and can be reassigned from outside, even
		// though the constructor never stores null.
		return chatList==null ? 0 : chatList.size();
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView title, later,reject;
		/**
		 * Each holder loads its own bold typeface from the static mContext, which the adapter
		 * constructor has set.
		 */
		private Typeface mRegular;
		public TextView tvUserName,tvLastMessage,tvTime,ivIndex,tvUnreadCount; 
		public ImageView ivStatus,ivUserPic,ivProfilePicBG,ivGroupIcon,ivGroupAccept,ivGroupDecline,ivMute;
		public ProgressBar progressBar2;
		public ImageView ivOnlineImg, selectBox; 
		public RelativeLayout chatlist_view;
		public View view_chat;
		public  ImageView iv_status_img;
		LinearLayout ll_count;

		/**
		 * Looks up every child view once per holder. If any lookup or typeface call throws, the
		 * exception is only logged and later fields stay null, so binding then fails inside its
		 * own catch.
		 */
		public ViewHolder(View convertView) {
			super(convertView);
			try{
				mRegular =  Util.getBold(mContext);

				tvUserName = (TextView) convertView.findViewById(R.id.tv_chatoverview_user_name);
				tvUserName.setTypeface(mRegular, Typeface.BOLD);
				tvLastMessage = (TextView) convertView.findViewById(R.id.tv_chatoverview_last_msg);
				tvLastMessage.setTypeface(mRegular);
				tvTime = (TextView) convertView.findViewById(R.id.tv_chatoverview_time);
				tvTime.setTypeface(mRegular);
				ivIndex = (TextView)convertView.findViewById(R.id.tv_index);
				tvUnreadCount = (TextView) convertView.findViewById(R.id.tv_chatoverview_unread_count);
				tvUnreadCount.setTypeface(mRegular);

				ivStatus = (ImageView) convertView.findViewById(R.id.iv_chatoverview_status_img);
				ivUserPic = (ImageView) convertView.findViewById(R.id.iv_chatoverview_user_pic);
				ivProfilePicBG = (ImageView) convertView.findViewById(R.id.iv_profile_pic_bg);

				ivGroupIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
				ivGroupAccept = (ImageView) convertView.findViewById(R.id.iv_accept_status_img);
				ivGroupDecline = (ImageView) convertView.findViewById(R.id.iv_ignore_status_img);

				progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);

				ivOnlineImg = (ImageView) convertView.findViewById(R.id.iv_online_img);
				chatlist_view = (RelativeLayout) convertView.findViewById(R.id.chatlist_view);
				view_chat = convertView.findViewById(R.id.view_chat);
				iv_status_img = (ImageView) convertView.findViewById(R.id.iv_status_img);
				ll_count=(LinearLayout)convertView.findViewById(R.id.ll_count);
				ivMute = (ImageView) convertView.findViewById(R.id.iv_chatoverview_mute);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Repalce all the list items with new one.
	 * 
	 * @param chatListData
	 */
	public void remove(List<ChatOverview> chatListData) {
		// A null argument leaves the current rows untouched. Otherwise the contents are copied
		// into the existing list object, so chatList keeps the same reference.
		if(chatListData!=null){
			chatList.clear();
			chatList.addAll(chatListData);
			notifyDataSetChanged();
		}
	}

	public void closeMenu() {
	}

	/**
	 * Navigation to each object on chatlist
	 * 
	 * @param chatOverView
	 */
	public void navigateonClick(ChatOverview chatOverView){
		System.gc();
		// The Bundle named intent carries contactName, contactNumber and chatType plus extras that
		// depend on the type, and it is handed to replaceSecondFragment at the end. Group and
		// channel types are compared ignoring case; the others must match exactly.
		Bundle intent = new Bundle();
		// These flags are set before any branch runs, so the nearby-request path that returns
		// early has updated them too.
		ChatListFragment.isMinimized = false;
		AppmainTabpager.isOPened = true;
		if(chatOverView.getChatType().equals(ChatType.CHAT_BROADCAST.toString())){
			intent.putString("contactName", chatOverView.getContactName());
			List<String> list = new ArrayList<String>();
			// Broadcast members are the comma-split UDIDs. Example: "a,b,c" where a is a
			// recommended friend, b is unknown and c is a plain contact gives conlist holding only
			// c's id. Unknown ids pass the outer test but are skipped by the inner null check.
			if(chatOverView.getBroadCastUDID()!=null){
				list = Arrays.asList(chatOverView.getBroadCastUDID().split(","));
			}
			final List<String> conlist = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {

				// The contact lookup uses ChatListCardAdapter's static dbHelper, which must
				// already be set. The recommended-friend check uses this adapter's dbHelper.
				ContactData cd =  ChatListCardAdapter.dbHelper.getContactByUandMeId(list.get(i));
				if((cd !=null && !dbHelper.isRecommendedFrnd(cd.getNumber())) || cd==null){
					if(cd!=null){
						conlist.add(cd.getUandmeId());
					}
				}
			}
			// The same joined string is sent under both contactNumber and bcUandMeId.
			String contactNumber = Util.convertToString(conlist);
			intent.putString("contactNumber", contactNumber);
			intent.putString("toUandMeId",chatOverView.getToID());
			intent.putString("bcUandMeId", contactNumber);
			intent.putString("chatType", ChatType.CHAT_BROADCAST.toString());
		}else if(chatOverView.getChatType().equals(ChatType.CHAT_SINGLE.toString())){
			intent.putString("contactName", chatOverView.getContactName());
			// For single and nearby chats the phone number is derived from toID through Util, and
			// the profile picture is passed as an empty string.
			String contactNumber = Util.getPhonNumberFromUandMeId(chatOverView.getToID());
			intent.putString("contactNumber", contactNumber);
			intent.putString("contactProfilePic", "");
			intent.putString("chatType", ChatType.CHAT_SINGLE.toString());
			intent.putString("contacttype", chatOverView.getContactStatus());
		}else if(chatOverView.getChatType().equals(ChatType.CHAT_NEARBY.toString())){

			intent.putString("contactName", chatOverView.getContactName());
			String contactNumber = Util.getPhonNumberFromUandMeId(chatOverView.getToID());;
			intent.putString("contactNumber", contactNumber);
			intent.putString("contactProfilePic", "");
			intent.putString("chatType", ChatType.CHAT_NEARBY.toString());
			intent.putString("contacttype", chatOverView.getContactStatus());
		}else if(chatOverView.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())){

			// The group id is toID without its "Group/" prefix; for example "Group/123" gives
			// "123". chatIsBlocked carries the flag that setData recomputes on every bind.
			String groupId = chatOverView.getToID().replace("Group/", "");
			intent.putString("contactName", ChatListCardAdapter.dbHelper.getGroupName(groupId));
			intent.putString("contactNumber", groupId);
			intent.putString("contactProfilePic", "");
			intent.putString("chatType", ChatType.CHAT_GROUP.toString());
			intent.putBoolean("chatIsBlocked", chatOverView.isBlocked());
		} else if(chatOverView.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){

			// A channel uses toID unchanged, both as the topic passed on and as the key for its
			// name lookup.
			String channeltopic = chatOverView.getToID();
			intent.putString("contactName", ChatListCardAdapter.dbHelper.getChannelName(channeltopic));
			intent.putString("contactNumber", channeltopic);
			intent.putString("contactProfilePic", "");
			intent.putString("chatType", ChatType.CHAT_CHANNEL.toString());
			intent.putBoolean("chatIsBlocked", chatOverView.isBlocked());
		}else if(chatOverView.getChatType().equals(ChatType.CHAT_SUBSCRIPTION.toString())){

			intent.putString("toUandMeId", chatOverView.getToID());
			intent.putString("contactName", chatOverView.getContactName());
			String contactNumber = chatOverView.getToID();
			intent.putString("contactNumber", contactNumber);
			// For subscriptions, the profile picture extra carries the item's broadcast UDID field
			// value, and toID is sent as both toUandMeId and contactNumber.
			intent.putString("contactProfilePic", chatOverView.getBroadCastUDID());
			intent.putString("chatType", ChatType.CHAT_SUBSCRIPTION.toString());
		}else if(chatOverView.getChatType().equals(ChatType.CHAT_ADMIN.toString()) || chatOverView.getChatType().equals(ChatType.CHAT_CLIENT_MESSAGES.toString())){

			// Admin and client-message chats pass their own chatType string through and add the
			// MQTT message id as MSGID.
			intent.putString("contactName", chatOverView.getContactName());
			intent.putString("contactNumber", chatOverView.getToID());
			intent.putString("MSGID",chatOverView.getMqttMsgID());
			intent.putString("contactProfilePic", chatOverView.getProfilePic());
			intent.putString("chatType",chatOverView.getChatType());

		}else if(chatOverView.getChatType().equals(ChatType.CHAT_NEARBY_REQ.toString())){

			// A nearby request resets its unread count to "0" in the database and opens
			// PeopleNearbyInvitation with reqid taken from the last message and msgId from the
			// coworker mail id. It returns before the tab-pager views switch.
			dbHelper.updateChatListUnreadCount("0", chatOverView.getToID());
			Intent in = new Intent(mContext, PeopleNearbyInvitation.class);
			in.putExtra("reqid", chatOverView.getLastUserMsg());
			in.putExtra("msgId", chatOverView.getCoworkerMailId());
			mContext.startActivity(in);
			return;

		}else{
			// Any other chat type gets a minimal bundle with the raw chatType string.
			intent.putString("contactName", chatOverView.getContactName());
			intent.putString("contactNumber", chatOverView.getToID());
			intent.putString("chatType", chatOverView.getChatType());
		}
		// The list is hidden and the chat screen shown before the fragment is loaded. This relies
		// on AppmainTabpager's static views and parentActivity being set.
		AppmainTabpager.chatlist.setVisibility(View.GONE);
		AppmainTabpager.chatscreen.setVisibility(View.VISIBLE);

		AppmainTabpager.parentActivity.replaceSecondFragment(intent);
	}

	/**
	 * Binds one item in a fixed order: title, group join, block and mute state, time, last message
	 * via setLastMessageText, unread styling, avatar, a media-type pass that can overwrite the
	 * last-message text, and finally the accept and decline listeners. An exception at any step
	 * skips the rest and is only logged.
	 */
	public void setData(final ChatOverview chatOverview, int position, final ViewHolder holder) {
		try{
			// The mute icon starts hidden on every bind. It is turned back on only by the group,
			// contact or channel mute checks below, so a reused holder does not keep it.
			holder.ivMute.setVisibility(View.GONE);
			// The divider view is hidden on the first row only.
			if(position == 0){
				holder.view_chat.setVisibility(View.GONE);
			}else{
				holder.view_chat.setVisibility(View.VISIBLE);
			}
			holder.ivProfilePicBG.setVisibility(View.GONE);
			if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){

				// For broadcasts the UDID string only decides whether search highlighting applies;
				// the title itself is the contact name, and the index letter is hidden.
				String strNames = chatOverview.getBroadCastUDID();
				if(holder.ivIndex!=null){
					holder.ivIndex.setVisibility(View.GONE);
				}
				if(strNames!=null && searchString!=null && !TextUtils.isEmpty(searchString)){
					Util.setTextColor(mContext, holder.tvUserName, chatOverview.getContactName(), searchString);
				}else{
					holder.tvUserName.setText(chatOverview.getContactName());
				}

			}else if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())){

				// For admin chats a non-empty contact name takes precedence over the broadcast
				// UDID field as the title.
				String name = chatOverview.getBroadCastUDID();
				String cname =chatOverview.getContactName();
				if(cname!=null && !TextUtils.isEmpty(cname)){
					name = cname;
				}
				if(name!=null && searchString!=null && !TextUtils.isEmpty(searchString)){
					Util.setTextColor(mContext, holder.tvUserName, name, searchString);
				}else{
					holder.tvUserName.setText(name);
				}
			}else if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())){
				// The title comes from the database by contact number, not from the item's name. A
				// missing profile picture is downloaded into the local "Profile Pictures" folder.
				// Example: ".../img/p1.jpg" gives attachName "/p1.jpg" (lastIndexOf keeps the
				// slash), so the destination path is "<dir>/Profile Pictures/p1.jpg".
				String name = dbHelper.getContactName(chatOverview.getContactNumber());
				try{
					String profilePic = chatOverview.getProfilePic();
					if(profilePic!=null && !TextUtils.isEmpty(profilePic) && profilePic.contains("/")){
						String attachName = profilePic.substring(profilePic.lastIndexOf("/"), profilePic.length());
						String destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext)+"/Profile Pictures"+attachName;
						File file = new File(destFilePath);
						if(file!=null && !file.exists()){
							Util.startDownload(profilePic,destFilePath,"image/*", mContext, true);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				if(name!=null && searchString!=null && !TextUtils.isEmpty(searchString)){
					Util.setTextColor(mContext, holder.tvUserName, name, searchString);
				}else{
					holder.tvUserName.setText(name);
				}
			}else{
				String name =chatOverview.getContactName();
				if(name!=null && searchString!=null && !TextUtils.isEmpty(searchString)){
					Util.setTextColor(mContext, holder.tvUserName, name, searchString);
				}else{
					holder.tvUserName.setText(name);
				}

			}

			// isGroup, joined and adminName are filled in the group branch below and passed to
			// setLastMessageText. joined defaults to true, so non-group rows never get the
			// invitation text.
			boolean isGroup = false;
			boolean joined = true;
			String chatType = chatOverview.getChatType();
			String adminName = null;
			if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
				isGroup = true;
				holder.ivGroupIcon.setVisibility(View.VISIBLE);

				try{
					String profilePic = chatOverview.getProfilePic();
					if(profilePic!=null && !TextUtils.isEmpty(profilePic) && profilePic.contains("/")){
						String attachName = profilePic.substring(profilePic.lastIndexOf("/"), profilePic.length());
						String destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext)+"/Profile Pictures"+attachName;
						File file = new File(destFilePath);
						if(file!=null && !file.exists()){
							Util.startDownload(profilePic,destFilePath,"image/*", mContext, true);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				// The group record is looked up by the item's contact number. The creator's name
				// feeds the invitation text, a non-empty group name replaces the title, and a
				// joined value of "0" marks a pending invitation.
				if (chatOverview.getContactNumber() != null) {
					GroupData groupData = dbHelper.getGroupByGroupId(chatOverview.getContactNumber());
					if (groupData != null) {
						String madminName = groupData.getCreatedby();
						if (madminName != null) {
							adminName = dbHelper.getGroupCreatorName(madminName);
						}
						groupName = groupData.getGroupname();

						if (groupName != null && !TextUtils.isEmpty(groupName)) {
							if(searchString!=null && !TextUtils.isEmpty(searchString)){
								Util.setTextColor(mContext, holder.tvUserName, groupName, searchString);
							}else
								holder.tvUserName.setText("" + groupName);
						}
						String joinedString = groupData.getJoined();

						if (joinedString != null && joinedString.equalsIgnoreCase("0")) {
							joined = false;
						}
						try{
							// The blocked flag is recomputed on every bind and written back to the
							// item, and navigateonClick passes it on as chatIsBlocked. It becomes
							// true when the group's comma-separated contact numbers do not include
							// the master contact number. A null master number leaves the flag
							// false.
							chatOverview.setBlocked(false);
							String groupNumbers = groupData.getContactnos();
							String masterNumber = MethodHelper.getMasterContact(mContext);
							if(masterNumber!=null && groupNumbers!=null && !Arrays.asList(groupNumbers.split(",")).contains(masterNumber)){
								chatOverview.setBlocked(true);
							}

							// muteTime is read as epoch milliseconds, and the icon shows while
							// that time is now or later. Example: a mute ending one hour ahead
							// shows the icon, while one already past leaves it hidden. A parse
							// failure is caught by the inner catch after the blocked flag has
							// already been set.
							boolean isMute = groupData.isMute();
							String muteTime = groupData.getMuteTime();

							if(isMute){
								if(muteTime!=null && !TextUtils.isEmpty(muteTime)){
									long mutedate = Long.parseLong(muteTime);
									long currentDate = Calendar.getInstance().getTimeInMillis();
									if(mutedate>=currentDate){
										holder.ivMute.setVisibility(View.VISIBLE);
									}
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			} else {
				// Non-group rows hide the group badge that a reused holder might still show.
				holder.ivGroupIcon.setVisibility(View.GONE);
			}

			try{
				// An acDate containing "T" is parsed as a GMT timestamp and formatted by DateUtil.
				// In every other case, including a null acDate or a parse error, the precomputed
				// date string is shown instead.
				if(chatOverview.getAcDate().contains("T")){
					holder.tvTime.setText(DateUtil.getChatListDateString(DateUtil.getDateFromGMTString(chatOverview.getAcDate())));
				}else{
					holder.tvTime.setText(chatOverview.getDateString());
				}

			}catch(Exception e){
				holder.tvTime.setText(chatOverview.getDateString());
			}

			// setLastMessageText runs before the unread styling below, so the colour and typeface
			// set there replace the ones it chose.
			setLastMessageText(chatOverview, isGroup, joined,adminName,holder);
			// Unread rows show the count and use the highlight colour for time and message, and
			// the time is bolded on top of its current typeface. Read rows hide the badge and use
			// the read-message colour.
			if(chatOverview.getUnreadCount()>0){
				holder.tvUnreadCount.setText(""+chatOverview.getUnreadCount());
				holder.tvUnreadCount.setVisibility(View.VISIBLE);
				holder.tvTime.setTextColor(Color.rgb(20, 125, 174));
				holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
				holder.tvLastMessage.setTypeface(mRegular);
				holder.tvTime.setTypeface(holder.tvTime.getTypeface(), Typeface.BOLD);
			} else{
				holder.tvUnreadCount.setVisibility(View.GONE);
				holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.read_msg_text_color));
				holder.tvLastMessage.setTextColor(mContext.getResources().getColor(R.color.read_msg_text_color));
				holder.tvLastMessage.setTypeface(mRegular);
				holder.tvTime.setTypeface(mRegular);
			}

			// Hides any status icon that setLastMessageText showed. Only the media-type chain
			// further down can show it again for this bind.
			holder.ivStatus.setVisibility(View.GONE);


			if (isGroup) {
				holder.ivStatus.setVisibility(View.GONE);
			} else if(chatOverview.isOnline()){
				holder.ivOnlineImg.setVisibility(View.GONE);
				holder.ivStatus.setVisibility(View.GONE);
			}
			// Single, nearby and nearby-request rows take their avatar from the stored contact.
			// When showProfilePic is "off", the row position is passed as the picture argument in
			// place of the contact's picture.
			if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) 
					|| chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
					|| chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString())){
				chatOverview.getProfilePic();
				String number = chatOverview.getContactNumber();
				chatOverview.getContactName();

				// Nothing in this block runs displayPic when the contact record is missing.
				ContactData contactData = dbHelper.getContactByNumber(number);
				if(contactData!=null && contactData.getShowProfilePic()!=null && contactData.getShowProfilePic().equalsIgnoreCase("off")){
					displayPic(""+position,holder.ivUserPic, position,false,number,holder.ivIndex,contactData.getName(),chatOverview.isActionModeShowing(),holder,true);
				}else if(contactData!=null){
					displayPic(contactData.getProfilePic(),holder.ivUserPic, position,false,number,holder.ivIndex,contactData.getName(),chatOverview.isActionModeShowing(),holder,true);
				}

				// Nearby rows take the stored contact's name as title. Without the contact
				// record the title set above stays.
				if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
						|| chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString())){
					if(contactData!=null){
						holder.tvUserName.setText(contactData.getName());
					}
				}
				// Same mute rule as for groups: the stored mute time in milliseconds must be now
				// or later for the icon to show.
				if(contactData!=null){
					boolean isMute = contactData.isMute();
					String muteTime = contactData.getMuteTime();

					if(isMute){
						if(muteTime!=null && !TextUtils.isEmpty(muteTime)){
							long mutedate = Long.parseLong(muteTime);
							long currentDate = Calendar.getInstance().getTimeInMillis();
							if(mutedate>=currentDate){
								holder.ivMute.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}else if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){
				// Broadcast rows draw through the letters helper, with the position as the picture
				// argument and "broadcast" as the text.
				UandMeApplication.displayimageCircleWithLetters(""+position,holder.ivUserPic, 200, 200,holder.ivIndex,"broadcast",position,true);
			}else{
				displayPic(chatOverview,position,isGroup,holder,true);
			}


			// Recommended and around-me contacts have their avatar drawn again here, replacing the
			// one drawn above. The name defaults to the number when no contact is stored, and here
			// only the value "false" turns the picture off.
			if(chatOverview.getContactStatus().equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) || chatOverview.getContactStatus().equalsIgnoreCase(ContactStatus.AROUNDME.toString())){
				String path = chatOverview.getProfilePic();
				String number = chatOverview.getContactNumber() ;
				String name = number;

				boolean isShowPic = true;
				ContactData contactData = dbHelper.getContactByNumber(number);
				if(contactData!=null){
					name  = contactData.getName();
					if(contactData.getShowProfilePic()!=null && contactData.getShowProfilePic().equalsIgnoreCase("false")){
						isShowPic = false;
					}
				}

				if(!chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){
					displayPic(path,holder.ivUserPic,position,false,number,holder.ivIndex,name,chatOverview.isActionModeShowing(),holder,isShowPic);
				}
			}

			// contactStatus becomes the sender's stored name, which the media-type chain shows as
			// a prefix. Example: name "X" with an IMAGE message gives "X : IMAGE". It stays null
			// for messages from the master contact number.
			String contactStatus = null;
			if(isGroup){
				// Group system events (updated, users, joined, unjoined) and messages without a
				// sender UDID get no name prefix.
				String mediaType = chatOverview.getMediType().toString();
				if((mediaType!=null && !mediaType.equalsIgnoreCase(MediaType.GROUPUPDATED.toString())) 
						&& !mediaType.equalsIgnoreCase(MediaType.GROUP_USERS.toString()) 
						&& !mediaType.equalsIgnoreCase(MediaType.JOINED.toString())
						&& !mediaType.equalsIgnoreCase(MediaType.UNJOINED.toString())
						&& !(chatOverview.getBroadCastUDID() ==null)){
					String phNumber = Util.getPhonNumberFromUandMeId(chatOverview.getBroadCastUDID());

					String masterNumber = MethodHelper.getMasterContact(mContext);
					if(phNumber!=null && (masterNumber==null || !phNumber.equalsIgnoreCase(masterNumber))){
						String mcontactName = dbHelper.getContactName(phNumber);
						if(mcontactName!=null)
							contactStatus = mcontactName;
					}
				}
			}else if(chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
				// Channels look the sender up in the recommended-contact names and skip the prefix
				// for user-list and clear-chat events. The channel's mute and joined state also
				// come from the database.
				String mediaType = chatOverview.getMediType().toString();
				if((mediaType!=null && !mediaType.equalsIgnoreCase(MediaType.CHANNEL_USERS.toString())) 
						&& !mediaType.equalsIgnoreCase(MediaType.CLEAR_CHAT.toString())
						&& !(chatOverview.getBroadCastUDID() ==null)){

					String phNumber = Util.getPhonNumberFromUandMeId(chatOverview.getBroadCastUDID());

					String masterNumber = MethodHelper.getMasterContact(mContext);
					if(phNumber!=null && (masterNumber==null || !phNumber.equalsIgnoreCase(masterNumber))){
						String mcontactName = dbHelper.getRecommContactName(phNumber);
						if(mcontactName!=null)
							contactStatus = mcontactName;
					}
				}
				if(dbHelper.isChannelMute(chatOverview.getContactNumber())){
					holder.ivMute.setVisibility(View.VISIBLE);
				}

				// A joined value of "false" marks the item blocked, which navigateonClick then
				// passes on as chatIsBlocked.
				String isJoined = dbHelper.isChannelJoined(chatOverview.getContactNumber());
				if(isJoined!=null && isJoined.equalsIgnoreCase("false")){
					chatOverview.setBlocked(true);
				}
			}

			// For these media types the text written by setLastMessageText is replaced, and the
			// status icon is shown with a left padding of 15 so the text sits beside it. VCARD
			// changes only the text.
			if(chatOverview.getMediType().equals(MediaType.AUDIO_RECORD.toString())){
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
				if(contactStatus!=null){
					holder.tvLastMessage.setText(contactStatus+" : Voice Chat");
				}else{
					holder.tvLastMessage.setText("Voice Chat");
				}
				holder.tvLastMessage.setPadding(15, 0, 0, 0);
			}else if(chatOverview.getMediType().equals(MediaType.IMAGE.toString())){
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.chat_imglist);

				if(contactStatus!=null){
					holder.tvLastMessage.setText(contactStatus+" : "+MediaType.IMAGE.toString());
				}else{
					holder.tvLastMessage.setText(MediaType.IMAGE.toString());
				}
				holder.tvLastMessage.setPadding(15, 0, 0, 0);

			}else if(chatOverview.getMediType().equals(MediaType.AUDIO.toString())){
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);

				if(contactStatus!=null){
					holder.tvLastMessage.setText(contactStatus+" : "+MediaType.AUDIO.toString());
				}else{
					holder.tvLastMessage.setText(MediaType.AUDIO.toString());
				}
				holder.tvLastMessage.setPadding(15, 0, 0, 0);
			}else if(chatOverview.getMediType().equals(MediaType.VIDEO.toString())){
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.chat_videolist);

				if(contactStatus!=null){
					holder.tvLastMessage.setText(contactStatus+" : "+MediaType.VIDEO.toString());
				}else{
					holder.tvLastMessage.setText(MediaType.VIDEO.toString());
				}
				holder.tvLastMessage.setPadding(15, 0, 0, 0);
			}else if(chatOverview.getMediType().equals(MediaType.LOCATION.toString())){
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.chat_loclist);

				if(contactStatus!=null){
					holder.tvLastMessage.setText(contactStatus+" : "+MediaType.LOCATION.toString());
				}else{
					holder.tvLastMessage.setText(MediaType.LOCATION.toString());
				}
				holder.tvLastMessage.setPadding(15, 0, 0, 0);

			}else if(chatOverview.getMediType().equals(MediaType.VIDEO_YOUTUBE.toString())){
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.chat_videolist);

				if(contactStatus!=null){
					holder.tvLastMessage.setText(contactStatus+" : Youtube Video");
				}else{
					holder.tvLastMessage.setText("Youtube Video");
				}
				holder.tvLastMessage.setPadding(15, 0, 0, 0);
			}else if(chatOverview.getMediType().equals(MediaType.VCARD.toString())){
				if(contactStatus!=null){
					holder.tvLastMessage.setText(contactStatus+" : "+MediaType.VCARD.toString());
				}else{
					holder.tvLastMessage.setText(MediaType.VCARD.toString());
				}
			}else if(chatOverview.getMediType().equals(MediaType.GIF_IMAGES.toString())){
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.ivStatus.setBackgroundResource(R.drawable.chat_list_gif);
				if(contactStatus!=null){
					holder.tvLastMessage.setText(contactStatus+" : Gif");
				}else{
					holder.tvLastMessage.setText("Gif");
				}
				holder.tvLastMessage.setPadding(15, 0, 0, 0);
			}else if(chatOverview.getMediType().equals(MediaType.VOICE_CALL.toString())){
				// For voice calls the arrow icon depends on the words in the message, checked in
				// the order Outgoing, Missed, Incoming, so the first match wins. The text shown is
				// the message itself.
				if (chatOverview.getLastUserMsg().contains("Outgoing")) {
					holder.ivStatus.setVisibility(View.VISIBLE);
					holder.tvLastMessage.setPadding(10, 0, 0, 0);
					holder.ivStatus.setBackgroundResource(R.drawable.right_missed_arrow1);
				} else if (chatOverview.getLastUserMsg().contains("Missed")) {
					holder.ivStatus.setVisibility(View.VISIBLE);
					holder.tvLastMessage.setPadding(10, 0, 0, 0);
					holder.ivStatus.setBackgroundResource(R.drawable.missed_callarrow);
				} else if (chatOverview.getLastUserMsg().contains("Incoming")) {
					holder.ivStatus.setVisibility(View.VISIBLE);
					holder.tvLastMessage.setPadding(10, 0, 0, 0);
					holder.ivStatus.setBackgroundResource(R.drawable.left_outgoing_arrow1);
				}
				holder.tvLastMessage.setText(chatOverview.getLastUserMsg());
			}

			// A new listener is attached on each bind and captures this item and holder. It needs
			// the network, subscribes to the MQTT topic "Group/" plus the group number (for
			// example "Group/123"), marks the group joined in the database, updates the row in
			// place, and then runs the JoinedIntoGroup task.
			holder.ivGroupAccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.isNetworkAvailable(mContext)){
						String number = chatOverview.getContactNumber();

						if (number != null) {
							GroupData groupData = dbHelper.getGroupByGroupId(number);
							if (groupData != null) {

								String toUandMeId = "Group/"+number;
								MqttServiceDelegate.subscribe(mContext, toUandMeId);

								dbHelper.updateAsGroupJoin(number);
								holder.ivGroupAccept.setVisibility(View.GONE);
								holder.ivGroupDecline.setVisibility(View.GONE);
								holder.tvTime.setVisibility(View.VISIBLE);
								// After joining, an empty last message is replaced by the
								// broadcast UDID field text.
								if(chatOverview.getLastUserMsg().length()==0){
									holder.tvLastMessage.setText(chatOverview.getBroadCastUDID());
								}
								String dateString = chatOverview.getDateString();
								holder.tvTime.setText(dateString==null? "" : dateString);

								UnJoinFromGroup.JoinedIntoGroup joinedIntoGroup = new UnJoinFromGroup.JoinedIntoGroup(groupData);
								joinedIntoGroup.execute(new Boolean[] {});
							} else {
								Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.unabletoprocess));
							}
						} else {
							Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.unabletoprocess));
						}
					}else{
						Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.nointernet), Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Decline also needs the network and a stored group record. It runs the
			// UnJoinFromGroup task with the group number and record; otherwise it shows a toast.
			holder.ivGroupDecline.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.isNetworkAvailable(mContext)){
						String number = chatOverview.getContactNumber();

						if (number != null) {
							GroupData groupData = dbHelper.getGroupByGroupId(number);
							if (groupData != null) {
								String dateString = chatOverview.getDateString();
								UnJoinFromGroup unJoinFromGroup = new UnJoinFromGroup(number, groupData);
								unJoinFromGroup.execute(new Boolean[] {});
							} else {
								Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.unabletoprocess));
							}
						} else {
							Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.unabletoprocess));
						}
					}else{
						Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.nointernet), Toast.LENGTH_SHORT).show();
					}
				}
			});

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts get the static broadcast drawable through Glide. Other types draw only when the
	 * item has a non-empty picture path. Single and nearby chats take the name from the contact
	 * record, and a missing record throws and is only logged.
	 */
	public void displayPic(ChatOverview chatOverview,int position, boolean isGroup,ViewHolder holder, boolean isShowPic){
		if(chatOverview!=null){
			try{
				if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){
					Glide.with(mContext.getApplicationContext()).load(R.drawable.broadcast).into(holder.ivUserPic);
				}else{
					String path = chatOverview.getProfilePic();
					String name = chatOverview.getContactName();
					if(chatOverview.getChatType().equals(ChatType.CHAT_SINGLE.toString()) ||
							chatOverview.getChatType().equals(ChatType.CHAT_NEARBY.toString()) ){
						ContactData conData = dbHelper.getContactByNumber(chatOverview.getContactNumber());
						name = conData.getName();
					}

					if(path!=null && !TextUtils.isEmpty(path)){
						// Admin and client-message rows hide the index letter and draw through the
						// letters helper with the caller's isShowPic.
						if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())){
							holder.ivIndex.setVisibility(View.GONE);

							UandMeApplication.displayimageCircleWithLetters(path,holder.ivUserPic, 200, 200,holder.ivIndex,name,position,isShowPic);
						}else if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())){
							holder.ivIndex.setVisibility(View.GONE);
							UandMeApplication.displayimageCircleWithLetters(path,holder.ivUserPic, 200, 200,holder.ivIndex,name,position,isShowPic);
						} else if(isGroup){
							displayPic(path,holder.ivUserPic,position,isGroup,chatOverview.getContactName(),holder.ivIndex,name,chatOverview.isActionModeShowing(),holder,true);

						}else{
							displayPic(path,holder.ivUserPic,position,isGroup,chatOverview.getContactNumber(),holder.ivIndex,name,chatOverview.isActionModeShowing(),holder,isShowPic);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks the last-message line in priority order: pending group invitation, then typing, then
	 * online, then the offline media-type text. The status image next to the text is hidden first
	 * so a reused row starts clean.
	 */
	private void setLastMessageText(ChatOverview chatOverview, boolean isGroup, boolean joined, String adminName, ViewHolder holder) {

		String contactStatus = null;
		try{
			holder.iv_status_img.setVisibility(View.GONE);
			// A pending invitation reads "<admin> <invited you>" with the creator's name, or the
			// invited-you string alone when no name is known.
			if (!joined) {
				holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
				if (adminName != null && !TextUtils.isEmpty(adminName)) {
					holder.tvLastMessage.setText(adminName+" "+Util.getStringResourceByName(mContext, R.string.invitedyou));
				} else {
					holder.tvLastMessage.setText(Util.getStringResourceByName(mContext, R.string.invitedyou));
				}
			} else if (chatOverview.isTyping()) {
				holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
				boolean isBlocked = false;
				if(chatOverview.getContactNumber()!=null){
					isBlocked = dbHelper.isContactNumberBlocked(chatOverview.getContactNumber()); 
				}
				if (!isBlocked && !isGroup) {
					holder.tvLastMessage.setTypeface(null, Typeface.NORMAL);
					SpannableString ss1 = new SpannableString(Util.getStringResourceByName(mContext,R.string.typing_chatfragment));
					ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#458c6b")), 0, ss1.length(), 0);
					ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
					holder.tvLastMessage.setText(ss1);
				}
			}else if(chatOverview.isOnline()){
				holder.ivOnlineImg.setVisibility(View.GONE);
				String lastMesg = chatOverview.getLastUserMsg();
				// Join and back-online notices are matched by their string-resource suffix and
				// shown as they are. Other messages have newlines turned into <br> so
				// Html.fromHtml keeps the line breaks.
				if(lastMesg!=null && lastMesg.endsWith(Util.getStringResourceByName(mContext, R.string.joineduandme))){
					holder.tvLastMessage.setText(lastMesg);
				}else if(lastMesg!=null && lastMesg.endsWith(Util.getStringResourceByName(mContext, R.string.backonuandme))){
					holder.tvLastMessage.setText(lastMesg);
				}else{
					holder.tvLastMessage.setTextColor(R.color.black);
					String msg = chatOverview.getLastUserMsg();
					if(msg.contains("\n")){
						msg = msg.replace("\n", "<br>");
					}
					// A message holding "&:&" is split into an image source before it and text
					// after it. Example: "pic.png&:&Hi" loads "pic.png" into the status image and
					// shows "Hi". The limit of -1 keeps a trailing empty part, so "pic.png&:&"
					// gives index 1 as "" instead of throwing.
					if(chatOverview.getLastUserMsg().contains("&:&")){
						String funk = msg.split("&:&")[0];
						String finalmsg = msg.split("&:&", -1)[1];
						holder.iv_status_img.setVisibility(View.VISIBLE);
						Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_status_img);
						holder.tvLastMessage.setText(Html.fromHtml(finalmsg));
					}else{
						holder.tvLastMessage.setText(Html.fromHtml(Util.getMediaType_OnlineUser(mContext,chatOverview.getMediType(), msg)));
					}

					if(chatOverview.getMediType().equals(MediaType.AUDIO_RECORD.toString())){
						holder.ivStatus.setVisibility(View.VISIBLE);
						holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
					}
				}
				// Whichever branch ran above, the status icon ends hidden for online rows.
				holder.ivStatus.setVisibility(View.GONE);
			} else {
				// Offline voice recordings only get the audio icon here; the text is left
				// unchanged.
				if(chatOverview.getMediType().equals(MediaType.AUDIO_RECORD.toString())){
					holder.ivStatus.setVisibility(View.VISIBLE);
					holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
				}else{

					holder.tvLastMessage.setTextColor(R.color.black);
					holder.ivOnlineImg.setVisibility(View.GONE);
					// Same sender-name prefix rules as in setData: groups skip system events, and
					// channels skip user-list and clear-chat events and use the
					// recommended-contact names.
					if(isGroup){
						String mediaType = chatOverview.getMediType().toString();
						if((mediaType!=null && !mediaType.equalsIgnoreCase(MediaType.GROUPUPDATED.toString())) 
								&& !mediaType.equalsIgnoreCase(MediaType.GROUP_USERS.toString()) 
								&& !mediaType.equalsIgnoreCase(MediaType.JOINED.toString())
								&& !mediaType.equalsIgnoreCase(MediaType.UNJOINED.toString())
								&& !(chatOverview.getBroadCastUDID() ==null)){
							String phNumber = Util.getPhonNumberFromUandMeId(chatOverview.getBroadCastUDID());

							String masterNumber = MethodHelper.getMasterContact(mContext);
							if(phNumber!=null && (masterNumber==null || !phNumber.equalsIgnoreCase(masterNumber))){
								String mcontactName = dbHelper.getContactName(phNumber);
								if(mcontactName!=null)
									contactStatus = mcontactName;
							}
						}
					}else if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
						String mediaType = chatOverview.getMediType().toString();
						if((mediaType!=null && !mediaType.equalsIgnoreCase(MediaType.CHANNEL_USERS.toString())) 
								&& !mediaType.equalsIgnoreCase(MediaType.CLEAR_CHAT.toString())
								&& !(chatOverview.getBroadCastUDID() ==null)){
							String phNumber = Util.getPhonNumberFromUandMeId(chatOverview.getBroadCastUDID());

							String masterNumber = MethodHelper.getMasterContact(mContext);
							if(phNumber!=null && (masterNumber==null || !phNumber.equalsIgnoreCase(masterNumber))){
								String mcontactName = dbHelper.getRecommContactName(phNumber);
								if(mcontactName!=null)
									contactStatus = mcontactName;
							}
						}
					}

					// Both unread branches use the same highlight colour. Read rows get the read
					// colour and a normal style.
					if(chatOverview.isOnline() && chatOverview.getUnreadCount()>0){
						holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
					}else if(chatOverview.getUnreadCount()>0){
						holder.tvLastMessage.setTextColor(Color.rgb(20, 125, 174));
					}else{
						holder.tvLastMessage.setTextColor(mContext.getResources().getColor(R.color.read_msg_text_color));
						holder.tvLastMessage.setTypeface(holder.tvLastMessage.getTypeface(), Typeface.NORMAL);
					}

					if(chatOverview.getMediType().equalsIgnoreCase(MediaType.STICKER.toString())){
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+Util.getStringResourceByName(mContext, R.string.sticker));
						}else{
							holder.tvLastMessage.setText(Util.getStringResourceByName(mContext, R.string.sticker));
						}
					}else if(chatOverview.getMediType().equalsIgnoreCase(MediaType.EVENT.toString())){
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+"Event Invitation");
						}else{
							holder.tvLastMessage.setText("Event Invitation");
						}
					}else if (chatOverview.getMediType().equals(MediaType.TEXT.toString()) || chatOverview.getMediType().equals(MediaType.GROUP_USERS.toString()) 
							|| chatOverview.getMediType().equalsIgnoreCase(MediaType.NEARBY.toString()) || chatOverview.getMediType().equals(MediaType.CHANNEL_USERS.toString())) {

						// For broadcasts the first block writes the text when a UDID is present,
						// and the block after it always overwrites that text. An empty last
						// message shows the UDID field as HTML. A message starting with "&:&" is
						// not split and is passed whole to Html.fromHtml.
						if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){
							if(chatOverview.getBroadCastUDID()!=null && chatOverview.getBroadCastUDID().length()!=0){
								String msg = chatOverview.getLastUserMsg();
								if(msg.contains("\n")){
									msg = msg.replace("\n", "<br>");
								}
								if(chatOverview.getLastUserMsg().contains("&:&")){
									String funk = msg.split("&:&")[0];
									String finalmsg = msg.split("&:&", -1)[1];
									holder.iv_status_img.setVisibility(View.VISIBLE);
									Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_status_img);
									holder.tvLastMessage.setText(Html.fromHtml(finalmsg));
								}else{
									holder.tvLastMessage.setText(Html.fromHtml(msg));
									holder.iv_status_img.setVisibility(View.GONE);
								}
							}
							if(chatOverview.getLastUserMsg().length()==0){
								holder.tvLastMessage.setText(Html.fromHtml(chatOverview.getBroadCastUDID()));
							}else{
								String msg = chatOverview.getLastUserMsg();
								if(msg.contains("\n")){
									msg = msg.replace("\n", "<br>");
								}
								if(chatOverview.getLastUserMsg().contains("&:&") && !chatOverview.getLastUserMsg().startsWith("&:&")){
									String funk = msg.split("&:&")[0];
									String finalmsg = msg.split("&:&", -1)[1];
									holder.iv_status_img.setVisibility(View.VISIBLE);
									Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_status_img);
									holder.tvLastMessage.setText(Html.fromHtml(finalmsg));
								}else{
									holder.tvLastMessage.setText(Html.fromHtml(msg));
									holder.iv_status_img.setVisibility(View.GONE);
								}
							} 
						}else if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString())){
							holder.tvLastMessage.setText(chatOverview.getBroadCastUDID());
						}else { 
							String msg = chatOverview.getLastUserMsg();
							if(msg.contains("\n")){
								msg = msg.replace("\n", "<br>");
							}
							// A sender prefix and the image split do not combine: prefixed
							// messages are passed whole to Html.fromHtml.
							if(contactStatus!=null){
								holder.tvLastMessage.setText(Html.fromHtml(contactStatus+" : "+msg));
							}else{

								if(chatOverview.getLastUserMsg().contains("&:&") && !chatOverview.getLastUserMsg().startsWith("&:&")){
									String funk = msg.split("&:&")[0];
									String finalmsg = msg.split("&:&", -1)[1];
									holder.iv_status_img.setVisibility(View.VISIBLE);
									Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_status_img);
									holder.tvLastMessage.setText(Html.fromHtml(finalmsg));
								}else{
									holder.tvLastMessage.setText(Html.fromHtml(msg));
									holder.iv_status_img.setVisibility(View.GONE);
								}
							} 
						}

					}else if (chatOverview.getMediType().equals(MediaType.IMAGE.toString())) {
						// With a sender prefix no media icon is shown; without one the matching
						// icon appears next to the type name.
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+MediaType.IMAGE.toString());
						}else{
							holder.tvLastMessage.setText(MediaType.IMAGE.toString());
							holder.ivStatus.setVisibility(View.VISIBLE);
							holder.ivStatus.setBackgroundResource(R.drawable.chat_imglist);
						}
					}else if (chatOverview.getMediType().equals(MediaType.AUDIO.toString())) {
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+MediaType.AUDIO.toString());
						}else{
							holder.tvLastMessage.setText(MediaType.AUDIO.toString());
							holder.ivStatus.setVisibility(View.VISIBLE);
							holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
						}
					}else if (chatOverview.getMediType().equals(MediaType.AUDIO_RECORD.toString())) {
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+"Voice Chat");
						}else{
							holder.tvLastMessage.setText("Voice Chat");
							holder.ivStatus.setVisibility(View.VISIBLE);
							holder.ivStatus.setBackgroundResource(R.drawable.audio_symbol);
						}
					}else if (chatOverview.getMediType().equals(MediaType.DOC.toString())) {
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+"Document");
						}else{
							holder.tvLastMessage.setText("Document");
						}
					}else if (chatOverview.getMediType().equals(MediaType.LOCATION.toString())) {
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+MediaType.LOCATION.toString());
						}else{
							holder.tvLastMessage.setText(MediaType.LOCATION.toString());
							holder.ivStatus.setVisibility(View.VISIBLE);
							holder.ivStatus.setBackgroundResource(R.drawable.chat_loclist);
						}
					}else if (chatOverview.getMediType().equals(MediaType.VCARD.toString())) {
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+MediaType.VCARD.toString());
						}else{
							holder.tvLastMessage.setText(MediaType.VCARD.toString());
						}
					}else if (chatOverview.getMediType().equals(MediaType.VIDEO.toString())) {
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+MediaType.VIDEO.toString());
						}else{
							holder.tvLastMessage.setText(MediaType.VIDEO.toString());
							holder.ivStatus.setVisibility(View.VISIBLE);
							holder.ivStatus.setBackgroundResource(R.drawable.chat_videolist);
						}
					}else if(chatOverview.getMediType().equals(MediaType.VIDEO_YOUTUBE.toString())){
						if(contactStatus!=null){
							holder.tvLastMessage.setText(contactStatus+" : "+Util.getStringResourceByName(mContext, R.string.YoutubeVideo));
						}else{
							holder.tvLastMessage.setText(Util.getStringResourceByName(mContext, R.string.YoutubeVideo));
							holder.ivStatus.setVisibility(View.VISIBLE);
							holder.ivStatus.setBackgroundResource(R.drawable.chat_videolist);
						}
					}else if (chatOverview.getMediType().equals(MediaType.GROUP_USERS.toString())) {
						String msg = chatOverview.getLastUserMsg();
						if(chatOverview.getLastUserMsg().contains("&:&")){
							String funk = msg.split("&:&")[0];
							String finalmsg = msg.split("&:&", -1)[1];
							holder.iv_status_img.setVisibility(View.VISIBLE);
							Glide.with(mContext.getApplicationContext()).load(funk).into(holder.iv_status_img);
							holder.tvLastMessage.setText(finalmsg);
						}else{
							holder.tvLastMessage.setText(chatOverview.getLastUserMsg());
							holder.iv_status_img.setVisibility(View.GONE);
						}
					} 
					else if (chatOverview.getMediType().equals(MediaType.CLEAR_CHAT.toString())) {
						// Clear-chat rows are blank, except broadcasts, which keep their last
						// message as HTML.
						if(chatOverview.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){
							holder.tvLastMessage.setText(Html.fromHtml(chatOverview.getLastUserMsg()));
						}else{
							holder.tvLastMessage.setText("");
						}
					}else if(chatOverview.getMediType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())){
						// URL content keeps its line breaks by turning newlines into <br> before
						// Html.fromHtml.
						String msg = chatOverview.getLastUserMsg();
						if(msg.contains("\n")){
							msg = msg.replace("\n", "<br>");
						}					
						holder.tvLastMessage.setText(Html.fromHtml(msg));
					}
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty picture path is always drawn through the letters helper with the given
	 * isShowPic. With no path, groups fall back to initials or the default icon, and other rows
	 * are left as they are.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic, int position, boolean isGroup, String number, TextView index, String text, boolean ischeck, ViewHolder holder, boolean isShowPic) {

		try {

			if (profilePic != null && (!TextUtils.isEmpty(profilePic)) && profilePic.length() > 0) {
				UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, text,position,isShowPic);
			} else {
				// Example for groups: "Book Club!" becomes "BookClub" and gets initials, while
				// "Team 1" becomes "Team1", fails the letters-only test and gets the create_group
				// icon. A null text throws here and is only logged.
				if (isGroup) {
					// letters-only group names get an initials avatar, others the default group icon
					if(text.replaceAll("[^\\w]", "").matches("[a-zA-Z]+")){
						UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, text,position,isShowPic);
					}else{
						ivProfilePic.setImageResource(R.drawable.create_group);;	
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

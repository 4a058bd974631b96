/*
 * Builds and binds the left-side list row for a text message on the chat screen. getView inflates
 * one of three layouts on first use, chosen by chat type and the client-broadcast flag. It caches
 * a ViewHolder in the view's tag and rebinds that holder from this row's ChatData on every call.
 * The holder's setData first resets visibility, colours and backgrounds, then sets them for each
 * variant: group or channel, single or nearby, admin-style notices and client login notices. It
 * reads screen-wide state from static ChatScreenActivity fields. Option buttons on client messages
 * start UpdateBroadcastAsyncTask, which posts the chosen option to the server and, if that
 * succeeds, stores it through the shared database helper.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row implementation for one chat entry. Two rows are equal when their chatData and profilePic are
 * equal, whatever context, inflater or listener they carry.
 */
public class TextRowLeft implements Row {
	
	private LayoutInflater layoutInflater;
	private ChatData chatData;
	private String profilePic;
	Context context;
	/**
	 * Static so the static nested UpdateBroadcastAsyncTask can read it. Each constructor call
	 * overwrites it, so it holds the application context of the most recently built row.
	 */
	private static Context appContext;
	/**
	 * Shared by every row and by UpdateBroadcastAsyncTask. It is reassigned from
	 * UandMeApplication.getDBInstance on each construction.
	 */
	static UandMeDbHelper dbHelper;
	private ListAdapterListener listAdapterListener;
	/**
	 * Overwritten on every getView call, so it refers to the holder of the view bound last, not to
	 * one fixed view.
	 */
	private ViewHolder holder;
	
	/**
	 * Stores the row's inputs and refreshes the two static fields. Any later background task reads
	 * the context and database helper set here.
	 */
	public TextRowLeft(Context context,LayoutInflater lInflater, ChatData mchatData, String profilePic,ListAdapterListener listAdapterListener) {
		this.context=context;
		appContext = context.getApplicationContext();
		this.chatData = mchatData;
		this.layoutInflater = lInflater;
		this.profilePic = profilePic;
		dbHelper = UandMeApplication.getDBInstance(context);
		this.listAdapterListener = listAdapterListener;
	}

	@Override
	public View getView(View convertView,final int position) {
			if (convertView == null) {		
				String chatType = chatData.getChatType();
				// Group and channel chats share one layout. The null checks keep a missing chat
				// type from matching either.
				if((chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) || (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))){
					convertView = layoutInflater.inflate(R.layout.view_chat_group_textleft, null);
				} else if(!chatData.isClientBroadcast() && !chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())){
				 convertView = layoutInflater.inflate(R.layout.view_chat_text_left, null);
				} else {
				 convertView = layoutInflater.inflate(R.layout.view_client_text_left, null);
				}
					
			    // The holder is stored as the view's tag so a recycled view can skip every
			    // findViewById call on later binds.
			    holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Runs after setData, so for the first position it overrides setData's choice to show
			// line_group on grouped rows.
			holder.setData(profilePic,chatData,position,convertView);
		    if(position == 0){
				holder.line_group.setVisibility(View.GONE);
			}
			return convertView;
	}

	@Override
	public int getViewType() {
		// All instances report the same type, the ordinal of TEXTROW_LEFT in ChatScreenRowType.
		return ChatScreenRowType.TEXTROW_LEFT.ordinal();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
		result = prime * result
				+ ((profilePic == null) ? 0 : profilePic.hashCode());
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
		TextRowLeft other = (TextRowLeft) obj;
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
	 * Holds the child views of one inflated row. setData rebinds them all for a given ChatData
	 * each time the view is reused.
	 */
	private class ViewHolder {
		
		private RelativeLayout iv_chatBubble,relative_ll,main_layout;
		private TextView tvMsg;
		private CustomTextView tvTime,tv_msg_time_first;
		private ImageView iv_statusimg,iv_thumb;
		private ImageView ivUserPic,social_media;
		private TextView senderName,tv_msg_header, tvIndex, tv_self_dist;
		private FrameLayout layout_frame;
		LinearLayout clientLayout;
		TextView client_accept, client_reject;
		View line_group;
		TextView tv_recall;
		View view_client,prority_view;
		
		//Reply layout
		private TextView tv_reply_username,tv_reply_msg;
		LinearLayout ll_replylayout;
		private ImageView iv_reply_img;
		TextView tv_priority,tv_edited;
		private ImageView iv_priority;
		
		//Client message
		LinearLayout ll_login;
		TextView tv_login_username,tv_detected_login,tv_somebody,tv_device,tv_device_web,tv_ipaddress,tv_ip,tv_somebody_logged_acc,tv_best_letchat,tv_countryname,tv_country;
		/**
		 * Typeface returned by Util.getBold, applied to most text views in this holder.
		 */
		private Typeface mRegular;
		
		/**
		 * Views used here without a null check must exist in every layout getView can inflate, or
		 * this constructor throws outside any try. tv_self_dist and clientLayout are checked
		 * because they may be absent.
		 */
		public ViewHolder(View view) {
			mRegular = Util.getBold(context);
			
			tv_self_dist = (TextView)view.findViewById(R.id.tv_self_dist);
			if(tv_self_dist != null){
			tv_self_dist.setTypeface(mRegular);
			}
			main_layout = (RelativeLayout)view.findViewById(R.id.chat_txt_left_rel);
			tvMsg = (TextView)view.findViewById(R.id.tv_msg_text);
			tvMsg.setTypeface(mRegular);
			tvMsg.setAutoLinkMask(Linkify.ALL);
			tvTime = (CustomTextView)view.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			tv_msg_time_first = (CustomTextView)view.findViewById(R.id.tv_msg_time_first);
			tv_msg_time_first.setTypeface(mRegular, Typeface.BOLD);
			ivUserPic = (ImageView)view.findViewById(R.id.iv_groupuser_user_img);
			senderName = (TextView)view.findViewById(R.id.sender_name);
			senderName.setTypeface(mRegular,Typeface.BOLD);
			tvIndex = (TextView)view.findViewById(R.id.tv_index);
			tvIndex.setTypeface(mRegular);
			layout_frame = (FrameLayout)view.findViewById(R.id.layout_frame);
			tv_msg_header = (TextView)view.findViewById(R.id.tv_msg_header);
			 clientLayout = (LinearLayout) view
					.findViewById(R.id.clientlayout);
			 client_accept = (TextView) view
					.findViewById(R.id.client_connect);
			 client_reject = (TextView) view
					.findViewById(R.id.client_reject);
			 social_media = (ImageView)view.findViewById(R.id.social_media);
			 iv_statusimg = (ImageView)view.findViewById(R.id.iv_statusimg);
			// Hidden at creation. setData shows it only for client-message rows that have options.
			if (clientLayout != null) {
				clientLayout.setVisibility(View.GONE);
			}
			iv_chatBubble = (RelativeLayout)view.findViewById(R.id.layout);
			relative_ll = (RelativeLayout)view.findViewById(R.id.relative_ll);
			line_group = view.findViewById(R.id.line_group);
			tv_recall = (TextView)view.findViewById(R.id.tv_recall);
			view_client = view.findViewById(R.id.view_client);
			tv_recall.setTypeface(mRegular);
			//Reply layout
			ll_replylayout  = (LinearLayout)view.findViewById(R.id.ll_replylayout);
			tv_reply_username  = (TextView)view.findViewById(R.id.tv_username);
			tv_reply_username.setTypeface(mRegular);
			tv_reply_msg  = (TextView)view.findViewById(R.id.tv_user_msg);
			tv_reply_msg.setTypeface(mRegular);
			iv_reply_img = (ImageView)view.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView)view.findViewById(R.id.iv_thumb);
			tv_priority = (TextView)view.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			prority_view = view.findViewById(R.id.prority_view);
			iv_priority = (ImageView)view.findViewById(R.id.iv_priority);
			tv_edited = (TextView)view.findViewById(R.id.tv_edited);
			tv_edited.setTypeface(mRegular);
			//Login message
			ll_login = (LinearLayout)view.findViewById(R.id.ll_login);
			tv_login_username = (TextView)view.findViewById(R.id.tv_login_username);
			tv_detected_login = (TextView)view.findViewById(R.id.tv_detected_login);
			tv_somebody = (TextView)view.findViewById(R.id.tv_somebody);
			tv_device = (TextView)view.findViewById(R.id.tv_device);
			tv_device_web = (TextView)view.findViewById(R.id.tv_device_web);
			tv_ipaddress = (TextView)view.findViewById(R.id.tv_ipaddress);
			tv_ip = (TextView)view.findViewById(R.id.tv_ip);
			tv_somebody_logged_acc = (TextView)view.findViewById(R.id.tv_somebody_logged_acc);
			tv_best_letchat = (TextView)view.findViewById(R.id.tv_best_letchat);
			tv_countryname = (TextView)view.findViewById(R.id.tv_countryname);
			tv_country = (TextView)view.findViewById(R.id.tv_country);
			
			// The country label and its value start hidden. Nothing in this file makes them
			// visible again.
			tv_countryname.setVisibility(View.GONE);
			tv_country.setVisibility(View.GONE);
			tv_country.setVisibility(View.GONE);
			
			tv_login_username.setTypeface(mRegular);
			tv_detected_login.setTypeface(mRegular);
			tv_device.setTypeface(mRegular);
			tv_device_web.setTypeface(mRegular);
			tv_ipaddress.setTypeface(mRegular);
			tv_ip.setTypeface(mRegular);
			tv_somebody_logged_acc.setTypeface(mRegular);
			tv_best_letchat.setTypeface(mRegular);
			tv_somebody.setTypeface(mRegular,Typeface.BOLD);
			tv_countryname.setTypeface(mRegular);
			tv_country.setTypeface(mRegular);
	    }

		/**
		 * Wrapped in one try, so any exception stops binding where it happens and leaves the rest
		 * of the views as the last bind left them; the error is only printed. Every visibility is
		 * reset before use because the view may hold another message's state.
		 */
		public void setData(String profilePic,final ChatData mChatData,final int position,final View view) {
			try {
				ll_login.setVisibility(View.GONE);
				tvMsg.setVisibility(View.VISIBLE);
				tvTime.setVisibility(View.VISIBLE);
				// Listeners are replaced on each bind so they capture the current position and
				// view. A plain tap is forwarded, with false, only while action mode is open.
				tvMsg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(ChatScreenActivity.isActionModeOpened){	
								listAdapterListener.onLongClickListen(position,view,false);
						}
						
					}
				});
				// A long press is always forwarded, with true. Returning true consumes the event,
				// so no click follows it.
				tvMsg.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						listAdapterListener.onLongClickListen(position,view,true);
						return true;
					}
				});
			// When this message is the one stored in favChatData, the row background fades from
			// the blink colour to transparent over 1000 ms.
			if(ChatScreenActivity.favChatData != null && mChatData.equals(ChatScreenActivity.favChatData)){
				int colorFrom =  context.getResources().getColor(R.color.blink_color);
				int colorTo = Color.TRANSPARENT;
				int duration = 1000;
				ObjectAnimator objectAnimator = ObjectAnimator.ofObject(main_layout, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo);
				objectAnimator.setDuration(duration);
				objectAnimator.start();
				// Cleared right away so only the first bind after it is set plays the animation.
				ChatScreenActivity.favChatData = null;
			}
			//Reply layout
			ll_replylayout.setVisibility(View.GONE);
			tv_edited.setVisibility(View.GONE);
			if(mChatData.isEdited()){
				tv_edited.setVisibility(View.VISIBLE);
			}
			// Four cases. Priority with self-destruct shows the PRIORITY label and the
			// self-destruct marker. Priority alone shows only the label. Self-destruct alone shows
			// the SELF DESTRUCT label with its own background. Neither hides all of them.
			if(mChatData.isPriority() && mChatData.isSelfDist()){
				tv_priority.setText("PRIORITY");
				tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				tv_priority.setVisibility(View.VISIBLE);
				prority_view.setVisibility(View.VISIBLE);
				if(tv_self_dist != null){
				tv_self_dist.setVisibility(View.VISIBLE);
				}
			} else if(mChatData.isPriority()){
				if(tv_self_dist != null){
				tv_self_dist.setVisibility(View.GONE);
				}
				tv_priority.setText("PRIORITY");
				tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				tv_priority.setVisibility(View.VISIBLE);
				prority_view.setVisibility(View.VISIBLE);
				iv_priority.setVisibility(View.GONE);
			} else if(mChatData.isSelfDist()){
				if(tv_self_dist != null){
					tv_self_dist.setVisibility(View.VISIBLE);
				}
				tv_priority.setVisibility(View.VISIBLE);
				tv_priority.setText("SELF DESTRUCT");
				tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
				prority_view.setVisibility(View.VISIBLE);
			} else {
				tv_priority.setVisibility(View.GONE);
				prority_view.setVisibility(View.GONE);
				iv_priority.setVisibility(View.GONE);
				if(tv_self_dist != null){
					tv_self_dist.setVisibility(View.GONE);
				}
			}
			// A reply id of zero or less means the message is not a reply.
			if(mChatData.getReplyChatId() > 0){
				showReplyMesg(mChatData);
			}
			// When this flag is set, the single/nearby branch and the group/channel branch below
			// drop the sender header and picture frame.
			boolean isView = mChatData.isViewVisble();
			boolean isChannel = false,isGroup =false;
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
				isChannel = true;
			}
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())){
				isGroup = true;
			}
			if(tv_recall != null){
				tv_recall.setVisibility(View.GONE);
			}
			// Recalled messages get strike-through red text. The recall notice appears only when
			// the message is also marked as resent.
			if(mChatData.isRecall()){
				tvMsg.setPaintFlags(tvMsg.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				tvMsg.setTextColor(Color.parseColor("#FF0000"));
				if(mChatData.isResend() && tv_recall != null){
					tv_recall.setVisibility(View.VISIBLE);
				}
			} else {
				tvMsg.setTextColor(Color.parseColor("#000000"));
				tvMsg.setPaintFlags(tvMsg.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}

			// Client messages and client broadcasts get a transparent bubble, 20 px of bottom
			// padding under the time, and the view_client separator.
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || mChatData.isClientBroadcast()){
				iv_chatBubble.setBackgroundColor(context.getResources().getColor(R.color.transparant));
				int top = 0, right = 0, bottom = 20, left =0;
				tvTime.setPadding(left, top, right, bottom);
				view_client.setVisibility(View.VISIBLE);
			} else {
				view_client.setVisibility(View.GONE);
			}
			// Hidden by default. Only the grouped-row path near the end can show it again.
			line_group.setVisibility(View.GONE);
			
		if(relative_ll != null){
			relative_ll.setVisibility(View.VISIBLE);
		}
		layout_frame.setVisibility(View.VISIBLE);
		tvTime.setVisibility(View.VISIBLE);
		senderName.setVisibility(View.VISIBLE);	
		 
			// Non-group rows get the left bubble drawable.
			if (!isGroup && !isChannel) {
				
				if(iv_chatBubble != null){
				// setBackground exists only from API 16 (Jelly Bean), so older devices use the
				// deprecated setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					iv_chatBubble.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.wu_chatbubble_left));
				} else {
					iv_chatBubble.setBackground(context.getResources().getDrawable(
							R.drawable.wu_chatbubble_left));
				}
				// Padding is set after the background because assigning a drawable background can
				// replace the view's padding with the drawable's own.
				iv_chatBubble.setPadding(20, 10, 15, 12);
				}
			} else {
				
				// Group and channel rows drop the bubble, get a light blue row background, and
				// show the time in the header instead of under the text.
				iv_chatBubble.setBackgroundColor(Color.TRANSPARENT);
				main_layout.setBackgroundColor(Color.parseColor("#E6F7FE"));
				tv_msg_time_first.setVisibility(View.VISIBLE);
				tv_msg_time_first.setText(DateUtil.getChatScreenTimeString(mChatData
						.getDate()));
				tvTime.setVisibility(View.GONE);
				tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
						.getDate()));
				layout_frame.setVisibility(View.VISIBLE);
				senderName.setVisibility(View.VISIBLE);
			   
			}
			
			// Single and nearby rows with the isViewVisble flag use the second bubble drawable and
			// hide the sender header and picture frame.
			if(isView && (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))){
				//Bubble
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					iv_chatBubble.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.wu_chatbubble_left_second));
				} else {
					iv_chatBubble.setBackground(context.getResources().getDrawable(
							R.drawable.wu_chatbubble_left_second));
				}
				iv_chatBubble.setPadding(20, 10, 15, 12);
				layout_frame.setVisibility(View.GONE);
				senderName.setVisibility(View.GONE);
				tv_msg_time_first.setVisibility(View.GONE);
			}
			
			// Option buttons for client messages are rebuilt on every bind, because removeAllViews
			// clears any buttons left from an earlier bind.
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())){ 
				 try {
						if (mChatData.getEventMesgStatus().toString() != null
								&& !TextUtils.isEmpty(mChatData.getEventMesgStatus().toString())) {
							String[] splitStr = mChatData.getEventMesgStatus().toString()
									.split(",");
							// The status is split on commas. For example, "Yes,No" gives two
							// options and two buttons, while "Yes" gives one.
							int optLenth = splitStr.length;
							clientLayout.setVisibility(View.VISIBLE);
							clientLayout.removeAllViews();
							// With one option, the button shows the whole status text. Tapping it
							// sends that text only when getOptionClicked contains "0".
							if (optLenth == 1) {
								LinearLayout.LayoutParams paramsButton = 
										 new LinearLayout.LayoutParams(
												 LinearLayout.LayoutParams.WRAP_CONTENT,
				                                LinearLayout.LayoutParams.WRAP_CONTENT);
						 clientLayout.setVisibility(View.VISIBLE);
						 paramsButton.setMargins(0, 0, 10, 0);                       
                                final Button  btn = new Button(context);
                        btn.setBackgroundResource(R.drawable.connect_text_btn);
                        btn.getId();
                        btn.setText(mChatData.getEventMesgStatus());
                        btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!ChatScreenActivity.isActionModeOpened){	
								if (mChatData.getOptionClicked().contains("0")) {
									 mChatData.setClientConnected(true);
	                                 new UpdateBroadcastAsyncTask(mChatData, mChatData.getEventMesgStatus(),"1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] {});
	                                 mChatData.setEventMesgStatus(mChatData.getEventMesgStatus());
	                            }
							}
							}
						});
                        clientLayout.addView(btn, paramsButton);
			
							} else {
								LinearLayout.LayoutParams paramsButton = 
										 new LinearLayout.LayoutParams(
												 LinearLayout.LayoutParams.WRAP_CONTENT,
				                                LinearLayout.LayoutParams.WRAP_CONTENT);
									paramsButton.setMargins(0, 0, 10, 0);                              
		                             // One button per option, with its index as the view id.
		                             // finalI lets each click handler know which option it belongs
		                             // to.
		                             for (int i = 0; i < optLenth; i++) {		                            	
		                                 final Button  btn = new Button(context);
		                                 btn.setId(i);
		                                 final int finalI = i;
		                                 btn.getId();
		                                 btn.setText(splitStr[i]);
		                                 btn.setBackgroundResource(R.drawable.connect_text_btn);
		                                 clientLayout.addView(btn, paramsButton);
		                                 
		                                 btn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View view) {
												if(!ChatScreenActivity.isActionModeOpened){	
												 mChatData.setClientConnected(true);
				                                 // The chosen option is sent in the background with
				                                 // "1" as the clicked flag. The task writes it to the
				                                 // database only if the server returns a non-empty
				                                 // reply.
				                                 new UpdateBroadcastAsyncTask(mChatData, splitStr[finalI],"1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] {});    
				                                
				                                 // Only the tapped button stays, and the status
				                                 // becomes that single option. With "Yes,No", tapping
				                                 // No sends "No"; the next bind sees one option and
				                                 // takes the single-button branch.
				                                 clientLayout.removeAllViews();
				                                 clientLayout.addView(btn);
				                                 btn.setText(splitStr[finalI]);
				                                 mChatData.setEventMesgStatus(splitStr[finalI]);
												}
											}
										});
		                             }
							}
						} else {
							clientLayout.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			// Uses the current typeface's bold style for group and channel timestamps.
			if (isGroup || isChannel) {
				tvTime.setTypeface(tvTime.getTypeface(), Typeface.BOLD);
			}

			if (mChatData != null) {
				
				 String msg = mChatData.getMessage() ;
				 
				 // Html.fromHtml treats line breaks as whitespace, so they become <br> tags to
				 // keep the sender's lines apart.
				 if(msg.contains("\n")){
			        	msg = msg.replace("\n", "<br>");
			        }	
				// These chat types never show a sender picture, picture frame or header. Other
				// types hide the picture when isShowPic returns true.
				if (mChatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_ADMIN.toString()) || mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_CLIENT_MESSAGES.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) 
								|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_EMAIL.toString())|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
					
					ivUserPic.setVisibility(View.GONE);
					layout_frame.setVisibility(View.GONE);
					tv_msg_header.setVisibility(View.GONE);
				} else {
					if (mChatData.isShowPic()) {
						ivUserPic.setVisibility(View.GONE);	
					} else {
						ivUserPic.setVisibility(View.VISIBLE);
					}
				}
				
				String mediaType = mChatData.getMediaType();
				// A birthday-wish message gets a cake icon to the left of its text. Otherwise the
				// icon and padding are cleared so a recycled view does not keep them.
				if(mediaType !=null && mediaType.equalsIgnoreCase(MediaType.BIRTHDAY_WISH.toString())){
					tvMsg.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.birthday_cake_white), null, null, null);
					tvMsg.setCompoundDrawablePadding(5);
				} else {
					tvMsg.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					tvMsg.setCompoundDrawablePadding(0);
		        }
				
				if (mChatData.getCaption() != null && !mChatData.getCaption().equals("null") && tv_msg_header != null) {
					
					social_media.setVisibility(View.VISIBLE);
					tv_msg_header.setVisibility(View.VISIBLE);
					if (!mChatData.getCaption().startsWith("http://")) {
						tv_msg_header.setText(mChatData.getCaption());
					} else {
						tv_msg_header.setText("");
					}
				   tv_msg_header.setTypeface(tv_msg_header.getTypeface(), Typeface.BOLD);
				   
				   // A message such as "img/a.png&:&Hi" is split at the first "&:&". The part
				   // before it is appended to the server address and loaded into iv_statusimg,
				   // which stays hidden, and "Hi" is shown. The -1 limit keeps an empty trailing
				   // part, so "a&:&" still has index 1. Messages that start with the marker are
				   // shown whole.
				   if(msg.contains("&:&") && !msg.startsWith("&:&")){
			        	String funk = msg.split("&:&")[0];
			        	String finalmsg = msg.split("&:&", -1)[1];
			        	iv_statusimg.setVisibility(View.GONE);
			        	Glide.with(context.getApplicationContext()).load(UandMeApplication.server+funk).into(iv_statusimg);
			        	tvMsg.setText(Html.fromHtml(finalmsg));
			        } else {
			        	iv_statusimg.setVisibility(View.GONE);
			        	tvMsg.setText(Html.fromHtml(msg));
			        }
				    // The first matching suffix decides the icon. ".xls" does not match ".xlsx"
				    // and ".ppt" does not match ".pptx", so the longer extensions reach their own
				    // branches.
				    if(mChatData.getCaption() != null  && mChatData.getCaption().endsWith(".pdf")){
					 social_media.setBackgroundResource(R.drawable.pdf_circle);
				 } else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".xls")){
					 social_media.setBackgroundResource(R.drawable.excel_circle);
				 } else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".ppt")){
					 social_media.setBackgroundResource(R.drawable.ppt_circle);
				 } else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".doc") || mChatData.getCaption().endsWith(".docx") ){
					 social_media.setBackgroundResource(R.drawable.word_circle);
				 }  else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".txt")){
					 social_media.setBackgroundResource(R.drawable.file_txt_circle);
				 } else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".xlsx")){
					 social_media.setBackgroundResource(R.drawable.excel_x_circle);
				 } else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".csv")){
					 social_media.setBackgroundResource(R.drawable.file_csv_circle);
				 } else 	if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".zip")){
					 social_media.setBackgroundResource(R.drawable.file_zip_circle);
				 } else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".pptx")){
					 social_media.setBackgroundResource(R.drawable.ppt_x_circle);
				 } else if(mChatData.getCaption() != null && mChatData.getCaption().contains(".png") || mChatData.getCaption().contains(".PNG")){
					 social_media.setBackgroundResource(R.drawable.jpg_png_circle);
				 } else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".jpg") || mChatData.getCaption().endsWith(".jpeg") || mChatData.getCaption().endsWith(".JPG") || mChatData.getCaption().endsWith(".JPEG")){
					 social_media.setBackgroundResource(R.drawable.jpg_png_circle);
				 } else 	if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".mp3")){
					 social_media.setBackgroundResource(R.drawable.newplay);
				 }  else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith(".mp4") || mChatData.getCaption().endsWith(".avi") || mChatData.getCaption().endsWith(".mov") || mChatData.getCaption().endsWith(".wmv")){
					 social_media.setBackgroundResource(R.drawable.sharelinkvideo);
				 }  else if(mChatData.getCaption() != null && mChatData.getCaption().endsWith("")){
					 social_media.setBackgroundResource(R.drawable.default_file);
				 }
				} else {
					tv_msg_header.setVisibility(View.GONE);
					social_media.setVisibility(View.GONE);
					if(msg.contains("&:&") && !msg.startsWith("&:&")){
			        	String funk = msg.split("&:&")[0];
			        	String finalmsg = msg.split("&:&", -1)[1];
			        	iv_statusimg.setVisibility(View.GONE);
			        	Glide.with(context.getApplicationContext()).load(UandMeApplication.server+funk).into(iv_statusimg);
			        	tvMsg.setText(Html.fromHtml(finalmsg));
			        } else {
			        	iv_statusimg.setVisibility(View.GONE);
			        	tvMsg.setText(Html.fromHtml(msg));
			        }
				}
				// For group and channel rows, the mention is the text from the first "@" up to the
				// first ":". For example, "@Ann: hi" gives "@Ann".
				String mMesg = null;
				if((isChannel ||  isGroup) && msg != null){
					try {
						// If ":" comes before "@", substring throws. The catch then leaves mMesg
						// null, so no mention colouring is applied.
						if (!TextUtils.isEmpty(msg) && msg.contains("@")
						        && msg.contains(":")) {
								mMesg = msg.substring(
								        msg.indexOf("@"), msg.indexOf(":"));
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
			  }
				 // This block sets the final text of tvMsg. With a non-empty search string,
				 // Util.setMentionTextBg highlights the match and the mention. Otherwise plain
				 // HTML text is set and the mention is then coloured.
				 String searchString =  ChatScreenActivity.searchString;	
				 if(searchString != null && !TextUtils.isEmpty(searchString)){
					 if(msg.contains("&:&") && !msg.startsWith("&:&")){
				        	String funk = msg.split("&:&")[0];
				        	String finalmsg = msg.split("&:&", -1)[1];
				        	iv_statusimg.setVisibility(View.GONE);
				        	Glide.with(context.getApplicationContext()).load(UandMeApplication.server+funk).into(iv_statusimg);
				        	Util.setMentionTextBg(context,tvMsg, finalmsg, searchString,mMesg);
				        } else {
				        	iv_statusimg.setVisibility(View.GONE);
				        	Util.setMentionTextBg(context,tvMsg, msg, searchString,mMesg);
				        }
					
				 } else {
					 if(msg.contains("&:&") && !msg.startsWith("&:&")){
				        	String funk = msg.split("&:&")[0];
				        	String finalmsg = msg.split("&:&", -1)[1];
				        	iv_statusimg.setVisibility(View.GONE);
				        	Glide.with(context.getApplicationContext()).load(UandMeApplication.server+funk).into(iv_statusimg);
				        	tvMsg.setText(Html.fromHtml(finalmsg));
				        } else {
				        	iv_statusimg.setVisibility(View.GONE);
				        	tvMsg.setText(Html.fromHtml(msg));
				        }
					 if (mMesg != null && !TextUtils.isEmpty(mMesg)) {
						 Util.setTextBlueColor(context, tvMsg, msg, mMesg);
					 }
				 }
			
				 tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
						.getDate()));
				if (!isGroup && !isChannel) {
					// Contacts with this fixed id get a fixed image in the picture slot. For all
					// non-group rows the sender name stays hidden.
					if (mChatData.getContactUandMeId().trim()
							.equalsIgnoreCase("04066070000")) {
						ivUserPic.setImageResource(R.drawable.top_log2x);
						senderName.setVisibility(View.GONE);
					} else {
						tv_msg_time_first.setVisibility(View.GONE);
						senderName.setVisibility(View.GONE);
					}

				} else {
					senderName.setVisibility(View.VISIBLE);
					tv_msg_time_first.setVisibility(View.VISIBLE);
					// The sender number is taken from the broadcast names. The name comes from the
					// recommended-contact lookup, and channels then use the stored contact's name
					// instead.
					String phNumber = Util.getPhonNumberFromUandMeId(mChatData
							.getBroadcastNames());
					String contactName = dbHelper
							.getRecomChatContactName(phNumber);
					if (contactName != null) {
						senderName.setText(contactName);
					} else {
						senderName.setText("");
					}
					ContactData contactData = dbHelper
							.getContactByNumber(phNumber);
					if (contactData != null) {
						if (isChannel) {
							senderName.setText(contactData.getName());
						}
						
						boolean isShowPic = true;
						
						// The picture is hidden only when the stored flag is the text "false", in
						// any case. A null flag counts as shown.
						if (contactData.getShowProfilePic() != null) {
							if (contactData.getShowProfilePic().equalsIgnoreCase("false")) {
								isShowPic = false;
							}
						} 
						// With no profile picture path, a fixed placeholder argument is passed, so
						// the helper still draws the letters from the contact's name.
						if(contactData.getProfilePic() != null){
							UandMeApplication.displayimageCircleWithLetters(contactData.getProfilePic(), ivUserPic,200,200, tvIndex, contactData.getName(),2,isShowPic);
					 	} else {
					 		UandMeApplication.displayimageCircleWithLetters("2", ivUserPic,200,200, tvIndex, contactData.getName(),2,isShowPic);
					 	}
					} else {
						if(mChatData.getContactUandMeId().trim().equalsIgnoreCase("04066070000")){
							ivUserPic.setImageResource(R.drawable.top_log2x);	
						}
					}
				}
				
				// Selected rows get a translucent blue ARGB background with alpha 0x99. Unselected
				// rows return to their type's normal background.
				if (mChatData.isSelected()) {
					main_layout.setBackgroundColor(0x9934B5E4);
				} else {
					if (isGroup || isChannel) {
						main_layout.setBackgroundColor(Color.parseColor("#E6F7FE"));
					} else {
						main_layout.setBackgroundColor(Color.TRANSPARENT);
					}

				}
				

				// Tapping the picture opens ContactProfile for the sender's number, except in
				// channels or while action mode is open. isMinimized is cleared first.
				ivUserPic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!ChatScreenActivity.isActionModeOpened){	
						if (!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
							ChatScreenActivity.isMinimized = false;
							Intent intent = new Intent(context,
									ContactProfile.class);
							intent.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));
							context.startActivity(intent);
						}
					}
					}
				});

			}
			
			if(!mChatData.isSelected()){
				tvMsg.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// Admin, client and subscription rows never show the caption header or file icon, even
			// when a caption is present.
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) 
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())){	
				tv_msg_header.setVisibility(View.GONE);
				social_media.setVisibility(View.GONE);
			}
			
			// Grouped rows in group chats hide the whole header and show only the bottom time. The
			// divider line appears when isLineVisible is set.
			if((isGroup || isChannel) && isView){
				layout_frame.setVisibility(View.GONE);
				senderName.setVisibility(View.GONE);
				tv_msg_time_first.setVisibility(View.GONE);
				if(relative_ll != null){
					relative_ll.setVisibility(View.GONE);
				}
				tvTime.setVisibility(View.VISIBLE);
				if(mChatData.isLineVisible()){
					line_group.setVisibility(View.VISIBLE);
				}
			} else {
				// Admin-style rows get a transparent bubble, 10 px of top padding on the time, and
				// a separator tinted with the message's own colour.
				if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) 
						|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())){	
					 iv_chatBubble.setBackgroundColor(context.getResources().getColor(R.color.transparant));
					 int top = 10, right = 0, bottom = 0, left =0;
						tvTime.setPadding(left, top, right, bottom);
						view_client.setVisibility(View.VISIBLE);
						// An unparsable colour string makes Color.parseColor throw. The catch
						// leaves the separator untinted.
						if (!TextUtils.isEmpty(mChatData.getSeparatorColor())) {
							   
					        try {
					        	view_client.getBackground().setColorFilter(Color.parseColor(mChatData.getSeparatorColor()), PorterDuff.Mode.DARKEN);
							} catch (Exception e) {
								e.printStackTrace();
							}
					      
					    }
				} else {
					view_client.setVisibility(View.GONE);
				}
			
				
			}
			// For client messages, getAudioImagePath holds a JSON login notice that replaces the
			// normal text and time with the ll_login block.
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())  && mChatData.getAudioImagePath() != null){
				
				String jsonData = mChatData.getAudioImagePath();
				if(jsonData != null && !TextUtils.isEmpty(jsonData) && !jsonData.equalsIgnoreCase("null")){
				// getString throws when any of the six keys is missing. The outer catch then stops
				// before ll_login is made visible, so the plain message stays on screen.
				JSONObject obj = new JSONObject(jsonData);
				String loginUserName = obj.getString("UserName");
				String loginDate = obj.getString("DateTime");
				String loginDevice = obj.getString("Device");
				String loginLocation = obj.getString("Location");
				String loginIPAddress = obj.getString("IPAddress");
				String loginCustomerCare = obj.getString("CustomerCare");
				
				// CustomerCareInfo, when present, replaces the default support line. Otherwise the
				// line is built from the CustomerCare value.
				if(obj.has("CustomerCareInfo")){
					String support = obj.getString("CustomerCareInfo");
					tv_somebody.setText(support);
				} else {
					tv_somebody.setText("LetChat Customer Support" + " - "+loginCustomerCare);
				}
				
				if(obj.has("BestRegardsInfo")){
					String support = obj.getString("BestRegardsInfo");
					 tv_best_letchat.setText("Best, "+System.getProperty("line.separator")+support);
				}
				
				main_layout.setBackgroundColor(Color.parseColor("#ffffff"));
				tvMsg.setVisibility(View.GONE);
				tvTime.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
				// The user name is wrapped in <b> so Html.fromHtml renders it bold in both lines
				// below.
				String name = "<b>" + loginUserName + "</b>";
				
				tv_detected_login.setText(Html.fromHtml("We detected a login into your account "+name+" on "+DateUtil.getCallDate(loginDate)));
				tv_login_username.setText(Html.fromHtml("Welcome "+ name +","));
				tv_device_web.setText(loginDevice);
				tv_ip.setText(loginIPAddress);
				 tv_country.setText(loginLocation);
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Fills the quoted-message strip. It sets the author label, the quoted text with optional
		 * search highlight, and a thumbnail and label chosen by the reply's media type. Any
		 * exception, such as a null quote text for a document reply, is caught and printed.
		 */
		private void showReplyMesg(final ChatData mChatData){
			 try {
				 if (mChatData != null) {
					 	ll_replylayout.setVisibility(View.VISIBLE);
						iv_thumb.setVisibility(View.GONE);
						iv_reply_img.setVisibility(View.GONE);
						String mesg = mChatData.getReplyMesg();
						 if(mesg != null && mesg.contains("\n")){
					        	mesg = mesg.replace("\n", "<br>");
					        }
						String uandMeId = mChatData.getReplyNumber();
						 String mediaType = mChatData.getReplyMediaType();
			        	 boolean isCompose = false;
			        	 // The reply counts as the user's own when its number equals the master
			        	 // number in the database, and the label then reads "You".
			        	 String masterNumber =dbHelper.getMasterNumber();      	        	
			        	 if (uandMeId!= null && masterNumber != null && uandMeId.equals(masterNumber)) {
			        		isCompose = true;
			      	     }
			        	 // Root folder for the local media paths built for image and GIF replies
			        	 // below.
			        	 String mRootpath = MethodHelper.getRootPath(context);
			        	if (isCompose) {
			        		tv_reply_username.setText("You");
			        	} else {		
							    String name = dbHelper.getContactName(uandMeId);
									    if(name != null){
									    	tv_reply_username.setText(""+name);
									    } else {
									    	tv_reply_username.setText("");
									    }
							}
			        	// The same "&:&" split as the main text applies. The prefix is loaded from
			        	// the server into iv_thumb and the rest is shown as the quote.
			        	if (mesg != null ) {
			        		
							String searchString =  ChatScreenActivity.searchString;	
							 if(searchString != null && !TextUtils.isEmpty(searchString)){
								 if(mesg.contains("&:&") && !mesg.startsWith("&:&")){
									 iv_thumb.setVisibility(View.VISIBLE);
							        	String funk = mesg.split("&:&")[0];
							        	String finalmsg = mesg.split("&:&", -1)[1];
							        	Glide.with(context.getApplicationContext()).load(UandMeApplication.server+funk).into(iv_thumb);
							        	Util.setTextBg(context,tv_reply_msg, finalmsg, searchString);
							        	
							        } else {				        
							        	Util.setTextBg(context,tv_reply_msg, mesg, searchString);
							        }
							 } else {
								 if(mesg.contains("&:&") && !mesg.startsWith("&:&")){
									 iv_thumb.setVisibility(View.VISIBLE);
									 String funk = mesg.split("&:&")[0];
									    String finalmsg = mesg.split("&:&", -1)[1];
									    Glide.with(context.getApplicationContext()).load(UandMeApplication.server+funk).into(iv_thumb);
									    tv_reply_msg.setText(Html.fromHtml(finalmsg));
									 } else {
									   tv_reply_msg.setText(Html.fromHtml(mesg));
									 }
							 }
						 
						} if (mediaType != null) {
							// Media type is checked even when the quote text is null. For media
							// replies the quote text is the file name, path or JSON that each
							// branch reads.
							if (mediaType
									.equalsIgnoreCase(MediaType.IMAGE.toString())) {
								// Your own images are looked up under Media/Images/Sent, others
								// under Media/Images. A preview and the label "Image" appear only
								// if that file exists.
								String filepath ="";
								if (isCompose) {
									filepath =mRootpath + "/Media/Images/Sent/"
											+ mesg;
								} else {
									filepath =mRootpath + "/Media/Images/"
											+ mesg;
								}
								
								    if (filepath != null) {
								    	 if (new File(filepath).exists()) {
								    		 	iv_reply_img.setVisibility(View.VISIBLE);
								    		 	tv_reply_msg.setText("Image");
								    		 	iv_thumb.setImageDrawable(null);
								    		 	iv_thumb.setVisibility(View.VISIBLE);
							                    Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(iv_reply_img);
							               }
									    
								    }
							} else if (mediaType
									.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
								
								iv_thumb.setImageResource(R.drawable.gif_icon);
								iv_thumb.setVisibility(View.VISIBLE);
								String filepath ="";
								if (isCompose) {
									filepath =mRootpath + "/gifimages/"
											+ mesg;
								} else {
									filepath =mRootpath + "/gifimages/"
											+ mesg;
								}
								
								    if (filepath != null) {
								    	 if (new File(filepath).exists()) {
								    		 	iv_reply_img.setVisibility(View.VISIBLE);
								    		 	tv_reply_msg.setText("GIF");
								    		 	iv_thumb.setVisibility(View.VISIBLE);
							                    Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(iv_reply_img);
							               }
									    
								    
							  }
								
							} else if (mediaType
									.equalsIgnoreCase(MediaType.VIDEO.toString())) {
								// Uses MethodHelper.convertSize for the size label. When it
								// returns null, only "Video " is shown without brackets.
								String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
								tv_reply_msg.setText("Video "+ (size != null ? "("+size+")" : ""));
								iv_thumb.setImageResource(R.drawable.chat_videolist1);
								iv_thumb.setVisibility(View.VISIBLE);
								    iv_reply_img.setVisibility(View.VISIBLE);
								    String baseThumb = mChatData.getReplyMediaPath();
					                if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
					                	 // The reply's media path holds a Base64 video thumbnail.
					                	 // It is decoded to bytes for Glide; when it is empty, the
					                	 // no-preview image is used.
					                	 byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
					                	 Glide.with(context).load(bytes).asBitmap().centerCrop().into(iv_reply_img);
					                } else {
					                	Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop().into(iv_reply_img);
					                }
							  
							} else if (mediaType
									.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
								String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
								tv_reply_msg.setText("Voice message "+ (size != null ? "("+size+")" : ""));
								iv_thumb.setImageResource(R.drawable.audio_symbol1);
								iv_thumb.setVisibility(View.VISIBLE);
							}  else if (mediaType
									.equalsIgnoreCase(MediaType.AUDIO.toString())) {
								
								String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
								tv_reply_msg.setText("Audio "+ (size != null ? "("+size+")" : ""));
								iv_thumb.setImageResource(R.drawable.audio_symbol1);
								iv_thumb.setVisibility(View.VISIBLE);
							}  else if (mediaType
									.equalsIgnoreCase(MediaType.DOC.toString())) {
								 // The name after the last "_" with its extension removed. For
								 // example, "123_report.pdf" gives "report". With no "_",
								 // lastIndexOf returns -1, so the whole text is kept.
								 String fileName = mesg.substring(mesg.lastIndexOf("_")+1,mesg.length());
									
									if(fileName.contains(".")){
										fileName = fileName.substring(0,fileName.lastIndexOf("."));
									}
									 tv_reply_msg.setText(fileName);
									  iv_thumb.setImageResource(R.drawable.attachments_documents1);
									  iv_thumb.setVisibility(View.VISIBLE);
								 
							}  else if (mediaType
									.equalsIgnoreCase(MediaType.LOCATION.toString())) {
								try {
									// The quote text is JSON whose "locationobject" holds "lati"
									// and "longi". They become markers on a static map image URL,
									// and bad JSON is caught without showing the map.
									JSONObject obj = new JSONObject(mesg);
									String url = "http://maps.googleapis.com/maps/api/staticmap?"
											+ "zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
											+ obj.getJSONObject("locationobject")
													.getString("lati")
											+ ","
											+ obj.getJSONObject("locationobject")
													.getString("longi");
									if(url != null){
										iv_reply_img.setVisibility(View.VISIBLE);
								     UandMeApplication.displayimage(context, url, iv_reply_img, false, false, 200, 200,null);
									}
									iv_thumb.setImageResource(R.drawable.chat_loclist1);
									iv_thumb.setVisibility(View.VISIBLE);
									tv_reply_msg.setText("Location");
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}  else if (mediaType
									.equalsIgnoreCase(MediaType.STICKER.toString())) {
								tv_reply_msg.setText("Sticker");
									// A sticker path that does not start with "http" is taken as
									// relative and prefixed with the server address.
									String url = mChatData.getReplyMediaPath();
									if(url != null && !TextUtils.isEmpty(url) ){
									String imageUrl1 = null;
									if (url.startsWith("http")) {
										imageUrl1 = url;
									} else {
										imageUrl1 = UandMeApplication.server + url;
									}
									iv_reply_img.setVisibility(View.VISIBLE);
								    Glide.with(context).load(imageUrl1).asBitmap().into(iv_reply_img);
									}

							} else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
								
								tv_reply_msg.setText("Contact");
								iv_thumb.setImageResource(R.drawable.profile_username);
								iv_thumb.setVisibility(View.VISIBLE);
								// The quote text is parsed as vCard data. When a name comes back,
								// the label becomes "Contact: " plus that name.
								VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
								 if (dc != null && dc.getName() != null) {
									 tv_reply_msg.setText("Contact: "+ dc.getName());
								 }
							} 
						}
						// Tapping the quote scrolls to the original message only if its chat id
						// still exists in the database. It does nothing while action mode is open.
						ll_replylayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!ChatScreenActivity.isActionModeOpened){	
								long replyChatId =  mChatData.getReplyChatId();
								if(dbHelper.isChatExistsByChatId(replyChatId)){
									Util.broadcastScrolltoPosition(context, replyChatId);
								}
							  }
							}
						});
					
				 }
			 } catch (Exception e) {
				e.printStackTrace();
				}
		}
}

// Sends the chosen broadcast option to the server and stores it locally
static class UpdateBroadcastAsyncTask extends AsyncTask<Boolean, String, Boolean>{
	/**
	 * The message being answered, the chosen option text, and the clicked flag stored with it on
	 * success.
	 */
	ChatData chatData;
	String optionStr,optionsClicked;
	
	/**
	 * Pass the option's display text and the clicked flag; the row code passes "1". The Boolean
	 * parameters given to execute are not read.
	 */
	UpdateBroadcastAsyncTask(ChatData chatdata,String option,String optionClicked){
		this.chatData = chatdata;
		this.optionStr = option;
		this.optionsClicked = optionClicked;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	 @Override
     protected Boolean doInBackground(Boolean... params) {
		 try {
			 JSONObject user = new JSONObject();
			 user.put("MessageId", chatData.getMqttMessageId());
			 user.put("MobileNo", MethodHelper.getMasterContact(appContext));
			 user.put("Option", optionStr);
			 user.put("ImeiNo", MethodHelper.getIMEI(appContext));
			 String result = MethodHelper.getServiceResponse_ClientMsgs(user,
		 	        		"UpdateBroadcastOption");
			 if (result != null && !TextUtils.isEmpty(result)) {
		            return true;
		     }

		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return false;
	 }
	 @Override
  	protected void onPostExecute(Boolean result) {
  		super.onPostExecute(result);
  		if (result != null && result) {
  			dbHelper.updateChatOptions(chatData.getId(),optionStr,optionsClicked);
  		}
  	}
}
}

/*
 * Renders an incoming chat row whose message body is a shared contact card, with extra handling
 * for group and channel chats. getView inflates or reuses the row layout, caches its child views
 * in a ViewHolder stored as the view's tag, then calls setData. setData sets the badges, recall
 * marker, bubble, sender name and avatar, and the card's photo, name and number, and calls
 * showReplyMesg when the message quotes another one. Tapping the card opens the Namecard screen
 * with the raw message body, after requestContact has checked contact permissions; long taps, and
 * taps in action mode, go to the ListAdapterListener. The holder field is shared state that
 * getView assigns and setData reads, so setData must run after getView.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galsano.letchat.attachments.Namecard;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NameCardGroupChatLeft implements Row {

	private LayoutInflater layoutInflater;
	/**
	 * The message this row renders; getView always passes this same object to setData, and equals
	 * and hashCode compare it together with profilePic.
	 */
	private ChatData chatData;
	private String profilePic;
	private Context context;	
	private ListAdapterListener listAdapterListener;

	private static final int REQUEST_CONTACTS = 5;
	private static String[] PERMISSIONS_CONTACTS = {android.Manifest.permission.READ_CONTACTS,android.Manifest.permission.WRITE_CONTACTS};
	/**
	 * Assigned on every getView call, either from a new ViewHolder or from the recycled view's
	 * tag; setData dereferences it throughout, so it is only valid after getView has run on this
	 * instance.
	 */
	ViewHolder holder;
	private AppmainTabpager parent;
	/**
	 * Static, and reassigned in every ViewHolder constructor from Util.getBold, so all rows share
	 * the typeface loaded most recently.
	 */
	private static Typeface mRegular;

	/**
	 * Only stores its arguments; no view is touched until getView.
	 */
	public NameCardGroupChatLeft(LayoutInflater layoutInflater,ChatData chatData, String profilePic, Context context, ListAdapterListener listAdapterListener) {
	  // The context is cast to AppmainTabpager, so building this row with any other kind of
	  // Context throws ClassCastException.
	  parent =(AppmainTabpager) context;
		this.chatData = chatData;
		this.layoutInflater = layoutInflater;
		this.profilePic = profilePic;
		this.context = context;		
		this.listAdapterListener = listAdapterListener;		
	}

	/**
	 * If this message is the one in ChatScreenActivity.favChatData, the blink runs and the static
	 * is cleared. The bindings below run on every pass.
	 */
	public void setData(String profilePic,final ChatData mChatData, final int position, final View view) {		

		// ChatData.equals decides the match; favChatData is static, so it is one value shared by
		// every row in the list.
		if((ChatScreenActivity.favChatData!=null)&&(mChatData.equals(ChatScreenActivity.favChatData)))
		{
			int colorFrom = context.getResources().getColor(R.color.blink_color);
			// Color 0 is fully transparent, so the row fades from the blink color to no background
			// over 1000 ms.
			int colorTo = 0;
			int duration=1000;
			ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(),colorFrom, colorTo).setDuration(duration).start();
			// Cleared so the next bind of the same row skips the blink and the blink happens once.
			ChatScreenActivity.favChatData=null;
		}
		{
			// Priority takes the label text and the red background even when self-destruct is also
			// set; self-destruct alone gets its own label and background; tv_self_dist is visible
			// whenever self-destruct is set; with neither flag, all three views hide. Example:
			// priority true and selfDist true shows "PRIORITY" plus tv_self_dist.
			if(mChatData.isPriority() && mChatData.isSelfDist()){
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
				// The ViewHolder never requires tv_self_dist to exist, so every use is
				// null-guarded and layouts without it skip this step.
				if(holder.tv_self_dist!=null)
					holder.tv_self_dist.setVisibility(View.VISIBLE);
			}
			else{
				if(mChatData.isPriority()){	
					if(holder.tv_self_dist!=null)
						holder.tv_self_dist.setVisibility(View.GONE);
					holder.tv_priority.setText("PRIORITY");
					holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.prority_view.setVisibility(View.VISIBLE);
				}
				else{
					if(mChatData.isSelfDist()){
						if(holder.tv_self_dist!=null)
							holder.tv_self_dist.setVisibility(View.VISIBLE);
						holder.tv_priority.setVisibility(View.VISIBLE);
						holder.tv_priority.setText("SELF DESTRUCT");
						holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
						holder.prority_view.setVisibility(View.VISIBLE);	
					}
					else
					{
						holder.tv_priority.setVisibility(View.GONE);
						holder.prority_view.setVisibility(View.GONE);
						if(holder.tv_self_dist!=null)
							holder.tv_self_dist.setVisibility(View.GONE);
					}
				}
			}
			// Hidden first because views are recycled; a row that earlier showed a reply would
			// keep it, and showReplyMesg turns it back on only when the reply id is positive.
			if(holder.ll_replylayout!=null)
				holder.ll_replylayout.setVisibility(View.GONE);
			if(mChatData.getReplyChatId()>0)
			{
				showReplyMesg(mChatData,holder);
			}

			// Read from the chatData field rather than mChatData; getView passes that field
			// itself, so both refer to the same message here.
			boolean isView = chatData.isViewVisble();
			boolean isChannel = false;
			// Channel is matched ignoring case while group uses exact equals, so a group type that
			// differs only in case leaves isGroup false.
			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
				isChannel = true;
			}
			boolean isGroup = false;
			if (mChatData.getChatType().equals(ChatType.CHAT_GROUP.toString())) {			
				isGroup = true;
			}

			// Views that a previous bind hid are restored to their defaults before the per-message
			// rules below hide them again.
			holder.senderName.setVisibility(View.VISIBLE);
			holder.relative_ll.setVisibility(View.VISIBLE);
			holder.framelayout.setVisibility(View.VISIBLE);
			holder.recall_view.setVisibility(View.GONE);
			if(holder.tv_recall!=null)
				holder.tv_recall.setVisibility(View.GONE);
			// recall_view marks any recalled message; tv_recall appears only when the message is
			// both recalled and resent.
			if(mChatData.isRecall()){	
				holder.recall_view.setVisibility(View.VISIBLE);
				if(mChatData.isResend()){
					if(holder.tv_recall!=null)
						holder.tv_recall.setVisibility(View.VISIBLE);
				}
			}
			// Every branch sets the same bubble drawable and padding, and only group and channel
			// rows also get the light-blue row tint; setBackgroundDrawable is used below API 16
			// because setBackground first appeared there.
			if (isGroup || isChannel) {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.bubblemainlayout.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.new_bubble_left_group));
				} else {
					holder.bubblemainlayout.setBackground(context.getResources().getDrawable(
							R.drawable.new_bubble_left_group));
				}
				// setPadding takes raw pixels, not dp, so the gap varies with screen density.
				holder.bubblemainlayout.setPadding(15, 20, 10, 10);
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
			} else {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.bubblemainlayout.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.new_bubble_left_group));
				} else {
					holder.bubblemainlayout.setBackground(context.getResources().getDrawable(
							R.drawable.new_bubble_left_group));
				}
				holder.bubblemainlayout.setPadding(15, 20, 10, 10);
			}
			if (isView && (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()))) {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.bubblemainlayout.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.new_bubble_left_group));
				} else {
					holder.bubblemainlayout.setBackground(context.getResources().getDrawable(
							R.drawable.new_bubble_left_group));
				}
				holder.bubblemainlayout.setPadding(15, 20, 10, 10);
			}

			// Admin, client-message, subscription and single chats never show the sender avatar;
			// for other types the avatar hides when isShowPic() returns true and shows when it
			// returns false.
			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
				holder.ivUserPic.setVisibility(View.GONE);
				if(holder.framelayout!=null)
					holder.framelayout.setVisibility(View.GONE);
			} else {
				if (mChatData.isShowPic()) {
					holder.ivUserPic.setVisibility(View.GONE);
					if(holder.framelayout!=null)
						holder.framelayout.setVisibility(View.GONE);
				} else {
					holder.ivUserPic.setVisibility(View.VISIBLE);
				}
			}

			// The message body is parsed as a vCard. When doImport returns null, the card shows
			// drawableArray[0] with an empty name and number.
			VcfContact.DataContact  dc=	UandMeApplication.getDBInstance(context).doImport(mChatData.getMessage(), true, context);
			if(dc!=null){
				byte[] img_byte=dc.getImg();
				if(img_byte!=null){
					// The decoded photo is cropped to a circle; if this yields null, no image is
					// set, so a recycled row keeps its previous picture.
					Bitmap bitmap=GraphicsUtil.getCircleBitmap(BitmapFactory.decodeByteArray(img_byte, 0, img_byte.length),20);
					if(bitmap!=null)
						holder.contactImg.setImageBitmap(bitmap);
				}else {
					holder.contactImg
					.setImageResource(UandMeApplication.drawableArray[0]);	
				}
				// Phone falls back to the email when it is null or empty, and to an empty string
				// when both are missing. Example: phone "" and email "a@b" displays "a@b".
				String number = dc.getPhone_no();
				if (number == null || TextUtils.isEmpty(number)) {
					String email = dc.getGmails();
					if (email != null && !TextUtils.isEmpty(email)) {
						number = email;
					} else {
						number = "";
					}
				}
				holder.contact_name.setText(dc.getName());
				holder.contact_number.setText(number);
			}else{
				holder.contactImg.setImageResource(UandMeApplication.drawableArray[0]);
				holder.contact_name.setText("");
				holder.contact_number.setText("");
			}
			// The broadcast name is converted to a phone number, the recommended-chat name fills
			// senderName, and a stored contact then supplies the avatar; in channels the contact's
			// own name replaces that sender text.
			if (mChatData.getChatType().equals(ChatType.CHAT_GROUP.toString()) || mChatData.getChatType().equals(ChatType.CHAT_CHANNEL.toString()))
			{				
				holder.senderName.setVisibility(View.VISIBLE);
				UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
				String phNumber=Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
				String contactName=dbHelper.getRecomChatContactName(phNumber);
				if(contactName!=null){
					holder.senderName.setText(contactName);
				}else{
					holder.senderName.setText("");
				}
				ContactData contactData=dbHelper.getContactByNumber(phNumber);
				if(contactData!=null)
				{
					if(isChannel){
						holder.senderName.setText(contactData.getName());
					}
					if(holder.framelayout!=null)
						holder.framelayout.setVisibility(View.VISIBLE);
					holder.ivUserPic.setVisibility(View.VISIBLE);
					boolean pic = true;
					// The picture stays on unless the contact's showProfilePic string equals
					// "false" in any letter case; a null value keeps it on.
					if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) {
						pic = false;										
					}					
					displayPic(contactData.getProfilePic(), holder.ivUserPic, contactData.getName(), holder.tvIndex, pic);
				} else {
					// With no stored contact, only the fixed id 05550000000 gets the top_log2x
					// avatar; other unknown senders keep whatever image the recycled view held.
					if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550000000")) {
						holder.ivUserPic.setImageResource(R.drawable.top_log2x);
					}
				}
			}
			else
			{
				// Outside groups and channels the sender name is always hidden; the fixed id also
				// swaps the avatar to the logo.
				if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550000000")) {
					holder.senderName.setVisibility(View.GONE);
					holder.ivUserPic.setImageResource(R.drawable.top_log2x);
				}else
				{
					holder.senderName.setVisibility(View.GONE);
				}
			}	
			// Listeners are re-created on every bind so they capture the current position and
			// message; a recycled view would otherwise act on the previous card.
			holder.namecard_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					// While multi-select action mode is open, a tap goes to onLongClickListen with
					// false instead of opening the card.
					if(ChatScreenActivity.isActionModeOpened){
						listAdapterListener.onLongClickListen(position,view,false);
					}
					else
					{	 
						// The card opens only when requestContact returns false, meaning the
						// permissions are already granted or there is no context or parent; after
						// a permission request the user must tap again.
						if (!requestContact(context)) {
							ChatScreenActivity.isMinimized=false;
							// The message body, stored here as imagePath, is passed as
							// storage_path together with import=true.
							final String imagePath = mChatData.getMessage();							
							Intent in = new Intent(context, Namecard.class);
							in.putExtra("storage_path", imagePath);
							in.putExtra("import",true);
							context.startActivity(in); 
						}
					}
				}

			});
			holder.namecard_lay.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// A long press always reaches the listener with true and consumes the event,
					// so no click follows it.
					listAdapterListener.onLongClickListen(position, view, true);
					return true;
				}
			});	
			
			// The selection highlight (ARGB 0x9934B5E4, alpha 0x99) takes priority over the group
			// and channel tint; all other rows get a transparent background, which clears a tint
			// left by a recycled row.
			if (mChatData.isSelected()) {
				holder.main_lay.setBackgroundColor(0x9934B5E4);
			} else if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
			} else {
				holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
			}
			// Both time views get the same text; the view-mode block at the end decides which one
			// is visible.
			holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
			holder.tv_msg_time_new.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
			holder.ivUserPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					// Avatar taps open the sender's profile, except in action mode and in
					// channels.
					if(!ChatScreenActivity.isActionModeOpened) {
						if(!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
							ChatScreenActivity.isMinimized=false;
							Intent in = new Intent(context, ContactProfile.class);
							in.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));
							context.startActivity(in);
						}
					}				
				}
			});

			// For a group in view mode, the avatar, sender name and header row hide, and the time
			// is shown in tv_msg_time_new instead of tvTime.
			if(isGroup && isView){
				holder.framelayout.setVisibility(View.GONE);
				holder.senderName.setVisibility(View.GONE);
				holder.tv_msg_time_new.setVisibility(View.VISIBLE);
				holder.relative_ll.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.GONE);
			}else{
				holder.tv_msg_time_new.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reuses convertView when one is given, taking its holder from the tag; otherwise it inflates
	 * the name-card layout and tags it with a new holder. In both cases setData then binds into
	 * that holder.
	 */
	@Override
	public View getView(View convertView, int position) {
		View view=convertView;
		if (view == null) {
			// Inflating with a null root means the XML root's layout params are not resolved
			// against a parent.
			ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate( R.layout.view_group_chat_namecard_left, null);			
			holder = new ViewHolder(viewGroup);
			view=viewGroup;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setData(profilePic,chatData, position,view);
		return view;
	}

	@Override
	public int getViewType() {
		// The adapter view type is the enum ordinal, so reordering ChatScreenRowType changes the
		// type ids the list sees.
		return ChatScreenRowType.NAMECARDROW_LEFT.ordinal();
	}

	/**
	 * Caches the findViewById results once per inflated view, so later rebinds of a recycled view
	 * skip the lookups.
	 */
	private class ViewHolder {

		private ImageView contactImg;
		private TextView contact_name;
		private TextView contact_number;
		private CustomTextView tvTime;
		private CustomTextView tv_msg_time_new;
		private ImageView ivUserPic;
		private RelativeLayout namecard_lay;
		private LinearLayout main_lay;
		private TextView tvIndex;
		private TextView senderName;
		FrameLayout framelayout;
		private LinearLayout bubblemainlayout;
		private RelativeLayout relative_ll;
		private ImageView iv_thumb;
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username;
		private TextView tv_reply_msg;
		private ImageView iv_reply_img;
		private TextView tv_priority;
		private TextView tv_recall;
		private ImageView recall_view;
		private View prority_view;
		private TextView tv_self_dist;

		/**
		 * In this constructor only tv_self_dist is null-checked; tv_recall, tvTime, contact_name,
		 * tvIndex, contact_number, senderName, tv_msg_time_new and tv_priority get setTypeface
		 * directly, so the layout must supply them.
		 */
		public ViewHolder(View convertView) {
			// Reassigns the shared static typeface each time a holder is built.
			mRegular = Util.getBold(context);
			tv_self_dist=(TextView)convertView.findViewById(R.id.tv_self_dist);
			if(tv_self_dist!=null)
				tv_self_dist.setTypeface(mRegular);
			tv_recall=(TextView)convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);
			recall_view=(ImageView)convertView.findViewById(R.id.recall_view);
			contactImg = (ImageView) convertView.findViewById(R.id.contactperson_img);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular,Typeface.BOLD);
			ivUserPic = (ImageView) convertView.findViewById(R.id.ivUserPic);
			contact_name  = (TextView) convertView.findViewById(R.id.contact_name);
			contact_name .setTypeface(mRegular);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			tvIndex.setTypeface(mRegular);
			framelayout=(FrameLayout)convertView.findViewById(R.id.fame_layout);

			contact_number  = (TextView) convertView.findViewById(R.id.contact_no);
			contact_number .setTypeface(mRegular);
			namecard_lay = (RelativeLayout) convertView.findViewById(R.id.namecard_lay);
			main_lay = (LinearLayout) convertView.findViewById(R.id.namecard_main_lay);
			senderName = (TextView) convertView.findViewById(R.id.sender_name);
			senderName.setTypeface(mRegular,Typeface.BOLD);
			bubblemainlayout = (LinearLayout) convertView.findViewById(R.id.bubblemain_layout);
			tv_msg_time_new = (CustomTextView)convertView.findViewById(R.id.tv_msg_time_new);
			tv_msg_time_new.setTypeface(mRegular,Typeface.BOLD);
			relative_ll = (RelativeLayout)convertView.findViewById(R.id.relative_ll);
			ll_replylayout = (LinearLayout)convertView.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView)convertView.findViewById(R.id.tv_username);
			tv_reply_msg = (TextView)convertView.findViewById(R.id.tv_user_msg);
			iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			tv_priority = (TextView)convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			prority_view=convertView.findViewById(R.id.prority_view);
		}

	}
	/**
	 * Combines the chatData and profilePic hashes with the multiplier 31, counting null as 0,
	 * which matches the two fields equals compares. Example: both null gives 31*(31*1+0)+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
		result = prime * result + ((profilePic == null) ? 0 : profilePic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so an instance of a subclass never equals this row.
		if (getClass() != obj.getClass())
			return false;
		NameCardGroupChatLeft other = (NameCardGroupChatLeft) obj;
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
	 * A null or empty picture path is replaced by the string "2" before the call; the name and the
	 * index view are passed along for the letter avatar.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic, String name, TextView index, boolean isShowPic) {

		if (profilePic != null && profilePic.length() > 0) {			
			UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, name, 2,isShowPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic, 200, 200, index, name, 2,isShowPic);
		}
	}
	// Returns true when contact permissions were missing and a request was started.
	private boolean requestContact(Context mContext){
		// With no context or parent, nothing is requested, and the false result lets the click
		// open the card directly.
		if(mContext==null||parent==null)
		{
			return false;
		}
		// Missing either permission requests both with
		// code REQUEST_CONTACTS (5), which the activity's result callback receives. Both branches
		// make the same request.
		if (ContextCompat.checkSelfPermission(mContext,android.Manifest.permission.READ_CONTACTS)== PackageManager.PERMISSION_DENIED||ContextCompat.checkSelfPermission(mContext,android.Manifest.permission.WRITE_CONTACTS)== PackageManager.PERMISSION_DENIED) 
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(parent, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
				parent.requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);	
			} else {
				parent.requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);					
			}
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * Fills the quoted-reply strip from the message's reply fields: the sender label, the text
	 * (with search highlighting), and a thumbnail or summary chosen by media type. Any exception
	 * is printed and swallowed, which can leave the strip partly bound.
	 */
	private void showReplyMesg(final ChatData mChatData, ViewHolder holder) {
		try {
			if (mChatData != null) {
				final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
				holder.ll_replylayout.setVisibility(View.VISIBLE);
				// Both images start hidden, and each media branch turns on only what it needs.
				holder.iv_thumb.setVisibility(View.GONE);
				holder.iv_reply_img.setVisibility(View.GONE);
				String mesg = mChatData.getReplyMesg();
				String uandMeId = mChatData.getReplyNumber();
				String mediaType = mChatData.getReplyMediaType();

				boolean iscompose = false;
				String masterNumber = dbHelper.getMasterNumber();
				// The reply is labelled "You" when its number equals the master number stored in
				// the database.
				if ((uandMeId != null && (masterNumber != null))
						&& (uandMeId.equals(masterNumber))) {
					iscompose = true;
				}
				String mRootpath = MethodHelper.getRootPath(context);
				if (iscompose) {
					holder.tv_reply_username.setText("You");
				} else {
					// Falls back to the raw id when no contact name is stored.
					String name = dbHelper.getContactName(uandMeId);
					if (name != null) {
						holder.tv_reply_username.setText("" + name);
					} else {
						holder.tv_reply_username.setText(uandMeId);
					}
				}
				if (mesg != null) {
					// Newlines become <br> because the text is later rendered through
					// Html.fromHtml, which treats a plain newline as ordinary whitespace.
					if(mesg.contains("\n")){
						mesg=mesg.replace("\n","<br>");
					}
					// While a chat search is active, the reply text goes through Util.setTextBg
					// with the search string instead of plain Html rendering.
					String searchString=ChatScreenActivity.searchString;
					if(searchString!=null&&!TextUtils.isEmpty(searchString)){
						// A body of the form prefix&:&text with a non-empty prefix is split: the
						// prefix is loaded with Glide into the thumbnail, and the text after the
						// first separator is shown. Example: "pic&:&hi" shows "hi".
						if(mesg.contains("&:&")&&!mesg.startsWith("&:&")){
							final String funk = mesg.split("&:&")[0];
							// Limit -1 keeps trailing empty strings, so "pic&:&" yields an empty
							// text instead of an index error.
							final String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);	
							Util.setTextBg(context, holder.tv_reply_msg,finalmsg, searchString);
						}else{
							Util.setTextBg(context, holder.tv_reply_msg,mesg, searchString);
						}
					}else{
						if(mesg.contains("&:&")&&!mesg.startsWith("&:&")){
							final String funk = mesg.split("&:&")[0];
							final String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);	
							holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
						}else{
							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
						}
					}
				}
				// mesg is reused as a file name, JSON or vCard depending on the media type; image
				// and GIF paths are built under the app's root path.
				if (mediaType != null) {
					String filepath;
					if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						if (iscompose) {
							// Sent images are looked up under Media/Images/Sent and received ones
							// under Media/Images; the preview shows only if the file exists there.
							filepath = mRootpath + "/Media/Images/Sent/" + mesg;  
						} else {
							filepath = mRootpath + "/Media/Images/" + mesg;
						}
						if (filepath != null
								&& new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Image");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);	
						}
					}else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES
							.toString())) {
						holder.iv_thumb.setImageResource(R.drawable.gif_icon); 
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// GIF replies use the gifimages folder whether they were sent or received.
						if (iscompose) {
							filepath = mRootpath + "/gifimages/"
									+ mesg;
						} else {
							filepath = mRootpath + "/gifimages/"
									+ mesg;
						}
						if (filepath != null
								&& new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("GIF");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);	
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
							.toString())) {
						// convertSize formats the stored media size; when it returns null, the
						// label is just "Video " with no size.
						String size=MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video "+((size!=null)?"("+size+")":""));
						holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						holder.iv_reply_img.setVisibility(View.VISIBLE);

						String baseThumb=mChatData.getReplyMediaPath();						
						if(baseThumb!=null&&!TextUtils.isEmpty(baseThumb)){							
							// For video replies, the reply media path holds a Base64 thumbnail
							// that is decoded to bytes for Glide; an empty value falls back to the
							// nopreview image.
							byte[] bytes=Base64.decode(baseThumb, Base64.DEFAULT);
							Glide.with(context).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);	
						}else{
							Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop().into(holder.iv_reply_img);
						}
					} else if (mediaType
							.equalsIgnoreCase(MediaType.AUDIO_RECORD
									.toString())) {
						String size=MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message "+((size!=null)?"("+size+")":""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
							.toString())) {
						String size=MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio "+((size!=null)?"("+size+")":""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol1); 
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.DOC
							.toString())) {
						// The document label is the part after the last underscore, minus its last
						// extension. Example: "123_report.final.pdf" becomes "report.final"; with
						// no underscore the whole name is kept.
						String fileName=mesg.substring(mesg.lastIndexOf("_")+1,mesg.length());
						if(fileName.contains("."))
						{
							fileName=fileName.substring(0,fileName.lastIndexOf("."));
						}
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb.setImageResource(R.drawable.attachments_documents1); 
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
							.toString())) {	
						try {
							// Location replies carry JSON with a locationobject holding lati and
							// longi, which build a 140x130 static map image URL; malformed JSON is
							// printed and the label keeps its earlier text.
							JSONObject obj=new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=" + 140 + "x"
									+ 130 + "&sensor=false&maptype=roadmap&markers=color:red|"
									+ obj.getJSONObject("locationobject").getString("lati") + ","
									+ obj.getJSONObject("locationobject").getString("longi");
							if (url != null) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context, url, holder.iv_reply_img, false, false, 200, 200, null);	
							}
							holder.iv_thumb.setImageResource(R.drawable.chat_loclist1);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Location");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.STICKER
							.toString())) {
						holder.tv_reply_msg.setText("Sticker");
						String url = mChatData.getReplyMediaPath();
						if (url != null && !TextUtils.isEmpty(url)) {
							String imageUrl1;
							// Sticker paths that do not start with "http" are prefixed with
							// UandMeApplication.server.
							if(url.startsWith("http")){
								imageUrl1=url;
							}else{
								imageUrl1 = UandMeApplication.server
										+ url;
							}
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context).load(imageUrl1).asBitmap().into(holder.iv_reply_img);
						}

					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD
							.toString())) {
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb.setImageResource(R.drawable.profile_username); 
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The vCard is parsed again from the reply body; when it yields a name,
						// the label changes to "Contact: " plus that name.
						VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
						if (dc != null) {
							if (dc.getName() != null) {
								holder.tv_reply_msg.setText("Contact: " + dc.getName());
							}
						}
					}
				} 
				// Tapping the strip broadcasts a scroll to the replied message, only outside
				// action mode and only if that chat id still exists in the database.
				holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							long replychatId=mChatData.getReplyChatId();
							if(dbHelper.isChatExistsByChatId(replychatId)){						
								Util.broadcastScrolltoPosition(context, replychatId);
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

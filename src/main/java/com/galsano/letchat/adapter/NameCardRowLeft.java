/*
 * Renders one incoming chat message that carries a shared contact card as a list row, and wires up
 * its clicks. The adapter creates one instance per message and calls getView, which inflates or
 * recycles the layout, stores its ViewHolder in the holder field and then calls setData. setData
 * parses the message text as a vCard, sizes the bubble for the chat type and screen, and looks up
 * the sender for group and channel chats. A quoted reply is filled by showReplyMesg. Tapping the
 * card opens the import screen, but only once the contacts permission is granted.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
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
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one ChatData and the holder of the view it last bound. equals and hashCode
 * compare only the message and profile picture, so two rows built for the same message are equal.
 */
public class NameCardRowLeft implements Row, Constants, SharedKeys {
	private ChatData chatData;
	private ViewHolder holder;
	private LayoutInflater layoutInflater;
	private String profilePic;
	/**
	 * Static and therefore shared by every row. It is overwritten by the latest constructor call,
	 * and ViewHolder reads it when it loads its typeface.
	 */
	private static Context context;
	private SharedPreferences prefs;
	/**
	 * Screen density read from the "keys" preferences. It is 0 when never stored, and 0 falls
	 * through to the smallest bubble padding in setData.
	 */
	private int density;
	private ImageWorker mImageFetcher;
	private boolean isTablet;
	private ListAdapterListener listAdapterListener;
	/**
	 * Requested together with REQUEST_CONTACTS by requestContact; the permission result is
	 * delivered to the parent with request code 5.
	 */
	private static String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS };
	private static final int REQUEST_CONTACTS = 5;
	private AppmainTabpager parent;

	public NameCardRowLeft(LayoutInflater inflater, ChatData chatData,String profilePic, Context ctx,ImageWorker mImageFetcher, ListAdapterListener listAdapterListener) {
		// The context must be an AppmainTabpager or this cast throws. setData also casts it to
		// Activity on tablets to read the display size.
		this.parent = ((AppmainTabpager) ctx);
		this.chatData = chatData;
		layoutInflater = inflater;
		this.profilePic = profilePic;
		context = ctx;
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		this.density = prefs.getInt("density", 0);
		this.mImageFetcher = mImageFetcher;
		this.isTablet=Util.getDevice(context);
		this.listAdapterListener = listAdapterListener;
	}

	/**
	 * Requires holder to be set by getView first. When this message is
	 * ChatScreenActivity.favChatData, the highlight blink runs and the rest of the binding follows
	 * it.
	 */
	public void setData(String profilePic, final ChatData mChatData,final int position, final View view) {

		if (ChatScreenActivity.favChatData!=null && mChatData.equals(ChatScreenActivity.favChatData)) {
			int colorFrom = context.getResources().getColor(R.color.blink_color);
			int colorTo = 0;
			int duration=1000;
			// Fades the row background from the blink colour to 0 (fully transparent) over 1000
			// ms. Clearing favChatData afterwards makes the blink run only on the first bind of
			// that message, not every time the row is recycled.
			ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(duration).start();
			ChatScreenActivity.favChatData=null;
		}
		{

			// Four cases share a single badge view: priority and self-destruct together show
			// "PRIORITY" plus the separate self-destruct marker; priority alone shows "PRIORITY";
			// self-destruct alone swaps the badge text and background; neither hides both.
			// tv_self_dist may be absent from the layout, hence the null checks.
			if(mChatData.isPriority() && mChatData.isSelfDist()){
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
				if(holder.tv_self_dist!=null){
					holder.tv_self_dist.setVisibility(View.VISIBLE);
				}
			}else if(mChatData.isPriority()){
				if(holder.tv_self_dist!=null){
					holder.tv_self_dist.setVisibility(View.GONE);
				}
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
			}else if(mChatData.isSelfDist()){
				if(holder.tv_self_dist!=null) {
					holder.tv_self_dist.setVisibility(View.VISIBLE);
				}
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.tv_priority.setText("SELF DESTRUCT");
				holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
				holder.prority_view.setVisibility(View.VISIBLE);
			}else{
				holder.tv_priority.setVisibility(View.GONE);
				holder.prority_view.setVisibility(View.GONE);
				if(holder.tv_self_dist!=null) {
					holder.tv_self_dist.setVisibility(View.GONE);
				}
			}

			// Hidden first so a recycled view that last showed a reply does not keep it. It is
			// shown again only for messages with a positive reply chat id.
			holder.ll_replylayout.setVisibility(View.GONE);
			if(mChatData.getReplyChatId()>0){
				showReplyMesg(mChatData,holder);
			}

			// isView selects the alternate bubble drawable for single and nearby chats, and for
			// group and channel chats it hides the sender line at the end of this method.
			boolean isView=mChatData.isViewVisble();
			boolean isChannel=false;
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
				isChannel = true;
			}

			boolean isGroup=false;
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
				isGroup = true;
			}

			if(holder.tv_recall!=null) {
				holder.tv_recall.setVisibility(View.GONE);
			}
			// Reset before the check for the same recycling reason. The recall text appears only
			// when the message is both recalled and resent.
			holder.recall_view.setVisibility(View.GONE);
			if(mChatData.isRecall()){
				holder.recall_view.setVisibility(View.VISIBLE);
				if(mChatData.isResend() && holder.tv_recall!=null){
					holder.tv_recall.setVisibility(View.VISIBLE);
				}
			}
			holder.senderName.setVisibility(View.VISIBLE);
			holder.framelayout.setVisibility(View.VISIBLE);

			// Group and channel rows drop the bubble drawable and tint the whole row instead. The
			// same tint is applied again near the end unless the row is selected.
			if(isGroup || isChannel) {
				holder.bubblemainlayout.setBackgroundColor(Color.TRANSPARENT);
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));

			}else{
				// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use
				// the deprecated setBackgroundDrawable with the same drawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					holder.bubblemainlayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_left));
				} else {
					holder.bubblemainlayout.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_left));
				}
			}



			// Runs after the drawable above was set, so for single and nearby chats with isView
			// set the second bubble shape replaces the first.
			if(isView && (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))){
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					holder.bubblemainlayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_bubble_leftsecond));
				} else {
					holder.bubblemainlayout.setBackground(context.getResources().getDrawable(R.drawable.new_bubble_leftsecond));
				}

			}

			LinearLayout.LayoutParams params;
			// Padding is in raw pixels, chosen by density bucket. For example, a stored density of
			// 480 (XXHIGH) gives left 60 and top 20, 320 (XHIGH) gives 40 and 10, and anything
			// else, including the default 0, gives 30 and 10.
			if(density>=DisplayMetrics.DENSITY_XXXHIGH){
				holder.bubblemainlayout.setPadding(60, 20, 10, 10);
			}else if (density>=DisplayMetrics.DENSITY_XXHIGH) {
				holder.bubblemainlayout.setPadding(60, 20, 10, 10);
			} else if (density==DisplayMetrics.DENSITY_XHIGH) {
				holder.bubblemainlayout.setPadding(40, 10, 10, 10);
			} else {
				holder.bubblemainlayout.setPadding(30, 10, 10, 10);
			}

			// This branch covers chat types outside admin, client messages, subscription, single
			// and nearby, for example group and channel. These get a narrower right margin than
			// the else branch and may show the sender avatar.
			if (!(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))) {
				// A true isShowPic hides the avatar and its frame here. Group and channel rows can
				// still make the avatar visible again further down when the sender is found in
				// contacts.
				if (mChatData.isShowPic()) {
					holder.ivUserPic.setVisibility(View.GONE);
					if (holder.framelayout != null) {
						holder.framelayout.setVisibility(View.GONE);
					}
				} else {
					holder.ivUserPic.setVisibility(View.VISIBLE);

				}

				params = ( LinearLayout.LayoutParams)holder.bubblemainlayout.getLayoutParams();
				if(isTablet){
					Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int width = size.x;
					int height = size.y;

					WindowManager.LayoutParams layout=new WindowManager.LayoutParams();
					layout.copyFrom(((Activity)context).getWindow().getAttributes());
					// The right margin keeps the bubble off the far edge. On a tablet of 1280x800,
					// width<1300 and height<=800, so the margin is 70 px; on 1920x1200 neither
					// pair matches and it is 300 px. Phones always get 80 px.
					if((width<1300 && height<=800) || (width<=800 && height<1300)){
						params.setMargins(0, 0, 70, 0);
					}else{
						params.setMargins(0, 0, 300, 0);
					}
				}else{
					params.setMargins(0, 0, 80, 0);
				}

				holder.bubblemainlayout.setLayoutParams(params);

			} else {
				holder.ivUserPic.setVisibility(View.GONE);
				if (holder.framelayout != null) {
					holder.framelayout.setVisibility(View.GONE);
				}

				params = ( LinearLayout.LayoutParams)holder.bubblemainlayout.getLayoutParams();
				if(isTablet){
					Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int width = size.x;
					int height = size.y;

					WindowManager.LayoutParams layout=new WindowManager.LayoutParams();
					layout.copyFrom(((Activity)context).getWindow().getAttributes());
					// Same screen test as above with wider margins: 140 px on a 1280x800 tablet,
					// 300 px on larger tablets and 180 px on phones.
					if((width<1300 && height<=800) || (width<=800 && height<1300)){
						params.setMargins(0, 0, 140, 0);
					}else{
						params.setMargins(0, 0, 300, 0);
					}
				}else{
					params.setMargins(0, 0, 180, 0);
				}

				holder.bubblemainlayout.setLayoutParams(params);

			}

			// The message text is parsed as a vCard. Name, number and image are set from the
			// contact it yields, or cleared when it yields none.
			VcfContact.DataContact dc = UandMeApplication.getDBInstance(context).doImport(mChatData.getMessage(), true,context);
			if (dc != null) {
				// When the card carries an image, its bytes are decoded and then re-encoded as a
				// Base64 PNG so the image fetcher can load it, keyed by the message text. If
				// decoding fails, decodeByteArray returns null, compress throws, and the catch
				// below shows the default avatar.
				byte[] img_byte = dc.getImg();
				if (img_byte != null) {
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeByteArray(img_byte, 0, img_byte.length);
						mImageFetcher.loadImage(BitMapToString(bitmap), mChatData.getMessage(),holder.contactImg);
					} catch (Exception e) {
						e.printStackTrace();
						holder.contactImg.setImageResource(UandMeApplication.drawableArray[0]);
					}
				} else {
					holder.contactImg.setImageResource(UandMeApplication.drawableArray[0]);
				}

				String number = dc.getPhone_no();
				// The second line falls back from phone number to email and then to an empty
				// string. For example, a card with no phone but an email shows that email.
				if (number==null || TextUtils.isEmpty(number)) {
					String email = dc.getGmails();
					if (email==null || TextUtils.isEmpty(email))
						number = "";
					else
						number = email;
				}

				holder.contact_name.setText(dc.getName());
				holder.contact_number.setText(number);
			} else {
				holder.contactImg.setImageResource(UandMeApplication.drawableArray[0]);
				holder.contact_name.setText("");
				holder.contact_number.setText("");
			}

			// Sender lookup for group and channel rows. The phone number is derived from the
			// broadcast names, the display name comes from the recommended-contacts table, and a
			// stored contact then supplies the avatar.
			if(isGroup || isChannel) {
				holder.senderName.setVisibility(View.VISIBLE);
				UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);

				String phNumber=Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
				String contactName= dbHelper.getRecomChatContactName(phNumber);
				if (contactName!=null) {
					holder.senderName.setText(contactName);

				} else {
					holder.senderName.setText("");

				}
				// For channels the stored contact name replaces the one set just above. Groups
				// keep the name from getRecomChatContactName.
				ContactData contactData= dbHelper.getContactByNumber(phNumber);
				if(contactData!=null){
					if(isChannel) {
						holder.senderName.setText(contactData.getName());
					}
					if (holder.framelayout != null) {
						holder.framelayout.setVisibility(View.VISIBLE);
					}
					boolean isShowPic=true;
					// Only the exact text "false", compared case-insensitively, disables the
					// picture; null or any other value keeps it shown.
					if(contactData.getShowProfilePic()!=null && contactData.getShowProfilePic().equalsIgnoreCase("false")){
						isShowPic=false;
					}
					holder.ivUserPic.setVisibility(View.VISIBLE);
					displayPic(contactData.getProfilePic(),holder.ivUserPic,holder.tvIndex,contactData.getName(),isShowPic);
				}else{
					// With no stored contact, messages from this fixed contact id get the app logo
					// drawable and all others get the first default drawable.
					if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550000000")) {
						holder.ivUserPic.setImageResource(R.drawable.top_log2x);
					} else {
						holder.ivUserPic.setImageResource(UandMeApplication.drawableArray[0]);
					}
				}

			}else{
				// Outside group and channel chats the sender name is always hidden. This one fixed
				// id additionally gets the logo as its avatar.
				if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550000000")) {
					holder.senderName.setVisibility(View.GONE);
					holder.ivUserPic.setImageResource(R.drawable.top_log2x);
				} else {
					holder.senderName.setVisibility(View.GONE);
				}
			}

			// The listeners capture position, view and mChatData, and each bind replaces them, so
			// a recycled view always acts on the message it currently shows.
			holder.namecard_lay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// While action mode is open, a tap toggles selection through the adapter
					// listener with false; the long-click handler passes true.
					if (ChatScreenActivity.isActionModeOpened) {
						listAdapterListener.onLongClickListen(position,
								view, false);
					} else {
						// requestContact returns true when it has just asked for the permission.
						// In that case the tap does nothing, and the user taps again after
						// granting. The message text is passed as "storage_path" together with the
						// import flag.
						if(!requestContact(context)) {
							ChatScreenActivity.isMinimized = false;
							String imagePath = mChatData.getMessage();
							Intent intent = new Intent(context, Namecard.class);
							intent.putExtra("storage_path", imagePath);
							intent.putExtra("import", true);
							context.startActivity(intent);
						}
					}

				}
			});

			// Returning true consumes the long press, so the click listener does not fire after
			// it.
			holder.namecard_lay.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					listAdapterListener.onLongClickListen(position, view,
							true);
					return true;
				}
			});

			if (mChatData.isSelected()) {
				// Selection highlight with alpha 0x99. Unselected group and channel rows get the
				// group tint again, other unselected rows are reset to transparent.
				holder.main_lay.setBackgroundColor(0x9934b5e4);
			} else if (isGroup || isChannel) {
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
			} else {

				holder.main_lay.setBackgroundColor(0x0);
			}
			holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

			// Opens the sender's profile by phone number, but only outside action mode and never
			// for channel messages.
			holder.ivUserPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {

						if(!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
							ChatScreenActivity.isMinimized = false;
							Intent intent = new Intent(context, ContactProfile.class);
							intent.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));
							context.startActivity(intent);
						}
					}
				}
			});
			// Runs last so it overrides the visibility set earlier. INVISIBLE keeps the sender
			// line's space in the layout, while the avatar frame is removed entirely.
			if(( isGroup || isChannel) && isView){
				holder.senderName.setVisibility(View.INVISIBLE);
				holder.framelayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Encodes the bitmap as PNG, where the quality value 100 has no effect because PNG is
	 * lossless. The bytes are returned as Base64 DEFAULT text, which includes line breaks. The
	 * bitmap must not be null.
	 */
	public String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream ByteStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100,ByteStream);
		byte[] b = ByteStream.toByteArray();
		String temp = Base64.encodeToString(b, Base64.DEFAULT);
		return temp;
	}

	/**
	 * Standard view recycling: a new view gets a fresh ViewHolder stored as its tag, a recycled
	 * one returns its existing holder. The holder field is reassigned on every call before setData
	 * uses it.
	 */
	public View getView(View convertView, int position) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_chat_namecard_left, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(profilePic, chatData,position, convertView);

		return convertView;
	}

	/**
	 * The enum ordinal lets the list adapter keep a separate recycling pool for this row type, so
	 * convertView is always a namecard-left view with its holder tag.
	 */
	public int getViewType() {
		return ChatScreenRowType.NAMECARDROW_LEFT.ordinal();
	}

	/**
	 * Caches the row's subviews so findViewById runs only once per inflated view. Only
	 * tv_self_dist is treated as optional; every other id must exist in the layout or the
	 * setTypeface calls throw.
	 */
	private static class ViewHolder {
		/**
		 * Reads the static outer context, so a NameCardRowLeft must have been constructed before
		 * any holder is created.
		 */
		private Typeface mRegular = Util.getBold(context);
		private CustomTextView tvTime;
		private ImageView ivUserPic,contactImg;
		private TextView contact_name, contact_number, senderName,tvIndex;
		private RelativeLayout namecard_lay;
		private LinearLayout main_lay;
		private LinearLayout bubblemainlayout;
		FrameLayout framelayout;
		private TextView tv_recall;
		private ImageView recall_view;
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username, tv_reply_msg;
		private ImageView iv_reply_img,iv_thumb;
		private TextView tv_self_dist,tv_priority;
		private View prority_view;


		public ViewHolder(View convertView) {
			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			if(tv_self_dist!=null){
				tv_self_dist.setTypeface(mRegular);
			}
			tv_recall=(TextView)convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);

			recall_view=(ImageView)convertView.findViewById(R.id.recall_view);
			contactImg = (ImageView) convertView.findViewById(R.id.contact_img);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
			contact_name = (TextView) convertView.findViewById(R.id.contact_name);
			contact_name.setTypeface(mRegular);
			tvIndex=(TextView) convertView.findViewById(R.id. tv_index);
			framelayout=(FrameLayout) convertView.findViewById(R.id.fame_layout);
			contact_number = (TextView) convertView.findViewById(R.id.contact_no);
			contact_number.setTypeface(mRegular);
			namecard_lay = (RelativeLayout) convertView.findViewById(R.id.namecard_lay);
			main_lay = (LinearLayout) convertView.findViewById(R.id.namecard_main_lay);

			senderName = (TextView) convertView.findViewById(R.id.sender_name);
			senderName.setTypeface(mRegular);
			bubblemainlayout = (LinearLayout) convertView.findViewById(R.id.bubblemain_layout);

			ll_replylayout=(LinearLayout)convertView.findViewById(R.id.ll_replylayout);
			tv_reply_username=(TextView)convertView.findViewById(R.id.tv_username);
			tv_reply_username.setTypeface(mRegular);
			tv_reply_msg=(TextView)convertView.findViewById(R.id.tv_user_msg);
			tv_reply_msg.setTypeface(mRegular);
			iv_reply_img=(ImageView)convertView.findViewById(R.id.iv_pic);
			iv_thumb=(ImageView)convertView.findViewById(R.id.iv_thumb);
			tv_priority=(TextView)convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			prority_view=convertView.findViewById(R.id.prority_view);

		}
	}

	/**
	 * Hashes the same two fields that equals compares, with null counting as 0. For example, with
	 * both fields null, the result is 31*(31*1+0)+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
		result = prime * result+ ((profilePic == null) ? 0 : profilePic.hashCode());
		return result;
	}

	/**
	 * Equal only for the exact same class with equal chatData and equal profilePic, where two
	 * nulls count as equal. This matches hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NameCardRowLeft other = (NameCardRowLeft) obj;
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

	/**
	 * Lets the adapter find which message this row renders.
	 */
	public ChatData getChatData() {
		return chatData;
	}

	/**
	 * Draws a 200x200 circular avatar and passes the name and index view to the helper. A null or
	 * empty picture path is replaced by the literal "2", and isShowPic is passed through
	 * unchanged.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic,TextView index,String name,boolean isShowPic) {
		if (profilePic!=null && profilePic.length()>0) {
			UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, name,2,isShowPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic, 200, 200, index, name,2,isShowPic);
		}
	}


	/**
	 * Returns true only when a request was issued, meaning either contacts permission is currently
	 * denied. With no context or parent it returns false, and the caller then proceeds to import.
	 */
	private boolean requestContact(Context mContext) {
		boolean isContactPermissionAsked = false;
		if(mContext!=null && parent!=null) {
			if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)== PackageManager.PERMISSION_DENIED ||ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS)== PackageManager.PERMISSION_DENIED) {

				// Permission is not granted
				if (ActivityCompat.shouldShowRequestPermissionRationale(parent, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					// Whatever the rationale check returns, the same request for both contact
					// permissions is made.
					parent.requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);

				} else {
					parent.requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);
				}
				isContactPermissionAsked=true;
			}
		}
		return isContactPermissionAsked;
	}
	/**
	 * Fills the quoted-reply strip from the reply fields of the message. Any exception is caught
	 * and printed, which can leave the strip partly filled.
	 */
	private void showReplyMesg(final ChatData mChatData, final ViewHolder holder){

		try {

			if (mChatData != null) {
				final UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
				// The thumbnail and preview image are hidden first. Each media type below turns on
				// only the ones it uses.
				holder.ll_replylayout.setVisibility(View.VISIBLE);
				holder.iv_thumb.setVisibility(View.GONE);
				holder.iv_reply_img.setVisibility(View.GONE);
				String mesg = mChatData.getReplyMesg();
				String uandMeId = mChatData.getReplyNumber();

				String mediaType = mChatData.getReplyMediaType();

				boolean isCompose=false;
				String masterNumber = dbHelper.getMasterNumber();

				// A reply whose number equals the account's own master number is labelled "You";
				// otherwise the stored contact name is used, or blank when none is found.
				if(uandMeId!=null && masterNumber!=null && uandMeId.equals(masterNumber)){
					isCompose=true;
				}
				String mRootpath = MethodHelper.getRootPath(context);
				if(isCompose){
					holder.tv_reply_username.setText("You");
				}else{
					String name = dbHelper.getContactName(uandMeId);
					if (name != null) {
						holder.tv_reply_username.setText("" + name);
					} else {
						holder.tv_reply_username.setText("");
					}
				}
				if (mesg != null) {
					// Newlines become <br> because the text is rendered with Html.fromHtml, which
					// would otherwise collapse them.
					if (mesg.contains("\n")) {
						mesg = mesg.replace("\n", "<br>");
					}
					String searchString=ChatScreenActivity.searchString;
					if(searchString!=null && !TextUtils.isEmpty(searchString)){
						// "&:&" separates a thumbnail URL from the text. For example, "u&:&hello"
						// loads u into the thumbnail and shows "hello". Text starting with the
						// separator has no URL and is shown whole. With an active search string,
						// matches are highlighted through Util.setTextBg.
						if(mesg.contains("&:&") && !mesg.startsWith("&:&")){
							String funk=mesg.split("&:&")[0];
							// The limit of -1 keeps a trailing empty part, so "u&:&" yields an
							// empty text instead of an index error.
							String finalmsg=mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext())
									.load(funk)
									.into(holder.iv_thumb);
							Util.setTextBg(context,holder.tv_reply_msg,finalmsg,searchString);
						}else{
							Util.setTextBg(context,holder.tv_reply_msg,mesg,searchString);
						}
					}else {
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext())
									.load(funk)
									.into(holder.iv_thumb);
							holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
						} else {

							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
						}
					}


				}

				// The media type can override the text set above with a label and choose the
				// thumbnail icon and preview image. Image and GIF previews appear only when the
				// file exists under the app root path.
				if (mediaType != null) {
					String filepath;
					if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {

						// Images the user sent are stored under Media/Images/Sent and received
						// ones directly under Media/Images, with the message text as the file
						// name.
						if(isCompose) {
							filepath = mRootpath + "/Media/Images/Sent/" + mesg;
						}else{
							filepath = mRootpath + "/Media/Images/" + mesg;
						}
						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Image");
							holder.iv_thumb.setVisibility(View.VISIBLE);

							Glide.with(context)
									.load(new File(filepath))
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {

						holder.iv_thumb.setImageResource(R.drawable.gif_icon);
						holder.iv_thumb.setVisibility(View.VISIBLE);


						if(isCompose) {
							filepath = mRootpath + "/gifimages/" + mesg;
						}else {
							filepath = mRootpath + "/gifimages/" + mesg;
						}
						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("GIF");
							holder.iv_thumb.setVisibility(View.VISIBLE);

							Glide.with(context)
									.load(new File(filepath))
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
						// The formatted size is added in parentheses when convertSize returns one,
						// for example "Video (2 MB)"; otherwise the label is just "Video ".
						String size=MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video "+(size!=null?"("+size+")":""));
						holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
						holder.iv_thumb.setVisibility(View.VISIBLE);

						// The reply media path holds a Base64-encoded video thumbnail
						String baseThumb = mChatData.getReplyMediaPath();
						holder.iv_reply_img.setVisibility(View.VISIBLE);
						if (baseThumb == null || TextUtils.isEmpty(baseThumb)) {
							Glide.with(context)
									.load(R.drawable.nopreview)
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						} else {
							byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);

							Glide.with(context)
									.load(bytes)
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);

						}

					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
						String size=MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message "+(size!=null?"("+size+")":""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
						String size=MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio "+(size!=null?"("+size+")":""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
						// Shows the document name without its prefix or extension. For example,
						// "1234_report.pdf" gives "report". A name without "_" is kept from its
						// first character, because lastIndexOf returns -1 and +1 gives 0.
						String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
						if (fileName.contains(".")) {
							fileName = fileName.substring(0, fileName.lastIndexOf("."));
						}
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
						try {
							// The message is JSON with a "locationobject" holding "lati" and
							// "longi". These become the marker of a 140x130 static map image. A
							// parse failure is printed and leaves the previous label and images.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15"
									+ "&size=140x130&sensor=false&maptype=roadmap&markers=color:red|" + obj.getJSONObject("locationobject").getString("lati") + ","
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
					} else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
						holder.tv_reply_msg.setText("Sticker");
						String url = mChatData.getReplyMediaPath();
						if (url != null && !TextUtils.isEmpty(url)) {
							String imageUrl1;
							// Sticker paths that do not start with "http" are treated as relative
							// and prefixed with the application's server address.
							if (url.startsWith("http")) {
								imageUrl1 = url;
							} else {
								imageUrl1 = UandMeApplication.server + url;
							}

							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context).
									load(imageUrl1)
									.asBitmap()
									.into(holder.iv_reply_img);
						}

					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb.setImageResource(R.drawable.profile_username);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The reply text is parsed as a vCard in the same way as the card itself,
						// so the label can show the contact's name when one is present.
						VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
						if (dc != null && dc.getName() != null) {
							holder.tv_reply_msg.setText("Contact: " + dc.getName());
						}
					}
				}

				// Tapping the quote, outside action mode, broadcasts a request to scroll to the
				// replied-to message, but only when that chat id still exists in the database.
				holder.ll_replylayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {


							long replyChatId=mChatData.getReplyChatId();
							if(dbHelper.isChatExistsByChatId(replyChatId)) {

								Util.broadcastScrolltoPosition(context,replyChatId);
							}
						}

					}
				});
			}
		}catch(Exception e){
			// Catches failures from the lookups and parsing above, so one bad reply does not break
			// drawing the whole row.
			e.printStackTrace();
		}
	}
}

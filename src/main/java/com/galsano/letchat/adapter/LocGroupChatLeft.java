/*
 * Builds and binds one left-hand chat-list row for a received location message. getView inflates
 * the row or reuses a recycled one, with its ViewHolder cached in the view tag. It then draws the
 * static map and the name and address from the message JSON's "locationobject", wires the map and
 * direction buttons, and calls setData last. setData and showReplyMesg style the row by chat type,
 * priority and self-destruct flags, recall state, reply preview, sender name and avatar, all
 * through the holder field that getView assigns. The code reads and writes static state on
 * ChatScreenActivity: isActionModeOpened blocks every click, isMinimized is cleared before
 * launching screens, favChatData drives a one-time blink, and searchString drives reply
 * highlighting.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.galsano.letchat.MapActivity;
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
 * One row object per chat message; the same object can be bound to different recycled views over
 * its life, so every visibility it touches is set explicitly on each bind.
 */
public class LocGroupChatLeft implements Row {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private ChatData chatData;
	/**
	 * Static and reassigned by every constructor call, so all rows share the typefaces from the
	 * most recent construction; the ViewHolder constructor reads them when it applies fonts to a
	 * newly inflated row.
	 */
	private static Typeface mRegular, mRegular1;
	/**
	 * Assigned only in getView; setData and showReplyMesg dereference it, so they must not run
	 * before getView has set it for the current view.
	 */
	ViewHolder holder;

	private String profilePic;

	/**
	 * Stores the inputs and loads the shared typefaces before any ViewHolder can be built, because
	 * ViewHolder applies mRegular as soon as it is created.
	 */
	public LocGroupChatLeft(LayoutInflater inflater, ChatData chatData,
							String profilePic, Context mContext) {
		this.profilePic = profilePic;
		this.chatData = chatData;
		layoutInflater = inflater;
		this.mContext = mContext;
		mRegular = Util.getBold(mContext);
		mRegular1 = Util.getAvenirRoman(mContext);
	}

	/**
	 * Runs at the end of getView against the current holder. It resets or sets every
	 * state-dependent view so that a reused row shows nothing from the message it displayed
	 * before.
	 */
	public void setData(String profilePic, final ChatData mChatData,
						final Context mContext) {
		// Location rows never show a size, so the file-size label is hidden on every bind.
		holder.tvFileSize.setVisibility(View.GONE);
		// The row that equals favChatData blinks once from blink_color to transparent over 1000
		// ms. Clearing the field afterwards makes the next bind of that row skip the blink.
		if (ChatScreenActivity.favChatData != null
				&& mChatData.equals(ChatScreenActivity.favChatData)) {
			int colorFrom = mContext.getResources()
					.getColor(R.color.blink_color);
			int colorTo = Color.TRANSPARENT;
			int time_duration = 1000;
			ObjectAnimator colorAnimation = ObjectAnimator.ofObject(
					holder.main_lay, "backgroundColor", new ArgbEvaluator(),
					colorFrom, colorTo);
			colorAnimation.setDuration(time_duration).start();
			ChatScreenActivity.favChatData = null;
		}
		{
			// Badge table: priority with self-destruct shows "PRIORITY" plus tv_self_dist;
			// priority alone shows "PRIORITY" and hides tv_self_dist; self-destruct alone shows
			// "SELF DESTRUCT" with its own background; neither hides the badge and its marker.
			// tv_self_dist is null-checked because findViewById returns null when the layout lacks
			// that id.
			if (mChatData.isPriority() && mChatData.isSelfDist()) {
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
				if (holder.tv_self_dist != null) {
					holder.tv_self_dist.setVisibility(View.VISIBLE);
				}
			} else if (mChatData.isPriority()) {
				if (holder.tv_self_dist != null) {
					holder.tv_self_dist.setVisibility(View.GONE);
				}
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
			} else if (mChatData.isSelfDist()) {
				if (holder.tv_self_dist != null) {
					holder.tv_self_dist.setVisibility(View.VISIBLE);
				}
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.tv_priority.setText("SELF DESTRUCT");
				holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
				holder.prority_view.setVisibility(View.VISIBLE);
			} else {
				holder.tv_priority.setVisibility(View.GONE);
				holder.prority_view.setVisibility(View.GONE);
				if (holder.tv_self_dist != null) {
					holder.tv_self_dist.setVisibility(View.GONE);
				}
			}
			// The reply block is hidden first, because a recycled view may still show another
			// message's reply; showReplyMesg makes it visible again only when replyChatId is above
			// zero.
			if (holder.ll_replylayout != null) {
				holder.ll_replylayout.setVisibility(View.GONE);
			}
			if (mChatData.getReplyChatId() > 0) {
				showReplyMesg(mChatData, holder);
			}
			boolean isView = mChatData.isViewVisble();

			// Chat types are compared case-insensitively against the enum names; appending ""
			// leaves the string unchanged.
			boolean isChannel = false;
			if (mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_CHANNEL.toString() + "")) {
				isChannel = true;
			}
			boolean isGroup = false;
			if (mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_GROUP.toString() + "")) {
				isGroup = true;
			}

			// These views are forced visible here because later branches may hide them, and a
			// reused view could still hold GONE from an earlier row.
			holder.layout_frame.setVisibility(View.VISIBLE);
			holder.relative_ll.setVisibility(View.VISIBLE);
			holder.senderName.setVisibility(View.VISIBLE);

			// Both branches apply the same bubble drawable and padding; only group and channel
			// rows also get the light blue row tint. setPadding takes pixel values.
			if (isGroup || isChannel) {
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
				holder.bubblemainlayout
						.setBackground(mContext.getResources().
								getDrawable(R.drawable.new_bubble_location_left_group));
				holder.bubblemainlayout
						.setPadding(30, 15, 10, 10);
			} else {
				holder.bubblemainlayout
						.setBackground(mContext.getResources().
								getDrawable(R.drawable.new_bubble_location_left_group));
				holder.bubblemainlayout
						.setPadding(30, 15, 10, 10);
			}

			// The recall icon is shown for recalled messages, and the recall text appears only
			// when the message is also marked for resend.
			if (holder.tv_recall != null) {
				holder.tv_recall.setVisibility(View.GONE);
			}
			holder.recall_view.setVisibility(View.GONE);
			if (mChatData.isRecall()) {
				holder.recall_view.setVisibility(View.VISIBLE);
				if (mChatData.isResend()) {
					if (holder.tv_recall != null) {
						holder.tv_recall.setVisibility(View.VISIBLE);
					}
				}
			}
			// A single chat with the view flag set keeps the same drawable but uses padding (25,
			// 20, 10, 10), overriding the padding set above.
			if (isView && mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_SINGLE.toString() + "")) {
				holder.bubblemainlayout.setBackground(mContext.getResources()
						.getDrawable(R.drawable.new_bubble_location_left_group));
				holder.bubblemainlayout
						.setPadding(25, 20, 10, 10);
			}

			// The avatar and its frame are hidden for admin, client-message, subscription and
			// single chats. For other types they are hidden when isShowPic() returns true, and the
			// picture is shown only when it returns false.
			if (mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_ADMIN.toString() + "")
					|| mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_CLIENT_MESSAGES.toString() + "")
					|| mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_SUBSCRIPTION.toString()
							+ "")
					|| mChatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_SINGLE.toString() + "")) {
				holder.ivUserPic.setVisibility(View.GONE);
				holder.layout_frame.setVisibility(View.GONE);
			} else {
				if (mChatData.isShowPic()) {
					holder.ivUserPic.setVisibility(View.GONE);
					holder.layout_frame.setVisibility(View.GONE);
				} else {
					holder.ivUserPic.setVisibility(View.VISIBLE);
				}
			}
			// Both time labels get the same text; the last block of this method decides which one
			// is visible.
			holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
					.getDate()));
			holder.tv_msg_time_new.setText(DateUtil
					.getChatScreenTimeString(mChatData.getDate()));
			// 0x9934B5E4 is an ARGB value with alpha 0x99, so a selected row gets a translucent
			// blue. Unselected rows return to the group tint or to transparent, which clears a
			// selection left on a recycled view.
			if (mChatData.isSelected()) {
				holder.main_lay.setBackgroundColor(0x9934B5E4);
			} else {
				if (isGroup || isChannel) {
					holder.main_lay.setBackgroundColor(Color
							.parseColor("#E6F7FE"));
				} else {
					holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			// The sender's number comes from getBroadcastNames. The name is taken from
			// getRecomChatContactName, or set to empty, and channel rows then replace it with the
			// stored contact name. showProfilePic "off" drops the picture URL, while "false" turns
			// off isShowPic. For example, "off" leaves isShowPic true with a null URL, so
			// displayPic takes its fallback branch.
			if (isGroup || isChannel) {
				UandMeDbHelper dbHelper = UandMeApplication
						.getDBInstance(mContext);
				holder.senderName.setVisibility(View.VISIBLE);
				String phNumber = Util.getPhonNumberFromUandMeId(mChatData
						.getBroadcastNames());
				String contactName = dbHelper.getRecomChatContactName(phNumber);
				if (contactName != null) {
					holder.senderName.setText(contactName);
				} else {
					holder.senderName.setText("");
				}
				ContactData contactData = dbHelper
						.getContactByNumber(phNumber);
				if (contactData != null) {
					if (isChannel)
						holder.senderName.setText(contactData.getName());
					String profilePic1 = contactData
							.getProfilePic();
					if (contactData.getShowProfilePic() != null
							&& contactData
							.getShowProfilePic().equalsIgnoreCase(
									"off")) {
						profilePic1 = null;
					}
					boolean isShowPic = true;
					if (contactData.getShowProfilePic() != null
							&& contactData
							.getShowProfilePic().equalsIgnoreCase(
									"false")) {
						isShowPic = false;
					}
					displayPic(profilePic1,
							holder.ivUserPic,
							contactData.getName(),
							holder.tvIndex, isShowPic);
				} else {
					// With no stored contact, one fixed id gets a bundled drawable. Any other id
					// gets a letter avatar built from whatever sender name was set above, which
					// may be empty.
					if (mChatData.getContactUandMeId().trim()
							.equalsIgnoreCase("04066070000")) {
						holder.ivUserPic
								.setImageResource(R.drawable.top_log2x);
					} else {
						displayPic(null, holder.ivUserPic,
								holder.senderName.getText().toString(),
								holder.tvIndex, true);
					}
				}
			} else {
				// Outside groups and channels the sender name is always hidden; the fixed id
				// additionally gets the bundled drawable.
				if (mChatData.getContactUandMeId().trim()
						.equalsIgnoreCase("04066070000")) {
					holder.ivUserPic.setImageResource(R.drawable.top_log2x);
					holder.senderName.setVisibility(View.GONE);
				} else {
					holder.senderName.setVisibility(View.GONE);
				}
			}
			// A tap on the avatar opens ContactProfile with the sender's number, except in action
			// mode or on channel rows; the doubled "" still compares against the plain enum name.
			holder.ivUserPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						if (!mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_CHANNEL.toString()
										+ "" + "")) {
							ChatScreenActivity.isMinimized = false;
							Intent phoneNumberIntent = new Intent(
									mContext, ContactProfile.class);
							String contactNumber = Util
									.getPhonNumberFromUandMeId(mChatData
											.getBroadcastNames());
							phoneNumberIntent.putExtra(
									"contactNumber", contactNumber);
							mContext.startActivity(phoneNumberIntent);
						}
					}
				}
			});
			// Group and channel rows with the view flag collapse the avatar frame, sender name,
			// tvTime and relative_ll, and show tv_msg_time_new instead. All other rows hide
			// tv_msg_time_new and restore relative_ll.
			if ((isGroup || isChannel) && isView) {
				holder.layout_frame.setVisibility(View.GONE);
				holder.senderName.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.GONE);
				holder.tv_msg_time_new.setVisibility(View.VISIBLE);
				holder.relative_ll.setVisibility(View.GONE);
			} else {
				holder.tv_msg_time_new.setVisibility(View.GONE);
				holder.relative_ll.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Standard view-holder reuse: a new view is inflated and tagged only when convertView is null.
	 * The map is drawn, the listeners are attached to whichever holder is current, and setData
	 * runs last. The listeners read the chatData field and parse the message again at click time
	 * rather than caching coordinates.
	 */
	@Override
	public View getView(View convertView, int position) {
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout params from the XML are not
			// applied by this call.
			convertView = layoutInflater.inflate(
					R.layout.view_chat_grouploc_left, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		displayMap(holder);

		holder.ivMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds "lati,longi" from the JSON, e.g. "12.9" and "77.6" give "12.9,77.6". The
				// contact name falls back to "Unknown" when it is null or empty. The length check
				// above 1 skips the launch when both coordinates are empty, because the result is
				// then just ",". Missing keys throw JSONException, which is only logged.
				if (!ChatScreenActivity.isActionModeOpened) {
					ChatScreenActivity.isMinimized = false;
					try {
						JSONObject obj = new JSONObject(chatData.getMessage());

						String latlng = obj.getJSONObject("locationobject")
								.getString("lati")
								+ ","
								+ obj.getJSONObject("locationobject").getString(
								"longi");

						String name = UandMeApplication.getDBInstance(mContext)
								.getContactName(chatData.getContactUandMeId());

						String lname = obj.getJSONObject("locationobject")
								.getString("locationname");

						// These two checks together send both null and empty names to "Unknown".
						if (name != null && TextUtils.isEmpty(name))
							name = "Unknown";
						if (name == null)
							name = "Unknown";

						if (latlng.trim().length() > 1) {
							Intent mapActivity = new Intent(mContext,
									MapActivity.class);
							mapActivity.putExtra("latlng", latlng);
							mapActivity.putExtra("contactname", name);
							mapActivity.putExtra("lname", lname);
							mContext.startActivity(mapActivity);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// The walk, bus and car buttons differ only in the one-letter mode code ("w", "r", "d")
		// that they pass to Util.startDirection with the same "lat,lng" string.
		holder.walk_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ChatScreenActivity.isActionModeOpened) {
					ChatScreenActivity.isMinimized = false;
					try {
						JSONObject obj = new JSONObject(chatData.getMessage());

						String latlng = obj.getJSONObject("locationobject")
								.getString("lati")
								+ ","
								+ obj.getJSONObject("locationobject").getString(
								"longi");
						Util.startDirection(latlng, "w", mContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

		holder.bus_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ChatScreenActivity.isActionModeOpened) {
					ChatScreenActivity.isMinimized = false;
					try {
						JSONObject obj = new JSONObject(chatData.getMessage());

						String latlng = obj.getJSONObject("locationobject")
								.getString("lati")
								+ ","
								+ obj.getJSONObject("locationobject").getString(
								"longi");
						Util.startDirection(latlng, "r",
								mContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

		holder.car_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ChatScreenActivity.isActionModeOpened) {
					ChatScreenActivity.isMinimized = false;
					try {
						JSONObject obj = new JSONObject(chatData.getMessage());

						String latlng = obj.getJSONObject("locationobject")
								.getString("lati")
								+ ","
								+ obj.getJSONObject("locationobject").getString(
								"longi");
						Util.startDirection(latlng, "d", mContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

		// Called after the holder is resolved and the listeners are attached, so styling always
		// targets the view being returned.
		setData(profilePic, chatData, mContext);
		return convertView;
	}

	/**
	 * Loads a roadmap static map with a red marker at the message's coordinates into ivMap. It
	 * then shows the bold location name and the address only when each is non-empty. getString
	 * throws for a missing key, and the catch only logs, so views reached after the failing key
	 * keep their previous state.
	 */
	private void displayMap(ViewHolder holder) {
		try {
			JSONObject obj = new JSONObject(chatData.getMessage());

			String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
					+ obj.getJSONObject("locationobject").getString("lati")
					+ ","
					+ obj.getJSONObject("locationobject").getString("longi");

			UandMeApplication.displayimage(mContext, url, holder.ivMap, false,
					false, 200, 200, null);

			String locName = obj.getJSONObject("locationobject").getString(
					"locationname");
			if (locName != null && !TextUtils.isEmpty(locName)) {
				holder.tvLocName.setVisibility(View.VISIBLE);
				holder.tvLocName.setText(locName);
				// Adds bold to the label's current typeface, which ViewHolder set to mRegular when
				// the row was inflated.
				holder.tvLocName.setTypeface(holder.tvLocName.getTypeface(),
						Typeface.BOLD);
			} else {
				holder.tvLocName.setVisibility(View.GONE);
			}
			String locAddr = obj.getJSONObject("locationobject").getString(
					"locationaddress");
			if (locAddr != null && !TextUtils.isEmpty(locAddr)) {
				holder.tvLocAddress.setVisibility(View.VISIBLE);
				holder.tvLocAddress.setText(locAddr);
			} else {
				holder.tvLocAddress.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the ordinal of LocROW_LEFT as this row's type id.
	 */
	public int getViewType() {
		return ChatScreenRowType.LocROW_LEFT.ordinal();
	}

	public ChatData getChatData() {
		return chatData;
	}

	/**
	 * Caches every child lookup once per inflated view and applies the typefaces at that point.
	 * Only tv_self_dist is treated as optional here; tv_recall is used right after lookup, so the
	 * layout must contain it.
	 */
	private static class ViewHolder {
		private TextView tv_recall;
		private ImageView recall_view;
		private CustomTextView tvTime;
		private CustomTextView tvLocName;
		private CustomTextView tvLocAddress;
		private CustomTextView tvFileSize;
		FrameLayout layout_frame;
		private ImageView ivUserPic;
		private ImageView ivMap;
		private LinearLayout main_lay;
		private TextView senderName;
		private TextView tvIndex;
		private LinearLayout bubblemainlayout;

		private LinearLayout car_loc, bus_loc, walk_loc;

		private CustomTextView tv_msg_time_new;
		private RelativeLayout relative_ll;
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username;
		private TextView tv_reply_msg;
		private ImageView iv_reply_img;
		private ImageView iv_thumb;

		private TextView tv_priority;
		private View prority_view;
		private TextView tv_self_dist;

		public ViewHolder(View convertView) {
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);
			recall_view = (ImageView) convertView
					.findViewById(R.id.recall_view);
			tvTime = (CustomTextView) convertView
					.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular, Typeface.BOLD);
			tvLocName = (CustomTextView) convertView
					.findViewById(R.id.tv_loc_name);
			tvLocName.setTypeface(mRegular);
			tvLocAddress = (CustomTextView) convertView
					.findViewById(R.id.tv_loc_address);
			tvLocAddress.setTypeface(mRegular);
			tvFileSize = (CustomTextView) convertView
					.findViewById(R.id.tv_file_size);
			tvFileSize.setTypeface(mRegular);
			layout_frame = (FrameLayout) convertView
					.findViewById(R.id.layout_frame);
			ivUserPic = (ImageView) convertView
					.findViewById(R.id.iv_groupuser_user_img);
			ivMap = (ImageView) convertView.findViewById(R.id.iv_map);
			main_lay = (LinearLayout) convertView
					.findViewById(R.id.location_main_lay);
			senderName = (TextView) convertView.findViewById(R.id.sender_name);
			senderName.setTypeface(mRegular, Typeface.BOLD);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			tvIndex.setTypeface(mRegular);
			bubblemainlayout = (LinearLayout) convertView
					.findViewById(R.id.bubblemainlayout);

			car_loc = (LinearLayout) convertView.findViewById(R.id.car_loc);
			bus_loc = (LinearLayout) convertView.findViewById(R.id.bus_loc);
			walk_loc = (LinearLayout) convertView.findViewById(R.id.walk_loc);

			tv_msg_time_new = (CustomTextView) convertView
					.findViewById(R.id.tv_msg_time_new);
			tv_msg_time_new.setTypeface(mRegular, Typeface.BOLD);
			relative_ll = (RelativeLayout) convertView
					.findViewById(R.id.relative_ll);
			
			ll_replylayout = (LinearLayout) convertView
					.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			tv_reply_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
			iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);

			tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			prority_view = convertView.findViewById(R.id.prority_view);
			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			if (tv_self_dist != null) {
				tv_self_dist.setTypeface(mRegular);
			}
		}
	}

	/**
	 * A non-empty URL is passed through as given. A null or empty one is replaced by the literal
	 * "2". Both cases use a 200x200 size, the index label and the display name.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic,
			String name, TextView index, boolean isShowPic) {
		if (profilePic != null && profilePic.length() > 0) {
			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index, name, 2, isShowPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2",
					ivProfilePic, 200, 200, index, name, 2, isShowPic);
		}

	}
	/**
	 * Fills the reply preview from the reply fields stored on the message. Any exception is caught
	 * and logged, so the preview keeps whatever was set before the failing step.
	 */
	private void showReplyMesg(final ChatData mChatData, ViewHolder holder) {
		try {
			if (mChatData != null) {
				final UandMeDbHelper dbHelper = UandMeApplication
						.getDBInstance(mContext);
				// The thumbnail and the preview image start hidden each time, and only the media
				// branches below turn them back on.
				holder.ll_replylayout.setVisibility(View.VISIBLE);
				holder.iv_thumb.setVisibility(View.GONE);
				holder.iv_reply_img.setVisibility(View.GONE);
				String mesg = mChatData.getReplyMesg();
				String uandMeId = mChatData.getReplyNumber();
				String mediaType = mChatData.getReplyMediaType();
				boolean isCompose = false;
				// A reply whose number equals the master number counts as the user's own message:
				// it is labelled "You" and its images are looked up in the Sent folder.
				String masterNumber = dbHelper.getMasterNumber();
				if (uandMeId != null && masterNumber != null
						&& uandMeId.equals(masterNumber)) {
					isCompose = true;
				}
				final String mRootpath = MethodHelper.getRootPath(mContext);
				if (isCompose) {
					holder.tv_reply_username.setText("You");
				} else {
					String name = dbHelper.getContactName(uandMeId);
					if (name != null) {
						holder.tv_reply_username.setText("" + name);
					} else {
						holder.tv_reply_username.setText("");
					}
				}
				// Newlines become <br> because the text is rendered through Html.fromHtml or
				// Util.setTextBg.
				if (mesg != null) {
					if (mesg.contains("\n")) {
						mesg = mesg.replace("\n", "<br>");
					}
					final String searchString = ChatScreenActivity.searchString;
					if (searchString != null && !TextUtils.isEmpty(searchString)) {
						// A text of the form "thumb&:&body" splits at the separator. For
						// "a.png&:&hi", "a.png" is loaded into iv_thumb by Glide and "hi" becomes
						// the text. A text that starts with the separator is shown whole.
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							final String funk = mesg.split("&:&")[0];
							final String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(mContext.getApplicationContext())
									.load(funk).into(holder.iv_thumb);
							Util.setTextBg(mContext, holder.tv_reply_msg,
									finalmsg, searchString);
						} else {
							Util.setTextBg(mContext, holder.tv_reply_msg, mesg,
									searchString);
						}
					} else {
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							final String funk = mesg.split("&:&")[0];
							final String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(mContext.getApplicationContext())
									.load(funk).into(holder.iv_thumb);
							holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
						} else {
							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
						}
					}
				}
				// Media branches run after the text step, so each one replaces the reply text with
				// its own label.
				if (mediaType != null) {

					if (mediaType
							.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						// Own images resolve to root + "/Media/Images/Sent/" + mesg, and others to
						// root + "/Media/Images/" + mesg; e.g. "a.jpg" sent by the user gives
						// "<root>/Media/Images/Sent/a.jpg". The preview is shown only if that file
						// exists.
						String filepath;
						if (isCompose) {
							filepath = mRootpath + "/Media" + "/Images"
									+ "/Sent" + "/" + mesg;
						} else {
							filepath = mRootpath + "/Media" + "/Images" + "/"
									+ mesg;
						}
						holder.tv_reply_msg.setText("Image");
						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.iv_thumb.setImageResource(R.drawable.camera1);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(mContext).load(new File(filepath))
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES
							.toString())) {
						// GIF files come from the same "/gifimages" folder whoever sent them, and
						// the "GIF" label is set only when the file exists.
						String filepath;
						holder.iv_thumb.setImageResource(R.drawable.gif_icon);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						if (isCompose) {
							filepath = mRootpath + "/gifimages" + "/" + mesg;
						} else {
							filepath = mRootpath + "/gifimages" + "/" + mesg;
						}
						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("GIF");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(mContext).load(new File(filepath))
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType
							.equalsIgnoreCase(MediaType.VIDEO.toString())) {
						// The video label appends the converted size in brackets when convertSize
						// returns non-null. The thumbnail is Base64-decoded from
						// getReplyMediaPath, or the nopreview drawable is used when that path is
						// empty.
						String baseThumb;
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video "
								+ (size != null ? "(" + size + ")" : ""));

						holder.iv_thumb
								.setImageResource(R.drawable.chat_videolist1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						holder.iv_reply_img.setVisibility(View.VISIBLE);
						baseThumb = mChatData.getReplyMediaPath();
						if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
							byte[] bytes = Base64.decode(baseThumb,
									Base64.DEFAULT);
							Glide.with(mContext).load(bytes).asBitmap()
									.centerCrop().into(holder.iv_reply_img);
						} else {
							Glide.with(mContext).load(R.drawable.nopreview)
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType
							.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message "
								+ (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb
								.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
							.toString())) {
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio "
								+ (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb
								.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.DOC
							.toString())) {
						// The document title is the text after the last "_", minus its last
						// extension; e.g. "17_report.pdf" gives "report". Without "_", lastIndexOf
						// returns -1, so the whole name is used.
						String fileName = mesg.substring(
								mesg.lastIndexOf("_") + 1, mesg.length());
						if (fileName.contains(".")) {
							fileName = fileName.substring(0,
									fileName.lastIndexOf("."));
						}
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb
								.setImageResource(R.drawable.attachments_documents1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
							.toString())) {
						// Location replies hold the same JSON as location messages, so the same
						// static-map URL is built for the preview image.
						try {
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
									+ obj.getJSONObject("locationobject")
									.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
									.getString("longi");
							if (url != null) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(mContext, url,
										holder.iv_reply_img, false, false, 200,
										200, null);
							}

							holder.iv_thumb
									.setImageResource(R.drawable.chat_loclist1);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Location");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.STICKER
							.toString())) {
						holder.tv_reply_msg.setText("Sticker");
						// Relative sticker paths are prefixed with UandMeApplication.server;
						// values starting with "http" are used as given.
						String url = mChatData.getReplyMediaPath();
						if (url != null && !TextUtils.isEmpty(url)) {
							String imageUrl;
							if (url.startsWith("http")) {
								imageUrl = url;
							} else {
								imageUrl = UandMeApplication.server + url;
							}
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(mContext).load(imageUrl).asBitmap()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD
							.toString())) {
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb
								.setImageResource(R.drawable.profile_username);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The vCard text is parsed through the database helper, and the label
						// changes to "Contact: name" only when a name is found.
						VcfContact.DataContact dc = dbHelper.doImport(mesg, true,
								mContext);
						if (dc != null && dc.getName() != null) {
							holder.tv_reply_msg.setText("Contact: "
									+ dc.getName());
						}
					}
				}
				// Tapping the preview broadcasts a scroll to the replied-to message, but only if
				// that chat id still exists in the database and action mode is off.
				holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							long replyChatId = mChatData.getReplyChatId();
							boolean isChatExistsByChatId = dbHelper
									.isChatExistsByChatId(replyChatId);
							if (isChatExistsByChatId) {
								Util.broadcastScrolltoPosition(mContext,
										replyChatId);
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

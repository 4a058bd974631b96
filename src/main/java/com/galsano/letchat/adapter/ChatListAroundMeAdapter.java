/*
 * Shows around-me contacts as rows with an avatar, a name and a status line, where pending
 * requests offer a delete control and every other status offers accept and ignore controls. Delete
 * only updates the local database, while accept and ignore go through sendArroundMeMqttService,
 * which publishes an acknowledgement over MQTT and then updates the database. Each action ends
 * with broadcasts so other screens reload their contact and chat lists. displayPic chooses between
 * a remote image and a colored circle with index text, picking colors from the shared palette.
 */
package com.galsano.letchat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.Collections;
import java.util.List;

public class ChatListAroundMeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	Context mContext;

	/**
	 * Starts empty so getCount works before assignment; the constructor replaces it with the
	 * caller's list by reference.
	 */
	private List<ContactData> aroundmeList = Collections.emptyList();

	UandMeDbHelper dbHelper;

	/**
	 * Avatar palette indexed by a numeric profile-pic value; index 0 is used for hidden pictures
	 * and index 6 is the fallback.
	 */
	String[] colors = { "#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6",
			"#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A" };

	public ChatListAroundMeAdapter(Context context,
			List<ContactData> aroundmeList) {
		mContext = context;

		this.aroundmeList = aroundmeList;
		inflater = LayoutInflater.from(context);
		dbHelper = UandMeApplication.getDBInstance(context);
	}

	@Override
	public int getCount() {

		return aroundmeList.size();
	}

	@Override
	public Object getItem(int position) {
		return aroundmeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and cached only for a new row, but the click listeners below are set
		// on every call, so each captures this call's position even on a recycled row.
		if (v == null) {
			v = inflater.inflate(R.layout.view_chat_aroundme_overview, parent,
					false);
			holder = new ViewHolder();
			holder.ivUserPic = (ImageView) v
					.findViewById(R.id.iv_chatoverview_user_pic);

			holder.tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
			holder.tvIndex = (TextView) v.findViewById(R.id.tv_index);
			holder.tvMsg = (TextView) v.findViewById(R.id.tv_location_distance);

			// friends request buttons options
			holder.ivPendingStatus = (ImageView) v
					.findViewById(R.id.iv_arrounme_pending_status_img);
			holder.ivAcceptStatus = (ImageView) v
					.findViewById(R.id.iv_arrounme_accept_status_img);
			holder.ivIgnoreStatus = (ImageView) v
					.findViewById(R.id.iv_arrounme_ignore_status_img);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}
		/** friends request: deleting the request */
		holder.ivPendingStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the contact DELETED locally only; unlike accept and ignore, no MQTT
				// message is sent for this action.
				dbHelper.updateContactStatus(
						aroundmeList.get(position).getNumber(),
						ContactStatus.DELETED.toString());

				// Lets other screens reload their contact requests and chat list after the status
				// change.
				Util.broadcastUpdateContactRequest(mContext);
				Util.broadcastRefreshChatAdapter(mContext);
				Toast.makeText(
						mContext,
						Util.getStringResourceByName(mContext,
								R.string.friends_requ_deleted),
						3000).show();
			}
		});
		/** friends request: accepting the request */
		holder.ivAcceptStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactData cdata = aroundmeList.get(position);
				// Accepting publishes the acknowledgement, then registers the contact with the
				// server and opens a chat.
				sendArroundMeMqttService("Acknowledge", "Accept", cdata);
			}
		});
		/** friends request: ignoring the request */
		holder.ivIgnoreStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactData cdata3 = aroundmeList.get(position);
				// Rejecting publishes the acknowledgement and deletes the contact locally; the
				// toast appears whatever the publish outcome.
				sendArroundMeMqttService("Acknowledge", "Reject", cdata3);
				Toast.makeText(
						mContext,
						Util.getStringResourceByName(mContext,
								R.string.friend_req_rejected),
						3000).show();
			}
		});

		ContactData cData = aroundmeList.get(position);
		// A null entry skips all binding, leaving the row's views as they were.
		if (cData != null) {
			displayPic(cData, holder.ivUserPic, holder.tvIndex);
			holder.tvUserName.setText(cData.getName());
			// Status is compared case-insensitively with the PENDING enum name; any other status
			// shows the accept and ignore controls instead.
			if (cData.getContactStatus().equalsIgnoreCase(
					ContactStatus.PENDING.toString())) {
				holder.ivPendingStatus.setVisibility(View.VISIBLE);
				holder.ivAcceptStatus.setVisibility(View.GONE);
				holder.ivIgnoreStatus.setVisibility(View.GONE);
				holder.tvMsg.setText(Util.getStringResourceByName(mContext, R.string.friendsrequestpending));
			} else {
				holder.ivPendingStatus.setVisibility(View.GONE);
				holder.ivAcceptStatus.setVisibility(View.VISIBLE);
				holder.ivIgnoreStatus.setVisibility(View.VISIBLE);
				holder.tvMsg.setText(Util.getStringResourceByName(mContext, R.string.Accepttochat));
			}
		}
		return v;
	} // end getView

	private static class ViewHolder {

		ImageView ivUserPic;
		TextView tvUserName;
		TextView tvIndex;
		TextView tvMsg;

		/** friends request */
		ImageView ivPendingStatus;
		ImageView ivAcceptStatus;
		ImageView ivIgnoreStatus;
	}

	protected void sendArroundMeMqttService(String type, String status,
			ContactData contact) {
		// The payload combines the device owner's profile, privacy settings and coordinates from
		// MethodHelper with the target contact's number; the coordinates are turned into strings
		// by concatenation.
		final String jsonString = MethodHelper.prepareAroundmeJSON(
				MethodHelper.getMasterCountryCode(mContext),
				MethodHelper.getMasterContactName(mContext),
				MethodHelper.getMasterContact(mContext),
				MethodHelper.getMasterProfilePicUrl(mContext),
				MethodHelper.getIMEI(mContext), contact.getNumber(),// phone
				MethodHelper.getMasterShowProfilePic(mContext),
				MethodHelper.getMasterShowLastSeen(mContext),
				MethodHelper.getMasterShowMyLocation(mContext),
				MethodHelper.getMasterShowMyBirthday(mContext),
				// lat
				""+MethodHelper.getMasterLatitude(mContext), 
				// lng
				 ""+MethodHelper.getMasterLongitude(mContext), 
				
				type, status, "Android",
				MethodHelper.getMasterContactStatusMsg(mContext));

		// A publish failure is logged to file and swallowed, so the local updates below still run.
		try {
			MqttServiceDelegate.publish(mContext, contact.getUandmeId(),
					jsonString.toString().getBytes());

		} catch (Exception e) {
			e.printStackTrace();
			Util.addLogsToFile(
					"\n ChatScreenActivity --> ArroundMe -->sendMqttMessage() -> MqttException -> \n : "
							+ e.getMessage(), "Exception: " + jsonString + "\n");
		}

		// Local changes for Accept happen only when sendContactToSever returns true; otherwise
		// nothing is stored and no toast is shown.
		if (status.equalsIgnoreCase("Accept")) {
			boolean updatValue = MethodHelper.sendContactToSever(mContext,
					contact.getNumber(), contact.getCountryCode(),
					contact.getName(), MethodHelper.getIMEI(mContext),
					MethodHelper.getMasterContact(mContext));
			if (updatValue) {

				try {
					// Promotes the contact to AROUNDME and stores its profile picture before
					// creating the chat row.
					dbHelper.updateContactStatus(contact.getNumber(),
							ContactStatus.AROUNDME.toString());
					dbHelper.updateContactProfile(contact.getNumber(), contact.getProfilePic());

					ChatData chatData = new ChatData(
							DateUtil.currentGMTMilliSeconds(),
							contact.getUandmeId(),
							contact.getName(),
							DateUtil.currentGMTDateString(),
							ChatType.CHAT_SINGLE.toString(),
							MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L,
							MessageStatus.SENT.toString(), "", "", "", 0L, 0,
							"", false);
					// The returned row id goes into the UI broadcast so listeners can locate the
					// new chat entry.
					long chatId = dbHelper.insertChat(chatData);

					Util.broadcastUIIntent(mContext, contact.getNumber(),
							chatId, chatData, OperationType.ADD_TEXT_MSG);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Shown even if a database step above threw, since the exception is caught before
				// this point.
				Toast.makeText(
						mContext,
						Util.getStringResourceByName(mContext,
								R.string.friends_req_accepted),
						3000).show();
			}
		} // Accept
		else if (status.equalsIgnoreCase("Reject")) {
			// Any status other than Accept or Reject only publishes and broadcasts.
			try {
				dbHelper.deleteContactByPhoneNumber(contact.getNumber());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} // reject
		// These broadcasts run for every status, including when the server registration failed.
		Util.broadcastUpdateContactRequest(mContext);
		Util.broadcastRefreshChatAdapter(mContext);
	}

	/**
	 * to display profile image from url,simple text or from color
	 */
	private void displayPic(final ContactData contactData,
			ImageView ivProfilePic, TextView index) {
		// The cast requires the image view's background to be a GradientDrawable; that same
		// drawable is recolored and set back below.
		GradientDrawable bgShape = (GradientDrawable) ivProfilePic
				.getBackground();
		if (contactData != null) {

			// Clears any image left from a recycled row before a new picture or color is chosen.
			ivProfilePic.setImageDrawable(null);
			String contactPic = contactData.getProfilePic();
			if (contactPic != null && !TextUtils.isEmpty(contactPic)) {
				if (contactPic.startsWith("http://")
						|| contactPic.startsWith("https://")) {
					// A URL is shown unless the contact is a recommended friend whose
					// show-profile-pic setting is "off", compared case-insensitively; then
					// colors[0] and the index text are used.
					boolean isShowPic = true;
					boolean isRecom = dbHelper
							.isRecommendedFrnd(contactData.getNumber());
					if (isRecom && contactData != null
							&& contactData.getShowProfilePic() != null
							&& contactData.getShowProfilePic().equalsIgnoreCase(
									"off")) {
						isShowPic = false;
					}
					if (isShowPic) {
						index.setVisibility(View.GONE);
						// The remote image replaces the index text, which is hidden.
						UandMeApplication.displayimage(mContext, contactPic,
								ivProfilePic, true, false,
								130,
								130, null);
					} else {
						bgShape.setColor(Color.parseColor(colors[0]));
						ivProfilePic.setBackgroundDrawable(bgShape);
						index.setText(contactData.getIndexTxt());
						index.setVisibility(View.VISIBLE);
					}
				} else {
					try {
						// A numeric value picks the palette slot, e.g. "3" gives "#9B59B6"; "abc"
						// fails parsing and "12" overruns the array, and both fall back to
						// colors[6].
						int mPos = Integer.parseInt(contactPic);
						bgShape.setColor(Color.parseColor(colors[mPos]));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						bgShape.setColor(Color.parseColor(colors[6]));
					} catch (Exception e) {
						e.printStackTrace();
						bgShape.setColor(Color.parseColor(colors[6]));
					}
					ivProfilePic.setBackgroundDrawable(bgShape);
					index.setText(contactData.getIndexTxt());
					index.setVisibility(View.VISIBLE);
				}
			} else {
				// A null or empty picture value always uses the fallback color with the index
				// text.
				bgShape.setColor(Color.parseColor(colors[6]));
				ivProfilePic.setBackgroundDrawable(bgShape);
				index.setText(contactData.getIndexTxt());
				index.setVisibility(View.VISIBLE);
			}
		}
	}

}

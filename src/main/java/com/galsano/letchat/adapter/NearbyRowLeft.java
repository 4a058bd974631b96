/*
 * Draws one chat-screen row for a nearby-people invitation, with Accept and Reject buttons.
 * getView inflates the row or reuses a recycled one, and ViewHolder.setData splits the message
 * around the invitation phrase and picks an icon by keyword. It also reads any stored status for
 * the request from the local database to set the buttons' labels and enabled state. A button click
 * starts UpdateRequest, which sends the choice to the service off the main thread. On success it
 * stores the status locally and locks both buttons, so later binds of the row show the same
 * result.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.Nearbybean;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONObject;

public class NearbyRowLeft implements Row, Constants {
	private ChatData chatData;
	private LayoutInflater layoutInflater;
	Context context;
	private String profilePic;
	/**
	 * This is overwritten on every getView, so it refers to the holder of the most recently bound
	 * view.
	 */
	private ViewHolder holder;
	UandMeDbHelper dbHelper;
	private SharedPreferences prefs;

	public NearbyRowLeft(LayoutInflater layoutInflater, ChatData chatData, String profilePic, FragmentActivity fragmentActivity) {
		this.context = fragmentActivity;
		this.chatData = chatData;
		this.layoutInflater = layoutInflater;
		this.profilePic = profilePic;
		dbHelper = UandMeApplication.getDBInstance(fragmentActivity);
		prefs = fragmentActivity.getSharedPreferences("keys", fragmentActivity.MODE_PRIVATE);
	}

	@Override
	public View getView(View convertView, int position) {
		View vi = convertView;
		if (convertView == null) {
			vi = (ViewGroup) layoutInflater.inflate(R.layout.view_peoplenearby_left, null);
			holder = new ViewHolder(vi);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding needs the context for resources and the database, so without one the view is
		// returned unfilled.
		if (context != null) {
			holder.setData(profilePic, chatData);
		}
		return vi;
	}

	@Override
	public int getViewType() {
		// The ordinal lets the list recycle a view only into a row of the same kind.
		return ChatScreenRowType.NEARBYROW_LEFT.ordinal();
	}
	private class ViewHolder {
		private LinearLayout bubblemainlayout;
		private TextView tvMsg, tv_msg_text1, tvTime, tv_date_time,tvevent_time;
		private ImageView ivUserPic;
		private FrameLayout layout_frame;
		private Button accept_button,reject_button;
		private String usernum,reqId;
		/**
		 * An empty string means no stored status has been read yet. The click handlers read this
		 * field when they run.
		 */
		private String acceptanceStatus = "";
		private boolean isTablet;

		public ViewHolder(View convertView) {
			bubblemainlayout = (LinearLayout) convertView.findViewById(R.id.bubblemainlayout);
			tvMsg = (TextView) convertView.findViewById(R.id.tv_msg_text);
			tvMsg.setTypeface(tvMsg.getTypeface(), Typeface.BOLD);
			tvMsg.setAutoLinkMask(Linkify.ALL);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(tvTime.getTypeface(), Typeface.BOLD);
			ivUserPic = (ImageView) convertView.findViewById(R.id.iv_event_img);
			layout_frame = (FrameLayout) convertView.findViewById(R.id.layout_frame);
			tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
			tvevent_time = (TextView) convertView.findViewById(R.id.tvevent_time);
			accept_button = (Button)convertView.findViewById(R.id.accept_button);
			reject_button = (Button)convertView.findViewById(R.id.reject_button);
			tv_msg_text1 = (TextView)convertView.findViewById(R.id.tv_msg_text1);
			isTablet = Util.getDevice(context);
		}

		public void setData(final String profilePic, final ChatData mChatData) {
			if(mChatData != null ) {
				boolean isView = mChatData.isViewVisble();

				// The bubble background and padding are set on every bind, so a recycled view does
				// not keep the alternate bubble style.
				layout_frame.setVisibility(View.VISIBLE);
				bubblemainlayout.setBackground(context.getResources().getDrawable(R.drawable.wu_chatbubble_left));
				bubblemainlayout.setPadding(33, 20,3, 20);

				// The alternate bubble is used only when the message's view flag is set and the
				// chat type is a single chat. The padding stays the same.
				if (isView && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
					bubblemainlayout.setBackground(context.getResources().getDrawable(R.drawable.wu_chatbubble_left_second));
					bubblemainlayout.setPadding(33, 20, 3, 20);

				}

				String message= mChatData.getMessage();
				if(message==null){
					message="";
				}

				// The message "X would like to invite you for Coffee" gives part1 "X " and part2 "
				// Coffee". part2 is shown bold and coloured after a fixed lead-in. Without the
				// phrase, part1 is the whole message and part2 is empty.
				String [] data=message.split("would like to invite you for");
				String part1=data.length > 0 ? data[0] : "";
				String part2=data.length > 1 ? data[1] : "";
				tvMsg.setText(part1);
				tv_msg_text1.setText(Html.fromHtml("Would like to invite you for"+"<font color=\"#4FC0E8\">"+"&nbsp;<b>"+part2+"</font></b>"));
				tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));

				// The checks are case-sensitive and the first match wins. With no match the image
				// is cleared, so a recycled row does not keep an old icon.
				if(message.contains("Coffee")){
					ivUserPic.setImageResource(R.drawable.newcoffee);
				}
				else if(message.contains("Dine")){
					ivUserPic.setImageResource(R.drawable.lunch_dinner);
				}
				else if(message.contains("Date")){
					ivUserPic.setImageResource(R.drawable.near_date_events);

				}
				else {
					ivUserPic.setImageDrawable(null);
				}
				usernum =  Util.getPhonNumberFromUandMeId(mChatData.getContactUandMeId());
				// The request id is carried in the message's location field. It is used both for
				// the database lookup and for the service call.
				reqId = mChatData.getLocation();

				Nearbybean reqData =UandMeApplication.getDBInstance(context).getReceivedNearbyReqbyId(reqId);

				// A stored "Accept" or "Reject" from an earlier successful update locks both
				// buttons and marks the chosen one. With no stored record both buttons are enabled
				// with their default labels.
				if(reqData!=null){
					acceptanceStatus = reqData.getReqStatus();
					if(acceptanceStatus.equalsIgnoreCase("Accept")){
						accept_button.setText("Accepted");
						reject_button.setText("Reject");
						accept_button.setEnabled(false);
						reject_button.setEnabled(false);
					}else if (acceptanceStatus.equalsIgnoreCase("Reject")){
						accept_button.setText("Accept");
						reject_button.setText("Rejected");
						accept_button.setEnabled(false);
						reject_button.setEnabled(false);
					}
				} else {
					accept_button.setEnabled(true);
					reject_button.setEnabled(true);
					accept_button.setText("Accept");
					reject_button.setText("Reject");
				}

				ContactData contactData = dbHelper.getContactByNumber(usernum);
				if(contactData != null) {
					contactData.getProfilePic();
					if(contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")) {

					}
				}

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubblemainlayout
						.getLayoutParams();
				// The listeners are replaced on every bind and read the holder's usernum, reqId
				// and acceptanceStatus when clicked. Both buttons are disabled at once to block a
				// second submission until onPostExecute runs.
				accept_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						accept_button.setEnabled(false);
						reject_button.setEnabled(false);
						if(!acceptanceStatus.equals("Accept")||!acceptanceStatus.equalsIgnoreCase("Reject")){
							// The arguments go in the order status, sender number, request id,
							// which doInBackground reads by index.
							new UpdateRequest(accept_button,reject_button).execute("Accept", usernum, reqId);
						}

					}
				});
				reject_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						accept_button.setEnabled(false);
						reject_button.setEnabled(false);
						if(!acceptanceStatus.equals("Accept")||!acceptanceStatus.equalsIgnoreCase("Reject")){
							new UpdateRequest(accept_button,reject_button).execute("Reject",usernum, reqId);
						}
					}
				});
			}
			// Messages that are not selected get a transparent text background.
			if(mChatData != null && !mChatData.isSelected()){
				tvMsg.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Two rows are equal when they are the same class and both chatData and profilePic match,
		// with null equal only to null.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NearbyRowLeft other = (NearbyRowLeft) obj;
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
	 * The arguments are status, sender number and request id. The result is the raw service
	 * response, or an empty string if building or sending the request throws.
	 */
	class UpdateRequest extends AsyncTask<String, Void, String>
	{
		TransparentProgressDialog progressDialog;
		String reqstatus;
		String id;
		public UpdateRequest(Button button, Button button2) {
			accepetbutton = button;
			rejectbutton = button2;
		}

		Button accepetbutton,rejectbutton;
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog is dismissed before a new one is made. The new dialog cannot be
			// cancelled, so the user waits for the response.
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new TransparentProgressDialog(context, Util.getStringResourceByName(context, R.string.wait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String response = "";
			try{
				// The status and request id are kept in fields so onPostExecute can store them in
				// the database.
				reqstatus = arg0[0];
				id = arg0[2];
				// The receiver is this device's master contact and the sender is the inviting
				// number. IsFriend is always sent as the string "true".
				JSONObject obj =new JSONObject();
				obj.put("ReceiverNo", MethodHelper.getMasterContact(context));
				obj.put("RequestId",arg0[2]);
				//send Accept/Reject
				obj.put("RequestStatus",arg0[0]);
				obj.put("IsFriend", "true");
				obj.put("SenderNo",arg0[1]);
				obj.put("ImeiNo", MethodHelper.getIMEI(context));

				// This is a network call, which is why it runs here in the background and not on
				// the main thread.
				response=MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateNearbyRequest");

			}catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog = null;
			}
			// Both buttons are enabled again so the user can retry; a success disables them below.
			accepetbutton.setEnabled(true);
			rejectbutton.setEnabled(true);
			// An empty response shows "Request fail". Otherwise the JSON "status" field is read. A
			// status of "success" stores the result and locks the buttons, the known error
			// statuses show a toast, and any other status leaves both buttons enabled.
			if(result!=null && !TextUtils.isEmpty(result)){
				try{
					JSONObject jsonObj= new JSONObject(result);
					if(jsonObj.has("status")){
						String status = jsonObj.getString("status");
						if(status.equalsIgnoreCase("success")){
							// Only the status, the type "friend" and the request id carry data;
							// the other fields are stored as empty strings. This record is what
							// setData later reads back to lock the buttons.
							Nearbybean item=new Nearbybean();
							item.setUserName("");
							item.setAge("");
							item.setMobileNo("");
							item.setProfilePic("");
							item.setReqStatus(reqstatus);
							item.setReqType("friend");
							item.setReqId(id);
							item.setGender("");
							UandMeApplication.getDBInstance(context).insertNearbyReqStatus(item);

							if(reqstatus.equalsIgnoreCase("Accept")) {
								accepetbutton.setText("Accepted");
								rejectbutton.setText("Reject");
								accepetbutton.setEnabled(false);
								rejectbutton.setEnabled(false);
							}
							else  if(reqstatus.equalsIgnoreCase("Reject")) {
								rejectbutton.setText("Rejected");
								accepetbutton.setText("Accept");
								accepetbutton.setEnabled(false);
								rejectbutton.setEnabled(false);
							}
						}else if(status.equalsIgnoreCase("Invalid requestid")){
							Toast.makeText(context, "Invalid request", Toast.LENGTH_LONG).show();
						}else if(status.equalsIgnoreCase("Invalid user")){
							Toast.makeText(context, "Invalid user", Toast.LENGTH_LONG).show();
						}else if(status.equalsIgnoreCase("fail")){
							Toast.makeText(context, "Request fail", Toast.LENGTH_LONG).show();
						}
					}
				}catch (Exception e) {
					// A response that is not valid JSON is only logged, and both buttons stay
					// enabled for another try.
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "Request fail", Toast.LENGTH_LONG).show();
			}
		}

	}
}

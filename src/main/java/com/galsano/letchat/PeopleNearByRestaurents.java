/*
 * Shows a nearby user's profile from the launching intent's extras and lets the current user send
 * them a Coffee, Dine, Date or Friend request, or open a single chat if they are already friends.
 * onCreate reads the extras, shows either the friend rows or the "be a friend" row, and loads the
 * photo. onClick starts a new SendRequest task for each request row or routes to chat. SendRequest
 * posts a JSON request off the main thread; on success it stores either a chat message (friends)
 * or a nearby request status (others) and closes the screen.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.Nearbybean;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONObject;

/**
 * Nearby user click send request
 */
public class PeopleNearByRestaurents extends BaseActivity implements
		View.OnClickListener {

	LinearLayout ll_coffee, ll_lunch, ll_date, ll_friend;
	LinearLayout ll_friend_view, ll_friend_chat;
	TextView titleTv, tv_coffee, tv_lunch, tv_dateevents, tv_beafriend,
			tv_chatt;
	private Context mContext;
	private Typeface mRegular;
	private UandMeDbHelper dbhelper;
	/**
	 * Filled from the intent extras in onCreate; loc keeps its empty default only when the intent
	 * carries no extras, and may become null otherwise.
	 */
	String pic, name, age, mobileNo, gender, distance, imei, loc = "";
	ImageView user_pic;
	TextView tv_name_age, tv_distance, tv_profile, tv_location;
	private JSONObject obj;
	private TransparentProgressDialog progressDialog;
	private AppAlertDialog alert;
	/**
	 * Decides which rows are visible, which profile type opens, the IsFriend value sent, and
	 * whether a successful request is saved as a chat message or as a nearby request status.
	 */
	boolean isFriend;
	ContactData contactData;
	/**
	 * Action of the broadcast sent from the chat row when Util.getDevice returns true.
	 */
	public String BROADCAST = "com.galsano.letchat.Appmainfragment";
	/**
	 * Written from the task's first parameter in doInBackground and read in onPostExecute to build
	 * the invite text.
	 */
	String reqType = "";

	private View friend_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before init because init applies mRegular to its text views; swapping the two
		// calls would give them a null typeface.
		mRegular = Util.getBold(this);
		init();
		Util.nearbyInstance.add(this);
		Bundle extras = getIntent().getExtras();
		// Must run before titleTv.setText below, since this is where titleTv is assigned.
		setCustomActionBar();
		setActionBarTitleHide(true);
		if (extras != null) {
			pic = extras.getString("pic");
			name = extras.getString("name");
			age = extras.getString("age");
			mobileNo = extras.getString("number");
			gender = extras.getString("gender");
			distance = extras.getString("distance");
			imei = extras.getString("imei");
			loc = extras.getString("loc");
			String isnearbyfriend = extras.getString("isFriend");
			// Matched with contains, so any value holding "true" counts as a friend; for "true"
			// the chat row and divider show and the friend-request row is hidden.
			if (isnearbyfriend.contains("true")) {
				isFriend = true;
				ll_friend.setVisibility(View.GONE);
				ll_friend_chat.setVisibility(View.VISIBLE);
				ll_friend_view.setVisibility(View.VISIBLE);
				friend_view.setVisibility(View.VISIBLE);
			} else {
				isFriend = false;
				ll_friend.setVisibility(View.VISIBLE);
				ll_friend_chat.setVisibility(View.GONE);
				ll_friend_view.setVisibility(View.GONE);
				friend_view.setVisibility(View.GONE);
			}
		}
		// No space is added, e.g. gender "Female" and age "24" give "Female,24".
		tv_name_age.setText(gender + "," + age);
		tv_name_age.setTypeface(mRegular);
		tv_distance.setText(distance);
		tv_distance.setTypeface(mRegular);
		titleTv.setText(name);
		tv_distance.setTypeface(mRegular);
		// Looked up here rather than in init; hidden when loc is null or empty.
		tv_location = (TextView) findViewById(R.id.tv_location);
		if (loc != null && loc.length() > 0) {
			tv_location.setText(loc);
		} else {
			tv_location.setVisibility(View.GONE);
		}
		// Only pictures whose URL contains UandMeApplication.server are loaded with Glide;
		// otherwise a placeholder by gender is used, and the case-sensitive match means "Female"
		// does not hit "Male".
		if (!pic.equals("") && pic.contains(UandMeApplication.server)) {
			Glide.with(getApplicationContext()).load(pic).into(user_pic);

		} else if (gender.contains("Male")) {
			user_pic.setImageResource(R.drawable.menbg);
		} else {
			user_pic.setImageResource(R.drawable.womenbg);
		}
		tv_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Friends open the profile as an ADDED single chat contact; others open as
				// RECOMMENDED with chat type CHAT_NEARBY and their picture.
				if (isFriend == true) {
					Intent i = new Intent(mContext, ContactProfile.class);
					i.putExtra(
							"contact_last_seen",
							"");
					i.putExtra("contactNumber", mobileNo);
					i.putExtra("name", name);
					i.putExtra("contacttype", "ADDED");
					i.putExtra("chatType",
							ChatType.CHAT_SINGLE.toString());
					i.putExtra("isFromChatlist", true);
					startActivity(i);
				} else {
					Intent i = new Intent(mContext, ContactProfile.class);
					i.putExtra(
							"contact_last_seen",
							"");
					i.putExtra("contactNumber", mobileNo);
					i.putExtra("name", name);
					i.putExtra("pic", pic);
					i.putExtra("contacttype",
							"RECOMMENDED");
					i.putExtra("chatType",
							ChatType.CHAT_NEARBY.toString());
					i.putExtra("isFromChatlist", true);
					startActivity(i);
				}

			}

		});

	}

	/**
	 * Binds views and registers this activity as listener for the four request rows and the chat
	 * row; ll_friend_view and friend_view only have their visibility toggled.
	 */
	private void init() {
		mContext = this;
		ll_coffee = (LinearLayout) findViewById(R.id.ll_coffee);
		ll_lunch = (LinearLayout) findViewById(R.id.ll_lunch);
		ll_date = (LinearLayout) findViewById(R.id.ll_dateuser);
		ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
		ll_friend_chat = (LinearLayout) findViewById(R.id.ll_friend_chat);
		ll_friend_view = (LinearLayout) findViewById(R.id.ll_friend_view);
		friend_view = findViewById(R.id.friend_view);
		ll_coffee.setOnClickListener(this);
		ll_lunch.setOnClickListener(this);
		ll_date.setOnClickListener(this);
		ll_friend.setOnClickListener(this);
		ll_friend_chat.setOnClickListener(this);
		tv_coffee = (TextView) findViewById(R.id.tv_coffee);
		tv_coffee.setTypeface(mRegular);
		tv_lunch = (TextView) findViewById(R.id.tv_lunch);
		tv_lunch.setTypeface(mRegular);
		tv_dateevents = (TextView) findViewById(R.id.tv_dateevents);
		tv_dateevents.setTypeface(mRegular);
		tv_beafriend = (TextView) findViewById(R.id.tv_beafriend);
		tv_beafriend.setTypeface(mRegular);
		tv_chatt = (TextView) findViewById(R.id.tv_chatt);
		tv_chatt.setTypeface(mRegular);
		tv_name_age = (TextView) findViewById(R.id.tv_name_age);
		tv_name_age.setTypeface(mRegular);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_distance.setTypeface(mRegular);
		user_pic = (ImageView) findViewById(R.id.userpic);
		// Shared database helper used by SendRequest to store the outcome of a request.
		dbhelper = UandMeApplication.getDBInstance(mContext);
		tv_profile = (TextView) findViewById(R.id.tv_profile);
		// Reused to show the invalid-app-version message from SendRequest.
		alert = new AppAlertDialog(mContext);
	}

	private void setCustomActionBar() {
		View mCustomView = LayoutInflater.from(this).inflate(
				com.galsano.letchat.R.layout.view_custom_actionbar, null);
		setActionBarView(mCustomView);
		titleTv = (TextView) mCustomView
				.findViewById(com.galsano.letchat.R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.action_refresh, menu);
		// Both items of the shared refresh menu are hidden, so no extra actions appear here.
		menu.findItem(R.id.action_filter).setVisible(false);
		menu.findItem(R.id.action_refresh).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_restaurents_view;
	}

	@Override
	public void onClick(View v) {
		// Each request row passes its type string to a fresh SendRequest, since an AsyncTask
		// instance can only be executed once.
		switch (v.getId()) {
		case R.id.ll_coffee:
			new SendRequest().execute("Coffee");
			break;
		case R.id.ll_lunch:
			new SendRequest().execute("Dine");
			break;
		case R.id.ll_dateuser:
			new SendRequest().execute("Date");
			break;
		case R.id.ll_friend:
			new SendRequest().execute("Friend");
			break;
		case R.id.ll_friend_chat:
			if (AppmainTabpager.drawer != null) {
				AppmainTabpager.drawer.closeDrawers();
			}
			// When Util.getDevice is true the chat is opened by broadcasting the contact on
			// BROADCAST, otherwise AppmainTabpager is started with the same extras; both paths
			// pass an empty profile picture and CHAT_SINGLE and then finish this screen.
			if (Util.getDevice(mContext)) {
				Intent mNearbyIntent = new Intent(BROADCAST);
				Bundle mNearyBundle = new Bundle();
				mNearyBundle.putString(
						"contactName", name);
				mNearyBundle.putString("contactNumber",
						mobileNo);
				mNearyBundle.putString(
						"contactProfilePic", "");
				mNearyBundle.putString("chatType",
						ChatType.CHAT_SINGLE.toString());
				mNearbyIntent.putExtras(mNearyBundle);
				sendBroadcast(mNearbyIntent);
				finish();
			} else {
				Intent mChatintent = new Intent(mContext,
						AppmainTabpager.class);
				mChatintent.putExtra("contactName",
						name);
				mChatintent
						.putExtra("contactNumber", mobileNo);
				mChatintent.putExtra(
						"contactProfilePic", "");
				mChatintent.putExtra("chatType",
						ChatType.CHAT_SINGLE.toString());
				mContext.startActivity(mChatintent);
				((Activity) mContext).finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops view references after the activity is destroyed so the fields stop pointing at the
		// old views.
		ll_coffee = null;
		ll_lunch = null;
		ll_date = null;
		ll_friend = null;
		ll_friend_chat = null;
		ll_friend_view = null;
		tv_name_age = null;
		tv_distance = null;
		user_pic = null;
		titleTv = null;
		tv_profile = null;
		tv_location = null;
		friend_view = null;
	}

	// send recommended invite
	class SendRequest extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog left from an earlier request before showing a new one, so the
			// field refers to a single dialog; it is not cancelable so the user waits for the
			// result.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
			progressDialog = new TransparentProgressDialog(mContext,
					Util.getStringResourceByName(mContext, R.string.sending));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if building the JSON or the service call throws, which onPostExecute
			// treats as a failed send.
			String mResult = "";
			try {
				// Stored in the field so onPostExecute can word the invite message, e.g. "Coffee".
				reqType = params[0];
				obj = new JSONObject();
				obj.put("ReceiverNo", mobileNo);
				obj.put("RequestType", params[0]);
				obj.put("SenderNo",
						MethodHelper.getMasterContact(mContext));
				obj.put("IsFriend", isFriend);
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				// Sends the request body to the "SendRequestToNearByUser" service and returns its
				// raw response text.
				mResult = MethodHelper.getServiceResponse_ClientMsgs(
						obj, "SendRequestToNearByUser");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
			// TextUtils.isEmpty also covers null; an empty result shows the could-not-be-sent
			// toast.
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject mObjJson = new JSONObject(result);
					// Only responses with a Status key are handled; MsgId and RequestId are also
					// read with getString, so a missing one throws, is caught below, and the
					// screen stays open with no message.
					if (mObjJson.has("Status")) {
						String mStatus = mObjJson
								.getString("Status");
						String MsgId = mObjJson
								.getString("MsgId");
						String RequestId = mObjJson
								.getString("RequestId");
						if (mStatus.equalsIgnoreCase("success")) {
							Toast.makeText(mContext,
									"Request sent successfully",
									Toast.LENGTH_LONG).show();
							// Built on every success but only stored when the user is not yet a
							// friend.
							Nearbybean item = new Nearbybean();
							item.setUserName(name);
							item.setAge(age);
							item.setMobileNo(mobileNo);
							item.setProfilePic(pic);
							item.setReqStatus("sent");
							item.setReqId(RequestId);
							item.setReqType("sent");
							item.setGender(gender);
							if (isFriend == true) {

								ChatData mChatData = new ChatData(
										Long.parseLong(MsgId), imei + "/"
												+ mobileNo, "I would like to invite you for "
												+ reqType,
										DateUtil.currentGMTDateString(),
										ChatType.CHAT_SINGLE.toString(),
										MediaType.NEARBY.toString(), 1, 1, 0,
										0, 0L, MessageStatus.SENT.toString(),
										MethodHelper
												.getMasterContact(UandMeApplication.mInstance),
										"", "", 0L, 0, "", false);
								dbhelper.insertChat(mChatData);
								// The overview is derived from the saved message, added to the
								// chat list table, then broadcast so the chat list screen adds the
								// row.
								ChatOverview chatoverview = MethodHelper
										.buildChatOverview(mChatData, dbhelper);
								UandMeApplication
										.getDBInstance(
												UandMeApplication.mInstance)
										.insertChatListData(chatoverview);
								Util.broadcastUIIntentChatList(
										UandMeApplication.mInstance, "123",
										1l, chatoverview,
										OperationType.ADD_TEXT_MSG_CHATLIST);
							} else {
								dbhelper.insertNearbyReqStatus(item);
							}

							// The screen closes only after a successful request; other statuses
							// keep it open.
							finish();

						} else if (mStatus
								.equalsIgnoreCase("Invalid app version")) {
							// An "Invalid app version" status shows the alert; any other
							// non-success status shows nothing.
							alert.show(Util
									.getStringResourceByName(mContext,
											R.string.nearby_error));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "Request could not be sent",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}

package com.galsano.letchat.fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.galsano.letchat.EditProfileActivity;
import com.galsano.letchat.InvitefriendsActivity;
import com.galsano.letchat.ProfilePicZoomActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.StickerMarket;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.broadcastchat.CreateBroadCastList;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.groupchat.GroupInfoActivity;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.NotificationItem;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.MethodHelper;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Shows wall-related notifications and sends hide, delete, block and share requests for wall
 * posts. The local database is updated only after the server reports success.
 */
public class MyWallListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, StatusReceiver.Receiver {

	private Context mContext;
	private boolean isTablet;

	private UandMeDbHelper dbHelper;

	private Typeface mRegular;

	public ArrayList<NotificationItem> notificationList;
	private LinearLayout notificationContainer;
	/**
	 * Action of the local broadcast sent after a notification is tapped or deleted.
	 */
	public static String NOTIFICATION_RECEIVER = "com.galsano.letchat.fragment.chatListexpandablelist";

	private List<MyWall> myWalls;
	private MyWallDeleteAsyncTask deleteAsyncTask;
	private MyWallHideAsyncTask hideAsyncTask;
	private MyWallBlockAsyncTask blockAsyncTask;

	private MyWallSocialAsyncTask myWallSocialAsyncTask;

	/**
	 * Sends the share request off the UI thread. The Boolean parameter is ignored.
	 */
	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private String mwallId, socialNw;

		public MyWallSocialAsyncTask(String wallId, String socialNw) {
			mwallId = wallId;
			this.socialNw = socialNw;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			return sendSocialNwReq(mwallId, socialNw);

		}

	}

	/**
	 * cancel(true) may interrupt a running request. Clearing the field makes the next start build
	 * a new task.
	 */
	private void stopBlockAsyncTask() {
		if (blockAsyncTask != null) {
			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}
	}

	private void startBlockAsyncTask(String wallId, int position,
			MyWall myWall, boolean isBlocked, boolean isOfficial) {
		// An AsyncTask can execute only once, so a finished task is dropped and rebuilt here.
		// While a task is still running, a second call starts nothing and its new arguments are
		// never used.
		if (blockAsyncTask != null
				&& blockAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}
		if (blockAsyncTask == null) {
			blockAsyncTask = new MyWallBlockAsyncTask(wallId, position, myWall,
					isBlocked, isOfficial);
		}
		if (blockAsyncTask != null
				&& blockAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			// The thread pool lets this request run alongside other AsyncTasks rather than queuing
			// behind them on the serial default executor. The false value is passed as the task's
			// parameter.
			blockAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	private void stopDeleteAsyncTask() {
		if (deleteAsyncTask != null) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
	}

	private void startDeleteAsyncTask(String wallId, int position,
			MyWall myWall) {
		if (deleteAsyncTask != null
				&& deleteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
		if (deleteAsyncTask == null) {
			deleteAsyncTask = new MyWallDeleteAsyncTask(wallId, position,
					myWall);
		}
		if (deleteAsyncTask != null
				&& deleteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			deleteAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	private void stopHideAsyncTask() {
		if (hideAsyncTask != null) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
	}

	private void startHideAsyncTask(long wallId, String hideType,
			int position, MyWall myWall) {
		if (hideAsyncTask != null
				&& hideAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
		if (hideAsyncTask == null) {
			hideAsyncTask = new MyWallHideAsyncTask(wallId, hideType,
					position, myWall);
		}
		if (hideAsyncTask != null
				&& hideAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			hideAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	public boolean sendHideReq(long wallId, String hideType, int position,
			MyWall mMyWall) {

		try {

			String result = "";

			try {
				JSONObject obj = new JSONObject();
				obj.put("IMEINo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", "" + wallId);
				obj.put("CommentID", "0");
				// HideType and CommentID are fixed, so every call hides a whole post. The hideType
				// and position arguments are not sent.
				obj.put("HideType", "post");
				obj.put("Status", "hide");
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"HideMyWall");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// If building or sending the request fails, the inner catch leaves result empty and
			// this returns false without parsing.
			if (result == null || TextUtils.isEmpty(result)) {
				return false;
			}

			JSONObject jsonobject;

			jsonobject = new JSONObject(result);

			// getString throws when STATUS is absent, and the outer catch turns that into false,
			// as it does for a reply that is not JSON.
			final String message = jsonobject.getString("STATUS");

			// Only a STATUS equal to success, ignoring case, counts here. The other requests
			// accept any STATUS containing it, so "Success: hidden" fails here but would pass
			// there.
			if (message != null && message.equalsIgnoreCase("success")) {

				// The local database changes only after the server reports success.
				dbHelper.updateMyWallHideStatus(true, wallId);

				if (mMyWall != null) {
					try {
						myWalls.remove(mMyWall);
						if (myWalls == null) {
							myWalls = new ArrayList<MyWall>();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean sendDeleteReq(String wallId, int position, MyWall mMyWall) {

		try {

			String result = "";

			try {
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", "" + wallId);
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"DeleteMyWallPost");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result == null || TextUtils.isEmpty(result)) {
				return false;
			}

			JSONObject jsonobject;

			jsonobject = new JSONObject(result);

			final String message = jsonobject.getString("STATUS");

			// Any STATUS containing success in any case passes, for example "Success" or "post
			// success".
			if (message != null && message.toLowerCase().contains("success")) {

				dbHelper.deleteMyWallById("" + wallId);

				if (mMyWall != null) {
					try {
						myWalls.remove(mMyWall);
						if (myWalls == null) {
							myWalls = new ArrayList<MyWall>();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	private void displayPic(String profilePic, final ImageView ivProfilePic,
			final ProgressBar progressBar, String number, TextView index,
			String name, int pos) {
		ContactData contactData = dbHelper.getContactByNumber(number);

		// number must not be null. The user's own number is shown with the master contact name and
		// index 2.
		if (number.equals(MethodHelper.getMasterContact(mContext))) {
			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index,
					MethodHelper.getMasterContactName(mContext), 2, true);
		} else if (contactData != null
				&& contactData.getShowProfilePic().equalsIgnoreCase("off")) {
			// For contacts with ShowProfilePic set to off, the position string is passed in place
			// of the picture path.
			UandMeApplication.displayimageCircleWithLetters("" + pos,
					ivProfilePic, 200, 200, index, name, pos, true);
		} else {
			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index, name, pos, true);
		}

	}

	private boolean sendBlockReq(String mwallId, int position, MyWall mMyWall,
			boolean isBlocked) {

		try {

			// A null mMyWall throws here and ends in false through the outer catch.
			String mobileNo = mMyWall.getMobileNo();

			// Without a mobile number no request is sent and false is returned.
			if (mobileNo != null) {
				String result = "";

				try {
					JSONObject obj = new JSONObject();
					obj.put("masterIMEINo", MethodHelper.getIMEI(mContext));
					obj.put("masterContact",
							MethodHelper.getMasterContact(mContext));
					obj.put("blockedContacts", mobileNo);

					// isBlocked is the current state: true sends UNBLOCK and stores false, while
					// false sends BLOCK and stores true.
					obj.put("blockType", isBlocked ? "UNBLOCK" : "BLOCK");

					result = MethodHelper.getServiceResponse_ClientMsgs(obj,
							"UpdateMyWallBlockedContacts");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result == null || TextUtils.isEmpty(result)) {
					return false;
				}

				JSONObject jsonobject;

				jsonobject = new JSONObject(result);

				final String message = jsonobject.getString("STATUS");

				if (message != null && message.toLowerCase().contains("success")) {

					dbHelper.blockorUnblockWallContact(mobileNo, !isBlocked);

					return true;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void markAsRead() {
		dbHelper.updateWallAsRead();

	}

	/**
	 * To add views here
	 * 
	 * @param size
	 */

	public void addNotificationViews(int size) {

		// size must not exceed notificationList.size(). The container is cleared first so repeated
		// calls do not stack duplicate rows.
		notificationContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < size; i++) {
			final LinearLayout notification = (LinearLayout) inflater.inflate(
					R.layout.exp_list_group, null);

			TextView title = (TextView) notification.findViewById(R.id.title);
			title.setTypeface(mRegular);
			TextView description = (TextView) notification
					.findViewById(R.id.description);
			description.setTypeface(mRegular);
			ImageView ivDelete = (ImageView) notification
					.findViewById(R.id.ivdelete);
			LinearLayout main = (LinearLayout) notification
					.findViewById(R.id.llmain);

			ImageView ivNotifyLogo = (ImageView) notification
					.findViewById(R.id.iv_userimg);
			final String titleText = notificationList.get(i).getTitle();
			final String msgId = notificationList.get(i).getMessageId();
			final String navigation = notificationList.get(i).getNavigation();
			title.setText(titleText);

			description.setText(notificationList.get(i).getDescription());
			String path = notificationList.get(i).getLogoPath();

			// An empty path hides the logo and shows the arrow instead.
			if (!path.equalsIgnoreCase("")) {
				UandMeApplication.displayimage_wall(mContext,
						("" + UandMeApplication.server + path), ivNotifyLogo,
						true, false, 130, 130, null);
				ivNotifyLogo.setVisibility(View.VISIBLE);
				notification.findViewById(R.id.notifyarrow).setVisibility(
						View.GONE);
			} else {
				ivNotifyLogo.setVisibility(View.GONE);
				notification.findViewById(R.id.notifyarrow).setVisibility(
						View.VISIBLE);
			}

			main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (navigation.equalsIgnoreCase("Broadcast")) {
						navigateToScreen(CreateBroadCastList.class);
					} else if (navigation.equalsIgnoreCase("Free SMS")) {
						navigateToScreen(FreeSMSContactsList.class);
					} else if (navigation.equalsIgnoreCase("Group Chat")) {
						navigateToScreen(GroupInfoActivity.class);
					} else if (navigation.equalsIgnoreCase("Invitation")) {
						navigateToScreen(InvitefriendsActivity.class);
					} else if (navigation.equalsIgnoreCase("Profile pic")) {
						navigateToScreen(EditProfileActivity.class);
					} else if (navigation.equalsIgnoreCase("Single Chat")) {
						navigateToScreen(AppmainTabpager.class);
					} else if (navigation.equalsIgnoreCase("Status Update")) {
						navigateToScreen(EditProfileActivity.class);
					} else if (navigation.equalsIgnoreCase("Stickers")) {
						navigateToScreen(StickerMarket.class);
					}

					// Both taps broadcast NOTIFICATION_RECEIVER so the receiving side can rebuild
					// the list. A navigation value that matches none of these opens nothing but
					// still broadcasts.
					Intent intent = new Intent(NOTIFICATION_RECEIVER);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);

				}
			});

			ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean deleted = dbHelper.deleteNotification(msgId);

					if (deleted) {

					}

					Intent intent = new Intent(NOTIFICATION_RECEIVER);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);

				}
			});
			// Category is a comma-separated list matched whole, ignoring case, with no trimming.
			// "Chats,My Wall" adds the view, but "Chats, My Wall" does not. Views for other
			// categories are built and then discarded.
			String[] categoryName = notificationList.get(i).getCategory()
					.split(",");
			for (int k = 0; k < categoryName.length; k++) {
				if (categoryName[k].equalsIgnoreCase("My Wall")) {
					notificationContainer.addView(notification);
					break;// Add only once for this list item
				}
			}

		}

	}

	public void navigateToScreen(Class mClass) {
		Intent in = new Intent(mContext, mClass);
		startActivity(in);
	}

	public void insertExpandableListData() {

		// The container is cleared before reading, so an empty table leaves no rows on screen.
		notificationContainer.removeAllViews();
		Cursor cursor = dbHelper.getNotifications();

		// A new list replaces the old one on every call. Rows read before a failure are kept.
		notificationList = new ArrayList<NotificationItem>();

		try {
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				do {
					int titleIndex = cursor.getColumnIndex("Message");
					int descriptionIndex = cursor.getColumnIndex("Description");
					int msgIdIndex = cursor.getColumnIndex("MessageId");
					int categoryIndex = cursor.getColumnIndex("CategoryName");
					int pathIndex = cursor.getColumnIndex("Path");
					int navigationIndex = cursor.getColumnIndex("Navigation");

					NotificationItem item = new NotificationItem();
					item.setTitle(cursor.getString(titleIndex));
					item.setDescription(cursor.getString(descriptionIndex));
					item.setMessageId(cursor.getString(msgIdIndex));
					item.setCategory(cursor.getString(categoryIndex));
					item.setLogoPath(cursor.getString(pathIndex));
					item.setNavigation(cursor.getString(navigationIndex));

					notificationList.add(item);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed even when reading throws.
			if (cursor != null) {
				cursor.close();
			}
		}

		if (notificationList.size() > 0) {
			addNotificationViews(notificationList.size());
		}

	}

	private void startWallActivity(MyWall myWall) {
		// This flag is set before the null check, so it is set even when nothing opens.
		ProfilePicZoomActivity.isFromProfilePicZoom = true;
		if (myWall != null) {
			if (myWall.isMyPost()) {
				// Tablets swap a fragment inside AppmainTabpager.parentActivity, while phones
				// start a separate activity.
				if (isTablet) {
					Bundle intent = new Bundle();
					AppmainTabpager.parentActivity
							.replaceMyPostsWallFragment(intent);
				} else {
					Intent intent = new Intent(mContext, MyPostsActivity.class);
					startActivity(intent);
				}

			} else {
				String mobileNo = myWall.getMobileNo();
				Intent intent = new Intent();

				// A mobile number of "0" marks an official account, which is opened by user id
				// with isoffical set to true.
				if (mobileNo != null && mobileNo.equalsIgnoreCase("0")) {
					intent.putExtra("number", myWall.getUserId());
					intent.putExtra("isoffical", true);
				} else {
					intent.putExtra("number", mobileNo);
					intent.putExtra("isoffical", false);
				}

				intent.putExtra("pic", myWall.getProfilePic());
				intent.putExtra("name", myWall.getUserName());

				if (isTablet) {
					Bundle bundle = intent.getExtras();
					AppmainTabpager.parentActivity
							.replaceUserPostsWallFragment(bundle);
				} else {
					intent.setClass(mContext, UserPostsActivity.class);
					startActivity(intent);
				}

			}
		}
	}

	private boolean sendOfficialBlockReq(String mwallId, int position,
			MyWall mMyWall, boolean isBlocked) {

		try {

			// UserId
			String mobileNo = mMyWall.getUserId();

			if (mwallId != null) {
				String result = "";

				try {
					JSONObject obj = new JSONObject();
					obj.put("masterIMEINo", MethodHelper.getIMEI(mContext));
					obj.put("masterContact",
							MethodHelper.getMasterContact(mContext));
					obj.put("blockedContacts", mobileNo);
					obj.put("blockType", isBlocked ? "UNBLOCK" : "BLOCK");

					result = MethodHelper.getServiceResponse_ClientMsgs(obj,
							"UpdateMyWallBlockedContacts");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result == null || TextUtils.isEmpty(result)) {
					return false;
				}

				JSONObject jsonobject;

				jsonobject = new JSONObject(result);

				final String message = jsonobject.getString("STATUS");

				if (message != null && message.toLowerCase().contains("success")) {
					// Both the wall entry and the official account record take the new state.
					dbHelper.blockorUnblockOffcialWallContact(mobileNo,
							!isBlocked);
					dbHelper.blockOrUnblockOfficalAc(mobileNo, !isBlocked);

					return true;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void stopSocialAsyncTask() {
		if (myWallSocialAsyncTask != null) {
			myWallSocialAsyncTask.cancel(true);
			myWallSocialAsyncTask = null;
		}
	}

	private void startSocialShare(String wallId, String socialNWName) {
		if (myWallSocialAsyncTask != null
				&& myWallSocialAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallSocialAsyncTask.cancel(true);
			myWallSocialAsyncTask = null;
		}
		if (myWallSocialAsyncTask == null) {
			myWallSocialAsyncTask = new MyWallSocialAsyncTask(wallId,
					socialNWName);
		}
		if (myWallSocialAsyncTask != null
				&& myWallSocialAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallSocialAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	private boolean sendSocialNwReq(String mwallId, String socialNwName) {

		try {

			if (mwallId != null && socialNwName != null) {
				String result = "";

				try {
					JSONObject obj = new JSONObject();
					obj.put("IMEINo", MethodHelper.getIMEI(mContext));
					obj.put("MobileNo",
							MethodHelper.getMasterContact(mContext));

					obj.put("WallId", mwallId);
					obj.put("SocialNetwork", socialNwName);

					result = MethodHelper.getServiceResponse_ClientMsgs(obj,
							"MyWallSocialNetworkShare");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result == null || TextUtils.isEmpty(result)) {
					return false;
				}

				JSONObject jsonobject;

				jsonobject = new JSONObject(result);

				final String message = jsonobject.getString("STATUS");

				if (message != null && message.toLowerCase().contains("success")) {
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

}

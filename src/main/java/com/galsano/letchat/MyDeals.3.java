package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.plus.PlusShare;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.MyWallListFragment;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyDeals extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, StatusReceiver.Receiver, AbsListView.OnScrollListener{

	private PullToRefreshListView listView;
	private Toolbar toolbar;

	private List<MyWall> myWalls;
	private MyWallAdapter adapter;
	BroadcastReceiver refreshMywallreceiver;
	BroadcastReceiver officialAcReceiver;
	private Context mContext;

	private Typeface mRegular;
	private ImageView background_img;
	private LinearLayout emptyTv;
	private boolean isAdded;
	private boolean isBlocked;
	private TextView tvPostsCount, tvUsersCount, tvDesc;
	private ImageView tvNewPosts;
	private UandMeDbHelper dbHelper;
	private AppAlertDialog appAlert;
	private String totalUsers;


	/**
	 * Sends a social-network share for one post off the main thread. The Boolean parameter is
	 * ignored, and the result reports whether the server answered "success".
	 */
	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private String socialNw;

		public MyWallSocialAsyncTask(String wallId, String socialNw) {

			mwallId = wallId;
			this.socialNw = socialNw;
		}

		@Override
		protected Boolean doInBackground(Boolean... param) {
			return sendSocialNwReq(mwallId, socialNw);
		}

	}


	private MyWallDeleteAsyncTask deleteAsyncTask;
	private MyWallAddAsyncTask myWallAddAsyncTask;


	private MyWallBlockAsyncTask blockAsyncTask;
	private MyWallHideAsyncTask hideAsyncTask;



	private MyWallSocialAsyncTask myWallSocialAsyncTask;

	/**
	 * AsyncTask instances run only once, so a finished task is dropped and rebuilt here. A task
	 * that is still running is left alone, and a call made while it runs is ignored along with its
	 * arguments.
	 */
	private void startDeleteAsyncTask(String wallId, int position, MyWall myWall) {

		if (deleteAsyncTask != null && deleteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {

			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}

		if (deleteAsyncTask == null) {
			deleteAsyncTask = new MyWallDeleteAsyncTask(wallId, position, myWall);
		}

		if (deleteAsyncTask != null && deleteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			deleteAsyncTask.execute(new Boolean[] { false });
		}

	}


	/**
	 * Runs on the worker thread. Returns true only when the reply's STATUS contains "success" in
	 * any letter case. The local row and the in-memory entry are removed only after that reply.
	 */
	public boolean sendDeleteReq(String wallId, int position, MyWall mMyWall) {

		try {
			String result = "";
			try {
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", "" + wallId);
				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallPost");


			} catch (Exception e) {
				// On a network or JSON-building failure, result stays "" and the method falls
				// through to false.
				e.printStackTrace();
			}


			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject response = new JSONObject(result);
				String message = response.getString("STATUS");
				if (message != null && message.toLowerCase().contains("success")) {
					dbHelper.deleteMyWallById("" + wallId);
					if (mMyWall != null) {

						try {
							// Removes by MyWall.equals, not by position. The position argument is
							// not used here.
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void stopHideAsyncTask() {

		if (hideAsyncTask != null) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
	}

	/**
	 * Same run-once rule as startDeleteAsyncTask: a finished task is replaced, and a running one
	 * blocks new requests.
	 */
	private void startHideAsyncTask(long wallId, String hideType, int position, MyWall myWall) {


		if (hideAsyncTask != null && hideAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {

			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}

		if (hideAsyncTask == null) {
			hideAsyncTask = new MyWallHideAsyncTask(wallId, hideType, position, myWall);
		}

		if (hideAsyncTask != null && hideAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			hideAsyncTask.execute(new Boolean[] { false });
		}

	}


	/**
	 * Unlike delete, STATUS must equal "success" exactly, ignoring case. Any other reply, an empty
	 * reply or an exception returns false.
	 */
	public boolean sendHideReq(long wallId, String hideType, int position, MyWall mMyWall) {

		try {
			boolean success = true;


			String result = "";
			try {
				JSONObject obj = new JSONObject();
				obj.put("IMEINo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				// Only PostID varies per call. CommentID, HideType and Status are fixed values.
				obj.put("PostID", "" + wallId);
				obj.put("CommentID", "0");
				obj.put("HideType", "post");
				obj.put("Status", "hide");
				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "HideMyWall");


			} catch (Exception e) {
				e.printStackTrace();
			}


			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject response = new JSONObject(result);
				String message = response.getString("STATUS");
				if (message != null && message.equalsIgnoreCase("success")) {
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
					return success;
				} else {
					return false;
				}


			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

	}


	private void stopBlockAsyncTask() {

		if (blockAsyncTask != null) {
			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}
	}

	/**
	 * Same run-once rule as startDeleteAsyncTask.
	 */
	private void startBlockAsyncTask(String accountId, int position, MyWall myWall, boolean isBlocked) {

		if (blockAsyncTask != null && blockAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {

			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}

		if (blockAsyncTask == null) {
			blockAsyncTask = new MyWallBlockAsyncTask(accountId, position, myWall, isBlocked);
		}

		if (blockAsyncTask != null && blockAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			blockAsyncTask.execute(new Boolean[] { false });
		}

	}


	/**
	 * isBlocked is the current state. The request asks for the opposite, and on success both local
	 * tables store !isBlocked as the new state.
	 */
	private boolean sendBlockReq(String mwallId, int position, MyWall mMyWall, boolean isBlocked) {

		boolean success = true;
		String accountId = mwallId;
		if (mwallId != null) {
			try {

				String result = "";
				try {
					JSONObject obj = new JSONObject();
					obj.put("IMEINo", MethodHelper.getIMEI(mContext));
					obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
					obj.put("OfficialAccountID", "" + accountId);
					obj.put("Status", isBlocked ? "UNBLOCK" : "BLOCK");

					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateOfficialAccountStatus");


				} catch (Exception e) {
					e.printStackTrace();
				}


				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject response = new JSONObject(result);
					String message = response.getString("STATUS");
					if (message != null && message.toLowerCase().contains("success")) {
						dbHelper.blockorUnblockOffcialWallContact(accountId, !isBlocked);
						dbHelper.blockOrUnblockOfficalAc(accountId, !isBlocked);


						return success;
					} else {
						return false;
					}


				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			// 1001 returns an edited or deleted post for the row at "position". A position of -1
			// means the extra was absent, and the row is then left untouched.
			if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {

				int position = data.getIntExtra("position", -1);

				if (data.hasExtra("mywall")) {


					MyWall mywall = data.getParcelableExtra("mywall");
					if (position != -1 && mywall != null && myWalls != null) {

						myWalls.set(position, mywall);
						if (adapter != null) 
							adapter.notifyDataSetChanged();

					}
				}
				if (data.hasExtra("delete") && position != -1) {
					// remove(int) removes by index, so position must still match the current list
					// order.
					myWalls.remove(position);
					if (myWalls == null) {
						myWalls = new ArrayList<MyWall>();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			} else if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {

				// 1002 returns a newly created post. It goes to the top of the list unless an
				// equal entry is already present, which prevents duplicates when the result is
				// delivered twice.
				MyWall mywall = data.getParcelableExtra("mywall");
				if (mywall != null) {
					if (myWalls == null) {
						myWalls = new ArrayList<MyWall>();
					}
					if (myWalls != null && mywall != null && !myWalls.contains(mywall)) {
						myWalls.add(0, mywall);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						else {
							// With no adapter yet, one is built from the list instead of only
							// being notified.
							refreshAdapter(myWalls, false);
						}
					}
				}
			} else if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					// 1 returns a picked image. Its MIME type is read from the content resolver
					// and passed with the stream to a Google+ share, started under request code 2.
					Uri selectedImage = data.getData();
					ContentResolver cr = mContext.getContentResolver();
					String mime = cr.getType(selectedImage);



					PlusShare.Builder share = new PlusShare.Builder(mContext);
					share.setText("hello everyone!");
					share.addStream(selectedImage);
					share.setType(mime);
					startActivityForResult(share.getIntent(), 2);

				}
			} else if (requestCode == 222 && resultCode == RESULT_OK) {

				if (data.hasExtra("wallid")) {


					MyWall mywall = data.getParcelableExtra("wallid");
					int position = data.getIntExtra("position", -1);


					if (position != -1 && mywall != null && myWalls != null) {
						mywall.setFb(true);
						myWalls.set(position, mywall);

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if (requestCode == 333 && resultCode == RESULT_OK) {

				if (data.hasExtra("wallid")) {

					MyWall mywall = data.getParcelableExtra("wallid");
					int position = data.getIntExtra("position", -1);


					if (position != -1 && mywall != null && myWalls != null) {
						mywall.setTwitter(true);

						myWalls.set(position, mywall);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if (requestCode == 444 && resultCode == RESULT_OK) {

				// 444 carries no data. It relies on mMyWall and mPosition having been set before
				// the share was launched. Only this branch also records the share in the database.
				if (mPosition != -1 && mMyWall != null && myWalls != null) {
					mMyWall.setGoogle(true);

					myWalls.set(mPosition, mMyWall);
					dbHelper.updateMyWallGoogleStatus(mMyWall.getMyWallId());

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MyWall mMyWall;
	private int mPosition;


	private void setCustomActionBar() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		toolbar.removeView(view);
		toolbar.addView(view);
		view.findViewById(R.id.home).setOnClickListener(this);
		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		ImageView ivProfilePic = (ImageView) view.findViewById(R.id.iv_profile_pic);
		titleTv.setText("Promotions");
		ivProfilePic.setImageResource(R.drawable.top_log2x);


	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = new MenuInflater(mContext);
		menuInflater.inflate(R.menu.actionbar_officialmenu, menu);
		
        menu.findItem(R.id.action_write).setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// cancel(true) may interrupt workers that are still in a network call. Their results are
		// then never applied to this destroyed activity.
		stopAddAsyncTask();
		stopScrollAsyncTask();
		stopDeleteAsyncTask();
		stopHideAsyncTask();
		stopBlockAsyncTask();

		// Each receiver is removed from the registry it belongs to. Application-context receivers
		// and LocalBroadcastManager receivers are kept separately.
		UandMeApplication.mInstance.unregisterReceiver(refreshMywallreceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(officialAcReceiver);
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		emptyTv = null;
		background_img = null;

		tvPostsCount = null;
		tvUsersCount = null;
		tvDesc = null;
		tvNewPosts = null;
		toolbar = null;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		final MenuItem menuItem = menu.findItem(R.id.action_statistics);
		// The item shows the action the user can take, so a blocked account offers "unblock".
		if (isBlocked) {

			menuItem.setTitle("" + Util.getStringResourceByName(mContext, R.string.unblock));
		} else {

			menuItem.setTitle("" + Util.getStringResourceByName(mContext, R.string.block));

		}

		final MenuItem addMenuItem = menu.findItem(R.id.action_add);
		// The add action is hidden once the account has been added.
		if (isAdded) {
			addMenuItem.setVisible(false);
		} else {

			addMenuItem.setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:

				//hide drawer
				if (AppmainTabpager.drawer != null) {
					// The refresh flag is cleared before the drawer closes and the activity
					// finishes. Back navigation does the same.
					MyWallListFragment.isRefresh = false;

					AppmainTabpager.drawer.closeDrawers();
					
					
				}

				finish();

				break;
			case R.id.action_write:

				Intent officialAccounts = new Intent(mContext, OfficialAccounts.class);

				startActivity(officialAccounts);

				break;


			case R.id.action_add:
				if (Util.isNetworkAvailable(mContext)) {
					// No post is involved, so the id is passed as "" and position as 0.
					startAddAsyncTask("", 0, null, isBlocked);
				} else {
					appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
				}

				break;

			case R.id.action_statistics:
				if (Util.isNetworkAvailable(mContext)) {
					startBlockAsyncTask("", 0, null, isBlocked);
				} else {
					appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
				}

				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		if (AppmainTabpager.drawer != null) {
			MyWallListFragment.isRefresh = false;

			AppmainTabpager.drawer.closeDrawers();
			
			
		}

	
	}

	private void stopAddAsyncTask() {

		if (myWallAddAsyncTask != null) {
			myWallAddAsyncTask.cancel(true);
			myWallAddAsyncTask = null;
		}
	}

	/**
	 * Same run-once rule as startDeleteAsyncTask.
	 */
	private void startAddAsyncTask(String accountId, int position, MyWall myWall, boolean isBlocked) {

		if (myWallAddAsyncTask != null && myWallAddAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {

			myWallAddAsyncTask.cancel(true);
			myWallAddAsyncTask = null;
		}

		if (myWallAddAsyncTask == null) {
			myWallAddAsyncTask = new MyWallAddAsyncTask(accountId, position, myWall, isBlocked);
		}

		if (myWallAddAsyncTask != null && myWallAddAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallAddAsyncTask.execute(new Boolean[] { false });
		}

	}


	/**
	 * Unlike the other requests, this one is sent as form name-value pairs through
	 * getServiceResponse. Only a null id is rejected.
	 */
	private boolean sendAddReq(String mwallId, int position, MyWall mMyWall, boolean isBlocked) {

		boolean success = true;
		String accountId = mwallId;
		if (mwallId != null) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("IMEINo", MethodHelper.getIMEI(mContext)));
				nameValuePairs.add(new BasicNameValuePair("MobileNo", MethodHelper.getMasterContact(mContext)));
				nameValuePairs.add(new BasicNameValuePair("OfficialAccountID", accountId));
				nameValuePairs.add(new BasicNameValuePair("Status", "Add"));
				String result = MethodHelper.getServiceResponse(nameValuePairs, "AddOfficialAccount");
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject response = new JSONObject(result);
					String message = response.getString("STATUS");
					if (message != null && message.toLowerCase().contains("success")) {
						// The account is stored as added before TotalUsers is read. If that key is
						// missing, getString throws, the method returns false, and the stored row
						// remains.
						dbHelper.addOfficalAc("" + mwallId, true);
						String totalUsers = response.getString("TotalUsers");
						// The user count is cached in the field and the database only when it is
						// non-empty.
						if (totalUsers != null && !TextUtils.isEmpty(totalUsers)) {
							this.totalUsers = totalUsers;
							dbHelper.updateOfficalAcUsers(accountId, totalUsers);
						}

						return success;
					} else {
						return false;
					}
				} else {
					return false;
				}  


			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return false;
	}


	private boolean hasNewPosts;


	private ProgressBar progressBar;

	// reloads the deals from the database and marks them as read
	private void showNewPosts() {

		// The list is reloaded before the rows are marked read, so posts still marked unread are
		// included in this load.
		myWalls = dbHelper.getMyWallAccountList();
		tvNewPosts.setVisibility(View.GONE);
		hasNewPosts = false;
		progressBar.setVisibility(View.GONE);
		dbHelper.updateDealWallAsRead();
		refreshAdapter(myWalls, false);
	}

	private void playYouTube(String videoUriString) {

		try {
			// A null or empty URI is ignored. When no app can handle the view intent, the
			// exception is caught and nothing is shown.
			if (videoUriString != null && !TextUtils.isEmpty(videoUriString)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(videoUriString));
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns true only for a STATUS equal to "success", ignoring case. A null argument, a failed
	 * request or a missing STATUS key gives false.
	 */
	private boolean sendSocialNwReq(String mwallId, String socialNwName) {

		try {
			if (mwallId != null && socialNwName != null) {

				String result = "";
				try {
					JSONObject obj = new JSONObject();
					obj.put("IMEINo", MethodHelper.getIMEI(mContext));
					obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
					obj.put("WallId", mwallId);
					obj.put("SocialNetwork", socialNwName);
					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "MyWallSocialNetworkShare");

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject response = new JSONObject(result);
					String message = response.getString("STATUS");
					if (message != null && message.equalsIgnoreCase("success")) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same run-once rule as startDeleteAsyncTask. A share requested while another is still running
	 * is ignored.
	 */
	private void startSocialShare(String wallId, String socialNWName) {



		if (myWallSocialAsyncTask != null && myWallSocialAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {

			myWallSocialAsyncTask.cancel(true);
			myWallSocialAsyncTask = null;
		}

		if (myWallSocialAsyncTask == null) {
			myWallSocialAsyncTask = new MyWallSocialAsyncTask(wallId, socialNWName);
		}

		if (myWallSocialAsyncTask != null && myWallSocialAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallSocialAsyncTask.execute(new Boolean[] { false });
		}


	}




}

package com.galsano.letchat.fragment;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.plus.PlusShare;
import com.galsano.letchat.AroundMyself;
import com.galsano.letchat.BlockWallContactsActivity;
import com.galsano.letchat.EditProfileActivity;
import com.galsano.letchat.HiddenPostsListActivity;
import com.galsano.letchat.InvitefriendsActivity;
import com.galsano.letchat.MyWallDetailScreen;
import com.galsano.letchat.MyWallPostActivity;
import com.galsano.letchat.MyWallViewScreen;
import com.galsano.letchat.ProfilePicZoomActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.SettingsActivity;
import com.galsano.letchat.StatusActivity;
import com.galsano.letchat.broadcastchat.CreateBroadCastList;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.groupchat.GroupChatTabPage;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.util.ArrayList;
import java.util.List;

public class MyWallListFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, StatusReceiver.Receiver  {

	/**
	 * Static, so the flag is shared by every instance of this fragment and outlives any one of
	 * them.
	 */
	public static boolean isRefresh = false;

	private UandMeDbHelper dbHelper;

	private MyWallScrollAsyncTask myWallScrollAsyncTask;
	private MyWallAdapter adapter;
	private LinearLayout emptyTv;
	private ProgressBar progressBar;
	private TextView tv_toast ;
	private PullToRefreshListView listView;
	private PopupWindow menuPopup;
	private ImageView new_write_posts;
	private ImageView iv_profilePic;
	/**
	 * Static, so a pending new-posts state carries over to a recreated fragment.
	 */
	private static boolean hasNewPosts = false;
	private ImageView tvNewPosts;

	private LinearLayout notificationContainer;
	private Context mContext;

	private boolean isScrolled = false;
	private boolean onscrolling =false;
	private long wallId = 0;

	private int visibleItemCount;
	private int firstVisibleItem;

	private List<MyWall> myWalls;
	private List<MyWall> dblist;
	private int totalItemCount;
	private MyWall mMyWall = null;

	/**
	 * -1 means no post is selected for the 444 share result.
	 */
	private int mPosition = -1;

	private MyWallDBAsyncTask myWallDBAsyncTask;

	boolean menuValue = false;

	private boolean isFromNotif = false;

	/**
	 * cancel(true) may interrupt the background thread. Nulling the field makes the next start
	 * create a fresh task.
	 */
	private void stopDBAsyncTask() {
		if (myWallDBAsyncTask != null) {
			myWallDBAsyncTask.cancel(true);
			myWallDBAsyncTask = null;
		}
	}

	private void stopScrollAsyncTask() {
		if (myWallScrollAsyncTask != null) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
	}

	class MyWallDBAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		public MyWallDBAsyncTask(String result) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// dblist and myWalls end up as the same list object, so edits made later through
			// myWalls are seen through dblist too.
			dblist = dbHelper.getMyWallList();
			myWalls = dblist;

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			dismissProgress();
			progressBar.setVisibility(View.GONE);
			refreshAdapter(myWalls, false);
		}

	}

	/**
	 * A FINISHED AsyncTask can't be executed again, so it is dropped and a new one built. A
	 * RUNNING one is left alone, so at most one database load runs at a time.
	 */
	private void startDBAsyncTask(String result) {

		if (myWallDBAsyncTask != null
				&& myWallDBAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallDBAsyncTask.cancel(true);
			myWallDBAsyncTask = null;
		}

		if (myWallDBAsyncTask == null) {
			myWallDBAsyncTask = new MyWallDBAsyncTask(result);
		}

		if (myWallDBAsyncTask != null
				&& myWallDBAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			// THREAD_POOL_EXECUTOR lets this load run alongside the other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			myWallDBAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_layout:
			if (menuPopup != null && menuPopup.isShowing())
				menuPopup.dismiss();
			break;

		case R.id.tv_status: {
			startActivity(new Intent(mContext, StatusActivity.class));
			break;
		}
		case R.id.tv_settings: {
			startActivity(new Intent(mContext, SettingsActivity.class));
			break;
		}

		case R.id.new_write_posts:
		{
			Intent i = new Intent(mContext, MyWallPostActivity.class);
			// Code 1002 matches the new-post branch in onActivityResult.
			startActivityForResult(i, 1002);
			break;
		}

		case R.id.tv_newposts:
			showNewPosts();
			break;

		case R.id.iv_write_posts: {
			Intent intent = new Intent(mContext, MyWallPostActivity.class);
			startActivityForResult(intent, 1002);
			break;
		}

		case R.id.layout_myprofile: {
			Intent myprofileIntent = new Intent(mContext,
					EditProfileActivity.class);
			startActivity(myprofileIntent);
			break;
		}

		case R.id.tv_addcontact: {
			// The insert-contact screen opens only when requestContacts() returns false.
			if (!requestContacts()) {
				Intent addContactIntent = new Intent(
						Intent.ACTION_INSERT);
				addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				startActivity(addContactIntent);
			}
			break;
		}

		case R.id.tv_groupchat: {
			Intent groupIntent = new Intent(mContext, GroupChatTabPage.class);
			startActivity(groupIntent);
			break;
		}

		case R.id.tv_broadcast: {
			Intent bIntent = new Intent(mContext, CreateBroadCastList.class);
			startActivity(bIntent);
			break;
		}

		case R.id.tv_invite_friends: {
			Intent inviteObj = new Intent(mContext,
					InvitefriendsActivity.class);
			inviteObj.putExtra("ClassType", "Invite");
			startActivity(inviteObj);
			break;
		}

		case R.id.tv_aroundme_menu: {
			startActivity(new Intent(mContext, AroundMyself.class));
			break;
		}

		case R.id.tv_copydb: {
			Util.backupDB(mContext);
			break;
		}

		// Only flips the flag. Nothing is opened here.
		case R.id.iv_home_menu: {
			menuValue = !menuValue;
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Request codes: 1001 is the detail or view screen, 1002 a new post, 1 a picked image for
	 * sharing, 222, 333 and 444 the share flows. isRefresh is cleared for every result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		isRefresh = false;
		if (requestCode == 1001
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {

				// -1 means the caller sent no position, so no row is replaced or removed.
				int position = data.getIntExtra("position", -1);

				if (data.hasExtra("mywall")) {
					MyWall mywall = (MyWall) data
							.getParcelableExtra("mywall");

					if (position != -1 && mywall != null && myWalls != null) {
						// The position is the index passed to the detail screen at launch, so it
						// is only valid while the list order is unchanged.
						myWalls.set(position, mywall);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}

				if (data.hasExtra("delete")) {
					if (position != -1) {

						if (myWalls.size() > 0)
							myWalls.remove(position);

						if (myWalls == null) {
							myWalls = new ArrayList<MyWall>();
						}
						if (adapter != null)
							adapter.notifyDataSetChanged();

					}
				}

			}

		} else if (requestCode == 1002
				&& resultCode == Activity.RESULT_OK) {

			if (data != null) {

				MyWall mywall = (MyWall) data
						.getParcelableExtra("mywall");

				if (mywall != null) {

					if (myWalls == null) {
						myWalls = new ArrayList<MyWall>();
					}

					if (myWalls != null && mywall != null
							&& !myWalls.contains(mywall)) {
						// Index 0 puts the new post at the top. contains() keeps a post that is
						// already listed from being added twice.
						myWalls.add(0, mywall);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						else
							refreshAdapter(myWalls, false);
					}

				}

			}

		}
		else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				ContentResolver cr = mContext.getContentResolver();
				// Retrieve the MIME type (e.g. "image/jpeg") of the selected Uri
				String mime = cr.getType(selectedImage);
				PlusShare.Builder share = new PlusShare.Builder(mContext);
				share.setText(Util.getStringResourceByName(mContext,
						R.string.hello_everyone));
				share.addStream(selectedImage);
				share.setType(mime);
				startActivityForResult(share.getIntent(), 2);
			}
		}  else if (requestCode == 222) {
			if (resultCode == Activity.RESULT_OK) {

				if (data.hasExtra("wallid")) {
					MyWall mywall = data
							.getParcelableExtra("wallid");

					int i = data.getIntExtra("position", -1);
					if (i != -1 && mywall != null && myWalls != null) {

						// Only this branch marks the row as shared and puts the returned object
						// back into the list.
						mywall.setFb(true);
						myWalls.set(i, mywall);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						// The empty-string concatenation turns the numeric id into a String.
						startSocialShare("" + mywall.getMyWallId(),
								"facebook");

					}
				}

			}
		}

		else if (requestCode == 333) {
			if (resultCode == Activity.RESULT_OK) {

				if (data.hasExtra("wallid")) {
					MyWall mywall = data
							.getParcelableExtra("wallid");

					int i = data.getIntExtra("position", -1);
					if (i != -1 && mywall != null && myWalls != null) {

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						startSocialShare("" + mywall.getMyWallId(),
								"twitter");

					}
				}

			}
		}

		else if (requestCode == 444) {
			if (resultCode == Activity.RESULT_OK) {

				// This branch reads the post and position saved in fields before the share
				// started, not intent extras. The flag is also written to the database so it
				// survives a reload.
				if (mPosition != -1 && mMyWall != null && myWalls != null) {

					mMyWall.setGoogle(true);
					dbHelper.updateMyWallGoogleStatus(mMyWall.getMyWallId());

					adapter.notifyDataSetChanged();

					startSocialShare("" + mMyWall.getMyWallId(),
							"google");

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every background task is stopped here so none can deliver results into a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		MethodHelper.saveWallFragmentState(mContext, false);
		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
		// so each receiver here must have been registered earlier.
		mContext.unregisterReceiver(refreshMywallreceiver);
		stopPostAsyncTask();
		stopDBAsyncTask();
		stopAsyncTask();
		stopScrollAsyncTask();
		stopDeleteAsyncTask();
		stopHideAsyncTask();
		stopBlockAsyncTask();
		stopSocialAsyncTask();
		
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(InternetReceiver);
		
		if(notifyReceiver !=null){
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(notifyReceiver);
		}
		mContext.unregisterReceiver(notifysocialhubReceiver);
		
		if(listView!=null){
		listView.removeAllViewsInLayout();
		}
		emptyTv = null;
		tvNewPosts = null;
		new_write_posts = null;
		notificationContainer = null;
		tv_toast = null;

	}

	private void startDetailsActivity(MyWall myWall, int position) {
		if (myWall != null) {
			Intent intent = new Intent(mContext, MyWallDetailScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);

			// overridePendingTransition must follow startActivity immediately to replace the
			// default transition.
			getActivity().overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
		}
	}

	private void startViewsActivity(MyWall myWall, int position) {
		if (myWall != null) {
			Intent intent = new Intent(mContext, MyWallViewScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);

			getActivity().overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isFromNotif) {
				Intent intent = new Intent(mContext, AppmainTabpager.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			if (AppmainTabpager.drawer != null) {
				AppmainTabpager.drawer.closeDrawers();
			}
			// The activity finishes even after AppmainTabpager is started, so Up never returns
			// here.
			getActivity().finish();
			break;
		case R.id.friends:
			Intent friends = new Intent(mContext, ContactsListFragment.class);
			startActivity(friends);
			getActivity().finish();
			break;
		case R.id.action_overflow:
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				displayMenu();
			}
			break;

		case R.id.layout_new_groupchat:
			Intent newgroupintent = new Intent(mContext, GroupChatTabPage.class);
			startActivity(newgroupintent);
			break;

		case R.id.action_add_contact: {
			if (!requestContacts()) {
				Intent addContactIntent = new Intent(
						Intent.ACTION_INSERT);
				addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				startActivity(addContactIntent);
			}
			break;
		}

		case R.id.action_invite_friends: {
			Intent i = new Intent(mContext, InvitefriendsActivity.class);
			i.putExtra("ClassType", "Invite");
			i.putExtra("ClassType", "Contacts");
			startActivity(i);
			break;
		}

		case R.id.action_settings: {
			startActivity(new Intent(mContext, SettingsActivity.class));
			break;
		}

		case R.id.menu_item_debug_dbcopy: {
			Util.backupDB(mContext);
			break;
		}

		case R.id.action_blockedposts: {
			startActivity(new Intent(mContext, BlockWallContactsActivity.class));
			break;
		}

		case R.id.action_hiddenposts: {
			startActivity(new Intent(mContext, HiddenPostsListActivity.class));
			break;
		}

		case R.id.myprofile: {
			Intent myprofileIntent = new Intent(mContext,
					EditProfileActivity.class);
			startActivity(myprofileIntent);
			break;
		}

		case R.id.action_group_chat: {
			Intent groupIntent = new Intent(mContext, GroupChatTabPage.class);
			startActivity(groupIntent);
			break;
		}

		case R.id.action_broad_cast: {
			Intent bIntent = new Intent(mContext, CreateBroadCastList.class);
			startActivity(bIntent);
			break;
		}

		case R.id.action_status:
			startActivity(new Intent(mContext, StatusActivity.class));
			break;

		default:
			break;
		}
		// Handled items still fall through to super, so this always returns the superclass result.
		return super.onOptionsItemSelected(item);
	}

	private void displayMenu() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.menulayout, null);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;
		// The popup takes three quarters of the screen width, e.g. 1080 px wide gives 1080 - 270 =
		// 810 px.
		width -= (width / 4);
		menuPopup = new PopupWindow(v, width, LayoutParams.WRAP_CONTENT);

		View menuItemView = ((Activity) mContext)
				.findViewById(R.id.action_overflow);

		menuPopup.setContentView(v);

		// The popup is anchored directly below the overflow action view.
		if (!menuPopup.isShowing())
			menuPopup.showAsDropDown(menuItemView);

		v.findViewById(R.id.relative_layout).setOnClickListener(this);
		v.findViewById(R.id.layout_myprofile).setOnClickListener(this);

		iv_profilePic = (ImageView) v.findViewById(R.id.iv_profile_pic);
		TextView iv_user = (TextView) v.findViewById(R.id.tv_myprofile);
		TextView iv_contactNumber = (TextView) v
				.findViewById(R.id.tv_contactNumber);

		setProfilePic();

		iv_user.setText(MethodHelper.getMasterContactName(mContext));
		String countryCode = MethodHelper.getMasterCountryCode(mContext);
		if(countryCode!=null && !TextUtils.isEmpty(countryCode)){
			if(countryCode.startsWith("+")){
				countryCode = "";
			}else if(countryCode.startsWith("++")){
				countryCode = "";
			}else if(countryCode.startsWith("00")){
				countryCode = "";
			}
		}

		iv_contactNumber.setText("+"+countryCode  + MethodHelper.getMasterContact(mContext));



		v.findViewById(R.id.tv_status).setOnClickListener(this);
		
		v.findViewById(R.id.tv_groupchat).setOnClickListener(this);

		v.findViewById(R.id.tv_broadcast).setOnClickListener(this);

		v.findViewById(R.id.tv_settings).setOnClickListener(this);

		v.findViewById(R.id.tv_copydb).setOnClickListener(this);

		v.findViewById(R.id.tv_invite_friends).setOnClickListener(this);

		v.findViewById(R.id.tv_addcontact).setOnClickListener(this);

		v.findViewById(R.id.tv_luck).setOnClickListener(this);


		v.findViewById(R.id.tv_aroundme_menu).setOnClickListener(this);
		v.findViewById(R.id.tv_events).setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh does nothing offline. When online, the new-posts badge is hidden because
		// the refresh reloads the list.
		if(Util.isNetworkAvailable(mContext)){
		tvNewPosts.setVisibility(View.GONE);
		startAsyncTask(true);
		onscrolling = true;
		}
	}

	/**
	 * Reads the database on the UI thread. Posts are marked read only when the list is non-empty,
	 * and an empty result keeps the list already shown.
	 */
	private void showNewPosts() {
		dblist = dbHelper.getMyWallList();
		tvNewPosts.setVisibility(View.GONE);
		hasNewPosts = false;

		if (dblist != null && dblist.size() > 0) {

			dbHelper.updateWallAsRead();
			myWalls = dblist;

		}

		else
			progressBar.setVisibility(View.GONE);

		refreshAdapter(myWalls, false);

	}

	/**
	 * Same reuse rule as startDBAsyncTask: a finished task is replaced, a running one is not
	 * started twice.
	 */
	private void startAsyncTask() {

		if (myWallScrollAsyncTask != null
				&& myWallScrollAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}

		if (myWallScrollAsyncTask == null) {
			myWallScrollAsyncTask = new MyWallScrollAsyncTask();
		}

		if (myWallScrollAsyncTask != null
				&& myWallScrollAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallScrollAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					false);
		}
	}

	private void playVideo(String videoUriString) {
		ProfilePicZoomActivity.isFromProfilePicZoom = true;
		Uri videoUri;
		try {
			if (videoUriString != null) {
				videoUri = Uri.parse(videoUriString);

			Intent intent = new Intent();

				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(videoUri, "video/*");
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// check if we reached the top or bottom of the list
			if (firstVisibleItem == 0 && tvNewPosts != null
					&& tvNewPosts.getVisibility() == View.VISIBLE) { // for collapsing the notification view
				tvNewPosts.setVisibility(View.GONE);
				hasNewPosts = false;
				startDBAsyncTask("");
			} else if (totalItemCount > 20
					&& firstVisibleItem + visibleItemCount == totalItemCount) {

				if (!isScrolled) { // load older posts only once per bottom hit

					// Set before the load starts, so later idle events at the bottom don't start a
					// second load.
					isScrolled = true;
					if (myWalls.size() > 0) {
						// This local shadows the mMyWall field used by the 444 share result.
						MyWall mMyWall = myWalls.get(myWalls.size() - 1);
						if (mMyWall != null
								&& mMyWall.getMyWallId() != -1L) {
							// wallId becomes the id of the oldest loaded post, used as the cursor
							// for loading older posts.
							wallId = mMyWall.getMyWallId();
							startAsyncTask();
						}
					}
				}

			}
		}

	}

	/**
	 * The positions are cached because onScrollStateChanged doesn't receive them.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}

	BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			insertExpandableListData();
		}
	};

}

/*
 * Shows the posts of one official account in a pull-to-refresh list whose header holds the
 * account's cover, name, description, user count and post count. Posts are fetched on an AsyncTask
 * with GetOfficialAccountDetails and written to the local database by parseJsonResponse. They are
 * then read back from the database into myWalls, so the list always draws the cached copy and
 * falls back to it offline. Rows offer like and dislike with locally updated counts, a detail
 * view, media playback and sharing through SocialShareIntentService. Broadcasts and activity
 * results patch myWalls in place, and the options menu adds or blocks the account.
 */
package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.plus.PlusShare;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.PullToRefreshListView.OnRefreshListener;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogListCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeListDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.OfficialAccountsItem;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.GooglePlusLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver.Receiver;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.twitter.TwitterActivity;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh, scroll and share-result listener. Server requests run in inner
 * AsyncTask classes whose callbacks read and write the activity's fields directly.
 */
public class OfficalAcWallActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnRefreshListener,
		OnScrollListener, Receiver {

	/**
	 * Screen size in pixels, measured in onCreate; getView uses it to pick a 600 or 1000 pixel
	 * video thumbnail width on tablets.
	 */
	int width;
	int height;
	private ProgressBar progressBar, progressBar2;
	private Context mContext;
	private ImageView background_img;
	FrameLayout fl_official;
	private PullToRefreshListView listView;
	/**
	 * myWalls is the list the adapter shows, and every receiver and activity result edits it in
	 * place. scrollList collects the rows of a paged load before they are appended.
	 */
	private List<MyWall> myWalls, scrollList;
	private AppAlertDialog appAlert;
	private UandMeDbHelper dbHelper;
	private MyWallAsyncTask myWallAsyncTask;
	private Typeface mRegular;
	private boolean isTablet;
	private TextView user_name;
	private LinearLayout emptyTv;
	private MyWallAdapter adapter;
	private MyWallHideAsyncTask hideAsyncTask;
	private MyWallScrollAsyncTask myWallScrollAsyncTask;
	private MyWallPostAsyncTask myWallPostAsyncTask;
	private String path;
	private TransparentProgressDialog dialog;
	private MyWallDeleteAsyncTask deleteAsyncTask;
	private TextView tvUsersCount;
	private TextView tvPostsCount;
	private TextView tvDesc;
	private ImageView tvNewPosts;
	private LinearLayout descLayout;
	private LinearLayout ll_chat_speaker;

	/**
	 * Popup of extra share targets. getView builds one per bound row and reassigns this field, and
	 * onConfigurationChanged dismisses whichever popup it last points to.
	 */
	QuickAction quickAction1;
	private String masterName;

	private MyWallSocialAsyncTask myWallSocialAsyncTask;

	/**
	 * Account id sent as AccountID and used as the database key for this wall's posts; it stays
	 * "0" when no account extra arrives.
	 */
	private String wallId = "0", wallname;

	/**
	 * Request codes for the photo pick and the share it then starts. The other request codes
	 * (1001, 1002, 222, 333, 444) are literals in onActivityResult.
	 */
	private int REQ_SELECT_PHOTO = 1;
	private int REQ_START_SHARE = 2;

	/**
	 * Post and row index of a Google+ share in progress. They are set before the share intent
	 * starts so that request 444 knows which row to mark; null and -1 mean none.
	 */
	private MyWall mMyWall = null;
	private int mPosition = -1;

	/**
	 * Passed to SocialShareIntentService under the "receiver" extra so share outcomes reach
	 * onReceiveResult.
	 */
	private StatusReceiver mReceiver;

	/**
	 * Set when a broadcast reports a new post by this account; tvNewPosts then shows until
	 * showNewPosts reloads the list.
	 */
	private boolean hasNewPosts = false;

	/**
	 * Last user count taken from the cached account or from a successful add request, and shown
	 * again after the add finishes.
	 */
	private String totalUsers = null;
	/**
	 * isBlocked stops getMyWallList from fetching and labels the block menu item; isAdded hides
	 * the add menu item.
	 */
	private boolean isBlocked, isAdded;

	private MyWallAddAsyncTask myWallAddAsyncTask;
	private MyWallBlockAsyncTask blockAsyncTask;
	private OfficialAccountsItem officialAccountsItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		isTablet = Util.getDevice(mContext);
		mRegular = Util.getBold(mContext);
		MethodHelper.getDimensions(this);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		masterName = MethodHelper.getMasterContactName(mContext);
		// Must run before the extras are read below, because that code writes into tvUsersCount,
		// user_name, descLayout and tvDesc, which initview creates from the list header layout.
		initview();
		// Registered on the application context to match the unregister call in onDestroy, since a
		// receiver has to be unregistered from the same context it was registered on.
		getApplicationContext().registerReceiver(refreshMywallreceiver,
				new IntentFilter(
						"com.galsano.letchat.fragment.refreshmywalllist"));
		// Local broadcasts about logo or cover changes of an official account; officialAcReceiver
		// acts only on messages for this wallId.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				officialAcReceiver,
				new IntentFilter("com.galsano.letchat.OfficialAccounts"));

		// The Handler is created on the main thread here, and this activity becomes the callback
		// for share results.
		mReceiver = new StatusReceiver(new Handler());
		mReceiver.setReceiver(this);

		myWalls = new ArrayList<MyWall>();
		scrollList = new ArrayList<MyWall>();
		appAlert = new AppAlertDialog(mContext);
		dbHelper = UandMeApplication.getDBInstance(mContext);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("account")) {
				officialAccountsItem = (OfficialAccountsItem) bundle
						.getSerializable("account");
				if (officialAccountsItem != null) {
					wallId = officialAccountsItem.getAccountId() + "";

					if (wallId == null || TextUtils.isEmpty(wallId)) {
						wallId = "0";
					}

					// A cached copy of the account wins over the extra for the blocked and added
					// flags and the user count, because this screen's add and block requests
					// record their outcome in the database. Only this branch stores totalUsers.
					OfficialAccountsItem mOfficialAccountsItem = dbHelper
							.getOfficialAcById(wallId);
					if (mOfficialAccountsItem != null) {
						isBlocked = mOfficialAccountsItem.isBlock();
						isAdded = mOfficialAccountsItem.isAdded();
						String users = mOfficialAccountsItem.getTotalUsers();
						if (users != null && !TextUtils.isEmpty(users)) {
							totalUsers = users;
							tvUsersCount.setText(users + " Users");
						}
					} else {
						// Without a cached account, the flags come from separate lookups by id and
						// the count comes from the extra, while totalUsers stays null.
						isBlocked = dbHelper.isOfficalAcBlocked(wallId);
						isAdded = dbHelper.isOfficalAcAdded(wallId);
						String users = officialAccountsItem.getTotalUsers();
						if (users != null && !TextUtils.isEmpty(users)) {
							tvUsersCount.setText(users + " Users");
						}
					}

					wallname = officialAccountsItem.getAccountName();
					user_name.setText(wallname);
					path = officialAccountsItem.getCoverPicPath();
					String desc = officialAccountsItem.getDescription();
					if (desc != null && !TextUtils.isEmpty(desc)) {
						descLayout.setVisibility(View.VISIBLE);
						// Prefixing with "" turns the Spanned from Html.fromHtml into a plain
						// String, so the tags are removed and no styling survives.
						tvDesc.setText("" + Html.fromHtml(desc));
					}

				} else {
					// An account extra that is null closes the screen with the no-posts message.
					Util.showToast(mContext, Util.getStringResourceByName(
							mContext, R.string.nopostsfound));
					finish();
				}
			}
		}

		// Called after wallname is read so the custom action bar title shows the account name.
		setCustomActionBar();
		setActionBarTitleHide(true);

		if (path != null && !TextUtils.isEmpty(path)) {
			UandMeApplication.displayimage(mContext, path, background_img,
					false, false, 180, 180, null);
		}
		// With a connection, the task fetches, caches and then draws. Without one, the cached rows
		// are drawn at once and an alert is shown. An empty cache makes refreshAdapter close the
		// activity.
		if (Util.isNetworkAvailable(mContext)) {
			startAsyncTask(false);
		} else {
			myWalls = dbHelper.getMyWallAccountList(wallId);
			refreshAdapter(myWalls, false);
			appAlert.show("No Internet Connection.\nPlease try again");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any progress dialog and drops the reference so that no dialog stays up while
		// the activity is not in front; showProgress creates a fresh one when needed.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialog = null;
	}

	/**
	 * Finds the list and builds its header from layout_offical_wall. Header views are looked up in
	 * the inflated header, and the other views in the activity layout.
	 */
	private void initview() {
		// mContext is normally set in onCreate before this call; the application context is only a
		// fallback.
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		// Both flags start false here, and onCreate may overwrite isBlocked from the database
		// right after this call.
		isBlocked = false;
		hasNewPosts = false;
		listView = (PullToRefreshListView) findViewById(R.id.lv_mywall);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_offical_wall, null);

		background_img = (ImageView) view.findViewById(R.id.background_img);

		user_name = (TextView) view.findViewById(R.id.user_name);

		user_name.setTypeface(mRegular);

		tvUsersCount = (TextView) view.findViewById(R.id.user_number);
		tvUsersCount.setTypeface(mRegular);
		tvPostsCount = (TextView) view.findViewById(R.id.user_posts);
		tvPostsCount.setTypeface(mRegular);

		// The header is attached here, before refreshAdapter ever sets an adapter, so the account
		// details scroll together with the posts.
		listView.addHeaderView(view);

		descLayout = (LinearLayout) view.findViewById(R.id.layout_desc);
		tvDesc = (TextView) view.findViewById(R.id.description_for_official_wall);
		tvDesc.setTypeface(mRegular);
		tvDesc.setOnClickListener(this);

		fl_official = (FrameLayout) view.findViewById(R.id.fl_official);
		fl_official.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);

		emptyTv = (LinearLayout) findViewById(R.id.layout_empty);
		// The empty layout shows until refreshAdapter finds at least one post.
		emptyTv.setVisibility(View.VISIBLE);

		tvNewPosts = (ImageView) findViewById(R.id.tv_newposts);
		// The write-post controls and the chat speaker area are hidden on an official account's
		// wall.
		findViewById(R.id.textView).setVisibility(View.GONE);
		findViewById(R.id.iv_write_posts).setVisibility(View.GONE);
		findViewById(R.id.new_write_posts).setVisibility(View.GONE);
		tvNewPosts.setOnClickListener(this);
		if (hasNewPosts) {
			tvNewPosts.setVisibility(View.VISIBLE);
		}

		ll_chat_speaker = (LinearLayout) findViewById(R.id.ll_chat_speaker);
		ll_chat_speaker.setVisibility(View.GONE);

	}

	/**
	 * Chooses a picture source from the string. An empty value means the first built-in drawable,
	 * a value without http or https is read as an index into UandMeApplication.drawableArray, and
	 * a URL is loaded remotely at 200 by 200. For example, "3" shows drawableArray[3], while "abc"
	 * or an index past the end of the array keeps drawableArray[0], because the default is set
	 * before parsing and the exceptions are swallowed.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic) {
		if (profilePic == null || TextUtils.isEmpty(profilePic)) {
			ivProfilePic.setImageResource(UandMeApplication.drawableArray[0]);
		} else if (!profilePic.startsWith("http://")
				&& !profilePic.startsWith("https://")) {
			ivProfilePic.setImageResource(UandMeApplication.drawableArray[0]);
			try {
				int mPos = Integer.parseInt(profilePic);
				ivProfilePic
						.setImageResource(UandMeApplication.drawableArray[mPos]);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ivProfilePic.setBackgroundColor(Color.TRANSPARENT);
			UandMeApplication.displayimage(mContext, profilePic, ivProfilePic,
					true, false, 200, 200, null);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Without a network, the pull gesture is ended at once instead of starting a fetch.
	 */
	@Override
	public void onRefresh() {
		if (Util.isNetworkAvailable(mContext)) {
			startAsyncTask(true);
		} else {
			listView.onRefreshComplete();
		}
	}

	/**
	 * Rows react only through listeners on their own child views, which are set in getView, so
	 * taps on a whole item are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}

	/**
	 * Handles the action bar's back button, the new-posts button, the write-post button and taps
	 * on the header description.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.tv_newposts:
			showNewPosts();
			break;
		case R.id.iv_write_posts:
			Intent intent = new Intent(mContext, MyWallPostActivity.class);
			// Request 1002 makes onActivityResult put the new post at the top of the list.
			startActivityForResult(intent, 1002);
			break;

		case R.id.description_for_official_wall:
			// Opens the profile with the account this screen received, or with the latest one
			// delivered by officialAcReceiver.
			if (officialAccountsItem != null) {
				Intent in = new Intent(mContext, OfficialAcProfileActivity.class);
				in.putExtra("account", officialAccountsItem);
				startActivity(in);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the account's posts. When isShowLoading is true the load is a pull-to-refresh, which
	 * shows the list's own progress bar instead of a blocking dialog and ends the refresh state
	 * when done.
	 */
	class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private boolean isShowLoading;

		public MyWallAsyncTask(boolean isShowLoading) {
			this.isShowLoading = isShowLoading;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isShowLoading) {
				showProgress(Util.getStringResourceByName(
						OfficalAcWallActivity.this, R.string.loadingone));
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			} else {
				dismissProgress();
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The Boolean passed to execute is ignored.
			return getMyWallList();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// The list is read back from the database whatever the fetch returned. A failed
			// request therefore still shows the earlier cached posts, and a successful one shows
			// the rows parseJsonResponse just stored.
			myWalls = dbHelper.getMyWallAccountList(wallId);
			refreshAdapter(myWalls, isShowLoading);

		}
	}

	/**
	 * Requests this account's details and messages from the server and stores them through
	 * parseJsonResponse; it runs on a background thread. A blocked account returns false without
	 * any request, as does an empty or failed response.
	 */
	public boolean getMyWallList() {
		try {
			if (!isBlocked) {
				String result = "";
				try {
					JSONObject obj = new JSONObject();
					obj.put("IMEINo", MethodHelper.getIMEI(mContext));
					obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
					obj.put("AccountID", "" + wallId);
					result = MethodHelper.getServiceResponse_ClientMsgs(obj,
							"GetOfficialAccountDetails");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null && !TextUtils.isEmpty(result)) {
					return parseJsonResponse(result, false, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * cancel(true) may interrupt the running request; the field is cleared so a new task can be
	 * created later.
	 */
	private void stopScrollAsyncTask() {
		if (myWallScrollAsyncTask != null) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
	}

	/**
	 * Fetches with the second progress bar used for loading more, and appends the rows gathered in
	 * scrollList to myWalls when the fetch succeeds.
	 */
	class MyWallScrollAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			dismissProgress();
			if (progressBar2 != null) {
				progressBar2.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Replaced with an empty list before each fetch, so onPostExecute only appends rows
			// gathered during this run.
			scrollList = new ArrayList<MyWall>();
			return getMyWallList();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (progressBar2 != null) {
				progressBar2.setVisibility(View.GONE);
			}
			// A failed fetch only ends the refresh state, and a successful fetch with no rows
			// changes nothing. The adapter is notified rather than rebuilt when it exists, because
			// it wraps myWalls itself.
			if (result) {
				if (scrollList != null && scrollList.size() > 0) {
					myWalls.addAll(scrollList);
					if (listView != null) {
						listView.onRefreshComplete();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						refreshAdapter(myWalls, false);
					}
				}
			} else {
				if (listView != null) {
					listView.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * Rebuilds the adapter around the given list and updates the post count; for example, 12 rows
	 * show "12 Posts". A null or empty list shows the empty layout, toasts the no-posts message
	 * and closes the activity, so an account without posts does not stay open.
	 */
	private void refreshAdapter(List<MyWall> myWalls, boolean isShowLoading) {

		try {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			if (progressBar2 != null) {
				progressBar2.setVisibility(View.GONE);
			}

			if (myWalls != null && myWalls.size() > 0) {
				emptyTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				tvPostsCount.setText(myWalls.size() + " Posts");
				adapter = new MyWallAdapter(mContext, 0, myWalls);
				listView.setAdapter(adapter);
				// The parameter shadows the field, so the field is set to the list the new adapter
				// wraps; later in-place edits to myWalls then reach the adapter.
				this.myWalls = myWalls;
				// Only a pull-to-refresh has a refresh state that needs ending here.
				if (isShowLoading) {
					listView.onRefreshComplete();
				}
			} else {
				emptyTv.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				Util.showToast(mContext,
						Util.getStringResourceByName(mContext,
								R.string.nopostsfound));
				finish();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the GetOfficialAccountMessages array into MyWall rows. With isScroll false, the
	 * wall's cached rows are deleted first so that posts removed on the server disappear. Each row
	 * is inserted unless isFromDb is set, and with isScroll true the rows are also collected in
	 * scrollList. Returns true for any array, even an empty one. Returns false when the key is
	 * missing or a field fails to parse; rows stored before the failure stay in the database.
	 */
	private boolean parseJsonResponse(String result, boolean isFromDb,
			boolean isScroll) {
		try {
			JSONObject jsa = new JSONObject(result);
			if (jsa != null) {

				JSONArray job_2;

				job_2 = jsa.getJSONArray("GetOfficialAccountMessages");

				if (job_2 != null) {
					if (job_2.length() > 0) {

						if (!isScroll) {
							// myWalls gets an empty list here, and the rows reach the screen only
							// after the caller reads them back from the database.
							myWalls = new ArrayList<MyWall>();
							dbHelper.deleteMyWallByUserId(wallId);
						}

						for (int i = 0; i < job_2.length(); i++) {
							JSONObject jsonObject = job_2.getJSONObject(i);
							// Required keys are read with get*, so a missing WallID, count or text
							// field throws and ends the parse. Optional keys are checked with has
							// first.
							int myWallId = jsonObject.getInt("WallID");
							String createdDate = jsonObject.getString(
									"CREATEDDATE").toString();
							String description = jsonObject.getString(
									"DESCRIPTION").toString();
							String imageUrl = jsonObject
									.getString("FILE_URL").toString();
							String userId = jsonObject
									.getString("ACCOUNTID").toString();
							String userName = jsonObject.getString(
									"ACCOUNTNAME").toString();
							String mobileNo = jsonObject
									.getString("MOBILENO").toString();
							String imeiNo = jsonObject
									.getString("IMEI_NO").toString();
							String profilePic = jsonObject
									.getString("LOGOPATH").toString();

							int likesCount = jsonObject.getInt("likesCount");

							int dislikesCount = jsonObject
									.getInt("UnlikesCount");

							int commentsCount = jsonObject
									.getInt("commentsCount");

							// IsLiked is 1 for liked and 0 for disliked. When it is absent, -1
							// means no vote, which getView shows with neither icon selected.
							int liked = -1;
							if (jsonObject.has("IsLiked")) {
								liked = jsonObject.getInt("IsLiked");
							}
							// Only IsHide equal to 1 marks the post hidden; any other value or a
							// missing key leaves isHide false.
							int hide = 0;
							if (jsonObject.has("IsHide")) {
								hide = jsonObject.getInt("IsHide");
							}

							boolean isHide;
							if (hide == 1) {
								isHide = true;
							} else {
								isHide = false;
							}
							// A relative logo path is made absolute with UandMeApplication.server.
							// Without a logo, the contact's stored picture for MOBILENO is used
							// instead.
							if (profilePic != null
									&& !TextUtils.isEmpty(profilePic)) {
								profilePic = UandMeApplication.server
										+ profilePic;
							} else if (mobileNo != null) {
								profilePic = dbHelper
										.getContactProfilePic(mobileNo);
							}
							String fileType = "";

							if (jsonObject.has("FILE_TYPE")) {
								fileType = jsonObject.getString("FILE_TYPE");
								if (fileType == null) {
									fileType = "";
								}
							}
							String thumbNail = "";
							// Thumbnail paths get the same server prefix, and a missing key leaves
							// an empty string.
							if (jsonObject.has("THUMBNAIL_URL")) {
								thumbNail = jsonObject
										.getString("THUMBNAIL_URL");
								if (thumbNail != null
										&& !TextUtils.isEmpty(thumbNail)) {
									thumbNail = UandMeApplication.server
											+ thumbNail;
								}
								if (thumbNail == null) {
									thumbNail = "";
								}
							}
							String latitude = "";
							// The literal text "(null)" from the server is treated like a missing
							// coordinate, as is a null value.
							if (jsonObject.has("Latitude")) {
								latitude = jsonObject.getString("Latitude");
								if (latitude != null
										&& latitude.equalsIgnoreCase("(null)")) {
									latitude = "";
								}
								if (latitude == null) {
									latitude = "";
								}
							}

							String longitude = "";
							if (jsonObject.has("Longitude")) {
								longitude = jsonObject.getString("Longitude");
								if (longitude != null
										&& longitude
												.equalsIgnoreCase("(null)")) {
									longitude = "";
								}
								if (longitude == null) {
									longitude = "";
								}
							}
							String locName = "";
							if (jsonObject.has("LocationName")) {
								locName = jsonObject.getString("LocationName");
								if (locName == null) {
									locName = "";
								}
							}
							// LocationName and Location are joined as "name;address", for example
							// "Cafe;Main Street", and getView later shows only the part before the
							// first semicolon. With no name, the Location value is used alone.
							if (jsonObject.has("Location")) {
								if (locName != null
										&& !TextUtils.isEmpty(locName.trim())) {
									locName += ";"
											+ jsonObject
													.getString("Location");
								} else {
									locName = jsonObject
											.getString("Location");
								}

								if (locName == null) {
									locName = "";
								}
							}
							// Relative file paths are prefixed with the server address, except the
							// value "MYWALL_FILES/(null)", which becomes null so the row gets no
							// image URL.
							if (imageUrl != null
									&& !TextUtils.isEmpty(imageUrl)
									&& !imageUrl.startsWith("http://")
									&& !imageUrl.startsWith("https://")) {
								imageUrl = imageUrl.equalsIgnoreCase("MYWALL_FILES/(null)")?null:UandMeApplication.server + imageUrl;
							}
							boolean isMyPost = false;
							// A post counts as the user's own when its IMEI_NO equals this
							// device's IMEI, ignoring case.
							String userImei = MethodHelper.getIMEI(mContext);
							if (imeiNo != null && userImei != null
									&& imeiNo.equalsIgnoreCase(userImei)) {
								isMyPost = true;
							}
							// This local flag shadows the activity's isBlocked. For a row with
							// MOBILENO "0" and IsOfficialAccountBlock "BLOCK", the block is stored
							// in the database for both the wall contact and the account. Other
							// values store nothing.
							boolean isBlocked = false;
							if (mobileNo.equalsIgnoreCase("0")) {
								if (jsonObject
										.has("IsOfficialAccountBlock")) {
									String blockString = jsonObject
											.getString("IsOfficialAccountBlock");
									if (blockString != null
											&& blockString
													.equalsIgnoreCase("BLOCK")) {
										isBlocked = true;
										dbHelper.blockorUnblockOffcialWallContact(
												userId, isBlocked);
										dbHelper.blockOrUnblockOfficalAc(
												userId, isBlocked);
									}
								}

							}
							MyWall myWall = new MyWall(myWallId, createdDate,
									description, imageUrl, "", userId, userName,
									mobileNo, imeiNo, profilePic, "", fileType,
									likesCount, commentsCount, liked,
									isMyPost, false, "", thumbNail, latitude,
									longitude, false, locName, isHide,
									dislikesCount, isBlocked, "", "", "", "",
									"", "", 0, 0, 0);
							// Paged rows go into scrollList as well as into the database.
							if (isScroll) {
								if (scrollList == null) {
									scrollList = new ArrayList<MyWall>();
								}
								scrollList.add(myWall);
							}
							if (!(isFromDb)) {
								dbHelper.insertOrUpdateWallList(myWall);
							}
						}
						return true;
					} else {
						// An empty array still clears this wall's cached posts, so MyWallAsyncTask
						// then reads none back and refreshAdapter closes the screen.
						if (!isScroll) {
							myWalls = new ArrayList<MyWall>();
							dbHelper.deleteMyWallByUserId(wallId);
						}
						return true;
					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Listens for wall broadcasts on the application context. A "deleted" extra removes that post,
	 * and a "refresh" extra replaces a post in place. An "isMyPost" extra either flags a new post
	 * by this account or inserts or replaces the user's own post. Matching relies on MyWall.equals
	 * through contains and indexOf, and a null intent just shows the new-posts button.
	 */
	BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.hasExtra("deleted")) {
					MyWall wall = intent.getExtras().getParcelable("deleted");
					if (myWalls != null && wall != null) {
						if (myWalls.contains(wall)) {
							myWalls.remove(wall);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else if (intent.hasExtra("isMyPost")) {
					boolean isMyPost = intent.getBooleanExtra("isMyPost",
							false);
					// Someone else's post is not inserted. When it belongs to this account, only
					// the new-posts button appears, and tapping it reloads from the database.
					if (!isMyPost) {
						MyWall wall = intent.getExtras().getParcelable("wall");
						if (wall != null) {
							String userId = wall.getUserId();
							if (userId != null && wallId != null
									&& wallId.equalsIgnoreCase(userId)) {
								hasNewPosts = true;
								if (tvNewPosts != null) {
									tvNewPosts.setVisibility(View.VISIBLE);
								}
							}
						}

					} else {
						// The user's own post replaces a matching row or goes to the top. If there
						// is no adapter yet, refreshAdapter builds one.
						MyWall wall = intent.getExtras().getParcelable("wall");
						if (myWalls == null) {
							myWalls = new ArrayList<MyWall>();
						}
						if (myWalls != null && wall != null) {
							if (myWalls.contains(wall)) {
								int pos = myWalls.indexOf(wall);
								if (pos != -1) {
									myWalls.set(pos, wall);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								myWalls.add(0, wall);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								} else {
									refreshAdapter(myWalls, false);
								}
							}
						}
					}
				} else if (intent.hasExtra("refresh")) {
					MyWall wall = intent.getExtras().getParcelable("refresh");
					if (myWalls != null && wall != null) {
						if (myWalls.contains(wall)) {
							int pos = myWalls.indexOf(wall);
							if (pos != -1) {
								myWalls.set(pos, wall);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			} else {
				if (tvNewPosts != null) {
					tvNewPosts.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView ivProfilePic;
		private ImageView ivMyWallImage;
		private ImageView ivMyWallImageLocation;
		private ImageView ivLikes;
		private ImageView ivDislikes;
		private ImageView ivComments;
		private TextView tvWallUsername;
		private TextView tvDesc;
		private TextView tvLikesCount;
		private TextView tvDisLikesCount;
		private TextView tvCommentsCount;
		private TextView tvPostTime;
		private LinearLayout layoutLikes;
		private LinearLayout layoutDislikes;
		private LinearLayout layoutComments;
		private ImageView ivPlay;
		private TextView tvLocName;
		private ImageView ivMore;
		private ImageView facebook_normal;
		private ImageView twitter_normal;
		private ImageView googleplus_normal;

		private ProgressBar progressBar;
		private LinearLayout layoutWallImage;
		private ImageView iv_more_socialhub;

		private ImageView iv_tumblr;

		private ImageView iv_linkedin;
		private ImageView iv_my_wall_image_video;

	}

	/**
	 * Wraps the list it is given without copying it. Code that edits myWalls in place and calls
	 * notifyDataSetChanged updates the rows, while code that assigns a new list to myWalls must
	 * call refreshAdapter. A null list becomes an empty one.
	 */
	private class MyWallAdapter extends ArrayAdapter<MyWall> {

		private List<MyWall> myWallList;
		private Context context;

		public MyWallAdapter(Context context, int resource, List<MyWall> objects) {
			super(context, resource, objects);
			this.myWallList = objects == null ? new ArrayList<MyWall>()
					: objects;
			this.context = context;
		}

		@Override
		public int getCount() {
			return myWallList.size();
		}

		@Override
		public MyWall getItem(int position) {
			return myWallList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change when posts are inserted or removed.
			return position;
		}

		/**
		 * Builds or reuses a row and resets every optional part to hidden. It then sets up the
		 * media by file type, the author line, the date, the vote state and counts, the share
		 * flags and all click handlers for the post at this position. The handlers capture this
		 * row's MyWall and position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_official_wall_listitem, null);
				holder.ivProfilePic = (ImageView) convertView
						.findViewById(R.id.iv_profile_pic);

				holder.ivMyWallImage = (ImageView) convertView
						.findViewById(R.id.iv_my_wall_image);
				holder.ivMyWallImageLocation = (ImageView) convertView
						.findViewById(R.id.iv_my_wall_image_loc);
				holder.ivLikes = (ImageView) convertView
						.findViewById(R.id.iv_likes);
				holder.ivDislikes = (ImageView) convertView
						.findViewById(R.id.iv_dis_likes);
				holder.ivComments = (ImageView) convertView
						.findViewById(R.id.iv_comments);
				holder.tvWallUsername = (TextView) convertView
						.findViewById(R.id.tv_wall_username);
				holder.tvWallUsername.setTypeface(mRegular);
				holder.tvDesc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holder.tvDesc.setTypeface(mRegular);
				holder.tvLikesCount = (TextView) convertView
						.findViewById(R.id.tv_likes_count);
				holder.tvLikesCount.setTypeface(mRegular);
				holder.tvDisLikesCount = (TextView) convertView
						.findViewById(R.id.tv_dislikes_count);
				holder.tvDisLikesCount.setTypeface(mRegular);
				holder.tvCommentsCount = (TextView) convertView
						.findViewById(R.id.tv_comments_count);
				holder.tvCommentsCount.setTypeface(mRegular);
				holder.tvPostTime = (TextView) convertView
						.findViewById(R.id.tv_posttime);
				holder.tvPostTime.setTypeface(mRegular);
				holder.layoutLikes = (LinearLayout) convertView
						.findViewById(R.id.layout_likes);
				holder.layoutDislikes = (LinearLayout) convertView
						.findViewById(R.id.layout_dis_likes);
				holder.layoutComments = (LinearLayout) convertView
						.findViewById(R.id.layout_comments);
				holder.ivPlay = (ImageView) convertView
						.findViewById(R.id.iv_play);
				holder.tvLocName = (TextView) convertView
						.findViewById(R.id.tv_loc_name);
				holder.tvLocName.setTypeface(mRegular);
				holder.ivMore = (ImageView) convertView
						.findViewById(R.id.iv_more);

				holder.facebook_normal = (ImageView) convertView
						.findViewById(R.id.iv_facebook);
				holder.twitter_normal = (ImageView) convertView
						.findViewById(R.id.iv_twitter);
				holder.googleplus_normal = (ImageView) convertView
						.findViewById(R.id.iv_googleplus);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				holder.layoutWallImage = (LinearLayout) convertView
						.findViewById(R.id.iv_my_wall_image_layout);
				holder.iv_more_socialhub = (ImageView) convertView
						.findViewById(R.id.iv_more_socialhub);

				holder.iv_tumblr = (ImageView) convertView
						.findViewById(R.id.iv_tumblr);

				holder.iv_linkedin = (ImageView) convertView
						.findViewById(R.id.iv_linkedin);
				holder.iv_my_wall_image_video = (ImageView) convertView
						.findViewById(R.id.iv_my_wall_image_video);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row may still show media from another post, so each optional view is
			// hidden before this post's type turns the right ones back on.
			holder.iv_my_wall_image_video.setVisibility(View.GONE);
			holder.layoutWallImage.setVisibility(View.GONE);
			holder.ivMore.setVisibility(View.GONE);
			holder.ivMyWallImage.setVisibility(View.GONE);
			holder.ivMyWallImageLocation.setVisibility(View.GONE);
			holder.tvLocName.setVisibility(View.GONE);
			holder.facebook_normal.setVisibility(View.VISIBLE);
			holder.twitter_normal.setVisibility(View.GONE);
			holder.googleplus_normal.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			if (myWallList != null && myWallList.size() > 0) {
				MyWall myWall = myWallList.get(position);
				if (myWall != null) {
					holder.tvLocName.setVisibility(View.GONE);
					String description = myWall.getDescription();
					if (description == null || TextUtils.isEmpty(description)) {
						holder.tvDesc.setVisibility(View.GONE);
					} else {
						// Descriptions of 200 characters or more are cut to their first 199
						// characters plus "..Continue Reading". Newlines become <br> so the full
						// HTML shown after the tap keeps its line breaks.
						if (description.length() >= 200) {

							String mdescription = description.replaceAll("\n",
									"<br>");
							holder.tvDesc.setText(Html.fromHtml(mdescription));
							// Truncated text; tapping "Continue Reading" shows the full description
							Spannable span = Spannable.Factory.getInstance()
									.newSpannable(
											description.substring(0, 199)
													+ "..Continue Reading");
							final String finaldescription = mdescription;
							ClickableSpan webClickSpan = new ClickableSpan() {
								@Override
								public void onClick(View v) {

									holder.tvDesc.setText(Html
											.fromHtml(finaldescription));

								}
							};
							// The link starts at index 201. Indices 199 and 200 are the two dots,
							// so the clickable part is exactly "Continue Reading", indices 201 to
							// 216 of the 217-character text.
							span.setSpan(webClickSpan, 201, span.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.tvDesc.setText(span);
							// LinkMovementMethod is what lets the ClickableSpan receive taps.
							holder.tvDesc.setMovementMethod(LinkMovementMethod
									.getInstance());

						} else {
							holder.tvDesc.setText(Html.fromHtml(description));
						}

						holder.tvDesc.setVisibility(View.VISIBLE);
					}

					String fileType = myWall.getFileType();
					// isLoc marks types whose media is handled in their own branch, so the generic
					// image branch below is skipped for them. isProfile, isStatus and isLocation
					// choose the text appended to the author name.
					boolean isProfile = false, isStatus = false, isLoc, isLocation;
					isLoc = isProfile = isStatus = isLocation = false;

					// The image URL is the default media source; videos swap in their thumbnail.
					String thumbnailImageUrl = myWall.getImageUrl();
					holder.ivPlay.setVisibility(View.GONE);
					if (fileType != null && !TextUtils.isEmpty(fileType)) {
						if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC
								.toString())) {
							isProfile = true;
						} else if ((fileType
								.equalsIgnoreCase(MediaType.STATUS.toString()))) {
							isStatus = true;
							isLoc = true;
						} else if (fileType
								.equalsIgnoreCase("video")
								|| fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
										.toString())) {
							holder.ivPlay.setVisibility(View.VISIBLE);
							thumbnailImageUrl = myWall.getThumbnail();
							isLoc = true;
							holder.progressBar.setVisibility(View.VISIBLE);

							holder.iv_my_wall_image_video
									.setVisibility(View.VISIBLE);
							// On tablets the video preview is 600 pixels wide on smaller screens
							// and 1000 otherwise. For example, a 1280 by 800 screen meets width <
							// 1300 and height <= 800 and gets 600.
							if (isTablet) {
								if ((width < 1300 && height <= 800)
										|| (width <= 800 && height < 1300)) {
									holder.iv_my_wall_image_video
											.getLayoutParams().width = 600;
								} else {
									holder.iv_my_wall_image_video
											.getLayoutParams().width = 1000;
								}
							}
							UandMeApplication.displayimage_wall(context,
									thumbnailImageUrl,
									holder.iv_my_wall_image_video, false, false,
									400, 200, holder.progressBar);
						} else if (fileType
								.equalsIgnoreCase("location")) {

							isLoc = true;
							isLocation = true;

							String latitude = myWall.getLatitude();
							String longitude = myWall.getLongitude();

							// The coordinates build a Google static map image URL at zoom 12, 350
							// by 150 pixels, with a green marker.
							if (latitude != null && longitude != null) {
								thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
										+ latitude + "," + longitude;
							}
							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.ivMyWallImageLocation
									.setVisibility(View.VISIBLE);
							// ivMyWallImage stays hidden but holds the map icon. The visible
							// location view forwards its taps to it, and its click handler opens
							// MapActivity for location posts.
							holder.ivMyWallImage
									.setImageResource(R.drawable.icon_map);
							try {
								holder.ivMyWallImageLocation
										.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context,
										thumbnailImageUrl,
										holder.ivMyWallImageLocation, false,
										false, 400, 400, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (fileType
								.equalsIgnoreCase("sticker")) {
							// Stickers load directly into the main image view at 400 by 400 and
							// skip the scaling path.
							isLoc = true;
							holder.ivMyWallImage.setVisibility(View.VISIBLE);

							holder.layoutWallImage.setVisibility(View.VISIBLE);
							UandMeApplication.displayimage(context,
									thumbnailImageUrl, holder.ivMyWallImage,
									false, false, 400, 400, null);
						}
						// Remaining types that have a URL, such as images and profile pictures,
						// load through Glide with a listener that scales the bitmap to the row
						// width.
						if (!isLoc) {
							if (thumbnailImageUrl != null
									&& !TextUtils.isEmpty(thumbnailImageUrl)) {
								final DisplayMetrics displayMetrics = getResources()
										.getDisplayMetrics();
								// The measured width is 0 when the row has not been laid out yet,
								// and the scaling code then falls back to a fixed width or the
								// screen width.
								final int mTargetWidth = convertView
										.getMeasuredWidth();
								holder.ivMyWallImage.setVisibility(View.VISIBLE);

								holder.layoutWallImage
										.setVisibility(View.VISIBLE);

								holder.progressBar
										.setVisibility(View.VISIBLE);

								Glide.with(OfficalAcWallActivity.this)
										.load(thumbnailImageUrl).asBitmap()
										.diskCacheStrategy(DiskCacheStrategy.ALL)
										.listener(new RequestListener<String,Bitmap>() {

													@Override
													public boolean onException(
															Exception e,
															String model,
															Target<Bitmap> target,
															boolean isFirstResource) {
														if (holder.progressBar != null) {
															holder.progressBar
																	.setVisibility(View.GONE);
														}
														// Returning false lets Glide handle the failure as
														// usual; only the spinner is hidden here.
														return false;
													}

													@Override
													public boolean onResourceReady(
															final Bitmap resource,
															String model,
															Target<Bitmap> target,
															boolean isFromMemoryCache,
															boolean isFirstResource) {
														if (holder.progressBar != null) {
															holder.progressBar
																	.setVisibility(View.GONE);
														}
														// Scales the image to the row width, keeping its aspect ratio
														new Thread(
																new Runnable() {
																	@Override
																	public void run() {

																		// Because run() is invoked directly rather than
																		// start(), this body executes synchronously on
																		// Glide's callback thread, and that is why it can
																		// set views.
																		try{
																			// width and height here are the bitmap's own size
																			// and shadow the activity's screen fields, so the
																			// tablet rule below tests the image and not the
																			// screen.
																			int width = resource
																			.getWidth();
																			int height = resource
																					.getHeight();
																			int targetWidth = mTargetWidth;
																	if (isTablet) {
																		// A measured width of 0 falls back to 600 or 1000
																		// pixels on tablets and to the screen width on
																		// phones; a nonzero measured width is used as it is.
																		if (mTargetWidth == 0) {
																			if ((width < 1300 && height <= 800)
																					|| (width <= 800 && height < 1300)) {
																				targetWidth = 600;
																			} else {
																				targetWidth = 1000;
																			}
																		}
																	} else {
																		if (mTargetWidth == 0) {
																			targetWidth = displayMetrics.widthPixels;
																		}
																	}
																	// Height follows the bitmap's aspect ratio. For
																	// example, an 800 by 600 bitmap on a phone with a
																	// 1080-pixel screen and no measured width gives a
																	// ratio of 0.75 and a size of 1080 by 810.
																	double aspectRatio = (double) height
																			/ width;
																	int targetHeight = (int) (targetWidth * aspectRatio);
																	Bitmap result = Bitmap
																			.createScaledBitmap(
																					resource,
																					targetWidth,
																					targetHeight,
																					false);
																	holder.ivMyWallImage
																			.setImageBitmap(result);
																	holder.layoutWallImage
																			.setLayoutParams(new FrameLayout.LayoutParams(
																					targetWidth,
																					targetHeight));
																	
																		}
																		catch(Exception e){
																			
																		}
																	}
																})
																.run();
														// Returning true tells Glide the listener has
														// handled the bitmap, so Glide does not put the
														// unscaled one into ivMyWallImage.
														return true;
													}
												}).into(holder.ivMyWallImage);
							}

						}
					}
					// The user's own posts show the master contact name, or the localized word for
					// me, in bold. A note follows for profile, status or location posts.
					if (myWall.isMyPost()) {
						String me = MethodHelper
								.getMasterContactName(context);
						if (me == null || TextUtils.isEmpty(me)) {
							me = Util.getStringResourceByName(mContext,
									R.string.me);
						}

						SpannableString ss1 = new SpannableString(me);
						ss1.setSpan(new StyleSpan(Typeface.BOLD), 0,
								ss1.length(), 0);

						holder.tvWallUsername.setText(ss1);
						if (isProfile) {
							me = " changed profile picture";
							holder.tvWallUsername.append(me);
						} else if (isStatus) {
							me = " changed status";
							holder.tvWallUsername.append(me);
						} else if (isLocation) {
							// A space is prefixed, so the text is never null, and only the part
							// before the first semicolon is shown. For example, " Cafe;Main
							// Street" appends " at" and then " Cafe".
							String locationName = myWall.getLocName();
							locationName = " " + locationName;
							if (locationName != null
									&& !TextUtils
											.isEmpty(locationName.trim())) {
								String[] locations = locationName.split(";");

								holder.tvWallUsername
										.append(" "
												+ "at".toString());
								holder.tvWallUsername
										.append(MethodHelper
												.setUserNameStyle(locations[0]));
							}
						}
					} else {
						// Other posts show the post's account name in bold; an empty name leaves
						// the line blank and adds no note.
						String userName = myWall.getUserName();
						if (userName == null || TextUtils.isEmpty(userName)) {
							holder.tvWallUsername.setText("");
						} else {
							SpannableString ss1 = new SpannableString(userName);
							ss1.setSpan(new StyleSpan(Typeface.BOLD), 0,
									ss1.length(), 0);

							holder.tvWallUsername.setText(ss1);
							if (isProfile) {
								userName = " changed profile picture";
								holder.tvWallUsername.append(userName);
							} else if (isStatus) {
								userName = " changed status";
								holder.tvWallUsername.append(userName);
							} else if (isLocation) {
								String locationName = myWall.getLocName();
								locationName = " " + locationName;
								if (locationName != null
										&& !TextUtils.isEmpty(locationName
												.trim())) {
									String[] locations = locationName
											.split(";");
									holder.tvWallUsername
											.append(" "
													+ "at".toString());
									holder.tvWallUsername
											.append(MethodHelper
													.setUserNameStyle(locations[0]));
								}
							}
						}
					}

					String profilePic = myWall.getProfilePic();
					String dateString = myWall.getCreatedDate();
					// Uses DateUtil's formatted value when it returns one. Any value containing
					// "T" keeps only the part before it, so a raw ISO date-time shows just the
					// date.
					if (dateString == null || TextUtils.isEmpty(dateString)) {
						holder.tvPostTime.setText("");
					} else {
						String formattedDate = DateUtil
								.parseDateFormat(dateString);
						if (formattedDate != null
								&& !TextUtils.isEmpty(formattedDate)) {
							dateString = formattedDate;
						}
						if (dateString.contains("T")) {
							int end = dateString.indexOf("T");
							dateString = dateString.substring(0, end);
						}
						holder.tvPostTime.setText("" + dateString);
					}
					displayPic(profilePic, holder.ivProfilePic);
					int isLiked = myWall.getIsLiked();
					// For the vote state, 1 selects the like icon and count, 0 selects the dislike
					// ones, and any other value selects neither.
					if (isLiked == 1) {
						holder.ivLikes.setSelected(true);
						holder.ivDislikes.setSelected(false);

						holder.tvLikesCount.setSelected(true);
						holder.tvDisLikesCount.setSelected(false);
					} else if (isLiked == 0) {
						holder.ivLikes.setSelected(false);
						holder.ivDislikes.setSelected(true);

						holder.tvLikesCount.setSelected(false);
						holder.tvDisLikesCount.setSelected(true);
					} else {
						holder.ivLikes.setSelected(false);
						holder.ivDislikes.setSelected(false);

						holder.tvLikesCount.setSelected(false);
						holder.tvDisLikesCount.setSelected(false);
					}
					int commentsCount = myWall.getCommentsCount();
					// The comment icon and count are selected only when there is at least one
					// comment.
					if (commentsCount > 0) {
						holder.tvCommentsCount.setSelected(true);
						holder.ivComments.setSelected(true);
					} else {
						holder.tvCommentsCount.setSelected(false);
						holder.ivComments.setSelected(false);
					}
					holder.tvCommentsCount.setText("" + commentsCount);

					int likesCount = myWall.getLikeCount();
					holder.tvLikesCount.setText("" + likesCount);

					int dislikesCount = myWall.getDislikeCount();
					holder.tvDisLikesCount.setText("" + dislikesCount);

					// The selected state of each share icon marks the networks this post was
					// already shared to; onReceiveResult and onActivityResult set these flags.
					boolean isFb = myWall.isFb();
					holder.facebook_normal.setSelected(isFb);

					boolean isTwitter = myWall.isTwitter();
					holder.twitter_normal.setSelected(isTwitter);

					boolean isGoogle = myWall.isGoogle();
					holder.googleplus_normal.setSelected(isGoogle);

					boolean isTumblr = myWall.isTumblr();
					holder.iv_tumblr.setSelected(isTumblr);

					boolean isLink = myWall.isLn();
					holder.iv_linkedin.setSelected(isLink);

					// Comments open the detail screen with request 1001, so edits or a deletion
					// made there come back into myWalls.
					holder.layoutComments
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									startDetailsActivity(myWall, position);
								}
							});

					// A like is sent only when the post is not already liked, so tapping an
					// already liked post does nothing.
					holder.layoutLikes
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									int isLiked = myWall.getIsLiked();
									if (isLiked != 1) {
										if (Util
												.isNetworkAvailable(mContext)) {
											startPostAsyncTask(myWall,
													position, true);
										} else {
											appAlert.show(Util
													.getStringResourceByName(
															mContext,
															R.string.nointernet));
										}
									}
								}

							});

					// YouTube posts open their URL in any app that handles it. Other videos play
					// from the image URL, or from the thumbnail path when the post is a local
					// file.
					holder.ivPlay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (fileType != null
									&& fileType
											.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
													.toString())) {
								String videoUriString = myWall.getImageUrl();
								playYouTube(videoUriString);
							} else {
								if (!myWall.isLocalFile()) {
									String videoUriString = myWall.getImageUrl();
									playVideo(videoUriString);

								} else {
									String videoUriString = myWall.getThumbnail();
									playVideo(videoUriString);
								}
							}
						}

					});

					// Facebook sharing needs an existing login; without one the user is sent to
					// FacebookLogin and this screen closes. The share itself runs in
					// SocialShareIntentService, and the outcome comes back through mReceiver to
					// onReceiveResult.
					holder.facebook_normal
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (SocialLoginCheck
											.isFBLoggedInAlready(getApplicationContext())) {
										// YouTube posts pass their link as imgpath, with the
										// YouTube file type.
										if (fileType
												.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
														.toString())) {
											Intent in = new Intent(
													MyWallAdapter.this.context,
													SocialShareIntentService.class);
											in.putExtra("imgpath",
													myWall.getImageUrl());
											in.putExtra("data",
													myWall.getDescription());
											in.putExtra("receiver",
													mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra(
													"filetype",
													MediaType.VIDEO_YOUTUBE
															.toString());
											in.putExtra("cloudname", "Facebook");
											startService(in);
										}

										// Plain videos are shared only when they have a URL;
										// otherwise nothing is sent.
										if (fileType
												.equalsIgnoreCase("video")) {
											Intent in = new Intent(
													MyWallAdapter.this.context,
													SocialShareIntentService.class);
											if (myWall.getImageUrl() != null
													&& myWall.getImageUrl()
															.length() > 0) {
												in.putExtra("imgpath",
														myWall.getImageUrl());
												in.putExtra(
														"data",
														myWall.getDescription());
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("wallid", myWall);
												in.putExtra("position",
														position);
												in.putExtra("filetype", "video");
												in.putExtra("cloudname", "Facebook");
												startService(in);
											}
										} else if (!fileType
												.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
														.toString())) {
											// Every other type is shared as an image when it has a
											// URL and as a text status otherwise.
											String wallImage = myWall
													.getImageUrl();
											String tvDesc = myWall
													.getDescription();
											Intent in = new Intent(
													MyWallAdapter.this.context,
													SocialShareIntentService.class);
											if (wallImage != null
													&& wallImage.length() > 0) {
												in.putExtra("imgpath",
														wallImage);
												in.putExtra("data", tvDesc);
												in.putExtra("wallid", myWall);
												in.putExtra("position",
														position);
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("filetype", "image");
												in.putExtra("cloudname", "Facebook");
												startService(in);

											} else {
												in.putExtra("status", true);
												in.putExtra("data", tvDesc);
												in.putExtra("wallid", myWall);
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("position",
														position);
												in.putExtra("filetype", "text");
												in.putExtra("cloudname", "Facebook");
												startService(in);
											}
										}
									} else {
										Util.showToast(
												mContext,
												Util.getStringResourceByName(
														mContext,
														R.string.fb_not_loggedin));

										startActivity(new Intent(
												getApplicationContext(),
												FacebookLogin.class));
										finish();
									}

								}
							});
					holder.twitter_normal
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									// Twitter goes through TwitterActivity with request 333.
									// Location posts replace the image with a small static map at
									// zoom 15.
									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();

									String latitude = myWall.getLatitude();
									String longitude = myWall.getLongitude();
									if (latitude != null && longitude != null
											&& latitude.length() > 0
											&& longitude.length() > 0) {
										wallImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=100x100&sensor=false&maptype=roadmap&markers=color:red|"
												+ latitude + "," + longitude;
									}

									// The image path is also stored under "imgpath" in the MyPref
									// preferences, replacing any earlier value.
									SharedPreferences mSharedPreferences = MyWallAdapter.this.context
											.getSharedPreferences(
													"MyPref",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor se = mSharedPreferences.edit();

									se.putString("imgpath", wallImage);
									se.apply();

									Intent in = new Intent(
											MyWallAdapter.this.context,
											TwitterActivity.class);
									// update is false when there is an image, and true for
									// text-only tweets, which also pass invite as false.
									if (wallImage != null
											&& wallImage.length() > 0) {
										in.putExtra("update", false);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
									} else {
										in.putExtra("update", true);
										in.putExtra("invite", false);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
									}

									startActivityForResult(in, 333);

								}
							});

					holder.googleplus_normal
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Remembers the post and row so that request 444 in
									// onActivityResult can mark this row as shared to Google+.
									mMyWall = myWall;
									mPosition = position;

									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();
									// The picture is downloaded on a worker thread because
									// getBitmapFromURL does network I/O. It is then saved to
									// MediaStore to get a content Uri that the share intent can
									// carry.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												PlusShare.Builder builder = new PlusShare.Builder(
														OfficalAcWallActivity.this);
												if (wallImage != null
														&& wallImage.length() > 0) {
													Bitmap bitmap = getBitmapFromURL(wallImage);
													Uri yourUri = getImageUri(
															MyWallAdapter.this.context,
															bitmap);
													builder.setType(
															"image/*, text/plain")
															.setText(tvDesc)
															.addStream(yourUri);
												} else {
													builder.setType("text/plain")
															.setText(tvDesc);
												}

												// The share activity has to be started back on the
												// UI thread.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														try {
															Intent shareIntent = builder
																	.getIntent();
															startActivityForResult(shareIntent, 444);
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();

								}
							});

					// Location posts open MapActivity with "lat,lng" and the location name. Image
					// and profile-picture posts open the zoom screen with the URL, the sender
					// number and the post id. Taps on other types do nothing.
					holder.ivMyWallImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (fileType.equalsIgnoreCase("location")) {
								String latitude = myWall.getLatitude();
								String longitude = myWall.getLongitude();
								if (latitude != null
										&& !TextUtils.isEmpty(latitude)
										&& longitude != null
										&& !TextUtils.isEmpty(longitude)) {
									String latlng = latitude + "," + longitude;
									if (latlng.trim().length() > 1) {
										String locationName = myWall
												.getLocName();
										if (locationName == null) {
											locationName = "";
										}
										Intent intent = new Intent(
												MyWallAdapter.this.context,
												MapActivity.class);

										intent.putExtra("latlng", latlng);

										intent.putExtra("contactname",
												"Location");
										intent.putExtra("lname", locationName);
										MyWallAdapter.this.context
												.startActivity(intent);
									}

								}

							} else if (fileType
									.equalsIgnoreCase("image")
									|| fileType
											.equalsIgnoreCase(MediaType.PROFILE_PIC
													.toString())) {
								String wallImage = myWall.getImageUrl();
								if (wallImage != null) {
									Intent intent = new Intent(mContext,
											ProfilePicZoomActivity.class);
									intent.putExtra("pic", wallImage);
									intent.putExtra("number",
											myWall.getMobileNo());
									intent.putExtra("wallId",
											myWall.getMyWallId());
									startActivity(intent);
								}
							}
						}

					});

					// The visible map view forwards its taps, so the location handling lives in
					// one place.
					holder.ivMyWallImageLocation
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.ivMyWallImage.performClick();
								}
							});

					// Looks up whether the author's number is blocked as a wall contact, which
					// decides between Block User and Unblock User in the menu.
					holder.ivMore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String number = myWall.getMobileNo();
							boolean isBlocked = dbHelper
									.isWallContactBlocked(number);
							showAlertForHide(myWall.getMyWallId(), position,
									myWall.isMyPost(), myWall, isBlocked);
						}
					});

					// Share items show a colored icon when the post was already shared to that
					// network and a selector icon otherwise.
					ActionItem twitter = null;
					if (isTwitter) {
						twitter = new ActionItem(ID_TWITTER, "Twitter",
								getResources().getDrawable(
										R.drawable.twitter_blue_wall));
					} else {
						twitter = new ActionItem(ID_TWITTER, "Twitter",
								getResources().getDrawable(
										R.drawable.selector_twitt));
					}
					ActionItem googleplus = null;
					if (isGoogle) {
						googleplus = new ActionItem(ID_GOOGLEPLUS,
								"Google +", getResources().getDrawable(
										R.drawable.googleplus_red_wall));
					} else {
						googleplus = new ActionItem(ID_GOOGLEPLUS,
								"Google +", getResources().getDrawable(
										R.drawable.selector_googplus));
					}

					ActionItem linkedin = null;

					if (isLink) {
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin",
								getResources().getDrawable(
										R.drawable.linkedin_blue_wall));
					} else {
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin",
								getResources().getDrawable(
										R.drawable.selector_link));
					}

					ActionItem tumblr = null;

					if (isTumblr) {
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr",
								getResources().getDrawable(
										R.drawable.tumb_blue));
					} else {
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr",
								getResources().getDrawable(
										R.drawable.selector_tumbler));
					}

					// A new popup is built for every bound row and stored in quickAction1;
					// rowQuickAction below keeps this row's instance so its button shows the right
					// popup.
					quickAction1 = new QuickAction(OfficalAcWallActivity.this,
							QuickAction.HORIZONTAL);

					quickAction1.addActionItem(twitter);
					quickAction1.addActionItem(googleplus);
					quickAction1.addActionItem(tumblr);
					quickAction1.addActionItem(linkedin);

					quickAction1
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(QuickAction source,
										int pos, int actionId) {
									quickAction1.getActionItem(pos);

									// Each action id picks a network. Every branch first checks
									// that network's login, and without one it opens the login
									// screen and closes this activity.
									if (actionId == ID_TWITTER) {
										if (SocialLoginCheck
												.isTwitterLoggedInAlready(getApplicationContext())) {
											if (fileType
													.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
															.toString())) {
												Intent in = new Intent(
														MyWallAdapter.this.context,
														SocialShareIntentService.class);
												in.putExtra("imgpath",
														myWall.getImageUrl());
												in.putExtra("data",
														myWall.getDescription());
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("wallid", myWall);
												in.putExtra("position",
														position);
												in.putExtra(
														"filetype",
														MediaType.VIDEO_YOUTUBE
																.toString());
												in.putExtra("cloudname", "Twitter");
												startService(in);
											}

											if (fileType
													.equalsIgnoreCase("video")) {
												Intent in = new Intent(
														MyWallAdapter.this.context,
														SocialShareIntentService.class);
												if (myWall.getImageUrl() != null
														&& myWall.getImageUrl()
																.length() > 0) {
													in.putExtra(
															"imgpath",
															myWall.getImageUrl());
													in.putExtra(
															"data",
															myWall.getDescription());
													in.putExtra("receiver",
															mReceiver);
													in.putExtra("wallid",
															myWall);
													in.putExtra("position",
															position);
													in.putExtra("filetype",
															"video");
													in.putExtra("cloudname", "Twitter");
													startService(in);
												}
											} else if (fileType
													.equalsIgnoreCase("image")) {
												String wallImage = myWall
														.getImageUrl();
												String tvDesc = myWall
														.getDescription();
												Intent in = new Intent(
														MyWallAdapter.this.context,
														SocialShareIntentService.class);
												if (wallImage != null
														&& wallImage.length() > 0) {
													in.putExtra("imgpath",
															wallImage);
													in.putExtra("data", tvDesc);
													in.putExtra("wallid", myWall);
													in.putExtra("position",
															position);
													in.putExtra("receiver",
															mReceiver);
													in.putExtra("filetype",
															"image");
													in.putExtra("cloudname", "Twitter");
													startService(in);

												}
											} else if (!fileType
													.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
															.toString())) {
												String tvDesc = myWall
														.getDescription();
												// Text-only tweets longer than 140 characters are
												// refused with a toast before any request is sent.
												if (tvDesc.length() > 140) {

													Util.showToast(
															mContext,
															Util.getStringResourceByName(
																	mContext,
																	R.string.twitter_message_length));

												} else {
													Intent in = new Intent(
															MyWallAdapter.this.context,
															SocialShareIntentService.class);
													in.putExtra("status", true);
													in.putExtra("data", tvDesc);
													in.putExtra("wallid",
															myWall);
													in.putExtra("receiver",
															mReceiver);
													in.putExtra("position",
															position);
													in.putExtra("filetype",
															"text");
													in.putExtra("cloudname", "Twitter");
													startService(in);
												}
											}

										} else {
											Util.showToast(
													mContext,
													Util.getStringResourceByName(
															mContext,
															R.string.tw_not_loggedin));

											startActivity(new Intent(
													getApplicationContext(),
													TwitterLogin.class));

											finish();
										}
									} else if (actionId == ID_GOOGLEPLUS) {
										if (SocialLoginCheck
												.isGplusLoggedInAlready(getApplicationContext())) {
											mMyWall = myWall;
											mPosition = position;

											String wallImage = myWall
													.getImageUrl();
											String tvDesc = myWall
													.getDescription();
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														PlusShare.Builder builder = new PlusShare.Builder(
																mContext);
														if (wallImage != null
																&& wallImage.length() > 0) {
															Bitmap bitmap = getBitmapFromURL(wallImage);
															Uri yourUri = getImageUri(
																	MyWallAdapter.this.context,
																	bitmap);
															builder.setType(
																	"image/*, text/plain")
																	.setText(tvDesc)
																	.addStream(yourUri);
														} else {
															builder.setType(
																	"text/plain")
																	.setText(tvDesc);
														}

														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																try {
																	Intent shareIntent = builder
																			.getIntent();
																	startActivityForResult(
																			shareIntent, 444);
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														});
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).start();
										} else {
											Util.showToast(
													mContext,
													Util.getStringResourceByName(
															mContext,
															R.string.gplus_not_loggedin));

											startActivity(new Intent(
													getApplicationContext(),
													GooglePlusLogin.class));

											finish();
										}
									} else if (actionId == ID_TUMBLR) {
										if (SocialLoginCheck
												.isTumblrLoggedInAlready(getApplicationContext())) {
											if (fileType
													.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
															.toString())) {
												Intent in = new Intent(
														MyWallAdapter.this.context,
														SocialShareIntentService.class);
												in.putExtra("imgpath",
														myWall.getImageUrl());
												in.putExtra("data",
														myWall.getDescription());
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("wallid", myWall);
												in.putExtra("position",
														position);
												in.putExtra(
														"filetype",
														MediaType.VIDEO_YOUTUBE
																.toString());
												in.putExtra("cloudname", "Tumblr");
												startService(in);
											}

											if (fileType
													.equalsIgnoreCase("video")) {
												Intent in = new Intent(
														MyWallAdapter.this.context,
														SocialShareIntentService.class);
												if (myWall.getImageUrl() != null
														&& myWall.getImageUrl()
																.length() > 0) {
													in.putExtra(
															"imgpath",
															myWall.getImageUrl());
													in.putExtra(
															"data",
															myWall.getDescription());
													in.putExtra("receiver",
															mReceiver);
													in.putExtra("wallid",
															myWall);
													in.putExtra("position",
															position);
													in.putExtra("filetype",
															"video");
													in.putExtra("cloudname", "Tumblr");
													startService(in);
												}
											} else if (fileType
													.equalsIgnoreCase("image")) {
												String wallImage = myWall
														.getImageUrl();
												String tvDesc = myWall
														.getDescription();
												Intent in = new Intent(
														MyWallAdapter.this.context,
														SocialShareIntentService.class);
												if (wallImage != null
														&& wallImage.length() > 0) {
													in.putExtra("imgpath",
															wallImage);
													in.putExtra("data", tvDesc);
													in.putExtra("wallid", myWall);
													in.putExtra("position",
															position);
													in.putExtra("receiver",
															mReceiver);
													in.putExtra("filetype",
															"image");
													in.putExtra("cloudname", "Tumblr");
													startService(in);

												}
											} else if (!fileType
													.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
															.toString())) {
												String tvDesc = myWall
														.getDescription();
												Intent in = new Intent(
														MyWallAdapter.this.context,
														SocialShareIntentService.class);
												in.putExtra("status", true);
												in.putExtra("data", tvDesc);
												in.putExtra("wallid", myWall);
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("position",
														position);
												in.putExtra("filetype", "text");
												in.putExtra("cloudname", "Tumblr");
												startService(in);
											}

										} else {
											Util.showToast(
													mContext,
													Util.getStringResourceByName(
															mContext,
															R.string.ln_not_loggedin));

											startActivity(new Intent(
													getApplicationContext(),
													TumblrLogin.class));

											finish();
										}
									} else if (actionId == ID_LINKEDIN) {
										if (SocialLoginCheck
												.isLinkedInLoggedInAlready(getApplicationContext())) {

											if (fileType
													.equalsIgnoreCase("video")) {
												toast("Linkedin doesn't supports,video sharing");
											} else {
												String wallImage = myWall
														.getImageUrl();
												String tvDesc = myWall
														.getDescription();
												Intent in = new Intent(
														MyWallAdapter.this.context,
														SocialShareIntentService.class);
												if (wallImage != null
														&& wallImage.length() > 0) {
													in.putExtra("imgpath",
															wallImage);
													in.putExtra("data", tvDesc);
													in.putExtra("wallid", myWall);
													in.putExtra("position",
															position);
													in.putExtra("receiver",
															mReceiver);
													in.putExtra("filetype",
															"image");
													in.putExtra("cloudname", "Linkedin");
													startService(in);

												} else {
													in.putExtra("status", true);
													in.putExtra("data", tvDesc);
													in.putExtra("wallid", myWall);
													in.putExtra("receiver",
															mReceiver);
													in.putExtra("position",
															position);
													in.putExtra("filetype", "text");
													in.putExtra("cloudname", "Linkedin");
													startService(in);
												}
											}
										} else {
											Util.showToast(
													mContext,
													Util.getStringResourceByName(
															mContext,
															R.string.ln_not_loggedin));

											startActivity(new Intent(
													getApplicationContext(),
													LinkedInAuthentication.class));

											finish();
										}

									}
								}
							});

					quickAction1
							.setOnDismissListener(new QuickAction.OnDismissListener() {
								@Override
								public void onDismiss() {
								}
							});

					// Restoring quickAction1 to the popup being shown lets onConfigurationChanged
					// dismiss that exact popup.
					final QuickAction rowQuickAction = quickAction1;
					holder.iv_more_socialhub
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									quickAction1 = rowQuickAction;
									quickAction1.show(v);
								}
							});

					// A dislike is sent only when the post is not already disliked.
					holder.layoutDislikes
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									int isLiked = myWall.getIsLiked();
									if (isLiked != 0) {
										if (Util
												.isNetworkAvailable(mContext)) {
											startPostAsyncTask(myWall,
													position, false);
										} else {
											appAlert.show(Util
													.getStringResourceByName(
															mContext,
															R.string.nointernet));
										}
									}
								}

							});
				}
			}
			return convertView;
		}
	}

	/**
	 * The open share popup is dismissed before the new configuration is applied, so it is not left
	 * anchored to a view of the old layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (quickAction1 != null) {
			quickAction1.dismiss();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Downloads and decodes an image over HTTP on the calling thread, so it must not run on the
	 * main thread; both callers use a worker thread. Returns null when the connection fails or the
	 * data cannot be decoded. The stream and the connection are closed in the finally block
	 * whenever they were opened.
	 */
	public Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap into the MediaStore images collection and returns its content Uri. A null
	 * bitmap, as from a failed download, throws here, and both callers catch it.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	private void playVideo(String videoUriString) {
		Intent intent = null;
		if (videoUriString != null) {
			try {
				Uri videoUri = Uri.parse(videoUriString);
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(videoUri, "video/*");
				startActivity(intent);

			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An AsyncTask can run only once, so a finished task is replaced. A pending one is executed,
	 * and a running one is left alone, which also means a new isShowLoading value is ignored while
	 * a load runs.
	 */
	private void startAsyncTask(boolean isShowLoading) {
		if (myWallAsyncTask != null) {
			if (myWallAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				myWallAsyncTask.cancel(true);
				myWallAsyncTask = null;
			}
		}
		if (myWallAsyncTask == null) {
			myWallAsyncTask = new MyWallAsyncTask(isShowLoading);
		}
		if (myWallAsyncTask != null) {
			if (myWallAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				myWallAsyncTask.execute(false);
			}
		}
	}

	/**
	 * Request 1001 returns the possibly edited post and its position, or a delete flag, to
	 * onActivityResult.
	 */
	private void startDetailsActivity(MyWall myWall, int position) {
		if (myWall != null) {
			Intent intent = new Intent(mContext, MyWallDetailScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	/**
	 * Updates the counts locally first and then sends the vote. Any previous task is dropped, even
	 * a running one, so quick taps on different rows each send their own request.
	 */
	private void startPostAsyncTask(MyWall myWall, int position, boolean isLiked) {
		updateCount(myWall, position, isLiked);
		if (myWallPostAsyncTask != null) {
			if (myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				myWallPostAsyncTask.cancel(true);
			}
			myWallPostAsyncTask = null;
		}
		if (myWallPostAsyncTask == null) {
			myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position,
					isLiked);
		}
		if (myWallPostAsyncTask != null) {
			if (myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				myWallPostAsyncTask.execute(false);
			}
		}
	}

	/**
	 * Sends one vote. On failure a toast appears, and the counts already changed by updateCount
	 * remain.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private MyWall myWall;
		private int position;
		private boolean isLiked;

		public MyWallPostAsyncTask(MyWall myWall, int position, boolean isLiked) {
			this.myWall = myWall;
			this.position = position;
			this.isLiked = isLiked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnTimeline(myWall, position, isLiked);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				notifyAdapter();
			} else {
				Util.showToast(
						mContext,
						Util.getStringResourceByName(getApplicationContext(),
								R.string.unabletopost));
			}
		}
	}

	/**
	 * Replaces any open progress dialog with a new one showing msg, so at most one is shown at a
	 * time.
	 */
	private void showProgress(String msg) {
		dismissProgress();
		dialog = new TransparentProgressDialog(mContext, msg);
		dialog.show();
	}

	private void dismissProgress() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * Sends Status "1" for a like or "0" for a dislike, with the post id and the device identity,
	 * to TimeLinelike. Returns true only when STATUS equals success, ignoring case.
	 */
	public boolean postOnTimeline(MyWall myWall, int position, boolean isLiked) {
		String imeiNo = MethodHelper.getIMEI(mContext);
		String mobileNo = MethodHelper.getMasterContact(mContext);
		String postId = myWall.getMyWallId() + "";
		try {
			String status;
			String result = "";
			JSONObject obj;
			try {
				obj = new JSONObject();
				if (isLiked) {
					status = "1";
				} else {
					status = "0";
				}
				obj.put("Status", status);
				obj.put("WallId", postId);
				obj.put("IMEINo", imeiNo);
				obj.put("MobileNo", mobileNo);
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"TimeLinelike");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jb = new JSONObject(result);
				String message = jb.getString("STATUS");
				if (message != null && message.equalsIgnoreCase("success")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Moves one vote between like and dislike, stores the new counts and state in the database and
	 * in myWalls, and redraws. For example, likes 5, dislikes 3 and state 0 (disliked) with a like
	 * tap give likes 6, dislikes 2 and state 1. From no vote (-1), a dislike gives likes 5,
	 * dislikes 4 and state 0. Counts never go below zero.
	 */
	private void updateCount(MyWall myWall, int position, boolean isLiked) {
		if (myWall != null) {
			try {
				int mLiked = myWall.getIsLiked();
				int likesCount = myWall.getLikeCount();
				int dislikeCount = myWall.getDislikeCount();
				if (isLiked) {

					if (mLiked != 1) {
						if (mLiked == 0) {
							--dislikeCount;
							++likesCount;
						} else {
							++likesCount;
						}
					}
					mLiked = 1;
				} else {
					if (mLiked == 1) {
						--likesCount;
						++dislikeCount;
					} else if (mLiked == 0) {

					} else {
						++dislikeCount;
					}
					mLiked = 0;
				}
				if (likesCount < 0) {
					likesCount = 0;
				}

				if (dislikeCount < 0) {
					dislikeCount = 0;
				}

				dbHelper.updateMyWallLikeCount(myWall.getMyWallId() + "",
						likesCount, mLiked, dislikeCount, 0, 0);
				myWall.setLikeCount(likesCount);
				myWall.setDislikeCount(dislikeCount);
				myWall.setLiked(mLiked);
				myWalls.set(position, myWall);

				try {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyAdapter() {
		try {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers Hide, Delete and Share for the user's own posts, and Hide, Block User or Unblock
	 * User, and Share for other posts, with the author's name as the title. The chosen index picks
	 * the action, and each action checks the network first.
	 */
	private void showAlertForHide(final long wallId, final int position,
			boolean isForDelete, final MyWall myWall, boolean block) {
		final String[] list;
		String name = "Post";
		if (myWall.isMyPost()) {
			if (masterName != null && !TextUtils.isEmpty(masterName)) {
				name = masterName;
			} else {
				name = Util.getStringResourceByName(mContext, R.string.me);
			}
		} else {
			if (myWall.getUserName() != null) {
				name = "" + myWall.getUserName();
			}
		}

		final boolean isBlocked = block;

		if (isForDelete) {
			list = new String[] { "Hide", "Delete", "Share" };
		} else {
			if (isBlocked) {
				list = new String[] { "Hide", "Unblock User", "Share" };
			} else {
				list = new String[] { "Hide", "Block User", "Share" };
			}
		}
		UandMeListDialog dialog = new UandMeListDialog(mContext, name, null,
				list, new DialogListCallback() {
					@Override
					public void onSuccess(int position) {
						// The position parameter here is the index of the chosen item, and it
						// shadows the row position of the outer method.
						switch (position) {
						case 0:
							if (Util.isNetworkAvailable(mContext)) {
								startHideAsyncTask(wallId, "post", position,
										myWall);
							} else {
								appAlert.show(Util.getStringResourceByName(
										mContext, R.string.nointernet));
							}

							break;
						case 1:

							if (Util.isNetworkAvailable(mContext)) {
								if (isForDelete) {
									startDeleteAsyncTask(wallId + "", position,
											myWall);
								} else {
									startBlockAsyncTask(wallId + "", position,
											myWall, isBlocked);
								}
							} else {
								appAlert.show(Util.getStringResourceByName(
										mContext, R.string.nointernet));
							}

							break;
						case 2:

							if (Util.isNetworkAvailable(mContext)) {
                                // Share forwards the post to ForwardMessageActivity inside the
                                // app, not to a social network.
                                Intent n = new Intent(mContext ,ForwardMessageActivity.class);
                                n.putExtra("mywall", myWall);
                                startActivity(n);
							} else {
								appAlert.show(Util.getStringResourceByName(
										mContext, R.string.nointernet));
							}

							break;

						default:
							break;
						}
					}

				});
		dialog.show();
	}

	private void stopDeleteAsyncTask() {
		if (deleteAsyncTask != null) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
	}

	/**
	 * Same reuse rule as startAsyncTask: only a finished task is replaced, and a running one is
	 * not started twice.
	 */
	private void startDeleteAsyncTask(String wallId, int position,
			MyWall myWall) {
		if (deleteAsyncTask != null) {
			if (deleteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				deleteAsyncTask.cancel(true);
				deleteAsyncTask = null;
			}
		}
		if (deleteAsyncTask == null) {
			deleteAsyncTask = new MyWallDeleteAsyncTask(wallId, position,
					myWall);
		}
		if (deleteAsyncTask != null) {
			if (deleteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				deleteAsyncTask.execute(false);
			}
		}
	}

	/**
	 * Deletes a post on the server behind a progress dialog. On success the row is removed from
	 * myWalls by equality and the list redrawn; otherwise an alert is shown.
	 */
	class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private int position;
		private MyWall mMyWall;

		public MyWallDeleteAsyncTask(String wallId, int position, MyWall myWall) {
			this.mwallId = wallId;
			this.position = position;
			this.mMyWall = myWall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(
					OfficalAcWallActivity.this, R.string.deleting_chat));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendDeleteReq(mwallId, position, mMyWall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				if (mMyWall != null && myWalls != null) {
					myWalls.remove(mMyWall);
				}
				notifyAdapter();
			} else {
				appAlert.show(Util.getStringResourceByName(mContext,
						R.string.unabletodelpost));
			}
		}

	}

	/**
	 * Sends DeleteMyWallPost. Any STATUS that contains success, ignoring case, counts as success,
	 * and the cached row is then deleted by id.
	 */
	public boolean sendDeleteReq(String wallId, int position, MyWall mMyWall) {
		try {
			String result = "";
			JSONObject obj;
			try {
				obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", "" + wallId);
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"DeleteMyWallPost");

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jb = new JSONObject(result);
				String message = jb.getString("STATUS");
				if (message != null
						&& message.toLowerCase().contains("success")) {
					dbHelper.deleteMyWallById("" + wallId);
					if (mMyWall != null) {
						try {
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
	 * Same reuse rule as the other start methods.
	 */
	private void startHideAsyncTask(long wallId, String hideType, int position,
			MyWall myWall) {
		if (hideAsyncTask != null) {
			if (hideAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				hideAsyncTask.cancel(true);
				hideAsyncTask = null;
			}
		}
		if (hideAsyncTask == null) {
			hideAsyncTask = new MyWallHideAsyncTask(wallId, hideType, position,
					myWall);
		}
		if (hideAsyncTask != null) {
			if (hideAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				hideAsyncTask.execute(false);
			}
		}
	}

	/**
	 * Hides a post on the server behind a progress dialog. On success the row is removed from
	 * myWalls and the list redrawn.
	 */
	class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private long mwallId;
		private String hideType;
		private int position;
		private MyWall mMyWall;

		public MyWallHideAsyncTask(long wallId, String hideType, int position,
				MyWall myWall) {
			this.mwallId = wallId;
			this.hideType = hideType;
			this.position = position;
			this.mMyWall = myWall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(mContext,
					R.string.hiding_inmywall));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendHideReq(mwallId, hideType, position, mMyWall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				if (mMyWall != null && myWalls != null) {
					myWalls.remove(mMyWall);
				}
				notifyAdapter();
			} else {
				appAlert.show(Util.getStringResourceByName(mContext,
						R.string.unabletohidepost));
			}
		}

	}

	/**
	 * Sends HideMyWall with HideType post, Status hide and CommentID 0 whatever hideType holds.
	 * When STATUS equals success, ignoring case, it marks the cached row hidden and returns true.
	 */
	public boolean sendHideReq(long wallId, String hideType, int position,
			MyWall mMyWall) {
		try {
			boolean z = true;
			String result = "";
			JSONObject obj;
			try {
				obj = new JSONObject();
				obj.put("IMEINo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", "" + wallId);
				obj.put("CommentID", "0");
				obj.put("HideType", "post");
				obj.put("Status", "hide");
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"HideMyWall");

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jb = new JSONObject(result);
				String message = jb.getString("STATUS");
				if (message != null && message.equalsIgnoreCase("success")) {
					dbHelper.updateMyWallHideStatus(true, wallId);
					if (mMyWall != null) {
						try {
							if (myWalls == null) {
								myWalls = new ArrayList<MyWall>();
							}

							return z;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return z;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void stopBlockAsyncTask() {
		if (blockAsyncTask != null) {
			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}
	}

	/**
	 * Same reuse rule as the other start methods.
	 */
	private void startBlockAsyncTask(String wallId, int position,
			MyWall myWall, boolean isBlocked) {
		if (blockAsyncTask != null) {
			if (blockAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				blockAsyncTask.cancel(true);
				blockAsyncTask = null;
			}
		}
		if (blockAsyncTask == null) {
			blockAsyncTask = new MyWallBlockAsyncTask(wallId, position, myWall,
					isBlocked);
		}
		if (blockAsyncTask != null) {
			if (blockAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				blockAsyncTask.execute(false);
			}
		}
	}

	/**
	 * Blocks or unblocks this account. misBlocked is the state before the request, and it chooses
	 * the progress and failure messages.
	 */
	class MyWallBlockAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private int position;
		private MyWall mMyWall;
		private boolean misBlocked;

		public MyWallBlockAsyncTask(String wallId, int position,
				MyWall myWall, boolean isBlocked) {
			this.mwallId = wallId;
			this.position = position;
			this.mMyWall = myWall;
			this.misBlocked = isBlocked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (misBlocked) {
				showProgress(Util.getStringResourceByName(
						OfficalAcWallActivity.this, R.string.unblock_wall));
			} else {
				showProgress(Util.getStringResourceByName(
						OfficalAcWallActivity.this, R.string.block_wall));
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendBlockReq(mwallId, position, mMyWall, misBlocked);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				// Success flips the activity's isBlocked and rebuilds the menu, whose block item
				// is relabeled in onPrepareOptionsMenu.
				isBlocked = !isBlocked;
				invalidateOptionsMenu();
			} else {
				if (misBlocked) {
					appAlert.show(Util.getStringResourceByName(mContext,
							R.string.unabletounblock));
				} else {
					appAlert.show(Util.getStringResourceByName(mContext,
							R.string.unabletoblock));
				}
			}
		}
	}

	/**
	 * Sends UpdateOfficialAccountStatus with UNBLOCK when the account is blocked and BLOCK
	 * otherwise, then stores the flipped state for both the wall contact and the account. A null
	 * id returns false without a request.
	 */
	private boolean sendBlockReq(String mwallId, int position, MyWall mMyWall,
			boolean isBlocked) {
		try {
			boolean z = true;
			if (mwallId != null) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("IMEINo",
						MethodHelper.getIMEI(mContext)));
				nameValuePairs.add(new BasicNameValuePair("MobileNo",
						MethodHelper.getMasterContact(mContext)));
				nameValuePairs.add(new BasicNameValuePair("OfficialAccountID",
						mwallId));
				nameValuePairs.add(new BasicNameValuePair("Status", isBlocked ? "UNBLOCK"
						: "BLOCK"));
				String result;
				result = MethodHelper.getServiceResponse(nameValuePairs,
						"UpdateOfficialAccountStatus");
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jb = new JSONObject(result);
					String message = jb.getString("STATUS");
					if (message != null
							&& message.toLowerCase().contains("success")) {
						dbHelper.blockorUnblockOffcialWallContact(mwallId,
								!isBlocked);
						dbHelper.blockOrUnblockOfficalAc(mwallId, !isBlocked);
						return z;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Merges the results of screens started from here back into myWalls. The codes are 1001 for
	 * details, 1002 for a new post, the photo pick, 222 and 333 for share flags, and 444 for a
	 * Google+ share.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned post replaces the row at its position, and a delete flag removes that row.
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			int position = data.getIntExtra("position", -1);
			if (data.hasExtra("mywall")) {
				MyWall mywall = data.getParcelableExtra("mywall");
				if (position != -1 && mywall != null && myWalls != null) {
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			if (data.hasExtra("delete") && position != -1) {
				myWalls.remove(position);
				if (myWalls == null) {
					myWalls = new ArrayList<MyWall>();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 1002 && resultCode == RESULT_OK
				&& data != null) {
			// A new post goes on top unless an equal one is already listed.
			MyWall mywall = data.getParcelableExtra("mywall");
			if (mywall != null) {
				if (myWalls == null) {
					myWalls = new ArrayList<MyWall>();
				}
				if (myWalls != null && !myWalls.contains(mywall)) {
					myWalls.add(0, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						refreshAdapter(myWalls, false);
					}
				}
			}
		} else if (requestCode == REQ_SELECT_PHOTO) {
			// A picked image is shared to Google+ with the MIME type reported by the content
			// resolver, under request REQ_START_SHARE.
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				ContentResolver cr = mContext.getContentResolver();
				String mime = cr.getType(selectedImage);

				PlusShare.Builder share = new PlusShare.Builder(mContext);
				share.setText("hello everyone!");
				share.addStream(selectedImage);
				share.setType(mime);
				startActivityForResult(share.getIntent(), REQ_START_SHARE);
			}
		} else if (requestCode == 222 && resultCode == RESULT_OK) {
			// Marks the returned post as shared to Facebook and redraws.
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
			// Marks the returned post as shared to Twitter and redraws.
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
		} else if (requestCode == 444 && resultCode == RESULT_OK
				&& mPosition != -1 && mMyWall != null && myWalls != null) {
			// Uses the row saved in mMyWall and mPosition when the share started, and also stores
			// the Google+ flag in the database.
			mMyWall.setGoogle(true);
			myWalls.set(mPosition, mMyWall);
			dbHelper.updateMyWallGoogleStatus(mMyWall.getMyWallId());
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Inflates the custom action bar, sends its back button to onClick and shows the account name
	 * with a fixed logo.
	 */
	private void setCustomActionBar() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(view);
		view.findViewById(R.id.home).setOnClickListener(this);
		TextView titleTv = (TextView) view
				.findViewById(R.id.customActionBarTitle);
		ImageView ivProfilePic = (ImageView) view
				.findViewById(R.id.iv_profile_pic);
		titleTv.setText(wallname);
		ivProfilePic.setImageResource(R.drawable.top_log2x);
	}

	/**
	 * Reacts to local broadcasts whose "item" matches this account. The received item replaces
	 * officialAccountsItem, a logo change reloads the cached posts, and a cover change reloads the
	 * header image.
	 */
	BroadcastReceiver officialAcReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null) {
					if (intent.hasExtra("item")) {
						OfficialAccountsItem officialAccountsItem = (OfficialAccountsItem) intent
								.getSerializableExtra("item");
						if (officialAccountsItem != null) {
							String acId = officialAccountsItem.getAccountId()
									+ "";
							if (wallId != null && acId != null
									&& wallId.equalsIgnoreCase(acId)) {
								String type = intent.getStringExtra("type");
								if (type != null && !TextUtils.isEmpty(type)) {
									OfficalAcWallActivity.this.officialAccountsItem = officialAccountsItem;
									if (type.equalsIgnoreCase("officialAccLogo")) {
										myWalls = dbHelper
												.getMyWallAccountList(wallId);
										refreshAdapter(myWalls, false);
									} else if (type.equalsIgnoreCase("officialAccCoverPageLogo")) {
										String coverPicPath = officialAccountsItem
												.getCoverPicPath();
										if (coverPicPath != null
												&& !TextUtils
														.isEmpty(coverPicPath)) {
											UandMeApplication
													.displayimage(
															mContext,
															coverPicPath,
															background_img,
															false,
															false,
															180,
															180,
															null);
										}

									}
								}

							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Cancels the tasks that have stop methods, unregisters both receivers from the contexts they
	 * were registered on, and drops the view references.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAddAsyncTask();
		stopScrollAsyncTask();
		stopDeleteAsyncTask();
		stopHideAsyncTask();
		stopBlockAsyncTask();
		// Must match the registration in onCreate, because unregistering a receiver that was never
		// registered throws.
		getApplicationContext().unregisterReceiver(refreshMywallreceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				officialAcReceiver);
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		emptyTv = null;
		background_img = null;
		user_name = null;
		tvPostsCount = null;
		tvUsersCount = null;
		tvDesc = null;
		descLayout = null;
		tvNewPosts = null;
		fl_official = null;
	}

	/**
	 * Inflates the account menu; the add and block items are adjusted in onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(mContext).inflate(R.menu.actionbar_officialmenu, menu);
		menu.findItem(R.id.event_action_overflow).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// action_statistics serves as the block toggle: its title reads Unblock while isBlocked is
		// true and Block otherwise. action_add hides once the account is added.
		MenuItem menuItem = menu.findItem(R.id.action_statistics);
		if (isBlocked) {
			menuItem.setTitle("" + Util.getStringResourceByName(mContext, R.string.unblock));
		} else {
			menuItem.setTitle("" + Util.getStringResourceByName(mContext, R.string.block));
		}
		MenuItem addMenuItem =menu.findItem(R.id.action_add);
		if (isAdded) {
			addMenuItem.setVisible(false);
		} else {
			addMenuItem.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Add and block both need a network. The block request is sent with the current isBlocked, so
	 * it toggles the state. The row arguments are 0 and null because neither request uses them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_add:
			if (Util.isNetworkAvailable(mContext)) {
				startAddAsyncTask(wallId + "", 0, null, isBlocked);
			} else {
				appAlert.show(Util.getStringResourceByName(mContext,
						R.string.nointernet));
			}
			break;
		case R.id.action_statistics:
			if (Util.isNetworkAvailable(mContext)) {
				startBlockAsyncTask(wallId + "", 0, null, isBlocked);
			} else {
				appAlert.show(Util.getStringResourceByName(mContext,
						R.string.nointernet));
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void stopAddAsyncTask() {
		if (myWallAddAsyncTask != null) {
			myWallAddAsyncTask.cancel(true);
			myWallAddAsyncTask = null;
		}
	}

	/**
	 * Same reuse rule as the other start methods.
	 */
	private void startAddAsyncTask(String wallId, int position, MyWall myWall,
			boolean isBlocked) {
		if (myWallAddAsyncTask != null) {
			if (myWallAddAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				myWallAddAsyncTask.cancel(true);
				myWallAddAsyncTask = null;
			}
		}
		if (myWallAddAsyncTask == null) {
			myWallAddAsyncTask = new MyWallAddAsyncTask(wallId, position,
					myWall, isBlocked);
		}
		if (myWallAddAsyncTask != null) {
			if (myWallAddAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				myWallAddAsyncTask.execute(false);
			}
		}
	}

	/**
	 * Adds this account for the user. Success sets isAdded, shows the user count and rebuilds the
	 * menu so the add item disappears.
	 */
	class MyWallAddAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private int position;
		private MyWall mMyWall;
		private boolean misBlocked;

		public MyWallAddAsyncTask(String wallId, int position, MyWall myWall,
				boolean isBlocked) {
			this.mwallId = wallId;
			this.position = position;
			this.mMyWall = myWall;
			this.misBlocked = isBlocked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("adding...");
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendAddReq(mwallId, position, mMyWall, misBlocked);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				isAdded = true;
				// totalUsers comes from sendAddReq, which ran before this callback, or from the
				// database in onCreate.
				if (totalUsers != null && !TextUtils.isEmpty(totalUsers)) {
					tvUsersCount.setText(totalUsers + " Users");
				}

				invalidateOptionsMenu();
			}
		}

	}

	/**
	 * Sends AddOfficialAccount with Status Add. When STATUS contains success, it records the
	 * account as added and saves TotalUsers in the database and in totalUsers. A missing
	 * TotalUsers key throws after the account is recorded, so the method returns false.
	 */
	private boolean sendAddReq(String mwallId, int position, MyWall mMyWall,
			boolean isBlocked) {
		if (mwallId != null) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("IMEINo",
						MethodHelper.getIMEI(mContext)));
				nameValuePairs.add(new BasicNameValuePair("MobileNo",
						MethodHelper.getMasterContact(mContext)));
				nameValuePairs.add(new BasicNameValuePair("OfficialAccountID",
						mwallId));
				nameValuePairs.add(new BasicNameValuePair("Status", "Add"));
				String result;
				result = MethodHelper.getServiceResponse(nameValuePairs,
						"AddOfficialAccount");
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jb = new JSONObject(result);
					String message = jb.getString("STATUS");
					if (message != null
							&& message.toLowerCase().contains("success")) {
						dbHelper.addOfficalAc(mwallId + "", true);

						String totalUsers = jb.getString("TotalUsers");

						if (totalUsers != null
								&& !TextUtils.isEmpty(totalUsers)) {
							this.totalUsers = totalUsers;
							dbHelper.updateOfficalAcUsers(mwallId, totalUsers);
						}
						return true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Reloads the cached posts from the database, hides the new-posts button and clears
	 * hasNewPosts before redrawing.
	 */
	private void showNewPosts() {
		myWalls = dbHelper.getMyWallAccountList(wallId);
		tvNewPosts.setVisibility(View.GONE);
		hasNewPosts = false;
		progressBar.setVisibility(View.GONE);
		refreshAdapter(myWalls, false);
	}

	/**
	 * Views the URL with ACTION_VIEW and no MIME type, so any app that handles the link may open
	 * it. Null or empty URLs are ignored.
	 */
	private void playYouTube(String videoUriString) {
		Intent intent = null;
		try {
			if (videoUriString != null && !TextUtils.isEmpty(videoUriString)) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(videoUriString));
				startActivity(intent);
			}

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.officialaccount_mywall;
	}

	/**
	 * Action ids for the share popup. They only need to differ from one another, because the
	 * popup's item listener compares against them.
	 */
	private int ID_TWITTER = 1;
	private int ID_GOOGLEPLUS = 2;
	private int ID_LINKEDIN = 11;
	private int ID_TUMBLR = 12;

	private void toast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Tells the server through MyWallSocialNetworkShare that a post was shared to the named
	 * network, and returns true when STATUS contains success. Null arguments skip the request.
	 */
	private boolean sendSocialNwReq(String mwallId, String socialNwName) {
		if (mwallId != null && socialNwName != null) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("IMEINo",
						MethodHelper.getIMEI(mContext)));
				nameValuePairs.add(new BasicNameValuePair("MobileNo",
						MethodHelper.getMasterContact(mContext)));
				nameValuePairs.add(new BasicNameValuePair("WallId", mwallId));
				nameValuePairs.add(new BasicNameValuePair("SocialNetwork",
						socialNwName));
				String result = MethodHelper.getServiceResponse(nameValuePairs,
						"MyWallSocialNetworkShare");
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jb = new JSONObject(result);
					String message = jb.getString("STATUS");
					if (message != null
							&& message.toLowerCase().contains("success")) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Same reuse rule as the other start methods; the outcome of the request is never shown to the
	 * user.
	 */
	private void startSocialShare(String wallId, String socialNWName) {
		if (myWallSocialAsyncTask != null) {
			if (myWallSocialAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				myWallSocialAsyncTask.cancel(true);
				myWallSocialAsyncTask = null;
			}
		}
		if (myWallSocialAsyncTask == null) {
			myWallSocialAsyncTask = new MyWallSocialAsyncTask(wallId,
					socialNWName);
		}
		if (myWallSocialAsyncTask != null) {
			if (myWallSocialAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				myWallSocialAsyncTask.execute(false);
			}
		}
	}

	/**
	 * Has no onPostExecute, so success or failure of the share record is not reported.
	 */
	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private String socialNw;

		public MyWallSocialAsyncTask(String wallId, String socialNw) {
			this.mwallId = wallId;
			this.socialNw = socialNw;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendSocialNwReq(mwallId, socialNw);
		}

	}

	/**
	 * Asks MethodHelper to add reward points for the given token, with this device's IMEI and
	 * contact number, then toasts the network name.
	 */
	private void updteRewardPoints(String token, String mcloud) {
		MethodHelper.updatePointsTask(MethodHelper.getIMEI(this),
				MethodHelper.getMasterContact(this), token, "false");
		toast("Published  on  " + mcloud + "  Rewardpoints Added successfully");
	}
	
	/**
	 * Receives the outcome from SocialShareIntentService through mReceiver: code 1 is a finished
	 * share and code 2 a failure carrying errormessage. A finished share marks the row for that
	 * network, redraws, records the share on the server and awards points.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		String mclodname = resultData.getString("cloudname");
		String mFileType = resultData.getString("filetype");
		switch (resultCode) {
		case 1:
			if (mclodname.equalsIgnoreCase("Facebook")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt(
						"position", -1);
				if (position != -1 && mywall != null && myWalls != null) {
					mywall.setFb(true);
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					startSocialShare(
							"" + mywall.getMyWallId(),
							"facebook");

					// Text shares earn the status-update token, while image, profilepic and video
					// shares earn the media-share token.
					if (mFileType != null
							&& mFileType.equalsIgnoreCase("status")
							|| mFileType.equalsIgnoreCase("text")) {
						updteRewardPoints(
								"FB_STATUS_UPDATE", mclodname);

					}
					if (mFileType != null
							&& mFileType.equalsIgnoreCase("image")
							|| mFileType
									.equalsIgnoreCase("profilepic")
							|| mFileType
									.equalsIgnoreCase("video")) {
						updteRewardPoints(
								"SHARE_MEDIA_FACEBOOK",
								mclodname);

					}
				}
			}

			else if (mclodname
					.equalsIgnoreCase("Twitter")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt(
						"position", -1);
				if (position != -1 && mywall != null && myWalls != null) {
					mywall.setTwitter(true);
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					startSocialShare(
							"" + mywall.getMyWallId(),
							"twitter");

					if (mFileType != null
							&& mFileType.equalsIgnoreCase("status")
							|| mFileType.equalsIgnoreCase("text")) {
						updteRewardPoints(
								"TWIT_STATUS_UPDATE",
								mclodname);

					}
					if (mFileType != null
							&& mFileType.equalsIgnoreCase("image")
							|| mFileType
									.equalsIgnoreCase("profilepic")
							|| mFileType
									.equalsIgnoreCase("video")) {
						updteRewardPoints(
								"SHARE_MEDIA_TWITTER",
								mclodname);

					}

				}
			} else if (mclodname
					.equalsIgnoreCase("Linkedin")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt(
						"position", -1);
				if (position != -1 && mywall != null && myWalls != null) {
					mywall.setLn(true);
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					startSocialShare(
							"" + mywall.getMyWallId(),
							"linkedin");

					if (mFileType != null
							&& mFileType.equalsIgnoreCase("status")
							|| mFileType.equalsIgnoreCase("text")) {
						updteRewardPoints(
								"LINKEDIN_STATUS_UPDATE",
								mclodname);

					}
					if (mFileType != null
							&& mFileType.equalsIgnoreCase("image")
							|| mFileType
									.equalsIgnoreCase("profilepic")
							|| mFileType
									.equalsIgnoreCase("video")) {
						updteRewardPoints(
								"SHARE_MEDIA_LINKEDIN",
								mclodname);

					}
				}
			} else if (mclodname
					.equalsIgnoreCase("Tumblr")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt(
						"position", -1);
				if (position != -1 && mywall != null && myWalls != null) {
					mywall.setTumblr(true);
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					startSocialShare(
							"" + mywall.getMyWallId(),
							"tumblr");

					if (mFileType != null
							&& mFileType.equalsIgnoreCase("status")
							|| mFileType.equalsIgnoreCase("text")) {
						updteRewardPoints(
								"TUMBLR_STATUS_UPDATE",
								mclodname);

					}
					if (mFileType != null
							&& mFileType.equalsIgnoreCase("image")
							|| mFileType
									.equalsIgnoreCase("profilepic")
							|| mFileType
									.equalsIgnoreCase("video")) {
						updteRewardPoints(
								"SHARE_MEDIA_TUMBLR",
								mclodname);

					}

				}
			}
			break;
		// A failure only toasts the service's errormessage for the four named networks.
		case 2:
			if (mclodname.equalsIgnoreCase("Twitter")) {
				String errormessage = resultData
						.getString("errormessage");
				toast(errormessage);
			}

			if (mclodname.equalsIgnoreCase("facebook")) {
				String errormessage = resultData
						.getString("errormessage");
				toast(errormessage);
			}

			if (mclodname.equalsIgnoreCase("Linkedin")) {
				String errormessage = resultData
						.getString("errormessage");
				toast(errormessage);
			}

			if (mclodname.equalsIgnoreCase("Tumblr")) {
				String errormessage = resultData
						.getString("errormessage");
				toast(errormessage);
			}

			break;
		}

	}

}

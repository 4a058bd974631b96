/*
 * Shows an official account's promotional posts in a pull-to-refresh list, keeping a local copy in
 * UandMeDbHelper and refreshing it from the GetMyDeals service. Loading tasks call getMyWallList
 * and parseJsonResponse on a worker thread, and these write the parsed MyWall rows to the
 * database. Each task's onPostExecute then reloads or appends into the shared myWalls list and
 * rebuilds MyWallAdapter through refreshAdapter. The wallId field is the paging cursor: 0 asks for
 * the newest page, and the last shown post id asks for older ones. Likes, views, hide, delete,
 * block, add and shares each have a start method that reuses one task field; share results return
 * through onReceiveResult or onActivityResult.
 */
package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.OfficialAccountsItem;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import com.galsano.letchat.dialog.DialogListCallback;
import com.galsano.letchat.dialog.UandMeListDialog;
import com.galsano.letchat.services.AppVersionUpdateService;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import android.content.ContentResolver;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;
import com.google.android.gms.plus.PlusShare;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.MyWallListFragment;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ArrayAdapter;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.UserPostsActivity;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.twitter.TwitterActivity;
import com.galsano.letchat.utils.DateUtil;

/**
 * The activity itself handles the list's click, refresh and scroll callbacks and the
 * StatusReceiver results, so all of them reach this one instance. The AsyncTask bodies run on
 * worker threads and write myWalls, scrollList, totalUsers and the database from there. Their
 * onPostExecute methods then show the results on the main thread.
 */
public class MyDeals extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, StatusReceiver.Receiver, AbsListView.OnScrollListener {
	
	/**
	 * Set to this activity in onCreate. initview falls back to the application context only if it
	 * is still null.
	 */
	private Context mContext;
	private PullToRefreshListView listView;
	/**
	 * True on tablets, as reported by Util.getDevice. The adapter then picks fixed image widths of
	 * 600 or 1000 pixels instead of the screen width.
	 */
	private boolean isTablet;
	/**
	 * Holds the typeface returned by Util.getBold, despite the field's name. It is applied to the
	 * toolbar title and to every text view of a row.
	 */
	private Typeface mRegular;
	/**
	 * Rebuilt by refreshAdapter over whatever list is passed in. It keeps that list object, so a
	 * later notifyDataSetChanged only shows changes made to that same instance. It is null until
	 * the first non-empty list is shown, which is why the receivers and result handlers fall back
	 * to refreshAdapter.
	 */
	private MyWallAdapter adapter;
	/**
	 * The rows currently shown. Database reloads, parseJsonResponse and the receivers all replace
	 * it; a replacement only reaches the screen through refreshAdapter. In-place add, set and
	 * remove calls need only a notify.
	 */
	private List<MyWall> myWalls;
	/**
	 * The account owner's display name, used as the title of the options dialog for the owner's
	 * own posts.
	 */
	private String masterName;
	/**
	 * REQ_SELECT_PHOTO returns a picked image that is then shared to Google+ under
	 * REQ_START_SHARE. Both codes are handled in onActivityResult.
	 */
	private final int REQ_SELECT_PHOTO = 1;
	private final int REQ_START_SHARE = 2;
	/**
	 * The post and adapter position saved by the last Google+ icon tap or social-hub popup. The
	 * 444 result and the popup handlers read these values rather than the row bound last. An
	 * mPosition of -1 means nothing has been saved yet.
	 */
	private MyWall mMyWall = null;
	private int mPosition = -1;
	/**
	 * Shows the offline and failure alerts for this screen.
	 */
	private AppAlertDialog appAlert;
	/**
	 * The response stream of the last UpdateMyDealAction call. It is static, so it is shared by
	 * every instance of this activity.
	 */
	public static InputStream is = null;
	/**
	 * The single blocking progress dialog. showProgress closes any previous dialog before creating
	 * a new one, so at most one exists at a time.
	 */
	private TransparentProgressDialog dialog;

	/**
	 * There is one field for each kind of background task. Each start method drops a FINISHED
	 * task, creates a task if the field is empty, and executes it unless it is RUNNING. This is
	 * needed because an AsyncTask instance can be executed only once.
	 */
	private MyWallAsyncTask myWallAsyncTask;
	private MyWallDBAsyncTask myWallDBAsyncTask;
    private MyWallPostAsyncTask myWallPostAsyncTask;
    private MyWallAddAsyncTask myWallAddAsyncTask;
    private MyWallBlockAsyncTask blockAsyncTask;
    private MyWallDeleteAsyncTask deleteAsyncTask;
    private MyWallHideAsyncTask hideAsyncTask;
    private MyWallScrollAsyncTask myWallScrollAsyncTask;
	private MyWallSocialAsyncTask myWallSocialAsyncTask;
	private Toolbar toolbar;
	/**
	 * isScrolled blocks a second page request while one is loading, and MyWallScrollAsyncTask
	 * clears it when it finishes. onscrolling becomes true on the first pull-to-refresh and stays
	 * true. From then on, loads show no blocking dialog and their results are reloaded from the
	 * database.
	 */
	private boolean isRefresh = false,isScrolled = false,onscrolling = false;
	/**
	 * Application-wide database helper. Every read and write of the stored deals, counts and
	 * account state goes through it.
	 */
	private UandMeDbHelper dbHelper;
	/**
	 * The paging cursor, sent as WallId. A value of 0 requests the newest page, and in
	 * parseJsonResponse it also clears the stored deals first. onScrollStateChanged sets it to the
	 * last shown post id to fetch older posts, and onRefresh resets it to 0.
	 */
	private long wallId = 0;
	/**
	 * Empty-state layout. It stays visible until refreshAdapter finds rows, and is shown again
	 * whenever an empty list arrives.
	 */
	private LinearLayout emptyTv;
	private TextView tvDesc;
	private TextView tvPostsCount;
	private StatusReceiver mReceiver;
	/**
	 * isBlocked makes getMyWallList skip the server request, and it drives the Block/Unblock menu
	 * title. isAdded hides the add menu item. Both start from the stored official account and
	 * change only after a successful server call.
	 */
	private boolean  hasNewPosts = false,isBlocked, isAdded;
	/**
	 * tvNewPosts is the new-posts banner that the refresh receiver shows. background_img is the
	 * cover picture in the list header.
	 */
	private ImageView  tvNewPosts,background_img;
	/**
	 * progressBar marks a full load at the top; progressBar2 marks a page load at the bottom of
	 * the list.
	 */
	private ProgressBar progressBar,progressBar2;
	/**
	 * The subscriber count, taken from the database or from the AddOfficialAccount reply.
	 * sendAddReq writes it on the worker thread, and MyWallAddAsyncTask reads it in onPostExecute.
	 */
	private String totalUsers=null;
	private TextView tvUsersCount;
	/**
	 * The last values reported by onScroll. onScrollStateChanged uses them to tell whether the
	 * list stopped at its top or at its end.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	/**
	 * The posts of the page being loaded while paging. MyWallScrollAsyncTask.doInBackground
	 * recreates it, parseJsonResponse fills it, and onPostExecute appends it to myWalls.
	 */
	private List<MyWall> scrollList;

	/**
	 * The display size in pixels. Together with isTablet it chooses a 600 or 1000 pixel video
	 * width in the adapter.
	 */
	int width, height;
	/**
	 * Per-network switches, read once from MethodHelper as text. Only the word true, in any letter
	 * case, turns a switch on. They decide which share icon and which popup entries every row
	 * shows.
	 */
	boolean showTwitter, showFb, ShowLinkdin, showPlus,ShowTumblr;
	/**
	 * Action ids passed to ActionItem and compared in the popup listeners to tell the chosen
	 * network.
	 */
	private final int ID_TWITTER = 1;
	private final int ID_GOOGLEPLUS = 2;
	private final int ID_LINKEDIN = 11;
	private final int ID_TUMBLR = 12;
	/**
	 * The share popup. It is reassigned every time a row is bound and again when the social-hub
	 * icon is tapped, and onConfigurationChanged dismisses it.
	 */
	QuickAction quickAction1;
	/**
	 * Read by MyWallPostAsyncTask after the server call: 1 opens the post picture and 2 opens its
	 * action URL. Any other value does neither, and the task resets the flag to 0 once it is used.
	 */
	private int clickFlag = 0;
	/**
	 * The access token loaded from the database in onCreate. postOnTimeline sends it as a bearer
	 * Authorization header.
	 */
	private String Token = "";
	/**
	 * Replaced in onCreate by the configuration's screen width in dp; the 320 only stands until
	 * then.
	 */
	int adWidth = 320;
	
	public MyDeals() {
	}


	/**
	 * Setup order matters. initview creates tvUsersCount and the list before the stored account
	 * fills the users label. Both receivers are registered before the first load starts. Stored
	 * deals are shown at once; otherwise a network load runs, or an alert appears when there is no
	 * connection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officialaccount_mywall);
		
		mContext = this;
		Configuration configuration = getResources().getConfiguration();
		 adWidth = configuration.screenWidthDp;
		 isTablet = Util.getDevice(mContext);
		mRegular = Util.getBold(mContext);
		
		MethodHelper.getDimensions(this);
		// The screen size in pixels is read into width and height for the tablet image-width rules
		// in MyWallAdapter.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		masterName = MethodHelper.getMasterContactName(mContext);
		isRefresh = false;
		isScrolled = false;
		showTwitter = MethodHelper.getTwitter(mContext).equalsIgnoreCase("true");
		showFb = MethodHelper.getFacebook(mContext).equalsIgnoreCase("true");
		ShowLinkdin = MethodHelper.getLinkdin(mContext).equalsIgnoreCase("true");
		showPlus = MethodHelper.getGplus(mContext).equalsIgnoreCase("true");
		ShowTumblr = MethodHelper.getTumblr(mContext).equalsIgnoreCase("true");
		// This must run before the stored account item below, because that code writes into
		// tvUsersCount, which is created here.
		initview();
		// Registering Refresh BroadCastReceiver
		UandMeApplication.mInstance.registerReceiver(refreshMywallreceiver,new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
		// This local receiver and the application-context receiver registered just above are both
		// unregistered in onDestroy with the same instances. That keeps the application context
		// from holding on to this activity after it is gone.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(officialAcReceiver, new IntentFilter("com.galsano.letchat.OfficialAccounts"));
		// Passed as the receiver extra to SocialShareIntentService, so share results arrive in
		// onReceiveResult. It is created with a Handler of the main thread, since onCreate runs
		// there.
		mReceiver = new StatusReceiver(new Handler());
		mReceiver.setReceiver(this);
		// Both lists start empty, so callbacks that add or set items find a list before the first
		// load; myWalls is replaced again below.
		myWalls = new ArrayList<MyWall>();
		scrollList = new ArrayList<MyWall>();
		// One alert dialog instance is reused for all the offline and failure messages on this
		// screen.
		appAlert = new AppAlertDialog(mContext);
		dbHelper=UandMeApplication.getDBInstance(mContext);
		Token = dbHelper.getAccessToken();
		// Reads the stored official-account state: the blocked and added flags and the subscriber
		// count. The label is set only for a non-empty count; for example, 350 gives the text 350
		// Users.
		OfficialAccountsItem mOfficialAccountsItem=dbHelper.getOfficialAcDeals();
		if (mOfficialAccountsItem != null) {
			isBlocked=mOfficialAccountsItem.isBlock();
			isAdded=mOfficialAccountsItem.isAdded();
			String users=mOfficialAccountsItem.getTotalUsers();
			if (users != null && !TextUtils.isEmpty(users)) {
				totalUsers = users;
				tvUsersCount.setText(users+" Users");
			}
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The default title is cleared because setCustomActionBar adds its own title view to the
		// toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setShowHideAnimationEnabled(true);
		getSupportActionBar().setTitle("");
		setCustomActionBar();

		// Cached deals come first. A non-empty list is shown at once and marked read. An empty or
		// null list starts a network load, which reloads from the database when it is done.
		myWalls = dbHelper.getMyWallAccountList();
		if (myWalls != null && myWalls.size() > 0) {
			refreshAdapter(myWalls, false);
			dbHelper.updateDealWallAsRead();
		} else {
			if (Util.isNetworkAvailable(mContext)) {
				startAsyncTask(false);
			} else {
				appAlert.show("No Internet Connection.\nPlease try again");
			}
		}
		
		// A cache of fewer than five deals is refreshed as well. If the branch above already
		// started the load, this second call finds the task RUNNING and starts nothing, so only
		// one request goes out.
		if ( myWalls != null && myWalls.size() < 5) {
			if(Util.isNetworkAvailable(mContext)) {
				startAsyncTask(false);
			}
		}
	}

	/**
	 * Closes the blocking dialog when the screen leaves the foreground. The tasks' onPostExecute
	 * call dismissProgress, which accepts the null left here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	// BroadCast Receiver for Refreshing MyWall list
	BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {
		// Extras are checked in the order deleted, isMyPost, refresh, so an intent that carries
		// several is handled by the first one found. Matching uses MyWall.equals through contains
		// and indexOf. Any exception, such as a missing parcelable, is printed and that broadcast
		// is dropped.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null) {
					// deleted: the matching post is removed from the shown list and the list is
					// redrawn.
					if (intent.hasExtra("deleted")) {
						MyWall wall = (MyWall) intent.getExtras().getParcelable("deleted");
						if (myWalls != null && wall != null) {
							if (myWalls.contains(wall)) {
								myWalls.remove(wall);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}

					} else if (intent.hasExtra("isMyPost")) {
						// isMyPost false means another sender's post. It sets hasNewPosts and
						// shows the banner while the banner view exists, unless the intent carries
						// isDeal. The merge into the list below runs only when tvNewPosts is null.
						boolean isMyPost = intent.getBooleanExtra("isMyPost",false);
						if (!isMyPost) {
							hasNewPosts = true;
							if (tvNewPosts != null) {
								if (!intent.hasExtra("isDeal")) {
									tvNewPosts.setVisibility(View.VISIBLE);
								}
							} else {
								MyWall wall = (MyWall) intent.getExtras().getParcelable("wall");
								if (wall != null) {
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
											// A post not yet in the list is inserted at the top
											// only when its mobile number is 0; a post from any
											// other number is ignored here. A null number throws,
											// and the outer catch drops the broadcast.
											String path = wall.getMobileNo();
											if (path.equalsIgnoreCase("0")) {
												myWalls.add(0, wall);
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												} else {
													refreshAdapter(myWalls,false);
												}
											}
										}
									}
								}
							}
						} else {
							// The user's own post replaces its stored copy in place, or goes to
							// the top of the list. If no adapter exists yet, one is built through
							// refreshAdapter.
							MyWall wall = (MyWall) intent.getExtras().getParcelable("wall");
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
						// refresh: an existing post is replaced with the newer copy; unknown posts
						// are ignored.
						MyWall wall = (MyWall) intent.getExtras().getParcelable("refresh");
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
					// An intent without data just reveals the new-posts banner.
					if (tvNewPosts != null) {
						tvNewPosts.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// BroadCast Receiver for Official Account refresh
	BroadcastReceiver officialAcReceiver = new BroadcastReceiver() {

		// Reacts to the OfficialAccounts local broadcast. Only intents that carry an item extra
		// and a non-empty type are used.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null && intent.hasExtra("item")) {
					OfficialAccountsItem officialAccountsItem = (OfficialAccountsItem) intent.getSerializableExtra("item");
					if (officialAccountsItem != null) {
						String type = intent.getStringExtra("type");
						if (type != null && !TextUtils.isEmpty(type)) {
							// A logo change affects every row, so the whole list is reread from
							// the database and the adapter rebuilt. A cover change only reloads
							// the header picture, at 180 by 180.
							if (type.equalsIgnoreCase("officialAccLogo")) {
								// IF OfficialAccounts Logo change refreshing
								// MyWall List from database
								myWalls = dbHelper.getMyWallAccountList();
								refreshAdapter(myWalls, false);
							} else if (type.equalsIgnoreCase("officialAccCoverPageLogo")) {
								// IF OfficialAcount Background (CoverPage)
								// change
								String coverPicPath = officialAccountsItem.getCoverPicPath();
								if (coverPicPath != null && !TextUtils.isEmpty(coverPicPath)) {
									UandMeApplication.displayimage(mContext, coverPicPath, background_img,false, false, 180, 180, null);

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
	 * Binds the list and its header, which holds the cover picture, the users and posts counters
	 * and the description. The header is added here, before refreshAdapter ever calls setAdapter,
	 * which is the order ListView expects for header views on older platform versions.
	 */
	private void initview() {
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		// Starts the screen unblocked and without the banner; onCreate reads the stored blocked
		// flag afterwards.
		isBlocked = false;
		hasNewPosts = false;

		listView = (PullToRefreshListView) findViewById(R.id.lv_mywall);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);

		// The header is inflated without a parent because addHeaderView attaches it to the list.
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_offical_wall, null);
		background_img = (ImageView) v.findViewById(R.id.background_img);
		tvUsersCount = (TextView) v.findViewById(R.id.user_number);
		tvPostsCount = (TextView) v.findViewById(R.id.user_posts);
		listView.addHeaderView(v);
		tvDesc = (TextView) v.findViewById(R.id.description_for_official_wall);
		tvDesc.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		emptyTv = (LinearLayout) findViewById(R.id.layout_empty);
		emptyTv.setVisibility(View.VISIBLE);
		tvNewPosts = (ImageView) findViewById(R.id.tv_newposts);
		// The writing and chat controls of the shared layout are hidden on this screen.
		findViewById(R.id.textView).setVisibility(View.GONE);
		findViewById(R.id.iv_write_posts).setVisibility(View.GONE);
		findViewById(R.id.new_write_posts).setVisibility(View.GONE);
		findViewById(R.id.ll_chat_speaker).setVisibility(View.GONE);
		tvNewPosts.setOnClickListener(this);
		if (hasNewPosts) {
			tvNewPosts.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws the round avatar at 200 by 200. The poster's name is passed so a letter can be shown
	 * in tv_index instead of a picture. On any exception the first placeholder drawable is set.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic,	TextView tv_index, MyWall myWall,ProgressBar progressBar_wall, int pos) {
		try {
			UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic,200, 200, tv_index, myWall.getUserName(), pos,true);
		} catch (Exception e) {
			e.printStackTrace();
			ivProfilePic.setImageResource(UandMeApplication.drawableArray[0]);
		}
	}

	/**
	 * Pull-to-refresh resets the cursor to 0, so the newest page is fetched and replaces the
	 * stored deals. onscrolling stays true from here on, which keeps the blocking dialog away and
	 * makes MyWallScrollAsyncTask reload from the database. When offline, the spinner is stopped
	 * at once.
	 */
	@Override
	public void onRefresh() {
		if (Util.isNetworkAvailable(mContext)) {
			tvNewPosts.setVisibility(View.GONE);
			onscrolling = true;
			wallId = 0;
			startAsyncTask(false);
		} else {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Handles the custom toolbar's home view, which closes the screen, and the new-posts banner,
	 * which reloads the stored deals through showNewPosts.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.home:
			finish();
			break;
			
		case R.id.tv_newposts:
			showNewPosts();
			break;
			
		case R.id.iv_write_posts:
			Intent intent = new Intent(mContext, MyWallPostActivity.class);
			startActivityForResult(intent, 1002);
			break;

		default:
			break;
		}
	}

	/**
	 * Performs a blocking request, so it is only called from doInBackground. It sends the client
	 * code, IMEI, master number and the wallId cursor to GetMyDeals. It returns true for a blocked
	 * account (without any request), for an empty reply and after an exception. So false comes
	 * only from parseJsonResponse, for example for a reply without a Posts array.
	 */
	public boolean getMyWallList(boolean isScroll) {
		if (!isBlocked) {
			try {
				JSONObject user = new JSONObject();
				user.put("ClientCode", "LETCHAT");
				user.put("ImeiNo", MethodHelper.getIMEI(mContext));
				user.put("MobileNo", MethodHelper.getMasterContact(mContext));
				user.put("WallId", wallId);
				String result = MethodHelper.getServiceResponse_ClientMsgs(user,"GetMyDeals");
				if (result != null && !TextUtils.isEmpty(result)) {
					return parseJsonResponse(result, false, isScroll);
				} else {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * cancel(true) interrupts the worker, and a cancelled task does not run onPostExecute; the
	 * field is cleared so the next start creates a new task.
	 */
	private void stopScrollAsyncTask() {
		if (myWallScrollAsyncTask != null) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
	}

	/**
	 * The network load used by onCreate, onRefresh and paging. A call made while a load is RUNNING
	 * is ignored, and its isScrolling value is lost; for example, a pull-to-refresh during a page
	 * load starts no second request. It runs on AsyncTask's default serial executor.
	 */
	private void startAsyncTask(boolean isScrolling) {
		if (myWallScrollAsyncTask != null && myWallScrollAsyncTask.getStatus() ==
				 AsyncTask.Status.FINISHED) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
		if (myWallScrollAsyncTask == null) {
			myWallScrollAsyncTask = new MyWallScrollAsyncTask(isScrolling);
		}
		if (myWallScrollAsyncTask != null && myWallScrollAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallScrollAsyncTask.execute(false);
		}
	}

	/**
	 * Shows a list. With rows, it builds a new adapter over the given list and stores that list in
	 * myWalls, so both refer to one object; 12 rows, for example, set the header to 12 Posts. With
	 * no rows, it shows the empty view, toasts and finishes the activity. The slide_mywallnewmsg
	 * broadcast is sent on every call, even after a caught exception.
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
				tvPostsCount.setText(myWalls.size()+" Posts");
				adapter = new MyWallAdapter(mContext, 0, myWalls);
				listView.setAdapter(adapter);
				this.myWalls = myWalls;
				// isShowLoading means a pull-to-refresh spinner may be running, so it is stopped
				// here.
				if (isShowLoading) {
					listView.onRefreshComplete();
				}
			} else {
				emptyTv.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Util.showToast(mContext,
						Util.getStringResourceByName(mContext, R.string.nopostsfound));
				finish();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getApplicationContext().sendBroadcast(new Intent("slide_mywallnewmsg"));
	}
	
	private void playVideo(String videoUriString) {
		if (videoUriString != null) {
			try {
				Uri videoUri = Uri.parse(videoUriString);
				Intent intent = new Intent();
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
	 * Same reuse rule for MyWallAsyncTask, but it runs on THREAD_POOL_EXECUTOR, so it does not
	 * queue behind tasks started with execute.
	 */
	private void startAsyncTask(boolean isShowLoading, boolean isScrolling) {
		if (myWallAsyncTask != null && myWallAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallAsyncTask.cancel(true);
			myWallAsyncTask = null;
		}
		if (myWallAsyncTask == null) {
			myWallAsyncTask = new MyWallAsyncTask(isShowLoading, isScrolling);
		}
		if (myWallAsyncTask != null	&& myWallAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			 myWallAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,false);
		}
	}

	/**
	 * Rereads the stored deals off the main thread and rebuilds the adapter. It is used when the
	 * user scrolls back to the top while the banner is visible. The constructor ignores its
	 * argument.
	 */
	class MyWallDBAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		public MyWallDBAsyncTask(String result) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// myWalls is assigned on the worker thread and only reaches the screen in
			// onPostExecute.
			myWalls = dbHelper.getMyWallAccountList();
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
	 * Reports a finished share to the server in the background. The task has no onPostExecute, so
	 * the boolean result is not used.
	 */
	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private String socialNw;

		public MyWallSocialAsyncTask(String mwallId, String socialNw) {
			this.mwallId = mwallId;
			this.socialNw = socialNw;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendSocialNwReq(mwallId, socialNw);
		}
	}

    /**
     * Turns a GetMyDeals reply into MyWall rows and writes each row to the database, on a worker
     * thread. Outside paging, it swaps myWalls for an empty list, so the posts reach the screen
     * only through a later database reload; while paging, they also go into scrollList. It returns
     * true for a valid Posts array, empty or not. A missing Posts key, or a required key missing
     * in any post, throws and leaves status false; posts stored before that one stay stored.
     */
    private boolean parseJsonResponse(String result, boolean isFromDb,
                                      boolean isScroll) {
        String isUnfurl = null;
        String unfurlContent = null;
        int isviewed = 0;
        boolean status = false;
        String server = UandMeApplication.server;
        try {
            JSONObject jsa = new JSONObject(result);
            if (jsa != null) {
                JSONArray job = jsa
                        .getJSONArray("Posts");
                if (job != null) {
                    int length = job.length();
                    if (length > 0) {
                        // First page: the list is emptied and, when the cursor is 0, the stored
                        // deals are deleted, so the store matches the server's newest page. The
                        // new list is not the one the adapter holds, so the rows on screen stay
                        // until refreshAdapter runs.
                        if (!isScroll) {
                            myWalls = new ArrayList<MyWall>();
                            if (wallId == 0)
                                dbHelper.deleteMyDeals();
                        }
                        for (int i = 0; i < job.length(); i++) {
                            JSONObject jsonObject = job.getJSONObject(i);

                            int isliked = -1;
                            isUnfurl = null;
                            unfurlContent = null;
                            isviewed = 0;
                            // These keys are read with getInt or getString, which throw when the
                            // key is absent. That ends the loop for all remaining posts.
                            int myWallId = jsonObject
                                    .getInt("PostId");
                            String description = jsonObject
                                    .getString(
                                            "Message")
                                    .toString();
                            // The server may send the literal text null; it is stored as an empty
                            // description.
                            if (description.equalsIgnoreCase("null"))
                                description = "";

                            int likesCount = jsonObject
                                    .getInt("LikesCount");
                            int dislikesCount = jsonObject
                                    .getInt("UnLikesCount");

                            String profilePic = jsonObject
                                    .getString(
                                            "ClientLogo")
                                    .toString();
                            String imageUrl = jsonObject
                                    .getString(
                                            "FilePath")
                                    .toString();
                            String userName = jsonObject
                                    .getString(
                                            "ClientName")
                                    .toString();
                            String mobileNo = jsonObject
                                    .getString(
                                            "MobileNo")
                                    .toString();
                            String createdDate = jsonObject
                                    .getString(
                                            "CreatedDate")
                                    .toString();
                            String userId = jsonObject
                                    .getString(
                                            "UserId")
                                    .toString();
                            String viewCount = jsonObject
                                    .getString(
                                            "ViewsCount")
                                    .toString();
                            String clicksCount = jsonObject
                                    .getString(
                                            "ClicksCount")
                                    .toString();
                            int commentsCount = jsonObject
                                    .getInt("CommentsCount");
                            String actionUrl = jsonObject
                                    .getString("ActionUrl")
                                    .toString();
                            String actionType = jsonObject
                                    .getString("ActionType")
                                    .toString();

                            // IsUnfurlUrl true means ActionUrlInfo carries link-preview JSON,
                            // which the adapter parses when the row is drawn.
                            if (jsonObject
                                    .has("IsUnfurlUrl")) {
                                isUnfurl = jsonObject
                                        .getString(
                                                "IsUnfurlUrl")
                                        .toString();

                                if (isUnfurl.equalsIgnoreCase("true")) {
                                    unfurlContent = jsonObject
                                            .getString(
                                                    "ActionUrlInfo")
                                            .toString();
                                }
                            }

                            // SelfLike 1 becomes 1 (liked) and 0 becomes 0 (disliked). A missing
                            // or other value leaves -1, meaning no vote; these are the three
                            // states that updateCount and getView use.
                            if (jsonObject
                                    .has("SelfLike")) {
                                String selfLike = jsonObject
                                        .getString("SelfLike");
                                if (selfLike.equalsIgnoreCase("1"))
                                    isliked = 1;
                                else if (selfLike.equalsIgnoreCase("0"))
                                    isliked = 0;
                            }

                            // SelfView true becomes 1; any other value becomes 0.
                            if (jsonObject
                                    .has("SelfView")) {
                                String selfview = jsonObject.getString(
                                        "SelfView")
                                        .toString();
                                if (selfview.equalsIgnoreCase("true")) {
                                    isviewed = 1;
                                } else {
                                    isviewed = 0;
                                }
                            }

                            // Without a logo, the picture stored for the poster's mobile number is
                            // used. A logo path such as /logo.png is appended to
                            // UandMeApplication.server.
                            if ((profilePic == null)
                                    || TextUtils.isEmpty(profilePic)) {
                                if (mobileNo != null) {
                                    String contactPic = dbHelper
                                            .getContactProfilePic(mobileNo);
                                    profilePic = contactPic;
                                }
                            } else {
                                if (profilePic.startsWith("/")) {
                                    profilePic = server + profilePic;
                                } else {
                                    profilePic = server + profilePic;
                                }

                            }

                            // PostType selects how the adapter draws the row's media. An absent
                            // type becomes empty, and the adapter shows no media for an empty
                            // type.
                            String fileType = "";
                            if (jsonObject.has("PostType")) {
                                fileType = jsonObject
                                        .getString("PostType");
                                if (fileType == null) {
                                    fileType = "";
                                }
                            }

                            // Thumbnail paths get the same server prefix; a missing or empty one
                            // stays empty.
                            String thumbNail = "";
                            if (jsonObject.has("ThumbnailUrl")) {
                                thumbNail = jsonObject
                                        .getString("ThumbnailUrl");

                                if ((thumbNail != null)
                                        && (!TextUtils.isEmpty(thumbNail))) {
                                    if (thumbNail.startsWith("/")) {
                                        thumbNail = server + thumbNail;
                                    } else {
                                        thumbNail = server + thumbNail;
                                    }
                                }
                                if (thumbNail == null) {
                                    thumbNail = "";
                                }
                            }

                            // Coordinates sent as the text (null) are cleared, so the adapter's
                            // map and share code treats them as missing.
                            String latitude = "";
                            if (jsonObject.has("Latitude")) {
                                latitude = jsonObject
                                        .getString("Latitude");
                                if (latitude != null
                                        && latitude.equalsIgnoreCase("(null)"))
                                    latitude = "";
                                if (latitude == null) {
                                    latitude = "";
                                }
                            }

                            String longitude = "";
                            if (jsonObject.has("Longitude")) {
                                longitude = jsonObject
                                        .getString("Longitude");
                                if (longitude != null
                                        && longitude.equalsIgnoreCase("(null)"))
                                    longitude = "";
                                if (longitude == null) {
                                    longitude = "";
                                }
                            }

                            // LocationName and Location are joined with a semicolon; for example,
                            // Mall and City give Mall;City. An empty LocationName is simply
                            // replaced by Location. The adapter shows only the part before the
                            // first semicolon.
                            String locName = "";

                            if (jsonObject.has("LocationName")) {
                                locName = jsonObject
                                        .getString("LocationName");
                                if (locName == null)
                                    locName = "";
                            }

                            if (jsonObject.has("Location")) {
                                if ((locName == null)
                                        || (TextUtils.isEmpty(locName.trim()))) {
                                    locName = jsonObject
                                            .getString("Location");
                                } else {
                                    locName = locName + ";"
                                            + jsonObject
                                            .getString("Location");
                                }
                                if (locName == null) {
                                    locName = "";
                                }
                            }

                            // Absolute http or https URLs are kept as they are.
                            // MYWALL_FILES/(null) means there is no file and becomes null. Any
                            // other non-empty path is appended to the server base.
                            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)
                                    && !(imageUrl.startsWith("http://"))
                                    && !(imageUrl.startsWith("https://"))) {
                                if (imageUrl.equalsIgnoreCase("MYWALL_FILES/(null)")) {
                                    imageUrl = null;
                                } else if (imageUrl.startsWith("/")) {
                                    imageUrl = server + imageUrl;
                                } else {
                                    imageUrl = server + imageUrl;
                                }
                            }

                            // A share flag counts as set when the server sends a number above 0;
                            // an absent key leaves it false.
                            boolean isFb = false;
                            boolean isTwiteer = false;
                            boolean isGoogle = false;
                            boolean isLinkedin = false;
                            boolean isTumblr = false;

                            if (jsonObject.has("IsTumblrShare")
                                    && jsonObject.getInt("IsTumblrShare") > 0) {
                                isTumblr = true;
                            }

                            if (jsonObject.has("IsLinkedinShare")
                                    && jsonObject.getInt("IsLinkedinShare") > 0) {
                                isLinkedin = true;
                            }
                            if (jsonObject
                                    .has("IsFacebookShare")
                                    && jsonObject.getInt("IsFacebookShare") > 0) {
                                isFb = true;
                            }
                            if (jsonObject
                                    .has("IsTwitterShare")
                                    && jsonObject
                                    .getInt("IsTwitterShare") > 0) {
                                isTwiteer = true;
                            }
                            if (jsonObject
                                    .has("IsGoogleShare")
                                    && jsonObject
                                    .getInt("IsGoogleShare") > 0) {
                                isGoogle = true;
                            }

                            // The image size defaults to 0 when it is not sent.
                            int imageWidth = 0;
                            int imageHeight = 0;

                            if (jsonObject
                                    .has("ImageWidth")) {
                                imageWidth = jsonObject
                                        .getInt("ImageWidth");
                            }

                            if (jsonObject
                                    .has("ImageHeight")) {
                                imageHeight = jsonObject
                                        .getInt("ImageHeight");
                            }

                            // The constructor takes its values by position, so the argument order
                            // must match MyWall. Empty strings and false fill the fields this
                            // reply does not carry.
                            MyWall myWall = new MyWall(myWallId, createdDate,
                                    description, imageUrl, "", userId,
                                    userName, mobileNo, "",
                                    profilePic, "", fileType, likesCount,
                                    commentsCount, isliked, false, false, "",
                                    thumbNail, latitude, longitude, false,
                                    locName, false, dislikesCount, isBlocked,
                                    viewCount, clicksCount, actionType,
                                    actionUrl, isUnfurl, unfurlContent,
                                    isviewed, imageWidth, imageHeight);
                            // Deals are tagged as client-account posts, and the share flags parsed
                            // above are copied onto the object.
                            myWall.setAccountType("client");
                            myWall.setFromMyDeal(false);
                            myWall.setActionType(actionType);
                            myWall.setActionUrl(actionUrl);
                            myWall.setFb(isFb);
                            myWall.setTwitter(isTwiteer);
                            myWall.setGoogle(isGoogle);
                            myWall.setLn(isLinkedin);
                            myWall.setTumblr(isTumblr);

                            // While paging, each post is also collected for appending to the shown
                            // list.
                            if (isScroll) {
                                if (scrollList == null)
                                    scrollList = new ArrayList<MyWall>();

                                scrollList.add(myWall);
                            }

                            // Both callers pass isFromDb as false, so every parsed post is
                            // inserted or updated in the database.
                            if (!isFromDb)
                                dbHelper.insertOrUpdateWallList(myWall);
                        }
                        // After a non-empty page, all stored deals are marked read.
                        dbHelper.updateDealWallAsRead();
                        status = true;
                    } else {
                        // An empty Posts array still counts as success; outside paging, the shown
                        // list is emptied.
                        status = true;
                        if (!isScroll)
                            myWalls = new ArrayList<MyWall>();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Closes an open share popup before the configuration change is passed on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (quickAction1 != null)
            quickAction1.dismiss();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Downloads and decodes an image. It blocks, so the Google+ share code calls it from its own
     * thread. It returns null on an IO failure or when the stream cannot be decoded.
     */
    public Bitmap getBitmapFromURL(String src) {

        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Saves the bitmap into the device's MediaStore images under the title Title and returns the
     * new entry's content URI, which PlusShare can attach as a stream. Each call adds one more
     * picture to the gallery.
     */
    @SuppressWarnings("deprecation")
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(
                inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Opens the post's detail screen under request 1001, passing the post and its adapter
     * position. onActivityResult uses that position to replace or remove the row.
     */
    private void startDetailsActivity(MyWall myWall, int position) {
        if (myWall != null) {
            Intent intent = new Intent(mContext, MyWallDetailScreen.class);
            intent.putExtra("postId",
                    myWall.getMyWallId());
            intent.putExtra("mywall", myWall);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.push_up_in,
                    R.anim.push_up_out);
        }
    }

    /**
     * Same as startDetailsActivity but for the views screen, sharing request code 1001 and the
     * same result handling.
     */
    private void startViewsActivity(MyWall myWall, int position) {
        if (myWall != null) {
            Intent intent = new Intent(mContext, MyWallViewScreen.class);
            intent.putExtra("postId",
                    myWall.getMyWallId());
            intent.putExtra("mywall", myWall);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.push_up_in,
                    R.anim.push_up_out);
        }
    }

    /**
     * Updates the counts on screen and in the database before the server call, so a tap shows at
     * once; a post with 4 likes and no vote shows 5 right away. A view goes through
     * updateViewCount; like and unlike go through updateCount.
     */
    private void startPostAsyncTask(MyWall myWall, int position,
                                    boolean isLiked, String likeType) {

        if (likeType
                .equalsIgnoreCase("view")) {
            updateViewCount(myWall, position, isLiked, likeType);
        } else {
            updateCount(myWall, position, isLiked, likeType);
        }
        // An AsyncTask runs only once, so every call gets a new one for this post, also while an
        // earlier one is still running.
        if ((myWallPostAsyncTask != null)
                && (myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
            myWallPostAsyncTask.cancel(true);
        }
        myWallPostAsyncTask = null;

        if (myWallPostAsyncTask == null)
            myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position,
                    isLiked, likeType);
        if ((myWallPostAsyncTask != null)
                && (myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING))
            myWallPostAsyncTask.execute(false);
    }

    /**
     * Replaces any open progress dialog with a new one showing msg. It is called from
     * onPreExecute, so it runs on the main thread.
     */
    private void showProgress(String msg) {
        dismissProgress();
        dialog = new TransparentProgressDialog(mContext, msg);
        dialog.show();
    }

    /**
     * Can be called repeatedly: it closes a showing dialog and clears the field, so showProgress
     * always starts fresh.
     */
    private void dismissProgress() {

        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Runs on a worker thread. It sends the action type (like, unlike or view) and the post id as
     * JSON to UpdateMyDealAction on the stored server URL, with the bearer token, and reads the
     * whole reply. It returns true on every path, including errors, so MyWallPostAsyncTask's
     * follow-up does not depend on the server's answer.
     */
    public boolean postOnTimeline(MyWall myWall, int position,
                                  boolean isLiked, String likeType) {
        String imei = MethodHelper.getIMEI(this.mContext);
        String masterNumber = MethodHelper.getMasterContact(this.mContext);

        String crossClientUserId = myWall.getMyWallId() + "";
        try {

            // A local dbHelper taken from the application instance, used here only to read the
            // server URL.
            UandMeDbHelper dbHelper = UandMeApplication
                    .getDBInstance(UandMeApplication.mInstance);
            String server = dbHelper.getUrl();

            if (server == null) {
                // No server URL stored yet: ask the update service to fetch it
                startService(new Intent(this, AppVersionUpdateService.class));
                return true;
            }

            JSONObject json = new JSONObject();
            json.put("ActionType", likeType);

            json.put("ClientCode",
                    "LETCHAT");
            json.put("ImeiNo", imei);
            json.put("MobileNo", masterNumber);
            json.put("PostId", myWall.getMyWallId());

            HttpClient httpClient = new DefaultHttpClient();
            URI website = new URI(server + "/UpdateMyDealAction");
            HttpPost httpPost = new HttpPost();
            httpPost.setEntity(new StringEntity(json.toString()));
            httpPost.addHeader("content-type", "application/json");
            httpPost.setHeader("Authorization", "bearer " + Token);
            httpPost.setURI(website);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Applies a like or dislike to a post's counts. State -1 is no vote, 1 is liked and 0 is
     * disliked. Example: 3 likes, 2 dislikes and state 0, then like is tapped: 4 likes, 1 dislike,
     * state 1. Repeating the current vote changes nothing, and counts are clamped at 0. A view
     * count that is not a number throws, and the catch skips the whole update.
     */
    private void updateCount(MyWall myWall, int position, boolean isLiked,
                             String likeType) {
        if (myWall != null) {
            try {
                int mLiked = myWall.getIsLiked();
                int likesCount = myWall.getLikeCount();
                int dislikeCount = myWall.getDislikeCount();
                int viewCount = Integer.parseInt(myWall.getViewCount());
                int mViewed = myWall.getIsViewed();

                if (isLiked == true) {

                    if (mLiked != 1) {
                        switch (mLiked) {
                            case -1:
                                likesCount = likesCount + 1;
                                break;

                            case 0:
                                likesCount = likesCount + 1;
                                dislikeCount = dislikeCount - 1;
                                break;

                            // A state other than -1, 0 or 1 is treated like no vote.
                            default:
                                likesCount = likesCount + 1;
                                break;
                        }

                    }
                    mLiked = 1;

                } else if (isLiked == false) {

                    // Dislike: from liked, one count moves across; from no vote, a dislike is
                    // added; from disliked, nothing changes.
                    if (mLiked == 1) {
                        likesCount = likesCount - 1;
                        dislikeCount = dislikeCount + 1;
                    } else if (mLiked != 0) {
                        dislikeCount = dislikeCount + 1;
                    }
                    mLiked = 0;
                }
                if (likesCount < 0)
                    likesCount = 0;
                if (dislikeCount < 0)
                    dislikeCount = 0;

                dbHelper.updateMyWallLikeCount(myWall.getMyWallId() + "",
                        likesCount, mLiked, dislikeCount, viewCount, mViewed);

                myWall.setLikeCount(likesCount);
                myWall.setDislikeCount(dislikeCount);
                myWall.setLiked(mLiked);
                myWall.setViewCount(viewCount + "");
                myWall.setIsViewed(mViewed);
                // The slot at the adapter position is replaced after the database write. If the
                // list changed since the row was bound, an out-of-range position throws and is
                // caught, and only the database and the object keep the new values.
                myWalls.set(position, myWall);

                try {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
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

    /**
     * Records a view: the view count goes up by one (for example, 7 becomes 8) and the post is
     * marked viewed, while likes and dislikes stay as they are. Then the database, the object and
     * the list slot are written, in that order.
     */
    private void updateViewCount(MyWall myWall, int position, boolean isLiked,
                                 String likeType) {
        if (myWall != null) {
            try {
                int mLiked = myWall.getIsLiked();
                int likesCount = myWall.getLikeCount();
                int dislikeCount = myWall.getDislikeCount();
                int viewCount = 1;
                if (!TextUtils.isEmpty(myWall.getViewCount()))
                    viewCount = Integer.parseInt(myWall.getViewCount());
                myWall.getIsViewed();
                viewCount = viewCount + 1;
                int mViewed = 1;

                dbHelper.updateMyWallLikeCount(myWall.getMyWallId() + "",
                        likesCount, mLiked, dislikeCount, viewCount, mViewed);

                myWall.setLikeCount(likesCount);
                myWall.setDislikeCount(dislikeCount);
                myWall.setLiked(mLiked);
                myWall.setViewCount(viewCount + "");
                myWall.setIsViewed(mViewed);
                myWalls.set(position, myWall);

                try {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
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

    /**
     * Redraws the list if an adapter exists, printing any exception.
     */
    private void notifyAdapter() {
        try {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Options dialog for a post. The row passes isMyPost as isForDelete, so own posts offer Hide,
     * Delete and Share, and other posts offer Hide, Block or Unblock User, and Share. The title is
     * the owner's name, or the me string, for own posts; otherwise it is the poster's name, else
     * Post.
     */
    private void showAlertForHide(final long wallId, final int position,
                                  final boolean isForDelete, final MyWall myWall,
                                  final boolean isBlocked) {

        String name = "Post";

        if (myWall.isMyPost()) {
            if ((masterName != null) && (!TextUtils.isEmpty(masterName)))
                name = masterName;
            else
                name = Util.getStringResourceByName(mContext,
                        R.string.me);
        } else if (myWall.getUserName() != null) {
            name = "" + myWall.getUserName();
        }

        String[] array;

        if (isForDelete)
            array = new String[]{
                    "Hide",
                    "Delete",
                    "Share"};
        else {
            if (isBlocked) {
                array = new String[]{
                        "Hide",
                        "Unblock User",
                        "Share"};
            } else {
                array = new String[]{
                        "Hide",
                        "Block User",
                        "Share"};
            }
        }

        // Inside the callback, position is the chosen option index: 0 hides, 1 deletes or blocks,
        // 2 shares. Each option needs a connection and shows the no-internet alert otherwise.
        new UandMeListDialog(mContext, name, null, array,
                new DialogListCallback() {

                    @Override
                    public void onSuccess(int position) {
                        switch (position) {
                            case 0:

                                if (Util.isNetworkAvailable(mContext))
                                    startHideAsyncTask(wallId, "post",
                                            position, myWall);
                                else
                                    appAlert.show(Util.getStringResourceByName(mContext,
                                            R.string.nointernet));

                                break;

                            case 1:
                                if (Util.isNetworkAvailable(mContext)) {
                                    if (isForDelete)
                                        startDeleteAsyncTask(
                                                wallId + "", position, myWall);
                                    else
                                        startBlockAsyncTask(wallId + "",
                                                position, myWall, isBlocked);
                                } else
                                    appAlert.show(Util.getStringResourceByName(mContext,
                                            R.string.nointernet));
                                break;

                            // Share forwards the whole post to ForwardMessageActivity.
                            case 2:
                                if (Util.isNetworkAvailable(mContext)) {
                                    Intent n = new Intent(mContext, ForwardMessageActivity.class);
                                    n.putExtra("mywall",
                                            myWall);
                                    startActivity(n);
                                } else
                                    appAlert.show(Util.getStringResourceByName(mContext,
                                            R.string.nointernet));

                                break;

                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Cancels a delete task and clears the field; onDestroy calls this.
     */
    private void stopDeleteAsyncTask() {

        if (deleteAsyncTask != null) {
            deleteAsyncTask.cancel(true);
            deleteAsyncTask = null;
        }
    }

	/**
	 * Delete request for a post. A call made while one is RUNNING is ignored.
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
	 * Worker-thread call to DeleteMyWallPost. Success means the STATUS text contains success in
	 * any letter case, so both Success and success: done count. The stored row is then deleted;
	 * the row on screen is removed in onPostExecute. An empty reply, a missing STATUS or any
	 * exception gives false.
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
				e.printStackTrace();
			}


			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject response = new JSONObject(result);
				String message = response.getString("STATUS");
				if (message != null && message.toLowerCase().contains("success")) {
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

	/**
	 * Cancels a hide task and clears the field; onDestroy calls this.
	 */
	private void stopHideAsyncTask() {

		if (hideAsyncTask != null) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
	}

	/**
	 * Hide request for a post. A call made while one is RUNNING is ignored.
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
	 * Worker-thread call to HideMyWall for a whole post, with comment id 0. Unlike delete, STATUS
	 * must equal success ignoring case, so success: done counts as a failure. On success the
	 * stored post is flagged hidden; onPostExecute removes the row.
	 */
	public boolean sendHideReq(long wallId, String hideType, int position, MyWall mMyWall) {

		try {
			boolean success = true;


			String result = "";
			try {
				JSONObject obj = new JSONObject();
				obj.put("IMEINo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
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


	/**
	 * Cancels a block task and clears the field; onDestroy calls this.
	 */
	private void stopBlockAsyncTask() {

		if (blockAsyncTask != null) {
			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}
	}

	/**
	 * Block or unblock request. The menu passes an empty account id, position 0 and no post.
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
	 * Asks UpdateOfficialAccountStatus for the opposite of the current state: UNBLOCK when
	 * isBlocked is true, BLOCK otherwise. When STATUS contains success, both database calls store
	 * the new state !isBlocked, and the caller flips the activity's flag. A null id, an empty
	 * reply or a failed status gives false.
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


	/**
	 * Merges results from the screens this activity starts: 1001 for detail or views, 1002 for a
	 * new post, REQ_SELECT_PHOTO, 222 and 333 for Facebook and Twitter shares, and 444 for a
	 * Google+ share. Positions are the adapter positions passed when the screen was opened. Any
	 * exception is printed and that result is dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {

				int position = data.getIntExtra("position", -1);

				// A returned post replaces the row at its position. A delete extra then removes
				// that position.
				if (data.hasExtra("mywall")) {


					MyWall mywall = data.getParcelableExtra("mywall");
					if (position != -1 && mywall != null && myWalls != null) {

						myWalls.set(position, mywall);
						if (adapter != null) 
							adapter.notifyDataSetChanged();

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

			} else if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {

				// A new post goes to the top unless an equal one is already there. If no adapter
				// exists yet, refreshAdapter builds one.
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
							refreshAdapter(myWalls, false);
						}
					}
				}
			} else if (requestCode == REQ_SELECT_PHOTO) {
				if (resultCode == RESULT_OK) {
					// REQ_SELECT_PHOTO returns a picked image. Its MIME type is read from the content resolver
					// and passed with the stream to a Google+ share, started under REQ_START_SHARE.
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

				// Facebook share result under request 222: the returned post is marked as shared
				// and put back at its position.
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

				// Twitter share result from TwitterActivity, which the row's Twitter icon starts
				// under 333.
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

				// The Google+ result carries no post, so the share is recorded on the mMyWall and
				// mPosition saved before the share started, both in the list and in the database.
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


	/**
	 * Adds the custom title view to the toolbar, with the title Promotions and a fixed logo. Its
	 * home view is handled in onClick, which finishes the screen.
	 */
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

	/**
	 * Inflates the official-account menu and hides its write action; onPrepareOptionsMenu sets the
	 * remaining items.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = new MenuInflater(mContext);
		menuInflater.inflate(R.menu.actionbar_officialmenu, menu);
		
        menu.findItem(R.id.action_write).setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels the add, scroll, delete, hide and block tasks; a cancelled task skips onPostExecute,
	 * so those tasks do not reach the views released below. It also unregisters both receivers
	 * registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		stopAddAsyncTask();
		stopScrollAsyncTask();
		stopDeleteAsyncTask();
		stopHideAsyncTask();
		stopBlockAsyncTask();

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

	/**
	 * Runs again after invalidateOptionsMenu in the block and add tasks. So the statistics item
	 * reads Unblock while blocked and Block otherwise, and the add item disappears once the
	 * account is added.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		final MenuItem menuItem = menu.findItem(R.id.action_statistics);
		if (isBlocked) {

			menuItem.setTitle("" + Util.getStringResourceByName(mContext, R.string.unblock));
		} else {

			menuItem.setTitle("" + Util.getStringResourceByName(mContext, R.string.block));

		}

		final MenuItem addMenuItem = menu.findItem(R.id.action_add);
		if (isAdded) {
			addMenuItem.setVisible(false);
		} else {

			addMenuItem.setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Home closes the main screen's drawer, clearing MyWallListFragment.isRefresh, and finishes.
	 * Add and statistics start the add and block tasks with an empty account id, and both need a
	 * connection.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:

				//hide drawer
				if (AppmainTabpager.drawer != null) {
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

	/**
	 * The drawer is closed after the activity has started finishing, with the same isRefresh reset
	 * as the home action.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		if (AppmainTabpager.drawer != null) {
			MyWallListFragment.isRefresh = false;

			AppmainTabpager.drawer.closeDrawers();
			
			
		}

	
	}

	/**
	 * Cancels an add task and clears the field; onDestroy calls this.
	 */
	private void stopAddAsyncTask() {

		if (myWallAddAsyncTask != null) {
			myWallAddAsyncTask.cancel(true);
			myWallAddAsyncTask = null;
		}
	}

	/**
	 * Add request for the official account. A call made while one is RUNNING is ignored.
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
	 * Worker-thread call to AddOfficialAccount, sending form-style name-value pairs through
	 * getServiceResponse rather than the JSON helper. When STATUS contains success, the account is
	 * stored as added. A non-empty TotalUsers is saved both in the field and in the database, for
	 * onPostExecute to show.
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
						dbHelper.addOfficalAc("" + mwallId, true);
						String totalUsers = response.getString("TotalUsers");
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

	// reloads the deals from the database and marks them as read
	private void showNewPosts() {

		// The database read runs on the main thread here, unlike in MyWallDBAsyncTask.
		myWalls = dbHelper.getMyWallAccountList();
		tvNewPosts.setVisibility(View.GONE);
		hasNewPosts = false;
		progressBar.setVisibility(View.GONE);
		dbHelper.updateDealWallAsRead();
		refreshAdapter(myWalls, false);
	}

	/**
	 * Opens the URL with ACTION_VIEW and no MIME type, so any browser or video app registered for
	 * it can take it. An empty URL does nothing.
	 */
	private void playYouTube(String videoUriString) {

		try {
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
	 * Worker-thread call to MyWallSocialNetworkShare with the post id and the network name. It
	 * returns true only when STATUS equals success, ignoring case.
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
	 * A share that finishes while an earlier report is RUNNING is not reported, because the
	 * running task is kept and not executed again.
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
	
	
	
	/**
	 * Credits reward points for the action named by token, such as FB_STATUS_UPDATE, through
	 * MethodHelper.updatePointsTask, then toasts the network name.
	 */
	private void updteRewardPoints(String token,String mcloud) {
		MethodHelper.updatePointsTask(MethodHelper.getIMEI(this),MethodHelper.getMasterContact(this),token,"false");
		toast("Published  on  "+mcloud+"  Rewardpoints Added successfully");
		
	}
	
	/**
	 * Results from SocialShareIntentService, which received mReceiver as its receiver extra. Code
	 * 1 is a finished share: the network's flag is set on the returned post, the row is replaced
	 * at its position, the share is reported, and points are credited by file type. Code 2 toasts
	 * the error message. For example, a Twitter image share sets the Twitter flag, reports twitter
	 * and credits SHARE_MEDIA_TWITTER.
	 */
	@Override
	public  void onReceiveResult(int resultCode,
			Bundle resultData) {
		String mclodname=resultData.getString("cloudname");
		String mFileType=resultData.getString("filetype");
		switch (resultCode) {
		case 1:
			try{
				if(mclodname.equalsIgnoreCase("Facebook")){
					MyWall mywall=resultData.getParcelable("wallid");
					int position=resultData.getInt("position",-1);
					if(position!=-1&& mywall!=null&&myWalls!=null){
						mywall.setFb(true);
						myWalls.set(position, mywall);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						
						
						startSocialShare(""+mywall.getMyWallId(), "facebook");
						// Text and status posts earn the status-update points; image,
						// profile-picture and video posts earn the media points.
						if(mFileType!=null && mFileType.equalsIgnoreCase("status") ||  mFileType.equalsIgnoreCase("text"))
						updteRewardPoints("FB_STATUS_UPDATE", mclodname);
						if((mFileType!=null && mFileType.equalsIgnoreCase("image")) || (mFileType.equalsIgnoreCase("profilepic")) || (mFileType.equalsIgnoreCase("video")))
						updteRewardPoints("SHARE_MEDIA_FACEBOOK", mclodname);
					}
					
				}else if(mclodname.equalsIgnoreCase("Twitter")){
					MyWall mywall=resultData.getParcelable("wallid");
					int position=resultData.getInt("position",-1);
					if(position!=-1&& mywall!=null&&myWalls!=null){
						mywall.setTwitter(true);
						myWalls.set(position, mywall);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						// Each network branch repeats the Facebook steps with its own flag setter,
						// report name and point tokens.
						startSocialShare(""+mywall.getMyWallId(), "twitter");
						if(mFileType!=null && mFileType.equalsIgnoreCase("status") ||  mFileType.equalsIgnoreCase("text"))
							updteRewardPoints("TWIT_STATUS_UPDATE", mclodname);
						        if((mFileType!=null && mFileType.equalsIgnoreCase("image")) || (mFileType.equalsIgnoreCase("profilepic")) || (mFileType.equalsIgnoreCase("video")))
							       updteRewardPoints("SHARE_MEDIA_TWITTER", mclodname);
						
					
					}
				}else if(mclodname.equalsIgnoreCase("Linkedin")){
					MyWall mywall=resultData.getParcelable("wallid");
					int position=resultData.getInt("position",-1);
					if(position!=-1&& mywall!=null&&myWalls!=null){
						mywall.setLn(true);
						myWalls.set(position, mywall);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						startSocialShare(""+mywall.getMyWallId(), "linkedin");
						if(mFileType!=null && mFileType.equalsIgnoreCase("status") ||  mFileType.equalsIgnoreCase("text"))
							updteRewardPoints("LINKEDIN_STATUS_UPDATE", mclodname);
						        if((mFileType!=null && mFileType.equalsIgnoreCase("image")) || (mFileType.equalsIgnoreCase("profilepic")) || (mFileType.equalsIgnoreCase("video")))
							       updteRewardPoints("SHARE_MEDIA_LINKEDIN", mclodname);
					}
				}else if(mclodname.equalsIgnoreCase("Tumblr")){
					MyWall mywall=resultData.getParcelable("wallid");
					int position=resultData.getInt("position",-1);
					if(position!=-1&& mywall!=null&&myWalls!=null){
						mywall.setTumblr(true);
						myWalls.set(position, mywall);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						startSocialShare(""+mywall.getMyWallId(), "tumblr");
						if(mFileType!=null && mFileType.equalsIgnoreCase("status") ||  mFileType.equalsIgnoreCase("text"))
							updteRewardPoints("TUMBLR_STATUS_UPDATE", mclodname);
						        if((mFileType!=null && mFileType.equalsIgnoreCase("image")) || (mFileType.equalsIgnoreCase("profilepic")) || (mFileType.equalsIgnoreCase("video")))
							       updteRewardPoints("SHARE_MEDIA_TUMBLR", mclodname);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			break;
			
		case 2:
			// Failure code: the service's errormessage is toasted for whichever of the four
			// networks is named.
			if(mclodname.equalsIgnoreCase("Twitter")){
				String errormessage=resultData.getString("errormessage");
				toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("facebook")){
				String errormessage=resultData.getString("errormessage");
			    toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("Linkedin")){
				String errormessage=resultData.getString("errormessage");
				 toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("Tumblr")){
				String errormessage=resultData.getString("errormessage");
				toast(errormessage);
			}

			break;
		default:
			break;
		}
	}
	
	
	
	
	
	
	/**
	 * Only stores the scroll position; the decisions are made once scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem=firstVisibleItem;
		this.visibleItemCount=visibleItemCount;
		this.totalItemCount=totalItemCount;
	}
	/**
	 * Acts only when scrolling stops. At the top, with the banner showing, it reloads the stored
	 * deals. At the end of a list with more than 20 items, it pages, using the last post's id as
	 * the cursor. Example: 25 items in total, first visible 18 and 7 visible; 18 + 7 = 25, so the
	 * next page is requested. With 20 or fewer items, no page is requested.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(firstVisibleItem==0&&tvNewPosts!=null&&tvNewPosts.getVisibility()==View.VISIBLE){
				tvNewPosts.setVisibility(View.GONE);
				hasNewPosts=false;
				startDBAsyncTask("");
			}else if(totalItemCount>20&&(firstVisibleItem+visibleItemCount==totalItemCount)&&!isScrolled){
				// reached the end of the list: load older posts after the last one
				isScrolled=true;
				// isScrolled is cleared again when there is no post or the last id is -1.
				// Otherwise MyWallScrollAsyncTask clears it when it is done.
				if(myWalls.size()>0){
					MyWall mMyWall=myWalls.get(myWalls.size()-1); 
					if(mMyWall!=null&&mMyWall.getMyWallId()!=-1){
						wallId=mMyWall.getMyWallId();
					    startAsyncTask(true);
					}else {
						isScrolled=false;
					}
				}else {
					isScrolled=false;
				}
				
			}
		}
	}
	
	/**
	 * Same reuse rule as the other start methods: a FINISHED task is replaced because a task runs
	 * only once.
	 */
	private void startDBAsyncTask(String result){
		if(myWallDBAsyncTask!=null&&myWallDBAsyncTask.getStatus()==AsyncTask.Status.FINISHED){
			myWallDBAsyncTask.cancel(true);
			myWallDBAsyncTask=null;
		}
		if(myWallDBAsyncTask==null)
			myWallDBAsyncTask=new MyWallDBAsyncTask(result);
		if(myWallDBAsyncTask!=null&&myWallDBAsyncTask.getStatus()!=AsyncTask.Status.RUNNING)
			myWallDBAsyncTask.execute(new Boolean[]{false});
	}
	
	private void stopDBAsyncTask(){
		if(myWallDBAsyncTask!=null){
			myWallDBAsyncTask.cancel(true);
			myWallDBAsyncTask=null;
		}
	}
	
	/**
	 * Checks for the Google+ package by name; NameNotFoundException means it is not installed.
	 */
	private boolean isGooglePlusInstalled(){
		boolean installed=false;
		try{
			getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
			installed=true;
		}catch(PackageManager.NameNotFoundException e){
			// not installed
		}
		return installed;
	}
	
	/**
	 * Asks whether to install the Google+ app. Yes opens its store page with ACTION_VIEW; No does
	 * nothing.
	 */
	private void showConfirmationDialog(){
		new UandMeDialog(mContext, null,
				Util.getStringResourceByName(mContext, R.string.googleplus1),
				Util.getStringResourceByName(mContext, R.string.yes),
				Util.getStringResourceByName(mContext, R.string.no), new DialogCallback() {
			@Override
			public void onSuccess() {
				startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
			}
			@Override
			public void onFailure() {
			}
		}).show();
	}
	
	/**
	 * Runs a task on the thread pool on API 11 and later, where execute would use a single serial
	 * thread, and falls back to execute on older versions.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			task.execute(params);
	}
	
	/**
	 * Add flow: a progress dialog, then sendAddReq on the worker thread. On success it sets
	 * isAdded, updates the users label (for example, 351 Users) and refreshes the menu. A failure
	 * shows nothing.
	 */
	class MyWallAddAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private String mwallId;
		private int position;
		private boolean misBlocked;
		private MyWall mMyWall;
		
		
		public MyWallAddAsyncTask(String wallId,int position,MyWall myWall,boolean isBlocked) {
			this.mwallId=wallId;
			this.position=position;
			this.mMyWall=myWall;
			this.misBlocked=isBlocked;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("adding...");
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendAddReq(mwallId, position,mMyWall,misBlocked);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result){
				isAdded=true;
				if(totalUsers!=null&&!TextUtils.isEmpty(totalUsers))
					tvUsersCount.setText(totalUsers+" "+"Users");
				invalidateOptionsMenu();
			}
		}
	}
	/**
	 * Block or unblock flow. misBlocked is the state when the task started, and it picks the
	 * progress and failure texts. Success flips the activity's isBlocked, which also stops
	 * getMyWallList from calling the server while the account is blocked.
	 */
	class MyWallBlockAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private String mwallId;
		private int position;
		private boolean misBlocked;
		private MyWall mMyWall;
		
		
		public MyWallBlockAsyncTask(String wallId,int position,MyWall myWall,boolean isBlocked) {
			this.mwallId=wallId;
			this.position=position;
			this.mMyWall=myWall;
			this.misBlocked=isBlocked;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(misBlocked)
				showProgress(Util.getStringResourceByName(MyDeals.this, R.string.unblock_wall));
			else
				showProgress(Util.getStringResourceByName(MyDeals.this, R.string.block_wall));
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendBlockReq(mwallId, position,mMyWall,misBlocked);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result){
				isBlocked=!isBlocked;
				invalidateOptionsMenu();
			}else{
				if(misBlocked)
					appAlert.show(Util.getStringResourceByName(mContext,
							R.string.unabletounblock));
				else
					appAlert.show(Util.getStringResourceByName(mContext,
							R.string.unabletoblock));
			}
		}
	}
	
	 
	/**
	 * Runs sendHideReq behind a progress dialog and shows an alert when it fails.
	 */
	class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private long mwallId;
		private String hideType;
		private int position;
		private MyWall mMyWall;
		
		public MyWallHideAsyncTask(long wallId,String hideType,int position,MyWall myWall) {
			this.mwallId=wallId;
			this.hideType=hideType;
			this.position=position;
			this.mMyWall=myWall;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(mContext,R.string.hiding_inmywall));
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendHideReq(mwallId,hideType,position,mMyWall);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result){
				// On success the row is removed from the list here, on the UI thread, and the
				// adapter is notified.
				if (mMyWall != null && myWalls != null) {
					myWalls.remove(mMyWall);
				}
				notifyAdapter();
			}else{
				appAlert.show(Util.getStringResourceByName(mContext,
						R.string.unabletohidepost));
			}
		}
	}
	
	/**
	 * Runs sendDeleteReq behind a progress dialog and shows an alert when it fails.
	 */
	class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private String mwallId;
		private int position;
		private MyWall mMyWall;
		
		public MyWallDeleteAsyncTask(String wallId,int position,MyWall myWall) {
			this.mwallId=wallId;
			this.position=position;
			this.mMyWall=myWall;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(MyDeals.this,R.string.deleting_chat));
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendDeleteReq(mwallId, position,mMyWall);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result){
				// Removes by MyWall.equals, not by position.
				if (mMyWall != null && myWalls != null) {
					myWalls.remove(mMyWall);
				}
				notifyAdapter();
			}else{
				appAlert.show(Util.getStringResourceByName(mContext,
						R.string.unabletodelpost));
			}
		}
	}
	
	/**
	 * Sends a like, unlike or view through postOnTimeline after the counts were already updated
	 * locally. Its own ProgressDialog is created with the task, on the main thread, and is shown
	 * only when clickFlag is 2.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private MyWall myWall;
		private int position;
		private boolean isLiked;
		private String likeType;
		private ProgressDialog dialog;
		
		public MyWallPostAsyncTask(MyWall myWall,int position,boolean isLiked,String likeType) {
			this.myWall=myWall;
			this.position=position;
			this.isLiked=isLiked;
			this.likeType=likeType;
			dialog=new ProgressDialog(MyDeals.this);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(clickFlag==2){
				dialog.setMessage("please wait.");
				dialog.show();
			}
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnTimeline(myWall,position,isLiked,likeType);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(clickFlag==2&&dialog.isShowing())
				dialog.dismiss();
			// clickFlag 1: open the picture, clickFlag 2: open the action url
			if(clickFlag==1){
				clickFlag=0;
				Intent intent=new Intent(mContext, ProfilePicZoomActivity.class);
				intent.putExtra("pic", myWall.getImageUrl());
				intent.putExtra("number", myWall.getMobileNo());
				intent.putExtra("wallId", myWall.getMyWallId());
				startActivity(intent);
			}
			if(clickFlag==2){
				clickFlag=0;
				Intent i1=new Intent("android.intent.action.VIEW");
				String str=myWall.getActionUrl();
				if(!str.contains("http://")&&!str.contains("https://")){
					if(str.contains("www.")){
						if(!str.contains("http://")&&!str.contains("https://"))
							str="http://"+str;
					}else{
						str="http://"+str;
					}
				}
				i1.setData(Uri.parse(str));
				startActivity(i1);
			}
		}
	}
	
	/**
	 * Row views looked up once per inflated row and kept in the row's tag, so a recycled row skips
	 * findViewById.
	 */
	private static class ViewHolder{
		private ImageView ivLikes,ivDislikes,ivComments,ivProfilePic,ivMore,facebook_normal,twitter_normal,googleplus_normal,iv_my_wall_image_video,img_linkImg,img_thumbnail,iv_linkedin,iv_tumblr,iv_more_socialhub,ivMyWallImage,ivMyWallImageLocation,ivPlay;
		private TextView tvDesc,tvPostTime,tvLikesCount,tvDisLikesCount,tvCommentsCount,tvLocName,tvWallUsername,tv_index;
		private LinearLayout ll_mydeal_post,layoutLikes,layoutDislikes,layoutComments,parent_layout,layout_views,layoutWallImage;
		TextView txt_link_title, txt_link_description, txt_domain_link,viewBtn,view_link;
		private LinearLayout unfurlLayout;
		private ProgressBar progressBar,progressBar_wall;
	}

	/**
	 * Binds MyWall rows. It keeps the list it was built with, so getCount and getItem read that
	 * list, and item ids are simply positions.
	 */
	private class MyWallAdapter extends ArrayAdapter<MyWall> {

		private List<MyWall> myWallList;
		private Context context;
		String urlString=null;
		public MyWallAdapter (Context context, int resource, List<MyWall> objects) {
			super(context, resource, objects);
			
			// A null list becomes an empty one, so getCount returns 0 instead of throwing.
			this.myWallList = objects == null ? new ArrayList<MyWall>() : objects;
			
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

			return position;
		}

		public MyWallAdapter(Context context, List<MyWall> myWallList) {
			super(context, R.layout.view_official_wall_listitem, myWallList);
			this.context = context;
			this.myWallList = myWallList;
		}

		/**
		 * Binds one row. It inflates and caches the views on first use and resets their
		 * visibility. Then it fills the text, media, counters and link preview, and attaches click
		 * handlers that capture this row's post and position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_official_wall_listitem, null);

				holder.ivProfilePic = (ImageView) convertView
						.findViewById(R.id.iv_profile_pic);
				holder.tv_index = (TextView) convertView
						.findViewById(R.id.tv_index);
				holder.tv_index.setTypeface(mRegular);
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

				holder.progressBar_wall = (ProgressBar) convertView
						.findViewById(R.id.progressBar_wall);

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
				holder.parent_layout = (LinearLayout) convertView
						.findViewById(R.id.parent_layout);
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

				holder.ll_mydeal_post = (LinearLayout) convertView
						.findViewById(R.id.ll_mydeal_post);

				holder.unfurlLayout = (LinearLayout) convertView
						.findViewById(R.id.unfurlLayout);

				holder.img_linkImg = (ImageView) convertView
						.findViewById(R.id.chat_link_img);
				holder.img_thumbnail = (ImageView) convertView
						.findViewById(R.id.img_thumbnail);
				holder.txt_link_title = (TextView) convertView
						.findViewById(R.id.chat_link_title);
				holder.txt_link_title.setTypeface(mRegular);
				holder.txt_link_description = (TextView) convertView
						.findViewById(R.id.chat_link_description);
				holder.txt_link_description.setTypeface(mRegular);
				holder.txt_domain_link = (TextView) convertView
						.findViewById(R.id.chat_link_url);
				holder.txt_domain_link.setTypeface(mRegular, Typeface.BOLD);
				holder.viewBtn = (TextView) convertView
						.findViewById(R.id.view_btn);
				holder.viewBtn.setTypeface(mRegular);
				holder.view_link = (TextView) convertView
						.findViewById(R.id.view_link);
				holder.view_link.setTypeface(mRegular);
				holder.iv_my_wall_image_video = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_video);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Rows are recycled, so every optional part is hidden first. Otherwise a view reused
			// from a video row would keep its video image and play icon.
			holder.parent_layout.setVisibility(View.VISIBLE);
			holder.layoutWallImage.setVisibility(View.GONE);
			holder.ivMore.setVisibility(View.GONE);
			holder.ivMyWallImage.setVisibility(View.GONE);
			holder.ivMyWallImageLocation.setVisibility(View.GONE);
			holder.tvLocName.setVisibility(View.GONE);
			holder.iv_my_wall_image_video.setVisibility(View.GONE);
			// Facebook has its own icon. The other networks share the social-hub icon, which is
			// shown when any of them is on; the separate Twitter and Google+ icons stay hidden.
			if (showFb)
				holder.facebook_normal.setVisibility(View.VISIBLE);
			else
				holder.facebook_normal.setVisibility(View.GONE);

			if (showTwitter || showPlus || ShowLinkdin || ShowTumblr)
				holder.iv_more_socialhub.setVisibility(View.VISIBLE);
			else
				holder.iv_more_socialhub.setVisibility(View.GONE);
			holder.twitter_normal.setVisibility(View.GONE);
			holder.googleplus_normal.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			if (myWallList != null && myWallList.size() > 0) {
				final MyWall myWall = myWallList.get(position);
				if (myWall != null) {

					holder.tvLocName.setVisibility(View.GONE);

					final String description = myWall.getDescription();
					if (description != null
							&& !TextUtils.isEmpty(description)) {
						// Long text is collapsed to its first 199 characters plus ..Continue
						// Reading, a 217-character string. The span from 201 to the end covers
						// Continue Reading, characters 201 to 216. Tapping it sets the full text
						// as HTML, with newlines turned into br tags.
						if (description.length() >= 200) {
							String mdescription = description.replaceAll("\n",
									"<br>");
							holder.tvDesc.setText(Html.fromHtml(mdescription));

							Spannable span = Spannable.Factory.getInstance()
									.newSpannable(
											description.substring(0, 199)
													+ "..Continue Reading");
							final ViewHolder holder1 = holder;
							ClickableSpan webClickSpan = new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									holder1.tvDesc.setText(Html
											.fromHtml(mdescription));
								}
							};

							span.setSpan(webClickSpan, 201, span.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.tvDesc.setText(span);
							// LinkMovementMethod is what makes the span respond to taps.
							holder.tvDesc
									.setMovementMethod(LinkMovementMethod
											.getInstance());

						} else {
							// The literal text null is shown as empty.
							if (description.equalsIgnoreCase("null")) {
								holder.tvDesc.setText("");
							} else {
								holder.tvDesc
										.setText(Html.fromHtml(description));
							}

						}

						holder.tvDesc.setVisibility(View.VISIBLE);
					} else {
						holder.tvDesc.setVisibility(View.GONE);
					}
					boolean isLoc = false;
					boolean isProfile = false;
					boolean isStatus = false;
					boolean isLocation = false;

					// fileType decides the media part. isLoc marks types drawn by their own
					// branch, so the generic image load below is skipped for them.
					String fileType = myWall.getFileType();
					String thumbnailImageUrl = myWall.getImageUrl();

					holder.ivPlay.setVisibility(View.GONE);
					if (fileType != null && !TextUtils.isEmpty(fileType)) {
						if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC
								.toString())) {
							// profile
							isProfile = true;
						} else if (fileType.equalsIgnoreCase(MediaType.STATUS
								.toString())) {
							// status
							isLoc = true;
							isStatus = true;
						} else if (fileType.equalsIgnoreCase("video")
								|| fileType
										.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
												.toString())) {

							isLoc = true;
							holder.ivPlay.setVisibility(View.VISIBLE);

							thumbnailImageUrl = myWall.getThumbnail();

							holder.progressBar.setVisibility(View.VISIBLE);
							holder.iv_my_wall_image_video.setVisibility(View.VISIBLE);
								// On tablets the video image is 600 pixels wide when the display
								// is under 1300 wide and at most 800 high, or at most 800 wide and
								// under 1300 high; otherwise it is 1000. So 1280x800 gives 600 and
								// 1920x1200 gives 1000.
								if (isTablet) {
									if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
										holder.iv_my_wall_image_video.getLayoutParams().width = 600;
									else
										holder.iv_my_wall_image_video.getLayoutParams().width = 1000;
								}
								UandMeApplication.displayimage_wall(context,
										thumbnailImageUrl,
										holder.iv_my_wall_image_video, false,
										false, 400, 200, holder.progressBar);

						} else if (fileType.equalsIgnoreCase("location")) {
							isLoc = true;
							// location
							isLocation = true;

							// Location posts show a static map image built from the coordinates,
							// 350 by 150 at zoom 12, loaded at 400 by 400 into the location view.
							String latitude = myWall.getLatitude();
							String longitude = myWall.getLongitude();
							if (latitude != null && longitude != null)
								thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
										+ latitude + "," + longitude;
							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.ivMyWallImageLocation
									.setVisibility(View.VISIBLE);
							holder.ivMyWallImage
									.setImageResource(R.drawable.icon_map);
							try {
								holder.ivMyWallImageLocation
										.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context,
										thumbnailImageUrl,
										holder.ivMyWallImageLocation, false,
										false, 400, 400, null);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						} else if (fileType.equalsIgnoreCase("sticker")) {
							// sticker
							isLoc = true;
							// A sticker is loaded straight from its image URL at 400 by 400.
							holder.ivMyWallImage.setVisibility(View.VISIBLE);
							holder.layoutWallImage.setVisibility(View.VISIBLE);
							UandMeApplication.displayimage(context,
									thumbnailImageUrl, holder.ivMyWallImage,
									false, false, 400, 400, null);
						}

						try {
							// The generic picture path, used for images, profile pictures and any
							// other non-empty type with a URL. Glide loads a bitmap, and the
							// listener scales it to the row width itself. The listener returns
							// true, so Glide does not also set the bitmap.
							if (!isLoc && thumbnailImageUrl != null &&
									!TextUtils.isEmpty(thumbnailImageUrl)) {
								holder.ivMyWallImage
										.setVisibility(View.VISIBLE);
								holder.layoutWallImage
										.setVisibility(View.VISIBLE);
								final DisplayMetrics displayMetrics = getResources()
										.getDisplayMetrics();

								// The measured width of the recycled row. It is 0 when the row has
								// not been laid out yet; the listener handles that case.
								final int mTargetWidth = convertView
										.getMeasuredWidth();

								holder.progressBar.setVisibility(View.VISIBLE);
								final ViewHolder holder1 = holder;
								Glide.with(MyDeals.this)
										.load(thumbnailImageUrl).asBitmap()
										.diskCacheStrategy(DiskCacheStrategy.ALL)
										.listener(
												new RequestListener<String, Bitmap>() {
													@Override
													public boolean onException(
															Exception e,
															String model,
															Target<Bitmap> target,
															boolean isFirstResource) {
														if (holder1.progressBar != null)
															holder1.progressBar
																	.setVisibility(View.GONE);
														return false;
													}

													@Override
													public boolean onResourceReady(
															final Bitmap resource,
															String model,
															Target<Bitmap> target,
															boolean isFromMemoryCache,
															boolean isFirstResource) {
														if (holder1.progressBar != null)
															holder1.progressBar
																	.setVisibility(View.GONE);

														// run() executes the Runnable on the current thread;
														// no new thread is started, so the views are updated
														// on the thread delivering onResourceReady.
														new Thread(
																new Runnable() {

																	@Override
																	public void run() {
																		try {

																		// Here width and height are the bitmap's size,
																		// hiding the activity's display fields.
																		int width = resource
																				.getWidth();
																		int height = resource
																				.getHeight();

																		// The target width is the measured row width. When
																		// that is 0, it is 600 or 1000 on a tablet, chosen
																		// by the bitmap's size, or the screen width on a
																		// phone. The height keeps the aspect ratio: an
																		// 800x600 bitmap at 1080 wide gets 1080 × 0.75 =
																		// 810.
																		int targetWidth = mTargetWidth;
																		if (isTablet) {
																			if (mTargetWidth == 0) {
																				if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
																					targetWidth = 600;
																				else
																					targetWidth = 1000;
																			}
																		} else {
																			if (mTargetWidth == 0) {
																				targetWidth = displayMetrics.widthPixels;
																			}
																		}

																		double aspectRatio = (double) height
																				/ (double) width;
																		int targetHeight = (int) (targetWidth * aspectRatio);

																		Bitmap result = Bitmap
																				.createScaledBitmap(
																						resource,
																						targetWidth,
																						targetHeight,
																						false);

																		// The image container is resized to the scaled size;
																		// any exception leaves the row as it was.
																		holder1.ivMyWallImage.setImageBitmap(result);
																		holder1.layoutWallImage
																				.setLayoutParams(new FrameLayout.LayoutParams(
																						targetWidth,
																						targetHeight));

																	} catch (Exception e) {
																	}
																	}
																}).run();

														return true;
													}
												}).into(holder.ivMyWallImage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// Adding bold style to username
					// start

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
							String locationName = " " + myWall.getLocName();
							if (locationName != null
									&& !TextUtils.isEmpty(locationName.trim())) {
								String[] locations = locationName.split(";");
								holder.tvWallUsername.append(" " + "at".toString());
								holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
							}

						}

					} else {
						String userName = myWall.getUserName();
						if (userName != null
								&& !TextUtils.isEmpty(userName)) {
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
								String locationName = " " + myWall.getLocName();
								if (locationName != null
										&& !TextUtils.isEmpty(locationName.trim())) {
									String[] locations = locationName.split(";");
									holder.tvWallUsername.append(" " + "at".toString());
									holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
								}

							}
						} else {
							holder.tvWallUsername.setText("");
						}
					}
					// Adding bold style to username
					// end

					String profilePic = myWall.getProfilePic();

					String createdDate = myWall.getCreatedDate();

					if (createdDate != null
							&& !TextUtils.isEmpty(createdDate)) {
						String cDate = DateUtil
								.parseDateFormat(createdDate);
						String dateString = createdDate;
						if (cDate != null
								&& !TextUtils.isEmpty(cDate)) {
							dateString = cDate;
						}
						// The formatted date is preferred when DateUtil returns one. Everything
						// from T onward is dropped, so a date-T-time value shows only the date.
						if (dateString.contains("T")) {
							int end = dateString.indexOf("T");
							dateString = dateString.substring(0, end);
						}
						holder.tvPostTime.setText(dateString + "");
					} else {
						holder.tvPostTime.setText("");
					}

					displayPic(profilePic, holder.ivProfilePic,
							holder.tv_index, myWall, holder.progressBar_wall,
							position);

					// The vote state -1, 0 or 1 decides which of the like and dislike icons and
					// counters look selected.
					int isLiked = myWall.getIsLiked();
					if (isLiked == 1) {// positive
						holder.ivLikes.setSelected(true);
						holder.ivDislikes.setSelected(false);
						holder.tvLikesCount.setSelected(true);
						holder.tvDisLikesCount.setSelected(false);
					} else if (isLiked == 0) {

						holder.ivLikes.setSelected(false);
						holder.ivDislikes.setSelected(true);

						holder.tvDisLikesCount.setSelected(true);
						holder.tvLikesCount.setSelected(false);
					} else {
						holder.ivLikes.setSelected(false);
						holder.ivDislikes.setSelected(false);
						holder.tvLikesCount.setSelected(false);
						holder.tvDisLikesCount.setSelected(false);
					}

					int commentsCount = myWall.getCommentsCount();
					// Comments are highlighted only when there is at least one.
					if (commentsCount > 0) {
						holder.tvCommentsCount.setSelected(true);
						holder.ivComments.setSelected(true);
					} else {
						holder.tvCommentsCount.setSelected(false);
						holder.ivComments.setSelected(false);
					}
					holder.tvCommentsCount.setText(commentsCount + "");

					int likesCount = myWall.getLikeCount();
					holder.tvLikesCount.setText(likesCount + "");

					int dislikesCount = myWall.getDislikeCount();
					holder.tvDisLikesCount.setText(dislikesCount + "");

					// The icons show the stored shared state of each network.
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
					String isUnfurled = myWall.getIsUnful();
					String unfurlString = myWall.getUnfurlContent();
					String actionUrl = myWall.getActionUrl();
					// Link preview: when IsUnfurlUrl is true, the stored JSON is parsed for Title,
					// Author, Description, Icon and Image. Author is appended as Title | Author
					// unless it is empty or the text null. A parse error is swallowed, leaving
					// whatever was already set.
					if (isUnfurled != null
							&& isUnfurled.equalsIgnoreCase("true")) {

						try {
							holder.unfurlLayout.setVisibility(View.VISIBLE);
							holder.txt_link_title.setVisibility(View.VISIBLE);
							holder.txt_link_description.setVisibility(View.VISIBLE);
							holder.img_linkImg.setVisibility(View.VISIBLE);
							holder.img_thumbnail.setVisibility(View.VISIBLE);

							JSONObject jsonObject = new JSONObject(
									unfurlString);

							if (jsonObject.has("Author")) {
								if (!TextUtils.isEmpty(jsonObject
										.getString("Author"))) {
									if (jsonObject.getString("Author")
											.equalsIgnoreCase("null")) {
										holder.txt_link_title
												.setText(jsonObject
														.getString("Title"));
									} else {
										holder.txt_link_title
												.setText(jsonObject
														.getString("Title")
														+ " | "
														+ jsonObject
																.getString("Author"));
									}
								} else {
									holder.txt_link_title.setText(jsonObject
											.getString("Title"));

								}
							} else {
								holder.txt_link_title.setText(jsonObject
										.getString("Title"));
							}

							if (!TextUtils.isEmpty(jsonObject
									.getString("Description"))) {
								if (jsonObject.getString("Description")
										.equalsIgnoreCase("null")) {
									holder.txt_link_description.setText("");
								} else {
									holder.txt_link_description
											.setText(jsonObject
													.getString("Description"));
								}
							} else {
								holder.txt_link_description.setText("");
							}

							holder.txt_domain_link.setText(jsonObject
									.getString("Title"));

							Glide.with(mContext)
									.load(jsonObject.getString("Icon"))
									.error(R.drawable.jpg_png)
									.into(holder.img_linkImg);

							Glide.with(mContext)
									.load(jsonObject.getString("Image"))
									.error(R.drawable.jpg_png)
									.into(holder.img_thumbnail);

						} catch (Exception e) {
						}

					}

					else if (actionUrl != null && !TextUtils.isEmpty(actionUrl)) {
						// Without preview data, a plain action URL still shows in the link box,
						// with the title, description and images hidden.
						holder.unfurlLayout.setVisibility(View.VISIBLE);
						holder.txt_link_description.setVisibility(View.GONE);
						holder.txt_link_title.setVisibility(View.GONE);
						holder.txt_domain_link.setText(actionUrl);
						holder.img_linkImg.setVisibility(View.GONE);
						holder.img_thumbnail.setVisibility(View.GONE);

					}

					else {
						holder.unfurlLayout.setVisibility(View.GONE);
					}

					holder.unfurlLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							urlString = myWall.getActionUrl();

							if (urlString.startsWith("http://")
									|| urlString.startsWith("Http://")
									|| urlString.startsWith("https://")
									|| urlString.startsWith("Https://")) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(urlString));
								startActivity(i);
							} else if (urlString.startsWith("www") || urlString.startsWith("WWW")) {
								urlString = "https://" + myWall.getActionUrl();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(urlString));
								startActivity(i);
							}

						}
					});

					String actionType = myWall.getActionType();

					// The action types Install, Buy, Learn More and View, in any letter case,
					// label the button; any other value hides it.
					if (actionType == null
							&& TextUtils.isEmpty(actionType)) {

						holder.viewBtn.setVisibility(View.GONE);

					} else {
						if (actionType.equalsIgnoreCase("Install")) {

							holder.viewBtn.setVisibility(View.VISIBLE);
							holder.viewBtn.setText("Install");

						} else if (actionType.equalsIgnoreCase("Buy")) {

							holder.viewBtn.setVisibility(View.VISIBLE);
							holder.viewBtn.setText("Buy");

						} else if (actionType.equalsIgnoreCase("Learn More")) {

							holder.viewBtn.setVisibility(View.VISIBLE);
							holder.viewBtn.setText("Learn More");

						} else if (actionType.equalsIgnoreCase("View")) {

							holder.viewBtn.setVisibility(View.VISIBLE);
							holder.viewBtn.setText("View");

						} else {

							holder.viewBtn.setVisibility(View.GONE);

						}

					}

					holder.viewBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent(Intent.ACTION_VIEW);
								String str = myWall.getActionUrl();
								if (!str.contains("http://")
										&& !str.contains("https://")) {

									if (str.contains("www.")) {
										if (str.contains("http://")
												|| str.contains("https://")) {
										} else {
											str = str.replace("www.",
													"http://");
										}
									} else {
										str = "http://" + str;
									}

								}
								i.setData(Uri.parse(str));
								startActivity(i);
							} catch (ActivityNotFoundException anfe) {
								anfe.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					/**
					 * OnClick events
					 */

					holder.layoutComments
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Comments open the detail screen under request 1001 for this
									// row.
									startDetailsActivity(myWall, position);
								}
							});

					holder.layoutLikes
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// A like is sent only when the post is not already liked;
									// dislikes use layoutDislikes further down.
									int isLiked = myWall.getIsLiked();
									if (isLiked != 1) {
										if (Util.isNetworkAvailable(mContext))
											startPostAsyncTask(myWall,
													position, true, "like");
										else
											appAlert.show(Util
													.getStringResourceByName(
															mContext,
															R.string.nointernet));
									}
								}
							});

					holder.ivPlay.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// YouTube posts open their URL. Other remote videos play their image
							// URL as a video, and local files use the thumbnail field as the path.
							if (fileType != null
									&& fileType
											.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
													.toString())) {
								String videoUriString = myWall.getImageUrl();
								playYouTube(videoUriString);
							} else if (!myWall.isLocalFile()) {
								String videoUriString = myWall.getImageUrl();
								playVideo(videoUriString);

							} else {

								String videoUriString = myWall.getThumbnail();// thumbnail
																				// for
																				// localfile

								playVideo(videoUriString);

							}

						}

					});

					holder.facebook_normal
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// Facebook share through SocialShareIntentService, which
									// reports back to onReceiveResult with the post and position.
									// A post with an image is sent as image; one without is sent
									// as text with the status flag. Without a Facebook login, the
									// user is sent to FacebookLogin and this screen closes.
									if (SocialLoginCheck
											.isFBLoggedInAlready(getApplicationContext())) {

										if (fileType
												.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
														.toString())) {

											Intent in = new Intent(context,
													SocialShareIntentService.class);
											in.putExtra("imgpath",
													myWall.getImageUrl());
											in.putExtra("data",
													myWall.getDescription());
											in.putExtra("receiver", mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("filetype",
													MediaType.VIDEO_YOUTUBE
															.toString());
											in.putExtra("cloudname", "Facebook");
											startService(in);

										}

										if (fileType
												.equalsIgnoreCase("video")) {

											Intent in = new Intent(
													context,
													SocialShareIntentService.class);
											if (myWall.getImageUrl() != null
													&& myWall.getImageUrl()
															.length() > 0) {
												in.putExtra("imgpath",
														myWall.getImageUrl());
												in.putExtra("data",
														myWall.getDescription());
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("wallid",
														myWall);
												in.putExtra("position",
														position);
												in.putExtra("filetype",
														"video");
												in.putExtra("cloudname",
														"Facebook");
												startService(in);
											}
										} else {

											String wallImage = myWall
													.getImageUrl();
											String tvDesc = myWall
													.getDescription();

											Intent in = new Intent(context,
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
												in.putExtra("cloudname",
														"Facebook");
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
												in.putExtra("cloudname",
														"Facebook");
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
										MyDeals.this.finish();
									}

								}
							});

					holder.twitter_normal
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// Stores the image path in the MyPref preferences for
									// TwitterActivity; location posts use a 100 by 100 static map
									// instead. update true means a text-only tweet. The result
									// comes back as request 333.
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

									SharedPreferences mSharedPreferences = context
											.getSharedPreferences(
													"MyPref",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor se = mSharedPreferences
											.edit();
									se.putString("imgpath", wallImage);
									se.apply();
									Intent in = new Intent(context,
											TwitterActivity.class);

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
									// The chosen post is saved in mMyWall and mPosition because
									// the 444 result carries no post.
									mMyWall = myWall;
									mPosition = position;

									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();

									// A background thread downloads the image and saves it to
									// MediaStore for PlusShare, since getBitmapFromURL blocks. The
									// share screen is then started back on the main thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {

												PlusShare.Builder builder = new PlusShare.Builder(
														MyDeals.this);

												if (wallImage != null
														&& wallImage.length() > 0) {

													Bitmap bitmap = getBitmapFromURL(wallImage);
													Uri yourUri = getImageUri(context,
															bitmap);
													builder.setType(
															"image/*, text/plain")
															.setText(tvDesc)
															.addStream(yourUri);
												} else {
													builder.setType("text/plain")
															.setText(tvDesc);
												}

												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														try {
															startActivityForResult(
																	builder.getIntent(), 444);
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

					holder.ivMyWallImage
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Location posts open MapActivity with the coordinates as
									// lat,lng text. Images and profile pictures open the zoom
									// screen with the post's number and id.
									if (fileType
											.equalsIgnoreCase("location")) {

										String latitude = myWall.getLatitude();
										String longitude = myWall
												.getLongitude();
										if (latitude != null
												&& !TextUtils.isEmpty(latitude)
												&& longitude != null
												&& !TextUtils
														.isEmpty(longitude)) {
											String latlng = latitude + ","
													+ longitude;
											if (latlng.trim().length() > 1) {
												String locationName = myWall
														.getLocName();
												if (locationName == null) {
													locationName = "";
												}
												Intent intent = new Intent(
														context,
														MapActivity.class);
												intent.putExtra("latlng",
														latlng);
												intent.putExtra("contactname",
														"Location");
												intent.putExtra("lname",
														locationName);
												context.startActivity(intent);
											}
										}
									} else if (fileType
											.equalsIgnoreCase("image")
											|| fileType
													.equalsIgnoreCase(MediaType.PROFILE_PIC
															.toString())) {
										String wallImage = myWall.getImageUrl();
										if (wallImage != null) {
											Intent intent = new Intent(
													mContext,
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

					holder.ivMore.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String number = myWall.getMobileNo();
							// The stored blocked state of the poster's number decides whether the
							// dialog offers Block or Unblock.
							boolean isBlocked = dbHelper
									.isWallContactBlocked(number);
							showAlertForHide(myWall.getMyWallId(), position,
									myWall.isMyPost(), myWall, isBlocked);
						}
					});

					// Define new actions

					ActionItem twitter = null;
					// Popup entries use the filled icon for networks the post was already shared
					// to.
					if (isTwitter) {
						twitter = new ActionItem(ID_TWITTER, "Twitter",
								getResources().getDrawable(
										R.drawable.twitter_blue_wall));
					} else {
						twitter = new ActionItem(
								ID_TWITTER,
								"Twitter",
								getResources().getDrawable(
										R.drawable.selector_twitt));
					}

					ActionItem googleplus = null;
					if (isGoogle) {
						googleplus = new ActionItem(ID_GOOGLEPLUS, "Google +",
								getResources().getDrawable(
										R.drawable.googleplus_red_wall));
					} else {
						googleplus = new ActionItem(ID_GOOGLEPLUS, "Google +",
								getResources().getDrawable(
										R.drawable.selector_googplus));
					}

					ActionItem linkedin = null;
					if (isLink) {
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin",
								getResources().getDrawable(
										R.drawable.linkedin_blue_wall));
					} else {
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin", getResources()
								.getDrawable(R.drawable.selector_link));
					}

					ActionItem tumblr = null;
					if (isTumblr) {
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr", getResources()
								.getDrawable(R.drawable.tumb_blue));
					} else {
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr", getResources()
								.getDrawable(R.drawable.selector_tumbler));
					}

					// create QuickAction
					quickAction1 = new QuickAction(MyDeals.this, QuickAction.HORIZONTAL);

					// add action items into QuickAction
					if (showTwitter)
						quickAction1.addActionItem(twitter);
					// Entries are added in the order Twitter, Google+, Tumblr, LinkedIn, each only
					// when its network is enabled.
					if (showPlus)
						quickAction1.addActionItem(googleplus);
					if (ShowTumblr)
						quickAction1.addActionItem(tumblr);
					if (ShowLinkdin)
						quickAction1.addActionItem(linkedin);
					// Set listener for action item clicked
					quickAction1
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(QuickAction source,
										int pos, int actionId) {
									// The handlers act on mMyWall, the post last saved by the
									// Google+ icon or by opening the social-hub popup, not on this
									// row's myWall.
									quickAction1.getActionItem(pos);

									if (actionId == ID_TWITTER) {
										if (SocialLoginCheck
												.isTwitterLoggedInAlready(getApplicationContext())) {

											try {
												if (mMyWall != null) {
													String fileType = mMyWall
															.getFileType();
													if (fileType
															.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
																	.toString())) {

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);
														in.putExtra(
																"imgpath",
																mMyWall.getImageUrl());
														in.putExtra(
																"data",
																mMyWall.getDescription());
														in.putExtra(
																"receiver",
																mReceiver);
														in.putExtra(
																"wallid",
																mMyWall);
														in.putExtra(
																"position",
																position);
														in.putExtra(
																"filetype",
																MediaType.VIDEO_YOUTUBE
																		.toString());
														in.putExtra(
																"cloudname",
																"Twitter");
														startService(in);

													}
													if (fileType
															.equalsIgnoreCase("video")) {

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);
														if (mMyWall
																.getImageUrl() != null
																&& mMyWall
																		.getImageUrl()
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	mMyWall.getImageUrl());
															in.putExtra(
																	"data",
																	mMyWall.getDescription());
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"filetype",
																	"video");
															in.putExtra(
																	"cloudname",
																	"Twitter");
															startService(in);
														}
													} else if (fileType
															.equalsIgnoreCase("image")) {

														String wallImage = mMyWall
																.getImageUrl();
														String tvDesc = mMyWall
																.getDescription();

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);

														if (wallImage != null
																&& wallImage
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	wallImage);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"filetype",
																	"image");
															in.putExtra(
																	"cloudname",
																	"Twitter");
															startService(in);
														}
													} else {

														String tvDesc = mMyWall
																.getDescription();
														// Text-only tweets are limited to 140 characters; a
														// 141-character description only shows the length
														// toast.
														if (tvDesc.length() <= 140) {
															Intent in = new Intent(
																	context,
																	SocialShareIntentService.class);

															in.putExtra(
																	"status",
																	true);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"filetype",
																	"text");
															in.putExtra(
																	"cloudname",
																	"Twitter");
															startService(in);
														} else {
															Util.showToast(
																	mContext,
																	Util.getStringResourceByName(
																			mContext,
																			R.string.twitter_message_length));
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
													MyDeals.this.finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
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
											MyDeals.this.finish();

										}

									} else if (actionId == ID_GOOGLEPLUS) {
										try {
											if (mMyWall != null) {

												String fileType = mMyWall
														.getFileType();

												// Google+ refuses video. With the app installed it
												// shares as the row icon does; otherwise it offers
												// to install the app.
												if (fileType != null
														&& fileType
																.equalsIgnoreCase("video")) {
													Util.showToast(mContext,
															"Video sharing will not support.");
													return;
												}

												String wallImage = mMyWall
														.getImageUrl();
												String tvDesc = mMyWall
														.getDescription();

												if (isGooglePlusInstalled()) {// present

													new Thread(new Runnable() {
														@Override
														public void run() {
															try {
																PlusShare.Builder builder = new PlusShare.Builder(
																		mContext);

																if (wallImage != null
																		&& wallImage
																				.length() > 0) {

																	Bitmap bitmap = getBitmapFromURL(wallImage);
																	Uri yourUri = getImageUri(
																			context, bitmap);
																	builder.setType(
																			"image/*, text/plain")
																			.setText(tvDesc)
																			.addStream(
																					yourUri);
																} else {
																	builder.setType(
																			"text/plain")
																			.setText(tvDesc);
																}
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		try {
																			startActivityForResult(
																					builder.getIntent(),
																					444);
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
													showConfirmationDialog();
												}

											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									else if (actionId == ID_TUMBLR) {

										// Tumblr follows the Twitter branches but without the
										// length limit.
										if (SocialLoginCheck
												.isTumblrLoggedInAlready(getApplicationContext())) {

											try {
												if (mMyWall != null) {
													String fileType = mMyWall
															.getFileType();
													if (fileType
															.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
																	.toString())) {

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);
														in.putExtra(
																"imgpath",
																mMyWall.getImageUrl());
														in.putExtra(
																"data",
																mMyWall.getDescription());
														in.putExtra(
																"receiver",
																mReceiver);
														in.putExtra(
																"wallid",
																mMyWall);
														in.putExtra(
																"position",
																position);
														in.putExtra(
																"filetype",
																MediaType.VIDEO_YOUTUBE
																		.toString());
														in.putExtra(
																"cloudname",
																"Tumblr");
														startService(in);

													}
													if (fileType
															.equalsIgnoreCase("video")) {

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);
														if (mMyWall
																.getImageUrl() != null
																&& mMyWall
																		.getImageUrl()
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	mMyWall.getImageUrl());
															in.putExtra(
																	"data",
																	mMyWall.getDescription());
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"filetype",
																	"video");
															in.putExtra(
																	"cloudname",
																	"Tumblr");
															startService(in);
														}
													} else if (fileType
															.equalsIgnoreCase("image")) {

														String wallImage = mMyWall
																.getImageUrl();
														String tvDesc = mMyWall
																.getDescription();

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);

														if (wallImage != null
																&& wallImage
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	wallImage);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"filetype",
																	"image");
															in.putExtra(
																	"cloudname",
																	"Tumblr");
															startService(in);
														}
													} else {

														String tvDesc = mMyWall
																.getDescription();
														Intent in = new Intent(
																context,
																SocialShareIntentService.class);

														in.putExtra("status",
																true);
														in.putExtra("data",
																tvDesc);
														in.putExtra("wallid",
																mMyWall);
														in.putExtra(
																"receiver",
																mReceiver);
														in.putExtra("position",
																position);
														in.putExtra("filetype",
																"text");
														in.putExtra(
																"cloudname",
																"Tumblr");
														startService(in);

													}
												} else {
													Util.showToast(
															mContext,
															Util.getStringResourceByName(
																	mContext,
																	R.string.tumblr_not_loggedin));
													startActivity(new Intent(
															getApplicationContext(),
															TumblrLogin.class));
													MyDeals.this.finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										} else {
											Util.showToast(
													mContext,
													Util.getStringResourceByName(
															mContext,
															R.string.tumblr_not_loggedin));
											startActivity(new Intent(
													getApplicationContext(),
													TumblrLogin.class));
											MyDeals.this.finish();

										}

									}

									else if (actionId == ID_LINKEDIN) {
										if (SocialLoginCheck
												.isLinkedInLoggedInAlready(getApplicationContext())) {

											try {
												if (mMyWall != null) {

													// LinkedIn refuses video and shares either the image
													// or the text.
													if (mMyWall
															.getFileType()
															.equalsIgnoreCase(
																	"video")) {

														toast("Linkedin doesn't supports,video sharing");

													} else {

														String wallImage = mMyWall
																.getImageUrl();
														String tvDesc = mMyWall
																.getDescription();

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);

														if (wallImage != null
																&& wallImage
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	wallImage);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"filetype",
																	"image");
															in.putExtra(
																	"cloudname",
																	"Linkedin");
															startService(in);
														} else {
															in.putExtra(
																	"status",
																	true);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"filetype",
																	"text");
															in.putExtra(
																	"cloudname",
																	"Linkedin");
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
													MyDeals.this.finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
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
											MyDeals.this.finish();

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

					holder.iv_more_socialhub
							.setOnClickListener(new OnClickListener() {

								// Opening the popup rebuilds it with this row's icons and
								// handlers. It then saves the tapped post and position in mMyWall
								// and mPosition before showing the popup anchored to the icon.
								@Override
								public void onClick(View v) {
									// Define new actions

									ActionItem twitter = null;
									if (isTwitter) {
										twitter = new ActionItem(
												ID_TWITTER,
												"Twitter",
												getResources()
														.getDrawable(
																R.drawable.twitter_blue_wall));
									} else {
										twitter = new ActionItem(
												ID_TWITTER,
												"Twitter",
												getResources()
														.getDrawable(
																R.drawable.selector_twitt));
									}

									ActionItem googleplus = null;
									if (isGoogle) {
										googleplus = new ActionItem(
												ID_GOOGLEPLUS,
												"Google +",
												getResources()
														.getDrawable(
																R.drawable.googleplus_red_wall));
									} else {
										googleplus = new ActionItem(
												ID_GOOGLEPLUS,
												"Google +",
												getResources()
														.getDrawable(
																R.drawable.selector_googplus));
									}

									ActionItem linkedin = null;
									if (isLink) {
										linkedin = new ActionItem(
												ID_LINKEDIN,
												"Linkedin",
												getResources()
														.getDrawable(
																R.drawable.linkedin_blue_wall));
									} else {
										linkedin = new ActionItem(
												ID_LINKEDIN,
												"Linkedin",
												getResources()
														.getDrawable(
																R.drawable.selector_link));
									}

									ActionItem tumblr = null;
									if (isTumblr) {
										tumblr = new ActionItem(
												ID_TUMBLR,
												"Tumblr",
												getResources()
														.getDrawable(
																R.drawable.tumb_blue));
									} else {
										tumblr = new ActionItem(
												ID_TUMBLR,
												"Tumblr",
												getResources()
														.getDrawable(
																R.drawable.selector_tumbler));
									}

									// create QuickAction
									quickAction1 = new QuickAction(MyDeals.this,
											QuickAction.HORIZONTAL);

									// add action items into QuickAction
									if (showTwitter)
										quickAction1.addActionItem(twitter);
									if (showPlus)
										quickAction1.addActionItem(googleplus);
									if (ShowTumblr)
										quickAction1.addActionItem(tumblr);
									if (ShowLinkdin)
										quickAction1.addActionItem(linkedin);
									// Set listener for action item clicked
									quickAction1
											.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
												@Override
												public void onItemClick(
														QuickAction source,
														int pos, int actionId) {
													quickAction1
															.getActionItem(pos);

													if (actionId == ID_TWITTER) {
														if (SocialLoginCheck
																.isTwitterLoggedInAlready(getApplicationContext())) {

															try {
																if (mMyWall != null) {
																	String fileType = mMyWall
																			.getFileType();
																	if (fileType
																			.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
																					.toString())) {

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);
																		in.putExtra(
																				"imgpath",
																				mMyWall.getImageUrl());
																		in.putExtra(
																				"data",
																				mMyWall.getDescription());
																		in.putExtra(
																				"receiver",
																				mReceiver);
																		in.putExtra(
																				"wallid",
																				mMyWall);
																		in.putExtra(
																				"position",
																				position);
																		in.putExtra(
																				"filetype",
																				MediaType.VIDEO_YOUTUBE
																						.toString());
																		in.putExtra(
																				"cloudname",
																				"Twitter");
																		startService(in);

																	}
																	if (fileType
																			.equalsIgnoreCase("video")) {

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);
																		if (mMyWall
																				.getImageUrl() != null
																				&& mMyWall
																						.getImageUrl()
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					mMyWall.getImageUrl());
																			in.putExtra(
																					"data",
																					mMyWall.getDescription());
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"filetype",
																					"video");
																			in.putExtra(
																					"cloudname",
																					"Twitter");
																			startService(in);
																		}
																	} else if (fileType
																			.equalsIgnoreCase("image")) {

																		String wallImage = mMyWall
																				.getImageUrl();
																		String tvDesc = mMyWall
																				.getDescription();

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);

																		if (wallImage != null
																				&& wallImage
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					wallImage);
																			in.putExtra(
																					"data",
																					tvDesc);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"filetype",
																					"image");
																			in.putExtra(
																					"cloudname",
																					"Twitter");
																			startService(in);
																		}
																	} else {

																		String tvDesc = mMyWall
																				.getDescription();
																		if (tvDesc
																				.length() <= 140) {
																			Intent in = new Intent(
																					context,
																					SocialShareIntentService.class);

																			in.putExtra(
																					"status",
																					true);
																			in.putExtra(
																					"data",
																					tvDesc);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"filetype",
																					"text");
																			in.putExtra(
																					"cloudname",
																					"Twitter");
																			startService(in);
																		} else {
																			Util.showToast(
																					mContext,
																					Util.getStringResourceByName(
																							mContext,
																							R.string.twitter_message_length));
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
																	MyDeals.this.finish();
																}
															} catch (Exception e) {
																e.printStackTrace();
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
															MyDeals.this.finish();

														}

													} else if (actionId == ID_GOOGLEPLUS) {
														try {
															if (mMyWall != null) {

																String fileType = mMyWall
																		.getFileType();

																if (fileType != null
																		&& fileType
																				.equalsIgnoreCase("video")) {
																	Util.showToast(
																			mContext,
																			"Video sharing will not support.");
																	return;
																}

																String wallImage = mMyWall
																		.getImageUrl();
																String tvDesc = mMyWall
																		.getDescription();

																if (isGooglePlusInstalled()) {// present

																	new Thread(new Runnable() {
																		@Override
																		public void run() {
																			try {
																				PlusShare.Builder builder = new PlusShare.Builder(
																						mContext);

																				if (wallImage != null
																						&& wallImage
																								.length() > 0) {

																					Bitmap bitmap = getBitmapFromURL(wallImage);
																					Uri yourUri = getImageUri(
																							context,
																							bitmap);
																					builder.setType(
																							"image/*, text/plain")
																							.setText(
																									tvDesc)
																							.addStream(
																									yourUri);
																				} else {
																					builder.setType(
																							"text/plain")
																							.setText(
																									tvDesc);
																				}
																				runOnUiThread(new Runnable() {
																					@Override
																					public void run() {
																						try {
																							startActivityForResult(
																									builder.getIntent(),
																									444);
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
																	showConfirmationDialog();
																}

															}
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													else if (actionId == ID_TUMBLR) {

														if (SocialLoginCheck
																.isTumblrLoggedInAlready(getApplicationContext())) {

															try {
																if (mMyWall != null) {
																	String fileType = mMyWall
																			.getFileType();
																	if (fileType
																			.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
																					.toString())) {

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);
																		in.putExtra(
																				"imgpath",
																				mMyWall.getImageUrl());
																		in.putExtra(
																				"data",
																				mMyWall.getDescription());
																		in.putExtra(
																				"receiver",
																				mReceiver);
																		in.putExtra(
																				"wallid",
																				mMyWall);
																		in.putExtra(
																				"position",
																				position);
																		in.putExtra(
																				"filetype",
																				MediaType.VIDEO_YOUTUBE
																						.toString());
																		in.putExtra(
																				"cloudname",
																				"Tumblr");
																		startService(in);

																	}
																	if (fileType
																			.equalsIgnoreCase("video")) {

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);
																		if (mMyWall
																				.getImageUrl() != null
																				&& mMyWall
																						.getImageUrl()
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					mMyWall.getImageUrl());
																			in.putExtra(
																					"data",
																					mMyWall.getDescription());
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"filetype",
																					"video");
																			in.putExtra(
																					"cloudname",
																					"Tumblr");
																			startService(in);
																		}
																	} else if (fileType
																			.equalsIgnoreCase("image")) {

																		String wallImage = mMyWall
																				.getImageUrl();
																		String tvDesc = mMyWall
																				.getDescription();

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);

																		if (wallImage != null
																				&& wallImage
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					wallImage);
																			in.putExtra(
																					"data",
																					tvDesc);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"filetype",
																					"image");
																			in.putExtra(
																					"cloudname",
																					"Tumblr");
																			startService(in);
																		}
																	} else {

																		String tvDesc = mMyWall
																				.getDescription();
																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);

																		in.putExtra(
																				"status",
																				true);
																		in.putExtra(
																				"data",
																				tvDesc);
																		in.putExtra(
																				"wallid",
																				mMyWall);
																		in.putExtra(
																				"receiver",
																				mReceiver);
																		in.putExtra(
																				"position",
																				position);
																		in.putExtra(
																				"filetype",
																				"text");
																		in.putExtra(
																				"cloudname",
																				"Tumblr");
																		startService(in);

																	}
																} else {
																	Util.showToast(
																			mContext,
																			Util.getStringResourceByName(
																					mContext,
																					R.string.tumblr_not_loggedin));
																	startActivity(new Intent(
																			getApplicationContext(),
																			TumblrLogin.class));
																	MyDeals.this.finish();
																}
															} catch (Exception e) {
																e.printStackTrace();
															}

														} else {
															Util.showToast(
																	mContext,
																	Util.getStringResourceByName(
																			mContext,
																			R.string.tumblr_not_loggedin));
															startActivity(new Intent(
																	getApplicationContext(),
																	TumblrLogin.class));
															MyDeals.this.finish();

														}

													}

													else if (actionId == ID_LINKEDIN) {
														if (SocialLoginCheck
																.isLinkedInLoggedInAlready(getApplicationContext())) {

															try {
																if (mMyWall != null) {

																	if (mMyWall
																			.getFileType()
																			.equalsIgnoreCase(
																					"video")) {

																		toast("Linkedin doesn't supports,video sharing");

																	} else {

																		String wallImage = mMyWall
																				.getImageUrl();
																		String tvDesc = mMyWall
																				.getDescription();

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);

																		if (wallImage != null
																				&& wallImage
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					wallImage);
																			in.putExtra(
																					"data",
																					tvDesc);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"filetype",
																					"image");
																			in.putExtra(
																					"cloudname",
																					"Linkedin");
																			startService(in);
																		} else {
																			in.putExtra(
																					"status",
																					true);

																			// For LinkedIn text shares, an empty description
																			// falls back to the post's action URL.
																			if (!TextUtils
																					.isEmpty(tvDesc)) {
																				in.putExtra(
																						"data",
																						tvDesc);
																			} else {
																				in.putExtra(
																						"data",
																						myWall.getActionUrl());
																			}
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"filetype",
																					"text");
																			in.putExtra(
																					"cloudname",
																					"Linkedin");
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
																	MyDeals.this.finish();
																}
															} catch (Exception e) {
																e.printStackTrace();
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
															MyDeals.this.finish();

														}

													}

												}
											});

									// mMyWall is read from the adapter's list at tap time, so the
									// handlers above act on the tapped row.
									mMyWall = myWallList.get(position);
									mPosition = position;
									quickAction1.show(v);

								}
							});
					holder.layoutDislikes
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// An unlike is sent only when the post is not already
									// disliked.
									int isLiked = myWall.getIsLiked();
									if (isLiked != 0) {
										if (Util.isNetworkAvailable(mContext))
											startPostAsyncTask(myWall,
													position, false, "unlike");
										else
											appAlert.show(Util
													.getStringResourceByName(
															mContext,
															R.string.nointernet));
									}
								}
							});

				}

				// Tapping the post header opens UserPostsActivity. A number of 0 marks an official
				// account, so its user id is sent as number, with isoffical set to true.
				holder.ll_mydeal_post.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String mobileNo = myWall.getMobileNo();
						Intent intent = new Intent(mContext,
								UserPostsActivity.class);

						if (mobileNo != null && mobileNo.equalsIgnoreCase("0")) {
							intent.putExtra("number", myWall.getUserId());
							intent.putExtra("isoffical", true);
						} else {
							intent.putExtra("number", mobileNo);
							intent.putExtra("isoffical", false);
						}

						intent.putExtra("pic", myWall.getProfilePic());
						intent.putExtra("name", myWall.getUserName());
						intent.putExtra("ismydeals", "isMyDeal");
						startActivity(intent);
					}
				});

			}

			return convertView;
		}
	}
	
	/**
	 * The network load behind the first load, pull-to-refresh and paging; isScrolling is fixed
	 * when the task is created.
	 */
	class MyWallScrollAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private boolean isScrolling;
		
		public MyWallScrollAsyncTask(boolean isScroll){
			isScrolling = isScroll;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
			
			// Paging shows only the bottom bar. A full load shows the blocking dialog unless a
			// pull-to-refresh has happened.
			if(isScrolling) {
				dismissProgress();
				if(progressBar2 != null)
					progressBar2.setVisibility(View.VISIBLE);
			} else {
				if(!onscrolling)
					showProgress(Util.getStringResourceByName(mContext,	R.string.loading));
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// scrollList is renewed on the worker thread before the request, so only this page's
			// posts are appended.
			scrollList = new ArrayList<MyWall>();
			return getMyWallList(isScrolling);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			dismissProgress();
			if(progressBar2 != null)
				progressBar2.setVisibility(View.GONE);
			
			// With page posts, they are appended and the spinner ends; after any pull-to-refresh,
			// everything is then reread from the database. Without page posts and with an empty
			// list, the store is reloaded. For example, a pull-to-refresh storing 10 posts empties
			// myWalls in parseJsonResponse, so this branch reads the 10 back and rebuilds the
			// adapter.
			if(result) {
				if(scrollList != null && scrollList.size() > 0) {
					myWalls.addAll(scrollList);
					if(listView != null)
		        		listView.onRefreshComplete();
					
					if(onscrolling) {
						myWalls = dbHelper.getMyWallAccountList();
						if(myWalls != null && myWalls.size() > 0)
							refreshAdapter(myWalls, false);
					} else {
						if(adapter != null)
							adapter.notifyDataSetChanged();
						else
							refreshAdapter(myWalls, false);
					}
					
				} else {
					if(myWalls != null && myWalls.size() > 0) {
						if(listView != null)
			        		listView.onRefreshComplete();
					} else {
						// Nothing loaded yet: fall back to the locally stored list
						if(onscrolling && listView != null)
			        		listView.onRefreshComplete();
						myWalls = dbHelper.getMyWallAccountList();
						if(myWalls != null && myWalls.size() > 0)
							refreshAdapter(myWalls, false);
					}
				}
			} else {
				if(listView != null)
	        		listView.onRefreshComplete();
			}
			
			// Clearing isScrolled lets the next stop at the end of the list request another page.
			isScrolled = false;
		}
	}

	/**
	 * An alternative load that always ends by rereading the store and rebuilding the adapter.
	 * isShowLoading picks the top progress bar over the blocking dialog and lets refreshAdapter
	 * end the refresh spinner. An empty store closes the screen through refreshAdapter.
	 */
	class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private boolean isShowLoading, isScrolling;
		
		public MyWallAsyncTask(boolean isShowLoading, boolean isScroll){
			this.isShowLoading = isShowLoading;
			this.isScrolling = isScroll;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isShowLoading){
				showProgress(Util.getStringResourceByName(MyDeals.this,	R.string.loadingone));
				if(progressBar != null)
					progressBar.setVisibility(View.GONE);
			}  else {
				dismissProgress();
				if(progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return getMyWallList(isScrolling);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			dismissProgress();
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
			
			myWalls = dbHelper.getMyWallAccountList();
			refreshAdapter(myWalls, isShowLoading);
		}
	}
}

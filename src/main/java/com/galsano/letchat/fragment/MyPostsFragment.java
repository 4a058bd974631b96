/*
 * Shows the signed-in user's own wall posts in a pull-to-refresh list, and handles liking,
 * sharing, forwarding, hiding, deleting and blocking from the rows. Posts come from the local
 * database when it holds some. Otherwise, and on pull-to-refresh, MyWallAsyncTask calls the
 * GetMySelfPosts service, parseJsonResponse upserts the parsed posts into the database, and the
 * list is reread from it. When the list comes to rest at its end, the last post's id goes into
 * wallId and MyWallScrollAsyncTask appends the next page through scrollList. myWalls is the shared
 * state: refreshAdapter makes it the same list object the adapter reads, so the broadcast
 * receiver, result callbacks and tasks edit it in place and then call notifyDataSetChanged.
 */
package com.galsano.letchat.fragment;

import android.app.Activity;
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
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.MapActivity;
import com.galsano.letchat.MyWallDetailScreen;
import com.galsano.letchat.MyWallPostActivity;
import com.galsano.letchat.MyWallViewScreen;
import com.galsano.letchat.ProfilePicZoomActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.GooglePlusLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.twitter.TwitterActivity;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click, pull-to-refresh and scroll listener. It is also the
 * StatusReceiver.Receiver, so share results posted by SocialShareIntentService through mReceiver
 * arrive in onReceiveResult on this object.
 */
public class MyPostsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, StatusReceiver.Receiver, AbsListView.OnScrollListener {

	String[] colors = new String[] { "#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A" };
	private View myFragmentView;
	Context mContext;
	private UandMeDbHelper dbHelper;
	private AppAlertDialog appAlert;
	private LinearLayout home;
	private LinearLayout emptyTv;
	private PullToRefreshListView listView;
	private ProgressBar progressBar, progressBar2;
	private ImageView write_post, iv_profilepic;
	/**
	 * Request codes for the photo-pick and share round trip that onActivityResult matches. The
	 * other request codes in this class (1001, 1002, 222, 333, 444) are written as literals at
	 * their call sites.
	 */
	private final int REQ_SELECT_PHOTO = 1;
	private final int REQ_START_SHARE = 2;
	private TextView tv_index, user_name, user_number,
	user_posts;
	/**
	 * Screen size in pixels, read once in onCreateView. On tablets it picks a fixed media width:
	 * below roughly 1300x800 in either orientation a row image gets 600 px, otherwise 1000 px.
	 */
	int width, height;
	private boolean isTablet;
	/**
	 * Id sent as WallID to GetMySelfPosts. MyWallAsyncTask resets it to 0 to ask for the first
	 * page, and onScrollStateChanged sets it to the last listed post's id before a page request.
	 * It is written on the UI thread and read on the background thread of the task that follows.
	 */
	private long wallId = 0;
	private MyWallAsyncTask myWallAsyncTask;
	private MyWallScrollAsyncTask myWallScrollAsyncTask;
	/**
	 * Posts currently shown. After refreshAdapter it is the same object as the adapter's
	 * myWallList, which is why in-place set, add and remove calls followed by notifyDataSetChanged
	 * reach the screen. If a new list is assigned here, refreshAdapter has to be called again
	 * before the adapter sees it.
	 */
	private List<MyWall> myWalls;
	/**
	 * Buffer for one scrolled-in page. MyWallScrollAsyncTask recreates it before each fetch,
	 * parseJsonResponse fills it when isScroll is true, and onPostExecute appends it to myWalls.
	 */
	private List<MyWall> scrollList;
	private MyWallAdapter adapter;
	private Typeface mRegular;
	private StatusReceiver mReceiver;
	private boolean isRefresh = false;
	private MyWallSocialAsyncTask myWallSocialAsyncTask;
	private TransparentProgressDialog dialog;
	private String masterName;

	/**
	 * Set when a page request starts and cleared in MyWallScrollAsyncTask.onPostExecute, so
	 * repeated idle events at the list end do not start a second page fetch for the same position.
	 */
	private boolean isScrolled = false;
	/**
	 * Last values reported by onScroll; onScrollStateChanged compares them to tell whether the
	 * final row is on screen.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	/**
	 * Post and row index remembered when a Google+ share starts, because that share returns
	 * through onActivityResult with request 444 and no extras to identify the post. -1 and null
	 * mean that no share is pending.
	 */
	private MyWall mMyWall = null;
	private int mPosition = -1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		try {
			myFragmentView = inflater.inflate(R.layout.my_posts, container, false);

			mContext = getActivity();
			isTablet = Util.getDevice(mContext);
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
			mRegular = Util.getBold(mContext);

			// Each network's setting is stored as a string and counts as enabled when it equals
			// "true", ignoring case. These flags must be set before any row is built, because
			// getView and the share popup read them to show or hide icons.
			showTwitter = MethodHelper.getTwitter(mContext).equalsIgnoreCase("true");
			showFb = MethodHelper.getFacebook(mContext).equalsIgnoreCase("true");
			ShowLinkdin = MethodHelper.getLinkdin(mContext).equalsIgnoreCase("true");
			showPlus = MethodHelper.getGplus(mContext).equalsIgnoreCase("true");
			ShowTumblr = MethodHelper.getTumblr(mContext).equalsIgnoreCase("true");

			// initview needs myFragmentView, so it has to follow the inflate above.
			initview();

			masterName = MethodHelper.getMasterContactName(mContext);

			// The Handler is created on the main thread during onCreateView, so results the share
			// service sends to this receiver are handled on the UI thread, where onReceiveResult
			// touches the adapter.
			mReceiver = new StatusReceiver(new Handler());
			mReceiver.setReceiver(this);

			myWalls = new ArrayList<MyWall>();
			scrollList = new ArrayList<MyWall>();
			appAlert = new AppAlertDialog(mContext);
			dbHelper = UandMeApplication.getDBInstance(mContext);
			// Cached posts for the signed-in number; dblist is also reused by onResume and
			// showNewPosts.
			dblist = dbHelper.getMyWallList(MethodHelper.getMasterContact(mContext));

			// A non-empty cache is shown at once, and no network call is made from here in that
			// case; fresh data then depends on pull-to-refresh.
			if (dblist != null && dblist.size() > 0) {
				myWalls = dblist;
				refreshAdapter(myWalls, false);
			} else if (Util.isNetworkAvailable(mContext)) {

				startAsyncTask(false);

			} else {
				appAlert.show("No Internet Connection.\nPlease try again");
			}
			// Registered on the application context under the refresh action. onDestroy
			// unregisters through the same application context, so both calls must keep using it.
			mContext.getApplicationContext().registerReceiver(refreshMywallreceiver, new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myFragmentView;
	}


	@Override
	public void onResume() {
		super.onResume();

		try {
			if (dbHelper == null) {
				dbHelper = UandMeApplication.getDBInstance(mContext);
			}
			dblist = dbHelper.getMyWallList(MethodHelper.getMasterContact(mContext));
			if (dblist != null && dblist.size() > 0) {
				myWalls = dblist;
				refreshAdapter(myWalls, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds the header views and the list listeners, and fills in the user's picture, name and
	 * number. It must run after myFragmentView is inflated.
	 */
	private void initview() {
		try {

			if (mContext == null) {
				mContext = getActivity();
			}
			listView = (PullToRefreshListView) myFragmentView.findViewById(R.id.lv_mywall);
			listView.setOnItemClickListener(this);
			listView.setOnRefreshListener(this);
			listView.setOnScrollListener(this);

			home = (LinearLayout) myFragmentView.findViewById(R.id.home);
			progressBar = (ProgressBar) myFragmentView.findViewById(R.id.progressBar1);
			iv_profilepic = (ImageView) myFragmentView.findViewById(R.id.background_img);
			user_name = (TextView) myFragmentView.findViewById(R.id.user_name);

			tv_index = (TextView) myFragmentView.findViewById(R.id.tv_index);
			write_post = (ImageView) myFragmentView.findViewById(R.id.write_post);
			emptyTv = (LinearLayout) myFragmentView.findViewById(R.id.layout_empty);
			// A stored profile-picture path means a circle-cropped bitmap is shown. Without one,
			// the code falls back to initials on a coloured circle.
			if (MethodHelper.getMasterProfilePicPath(mContext).length() > 0) {

				Bitmap bmp = MethodHelper.getMasterProfilePic(mContext);
				if (bmp != null) {
					bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
					if (bmp != null) {
						iv_profilepic.setImageBitmap(bmp);
					}
				}
			} else {
				String name = MethodHelper.getMasterContactName(mContext);
				String[] s = name.split(" ");
				String letter = "";
				// Initials are the first characters of the first two words, for example "Ana Lee"
				// becomes "AL". A one-word name such as "ana" throws on s[1], and the catch uses
				// the upper-cased first letter, "A". An empty name leaves letter empty.
				try {
					letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
				} catch (Exception e) {
					if (name != null && name.length() > 0) {
						letter = String.valueOf(name.charAt(0)).toUpperCase();
					}
				}

				// The image view's background has to be a GradientDrawable for this cast; it is
				// tinted with the third entry of Util.colors.
				GradientDrawable bgShape = (GradientDrawable) iv_profilepic.getBackground();
				bgShape.setColor(Color.parseColor(Util.colors[2]));
				tv_index.setText(letter);
				tv_index.setVisibility(View.VISIBLE);
				iv_profilepic.setBackgroundDrawable(bgShape);
			}
			user_name.setText(MethodHelper.getMasterContactName(mContext));
			user_number = (TextView) myFragmentView.findViewById(R.id.user_number);
			user_number.setText("+" + MethodHelper.getMasterCountryCode(mContext) + " " + MethodHelper.getMasterContact(mContext));
			user_posts = (TextView) myFragmentView.findViewById(R.id.user_posts);
			// Broadcasts the refresh action and then closes the host activity. This fragment's own
			// receiver also gets the broadcast, but the intent carries none of the deleted,
			// isMyPost or refresh extras it looks for, so nothing changes here.
			home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
					refreshstatus.putExtra("refreshlist", "refreshlist");
					mContext.getApplicationContext().sendBroadcast(refreshstatus);

					getActivity().finish();
				}
			});
			// Opens the composer without asking for a result; the new post reaches this list
			// through the refresh broadcast or the database reload in onResume.
			write_post.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, MyWallPostActivity.class);
					startActivity(i);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses whether the avatar may show a real picture. A contact whose ShowProfilePic is
	 * "false" (any case) gets the letter fallback drawn into index. Unknown numbers and null
	 * settings allow the picture. The loader is asked for a fixed 200x200 size.
	 */
	private void displayPic(final String profilePic, final ImageView ivProfilePic, final String number, final TextView index, String name, int width) {

		ContactData contactData = dbHelper.getContactByNumber(number);

		boolean isShowPic = true;

		if (contactData != null && contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) {
			isShowPic = false;
		}
		UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, name, 2, isShowPic);
	}


	@Override
	public void onRefresh() {
		if (Util.isNetworkAvailable(mContext)) {

			startAsyncTask(true);

		} else {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (myWalls != null && myWalls.size() > 0) {
			MyWall myWall = myWalls.get(position);
			startDetailsActivity(myWall, position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	 * Runs on a task's background thread. It posts the IMEI, the signed-in number and wallId to
	 * GetMySelfPosts, then parses the reply. A network failure, an empty reply or a parse error
	 * gives false. isScroll decides whether the parsed posts go to scrollList as a new page or
	 * replace the first page.
	 */
	public boolean getMyWallList(boolean isScroll) {
		boolean status = false;
		try {
			String result = "";
			try {

				JSONObject obj = new JSONObject();
				obj.put("IMEINo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				// wallId 0 asks for the newest posts; a post id asks for the page that follows
				// that post.
				obj.put("WallID", "" + wallId);


				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetMySelfPosts");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The request's exception is caught above, so result stays "" on failure and the parse
			// is skipped, leaving status false.
			if (result != null && !TextUtils.isEmpty(result)) {

				status = parseJsonResponse(result, false, isScroll);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Called from onDestroy; cancel(true) may interrupt the fetch thread, and the field is cleared
	 * so a later start builds a new task.
	 */
	private void stopScrollAsyncTask() {
		if (myWallScrollAsyncTask != null) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
	}

	/**
	 * Starts the page-append task. An AsyncTask can be executed once, so a finished one is dropped
	 * and rebuilt. A task still running is left as it is, so a second trigger during a fetch does
	 * nothing.
	 */
	private void startAsyncTask() {
		if (myWallScrollAsyncTask != null) {
			if (myWallScrollAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				myWallScrollAsyncTask.cancel(true);
				myWallScrollAsyncTask = null;
			}
		}
		// Reached when there was no task or the finished one was just dropped.
		if (myWallScrollAsyncTask == null) {
			myWallScrollAsyncTask = new MyWallScrollAsyncTask();
		}
		if (myWallScrollAsyncTask != null) {
			if (myWallScrollAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				myWallScrollAsyncTask.execute(new Boolean[] { false });
			}
		}
	}

	private List<MyWall> dblist;

	/**
	 * Reloads the list from the database. When the database is empty, the current myWalls is kept
	 * and handed to refreshAdapter again.
	 */
	private void showNewPosts() {
		progressBar.setVisibility(View.VISIBLE);
		dblist = dbHelper.getMyWallList(MethodHelper.getMasterContact(mContext));

		if (dblist != null && dblist.size() > 0) {

			myWalls = dblist;

		} else {
			progressBar.setVisibility(View.GONE);
		}
		refreshAdapter(myWalls, false);

	}

	/**
	 * Hides both progress bars and then either shows the posts or the empty layout. A fresh
	 * adapter is built on each call, and myWalls is set to the same list so later in-place edits
	 * reach the screen. isShowLoading true means a pull-to-refresh is open, and its header is
	 * closed.
	 */
	private void refreshAdapter(List<MyWall> mMyWalls, boolean isShowLoading) {
		try {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (progressBar2 != null) {
				progressBar2.setVisibility(View.GONE);
			}

			// Null and empty lists both show the empty layout and hide the list; the previous
			// adapter stays attached but is not visible.
			if (mMyWalls != null && mMyWalls.size() > 0) {
				user_posts.setText(mMyWalls.size() + " posts");
				emptyTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Resource 0 is passed because getView inflates view_mywall_listitem itself.
				adapter = new MyWallAdapter(mContext, 0, mMyWalls);
				listView.setAdapter(adapter);
				myWalls = mMyWalls;
				// The refresh header is closed here for a non-empty list; when the list turns out
				// empty it stays open.
				if (isShowLoading) {
					listView.onRefreshComplete();
				}
			} else {
				emptyTv.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	 * Starts the first-page task with the same single-use AsyncTask rule as the paging version.
	 * The isShowLoading value is fixed when the task is built, so a call made while a task is
	 * still running keeps the earlier task's loading style.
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
				myWallAsyncTask.execute(new Boolean[] { false });
			}
		}
	}

	/**
	 * Per-network switches read in onCreateView; the adapter and share popup show or hide icons
	 * from them.
	 */
	boolean showFb;

	boolean showTwitter;
	boolean showPlus;
	boolean ShowLinkdin;
	boolean ShowTumblr;

	/**
	 * Parses {"GetMywalls":[...]} into MyWall objects. A missing array key or a missing required
	 * field throws, and the method returns false, but posts upserted before the bad entry stay in
	 * the database. An empty array returns true and clears myWalls unless this is a page append.
	 * isFromDb false upserts each post into the database.
	 */
	private boolean parseJsonResponse(String result, boolean isFromDb, boolean isScroll) {
		boolean status = false;
		try {
			JSONObject jsa = new JSONObject(result);
			if (jsa != null) {
				// getJSONArray throws JSONException when the key is absent, so the null check
				// below never sees null from it; the catch then returns false.
				JSONArray job_2 = jsa.getJSONArray("GetMywalls");
				if (job_2 != null) {
					if (job_2.length() > 0) {

						// For a first-page load myWalls becomes a fresh empty list and nothing is
						// added to it here; MyWallAsyncTask.onPostExecute refills it from the
						// database that this loop writes to.
						if (!isScroll) {
							myWalls = new ArrayList<MyWall>();
						}
						for (int i = 0; i < job_2.length(); i++) {
							int myWallId;
							String createdDate;
							String description;
							String imageUrl;
							String statuspath;
							String userId;
							String userName;
							String mobileNo;
							String imeiNo;
							String profilePic;
							String fileType;
							int likesCount;
							int commentsCount;
							// Like state: 1 means liked, 0 disliked, and -1 (the default when
							// IsLiked is absent) neither. getView and updateCount use the same
							// meaning.
							int isLiked = -1;
							int isHide = 0;
							int dislikesCount;
							boolean hide;
							String thumbnail;
							String latitude;
							String longitude;
							String locName;
							String actionUrl;
							String actionType;
							String viewsCount;
							String clicksCount;

							String isUnfurl = null;
							String unfurlContent = null;

							int isViewed = 0;
							int imageWidth = 0;
							int imageHeight = 0;


							JSONObject j_obj = job_2.getJSONObject(i);

							// These keys are read with getInt or getString without has(), so a
							// post missing any of them aborts the whole parse.
							myWallId = j_obj.getInt("ID");
							createdDate = j_obj.getString("CREATEDDATE").toString();
							description = j_obj.getString("DESCRIPTION").toString();
							imageUrl = j_obj.getString("IMAGEURL").toString();
							statuspath = j_obj.getString("STATUS_PATH").toString();
							userId = j_obj.getString("USERID").toString();
							userName = j_obj.getString("USERNAME").toString();
							mobileNo = j_obj.getString("MOBILENO").toString();
							imeiNo = j_obj.getString("IMEI_NO").toString();
							profilePic = j_obj.getString("ProfilePic").toString();
							likesCount = j_obj.getInt("likesCount");
							dislikesCount = j_obj.getInt("UnlikesCount");
							commentsCount = j_obj.getInt("commentsCount");

							actionUrl = j_obj.getString("ActionUrl").toString();
							actionType = j_obj.getString("ActionType").toString();
							viewsCount = j_obj.getString("ViewsCount").toString();
							clicksCount = j_obj.getString("ClicksCount").toString();

							// UnfurlContent is read only when IsUnfurlUrl is "true" in any case;
							// the raw JSON string is kept for getView to parse into a link
							// preview.
							if (j_obj.has("IsUnfurlUrl")) {
								isUnfurl = j_obj.getString("IsUnfurlUrl").toString();
								if (isUnfurl.equalsIgnoreCase("true")) {
									unfurlContent = j_obj.getString("UnfurlContent").toString();
								}
							}
							// SelfView "true" becomes isViewed 1, any other value 0; an absent key
							// also leaves 0.
							if (j_obj.has("SelfView")) {
								if (j_obj.getString("SelfView").toString().equalsIgnoreCase("true")) {
									isViewed = 1;
								} else {
									isViewed = 0;
								}
							}
							if (j_obj.has("IsLiked")) {
								isLiked = j_obj.getInt("IsLiked");
							}
							if (j_obj.has("IsHide")) {
								isHide = j_obj.getInt("IsHide");
							}
							if (isHide == 1) {
								hide = true;
							} else {
								hide = false;
							}
							// A non-empty relative picture path is joined directly onto the server
							// base, and both branches join it the same way. An empty path falls
							// back to the contact picture stored in the database for that mobile
							// number.
							if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
								if (profilePic.startsWith("/")) {
									profilePic = UandMeApplication.server + profilePic;
								} else {
									profilePic = UandMeApplication.server + profilePic;
								}
							} else {
								// mobileNo was read with getString above, so it is not null at
								// this point.
								if (mobileNo != null) {
									profilePic = dbHelper.getContactProfilePic(mobileNo);
								}
							}


							fileType = "";
							if (j_obj.has("FileType")) {
								fileType = j_obj.getString("FileType");
								if (fileType == null) {
									fileType = "";
								}
							}

							thumbnail = "";
							if (j_obj.has("ThumbnailUrl")) {
								thumbnail = j_obj.getString("ThumbnailUrl");

								if (thumbnail != null && !TextUtils.isEmpty(thumbnail)) {
									if (thumbnail.startsWith("/")) {
										thumbnail = UandMeApplication.server + thumbnail;
									} else {
										thumbnail = UandMeApplication.server + thumbnail;
									}
								}
								if (thumbnail == null) {
									thumbnail = "";
								}
							}

							// The literal "(null)" is treated as an empty coordinate, for example
							// Latitude "(null)" becomes "". getView and the twitter share treat
							// empty coordinates as no location.
							latitude = "";
							if (j_obj.has("Latitude")) {
								latitude = j_obj.getString("Latitude");
								if (latitude != null && latitude.equalsIgnoreCase("(null)")) {
									latitude = "";
								}
								if (latitude == null) {
									latitude = "";
								}
							}

							longitude = "";
							if (j_obj.has("Longitude")) {
								longitude = j_obj.getString("Longitude");
								if (longitude != null && longitude.equalsIgnoreCase("(null)")) {
									longitude = "";
								}
								if (longitude == null) {
									longitude = "";
								}
							}

							// LocationName and Location are joined with ";", for example "Cafe"
							// and "Main St, Town" give "Cafe;Main St, Town". getView later splits
							// on ";" and shows the first part. A blank LocationName leaves only
							// Location.
							locName = "";
							if (j_obj.has("LocationName")) {
								locName = j_obj.getString("LocationName");
								if (locName == null) {
									locName = "";
								}
							}
							// getString on Location throws on a JSON null value, which aborts the
							// parse like any other required-field failure.
							if (j_obj.has("Location")) {
								if (locName != null && !TextUtils.isEmpty(locName.trim())) {
									locName = locName + ";" + j_obj.getString("Location");
								} else {
									locName = j_obj.getString("Location");
								}

								if (locName == null) {
									locName = "";
								}
							}

							// Absolute http or https URLs are kept. "MYWALL_FILES/(null)" becomes
							// null, meaning no image. A path starting with "/" is joined as is,
							// and any other path gets a "/" in between, for example
							// "MYWALL_FILES/a.jpg" becomes the server base plus
							// "/MYWALL_FILES/a.jpg".
							if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
								if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {

								} else {
									if (imageUrl.equalsIgnoreCase("MYWALL_FILES/(null)")) {
										imageUrl = null;
									} else if (imageUrl.startsWith("/")) {
										imageUrl = UandMeApplication.server + imageUrl;
									} else {
										imageUrl = UandMeApplication.server + "/" + imageUrl;
									}
								}
							}

							// Same rules as imageUrl, except that both relative branches join the
							// path directly, without inserting "/".
							if (statuspath != null && !TextUtils.isEmpty(statuspath)) {
								if (statuspath.startsWith("http://") || statuspath.startsWith("https://")) {

								} else {
									if (statuspath.equalsIgnoreCase("MYWALL_FILES/(null)")) {
										statuspath = null;
									} else if (statuspath.startsWith("/")) {
										statuspath = UandMeApplication.server + statuspath;
									} else {
										statuspath = UandMeApplication.server + statuspath;
									}
								}
							}

							// A post counts as the user's own when its IMEI equals this device's
							// IMEI, ignoring case; the flag drives the header name, the avatar
							// name and the delete menu.
							boolean isMyPost = false;
							String userImei = MethodHelper.getIMEI(mContext);
							if (imeiNo != null) {
								if (userImei != null) {
									if (imeiNo.equalsIgnoreCase(userImei)) {
										isMyPost = true;
									}
								}
							}
							// Mobile number "0" marks an official or client account, whose blocked
							// state is looked up by user id in the database; the same test sets
							// the account type to "client" below.
							boolean blocked = false;
							if (mobileNo != null && mobileNo.equalsIgnoreCase("0")) {
								if (userId != null) {
									blocked = dbHelper.isOfficalWallBlocked(userId);
								}
							}

							boolean isFb = false;
							boolean isTwiteer = false;
							boolean isGoogle = false;
							boolean isLinkedin = false;
							boolean isTumblr = false;

							// Each share counter counts as shared when it is present and greater
							// than 0; the flags decide the selected state of the row's share
							// icons.
							if (j_obj.has("IsTumblrShare") && j_obj.getInt("IsTumblrShare") > 0) {
								isTumblr = true;
							}
							if (j_obj.has("IsLinkedinShare") && j_obj.getInt("IsLinkedinShare") > 0) {
								isLinkedin = true;
							}
							if (j_obj.has("IsFacebookShare") && j_obj.getInt("IsFacebookShare") > 0) {
								isFb = true;
							}
							if (j_obj.has("IsTwitterShare") && j_obj.getInt("IsTwitterShare") > 0) {
								isTwiteer = true;
							}
							if (j_obj.has("IsGoogleShare") && j_obj.getInt("IsGoogleShare") > 0) {
								isGoogle = true;
							}

							// Missing dimensions stay 0.
							if (j_obj.has("ImageWidth")) {
								imageWidth = j_obj.getInt("ImageWidth");
							}
							if (j_obj.has("ImageHeight")) {
								imageHeight = j_obj.getInt("ImageHeight");
							}

							// The MyWall constructor is positional, so argument order must match
							// it exactly; the empty strings and false values fill fields this
							// response does not supply.
							MyWall myWall = new MyWall(myWallId, createdDate, description, imageUrl, statuspath, userId, userName, mobileNo, imeiNo, profilePic, "", fileType, likesCount, commentsCount, isLiked, isMyPost, false, "", thumbnail, latitude, longitude, false, locName, hide, dislikesCount, blocked, viewsCount, clicksCount, actionType, actionUrl, isUnfurl, unfurlContent, isViewed, imageWidth, imageHeight);
							myWall.setFb(isFb);
							myWall.setTwitter(isTwiteer);
							myWall.setGoogle(isGoogle);
							myWall.setLn(isLinkedin);
							myWall.setTumblr(isTumblr);

							// mobileNo comes from getString and is not null, so this
							// equalsIgnoreCase call cannot throw.
							if (mobileNo.equalsIgnoreCase("0")) {
								myWall.setAccountType("client");
							}
							// Both branches add to scrollList during a page fetch, but only server
							// data (isFromDb false) is upserted into the database.
							if (!isFromDb) {
								if (isScroll) {
									if (scrollList == null) {
										scrollList = new ArrayList<MyWall>();
									}
									scrollList.add(myWall);
								}
								dbHelper.insertOrUpdateWallList(myWall);
							} else {
								if (isScroll) {
									if (scrollList == null) {
										scrollList = new ArrayList<MyWall>();
									}
									scrollList.add(myWall);
								}
							}
						}
						// A non-empty array counts as success even though a first-page load leaves
						// myWalls empty; the caller reloads from the database.
						status = true;
					} else {
						status = true;
						if (!isScroll) {
							myWalls = new ArrayList<MyWall>();
						}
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
	 * Keeps the list in step with changes broadcast by other screens. Extras are checked in the
	 * order deleted, isMyPost, refresh, and the first one present wins. Matching uses
	 * MyWall.equals through contains, indexOf and remove. The receiver runs on the main thread, so
	 * it can touch the adapter directly.
	 */
	BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A deleted post is removed if it is listed; the adapter is notified even when
				// nothing matched.
				if (intent.hasExtra("deleted")) {
					MyWall wall = (MyWall) intent.getExtras().getParcelable("deleted");

					if (myWalls != null && wall != null) {
						if (myWalls.contains(wall)) {
							myWalls.remove(wall);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

				} else if (intent.hasExtra("isMyPost")) {
					boolean isMyPost = intent.getBooleanExtra("isMyPost", false);
					if (isMyPost) {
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

					// An edited post replaces its listed copy; posts that are not listed are
					// ignored here.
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
			}
		}
	};

	/**
	 * Loads the first page of posts. The isShowLoading flag picks the progress style: false shows
	 * a modal dialog, true shows the inline progress bar used while a pull-to-refresh is open.
	 */
	class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private boolean isShowLoading;

		public MyWallAsyncTask(boolean isShowloading) {
			isShowLoading = isShowloading;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowLoading == false) {
				showProgress("loading...");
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
			wallId = 0;
			return getMyWallList(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// A null result here would throw while unboxing; doInBackground returns a primitive
			// boolean, so it is never null.
			if (result == true) {
				myWalls = dbHelper.getMyWallList(MethodHelper.getMasterContact(mContext));
			}
			refreshAdapter(myWalls, isShowLoading);
		}
	}

	/**
	 * Fetches the page after wallId and appends it. It shows progressBar2 and clears isScrolled
	 * when done, so the next end-of-list event can page again.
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
			scrollList = new ArrayList<MyWall>();
			return getMyWallList(true);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (progressBar2 != null) {
				progressBar2.setVisibility(View.GONE);
			}
			if (result == true) {
				// Appending to myWalls changes the adapter's list directly because refreshAdapter
				// made them one object.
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
			// Cleared whatever the outcome, so paging can be retried after a failure.
			isScrolled = false;
		}
	}

	/**
	 * Most recent menu built by showAlertForHide, kept so onConfigurationChanged can dismiss it.
	 * The share popups in getView are separate local objects.
	 */
	QuickAction quickAction;
	/**
	 * Action ids compared in the popup listeners. They are distinct from each other, which is what
	 * lets one listener tell the items apart.
	 */
	private final int ID_SHARE = 2;
	private final int ID_HIDE = 3;
	private final int ID_DELETE = 4;
	private final int ID_BLOCKUSER = 5;
	private final int ID_UNBLOCKUSER = 6;

	private final int ID_TWITTER = 7;
	private final int ID_GOOGLEPLUS = 8;
	private final int ID_LINKEDIN = 11;
	private final int ID_TUMBLR = 12;


	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
		if (quickAction != null) {
			quickAction.dismiss();
		}
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById; it is stored as the row's
	 * tag.
	 */
	private static class ViewHolder {
		private ImageView ivProfilePic;
		private TextView tvWallUsername;
		private TextView tvDesc;
		private TextView tvLikesCount;
		private TextView tvDisLikesCount;
		private TextView tvCommentsCount;
		private TextView tvPostTime;
		private ImageView ivMyWallImage;
		private ImageView ivLikes;
		private ImageView ivDislikes;
		private LinearLayout layoutLikes;
		private LinearLayout layoutDislikes;
		private LinearLayout layoutComments;
		private ImageView ivPlay;
		private TextView tvLocName;
		private ImageView ivMyWallImageLocation;
		private ImageView ivMore;
		private TextView tvIndex;
		private ImageView facebook_normal, twitter_normal, googleplus_normal, iv_tumblr, iv_linkedin;

		private LinearLayout layoutWallImage;
		private ImageView iv_more_social;
		private ProgressBar progressBar;
		private ImageView iv_img_status;
		private ImageView iv_my_wall_image_stickers;
		private TextView txt_link_title;
		private TextView txt_link_description;
		private TextView txt_domain_link;
		private ImageView img_linkImg;
		private ImageView img_thumbnail;
		private TextView viewBtn;
		private LinearLayout layout_views;
		private LinearLayout unfurlLayout; 
		private ImageView iv_my_wall_image_video;
	}

	/**
	 * Adapter over myWalls. It keeps the list it was given, not a copy, so changes made through
	 * myWalls followed by notifyDataSetChanged show up here.
	 */
	private class MyWallAdapter extends ArrayAdapter<MyWall> {

		private List<MyWall> myWallList;

		private Context context;

		public MyWallAdapter(Context mcontext, int resource, List<MyWall> objects) {
			super(mcontext, resource, objects);

			// A null list becomes an empty private list; refreshAdapter does not pass null, so in
			// practice the shared list is kept.
			myWallList = objects == null ? new ArrayList<MyWall>() : objects;
			context = mcontext;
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
			// Ids are row positions, so they change when posts are inserted at the top or removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// New rows are inflated and their children looked up once; recycled rows take the
			// holder from their tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_mywall_listitem, null);
				holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile_pic);
				holder.ivMyWallImage = (ImageView) convertView.findViewById(R.id.iv_my_wall_image);
				holder.ivMyWallImageLocation = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_loc);
				holder.ivLikes = (ImageView) convertView.findViewById(R.id.iv_likes);
				holder.tvWallUsername = (TextView) convertView.findViewById(R.id.tv_wall_username);
				holder.tvWallUsername.setTypeface(mRegular);
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
				holder.ivDislikes = (ImageView) convertView.findViewById(R.id.iv_dis_likes);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_mywalldesc);
				holder.tvDesc.setTypeface(mRegular);
				holder.tvLikesCount = (TextView) convertView.findViewById(R.id.tv_likes_count);
				holder.tvLikesCount.setTypeface(mRegular);
				holder.tvDisLikesCount = (TextView) convertView.findViewById(R.id.tv_dislikes_count);
				holder.tvDisLikesCount.setTypeface(mRegular);
				holder.tvCommentsCount = (TextView) convertView.findViewById(R.id.tv_comments_count);
				holder.tvCommentsCount.setTypeface(mRegular);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.layoutLikes = (LinearLayout) convertView.findViewById(R.id.layout_likes);
				holder.layoutDislikes = (LinearLayout) convertView.findViewById(R.id.layout_dis_likes);
				holder.layoutComments = (LinearLayout) convertView.findViewById(R.id.layout_comments);
				holder.layout_views = (LinearLayout) convertView.findViewById(R.id.layout_views);
				holder.layout_views.setVisibility(View.VISIBLE);
				holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.tvLocName = (TextView) convertView.findViewById(R.id.tv_loc_name);
				holder.tvLocName.setTypeface(mRegular);
				holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
				holder.facebook_normal = (ImageView) convertView.findViewById(R.id.iv_facebook);
				holder.twitter_normal = (ImageView) convertView.findViewById(R.id.iv_twitter);
				holder.googleplus_normal = (ImageView) convertView.findViewById(R.id.iv_googleplus);
				holder.layoutWallImage = (LinearLayout) convertView.findViewById(R.id.iv_my_wall_image_layout);
				holder.iv_more_social = (ImageView) convertView.findViewById(R.id.iv_more_social);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				holder.iv_tumblr = (ImageView) convertView.findViewById(R.id.iv_tumblr);
				holder.iv_linkedin = (ImageView) convertView.findViewById(R.id.iv_linkedin);
				holder.iv_img_status = (ImageView) convertView.findViewById(R.id.iv_img_status);
				holder.iv_my_wall_image_stickers = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_stickers);
				holder.unfurlLayout = (LinearLayout) convertView.findViewById(R.id.unfurlLayout);
				holder.txt_link_title = (TextView) convertView.findViewById(R.id.chat_link_title);
				holder.txt_link_title.setTypeface(mRegular);
				holder.txt_link_description = (TextView) convertView.findViewById(R.id.chat_link_description);
				holder.txt_link_description.setTypeface(mRegular);
				holder.txt_domain_link = (TextView) convertView.findViewById(R.id.chat_link_url);
				holder.txt_domain_link.setTypeface(mRegular, Typeface.BOLD);
				holder.img_linkImg = (ImageView) convertView.findViewById(R.id.chat_link_img);
				holder.img_thumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
				holder.viewBtn = (TextView) convertView.findViewById(R.id.view_btn);

				holder.iv_my_wall_image_video = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_video);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row still carries the previous post's visibility, so media views start
			// hidden and each branch below turns on what its post needs.
			holder.viewBtn.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.ivMyWallImage.setVisibility(View.GONE);
			holder.layoutWallImage.setVisibility(View.GONE);
			holder.ivMyWallImageLocation.setVisibility(View.GONE);
			holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
			holder.tvLocName.setVisibility(View.GONE);
			holder.iv_my_wall_image_video.setVisibility(View.GONE);

			// Baseline share icons: Facebook follows its setting, and the overflow icon appears
			// when any other network is enabled. Location posts hide both again further down.
			if (showFb) {
				holder.facebook_normal.setVisibility(View.VISIBLE);
			} else {
				holder.facebook_normal.setVisibility(View.GONE);
			}

			holder.twitter_normal.setVisibility(View.GONE);
			holder.googleplus_normal.setVisibility(View.GONE);

			// Twitter and Google+ icons in the row stay hidden; those networks are reached through
			// the iv_more_social popup.
			if (showTwitter || showPlus || ShowLinkdin || ShowTumblr) {
				holder.iv_more_social.setVisibility(View.VISIBLE);
			} else {
				holder.iv_more_social.setVisibility(View.GONE);
			}
			holder.iv_linkedin.setVisibility(View.GONE);
			holder.iv_tumblr.setVisibility(View.GONE);

			if (myWallList != null && myWallList.size() > 0) {
				String mStatuspath = null;
				final MyWall myWall = myWallList.get(position);
				if (myWall != null) {
					holder.tvLocName.setVisibility(View.GONE);
					String description = myWall.getDescription();
					if (description != null && !TextUtils.isEmpty(description)) {
						// Long texts are shortened. The full HTML text is set first, then replaced
						// by a plain span of the first 199 characters plus "..Continue Reading",
						// whose link restores the full text.
						if (description.length() >= 200) {

							// Line breaks become <br> so Html.fromHtml keeps them when the full
							// text is shown.
							final String mdescription = description.replaceAll("\n", "<br>");
							holder.tvDesc.setText(Html.fromHtml(mdescription));

							// The shortened text is 199 + 18 = 217 characters: the two dots sit at
							// indexes 199 and 200, and "Continue Reading" runs from 201 to 216.
							Spannable span = Spannable.Factory.getInstance().newSpannable(description.substring(0, 199) + "..Continue Reading");
							ClickableSpan webClickSpan = new ClickableSpan() {
								@Override
								public void onClick(View widget) {

									holder.tvDesc.setText(Html.fromHtml(mdescription));
								}
							};
							// The clickable range 201 to 217 covers exactly "Continue Reading", so
							// the dots are not part of the link.
							span.setSpan(webClickSpan, 201, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.tvDesc.setText(span);
							holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
						} else if (description.contains("&:&")) {
							// A description starting with "&:&" gives an empty desc[0], which
							// still becomes a non-null mStatuspath.
							final String[] desc = description.split("&:&", -1);
							String funkdescrip = desc[1];
							holder.tvDesc.setText(funkdescrip);

							holder.iv_img_status.setVisibility(View.GONE);
							mStatuspath = desc[0];
							UandMeApplication.displayimage(mContext, desc[0], holder.iv_img_status, false, false, 400, 400, holder.progressBar);

						} else {
							holder.tvDesc.setText(Html.fromHtml(description));
							holder.iv_img_status.setVisibility(View.GONE);
						}
						holder.tvDesc.setVisibility(View.VISIBLE);
					} else {
						holder.tvDesc.setVisibility(View.GONE);
					}

					boolean isLoc = false;
					boolean isProfile = false;
					boolean isStatus = false;
					boolean isLocation = false;

					final String fileType = myWall.getFileType();
					String thumbnailImageUrl = myWall.getImageUrl();

					// A status path split out of the description wins over the post's own status
					// URL.
					if (mStatuspath == null) {
						mStatuspath = myWall.getStatusUrl();
					}

					holder.ivPlay.setVisibility(View.GONE);

					// Location posts get no share icons; other types go back to the baseline set
					// above.
					if (fileType != null && fileType.equalsIgnoreCase("location")) {
						holder.facebook_normal.setVisibility(View.GONE);
						holder.iv_more_social.setVisibility(View.GONE);
					} else {
						if (showFb) {
							holder.facebook_normal.setVisibility(View.VISIBLE);
						} else {
							holder.facebook_normal.setVisibility(View.GONE);
						}

						if (showTwitter || showPlus || ShowLinkdin || ShowTumblr) {
							holder.iv_more_social.setVisibility(View.VISIBLE);
						} else {
							holder.iv_more_social.setVisibility(View.GONE);
						}
					}

					// Picks how the media is shown. isLoc true means the post type is handled here
					// and the generic image loader below is skipped: status, video, YouTube,
					// location and sticker set it, while profile pictures and plain images fall
					// through to the generic loader.
					if (fileType != null && !TextUtils.isEmpty(fileType)) {
						if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
							isProfile = true;
						} else if (fileType.equalsIgnoreCase(MediaType.STATUS.toString())) {
							isLoc = true;
							isStatus = true;
						} else if (fileType.equalsIgnoreCase("video") || fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
							isLoc = true;
							holder.ivPlay.setVisibility(View.VISIBLE);
							holder.iv_img_status.setVisibility(View.GONE);
							thumbnailImageUrl = myWall.getThumbnail();

							holder.progressBar.setVisibility(View.VISIBLE);
							holder.iv_my_wall_image_video.setVisibility(View.VISIBLE);

							// Example: a 1280x800 screen matches the first test and gets 600 px,
							// while 1920x1200 matches neither test and gets 1000 px.
							if (isTablet) {
								if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
									holder.iv_my_wall_image_video.getLayoutParams().width = 600;
								} else {
									holder.iv_my_wall_image_video.getLayoutParams().width = 1000;
								}
							}
							UandMeApplication.displayimage_wall(mContext, thumbnailImageUrl, holder.iv_my_wall_image_video, false, false, 400, 200, holder.progressBar);
						} else if (fileType.equalsIgnoreCase("location")) {
							// Location posts show a static map image built from the coordinates
							// instead of the stored image URL.
							isLoc = true;

							isLocation = true;
							String latitude = myWall.getLatitude();
							String longitude = myWall.getLongitude();

							if (latitude != null && longitude != null) {
								// Coordinates normalised to "" still build a URL here with an
								// empty marker position.
								thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|" + latitude + "," + longitude;
							}

							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.layoutWallImage.setVisibility(View.GONE);
							holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
							holder.iv_img_status.setVisibility(View.GONE);

							holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
							holder.ivMyWallImage.setImageResource(R.drawable.icon_map);
							try {
								holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
								if (isTablet) {
									if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
										holder.ivMyWallImageLocation.getLayoutParams().width = 600;
									} else {
										holder.ivMyWallImageLocation.getLayoutParams().width = 1000;
									}
								}
								UandMeApplication.displayimage(context, thumbnailImageUrl, holder.ivMyWallImageLocation, false, false, 400, 200, null);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						} else if (fileType.equalsIgnoreCase("sticker")) {
							// Stickers load their image URL through Glide with the application
							// context, at its natural size.
							isLoc = true;

							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.layoutWallImage.setVisibility(View.GONE);
							holder.ivMyWallImageLocation.setVisibility(View.GONE);
							holder.iv_my_wall_image_stickers.setVisibility(View.VISIBLE);
							holder.iv_img_status.setVisibility(View.GONE);

							Glide.with(mContext.getApplicationContext()).load(thumbnailImageUrl).into(holder.iv_my_wall_image_stickers);
						}

						// Generic image: Glide downloads the bitmap and the listener resizes it to
						// the row width so the frame keeps the image's proportions.
						if (isLoc == false) {

							if (thumbnailImageUrl != null && !TextUtils.isEmpty(thumbnailImageUrl)) {
								final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
								// A freshly inflated row has not been measured yet and reports 0,
								// which triggers the width fallbacks inside the listener.
								final int mTargetWidth = convertView.getMeasuredWidth();

								holder.ivMyWallImage.setVisibility(View.VISIBLE);
								holder.layoutWallImage.setVisibility(View.VISIBLE);
								holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.VISIBLE);

								// Disk caching stores both source and result, so scrolling back to
								// a row does not download again.
								Glide.with(mContext).load(thumbnailImageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {
									@Override
									public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

										if (holder.progressBar != null) {
											holder.progressBar.setVisibility(View.GONE);
										}

										// Scales the image to the row width, keeping its aspect ratio
										Thread t = new Thread(new Runnable() {

											@Override
											public void run() {
												try {
													int bmpWidth = resource.getWidth();
													int bmpHeight = resource.getHeight();

													// A width of 0 is replaced by the tablet bucket (600
													// or 1000 px) or, on phones, by the full display
													// width.
													int targetWidth = mTargetWidth;

													if (isTablet) {
														if (mTargetWidth == 0) {
															if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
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

													// Height follows the source ratio; for example an
													// 800x600 bitmap at a 1080 px target has ratio 0.75
													// and becomes 1080x810.
													double aspectRatio = (double) bmpHeight / (double) bmpWidth;
													int targetHeight = (int) (targetWidth * aspectRatio);
													// When scaling throws, the catch shows the original
													// bitmap unscaled instead.
													final Bitmap result = Bitmap.createScaledBitmap(resource, targetWidth, targetHeight, false);
													holder.ivMyWallImage.setImageBitmap(result);
													holder.layoutWallImage.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, targetHeight));
												} catch (Exception e) {
													e.printStackTrace();
													holder.ivMyWallImage.setImageBitmap(resource);
												}
											}
										});
										// Thread.run executes the Runnable on the current thread,
										// so the scaling and view updates happen synchronously
										// inside this callback.
										t.run();

										// Returning true tells Glide the bitmap has been handled,
										// so it does not also put the unscaled image into the
										// target.
										return true;
									}

									@Override
									public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
										if (holder.progressBar != null) {
											holder.progressBar.setVisibility(View.GONE);
										}
										// Returning false lets Glide carry out its normal failure
										// handling for the target after the spinner is hidden.
										return false;
									}
								}).into(holder.ivMyWallImage);
							}
						}
					}

					// The header starts with a bold blue name: the user's stored name for their
					// own posts, or the "me" string when none is saved, then an action suffix for
					// profile, status or location posts.
					if (myWall.isMyPost()) {
						String me = MethodHelper.getMasterContactName(context);
						if (me == null || TextUtils.isEmpty(me)) {
							me = Util.getStringResourceByName(mContext, R.string.me);
						}

						SpannableString ss1 = new SpannableString(me);
						ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss1.length(), 0);
						ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0F8FE1")), 0, ss1.length(), 0);
						holder.tvWallUsername.setText(ss1);

						// Status posts also load the post's image into iv_img_status, using the
						// row's spinner.
						if (isProfile) {
							me = " changed profile picture";
							holder.tvWallUsername.append(me);
						} else if (isStatus) {
							me = " changed status";
							if (myWall.getImageUrl() != null) {

								holder.iv_img_status.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.GONE);
								UandMeApplication.displayimage(mContext, myWall.getImageUrl(), holder.iv_img_status, false, false, 400, 400, holder.progressBar);

							}
							holder.tvWallUsername.append(me);
						} else if (isLocation) {
							// The leading space keeps the appended name apart from "at". With one
							// ";" part only the text before the first comma is shown, for example
							// " Main St, Town" gives " Main St"; otherwise the part before ";" is
							// shown, for example "Cafe".
							String locationName = " " + myWall.getLocName();
							if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
								// A null location name becomes " null" through the concatenation
								// above and still passes the blank check.
								String[] locations = locationName.split(";");
								holder.tvWallUsername.append(" " + "at".toString());
								if (locations.length == 1) {
									String[] locations1 = locationName.split(",");
									holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations1[0]));
								} else {
									holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
								}
							}
						}

					} else {
						// Other users' posts use the poster's name with the same suffix rules; a
						// missing name leaves the header empty.
						String userName = myWall.getUserName();
						if (userName != null && !TextUtils.isEmpty(userName)) {
							SpannableString ss1 = new SpannableString(userName);
							ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss1.length(), 0);
							ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0F8FE1")), 0, ss1.length(), 0);
							holder.tvWallUsername.setText(ss1);
							if (isProfile) {
								userName = " changed profile picture";
								holder.tvWallUsername.append(userName);
							} else if (isStatus) {
								userName = " changed status";
								holder.tvWallUsername.append(userName);
								if (myWall.getImageUrl() != null) {

									holder.iv_img_status.setVisibility(View.GONE);
									holder.progressBar.setVisibility(View.GONE);
									UandMeApplication.displayimage(mContext, myWall.getImageUrl(), holder.iv_img_status, false, false, 400, 400, holder.progressBar);

								}
							} else if (isLocation) {
								String locationName = " " + myWall.getLocName();
								if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
									String[] locations = locationName.split(";");
									holder.tvWallUsername.append(" " + "at".toString());
									if (locations.length == 1) {
										String[] locations1 = locationName.split(",");
										holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations1[0]));
									} else {
										holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
									}
								}
							}
						} else {
							holder.tvWallUsername.setText("");
						}
					}

					// Mood statuses show no post image; the image URL goes into iv_img_status
					// instead.
					if (fileType != null && fileType.equalsIgnoreCase("status_mood")) {
						holder.layoutWallImage.setVisibility(View.GONE);
						holder.ivMyWallImage.setVisibility(View.GONE);
						holder.ivMyWallImageLocation.setVisibility(View.GONE);
						holder.iv_img_status.setVisibility(View.GONE);

						holder.progressBar.setVisibility(View.GONE);
						UandMeApplication.displayimage(mContext, myWall.getImageUrl(), holder.iv_img_status, false, false, 400, 400, holder.progressBar);
					}

					// A status path from either source triggers a load of the post's status URL
					// into iv_img_status.
					if (mStatuspath != null) {
						holder.iv_img_status.setVisibility(View.GONE);
						UandMeApplication.displayimage(mContext, myWall.getStatusUrl(), holder.iv_img_status, false, false, 400, 400, holder.progressBar);
					} else {
						holder.iv_img_status.setVisibility(View.GONE);
					}
					String profilePic = myWall.getProfilePic();
					String dateString = myWall.getCreatedDate();
					// DateUtil's formatted text is used when it is non-empty; otherwise the raw
					// value is kept. A value still holding a "T" keeps only what comes before it,
					// the date part of an ISO-style timestamp.
					if (dateString != null && !TextUtils.isEmpty(dateString)) {

						String formattedDate = DateUtil.parseDateFormat(dateString);
						if (formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
							dateString = formattedDate;
						}
						// Example: a raw "<date>T<time>" value that DateUtil could not format
						// shows just "<date>".
						if (dateString.contains("T")) {
							int end = dateString.indexOf("T");
							dateString = dateString.substring(0, end);
						}
						holder.tvPostTime.setText("" + dateString);
					} else {
						holder.tvPostTime.setText("");
					}
					// Own posts use the signed-in user's name for the letter avatar, so it matches
					// the header.
					displayPic(profilePic, holder.ivProfilePic, myWall.getMobileNo(), holder.tvIndex, myWall.isMyPost() ? MethodHelper.getMasterContactName(mContext) : myWall.getUserName(), 2);

					// isLiked 1 highlights the like icon and count, 0 the dislike ones, and -1 or
					// any other value highlights neither.
					int isLiked = myWall.getIsLiked();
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
					holder.tvCommentsCount.setText("" + commentsCount);

					int likesCount = myWall.getLikeCount();
					holder.tvLikesCount.setText("" + likesCount);

					int dislikesCount = myWall.getDislikeCount();
					holder.tvDisLikesCount.setText("" + dislikesCount);


					// Selected state marks networks this post was already shared to;
					// onReceiveResult and onActivityResult set these flags after a share succeeds.
					boolean isFb = myWall.isFb();
					holder.facebook_normal.setSelected(isFb);

					boolean isTwitter = myWall.isTwitter();
					holder.twitter_normal.setSelected(isTwitter);

					boolean isGoogle = myWall.isGoogle();
					holder.googleplus_normal.setSelected(isGoogle);

					boolean isLn = myWall.isLn();
					holder.iv_linkedin.setSelected(isLn);

					boolean isTUmblr = myWall.isTumblr();
					holder.iv_tumblr.setSelected(isTUmblr);

					final String isUnfurled = myWall.getIsUnful();
					final String unfurlString = myWall.getUnfurlContent();
					final String actionUrl = myWall.getActionUrl();

					// The unfurl JSON supplies Title, Author, Description, Icon and Image. An
					// Author of "null" or "0" is left out of the title. Any parse failure is
					// caught after the preview views have already been made visible.
					if ("true".equalsIgnoreCase(isUnfurled)) {
						try {
							holder.unfurlLayout.setVisibility(View.VISIBLE);
							holder.txt_link_title.setVisibility(View.VISIBLE);
							holder.txt_link_description.setVisibility(View.VISIBLE);
							holder.img_linkImg.setVisibility(View.VISIBLE);
							holder.img_thumbnail.setVisibility(View.VISIBLE);
							// A missing Title or Description key throws here, so the catch leaves
							// the preview half filled.
							JSONObject jsonObject = new JSONObject(unfurlString);
							if (jsonObject.has("Author")) {
								if (!TextUtils.isEmpty(jsonObject.getString("Author"))) {

									// Example: Title "News" with Author "Sam" shows "News | Sam".
									if (jsonObject.getString("Author").equalsIgnoreCase("null") || jsonObject.getString("Author").equalsIgnoreCase("0")) {
										holder.txt_link_title.setText(jsonObject.getString("Title"));
									} else {
										holder.txt_link_title.setText(jsonObject.getString("Title") + " | " + jsonObject.getString("Author"));
									}

								} else {
									holder.txt_link_title.setText(jsonObject.getString("Title"));
								}
							} else {
								holder.txt_link_title.setText(jsonObject.getString("Title"));
							}
							if (!TextUtils.isEmpty(jsonObject.getString("Description"))) {
								if (jsonObject.getString("Description").equalsIgnoreCase("null")) {
									holder.txt_link_description.setText("");
								} else {
									holder.txt_link_description.setText(jsonObject.getString("Description"));
								}
							} else {
								holder.txt_link_description.setText("");
							}
							// The third line shows the title again.
							holder.txt_domain_link.setText(jsonObject.getString("Title"));

							Glide.with(mContext).load(jsonObject.getString("Icon")).error(R.drawable.jpg_png).into(holder.img_linkImg);
							Glide.with(mContext).load(jsonObject.getString("Image")).error(R.drawable.jpg_png).into(holder.img_thumbnail);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Without a preview, an action URL is shown alone as the link line; with
						// neither, the block is hidden.
						if (actionUrl != null && !TextUtils.isEmpty(actionUrl)) {
							holder.unfurlLayout.setVisibility(View.VISIBLE);

							holder.txt_link_description.setVisibility(View.GONE);
							holder.txt_link_title.setVisibility(View.GONE);
							holder.txt_domain_link.setText(actionUrl);
							holder.img_linkImg.setVisibility(View.GONE);
							holder.img_thumbnail.setVisibility(View.GONE);
						} else {
							holder.unfurlLayout.setVisibility(View.GONE);
						}
					}

					// Opens the first link found in the post text. The text is reduced to a URL,
					// font tags and &nbsp; are stripped, HTML entities are decoded, and
					// ACTION_VIEW is fired. Text with no link is passed to Uri.parse whole, and
					// failures are caught and printed.
					holder.unfurlLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							String urlString;
							try {

								// Extracts the first link from the post text
								urlString = myWall.getDescription();
								// Text that starts with a scheme is treated as a bare URL, with
								// spaces removed.
								if (urlString.startsWith("http://") || urlString.startsWith("Http://")) {
									urlString = urlString.replace(" ", "");
								} else if (urlString.startsWith("https://") || urlString.startsWith("Https://")) {
									urlString = urlString.replace(" ", "");
								} else if (urlString.contains("http:") || urlString.contains("https:") || urlString.contains("Http:") || urlString.contains("Https:")) {
									String splitStr = urlString;
									if (splitStr.contains("http")) {
										String secondSplitStr = splitStr.split("http")[1];
										if (secondSplitStr.contains(" ")) {
											String[] scndSplit = secondSplitStr.split(" ");
											urlString = "http" + scndSplit[0];
										} else {
											urlString = "http" + secondSplitStr;
										}
									} else {
										String secondSplitStr = splitStr.split("Http")[1];
										if (secondSplitStr.contains(" ")) {
											String[] scndSplit = secondSplitStr.split(" ");
											urlString = "Http" + scndSplit[0];
										} else {
											urlString = "Http" + secondSplitStr;
										}
									}
								}

								// Removes the exact black-font wrapper the composer can put around
								// text, so it is not part of the URL.
								if (urlString.contains("<font color =\"#000000\">") || urlString.contains("</font>")) {
									urlString = urlString.replace("<font color =\"#000000\">", "").replace("</font>", "");
								}

								if (urlString.contains("&nbsp;")) {
									urlString = urlString.replace("&nbsp;", "");
								}

								// Decodes entities such as &amp; so the final string is a plain
								// URL.
								urlString = Html.fromHtml(urlString).toString();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(urlString));
								startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// Comments and views open their screens under request 1001, so
					// onActivityResult can write the returned post back at this position.
					holder.layoutComments.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startDetailsActivity(myWall, position);
						}
					});

					holder.layout_views.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startViewsActivity(myWall, position);
						}
					});

					// Liking an already-liked post does nothing. Otherwise the counts change at
					// once in updateCount and the server call follows.
					holder.layoutLikes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int isLiked = myWall.getIsLiked();
							// -1 (neither) and 0 (disliked) both allow a like.
							if (isLiked != 1) {
								if (Util.isNetworkAvailable(mContext)) {

									startPostAsyncTask(myWall, position, true);

								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}
							}
						}
					});
					// YouTube posts open their image URL as a web link. Other videos play the
					// remote image URL, or the thumbnail path when the post is a local file.
					holder.ivPlay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (fileType != null && fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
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



					// Facebook share: when logged in, SocialShareIntentService gets the media
					// path, text, post, position, file type and "Facebook" as cloudname, plus
					// mReceiver for the reply that onReceiveResult handles. Otherwise a toast is
					// shown, the login screen opens, and the host activity closes.
					holder.facebook_normal.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Video and image shares need a non-empty image URL; without one
							// nothing is sent. Text and status posts send the description with
							// status true.
							if (SocialLoginCheck.isFBLoggedInAlready(mContext.getApplicationContext())) {
								if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
									Intent in = new Intent(context, SocialShareIntentService.class);
									in.putExtra("imgpath", myWall.getImageUrl());
									in.putExtra("data", myWall.getDescription());
									// mReceiver goes into the intent so the service can call back
									// into this fragment.
									in.putExtra("receiver", mReceiver);
									in.putExtra("wallid", myWall);
									in.putExtra("position", position);
									in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
									in.putExtra("cloudname", "Facebook");
									context.startService(in);
								} else if (fileType.equalsIgnoreCase("video")) {
									Intent in = new Intent(context, SocialShareIntentService.class);
									if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {
										in.putExtra("imgpath", myWall.getImageUrl());
										in.putExtra("data", myWall.getDescription());
										in.putExtra("receiver", mReceiver);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("filetype", "video");
										in.putExtra("cloudname", "Facebook");
										context.startService(in);
									}
								} else if (fileType != null && fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase("profilepic") || fileType.equalsIgnoreCase("sticker")) {
									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();
									Intent in = new Intent(context, SocialShareIntentService.class);
									if (wallImage != null && wallImage.length() > 0) {
										in.putExtra("imgpath", wallImage);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("receiver", mReceiver);
										in.putExtra("filetype", "image");
										in.putExtra("cloudname", "Facebook");
										context.startService(in);
									}
								} else if (fileType != null && fileType.equalsIgnoreCase("text") || fileType.equalsIgnoreCase("status")) {
									Intent in = new Intent(context, SocialShareIntentService.class);
									in.putExtra("status", true);
									in.putExtra("data", myWall.getDescription());
									in.putExtra("wallid", myWall);
									in.putExtra("receiver", mReceiver);
									in.putExtra("position", position);
									in.putExtra("filetype", "text");
									in.putExtra("cloudname", "Facebook");
									context.startService(in);
								}

							} else {
								// Closing the host activity sends the user to Facebook login
								// without returning to this list.
								Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.fb_not_loggedin));
								startActivity(new Intent(mContext.getApplicationContext(), FacebookLogin.class));
								getActivity().finish();
							} 

						}
					});

					// Sends the post to TwitterActivity under request 333, whose result sets the
					// Twitter flag. A post with coordinates uses a 100x100 map image instead of
					// its own image. The image path is also written to the "MyPref" preferences
					// under "imgpath".
					holder.twitter_normal.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String wallImage = myWall.getImageUrl();
							String tvDesc = myWall.getDescription();
							String latitude = myWall.getLatitude();
							String longitude = myWall.getLongitude();
							// Coordinates normalised to "" by the parser fail the length checks,
							// so location-less posts keep their own image.
							if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0) {
								wallImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=100x100&sensor=false&maptype=roadmap&markers=color:red|" + latitude + "," + longitude;
							}

							SharedPreferences mSharedPreferences = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);

							SharedPreferences.Editor se = mSharedPreferences.edit();
							se.putString("imgpath", wallImage);
							se.apply();

							Intent in = new Intent(context, TwitterActivity.class);
							// With an image the activity gets update false; without one it gets
							// update true and invite false, which sends the text on its own.
							if (wallImage != null && wallImage.length() > 0) {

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
							// Request 333 is matched in onActivityResult, which reads wallid and
							// position from the returned data.
							startActivityForResult(in, 333);
						}
					});

					// Google+ share from the row icon: the post is remembered for request 444 and
					// the share intent is built on a background thread, because fetching the image
					// blocks.
					holder.googleplus_normal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Saved before the thread starts so the 444 result can mark the right
							// post, whatever the returned data holds.
							mMyWall = myWall;
							mPosition = position;

							String wallImage = myWall.getImageUrl();
							String tvDesc = myWall.getDescription();
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										PlusShare.Builder builder = new PlusShare.Builder(mContext);

										if (wallImage != null && wallImage.length() > 0) {
											// The image is downloaded and written to the
											// MediaStore to get a content Uri the share target can
											// read; a failed download leaves bitmap null and
											// getImageUri then throws, which the catch prints.
											Bitmap bitmap = getBitmapFromURL(wallImage);
											Uri yourUri = getImageUri(MyWallAdapter.this.context, bitmap);
											builder.setType("image/*, text/plain").setText(tvDesc).addStream(yourUri);
										} else {
											builder.setType("text/plain").setText(tvDesc);
										}

										// startActivityForResult has to run on the UI thread, so
										// it is posted back from the worker thread.
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
													startActivityForResult(builder.getIntent(), 444);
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




					// Tapping the main image opens a map for location posts that have both
					// coordinates, or a zoom screen for image and profile-picture posts with an
					// image URL; other types ignore the tap.
					holder.ivMyWallImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// fileType comes from the parser, which sets "" when it is missing, so
							// it is not null for server posts.
							if (fileType.equalsIgnoreCase("location")) {
								String latitude = myWall.getLatitude();
								String longitude = myWall.getLongitude();
								if (latitude != null && !TextUtils.isEmpty(latitude) && longitude != null && !TextUtils.isEmpty(longitude)) {
									String latlng = latitude + "," + longitude;

									if (latlng.trim().length() > 1) {

										String locationName = myWall.getLocName();
										if (locationName == null) {
											locationName = "";
										}
										Intent intent = new Intent(context, MapActivity.class);
										intent.putExtra("latlng", latlng);
										intent.putExtra("contactname", "Location");
										intent.putExtra("lname", locationName);

										context.startActivity(intent);
									}
								}

							} else if (fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
								String wallImage = myWall.getImageUrl();
								if (wallImage != null) {
									Intent intent = new Intent(mContext, ProfilePicZoomActivity.class);
									intent.putExtra("pic", wallImage);
									intent.putExtra("number", myWall.getMobileNo());
									intent.putExtra("wallId", myWall.getMyWallId());
									startActivity(intent);
								}
							}
						}
					});

					// The static-map view opens MapActivity with "lat,lng", a fixed title and the
					// stored location name, "" when none is stored.
					holder.ivMyWallImageLocation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (fileType.equalsIgnoreCase("location")) {
								String latitude = myWall.getLatitude();
								String longitude = myWall.getLongitude();
								if (latitude != null && !TextUtils.isEmpty(latitude) && longitude != null && !TextUtils.isEmpty(longitude)) {
									String latlng = latitude + "," + longitude;

									if (latlng.trim().length() > 1) {

										String locationName = myWall.getLocName();
										if (locationName == null) {
											locationName = "";
										}
										Intent intent = new Intent(context, MapActivity.class);
										intent.putExtra("latlng", latlng);
										intent.putExtra("contactname", "Location");
										intent.putExtra("lname", locationName);

										context.startActivity(intent);
									}
								}

							}
						}
					});
					// Popup icons show the shared state: networks this post was already shared to
					// get their coloured icon, others their selector.
					ActionItem twitter;
					if (isTwitter) {
						twitter = new ActionItem(ID_TWITTER, "Twitter", getResources().getDrawable(R.drawable.twitter_blue_wall));
					} else {
						twitter = new ActionItem(ID_TWITTER, "Twitter", getResources().getDrawable(R.drawable.selector_twitt));
					}
					ActionItem googleplus;
					if (isGoogle) {
						googleplus = new ActionItem(ID_GOOGLEPLUS, "Google +", getResources().getDrawable(R.drawable.googleplus_red_wall));
					} else {
						googleplus = new ActionItem(ID_GOOGLEPLUS, "Google +", getResources().getDrawable(R.drawable.selector_googplus));
					}
					ActionItem linkedin;
					if (isLn) {
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin", getResources().getDrawable(R.drawable.linkedin_blue_wall));
					} else {
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin", getResources().getDrawable(R.drawable.selector_link));
					}

					ActionItem tumblr;
					if (isTUmblr) {
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr", getResources().getDrawable(R.drawable.tumb_blue));
					} else {
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr", getResources().getDrawable(R.drawable.selector_tumbler));
					}

					// A new popup is built for this row on each getView call; it captures this
					// post and position for its listener.
					final QuickAction quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);

					// Items are added in the order Twitter, Google+, Tumblr, LinkedIn, each one
					// when its network is enabled.
					if (showTwitter) {
						quickAction.addActionItem(twitter);
					}
					if (showPlus) {
						quickAction.addActionItem(googleplus);
					}

					if (ShowTumblr) {
						quickAction.addActionItem(tumblr);
					}

					if (ShowLinkdin) {
						quickAction.addActionItem(linkedin);
					}

					// Dispatches the popup choice by action id. Each network first checks its
					// login and otherwise opens that network's login screen and closes the host
					// activity. Shares go through SocialShareIntentService with a cloudname,
					// except Google+, which uses a share intent under request 444.
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {

							quickAction.getActionItem(pos);

							//here we can filter which action item was clicked with pos or actionId parameter
							if (actionId == ID_TWITTER) {

								// Twitter text and status shares are limited to 140 characters;
								// longer text gets a toast and nothing is sent.
								if (SocialLoginCheck.isTwitterLoggedInAlready(mContext.getApplicationContext())) {
									if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
										Intent in = new Intent(context, SocialShareIntentService.class);
										in.putExtra("imgpath", myWall.getImageUrl());
										in.putExtra("data", myWall.getDescription());
										in.putExtra("receiver", mReceiver);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
										in.putExtra("cloudname", "Twitter");
										context.startService(in);
									} else if (fileType.equalsIgnoreCase("video")) {
										Intent in = new Intent(context, SocialShareIntentService.class);
										if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {
											in.putExtra("imgpath", myWall.getImageUrl());
											in.putExtra("data", myWall.getDescription());
											in.putExtra("receiver", mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("filetype", "video");
											in.putExtra("cloudname", "Twitter");
											context.startService(in);
										}
									} else if (fileType.equalsIgnoreCase("image")) {
										String wallImage = myWall.getImageUrl();
										String tvDesc = myWall.getDescription();
										Intent in = new Intent(context, SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "image");
											in.putExtra("cloudname", "Twitter");
											context.startService(in);
										}
									} else if (fileType.equalsIgnoreCase("profilepic")) {
										String wallImage = myWall.getImageUrl();
										String tvDesc = myWall.getDescription();
										// Profile-picture shares replace a non-null description
										// with a fixed caption.
										if (tvDesc != null) {
											tvDesc = "shared via letchat";
										}
										Intent in = new Intent(context, SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "profilepic");
											in.putExtra("cloudname", "Twitter");
											context.startService(in);
										}
									} else if (fileType != null && fileType.equalsIgnoreCase("text") || fileType.equalsIgnoreCase("status")) {
										String tvDesc = myWall.getDescription();
										if (tvDesc.length() <= 140) {
											Intent in = new Intent(context, SocialShareIntentService.class);
											in.putExtra("status", true);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("receiver", mReceiver);
											in.putExtra("position", position);
											in.putExtra("filetype", "text");
											in.putExtra("cloudname", "Twitter");
											context.startService(in);
										} else {
											Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.twitter_message_length));
										}
									}
								} else {
									Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.tw_not_loggedin));
									startActivity(new Intent(mContext.getApplicationContext(), TwitterLogin.class));
									getActivity().finish();
								}
							} else if (actionId == ID_GOOGLEPLUS) {

								if (SocialLoginCheck.isGplusLoggedInAlready(mContext.getApplicationContext())) {
									mMyWall = myWall;
									mPosition = position;

									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												PlusShare.Builder builder = new PlusShare.Builder(mContext);

												if (wallImage != null && wallImage.length() > 0) {
													Bitmap bitmap = getBitmapFromURL(wallImage);
													Uri yourUri = getImageUri(MyWallAdapter.this.context, bitmap);
													builder.setType("image/*, text/plain").setText(tvDesc).addStream(yourUri);
												} else {
													builder.setType("text/plain").setText(tvDesc);
												}

												getActivity().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														try {
															startActivityForResult(builder.getIntent(), 444);
															MethodHelper.updatePointsTask(MethodHelper.getIMEI(mContext), MethodHelper.getMasterContact(mContext), mContext.getSharedPreferences("points", Activity.MODE_PRIVATE).getString("SHARE_MEDIA_GPLUS", ""), "false");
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
									Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.gplus_not_loggedin));

									startActivity(new Intent(mContext.getApplicationContext(), GooglePlusLogin.class));
									getActivity().finish();
								}

							} else if (actionId == ID_TUMBLR) {

								// A sticker post gets a toast and matches none of the later type
								// checks, so nothing is sent.
								if (SocialLoginCheck.isTumblrLoggedInAlready(mContext.getApplicationContext())) {
									if (fileType.equalsIgnoreCase("sticker")) {
										Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.sticker_not_sharable));
									}
									if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
										Intent in = new Intent(context, SocialShareIntentService.class);
										in.putExtra("imgpath", myWall.getImageUrl());
										in.putExtra("data", myWall.getDescription());
										in.putExtra("receiver", mReceiver);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
										in.putExtra("cloudname", "Tumblr");
										context.startService(in);
									} else if (fileType.equalsIgnoreCase("video")) {
										Intent in = new Intent(context, SocialShareIntentService.class);
										if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {
											in.putExtra("imgpath", myWall.getImageUrl());
											in.putExtra("data", myWall.getDescription());
											in.putExtra("receiver", mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("filetype", "video");
											in.putExtra("cloudname", "Tumblr");
											context.startService(in);
										}
									} else if (fileType.equalsIgnoreCase("image")) {
										String wallImage = myWall.getImageUrl();
										String tvDesc = myWall.getDescription();
										Intent in = new Intent(context, SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "image");
											in.putExtra("cloudname", "Tumblr");
											context.startService(in);
										}
									} else if (fileType != null && fileType.equalsIgnoreCase("text") || fileType.equalsIgnoreCase("status")) {
										String tvDesc = myWall.getDescription();
										Intent in = new Intent(context, SocialShareIntentService.class);
										in.putExtra("status", true);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("receiver", mReceiver);
										in.putExtra("position", position);
										in.putExtra("filetype", "text");
										in.putExtra("cloudname", "Tumblr");
										context.startService(in);
									}
								} else {
									Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.ln_not_loggedin));
									startActivity(new Intent(mContext.getApplicationContext(), TumblrLogin.class));
									getActivity().finish();
								}

							} else if (actionId == ID_LINKEDIN) {

								// LinkedIn refuses video with a toast. Image and profile-picture
								// posts with an image URL are sent as images.
								if (SocialLoginCheck.isLinkedInLoggedInAlready(mContext.getApplicationContext())) {

									// The not-logged-in branches for Tumblr and LinkedIn both use
									// the ln_not_loggedin message string.
									if (fileType.equalsIgnoreCase("video")) {
										toast("Linkedin doesn't supports,video sharing");
									} else if (fileType != null && fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase("profilepic")) {
										String wallImage = myWall.getImageUrl();
										String tvDesc = myWall.getDescription();
										Intent in = new Intent(context, SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "image");
											in.putExtra("cloudname", "Linkedin");
											context.startService(in);
										} else if (fileType != null && fileType.equalsIgnoreCase("text") || fileType.equalsIgnoreCase("status")) {
											in.putExtra("status", true);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("receiver", mReceiver);
											in.putExtra("position", position);
											in.putExtra("filetype", "text");
											in.putExtra("cloudname", "Linkedin");
											context.startService(in);
										}
									}
								} else {
									Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.ln_not_loggedin));
									startActivity(new Intent(mContext.getApplicationContext(), LinkedInAuthentication.class));
									getActivity().finish();
								}
							}
						}
					});

					// Nothing happens when the popup closes.
					quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

						@Override
						public void onDismiss() {

						}
					});

					holder.iv_more_social.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							quickAction.show(v);
						}
					});

					// Opens the post menu. The poster's blocked state comes from the database, and
					// isMyPost is passed as isForDelete, so own posts get the delete menu.
					holder.ivMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String number = myWall.getMobileNo();
							// The lookup runs on the UI thread at tap time, so the menu reflects
							// blocks made since the row was drawn.
							boolean isBlocked = dbHelper.isWallContactBlocked(number);
							showAlertForHide(myWall.getMyWallId(), position, myWall.isMyPost(), myWall, isBlocked, holder.ivMore);
						}
					});

					// Disliking an already-disliked post does nothing; -1 and 1 both allow it,
					// with counts updated at once by updateCount.
					holder.layoutDislikes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int isLiked = myWall.getIsLiked();
							// 0 is the disliked state written by updateCount and the parser.
							if (isLiked != 0) {
								if (Util.isNetworkAvailable(mContext)) {

									startPostAsyncTask(myWall, position, false);

								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}
							}
						}
					});

					// With a status path, the map view is shown for location posts with both
					// coordinates and the main image for posts with an image URL, and the status
					// URL is loaded into iv_img_status.
					if (mStatuspath != null && !TextUtils.isEmpty(mStatuspath)) {
						holder.iv_img_status.setVisibility(View.GONE);

						// getLatitude is dereferenced here; the parser sets "" rather than null,
						// so server posts pass.
						if (fileType.equalsIgnoreCase("location") && myWall.getLatitude().length() > 0 && myWall.getLongitude().length() > 0) {
							holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
						} else {
							holder.ivMyWallImageLocation.setVisibility(View.GONE);
						}
						if (myWall.getImageUrl() != null) {
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.ivMyWallImage.setVisibility(View.VISIBLE);
						} else {
							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.progressBar.setVisibility(View.GONE);
						}
						UandMeApplication.displayimage(mContext, myWall.getStatusUrl(), holder.iv_img_status, false, false, 400, 400, holder.progressBar);

					} else {
						holder.iv_img_status.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// isRefresh is cleared on every result, before any request code is checked.
		isRefresh = false;
		// The position comes back from the started screen; -1 means none was sent, and the list is
		// left alone.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				if (data.hasExtra("mywall")) {
					MyWall mywall = (MyWall) data.getParcelableExtra("mywall");
					if (position != -1 && mywall != null) {
						if (myWalls != null) {
							myWalls.set(position, mywall);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				// A delete result removes by position, so it relies on the list order being the
				// same as when the screen opened.
				if (data.hasExtra("delete")) {
					if (position != -1) {
						myWalls.remove(position);
						if (myWalls == null) {
							myWalls = new ArrayList<MyWall>();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		} else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			// A post already listed (by equals) is not added twice.
			if (data != null) {
				MyWall mywall = (MyWall) data.getParcelableExtra("mywall");
				if (mywall != null) {
					if (myWalls == null) {
						myWalls = new ArrayList<MyWall>();
					}
					if (myWalls != null && mywall != null) {
						if (!myWalls.contains(mywall)) {
							myWalls.add(0, mywall);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								refreshAdapter(myWalls, false);
							}
						}
					}
				}
			}
		} else if (requestCode == REQ_SELECT_PHOTO) {
			// The picked image's MIME type from the ContentResolver becomes the share type, with a
			// fixed greeting as text.
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				ContentResolver cr = mContext.getContentResolver();
				String mime = cr.getType(selectedImage);

				PlusShare.Builder share = new PlusShare.Builder(mContext);
				share.setText("hello everyone!");
				share.addStream(selectedImage);
				share.setType(mime);
				startActivityForResult(share.getIntent(), REQ_START_SHARE);
			}
		} else {
			// Each share result sets that network's flag on the returned copy and puts it back at
			// its position.
			if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("wallid")) {
					MyWall mywall = (MyWall) data.getParcelableExtra("wallid");
					int position = data.getIntExtra("position", -1);
					if (position != -1 && mywall != null) {
						if (myWalls != null) {
							mywall.setFb(true);
							myWalls.set(position, mywall);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			} else if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("wallid")) {
					MyWall mywall = (MyWall) data.getParcelableExtra("wallid");
					int position = data.getIntExtra("position", -1);
					if (position != -1 && mywall != null) {
						if (myWalls != null) {
							mywall.setTwitter(true);
							myWalls.set(position, mywall);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			} else if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
				// The Google+ share result carries no post, so the mMyWall and mPosition saved
				// when the share started are used, and the flag is also saved to the database.
				if (mPosition != -1 && mMyWall != null) {
					if (myWalls != null) {
						mMyWall.setGoogle(true);
						myWalls.set(mPosition, mMyWall);
						dbHelper.updateMyWallGoogleStatus(mMyWall.getMyWallId());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering a receiver that was never registered throws; the catch then skips the
			// remaining cleanup.
			mContext.getApplicationContext().unregisterReceiver(refreshMywallreceiver);
			stopScrollAsyncTask();
			stopDeleteAsyncTask();
			stopHideAsyncTask();
			stopBlockAsyncTask();
			if (listView != null) {
				listView.removeAllViewsInLayout();
			}
			emptyTv = null;
			iv_profilepic = null;
			write_post = null;
			user_name = null;
			user_number = null;
			user_posts = null;
			home = null;
			tv_index = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the URL with ACTION_VIEW; empty or null strings are ignored and a missing handler is
	 * caught.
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

	/**
	 * Builds and shows the post menu anchored at imgView, in one of three sets: own posts get
	 * share or forward, hide and delete; posts from blocked users get forward, hide and unblock;
	 * other posts get forward, hide and block. The popup is kept in quickAction so a configuration
	 * change can dismiss it.
	 */
	private void showAlertForHide(final long wallId, final int position, boolean isForDelete, final MyWall myWall, boolean isBlocked, ImageView imgView) {

		String hide = null;
		if (myWall.isMyPost()) {

			if (masterName != null && !TextUtils.isEmpty(masterName)) {
				hide = masterName;
			} else {
				hide = Util.getStringResourceByName(mContext, R.string.me);
			}
		} else {

			if (myWall.getUserName() != null) {
				hide = "" + myWall.getUserName();
			}
		}
		// isForDelete is the post's isMyPost flag, passed in from the row's more button.
		if (isForDelete) {

			ActionItem shareItem = new ActionItem(ID_SHARE, "Forward", getResources().getDrawable(R.drawable.menu_mywall_forward));
			ActionItem hideItem = new ActionItem(ID_HIDE, "Hide", getResources().getDrawable(R.drawable.menu_mywall_hide));
			ActionItem deleteItem = new ActionItem(ID_DELETE, "Delete", getResources().getDrawable(R.drawable.menu_mywall_delete));

			String mediaType = myWall.getFileType();

			// Images, videos and link posts relabel the first item from "Forward" to the share
			// string with a share icon.
			if(mediaType != null && ((mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()) || (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString()) )))){
				shareItem.setIcon(getResources().getDrawable(R.drawable.menu_mywall_share));
				shareItem.setTitle(Util.getStringResourceByName(mContext, R.string.sharet));
			}else if((myWall.getIsUnful() != null && myWall.getIsUnful().equalsIgnoreCase("true")) || ((mediaType != null && mediaType.equalsIgnoreCase(MediaType.URL_CONTENT.toString())) )){
				shareItem.setIcon(getResources().getDrawable(R.drawable.menu_mywall_share));
				shareItem.setTitle(Util.getStringResourceByName(mContext, R.string.sharet));    		
			}
			// Replaces the field, so an older menu is no longer reachable through it.
			quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);

			// Video posts and posts with no file type get no share or forward item.
			if(mediaType != null && !mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())){
				quickAction.addActionItem(shareItem);
			}
			quickAction.addActionItem(hideItem);
			quickAction.addActionItem(deleteItem);

			// The pos value is the menu item index; the hide and delete tasks remove the post from
			// myWalls by object on success.
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					quickAction.getActionItem(pos);

					if(actionId == ID_HIDE) { 
						if (Util.isNetworkAvailable(mContext)) {

							startHideAsyncTask(wallId, "post", pos, myWall);

						} else {
							appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}

					} else if(actionId == ID_SHARE){

						if (Util.isNetworkAvailable(mContext)) { 
							String mediaType = myWall.getFileType();
							// Link posts are shared as text, the rest is forwarded in the app
							if((myWall.getIsUnful() != null && myWall.getIsUnful().equalsIgnoreCase("true")) || ((mediaType != null && mediaType.equalsIgnoreCase(MediaType.URL_CONTENT.toString())) ) ){
								sendSharedText(myWall);
							}else{
								Intent n = new Intent(mContext, ForwardTabPager.class);
								n.putExtra("mywall", myWall);
								startActivity(n);
							}
						} else {
							appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}
					} else if(actionId == ID_DELETE){
						// Always true inside this branch, since the menu is built only when
						// isForDelete is set.
						if (isForDelete) {

							startDeleteAsyncTask(wallId + "", pos, myWall);

						}
					}
				} 
			});

			quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});

		} else if (isBlocked) {

			// Posts from a blocked user offer unblock instead of block; sendBlockReq flips the
			// stored state.
			ActionItem shareItem = new ActionItem(ID_SHARE, "Forward", getResources().getDrawable(R.drawable.menu_mywall_forward));
			ActionItem hideItem = new ActionItem(ID_HIDE, "Hide", getResources().getDrawable(R.drawable.menu_mywall_hide));
			ActionItem unblockItem = new ActionItem(ID_UNBLOCKUSER, "Unblock", getResources().getDrawable(R.drawable.menu_mywall_unblock));

			quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
			quickAction.addActionItem(shareItem);
			quickAction.addActionItem(hideItem);
			quickAction.addActionItem(unblockItem);

			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					quickAction.getActionItem(pos);

					if(actionId == ID_HIDE) { 
						if (Util.isNetworkAvailable(mContext)) {

							startHideAsyncTask(wallId, "post", pos, myWall);

						} else {
							appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}

					} else if(actionId == ID_SHARE){

						if (Util.isNetworkAvailable(mContext)) { 
							Intent n = new Intent(mContext, ForwardTabPager.class);
							n.putExtra("mywall", myWall);
							startActivity(n);
						} else {
							appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}
					} else if(actionId == ID_UNBLOCKUSER){
						// isBlocked is true here, so the request sends UNBLOCK.
						startBlockAsyncTask(wallId + "", pos, myWall, isBlocked);
					}
				} 
			});

		} else {

			// Posts from other, unblocked users; isBlocked false makes the request send BLOCK.
			ActionItem shareItem = new ActionItem(ID_SHARE, "Forward", getResources().getDrawable(R.drawable.menu_mywall_forward));
			ActionItem hideItem = new ActionItem(ID_HIDE, "Hide", getResources().getDrawable(R.drawable.menu_mywall_hide));
			ActionItem blockItem = new ActionItem(ID_BLOCKUSER, "Block", getResources().getDrawable(R.drawable.menu_mywall_unblock));

			quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
			quickAction.addActionItem(shareItem);
			quickAction.addActionItem(hideItem);
			quickAction.addActionItem(blockItem);

			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					quickAction.getActionItem(pos);

					if(actionId == ID_HIDE) { 
						if (Util.isNetworkAvailable(mContext)) {

							startHideAsyncTask(wallId, "post", pos, myWall);

						} else {
							appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}

					} else if(actionId == ID_SHARE){

						if (Util.isNetworkAvailable(mContext)) { 
							Intent n = new Intent(mContext, ForwardTabPager.class);
							n.putExtra("mywall", myWall);
							startActivity(n);
						} else {
							appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}
					} else if(actionId == ID_BLOCKUSER){

						startBlockAsyncTask(wallId + "", pos, myWall, isBlocked);
					}
				} 
			});

		}
		// Shown under the row's more icon.
		quickAction.show(imgView);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		String mclodname = resultData.getString("cloudname");
		switch (resultCode) {
		// For Twitter the points call sits inside the position check, so a success without a valid
		// position awards no points; the other networks award them regardless.
		case 1: {
			if(mclodname.equalsIgnoreCase("Facebook")){
				MyWall mywall = (MyWall) resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1 && mywall != null) {
					if (myWalls != null) {
						mywall.setFb(true);
						myWalls.set(position, mywall);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// The server is told only when the post and position were returned and
						// myWalls exists.
						startSocialShare(mywall.getMyWallId() + "", "facebook");
					}
				}
				updteRewardPoints("SHARE_MEDIA_FACEBOOK");
			}else if(mclodname.equalsIgnoreCase("Twitter")){
				MyWall mywall = (MyWall) resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1 && mywall != null) {
					if (myWalls != null) {
						mywall.setTwitter(true);
						myWalls.set(position, mywall);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						startSocialShare(mywall.getMyWallId() + "", "twitter");
						updteRewardPoints("SHARE_MEDIA_TWITTER");
					}
				}
			}else if(mclodname.equalsIgnoreCase("Linkedin")){
				MyWall mywall = (MyWall) resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1 && mywall != null) {
					if (myWalls != null) {
						mywall.setLn(true);
						myWalls.set(position, mywall);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						startSocialShare(mywall.getMyWallId() + "", "linkedin");
					}

				}
				updteRewardPoints("SHARE_MEDIA_LINKEDIN");
			}else if(mclodname.equalsIgnoreCase("Tumblr")){
				MyWall mywall = (MyWall) resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1 && mywall != null) {
					if (myWalls != null) {
						mywall.setTumblr(true);
						myWalls.set(position, mywall);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						startSocialShare(mywall.getMyWallId() + "", "tumblr");
					}

				}
				updteRewardPoints("SHARE_MEDIA_TUMBLR");
			}
		}
		break;
		// The Facebook check here is case-insensitive, so it matches the "Facebook" cloudname the
		// row sends.
		case 2:
			if(mclodname.equalsIgnoreCase("Twitter")){
				String errormessage = resultData.getString("errormessage");
				toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("facebook")){
				String errormessage = resultData.getString("errormessage");
				toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("Linkedin")){
				String errormessage = resultData.getString("errormessage");
				toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("Tumblr")){
				String errormessage = resultData.getString("errormessage");
				toast(errormessage);
			}
			break;
		}
	}

	/**
	 * Reports one share to the server in the background. A finished task is rebuilt, but while one
	 * report is still running a second call does nothing, and that share is not reported.
	 */
	private void startSocialShare(String socialId, String clouldName) {
		if (myWallSocialAsyncTask != null) {
			if (myWallSocialAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				myWallSocialAsyncTask.cancel(true);
				myWallSocialAsyncTask = null;
			}
		}
		if (myWallSocialAsyncTask == null) {
			myWallSocialAsyncTask = new MyWallSocialAsyncTask(socialId, clouldName);
		}
		if (myWallSocialAsyncTask != null) {
			if (myWallSocialAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				myWallSocialAsyncTask.execute(new Boolean[] { false });
			}
		}
	}

	/**
	 * Has no onPostExecute, so the server's answer from sendSocialNwReq is not acted on.
	 */
	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private String socialNw;

		public MyWallSocialAsyncTask(String wallId, String socialnw) {
			mwallId = wallId;
			socialNw = socialnw;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendSocialNwReq(mwallId, socialNw);
		}
	}

	/**
	 * Uses the application context so the toast does not hold the activity.
	 */
	private void toast(String string) {
		Toast.makeText(mContext.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The points value sent to the server is read from the "points" preferences under the media
	 * key, for example SHARE_MEDIA_TWITTER, and is "" when missing. The success toast is shown
	 * whatever the request does.
	 */
	private void updteRewardPoints(String mediatype) {

		SharedPreferences mPointsPrefrences;
		mPointsPrefrences = mContext.getSharedPreferences("points", Activity.MODE_PRIVATE);
		MethodHelper.updatePointsTask(MethodHelper.getIMEI(mContext), MethodHelper.getMasterContact(mContext), mPointsPrefrences.getString(mediatype, ""), "false");
		Toast.makeText(mContext.getApplicationContext(), Util.getStringResourceByName(mContext, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();

	}

	/**
	 * Tells the server a post was shared to a network; true when the reply's STATUS equals
	 * "success", ignoring case. A missing STATUS key throws and gives false.
	 */
	private boolean sendSocialNwReq(String mwallId, String socialNw) {
		try {
			if (mwallId != null && socialNw != null) {
				String result = "";
				try {

					JSONObject obj = new JSONObject();
					obj.put("IMEINo", MethodHelper.getIMEI(mContext));
					obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
					obj.put("WallId", mwallId);
					obj.put("SocialNetwork", socialNw);

					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "MyWallSocialNetworkShare");

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("STATUS");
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
	 * Blocking download and decode; it must run off the main thread, as the Google+ share threads
	 * do. It returns null on an I/O error or when the bytes do not decode.
	 */
	public Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		try {

			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			// The stream is closed only on the success path; an IOException skips the close and
			// disconnect.
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Saves the bitmap into the device's image MediaStore and returns the content Uri that
	 * MediaStore.insertImage gives for it. The compressed bytes in the local stream are not used
	 * afterwards.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Opens the post detail under request 1001, passing the id, the post and its list position so
	 * the result can be written back.
	 */
	private void startDetailsActivity(MyWall myWall, int position) {
		if (myWall != null) {
			Intent intent = new Intent(mContext, MyWallDetailScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);
			// Must follow startActivityForResult so the slide animation applies to the screen just
			// started.
			getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	/**
	 * Same contract as startDetailsActivity, but opens the views screen; both share request 1001.
	 */
	private void startViewsActivity(MyWall myWall, int position) {
		if (myWall != null) {
			Intent intent = new Intent(mContext, MyWallViewScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);
			getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	private MyWallPostAsyncTask myWallPostAsyncTask;

	/**
	 * Like or dislike. The count change is applied before the request; on failure a toast is shown
	 * and the local count stays changed. A previous task is cancelled only if finished, but the
	 * reference is always cleared, so each tap starts its own task even while another runs.
	 */
	private void startPostAsyncTask(MyWall myWall, int position, boolean isLiked) {
		// Runs first so the row updates straight away, before the server reply.
		updateCount(position, isLiked);
		if (myWallPostAsyncTask != null) {
			if (myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				myWallPostAsyncTask.cancel(true);
			}
			myWallPostAsyncTask = null;
		}
		if (myWallPostAsyncTask == null) {
			myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position, isLiked);
		}
		if (myWallPostAsyncTask != null) {
			if (myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				myWallPostAsyncTask.execute(new Boolean[] { false });
			}
		}
	}

	/**
	 * Sends one like or dislike; on success the adapter is refreshed, and on failure the
	 * unabletopost message is shown.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private MyWall myWall;
		private int position;
		private boolean isLiked;

		public MyWallPostAsyncTask(MyWall mMyWall, int pos, boolean isliked) {
			myWall = mMyWall;
			position = pos;
			isLiked = isliked;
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
			// Counts were already changed by updateCount; this just redraws.
			if (result == true) {
				notifyAdapter();
			} else {
				Util.showToast(mContext, Util.getStringResourceByName(mContext.getApplicationContext(), R.string.unabletopost));
			}
		}

	}

	/**
	 * Dismisses any open dialog first so one progress dialog at most is showing.
	 */
	private void showProgress(String msg) {
		dismissProgress();
		dialog = new TransparentProgressDialog(mContext, msg);
		dialog.show();
	}

	/**
	 * Clears the field even when the dialog was no longer showing.
	 */
	private void dismissProgress() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * Posts a like ("1") or dislike ("0") to TimeLinelike; true only when STATUS equals "success",
	 * ignoring case. Position is not sent.
	 */
	public boolean postOnTimeline(MyWall myWall, int position, boolean isLiked) {

		String imeiNo = MethodHelper.getIMEI(mContext);
		String mobileNo = MethodHelper.getMasterContact(mContext);
		String postId = myWall.getMyWallId() + "";

		try {
			String result = "";
			try {

				JSONObject obj = new JSONObject();
				// isLiked true means a like, false a dislike.
				obj.put("Status", isLiked ? "1" : "0");
				obj.put("WallId", postId);
				obj.put("IMEINo", imeiNo);
				obj.put("MobileNo", mobileNo);

				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "TimeLinelike");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				String message = jsonObject.getString("STATUS");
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
	 * Redraws the adapter if there is one; exceptions are printed instead of thrown.
	 */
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

	private MyWallDeleteAsyncTask deleteAsyncTask;

	/**
	 * Called from onDestroy to cancel a pending delete request.
	 */
	private void stopDeleteAsyncTask() {
		if (deleteAsyncTask != null) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
	}

	/**
	 * Same single-use task pattern: a finished task is replaced, and a running one blocks a new
	 * delete.
	 */
	private void startDeleteAsyncTask(String id, int pos, MyWall myWall) {
		if (deleteAsyncTask != null) {
			if (deleteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				deleteAsyncTask.cancel(true);
				deleteAsyncTask = null;
			}
		}
		if (deleteAsyncTask == null) {
			deleteAsyncTask = new MyWallDeleteAsyncTask(id, pos, myWall);
		}
		if (deleteAsyncTask != null) {
			if (deleteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				deleteAsyncTask.execute(new Boolean[] { false });
			}
		}
	}

	/**
	 * Deletes a post on the server with a progress dialog; on success it removes the post from
	 * myWalls by equals and redraws, on failure it shows an alert.
	 */
	class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private int position;
		private MyWall mMyWall;

		public MyWallDeleteAsyncTask(String wallId, int pos, MyWall myWall) {
			mwallId = wallId;
			position = pos;
			mMyWall = myWall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("deleting...");
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendDeleteReq(mwallId, position, mMyWall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			// The database row was already deleted in sendDeleteReq on the background thread.
			if (result == true) {
				if (mMyWall != null && myWalls != null) {
					myWalls.remove(mMyWall);
				}
				notifyAdapter();
			} else {
				appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletodelpost));
			}
		}
	}

	/**
	 * Sends DeleteMyWallPost. A STATUS whose lower-case form contains "success" counts as success,
	 * and the cached row is deleted. Note the key here is "ImeiNo", unlike the "IMEINo" used by
	 * other requests.
	 */
	public boolean sendDeleteReq(String mwallId, int position, MyWall mMyWall) {
		try {
			String result = "";
			try {

				JSONObject obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", mwallId + "");

				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallPost");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				String message = jsonObject.getString("STATUS");
				// contains() accepts any STATUS that includes "success", not just an exact match
				// as in the other requests.
				if (message != null && message.toLowerCase().contains("success")) {
					// Deleting the cached row keeps onResume and showNewPosts from bringing the
					// post back.
					dbHelper.deleteMyWallById(mwallId + "");
					if (mMyWall != null) {
						try {
							if (myWalls == null) {
								myWalls = new ArrayList<MyWall>();
							}
							return true;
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

	private MyWallHideAsyncTask hideAsyncTask;

	/**
	 * Called from onDestroy to cancel a pending hide request.
	 */
	private void stopHideAsyncTask() {
		if (hideAsyncTask != null) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
	}

	/**
	 * Same single-use task pattern as the delete task.
	 */
	private void startHideAsyncTask(long id, String type, int pos, MyWall myWall) {
		if (hideAsyncTask != null) {
			if (hideAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				hideAsyncTask.cancel(true);
				hideAsyncTask = null;
			}
		}
		if (hideAsyncTask == null) {
			hideAsyncTask = new MyWallHideAsyncTask(id, type, pos, myWall);
		}
		if (hideAsyncTask != null) {
			if (hideAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				hideAsyncTask.execute(new Boolean[] { false });
			}
		}
	}

	/**
	 * Hides a post with a progress dialog and removes it from the list on success.
	 */
	class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private long mwallId;
		private String hideType;
		private int position;
		private MyWall mMyWall;

		public MyWallHideAsyncTask(long mMwallId, String hidetype, int pos, MyWall myWall) {
			mwallId = mMwallId;
			hideType = hidetype;
			position = pos;
			mMyWall = myWall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(mContext, R.string.hiding_inmywall));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendHideReq(mwallId, hideType, position, mMyWall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == true) {
				if (mMyWall != null && myWalls != null) {
					myWalls.remove(mMyWall);
				}
				notifyAdapter();
			} else {
				appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletohidepost));
			}
		}
	}

	/**
	 * Sends HideMyWall for the post. A STATUS equal to "success" marks the cached post hidden and
	 * returns true.
	 */
	public boolean sendHideReq(long mwallId, String hidetype, int position, MyWall mMyWall) {
		try {
			String result = "";
			try {

				JSONObject obj = new JSONObject();
				obj.put("IMEINo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", mwallId + "");
				obj.put("CommentID", "0");
				// HideType is sent as "post" whatever hidetype holds, and CommentID "0" targets
				// the post itself.
				obj.put("HideType", "post");
				obj.put("Status", "hide");

				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "HideMyWall");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				String message = jsonObject.getString("STATUS");
				if (message != null && message.equalsIgnoreCase("success")) {
					// The hidden flag is stored in the database so later reloads can take it into
					// account.
					dbHelper.updateMyWallHideStatus(true, mwallId);
					if (mMyWall != null) {
						try {
							if (myWalls == null) {
								myWalls = new ArrayList<MyWall>();
							}
							return true;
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

	private MyWallBlockAsyncTask blockAsyncTask;

	/**
	 * Called from onDestroy to cancel a pending block request.
	 */
	private void stopBlockAsyncTask() {
		if (blockAsyncTask != null) {
			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}
	}

	/**
	 * Same single-use task pattern; isBlocked is the current state, and the request asks for the
	 * opposite.
	 */
	private void startBlockAsyncTask(String id, int pos, MyWall myWall, boolean isBlocked) {
		if (blockAsyncTask != null) {
			if (blockAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				blockAsyncTask.cancel(true);
				blockAsyncTask = null;
			}
		}
		if (blockAsyncTask == null) {
			blockAsyncTask = new MyWallBlockAsyncTask(id, pos, myWall, isBlocked);
		}
		if (blockAsyncTask != null) {
			if (blockAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				blockAsyncTask.execute(new Boolean[] { false });
			}
		}
	}

	/**
	 * Blocks or unblocks the poster with a progress dialog. Success changes only the database, not
	 * the visible list.
	 */
	class MyWallBlockAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private int position;
		private boolean isBlocked;
		private MyWall mMyWall;

		public MyWallBlockAsyncTask(String wallId, int pos, MyWall myWall, boolean isblocked) {
			mwallId = wallId;
			position = pos;
			mMyWall = myWall;
			isBlocked = isblocked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isBlocked) {
				showProgress("unblock...");
			} else {
				showProgress("block...");
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendBlockReq(mwallId, position, mMyWall, isBlocked);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			// The failure alert reuses the unabletodelpost message string.
			if (result == false) {
				appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletodelpost));
			}
		}
	}

	/**
	 * Sends UpdateMyWallBlockedContacts for the poster's number; isBlocked1 true asks for UNBLOCK
	 * and false for BLOCK. A post with no number returns false without a request.
	 */
	private boolean sendBlockReq(String mwallId, int position1, MyWall mMyWall1, boolean isBlocked1) {
		try {
			String mobileNo = mMyWall1.getMobileNo();
			if (mobileNo != null) {
				String result = "";
				try {

					JSONObject obj = new JSONObject();
					obj.put("masterIMEINo", MethodHelper.getIMEI(mContext));
					obj.put("masterContact", MethodHelper.getMasterContact(mContext));
					obj.put("blockedContacts", mobileNo);
					obj.put("blockType", isBlocked1 ? "UNBLOCK" : "BLOCK");

					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateMyWallBlockedContacts");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("STATUS");
					if (message != null && message.equalsIgnoreCase("success")) {
						// Stores the new state, the opposite of the old one, so the next menu for
						// this poster offers the reverse action.
						dbHelper.blockorUnblockWallContact(mobileNo, !isBlocked1);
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
	 * Shares a link post as plain text through the system chooser. A description holding "&:&"
	 * (not at the start) is reduced to the text after it, an empty description falls back to the
	 * action URL, and HTML markup is stripped before sending.
	 */
	private void sendSharedText(MyWall myWall) {
		try {
			if (myWall != null) {
				String description = myWall.getDescription();
				if (description != null && !TextUtils.isEmpty(description)) {
					// Example: "img/a.png&:&Read this" shares "Read this".
					if (description != null && description.contains("&:&") && !description.startsWith("&:&")) {
						String[] desc = description.split("&:&", -1);
						description = desc[1];
					}
				} else {
					// A null action URL here would make Html.fromHtml throw, and the catch then
					// prints it.
					description = myWall.getActionUrl();
				}
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// fromHtml turns markup and entities into plain text for the receiving app.
				shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(description).toString());
				shareIntent.setType("text/plain");
				startActivity(Intent.createChooser(shareIntent, "Share to.."));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a like or dislike locally before the server replies. A like adds one like; a dislike
	 * adds one dislike and, when the post was liked before, removes one like without going below
	 * 0. Example: liked, 5 likes, 2 dislikes, then dislike gives 4 likes and 3 dislikes.
	 */
	private void updateCount(int position, boolean isLiked) {
		try {
			if (myWalls.get(position) != null) {
				try {
					MyWall wall = myWalls.get(position);
					if (wall != null) {
						int previousLiked = wall.getIsLiked();
						// The new state is stored first; previousLiked keeps the old value for the
						// like-count correction.
						wall.setLiked(isLiked ? 1 : 0);
						int likesCount = wall.getLikeCount();
						int dislikeCount = wall.getDislikeCount();
						// Going from disliked to liked adds a like but leaves the dislike count as
						// it was.
						if (isLiked) {
							likesCount++;
						} else {
							dislikeCount++;
							// The pre-decrement lowers the count and the check clamps it, for
							// example 0 likes stays 0 rather than becoming -1.
							if (previousLiked == 1 && --likesCount <= 0) {
								likesCount = 0;
							}
						}
						wall.setLikeCount(likesCount);
						wall.setDislikeCount(dislikeCount);
						myWalls.set(position, wall);
						adapter.notifyDataSetChanged();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int fFirstVisibleItem, int vVisibleItemCount, int tTotalItemCount) {
		firstVisibleItem = fFirstVisibleItem;
		visibleItemCount = vVisibleItemCount;
		totalItemCount = tTotalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page once the list comes to rest at its end
		if (scrollState == SCROLL_STATE_IDLE) {
			// Paging needs more than 20 rows and the last row on screen, for example 25 rows with
			// rows 20 to 24 visible gives 20 + 5 = 25.
			if (totalItemCount > 20 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
				if (!isScrolled) {
					isScrolled = true;
					// The last listed post's id becomes wallId for the request; an id of -1 is
					// skipped, which also leaves isScrolled set.
					if (myWalls.size() > 0) {
						MyWall mMyWall = myWalls.get(myWalls.size() - 1);
						if (mMyWall != null && mMyWall.getMyWallId() != -1) {
							wallId = mMyWall.getMyWallId();
							startAsyncTask();
						}
					}
				}
			}
		}
	}

}

/*
 * Shows the wall posts of one contact or official account in a pull-to-refresh list under a
 * profile header, and lets the user like, dislike, open, view and share each post. Posts are first
 * read from the local database by loadHiddenPosts; MyWallScrollAsyncTask later appends server
 * pages fetched through getMyWallList and parseJsonResponse. MyWallAdapter binds each post and
 * sets up its tap handlers. Those handlers change counts in myWalls and the database at once, then
 * report the action to the server in MyWallPostAsyncTask. Shares go either through
 * SocialShareIntentService, which reports back to onReceiveResult through mReceiver, or through
 * activities whose results come back to onActivityResult. Two broadcast receivers keep the shown
 * list in step with posts edited or deleted elsewhere and with official account changes.
 */
package com.galsano.letchat.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.OfficialAccountsItem;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.StatusReceiver;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the custom home button, the result sink of the
 * StatusReceiver handed to the share service, and a scroll listener whose callbacks drive paging.
 */
public class UserPostsFragment extends Fragment implements View.OnClickListener, StatusReceiver.Receiver, AbsListView.OnScrollListener {
	public static InputStream is = null;
	/**
	 * Screen size in pixels, read once in onCreateView; on tablets getView compares it with 1300
	 * and 800 to choose a fixed media width.
	 */
	int height;
	int width;
	/**
	 * Share options from MethodHelper, each true only when its stored setting is the text "true"
	 * in any case; they decide which share icons and popup entries every row gets.
	 */
	boolean showFb;
	boolean showTwitter;
	boolean showPlus;
	boolean ShowLinkdin;
	boolean ShowTumblr;
	private Context context;
	private PullToRefreshListView listView;
	/**
	 * The list the adapter shows. The adapter holds this same object, so set, add or remove here
	 * followed by notifyDataSetChanged changes rows in place; loadHiddenPosts and refreshAdapter
	 * replace both the list and the adapter.
	 */
	private List<MyWall> myWalls;
	/**
	 * Buffer for the posts of one paged server fetch; MyWallScrollAsyncTask resets it before
	 * fetching and appends it to myWalls afterwards.
	 */
	private List<MyWall> scrollList;
	private ProgressBar progressBar2;
	private LinearLayout tv_empty;
	private UandMeDbHelper dbHelper;
	/**
	 * Progress dialog closed and cleared by dismissProgress at the start and end of each page
	 * load.
	 */
	private TransparentProgressDialog dialog;
	/**
	 * Set from Util.getDevice in onCreateView. On tablets the launch values come from the fragment
	 * arguments instead of the activity intent, and media widths are fixed instead of taken from
	 * the row.
	 */
	private boolean isTablet;
	private MyWallAdapter adapter;
	private TextView titleTv;
	Toolbar toolbar;
	private AppAlertDialog appAlert;
	private View myFragmentView;
	private ImageView new_write_posts;
	private ContactData contactData;
	private TextView tvUserPosts;
	private TextView tvUsersCount;
	/**
	 * Request codes for picking a photo and for the Google+ share that onActivityResult starts
	 * with the picked photo.
	 */
	private int REQ_SELECT_PHOTO = 1, REQ_START_SHARE = 2;
	/**
	 * Put into every share service intent so the service can call onReceiveResult; onCreateView
	 * creates it with a Handler on the UI thread.
	 */
	private StatusReceiver mReceiver;
	/**
	 * Becomes true at the first onPause. onResume therefore reloads only when the user comes back,
	 * not right after onCreateView has already loaded the posts.
	 */
	private boolean isResume = false;
	/**
	 * True for an official account wall. Posts then load from the account table, the write and
	 * chat controls stay hidden, and the header shows the account's user count.
	 */
	private boolean isOffcial = false;
	/**
	 * Contact number or official account id whose wall is shown, read from the launch bundle;
	 * without it the empty layout shows.
	 */
	private String number = null;
	private String name = null;
	private String pic = null;
	/**
	 * Post and row remembered before a Google+ share, because the result under code 444 carries no
	 * data that would identify the post.
	 */
	private MyWall mMyWall = null;
	private int mPosition = -1;
	/**
	 * Action ids of the share popup items; onItemClick compares the chosen id with them, so the
	 * four values must stay distinct.
	 */
	private int ID_TWITTER = 1;
	private int ID_GOOGLEPLUS = 2;
	private int ID_LINKEDIN = 11;
	private int ID_TUMBLR = 12;
	/**
	 * The popup most recently built or shown. getView builds a new one for each row, and
	 * onConfigurationChanged dismisses whichever one this holds.
	 */
	QuickAction quickAction1;
	private Typeface mRegular;
	private TextView tv_index;
	LinearLayout ll_chat_speaker;
	private ImageView background_img;
	/**
	 * Tells MyWallPostAsyncTask.onPostExecute what to do after the server call: 1 opens the image
	 * zoom screen, 2 shows a wait dialog and then opens the post's action link, 0 does nothing
	 * more. It goes back to 0 once handled.
	 */
	private int clickFlag = 0;
	/**
	 * Last values passed to onScroll; onScrollStateChanged reads them to tell whether the end of
	 * the list is on screen.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	/**
	 * At most one task of each kind is kept; startPostAsyncTask, startAsyncTask and
	 * startSocialShare decide whether to reuse or replace it.
	 */
	private MyWallScrollAsyncTask myWallScrollAsyncTask;
	private MyWallPostAsyncTask myWallPostAsyncTask;
	private MyWallSocialAsyncTask myWallSocialAsyncTask;

	String letter;
	/**
	 * Receives app-wide broadcasts on the refresh action registered in onCreateView. A "deleted"
	 * extra removes that post, and a "refresh" extra replaces it at its current index. Matching
	 * goes through MyWall's equals, so a post that is not in the list is ignored.
	 */
	BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				if (intent.hasExtra("deleted")) {
					MyWall wall = intent.getExtras().getParcelable("deleted");
					if (myWalls != null && wall != null && myWalls.contains(wall)) {
						myWalls.remove(wall);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				} else if (intent.hasExtra("isMyPost")) {
					intent.getBooleanExtra("isMyPost", false);
				} else if (intent.hasExtra("refresh")) {
					MyWall wall = intent.getExtras().getParcelable("refresh");
					if (myWalls != null && wall != null && myWalls.contains(wall)) {
						int pos = myWalls.indexOf(wall);
						if (pos != -1) {
							myWalls.set(pos, wall);
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	/**
	 * Local broadcast for official account changes. It acts only on an official wall whose number
	 * equals the item's account id, ignoring case. For a logo change it reloads the posts from the
	 * database and redraws the header avatar, using an empty name when none is known; a cover
	 * change does nothing here.
	 */
	BroadcastReceiver officialAcReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null) {
					if (intent != null && intent.hasExtra("item")) {
						OfficialAccountsItem officialAccountsItem = (OfficialAccountsItem) intent.getSerializableExtra("item");
						if (officialAccountsItem != null) {
							if (isOffcial) {
								// The account id is turned into text so it can be compared with
								// number.
								String acId = "" + officialAccountsItem.getAccountId();
								if (number != null && acId != null && number.equalsIgnoreCase(acId)) {
									number = acId;

									String type = intent.getStringExtra("type");
									if (type != null && !TextUtils.isEmpty(type)) {
										if (type.equalsIgnoreCase("officialAccLogo")) {
											loadHiddenPosts();
											String picPath = officialAccountsItem.getImgUrl();
											if (picPath != null && !TextUtils.isEmpty(picPath)) {
												pic = picPath;
												if (name == null) {
													name = "";
												}
												displayProfilePic(pic, background_img, tv_index, name);
											}
										} else if (type.equalsIgnoreCase("officialAccCoverPageLogo")) {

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
	 * Undoes what onCreateView set up: both receivers are unregistered, and running like/view and
	 * paging tasks are cancelled. All steps share one try, so an exception at any step, such as
	 * unregistering a receiver that was never registered, silently skips the steps after it.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		try {
			getActivity().getApplicationContext().unregisterReceiver(refreshMywallreceiver);
			stopPostAsyncTask();
			LocalBroadcastManager.getInstance(context).unregisterReceiver(officialAcReceiver);

			// Clears the row views and the header and toolbar references, so this fragment no
			// longer holds on to the destroyed layout.
			if (listView != null) {
				listView.removeAllViewsInLayout();
			}
			tv_empty = null;
			titleTv = null;
			tvUserPosts = null;
			tvUsersCount = null;
			new_write_posts = null;
			toolbar = null;
			ll_chat_speaker = null;
			stopScrollAsyncTask();
		} catch (Exception e) {

		}
	}

	/**
	 * Applies the results of screens this fragment started to myWalls, so the list updates without
	 * a reload. Each branch checks its own request code and, except for the photo pick, RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1001 comes from the detail or views screen. An edited post replaces the row at the
		// returned position, and a "delete" extra removes that row.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
			int poss = data.getIntExtra("position", -1);
			if (data.hasExtra("mywall")) {
				MyWall mywall = data.getParcelableExtra("mywall");
				if (poss != -1 && mywall != null && myWalls != null) {
					myWalls.set(poss, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			if (data.hasExtra("delete") && poss != -1) {
				myWalls.remove(poss);
				if (myWalls == null) {
					myWalls = new ArrayList<MyWall>();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
			MyWall mywall = data.getParcelableExtra("mywall");
			if (mywall != null) {
				if (myWalls == null) {
					myWalls = new ArrayList<MyWall>();
				}
				if (myWalls != null && mywall != null && !myWalls.contains(mywall)) {
					myWalls.add(0, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						loadHiddenPosts();
					}
				}
			}
		} else if (requestCode == REQ_SELECT_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				ContentResolver cr = context.getContentResolver();

				String mime = cr.getType(selectedImage);
				PlusShare.Builder share = new PlusShare.Builder(context);
				share.setText("hello everyone!");
				share.addStream(selectedImage);
				share.setType(mime);
				startActivityForResult(share.getIntent(), REQ_START_SHARE);
			}

		} else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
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
		} else if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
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
		} else if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
			if (mPosition != -1 && mMyWall != null && myWalls != null) {
				mMyWall.setGoogle(true);
				myWalls.set(mPosition, mMyWall);
				dbHelper.updateMyWallGoogleStatus(mMyWall.getMyWallId());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Builds the list header and reads the launch values. It needs myFragmentView, context,
	 * mRegular, isTablet and titleTv to be set already, which is why onCreateView calls
	 * setCustomActionBar before it.
	 */
	private void init() {

		try {
			// Starts with an empty buffer so that paging never appends into a null list.
			scrollList = new ArrayList<MyWall>(); 
			progressBar2 = (ProgressBar) myFragmentView.findViewById(R.id.progressBar2);
			listView = (PullToRefreshListView) myFragmentView.findViewById(R.id.lv_mywall);
			// The profile header is inflated without a parent and added as the first list row, so
			// it scrolls with the posts and counts in the list's item total.
			View v = LayoutInflater.from(context).inflate(R.layout.wall_user_profile, null);
			background_img = (ImageView) v.findViewById(R.id.background_img);
			TextView user_name = (TextView) v.findViewById(R.id.user_name);
			user_name.setTypeface(mRegular);
			tv_index = (TextView) v.findViewById(R.id.tv_index);
			tv_index.setTypeface(mRegular);
			tvUserPosts = (TextView) v.findViewById(R.id.user_posts);
			tvUserPosts.setTypeface(mRegular);
			tvUsersCount = (TextView) v.findViewById(R.id.user_number);
			tvUsersCount.setTypeface(mRegular);
			tvUsersCount.setVisibility(View.GONE);
			listView.addHeaderView(v);
			tv_empty = (LinearLayout) myFragmentView.findViewById(R.id.layout_empty);
			// The empty layout shows until loadHiddenPosts finds posts; its text and write icon
			// are hidden here.
			tv_empty.setVisibility(View.VISIBLE);
			((TextView) myFragmentView.findViewById(R.id.textView)).setVisibility(View.GONE);
			((ImageView) myFragmentView.findViewById(R.id.iv_write_posts)).setVisibility(View.GONE);

			ll_chat_speaker = (LinearLayout) myFragmentView.findViewById(R.id.ll_chat_speaker);
			new_write_posts = (ImageView) myFragmentView.findViewById(R.id.new_write_posts);
			new_write_posts.setVisibility(View.VISIBLE);
			// Writing a post needs the contact record found for the number; when there is none,
			// the button does nothing.
			new_write_posts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (UserPostsFragment.this.contactData != null) {
						Intent intent = new Intent(context, MyWallPostActivity.class);
						intent.putExtra("contact", UserPostsFragment.this.contactData);
						startActivity(intent);
					}

				}
			});

			appAlert = new AppAlertDialog(context);
			dbHelper = UandMeApplication.getDBInstance(context);

			// Phones start this screen with extras on the activity intent; on tablets the fragment
			// is embedded and gets the same keys as arguments.
			Bundle bundle = getActivity().getIntent().getExtras();

			if (isTablet) {
				bundle = getArguments();
			}

			if (bundle != null) {
				if (bundle.containsKey("number")) {
					number = bundle.getString("number");
					if (number != null) {
						contactData = dbHelper.getContactByNumber(number);
					}
				}
				if (bundle.containsKey("isoffical")) {
					isOffcial = bundle.getBoolean("isoffical", false);
				}
				// A launch with "ismydeals" hides writing and chat; otherwise both show, although
				// an official wall hides them again below.
				if (bundle.containsKey("ismydeals")) {
					new_write_posts.setVisibility(View.GONE);
					ll_chat_speaker.setVisibility(View.GONE);
				} else {
					ll_chat_speaker.setVisibility(View.VISIBLE);
					new_write_posts.setVisibility(View.VISIBLE);
				}
				if (bundle.containsKey("name")) {
					UserPostsFragment.this.name = bundle.getString("name");
				}
				if (bundle.containsKey("pic")) {
					UserPostsFragment.this.pic = bundle.getString("pic");
				}

				// The name appears both under the header picture and as the toolbar title.
				if (name != null && !TextUtils.isEmpty(name)) {
					user_name.setText("" + name);
					titleTv.setText("" + name);
					titleTv.setTypeface(mRegular);
				}

				// Official accounts show the user count stored for the account, for example "250
				// Users", when there is one.
				if (isOffcial) {
					OfficialAccountsItem accountsWall = dbHelper.getOfficialAcById(number);
					if (accountsWall != null) {
						String userCount = accountsWall.getTotalUsers();
						if (userCount != null && !TextUtils.isEmpty(userCount)) {
							tvUsersCount.setVisibility(View.VISIBLE);
							tvUsersCount.setText(userCount + " Users");
						}

					}
					ll_chat_speaker.setVisibility(View.GONE);
					new_write_posts.setVisibility(View.GONE);
				}

				// With a picture URL the header shows that picture; otherwise it shows initials on
				// a colored circle.
				if (pic != null && !TextUtils.isEmpty(pic)) {
					displayProfilePic(pic, background_img, tv_index, name);
				} else {
					// Initials are the first letters of the first two words, so "ann lee" gives
					// "AL". A one-word name throws on s[1], and the catch falls back to the first
					// letter alone, so "ann" gives "A".
					String[] s = name.split(" ");
					String letter;
					try {
						letter = (String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0))).toUpperCase();
					} catch (Exception e) {
						letter = (String.valueOf(name.charAt(0))).toUpperCase();
					}
					// The image's background is reused as a shape, and its color is set to entry 2
					// of the Util.colors palette.
					GradientDrawable bgShape = (GradientDrawable) background_img.getBackground();
					bgShape.setColor(Color.parseColor(Util.colors[2]));
					background_img.setBackgroundDrawable(bgShape);
					tv_index.setText(letter);
					tv_index.setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The toolbar's home item finishes the host activity, the same as the custom home button in
	 * onClick.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the first resume, which follows onCreateView, because the list has just been
		// loaded there.
		if (isResume) {
			loadHiddenPosts();
		}
	}

	/**
	 * Reloads the wall from the local database: account posts on an official wall, otherwise the
	 * contact's posts. Found posts are shown through a new adapter with a count such as "3 posts";
	 * no number or no posts shows the empty layout and leaves the count text as it was.
	 */
	private void loadHiddenPosts() {
		try {
			if (number != null && !TextUtils.isEmpty(number)) {

				if (isOffcial) {
					myWalls = dbHelper.getMyWallAccountList(number);
				}else{
					myWalls = dbHelper.getMyWallList(number);	
				}

				if (myWalls != null && myWalls.size() > 0) {
					tvUserPosts.setText(myWalls.size() + " posts");
					tv_empty.setVisibility(View.GONE);
					// The new adapter wraps this very list, so later edits to myWalls show once
					// notifyDataSetChanged is called.
					adapter = new MyWallAdapter(context, 0, myWalls);
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(adapter);

				} else {

					listView.setVisibility(View.GONE);
					tv_empty.setVisibility(View.VISIBLE);
				}

			} else {
				listView.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the Google+ app package; a missing package throws NameNotFoundException and gives
	 * false, and the popup's Google+ item then offers the store dialog instead of sharing.
	 */
	private boolean isGooglePlusInstalled() {
		try {
			getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * Marks the next onResume as a return to this screen, which reloads the posts from the
	 * database.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isResume = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Closes the share popup before the configuration change, so it is not left open over a
		// layout that is being rebuilt.
		if (quickAction1 != null)
			quickAction1.dismiss();

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Refreshes the rows after a local count change and only logs any error.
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

	/**
	 * Holds a row's views; it is stored as the row's tag so a recycled row skips the findViewById
	 * calls.
	 */
	private static class ViewHolder {
		private ImageView ivMore;
		private ImageView ivProfilePic;
		private ImageView ivMyWallImage;
		private ImageView ivMyWallImageLocation;
		private ImageView img_linkImg, img_thumbnail;
		private ImageView iv_img_moods;
		private ImageView ivComments;
		private ImageView iv_my_wall_image_stickers;

		private ImageView ivLikes;
		private ImageView ivDislikes;
		private ImageView iv_linkedin;
		private ImageView iv_tumblr;
		private ImageView iv_more_socialhub;
		private ImageView ivPlay;
		private TextView tvWallUsername;
		private TextView tvIndex;
		private TextView tvDesc;
		private TextView tvLikesCount;
		private TextView tvDisLikesCount;
		private TextView tvCommentsCount;
		private TextView tvPostTime;
		private TextView tvLocName;
		private ImageView twitter_normal;
		private ImageView facebook_normal;
		private ImageView googleplus_normal;
		private LinearLayout layoutLikes;
		private LinearLayout layoutDislikes;
		private LinearLayout layoutComments;
		private LinearLayout layout_views;
		private LinearLayout layoutWallImage;
		private ProgressBar progressBar;
		private ImageView iv_my_wall_image_video;
		/* chat link description */
		TextView txt_link_title, txt_link_description;
		TextView txt_domain_link;
		TextView viewBtn;
		TextView view_link;
		private LinearLayout unfurlLayout;
	}

	// Android Adapter class to hold view data
	private class MyWallAdapter extends ArrayAdapter<MyWall> {

		/**
		 * The same list object the fragment passed in, so the fragment's changes to myWalls show
		 * here after notifyDataSetChanged; a null list becomes an empty one.
		 */
		private List<MyWall> myWallList;
		private Context context;

		public MyWallAdapter(Context context, int resource, List<MyWall> objects) {
			super(context, resource, objects);
			this.myWallList = objects == null ? new ArrayList<MyWall>() : objects;
			this.context = context;
		}

		public int getCount() {
			return myWallList.size();
		}

		public MyWall getItem(int position) {
			return myWallList.get(position);
		}

		/**
		 * Row ids are positions, so they shift whenever a post is added or removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills one row. Every optional view is reset first because a recycled row keeps whatever
		 * the post it showed before left visible. The post's file type then decides the media, the
		 * header text, the counts, the link card and the action button. All tap handlers are set
		 * again with this row's post and position, so each handler acts on the post the row
		 * currently shows.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row inflates the layout and caches its views in a ViewHolder; a recycled row
			// takes the holder back from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_official_wall_listitem, null);
				holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile_pic);
				holder.ivMyWallImage = (ImageView) convertView.findViewById(R.id.iv_my_wall_image);
				holder.ivMyWallImageLocation = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_loc);

				holder.ivLikes = (ImageView) convertView.findViewById(R.id.iv_likes);
				holder.ivDislikes = (ImageView) convertView.findViewById(R.id.iv_dis_likes);
				holder.ivComments = (ImageView) convertView.findViewById(R.id.iv_comments);
				holder.tvWallUsername = (TextView) convertView.findViewById(R.id.tv_wall_username);
				holder.tvWallUsername.setTypeface(mRegular);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tvDesc.setTypeface(mRegular);
				holder.tvLikesCount = (TextView) convertView.findViewById(R.id.tv_likes_count);
				holder.tvWallUsername.setTypeface(mRegular);
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
				holder.tvIndex.setTypeface(mRegular);
				holder.tvDisLikesCount = (TextView) convertView.findViewById(R.id.tv_dislikes_count);
				holder.tvDisLikesCount.setTypeface(mRegular);
				holder.tvCommentsCount = (TextView) convertView.findViewById(R.id.tv_comments_count);
				holder.tvCommentsCount.setTypeface(mRegular);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.tvPostTime.setTypeface(mRegular);
				holder.layoutLikes = (LinearLayout) convertView.findViewById(R.id.layout_likes);
				holder.layoutDislikes = (LinearLayout) convertView.findViewById(R.id.layout_dis_likes);
				holder.layoutComments = (LinearLayout) convertView.findViewById(R.id.layout_comments);
				holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.tvLocName = (TextView) convertView.findViewById(R.id.tv_loc_name);
				holder.tvLocName.setTypeface(mRegular);
				holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
				holder.facebook_normal = (ImageView) convertView.findViewById(R.id.iv_facebook);
				holder.twitter_normal = (ImageView) convertView.findViewById(R.id.iv_twitter);
				holder.googleplus_normal = (ImageView) convertView.findViewById(R.id.iv_googleplus);
				holder.layoutWallImage = (LinearLayout) convertView.findViewById(R.id.iv_my_wall_image_layout);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				holder.iv_more_socialhub = (ImageView) convertView.findViewById(R.id.iv_more_socialhub);
				holder.iv_tumblr = (ImageView) convertView.findViewById(R.id.iv_tumblr);
				holder.iv_linkedin = (ImageView) convertView.findViewById(R.id.iv_linkedin);
				holder.iv_img_moods = (ImageView) convertView.findViewById(R.id.iv_img_moods);
				holder.iv_my_wall_image_stickers = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_stickers);
				holder.unfurlLayout = (LinearLayout) convertView.findViewById(R.id.unfurlLayout);
				holder.img_linkImg = (ImageView) convertView.findViewById(R.id.chat_link_img);
				holder.img_thumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
				holder.txt_link_title = (TextView) convertView.findViewById(R.id.chat_link_title);
				holder.txt_link_title.setTypeface(mRegular);
				holder.txt_link_description = (TextView) convertView.findViewById(R.id.chat_link_description);
				holder.txt_link_description.setTypeface(mRegular);
				holder.txt_domain_link = (TextView) convertView.findViewById(R.id.chat_link_url);
				holder.txt_domain_link.setTypeface(mRegular, Typeface.BOLD);
				holder.viewBtn = (TextView) convertView.findViewById(R.id.view_btn);
				holder.viewBtn.setTypeface(mRegular);
				holder.view_link = (TextView) convertView.findViewById(R.id.view_link);
				holder.view_link.setTypeface(mRegular);
				holder.iv_my_wall_image_video = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_video);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Hide all media and spinners so a recycled row shows nothing left over from another
			// post.
			holder.progressBar.setVisibility(View.GONE);
			holder.ivMyWallImage.setVisibility(View.GONE);
			holder.layoutWallImage.setVisibility(View.GONE);
			holder.ivMyWallImageLocation.setVisibility(View.GONE);
			holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
			holder.ivMore.setVisibility(View.GONE);
			holder.tvLocName.setVisibility(View.GONE);
			holder.iv_my_wall_image_video.setVisibility(View.GONE);

			if (showFb) {
				holder.facebook_normal.setVisibility(View.VISIBLE);

			} else {
				holder.facebook_normal.setVisibility(View.GONE);
			}

			// This first pass needs all four flags; for posts other than locations the check
			// further down replaces it and needs only one.
			if (showTwitter && showPlus && ShowLinkdin && ShowTumblr) {
				holder.iv_more_socialhub.setVisibility(View.VISIBLE);
			} else {
				holder.iv_more_socialhub.setVisibility(View.GONE);
			}

			// The per-row Twitter and Google+ icons stay hidden; those networks are reached
			// through the popup instead.
			holder.twitter_normal.setVisibility(View.GONE);
			holder.googleplus_normal.setVisibility(View.GONE);

			if (myWallList != null && myWallList.size() > 0) {
				final MyWall myWall = myWallList.get(position);
				if (myWall != null) {

					holder.tvLocName.setVisibility(View.GONE);

					final String description = myWall.getDescription();
					if (description != null && !TextUtils.isEmpty(description)) {

						// Text of 200 characters or more is cut to 199 and followed by "..Continue
						// Reading", so a 250-character post shows 199 characters plus that tail.
						// The clickable span starts at 199 + 2, past the two dots, so only
						// "Continue Reading" is a link. Tapping it puts back the full text, with
						// newlines turned into <br> for Html.fromHtml.
						if (description.length() >= 200) {
							final String mdescription = description.replaceAll("\n", "<br>");
							holder.tvDesc.setText(Html.fromHtml(mdescription));
							Spannable span = Spannable.Factory.getInstance().newSpannable(description.substring(0, 199) + "..Continue Reading");
							ClickableSpan webClickSpan = new ClickableSpan() {

								@Override
								public void onClick(View view) {
									holder.tvDesc.setText(Html.fromHtml(mdescription));
								}

							};
							span.setSpan(webClickSpan, 199 + 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.tvDesc.setText(span);
							holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
						}

						else {

							holder.tvDesc.setText(Html.fromHtml(description));

						}

						holder.tvDesc.setVisibility(View.VISIBLE);

					} else {
						holder.tvDesc.setVisibility(View.GONE);
					}

					boolean isLoc = false;
					boolean isProfile;
					boolean isStatus;
					boolean isLocation;

					isProfile = false;
					isStatus = false;
					isLocation = false;
					final String fileType = myWall.getFileType();
					String thumbnailImageUrl = myWall.getImageUrl();
					final String mStatuspath  = myWall.getStatusUrl();
					holder.ivPlay.setVisibility(View.GONE);

					// Location posts cannot be shared, so both share controls are hidden. Other
					// posts show Facebook by its flag and show the popup button when any other
					// network is turned on.
					if (fileType != null && fileType.equalsIgnoreCase("location")) {
						holder.facebook_normal.setVisibility(View.GONE);
						holder.iv_more_socialhub.setVisibility(View.GONE);
					} else {
						if (showFb) {
							holder.facebook_normal.setVisibility(View.VISIBLE);

						} else {
							holder.facebook_normal.setVisibility(View.GONE);
						}

						if (showTwitter || showPlus || ShowLinkdin || ShowTumblr) {
							holder.iv_more_socialhub.setVisibility(View.VISIBLE);
						} else {
							holder.iv_more_socialhub.setVisibility(View.GONE);
						}
					}

					// The file type decides the media. Profile pictures only change the header
					// text, statuses set isLoc so no picture loads, videos show their thumbnail
					// with a play icon, locations show a map picture and stickers load through
					// Glide. isLoc keeps the general picture load below from running for those
					// types.
					if (fileType != null && !TextUtils.isEmpty(fileType)) {

						if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
							isProfile = true;
						} else if (fileType.equalsIgnoreCase(MediaType.STATUS.toString())) {
							isLoc = true;
							isStatus = true;
						} else if (fileType.equalsIgnoreCase("video") || fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
							holder.ivPlay.setVisibility(View.VISIBLE);
							holder.iv_img_moods.setVisibility(View.GONE);
							isLoc = true;
							thumbnailImageUrl = myWall.getThumbnail();
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.iv_my_wall_image_video.setVisibility(View.VISIBLE);
							// Tablet width: a screen within 1300 by 800 either way round, such as
							// 1280x800, gets 600 px, and a bigger one such as 1920x1200 gets 1000
							// px. Here width and height are the fragment's screen fields.
							if (isTablet) {
								if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
									holder.iv_my_wall_image_video.getLayoutParams().width = 600;
								} else {
									holder.iv_my_wall_image_video.getLayoutParams().width = 1000;
								}
							}
							UandMeApplication.displayimage_wall(context, thumbnailImageUrl, holder.iv_my_wall_image_video, false, false, 400, 200,
									holder.progressBar);
						} else if (fileType.equalsIgnoreCase("location")) {
							isLoc = true;
							isLocation = true;
							final String latitude = myWall.getLatitude();
							final String longitude = myWall.getLongitude();
							// The map picture URL is built from the two coordinates; without both,
							// the post's own image URL stays in use.
							if (latitude != null && longitude != null)
								thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|" + latitude + "," + longitude;

							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.layoutWallImage.setVisibility(View.GONE);
							holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
							holder.iv_img_moods.setVisibility(View.GONE);
							holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
							holder.ivMyWallImage.setImageResource(R.drawable.icon_map);

							try {
								if (isTablet) {
									if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
										holder.ivMyWallImageLocation.getLayoutParams().width = 600;
									} else {
										holder.ivMyWallImageLocation.getLayoutParams().width = 1000;
									}
								}
								holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context, thumbnailImageUrl, holder.ivMyWallImageLocation, true, false, 400, 200, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (fileType.equalsIgnoreCase("sticker")) {
							isLoc = true;
							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.layoutWallImage.setVisibility(View.GONE);
							holder.iv_my_wall_image_stickers.setVisibility(View.VISIBLE);
							holder.ivMyWallImageLocation.setVisibility(View.GONE);
							holder.iv_img_moods.setVisibility(View.GONE);
							Glide.with(context).load(thumbnailImageUrl).into(holder.iv_my_wall_image_stickers);
						}
						
						// Any status path loads into the mood view here; the status block at the
						// end of getView loads it again with the server base in front.
						if(mStatuspath != null){
							holder.iv_img_moods.setVisibility(View.GONE);
							UandMeApplication.displayimage(context, myWall.getStatusUrl(), holder.iv_img_moods, false, false, 400, 400, holder.progressBar);

						}else{
							holder.iv_img_moods.setVisibility(View.GONE);
						}

						// A plain picture loads as a bitmap with full disk caching. The listener
						// scales it to the row width and sets it by hand, and it returns true so
						// that Glide does not also set the unscaled image.
						if (!isLoc && thumbnailImageUrl != null && !TextUtils.isEmpty(thumbnailImageUrl)) {

							final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
							// Row width at bind time; it is 0 before the row has been measured,
							// and the scaler treats 0 as unknown.
							final int mTargetWidth = convertView.getMeasuredWidth();
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.ivMyWallImage.setVisibility(View.VISIBLE);
							holder.layoutWallImage.setVisibility(View.VISIBLE);
							holder.iv_my_wall_image_stickers.setVisibility(View.GONE);

							Glide.with(context).load(thumbnailImageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {
								@Override
								public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
									if (holder.progressBar != null) {
										holder.progressBar.setVisibility(View.GONE);
									}
									return false;
								}

								@Override
								public boolean onResourceReady(final Bitmap resource, String model, final Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
									if (holder.progressBar != null) {
										holder.progressBar.setVisibility(View.GONE);
									}

									// Scales the image to the row width, keeping its aspect ratio
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												// These width and height are the bitmap's own,
												// hiding the screen fields of the same names.
												int width = resource.getWidth();
												int height = resource.getHeight();
												int targetWidth = mTargetWidth;

												// With no measured row width, tablets pick 600 or
												// 1000 from the bitmap size by the same 1300 and 800
												// rule used for the screen, and phones use the full
												// screen width.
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
												// The height keeps the aspect ratio: an 800x600
												// bitmap at 1080 px wide has ratio 0.75 and becomes
												// 1080x810, with the cast dropping any fraction.
												double aspectRatio = (double) height / (double) width;
												int targetHeight = (int) (targetWidth * aspectRatio);
												Bitmap result = Bitmap.createScaledBitmap(resource, targetWidth, targetHeight, false);

												holder.ivMyWallImage.setImageBitmap(result);
												holder.layoutWallImage.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, targetHeight));
											} catch (Exception e) {

											}
										}
									}).run();
									return true;
								}
							}).into(holder.ivMyWallImage);

						} 

					}

					// Own posts show the stored master name, or the "me" string when there is
					// none, in bold blue; other posts use the post's user name the same way. A
					// suffix tells what happened: a changed profile picture, a changed status, or
					// "at" followed by the place.
					if (myWall.isMyPost()) {

						String me = MethodHelper.getMasterContactName(context);
						if (me == null || TextUtils.isEmpty(me)) {
							me = Util.getStringResourceByName(context, R.string.me);
						}
						SpannableString ss1 = new SpannableString(me);
						ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
						ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0F8FE1")), 0, ss1.length(), 0);
						holder.tvWallUsername.setText(ss1);

						if (isProfile) {
							me = " changed profile picture";
							holder.tvWallUsername.append("" + me);
						} else if (isStatus) {
							me = " changed status";
							holder.tvWallUsername.append("" + me);
							if (myWall.getImageUrl() != null) {
								holder.iv_img_moods.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.GONE);
								UandMeApplication.displayimage(context, myWall.getImageUrl(), holder.iv_img_moods, false, false, 400, 400, holder.progressBar);
							}
						} else if (isLocation) {
							// The leading space keeps the text non-null. The part before the first
							// ';' is shown, which is the place name, because parseJsonResponse
							// joins the name and the address with ';'.
							String locationName = " " + myWall.getLocName();
							if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
								String[] locations = locationName.split(";");
								holder.tvWallUsername.append(" " + "at".toString());
								holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
							}
						}

					} else {
						String userName = myWall.getUserName();
						if (userName != null && !TextUtils.isEmpty(userName)) {
							SpannableString ss1 = new SpannableString(userName);
							ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
							ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0F8FE1")), 0, ss1.length(), 0);
							holder.tvWallUsername.setText(ss1);
							if (isProfile) {
								userName = " changed profile picture";
								holder.tvWallUsername.append("" + userName);
							} else if (isStatus) {
								userName = " changed status";
								holder.tvWallUsername.append("" + userName);
								if (myWall.getImageUrl() != null) {
									holder.iv_img_moods.setVisibility(View.GONE);
									holder.progressBar.setVisibility(View.GONE);
									UandMeApplication.displayimage(context, myWall.getImageUrl(), holder.iv_img_moods, false, false, 400, 400, holder.progressBar);
								}
							} else if (isLocation) {
								String locationName = " " + myWall.getLocName();
								if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
									String[] locations = locationName.split(";");

									holder.tvWallUsername.append(" " + "at".toString());
									holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
								}
							}
						} else {
							holder.tvWallUsername.setText("");
						}

					}

					// Mood statuses show only the mood image, so the general media views are
					// hidden.
					if (fileType != null && fileType.equalsIgnoreCase("status_mood")) {
						holder.layoutWallImage.setVisibility(View.GONE);
						holder.ivMyWallImage.setVisibility(View.GONE);
						holder.ivMyWallImageLocation.setVisibility(View.GONE);
						holder.iv_img_moods.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
						UandMeApplication.displayimage(context, myWall.getImageUrl(), holder.iv_img_moods, false, false, 400, 400, holder.progressBar);
					}

					final String profilePic = myWall.getProfilePic();
					String dateString = myWall.getCreatedDate();

					// Dates go through DateUtil.parseDateFormat, and the raw text is kept when
					// that gives nothing. Everything from the first 'T' on is dropped, so a
					// date-time keeps only its date part.
					if (dateString != null && !TextUtils.isEmpty(dateString)) {
						String formattedDate = DateUtil.parseDateFormat(dateString);
						if (formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
							dateString = formattedDate;
						}

						int end;
						if (dateString.contains("T")) {
							end = dateString.indexOf("T");
							dateString = dateString.substring(0, end);
						}

						holder.tvPostTime.setText("" + dateString);

					} else {
						holder.tvPostTime.setText("");
					}

					// The row avatar uses the post's picture; its letter fallback takes the
					// fragment's name field, the wall owner's name, for every row.
					UandMeApplication.displayimageCircleWithLetters(profilePic, holder.ivProfilePic, 200, 200, holder.tvIndex, name, 2, true);

					// Like state: 1 highlights the like side, 0 the dislike side, and any other
					// value, such as the -1 set in parsing, neither.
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

					// Comments are highlighted once there is at least one.
					int commentsCount = myWall.getCommentsCount();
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

					// Each share flag marks that network's icon as already used for this post.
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

					// A post marked as unfurled shows a link card built from its JSON: the title,
					// plus " | " and the author when the author is present and not the text
					// "null", the description by the same rule, and icon and preview images that
					// fall back to a placeholder. Missing keys or bad JSON throw, and the card
					// keeps whatever was set before the error.
					String isUnfurled = myWall.getIsUnful();
					final String unfurlString = myWall.getUnfurlContent();
					final String actionUrl = myWall.getActionUrl();

					if (isUnfurled != null && isUnfurled.equalsIgnoreCase("true")) {

						try {
							holder.unfurlLayout.setVisibility(View.VISIBLE);
							holder.txt_link_title.setVisibility(View.VISIBLE);
							holder.txt_link_description.setVisibility(View.VISIBLE);
							holder.img_linkImg.setVisibility(View.VISIBLE);
							holder.img_thumbnail.setVisibility(View.VISIBLE);
							JSONObject jsonObject = new JSONObject(unfurlString);
							if (jsonObject.has("Author")) {
								if (!TextUtils.isEmpty(jsonObject.getString("Author"))) {
									if (jsonObject.getString("Author").equalsIgnoreCase("null"))
										holder.txt_link_title.setText(jsonObject.getString("Title"));
									else
										holder.txt_link_title.setText(jsonObject.getString("Title") + " | " + jsonObject.getString("Author"));
								} else
									holder.txt_link_title.setText(jsonObject.getString("Title"));
							} else {
								holder.txt_link_title.setText(jsonObject.getString("Title"));
							}
							if (!TextUtils.isEmpty(jsonObject.getString("Description"))) {
								if (jsonObject.getString("Description").equalsIgnoreCase("null"))
									holder.txt_link_description.setText("");
								else
									holder.txt_link_description.setText(jsonObject.getString("Description"));
							} else {
								holder.txt_link_description.setText("");
							}

							holder.txt_domain_link.setText(jsonObject.getString("Title"));

							Glide.with(context).load(jsonObject.getString("Icon")).error(R.drawable.jpg_png).into(holder.img_linkImg);

							Glide.with(context).load(jsonObject.getString("Image")).error(R.drawable.jpg_png).into(holder.img_thumbnail);

						} catch (Exception e) {

						}

					} else {

						// Without a preview, an action URL alone shows just its text in the card.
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

					// The button label follows the action type, matched ignoring case: Install,
					// Buy, Learn More or View; any other value hides the button.
					String actionType = myWall.getActionType();
					if (actionType == null && TextUtils.isEmpty(actionType)) {
						holder.viewBtn.setVisibility(View.GONE);

					} else if (actionType.equalsIgnoreCase("Install")) {
						holder.viewBtn.setVisibility(View.VISIBLE);
						holder.viewBtn.setText("Install");
					}

					else if (actionType.equalsIgnoreCase("Buy")) {
						holder.viewBtn.setVisibility(View.VISIBLE);
						holder.viewBtn.setText("Buy");

					} else if (actionType.equalsIgnoreCase("Learn More")) {
						holder.viewBtn.setVisibility(View.VISIBLE);
						holder.viewBtn.setText("Learn More");
					}

					else if (actionType.equalsIgnoreCase("View")) {
						holder.viewBtn.setVisibility(View.VISIBLE);
						holder.viewBtn.setText("View");
					}

					else {
						holder.viewBtn.setVisibility(View.GONE);
					}

					// The raw action URL is shown unless it is empty or the literal text "null".
					if (!TextUtils.isEmpty(myWall.getActionUrl()) && !myWall.getActionUrl().equalsIgnoreCase("null")) {
						holder.view_link.setVisibility(View.VISIBLE);
						holder.view_link.setText(myWall.getActionUrl());
					} else {
						holder.view_link.setVisibility(View.GONE);
					}

					holder.viewBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								Intent i = new Intent(Intent.ACTION_VIEW);
								String str = myWall.getActionUrl();
								if (!str.contains("http://") && !str.contains("https://")) {
									if (str.contains("www.")) {
										if (!str.contains("http://") && !str.contains("https://")) {
											str = "http://" + str;
										}
									} else {
										str = "http://" + str;
									}
								}
								i.setData(Uri.parse(str));
								startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// The comments area opens the detail screen under request 1001, whose result
					// comes back to onActivityResult.
					holder.layoutComments.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startDetailsActivity(myWall, position);
						}
					});

					// A like is sent only when the post is not already liked. startPostAsyncTask
					// changes the counts locally before the server call; without network, only an
					// alert shows.
					holder.layoutLikes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							int isLiked = myWall.getIsLiked();
							if (isLiked != 1) {
								if (Util.isNetworkAvailable(MyWallAdapter.this.context)) {
									startPostAsyncTask(myWall, position, true, "like");
								} else {
									appAlert.show(Util.getStringResourceByName(MyWallAdapter.this.context, R.string.nointernet));
								}
							}
						}
					});

					// YouTube posts open their image URL as a link; other videos play from the
					// image URL, or from the thumbnail path for a local file.
					holder.ivPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (fileType != null && fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
								String videoUriString = myWall.getImageUrl();
								playYouTube(videoUriString);

							} else if (!myWall.isLocalFile()) {
								String videoUriString = myWall.getImageUrl();
								playVideo(videoUriString);
							} else {
								String videoUriString = myWall.getThumbnail();
								playVideo(videoUriString);
							}

						}
					});

					// Facebook share. When logged in, the share service gets the post, its row
					// position and the receiver, with the file type chosen from the post: YouTube,
					// video, image, or text when there is no image. A plain video without a URL
					// sends nothing. When not logged in, a toast shows, the login screen opens and
					// the host activity closes.
					holder.facebook_normal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (SocialLoginCheck.isFBLoggedInAlready(getActivity().getApplicationContext())) {
								if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {

									Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
									in.putExtra("imgpath", myWall.getImageUrl());
									in.putExtra("data", myWall.getDescription());
									in.putExtra("receiver", mReceiver);
									in.putExtra("wallid", myWall);
									in.putExtra("position", position);
									in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
									in.putExtra("cloudname", "Facebook");
									MyWallAdapter.this.context.startService(in);

								} else if (fileType.equalsIgnoreCase("video")) {
									Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
									if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {
										in.putExtra("imgpath", myWall.getImageUrl());
										in.putExtra("data", myWall.getDescription());
										in.putExtra("receiver", mReceiver);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("filetype", "video");
										in.putExtra("cloudname", "Facebook");
										MyWallAdapter.this.context.startService(in);
									}

								} else {
									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();
									Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
									if (wallImage != null && wallImage.length() > 0) {

										in.putExtra("imgpath", wallImage);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("receiver", mReceiver);
										in.putExtra("filetype", "image");
										in.putExtra("cloudname", "Facebook");
										MyWallAdapter.this.context.startService(in);
									} else {
										in.putExtra("status", true);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("receiver", mReceiver);
										in.putExtra("position", position);
										in.putExtra("filetype", "text");
										in.putExtra("cloudname", "Facebook");
										MyWallAdapter.this.context.startService(in);

									}
								}
							} else {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.fb_not_loggedin));
								Intent intent = new Intent(context, FacebookLogin.class);
								startActivity(intent);
								getActivity().finish();
							}

						}
					});

					// Twitter goes through TwitterActivity with result code 333. A post with
					// coordinates shares a small map picture instead of its image, and the picture
					// path is also saved in the "MyPref" preferences under "imgpath". The "update"
					// extra is false with a picture and true for text only.
					holder.twitter_normal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							String wallImage = myWall.getImageUrl();
							String tvDesc = myWall.getDescription();
							String latitude = myWall.getLatitude();
							String longitude = myWall.getLongitude();

							if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0) {
								wallImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=100x100&sensor=false&maptype=roadmap&markers=color:red|" + latitude + "," + longitude;
							}

							SharedPreferences mSharedPreferences = MyWallAdapter.this.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
							SharedPreferences.Editor se = mSharedPreferences.edit();
							se.putString("imgpath", wallImage);
							se.apply();
							Intent in = new Intent(MyWallAdapter.this.context, TwitterActivity.class);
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
							startActivityForResult(in, 333);

						}
					});

					// Google+ from the row icon. The post is remembered for result 444, and a
					// worker thread downloads the picture, saves it to the media store for a
					// content Uri and builds the share intent, which is started back on the UI
					// thread. Posts without an image share text/plain.
					holder.googleplus_normal.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							mMyWall = myWall;
							mPosition = position;

							String wallImage = myWall.getImageUrl();
							String tvDesc = myWall.getDescription();

							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										PlusShare.Builder builder = new PlusShare.Builder(MyWallAdapter.this.context);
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

					// Popup items use the filled icon when the post was already shared to that
					// network.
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
					if (isLink) {
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin", getResources().getDrawable(R.drawable.linkedin_blue_wall));
					} else {
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin", getResources().getDrawable(R.drawable.selector_link));
					}
					ActionItem tumblr;
					if (isTumblr) {
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr", getResources().getDrawable(R.drawable.tumb_blue));

					} else {
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr", getResources().getDrawable(R.drawable.selector_tumbler));
					}

					// A new popup for every bound row, holding only the networks turned on in
					// settings, in the order Twitter, Google+, Tumblr, LinkedIn.
					quickAction1 = new QuickAction(context, QuickAction.HORIZONTAL);
					if (showTwitter)
						quickAction1.addActionItem(twitter);
					if (showPlus)
						quickAction1.addActionItem(googleplus);
					if (ShowTumblr)
						quickAction1.addActionItem(tumblr);
					if (ShowLinkdin)
						quickAction1.addActionItem(linkedin);

					// Popup choices. Twitter, Tumblr and LinkedIn send through the share service
					// like Facebook, each needing its login first and otherwise opening its login
					// screen and closing the host activity. Google+ needs its app installed;
					// otherwise a dialog offers the store page.
					quickAction1.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {

							quickAction1.getActionItem(pos);
							if (actionId == ID_TWITTER) {

								if (SocialLoginCheck.isTwitterLoggedInAlready(getActivity().getApplicationContext())) {
									if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {

										Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
										in.putExtra("imgpath", myWall.getImageUrl());
										in.putExtra("data", myWall.getDescription());
										in.putExtra("receiver", mReceiver);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
										in.putExtra("cloudname", "Twitter");
										MyWallAdapter.this.context.startService(in);

									} else if (fileType.equalsIgnoreCase("video")) {
										Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
										if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {
											in.putExtra("imgpath", myWall.getImageUrl());
											in.putExtra("data", myWall.getDescription());
											in.putExtra("receiver", mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("filetype", "video");
											in.putExtra("cloudname", "Twitter");
											MyWallAdapter.this.context.startService(in);
										}

									} else if (fileType.equalsIgnoreCase("image")) {

										String wallImage = myWall.getImageUrl();
										String tvDesc = myWall.getDescription();
										Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "image");
											in.putExtra("cloudname", "Twitter");
											MyWallAdapter.this.context.startService(in);
										}
									} else {
										// A text-only tweet is sent only when it has 140
										// characters or fewer; longer text shows a warning and
										// nothing is sent.
										String tvDesc = myWall.getDescription();
										if (tvDesc.length() <= 140) {
											Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
											in.putExtra("status", true);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("receiver", mReceiver);
											in.putExtra("position", position);
											in.putExtra("filetype", "text");
											in.putExtra("cloudname", "Twitter");
											MyWallAdapter.this.context.startService(in);

										} else {
											Util.showToast(getActivity(), Util.getStringResourceByName(getActivity(), R.string.twitter_message_length));
										}
									}

								} else {
									Util.showToast(getActivity(), Util.getStringResourceByName(getActivity(), R.string.tw_not_loggedin));

									Intent intent = new Intent(getActivity(), TwitterLogin.class);
									startActivity(intent);
									getActivity().finish();
								}

							} else if (actionId == ID_GOOGLEPLUS) {

								mMyWall = myWall;
								mPosition = position;
								String wallImage = myWall.getImageUrl();
								String tvDesc = myWall.getDescription();

								try {
									// checking whether Google plus installed
									// or not.
									boolean gplusInstalled = isGooglePlusInstalled();
									if (gplusInstalled) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													PlusShare.Builder builder = new PlusShare.Builder(getActivity());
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
																// Reward points for the Google+ share are claimed as
																// soon as the share screen opens, using the key kept
																// in the "points" preferences.
																MethodHelper.updatePointsTask(MethodHelper.getIMEI(getActivity()), MethodHelper.getMasterContact(getActivity()),
																		MyWallAdapter.this.context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_GPLUS", ""), "false");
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
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else if (actionId == ID_TUMBLR) {
								
								 if(SocialLoginCheck.isTumblrLoggedInAlready(getActivity().getApplicationContext()))
								   {
									
									if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {

										Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
										in.putExtra("imgpath", myWall.getImageUrl());
										in.putExtra("data", myWall.getDescription());
										in.putExtra("receiver", mReceiver);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
										in.putExtra("cloudname", "Tumblr");
										MyWallAdapter.this.context.startService(in);

									} else if (fileType.equalsIgnoreCase("video")) {
										Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
										if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {
											in.putExtra("imgpath", myWall.getImageUrl());
											in.putExtra("data", myWall.getDescription());
											in.putExtra("receiver", mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("filetype", "video");
											in.putExtra("cloudname", "Tumblr");
											MyWallAdapter.this.context.startService(in);
										}

									} else if (fileType.equalsIgnoreCase("image")) {

										String wallImage = myWall.getImageUrl();
										String tvDesc = myWall.getDescription();
										Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "image");
											in.putExtra("cloudname", "Tumblr");
											MyWallAdapter.this.context.startService(in);
										}
									} else {
										String tvDesc = myWall.getDescription();
										Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
										in.putExtra("status", true);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("receiver", mReceiver);
										in.putExtra("position", position);
										in.putExtra("filetype", "text");
										in.putExtra("cloudname", "Tumblr");
										MyWallAdapter.this.context.startService(in);

									}
								 }
								 else {
										Util.showToast(context, Util.getStringResourceByName(context, R.string.tumblr_not_loggedin));

										Intent intent = new Intent(context, TumblrLogin.class);
										startActivity(intent);
										getActivity().finish();
									}
							
								
							} else if (actionId == ID_LINKEDIN) {
								if(SocialLoginCheck.isLinkedInLoggedInAlready(context))
								{
								// LinkedIn refuses plain videos with a toast. Other types, YouTube
								// posts included, go as an image when they have an image URL and
								// as text otherwise.
								if (fileType.equalsIgnoreCase("video")) {

									toast("Linkedin doesn't supports,video sharing");

								} else {
									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();
									Intent in = new Intent(MyWallAdapter.this.context, SocialShareIntentService.class);
									if (wallImage != null && wallImage.length() > 0) {
										in.putExtra("imgpath", wallImage);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("receiver", mReceiver);
										in.putExtra("filetype", "image");
										in.putExtra("cloudname", "Linkedin");
										MyWallAdapter.this.context.startService(in);
									} else {
										in.putExtra("status", true);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("receiver", mReceiver);
										in.putExtra("position", position);
										in.putExtra("filetype", "text");
										in.putExtra("cloudname", "Linkedin");
										MyWallAdapter.this.context.startService(in);
									} 


								}
								
								}
								else {
									Util.showToast(context, Util.getStringResourceByName(context, R.string.ln_not_loggedin));

									Intent intent = new Intent(context, LinkedInAuthentication.class);
									startActivity(intent);
									getActivity().finish();
								}
							}
						}
					});

					quickAction1.setOnDismissListener(new QuickAction.OnDismissListener() {

						@Override
						public void onDismiss() {

						}
					});

					// Each row's handler keeps its own popup and makes it the current one before
					// showing it, so onConfigurationChanged dismisses the popup on screen, not the
					// last one built.
					final QuickAction rowQuickAction = quickAction1;
					holder.iv_more_socialhub.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							quickAction1 = rowQuickAction;
							quickAction1.show(v);
						}
					});

					// Tapping the picture opens the map for location posts and the zoom screen for
					// images and profile pictures. A first view is counted first: the count goes
					// up locally, clickFlag becomes 1, and the zoom screen opens only after the
					// server call returns.
					holder.ivMyWallImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (fileType.equalsIgnoreCase("location")) {

								final String latitude = myWall.getLatitude();
								final String longitude = myWall.getLongitude();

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
							}else if(fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
								String pic = myWall.getImageUrl();
								if (pic != null) {
									int isViewed = myWall.getIsViewed();
									if (isViewed == 1) {
										Intent intent = new Intent(context, ProfilePicZoomActivity.class);
										intent.putExtra("pic", pic);
										intent.putExtra("number", myWall.getMobileNo());
										intent.putExtra("wallId", myWall.getMyWallId());
										startActivity(intent);
									} else {
										if (Util.isNetworkAvailable(MyWallAdapter.this.context)) {
											clickFlag = 1;
											startPostAsyncTask(myWall, position, true, "view");
										} else {
											appAlert.show(Util.getStringResourceByName(MyWallAdapter.this.context, R.string.nointernet));
										}
									}
								}
							}
						}
					});

					holder.ivMyWallImageLocation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							final String latitude = myWall.getLatitude();
							final String longitude = myWall.getLongitude();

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
					});

					// Disliking mirrors liking. It is skipped when the post is already disliked
					// and is sent with the type "unlike".
					holder.layoutDislikes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int isLiked = myWall.getIsLiked();
							if (isLiked != 0) {
								if (Util.isNetworkAvailable(MyWallAdapter.this.context)) {
									startPostAsyncTask(myWall, position, false, "unlike");
								} else {
									appAlert.show(Util.getStringResourceByName(MyWallAdapter.this.context, R.string.nointernet));
								}
							}
						}
					});
					
					
					// Status pictures are server-relative, so the server base goes in front. The
					// main image area and spinner show only when the post also has an image URL.
					if (myWall.getStatusUrl() != null && !TextUtils.isEmpty(myWall.getStatusUrl())) {
						holder.iv_img_moods.setVisibility(View.GONE);
						if (myWall.getImageUrl() != null) {
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.ivMyWallImage.setVisibility(View.VISIBLE);
						} else {
							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.progressBar.setVisibility(View.GONE);
						}
						UandMeApplication.displayimage(context, UandMeApplication.server + myWall.getStatusUrl(), holder.iv_img_moods, false, false, 400, 400, holder.progressBar);
					}else{
						holder.iv_img_moods.setVisibility(View.GONE);
					}

				}
			}
			return convertView;
		}
	}

	/**
	 * Opens the full post with its id, data and row position under request 1001, so edits and
	 * deletes come back to onActivityResult; the push-up animation replaces the default
	 * transition.
	 */
	private void startDetailsActivity(MyWall myWall, int pos) {
		if (myWall != null) {
			Intent intent = new Intent(context, MyWallDetailScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", pos);
			startActivityForResult(intent, 1001);
			getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	/**
	 * The same hand-off for the views screen, using request code 1001 and therefore the same
	 * result handling.
	 */
	private void startViewsActivity(MyWall myWall, int pos) {
		if (myWall != null) {
			Intent intent = new Intent(context, MyWallViewScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", pos);
			startActivityForResult(intent, 1001);
			getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}


	/**
	 * The order of setup matters. The action bar needs toolbar and isTablet, init needs titleTv,
	 * the share flags and screen size must exist before any row binds, and loadHiddenPosts needs
	 * the views built by init. Receivers are registered last, and the inflated view is returned
	 * even when a step fails.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		try {
			myFragmentView = inflater.inflate(R.layout.officialaccount_mywall, container, false);
			context = getActivity();
			toolbar = (Toolbar) myFragmentView.findViewById(R.id.toolbar);
			isTablet = Util.getDevice(context);
			setCustomActionBar();

			mRegular = Util.getBold(context);

			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;

			// The Handler is created here on the UI thread, so share results reach onReceiveResult
			// on that thread.
			mReceiver = new StatusReceiver(new Handler());
			mReceiver.setReceiver(this);

			// Each stored setting is compared with "true" ignoring case, so any other text turns
			// that network off.
			showTwitter = MethodHelper.getTwitter(context).equalsIgnoreCase("true") ? true : false;
			showFb = MethodHelper.getFacebook(context).equalsIgnoreCase("true") ? true : false;
			ShowLinkdin = MethodHelper.getLinkdin(context).equalsIgnoreCase("true") ? true : false;
			showPlus = MethodHelper.getGplus(context).equalsIgnoreCase("true") ? true : false;
			ShowTumblr = MethodHelper.getTumblr(context).equalsIgnoreCase("true") ? true : false;

			init();
			loadHiddenPosts();

			context.getApplicationContext().registerReceiver(refreshMywallreceiver, new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
			LocalBroadcastManager.getInstance(context).registerReceiver(officialAcReceiver, new IntentFilter("com.galsano.letchat.OfficialAccounts"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return myFragmentView;
	}

	/**
	 * Puts the custom title bar into the toolbar with the wall title; the home button shows only
	 * on phones, where tapping it finishes the activity.
	 */
	private void setCustomActionBar() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_custom_actionbar, null);

		toolbar.removeView(view);
		toolbar.addView(view);

		if (!isTablet) {
			LinearLayout ll_home = (LinearLayout) view.findViewById(R.id.home);
			ll_home.setOnClickListener(this);
			ll_home.setVisibility(View.VISIBLE);
		}

		titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText(Util.getStringResourceByName(context, R.string.mywall));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			getActivity().finish();
			break;
		}
	}

	private void playVideo(String videoUriString) {

		if (videoUriString != null) {
			Uri videoUri;
			try {
				videoUri = Uri.parse(videoUriString);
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
	 * Reports a like, dislike or view to the server off the UI thread. The counts were already
	 * changed locally, so the result is not used. Afterwards clickFlag decides whether to open the
	 * zoom screen or the action link.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private MyWall myWall;
		private int position;
		private boolean isLiked;
		private String likeType;
		private ProgressDialog dialog;

		public MyWallPostAsyncTask(MyWall myWall, int position, boolean isLiked, String likeType) {
			this.myWall = myWall;
			this.position = position;
			this.isLiked = isLiked;
			this.likeType = likeType;
			// The dialog is built here on the UI thread but shown only when clickFlag is 2.
			dialog = new ProgressDialog(getActivity());

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (clickFlag == 2) {
				dialog.setMessage("please wait.");
				dialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnTimeline(myWall, position, isLiked, likeType);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (clickFlag == 2) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// After a counted view, the zoom screen opens now that the server call is done.
			if (clickFlag == 1) {
				clickFlag = 0;
				Intent intent = new Intent(context, ProfilePicZoomActivity.class);
				intent.putExtra("pic", myWall.getImageUrl());
				intent.putExtra("number", myWall.getMobileNo());
				intent.putExtra("wallId", myWall.getMyWallId());
				startActivity(intent);
			}
			if (clickFlag == 2) {
				clickFlag = 0;
				Intent i1 = new Intent(Intent.ACTION_VIEW);
				String str = myWall.getActionUrl();
				if (!str.contains("http://") && !str.contains("https://")) {
					if (str.contains("www.")) {
						if (!str.contains("http://") && !str.contains("https://")) {
							str = "http://" + str;
						}
					} else {
						str = "http://" + str;
					}
				}

				i1.setData(Uri.parse(str));
				startActivity(i1);
			}
		}
	}

	/**
	 * Applies the change locally first, views through updateViewCount and likes or dislikes
	 * through updateCount, and then sends it. The field is cleared on every call, so a new task
	 * always runs, and an earlier one that is still running is left to finish on its own.
	 */
	private void startPostAsyncTask(MyWall myWall, int position, boolean isLiked, String likeType) {

		if (likeType.equalsIgnoreCase("view")) {
			updateViewCount(myWall, position, isLiked, likeType);
		} else {
			updateCount(myWall, position, isLiked);
		}

		if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallPostAsyncTask.cancel(true);
		}
		myWallPostAsyncTask = null;
		if (myWallPostAsyncTask == null) {
			myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position, isLiked, likeType);
		}
		if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallPostAsyncTask.execute(false);
		}
	}

	/**
	 * Builds the action request with the type, the client code, the IMEI, the user's own number
	 * and the post id, and posts it to UpdateMyDealAction. The reply is ignored and false is
	 * always returned. The call blocks, so it runs only from the task's background thread.
	 */
	public boolean postOnTimeline(MyWall myWall, int position, boolean isLiked, String likeType) {
		String IMEI = MethodHelper.getIMEI(context);
		String masterContact = MethodHelper.getMasterContact(context);
		String wallId = "" + myWall.getMyWallId();

		try {
			JSONObject user = new JSONObject();
			user.put("ActionType", likeType);
			user.put("ClientCode", "LETCHAT");
			user.put("ImeiNo", MethodHelper.getIMEI(context));
			user.put("MobileNo", MethodHelper.getMasterContact(context));
			user.put("PostId", myWall.getMyWallId());
			MethodHelper.getServiceResponse_ClientMsgs(user, "UpdateMyDealAction");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Downloads and decodes an image over HTTP on the calling thread, which is why callers use a
	 * worker thread. It returns null when the request fails or the data is not an image; the
	 * stream and the connection are closed in every case.
	 */
	public Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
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
		return myBitmap;
	}

	/**
	 * Saves the bitmap into the shared media store and returns the content Uri the store gives,
	 * which share intents can read.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Closes and forgets the fragment's progress dialog; it does nothing when there is none.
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
	 * Header avatar at 200x200; when there is no picture, letters from name are shown in the index
	 * view.
	 */
	private void displayProfilePic(String profilePic, ImageView ivProfilePic, TextView index, String name) {

		int reqWidth = 200;
		int reqHeight = 200;

		UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, reqWidth, reqHeight, index, name, 2, true);

	}

	/**
	 * Moves the vote locally and in the database. A disliked post, state 0, with 5 likes and 3
	 * dislikes becomes state 1 with 6 likes and 2 dislikes after a like. From no vote, -1, only
	 * the chosen side goes up, and repeating the same vote changes no count. Counts are floored at
	 * 0.
	 */
	private void updateCount(MyWall myWall, int position, boolean isLiked) {
		if (myWall != null) {
			try {
				int mLiked = myWall.getIsLiked();
				int likesCount = myWall.getLikeCount();
				int dislikeCount = myWall.getDislikeCount();

				if (isLiked) {
					if (mLiked == 1) {

					} else if (mLiked == 0) {
						dislikeCount--;
						likesCount++;
					} else {
						likesCount++;
					}
					mLiked = 1;
				} else {
					if (mLiked == 1) {
						likesCount--;
						dislikeCount++;
					} else if (mLiked == 0) {

					} else {
						dislikeCount++;
					}
					mLiked = 0;
				}

				if (likesCount < 0) {
					likesCount = 0;
				}

				if (dislikeCount < 0) {
					dislikeCount = 0;
				}

				dbHelper.updateMyWallLikeCount("" + myWall.getMyWallId(), likesCount, mLiked, dislikeCount, 0, 0);
				myWall.setLikeCount(likesCount);
				myWall.setDislikeCount(dislikeCount);
				myWall.setLiked(mLiked);
				myWalls.set(position, myWall);
				notifyAdapter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts one view. The stored count text is parsed, with empty text as 0, so "7" becomes 8,
	 * and the viewed flag is set to 1. Likes are written back unchanged because the database
	 * update takes every field. Text that is not a number throws and is caught, leaving the post
	 * unchanged.
	 */
	private void updateViewCount(MyWall myWall, int position, boolean isLiked, String likeType) {
		if (myWall != null) {
			try {
				int mLiked = myWall.getIsLiked();
				int likesCount = myWall.getLikeCount();
				int dislikeCount = myWall.getDislikeCount();
				int viewCount;
				int mViewed;
				if (!TextUtils.isEmpty(myWall.getViewCount())) {
					viewCount = Integer.parseInt(myWall.getViewCount());
				} else {
					viewCount = 0;
				}
				viewCount++;
				mViewed = 1;
				dbHelper.updateMyWallLikeCount("" + myWall.getMyWallId(), likesCount, mLiked, dislikeCount, viewCount, mViewed);
				myWall.setLikeCount(likesCount);
				myWall.setDislikeCount(dislikeCount);
				myWall.setLiked(mLiked);
				myWall.setViewCount("" + viewCount);
				myWall.setIsViewed(mViewed);
				myWalls.set(position, myWall);
				notifyAdapter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a YouTube link with ACTION_VIEW, leaving the system to choose an app or browser.
	 */
	private void playYouTube(String videoUriString) {
		try {
			if (videoUriString != null && !TextUtils.isEmpty(videoUriString)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("" + videoUriString));
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles share service results. Code 1 marks the post as shared to that network in the list,
	 * reports the share through startSocialShare and grants reward points; code 2 shows the error
	 * message as a toast. Facebook, LinkedIn and Tumblr grant points even when the row can't be
	 * updated, while Twitter grants them only inside that check.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		String mclodname = resultData.getString("cloudname");
		switch (resultCode) {
		case 1: {

			if (mclodname.equalsIgnoreCase("Facebook")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1 && mywall != null && myWalls != null) {
					mywall.setFb(true);
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

					startSocialShare("" + mywall.getMyWallId(), "facebook");
				}
				updteRewardPoints("SHARE_MEDIA_FACEBOOK");
			} else if (mclodname.equalsIgnoreCase("Twitter")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1 && mywall != null && myWalls != null) {
					mywall.setTwitter(true);
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					startSocialShare("" + mywall.getMyWallId(), "twitter");
					updteRewardPoints("SHARE_MEDIA_TWITTER");
				}

			} else if (mclodname.equalsIgnoreCase("Linkedin")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1 && mywall != null && myWalls != null) {
					mywall.setLn(true);
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					startSocialShare("" + mywall.getMyWallId(), "linkedin");

				}

				updteRewardPoints("SHARE_MEDIA_LINKEDIN");
			}

			else if (mclodname.equalsIgnoreCase("Tumblr")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1 && mywall != null && myWalls != null) {
					mywall.setTumblr(true);
					myWalls.set(position, mywall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					startSocialShare("" + mywall.getMyWallId(), "tumblr");

				}
				updteRewardPoints("SHARE_MEDIA_TUMBLR");
			}
		}
			break;

		case 2: {

			if (mclodname.equalsIgnoreCase("Twitter")) {

				String errormessage = resultData.getString("errormessage");
				toast(errormessage);

			}

			if (mclodname.equalsIgnoreCase("facebook")) {
				String errormessage = resultData.getString("errormessage");
				toast(errormessage);
			}
			if (mclodname.equalsIgnoreCase("Linkedin")) {
				String errormessage = resultData.getString("errormessage");
				toast(errormessage);
			}

			if (mclodname.equalsIgnoreCase("Tumblr")) {
				String errormessage = resultData.getString("errormessage");
				toast(errormessage);
			}

		}

			break;
		default:
			break;
		}
	}

	/**
	 * Sends one share report at a time. A finished task is dropped and replaced, but while one is
	 * still running the new report is not sent.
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
			myWallSocialAsyncTask.execute(false);
		}

	}

	private void toast(String message) {

		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Claims points with the key kept for that network in the "points" preferences, empty when
	 * missing, and confirms with a long toast.
	 */
	private void updteRewardPoints(String socialMediaType) {

		MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString(socialMediaType, ""), "false");
		Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();

	}

	/**
	 * Posts the share to MyWallSocialNetworkShare. It returns true only when the reply's STATUS
	 * contains "success", ignoring case; a null argument, an empty reply or malformed JSON gives
	 * false.
	 */
	private boolean sendSocialNwReq(String mwallId, String socialNwName) {

		try {
			if (mwallId != null && socialNwName != null) {
				String result = "";
				try {
					JSONObject obj = new JSONObject();
					obj.put("IMEINo", MethodHelper.getIMEI(context));
					obj.put("MobileNo", MethodHelper.getMasterContact(context));
					obj.put("WallId", mwallId);
					obj.put("SocialNetwork", socialNwName);
					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "MyWallSocialNetworkShare");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("STATUS");

					if (message != null && message.toLowerCase().contains("success")) {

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
	 * Asks whether to get the Google+ app; yes opens its store page, and no does nothing.
	 */
	private void showConfirmationDialog() {

		String title = null;
		String message = Util.getStringResourceByName(context, R.string.googleplus1);
		String positiveText = Util.getStringResourceByName(context, R.string.yes);
		String negativeText = Util.getStringResourceByName(context, R.string.no);

		new UandMeDialog(context, title, message, positiveText, negativeText, new DialogCallback() {
			@Override
			public void onSuccess() {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));

			}

			@Override
			public void onFailure() {

			}
		}).show();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the last row on screen, more than 20 rows
		// including the header, and no page already loading.
		if (scrollState == SCROLL_STATE_IDLE && totalItemCount > 20 && firstVisibleItem + visibleItemCount == totalItemCount && !isScrolled) {

			isScrolled = true;

			// The id of the last loaded post becomes the paging cursor; a post without an id, -1,
			// starts no load.
			if (myWalls.size() > 0) {
				MyWall mMyWall = myWalls.get(myWalls.size() - 1);
				if (mMyWall != null && mMyWall.getMyWallId() != -1) {
					wallId = mMyWall.getMyWallId();
					startAsyncTask();
				}
			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Only stores the values; all paging decisions wait for the scroll to settle in
		// onScrollStateChanged.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}

	/**
	 * Cancels paging so a page that arrives late is not added to a closed screen.
	 */
	private void stopScrollAsyncTask() {
		if (myWallScrollAsyncTask != null) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
	}

	/**
	 * A finished task is replaced, and a running one is left alone. The thread pool lets a page
	 * load run alongside other AsyncTasks instead of waiting behind them on the default serial
	 * executor.
	 */
	private void startAsyncTask() {

		if (myWallScrollAsyncTask != null && myWallScrollAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}

		if (myWallScrollAsyncTask == null) {
			myWallScrollAsyncTask = new MyWallScrollAsyncTask();
		}
		if (myWallScrollAsyncTask != null && myWallScrollAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallScrollAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	/**
	 * Reports a finished share to the server off the UI thread; the result is not acted on.
	 */
	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;

		private String socialNw;

		public MyWallSocialAsyncTask(String wallId, String socialNw) {
			this.mwallId = wallId;
			this.socialNw = socialNw;
		}

		@Override
		protected Boolean doInBackground(Boolean... arg0) {

			return sendSocialNwReq(mwallId, socialNw);
		}
	}

	/**
	 * Fetches the page after wallId and appends it. The bottom spinner shows while loading, new
	 * posts go onto the end of myWalls, and isScrolled is cleared at the end so another page can
	 * load.
	 */
	class MyWallScrollAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissProgress();
			if (progressBar2 != null) {
				progressBar2.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			// A fresh buffer for every page, so posts from the previous page are not appended
			// again.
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
			if (result) {
				if (scrollList != null && scrollList.size() > 0) {
					myWalls.addAll(scrollList);
					if (listView != null)
						listView.onRefreshComplete();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						refreshAdapter(myWalls, false);
					}
				}
			} else {
				if (listView != null)
					listView.onRefreshComplete();
			}

			isScrolled = false;
		}
	}

	/**
	 * Paging cursor: the id of the last post shown, sent as WallID, with -1 turned into 0 before
	 * sending.
	 */
	private long wallId = 0;
	/**
	 * True from the start of a page load until its onPostExecute, which blocks repeat loads.
	 */
	private boolean isScrolled = false;

	/**
	 * Requests the posts after wallId from GetMyWallPosts and parses them. An empty reply or an
	 * error still returns true, so only a false from parsing reports failure.
	 */
	public boolean getMyWallList(boolean isScroll) {
		if (wallId == -1) {
			wallId = 0;
		}
		String result = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("IMEINo", MethodHelper.getIMEI(context));
			obj.put("MobileNo", MethodHelper.getMasterContact(context));
			obj.put("WallID", "" + wallId);
			result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetMyWallPosts");
			if (result != null && !TextUtils.isEmpty(result)) {
				return parseJsonResponse(result, false, isScroll);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Turns the GetMywalls array into MyWall objects. A post is kept only when it is the user's
	 * own, comes from number "0" or from an added contact, and that number is "0" or not blocked
	 * on the wall. Kept posts get server-based URLs, local contact names, share flags and block
	 * state, and are written to the database; while paging they also go into scrollList. A
	 * readable array returns true, even an empty one.
	 */
	private boolean parseJsonResponse(String result, boolean isFromDb, boolean isScroll) {
		boolean status = false;
		try {
			JSONObject jsa = new JSONObject(result);


			if (jsa != null) {

				JSONArray job_2 = jsa.getJSONArray("GetMywalls");
				if (job_2 != null) {
					if (job_2.length() > 0) {

						if (!isScroll)
							myWalls = new ArrayList<MyWall>();

						String userImei = MethodHelper.getMasterContact(context);
						for (int i = 0; i < job_2.length(); i++) {
							String isUnfurl = null;
							String unfurlContent = null;
							int isviewed = 0;
							JSONObject jsonObject = job_2.getJSONObject(i);
							int myWallId = jsonObject.getInt("ID");
							String createdDate = jsonObject.getString("CREATEDDATE").toString();
							String description = jsonObject.getString("DESCRIPTION").toString();
							// The server sends the text "null" for a missing description.
							if (description.equalsIgnoreCase("null"))
								description = "";
							String imageUrl = jsonObject.getString("IMAGEURL").toString();
							String statuspath = jsonObject.getString("STATUS_PATH").toString();
							String userId = jsonObject.getString("USERID").toString();
							String userName = jsonObject.getString("USERNAME").toString();
							String mobileNo = jsonObject.getString("MOBILENO").toString();
							String imeiNo = jsonObject.getString("IMEI_NO").toString();
							String actionUrl = jsonObject.getString("ActionUrl").toString();
							String actionType = jsonObject.getString("ActionType").toString();
							String viewCount = jsonObject.getString("ViewsCount").toString();
							String clicksCount = jsonObject.getString("ClicksCount").toString();
							if (jsonObject.has("IsUnfurlUrl")) {
								isUnfurl = jsonObject.getString("IsUnfurlUrl").toString();
								if (isUnfurl.equalsIgnoreCase("true")) {
									unfurlContent = jsonObject.getString("UnfurlContent").toString();
								}
							}

							if (jsonObject.has("SelfView")) {
								if (jsonObject.getString("SelfView").toString().equalsIgnoreCase("true"))
									isviewed = 1;
								else
									isviewed = 0;
							}

							boolean isMyPost = false;

							// A number equal to the master contact marks the user's own post,
							// whose name is then shown as "Me".
							if ((mobileNo != null && userImei != null)) {
								if (mobileNo.equalsIgnoreCase(userImei)) {
									isMyPost = true;
									userName = "Me";
								}
							}

							// Number "0" skips both the contact check and the block check.
							if ((isMyPost || (mobileNo != null && (mobileNo.equalsIgnoreCase("0") || dbHelper.isAddedContact(mobileNo)))) && (mobileNo.equalsIgnoreCase("0") || !dbHelper.isWallContactBlocked(mobileNo))) {

								String profilePic = jsonObject.getString("ProfilePic").toString();
								int likesCount = jsonObject.getInt("likesCount");
								int dislikesCount = jsonObject.getInt("UnlikesCount");
								int commentsCount = jsonObject.getInt("commentsCount");
								int liked = -1;
								if (jsonObject.has("IsLiked")) {
									liked = jsonObject.getInt("IsLiked");
								}

								int hide = 0;
								boolean isHide = false;
								if (jsonObject.has("IsHide")) {
									hide = jsonObject.getInt("IsHide");
								}

								if (hide == 1) {
									isHide = true;
								} else {
									isHide = false;
								}

								// A relative picture path gets the server base, with a '/' added
								// when missing, and the result is stored on the contact; with no
								// picture, the contact's stored one is used.
								if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
									if (profilePic.startsWith("/")) {
										profilePic = UandMeApplication.server + profilePic;
									} else {
										profilePic = UandMeApplication.server + "/" + profilePic;
									}
									dbHelper.updateContactProfile(mobileNo, profilePic);
								} else if (mobileNo != null) {
									profilePic = dbHelper.getContactProfilePic(mobileNo);
								}

								String fileType = "";
								if (jsonObject.has("FileType")) {
									fileType = jsonObject.getString("FileType");
									if (fileType == null) {
										fileType = "";
									}
								}

								String thumbNail = "";
								if (jsonObject.has("ThumbnailUrl")) {
									thumbNail = jsonObject.getString("ThumbnailUrl");
									// A relative thumbnail gets the server base in front; full
									// http or https URLs stay as they are.
									if (thumbNail != null && !TextUtils.isEmpty(thumbNail) && !thumbNail.startsWith("http://") && !thumbNail.startsWith("https://")) {
										if (thumbNail.startsWith("/")) {
											thumbNail = UandMeApplication.server + thumbNail;
										} else {
											thumbNail = UandMeApplication.server + thumbNail;
										}
									}

									if (thumbNail == null) {
										thumbNail = "";
									}

								}

								String latitude = "";
								if (jsonObject.has("Latitude")) {
									latitude = jsonObject.getString("Latitude");
									// The text "(null)" counts as no coordinate.
									if (latitude != null && latitude.equalsIgnoreCase("(null)")) {
										latitude = "";
									}
									if (latitude == null) {
										latitude = "";
									}
								}

								String longitude = "";
								if (jsonObject.has("Longitude")) {
									longitude = jsonObject.getString("Longitude");
									if (longitude != null && longitude.equalsIgnoreCase("(null)")) {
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

								// The location text goes after the place name with ';', so "Cafe"
								// and "Main St" give "Cafe;Main St", and getView shows the part
								// before ';'.
								if (jsonObject.has("Location")) {
									if (locName != null && !TextUtils.isEmpty(locName.trim())) {
										locName = locName + ";" + jsonObject.getString("Location");
									} else {
										locName = jsonObject.getString("Location");
									}
									if (locName == null) {
										locName = "";
									}
								}

								// A relative image path gets the server base in front; the
								// "(null)" placeholder path means no image at all.
								if (imageUrl != null && !TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
									if (imageUrl.equalsIgnoreCase("MYWALL_FILES/(null)")) {
										imageUrl = null;
									} else {
										if (imageUrl.startsWith("/")) {
											imageUrl = UandMeApplication.server + imageUrl;
										} else {
											imageUrl = UandMeApplication.server + imageUrl;
										}
									}
								}

								// Other people's posts take the name saved for them locally, and
								// go back to the server name when that saved name is empty.
								if (!mobileNo.equalsIgnoreCase("0") && !isMyPost) {
									userName = dbHelper.getRecomChatContactName(mobileNo);
								}

								if (userName != null && TextUtils.isEmpty(userName)) {
									userName = jsonObject.getString("USERNAME").toString();
								}

								boolean isBlocked = false;

								// Number "0" posts can carry a block flag; "BLOCK" blocks that
								// user id locally both as a wall contact and as an official
								// account.
								if (mobileNo.equalsIgnoreCase("0")) {
									if (jsonObject.has("IsOfficialAccountBlock")) {
										String blockString = jsonObject.getString("IsOfficialAccountBlock");
										if (blockString != null && blockString.equalsIgnoreCase("BLOCK")) {
											isBlocked = true;

											dbHelper.blockorUnblockOffcialWallContact(userId, isBlocked);
											dbHelper.blockOrUnblockOfficalAc(userId, isBlocked);
										}
									}
								}

								boolean isFb = false, isTwiteer = false, isGoogle = false, isLinkedin = false, isTumblr = false, iscommented = false;

								// Any share counter above 0 marks the post as shared on that
								// network.
								if (jsonObject.has("IsTumblrShare")) {
									int tempTumblr = jsonObject.getInt("IsTumblrShare");
									if (tempTumblr > 0) {
										isTumblr = true;
									}
								}
								
								if (jsonObject.has("IsLinkedinShare")) {
									int tempLink = jsonObject.getInt("IsLinkedinShare");
									if (tempLink > 0) {
										isLinkedin = true;
									}
								}

								if (jsonObject.has("IsFacebookShare")) {
									int tempFb = jsonObject.getInt("IsFacebookShare");
									if (tempFb > 0) {
										isFb = true;
									}
								}

								if (jsonObject.has("IsTwitterShare")) {
									int tempTw = jsonObject.getInt("IsTwitterShare");
									if (tempTw > 0) {
										isTwiteer = true;
									}
								}
								if (jsonObject.has("IsGoogleShare")) {
									int tempGoo = jsonObject.getInt("IsGoogleShare");
									if (tempGoo > 0) {
										isGoogle = true;
									}
								}

								if (jsonObject.has("IsCommented")) {
									int tempCom = jsonObject.getInt("IsCommented");
									if (tempCom > 0) {
										iscommented = true;
									}
								}

								int imgWIdth = 0, imgHeight = 0;
								if (jsonObject.has("ImageWidth")) {
									imgWIdth = jsonObject.getInt("ImageWidth");
								}

								if (jsonObject.has("ImageHeight")) {
									imgHeight = jsonObject.getInt("ImageHeight");
								}
								MyWall myWall = new MyWall(myWallId, createdDate, description, imageUrl, statuspath, userId, userName, mobileNo, imeiNo, profilePic, "", fileType, likesCount, commentsCount, liked, isMyPost, iscommented, "", thumbNail, latitude, longitude, false, locName, isHide, dislikesCount, isBlocked, viewCount, clicksCount, actionType, actionUrl, isUnfurl, unfurlContent,isviewed,imgWIdth,imgHeight);
								myWall.setFb(isFb);
								myWall.setTwitter(isTwiteer);
								myWall.setGoogle(isGoogle);
								myWall.setLn(isLinkedin);
								myWall.setFromWall(false);
								myWall.setTumblr(isTumblr);

								// Posts from number "0" are marked as client account posts.
								if (mobileNo.equalsIgnoreCase("0")) {
									myWall.setAccountType("client");
								}

								// Only paging collects the posts in memory; every kept post is
								// saved to the database unless it was read from there.
								if (isScroll) {
									if (scrollList == null)
										scrollList = new ArrayList<MyWall>();
									scrollList.add(myWall);
								}

								if (!isFromDb) {
									dbHelper.insertOrUpdateWallList(myWall);
								}

							}
						}
						status = true;

					} else {
						// An empty array still counts as success; a non-paging load then clears
						// myWalls.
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
	 * Replaces the adapter with one over the given list and adopts that list as myWalls, or shows
	 * the empty layout when there are no posts. The pull-to-refresh spinner is closed only when
	 * isShowLoading is set.
	 */
	private void refreshAdapter(List<MyWall> myWalls, boolean isShowLoading) {
		try {
			if (progressBar2 != null) {
				progressBar2.setVisibility(View.GONE);
			}
			if (myWalls != null && myWalls.size() > 0) {
				tv_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter = new MyWallAdapter(context, 0, myWalls);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				this.myWalls = myWalls;
				if (isShowLoading)
					listView.onRefreshComplete();
			} else {
				tv_empty.setVisibility(View.VISIBLE);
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


	/** Cancels a like/view call still running, so it cannot report into a closed screen. */
	private void stopPostAsyncTask() {
		if (myWallPostAsyncTask != null) {
			myWallPostAsyncTask.cancel(true);
			myWallPostAsyncTask = null;
		}
	}
}

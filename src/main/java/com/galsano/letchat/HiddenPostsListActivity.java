/*
 * Lists the posts the user has hidden from their wall, read from the local SQLite helper into
 * hiddenList, and renders each one as a row that can show text, an image, a video thumbnail, a
 * sticker, a map, a status image or a link preview. Each row's overflow button opens a popup with
 * Show, which asks the server to unhide the post, plus Delete for the user's own posts. Both run
 * as single-use AsyncTasks that update the local table in the background, then remove the entry
 * from hiddenList and refresh the adapter on the main thread. Share results arrive from a share
 * IntentService through StatusReceiver into onReceiveResult, which marks the post as shared,
 * reports it to the server and awards points. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, keeps hiddenList in step with deletions and edits made on other
 * screens.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.plus.PlusShare;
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
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HiddenPostsListActivity extends AppCompatActivity implements View.OnClickListener, StatusReceiver.Receiver {
	/**
	 * Response stream of the last request made by MyWallDealsViewTask; only that task writes it.
	 */
	private InputStream is;

	private Context context;
	/**
	 * Stays false until the first onPause, so onResume does not reload the list right after
	 * onCreate has already loaded it.
	 */
	private boolean isResume = false;
	private Toolbar toolbar;
	private UandMeDbHelper dbHelper;
	private SharedPreferences mSharedPreferences;
	/**
	 * Screen size in pixels, read once in onCreate. On tablets, rows and MyTransformation pick a
	 * 1000 or 600 pixel image width from these values.
	 */
	int width, height;
	private ListView lv_blocked;
	private TextView tv_empty;
	private AppAlertDialog appAlert;
	private boolean isTablet;
	private Typeface mRegular;
	private String masterName;
	private TransparentProgressDialog dialog;
	/**
	 * The same list object is handed to MyWallAdapter, so removing or replacing an entry here and
	 * then calling notifyDataSetChanged is enough to change the visible rows.
	 */
	private List<MyWall> hiddenList;
	private MyWallAdapter adapter;
	/**
	 * Each task field holds at most one task. The matching start method either reuses it or swaps
	 * in a new one, because an AsyncTask can be executed only once.
	 */
	private MyWallHideAsyncTask hideAsyncTask;
	private MyWallDeleteAsyncTask deleteAsyncTask;
	private MyWallPostAsyncTask myWallPostAsyncTask;
	private MyWallSocialAsyncTask myWallSocialAsyncTask;
	/**
	 * The hide/delete popup last built by showAlertForHide. It is kept in a field so
	 * onConfigurationChanged can dismiss it before the layout changes.
	 */
	QuickAction quickAction;
	private StatusReceiver mReceiver;
	/**
	 * Per-network flags copied from MethodHelper in onCreate and read by getView to decide which
	 * share icons and popup items appear.
	 */
	boolean showTwitter, showFb, showPlus, ShowLinkdin, ShowTumblr;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_hidden_posts);
		// Registered on the application context, so the unregister in onDestroy must use the same
		// context; otherwise the receiver would outlive this screen.
		getApplicationContext().registerReceiver(refreshMywallreceiver,
				new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
		context = this;
		isTablet = Util.getDevice(context);
		mRegular = Util.getBold(context);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setShowHideAnimationEnabled(true);
		getSupportActionBar().setTitle("");

		// Runs after setSupportActionBar and after mRegular is loaded, because it adds its view to
		// the toolbar and applies mRegular to the title.
		setCustomActionBar();

		// Get current screen height and width
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;

		// init must run before loadHiddenPosts, which uses dbHelper, tv_empty and lv_blocked as
		// set by init.
		init();

		// new Handler() binds to the looper of the calling thread, here the main thread. mReceiver
		// is put into every share Intent under "receiver" so the service can report back to
		// onReceiveResult.
		mReceiver = new StatusReceiver(new Handler());
		mReceiver.setReceiver(this);
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// A network is enabled only when its stored value equals "true" ignoring case; any other
		// value hides its icon and its popup item.
		showTwitter = MethodHelper.getTwitter(context).equalsIgnoreCase("true") ? true : false;
		showFb = MethodHelper.getFacebook(context).equalsIgnoreCase("true") ? true : false;
		ShowLinkdin = MethodHelper.getLinkdin(context).equalsIgnoreCase("true") ? true : false;
		showPlus = MethodHelper.getGplus(context).equalsIgnoreCase("true") ? true : false;
		ShowTumblr = MethodHelper.getTumblr(context).equalsIgnoreCase("true") ? true : false;
		// Loaded last because getView reads the show flags set just above.
		loadHiddenPosts();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow closes the screen; the item is still passed on to super.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading after a pause picks up hide or delete changes made on another screen
		// meanwhile.
		if (isResume) {
			loadHiddenPosts();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResume = true;
	}

	@Override
	protected void onDestroy() {
		// Only the delete and like tasks are cancelled here; the hide and social-share tasks keep
		// their references and run to completion.
		super.onDestroy();
		stopDeleteAsyncTask();
		stopPostAsyncTask();
		// Pairs with the registration in onCreate on the same application context.
		getApplicationContext().unregisterReceiver(refreshMywallreceiver);
		if (lv_blocked != null) {
			lv_blocked.removeAllViewsInLayout();
		}
		toolbar = null;
		tv_empty = null;
	}

	/**
	 * Bind the views and helpers used by this screen
	 */
	private void init() {
		// Cached once for showAlertForHide; getView reads the name afresh for every row.
		masterName = MethodHelper.getMasterContactName(context);
		lv_blocked = (ListView) findViewById(R.id.listview);
		tv_empty = (TextView) findViewById(R.id.user_name_txt);
		tv_empty.setTypeface(mRegular);
		// Placeholder text shown by loadHiddenPosts when there are no hidden posts.
		tv_empty.setText("" + Util.getStringResourceByName(context, R.string.none_hidden_posts));
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		tv_empty.setTypeface(mRegular);
		// The layout's second text view is not used on this screen, so it is hidden.
		textView2.setVisibility(View.GONE);
		appAlert = new AppAlertDialog(context);
		dbHelper = UandMeApplication.getDBInstance(this);
	}

	/**
	 * Retrieve list of hidden posts from sqlite database
	 */
	private void loadHiddenPosts() {
		// A null or empty result shows the placeholder and hides the list. Otherwise a new adapter
		// is built on each call, so a reload from onResume replaces every row.
		hiddenList = dbHelper.getMyWallHideList();
		if (hiddenList != null && hiddenList.size() > 0) {
			tv_empty.setVisibility(View.GONE);
			// The adapter is given this exact list reference; the async tasks and the broadcast
			// receiver change rows by editing hiddenList and then notifying.
			adapter = new MyWallAdapter(context, 0, hiddenList);
			lv_blocked.setVisibility(View.VISIBLE);
			lv_blocked.setAdapter(adapter);
		} else {
			lv_blocked.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * check if google plus is installed
	 * 
	 * @return true if google plus is installed, else false
	 */
	private boolean isGooglePlusInstalled() {
		// getApplicationInfo throws NameNotFoundException when the package is absent, which is the
		// only path that yields false.
		boolean value = false;
		try {
			getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
			value = true;
		} catch (PackageManager.NameNotFoundException e) {
			value = false;
		}
		return value;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The popup is dismissed before super handles the change, so it is not left anchored to a
		// view from the old layout.
		if (quickAction != null) {
			quickAction.dismiss();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Row adapter over hiddenList. It keeps its own reference to the list and overrides getCount
	 * and getItem to read that reference, replacing a null list with an empty one so getCount
	 * returns 0.
	 */
	private class MyWallAdapter extends ArrayAdapter<MyWall> {
		private Context context;
		private List<MyWall> myWallList;

		public MyWallAdapter(Context context, int textViewResourceId, List<MyWall> objects) {
			super(context, textViewResourceId, objects);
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
			// The row id is simply the row position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// View holder pattern: a row is inflated and its child views looked up only when there
			// is no recycled view; otherwise the cached holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_mywall_listitem, null);
				holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile_pic);
				holder.ivMyWallImage = (ImageView) convertView.findViewById(R.id.iv_my_wall_image);
				holder.ivMyWallImageLocation = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_loc);
				holder.ivLikes = (ImageView) convertView.findViewById(R.id.iv_likes);
				holder.tvWallUsername = (TextView) convertView.findViewById(R.id.tv_wall_username);
				holder.tvWallUsername.setTypeface(mRegular);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_mywalldesc);
				holder.tvDesc.setTypeface(mRegular);
				holder.tvLikesCount = (TextView) convertView.findViewById(R.id.tv_likes_count);
				holder.tvLikesCount.setTypeface(mRegular);
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
				holder.tvIndex.setTypeface(mRegular);
				holder.tvDisLikesCount = (TextView) convertView.findViewById(R.id.tv_dislikes_count);
				holder.tvDisLikesCount.setTypeface(mRegular);
				holder.tvCommentsCount = (TextView) convertView.findViewById(R.id.tv_comments_count);
				holder.tvCommentsCount.setTypeface(mRegular);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.tvPostTime.setTypeface(mRegular);
				holder.layoutBottom = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
				holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.tvLocName = (TextView) convertView.findViewById(R.id.tv_loc_name);
				holder.tvLocName.setTypeface(mRegular);
				holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
				holder.facebook_normal = (ImageView) convertView.findViewById(R.id.iv_facebook);
				holder.twitter_normal = (ImageView) convertView.findViewById(R.id.iv_twitter);
				holder.googleplus_normal = (ImageView) convertView.findViewById(R.id.iv_googleplus);
				holder.layoutWallImage = (LinearLayout) convertView.findViewById(R.id.iv_my_wall_image_layout);
				holder.ivDislikes = (ImageView) convertView.findViewById(R.id.iv_dis_likes);
				holder.ivComments = (ImageView) convertView.findViewById(R.id.iv_comments);
				holder.iv_more_social = (ImageView) convertView.findViewById(R.id.iv_more_social);
				holder.iv_tumblr = (ImageView) convertView.findViewById(R.id.iv_tumblr);
				holder.iv_linkedin = (ImageView) convertView.findViewById(R.id.iv_linkedin);
				holder.iv_img_status = (ImageView) convertView.findViewById(R.id.iv_img_status);
				holder.iv_img_status.setVisibility(View.GONE);
				holder.iv_my_wall_image_stickers = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_stickers);
				// progressbar and progressBar both look up the same progressBar1 id, so visibility
				// calls made through either field act on one spinner.
				holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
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
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				holder.iv_my_wall_image_video = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_video);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row still carries the previous post's state, so every optional part is
			// reset here before the branches below show what this post needs.
			holder.progressBar.setVisibility(View.GONE);
			holder.layoutBottom.setVisibility(View.GONE);
			holder.ivMyWallImage.setVisibility(View.GONE);
			holder.layoutWallImage.setVisibility(View.GONE);
			holder.ivMyWallImageLocation.setVisibility(View.GONE);
			holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
			holder.tvLocName.setVisibility(View.GONE);
			holder.iv_my_wall_image_video.setVisibility(View.GONE);
			if (showFb) {
				holder.facebook_normal.setVisibility(View.VISIBLE);
			} else {
				holder.facebook_normal.setVisibility(View.GONE);
			}
			// The extra-networks icon appears only when all four of Twitter, Google+, LinkedIn and
			// Tumblr are enabled.
			if (showTwitter && showPlus && ShowLinkdin && ShowTumblr) {
				holder.iv_more_social.setVisibility(View.VISIBLE);
			} else {
				holder.iv_more_social.setVisibility(View.GONE);
			}
			holder.twitter_normal.setVisibility(View.GONE);
			holder.googleplus_normal.setVisibility(View.GONE);
			if (myWallList != null && myWallList.size() > 0) {
				final MyWall myWall = myWallList.get(position);
				if (myWall != null) {

					holder.tvLocName.setVisibility(View.GONE);
					String description = myWall.getDescription();
					if (description != null && !TextUtils.isEmpty(description)) {
						// For 200 or more characters the row shows a teaser. Example: a
						// 250-character text gives the first 199 characters plus "..Continue
						// Reading", 217 characters in all. The span from index 201 to the end
						// covers "Continue Reading", and tapping it swaps in the full text with
						// newlines turned into <br>. The setText just below is overwritten by the
						// teaser.
						if (description.length() >= 200) {
							String mdescription = description.replaceAll("\n", "<br>");
							holder.tvDesc.setText(Html.fromHtml(mdescription));
							Spannable span = Spannable.Factory.getInstance()
									.newSpannable(description.substring(0, 199) + "..Continue Reading");
							ClickableSpan webClickSpan = new ClickableSpan() {
								public void onClick(View v) {
									holder.tvDesc.setText(Html.fromHtml(mdescription));
								}
							};
							span.setSpan(webClickSpan, 201, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.tvDesc.setText(span);
							// LinkMovementMethod is what lets the ClickableSpan receive taps.
							holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
							holder.tvDesc.setVisibility(View.VISIBLE);
						} else {
							// A short description containing "&:&" carries an image address before
							// the separator and the text after it. split with limit -1 keeps
							// trailing empty parts, so "a&:&" still yields two elements and
							// desc[1] exists whenever the separator is present.
							if (description.contains("&:&")) {
								String desc[] = description.split("&:&", -1);
								String funkdescrip = desc[1];

								holder.tvDesc.setText(funkdescrip);
								holder.iv_img_status.setVisibility(View.GONE);
								String s = desc[0];
								UandMeApplication.displayimage(context, desc[0], holder.iv_img_status, false, false,
										400, 400, holder.progressbar);
							} else {
								holder.tvDesc.setText(Html.fromHtml(description));
								holder.iv_img_status.setVisibility(View.GONE);
							}
						}
						holder.tvDesc.setVisibility(View.VISIBLE);
					} else {
						holder.tvDesc.setVisibility(View.GONE);
					}
					// isLoc means the branch handles its own media, so the generic image block
					// below is skipped. isProfile, isStatus and isLocation choose the caption
					// appended after the poster's name.
					boolean isLoc = false;
					boolean isLocation = false;
					boolean isProfile = false;
					boolean isStatus = false;
					final String fileType = myWall.getFileType();
					String thumbnailImageUrl = myWall.getImageUrl();
					final String mStatuspath = myWall.getStatusUrl();
					holder.ivPlay.setVisibility(View.GONE);
					if (fileType != null && !TextUtils.isEmpty(fileType)) {
						if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
							isProfile = true;
						} else if (fileType.equalsIgnoreCase(MediaType.STATUS.toString())) {
							isStatus = true;
							isLoc = true;
						} else if (fileType.equalsIgnoreCase("video")
								|| fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
							isLoc = true;
							holder.ivPlay.setVisibility(View.VISIBLE);
							holder.iv_img_status.setVisibility(View.GONE);
							thumbnailImageUrl = myWall.getThumbnail();
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.iv_my_wall_image_video.setVisibility(View.VISIBLE);
							// Example: a 1920x1200 screen passes the first test and fails neither
							// part of the second, giving 1000. A 1280x800 screen fails both parts
							// of the first test, giving 600. An 800x1280 portrait screen passes
							// height > 800 but is excluded by the second test, giving 600.
							if (isTablet) {
								if ((width >= 1300 || height > 800) && !(width <= 800 && height < 1300)) {
									holder.iv_my_wall_image_video.getLayoutParams().width = 1000;
								} else {
									holder.iv_my_wall_image_video.getLayoutParams().width = 600;
								}
							}
							UandMeApplication.displayimage_wall(context, thumbnailImageUrl, holder.iv_my_wall_image_video, false, false, 400, 200,
									holder.progressBar);
						} else if (fileType.equalsIgnoreCase("location")) {
							isLoc = true;
							isLocation = true;
							myWall.getLocName();
							String latitude = myWall.getLatitude();
							String longitude = myWall.getLongitude();
							if (latitude != null && longitude != null) {
								thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
										+ latitude + "," + longitude;
							}
							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.layoutWallImage.setVisibility(View.GONE);
							holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
							holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
							holder.ivMyWallImage.setImageResource(R.drawable.icon_map);
							try {
								holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
								if (isTablet) {
									if ((width >= 1300 || height > 800) && !(width <= 800 && height < 1300)) {
										holder.ivMyWallImageLocation.getLayoutParams().width = 1000;
									} else {
										holder.ivMyWallImageLocation.getLayoutParams().width = 600;
									}
								}
								UandMeApplication.displayimage(context, thumbnailImageUrl,
										holder.ivMyWallImageLocation, false, false, 400, 200, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (fileType.equalsIgnoreCase("sticker")) {
							// Stickers are loaded straight into their own view with Glide on the
							// application context, without resizing.
							isLoc = true;
							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.layoutWallImage.setVisibility(View.GONE);
							holder.iv_my_wall_image_stickers.setVisibility(View.VISIBLE);
							holder.ivMyWallImageLocation.setVisibility(View.GONE);
							Glide.with(getApplicationContext()).load(thumbnailImageUrl)
									.into(holder.iv_my_wall_image_stickers);
						}
						// Reached for profile pictures, images and any file type not matched
						// above. Status, video, location and sticker posts set isLoc and skip this
						// block.
						if (!isLoc) {
							if (thumbnailImageUrl != null && !TextUtils.isEmpty(thumbnailImageUrl)) {
								final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
								// The measured width is 0 when the row has not been laid out yet;
								// the resize code below substitutes a width in that case.
								final int mTargetWidth = convertView.getMeasuredWidth();
								holder.layoutWallImage.setVisibility(View.VISIBLE);
								holder.ivMyWallImage.setVisibility(View.VISIBLE);
								holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.VISIBLE);
								// Returning false from onException lets Glide handle the failure
								// as usual. Returning true from onResourceReady tells Glide not to
								// set the bitmap itself, because the scaled copy is set by hand
								// instead.
								Glide.with(HiddenPostsListActivity.this).load(thumbnailImageUrl).asBitmap()
										.diskCacheStrategy(DiskCacheStrategy.ALL)
										.listener(new RequestListener<String, Bitmap>() {

											@Override
											public boolean onException(Exception e, String model,
													Target<Bitmap> target, boolean isFirstResource) {
												if (holder.progressBar != null) {
													holder.progressBar.setVisibility(View.GONE);
												}
												return false;
											}

											@Override
											public boolean onResourceReady(final Bitmap resource, String model,
													Target<Bitmap> target, boolean isFromMemoryCache,
													boolean isFirstResource) {
												if (holder.progressBar != null) {
													holder.progressBar.setVisibility(View.GONE);
												}
												// run() is called directly rather than start(), so
												// the body runs on the calling thread before
												// onResourceReady returns.
												new Thread(new Runnable() {

													@Override
													public void run() {
														try {
															// These locals shadow the activity's screen width
															// and height, so the tablet test below compares the
															// bitmap's own dimensions.
															int width = resource.getWidth();
															int height = resource.getHeight();
															int targetWidth = mTargetWidth;
															if (isTablet) {
																if (mTargetWidth == 0) {
																	if ((width >= 1300 || height > 800)
																			&& !(width <= 800 && height < 1300)) {
																		targetWidth = 1000;
																	} else {
																		targetWidth = 600;
																	}
																}
															} else {
																if (mTargetWidth == 0) {
																	// view not measured yet, use the screen width
																	targetWidth = displayMetrics.widthPixels;
																}
															}
															// Height follows the bitmap's aspect ratio. Example:
															// an 800x600 bitmap with a target width of 1080
															// gives a ratio of 0.75 and a target height of 810.
															double aspectRatio = (double) height / (double) width;
															int targetHeight = (int) (targetWidth * aspectRatio);
															Bitmap result = Bitmap.createScaledBitmap(resource,
																	targetWidth, targetHeight, false);
															holder.ivMyWallImage.setImageBitmap(result);
															holder.layoutWallImage.setLayoutParams(
																	new FrameLayout.LayoutParams(targetWidth,
																			targetHeight));
														} catch (Exception e) {
														}
													}
												}).run();
												return true;

											}

										}).into(holder.ivMyWallImage);
							}
						}
					}
					// A non-null status URL is loaded into the status view; a second load further
					// down replaces it when the URL is non-empty.
					if (mStatuspath != null) {
						holder.iv_img_status.setVisibility(View.GONE);
						UandMeApplication.displayimage(context, myWall.getStatusUrl(), holder.iv_img_status, false,
								false, 400, 400, holder.progressbar);
					} else {
						holder.iv_img_status.setVisibility(View.GONE);
					}
					// The user's own posts show the saved master name, or the "me" string when
					// none is stored, in bold, followed by the caption for the post type.
					if (myWall.isMyPost()) {
						String me = MethodHelper.getMasterContactName(context);
						if (me == null || TextUtils.isEmpty(me)) {
							me = Util.getStringResourceByName(context, R.string.me);
						}
						SpannableString ss1 = new SpannableString(me);
						ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
						holder.tvWallUsername.setText(ss1);
						if (isProfile) {
							String string = " changed profile picture";
							holder.tvWallUsername.append(string);
						} else if (isStatus) {
							String string = " changed status";
							holder.tvWallUsername.append(string);
							if (myWall.getImageUrl() != null) {
								holder.iv_img_status.setVisibility(View.GONE);
								holder.progressbar.setVisibility(View.GONE);
								UandMeApplication.displayimage(context, myWall.getImageUrl(), holder.iv_img_status,
										false, false, 400, 400, holder.progressbar);
							}
						} else if (isLocation) {
							// The leading space means the string is never null. Example: " Park
							// Street, Town" has no ";" and so is split on ",", giving " Park
							// Street". " Home;Street" gives " Home". For other users' posts only
							// the ";" split is applied.
							String locationName1 = " " + myWall.getLocName();
							if (locationName1 != null && !TextUtils.isEmpty(locationName1.trim())) {
								String locations[] = locationName1.split(";");
								holder.tvWallUsername.append(" " + "at".toString());
								if (locations.length == 1) {
									String locations1[] = locationName1.split(",");
									holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations1[0]));
								} else {
									holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
								}
							}
						}
					} else {
						// Other users' posts are captioned from the post's user name; an empty
						// name leaves the header blank with no caption.
						String userName = myWall.getUserName();
						if (userName != null && !TextUtils.isEmpty(userName)) {
							SpannableString ss1 = new SpannableString(userName);
							ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
							holder.tvWallUsername.setText(ss1);
							if (isProfile) {
								String string = " changed profile picture";
								holder.tvWallUsername.append(string);
							} else if (isStatus) {
								String string = " changed status";
								holder.tvWallUsername.append(string);
								if (myWall.getImageUrl() != null) {
									holder.iv_img_status.setVisibility(View.GONE);
									holder.progressbar.setVisibility(View.GONE);
									UandMeApplication.displayimage(context, myWall.getImageUrl(), holder.iv_img_status,
											false, false, 400, 400, holder.progressbar);
								}
							} else if (isLocation) {
								String locationName1 = " " + myWall.getLocName();
								if (locationName1 != null && !TextUtils.isEmpty(locationName1.trim())) {
									String locations[] = locationName1.split(";");
									holder.tvWallUsername.append(" " + "at".toString());
									holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
								}
							}
						} else {
							holder.tvWallUsername.setText("");
						}
					}
					// Mood statuses hide all wall media and load the image URL into the status
					// view.
					if (fileType != null && fileType.equalsIgnoreCase("status_mood")) {
						holder.layoutWallImage.setVisibility(View.GONE);
						holder.ivMyWallImage.setVisibility(View.GONE);
						holder.ivMyWallImageLocation.setVisibility(View.GONE);
						holder.iv_img_status.setVisibility(View.GONE);
						holder.progressbar.setVisibility(View.GONE);
						UandMeApplication.displayimage(context, myWall.getImageUrl(), holder.iv_img_status, false,
								false, 400, 400, holder.progressbar);
					}
					String profilePic = myWall.getProfilePic();

					String dateString = myWall.getCreatedDate();
					// The parsed form replaces the raw value only when it is non-empty. Any text
					// from the first "T" onward is then dropped, so an ISO-style timestamp keeps
					// only its date part.
					if (dateString != null && !TextUtils.isEmpty(dateString)) {
						String formattedDate = DateUtil.parseDateFormat(dateString);
						if (formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
							dateString = formattedDate;
						}

						if (dateString.contains("T")) {
							int end = dateString.indexOf("T");
							dateString = dateString.substring(0, end);
						}
						holder.tvPostTime.setText("" + dateString);
					} else {
						holder.tvPostTime.setText("");
					}
					displayPic(profilePic, holder.ivProfilePic, holder.tvIndex, myWall.getUserName(), position,
							myWall.getMobileNo());
					// 1 marks the post as liked and 0 as disliked; any other value leaves both
					// like and dislike unselected.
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
					if (commentsCount > 0) {
						holder.tvCommentsCount.setSelected(true);
						holder.ivComments.setSelected(true);

					} else {
						holder.tvCommentsCount.setSelected(false);
						holder.ivComments.setSelected(false);
					}
					holder.tvCommentsCount.setText("" + commentsCount);
					final int likesCount = myWall.getLikeCount();
					holder.tvLikesCount.setText("" + likesCount);
					int dislikesCount = myWall.getDislikeCount();
					holder.tvDisLikesCount.setText("" + dislikesCount);
					// The selected state of each network icon records whether the post has already
					// been shared there.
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

					final String actionUrl = myWall.getActionUrl();
					final String isUnfurled = myWall.getIsUnful();
					final String unfurlString = myWall.getUnfurlContent();
					// The unfurl content is JSON with Title, Author, Description, Icon and Image.
					// An Author or Description that is empty or the literal string "null" is left
					// out. A parse error or a missing key is swallowed, leaving whatever was set
					// before the failure.
					if (isUnfurled != null && isUnfurled.equalsIgnoreCase("true")) {
						JSONObject jsonObject;
						try {
							holder.unfurlLayout.setVisibility(View.VISIBLE);
							holder.txt_link_title.setVisibility(View.VISIBLE);
							holder.txt_link_description.setVisibility(View.VISIBLE);
							holder.img_linkImg.setVisibility(View.VISIBLE);
							holder.img_thumbnail.setVisibility(View.VISIBLE);
							jsonObject = new JSONObject(unfurlString);
							if (jsonObject.has("Author")) {
								if (!TextUtils.isEmpty(jsonObject.getString("Author"))) {
									if (jsonObject.getString("Author").equalsIgnoreCase("null"))
										holder.txt_link_title.setText(jsonObject.getString("Title"));
									else
										holder.txt_link_title.setText(jsonObject.getString("Title") + " | "
												+ jsonObject.getString("Author"));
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
							} else
								holder.txt_link_description.setText("");

							holder.txt_domain_link.setText(jsonObject.getString("Title"));
							Glide.with(context).load(jsonObject.getString("Icon"))
									.error(R.drawable.jpg_png).into(holder.img_linkImg);

							Glide.with(context).load(jsonObject.getString("Image"))
							.error(R.drawable.jpg_png)
							.into(holder.img_thumbnail);
						} catch (Exception e) {
						}
					} else {
						// Without unfurl data, a non-empty action URL alone is shown in the link
						// box, with no title, description or images.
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
					final String actionType = myWall.getActionType();
					// Only the four known action types show the button, labelled with that type;
					// any other value or null hides it.
					if (actionType != null) {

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

					} else {
						holder.viewBtn.setVisibility(View.GONE);
					}
					// The literal string "null" is treated as no link.
					if (!TextUtils.isEmpty(myWall.getActionUrl()) && !myWall.getActionUrl().equalsIgnoreCase("null")) {
						holder.view_link.setVisibility(View.VISIBLE);
						holder.view_link.setText(myWall.getActionUrl());
					} else {
						holder.view_link.setVisibility(View.GONE);
					}

					ActionItem twitter;
					// Networks the post is already shared on get their coloured icon; the others
					// get a selector drawable.
					if (isTwitter) {
						twitter = new ActionItem(ID_TWITTER, "Twitter", getResources()
								.getDrawable(R.drawable.twitter_blue_wall));
					}

					else
						twitter = new ActionItem(ID_TWITTER, "Twitter",
								getResources().getDrawable(R.drawable.selector_twitt));
					ActionItem googleplus;
					if (isGoogle)
						googleplus = new ActionItem(ID_GOOGLEPLUS, "Google +",
								getResources().getDrawable(R.drawable.googleplus_red_wall));
					else
						googleplus = new ActionItem(ID_GOOGLEPLUS, "Google +",
								getResources().getDrawable(R.drawable.selector_googplus));
					ActionItem linkedin;
					if (isLink)
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin",
								getResources().getDrawable(R.drawable.linkedin_blue_wall));
					else
						linkedin = new ActionItem(ID_LINKEDIN, "Linkedin",
								getResources().getDrawable(R.drawable.selector_link));
					ActionItem tumblr;
					if (isTumblr)
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr",
								getResources().getDrawable(R.drawable.tumb_blue));
					else
						tumblr = new ActionItem(ID_TUMBLR, "Tumblr",
								getResources().getDrawable(R.drawable.selector_tumbler));

					// Per-row share popup that holds only the networks enabled in this app's
					// settings.
					final QuickAction quickAction1 = new QuickAction(HiddenPostsListActivity.this, QuickAction.HORIZONTAL);
					if (HiddenPostsListActivity.this.showTwitter) {
						quickAction1.addActionItem(twitter);
					}
					if (showPlus)
						quickAction1.addActionItem(googleplus);
					if (ShowTumblr)
						quickAction1.addActionItem(tumblr);
					if (ShowLinkdin)
						quickAction1.addActionItem(linkedin);
					quickAction1.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos, int actionId) {
							ActionItem actionItem = quickAction1.getActionItem(pos);
							// Twitter sharing requires a stored login. YouTube posts are always
							// sent, video and image posts only when an image URL exists, and
							// anything else is sent as text only if it is at most 140 characters;
							// for example, 141 characters triggers the length toast instead.
							if (actionId == ID_TWITTER) {
								// post the wall item on twitter
								if (SocialLoginCheck.isTwitterLoggedInAlready(getApplicationContext())) {
									if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
										Intent in = new Intent(HiddenPostsListActivity.this.context,
												SocialShareIntentService.class);
										in.putExtra("imgpath", myWall.getImageUrl());
										in.putExtra("data", myWall.getDescription());
										in.putExtra("receiver", mReceiver);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
										in.putExtra("cloudname", "Twitter");
										startService(in);
									} else if (fileType.equalsIgnoreCase("video")) {
										Intent in = new Intent(HiddenPostsListActivity.this.context,
												SocialShareIntentService.class);
										if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {
											in.putExtra("imgpath", myWall.getImageUrl());
											in.putExtra("data", myWall.getDescription());
											in.putExtra("receiver", mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("filetype", "video");
											in.putExtra("cloudname", "Twitter");
											startService(in);
										}
									} else if (fileType.equalsIgnoreCase("image")) {
										final String wallImage = myWall.getImageUrl();
										final String tvDesc = myWall.getDescription();
										Intent in = new Intent(HiddenPostsListActivity.this.context,
												SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "image");
											in.putExtra("cloudname", "Twitter");
											startService(in);
										}
									} else {
										final String tvDesc = myWall.getDescription();
										if (tvDesc.length() <= 140) {
											Intent in = new Intent(HiddenPostsListActivity.this.context,
													SocialShareIntentService.class);
											in.putExtra("status", true);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("receiver", mReceiver);
											in.putExtra("position", position);
											in.putExtra("filetype", "text");
											in.putExtra("cloudname", "Twitter");
											startService(in);
										} else {
											Util.showToast(getApplicationContext(),
													Util.getStringResourceByName(getApplicationContext(),
															R.string.twitter_message_length));
										}
									}
								} else {
									Util.showToast(getApplicationContext(), Util.getStringResourceByName(
											getApplicationContext(), R.string.tw_not_loggedin));

									// Without a login this screen is closed after opening the
									// login screen, so the user returns to wherever they came
									// from.
									startActivity(new Intent(getApplicationContext(), TwitterLogin.class));
									finish();

								}

							} else if (actionId == ID_GOOGLEPLUS) {
								// share the wall item on google+
								final String wallImage = myWall.getImageUrl();
								final String tvDesc = myWall.getDescription();

								try {
									if (isGooglePlusInstalled()) {

										PlusShare.Builder builder = new PlusShare.Builder(HiddenPostsListActivity.this);
										if (wallImage != null && wallImage.length() > 0) {
											Bitmap bitmap = getBitmapFromURL(wallImage);
											Uri yourUri = getImageUri(context, bitmap);
											builder.setType("image/*, text/plain").setText(tvDesc).addStream(yourUri);

										} else {
											// google share textfield
											builder.setType("text/plain").setText(tvDesc);
										}

										startActivityForResult(builder.getIntent(), 444);
										MethodHelper.updatePointsTask(MethodHelper.getIMEI(HiddenPostsListActivity.this),
												MethodHelper.getMasterContact(HiddenPostsListActivity.this),
												getSharedPreferences("points", Context.MODE_PRIVATE)
														.getString("SHARE_MEDIA_GPLUS", ""),
												"false");
									} else {
										// Shown when the Google+ package is missing; it offers to
										// open the store page.
										showConfirmationDialog();
									}
								} catch (Exception e) {
									e.printStackTrace();

								}
							} else if (actionId == ID_TUMBLR) {
								// Tumblr follows the same routing as Twitter but has no length
								// limit on text posts.
								if (SocialLoginCheck.isTumblrLoggedInAlready(getApplicationContext())) {
									if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
										Intent in = new Intent(HiddenPostsListActivity.this.context,
												SocialShareIntentService.class);
										in.putExtra("imgpath", myWall.getImageUrl());
										in.putExtra("data", myWall.getDescription());
										in.putExtra("receiver", mReceiver);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);
										in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
										in.putExtra("cloudname", "Tumblr");
										startService(in);
									} else if (fileType.equalsIgnoreCase("video")) {
										Intent in = new Intent(HiddenPostsListActivity.this.context,
												SocialShareIntentService.class);
										if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {
											in.putExtra("imgpath", myWall.getImageUrl());
											in.putExtra("data", myWall.getDescription());
											in.putExtra("receiver", mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("filetype", "video");
											in.putExtra("cloudname", "Tumblr");
											startService(in);
										}
									} else if (fileType.equalsIgnoreCase("image")) {
										final String wallImage = myWall.getImageUrl();
										final String tvDesc = myWall.getDescription();
										Intent in = new Intent(HiddenPostsListActivity.this.context,
												SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "image");
											in.putExtra("cloudname", "Tumblr");
											startService(in);
										}
									} else {
										final String tvDesc = myWall.getDescription();
										Intent in = new Intent(HiddenPostsListActivity.this.context,
												SocialShareIntentService.class);
										in.putExtra("status", true);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("receiver", mReceiver);
										in.putExtra("position", position);
										in.putExtra("filetype", "text");
										in.putExtra("cloudname", "Tumblr");
										startService(in);
									}
								} else {
									Util.showToast(getApplicationContext(), Util.getStringResourceByName(
											getApplicationContext(), R.string.tumblr_not_loggedin));

									startActivity(new Intent(getApplicationContext(), TumblrLogin.class));
									finish();

								}

							} else if (actionId == ID_LINKEDIN) {
								// LinkedIn rejects the plain "video" type. Every other type goes
								// as an image when an image URL exists and as text otherwise, so a
								// YouTube post is sent as an image with its URL.
								if (SocialLoginCheck.isLinkedInLoggedInAlready(getApplicationContext())) {
									if (fileType.equalsIgnoreCase("video")) {

										toast("Linkedin doesn't supports,video sharing");

									} else {
										final String wallImage = myWall.getImageUrl();
										final String tvDesc = myWall.getDescription();
										Intent in = new Intent(HiddenPostsListActivity.this.context,
												SocialShareIntentService.class);
										if (wallImage != null && wallImage.length() > 0) {
											in.putExtra("imgpath", wallImage);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("receiver", mReceiver);
											in.putExtra("filetype", "image");
											in.putExtra("cloudname", "Linkedin");
											startService(in);
										} else {
											in.putExtra("status", true);
											in.putExtra("data", tvDesc);
											in.putExtra("wallid", myWall);
											in.putExtra("receiver", mReceiver);
											in.putExtra("position", position);
											in.putExtra("filetype", "text");
											in.putExtra("cloudname", "Linkedin");
											startService(in);
										}
									}
								} else {
									Util.showToast(getApplicationContext(), Util.getStringResourceByName(
											getApplicationContext(), R.string.ln_not_loggedin));
									startActivity(new Intent(getApplicationContext(), LinkedInAuthentication.class));
									finish();

								}

							}
						}
					});
					// The dismiss callback has no work to do.
					quickAction1.setOnDismissListener(new QuickAction.OnDismissListener() {

						@Override
						public void onDismiss() {
						}
					});

					holder.ivPlay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// YouTube posts open their image URL in any viewer. For other videos a
							// local file plays its thumbnail field and a remote one its image URL.
							if (fileType != null && fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
								String videoUriString = myWall.getImageUrl();
								playYouTube(videoUriString);
							} else {
								if (!myWall.isLocalFile()) {
									// streaming
									String videoUriString = myWall.getImageUrl();
									playVideo(videoUriString);
								} else {
									// player
									String videoUriString = myWall.getThumbnail();
									playVideo(videoUriString);
								}
							}
						}
					});
					holder.ivMyWallImageLocation.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only location posts react to a tap on the map: with both coordinates
							// non-empty, MapActivity receives "lat,long", a fixed contact name and
							// the place name, or "" when there is none.
							if (fileType.equalsIgnoreCase("location")) {
								String latitude = myWall.getLatitude();
								String longitude = myWall.getLongitude();
								if (latitude != null && !TextUtils.isEmpty(latitude) && longitude != null
										&& !TextUtils.isEmpty(longitude)) {
									String latlng = latitude + "," + longitude;
									if (latlng.trim().length() > 1) {
										String locationName = myWall.getLocName();
										if (locationName == null) {
											locationName = "";
										}
										Intent intent = new Intent(MyWallAdapter.this.context, MapActivity.class);
										intent.putExtra("latlng", latlng);
										intent.putExtra("contactname", "Location");
										intent.putExtra("lname", locationName);
										MyWallAdapter.this.context.startActivity(intent);
									}
								}
							}
						}
					});
					holder.ivMyWallImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Location posts open the map exactly like the map view's listener
							// above. Images and profile pictures open the zoom screen with the
							// picture URL, the poster's number and the wall id, and other types do
							// nothing.
							if (fileType.equalsIgnoreCase("location")) {
								String latitude = myWall.getLatitude();
								String longitude = myWall.getLongitude();
								if (latitude != null && !TextUtils.isEmpty(latitude) && longitude != null
										&& !TextUtils.isEmpty(longitude)) {
									String latlng = latitude + "," + longitude;
									if (latlng.trim().length() > 1) {
										String locationName = myWall.getLocName();
										if (locationName == null) {
											locationName = "";
										}
										Intent intent = new Intent(MyWallAdapter.this.context, MapActivity.class);
										intent.putExtra("latlng", latlng);
										intent.putExtra("contactname", "Location");
										intent.putExtra("lname", locationName);
										MyWallAdapter.this.context.startActivity(intent);
									}
								}
							} else {
								if (fileType.equalsIgnoreCase("image")
										|| fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
									String wallImage = myWall.getImageUrl();
									if (wallImage != null) {
										Intent intent = new Intent(MyWallAdapter.this.context,
												ProfilePicZoomActivity.class);
										intent.putExtra("pic", wallImage);
										intent.putExtra("number", myWall.getMobileNo());
										intent.putExtra("wallId", myWall.getMyWallId());
										startActivity(intent);
									}
								}
							}
						}
					});
					// The overflow button opens the Show/Delete popup for this row.
					holder.ivMore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							showAlertForHide(myWall.getMyWallId(), position, myWall, holder.ivMore);

						}
					});
				}
				// A non-empty status URL is loaded again with UandMeApplication.server in front.
				// This request runs last, so it is the one that ends up in the status view.
				if (myWall.getStatusUrl() != null && !TextUtils.isEmpty(myWall.getStatusUrl())) {
					holder.iv_img_status.setVisibility(View.GONE);
					if (myWall.getImageUrl() != null) {
						holder.progressbar.setVisibility(View.VISIBLE);
						holder.ivMyWallImage.setVisibility(View.VISIBLE);

					} else {

						holder.ivMyWallImage.setVisibility(View.GONE);
						holder.progressbar.setVisibility(View.GONE);
					}

					UandMeApplication.displayimage(context, UandMeApplication.server + myWall.getStatusUrl(),
							holder.iv_img_status, false, false, 400, 400, holder.progressbar);
				} else {
					holder.iv_img_status.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {

		private ImageView iv_img_status;
		private ImageView img_linkImg, img_thumbnail;
		private TextView txt_domain_link, txt_link_title, txt_link_description;
		private LinearLayout unfurlLayout;

		private ImageView ivProfilePic, ivMyWallImage, ivMyWallImageLocation;
		private TextView tvIndex, tvWallUsername, tvDesc, tvLikesCount, tvCommentsCount, tvPostTime, tvDisLikesCount,
				tvLocName;
		private ImageView ivLikes, ivDislikes, ivPlay, ivComments, ivMore;
		private ImageView facebook_normal, twitter_normal, googleplus_normal;
		private LinearLayout layoutWallImage, layoutBottom;
		private ImageView iv_more_social, iv_tumblr, iv_linkedin;
		private ImageView iv_my_wall_image_stickers;
		private ImageView iv_my_wall_image_video;
		private ProgressBar progressBar;
		private ProgressBar progressbar;
		TextView view_link;
		TextView viewBtn;

	}

	/**
	 * Display the profile picture, or the letter placeholder, of the poster
	 * 
	 * @param pic2
	 *            profile picture url
	 * @param index
	 *            image view for the picture
	 * @param index_
	 *            text view for the letter placeholder
	 * @param userName
	 *            name of the poster
	 * @param index_row
	 *            position of the row
	 * @param number
	 *            mobile number of the poster
	 */
	private void displayPic(String pic2, ImageView index, TextView index_, String userName, int index_row,
			String number) {
		// The contact record can switch the picture off when showProfilePic is "false"; an unknown
		// number or an absent flag leaves it shown.
		ContactData contactData_ = dbHelper.getContactByNumber(number);
		boolean isShowPic = true;

		if (contactData_ != null) {
			if (contactData_.getShowProfilePic() != null) {
				if (contactData_.getShowProfilePic().equalsIgnoreCase("false")) {
					isShowPic = false;
				}
			}
		}
		// For the user's own number, the master name and a fixed index of 2 are passed instead of
		// the poster's name and the row position.
		if (number.equals(MethodHelper.getMasterContact(this))) {
			UandMeApplication.displayimageCircleWithLetters(pic2, index, 200, 200, index_,
					MethodHelper.getMasterContactName(this), 2, isShowPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters(pic2, index, 200, 200, index_, userName, index_row,
					isShowPic);
		}
	}

	/**
	 * Show the menu to unhide a post, or delete it if it is the user's own
	 */
	private void showAlertForHide(final long wallId, final int position, final MyWall myWall, ImageView imgView) {

		// The user's own posts get Show and Delete; other posts get Show only. Each action checks
		// for a network first and shows an alert instead of starting a task when there is none.
		if (myWall.isMyPost()) {
			String showStr, deleteStr;

			String me = masterName;

			if (me == null || TextUtils.isEmpty(me)) {
				me = Util.getStringResourceByName(context, R.string.me);
			}

			showStr = "Show";
			deleteStr = "Delete";

			ActionItem showItem = new ActionItem(ID_SHOW, showStr,
					getResources().getDrawable(R.drawable.menu_mywall_show));
			ActionItem deleteItem = new ActionItem(ID_DELETE, deleteStr,
					getResources().getDrawable(R.drawable.menu_mywall_delete));

			quickAction = new QuickAction(HiddenPostsListActivity.this, QuickAction.HORIZONTAL);

			quickAction.addActionItem(showItem);
			quickAction.addActionItem(deleteItem);

			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					ActionItem actionItem = quickAction.getActionItem(pos);
					if (actionId == ID_SHOW) {
						if (Util.isNetworkAvailable(context)) {
							// The wall id stays a long for the hide request, while Delete below
							// converts it to a string.
							startHideAsyncTask(wallId, "post", position, myWall);
						} else {
							appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
						}

					} else if (actionId == ID_DELETE) {

						if (Util.isNetworkAvailable(context)) {
							startDeleteAsyncTask("" + wallId, position, myWall);
						} else {
							appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
						}

					}
				}

			});

			quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		} else {
			String locationName = "";
			if (myWall.getUserName() != null) {
				locationName += myWall.getUserName();
			}
			String showStr = "Show";

			ActionItem showItem = new ActionItem(ID_SHOW, showStr,
					getResources().getDrawable(R.drawable.menu_mywall_show));

			quickAction = new QuickAction(HiddenPostsListActivity.this, QuickAction.HORIZONTAL);
			quickAction.addActionItem(showItem);
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					ActionItem actionItem = quickAction.getActionItem(pos);
					if (actionId == ID_SHOW) {
						if (Util.isNetworkAvailable(context)) {
							startHideAsyncTask(wallId, "post", position, myWall);
						} else {
							appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
						}
					}
				}

			});

			quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}

		// The popup is anchored to the tapped overflow icon, and the field now refers to it.
		quickAction.show(imgView);
	}

	/**
	 * Play a video with an external player
	 * 
	 * @param videoUriString
	 *            uri of the video
	 */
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
	 * Exceptions from the refresh are logged and swallowed.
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
	 * Show progress dialog with text
	 * 
	 * @param progressStr
	 *            to show in progress box
	 */

	private void showProgress(String progressStr) {
		// Dismissing first ensures at most one progress dialog exists, since dialog holds only one
		// reference.
		dismissProgress();
		dialog = new TransparentProgressDialog(context, progressStr);
		dialog.show();
	}

	/**
	 * to dismiss the progress dialog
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
	 * The progress dialog opens on the main thread, the server call runs in the background, and on
	 * success the post is removed from hiddenList by MyWall.equals before the list refreshes.
	 */
	class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private String mwallId;
		private int position;
		private MyWall mMyWall;

		public MyWallDeleteAsyncTask(String mwallId, int position, MyWall myWall) {
			super();
			this.mwallId = mwallId;
			this.position = position;
			this.mMyWall = myWall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(HiddenPostsListActivity.this, R.string.deleting_chat));

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			Boolean result = sendDeleteReq(mwallId, position, mMyWall);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				if (mMyWall != null && hiddenList != null) {
					hiddenList.remove(mMyWall);
				}
				notifyAdapter();
			} else {
				appAlert.show(Util.getStringResourceByName(context, R.string.unabletodelpost));
			}
		}
	}

	/**
	 * Cancel the running delete task
	 */
	private void stopDeleteAsyncTask() {
		// cancel(true) may interrupt the request thread; the field is cleared so a later start
		// builds a new task.
		if (deleteAsyncTask != null) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
	}

	/**
	 * An AsyncTask can be executed only once, so a finished task is dropped and replaced. If a
	 * task is still RUNNING it is kept and the new arguments are ignored: tapping Delete on a
	 * second post while the first deletion runs deletes only the first.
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
			deleteAsyncTask.execute(false);
		}
	}

	/**
	 * Service hit to delete wallpost to server
	 * 
	 * @param wallId
	 *            wallpost id, to identify wallpost
	 * @param position
	 *            , position of the record to delete from adapter list
	 * @param mMyWall
	 *            wallpost details
	 * @return true if the server deleted the post, else false
	 */
	public boolean sendDeleteReq(String wallId, int position, MyWall mMyWall) {
		// The request body carries the device id, the master number and the post id; note that
		// this endpoint's key is spelled "ImeiNo" while the hide and like requests use "IMEINo".
		// Any failure building or sending the request leaves result empty, which returns false.
		try {

			String result = "";
			try {
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(context));
				obj.put("MobileNo", MethodHelper.getMasterContact(context));
				obj.put("PostID", "" + wallId);
				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallPost");
			} catch (Exception e) {

				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				// A reply without STATUS throws JSONException, which the outer catch turns into
				// false.
				JSONObject jObj = new JSONObject(result);
				String message = jObj.getString("STATUS");
				// Delete counts as successful when STATUS contains "success" in any case. Then the
				// row is removed from the local table. onPostExecute removes it from the list and
				// refreshes the adapter.
				if (message != null && message.toLowerCase().contains("success")) {
					dbHelper.deleteMyWallById("" + wallId);
					try {
						if (hiddenList != null) {
							if (hiddenList == null) {
								hiddenList = new ArrayList<MyWall>();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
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
	 * Same flow as the delete task, but it unhides the post: the server is told to show it and the
	 * local hide flag is cleared.
	 */
	class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private long mwallId;

		private String hideType;
		private int position;
		private MyWall mMyWall;

		public MyWallHideAsyncTask(long mwallId, String hideType, int position, MyWall myWall) {
			super();
			this.mwallId = mwallId;

			this.hideType = hideType;
			this.position = position;
			this.mMyWall = myWall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(HiddenPostsListActivity.this, R.string.showing_wall));

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			Boolean result = sendHideReq(mwallId, hideType, position, mMyWall);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				if (mMyWall != null && hiddenList != null) {
					hiddenList.remove(mMyWall);
				}
				notifyAdapter();
			} else {
				appAlert.show(Util.getStringResourceByName(context, R.string.unabletohidepost));
			}
		}
	}

	/**
	 * Same single-use rule as startDeleteAsyncTask: a finished task is replaced, and a running one
	 * is kept with the new request ignored.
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
			hideAsyncTask.execute(false);
		}
	}

	/**
	 * HideType and Status are always sent as "post" and "show", whatever hideType holds, and
	 * CommentID is "0". Only a STATUS equal to "success" ignoring case counts, whereas delete
	 * accepts any STATUS containing "success".
	 */
	public boolean sendHideReq(long wallId, String hideType, int position, MyWall mMyWall) {
		try {

			String result = "";
			try {
				JSONObject obj = new JSONObject();
				obj.put("IMEINo", MethodHelper.getIMEI(context));
				obj.put("MobileNo", MethodHelper.getMasterContact(context));
				obj.put("PostID", "" + wallId);
				obj.put("CommentID", "0");
				obj.put("HideType", "post");
				obj.put("Status", "show");
				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "HideMyWall");
			} catch (Exception e) {

				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jObj = new JSONObject(result);
				String message = jObj.getString("STATUS");
				if (message != null && message.equalsIgnoreCase("success")) {
					// Clearing the local flag on success keeps the local table in line with the
					// server.
					dbHelper.updateMyWallHideStatus(false, wallId);

					if (mMyWall != null) {
						try {
							if (hiddenList == null) {
								hiddenList = new ArrayList<MyWall>();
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

	private void setCustomActionBar() {

		// The inflated bar replaces the default title, and its home view reuses this activity's
		// onClick to close the screen.
		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		toolbar.removeView(view);
		toolbar.addView(view);

		View heading = view.findViewById(R.id.home);
		heading.setOnClickListener(this);

		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText(Util.getStringResourceByName(context, R.string.hidden_posts));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		}

	}

	/**
	 * Resizes a bitmap to a fixed width while keeping its aspect ratio: 1000 or 600 on tablets,
	 * using the screen-size test, and MethodHelper.deviceWidth on phones. Example: a 1000x500
	 * source at width 720 becomes 720x360.
	 */
	private class MyTransformation extends BitmapTransformation {

		public MyTransformation(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			int targetWidth = 0;
			if (isTablet) {
				if ((width >= 1300 || height > 800) && !(width <= 800 && height < 1300)) {
					targetWidth = 1000;
				} else {
					targetWidth = 600;
				}
				double aspectRatio = (double) toTransform.getHeight() / (double) toTransform.getWidth();
				int targetHeight = (int) (targetWidth * aspectRatio);
				Bitmap result = Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, false);
				// createScaledBitmap can return the source itself when the size is unchanged, so
				// the source is recycled only when a new bitmap was made.
				if (result != toTransform) {
					toTransform.recycle();
					toTransform = null;
				}
				return result;
			} else {
				targetWidth = MethodHelper.deviceWidth;
				double aspectRatio = (double) toTransform.getHeight() / (double) toTransform.getWidth();
				int targetHeight = (int) (targetWidth * aspectRatio);
				Bitmap result = Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, false);
				if (result != toTransform) {
					toTransform.recycle();
					toTransform = null;
				}
				return result;
			}

		}

		@Override
		public String getId() {
			// Glide uses this id as part of its cache key for transformed images.
			return "com.galsano.letchat.MyTransformation";
		}
	}

	/**
	 * Sends a like or dislike for one post in the background; on success it only refreshes the
	 * list, and on failure it shows a toast.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private MyWall myWall;
		private int position;
		private boolean isLiked;

		public MyWallPostAsyncTask(MyWall myWall, int position, boolean isLiked) {
			super();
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
				Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
			}
		}
	}

	private void stopPostAsyncTask() {
		if (myWallPostAsyncTask != null) {
			myWallPostAsyncTask.cancel(true);
			myWallPostAsyncTask = null;
		}
	}

	/**
	 * start the asyntask that posts the like status on the timeline
	 * 
	 * @param myWall
	 *            , object which contains details of the chat
	 * @param position
	 *            , position of the chat record
	 * @param islike
	 *            , true or false
	 */
	private void startPostAsyncTask(MyWall myWall, int position, boolean islike) {
		// Same single-use rule. A like or dislike started while another is running gets its own task.
		if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallPostAsyncTask.cancel(true);
		}
		myWallPostAsyncTask = null;
		if (myWallPostAsyncTask == null) {
			myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position, islike);
		}

		if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallPostAsyncTask.execute(false);
		}
	}

	/**
	 * share chat content on timeline, adds the like or dislike status to
	 * server
	 * 
	 * @param myWall
	 *            , object which contains details of the chat
	 * @param position
	 *            , position of the chat record
	 * @param isLiked
	 *            , true or false
	 */
	public boolean postOnTimeline(MyWall myWall, int position, boolean isLiked) {
		// isLiked true sends Status "1" and false sends "0". Only a STATUS of "success" ignoring
		// case returns true; an empty reply or a missing key returns false.
		String imeiNo = MethodHelper.getIMEI(context);
		String mobileNo = MethodHelper.getMasterContact(context);
		String postId = "" + myWall.getMyWallId();
		try {

			String result = "";
			try {
				JSONObject obj = new JSONObject();
				obj.put("Status", isLiked ? "1" : "0");
				obj.put("WallId", postId);
				obj.put("IMEINo", imeiNo);
				obj.put("MobileNo", mobileNo);
				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "TimeLinelike");
			} catch (Exception e) {

				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jObj = new JSONObject(result);
				String message = jObj.getString("STATUS");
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
	 * Opens the URL with ACTION_VIEW and no MIME type, so any app handling that address may take
	 * it; an empty or null URL does nothing.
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
	 * Action ids passed to QuickAction: the share popup uses 7, 8, 11 and 12, and the hide popup
	 * uses 1 and 2. Ids must stay distinct within a popup because the listeners branch on them.
	 */
	private final int ID_TWITTER = 7;
	private final int ID_GOOGLEPLUS = 8;
	private final int ID_LINKEDIN = 11;
	private final int ID_TUMBLR = 12;
	private final int ID_SHOW = 1;
	private final int ID_DELETE = 2;

	/**
	 * Posts the deal action for one wall post and then always opens the post's action URL in a
	 * browser, whatever the request returned.
	 */
	class MyWallDealsViewTask extends AsyncTask<Boolean, String, Boolean> {
		private ProgressDialog dialog;

		private int position;
		private MyWall myWall;
		private boolean isLiked;
		private String likeType;

		public MyWallDealsViewTask(MyWall myWall, int position, boolean isLiked, String likeType) {
			this.myWall = myWall;
			this.position = position;
			this.isLiked = isLiked;
			this.likeType = likeType;
			dialog = new ProgressDialog(HiddenPostsListActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("please wait.");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			try {
				JSONObject user = new JSONObject();

				user.put("ActionType", likeType);
				user.put("ClientCode","LETCHAT");
				user.put("ImeiNo", MethodHelper.getIMEI(context));
				user.put("MobileNo", MethodHelper.getMasterContact(context));
				user.put("PostId", myWall.getMyWallId());

				HttpClient client = new DefaultHttpClient();

				// If the url is null, then service will start to get new url
				if (UandMeApplication.url == null) {
					startService(new Intent((Activity) HiddenPostsListActivity.this, AppVersionUpdateService.class));
					return false;
				} else {

					URI website = new URI(UandMeApplication.url + "/UpdateMyDealAction");
					HttpPost request = new HttpPost();
					request.setEntity(new StringEntity(user.toString()));
					request.addHeader("content-type", "application/json");
					request.setURI(website);
					HttpResponse response = client.execute(request);
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					BufferedReader r = new BufferedReader(new InputStreamReader(is));
					StringBuilder total = new StringBuilder();
					String line;
					// The whole reply body is read into a string.
					while ((line = r.readLine()) != null) {
						total.append(line);
					}
					String jArray = total.toString();

				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			Intent i = new Intent(Intent.ACTION_VIEW);
			String str = myWall.getActionUrl();
			if (str.contains("http://")) {
				str = str;
			} else if (str.contains("www.")) {
				if (str.contains("http://") || str.contains("https://")) {
					str = str;
				} else {
					str = "http://" + str;
				}

			} else {
				str = "http://" + str;
			}
			i.setData(Uri.parse(str));
			startActivity(i);

		}

	}

	/**
	 * Handles three kinds of broadcast. "deleted" removes the matching post. "isMyPost" and
	 * "refresh" replace the matching entry at its index with the received copy. Matches use
	 * MyWall.equals, and posts not in the list are ignored.
	 */
	BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.hasExtra("deleted")) {
					MyWall mWall = intent.getExtras().getParcelable("deleted");
					if (hiddenList != null && mWall != null && hiddenList.contains(mWall)) {
						hiddenList.remove(mWall);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

				} else if (intent.hasExtra("isMyPost")) {
					boolean isMyPost = intent.getBooleanExtra("isMyPost", false);
					MyWall mWall = intent.getExtras().getParcelable("wall");
					if (hiddenList != null && mWall != null && hiddenList.contains(mWall)) {
						int pos = hiddenList.indexOf(mWall);
						if (pos != -1) {
							hiddenList.set(pos, mWall);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else if (intent.hasExtra("refresh")) {
					MyWall mWall = intent.getExtras().getParcelable("refresh");
					if (hiddenList != null && mWall != null && hiddenList.contains(mWall)) {
						int pos = hiddenList.indexOf(mWall);
						if (pos != -1) {
							hiddenList.set(pos, mWall);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}

		}
	};

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Result code 1 means the share succeeded and code 2 carries an error message that is
		// toasted. On success the MyWall in the bundle gets its network flag set, the list
		// refreshes, the share is reported to the server and points are awarded.
		String mclodname = resultData.getString("cloudname");
		switch (resultCode) {
		case 1:
			if (mclodname.equalsIgnoreCase("Facebook")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1) {
					if (mywall != null) {
						if (mywall != null) {

							mywall.setFb(true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							startSocialShare("" + mywall.getMyWallId(), "facebook");
						}
					}
				}
				// Facebook, LinkedIn and Tumblr award points even when position is -1; Twitter
				// awards them only inside the position check.
				updteRewardPoints("SHARE_MEDIA_FACEBOOK");
			} else if (mclodname.equalsIgnoreCase("Twitter")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1) {
					if (mywall != null) {
						if (mywall != null) {

							mywall.setTwitter(true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							startSocialShare("" + mywall.getMyWallId(), "twitter");

							updteRewardPoints("SHARE_MEDIA_TWITTER");
						}
					}
				}
			} else if (mclodname.equalsIgnoreCase("Linkedin")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1) {
					if (mywall != null) {
						if (mywall != null) {

							mywall.setLn(true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							startSocialShare("" + mywall.getMyWallId(), "linkedin");
						}
					}
				}
				updteRewardPoints("SHARE_MEDIA_LINKEDIN");
			} else if (mclodname.equalsIgnoreCase("Tumblr")) {
				MyWall mywall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);
				if (position != -1) {
					if (mywall != null) {
						if (mywall != null) {

							mywall.setTumblr(true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							startSocialShare("" + mywall.getMyWallId(), "tumblr");

						}
					}
				}
				updteRewardPoints("SHARE_MEDIA_TUMBLR");
			}
			break;

		case 2:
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
	}

	/**
	 * social share status
	 * 
	 * @param mID
	 * @param value
	 */
	private void startSocialShare(String mID, String value) {
		// Same single-use rule as the other start methods, so a report arriving while one is
		// running is dropped.
		if (myWallSocialAsyncTask != null && myWallSocialAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallSocialAsyncTask.cancel(true);
			myWallSocialAsyncTask = null;
		}
		if (myWallSocialAsyncTask == null) {
			myWallSocialAsyncTask = new MyWallSocialAsyncTask(mID, value);
		}

		if (myWallSocialAsyncTask != null && myWallSocialAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallSocialAsyncTask.execute(false);
		}
	}

	/**
	 * Reports a completed share to the server; it has no onPostExecute, so the result is not used.
	 */
	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private String mwallId, socialNw;

		public MyWallSocialAsyncTask(String wallId, String socialNw) {
			super();
			mwallId = wallId;
			this.socialNw = socialNw;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendSocialNwReq(mwallId, socialNw);
		}

	}

	private void toast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The points value is read from the "points" preferences under the given key, with "" when
	 * absent, and a success toast is always shown.
	 */
	private void updteRewardPoints(String filetype) {
		MethodHelper.updatePointsTask(MethodHelper.getIMEI(this), MethodHelper.getMasterContact(this),
				getSharedPreferences("points", Context.MODE_PRIVATE).getString(filetype, ""), "false");
		Toast.makeText(getApplicationContext(),
				Util.getStringResourceByName(this, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Null arguments return false without a request; only a STATUS of "success" ignoring case
	 * returns true.
	 */
	private boolean sendSocialNwReq(String mwallId, String socialNw) {
		try {
			if (mwallId != null && socialNw != null) {

				String result = "";
				try {
					JSONObject obj = new JSONObject();
					obj.put("IMEINo", MethodHelper.getIMEI(getApplicationContext()));
					obj.put("MobileNo", MethodHelper.getMasterContact(getApplicationContext()));
					obj.put("WallId", mwallId);
					obj.put("SocialNetwork", socialNw);
					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "MyWallSocialNetworkShare");
				} catch (Exception e) {

					e.printStackTrace();
				}
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jObj = new JSONObject(result);
					String message = jObj.getString("STATUS");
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
	 * Get the bitmap from given url
	 * 
	 * @param src
	 *            of bitmap, url
	 * @return bitmap of the required source
	 */
	public Bitmap getBitmapFromURL(String src) {
		// Downloads and decodes the whole image on the calling thread. An IOException yields null,
		// and decodeStream also returns null for data it cannot decode.
		Bitmap bitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * get image uri from bitmap
	 * 
	 * @param inContext
	 *            , context of activity
	 * @param inImage
	 *            , image from uri
	 * @return uri of the bitmap
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		// Saves the bitmap to the device's image store with the title "Title" and returns the URI
		// string that insertImage gives back, parsed into a Uri.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * show confirmation dialog to install google plus app
	 */
	private void showConfirmationDialog() {
		// Yes opens the Google+ store page; No does nothing.
		UandMeDialog dialog = new UandMeDialog(context, null,
				Util.getStringResourceByName(context, R.string.googleplus1),
				Util.getStringResourceByName(context, R.string.yes), Util.getStringResourceByName(context, R.string.no),
				new DialogCallback() {

					@Override
					public void onSuccess() {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));

					}

					@Override
					public void onFailure() {

					}
				});
		dialog.show();
	}

	/**
	 * mark the wallpost as viewed and increase its view count
	 * 
	 * @param myWall
	 *            , wallpost content to get details
	 * @param position
	 *            of the corresponding wallpost
	 * @param isLiked
	 *            , isliked flag
	 * @param likeType
	 *            , type of post like, unlike, view
	 */

	private void updateViewCount(MyWall myWall, int position, boolean isLiked, String likeType) {
		// Example: a stored view count of "5" becomes 6, and an empty count starts at 1 and
		// becomes 2. The like and dislike values are written back unchanged along with viewed = 1,
		// both to the database and to the entry at position. A non-numeric count throws
		// NumberFormatException, which the outer catch logs, leaving the database and list
		// untouched.
		if (myWall != null) {
			try {
				int mLiked = myWall.getIsLiked(), likesCount = myWall.getLikeCount(),
						dislikeCount = myWall.getDislikeCount(), viewCount;
				if (!TextUtils.isEmpty(myWall.getViewCount())) {
					viewCount = Integer.parseInt(myWall.getViewCount());
				} else {
					viewCount = 1;
				}
				myWall.getIsViewed();
				viewCount = viewCount + 1;
				int mViewed = 1;
				dbHelper.updateMyWallLikeCount("" + myWall.getMyWallId(), likesCount, mLiked, dislikeCount,
						viewCount, mViewed);
				myWall.setLikeCount(likesCount);
				myWall.setDislikeCount(dislikeCount);
				myWall.setLiked(mLiked);
				myWall.setViewCount("" + viewCount);
				myWall.setIsViewed(mViewed);
				hiddenList.set(position, myWall);
				try {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (java.lang.IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

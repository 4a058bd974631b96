/*
 * Shows one wall post with the people who viewed and liked it, and lets the user comment on it or,
 * for their own post, delete or hide it. onCreate calls init(), which reads the post and its id
 * from the Intent extras, fills the header views, and then starts MyWallAsyncTask. That task
 * fetches viewers and likers through getMyWallList and parseJsonResponse into commentsList and
 * likesList, and refreshAdapter then binds commentsList to the list view. The send button or the
 * Enter key stores the text in edtdescription before MyWallPostAsyncTask runs postOnTimeline,
 * which appends the new comment to the same commentsList. Delete and hide run their own tasks and,
 * on success, return the post under the "delete" key before finishing.
 */
package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsano.letchat.customviews.CustomActionBarTitle;
import com.galsano.letchat.customviews.ExpandableHeightListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click, long-click, key and emoji listener, so init() can
 * pass `this` to every view that needs one.
 */
public class MyWallViewScreen extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
EmojiconsFragment.OnEmojiconBackspaceClickedListener,View.OnKeyListener{

	/**
	 * Holds the response stream of the most recent comment post made by postOnTimeline. Because
	 * the field is static, every instance of this activity shares it.
	 */
	public static InputStream is = null;

	private CustomActionBarTitle titleTv;

	/**
	 * Null until refreshAdapter first receives a non-empty list, so the runnables that add to
	 * commentsList check it before calling notifyDataSetChanged. A new adapter is built on each of
	 * those refreshes.
	 */
	private MyWallAdapter adapter;

	private ExpandableHeightListView lv_mywall;
	private TextView tvUsername, tvDescription, tvLikescount, tvComments, emptyTv,
			tvCreatedDate, tvLocName,tv_no_comments,many_likes;
	private EmojiconEditText ed_wallComment;
	private ImageView ivProfilepic,ivLikes, ivComments, ivLikeImage, ivWallimage,iv_smiley,iv_img_status,
			ivPlay;
	private LinearLayout layoutComments, layoutLikes, layoutEd,ll_likes,ll_no_comments,ll_comments;


	/**
	 * commentsList collects the viewers from the "Users" array and each comment posted on this
	 * screen, and the list view shows it. likesList collects the "LikedUsers" entries and is
	 * handed to the likes screen.
	 */
	private List<MyWall> myWalls, likesList, dislikesList, commentsList;
	/**
	 * isLikeMode decides in refreshAdapter which header icon shows and whether the comment box is
	 * visible; every path that is shown sets it to false. smileyValue is true while the emoticon
	 * panel replaces the keyboard.
	 */
	private boolean isLikeMode = false, smileyValue = false;
	private FrameLayout frameLayout;
	/**
	 * wallImage is the image shown in ivWallimage: the post image, the thumbnail for videos, or a
	 * static map for locations. It is also passed to the likes screen.
	 */
	private String wallImage, fileType;
	private AppAlertDialog appAlert;
	private UandMeDbHelper dbHelper;
	/**
	 * This is the index of the post in the caller's list, taken from the extras and echoed back in
	 * every result Intent. It stays -1 when the caller did not send one.
	 */
	private int position = -1;
	

	/**
	 * This is the post parceled in by the caller. The comment, delete-comment and posting paths
	 * change its comment count, and the updated object goes back in the "mywall" result.
	 */
	private MyWall myWall;

	private MyWallAsyncTask myWallAsyncTask;
	private MyWallPostAsyncTask myWallPostAsyncTask;
	private MyWallDeleteAsyncTask deleteAsyncTask;
	private MyWallDeleteCommentAsyncTask deleteCommentAsyncTask;
	private MyWallHideAsyncTask hideAsyncTask;
	private Context mContext;
	private String masterName;
	/**
	 * At most one progress dialog is tracked, because showProgress dismisses the current one
	 * before creating the next.
	 */
	private TransparentProgressDialog dialog;
	private boolean isMyPost = false;
	/**
	 * isBlocked is read from the local database for the poster's number. While it is true, sending
	 * a comment does nothing.
	 */
	private boolean isBlocked = false;
	/**
	 * isFromChat is set only by the presence of the extra, whatever its value. It hides the
	 * description and the likes row.
	 */
	private boolean isFromChat = false;
	private boolean isHidden = false;
	String[] colors = { "#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6",
			"#FFAD33","#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A" };
	/**
	 * The comment text is captured here on the UI thread before the post task starts, and
	 * postOnTimeline reads it later on the background thread.
	 */
	String edtdescription = "";
	/**
	 * Only the Enter-key path clears this flag, and only a successful post sets it back to true.
	 * The send button ignores it.
	 */
	boolean isSend = true;
	private View view;
	private InputMethodManager imm;
	/**
	 * -1 means the caller sent no post id; in that case no details are fetched and a toast is
	 * shown. The delete, hide and comment-count updates use this id.
	 */
	private long postId = -1;
	private ImageView img_linkImg;
	private LinearLayout emoticonsCover;
	/**
	 * This is the bold typeface from Util.getBold, applied to the comment field, the count labels
	 * and every list row.
	 */
	private Typeface mRegular;
	private TextView many_comments;
	ProgressBar progressBar1;
	ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before init(), because init passes it to the database, the dialogs
		// and the image loaders.
		mContext = this;		
		getSupportActionBar().hide();
		mRegular=Util.getBold(getApplicationContext());
		init();
	}
	private void init() {
		frameLayout= (FrameLayout) findViewById(R.id.frameLayout);
		masterName = MethodHelper.getMasterContactName(mContext);
		dbHelper=UandMeApplication.getDBInstance(this);
		view=findViewById(R.id.view);
		emoticonsCover = (LinearLayout)findViewById(R.id. footer_for_emoticons);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		isLikeMode = false;
		appAlert = new AppAlertDialog(this);
		myWalls = new ArrayList<MyWall>();
		likesList = new ArrayList<MyWall>();
		dislikesList = new ArrayList<MyWall>();
		commentsList = new ArrayList<MyWall>();
		ivProfilepic = (ImageView) findViewById(R.id.iv_profilepic);
		tvUsername = (TextView) findViewById(R.id.tv_username);
		tvLocName = (TextView) findViewById(R.id.tv_loc_name);
		tvDescription = (TextView) findViewById(R.id.tv_mesg);
		
		layoutComments = (LinearLayout) findViewById(R.id.layout_comments);
		layoutComments.setOnClickListener(this);
		tvLikescount = (TextView) findViewById(R.id.tv_likescount);
		layoutLikes = (LinearLayout) findViewById(R.id.layout_likes);
		layoutLikes.setOnClickListener(this);
		
		ll_likes=(LinearLayout) findViewById(R.id.ll_likes);
		ll_likes.setOnClickListener(this);
		
		ll_comments=(LinearLayout) findViewById(R.id.ll_comments);
		ll_comments.setOnClickListener(this);
		
		layoutEd = (LinearLayout) findViewById(R.id.ed_layout);
		tvComments = (TextView) findViewById(R.id.tv_comments);
		ivLikes = (ImageView) findViewById(R.id.iv_likes);
		ivComments = (ImageView) findViewById(R.id.iv_comments);

		lv_mywall = (ExpandableHeightListView) findViewById(R.id.listView1);
		lv_mywall.setExpanded(true);
		tv_no_comments = (TextView) findViewById(R.id.tv_no_comments);
		tv_no_comments.setTypeface(mRegular);
		ivPlay = (ImageView) findViewById(R.id.iv_play);
		ivPlay.setOnClickListener(this);
		lv_mywall.setOnItemLongClickListener(this);
		ed_wallComment = (EmojiconEditText) findViewById(R.id.ed_wall_comment);
		ed_wallComment.setTypeface(mRegular);
		// The keyboard gets a Send action and never switches to full-screen extract mode. The
		// Enter key itself is handled in onKey.
		ed_wallComment.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
		ed_wallComment.setOnKeyListener(this);
		ed_wallComment.setCursorVisible(true);
		ed_wallComment.setOnClickListener(this);
		emptyTv = (TextView) findViewById(R.id.emptyTv);
		ivLikeImage = (ImageView) findViewById(R.id.iv_mlikes);
		ivWallimage = (ImageView) findViewById(R.id.iv_my_wall_image);
		ivWallimage.setOnClickListener(this);
		tvCreatedDate = (TextView) findViewById(R.id.tv_createdDate);
		iv_smiley = (ImageView)findViewById(R.id.iv_smiley);
		iv_smiley.setOnClickListener(this);
		many_likes=(TextView)findViewById(R.id.many_likes);
		many_likes.setTypeface(mRegular);
		many_comments=(TextView)findViewById(R.id.many_comments);
		many_comments.setTypeface(mRegular);
		ll_no_comments=(LinearLayout)findViewById(R.id.ll_no_comments);
		iv_img_status=(ImageView)findViewById(R.id.iv_img_status);
		iv_img_status.setVisibility(View.GONE);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		scrollView=(ScrollView)findViewById(R.id.parentScrolll);
		
		findViewById(R.id.send_button).setOnClickListener(this);

		// Every extra is optional. getBoolean("isHiddenPost") yields false when that key is
		// absent, which keeps the hide menu item visible.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isHidden = bundle.getBoolean("isHiddenPost");
			if (bundle.containsKey("postId")) {
				postId = bundle.getLong("postId");
			}
			if (bundle.containsKey("mywall")) {
				myWall = bundle.getParcelable("mywall");
				if(myWall != null) {
					String mobileNo = myWall.getMobileNo();
     		        // The block check uses the poster's mobile number. It therefore needs the post
     		        // to be present, which is why it sits inside the null check.
     		        isBlocked = dbHelper.isWallContactBlocked(mobileNo);
				}
			}
			if (bundle.containsKey("isFromChat")) {
				isFromChat = true;
				if (titleTv != null) {
					titleTv.setText(Util.getStringResourceByName(this, R.string.commentson_yourpost));
				}
			}
			if (bundle.containsKey("position")) {
				position = bundle.getInt("position");
			}
		}

		
		// Without a post, the screen only shows a toast. No details are fetched, even when a
		// postId was supplied.
		if(myWall ==null){
			Util.showToast(mContext, Util.getStringResourceByName(this, R.string.unabletoopen));
		} else {
			if (myWall != null) {
				if(myWall .getStatusUrl()!=null &&  !TextUtils.isEmpty(myWall .getStatusUrl())){
					iv_img_status.setVisibility(View.GONE);
					progressBar1.setVisibility(View.GONE);
					UandMeApplication.displayimage(mContext, UandMeApplication.server + myWall.getStatusUrl(),
							iv_img_status,false,false,400,400, progressBar1);
				}else{
					iv_img_status.setVisibility(View.GONE);	
				}

				isMyPost = myWall.isMyPost();
				// Opening the post clears its new-comment flag in the local database. The post is
				// then broadcast so that the wall list screen can refresh its entry.
				dbHelper.updateMyWallNewCommnetStatus(false,""+myWall.getMyWallId());

				Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
				refreshstatus.putExtra("refresh", myWall);
				MyWallViewScreen.this.getApplicationContext().sendBroadcast(refreshstatus);

				String userName = myWall.getUserName();
				if (userName != null && !TextUtils.isEmpty(userName)) {
					tvUsername.setText("" + userName);
				}
				String description = myWall.getDescription();
				if (description != null
						&& !TextUtils.isEmpty(description)) {
					tvDescription.setText("" + Html.fromHtml(description));
					if(isFromChat) {
						tvDescription.setVisibility(View.GONE);
					}
				}
				int commentsCount = myWall.getCommentsCount();
				tvComments.setText("" + commentsCount);
				// A positive count fills the label, for example 3 gives "3 People commented". A
				// count of zero leaves the label untouched.
				if(commentsCount>0){
					many_comments.setText(commentsCount+" People commented");
					many_comments.setVisibility(View.VISIBLE);
					ivWallimage.setVisibility(View.VISIBLE);
					frameLayout.setVisibility(View.GONE);

					tvDescription.setVisibility(View.GONE);
					iv_img_status.setVisibility(View.GONE);	
				}
				int likesCount = myWall.getLikeCount();

				// For example, 5 likes gives "5 " followed by the peoplelikethis string. With no
				// likes, the likes row and the wall image are hidden, but the image can be shown
				// again below when the post has an image url or a location.
				if (likesCount > 0) {
					many_likes.setText(likesCount+" "+Util.getStringResourceByName(mContext, R.string.peoplelikethis));
					ll_likes.setVisibility(View.VISIBLE);
					ivWallimage.setVisibility(View.VISIBLE);
					frameLayout.setVisibility(View.GONE);

					tvDescription.setVisibility(View.GONE);
					iv_img_status.setVisibility(View.GONE);	

				} else {
					ll_likes.setVisibility(View.GONE);
					ivWallimage.setVisibility(View.GONE);
					frameLayout.setVisibility(View.GONE);

					tvDescription.setVisibility(View.GONE);
					iv_img_status.setVisibility(View.GONE);	

				}

				// Posts opened from chat never show the likes row, whatever the like count is.
				if(isFromChat){
					frameLayout.setVisibility(View.GONE);
					ll_likes.setVisibility(View.GONE);
				}
				int isLiked = myWall.getIsLiked();
				// Only the value 1 marks the like icon as selected; any other value leaves it in
				// its default state.
				if (isLiked == 1) {
					ivLikeImage.setSelected(true);
				}
				boolean isVideo = false;
				boolean isYoutube = false;
				fileType = myWall.getFileType();
				// The media type picks the play overlay. "video" keeps the default play icon, and
				// the YouTube type swaps in the YouTube icon. Both crop the thumbnail to fill the
				// view.
				if (fileType != null && !TextUtils.isEmpty(fileType)) {
					if (fileType.equalsIgnoreCase("video")) {
						ivWallimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						isVideo = true;
						ivPlay.setVisibility(View.VISIBLE);
					} else if(fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())){
						ivWallimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						isYoutube = true;
						ivPlay.setImageResource(R.drawable.youtube_new);
						ivPlay.setVisibility(View.VISIBLE);
					}
				}
				String profilePic = myWall.getProfilePic();
				if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
					UandMeApplication.displayimage(mContext,profilePic, ivProfilepic,true,false,130,130, null);
				} else {
					// A post without a profile picture shows the first drawable of the shared
					// avatar array.
					ivProfilepic.setImageResource(UandMeApplication.drawableArray[0]);
				}

				String dateString = myWall.getCreatedDate();
				// The DateUtil result replaces the raw string only when it is non-empty. Whichever
				// string is kept is then cut before its first "T", so an ISO-style timestamp keeps
				// just its date part.
				if (dateString != null && !TextUtils.isEmpty(dateString)) {
					String formattedDate = DateUtil
							.parseDateFormat(dateString);
					if (formattedDate != null
							&& !TextUtils.isEmpty(formattedDate))
						dateString = formattedDate;
					if (dateString.contains("T")) {
						int end = dateString.indexOf("T");
						dateString = dateString.substring(0, end);
					}
					tvCreatedDate.setText("" + dateString);
				}
				wallImage = myWall.getImageUrl();

				// videos show their thumbnail instead of the media url
				if (isVideo || isYoutube) {
					wallImage = myWall.getThumbnail();
				}
				// Images are aligned to the start instead of cropped, so the whole picture shows.
				if (fileType != null && fileType.equalsIgnoreCase("image")) {
					ivWallimage
							.setScaleType(ImageView.ScaleType.FIT_START);
				}
				if (wallImage != null
						&& !TextUtils.isEmpty(wallImage)) {
					ivWallimage.setVisibility(View.VISIBLE);

					UandMeApplication.displayimage_wall(
							mContext,
							wallImage,
							ivWallimage, false, false, 800,800, null);
				} else if (fileType != null
						&& fileType
								.equalsIgnoreCase("location")) {
					// A location post with no image url shows a Google static map image centred on
					// the post's latitude and longitude, plus the place name when one exists.
					ivWallimage
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
					String latitude = myWall.getLatitude();
					String longitude = myWall.getLongitude();
					if (latitude != null
							&& longitude != null) {
						ivWallimage.setVisibility(View.VISIBLE);
						wallImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"+latitude+","+longitude;
					
						UandMeApplication.displayimage(mContext, wallImage,
								ivWallimage,true,false,130,130, null);

						String locationName = myWall
								.getLocName();
						if (locationName != null) {
							tvLocName.setVisibility(View.VISIBLE);
							tvLocName.setText("" + locationName);
						}
					}
				}
			}

			// The details request needs a post id and a connection. Without the id a toast is
			// shown, and when offline an alert is shown instead.
			if(postId == -1) {
				Util.showToast(mContext, Util.getStringResourceByName(this, R.string.unabletodetails));
			} else {
				if (Util.isNetworkAvailable(mContext)) {
					startAsyncTask();
				} else {
					appAlert.show(Util.getStringResourceByName(this, R.string.nointernet));
				}
			}
		}
	}



	/**
	 * Dismissing first keeps a second task from leaving an earlier dialog on screen.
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
	 * Binds a new adapter over the list it is given. That is the same list object as commentsList,
	 * so later additions appear after notifyDataSetChanged. Media posts keep the wall image
	 * visible and other posts hide it, while the frame, description and status image are always
	 * hidden. An empty or null list shows emptyTv instead of the list. Exceptions are logged and
	 * swallowed.
	 */
	private void refreshAdapter(List<MyWall> myWalls) {
		try {
			if (isLikeMode) {
				ivComments.setVisibility(View.INVISIBLE);
				ivLikes.setVisibility(View.VISIBLE);
				layoutEd.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			} else {
				ivComments.setVisibility(View.VISIBLE);
				ivLikes.setVisibility(View.INVISIBLE);
				layoutEd.setVisibility(View.VISIBLE);

				view.setVisibility(View.GONE);
			}
			if(myWalls != null && myWalls.size() > 0) {
				emptyTv.setVisibility(View.GONE);
				lv_mywall.setVisibility(View.VISIBLE);
				ll_no_comments.setVisibility(View.GONE);
				adapter = new MyWallAdapter(mContext, 0, myWalls);
				lv_mywall.setAdapter(adapter);
				// When fileType is null, the wall image keeps whatever visibility init gave it.
				if(fileType != null) {
					if ((fileType != null && fileType.equalsIgnoreCase("location"))
							|| fileType.equalsIgnoreCase("image")
							|| fileType.equalsIgnoreCase("video")
							|| fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())
							|| fileType.equalsIgnoreCase("sticker")
							|| fileType.equalsIgnoreCase("profilepic")) {

						ivWallimage.setVisibility(View.VISIBLE);
						frameLayout.setVisibility(View.GONE);

						tvDescription.setVisibility(View.GONE);
						iv_img_status.setVisibility(View.GONE);
					} else {
						ivWallimage.setVisibility(View.GONE);
						frameLayout.setVisibility(View.GONE);

						tvDescription.setVisibility(View.GONE);
						iv_img_status.setVisibility(View.GONE);
					}
				}
			} else {
				if (fileType != null
						&& (fileType
								.equalsIgnoreCase("location")
								|| fileType.equalsIgnoreCase("image")
								|| fileType.equalsIgnoreCase("video")
								|| fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())
								|| fileType.equalsIgnoreCase("sticker")
								|| fileType
										.equalsIgnoreCase("profilepic"))) {
					ivWallimage.setVisibility(View.VISIBLE);
					frameLayout.setVisibility(View.GONE);

					tvDescription.setVisibility(View.GONE);
					iv_img_status.setVisibility(View.GONE);
				} else {
					ivWallimage.setVisibility(View.GONE);
					frameLayout.setVisibility(View.GONE);

					tvDescription.setVisibility(View.GONE);
					iv_img_status.setVisibility(View.GONE);
				}
				emptyTv.setVisibility(View.VISIBLE);
				lv_mywall.setVisibility(View.GONE);
				ll_no_comments.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopAsyncTask() {
		if (myWallAsyncTask != null) {
			myWallAsyncTask.cancel(true);
			myWallAsyncTask = null;
		}
	}

	/**
	 * An AsyncTask can run only once, so a finished instance is dropped and replaced. A running
	 * one is left alone, so a repeated call does not start a second request.
	 */
	private void startAsyncTask() {
		if (myWallAsyncTask != null
				&& myWallAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallAsyncTask.cancel(true);
			myWallAsyncTask = null;
		}
		if (myWallAsyncTask == null) {
			myWallAsyncTask = new MyWallAsyncTask();
		}
		if (myWallAsyncTask != null
				&& myWallAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			// execute() places this task on AsyncTask's default serial executor.
			myWallAsyncTask.execute(false);
		}
	}

	/**
	 * Shows a loading dialog, fetches the post details in the background, and then refreshes the
	 * counts when the fetch succeeded. It refreshes the list either way, so a failed fetch ends in
	 * the empty state.
	 */
	class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(MyWallViewScreen.this,
					R.string.loading));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return getMyWallList();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			// On success, the header counts are shown again from myWall.
			if (result) {
				if(myWall != null) {
					int commentsCount = myWall.getCommentsCount();
					tvComments.setText("" + commentsCount);
					int likesCount = myWall.getLikeCount();
					tvLikescount.setText("" + likesCount);

				}
			}
			isLikeMode = false;
			refreshAdapter(commentsList);

		}

	}

	/**
	 * Runs on the background thread and needs myWall to be non-null, which init guarantees before
	 * it starts the task. It requests page 1 of "GetMywallViewedUsers" for the master contact and
	 * device. An empty response or any exception yields false.
	 */
	public boolean getMyWallList() {
		try {
			JSONObject user = new JSONObject();
			user.put("MobileNo", MethodHelper.getMasterContact(mContext));
			user.put("WallId",myWall.getMyWallId());
			user.put("PageNumber", 1);
			user.put("ImeiNo", MethodHelper.getIMEI(mContext));
			String result = MethodHelper.getServiceResponse_ClientMsgs(user,"GetMywallViewedUsers");
			if (result != null && !TextUtils.isEmpty(result)) {
				return parseJsonResponse(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The response must contain "Status"; if it does not, getString throws and the result is
	 * false. For a "Success" status, "PageNumber" must also be present, since getInt throws when
	 * it is missing. "LikedUsers" is parsed whatever the status value is, and any response that
	 * parses and has a Status returns true.
	 */
	private boolean parseJsonResponse(String result) {
		try {
			JSONObject jsa = new JSONObject(result);
			if (jsa != null) {
				String status = jsa.getString("Status");
				if (status.equalsIgnoreCase("Success")) {
					jsa.getInt("PageNumber");
					// viewers of the post
					if (jsa.has("Users")) {
						JSONArray usersArray = jsa.getJSONArray("Users");
						if (usersArray != null) {
							// Each viewer must have all four keys. A missing key throws and ends
							// the parse, and viewers already queued for the list stay there.
							for (int j = 0; j < usersArray.length(); j++) {
								JSONObject jsonObject = usersArray.getJSONObject(j);

								String userName = jsonObject.getString("UserName").toString();
								String mobileNo = jsonObject.getString("MobileNo").toString();
								String imeiNo = jsonObject.getString("ImeiNo").toString();
								String profilePic = jsonObject.getString("ProfilePic").toString();

								// Only the parsed name, mobile number, IMEI and picture are
								// passed; every other constructor argument is blank, zero or
								// false. The picture is kept as sent, and the adapter later adds
								// the server prefix to relative paths.
								MyWall viewer = new MyWall(0,"","","","","", userName,mobileNo,imeiNo,profilePic,"","",0, 0, 0, false, false,"","",
										"", "", false, "",false,0, false,"", "", "", "","","",0,0,0);

								// Added on the main thread, like a comment being posted meanwhile.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										commentsList.add(viewer);
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
								});
							}
						}
					}
				}

				if (jsa.has("LikedUsers")) {
					JSONArray likedArray = jsa.getJSONArray("LikedUsers");
					if (likedArray != null) {
						for (int j = 0; j < likedArray.length(); j++) {
							JSONObject jsonObject = likedArray.getJSONObject(j);
							String createdDate = jsonObject.getString("CreatedDate").toString();
							String userName = jsonObject.getString("UserName").toString();
							String mobileNo = jsonObject.getString("MobileNo").toString();
							String imeiNo = jsonObject.getString("ImeiNo").toString();
							String profilePic = jsonObject.getString("ProfilePic").toString();

							// A relative picture path gets the server prefix. An empty one falls
							// back to the picture stored for that number in the local database.
							if(profilePic != null && !TextUtils.isEmpty(profilePic)) {
								profilePic = UandMeApplication.server + profilePic;
							} else {
								if(mobileNo != null){
									profilePic = dbHelper.getContactProfilePic(mobileNo);
								}
							}
							// Unlike viewers, likers keep their CreatedDate, passed as the second
							// constructor argument.
							MyWall liker = new MyWall(0,createdDate,"","","","", userName,mobileNo,imeiNo,
									profilePic,"","",
									0,0, 0, false,
									false,"","",
									"","",false,"",
									false,0, false,
									"", "", "", "","","",0,0,0);

							// Likers are added directly on the background thread. The list is read
							// only when the likes row is tapped.
							likesList.add(liker);
						}
					}
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This returns the same result as the back key: the caller's position and the possibly
		// updated post.
		case R.id.home:
			Intent n = new Intent();
			n.putExtra("position", position);
			n.putExtra("mywall", myWall);
			setResult(RESULT_OK, n);
			finish();
			break;
		case R.id.iv_play:
			String videoUriString = "";
			// Remote posts play their image url, and local posts play their thumbnail path.
			if (!myWall.isLocalFile()) {
				videoUriString = myWall.getImageUrl();
				playVideo(videoUriString);
			} else {
				videoUriString = myWall.getThumbnail();
				playVideo(videoUriString);
			}
			break;

		case R.id.iv_my_wall_image:
			closeSmilesWindow();			
			// These locals shadow the fields of the same name, so this branch reads the raw post
			// values and ignores the thumbnail or map url stored in the fields.
			String fileType = myWall.getFileType();
			String wallImage = myWall.getImageUrl();
			if (fileType != null && !TextUtils.isEmpty(fileType)) {
				if (wallImage != null && fileType.equalsIgnoreCase("image")) {
					// The zoom screen receives the image url, the poster's number and the wall id.
					Intent intent = new Intent(mContext, ProfilePicZoomActivity.class);
					intent.putExtra("pic", wallImage);
					intent.putExtra("number", myWall.getMobileNo());
					intent.putExtra("wallId",myWall.getMyWallId());
					startActivity(intent);
				} else if (fileType.equalsIgnoreCase("location")) {
					String latitude = myWall.getLatitude();
					String longitude = myWall.getLongitude();
					if (latitude != null
							&& !TextUtils.isEmpty(latitude) && longitude != null && !TextUtils.isEmpty(longitude)) {
						String latlng = latitude+","+longitude;
						if (latlng.trim().length() > 1) {
							String locationName = myWall.getLocName();
							if(locationName == null) {
								locationName = "";
							}
							// The map screen receives "latitude,longitude", a fixed contact name
							// and the place name, which is "" when the post has none.
							Intent intent = new Intent(mContext, MapActivity.class);
							intent.putExtra("latlng", latlng);
							intent.putExtra("contactname", "Location");
							intent.putExtra("lname", locationName);
							startActivity(intent);
						}
					}
				} 
			}
			

			break;

		case R.id.ll_likes:
			Intent i = new Intent(getApplicationContext(), Mywall_likes_people.class);
			// The cast holds because init creates likesList as an ArrayList. this.wallImage is the
			// field, so videos pass their thumbnail and locations pass the map url.
			i.putParcelableArrayListExtra("likesList", (ArrayList<MyWall>) likesList);
			i.putExtra("wallimage", this.wallImage);
			i.putExtra("mywall", myWall);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.layout_comments:
			// Shows the list when commentsList has entries; otherwise it shows the no-comments
			// layout instead.
			isLikeMode = false;
			if(commentsList.size() > 0){
				refreshAdapter(commentsList);
				lv_mywall.setVisibility(View.VISIBLE);
				ll_no_comments.setVisibility(View.GONE);
			} else {

				ll_no_comments.setVisibility(View.VISIBLE);
				lv_mywall.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_smiley:			
			// When the flag becomes true, the keyboard is hidden and the emoticon panel shown.
			// When it becomes false, the keyboard is forced back and the panel hidden.
			smileyValue=!smileyValue;
			if(!smileyValue){
				imm.toggleSoftInputFromWindow(ed_wallComment.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				iv_smiley.setImageResource(R.drawable.smile);
				emoticonsCover.setVisibility(View.GONE);
			}else{
				imm.hideSoftInputFromWindow(ed_wallComment.getWindowToken(), 0);
				iv_smiley.setImageResource(R.drawable.keypad);
				emoticonsCover.setVisibility(View.VISIBLE);				
			}
			break;
		case R.id.ed_wall_comment:
			closeSmilesWindow();
			break;
		case R.id.send_button:
			
			// Blank text shows a toast. A blocked poster gets no response at all, and being
			// offline shows an alert. Otherwise the field is cleared and the post task started;
			// edtdescription already holds the text.
			edtdescription = ed_wallComment.getText().toString().trim();
			if (edtdescription != null && !TextUtils.isEmpty(edtdescription)) {
				if(!isBlocked) {
			      if(Util.isNetworkAvailable(mContext)){
				   ed_wallComment.setText("");
				   closeSmilesWindow();
				   startPostAsyncTask();
			     }else{
				   appAlert.show(Util.getStringResourceByName(this, R.string.nointernet));
			     }
				}
			} else{
				Util.showToast(mContext,Util.getStringResourceByName(this, R.string.entercomment));
			}

			break;
		case R.id.ll_comments:
			
			// Opens the detail screen with request code 1001 and passes the post, its id and the
			// caller's position.
			Intent in=new Intent(mContext, MyWallDetailScreen.class);
			in.putExtra("postId", myWall.getMyWallId());
			in.putExtra("mywall", myWall);
			in.putExtra("position", position);
			startActivityForResult(in, 1001);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		}
	}

	private void stopPostAsyncTask() {
		dismissProgress();
		if (myWallPostAsyncTask != null) {
			myWallPostAsyncTask.cancel(true);
			myWallPostAsyncTask = null;
		}
	}

	/**
	 * Uses the same replace-when-finished pattern as startAsyncTask. It runs on the thread pool,
	 * so a comment post does not wait behind another task queued on the serial executor.
	 */
	private void startPostAsyncTask() {
		if (myWallPostAsyncTask != null
				&& myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallPostAsyncTask.cancel(true);
			myWallPostAsyncTask = null;
		}
		if (myWallPostAsyncTask == null) {
			myWallPostAsyncTask = new MyWallPostAsyncTask();
		}
		if (myWallPostAsyncTask != null
				&& myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallPostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	/**
	 * On success, the task closes the emoticon panel, shows the new comment count, rebinds the
	 * list and sets isSend back to true. On failure, it shows the unable-to-post alert.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(MyWallViewScreen.this,R.string.posting_mywall));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnTimeline();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			try {
				if (result) {
					closeSmilesWindow();
					isLikeMode = false;

					tvComments.setText("" + myWall.getCommentsCount());
					refreshAdapter(commentsList);
					isSend=true;
				} else {
					appAlert.show(Util.getStringResourceByName(MyWallViewScreen.this,R.string.unabletopost));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the background thread and reads edtdescription, so the text must be stored before
	 * the task starts. It POSTs a JSON comment action to the server url from the local database
	 * plus "/UpdateMyDealAction". The whole body is then read as one string. Blank text, a missing
	 * url, an empty body, a non-success status or any exception returns false.
	 */
	public boolean postOnTimeline() {

		String description = edtdescription;
		if (description != null
				&& !TextUtils.isEmpty(description)) {
			String imeiNo = MethodHelper.getIMEI(mContext);
			String mobileNo = MethodHelper.getMasterContact(mContext);
			String profilePicUrl = MethodHelper.getMasterProfilePicUrl(mContext);
			String mCreatedDate = DateUtil.currentmGMTDateString();
			try {

				String url=dbHelper.getUrl();

				// With no server url stored, the update service is started to fetch one, and this
				// attempt fails.
				if(url==null){
					startService(new Intent(this, AppVersionUpdateService.class));
					return false;
				}

				JSONObject user = new JSONObject();
				user.put("ActionType", "comment");
				user.put("ClientCode", "LETCHAT");
				user.put("Comment", description);
				user.put("ImeiNo", MethodHelper.getIMEI(mContext));
				user.put("MobileNo",MethodHelper.getMasterContact(mContext));
				user.put("PostId", this.myWall.getMyWallId());
				HttpClient client=new DefaultHttpClient();
				URI website=new URI(url+"/UpdateMyDealAction");
				HttpPost request=new HttpPost();
				request.setEntity(new StringEntity(user.toString(),"UTF-8"));
				request.addHeader("content-type", "application/json");
				request.setURI(website);
				HttpResponse response=client.execute(request);
				is=response.getEntity().getContent();
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				String result = total.toString();
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jsa = new JSONObject(result);
					String status = jsa.getString("Status");
					// CommentId is read before the status check. A response without it throws, and
					// the method returns false even when the status is Success.
					int commentId = jsa.getInt("CommentId");
					if (status != null && status.equalsIgnoreCase("Success")) {
						// The counts are read before the increment. For example, with 4 comments
						// the post is set to 5, the new entry is built with 5, and the database
						// row is updated to 5.
						int likesCount = myWall.getLikeCount();
						int commentsCount = myWall.getCommentsCount();
						int disLikesCount = myWall.getDislikeCount();
						int liked = myWall.getIsLiked();
						boolean isMyPost = myWall.isMyPost();

						myWall.setCommentsCount(commentsCount + 1);

						String mUserName=null;
						if (masterName != null
								&& !TextUtils.isEmpty(masterName)) {
							mUserName = masterName;
						} else {
							mUserName = "Me";
						}
						// This local shadows the myWall field: it is the new comment, with the
						// post id, the current time and the returned comment id, while the field
						// still holds the post.
						MyWall myWall = new MyWall(postId,mCreatedDate,description,"","","",mUserName,mobileNo,
								imeiNo,profilePicUrl,description,"",likesCount,commentsCount + 1,liked,isMyPost,true,String.valueOf(commentId),
								"","","",false,"",false,disLikesCount, false, "", "","","","","",0,0,0);
						// The list is added to on the main thread, where the list view reads it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								commentsList.add(myWall);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						});

						// The database row is keyed by the postId extra, whereas the request used
						// the post's wall id.
						dbHelper.updateMyWallCommentsCount("" + postId, commentsCount + 1);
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
	 * All five tasks are cancelled, so none of them reaches onPostExecute, which AsyncTask
	 * replaces with onCancelled after cancel. The view fields are then nulled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAsyncTask();
		stopPostAsyncTask();
		stopDeleteAsyncTask();
		stopDeleteCommentAsyncTask();
		stopHideAsyncTask();
		ivProfilepic = null;
		ivLikes = null;
		ivComments = null;
		ivLikeImage = null;
		ivWallimage = null;
		iv_smiley = null;
		ivPlay = null;
		iv_img_status=null;
		tvUsername = null;
		tvDescription  = null;
		tvLikescount  = null;
		tvComments  = null;
		emptyTv  = null;
		tvCreatedDate  = null;
		tvLocName  = null;
		many_likes  = null;

		layoutComments = null;
		layoutLikes = null;
		layoutEd = null;
		emoticonsCover  = null;
		ll_likes  = null;
		ll_no_comments  = null;
		if(lv_mywall != null) {
			lv_mywall.removeAllViewsInLayout();
		}
		ed_wallComment = null;
		view = null;
		frameLayout = null;
		titleTv = null;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the poster gets a menu: the post action is hidden, the overflow is shown, and
		// delete is visible.
		if(isMyPost) {
			MenuInflater inflater = new MenuInflater(mContext);
			inflater.inflate(R.menu.wall_post_menu, menu);
			menu.findItem(R.id.action_post).setVisible(false);
			menu.findItem(R.id.action_menu_overflow).setVisible(true);
			if(isMyPost) {
				menu.findItem(R.id.menu_delete).setVisible(true);
			} else {
				menu.findItem(R.id.menu_delete).setVisible(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// For other users' posts the menu was never inflated, so these lookups happen only for own
		// posts. The hide item is offered only while the post is not already hidden.
		if(isMyPost) {
			if(isMyPost) {
				menu.findItem(R.id.menu_delete).setVisible(true);
			} else {
				menu.findItem(R.id.menu_delete).setVisible(false);
			}
			if(isHidden) {
				menu.findItem(R.id.menu_hide).setVisible(false);
			} else {
				menu.findItem(R.id.menu_hide).setVisible(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// This finishes without setting a result, unlike the home view in onClick and the back
		// key.
		case android.R.id.home:
			this.finish();
			break;
		case R.id.menu_delete:
			showConfirmationDialog();
			break;
		case R.id.menu_hide:
			showConfirmationDialogForHide();
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true only when it finishes the screen. Closing the emoticon panel returns
		// false.
		boolean flag=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// back first closes the emoticon panel, then returns the post to the caller
			if(emoticonsCover!=null && emoticonsCover.isShown()){
				smileyValue=!smileyValue;
				iv_smiley.setImageResource(R.drawable.elements_smiley);
				emoticonsCover.setVisibility(View.GONE);
			}else{
				Intent n = new Intent();
				n.putExtra("position", position);
				n.putExtra("mywall", myWall);
				setResult(RESULT_OK, n);
				finish();
				flag=true;
			}
			break;
		default:
			flag=super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Holds the row views looked up once, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private TextView tvmComment;
		private TextView tvmUsername;
		private ImageView ivUserPic;
		private TextView tvIndex;
		private TextView tvMinutesAgo;
		private ProgressBar progressBar2;
	}

	/**
	 * The adapter holds the caller's list by reference, so changes to commentsList show up after
	 * notifyDataSetChanged. Item ids are simply positions.
	 */
	private class MyWallAdapter extends ArrayAdapter<MyWall> {
		private List<MyWall> myWallList;
		private Context mContext;

		public MyWallAdapter(Context context, int resource, List<MyWall> objects) {
			super(context, resource, objects);
			// A null list becomes an empty one, so getCount and getItem never dereference null.
			this.myWallList = (objects == null) ? new ArrayList<MyWall>() : objects;
			mContext = context;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.view_mywall_detail, null);

					holder.ivUserPic = (ImageView) convertView.findViewById(R.id.iv_user_pic);
					holder.tvmUsername = (TextView) convertView.findViewById(R.id.tv_username);
					holder.tvmUsername.setTypeface(mRegular);
					holder.tvmComment = (TextView) convertView.findViewById(R.id.tv_mcomment);
					holder.tvmComment.setTypeface(mRegular);
					holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
					holder.tvIndex.setTypeface(mRegular);
					holder.tvMinutesAgo = (TextView) convertView.findViewById(R.id.tv_minutes_ago);
					holder.tvMinutesAgo.setTypeface(mRegular);
					holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				MyWall myWall = myWallList.get(position);
				if(myWall != null) {
					holder.tvmComment.setVisibility(View.GONE);
					holder.tvMinutesAgo.setVisibility(View.GONE);
					
					String userName = myWall.getUserName();	
					
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					lp.setMargins(10, 5, 0, 0);
					holder.tvmUsername.setLayoutParams(lp);
					
					if(userName != null && !TextUtils.isEmpty(userName)) {
						holder.tvmUsername.setText(userName);
					}
					String profilePic = myWall.getProfilePic();
					
					ContactData contactData = null;
                    if(myWall.getUsernumber() != null) {
                    	contactData = dbHelper.getContactByNumber(myWall.getUsernumber());
                    }
                    // true unless the contact has chosen to hide the profile picture
                    boolean isBlocked = false;
                    if(contactData != null && contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")){
                    	isBlocked = false;
                    } else {
                    	isBlocked = true;
                    }
                    
					if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
						// Absolute http or https urls are used as they are. Relative paths get the
						// server prefix. Empty or null pictures go to the helper unchanged, along
						// with the user's name and row position.
						if(profilePic.startsWith("http://") || profilePic.startsWith("https://")) {
							holder.progressBar2.setVisibility(View.GONE);
							UandMeApplication.displayimageCircleWithLetters(profilePic,
									holder.ivUserPic, 200, 200, holder.tvIndex, myWall.getUserName(), position,isBlocked);
						} else {
							holder.progressBar2.setVisibility(View.GONE);
							UandMeApplication.displayimageCircleWithLetters(UandMeApplication.server + profilePic,
									holder.ivUserPic, 200, 200, holder.tvIndex,myWall.getUserName(), position,isBlocked);
						}
					}else{
						holder.progressBar2.setVisibility(View.GONE);
						UandMeApplication.displayimageCircleWithLetters(profilePic,
								holder.ivUserPic, 200, 200, holder.tvIndex, myWall.getUserName(), position,isBlocked);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(commentsList != null && commentsList.size() > 0) {
			MyWall myWall = commentsList.get(position);
			if(myWall != null && myWall.isMyComment()) {
				String commentId = myWall.getCommentId();
				if(commentId != null && !TextUtils.isEmpty(commentId)){
					if(Util.isNetworkAvailable(mContext)){

					} else {
						appAlert.show(Util.getStringResourceByName(this, R.string.nointernet));
					}
				}
				
			} else if(myWall != null) {
				String commentId = myWall.getCommentId();
				if(commentId != null && !TextUtils.isEmpty(commentId)){
					if(Util.isNetworkAvailable(mContext)){

					} else {
						appAlert.show(Util.getStringResourceByName(this, R.string.nointernet));
					}
				}
			}
		}
		return false;
	}
	/**
	 * Acts only while the panel is visible. Flipping smileyValue back means the next smiley tap
	 * opens the panel again.
	 */
	private void closeSmilesWindow(){
		if(emoticonsCover!=null && emoticonsCover.isShown()){
			smileyValue=!smileyValue;
			iv_smiley.setImageResource(R.drawable.elements_smiley);
			emoticonsCover.setVisibility(View.GONE);
		}
	}
	/**
	 * Both emoji callbacks edit ed_wallComment in place.
	 */
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(ed_wallComment);
	}
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(ed_wallComment, emojicon);
	}

	/**
	 * OK starts the delete when online and shows the no-internet alert otherwise. Cancel does
	 * nothing.
	 */
	private void showConfirmationDialog() {
		new UandMeDialog(
				mContext,Util.getStringResourceByName(this, R.string.sdelete), 
				Util.getStringResourceByName(this,R.string.postdelte),
				Util.getStringResourceByName(this,R.string.ok),
				Util.getStringResourceByName(this,R.string.cancel),
				new DialogCallback() {
					@Override
					public void onSuccess() {
						if(Util.isNetworkAvailable(mContext)){
							startDeleteAsyncTask();
						}else{
							appAlert.show(Util.getStringResourceByName(
									MyWallViewScreen.this, R.string.nointernet));
						}
					}

					@Override
					public void onFailure() {

					}
				}).show();
	}


	private void stopDeleteAsyncTask() {
		if (deleteAsyncTask != null) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
	}

	private void startDeleteAsyncTask() {
		if (deleteAsyncTask != null
				&& deleteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
		if (deleteAsyncTask == null) {
			deleteAsyncTask = new MyWallDeleteAsyncTask();
		}
		if (deleteAsyncTask != null
				&& deleteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			deleteAsyncTask.execute(false);
		}
	}

	/**
	 * On success, the task returns the post under "delete" rather than "mywall", so the caller can
	 * tell that it was removed, and then finishes.
	 */
	class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(MyWallViewScreen.this,R.string.deleting_chat));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendDeleteReq();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				
				Intent n = new Intent();
				n.putExtra("position", position);
				n.putExtra("delete", myWall);
				setResult(RESULT_OK, n);
				finish();

			} else {
				appAlert.show(Util.getStringResourceByName(MyWallViewScreen.this,R.string.unabletodelpost));
			}
		}
	}
	/**
	 * Runs on the background thread. If building or sending the request fails, result stays "" and
	 * the method returns false. This endpoint's status key is "STATUS", and any value containing
	 * "success" in any case counts. On success the post is also deleted from the local database.
	 */
	public boolean sendDeleteReq() {
		try {
			String result = "";	
			try {
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo",MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID",postId+"");
				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallPost");

			}catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null
					&& !TextUtils.isEmpty(result)) {
				JSONObject jsa = new JSONObject(result);
				String status = jsa.getString("STATUS");
				if (status != null
						&& status.toLowerCase().contains(
								"success")) {
					dbHelper.deleteMyWallById(""
							+ postId);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
        // onKey fires for both the key press and the key release. Because isSend is cleared before
        // the text is checked, only the first Enter event posts.
        case KeyEvent.KEYCODE_ENTER:
            // isSend guards against posting twice; reset after a successful post
            if(isSend){
            isSend = false;
            edtdescription = ed_wallComment.getText().toString().trim();
			if (edtdescription != null && !TextUtils.isEmpty(edtdescription)) {
				if(!isBlocked) {
			      if(Util.isNetworkAvailable(mContext)){
				   ed_wallComment.setText("");
				   closeSmilesWindow();
				   startPostAsyncTask();
			     }else{
				   appAlert.show(Util.getStringResourceByName(this, R.string.nointernet));
			     }
				} else {
				 // Returning true consumes Enter for blocked posters and blank text, so no newline
				 // is inserted. Other paths return false.
				 return true;
				}
			}else{
				Util.showToast(mContext,Util.getStringResourceByName(this, R.string.entercomment));
				return true;
			}
            }
            break;

        default:
            break;
		}

		return false;
	}
	private void stopDeleteCommentAsyncTask() {
		if (deleteCommentAsyncTask != null) {
			deleteCommentAsyncTask.cancel(true);
			deleteCommentAsyncTask = null;
		}
	}

	/**
	 * The comment id and the list position are fixed when the task is created, because
	 * doInBackground passes them on unchanged.
	 */
	class MyWallDeleteCommentAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private String commentId;
		private int mposition;

		public MyWallDeleteCommentAsyncTask(String commentId,int position) {
			this.commentId = commentId;
			this.mposition = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(MyWallViewScreen.this,R.string.dltloadingcmtmywall));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendDeleteCommentReq(commentId, mposition);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			// On success, the task clears the input, shows the new count and rebinds the list. On
			// failure, it shows the unable-to-delete-post alert.
			if (result) {
				closeSmilesWindow();
				ed_wallComment.setText("");
				isLikeMode = false;
				tvComments.setText("" + myWall.getCommentsCount());

				refreshAdapter(commentsList);
			} else {
				appAlert.show(Util.getStringResourceByName(MyWallViewScreen.this,R.string.unabletodelpost));
			}
		}
	}

	/**
	 * Runs on the background thread. The count goes down by one but never below zero, so 1 becomes
	 * 0 and 0 stays 0. The local row is updated to match, and the row at position is removed
	 * unless position is -1.
	 */
	public boolean sendDeleteCommentReq(String commentId,int position) {
		try {
			String result = "";	
			try {
				JSONObject obj = new JSONObject();
				obj.put("IMEINo",MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID",""+postId);
				obj.put("CommentID", commentId);
				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallComment");
			}catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null
					&& !TextUtils.isEmpty(result)) {
				JSONObject jsa = new JSONObject(result);
				String status = jsa.getString("STATUS");
				if (status != null && status.equalsIgnoreCase("success")) {
					int commentsCount = myWall.getCommentsCount();
					if (commentsCount > 0) {
						commentsCount = commentsCount - 1;
					} else {
						commentsCount = 0;
					}
					myWall.setCommentsCount(commentsCount);
					dbHelper.updateMyWallCommentsCount("" + postId, commentsCount);
					if(position !=-1 && commentsList != null) {
						commentsList.remove(position);
					}
					if(commentsList == null) {
						commentsList = new ArrayList<MyWall>();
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
	 * Opens the url with any app that handles ACTION_VIEW. A missing handler or another exception
	 * is logged, and a null string does nothing.
	 */
	private void playVideo(String videoUriString) {
		if (videoUriString != null) {
			try {
				Uri videoUri = Uri.parse(videoUriString);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(videoUri);
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				
				anfe.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showConfirmationDialogForHide() {
		new UandMeDialog(
				mContext,Util.getStringResourceByName(this, R.string.hide), 
				Util.getStringResourceByName(this,R.string.hidepost),
				Util.getStringResourceByName(this,R.string.ok),
				Util.getStringResourceByName(this,R.string.cancel),
				new DialogCallback() {
					@Override
					public void onSuccess() {
						if(Util.isNetworkAvailable(mContext)){
							// A post hide always sends "0" as the comment id and "post" as the
							// type, together with the caller's position.
							startHideAsyncTask("0", "post", position);
						}else{
							appAlert.show(Util.getStringResourceByName(
									MyWallViewScreen.this, R.string.nointernet));
						}
					}
					@Override
					public void onFailure() {
					}
				}).show();
	}
	private void stopHideAsyncTask() {
		if (hideAsyncTask != null) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
	}

	/**
	 * Follows the same replace-when-finished pattern as the other starters. A new instance is
	 * built only when none is held, so its arguments come from the first call after a finish.
	 */
	private void startHideAsyncTask(String commentId,String hideType,int position) {
		if (hideAsyncTask != null
				&& hideAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
		if (hideAsyncTask == null) {
			hideAsyncTask = new MyWallHideAsyncTask(commentId,hideType,position);
		}
		if (hideAsyncTask != null
				&& hideAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			hideAsyncTask.execute(false);
		}
	}

	/**
	 * A "comment" hide refreshes the list in place. Any other type returns the post under "delete"
	 * and finishes, just as the delete task does.
	 */
	class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private String commentId;
		private String hideType;
		private int mposition ;

		public MyWallHideAsyncTask(String commentId,String hideType,int position) {
			this.commentId = commentId;
			this.hideType = hideType;
			this.mposition = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(MyWallViewScreen.this,R.string.hiding_inmywall));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendHideReq(commentId, hideType, mposition);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				if(hideType.equalsIgnoreCase("comment")) {
					closeSmilesWindow();
					ed_wallComment.setText("");
					isLikeMode = false;
					tvComments.setText("" + myWall.getCommentsCount());
					refreshAdapter(commentsList);
				} else {
					Intent n = new Intent();
					n.putExtra("position", position);
					n.putExtra("delete", myWall);
					setResult(RESULT_OK, n);
					finish();
				}


			} else {
				appAlert.show(Util.getStringResourceByName(MyWallViewScreen.this,R.string.unabletohidepost));
			}
		}
	}

	/**
	 * Runs on the background thread. The body always sends the post id with CommentID "0",
	 * HideType "post" and Status "hide". On a "success" STATUS, a "comment" type removes that row
	 * from commentsList, and any other type marks the post hidden in the local database.
	 */
	public boolean sendHideReq(String commentId,String hideType,int position) {
		try {
			String result = "";	
			try {
				JSONObject obj = new JSONObject();
				obj.put("IMEINo",MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID",""+postId);
				obj.put("CommentID", "0");
				obj.put("HideType", "post");
				obj.put("Status","hide");
				result = MethodHelper.getServiceResponse_ClientMsgs(obj, "HideMyWall");
			}catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null
					&& !TextUtils.isEmpty(result)) {
				JSONObject jsa = new JSONObject(result);
				String status = jsa.getString("STATUS");
				if (status != null && status.equalsIgnoreCase("success")) {
					if(hideType.equalsIgnoreCase("comment")) {
						if(position !=-1 && commentsList != null) {
							commentsList.remove(position);
						}
						if(commentsList == null) {
							commentsList = new ArrayList<MyWall>();
						}
					} else {
						dbHelper.updateMyWallHideStatus(true, postId);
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
	 * Supplies the layout whose view ids init() looks up.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_mywall_view_details;
	}
}

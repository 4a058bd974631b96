/*
 * Shows one wall post with its likes and comments, and lets the user add, hide or delete comments
 * and delete or hide the post itself. The post arrives as an intent extra and fills the header
 * views in init; a network task then fetches the post's details, fills likesList, dislikesList and
 * commentsList, and writes fresh counts into the shared myWall and the local database. Each server
 * call (load, post comment, delete post, delete comment, hide) runs in its own AsyncTask. Each
 * task shows the one shared progress dialog before it starts and updates the views on the UI
 * thread when it ends. Leaving through back or the home arrow returns position and myWall to the
 * caller, while deleting or hiding the post returns them under "delete" instead.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.letchat.customviews.CustomActionBarSubTitle;
import com.galsano.letchat.customviews.CustomActionBarTitle;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.DialogListCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.dialog.UandMeListDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, long-click, emoji and key listeners itself, so every registered view
 * reports back to the switch statements in onClick, onItemLongClick and onKey.
 */
public class MyWallLikesListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnKeyListener {

    /**
     * parseJsonResponse appends one entry per post in the server response here; the list view is
     * only ever given likesList or commentsList.
     */
    private List<MyWall> myWalls;
    private Context mContext;
    private MyWallAsyncTask myWallAsyncTask;
    private UandMeDbHelper dbHelper;
    /**
     * Stays -1 when the intent carries no "postId"; init then shows a toast and never loads.
     * Otherwise every request sends it as PostID or WallId.
     */
    private long postId = -1;
    /**
     * These view fields are all set in init, and onDestroy sets them to null, so they are only
     * valid between those two calls.
     */
    private ImageView ivProfilepic, ivLikes, ivComments, ivLikeImage, ivWallimage, iv_smiley, ivPlay;
    private TextView tvUsername, tvDescription, tvLikescount, tvComments, emptyTv, tvCreatedDate, tvLocName, many_likes;
    private ListView lv_mywall;
    private MyWallAdapter adapter;
    /**
     * Read by refreshAdapter to choose between the likes layout (comment box hidden) and the
     * comments layout (comment box shown); callers set it before calling refreshAdapter.
     */
    private boolean isLikeMode = false;
    /**
     * The post passed in under "mywall". Its counts are overwritten by the load and comment tasks,
     * and it is sent back as the activity result, so the caller sees the updated counts.
     */
    private MyWall myWall;
    private LinearLayout layoutComments, layoutLikes, layoutEd, emoticonsCover;
    /**
     * Name used for the current user's own likes and comments; when it is empty, "Me" is used
     * instead.
     */
    private String masterName;
    private LinearLayout ll_likes, ll_no_comments;
    private EmojiconEditText ed_wallComment;
    private View view;
    /**
     * Flipped by the smiley button, by closeSmilesWindow and by the back key whenever the emoji
     * panel opens or closes; true means the panel is showing and the keyboard is hidden.
     */
    private boolean smileyValue = false;
    private InputMethodManager imm;
    /**
     * At most one comment-post task runs at a time; startPostAsyncTask replaces it only after it
     * finishes.
     */
    private MyWallPostAsyncTask myWallPostAsyncTask;
    private AppAlertDialog appAlert;
    /**
     * List position of this post in the caller, taken from the intent and echoed back unchanged in
     * every result intent; -1 when not given.
     */
    private int position = -1;
    String[] colors = {"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A"};
    /**
     * Single progress dialog shared by all tasks; showProgress dismisses any existing one first,
     * so two overlapping tasks leave only the latest dialog visible.
     */
    private TransparentProgressDialog dialog;
    /**
     * Filled by parseJsonResponse from the "Likes", "UnLikes" and "Comments" arrays.
     * postOnTimeline appends to commentsList, and the delete and hide tasks remove from it by row
     * position.
     */
    private List<MyWall> likesList, dislikesList, commentsList;
    /**
     * Copied from the intent's post; it decides whether the Delete menu item is visible in both
     * menu callbacks.
     */
    private boolean isMyPost = false;
    /**
     * Set from the database for the post's mobile number; while true, the send button ignores the
     * tap without showing any message.
     */
    private boolean isBlocked = false;
    private FrameLayout frameLayout;
    /**
     * Set when the intent merely contains "isFromChat", whatever its value. It forces the
     * description and media frame visible and hides the likes summary row.
     */
    private boolean isFromChat = false;
    private TextView tv_no_comments;
    private Typeface mRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before setCustomActionBar runs, because the action bar title uses this typeface.
        mRegular = Util.getBold(getApplicationContext());
        // The custom action bar is installed before init, so the home arrow's click listener
        // already exists when the content views are wired.
        setCustomActionBar();
        setActionBarTitleHide(true);
        mContext = this;
        init();
    }

    /**
     * Binds the views, reads the intent extras, fills the post header from myWall, and then starts
     * the detail download when both a post and a postId were supplied and the network is
     * available.
     */
    private void init() {

        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        masterName = MethodHelper.getMasterContactName(mContext);
        dbHelper = UandMeApplication.getDBInstance(MyWallLikesListActivity.this);
        view = findViewById(R.id.view);
        emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Starts in comments mode. The first refreshAdapter call comes from
        // MyWallAsyncTask.onPostExecute, which also sets comments mode.
        isLikeMode = false;
        appAlert = new AppAlertDialog(MyWallLikesListActivity.this);

        // The lists are created here, empty, before the load task can add to them; refreshAdapter
        // and onItemLongClick rely on them never being null.
        myWalls = new ArrayList<MyWall>();
        likesList = new ArrayList<MyWall>();
        dislikesList = new ArrayList<MyWall>();
        commentsList = new ArrayList<MyWall>();

        ivProfilepic = (ImageView) findViewById(R.id.iv_profilepic);
        tvUsername = (TextView) findViewById(R.id.tv_username);

        tvLocName = (TextView) findViewById(R.id.tv_loc_name);
        tvLocName.setTypeface(mRegular);

        tvDescription = (TextView) findViewById(R.id.tv_mesg);
        tvDescription.setTypeface(mRegular);

        layoutComments = (LinearLayout) findViewById(R.id.layout_comments);
        // The comments counter, likes counter, likes summary row, play button, media image, smiley
        // button and send button all route to onClick.
        layoutComments.setOnClickListener(this);

        tvLikescount = (TextView) findViewById(R.id.tv_likescount);
        tvLikescount.setTypeface(mRegular);
        layoutLikes = (LinearLayout) findViewById(R.id.layout_likes);
        layoutLikes.setOnClickListener(this);
        ll_likes = (LinearLayout) findViewById(R.id.ll_likes);
        ll_likes.setOnClickListener(this);
        layoutEd = (LinearLayout) findViewById(R.id.ed_layout);

        tvComments = (TextView) findViewById(R.id.tv_comments);
        tvComments.setTypeface(mRegular);
        ivLikes = (ImageView) findViewById(R.id.iv_likes);
        ivComments = (ImageView) findViewById(R.id.iv_comments);

        lv_mywall = (ListView) findViewById(R.id.listView1);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        // Long-pressing a row in the list opens the hide or delete choice for comments.
        lv_mywall.setOnItemLongClickListener(this);

        tv_no_comments = (TextView) findViewById(R.id.tv_no_comments);
        tv_no_comments.setTypeface(mRegular);

        ed_wallComment = (EmojiconEditText) findViewById(R.id.ed_wall_comment);
        ed_wallComment.setTypeface(mRegular);
        // Routes key presses in the comment box to onKey, where Enter posts the comment, as an
        // alternative to the send button.
        ed_wallComment.setOnKeyListener(this);
        ed_wallComment.setCursorVisible(true);

        emptyTv = (TextView) findViewById(R.id.emptyTv);
        emptyTv.setTypeface(mRegular);
        ivLikeImage = (ImageView) findViewById(R.id.iv_mlikes);
        ivWallimage = (ImageView) findViewById(R.id.iv_my_wall_image);
        ivWallimage.setOnClickListener(this);
        tvCreatedDate = (TextView) findViewById(R.id.tv_createdDate);
        tvCreatedDate.setTypeface(mRegular);

        iv_smiley = (ImageView) findViewById(R.id.iv_smiley);
        iv_smiley.setOnClickListener(this);

        many_likes = (TextView) findViewById(R.id.many_likes);
        many_likes.setTypeface(mRegular);
        ll_no_comments = (LinearLayout) findViewById(R.id.ll_no_comments);
        // The send button is not kept in a field; its click is handled by its id in onClick.
        findViewById(R.id.send_button).setOnClickListener(this);

        // get intent data

        Bundle bundle = getIntent().getExtras();
        // Each extra is optional. A missing "mywall" leaves myWall null and ends init with a
        // toast; a missing "postId" keeps -1 and stops the load.
        if (bundle != null) {
            if (bundle.containsKey("postId")) {
                postId = bundle.getLong("postId");
            }
            if (bundle.containsKey("mywall")) {
                myWall = bundle.getParcelable("mywall");
                if (myWall != null) {
                    // The block flag is looked up by the post author's mobile number, before any
                    // server data arrives.
                    isBlocked = dbHelper.isWallContactBlocked(myWall.getMobileNo());
                }
            }
            if (bundle.containsKey("isFromChat")) {
                // Only the presence of the key matters; its value is never read.
                isFromChat = true;
            }
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
        }

        // Without a post object nothing can be shown, so no header is filled and no load starts.
        if (myWall == null) {
            Util.showToast(mContext, Util.getStringResourceByName(this,R.string.unabletoopen));
        } else {
            if (myWall != null) {
                // Clears the post's new-like flag in the database and broadcasts the updated post,
                // so a listening wall list can redraw that entry.
                dbHelper.updateMyWallNewLikeStatus(false, "" + myWall.getMyWallId());
                Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                refreshstatus.putExtra("refresh", myWall);
                getApplicationContext().sendBroadcast(refreshstatus);

                isMyPost = myWall.isMyPost();
                String userName = myWall.getUserName();
                // Each optional header field is set only when non-empty, leaving the layout
                // default otherwise.
                if (userName != null && !TextUtils.isEmpty(userName)) {
                    tvUsername.setText("" + userName);
                }

                String description = myWall.getDescription();
                if (description != null && !TextUtils.isEmpty(description)) {
                    // Concatenating with "" turns the Spanned from Html.fromHtml into a plain
                    // String, so the HTML tags are stripped and no formatting spans survive.
                    tvDescription.setText("" + android.text.Html.fromHtml(description));

                    if (isFromChat == true) {
                        tvDescription.setVisibility(View.VISIBLE);
                    }
                }
                // These are the counts stored with the intent's post; MyWallAsyncTask replaces
                // them with the server's counts after loading.
                int commentsCount = myWall.getCommentsCount();
                tvComments.setText("" + commentsCount);
                int likesCount = myWall.getLikeCount();

                // The summary reads the count followed by the localized suffix, for example 3
                // likes gives "3 " plus the peoplelikethis string; a count of 0 or less hides the
                // row.
                if (likesCount > 0) {
                    many_likes.setText(likesCount+" "+Util.getStringResourceByName(mContext,R.string.peoplelikethis));
                    many_likes.setTypeface(mRegular);
                    ll_likes.setVisibility(View.VISIBLE);
                } else {
                    ll_likes.setVisibility(View.GONE);
                }
                // Opened from a chat, the media frame is always shown and the likes summary row is
                // always hidden, overriding the choice just made.
                if (isFromChat == true) {
                    frameLayout.setVisibility(View.VISIBLE);
                    ll_likes.setVisibility(View.GONE);
                }

                // IsLiked value 1 marks the like icon as selected; any other value leaves it
                // unselected.
                int isLiked = myWall.getIsLiked();
                if (isLiked == 1) {
                    ivLikeImage.setSelected(true);
                }
                String fileType = myWall.getFileType();

                boolean isVideo = false;
                boolean isYoutube = false;
                // "video" and the YouTube media type show a play overlay over a centre-cropped
                // thumbnail. With no file type at all, both the image and its frame are hidden.
                if (fileType != null && !TextUtils.isEmpty(fileType)) {
                    if (fileType.equalsIgnoreCase("video")) {
                        ivWallimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        isVideo = true;
                        ivPlay.setVisibility(View.VISIBLE);
                    } else if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                        ivWallimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        isYoutube = true;
                        // YouTube posts swap the overlay icon for a YouTube badge; plain videos
                        // keep the layout's default play icon.
                        ivPlay.setImageResource(R.drawable.youtube_new);
                        ivPlay.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivWallimage.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                }

                String profilePic = myWall.getProfilePic();
                if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                    // The author picture is loaded at 130 by 130; with no URL, the first entry of
                    // the shared drawable array is used as a placeholder.
                    UandMeApplication.displayimage(mContext, profilePic, ivProfilepic, true, false,130,130,null);
                } else {
                    ivProfilepic.setImageResource(UandMeApplication.drawableArray[0]);
                }

                // The creation date is shown as DateUtil formats it, or raw when formatting yields
                // nothing.
                String dateString = myWall.getCreatedDate();
                if (dateString != null && !TextUtils.isEmpty(dateString)) {
                    String formattedDate = DateUtil.parseDateFormat(dateString);
                    if (formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
                        dateString = formattedDate;
                    }
                    // Anything from the first "T" onward is cut off, so an ISO-style timestamp
                    // keeps only its date part.
                    if (dateString.contains("T")) {
                        int end = dateString.indexOf("T");
                        dateString = dateString.substring(0, end);
                    }
                    tvCreatedDate.setText("" + dateString);
                }

                String wallImage = myWall.getImageUrl();

                // Video and YouTube posts show their thumbnail URL in the image view instead of
                // imageUrl.
                if (isVideo || isYoutube) {
                    wallImage = myWall.getThumbnail();
                }

                // Images are top-aligned so they are not cropped, unlike videos and maps, which
                // are centre-cropped.
                if(fileType !=null && fileType.equalsIgnoreCase("image")){
                     ivWallimage.setScaleType(ImageView.ScaleType.FIT_START);
                }

                // An image is loaded at 800 by 800. Without an image URL, the view and frame are
                // hidden, and location posts then try a map image instead.
                if (wallImage != null && !TextUtils.isEmpty(wallImage)) {
                    ivWallimage.setVisibility(View.VISIBLE);
                    UandMeApplication.displayimage(mContext, wallImage, ivWallimage, true, false,800,800,null);
                } else {
                    ivWallimage.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);

                    // A location post has no image URL, so a map image is built from its
                    // coordinates. If either coordinate is null, the view stays hidden.
                    if (fileType != null && fileType.equalsIgnoreCase("location")) {
                        ivWallimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        String latitude = myWall.getLatitude();
                        String longitude = myWall.getLongitude();
                        if (latitude != null && longitude != null) {
                            ivWallimage.setVisibility(View.VISIBLE);
                            // Static map request at zoom 12, sized 350 by 150, with a green marker
                            // at the post's latitude and longitude; it is then loaded like any
                            // other image URL.
                            wallImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=" + 12
                                    + "&size=" + 350 + "x" + 150 + "&sensor=false" + "&maptype=roadmap" + "&markers=color:green|"
                                    + latitude + "," + longitude;
                            UandMeApplication.displayimage(mContext, wallImage, ivWallimage, true, false,130,130,null);

                            String locationName = myWall.getLocName();

                            // The place name line is shown whenever the name is non-null, even
                            // when it is empty.
                            if (locationName != null) {
                                tvLocName.setVisibility(View.VISIBLE);
                                tvLocName.setText("" + locationName);
                            }
                        } else {
                            ivWallimage.setVisibility(View.GONE);
                            frameLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // The post header can be shown without an id, but likes and comments cannot be
            // fetched, so only a toast is shown.
            if (postId == -1) {
                Util.showToast(mContext, Util.getStringResourceByName(this,R.string.unabletodetails));
            } else {
                // call async task
                if (Util.isNetworkAvailable(mContext)) {
                    // The network check happens only here; a connection lost later makes the
                    // task's request fail, and then refreshAdapter shows the empty state.
                    startAsyncTask();
                } else {
                    appAlert.show(Util.getStringResourceByName(this,R.string.nointernet));
                }
            }
        }
    }

    /**
     * Any dialog already showing is dismissed first, so only one progress dialog exists at a time.
     */
    private void showProgress(String msg) {
        dismissProgress();
        dialog = new TransparentProgressDialog(mContext, msg);
        dialog.show();
    }

    /**
     * Clearing the field after dismissing lets both showProgress and onDestroy call this safely
     * more than once.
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
     * Rebuilds the list for whichever list is passed in, after the caller has set isLikeMode; a
     * new adapter is created on every call, not updated in place.
     */
    private void refreshAdapter(List<MyWall> myWalls) {
        // The mode the caller set picks the views: likes mode hides the comment box and its
        // divider and shows the likes icon; comments mode shows the box.
         if (isLikeMode) {
            ivComments.setVisibility(View.INVISIBLE);
            ivLikes.setVisibility(View.VISIBLE);
            layoutEd.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            ivComments.setVisibility(View.VISIBLE);
            ivLikes.setVisibility(View.INVISIBLE);
            layoutEd.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }

        // A null or empty list hides the list view and shows both the empty text and the
        // no-comments block, whichever mode is active.
        if (myWalls != null && myWalls.size() > 0) {
            emptyTv.setVisibility(View.GONE);
            lv_mywall.setVisibility(View.VISIBLE);
            ll_no_comments.setVisibility(View.GONE);
            adapter = new MyWallAdapter(mContext, 0, myWalls);
            lv_mywall.setAdapter(adapter);
        } else {
            emptyTv.setVisibility(View.VISIBLE);
            lv_mywall.setVisibility(View.GONE);
            ll_no_comments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by onDestroy; cancelling with true may interrupt the background request.
     */
    private void stopAsyncTask() {
        if (myWallAsyncTask != null) {
            myWallAsyncTask.cancel(true);
            myWallAsyncTask = null;
        }
    }

    /**
     * An AsyncTask can be executed only once, so a finished task is dropped and replaced. A
     * running task is left alone, which makes repeated calls harmless while a load is in progress.
     */
    private void startAsyncTask() {
        if (myWallAsyncTask != null && myWallAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallAsyncTask.cancel(true);
            myWallAsyncTask = null;
        }
        if (myWallAsyncTask == null) {
            myWallAsyncTask = new MyWallAsyncTask();
        }
        if (myWallAsyncTask != null && myWallAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            myWallAsyncTask.execute(false);
        }
    }

    /**
     * Runs on the background thread from MyWallAsyncTask. It returns false when the request
     * throws, when the response is empty, or when parsing fails, and otherwise returns what
     * parseJsonResponse returns.
     */
    public boolean getMyWallList() {
        try {
            String result = "";

            try {
                JSONObject obj = new JSONObject();
                obj.put("PostID", postId + "");
                obj.put("AdminImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("AdminMobileNo", MethodHelper.getMasterContact(mContext));
                // A failure while building or sending the request is only logged and leaves result
                // empty, which falls through to return false.
                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetMyWallDetails");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                return parseJsonResponse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the "GetMywalls" array. For each post it updates the counts in memory and in the
     * database, then collects its likes, visible comments and dislikes into the three lists, and
     * adds the post itself to myWalls. Any missing required key throws a JSONException, which is
     * caught, so the method returns false, possibly after part of the lists has already been
     * filled.
     */
    private boolean parseJsonResponse(String result) {
        try {
            JSONObject jsonResponse = new JSONObject(result);
            if (jsonResponse != null) {
                // getJSONArray throws when "GetMywalls" is absent, so a response without it ends
                // in the catch and returns false.
                JSONArray wallArray = jsonResponse.getJSONArray("GetMywalls");
                if (wallArray != null) {
                    for (int i = 0; i < wallArray.length(); i++) {
                        JSONObject jsonObject = wallArray.getJSONObject(i);
                        int myWallId = jsonObject.getInt("ID");
                        String createdDate = jsonObject.getString("CREATEDDATE").toString();
                        String description = jsonObject.getString("DESCRIPTION").toString();
                        String imageUrl = jsonObject.getString("IMAGEURL").toString();
                        String userId = jsonObject.getString("USERID").toString();
                        String userName = jsonObject.getString("USERNAME").toString();
                        String mobileNo = jsonObject.getString("MOBILENO").toString();
                        String imeiNo = jsonObject.getString("IMEI_NO").toString();
                        String profilePic = jsonObject.getString("ProfilePic").toString();
                        int likesCount = jsonObject.getInt("likesCount");
                        int dislikesCount = jsonObject.getInt("UnlikesCount");
                        int commentsCount = jsonObject.getInt("commentsCount");

                        // Every post in the response overwrites the shared post's counts; with
                        // several entries the last one wins. The UI reads these values after the
                        // task ends.
                        if (this.myWall != null) {
                            this.myWall.setCommentsCount(commentsCount);
                            this.myWall.setLikeCount(likesCount);
                        }

                        // The optional fields default to "" when absent, so the MyWall
                        // constructors below never receive null for them.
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
                            if (thumbNail == null) {
                                thumbNail = "";
                            }
                        }
                        String latitude = "";
                        if (jsonObject.has("Latitude")) {
                            latitude = jsonObject.getString("Latitude");
                            // The literal text "(null)" sent for a missing coordinate is treated
                            // like no coordinate at all.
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
                        if (jsonObject.has("Location")) {
                            locName = jsonObject.getString("Location");
                            if (locName == null) {
                                locName = "";
                            }
                        }
                        // -1 marks that the server gave no like state; the post header treats only
                        // 1 as liked.
                        int liked = -1;
                        if (jsonObject.has("IsLiked")) {
                            liked = jsonObject.getInt("IsLiked");
                        }

                        if (jsonObject.has("IsHide")) {
                            jsonObject.getInt("IsHide");
                        }

                        // The database row for this post gets the fresh like, like-state, dislike
                        // and comment counts before the lists are built.
                        dbHelper.updateMyWallLikeCount("" + myWallId, likesCount, liked, dislikesCount, 0, 0);
                        dbHelper.updateMyWallCommentsCount("" + myWallId, commentsCount);

                        // Server-relative picture paths are prefixed with the server address.
                        // Without one, the locally stored contact picture for that number is used,
                        // which may itself be null or empty.
                        if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                            profilePic = UandMeApplication.server + profilePic;
                        } else {

                            if (mobileNo != null) {
                                profilePic = dbHelper.getContactProfilePic(mobileNo);
                            }
                        }

                        // The path "MYWALL_FILES/(null)" means no attached file and becomes null.
                        // Any other non-empty path gets the server address and a "/" in front.
                        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                            if (imageUrl.equalsIgnoreCase("MYWALL_FILES/(null)")) {
                                imageUrl = null;
                            } else {
                                imageUrl = UandMeApplication.server + "/" + imageUrl;
                            }
                        }
                        // A post counts as the user's own when its IMEI_NO matches this device's
                        // IMEI, compared ignoring case.
                        boolean isMyPost = false;
                        String userImei = MethodHelper.getIMEI(MyWallLikesListActivity.this);
                        if (imeiNo != null && userImei != null) {
                            if (imeiNo.equalsIgnoreCase(userImei)) {
                                isMyPost = true;
                            }
                        }
                        // Each liker becomes a MyWall row that reuses the post's fields, with the
                        // liker's date, id, name, number and picture, an empty comment and no
                        // comment id.
                        if (jsonObject.has("Likes")) {
                            JSONArray jobLikes = jsonObject.getJSONArray("Likes");
                            if (jobLikes != null) {
                                for (int k = 0; k < jobLikes.length(); k++) {
                                    JSONObject jsonCommentObject = jobLikes.getJSONObject(k);
                                    String mCreatedDate = jsonCommentObject.getString("CREATEDDATE").toString();
                                    String mUserId = jsonCommentObject.getString("USERID").toString();
                                    String mUserName = jsonCommentObject.getString("USERNAME").toString();
                                    String mMobileNo = jsonCommentObject.getString("MOBILENO").toString();
                                    String mImeiNo = jsonCommentObject.getString("IMEI_NO").toString();
                                    String mProfilePic = jsonCommentObject.getString("ProfilePic").toString();
                                    if (mProfilePic != null && !TextUtils.isEmpty(mProfilePic)) {
                                        mProfilePic = UandMeApplication.server + mProfilePic;
                                    } else {
                                        if (mMobileNo != null) {
                                            mProfilePic = dbHelper.getContactProfilePic(mMobileNo);
                                        }
                                    }
                                    // A liker's STATUS goes into the row's liked field; it stays
                                    // -1 when absent.
                                    int mliked = -1;
                                    if (jsonCommentObject.has("STATUS")) {
                                        mliked = jsonCommentObject.getInt("STATUS");
                                    }
                                    // The user's own entries show masterName or "Me". Other users
                                    // show their local contact name, falling back to the server's
                                    // USERNAME when the contact is unknown.
                                    boolean ismMyPost = false;
                                    if (mImeiNo != null && userImei != null && mImeiNo.equalsIgnoreCase(userImei)) {
                                        ismMyPost = true;
                                        if (masterName != null && !TextUtils.isEmpty(masterName)) {
                                            mUserName = masterName;
                                        } else {
                                            mUserName = "Me";
                                        }
                                    } else {
                                        mUserName = dbHelper.getRecomChatContactName(mMobileNo);
                                        if (mUserName == null || TextUtils.isEmpty(mUserName)) {
                                            mUserName = jsonCommentObject.getString("USERNAME").toString();
                                        }
                                    }

                                    // The block check applies only to entries whose mobile number
                                    // is "0", and it is looked up by the post's USERID, not by the
                                    // liker's.
                                    boolean isBlocked = false;
                                    if (mMobileNo != null && mMobileNo.equalsIgnoreCase("0") && userId != null) {
                                        isBlocked = dbHelper.isOfficalWallBlocked(userId);
                                    }

                                    // An empty comment text and an empty comment id keep like rows
                                    // from showing comment text or offering the hide and delete
                                    // choice on long press.
                                    MyWall myWall = new MyWall(myWallId, mCreatedDate, description, imageUrl, "",
                                            mUserId, mUserName, mMobileNo, mImeiNo, mProfilePic,
                                            "", fileType, likesCount, commentsCount, mliked, ismMyPost, false,
                                            "", thumbNail, latitude, longitude, false, locName, false,
                                            dislikesCount, isBlocked, "", "", "", "", "", "", 0, 0, 0);

                                    likesList.add(myWall);
                                }
                            }
                        }

                        // Comments are built like likes, but also carry the comment text and
                        // CommentID, and their isMyComment flag decides whether delete is offered
                        // on long press.
                        if (jsonObject.has("Comments")) {
                            JSONArray jobComments = jsonObject.getJSONArray("Comments");
                            if (jobComments != null) {
                                for (int k = 0; k < jobComments.length(); k++) {
                                    JSONObject jsonCommentObject = jobComments.getJSONObject(k);

                                    String commentID = jsonCommentObject.getString("CommentID").toString();
                                    String mCreatedDate = jsonCommentObject.getString("CREATEDDATE").toString();
                                    String mComment = jsonCommentObject.getString("COMMENT").toString();
                                    String mUserId = jsonCommentObject.getString("USERID").toString();
                                    String mUserName = jsonCommentObject.getString("USERNAME").toString();
                                    String mMobileNo = jsonCommentObject.getString("MOBILENO").toString();
                                    String mImeiNo = jsonCommentObject.getString("IMEI_NO").toString();
                                    String mProfilePic = jsonCommentObject.getString("ProfilePic").toString();
                                    if (mProfilePic != null && !TextUtils.isEmpty(mProfilePic)) {
                                        mProfilePic = UandMeApplication.server + mProfilePic;
                                    } else {
                                        if (mMobileNo != null) {
                                            mProfilePic = dbHelper.getContactProfilePic(mMobileNo);
                                        }
                                    }
                                    boolean isMyComment = false;
                                    if (mImeiNo != null && userImei != null && mImeiNo.equalsIgnoreCase(userImei)) {
                                        isMyComment = true;
                                        if (masterName != null && !TextUtils.isEmpty(masterName)) {
                                            mUserName = masterName;
                                        } else {
                                            mUserName = "Me";
                                        }
                                    } else {
                                        mUserName = dbHelper.getRecomChatContactName(mMobileNo);
                                        if (mUserName == null || TextUtils.isEmpty(mUserName)) {
                                            mUserName = jsonCommentObject.getString("USERNAME").toString();
                                        }
                                    }
                                    // The hidden flag is read from the enclosing post object's
                                    // IsHide, so it has the same value for every comment of that
                                    // post.
                                    int mhide = 0;
                                    if (jsonObject.has("IsHide")) {
                                        mhide = jsonObject.getInt("IsHide");
                                    }
                                    boolean misHide = false;
                                    if (mhide == 1) {
                                        misHide = true;
                                    } else {
                                        misHide = false;
                                    }

                                    boolean isBlocked = false;
                                    if (mMobileNo != null && mMobileNo.equalsIgnoreCase("0") && userId != null) {
                                        isBlocked = dbHelper.isOfficalWallBlocked(userId);
                                    }

                                    MyWall myWall = new MyWall(myWallId, mCreatedDate, description, imageUrl, "",
                                            mUserId, mUserName, mMobileNo, mImeiNo, mProfilePic,
                                            mComment, fileType, likesCount, commentsCount, liked, isMyComment, isMyComment,
                                            commentID, thumbNail, latitude, longitude, false, locName, misHide,
                                            dislikesCount, isBlocked, "", "", "", "", "", "", 0, 0, 0);
                                    // Hidden comments are built but left out of commentsList, so
                                    // they are never displayed or counted in the list.
                                    if (misHide == false) {
                                        commentsList.add(myWall);
                                    }
                                }
                            }
                        }

                        // Dislikes are parsed exactly like likes, into dislikesList, which nothing
                        // in this activity displays.
                        if (jsonObject.has("UnLikes")) {
                            JSONArray jobLikes = jsonObject.getJSONArray("UnLikes");
                            if (jobLikes != null) {
                                for (int k = 0; k < jobLikes.length(); k++) {
                                    JSONObject jsonCommentObject = jobLikes.getJSONObject(k);
                                    String mCreatedDate = jsonCommentObject.getString("CREATEDDATE").toString();
                                    String mUserId = jsonCommentObject.getString("USERID").toString();
                                    String mUserName = jsonCommentObject.getString("USERNAME").toString();
                                    String mMobileNo = jsonCommentObject.getString("MOBILENO").toString();
                                    String mImeiNo = jsonCommentObject.getString("IMEI_NO").toString();
                                    String mProfilePic = jsonCommentObject.getString("ProfilePic").toString();
                                    if (mProfilePic != null && !TextUtils.isEmpty(mProfilePic)) {
                                        mProfilePic = UandMeApplication.server + mProfilePic;
                                    } else {
                                        if (mMobileNo != null) {
                                            mProfilePic = dbHelper.getContactProfilePic(mMobileNo);
                                        }
                                    }
                                    int mliked = -1;
                                    if (jsonCommentObject.has("STATUS")) {
                                        mliked = jsonCommentObject.getInt("STATUS");
                                    }
                                    boolean ismMyPost = false;
                                    if (mImeiNo != null && userImei != null && mImeiNo.equalsIgnoreCase(userImei)) {
                                        ismMyPost = true;
                                        if (masterName != null && !TextUtils.isEmpty(masterName)) {
                                            mUserName = masterName;
                                        } else {
                                            mUserName = "Me";
                                        }
                                    } else {
                                        mUserName = dbHelper.getRecomChatContactName(mMobileNo);
                                        if (mUserName == null || TextUtils.isEmpty(mUserName)) {
                                            mUserName = jsonCommentObject.getString("USERNAME").toString();
                                        }
                                    }

                                    boolean isBlocked = false;
                                    if (mMobileNo != null && mMobileNo.equalsIgnoreCase("0") && userId != null) {
                                        isBlocked = dbHelper.isOfficalWallBlocked(userId);
                                    }

                                    MyWall myWall = new MyWall(myWallId, mCreatedDate, description, imageUrl, "",
                                            mUserId, mUserName, mMobileNo, mImeiNo, mProfilePic,
                                            "", fileType, likesCount, commentsCount, mliked, ismMyPost, false,
                                            "", thumbNail, latitude, longitude, false, locName, false,
                                            dislikesCount, isBlocked, "", "", "", "", "", "", 0, 0, 0);

                                    dislikesList.add(myWall);
                                }
                            }
                        }

                        boolean isBlocked = false;
                        if (mobileNo != null && mobileNo.equalsIgnoreCase("0") && userId != null) {
                            isBlocked = dbHelper.isOfficalWallBlocked(userId);
                        }

                        // The post itself, with the author's resolved picture and the
                        // device-ownership flag, goes into myWalls after its likes, comments and
                        // dislikes.
                        MyWall myWall = new MyWall(myWallId, createdDate, description, imageUrl, "",
                                userId, userName, mobileNo, imeiNo, profilePic, "", fileType, likesCount,
                                commentsCount, liked, isMyPost, false, "", thumbNail, latitude, longitude, false,
                                locName, false, dislikesCount, isBlocked, "", "", "", "", "", "", 0, 0, 0);

                        myWalls.add(myWall);
                    }

                }
                // Success means the response parsed, even when "GetMywalls" held no posts and all
                // three lists stay empty.
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inflates the custom action bar with only the back arrow, logo and title visible. Any
     * exception here is caught and logged, so a missing view leaves the bar partly set up instead
     * of crashing onCreate.
     */
    private void setCustomActionBar() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
            setActionBarView(view);
            View leftEdge = view.findViewById(R.id.home);
            // The home area is handled by the "home" case in onClick, which returns the result
            // before finishing.
            leftEdge.setOnClickListener(this);
            CustomActionBarTitle tvTitle = (CustomActionBarTitle) view.findViewById(R.id.customActionBarTitle);
            CustomActionBarSubTitle tvSubTitle = (CustomActionBarSubTitle) view.findViewById(R.id.customActionBarSubTitle);
            tvSubTitle.setVisibility(View.GONE);
            View ivBackArrow = view.findViewById(R.id.iv_home);
            ivBackArrow.setVisibility(View.VISIBLE);
            View ivMenu = view.findViewById(R.id.iv_home_menu);
            ivMenu.setVisibility(View.GONE);
            ImageView ivProfilePic = (ImageView) view.findViewById(R.id.iv_profile_pic);
            tvTitle.setText(Util.getStringResourceByName(this,R.string.mywall_wholike));
            tvTitle.setTypeface(mRegular);
            ivProfilePic.setImageResource(R.drawable.top_log2x);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_smiley:
                // Each tap alternates between the emoji panel with the keyboard hidden and the
                // soft keyboard with the panel hidden; the icon shows which one the next tap
                // brings up.
                smileyValue = !smileyValue;
                if (!smileyValue) {
                    imm.toggleSoftInputFromWindow(ed_wallComment.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    iv_smiley.setImageResource(R.drawable.smile);
                    emoticonsCover.setVisibility(View.GONE);
                } else {
                    imm.hideSoftInputFromWindow(ed_wallComment.getWindowToken(), 0);
                    iv_smiley.setImageResource(R.drawable.keypad);
                    emoticonsCover.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.home:
                // Returns the caller's position and the post with its updated counts, so the
                // caller can refresh that entry.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("position", position);
                resultIntent.putExtra("mywall", myWall);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;

            case R.id.iv_play:
               // For remote posts, the video address is imageUrl. For local files, the thumbnail
               // field holds the address that gets played.
               if(!myWall.isLocalFile()) {
                   String videoUriString = myWall.getImageUrl();
                   playVideo(videoUriString);
               }
                else{
                   String videoUriString = myWall.getThumbnail();
                   playVideo(videoUriString);
               }
                break;

            case R.id.iv_my_wall_image:

                // Any open emoji panel is closed before another screen is opened.
                closeSmilesWindow();
                String fileType = myWall.getFileType();
                String wallImage = myWall.getImageUrl();
                if (fileType != null && !TextUtils.isEmpty(fileType)) {
                    // Images open full screen with the author's number and wall id; locations open
                    // a map when both coordinates are non-empty. Other file types do nothing.
                    if (wallImage != null && fileType.equalsIgnoreCase("image")) {
                        Intent intent = new Intent(mContext, ProfilePicZoomActivity.class);
                        intent.putExtra("pic", wallImage);
                        intent.putExtra("number", myWall.getMobileNo());
                        intent.putExtra("wallId", myWall.getMyWallId());
                        startActivity(intent);
                    } else if (fileType.equalsIgnoreCase("location")) {
                        String latitude = myWall.getLatitude();
                        String longitude = myWall.getLongitude();
                        if (latitude != null && !TextUtils.isEmpty(latitude) && longitude != null && !TextUtils.isEmpty(longitude)) {

                            // The coordinates are joined as "latitude,longitude", the form read
                            // under the "latlng" extra by the map screen.
                            String latlng = latitude + "," + longitude;
                            if (latlng.trim().length() > 1) {

                                String locationName = myWall.getLocName();
                                if (locationName == null) {
                                    locationName = "";
                                }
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
                // Switching to likes mode hides the comment box, and the list shows everyone who
                // liked the post.
                isLikeMode = true;
                refreshAdapter(likesList);
                break;
            case R.id.layout_comments:
                // refreshAdapter is called only when there are comments. The else branch switches
                // the views directly, so an empty comments list never reaches the adapter; it
                // shows the comment box too, so the first comment can be typed.
                isLikeMode = false;
                if (commentsList.size() > 0) {
                    refreshAdapter(commentsList);
                    lv_mywall.setVisibility(View.VISIBLE);
                    ll_no_comments.setVisibility(View.GONE);
                } else {
                    ll_no_comments.setVisibility(View.VISIBLE);
                    lv_mywall.setVisibility(View.GONE);
                    layoutEd.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.send_button:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // enter-comment toast.
                String description = ed_wallComment.getText().toString().trim();
                if (description != null && !TextUtils.isEmpty(description)) {
                    // For a blocked contact, a non-empty comment is silently not sent.
                    if (!isBlocked) {
                        if (Util.isNetworkAvailable(mContext)) {
                            closeSmilesWindow();
                            startPostAsyncTask();
                        } else {
                            appAlert.show(Util.getStringResourceByName(this,R.string.nointernet));
                        }
                    }
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(this,R.string.entercomment));
                }
                break;
        }
    }

    private void stopPostAsyncTask() {
        if (myWallPostAsyncTask != null) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }
    }

    /**
     * Same reuse rule as startAsyncTask: a finished task is replaced, and a running one blocks a
     * second post of the same comment.
     */
    private void startPostAsyncTask() {
        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }
        if (myWallPostAsyncTask == null) {
            myWallPostAsyncTask = new MyWallPostAsyncTask();
        }
        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            myWallPostAsyncTask.execute(false);
        }
    }

    /**
     * Posts the text in the comment box. On success it clears the box and refreshes the comment
     * count; the new comment has already been appended to commentsList by postOnTimeline.
     */
    class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.posting_mywall));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // postOnTimeline reads the comment box text at the time the background work runs, not
            // at the time of the tap.
            return postOnTimeline();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            // After a successful post the list switches to the likes view. The new comment appears
            // once the comments counter is tapped, because it now sits in commentsList.
            if (result) {
                closeSmilesWindow();
                ed_wallComment.setText("");
                isLikeMode = true;
                // The count shown comes from myWall, which postOnTimeline raised by one.
                tvComments.setText("" + myWall.getCommentsCount());
                refreshAdapter(likesList);
            } else {
                appAlert.show(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.unabletopost));
            }
        }
    }

    /**
     * Loads the post details. On success it shows the server's counts, and in every case, success
     * or not, it ends by filling the list.
     */
    class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.loading));
        }


        @Override
        protected Boolean doInBackground(Boolean... params) {
            return getMyWallList();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            dismissProgress();
            if (result) {
                // The counts shown are the ones parseJsonResponse wrote into the shared post.
                if (myWall != null) {
                    int commentsCount = myWall.getCommentsCount();
                    tvComments.setText("" + commentsCount);
                    int likesCount = myWall.getLikeCount();
                    tvLikescount.setText("" + likesCount);

                }

            }
            // The list is filled from likesList while the views are set to comments mode, so the
            // comment box stays visible under the likers' rows.
            isLikeMode = false;
            refreshAdapter(likesList);
        }
    }

    /**
     * Cancels every task that might still call back into the activity, closes the progress dialog,
     * and drops the view references; a task's later UI code would find these fields null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAsyncTask();
        stopPostAsyncTask();
        stopDeleteAsyncTask();
        stopDeleteCommentAsyncTask();
        stopHideAsyncTask();
        dismissProgress();
        ivProfilepic = null;
        ivLikes = null;
        ivComments = null;
        ivLikeImage = null;
        ivWallimage = null;
        iv_smiley = null;
        ivPlay = null;

        tvUsername = null;
        tvDescription = null;
        tvLikescount = null;
        tvComments = null;
        emptyTv = null;
        tvCreatedDate = null;
        tvLocName = null;
        many_likes = null;

        layoutComments = null;
        layoutLikes = null;
        layoutEd = null;
        emoticonsCover = null;
        ll_likes = null;
        ll_no_comments = null;
        // Only the list's child views are removed; the list field itself is kept.
        if (lv_mywall != null) {
            lv_mywall.removeAllViewsInLayout();
        }
        ed_wallComment = null;
        view = null;
        frameLayout = null;
    }

    /**
     * The base activity inflates this layout, so every findViewById in init depends on its ids.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_mywall_details;
    }


    /**
     * The Post item is hidden and the overflow is shown. Delete is offered only on the user's own
     * post; Hide keeps the menu file's default visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(mContext);
        inflater.inflate(R.menu.wall_post_menu, menu);
        menu.findItem(R.id.action_post).setVisible(false);
        menu.findItem(R.id.action_menu_overflow).setVisible(true);
        if (isMyPost) {
            menu.findItem(R.id.menu_delete).setVisible(true);
        } else {
            menu.findItem(R.id.menu_delete).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The Delete visibility is checked again each time the menu is shown, because isMyPost is only
     * known after init has run.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isMyPost) {
            menu.findItem(R.id.menu_delete).setVisible(true);
        } else {
            menu.findItem(R.id.menu_delete).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The system home item just finishes, without setting the result that the custom home
            // arrow sets.
            case android.R.id.home:
                finish();
                break;
            // Delete and Hide both ask for confirmation first; the request is sent only after the
            // user confirms.
            case R.id.menu_delete:
                showConfirmationDialog();
                break;
            case R.id.menu_hide:
                showConfirmationDialogForHide();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the trimmed comment to the TimeLineComment service. On STATUS "success" it raises the
     * shared post's comment count, stores that count in the database, and appends a local comment
     * row built from the user's own details. It returns false on empty input, on a failed request,
     * or on any other STATUS; a missing STATUS or ID key throws, which is caught and also returns
     * false.
     */
    public boolean postOnTimeline() {
        String description = ed_wallComment.getText().toString().trim();
        if (description != null && !TextUtils.isEmpty(description)) {

            String imeiNo = MethodHelper.getIMEI(mContext);
            String mobileNo = MethodHelper.getMasterContact(mContext);
            String profilePicUrl = MethodHelper.getMasterProfilePicUrl(mContext);
            // The creation time of the local row is the device's current GMT time, since the
            // server response only carries the new comment's ID.
            String mCreatedDate = DateUtil.currentmGMTDateString();

            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("IMEINo", imeiNo));
                nameValuePairs.add(new BasicNameValuePair("MobileNo", mobileNo));
                nameValuePairs.add(new BasicNameValuePair("WallId", postId + ""));
                nameValuePairs.add(new BasicNameValuePair("Comment", description));


                String result = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("Comment", description);
                    obj.put("WallId", postId + "");
                    obj.put("IMEINo", imeiNo);
                    obj.put("MobileNo", mobileNo);
                    result = MethodHelper.getServiceResponse_ClientMsgs(obj, "TimeLineComment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject jsonResponse = new JSONObject(result);
                    // Both keys are read before STATUS is checked, so a response without ID fails
                    // even when the post succeeded.
                    String message = jsonResponse.getString("STATUS");
                    String commentId = jsonResponse.getString("ID");

                    if (message != null && message.equalsIgnoreCase("success")) {
                        // Likes, dislikes and like state are copied from the shared post into the
                        // new row, so it shows the same totals as the header.
                        int likesCount = this.myWall.getLikeCount();
                        int commentsCount = this.myWall.getCommentsCount();
                        int disLikesCount = this.myWall.getDislikeCount();
                        int isLiked = this.myWall.getIsLiked();
                        boolean isMyPost = this.myWall.isMyPost();
                        this.myWall.setCommentsCount((commentsCount + 1));

                        String mUserName = "";
                        if (masterName != null && !TextUtils.isEmpty(masterName)) {
                            mUserName = masterName;
                        } else {
                            mUserName = "Me";
                        }

                        // The row is flagged as the user's own comment and carries the server's
                        // comment id, so long-pressing it later offers both hide and delete.
                        MyWall myWall = new MyWall(postId, mCreatedDate, "", "", "", "", mUserName, mobileNo, imeiNo, profilePicUrl,
                                description, "", likesCount, (commentsCount + 1), isLiked, isMyPost, true, commentId, "", "",
                                "", false, "", false, disLikesCount, false, "", "", "", "", "", "", 0, 0, 0);

                        commentsList.add(myWall);
                        // The database gets the same incremented count, for example 4 becomes 5,
                        // so the wall list matches after returning.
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
     * Back first closes an open emoji panel. Otherwise it returns the same result as the home
     * arrow and finishes; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emoticonsCover != null && emoticonsCover.isShown()) {
                smileyValue = !smileyValue;
                iv_smiley.setImageResource(R.drawable.elements_smiley);
                emoticonsCover.setVisibility(View.GONE);
                return false;
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("position", position);
                resultIntent.putExtra("mywall", myWall);
                setResult(RESULT_OK, resultIntent);
                finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only comment rows have a comment id, so long-pressing a like row does nothing. The position
     * passed on is the row's index in the displayed list, which the hide and delete tasks later
     * remove from commentsList.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (commentsList != null && commentsList.size() > 0) {
            // The row is read from the list the adapter is showing; like rows carry no comment id
            // and are skipped. Own comments get hide and delete; other people's comments get hide
            // only.
            MyWall wall = (MyWall) parent.getItemAtPosition(position);
            if (wall != null && wall.isMyComment()) {
                String commentId = wall.getCommentId();
                if (commentId != null && !TextUtils.isEmpty(commentId)) {
                    if (Util.isNetworkAvailable(mContext)) {
                        showAlertForComment(commentId, position, true, wall);
                    } else {
                        appAlert.show(Util.getStringResourceByName(this,R.string.nointernet));
                    }
                }
            } else {
                if (wall != null) {
                    String commentId = wall.getCommentId();
                    if (commentId != null && !TextUtils.isEmpty(commentId)) {
                        if (Util.isNetworkAvailable(mContext)) {
                            showAlertForComment(commentId, position, false, wall);
                        } else {
                            appAlert.show(Util.getStringResourceByName(this,R.string.nointernet));
                        }
                    }
                }
            }
        }
        // Returning false means the long press is not treated as consumed.
        return false;
    }

    /**
     * Does nothing when the emoji panel is not visible. Otherwise it flips smileyValue back and
     * restores the smiley icon.
     */
    private void closeSmilesWindow() {
        if (emoticonsCover != null && emoticonsCover.isShown()) {
            smileyValue = !smileyValue;
            iv_smiley.setImageResource(R.drawable.elements_smiley);
            emoticonsCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks edit the comment box directly through the emoji library helpers.
        EmojiconsFragment.backspace(ed_wallComment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(ed_wallComment, emojicon);
    }

    /**
     * Caches a row's child views in its tag, so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {

        private ImageView ivUserPic;
        private TextView tvmUsername, tvmComment;
        private TextView tvIndex, tvMinutesAgo;
        private ProgressBar progressBar2;

    }

    /**
     * Adapter over the list passed in; a null list is replaced by an empty one, so getCount
     * returns 0 instead of throwing.
     */
    private class MyWallAdapter extends ArrayAdapter<MyWall> {

        private Context mContext;
        private List<MyWall> myWallList;

        public MyWallAdapter(Context context, int resource, List<MyWall> objects) {
            super(context, resource, objects);
            myWallList = objects == null ? new ArrayList<MyWall>() : objects;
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
            // The row index doubles as the item id.
            return position;
        }

        /**
         * Builds a like or comment row: name, optional comment text, a round picture or letter
         * avatar, and the date.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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

            final MyWall wall = myWallList.get(position);
            if (wall != null) {
                // Recycled rows may still show text from a comment row, so the comment view is
                // hidden first and shown again only when this entry has text.
                holder.tvmComment.setVisibility(View.GONE);
                String userName = wall.getUserName();
                if (userName != null && !TextUtils.isEmpty(userName)) {
                    holder.tvmUsername.setText(userName);
                }
                String description = wall.getComment();
                if (description != null && !TextUtils.isEmpty(description)) {
                    if (holder.tvmComment != null) {
                        holder.tvmComment.setVisibility(View.VISIBLE);
                        holder.tvmComment.setText(description);
                    }
                }
                String profilePic = wall.getProfilePic();
                boolean isShowPic = true;
                // A contact whose ShowProfilePic setting is "false" gets a letter avatar instead
                // of the picture, even when a URL exists.
                ContactData con = dbHelper.getContactByNumber(wall.getUsernumber());
                if(con != null)
                {
                    if (con.getShowProfilePic() != null && con.getShowProfilePic().equalsIgnoreCase("false"))
                        isShowPic = false;
                }
                // Web URLs, local paths and missing pictures all go through the same call; a row's
                // position is passed along with the name, and isShowPic decides picture or
                // letters.
                if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                    if (profilePic.startsWith("http://") || profilePic.startsWith("https://")) {
                        holder.progressBar2.setVisibility(View.GONE);
                        UandMeApplication.displayimageCircleWithLetters(profilePic,holder.ivUserPic,200,200,holder.tvIndex,wall.getUserName(),position,isShowPic);
                    } else {
                        holder.progressBar2.setVisibility(View.GONE);
                        UandMeApplication.displayimageCircleWithLetters(profilePic,holder.ivUserPic,200,200,holder.tvIndex,wall.getUserName(),position,isShowPic);
                    }
                } else {
                    holder.progressBar2.setVisibility(View.GONE);
                    UandMeApplication.displayimageCircleWithLetters(profilePic,holder.ivUserPic,200,200,holder.tvIndex,wall.getUserName(),position,isShowPic);
                }

                String dateString = wall.getCreatedDate();
                if (dateString != null) {

                    String formattedDate = DateUtil.parseDateFormat(dateString);

                    if (formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
                        dateString = formattedDate;
                    }

                    // As in the header, everything from the first "T" onward is dropped.
                    if (dateString.contains("T")) {
                        int end = dateString.indexOf("T");
                        dateString = dateString.substring(0, end);
                    }
                    holder.tvMinutesAgo.setText("" + dateString);
                }

            }
            return convertView;
        }
    }


    /**
     * Asks for confirmation and, when the network is available, starts the post delete task;
     * cancelling does nothing.
     */
    private void showConfirmationDialog() {
        new UandMeDialog(mContext, Util.getStringResourceByName(this,R.string.sdelete), Util.getStringResourceByName(this,R.string.postdelte),
                Util.getStringResourceByName(this,R.string.ok), Util.getStringResourceByName(this,R.string.cancel), new DialogCallback() {
            @Override
            public void onSuccess() {
                if (Util.isNetworkAvailable(mContext)) {
                    startDeleteAsyncTask();
                } else {
                    appAlert.show(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.nointernet));
                }
            }

            @Override
            public void onFailure() {

            }
        }).show();
    }

    private MyWallDeleteAsyncTask deleteAsyncTask;

    private void stopDeleteAsyncTask() {
        if (deleteAsyncTask != null) {
            deleteAsyncTask.cancel(true);
            deleteAsyncTask = null;
        }
    }

    /**
     * Same reuse rule as the other task starters: a finished task is replaced, and a running
     * delete is not started twice.
     */
    private void startDeleteAsyncTask() {
        if (deleteAsyncTask != null && deleteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            deleteAsyncTask.cancel(true);
            deleteAsyncTask = null;
        }
        if (deleteAsyncTask == null) {
            deleteAsyncTask = new MyWallDeleteAsyncTask();
        }
        if (deleteAsyncTask != null && deleteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            deleteAsyncTask.execute(false);
        }
    }


    /**
     * Deletes the whole post. On success it hands the post back under "delete" instead of
     * "mywall", so the caller can remove it; on failure it shows an alert and stays open.
     */
    class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.deleting_chat));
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
                Intent resultIntent = new Intent();
                resultIntent.putExtra("position", position);
                resultIntent.putExtra("delete", myWall);
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                appAlert.show(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.unabletodelpost));
            }
        }

    }

    /**
     * Calls DeleteMyWallPost for postId and removes the local row when STATUS contains "success"
     * in any case. Unlike the other calls, a STATUS that merely contains the word is accepted.
     */
    public boolean sendDeleteReq() {
        try {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("PostID", postId + "");

                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallPost");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject jsonResponse = new JSONObject(result);
                String message = jsonResponse.getString("STATUS");
                if (message != null && message.toLowerCase().contains("success")) {
                    dbHelper.deleteMyWallById("" + postId);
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
            case KeyEvent.KEYCODE_ENTER:
                String description = ed_wallComment.getText().toString().trim();
                if (description != null && !TextUtils.isEmpty(description)) {
                    if (Util.isNetworkAvailable(mContext)) {
                        closeSmilesWindow();
                        startPostAsyncTask();
                    } else {
                        appAlert.show(Util.getStringResourceByName(this,R.string.nointernet));
                    }
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(this,R.string.entercomment));
                }
        }
        return false;
    }

    private MyWallDeleteCommentAsyncTask deleteCommentAsyncTask;

    private void stopDeleteCommentAsyncTask() {
        if (deleteCommentAsyncTask != null) {
            deleteCommentAsyncTask.cancel(true);
            deleteCommentAsyncTask = null;
        }
    }

    /**
     * The comment id and position reach a new task only. If a delete task is already running, this
     * call leaves it unchanged and the new arguments are dropped.
     */
    private void startDeleteCommentAsyncTask(String commentId, int position) {
        if (deleteCommentAsyncTask != null && deleteCommentAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            deleteCommentAsyncTask.cancel(true);
            deleteCommentAsyncTask = null;
        }
        if (deleteCommentAsyncTask == null) {
            deleteCommentAsyncTask = new MyWallDeleteCommentAsyncTask(commentId, position);
        }
        if (deleteCommentAsyncTask != null && deleteCommentAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            deleteCommentAsyncTask.execute(false);
        }
    }

    /**
     * Deletes one comment by id. On success it removes the row from commentsList at the
     * long-pressed position and redraws in likes mode.
     */
    class MyWallDeleteCommentAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        private String commentId;
        private int mposition;

        public MyWallDeleteCommentAsyncTask(String commentId, int position) {
            this.commentId = commentId;
            this.mposition = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.dltloadingcmtmywall));

        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendDeleteCommentReq(commentId, mposition);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result) {
                closeSmilesWindow();
                ed_wallComment.setText("");
                // The index is checked against the list size first; an out-of-range position
                // leaves the list as it is, while the count was still lowered.
                if (mposition != -1 && commentsList != null && mposition < commentsList.size()) {
                    commentsList.remove(mposition);
                }
                isLikeMode = true;
                tvComments.setText("" + myWall.getCommentsCount());
                refreshAdapter(likesList);
            } else {
                appAlert.show(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.unabletodelpost));
            }
        }
    }

    /**
     * Offers Hide for any comment, plus Delete when isForDelete is true. The dialog title is the
     * user's own name, "Me", the author's name, or "Post" when the name is null.
     */
    private void showAlertForComment(final String commentId, final int mposition, final boolean isForDelete, MyWall wall) {
        final String[] list;
        if (isForDelete) {
            list = new String[]{Util.getStringResourceByName(this,R.string.hide), Util.getStringResourceByName(this,R.string.sdelete)};
        } else {
            list = new String[]{Util.getStringResourceByName(this,R.string.hide)};
        }
        String name = "Post";
        if (wall.isMyPost()) {
            if (masterName != null && !TextUtils.isEmpty(masterName)) {
                name = masterName;
            } else {
                name = "Me";
            }
        } else {
            if (wall.getUserName() != null) {
                name = "" + wall.getUserName();
            }
        }
        new UandMeListDialog(mContext, name, null, list, new DialogListCallback() {
            @Override
            public void onSuccess(int position) {
                // Choice 0 is always Hide; choice 1 exists only in the two-item list given for the
                // user's own comments.
                switch (position) {
                    case 0:
                        if (Util.isNetworkAvailable(mContext)) {
                            startHideAsyncTask(commentId, "comment", mposition);
                        } else {
                            appAlert.show(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.nointernet));
                        }
                        break;
                    case 1:
                        if (Util.isNetworkAvailable(mContext)) {
                            startDeleteCommentAsyncTask(commentId, mposition);
                        } else {
                            appAlert.show(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.nointernet));
                        }
                        break;
                }
            }
        }).show();
    }

    /**
     * On STATUS "success", lowers the shared post's comment count by one without going below zero
     * and stores it in the database; the row itself is removed later in onPostExecute.
     */
    public boolean sendDeleteCommentReq(String commentId, int position) {
        try {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("PostID", postId + "");
                obj.put("CommentID", commentId);

                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallComment");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject jsonResponse = new JSONObject(result);
                String message = jsonResponse.getString("STATUS");
                if (message != null && message.equalsIgnoreCase("success")) {
                    int commentsCount = myWall.getCommentsCount();
                    // For example, 5 becomes 4, and a count already at 0 stays 0.
                    if (commentsCount > 0) {
                        commentsCount--;
                    } else {
                        commentsCount = 0;
                    }
                    myWall.setCommentsCount(commentsCount);
                    dbHelper.updateMyWallCommentsCount("" + postId, commentsCount);
                    if (commentsList == null) {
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
     * Opens the address with ACTION_VIEW so any installed app that handles it can play it. A null
     * address does nothing, and a missing handler is caught and logged.
     */
    private void playVideo(String videoUriString) {
        if (videoUriString != null) {
            try {
                Uri videoUri = Uri.parse(videoUriString);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setData(videoUri);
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
     * Hiding the whole post sends comment id "0", type "post" and position -1, since no comment is
     * involved.
     */
    private void showConfirmationDialogForHide() {
        new UandMeDialog(mContext, Util.getStringResourceByName(this,R.string.hide), Util.getStringResourceByName(this,R.string.hidepost),
                Util.getStringResourceByName(this,R.string.ok), Util.getStringResourceByName(this,R.string.cancel), new DialogCallback() {
            @Override
            public void onSuccess() {
                if (Util.isNetworkAvailable(mContext)) {
                    startHideAsyncTask("0", "post", -1);
                } else {
                    appAlert.show(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.nointernet));
                }
            }

            @Override
            public void onFailure() {

            }
        }).show();
    }


    private MyWallHideAsyncTask hideAsyncTask;

    private void stopHideAsyncTask() {
        if (hideAsyncTask != null) {
            hideAsyncTask.cancel(true);
            hideAsyncTask = null;
        }
    }

    /**
     * Same reuse rule as the other starters; the arguments reach a new task only.
     */
    private void startHideAsyncTask(String commentId, String hideType, int position) {
        if (hideAsyncTask != null && hideAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            hideAsyncTask.cancel(true);
            hideAsyncTask = null;
        }
        if (hideAsyncTask == null) {
            hideAsyncTask = new MyWallHideAsyncTask(commentId, hideType, position);
        }
        if (hideAsyncTask != null && hideAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            hideAsyncTask.execute(false);
        }
    }

    /**
     * Hides either one comment or the whole post, depending on hideType. For a comment it updates
     * the list in place; for a post it finishes with the "delete" result, like a deletion.
     */
    class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        private String commentId, hideType;
        private int mposition;

        public MyWallHideAsyncTask(String commentId, String hideType, int position) {
            this.commentId = commentId;
            this.hideType = hideType;
            this.mposition = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.hiding_inmywall));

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
                // The hideType value "comment" must match what showAlertForComment passes; any
                // other value takes the post branch.
                if (hideType.equalsIgnoreCase("comment")) {
                    closeSmilesWindow();
                    ed_wallComment.setText("");
                    if (mposition != -1 && commentsList != null && mposition < commentsList.size()) {
                        commentsList.remove(mposition);
                    }
                    isLikeMode = true;
                    // Hiding does not change the shared post's comment count, so the counter keeps
                    // its previous value while the row disappears.
                    tvComments.setText("" + myWall.getCommentsCount());
                    refreshAdapter(likesList);
                } else {
                    Intent resultIntent = new Intent();
                    // position here is the activity's field, so the caller receives its own list
                    // position.
                    resultIntent.putExtra("position", position);
                    resultIntent.putExtra("delete", myWall);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

            } else {
                appAlert.show(Util.getStringResourceByName(MyWallLikesListActivity.this,R.string.unabletohidepost));
            }
        }
    }

    /**
     * Calls HideMyWall with the post, the comment id and the hide type, using the fixed status
     * "hide". On STATUS "success" a hidden post is marked hidden in the database, while a hidden
     * comment is removed afterwards in onPostExecute.
     */
    public boolean sendHideReq(String commentId, String hideType, int position) {
        try {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("PostID", postId + "");
                obj.put("CommentID", commentId);
                obj.put("HideType", hideType);
                obj.put("Status", "hide");

                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "HideMyWall");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject jsonResponse = new JSONObject(result);
                String message = jsonResponse.getString("STATUS");
                if (message != null && message.equalsIgnoreCase("success")) {
                    // A comment is removed from commentsList in onPostExecute, and a post is
                    // marked hidden in the database.
                    if (hideType.equalsIgnoreCase("comment")) {
                        if (commentsList == null) {
                            commentsList = new ArrayList<MyWall>();
                        }
                    } else {
                        // The hide flag is stored under postId so the wall list can leave this
                        // post out after the activity finishes.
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

}

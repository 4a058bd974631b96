/*
 * Shows one wall post in detail and lets the user comment on it, delete it or hide it. onCreate
 * and init read the parcelled post, post id and list position from the launching intent, fill the
 * header views, mark the post's comments as read in the database and broadcast a refresh. A
 * background fetch then parses the server's likes, dislikes and comments into lists that the row
 * adapter and the likes screen read. Posting, deleting and hiding each run in their own AsyncTask:
 * the service call happens off the main thread, and the views, database and activity result are
 * updated on it. Leaving the screen returns the position and the post through setResult so the
 * calling list can update or drop that row.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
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
import android.widget.Toast;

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
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity handles all input from the comment box, the emoji panel, the paste hook and the
 * comment list, because it is registered as the listener for every one of these interfaces.
 */
public class MyWallDetailScreen extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnKeyListener,
        EmojiconEditText.OnPasteClickedListener {
    /**
     * Each task field holds at most one instance. The start methods reuse or replace it, and the
     * stop methods cancel it and set it to null. onDestroy calls every stop method.
     */
    private MyWallAsyncTask myWallAsyncTask;
    private MyWallPostAsyncTask myWallPostAsyncTask;
    private MyWallDeleteAsyncTask deleteAsyncTask;
    private MyWallDeleteCommentAsyncTask deleteCommentAsyncTask;
    private MyWallHideAsyncTask hideAsyncTask;
    /**
     * parseJsonResponse fills these lists on the worker thread and only ever appends to them.
     * commentsList is the list object the adapter shows, and posting, hiding and deleting comments
     * add to it or remove from it. likesList is handed to the likes screen as a parcelable extra.
     */
    private List<MyWall> myWalls, likesList, dislikesList, commentsList;
    /**
     * postOnTimeline builds this row on the worker thread. MyWallPostAsyncTask.onPostExecute
     * appends it to commentsList only when the post succeeded.
     */
    private MyWall postedComment;
    public static InputStream is = null;
    /**
     * Stays at -1 when the intent has no "postId" extra, and init then shows an error instead of
     * fetching. Otherwise it is the PostID sent by the delete and hide requests and the key for
     * the local database updates.
     */
    private long postId = -1;
    private TransparentProgressDialog dialog;
    private CustomActionBarTitle titleTv;
    private TextView tvUsername, tvDescription, tvLikescount,
            tvComments, emptyTv, tv_no_comments, tvCreatedDate, tvLocName,
            many_likes;
    private LinearLayout ll_likes, ll_no_comments;
    private ImageView ivProfilepic, ivComments, ivLikes, ivLikeImage,
            ivPlay, iv_smiley;
    private ImageView ivWallimage, iv_img_status;
    private LinearLayout layoutComments, layoutLikes, layoutEd, emoticonsCover;
    private ExpandableHeightListView lv_mywall;
    private EmojiconEditText ed_wallComment;
    private InputMethodManager imm;
    /**
     * isLikeMode tells refreshAdapter which header icon to show and whether to show the comment
     * input row; every path in this class sets it to false. smileyValue records whether the emoji
     * panel is meant to be open. The smiley button and closeSmilesWindow flip it.
     */
    private boolean isLikeMode = false, smileyValue = false;
    private AppAlertDialog appAlert;
    private MyWallAdapter adapter;
    private Context mContext;
    private Typeface mRegular;
    private UandMeDbHelper dbHelper;
    private String masterName;
    private MyWall myWall;
    private String fileType;
    private View view;
    private FrameLayout frameLayout;
    /**
     * Row index in the calling list, taken from the "position" extra. It is sent back unchanged in
     * every result intent so the caller can find the row. It stays -1 when the extra is absent.
     */
    private int position = -1;
    /**
     * isMyPost decides whether the options menu exists at all. isBlocked stops comments from being
     * sent. isFromChat hides the description and the likes row. isHidden hides the hide menu item.
     */
    private boolean isMyPost = false, isBlocked = false, isFromChat = false, isHidden = false;
    ProgressBar progressBar1;
    ScrollView scrollView;
    String[] colors = {"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6",
            "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48",
            "#F2749A"};
    String edtdescription = "";
    private String wallImage;
    /**
     * Enter-key send gate, explained in onKey. The post task opens it again when it finishes.
     */
    boolean isSend = true;
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // The support action bar is hidden inside a try block, so a theme without an action bar
        // (getSupportActionBar returning null) only logs the exception and does not stop the
        // screen from opening.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The typeface from Util.getBold is stored as mRegular. It is applied to the comment box,
        // the labels and every list row built by the adapter.
        mRegular = Util.getBold(getApplicationContext());


        dbHelper = UandMeApplication.getDBInstance(this);

        // dbHelper must be set before init runs, because init queries the blocked status and
        // writes the comment-read status through it.
        token = dbHelper.getAccessToken();

        init();
    }

    /*
     * initialiazation part
     */
    private void init() {

        // init finds and wires the views, reads the intent extras, fills the header from the
        // parcelled MyWall, and starts the detail fetch only when a post, a post id and a network
        // connection are all present.
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        masterName = MethodHelper.getMasterContactName(mContext);

        view = findViewById(R.id.view);
        emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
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

        ll_likes = (LinearLayout) findViewById(R.id.ll_likes);
        ll_likes.setOnClickListener(this);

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
        // NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor in landscape, and
        // ACTION_SEND labels the action key. The send itself happens in onKey, which reacts to
        // Enter.
        ed_wallComment.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        ed_wallComment.setOnKeyListener(this);
        ed_wallComment.setCursorVisible(true);
        ed_wallComment.setOnClickListener(this);
        // Registering the paste hook routes the edit text's paste action to onPasteClicked instead
        // of the default paste.
        ed_wallComment.registerPaste(this);


        emptyTv = (TextView) findViewById(R.id.emptyTv);
        ivLikeImage = (ImageView) findViewById(R.id.iv_mlikes);
        ivWallimage = (ImageView) findViewById(R.id.iv_my_wall_image);
        ivWallimage.setOnClickListener(this);
        tvCreatedDate = (TextView) findViewById(R.id.tv_createdDate);
        iv_smiley = (ImageView) findViewById(R.id.iv_smiley);
        iv_smiley.setOnClickListener(this);
        many_likes = (TextView) findViewById(R.id.many_likes);
        many_likes.setTypeface(mRegular);

        ll_no_comments = (LinearLayout) findViewById(R.id.ll_no_comments);
        iv_img_status = (ImageView) findViewById(R.id.iv_img_status);
        iv_img_status.setVisibility(View.GONE);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        scrollView = (ScrollView) findViewById(R.id.parentScrolll);

        findViewById(R.id.send_button).setOnClickListener(this);
        // The extras read are isHiddenPost, postId, mywall, isFromChat and position. Any key that
        // is missing leaves the field at its default: -1 for the ids, false for the flags, null
        // for the post.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isHidden = bundle.getBoolean("isHiddenPost");

            if (bundle.containsKey("postId")) {
                postId = bundle.getLong("postId");
            }

           /*
            * bean class contains data
            * */
            if (bundle.containsKey("mywall")) {
                myWall = (MyWall) bundle.getParcelable("mywall");
                if (myWall != null) {
                    String number = myWall.getMobileNo();
                    // Blocked status is looked up by the post author's mobile number. When it is
                    // true, both send paths skip posting without showing any message.
                    isBlocked = dbHelper.isWallContactBlocked(number);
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

        // Without a parcelled post no view is filled and no fetch starts; the user only sees a
        // toast.
        if (myWall == null) {
            Util.showToast(mContext, Util.getStringResourceByName(this, R.string.unabletoopen));
        } else {
            if (myWall != null) {
                if (myWall.getStatusUrl() != null && !TextUtils.isEmpty(myWall.getStatusUrl())) {
                    iv_img_status.setVisibility(View.GONE);
                    progressBar1.setVisibility(View.GONE);
                    // The status URL is stored as a path relative to the server, so it is prefixed
                    // with UandMeApplication.server before loading at 400 by 400 with progressBar1
                    // as the loading indicator.
                    UandMeApplication.displayimage(mContext,
                            UandMeApplication.server + myWall.getStatusUrl(),
                            iv_img_status, false, false, 400, 400, progressBar1);
                } else
                    iv_img_status.setVisibility(View.GONE);


                isMyPost = myWall.isMyPost();
                // if comment read then comment status 0
                // refresh action bar comment status
                dbHelper.updateMyWallNewCommnetStatus(false,
                        "" + myWall.getMyWallId());
                // refresh mywall list

                Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                // The updated post travels in the "refresh" extra so the wall list can update the
                // matching row. Its new-comment flag was cleared in the database just before this.
                refreshstatus.putExtra("refresh", myWall);
                getApplicationContext().sendBroadcast(refreshstatus);

                String username = myWall.getUserName();
                if (username != null && !TextUtils.isEmpty(username)) {
                    tvUsername.setText("" + username);
                }

                String description = myWall.getDescription();
                if (description != null && !TextUtils.isEmpty(description)) {
                    // Html.fromHtml renders the stored markup, but concatenating the result with
                    // "" turns it into plain text, so only the visible characters reach the view,
                    // without any styling.
                    tvDescription.setText("" + Html.fromHtml(description));
                    if (isFromChat)
                        tvDescription.setVisibility(View.GONE);
                }

                int commentCount = myWall.getCommentsCount();
                tvComments.setText("" + commentCount);

                int likeCount = myWall.getLikeCount();
                // With 3 likes the row reads "3 " followed by the people-like-this string. Both
                // branches hide the frame, the description and the status image; they differ only
                // in the visibility of the likes row and the wall image.
                if (likeCount > 0) {
                    many_likes.setText(likeCount + " "
                            + Util.getStringResourceByName(mContext, R.string.peoplelikethis));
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
                // Opening from chat always hides the likes row, whatever the like count.
                if (isFromChat) {
                    frameLayout.setVisibility(View.GONE);
                    ll_likes.setVisibility(View.GONE);
                }
                int islike = myWall.getIsLiked();
                // Only the value 1 selects the like icon. Any other value, including the -1 used
                // when the server omits the field, leaves it unselected.
                if (islike == 1) {
                    ivLikeImage.setSelected(true);
                }
                fileType = myWall.getFileType();
                boolean iswallPic = false, isIcon = false;
                if (fileType != null && !TextUtils.isEmpty(fileType)) {
                    // The "video" type and the YouTube media type both crop the image and show the
                    // play button; YouTube also swaps in its own play icon. The flags set here
                    // make the thumbnail replace the image URL further down.
                    if (fileType.equalsIgnoreCase("video")) {
                        ivWallimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iswallPic = true;
                        ivPlay.setVisibility(View.VISIBLE);
                    } else if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                        ivWallimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        isIcon = true;
                        ivPlay.setImageResource(R.drawable.youtube_new);
                        ivPlay.setVisibility(View.VISIBLE);
                    }
                }

                String profilePic = myWall.getProfilePic();
                if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                    UandMeApplication.displayimage(mContext, profilePic,
                            ivProfilepic, true, false, 130, 130, null);
                } else {
                    // With no profile picture path, the first drawable of the application's
                    // drawable array is shown instead.
                    ivProfilepic
                            .setImageResource(UandMeApplication.drawableArray[0]);
                }

                String createdDate = myWall.getCreatedDate();
                if (createdDate != null && !TextUtils.isEmpty(createdDate)) {
                    // The formatted date is used when parsing succeeds, otherwise the raw string.
                    // Anything from the first "T" onward is then cut off, so a value such as
                    // "abcTdef" is shown as "abc".
                    String date = DateUtil.parseDateFormat(createdDate);
                    if (date == null || TextUtils.isEmpty(date)) {
                        date = createdDate;
                    }
                    if (date.contains("T")) {
                        int index = date.indexOf("T");
                        date = date.substring(0, index);
                    }
                    tvCreatedDate.setText("" + date);
                }

                // The field wallImage holds the URL actually shown: the image URL, the thumbnail
                // for video and YouTube posts, or the built map URL for locations. The likes
                // screen later receives this field.
                wallImage = myWall.getImageUrl();

                if (iswallPic || isIcon) {
                    wallImage = myWall.getThumbnail();
                }

                if (fileType != null && fileType.equalsIgnoreCase("image")) {
                    ivWallimage.setScaleType(ImageView.ScaleType.FIT_START);
                }
                // The static map URL is built only when no image URL exists and the type is
                // "location". It puts a green marker at lat,lng, and the location name line
                // appears only when the post has one.
                if (wallImage != null && !TextUtils.isEmpty(wallImage)) {
                    ivWallimage.setVisibility(View.VISIBLE);
                    UandMeApplication.displayimage_wall(mContext, wallImage,
                            ivWallimage, false, false, 800, 800, null);
                } else if (fileType != null) {
                    if (fileType.equalsIgnoreCase("location")) {
                        ivWallimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        String lat = myWall.getLatitude();
                        String lng = myWall.getLongitude();
                        if (lat != null && lng != null) {
                            ivWallimage.setVisibility(View.VISIBLE);
                            wallImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap"
                                    + "&markers=color:green|"
                                    + lat
                                    + ","
                                    + lng;
                            UandMeApplication.displayimage(mContext,
                                    wallImage, ivWallimage, true, false, 130,
                                    130, null);
                            String locName = myWall.getLocName();

                            if (locName != null) {
                                tvLocName.setVisibility(View.VISIBLE);
                                tvLocName.setText("" + locName);
                            }
                        }
                    }
                }
            }

            // The fetch needs the postId extra as well as the parcelled post, although the request
            // itself sends myWall.getMyWallId rather than postId.
            if (postId == -1) {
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

    /*
     * Show Progress Dialog
     */
    private void showProgress(String msg) {
        // Any dialog already showing is dismissed first, so at most one progress dialog exists at
        // a time. Every task shows one in onPreExecute and clears it in onPostExecute.
        dismissProgress();
        dialog = new TransparentProgressDialog(mContext, msg);
        dialog.show();
    }

    /*
     * dismiss Progress Dialog
     */
    private void dismissProgress() {
        // Setting the field to null makes repeated dismiss calls, such as onDestroy after a
        // finished task, do nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Handles the paste action from the edit text. Before Honeycomb it reads plain text from the
     * old clipboard service; from Honeycomb on it reads the first item of the primary clip and
     * prefers its HTML. A non-empty selection is replaced and the cursor is placed after the
     * pasted text; otherwise the text is appended and the cursor goes to the end. Any exception is
     * logged and nothing more happens.
     */
    @Override
    public void onPasteClicked(boolean isPaste) {
        try {
            int startSelection = ed_wallComment.getSelectionStart();
            int endSelection = ed_wallComment.getSelectionEnd();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                String pasteText = clipboard.getText().toString();
                if (pasteText != null && !TextUtils.isEmpty(pasteText)) {
                    // A selection counts only when its end lies after its start. For example,
                    // start 2 and end 5 replaces three characters, and a six-character paste
                    // leaves the cursor at 8.
                    if (startSelection >= 0 && endSelection > startSelection) {
                        String text = ed_wallComment.getText().toString().substring(startSelection,
                                endSelection);
                        if (text != null && !TextUtils.isEmpty(text)) {
                            // startSelection is moved forward before the replace, so its original
                            // value is kept in the temporary variable for the replace range.
                            int startselectiontemp = startSelection;
                            startSelection += pasteText.length();
                            Editable etext = ed_wallComment.getText().replace(startselectiontemp, endSelection, pasteText);
                            pasteText = etext.toString();
                            ed_wallComment.setText(pasteText);
                            ed_wallComment.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                    | InputType.TYPE_TEXT_VARIATION_FILTER);
                            ed_wallComment.setSelection(startSelection);
                        } else {
                            ed_wallComment.append(pasteText);
                            ed_wallComment.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                    | InputType.TYPE_TEXT_VARIATION_FILTER);

                            ed_wallComment.setSelection(ed_wallComment
                                    .getText().length());
                        }
                    } else {
                        ed_wallComment.append(pasteText);
                        ed_wallComment.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                | InputType.TYPE_TEXT_VARIATION_FILTER);

                        ed_wallComment.setSelection(ed_wallComment.getText()
                                .length());
                    }
                }
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                        .getSystemService(CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip()) {

                    ClipData.Item pasteshortcut = clipboard.getPrimaryClip().getItemAt(0);
                    // The HTML form is preferred so formatting survives. Raw newlines become
                    // "<br>" because Html.fromHtml treats plain newlines as spaces.
                    String pasteText = pasteshortcut.getHtmlText();
                    if (pasteText == null || TextUtils.isEmpty(pasteText))
                        pasteText = pasteshortcut.getText().toString();
                    if (pasteText != null && !TextUtils.isEmpty(pasteText)) {
                        if (pasteText.contains("\n")) {
                            pasteText = pasteText.replace("\n", "<br>");
                        }
                        if (startSelection >= 0 && endSelection > startSelection) {
                            String text = ed_wallComment.getText().toString().substring(startSelection,
                                    endSelection);
                            if (text != null && !TextUtils.isEmpty(text)) {
                                int startselectiontemp = startSelection;
                                CharSequence pasted = Html.fromHtml(pasteText);
                                startSelection += pasted.length();
                                Editable etext = ed_wallComment.getText().replace(startselectiontemp,
                                        endSelection, pasted);
                                // After the replacement the whole content goes through Html.toHtml
                                // and back. The "<p dir=\"ltr\">" wrapper, "</p>" and the newlines
                                // that toHtml adds are removed first, so the round trip adds no
                                // extra paragraph breaks.
                                pasteText = Html.toHtml(etext).toString();
                                if (pasteText.contains("<p dir=\"ltr\">")) {
                                    pasteText = pasteText
                                            .replace("<p dir=\"ltr\">", "");
                                }
                                if (pasteText.contains("</p>")) {
                                    pasteText = pasteText.replace("</p>", "");
                                }
                                if (pasteText.contains("\n")) {
                                    pasteText = pasteText.replace("\n", "");
                                }
                                ed_wallComment.setText(Html.fromHtml(pasteText));
                                ed_wallComment
                                        .setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                                | InputType.TYPE_TEXT_VARIATION_FILTER);

                                // Math.min keeps the cursor inside the text, because the HTML
                                // round trip can leave the text shorter than start plus pasted
                                // length, and setSelection beyond the end throws.
                                ed_wallComment.setSelection(Math.min(startSelection, ed_wallComment.getText().length()));
                            } else {
                                ed_wallComment.append(Html.fromHtml(pasteText));

                                ed_wallComment
                                        .setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                                | InputType.TYPE_TEXT_VARIATION_FILTER);

                                ed_wallComment.setSelection(ed_wallComment
                                        .getText().length());
                            }
                        } else {
                            ed_wallComment.append(Html.fromHtml(pasteText));
                            // This branch, paste with no selection on newer platforms, sets a raw
                            // input type with the visible-password variation instead of the filter
                            // variation used by the other branches.
                            ed_wallComment
                                    .setRawInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            ed_wallComment.setSelection(ed_wallComment.getText()
                                    .length());
                        }
                    }
                } else {

                    // Shown when the clipboard holds no primary clip at all.
                    Toast.makeText(mContext, "Nothing to Paste",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /*
     * refresh mywall listview
     */
    private void refreshAdapter(List<MyWall> myWallList) {
        // refreshAdapter sets the header icons and the input row from isLikeMode, then either
        // builds a new adapter over the given list or shows the empty views. The adapter wraps the
        // list object itself, so later changes to commentsList appear on the next call.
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
            if (myWallList != null && myWallList.size() > 0) {
                emptyTv.setVisibility(View.GONE);
                lv_mywall.setVisibility(View.VISIBLE);
                ll_no_comments.setVisibility(View.GONE);
                adapter = new MyWallAdapter(mContext, 0, myWallList);
                lv_mywall.setAdapter(adapter);
                if (fileType != null) {
                    // Location, image, video, YouTube, sticker and profilepic posts keep the wall
                    // image visible; every other type hides it. Both cases hide the frame, the
                    // description and the status image.
                    if (fileType != null && fileType.equalsIgnoreCase("location")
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
                if (fileType != null && (fileType.equalsIgnoreCase("location")
                        || fileType.equalsIgnoreCase("image")
                        || fileType.equalsIgnoreCase("video")
                        || fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())
                        || fileType.equalsIgnoreCase("sticker")
                        || fileType.equalsIgnoreCase("profilepic"))) {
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
                // An empty or null list shows both empty views and hides the list, while the
                // header still follows the post's media type.
                emptyTv.setVisibility(View.VISIBLE);
                lv_mywall.setVisibility(View.GONE);
                ll_no_comments.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /*
     * stop mywall sync task
     */
    private void stopAsyncTask() {
        if (myWallAsyncTask != null) {
            // cancel(true) interrupts the running background call, and cancelled tasks skip
            // onPostExecute. Setting the field to null lets startAsyncTask create a fresh task,
            // since an AsyncTask instance can run only once.
            myWallAsyncTask.cancel(true);
            myWallAsyncTask = null;
        }
    }

    /*
     * start mywall sync task
     */
    private void startAsyncTask() {
        // A finished task cannot be executed again, so it is dropped and replaced. A running task
        // is left alone, so a second call does not start a parallel fetch.
        if (myWallAsyncTask != null && myWallAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallAsyncTask.cancel(true);
            myWallAsyncTask = null;
        }

        if (myWallAsyncTask == null) {
            myWallAsyncTask = new MyWallAsyncTask();
        }
        if (myWallAsyncTask != null && myWallAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {

            // execute uses AsyncTask's default serial executor, so this fetch waits behind any
            // other task already queued there.
            myWallAsyncTask.execute(false);
        }

    }

    /**
     * Loads the post's likes, dislikes and comments. doInBackground returns whether parsing
     * succeeded. onPostExecute then copies the counts that parsing stored on myWall into the
     * header, and shows commentsList even on failure; on a first load that failed, the list is
     * empty.
     */
    class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.loading));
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
                if (myWall != null) {
                    int commentcount = myWall.getCommentsCount();
                    tvComments.setText("" + commentcount);
                    int likecount = myWall.getLikeCount();
                    tvLikescount.setText("" + likecount);
                }
            }
            // After a fetch the screen always returns to comment mode, with the input row visible.
            isLikeMode = false;
            refreshAdapter(commentsList);
        }
    }

    /*
     * sync the mywall data which was present in service
     */
    public boolean getMyWallList() {


        // Runs on the worker thread. It sends the master number, the wall id and the IMEI to
        // GetMyWallInfo and parses the reply. A null or empty reply, or any exception, gives
        // false. myWall is non-null here because init starts the fetch only in its non-null
        // branch.
        try {
            JSONObject obj = new JSONObject();
            obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
            obj.put("WallId", myWall.getMyWallId());
            obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
            String result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetMyWallInfo");


            if (result != null && !TextUtils.isEmpty(result)) {
                return parseJsonResponse(result);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /*
     * Parse response to Mywall informations
     */
    private boolean parseJsonResponse(String result) {
        // Walks the "GetMywalls" array. For each post entry it builds rows for likes, comments and
        // dislikes, writes the counts to the database and updates the shared myWall counts. A
        // missing required key throws JSONException and gives false, but rows already added from
        // earlier entries stay in the lists.
        try {
            JSONObject obj = new JSONObject(result);
            if (obj != null) {

                JSONArray jarray = obj.getJSONArray("GetMywalls");

                if (jarray != null) {
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jsonObject = jarray.getJSONObject(i);

                        // This local isMyPost and the int postId below shadow the fields of the
                        // same name, so parsing never changes the activity's own flag or id. Every
                        // row built for this entry carries the server's ID.
                        boolean isMyPost = false;
                        int postId = jsonObject.getInt("ID");

                        String cDate = jsonObject.getString("CREATEDDATE")
                                .toString();

                        String description = jsonObject.getString("DESCRIPTION")
                                .toString();

                        String imageUrl = jsonObject.getString("IMAGEURL")
                                .toString();

                        String userId = jsonObject.getString("USERID")
                                .toString();

                        String userName = jsonObject.getString("USERNAME")
                                .toString();

                        String mobileNo = jsonObject.getString("MOBILENO")
                                .toString();

                        String imeiNo = jsonObject.getString("IMEI_NO")
                                .toString();

                        String profilePic = jsonObject.getString("ProfilePic")
                                .toString();

                        // likesCount, UnlikesCount and commentsCount are required. getInt throws
                        // when any of them is missing or not numeric, which ends the whole parse.
                        int likeCount = jsonObject.getInt("likesCount");

                        int unLikeCount = jsonObject.getInt("UnlikesCount");

                        int commentCount = jsonObject.getInt("commentsCount");


                        if (myWall != null) {
                            // The counts go into the shared myWall so onPostExecute can show them
                            // and the result intent carries them back to the caller.
                            myWall.setCommentsCount(commentCount);
                            myWall.setLikeCount(likeCount);
                        }
                        // Optional fields default to an empty string when the key is absent, so
                        // later code can test them without null checks.
                        String fileType = "";
                        if (jsonObject.has("FileType")) {
                            fileType = jsonObject.getString("FileType");
                            if (fileType == null)
                                fileType = "";
                        }
                        String thumbnail = "";
                        if (jsonObject.has("ThumbnailUrl")) {
                            thumbnail = jsonObject.getString("ThumbnailUrl");
                            if (thumbnail == null)
                                thumbnail = "";
                        }

                        String latitude = "";
                        if (jsonObject.has("Latitude")) {
                            latitude = jsonObject.getString("Latitude");
                            // A literal "(null)" coordinate is normalised to an empty string, the
                            // same as a missing one.
                            if (latitude != null && latitude.equalsIgnoreCase("(null)"))
                                latitude = "";
                            if (latitude == null)
                                latitude = "";
                        }
                        String longitude = "";
                        if (jsonObject.has("Longitude")) {
                            longitude = jsonObject.getString("Longitude");
                            if (longitude != null && longitude.equalsIgnoreCase("(null)"))
                                longitude = "";
                            if (longitude == null)
                                longitude = "";
                        }
                        String locName = "";
                        if (jsonObject.has("Location")) {
                            locName = jsonObject.getString("Location");
                            if (locName == null)
                                locName = "";

                        }
                        // IsLiked defaults to -1 when absent. The header treats only 1 as liked.
                        int isLiked = -1;
                        if (jsonObject.has("IsLiked")) {
                            isLiked = jsonObject.getInt("IsLiked");
                        }
                        int hide = 0;
                        if (jsonObject.has("IsHide")) {
                            hide = jsonObject.getInt("IsHide");
                        }

                        dbHelper.updateMyWallLikeCount("" + postId, likeCount,
                                isLiked, unLikeCount, 0, 0);

                        dbHelper.updateMyWallCommentsCount("" + postId, commentCount);
                        // A non-empty picture path from the server gets the server prefix. An
                        // empty one falls back to the locally stored picture for the author's
                        // number, which may itself be null.
                        if (profilePic != null
                                && !TextUtils.isEmpty(profilePic)) {
                            profilePic = UandMeApplication.server
                                    + profilePic;
                        } else if (mobileNo != null) {
                            String contactPic = dbHelper
                                    .getContactProfilePic(mobileNo);
                            profilePic = contactPic;
                        }

                        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                            // The path "MYWALL_FILES/(null)" means the post has no image, so it
                            // becomes null; any other non-empty path gets the server prefix.
                            if (imageUrl.equalsIgnoreCase("MYWALL_FILES/(null)")) {
                                imageUrl = null;
                            } else {
                                imageUrl = UandMeApplication.server + imageUrl;
                            }
                        }
                        String imei = MethodHelper.getIMEI(mContext);

                        // Ownership is decided by comparing the device IMEI with the entry's IMEI,
                        // ignoring case. The same test marks the user's own likes, comments and
                        // dislikes below, which are then named after the master contact or "Me".
                        if (imeiNo != null && imei != null
                                && imeiNo.equalsIgnoreCase(imei)) {
                            isMyPost = true;
                        }

                        // Each liker becomes a row that carries the post's data plus the liker's
                        // identity and STATUS as the like value, defaulting to -1. The rows
                        // collect in likesList for the likes screen.
                        if (jsonObject.has("Likes")) {
                            JSONArray job_likes = jsonObject.getJSONArray("Likes");

                            if (job_likes != null) {
                                for (int k = 0; k < job_likes.length(); k++) {
                                    JSONObject jsonCommentObject = job_likes.getJSONObject(k);

                                    String createdDate = jsonCommentObject
                                            .getString("CREATEDDATE").toString();

                                    String muserId = jsonCommentObject.getString(
                                            "USERID").toString();

                                    // The username read here is discarded, but reading it still
                                    // makes a missing USERNAME key throw and end the parse.
                                    jsonCommentObject.getString(
                                            "USERNAME").toString();

                                    String muserMobileNo = jsonCommentObject
                                            .getString("MOBILENO").toString();

                                    String muserImeiNo = jsonCommentObject.getString(
                                            "IMEI_NO").toString();

                                    String muserprofilepic = jsonCommentObject
                                            .getString("ProfilePic").toString();

                                    String actualUserName = "";

                                    if (muserprofilepic != null
                                            && !TextUtils.isEmpty(muserprofilepic)) {
                                        muserprofilepic = UandMeApplication.server
                                                + muserprofilepic;
                                    } else if (muserMobileNo != null) {
                                        String contpic = dbHelper
                                                .getContactProfilePic(muserMobileNo);
                                        muserprofilepic = contpic;
                                    }

                                    int muserIsLiked = -1;

                                    if (jsonCommentObject.has("STATUS")) {
                                        muserIsLiked = jsonCommentObject
                                                .getInt("STATUS");
                                    }
                                    boolean musIsMyPost = false;

                                    if (muserImeiNo != null && imei != null
                                            && muserImeiNo.equalsIgnoreCase(imei)) {
                                        musIsMyPost = true;

                                        if (masterName != null
                                                && !TextUtils.isEmpty(masterName))
                                            actualUserName = masterName;
                                        else
                                            actualUserName = "Me";
                                    } else {

                                        // For other users the locally saved contact name wins, and
                                        // the server's USERNAME is used only when no contact name
                                        // exists.
                                        String contName = dbHelper
                                                .getRecomChatContactName(muserMobileNo);

                                        if (contName != null
                                                && !TextUtils.isEmpty(contName)) {
                                            actualUserName = contName;
                                        } else {
                                            actualUserName = jsonCommentObject.getString(
                                                    "USERNAME").toString();

                                        }
                                    }
                                    boolean Isblocked = false;

                                    // Only entries whose number is "0" are checked against the
                                    // official-wall block list, and that check uses the post
                                    // author's user id.
                                    if (muserMobileNo != null && muserMobileNo.equalsIgnoreCase("0") && userId != null)
                                        Isblocked = dbHelper
                                                .isOfficalWallBlocked(userId);
                                    int sWidth=0,sHeight=0;
                                    MyWall mywall = new MyWall(postId,
                                            createdDate, description, imageUrl,
                                            imageUrl, muserId, actualUserName,
                                            muserMobileNo, muserImeiNo,
                                            muserprofilepic, "", fileType,
                                            likeCount, commentCount,
                                            muserIsLiked, musIsMyPost, false,
                                            "", thumbnail, latitude, longitude,
                                            false, locName, false, unLikeCount, Isblocked,"","","","","","",0,sWidth,sHeight);

                                    likesList.add(mywall);
                                }
                            }
                        }

                        // Each comment becomes a row with its text and CommentID. The IMEI match
                        // is passed for two flags, and the adapter and long-click handler read
                        // these rows.
                        if (jsonObject.has("Comments")) {
                            JSONArray job_Comments = jsonObject.getJSONArray("Comments");

                            if (job_Comments != null) {
                                for (int k = 0; k < job_Comments.length(); k++) {
                                    JSONObject jsonCommentObject = job_Comments.getJSONObject(k);

                                    String commentID = jsonCommentObject
                                            .getString("CommentID").toString();

                                    String createdDate = jsonCommentObject
                                            .getString("CREATEDDATE").toString();

                                    String comment = jsonCommentObject.getString(
                                            "COMMENT").toString();

                                    String muserId = jsonCommentObject.getString(
                                            "USERID").toString();

                                    jsonCommentObject.getString(
                                            "USERNAME").toString();

                                    String muserMobileNo = jsonCommentObject
                                            .getString("MOBILENO").toString();

                                    String muserImeiNo = jsonCommentObject.getString(
                                            "IMEI_NO").toString();

                                    String muserprofilepic = jsonCommentObject
                                            .getString("ProfilePic").toString();

                                    String actualUserName = "";

                                    if (muserprofilepic != null
                                            && !TextUtils.isEmpty(muserprofilepic)) {
                                        muserprofilepic = UandMeApplication.server
                                                + muserprofilepic;
                                    } else if (muserMobileNo != null) {
                                        String contpic = dbHelper
                                                .getContactProfilePic(muserMobileNo);
                                        muserprofilepic = contpic;
                                    }

                                    boolean musIsMyPost = false;

                                    if (muserImeiNo != null && imei != null
                                            && muserImeiNo.equalsIgnoreCase(imei)) {
                                        musIsMyPost = true;

                                        if (masterName != null
                                                && !TextUtils.isEmpty(masterName))
                                            actualUserName = masterName;
                                        else
                                            actualUserName = "Me";
                                    } else {

                                        String contName = dbHelper
                                                .getRecomChatContactName(muserMobileNo);

                                        if (contName != null
                                                && !TextUtils.isEmpty(contName)) {
                                            actualUserName = contName;
                                        } else {
                                            actualUserName = jsonCommentObject.getString(
                                                    "USERNAME").toString();

                                        }
                                    }

                                    // The hide flag and the image width and height are read from
                                    // the post object, not from the comment object, so every
                                    // comment of one post shares them.
                                    int hide1 = 0;
                                    if (jsonObject.has("IsHide")) {
                                        hide1 = jsonObject.getInt("IsHide");
                                    }
                                    boolean isHide = false;
                                    if (hide1 == 1)
                                        isHide = true;
                                    boolean Isblocked = false;

                                    if (muserMobileNo != null && muserMobileNo.equalsIgnoreCase("0") && userId != null)
                                        Isblocked = dbHelper
                                                .isOfficalWallBlocked(userId);
                                    int sWidth=0,sHeight=0;
                                    if(jsonObject.has("ImageWidth"))
                                        sWidth=jsonObject.getInt("ImageWidth");

                                    if(jsonObject.has("ImageHeight"))
                                        sHeight= jsonObject.getInt("ImageHeight");

                                    MyWall mywall = new MyWall(postId,
                                            createdDate, description, imageUrl,
                                            imageUrl, muserId, actualUserName,
                                            muserMobileNo, muserImeiNo,
                                            muserprofilepic, comment, fileType,
                                            likeCount, commentCount, isLiked,
                                            musIsMyPost, musIsMyPost, commentID,
                                            thumbnail, latitude, longitude,
                                            false, locName, isHide, unLikeCount, Isblocked,"","","","","","",0,sWidth,sHeight);

                                    commentsList.add(mywall);
                                }
                            }
                        }

                        // UnLikes entries are parsed the same way as likes, with STATUS as the
                        // value, and collect in dislikesList.
                        if (jsonObject.has("UnLikes")) {
                            JSONArray job_likes = jsonObject
                                    .getJSONArray("UnLikes");

                            if (job_likes != null) {
                                for (int k = 0; k < job_likes.length(); k++) {
                                    JSONObject jsonCommentObject = job_likes
                                            .getJSONObject(k);

                                    String createdDate = jsonCommentObject
                                            .getString("CREATEDDATE").toString();

                                    String muserId = jsonCommentObject.getString(
                                            "USERID").toString();

                                    jsonCommentObject.getString(
                                            "USERNAME").toString();

                                    String muserMobileNo = jsonCommentObject
                                            .getString("MOBILENO").toString();

                                    String muserImeiNo = jsonCommentObject.getString(
                                            "IMEI_NO").toString();

                                    String muserprofilepic = jsonCommentObject
                                            .getString("ProfilePic").toString();

                                    String actualUserName = "";

                                    if (muserprofilepic != null
                                            && !TextUtils.isEmpty(muserprofilepic)) {
                                        muserprofilepic = UandMeApplication.server
                                                + muserprofilepic;
                                    } else if (muserMobileNo != null) {
                                        String contpic = dbHelper
                                                .getContactProfilePic(muserMobileNo);
                                        muserprofilepic = contpic;
                                    }

                                    int muserIsLiked = -1;

                                    if (jsonCommentObject.has("STATUS")) {
                                        muserIsLiked = jsonCommentObject
                                                .getInt("STATUS");

                                    }
                                    boolean musIsMyPost = false;

                                    if (muserImeiNo != null && imei != null
                                            && muserImeiNo.equalsIgnoreCase(imei)) {
                                        musIsMyPost = true;

                                        if (masterName != null
                                                && !TextUtils.isEmpty(masterName))
                                            actualUserName = masterName;
                                        else
                                            actualUserName = "Me";
                                    } else {

                                        String contName = dbHelper
                                                .getRecomChatContactName(muserMobileNo);

                                        if (contName != null
                                                && !TextUtils.isEmpty(contName)) {
                                            actualUserName = contName;
                                        } else {
                                            actualUserName = jsonCommentObject.getString(
                                                    "USERNAME").toString();

                                        }
                                    }
                                    boolean Isblocked = false;

                                    if (muserMobileNo != null && muserMobileNo.equalsIgnoreCase("0") && userId != null)
                                        Isblocked = dbHelper
                                                .isOfficalWallBlocked(userId);
                                    int sWidth=0,sHeight=0;
                                    if(jsonObject.has("ImageWidth"))
                                        sWidth=jsonObject.getInt("ImageWidth");

                                    if(jsonObject.has("ImageHeight"))
                                        sHeight= jsonObject.getInt("ImageHeight");

                                    MyWall mywall = new MyWall(postId,
                                            createdDate, description, imageUrl,
                                            imageUrl, muserId, actualUserName,
                                            muserMobileNo, muserImeiNo,
                                            muserprofilepic, "", fileType,
                                            likeCount, commentCount,
                                            muserIsLiked, musIsMyPost, false,
                                            "", thumbnail, latitude, longitude,
                                            false, locName, false, unLikeCount, Isblocked,"","","","","","",0,sWidth,sHeight);

                                    dislikesList.add(mywall);
                                }
                            }
                        }

                        // The post row itself comes last, with the post-level author, IMEI-based
                        // ownership and image size, and goes into myWalls.
                        boolean Isblocked = false;

                        if (mobileNo != null && mobileNo.equalsIgnoreCase("0") && userId != null)
                            Isblocked = dbHelper.isOfficalWallBlocked(userId);

                        int sWidth=0,sHeight=0;
                        if(jsonObject.has("ImageWidth"))
                            sWidth=jsonObject.getInt("ImageWidth");
                        if(jsonObject.has("ImageHeight"))
                            sHeight= jsonObject.getInt("ImageHeight");
                        MyWall mywall = new MyWall(postId, cDate, description,
                                imageUrl, imageUrl, userId, userName, mobileNo,
                                imeiNo, profilePic, "", fileType, likeCount, commentCount,
                                isLiked, isMyPost, false,
                                "", thumbnail, latitude, longitude, false,
                                locName, false, unLikeCount, Isblocked,"","","","","","",0,sWidth,sHeight);
                        myWalls.add(mywall);

                    }
                }
                // An empty array still returns true. Only an exception gives false.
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
     * Routes clicks by view id. The R.id.home case returns the position and the post as the
     * result, the same way the back key does, before finishing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home:
                Intent abc = new Intent();
                abc.putExtra("position", position);
                abc.putExtra("mywall", myWall);
                setResult(Activity.RESULT_OK, abc);
                finish();
                break;
            case R.id.iv_play:
                String sURI = "";
                // Local posts play from the thumbnail path and remote posts from the image URL.
                // Both go through playVideo.
                if (myWall.isLocalFile()) {
                    sURI = myWall.getThumbnail();
                    playVideo(sURI);
                } else {
                    sURI = myWall.getImageUrl();
                    playVideo(sURI);
                }
                break;
            case R.id.iv_my_wall_image:
                closeSmilesWindow();
                String type = myWall.getFileType();
                // This local wallImage shadows the field, so the zoom screen always gets the
                // post's image URL, not the thumbnail or map URL that is shown.
                String wallImage = myWall.getImageUrl();
                if (type != null && !TextUtils.isEmpty(type)) {
                    if (wallImage != null && type.equalsIgnoreCase("image")) {
                        Intent i = new Intent(mContext,
                                ProfilePicZoomActivity.class);
                        i.putExtra("pic", wallImage);
                        i.putExtra("number", myWall.getMobileNo());
                        i.putExtra("wallId", myWall.getMyWallId());
                        startActivity(i);
                    } else if (type.equalsIgnoreCase("location")) {
                        String lat = myWall.getLatitude();
                        String lng = myWall.getLongitude();

                        if (lat != null && !TextUtils.isEmpty(lat) && lng != null
                                && !TextUtils.isEmpty(lng)) {
                            String val = lat + "," + lng;

                            String locName = myWall.getLocName();

                            if (locName == null)
                                locName = "";


                            if (val.trim().length() > 1) {
                                Intent intent = new Intent(mContext, MapActivity.class);
                                // The map screen receives the coordinates as one "lat,lng" string,
                                // the fixed title "Location" and the location name, or an empty
                                // string when there is none.
                                intent.putExtra("latlng", val);
                                intent.putExtra("contactname", "Location");
                                intent.putExtra("lname", locName);
                                startActivity(intent);
                            }
                        }
                    }

                }

                break;
            case R.id.ll_likes:
                Intent i = new Intent(getApplicationContext(),
                        Mywall_likes_people.class);
                // The cast works because init creates likesList as an ArrayList. Changing that
                // type would break this extra.
                i.putParcelableArrayListExtra("likesList",
                        (ArrayList<? extends Parcelable>) likesList);
                // this.wallImage is the URL actually shown: image, thumbnail or map. The local
                // variable of the same name is out of scope here.
                i.putExtra("wallimage", this.wallImage);
                i.putExtra("mywall", myWall);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case R.id.layout_comments:
                isLikeMode = false;

                if (commentsList.size() > 0) {
                    refreshAdapter(commentsList);
                    lv_mywall.setVisibility(View.VISIBLE);
                    ll_no_comments.setVisibility(View.GONE);
                } else {
                    ll_no_comments.setVisibility(View.VISIBLE);
                    lv_mywall.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_smiley:
                // A true value means the emoji panel is open: the keyboard is hidden and the icon
                // shows a keypad. A false value forces the keyboard up and closes the panel.
                smileyValue = !smileyValue;
                if (!smileyValue) {
                    imm.toggleSoftInputFromWindow(ed_wallComment.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                    iv_smiley.setImageResource(R.drawable.smile);
                    emoticonsCover.setVisibility(View.GONE);
                } else {
                    imm.hideSoftInputFromWindow(ed_wallComment.getWindowToken(), 0);
                    iv_smiley.setImageResource(R.drawable.keypad);
                    emoticonsCover.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ed_wall_comment:
                closeSmilesWindow();
                break;

            case R.id.send_button:
                // Empty text after trim only shows a toast. When the author is blocked, nothing
                // happens. The box is cleared before the task starts, and the post task restores
                // the text from edtdescription if posting fails. Unlike the Enter path, this path
                // does not use isSend.
                edtdescription = ed_wallComment.getText().toString().trim();
                if (edtdescription == null || TextUtils.isEmpty(edtdescription)) {
                    Util.showToast(mContext, Util.getStringResourceByName(this, R.string.entercomment));
                    return;
                } else {
                    if (!isBlocked) {
                        if (Util.isNetworkAvailable(mContext)) {
                            ed_wallComment.setText("");
                            closeSmilesWindow();
                            // postOnTimeline reads edtdescription on the worker thread, so the
                            // field has to be set before the task starts.
                            startPostAsyncTask();
                        } else {
                            appAlert.show(Util.getStringResourceByName(this, R.string.nointernet));
                        }
                    }
                    return;
                }
            default:
                break;
        }
    }

    /*
     * sync the post of mywall
     */
    class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        /**
         * The post task shows a progress dialog, calls postOnTimeline off the main thread, and
         * updates the list or restores the typed text afterwards.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.posting_mywall));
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
                // On success the new row is appended and the count text is refreshed from myWall,
                // which postOnTimeline already incremented. On failure the typed text is restored
                // with the cursor at its end. Both cases reopen the Enter gate.
                if (result) {
                    closeSmilesWindow();
                    isLikeMode = false;
                    commentsList.add(postedComment);
                    tvComments.setText("" + myWall.getCommentsCount());
                    refreshAdapter(commentsList);
                    isSend = true;
                } else {
                    ed_wallComment.setText(edtdescription);
                    ed_wallComment.setSelection(ed_wallComment.getText().length());
                    isSend = true;
                    appAlert.show(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.unabletopost));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    private void stopPostAsyncTask() {
        // The dialog is dismissed here too, because a cancelled task never reaches the
        // onPostExecute that would dismiss it.
        dismissProgress();
        if (myWallPostAsyncTask != null) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }
    }

    private void startPostAsyncTask() {
        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }

        if (myWallPostAsyncTask == null) {
            myWallPostAsyncTask = new MyWallPostAsyncTask();
        }
        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The thread-pool executor keeps a comment post from queuing behind a task running on
            // the default serial executor.
            myWallPostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every task is cancelled first, so none of their onPostExecute methods runs and touches
        // the views that are set to null below.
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
        iv_img_status = null;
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
        if (lv_mywall != null) {
            // Detaches the list's row views before the activity goes away.
            lv_mywall.removeAllViewsInLayout();
        }
        ed_wallComment = null;
        view = null;
        frameLayout = null;
        titleTv = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for the user's own posts; other posts get no items. That is
        // why onPrepareOptionsMenu guards with the same flag, since findItem would otherwise
        // return null.
        if (isMyPost) {
            new MenuInflater(mContext).inflate(R.menu.wall_post_menu, menu);
            menu.findItem(R.id.action_post).setVisible(false);
            menu.findItem(R.id.action_menu_overflow).setVisible(true);
            if (isMyPost) {
                menu.findItem(R.id.menu_delete).setVisible(true);
            } else {
                menu.findItem(R.id.menu_delete).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isMyPost) {
            if (isMyPost) {
                menu.findItem(R.id.menu_delete).setVisible(true);
            } else {
                menu.findItem(R.id.menu_delete).setVisible(false);
            }
            // A post opened as already hidden does not offer the hide action again.
            if (isHidden)
                menu.findItem(R.id.menu_hide).setVisible(false);
            else
                menu.findItem(R.id.menu_hide).setVisible(true);

        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home item finishes without setting a result, unlike the back key and
            // the R.id.home click, which return the position and the post.
            case android.R.id.home:

                finish();
                break;

            case R.id.menu_delete:
                showConfirmationDialog();
                break;
            case R.id.menu_hide:
                showConfirmationDialogForHide();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /*
     * post request for adding a comment to the post
     */
    public boolean postOnTimeline() {
        // Get the message to post from user
        boolean postStatus = false;
        // Runs on the worker thread. It sends the comment to UpdateMyDealAction with ActionType
        // "comment". Success needs Status "Success" and an integer CommentId; then the comment
        // count is raised, postedComment is built and the count is saved locally. Any other reply
        // or any exception returns false and leaves the count unchanged.
        String postedMobileNo = "";
        String imeiNo = "";
        String userProfilepic = "";
        int likecount = 0, commentCount = 0, dislikeCount = 0;
        int isLiked = -1;
        boolean isFromRefresh = false;
        boolean isMyPost = false;
        String createdDate = "";

        String username = "";
        // The field is copied once, so later changes to it from the main thread cannot alter the
        // request that is being built.
        String edtdescription1 = edtdescription;

        if (edtdescription1 != null
                && !TextUtils.isEmpty(edtdescription1)) {
            imeiNo = MethodHelper.getIMEI(mContext);
            postedMobileNo = MethodHelper.getMasterContact(mContext);

            userProfilepic = MethodHelper.getMasterProfilePicUrl(mContext);

            createdDate = DateUtil.currentmGMTDateString();


            try {
                JSONObject obj = new JSONObject();
                obj.put("ActionType", "comment");
                obj.put("ClientCode", "LETCHAT");
                obj.put("Comment", edtdescription1);
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("PostId", myWall.getMyWallId());

                String result = MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateMyDealAction");
                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject obj1 = new JSONObject(result);
                    String message = obj1.getString("Status");
                    // CommentId is read before Status is checked, so a reply without it throws and
                    // the post counts as failed.
                    int iSommentId = obj1.getInt("CommentId");
                    if (message != null && message.equalsIgnoreCase("Success")) {
                        likecount = myWall.getLikeCount();
                        commentCount = myWall.getCommentsCount();
                        dislikeCount = myWall.getDislikeCount();
                        isLiked = myWall.getIsLiked();
                        isMyPost = myWall.isMyPost();
                        // For example, 4 comments become 5, stored on myWall and in the database
                        // under postId.
                        commentCount++;
                        myWall.setCommentsCount(commentCount);
                        if (masterName != null && !TextUtils.isEmpty(masterName))
                            username = masterName;
                        else
                            username = "Me";

                        // The new row uses the master name or "Me", the master profile picture,
                        // the current GMT time as its date and the server's comment id. It is
                        // flagged as the user's own, so the long-click handler treats it that way.
                        MyWall mWall = new MyWall(
                                postId, createdDate,
                                edtdescription1, "", "", "", username,
                                postedMobileNo, imeiNo, userProfilepic,
                                edtdescription1, "", likecount,
                                commentCount, isLiked,
                                isMyPost, true, iSommentId + "",
                                "", "", "", isFromRefresh,
                                "", false, dislikeCount, false,"","","","","","",0,0,0);
                        postedComment = mWall;

                        dbHelper.updateMyWallCommentsCount("" + postId,
                                commentCount);
                        return true;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return postStatus;
    }

    /*
     * asynctask for delete a wall post
     */
    class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        /**
         * Deletes the whole post. On success the activity finishes with the "delete" extra instead
         * of "mywall", so the caller removes the row instead of updating it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.deleting_chat));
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
                Intent i = new Intent();
                i.putExtra("position", position);
                i.putExtra("delete", myWall);
                setResult(Activity.RESULT_OK, i);
                finish();
            } else {
                appAlert.show(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.unabletodelpost));
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open emoji panel. Only when the panel is not shown does it return
        // the position and post as the result and finish. Other keys go to the default handling.
        boolean isKeyUpDownConsumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (emoticonsCover != null && emoticonsCover.isShown()) {
                    smileyValue = !smileyValue;
                    iv_smiley.setImageResource(R.drawable.elements_smiley);
                    emoticonsCover.setVisibility(View.GONE);
                } else {

                    Intent abc = new Intent();
                    abc.putExtra("position", position);
                    abc.putExtra("mywall", myWall);
                    setResult(Activity.RESULT_OK, abc);
                    finish();
                    isKeyUpDownConsumed = true;
                    return isKeyUpDownConsumed;
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return isKeyUpDownConsumed;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The position indexes commentsList directly, which matches the adapter because
        // refreshAdapter wraps that same list. A comment with an id only triggers the no-network
        // alert when offline. Returning false leaves the long click unconsumed.
        if (commentsList != null && commentsList.size() > 0) {

            MyWall wall = commentsList.get(position);

            if (wall != null && wall.isMyComment()) {
                String commentId = wall.getCommentId();
                if (commentId != null && !TextUtils.isEmpty(commentId) && !Util.isNetworkAvailable(mContext)) {
                    appAlert.show(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.nointernet));
                }
            } else if (wall != null) {
                String commentId = wall.getCommentId();
                if (commentId != null && !TextUtils.isEmpty(commentId) && !Util.isNetworkAvailable(mContext)) {
                    appAlert.show(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.nointernet));
                }
            }
        }
        return false;
    }

    /*
     * close smileys window
     */
    private void closeSmilesWindow() {
        // isShown also checks the parent views. Flipping smileyValue keeps it in step with the
        // panel, so the next smiley tap opens the panel again.
        if (emoticonsCover != null && emoticonsCover.isShown()) {
            smileyValue = !smileyValue;
            iv_smiley.setImageResource(R.drawable.elements_smiley);
            emoticonsCover.setVisibility(View.GONE);

        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace and emoji taps from the emoji fragment edit the comment box at its cursor.
        EmojiconsFragment.backspace(ed_wallComment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(ed_wallComment, emojicon);
    }


    /*
     * dialog for confirmation of delete post
     */
    private void showConfirmationDialog() {
        // Asks before deleting the post. Network is checked at confirmation time, and cancelling
        // does nothing.
        new UandMeDialog(mContext, Util.getStringResourceByName(this, R.string.sdelete),
                Util.getStringResourceByName(this, R.string.postdelte), Util.getStringResourceByName(this, R.string.ok),
                Util.getStringResourceByName(this, R.string.cancel), new DialogCallback() {

            @Override
            public void onSuccess() {
                if (Util.isNetworkAvailable(mContext)) {
                    startDeleteAsyncTask();
                } else {

                    appAlert.show(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.nointernet));
                }
            }

            @Override
            public void onFailure() {
            }
        }).show();
    }

    /*
     * stop delete wall post asynctask
     */
    private void stopDeleteAsyncTask() {
        // Same cancel-and-clear pattern as the other stop methods, called from onDestroy.
        if (deleteAsyncTask != null) {
            deleteAsyncTask.cancel(true);
            deleteAsyncTask = null;
        }
    }

    /*
     * start delete wall post asynctask
     */
    private void startDeleteAsyncTask() {
        // Same reuse rule as startAsyncTask: a finished task is replaced, and a running one is
        // left alone.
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

    /*
     * delete request for delete a post
     */
    public boolean sendDeleteReq() {
        // Sends the delete request. Success needs a STATUS that contains "success" in any case,
        // for example "Success". The local row for postId is then deleted as well.
        try {
            String data = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("PostID", "" + postId);
                // A failing request leaves data empty, so the check below returns false instead of
                // throwing.
                data = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallPost");
            } catch (Exception e) {

                data = "";
                e.printStackTrace();
            }
            if (data != null && !TextUtils.isEmpty(data)) {
                JSONObject jsonResponse = new JSONObject(data);
                String result = jsonResponse.getString("STATUS");
                if (result != null && result.toLowerCase().contains("success")) {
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

        // Non-Enter keys return false so the edit text handles them normally. With empty text, or
        // when the author is blocked, Enter returns true and is consumed; once a post starts it
        // returns false.
        boolean isKeyUpDownConsumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:

                // OnKeyListener receives both the key-down and the key-up of each Enter press. The
                // isSend gate lets only the first one send. It opens again only after a post
                // finishes (MyWallPostAsyncTask sets it back to true), so further Enter presses do
                // nothing until then.
                if (isSend) {
                    isSend = false;
                    edtdescription = ed_wallComment.getText().toString().trim();
                    if (edtdescription == null || TextUtils.isEmpty(edtdescription)) {
                        Util.showToast(mContext, Util.getStringResourceByName(this, R.string.entercomment));
                        return isKeyUpDownConsumed;
                    } else {
                        if (!isBlocked) {
                            if (Util.isNetworkAvailable(mContext)) {
                                ed_wallComment.setText("");
                                closeSmilesWindow();
                                startPostAsyncTask();
                            } else {
                                appAlert.show(Util.getStringResourceByName(this, R.string.nointernet));
                            }
                            break;
                        }
                        return isKeyUpDownConsumed;
                    }
                }
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Row view cache stored in each row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView tvmUsername, tvmComment, tvIndex, tvMinutesAgo;
        private ImageView ivUserPic;
        private ProgressBar progressBar2;
    }

    /**
     * Draws each row's name, comment (hidden when empty), circular avatar and date. getItemId
     * returns the position.
     */
    private class MyWallAdapter extends ArrayAdapter<MyWall> {

        private List<MyWall> myWallList;
        private Context mContext;

        public MyWallAdapter(Context context, int resource,
                             List<MyWall> myWallList) {
            super(context, resource, myWallList);
            // A null list becomes an empty one. Otherwise the adapter keeps the caller's list
            // object, which is commentsList in this screen.
            this.myWallList = myWallList == null ? new ArrayList<MyWall>()
                    : myWallList;
            this.mContext = context;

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
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                ViewHolder holder = null;

                if (convertView == null) {
                    holder = new ViewHolder();
                    // Inflating with a null parent ignores the root layout parameters of the row
                    // layout.
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.view_mywall_detail, null);
                    holder.ivUserPic = (ImageView) convertView
                            .findViewById(R.id.iv_user_pic);
                    holder.tvmUsername = (TextView) convertView
                            .findViewById(R.id.tv_username);
                    holder.tvmUsername.setTypeface(mRegular);

                    holder.tvmComment = (TextView) convertView
                            .findViewById(R.id.tv_mcomment);
                    holder.tvmComment.setTypeface(mRegular);

                    holder.tvIndex = (TextView) convertView
                            .findViewById(R.id.tv_index);
                    holder.tvIndex.setTypeface(mRegular);

                    holder.tvMinutesAgo = (TextView) convertView
                            .findViewById(R.id.tv_minutes_ago);
                    holder.tvMinutesAgo.setTypeface(mRegular);

                    holder.progressBar2 = (ProgressBar) convertView
                            .findViewById(R.id.progressBar2);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                MyWall wall = myWallList.get(position);
                if (wall != null) {

                    // The comment view is hidden first so a recycled row does not keep the
                    // previous comment when this entry has none.
                    holder.tvmComment.setVisibility(View.GONE);

                    String username = wall.getUserName();

                    if (username != null && !TextUtils.isEmpty(username)) {
                        holder.tvmUsername.setText(username);
                    }

                    String desc = wall.getComment();


                    if (desc != null && !TextUtils.isEmpty(desc)
                            && holder.tvmComment != null) {

                        holder.tvmComment.setVisibility(View.VISIBLE);
                        holder.tvmComment.setText(desc);
                    }

                    String profilePic = wall.getProfilePic();

                    ContactData contactData = null;
                    if (wall.getUsernumber() != null)
                        contactData = dbHelper.getContactByNumber(wall.getUsernumber());

                    boolean isshow = true;
                    if (contactData != null) {
                        // A saved contact whose ShowProfilePic is "false" passes isshow as false
                        // to the avatar loader. Unknown numbers always allow showing the picture.
                        if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")) {
                            isshow = false;
                        }
                    }

                    if (profilePic != null
                            && !TextUtils.isEmpty(profilePic)) {
                        // HTTP URLs, local paths and empty paths all go to the same circle loader,
                        // together with the row's name and position.
                        if (profilePic.startsWith("http://")
                                || profilePic.startsWith("https://")) {
                            holder.progressBar2.setVisibility(View.GONE);

                            UandMeApplication.displayimageCircleWithLetters(profilePic,
                                    holder.ivUserPic, 200, 200, holder.tvIndex, wall.getUserName(), position,isshow);
                        } else {
                            holder.progressBar2.setVisibility(View.GONE);
                            UandMeApplication.displayimageCircleWithLetters(profilePic,
                                    holder.ivUserPic, 200, 200, holder.tvIndex, wall.getUserName(), position,isshow);
                        }
                    } else {
                        holder.progressBar2.setVisibility(View.GONE);
                        UandMeApplication.displayimageCircleWithLetters(profilePic,
                                holder.ivUserPic, 200, 200, holder.tvIndex, wall.getUserName(), position,isshow);
                    }

                    String createdDate = wall.getCreatedDate();


                    if (createdDate != null) {
                        // Dates use the wall formatter with the same fallback and "T" cut as the
                        // header.
                        String date = DateUtil.parseDateFormatWall(createdDate);
                        if (date == null || TextUtils.isEmpty(date))
                            date = createdDate;
                        if (date.contains("T")) {
                            int index = date.indexOf("T");
                            date = date.substring(0, index);
                        }
                        holder.tvMinutesAgo.setText("" + date);
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            return convertView;
        }
    }

    /*
     * show a confirmation dialog for hiding a mywall post
     */
    private void showConfirmationDialogForHide() {
        // Asks before hiding the post. Confirming starts the hide task with comment id "0", type
        // "post" and the screen's position.
        new UandMeDialog(mContext, Util.getStringResourceByName(this, R.string.hide),
                Util.getStringResourceByName(this, R.string.hidepost), Util.getStringResourceByName(this, R.string.ok),
                Util.getStringResourceByName(this, R.string.cancel), new DialogCallback() {

            @Override
            public void onSuccess() {
                if (Util.isNetworkAvailable(mContext)) {

                    startHideAsyncTask("0", "post", position);
                } else {

                    appAlert.show(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.nointernet));
                }
            }

            @Override
            public void onFailure() {
            }
        }).show();
    }

    /*
     * asynctask to hide a mywall post or comment
     */
    class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        /**
         * The arguments are fixed at construction and used both for the request and for the
         * follow-up in onPostExecute.
         */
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
            showProgress(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.hiding_inmywall));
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

                // A "comment" hide refreshes the comment list in place. Any other type finishes
                // with the "delete" extra, so the caller drops the post.
                if (hideType.equalsIgnoreCase("comment")) {
                    closeSmilesWindow();
                    ed_wallComment.setText("");
                    isLikeMode = false;
                    tvComments.setText("" + myWall.getCommentsCount());
                    refreshAdapter(commentsList);
                } else {
                    Intent in = new Intent();
                    in.putExtra("position", position);
                    in.putExtra("delete", myWall);
                    setResult(Activity.RESULT_OK, in);
                    finish();
                }
            } else {

                appAlert.show(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.unabletohidepost));
            }
        }
    }

    /*
     * stop asynctask of hide a mywall post
     */
    private void stopHideAsyncTask() {
        // Same cancel-and-clear pattern as the other stop methods, called from onDestroy.
        if (hideAsyncTask != null) {
            hideAsyncTask.cancel(true);
            hideAsyncTask = null;
        }
    }

    /*
     * start asynctask of hide a mywall post
     */
    private void startHideAsyncTask(String commentId, String hideType, int position) {
        // The arguments are only applied when a new task is created here. A task that is still
        // pending or running keeps its own.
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

    /*
     * hide a mywall  post request
     */
    public boolean sendHideReq(String commentId, String hideType, int poistion) {
        // The request body always sends CommentID "0" and HideType "post"; the arguments only
        // choose the local follow-up. Success needs STATUS equal to "success", ignoring case.
        try {
            String data = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("PostID", "" + postId);
                obj.put("CommentID", "0");
                obj.put("HideType", "post");
                obj.put("Status", "hide");
                data = MethodHelper.getServiceResponse_ClientMsgs(obj, "HideMyWall");
            } catch (Exception e) {

                data = "";
                e.printStackTrace();
            }
            if (data != null && !TextUtils.isEmpty(data)) {
                JSONObject jsonResponse = new JSONObject(data);
                String result = jsonResponse.getString("STATUS");
                if (result != null && result.equalsIgnoreCase("success")) {
                    // For "comment" the entry at the position is removed from commentsList on the
                    // worker thread. For other types the post's hide flag is set in the database.
                    if (hideType.equalsIgnoreCase("comment")) {
                        if (poistion != -1 && commentsList != null) {
                            commentsList.remove(poistion);
                        }
                        if (commentsList == null)
                            commentsList = new ArrayList<MyWall>();
                        return true;
                    } else
                        dbHelper.updateMyWallHideStatus(true, postId);

                    return true;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /*
     * asynctask for delete comment of mywall post
     */
    class MyWallDeleteCommentAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        /**
         * Carries the comment id for the request and the list position of the row to remove after
         * success.
         */
        private String commentId;
        private int mposition;

        public MyWallDeleteCommentAsyncTask(String commentId, int position) {
            this.commentId = commentId;
            this.mposition = position;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.dltloadingcmtmywall));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            return sendDeleteCommentReq(commentId, mposition);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            // On success the box is cleared and the list and count are redrawn from the state
            // changed by sendDeleteCommentReq.
            if (result) {
                closeSmilesWindow();
                ed_wallComment.setText("");
                isLikeMode = false;
                tvComments.setText("" + myWall.getCommentsCount());
                refreshAdapter(commentsList);
            } else {
                appAlert.show(Util.getStringResourceByName(MyWallDetailScreen.this, R.string.unabletodelpost));
            }
        }
    }

    /*
     * stop delete comment of mywall post async task
     */
    private void stopDeleteCommentAsyncTask() {
        // Same cancel-and-clear pattern as the other stop methods, called from onDestroy.
        if (deleteCommentAsyncTask != null) {
            deleteCommentAsyncTask.cancel(true);
            deleteCommentAsyncTask = null;
        }
    }


    /*
     * delete comment of mywall post request
     */
    public boolean sendDeleteCommentReq(String commentId, int poistion) {
        // Sends the comment delete request. Success needs STATUS equal to "success", ignoring
        // case; the count then drops by one but never below zero, so 1 becomes 0 and 0 stays 0.
        // The count is saved locally and the row at the position is removed.
        try {
            String data = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("PostID", "" + postId);
                obj.put("CommentID", commentId);
                data = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteMyWallComment");
            } catch (Exception e) {

                data = "";
                e.printStackTrace();
            }
            if (data != null && !TextUtils.isEmpty(data)) {
                JSONObject jsonResponse = new JSONObject(data);
                String result = jsonResponse.getString("STATUS");
                if (result != null && result.equalsIgnoreCase("success")) {
                    int commentCount = myWall.getCommentsCount();
                    if (commentCount > 0)
                        commentCount -= 1;
                    else
                        commentCount = 0;
                    myWall.setCommentsCount(commentCount);
                    dbHelper.updateMyWallCommentsCount("" + postId,
                            commentCount);
                    if (poistion != -1 && commentsList != null) {
                        commentsList.remove(poistion);
                    }
                    if (commentsList == null)
                        commentsList = new ArrayList<MyWall>();
                    return true;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected int getLayoutResource() {
        // Returns the layout id this activity asks its base class to use.
        return R.layout.activity_mywall_details;
    }

    /**
     * A null URI is ignored. ACTION_VIEW lets any installed app that handles the URI play it, and
     * with no such app the ActivityNotFoundException is only logged.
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

}

package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galsano.letchat.customviews.CustomActionBarSubTitle;
import com.galsano.letchat.customviews.CustomActionBarTitle;
import com.galsano.letchat.customviews.RecyclingImageView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MyWallPostActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, CustomModelGetStickerPosition.OnCustomStateStickerPositionListener, Constants, SharedKeys, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        View.OnTouchListener, StatusReceiver.Receiver, PostStatusReceiver.PostReceiver {
    private static MyWall myWall;
    private static Context mContext;
    private static UandMeDbHelper dbHelper;
    private static String selectedPicPath;
    private static String fileType;
    private static EmojiconEditText edWrite;
    private LinearLayout emoticonsCover;
    private AppAlertDialog appAlert;
    private LinearLayout lvLayout;
    private LinearLayout layout;
    private LinearLayout ll_friends;
    private LinearLayout recent_chat;
    private LinearLayout layout_selfi;
    private LinearLayout iv_stickers;
    private LinearLayout ll_coworkers;
    private ImageView iv_smiley;
    private ImageView imageView;
    private ImageView video_imageView;
    private ImageView iv_play;
    private ImageView iv_stickers_market;
    private ImageView iv_close_post;
    private ImageView iv_close_posts;
    private Typeface mRegular;
    private CheckBox cbAllFrnds;
    private CheckBox cbPrivate;
    private CheckBox cbCloseFrnds;
    private CheckBox cbRecent;
    private CheckBox cb_coworkers;
    private static String friendsNumber;
    private ListView listView;
    private ListView lstvi;
    private ListView lstviRecent;
    private ListView lstvi_coworkers;
    private TextView tvSelectedFrnds;
    private TextView emptyTv;
    private TextView to_friends;
    private CustomActionBarTitle titleTv;
    private static String videopicPath;
    private RecyclingImageView iv_utube;
    private LinearLayout stickers_tab;
    private ImageView iv_sticker_history;
    private static String longitude;
    private static String latitude;
    private static String locationaddress;
    private static String smileyUrl;
    private static String locName;
    /**
     * Public and static, so the list is shared by all instances and cleared in onDestroy.
     */
    public static List<StickerData> sticketsList = new ArrayList<StickerData>();
    private static String mSmilyurl = null;
    private static String postType = "private";
    private LinearLayout bottomLayout;
    private LinearLayout close_friends;
    private LinearLayout ll_friends_main;
    private LinearLayout linear_main;
    private MyWallPostAsyncTask myWallPostAsyncTask;
    private TransparentProgressDialog dialog;
    private RelativeLayout layout_pager_stickers;
    GridView stickers_pager;

    private Uri videoUri = null;

    /**
     * Unfurl state kept between calls and sent with the next post.
     */
    private static String urfurlJsonResponse = "";
    private static boolean unfurlType = false;

    private void playVideo() {
        // A local video URI wins. Otherwise a YouTube post opens selectedPicPath as its URL.
        if (videoUri != null) {
            try {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(videoUri, "video/*");
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fileType != null && fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
            playYouTube(selectedPicPath);
        }
    }

    private void playYouTube(String url) {
        try {
            // A null or empty URL opens nothing.
            if (url != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCustomActionBar() {
        try {

            View headerView = LayoutInflater.from(MyWallPostActivity.this).inflate(R.layout.view_custom_actionbar, null);
            setActionBarView(headerView);

            View backLayout = headerView.findViewById(R.id.home);
            backLayout.setOnClickListener(this);
            titleTv = (CustomActionBarTitle) headerView.findViewById(R.id.customActionBarTitle);
            CustomActionBarSubTitle subTitleTv = (CustomActionBarSubTitle) headerView.findViewById(R.id.customActionBarSubTitle);
            subTitleTv.setVisibility(View.GONE);
            View iv_home_menu = headerView.findViewById(R.id.iv_home_menu);
            iv_home_menu.setVisibility(View.GONE);
            View iv_home = headerView.findViewById(R.id.iv_home);
            iv_home.setVisibility(View.VISIBLE);

            ImageView profilePic = (ImageView) headerView.findViewById(R.id.iv_profile_pic);
            titleTv.setText(Util.getStringResourceByName(MyWallPostActivity.this,R.string.postin_mywall));
            titleTv.setTypeface(mRegular);
            profilePic.setImageResource(R.drawable.top_log2x);
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter posts the status when online
                if (Util.isNetworkAvailable(mContext)) {
                    startAsyncTask();
                } else {
                    appAlert.show(Util.getStringResourceByName(MyWallPostActivity.this, R.string.nointernet));
                }
                break;
            default:
                break;
        }
        // Returning false leaves the key event unconsumed, so the view still handles Enter.
        return false;
    }


    /**
     * cancel(true) may interrupt the worker. Clearing the field makes the next start build a fresh
     * task.
     */
    private void stopAsyncTask() {

        if (myWallPostAsyncTask != null) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }

    }

    private void startAsyncTask() {

        // An AsyncTask can run only once, so a finished task is dropped and a new one is created.
        if (myWallPostAsyncTask != null
                && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }

        if (myWallPostAsyncTask == null) {
            myWallPostAsyncTask = new MyWallPostAsyncTask();
        }

        // A task that is still running is not started again. This keeps repeated Enter presses
        // from posting twice at the same time.
        if (myWallPostAsyncTask != null
                && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The thread pool lets this post run alongside other AsyncTasks instead of waiting in
            // the serial queue.
            myWallPostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        }
    }

    private void showProgress(String msg) {

        // Any earlier dialog is closed first, so at most one progress dialog is shown.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // These fields are static and outlive the activity. Resetting them keeps the next instance
        // from reusing this post's list, type and path.
        sticketsList.clear();

        stopAsyncTask();

        stopSocialAsyncTask();

        fileType = "";
        selectedPicPath = "";

        // This must match the registration of InternetReceiver, or the broadcast manager keeps a
        // reference to it.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(InternetReceiver);

        Util.dismissKeyboard(mContext, edWrite);

        emoticonsCover = null;
        lvLayout = null;
        layout = null;
        ll_friends = null;
        recent_chat = null;
        layout_selfi = null;
        iv_stickers = null;
        ll_coworkers = null;
        iv_smiley = null;
        imageView = null;
        iv_play = null;
        video_imageView = null;
        iv_stickers_market = null;
        iv_close_post = null;
        iv_close_posts = null;

        if (stickers_pager != null) {
            stickers_pager.removeAllViewsInLayout();
        }

        layout_pager_stickers = null;
        stickers_tab = null;
        bottomLayout = null;
        close_friends = null;
        ll_friends_main = null;
        linear_main = null;
        cbPrivate = null;
        cbAllFrnds = null;
        cbRecent = null;
        cbCloseFrnds = null;
        cb_coworkers = null;

        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
        if (lstvi != null) {
            lstvi.removeAllViewsInLayout();
        }
        if (lstviRecent != null) {
            lstviRecent.removeAllViewsInLayout();
        }
        if (lstvi_coworkers != null) {
            lstvi_coworkers.removeAllViewsInLayout();
        }

        tvSelectedFrnds = null;
        emptyTv = null;
        to_friends = null;
        titleTv = null;
        iv_utube = null;
        iv_sticker_history = null;
    }


    /**
     * Static method that reads and rewrites the static post state of this class. It returns true
     * only when the server returns a positive WallId.
     */
    public static boolean postOnWall(String postUrl) {
        String description = edWrite.getText().toString().trim();
        String statustype = "status_mood";
        // It returns false only when the text is empty and postUrl is null. An empty but non-null
        // postUrl with no text still gets posted.
        if ((description == null || TextUtils.isEmpty(description)) && postUrl == null) {
            return false;
        }


        // Nulls become empty strings because org.json drops a key whose value is null. This way
        // every field is always present in the request.
        if (latitude == null) {
            latitude = "";
        }

        if (longitude == null) {
            longitude = "";
        }

        if (selectedPicPath == null) {
            selectedPicPath = "";
        }

        if (locName == null) {
            locName = "";
        }

        if (description == null) {
            description = "";
        }
        // The file path is swapped for postUrl only when postUrl is non-empty, smileyUrl is
        // non-null, and fileType is set to something other than "status_mood".
        if (postUrl != null && !TextUtils.isEmpty(postUrl) && smileyUrl != null) {
            if (fileType != null && !fileType.equals("status_mood"))
                selectedPicPath = postUrl;
        }

        boolean isYoutube = false;
        if (fileType != null && fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
            isYoutube = true;
            postUrl = selectedPicPath + "," + videopicPath;
        }

        if (locationaddress == null) {
            locationaddress = "";
        }
        if (postUrl == null) {
            postUrl = "";
        }

        // This is true only when postType is null. An empty string is sent unchanged.
        if (postType == null && TextUtils.isEmpty(postType)) {
            postType = "private";
        }

        if (friendsNumber == null) {
            friendsNumber = "";
        }

        if (videopicPath == null) {
            videopicPath = "";
        }

        String imeiNo = MethodHelper.getIMEI(mContext);


        String mobileNo = MethodHelper.getMasterContact(mContext);
        String profilePicUrl = MethodHelper.getMasterProfilePicUrl(mContext);
        long mWallId = 0;
        String mCreatedDate = DateUtil.currentmGMTDateString();

        // A sticker path overrides any fileType set earlier. A null fileType falls back to "text"
        // below.
        if (postUrl != null && postUrl.contains("STICKER_FILES/")) {
            fileType = "sticker";
        }

        if (fileType == null) {
            fileType = "text";
        }
        MethodHelper.getMasterContactName(mContext);

        try {
            JSONObject user = new JSONObject();
            user.put("IMEINo", imeiNo);
            user.put("MobileNo", mobileNo);
            user.put("Description", description);

            if (postUrl != null && TextUtils.isEmpty(postUrl)) {
                user.put("FileUrl", "");
            } else {
                user.put("FileUrl", postUrl);
            }
            // StatusPath and StatusType depend on mSmilyurl, not smileyUrl. Without it both are
            // sent empty.
            if (mSmilyurl != null) {
                user.put("StatusPath", mSmilyurl);
                user.put("StatusType", statustype);
            } else {
                user.put("StatusPath", "");
                user.put("StatusType", "");
            }
            user.put("PostType", postType);
            user.put("FriendsList", friendsNumber);
            user.put("Latitude", latitude);
            user.put("Longitude", longitude);
            user.put("LocationName", locName);
            user.put("LocationAddress", locationaddress);
            String unfurltypeFlag = "false";
            // With unfurlType set, the server gets FileType "unfurl". The local MyWall row still
            // gets fileType together with the "true" flag and the unfurl JSON.
            if (unfurlType) {
                unfurltypeFlag = "true";
                user.put("FileType", "unfurl");
                user.put("IsUnfurlUrl", true);
                user.put("UnfurlContent", urfurlJsonResponse);
            } else {
                user.put("FileType", fileType);
                user.put("IsUnfurlUrl", false);
                user.put("UnfurlContent", "");
            }


            // The request goes out on the calling thread, and the result decides success. A blank
            // reply, a reply without an integer "WallId", or a non-positive id all give false. The
            // thrown cases end in the catch below.
            String result = MethodHelper.getServiceResponse_ClientMsgs(user, "PostMywall");
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject jsa = new JSONObject(result);
                mWallId = jsa.getInt("WallId");

                if (mWallId > 0) {
                    if (!isYoutube) {
                        if (!TextUtils.isEmpty(selectedPicPath)) {
                            File file = new File(selectedPicPath);
                            if (file != null && file.exists()) {
                                selectedPicPath = file.getAbsolutePath();
                            }
                        }
                        // For image and video posts the stored path becomes a server URL. For
                        // example, postUrl "a.jpg" gives server + "MYWALL_FILES/a.jpg". This
                        // replaces the absolute path set just above.
                        if (fileType != null && !TextUtils.isEmpty(fileType) && (fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase("video"))) {
                            selectedPicPath = UandMeApplication.server + "MYWALL_FILES/" + postUrl;
                        }
                        if (fileType != null && !TextUtils.isEmpty(fileType) && fileType.equalsIgnoreCase("status_mood")) {
                            selectedPicPath = postUrl;
                        }
                    }
                    // A row is inserted only if no wall entry with this id exists yet. The method
                    // still returns true when the row was already there.
                    if (dbHelper.getMyWallById(mWallId + "") == null) {
                        // Location is stored as "name;address". With both empty this becomes ";".
                        myWall = new MyWall((int) mWallId, mCreatedDate, description, selectedPicPath, mSmilyurl, "", "Me", mobileNo, imeiNo, profilePicUrl, "", fileType, 0, 0, -1, true, false, "", videopicPath, latitude, longitude, false, locName + ";" + locationaddress, false, 0, false, "", "", "", "", unfurltypeFlag, urfurlJsonResponse,0,0,0);
                        myWall.setLocalFile(true);
                        dbHelper.insertMyWall(myWall);
                    }
                    // Unfurl state is cleared only after a successful post. On a failed post it
                    // stays set, so another attempt sends the same unfurl content.
                    urfurlJsonResponse = "";
                    unfurlType = false;
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(edWrite, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(edWrite);
    }
}

package com.galsano.letchat;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogListCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeListDialog;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.socialhub.StatusReceiver;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing deal posts. Posts are cached through dbHelper and shown through adapter from
 * myWalls. The class also handles taps, pull-to-refresh, scrolling and status broadcasts.
 */
@SuppressWarnings("deprecation")
public class MyDeals extends ActionBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
        StatusReceiver.Receiver, AbsListView.OnScrollListener {

    /**
     * Indexed by list position. updateCount and updateViewCount replace entries in place at the
     * position they receive.
     */
    private List<MyWall> myWalls;
    /**
     * Filled only by scroll loads in parseJsonResponse and created on first use.
     */
    private List<MyWall> scrollList;

    private MyWallAdapter adapter;
    private AppAlertDialog appAlert;

    private UandMeDbHelper dbHelper;

    private Context mContext;

    private TransparentProgressDialog dialog;

    /**
     * 0 on a full load makes parseJsonResponse clear the cached deals first.
     */
    private long wallId;

    private String masterName;

    private MyWallPostAsyncTask myWallPostAsyncTask;
    private MyWallDeleteAsyncTask deleteAsyncTask;

    private boolean isBlocked;
    /**
     * Sent as the bearer token on every action request.
     */
    private String Token ;

    /**
     * Parses a "Posts" response and returns true when the array was read, even if it is empty. A
     * missing "Posts" key, or a field that cannot be read or converted, is caught below and gives
     * false. By then the cache may already be cleared and some rows written, because each post is
     * stored as soon as it is parsed.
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
                        // On a full load, myWalls is reset to empty here. Parsed posts go to the
                        // database (unless they came from it), and only a scroll load also
                        // collects them in memory, in scrollList.
                        if (!isScroll) {
                            myWalls = new ArrayList<MyWall>();
                            // Cached deals are cleared only on a full load while wallId is 0, and
                            // before any fresh row is inserted. A scroll load always keeps the
                            // cache.
                            if (wallId == 0)
                                dbHelper.deleteMyDeals();
                        }
                        for (int i = 0; i < job.length(); i++) {
                            JSONObject jsonObject = job.getJSONObject(i);

                            int isliked = -1;
                            int myWallId = jsonObject
                                    .getInt("PostId");
                            String description = jsonObject
                                    .getString(
                                            "Message")
                                    .toString();
                            // The literal text "null" is treated as an empty message.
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

                            if (jsonObject
                                    .has("IsUnfurlUrl")) {
                                isUnfurl = jsonObject
                                        .getString(
                                                "IsUnfurlUrl")
                                        .toString();

                                // ActionUrlInfo is read only when IsUnfurlUrl is the text "true",
                                // compared without regard to case.
                                if (isUnfurl.equalsIgnoreCase("true")) {
                                    unfurlContent = jsonObject
                                            .getString(
                                                    "ActionUrlInfo")
                                            .toString();
                                }
                            }

                            if (jsonObject
                                    .has("SelfLike")) {
                                String selfLike = jsonObject
                                        .getString("SelfLike");
                                // SelfLike "1" means liked and "0" means disliked. A missing key
                                // or any other value leaves -1 for no vote.
                                if (selfLike.equalsIgnoreCase("1"))
                                    isliked = 1;
                                else if (selfLike.equalsIgnoreCase("0"))
                                    isliked = 0;
                            }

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

                            // With no logo, the contact picture stored locally for the post's
                            // mobile number is used. A relative logo path is made absolute by
                            // prefixing the server address.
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

                            String fileType = "";
                            if (jsonObject.has("PostType")) {
                                fileType = jsonObject
                                        .getString("PostType");
                                if (fileType == null) {
                                    fileType = "";
                                }
                            }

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

                            String latitude = "";
                            if (jsonObject.has("Latitude")) {
                                latitude = jsonObject
                                        .getString("Latitude");
                                // The literal text "(null)" stands for a missing coordinate and is
                                // stored as an empty string. Longitude below follows the same
                                // rule.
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

                            String locName = "";

                            if (jsonObject.has("LocationName")) {
                                locName = jsonObject
                                        .getString("LocationName");
                                if (locName == null)
                                    locName = "";
                            }

                            // When both keys exist they are joined with ';'. For example,
                            // LocationName "Park" and Location "Main St" give "Park;Main St". If
                            // LocationName is blank, only Location is used.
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

                            // Only relative paths are prefixed with the server. Absolute http or
                            // https URLs are kept as they are, and the literal
                            // "MYWALL_FILES/(null)" means the post has no file.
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

                            boolean isFb = false;
                            boolean isTwiteer = false;
                            boolean isGoogle = false;
                            boolean isLinkedin = false;
                            boolean isTumblr = false;

                            // A share flag counts only when present and greater than zero. A value
                            // that is not numeric throws and ends the whole parse.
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

                            // Every post built here takes the activity's current isBlocked value,
                            // whatever the response says.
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
                            myWall.setAccountType("client");
                            myWall.setFromMyDeal(false);
                            myWall.setActionType(actionType);
                            myWall.setActionUrl(actionUrl);
                            myWall.setFb(isFb);
                            myWall.setTwitter(isTwiteer);
                            myWall.setGoogle(isGoogle);
                            myWall.setLn(isLinkedin);
                            myWall.setTumblr(isTumblr);

                            if (isScroll) {
                                if (scrollList == null)
                                    scrollList = new ArrayList<MyWall>();

                                scrollList.add(myWall);
                            }

                            if (!isFromDb)
                                dbHelper.insertOrUpdateWallList(myWall);
                        }
                        // Runs once after the loop, and only when at least one post was parsed. An
                        // empty "Posts" array leaves read state untouched.
                        dbHelper.updateDealWallAsRead();
                        status = true;
                    } else {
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (quickAction1 != null)
            quickAction1.dismiss();
        super.onConfigurationChanged(newConfig);
    }

    QuickAction quickAction1;

    /**
     * Blocking network read. Android throws if this runs on the main thread, so call it from a
     * background thread. It returns null on an I/O error, and BitmapFactory also gives null when
     * the data is not a decodable image.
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
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    @SuppressWarnings("deprecation")
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(
                inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Detail and view screens share request code 1001, so a result cannot tell them apart by code
     * alone. The position is passed so the result can be matched to the list row. A null post
     * opens nothing.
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
     * The counts on screen are updated at once, whether or not a request is sent. A view goes
     * through updateViewCount and any other likeType through updateCount.
     */
    private void startPostAsyncTask(MyWall myWall, int position,
                                    boolean isLiked, String likeType) {

        if (likeType
                .equalsIgnoreCase("view")) {
            updateViewCount(myWall, position, isLiked, likeType);
        } else {
            updateCount(myWall, position, isLiked, likeType);
        }
        // A finished AsyncTask cannot be executed again, so it is dropped here and a new one is
        // created for this post.
        if ((myWallPostAsyncTask != null)
                && (myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }

        if (myWallPostAsyncTask == null)
            myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position,
                    isLiked, likeType);
        // While an earlier task is still running, no new request is sent for this call. Only the
        // local counts above change.
        if ((myWallPostAsyncTask != null)
                && (myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING))
            myWallPostAsyncTask.execute(false);
    }

    /**
     * Any previous dialog is dismissed first, so only one progress dialog is shown and no
     * reference is lost.
     */
    private void showProgress(String msg) {
        dismissProgress();
        dialog = new TransparentProgressDialog(mContext, msg);
        dialog.show();
    }

    private void dismissProgress() {

        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            // The reference is cleared so the next showProgress always creates a fresh dialog.
            dialog = null;
        }
    }

    public static InputStream is = null;

    /**
     * Sends likeType for one post to UpdateMyDealAction as JSON with a bearer token. It returns
     * true on every path, including when the server URL is missing or the request throws.
     */
    public boolean postOnTimeline(MyWall myWall, int position,
                                  boolean isLiked, String likeType) {
        String imei = MethodHelper.getIMEI(this.mContext);
        String masterNumber = MethodHelper.getMasterContact(this.mContext);

        String crossClientUserId = myWall.getMyWallId() + "";
        try {

            // This local dbHelper is the application-wide instance and hides the activity's field
            // of the same name inside this method.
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
            // The whole body is read until end of stream, so the request has completed before the
            // method returns.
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
     * Applies a like (isLiked true) or dislike (false) locally before the server is told. mLiked
     * is -1 for no vote, 0 for disliked and 1 for liked. Example: likes 5, dislikes 3, mLiked 0,
     * then a like gives likes 6, dislikes 2, mLiked 1. Undoing that with a dislike gives likes 5,
     * dislikes 3, mLiked 0.
     */
    private void updateCount(MyWall myWall, int position, boolean isLiked,
                             String likeType) {
        if (myWall != null) {
            try {
                int mLiked = myWall.getIsLiked();
                int likesCount = myWall.getLikeCount();
                int dislikeCount = myWall.getDislikeCount();
                // A view count that is not a plain integer throws here. The outer catch then skips
                // the whole update, so neither the database nor the list changes.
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

                            default:
                                likesCount = likesCount + 1;
                                break;
                        }

                    }
                    mLiked = 1;

                } else if (isLiked == false) {

                    if (mLiked == 1) {
                        likesCount = likesCount - 1;
                        dislikeCount = dislikeCount + 1;
                    } else if (mLiked != 0) {
                        dislikeCount = dislikeCount + 1;
                    }
                    mLiked = 0;
                }
                // Counts are clamped at zero, so stale local totals never show negative numbers.
                if (likesCount < 0)
                    likesCount = 0;
                if (dislikeCount < 0)
                    dislikeCount = 0;

                // The database is written before the list. If position is not a valid index into
                // myWalls, the row keeps the new counts, but the list and adapter are not
                // refreshed.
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
     * Records one view by the current user: mViewed becomes 1 and a non-empty count goes up by
     * one, for example "42" becomes 43. Like and dislike values are written back unchanged.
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
     * The dialog title is the owner's name for the user's own post (masterName, or the "me" string
     * if blank), otherwise the poster's name, and "Post" when neither is known.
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

        // Menu order is fixed: 0 hide, 1 delete (own post) or block/unblock, 2 share. The switch
        // below relies on these indices.
        if (isForDelete)
            array = new String[]{
                    "Hide",
                    "Delete",
                    "Share"};
        else {
            // The label follows the current state: a blocked user is offered Unblock, any other
            // user Block.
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

        new UandMeListDialog(mContext, name, null, array,
                new DialogListCallback() {

                    @Override
                    public void onSuccess(int position) {
                        switch (position) {
                            case 0:

                                // Each action first checks for a network and shows the no-internet
                                // alert instead of acting.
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
     * cancel(true) may interrupt a task that is running, and clearing the reference lets a new
     * delete task be created.
     */
    private void stopDeleteAsyncTask() {

        if (deleteAsyncTask != null) {
            deleteAsyncTask.cancel(true);
            deleteAsyncTask = null;
        }
    }

}

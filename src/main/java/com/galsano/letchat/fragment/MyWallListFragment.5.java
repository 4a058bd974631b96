package com.galsano.letchat.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.galsano.letchat.ProfilePicZoomActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.attachments.GetLocationActivity;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Wall list screen. It keeps like, dislike and view counts in step between the local database, the
 * in-memory list and the adapter, reacts to share results and asks for runtime permissions.
 */
@SuppressWarnings("ALL")
public class MyWallListFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener,
        StatusReceiver.Receiver {

    /**
     * These location fields are static, so every instance shares them and they outlive the
     * fragment being recreated.
     */
    private static String locationaddress;
    private static String latitude;
    private static String longitude;
    private static String locName;
    /**
     * Static, so the flag is shared across instances. refreshData clears it from a background
     * thread.
     */
    private static boolean hasNewPosts = false;
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static String[] PERMISSIONS_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE};
    InputStream is = null;
    private ImageView iv_profilePic;
    private PopupWindow menuPopup;
    private Context mContext;
    private UandMeDbHelper dbHelper;
    private List<MyWall> myWalls;
    private MyWallAdapter adapter;
    private ImageView tvNewPosts;
    /**
     * 0 means no pending navigation. 1 opens the picture zoom and 2 opens the post's action URL
     * once MyWallDealsViewTask finishes.
     */
    private int clickFlag = 0;

    /**
     * Toggles a vote. getIsLiked is 1 for liked, 0 for disliked and any other value for no vote
     * yet. An empty view count is written back as "0".
     */
    private void updateCount(MyWall myWall, int position, boolean like, String actionType) {
        if (myWall != null) {
            try {
                int mlike = myWall.getIsLiked();
                int likeCount = myWall.getLikeCount();
                int dislikeCount = myWall.getDislikeCount();
                int viewCount = 0;
                if (!TextUtils.isEmpty(myWall.getViewCount()))
                    viewCount = Integer.parseInt(myWall.getViewCount());

                int mViewed = myWall.getIsViewed();

                if (like) {
                    // Switching a dislike to a like moves one count across, so likes 5 and
                    // dislikes 2 become 6 and 1. With no earlier vote only likes rise, to 6.
                    if (mlike == 1) {
                        // already liked: counts stay as they are
                    } else if (mlike == 0) {
                        likeCount++;
                        dislikeCount--;
                    } else {
                        likeCount++;
                    }
                    mlike = 1;
                } else {
                    // This mirrors the like branch. Liked to disliked turns 5/2 into 4/3, and no
                    // vote to disliked turns 5/2 into 5/3.
                    if (mlike == 1) {
                        likeCount--;
                        dislikeCount++;
                    } else if (mlike == 0) {
                        // already disliked: counts stay as they are
                    } else {
                        dislikeCount++;
                    }
                    mlike = 0;
                }

                // Clamps the counts so a stored count that is already 0 can never drop below zero
                // when a vote moves across.
                if (likeCount < 0) likeCount = 0;
                if (dislikeCount < 0) dislikeCount = 0;

                // The database is written before the list. If position is out of range, set()
                // throws after this write, leaving the row changed while the list and adapter stay
                // stale.
                dbHelper.updateMyWallLikeCount("" + myWall.getMyWallId(), likeCount, mlike, dislikeCount, viewCount, mViewed);


                myWall.setLikeCount(likeCount);
                myWall.setDislikeCount(dislikeCount);
                myWall.setLiked(mlike);
                myWall.setViewCount("" + viewCount);
                myWall.setIsViewed(mViewed);

                myWalls.set(position, myWall);

                try {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Records one more view and marks the post as viewed. The vote fields are written back
     * unchanged.
     */
    private void updateViewCount(MyWall mywall, int position, boolean mLike, String actiontype) {
        if (mywall != null) {
            try {
                int mlike = mywall.getIsLiked();
                int likeCount = mywall.getLikeCount();
                int dislikeCount = mywall.getDislikeCount();
                // With an empty stored count this starts at 1, so after the increment 2 is stored.
                // A stored "7" becomes 8.
                int viewCount = 1;
                if (!TextUtils.isEmpty(mywall.getViewCount()))
                    viewCount = Integer.parseInt(mywall.getViewCount());

                int mViewed = mywall.getIsViewed();

                viewCount++;
                mViewed = 1;

                dbHelper.updateMyWallLikeCount("" + mywall.getMyWallId(), likeCount, mlike, dislikeCount, viewCount, mViewed);


                mywall.setLikeCount(likeCount);
                mywall.setDislikeCount(dislikeCount);
                mywall.setLiked(mlike);
                mywall.setViewCount("" + viewCount);
                mywall.setIsViewed(mViewed);


                myWalls.set(position, mywall);


                try {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 4 comes from requestLocation. Nothing happens when the user denies the
        // permission.
        if (requestCode == 4) {
            try {
                if (Util.verifyPermissions(grantResults)) {
                    if (Util.isLocationEnabled(mContext)) {
                        // Clears the shared location values before the picker opens, so an earlier
                        // pick is not left in place.
                        latitude = "";
                        longitude = "";
                        locName = "";
                        locationaddress = "";
                        Intent locIntent = new Intent(mContext, GetLocationActivity.class);
                        locIntent.putExtra("isMyWall", "isMyWall");
                        startActivity(locIntent);
                    } else {
                        Util.showLocationPopup(mContext, false);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setProfilePic() {

        try {
            String profilePic = MethodHelper.getMasterProfilePicPath(mContext);

            if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                Bitmap srcBmp = MethodHelper.getMasterProfilePic(mContext);
                if (srcBmp != null) {
                    srcBmp = GraphicsUtil.getCircleBitmap(srcBmp, 10);
                    if (srcBmp != null) {
                        iv_profilePic.setImageBitmap(srcBmp);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.exit(0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Opens any non-empty URL with ACTION_VIEW. If no app handles it, ActivityNotFoundException is
     * caught and nothing is shown.
     */
    private void playYouTube(String url) {

        try {
            if (url != null && !TextUtils.isEmpty(url)) {


                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);


            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * resultCode 1 is a finished share and 2 is a share error. cloudname must be present, or
     * equalsIgnoreCase throws. Network names match regardless of case.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {


        String mclodname = resultData.getString("cloudname");
        String mFileType = resultData.getString("filetype");

        switch (resultCode) {
            case 1: {
                if (mclodname.equalsIgnoreCase("Facebook")) {
                    // The "wallid" extra holds the whole MyWall parcel, not just an id. position
                    // indexes myWalls and must be in range.
                    MyWall mywall = resultData.getParcelable("wallid");
                    int position = resultData.getInt("position", -1);
                    if (position != -1 && mywall != null && myWalls != null) {

                        myWalls.get(position).setFb(true);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        startSocialShare("" + mywall.getMyWallId(), "facebook");


                        // status and text count as status updates, while image, profilepic and
                        // video count as media shares. Any other file type earns no points.
                        if (mFileType != null && (mFileType.equalsIgnoreCase("status") || mFileType.equalsIgnoreCase("text"))) {
                            updteRewardPoints("FB_STATUS_UPDATE", mclodname);
                        }

                        if (mFileType != null && (mFileType.equalsIgnoreCase("image") || mFileType.equalsIgnoreCase("profilepic") || mFileType.equalsIgnoreCase("video"))) {
                            updteRewardPoints("SHARE_MEDIA_FACEBOOK", mclodname);
                        }


                    }
                } else if (mclodname.equalsIgnoreCase("Twitter")) {
                    MyWall mywall = resultData.getParcelable("wallid");
                    int position = resultData.getInt("position", -1);
                    if (position != -1 && mywall != null && myWalls != null) {
                        myWalls.get(position).setTwitter(true);
                        adapter.notifyDataSetChanged();
                        startSocialShare("" + mywall.getMyWallId(), "twitter");


                        if (mFileType != null && (mFileType.equalsIgnoreCase("status") || mFileType.equalsIgnoreCase("text"))) {
                            updteRewardPoints("TWIT_STATUS_UPDATE", mclodname);
                        }

                        if (mFileType != null && (mFileType.equalsIgnoreCase("image") || mFileType.equalsIgnoreCase("profilepic") || mFileType.equalsIgnoreCase("video"))) {
                            updteRewardPoints("SHARE_MEDIA_TWITTER", mclodname);
                        }

                    }
                } else if (mclodname.equalsIgnoreCase("Linkedin")) {
                    MyWall mywall = resultData.getParcelable("wallid");
                    int position = resultData.getInt("position", -1);
                    if (position != -1 && mywall != null && myWalls != null) {
                        myWalls.get(position).setLn(true);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        startSocialShare("" + mywall.getMyWallId(), "linkedin");
                    }

                    if (mFileType != null && (mFileType.equalsIgnoreCase("status") || mFileType.equalsIgnoreCase("text"))) {
                        updteRewardPoints("LINKEDIN_STATUS_UPDATE", mclodname);
                    }
                    if (mFileType != null && (mFileType.equalsIgnoreCase("image") || mFileType.equalsIgnoreCase("profilepic") || mFileType.equalsIgnoreCase("video"))) {
                        updteRewardPoints("SHARE_MEDIA_LINKEDIN", mclodname);
                    }
                } else if (mclodname.equalsIgnoreCase("Tumblr")) {
                    MyWall mywall = resultData.getParcelable("wallid");
                    int position = resultData.getInt("position", -1);
                    if (position != -1 && mywall != null && myWalls != null) {
                        myWalls.get(position).setTumblr(true);
                        adapter.notifyDataSetChanged();
                        startSocialShare("" + mywall.getMyWallId(), "tumblr");
                    }

                    if (mFileType != null && (mFileType.equalsIgnoreCase("status") || mFileType.equalsIgnoreCase("text"))) {
                        updteRewardPoints("TUMBLR_STATUS_UPDATE", mclodname);
                    }
                    if (mFileType != null && (mFileType.equalsIgnoreCase("image") || mFileType.equalsIgnoreCase("profilepic") || mFileType.equalsIgnoreCase("video"))) {
                        updteRewardPoints("SHARE_MEDIA_TUMBLR", mclodname);
                    }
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

    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

    }


    /**
     * The toast names the network passed in. It is shown right after the points call starts.
     */
    private void updteRewardPoints(String type, String mcloud) {

        MethodHelper.updatePointsTask(MethodHelper.getIMEI(mContext), MethodHelper.getMasterContact(mContext), type, "false");
        toast("Published  on  " + mcloud + "  Rewardpoints Added successfully");

    }

    /**
     * Static and tied to AppmainTabpager.parentActivity. Returns true only when a request was
     * issued. Both branches send the same request with code 1.
     */
    private static boolean requestContacts() {
        boolean mRequested = false;
        int permissionCheck = ActivityCompat.checkSelfPermission(AppmainTabpager.parentActivity, Manifest.permission.READ_CONTACTS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        } else {
            mRequested = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(AppmainTabpager.parentActivity, Manifest.permission.READ_CONTACTS)) {

                ActivityCompat.requestPermissions(AppmainTabpager.parentActivity, PERMISSIONS_CONTACT, 1);
            } else {
                ActivityCompat.requestPermissions(AppmainTabpager.parentActivity, PERMISSIONS_CONTACT, 1);

            }
        }
        return mRequested;
    }

    private void showConfirmationDialog() {
        new UandMeDialog(mContext, null, Util.getStringResourceByName(mContext, R.string.googleplus1), Util.getStringResourceByName(mContext, R.string.yes),
                Util.getStringResourceByName(mContext, R.string.no),
                new DialogCallback() {

                    @Override
                    public void onSuccess() {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
                    }

                    @Override
                    public void onFailure() {

                    }
                }).show();
    }

    /**
     * Uses the fragment's requestPermissions, so the code 4 result reaches this fragment's
     * onRequestPermissionsResult.
     */
    private boolean requestLocation() {
        boolean mRequested = false;
        int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            mRequested = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                requestPermissions(PERMISSIONS_LOCATION, 4);

            } else {
                requestPermissions(PERMISSIONS_LOCATION, 4);
            }
        }
        return mRequested;
    }

    /**
     * Uses ActivityCompat with the activity, so the code 5 result goes to the activity's callback,
     * not to this fragment.
     */
    private boolean requestGallery() {
        boolean mRequested = false;
        int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            mRequested = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_GALLERY, 5);

            } else {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_GALLERY, 5);
            }
        }
        return mRequested;
    }

    /**
     * Detaching background callbacks keeps drawables from holding on to the views. AdapterView is
     * skipped because its removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }


    /**
     * Posts the chosen action for one post to the server. After that it runs any navigation queued
     * in clickFlag.
     */
    class MyWallDealsViewTask extends AsyncTask<Boolean, String, Boolean> {

        private MyWall myWall;
        private int position;
        private boolean isLiked;
        private String likeType;
        private ProgressDialog dialog;


        public MyWallDealsViewTask(MyWall wall, int pos, boolean like, String actiontype) {
            super();
            this.myWall = wall;
            this.position = pos;
            this.isLiked = like;
            this.likeType = actiontype;
            // The progress dialog is built here from mContext, so the task must be created while
            // the fragment has a context.
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("please wait.");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            boolean result = true;
            try {

                JSONObject postData = new JSONObject();
                postData.put("ActionType", likeType);
                postData.put("ClientCode", "LETCHAT");
                postData.put("ImeiNo", MethodHelper.getIMEI(mContext));
                postData.put("MobileNo", MethodHelper.getMasterContact(mContext));
                postData.put("PostId", myWall.getMyWallId());


                // With no server URL stored yet, this starts the version update service and skips
                // the request. The task then returns false.
                String mUrl = dbHelper.getUrl();
                if (mUrl == null) {
                    mContext.startService(new Intent(mContext, AppVersionUpdateService.class));
                    return false;
                }

                HttpClient httpClient = new DefaultHttpClient();
                // The endpoint is the stored base URL plus "/UpdateMyDealAction". The body is JSON
                // sent as application/json.
                URI website = new URI(mUrl + "/UpdateMyDealAction");
                HttpPost httpPost = new HttpPost();
                StringEntity se = new StringEntity(postData.toString());
                httpPost.setEntity(se);
                httpPost.addHeader("content-type", "application/json");
                httpPost.setURI(website);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity_response = response.getEntity();
                is = entity_response.getContent();
                // convert response to string
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                total.toString();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            // clickFlag is reset before starting the activity, so a later task completion does not
            // open the same screen again.
            if (clickFlag == 1) {
                clickFlag = 0;
                Intent in = new Intent(mContext, ProfilePicZoomActivity.class);
                if (myWall.getMobileNo() != null)
                    in.putExtra("number", myWall.getMobileNo());
                in.putExtra("pic", myWall.getImageUrl());
                in.putExtra("wallId", myWall.getMyWallId());
                startActivity(in);
            }
            if (clickFlag == 2) {
                clickFlag = 0;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                String url = myWall.getActionUrl().toLowerCase();
                if (!url.contains("http://") && !url.contains("https://")) {
                    if (url.contains("www.")) {
                        if (!url.contains("http://") && !url.contains("https://")) {
                            url = url.replace("www.", "http://");
                        }
                    } else {
                        url = "http://" + url;
                    }
                }
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
        }
    }

    /**
     * Since Honeycomb, execute() runs tasks one after another on a single background thread. Using
     * the thread pool lets tasks run in parallel.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
                                            T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }

    @SuppressWarnings("deprecation")
    private void sendSharedText(MyWall mywall) {
        try {
            if (mywall != null) {
                String description = null;

                description = mywall.getDescription();

                if (description != null
                        && !TextUtils.isEmpty(description)) {
                    // A description such as "Title&:&Body" shares only "Body". With more
                    // separators, only the second piece is kept, so "a&:&b&:&c" gives "b". A
                    // leading separator keeps the whole text.
                    if (description != null && description.contains("&:&")
                            && !description.startsWith("&:&")) {
                        description = description.split("&:&")[1];
                    }
                } else {
                    // An empty description falls back to the action URL, which may itself be null.
                    description = mywall.getActionUrl();
                }

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);

                share.putExtra(Intent.EXTRA_TEXT,
                        Html.fromHtml(description).toString());
                share.setType("text/plain");

                startActivity(Intent.createChooser(share, "Share to.."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshData() {
        try {
            // Marking as read and updating the count run off the UI thread.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    markAsRead();
                    updateWallCount();
                    hasNewPosts = false;
                    // Copied to a local variable so the posted Runnable uses the view that existed
                    // when this ran.
                    final ImageView newPostsView = tvNewPosts;
                    if (newPostsView != null) {
                        // views may only be changed on the UI thread
                        newPostsView.post(new Runnable() {
                            public void run() {
                                newPostsView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}

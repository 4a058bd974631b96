package com.galsano.letchat.fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.MethodHelper;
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
 * Shows the user's own wall posts, with pull to refresh and paged loading, and keeps a database
 * copy of the posts it receives.
 */
public class MyWallListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener, StatusReceiver.Receiver {

    /**
     * Id sent as WallID; 0 requests the first page and allows the cached walls to be cleared.
     */
    private long wallId = 0;

    private boolean onscrolling = false;

    private PullToRefreshListView listView;

    private MyWallAdapter adapter;

    private UandMeDbHelper dbHelper;

    private Context mContext;

    private MyWallAsyncTask myWallAsyncTask;

    private TransparentProgressDialog dialog;

    private List<MyWall> myWalls;

    private ProgressBar pg_progressBar;

    private ProgressBar progressBar2;

    private ProgressBar progressBar;

    private LinearLayout emptyTv;

    private MyWallPostAsyncTask myWallPostAsyncTask;

    /**
     * Collects posts received while scrolling to later pages.
     */
    private List<MyWall> scrollList;

    QuickAction quickAction;

    QuickAction quickAction1;

    private static String latitude;

    private static String longitude;

    private static String locName;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null for an item missing from this menu; the resulting exception is
        // caught, so items after it are left unchanged.
        if (menu != null) {
            try {
                menu.findItem(R.id.action_blockedposts).setVisible(true);
                menu.findItem(R.id.action_hiddenposts).setVisible(true);
                menu.findItem(R.id.action_search).setVisible(false);
                menu.findItem(R.id.action_group).setVisible(false);

                menu.findItem(R.id.create_group).setVisible(false);
                menu.findItem(R.id.create_broadcast).setVisible(false);
                menu.findItem(R.id.starred_msgs).setVisible(false);
                menu.findItem(R.id.status).setVisible(false);
                menu.findItem(R.id.action_newevent).setVisible(false);
                menu.findItem(R.id.action_settings).setVisible(false);
                menu.findItem(R.id.action_pin).setVisible(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Any dialog already showing is closed first, so at most one is held in dialog.
     */
    private void showProgress(String message) {
        dismissProgress();
        dialog = new TransparentProgressDialog(mContext, message);
        dialog.show();
    }

    private void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Replaces the adapter with a new one for the given list and hides all loading spinners.
     * myWalls is only replaced when the new list is non-empty; an empty or null list shows the
     * empty view instead.
     */
    private void refreshAdapter(List<MyWall> myWalls, boolean isShowLoading) {

        try {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            if (progressBar2 != null)
                progressBar2.setVisibility(View.GONE);

            if (pg_progressBar != null)
                pg_progressBar.setVisibility(View.GONE);

            if (myWalls != null && myWalls.size() > 0) {
                emptyTv.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter = new MyWallAdapter(mContext, 0, myWalls);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                onscrolling = false;
                this.myWalls = myWalls;
                // Pull-to-refresh is only ended when there is data to show.
                if (isShowLoading)
                    listView.onRefreshComplete();
                refreshData();
            } else {
                emptyTv.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Sent after every call, including empty lists and caught exceptions.
        UandMeApplication.mInstance.sendBroadcast(new Intent("slide_mywallnewmsg"));
    }

    /**
     * An AsyncTask runs only once, so a finished task is thrown away and rebuilt. A running task
     * is left alone, so overlapping refreshes collapse into one and a reused task keeps its
     * original isShowLoading.
     */
    private void startAsyncTask(boolean isShowLoading) {
        if (myWallAsyncTask != null && myWallAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallAsyncTask.cancel(true);
            myWallAsyncTask = null;
        }

        if (myWallAsyncTask == null)
            myWallAsyncTask = new MyWallAsyncTask(isShowLoading);

        if (myWallAsyncTask != null && myWallAsyncTask.getStatus() != AsyncTask.Status.RUNNING)
            myWallAsyncTask.execute(false);
    }

    public boolean getMyWallList(boolean isScroll) {

        // -1 is treated as 0, so it asks for the first page.
        if (wallId == -1) {
            wallId = 0;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("IMEINo", MethodHelper.getIMEI(mContext));
            obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
            obj.put("WallID", "" + wallId);
            String result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetMyWallPosts");
            if (result != null && !TextUtils.isEmpty(result)) {
                return parseJsonResponse(result, false, isScroll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Turns a GetMyWallPosts response into MyWall items, caching them in the database unless
     * isFromDb is set. Returns true when the array was read, even if it was empty; any exception
     * returns false and leaves the rows handled so far already written.
     */
    private boolean parseJsonResponse(String result, boolean isFromDb, boolean isScroll) {
        boolean status = false;

        try {
            JSONObject jsa = new JSONObject(result);
            if (jsa == null)
                return status;

            JSONArray job_2 = jsa.getJSONArray("GetMywalls");

            if (job_2 == null)
                return status;

            if (job_2 != null && job_2.length() > 0) {

                // A fresh load resets myWalls; the cached walls are wiped only on the first page
                // (wallId 0), so a later page keeps them.
                if (!isScroll) {
                    myWalls = new ArrayList<MyWall>();
                    if (wallId == 0) {
                        dbHelper.deleteMyWalls();
                    }
                }

                for (int i = 0; i < job_2.length(); i++) {

                    boolean isMyPost = false;
                    boolean isHide;

                    String isUnfurl = null, unfurlContent = null;

                    boolean isGoogle, isLinkedin, isTumblr, iscommented;

                    isGoogle = isLinkedin = isTumblr = iscommented = false;
                    int onViewed = 0;
                    JSONObject jsonObject = job_2.getJSONObject(i);

                    int myWallId = jsonObject.getInt("ID");
                    String createdDate = jsonObject.getString("CREATEDDATE").toString();

                    String description = jsonObject.getString("DESCRIPTION").toString();

                    // org.json's getString returns the text "null" for a JSON null, so it is
                    // mapped to an empty description.
                    if (description.equalsIgnoreCase("null")) {
                        description = "";
                    }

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
                        String isViewed = jsonObject.getString("SelfView").toString();
                        if (isViewed.equalsIgnoreCase("true")) {
                            onViewed = 1;
                        } else {
                            onViewed = 0;
                        }
                    }

                    String userImei = MethodHelper.getMasterContact(mContext);
                    if (mobileNo != null && userImei != null && mobileNo.equalsIgnoreCase(userImei)) {
                        isMyPost = true;
                        userName = "Me";
                    }
                    // Only own posts, official posts ("0") or posts of added, non-blocked contacts are kept
                    if (isMyPost || (mobileNo != null && ((mobileNo.equalsIgnoreCase("0")) || dbHelper.isAddedContact(mobileNo)))) {
                        // Official posts ("0") skip the block check; for anyone else a blocked
                        // contact drops the post entirely.
                        if (mobileNo.equalsIgnoreCase("0") || !dbHelper.isWallContactBlocked(mobileNo)) {
                            String profilePic = jsonObject.getString("ProfilePic").toString();
                            int likesCount = jsonObject.getInt("likesCount");
                            int dislikesCount = jsonObject.getInt("UnlikesCount");
                            int commentsCount = jsonObject.getInt("commentsCount");
                            // -1 marks a post with no IsLiked value from the server.
                            int liked = -1;
                            if (jsonObject.has("IsLiked")) {
                                liked = jsonObject.getInt("IsLiked");
                            }

                            int hide = 0;
                            if (jsonObject.has("IsHide")) {
                                hide = jsonObject.getInt("IsHide");
                            }

                            if (hide == 1) {
                                isHide = true;
                            } else {
                                isHide = false;
                            }

                            // A relative path gets the server prefix with exactly one slash, e.g.
                            // "p/a.jpg" and "/p/a.jpg" both become server + "/p/a.jpg". The result
                            // is saved to the contact; an empty value falls back to the picture
                            // already stored for that number.
                            if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                if (profilePic.startsWith("/"))
                                    profilePic = UandMeApplication.server + profilePic;
                                else
                                    profilePic = UandMeApplication.server + "/" + profilePic;
                                dbHelper.updateContactProfile(mobileNo, profilePic);
                            } else if (mobileNo != null) {
                                profilePic = dbHelper.getContactProfilePic(mobileNo);
                            }

                            String fileType = "";
                            // Missing optional fields default to an empty string so MyWall never
                            // gets null for them.
                            if (jsonObject.has("FileType")) {
                                fileType = jsonObject.getString("FileType");
                                if (fileType == null) {
                                    fileType = "";
                                }
                            }

                            String thumbNail = "";
                            if (jsonObject.has("ThumbnailUrl")) {
                                thumbNail = jsonObject.getString("ThumbnailUrl");
                                if (thumbNail != null
                                        && !TextUtils.isEmpty(thumbNail)
                                        && !thumbNail.startsWith("http://")
                                        && !thumbNail.startsWith("https://")) {
                                    if (thumbNail.startsWith("/"))
                                        thumbNail = UandMeApplication.server + thumbNail;
                                    else
                                        thumbNail = UandMeApplication.server + thumbNail;
                                }

                                if (thumbNail == null) {
                                    thumbNail = "";
                                }
                            }

                            // These locals hide the static fields of the same names, so those
                            // fields are not changed here.
                            String latitude = "";
                            if (jsonObject.has("Latitude")) {
                                latitude = jsonObject.getString("Latitude");
                                // The server sends the text "(null)" for a missing coordinate,
                                // which is stored as an empty string.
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

                            // LocationName and Location are joined with ";", e.g. "Cafe" and "Main
                            // St" give "Cafe;Main St"; with no usable name, Location is used
                            // alone.
                            if (jsonObject.has("Location")) {
                                if (locName != null && !TextUtils.isEmpty(locName.trim())) {
                                    locName += ";" + jsonObject.getString("Location");
                                } else {
                                    locName = jsonObject.getString("Location");
                                }
                                if (locName == null) {
                                    locName = "";
                                }
                            }

                            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)
                                    && !imageUrl.startsWith("http://")
                                    && !imageUrl.startsWith("https://")) {
                                // This exact path means the post has no image, so imageUrl becomes
                                // null instead of a server URL.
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

                            // Other users are shown under the local contact name; own posts keep
                            // "Me".
                            if (!mobileNo.equalsIgnoreCase("0") && !isMyPost)
                                userName = dbHelper.getRecomChatContactName(mobileNo);

                            // An empty local name falls back to the server's USERNAME; a null name
                            // stays null.
                            if (userName != null && TextUtils.isEmpty(userName))
                                userName = jsonObject.getString("USERNAME").toString();

                            boolean isBlocked = false;

                            if (mobileNo.equalsIgnoreCase("0")) {
                                if (jsonObject.has("IsOfficialAccountBlock")) {
                                    String blockString = jsonObject
                                            .getString("IsOfficialAccountBlock");
                                    // Only the exact word BLOCK (any case) marks the official
                                    // account blocked and writes it to both tables; nothing here
                                    // unblocks it.
                                    if (blockString != null
                                            && blockString.equalsIgnoreCase("BLOCK")) {
                                        isBlocked = true;
                                        dbHelper.blockorUnblockOffcialWallContact(userId, isBlocked);
                                        dbHelper.blockOrUnblockOfficalAc(userId, isBlocked);
                                    }
                                }
                            }

                            boolean isFb = false;
                            boolean isTwiteer = false;
                            // Any share value above zero counts as shared.
                            if (jsonObject.has("IsTumblrShare")) {
                                if (jsonObject.getInt("IsTumblrShare") > 0) {
                                    isTumblr = true;
                                }
                            }

                            if (jsonObject.has("IsLinkedinShare")) {
                                if (jsonObject.getInt("IsLinkedinShare") > 0) {
                                    isLinkedin = true;
                                }
                            }

                            if (jsonObject.has("IsFacebookShare")) {
                                if (jsonObject.getInt("IsFacebookShare") > 0) {
                                    isFb = true;
                                }
                            }

                            if (jsonObject.has("IsTwitterShare")) {
                                if (jsonObject.getInt("IsTwitterShare") > 0) {
                                    isTwiteer = true;
                                }
                            }

                            if (jsonObject.has("IsGoogleShare")) {
                                if (jsonObject.getInt("IsGoogleShare") > 0) {
                                    isGoogle = true;
                                }
                            }

                            if (jsonObject.has("IsCommented")) {
                                if (jsonObject.getInt("IsCommented") > 0) {
                                    iscommented = true;
                                }
                            }

                            int imageWidth = 0;
                            int imageHeight = 0;

                            if (jsonObject.has("ImageWidth")) {
                                imageWidth = jsonObject.getInt("ImageWidth");
                            }
                            if (jsonObject.has("ImageHeight")) {
                                imageHeight = jsonObject.getInt("ImageHeight");
                            }

                            MyWall myWall = new MyWall(myWallId, createdDate, description,
                                    imageUrl, statuspath, userId, userName, mobileNo, imeiNo,
                                    profilePic, "", fileType, likesCount, commentsCount, liked,
                                    isMyPost, iscommented, "", thumbNail, latitude, longitude,
                                    false, locName, isHide, dislikesCount, isBlocked, viewCount,
                                    clicksCount, actionType, actionUrl, isUnfurl, unfurlContent,
                                    onViewed,imageWidth,imageHeight);
                            myWall.setFb(isFb);
                            myWall.setTwitter(isTwiteer);
                            myWall.setGoogle(isGoogle);
                            myWall.setLn(isLinkedin);
                            myWall.setFromWall(false);
                            myWall.setTumblr(isTumblr);

                            if (mobileNo.equalsIgnoreCase("0")) {
                                myWall.setAccountType("client");
                            }

                            // Paged results go into scrollList; the database write below happens
                            // for both paged and fresh loads.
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
                }

                // Runs only when the array had entries, after every row has been processed.
                dbHelper.updateWallAsRead();
                status = true;
            } else {
                // An empty array while not scrolling clears the cache at any wallId.
                status = true;
                if (!isScroll) {
                    myWalls = new ArrayList<MyWall>();
                    dbHelper.deleteMyWalls();
                }
            }

        } catch (JSONException jex) {
            jex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return status;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which leaves
     * installed false.
     */
    private boolean isGooglePlusInstalled() {
        boolean installed = false;
        try {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Open popups are closed before the layout changes with the new configuration.
        if (quickAction != null)
            quickAction.dismiss();
        if (quickAction1 != null)
            quickAction1.dismiss();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Blocking network read; Android rejects it on the main thread. Returns null on an IO error,
     * and decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Saves the bitmap to the shared MediaStore image collection under the title "Title" and
     * returns the Uri of that entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Cancels and forgets the like task so the next startPostAsyncTask builds a new one.
     */
    private void stopPostAsyncTask() {
        if (myWallPostAsyncTask != null) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }
    }

    /**
     * Cancels and forgets the list task so the next startAsyncTask builds a new one.
     */
    private void stopAsyncTask() {
        if (myWallAsyncTask != null) {
            myWallAsyncTask.cancel(true);
            myWallAsyncTask = null;
        }
    }

    /**
     * The counts are updated before the request task is started. The post task uses the thread
     * pool, so it does not wait behind the list task on the serial executor.
     */
    private void startPostAsyncTask(MyWall myWall, int position, boolean isLiked) {
        updateCount(myWall, position, isLiked, "");
        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }

        if (myWallPostAsyncTask == null)
            myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position, isLiked);

        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING)
            myWallPostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    /**
     * A notify failure is only logged, so it does not break the caller.
     */
    private void notifyAdapter() {
        try {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a like ("1") or unlike ("0") for the post. Returns true only when STATUS equals
     * "success" ignoring case; an empty reply or any error gives false.
     */
    public boolean postOnTimeline(MyWall myWall, int value, boolean isLiked) {
        String imeiNo = MethodHelper.getIMEI(mContext);
        String mobileNo = MethodHelper.getMasterContact(mContext);
        String postId = "" + myWall.getMyWallId();
        try {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("Status", (isLiked) ? "1" : "0");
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
}

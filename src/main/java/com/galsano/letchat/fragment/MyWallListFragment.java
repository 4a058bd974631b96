/*
 * Shows the wall feed. Stored posts appear at once, MyWallAsyncTask then fetches the first page,
 * and MyWallScrollAsyncTask appends an older page when scrolling stops at the bottom. Replies go
 * through getMyWallList and parseJsonResponse, which filter posts by author and store them.
 * refreshAdapter builds MyWallAdapter over the shared myWalls list, and later edits change that
 * list in place and then notify the adapter. Likes, hides, deletes, blocks and share reports run
 * in AsyncTasks. Receivers registered in onCreateView and removed in onDestroy reload the feed
 * when posts change elsewhere or the connection returns.
 */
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.android.gms.plus.PlusShare;
import com.galsano.letchat.AroundMyself;
import com.galsano.letchat.BlockWallContactsActivity;
import com.galsano.letchat.EditProfileActivity;
import com.galsano.letchat.HiddenPostsListActivity;
import com.galsano.letchat.InvitefriendsActivity;
import com.galsano.letchat.MyWallDetailScreen;
import com.galsano.letchat.MyWallPostActivity;
import com.galsano.letchat.MyWallViewScreen;
import com.galsano.letchat.ProfilePicZoomActivity;
import com.galsano.letchat.SettingsActivity;
import com.galsano.letchat.StatusActivity;
import com.galsano.letchat.broadcastchat.BroadCastTabPageAdapter;
import com.galsano.letchat.groupchat.GroupChatTabPage;
import com.galsano.letchat.utils.Util;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.MediaType;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import com.galsano.letchat.StickerMarket;
import com.galsano.letchat.groupchat.GroupInfoActivity;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.NotificationItem;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.Toast;
import com.galsano.letchat.attachments.GetLocationActivity;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.utils.GraphicsUtil;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import android.widget.ArrayAdapter;
import com.galsano.letchat.imageutil.ImageWorker;
import java.io.File;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsano.letchat.MapActivity;
import com.galsano.letchat.SelectImageForWall;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.utils.DateUtil;

/**
 * The fragment is its own listener for the list's clicks, pull-to-refresh and scrolling. Through
 * StatusReceiver.Receiver it also takes the results that the social share service sends back to
 * mReceiver, handled in onReceiveResult.
 */
public class MyWallListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener, StatusReceiver.Receiver {

    /**
     * Paging cursor sent as WallID to GetMyWallPosts. 0 asks for the first page. Otherwise it
     * holds the id of the last loaded post, which onScrollStateChanged stores before an older page
     * is fetched. MyWallAsyncTask resets it to 0 so every first-page load starts from the newest
     * posts, and getMyWallList turns -1 into 0.
     */
    private long wallId = 0;

    /**
     * True from a pull-to-refresh until refreshAdapter shows a new list. While it is true, the
     * more-social popup built in getView is not shown, so no share menu opens over a list that is
     * about to be replaced.
     */
    private boolean onscrolling = false;


    /**
     * Pull-to-refresh list holding the feed. The fragment registers itself as its item, refresh
     * and scroll listener in onCreateView.
     */
    private PullToRefreshListView listView;
    /** When refreshAdapter last rebuilt the list (uptime ms). */
    private long listShownAt;

    /**
     * Recreated by refreshAdapter each time a non-empty list is shown. Other code only calls
     * notifyDataSetChanged on it, so changes to the list object it wraps appear after a notify,
     * while a newly assigned myWalls list needs refreshAdapter.
     */
    private MyWallAdapter adapter;


    /**
     * Local store of the feed. The server paths write parsed posts here and then read the list
     * back from it, so the database, not the reply, is what the list finally shows on a first-page
     * load.
     */
    private UandMeDbHelper dbHelper;

    /**
     * The hosting activity, set in onCreateView. It is used for dialogs, intents, receivers and
     * preferences, and displayMenu casts it to Activity.
     */
    private Context mContext;

    /**
     * Loader for the first page. startAsyncTask(boolean) replaces it once finished, because an
     * AsyncTask can be executed only once.
     */
    private MyWallAsyncTask myWallAsyncTask;

    /**
     * At most one progress dialog exists at a time, because showProgress dismisses the previous
     * dialog before creating a new one.
     */
    private TransparentProgressDialog dialog;

    /**
     * The list the adapter shows. Loads replace it as a whole. Likes, result handlers, hides and
     * deletes edit it in place by index or by object, so positions handed to other screens must
     * still match it when their results come back.
     */
    private List<MyWall> myWalls;

    /**
     * Spinner shown while a first-page fetch runs without the pull-to-refresh header (see
     * MyWallAsyncTask.onPreExecute). refreshAdapter hides it again.
     */
    private ProgressBar pg_progressBar;

    /**
     * Indicator shown only while MyWallScrollAsyncTask fetches an older page. It is hidden again
     * in that task's onPostExecute and in refreshAdapter.
     */
    private ProgressBar progressBar2;


    /**
     * Hidden by the loaders before and after they run, and by MyWallDBAsyncTask when it finishes.
     */
    private ProgressBar progressBar;

    /**
     * Layout shown instead of the list when refreshAdapter receives a null or empty list.
     */
    private LinearLayout emptyTv;

    /**
     * Task that sends a like or dislike. startPostAsyncTask replaces this reference on every
     * click.
     */
    private MyWallPostAsyncTask myWallPostAsyncTask;

    /**
     * Collects the posts parsed from an older page. MyWallScrollAsyncTask gives it a fresh list
     * before fetching, parseJsonResponse fills it when isScroll is true, and onPostExecute appends
     * it to myWalls.
     */
    private List<MyWall> scrollList;

    /**
     * Per-post action popup built by showAlertForHide. It is kept in a field so
     * onConfigurationChanged can close it.
     */
    QuickAction quickAction;

    /**
     * Popup of the extra social networks for a post. getView assigns a fresh instance on each
     * bind, and the more-social click replaces it again before showing it.
     */
    QuickAction quickAction1;

    /**
     * Static location fields, reset together with locationaddress each time the location picker is
     * opened from the check-in button or after the permission is granted. Within this class they
     * are only written.
     */
    private static String latitude;

    private static String longitude;

    private static String locName;

    /**
     * Makes the blocked-posts and hidden-posts entries visible and hides items that belong to
     * other screens. findItem returns null for an id the inflated menu lacks. The
     * NullPointerException from that is caught, so any items after the missing one keep their
     * previous visibility.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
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
     * Shows a non-cancellable-looking progress overlay with message. A dialog that is still open
     * is dismissed first, so repeated calls never stack dialogs.
     */
    private void showProgress(String message) {
        dismissProgress();
        dialog = new TransparentProgressDialog(mContext, message);
        dialog.show();
    }

    /**
     * Can be called when no dialog exists. The field is set to null after dismissing, so a second
     * call does nothing.
     */
    private void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Hides all three loading indicators. With a non-empty list it builds a new adapter over that
     * list, records the time, clears onscrolling, adopts the list as myWalls and starts
     * refreshData, which marks everything read. A null or empty list shows emptyTv and hides the
     * list instead. isShowLoading true ends the pull-to-refresh header. Exceptions are logged so a
     * failure while binding does not crash the caller.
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
                // The adapter wraps this very list object, so later in-place edits to myWalls
                // (add, set, remove, addAll) show up after notifyDataSetChanged without building a
                // new adapter.
                adapter = new MyWallAdapter(mContext, 0, myWalls);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // refreshMywallreceiver compares against this moment and ignores bare refresh
                // broadcasts that arrive within 2000 ms of it.
                listShownAt = android.os.SystemClock.uptimeMillis();
                onscrolling = false;
                this.myWalls = myWalls;
                // Only a pull-to-refresh load passes true. Other loads never opened the refresh
                // header, so they leave it alone.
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
        // Sent after the try, so it goes out whether the list was empty, shown or failed to bind.
        // It lets the counters in the drawer and tabs update.
        UandMeApplication.mInstance.sendBroadcast(new Intent("slide_mywallnewmsg"));
    }

    /**
     * Starts a first-page load. A task that is FINISHED is dropped and replaced, because an
     * AsyncTask can only be executed once. A PENDING task is reused and keeps the isShowLoading it
     * was created with. A RUNNING task is left alone, so a second request during a load starts
     * nothing. For example, a reconnect broadcast arriving during a pull-to-refresh load does not
     * begin another fetch.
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

    /**
     * Runs on a worker thread; both wall tasks call it from doInBackground. It sends the device
     * identifiers and the cursor to GetMyWallPosts and gives any non-empty reply to
     * parseJsonResponse. isScroll picks where parsed posts go. A null or empty reply, or an
     * exception while building or sending the request, returns true and leaves myWalls and the
     * database unchanged.
     */
    public boolean getMyWallList(boolean isScroll) {

        // -1 is treated like the first page.
        if (wallId == -1) {
            wallId = 0;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("IMEINo", MethodHelper.getIMEI(mContext));
            obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
            // Sent as text, for example "0" for the first page, or "512" after scrolling to a post
            // whose id is 512.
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
     * Parses the GetMywalls array. A first-page load (isScroll false) starts myWalls afresh and,
     * when wallId is 0, empties the stored wall first. A scroll load only appends to scrollList. A
     * row is kept when it is the user's own, an official one (number "0") or from an added
     * contact. Non-official rows are also dropped when that number is wall-blocked. Kept rows are
     * stored unless isFromDb. Returns true once the whole array was read, false on a parse
     * failure.
     */
    private boolean parseJsonResponse(String result, boolean isFromDb, boolean isScroll) {
        boolean status = false;

        try {
            JSONObject jsa = new JSONObject(result);
            if (jsa == null)
                return status;

            // getJSONArray throws JSONException when the key is missing or not an array. Such
            // replies end in the catch below and return false without touching the database.
            JSONArray job_2 = jsa.getJSONArray("GetMywalls");

            if (job_2 == null)
                return status;

            if (job_2 != null && job_2.length() > 0) {

                // The first page is not collected in memory here. MyWallAsyncTask.onPostExecute
                // reads the stored list back after the rows below have been inserted.
                if (!isScroll) {
                    myWalls = new ArrayList<MyWall>();
                    // Only a load with cursor 0 clears the stored wall. With a nonzero cursor the
                    // old rows stay and the new ones are inserted or updated beside them.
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

                    // getInt and getString throw on a missing key or wrong type. One malformed row
                    // ends the loop through the catch, and the rows before it have already been
                    // written to the database.
                    int myWallId = jsonObject.getInt("ID");
                    String createdDate = jsonObject.getString("CREATEDDATE").toString();

                    String description = jsonObject.getString("DESCRIPTION").toString();

                    // A literal "null" text is treated as no description.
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

                    // UnfurlContent is read only when IsUnfurlUrl equals "true", ignoring case.
                    // Otherwise unfurlContent stays null while isUnfurl keeps the flag text.
                    // getView builds the link preview from these two values.
                    if (jsonObject.has("IsUnfurlUrl")) {
                        isUnfurl = jsonObject.getString("IsUnfurlUrl").toString();
                        if (isUnfurl.equalsIgnoreCase("true")) {
                            unfurlContent = jsonObject.getString("UnfurlContent").toString();
                        }
                    }

                    // SelfView "true" becomes 1, anything else 0. getView's image click reads this
                    // flag to decide whether an official post's view still has to be counted.
                    if (jsonObject.has("SelfView")) {
                        String isViewed = jsonObject.getString("SelfView").toString();
                        if (isViewed.equalsIgnoreCase("true")) {
                            onViewed = 1;
                        } else {
                            onViewed = 0;
                        }
                    }

                    // Holds the user's own mobile number, not an IMEI. A row posted from that
                    // number is marked as the user's post, and its name becomes "Me" before the
                    // contact-name lookup below is skipped.
                    String userImei = MethodHelper.getMasterContact(mContext);
                    if (mobileNo != null && userImei != null && mobileNo.equalsIgnoreCase(userImei)) {
                        isMyPost = true;
                        userName = "Me";
                    }
                    // Only own posts, official posts ("0") or posts of added, non-blocked contacts are kept
                    if (isMyPost || (mobileNo != null && ((mobileNo.equalsIgnoreCase("0")) || dbHelper.isAddedContact(mobileNo)))) {
                        // Official rows pass here without a block check. Their blocked state comes
                        // from IsOfficialAccountBlock further down.
                        if (mobileNo.equalsIgnoreCase("0") || !dbHelper.isWallContactBlocked(mobileNo)) {
                            String profilePic = jsonObject.getString("ProfilePic").toString();
                            int likesCount = jsonObject.getInt("likesCount");
                            int dislikesCount = jsonObject.getInt("UnlikesCount");
                            int commentsCount = jsonObject.getInt("commentsCount");
                            // Vote state of the user on this post: 1 liked, 0 disliked, -1
                            // neither. The same coding is read by updateCount and by getView when
                            // it selects the like and dislike icons.
                            int liked = -1;
                            if (jsonObject.has("IsLiked")) {
                                liked = jsonObject.getInt("IsLiked");
                            }

                            int hide = 0;
                            if (jsonObject.has("IsHide")) {
                                hide = jsonObject.getInt("IsHide");
                            }

                            // IsHide 1 marks the post hidden. Any other value, or a missing key,
                            // leaves it visible.
                            if (hide == 1) {
                                isHide = true;
                            } else {
                                isHide = false;
                            }

                            // A relative picture path is joined to the server address with a
                            // single slash. For example, "img/a.jpg" and "/img/a.jpg" both give
                            // server + "/img/a.jpg". The contact row is then updated with this
                            // address. Without a path, the picture already stored for that number
                            // is used.
                            if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                if (profilePic.startsWith("/"))
                                    profilePic = UandMeApplication.server + profilePic;
                                else
                                    profilePic = UandMeApplication.server + "/" + profilePic;
                                dbHelper.updateContactProfile(mobileNo, profilePic);
                            } else if (mobileNo != null) {
                                profilePic = dbHelper.getContactProfilePic(mobileNo);
                            }

                            // A missing FileType leaves an empty string. The share handlers in
                            // getView treat an empty type like a text post.
                            String fileType = "";
                            if (jsonObject.has("FileType")) {
                                fileType = jsonObject.getString("FileType");
                                if (fileType == null) {
                                    fileType = "";
                                }
                            }

                            // A thumbnail path without an http or https scheme is prefixed with
                            // the server address, for example "thumbs/v.jpg" becomes server +
                            // "thumbs/v.jpg". Absolute URLs are kept as they are.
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

                            // A literal "(null)" coordinate is blanked. getView builds the static
                            // map URL and the map intent from these strings, and checks them for
                            // emptiness before opening the map.
                            String latitude = "";
                            if (jsonObject.has("Latitude")) {
                                latitude = jsonObject.getString("Latitude");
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

                            // With both fields present the result is "name;location". For example,
                            // "Cafe" and "Main St, Town" give "Cafe;Main St, Town", and getView
                            // then prints the part before the first ";" after "at".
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

                            // Relative image paths are prefixed with the server address. The exact
                            // value "MYWALL_FILES/(null)", compared ignoring case, means the post
                            // has no image and becomes null.
                            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)
                                    && !imageUrl.startsWith("http://")
                                    && !imageUrl.startsWith("https://")) {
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

                            // For contacts, the name saved on the device replaces the server's
                            // USERNAME. If that lookup gives an empty string, the server's name is
                            // read again on the next step.
                            if (!mobileNo.equalsIgnoreCase("0") && !isMyPost)
                                userName = dbHelper.getRecomChatContactName(mobileNo);

                            if (userName != null && TextUtils.isEmpty(userName))
                                userName = jsonObject.getString("USERNAME").toString();

                            boolean isBlocked = false;

                            // For official posts, a BLOCK flag from the server is written to both
                            // local official-block tables, keyed by user id. A missing or
                            // different value leaves the local tables unchanged, so an unblock is
                            // not applied here.
                            if (mobileNo.equalsIgnoreCase("0")) {
                                if (jsonObject.has("IsOfficialAccountBlock")) {
                                    String blockString = jsonObject
                                            .getString("IsOfficialAccountBlock");
                                    if (blockString != null
                                            && blockString.equalsIgnoreCase("BLOCK")) {
                                        isBlocked = true;
                                        dbHelper.blockorUnblockOffcialWallContact(userId, isBlocked);
                                        dbHelper.blockOrUnblockOfficalAc(userId, isBlocked);
                                    }
                                }
                            }

                            // Each Is...Share value above zero marks the post as already shared to
                            // that network. getView shows the network icons selected according to
                            // these flags.
                            boolean isFb = false;
                            boolean isTwiteer = false;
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

                            // Image size from the server. Both stay 0 when the keys are missing.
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

                            // Official posts get the account type "client".
                            if (mobileNo.equalsIgnoreCase("0")) {
                                myWall.setAccountType("client");
                            }

                            // Only a scroll load collects rows in memory. The first-page path
                            // relies on the insert below and the reread in MyWallAsyncTask.
                            if (isScroll) {
                                if (scrollList == null)
                                    scrollList = new ArrayList<MyWall>();
                                scrollList.add(myWall);
                            }
                            // The only caller passes false, so every kept row is inserted or
                            // updated in the store.
                            if (!isFromDb) {
                                dbHelper.insertOrUpdateWallList(myWall);
                            }
                        }
                    }
                }

                // Reached only after every row was processed without an exception, so a failing
                // row skips this update and leaves status false.
                dbHelper.updateWallAsRead();
                status = true;
            } else {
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
     * Asks the package manager for the Google+ app's information. NameNotFoundException means the
     * app is absent and leaves false. The G+ share item then offers the store page instead.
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

    /**
     * Both post popups are closed before the base handling, so neither stays anchored to a view
     * from the previous layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (quickAction != null)
            quickAction.dismiss();
        if (quickAction1 != null)
            quickAction1.dismiss();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Blocking download on the calling thread, used only from worker threads in the Google+ share
     * handlers. An IOException gives null. decodeStream also returns null for data it cannot
     * decode.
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
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Stores the bitmap in the device's image gallery with the title "Title" and returns the
     * content Uri that insertImage reports. The Google+ share builder streams the image from that
     * Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * cancel(true) interrupts the worker and replaces onPostExecute with onCancelled. Clearing the
     * field makes the next start create a fresh task.
     */
    private void stopPostAsyncTask() {
        if (myWallPostAsyncTask != null) {
            myWallPostAsyncTask.cancel(true);
            myWallPostAsyncTask = null;
        }
    }

    /**
     * Same pattern for the first-page loader. onDestroy calls it so a load finishing later does
     * not touch the destroyed views.
     */
    private void stopAsyncTask() {
        if (myWallAsyncTask != null) {
            myWallAsyncTask.cancel(true);
            myWallAsyncTask = null;
        }
    }

    /**
     * Applies the vote locally first through updateCount, which changes the counts, the stored row
     * and the list, so the row updates without waiting for the server. The field is then always
     * cleared, so each click creates and starts a new task on the thread pool.
     */
    private void startPostAsyncTask(MyWall myWall, int position, boolean isLiked) {
        updateCount(myWall, position, isLiked, "");
        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            myWallPostAsyncTask.cancel(true);
        }
        myWallPostAsyncTask = null;

        if (myWallPostAsyncTask == null)
            myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position, isLiked);

        if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING)
            myWallPostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    /**
     * Called from doInBackground of the hide and delete tasks. The list and the adapter may only
     * be changed on the main thread, so the removal is posted there. remove uses MyWall.equals and
     * removes the first matching entry.
     */
    private void removeWallOnUiThread(final MyWall wall) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    myWalls.remove(wall);
                    if (myWalls == null) {
                        myWalls = new ArrayList<MyWall>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyAdapter();
            }
        });
    }

    /**
     * Notifies the adapter when one exists. Exceptions are logged so a failed redraw does not
     * crash the task that triggered it.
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
     * Sends the vote to TimeLinelike: Status "1" for a like, "0" for a dislike, plus the post id
     * and the device identifiers. It returns true only when the reply's STATUS equals "success",
     * ignoring case. No reply, a reply that is not JSON, or a missing STATUS gives false.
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

	public static boolean isRefresh = false;

	/**
	 * Older-page loader, started by onScrollStateChanged through the no-argument startAsyncTask.
	 */
	private MyWallScrollAsyncTask myWallScrollAsyncTask;
	/**
	 * Connection banner. It is shown with a red background and text while offline (in onCreateView
	 * and InternetReceiver), hidden on reconnection, and cleared in onDestroy.
	 */
	private TextView tv_toast ;
    /**
     * Overflow popup built by displayMenu. The overflow item, closeMenu and a tap on its
     * background close it.
     */
    private PopupWindow menuPopup;
	private ImageView new_write_posts;
    private ImageView iv_profilePic;
    private static boolean hasNewPosts = false;
    /**
     * New-posts badge. Tapping it calls showNewPosts, a pull-to-refresh hides it, and returning to
     * the top of the list while it is visible reloads from the database.
     */
    private ImageView tvNewPosts;

	/**
	 * Container for the notification rows whose category list contains "My Wall";
	 * addNotificationViews fills it.
	 */
	private LinearLayout notificationContainer;

    /**
     * Prevents a second older-page fetch while one runs. It is set when the bottom is reached and
     * cleared in MyWallScrollAsyncTask.onPostExecute whatever the outcome.
     */
    private boolean isScrolled = false;

	/**
	 * Latest positions reported by onScroll, read in onScrollStateChanged when the list comes to
	 * rest.
	 */
	private int visibleItemCount;
	private int firstVisibleItem;

    private List<MyWall> dblist;
	private int totalItemCount;
    /**
     * Post and row of a Google+ share in progress. onActivityResult reads them when request 444
     * returns, to mark that post as shared.
     */
    private MyWall mMyWall = null;

	private int mPosition = -1;

	/**
	 * Loader that rereads the stored wall without contacting the server.
	 */
	private MyWallDBAsyncTask myWallDBAsyncTask;

	boolean menuValue = false;

	/**
	 * True when the hosting activity was opened with the isFromNotif extra. In that case the home
	 * button starts the main tab screen before finishing.
	 */
	private boolean isFromNotif = false;

	/**
	 * Cancels the database reload task, if any. onDestroy calls it.
	 */
	private void stopDBAsyncTask() {
		if (myWallDBAsyncTask != null) {
			myWallDBAsyncTask.cancel(true);
			myWallDBAsyncTask = null;
		}
	}

	/**
	 * Cancels the older-page task so a page arriving after onDestroy is not appended.
	 */
	private void stopScrollAsyncTask() {
		if (myWallScrollAsyncTask != null) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
	}

    /**
     * Rereads the stored wall without contacting the server. The constructor's argument is
     * ignored. doInBackground assigns dblist and myWalls on the worker thread, and onPostExecute,
     * on the main thread, closes any dialog and rebuilds the adapter from that list.
     */
    class MyWallDBAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        public MyWallDBAsyncTask(String msg) {
            super();
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			dblist = dbHelper.getMyWallList();
			myWalls = dblist;

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			dismissProgress();
			progressBar.setVisibility(View.GONE);
			// isShowLoading false: this reload never opened the pull-to-refresh header.
			refreshAdapter(myWalls, false);
		}

	}

	/**
	 * Same start pattern as the other loaders: a finished task is replaced, a pending one reused,
	 * and a running one left alone. onScrollStateChanged uses it when the user returns to the top
	 * while the badge is visible.
	 */
	private void startDBAsyncTask(String result) {

		if (myWallDBAsyncTask != null
				&& myWallDBAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallDBAsyncTask.cancel(true);
			myWallDBAsyncTask = null;
		}

		if (myWallDBAsyncTask == null) {
			myWallDBAsyncTask = new MyWallDBAsyncTask(result);
		}

		if (myWallDBAsyncTask != null
				&& myWallDBAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallDBAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					false);
		}
	}

	/**
	 * Handles taps on the fragment's own buttons and on the rows of the overflow popup built by
	 * displayMenu. Ids without a case, such as tv_luck and tv_events, which displayMenu also wires
	 * to this listener, do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_layout:
			// A tap on relative_layout closes the overflow popup when it is showing.
			if (menuPopup != null && menuPopup.isShowing())
				menuPopup.dismiss();
			break;

		case R.id.tv_status: {
			startActivity(new Intent(mContext, StatusActivity.class));
			break;
		}
		case R.id.tv_settings: {
			startActivity(new Intent(mContext, SettingsActivity.class));
			break;
		}

		// Both compose buttons open the post screen for request 1002. onActivityResult then
		// inserts the returned post at the top of the list.
		case R.id.new_write_posts:
		{
			Intent i = new Intent(mContext, MyWallPostActivity.class);
			startActivityForResult(i, 1002);
			break;
		}

		// The badge loads the stored list, which may contain posts stored in the background, and
		// marks them read.
		case R.id.tv_newposts:
			showNewPosts();
			break;

		case R.id.iv_write_posts: {
			Intent intent = new Intent(mContext, MyWallPostActivity.class);
			startActivityForResult(intent, 1002);
			break;
		}

		case R.id.layout_myprofile: {
			Intent myprofileIntent = new Intent(mContext,
					EditProfileActivity.class);
			startActivity(myprofileIntent);
			break;
		}

		// requestContacts returns true when it had to ask for the contacts permission. The
		// insert-contact screen opens only when the permission was already granted. After a grant,
		// the user taps again.
		case R.id.tv_addcontact: {
			if (!requestContacts()) {
				Intent addContactIntent = new Intent(
						Intent.ACTION_INSERT);
				addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				startActivity(addContactIntent);
			}
			break;
		}

		case R.id.tv_groupchat: {
			Intent groupIntent = new Intent(mContext, GroupChatTabPage.class);
			startActivity(groupIntent);
			break;
		}

		case R.id.tv_broadcast: {
			Intent bIntent = new Intent(mContext, BroadCastTabPageAdapter.class);
			startActivity(bIntent);
			break;
		}

		case R.id.tv_invite_friends: {
			Intent inviteObj = new Intent(mContext,
					InvitefriendsActivity.class);
			inviteObj.putExtra("ClassType", "Invite");
			startActivity(inviteObj);
			break;
		}

		case R.id.tv_aroundme_menu: {
			startActivity(new Intent(mContext, AroundMyself.class));
			break;
		}

		// Copies the database via Util.backupDB. The same action is also offered through an
		// options-menu item.
		case R.id.tv_copydb: {
			Util.backupDB(mContext);
			break;
		}

		case R.id.iv_home_menu: {
			menuValue = !menuValue;
			break;
		}
		}
	}

	/**
	 * Rows attach their own click handlers in getView, so a click on the list item itself does
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Routes results by request code. 1001 comes from the detail or views screen: the row at the
	 * returned position is replaced or removed. 1002 comes from the compose screen: the new post
	 * goes on top. 1 is an image picked for a Google+ share. 222 and 333 are Facebook and Twitter
	 * results that carry a post. 444 is the Google+ share started from a row. The base class is
	 * called last for every code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		isRefresh = false;
		if (requestCode == 1001
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {

				// The row index that startDetailsActivity or startViewsActivity put into the
				// intent. -1 means none came back.
				int position = data.getIntExtra("position", -1);

				if (data.hasExtra("mywall")) {
					MyWall mywall = (MyWall) data
							.getParcelableExtra("mywall");

					// The returned post replaces the object at that index, so the row shows
					// whatever the detail screen changed.
					if (position != -1 && mywall != null && myWalls != null) {
						myWalls.set(position, mywall);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}

				// A "delete" extra removes the row at the index from the list only. The stored
				// copy is not changed here.
				if (data.hasExtra("delete")) {
					if (position != -1) {

						if (myWalls.size() > 0)
							myWalls.remove(position);

						if (myWalls == null) {
							myWalls = new ArrayList<MyWall>();
						}
						if (adapter != null)
							adapter.notifyDataSetChanged();

					}
				}

			}

		} else if (requestCode == 1002
				&& resultCode == Activity.RESULT_OK) {

			if (data != null) {

				MyWall mywall = (MyWall) data
						.getParcelableExtra("mywall");

				if (mywall != null) {

					if (myWalls == null) {
						myWalls = new ArrayList<MyWall>();
					}

					// contains uses MyWall.equals, so a post already in the list is not added
					// twice. When there is no adapter yet, because the feed was empty,
					// refreshAdapter builds one.
					if (myWalls != null && mywall != null
							&& !myWalls.contains(mywall)) {
						myWalls.add(0, mywall);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						else
							refreshAdapter(myWalls, false);
					}

				}

			}

		}
		else if (requestCode == 1) {
			// The picked image is shared through the Google+ share builder with a greeting text.
			// Its MIME type, for example image/jpeg, comes from the content resolver. The share
			// screen is started for request 2.
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				ContentResolver cr = mContext.getContentResolver();
				// Retrieve the MIME type (e.g. "image/jpeg") of the selected Uri
				String mime = cr.getType(selectedImage);
				PlusShare.Builder share = new PlusShare.Builder(mContext);
				share.setText(Util.getStringResourceByName(mContext,
						R.string.hello_everyone));
				share.addStream(selectedImage);
				share.setType(mime);
				startActivityForResult(share.getIntent(), 2);
			}
		}  else if (requestCode == 222) {
			if (resultCode == Activity.RESULT_OK) {

				// For 222 the post comes back under the extra "wallid". It is marked shared to
				// Facebook, replaces its row, and the share is reported to the server.
				if (data.hasExtra("wallid")) {
					MyWall mywall = data
							.getParcelableExtra("wallid");

					int i = data.getIntExtra("position", -1);
					if (i != -1 && mywall != null && myWalls != null) {

						mywall.setFb(true);
						myWalls.set(i, mywall);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						startSocialShare("" + mywall.getMyWallId(),
								"facebook");

					}
				}

			}
		}

		else if (requestCode == 333) {
			if (resultCode == Activity.RESULT_OK) {

				// For 333 only the adapter is notified before the Twitter share is reported. The
				// row object is left as it was.
				if (data.hasExtra("wallid")) {
					MyWall mywall = data
							.getParcelableExtra("wallid");

					int i = data.getIntExtra("position", -1);
					if (i != -1 && mywall != null && myWalls != null) {

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						startSocialShare("" + mywall.getMyWallId(),
								"twitter");

					}
				}

			}
		}

		else if (requestCode == 444) {
			if (resultCode == Activity.RESULT_OK) {

				// mMyWall and mPosition were stored when the Google+ share started. The post is
				// marked shared in memory and in the database, and the share is reported.
				if (mPosition != -1 && mMyWall != null && myWalls != null) {

					mMyWall.setGoogle(true);
					dbHelper.updateMyWallGoogleStatus(mMyWall.getMyWallId());

					adapter.notifyDataSetChanged();

					startSocialShare("" + mMyWall.getMyWallId(),
							"google");

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unregisters the four receivers that onCreateView registered, cancels the tasks held in
	 * fields so none reaches onPostExecute on destroyed views, records that the wall screen is no
	 * longer active, and drops references to several views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		// Pairs with saveWallFragmentState(true) in onCreateView.
		MethodHelper.saveWallFragmentState(mContext, false);
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so this relies on onCreateView having run.
		mContext.unregisterReceiver(refreshMywallreceiver);
		stopPostAsyncTask();
		stopDBAsyncTask();
		stopAsyncTask();
		stopScrollAsyncTask();
		stopDeleteAsyncTask();
		stopHideAsyncTask();
		stopBlockAsyncTask();
		stopSocialAsyncTask();
		
		// Local receivers are removed through LocalBroadcastManager, matching how they were
		// registered.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(InternetReceiver);
		
		if(notifyReceiver !=null){
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(notifyReceiver);
		}
		mContext.unregisterReceiver(notifysocialhubReceiver);
		
		if(listView!=null){
		listView.removeAllViewsInLayout();
		}
		emptyTv = null;
		tvNewPosts = null;
		new_write_posts = null;
		notificationContainer = null;
		tv_toast = null;

	}

	/**
	 * Opens the post's detail screen for request 1001, passing the id, the post and its row index.
	 * onActivityResult uses the index to replace or remove that row.
	 */
	private void startDetailsActivity(MyWall myWall, int position) {
		if (myWall != null) {
			Intent intent = new Intent(mContext, MyWallDetailScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);

			getActivity().overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
		}
	}

	/**
	 * Opens the views screen with the same extras and the same request code 1001, so its result is
	 * handled like the detail screen's.
	 */
	private void startViewsActivity(MyWall myWall, int position) {
		if (myWall != null) {
			Intent intent = new Intent(mContext, MyWallViewScreen.class);
			intent.putExtra("postId", myWall.getMyWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);

			getActivity().overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
		}
	}

	/**
	 * Handles the options menu. Home returns to the main tab screen with CLEAR_TOP when opened
	 * from a notification, then closes the drawer and finishes the host activity. The overflow
	 * item toggles the custom popup. The other items start their screens, and the contacts item
	 * first asks for permission if needed. The base method is called after the handling for every
	 * item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isFromNotif) {
				Intent intent = new Intent(mContext, AppmainTabpager.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			if (AppmainTabpager.drawer != null) {
				AppmainTabpager.drawer.closeDrawers();
			}
			getActivity().finish();
			break;
		case R.id.friends:
			Intent friends = new Intent(mContext, ContactsListFragment.class);
			startActivity(friends);
			getActivity().finish();
			break;
		case R.id.action_overflow:
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				displayMenu();
			}
			break;

		case R.id.layout_new_groupchat:
			Intent newgroupintent = new Intent(mContext, GroupChatTabPage.class);
			startActivity(newgroupintent);
			break;

		case R.id.action_add_contact: {
			if (!requestContacts()) {
				Intent addContactIntent = new Intent(
						Intent.ACTION_INSERT);
				addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				startActivity(addContactIntent);
			}
			break;
		}

		case R.id.action_invite_friends: {
			Intent i = new Intent(mContext, InvitefriendsActivity.class);
			i.putExtra("ClassType", "Invite");
			// The second putExtra overwrites the first, so the invite screen receives "Contacts".
			i.putExtra("ClassType", "Contacts");
			startActivity(i);
			break;
		}

		case R.id.action_settings: {
			startActivity(new Intent(mContext, SettingsActivity.class));
			break;
		}

		case R.id.menu_item_debug_dbcopy: {
			Util.backupDB(mContext);
			break;
		}

		case R.id.action_blockedposts: {
			startActivity(new Intent(mContext, BlockWallContactsActivity.class));
			break;
		}

		case R.id.action_hiddenposts: {
			startActivity(new Intent(mContext, HiddenPostsListActivity.class));
			break;
		}

		case R.id.myprofile: {
			Intent myprofileIntent = new Intent(mContext,
					EditProfileActivity.class);
			startActivity(myprofileIntent);
			break;
		}

		case R.id.action_group_chat: {
			Intent groupIntent = new Intent(mContext, GroupChatTabPage.class);
			startActivity(groupIntent);
			break;
		}

		case R.id.action_broad_cast: {
			Intent bIntent = new Intent(mContext, BroadCastTabPageAdapter.class);
			startActivity(bIntent);
			break;
		}

		case R.id.action_status:
			startActivity(new Intent(mContext, StatusActivity.class));
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a popup three quarters of the screen width and anchors it under the overflow action
	 * view of the host activity. For example, a 1080 px wide screen gives 1080 - 270 = 810 px. The
	 * popup shows the user's picture, name and number, and routes each row to onClick.
	 */
	private void displayMenu() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.menulayout, null);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;
		width -= (width / 4);
		menuPopup = new PopupWindow(v, width, LayoutParams.WRAP_CONTENT);

		View menuItemView = ((Activity) mContext)
				.findViewById(R.id.action_overflow);

		menuPopup.setContentView(v);

		if (!menuPopup.isShowing())
			menuPopup.showAsDropDown(menuItemView);

		v.findViewById(R.id.relative_layout).setOnClickListener(this);
		v.findViewById(R.id.layout_myprofile).setOnClickListener(this);

		iv_profilePic = (ImageView) v.findViewById(R.id.iv_profile_pic);
		TextView iv_user = (TextView) v.findViewById(R.id.tv_myprofile);
		TextView iv_contactNumber = (TextView) v
				.findViewById(R.id.tv_contactNumber);

		setProfilePic();

		iv_user.setText(MethodHelper.getMasterContactName(mContext));
		// Normalises the stored country code so the number is printed with exactly one "+".
		// Leading plus signs are stripped ("++12" becomes "12"), and a leading "00" is removed
		// ("0012" becomes "12"). The result is shown as "+" + code + number.
		String countryCode = MethodHelper.getMasterCountryCode(mContext);
		if(countryCode!=null && !TextUtils.isEmpty(countryCode)){
			if(countryCode.startsWith("+")){
				countryCode = countryCode.replaceFirst("^\\++", "");
			}else if(countryCode.startsWith("++")){
				countryCode = "";
			}else if(countryCode.startsWith("00")){
				countryCode = countryCode.substring(2);
			}
		}

		iv_contactNumber.setText("+"+countryCode  + MethodHelper.getMasterContact(mContext));



		v.findViewById(R.id.tv_status).setOnClickListener(this);
		
		v.findViewById(R.id.tv_groupchat).setOnClickListener(this);

		v.findViewById(R.id.tv_broadcast).setOnClickListener(this);

		v.findViewById(R.id.tv_settings).setOnClickListener(this);

		v.findViewById(R.id.tv_copydb).setOnClickListener(this);

		v.findViewById(R.id.tv_invite_friends).setOnClickListener(this);

		v.findViewById(R.id.tv_addcontact).setOnClickListener(this);

		v.findViewById(R.id.tv_luck).setOnClickListener(this);


		v.findViewById(R.id.tv_aroundme_menu).setOnClickListener(this);
		v.findViewById(R.id.tv_events).setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh loads nothing offline and only ends the refresh. When online, the
		// new-posts badge is hidden because the refresh reloads the list.
		if(Util.isNetworkAvailable(mContext)){
		tvNewPosts.setVisibility(View.GONE);
		startAsyncTask(true);
		// Set only after the load has been started. refreshAdapter clears it again when the new
		// list appears, which re-enables the more-social popup.
		onscrolling = true;
		}else{
			listView.onRefreshComplete();
		}
	}

	/**
	 * Reads the stored wall synchronously on the main thread and hides the badge. When posts are
	 * stored they are marked read and adopted. Otherwise the current myWalls stays. refreshAdapter
	 * runs in both cases, so an empty current list shows the empty view.
	 */
	private void showNewPosts() {
		dblist = dbHelper.getMyWallList();
		tvNewPosts.setVisibility(View.GONE);
		hasNewPosts = false;

		if (dblist != null && dblist.size() > 0) {

			dbHelper.updateWallAsRead();
			myWalls = dblist;

		}

		else
			progressBar.setVisibility(View.GONE);

		refreshAdapter(myWalls, false);

	}

	/**
	 * Starts the older-page loader on the thread pool, following the same rule as the other start
	 * methods: a finished task is replaced and a running one is left alone. wallId must already
	 * hold the cursor.
	 */
	private void startAsyncTask() {

		if (myWallScrollAsyncTask != null
				&& myWallScrollAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}

		if (myWallScrollAsyncTask == null) {
			myWallScrollAsyncTask = new MyWallScrollAsyncTask();
		}

		if (myWallScrollAsyncTask != null
				&& myWallScrollAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallScrollAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					false);
		}
	}

	private void playVideo(String videoUriString) {
		ProfilePicZoomActivity.isFromProfilePicZoom = true;
		Uri videoUri;
		try {
			if (videoUriString != null) {
				videoUri = Uri.parse(videoUriString);

			Intent intent = new Intent();

				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(videoUri, "video/*");
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts only when scrolling stops. At the top with the badge visible, it hides the badge and
	 * reloads from the database. At the bottom of a list with more than 20 rows, for example 25
	 * rows with first visible 18 and 7 visible (18 + 7 = 25), the last post's id becomes the
	 * paging cursor and one older page is fetched.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// check if we reached the top or bottom of the list
			if (firstVisibleItem == 0 && tvNewPosts != null
					&& tvNewPosts.getVisibility() == View.VISIBLE) { // for collapsing the notification view
				tvNewPosts.setVisibility(View.GONE);
				hasNewPosts = false;
				startDBAsyncTask("");
			} else if (totalItemCount > 20
					&& firstVisibleItem + visibleItemCount == totalItemCount) {

				if (!isScrolled) { // load older posts only once per bottom hit

					isScrolled = true;
					// The cursor is the id of the last post in myWalls, so the next page is
					// requested after the post shown last.
					if (myWalls.size() > 0) {
						// This local variable shadows the Google+ field of the same name. The
						// field is not changed here.
						MyWall mMyWall = myWalls.get(myWalls.size() - 1);
						if (mMyWall != null
								&& mMyWall.getMyWallId() != -1L) {
							wallId = mMyWall.getMyWallId();
							startAsyncTask();
						}
					}
				}

			}
		}

	}

	/**
	 * Only stores the positions. All decisions are taken in onScrollStateChanged once the list is
	 * idle.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}

	/**
	 * Redraws the notification rows whenever NOTIFICATION_RECEIVER is broadcast locally, for
	 * example after a row is tapped or deleted in addNotificationViews.
	 */
	BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			insertExpandableListData();
		}
	};

	/**
	 * The user's own display name, read once in onCreateView.
	 */
	private String masterName;

    /**
     * Alert used for offline messages and for failures of the hide, delete and block tasks.
     */
    private AppAlertDialog appAlert;
			
	/**
	 * Builds the per-post popup and shows it under imgView. Own posts (isForDelete) offer Delete
	 * (5), posts by a blocked author Unblock (8), and other posts Block (7). Home (1) opens the
	 * author's wall and Hide (4) hides the post, after a network check. Image posts add Share (3),
	 * which downloads and shares the file. URL posts share their text instead and have no Forward
	 * (2). Other posts offer Forward (2) except videos.
	 */
	private void showAlertForHide(final long wallId,final int position, boolean isForDelete, final MyWall myWall,boolean isBlocked, final boolean isOfficial, String mediatype, boolean isImage, ImageView imgView)
	{
		final boolean isSaveToDevice=false;
		String name =null;
		if(myWall.isMyPost()){
			if (masterName != null && !TextUtils.isEmpty(masterName)) {
				name = masterName;
			} else {
				name = Util.getStringResourceByName(mContext, R.string.me);
			}
		}else {
			if (myWall.getUserName() != null) {
				name = "" + myWall.getUserName();
			}
		}
		
		// isForDelete is the row's isMyPost flag, passed by the ivMore handler, so only the user's
		// own posts offer Delete.
		if(isForDelete){
			if(isSaveToDevice){
				final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
				final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
				final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
				final ActionItem deleteItem       = new ActionItem(5,	Util.getStringResourceByName(mContext, R.string.sdelete) , getResources().getDrawable(R.drawable.menu_mywall_delete));
				quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
				quickAction.addActionItem( homeItem );
				quickAction.addActionItem( forwardItem );  
				quickAction.addActionItem( hideItem );
				quickAction.addActionItem( deleteItem );

				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,int actionId)
					{
						if (actionId == 1) {
							startWallActivity(myWall);

						}else if (actionId == 2) {

							if (Util.isNetworkAvailable(mContext)) {
								Intent intent = new Intent(mContext, ForwardTabPager.class);
								intent.putExtra("mywall", myWall);
								startActivity(intent);
							}else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}else if (actionId == 4) {

							if (Util.isNetworkAvailable(mContext)) {

								startHideAsyncTask(wallId,"post",position,myWall);
							} else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}

						}else if (actionId == 5) {
							if(isForDelete){
								startDeleteAsyncTask(""+wallId,position,myWall);
							}
						}
					}
				});
				quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
					@Override
					public void onDismiss() 
					{
					}
				});
			}else{
				// For own image posts, Share (3) first downloads the picture in
				// DownloadFiletoShare and then opens a share chooser with it.
				if(isImage){
					final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home) ,getResources().getDrawable(R.drawable.menu_mywall_home));
					final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
					final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
					final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
					final ActionItem deleteItem       = new ActionItem(5,	Util.getStringResourceByName(mContext, R.string.sdelete) , getResources().getDrawable(R.drawable.menu_mywall_delete));
					quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
					quickAction.addActionItem( homeItem );
					quickAction.addActionItem( forwardItem );  
					quickAction.addActionItem( shareItem );
					quickAction.addActionItem( hideItem );
					quickAction.addActionItem( deleteItem );

					//setup the action item click listener
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction quickAction, int pos,int actionId)
						{
							if (actionId == 1) {
								startWallActivity(myWall);
							}else if (actionId == 2) {
								if (Util.isNetworkAvailable(mContext)) {
									Intent intent = new Intent(mContext, ForwardTabPager.class);
									intent.putExtra("mywall", myWall);
									startActivity(intent);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							}else if (actionId == 3) {
								if (isImage) {
									if (Util.isNetworkAvailable(mContext)) {
										new DownloadFiletoShare(myWall).execute();
									} else {
										Util.showToast(mContext, Util
												.getStringResourceByName(
														mContext,
														R.string.nointernetconnection));
									}
								}
							}else if (actionId == 4) {
								if (Util.isNetworkAvailable(mContext)) {
									startHideAsyncTask(wallId,"post",position,myWall);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							}else if (actionId == 5) {
								if(isForDelete){
									startDeleteAsyncTask(""+wallId,position,myWall);
								}
							}
						}
					});
					quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
						@Override
						public void onDismiss() 
						{
						}
					});
				}else{
					// For own URL posts, Share (3) sends the description, or the action URL when
					// there is none, as plain text, and no Forward item is offered.
					if(mediatype!=null && mediatype.equalsIgnoreCase(MediaType.URL_CONTENT.toString())){
						final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
						final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem deleteItem       = new ActionItem(5,	Util.getStringResourceByName(mContext, R.string.sdelete) , getResources().getDrawable(R.drawable.menu_mywall_delete));
						quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
						quickAction.addActionItem( homeItem );
						quickAction.addActionItem( shareItem );
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( deleteItem );
						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);
								}else if (actionId == 3) {
									if (Util.isNetworkAvailable(mContext)) {
										sendSharedText(myWall);
									}else {
										Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}

								}else if (actionId == 5) {
									if(isForDelete){
										startDeleteAsyncTask(""+wallId,position,myWall);
									}
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}else{
						final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
						final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem deleteItem       = new ActionItem(5,	Util.getStringResourceByName(mContext, R.string.sdelete) , getResources().getDrawable(R.drawable.menu_mywall_delete));
						// Forward is offered only when the file type is known and not a video. A
						// null type also leaves it out.
						final String mediaTypeCase =myWall.getFileType();
						quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
						quickAction.addActionItem( homeItem );
						if(mediaTypeCase!=null && !mediaTypeCase.equalsIgnoreCase(MediaType.VIDEO.toString())){
							quickAction.addActionItem( forwardItem );  
						}
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( deleteItem );

						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);
								}else if (actionId == 2) {
									if (Util.isNetworkAvailable(mContext)) {
										Intent intent = new Intent(mContext, ForwardTabPager.class);
										intent.putExtra("mywall", myWall);
										// Only this Forward path adds isFrom "wall" to the forward
										// screen's intent.
										intent.putExtra("isFrom", "wall");
										startActivity(intent);
									}else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 5) {
									if(isForDelete){
										startDeleteAsyncTask(""+wallId,position,myWall);
									}
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}
				}
			}
		}
		else if(isBlocked){
			if(isSaveToDevice){
				final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
				final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
				final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
				final ActionItem unblockItem       = new ActionItem(8,	Util.getStringResourceByName(mContext, R.string.unblock) , getResources().getDrawable(R.drawable.menu_mywall_unblock));
				quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
				quickAction.addActionItem( homeItem );
				quickAction.addActionItem( forwardItem );  
				quickAction.addActionItem( hideItem );
				quickAction.addActionItem( unblockItem );

				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,int actionId)
					{
						if (actionId == 1) {
							startWallActivity(myWall);

						}else if (actionId == 2) {

							if (Util.isNetworkAvailable(mContext)) {
								Intent intent = new Intent(mContext, ForwardTabPager.class);
								intent.putExtra("mywall", myWall);
								startActivity(intent);
							}else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}else if (actionId == 4) {

							if (Util.isNetworkAvailable(mContext)) {
								startHideAsyncTask(wallId,"post",position,myWall);
							} else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}
					}
				});
				quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
					@Override
					public void onDismiss() 
					{
					}
				});
			}else{
				if(isImage){
					final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home) ,getResources().getDrawable(R.drawable.menu_mywall_home));
					final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
					final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
					final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
					final ActionItem unblockItem       = new ActionItem(8,	Util.getStringResourceByName(mContext, R.string.unblock) , getResources().getDrawable(R.drawable.menu_mywall_unblock));
					quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
					quickAction.addActionItem( homeItem );
					quickAction.addActionItem( forwardItem );  
					quickAction.addActionItem( shareItem );
					quickAction.addActionItem( hideItem );
					quickAction.addActionItem( unblockItem );

					//setup the action item click listener
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction quickAction, int pos,int actionId)
						{
							if (actionId == 1) {
								startWallActivity(myWall);

							} else if (actionId == 2) {

								if (Util.isNetworkAvailable(mContext)) {
									Intent intent = new Intent(mContext, ForwardTabPager.class);
									intent.putExtra("mywall", myWall);
									startActivity(intent);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							} else if (actionId == 3) {
								if (Util.isNetworkAvailable(mContext)) {
									new DownloadFiletoShare(myWall).execute();
								} else {
									Util.showToast(mContext, Util
											.getStringResourceByName(
													mContext,
													R.string.nointernetconnection));
								}

							} else if (actionId == 4) {

								if (Util.isNetworkAvailable(mContext)) {
									startHideAsyncTask(wallId,"post",position,myWall);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							}else if (actionId == 8) {
								// isBlocked is true on this branch, so the block task sends
								// UNBLOCK and then stores the author as unblocked.
								startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
							}
						}
					});
					quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
						@Override
						public void onDismiss() 
						{
						}
					});
				}else{
					if(mediatype!=null && mediatype.equalsIgnoreCase(MediaType.URL_CONTENT.toString())){
						final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
						final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem unblockItem       = new ActionItem(8,	Util.getStringResourceByName(mContext, R.string.unblock) , getResources().getDrawable(R.drawable.menu_mywall_unblock));
						quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
						quickAction.addActionItem( homeItem );
						quickAction.addActionItem( shareItem );
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( unblockItem );

						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {

									startWallActivity(myWall);

								} else if (actionId == 3) {
									if (Util.isNetworkAvailable(mContext)) {
										sendSharedText(myWall);
									} else {
										Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
									}
								} else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 8) {
									startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}else{
						final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem forwardItem    = new ActionItem(2,Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
						final ActionItem hideItem       = new ActionItem(4,Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem unblockItem       = new ActionItem(8,Util.getStringResourceByName(mContext, R.string.unblock) , getResources().getDrawable(R.drawable.menu_mywall_unblock));
						final String mediaTypeCase =myWall.getFileType();
						quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
						quickAction.addActionItem( homeItem );
						if(mediaTypeCase!=null && !mediaTypeCase.equalsIgnoreCase(MediaType.VIDEO.toString())){
							quickAction.addActionItem( forwardItem );  
						}
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( unblockItem );

						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos, int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);
								}else if (actionId == 2) {
									if (Util.isNetworkAvailable(mContext)) {
										Intent intent = new Intent(mContext, ForwardTabPager.class);
										intent.putExtra("mywall", myWall);
										startActivity(intent);
									}else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 8) {
									startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}
				}
			}
		}else{
			if(isSaveToDevice){
				final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
				final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
				final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
				final ActionItem blockItem       = new ActionItem(7,	Util.getStringResourceByName(mContext, R.string.block) , getResources().getDrawable(R.drawable.menu_mywall_block));
				quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
				quickAction.addActionItem( homeItem );
				quickAction.addActionItem( forwardItem );  
				quickAction.addActionItem( hideItem );
				quickAction.addActionItem( blockItem );

				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,int actionId)
					{
						if (actionId == 1) {
							startWallActivity(myWall);
						}else if (actionId == 2) {
							if (Util.isNetworkAvailable(mContext)) {
								Intent intent = new Intent(mContext,ForwardTabPager.class);
								intent.putExtra("mywall", myWall);
								startActivity(intent);
							}else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}else if (actionId == 4) {
							if (Util.isNetworkAvailable(mContext)) {
								startHideAsyncTask(wallId,"post",position,myWall);
							} else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}else if (actionId == 7) {
							startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
						}
					}
				});
				quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
					@Override
					public void onDismiss() 
					{
					}
				});
			}else{
				if(isImage){
					final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home) ,getResources().getDrawable(R.drawable.menu_mywall_home));
					final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
					final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
					final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
					final ActionItem blockItem       = new ActionItem(7,	Util.getStringResourceByName(mContext, R.string.block) , getResources().getDrawable(R.drawable.menu_mywall_block));
					quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
					quickAction.addActionItem( homeItem );
					quickAction.addActionItem( forwardItem );  
					quickAction.addActionItem( shareItem );
					quickAction.addActionItem( hideItem );
					quickAction.addActionItem( blockItem );

					//setup the action item click listener
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction quickAction, int pos,int actionId)
						{
							if (actionId == 1) {
								startWallActivity(myWall);
							}else if (actionId == 2) {
								if (Util.isNetworkAvailable(mContext)) {
									if (myWall != null) {
										Intent intent = new Intent(mContext,ForwardTabPager.class);
										intent.putExtra("mywall",	myWall);
										startActivity(intent);
									}
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							}else if (actionId == 3) {
								if (Util.isNetworkAvailable(mContext)) {
									new DownloadFiletoShare(myWall).execute();
								} else {
									Util.showToast(mContext, Util
											.getStringResourceByName(
													mContext,
													R.string.nointernetconnection));
								}
							}else if (actionId == 4) {

								if (Util.isNetworkAvailable(mContext)) {
									startHideAsyncTask(wallId,"post",position,myWall);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}
							}else if (actionId == 7) {
								startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
							}
						}
					});
					quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
						@Override
						public void onDismiss() 
						{
						}
					});
				}else{
					// Here, unfurled link posts are grouped with URL posts as well. They get a
					// text Share and no Forward.
					if(myWall.getIsUnful()!=null && myWall.getIsUnful().equalsIgnoreCase("true")||(mediatype!=null && mediatype.equalsIgnoreCase(MediaType.URL_CONTENT.toString()))){
						final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem shareItem = new ActionItem(3, Util.getStringResourceByName(mContext, R.string.sharet),getResources().getDrawable(R.drawable.menu_mywall_share));
						final ActionItem hideItem = new ActionItem(4,Util.getStringResourceByName(mContext, R.string.hide),getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem blockItem       = new ActionItem(7,	Util.getStringResourceByName(mContext, R.string.block) , getResources().getDrawable(R.drawable.menu_mywall_block));
						quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
						quickAction.addActionItem( homeItem );
						quickAction.addActionItem( shareItem );
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( blockItem );
						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);

								}else if (actionId == 3) {
									if (Util.isNetworkAvailable(mContext)) {
										sendSharedText(myWall);
									} else {
										Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 7) {
									startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}
					else{
						final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
						final ActionItem hideItem = new ActionItem(4,Util.getStringResourceByName(mContext, R.string.hide),getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem blockItem       = new ActionItem(7,	Util.getStringResourceByName(mContext, R.string.block) , getResources().getDrawable(R.drawable.menu_mywall_block));
						final String mediaTypeCase =myWall.getFileType();
						quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
						quickAction.addActionItem( homeItem );
						if(mediaTypeCase!=null && !mediaTypeCase.equalsIgnoreCase(MediaType.VIDEO.toString())){
							quickAction.addActionItem( forwardItem );  
						}
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( blockItem );

						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);
								}else if(actionId == 2){
									if (Util.isNetworkAvailable(mContext)) {
										Intent intent = new Intent(mContext,ForwardTabPager.class);
										intent.putExtra("mywall", myWall);
										startActivity(intent);
									}else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 7) {
									startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{

							}
						});
					}
				}
			}
		}
		// quickAction holds whichever popup the chosen branch just built. It is shown anchored to
		// the row's more button.
		quickAction.show(imgView);

	}
    /**
     * Set from Util.getDevice in onCreateView. On tablets, row images get fixed widths of 600 or
     * 1000 px, depending on the width and height of the screen.
     */
    private boolean isTablet = false;
    /**
     * Typeface from Util.getBold, applied to the row and notification texts.
     */
    private Typeface mRegular;

	/**
	 * Rows read by insertExpandableListData. addNotificationViews indexes into it, so size must
	 * match the list.
	 */
	public ArrayList<NotificationItem> notificationList;
	/**
	 * Local broadcast action. It is sent after a notification row is tapped or deleted and
	 * received by notifyReceiver, which redraws the rows.
	 */
	public static String NOTIFICATION_RECEIVER = "com.galsano.letchat.fragment.chatListexpandablelist";
	private MyWallDeleteAsyncTask deleteAsyncTask;
	private MyWallHideAsyncTask hideAsyncTask;
	private MyWallBlockAsyncTask blockAsyncTask;

	private MyWallSocialAsyncTask myWallSocialAsyncTask;


    /**
     * Reports a completed share to the server on the thread pool. There is no onPostExecute, so
     * the outcome is not shown to the user.
     */
    class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private String mwallId, socialNw;

        public MyWallSocialAsyncTask(String mwallId, String socialNw) {
            super();
            this.mwallId = mwallId;
            this.socialNw = socialNw;
        }

		@Override
		protected Boolean doInBackground(Boolean... params) {

			return sendSocialNwReq(mwallId, socialNw);

		}

	}

	/**
	 * Cancels a pending or running block request so it does not show dialogs after onDestroy.
	 */
	private void stopBlockAsyncTask() {
		if (blockAsyncTask != null) {
			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}
	}

	/**
	 * Same start pattern as the other tasks. A block or unblock tap while another one is still
	 * running starts nothing.
	 */
	private void startBlockAsyncTask(String wallId, int position,
			MyWall myWall, boolean isBlocked, boolean isOfficial) {
		if (blockAsyncTask != null
				&& blockAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			blockAsyncTask.cancel(true);
			blockAsyncTask = null;
		}
		if (blockAsyncTask == null) {
			blockAsyncTask = new MyWallBlockAsyncTask(wallId, position, myWall,
					isBlocked, isOfficial);
		}
		if (blockAsyncTask != null
				&& blockAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			blockAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	/**
	 * Cancels a pending or running delete request.
	 */
	private void stopDeleteAsyncTask() {
		if (deleteAsyncTask != null) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
	}

	/**
	 * Starts the delete on the thread pool unless one is already running. A finished task is
	 * replaced, because it cannot be executed twice.
	 */
	private void startDeleteAsyncTask(String wallId, int position,
			MyWall myWall) {
		if (deleteAsyncTask != null
				&& deleteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			deleteAsyncTask.cancel(true);
			deleteAsyncTask = null;
		}
		if (deleteAsyncTask == null) {
			deleteAsyncTask = new MyWallDeleteAsyncTask(wallId, position,
					myWall);
		}
		if (deleteAsyncTask != null
				&& deleteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			deleteAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	/**
	 * Cancels a pending or running hide request.
	 */
	private void stopHideAsyncTask() {
		if (hideAsyncTask != null) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
	}

	/**
	 * Starts the hide on the thread pool unless one is already running.
	 */
	private void startHideAsyncTask(long wallId, String hideType,
			int position, MyWall myWall) {
		if (hideAsyncTask != null
				&& hideAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			hideAsyncTask.cancel(true);
			hideAsyncTask = null;
		}
		if (hideAsyncTask == null) {
			hideAsyncTask = new MyWallHideAsyncTask(wallId, hideType,
					position, myWall);
		}
		if (hideAsyncTask != null
				&& hideAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			hideAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	/**
	 * Worker-thread call to HideMyWall. The request always carries HideType "post" and CommentID
	 * "0". On a STATUS equal to "success", ignoring case, the post is marked hidden in the store
	 * and removed from the list on the main thread. Returns false for no reply, a reply that is
	 * not JSON, or any other status.
	 */
	public boolean sendHideReq(long wallId, String hideType, int position,
			MyWall mMyWall) {

		try {

			String result = "";

			try {
				JSONObject obj = new JSONObject();
				obj.put("IMEINo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", "" + wallId);
				obj.put("CommentID", "0");
				obj.put("HideType", "post");
				obj.put("Status", "hide");
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"HideMyWall");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// No reply counts as failure, and the hide task then shows the unable-to-hide alert.
			if (result == null || TextUtils.isEmpty(result)) {
				return false;
			}

			JSONObject jsonobject;

			jsonobject = new JSONObject(result);

			final String message = jsonobject.getString("STATUS");

			if (message != null && message.equalsIgnoreCase("success")) {

				// The store is updated before the list, so a reload from the database already
				// leaves the post out.
				dbHelper.updateMyWallHideStatus(true, wallId);

				if (mMyWall != null) {
					removeWallOnUiThread(mMyWall);
				}

				return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same shape as sendHideReq, but accepts any STATUS containing "success" ignoring case; for
	 * example "Deleted Successfully" passes. The stored row is deleted and the post is removed
	 * from the list on the main thread.
	 */
	public boolean sendDeleteReq(String wallId, int position, MyWall mMyWall) {

		try {

			String result = "";

			try {
				JSONObject obj = new JSONObject();
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("PostID", "" + wallId);
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"DeleteMyWallPost");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result == null || TextUtils.isEmpty(result)) {
				return false;
			}

			JSONObject jsonobject;

			jsonobject = new JSONObject(result);

			final String message = jsonobject.getString("STATUS");

			if (message != null && message.toLowerCase().contains("success")) {

				dbHelper.deleteMyWallById("" + wallId);

				if (mMyWall != null) {
					removeWallOnUiThread(mMyWall);
				}

				return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Chooses what the round avatar shows. The user's own number uses the user's name. A contact
	 * whose ShowProfilePic setting is "off" gets the row position text instead of a picture path.
	 * Everyone else gets the post's picture. The letters drawn in index come from the name passed
	 * in.
	 */
	private void displayPic(String profilePic, final ImageView ivProfilePic,
			final ProgressBar progressBar, String number, TextView index,
			String name, int pos) {
		ContactData contactData = dbHelper.getContactByNumber(number);

		if (number.equals(MethodHelper.getMasterContact(mContext))) {
			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index,
					MethodHelper.getMasterContactName(mContext), 2, true);
		} else if (contactData != null
				&& contactData.getShowProfilePic().equalsIgnoreCase("off")) {
			UandMeApplication.displayimageCircleWithLetters("" + pos,
					ivProfilePic, 200, 200, index, name, pos, true);
		} else {
			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index, name, pos, true);
		}

	}

	/**
	 * Blocks or unblocks the post author's number on the server: isBlocked true sends UNBLOCK,
	 * false sends BLOCK. On a STATUS containing "success", the local wall-block flag becomes the
	 * new state, !isBlocked. The list itself is not changed here.
	 */
	private boolean sendBlockReq(String mwallId, int position, MyWall mMyWall,
			boolean isBlocked) {

		try {

			String mobileNo = mMyWall.getMobileNo();

			if (mobileNo != null) {
				String result = "";

				try {
					JSONObject obj = new JSONObject();
					obj.put("masterIMEINo", MethodHelper.getIMEI(mContext));
					obj.put("masterContact",
							MethodHelper.getMasterContact(mContext));
					obj.put("blockedContacts", mobileNo);

					obj.put("blockType", isBlocked ? "UNBLOCK" : "BLOCK");

					result = MethodHelper.getServiceResponse_ClientMsgs(obj,
							"UpdateMyWallBlockedContacts");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result == null || TextUtils.isEmpty(result)) {
					return false;
				}

				JSONObject jsonobject;

				jsonobject = new JSONObject(result);

				final String message = jsonobject.getString("STATUS");

				if (message != null && message.toLowerCase().contains("success")) {

					dbHelper.blockorUnblockWallContact(mobileNo, !isBlocked);

					return true;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Runs on the refreshData worker thread, so the database update does not block the main
	 * thread.
	 */
	private void markAsRead() {
		dbHelper.updateWallAsRead();

	}

	/**
	 * To add views here
	 * 
	 * @param size
	 */

	public void addNotificationViews(int size) {

		// Inflates one row per entry in notificationList and adds only those whose comma-separated
		// category list contains "My Wall". For example, "Chat,My Wall" is shown and "Chat" is
		// not. Tapping a row opens the screen named by its navigation text. The delete icon
		// removes the stored notification. Both actions then send NOTIFICATION_RECEIVER, which
		// rebuilds all rows.
		notificationContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < size; i++) {
			final LinearLayout notification = (LinearLayout) inflater.inflate(
					R.layout.exp_list_group, null);

			TextView title = (TextView) notification.findViewById(R.id.title);
			title.setTypeface(mRegular);
			TextView description = (TextView) notification
					.findViewById(R.id.description);
			description.setTypeface(mRegular);
			ImageView ivDelete = (ImageView) notification
					.findViewById(R.id.ivdelete);
			LinearLayout main = (LinearLayout) notification
					.findViewById(R.id.llmain);

			ImageView ivNotifyLogo = (ImageView) notification
					.findViewById(R.id.iv_userimg);
			// Copied into final locals so the click listeners below can use them after the loop
			// moves on.
			final String titleText = notificationList.get(i).getTitle();
			final String msgId = notificationList.get(i).getMessageId();
			final String navigation = notificationList.get(i).getNavigation();
			title.setText(titleText);

			description.setText(notificationList.get(i).getDescription());
			String path = notificationList.get(i).getLogoPath();

			// An empty logo path shows an arrow instead of a logo. Otherwise the logo is loaded
			// from the server address plus the path at 130 by 130.
			if (!path.equalsIgnoreCase("")) {
				UandMeApplication.displayimage_wall(mContext,
						("" + UandMeApplication.server + path), ivNotifyLogo,
						true, false, 130, 130, null);
				ivNotifyLogo.setVisibility(View.VISIBLE);
				notification.findViewById(R.id.notifyarrow).setVisibility(
						View.GONE);
			} else {
				ivNotifyLogo.setVisibility(View.GONE);
				notification.findViewById(R.id.notifyarrow).setVisibility(
						View.VISIBLE);
			}

			main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each known navigation text opens its screen. An unknown text opens nothing,
					// but the redraw broadcast below is still sent.
					if (navigation.equalsIgnoreCase("Broadcast")) {
						navigateToScreen(BroadCastTabPageAdapter.class);
					} else if (navigation.equalsIgnoreCase("Free SMS")) {
						navigateToScreen(FreeSMSContactsList.class);
					} else if (navigation.equalsIgnoreCase("Group Chat")) {
						navigateToScreen(GroupInfoActivity.class);
					} else if (navigation.equalsIgnoreCase("Invitation")) {
						navigateToScreen(InvitefriendsActivity.class);
					} else if (navigation.equalsIgnoreCase("Profile pic")) {
						navigateToScreen(EditProfileActivity.class);
					} else if (navigation.equalsIgnoreCase("Single Chat")) {
						navigateToScreen(AppmainTabpager.class);
					} else if (navigation.equalsIgnoreCase("Status Update")) {
						navigateToScreen(EditProfileActivity.class);
					} else if (navigation.equalsIgnoreCase("Stickers")) {
						navigateToScreen(StickerMarket.class);
					}

					Intent intent = new Intent(NOTIFICATION_RECEIVER);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);

				}
			});

			ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The row is removed from the store. The broadcast then rebuilds the rows from
					// what remains, so the deleted one disappears.
					boolean deleted = dbHelper.deleteNotification(msgId);

					if (deleted) {

					}

					Intent intent = new Intent(NOTIFICATION_RECEIVER);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);

				}
			});
			// Categories are compared whole and without trimming, so in "Chat, My Wall" the piece
			// " My Wall", with its leading space, does not match.
			String[] categoryName = notificationList.get(i).getCategory()
					.split(",");
			for (int k = 0; k < categoryName.length; k++) {
				if (categoryName[k].equalsIgnoreCase("My Wall")) {
					notificationContainer.addView(notification);
					break;// Add only once for this list item
				}
			}

		}

	}

	/**
	 * Starts the given activity class with an empty intent.
	 */
	public void navigateToScreen(Class mClass) {
		Intent in = new Intent(mContext, mClass);
		startActivity(in);
	}

	/**
	 * Reads every stored notification through a cursor into a fresh notificationList, then
	 * rebuilds the container. The cursor is closed in finally even when reading fails, and rows
	 * read before a failure are still shown.
	 */
	public void insertExpandableListData() {

		notificationContainer.removeAllViews();
		Cursor cursor = dbHelper.getNotifications();

		notificationList = new ArrayList<NotificationItem>();

		try {
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				// Column indexes are looked up for each row. A missing column makes getString
				// fail, which ends the loop through the catch.
				do {
					int titleIndex = cursor.getColumnIndex("Message");
					int descriptionIndex = cursor.getColumnIndex("Description");
					int msgIdIndex = cursor.getColumnIndex("MessageId");
					int categoryIndex = cursor.getColumnIndex("CategoryName");
					int pathIndex = cursor.getColumnIndex("Path");
					int navigationIndex = cursor.getColumnIndex("Navigation");

					NotificationItem item = new NotificationItem();
					item.setTitle(cursor.getString(titleIndex));
					item.setDescription(cursor.getString(descriptionIndex));
					item.setMessageId(cursor.getString(msgIdIndex));
					item.setCategory(cursor.getString(categoryIndex));
					item.setLogoPath(cursor.getString(pathIndex));
					item.setNavigation(cursor.getString(navigationIndex));

					notificationList.add(item);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// With no rows, the container stays empty because removeAllViews ran first.
		if (notificationList.size() > 0) {
			addNotificationViews(notificationList.size());
		}

	}

	/**
	 * Opens the author's posts. Own posts show the user's posts list. For others, the author is
	 * identified by number, or by user id with isoffical true for official posts (number "0"),
	 * along with the picture and name. On tablets the main activity swaps in a fragment with the
	 * same extras; on phones an activity starts.
	 */
	private void startWallActivity(MyWall myWall) {
		ProfilePicZoomActivity.isFromProfilePicZoom = true;
		if (myWall != null) {
			if (myWall.isMyPost()) {
				if (isTablet) {
					// Own posts on a tablet pass an empty bundle.
					Bundle intent = new Bundle();
					AppmainTabpager.parentActivity
							.replaceMyPostsWallFragment(intent);
				} else {
					Intent intent = new Intent(mContext, MyPostsActivity.class);
					startActivity(intent);
				}

			} else {
				String mobileNo = myWall.getMobileNo();
				Intent intent = new Intent();

				if (mobileNo != null && mobileNo.equalsIgnoreCase("0")) {
					intent.putExtra("number", myWall.getUserId());
					intent.putExtra("isoffical", true);
				} else {
					intent.putExtra("number", mobileNo);
					intent.putExtra("isoffical", false);
				}

				intent.putExtra("pic", myWall.getProfilePic());
				intent.putExtra("name", myWall.getUserName());

				if (isTablet) {
					Bundle bundle = intent.getExtras();
					AppmainTabpager.parentActivity
							.replaceUserPostsWallFragment(bundle);
				} else {
					intent.setClass(mContext, UserPostsActivity.class);
					startActivity(intent);
				}

			}
		}
	}

	/**
	 * Official accounts are blocked by user id rather than by number, through the same
	 * UpdateMyWallBlockedContacts call. On success, both local official-block tables get the new
	 * state, !isBlocked. The request is skipped only when mwallId is null.
	 */
	private boolean sendOfficialBlockReq(String mwallId, int position,
			MyWall mMyWall, boolean isBlocked) {

		try {

			// UserId
			String mobileNo = mMyWall.getUserId();

			if (mwallId != null) {
				String result = "";

				try {
					JSONObject obj = new JSONObject();
					obj.put("masterIMEINo", MethodHelper.getIMEI(mContext));
					obj.put("masterContact",
							MethodHelper.getMasterContact(mContext));
					obj.put("blockedContacts", mobileNo);
					obj.put("blockType", isBlocked ? "UNBLOCK" : "BLOCK");

					result = MethodHelper.getServiceResponse_ClientMsgs(obj,
							"UpdateMyWallBlockedContacts");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result == null || TextUtils.isEmpty(result)) {
					return false;
				}

				JSONObject jsonobject;

				jsonobject = new JSONObject(result);

				final String message = jsonobject.getString("STATUS");

				if (message != null && message.toLowerCase().contains("success")) {
					dbHelper.blockorUnblockOffcialWallContact(mobileNo,
							!isBlocked);
					dbHelper.blockOrUnblockOfficalAc(mobileNo, !isBlocked);

					return true;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Cancels a pending or running share report.
	 */
	private void stopSocialAsyncTask() {
		if (myWallSocialAsyncTask != null) {
			myWallSocialAsyncTask.cancel(true);
			myWallSocialAsyncTask = null;
		}
	}

	/**
	 * Reports a share on the thread pool. If an earlier report is still running, the call does
	 * nothing.
	 */
	private void startSocialShare(String wallId, String socialNWName) {
		if (myWallSocialAsyncTask != null
				&& myWallSocialAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallSocialAsyncTask.cancel(true);
			myWallSocialAsyncTask = null;
		}
		if (myWallSocialAsyncTask == null) {
			myWallSocialAsyncTask = new MyWallSocialAsyncTask(wallId,
					socialNWName);
		}
		if (myWallSocialAsyncTask != null
				&& myWallSocialAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallSocialAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, false);
		}
	}

	/**
	 * Tells MyWallSocialNetworkShare which network the post went to, using the lower-case names
	 * passed by the callers, such as "facebook" or "twitter". Returns true when STATUS contains
	 * "success", ignoring case.
	 */
	private boolean sendSocialNwReq(String mwallId, String socialNwName) {

		try {

			if (mwallId != null && socialNwName != null) {
				String result = "";

				try {
					JSONObject obj = new JSONObject();
					obj.put("IMEINo", MethodHelper.getIMEI(mContext));
					obj.put("MobileNo",
							MethodHelper.getMasterContact(mContext));

					obj.put("WallId", mwallId);
					obj.put("SocialNetwork", socialNwName);

					result = MethodHelper.getServiceResponse_ClientMsgs(obj,
							"MyWallSocialNetworkShare");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result == null || TextUtils.isEmpty(result)) {
					return false;
				}

				JSONObject jsonobject;

				jsonobject = new JSONObject(result);

				final String message = jsonobject.getString("STATUS");

				if (message != null && message.toLowerCase().contains("success")) {
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

    /**
     * Address text of the chosen location. It is cleared with the other static location fields
     * before the picker opens.
     */
    private static String locationaddress;
    /**
     * Permission requests use separate codes: contacts 1, location 4, gallery 5. Location goes
     * through the fragment's requestPermissions, so its result reaches onRequestPermissionsResult
     * here. The contacts and gallery requests go through ActivityCompat on the activity, whose
     * callback receives them.
     */
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static String[] PERMISSIONS_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE};
    InputStream is = null;
    /**
     * Set to 1 before an official post's image view is recorded, so
     * MyWallDealsViewTask.onPostExecute opens the zoom screen. A value of 2 there opens the action
     * URL in a browser. The task resets it to 0 after use.
     */
    private int clickFlag = 0;

    /**
     * Applies a vote locally. Switching sides moves one vote: a liked post with 5 likes and 2
     * dislikes that gets a dislike becomes 4 likes, 3 dislikes, state 0. From -1 only the chosen
     * side grows, and repeating the current choice changes nothing. Counts are clamped at 0, then
     * written to the store and the row, and the adapter is notified. The view count and viewed
     * flag are written back unchanged.
     */
    private void updateCount(MyWall myWall, int position, boolean like, String actionType) {
        if (myWall != null) {
            try {
                int mlike = myWall.getIsLiked();
                int likeCount = myWall.getLikeCount();
                int dislikeCount = myWall.getDislikeCount();
                int viewCount = 0;
                // An empty view count is read as 0. A non-numeric one throws before anything is
                // written, and the outer catch skips the whole update.
                if (!TextUtils.isEmpty(myWall.getViewCount()))
                    viewCount = Integer.parseInt(myWall.getViewCount());

                int mViewed = myWall.getIsViewed();

                if (like) {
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

                // Keeps counts from going negative. For example, a liked post showing 0 likes that
                // gets a dislike would reach -1 likes, so 0 is stored.
                if (likeCount < 0) likeCount = 0;
                if (dislikeCount < 0) dislikeCount = 0;

                dbHelper.updateMyWallLikeCount("" + myWall.getMyWallId(), likeCount, mlike, dislikeCount, viewCount, mViewed);


                myWall.setLikeCount(likeCount);
                myWall.setDislikeCount(dislikeCount);
                myWall.setLiked(mlike);
                myWall.setViewCount("" + viewCount);
                myWall.setIsViewed(mViewed);

                // position must still point to this post in myWalls. An index out of range throws
                // after the store was already updated, and the adapter is then not notified.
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
     * Counts one view locally before an official post's view is recorded on the server. The count
     * rises by one, for example "7" becomes 8, and the post is marked viewed (1). Votes are kept.
     * The store and the row are updated and the adapter is notified.
     */
    private void updateViewCount(MyWall mywall, int position, boolean mLike, String actiontype) {
        if (mywall != null) {
            try {
                int mlike = mywall.getIsLiked();
                int likeCount = mywall.getLikeCount();
                int dislikeCount = mywall.getDislikeCount();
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


    /**
     * Handles only request code 4, the location permission. When it is granted and location
     * services are on, the static location fields are cleared and the picker opens for a wall
     * post, just as from the check-in button. With services off, a prompt to enable them is shown.
     * A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            try {
                if (Util.verifyPermissions(grantResults)) {
                    if (Util.isLocationEnabled(mContext)) {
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

    /**
     * Loads the user's stored picture, crops it into a circle and puts it in the overflow popup's
     * image view. Without a stored path the view keeps its default. OutOfMemoryError ends the
     * process with System.exit(0).
     */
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

    /**
     * Closes the overflow popup if it is showing.
     */
    public void closeMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Passes the link to whichever app handles ACTION_VIEW for it. When no app does, the exception
     * is caught and nothing happens.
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
     * Result from SocialShareIntentService, delivered through mReceiver on the main thread. Code 1
     * means the post was published: the row's flag for that network is set, the share is reported
     * to the server, and reward points are requested by post type, with status or text types using
     * the *_STATUS_UPDATE type and image, profile picture or video the SHARE_MEDIA_* type. Code 2
     * shows the service's error message.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {


        // These are the extras that the share handlers in getView put into the service intent, for
        // example "Facebook" and "image".
        String mclodname = resultData.getString("cloudname");
        String mFileType = resultData.getString("filetype");

        switch (resultCode) {
            case 1: {
                if (mclodname.equalsIgnoreCase("Facebook")) {
                    MyWall mywall = resultData.getParcelable("wallid");
                    int position = resultData.getInt("position", -1);
                    if (position != -1 && mywall != null && myWalls != null) {

                        // The object in myWalls is flagged, not the copy that came back in the
                        // bundle, so the icon changes on the next notify.
                        myWalls.get(position).setFb(true);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        startSocialShare("" + mywall.getMyWallId(), "facebook");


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
            // Each case ends with break, so a code 1 result never falls into the error handling.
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
     * Short toast on the fragment's context.
     */
    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

    }


    /**
     * Requests points for a share type such as SHARE_MEDIA_FACEBOOK and confirms in a toast. The
     * toast does not depend on the outcome of the points call.
     */
    private void updteRewardPoints(String type, String mcloud) {

        MethodHelper.updatePointsTask(MethodHelper.getIMEI(mContext), MethodHelper.getMasterContact(mContext), type, "false");
        toast("Published  on  " + mcloud + "  Rewardpoints Added successfully");

    }

    /**
     * Returns true when the contacts permission was missing and a request was made, false when it
     * was already granted. The request uses the main tab activity's static parentActivity with
     * code 1, so that activity receives the result.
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

    /**
     * Shown when Google+ is missing. Yes opens its store page in a viewer; No does nothing.
     */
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
     * Returns true when a request was made. The check-in button opens the picker only on false,
     * and otherwise onRequestPermissionsResult (code 4) opens it after a grant.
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
     * Returns true when a request was made with code 5 through the activity. The photo button
     * opens the image picker only when the permission was already granted.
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
     * Recursively detaches background drawable callbacks and removes the children of ViewGroups.
     * AdapterView subclasses are left intact because their removeAllViews throws
     * UnsupportedOperationException.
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
     * Records an action such as "view" for an official post by posting JSON to UpdateMyDealAction,
     * while a progress dialog is shown. When it finishes, whatever the result, onPostExecute
     * continues the click that started it, chosen by clickFlag: 1 opens the image zoom screen, 2
     * opens the action URL.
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
            HttpClient httpClient = null;
            try {

                JSONObject postData = new JSONObject();
                postData.put("ActionType", likeType);
                postData.put("ClientCode", "LETCHAT");
                postData.put("ImeiNo", MethodHelper.getIMEI(mContext));
                postData.put("MobileNo", MethodHelper.getMasterContact(mContext));
                postData.put("PostId", myWall.getMyWallId());


                // Without a stored base URL, the version update service is started and the request
                // is not sent. The task returns false, but onPostExecute still continues the
                // click.
                String mUrl = dbHelper.getUrl();
                if (mUrl == null) {
                    mContext.startService(new Intent(mContext, AppVersionUpdateService.class));
                    return false;
                }

                // The connection manager is shut down in finally, whether the request succeeded or
                // threw.
                httpClient = new DefaultHttpClient();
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
                r.close();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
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
                String url = myWall.getActionUrl();
                if (!url.contains("http://") && !url.contains("https://")) {
                    if (url.contains("www.")) {
                        if (!url.contains("http://") && !url.contains("https://")) {
                            url = "http://" + url;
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
     * Runs the task on the thread pool from API 11 on, so several tasks can run at once; older
     * versions use execute.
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

    /**
     * Shares a post's text through the system chooser as plain text. For a description
     * "prefix&:&text", only the part after the first separator is shared; for example "x&:&Hello"
     * shares "Hello". A description starting with "&:&" is shared whole. With no description, the
     * action URL is shared. Html.fromHtml removes any markup.
     */
    @SuppressWarnings("deprecation")
    private void sendSharedText(MyWall mywall) {
        try {
            if (mywall != null) {
                String description = null;

                description = mywall.getDescription();

                if (description != null
                        && !TextUtils.isEmpty(description)) {
                    if (description != null && description.contains("&:&")
                            && !description.startsWith("&:&")) {
                        description = description.split("&:&", -1)[1];
                    }
                } else {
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

    /**
     * Marks posts read and tells the counters on a new thread, so the database work stays off the
     * main thread. The badge is then hidden by posting back to the view's thread.
     */
    private void refreshData() {
        try {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    markAsRead();
                    updateWallCount();
                    hasNewPosts = false;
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

    /**
     * Downloads a post's image into the app directory and offers it to a share chooser. The
     * constructor runs on the caller's main thread. It shows the progress dialog and deletes any
     * earlier file with the same name, so the existence check after the download reflects this
     * download. The name is the last URL segment; for example ".../MYWALL_FILES/abc.jpg" gives
     * "abc.jpg".
     */
    public class DownloadFiletoShare extends AsyncTask<String, String, String> {
        private File file;
        private ProgressDialog dialog;
        private MyWall myWall;

        public DownloadFiletoShare(MyWall myWall) {
            dialog = ProgressDialog.show(mContext, null, "downloading...");
            String imgUrl = myWall.getImageUrl();
            imgUrl = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
            file = new File(Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/" + imgUrl);
            if (file != null && file.exists()) {
                file.delete();
            }
            this.myWall = myWall;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Download failures are only logged. onPostExecute decides by whether the file
                // exists.
                Util.downloadFile(myWall.getImageUrl(), file.getPath(), "image/*", mContext, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            // A missing file after the download shows the unable-to-share toast instead of the
            // chooser.
            if (file != null && file.exists()) {
                try {
                    // Create intent to show chooser
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    String msgText = myWall.getDescription();
                    if (msgText != null && msgText.contains("&:&") && !msgText.startsWith("&:&")) {
                        msgText = msgText.split("&:&", -1)[1];
                    }
                    String URL = myWall.getActionUrl();
                    // The action URL, when present, is sent as the text along with the image.
                    // Otherwise the description is used, after any "&:&" prefix is removed.
                    if ((URL != null && !TextUtils.isEmpty(URL))) {
                        intent.putExtra(Intent.EXTRA_TEXT, URL);
                    } else if (msgText != null && !TextUtils.isEmpty(msgText)) {
                        intent.putExtra(Intent.EXTRA_TEXT, msgText);
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, myWall.getMyWallId());
                    // Create Intent to Share Image
                    startActivity(Intent.createChooser(intent, "Share image to..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.mailerror));
                }
            } else {
                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.unabletoshare));
            }
        }
    }

    /**
     * Blocks or unblocks an author, choosing the official-account request when isOfficial is set.
     * The success toast is shown in onPreExecute, before the server answers. A failure then shows
     * an alert as well.
     */
    class MyWallBlockAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private String mwallId;
        private int position;
        private MyWall mMyWall;
        private boolean isBlocked, isOfficial;

        public MyWallBlockAsyncTask(String mwallId, int position, MyWall mMyWall, boolean isBlocked, boolean isOfficial) {
            super();
            this.mwallId = mwallId;
            this.position = position;
            this.mMyWall = mMyWall;
            this.isBlocked = isBlocked;
            this.isOfficial = isOfficial;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isBlocked) {
                showProgress(Util.getStringResourceByName(mContext, R.string.unblock_wall));
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.wall_unblocked_success), Toast.LENGTH_SHORT).show();
            } else {
                showProgress(Util.getStringResourceByName(mContext, R.string.block_wall));
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.wall_blocked_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Runs on the thread pool, so both request methods do their network and database work
            // off the main thread.
            return isOfficial ? sendOfficialBlockReq(mwallId, position, mMyWall, isBlocked) : sendBlockReq(mwallId, position, mMyWall, isBlocked);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (!result) {
                if (isBlocked) {
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletounblock));
                } else {
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletoblock));
                }
            }
        }
    }

    /**
     * Deletes one of the user's posts behind a progress dialog. sendDeleteReq already removes the
     * row through a posted runnable. Success notifies the adapter once more, and failure shows the
     * unable-to-delete alert.
     */
    class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private String mwallId;
        private int position;
        private MyWall mMyWall;

        public MyWallDeleteAsyncTask(String mwallId, int position, MyWall mMyWall) {
            super();
            this.mwallId = mwallId;
            this.position = position;
            this.mMyWall = mMyWall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(mContext, R.string.dltloading_mywall));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendDeleteReq(mwallId, position, mMyWall);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result) {
                notifyAdapter();
            } else {
                appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletodelpost));
            }
        }
    }

    /**
     * Hides a post behind a progress dialog. sendHideReq removes the row from the list on success.
     * Failure shows the unable-to-hide alert.
     */
    class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private long mwallId;
        private String hideType;
        private int position;
        private MyWall mMyWall;

        public MyWallHideAsyncTask(long mwallId, String hideType, int position, MyWall mMyWall) {
            super();
            this.mwallId = mwallId;
            this.hideType = hideType;
            this.position = position;
            this.mMyWall = mMyWall;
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
            if (result) {
                notifyAdapter();
            } else {
                appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletohidepost));
            }
        }
    }

    /**
     * Fetches the page older than wallId. doInBackground gives scrollList a fresh list, which
     * parseJsonResponse fills. On success its posts are appended to myWalls and the adapter is
     * notified, or built if none exists. isScrolled is cleared at the end in every case, so
     * reaching the bottom again can fetch the next page.
     */
    class MyWallScrollAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        public MyWallScrollAsyncTask() {
            super();
        }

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
            // The fetch also reports true when there was no reply; scrollList then stays empty and
            // nothing is appended.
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
                    // myWalls is the list object the adapter wraps, so appending here and
                    // notifying is enough to show the older page.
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
            isScrolled = false;
        }
    }

    /**
     * Row adapter over the list that refreshAdapter passes, which is the same object as myWalls.
     * getView binds each post: the composer card on row 0, text with a "Continue Reading" cut,
     * media chosen by file type, author line, time, vote and comment state, link preview and
     * action button, and every click handler for the row.
     */
    private class MyWallAdapter extends ArrayAdapter<MyWall> {

        private List<MyWall> myWallList;

        private Context context;
        String urlString =  null;

        private ImageWorker mImageFetcher;

        private LayoutInflater mInflater;

        public MyWallAdapter(Context context, int textViewResourceId, List<MyWall> myWallList) {
            super(context, textViewResourceId, myWallList);
            // getCount and getItem read this field, so a null list shows no rows.
            if (myWallList == null) {
                myWallList = new ArrayList<MyWall>();
            }
            this.myWallList = myWallList;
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
            // The row position serves as the id; ids are not stable across list changes.
            return position;
        }

        /**
         * Variant that passes the row layout to the base class. refreshAdapter uses the
         * three-argument constructor.
         */
        public MyWallAdapter(Context context, List<MyWall> myWallList) {
            super(context, R.layout.view_mywall_listitem, myWallList);
            this.context = context;
            this.myWallList = myWallList;

        }

        /**
         * Binds the row at position. Views are looked up once per inflated row and kept in a
         * ViewHolder tag. Because rows are recycled for other posts, each bind first resets the
         * visibility of the media views. Exceptions are logged and the partly bound row is
         * returned. OutOfMemoryError ends the process with System.exit(0).
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The shared popup field is replaced on every bind. The more-social click builds its
            // own instance before showing it.
            quickAction1 = new QuickAction(mContext, QuickAction.HORIZONTAL);
            System.gc();
            try {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.view_mywall_listitem, null);

                    holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile_pic);
                    holder.iv_profile_pic1 = (ImageView) convertView.findViewById(R.id.master_profilepic);
                    holder.ivMyWallImage = (ImageView) convertView
                            .findViewById(R.id.iv_my_wall_image);
                    holder.ivMyWallImageLocation = (ImageView) convertView
                            .findViewById(R.id.iv_my_wall_image_loc);
                    holder.iv_my_wall_image_video = (ImageView) convertView
                            .findViewById(R.id.iv_my_wall_image_video);
                    holder.ivLikes = (ImageView) convertView
                            .findViewById(R.id.iv_likes);
                    holder.ivDislikes = (ImageView) convertView
                            .findViewById(R.id.iv_dis_likes);
                    holder.ivComments = (ImageView) convertView
                            .findViewById(R.id.iv_comments);
                    holder.tvWallUsername = (TextView) convertView
                            .findViewById(R.id.tv_wall_username);
                    holder.tvWallUsername.setTypeface(mRegular);
                    holder.tvDesc = (TextView) convertView
                            .findViewById(R.id.tv_mywalldesc);
                    holder.tvDesc.setTypeface(mRegular);
                    holder.edWrite = (TextView) convertView
                            .findViewById(R.id.ed_write);
                    holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                    holder.tv_index.setTypeface(mRegular);
                    holder.tv_index1 = (TextView) convertView.findViewById(R.id.mastertv_index1);
                    holder.tv_index1.setTypeface(mRegular);
                    holder.card_view=(LinearLayout)convertView.findViewById(R.id.card_view);
                    holder.tvLikesCount = (TextView) convertView
                            .findViewById(R.id.tv_likes_count);
                    holder.tvLikesCount.setTypeface(mRegular);
                    holder.tvDisLikesCount = (TextView) convertView
                            .findViewById(R.id.tv_dislikes_count);
                    holder.tvDisLikesCount.setTypeface(mRegular);
                    holder.tvCommentsCount = (TextView) convertView
                            .findViewById(R.id.tv_comments_count);
                    holder.tvCommentsCount.setTypeface(mRegular);
                    holder.tvPostTime = (TextView) convertView
                            .findViewById(R.id.tv_posttime);
                    holder.tvPostTime.setTypeface(mRegular);
                    holder.layoutLikes = (LinearLayout) convertView
                            .findViewById(R.id.layout_likes);
                    holder.layoutDislikes = (LinearLayout) convertView
                            .findViewById(R.id.layout_dis_likes);
                    holder.layoutComments = (LinearLayout) convertView
                            .findViewById(R.id.layout_comments);
                    holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
                    holder.tvLocName = (TextView) convertView
                            .findViewById(R.id.tv_loc_name);
                    holder.tvLocName.setTypeface(mRegular);
                    holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                    holder.facebook_normal = (ImageView) convertView.findViewById(R.id.iv_facebook);
                    holder.linkedin_normal = (ImageView) convertView.findViewById(R.id.iv_linkedin);
                    holder.twitter_normal = (ImageView) convertView.findViewById(R.id.iv_twitter);
                    holder.tumblr_normal = (ImageView) convertView.findViewById(R.id.iv_tumblr);
                    holder.googleplus_normal = (ImageView) convertView.findViewById(R.id.iv_googleplus);
                    holder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.progressBar1);
                    holder.layoutUser = (LinearLayout) convertView.findViewById(R.id.layout_name);
                    holder.layoutWallImage = (LinearLayout) convertView.findViewById(R.id.iv_my_wall_image_layout);
                    holder.progressBar_wall = (ProgressBar) convertView
                            .findViewById(R.id.progressBar_wall);
                    holder.iv_img_status = (ImageView) convertView.
                            findViewById(R.id.iv_img_status);
                    holder.iv_img_status.setVisibility(View.GONE);
                    holder.iv_more_social = (ImageView) convertView.
                            findViewById(R.id.iv_more_social);

                    holder.iv_my_wall_image_stickers = (ImageView) convertView.
                            findViewById(R.id.iv_my_wall_image_stickers);

                    holder.ll_mywall_status = (LinearLayout) convertView.findViewById(R.id.ll_mywall_status);
                    holder.ll_mywall_photo = (LinearLayout) convertView.findViewById(R.id.ll_mywall_photo);
                    holder.ll_mywall_checkin = (LinearLayout) convertView.findViewById(R.id.ll_mywall_checkin);

                    convertView.setTag(holder);
                    convertView.setId(position);
                    holder.unfurlLayout = (LinearLayout) convertView.
                            findViewById(R.id.unfurlLayout);
                    holder.img_linkImg = (ImageView) convertView.
                            findViewById(R.id.chat_link_img);
                    holder.img_thumbnail = (ImageView) convertView.
                            findViewById(R.id.img_thumbnail);
                    holder.txt_link_title = (TextView) convertView.
                            findViewById(R.id.chat_link_title);
                    holder.txt_link_title.setTypeface(mRegular);
                    holder.txt_link_description = (TextView) convertView.
                            findViewById(R.id.chat_link_description);
                    holder.txt_link_description.setTypeface(mRegular);
                    holder.txt_domain_link = (TextView) convertView.
                            findViewById(R.id.chat_link_url);
                    holder.txt_domain_link.setTypeface(mRegular,Typeface.BOLD);
                    holder.viewBtn = (TextView) convertView.findViewById(R.id.view_btn);
                    holder.viewBtn.setTypeface(mRegular);
                    holder.view_link = (TextView) convertView.findViewById(R.id.view_link);
                    holder. view_link.setTypeface(mRegular);
                    holder. parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
                    convertView.setTag(R.id.about_us,myWallList.get(position));
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final ViewHolder holder1 = holder;

                // Reset before binding, because a recycled row may still show another post's
                // media.
                holder1.parent_layout.setVisibility(View.VISIBLE);

                holder.ivMyWallImage.setVisibility(View.GONE);
                holder.layoutWallImage.setVisibility(View.GONE);
                holder.ivMyWallImageLocation.setVisibility(View.GONE);
                holder.iv_my_wall_image_video.setVisibility(View.GONE);
                holder.tvLocName.setVisibility(View.GONE);
                holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
                holder.edWrite.setTypeface(mRegular);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_status.setTypeface(mRegular);
                holder.tv_photo = (TextView) convertView.findViewById(R.id.tv_photo);
                holder.tv_photo.setTypeface(mRegular);
                holder.tv_checkin = (TextView) convertView.findViewById(R.id.tv_checkin);
                holder.tv_checkin.setTypeface(mRegular);
                String username = MethodHelper.getMasterContactName(mContext);
                // Composer prompt with the user's own name. It shows only in the card on row 0.
                holder.edWrite.setText("What's up, "+username+"?");
                holder.edWrite.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning clickable off on the first tap keeps repeated taps from opening
                        // several composers. setOnClickListener on the next bind makes the view
                        // clickable again.
                        holder1.edWrite.setClickable(false);
                        holder1.card_view.setClickable(false);
                        Intent intent = new Intent(mContext, MyWallPostActivity.class);
                        startActivityForResult(intent, 1002);
                    }
                });
                holder.progressBar.setVisibility(View.GONE);
                // The composer card belongs to the first row only; it is hidden on every other
                // row, including recycled ones.
                if(position==0){
                    holder.card_view.setVisibility(View.VISIBLE);
                }else{
                    holder.card_view.setVisibility(View.GONE);
                }
                holder.card_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder1.edWrite.setClickable(false);
                        holder1.card_view.setClickable(false);
                        Intent intent = new Intent(mContext, MyWallPostActivity.class);
                        startActivityForResult(intent, 1002);
                    }
                });

                // The user's picture is decoded from file and cropped into a circle on each bind.
                // Without a stored path, a letter avatar is drawn from the first letters of the
                // first two words of the name with punctuation removed. For example, "Night-Owl
                // Club" becomes "NightOwl Club" and then "NC"; a one-word name falls into the
                // catch and gives its first letter.
                String path = UandMeApplication.getDBInstance(mContext).getMasterProfilePic();
                if(path != null && !TextUtils.isEmpty(path)) {
                    Bitmap bmp = Util.getBitmapFile(path, mContext);
                    if (bmp != null) {
                        holder.tv_index1.setVisibility(View.GONE);
                        if (bmp != null) {
                            bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
                            holder.iv_profile_pic1.setImageBitmap(bmp);
                        }
                    }
                }else {

                    String name = MethodHelper.getMasterContactName(mContext);
                    name = name.replaceAll("[^\\w\\s]", "").trim();
                    String[] s = name.split("\\s+");
                    String letter = null;
                    try {
                        letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                    } catch (Exception e1) {
                        if (name != null && name.length() > 0) {
                            letter = String.valueOf(name.charAt(0)).toUpperCase();
                        }
                    }
                    if (letter != null) {
                        GradientDrawable bgShape = (GradientDrawable) holder.iv_profile_pic1.getBackground();
                        bgShape.setColor(Color.parseColor("#00CCFF"));
                        holder.tv_index1.setText(letter.toUpperCase());
                        holder.tv_index1.setVisibility(View.VISIBLE);
                    }
                }

                // Network buttons follow the flags read in onCreateView. The more button appears
                // when any of Twitter, Google+, LinkedIn or Tumblr is enabled. Those four have no
                // row icon and are reached through that popup.
                if(showFb){
                    holder.facebook_normal.setVisibility(View.VISIBLE);
                }else{
                    holder.facebook_normal.setVisibility(View.GONE);
                }

                if(showTwitter || showPlus || ShowLinkdin || ShowTumblr){
                    holder.iv_more_social.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_more_social.setVisibility(View.GONE);
                }

                    holder.linkedin_normal.setVisibility(View.GONE);
                    holder.twitter_normal.setVisibility(View.GONE);
                    holder.googleplus_normal.setVisibility(View.GONE);
                    holder.tumblr_normal.setVisibility(View.GONE);


                if (myWallList != null && myWallList.size() > 0) {
                    boolean isProfile = false;
                    boolean isStatus = false;
                    boolean isLocation = false;
                    MyWall myWall = myWallList.get(position);
                    if (myWall != null) {
                    holder.tvLocName.setVisibility(View.GONE);
                    String description = myWall.getDescription();
                    if (description != null && !(TextUtils.isEmpty(description))) {
                        holder.tvDesc.setVisibility(View.VISIBLE);
                        holder.layoutWallImage.setVisibility(View.GONE);
                        // Texts of 200 characters or more are cut. 199 characters plus "..Continue
                        // Reading" (18) make 217, and the clickable span from 201 to 217 covers
                        // "Continue Reading". The full text set just before is replaced by this
                        // span at once. Tapping the span sets the full HTML text, with line breaks
                        // as <br>.
                        if (description.length() >= 200) {
                            if(description.contains("\n")){
                                String mdescription = description.replaceAll("\n","<br>");
                                holder.tvDesc.setText(Html.fromHtml(mdescription));
                                Spannable span = Spannable.Factory.getInstance().newSpannable(description.substring(0, 199) + "..Continue Reading");
                                ClickableSpan webClickSpan = new ClickableSpan() {
                                    public void onClick(View view) {
                                        holder1.tvDesc.setText(Html.fromHtml(mdescription));
                                    }
                                };
                                span.setSpan(webClickSpan, 201, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.tvDesc.setText(span);
                                // LinkMovementMethod is needed for the ClickableSpan to receive
                                // taps.
                                holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                            }else {
                                holder.tvDesc.setText(Html.fromHtml(description));
                                Spannable span = Spannable.Factory.getInstance().newSpannable(description.substring(0, 199) + "..Continue Reading");
                                ClickableSpan webClickSpan = new ClickableSpan() {
                                    public void onClick(View view) {
                                        holder1.tvDesc.setText(Html.fromHtml(description));
                                    }
                                };
                                span.setSpan(webClickSpan, 201, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.tvDesc.setText(span);
                                holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        } else {
                            // A literal "null" text hides the description.
                            if(description.equalsIgnoreCase("null")){
                                holder.tvDesc.setVisibility(View.GONE);
                            }else {
                                if (description.contains("&:&")) {
                                    // only the part after the "&:&" separator is shown
                                    String funkDesc = description.split("&:&", -1)[1];
                                    if (funkDesc != null) {
                                        if(funkDesc.contains("\n")){
                                            funkDesc = funkDesc.replaceAll("\n","<br>");
                                        }
                                        holder.tvDesc.setText(Html.fromHtml(funkDesc));
                                    }
                                } else {
                                    if(description.contains("\n")){
                                        String mdescription = description.replaceAll("\n","<br>");
                                        holder.tvDesc.setText(Html.fromHtml(mdescription));
                                    }else {
                                        holder.tvDesc.setText(Html.fromHtml(description));
                                    }
                                }
                                holder.tvDesc.setVisibility(View.VISIBLE);
                                holder.layoutWallImage.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.tvDesc.setVisibility(View.GONE);
                    }
                    String number = myWall.getMobileNo();
                    boolean isImageLoader = false;
                    String fileType = myWall.getFileType();
                    String thumbnailImageUrl = myWall.getImageUrl();
                    holder.ivPlay.setVisibility(View.GONE);
                    // Location posts never show share buttons. The else branch restores them for
                    // recycled rows that showed a location before.
                    if (fileType != null && fileType.equalsIgnoreCase("location")) {
                        holder.facebook_normal.setVisibility(View.GONE);
                        holder.iv_more_social.setVisibility(View.GONE);
                    } else{
                        if(showFb){
                            holder.facebook_normal.setVisibility(View.VISIBLE);
                        }else{
                            holder.facebook_normal.setVisibility(View.GONE);
                        }

                        if(showTwitter || showPlus || ShowLinkdin || ShowTumblr){
                            holder.iv_more_social.setVisibility(View.VISIBLE);
                        }else{
                            holder.iv_more_social.setVisibility(View.GONE);
                        }
                    }

                    // isImageLoader true means the generic image loading below is skipped: status
                    // posts load no image there, and sticker posts load theirs into the sticker
                    // view here. Profile-picture posts, with isImageLoader false, use the generic
                    // path.
                    if (fileType != null && !TextUtils.isEmpty(fileType)) {
                        if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
                            isImageLoader = false;
                            isProfile = true;
                            // add returns false for an id already in the set, so each
                            // profile-picture or status post is marked in the store and announced
                            // with a refresh broadcast only once per fragment.
                            // refreshMywallreceiver ignores such bare broadcasts right after the
                            // list was shown.
                            if (markedWallIds.add("" + myWall.getMyWallId())) {
                                dbHelper.updateMyWallNewProfilePicStatus(true, "" + myWall.getMyWallId());
                                Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                                context.getApplicationContext().sendBroadcast(refreshstatus);
                            }

                        } else if (fileType.equalsIgnoreCase(MediaType.STATUS.toString())) {
                            isImageLoader = true;
                            isStatus = true;
                            if (markedWallIds.add("" + myWall.getMyWallId())) {
                                dbHelper.updateMyWallNewStatus(true, "" + myWall.getMyWallId());
                                Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                                context.getApplicationContext().sendBroadcast(refreshstatus);
                            }
                        } else if (fileType.equalsIgnoreCase("video") || fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                            isImageLoader = false;
                            holder.ivPlay.setVisibility(View.VISIBLE);
                            // Video rows show the thumbnail rather than the video URL, with a play
                            // icon on top.
                            thumbnailImageUrl = myWall.getThumbnail();

                        } else if (fileType.equalsIgnoreCase("location")) {
                            isImageLoader = false;
                            isLocation = true;
                            String latitude = myWall.getLatitude();
                            String longitude = myWall.getLongitude();
                            // static map image of the checked-in position
                            if (latitude != null && longitude != null)
                                thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
                                        + latitude + "," + longitude;
                            holder.ivMyWallImage.setVisibility(View.GONE);
                            holder.iv_img_status.setVisibility(View.GONE);
                            holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
                            holder.layoutWallImage.setVisibility(View.GONE);
                            holder.ivMyWallImageLocation.setVisibility(View.GONE);
                        } else if( fileType.equalsIgnoreCase("sticker")) {
                            isImageLoader = true;

                            holder.layoutWallImage.setVisibility(View.GONE);
                            holder.iv_my_wall_image_stickers.setVisibility(View.VISIBLE);
                            holder.ivMyWallImageLocation.setVisibility(View.GONE);
                            holder.ivMyWallImage.setVisibility(View.GONE);
                            holder.iv_img_status.setVisibility(View.GONE);

                            Glide
                                    .with(mContext)
                                    .load(thumbnailImageUrl)
                                    .into(holder.iv_my_wall_image_stickers);
                        }

                        // The play icon distinguishes YouTube links from uploaded videos. ivPlay's
                        // click uses the same file type to choose between playYouTube and
                        // playVideo.
                        if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))
                            holder.ivPlay.setImageResource(R.drawable.youtube_new);
                        else if (fileType.equalsIgnoreCase(MediaType.VIDEO.toString()))
                            holder.ivPlay.setImageResource(R.drawable.video_play40);

                        if (!isImageLoader && thumbnailImageUrl != null) {
                            try {

                                if(fileType.equalsIgnoreCase("location")){
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
                                    // On tablets the image is 600 px wide when the screen is at
                                    // most about 1300 by 800 in either orientation, for example
                                    // 1280x800 or 800x1280; otherwise it is 1000 px, for example
                                    // 1920x1200.
                                    if (isTablet) {
                                        if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
                                            holder.ivMyWallImageLocation.getLayoutParams().width = 600;
                                        else
                                            holder.ivMyWallImageLocation.getLayoutParams().width = 1000;
                                    }
                                    UandMeApplication.displayimage_wall(mContext, thumbnailImageUrl,
                                            holder.ivMyWallImageLocation, false, false, 400, 200,holder.progressBar);

                                }else {

                                    if (fileType.equalsIgnoreCase("video") ||
                                            fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                                        holder.ivMyWallImage.setVisibility(View.GONE);
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.iv_my_wall_image_video.setVisibility(View.VISIBLE);
                                        if (isTablet) {
                                            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
                                                holder.iv_my_wall_image_video.getLayoutParams().width = 600;
                                            else
                                                holder.iv_my_wall_image_video.getLayoutParams().width = 1000;
                                        }
                                        UandMeApplication.displayimage_wall(mContext, thumbnailImageUrl,
                                                holder.iv_my_wall_image_video, false, false, 400, 200,holder.progressBar);
                                    } else if (!fileType.equalsIgnoreCase("status_mood") && thumbnailImageUrl != null
                                            && !(TextUtils.isEmpty(thumbnailImageUrl))) {
                                        holder.progressBar.setVisibility(View.VISIBLE);

                                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                        // Measured width of the row being bound. It is 0 for a row
                                        // that has never been laid out, in which case the width is
                                        // chosen inside the listener.
                                        final int mTargetWidth = convertView.getMeasuredWidth();

                                        holder.layoutWallImage.setVisibility(View.VISIBLE);
                                        holder.ivMyWallImage.setVisibility(View.VISIBLE);
                                        holder.iv_my_wall_image_stickers.setVisibility(View.GONE);

                                        Glide.with(mContext)
                                                .load(thumbnailImageUrl)
                                                .asBitmap()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .listener(new RequestListener<String, Bitmap>() {
                                                    @Override
                                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        if(holder1.progressBar!=null) {
                                                            holder1.progressBar.setVisibility(View.GONE);
                                                        }
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try{
                                                                    int width = resource.getWidth();
                                                                    int height = resource.getHeight();
                                                                    int targetWidth = mTargetWidth;

                                                                    if(isTablet){
                                                                        if(mTargetWidth == 0){
                                                                            if((width < 1300 && height <= 800) ||
                                                                                    (width <= 800 && height < 1300))
                                                                                targetWidth = 600;
                                                                            else
                                                                                targetWidth = 1000;
                                                                        }
                                                                    }else {
                                                                        if(mTargetWidth == 0){
                                                                            targetWidth = displayMetrics.widthPixels;
                                                                        }
                                                                    }

                                                                    // The height follows the image's aspect ratio. For
                                                                    // example, a 1200x800 image at a target width of
                                                                    // 1080 px gives 1080 * 800 / 1200 = 720 px.
                                                                    double aspectRatio = (double) height / (double) width;
                                                                    int targetHeight = (int) (targetWidth * aspectRatio);


                                                                    final Bitmap result = Bitmap.createScaledBitmap(resource, targetWidth, targetHeight, false);



                                                                    holder1.ivMyWallImage.setImageBitmap(result);
                                                                    holder1.layoutWallImage.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, targetHeight));
                                                               }catch (Exception e){}

                                                            }
                                                        }).run();


                                                        return true;
                                                    }
                                                })
                                               .into(holder.ivMyWallImage);
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                    // The author line is the bold name followed by a suffix for profile-picture,
                    // status or location posts. For own posts, the user's contact name replaces
                    // "Me" when one is stored.
                    if (myWall.isMyPost()) {
                        String me = MethodHelper.getMasterContactName(context);
                        if (me == null || TextUtils.isEmpty(me)) {
                            me = Util.getStringResourceByName(mContext, R.string.me);
                        }
                        SpannableString ss1 = new SpannableString(me);
                        ss1.setSpan(new StyleSpan(Typeface.BOLD),
                                0, ss1.length(), 0);
                        holder.tvWallUsername.setText(ss1);
                        if (isProfile) {
                            String string = " changed profile picture";
                            holder.tvWallUsername.append(string);

                        } else if (isStatus) {
                            String string = " changed status";
                            holder.tvWallUsername.append(string);

                        } else if (isLocation) {
                            // For own posts, only the part before the first ";" is shown, and a
                            // single part is cut at the first comma. For example, "Cafe;Main St,
                            // Town" shows " at Cafe", while "Main St, Town" shows " at Main St".
                            String locationName = " " + myWall.getLocName();
                            if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
                                String[] locations = locationName.split(";");
                                holder.tvWallUsername.append(" "+"at".toString());
                                if(locations.length == 1){
                                    String[] locations1 = locationName.split(",");
                                    holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations1[0]));
                                }else {
                                    holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
                                }
                            }
                        }
                    } else {
                        String userName = myWall.getUserName();
                        if (userName != null && !TextUtils.isEmpty(userName)) {
                            SpannableString ss1 = new SpannableString(userName);
                            ss1.setSpan(new StyleSpan(Typeface.BOLD),
                                    0, ss1.length(), 0);
                            holder.tvWallUsername.setText(ss1);
                            if (isProfile) {
                                String string = " changed profile picture";
                                holder.tvWallUsername.append(string);
                            } else if (isStatus) {
                                String string = " changed status";
                                holder.tvWallUsername.append(string);
                            } else if (isLocation) {
                                // For other authors, the part before the first ";" is shown whole,
                                // without the comma cut.
                                String locationName = " " + myWall.getLocName();
                                if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
                                    String[] locations = locationName.split(";");
                                    holder.tvWallUsername.append(" "+"at".toString());
                                    holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
                                }
                            }
                        } else {
                            holder.tvWallUsername.setText("");
                        }
                    }
                    // DateUtil formats the date when it can. Any time part after "T" is then cut
                    // off. A result starting with "-" is shown as "0 minutes ago".
                    String profilePic = myWall.getProfilePic();
                    String dateString = myWall.getCreatedDate();
                    if (dateString != null && !TextUtils.isEmpty(dateString)) {
                        String formattedDate = DateUtil.parseDateFormat(dateString);
                        if (formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
                            dateString = formattedDate;
                        }
                        if (dateString.contains("T")) {
                            int end = dateString.indexOf("T");
                            dateString = dateString.substring(0, end);
                        }
                        if (dateString.startsWith("-")) {
                            holder.tvPostTime.setText("0 minutes ago");
                        } else {
                            holder.tvPostTime.setText("" + dateString);
                        }

                    } else {
                        holder.tvPostTime.setText("");
                    }


                    // displayPic chooses between the user's own avatar, a letter avatar for hidden
                    // pictures, and the post's picture.
                    MyWallListFragment.this.displayPic(profilePic, holder.ivProfilePic, holder.progressBar_wall,
                            number, holder.tv_index, myWall.getUserName(), position);

                    // 1 selects the like icon and count, 0 the dislike ones, and any other value,
                    // such as -1, clears both.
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


                    // The comment icon is selected when the last commenter is the user, or when
                    // the post reports the user's own comment.
                    int commentsCount = myWall.getCommentsCount();
                    if (commentsCount > 0 && MethodHelper.getMasterContact(mContext).equals(myWall.getCommentUserNo())) {
                        holder.tvCommentsCount.setSelected(true);
                        holder.ivComments.setSelected(true);

                    } else if (commentsCount > 0 && myWall.isMyComment()) {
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

                    // sharing links

                    final boolean isFb = myWall.isFb();
                    final boolean isLN = myWall.isLn();
                    boolean isTum = myWall.isTumblr();
                    holder.facebook_normal.setSelected(isFb);
                    final boolean isTwitter = myWall.isTwitter();
                    holder.twitter_normal.setSelected(isTwitter);
                    final boolean isGoogle = myWall.isGoogle();
                    holder.googleplus_normal.setSelected(isGoogle);
                    final String actionUrl = myWall.getActionUrl();
                    String isUnfurled = myWall.getIsUnful();
                    String unfurlString = myWall.getUnfurlContent();

                    // Link preview from the stored UnfurlContent JSON. The title gets " | author"
                    // when the Author field is non-empty and not "null". A "null" description
                    // shows as empty. Icon and image are loaded by Glide with a fallback drawable.
                    // Any parsing problem leaves the preview views visible as just set.
                    if("true".equalsIgnoreCase(isUnfurled)){
                        try {
                            holder.unfurlLayout.setVisibility(View.VISIBLE);
                            holder.txt_link_title.setVisibility(View.VISIBLE);
                            holder.txt_link_description.setVisibility(View.VISIBLE);
                            holder.img_linkImg.setVisibility(View.VISIBLE);
                            holder.img_thumbnail.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(unfurlString);

                            if (jsonObject.has("Author")) {
                                if (TextUtils.isEmpty(jsonObject.getString("Author")) && !jsonObject.getString("Author").equalsIgnoreCase("0")) {
                                    holder.txt_link_title.setText(jsonObject.getString("Title"));
                                } else {
                                    if (jsonObject.getString("Author").equalsIgnoreCase("null"))
                                        holder.txt_link_title.setText(jsonObject.getString("Title"));
                                    else {
                                        holder.txt_link_title.setText(jsonObject.getString("Title") + " | " + jsonObject.getString("Author"));

                                    }
                                }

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
                            Glide
                                    .with(mContext)
                                    .load(jsonObject.getString("Icon"))
                                    .error(R.drawable.jpg_png)
                                    .into(holder.img_linkImg);

                            Glide
                                    .with(mContext)
                                    .load(jsonObject.getString("Image"))
                                    .error(R.drawable.jpg_png)
                                    .into(holder.img_thumbnail);

                        } catch (Exception e) {

                        }
                    }else if(actionUrl!=null && !TextUtils.isEmpty(actionUrl)){
                        holder.unfurlLayout.setVisibility(View.VISIBLE);
                        holder.txt_link_description.setVisibility(View.GONE);
                        holder.txt_link_title.setVisibility(View.GONE);
                        holder.txt_domain_link.setText(actionUrl);
                        holder.img_linkImg.setVisibility(View.GONE);
                        holder.img_thumbnail.setVisibility(View.GONE);
                    }else {
                        holder.unfurlLayout.setVisibility(View.GONE);
                    }

                    holder.unfurlLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            urlString= myWall.getDescription();
                            if(urlString.startsWith("http://") || urlString.startsWith("Http://")){
                                urlString = urlString.replace(" ", "");
                            }else if(urlString.startsWith("https://") || urlString.startsWith("Https://"))
                                urlString = urlString.replace(" ", "");
                            else if(urlString.contains("http:")||
                                    urlString.contains("https:")||urlString.contains("Http:")||urlString.contains("Https:")){
                                String splitStr = urlString;
                                if (splitStr.contains("http")) {
                                    String[] strSplit = splitStr.split("http");
                                    String secondSplitStr = strSplit[1];
                                    if (secondSplitStr.contains(" ")) {
                                        String[] scndSplit = secondSplitStr.split(" ");
                                        urlString = "http" + scndSplit[0];
                                    } else {
                                        urlString = "http" + secondSplitStr;
                                    }
                                } else {
                                    String[] strSplit = splitStr.split("Http");
                                    String secondSplitStr = strSplit[1];
                                    if (secondSplitStr.contains(" ")) {
                                        String[] scndSplit = secondSplitStr.split(" ");
                                        urlString = "Http" + scndSplit[0];
                                    } else {
                                        urlString = "Http" + secondSplitStr;
                                    }
                                }
                            }
                            if (myWall.getMobileNo().equalsIgnoreCase("0")) {
                                urlString = myWall.getActionUrl();
                            }
                            urlString = Html.fromHtml(urlString).toString();

                            if((!(urlString.startsWith("http://")||urlString.startsWith("Http://")||urlString.startsWith("https://") ||urlString.startsWith("Https://"))) && (urlString.startsWith("www")||urlString.startsWith("WWW"))){
                                urlString =  "https://" + urlString;
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(urlString));
                                startActivity(i);

                            }else if(urlString.startsWith("http://")||urlString.startsWith("Http://")||urlString.startsWith("https://") ||urlString.startsWith("Https://")){
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(urlString));
                                startActivity(i);
                            }
                        }
                    });
                    // The action button shows for the types Install, Buy, Learn More and View,
                    // labelled with that text; any other type hides it.
                    String actionType = myWall.getActionType();
                    if (actionType == null && TextUtils.isEmpty(actionType)) {
                        holder.viewBtn.setVisibility(View.GONE);
                    } else if (actionType.equalsIgnoreCase("Install")) {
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
                    holder.viewBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            String str = myWall.getActionUrl();
                            if(!(str.contains("http://") || str.contains("https://"))) {
                                    if(str.contains("www."))
                                    {
                                        if (!(str.contains("http://")) && !(str.contains("https://"))) {
                                            str = "http://" + str;
                                        }
                                    }else{
                                        str =  "http://" + str;
                                    }
                            }
                            i.setData(Uri.parse(str));
                            startActivity(i);
                        }
                    });

                    // The status shortcut opens the compose screen for request 1002, like the card
                    // and the prompt.
                    holder.ll_mywall_status.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder1.ll_mywall_status.setClickable(false);
                            Intent intent = new Intent(mContext, MyWallPostActivity.class);
                            startActivityForResult(intent, 1002);
                        }
                    });

                    // The photo shortcut opens the image picker only when the storage permission
                    // is already granted; otherwise requestGallery asks for it.
                    holder.ll_mywall_photo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!requestGallery()) {
                                Intent intent1 = new Intent(mContext, SelectImageForWall.class);
                                intent1.putExtra("isFromWall", "isFromWall");
                                startActivity(intent1);
                            }
                        }
                    });

                    // The check-in shortcut clears the static location fields and opens the
                    // location picker. Without permission, the request's result opens it later;
                    // with location services off, a prompt is shown.
                    holder.ll_mywall_checkin.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!requestLocation()) {
                                if (Util.isLocationEnabled(mContext)) {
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
                        }
                    });

                    // Blocked authors' posts do not open the detail screen.
                    holder.layoutComments.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            if (!isBlocked)
                                startDetailsActivity(myWall, position);
                        }
                    });

                    // Acts only when the post is not already liked. Offline, an alert is shown;
                    // for a blocked author nothing happens.
                    holder.layoutLikes.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            int isLiked = myWall.getIsLiked();
                            if (isLiked != 1) {
                                if (Util.isNetworkAvailable(mContext) && !isBlocked)
                                    startPostAsyncTask(myWall, position, true);
                                else if (!isBlocked) {
                                    appAlert.show(Util.
                                            getStringResourceByName(mContext, R.string.nointernet));
                                }
                            }
                        }
                    });
                    holder.ivPlay.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String videoUriString = myWall.getImageUrl();
                            if (fileType != null
                                    && fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))
                                playYouTube(videoUriString);
                            else
                                playVideo(videoUriString);
                        }
                    });
                    // When logged in, starts SocialShareIntentService with the post, its position
                    // and mReceiver. YouTube and video send the media URL. Image, profile picture
                    // and sticker send the image as "image". Text, status or an empty type send
                    // the description as a status. Replies arrive in onReceiveResult. When not
                    // logged in, a toast is shown and the Facebook login screen opens.
                    holder.facebook_normal.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (SocialLoginCheck.isFBLoggedInAlready(mContext)){
                                if ((fileType != null && fileType.
                                        equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))) {

                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                    in.putExtra("imgpath", myWall.getImageUrl());
                                    in.putExtra("data", myWall.getDescription());
                                    in.putExtra("receiver", mReceiver);
                                    in.putExtra("wallid", myWall);
                                    in.putExtra("position", position);
                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                    in.putExtra("cloudname", "Facebook");

                                    mContext.startService(in);
                                }
                                if (fileType != null && fileType.equalsIgnoreCase("video"))
                                {


                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                    if(myWall.getImageUrl()!=null && myWall.getImageUrl().length()>0){
                                        in.putExtra("imgpath", myWall.getImageUrl());
                                        in.putExtra("data", myWall.getDescription());
                                        in.putExtra("receiver", mReceiver);
                                        in.putExtra("wallid", myWall);
                                        in.putExtra("position", position);
                                        in.putExtra("filetype", "video");
                                        in.putExtra("cloudname", "Facebook");

                                        mContext.startService(in);
                                    }


                                }
                                if ((fileType != null && fileType.equalsIgnoreCase("image")) ||
                                        fileType.equalsIgnoreCase("profilepic") ||
                                        fileType.equalsIgnoreCase("sticker") ) {
                                    String wallImage = myWall.getImageUrl();
                                    String tvDesc = myWall.getDescription();


                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                    if(wallImage!=null && wallImage.length()>0){
                                        in.putExtra("imgpath", wallImage);
                                        in.putExtra("data",tvDesc);
                                        in.putExtra("wallid", myWall);
                                        in.putExtra("position", position);
                                        in.putExtra("receiver", mReceiver);
                                        in.putExtra("filetype", "image");
                                        in.putExtra("cloudname", "Facebook");

                                        mContext.startService(in);
                                    }


                                }
                                if ((fileType != null && fileType.equalsIgnoreCase("text")) ||
                                        fileType.equalsIgnoreCase("status") || fileType.equalsIgnoreCase("")) {
                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                    in.putExtra("status", true);
                                    in.putExtra("data", myWall.getDescription());
                                    in.putExtra("wallid", myWall);
                                    in.putExtra("receiver", mReceiver);
                                    in.putExtra("position", position);
                                    in.putExtra("filetype", "text");
                                    in.putExtra("cloudname", "Facebook");

                                    mContext.startService(in);
                                }
                            }else {

                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.fb_not_loggedin));
                                Intent in = new Intent(context, FacebookLogin.class);
                                in.putExtra("mywallFbCheck", true);
                                startActivity(in);
                            }
                        }
                    });
                    // Stores the post and row for request 444. On a worker thread it downloads the
                    // image, saves it to the gallery to get a content Uri and builds the share
                    // intent. The intent is then started on the UI thread.
                    holder.googleplus_normal.setOnClickListener(new OnClickListener() {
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
                                        PlusShare.Builder builder = new PlusShare.Builder(mContext);

                                        if(wallImage!=null && wallImage.length()>0){
                                            Bitmap bitmap = getBitmapFromURL(wallImage);
                                            Uri yourUri  = getImageUri(context,bitmap);
                                            builder.setType("image/*, text/plain")
                                                    .setText(tvDesc)
                                                    .addStream(yourUri);
                                        }else{
                                            builder.setType("text/plain")
                                                    .setText(tvDesc);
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
                    // Location posts open the map. Image and profile-picture posts open the zoom
                    // screen directly when already viewed or not official. An unviewed official
                    // post first counts the view locally, then records it with
                    // MyWallDealsViewTask, which opens the zoom screen afterwards because
                    // clickFlag is 1.
                    holder.ivMyWallImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (fileType.equalsIgnoreCase("location")) {
                                String latitude = myWall.getLatitude();
                                String longitude = myWall.getLongitude();
                                if (latitude != null && !(TextUtils.isEmpty(latitude)) && longitude != null && !(TextUtils.isEmpty(longitude))) {
                                    String latlng = latitude + "," + longitude;
                                    if (latlng.trim().length() > 1) {
                                        String locationName = myWall.getLocName();
                                        if (locationName == null)
                                            locationName = "";
                                        Intent intent = new Intent(context, MapActivity.class);
                                        intent.putExtra("latlng", latlng);
                                        intent.putExtra("contactname", "Location");
                                        intent.putExtra("lname", locationName);
                                        context.startActivity(intent);

                                    }
                                }
                            } else {
                                if (fileType.equalsIgnoreCase("image") ||
                                        fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
                                    String wallImage = myWall.getImageUrl();
                                    if (wallImage == null)
                                        return;
                                    int isViewed = myWall.getIsViewed();
                                    if (isViewed == 1) {
                                        Intent intent = new Intent(mContext, ProfilePicZoomActivity.class);
                                        if (myWall.getMobileNo() != null) {
                                            intent.putExtra("number", myWall.getMobileNo());
                                        }
                                        intent.putExtra("pic", wallImage);
                                        intent.putExtra("wallId", myWall.getMyWallId());
                                        startActivity(intent);
                                    } else {
                                        if ((myWall.getMobileNo()).equalsIgnoreCase("0")) {
                                            if (Util.isNetworkAvailable(mContext)) {
                                                clickFlag=1;
                                                updateViewCount(myWall, position, false, "view");
                                                new MyWallDealsViewTask(myWall, position, true, "view")
                                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                appAlert.show(Util.
                                                        getStringResourceByName(mContext, R.string.nointernet));
                                            }
                                        } else {
                                            Intent intent = new Intent(mContext, ProfilePicZoomActivity.class);
                                            if (myWall.getMobileNo() != null) {
                                                intent.putExtra("number", myWall.getMobileNo());
                                            }
                                            intent.putExtra("pic", wallImage);
                                            intent.putExtra("wallId", myWall.getMyWallId());
                                            startActivity(intent);
                                        }
                                    }
                                }

                            }
                        }

                    });
                    // The map image of a location post opens the map screen with the coordinates
                    // and location name, provided both coordinates are non-empty.
                    holder.ivMyWallImageLocation.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fileType.equalsIgnoreCase("location")) {
                                String latitude = myWall.getLatitude();
                                String longitude = myWall.getLongitude();
                                if (latitude != null && !(TextUtils.isEmpty(latitude)) && longitude != null && !(TextUtils.isEmpty(longitude))) {
                                    String latlng = latitude + "," + longitude;
                                    if (latlng.trim().length() > 1) {
                                        String locationName = myWall.getLocName();
                                        if (locationName == null)
                                            locationName = "";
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


                    // Works out the blocked state for the popup. Official posts (number "0" with a
                    // user id) use the official-account table keyed by user id; others use the
                    // wall-contact table by number. The row's isMyPost flag decides whether Delete
                    // is offered.
                    holder.ivMore.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            String userId = myWall.getUserId();
                            boolean isOfficial = false;
                            if (number.equalsIgnoreCase("0") && userId != null) {
                                isOfficial = true;
                                isBlocked = dbHelper.isOfficalWallBlocked(userId);
                            }
                            boolean isImage = false;
                            String fileType = myWall.getFileType();
                            if (fileType != null && !TextUtils.isEmpty(fileType) && fileType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                                isImage = true;
                            }
                            showAlertForHide(myWall.getMyWallId(), position, myWall.isMyPost(), myWall, isBlocked, isOfficial, myWall.getFileType(), isImage, holder1.ivMore);
                        }
                    });

                    quickAction1.setOnDismissListener(new QuickAction.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });

                    // Builds a popup with one item per enabled network, added in this order:
                    // Twitter (9), Google+ (10), Tumblr (12), LinkedIn (11). Each icon shows
                    // whether the post was already shared there. seletedPosForShare is set to this
                    // row before the popup shows, and the item handler reads the post back from
                    // myWallList at that index. The popup is not shown during a pull-to-refresh.
                    holder.iv_more_social.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ActionItem twitter;
                            if (myWall.isTwitter()) {
                                twitter = new ActionItem(9, "Twitter", getResources().getDrawable(R.drawable.twitter_blue_wall));
                            } else {
                                twitter = new ActionItem(9, "Twitter", getResources().getDrawable(R.drawable.selector_twitt));
                            }


                            ActionItem googleplus;
                            if (isGoogle) {
                                googleplus = new ActionItem(10, "Google +", getResources().getDrawable(R.drawable.googleplus_red_wall));
                            } else {
                                googleplus = new ActionItem(10, "Google +", getResources().getDrawable(R.drawable.selector_googplus));
                            }

                            ActionItem linkedin;
                            if (myWall.isLn()) {
                                linkedin = new ActionItem(11, "Linkedin", getResources().getDrawable(R.drawable.linkedin_blue_wall));
                            } else {
                                linkedin = new ActionItem(11, "Linkedin", getResources().getDrawable(R.drawable.selector_link));
                            }

                            ActionItem tumblr;
                            if (myWall.isTumblr()) {
                                tumblr = new ActionItem(12, "Tumblr", getResources().getDrawable(R.drawable.tumb_blue));
                            } else {
                                tumblr = new ActionItem(12, "Tumblr", getResources().getDrawable(R.drawable.selector_tumbler));
                            }

                            quickAction1 = new QuickAction(mContext, QuickAction.HORIZONTAL);
                            if(showTwitter)
                                quickAction1.addActionItem(twitter);
                            if(showPlus)
                                quickAction1.addActionItem(googleplus);
                            if(ShowTumblr)
                                quickAction1.addActionItem(tumblr);
                            if(ShowLinkdin)
                                quickAction1.addActionItem(linkedin);

                                quickAction1.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                                    @Override
                                    public void onItemClick(QuickAction source, int pos,
                                                            int actionId) {

                                        if (actionId == 9) {
                                            if (SocialLoginCheck.isTwitterLoggedInAlready(mContext)) {
                                                if ((fileType != null && fileType.
                                                        equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))) {

                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                                    in.putExtra("cloudname", "Twitter");

                                                    mContext.startService(in);
                                                }
                                                // Video posts are not shared to Twitter; a toast
                                                // says so instead.
                                                if (fileType != null && fileType.equalsIgnoreCase("video"))
                                                {
                                                    toast("Sorry you can't share video in twitter");
                                                }
                                                else if ((fileType != null && fileType.equalsIgnoreCase("image")) ||
                                                        fileType.equalsIgnoreCase("sticker") ) {
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();

                                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "image");
                                                        in.putExtra("cloudname", "Twitter");
                                                        mContext.startService(in);
                                                    }
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("profilepic"))) {
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    // For profile pictures, a non-null description is
                                                    // replaced by a fixed share text.
                                                    if (tvDesc != null)
                                                        tvDesc = "shared via letchat";
                                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "profilepic");
                                                        in.putExtra("cloudname", "Twitter");
                                                        mContext.startService(in);
                                                    }
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("text")) ||
                                                        fileType.equalsIgnoreCase("status") || fileType.equalsIgnoreCase("")) {
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    // Twitter text is sent only up to 140 characters;
                                                    // longer text shows a length message instead.
                                                    if (tvDesc.length() <= 140) {
                                                        Intent in = new Intent(context, SocialShareIntentService.class);
                                                        in.putExtra("status", true);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("filetype", "text");
                                                        in.putExtra("cloudname", "Twitter");
                                                        mContext.startService(in);
                                                    } else
                                                        Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.twitter_message_length));
                                                }
                                            } else {
                                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.tw_not_loggedin));
                                                Intent twitter = new Intent(context, TwitterLogin.class);
                                                twitter.putExtra("myWallTwitterCheck", true);
                                                startActivity(twitter);
                                            }
                                        } else if (actionId == 10) {
                                            // Stores the post and row so request 444 can mark the
                                            // share. Points are requested right after the share
                                            // screen starts, using the value stored under
                                            // SHARE_MEDIA_GPLUS in the "points" preferences.
                                            mMyWall = myWall;
                                            mPosition = position;
                                            String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                            String tvDesc = myWallList.get(seletedPosForShare).getDescription();

                                            try {
                                                if (isGooglePlusInstalled()) {
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                PlusShare.Builder builder = new PlusShare.Builder(mContext);


                                                                if (wallImage != null && wallImage.length() > 0) {
                                                                    Bitmap bitmap = getBitmapFromURL(wallImage);
                                                                    Uri yourUri = getImageUri(context, bitmap);

                                                                    builder.setType("image/*, text/plain")
                                                                            .setText(tvDesc)
                                                                            .addStream(yourUri);
                                                                } else {
                                                                    builder.setType("text/plain")
                                                                            .setText(tvDesc);
                                                                }
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            startActivityForResult(builder.getIntent(), 444);

                                                                            final String imei = MethodHelper.getIMEI(mContext);
                                                                            String number = MethodHelper.getMasterContact(mContext);
                                                                            SharedPreferences sharedPreference = mContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                                                                            String serverUrl = sharedPreference.getString("SHARE_MEDIA_GPLUS", "");
                                                                            MethodHelper.updatePointsTask(imei, number, serverUrl, "false");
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
                                        } else if (actionId == 11) {
                                            if (SocialLoginCheck.isLinkedInLoggedInAlready(mContext)) {
                                                // This local variable shadows the row's final
                                                // fileType and is read from the post at
                                                // seletedPosForShare.
                                                String fileType = myWallList.get(seletedPosForShare).getFileType();

                                                if ((fileType != null && fileType.
                                                        equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))) {

                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                                    in.putExtra("cloudname", "Linkedin");

                                                    mContext.startService(in);
                                                }
                                                // Stickers are not shared to LinkedIn; only a
                                                // message is shown.
                                                if (fileType!= null && fileType.equalsIgnoreCase("sticker")) {

                                                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.sticker_not_sharable));
                                                }

                                                if(fileType!= null && fileType.equalsIgnoreCase("video")){
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", "video");
                                                    in.putExtra("cloudname", "Linkedin");

                                                    mContext.startService(in);
                                                }
                                                else if((fileType!= null && fileType.equalsIgnoreCase("image")) ||
                                                        fileType.equalsIgnoreCase("profilepic")){
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", position);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "image");
                                                        in.putExtra("cloudname", "Linkedin");
                                                        mContext.startService(in);
                                                    }
                                                }
                                                else if ((fileType != null && fileType.equalsIgnoreCase("text")) ||
                                                        fileType.equalsIgnoreCase("status") || fileType.equalsIgnoreCase("")) {
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("status", true);
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", "text");
                                                    in.putExtra("cloudname", "Linkedin");

                                                    mContext.startService(in);
                                                }
                                            } else {
                                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.ln_not_loggedin));
                                                Intent link = new Intent(context, LinkedInAuthentication.class);
                                                link.putExtra("myWalllinkCheck", true);
                                                startActivity(link);
                                            }
                                        } else if (actionId == 12) {
                                            if (SocialLoginCheck.isTumblrLoggedInAlready(mContext)) {
                                                // Stickers are not shared to Tumblr; only a message
                                                // is shown.
                                                if ((fileType!= null && fileType.equalsIgnoreCase("sticker"))) {

                                                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.sticker_not_sharable));
                                                }
                                                if ((fileType != null && fileType.
                                                        equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))) {

                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                                    in.putExtra("cloudname", "Tumblr");

                                                    mContext.startService(in);
                                                }
                                                if((fileType!= null && fileType.equalsIgnoreCase("video"))){
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    if(myWallList.get(seletedPosForShare).getImageUrl()!=null &&
                                                            myWallList.get(seletedPosForShare).getImageUrl().length()>0){
                                                        in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                        in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("filetype", "video");
                                                        in.putExtra("cloudname", "Tumblr");

                                                        mContext.startService(in);
                                                    }

                                                }
                                                else if((fileType!= null && fileType.equalsIgnoreCase("image")) || fileType.equalsIgnoreCase("profilepic")){
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "image");
                                                        in.putExtra("cloudname", "Tumblr");
                                                        mContext.startService(in);
                                                    }
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("text")) ||
                                                        fileType.equalsIgnoreCase("status") || fileType.equalsIgnoreCase("")) {
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("status", true);
                                                    in.putExtra("data", tvDesc);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", "text");
                                                    in.putExtra("cloudname", "Tumblr");
                                                    mContext.startService(in);
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("profilepic"))) {
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    if (tvDesc != null)
                                                        tvDesc = "shared via letchat";

                                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", position);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "profilepic");
                                                        in.putExtra("cloudname", "Tumblr");
                                                        mContext.startService(in);
                                                    }

                                                }
                                            }
                                            else {
                                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.tumblr_not_loggedin));
                                                Intent tumblr = new Intent(context, TumblrLogin.class);
                                                tumblr.putExtra("myWalltumblrCheck", true);
                                                startActivity(tumblr);
                                            }

                                        }

                                    }
                                });
                            // Set before show, so an item tapped in this popup reads the post of
                            // this row.
                            seletedPosForShare = position;
                            if(!onscrolling)
                                quickAction1.show(v);
                        }
                    });

                    // Mirror of the like handler: it acts only when the post is not already
                    // disliked and sends the dislike through startPostAsyncTask.
                    holder.layoutDislikes.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            int isLiked = myWall.getIsLiked();
                            if (isLiked != 0) {
                                if (Util.isNetworkAvailable(mContext) && !isBlocked)
                                    startPostAsyncTask(myWall, position, false);
                                else if (!isBlocked) {

                                    appAlert.show(Util.
                                            getStringResourceByName(mContext, R.string.nointernet));
                                }
                            }
                        }
                    });
                    // Tapping the avatar or the name line opens the author's posts through
                    // startWallActivity.
                    holder.ivProfilePic.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startWallActivity(myWall);
                        }
                    });
                    holder.layoutUser.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startWallActivity(myWall);
                        }
                    });
                    // A status picture path is loaded from the server address plus the path. A
                    // location post whose coordinates are both non-empty also shows its map view.
                    if (myWall.getStatusUrl() != null && !(TextUtils.isEmpty(myWall.getStatusUrl()))) {
                        holder.iv_img_status.setVisibility(View.GONE);
                        if (fileType.equalsIgnoreCase("location") && myWall.getLatitude().length() > 0 && myWall.getLongitude().length() > 0)
                            holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
                        else
                            holder.ivMyWallImageLocation.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        UandMeApplication.displayimage_wall(mContext,
                                (UandMeApplication.server+myWall.getStatusUrl()), holder.iv_img_status, false, false, 400, 400,holder.progressBar);
                    } else {
                        holder.iv_img_status.setVisibility(View.GONE);
                    }
                    }
                }

                if (position == 0) {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }catch(OutOfMemoryError e1){
                e1.printStackTrace();
                System.exit(0);
            }catch(Exception e1){
                e1.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Sends the vote that updateCount already applied. Success only notifies the adapter; failure
     * shows the unable-to-post toast.
     */
    class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private MyWall myWall;
        private int position;
        private boolean bool;
        public MyWallPostAsyncTask(MyWall myWall, int position, boolean bool) {
            super();
            this.myWall = myWall;
            this.position = position;
            this.bool = bool;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Boolean... params) {
            return postOnTimeline(myWall, position, bool);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result) {
                notifyAdapter();
            } else {
                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.unabletopost));
            }
        }
    }

    /**
     * View references of one row, kept in the row's tag so getView finds them once per inflated
     * view.
     */
    private static class ViewHolder {
        private LinearLayout unfurlLayout, layoutUser, layout_views, layoutWallImage;
        private LinearLayout ll_mywall_photo, ll_mywall_status, ll_mywall_checkin;
        private ImageView ivProfilePic, ivMyWallImage, ivMyWallImageLocation, iv_my_wall_image_video, iv_my_wall_image_stickers;
        private ProgressBar progressBar, progressBar_wall;
        private LinearLayout parent_layout, card_view;
        private TextView  edWrite, tv_index;
        private TextView tvWallUsername, tvPostTime, tvLikesCount, tvDisLikesCount;
        private TextView tvDesc, tvLocName, tvCommentsCount, tv_index1;
        private ImageView   ivComments;
        private LinearLayout layoutComments;
        private ImageView iv_profile_pic1, ivLikes, ivDislikes;
        private LinearLayout layoutLikes, layoutDislikes;
        private ImageView ivMore, ivPlay;
        private ImageView iv_img_status, iv_more_social;
        private TextView tv_status, tv_photo, tv_checkin, viewBtn;
        private TextView txt_link_title, txt_link_description, txt_domain_link, view_link;
        private ImageView googleplus_normal, facebook_normal, twitter_normal, linkedin_normal, tumblr_normal;
        private ImageView img_linkImg, img_thumbnail;

    }
    /**
     * Result receiver passed to SocialShareIntentService. It is built in onCreateView with a
     * Handler on the main thread, so onReceiveResult runs there.
     */
    private StatusReceiver mReceiver ;
    /**
     * Row index of the last opened more-social popup. Its item handler reads the post from the
     * adapter's list at this index.
     */
    int seletedPosForShare;
    /** Ids of status and picture posts already marked and announced once. */
    private final Set<String> markedWallIds = new HashSet<String>();
    /**
     * Read once in onCreateView from settings stored as "true" or "false" text. They decide which
     * network buttons and popup items appear.
     */
    boolean showFb, showTwitter, showPlus, ShowLinkdin, ShowTumblr;
    LinearLayout parent_layout;
    /**
     * Screen size in pixels, read in onCreateView for the tablet image widths in getView.
     */
    int width, height;

    /**
     * First-page load. Without the refresh header a spinner shows during the fetch. The fetch
     * writes posts to the store. On success, onPostExecute rereads the stored list and rebuilds
     * the adapter; otherwise the current myWalls is shown again.
     */
    class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        private boolean isShowLoading;

        public MyWallAsyncTask(boolean isShowLoading) {
            this.isShowLoading = isShowLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isShowLoading) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (pg_progressBar != null)
                    pg_progressBar.setVisibility(View.VISIBLE);
            } else {
                dismissProgress();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Resets the cursor, so a load after scrolling starts again from the newest posts.
            wallId = 0;
            return getMyWallList(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (pg_progressBar != null)
                pg_progressBar.setVisibility(View.GONE);
            if (result) {
                // The list is read from the store, not from the reply, so filtered, blocked and
                // hidden rows follow the database's view of the wall.
                myWalls = dbHelper.getMyWallList();
            }
            refreshAdapter(myWalls, isShowLoading);
        }
    }

    /** Posting or sharing finished elsewhere (compose screen, upload service): the wall reloads. */
    public static final String SOCIALHUB_RECEIVER = "com.galsano.letchat.fragment.socialhubreceiver";

    /** A post was deleted, hidden, blocked or changed on another screen: the wall reloads. */
    BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {
        // Registered in onCreateView for the refreshmywalllist action through the context. getView
        // sends this action as a bare intent after it marks a status or profile-picture post.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status or picture row sends a bare refresh each time it is bound: the list just shown asks
            // for no new page (fetching it would bind the row again, and so on without end).
            if (intent.getExtras() == null && android.os.SystemClock.uptimeMillis() - listShownAt < 2000) {
                return;
            }
            // Any other refresh, for example one carrying extras, reloads the first page without
            // the refresh header. startAsyncTask ignores it while a load runs.
            startAsyncTask(false);
        }
    };

    /**
     * Registered for SOCIALHUB_RECEIVER. It reloads the first page without the refresh header.
     */
    BroadcastReceiver notifysocialhubReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startAsyncTask(false);
        }
    };

    /** The connection came back or went away ("STATUS" CONNECTION / NO_CONNECTION). */
    BroadcastReceiver InternetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("STATUS");
            // The banner reference is null after onDestroy, and an intent without STATUS is
            // ignored.
            if (tv_toast == null || status == null) {
                return;
            }
            if (status.equalsIgnoreCase("NO_CONNECTION")) {
                tv_toast.setVisibility(View.VISIBLE);
                tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
                tv_toast.setText("No Internet Connection");
            } else if (status.equalsIgnoreCase("CONNECTION")) {
                tv_toast.setVisibility(View.GONE);
                // On reconnection the banner is hidden and the first page reloads.
                startAsyncTask(false);
            }
        }
    };

    /** The drawer's and tabs' wall counters are read again (no post is new any more). */
    private void updateWallCount() {
        UandMeApplication.mInstance.sendBroadcast(new Intent("slide_mywallnewmsg"));
    }

    /**
     * The feed's screen: the stored wall is shown at once, then the first page is fetched from the
     * server; the receivers onDestroy unregisters are registered here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching. The fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_mywall_list, container, false);
        // Every later call through mContext depends on this assignment, so the view setup and the
        // loads below come after it.
        mContext = getActivity();
        setHasOptionsMenu(true);
        isTablet = Util.getDevice(mContext);
        width = mContext.getResources().getDisplayMetrics().widthPixels;
        height = mContext.getResources().getDisplayMetrics().heightPixels;
        mRegular = Util.getBold(mContext);
        // Each flag is true only when the stored setting text equals "true", ignoring case.
        showTwitter = MethodHelper.getTwitter(mContext).equalsIgnoreCase("true");
        showFb = MethodHelper.getFacebook(mContext).equalsIgnoreCase("true");
        ShowLinkdin = MethodHelper.getLinkdin(mContext).equalsIgnoreCase("true");
        showPlus = MethodHelper.getGplus(mContext).equalsIgnoreCase("true");
        ShowTumblr = MethodHelper.getTumblr(mContext).equalsIgnoreCase("true");
        masterName = MethodHelper.getMasterContactName(mContext);
        isFromNotif = getActivity().getIntent().getBooleanExtra("isFromNotif", false);
        dbHelper = UandMeApplication.getDBInstance(mContext);
        appAlert = new AppAlertDialog(mContext);
        // The Handler is created on the main thread here, so the service's results arrive there.
        mReceiver = new StatusReceiver(new android.os.Handler());
        mReceiver.setReceiver(this);

        listView = (PullToRefreshListView) view.findViewById(R.id.lv_mywall);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
        pg_progressBar = (ProgressBar) view.findViewById(R.id.pg_progressBar);
        emptyTv = (LinearLayout) view.findViewById(R.id.layout_empty);
        tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        notificationContainer = (LinearLayout) view.findViewById(R.id.ll_notifications);
        tvNewPosts = (ImageView) view.findViewById(R.id.tv_newposts);
        tvNewPosts.setOnClickListener(this);
        new_write_posts = (ImageView) view.findViewById(R.id.new_write_posts);
        new_write_posts.setOnClickListener(this);
        view.findViewById(R.id.iv_write_posts).setOnClickListener(this);
        // Offline at start: the red banner is shown at once, without waiting for InternetReceiver.
        if (!Util.isNetworkAvailable(mContext)) {
            tv_toast.setVisibility(View.VISIBLE);
            tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
            tv_toast.setText("No Internet Connection");
        }

        // Two receivers are registered on the context and two through LocalBroadcastManager.
        // onDestroy unregisters each in the same way.
        mContext.registerReceiver(refreshMywallreceiver, new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
        mContext.registerReceiver(notifysocialhubReceiver, new IntentFilter(SOCIALHUB_RECEIVER));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(InternetReceiver, new IntentFilter("com.galsano.letchat.fragment.chatscreen"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(notifyReceiver, new IntentFilter(NOTIFICATION_RECEIVER));
        MethodHelper.saveWallFragmentState(mContext, true);

        // Notification rows are drawn before the feed, from the store.
        insertExpandableListData();
        scrollList = new ArrayList<MyWall>();
        // The stored wall is shown right away, before any network work. size() is called on the
        // result directly, so the store must return a list, possibly empty.
        dblist = dbHelper.getMyWallList();
        myWalls = dblist;
        if (myWalls.size() > 0) {
            refreshAdapter(myWalls, false);
        }
        if (Util.isNetworkAvailable(mContext)) {
            // An empty store passes true, which shows no spinner and ends any refresh header when
            // done. Stored posts pass false, which shows pg_progressBar during the fetch.
            startAsyncTask(myWalls.size() == 0);
        }
        return view;
    }
}

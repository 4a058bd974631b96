/*
 * Shows the signed-in user's own wall posts in a pull-to-refresh list. The list is filled from the
 * local database first, and the server (GetMySelfPosts) is asked only when that cache is empty, on
 * a pull, or when scrolling stops at the bottom. AsyncTasks send page fetches, votes, hides,
 * deletes, blocks and share records off the main thread; the page, delete, hide and block paths
 * also write the database there, and changes to the shared myWalls list happen in onPostExecute on
 * the main thread. MyWallAdapter binds rows from that same list object and wires each row's
 * buttons back into these tasks, share screens and services. Broadcasts, activity results and
 * share-service results patch myWalls by position or by MyWall equality and then notify the
 * adapter, while wallId and scrollList carry paging state from onScrollStateChanged to the scroll
 * task.
 */
package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.GooglePlusLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.twitter.TwitterActivity;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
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
 * The activity is its own item-click, pull-to-refresh, scroll and share-result listener, so the
 * callbacks below all read and write the same fields on the main thread, except the doInBackground
 * bodies, which also touch wallId and scrollList.
 */
public class MyPosts extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, StatusReceiver.Receiver, AbsListView.OnScrollListener {

    /**
     * Request code matched in onActivityResult: a picked photo is turned into a PlusShare intent,
     * which is started with REQ_START_SHARE. No branch of onActivityResult handles
     * REQ_START_SHARE, so that share's result is dropped.
     */
    private final int REQ_SELECT_PHOTO = 1;
    private final int REQ_START_SHARE = 2;
    /**
     * Paging cursor sent as WallID in getMyWallList. MyWallAsyncTask sets it to 0 to ask for the
     * first page, and onScrollStateChanged sets it to the last shown post's ID before a scroll
     * fetch. It is read and written on worker threads inside doInBackground.
     */
    private long wallId = 0;
    /**
     * user_posts shows the "N posts" count that refreshAdapter writes only when the list is
     * non-empty; tv_index shows the account initials when there is no profile picture.
     */
    private TextView tv_index, user_name, user_number, user_posts;
    private ImageView iv_profilepic, write_post;
    private LinearLayout home;
    private PullToRefreshListView listView;
    /**
     * myWalls is the list that refreshAdapter hands to the adapter as its backing list, so
     * in-place edits appear after notifyDataSetChanged. dblist holds the latest database read.
     * scrollList gathers one scroll page and is recreated by each scroll task.
     */
    private List<MyWall> myWalls, dblist, scrollList;
    private Typeface mRegular;
    private LinearLayout emptyTv;
    private boolean isTablet;
    private ProgressBar progressBar, progressBar2;
    /**
     * isScrolled blocks a second scroll fetch until MyWallScrollAsyncTask.onPostExecute clears it;
     * isRefresh is only reset in onActivityResult.
     */
    private boolean isRefresh = false, isScrolled = false;
    /**
     * Row position saved when a Google+ share starts, together with mMyWall, because the
     * request-444 result handler reads both instead of extras from the returned intent; -1 means
     * no share is pending.
     */
    private int mPosition = -1;
    Context mContext;
    private TransparentProgressDialog dialog;
    private UandMeDbHelper dbHelper;
    private MyWall mMyWall = null;
    /**
     * One field per task kind. Each start method reuses a field only while its task has not
     * finished, because an AsyncTask instance can be executed only once.
     */
    private MyWallPostAsyncTask myWallPostAsyncTask;
    private AppAlertDialog appAlert;
    private MyWallDeleteAsyncTask deleteAsyncTask;
    private MyWallHideAsyncTask hideAsyncTask;
    private MyWallBlockAsyncTask blockAsyncTask;
    private MyWallScrollAsyncTask myWallScrollAsyncTask;
    private MyWallAsyncTask myWallAsyncTask;
    private MyWallSocialAsyncTask myWallSocialAsyncTask;
    /**
     * Result receiver handed to SocialShareIntentService in the "receiver" extra; its results come
     * back through onReceiveResult.
     */
    private StatusReceiver mReceiver;
    /**
     * Account name read once in onCreate; showAlertForHide prefers it over the "me" string for own
     * posts.
     */
    private String masterName;
    /**
     * IDs given to QuickAction menu items; showAlertForHide uses 2 to 6 for the post menu and
     * getView uses 7, 8, 11 and 12 for the social menu, and each onItemClick compares the clicked
     * actionId against them.
     */
    private final int ID_SHARE = 2;
    private final int ID_HIDE = 3;
    private final int ID_DELETE = 4;
    private final int ID_BLOCKUSER = 5;
    private final int ID_UNBLOCKUSER = 6;
    private final int ID_TWITTER = 7, ID_GOOGLEPLUS = 8;
    private final int ID_LINKEDIN = 11, ID_TUMBLR = 12;
    /**
     * Rebuilt by every refreshAdapter call around the list passed in; null until the first
     * non-empty bind, which is why many callers fall back to refreshAdapter when it is null.
     */
    private MyWallAdapter adapter;
    /**
     * Read once in onCreate from stored strings. getView uses them to show the Facebook icon, to
     * show or hide the more-social button, and to choose which items go into each row's social
     * menu.
     */
    boolean showFb, showTwitter, showPlus, ShowLinkdin, ShowTumblr;
    /**
     * Full display size in pixels, set in onCreate, used by getView to choose a 600 or 1000 pixel
     * media width on tablets.
     */
    int width, height;
    /**
     * Latest values from onScroll, kept so onScrollStateChanged can tell when the list rests on
     * its last item.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    String[] colors = {"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE",
            "#F28C48", "#F2749A"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView; Android throws if a feature
        // is requested after content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_posts);
        mContext = this;

        // On tablets the activity window becomes a fixed box instead of full screen. A display
        // under about 1300 by 800 in either orientation gets 600 by 500, anything larger gets 1000
        // by 1000. Example: 1280 by 800 passes the first test and gets 600 by 500; 1920 by 1200
        // fails both tests and gets 1000 by 1000.
        isTablet = Util.getDevice(mContext);
        if (isTablet) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
            layout.copyFrom(getWindow().getAttributes());
            // Both orientations are tested so that a portrait 800 by 1280 tablet is treated the
            // same as a landscape 1280 by 800 one.
            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                layout.width = 600;
                layout.height = 500;
            } else {
                layout.width = 1000;
                layout.height = 1000;
            }
            getWindow().setAttributes(layout);
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Display size is read again into the fields because the tablet block above keeps its
        // values in locals; getView needs them on every device type.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // This one typeface is applied to most text views in each row built by getView.
        mRegular = Util.getBold(mContext);

        // Each network is shown only when its stored setting equals "true" ignoring case; any
        // other text, including an empty string, hides that network's icon or menu item.
        showTwitter = MethodHelper.getTwitter(mContext).equalsIgnoreCase("true") ? true : false;
        showFb = MethodHelper.getFacebook(mContext).equalsIgnoreCase("true") ? true : false;
        ShowLinkdin = MethodHelper.getLinkdin(mContext).equalsIgnoreCase("true") ? true : false;
        showPlus = MethodHelper.getGplus(mContext).equalsIgnoreCase("true") ? true : false;
        ShowTumblr = MethodHelper.getTumblr(mContext).equalsIgnoreCase("true") ? true : false;

        // Views are looked up before any bind, because refreshAdapter below writes into
        // user_posts, emptyTv and listView.
        initview();
        masterName = MethodHelper.getMasterContactName(mContext);

        // The Handler is created here on the main thread and handed to StatusReceiver, which
        // delivers share results to onReceiveResult through this activity.
        mReceiver = new StatusReceiver(new Handler());
        mReceiver.setReceiver(this);
        myWalls = new ArrayList<MyWall>();
        scrollList = new ArrayList<MyWall>();
        appAlert = new AppAlertDialog(mContext);
        dbHelper = UandMeApplication.getDBInstance(mContext);
        // Cache first: rows already stored for this account are shown at once and no request is
        // sent. Only an empty cache leads to a server fetch, with a progress dialog, or to the
        // no-connection alert when offline.
        dblist = dbHelper.getMyWallList(MethodHelper.getMasterContact(mContext));
        if (dblist != null && dblist.size() > 0) {
            myWalls = dblist;
            refreshAdapter(myWalls, false);
        } else {
            if (Util.isNetworkAvailable(mContext))
                startAsyncTask(false);
            else
                appAlert.show("No Internet Connection.\nPlease try again");
        }


        // Registered on the application context, so onDestroy must unregister from that same
        // context. The home button sends this action with a "refreshlist" extra, which onReceive
        // below does not act on.
        getApplicationContext().registerReceiver(refreshMywallreceiver, new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
    }

    /**
     * Receives post changes made by other screens. The extras are checked in order, "deleted",
     * then "isMyPost", then "refresh", and only the first one present is handled. All matching
     * uses MyWall equality through contains, indexOf and remove.
     */
    BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("deleted")) {
                    // A deleted post is removed by equality; if no equal post is listed, only the
                    // notify runs.
                    MyWall wall = intent.getExtras().getParcelable("deleted");

                    if (myWalls != null && wall != null) {
                        if (myWalls.contains(wall)) {
                            myWalls.remove(wall);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                else if (intent.hasExtra("isMyPost")) {
                    // Only an isMyPost value of true is acted on; false, or the key with no value,
                    // changes nothing.
                    boolean isMyPost = intent.getBooleanExtra("isMyPost", false);

                    if (isMyPost) {
                        MyWall wall = intent.getExtras().getParcelable("wall");

                        // The null check lets the first new post build a list and then an adapter
                        // through refreshAdapter.
                        if (myWalls == null) {
                            myWalls = new ArrayList<MyWall>();
                        }

                        if (myWalls!=null&&wall != null) {
                            // A post already listed is replaced in place and keeps its row; a new
                            // one goes to the top, matching the newest-first order of the list.
                            if (myWalls.contains(wall)) {
                                int pos = myWalls.indexOf(wall);
                                if (pos != -1) {
                                    myWalls.set(pos, wall);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                myWalls.add(0, wall);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else
                                    refreshAdapter(myWalls, false);
                            }
                        }
                    }
                }
                else if(intent.hasExtra("refresh")) {
                    // Unlike the "isMyPost" branch, a refresh only replaces a post that is already
                    // listed; unknown posts are ignored and never added.
                    MyWall wall = intent.getExtras().getParcelable("refresh");

                    if (myWalls != null && wall != null && myWalls.contains(wall)) {
                            if (myWalls.contains(wall)) {
                                int pos = myWalls.indexOf(wall);
                                if (pos != -1) {
                                    myWalls.set(pos, wall);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                    }
            }
        }
    };


    @Override
    protected void onResume() {
        // The list is rebuilt from the cache every time the screen returns to the front. When the
        // cache is empty, the current list stays. Because onActivityResult runs before onResume,
        // edits made there are followed by this reload whenever the cache has rows, and the stored
        // rows then win.
        super.onResume();
        dblist = dbHelper.getMyWallList(MethodHelper.getMasterContact(mContext));
        if (dblist != null && dblist.size() > 0) {
            myWalls = dblist;
            refreshAdapter(myWalls, false);
        }
    }

    private void initview() {
        // Fallback for a null context; onCreate sets mContext before calling this, so that path is
        // taken only if this is called from elsewhere.
        if (mContext == null) {
            mContext = getApplicationContext();
        }
        // The list drives three flows: item clicks open the detail screen, a pull starts a
        // first-page fetch, and scroll callbacks trigger paging.
        listView = (PullToRefreshListView) findViewById(R.id.lv_mywall);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);


        home = (LinearLayout) findViewById(R.id.home);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        iv_profilepic = (ImageView) findViewById(R.id.background_img);
        user_name = (TextView) findViewById(R.id.user_name);
        tv_index = (TextView) findViewById(R.id.tv_index);
        write_post = (ImageView) findViewById(R.id.write_post);
        emptyTv = (LinearLayout) findViewById(R.id.layout_empty);

        // A stored picture path takes priority. Note that if a path is set but no bitmap can be
        // read, neither the picture nor the initials are shown.
        String ppath = MethodHelper.getMasterProfilePicPath(this);

        if (ppath.length() > 0) {
            Bitmap bmp = MethodHelper.getMasterProfilePic(this);
            if (bmp != null) {
                // The bitmap is cropped to a circle; the 10 is passed to GraphicsUtil as is.
                bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
                if (bmp != null)
                    iv_profilepic.setImageBitmap(bmp);
            }
        } else {
            String name = MethodHelper.getMasterContactName(this);
            // Initials are built from the first two words of the name.
            String[] s = name.split(" ");
            String letter = "";
            try {
                // "Ana Lopez" gives "AL". A single word such as "Ana" has no s[1], so the catch
                // uses the first letter, giving "A". Only the catch path upper-cases, so "ana
                // lopez" gives "al". An empty name throws on charAt and leaves the letter empty.
                letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));

            } catch (Exception e) {
                if (name != null && name.length() > 0)
                    letter = String.valueOf(name.charAt(0))
                            .toUpperCase();

            }

            // The image view's background must be a GradientDrawable from the layout, or this cast
            // throws. Its fill comes from Util.colors[2].
            GradientDrawable bgShape = (GradientDrawable) iv_profilepic
                    .getBackground();
            bgShape.setColor(Color.parseColor(Util.colors[2]));

            tv_index.setText(letter);
            tv_index.setVisibility(View.VISIBLE);
            iv_profilepic.setBackgroundDrawable(bgShape);
        }

        user_name.setText(MethodHelper.getMasterContactName(this));
        user_number = (TextView) findViewById(R.id.user_number);
        // The number is shown as "+", the country code, a space, then the stored contact number,
        // for example "+44 7700900000".
        user_number.setText("+" + MethodHelper.getMasterCountryCode(this) + " " + MethodHelper.getMasterContact(this));
        user_posts = (TextView) findViewById(R.id.user_posts);

        home.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Home sends the refresh action and then closes the screen; the broadcast
                        // reaches any other registered receivers of that action.
                        Intent refreshstatus    =   new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                        refreshstatus.putExtra("refreshlist" , "refreshlist");
                        getApplicationContext().sendBroadcast(refreshstatus);
                        finish();
                    }
                });


        write_post.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opened without a result code, so a post written here comes back through
                        // the refresh broadcast or through the cache reload in onResume, not
                        // through the request-1002 branch.
                        Intent i = new Intent(MyPosts.this, MyWallPostActivity.class);
                        startActivity(i);
                    }
                });

    }

    /**
     * Shows a poster's picture, or letters when there is none. The number is looked up in the
     * contacts database, and the picture is hidden only when that contact's ShowProfilePic value
     * is "false" ignoring case. A number with no stored contact, or a null setting, shows the
     * picture.
     */
    private void displayPic(String profilePic, ImageView ivProfilePic,
                            String number, TextView index, String name, int position) {
        ContactData contactData = dbHelper.getContactByNumber(number);
        boolean isShowPic = true;
        if (contactData != null &&
                contactData.getShowProfilePic() != null &&
                contactData.getShowProfilePic().equalsIgnoreCase("false")) {
            isShowPic = false;
        }
        // 200 by 200 is the requested size and 2 is passed through to the helper as is; the
        // position parameter is not used here.
        UandMeApplication.displayimageCircleWithLetters(
                profilePic, ivProfilePic, 200, 200, index,
                name, 2, isShowPic);
    }

    @Override
    public void onRefresh() {
        if (Util.isNetworkAvailable(mContext))
            startAsyncTask(true);
        else
            listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is used directly as an index into myWalls, so the list view's positions
        // must line up with the list.
        if (myWalls != null && myWalls.size() > 0) {
            MyWall myWall = myWalls.get(position);
            startDetailsActivity(myWall, position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_newposts:
                showNewPosts();
                break;
            case R.id.iv_write_posts:
                Intent intent = new Intent(mContext, MyWallPostActivity.class);
                startActivityForResult(intent, 1002);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches one page of this account's posts on the calling worker thread and returns whether it
     * parsed. Any failure while building or sending the request leaves the result empty, so
     * nothing is parsed and the method returns false. isFromDb is always false here, so every
     * parsed row is upserted into the database.
     */
    public boolean getMyWallList(boolean isScroll) {
        boolean z = false;
        try {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                // wallId is sent as text: 0 asks for the first page, and any other value is the ID
                // of the last post already shown.
                obj.put("WallID", "" + wallId);
                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetMySelfPosts");

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null && !TextUtils.isEmpty(result)) {
                z = parseJsonResponse(result, false, isScroll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return z;
    }

    /**
     * cancel(true) interrupts the worker; a cancelled task runs onCancelled instead of
     * onPostExecute, so isScrolled is not cleared on this path. It is only called from onDestroy.
     */
    private void stopScrollAsyncTask() {
        if (myWallScrollAsyncTask != null) {
            myWallScrollAsyncTask.cancel(true);
            myWallScrollAsyncTask = null;
        }
    }

    /**
     * Starts the scroll-page task with a reuse rule that the other start methods copy. A finished
     * task is dropped because an AsyncTask can run only once. A new one is made when the field is
     * empty. It executes only if it is not already running, so a call made while a page is loading
     * starts nothing.
     */
    private void startAsyncTask() {
        if (myWallScrollAsyncTask != null) {
            if (myWallScrollAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                myWallScrollAsyncTask.cancel(true);
                myWallScrollAsyncTask = null;
            }
        }

        if (myWallScrollAsyncTask == null) {
            myWallScrollAsyncTask = new MyWallScrollAsyncTask();
        }

        if (myWallScrollAsyncTask != null) {
            if (myWallScrollAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                // The Boolean argument is ignored by doInBackground; paging depends only on the
                // wallId set just before this call.
                myWallScrollAsyncTask.execute(false);
            }
        }
    }

    /**
     * Rebinds from the cache. The top progress bar is shown at the start, and refreshAdapter hides
     * it again in both of its branches. An empty cache keeps the current list.
     */
    private void showNewPosts() {
        progressBar.setVisibility(View.VISIBLE);

        dblist = dbHelper.getMyWallList(MethodHelper.getMasterContact(mContext));
        if (dblist != null && dblist.size() > 0) {
            myWalls = dblist;
        } else {
            progressBar.setVisibility(View.GONE);
        }
        refreshAdapter(myWalls, false);
    }

    /**
     * Builds a new adapter around the given list on every call, so later in-place edits to that
     * same list object show after a notify. The parameter shadows the field, and the field is set
     * to the parameter only in the non-empty branch. When isShowLoading is true, a pull refresh is
     * waiting and is always closed.
     */
    private void refreshAdapter(List<MyWall> myWalls, boolean isShowLoading) {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (progressBar2 != null) {
                progressBar2.setVisibility(View.GONE);
            }
            if (myWalls != null && myWalls.size() > 0) {
                // The count is written only here, so an empty result leaves the previous "N posts"
                // text on screen.
                user_posts.setText(myWalls.size() + " posts");
                emptyTv.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter = new MyWallAdapter(mContext, 0, myWalls);
                listView.setAdapter(adapter);
                this.myWalls = myWalls;
                if (isShowLoading) {
                    listView.onRefreshComplete();
                }
            } else {
                // An empty list swaps the list view for the empty layout; a later non-empty bind
                // swaps them back.
                emptyTv.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (isShowLoading) {
                    listView.onRefreshComplete();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * First-page task start, with the same reuse rule as startAsyncTask(). Only a newly created
     * task takes the given isShowLoading. If one is still pending or running, that task's own flag
     * decides, when it finishes, whether a pull spinner is closed.
     */
    private void startAsyncTask(boolean isShowLoading) {
        if (myWallAsyncTask != null) {
            if (myWallAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                myWallAsyncTask.cancel(true);
                myWallAsyncTask = null;
            }
        }

        if (myWallAsyncTask == null) {
            myWallAsyncTask = new MyWallAsyncTask(isShowLoading);
        }

        if (myWallAsyncTask != null) {
            if (myWallAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                myWallAsyncTask.execute(false);
            }
        }
    }

    /**
     * Parses one GetMywalls page. Every row is upserted into the database unless isFromDb is true.
     * With isScroll the rows are also collected in scrollList so the scroll task can append them.
     * Without isScroll, myWalls is left untouched and the parsed rows never reach it
     * here; MyWallAsyncTask reads them back from the database afterwards. Returns true once the
     * whole array is read, including an empty one. Returns false on any JSON error, and rows
     * already written before the error stay in the database.
     */
    private boolean parseJsonResponse(String result, boolean isFromDb, boolean isScroll) {
        boolean status = false;
        try {
            JSONObject jsa = new JSONObject(result);
            if (jsa != null) {
                // A reply with no GetMywalls key throws here and goes to the catch, so the method
                // returns false and nothing is stored.
                JSONArray job_2 = jsa.getJSONArray("GetMywalls");
                if (job_2 != null) {
                    if (job_2.length() > 0) {
                        // myWalls is left alone here. A scroll page relies on onPostExecute,
                        // which appends scrollList to it.
                        for (int i = 0; i < job_2.length(); i++) {
                            // Fresh locals for each row keep values from one row from leaking into
                            // the next.
                            int myWallId, commentsCount, likesCount, dislikesCount, hide, liked;
                            String createdDate, description, imageUrl, userId, statuspath, userName, mobileNo;
                            String imeiNo, profilePic, isUnfurl = null, unfurlContent = null;
                            String fileType, thumbNail, latitude, longitude, locName, viewCount, clicksCount, actionType, actionUrl;
                            int isviewed = 0;
                            JSONObject jsonObject = job_2.getJSONObject(i);
                            // The keys read with getInt or getString without a has check are
                            // required. A row missing any of them throws, stops the whole loop,
                            // and keeps the rows stored before it.
                            myWallId = jsonObject.getInt("ID");
                            createdDate = jsonObject.getString("CREATEDDATE").toString();
                            description = jsonObject.getString("DESCRIPTION").toString();
                            imageUrl = jsonObject.getString("IMAGEURL").toString();
                            statuspath = jsonObject.getString("STATUS_PATH").toString();
                            userId = jsonObject.getString("USERID").toString();
                            userName = jsonObject.getString("USERNAME").toString();
                            mobileNo = jsonObject.getString("MOBILENO").toString();
                            imeiNo = jsonObject.getString("IMEI_NO").toString();
                            profilePic = jsonObject.getString("ProfilePic").toString();
                            // The like, dislike and comment counts are ints that getView shows as
                            // text and updateCount changes locally.
                            likesCount = jsonObject.getInt("likesCount");
                            dislikesCount = jsonObject.getInt("UnlikesCount");
                            commentsCount = jsonObject.getInt("commentsCount");
                            actionUrl = jsonObject.getString("ActionUrl").toString();
                            actionType = jsonObject.getString("ActionType").toString();
                            // Views and clicks are kept as strings, as the server sends them.
                            viewCount = jsonObject.getString("ViewsCount").toString();
                            clicksCount = jsonObject.getString("ClicksCount").toString();
                            // unfurlContent is read only when IsUnfurlUrl is "true". Otherwise it
                            // stays null, and isUnfurl also stays null when the key is absent.
                            if (jsonObject.has("IsUnfurlUrl")) {
                                isUnfurl = jsonObject.getString("IsUnfurlUrl").toString();
                                if (isUnfurl.equalsIgnoreCase("true")) {
                                    unfurlContent = jsonObject.getString("UnfurlContent").toString();
                                }
                            }

                            // isviewed is 1 only when SelfView is "true" ignoring case. Any other
                            // value, or no key, gives 0.
                            if (jsonObject.has("SelfView")) {
                                if (jsonObject.getString("SelfView").toString().equalsIgnoreCase("true")) {
                                    isviewed = 1;
                                } else {
                                    isviewed = 0;
                                }
                            }
                            // -1 means no vote from this user. getView then highlights neither
                            // side, and both the like and dislike buttons stay active.
                            liked = -1;
                            if (jsonObject.has("IsLiked")) {
                                liked = jsonObject.getInt("IsLiked");
                            }
                            hide = 0;
                            if (jsonObject.has("IsHide")) {
                                hide = jsonObject.getInt("IsHide");
                            }

                            // Only an IsHide value of exactly 1 marks the post hidden.
                            boolean isHide = false;

                            if (hide == 1) {
                                isHide = true;
                            }
                            // Both branches put UandMeApplication.server in front with no
                            // separator added, so a path with a leading "/" keeps it and one
                            // without gets none. An empty picture falls back to the picture stored
                            // for the poster's mobile number.
                            if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                if (profilePic.startsWith("/")) {
                                    profilePic = UandMeApplication.server + profilePic;
                                } else
                                    profilePic = UandMeApplication.server + profilePic;
                            } else if (mobileNo != null) {
                                profilePic = dbHelper.getContactProfilePic(mobileNo);
                            }

                            // An absent FileType becomes "", so the checks in getView see an empty
                            // type rather than null.
                            fileType = "";
                            if (jsonObject.has("FileType")) {
                                fileType = jsonObject.getString("FileType");
                                if (fileType == null) {
                                    fileType = "";
                                }
                            }

                            // The thumbnail gets the same server prefix rule as the profile
                            // picture, and an absent key gives "".
                            thumbNail = "";
                            if (jsonObject.has("ThumbnailUrl")) {
                                thumbNail = jsonObject.getString("ThumbnailUrl");
                                if (thumbNail != null && !TextUtils.isEmpty(thumbNail)) {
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

                            latitude = "";
                            if (jsonObject.has("Latitude")) {
                                latitude = jsonObject.getString("Latitude");
                                // The text "(null)" from the server becomes "" for both
                                // coordinates, so the map checks in getView treat the point as
                                // missing.
                                if (latitude != null && latitude.equalsIgnoreCase("(null)")) {
                                    latitude = "";
                                }
                                if (latitude == null) {
                                    latitude = "";
                                }
                            }

                            longitude = "";
                            if (jsonObject.has("Longitude")) {
                                longitude = jsonObject.getString("Longitude");
                                if (longitude != null && longitude.equalsIgnoreCase("(null)")) {
                                    longitude = "";
                                }
                                if (longitude == null) {
                                    longitude = "";
                                }
                            }

                            // The location label merges two keys. LocationName "Cafe" plus
                            // Location "Main St, Town" gives "Cafe;Main St, Town". getView shows
                            // the part before ";", and with no ";" it shows the part before the
                            // first ",".
                            locName = "";
                            if (jsonObject.has("LocationName")) {
                                locName = jsonObject.getString("LocationName");
                                if (locName == null) {
                                    locName = "";
                                }
                            }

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

                            // Absolute http and https URLs are kept. The exact text
                            // "MYWALL_FILES/(null)" means no image and becomes null. A path with a
                            // leading "/" gets the server prefixed. Any other path gets the server
                            // plus "/", so "MYWALL_FILES/a.jpg" becomes server plus
                            // "/MYWALL_FILES/a.jpg".
                            if (imageUrl != null && !TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                if (imageUrl.equalsIgnoreCase("MYWALL_FILES/(null)")) {
                                    imageUrl = null;
                                } else if ((imageUrl.startsWith("/"))) {
                                    imageUrl = UandMeApplication.server + imageUrl;
                                } else {
                                    imageUrl = UandMeApplication.server + "/" + imageUrl;
                                }
                            }

                            // The status image follows the image rule, except that a relative path
                            // without a leading "/" gets the server prefixed with no "/" between
                            // them.
                            if (statuspath != null && !TextUtils.isEmpty(statuspath) && !statuspath.startsWith("http://") && !statuspath.startsWith("https://")) {
                                if (statuspath.equalsIgnoreCase("MYWALL_FILES/(null)")) {
                                    statuspath = null;
                                } else if (statuspath.startsWith("/")) {
                                    statuspath = UandMeApplication.server + statuspath;
                                } else {
                                    statuspath = UandMeApplication.server + statuspath;
                                }
                            }

                            // A post counts as the user's own when its IMEI matches this device's
                            // IMEI ignoring case. That flag chooses the menu in showAlertForHide
                            // and the title in getView.
                            boolean isMyPost = false;
                            String userImei = MethodHelper.getIMEI(mContext);
                            if (imeiNo != null && userImei != null) {
                                if (imeiNo.equalsIgnoreCase(userImei)) {
                                    isMyPost = true;
                                }
                            }

                            // A mobile number of "0" marks account posts, which are also tagged
                            // "client" below. Their blocked state comes from the database by user
                            // ID, and every other post is stored as not blocked.
                            boolean isBlocked = false;
                            if (mobileNo != null && mobileNo.equalsIgnoreCase("0") && userId != null) {
                                isBlocked = dbHelper.isOfficalWallBlocked(userId);
                            }


                            boolean isFb = false, isTwiteer = false, isGoogle = false, isLinkedin = false, isTumblr = false;

                            // Each IsXxxShare count above 0 marks the post as already shared
                            // there. getView shows that through the icon's selected state and the
                            // social menu icons.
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
                            // 0 means the size is unknown; the sizes are stored as given and not
                            // used in this activity.
                            int imageWidth = 0;
                            int imageHeight = 0;

                            if (jsonObject.has("ImageWidth")) {
                                imageWidth = jsonObject.getInt("ImageWidth");
                            }

                            if (jsonObject.has("ImageHeight")) {
                                imageHeight = jsonObject.getInt("ImageHeight");
                            }

                            // Positional constructor. The empty strings and false values fill
                            // fields this parse does not read from the reply, and liked and hide
                            // come from the optional keys above.
                            MyWall myWall = new MyWall(myWallId, createdDate,
                                    description, imageUrl, statuspath, userId, userName, mobileNo, imeiNo,
                                    profilePic, "", fileType, likesCount, commentsCount, liked,
                                    isMyPost, false, "", thumbNail, latitude, longitude, false, locName, isHide, dislikesCount,
                                    isBlocked, viewCount, clicksCount, actionType, actionUrl, isUnfurl, unfurlContent, isviewed, imageWidth, imageHeight);
                            myWall.setFb(isFb);
                            myWall.setTwitter(isTwiteer);
                            myWall.setGoogle(isGoogle);
                            myWall.setLn(isLinkedin);
                            myWall.setTumblr(isTumblr);
                            // getString returns a string or throws, so mobileNo is never null
                            // here.
                            if (mobileNo.equalsIgnoreCase("0")){
                                myWall.setAccountType("client");
                            }
                            if (isScroll) {
                                if (scrollList == null)
                                    scrollList = new ArrayList<MyWall>();
                                // With isScroll the same object goes both to scrollList and to the
                                // database, so a later cache reload in onResume already contains
                                // the appended page.
                                scrollList.add(myWall);
                            }
                            if (!isFromDb) {
                                // Upsert, so fetching a page twice refreshes rows instead of
                                // repeating them; the callers in this activity all pass false.
                                dbHelper.insertOrUpdateWallList(myWall);
                            }
                        }
                        status = true;
                    } else {
                        // An empty array is a valid answer. A first page then rebinds from the
                        // cache, and a scroll page adds nothing.
                        status = true;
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
        // Closes the post menu from showAlertForHide before the configuration is applied. The
        // per-row social menus are locals in getView and are not closed here.
        if (quickAction != null) {
            quickAction.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Records on the server that a post was shared to a network. There is no onPostExecute, so the
     * result is ignored and the user sees nothing.
     */
    class MyWallSocialAsyncTask extends
            AsyncTask<Boolean, String, Boolean> {

        private String mwallId;
        private String socialNw;

        public MyWallSocialAsyncTask(String wallId, String socialNw) {
            this.mwallId = wallId;
            this.socialNw = socialNw;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendSocialNwReq(mwallId, socialNw);
        }
    }

    class MyWallBlockAsyncTask extends
            AsyncTask<Boolean, String, Boolean> {

        private String mwallId;
        private int position;
        private MyWall mMyWall;
        private boolean isBlocked;

        /**
         * isBlocked is the current state: true sends an unblock request and false sends a block.
         */
        public MyWallBlockAsyncTask(String wallId, int position, MyWall myWall, boolean isBlocked) {
            this.mwallId = wallId;
            this.position = position;
            this.mMyWall = myWall;
            this.isBlocked = isBlocked;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isBlocked) {
                showProgress("unblock...");
            } else {
                showProgress("block...");
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendBlockReq(mwallId, position, mMyWall, isBlocked);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Failure reuses the cannot-delete message. Success changes no row on screen, because
            // the blocked state is read from the database again each time a post menu is opened.
            dismissProgress();
            if (!result) {
                appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletodelpost));
            }
        }
    }

    /**
     * On success the post leaves myWalls here, on the main thread, before the notify.
     */
    class MyWallHideAsyncTask extends
            AsyncTask<Boolean, String, Boolean> {

        /**
         * The hide request takes a numeric ID, while the delete and block tasks carry IDs as
         * strings.
         */
        private long mwallId;
        private String hideType;
        private int position;
        private MyWall mMyWall;

        public MyWallHideAsyncTask(long mwallId, String hideType, int position, MyWall myWall) {
            this.mwallId = mwallId;
            this.hideType = hideType;
            this.position = position;
            this.mMyWall = myWall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog from showProgress replaces any dialog already showing.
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
                // Removal is by object equality, so it works even after the list has shifted since
                // the menu was opened.
                if (mMyWall != null && myWalls != null)
                    myWalls.remove(mMyWall);
                notifyAdapter();
            } else {
                appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletohidepost));
            }

        }
    }

    /**
     * On success the post has already left the cache, and it leaves myWalls here before the notify.
     */
    class MyWallDeleteAsyncTask extends
            AsyncTask<Boolean, String, Boolean> {

        /**
         * The post object is kept so onPostExecute can remove it from myWalls by equality.
         */
        private String mwallId;
        private int position;
        private MyWall mMyWall;

        public MyWallDeleteAsyncTask(String wallId, int position, MyWall myWall) {
            this.mwallId = wallId;
            this.position = position;
            this.mMyWall = myWall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("deleting...");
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
                if (mMyWall != null && myWalls != null)
                    myWalls.remove(mMyWall);
                notifyAdapter();
            } else {
                appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletodelpost));
            }
        }
    }

    /**
     * Sends one vote for one post. By the time it runs, updateCount has already changed the counts
     * on screen.
     */
    class MyWallPostAsyncTask extends
            AsyncTask<Boolean, String, Boolean> {
        private MyWall myWall;
        private int position;
        private boolean isLiked;

        public MyWallPostAsyncTask(MyWall myWall, int position, boolean isLiked) {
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
            // Success only redraws. Failure shows a toast, and the counts and liked state set by
            // updateCount stay as they are.
            if (result) {
                notifyAdapter();
            } else {
                Util.showToast(
                        mContext,
                        Util.getStringResourceByName(
                                MyPosts.this.getApplicationContext(),
                                R.string.unabletopost));
            }
        }
    }

    /**
     * The vote is applied locally first, so the row changes before the request is made.
     */
    private void startPostAsyncTask(MyWall myWall, int position, boolean isLiked) {
        updateCount(position, isLiked);
        if (myWallPostAsyncTask != null) {
            if (myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                myWallPostAsyncTask.cancel(true);
                myWallPostAsyncTask = null;
            }
        }

        // Unlike the other start methods, a running vote task is replaced by a new one that is
        // executed too, so quick votes on two posts each send a request. The task that was running
        // keeps going without a field pointing to it.
        if (myWallPostAsyncTask == null
                || myWallPostAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            myWallPostAsyncTask = new MyWallPostAsyncTask(myWall, position, isLiked);
        }

        if (myWallPostAsyncTask != null) {
            if (myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                myWallPostAsyncTask.execute(false);
            }
        }
    }

    /**
     * Runs on a worker thread. Status "1" is a like and "0" a dislike. Success needs STATUS to
     * equal "success" ignoring case; a reply without STATUS throws, is caught, and gives false.
     */
    public boolean postOnTimeline(MyWall myWall, int position, boolean isLiked) {
        String imeiNo = MethodHelper.getIMEI(mContext);
        String mobileNo = MethodHelper.getMasterContact(mContext);
        String postId = myWall.getMyWallId() + "";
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
                JSONObject res = new JSONObject(result);
                String message = res.getString("STATUS");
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
     * At most one progress dialog is referenced at a time, because any old one is dismissed before
     * a new one is made.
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
            // The reference is cleared even when the dialog was not showing, so the next
            // showProgress starts from nothing.
            dialog = null;
        }
    }

    private void notifyAdapter() {
        // Exceptions from the notify are caught and printed, so a failed redraw never stops the
        // caller.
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
     * Loads the page after the last shown post and appends it to the end of myWalls.
     */
    class MyWallScrollAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The top bar and any dialog are hidden so only the bottom loader can show during
            // paging.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            dismissProgress();
            if (progressBar2 != null)
                progressBar2.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // scrollList is recreated on the worker thread before the fetch, so onPostExecute sees
            // only this page.
            scrollList = new ArrayList<MyWall>();
            return getMyWallList(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();

            if (progressBar2 != null)
                progressBar2.setVisibility(View.GONE);

            // Rows go to the end because the cursor asked for posts after the last one shown. An
            // empty page, which parses as true, adds nothing and does not close the list's refresh
            // state.
            if (result == true) {
                if (scrollList != null && scrollList.size() > 0) {
                    myWalls.addAll(scrollList);
                    if (listView != null)
                        listView.onRefreshComplete();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    else
                        refreshAdapter(myWalls, false);
                }
            } else {
                if (listView != null)
                    listView.onRefreshComplete();
            }
            // Cleared on every completion, so the next stop at the bottom can ask again, even with
            // the same wallId after an empty page.
            isScrolled = false;
        }
    }

    /**
     * Fetches the first page. isShowLoading is true for a pull refresh, which shows the top bar
     * and closes the pull spinner at the end; false shows a "loading..." dialog instead.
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
                showProgress("loading...");
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            } else {
                dismissProgress();
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Reset so that a pull after paging asks for the newest posts, not for the page after
            // the old cursor.
            wallId = 0;
            return getMyWallList(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            // On success the list is read back from the database, where the parse stored every
            // row, so cached posts missing from this reply stay listed. On failure the current
            // list is bound again.
            if (result)
                myWalls = dbHelper.getMyWallList(MethodHelper
                        .getMasterContact(mContext));

            // Always rebinds, so the empty layout or the list is shown and a pending pull spinner
            // is closed in both cases.
            refreshAdapter(myWalls, isShowLoading);
        }
    }

    /**
     * The last post menu built by showAlertForHide, kept so its listeners can look up items and
     * onConfigurationChanged can close it.
     */
    QuickAction quickAction;

    /**
     * Builds and shows the post menu anchored at the row's more icon. Own posts, where isForDelete
     * is true, get Forward or Share, Hide and Delete. Other posts get Forward, Hide and either
     * Block or Unblock, depending on isBlocked read from the database.
     */
    private void showAlertForHide(final long wallId, final int position,
                                  final boolean isForDelete, final MyWall myWall, boolean isBlocked, ImageView imgView) {
        // This local shadows the field; for own posts it takes the account name or the "me"
        // string, and for other posts the poster's name.
        String masterName = "";
        if (myWall.isMyPost()) {
            if (this.masterName != null && !TextUtils.isEmpty(this.masterName)) {
                masterName = this.masterName;
            } else {
                masterName = Util.getStringResourceByName(mContext, R.string.me);
            }

        } else {
            if (myWall.getUserName() != null) {
                masterName = myWall.getUserName() + "";
            }
        }

        if (!isForDelete) {
            if (isBlocked) {
                // Menu for a blocked poster: the third item undoes the block.
                ActionItem shareItem = new ActionItem(ID_SHARE, "Forward",
                        getResources().getDrawable(R.drawable.menu_mywall_forward));
                ActionItem hideItem = new ActionItem(ID_HIDE, "Hide",
                        getResources().getDrawable(R.drawable.menu_mywall_hide));
                ActionItem unblockItem = new ActionItem(ID_UNBLOCKUSER, "Unblock",
                        getResources().getDrawable(R.drawable.menu_mywall_unblock));
                quickAction = new QuickAction(this, QuickAction.HORIZONTAL);
                quickAction.addActionItem(shareItem);
                quickAction.addActionItem(hideItem);
                quickAction.addActionItem(unblockItem);

                quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                    public void onItemClick(QuickAction source, int pos,
                                            int actionId) {
                        ActionItem actionItem = quickAction.getActionItem(pos);
                        // Forward and Hide need a network and show the no-internet alert
                        // otherwise; Unblock starts its task without a network check.
                        if (actionId == ID_SHARE) {
                            if (Util.isNetworkAvailable(mContext)) {
                                Intent n = new Intent(mContext, ForwardTabPager.class);
                                n.putExtra("mywall", myWall);
                                startActivity(n);
                            } else {
                                appAlert.show(Util.getStringResourceByName(mContext,
                                        R.string.nointernet));
                            }
                        } else if (actionId == ID_HIDE) {
                            if (Util.isNetworkAvailable(mContext)) {
                                startHideAsyncTask(wallId, "post", pos, myWall);
                            } else {
                                appAlert.show(Util.getStringResourceByName(mContext,
                                        R.string.nointernet));
                            }
                        } else if (actionId == ID_UNBLOCKUSER) {
                            // The same isBlocked value passed in decides the direction, so this
                            // item sends UNBLOCK.
                            startBlockAsyncTask(wallId + "", pos, myWall, isBlocked);
                        }
                    }
                });
            } else {
                // Menu for a poster who is not blocked: the third item blocks them.
                ActionItem shareItem = new ActionItem(ID_SHARE, "Forward", getResources().getDrawable(R.drawable.menu_mywall_forward));
                ActionItem hideItem = new ActionItem(ID_HIDE, "Hide", getResources().getDrawable(R.drawable.menu_mywall_hide));
                ActionItem blockItem = new ActionItem(ID_BLOCKUSER, "Block", getResources().getDrawable(R.drawable.menu_mywall_unblock));
                quickAction = new QuickAction(this, QuickAction.HORIZONTAL);
                quickAction.addActionItem(shareItem);
                quickAction.addActionItem(hideItem);
                quickAction.addActionItem(blockItem);

                quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        ActionItem actionItem = quickAction.getActionItem(pos);
                        if (actionId == ID_SHARE) {
                            if (Util.isNetworkAvailable(mContext)) {
                                Intent n = new Intent(mContext, ForwardTabPager.class);
                                n.putExtra("mywall", myWall);
                                startActivity(n);
                            } else {
                                appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                            }
                        } else if (actionId == ID_HIDE) {
                            if (Util.isNetworkAvailable(mContext)) {
                                startHideAsyncTask(wallId, "post", pos, myWall);
                            } else {
                                appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                            }
                        } else if (actionId == ID_BLOCKUSER) {
                            // isBlocked is false on this path, so the block task sends BLOCK.
                            startBlockAsyncTask(wallId + "", pos, myWall, isBlocked);
                        }
                    }
                });
            }
        } else {
            ActionItem shareItem = new ActionItem(ID_SHARE, "Forward",
                    getResources().getDrawable(R.drawable.menu_mywall_forward));
            ActionItem hideItem = new ActionItem(ID_HIDE, "Hide",
                    getResources().getDrawable(R.drawable.menu_mywall_hide));
            ActionItem deleteItem = new ActionItem(ID_DELETE, "Delete",
                    getResources().getDrawable(R.drawable.menu_mywall_delete));

            // For own images, videos, unfurled links or URL content, the first item is relabelled
            // as a share with the share icon.
            String mediaType = myWall.getFileType();
            if (mediaType != null && (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())
                    || mediaType.equalsIgnoreCase(MediaType.IMAGE.toString()))) {
                shareItem.setIcon(getResources().getDrawable(R.drawable.menu_mywall_share));
                shareItem.setTitle(Util.getStringResourceByName(this, R.string.sharet));
            }
            else if ((myWall.getIsUnful() != null&& myWall.getIsUnful().equalsIgnoreCase("true")
                    ||(mediaType != null&& mediaType.equalsIgnoreCase(MediaType.URL_CONTENT.toString())))) {
                shareItem.setIcon(getResources().getDrawable(R.drawable.menu_mywall_share));
                shareItem.setTitle(Util.getStringResourceByName(this, R.string.sharet));
            }
            quickAction = new QuickAction(this, QuickAction.HORIZONTAL);
            // The share item is left out for videos and for posts with a null file type, so those
            // menus show only Hide and Delete.
            if (mediaType != null && !mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                quickAction.addActionItem(shareItem);
            }
            quickAction.addActionItem(hideItem);
            quickAction.addActionItem(deleteItem);

            quickAction
                    .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                        public void onItemClick(QuickAction source, int pos,
                                                int actionId) {
                            ActionItem actionItem = quickAction
                                    .getActionItem(pos);
                            if (actionId == ID_SHARE) {
                                if (Util.isNetworkAvailable(mContext)) {

                                    // Link posts share their text through the system chooser;
                                    // everything else is forwarded inside the app through
                                    // ForwardTabPager.
                                    String mediaType = myWall.getFileType();
                                    if ((myWall.getIsUnful() != null&& myWall.getIsUnful().equalsIgnoreCase("true")
                                            ||(mediaType != null&& mediaType.equalsIgnoreCase(MediaType.URL_CONTENT.toString())))) {
                                        sendSharedText(myWall);
                                    }
                                    else {
                                        Intent n = new Intent(mContext, ForwardTabPager.class);
                                        n.putExtra("mywall", myWall);
                                        startActivity(n);
                                    }
                                } else {
                                    appAlert
                                            .show(Util.getStringResourceByName(
                                                    mContext,
                                                    R.string.nointernet));
                                }
                            } else if (actionId == ID_HIDE) {
                                if (Util.isNetworkAvailable(mContext)) {
                                    startHideAsyncTask(wallId, "post", pos,
                                            myWall);
                                } else {
                                    appAlert.show(Util
                                            .getStringResourceByName(
                                                    mContext,
                                                    R.string.nointernet));
                                }

                            } else if (actionId == ID_DELETE && isForDelete) {
                                // isForDelete is always true on this path, so the Delete item
                                // always starts the delete task.
                                startDeleteAsyncTask(wallId + "", pos, myWall);
                            }
                        }
                    });
            quickAction
                    .setOnDismissListener(new QuickAction.OnDismissListener() {

                        public void onDismiss() {

                        }
                    });
        }
        // Shown under the view passed in, which getView sets to the row's more icon.
        quickAction.show(imgView);


    }

    /**
     * Called from onDestroy; cancel(true) skips onPostExecute, so the list is not changed after
     * the screen is gone.
     */
    private void stopDeleteAsyncTask() {
        if (deleteAsyncTask != null) {
            deleteAsyncTask.cancel(true);
            deleteAsyncTask = null;
        }
    }

    /**
     * Same reuse rule as startAsyncTask(): a delete is sent only when no delete task is running.
     */
    private void startDeleteAsyncTask(String wallId, int position, MyWall myWall) {
        if (deleteAsyncTask != null) {
            if (deleteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                deleteAsyncTask.cancel(true);
                deleteAsyncTask = null;
            }
        }

        if (deleteAsyncTask == null) {
            deleteAsyncTask = new MyWallDeleteAsyncTask(wallId, position, myWall);
        }

        if (deleteAsyncTask != null) {
            if (deleteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                deleteAsyncTask.execute(false);
            }
        }
    }

    /**
     * STATUS is lower-cased and matched with contains, so any status text that includes "success"
     * counts; the other requests here need an exact match, ignoring case. On success the cached
     * row is deleted; the task then removes the post from myWalls on the main thread.
     */
    public boolean sendDeleteReq(String wallId, int position, MyWall mMyWall) {
        try {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                // The ID is already a string and is sent as text; the cache row removed on success
                // uses the same text.
                obj.put("PostID", ("" + wallId));
                result = MethodHelper
                        .getServiceResponse_ClientMsgs(obj, "DeleteMyWallPost");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject res = new JSONObject(result);
                String message = res.getString("STATUS");
                if (message != null && message.toLowerCase().contains("success")) {
                    // The database row goes first, on the worker thread, so a cache reload in
                    // onResume no longer lists the post.
                    dbHelper.deleteMyWallById("" + wallId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Called from onDestroy, so a hide that finishes after the screen closes does not edit the
     * list.
     */
    private void stopHideAsyncTask() {
        if (hideAsyncTask != null) {
            hideAsyncTask.cancel(true);
            hideAsyncTask = null;
        }
    }

    /**
     * Same reuse rule as startAsyncTask(): a second hide while one is running starts nothing.
     */
    private void startHideAsyncTask(long wallId, String hideType, int position, MyWall myWall) {
        if (hideAsyncTask != null) {
            if (hideAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                hideAsyncTask.cancel(true);
                hideAsyncTask = null;
            }
        }

        if (hideAsyncTask == null) {
            hideAsyncTask = new MyWallHideAsyncTask(wallId, hideType, position, myWall);
        }

        if (hideAsyncTask != null) {
            if (hideAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                hideAsyncTask.execute(false);
            }
        }
    }

    /**
     * Always sends HideType "post", Status "hide" and CommentID "0". On success the cached row is
     * flagged hidden; the task then removes the post from the shown list on the main thread.
     */
    public boolean sendHideReq(long wallId, String hideType, int position, MyWall mMyWall) {
        try {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("PostID", ("" + wallId));
                obj.put("CommentID", "0");
                obj.put("HideType", "post");
                obj.put("Status", "hide");
                result = MethodHelper
                        .getServiceResponse_ClientMsgs(obj, "HideMyWall");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject res = new JSONObject(result);
                String message = res.getString("STATUS");
                if (message != null && message.equalsIgnoreCase("success")) {
                    // The cached row is kept but flagged hidden; whether a flagged row still comes
                    // back from getMyWallList depends on the database helper.
                    dbHelper.updateMyWallHideStatus(true, wallId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Called from onDestroy, like the other stop methods.
     */
    private void stopBlockAsyncTask() {
        if (blockAsyncTask != null) {
            blockAsyncTask.cancel(true);
            blockAsyncTask = null;
        }
    }

    /**
     * Same reuse rule as startAsyncTask(): a block or unblock request is sent only when no other
     * is running.
     */
    private void startBlockAsyncTask(String wallId, int position, MyWall myWall, boolean isBlocked) {
        if (blockAsyncTask != null) {
            if (blockAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                blockAsyncTask.cancel(true);
                blockAsyncTask = null;
            }
        }

        if (blockAsyncTask == null) {
            blockAsyncTask = new MyWallBlockAsyncTask(wallId, position, myWall, isBlocked);
        }

        if (blockAsyncTask != null) {
            if (blockAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                blockAsyncTask.execute(false);
            }
        }
    }

    /**
     * Blocks or unblocks the poster by mobile number, not one post. A post with a null number
     * returns false without a request. On success the database stores the new state, the opposite
     * of isBlocked, which the next menu opening reads.
     */
    private boolean sendBlockReq(String mwallId, int position, MyWall mMyWall, boolean isBlocked) {
        try {
            String mobileNo = mMyWall.getMobileNo();
            if (mobileNo != null) {
                String result = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("masterIMEINo", MethodHelper.getIMEI(mContext));
                    obj.put("masterContact", MethodHelper.getMasterContact(mContext));
                    obj.put("blockedContacts", mobileNo);
                    // UNBLOCK when the poster is blocked now, BLOCK otherwise.
                    obj.put("blockType", isBlocked ? "UNBLOCK" : "BLOCK");
                    result = MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateMyWallBlockedContacts");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject res = new JSONObject(result);
                    String message = res.getString("STATUS");
                    if (message != null && message.equalsIgnoreCase("success")) {
                        dbHelper.blockorUnblockWallContact(mobileNo, !isBlocked);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive before onResume, and onResume reloads the list from the cache when it has
        // rows.
        isRefresh = false;
        // Request 1001 is the detail or views screen. It returns the row position plus an updated
        // "mywall", a "delete" flag, or both. Both use the position saved when the screen opened,
        // so they assume the list has not shifted since.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                if (data.hasExtra("mywall")) {
                    MyWall mywall = data.getParcelableExtra("mywall");
                    if (position != -1 && mywall != null && myWalls != null) {
                        // The returned post replaces the row in place, so counts or votes changed
                        // on the detail screen show up here.
                        myWalls.set(position, mywall);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                if (data.hasExtra("delete")) {
                    if (position != -1) {
                        // When both extras are present, the row is first replaced and then
                        // removed, so the post is gone.
                        myWalls.remove(position);
                        if (myWalls == null)
                            myWalls = new ArrayList<MyWall>();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (data != null) {
                // Request 1002 is the post screen. Its new post goes to the top unless an equal
                // one is already listed, for example after a refresh broadcast added it.
                MyWall mywall = data.getParcelableExtra("mywall");
                if (mywall != null) {
                    if (myWalls == null) {
                        myWalls = new ArrayList<MyWall>();
                    }
                    if (myWalls != null && mywall != null) {
                        if (!myWalls.contains(mywall)) {
                            myWalls.add(0, mywall);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            else
                                refreshAdapter(myWalls, false);
                        }
                    }
                }
            }
        } else if (requestCode == REQ_SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                final Uri selectedImage = data.getData();
                ContentResolver cr = mContext.getContentResolver();
                // The picked image's MIME type comes from the content resolver and is given to the
                // share with a fixed text.
                String mime = cr.getType(selectedImage);
                PlusShare.Builder share = new PlusShare.Builder(mContext);
                share.setText("hello everyone!");
                share.addStream(selectedImage);
                share.setType(mime);
                startActivityForResult(share.getIntent(),
                        REQ_START_SHARE);

            }
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                // Requests 222 and 333 return the shared post as "wallid" with its position; the
                // Facebook or Twitter flag is set on it before it replaces the row.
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
            }
        } else if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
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
            }
        } else if (requestCode == 444) {
            if (resultCode == RESULT_OK) {
                // Request 444 is the Google+ share. Its row comes from mMyWall and mPosition,
                // saved at click time, and the shared flag is stored in the database too.
                if (mPosition != -1) {
                    if (mMyWall != null) {
                        if (myWalls != null) {
                            mMyWall.setGoogle(true);
                            myWalls.set(mPosition, mMyWall);
                            dbHelper.updateMyWallGoogleStatus(mMyWall.getMyWallId());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocking download, so it must run off the main thread; the Google+ click flows call it from
     * a new thread. It returns null on any IO failure and always closes the stream and connection.
     */
    public Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(src);
            connection
                    = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Each call inserts a new image into the shared MediaStore and returns its content URI, which
     * PlusShare then streams. A null bitmap from a failed download throws here, and the caller's
     * catch stops the share.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered from the same application context used for registration, otherwise the
        // framework throws.
        getApplicationContext().unregisterReceiver(refreshMywallreceiver);
        stopScrollAsyncTask();
        stopDeleteAsyncTask();
        stopHideAsyncTask();
        stopBlockAsyncTask();
        // The views are dropped so the destroyed activity does not keep its list rows or header
        // views alive through these fields.
        if (listView != null)
            listView.removeAllViewsInLayout();
        emptyTv = null;
        iv_profilepic = null;
        write_post = null;
        user_name = null;
        user_number = null;
        user_posts = null;
        home = null;
        tv_index = null;
    }

    /**
     * Opens the URL with ACTION_VIEW and no type, so any app that claims the link can play it; an
     * empty URL does nothing.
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
     * Opens the detail screen for request 1001 and passes the row position, which onActivityResult
     * uses to write back or remove the row.
     */
    private void startDetailsActivity(MyWall myWall, int position) {
        if (myWall != null) {
            Intent intent = new Intent(mContext, MyWallDetailScreen.class);
            intent.putExtra("postId", myWall.getMyWallId());
            intent.putExtra("mywall", myWall);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    /**
     * Same request code and extras as the detail screen, so the views screen returns through the
     * same 1001 branch.
     */
    private void startViewsActivity(MyWall myWall, int position) {
        if (myWall != null) {
            Intent intent = new Intent(mContext, MyWallViewScreen.class);
            intent.putExtra("postId", myWall.getMyWallId());
            intent.putExtra("mywall", myWall);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        String mclodname = resultData.getString("cloudname");
        switch (resultCode) {
            case 1:
                if (mclodname.equalsIgnoreCase("Facebook")) {
                    MyWall mywall = resultData.getParcelable("wallid");
                    int position = resultData.getInt("position", -1);
                    if (position != -1 && mywall != null && myWalls != null) {
                        mywall.setFb(true);
                        myWalls.set(position, mywall);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The server record is sent only when the row was found; the Facebook
                        // points update below runs either way.
                        startSocialShare(mywall.getMyWallId() + "", "facebook");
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
                        startSocialShare(mywall.getMyWallId() + "", "twitter");
                        // For Twitter the points update sits inside the position check, so points
                        // are updated only when the row was found.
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
                        startSocialShare(mywall.getMyWallId() + "", "linkedin");
                    }
                    updteRewardPoints("SHARE_MEDIA_LINKEDIN");
                } else if (mclodname.equalsIgnoreCase("Tumblr")) {
                    MyWall mywall = resultData.getParcelable("wallid");
                    int position = resultData.getInt("position", -1);
                    if (position != -1 && mywall != null && myWalls != null) {
                        mywall.setTumblr(true);
                        myWalls.set(position, mywall);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        startSocialShare(mywall.getMyWallId() + "", "tumblr");
                    }
                    updteRewardPoints("SHARE_MEDIA_TUMBLR");
                }
                break;
            case 2:
                // The failure branches are separate if statements, but a name can equal only one
                // of them.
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
                break;
            default:
                break;
        }
    }

    /**
     * Same reuse rule as startAsyncTask(): while a previous share record is still being sent, this
     * call sends nothing for the new share.
     */
    private void startSocialShare(String wallId, String socialNWName) {
        if (myWallSocialAsyncTask != null) {
            if (myWallSocialAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                myWallSocialAsyncTask.cancel(true);
                myWallSocialAsyncTask = null;
            }
        }

        if (myWallSocialAsyncTask == null) {
            myWallSocialAsyncTask = new MyWallSocialAsyncTask(wallId, socialNWName);
        }

        if (myWallSocialAsyncTask != null) {
            if (myWallSocialAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                myWallSocialAsyncTask.execute(false);
            }
        }
    }

    private void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The points value is read from the "points" preferences under the network key, with "" if
     * missing, and sent with "false". The success toast is shown without waiting for the update's
     * result.
     */
    private void updteRewardPoints(String socialmediaType) {

        MethodHelper.updatePointsTask(MethodHelper.getIMEI(this), MethodHelper
                        .getMasterContact(this), getSharedPreferences("points", MODE_PRIVATE)
                        .getString(socialmediaType, ""), "false");
        Toast.makeText(getApplicationContext(), Util.getStringResourceByName(this, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on a worker thread; a null ID or network name returns false without sending anything.
     */
    private boolean sendSocialNwReq(String mwallId, String socialNwName) {
        try {
            if (mwallId != null && socialNwName != null) {
                String result = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                    obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                    obj.put("WallId", mwallId);
                    obj.put("SocialNetwork", socialNwName);
                    result = MethodHelper.
                            getServiceResponse_ClientMsgs(obj,
                                    "MyWallSocialNetworkShare");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject res = new JSONObject(result);
                    String message = res.getString("STATUS");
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
     * Shares a link post as plain text. A description that has the "&:&" marker, but does not
     * start with it, keeps only the piece after the first marker: "pic.png&:&Hello" gives "Hello",
     * and "a&:&b&:&c" gives "b". An empty description falls back to the action URL. HTML is
     * stripped before sending.
     */
    private void sendSharedText(MyWall myWall) {
        try {
            if (myWall != null) {
                String description = myWall.getDescription();
                if (description != null && !TextUtils.isEmpty(description)) {
                    if (description != null && description.contains("&:&") && !description.startsWith("&:&")) {
                        description = description.split("&:&", -1)[1];
                    }
                } else {
                    description = myWall.getActionUrl();
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(description).toString());
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share to.."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the view lookups for one inflated row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        private TextView txt_link_title;
        private TextView txt_link_description;
        private TextView txt_domain_link;
        private ImageView img_linkImg, img_thumbnail;
        private TextView tvIndex, tvWallUsername, tvDesc, tvLocName, tvLikesCount, tvDisLikesCount,tvCommentsCount, tvPostTime, viewBtn;
        private ImageView facebook_normal, twitter_normal, googleplus_normal;
        private ImageView ivProfilePic, ivMyWallImage, ivMyWallImageLocation, ivLikes, ivDislikes, ivPlay, ivMore, iv_more_social, iv_tumblr, iv_linkedin, iv_img_status, iv_my_wall_image_stickers, iv_my_wall_image_video;
        private LinearLayout layoutLikes;
        private LinearLayout layoutDislikes;
        private LinearLayout layoutComments;
        private LinearLayout layoutWallImage;
        private ProgressBar progressBar;
        private LinearLayout unfurlLayout, layout_views;

    }

    /**
     * Applies a vote locally. A like adds one like. A dislike adds one dislike and, when the post was
     * liked, takes one like away, never going below 0. Example: 3 likes (one of them this user's) and
     * 1 dislike, then a dislike, gives 2 and 2; 0 likes stays 0. The liked state becomes 1 or 0 for
     * getView's highlight.
     */
    private void updateCount(int position, boolean isLiked) {
        try {
            // A stale position throws IndexOutOfBounds, and the outer catch ignores the vote.
            MyWall wall = myWalls.get(position);
            if (myWalls.get(position) != null) {
                try {
                    wall = myWalls.get(position);
                    if (wall != null) {
                        int previousLiked = wall.getIsLiked();
                        // The old liked value is read first, because whether a like is taken back
                        // depends on it.
                        wall.setLiked(isLiked ? 1 : 0);
                        int likesCount = wall.getLikeCount();
                        int dislikeCount = wall.getDislikeCount();

                        if (isLiked) {
                            likesCount++;
                        } else {
                            dislikeCount++;
                            if (previousLiked == 1) {
                                likesCount--;
                            }
                            if (likesCount <= 0) {
                                likesCount = 0;
                            }
                        }
                        wall.setLikeCount(likesCount);
                        wall.setDislikeCount(dislikeCount);
                        myWalls.set(position, wall);
                        // The row object changed in place is the one the adapter holds, so this
                        // notify shows the new counts.
                        adapter.notifyDataSetChanged();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only stored here; the paging decision waits for the idle state in onScrollStateChanged.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page once the list has stopped at its last item
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && totalItemCount > 20
                && firstVisibleItem + visibleItemCount == totalItemCount && !isScrolled) {
            // Set before the checks, so an empty list or a -1 ID leaves it set and stops later
            // scroll fetches until a scroll task clears it.
            isScrolled = true;
            if (myWalls.size() > 0) {
                // The last post's ID becomes the cursor. Example: with 25 items, the first visible
                // at 19 and 6 visible, 19 plus 6 equals 25, so the page after the last post is
                // requested.
                MyWall mMyWall = myWalls.get(myWalls.size() - 1);
                if (mMyWall != null && mMyWall.getMyWallId() != -1) {
                    wallId = mMyWall.getMyWallId();
                    startAsyncTask();
                }
            }
        }
    }

    /**
     * Binds MyWall rows. The list it holds is the very list object given to refreshAdapter, so
     * edits to myWalls show after a notify; when the myWalls field is given a new list,
     * refreshAdapter must build a new adapter.
     */
    private class MyWallAdapter extends ArrayAdapter<MyWall> {

        private List<MyWall> myWallList = new ArrayList<MyWall>();
        private Context context;

        public MyWallAdapter(Context context, int textViewResourceId,
                             List<MyWall> objects) {
            super(context, textViewResourceId, objects);
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            this.myWallList = objects != null ? objects
                    : new ArrayList<MyWall>();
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

        /**
         * The position doubles as the ID, so IDs are not stable when rows are added or removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one post, and also wires all of that row's click handlers and its social menu on
         * every call. Shared views are reset first, then set by file type, description, title,
         * date, votes, share flags and link preview. The handlers capture this row's MyWall object
         * and position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the root layout's parameters from the XML are
                // not applied.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_mywall_listitem, null);
                holder.ivProfilePic = (ImageView) convertView
                        .findViewById(R.id.iv_profile_pic);
                holder.ivMyWallImage = (ImageView) convertView
                        .findViewById(R.id.iv_my_wall_image);
                holder.ivMyWallImageLocation = (ImageView) convertView
                        .findViewById(R.id.iv_my_wall_image_loc);
                holder.ivLikes = (ImageView) convertView
                        .findViewById(R.id.iv_likes);
                holder.tvWallUsername = (TextView) convertView
                        .findViewById(R.id.tv_wall_username);
                holder.tvWallUsername.setTypeface(mRegular);
                holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
                holder.ivDislikes = (ImageView) convertView.findViewById(R.id.iv_dis_likes);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_mywalldesc);
                holder.tvDesc.setTypeface(mRegular);
                holder.tvLikesCount = (TextView) convertView
                        .findViewById(R.id.tv_likes_count);
                holder.tvLikesCount.setTypeface(mRegular);
                holder.tvDisLikesCount = (TextView) convertView.findViewById(R.id.tv_dislikes_count);
                holder.tvDisLikesCount.setTypeface(mRegular);
                holder.tvCommentsCount = (TextView) convertView
                        .findViewById(R.id.tv_comments_count);
                holder.tvCommentsCount.setTypeface(mRegular);
                holder.tvPostTime = (TextView) convertView
                        .findViewById(R.id.tv_posttime);
                holder.layoutLikes = (LinearLayout) convertView.findViewById(R.id.layout_likes);
                holder.layoutDislikes = (LinearLayout) convertView.findViewById(R.id.layout_dis_likes);
                holder.layoutComments = (LinearLayout) convertView.findViewById(R.id.layout_comments);
                holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
                holder.tvLocName = (TextView) convertView.findViewById(R.id.tv_loc_name);
                holder.tvLocName.setTypeface(mRegular);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                holder.facebook_normal = (ImageView) convertView
                        .findViewById(R.id.iv_facebook);
                holder.twitter_normal = (ImageView) convertView
                        .findViewById(R.id.iv_twitter);
                holder.googleplus_normal = (ImageView) convertView
                        .findViewById(R.id.iv_googleplus);
                holder.layoutWallImage = (LinearLayout) convertView.findViewById(R.id.iv_my_wall_image_layout);
                holder.iv_more_social = (ImageView) convertView.findViewById(R.id.iv_more_social);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.iv_tumblr = (ImageView) convertView.findViewById(R.id.iv_tumblr);
                holder.iv_linkedin = (ImageView) convertView.findViewById(R.id.iv_linkedin);
                holder.iv_img_status = (ImageView) convertView.findViewById(R.id.iv_img_status);
                holder.iv_my_wall_image_stickers = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_stickers);
                holder.unfurlLayout = (LinearLayout) convertView.findViewById(R.id.unfurlLayout);
                holder.txt_link_title = (TextView) convertView.findViewById(R.id.chat_link_title);
                holder.txt_link_title.setTypeface(mRegular);
                holder.txt_link_description = (TextView) convertView.findViewById(R.id.chat_link_description);
                holder.txt_link_description.setTypeface(mRegular);
                holder.txt_domain_link = (TextView) convertView.findViewById(R.id.chat_link_url);
                holder.txt_domain_link.setTypeface(mRegular, Typeface.BOLD);
                holder.img_linkImg = (ImageView) convertView.findViewById(R.id.chat_link_img);
                holder.img_thumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
                holder.viewBtn = (TextView) convertView.findViewById(R.id.view_btn);
                holder.iv_my_wall_image_video = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_video);
                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Recycled rows keep the previous post's visibility, so every media view is hidden
            // before this post turns on only the ones it needs.
            holder.viewBtn.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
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

            // The Twitter and Google+ icons are always hidden in the row; those networks are
            // reached through the more-social menu instead.
            holder.twitter_normal.setVisibility(View.GONE);
            holder.googleplus_normal.setVisibility(View.GONE);
            if (!showTwitter && !showPlus && !ShowLinkdin && !ShowTumblr) {
                holder.iv_more_social.setVisibility(View.GONE);
            } else {
                holder.iv_more_social.setVisibility(View.VISIBLE);
            }

            holder.iv_linkedin.setVisibility(View.GONE);
            holder.iv_tumblr.setVisibility(View.GONE);
            if (myWallList != null && myWallList.size() > 0) {

                MyWall myWall = myWallList.get(position);

                String mStatuspath = null;
                if (myWall != null) {
                    holder.tvLocName.setVisibility(View.GONE);
                    final String description = myWall.getDescription();
                    if (description != null && !TextUtils.isEmpty(description)) {
                        // Descriptions of 200 characters or more are cut to 199 characters plus
                        // "..Continue Reading". The clickable span starts at index 201, after the
                        // 199 characters and "..", so it covers only "Continue Reading"; a tap
                        // swaps in the full text with newlines turned into line breaks.
                        if (description.length() >= 200) {
                            final String mdescription = description.replaceAll("\n", "<br>");
                            holder.tvDesc.setText(Html.fromHtml(mdescription));
                            Spannable span = Spannable.Factory.getInstance().newSpannable(description.substring(0, 199) + "..Continue Reading");
                            ClickableSpan webClickSpan = new ClickableSpan() {
                                public void onClick(View widget) {
                                    holder.tvDesc.setText(Html.fromHtml(mdescription));
                                }
                            };
                            span.setSpan(webClickSpan, 201, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.tvDesc.setText(span);
                            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                            holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                        } else if (description.contains("&:&")) {
                            // A marked description is an image path, "&:&", then the text:
                            // "pic.png&:&Feeling good" shows "Feeling good" and keeps "pic.png" as
                            // the status path. contains guarantees the marker, so desc[1] exists.
                            String[] desc = description.split("&:&", -1);
                            String funkdescrip = desc[1];
                            holder.tvDesc.setText(funkdescrip);
                            holder.iv_img_status.setVisibility(View.GONE);
                            mStatuspath = desc[0];
                            UandMeApplication.displayimage(mContext, desc[0], holder.iv_img_status, false, false, 400, 400, holder.progressBar);
                        } else {
                            holder.tvDesc.setText(Html.fromHtml(description));
                            holder.iv_img_status.setVisibility(View.GONE);
                        }
                        holder.tvDesc.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvDesc.setVisibility(View.GONE);
                    }
                    String fileType,
                            thumbnailImageUrl;
                    // isLoc means the media was handled by a type branch, so the generic image
                    // loader below is skipped; isProfile, isStatus and isLocation choose the text
                    // appended to the title.
                    boolean isLoc = false, isProfile = false, isStatus = false, isLocation = false;
                    fileType = myWall.getFileType();
                    thumbnailImageUrl = myWall.getImageUrl();
                    if (mStatuspath == null) {
                        mStatuspath = myWall.getStatusUrl();
                    }

                    holder.ivPlay.setVisibility(View.GONE);

                    // Location posts hide all share buttons; other types reset them from the
                    // settings, because a recycled row may have come from a location post.
                    if (fileType != null && fileType.equalsIgnoreCase("location")) {
                        holder.facebook_normal.setVisibility(View.GONE);
                        holder.iv_more_social.setVisibility(View.GONE);
                    } else {

                        if (showFb) {
                            holder.facebook_normal.setVisibility(View.VISIBLE);
                        } else {
                            holder.facebook_normal.setVisibility(View.GONE);
                        }
                        if (!showTwitter && !showPlus && !ShowLinkdin && !ShowTumblr) {
                            holder.iv_more_social.setVisibility(View.GONE);
                        } else {
                            holder.iv_more_social.setVisibility(View.VISIBLE);
                        }
                    }

                    if (fileType != null && !TextUtils.isEmpty(fileType)) {
                        // A profile picture sets only the title flag, and its image is loaded by
                        // the generic image loader below.
                        if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
                            isProfile = true;
                        } else if (fileType.equalsIgnoreCase(MediaType.STATUS.toString())) {
                            isLoc = true;
                            isStatus = true;
                        } else if (fileType.equalsIgnoreCase("video")
                                || fileType
                                .equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
                                        .toString())) {
                            isLoc = true;
                            holder.ivPlay.setVisibility(View.VISIBLE);
                            holder.iv_img_status.setVisibility(View.GONE);
                            // Videos show their thumbnail, not the video URL, in the video image
                            // view with the play button on top.
                            thumbnailImageUrl    		= 	myWall.getThumbnail();
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.iv_my_wall_image_video.setVisibility(View.VISIBLE);
                            // Tablets use the same 600 or 1000 pixel rule as the window size set
                            // in onCreate.
                            if (isTablet) {
                                if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                                    holder.iv_my_wall_image_video.getLayoutParams().width = 600;
                                } else {
                                    holder.iv_my_wall_image_video.getLayoutParams().width = 1000;
                                }
                            }
                            UandMeApplication.displayimage_wall(mContext, thumbnailImageUrl, holder.iv_my_wall_image_video,
                                    false, false, 400, 200, holder.progressBar);
                        } else if (fileType.equalsIgnoreCase("location")) {
                            isLoc = true;
                            isLocation = true;
                            String latitude = myWall.getLatitude();
                            String longitude = myWall.getLongitude();

                            // The map image URL is built from the post's coordinates; both must be
                            // non-null, and otherwise the image URL stays as it was.
                            if (latitude != null && longitude != null)
                                thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
                                        + latitude + "," + longitude;

                            holder.ivMyWallImage.setVisibility(View.GONE);
                            holder.layoutWallImage.setVisibility(View.GONE);
                            holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
                            holder.iv_img_status.setVisibility(View.GONE);
                            holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
                            holder.ivMyWallImage.setImageResource(R.drawable.icon_map);
                            try {
                                holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);

                                if (isTablet) {
                                    if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                                        holder.ivMyWallImageLocation.getLayoutParams().width = 600;
                                    } else {
                                        holder.ivMyWallImageLocation.getLayoutParams().width = 1000;
                                    }
                                }
                                UandMeApplication.displayimage(context, thumbnailImageUrl, holder.ivMyWallImageLocation,
                                        false, false, 400, 200, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (fileType.equalsIgnoreCase("sticker")) {
                            isLoc = true;
                            holder.ivMyWallImage.setVisibility(View.GONE);
                            holder.layoutWallImage.setVisibility(View.GONE);
                            holder.ivMyWallImageLocation.setVisibility(View.GONE);
                            holder.iv_my_wall_image_stickers.setVisibility(View.VISIBLE);
                            holder.iv_img_status.setVisibility(View.GONE);
                            // Stickers load straight from the image URL with Glide, using the
                            // application context.
                            Glide.with(getApplicationContext()).load(thumbnailImageUrl).into(holder.iv_my_wall_image_stickers);
                        }
                    }
                    // The generic loader runs for any non-empty type not handled above, for
                    // example "image" or a profile picture, when the URL is non-empty.
                    if (fileType != null && !TextUtils.isEmpty(fileType)
                            && !isLoc && thumbnailImageUrl != null
                            && !TextUtils.isEmpty(thumbnailImageUrl)) {

                        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        // A new row that has not been laid out measures 0, and the listener below
                        // then chooses a fallback width.
                        final int mTargetWidth = convertView.getMeasuredWidth();
                        holder.ivMyWallImage.setVisibility(View.VISIBLE);
                        holder.layoutWallImage.setVisibility(View.VISIBLE);
                        holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        Glide.with(MyPosts.this).load(thumbnailImageUrl).asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                if (holder.progressBar != null)
                                    holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (holder.progressBar != null)
                                    holder.progressBar.setVisibility(View.GONE);
                                // Scales the bitmap to the row width, keeping its aspect ratio
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {

                                            // These locals shadow the display fields, so on a
                                            // tablet the 600 or 1000 choice here tests the
                                            // bitmap's own size. Example on a phone: measured
                                            // width 0, screen 1080, bitmap 800 by 600, aspect
                                            // 0.75, result 1080 by 810.
                                            int width = resource.getWidth();
                                            int height = resource.getHeight();
                                            int targetWidth = mTargetWidth;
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
                                            double aspectRatio = (double) height / (double) width;
                                            // The height follows the width to keep the aspect
                                            // ratio; on a tablet with width 0, a 1200 by 700
                                            // bitmap becomes 600 by 350.
                                            int targetHeight = (int) (targetWidth * aspectRatio);
                                            Bitmap result = Bitmap.createScaledBitmap(resource, targetWidth, targetHeight, false);
                                            holder.ivMyWallImage.setImageBitmap(result);
                                            holder.layoutWallImage.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, targetHeight));
                                        } catch (Exception e) {
                                        }
                                    }
                                }).run();

                                // Returning true tells Glide this listener has already set the
                                // image, so the scaled bitmap stays in place of the original.
                                return true;
                            }
                        }).into(holder.ivMyWallImage);
                    }

                    // Own posts are titled with the account name, or the "me" string when that is
                    // empty. Other posts use the poster's name, and the name line is cleared when
                    // that name is empty.
                    if (myWall.isMyPost()) {
                        // Own posts are titled from the account name read at bind time, not from
                        // the poster name in the row.
                        String me = MethodHelper.getMasterContactName(context);
                        if (me == null || TextUtils.isEmpty(me)) {
                            me = Util.getStringResourceByName(mContext, R.string.me);
                        }

                        SpannableString ss1 = new SpannableString(me);
                        ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
                        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0F8FE1")), 0, ss1.length(), 0);

                        holder.tvWallUsername.setText(ss1);

                        // The flags from the file type add a suffix to the title: profile picture,
                        // status, or "at" plus a place.
                        if (isProfile) {
                            me = " changed profile picture";
                            holder.tvWallUsername.append(me);
                        } else if (isStatus) {
                            me = " changed status";
                            if (myWall.getImageUrl() != null) {
                                holder.iv_img_status.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                                UandMeApplication.displayimage(mContext, myWall.getImageUrl(), holder.iv_img_status,
                                        false, false, 400, 400, holder.progressBar);
                            }
                            holder.tvWallUsername.append(me);
                        } else if (isLocation) {
                            // The leading space keeps the appended place apart from "at". "
                            // Cafe;Main St, Town" shows " Cafe". " 12 High St, Town", with no ";",
                            // shows " 12 High St".
                            String locationName = " " + myWall.getLocName();
                            if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
                                String array[] = locationName.split(";");
                                holder.tvWallUsername.append(" " + "at".toString());

                                if (array.length == 1) {
                                    String[] add = locationName.split(",");
                                    holder.tvWallUsername.append(MethodHelper.setUserNameStyle(add[0]));
                                } else
                                    holder.tvWallUsername.append(MethodHelper.setUserNameStyle(array[0]));
                            }
                        }
                    } else {
                        String userName = myWall.getUserName();
                        if (userName != null
                                && !TextUtils.isEmpty(userName)) {

                            SpannableString ss1 = new SpannableString(userName);
                            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
                            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0F8FE1")), 0, ss1.length(), 0);

                            holder.tvWallUsername.setText(ss1);

                            if (isProfile) {
                                userName = " changed profile picture";
                                holder.tvWallUsername.append(userName);
                            } else if (isStatus) {
                                userName = " changed status";
                                holder.tvWallUsername.append(userName);
                                if (myWall.getImageUrl() != null) {
                                    holder.iv_img_status.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.GONE);
                                    UandMeApplication.displayimage(mContext, myWall.getImageUrl(), holder.iv_img_status,
                                            false, false, 400, 400, holder.progressBar);
                                }

                            } else if (isLocation) {
                                String locationName = " " + myWall.getLocName();
                                if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
                                    String array[] = locationName.split(";");
                                    holder.tvWallUsername.append(" " + "at".toString());

                                    if (array.length == 1) {
                                        String[] add = locationName.split(",");
                                        holder.tvWallUsername.append(MethodHelper.setUserNameStyle(add[0]));
                                    } else
                                        holder.tvWallUsername.append(MethodHelper.setUserNameStyle(array[0]));
                                }

                            }
                        } else {
                            // With no name the title is cleared, so a recycled row does not keep
                            // another poster's name.
                            holder.tvWallUsername.setText("");
                        }
                    }

                    // Mood statuses hide every media view and load their image into the status
                    // image view.
                    if (fileType != null
                            && fileType
                            .equalsIgnoreCase("status_mood")) {
                        holder.layoutWallImage.setVisibility(View.GONE);
                        holder.ivMyWallImage.setVisibility(View.GONE);
                        holder.ivMyWallImageLocation.setVisibility(View.GONE);
                        holder.iv_img_status.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        UandMeApplication.displayimage(mContext, myWall.getImageUrl(), holder.iv_img_status,
                                false, false, 400, 400, holder.progressBar);
                    }

                    // Any status path, from the description marker or from the post, loads the
                    // post's status URL into the status view.
                    if (mStatuspath != null) {
                        holder.iv_img_status.setVisibility(View.GONE);
                        UandMeApplication.displayimage(mContext, myWall.getStatusUrl(), holder.iv_img_status,
                                false, false, 400, 400, holder.progressBar);
                    } else {
                        holder.iv_img_status.setVisibility(View.GONE);
                    }

                    String profilePic = myWall.getProfilePic();
                    String dateString = myWall.getCreatedDate();
                    // The formatted date is preferred, and everything from the first "T" on is
                    // dropped, so a value like "YYYY-MM-DDThh:mm:ss" shows only its date part.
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
                    // Own posts pass the account name for the letter fallback, other posts the
                    // poster's name.
                    displayPic(profilePic, holder.ivProfilePic,
                            myWall.getMobileNo(), holder.tvIndex, myWall.isMyPost() ? MethodHelper.getMasterContactName(mContext) : myWall.getUserName(), 2);

                    // 1 highlights the like side, 0 the dislike side, and -1 or any other value
                    // neither side.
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
                    holder.tvCommentsCount.setText(commentsCount + "");

                    int likesCount = myWall.getLikeCount();
                    holder.tvLikesCount.setText(likesCount + "");

                    int dislikesCount = myWall.getDislikeCount();
                    holder.tvDisLikesCount.setText(dislikesCount + "");

                    // The selected state marks each network the post has already been shared to.
                    boolean isFb = myWall.isFb();
                    holder.facebook_normal.setSelected(isFb);

                    boolean isTwitter = myWall.isTwitter();
                    holder.twitter_normal.setSelected(isTwitter);

                    boolean isGoogle = myWall.isGoogle();
                    holder.googleplus_normal.setSelected(isGoogle);

                    boolean isLn = myWall.isLn();
                    holder.iv_linkedin.setSelected(isLn);

                    boolean isTUmblr = myWall.isTumblr();
                    holder.iv_tumblr.setSelected(isTUmblr);

                    final String isUnfurled = myWall.getIsUnful();
                    final String unfurlString = myWall.getUnfurlContent();
                    final String actionUrl = myWall.getActionUrl();
                    // Unfurled links read Title, Author, Description, Icon and Image from the
                    // stored JSON. Author is added after " | " unless it is empty, "null" or "0".
                    // A missing Title or bad JSON throws, so the layout stays visible with
                    // whatever was set before the error.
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
                                    if (!jsonObject.getString("Author").equalsIgnoreCase("null") && !jsonObject.getString("Author").equalsIgnoreCase("0")) {
                                        holder.txt_link_title.setText(jsonObject.getString("Title") + " | " + jsonObject.getString("Author"));
                                    } else {
                                        holder.txt_link_title.setText(jsonObject.getString("Title"));
                                    }
                                } else {
                                    holder.txt_link_title.setText(jsonObject.getString("Title"));
                                }
                            } else {

                                holder.txt_link_title.setText(jsonObject.getString("Title"));
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("Description"))) {
                                if (jsonObject.getString("Description").equalsIgnoreCase("null")) {
                                    holder.txt_link_description.setText("");
                                } else {
                                    holder.txt_link_description.setText(jsonObject.getString("Description"));
                                }
                            } else {
                                holder.txt_link_description.setText("");
                            }
                            holder.txt_domain_link.setText(jsonObject.getString("Title"));
                            Glide.with(mContext)
                                    .load(jsonObject.getString("Icon")).error(R.drawable.jpg_png).into(holder.img_linkImg);
                            Glide.with(mContext)
                                    .load(jsonObject.getString("Image")).error(R.drawable.jpg_png).into(holder.img_thumbnail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (actionUrl != null && !TextUtils.isEmpty(actionUrl)) {
                        holder.unfurlLayout.setVisibility(View.VISIBLE);
                        holder.txt_link_description.setVisibility(View.GONE);
                        holder.txt_link_title.setVisibility(View.GONE);
                        holder.txt_domain_link.setText(actionUrl);
                        holder.img_linkImg.setVisibility(View.GONE);
                        holder.img_thumbnail.setVisibility(View.GONE);
                    } else {
                        holder.unfurlLayout.setVisibility(View.GONE);
                    }

                    // Set on every row, even when the link layout is hidden, because recycled rows
                    // must not keep another post's listener.
                    holder.unfurlLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The link target comes from the description. Text
                                // before the first "http" is dropped and the URL ends at the next
                                // space. Font tags and &nbsp; are stripped and HTML entities
                                // decoded before the string is parsed as a URI.
                                String urlString = myWall.getDescription();
                                // A description that starts with http or https keeps all its text
                                // with every space removed, instead of being cut at the first
                                // space.
                                if (urlString.startsWith("http://") || urlString.startsWith("Http://")) {
                                    urlString = urlString.replace(" ", "");
                                } else if (urlString.startsWith("https://") || urlString.startsWith("Https://")) {
                                    urlString = urlString.replace(" ", "");
                                } else if (urlString.contains("http:") || urlString.contains("https:")
                                        || urlString.contains("Http:") || urlString.contains("Https:")) {
                                    String splitStr = urlString;
                                    String secondSplitStr = "";
                                    // A lowercase "http" anywhere takes this branch. The
                                    // capitalised "Http" branch runs only when no lowercase form
                                    // is present.
                                    if (splitStr.contains("http")) {
                                        secondSplitStr = splitStr.split("http")[1];
                                        if (secondSplitStr.contains(" ")) {
                                            String[] scndSplit = secondSplitStr.split(" ");
                                            urlString = "http" + scndSplit[0];
                                        } else {
                                            urlString = "http" + secondSplitStr;
                                        }
                                    } else {
                                        secondSplitStr = splitStr.split("Http")[1];
                                        if (secondSplitStr.contains(" ")) {
                                            String[] scndSplit = secondSplitStr.split(" ");
                                            urlString = "Http" + scndSplit[0];
                                        } else {
                                            urlString = "Http" + secondSplitStr;
                                        }
                                    }
                                }

                                // Only this exact font tag, spacing included, is removed; other
                                // markup is left for Html.fromHtml below.
                                if (urlString.contains("<font color =\"#000000\">") || urlString.contains("</font>")) {
                                    urlString = urlString.replace("<font color =\"#000000\">", "").replace("</font>", "");
                                }

                                if (urlString.contains("&nbsp;")) {
                                    urlString = urlString.replace("&nbsp;", "");
                                }

                                // Html.fromHtml decodes entities and drops any remaining tags
                                // before the text becomes a URI.
                                urlString = Html.fromHtml(urlString).toString();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(urlString));
                                startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    holder.layoutComments
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Comments open the same detail screen as a row click, for
                                    // request 1001.
                                    startDetailsActivity(myWall,
                                            position);
                                }
                            });



                    holder.layoutLikes
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    int isLiked = myWall.getIsLiked();
                                    // A like is sent only when the post is not liked already; the
                                    // dislike handler below uses the same rule with 0.
                                    if (isLiked != 1) {
                                        if (Util.isNetworkAvailable(mContext)) {
                                            startPostAsyncTask(myWall, position,
                                                    true);
                                        } else {
                                            appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                                        }
                                    }
                                }
                            });

                    holder.ivPlay
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // A YouTube post opens its image URL as a web link. Other
                                    // videos play the image URL when remote, or the thumbnail path
                                    // when the file is local.
                                    if (fileType != null
                                            && fileType
                                            .equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
                                                    .toString())) {
                                        String videoUriString = myWall
                                                .getImageUrl();
                                        playYouTube(videoUriString);

                                    } else {
                                        if (!myWall.isLocalFile()) {
                                            String videoUriString = myWall
                                                    .getImageUrl();
                                            playVideo(videoUriString);

                                        } else {
                                            String videoUriString = myWall
                                                    .getThumbnail();
                                            playVideo(videoUriString);

                                        }
                                    }
                                }
                            });

                    holder.facebook_normal.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // When logged in, the share goes to SocialShareIntentService, and its
                            // result comes back to onReceiveResult as "Facebook". Images, profile
                            // pictures and stickers are sent as "image", and text or status posts
                            // as "text" with status true; other types start nothing. When not
                            // logged in, the login screen opens and this screen closes.
                            if (SocialLoginCheck.isFBLoggedInAlready(getApplicationContext())) {

                                if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                    in.putExtra("imgpath", myWall.getImageUrl());
                                    in.putExtra("data", myWall.getDescription());
                                    in.putExtra("receiver", mReceiver);
                                    in.putExtra("wallid", myWall);
                                    in.putExtra("position", position);
                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                    in.putExtra("cloudname", "Facebook");
                                    startService(in);
                                } else if (fileType.equalsIgnoreCase("video")) {
                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                    // A video is shared only when it has an image URL.
                                    if (myWall.getImageUrl() != null && myWall.getImageUrl().length() > 0) {

                                        in.putExtra("imgpath", myWall.getImageUrl());
                                        in.putExtra("data", myWall.getDescription());
                                        in.putExtra("receiver", mReceiver);
                                        in.putExtra("wallid", myWall);
                                        in.putExtra("position", position);
                                        in.putExtra("filetype", "video");
                                        in.putExtra("cloudname", "Facebook");
                                        startService(in);
                                    }
                                } else if (fileType != null && fileType.equalsIgnoreCase("image")
                                        || fileType.equalsIgnoreCase("profilepic")
                                        || fileType.equalsIgnoreCase("sticker")) {
                                    String wallImage, tvDesc;

                                    wallImage = myWall.getImageUrl();
                                    tvDesc = myWall.getDescription();
                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                    if (wallImage != null && wallImage.length() > 0) {
                                        in.putExtra("imgpath", wallImage);
                                        in.putExtra("data", tvDesc);
                                        in.putExtra("wallid", myWall);
                                        in.putExtra("position", position);
                                        in.putExtra("receiver", mReceiver);
                                        in.putExtra("filetype", "image");
                                        in.putExtra("cloudname", "Facebook");
                                        startService(in);
                                    }
                                } else if ((fileType != null && fileType.equalsIgnoreCase("text")) || fileType.equalsIgnoreCase("status")) {
                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                    in.putExtra("status", true);
                                    in.putExtra("data", myWall.getDescription());
                                    in.putExtra("wallid", myWall);
                                    in.putExtra("receiver", mReceiver);
                                    in.putExtra("position", position);
                                    in.putExtra("filetype", "text");
                                    in.putExtra("cloudname", "Facebook");

                                    startService(in);
                                }

                            } else {

                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.fb_not_loggedin));
                                startActivity(new Intent(getApplicationContext(), FacebookLogin.class));
                                finish();
                            }

                        }
                    });

                    holder.twitter_normal.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SharedPreferences mSharedPreferences;


                            String wallImage, tvDesc;

                            wallImage = myWall.getImageUrl();
                            tvDesc = myWall.getDescription();
                            String latitude, longitude;
                            latitude = myWall.getLatitude();
                            longitude = myWall.getLongitude();
                            // A post with both coordinates shares a map image instead of its own
                            // image.
                            if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0) {
                                wallImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=100x100&sensor=false&maptype=roadmap&markers=color:red|" + latitude + "," + longitude;

                            }

                            // The image path is also saved under "imgpath" in the "MyPref"
                            // preferences before the Twitter screen opens.
                            mSharedPreferences = context.getSharedPreferences("MyPref", MODE_PRIVATE);
                            SharedPreferences.Editor se = mSharedPreferences.edit();
                            se.putString("imgpath", wallImage);
                            se.apply();
                            Intent in = new Intent(context, TwitterActivity.class);

                            // "update" is false when there is an image and true for text only,
                            // with "invite" false; the screen returns through request 333.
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

                    holder.googleplus_normal.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The row is saved for the request-444 result, which reads these
                            // fields rather than the returned intent.
                            mMyWall = myWall;
                            mPosition = position;

                            String wallImage, tvDesc;

                            wallImage = myWall.getImageUrl();
                            tvDesc = myWall.getDescription();

                            // The share is built on a new thread because downloading the image
                            // blocks, and only starting the intent goes back to the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        PlusShare.Builder builder = new PlusShare.Builder(MyPosts.this);
                                        if (wallImage != null && wallImage.length() > 0) {
                                            Bitmap bitmap = getBitmapFromURL(wallImage);
                                            // The downloaded image is saved to the gallery so the
                                            // share can stream it by content URI.
                                            Uri yourUri = getImageUri(context, bitmap);
                                            builder.setType("image/*, text/plain").setText(tvDesc)
                                                    .addStream(yourUri);
                                        } else {
                                            builder.setType("text/plain").setText(tvDesc);

                                        }
                                        runOnUiThread(new Runnable() {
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

                    holder.ivMyWallImage
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A location image opens the map only when both coordinates
                                    // are set; images and profile pictures open the zoom screen
                                    // with the picture, number and wall ID.
                                    if (fileType.equalsIgnoreCase("location")) {
                                        String latitude = myWall.getLatitude();
                                        String longitude = myWall.getLongitude();
                                        if (latitude == null
                                                || TextUtils.isEmpty(latitude)
                                                || longitude == null
                                                || TextUtils.isEmpty(longitude)) {
                                            return;
                                        }
                                        String latlng = latitude + ","
                                                + longitude;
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
                                    } else if (fileType.equalsIgnoreCase("image")
                                            || fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
                                        String wallImage = myWall.getImageUrl();
                                        if (wallImage != null) {
                                            Intent intent = new Intent(mContext,
                                                    ProfilePicZoomActivity.class);
                                            intent.putExtra("pic", wallImage);
                                            intent.putExtra("number", myWall.getMobileNo());
                                            intent.putExtra("wallId", myWall.getMyWallId());
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });

                    holder.ivMyWallImageLocation
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same map rule as the main image, for the separate location
                                    // image view.
                                    if (fileType.equalsIgnoreCase("location")) {
                                        String latitude = myWall.getLatitude();
                                        String longitude = myWall.getLongitude();
                                        if (latitude == null
                                                || TextUtils.isEmpty(latitude)
                                                || longitude == null
                                                || TextUtils.isEmpty(longitude)) {
                                            return;
                                        }
                                        String latlng = latitude + ","
                                                + longitude;
                                        if (latlng.trim().length() > 1) {
                                            String locationName = myWall
                                                    .getLocName();
                                            if (locationName == null) {
                                                locationName = "";
                                            }
                                            Intent intent = new Intent(
                                                    context,
                                                    MapActivity.class);
                                            intent.putExtra("latlng", latlng);
                                            intent.putExtra("contactname",
                                                    "Location");
                                            intent.putExtra("lname",
                                                    locationName);
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            });

                    // A social menu is built for each bind. Each item's icon shows whether the
                    // post was already shared there, and items are added only for enabled
                    // networks, in the order Twitter, Google+, Tumblr, LinkedIn.
                    final QuickAction quickAction1;

                    ActionItem twitter;
                    if (isTwitter)
                        twitter = new ActionItem(ID_TWITTER, "Twitter",
                                getResources()
                                        .getDrawable(
                                                R.drawable.twitter_blue_wall));

                    else
                        twitter = new ActionItem(ID_TWITTER, "Twitter",
                                getResources().getDrawable(
                                        R.drawable.selector_twitt));

                    ActionItem googleplus;
                    if (isGoogle)
                        googleplus = new ActionItem(ID_GOOGLEPLUS,
                                "Google +", getResources()
                                .getDrawable(
                                        R.drawable.googleplus_red_wall));
                    else
                        googleplus = new ActionItem(ID_GOOGLEPLUS,
                                "Google +", getResources().getDrawable(
                                R.drawable.selector_googplus));
                    ActionItem linkedin;
                    if (isLn)
                        linkedin = new ActionItem(ID_LINKEDIN,
                                "Linkedin", getResources()
                                .getDrawable(
                                        R.drawable.linkedin_blue_wall));
                    else
                        linkedin = new ActionItem(ID_LINKEDIN, "Linkedin",
                                getResources().getDrawable(R.drawable.selector_link));

                    ActionItem tumblr;
                    if (isTUmblr)
                        tumblr = new ActionItem(ID_TUMBLR,
                                "Tumblr", getResources()
                                .getDrawable(
                                        R.drawable.tumb_blue));
                    else
                        tumblr = new ActionItem(ID_TUMBLR, "Tumblr",
                                getResources().getDrawable(R.drawable.selector_tumbler));

                    quickAction1 = new QuickAction(MyPosts.this, QuickAction.HORIZONTAL);
                    if (showTwitter)
                        quickAction1.addActionItem(twitter);
                    if (showPlus)
                        quickAction1.addActionItem(googleplus);
                    if (ShowTumblr)
                        quickAction1.addActionItem(tumblr);
                    if (ShowLinkdin)
                        quickAction1.addActionItem(linkedin);

                    quickAction1
                            .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                                public void onItemClick(QuickAction source,
                                                        int pos, int actionId) {
                                    ActionItem actionItem = quickAction1
                                            .getActionItem(pos);
                                    // Twitter shares go through the share service when logged in,
                                    // and are otherwise sent to login with this screen closed.
                                    // Text and status posts over 140 characters get a length toast
                                    // instead.
                                    if (actionId == ID_TWITTER) {
                                        if (SocialLoginCheck.isTwitterLoggedInAlready(getApplicationContext())) {
                                            if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                                                Intent in = new Intent(context, SocialShareIntentService.class);
                                                in.putExtra("imgpath", myWall.getImageUrl());
                                                in.putExtra("data", myWall.getDescription());
                                                in.putExtra("receiver", mReceiver);
                                                in.putExtra("wallid", myWall);
                                                in.putExtra("position", position);
                                                in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                                in.putExtra("cloudname", "Twitter");
                                                startService(in);

                                            } else if (fileType.equalsIgnoreCase("video")) {
                                                Intent in = new Intent(context, SocialShareIntentService.class);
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
                                                String wallImage, tvDesc;

                                                wallImage = myWall.getImageUrl();
                                                tvDesc = myWall.getDescription();
                                                Intent in = new Intent(context, SocialShareIntentService.class);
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
                                            } else if (fileType.equalsIgnoreCase("profilepic")) {
                                                String wallImage, tvDesc;

                                                wallImage = myWall.getImageUrl();
                                                tvDesc = myWall.getDescription();
                                                // A profile picture's text is replaced by a fixed
                                                // caption whenever the description is non-null.
                                                if (tvDesc != null) {
                                                    tvDesc = "shared via letchat";
                                                }
                                                Intent in = new Intent(context, SocialShareIntentService.class);
                                                if (wallImage != null && wallImage.length() > 0) {
                                                    in.putExtra("imgpath", wallImage);
                                                    in.putExtra("data", tvDesc);
                                                    in.putExtra("wallid", myWall);
                                                    in.putExtra("position", position);
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("filetype", "profilepic");
                                                    in.putExtra("cloudname", "Twitter");
                                                    startService(in);
                                                }
                                            } else if ((fileType != null && fileType.equalsIgnoreCase("text")) || fileType.equalsIgnoreCase("status")) {
                                                String tvDesc = myWall.getDescription();

                                                if (tvDesc.length() <= 140) {
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("status", true);
                                                    in.putExtra("data", tvDesc);
                                                    in.putExtra("wallid", myWall);
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("position", position);
                                                    in.putExtra("filetype", "text");
                                                    in.putExtra("cloudname", "Twitter");
                                                    startService(in);

                                                } else {
                                                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.twitter_message_length));
                                                }
                                            }
                                        } else {
                                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.tw_not_loggedin));
                                            startActivity(new Intent(getApplicationContext(), TwitterLogin.class));
                                            finish();
                                        }
                                    } else if (actionId == ID_GOOGLEPLUS) {

                                        // Same Google+ flow as the row icon, but the points update
                                        // is sent right after the share intent starts, before the
                                        // result is known.
                                        if (SocialLoginCheck.isGplusLoggedInAlready(getApplicationContext())) {
                                            mMyWall = myWall;
                                            mPosition = position;

                                            String wallImage, tvDesc;

                                            wallImage = myWall.getImageUrl();
                                            tvDesc = myWall.getDescription();

                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {

                                                        PlusShare.Builder builder = new PlusShare.Builder(mContext);
                                                        if (wallImage != null && wallImage.length() > 0) {
                                                            Bitmap bitmap = getBitmapFromURL(wallImage);
                                                            Uri yourUri = getImageUri(context, bitmap);
                                                            builder.setType("image/*, text/plain").setText(tvDesc)
                                                                    .addStream(yourUri);
                                                        } else {
                                                            builder.setType("text/plain").setText(tvDesc);

                                                        }
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    startActivityForResult(builder.getIntent(), 444);
                                                                    MethodHelper.updatePointsTask(MethodHelper.getIMEI(MyPosts.this), MethodHelper
                                                                            .getMasterContact(MyPosts.this), getSharedPreferences("points", MODE_PRIVATE)
                                                                            .getString("SHARE_MEDIA_GPLUS", ""), "false");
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
                                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.gplus_not_loggedin));
                                            startActivity(new Intent(getApplicationContext(), GooglePlusLogin.class));
                                            finish();
                                        }
                                    } else if (actionId == ID_TUMBLR) {
                                        if (SocialLoginCheck.isTumblrLoggedInAlready(getApplicationContext())) {
                                            // A sticker gets the not-sharable toast and no share,
                                            // since none of the type checks below match it.
                                            if (fileType.equalsIgnoreCase("sticker")) {
                                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.sticker_not_sharable));
                                            }

                                            if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {


                                                Intent in = new Intent(context, SocialShareIntentService.class);
                                                in.putExtra("imgpath", myWall.getImageUrl());
                                                in.putExtra("data", myWall.getDescription());
                                                in.putExtra("receiver", mReceiver);
                                                in.putExtra("wallid", myWall);
                                                in.putExtra("position", position);
                                                in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                                in.putExtra("cloudname", "Tumblr");
                                                startService(in);

                                            } else if (fileType.equalsIgnoreCase("video")) {

                                                Intent in = new Intent(context, SocialShareIntentService.class);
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
                                                String wallImage, tvDesc;

                                                wallImage = myWall.getImageUrl();
                                                tvDesc = myWall.getDescription();
                                                Intent in = new Intent(context, SocialShareIntentService.class);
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
                                            } else if ((fileType != null && fileType.equalsIgnoreCase("text")) || fileType.equalsIgnoreCase("status")) {
                                                String tvDesc = myWall.getDescription();
                                                Intent in = new Intent(context, SocialShareIntentService.class);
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
                                            // When not logged in, a toast is shown, the Tumblr
                                            // login opens and this screen closes.
                                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.ln_not_loggedin));
                                            startActivity(new Intent(getApplicationContext(), TumblrLogin.class));
                                            finish();
                                        }
                                    } else if (actionId == ID_LINKEDIN) {
                                        if (SocialLoginCheck.isLinkedInLoggedInAlready(getApplicationContext())) {
                                            // LinkedIn refuses videos with a toast and shares
                                            // images and profile pictures that have an image URL;
                                            // other types, text included, start no share from this
                                            // item.
                                            if (fileType.equalsIgnoreCase("video")) {
                                                toast("Linkedin doesn't supports,video sharing");
                                            } else if ((fileType != null && fileType.equalsIgnoreCase("image")) || fileType.equalsIgnoreCase("profilepic")) {
                                                String wallImage, tvDesc;

                                                wallImage = myWall.getImageUrl();
                                                tvDesc = myWall.getDescription();
                                                Intent in = new Intent(context, SocialShareIntentService.class);
                                                if (wallImage != null && wallImage.length() > 0) {
                                                    in.putExtra("imgpath", wallImage);
                                                    in.putExtra("data", tvDesc);
                                                    in.putExtra("wallid", myWall);
                                                    in.putExtra("position", position);
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("filetype", "image");
                                                    in.putExtra("cloudname", "Linkedin");
                                                    startService(in);
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("text")) || fileType.equalsIgnoreCase("status")) {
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
                                            Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.ln_not_loggedin));
                                            startActivity(new Intent(getApplicationContext(), LinkedInAuthentication.class));
                                            finish();
                                        }
                                    }
                                }
                            });
                    quickAction1
                            .setOnDismissListener(new QuickAction.OnDismissListener() {

                                public void onDismiss() {
                                }
                            });

                    holder.iv_more_social
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The menu is anchored at the tapped button.
                                    quickAction1.show(v);

                                }
                            });

                    holder.ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The blocked state is read from the database at tap time, so a block
                            // made since the last bind is used. isMyPost is passed as isForDelete,
                            // so only own posts get Delete.
                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            showAlertForHide(myWall.getMyWallId(),
                                    position, myWall.isMyPost(), myWall, isBlocked, holder.ivMore);
                        }
                    });

                    holder.layoutDislikes
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    int isLiked = myWall.getIsLiked();
                                    // A dislike is sent only when the post is not already
                                    // disliked; the -1 "no vote" state allows both buttons.
                                    if (isLiked != 0) {
                                        if (Util.isNetworkAvailable(mContext)) {
                                            startPostAsyncTask(myWall, position,
                                                    false);
                                        } else {
                                            appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                                        }
                                    }
                                }
                            });

                    // This final pass for posts with a status path runs after all the branches
                    // above and can change their visibility again: the location view shows only
                    // for a location with both coordinates, and the main image and spinner show
                    // only when there is an image URL.
                    if (mStatuspath != null && !TextUtils.isEmpty(mStatuspath)) {
                        holder.iv_img_status.setVisibility(View.GONE);
                        if (fileType.equalsIgnoreCase("location")
                                && myWall.getLatitude().length() > 0
                                && myWall.getLongitude().length() > 0) {
                            holder.ivMyWallImageLocation
                                    .setVisibility(View.VISIBLE);

                        } else {
                            holder.ivMyWallImageLocation
                                    .setVisibility(View.GONE);
                        }

                        if (myWall.getImageUrl() != null) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.ivMyWallImage.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivMyWallImage.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        UandMeApplication.displayimage(mContext, myWall.getStatusUrl(), holder.iv_img_status, false, false, 400, 400, holder.progressBar);
                    } else {
                        holder.iv_img_status.setVisibility(View.GONE);
                    }

                }
            }
            // The same view comes back, with its holder tag and freshly wired listeners, for the
            // list to recycle.
            return convertView;
        }
    }

}

/*
 * Runs the screen where the user picks contacts either to create a new broadcast list or to add
 * recipients to an existing one, and then saves the result on the server and in the local
 * database. onCreate reads the launch extras to choose between the two modes and fills the public
 * static selection sets, which other classes can read and write. It also sets up a pager that
 * holds one or two contact-picking fragments. Confirmation can come from the menu's ok item or
 * from a local "createList" broadcast; both paths call showAlert, which checks the selection
 * counts and asks for confirmation. After that, one of two AsyncTasks runs createBroadReq or
 * updateBroadReq off the UI thread. These methods call a web service, write chat rows, and send UI
 * broadcasts, and the task finishes the activity on success.
 */
package com.galsano.letchat.broadcastchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.CacheFragmentStatePagerAdapter;
import com.galsano.letchat.groupchat.CoWorkerGroup;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BroadCastTabPageAdapter extends BaseActivity {

    /**
     * Static, so other classes can read it; each onCreate sets it from its own extras.
     */
    public static boolean isUpdated = false;
    /**
     * Points to the instance currently on screen. It is set in onCreate before the pager adapter
     * is built, because the adapter's constructor reads it. onDestroy clears it only while it
     * still points to the same instance.
     */
    public static BroadCastTabPageAdapter parentActivity;

    /**
     * Each of these sets is replaced with a new empty set in every onCreate. Whatever an earlier
     * instance left in these static fields is therefore dropped, not merged.
     */
    public static Set<String> selectContactNumber;
    public static Set<String> selectContactNames;
    public static Set<String> selectProfileUrls;
    /**
     * Its size drives every count check in showAlert, and its joined contents become the recipient
     * id string in both request paths.
     */
    public static Set<String> selecetdUandMeIds;
    /**
     * showAlert compares the printed form of this set against the master contact before it allows
     * confirmation.
     */
    public static Set<String> updatedList;
    /**
     * These two views are static so other classes can update the action bar text. onDestroy sets
     * both to null.
     */
    public static TextView titleTv;
    public static TextView subTitleTv;
    public static List<ContactData> coworkersList;
    /**
     * In update mode, onCreate fills this with the database contacts whose ids appear in the
     * bcUandMeId extra.
     */
    public static List<ContactData> selectedList;
    public static MenuItem menuItem;
    /**
     * Holds the server broadcast id from the "bId" extra. When it is null or empty, updateBroadReq
     * skips the server call and only updates local data.
     */
    String bId = null;
    /**
     * Holds the comma-separated ids of the list's current recipients. updateBroadcast appends the
     * newly selected ids to it in place.
     */
    String bc_uandme_ids;
    /**
     * Holds the list's display name from the "contactName" extra. updateBroadcast checks it for
     * the word "Recipients" to decide whether the name is recomputed from the member count.
     */
    public String names;
    public String numbers;
    /**
     * Action string of the global intents sent with sendBroadcast after a list is created or
     * updated.
     */
    public String BROADCAST = "com.galsano.letchat.Appmainfragment";
    public View mHeaderView;
    /**
     * A new map is created in each onCreate. It is cleared together with parentActivity in
     * onDestroy.
     */
    public static HashMap<String,View> createList;
    /**
     * Set to true when a master working mail id is stored. In that case the tab strip is shown and
     * the flag is passed to the pager adapter.
     */
    boolean enableCoworker = false;
    /**
     * Holds the "toUandMeId" extra. The update path copies it unchanged into its ChatData row and
     * outgoing intents.
     */
    String uandme_ids;

    /**
     * Registered on the LocalBroadcastManager for the "createList" action in onCreate and
     * unregistered in onDestroy. A local broadcast can therefore start the same confirmation flow
     * as the menu ok item.
     */
    BroadcastReceiver createBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context broadcastContext, Intent broadcastIntent) {
            try
            {
                // Any exception from the validation or dialog code is caught and ignored here, so
                // a failed attempt leaves the screen as it was.
                showAlert();
            }catch (Exception e){}

        }
    };

    /**
     * Holds the layered drawable from the last changeColor call. While it is null, the next call
     * sets the background directly instead of cross-fading.
     */
    private Drawable oldBackground = null;
    private int currentColor;

    /**
     * Both task references are kept so a second confirmation can reuse or replace the instance,
     * and onDestroy can cancel whichever exists.
     */
    private UpdateBroadcastServiceAsync updateBroadcastServiceAsync;
    private CreateBroadcastServiceAsync createBroadcastServiceAsync;
    /**
     * At most one progress dialog is tracked; showProgress dismisses any existing one before it
     * creates a new one.
     */
    private TransparentProgressDialog progressdialog;


    private Typeface mRegular;

    private ViewPager mPager;
    private NavigationAdapter mPagerAdapter;

    /**
     * Created at the end of onCreate; it shows the no-network and request-failure messages.
     */
    private AppAlertDialog appAlertDialog;


    private Context mContext;

    UandMeDbHelper dbhelper;
    PagerSlidingTabStrip tabs;

    /**
     * Picks the mode from the extras, builds the custom action bar and the pager, and resets the
     * static selection state. In update mode it also preloads the current members from the
     * database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabgroup);
        mContext = this;
        // Clears the coworker select-all flag before the pager creates any fragment.
        CoWorkerGroup.coworkerSelectAll = false;
        // Update mode is recognised only when the extras carry a "contactNumber" key; the extras
        // branch below applies the same test.
        isUpdated = getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("contactNumber");
        parentActivity = this;

        // Initialize the Toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mHeaderView = findViewById(R.id.header);
        createList = new HashMap<String,View>();
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        mRegular = Util.getBold(parentActivity);

        final ActionBar actionBar = getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM makes the action bar show only the inflated custom view set below,
        // not its default title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View v = getLayoutInflater().inflate(R.layout.view_custom_actionbar, null);
        LinearLayout linearlayout = (LinearLayout) v.findViewById(R.id.home);
        linearlayout.setVisibility(View.VISIBLE);
        titleTv = (TextView) v.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText(Util.getStringResourceByName(
                parentActivity, R.string.Newbroadcast));
        // The title starts as the new-broadcast text and is replaced here when an existing list is
        // being edited.
        if (isUpdated) {
            titleTv.setText(Util.getStringResourceByName(
                    parentActivity, R.string.add_cont_broad));

        }
        LocalBroadcastManager.getInstance(BroadCastTabPageAdapter.this).registerReceiver((createBroadcast),
                new IntentFilter("createList")
        );

        subTitleTv = (TextView) v.findViewById(R.id.customActionBarSubTitle);
        // The subtitle is hidden, but it is given a "0 contacts Selected" style text so it reads
        // correctly if something later shows it.
        subTitleTv.setVisibility(View.GONE);
                    subTitleTv.setText("0 " + Util.
                            getStringResourceByName(parentActivity, R.string.contacts)
                            + " " +
                            Util.getStringResourceByName(parentActivity, R.string.Selected));


        LinearLayout ll_home = (LinearLayout) v.findViewById(R.id.ll_home);

        // Tapping the home area closes the screen without creating or updating anything.
        ll_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The custom view fills the whole action bar and is aligned to the left.
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        actionBar.setCustomView(v, p);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        String workingmailString = MethodHelper.getMasterWorkingmailId(parentActivity);

        // A non-empty working mail id means coworker contacts are possible, so the tab strip is
        // shown. The adapter still decides for itself how many tabs exist.
        if (workingmailString != null && workingmailString.length() > 0) {

            enableCoworker = true;
            tabs.setVisibility(View.VISIBLE);

        } else {

            enableCoworker = false;
            tabs.setVisibility(View.GONE);
        }

        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager(), enableCoworker);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);

        // A limit of three pages on each side is more than the adapter's one or two pages need, so
        // the pager keeps every page alive while the user swipes between them.
        mPager.setOffscreenPageLimit(3);
        tabs.setViewPager(mPager);
        // Converts 4 dp to pixels using the screen density. For example, a density of 2.0 gives a
        // value of 8.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        mPager.setPageMargin(pageMargin);

        //Set the first item 0, if need to set selected item
        mPager.setCurrentItem(0);


        // On each tab change, the header slides back to a vertical offset of 0 with a decelerating
        // animation, undoing any earlier offset.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()  {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mHeaderView.animate()
                        .translationY(0)
                        .setInterpolator(
                                new DecelerateInterpolator(2)).start();


            }
        });

        dbhelper = UandMeApplication.getDBInstance(parentActivity);

        // These are new empty sets, so the clear calls that follow act on empty sets.
        selectedList = new ArrayList<ContactData>();
        selectContactNumber = new HashSet<String>();
        selectContactNames = new HashSet<String>();
        selectProfileUrls = new HashSet<String>();
        selecetdUandMeIds = new HashSet<String>();
        updatedList = new HashSet<String>();

        selectedList.clear();
        selectContactNumber.clear();
        selectContactNames.clear();
        selecetdUandMeIds.clear();
        updatedList.clear();

        /**Add selected contacts if updating the broadcast;
         * the broadcast list values are passed to this activity as extras
         */
        Bundle extras = null;


        extras = getIntent().getExtras();
        // Update mode: copy the list's details from the extras. The extras must include bcUandMeId
        // whenever they include contactNumber, because its value is split below without a null
        // check.
        if (extras != null && extras.containsKey("contactNumber")) {

            isUpdated = true;

            numbers = extras.getString("contactNumber");
            names = extras.getString("contactName");
            uandme_ids = extras.getString("toUandMeId");
            bc_uandme_ids = extras.getString("bcUandMeId");
            if (extras.containsKey("bId")) {
                bId = extras.getString("bId");
            }


            // Splits the member ids on commas and loads each id's contact; ids not found in the
            // database are skipped. For example, "a,b,c" with b unknown gives a selectedList of
            // two entries.
            List<String> list = Arrays.asList(bc_uandme_ids.split(","));
            for (int i = 0; i < list.size(); i++)
            {
                ContactData contactData = dbhelper.getContactByUandMeId(list.get(i));
                if (contactData != null) {
                    selectedList.add(contactData);
                }
            }

        }

        appAlertDialog = new AppAlertDialog(mContext);

    }

   /**
    * Colours the tab strip and sets the action bar background to a two-layer drawable: the colour
    * with a transparent layer on top. From the second call on, the old background cross-fades to
    * the new one over 200 ms.
    */
   @SuppressLint("NewApi")
    private void changeColor(int newColor) {

        tabs.setBackgroundColor(newColor);

        final Drawable newBackground = new ColorDrawable(newColor);
        Drawable bottomDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        final LayerDrawable ld = new LayerDrawable(new Drawable[] { newBackground, bottomDrawable });

        if (oldBackground == null) {
            getSupportActionBar().setBackgroundDrawable(ld);
        } else {
            TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld });

            getSupportActionBar().setBackgroundDrawable(td);
            td.startTransition(200);

        }


        // Kept so the next call can start its transition from this drawable.
        oldBackground = ld;

        currentColor = newColor;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ok item is hidden when the menu is first built; onOptionsItemSelected handles it
        // once it is visible.
        new MenuInflater(this).inflate(R.menu.action_search_menu, menu);
        menu.findItem(R.id.action_ok).setVisible(false);
        return true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tabgroup;
    }

    /**
     * Looks up the fragment at the pager's current index from the adapter's cache.
     */
    private Fragment getCurrentFragment() {
        return mPagerAdapter.getItemAt(mPager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the ok item gets special handling; every item, including ok, is still passed on to
        // the superclass afterwards.
        switch (item.getItemId()) {
            case R.id.action_ok: {


                showAlert();

                break;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the selection before asking for confirmation. Adding members needs at least one id
     * and creating a list needs at least two, and both cases use the same message. More than 500
     * ids, or an updatedList whose printed form equals the master contact, also stops the flow.
     * The yes button then starts the update task or the create task.
     */
    private void showAlert() {

        if (isUpdated) {
            if (selecetdUandMeIds.size() < 1) {
                Toast.makeText(
                        parentActivity,
                        Util.getStringResourceByName(parentActivity,
                                R.string.selecttwocontact), Toast.LENGTH_SHORT)
                        .show();

                return;
            }
        } else {
            if (selecetdUandMeIds.size() < 2) {
                Toast.makeText(
                        parentActivity,
                        Util.getStringResourceByName(parentActivity,
                                R.string.selecttwocontact), Toast.LENGTH_SHORT)
                        .show();

                return;
            }

        }

        // These checks run in order, and the first one that fails shows its toast and returns; for
        // example, 501 ids are rejected before the updatedList check runs.
        if (selecetdUandMeIds.size() > 500) {
            Toast.makeText(
                    parentActivity,
                    Util.getStringResourceByName(parentActivity,
                            R.string.max_limit_group),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (updatedList != null
                && updatedList.toString().equalsIgnoreCase(
                MethodHelper.getMasterContact(parentActivity))) {
            Toast.makeText(
                    parentActivity,
                    Util.getStringResourceByName(parentActivity,
                            R.string.selectonecontacttoupdate),
                    Toast.LENGTH_SHORT).show();
            return;

        } else {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    parentActivity);

            if (isUpdated) {
                // set title
                alertDialogBuilder
                        .setTitle(
                                Util
                                        .getStringResourceByName(
                                                parentActivity,
                                                R.string.UpdateBroadcastlistrecipients))
                        .setMessage(
                                Util
                                        .getStringResourceByName(
                                                parentActivity,
                                                R.string.do_uwantupdate_broadcastlist));
            } else {
                // set title
                alertDialogBuilder
                        .setTitle(
                                Util
                                        .getStringResourceByName(
                                                parentActivity,
                                                R.string.CreateBroadcastlistrecipients))
                        .setMessage(
                                Util
                                        .getStringResourceByName(
                                                parentActivity,
                                                R.string.do_uwantcreate_broadcastlist));
            }

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(
                            Util.getStringResourceByName(parentActivity,
                                    R.string.yes),
                            new DialogInterface.OnClickListener() {
                                // The update task is used only in update mode and only when a
                                // member id string was supplied. Every other case creates a new
                                // list.
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();

                                    if (isUpdated) {
                                        if (bc_uandme_ids != null) {
                                            startUpdateBroadAsyncTask();
                                        } else {
                                            startCreateBroadAsyncTask();
                                        }

                                    } else {
                                        startCreateBroadAsyncTask();
                                    }

                                }
                            })
                    .setNegativeButton(
                            Util.getStringResourceByName(parentActivity,
                                    R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

    }

    /**
     * Clears the static view references and the static references in CreateBroadCastList and
     * CoWorkerGroup, so they do not keep this destroyed screen's views alive. It also unregisters
     * the local receiver and cancels both tasks.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        mHeaderView = null;
        mPager = null;
        titleTv = null;
        subTitleTv = null;
        CreateBroadCastList.creBroList = null;
        CoWorkerGroup.adapter = null;
        LocalBroadcastManager.getInstance(BroadCastTabPageAdapter.this).unregisterReceiver(createBroadcast);
        stopCreateBroadAsyncTask();
        dismissProgress();
        stopUpdateBroadAsyncTask();
        // A newer instance may already have replaced parentActivity. In that case this instance
        // leaves the static state alone so it does not wipe the newer screen's state.
        if (parentActivity == this) {
            parentActivity = null;
            createList = null;
        }



    }

    /**
     * Failures while dismissing are caught and printed, so teardown continues even if the dialog's
     * window is already gone.
     */
    private void dismissProgress() {
        try {

            if (progressdialog != null) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                progressdialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any earlier dialog first, so repeated calls leave only one non-cancelable dialog
     * on screen.
     */
    private void showProgress() {
        try {

            dismissProgress();

            progressdialog = new TransparentProgressDialog(mContext,
                    Util.getStringResourceByName(mContext,
                            R.string.loading));

            progressdialog.setCancelable(false);
            progressdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void stopCreateBroadAsyncTask() {
        if (createBroadcastServiceAsync != null) {
            createBroadcastServiceAsync.cancel(true);
            createBroadcastServiceAsync = null;
        }
    }
    /**
     * An AsyncTask instance can run only once, so a finished one is discarded and replaced. A task
     * that is still running is not started again, which stops a repeated confirmation from sending
     * a second create request.
     */
    private void startCreateBroadAsyncTask()
    {

        try {

            if (Util.isNetworkAvailable(this)) {
                if (createBroadcastServiceAsync != null
                        && createBroadcastServiceAsync.getStatus() == AsyncTask.Status.FINISHED) {
                    createBroadcastServiceAsync.cancel(true);
                    createBroadcastServiceAsync = null;
                }
                if (createBroadcastServiceAsync == null) {
                    createBroadcastServiceAsync = new CreateBroadcastServiceAsync();
                }
                if (createBroadcastServiceAsync != null
                        && createBroadcastServiceAsync.getStatus() != AsyncTask.Status.RUNNING) {
                    // On Honeycomb and later, tasks run on the shared thread pool instead of the
                    // default serial executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        createBroadcastServiceAsync.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                new Boolean[] {});
                    } else {
                        createBroadcastServiceAsync.execute();
                    }
                }
            } else {
                // With no network, no task is created and the user sees the no-internet message.
                appAlertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * onPreExecute and onPostExecute run on the UI thread around createBroadReq, which runs on a
     * worker thread. A true result closes the screen, and a false result shows a fixed failure
     * message.
     */
    public class CreateBroadcastServiceAsync extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return createBroadReq();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();

            if (result) {
                finish();

            } else {
                appAlertDialog.show("Sorry unable to create a broadcast");


        }
    }
    }


    /**
     * Sends the selected numbers to the CreateMobileBroadCast service. The request counts as
     * successful only for a non-empty response whose Status is "Success" (case-insensitive) and
     * whose BroadcastId is above zero. On success it stores a new broadcast chat row and its
     * chat-list overview, both tagged with that id, notifies the UI, and returns true. Every other
     * outcome, including any exception, returns false.
     */
    private boolean createBroadReq() {

        try {

            List<String> list_numbers = new ArrayList<String>(
                    selectContactNumber);

            // Joins the selected numbers into one string with Util.convertToString; the same
            // string is sent to the server and placed in the intent and the UI update.
            String contactNumber = Util.convertToString(list_numbers);
            JSONObject obj = new JSONObject();
            obj.put("MasterImeiNo", MethodHelper.getIMEI(mContext));
            obj.put("MasterContact", MethodHelper.getMasterContact(mContext));
            obj.put("ContactNumbers", contactNumber);

            String result = MethodHelper.getServiceResponse_ClientMsgs(obj,
                    "CreateMobileBroadCast");

            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject jsa = new JSONObject(result);
                if (jsa != null && jsa.length() > 0) {
                    if (jsa.has("Status")) {
                        String message = jsa.getString("Status");
                        if (message != null && message.equalsIgnoreCase("Success")) {
                            long broadcastId = jsa.getLong("BroadcastId");
                            if (broadcastId > 0) {
                                String uandEmeid = Util.convertToString(new ArrayList<String>(
                                        selecetdUandMeIds));


                                List<String> nameslist = new ArrayList<String>();
                                // Splitting on commas assumes Util.convertToString joined the ids
                                // with commas.
                                List<String> list = Arrays.asList(uandEmeid.split(","));
                                String gNames = "";
                                // With more than two ids, only the first id's name is looked up
                                // and the others are counted. For example, five ids give "Name and
                                // 4 others". With two or fewer ids, every name that is found is
                                // listed.
                                if (list != null && list.size() > 2) {
                                    for (int i = 0; i < 1; i++) {
                                        String cd = dbhelper.getContactNameByImei(list.get(i));

                                        if (cd != null) {
                                            nameslist.add(cd);
                                        }
                                    }
                                    gNames = Util.convertToString(nameslist);
                                    gNames = gNames + " and " + (list.size() - 1) + " others";


                                } else {
                                    for (int i = 0; i < list.size(); i++) {
                                        String cd = dbhelper.getContactNameByImei(list.get(i));

                                        if (cd != null) {
                                            nameslist.add(cd);
                                        }
                                    }
                                    gNames = Util.convertToString(nameslist);
                                }
                                // The list is named after its size; three ids give "Recipients 3".
                                String bName = "Recipients " + list.size();
                                String contactName = "Broadcast List with " + gNames;
                                Intent intent = new Intent(BROADCAST);
                                Bundle extras = new Bundle();

                                intent.putExtra("contactName", bName);
                                intent.putExtra("contactNumber", contactNumber);
                                intent.putExtra("toUandMeId", uandEmeid);
                                intent.putExtra("bcUandMeId", uandEmeid);
                                intent.putExtra("isGroupmessage", "isGroupmessage");
                                intent.putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
                                intent.putExtras(extras);
                                // The new row stores the joined ids as its recipient ids and the
                                // summary text as its message.
                                ChatData chatData = new ChatData(DateUtil.currentGMTMilliSeconds(), uandEmeid, contactName,
                                        DateUtil.currentGMTDateString(), ChatType.CHAT_BROADCAST.toString(),
                                        MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(),
                                        MethodHelper.startWithUpperCase(bName), uandEmeid, "",
                                        0, 0, "",false);

                                // The server's broadcast id is stored in the event status field so
                                // later updates can find this list again.
                                chatData.setEventMesgStatus("" + broadcastId);

                                long chatId = dbhelper.insertChat(chatData);

                                ChatOverview chatOverView = MethodHelper
                                        .buildChatOverview(chatData, dbhelper
                                        );

                                // This data added for group broadcast using for
                                // update
                                chatOverView.setRecName("" + broadcastId);
                                dbhelper.insertChatListData(chatOverView);

                                // Notifies the chat list screen and sends the global BROADCAST
                                // intent, which carries the name, numbers and ids of the new list.
                                Util.broadcastUIIntentChatList(parentActivity,
                                        contactNumber, chatId, chatOverView,
                                        OperationType.ADD_TEXT_MSG);

                                sendBroadcast(intent);
                                // Records today's date against the id string of the new list.
                                Util.saveCreatedBroadcastDates(BroadCastTabPageAdapter.this,
                                        uandEmeid,
                                        DateUtil.currentGMTDateString());

                                return true;

                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;

    }







    private void stopUpdateBroadAsyncTask() {
        if (updateBroadcastServiceAsync != null) {
            updateBroadcastServiceAsync.cancel(true);
            updateBroadcastServiceAsync = null;
        }
    }
    /**
     * Follows the same reuse rules as startCreateBroadAsyncTask. A finished task is replaced, and
     * a running one is left to complete.
     */
    private void startUpdateBroadAsyncTask()
    {

        try {

            if (Util.isNetworkAvailable(this)) {
                if (updateBroadcastServiceAsync != null
                        && updateBroadcastServiceAsync.getStatus() == AsyncTask.Status.FINISHED) {
                    updateBroadcastServiceAsync.cancel(true);
                    updateBroadcastServiceAsync = null;
                }
                if (updateBroadcastServiceAsync == null) {
                    updateBroadcastServiceAsync = new UpdateBroadcastServiceAsync();
                }
                if (updateBroadcastServiceAsync != null
                        && updateBroadcastServiceAsync.getStatus() != AsyncTask.Status.RUNNING) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        updateBroadcastServiceAsync.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                new Boolean[] {});
                    } else {
                        updateBroadcastServiceAsync.execute();
                    }
                }
            } else {
                appAlertDialog.show(Util.getStringResourceByName(mContext,R.string.nointernet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs updateBroadReq off the UI thread. On success it first finishes every activity held in
     * Util.BroadcatinfoInstance and then this screen, so the broadcast info screens close as well.
     */
    public class UpdateBroadcastServiceAsync extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return updateBroadReq();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();

            if (result) {
                for (Activity activity : Util.BroadcatinfoInstance) {
                    activity.finish();
                }
                finish();

            } else {
                appAlertDialog.show("Sorry unable to add contact");


            }
        }
    }

    /**
     * When no server broadcast id is known, only local data is updated. Otherwise the new numbers
     * are first sent to AddContactsToMobileBroadCast with that id. updateBroadcast runs only if
     * the response's Status is "Success", and every other outcome returns false.
     */
    private boolean updateBroadReq() {

        try {

            if (bId == null || TextUtils.isEmpty(bId)) {
                return updateBroadcast();
            } else {
                List<String> list_numbers = new ArrayList<String>(
                        selectContactNumber);

                String mContactNumber = Util.convertToString(list_numbers);
                JSONObject obj = new JSONObject();
                obj.put("MasterImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("MasterContact", MethodHelper.getMasterContact(mContext));
                obj.put("BroadcastId", bId);
                obj.put("ContactNumbers", mContactNumber);

                String result = MethodHelper
                        .getServiceResponse_ClientMsgs(
                                obj, "AddContactsToMobileBroadCast");

                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject jsa = new JSONObject(result);

                    if (jsa != null && jsa.length() > 0) {
                        if (jsa.has("Status")) {
                            String message = jsa.getString("Status");
                            if (message != null && message.equalsIgnoreCase("Success")) {
                                return updateBroadcast();
                            }

                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Appends the new ids to the list's member string and writes a new chat row describing the
     * added members. It keeps the chat-list overview tied to the server id and sends the list and
     * adapter refresh intents. It returns false only if an exception is thrown.
     */
    private boolean updateBroadcast() {

        try {

            List<String> list_numbers = new ArrayList<String>(
                    selectContactNames);
            List<String> nameslist = new ArrayList<String>();
            // The split happens before bc_uandme_ids is extended below, so this list holds only
            // the members that were there before.
            List<String> list = Arrays.asList(bc_uandme_ids.split(","));

            String recUandMeId = Util.convertToString(new ArrayList<String>(
                    selecetdUandMeIds));
            // mContactNumber joins the list's id string from the extras with the newly selected
            // ids, as the Chats row passes them, for example "x1,x2" and "x9,x7" give "x1,x2,x9,x7".
            String mContactNumber =  bc_uandme_ids + "," + recUandMeId;
            String mContactNames = "";
            // With more than two existing members, the first two names are kept and the rest of
            // the old and new members are counted. For example, 3 existing and 2 new give two
            // names plus " and 3 others". The "Added" texts below replace this summary whenever at
            // least one name is selected.
            if (list != null && list.size() > 2) {
                for (int i = 0; i < 2; i++) {
                    String cd = dbhelper.getContactNameByImei(list.get(i));

                    if (cd != null) {
                        nameslist.add(cd);
                    }


                }
                mContactNames = Util.convertToString(nameslist);
                mContactNames = mContactNames + " and " + (list.size() +list_numbers.size() - 2) + " others";




            } else {
                for (int i = 0; i < list.size(); i++) {
                    String cd = dbhelper.getContactNameByImei(list.get(i));

                    if (cd != null) {
                        nameslist.add(cd);
                    }


                }
                mContactNames = Util.convertToString(nameslist);


            }
            // Each of these three branches replaces the summary with an "Added" text. For example,
            // one name A gives "Added A to the list", and names A and B give "Added A and B to the
            // list".
            if (list_numbers != null && list_numbers.size() == 1) {
                mContactNames = "Added " + list_numbers.get(0) + " to the list";

            }
            if (list_numbers != null && list_numbers.size() == 2) {
                mContactNames = "Added " + list_numbers.get(0) + " and " + list_numbers.get(1) + " to the list";

            }
            // For three or more names, only the first is spelled out and the rest are counted. For
            // example, names A, B and C give "Added A and 2 others to the list".
            if (list_numbers != null && list_numbers.size() > 2) {
                mContactNames = "Added " + list_numbers.get(0) + " and " + (list_numbers.size() - 1) + " others to the list";

            }

            // From here on, the field holds both the old and the new ids, and every later use sees
            // the extended string.
            bc_uandme_ids = bc_uandme_ids + "," + recUandMeId;

            String bName = "";

            // Generated names are recounted from the extended id string. For example, existing ids
            // "a,b,c" plus new ids "d,e" turn "Recipients 3" into "Recipients 5". A name chosen by
            // the user is kept, and in that branch the BROADCAST intent is also sent here.
            if (names.contains("Recipients")) {
                List<String> l = Arrays.asList(bc_uandme_ids.split(","));
                bName = "Recipients " + l.size();
            } else {
                bName = names;

                Intent intent = new Intent(BROADCAST);
                Bundle extras = new Bundle();

                intent.putExtra("contactName", bName);
                intent.putExtra("contactNumber", mContactNumber);
                intent.putExtra("toUandMeId", uandme_ids);
                intent.putExtra("bcUandMeId", bc_uandme_ids);
                intent.putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
                intent.putExtras(extras);

                sendBroadcast(intent);
            }
            // The row stores the extended id string as its recipients and the "Added" or summary
            // text as its message.
            ChatData chatData = new ChatData(DateUtil.currentGMTMilliSeconds(), uandme_ids, mContactNames,
                    DateUtil.currentGMTDateString(), ChatType.CHAT_BROADCAST.toString(),
                    MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(),
                    MethodHelper.startWithUpperCase(bName), bc_uandme_ids, "",
                    0, 0, "",false);

            boolean isBid = false;

            // A known server id is copied into the row's event status, and isBid records this for
            // the two steps below.
            if (bId != null && !TextUtils.isEmpty(bId)) {

                chatData.setEventMesgStatus("" + bId);
                isBid = true;

            }


            long chatId = dbhelper.insertChat(chatData);

            ChatOverview chatOverView = MethodHelper.buildChatOverview(chatData,
                    dbhelper);


            // Both branches insert the overview; the only difference is whether its record name is
            // set to the server id first.
            if (isBid) {
                chatOverView.setRecName("" + bId);
                dbhelper.insertChatListData(chatOverView);
            } else {
                dbhelper.insertChatListData(chatOverView);

            }


            if (isBid) {
                // Points the overview record for this server id at the new chat row's id.
                dbhelper.updateChatOveRecName(bId, chatId);
            }


            // Sends two updates: one tells the chat list to add the row, and the other tells an
            // open chat screen to refresh its adapter.
            Util.broadcastUIIntentChatList(parentActivity, mContactNumber,
                    chatId, chatOverView, OperationType.ADD_TEXT_MSG);
            Util.broadcastUIIntent(parentActivity, mContactNumber, chatId,
                    chatData, OperationType.REFRESH_ADAPTER);

            Intent intent = new Intent(BROADCAST);
            Bundle extras = new Bundle();

            intent.putExtra("contactName", bName);
            intent.putExtra("contactNumber", mContactNumber);
            intent.putExtra("toUandMeId", uandme_ids);
            intent.putExtra("bcUandMeId", bc_uandme_ids);
            intent.putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
            intent.putExtras(extras);

            // Sends the updated name, numbers and ids so the receiving screens can take in the new
            // members.
            sendBroadcast(intent);
            // Records today's date against the extended member id string.
            Util.saveCreatedBroadcastDates(BroadCastTabPageAdapter.this,
                    bc_uandme_ids,
                    DateUtil.currentGMTDateString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Provides the pager's pages. There is always a Friends page, and a second page appears only
     * when both a working mail id and the coworker visibility setting allow it.
     */
    private class NavigationAdapter extends
            CacheFragmentStatePagerAdapter {
        private String TITLES[];
        private int mScrollY;
        boolean coworkerEnabled;
        public NavigationAdapter(FragmentManager fm,boolean coworkerEnabled) {
            super(fm);
            this.coworkerEnabled = coworkerEnabled;
            // Friends alone is the default when either condition below fails.
            TITLES =  new String[]{"Friends"};

            String workingmailString = MethodHelper.getMasterWorkingmailId(parentActivity);
            String coworkerVisibility = MethodHelper.getCoworkerVisibility(parentActivity);

            // Coworker visibility is read only after a non-empty working mail id is confirmed, and
            // it must then be non-null. The value "true" matches in any letter case.
            if (workingmailString != null && workingmailString.length() > 0
                    && coworkerVisibility.equalsIgnoreCase("true")) {
                TITLES =  new String[]{"Friends", "Coworker"};

            }


        }

        @Override
        protected Fragment createItem(int position) {

            Fragment f;
            Bundle args;
            // Taking the position modulo the title count maps page 0 to the friends list and page
            // 1 to the coworker page. With a single title, every position maps to 0.
            final int pattern = position % TITLES.length;
            switch (pattern) {

                case 0: {
                    f = new CreateBroadCastList();
                    args = new Bundle();
                    // Passes the coworker flag that was computed in onCreate to the friends
                    // fragment.
                    args.putBoolean("coworkerEnabled", coworkerEnabled);
                    f.setArguments(args);
                    break;
                }

                default: {
                    f = new CoWorkerGroup();
                    if (mScrollY > 0) {
                        args = new Bundle();
                        f.setArguments(args);
                    }
                    break;
                }
            }
            return f;
        }

        @Override
        public int getCount() {
            // The page count follows the titles, so the pager shows one or two pages.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes the titles directly, so it must be below getCount().
            return TITLES[position];
        }
    }


}

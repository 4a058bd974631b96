/*
 * Shows channels in a RecyclerView, loaded from the local database and refreshed from a remote
 * service, and lets the user follow a channel or open its chat. GetAllChannelsinfo runs
 * parseChannels on a worker thread, which stores each channel and its members in the database; its
 * onPostExecute then reads the database again and builds a new ChannelsAdapter over
 * totalchannelinfolist. Floating action buttons switch between joined, active, inactive and
 * deleted lists, and the search field filters whatever list is loaded. Four broadcast receivers
 * trigger reloads or update a deals badge. Joining goes through joinChannel, whose success writes
 * a system chat message and subscribes to the channel topic over MQTT.
 */
package com.galsano.letchat.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.HidingScrollListener;
import com.galsano.letchat.MyDeals;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fabbutton.FloatingActionButton;
import com.galsano.letchat.fabbutton.FloatingActionMenu;
import com.galsano.letchat.groupchat.GroupChatImageActivity;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment holds one current list, totalchannelinfolist, which every view mode replaces as a
 * whole. Adapters are built anew for each load rather than updated; only a successful join
 * notifies the adapter that is attached at that moment.
 */
public class Channels extends Fragment {
    private View myFragmentView;
    private RecyclerView channelList;
    /**
     * Action of the broadcast handled by refreshChannelstreceiver. Any component sending it makes
     * this screen reload every stored channel from the database.
     */
    public  static final String CHANNEL_REFRESH_STATUS = "com.galsano.letchat.fragment.refreshchannelslist";
    public ChannelsAdapter adapter;
    /**
     * Backing list of the unfiltered adapter, and the list that joinChannel's index argument
     * points into. Most loads reassign it to a new list from UandMeDbHelper, so an adapter built
     * earlier keeps the old list. The exceptions are notifychannelReceiver and the invalid-channel
     * branch of joinChannel, which clear the old list before reassigning.
     */
    private List<Channelinfo> totalchannelinfolist = new ArrayList<Channelinfo>();
    /**
     * Matches of the last non-empty search, cleared and refilled on each keystroke. Its items are
     * the same objects held by totalchannelinfolist at filtering time. That is why the join click
     * can find a tapped search result in the full list with indexOf.
     */
    ArrayList<Channelinfo> searchEvents = new ArrayList<Channelinfo>();
    private Context mContext;
    private Typeface mRegular;
    /**
     * Request body shared by joinChannel and parseChannels. Each of them assigns a fresh
     * JSONObject before filling it.
     */
    private JSONObject obj;
    private String picFileName;
    private TextView tv_no_result;
    /**
     * Position in totalchannelinfolist of the channel being joined. joinChannel.doInBackground
     * parses it from the task's third argument on the worker thread, and onPostExecute reads it on
     * the UI thread.
     */
    private int itempos = 0;
    /**
     * Static so that other screens can reach it. onCreateView reassigns it on each view creation,
     * so it always refers to the menu of the most recently created Channels view.
     */
    public static FloatingActionMenu menuRed;
    private FloatingActionButton fab1, fab2, fab3, fab4;
    private RelativeLayout layout_ads;
    /**
     * Service name for the next GetAllChannelsinfo task. Every caller sets it right before
     * constructing the task, which copies it into its own request field. The values used here are
     * GetChannels, GetInActiveChannels and GetDeletedChannels.
     */
    String serviceReq = "GetChannels";
    /**
     * Menus whose button is revealed with a staggered delay in onActivityCreated. Only menuRed is
     * ever added.
     */
    private List<FloatingActionMenu> menus = new ArrayList<>();
    /**
     * Created with the looper of the thread that constructs the fragment; it posts the delayed
     * menu reveal.
     */
    private Handler mUiHandler = new Handler();
    /**
     * When true, the next tap on fab4 (isDeletedreq) or fab3 (inactiveReq) fetches from the server
     * instead of reading the database. Both start from stored preferences. Each is cleared,
     * together with its preference, after the matching request returns a non-empty response.
     */
    private boolean isDeletedreq,inactiveReq;
    private TransparentProgressDialog progressDialog;
    private UandMeDbHelper dbHelper;
    /**
     * Shown inline while a GetChannels request runs; the other request types use the modal
     * progressDialog instead.
     */
    private LinearLayout progresslayout;
    /**
     * Server date taken from the last JoinChannel response that had a date key. insertIntoDb
     * formats its join message from this value.
     */
    private String joinedDate;
    private MenuItem menuItem;
    /**
     * Stores the page and title in the arguments bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static Channels newInstance(int page, String title) {
        Channels fragmentFirst = new Channels();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    EditText ed_search;
    View view_menu;
    /**
     * channelname and channeltopic are filled by joinChannel.doInBackground from its fifth and
     * sixth arguments. onPostExecute then uses them for the database update, the join message and
     * the MQTT subscription.
     */
    private String channelname;
    /**
     * True while a non-empty query is filtering the list. onCreateOptionsMenu and the collapse
     * listener check or clear it to put the full list back.
     */
    private boolean isSearch;
    private String channeltopic;
    private String clientlogo;
    /**
     * Registered on the activity for the slide_mywallnewmsg action. It reads the deal count from
     * the database again and shows the badge only when the count is above zero. The count is also
     * stored in AppmainTabpager.dealCount, which onCreateOptionsMenu reads when it rebuilds the
     * badge.
     */
    BroadcastReceiver myDealscount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppmainTabpager.dealCount = dbHelper.getMyDealWallCount();
                if (AppmainTabpager.dealCount > 0) {
                    AppmainTabpager.notifCount.setVisibility(View.VISIBLE);
                    AppmainTabpager.notifCount.setText(String.valueOf(AppmainTabpager.dealCount));

                } else {
                    AppmainTabpager.notifCount.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Filtering runs only in afterTextChanged; the other two callbacks are empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            try {
                // When the loaded list is empty, typing changes nothing on screen.
                if (totalchannelinfolist.size() > 0) {
                    if (ed_search.getText().toString().length() > 0) {
                        isSearch = true;
                        // Matching ignores case and ignores # in channel names. For example, the
                        // query new matches #News, because #News becomes news, which contains new.
                        String search_value = ed_search.getText().toString()
                                .toLowerCase();
                        searchEvents.clear();
                        for (int i = 0; i < totalchannelinfolist.size(); i++) {
                            if (totalchannelinfolist.get(i).getChannelName() != null && totalchannelinfolist.get(i).getChannelName().
                                    replace("#", "").toLowerCase().contains(search_value)) {
                                searchEvents.add(totalchannelinfolist.get(i));
                            }

                        }

                        // Each keystroke builds a new adapter that highlights search_value. When
                        // nothing matches, the list is hidden and tv_no_result is shown with
                        // whatever text it last had.
                        if (searchEvents.size() > 0) {

                            ChannelsAdapter adapter = new ChannelsAdapter(mContext, searchEvents, search_value);
                            channelList.setAdapter(adapter);
                            channelList.setVisibility(View.VISIBLE);

                            tv_no_result.setVisibility(View.GONE);
                        } else {
                            channelList.setVisibility(View.GONE);
                            tv_no_result.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Clearing the query restores the full list with no highlighting.
                        tv_no_result.setVisibility(View.GONE);
                        channelList.setVisibility(View.VISIBLE);
                        ChannelsAdapter adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                        channelList.setAdapter(adapter);
                        channelList.setVisibility(View.VISIBLE);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All setup sits in one try block. An exception partway through leaves every later step
        // undone, including receiver registration and setHasOptionsMenu, while the inflated view
        // is still returned.
        try {
            myFragmentView = inflater.inflate(R.layout.activity_channels, container, false);
            mContext = getActivity();
            this.channelList = (RecyclerView) myFragmentView.findViewById(R.id.channellist);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            channelList.setLayoutManager(layoutManager);
            channelList.setHasFixedSize(false);
            mRegular = Util.getBold(mContext);
            dbHelper = UandMeApplication.getDBInstance(mContext);
            tv_no_result = (TextView) myFragmentView.findViewById(R.id.tv_no_result);
            tv_no_result.setTypeface(mRegular);
            menuRed = (FloatingActionMenu) myFragmentView.findViewById(R.id.menu_red);
            fab1 = (FloatingActionButton)myFragmentView.findViewById(R.id.fab1);
            fab2 = (FloatingActionButton)myFragmentView.findViewById(R.id.fab2);
            fab3 = (FloatingActionButton)myFragmentView.findViewById(R.id.fab3);
            fab4 = (FloatingActionButton)myFragmentView.findViewById(R.id.fab4);

            /**
             * You can use a ContextThemeWrapper to create the FloatingActionButton with a different style.
             */
            ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.MenuButtonsStyle);
            FloatingActionButton programFab2 = new FloatingActionButton(context);
            programFab2.setLabelText("Programmatically added button");
            programFab2.setImageResource(R.drawable.ic_action_email);
            // Stored flags deciding whether fab4 and fab3 must fetch from the server before
            // showing their lists.
            isDeletedreq = Util.getDeletedChannelStatus(mContext);
            inactiveReq =Util.getInactiveChannelStatus(mContext);
            fab1.setEnabled(true);
            menuRed.setClosedOnTouchOutside(true);
            // The menu button starts hidden; onActivityCreated reveals it after a delay.
            menuRed.hideMenuButton(false);
            progresslayout = (LinearLayout) myFragmentView.findViewById(R.id.progresslayout);
            progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
            progressDialog.setCancelable(false);
            // Loads the active channels from the database. The branch below either shows them or
            // fetches from the server.
            totalchannelinfolist = dbHelper.getallActiveChannelinfo("true");
            // refreshChannelstreceiver is registered on the application context and released in
            // onDestroyView. The other two receivers use the activity and are also released in
            // onDestroyView. Each unregister call must use the same context its register call used.
            UandMeApplication.mInstance.registerReceiver(refreshChannelstreceiver, new IntentFilter(
                    CHANNEL_REFRESH_STATUS));
            getActivity().registerReceiver(myDealscount, new IntentFilter(
                    "slide_mywallnewmsg"));
            // parseChannels calls Util.saveChannelstatus with false after a successful
            // GetChannels. While Util.getChannelstatus returns true, the list is fetched from the
            // server when the network is available. With the flag set and no network, no adapter
            // is attached here; a later broadcast or button tap fills the list.
            if (Util.getChannelstatus(getActivity())) {
                if (Util.isNetworkAvailable(getActivity())) {
                    serviceReq = "GetChannels";
                    new GetAllChannelsinfo().execute();
                }
            } else {
                // Sorting puts joined channels first before the adapter is built.
                if (totalchannelinfolist.size() > 0) {
                    sortbyjoinStatus();
                    tv_no_result.setVisibility(View.GONE);
                    this.adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                    channelList.setAdapter(adapter);
                } else {
                    // An empty database shows the empty message and still asks the server,
                    // whatever the flag says.
                    tv_no_result.setVisibility(View.VISIBLE);
                    tv_no_result.setText("No Channels to display");
                    serviceReq = "GetChannels";
                    new GetAllChannelsinfo().execute();
                }
            }
            fab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every fab handler first slides the toolbar container back into view and
                    // closes the menu, then replaces totalchannelinfolist.
                    if (AppmainTabpager.mToolbarContainer != null) {
                        AppmainTabpager.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    }
                    menuRed.close(true);
                    // This list is not passed through sortbyjoinStatus, unlike the active,
                    // inactive and deleted modes.
                    totalchannelinfolist = dbHelper.getallJoinedChannelinfo("false");
                    if (totalchannelinfolist.size() > 0) {
                        channelList.setVisibility(View.VISIBLE);
                        tv_no_result.setVisibility(View.GONE);
                        adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                        channelList.setAdapter(adapter);
                    } else {
                        channelList.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                        tv_no_result.setText("No Channels to display");
                    }


                }
            });
            fab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppmainTabpager.mToolbarContainer != null) {
                        AppmainTabpager.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    }
                    menuRed.close(true);
                    // Same load as the initial screen: active channels from the database, with
                    // joined ones first.
                    totalchannelinfolist = dbHelper.getallActiveChannelinfo("true");
                    if (totalchannelinfolist.size() > 0) {
                        sortbyjoinStatus();
                        tv_no_result.setVisibility(View.GONE);
                        channelList.setVisibility(View.VISIBLE);
                        adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                        channelList.setAdapter(adapter);
                    } else {
                        channelList.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                        tv_no_result.setText("No Channels to display");
                    }


                }
            });
            fab3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppmainTabpager.mToolbarContainer != null) {
                        AppmainTabpager.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    }
                    menuRed.close(true);
                    // With inactiveReq set, the list comes from the server. GetAllChannelsinfo
                    // then reads getallInactiveChannels and clears the flag, so later taps read
                    // only the database.
                    if(inactiveReq){
                        serviceReq = "GetInActiveChannels";
                        new GetAllChannelsinfo().execute();
                    }else {
                        totalchannelinfolist = dbHelper.getallInactiveChannels();
                        if (totalchannelinfolist.size() > 0) {
                            sortbyjoinStatus();
                            tv_no_result.setVisibility(View.GONE);
                            channelList.setVisibility(View.VISIBLE);
                            adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                            channelList.setAdapter(adapter);
                        } else {
                            channelList.setVisibility(View.GONE);
                            tv_no_result.setVisibility(View.VISIBLE);
                            tv_no_result.setText("No Channels to display");
                        }
                    }


                }
            });
            fab4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppmainTabpager.mToolbarContainer != null) {
                        AppmainTabpager.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    }
                    menuRed.close(true);
                    // With isDeletedreq set, the list comes from the server. GetAllChannelsinfo
                    // then shows getallDeletedChannels and clears the flag and its preference.
                    if(isDeletedreq){
                        serviceReq = "GetDeletedChannels";
                        new GetAllChannelsinfo().execute();
                    }else {
                        totalchannelinfolist = dbHelper.getallDeletedChannels();
                        if (totalchannelinfolist.size() > 0) {
                            sortbyjoinStatus();
                            channelList.setVisibility(View.VISIBLE);
                            tv_no_result.setVisibility(View.GONE);
                            adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                            channelList.setAdapter(adapter);
                        } else {
                            channelList.setVisibility(View.GONE);
                            tv_no_result.setVisibility(View.VISIBLE);
                            tv_no_result.setText("No Channels to display");
                        }
                    }


                }
            });
            // Top padding equals the toolbar height plus the tab height, so the first row starts
            // below the overlaid header. For example, a 56 px toolbar plus 48 px tabs gives 104
            // px.
            int paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
            channelList.setPadding(channelList.getPaddingLeft(), paddingTop, channelList.getPaddingRight(), channelList.getPaddingBottom());
            AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            // Captured as final for onHide, which slides the toolbar up by exactly its own height.
            final int mToolbarHeight = Util.getToolbarHeight(mContext);
            // Registered on the activity and released in onDestroyView with the same activity.
            getActivity().registerReceiver(notifychannelReceiver, new IntentFilter(
                    "com.galsano.letchat.fragment.Channels"));
            // Local broadcasts reach only receivers registered through LocalBroadcastManager, so
            // the sender of channelleft must use it as well.
            android.support.v4.content.LocalBroadcastManager.getInstance(mContext).registerReceiver(channelLeftReceiver,
                    new IntentFilter("channelleft"));

            // onMoved shifts the header by the scrolled distance. onShow and onHide animate it
            // fully shown (0) or fully hidden (-mToolbarHeight), decelerating when it appears and
            // accelerating when it leaves.
            channelList.setOnScrollListener(new HidingScrollListener(mContext) {
                @Override
                public void onMoved(int distance) {

                    AppmainTabpager.mToolbarContainer.setTranslationY(-distance);


                }

                @Override
                public void onShow() {
                    AppmainTabpager.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                }

                @Override
                public void onHide() {
                    AppmainTabpager.mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
                }

            });

            // Makes the host call onCreateOptionsMenu for this fragment, which is where the search
            // field and the deals badge are wired.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myFragmentView;
    }

    /**
     * Sorts totalchannelinfolist in place by its IsJoined string, in descending order.
     * Collections.sort is stable, so items with equal values keep their database order. A null
     * IsJoined makes compareTo throw; the catch then returns 0 for that pair.
     */
    private void sortbyjoinStatus() {

        Collections.sort(totalchannelinfolist, new Comparator<Channelinfo>() {
            public int compare(Channelinfo item1, Channelinfo item2) {
                int compareTo = 0;
                try {
                    String date1 = item1.getIsJoined();
                    String date2 = item2.getIsJoined();

                    // Arguments are reversed for descending order. With item1 false and item2
                    // true, "true".compareTo("false") is 't' minus 'f', which is positive, so
                    // item2 sorts first.
                    compareTo = date2.compareTo(date1);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return compareTo;
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {


            menus.add(menuRed);

            // The first menu shows after 400 ms and each further menu 150 ms later. With only
            // menuRed in the list, only the 400 ms step runs.
            int delay = 400;
            for (final FloatingActionMenu menu : menus) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (menu != null) {
                            menu.showMenuButton(true);
                        }

                    }
                }, delay);
                delay += 150;
            }

            if (menuRed != null) {
                menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (menuRed.isOpened()) {
                        }
                        // A tap on the menu button opens or closes the menu with animation.
                        menuRed.toggle(true);
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the inflated layout; the RecyclerView rows are detached as well.
        myFragmentView = null;
        if (channelList != null)
            channelList.removeAllViews();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open menu when the configuration changes, for example on rotation.
        if (menuRed != null && menuRed.isOpened()) {
            menuRed.close(true);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        try {
            // The rebuilt menu starts with an empty search field, so any filtered list from before
            // is replaced by the full list.
            if (isSearch) {
                isSearch = false;
                tv_no_result.setVisibility(View.GONE);
                channelList.setVisibility(View.VISIBLE);
                ChannelsAdapter adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                channelList.setAdapter(adapter);
                channelList.setVisibility(View.VISIBLE);
            }
            menu.findItem(R.id.action_pin).setVisible(true);
            // The deals item uses a custom action view. Its badge TextView is stored in
            // AppmainTabpager.notifCount so that myDealscount can update it later.
            View count = menu.findItem(R.id.action_mydeals).setVisible(true).getActionView();
            AppmainTabpager.notifCount = (TextView) count
                    .findViewById(R.id.badge_notification_1);
            if (AppmainTabpager.dealCount > 0) {
                AppmainTabpager.notifCount.setVisibility(View.VISIBLE);
                AppmainTabpager.notifCount.setText(String.valueOf(AppmainTabpager.dealCount));
            } else {
                AppmainTabpager.notifCount.setVisibility(View.GONE);
            }
            // Taps on a custom action view reach this listener rather than onOptionsItemSelected,
            // so both paths open MyDeals.
            count.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent officialAccounts = new Intent(mContext,
                            MyDeals.class);
                    startActivity(officialAccounts);


                }
            });
            // Menus of other screens are static fields; any left open are closed when this menu is
            // built.
            if(GroupChatImageActivity.menuRed != null && GroupChatImageActivity.menuRed.isOpened()){
                GroupChatImageActivity.menuRed.close(true);
            }
            if (CoworkerContactsFragment.menuRed != null && CoworkerContactsFragment
                    .menuRed.isOpened()) {
                CoworkerContactsFragment.menuRed.close(true);
            }
            if (ChatListFragment.menuRed != null && ChatListFragment.menuRed.isOpened()) {
                ChatListFragment.menuRed.close(true);
            }
            if (ChatListFragment.new_chatlist_emptyicon != null && ChatListFragment.new_chatlist_emptyicon.isOpened()) {
                ChatListFragment.new_chatlist_emptyicon.close(true);
            }
            MenuItem menu_search = menu.findItem(R.id.action_search);
            if (menu_search != null) {
                // ed_search is taken from the search item's action view, cleared and given
                // textWatcher. inflateSearch then looks it up again and adds the watcher once
                // more.
                ed_search = (EditText) menu_search.getActionView().findViewById(R.id.ed_search);
                ed_search.setTypeface(mRegular);
                ed_search.setText("");
                ed_search.addTextChangedListener(textWatcher);
                inflateSearch(menu);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mydeals:
                Intent officialAccounts = new Intent(mContext,
                        MyDeals.class);
                startActivity(officialAccounts);
                break;
            default:
                break;
        }

        // The deals case falls through to the superclass result, so the return value does not mark
        // the item as handled here.
        return super.onOptionsItemSelected(item);
    }

    private void inflateSearch(final Menu menu) {
        try {
            view_menu = menu.findItem(R.id.action_search)
                    .getActionView();
            if (view_menu != null) {
                ed_search = (EditText) view_menu.findViewById(R.id.ed_search);
                ed_search.addTextChangedListener(textWatcher);
            }

            menuItem = menu.findItem(R.id.action_search);

            // Collapse and expand both change which toolbar items are visible and reset the search
            // state.
            MenuItemCompat.setOnActionExpandListener(menuItem,
                    new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            // On collapse the overflow items stay hidden and pin and deals come
                            // back. The keyboard closes and the full list is shown without
                            // highlighting.
                            menu.findItem(R.id.action_broadcast).setVisible(false);
                            menu.findItem(R.id.action_chat_email).setVisible(false);
                            menu.findItem(R.id.create_group).setVisible(false);
                            menu.findItem(R.id.create_broadcast).setVisible(false);
                            menu.findItem(R.id.starred_msgs).setVisible(false);
                            menu.findItem(R.id.status).setVisible(false);
                            menu.findItem(R.id.action_settings).setVisible(false);
                            menu.findItem(R.id.action_pin).setVisible(true);
                            menu.findItem(R.id.action_mydeals).setVisible(true);
                            isSearch = false;
                            if (mContext != null && ed_search != null) {
                                Util.dismissKeyboard(mContext, ed_search);
                                tv_no_result.setVisibility(View.GONE);
                                channelList.setVisibility(View.VISIBLE);
                                ChannelsAdapter adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                                channelList.setAdapter(adapter);
                                channelList.setVisibility(View.VISIBLE);
                            }
                            return true; // Return true to collapse action view
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            // On expand every other item is hidden, leaving the toolbar to the
                            // search field.
                            ed_search.addTextChangedListener(textWatcher);
                            menu.findItem(R.id.action_groupchat).setVisible(false);
                            menu.findItem(R.id.action_broadcast).setVisible(false);
                            menu.findItem(R.id.action_chat_email).setVisible(false);
                            menu.findItem(R.id.create_group).setVisible(false);
                            menu.findItem(R.id.create_broadcast).setVisible(false);
                            menu.findItem(R.id.starred_msgs).setVisible(false);
                            menu.findItem(R.id.status).setVisible(false);
                            menu.findItem(R.id.action_settings).setVisible(false);
                            menu.findItem(R.id.notif).setVisible(false);
                            menu.findItem(R.id.action_pin).setVisible(false);
                            menu.findItem(R.id.action_mydeals).setVisible(false);

                            InputMethodManager imm = (InputMethodManager) mContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard state, using SHOW_FORCED when it
                            // opens it.
                            imm.toggleSoftInput(
                                    InputMethodManager.SHOW_FORCED,
                                    0);
                            if (ed_search != null) {
                                ed_search.requestFocus();
                                // Clearing the text fires afterTextChanged with an empty query,
                                // which reattaches the full list when one is loaded.
                                ed_search.setText("");
                            }


                            return true; // Return true to expand action view
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other reload paths, this reads getallChannelinfo rather than only active
     * channels, then puts joined ones first. An empty result shows the message but leaves the
     * previous adapter and list visibility as they were.
     */
    BroadcastReceiver refreshChannelstreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                    totalchannelinfolist = dbHelper.getallChannelinfo();
                if (totalchannelinfolist.size() > 0) {
                    sortbyjoinStatus();
                    adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                    channelList.setAdapter(adapter);
                    channelList.setVisibility(View.VISIBLE);
                    tv_no_result.setVisibility(View.GONE);
                } else {
                    tv_no_result.setVisibility(View.VISIBLE);
                    tv_no_result.setText("No Channels to display");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes the local "You joined" system message for a newly joined channel and announces it.
     * The steps are: the chat row, a chat-list overview built from it, an MQTT subscription to the
     * topic, and a broadcast that adds the overview to the chat list. It reads joinedDate, so it
     * must run after joinChannel.onPostExecute has stored the server date.
     */
    private void insertIntoDb(String channeltopic, String date, String channelname) {
        long tsLong = System.currentTimeMillis();
        String ts = date;
        String todayDate = DateUtil.getLastSeenDateString(DateUtil.getDateFromGMTString(joinedDate));
        String message = "";
        // todayDate decides the wording. A join today reads "You joined X channel " plus the
        // relative time; on other days "on" comes before the date.
        if (todayDate.contains("today")) {
            message = "You joined " + channelname + " channel " + DateUtil.getLastSeenDateString(DateUtil.getChannelDateFromGMTString(joinedDate));
        } else {
            message = "You joined " + channelname + " channel on " + DateUtil.getLastSeenDateString(DateUtil.getChannelDateFromGMTString(joinedDate));
        }

        // tsLong comes from the device clock, while ts is the GMT string passed in by the caller.
        ChatData mChatData = new ChatData(tsLong, channeltopic, message, ts,
                ChatType.CHAT_CHANNEL.toString(), MediaType.CHANNEL_USERS.toString(),
                1, 1, 0, 0, 0L,
                MessageStatus.SENT.toString(), MethodHelper.getMasterContact(mContext),
                "", "", 0L,
                0, "", false
        );
        dbHelper.insertChat(mChatData);

        ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData,
                dbHelper);
        dbHelper.insertChatListData(chatOverView);
        // Subscribes the MQTT client to the channel topic after the local rows are written.
        MqttServiceDelegate.subscribe(mContext,
                channeltopic);
        Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "123", 1L, chatOverView,
                OperationType.ADD_TEXT_MSG_CHATLIST);
    }


    /**
     * For each member under the Members key that has a non-empty MobileNo, links the channel topic
     * to that contact through updateContactChannelids. A number not yet stored is first inserted
     * as a RECOMMENDED contact. Each member must carry all eight keys read below; a missing key
     * throws JSONException, the catch ends the loop, and earlier members stay stored.
     */
    private void intsertIntoContactDB(final String channeltopic, final JSONObject jsa) {
        Runnable myRunnable = new Runnable() {

            public void run() {
                try {
                    if (channeltopic != null && jsa != null && jsa.length() > 0) {
                        if (jsa.has("Members")) {
                            JSONArray jobArray = jsa.getJSONArray("Members");
                            if (jobArray != null && jobArray.length() > 0) {

                                for (int i = 0; i < jobArray.length(); i++) {

                                    JSONObject jsonObj2 = jobArray.getJSONObject(i);
                                    if (jsonObj2 != null && jsonObj2.length() > 0) {
                                        String countryCode = jsonObj2.getString("CountryCode");
                                        String imeiNo = jsonObj2.getString("ImeiNo");
                                        String mobileNo = jsonObj2.getString("MobileNo");
                                        String profilePic = jsonObj2.getString("ProfilePic");
                                        String userName = jsonObj2.getString("UserName");
                                        String PrivacyLastseen = jsonObj2.getString("PrivacyLastseen");
                                        String PrivacyProfilePic = jsonObj2.getString("PrivacyProfilePic");
                                        String PrivacyStatus = jsonObj2.getString("PrivacyStatus");


                                        if (mobileNo != null && !TextUtils.isEmpty(mobileNo)) {

                                            ContactData contactData = dbHelper.getContactByNumber(mobileNo);

                                            // A known contact only gets the channel link; its
                                            // stored fields are not overwritten from the member
                                            // data.
                                            if (contactData != null) {
                                                dbHelper.updateContactChannelids(mobileNo, channeltopic, false);
                                            } else {
                                                String contactStatus = ContactStatus.RECOMMENDED.toString();

                                                ContactData mcontactData = new ContactData(0L, userName, mobileNo,
                                                        "", countryCode,
                                                        "", "",
                                                        imeiNo + "/" + mobileNo,
                                                        0, profilePic,
                                                        "", contactStatus,
                                                        "", null,
                                                        mobileNo, "on",
                                                        "off", PrivacyLastseen,
                                                        PrivacyProfilePic, "Android",
                                                        0, PrivacyStatus
                                                );

                                                dbHelper.insertContact(mcontactData);
                                                dbHelper.updateContactChannelids(mobileNo, channeltopic, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        };
        Thread thread = new Thread(myRunnable);
        // Calling run() on the Thread object executes the runnable on the calling thread, so every
        // insert finishes before this method returns. From parseChannels that thread is the
        // AsyncTask worker; from joinChannel.onPostExecute it is the UI thread.
        thread.run();
    }

    /**
     * Posts a JoinChannel request. Arguments by position are: 0 ChannelId, 1 ClientId, 2 index in
     * totalchannelinfolist, 3 logo, 4 channel name, 5 channel topic, 6 created date. The progress
     * dialog stays up until onPostExecute.
     */
    class joinChannel extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
                progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            try {
                obj = new JSONObject();
                // A non-numeric index throws NumberFormatException here. response then stays
                // empty, so onPostExecute only dismisses the dialog.
                itempos = Integer.parseInt(params[2]);
                picFileName = params[3];
                channelname = params[4];
                channeltopic = params[5];
                obj.put("ChannelId", params[0]);
                obj.put("ClientId", params[1]);
                obj.put("JoinStatus", true);
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("CountryCode", MethodHelper.getMasterCountryCode(mContext));
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                response = MethodHelper.getServiceResponse_ClientMsgs(obj, "JoinChannel");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            MethodHelper.displayLogmsg("Result=========", "Result======" + s);
            if (progressDialog != null)
                progressDialog.dismiss();
            // An empty response, including one left by a failed request, only dismisses the
            // dialog.
            if (s != null && !TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsa = new JSONObject(s);
                    if (jsa.has("status")) {
                        String status = jsa.getString("status");
                        if (jsa.has("date"))
                            joinedDate = jsa.getString("date");
                        // On success the stored channel is marked joined, the in-memory item is
                        // updated and the list is sorted again so the item moves up. Then the join
                        // message and member contacts are written, and the attached adapter is
                        // notified. insertIntoDb reads joinedDate, which was set just above.
                        if (status.equalsIgnoreCase("success")) {
                            dbHelper.updateChannelJoinedStatus(channeltopic, "true");
                            Toast.makeText(mContext, "You following this Channel", Toast.LENGTH_LONG).show();
                            // An itempos of -1, when the tapped item is no longer in the current
                            // list, makes get throw. The catch then skips the remaining steps, but
                            // the database row is already marked joined.
                            totalchannelinfolist.get(itempos).setIsJoined("true");
                            sortbyjoinStatus();
                            insertIntoDb(channeltopic, DateUtil.currentGMTDateString(), channelname);
                            intsertIntoContactDB(channeltopic, jsa);
                            channelList.getAdapter().notifyDataSetChanged();
                        } else if (status.equalsIgnoreCase("Invalid channel")) {
                            Channelinfo data = totalchannelinfolist.get(itempos);
                            dbHelper.deleteChannelbyId(data.getChannelId(), 1);
                            // Clearing first also empties the list held by the previous adapter.
                            totalchannelinfolist.clear();
                            totalchannelinfolist = dbHelper.getallChannelinfo();
                            adapter = new ChannelsAdapter(mContext, totalchannelinfolist,null);
                            channelList.setAdapter(adapter);
                            Toast.makeText(mContext, "This Channel no longer exists", Toast.LENGTH_LONG).show();

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the channel list named by request and stores it through parseChannels in the
     * background, then shows the matching list read back from the database.
     */
    class GetAllChannelsinfo extends AsyncTask<String, Void, String> {
        private final String request = serviceReq;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute reads serviceReq rather than request. Both are equal unless serviceReq
            // changes between construction and execute, and every caller calls execute right after
            // constructing.
            if(serviceReq.equalsIgnoreCase("GetChannels")){
                if(progresslayout!= null)
                    progresslayout.setVisibility(View.VISIBLE);
            }else {
                if (progressDialog != null)
                    progressDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            return parseChannels(request);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Both indicators are cleared, whichever one was shown.
                progresslayout.setVisibility(View.GONE);
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (s != null && !TextUtils.isEmpty(s)) {
                    // The list is always rebuilt from the database rather than from the parsed
                    // items, so the screen shows exactly what was stored. The request name captured
                    // when the task was created is used here, so later changes to serviceReq do not
                    // affect it.
                    if(request.equalsIgnoreCase("GetChannels")) {
                        totalchannelinfolist = new ArrayList<Channelinfo>();
                        totalchannelinfolist = dbHelper.getallActiveChannelinfo("true");
                        // The null check covers a helper that returns null; in that case, or with
                        // no rows, the empty message is shown.
                        if(totalchannelinfolist != null && totalchannelinfolist.size()>0){
                            sortbyjoinStatus();
                            tv_no_result.setVisibility(View.GONE);
                            channelList.setVisibility(View.VISIBLE);
                            adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                            channelList.setAdapter(adapter);
                        }else{
                            tv_no_result.setVisibility(View.VISIBLE);
                            tv_no_result.setText("No Channels to display");
                        }
                    }else if(request.equalsIgnoreCase("GetDeletedChannels")) {
                        totalchannelinfolist = new ArrayList<Channelinfo>();
                        totalchannelinfolist = dbHelper.getallDeletedChannels();
                        if(totalchannelinfolist != null && totalchannelinfolist.size()>0){
                            // Deleted and inactive results appear in database order, without the
                            // joined-first sort.
                            tv_no_result.setVisibility(View.GONE);
                            channelList.setVisibility(View.VISIBLE);
                            adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                            channelList.setAdapter(adapter);
                        }else{
                            tv_no_result.setVisibility(View.VISIBLE);
                            tv_no_result.setText("No Channels to display");
                        }
                        // The flag is cleared after any non-empty response, not only a success
                        // status, so the next fab4 tap reads the database.
                        Util.saveDeletedChannelStatus("deleted_channels", false, UandMeApplication.mInstance);
                        isDeletedreq = false;
                    }else if(request.equalsIgnoreCase("GetInActiveChannels")) {
                        totalchannelinfolist = new ArrayList<Channelinfo>();
                        totalchannelinfolist = dbHelper.getallInactiveChannels();
                        if(totalchannelinfolist != null && totalchannelinfolist.size()>0){
                            tv_no_result.setVisibility(View.GONE);
                            channelList.setVisibility(View.VISIBLE);
                            adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                            channelList.setAdapter(adapter);
                        }else{
                            tv_no_result.setVisibility(View.VISIBLE);
                            tv_no_result.setText("No Channels to display");
                        }
                        // Cleared on the same terms as the deleted flag, so the next fab3 tap
                        // reads getallInactiveChannels directly.
                        Util.saveInactiveChannelStatus("inactive_channels", false, UandMeApplication.mInstance);
                        inactiveReq = false;

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /** ChannelinfoActivity's "channelleft" (a channel left, deleted, made active or inactive): the list is read again. */
    BroadcastReceiver channelLeftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent it builds carries the refresh extra, so notifychannelReceiver reloads
            // active channels from the database.
            notifychannelReceiver.onReceive(context, new Intent().putExtra("refresh", "refresh"));
        }
    };

    /**
     * Handles the activity broadcast com.galsano.letchat.fragment.Channels and the forwarded calls
     * from channelLeftReceiver. A refresh extra reloads active channels from the database; a
     * getData extra fetches GetChannels again when online. An intent with no extras makes
     * getExtras return null, and the catch absorbs the exception.
     */
    BroadcastReceiver notifychannelReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras.containsKey("refresh")) {
                        // The old list is emptied before the new one is read, so the adapter still
                        // attached sees an empty list until the new adapter replaces it.
                        totalchannelinfolist.clear();
                        totalchannelinfolist = dbHelper.getallActiveChannelinfo("true");
                        sortbyjoinStatus();
                        adapter = new ChannelsAdapter(mContext, totalchannelinfolist, null);
                        channelList.setAdapter(adapter);
                } else if (extras.containsKey("getData")) {
                    if (Util.isNetworkAvailable(getActivity())) {
                        serviceReq ="GetChannels";
                        new GetAllChannelsinfo().execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This runs on the AsyncTask worker thread. request (the task's serviceReq) selects both the
     * endpoint and the flag stamped on each parsed item. The raw response is
     * returned whether or not Status is "success", and the caller only checks that it is
     * non-empty. A missing key throws JSONException and stops the loop, but items already inserted
     * into the database stay there.
     */
    private String parseChannels(String request) {

        String result = null;
        try {
            // The body identifies the device and user by IMEI, country code and mobile number,
            // with a fixed ClientCode.
            obj = new JSONObject();
            obj.put("imeiNo", MethodHelper.getIMEI(mContext));
            obj.put("countryCode", MethodHelper.getMasterCountryCode(mContext));
            obj.put("mobileNo", MethodHelper.getMasterContact(mContext));
            obj.put("ClientCode", "LETCHAT");
            result = MethodHelper.getServiceResponse_ClientMsgs(obj, request);
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject jsa = new JSONObject(result);
                if (jsa.has("Status") && jsa.getString("Status").equalsIgnoreCase("success")) {
                    JSONArray channels_maillist = jsa.getJSONArray("Channels");
                    // Each Channels entry is one client. Its ClientId, code, logo and name are
                    // copied onto every channel in its ChannelInfo array.
                    for (int j = 0; j < channels_maillist.length(); j++) {
                        JSONObject jObj = channels_maillist.getJSONObject(j);
                        String ClientId = jObj.getString("ClientId");
                        String ClientCode = jObj.getString("ClientCode");
                        String ClientLogo = jObj.getString("ClientLogo");
                        String ClientName = jObj.getString("ClientName");
                        JSONArray channelsinfo = jObj.getJSONArray("ChannelInfo");
                        for (int i = 0; i < channelsinfo.length(); i++) {
                            JSONObject sessionsobject = channelsinfo.getJSONObject(i);
                            Channelinfo item = new Channelinfo();
                            String ChannelDescription = sessionsobject.getString("ChannelDescription");
                            String ChannelId = sessionsobject.getString("ChannelId");
                            String ChannelTopic = sessionsobject.getString("ChannelTopic");
                            String ChannelName = sessionsobject.getString("ChannelName");
                            String CreatedDate = sessionsobject.getString("CreatedDate");
                            String IsJoined = sessionsobject.getString("IsJoined");
                            String Logo = sessionsobject.getString("Logo");
                            String JoinedDate = sessionsobject.getString("JoinedDate");
                            String CreatedBy = sessionsobject.getString("CreatedBy");
                            String IsAdmin = sessionsobject.getString("IsAdmin");

                            item.setChannelDescription(ChannelDescription);
                            item.setChannelId(ChannelId);
                            item.setChannelTopic(ChannelTopic);
                            item.setChannelName(ChannelName);
                            item.setCreatedDate(CreatedDate);
                            item.setIsJoined(IsJoined);
                            item.setJoineddate(JoinedDate);
                            item.setCreatedBy(CreatedBy);
                            // Only the text true, in any case, sets the admin flag; any other
                            // value leaves the item's default.
                            if(IsAdmin.equalsIgnoreCase("true"))
                                item.setIsAdmin(1);
                            // This stamp records which list the item came from. onBindViewHolder
                            // uses it to hide Join, and the row tap uses it to refuse opening an
                            // unjoined inactive channel.
                            if(request.equalsIgnoreCase("GetDeletedChannels"))
                                item.setIsDeleted(1);
                            else if(request.equalsIgnoreCase("GetInActiveChannels"))
                                item.setIsActive(1);
                            // A server-relative logo path becomes a full URL by prefixing
                            // UandMeApplication.server. An empty path stays empty rather than
                            // becoming the bare server address. picFileName and clientlogo are
                            // shared fields written here on the worker thread.
                            if (!TextUtils.isEmpty(Logo)) {
                                picFileName = UandMeApplication.server + Logo;
                            } else {
                                picFileName = "";
                            }
                            item.setLogo(picFileName);
                            item.setClientId(ClientId);
                            item.setClientCode(ClientCode);
                            if (!TextUtils.isEmpty(ClientLogo)) {
                                clientlogo = UandMeApplication.server + ClientLogo;
                            } else {
                                clientlogo = "";
                            }
                            item.setClientLogo(clientlogo);
                            item.setClientName(ClientName);
                            // Each item goes to the database as soon as it is parsed; the list
                            // shown later is read back from there.
                            dbHelper.insertChannelInfo(item);
                            // The channel object itself is passed, so its members are read from
                            // its own Members key.
                            intsertIntoContactDB(ChannelTopic, sessionsobject);
                        }
                    }

                    // Only a GetChannels request clears the stored channels flag, and only after
                    // every item has been inserted.
                    if(request.equalsIgnoreCase("GetChannels"))
                            Util.saveChannelstatus("channels", false, UandMeApplication.mInstance);


                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Binds a channel list without copying it. searchString, when non-empty, is highlighted in
     * each name. Click listeners are attached on every bind and capture the bound position and
     * item.
     */
    public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ViewHolder> {
        private List<Channelinfo> channelData = new ArrayList<Channelinfo>();
        private Context context;
        private String searchString;

        public ChannelsAdapter(Context context, List<Channelinfo> channelData,String text) {
            this.channelData = channelData;
            this.context = context;
            this.searchString = text;
        }

        @Override
        public int getItemCount() {
            return channelData.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final Channelinfo data = channelData.get(position);

            // The divider is hidden above the first row only.
            if (position == 0) {
                holder.line.setVisibility(View.INVISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            if (data != null) {
                String channelName = data.getChannelName();
                    holder.browser_version.setText(channelName);
                if(searchString != null && !TextUtils.isEmpty(searchString)) {
                    Util.setTextBlueColor(mContext, holder.browser_version, channelName, searchString);
                }
                holder.description.setText(data.getChannelDescription());

                // Join is hidden for joined channels and for items stamped as deleted or inactive.
                // The Joined text set here is never visible because the button is gone.
                if (data.getIsJoined().equals("true")||data.getIsDeleted() == 1 || data.getIsActive() == 1) {
                    holder.join.setText("Joined");
                    holder.join.setVisibility(View.GONE);
                } else {
                    holder.join.setText("Join");
                    holder.join.setVisibility(View.VISIBLE);
                }
            }
            holder.join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Slides the toolbar back into view before the confirmation dialog appears.
                    if(AppmainTabpager.mToolbarContainer != null)
                    {
                        AppmainTabpager.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    }
                    if (Util.isNetworkAvailable(getActivity())) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_forward);
                        dialog.show();
                        TextView user_name = (TextView) dialog.findViewById(R.id.user_name);
                        user_name.setTypeface(mRegular);
                        TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
                        TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
                        user_name.setText(Util.getStringResourceByName(context, R.string.follow_channel) + " ?");

                        cancel_forward.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        ok_forward.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // indexOf finds the item in the full list even when this adapter
                                // shows searchEvents, as long as the full list still holds the
                                // same objects. The join result is applied at that index, not at
                                // the adapter position.
                                new joinChannel().execute(data.getChannelId(),
                                        data.getClientId(),
                                        (totalchannelinfolist.indexOf(data) + ""),
                                        data.getLogo(),
                                        data.getChannelName(),
                                        data.getChannelTopic(),
                                        data.getCreatedDate());
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
                    }


                }
            });

            holder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle n = new Bundle();
                    // Joined channels and deleted-stamped channels open as a chat. Unjoined
                    // channels with isActive 0 get the same follow dialog as the Join button.
                    // Unjoined inactive-stamped channels only show a toast.
                    if (channelData.get(position).getIsJoined().equals("true")||channelData.get(position).getIsDeleted() == 1 ) {
                        n.putString("contactName", channelData.get(position).getChannelName());
                        n.putString("contactNumber", channelData.get(position).getChannelTopic());
                        n.putString("chatType",ChatType.CHAT_CHANNEL.toString());
                        // Passes the name, the topic as contactNumber, and CHAT_CHANNEL as
                        // chatType to replaceSecondFragment. When Util.getDevice returns false,
                        // the chat screen is made visible and the chat list hidden.
                        AppmainTabpager.parentActivity.replaceSecondFragment(n);
                        if (!Util.getDevice(mContext)) {
                            AppmainTabpager.chatscreen.setVisibility(View.VISIBLE);
                            AppmainTabpager.chatlist.setVisibility(View.GONE);
                        }
                    } else {
                        if(data.getIsActive() == 0) {
                            if (Util.isNetworkAvailable(getActivity())) {
                                final Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_forward);
                                dialog.show();
                                TextView user_name = (TextView) dialog.findViewById(R.id.user_name);
                                user_name.setTypeface(mRegular);
                                TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
                                TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
                                user_name.setText(Util.getStringResourceByName(context, R.string.follow_channel) + " ?");

                                cancel_forward.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                ok_forward.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        new joinChannel().execute(data.getChannelId(),
                                                data.getClientId(),
                                                (totalchannelinfolist.indexOf(data) + ""),
                                                data.getLogo(),
                                                data.getChannelName(),
                                                data.getChannelTopic(),
                                                data.getCreatedDate());
                                    }
                                });
                            } else {
                                Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getActivity(), "You cannot view this channel",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            // With a null parent, the inflater does not apply the item layout's own layout_width
            // and layout_height attributes.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_channels, null);
            return new ViewHolder(convertView);
        }

        /**
         * Caches each row's views and sets fonts once per holder; the picture frame is always
         * hidden in this list.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView browser_version, description, index;
            View line;
            LinearLayout main_layout;
            Button join;
            FrameLayout frame_pic;

            public ViewHolder(View view) {
                super(view);
                browser_version = (TextView) view.findViewById(R.id.username);
                browser_version.setTypeface(mRegular);
                description = (TextView) view.findViewById(R.id.usernum);
                description.setTypeface(mRegular);
                line = view.findViewById(R.id.dividerlines);
                main_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
                join = (Button) view.findViewById(R.id.invite);
                index = (TextView) view.findViewById(R.id.tv_index);
                frame_pic = (FrameLayout) view.findViewById(R.id.frame_pic);
                frame_pic.setVisibility(View.GONE);

            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open menu when the fragment pauses, so it is not left open when the user
        // returns.
        if (menuRed != null && menuRed.isOpened()) {
            menuRed.close(true);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UandMeApplication.mInstance.unregisterReceiver(refreshChannelstreceiver);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which can happen when onCreateView failed early. The catch keeps
            // onDestroyView from failing.
            getActivity().unregisterReceiver(notifychannelReceiver);
            getActivity().unregisterReceiver(myDealscount);
            android.support.v4.content.LocalBroadcastManager.getInstance(mContext).unregisterReceiver(channelLeftReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rows are detached here as well as in onDestroy, so the RecyclerView drops its children
        // as soon as the view is torn down.
        if (channelList != null)
            channelList.removeAllViews();

    }

}

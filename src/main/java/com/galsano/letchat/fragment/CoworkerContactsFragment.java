/*
 * Shows the signed-in user's coworkers: contacts tied to the same verified company e-mail, read
 * from the local contact database and refreshed from the server. The refresh runs in one of two
 * ways. GetCoworkersData calls coworkerServiceReq on the main thread, or a JSONTask answer reaches
 * resultService. Either way the server's COWORKERS and OTHERS arrays are written into the contact
 * table's coworker and invite flags, and the list is rebound through CoworkerAdapter. When no
 * working e-mail is stored, an entry form sends the company address to the server; success opens a
 * verification screen, and its result of 200 triggers another fetch. The floating menu, the search
 * field and two receivers (registered in onCreateView, unregistered in onDestroyView) swap or
 * refresh the rows. Each row's invite button sends a single invite on a background task.
 */
package com.galsano.letchat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.CoworkerEmailVerifyActivity;
import com.galsano.letchat.InvitefriendsActivity;
import com.galsano.letchat.MyDeals;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fabbutton.FloatingActionButton;
import com.galsano.letchat.fabbutton.FloatingActionMenu;
import com.galsano.letchat.groupchat.GroupChatImageActivity;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.socialmedia.ContactsDisplayActivity;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own IHTTPCallback, so JSONTask answers come back through resultService and
 * getAppContext. As the click listener, onClick handles the e-mail form's done button and the
 * search bar's clear icon.
 */
public class CoworkerContactsFragment extends Fragment implements IHTTPCallback, View.OnClickListener {

    private Context mContext;
    /**
     * The broadcast action that refreshCoworkReceiver listens for. It is public and static so a
     * sender can build the intent without an instance, but only intents that also carry an
     * "isCoworker" extra start a refetch.
     */
    public static String COWORKER_RECEIVER = "com.galsano.letchat.fragment.cowork";
    private EditText ed_search, ed_coworkermail;
    private TransparentProgressDialog progressDialog, inviteProgressDialog;
    private LinearLayout email_layout, progresslayout, error_layout;
    private TextView emptyTv;
    TextView tv_no_result, tv_cowrk_ok;
    /**
     * Never reassigned in this class, so every `type.equals("coworker")` test is true and those
     * checks come down to the company-email-verified flag alone.
     */
    private String type = "coworker";
    /**
     * Filled from the database's invite-coworker query after each successful fetch, and extended
     * by addemailcontacts. It is passed to the adapter as the second (appended) list on search
     * collapse and on the 999 path, and InviteemailServiceReq sends each of its entries to the
     * server.
     */
    private List<ContactData> mTotalData = new ArrayList<ContactData>();
    /**
     * The rows currently shown. Each floating button, menu creation and fetch result replaces it
     * with a fresh database query, and the search filter runs over whichever list was last put
     * here.
     */
    private List<ContactData> coworkercontactList = new ArrayList<ContactData>();
    private List<ContactData> companyEmailList = new ArrayList<ContactData>();
    /**
     * Never added to, so passing it as the adapter's second list means no extra rows are appended
     * after the first list.
     */
    private List<ContactData> emptycontactList = new ArrayList<ContactData>();
    /**
     * Company e-mails already known from the database; addemailcontacts skips any address found
     * here so address-book entries do not duplicate existing coworkers.
     */
    HashSet<String> emailset = new HashSet<String>();
    /**
     * Built while parsing a fetch result: every entry with a usable number is added, then removed
     * again when the local contact is already ADDED. It is cleared at the start of each parse.
     */
    private ArrayList<ContactData> mCoworkerList = new ArrayList<ContactData>();
    /**
     * When true, getCoworkersData shows the progress layout before fetching; when false, that call
     * only resets it to true and fetches without the spinner.
     */
    boolean isprogress = true;
    private List<ContactData> coworkersearchlist = new ArrayList<ContactData>();
    private ArrayList<ContactData> mTotalDatasearchlist = new ArrayList<ContactData>();
    /**
     * Set by afterTextChanged when the search text is non-empty and cleared when the search view
     * collapses. onCreateOptionsMenu reads it to rebind the search-mode adapter.
     */
    private boolean isSearch = false;
    private ImageView img1, img2;
    private JSONTask mCoworkerTask, addCoworkerTask;
    private AppAlertDialog appAlert;
    private String companyemail;
    private MenuItem menuItem, overflowMenuItem, moreMenuItem;
    private FloatingActionButton fab1, fab2, fab3;
    private List<FloatingActionMenu> menus = new ArrayList<>();
    Typeface mRegular;
    /**
     * Cached copies of the two company-email preferences; init and onCreateView refresh them, and
     * a successful fetch sets coworkerEmailVerified to true directly.
     */
    boolean coworkerEmailStatus;
    boolean coworkerEmailVerified;
    /**
     * Created on the main thread with the fragment, so runnables posted here touch views on the UI
     * thread.
     */
    private Handler mUiHandler = new Handler();
    Bundle args;
    /**
     * Static, so it can be reached without an instance; each onCreateView overwrites it with the
     * newest view's menu.
     */
    public static FloatingActionMenu menuRed;
    private ListView listview;
    private InviteAsyncTask inviteAsyncTask;
    private String workingmailString, emailcotacts;
    private EmailAsyncTask emailAsyncTask;
    private UandMeDbHelper dbHelper;
    /**
     * Action of the broadcast sent when a row is tapped on a device for which Util.getDevice is
     * true, carrying the contact's name, number and chat type.
     */
    public String BROADCAST = "com.galsano.letchat.Appmainfragment";

    /**
     * Stores the page and title under "someInt" and "someTitle". It never sets "Main screen", so
     * fragments made here skip the toolbar-colour step. Because their arguments are non-null, a
     * row tap in the broadcast path does not finish the host activity.
     */
    public static CoworkerContactsFragment newInstance(int page, String title) {
        CoworkerContactsFragment fragmentFirst = new CoworkerContactsFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Order matters: the views are looked up first. displayContactList must fill
     * coworkercontactList before init reads its size. The receivers are registered last, after the
     * fields their callbacks use exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myFragmentView = null;
        try {
            System.gc();
            myFragmentView = inflater.inflate(R.layout.fragment_coworker, container, false);
            mContext = getActivity();
            args = getArguments();
            dbHelper = UandMeApplication.getDBInstance(mContext);
            listview = (ListView) myFragmentView.findViewById(R.id.scroll);
            img1 = (ImageView) myFragmentView.findViewById(R.id.imageView1);
            img2 = (ImageView) myFragmentView.findViewById(R.id.imageView2);
            menuRed = (com.galsano.letchat.fabbutton.FloatingActionMenu) myFragmentView.findViewById(R.id.menu_red);
            fab1 = (com.galsano.letchat.fabbutton.FloatingActionButton) myFragmentView.findViewById(R.id.fab1);
            fab2 = (com.galsano.letchat.fabbutton.FloatingActionButton) myFragmentView.findViewById(R.id.fab2);
            fab3 = (com.galsano.letchat.fabbutton.FloatingActionButton) myFragmentView.findViewById(R.id.fab3);
            ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.MenuButtonsStyle);
            com.galsano.letchat.fabbutton.FloatingActionButton programFab2 = new com.galsano.letchat.fabbutton.FloatingActionButton(context);
            programFab2.setLabelText("Programmatically added button");
            programFab2.setImageResource(R.drawable.ic_action_email);

            fab1.setEnabled(true);
            menuRed.setClosedOnTouchOutside(true);
            // Starts with the menu button hidden (without animation); onActivityCreated shows it
            // again after a delay.
            menuRed.hideMenuButton(false);

            mRegular = Util.getBold(mContext);
            // Pads the list's top by the toolbar plus tab height so its first row is not drawn
            // under those bars; with a toolbar of 56 and tabs of 48 the top padding becomes 104,
            // and the left, right and bottom padding stay as the layout set them.
            int paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
            listview.setPadding(listview.getPaddingLeft(), paddingTop, listview.getPaddingRight(), listview.getPaddingBottom());

            // Only a caller that put a "Main screen" key in the arguments gets the shared
            // tab-pager toolbar title recoloured white.
            if (args != null && args.containsKey("Main screen")) {
                AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            }
            Util.getToolbarHeight(mContext);
            ed_search = (EditText) myFragmentView.findViewById(R.id.ed_search);
            // Attaches the watcher to the layout's search field. inflateSearch later points
            // ed_search at the field in the menu's search view and attaches the same watcher there
            // too.
            ed_search.addTextChangedListener(textWatcher);
            emptyTv = (TextView) myFragmentView.findViewById(R.id.emptyTv);
            emptyTv.setTypeface(mRegular);
            emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
            email_layout = (LinearLayout) myFragmentView.findViewById(R.id.email_layout);
            ed_coworkermail = (EditText) myFragmentView.findViewById(R.id.coworker_dialog);
            tv_no_result = (TextView) myFragmentView.findViewById(R.id.tv_no_result);
            tv_no_result.setTypeface(mRegular);

            tv_cowrk_ok = (TextView) myFragmentView.findViewById(R.id.done_btn);
            error_layout = (LinearLayout) myFragmentView.findViewById(R.id.error_layout);
            progresslayout = (LinearLayout) myFragmentView.findViewById(R.id.progresslayout);
            progresslayout.setVisibility(View.GONE);

            tv_cowrk_ok.setOnClickListener(this);

            // Hides the list until the company e-mail is verified; init or a fetch result shows it
            // again.
            if (type.equals("coworker") && !Util.getCompanyEmailVerified(mContext)) {
                listview.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.VISIBLE);
            }

            // menuItem is a field, so it can still hold the search item from an earlier view of
            // this fragment; collapsing it stops a stale expanded search from carrying over.
            if (menuItem != null) {
                menuItem.collapseActionView();
            }
            coworkerEmailStatus = Util.getCompanyEmailStatus(mContext);
            coworkerEmailVerified = Util.getCompanyEmailVerified(mContext);

            // The e-mail entry form is shown only when no working e-mail is stored; a null or
            // empty value both count as missing.
            workingmailString = MethodHelper.getMasterWorkingmailId(mContext);
            if (workingmailString != null && !workingmailString.equals("")) {
                email_layout.setVisibility(View.GONE);
            } else {
                email_layout.setVisibility(View.VISIBLE);
            }
            // displayContactList has to run before init, which reads the size of the list it
            // loads.
            displayContactList();
            init();
            setHasOptionsMenu(true);
            // Registered on the application object, not the activity, so they outlive the view
            // unless onDestroyView unregisters them; each new view registers one pair and each
            // destroyed view removes one.
            UandMeApplication.mInstance.registerReceiver(refreshCoworkReceiver, new IntentFilter(COWORKER_RECEIVER));
            UandMeApplication.mInstance.registerReceiver(myDealscount, new IntentFilter("slide_mywallnewmsg"));

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myFragmentView;
    }

    /**
     * Shows each floating menu with a stagger: the first after 400 ms, each later one 150 ms after
     * the one before. menus holds only menuRed here, so the one button appears after 400 ms.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            menus.clear();
            menus.add(menuRed);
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
                // Clicking the main round button opens or closes the menu with animation; the
                // isOpened test does not change that outcome.
                menuRed.setOnMenuButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuRed.isOpened()) {
                        }
                        menuRed.toggle(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request code 200 matches the verification screen started from the 999 branch of
     * resultService, and that screen's result code 200 means the code was accepted, so coworkers
     * are fetched again. Any other pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 200) {
            getCoworkersData();
        }
    }

    /**
     * Runs only when the host activity handles the change itself instead of being recreated.
     * Landscape hides the two decorative images to save height, and any open floating menu is
     * closed so it is not left expanded over the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);

        } else {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
        }
        if (menuRed != null && menuRed.isOpened()) {
            menuRed.close(true);
        }

    }

    /**
     * Loads the stored coworkers and adds each company e-mail to emailset. The set is never
     * cleared here, so repeat calls only add addresses, and duplicates collapse.
     */
    protected void displayContactList() {
        coworkercontactList = dbHelper.getCoworkerContactList();
        if (coworkercontactList.size() > 0) {
            for (int i = 0; i < coworkercontactList.size(); i++) {
                emailset.add(coworkercontactList.get(i).getCmpyEmailId());
            }
        }
    }

    /**
     * Picks one of three states from the stored preferences, then wires the three floating
     * buttons. (1) A company e-mail was just submitted: fetch from the server. (2) It is verified:
     * fetch only when the contacts-refreshed flag is set, otherwise show the cached list. (3)
     * Neither: show the error layout.
     */
    private void init() {
        try {
            coworkerEmailStatus = Util.getCompanyEmailStatus(mContext);
            coworkerEmailVerified = Util.getCompanyEmailVerified(mContext);
            // The fetch is asynchronous, so the list is hidden right after starting it; the fetch
            // result makes it visible again when there are rows.
            if (coworkerEmailStatus) {
                tv_no_result.setVisibility(View.GONE);
                getCoworkersData();
                listview.setVisibility(View.GONE);
            } else if (coworkerEmailVerified) {
                boolean contact_status = Util.getContatcsRefreshed(mContext);
                if (contact_status) {
                    getCoworkersData();
                    Util.saveContatcsRefreshed("contacts_refreshed", false, mContext);
                } else {
                    // With cached rows the adapter gets coworkercontactList followed by nothing.
                    // With none, the menu stays visible so the user can still switch filters while
                    // "No Coworkers to display" shows.
                    if (coworkercontactList.size() > 0) {
                        listview.setVisibility(View.VISIBLE);
                        tv_no_result.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);
                        menuRed.setVisibility(View.VISIBLE);
                        CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, emptycontactList, false, null);
                        listview.setAdapter(conAdapter);
                    } else {
                        listview.setVisibility(View.GONE);
                        menuRed.setVisibility(View.VISIBLE);
                        tv_no_result.setVisibility(View.VISIBLE);
                        tv_no_result.setText("No Coworkers to display");
                    }
                }
            } else {
                // Neither submitted nor verified: only the error layout is shown, and the list
                // stays as onCreateView left it (hidden).
                error_layout.setVisibility(View.VISIBLE);
            }
            // First filter: contacts still to be invited. The query result goes in as the
            // adapter's second list after an empty first list, so the rows are the same, just
            // appended. It also replaces coworkercontactList, so a later search filters only these
            // contacts.
            fab1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuRed.close(true);
                    coworkercontactList = dbHelper.getInviteCoworkerContactList();
                    if (coworkercontactList.size() > 0) {
                        listview.setVisibility(View.VISIBLE);
                        tv_no_result.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);
                        menuRed.setVisibility(View.VISIBLE);
                        CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, emptycontactList, coworkercontactList, false, null);
                        listview.setAdapter(conAdapter);
                    } else {
                        listview.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                        tv_no_result.setText("No Coworkers to display");
                    }
                }
            });
            // Second filter: coworkers the query returns as having no chat yet. It replaces
            // coworkercontactList the same way, so search works over this subset.
            fab2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuRed.close(true);
                    coworkercontactList = dbHelper.getCoworkerNoChatList();
                    if (coworkercontactList.size() > 0) {
                        listview.setVisibility(View.VISIBLE);
                        tv_no_result.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);
                        menuRed.setVisibility(View.VISIBLE);
                        CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, emptycontactList, false, null);
                        listview.setAdapter(conAdapter);
                    } else {
                        listview.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                        tv_no_result.setText("No Coworkers to display");
                        tv_no_result.setTypeface(mRegular);
                    }
                }
            });
            // Third filter: the full coworker list, the same query and binding used by init and
            // onCreateOptionsMenu, which restores the default view after another filter.
            fab3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuRed.close(true);
                    coworkercontactList = dbHelper.getCoworkerContactList();
                    if (coworkercontactList.size() > 0) {
                        listview.setVisibility(View.VISIBLE);
                        tv_no_result.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);
                        menuRed.setVisibility(View.VISIBLE);
                        CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, emptycontactList, false, null);
                        listview.setAdapter(conAdapter);
                    } else {
                        listview.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                        tv_no_result.setText("No Coworkers to display");
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs whenever the host rebuilds the menu. It binds the search view, closes the other
     * screens' open floating menus so only one is expanded, and reloads the full coworker list
     * from the database, so any floating-button filter is reset. The findItem lookups assume the
     * items are already in the menu; a missing one raises an exception that the catch logs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflateSearch(menu);
            // These menus are static fields on other screens, so each is checked for null before
            // use in case that screen has not created its view.
            if (GroupChatImageActivity.menuRed != null && GroupChatImageActivity.menuRed.isOpened()) {
                GroupChatImageActivity.menuRed.close(true);
            }
            if (Channels.menuRed != null && Channels.menuRed.isOpened()) {
                Channels.menuRed.close(true);
            }
            if (ChatListFragment.menuRed != null && ChatListFragment.menuRed.isOpened()) {
                ChatListFragment.menuRed.close(true);
            }
            if (ChatListFragment.new_chatlist_emptyicon != null && ChatListFragment.new_chatlist_emptyicon.isOpened()) {
                ChatListFragment.new_chatlist_emptyicon.close(true);
            }
            // The list shown on every menu rebuild is the full coworker query; the empty second
            // list means no invite rows are appended.
            coworkercontactList = dbHelper.getCoworkerContactList();
            if (coworkercontactList.size() > 0) {
                listview.setVisibility(View.VISIBLE);
                tv_no_result.setVisibility(View.GONE);
                error_layout.setVisibility(View.GONE);
                menuRed.setVisibility(View.VISIBLE);
                CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, emptycontactList, false, null);
                listview.setAdapter(conAdapter);
            } else {
                listview.setVisibility(View.GONE);
                tv_no_result.setVisibility(View.VISIBLE);
                tv_no_result.setText("No Coworkers to display");
            }
            // While a search is active, the full coworker list plus mTotalData is bound in search
            // mode. No search string is passed, so the adapter still appends the mTotalData rows.
            if (isSearch) {
                CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, mTotalData, true, null);
                listview.setAdapter(conAdapter);
                listview.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
            // Shows the deal count badge on the action view: a count of 3 shows "3", and 0 or less
            // hides the badge. AppmainTabpager.notifCount is replaced with this menu's badge view
            // so myDealscount updates the current one.
            menu.findItem(R.id.action_pin).setVisible(true);
            View count = menu.findItem(R.id.action_mydeals).setVisible(true).getActionView();
            AppmainTabpager.notifCount = (TextView) count.findViewById(R.id.badge_notification_1);
            if (AppmainTabpager.dealCount > 0) {
                AppmainTabpager.notifCount.setVisibility(View.VISIBLE);
                AppmainTabpager.notifCount.setText(String.valueOf(AppmainTabpager.dealCount));
            } else {
                AppmainTabpager.notifCount.setVisibility(View.GONE);
            }
            // The badge's action view handles its own clicks, so this opens the deals screen the
            // same way the action_mydeals option does.
            count.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent officialAccounts = new Intent(mContext, MyDeals.class);
                    startActivity(officialAccounts);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh, with a network, shows the progress layout and hides the list until the fetch
        // ends. Every item still goes on to the superclass.
        switch (item.getItemId()) {
            case R.id.invite_friends:
                Intent i1 = new Intent(mContext, InvitefriendsActivity.class);
                i1.putExtra("ClassType", "Invite");
                i1.putExtra("ClassType", "Contacts");
                startActivity(i1);
                break;
            case R.id.action_refresh:
                if (Util.isNetworkAvailable(mContext)) {
                    progresslayout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
                getCoworkersData();
                break;
            case R.id.contacts_friends:
                Intent frnds = new Intent(mContext, ContactsDisplayActivity.class);
                startActivity(frnds);
                break;
            case R.id.action_mydeals:
                Intent officialAccounts = new Intent(mContext, MyDeals.class);
                startActivity(officialAccounts);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * From here on ed_search points at the field in the menu's search view, not the one in the
     * fragment layout; the clear icon routes to onClick's iv_clear_search case.
     */
    private void inflateSearch(final Menu menu) {
        try {
            ed_search = (EditText) menu.findItem(R.id.action_search).getActionView().findViewById(R.id.ed_search);
            menu.findItem(R.id.action_search).getActionView().findViewById(R.id.iv_clear_search).setOnClickListener(this);
            ed_search.setTypeface(mRegular);
            ed_search.addTextChangedListener(textWatcher);
            menuItem = menu.findItem(R.id.action_search);
            MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
                // On collapse the pin and deals items come back and the other listed items stay
                // hidden. Search mode ends, and the list is rebound (with mTotalData appended)
                // when verified, or the error layout is shown when not.
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    menu.findItem(R.id.action_groupchat).setVisible(false);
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
                    if (coworkerEmailVerified) {
                        menuRed.setVisibility(View.VISIBLE);
                        CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, mTotalData, true, null);
                        listview.setAdapter(conAdapter);
                        listview.setVisibility(View.VISIBLE);
                        emptyTv.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                    }
                    if (this != null && ed_search != null) {
                        // Setting empty text fires afterTextChanged. With empty text and a
                        // verified e-mail, that rebinds the adapter with coworkercontactList and
                        // no appended rows, so the list finally shown after collapse is that one.
                        ed_search.setText("");
                        Util.dismissKeyboard(mContext, ed_search);
                    }
                    return true;
                }

                // Expanding forces the soft keyboard open and hides every listed item, pin and
                // deals included, so the search field has the toolbar to itself; overflowMenuItem
                // and moreMenuItem are hidden only if set.
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    menu.findItem(R.id.action_groupchat).setVisible(false);
                    menu.findItem(R.id.action_broadcast).setVisible(false);
                    menu.findItem(R.id.action_chat_email).setVisible(false);
                    menu.findItem(R.id.create_group).setVisible(false);
                    menu.findItem(R.id.create_broadcast).setVisible(false);
                    menu.findItem(R.id.starred_msgs).setVisible(false);
                    menu.findItem(R.id.status).setVisible(false);
                    menu.findItem(R.id.action_pin).setVisible(false);
                    menu.findItem(R.id.action_mydeals).setVisible(false);
                    menu.findItem(R.id.action_settings).setVisible(false);
                    if (overflowMenuItem != null) {
                        overflowMenuItem.setVisible(false);
                    }
                    if (moreMenuItem != null) {
                        moreMenuItem.setVisible(false);
                    }
                    if (mContext != null && ed_search != null) {
                        ed_search.requestFocus();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds invite candidates from the address book: e-mails sharing the working e-mail's domain
     * that are not already known coworkers. Each becomes a ContactData with the e-mail as both
     * name and company e-mail and an empty number, which the adapter shows with an Invite button.
     * Without a stored working e-mail nothing is added.
     */
    private void addemailcontacts() {
        emailcotacts = Util.getContactEmailWithoutNumber(mContext);
        if (workingmailString != null && !workingmailString.equals("")) {
            String domain = "";
            if (workingmailString.contains("@")) {
                String[] mail = workingmailString.split("@");
                domain = mail[1];
            }
            if (emailcotacts != null && !emailcotacts.equals("")) {
                try {
                    companyEmailList.clear();
                    String[] result = emailcotacts.split(",");
                    List<String> list = Arrays.asList(result);
                    Set<String> set = new HashSet<String>(list);
                    String[] listemail = new String[set.size()];
                    set.toArray(listemail);
                    for (int i = 0; i < listemail.length; i++) {
                        if (listemail[i].contains("@")) {
                            String[] domainsplit = listemail[i].split("@");
                            String emaildomain = domainsplit[1];
                            if (emaildomain.equalsIgnoreCase(domain)) {
                                ContactData data = new ContactData();
                                data.setName(listemail[i]);
                                data.setProfilePic("");
                                data.setCmpyEmailId(listemail[i]);
                                data.setNumber("");
                                // Skips addresses already in emailset, so known coworkers are not
                                // offered again.
                                if (!emailset.contains(data.getCmpyEmailId())) {
                                    companyEmailList.add(data);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Appends without clearing mTotalData, so calling this twice adds the same candidates
            // twice.
            mTotalData.addAll(companyEmailList);
        }

    }

    /**
     * Only afterTextChanged does any work. It rebuilds the adapter on every edit, and only once
     * the company e-mail is verified.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The null checks cover calls after onDestroyView has cleared ed_search, and
                // typing while unverified changes nothing.
                if (ed_search != null && listview != null && coworkerEmailVerified) {
                    int textLength = ed_search.getText().toString().trim().length();
                    if (textLength > 0) {
                        isSearch = true;
                        String search = ed_search.getText().toString().trim();
                        coworkersearchlist.clear();
                        mTotalDatasearchlist.clear();
                        // Filters coworkercontactList, the list from the last floating-button
                        // choice or reload. The name is matched case-insensitively against the
                        // trimmed query, and the number against the raw text: "an" matches
                        // "Anand", and "98" matches "9876543210", but " 98" with a leading space
                        // matches no number. A row with a null name throws, and the catch stops
                        // the filter there.
                        int othersize = coworkercontactList.size();
                        for (int j = 0; j < othersize; j++) {
                            ContactData contactData = coworkercontactList.get(j);
                            if (contactData != null) {
                                String number = contactData.getNumber();
                                String name = contactData.getName();
                                String edSearch = ed_search.getText().toString();
                                if (name.toLowerCase(Locale.ENGLISH).contains(edSearch.toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(edSearch))) {
                                    coworkersearchlist.add(coworkercontactList.get(j));
                                }
                            }
                        }
                        // No hits hides the list and shows the empty text. Otherwise the list is
                        // shown, since type is always "coworker" and the check comes down to
                        // verification.
                        if (coworkersearchlist != null && coworkersearchlist.size() == 0) {
                            listview.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.VISIBLE);
                        } else {
                            if (type.equals("coworker") && !Util.getCompanyEmailVerified(mContext)) {
                                listview.setVisibility(View.GONE);
                            } else {
                                listview.setVisibility(View.VISIBLE);
                            }
                            emptyTv.setVisibility(View.GONE);
                        }
                        menuRed.setVisibility(View.VISIBLE);
                        // The filtered list is passed as both lists, but the non-null search
                        // string stops the adapter from appending the second copy and turns on
                        // match highlighting.
                        CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkersearchlist, coworkersearchlist, true, search);
                        listview.setAdapter(conAdapter);
                    } else if (coworkerEmailVerified) {
                        menuRed.setVisibility(View.VISIBLE);
                        CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, emptycontactList, true, null);
                        listview.setAdapter(conAdapter);
                        listview.setVisibility(View.VISIBLE);
                        emptyTv.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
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
    };

    /**
     * Draws a 200 by 200 circular image, or the letter placeholder built from the name and
     * position, into the row; any exception from the helper is logged so one row cannot break the
     * list.
     */
    private void displayPic(String profilePic, ImageView ivProfilePic,
                            String string, TextView index, int position, boolean showPic) {
        try {
            UandMeApplication.displayimageCircleWithLetters(
                    profilePic, ivProfilePic, 200, 200, index, string,
                    position, showPic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * AsyncTask objects run once, so a FINISHED task is dropped and a new one built for this
     * contact. If one is still RUNNING it is kept and this contact is ignored: tapping Invite on A
     * and then on B before A's request ends sends only A's invite.
     */
    private void startAsyncTask(ContactData contactData) {
        if (emailAsyncTask != null && emailAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            emailAsyncTask.cancel(true);
            emailAsyncTask = null;
        }
        if (emailAsyncTask == null) {
            emailAsyncTask = new EmailAsyncTask(contactData);
        }
        if (emailAsyncTask != null && emailAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            emailAsyncTask.execute(false);
        }
    }

    /**
     * cancel(true) interrupts the background call and drops the field, so the next startAsyncTask
     * builds a fresh task.
     */
    private void stopAsyncTask() {
        if (emailAsyncTask != null) {
            emailAsyncTask.cancel(true);
            emailAsyncTask = null;
        }
    }

    /**
     * Parses the GetCoworkers reply on the main thread. First every contact's coworker and invite
     * flags are reset and the company e-mail is marked verified, then each COWORKERS and OTHERS
     * entry is applied to the database and the list is rebound. A null reply does nothing, and an
     * empty one fails JSON parsing and is only logged.
     */
    public void coworkerServiceReq(String result) {
        if (result != null) {
            try {
                // Cleared first so entries from an earlier reply do not linger.
                mCoworkerList.clear();
                try {
                    JSONObject jsa = new JSONObject(result);
                    if (jsa.has("STATUS")) {
                        String status = jsa.getString("STATUS");
                        if (jsa.getString("STATUS").equalsIgnoreCase("success")) {
                            if (tv_no_result != null) {
                                tv_no_result.setVisibility(View.GONE);
                            }
                            if (emptyTv != null) {
                                emptyTv.setVisibility(View.GONE);
                            }
                            if (error_layout != null) {
                                error_layout.setVisibility(View.GONE);
                            }
                            // Resetting all flags first means contacts missing from this reply end
                            // up as neither coworker nor invitee; the entries below set flags only
                            // for contacts the server still lists.
                            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                            String masterNumber = MethodHelper.getMasterContact(mContext);
                            dbHelper.updateAllContactsCoworker(false);
                            dbHelper.updateAllContactsIsCoworkerInvite(false);
                            Util.saveCompanyEmailStatus("cmp_mail_updated", false, mContext);
                            coworkerEmailVerified = true;
                            Util.saveCompanyEmailVerified("email_verified", true, mContext);
                            try {
                                // A missing key in any entry throws JSONException. That is caught
                                // after both loops, so the entries after it are skipped, but the
                                // reload and rebinding below still run.
                                JSONArray coworkersArray = jsa.getJSONArray("COWORKERS");
                                for (int i = 0; i < coworkersArray.length(); i++) {
                                    JSONObject coworkersobject = coworkersArray.getJSONObject(i);
                                    ContactData item = new ContactData();
                                    String mStatus = coworkersobject.getString("STATUS");
                                    String number = coworkersobject.getString("MOBILENO");
                                    String name = coworkersobject.getString("USER_NAME");
                                    String imeino = coworkersobject.getString("IMEI_NO");
                                    String countryCode = coworkersobject.getString("COUNTRY_CODE");
                                    String platiform = coworkersobject.getString("PLATFORM");
                                    String profilePic = coworkersobject.getString("PROFILE_PIC");
                                    String emailId = coworkersobject.getString("EMAIL");
                                    String PrivacyLastseen = coworkersobject.getString("PrivacyLastseen");
                                    String PrivacyProfilePic = coworkersobject.getString("PrivacyProfilePic");
                                    String PrivacyStatus = coworkersobject.getString("PrivacyStatus");
                                    item.setName(name);
                                    item.setImeiNo(imeino);
                                    item.setCountryCode(countryCode);
                                    item.setDevicePlatform(platiform);
                                    item.setNumber(number);
                                    item.setCmpyEmailId(emailId);
                                    // A non-empty relative path gets the server base prefixed so
                                    // the image loader gets a full address; an empty path stays
                                    // empty and the adapter draws the letter placeholder.
                                    if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                        profilePic = UandMeApplication.server + profilePic;

                                    }
                                    item.setProfilePic(profilePic);
                                    item.setStatus(mStatus);
                                    // Entries with an empty number or the user's own number are
                                    // skipped entirely. STATUS "INVITE" (any case) marks the
                                    // contact as someone still to be invited.
                                    boolean isInvite = false;
                                    if (number != null && !TextUtils.isEmpty(number) && !number.equalsIgnoreCase(masterNumber)) {
                                        if (mStatus.equalsIgnoreCase("INVITE")) {
                                            isInvite = true;
                                        }
                                        item.setCoworker(isInvite);
                                        item.setAr_distance("COWORKER");
                                        mCoworkerList.add(item);
                                        // An existing local contact gets its company e-mail
                                        // updated. If the user already ADDED it, it leaves
                                        // mCoworkerList and, unless still an invitee, is flagged
                                        // as a coworker in the database.
                                        ContactData contactData = dbHelper.getContactByNumber(number);
                                        if (contactData != null) {
                                            dbHelper.updateContactCmpyMailId(number, emailId);
                                            String contactStatus = contactData.getContactStatus();
                                            if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                                mCoworkerList.remove(item);
                                                if (!isInvite) {
                                                    dbHelper.updateContactIsCoworker(number, true);
                                                }
                                            }
                                        } else {
                                            // A coworker not yet stored locally is inserted as
                                            // RECOMMENDED. Its id is IMEI and number joined by
                                            // "/": IMEI "356" and number "9876" give "356/9876",
                                            // and an empty IMEI gives "0/9876".
                                            String contactStatus = ContactStatus.RECOMMENDED.toString();
                                            String uandmeId = "0/" + number;
                                            if (countryCode == null) {
                                                countryCode = "";
                                            }
                                            if (imeino != null && !TextUtils.isEmpty(imeino)) {
                                                uandmeId = imeino + "/" + number;
                                            }
                                            // The full number is the country code followed by the
                                            // number, e.g. "91" and "9876" give "919876"; a null
                                            // country code would become "" here rather than
                                            // "null".
                                            ContactData mcontactData = new ContactData(0L, name, number, "", countryCode, "",
                                                    "", uandmeId, 0, profilePic, "", contactStatus, "", "",
                                                    countryCode + number, "on", "on", PrivacyLastseen, PrivacyProfilePic, "", 0, PrivacyStatus);
                                            mcontactData.setCmpyEmailId(emailId);
                                            dbHelper.insertOrUpdateContact(mcontactData);
                                        }

                                        // Runs for existing and new contacts alike, so the stored
                                        // invite flag always matches this reply's STATUS.
                                        dbHelper.updateContactIsCoworkerInvite(number, isInvite);
                                    }

                                }
                                // OTHERS is optional. Its entries are handled like coworkers but
                                // tagged "OTHER", and their invite flag is set on the item before
                                // the number check.
                                if (jsa.has("OTHERS")) {
                                    JSONArray OthersArray = jsa.getJSONArray("OTHERS");
                                    for (int i = 0; i < OthersArray.length(); i++) {
                                        JSONObject otherobject = OthersArray.getJSONObject(i);
                                        ContactData item = new ContactData();
                                        String mStatus = otherobject.getString("STATUS");
                                        String number = otherobject.getString("MOBILENO");
                                        String name = otherobject.getString("USER_NAME");
                                        String imeino = otherobject.getString("IMEI_NO");
                                        String countryCode = otherobject.getString("COUNTRY_CODE");
                                        String platiform = otherobject.getString("PLATFORM");
                                        String profilePic = otherobject.getString("PROFILE_PIC");
                                        String PrivacyLastseen = otherobject.getString("PrivacyLastseen");
                                        String PrivacyProfilePic = otherobject.getString("PrivacyProfilePic");
                                        String PrivacyStatus = otherobject.getString("PrivacyStatus");
                                        item.setName(name);
                                        item.setImeiNo(imeino);
                                        item.setCountryCode(countryCode);
                                        item.setDevicePlatform(platiform);
                                        item.setNumber(number);
                                        String emailId = otherobject.getString("EMAIL");
                                        item.setCmpyEmailId(emailId);
                                        item.setStatus(PrivacyLastseen);
                                        item.setStatus(PrivacyProfilePic);
                                        item.setStatus(PrivacyStatus);
                                        if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                            profilePic = UandMeApplication.server + profilePic;

                                        }
                                        item.setProfilePic(profilePic);
                                        item.setStatus(mStatus);
                                        item.setAr_distance("OTHER");
                                        boolean isInvite = false;
                                        if (mStatus.equalsIgnoreCase("INVITE")) {
                                            isInvite = true;
                                        }
                                        item.setCoworker(isInvite);
                                        if (number != null && !TextUtils.isEmpty(number) && !number.equalsIgnoreCase(masterNumber)) {
                                            mCoworkerList.add(item);
                                            ContactData contactData = dbHelper.getContactByNumber(number);
                                            if (contactData != null) {
                                                dbHelper.updateContactCmpyMailId(number, emailId);
                                                String contactStatus = contactData.getContactStatus();
                                                if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                                    mCoworkerList.remove(item);
                                                    if (!isInvite) {
                                                        dbHelper.updateContactIsCoworker(number, true);
                                                    }
                                                }
                                            } else {
                                                String contactStatus = ContactStatus.RECOMMENDED.toString();
                                                String uandmeId = "0/" + number;
                                                if (countryCode == null) {
                                                    countryCode = "";
                                                }
                                                if (imeino != null && !TextUtils.isEmpty(imeino)) {
                                                    uandmeId = imeino + "/" + number;
                                                }
                                                ContactData mcontactData = new ContactData(0L, name, number, "", countryCode, "",
                                                        "", uandmeId, 0, profilePic, "", contactStatus, "", "",
                                                        countryCode + number, "on", "on", PrivacyLastseen, PrivacyProfilePic, "", 0, PrivacyStatus);
                                                mcontactData.setCmpyEmailId(emailId);
                                                dbHelper.insertOrUpdateContact(mcontactData);
                                            }

                                            dbHelper.updateContactIsCoworkerInvite(number, isInvite);
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The lists are reloaded from the database rather than taken from
                            // mCoworkerList, so the rows show the flags just written.
                            mTotalData.clear();
                            mTotalData = dbHelper.getInviteCoworkerContactList();
                            // The size check uses the coworker list from before this reload; if
                            // both are empty, the list and the no-result text are left as they
                            // were, and the result text was already hidden above.
                            if (mTotalData.size() > 0 || coworkercontactList.size() > 0) {
                                listview.setVisibility(View.VISIBLE);
                                coworkercontactList.clear();
                                coworkercontactList = dbHelper.getCoworkerContactList();
                                mTotalData = dbHelper.getInviteCoworkerContactList();
                                menuRed.setVisibility(View.VISIBLE);
                                CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, emptycontactList, true, null);
                                listview.setAdapter(conAdapter);
                            }
                        } else {
                            // A non-success STATUS clears every coworker and invite flag and marks
                            // the e-mail unverified, so init shows the error layout next time.
                            dbHelper.updateAllContactsCoworker(false);
                            dbHelper.updateAllContactsIsCoworkerInvite(false);
                            listview.setVisibility(View.GONE);
                            error_layout.setVisibility(View.VISIBLE);
                            Util.saveCompanyEmailVerified("email_verified", false, mContext);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Blocking network call, run from EmailAsyncTask's background thread. Returns true only when
     * the reply's STATUS equals "success" ignoring case; a null contact, a failed request (empty
     * reply that fails parsing) or a missing STATUS all give false.
     */
    public boolean emailServiceReq(ContactData coworker) {
        boolean status = false;
        if (coworker != null) {
            try {
                String result = "";
                try {
                    JSONObject obj = new JSONObject();
                    // The request carries the user's own number and IMEI along with the invitee's
                    // name, company e-mail and number.
                    obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                    obj.put("UserName", coworker.getName());
                    obj.put("toEmail", coworker.getCmpyEmailId());
                    obj.put("toMobileNo", coworker.getNumber());
                    obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                    result = MethodHelper.getServiceResponse_ClientMsgs(obj, "InvitetoCoworkers");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply string starts as "", so a failed request reaches JSON parsing, throws,
                // is logged, and leaves status false.
                if (result != null) {
                    try {
                        JSONObject jsa = new JSONObject(result);
                        if (jsa != null && jsa.length() > 0) {
                            String message = jsa.getString("STATUS");
                            if (message != null && message.equalsIgnoreCase("success")) {
                                status = true;
                            } else {
                                status = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Same reuse rule as startAsyncTask: a finished task is replaced, and a call while one is
     * running does nothing.
     */
    private void startInviteAsyncTask() {
        if (inviteAsyncTask != null && inviteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            inviteAsyncTask.cancel(true);
            inviteAsyncTask = null;
        }
        if (inviteAsyncTask == null) {
            inviteAsyncTask = new InviteAsyncTask();
        }
        if (inviteAsyncTask != null && inviteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            inviteAsyncTask.execute(false);
        }
    }

    private void stopInviteAsyncTask() {
        if (inviteAsyncTask != null) {
            inviteAsyncTask.cancel(true);
            inviteAsyncTask = null;
        }
    }

    /**
     * Blocking call that invites every entry of mTotalData in one request. It returns true only on
     * a "success" STATUS, and with an empty mTotalData it still sends an empty contact list.
     */
    public boolean InviteemailServiceReq() {
        boolean status = false;
        try {
            ArrayList<JSONObject> jsonArray = new ArrayList<JSONObject>();
            // Each entry becomes {"mobileNo", "email"}; address-book candidates from
            // addemailcontacts send an empty mobileNo.
            List<JSONObject> myJSONObjects = new ArrayList<JSONObject>(mTotalData.size());
            for (int i = 0; i < mTotalData.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("mobileNo", mTotalData.get(i).getNumber());
                obj.put("email", mTotalData.get(i).getCmpyEmailId());
                myJSONObjects.add(obj);
            }
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("UserName", MethodHelper.getMasterContactName(mContext));
                obj.put("Contacts", myJSONObjects.toString());
                obj.put("Flag", "");
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "InviteMultipleCoworkers");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                try {
                    JSONObject jsa = new JSONObject(result);
                    if (jsa != null && jsa.length() > 0) {
                        String message = jsa.getString("STATUS");
                        if (message != null && message.equalsIgnoreCase("success")) {
                            status = true;
                        } else {
                            status = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Dismisses only a showing dialog and always drops the reference, so each task's onPreExecute
     * can create a new one without leaving an older dialog on screen.
     */
    private void dismissProgress() {
        if (progressDialog != null) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    private void dismissInviteProgress() {
        if (inviteProgressDialog != null) {

            if (inviteProgressDialog.isShowing()) {
                inviteProgressDialog.dismiss();
            }
            inviteProgressDialog = null;
        }
    }

    /**
     * JSONTask callback. Code "2" carries a coworker list that is handled like coworkerServiceReq,
     * and "999" is the reply to submitting the company e-mail. Any other code with a non-null
     * result shows an error toast.
     */
    @Override
    public void resultService(Object result, String code) {
        try {
            // Hidden first, for every code, so a failure does not leave the spinner up.
            if (progresslayout != null) {
                progresslayout.setVisibility(View.GONE);
            }
            if (result != null) {
                // Same steps as coworkerServiceReq on an already-parsed JSONObject, except that at
                // the end the list is rebound only when the invite list is non-empty.
                if (code.equalsIgnoreCase("2")) {
                    mCoworkerList.clear();
                    JSONObject jsa = (JSONObject) result;
                    try {
                        if (jsa.has("STATUS")) {
                            String status = jsa.getString("STATUS");
                            if (jsa.getString("STATUS").equalsIgnoreCase("success")) {
                                if (tv_no_result != null) {
                                    tv_no_result.setVisibility(View.GONE);
                                }
                                if (emptyTv != null) {
                                    emptyTv.setVisibility(View.GONE);
                                }
                                if (error_layout != null) {
                                    error_layout.setVisibility(View.GONE);
                                }
                                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                                String masterNumber = MethodHelper.getMasterContact(mContext);
                                dbHelper.updateAllContactsCoworker(false);
                                dbHelper.updateAllContactsIsCoworkerInvite(false);
                                Util.saveCompanyEmailStatus("cmp_mail_updated", false, mContext);
                                coworkerEmailVerified = true;
                                Util.saveCompanyEmailVerified("email_verified", true, mContext);
                                try {
                                    JSONArray coworkersArray = jsa.getJSONArray("COWORKERS");
                                    for (int i = 0; i < coworkersArray.length(); i++) {
                                        JSONObject coworkersobject = coworkersArray.getJSONObject(i);
                                        ContactData item = new ContactData();
                                        String mStatus = coworkersobject.getString("STATUS");
                                        String number = coworkersobject.getString("MOBILENO");
                                        String name = coworkersobject.getString("USER_NAME");
                                        String imeino = coworkersobject.getString("IMEI_NO");
                                        String countryCode = coworkersobject.getString("COUNTRY_CODE");
                                        String platiform = coworkersobject.getString("PLATFORM");
                                        String profilePic = coworkersobject.getString("PROFILE_PIC");
                                        String emailId = coworkersobject.getString("EMAIL");

                                        String PrivacyLastseen = coworkersobject.getString("PrivacyLastseen");
                                        String PrivacyProfilePic = coworkersobject.getString("PrivacyProfilePic");
                                        String PrivacyStatus = coworkersobject.getString("PrivacyStatus");

                                        item.setName(name);
                                        item.setImeiNo(imeino);
                                        item.setCountryCode(countryCode);
                                        item.setDevicePlatform(platiform);
                                        item.setNumber(number);
                                        item.setCmpyEmailId(emailId);
                                        if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                            profilePic = UandMeApplication.server + profilePic;

                                        }
                                        item.setProfilePic(profilePic);
                                        item.setStatus(mStatus);
                                        boolean isInvite = false;
                                        if (number != null && !TextUtils.isEmpty(number) && !number.equalsIgnoreCase(masterNumber)) {
                                            if (mStatus.equalsIgnoreCase("INVITE")) {
                                                isInvite = true;
                                            }
                                            item.setCoworker(isInvite);
                                            item.setAr_distance("COWORKER");
                                            mCoworkerList.add(item);
                                            ContactData contactData = dbHelper.getContactByNumber(number);
                                            if (contactData != null) {
                                                dbHelper.updateContactCmpyMailId(number, emailId);
                                                String contactStatus = contactData.getContactStatus();
                                                if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                                    mCoworkerList.remove(item);
                                                    if (!isInvite) {
                                                        dbHelper.updateContactIsCoworker(number, true);
                                                    }
                                                }
                                            } else {
                                                String contactStatus = ContactStatus.RECOMMENDED.toString();
                                                String uandmeId = "0/" + number;
                                                if (countryCode == null) {
                                                    countryCode = "";
                                                }
                                                if (imeino != null && !TextUtils.isEmpty(imeino)) {
                                                    uandmeId = imeino + "/" + number;
                                                }
                                                ContactData mcontactData = new ContactData(0L, name, number, "", countryCode, "",
                                                        "", uandmeId, 0, profilePic, "", contactStatus, "", "",
                                                        countryCode + number, "on", "on", PrivacyLastseen, PrivacyProfilePic, "", 0, PrivacyStatus);
                                                mcontactData.setCmpyEmailId(emailId);
                                                dbHelper.insertOrUpdateContact(mcontactData);
                                            }

                                            dbHelper.updateContactIsCoworkerInvite(number, isInvite);
                                        }

                                    }
                                    if (jsa.has("OTHERS")) {
                                        JSONArray OthersArray = jsa.getJSONArray("OTHERS");
                                        for (int i = 0; i < OthersArray.length(); i++) {
                                            JSONObject otherobject = OthersArray.getJSONObject(i);
                                            ContactData item = new ContactData();
                                            String mStatus = otherobject.getString("STATUS");
                                            String number = otherobject.getString("MOBILENO");
                                            String name = otherobject.getString("USER_NAME");
                                            String imeino = otherobject.getString("IMEI_NO");
                                            String countryCode = otherobject.getString("COUNTRY_CODE");
                                            String platiform = otherobject.getString("PLATFORM");
                                            String profilePic = otherobject.getString("PROFILE_PIC");
                                            String PrivacyLastseen = otherobject.getString("PrivacyLastseen");
                                            String PrivacyProfilePic = otherobject.getString("PrivacyProfilePic");
                                            String PrivacyStatus = otherobject.getString("PrivacyStatus");
                                            item.setName(name);
                                            item.setImeiNo(imeino);
                                            item.setCountryCode(countryCode);
                                            item.setDevicePlatform(platiform);
                                            item.setNumber(number);
                                            String emailId = otherobject.getString("EMAIL");
                                            item.setCmpyEmailId(emailId);
                                            item.setStatus(PrivacyLastseen);
                                            item.setStatus(PrivacyProfilePic);
                                            item.setStatus(PrivacyStatus);
                                            if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                                profilePic = UandMeApplication.server + profilePic;

                                            }
                                            item.setProfilePic(profilePic);
                                            item.setStatus(mStatus);
                                            item.setAr_distance("OTHER");
                                            boolean isInvite = false;
                                            if (mStatus.equalsIgnoreCase("INVITE")) {
                                                isInvite = true;
                                            }
                                            item.setCoworker(isInvite);
                                            if (number != null && !TextUtils.isEmpty(number) && !number.equalsIgnoreCase(masterNumber)) {
                                                mCoworkerList.add(item);
                                                ContactData contactData = dbHelper.getContactByNumber(number);
                                                if (contactData != null) {
                                                    dbHelper.updateContactCmpyMailId(number, emailId);
                                                    String contactStatus = contactData.getContactStatus();
                                                    if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                                        mCoworkerList.remove(item);
                                                        if (!isInvite) {
                                                            dbHelper.updateContactIsCoworker(number, true);
                                                        }
                                                    }
                                                } else {
                                                    String contactStatus = ContactStatus.RECOMMENDED.toString();
                                                    String uandmeId = "0/" + number;
                                                    if (countryCode == null) {
                                                        countryCode = "";
                                                    }
                                                    if (imeino != null && !TextUtils.isEmpty(imeino)) {
                                                        uandmeId = imeino + "/" + number;
                                                    }
                                                    ContactData mcontactData = new ContactData(0L, name, number, "", countryCode, "",
                                                            "", uandmeId, 0, profilePic, "", contactStatus, "", "",
                                                            countryCode + number, "on", "on", PrivacyLastseen, PrivacyProfilePic, "", 0, PrivacyStatus);
                                                    mcontactData.setCmpyEmailId(emailId);
                                                    dbHelper.insertOrUpdateContact(mcontactData);
                                                }

                                                dbHelper.updateContactIsCoworkerInvite(number, isInvite);
                                            }

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mTotalData.clear();
                                mTotalData = dbHelper.getInviteCoworkerContactList();
                                if (mTotalData.size() > 0) {
                                    listview.setVisibility(View.VISIBLE);
                                    coworkercontactList.clear();
                                    coworkercontactList = dbHelper.getCoworkerContactList();
                                    mTotalData = dbHelper.getInviteCoworkerContactList();
                                    menuRed.setVisibility(View.VISIBLE);
                                    CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, emptycontactList, true, null);
                                    listview.setAdapter(conAdapter);
                                }
                            } else {
                                dbHelper.updateAllContactsCoworker(false);
                                dbHelper.updateAllContactsIsCoworkerInvite(false);
                                listview.setVisibility(View.GONE);
                                error_layout.setVisibility(View.VISIBLE);
                                Util.saveCompanyEmailVerified("email_verified", false, mContext);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code.equals("999")) {
                    progresslayout.setVisibility(View.GONE);
                    // Marks the e-mail as submitted but not yet verified and stores the address
                    // under "mycompanyemail" before the verification screen opens; that screen
                    // returns to onActivityResult with request code 200.
                    if (result.toString().contains("success")) {
                        Util.saveCompanyEmailStatus("cmp_mail_updated", true, mContext);
                        Util.saveCompanyEmailVerified("email_verified", false, mContext);
                        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = sharedpref.edit();
                        editor.putString("mycompanyemail", companyemail);
                        editor.apply();
                        Toast.makeText(mContext, "Successfully accepted", Toast.LENGTH_SHORT).show();
                        email_layout.setVisibility(View.GONE);
                        // The code the server e-mailed is asked for on CoworkerEmailVerifyActivity;
                        // its 200 (verified) fetches the coworkers again.
                        Intent verify = new Intent(mContext, CoworkerEmailVerifyActivity.class);
                        verify.putExtra("email", companyemail);
                        startActivityForResult(verify, 200);
                        // These locals shadow the fields, which keep their earlier values. The
                        // flags are read back right after being saved, and the same three states
                        // as init are chosen from them.
                        boolean coworkerEmailStatus = Util.getCompanyEmailStatus(mContext);
                        boolean coworkerEmailVerified = Util.getCompanyEmailVerified(mContext);
                        if (coworkerEmailStatus) {
                            tv_no_result.setVisibility(View.GONE);
                            getCoworkersData();
                            listview.setVisibility(View.GONE);
                        } else if (coworkerEmailVerified) {
                            boolean contact_status = Util.getContatcsRefreshed(mContext);
                            if (contact_status) {
                                getCoworkersData();
                                Util.saveContatcsRefreshed("contacts_refreshed", false, mContext);
                            } else {
                                tv_no_result.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                                menuRed.setVisibility(View.VISIBLE);
                                CoworkerAdapter conAdapter = new CoworkerAdapter(mContext, coworkercontactList, mTotalData, true, null);
                                listview.setAdapter(conAdapter);
                            }
                        } else {
                            error_layout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Util.showToast(mContext, mCoworkerTask.getErrorMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives JSONTask the fragment's host activity as its context.
     */
    @Override
    public Context getAppContext() {
        return mContext;
    }

    /**
     * done_btn runs the checks in order: network, non-empty, format, then domain, with each
     * failure showing its own alert. If the server URL is not known yet, the version service is
     * started and the tap ends without sending, so the user must tap again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_btn:
                appAlert = new AppAlertDialog(mContext);
                if (Util.isNetworkAvailable(mContext)) {
                    if (ed_coworkermail.getText().toString().length() > 0) {
                        if (emailValidation()) {
                            if (emailDominValidation()) {
                                if (UandMeApplication.url == null) {
                                    UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance,
                                            AppVersionUpdateService.class));
                                    return;
                                }
                                companyemail = ed_coworkermail.getText().toString();
                                addCoworkerTask = new JSONTask(this);
                                progresslayout.setVisibility(View.VISIBLE);
                                String param = Util.paramCoworker(MethodHelper.getIMEI(mContext),
                                        MethodHelper.getMasterContact(mContext), ed_coworkermail.getText().toString());
                                addCoworkerTask.execute(UandMeApplication.url + "/UpdateCompanyEmail",
                                        param, "999");

                            } else {
                                appAlert.show(Util.getStringResourceByName(mContext, R.string.domain_validation));
                            }
                        } else {
                            appAlert.show(Util.getStringResourceByName(mContext, R.string.email_validation));
                        }

                    } else {
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.email_validation));
                    }

                } else {
                    appAlert.show(
                            Util.getStringResourceByName(mContext, R.string.nointernet));
                }
                break;
            // Clears the text, which rebinds the full list through the watcher, then collapses the
            // search view.
            case R.id.iv_clear_search:
                if (ed_search != null) {
                    ed_search.setText("");
                    Util.dismissKeyboard(mContext, ed_search);
                }
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                break;

            default:
                break;
        }
    }


    private boolean emailValidation() {
        return ed_coworkermail.getText().toString().trim().
                matches("[a-zA-Z0-9\\.\\_\\-\\+]+@[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,}");
    }

    /**
     * Rejects addresses at three listed public mail domains, ignoring case, and returns false when
     * there is no "@". onClick calls it only after emailValidation, which guarantees text after
     * the "@".
     */
    private boolean emailDominValidation() {
        String cmpyEmail = ed_coworkermail.getText().toString().trim();
        if (cmpyEmail.contains("@")) {
            String[] mail = cmpyEmail.split("@");
            String domain = mail[1];
            if (domain.equalsIgnoreCase("gmail.com") || domain.equalsIgnoreCase("yahoo.com") ||
                    domain.equalsIgnoreCase("rediff.com")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a network nothing happens and no message is shown. Each call starts a new task, so
     * two calls close together send two requests, and each reply rebinds the list.
     */
    private void getCoworkersData() {
        if (Util.isNetworkAvailable(mContext)) {
            if (isprogress) {
                progresslayout.setVisibility(View.VISIBLE);
            } else {
                isprogress = true;
            }
            new GetCoworkersData().execute();
        }
    }

    /**
     * Fetches the coworker list off the main thread and hands the raw reply to coworkerServiceReq
     * on the main thread, where views may be touched.
     */
    public class GetCoworkersData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the user's number and IMEI with an empty Flag; any failure leaves the reply as "".
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("Flag", "");
                obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetCoworkers");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The null check covers a reply arriving after onDestroyView has cleared progresslayout.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progresslayout != null) {
                progresslayout.setVisibility(View.GONE);
            }
            coworkerServiceReq(result);
        }
    }

    /**
     * Sends the bulk invite for mTotalData behind a "sending" dialog. The dialog can be dismissed
     * with back but not by touching outside, and dismissing it does not cancel the request.
     */
    public class InviteAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissInviteProgress();
            inviteProgressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.sending));
            inviteProgressDialog.setCancelable(true);
            inviteProgressDialog.setCanceledOnTouchOutside(false);
            inviteProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return InviteemailServiceReq();
        }

        /**
         * The result toast is shown only while the dialog reference is set; dismissInviteProgress
         * clears that reference, and a success shows the success toast.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (inviteProgressDialog != null) {
                inviteProgressDialog.dismiss();
                if (result) {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.freesms_succes));
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.failedsending));
                }
            }
        }
    }

    /**
     * Sends one invite for the contact given to the constructor, behind its own "sending" dialog,
     * kept separate from the bulk invite's dialog field.
     */
    public class EmailAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
        private ContactData coworker;

        public EmailAsyncTask(ContactData coworker) {
            this.coworker = coworker;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissProgress();
            progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.sending));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return emailServiceReq(coworker);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                if (result) {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.freesms_succes));
                } else {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.failedsending));
                }
            }
        }
    }

    /**
     * Views are nulled so callbacks arriving later (fetch replies, watcher events) hit their null
     * checks. Unregistering a receiver that was never registered, for example when onCreateView
     * failed early, throws IllegalArgumentException, which the catch logs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (listview != null) {
                listview.setAdapter(null);
            }
            email_layout = null;
            ed_search = null;
            ed_coworkermail = null;
            tv_cowrk_ok = null;
            progresslayout = null;
            img1 = null;
            img2 = null;
            UandMeApplication.mInstance.unregisterReceiver(refreshCoworkReceiver);
            UandMeApplication.mInstance.unregisterReceiver(myDealscount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the floating menu so it is not left open when the user returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (menuRed != null && menuRed.isOpened()) {
            menuRed.close(true);
        }

    }

    /**
     * Shows one list built from two: the first list, then the second appended when no search
     * string is given. For example, 3 coworkers plus 2 invitees give 5 rows, with the invitees at
     * positions 3 and 4.
     */
    public class CoworkerAdapter extends BaseAdapter {
        private List<ContactData> Coworkerlist = new ArrayList<>();
        private List<ContactData> Recommendedlist = new ArrayList<>();
        private List<ContactData> toatlList = new ArrayList<>();
        private Context context;
        boolean issearch;
        private String searchString;

        private class ViewHolder {
            public TextView username, usernumber, userstatus, alphaindex, index, session, session_count;
            public LinearLayout layout, parent_layout, parent;
            public View line, headerline;
            public ImageView ivProfilePic, iv_status_img;
            public CheckBox select_chkbox;
            public Button invite;
            public ProgressBar progressBar2;
            public Typeface mRegular;
        }

        /**
         * The lists are kept by reference and also copied into toatlList, so later changes to the
         * caller's list do not change the rows already counted.
         */
        public CoworkerAdapter(Context context, List<ContactData> Coworkerlist, List<ContactData> Recommendedlist, boolean issearch, String searchString) {
            this.context = context;
            this.Coworkerlist = Coworkerlist;
            this.Recommendedlist = Recommendedlist;
            this.issearch = issearch;
            this.searchString = searchString;
            toatlList.addAll(Coworkerlist);
            // A search string means the second list is ignored; the search path passes the same
            // filtered list twice, and this rule keeps each hit from appearing twice.
            if (searchString == null) {
                if (Recommendedlist != null && Recommendedlist.size() > 0) {
                    toatlList.addAll(Recommendedlist);
                }
            }
            if (toatlList == null) {
                toatlList = new ArrayList<ContactData>();
            }
        }

        @Override
        public int getCount() {
            return toatlList.size();
        }

        @Override
        public Object getItem(int position) {
            return toatlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder. Every bind resets visibility and text and sets
         * new listeners, so a recycled row never keeps the previous contact's state or position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_coworkers_item, null);
                    // Assigns the fragment's mRegular field, not the holder's, and that typeface
                    // is then applied to each text view.
                    mRegular = Util.getBold(context);
                    holder.alphaindex = (TextView) convertView.findViewById(R.id.alphaindex);
                    holder.username = (TextView) convertView.findViewById(R.id.username);
                    holder.username.setTypeface(mRegular);
                    holder.usernumber = (TextView) convertView.findViewById(R.id.usernumber);
                    holder.usernumber.setTypeface(mRegular);
                    holder.index = (TextView) convertView.findViewById(R.id.tv_index);
                    holder.index.setTypeface(mRegular);
                    holder.userstatus = (TextView) convertView.findViewById(R.id.status);
                    holder.userstatus.setTypeface(mRegular);
                    holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_user_img);
                    holder.invite = (Button) convertView.findViewById(R.id.invite);
                    holder.invite.setTypeface(mRegular);
                    holder.line = convertView.findViewById(R.id.line);
                    holder.headerline = convertView.findViewById(R.id.dividerlines);
                    holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);
                    holder.layout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
                    holder.select_chkbox = (CheckBox) convertView.findViewById(R.id.iv_chat_itemcheckbox);
                    holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
                    holder.session = (TextView) convertView.findViewById(R.id.session);
                    holder.session.setTypeface(mRegular);
                    holder.session_count = (TextView) convertView.findViewById(R.id.session_count);
                    holder.session_count.setTypeface(mRegular);
                    holder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
                    holder.iv_status_img = (ImageView) convertView.findViewById(R.id.iv_status_img);
                    holder.iv_status_img.setVisibility(View.GONE);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Session views are hidden on every row, so their click listener below only
                // matters if a layout shows them.
                ContactData contactData = toatlList.get(position);
                holder.session.setVisibility(View.GONE);
                holder.session_count.setVisibility(View.GONE);
                if (contactData != null) {
                    // A divider shows where the first letter changes: for "Anita", "Arun", "Bala"
                    // the row for Bala shows it and Arun's is INVISIBLE, keeping its space. The
                    // first row has none. The letter test is case-sensitive, and an empty name
                    // throws, leaving that row partly bound.
                    if (position == 0) {
                        holder.headerline.setVisibility(View.GONE);
                    } else {
                        String previousName = toatlList.get(position - 1).getName();
                        if (previousName.equals("Recommended")) {
                            holder.headerline.setVisibility(View.GONE);
                        } else {
                            if (previousName.charAt(0) != contactData.getName().charAt(0)) {
                                holder.headerline.setVisibility(View.VISIBLE);
                            } else {
                                holder.headerline.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        String name = contactData.getName();
                        Util.setTextColor(context, holder.username, name, searchString);
                    } else {
                        if (contactData.getName().equalsIgnoreCase(contactData.getCmpyEmailId())) {
                            String[] name = contactData.getName().split("@");
                            holder.username.setText(name[0]);
                        } else {
                            holder.username.setText(contactData.getName());
                        }
                    }
                    holder.userstatus.setVisibility(View.VISIBLE);
                    holder.userstatus.setText(contactData.getCmpyEmailId());
                    holder.usernumber.setVisibility(View.VISIBLE);
                    // A contact with a number shows "+", the country code and the number, e.g.
                    // "+919876". Without one, the e-mail moves to the number line and the status
                    // line is kept but made invisible.
                    if (contactData.getNumber() != null && !contactData.getNumber().equals("")) {
                        holder.usernumber.setText("+" + contactData.getCountryCode() + contactData.getNumber());
                    } else {
                        holder.usernumber.setText(contactData.getCmpyEmailId());
                        holder.userstatus.setVisibility(View.INVISIBLE);
                    }
                    // Invite shows for invitees and for rows with an empty or null number, which
                    // are the address-book entries that cannot be chatted with yet.
                    if (contactData.isCoworkerInvite() || (contactData.getNumber() != null && contactData.getNumber().equals(""))) {
                        holder.invite.setVisibility(View.VISIBLE);
                        holder.invite.setText("Invite");
                        holder.invite.setTypeface(mRegular);
                    } else
                        holder.invite.setVisibility(View.GONE);
                    if (contactData.getNumber() == null) {
                        holder.invite.setVisibility(View.VISIBLE);
                    }
                    // When the contact's profile picture privacy is "off", the row position is
                    // passed as the image source, not the stored path.
                    if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")) {
                        displayPic("" + position, holder.ivProfilePic, contactData.getName(), holder.index, position, true);
                    } else {
                        displayPic(contactData.getProfilePic(), holder.ivProfilePic, contactData.getName(), holder.index, position, true);
                    }
                }
                // A row opens a single chat only when it has a number. Where Util.getDevice is
                // true the request is broadcast to the main screen instead of starting it.
                holder.parent_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.getDevice(context)) {
                            if (toatlList.get(position).getNumber() != null && !toatlList.get(position).getNumber().equals("")) {
                                Intent intent = new Intent(BROADCAST);
                                Bundle extras = new Bundle();
                                extras.putString("contactName", toatlList.get(position).getName());
                                extras.putString("contactNumber", toatlList.get(position).getNumber());
                                extras.putString("contactProfilePic", "");
                                extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
                                intent.putExtras(extras);
                                context.sendBroadcast(intent);
                                // A fragment added without arguments closes its host activity
                                // after sending the broadcast; one made by newInstance keeps it
                                // open.
                                if(args == null){
                                    ((Activity) context).finish();
                                }

                            }

                        } else {
                            // Otherwise the main tab screen is started with the same contact
                            // extras, so it can open the chat.
                            if (toatlList.get(position).getNumber() != null && !toatlList.get(position).getNumber().equals("")) {
                                Intent i1 = new Intent(context, AppmainTabpager.class);
                                i1.putExtra("contactName", toatlList.get(position).getName());
                                i1.putExtra("contactNumber", toatlList.get(position).getNumber());
                                i1.putExtra("contactProfilePic", "");
                                i1.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
                                context.startActivity(i1);

                            }

                        }

                    }
                });
                holder.session_count.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startInviteAsyncTask();

                    }
                });
                // The contact is read again at tap time from the bound position, and
                // startAsyncTask ignores the tap while another invite is still sending.
                holder.invite.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactData contactData = toatlList.get(position);
                        startAsyncTask(contactData);

                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e)

            {
                e.printStackTrace();
            }
            // Returns the row even after a caught error, so a failure to bind one contact leaves a
            // partly filled row rather than breaking the list.
            return convertView;
        }


    }

    /**
     * Any intent with an "isCoworker" extra, whatever its value, triggers a fetch; other intents
     * on this action are ignored.
     */
    BroadcastReceiver refreshCoworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.hasExtra("isCoworker")) {
                    getCoworkersData();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Keeps the deal badge in step with the database count whenever the new-message broadcast
     * arrives.
     */
    BroadcastReceiver myDealscount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The count is stored before the badge is touched, so if no menu has set
                // notifCount yet, the exception is logged and the stored count is still used by
                // the next onCreateOptionsMenu.
                AppmainTabpager.dealCount = dbHelper.getMyDealWallCount();

                // A count of 0 or less hides the badge; a positive count shows it as text, e.g. 5
                // shows "5".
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
}

/*
 * Shows the user's coworkers and invite candidates in a searchable list, based on a company email
 * the user registers. On creation it loads two lists from the local database: coworker contacts
 * and invite candidates. Stored flags then decide whether to fetch from the GetCoworkers service,
 * show the cached lists, or show the error panel. Fetch replies go through GetCoworkersData to
 * coworkerServiceReq. The UpdateCompanyEmail reply arrives through resultService. Both paths
 * rewrite coworker flags in the database, reload the two lists and rebuild CoworkerAdapter. Single
 * and bulk invites run on EmailAsyncTask and InviteAsyncTask, and each task owns its own
 * progress-dialog field.
 */
package com.galsano.letchat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.HidingScrollListener;
import com.galsano.letchat.InvitefriendsActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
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

public class CoworkerContactsList extends Fragment implements IHTTPCallback,View.OnClickListener{
    /**
     * Private and assigned only here. It is compared with "coworker" to hide the list until the
     * company email is verified, and with "invite" when the search action collapses to decide
     * whether the group-chat action is shown.
     */
    private String type = "coworker";
    private Context mContext;
    private EditText ed_search;
    private AppAlertDialog appAlert;
    private JSONTask addCoworkerTask;
    private ImageView img1, img2;
    /**
     * Comma-separated email addresses read from the device contacts in addemailcontacts; split on
     * "," there.
     */
    private String emailcotacts;
    /**
     * Invite candidates loaded from the database. The adapter shows them after a "Recommended"
     * header, and InviteemailServiceReq sends every entry in one bulk request. Several paths
     * replace this reference rather than refill it, so adapters built earlier keep the old list
     * object.
     */
    private List<ContactData> mTotalData = new ArrayList<ContactData>();
    /**
     * Coworker contacts loaded from the database. The adapter shows them first, and
     * displayContactList adds their company emails to emailset.
     */
    private List<ContactData> coworkercontactList = new ArrayList<ContactData>();
    /**
     * Device-contact addresses on the same domain as the working mail that are not yet known
     * coworkers. addemailcontacts rebuilds it and appends it to mTotalData.
     */
    private List<ContactData> companyEmailList = new ArrayList<ContactData>();
    /**
     * Company emails of known coworkers. addemailcontacts uses it to skip duplicates.
     * displayContactList only adds to it, and the set ignores repeated entries.
     */
    HashSet<String> emailset = new HashSet<>();
    private JSONTask mCoworkerTask;
    /**
     * Filled while a coworker reply is parsed; entries whose stored contact status is ADDED are
     * removed again. The adapters here are built from the database lists, not from this one.
     */
    private ArrayList<ContactData> mCoworkerList = new ArrayList<ContactData>();
    private UandMeDbHelper dbHelper;
    /**
     * getCoworkersData shows the progress layout only while this is true; in the other case it
     * just resets the flag to true.
     */
    boolean isprogress = true;
    private EditText ed_coworkermail;
    TextView tv_cowrk_ok;
    private LinearLayout email_layout,error_layout;
    /**
     * The user's stored working mail. If it is non-empty, the email-entry panel is hidden.
     * addemailcontacts takes its domain from the text after "@".
     */
    private String workingmailString;
    /**
     * Fragment arguments. The "Main screen" key turns on toolbar styling and hide-on-scroll, and a
     * null value makes a row tap finish the hosting activity.
     */
    Bundle args;
    /**
     * Dialog for a single invite. dismissProgress closes and clears it, and EmailAsyncTask's
     * onPostExecute toasts only while it is non-null.
     */
    private TransparentProgressDialog progressDialog;
    /**
     * Dialog for the bulk invite, handled by dismissInviteProgress and InviteAsyncTask in the same
     * way as progressDialog.
     */
    private TransparentProgressDialog inviteProgressDialog;
    /**
     * At most one single-invite task at a time. startAsyncTask replaces it once finished, because
     * an AsyncTask instance can execute only once.
     */
    private EmailAsyncTask emailAsyncTask;
    /**
     * The bulk-invite task, reused and replaced by startInviteAsyncTask under the same rules as
     * emailAsyncTask.
     */
    private InviteAsyncTask inviteAsyncTask;
    /**
     * Filtered coworker rows. The text watcher clears and refills it on every non-empty query and
     * hands it to a new adapter.
     */
    private List<ContactData> coworkersearchlist = new ArrayList<ContactData>();
    /**
     * Filtered invite-candidate rows, refilled alongside coworkersearchlist.
     */
    private ArrayList<ContactData> mTotalDatasearchlist  = new ArrayList<ContactData>();
    private RecyclerView listview;
    private TextView emptyTv,tv_no_result;
    /**
     * Cached copies of the stored "email updated" and "email verified" flags. init and
     * onCreateView refresh them, and the text watcher and search collapse read the verified flag
     * to choose between the list and the error panel.
     */
    boolean coworkerEmailStatus,coworkerEmailVerified;
    Typeface mRegular;
    private LinearLayout progresslayout;
    private MenuItem menuItem;
    /**
     * Set by the text watcher when a non-empty query is typed and cleared on search collapse. If
     * the menu is recreated while it is true, onCreateOptionsMenu restores the full list.
     */
    private boolean isSearch = false;
    /**
     * Broadcast action sent when a row is tapped on the device branch of the row click, carrying
     * the chat extras.
     */
    public String BROADCAST = "com.galsano.letchat.Appmainfragment";
    /**
     * Address captured when the done button submits. It is written to preferences under
     * "mycompanyemail" only after a reply containing "success".
     */
    private String companyemail;
    /**
     * Hidden on search expand when non-null; both menu fields are checked for null before use.
     */
    private MenuItem overflowMenuItem;
    private MenuItem moreMenuItem;

    /**
     * Stores page and title in the arguments Bundle under "someInt" and "someTitle" before
     * returning the new fragment.
     */
    public static CoworkerContactsFragment newInstance(int page, String title) {
        CoworkerContactsFragment fragmentFirst =
                new CoworkerContactsFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }


    /**
     * Inflates the layout, looks up views and the shared database helper, and sets up the
     * scroll-hiding toolbar when hosted on the main screen. It then picks which panel to show from
     * stored flags. displayContactList runs before init so the cached-adapter branch of init has
     * lists to show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.coworkercontactlayout, container, false);
        mContext = getActivity();
        args = getArguments();
        dbHelper = UandMeApplication.getDBInstance(mContext);
        listview = (RecyclerView) myFragmentView.findViewById(R.id.scroll);
        img1 = (ImageView) myFragmentView.findViewById(R.id.imageView1);
        img2 = (ImageView) myFragmentView.findViewById(R.id.imageView2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        listview.setLayoutManager(layoutManager);
        listview.setHasFixedSize(false);
        mRegular = Util.getBold(mContext);
        // Top padding equals toolbar height plus tab height so the first row is not drawn under
        // the overlaid bars; for example a 56 toolbar and 48 tabs give 104.
        int paddingTop = Util.getToolbarHeight(mContext)
                + Util.getTabsHeight(mContext) ;
        listview.setPadding(listview.getPaddingLeft(), paddingTop, listview.getPaddingRight(), listview.getPaddingBottom());
        // The "Main screen" key means the main tab pager hosts this fragment, so its static
        // toolbar is styled here.
        if(args != null && args.containsKey("Main screen")){
            AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        }
        // Captured as final so the anonymous scroll listener can slide the toolbar up by exactly
        // its own height.
        final int mToolbarHeight = Util.getToolbarHeight(mContext);
        if(args != null && args.containsKey("Main screen")){
            // The listener is attached only on the main screen, since it moves the pager's static
            // toolbar container.
            listview.setOnScrollListener(new HidingScrollListener(mContext) {
                @Override
                public void onMoved(int distance) {
                    // Moves the toolbar up by the scrolled distance; for a 30 pixel scroll the
                    // container sits at translationY -30.
                    AppmainTabpager.mToolbarContainer.setTranslationY(-distance);
                }
                @Override
                public void onShow() {
                    // Eases the toolbar back to its resting position with a decelerating curve.
                    AppmainTabpager.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                }

                @Override
                public void onHide() {
                    // Slides the toolbar fully out of view by its height.
                    AppmainTabpager.mToolbarContainer.animate().translationY(-mToolbarHeight);
                }
            });
        }
        ed_search = (EditText)myFragmentView.findViewById(R.id.ed_search);
        ed_search.setTypeface(mRegular);
        // Listens to the layout's own search field; inflateSearch later points ed_search at the
        // toolbar's field and attaches the same watcher there.
        ed_search.addTextChangedListener(textWatcher  );
        emptyTv = (TextView)myFragmentView.findViewById(R.id.emptyTv);
        emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
        emptyTv.setTypeface(mRegular);
        email_layout = (LinearLayout)myFragmentView.findViewById(R.id.email_layout);
        ed_coworkermail = (EditText)myFragmentView.findViewById(R.id.coworker_dialog);
        ed_coworkermail.setTypeface(mRegular);
        tv_no_result = (TextView)myFragmentView.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(mRegular);
        tv_cowrk_ok = (TextView)myFragmentView.findViewById(R.id.done_btn);
        tv_cowrk_ok.setTypeface(mRegular);
        error_layout = (LinearLayout)myFragmentView.findViewById(R.id.error_layout);
        progresslayout = (LinearLayout)myFragmentView.findViewById(R.id.progresslayout);
        progresslayout.setVisibility(View.GONE);
        tv_cowrk_ok.setOnClickListener(this);
        // Until the company email is verified, coworkers are not listed; init shows the error
        // panel instead.
        if(type.equals("coworker") && !Util.getCompanyEmailVerified(mContext)){
            listview.setVisibility(View.GONE);
        }else{
            listview.setVisibility(View.VISIBLE);
        }
        // menuItem survives view recreation, so an expanded search from the earlier view is
        // collapsed, which also runs the collapse listener's reset.
        if(menuItem != null){
            menuItem.collapseActionView();
        }
        // These reads feed the collapse listener and text watcher; init reads the same flags again
        // itself.
        coworkerEmailStatus = Util.getCompanyEmailStatus(mContext);
        coworkerEmailVerified = Util.getCompanyEmailVerified(mContext);
        workingmailString = MethodHelper.getMasterWorkingmailId(mContext);
        // The email-entry panel appears only when no working mail is stored, so a user with one
        // set never sees the submit field.
        if(workingmailString != null && !workingmailString.equals("")){
            email_layout.setVisibility(View.GONE);
        }else{
            email_layout.setVisibility(View.VISIBLE);
        }
        // Loads both lists and emailset from the database before init decides whether to show them
        // or fetch fresh data.
        displayContactList();
        init();


        // Needed so the framework calls onCreateOptionsMenu, where the search action view is
        // wired.
        setHasOptionsMenu(true);

        return myFragmentView;
    }

    /**
     * Shows the two decorative images only in portrait. This runs only if the hosting activity
     * handles orientation changes itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both images are set together; any non-portrait orientation hides them.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
        } else {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces both list references with fresh database reads and adds each coworker's company
     * email to emailset.
     */
    protected void displayContactList() {
        // New list objects are assigned, so adapters created earlier keep showing their own
        // copies.
        coworkercontactList  = dbHelper.getCoworkerContactList();
        mTotalData = dbHelper.getInviteCoworkerContactList();
        // The set only grows here; a null company email is also added as a null element.
        if(coworkercontactList.size()>0){
            for(int i=0;i<coworkercontactList.size();i++){
                emailset.add(coworkercontactList.get(i).getCmpyEmailId());
            }
        }

    }

    /**
     * Chooses one of three states from stored flags. If the email was just updated, it fetches
     * coworkers. If it is verified, it fetches only when a contacts refresh is pending, otherwise
     * it shows the cached lists. In every other case it shows the error panel.
     */
    private void init() {
        coworkerEmailStatus = Util.getCompanyEmailStatus(mContext);
        coworkerEmailVerified = Util.getCompanyEmailVerified(mContext);
        // The "email updated" flag is saved true after a successful UpdateCompanyEmail reply and
        // false after a successful fetch, so this branch runs once per new address.
        if (coworkerEmailStatus ) {
            tv_no_result.setVisibility(View.GONE);
            getCoworkersData();
            listview.setVisibility(View.GONE);
        } else if(coworkerEmailVerified) {
            // The refresh flag is cleared right after starting the fetch, so only the next init
            // after a contacts refresh triggers it.
            boolean contact_status = Util.getContatcsRefreshed(mContext);
            if (contact_status) {
                getCoworkersData();
                Util.saveContatcsRefreshed("contacts_refreshed", false, mContext);
            } else {
                tv_no_result.setVisibility(View.GONE);
                error_layout.setVisibility(View.GONE);
                // Built with issearch false and a null search string, so a "Recommended" header
                // row is inserted when mTotalData has entries.
                CoworkerAdapter conAdapter = new CoworkerAdapter(mContext,
                        coworkercontactList, mTotalData, false,null);
                listview.setAdapter(conAdapter);
            }
        }else{
            // Neither flag is set, so the user has no confirmed company email; the error panel
            // replaces the list.
            error_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wires the search action, then restores the full list if a search was still active when the
     * menu was rebuilt.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflateSearch(menu);
        // A null search string means the adapter adds the "Recommended" header again.
        if(isSearch){
            CoworkerAdapter conAdapter = new CoworkerAdapter(mContext,
                    coworkercontactList, mTotalData, true,null);
            listview.setAdapter(conAdapter);
            listview.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Handles invite, refresh and contacts actions, then defers to the superclass; the method
     * itself returns the superclass result for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.invite_friends:
                Intent i = new Intent(mContext,InvitefriendsActivity.class);
                i.putExtra("ClassType","Invite");
                i.putExtra("ClassType","Contacts");
                startActivity(i);
                break;

            case R.id.action_refresh:
                // With a network, the progress layout stays visible and the list hidden until a
                // fetch reply hides the progress again.
                if (Util.isNetworkAvailable(mContext)) {
                    progresslayout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
                // getCoworkersData does nothing offline, so refresh without a network neither
                // shows progress nor sends a request.
                getCoworkersData();
                break;
            // Opens the contacts screen with no extras.
            case R.id.contacts_friends:
                Intent frnds = new Intent(mContext,ContactsDisplayActivity.class);
                startActivity(frnds);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebinds ed_search to the field inside the toolbar's search action view and installs expand
     * and collapse behaviour on that action.
     */
    private void inflateSearch(final Menu menu) {
        // From here on, the text watcher and clear button work on the toolbar's field, not the
        // layout's field.
        ed_search = (EditText)menu.findItem(R.id.action_search).getActionView().findViewById(R.id.ed_search);
        ed_search.setTypeface(mRegular);
        ed_search.addTextChangedListener(textWatcher);

        // Stored in a field so onCreateView and the clear button can collapse the search later.
        menuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {

            // Restores the overflow action, shows group chat except in "invite" mode, and shows
            // either the full list or the error panel. It then clears the query, and that triggers
            // the text watcher's empty-query branch.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                menu.findItem(R.id.event_action_overflow).setVisible(true);
                if(type.equals("invite")){
                    menu.findItem(R.id.action_groupchat).setVisible(false);
                }
                else {
                    menu.findItem(R.id.action_groupchat).setVisible(true);
                }
                // Cleared before the list is rebuilt, so a later menu rebuild does not redo the
                // full-list restore.
                isSearch = false;
                // Uses the cached verified flag; an unverified user sees the error panel instead
                // of an empty list.
                if(coworkerEmailVerified){
                    CoworkerAdapter conAdapter = new CoworkerAdapter(mContext,
                            coworkercontactList,mTotalData, true,null);
                    listview.setAdapter(conAdapter);
                    listview.setVisibility(View.VISIBLE);
                    emptyTv.setVisibility(View.GONE);
                }
                else{
                    listview.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                }
                // Setting empty text fires afterTextChanged, which rebuilds the full adapter a
                // second time when verified.
                if (this != null && ed_search != null) {
                    ed_search.setText("");
                    Util.dismissKeyboard(mContext, ed_search);

                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly; collapse
                // hides it through Util.dismissKeyboard.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                menu.findItem(R.id.action_groupchat).setVisible(false);
                menu.findItem(R.id.event_action_overflow).setVisible(false);
                // Null when these menu fields were not assigned, so each is checked before hiding.
                if(overflowMenuItem != null) {
                    overflowMenuItem.setVisible(false);
                }
                if(moreMenuItem != null) {
                    moreMenuItem.setVisible(false);
                }
                if(mContext!=null && ed_search!=null){
                    ed_search.requestFocus();
                }
                return true;
            }
        });
    }
    /**
     * Does all filtering in afterTextChanged; the other two callbacks are empty.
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
                // Filtering runs only once views exist and the company email is verified;
                // otherwise typing changes nothing.
                if(ed_search != null && listview != null && coworkerEmailVerified){
                    // A query of only spaces trims to length 0 and is handled like an empty query.
                    int textLength = ed_search.getText().toString().trim().length();
                    String text = "";
                    // Non-empty query: both source lists are filtered into the search lists and
                    // shown in a search-mode adapter.
                    if(textLength > 0){
                        isSearch = true;
                        text = ed_search.getText().toString().trim();
                        // The search lists are reused, so they are cleared before each pass.
                        coworkersearchlist.clear();
                        mTotalDatasearchlist.clear();
                        int othersize = coworkercontactList.size();
                        int j=0;
                        // A row matches when its lower-cased name contains the trimmed lower-cased
                        // query, or its number contains the raw query. For " 98" the name test
                        // uses "98" but the number test looks for " 98", so number "98765" does
                        // not match. A null name throws, and the catch below leaves the previous
                        // adapter.
                        for (j = 0; j < othersize; j++) {
                            ContactData contactData = coworkercontactList.get(j);
                            if (contactData != null) {
                                String number = contactData.getNumber();
                                String name = contactData.getName();
                                String edSearch = ed_search.getText().toString();

                                if (name.toLowerCase(Locale.ENGLISH).contains(edSearch.toLowerCase(Locale.ENGLISH).trim())
                                        || (number != null && number.contains(edSearch))) {
                                    coworkersearchlist.add(coworkercontactList.get(j));
                                }
                            }
                        }
                        // The same matching rule is applied to the invite candidates.
                        othersize = mTotalData.size();
                        for( j=0;j<othersize;j++){
                            ContactData contactData = mTotalData.get(j);
                            if (contactData != null) {
                                String number = contactData.getNumber();
                                String name = contactData.getName();
                                String edSearch =ed_search.getText().toString();

                                if (name.toLowerCase(Locale.ENGLISH).contains(edSearch.toLowerCase(Locale.ENGLISH).trim())
                                        || (number != null && number.contains(edSearch))) {
                                    mTotalDatasearchlist.add(mTotalData.get(j));
                                }
                            }
                        }
                        // With no match in either list, the list is hidden and the no-contacts
                        // message is shown.
                        if((coworkersearchlist != null && coworkersearchlist.size() == 0) &&
                                (mTotalDatasearchlist != null && mTotalDatasearchlist.size()== 0)){
                            listview.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                        else{
                            // Repeats the verified check from onCreateView against stored
                            // preferences rather than the cached field.
                            if(type.equals("coworker") && !Util.getCompanyEmailVerified(mContext)){
                                listview.setVisibility(View.GONE);
                            }else{
                                listview.setVisibility(View.VISIBLE);
                            }
                            emptyTv.setVisibility(View.GONE);
                        }
                        // A non-null search string stops the adapter from inserting the
                        // "Recommended" header and makes each bound row highlight the query in the
                        // name.
                        CoworkerAdapter conAdapter = new CoworkerAdapter(
                                mContext, coworkersearchlist, mTotalDatasearchlist, true,text);
                        listview.setAdapter(conAdapter);
                    }else{
                        // Empty query: the full, unfiltered lists are restored.
                        if(coworkerEmailVerified){
                            CoworkerAdapter conAdapter = new CoworkerAdapter(mContext,
                                    coworkercontactList,mTotalData, true,null);
                            listview.setAdapter(conAdapter);
                            listview.setVisibility(View.VISIBLE);
                            emptyTv.setVisibility(View.GONE);
                        }
                        else{
                            listview.setVisibility(View.GONE);
                            error_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (IllegalStateException ise) {
                // Exceptions are only logged, so views keep whatever state was set before the
                // failure.
                ise.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private void addemailcontacts(){
        emailcotacts = Util.getContactEmailWithoutNumber(mContext);
        String domain = "";
        // Without a stored working mail, nothing is built and mTotalData is unchanged.
        if(workingmailString != null && !workingmailString.equals("")){
            // split("@")[1] takes the text between the first and second "@"; a working mail
            // without "@" leaves domain empty.
            if(workingmailString.contains("@")) {
                String[] mail = workingmailString.split("@");
                 domain = mail[1];
            }
            if(emailcotacts != null && !emailcotacts.equals("")){
                try {
                    companyEmailList.clear();
                    String[] result = emailcotacts.split(",");
                    //To filter duplicate Email Ids
                    List<String> list = Arrays.asList(result);
                    Set<String> set = new HashSet<String>(list);
                    String[] listemail = new String[set.size()];
                    set.toArray(listemail);
                    //To filter-out only company emails which are having same domain name as workingmail
                    for(int i=0;i<listemail.length;i++){
                        //Only emails have '@' key will check
                        if(listemail[i].contains("@")){
                            String emaildomain = listemail[i].split("@")[1];
                            if(emaildomain.equalsIgnoreCase(domain)){
                                final ContactData data = new ContactData();
                                data.setName(listemail[i]);
                                data.setProfilePic("");
                                data.setCmpyEmailId(listemail[i]);
                                data.setNumber("");
                                // Addresses already held by a known coworker are skipped, so
                                // coworkers are not offered as invite rows.
                                if (!emailset.contains(data.getCmpyEmailId())) {
                                    companyEmailList.add(data);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The built rows are appended to mTotalData, so they appear under "Recommended" and in
            // the bulk invite.
            mTotalData.addAll(companyEmailList);
        }
    }
    /**
     * Runs a single invite for one contact. A finished task is dropped and replaced because an
     * AsyncTask executes only once. A running task is left alone and not executed again, so a
     * second tap during a send is ignored and that contact is not sent.
     */
    private void startAsyncTask(ContactData contactData) {
        // cancel(true) on a finished task has no effect beyond clearing its state; the real reset
        // is setting the field to null.
        if (emailAsyncTask != null
                && emailAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            emailAsyncTask.cancel(true);
            emailAsyncTask = null;
        }
        // Creates a task bound to this contact only when none is held.
        if (emailAsyncTask == null) {
            emailAsyncTask = new EmailAsyncTask(contactData);
        }
        // A newly created task is PENDING, passes this check, and becomes RUNNING as soon as
        // execute is called.
        if (emailAsyncTask != null
                && emailAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            emailAsyncTask.execute(false);
        }
    }
    /**
     * Cancels and forgets the single-invite task so the next startAsyncTask creates a fresh one.
     */
    private void stopAsyncTask() {
        if (emailAsyncTask != null) {
            emailAsyncTask.cancel(true);
            emailAsyncTask = null;
        }
    }
    /**
     * Sends one invite off the UI thread. onPreExecute shows a progress dialog, doInBackground
     * calls emailServiceReq, and onPostExecute dismisses the dialog and shows a success or failure
     * toast.
     */
    public class EmailAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
        private ContactData coworker;
        public EmailAsyncTask(ContactData coworker) {
            this.coworker = coworker;
        }
        /**
         * Runs on the UI thread before the background work.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left from an earlier send is closed first so only one is on screen.
            dismissProgress();
            progressDialog = new TransparentProgressDialog(mContext,
                    Util.getStringResourceByName(mContext, R.string.sending));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Runs on a worker thread, so emailServiceReq's blocking service call does not block the
         * UI.
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {
            return emailServiceReq(coworker);
        }

        /**
         * Runs on the UI thread with emailServiceReq's boolean.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The toast is shown only while the dialog field is non-null; if it was cleared in
            // between, the result is silent.
            if (progressDialog != null) {
                progressDialog.dismiss();
                if (result) {
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.freesms_succes));
                } else {
                    Util.showToast(mContext,  Util.getStringResourceByName(mContext, R.string.failedsending));
                }
            }
        }
    }
    /**
     * Sends one InvitetoCoworkers request and reports success. It returns true only when the reply
     * parses as JSON with a STATUS of "success", ignoring case. A null coworker, a failed call,
     * unparsable text, a missing STATUS or any other status all return false.
     */
    public boolean emailServiceReq(ContactData coworker) {
        boolean success = false;
        // A null contact skips the request entirely and returns false.
        if (coworker != null) {

            try {
                String result = "";
                try {
                    JSONObject obj = new JSONObject();
                    // The request identifies the sender by own number and IMEI and the target by
                    // name, company email and number.
                    obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                    obj.put("UserName", coworker.getName());
                    obj.put("toEmail", coworker.getCmpyEmailId());
                    obj.put("toMobileNo", coworker.getNumber());
                    obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                    // If building or sending fails, result stays "" and the JSON parse below
                    // throws and is caught.
                    result = MethodHelper.getServiceResponse_ClientMsgs(obj,
                            "InvitetoCoworkers");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null reply skips parsing and keeps success false.
                if (result != null) {

                    try {
                        // An empty reply object fails the length check and leaves success false.
                        JSONObject jsa =  new JSONObject(result);
                        if (jsa != null && jsa.length() > 0) {
                            // getString throws when STATUS is absent; the JSONException catch
                            // keeps success false.
                            String message = jsa.getString("STATUS");
                            if (message != null
                                    && message.equalsIgnoreCase("success")) {
                                success = true;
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
        return success;
    }
    /**
     * Flattens the coworker list, an optional "Recommended" marker row and the recommended list
     * into one row list. Example: 3 coworkers and 2 recommended with no search string give 6 rows,
     * with the marker at index 3. With a search string the marker is left out, giving 5.
     */
    private class CoworkerAdapter extends RecyclerView.Adapter<CoworkerAdapter.ViewHolder>{
        private Context context;
        private List<ContactData> Coworkerlist = new ArrayList<ContactData>();
        private List<ContactData> Recommendedlist = new ArrayList<ContactData>();
        private List<ContactData> toatlList = new ArrayList<ContactData>();
        boolean issearch;
        private String searchString;
        private ContactData contactData;

        /**
         * The caller's lists are kept by reference for header counts, while the row list is a
         * separate copy made here.
         */
        public CoworkerAdapter(Context context, List<ContactData> pendingList, List<ContactData> recentchatList,
                               boolean issearch,String searchString) {
            this.context = context;
            this.Coworkerlist = pendingList;
            this.Recommendedlist = recentchatList;
            this.issearch = issearch;
            this.searchString = searchString;
            // Coworkers always come first in the row list.
            toatlList.addAll(pendingList);
            // The header and recommended rows are added only outside search mode (null search
            // string) and only when there are recommended entries.
            if(searchString==null&&(recentchatList != null && recentchatList.size() > 0)) {
                // The marker is an ordinary ContactData named "Recommended"; onBindViewHolder
                // recognises header rows only by that name.
                ContactData conData = new ContactData("Recommended", null, null, null);
                toatlList.add(conData);
                toatlList.addAll(recentchatList);
            }
        }

        /**
         * Counts the flattened rows, header included.
         */
        @Override
        public int getItemCount() {
            return toatlList.size();
        }

        /**
         * Looks up every row view once and applies the bold typeface to the text views; the status
         * image is hidden for every row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            /**
             * Each holder loads the typeface itself from the fragment context.
             */
            public Typeface mRegular = Util.getBold(mContext);
            public TextView alphaindex;
            public TextView username;
            public TextView usernumber;
            public TextView index;
            public TextView userstatus;
            public ImageView ivProfilePic;
            public Button invite;
            public View line;
            public View headerline;
            public ProgressBar progressBar2;
            public LinearLayout layout;
            public CheckBox select_chkbox;
            public LinearLayout parent_layout;
            public TextView session;
            public TextView session_count;
            public LinearLayout parent;
            public ImageView iv_status_img;
            /**
             * Each findViewById result is used without a null check, so the item layout must
             * contain all these ids.
             */
            public ViewHolder(View row) {
                super(row);
                alphaindex = (TextView) row.findViewById(R.id.alphaindex);
                alphaindex.setTypeface(mRegular);
                username = (TextView)row.findViewById(R.id.username);
                username.setTypeface(mRegular);
                usernumber = (TextView)row.findViewById(R.id.usernumber);
                usernumber.setTypeface(mRegular);
                index = (TextView) row.findViewById(R.id.tv_index);
                index.setTypeface(mRegular);
                userstatus = (TextView) row.findViewById(R.id.status);
                userstatus.setTypeface(mRegular);
                ivProfilePic = (ImageView)row.findViewById(R.id.iv_user_img);
                invite = (Button)row.findViewById(R.id.invite);
                line = row.findViewById(R.id.line);
                headerline = row.findViewById(R.id.dividerlines);
                progressBar2 = (ProgressBar)row.findViewById(R.id.progressBar2) ;
                layout = (LinearLayout)row.findViewById(R.id.linear_layout);
                select_chkbox = (CheckBox)row.findViewById(R.id.iv_chat_itemcheckbox);
                parent_layout = (LinearLayout)row.findViewById(R.id.parent_layout);
                session = (TextView) row.findViewById(R.id.session);
                session_count = (TextView) row.findViewById(R.id.session_count);
                parent = (LinearLayout)row.findViewById(R.id.parent);
                iv_status_img = (ImageView) row.findViewById(R.id.iv_status_img);
                // Hidden on creation; nothing in the bind step shows it again.
                iv_status_img.setVisibility(View.GONE);
            }
        }
        /**
         * Inflates one item layout per holder; recycling reuses holders for other positions.
         */
        @Override
        public CoworkerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_coworkers_item, null);
            return new ViewHolder(view);
        }
        /**
         * Fills one row. It loads the picture or a letter placeholder and toggles a divider when
         * the first letter changes. It then shows either a header row or a contact row with name,
         * number or email and an optional Invite button, and wires the row, header-count and
         * Invite taps.
         */
        @Override
        public void onBindViewHolder(final CoworkerAdapter.ViewHolder holder, final int position) {
            // contactData is an adapter field shared by every bind, so it always holds the row
            // bound most recently.
            contactData = toatlList.get(position);
            // A null row skips picture and name handling, but the status and number lines below
            // still read from it.
            if (contactData != null) {
                String profilePic = contactData.getProfilePic();
                if(contactData.getShowProfilePic()!= null&&contactData.getShowProfilePic().equalsIgnoreCase("off")){
                    displayPic("" + position,
                            holder.ivProfilePic, true,
                            holder.progressBar2, contactData.getNumber(),contactData.getName(),
                            holder.index,position,true);
                }
                // Shows a 200 by 200 circular picture, or the name's letter in the index view when
                // there is no picture.
                displayPic(profilePic,
                        holder.ivProfilePic, true,
                        holder.progressBar2, contactData.getNumber(),contactData.getName(),holder.index,position,true);
                // The divider shows when this row's name starts with a different character from
                // the previous row's. "Bala" after "Arun" shows it, while "Anil" after "Arun"
                // hides it.
                if (position != 0) {
                    String previousName = toatlList.get(position - 1).getName();
                    if (previousName.charAt(0) != contactData.getName().charAt(0))
                        holder.headerline.setVisibility(View.VISIBLE);
                    else
                        holder.headerline.setVisibility(View.INVISIBLE);
                }
            }
            if(contactData != null) {
                String phNumber = contactData.getGlobalNumber();
                String mCountryCode = contactData.getCountryCode();
                if (phNumber != null && phNumber.startsWith("00")) {
                    phNumber.replaceFirst("00", "");
                } else if ((phNumber == null || !phNumber.startsWith("+"))
                        && (phNumber == null || !phNumber.startsWith("++"))
                        && (mCountryCode != null && !TextUtils.isEmpty(mCountryCode))) {
                    String s = "+" + mCountryCode;
                }
                // In search mode only the highlighted name is set; the header cases below apply
                // only outside search.
                if (searchString != null && !TextUtils.isEmpty(searchString)) {
                    String name = contactData.getName();
                    Util.setTextColor(context, holder.username, name, searchString);
                } else if (contactData.getName().equals("Coworkers")) {
                    holder.session.setVisibility(View.VISIBLE);
                    holder.session_count.setVisibility(View.VISIBLE);
                    holder.session.setText("COWORKERS");
                    holder.session.setTypeface(mRegular);
                    holder.session_count.setText("" + Coworkerlist.size());
                    holder.parent.setVisibility(View.GONE);
                } else if (contactData.getName().equals("Recommended")) {
                    holder.session.setVisibility(View.VISIBLE);
                    holder.session_count.setVisibility(View.VISIBLE);
                    holder.session.setText("Recommended");
                    holder.session.setTypeface(mRegular);
                    // For 4 recommended entries the label reads "Invite All 4"; tapping it starts
                    // the bulk invite of the fragment's mTotalData.
                    holder.session_count.setText("Invite All " + Recommendedlist.size());
                    holder.session_count.setTypeface(mRegular);
                    holder.parent.setVisibility(View.GONE);

                } else {
                    holder.session.setVisibility(View.GONE);
                    holder.session_count.setVisibility(View.GONE);
                    holder.parent.setVisibility(View.VISIBLE);
                    if (contactData.getName().equals(contactData.getCmpyEmailId())) {
                        String[] name = contactData.getName().split("@");
                        holder.username.setText(name[0]);
                    } else {
                        holder.username.setText(contactData.getName());
                    }
                }
            }
            // The status line shows the company email by default; contacts without a number hide
            // it below.
            holder.userstatus.setVisibility(View.VISIBLE);
            holder.userstatus.setText(contactData.getCmpyEmailId());
            holder.usernumber.setVisibility(View.VISIBLE);
            // With country code "91" and number "9876543210" the line reads "+919876543210".
            // Without a number the email moves to this line, and the status line becomes
            // INVISIBLE, which keeps its space.
            if(contactData.getNumber() != null && !(contactData.getNumber().equals(""))){
                holder.usernumber.setText("+" +contactData.getCountryCode()+contactData.getNumber());
            }else{
                holder.usernumber.setText(contactData.getCmpyEmailId());
                holder.userstatus.setVisibility(View.INVISIBLE);

            }

            // The Invite button shows for rows flagged as coworker invites and for rows with an
            // empty number, such as bare email rows.
            if(contactData != null) {
                if (contactData.isCoworkerInvite() || ( (contactData.getNumber() != null)
                        && (contactData.getNumber().equals("")))) {
                    holder.invite.setVisibility(View.VISIBLE);
                    holder.invite.setText("Invite");
                    holder.invite.setTypeface(mRegular);
                    holder.layout.setVisibility(View.VISIBLE);
                } else {
                    holder.invite.setVisibility(View.GONE);
                }
            }
            // A null number also shows the button. Its text, typeface and layout are left from the
            // last bind of this recycled holder.
            if(contactData != null && contactData.getNumber() == null){
                holder.invite.setVisibility(View.VISIBLE);
            }

            // Opens a one-to-one chat with the tapped contact. Rows without a number do nothing.
            holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Util.getDevice branch sends a broadcast with the chat extras to the
                    // BROADCAST action. The other branch starts the tab pager activity directly
                    // with the same extras.
                    if (Util.getDevice(context)) {
                        // Uses the position captured at bind time, so the row must not have moved
                        // since the last bind.
                        if (toatlList.get(position).getNumber() != null && !toatlList.get(position).getNumber().equals("")){
                            Intent intent = new Intent(BROADCAST);
                            Bundle extras = new Bundle();
                            extras.putString("contactName", toatlList.get(position).getName());
                            extras.putString("contactNumber", toatlList.get(position).getNumber());
                            extras.putString("contactProfilePic","");
                            extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
                            intent.putExtras(extras);
                            context.sendBroadcast(intent);
                            // Without fragment arguments the host is treated as a standalone
                            // screen and finished after the broadcast.
                            if (args == null) {
                                ((Activity) context).finish();
                            }
                        }

                    } else {
                        if (toatlList.get(position).getNumber() != null && !toatlList.get(position).getNumber().equals("")){
                            Intent i1 = new Intent(context,
                                    AppmainTabpager.class);
                            i1.putExtra("contactName", toatlList.get(position).getName());
                            i1.putExtra("contactNumber", toatlList.get(position).getNumber());
                            i1.putExtra("contactProfilePic","");
                            i1.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
                            context.startActivity(i1);
                        }

                    }
                }
            });
            // Only the recommended header shows this count view; the tap sends one request
            // covering every invite candidate.
            holder.session_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startInviteAsyncTask();
                }
            });
            // Sends a single invite for the contact at this row's bound position.
            holder.invite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-reads the row first, because the shared contactData field may hold
                    // another row bound later.
                    contactData = toatlList.get(position);
                    startAsyncTask(contactData);
                }
            });
        }
        /**
         * Only the picture string, image view, index view, name, position and last flag reach the
         * image helper; the progress bar, number and first flag are accepted but not passed on.
         */
        private void displayPic(String profilePic,
                                ImageView ivProfilePic, boolean isShowPic, ProgressBar progressbar,
                                String sdcardPath, String string, TextView index, int position, boolean showPic) {
            UandMeApplication.displayimageCircleWithLetters(profilePic,
                    ivProfilePic, 200, 200, index, string, position,showPic);
        }

    }
    /**
     * Runs the bulk invite with the same reuse rules as startAsyncTask: finished tasks are
     * replaced, and a task that is still running is not started again.
     */
    private void startInviteAsyncTask() {
        if (inviteAsyncTask != null
                && inviteAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            inviteAsyncTask.cancel(true);
            inviteAsyncTask = null;
        }
        if (inviteAsyncTask == null) {
            inviteAsyncTask = new InviteAsyncTask();
        }
        if (inviteAsyncTask != null
                && inviteAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            inviteAsyncTask.execute(false);
        }
    }
    /**
     * Cancels and forgets the bulk-invite task so the next start creates a new one.
     */
    private void stopInviteAsyncTask() {
        if (inviteAsyncTask != null) {
            inviteAsyncTask.cancel(true);
            inviteAsyncTask = null;
        }
    }
    /**
     * Sends the bulk invite off the UI thread behind its own progress dialog, then toasts the
     * outcome.
     */
    public class InviteAsyncTask extends AsyncTask<Boolean, Void, Boolean> {

        public InviteAsyncTask() {
        }
        /**
         * Clears any earlier bulk-invite dialog before showing a new one.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissInviteProgress();
            inviteProgressDialog = new TransparentProgressDialog(mContext,
                    Util.getStringResourceByName(mContext, R.string.sending));
            inviteProgressDialog.setCancelable(true);
            inviteProgressDialog.setCanceledOnTouchOutside(false);
            inviteProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return InviteemailServiceReq();
        }

        /**
         * As with the single invite, the toast depends on the dialog field still being non-null.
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
     * Sends every invite candidate in one InviteMultipleCoworkers request. It returns true only
     * when the reply's STATUS equals "success", ignoring case. A null reply, failed parse or other
     * status returns false.
     */
    public boolean InviteemailServiceReq() {
        try {
            ArrayList<ContactData> result = new ArrayList<ContactData>();
            // Reads mTotalData from the worker thread, so it sends whichever list the field points
            // to at that moment.
            List<JSONObject> myJSONObjects = new ArrayList<JSONObject>(mTotalData.size());
            for(int i=0;i<mTotalData.size();i++){
                JSONObject obj = new JSONObject();
                obj.put("mobileNo", mTotalData.get(i).getNumber());
                obj.put("email", mTotalData.get(i).getCmpyEmailId());
                myJSONObjects.add(obj);
            }
            String result1 ="";
            try{
                JSONObject obj = new JSONObject();
                obj.put("UserName", MethodHelper.getMasterContactName(mContext));
                // Contacts is sent as a string, not a nested array. For two candidates it is the
                // list's text form, "[{...}, {...}]", with entries joined by ", ".
                obj.put("Contacts",myJSONObjects.toString());
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("Flag", "");
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                // On failure result1 stays "" and the parse below throws, ending in false.
                result1 = MethodHelper.getServiceResponse_ClientMsgs(obj, "InviteMultipleCoworkers");
            }catch(Exception e){
                e.printStackTrace();
            }
            // A null reply skips parsing and falls through to the final false.
            if(result1!=null) {
                try {
                    JSONObject jsa =new JSONObject(result1);
                    if (jsa != null && jsa.length() > 0) {
                        String message = jsa.getString("STATUS");
                        // Any status other than "success" reaches the false return below.
                        if (message != null && message.equalsIgnoreCase("success")) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }return false;
    }
    /**
     * Closes the single-invite dialog if shown and clears the field, so a later onPostExecute
     * finds null and shows no toast.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next send builds a new one.
            progressDialog = null;
        }
    }
    /**
     * Same cleanup for the bulk-invite dialog field.
     */
    private void dismissInviteProgress() {
        if (inviteProgressDialog != null) {
            if (inviteProgressDialog.isShowing()) {
                inviteProgressDialog.dismiss();
            }
            inviteProgressDialog = null;
        }
    }
    /**
     * Receives JSONTask replies. Code "999" is the UpdateCompanyEmail request from the done
     * button. Code "2" carries a coworker list, and any other code shows an error toast. The
     * progress layout is hidden first whatever the outcome, and exceptions are only logged.
     */
    @Override
    public void resultService(Object result, String code) {
        try {
            // Hidden before the result is checked, so a null result still clears the spinner.
            if (progresslayout != null) {
                progresslayout.setVisibility(View.GONE);

            }
            // A null result skips every branch, including the error toast.
            if (result != null) {
                // Parses a coworker list with the same steps as coworkerServiceReq. The difference
                // is that the adapter is rebuilt only when invite candidates exist, not when only
                // coworkers do.
                if (code.equalsIgnoreCase("2")) {
                    mCoworkerList.clear();
                    String message ="";
                    // The cast assumes JSONTask delivers a JSONObject for this code; any other
                    // type throws and is caught by the outer handler.
                    JSONObject jsa = (JSONObject) result;
                    try {
                        if (jsa.has("STATUS")) {
                            message = jsa.getString("STATUS");
                            if (jsa.getString("STATUS") != null && jsa.getString("STATUS").equalsIgnoreCase("success")) {
                                tv_no_result.setVisibility(View.GONE);
                                emptyTv.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);
                                UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                                String masterNumber = MethodHelper.getMasterContact(mContext);
                                // All coworker and invite flags are reset before re-marking, so
                                // contacts missing from this reply lose their coworker status.
                                dbHelper.updateAllContactsCoworker(false);
                                dbHelper.updateAllContactsIsCoworkerInvite(false);
                                // A successful list clears the "email updated" flag and sets
                                // verified, so init later shows cached data without refetching.
                                Util.saveCompanyEmailStatus("cmp_mail_updated", false, mContext);
                                // The cached field is set too, so the text watcher starts
                                // filtering without re-reading preferences.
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
                                        // The user's own number and entries without a number are
                                        // skipped, both in memory and in the database.
                                        if (number != null && !TextUtils.isEmpty(number) && !number
                                                .equalsIgnoreCase(masterNumber)) {
                                            if (mStatus.equalsIgnoreCase("INVITE")) {
                                                isInvite = true;
                                            }
                                            item.setCoworker(isInvite);
                                            item.setAr_distance("COWORKER");
                                            // add the contact in memory list
                                            mCoworkerList.add(item);
                                            // add/update the contact in Database
                                            ContactData contactData = dbHelper.getContactByNumber(number);
                                            if (contactData != null) {
                                                dbHelper.updateContactCmpyMailId(number, emailId);
                                                String contactStatus = contactData.getContactStatus();
                                                if (contactStatus != null && contactStatus
                                                        .equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                                    // A contact already ADDED is dropped from the
                                                    // in-memory list. Unless it is a pending invite, it
                                                    // is marked as a coworker in the database.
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
                                                ContactData mcontactData = new ContactData(0, name, number, "", countryCode,
                                                        "", "", uandmeId, 0, profilePic, "", contactStatus, "", "",
                                                        countryCode + number, "on", "on",PrivacyLastseen,PrivacyProfilePic,"",0,PrivacyStatus
                                                );
                                                mcontactData.setCmpyEmailId(emailId);
                                                dbHelper.insertOrUpdateContact(mcontactData);
                                            }
                                            dbHelper.updateContactIsCoworkerInvite(number, isInvite);
                                        }
                                    }
                                    // OTHERS is optional; without it only COWORKERS entries are
                                    // stored.
                                    if(jsa.has("OTHERS")) {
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
                                            // For OTHERS the invite flag is set before the number
                                            // check, and entries are tagged "OTHER" instead of
                                            // "COWORKER".
                                            if (mStatus.equalsIgnoreCase("INVITE")) {
                                                isInvite = true;

                                            }
                                            item.setCoworker(isInvite);
                                            if (number != null && !TextUtils.isEmpty(number) && !number.equalsIgnoreCase(masterNumber)) {
                                                // add the contact in memory list
                                                mCoworkerList.add(item);

                                                // add/update the contact in Database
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

                                                    ContactData mcontactData = new ContactData(0, name, number, "", countryCode, "", "", uandmeId, 0, profilePic, "",
                                                            contactStatus, "", "", countryCode + number, "on", "on",PrivacyLastseen,PrivacyProfilePic,"",0,PrivacyStatus);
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
                                // Clears the old list object, which earlier adapters' header
                                // counts still reference, then reads a fresh one.
                                mTotalData.clear();
                                mTotalData = dbHelper.getInviteCoworkerContactList();
                                // With no invite candidates the previous adapter stays, even if
                                // coworkers were updated.
                                if(mTotalData.size()>0) {
                                    listview.setVisibility(View.VISIBLE);
                                    coworkercontactList.clear();
                                    coworkercontactList = dbHelper.getCoworkerContactList();
                                    mTotalData = dbHelper.getInviteCoworkerContactList();
                                    CoworkerAdapter conAdapter = new CoworkerAdapter(mContext,
                                            coworkercontactList, mTotalData, true,null);
                                    listview.setAdapter(conAdapter);
                                }
                            }else {
                                // A non-success STATUS drops all coworker marks, hides the list
                                // and stores the email as unverified, so init shows the error
                                // panel next time.
                                this.dbHelper.updateAllContactsCoworker(false);
                                this.dbHelper.updateAllContactsIsCoworkerInvite(false);
                                listview.setVisibility(View.GONE);
                                error_layout.setVisibility(View.VISIBLE);
                                Util.saveCompanyEmailVerified("email_verified",false,mContext);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if(code.equals("999")){
                    // Already hidden above; repeated for this branch.
                    progresslayout.setVisibility(View.GONE);
                    // A substring test on the reply's text, not a parsed STATUS field; a reply
                    // without "success" only hides the progress.
                    if(result.toString().contains("success") ){
                        // Saving "updated" true and "verified" false makes the check below take
                        // its first branch and fetch coworkers for the new address.
                        Util.saveCompanyEmailStatus("cmp_mail_updated",true,mContext);
                        Util.saveCompanyEmailVerified("email_verified",false,mContext);
                        // Stores the submitted address in default preferences; apply writes it
                        // asynchronously.
                        final SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = sharedpref.edit();
                        editor.putString("mycompanyemail",companyemail);
                        editor.apply();
                        // Confirms acceptance and hides the entry panel before the fetch starts.
                        Toast.makeText(mContext, "Successfully accepted", Toast.LENGTH_SHORT).show();
                    email_layout.setVisibility(View.GONE);
             // These locals shadow the fields of the same names, so the cached fields keep their
             // earlier values here.
             boolean coworkerEmailStatus = Util.getCompanyEmailStatus(mContext);
                    boolean coworkerEmailVerified = Util.getCompanyEmailVerified(mContext);
                    // Same three-way decision as init, with the flags just saved; after a success
                    // the first branch is the one taken.
                    if (coworkerEmailStatus ) {
                        tv_no_result.setVisibility(View.GONE);
                        getCoworkersData();
                        listview.setVisibility(View.GONE);
                    } else if(coworkerEmailVerified) {

                        boolean contact_status = Util.getContatcsRefreshed(mContext);
                        if (contact_status) {
                            getCoworkersData();
                            Util.saveContatcsRefreshed("contacts_refreshed", false, mContext);
                        } else {
                            tv_no_result.setVisibility(View.GONE);
                            error_layout.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                            CoworkerAdapter conAdapter = new CoworkerAdapter(mContext,
                                    coworkercontactList, mTotalData, true,null);
                            listview.setAdapter(conAdapter);
                        }
                    }else{
                        error_layout.setVisibility(View.VISIBLE);

                    }
                }
                }else {
                    // Codes other than "2" and "999" show the error text of mCoworkerTask.
                    Util.showToast(mContext, mCoworkerTask.getErrorMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives JSONTask the fragment's context for its work and callbacks.
     */
    @Override
    public Context getAppContext() {
        return mContext;
    }

    /**
     * Handles the clear-search button and the company-email submit button; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clears the query, which restores the full list through the text watcher, then hides
            // the keyboard and collapses search.
            case R.id.iv_clear_search:
                if (ed_search != null) {
                    ed_search.setText("");
                    Util.dismissKeyboard(mContext, ed_search);
                }
                if(menuItem != null){
                    menuItem.collapseActionView();
                }
                break;
            // Submits the company email after checking, in order: network, non-empty text, address
            // format and allowed domain. Each failure shows its own alert, and the request is sent
            // only when all pass.
            case R.id.done_btn:
                // Offline, the no-internet alert is shown and nothing else happens.
                if (Util.isNetworkAvailable(mContext)) {
                    appAlert = new AppAlertDialog(mContext);
                    // The length check is on untrimmed text, so spaces-only input passes here and
                    // then fails the format check.
                    if(ed_coworkermail.getText().toString().length() > 0){

                        // Format is checked before domain, so a malformed address gets the format
                        // message even if its domain would be rejected too.
                        if(emailValidation()){

                            // Webmail domains fail here with the domain message.
                            if(emailDominValidation()){
                                // Without a base service URL, the version-update service is
                                // started and no request is sent; the user must tap again once it
                                // is available.
                                if(UandMeApplication.url == null){
                                    UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance,
                                            AppVersionUpdateService.class));
                                }else{
                                    // Kept in a field so resultService can save it only after a
                                    // successful reply.
                                    companyemail = ed_coworkermail.getText().toString();
                                    addCoworkerTask = new JSONTask(CoworkerContactsList.this);
                                    progresslayout.setVisibility(View.VISIBLE);

                                    // Built from untrimmed field text, while validation checked
                                    // the trimmed text.
                                    final String param = Util.paramCoworker(
                                            MethodHelper.getIMEI(mContext),
                                            MethodHelper.getMasterContact(mContext),ed_coworkermail.getText().toString());
                                    // The reply comes back through resultService with code "999".
                                    addCoworkerTask.execute(UandMeApplication.url +
                                            "/UpdateCompanyEmail", param, "999");
                                }
                            }else{
                                appAlert.show(Util.getStringResourceByName(mContext, R.string.domain_validation));
                            }

                        }else{
                            appAlert.show(Util.getStringResourceByName(mContext, R.string.email_validation));
                        }

                    }else{
                        appAlert.show(Util.getStringResourceByName(mContext, R.string.email_validation));
                    }
                }else{
                    appAlert = new AppAlertDialog(mContext);
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
                }

                break;
        }
    }

    private boolean emailValidation() {
        if (ed_coworkermail.getText().toString().trim().matches("[a-zA-Z0-9\\.\\_\\-\\+]+@[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,}"))
        {
            return true;
        } else
        {
            return false;
        }

    }
    private boolean emailDominValidation() {
        boolean valid = true;
        String cmpyEmail = ed_coworkermail.getText().toString().trim();
        // An address without "@" is rejected here, though emailValidation has already required
        // one.
        if (cmpyEmail.contains("@")) {
            String[] mail = cmpyEmail.split("@");
            String domain = mail[1];
            // Only exact domain matches are rejected; a subdomain of a listed domain still passes.
            if (domain.equalsIgnoreCase("gmail.com") || domain.equalsIgnoreCase("yahoo.com") || domain.equalsIgnoreCase("rediff.com")) {
                valid = false;
            }
        } else {
            // No "@" means there is no domain to check, so the address is invalid.
            valid = false;
        }
        return valid;
    }
    /**
     * Starts a GetCoworkers fetch when online. The reply is parsed in GetCoworkersData's
     * onPostExecute through coworkerServiceReq. Offline it returns without touching any view.
     */
    private void getCoworkersData() {
        if(Util.isNetworkAvailable(mContext)) {
            // Normally shows the spinner; when the flag is false it skips the spinner once and
            // resets the flag.
            if(isprogress) {
                progresslayout.setVisibility(View.VISIBLE);
            }
            else
                isprogress = true;
            // A new task per call, since an AsyncTask runs once; overlapping calls can run two
            // fetches at once.
            new GetCoworkersData().execute();
        }
    }

    /**
     * Detaches row views and drops three view references when the view is torn down; the other
     * view fields stay set until onCreateView replaces them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(listview!=null)
        {
            // Removes child views; the adapter stays attached to the RecyclerView.
            listview.removeAllViews();
        }
        // These fields are assigned again in the next onCreateView.
        tv_cowrk_ok =null;
        img1 = null;
        img2 = null;
    }
    /**
     * Fetches the coworker list on a worker thread and hands the raw reply text to
     * coworkerServiceReq on the UI thread.
     */
    public class GetCoworkersData extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * On any failure the empty string is returned; parsing "" then throws and is caught in
         * coworkerServiceReq.
         */
        @Override
        protected String doInBackground(String... params) {
            String result ="";
            try{
                JSONObject obj = new JSONObject();
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                obj.put("Flag", "");
                // This request sends the IMEI under "IMEINo", while the invite requests use
                // "ImeiNo".
                obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                result = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetCoworkers");
            }catch(Exception e){
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the UI thread, so coworkerServiceReq can update views directly.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(progresslayout != null)
            {
                // The spinner is hidden before parsing, whatever the reply.
                progresslayout.setVisibility(View.GONE);
            }
            // Parses the reply, updates the database and rebuilds the list.
            coworkerServiceReq(result);
        }
    }

    /**
     * Applies a GetCoworkers reply. On success it resets every coworker flag in the database and
     * re-marks or inserts each listed contact. It then reloads both lists and rebuilds the
     * adapter. A STATUS other than success clears all marks and shows the error panel, while a
     * reply without STATUS changes nothing.
     */
    public void coworkerServiceReq(String result){
        // A null reply is ignored; "" from a failed request fails to parse and is caught below.
        if(result!=null)

        {
            try {
                // The in-memory list is rebuilt from scratch on each reply.
                mCoworkerList.clear();
                try {
                    // Throws on text that is not a JSON object; the inner catch logs it and no
                    // view changes.
                    JSONObject jsa = new JSONObject(result);
                    // Without STATUS nothing is updated at all.
                    if (jsa.has("STATUS")) {
                        String message = jsa.getString("STATUS");
                        // Success is matched ignoring case, so "SUCCESS" also counts.
                        if (jsa.getString("STATUS") != null && jsa.getString("STATUS").equalsIgnoreCase("success")) {
                            tv_no_result.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.GONE);
                            error_layout.setVisibility(View.GONE);
                            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
                            String masterNumber = MethodHelper.getMasterContact(mContext);
                            // Resetting first makes the database mirror this reply: any contact
                            // not listed again loses both coworker and invite flags.
                            dbHelper.updateAllContactsCoworker(false);
                            dbHelper.updateAllContactsIsCoworkerInvite(false);
                            // Clears the "email updated" flag so init stops forcing a fetch, and
                            // stores the email as verified.
                            Util.saveCompanyEmailStatus("cmp_mail_updated", false, mContext);
                            // Updates the cached field so search works right away.
                            coworkerEmailVerified = true;
                            Util.saveCompanyEmailVerified("email_verified", true, mContext);
                            try {
                                JSONArray OthersArray;
                                // A missing COWORKERS array throws; the catch below skips all
                                // entries, but the lists are still reloaded afterwards.
                                JSONArray coworkersArray = jsa.getJSONArray("COWORKERS");
                                // getString throws on any missing key, so one incomplete entry
                                // stops the loop there; entries written before it stay in the
                                // database.
                                for (int i = 0; i < coworkersArray.length(); i++) {
                                    JSONObject coworkersobject = coworkersArray.getJSONObject(i);
                                    ContactData item = new ContactData();
                                    // Every key is read with getString, so a JSON null arrives as
                                    // the text "null", not a Java null.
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
                                    // A relative picture path is prefixed with the server base; an
                                    // empty path is stored as is.
                                    if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                        profilePic = UandMeApplication.server + profilePic;
                                    }
                                    item.setProfilePic(profilePic);
                                    item.setStatus(mStatus);

                                    boolean isInvite = false;
                                    // Skips entries without a number and the user's own number,
                                    // compared ignoring case.
                                    if (number != null && !TextUtils.isEmpty(number) && !number.equalsIgnoreCase(masterNumber)) {
                                        // Only status "INVITE", in any case, marks the entry as a
                                        // pending invite.
                                        if (mStatus.equalsIgnoreCase("INVITE")) {
                                            isInvite = true;
                                        }
                                        item.setCoworker(isInvite);
                                        item.setAr_distance("COWORKER");
                                        // add the contact in memory list
                                        mCoworkerList.add(item);

                                        // add/update the contact in Database
                                        ContactData contactData = dbHelper.getContactByNumber(number);

                                        // Existing contacts get their company email updated. New
                                        // numbers are inserted below as RECOMMENDED contacts.
                                        if (contactData != null) {
                                            dbHelper.updateContactCmpyMailId(number, emailId);
                                            String contactStatus = contactData.getContactStatus();
                                            if (contactStatus != null &&
                                                    contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                                // A contact the user already ADDED leaves the
                                                // in-memory list. Unless it is a pending invite, it
                                                // is flagged as a coworker, which is what puts it in
                                                // the coworker list.
                                                mCoworkerList.remove(item);
                                                // A pending invite is not flagged as a coworker even
                                                // if already added.
                                                if (!isInvite) {
                                                    dbHelper.updateContactIsCoworker(number, true);
                                                }
                                            }
                                        } else {
                                            // Unknown numbers are stored as RECOMMENDED contacts.
                                            String contactStatus = ContactStatus.RECOMMENDED.toString();
                                            // The id is IMEI and number joined by "/". With no
                                            // IMEI it starts with "0": number "9876543210" gives
                                            // "0/9876543210", and IMEI "X1" gives "X1/9876543210".
                                            String uandmeId = "0/" + number;
                                            if (countryCode == null) {
                                                countryCode = "";
                                            }
                                            // An empty IMEI keeps the "0/" form.
                                            if (imeino != null && !TextUtils.isEmpty(imeino)) {
                                                uandmeId = imeino + "/" + number;
                                            }
                                            // One argument slot gets country code and number
                                            // joined: "91" and "9876543210" give "919876543210". A
                                            // null country code was replaced by "" above, so it
                                            // contributes nothing.
                                            ContactData mcontactData = new ContactData(0, name, number, "", countryCode,
                                                    "", "", uandmeId, 0, profilePic, "", contactStatus, "", "",
                                                    countryCode + number, "on", "on",PrivacyLastseen,PrivacyProfilePic,"",0,PrivacyStatus
                                            );
                                            mcontactData.setCmpyEmailId(emailId);
                                            dbHelper.insertOrUpdateContact(mcontactData);
                                        }
                                        // The invite flag is written for every stored entry, new
                                        // or existing, after the reset above.
                                        dbHelper.updateContactIsCoworkerInvite(number, isInvite);
                                    }

                                }
                                // OTHERS is optional; without it only coworker entries are
                                // applied.
                                if(jsa.has("OTHERS")) {
                                    OthersArray = jsa.getJSONArray("OTHERS");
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
                                        // Each setStatus replaces the previous value, so the later
                                        // setStatus(mStatus) is the value the item keeps.
                                        item.setStatus(PrivacyLastseen);
                                        item.setStatus(PrivacyProfilePic);
                                        item.setStatus(PrivacyStatus);
                                        if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                            profilePic = UandMeApplication.server + profilePic;
                                        }
                                        item.setProfilePic(profilePic);
                                        // The entry's STATUS is the status the item keeps.
                                        item.setStatus(mStatus);

                                        item.setAr_distance("OTHER");
                                        // Unlike COWORKERS, the invite flag is computed before the
                                        // number check, and the entry is tagged "OTHER".
                                        boolean isInvite = false;
                                        if (mStatus.equalsIgnoreCase("INVITE")) {
                                            isInvite = true;

                                        }
                                        // The item gets the invite flag even when its number is
                                        // skipped below.
                                        item.setCoworker(isInvite);
                                        // Same storage rules as for coworkers: own number and
                                        // empty numbers are skipped, ADDED contacts are flagged,
                                        // and unknown ones are inserted as RECOMMENDED.
                                        if (number != null && !TextUtils.isEmpty(number) && !number.equalsIgnoreCase(masterNumber)) {
                                            // add the contact in memory list
                                            mCoworkerList.add(item);

                                            // add/update the contact in Database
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

                                                ContactData mcontactData = new ContactData(0, name, number, "", countryCode, "", "", uandmeId, 0, profilePic, "",
                                                        contactStatus, "", "", countryCode + number, "on", "on",PrivacyLastseen,PrivacyProfilePic,"",0,PrivacyStatus);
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
                            // Clears the old list objects, which earlier adapters still reference
                            // for header counts, then reads fresh lists from the database.
                            mTotalData.clear();
                            mTotalData = dbHelper.getInviteCoworkerContactList();
                            // Reloaded after all updates, so the coworker list reflects the flags
                            // just written.
                            coworkercontactList.clear();
                            coworkercontactList = dbHelper.getCoworkerContactList();
                            // The adapter is rebuilt only when either list has entries, and the
                            // list is made visible only then.
                            if (mTotalData.size() > 0 || coworkercontactList.size()>0) {
                                listview.setVisibility(View.VISIBLE);
                                mTotalData = dbHelper.getInviteCoworkerContactList();
                                CoworkerAdapter conAdapter = new CoworkerAdapter(mContext,
                                        coworkercontactList, mTotalData, true,null);
                                listview.setAdapter(conAdapter);
                            }

                        } else {
                            // Any other status drops all coworker and invite marks, hides the
                            // list, shows the error panel and stores the email as unverified. The
                            // cached verified field is not changed here.
                            this.dbHelper.updateAllContactsCoworker(false);
                            this.dbHelper.updateAllContactsIsCoworkerInvite(false);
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

}

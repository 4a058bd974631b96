/*
 * Shows a pick-list of contacts for building a broadcast list and tracks which contacts the user
 * has picked. prepareData loads recent-chat contacts (through buildChatOverview), favorites,
 * friends and coworkers from the database. CreateBroadcastAdapter flattens the recent, favorite
 * and friend lists into one list with section header rows. Single taps, select-all and taps on
 * header chips all write the same static selection collections on BroadCastTabPageAdapter, which
 * the CoWorkerGroup tab also reads. They then refresh the chip strip and the "n/500" title. Search
 * text rebuilds the adapter from filtered copies, and the floating button sends a local
 * "createList" broadcast. ed_search exists only after onCreateOptionsMenu has run inflateSearch.
 */
package com.galsano.letchat.broadcastchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsano.letchat.ChipsMultiAutoCompleteTextview;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fabbutton.FloatingActionButton;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.groupchat.CoWorkerGroup;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements Constants for shared values and OnClickListener for the clear-search button. Several
 * fields are public static, so other screens read and change them directly, and each new instance
 * replaces them.
 */
public class CreateBroadCastList extends Fragment implements Constants, OnClickListener {
    /**
     * Union of all four source lists, rebuilt in onCreateView. Its size is compared with the
     * number of picked contacts to decide whether the select-all box is ticked. As a HashSet, a
     * contact appearing in two lists counts once only when ContactData equality treats the two
     * entries as equal.
     */
    public static HashSet<ContactData> totalContactslist = new HashSet<ContactData>();
    /**
     * Static so that selectAllOperation and the adapter's bind and click code can tick or untick
     * it from any instance.
     */
    public static CheckBox cbSelectAll;
    /**
     * The adapter currently attached to listView. It is replaced on every search change, menu
     * rebuild and search collapse, so the receiver and chip clicks always notify whichever adapter
     * is current.
     */
    public static CreateBroadcastAdapter creBroList;
    Context mContext;
    RecyclerView listView;
    Toolbar toolbar;
    /**
     * Height in pixels of the spacer at the top of the list: the toolbar alone, or the toolbar
     * plus the tab row when coworker tabs are enabled.
     */
    int paddingTop;
    UandMeDbHelper dbhelper;
    ChipsMultiAutoCompleteTextview searchContacts;
    /**
     * One map per picked contact under the key "no". Select-all stores phone numbers there, while
     * a single tap stores the U&Me id plus a "type" entry. onCreateView recreates it empty.
     */
    public static  ArrayList<HashMap<String, String>> selectedNums;
    private TextView emptyTv;
    TextView tv_selectall;
    private LinearLayout edit_layout;
    private LinearLayout forward;
    private LinearLayout header_listview;
    private LinearLayout ll_selectedlist;
    private HorizontalScrollView horizontalScrollView;
    private View rootview;
    private EditText ed_search;
    private TextWatcher textWatcher;
    private Typeface mRegular;
    private MenuItem moreMenuItem;
    private MenuItem menuItem;
    private MenuItem overflowMenuItem;
    /**
     * Never changed after initialisation in this class.
     */
    private int sizeOfRecentList = 0;
    private TextView tv_empty_layout;
    boolean enableCoworker;
    /**
     * The search branch filters coworkers only when this equals "coworker" (any case); with any
     * other value it filters recent chats, groups, favorites and friends.
     */
    private String type = "friends";
    /**
     * List the adapter shows as the friends section. After prepareData it is the same object as
     * uandmecontacts, so removing an item from one also removes it from the other.
     */
    List<ContactData> uandmes = new ArrayList<ContactData>();
    /**
     * List the adapter shows as the favorites section. After prepareData it is the same object as
     * favoritesList.
     */
    List<ContactData> favorites = new ArrayList<ContactData>();
    /**
     * Filled as a side effect of buildChatOverview, one entry per distinct contact that has a
     * visible one-to-one conversation.
     */
    ArrayList<ContactData> recentchats = new ArrayList<ContactData>();
    ArrayList<GroupData> groups = new ArrayList<GroupData>();
    /**
     * Favorites read from the database, minus contacts already in recentchats; selectAllOperation
     * and selectAllCount iterate this list.
     */
    List<ContactData> favoritesList = new ArrayList<ContactData>();
    List<ContactData> uandmecontacts = new ArrayList<ContactData>();
    /**
     * The search_* lists hold the matches for the current search text; they are cleared and
     * refilled on every text change.
     */
    List<ContactData> search_favorites = new ArrayList<ContactData>();
    ArrayList<GroupData> search_groups = new ArrayList<GroupData>();
    List<ContactData> search_uandme = new ArrayList<ContactData>();
    List<ContactData> search_coworkers = new ArrayList<ContactData>();
    ArrayList<ContactData>  search_recentchats = new ArrayList<ContactData>();
    /**
     * True once non-empty search text has been applied, and reset when the search view collapses.
     * onCreateOptionsMenu uses it to put the unfiltered adapter back.
     */
    private boolean isSearch = false;

    /**
     * Redraws the current adapter when a local "UPDATE_LASTSEEN" broadcast arrives. It is
     * registered in onCreateView and unregistered in onDestroy, both with mContext.
     */
    BroadcastReceiver lastseenupdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            creBroList.notifyDataSetChanged();
        }
    };

    /**
     * Builds the screen and loads the data, then applies the "already selected" filter when
     * BroadCastTabPageAdapter.isUpdated is set. It also seeds totalContactslist and attaches the
     * first adapter with section headers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.activity_forwardmessage, container, false);
        mContext = getActivity();
        textWatcher = getTextWatcher();
        mRegular = Util.getBold(mContext);
        toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        // A fresh list replaces whatever a previous instance left in the static field; the shared
        // selected-names list is emptied too, so picks start from nothing.
        selectedNums = new ArrayList<HashMap<String,String>>();
        selectedNums.clear();
        BroadCastTabPageAdapter.selectContactNames.clear();
        searchContacts = (ChipsMultiAutoCompleteTextview) rootview.findViewById(R.id.forward_search);
        listView = (RecyclerView) rootview.findViewById(R.id.forward_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(false);
        header_listview = (LinearLayout) rootview.findViewById(R.id.selected_list);
        horizontalScrollView = (HorizontalScrollView) rootview.findViewById(R.id.horizontal_list);
        Bundle extras = getArguments();
        // The "coworkerEnabled" argument is optional; without it enableCoworker keeps its default
        // of false.
        if (extras != null)
            if (extras.containsKey("coworkerEnabled"))
                enableCoworker = extras.getBoolean("coworkerEnabled");
        if (enableCoworker) {
            paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
        } else {
            paddingTop = Util.getToolbarHeight(mContext);
        }
        ll_selectedlist = (LinearLayout) rootview.findViewById(R.id.ll_selectedlist);
        LinearLayout linear = (LinearLayout) rootview.findViewById(R.id.ll_f);
        // Sizes the top spacer to paddingTop so the first row is not hidden behind the toolbar
        // (and the tabs when present).
        linear.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                paddingTop));
        // The host toolbar is a static field on another screen and may not exist yet, hence the
        // null check.
        if (AppmainTabpager.toolbar != null)
            AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        forward = (LinearLayout) rootview.findViewById(R.id.forward_selectall);
        forward.setOnClickListener(this);
        dbhelper = UandMeApplication.getDBInstance(mContext);
        emptyTv = (TextView) rootview.findViewById(R.id.emptyTv);
        edit_layout = (LinearLayout) rootview.findViewById(R.id.edit_layout);
        edit_layout.setVisibility(View.GONE);
        tv_empty_layout = (TextView) rootview.findViewById(R.id.tv_empty_layout);
        tv_empty_layout.setTypeface(mRegular);
        tv_selectall = (TextView) rootview.findViewById(R.id.forward_select_all);
        tv_selectall.setTypeface(mRegular);
        cbSelectAll = (CheckBox) rootview.findViewById(R.id.forward_itemCheckBox_sms);
        // Registered before any data is shown, so a last-seen update arriving while the list loads
        // still triggers a redraw.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(lastseenupdate, new IntentFilter("UPDATE_LASTSEEN"));
        // Must run before the isUpdated block and the adapter creation, because both read the
        // lists this fills.
        prepareData();
        // When the user comes back to add more contacts to an existing list, contacts already in
        // BroadCastTabPageAdapter.selectedList are removed from every source list so they cannot
        // be picked twice. onPause clears the flag.
        if (BroadCastTabPageAdapter.isUpdated) {
            if(recentchats !=null && recentchats.size() > 0)
                recentchats.removeAll(BroadCastTabPageAdapter.selectedList);
            if (favorites.size() > 0)
                favorites.removeAll(BroadCastTabPageAdapter.selectedList);
            if(BroadCastTabPageAdapter.coworkersList != null && BroadCastTabPageAdapter.coworkersList.size() > 0)
                BroadCastTabPageAdapter.coworkersList.removeAll(BroadCastTabPageAdapter.selectedList);
            if (uandmes != null && uandmes.size() > 0) {
                uandmes.removeAll(BroadCastTabPageAdapter.selectedList);
            }
            BroadCastTabPageAdapter.titleTv.setText(Util.getStringResourceByName(mContext,R.string.add_cont_broad));
            // If every section is empty after that removal, the list and the select-all row are
            // hidden and the empty message is shown instead.
            if (recentchats.size() == 0 && favorites.size() == 0 && uandmes.size() == 0) {
                forward.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
        searchContacts.addTextChangedListener(textWatcher);
        // A null search string makes the adapter insert section header rows.
        creBroList = new CreateBroadcastAdapter(recentchats, favorites, uandmes, null);
        // Rebuilt after any removals above, so its size matches what the user can actually pick.
        // The coworker list is included even though it is not shown in this adapter.
        totalContactslist.clear();
        totalContactslist.addAll(recentchats);
        totalContactslist.addAll(favorites);
        totalContactslist.addAll(uandmes);
        totalContactslist.addAll(BroadCastTabPageAdapter.coworkersList);
        listView.setAdapter(creBroList);
        // Replaces the listener set earlier on the same view. It clears the search text first, so
        // that select-all works on the full lists, then toggles. ed_search is assigned only in
        // inflateSearch.
        forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search.setText("");
                selectAllOperation();
            }
        });
        setHasOptionsMenu(true);
        FloatingActionButton fab = (FloatingActionButton) rootview.findViewById(R.id.fab);
        // The button only announces "createList" locally; whatever handles that broadcast reads
        // the static selection on BroadCastTabPageAdapter.
        fab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent("createList");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
            }
        });
        return rootview;
    }
    /**
     * Builds one ChatOverview per recent conversation and skips those buildChatOverview rejects.
     * prepareData discards the returned list and relies only on buildChatOverview's side effect of
     * filling recentchats.
     */
    private List<ChatOverview> getChatOverViews() {
        List<ChatData> chatList = dbhelper.getConversationsRecentChats();
        List<ChatOverview> chatDetailList = new ArrayList<ChatOverview>();
        for (ChatData chat : chatList) {
            ChatOverview chatOverView = buildChatOverview(chat);
            if (chatOverView != null)
                chatDetailList.add(chatOverView);
        }
        return chatDetailList;
    }

    /**
     * Returns null for chats without a message, and for one-to-one chats whose contact is
     * broadcast-only, unknown, invited, recommended or blocked. Otherwise it builds an overview
     * with name, picture, online flag and unread count. Group chats skip the contact lookup, so
     * their overview keeps empty name, number and status and is never added to recentchats.
     */
    private ChatOverview buildChatOverview(ChatData chat) {
        String contactNumber;
        String name;
        String profilePic;
        int unreadCount;
        boolean isOnline;
        ChatOverview chatDetail = null;
        if (chat.getMessage() != null) {
            String contactId = chat.getContactUandMeId();
            name = "";
            profilePic = "";
            contactNumber = "";
            String contactRequesterStatus = "";
            isOnline = false;
            // Group chats carry no single contact, so the contact-based filtering below applies
            // only to other chat types.
            if (!chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                // for non-group chats, as related with users
                if (dbhelper.hasOnlyBroadcastChat(contactId))
                    return chatDetail;
                // get contact information
                ContactData contactData = dbhelper.getContactByUandMeId(contactId);
                // One fixed contact id always maps to the contact Util.buildUandMeAdminContact1
                // builds, even when the database has no row for it.
                if (contactId != null && contactId.trim().equalsIgnoreCase("05550100100")) {
                    contactData = Util.buildUandMeAdminContact1();
                } else if (contactData == null) {
                    if (contactId != null) {
                        dbhelper.updateChatAsRead(contactId);
                    }
                    return chatDetail;
                }
                contactRequesterStatus = contactData.getContactStatus();
                // Normalised to an empty string so the equalsIgnoreCase and equals calls below
                // cannot throw on a missing status.
                if (contactRequesterStatus == null) {
                    contactRequesterStatus = "";
                }
                /**
                 * Invite contacts will not be displayed in recent chats.
                 */
                if (contactRequesterStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())
                        || contactData.isBlocked()) {
                    return chatDetail;
                }
                /**
                 * Recommended contacts will not be displayed in recent chats.
                 */
                if (contactRequesterStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())
                        || contactData.isBlocked()) {
                    return chatDetail;
                }
                if (contactRequesterStatus.equals(ContactStatus.RECOMMENDED.toString())) {
                    name = Util.getRecommendedName(contactData);

                } else {
                    name = contactData.getName();

                }
                if (contactData.isCoworkerInvite())
                    name = contactData.getName();
                profilePic = contactData.getProfilePic();
                // A contact who turned profile pictures "off" (any case) gets a null picture in
                // the overview.
                if (!contactRequesterStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
                    if ((contactData.getShowProfilePic() != null)
                            && (contactData.getShowProfilePic().equalsIgnoreCase("off"))) {
                        profilePic = null;
                    }
                }
                isOnline = contactData.isOnline();
                contactNumber = contactData.getNumber();

                // One contact can have several conversations, so contains keeps a single entry per
                // contact. This depends on ContactData's equals.
                if (!recentchats.contains(contactData)) {
                    recentchats.add(contactData);
                }
            }

            // Counted for group and single chats alike, keyed by contact id and chat type.
            unreadCount = dbhelper.getUnreadChatCount(contactId, chat.getChatType());

            chatDetail = new ChatOverview(contactNumber, name, profilePic,
                    unreadCount, isOnline, chat, contactRequesterStatus);

        }
        return chatDetail;
    }
    /**
     * Keeps the first contact seen for each number and preserves order. For example, [A(111),
     * B(222), C(111)] gives [A, B]. Null numbers count as one value too, so only the first contact
     * with a null number is kept.
     */
    ArrayList<ContactData> removeDuplicatesChatList(List<ContactData> list) {
        // Create a new ArrayList
        ArrayList<ContactData> newList = new ArrayList<ContactData>();

        // Create a temporary HashSet
        HashSet<String> tempSet = new HashSet<String>();
        for (ContactData cd : list) {
            // If the HashSet does not contain the current element, add it to the new ArrayList and the HashSet
            if (!tempSet.contains(cd.getNumber())) {
                newList.add(cd);
                tempSet.add(cd.getNumber());
            }
        }
        return newList;
    }


    /**
     * Clearing the flag here means the already-selected filter in onCreateView runs only on the
     * creation that directly follows the flag being set elsewhere.
     */
    @Override
    public void onPause() {
        super.onPause();
        BroadCastTabPageAdapter.isUpdated = false;
    }

    /**
     * Fills the four source lists. Recent chats must be loaded first, because favorites and
     * friends then drop any contact already in recentchats, so each contact appears in one section
     * only.
     */
    private void prepareData() {
        getChatOverViews();
        // get only favorites
        favoritesList = dbhelper.getFavContactList();
        // get only uandme contacts
        uandmecontacts = dbhelper.getFavUnblockContactList();
        // get only coworkers
        BroadCastTabPageAdapter.coworkersList = dbhelper.getCoworkerContactList();
        favoritesList.removeAll(recentchats);
        // Assigned by reference: favorites and favoritesList now name the same list, and uandmes
        // and uandmecontacts likewise.
        favorites = favoritesList;
        uandmecontacts.removeAll(recentchats);
        uandmes = uandmecontacts;
    }

    /**
     * The select-all checkbox's current state decides the direction. When unticked, every pickable
     * contact is added to the shared selection collections and the box is ticked. When ticked, all
     * selection state is cleared and the box is unticked. Either way the coworker tab's box
     * follows and the title counter is redrawn.
     */
    protected void selectAllOperation() {
        if (!cbSelectAll.isChecked()) {
            for (int i = 0; i < recentchats.size(); i++) {
                // Only recent-chat contacts whose status is exactly "ADDED" are picked by
                // select-all.
                if ("ADDED".equals(recentchats.get(i).getContactStatus())) {
                    BroadCastTabPageAdapter.selectContactNumber.add(recentchats.get(i).getNumber());
                    BroadCastTabPageAdapter.selectContactNames.add(recentchats.get(i).getName());
                    BroadCastTabPageAdapter.selecetdUandMeIds.add(recentchats.get(i).getUandmeId());
                    BroadCastTabPageAdapter.updatedList.add(recentchats.get(i).getNumber());
                    HashMap<String, String> h = new HashMap<String, String>();
                    h.put("no", recentchats.get(i).getNumber());
                    selectedNums.add(h);

                }
            }
            for (int i = 0; i < BroadCastTabPageAdapter.coworkersList.size(); i++) {
                // Coworker invites are left out of the four selection collections.
                if (BroadCastTabPageAdapter.coworkersList.get(i) != null
                        && (!BroadCastTabPageAdapter.coworkersList.get(i)
                        .isCoworkerInvite())) {
                    BroadCastTabPageAdapter.selectContactNumber
                            .add(BroadCastTabPageAdapter.coworkersList.get(i).getNumber());
                    BroadCastTabPageAdapter.selectContactNames
                            .add(BroadCastTabPageAdapter.coworkersList.get(i).getName());
                    BroadCastTabPageAdapter.selecetdUandMeIds
                            .add(BroadCastTabPageAdapter.coworkersList.get(i).getUandmeId());
                    BroadCastTabPageAdapter.updatedList
                            .add(BroadCastTabPageAdapter.coworkersList.get(i).getNumber());
                }
                // selectedNums gets an entry for every coworker in the list, whether or not the
                // branch above added it.
                HashMap<String, String> h = new HashMap<String, String>();
                h.put("no", BroadCastTabPageAdapter.coworkersList.get(i).getNumber());
                selectedNums.add(h);
            }
            // Favorites and friends are added without a status filter.
            for (int i = 0; i < favoritesList.size(); i++) {
                BroadCastTabPageAdapter.selectContactNumber.add(favoritesList.get(i).getNumber());
                BroadCastTabPageAdapter.selectContactNames.add(favoritesList.get(i).getName());
                BroadCastTabPageAdapter.selecetdUandMeIds.add(favoritesList.get(i).getUandmeId());
                HashMap<String, String> h = new HashMap<String, String>();
                h.put("no", favoritesList.get(i).getNumber());
                selectedNums.add(h);
                BroadCastTabPageAdapter.updatedList.add(favoritesList.get(i).getNumber());
            }
            for (int i = 0; i < uandmecontacts.size(); i++) {
                BroadCastTabPageAdapter.selectContactNumber.add(uandmecontacts.get(i).getNumber());
                BroadCastTabPageAdapter.selectContactNames.add(uandmecontacts.get(i).getName());
                BroadCastTabPageAdapter.selecetdUandMeIds.add(uandmecontacts.get(i).getUandmeId());
                HashMap<String, String> h = new HashMap<String, String>();
                h.put("no", uandmecontacts.get(i).getNumber());
                selectedNums.add(h);
                BroadCastTabPageAdapter.updatedList.add(uandmecontacts.get(i).getNumber());
            }
            cbSelectAll.setChecked(true);
            // Keeps the coworker tab's select-all box and rows in step when that tab has been
            // created.
            if (CoWorkerGroup.cbSelectAll != null) {
                CoWorkerGroup.cbSelectAll.setChecked(true);
                CoWorkerGroup.adapter.notifyDataSetChanged();
            }
            creBroList.notifyDataSetChanged();
            // Subtitle shows the picked-id count followed by two resource strings, for example 7
            // and the "contacts" and "Selected" strings.
            BroadCastTabPageAdapter.subTitleTv.setText(BroadCastTabPageAdapter.selecetdUandMeIds.size() + " "
                    + Util.getStringResourceByName(mContext,R.string.contacts) + " "
                    + Util.getStringResourceByName(mContext,R.string.Selected));
        } else {
            // Deselecting clears the coworker tab's own select-all flag, every shared selection
            // collection, the chip map and the chip views, so both tabs start from an empty
            // selection.
            CoWorkerGroup.coworkerSelectAll = false;
            BroadCastTabPageAdapter.selectContactNumber.clear();
            BroadCastTabPageAdapter.updatedList.clear();
            BroadCastTabPageAdapter.selectContactNames.clear();
            BroadCastTabPageAdapter.selecetdUandMeIds.clear();
            BroadCastTabPageAdapter.selectProfileUrls.clear();
            BroadCastTabPageAdapter.createList.clear();
            header_listview.removeAllViews();
            selectedNums.clear();
            cbSelectAll.setChecked(false);

            if (CoWorkerGroup.cbSelectAll != null) {
                CoWorkerGroup.cbSelectAll.setChecked(false);
                CoWorkerGroup.adapter.notifyDataSetChanged();
            }
            creBroList.notifyDataSetChanged();
        }
        // The title counts picked U&Me ids against 500, prefixed with three spaces; for example,
        // 12 picks show "   12/500". With none picked, it falls back to the new-broadcast string.
        if (BroadCastTabPageAdapter.selecetdUandMeIds.size() > 0) {
            BroadCastTabPageAdapter.titleTv.setText("   " + BroadCastTabPageAdapter.selecetdUandMeIds.size() + "/500");
        } else {
            BroadCastTabPageAdapter.titleTv.setText(Util.getStringResourceByName(mContext,R.string.Newbroadcast));
        }

    }

    /**
     * Shows the recent, favorite and friend lists as one scrolling list. In normal mode it inserts
     * header rows; in search mode it shows bare matches with the search term highlighted. Each row
     * toggles its contact in the shared selection.
     */
    public class CreateBroadcastAdapter extends RecyclerView.Adapter<CreateBroadcastAdapter.ViewHolder> {

        private List<ContactData> recentChats = new ArrayList<ContactData>();
        private List<ContactData> favorites = new ArrayList<ContactData>();
        private List<ContactData> uandmeContacts = new ArrayList<ContactData>();
        private String searchString;
        /**
         * The flattened rows actually bound, including header placeholders; positions in the
         * RecyclerView index this list.
         */
        private List<ContactData> totalContacts = new ArrayList<ContactData>();

        /**
         * Header rows are ContactData objects whose name is the section key. They are added only
         * when searchString is null. The recent and favorite headers are always added, and hidden
         * at bind time when their section is empty, while the friends header is added only when
         * friends exist. For example, 2 recents, 0 favorites and 3 friends give [RecentChats, r1,
         * r2, Favorites, Friends on U&Me, f1, f2, f3], 8 rows.
         */
        public CreateBroadcastAdapter(List<ContactData> recentChats, List<ContactData> favorites,
                                      List<ContactData> uandmeContacts, String searchString) {
            this.recentChats = recentChats;
            this.favorites = favorites;
            this.uandmeContacts = uandmeContacts;
            this.searchString = searchString;
            if (recentChats != null) {
                if (searchString == null) {
                    ContactData conData = new ContactData("RecentChats", null, null, null);
                    totalContacts.add(conData);
                }
                totalContacts.addAll(recentChats);
            }
            if (favorites != null) {
                if (searchString == null) {
                    ContactData conData = new ContactData("Favorites", null, null, null);
                    totalContacts.add(conData);
                }

                totalContacts.addAll(favorites);
            }
            if (searchString == null)
                if (uandmeContacts != null && uandmeContacts.size() > 0) {
                    ContactData conData = new ContactData("Friends on U&Me", null, null, null);
                    totalContacts.add(conData);
                }
            if (uandmeContacts != null && uandmeContacts.size() > 0) {
                totalContacts.addAll(uandmeContacts);

            }

        }

        @Override
        public int getItemCount() {
            return totalContacts.size();
        }

        /**
         * Fills the name line, header styling, check mark, divider, status image, avatar and
         * status text for one row, and attaches its tap handler. It then re-syncs the select-all
         * box with the current picks.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ContactData data = totalContacts.get(position);
            if (data != null) {
                // Recommended contacts that are not coworker invites show "+", then the country
                // code, then the number, instead of a name.
                String number = "+"+data.getCountryCode() + data.getNumber();
                String contactStatus = data.getContactStatus();
                if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())
                        && !data.isCoworkerInvite() && !contactStatus.equals("recentgroup")) {

                    holder.tv1.setText(number);
                }
                else if (searchString != null && !TextUtils.isEmpty(searchString)) {
                    String name =  data.getName();
                    Util.setTextColor(mContext, holder.tv1, name, searchString);
                } else {
                    // Header rows hide the contact layout and show a section title with its count.
                    // The friends header is titled "Contacts". The recent and favorite headers
                    // disappear entirely when their section is empty.
                    if (data.getName().equals("Favorites")) {
                        holder.session.setVisibility(View.VISIBLE);
                        holder.session.setText("Favorites");
                        holder.session_count.setVisibility(View.VISIBLE);
                        holder.session_count.setText("" + (favorites.size()));
                        holder.mainlayout.setVisibility(View.GONE);
                        if (favorites.size() == 0) {
                            holder.session_count.setVisibility(View.GONE);
                            holder.session.setVisibility(View.GONE);
                        }
                    } else if (data.getName().equals("RecentChats")) {
                        holder.session.setVisibility(View.VISIBLE);
                        holder.session.setText("Recent Chats");
                        holder.session_count.setVisibility(View.VISIBLE);
                        holder.session_count.setText("" + (recentChats.size()));
                        holder.mainlayout.setVisibility(View.GONE);
                        if (recentChats.size() == 0) {
                            holder.session_count.setVisibility(View.GONE);
                            holder.session.setVisibility(View.GONE);
                        }
                    } else if (data.getName().equals("Friends on U&Me")) {
                        holder.session.setVisibility(View.VISIBLE);
                        holder.session.setText("Contacts");
                        holder.session_count.setVisibility(View.VISIBLE);
                        holder.session_count.setText("" + (uandmeContacts.size()));
                        holder.mainlayout.setVisibility(View.GONE);
                    } else {
                        holder.session.setVisibility(View.GONE);
                        holder.session_count.setVisibility(View.GONE);
                        holder.mainlayout.setVisibility(View.VISIBLE);
                        holder.tv1.setText(data.getName());
                    }
                }
                // The check mark reflects membership of the contact's U&Me id in the shared
                // selection, so rows picked on the coworker tab also show as picked here.
                if (BroadCastTabPageAdapter.selecetdUandMeIds.contains(data.getUandmeId())) {
                    holder.chk.setVisibility(View.VISIBLE);
                } else{
                    holder.chk.setVisibility(View.INVISIBLE);
                }

                // The chip strip above the list is visible only while at least one id is picked.
                if (BroadCastTabPageAdapter.selecetdUandMeIds.size() > 0) {
                    ll_selectedlist.setVisibility(View.VISIBLE);
                } else{
                    ll_selectedlist.setVisibility(View.GONE);
                }

                // A divider is drawn when the first letter changes from the previous row, unless
                // the previous or current row is a section header. For example, "Anna" followed by
                // "Ben" shows it, "Anna" followed by "Adam" does not, and the first contact after
                // a header does not.
                if (position != 0) {
                    String previousName = totalContacts.get(position - 1).getName();
                    if (previousName.charAt(0) != data.getName().charAt(0) && !previousName.equals("Favorites")
                            && !previousName.equals("RecentChats") && !previousName.equals("Friends on U&Me")) {
                        if (!data.getName().equals("Favorites") && !data.getName().equals("Favorites")
                                && !data.getName().equals("Friends on U&Me")) {
                            holder.divline.setVisibility(View.VISIBLE);
                        } else {
                            holder.divline.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.divline.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.divline.setVisibility(View.INVISIBLE);
                }
            }
            // The status image shows while it loads and is hidden again if loading fails. Returning
            // false from both callbacks lets Glide carry on with its own handling of the result.
            String contactStatusPic = data.getStatusPic_Path();
            if (contactStatusPic != null && !TextUtils.isEmpty(contactStatusPic)) {
                holder.iv_status_img.setVisibility(View.VISIBLE);
                // The image URL is the application's server prefix followed by the stored
                // status-picture path.
                Glide.with(mContext.getApplicationContext())
                        .load(UandMeApplication.server + contactStatusPic).asBitmap()
                        .listener(new RequestListener<String, android.graphics.Bitmap>() {
                            @Override
                            public boolean onResourceReady(android.graphics.Bitmap resource,
                                                           String model, Target<android.graphics.Bitmap> target, boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model,
                                                       Target<android.graphics.Bitmap> target, boolean isFirstResource) {
                                holder.iv_status_img.setVisibility(View.GONE);
                                return false;
                            }

                        }).into(holder.iv_status_img);
            } else {
                holder.iv_status_img.setVisibility(View.GONE);
            }
            // When the contact hides their profile picture, the row position as text is passed in
            // place of a picture path, so the real picture is never requested.
            boolean isShowPic = true;
            if ((data.getShowProfilePic() != null)
                    && (data.getShowProfilePic().equalsIgnoreCase("off"))) {
                displayPic("" + position, holder.user_img, isShowPic, holder.progressBar2, isShowPic,holder.tv_index,
                        data.getName(), position, isShowPic);
            } else {
                displayPic(data.getProfilePic(), holder.user_img, isShowPic, holder.progressBar2, isShowPic, holder.tv_index,
                        data.getName(), position, isShowPic);
            }
            // A contact with status display "off" shows neither status text nor status image.
            // Otherwise the status message is shown, or the app's default status string when it is
            // empty, in which case the status image is hidden as well.
            if ((data.getShowUserstatus() != null)
                    && (data.getShowUserstatus().equalsIgnoreCase("off"))) {
                holder.tv2.setVisibility(View.GONE);
                holder.iv_status_img.setVisibility(View.GONE);
            } else {
                if ((data.getStatusMessage() != null)
                        && (data.getStatusMessage().length() > 0)) {
                    holder.tv2.setVisibility(View.VISIBLE);
                    holder.tv2.setText(data.getStatusMessage());
                } else {
                    holder.iv_status_img.setVisibility(View.GONE);
                    holder.tv2.setVisibility(View.VISIBLE);
                    holder.tv2.setText(Util
                            .getStringResourceByName(mContext,
                                    R.string.app_status));
                }
            }

            // Toggles this row's contact in the shared selection. Picking adds a chip to the
            // strip; unpicking removes the chip recorded for that number. Both paths then refresh
            // the coworker tab and the title counter. Any exception inside is swallowed.
            holder.mainlayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        final ContactData data = totalContacts.get(position);
                        final LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
                        // The chip view is inflated on every tap but only attached to the strip
                        // when the tap selects the contact.
                        final View v1 = mLayoutInflater.inflate(
                                R.layout.event_invite_contact_image, null);
                        ImageView img = (ImageView) v1
                                .findViewById(R.id.event_contact_imageView);
                        final TextView tv_index = (TextView) v1.findViewById(R.id.tv_index);
                        tv_index.setTypeface(mRegular);
                        TextView tv_name = (TextView) v1
                                .findViewById(R.id.tv_name);
                        tv_name.setVisibility(View.VISIBLE);
                        // Selection is keyed on the U&Me id: an id not yet picked is added;
                        // otherwise the contact is removed from the number, name, id and picture
                        // collections.
                        if (!BroadCastTabPageAdapter.selecetdUandMeIds.contains(data.getUandmeId())) {

                            BroadCastTabPageAdapter.selectContactNumber.add(data.getNumber());
                            BroadCastTabPageAdapter.selectContactNames.add(data.getName());
                            BroadCastTabPageAdapter.selecetdUandMeIds.add(data.getUandmeId());
                            BroadCastTabPageAdapter.selectProfileUrls.add(data.getProfilePic());
                            HashMap<String, String> h = new HashMap<String, String>();
                            // Single taps record the U&Me id, not the number, under "no", with a
                            // CHAT_SINGLE type.
                            h.put("no", data.getUandmeId());
                            h.put("type", ChatType.CHAT_SINGLE.toString());
                            selectedNums.add(h);
                            holder.chk.setVisibility(View.VISIBLE);
                            // Ticks select-all when the count of picked numbers reaches the size
                            // of the union of all source lists.
                            if (BroadCastTabPageAdapter.selectContactNumber.size() == totalContactslist.size()) {
                                cbSelectAll.setChecked(true);
                            }
                            tv_name.setText(data.getName());
                            header_listview.addView(v1);
                            // Chips are recorded by phone number so that unpicking the row, or
                            // tapping the chip, can find and remove the matching view.
                            BroadCastTabPageAdapter.createList.put(data.getNumber(), v1);
                            // Posted so the scroll runs after the new chip has been laid out;
                            // scrolling immediately would not yet include the chip's width.
                            horizontalScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                                }
                            });
                            displayPic(data.getProfilePic(), img, true, null, true, tv_index,
                                    data.getName(), position, true);
                        } else {
                            holder.chk.setVisibility(View.INVISIBLE);
                            BroadCastTabPageAdapter.selectContactNumber.remove(data.getNumber());
                            BroadCastTabPageAdapter.selectContactNames.remove(data.getName());
                            BroadCastTabPageAdapter.selecetdUandMeIds.remove(data.getUandmeId());
                            BroadCastTabPageAdapter.selectProfileUrls.remove(data.getProfilePic());
                            if (cbSelectAll != null)
                                cbSelectAll.setChecked(false);

                            // Looks up the chip stored for this number and detaches it from the
                            // strip before dropping the map entry.
                            View v12 = BroadCastTabPageAdapter.createList.get(data.getNumber());
                            header_listview.removeView(v12);
                            BroadCastTabPageAdapter.createList.remove(data.getNumber());
                        }
                        if (CoWorkerGroup.adapter != null) {
                            CoWorkerGroup.adapter.notifyDataSetChanged();
                        }
                        // Same counter rule as in selectAllOperation: "   n/500" while picks
                        // exist, otherwise the new-broadcast title, with the chip strip shown or
                        // hidden to match.
                        if (BroadCastTabPageAdapter.selecetdUandMeIds.size() > 0) {
                            BroadCastTabPageAdapter.titleTv.setText("   " + BroadCastTabPageAdapter.selecetdUandMeIds.size() + "/500");
                            ll_selectedlist.setVisibility(View.VISIBLE);
                        } else {
                            BroadCastTabPageAdapter.titleTv.setText(Util.getStringResourceByName(mContext,R.string.Newbroadcast));
                            ll_selectedlist.setVisibility(View.GONE);
                        }

                        // Tapping a chip removes it and its contact from the selection. The
                        // contact is looked up again in the database by number; if nothing is
                        // found, only the chip goes away.
                        v1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if(BroadCastTabPageAdapter.createList.containsValue(v)){
                                        for (Map.Entry<String, View> e : BroadCastTabPageAdapter.createList.entrySet()) {
                                            String key = e.getKey();
                                            View value2 = e.getValue();
                                            if(value2 == v){
                                                header_listview.removeView(v);
                                                BroadCastTabPageAdapter.createList.remove(key);
                                                ContactData data =dbhelper.getContactByNumber(key);
                                                if (data != null) {
                                                    BroadCastTabPageAdapter.selectContactNumber.remove(data.getNumber());
                                                    BroadCastTabPageAdapter.selectContactNames.remove(data.getName());
                                                    BroadCastTabPageAdapter.selecetdUandMeIds.remove(data.getUandmeId());
                                                    BroadCastTabPageAdapter.selectProfileUrls.remove(data.getProfilePic());
                                                }
                                                // Redraws rows so the removed contact's check mark
                                                // disappears.
                                                creBroList.notifyDataSetChanged();
                                                if (BroadCastTabPageAdapter.selecetdUandMeIds.size() > 0) {
                                                    BroadCastTabPageAdapter.titleTv.setText("   " + BroadCastTabPageAdapter.selecetdUandMeIds.size() + "/500");
                                                    ll_selectedlist.setVisibility(View.VISIBLE);
                                                } else {
                                                    BroadCastTabPageAdapter.titleTv.setText(Util.getStringResourceByName(mContext,R.string.Newbroadcast));
                                                    ll_selectedlist.setVisibility(View.GONE);
                                                }

                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                    }
                }
            });
            // After each bind the select-all box is re-derived. It is ticked when the picked count
            // equals the full union size, or when it is positive and equals what select-all itself
            // would pick. For example, 2 favorites, 3 friends, 1 "ADDED" recent and 1 non-invite
            // coworker give selectAllCount 7, so 7 picks tick the box.
            int pickedCount = BroadCastTabPageAdapter.selectContactNumber.size();
            if (pickedCount == totalContactslist.size()
                    || (pickedCount > 0 && pickedCount == selectAllCount())) {
                cbSelectAll.setChecked(true);
            } else{
                cbSelectAll.setChecked(false);
            }
        }

        /**
         * Every row uses the same layout; the view type argument is ignored.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groupuser, null);

            ViewHolder myViewHolder = new ViewHolder(convertView);
            return myViewHolder;
        }

        /**
         * Looks up each row view once and applies the bold typeface. It also hides the layout's
         * own checkbox view so that only the chk image marks selection.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView user_img;
            TextView tv1,index,tv_index,session,tv2,session_count;
            ImageView chk,iv_status_img;
            LinearLayout mainlayout;
            ProgressBar progressBar2;
            View divline,view;
            public ViewHolder(View view) {
                super(view);
                user_img = (ImageView) view.findViewById(R.id.iv_groupuser_user_img);
                tv1 = (TextView) view.findViewById(R.id.tv_groupuser_title);
                tv1.setTypeface(mRegular);
                index = (TextView) view.findViewById(R.id.alphaindex);
                index.setTypeface(mRegular);
                tv_index = (TextView) view.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);
                session = (TextView) view.findViewById(R.id.session);
                session.setTypeface(mRegular);
                divline = view.findViewById(R.id.divline);
                tv2 = (TextView) view.findViewById(R.id.tv_groupuser_subtitle);
                tv2.setTypeface(mRegular);
                chk = (ImageView) view.findViewById(R.id.iv_checkbox);
                view.findViewById(R.id.iv_groupuser_itemcheckbox).setVisibility(View.GONE);
                progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
                mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
                session_count = (TextView) view.findViewById(R.id.session_count);
                session_count.setTypeface(mRegular);
                mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
                iv_status_img = (ImageView) view.findViewById(R.id.iv_status_img);
                view.findViewById(R.id.line);

            }

        }

    }
    /**
     * Counts the contacts selectAllOperation would add: all favorites and friends, recent chats
     * with status "ADDED", and coworkers that are not invites, skipping nulls.
     */
    private int selectAllCount() {
        int count = favoritesList.size() + uandmecontacts.size();
        for (ContactData c : recentchats)
            if (c != null && "ADDED".equals(c.getContactStatus())) count++;
        for (ContactData c : BroadCastTabPageAdapter.coworkersList)
            if (c != null && !c.isCoworkerInvite()) count++;
        return count;
    }

    /**
     * Draws a 200-by-200 circular avatar with letter fallback through UandMeApplication. When
     * there is no picture path, "2" is passed instead. Only profilePic, the image view, the index
     * view, the text, the position and isShowPicc are forwarded.
     */
    private void displayPic(String profilePic, ImageView ivProfilePic, boolean isShowPic,
                             ProgressBar progressbar, boolean isGroup,TextView index,String text,int position,boolean isShowPicc) {

        if (profilePic != null && profilePic.length() > 0) {

            UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200,index,text,position,isShowPicc);

        } else {
            UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic, 200, 200,index,text,position,isShowPicc);
        }
    }

    /**
     * Unregisters the last-seen receiver with the same context it was registered with, and drops
     * view references and the list's child views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(lastseenupdate);
        ed_search = null;
        tv_selectall = null;
        edit_layout = null;
        if (listView != null)
            listView.removeAllViews();
        forward = null;
        rootview = null;
        toolbar = null;
    }

    /**
     * Builds the search watcher. Only onTextChanged does work: it always reads ed_search's text,
     * whatever field fired it, and swaps in a filtered or full adapter.
     */
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_search != null) {
                    String text = ed_search.getText().toString().trim();
                    // Non-empty trimmed text enters search mode. Empty or whitespace-only text
                    // restores the full sectioned adapter in the else branch.
                    if (text.length() > 0 ) {
                        isSearch = true;
                        search_favorites.clear();
                        search_groups.clear();
                        search_recentchats.clear();
                        search_uandme.clear();
                        search_coworkers.clear();
                        // In the default mode, recent chats, groups, favorites and friends are
                        // filtered; only the "coworker" mode filters the coworker list instead.
                        if(!type.equalsIgnoreCase("coworker")){
                            int size = recentchats.size();
                            for (int i = 0; i < size; i++) {
                                ContactData contactData = recentchats.get(i);
                                if (contactData != null) {
                                    String number = contactData.getNumber();
                                    String name = contactData.getName();
                                    String edSearch = ed_search.getText().toString();
                                    // A contact matches if its name contains the trimmed text,
                                    // ignoring case, or its number contains the untrimmed text.
                                    // For example, "ann" matches the name "Joanna", and "12"
                                    // matches the number "0123".
                                    if (name.toLowerCase().contains(text.toLowerCase())
                                            || (number != null && number.contains(edSearch))) {
                                        search_recentchats.add(recentchats.get(i));
                                    }
                                }
                            }
                            int othersize = groups.size();
                            for (int j = 0; j < othersize; j++) {
                                GroupData contactData = groups.get(j);
                                if (contactData != null) {
                                    String name = contactData.getGroupname();
                                    String edSearch = ed_search.getText().toString();
                                    // Groups match on group name only, ignoring case.
                                    if (name.toLowerCase().contains(text.toLowerCase())) {
                                        search_groups.add(contactData);
                                    }
                                }
                            }
                            othersize = favorites.size();
                            for (int j = 0; j < othersize; j++) {
                                ContactData contactData = favorites.get(j);
                                if (contactData != null) {
                                    String number = contactData.getNumber();
                                    String name = contactData.getName();
                                    String edSearch = ed_search.getText().toString();
                                    if (name.toLowerCase().contains(text.toLowerCase())
                                            || (number != null && number.contains(edSearch))) {
                                        search_favorites.add(favorites.get(j));
                                    }
                                }
                            }
                            othersize = uandmes.size();
                            for (int j = 0; j < othersize; j++) {
                                ContactData contactData = uandmes.get(j);
                                if (contactData != null) {
                                    String number = contactData.getNumber();
                                    String name = contactData.getName();
                                    String edSearch = ed_search.getText().toString();
                                    if (name.toLowerCase().contains(text.toLowerCase())
                                            || (number != null && number.contains(edSearch))) {
                                        search_uandme.add(uandmes.get(j));
                                    }
                                }
                            }
                        }else{
                            int othersize = BroadCastTabPageAdapter.coworkersList.size();
                            for (int j = 0; j < othersize; j++) {
                                ContactData contactData = BroadCastTabPageAdapter.coworkersList.get(j);
                                if (contactData != null) {
                                    String number = contactData.getNumber();
                                    String name = contactData.getName();
                                    String edSearch = ed_search.getText().toString();
                                    if (name.toLowerCase().contains(text.toLowerCase())
                                            || (number != null && number.contains(edSearch))) {
                                        search_coworkers.add(BroadCastTabPageAdapter.coworkersList.get(j));
                                    }
                                }
                            }
                        }
                        // With no matches in any category, the list is hidden and the empty
                        // message shown.
                        if ((search_groups != null && search_groups.size() == 0)
                                && (search_favorites != null && search_favorites.size() == 0)
                                && (search_recentchats != null && search_recentchats.size() == 0)
                                && (search_uandme != null && search_uandme.size() == 0)
                                && (search_coworkers != null && search_coworkers.size() == 0)) {
                            listView.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyTv.setVisibility(View.GONE);
                        }
                        // A new adapter is built per keystroke with the search text, so it has no
                        // header rows and highlights the term in names. Group and coworker matches
                        // are not passed to it.
                        creBroList = new CreateBroadcastAdapter(search_recentchats, search_favorites, search_uandme,
                                text);
                        listView.setAdapter(creBroList);

                    } else {
                        creBroList = new CreateBroadcastAdapter(recentchats, favorites, uandmes, null);
                        listView.setAdapter(creBroList);
                        listView.setVisibility(View.VISIBLE);
                        emptyTv.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }
    /**
     * Handles only the clear-search icon. Emptying the text fires the watcher, which restores the
     * full list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_search:
                ed_search.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * If a search was active, the unfiltered adapter and its empty state are restored before the
     * menu is rebuilt. It then hides the keyboard and wires the search action view through
     * inflateSearch, which is where ed_search is first assigned.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isSearch) {
            creBroList = new CreateBroadcastAdapter(recentchats, favorites, uandmes, null);
            listView.setAdapter(creBroList);
            if (recentchats.size() == 0 && favorites.size() == 0 && uandmes.size() == 0) {
                forward.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }

        }
        if (creBroList != null)
            creBroList.notifyDataSetChanged();
         // Keyboard dismissal may throw; the failure is only logged so menu creation continues.
         try {
            Util.dismissfragmentKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        inflateSearch(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Expects the menu to contain action_search, whose action view holds iv_clear_search and
     * ed_search. It wires the clear button and the watcher, and handles expand and collapse.
     */
    private void inflateSearch(Menu menu) {
        View view = menu.findItem(R.id.action_search).getActionView();
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_clear_search);
        imageView.setOnClickListener(this);
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        ed_search.setTypeface(mRegular);
        ed_search.addTextChangedListener(textWatcher);
        menuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing leaves search mode, hides the empty message and shows the full
                // sectioned list again before closing the keyboard.
                isSearch = false;
                emptyTv.setVisibility(View.GONE);
                creBroList = new CreateBroadcastAdapter(recentchats, favorites, uandmes, null);
                listView.setAdapter(creBroList);
                listView.setVisibility(View.VISIBLE);
                if(this != null && ed_search != null)
                    Util.dismissKeyboard(mContext, ed_search);
                return true;  // Return true to collapse action view
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                ed_search.addTextChangedListener(textWatcher);
                ed_search.addTextChangedListener(textWatcher);
                if (overflowMenuItem != null)
                    overflowMenuItem.setVisible(false);
                if (moreMenuItem != null)
                    moreMenuItem.setVisible(false);

                if(CreateBroadCastList.this != null && ed_search != null){
                    ed_search.requestFocus();
                    ed_search.setText("");
                }
                return true;
            }
        });

    }
}

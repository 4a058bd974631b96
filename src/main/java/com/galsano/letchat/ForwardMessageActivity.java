/*
 * Builds the list of targets a message can be forwarded or shared to, from the local database, and
 * records the user's picks in static collections on ForwardTabPager. prepareData runs first:
 * getChatOverViews and buildChatOverview fill recentchats and groups, then favorites, groups and
 * contacts are loaded and stripped of anything already in recentchats. Forwardadapter flattens
 * these lists into one scrolling list with section header rows, and the text watcher swaps in
 * adapters built from filtered copies. ForwardTabPager.isChatScreen picks between two modes:
 * multi-select with check marks, a names bar and a floating button, or one confirm dialog per tap.
 * Either way the result leaves as a local "forwardmessage" broadcast.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fabbutton.FloatingActionButton;
import com.galsano.letchat.model.BroadcastTopics;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Fragment despite the name. It shares its selection state with ForwardTabPager statics
 * (selectContactNumber, selectedNums, forwardTopicList, forwardNames, subTitleTv, toolbar), so
 * those must exist before onCreateView runs.
 */
public class ForwardMessageActivity extends Fragment implements OnClickListener, Constants {
    private MediaType mediaType;
    RecyclerView forwardList;
    Forwardadapter adapter;
    /**
     * Recent conversations as rows; buildChatOverview appends to it and may replace it with a
     * de-duplicated copy, so keep no other reference to the old list object.
     */
    ArrayList<ContactData> recentchats = new ArrayList<ContactData>();
    /**
     * Raw GroupData for groups that appear among recent chats only; select-all reads it, and
     * prepareData clears it before each reload.
     */
    ArrayList<GroupData> groups = new ArrayList<GroupData>();
    /**
     * After prepareData this is the same list object as favoritesList, already stripped of recent
     * chats.
     */
    List<ContactData> favorites = new ArrayList<ContactData>();
    List<ContactData> favoritesList = new ArrayList<ContactData>();
    List<ContactData> coworkersList = new ArrayList<ContactData>();
    List<GroupData> groupsList = new ArrayList<GroupData>();
    /**
     * Every active group wrapped as a ContactData whose id is "Group/" plus the group id, the form
     * that recent group rows also use, so removeAll and selection lookups can match the two.
     */
    List<ContactData> totalgroupsList = new ArrayList<ContactData>();
    List<ContactData> uandmecontacts = new ArrayList<ContactData>();
    /**
     * Same list object as uandmecontacts after prepareData, without recent chats.
     */
    List<ContactData> uandmes = new ArrayList<ContactData>();

    private Context mContext;
    private boolean isShare;
    private LinearLayout forward;
    private CheckBox selectall;
    private TextView forward_select_all;
    private String destFilePath;
    private String attachName;
    private FloatingActionButton fab1;
    private MyWall myWall;
    private Typeface mRegular;
    /**
     * Keyed by contact number; a later conversation with the same number overwrites the earlier
     * overview.
     */
    private Map<String,ChatOverview> chatOverviewMap = new HashMap<String,ChatOverview>();
    /**
     * Fresh per view; the adapter reads and writes ForwardTabPager.selectContactNumber instead.
     */
    public Set<String> selectContactNumber;
    public ArrayList<String> msgIds = new ArrayList<String>();
    public static boolean isForward;
    /**
     * Set together with bc_Name when a broadcast row is confirmed, before the forward broadcast is
     * sent.
     */
    public static String bc_number;
    public static String bc_Name;
    public boolean isForwardInsert = false;
    private TextView subTitleTv;
    UandMeDbHelper dbhelper;

    ArrayList<ContactData> search_recentchats = new ArrayList<ContactData>();
    ArrayList<GroupData> search_groups = new ArrayList<GroupData>();
    ArrayList<ContactData> search_total_groups = new ArrayList<ContactData>();
    List<ContactData> search_favorites = new ArrayList<ContactData>();
    List<ContactData> search_uandme = new ArrayList<ContactData>();
    List<ContactData> search_coworkers = new ArrayList<ContactData>();

    private View rootview;
    private MenuItem menuItem;
    EditText ed_search;
    private TextWatcher textWatcher;
    /**
     * Each entry holds "no" (target id) and "type" (a ChatType name).
     */
    public ArrayList<HashMap<String, String>> selectedNums;
    private TextView emptyTv;
    String Username;
    /**
     * The search filter uses only the coworker list when this equals "coworker" ignoring case; for
     * any other value it filters the other four sections.
     */
    private String type = "friends";
    private MenuItem moreMenuItem;
    private MenuItem overflowMenuItem;
    String data = "";

    public boolean isSearch = false;
    ChipsMultiAutoCompleteTextview searchContacts;
    String sharedText2;
    boolean enableCoworker;
    /**
     * Top padding for the list, worked out in onCreateView from toolbar height, plus tab height
     * when coworkers are enabled.
     */
    int paddingTop;

    /**
     * Builds the view in a fixed order: pick the layout, reset shared selection state, size the
     * list, load data, then attach the adapter. prepareData must finish before the adapter is
     * created, because the adapter copies the lists' contents at construction.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Chat-screen mode and plain forward mode use different layouts, but both must contain
        // every view id looked up below.
        if(!ForwardTabPager.isChatScreen) {
            rootview = inflater.inflate(R.layout.activity_forwardmessage, container, false);
        }else {
            rootview = inflater.inflate(R.layout.activity_forward, container, false);

        }
        mContext = getActivity();
        msgIds.clear();

        textWatcher = getTextWatcher();
        // The selection containers are reset and ForwardTabPager.selectContactNames and
        // updatedList are emptied, so picks from an earlier instance do not carry over.
        selectContactNumber=new HashSet<String>();
        selectedNums = new ArrayList<HashMap<String, String>>();
        selectedNums.clear();
        ForwardTabPager.selectContactNames.clear();
        ForwardTabPager.updatedList = new HashSet<String>();
        searchContacts = (ChipsMultiAutoCompleteTextview) rootview.findViewById(R.id.forward_search);

        forwardList = (RecyclerView) rootview.findViewById(R.id.forward_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        forwardList.setLayoutManager(layoutManager);
        forwardList.setHasFixedSize(false);
        Bundle extras=getArguments();
        // A missing "coworkerEnabled" argument leaves enableCoworker false, so only the toolbar
        // height is reserved.
        if(extras!=null&&extras.containsKey("coworkerEnabled")) {
            enableCoworker = extras.getBoolean("coworkerEnabled");
        }

        if (enableCoworker) {
            // Example: toolbar 168 px and tabs 144 px give 312 px of top padding, which keeps the
            // first row from sitting under both bars.
            paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
        } else {
            paddingTop = Util.getToolbarHeight(mContext);
        }
        forwardList.setPadding(forwardList.getPaddingLeft(), paddingTop, forwardList.getPaddingRight(), forwardList.getPaddingBottom());
        ForwardTabPager.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        forward = (LinearLayout) rootview.findViewById(R.id.forward_selectall);
        // The select-all bar stays hidden until chat-screen mode has at least one name to show.
        forward.setVisibility(View.GONE);
        forward_select_all = (TextView) rootview.findViewById(R.id.forward_select_all);
        mRegular = Util.getBold(mContext);
        forward_select_all.setTypeface(mRegular);
        forward_select_all.setSelected(true);
        selectall = (CheckBox) rootview.findViewById(R.id.forward_itemCheckBox_sms);
        forward.setOnClickListener(this);
        fab1 = (FloatingActionButton) rootview.findViewById(R.id.fab);
        dbhelper= UandMeApplication.getDBInstance(mContext);
        // Also shows a "0 contacts Selected" subtitle on the fragment's own subTitleTv; select-all
        // later writes to ForwardTabPager.subTitleTv instead.
        setCustomActionBar();
        isForwardInsert=false;

        emptyTv = (TextView) rootview.findViewById(R.id.emptyTv);
        emptyTv.setTypeface(mRegular);
        prepareData();
        // A null search string makes the adapter add section header rows.
        adapter = new Forwardadapter(recentchats,favorites,totalgroupsList,uandmes,null);
        forwardList.setAdapter(adapter);
        forwardList.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);

        // Needed so onCreateOptionsMenu runs, which is where the search field is wired up.
        setHasOptionsMenu(true);

        if (fab1 != null) {
            fab1.setVisibility(View.GONE);
            // The button starts hidden and is shown once chat-screen mode has a selection. Unlike
            // the dialog path, this broadcast carries no "chattype" extra.
            fab1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent i = new Intent("forwardmessage");
                    i.putExtra("forward", "forward");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                }
            });
        }
        return rootview;
    }


    /**
     * All work happens in onTextChanged. It reads ed_search directly rather than the passed text,
     * so ed_search must be set by inflateSearch before any text change.
     */
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence string, int arg1, int arg2, int arg3) {
                // Names are matched case-insensitively against the trimmed text, but numbers
                // against the raw untrimmed text. Example: typing " 98" still finds the name
                // "Joanna98" through "98", yet misses number "9876" because " 98" with its space
                // is not contained.
                String text = ed_search.getText().toString().trim();
                // Each search list is cleared before filtering, so results never pile up across
                // keystrokes.
                if (text.length() > 0) {
                    isSearch=true;
                    search_favorites.clear();
                    search_groups.clear();
                    search_recentchats.clear();
                    search_uandme.clear();
                    search_coworkers.clear();
                    search_total_groups.clear();
                    // Apart from the coworker case, all four source lists are scanned in the same
                    // way; null entries are skipped.
                    if (!type.equalsIgnoreCase("coworker")) {
                        int size = recentchats.size();
                        for (int i = 0; i < size; i++) {
                            ContactData contactData = recentchats.get(i);
                            if (contactData != null) {
                                String mnumber = contactData.getNumber();
                                String mname = contactData.getName();
                                String edSearch = ed_search.getText().toString();
                                if (mname.toLowerCase().contains(text.toLowerCase()) || (mnumber != null && mnumber.contains(edSearch))) {
                                    search_recentchats.add(recentchats.get(i));
                                }
                            }
                        }
                        int othersize = groups.size();
                        for (int i = 0; i < othersize; i++) {
                            GroupData contactData = groups.get(i);
                            if (contactData != null) {
                                String name = contactData.getGroupname();
                                if (name.toLowerCase().contains(text.toLowerCase())) {
                                    search_groups.add(contactData);
                                }
                            }
                        }
                        othersize = favorites.size();
                        for (int i = 0; i < othersize; i++) {
                            ContactData contactData = favorites.get(i);
                            if (contactData != null) {
                                String mnumber = contactData.getNumber();
                                String mname = contactData.getName();
                                String edSearch = ed_search.getText().toString();
                                if (mname.toLowerCase().contains(text.toLowerCase()) || (mnumber != null && mnumber.contains(edSearch))) {
                                    search_favorites.add(favorites.get(i));
                                }
                            }
                        }
                        othersize = totalgroupsList.size();
                        for (int i = 0; i < othersize; i++) {
                            ContactData contactData = totalgroupsList.get(i);
                            if (contactData != null) {
                                String mnumber = contactData.getNumber();
                                String mname = contactData.getName();
                                String edSearch = ed_search.getText().toString();
                                if (mname.toLowerCase().contains(text.toLowerCase()) || (mnumber != null && mnumber.contains(edSearch))) {
                                    search_total_groups.add(totalgroupsList.get(i));
                                }
                            }
                        }
                        othersize = uandmes.size();
                        for (int i = 0; i < othersize; i++) {
                            ContactData contactData = uandmes.get(i);
                            if (contactData != null) {
                                String mnumber = contactData.getNumber();
                                String mname = contactData.getName();
                                String edSearch = ed_search.getText().toString();
                                if (mname.toLowerCase().contains(text.toLowerCase()) || (mnumber != null && mnumber.contains(edSearch))) {
                                    search_uandme.add(uandmes.get(i));
                                }
                            }
                        }
                    }else{
                        int othersize = coworkersList.size();
                        for (int i = 0; i < othersize; i++) {
                            ContactData contactData = coworkersList.get(i);
                            if (contactData != null) {
                                String mnumber = contactData.getNumber();
                                String mname = contactData.getName();
                                String edSearch = ed_search.getText().toString();
                                if (mname.toLowerCase().contains(text.toLowerCase()) || (mnumber != null && mnumber.contains(edSearch))) {
                                    search_coworkers.add(coworkersList.get(i));
                                }
                            }
                        }
                    }
                    // A local adapter is set on the list while the adapter field keeps the
                    // unfiltered one. Passing the text removes header rows and makes bound names
                    // highlight the match.
                    Forwardadapter adapter = new Forwardadapter(search_recentchats,search_favorites,search_total_groups,search_uandme,text);
                    forwardList.setAdapter(adapter);
                }else {
                    // Empty or whitespace-only text restores the full lists with headers and
                    // stores that adapter in the field again.
                    adapter = new Forwardadapter(recentchats, favorites, totalgroupsList,
                            uandmes, null);
                    forwardList.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        };
    }


    /**
     * Reload order matters: recent chats are built first so the later removeAll calls can drop
     * every target already shown there. recentchats and totalgroupsList are not cleared, so
     * repeated calls depend on contains checks and removeDuplicatesChatList to avoid doubled rows.
     */
    private void prepareData() {
        try {
            groups.clear();
            // Fills recentchats and groups as side effects; the returned list is not needed here.
            getChatOverViews();
            favoritesList = dbhelper.getForwardFavContacts();
            uandmecontacts = dbhelper.getForwardUnblockContactList();
            coworkersList= dbhelper.getForwardCoworkerContactList();
            groupsList =dbhelper.getForwardActiveGroups();
            // Groups become rows through the same four-argument constructor and "Group/" prefix as
            // recent group rows, so ContactData.equals can match them.
            if (groupsList != null && groupsList.size() > 0) {
                for (int i=0;i<groupsList.size();i++) {
                    GroupData groupData = groupsList.get(i);
                    if (groupData != null) {
                        ContactData conData = new ContactData(groupData.getGroupname(), groupData.getGroupicon(), "Group/" + groupData.getGroupid(),groupData.getContactnames());
                        conData.setStatusMessage(groupData.getContactnames());
                        // Skips a group already wrapped by an earlier call, which matters when
                        // prepareData runs again after a search.
                        if(!totalgroupsList.contains(conData)) {
                            totalgroupsList.add(conData);
                        }
                    }
                }
            }

            //groups for recent chats check

            totalgroupsList.removeAll(recentchats);
            // Each removeAll drops whatever ContactData.equals treats as a recent chat, so a
            // target appears in one section only. Example: a group chatted with recently is listed
            // under Recent Chats, not Groups. The coworker list is not filtered.
            favoritesList.removeAll(recentchats);
            favorites=favoritesList;

            //Removes contacts for recent chats already existed in unblockcontacts
            uandmecontacts.removeAll(recentchats);
            uandmes=uandmecontacts;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns each stored conversation into an overview and, on the way, fills the row lists.
     * Conversations for which buildChatOverview returns null add nothing to the map or the
     * returned list.
     */
    private List<ChatOverview> getChatOverViews() {
        List<ChatData> chatList = dbhelper.getConversationsForForward();
        List<ChatOverview> chatDetailList = new ArrayList<ChatOverview>();
        for (ChatData chat : chatList) {
            ChatOverview chatOverView = buildChatOverview(chat);
            if (chatOverView != null) {
                chatOverviewMap.put(chatOverView.getContactNumber(), chatOverView);
                chatDetailList.add(chatOverView);
            }
        }
        return chatDetailList;
    }
    public String bc_uandmeids;

    /**
     * Dispatches on chat type: broadcast, group, channel, or anything else treated as a one-to-one
     * chat. It returns null for a conversation with no message, a group or channel with a blank
     * name, a contact whose only chat is a broadcast, an unknown contact, or an invited or blocked
     * contact. Row lists are updated even in some of these cases, such as a broadcast.
     */
    private ChatOverview buildChatOverview(ChatData chat) {
        ChatOverview overview = null;
        if (chat.getMessage() == null) {
            return overview;
        }
        String contactUandMeId = chat.getContactUandMeId();
        String contactName = "";
        String profilePic = "";
        String contactNumber = "";
        String contactStatus = "";
        int unreadCount;
        boolean isOnline = false;
        boolean isBlocked = false;
        String isGroupBlocked;
        ContactData contactData;
        // For broadcasts the id becomes the comma-separated member list. The overview's unread
        // count is then looked up with that whole list as the id.
        if (chat.getChatType().equals(ChatType.CHAT_BROADCAST.toString()) && contactUandMeId != null) {
            contactName = chat.getBroadcastNames();
            contactUandMeId = chat.getBroadcastUIDS();
            bc_uandmeids = chat.getBroadcastUIDS();
            ContactData conData = new ContactData(contactName,chat.getContactUandMeId(),contactUandMeId,ChatType.CHAT_BROADCAST.toString());
            conData.setStatus(ChatType.CHAT_BROADCAST.toString());
            String bc_uandmeids = chat.getBroadcastUIDS();
            List<String> nameslist = new ArrayList<String>();
            // Each member entry is split on "/" and the part after the first slash is looked up as
            // a number. Example: "a/111,b/222" looks up "111" and "222"; members with no stored
            // name are left out of the status line.
            List<String> list = Arrays.asList(bc_uandmeids.split(","));
            for (int i = 0; i < list.size(); i++) {
                String cd = dbhelper.getContactNameByNumber(list.get(i).split("/")[1]);
                if(cd!=null) {
                    nameslist.add(cd);
                }
            }
            String bcNames = Util.convertToString(nameslist);
            conData.setStatusMessage(bcNames);
            if(!recentchats.contains(conData)) {
                recentchats.add(conData);
            }
        } else if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString()) && contactUandMeId != null) {
            // The "Group/" prefix is stripped for the database lookup and added back for the row
            // id, so the row id matches the totalgroupsList form.
            contactUandMeId = chat.getContactUandMeId();
            contactUandMeId =contactUandMeId.replace("Group/","").trim();
            GroupData groupData = dbhelper.getForwardActiveGroupByID(contactUandMeId);
            if (groupData != null) {
                profilePic = groupData.getGroupicon();
                // Spaces in web icon URLs are escaped only for the overview picture; the row gets
                // the raw icon from groupData.
                if (profilePic != null && (profilePic.startsWith("http://") || profilePic.startsWith("https://"))) {
                    profilePic = profilePic.replace(" ", "%20");
                }
                contactName = groupData.getGroupname();
                contactNumber = contactUandMeId;
                contactStatus = "";
                isOnline = false;
                isGroupBlocked = groupData.getBlocked();
                // Only the text "true", in any case, marks a group blocked.
                if (isGroupBlocked != null && isGroupBlocked.equalsIgnoreCase("true")) {
                    isBlocked = true;
                }
                if (contactName == null || contactName.trim().length() == 0) {
                    return null;
                }
                // Only groups with an active database record reach groups and recentchats.
                groups.add(groupData);
                ContactData conData = new ContactData(groupData.getGroupname(),groupData.getGroupicon(),"Group/"+contactUandMeId,groupData.getContactnames());
                conData.setStatusMessage(groupData.getContactnames());
                if(!recentchats.contains(conData)) {
                    recentchats.add(conData);
                }
            }
        } else if (chat.getChatType().equals(ChatType.CHAT_CHANNEL.toString()) && contactUandMeId != null) {
            Channelinfo channelData = dbhelper.getForwardChannelbyId(contactUandMeId);
            if (channelData != null) {
                profilePic = channelData.getLogo();
                // A channel counts as blocked only when the flag equals 1.
                if(channelData.getIsBlocked()==1){
                    isBlocked = true;

                }
                if (profilePic != null && (profilePic.startsWith("http://") || profilePic.startsWith("https://"))) {
                    profilePic = profilePic.replace(" ", "%20");
                }
                contactName = channelData.getChannelName();
                contactNumber = contactUandMeId;
                contactStatus = "";
                isOnline = false;
                if (contactName == null || contactName.trim().length() == 0) {
                    return null;
                }
                // The click handler recognises channel rows when getContactStatus matches
                // CHAT_CHANNEL, and then tags their selection with that chat type.
                ContactData conData = new ContactData(contactName,profilePic,contactUandMeId,ChatType.CHAT_CHANNEL.toString());
                conData.setStatusMessage("");
                if(!recentchats.contains(conData)) {
                    recentchats.add(conData);
                }
            }
        } else {
            contactUandMeId = chat.getContactUandMeId();
            // Contacts reached only through broadcast chats are left out of recent chats.
            if (dbhelper.hasOnlyBroadcastChat(contactUandMeId)) {
                return null;
            }
            contactData = dbhelper.getForwardContactByUandMeId(contactUandMeId);
            if (contactData != null) {
                isBlocked = contactData.isBlocked();
            }
            // The admin contact is built locally instead of read from the database
            if (contactUandMeId != null && contactUandMeId.trim().equalsIgnoreCase("05550100000")) {
                contactData = Util.buildUandMeAdminContact1();
            }else if(contactData == null) {
                if(contactUandMeId !=null) {
                    dbhelper.updateChatAsRead(contactUandMeId);
                }
                return null;
            }
            // The nearby flag is what later makes a click record CHAT_NEARBY instead of
            // CHAT_SINGLE.
            if(chat.getChatType().equals(ChatType.CHAT_NEARBY.toString())){
                contactData.setNearby(true);
            }

            contactStatus = contactData.getContactStatus();
            if(contactStatus == null){
                contactStatus = "";
            }
            // A null status is treated as empty first, so this comparison cannot throw; invited
            // and blocked contacts get no row.
            if(contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) || contactData.isBlocked()){
                return null;
            }
            contactName = contactData.getName();
            profilePic = contactData.getProfilePic();
            // The INVITE test is always true by this point; only a showProfilePic value of "off"
            // hides the picture.
            if(!contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) && contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")){
                profilePic = null;
            }
            isOnline = contactData.isOnline();
            contactNumber = contactData.getNumber();
            // The whole list is de-duplicated after every single add, which keeps the first
            // occurrence's position, and the result replaces the recentchats field.
            recentchats.add(contactData);
            recentchats = removeDuplicatesChatList(recentchats);
        }
        // The id passed here differs by branch: the stripped group id, the channel id, the member
        // list for broadcasts, or the contact's id.
        unreadCount = dbhelper.getUnreadChatCount(contactUandMeId,chat.getChatType());
        overview = new ChatOverview(contactNumber, contactName, profilePic, unreadCount, isOnline, chat, contactStatus);
        overview.setBlocked(isBlocked);
        return overview;
    }


    /**
     * Keeps the first of each equal item and preserves order, using ContactData equals and
     * hashCode. Example: [A, B, A, C] becomes [A, B, C].
     */
    ArrayList<ContactData> removeDuplicatesChatList(List<ContactData> list){
        ArrayList<ContactData> result = new ArrayList<>();
        HashSet<ContactData> set = new HashSet<>();
        for(ContactData item : list) {
            if(!set.contains(item)){
                result.add(item);
                set.add(item);
            }
        }return result;
    }


    /**
     * Sets up the title, the zero-count subtitle and finish-on-tap for the home area of a custom
     * action bar view.
     */
    private void setCustomActionBar() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_custom_actionbar, null);
        View back = view.findViewById(R.id.home);
        back.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.customActionBarTitle);
        title.setText(Util.getStringResourceByName(mContext, R.string.forward));
        subTitleTv = (TextView) view.findViewById(R.id.customActionBarSubTitle);
        subTitleTv.setVisibility(View.VISIBLE);
        subTitleTv.setText("0 " + Util.getStringResourceByName(mContext, R.string.contacts) + " " + Util.getStringResourceByName(mContext,
                R.string.Selected));
        LinearLayout ll_home = (LinearLayout) view.findViewById(R.id.ll_home);
        ll_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        view.findViewById(R.id.iv_home_menu).setVisibility(View.GONE);
        ImageView profilePic = (ImageView) view.findViewById(R.id.iv_profile_pic);
        profilePic.setImageResource(R.drawable.top_log2x);

    }

    /**
     * When a search was active, reloads the data and restores the full adapter before the search
     * view is wired again. Without this the list could stay filtered after the menu is rebuilt.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(isSearch) {
            prepareData();
            adapter = new Forwardadapter(recentchats,favorites,totalgroupsList,uandmes,null);
            forwardList.setAdapter(adapter);
            isSearch = false;
        }
        inflateSearch(menu);
        Util.dismissfragmentKeyboard(getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Expects the menu to already contain action_search, with an action view holding ed_search and
     * iv_clear_search; this is the only place ed_search gets its value.
     */
    private void inflateSearch(Menu menu) {

        View view = menu.findItem(R.id.action_search).getActionView();
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_clear_search);
        imageView.setOnClickListener(this);
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(textWatcher);

        menuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing always shows the full lists with headers again, whatever was typed.
                adapter = new Forwardadapter(recentchats, favorites, totalgroupsList, uandmes,
                        null);
                forwardList.setAdapter(adapter);
                isSearch = false;
                if(this != null && ed_search != null) {
                    Util.dismissKeyboard(mContext, ed_search);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding forces the keyboard open and hides the other menu items while
                // searching.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                ed_search.addTextChangedListener(textWatcher);
                ed_search.addTextChangedListener(textWatcher);

                if (overflowMenuItem != null) {
                    overflowMenuItem.setVisible(false);
                }
                if (moreMenuItem != null) {
                    moreMenuItem.setVisible(false);
                }

                if(this != null && ed_search != null) {
                    ed_search.requestFocus();
                    // Clearing the text fires onTextChanged with empty text, which resets the list
                    // to the full adapter.
                    ed_search.setText("");
                }
                return true;
            }
        });
    }

    /**
     * Both branches draw a 200 by 200 circle through
     * UandMeApplication.displayimageCircleWithLetters using index, text and position; only the
     * image argument differs, chosen by whether profilePic is non-empty. Callers pass the position
     * as text for broadcast rows and hidden pictures, so those take the first branch; for example,
     * position 3 passes "3".
     */
    private void displayPic(String profilePic, ImageView ivProfilePic,
                            boolean isShowPic, ProgressBar progressbar, boolean isGroup, TextView index, String text,int position) {

        if (profilePic != null && profilePic.length() > 0) {
            UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic,
                    200, 200, index, text, position, isShowPic);
        } else {
            UandMeApplication.displayimageCircleWithLetters("2",ivProfilePic, 200, 200, index, text, position,isShowPic);
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_home:
                ((Activity) mContext).finish();
                break;
            case R.id.iv_clear_search:
                // Emptying the field goes through the text watcher, which restores the full list.
                ed_search.setText("");
                break;

            // Select-all acts only outside chat-screen mode. Checking it adds recent chats whose
            // status is "ADDED", coworkers, recent groups, favorites and contacts; unchecking
            // empties only selectContactNumber.
            case R.id.forward_selectall:

                if(!ForwardTabPager.isChatScreen) {
                    if (!selectall.isChecked()) {
                        for (int i = 0; i < recentchats.size(); i++) {
                            // Recent rows are taken only when getContactStatus equals "ADDED",
                            // case-sensitive.
                            if("ADDED".equals(recentchats.get(i).getContactStatus())) {
                                ForwardTabPager.selectContactNumber.add(recentchats.get(i).getUandmeId());
                                HashMap<String, String> h = new HashMap<String, String>();
                                h.put("no", recentchats.get(i).getUandmeId());
                                h.put("type", ChatType.CHAT_SINGLE.toString());
                                ForwardTabPager.selectedNums.add(h);
                            }
                        }
                        for (int i = 0; i < coworkersList.size(); i++) {
                            // Coworkers with a pending invite stay out of the id set, but every
                            // coworker, including those, is added to selectedNums.
                            if(coworkersList.get(i)!=null&&(!coworkersList.get(i).isCoworkerInvite())) {
                                ForwardTabPager.selectContactNumber.add(coworkersList.get(i).getUandmeId());
                            }

                            HashMap<String, String> h = new HashMap<String, String>();
                            h.put("no", coworkersList.get(i).getUandmeId());
                            h.put("type", ChatType.CHAT_CHANNEL.toString());
                            ForwardTabPager.selectedNums.add(h);
                        }

                        for (int i = 0; i < groups.size(); i++) {
                            String gid = "";
                            // Group ids are normalised to the "Group/" prefix form, the same form
                            // rows use, so the check marks match.
                            if (groups.get(i).getGroupid().contains("Group/")) {
                                gid = groups.get(i).getGroupid();
                            } else {
                                gid = "Group/" + groups.get(i).getGroupid();

                            }
                            ForwardTabPager.selectContactNumber.add(gid);//add gid to set

                            HashMap<String, String> h = new HashMap<String, String>();
                            h.put("no", gid);
                            h.put("type", ChatType.CHAT_SINGLE.toString());
                            ForwardTabPager.selectedNums.add(h);
                        }

                        for (int i = 0; i < favorites.size(); i++) {
                            ForwardTabPager.selectContactNumber.add(favorites.get(i).getUandmeId());
                            HashMap<String, String> h = new HashMap<String, String>();
                            h.put("no", favorites.get(i).getUandmeId());
                            h.put("type", ChatType.CHAT_SINGLE.toString());
                            ForwardTabPager.selectedNums.add(h);
                        }
                        for (int i = 0; i < uandmes.size(); i++) {
                            ForwardTabPager.selectContactNumber.add(uandmes.get(i).getUandmeId());
                            HashMap<String, String> h = new HashMap<String, String>();
                            h.put("no", uandmes.get(i).getUandmeId());
                            h.put("type", ChatType.CHAT_SINGLE.toString());
                            ForwardTabPager.selectedNums.add(h);
                        }
                        selectall.setChecked(true);
                        adapter.notifyDataSetChanged();
                        // The count comes from the set, so an id found in several sections counts
                        // once. Example: a friend in both favorites and recent chats adds 1 to the
                        // count but 2 entries to selectedNums.
                        ForwardTabPager.subTitleTv.setText(ForwardTabPager.selectContactNumber.size() + " " + Util.getStringResourceByName(mContext, R.string.contacts) +
                                " " + Util.getStringResourceByName(mContext,
                                R.string.Selected));
                    } else {
                        ForwardTabPager.selectContactNumber.clear();
                        selectall.setChecked(false);
                        adapter.notifyDataSetChanged();
                        ForwardTabPager.subTitleTv.setText(ForwardTabPager.selectContactNumber.size() + " " + Util.getStringResourceByName(mContext, R.string.contacts) +
                                " " + Util.getStringResourceByName(mContext,
                                R.string.Selected));
                    }
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        subTitleTv = null;
        searchContacts = null;
        ed_search = null;
        if(forwardList != null){
            forwardList.removeAllViews();
        }
        forward = null;
        selectall = null;
        emptyTv = null;
        rootview = null;

    }


    /**
     * Combines the sections into one flat list, totalContacts, in the order recent chats,
     * favorites, groups, contacts. Without a search string, header rows named "RecentChats",
     * "Favorites" and "Groups" are always added, while the contacts header is added only when that
     * section has members. Example: 2 recent chats, no favorites, 1 group and 3 contacts give 10
     * rows: 3 headers plus 1 contacts header plus 6 targets. The contents are copied when the
     * adapter is built, so later list changes need a new adapter.
     */
    public class Forwardadapter extends RecyclerView.Adapter<Forwardadapter.ViewHolder> {

        private List<ContactData> recentChats = new ArrayList<ContactData>();
        private List<ContactData> favorites = new ArrayList<ContactData>();
        private List<ContactData> uandmeContacts = new ArrayList<ContactData>();
        private List<ContactData> totalContacts = new ArrayList<ContactData>();
        private List<ContactData> totalGroups = new ArrayList<ContactData>();
        private String searchString;
        /**
         * The groups parameter is stored as totalGroups; the source lists are kept by reference
         * for the header counts.
         */
        public Forwardadapter(List<ContactData> recentChats,List<ContactData> favorites,List<ContactData> groups,List<ContactData> uandmeContacts,String searchString) {
            this.recentChats = recentChats;
            this.favorites = favorites;
            this.uandmeContacts = uandmeContacts;
            this.totalGroups = groups;
            this.searchString = searchString;
            if(recentChats != null) {
                if(searchString == null) {
                    ContactData conData = new ContactData("RecentChats", null, null, null);
                    totalContacts.add(conData);
                }
                totalContacts.addAll(recentChats);
            }
            if(favorites != null) {
                if(searchString == null) {
                    ContactData conData = new ContactData("Favorites", null, null, null);
                    totalContacts.add(conData);
                }
                totalContacts.addAll(favorites);
            }
            if(totalGroups !=null) {
                if(searchString == null) {
                    ContactData conData = new ContactData("Groups", null, null, null);
                    totalContacts.add(conData);
                }
                totalContacts.addAll(totalGroups);
            }
            if(searchString == null && uandmeContacts!=null && uandmeContacts.size()>0){
                ContactData conData = new ContactData("Friends on U&Me", null, null, null);
                totalContacts.add(conData);
            }
            if(uandmeContacts !=null && uandmeContacts.size()>0) {
                totalContacts.addAll(uandmeContacts);
            }
            if(totalContacts==null) {
                totalContacts= new ArrayList<ContactData>();
            }

        }

        @Override
        public int getItemCount() {

            return totalContacts.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                ContactData data = totalContacts.get(position);
                if (data != null) {
                    String mUandMeId = data.getUandmeId();
                    // Rows without an id, such as groups and channels, fall back to their number
                    // ("Group/..." for groups) as the selection key. The click handler must use
                    // the same rule or check marks would not match.
                    if(mUandMeId == null){
                        mUandMeId = data.getNumber();
                    }
                    if(ForwardTabPager.isChatScreen) {
                        // Check marks exist only in chat-screen mode and show membership in the
                        // shared id set; in the other mode the view is removed entirely.
                        if (ForwardTabPager.selectContactNumber != null && ForwardTabPager.selectContactNumber.contains(mUandMeId)) {
                            holder.chk.setVisibility(View.VISIBLE);
                        } else {
                            holder.chk.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        holder.chk.setVisibility(View.GONE);
                    }


                    String number = "+" + data.getCountryCode() + data.getNumber();
                    String contactStatus = data.getContactStatus();
                    boolean isNearby = data.isNearby();
                    // Recommended contacts show their formatted number unless marked nearby, in
                    // which case they show their name.
                    if(contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                        if (isNearby) {
                            holder.tv1.setText(data.getName());
                        } else {
                            holder.tv1.setText(number);
                        }
                    }else if(searchString!=null &&! TextUtils.isEmpty(searchString)){
                        String name=data.getName();
                        Util.setTextColor(mContext,holder.tv1,name,searchString);
                    }else if(data.getName().equals("Favorites")){
                        holder.session.setVisibility(View.VISIBLE);
                        holder.session.setText("Favorites");
                        holder.session_count.setVisibility(View.VISIBLE);
                        // Header counts come from the adapter's own list, except the groups
                        // header, which counts the fragment's totalgroupsList. Empty recent-chat,
                        // favorite and group sections hide their header.
                        holder.session_count.setText(""+favorites.size());
                        holder.mainlayout.setVisibility(View.GONE);
                        if(favorites.size()==0) {
                            holder.session_count.setVisibility(View.GONE);
                            holder.session.setVisibility(View.GONE);
                        }
                    }else if(data.getName().equals("RecentChats")){
                        holder.session.setVisibility(View.VISIBLE);
                        holder.session.setText("Recent Chats");
                        holder.session_count.setVisibility(View.VISIBLE);
                        holder.session_count.setText(""+recentChats.size());
                        holder.mainlayout.setVisibility(View.GONE);
                        if(recentChats.size()==0) {
                            holder.session_count.setVisibility(View.GONE);
                            holder.session.setVisibility(View.GONE);
                        }
                    }else if(data.getName().equals("Groups") && data.getNumber()==null){
                        holder.session.setVisibility(View.VISIBLE);
                        holder.session.setText("Groups");
                        holder.session_count.setVisibility(View.VISIBLE);
                        holder.session_count.setText(""+totalgroupsList.size());
                        holder.mainlayout.setVisibility(View.GONE);
                        if(totalgroupsList.size()==0) {
                            holder.session_count.setVisibility(View.GONE);
                            holder.session.setVisibility(View.GONE);
                        }
                    }else if(data.getName().equals("Friends on U&Me")){
                        holder.session.setVisibility(View.VISIBLE);
                        holder.session.setText("Contacts");
                        holder.session_count.setVisibility(View.VISIBLE);
                        holder.session_count.setText(""+uandmeContacts.size());
                        holder.mainlayout.setVisibility(View.GONE);
                    }else{
                        holder.session.setVisibility(View.GONE);
                        holder.session_count.setVisibility(View.GONE);
                        holder.mainlayout.setVisibility(View.VISIBLE);
                        holder.tv1.setText(data.getName());
                    }
                    String contactStatusPic = data.getStatusPic_Path();
                    if (contactStatusPic != null && !TextUtils.isEmpty(contactStatusPic)) {
                        holder.iv_status_img.setVisibility(View.GONE);
                        // Loads from the server path prefix plus the stored status picture path;
                        // the view is set to GONE on both branches.
                        Glide.with(mContext.getApplicationContext()).load(UandMeApplication.server+contactStatusPic).into(holder.iv_status_img);
                    } else {
                        holder.iv_status_img.setVisibility(View.GONE);
                    }

                    // Broadcast rows draw letters for "broadcast", and rows with hidden pictures
                    // pass the position instead of a picture, so no real photo is fetched for
                    // either.
                    if(data!=null &&(data.getStatus()!=null) && (data.getStatus()!=null && data.getStatus().equals(ChatType.CHAT_BROADCAST.toString()))) {
                        displayPic(""+position, holder.user_img, true, holder.progressBar2, false, holder.tv_index, "broadcast",position);
                    }else if(data.getShowProfilePic() != null && data.getShowProfilePic().equalsIgnoreCase("off")) {
                        displayPic(""+position, holder.user_img, true,
                                holder.progressBar2, false, holder.tv_index, data.getName(), position);
                    }else{
                        displayPic(data.getProfilePic(), holder.user_img, true,
                                holder.progressBar2, false, holder.tv_index, data.getName(), position);
                    }
                    // The subtitle shows the status message (group member names, or resolved
                    // broadcast names) unless the user status is turned off; when there is no
                    // message it falls back to the app's default status text.
                    if(data.getShowUserstatus() != null && data.getShowUserstatus().equalsIgnoreCase("off")) {
                        holder.tv2.setVisibility(View.GONE);
                        holder.iv_status_img.setVisibility(View.GONE);
                    }
                    else if(data.getStatusMessage() !=null && data.getStatusMessage().length()>0) {
                        holder.tv2.setVisibility(View.VISIBLE);
                        holder.tv2.setText(data.getStatusMessage());
                    }else{
                        holder.iv_status_img.setVisibility(View.GONE);
                        holder.tv2.setVisibility(View.VISIBLE);
                        holder.tv2.setText(Util.getStringResourceByName(mContext, R.string.app_status));
                    }
                    // Toggles the tapped row. A new pick records the id in selectContactNumber, an
                    // id and type map in selectedNums, a topic in forwardTopicList and a display
                    // name in forwardNames; a second tap removes it from the set, the topic map
                    // and the names. The row is read again from the captured bind position.
                    holder.mainlayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ContactData data = totalContacts.get(position);
                            String conStatus = data.getContactStatus();
                            String mUandMeId = data.getUandmeId();
                            if(mUandMeId == null){
                                mUandMeId = data.getNumber();
                            }
                            String countryCode = data.getCountryCode();
                            String number = data.getNumber();
                            if(countryCode != null && !TextUtils.isEmpty(countryCode)) {
                                number = "+" + countryCode + number;
                            }

                            if (!ForwardTabPager.selectContactNumber.contains(mUandMeId)) {
                                // Blocked targets are refused only in chat-screen mode.
                                if(ForwardTabPager.isChatScreen && data.isBlocked()){
                                    Util.showToast(mContext, "blocked");
                                    return;
                                }

                                if(ForwardTabPager.isChatScreen){
                                    holder.chk.setVisibility(View.VISIBLE);
                                }
                                String chattype;
                                // Type derivation: a row with an id is nearby or single; otherwise
                                // it is a channel when its contact status says so, else a group.
                                // Example: a group row with no id and a non-channel status records
                                // CHAT_GROUP.
                                if (data.getUandmeId() != null) {
                                    if(data.isNearby()){
                                        chattype = ChatType.CHAT_NEARBY.toString();
                                    }else {
                                        chattype = ChatType.CHAT_SINGLE.toString();
                                    }
                                } else {
                                    if (conStatus != null && conStatus.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
                                        chattype= ChatType.CHAT_CHANNEL.toString();
                                    }else {
                                        chattype = ChatType.CHAT_GROUP.toString();
                                    }
                                }


                                ForwardTabPager.selectContactNumber.add(mUandMeId);
                                Username = data.getName();


                                HashMap<String, String> h = new HashMap<String, String>();
                                h.put("no", mUandMeId);
                                h.put("type", chattype);
                                ForwardTabPager.selectedNums.add(h);
                                String s = data.getName() + ",";
                                BroadcastTopics topic = new BroadcastTopics();
                                topic.setTopicId(mUandMeId);
                                // Broadcast topics carry CHAT_BROADCAST and take their broadcast
                                // id from the row's picture field, where broadcast rows keep the
                                // chat's own id.
                                if(conStatus != null && conStatus.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                                    topic.setChatType(conStatus);
                                    topic.setBroadcastId(data.getProfilePic());
                                }else{
                                    topic.setChatType(chattype);
                                }
                                ForwardTabPager.forwardTopicList.put(mUandMeId, topic);
                                // Recommended contacts are listed by formatted number, matching
                                // what their row displays, so the remove below must use the same
                                // choice.
                                if(conStatus != null && conStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                                    ForwardTabPager.forwardNames.add(number);
                                }else {
                                    ForwardTabPager.forwardNames.add(data.getName());
                                }
                            } else {
                                holder.chk.setVisibility(View.INVISIBLE);
                                ForwardTabPager.selectContactNumber.remove(mUandMeId);
                                ForwardTabPager.forwardTopicList.remove(mUandMeId);
                                if(conStatus != null && conStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                                    ForwardTabPager.forwardNames.remove(number);
                                }else {
                                    ForwardTabPager.forwardNames.remove(data.getName());
                                }
                                // Outside chat-screen mode, deselecting returns without opening a
                                // dialog.
                                if (!ForwardTabPager.isChatScreen) {
                                    return;
                                }
                            }
                            if (!ForwardTabPager.isChatScreen) {
                                // Outside chat-screen mode every new pick opens a confirm dialog;
                                // Username holds the name of the row just picked.
                                final Dialog dialog = new Dialog(mContext);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_forward);
                                dialog.show();
                                TextView user_name = (TextView) dialog.findViewById(R.id.user_name);
                                user_name.setTypeface(mRegular);
                                TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
                                TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);

                                if (ForwardTabPager.isShare) {
                                    user_name.setText(Util.getStringResourceByName(mContext, R.string.share_string) + " " + Username + " ?");
                                } else {
                                    user_name.setText(Util.getStringResourceByName(mContext, R.string.forward_to) + " " + Username + " ?");
                                }
                                cancel_forward.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Cancelling empties only the id set; the other selection
                                        // collections keep the entry.
                                        ForwardTabPager.selectContactNumber.clear();
                                    }
                                });
                                ok_forward.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent i = new Intent("forwardmessage");
                                        i.putExtra("forward", "forward");
                                        // bc_number and bc_Name are set before sendBroadcast, so
                                        // they already hold this row's values when the local
                                        // broadcast is delivered.
                                        if(data.getStatus()!=null && data.getStatus().equals(ChatType.CHAT_BROADCAST.toString())){
                                            bc_number=data.getProfilePic();
                                            i.putExtra("chattype", ChatType.CHAT_BROADCAST.toString());
                                            bc_Name = data.getName();
                                        }else if(data.getContactStatus()!= null &&data.getContactStatus().equals(ChatType.CHAT_CHANNEL.toString())){
                                            i.putExtra("chattype", ChatType.CHAT_CHANNEL.toString());
                                        } else{
                                            i.putExtra("chattype", ChatType.CHAT_SINGLE.toString());
                                        }
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                                    }
                                });
                            } else {
                                // The names bar lists the newest pick first. Example: picking Ann
                                // then Bob gives "[Bob, Ann]", and trimming the brackets leaves
                                // "Bob, Ann".
                                LinkedHashSet<String> strings = ForwardTabPager.forwardNames;
                                List<String> list = new ArrayList<String>(strings);
                                Collections.reverse(list);

                                if(list != null && list.size() > 0) {
                                    String s = list.toString();
                                    s = s.substring(1, s.length() - 1);
                                    forward_select_all.setText(s);
                                    forward.setVisibility(View.VISIBLE);
                                    if(fab1 != null) {
                                        fab1.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    forward.setVisibility(View.GONE);
                                    if(fab1 != null) {
                                        fab1.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Hides the keyboard only when some view has focus, since there is no
                            // window token otherwise.
                            if (getActivity().getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            }

                        }


                    });
                    // Dividers separate ordinary rows whose names start with different letters.
                    // They are hidden at position 0, next to any header row, when the first
                    // letters match, and when the previous name is null. Example: "Bob" after
                    // "Adam" shows one, "Alice" after "Adam" does not. An empty name throws here;
                    // the catch leaves the recycled divider state as it was.
                    try {
                        if (position != 0) {
                            String previousName = totalContacts.get(position-1).getName();
                            if(previousName != null){
                                if (previousName.charAt(0) != data.getName().charAt(0)) {
                                    if(previousName.equals("Favorites") || previousName.equals("RecentChats") || previousName.equals("Groups") || previousName.equals("Friends on U&Me")){
                                        holder.divline.setVisibility(View.INVISIBLE);
                                    }else if(data.getName().equals("Favorites") || data.getName().equals("RecentChats") || data.getName().equals("Groups") || data.getName().equals("Friends on U&Me")){
                                        holder.divline.setVisibility(View.INVISIBLE);
                                    }else{
                                        holder.divline.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.divline.setVisibility(View.INVISIBLE);
                                }
                            }else{
                                holder.divline.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.divline.setVisibility(View.INVISIBLE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){}
        }


        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup arg0, int arg1) {

            // Every row, header or target, uses the same item layout; headers only switch parts of
            // it on or off.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groupuser, null);
            return new ViewHolder(convertView);

        }


        /**
         * Looks up each child view once and gives the text views the bold typeface. The layout's
         * own item checkbox is hidden because selection is shown through chk.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            View view;
            ImageView user_img;
            TextView tv1;
            TextView index;
            TextView tv_index;
            View divline;
            TextView tv2;
            ImageView chk;
            ProgressBar progressBar2;
            LinearLayout mainlayout;
            TextView session,session_count;
            ImageView iv_status_img;
            public ViewHolder(View view) {
                super(view);
                user_img = (ImageView) view.findViewById(R.id.iv_groupuser_user_img);
                tv1 = (TextView) view.findViewById(R.id.tv_groupuser_title);
                tv1.setTypeface(mRegular);
                index = (TextView) view.findViewById(R.id.alphaindex);
                tv_index = (TextView)view.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);
                divline=view.findViewById(R.id.divline);
                tv2 = (TextView) view.findViewById(R.id.tv_groupuser_subtitle);
                tv2.setTypeface(mRegular);
                chk = (ImageView) view.findViewById(R.id.iv_checkbox);
                ImageView itemSelectImg = (ImageView)view.findViewById(R.id.iv_groupuser_itemcheckbox);
                itemSelectImg.setVisibility(View.GONE);
                progressBar2=(ProgressBar)view.findViewById(R.id.progressBar2);
                mainlayout=(LinearLayout)view.findViewById(R.id.mainlayout);
                session=(TextView)view.findViewById(R.id.session);
                session.setTypeface(mRegular);
                session_count=(TextView)view.findViewById(R.id.session_count);
                session_count.setTypeface(mRegular);
                iv_status_img = (ImageView)view.findViewById(R.id.iv_status_img);

            }
        }
    }
}

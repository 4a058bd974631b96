/*
 * Shows the user's recent chats, favorites and app contacts in one sectioned list so that people
 * can be ticked for a new group chat, or added to an existing group when the arguments carry its
 * current members. onCreateView reads recent conversations from the database through
 * getChatOverViews, which fills ChatListFragment.listOfLastFiveChatData; prepareData then turns
 * that and further database lists into recentchats, favorites, uandmes and the shared coworker
 * list. The selection lives in three collections: selectedContactNumbers, selectContactNames and
 * selecetdUandMeIds. When creating a group these are the host GroupChatTabPage's own collections,
 * so the coworker tab sees the same ticks. Row taps and select-all push the selection to the host
 * through GroupInterface.sentData. Search text rebuilds the adapter from filtered copies, and the
 * floating button broadcasts "createList" with the chosen numbers.
 */
package com.galsano.letchat.groupchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fabbutton.FloatingActionButton;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.GroupInterface;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks on the select-all row and the search clear icon through its own onClick; static
 * fields below are also read and written by CoworkersGroupChat.
 */
public class CreateGroupAcivity extends Fragment implements OnClickListener, SharedKeys,Constants {
	private Context context;
	private Typeface mRegular;
	private LinearLayout forward;
	private TextWatcher textWatcher;
	private RecyclerView listView;
	private TextView emptyTv;
	private EditText ed_search;
	private LinearLayout ll_cowfrnds;
	private LinearLayout coworker;
	private String workingmailString;
	/**
	 * Static so it outlives one instance; it is ticked when isAllSelected holds, set on every row
	 * bind, cleared by a row deselect and flipped by select-all.
	 */
	private static CheckBox cbSelectAll;
	private MenuItem menuItem;
	Toolbar toolbar;
	View view;
	ChipsMultiAutoCompleteTextview searchContacts;
	private Set<Long> selecetdIds;
	private LinearLayout ll_selectedlist;
	public UandMeDbHelper dbhelper;
	private String masterContact;
	private LinearLayout header_listview;
	private MenuItem overflowMenuItem;
	private MenuItem moreMenuItem;
	private TransparentProgressDialog progressDialog;
	/**
	 * Number of recent-chat contacts found by prepareData, kept for reference after the list is
	 * copied into recentchats.
	 */
	private int sizeOfRecentList = 0;
	/**
	 * The search filters recent chats, favorites and contacts unless this equals "coworker", in
	 * which case only CoworkersGroupChat.coworkersList is searched.
	 */
	private String type = "friends";
	private GroupInterface groupInterface;
	boolean enableCoworker;
	private View rootview;
	int paddingTop;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Replaced with a new adapter each time the list is rebuilt (search, clear, collapse, menu
	 * rebuild); the broadcast receiver and the chip click handler notify whichever instance is
	 * current.
	 */
	public static CreateGroupAdapter adapter;
	/**
	 * Maps a contact number to the chip view shown for it in header_listview; chip removal looks
	 * the view up here by number.
	 */
	public static HashMap<String, View> createList;
	/**
	 * Each entry holds "no" (the app user id) and "type" (single chat) for a contact ticked by row
	 * tap or select-all.
	 */
	public static ArrayList<HashMap<String, String>> selectedNums;
	List<ContactData> uandmes = new ArrayList<ContactData>();
	List<ContactData> favorites = new ArrayList<ContactData>();
	ArrayList<ContactData> recentchats = new ArrayList<ContactData>();
	ArrayList<GroupData> groups = new ArrayList<GroupData>();
	List<ContactData> favoritesList = new ArrayList<ContactData>();
	List<ContactData> uandmecontacts = new ArrayList<ContactData>();
	List<ContactData> search_favorites = new ArrayList<ContactData>();
	ArrayList<GroupData> search_groups = new ArrayList<GroupData>();
	List<ContactData> search_uandme = new ArrayList<ContactData>();
	List<ContactData> search_coworkers= new ArrayList<ContactData>();
	ArrayList<ContactData> search_recentchats = new ArrayList<ContactData>();
	/**
	 * Every contact that can appear as selected, plus the user's own contact; isAllSelected
	 * compares its size with the number of selected numbers, so a HashSet collapses contacts that
	 * are equal by ContactData.equals.
	 */
	public static HashSet<ContactData> totalContactslist = new HashSet<ContactData>();
	/**
	 * True once the search box holds text; onCreateOptionsMenu uses it to put the full list back.
	 */
	private boolean isSearch = false;

	/**
	 * Existing group members passed in the arguments; they are removed from every list so they
	 * cannot be ticked again.
	 */
	private ArrayList<ContactData> selectedContactList=new ArrayList<ContactData>();

	/**
	 * True only when the arguments carry "selectedContactList", meaning an existing group is being
	 * extended rather than a new one created.
	 */
	private boolean isUpdated = false;
	/**
	 * Insertion-ordered numbers of ticked contacts, always including the user's own number; this
	 * set is what the floating button broadcasts.
	 */
	private LinkedHashSet<String> selectedContactNumbers = new LinkedHashSet<String>();
	/**
	 * Numbers of the existing members when editing; isAllSelected counts them as selected.
	 */
	private LinkedHashSet<String> updatedNumbers = new LinkedHashSet<String>();
	/**
	 * Row taps toggle on membership in this set of app user ids, not on the number set.
	 */
	private Set<String> selecetdUandMeIds = new HashSet<String>();

	/**
	 * The host activity must implement GroupInterface; if the cast fails the exception is only
	 * printed and groupInterface stays null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			groupInterface = (GroupInterface) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.activity_forwardmessage,
				container, false);
		super.onCreate(savedInstanceState);
		context = getActivity();
		mRegular = Util.getBold(context);
		textWatcher = getTextWatcher();
		toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);

		toolbar.setVisibility(View.GONE);
		// New static maps are made for each view creation, so chips and selectedNums from an
		// earlier instance are dropped.
		createList = new HashMap<String, View>();
		selectedNums = new ArrayList<HashMap<String, String>>();
		dbhelper = UandMeApplication.getDBInstance(context);
		selectedNums.clear();
		// selectContactNames is declared at the end of the class, but its initializer runs at
		// construction, so it is non-null here.
		selectContactNames.clear();
		masterContact = MethodHelper.getMasterContact(context);
		searchContacts = (ChipsMultiAutoCompleteTextview) rootview
				.findViewById(R.id.forward_search);
		searchContacts.setTypeface(mRegular);
		listView = (RecyclerView) rootview.findViewById(R.id.forward_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(layoutManager);
		listView.setHasFixedSize(true);
		// "coworkerEnabled" decides whether the tab bar height is reserved; "selectedContactList"
		// and "updatedNumbers" are present only when editing an existing group.
		Bundle extras = getArguments();
		if (extras != null) {
			if (extras.containsKey("coworkerEnabled")) {
				enableCoworker = extras.getBoolean("coworkerEnabled");
			}
			if(extras.containsKey("selectedContactList")){
				isUpdated = true;
				selectedContactList=(ArrayList<ContactData>) extras.getSerializable("selectedContactList");
				updatedNumbers=(LinkedHashSet<String>) extras.getSerializable("updatedNumbers");

			}
		}

		// With the coworker tab shown the host has both a toolbar and tabs above this fragment, so
		// both heights are reserved.
		if (enableCoworker) {
			paddingTop = Util.getToolbarHeight(context)
					+ Util.getTabsHeight(context);
		} else {

			paddingTop = Util.getToolbarHeight(context);
		}
		LinearLayout linearLayout=(LinearLayout) rootview.findViewById(R.id.ll_f);
		// The ll_f spacer takes exactly paddingTop of height so the list starts below the host's
		// bars.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingTop));
		AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

		ll_selectedlist = (LinearLayout) rootview
				.findViewById(R.id.ll_selectedlist);
		forward = (LinearLayout) rootview.findViewById(R.id.forward_selectall);
		forward.setOnClickListener(this);
		TextView forward_select_all = (TextView) rootview
				.findViewById(R.id.forward_select_all);
		forward_select_all.setTypeface(mRegular);
		forward_select_all.setOnClickListener(this);
		cbSelectAll = (CheckBox) rootview.findViewById(R.id.forward_itemCheckBox_sms);
		emptyTv = (TextView) rootview.findViewById(R.id.emptyTv);
		emptyTv.setTypeface(mRegular);
		ll_cowfrnds = (LinearLayout) rootview.findViewById(R.id.ll_cowfrnds);
		ll_cowfrnds.setVisibility(View.GONE);
		coworker = (LinearLayout) rootview.findViewById(R.id.error_layout);
		workingmailString = MethodHelper.getMasterWorkingmailId(context);
		// Emptied before getChatOverViews refills it, so the recent section reflects only this
		// database read.
		if (ChatListFragment.listOfLastFiveChatData != null
				&& ChatListFragment.listOfLastFiveChatData.size() > 0) {
			ChatListFragment.listOfLastFiveChatData.clear();
		}
		header_listview = (LinearLayout) rootview.findViewById(R.id.selected_list);
		horizontalScrollView = (HorizontalScrollView) rootview.findViewById(R.id.horizontal_list);
		// Registered here and unregistered in onDestroy; each "UPDATE_LASTSEEN" broadcast just
		// redraws the rows.
		LocalBroadcastManager.getInstance(context).registerReceiver(lastseenupdate, new IntentFilter("UPDATE_LASTSEEN"));
		selecetdIds=new HashSet<Long>();

		// Creating, both tabs tick into the host's one selection, so a coworker reaches the group.
		if (!isUpdated) {
			// The cast requires the hosting activity to be a GroupChatTabPage; after it, adds and
			// removes made here change the host's collections directly. When editing, the fragment
			// keeps its own fresh collections.
			GroupChatTabPage host = (GroupChatTabPage) context;
			selectedContactNumbers = host.selectedContactNumbers;
			selectContactNames = host.selectContactNames;
			selecetdUandMeIds = host.selecetdUandMeIds;
		}
		// The user's own number always counts as selected, so it is sent with the group and
		// matched by the own-contact entry added to totalContactslist below.
		selectedContactNumbers.add(masterContact);
		// Its return value is unused; it is called for filling
		// ChatListFragment.listOfLastFiveChatData, which prepareData reads next, so this order
		// must be kept.
		getChatOverViews();
		prepareData();
		searchContacts.addTextChangedListener(textWatcher);
		// When editing, current members are taken out of every source list, including the static
		// coworker list, by ContactData equality.
		if(isUpdated){
			if(recentchats != null && recentchats.size() > 0)
			recentchats.removeAll(selectedContactList);
			if(favorites.size() > 0)
			favorites.removeAll(selectedContactList);
			if(CoworkersGroupChat.coworkersList != null && CoworkersGroupChat.coworkersList.size() > 0 )
			CoworkersGroupChat.coworkersList.removeAll(selectedContactList);
			if(uandmes != null && uandmes.size() > 0)
			uandmes.removeAll(selectedContactList);
		}

		// A null search string makes the adapter insert section header rows.
		adapter = new CreateGroupAdapter(recentchats,
				favorites, uandmes, null);
		listView.setAdapter(adapter);
		totalContactslist.clear();
		totalContactslist.addAll(recentchats);
		totalContactslist.addAll(favorites);
		totalContactslist.addAll(uandmes);
		totalContactslist.addAll(CoworkersGroupChat.coworkersList);
		// Editing adds the current members and the user's own database contact, so the total
		// counts everyone; creating adds a bare contact that carries only the own number. Example:
		// three listed contacts when creating give a total of four.
		if (isUpdated){
			ContactData data = UandMeApplication.getDBInstance(context).getContactByNumber(masterContact);
			totalContactslist.addAll(selectedContactList);
			totalContactslist.add(data);
		}else {
			ContactData contactData=new ContactData();
			contactData.setNumber(masterContact);
			totalContactslist.add(contactData);
		}
		// With nothing to list, the empty message replaces both the list and the select-all row.
		if(recentchats.size()==0&&favorites.size()==0&&uandmes.size()==0){
			listView.setVisibility(View.GONE);
			emptyTv.setVisibility(View.VISIBLE);
			forward.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyTv.setVisibility(View.GONE);
		}

		setHasOptionsMenu(true);
		FloatingActionButton floatingActionButton=(FloatingActionButton)rootview.findViewById(R.id.fab);
		// LinkedHashSet is Serializable, so the whole ordered selection travels in the local
		// broadcast that the host listens for.
		floatingActionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent("createList");
				i.putExtra("selectedContactNumbers",selectedContactNumbers);
				LocalBroadcastManager.getInstance(context).sendBroadcast(i);
			}
		});
		return rootview;
	}


	/**
	 * Flattens the three lists into one row list, with pseudo-contacts whose names mark section
	 * headers.
	 */
	public class CreateGroupAdapter extends
	RecyclerView.Adapter<CreateGroupAdapter.ViewHolder> {

		private List<ContactData> recentChats = new ArrayList<ContactData>();
		private List<ContactData> favorites = new ArrayList<ContactData>();
		private List<ContactData> uandmeContacts = new ArrayList<ContactData>();
		private List<ContactData> totalContacts = new ArrayList<ContactData>();
		private String searchString;

		/**
		 * Header rows are only added without a search string. Recent and favorites headers are
		 * added whenever their list is non-null, even if empty; the contacts header only when
		 * contacts exist. Example: 2 recent, 0 favorites, 3 contacts and no search give 8 rows:
		 * RecentChats, r1, r2, Favorites, Friends on U&Me, c1, c2, c3.
		 */
		public CreateGroupAdapter(List<ContactData> recentChats,
				List<ContactData> favorites, List<ContactData> uandmeContacts,
				String searchString) {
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
			if(searchString == null && uandmeContacts != null && uandmeContacts.size() > 0 ){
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
		 * Any exception while binding is swallowed, which leaves the row as far as it got.
		 */
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			try {
				final ContactData data = totalContacts.get(position);
				if (data != null) {
					// Built with a plus sign and country code so recommended contacts show a
					// dialable number instead of a name.
					String number = "+" + data.getCountryCode() + data.getNumber();
					String contactStatus = data.getContactStatus();
					if ((contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) && !data.isCoworkerInvite() && !contactStatus.equals("recentgroup")) {
						holder.tv1.setText(number);
					} else {
						// Search mode has no header rows, so every row is a contact whose matching
						// name part is coloured by Util.setTextColor.
						if (searchString != null
								&& !TextUtils.isEmpty(searchString)) {
							String name = data.getName();
							Util.setTextColor(context,holder.tv1, name,searchString);
							if (selectedContactNumbers != null
									&& selectedContactNumbers.contains(data
											.getNumber())) {
								holder.chk.setVisibility(View.VISIBLE);
							} else {
								holder.chk.setVisibility(View.INVISIBLE);
							}
						} else if (data.getName().equals("Favorites")) {
							holder.session.setVisibility(View.VISIBLE);
							holder.session.setText("Favorites");
							holder.session.setTypeface(mRegular);
							holder.session_count.setVisibility(View.VISIBLE);
							holder.divline.setVisibility(View.VISIBLE);
							holder.session_count.setText(""+favorites.size());
							holder.mainlayout.setVisibility(View.GONE);
							if(favorites.size()==0){
								holder.session_count.setVisibility(View.GONE);
								holder.session.setVisibility(View.GONE);
								holder.divline.setVisibility(View.GONE);
							}
						} else if (data.getName().equals("RecentChats")) {
							holder.session.setVisibility(View.VISIBLE);
							holder.session.setText("Recent Chats");
							holder.session.setTypeface(mRegular);
							holder.session_count.setVisibility(View.VISIBLE);
							holder.divline.setVisibility(View.VISIBLE);
							holder.session_count.setText(""+recentChats.size());
							holder.session_count.setTypeface(mRegular);
							holder.mainlayout.setVisibility(View.GONE);
							if(recentChats.size()==0){
								holder.session_count.setVisibility(View.GONE);
								holder.session.setVisibility(View.GONE);
								holder.divline.setVisibility(View.GONE);
							}
						}else if (data.getName().equals("Friends on U&Me")) {
							holder.session.setVisibility(View.VISIBLE);
							holder.session.setText("Contacts");
							holder.session.setTypeface(mRegular);
							holder.session_count.setVisibility(View.VISIBLE);
							holder.session_count.setText(""+uandmeContacts.size());
							holder.session_count.setTypeface(mRegular);
							holder.mainlayout.setVisibility(View.GONE);
						}else {
							holder.session.setVisibility(View.GONE);
							holder.session_count.setVisibility(View.GONE);
							holder.mainlayout.setVisibility(View.VISIBLE);
							holder.tv1.setText(data.getName());

						}
					}
					// Both branches set the tick because recycled holders keep the state of their
					// previous row.
					if (selectedContactNumbers != null
							&& selectedContactNumbers.contains(data
									.getNumber())) {
						holder.chk.setVisibility(View.VISIBLE);
					} else {
						holder.chk.setVisibility(View.INVISIBLE);
					}
					// The chip strip is shown only while at least one chip exists in createList.
					if (createList.size() > 0) {
						ll_selectedlist.setVisibility(View.VISIBLE);
					} else {
						ll_selectedlist.setVisibility(View.GONE);
					}
					String contactStatusPic = data.getStatusPic_Path();
					if(contactStatusPic != null && !TextUtils.isEmpty(contactStatusPic)){
						holder.iv_status_img.setVisibility(View.GONE);
						Glide.with(context.getApplicationContext()).load(UandMeApplication.server+contactStatusPic).asBitmap()
						.listener(new RequestListener<String, Bitmap>() {
							@Override
							public boolean onResourceReady(Bitmap arg0,String arg1, Target<Bitmap> arg2, boolean arg3,
									boolean arg4) {

								return false;
							}

							@Override
							public boolean onException(Exception arg0, String arg1,Target<Bitmap> arg2, boolean arg3) {
								holder.iv_status_img.setVisibility(View.GONE);
								return false;
							}
						})
						.into(holder.iv_status_img);
					}else{
						holder.iv_status_img.setVisibility(View.GONE);
					}
					// When the contact hides its picture, the row position is passed as text in
					// place of the picture path.
					if (data.getShowProfilePic() != null && data.getShowProfilePic().equalsIgnoreCase("off")) {
						displayPic("" + position, holder.user_img, true,
								holder.progressBar2, false, holder.tv_index, data.getName(),position,true);
					} else {
						displayPic(data.getProfilePic(), holder.user_img, true,
								holder.progressBar2, false, holder.tv_index, data.getName(),position,true);
					}
					// A hidden user status hides the subtitle; an empty status shows the app's
					// default status string instead.
					if (data.getShowUserstatus() != null && data.getShowUserstatus().equalsIgnoreCase("off")) {
						holder.tv2.setVisibility(View.GONE);
						holder.iv_status_img.setVisibility(View.GONE);
					}else{
						if(data.getStatusMessage() != null && data.getStatusMessage().length() > 0){
							holder.tv2.setVisibility(View.VISIBLE);
							holder.tv2.setText(data.getStatusMessage());
						}else{
							holder.iv_status_img.setVisibility(View.GONE);
							holder.tv2.setVisibility(View.VISIBLE);
							holder.tv2.setText(Util.getStringResourceByName(context, R.string.app_status));
						}
					}
					// The listener captures position at bind time and reads the row from this
					// adapter's list when tapped. A tap on an unselected id adds number, name and
					// id, records a selectedNums entry and appends a chip; a tap on a selected id
					// removes them, unticks select-all and removes the chip.
					holder.mainlayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ContactData data = totalContacts
										.get(position);
								View v1 = LayoutInflater
										.from(context)
										.inflate(
												R.layout.event_invite_contact_image,
												null);
								ImageView img = (ImageView) v1
										.findViewById(R.id.event_contact_imageView);
								TextView tv_index2=(TextView)v1.findViewById(R.id.tv_index);
								tv_index2.setTypeface(mRegular);
								TextView tv_name = (TextView) v1
										.findViewById(R.id.tv_name);
								tv_name.setVisibility(View.VISIBLE);

								if(!selecetdUandMeIds.contains(data.getUandmeId())){
									selectedContactNumbers.add(data.getNumber());
									selectContactNames.add(data.getName());
									selecetdUandMeIds.add(data.getUandmeId());
									HashMap<String, String> h = new HashMap<String, String>();
									h.put("no", data.getUandmeId());
									h.put("type", ChatType.CHAT_SINGLE.toString());
									selectedNums.add(h);
									holder.chk.setVisibility(View.VISIBLE);
									tv_name.setText(data.getName());
									header_listview.addView(v1);
									createList.put(data.getNumber(), v1);
									// Posted so the scroll runs after the new chip has been laid
									// out; scrolling at once would stop short of it.
									horizontalScrollView.post(new Runnable() {
										public void run() {
											horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
										}
									});
									String chipPic = (data.getShowProfilePic() != null && data.getShowProfilePic().equalsIgnoreCase("off")) ? "" + position : data.getProfilePic();
									displayPic(chipPic, img,
											true, null, true, tv_index2, data.getName(),position,true);
									// Only turns select-all on; turning it off is done in the
									// deselect branch.
									if (isAllSelected()) {
										cbSelectAll.setChecked(true);
									}
								}else{
									selectedContactNumbers.remove(data.getNumber());
									selectContactNames.remove(data.getName());
									selecetdUandMeIds.remove(data.getUandmeId());
									holder.chk.setVisibility(View.INVISIBLE);
									cbSelectAll.setChecked(false);
									View v11=createList.get(data.getNumber());
									header_listview.removeView(v11);
									createList.remove(data.getNumber());
								}


								// The coworker tab shares the same selection, so its ticks are
								// redrawn too.
								if(CoworkersGroupChat.adapter!=null){

									CoworkersGroupChat.adapter.notifyDataSetChanged();
								}
								if (selecetdUandMeIds.size() > 0) {
									ll_selectedlist.setVisibility(View.VISIBLE);
								} else {
									ll_selectedlist.setVisibility(View.GONE);
								}
								// Tapping a chip finds its number in createList by view identity,
								// removes the chip and, when the database has a contact for that
								// number, removes its number, name and id from the selection
								// before redrawing the list.
								v1.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											if (createList.containsValue(v)) {
												for (Map.Entry<String, View> e : createList.entrySet()) {
													String key = e.getKey();
													View value2 = e.getValue();
													if (value2 == v) {
														header_listview.removeView(v);
														createList.remove(key);
														ContactData data = dbhelper.getContactByNumber(key);
														if (data != null) {
															selectedContactNumbers.remove(data.getNumber());
															selectContactNames.remove(data.getName());
															selecetdUandMeIds.remove(data.getUandmeId());
														}
														adapter.notifyDataSetChanged();
														if (selecetdUandMeIds.size() > 0) {
															ll_selectedlist.setVisibility(View.VISIBLE);
														} else {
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
							// Sends the whole selection to the host after every toggle; any
							// failure in this listener is swallowed.
							groupInterface.sentData(selectedContactNumbers,selectContactNames,selecetdUandMeIds);
							} catch (Exception e2) {
							}
						}
					});
					// Recomputed on each bind so the checkbox follows selection changes made from
					// the other tab.
					if (isAllSelected()) {
						cbSelectAll.setChecked(true);
					} else {
						cbSelectAll.setChecked(false);
					}
					// A divider is shown between two contact rows whose names start with different
					// letters, never next to a header. Example: "Anna" then "Ben" shows it; "Anna"
					// then "Alex" hides it. The first row never has one.
					if(position!=0){
						String previousName = totalContacts.get(position-1).getName();
						if(previousName.charAt(0)!=data.getName().charAt(0)&&!previousName.equals("Favorites")&&!previousName.equals("RecentChats")
								&&!previousName.equals("Friends on U&Me")&&!data.getName().equals("Favorites")&&!data.getName().equals("Favorites")&&!data.getName().equals("Friends on U&Me")){
							holder.divline.setVisibility(View.VISIBLE);
						}else{
							holder.divline.setVisibility(View.INVISIBLE);
						}
					}else{
						holder.divline.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Inflated without a parent, so the row layout's own size attributes come from its root
		 * view.
		 */
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_groupuser, null);
			return new ViewHolder(convertView);
		}

		/**
		 * The layout's own checkbox is hidden; selection is shown by the chk image instead.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView user_img, chk,iv_status_img;
			View view,divline;
			TextView tv1, tv2, tv_index,index;
			ProgressBar progressBar2;
			LinearLayout mainlayout;
			TextView session,session_count;
			public ViewHolder(View view) {
				super(view);
				user_img = (ImageView) view.findViewById(R.id.iv_groupuser_user_img);
				tv1 = (TextView) view.findViewById(R.id.tv_groupuser_title);
				tv1.setTypeface(mRegular);
				index = (TextView)view.findViewById(R.id.alphaindex);
				tv_index = (TextView)view.findViewById(R.id.tv_index);
				tv_index.setTypeface(mRegular);
				divline = view.findViewById(R.id.divline);
				tv2 = (TextView) view.findViewById(R.id.tv_groupuser_subtitle);
				tv2.setTypeface(mRegular);
				chk = (ImageView) view.findViewById(R.id.iv_checkbox);
				progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
				mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
				session = (TextView) view.findViewById(R.id.session);
				session_count = (TextView) view.findViewById(R.id.session_count);
				iv_status_img= (ImageView)view.findViewById(R.id.iv_status_img);
				view.findViewById(R.id.iv_groupuser_itemcheckbox).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Counts the selected numbers, plus the existing members when editing, and compares with
	 * totalContactslist. Example: creating with three listed contacts gives a total of 4; ticking
	 * all three plus the own number gives 4, so it returns true.
	 */
	private boolean isAllSelected() {
		Set<String> numbers = new HashSet<String>(selectedContactNumbers);
		if (isUpdated && updatedNumbers != null) {
			numbers.addAll(updatedNumbers);
		}
		return numbers.size() == totalContactslist.size();
	}

	/**
	 * Builds one overview per recent conversation and skips those that buildChatOverview rejects.
	 */
	private List<ChatOverview> getChatOverViews() {
		List<ChatData> chatList = dbhelper.getConversationsRecentChats();
		List<ChatOverview> chatDetailList = new ArrayList<ChatOverview>();
		for (ChatData chat : chatList) {
			ChatOverview chatOverView = buildChatOverview(chat);
			if (chatOverView != null) {
				chatDetailList.add(chatOverView);
			}
		}
		return chatDetailList;
	}

	/**
	 * Returns null when the chat has no message. Group chats keep an empty name and number. A
	 * single chat is dropped when it is broadcast-only, when its contact is unknown (that chat is
	 * then marked read), or when the contact is an invite, blocked or recommended. A contact that
	 * passes is added to ChatListFragment.listOfLastFiveChatData.
	 */
	private ChatOverview buildChatOverview(ChatData chat) {
		ChatOverview overview = null;
		if (chat.getMessage() != null) {
			String contactUandMeId = chat.getContactUandMeId();
			String contactName = "";
			String profilePic = "";
			String contactNumber = "";
			String contactStatus = "";
			boolean isOnline = false;
			if (!chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
				if(dbhelper.hasOnlyBroadcastChat(contactUandMeId)){
					return overview;
				}
				ContactData contactData = dbhelper.getContactByUandMeId(contactUandMeId);
				// This one fixed id is served by the contact built in
				// Util.buildUandMeAdminContact1 instead of a database row.
				if(contactUandMeId != null && contactUandMeId.trim().equalsIgnoreCase("05550000000")){
					contactData = Util.buildUandMeAdminContact1();
				} else if (contactData == null) {
					if (contactUandMeId != null) {
						dbhelper.updateChatAsRead(contactUandMeId);
					}
					return overview;
				}

				contactStatus = contactData.getContactStatus();
				if (contactStatus == null) {
					contactStatus = "";
				}
				if (contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
					return overview;
				}
				if (contactData.isBlocked()) {
					return overview;
				}

				if (contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
					return overview;
				}

				if(contactData.isBlocked()){
					return overview;
				}

				if (contactStatus.equals(ContactStatus.RECOMMENDED.toString())) {
					contactName = Util.getRecommendedName(contactData);
				} else {
					contactName = contactData.getName();
				}
				if (contactData.isCoworkerInvite()) {
					contactName = contactData.getName();
				}
				profilePic = contactData.getProfilePic();

				if (!contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
					// A contact who hides their picture gets a null picture in the overview.
					if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")) {
						profilePic = null;
					} 
				}
				isOnline = contactData.isOnline();
				contactNumber = contactData.getNumber();
				/* Collect the contact into the shared recent-chat list */
				if (ChatListFragment.listOfLastFiveChatData != null && !ChatListFragment.listOfLastFiveChatData.contains(contactData)) {
					ChatListFragment.listOfLastFiveChatData.add(contactData);
					removeDuplicatesChatList(ChatListFragment.listOfLastFiveChatData);
				}
			}

			// Group chats reach this with the chat's own contact id and type, so their unread
			// count is read as well.
			int unreadCount = dbhelper.getUnreadChatCount(contactUandMeId, chat.getChatType());
			overview = new ChatOverview(contactNumber, contactName, profilePic,
					unreadCount, isOnline, chat, contactStatus);
		}
		return overview;
	}
	/**
	 * Keeps the first of each group of equal items, in order, by ContactData equals and hashCode.
	 * Example: [a, b, a, c] gives [a, b, c]; null gives null.
	 */
	ArrayList<ContactData> removeDuplicatesChatList(List<ContactData> list) {

		// Set<T> to maintain unique values
		if(list == null) {
			return null;
		}
		ArrayList<ContactData> result = new ArrayList<ContactData>();
		HashSet<ContactData> set = new HashSet<ContactData>();
		for (ContactData item : list) {
			if (!set.contains(item)) {
				result.add(item);
				set.add(item);
			}
		}
		return result;
	}

	/**
	 * Must run after getChatOverViews. The first recent contact is tagged with the "Recent Chats"
	 * index, and recent contacts are removed from favorites and contacts so each person is listed
	 * once. The static coworker list is replaced from the database for the coworker tab.
	 */
	private void prepareData() {
		if(ChatListFragment.listOfLastFiveChatData!=null ){
			sizeOfRecentList=ChatListFragment.listOfLastFiveChatData.size();
			if(sizeOfRecentList>0){
				ChatListFragment.listOfLastFiveChatData.get(0).setINDEX("Recent Chats");
				recentchats.addAll(ChatListFragment.listOfLastFiveChatData);
			}
		}
		favoritesList=dbhelper.getFavContactList();
		uandmecontacts=dbhelper.getFavUnblockContactList();
		favoritesList .removeAll(recentchats);
		favorites=favoritesList;
		uandmecontacts.removeAll(recentchats);
		uandmes=uandmecontacts;
		CoworkersGroupChat.coworkersList=dbhelper.getCoworkerContactList();


	}

	/**
	 * Unregisters the receiver registered in onCreateView and drops view references held by this
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(lastseenupdate);
		if(listView != null){
			listView.removeAllViews();
		}
		ed_search = null;
		emptyTv = null;
		forward = null;
		ll_cowfrnds = null;
		coworker = null;
		rootview = null;
		toolbar = null;
		view = null;
	}

	/**
	 * Clears all search results and both search boxes, then shows the full sectioned list again.
	 * Clearing ed_search also fires the text watcher, which rebuilds the full list by itself.
	 */
	private void loadAdapter() {
		if(search_favorites!=null){
			search_favorites.clear();
		}
		if(search_recentchats!=null){
			search_recentchats.clear();
		}
		if(search_uandme!=null){
			search_uandme.clear();
		}
		if(search_coworkers!=null){
			search_coworkers.clear();
		}
		try {
			if (ed_search != null) {
				ed_search.setText("");
			}
			if (searchContacts != null) {
				searchContacts.setTypeface(mRegular);
				searchContacts.setText("");
			}
			adapter = new CreateGroupAdapter(recentchats,
					favorites, uandmes, null);
			listView.setAdapter(adapter);
		} catch (StackOverflowError e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			int length = ed_search.getText().toString().trim().length();
			if (length > 0) {
				Util.dismissKeyboard(context, ed_search);
			} else

				((Activity) context).finish();
			break;
		case R.id.iv_clear_search:
			loadAdapter();
			break;
		case R.id.forward_selectall:
		case R.id.forward_select_all:
			// Ticks every contact counted in totalContactslist (the coworkers too), or clears them
			// all, with their chips, when select-all is already ticked.
			boolean selectAll = !cbSelectAll.isChecked();
			List<ContactData> all = new ArrayList<ContactData>(recentchats);
			all.addAll(favorites);
			all.addAll(uandmes);
			all.addAll(CoworkersGroupChat.coworkersList);
			for (ContactData c : all) {
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("no", c.getUandmeId());
				h.put("type", ChatType.CHAT_SINGLE.toString());
				if (selectAll) {
					selectedContactNumbers.add(c.getNumber());
					selectContactNames.add(c.getName());
					selecetdUandMeIds.add(c.getUandmeId());
					if (!selectedNums.contains(h)) {
						selectedNums.add(h);
					}
				} else {
					selectedContactNumbers.remove(c.getNumber());
					selectContactNames.remove(c.getName());
					selecetdUandMeIds.remove(c.getUandmeId());
					selectedNums.remove(h);
					header_listview.removeView(createList.remove(c.getNumber()));
				}
			}
			cbSelectAll.setChecked(selectAll);
			adapter.notifyDataSetChanged();
			if (CoworkersGroupChat.adapter != null) {
				CoworkersGroupChat.adapter.notifyDataSetChanged();
			}
			groupInterface.sentData(selectedContactNumbers, selectContactNames, selecetdUandMeIds);
			break;
		}
	}

	/**
	 * If a search was active when the menu is rebuilt, the full list is put back before the search
	 * view is wired again.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (isSearch) {
			adapter = new CreateGroupAdapter(recentchats,
					favorites, uandmes, null);
			listView.setAdapter(adapter);
			if (recentchats.size() == 0 && favorites.size() == 0
					&& uandmes.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyTv.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyTv.setVisibility(View.GONE);
			}
		}
		inflateSearch(menu);
		try {
			Util.dismissfragmentKeyboard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Up with search text closes the keyboard and restores the full list; with no text it closes
	 * the activity. searchContacts is used only when the menu search box has not been made yet.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			int length = 0;
			if (ed_search != null) {
				length = ed_search.getText().toString().trim().length();
			} else {
				length = searchContacts.getText().toString().trim().length();
			}
			if (length > 0) {
				if (ed_search != null) {
					Util.dismissKeyboard(context, ed_search);
				} else {
					Util.dismissKeyboard(context, searchContacts);
				}

				loadAdapter();
			} else

				((Activity) context).finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * The search item's action view holds both the text box and the clear icon. Collapsing
	 * restores the full list; expanding forces the keyboard open, hides the overflow and more
	 * items if set, and empties the box.
	 */
	private void inflateSearch(Menu menu) {
		view = menu.findItem(R.id.action_search).getActionView();
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_clear_search);
		imageView.setOnClickListener(this);
		ed_search = (EditText) view.findViewById(R.id.ed_search);
		ed_search.setTypeface(mRegular);
		ed_search.addTextChangedListener(textWatcher);
		menuItem = menu.findItem(R.id.action_search);
		MenuItemCompat.setOnActionExpandListener(menuItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						isSearch = false;
						emptyTv.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter = new CreateGroupAdapter(recentchats,
								favorites, uandmes, null);
						listView.setAdapter(adapter);
						if (this != null && ed_search != null) {
							Util.dismissKeyboard(context, ed_search);
						}
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						ed_search.addTextChangedListener(textWatcher);
						ed_search.addTextChangedListener(textWatcher);
						if (overflowMenuItem != null) {
							overflowMenuItem.setVisible(false);
						}
						if (moreMenuItem != null) {
							moreMenuItem.setVisible(false);
						}
						if (this != null && ed_search != null) {
							ed_search.requestFocus();
							ed_search.setText("");
						}
						return true;
					}
				});
	}

	/**
	 * Draws a 200 by 200 circular picture with letters; an empty or null path is replaced by a
	 * fixed fallback key before the call.
	 */
	private void displayPic(String profilePic, ImageView ivProFlePic,
			boolean chatFragment, ProgressBar progressbar, boolean isGroup, TextView index,String text, int position,boolean showPic) {
		if (profilePic != null && profilePic.length() > 0) {
			UandMeApplication.displayimageCircleWithLetters(profilePic, ivProFlePic, 200, 200, index, text, position,showPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProFlePic, 200, 200, index, text, position,showPic);
		}
	}



	/**
	 * On each text change, a contact matches when its name contains the trimmed text ignoring
	 * case, or its number contains the raw text. Example: "an" matches "Anna"; "555" matches any
	 * number holding those digits. The adapter is rebuilt from the matches with the search string,
	 * so no headers appear; empty text brings back the full list.
	 */
	private TextWatcher getTextWatcher() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (ed_search != null) {
					String Search_txt;
					if (workingmailString != null
							&& !workingmailString.equals("")) {
						Search_txt = ed_search.getText().toString().trim();
					} else {
						Search_txt = ed_search.getText().toString().trim();
					}
					if (Search_txt.length() > 0) {
						isSearch = true;
						search_favorites.clear();
						search_groups.clear();
						search_recentchats.clear();
						search_uandme.clear();
						search_coworkers.clear();
						if(!type.equalsIgnoreCase("coworker")){
							int size = recentchats.size();
							for (int i = 0; i < size; i++) {
								ContactData contactData = recentchats.get(i);
								if(contactData != null){
									String number = contactData.getNumber();
									String name = contactData.getName();
									String Search_txt1 = ed_search.getText().toString();
									if(name.toLowerCase().contains(Search_txt.toLowerCase()) || (number != null && number.contains(Search_txt1))){
										search_recentchats.add(recentchats.get(i));
									}

								}
							}
							int othersize= groups.size();
							for (int i = 0; i < othersize; i++) {
								GroupData contactData = groups.get(i);
								if(contactData != null){
									String name = contactData.getGroupname();
									if(name.toLowerCase().contains(Search_txt.toLowerCase())){
										search_groups.add(contactData);
									}
								}
							}
							othersize = favorites.size();
							for (int i = 0; i < othersize; i++) {
								ContactData contactData = favorites.get(i);
								if(contactData != null){
									String number = contactData.getNumber();
									String name = contactData.getName();
									String Search_txt1 = ed_search.getText().toString();
									if(name.toLowerCase().contains(Search_txt.toLowerCase()) || (number != null && number.contains(Search_txt1))){
										search_favorites.add(favorites.get(i));
									}
								}
							}

							othersize = uandmes.size();
							for (int i = 0; i < othersize; i++) {
								ContactData contactData = uandmes.get(i);
								if(contactData != null){
									String number = contactData.getNumber();
									String name = contactData.getName();
									String Search_txt1 = ed_search.getText().toString();
									if(name.toLowerCase().contains(Search_txt.toLowerCase()) || (number != null && number.contains(Search_txt1))){
										search_uandme.add(uandmes.get(i));
									}
								}
							}
						}else{
							if(CoworkersGroupChat.coworkersList!=null){
								int othersize= CoworkersGroupChat.coworkersList.size();
								for (int i = 0; i < othersize; i++) {
									ContactData contactData = CoworkersGroupChat.coworkersList.get(i);
									if(contactData != null){
										String number = contactData.getNumber();
										String name = contactData.getName();
										String Search_txt1 = ed_search.getText().toString();

										if(name.toLowerCase().contains(Search_txt.toLowerCase()) || (number != null && number.contains(Search_txt1))){
											search_coworkers.add(CoworkersGroupChat.coworkersList.get(i));
										}
									}
								}
							}
						}
						// The empty message is shown only when every result list, groups and
						// coworkers included, found nothing.
						if (search_groups != null
								&& search_groups.size() == 0
								&& search_favorites != null
								&& search_favorites.size() == 0
								&& search_recentchats != null
								&& search_recentchats.size() == 0
								&& search_uandme != null
								&& search_uandme.size() == 0
								&& search_coworkers != null
								&& search_coworkers.size() == 0) {

							listView.setVisibility(View.GONE);
							emptyTv.setVisibility(View.VISIBLE);
						} else {
							listView.setVisibility(View.VISIBLE);
							emptyTv.setVisibility(View.GONE);
						}
						adapter = new CreateGroupAdapter(search_recentchats, search_favorites, search_uandme, Search_txt);
						listView.setAdapter(adapter);
					} else {
							adapter = new CreateGroupAdapter(recentchats, favorites, uandmes, null);
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							emptyTv.setVisibility(View.GONE);
					}
				} 
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) { 
			}
		};
	}
	/**
	 * Redraws the current list when a last-seen update is broadcast; adapter is the static field,
	 * so the latest instance is refreshed.
	 */
	BroadcastReceiver lastseenupdate = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context getcontext, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Names of ticked contacts, replaced by the host's set when creating. As a set, two contacts
	 * with the same name share one entry, and removing either removes that name.
	 */
	public  Set<String> selectContactNames=new HashSet<String>();

}

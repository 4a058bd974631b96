/*
 * Shows the user's contacts in five pinned sections, loaded from the database into the activity's
 * list fields and drawn by the inner NewChatAdapter: favourites, family, co-workers, the list read
 * by getContactListWithoutFav, and the list read by getToInviteContactList. Each edit in the
 * search box filters all five lists into parallel search lists and installs a new adapter, and
 * clearing the box puts the full lists back. Tapping a row opens ChatScreenActivity. The invite
 * button either sends a free SMS through FreeSMSAsync, which records the sent text with
 * insertChat, or opens the phone's SMS app with an invite message. Broadcast receivers reload the
 * lists after a contact sync or a favourite, family or co-worker change, and a strip above the
 * list shows notifications read from the database.
 */
package com.galsano.letchat.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.PinnedHeaderListView;
import com.galsano.letchat.PullToRefreshPinnedHeaderListView;
import com.galsano.letchat.R;
import com.galsano.letchat.SectionedBaseAdapter;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.NotificationItem;
import com.galsano.letchat.services.ChangeContactService;
import com.galsano.letchat.syncontacts.NewMobileContactsSync;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity is implemented for sending free sms
 */
public class FreeSMSContactsList extends BaseActivity implements View.OnClickListener,
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<PinnedHeaderListView> {

	/**
	 * Result lists for the search box, one for each source list: searchList mirrors contactList,
	 * othersearchlist mirrors otherlist, familysearchlist and coworkersearchlist mirror the family
	 * and co-worker lists, and favsearchList further down mirrors favcontactList. textWatcher
	 * clears and refills them on every edit.
	 */
	private List<ContactData> searchList = new ArrayList<ContactData>();
	private List<ContactData> othersearchlist = new ArrayList<ContactData>();
	/**
	 * displayContactList, refreshcontactreceiver and startAsyncTask replace these references with
	 * fresh database reads. An adapter keeps reading the lists it was built with, so replacing a
	 * field changes nothing on screen until a new adapter is set on listview.
	 */
	private List<ContactData> contactList = new ArrayList<ContactData>();
	private List<ContactData> familysearchlist = new ArrayList<ContactData>();
	private List<ContactData> coworkersearchlist = new ArrayList<ContactData>();
	NewChatAdapter adapter;
	private PullToRefreshPinnedHeaderListView listview;
	private TextView emptyTv,tv_no_result;
	private EditText ed_search;
	private Context mContext;
	private LinearLayout layout_frag;
	private ImageView findfriends;

	private List<ContactData> favcontactList = new ArrayList<ContactData>();
	private List<ContactData> familycontactList = new ArrayList<ContactData>();
	private List<ContactData> coworkercontactList = new ArrayList<ContactData>();

	private List<ContactData> favsearchList = new ArrayList<ContactData>();
	private List<ContactData> otherlist = new ArrayList<ContactData>();
	private ProgressBar progressBar;

	/**
	 * True while the search box holds non-blank text. The blank-text branch of textWatcher
	 * restores the full lists only when this is set, so repeated blank edits do not rebuild the
	 * adapter.
	 */
	private boolean isInEditMode = false;

	private UandMeDbHelper dbHelper;
	private Typeface mRegular, mRegular1, mFont, mFontStyle;
	/**
	 * Kept between calls so startAsyncTask can tell a running sync from a finished one. A finished
	 * AsyncTask cannot be executed again, so it is replaced rather than reused.
	 */
	private NewMobileContactsSync contactDataAsyncTask;

	private MenuItem overflowMenuItem, moreMenuItem;
	private MenuItem menuItem;
	private Menu menu;

	private Toolbar toolbar;
	/**
	 * Position within uandMecontactList of the last contact sent to ChangeContactService as family
	 * or co-worker, where -1 means there is nothing to restore. refreshcontactreceiver adds the
	 * favourites count to it before scrolling.
	 */
	private int positions = -1;
	private AppAlertDialog appAlertDialog;


	/**
	 * Action of the app-wide broadcast that makes refreshcontactreceiver reload every list. The
	 * reload happens only when the intent carries a "number" extra, which receiver and
	 * contactReceiver both add.
	 */
	public static final String CONTACTS_REFRESH_STATUS =
			"com.galsano.letchat.fragment.refreshcontactslist";


	/**
	 * Action broadcast app-wide after a notification's delete button removes it from the database.
	 */
	public static String NOTIFICATION_RECEIVER =
			"com.galsano.letchat.fragment.chatexpandablelist";
	private LinearLayout notificationContainer;
	/**
	 * Set in onCreate just before insertExpandableListData reads notifications through it. The
	 * delete handler in addNotificationViews uses it as well.
	 */
	private UandMeDbHelper dataHelper;
	/**
	 * Filled by insertExpandableListData. addNotificationViews reads it by position, so it must
	 * hold at least as many items as the count passed there.
	 */
	public ArrayList<NotificationItem> notificationList;
	/**
	 * Order matters here: dbHelper must be set before displayContactList loads the lists, mContext
	 * must be set before init reads string resources, and init must bind emptyTv and progressBar
	 * before the empty check below uses them. The application-wide receiver registered here is
	 * released in onDestroy, while the local receivers registered in onResume are paired with
	 * onPause.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBar();

		setActionBarTitleHide(true);

		mContext = this;
		appAlertDialog = new AppAlertDialog(this);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setVisibility(View.VISIBLE);
		dbHelper = UandMeApplication.getDBInstance(getApplicationContext());
		displayContactList();

		mRegular = Util.getBold(getApplicationContext());
		mRegular1 = Util.getLight(getApplicationContext());
		mFont = Util.getHelveticalNeue(mContext);
		mFontStyle = Util.getHelveticalNeueLight(mContext);
		layout_frag = (LinearLayout)findViewById(R.id.layout_frag);
		// This screen hides the layout_frag part of its layout.
		layout_frag.setVisibility(View.GONE);

		// Registered on the application context and never unregistered in onPause, so reload
		// broadcasts still reach it while another screen is in front.
		getApplicationContext().registerReceiver(refreshcontactreceiver,
				new IntentFilter(CONTACTS_REFRESH_STATUS));

		//Register LocalBroadCast for getting last seen changes.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(lastSeen, new IntentFilter(
				"UPDATE_LASTSEEN"));

		init();

		// If either the contact list or the invite list is empty, the no-contacts text is shown
		// and startAsyncTask is called. When a sync is already in progress, startAsyncTask reloads
		// from the database instead of starting another.
		if(contactList == null || contactList.size() <= 0 ||
				otherlist == null || otherlist.size() <= 0){
			emptyTv.setVisibility(View.VISIBLE);
			emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
			progressBar.setVisibility(View.GONE);
			startAsyncTask();
		}

		// notificationContainer must be bound before insertExpandableListData, because that method
		// starts by clearing it.
		dataHelper = UandMeApplication.getDBInstance(mContext);
		notificationContainer = (LinearLayout) findViewById(R.id.notificationcontainer);
		insertExpandableListData();
	}




	/**
	 * The home item finishes the activity, but control still reaches the superclass handler
	 * afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Inflates the custom action bar layout, hands it to setActionBarView from BaseActivity and
	 * wires its home view to clickListener, which finishes the activity.
	 */
	private void setCustomActionBar(){
		LayoutInflater inflator = LayoutInflater.from(this);
		View v;
		TextView titleTv;

		v = inflator.inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(v);
		v.findViewById(R.id.home).setOnClickListener(clickListener);
		titleTv = (TextView)v.findViewById(R.id.customActionBarTitle);
		titleTv.setText(Util.getStringResourceByName(this, R.string.new_chat));

	}

	/**
	 * Called from onCreateOptionsMenu. From here on ed_search points at the EditText inside the
	 * search action view instead of the one init found in the layout, so later clears and text
	 * checks act on the menu's field.
	 */
	@SuppressWarnings("deprecation")
	private void inflateSearch(Menu menu){
		View view = menu.findItem(R.id.action_search).getActionView();
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_clear_search);
		iv_delete.setOnClickListener(this);
		ed_search = (EditText)view.findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(textWatcher);
		menuItem = menu.findItem(R.id.action_search);
		// Collapsing the search item builds an indexed adapter over the full lists, held only in a
		// local variable, and hides the keyboard. Expanding it forces the keyboard open, hides the
		// overflow and more items when they are set, then focuses and empties the field. Emptying
		// the field fires afterTextChanged, which restores the full lists if a search was active.
		MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				listview.setVisibility(View.VISIBLE);
				emptyTv.setVisibility(View.GONE);
				NewChatAdapter adapter = new NewChatAdapter(mContext, contactList, otherlist, true,
						favcontactList, familycontactList, coworkercontactList, null);
				listview.setAdapter(adapter);
				if (this != null && ed_search != null) {
					Util.dismissKeyboard(mContext, ed_search);
				}
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				InputMethodManager keyboard = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				ed_search.addTextChangedListener(textWatcher);
				ed_search.addTextChangedListener(textWatcher);
				if (overflowMenuItem != null) {
					overflowMenuItem.setVisible(false);
				}
				if (moreMenuItem != null) {
					moreMenuItem.setVisible(false);
				}
				if (mContext != null && ed_search != null) {
					ed_search.requestFocus();
					ed_search.setText("");
				}
				return true;
			}
		});
	}

	/**
	 * Binds the list views and installs the indexed adapter only when both contactList and
	 * otherlist have entries; if either is empty, only the no-contacts text is shown. It must run
	 * after displayContactList, because it reads the lists, and before any code that touches
	 * emptyTv, listview or progressBar.
	 */
	private void init(){
		ed_search = (EditText)findViewById(R.id.ed_search);
		ed_search.setFocusable(false);
		ed_search.setFocusableInTouchMode(true);
		ed_search.addTextChangedListener(textWatcher);

		findfriends = (ImageView)findViewById(R.id.iv_findfriends);
		// The find-friends icon in this layout is hidden on this screen.
		findfriends.setVisibility(View.GONE);

		listview = (PullToRefreshPinnedHeaderListView)findViewById(R.id.lv_ptr);
		listview.setVisibility(View.VISIBLE);
		listview.setOnRefreshListener(this);

		emptyTv = (TextView)findViewById(R.id.emptyTv);
		tv_no_result = (TextView)findViewById(R.id.tv_no_result);
		emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);

		isInEditMode = false;
		//setting adapter for displaying contactslist.
		try {
			if(contactList != null && contactList.size() > 0 &&
					otherlist != null && otherlist.size() > 0){
				emptyTv.setVisibility(View.GONE);
				adapter = new NewChatAdapter(getApplicationContext(), contactList, otherlist, true,
						favcontactList, familycontactList, coworkercontactList, null);
				listview.setAdapter(adapter);
			} else {
				emptyTv.setVisibility(View.VISIBLE);
				emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the search result on every text change. The same match rule is applied to all five
	 * source lists, and a new adapter without letter headers is installed; it carries the query so
	 * matching names can be highlighted.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (ed_search != null && listview != null) {
					// Text made only of spaces takes the else branch below, because the length is
					// counted after trimming.
					int textLength = ed_search.getText().toString().trim().length();
					if (textLength > 0) {
						final String text = ed_search.getText().toString().trim();
						isInEditMode = true;
						if(searchList != null){
							searchList.clear();
						}
						othersearchlist.clear();
						coworkersearchlist.clear();
						favsearchList.clear();
						familysearchlist.clear();

						// A contact matches when its name, lowercased with English rules, contains
						// the trimmed and lowercased query, or when its number contains the query
						// exactly as typed. For example, "sam" matches the name "Samuel", and
						// "987" matches the number "+919876543210". A null name throws here, and
						// the catch below then leaves the previous adapter on screen.
						int size = contactList.size();
						for (int i = 0; i < size; i++) {
							final ContactData data = contactList.get(i);
							if(data != null) {
								final String num = data.getNumber();
								final String name = data.getName();
								if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().
										toLowerCase(Locale.ENGLISH).trim())
										|| num != null && num.contains(ed_search.getText().toString())) {
									searchList.add(contactList.get(i));
								}
							}
						}

						// The same rule is applied in turn to otherlist, favcontactList,
						// familycontactList and coworkercontactList, and each feeds its own search
						// list.
						int othersize = otherlist.size();
						for (int i = 0; i < othersize; i++) {
							final ContactData data = otherlist.get(i);
							if(data != null) {
								final String num = data.getNumber();
								final String name = data.getName();
								if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().
										toLowerCase(Locale.ENGLISH).trim())
										|| num != null && num.contains(ed_search.getText().toString())) {
									othersearchlist.add(otherlist.get(i));
								}
							}
						}

						othersize = favcontactList.size();
						for (int i = 0; i < othersize; i++) {
							final ContactData data = favcontactList.get(i);
							if(data != null) {
								final String num = data.getNumber();
								final String name = data.getName();
								if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().
										toLowerCase(Locale.ENGLISH).trim())
										|| num != null && num.contains(ed_search.getText().toString())) {
									favsearchList.add(favcontactList.get(i));
								}
							}
						}

						othersize = familycontactList.size();
						for (int i = 0; i < othersize; i++) {
							final ContactData data = familycontactList.get(i);
							if(data != null) {
								final String num = data.getNumber();
								final String name = data.getName();
								if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().
										toLowerCase(Locale.ENGLISH).trim())
										|| num != null && num.contains(ed_search.getText().toString())) {
									familysearchlist.add(familycontactList.get(i));
								}
							}
						}

						othersize = coworkercontactList.size();
						for (int i = 0; i < othersize; i++) {
							final ContactData data = coworkercontactList.get(i);
							if(data != null) {
								final String num = data.getNumber();
								final String name = data.getName();
								if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().
										toLowerCase(Locale.ENGLISH).trim())
										|| num != null && num.contains(ed_search.getText().toString())) {
									coworkersearchlist.add(coworkercontactList.get(i));
								}
							}
						}

						// The no-result text appears only when all five search lists came out
						// empty; a single match in any section hides it.
						if(searchList != null && searchList.size() == 0 &&
								othersearchlist != null && othersearchlist.size() == 0 &&
								favsearchList != null && favsearchList.size() == 0 &&
								familysearchlist != null && familysearchlist.size() == 0 &&
								coworkersearchlist != null && coworkersearchlist.size() == 0){
							tv_no_result.setVisibility(View.VISIBLE);
						} else {
							tv_no_result.setVisibility(View.GONE);
						}

						// Built with the index off, so no letter headers appear. The trimmed query
						// is passed along, and the row code hands it to Util.setTextColor for the
						// name.
						NewChatAdapter adapter2 = new NewChatAdapter(getApplicationContext(),
								searchList, othersearchlist, false,
								favsearchList, familysearchlist, coworkersearchlist, text);

						listview.setAdapter(adapter2);
					} else {
						tv_no_result.setVisibility(View.GONE);

						// Runs only on the first blank edit after a search. It clears the flag and
						// sets an adapter over the full lists, also without letter headers.
						if (isInEditMode) {
							isInEditMode = false;
							if(searchList != null){
								searchList.clear();
							}

							othersearchlist.clear();

							NewChatAdapter adapter2 = new NewChatAdapter(getApplicationContext(),
									contactList, otherlist, false,
									favcontactList, familycontactList, coworkercontactList, null);
							listview.setAdapter(adapter2);
						}
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	String[] colors = {"#1ABC9C", "#2ECC71","#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C",
			"#8E85EE", "#F28C48", "#F2749A"};

	/**
	 * Replaces all five source lists with fresh reads from dbHelper, which must already be set.
	 */
	protected void displayContactList(){
		contactList = dbHelper.getContactListWithoutFav();
		otherlist = dbHelper.getToInviteContactList();
		favcontactList = dbHelper.getFavContactList();
		familycontactList = dbHelper.getFamilyContactList();
		coworkercontactList = dbHelper.getCoworkerContactList();
	}

	/**
	 * Listener for the home view of the custom action bar, attached in setCustomActionBar.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.home:
					finish();
					break;
			}
		}
	};

	/**
	 * Sectioned adapter over five lists in fixed order: 0 favourites, 1 family, 2 co-workers, 3
	 * the list passed as contactsList, 4 the list passed as otherslist. It keeps references to the
	 * lists it is given, and its contactData field holds the row most recently bound by
	 * getItemView.
	 */
	private class NewChatAdapter extends SectionedBaseAdapter{

		private String searchString;
		private List<HashMap<String,String>> uandMecontactsList = new ArrayList<HashMap<String,String>>();
		private List<ContactData> uandMecontactList = new ArrayList<ContactData>();
		private List<ContactData> favcontactList = new ArrayList<ContactData>();
		private List<ContactData> familycontactList = new ArrayList<ContactData>();
		private List<ContactData> mcoworkerscontactList = new ArrayList<ContactData>();
		private List<ContactData> otherUandMelist = new ArrayList<ContactData>();
		private Context context;
		private ContactData contactData;
		/**
		 * When true, the constructor tags letter headers and the rows display them. The search
		 * adapters pass false.
		 */
		boolean showindex;
		ArrayList<String> alphaIndexer;
		String[] AlphaIndices = { "A", "B", "C", "D", "E", "F", "G",
				"H", "I", "J", "K", "L", "M", "N", "O", "P","Q", "R", "S",
				"T", "U", "V", "W", "X", "Y", "Z" };

		/**
		 * With the index on, the constructor walks contactsList and then otherslist and tags the
		 * first contact for each upper-cased first letter with setINDEX, recording that contact's
		 * position. For the names Adam, Alice and Bob, Adam is tagged A, Bob is tagged B, Alice
		 * gets no tag, and positions 0 and 2 are recorded. The tag is stored on the shared
		 * ContactData objects, so it stays on them after this adapter is replaced. An empty name
		 * throws at substring.
		 */
		private NewChatAdapter(Context context, List<ContactData> contactsList,
							   List<ContactData> otherslist, boolean index, List<ContactData> favcontactList,
							   List<ContactData> familycontactList, List<ContactData> coworkercontactList,
							   String searchString) {
			this.context = context;
			this.uandMecontactList=contactsList;
			this.favcontactList=favcontactList;
			this.otherUandMelist = otherslist;
			this.familycontactList=familycontactList;
			this.mcoworkerscontactList = coworkercontactList;
			this.showindex = index;
			this.searchString = searchString;


			// The section and index lists filled below are declared as fields after this
			// constructor, but Java runs every field initializer before the constructor body, so
			// they already exist here. The same 26 map objects are added to both section lists.
			if(index){
				for(int i=0;i<AlphaIndices.length;i++){
					HashMap<String,String> h = new HashMap<String, String>();
					h.put("alpha", AlphaIndices[i]); h.put("value", "false"); h.put("index", "-");
					uandmesection.add(h);
					othersection.add(h);
				}
				alphaIndexer = new ArrayList<String>();

				int size = contactsList.size();
				for(int i=0;i<size;i++){
					ContactData data = contactsList.get(i);
					final String ch =data.getName().substring(0, 1).toUpperCase();
					if (!alphaIndexer.contains(ch)) {
						alphaIndexer.add(ch);
						data.setINDEX(ch);
						uandmeIndices.add(i);
					}
				}
				// Cleared so that otherslist gets its own first-of-letter tags, even for letters
				// already seen in contactsList.
				alphaIndexer.clear();

				size = otherslist.size();
				for(int i=0;i<size;i++){
					ContactData data = otherslist.get(i);
					final String ch = data.getName().substring(0, 1).toUpperCase();
					if (!alphaIndexer.contains(ch)) {
						alphaIndexer.add(ch);
						data.setINDEX(ch);
						otherIndices.add(i);
					}
				}
				alphaIndexer.clear();
			}
		}
		/**
		 * Section numbers must match getCountForSection and getItemView. Any section number above
		 * 3 maps to the invite list.
		 */
		@Override
		public Object getItem(int section, int position) {
			return section==0?favcontactList.get(position):section==1?familycontactList.get(position):section==2?mcoworkerscontactList.get(position):section==3?uandMecontactList.get(position):otherUandMelist.get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			// Combines section and position into one id; for example, section 3 position 7 gives
			// 3007. The ids stay distinct only while each section has fewer than 1000 rows.
			return section*1000 + position;
		}

		@Override
		public int getSectionCount() {
			// Fixed at five. A section with no rows still gets a header, and getSectionHeaderView
			// hides its contents.
			return 5;
		}

		@Override
		public int getCountForSection(int section) {
			return section==0?favcontactList.size():section==1?familycontactList.size(): section==2?mcoworkerscontactList.size(): section==3?uandMecontactList.size():otherUandMelist.size();
		}

		ArrayList<HashMap<String,String>>uandmesection = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String,String>>othersection = new ArrayList<HashMap<String,String>>();
		ArrayList<Integer> uandmeIndices = new ArrayList<Integer>();
		ArrayList<Integer> otherIndices = new ArrayList<Integer>();

		/**
		 * Binds one row. Each section branch stores the row position as the id of the row view and
		 * of its buttons, so the click listeners below recover the row with v.getId(). The
		 * contactData field is overwritten by every later bind, so it cannot tell which row was
		 * clicked.
		 */
		@Override
		public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled row reuses the ViewHolder stored in its tag, so each visibility and text
			// below has to be set again for every row rather than taken from the layout.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_new_chat_list_item, null);
				holder.alphaindex = (TextView)convertView.findViewById(R.id.alphaindex);
				holder.tv_index = (TextView)convertView.findViewById(R.id.tv_index);
				holder.username = (TextView)convertView.findViewById(R.id.username);
				holder.username.setTypeface(mRegular);
				holder.userstatus = (TextView)convertView.findViewById(R.id.status);
				holder.userstatus.setTypeface(mRegular1);

				holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_user_img);
				holder.call_new = (ImageView)convertView.findViewById(R.id.call_new);
				holder.invite = (Button)convertView.findViewById(R.id.invite);
				holder.line = convertView.findViewById(R.id.line);
				holder.headerline = convertView.findViewById(R.id.dividerline);
				holder.addFavourite = (Button) convertView.findViewById(R.id.addFavourite);
				holder.makeFamily =(Button) convertView.findViewById(R.id.makeFamily);
				holder.makeCoworker = (Button)convertView.findViewById(R.id.makecoworker);
				holder.progressBar2 = (ProgressBar)convertView.findViewById(R.id.progressBar2);
				holder.progressBar2 = (ProgressBar)convertView.findViewById(R.id.progressBar2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The top divider is hidden for the first row of a section. The index block further
			// down sets it again whenever contactData is not null.
			if(position==0) {holder.headerline.setVisibility(View.GONE);}

			holder.userstatus.setGravity(Gravity.CENTER);

			// Sections 0 to 3 hide the call and invite buttons, and only section 4 shows the
			// invite button. makeFamily and makeCoworker are hidden in all five sections.
			if(section == 0){
				convertView.setId(position);
				contactData = favcontactList.get(position);

				holder.call_new.setVisibility(View.GONE);
				holder.invite.setVisibility(View.GONE);
				holder.invite.setId(position);
				holder.makeFamily.setId(position);
				holder.makeCoworker.setId(position);
				holder.makeCoworker.setVisibility(View.GONE);
				holder.makeFamily.setVisibility(View.GONE);
				holder.addFavourite.setVisibility(View.GONE);

				holder.ivProfilePic.setId(position);
				holder.addFavourite.setId(position);

			} else if(section == 1){
				convertView.setId(position);
				contactData = familycontactList.get(position);
				holder.call_new.setVisibility(View.GONE);
				holder.invite.setVisibility(View.GONE);
				holder.invite.setId(position);
				holder.makeFamily.setId(position);
				holder.makeCoworker.setId(position);
				holder.makeCoworker.setVisibility(View.GONE);
				holder.makeFamily.setVisibility(View.GONE);


				holder.ivProfilePic.setId(position);
				holder.addFavourite.setVisibility(View.GONE);
				holder.addFavourite.setId(position);

			} else if(section == 2){
				convertView.setId(position);
				contactData = mcoworkerscontactList.get(position);
				holder.call_new.setVisibility(View.GONE);
				holder.invite.setVisibility(View.GONE);
				holder.invite.setId(position);
				holder.makeFamily.setId(position);
				holder.makeCoworker.setId(position);
				holder.ivProfilePic.setId(position);
				holder.makeCoworker.setVisibility(View.GONE);
				holder.makeFamily.setVisibility(View.GONE);
				holder.addFavourite.setVisibility(View.GONE);
				holder.addFavourite.setId(position);
			} else if(section == 3){
				convertView.setId(position);
				contactData = uandMecontactList.get(position);
				holder.call_new.setVisibility(View.GONE);
				holder.invite.setVisibility(View.GONE);
				holder.makeFamily.setId(position);
				holder.makeCoworker.setId(position);
				holder.ivProfilePic.setId(position);
				holder.makeCoworker.setVisibility(View.GONE);
				holder.makeFamily.setVisibility(View.GONE);
				holder.invite.setId(position);
				holder.addFavourite.setId(position);
			} else if(section == 4){
				convertView.setId(position);
				contactData = otherUandMelist.get(position);
				holder.invite.setVisibility(View.VISIBLE);
				holder.invite.setId(position);
				holder.call_new.setVisibility(View.GONE);
				holder.addFavourite.setId(position);
				holder.addFavourite.setVisibility(View.GONE);
				holder.makeFamily.setId(position);
				holder.ivProfilePic.setId(position);
				holder.makeCoworker.setId(position);
				holder.makeCoworker.setVisibility(View.GONE);
				holder.makeFamily.setVisibility(View.GONE);
			} else {
				contactData = null;
			}
			// Final copy of the holder for use in the listeners. Because views are recycled, its
			// status text at click time belongs to whichever row the view shows at that moment.
			final ViewHolder holder1 = holder;
			//Click on particular item in listview.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sections 0 to 3 open ChatScreenActivity as a single chat with an empty
					// profile picture extra. The null check looks at the last bound row, while the
					// contact itself is read again from the section list using the stored id.
					if(section==0){
						if (contactData != null) {
							int pos = v.getId();
							contactData = favcontactList.get(pos);
							//sending intent to openChatScreen activity.
							Intent i1 = new Intent(context, ChatScreenActivity.class);
							i1.putExtra("contactName", contactData.getName());
							i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i1.putExtra("contactNumber", contactData.getNumber());
							i1.putExtra("contactProfilePic", "");
							i1.putExtra("chatType", ChatType.CHAT_SINGLE.toString());

							context.startActivity(i1);

						}
					} else if(section==1){
						//Family
						if(contactData != null){
							int pos = v.getId();
							contactData = familycontactList.get(pos);

							//sending intent to openChatScreen activity.
							Intent i1 = new Intent(context, ChatScreenActivity.class);
							i1.putExtra("contactName", contactData.getName());
							i1.putExtra("contactNumber", contactData.getNumber());
							i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i1.putExtra("contactProfilePic", "");
							i1.putExtra("chatType",
									ChatType.CHAT_SINGLE.toString());
							context.startActivity(i1);
						}

					} else if(section==2){

						//Co-workers
						if(contactData != null){
							int pos = v.getId();
							contactData = mcoworkerscontactList.get(pos);

							//sending intent to openChatScreen activity.
							Intent i1 = new Intent(context, ChatScreenActivity.class);
							i1.putExtra("contactName", contactData.getName());
							i1.putExtra("contactNumber", contactData.getNumber());
							i1.putExtra("contactProfilePic", "");
							i1.putExtra("chatType",
									ChatType.CHAT_SINGLE.toString());
							startActivity(i1);
						}

					} else if(section == 3){


						//uandme friends
						if(contactData != null){
							int pos = v.getId();
							contactData = uandMecontactList.get(pos);

							//sending intent to openChatScreen activity.
							Intent i1 = new Intent(context, ChatScreenActivity.class);
							i1.putExtra("contactName", contactData.getName());
							i1.putExtra("contactNumber", contactData.getNumber());
							i1.putExtra("contactProfilePic", "");
							i1.putExtra("chatType",
									ChatType.CHAT_SINGLE.toString());
							startActivity(i1);
						}


					}else{
						// A tap on an invite row opens a chat, with isInvite set, only when the
						// row's status text equals "Tap to send a free SMS" ignoring case and
						// MethodHelper.isSMSactive allows it. If the feature is off, a toast says
						// so, and rows with any other status ignore the tap.
						if (contactData != null) {
							int pos = v.getId();
							final ContactData conData = otherUandMelist.get(pos);
							if (conData != null) {
								String status = holder1.userstatus.getText().toString();
								if (status != null && !TextUtils.isEmpty(status) &&
										status.equalsIgnoreCase("Tap to send a free SMS")) {
									if (MethodHelper.isSMSactive(mContext)) {
										//sending intent to openChatScreen activity.
										Intent intent = new Intent(context, ChatScreenActivity.class);
										intent.putExtra("contactName", conData.getName());
										intent.putExtra("contactNumber", conData.getNumber());
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("contactProfilePic", "");
										intent.putExtra("chatType",	ChatType.CHAT_SINGLE.toString());
										intent.putExtra("isInvite", true);
										context.startActivity(intent);
									} else {
										Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.sry_thisfeaturenot),Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
			});

			// The row's status text chooses between two paths. With the free-SMS text, the message
			// is sent through FreeSMSAsync when a network is available. Otherwise the phone's SMS
			// app is opened with the invite text from MethodHelper.getSocialMediaMSG.
			holder.invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = v.getId();
					final ContactData conData = otherUandMelist.get(pos);
					if (conData != null) {
						final String status = holder1.userstatus.getText().toString();
						if (status != null && !TextUtils.isEmpty(status) &&
								status.equalsIgnoreCase("Tap to send a free SMS")) {
							List<ContactData> selectedContacts = new ArrayList<ContactData>();
							selectedContacts.add(conData);
							if (Util.isNetworkAvailable(context)) {
								new FreeSMSAsync(context, selectedContacts).execute();
							} else {
								Util.showToast(mContext,
										Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						} else {
							// Builds an international number from the global number: a leading 00
							// becomes +, a leading + is kept, and otherwise + and the stored
							// country code are put in front. For example, 00919876543210 becomes
							// +919876543210, and 9876543210 with country code 91 also becomes
							// +919876543210.
							String phNumber = "";
							String countryCode = "";
							phNumber = conData.getGlobalNumber();
							if (phNumber != null && phNumber.startsWith("00")) {
								countryCode = "+";
								phNumber = phNumber.replaceFirst("00", "");
							} else if (phNumber != null && phNumber.startsWith("+")) {
								countryCode = "";
							} else if (phNumber != null && phNumber.startsWith("++")) {
								countryCode = "";
							} else if (conData.getCountryCode() != null && !TextUtils.isEmpty(conData.getCountryCode())) {
								countryCode = "+" + conData.getCountryCode();
							}
							phNumber = countryCode + phNumber;
							try {
								Intent intentsms = new Intent(Intent.ACTION_VIEW,
										Uri.parse("sms:" + phNumber));
								intentsms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								//Setting message while inviting
								String msg = MethodHelper.getSocialMediaMSG();
								intentsms.putExtra("sms_body", msg);
								context.startActivity(intentsms);

							} catch (ActivityNotFoundException ex) {
								ex.printStackTrace();
								Toast.makeText(mContext,
										Util.getStringResourceByName(mContext, R.string.NoViewer),
										Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			});

       /*Used to display profile image for particular contact in listview.*/
			if(contactData != null) {
				// Every section branch above has just set this id to the row position, so a row
				// with a contact always reaches the picture code. A contact whose show-picture
				// value is the string false gets isShowPic false, and that flag is passed on to
				// displayPic.
				if (holder.ivProfilePic.getId() == position) {
					String profilePic;
					boolean isShowPic = true;
					ImageView iv;

					profilePic = contactData.getProfilePic();
					if(contactData.getShowProfilePic() != null &&
							contactData.getShowProfilePic().equalsIgnoreCase("false")){
						isShowPic = false;
					}

					iv = holder.ivProfilePic;
					holder.progressBar2.setVisibility(View.GONE);
					displayPic(profilePic, iv, isShowPic, holder.progressBar2,
							contactData.getNumber(), contactData.getName(), holder.tv_index, isShowPic);
				}
			}

			// Uses the same number composition as the invite button. Here the result becomes the
			// status text of invite rows whose country code gets no free-SMS text.
			if(contactData != null) {
				String phNumber = "";
				String countryCode = "";
				phNumber = contactData.getGlobalNumber();
				final String mCountryCode = contactData.getCountryCode();
				if (phNumber != null && phNumber.startsWith("00")) {
					countryCode = "+";
					phNumber = phNumber.replaceFirst("00", "");
				} else if (phNumber != null && phNumber.startsWith("+")) {
					countryCode = "";
				} else if (phNumber != null && phNumber.startsWith("++")) {
					countryCode = "";
				} else if (mCountryCode != null && !TextUtils.isEmpty(mCountryCode)) {
					countryCode = "+" + mCountryCode;
				}

				// A non-empty searchString, present only on search adapters, makes
				// Util.setTextColor draw the name against the query; otherwise the plain name is
				// set.
				if (searchString != null && !TextUtils.isEmpty(searchString)) {
					String name = contactData.getName();
					Util.setTextColor(context, holder.username, name, searchString);
				} else {
					holder.username.setText(contactData.getName());
				}
				// Sections 0 to 3 show last-seen text through MethodHelper.displayLastseen when
				// the contact has a value, and otherwise hide and empty the status view.
				if(section == 0){

					if(contactData.getLastSeen() != null && contactData.getLastSeen().length() > 0){
						holder.userstatus.setVisibility(View.VISIBLE);
						MethodHelper.displayLastseen(contactData.getLastSeen(), holder.userstatus);
					} else {
						holder.userstatus.setVisibility(View.GONE);
						holder.userstatus.setText("");
					}

				} else if(section== 1){

					if(contactData.getLastSeen() != null && contactData.getLastSeen().length() > 0){
						holder.userstatus.setVisibility(View.VISIBLE);
						MethodHelper.displayLastseen(contactData.getLastSeen(), holder.userstatus);
					} else {
						holder.userstatus.setVisibility(View.GONE);
						holder.userstatus.setText("");
					}

				} else if(section== 2){

					if(contactData.getLastSeen() != null && contactData.getLastSeen().length() > 0){
						holder.userstatus.setVisibility(View.VISIBLE);
						MethodHelper.displayLastseen(contactData.getLastSeen(), holder.userstatus);
					} else {
						holder.userstatus.setVisibility(View.GONE);
						holder.userstatus.setText("");
					}
				} else if(section == 3){
					if(contactData.getLastSeen() != null && contactData.getLastSeen().length() > 0){
						holder.userstatus.setVisibility(View.VISIBLE);
						MethodHelper.displayLastseen(contactData.getLastSeen(), holder.userstatus);
					} else {
						holder.userstatus.setVisibility(View.GONE);
						holder.userstatus.setText("");
					}
					holder.addFavourite.setVisibility(View.GONE);
				} else {

					// Invite rows always show a status: the tap-to-send text for country codes 91,
					// 60, 62 and 92, and the composed number for any other or missing country
					// code. The click handlers then compare this text with a fixed English phrase.
					holder.userstatus.setVisibility(View.VISIBLE);
					if (mCountryCode != null && !TextUtils.isEmpty(mCountryCode)) {
						if (mCountryCode.equalsIgnoreCase("91") ||
								mCountryCode.equalsIgnoreCase("60") ||
								mCountryCode.equalsIgnoreCase("62") ||
								mCountryCode.equalsIgnoreCase("92")) {
							holder.userstatus.setText(Util.getStringResourceByName(FreeSMSContactsList.this,
									R.string.tap_to_sendasms));
						} else {
							//If country code is not matching with given country codes, then that number will not support free sms.
							holder.userstatus.setText(countryCode + phNumber);
						}
					} else {
						holder.userstatus.setText(countryCode + phNumber);
					}
				}
			}

			// With showindex on, a row that carries a letter tag shows the letter above it and
			// hides both dividers, and an untagged row hides the letter and shows the top divider.
			// With showindex off, every row shows the divider and no letter.
			if(contactData != null){
				if(showindex) {	if(section == 0){
					//fav
					if(contactData.getINDEX() != null && contactData.getINDEX().length() > 0){
						holder.alphaindex.setVisibility(View.VISIBLE);
						holder.alphaindex.setText(contactData.getINDEX());
						holder.line.setVisibility(View.GONE);holder.headerline.setVisibility(View.GONE);

					} else {
						holder.alphaindex.setVisibility(View.GONE);
						holder.alphaindex.setTextColor(Color.BLACK);
						holder.line.setVisibility(View.GONE);
						holder.headerline.setVisibility(View.VISIBLE);
					}

				}	else if(section == 1){
					//family
					if(contactData.getINDEX() != null && contactData.getINDEX().length() > 0){
						holder.alphaindex.setVisibility(View.VISIBLE);
						holder.alphaindex.setText(contactData.getINDEX());
						holder.line.setVisibility(View.GONE);holder.headerline.setVisibility(View.GONE);

					} else {
						holder.alphaindex.setVisibility(View.GONE);
						holder.alphaindex.setTextColor(Color.BLACK);
						holder.line.setVisibility(View.GONE);
						holder.headerline.setVisibility(View.VISIBLE);
					}
				}	 else if(section == 2){
					//Co-workers
					if(contactData.getINDEX() != null && contactData.getINDEX().length() > 0){
						holder.alphaindex.setVisibility(View.VISIBLE);
						holder.alphaindex.setText(contactData.getINDEX());
						holder.line.setVisibility(View.GONE);holder.headerline.setVisibility(View.GONE);

					} else {
						holder.alphaindex.setVisibility(View.GONE);
						holder.alphaindex.setTextColor(Color.BLACK);
						holder.line.setVisibility(View.GONE);
						holder.headerline.setVisibility(View.VISIBLE);
					}

				} else if(section == 3){
					//uandme friends
					if(contactData.getINDEX() != null && contactData.getINDEX().length() > 0){
						holder.alphaindex.setVisibility(View.VISIBLE);
						holder.alphaindex.setText(contactData.getINDEX());
						holder.line.setVisibility(View.GONE);holder.headerline.setVisibility(View.GONE);

					} else {
						holder.alphaindex.setVisibility(View.GONE);
						holder.line.setVisibility(View.GONE);
						holder.headerline.setVisibility(View.VISIBLE);
					}

				} else {
					//otherfriends
					if(contactData.getINDEX() != null && contactData.getINDEX().length() > 0){
						holder.alphaindex.setVisibility(View.VISIBLE);
						holder.alphaindex.setText(contactData.getINDEX());
						holder.line.setVisibility(View.GONE);holder.headerline.setVisibility(View.GONE);

					} else {
						holder.alphaindex.setVisibility(View.GONE);
						holder.line.setVisibility(View.GONE);
						holder.headerline.setVisibility(View.VISIBLE);

					}

				}
				}	else {
					holder.alphaindex.setVisibility(View.GONE);
					holder.line.setVisibility(View.GONE);
					holder.headerline.setVisibility(View.VISIBLE);
				}
			}

			//This will make contact as family
			holder.makeFamily.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = v.getId();
					final ContactData conData = uandMecontactList.get(pos);
					//used to scroll to the position after removed the contact to make family or coworker.
					positions = pos;
					if (Util.isNetworkAvailable(mContext)) {
						Intent broadcastIntent = new Intent(mContext, ChangeContactService.class);
						broadcastIntent.putExtra("mobileno", MethodHelper.getMasterContact(mContext));
						broadcastIntent.putExtra("imei", MethodHelper.getIMEI(mContext));
						broadcastIntent.putExtra("favphone", conData.getGlobalNumber());
						broadcastIntent.putExtra("name", conData.getName());
						broadcastIntent.putExtra("class", ContactsListFragment.class.getName());
						broadcastIntent.putExtra("flag","FAMILY");
						mContext.startService(broadcastIntent);
					} else {
						appAlertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
					}
				}
			});

			//This will make contact as coworker
			holder.makeCoworker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = v.getId();
					final ContactData conData = uandMecontactList.get(pos);
					//used to scroll to the position after removed the contact to make family or coworker.
					positions = pos;
					if (Util.isNetworkAvailable(mContext)) {
						Intent broadcastIntent = new Intent(mContext, ChangeContactService.class);
						broadcastIntent.putExtra("mobileno", MethodHelper.getMasterContact(mContext));
						broadcastIntent.putExtra("imei", MethodHelper.getIMEI(mContext));
						broadcastIntent.putExtra("favphone", conData.getGlobalNumber());
						broadcastIntent.putExtra("name", conData.getName());
						broadcastIntent.putExtra("class", ContactsListFragment.class.getName());
						broadcastIntent.putExtra("flag","COWORKER");
						mContext.startService(broadcastIntent);
					} else {
						appAlertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
					}
				}
			});
			// Applied last, so every recycled row ends with black index text whichever branch ran.
			holder.alphaindex.setTextColor(getResources().getColor(R.color.black));
			return convertView;

		}

		/**
		 * Builds each section header on the recycled layout, showing a title and the list size;
		 * four favourites, for example, show the count 4. An empty section hides its title, count
		 * and divider. Sections 0 to 2 also clear the background when empty, while sections 3 and
		 * 4 do that only on adapters without the index.
		 */
		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

			LinearLayout layout = null;

			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.activity_new_chat_header_item, null);

			} else {
				layout = (LinearLayout) convertView;
			}
			if(section == 0){

				TextView fav = (TextView)layout.findViewById(R.id.textItem);
				fav.setText(Util.getStringResourceByName(mContext, R.string.onfav));

				TextView favcount = (TextView)layout.findViewById(R.id.tv_countItem);
				favcount.setText(""+favcontactList.size());

				View v = layout.findViewById(R.id.sectiondivider);
				TextView t = (TextView)layout.findViewById(R.id.nocontacts);
				v.setVisibility(View.VISIBLE);
				fav.setVisibility(View.VISIBLE);
				favcount.setVisibility(View.VISIBLE);

				if(favcontactList.size()  == 0 ){
					t.setVisibility(View.GONE);
					fav.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					layout.setBackgroundColor(Color.TRANSPARENT);
					favcount.setVisibility(View.GONE);
				}
				if(showindex == false && favcontactList.size()  == 0)
				{ layout.setBackgroundColor(Color.TRANSPARENT);
					t.setVisibility(View.GONE);
					fav.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					favcount.setVisibility(View.GONE);

				}
			}
			else if(section == 1){

				TextView fav = (TextView)layout.findViewById(R.id.textItem);
				// The family and co-worker titles are fixed literals, while the other sections
				// read string resources.
				fav.setText("Family");

				TextView favcount = (TextView)layout.findViewById(R.id.tv_countItem);
				favcount.setText(""+familycontactList.size());

				View v = layout.findViewById(R.id.sectiondivider);
				TextView t = (TextView)layout.findViewById(R.id.nocontacts);
				fav.setVisibility(View.VISIBLE);
				favcount.setVisibility(View.VISIBLE);

				if(familycontactList.size()  == 0 ){
					t.setVisibility(View.GONE);
					fav.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					layout.setBackgroundColor(Color.TRANSPARENT);
					favcount.setVisibility(View.GONE);
				}
				if(showindex == false && familycontactList.size()  == 0)
				{ layout.setBackgroundColor(Color.TRANSPARENT);
					t.setVisibility(View.GONE);
					fav.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					favcount.setVisibility(View.GONE);

				}
			}
			else if(section == 2){

				TextView fav = (TextView)layout.findViewById(R.id.textItem);
				fav.setText("Co-WORKERS");

				TextView favcount = (TextView)layout.findViewById(R.id.tv_countItem);
				favcount.setText(""+mcoworkerscontactList.size());

				View v = layout.findViewById(R.id.sectiondivider);
				TextView t = (TextView)layout.findViewById(R.id.nocontacts);
				fav.setVisibility(View.VISIBLE);
				favcount.setVisibility(View.VISIBLE);

				if(mcoworkerscontactList.size()  == 0 ){
					t.setVisibility(View.GONE);
					fav.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					layout.setBackgroundColor(Color.TRANSPARENT);
					favcount.setVisibility(View.GONE);
				}
				if(showindex == false && mcoworkerscontactList.size()  == 0)
				{ layout.setBackgroundColor(Color.TRANSPARENT);
					t.setVisibility(View.GONE);
					fav.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					favcount.setVisibility(View.GONE);

				}
			}
			else {
				// Sections 3 and 4 make section_header_color transparent and hide the nocontacts
				// view on every bind.
				if(section == 3){
					LinearLayout section_header_color = (LinearLayout)layout.findViewById(R.id.section_header_color);
					section_header_color.setBackgroundColor(getResources().getColor(R.color.transparant));
					TextView fav = (TextView)layout.findViewById(R.id.textItem);
					fav.setText(Util.getStringResourceByName(mContext, R.string.frnds_uandme));

					TextView favcount = (TextView)layout.findViewById(R.id.tv_countItem);
					favcount.setText(""+uandMecontactList.size());

					View v = layout.findViewById(R.id.sectiondivider);
					v.setVisibility(View.VISIBLE);
					TextView t = (TextView)layout.findViewById(R.id.nocontacts);
					t.setVisibility(View.GONE);

					fav.setVisibility(View.VISIBLE);
					favcount.setVisibility(View.VISIBLE);

					if(uandMecontactList.size() == 0 ){
						t.setVisibility(View.GONE);
						fav.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
						favcount.setVisibility(View.GONE);
					}
					if(showindex == false && uandMecontactList.size()  == 0)
					{ layout.setBackgroundColor(Color.TRANSPARENT);
						t.setVisibility(View.GONE);
						fav.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
						favcount.setVisibility(View.GONE);

					}
				}

				else {
					//Otherfriends

					LinearLayout section_header_color = (LinearLayout)layout.findViewById(R.id.section_header_color);
					section_header_color.setBackgroundColor(getResources().getColor(R.color.transparant));
					TextView fav = (TextView)layout.findViewById(R.id.textItem);
					fav.setText(Util.getStringResourceByName(mContext, R.string.sms_contacts_invite));
					TextView favcount = (TextView)layout.findViewById(R.id.tv_countItem);
					favcount.setText(""+otherUandMelist.size());

					View v = layout.findViewById(R.id.sectiondivider);
					v.setVisibility(View.VISIBLE);
					TextView t = (TextView)layout.findViewById(R.id.nocontacts);
					t.setVisibility(View.GONE);

					fav.setVisibility(View.VISIBLE);
					favcount.setVisibility(View.VISIBLE);

					if(otherUandMelist.size()  == 0 ){
						t.setVisibility(View.GONE);
						fav.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
						favcount.setVisibility(View.GONE);
					}
					if(showindex == false && otherUandMelist.size()  == 0)
					{ layout.setBackgroundColor(Color.TRANSPARENT);
						t.setVisibility(View.GONE);
						fav.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
						favcount.setVisibility(View.GONE);
					}

				}
			}
			return layout;
		}
	}
	/**
	 * Holds a row's child views so getItemView looks them up only once for each inflated row; it
	 * is stored as the row's tag.
	 */
	private static class ViewHolder {
		TextView alphaindex,username,tv_index,userstatus;
		ImageView ivProfilePic,call_new;
		Button invite,addFavourite,makeFamily,makeCoworker;
		View line,headerline;
		ProgressBar progressBar2;
	}

	/**
	 * Local receiver registered in onResume for the action named after this class. It expects a
	 * name and a flag: ADD toasts added as favourite, and any other value toasts removed. It then
	 * asks refreshcontactreceiver to reload by broadcasting CONTACTS_REFRESH_STATUS with an empty
	 * number extra. A missing flag throws at equals.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("name");
			String flag = intent.getStringExtra("flag");

			Util.showToast(mContext,(flag.equals("ADD")) ? name + " added as favorite" : name + " removed from favourite");

			Intent refreshstatus1= new Intent(CONTACTS_REFRESH_STATUS);
			refreshstatus1.putExtra("number", "");
			getApplicationContext().sendBroadcast(refreshstatus1);
		}
	};

	/**
	 * Local receiver for the "change" action. A COWORKER flag toasts added to coworker, any other
	 * flag toasts added to family, and the same reload broadcast follows.
	 */
	BroadcastReceiver contactReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("change")) {
				String name = intent.getStringExtra("name");
				String flag = intent.getStringExtra("flag");
				Util.showToast(mContext, (flag.equals("COWORKER")) ? name + " added to coworker" : name + " added to family");

				Intent refreshstatus1 = new Intent(CONTACTS_REFRESH_STATUS);
				refreshstatus1.putExtra("number", "");
				getApplicationContext().sendBroadcast(refreshstatus1);
			}
		}
	};

	/**
	 * Registered in onCreate through LocalBroadcastManager for UPDATE_LASTSEEN and released in
	 * onDestroy; it asks the stored adapter to redraw its rows.
	 */
	BroadcastReceiver lastSeen = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the adapter held in the adapter field, which init() and the contact reloads
			// set, is notified here. The search adapters live in local variables.
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * When the intent has a number extra, it reloads all five lists, ends the pull-to-refresh
	 * animation and installs a new indexed adapter. Emptying ed_search first fires textWatcher,
	 * which ends any active search. The list is shown whenever contactList has entries, whatever
	 * otherlist holds.
	 */
	BroadcastReceiver refreshcontactreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				if (mContext != null) {
					if (searchList != null) {
						searchList.clear();
					}

					if (ed_search != null) {
						ed_search.setText("");
					}

					if (intent.hasExtra("number")) {
						contactList = dbHelper.getContactListWithoutFav();
						otherlist = dbHelper.getToInviteContactList();
						favcontactList = dbHelper.getFavContactList();
						familycontactList = dbHelper.getFamilyContactList();
						coworkercontactList = dbHelper.getCoworkerContactList();

						listview.onRefreshComplete();

						if(contactList != null && contactList.size() > 0){
							listview.setVisibility(View.VISIBLE);
							emptyTv.setVisibility(View.GONE);

							try {
								adapter = new NewChatAdapter(getApplicationContext(), contactList,
										otherlist, true, favcontactList, familycontactList, coworkercontactList, null);
								listview.setAdapter(adapter);

								/*restore listview position*/
								if (positions != -1) {
									// The scroll target adds the favourites count to the saved
									// position; for example, a saved 5 with 3 favourites selects
									// row 8. positions is not reset here, so later reloads scroll
									// to the same place.
									PinnedHeaderListView temp = listview.getRefreshableView();
									temp.setSelection(positions + favcontactList.size());
								}
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						} else {
							listview.setVisibility(View.GONE);
							emptyTv.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Registers the two local receivers that onPause unregisters, so their toasts and reload
	 * requests are handled only while this screen is in front. The visibility check follows the
	 * onCreate rule: both contactList and otherlist must have entries.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(searchList != null) {
			searchList.clear();
		}
		try {
			if (contactList != null && contactList.size() > 0 &&
					otherlist != null && otherlist.size() > 0) {
				listview.setVisibility(View.VISIBLE);
				emptyTv.setVisibility(View.GONE);
			} else {
				emptyTv.setVisibility(View.VISIBLE);
				emptyTv.setText(Util.getStringResourceByName(getApplicationContext(), R.string.nocontacts));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		LocalBroadcastManager.getInstance(this).registerReceiver
				(receiver, new IntentFilter(FreeSMSContactsList.class.getName()));

		LocalBroadcastManager.getInstance(mContext).registerReceiver(contactReceiver,
				new IntentFilter("change"));
	}

	/**
	 * Emptying the search field also fires textWatcher, which restores the full lists if a search
	 * was active.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(contactReceiver);
		if(ed_search != null) {
			ed_search.setText("");
			Util.dismissKeyboard(getApplicationContext(), ed_search);
		}
	}
	/**
	 * Inflates the action bar menu with a new MenuInflater, hides the notif item and wires the
	 * search action view through inflateSearch.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.actionbar_menu, menu);
		menu.findItem(R.id.notif).setVisible(false);
		inflateSearch(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles the clear button in the search action view: it empties the text, hides the keyboard
	 * and collapses the search item, which rebuilds the full indexed list in
	 * onMenuItemActionCollapse.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.iv_clear_search:
				if(ed_search != null){
					ed_search.setText("");
					Util.dismissKeyboard(getApplicationContext(), ed_search);
				}
				if (menuItem != null) {
					menuItem.collapseActionView();
				}
				break;
		}
	}

	/**
	 * Pull to refresh first collapses any search. It then starts a contact sync when a network is
	 * available; offline, it only stops the refresh animation.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
		if (menuItem != null) {
			menuItem.collapseActionView();
		}

		if (Util.isNetworkAvailable(getApplicationContext())) {
			startAsyncTask();
		} else {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (listview != null) {
				listview.setVisibility(View.VISIBLE);
				listview.onRefreshComplete();
			}
		}
	}
	/**
	 * Starts NewMobileContactsSync unless it is already running or
	 * MethodHelper.isMobileContactAsyncStatus reports a sync in progress. A finished task is
	 * dropped and replaced, since an AsyncTask can execute only once. When no new sync starts, the
	 * contact, invite, family and co-worker lists are reloaded from the database instead, and
	 * favcontactList keeps its current contents on that path.
	 */
	private void startAsyncTask(){
		if (contactDataAsyncTask != null && contactDataAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			contactDataAsyncTask.cancel(true);
			contactDataAsyncTask = null;
		}
		if (contactDataAsyncTask == null) {
			contactDataAsyncTask = new NewMobileContactsSync(getApplicationContext());
		}
		if (contactDataAsyncTask != null && contactDataAsyncTask.getStatus() != AsyncTask.Status.RUNNING
				&& !MethodHelper.isMobileContactAsyncStatus(getApplicationContext())) {

			// Completion is not handled here; the screen changes when refreshcontactreceiver gets
			// a reload broadcast carrying a number extra.
			contactDataAsyncTask.execute(false);

		} else {
			/* refresh the ui incase if the Async task is running in background.  */
			contactList = dbHelper.getContactListWithoutFav();
			otherlist = dbHelper.getToInviteContactList();
			familycontactList = dbHelper.getFamilyContactList();
			coworkercontactList = dbHelper.getCoworkerContactList();

			try {
				if (contactList != null && contactList.size() > 0) {
					adapter = new NewChatAdapter(getApplicationContext(), contactList,
							otherlist, true, favcontactList, familycontactList, coworkercontactList, null);
					if (listview != null) {
						listview.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
						listview.onRefreshComplete();
						listview.setAdapter(adapter);
					}
				} else {
					emptyTv.setVisibility(View.VISIBLE);
					emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException. Each call
	 * is wrapped on its own, so one failure does not skip the other.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getApplicationContext().unregisterReceiver(refreshcontactreceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(lastSeen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the picture path, target view, index view, name and showPic flag to
	 * UandMeApplication.displayimageCircleWithLetters, together with fixed sizes of 200 by 200 and
	 * a fixed 2.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic, boolean isShowPic, ProgressBar progressbar,
							String sdcardPath, String letter, TextView index, boolean showPic) {
		UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, index, letter, 2, showPic);
	}


	/**
	 * Rebuilds the notification strip from the first count items of notificationList, which must
	 * hold at least that many. Each item is inflated, bound and given a delete handler, but it is
	 * added only if its comma-separated category list contains Friends, in any case. For example,
	 * a category of News,Friends matches on its second part.
	 */
	public void addNotificationViews(int count) {
		notificationContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < count; i++) {
			LinearLayout notification = (LinearLayout) inflater.inflate(
					R.layout.exp_list_group, null);
			TextView title = (TextView) notification.findViewById(R.id.title);
			title.setTypeface(mFont);
			TextView description = (TextView) notification
					.findViewById(R.id.description);
			description.setTypeface(mFontStyle);
			ImageView ivDelete = (ImageView) notification
					.findViewById(R.id.ivdelete);
			final LinearLayout layout1 = (LinearLayout) notification.findViewById(R.id.llmain);
			final ImageView ivNotifyLogo = (ImageView) notification.findViewById(R.id.iv_userimg);
			final String titleText = notificationList.get(i).getTitle();
			final String msgId = notificationList.get(i).getMessageId();
			title.setText(titleText);
			description.setText(notificationList.get(i).getDescription());

			// A non-empty logo path is loaded from UandMeApplication.server plus the path and
			// replaces the arrow, and an empty path shows the arrow. A null path throws here.
			String path = notificationList.get(i).getLogoPath();
			if(!path.equalsIgnoreCase("")){
				UandMeApplication.displayimage(mContext,  UandMeApplication.server + path, ivNotifyLogo , true,false ,130, 130,null);
				ivNotifyLogo.setVisibility(View.VISIBLE);
				notification.findViewById(R.id.notifyarrow).setVisibility(View.GONE);
			} else {
				ivNotifyLogo.setVisibility(View.GONE);
				notification.findViewById(R.id.notifyarrow).setVisibility(View.VISIBLE);
			}
			ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Deletes by message id and broadcasts NOTIFICATION_RECEIVER app-wide whether
					// or not the delete succeeded. The view itself stays in the container.
					boolean success = dataHelper.deleteNotification(msgId);
					if (success) {

					}
					Intent intent = new Intent(
							NOTIFICATION_RECEIVER);
					mContext.sendBroadcast(intent);

				}
			});

			// Only the first notification in the "Friends" category is shown.
			String[] categoryName = notificationList.get(i).getCategory().split(",");
			for(int c =0;c<categoryName.length;c++){
				if(categoryName[c].equalsIgnoreCase("Friends")){
					notificationContainer.addView(notification);
					return;

				}
			}

		}
	}

	/**
	 * Reads every notification row from dataHelper into a new notificationList, looking each
	 * column up by name, and closes the cursor in finally even when reading fails. Items read
	 * before a failure are kept. The strip is rebuilt only when at least one item was read; with
	 * none, the container stays empty after removeAllViews.
	 */
	public void insertExpandableListData(){
		notificationContainer.removeAllViews();
		Cursor cursor = dataHelper.getNotifications();
		notificationList = new ArrayList<NotificationItem>();
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					int titleIndex = cursor.getColumnIndex("Message");
					int descriptionIndex = cursor
							.getColumnIndex("Description");
					int msg_idIndex = cursor
							.getColumnIndex("MessageId");
					int CategoryIndex = cursor
							.getColumnIndex("CategoryName");
					int logoIndex = cursor.getColumnIndex("Path");

					NotificationItem item = new NotificationItem();
					item.setTitle(cursor.getString(titleIndex));
					item.setDescription(cursor
							.getString(descriptionIndex));
					item.setMessageId(cursor.getString(msg_idIndex));
					item.setCategory(cursor.getString(CategoryIndex));
					item.setLogoPath(cursor.getString(logoIndex));
					notificationList.add(item);
				} while (cursor.moveToNext());

			}
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		if(notificationList.size()>0){
			addNotificationViews(notificationList.size());
		}


	}

	/**
	 * Layout for this screen. It must contain every view id looked up in onCreate and init, or
	 * those lookups return null.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_favourites_list;
	}


	/**
	 * Async for sending free sms to contacts
	 * which are marked as tap to free sms
	 */
	private class FreeSMSAsync extends AsyncTask<String, Void, String> {

		/**
		 * Context and contacts are captured at creation; inside the task, this mContext hides the
		 * activity field of the same name.
		 */
		private Context mContext;
		private List<ContactData> selectedContacts;

		public FreeSMSAsync(Context context, List<ContactData> selectedContacts) {
			this.selectedContacts = selectedContacts;
			mContext = context;
		}

		/**
		 * Runs the send on a worker thread and returns the raw response text to onPostExecute.
		 */
		@Override
		protected String doInBackground(String... param) {
			return MethodHelper.sendFreeSMS(mContext, selectedContacts);
		}

		/**
		 * Parses the response as JSON and acts on its STATUS. success shows a toast and records
		 * the MSG text as chat rows through insertChat, insufficient balance shows the no-credits
		 * toast, and any other value shows the sending-problem toast. For example,
		 * {"STATUS":"success","MSG":"Hi"} records Hi for the selected contact. A blank or
		 * unparsable response shows the sending-problem toast, while JSON without STATUS shows
		 * nothing.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsa = new JSONObject(result);
					if (jsa != null && jsa.length() > 0) {
						if (jsa.has("STATUS")) {
							String status = jsa.getString("STATUS");
							if (status != null && !TextUtils.isEmpty(status)) {
								if (status.equalsIgnoreCase("success")) {
									Util.showToast(mContext,
											Util.getStringResourceByName(mContext, R.string.freesms_succes));
									// A success response without MSG throws here, so the problem
									// toast follows the success toast and no chat row is written.
									String mesg = jsa.getString("MSG");
									insertChat(mesg, selectedContacts);
								} else if (status.equalsIgnoreCase("insufficient balance")) {
									Util.showToast(mContext,
											Util.getStringResourceByName(mContext, R.string.nosmscredits));
								} else {
									Util.showToast(mContext,
											Util.getStringResourceByName(mContext, R.string.sending_sms_pblem));
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.showToast(mContext,
							Util.getStringResourceByName(mContext, R.string.sending_sms_pblem));
				} catch (Exception e) {
					e.printStackTrace();
					Util.showToast(mContext,
							Util.getStringResourceByName(mContext, R.string.sending_sms_pblem));
				}
			} else {
				Util.showToast(mContext,
						Util.getStringResourceByName(mContext, R.string.sending_sms_pblem));
			}
		}
	}

	/**
	 * After sending free sms, inserting those messages into chat table.
	 */
	private void insertChat(final String mesg, final List<ContactData> selectedContacts) {
		// Does nothing unless there is message text and at least one contact. On a worker thread,
		// each non-null contact gets a single-chat text row holding the current time, its app id,
		// the message and SMS status. The row is inserted through the database and announced with
		// Util.broadcastUIIntent as ADD_TEXT_MSG. An exception ends the loop, so later contacts
		// get no row.
		if (mesg != null && !TextUtils.isEmpty(mesg) && selectedContacts != null && selectedContacts.size() > 0) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						for (ContactData contactData : selectedContacts) {
							if (contactData != null) {
								ChatData newChat = new ChatData(
										System.currentTimeMillis(),
										contactData.getUandmeId(),
										mesg, DateUtil
										.currentGMTDateString(),
										ChatType.CHAT_SINGLE
												.toString(),
										MediaType.TEXT
												.toString(), 1, 1, 0, 0,
										0L, MessageStatus.SMS.toString(),
										"", "", "", 0L, 0, "", false
								);
								final long id = UandMeApplication.getDBInstance(mContext).insertChat(newChat);

								Util.broadcastUIIntent(mContext, contactData.getNumber(), id, newChat, OperationType.ADD_TEXT_MSG);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
		}
	}
}

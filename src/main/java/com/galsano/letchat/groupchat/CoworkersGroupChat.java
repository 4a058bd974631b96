/*
 * Lists the user's coworker contacts from the local database as a tickable list for building a
 * group chat, inside a tab of a host activity. onCreateView loads coworkersList and hands it to
 * the inner RecyclerView adapter. Each tick or untick, per row or through select-all, edits three
 * selection sets (numbers, names, ids) plus the static selectedNums list, then pushes the sets to
 * the host through GroupInterface.sentData. Typing in either search box runs the TextWatcher,
 * which filters coworkersList and swaps in an adapter carrying the query; clearing or collapsing
 * search restores the full list. The public static fields are assigned in onCreateView, so they
 * hold nothing useful before it runs.
 */
package com.galsano.letchat.groupchat;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.letchat.ChipsMultiAutoCompleteTextview;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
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
import java.util.Set;

/**
 * Serves as the click listener for the floating button, the clear-search icon, the select-all row
 * and its label, all dispatched in onClick by view id.
 */
public class CoworkersGroupChat extends Fragment implements OnClickListener,
		SharedKeys, Constants {
	private RecyclerView listView;
	private Context context;
	/**
	 * Static so rows bound by the adapter can re-check or uncheck it; it is assigned in
	 * onCreateView.
	 */
	public static CheckBox cbSelectAll;
	private LinearLayout forward;
	public static GroupcoworkerAdapter adapter;
	private MenuItem menuItem;
	private EditText ed_search;

	private TextView emptyTv;
	private LinearLayout layout_frag;
	private LinearLayout edit_layout;
	private LinearLayout coworker;
	private LinearLayout ll_cowfrnds;
	ChipsMultiAutoCompleteTextview searchContacts;
	private String workingmailString;
	/**
	 * Reset to false in onCreateView; while true, every bound row forces the select-all box
	 * checked regardless of the count.
	 */
	public static boolean coworkerSelectAll;
	private TransparentProgressDialog progressDialog;
	private AppAlertDialog appAlert;
	private static Typeface mRegular;
	private Toolbar toolbar;
	private UandMeDbHelper dbhelper;
	private TextWatcher textWatcher;

	/**
	 * Every coworker read from the database, minus contacts already in the group when editing;
	 * select-all and search both work over this list.
	 */
	public static List<ContactData> coworkersList;
	/**
	 * Each entry is a map with the single key "no" holding a contact id; HashMap equality compares
	 * contents, so a freshly built map finds an equal entry in contains and remove.
	 */
	public static ArrayList<HashMap<String, String>> selectedNums;
	private View rootview;
	/**
	 * Never reassigned, so the search always takes the coworker branch.
	 */
	private String type = "coworker";
	List<ContactData> uandmes = new ArrayList<ContactData>();
	List<ContactData> favorites = new ArrayList<ContactData>();
	ArrayList<ContactData> recentchats = new ArrayList<ContactData>();
	ArrayList<GroupData> groups = new ArrayList<GroupData>();

	/**
	 * Cleared at the start of every search; only search_coworkers is handed to an adapter, the
	 * rest take part only in the empty-result check.
	 */
	List<ContactData> search_favorites = new ArrayList<ContactData>();
	ArrayList<GroupData> search_groups = new ArrayList<GroupData>();
	List<ContactData> search_uandme = new ArrayList<ContactData>();
	List<ContactData> search_coworkers = new ArrayList<ContactData>();
	ArrayList<ContactData> search_recentchats = new ArrayList<ContactData>();
	private boolean isSearch = false;
	/**
	 * True when the arguments carry "selectedContactList", meaning an existing group is being
	 * edited rather than created.
	 */
	private boolean isUpdated = false;
	private ArrayList<ContactData> selectedContactList = new ArrayList<ContactData>();

	private GroupInterface groupInterface;
	/**
	 * Replaced by the host's sets when creating, so ticks here and in the other tab land in one
	 * shared selection; when editing they stay private to this fragment.
	 */
	private Set<String> selecetdUandMeIds = new HashSet<String>();
	public Set<String> selectContactNames = new HashSet<String>();
	/**
	 * LinkedHashSet keeps numbers in the order they were ticked, with the user's own number first.
	 */
	private LinkedHashSet<String> selectedContactNumbers = new LinkedHashSet<String>();
	private boolean isFromSearch = false;
	private MenuItem moreMenuItem;
	private MenuItem overflowMenuItem;

	/**
	 * If the host does not implement GroupInterface the exception is printed and groupInterface
	 * stays null.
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

	/**
	 * Builds the list, reads the arguments and the coworkers, picks the selection sets and
	 * registers the last-seen receiver; the other methods rely on the fields it sets.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = inflater
				.inflate(R.layout.activity_forwardmessage, container, false);
		super.onCreate(savedInstanceState);
		context = getActivity();
		textWatcher = getTextWatcher();
		toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);
		toolbar.setVisibility(View.GONE);
		// A new list on each view creation, so ids left in the static list by an earlier instance
		// are dropped.
		selectedNums = new ArrayList<HashMap<String, String>>();
		selectedNums.clear();
		coworkerSelectAll = false;
		selectContactNames.clear();

		searchContacts = (ChipsMultiAutoCompleteTextview) rootview
				.findViewById(R.id.forward_search);

		listView = (RecyclerView) rootview.findViewById(R.id.forward_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(layoutManager);
		listView.setHasFixedSize(false);
		// The top padding equals the toolbar plus tab heights so the first row is not hidden under
		// the host's bars; with a 56 px toolbar and 48 px tabs the rows start 104 px down.
		int px = Util.getToolbarHeight(context)
				+ Util.getTabsHeight(context);
		listView.setPadding(listView.getPaddingLeft(), px,
				listView.getPaddingRight(), listView.getPaddingBottom());
		// AppmainTabpager.toolbar is a static field of another class.
		AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(
				android.R.color.white));
		cbSelectAll = (CheckBox) rootview
				.findViewById(R.id.forward_itemCheckBox_sms);
		forward = (LinearLayout) rootview.findViewById(R.id.forward_selectall);
		forward.setOnClickListener(this);
		forward.setVisibility(View.GONE);

		mRegular = Util.getBold(context);
		TextView forward_select_all = (TextView) rootview
				.findViewById(R.id.forward_select_all);
		forward_select_all.setTypeface(mRegular);
		forward_select_all.setOnClickListener(this);
		dbhelper = UandMeApplication.getDBInstance(context);

		emptyTv = (TextView) rootview.findViewById(R.id.emptyTv);

		ll_cowfrnds = (LinearLayout) rootview.findViewById(R.id.ll_cowfrnds);
		ll_cowfrnds.setVisibility(View.GONE);

		coworker = (LinearLayout) rootview.findViewById(R.id.error_layout);
		layout_frag = (LinearLayout) rootview.findViewById(R.id.layout_frag);
		edit_layout = (LinearLayout) rootview.findViewById(R.id.edit_layout);
		edit_layout.setVisibility(View.GONE);

		workingmailString = MethodHelper.getMasterWorkingmailId(context);
		Bundle extras = getArguments();
		// getArguments is dereferenced directly, so the fragment must be given an arguments bundle
		// or this throws.
		if (extras.containsKey("selectedContactList")) {
			isUpdated = true;
			selectedContactList = (ArrayList<ContactData>) extras
					.getSerializable("selectedContactList");
		}
		// Without a working mail id the layout_frag section is hidden, and the TextWatcher reads
		// searchContacts instead of ed_search.
		if (workingmailString == null || workingmailString.equals("")) {
			layout_frag.setVisibility(View.GONE);
		} else {
			layout_frag.setVisibility(View.VISIBLE);
		}
		
		if(ChatListFragment.listOfLastFiveChatData!=null){
			ChatListFragment.listOfLastFiveChatData.clear();
		}
		
		// Paired with the unregister in onDestroy; each "UPDATE_LASTSEEN" broadcast only redraws
		// the current rows.
		LocalBroadcastManager
				.getInstance(context)
				.registerReceiver(lastseenupdate,
						new IntentFilter("UPDATE_LASTSEEN"));
		// Creating, both tabs tick into the host's one selection, so a coworker reaches the group.
		if (!isUpdated) {
			// When creating, the host activity must be a GroupChatTabPage or this cast throws.
			GroupChatTabPage host = (GroupChatTabPage) context;
			selectedContactNumbers = host.selectedContactNumbers;
			selectContactNames = host.selectContactNames;
			selecetdUandMeIds = host.selecetdUandMeIds;
		}
		// The user's own number always counts as selected
		selectedContactNumbers.add(MethodHelper.getMasterContact(context));
		rootview.findViewById(R.id.fab).setOnClickListener(this);
		searchContacts.addTextChangedListener(textWatcher);

		coworkersList = dbhelper.getCoworkerContactList();
		// removeAll matches entries through ContactData.equals, so members already in the group
		// drop out of the pickable list.
		if (isUpdated && coworkersList.size() > 0) {
			coworkersList.removeAll(selectedContactList);
		}
		// A null search string makes rows show plain names without highlighting.
		adapter = new GroupcoworkerAdapter(coworkersList, null);
		listView.setAdapter(adapter);

		// The select-all row is made visible only when there is at least one coworker; with none
		// the empty text is shown instead.
		if (coworkersList != null && coworkersList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyTv.setVisibility(View.GONE);
			forward.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			emptyTv.setVisibility(View.VISIBLE);
			emptyTv.setText(Util.getStringResourceByName(context,
					R.string.no_coworker_contacts));
		}
		// Lets onCreateOptionsMenu run, which is where ed_search and the search menu listeners get
		// wired.
		setHasOptionsMenu(true);
		return rootview;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
				lastseenupdate);
		if (listView != null) {
			listView.removeAllViews();
		}
		ed_search = null;
		emptyTv = null;
		 layout_frag=null;
		 edit_layout=null;
		 coworker=null;
		 ll_cowfrnds=null;
		 searchContacts=null;
		 rootview=null;
		 toolbar=null;
	}

	/**
	 * Redraws the rows in place; selection state is re-read from the sets on each bind.
	 */
	BroadcastReceiver lastseenupdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Returns to the unfiltered list: clears the result lists, empties both search boxes and sets
	 * a fresh adapter over coworkersList. Emptying a box also fires the TextWatcher, whose
	 * empty-query branch sets the same full list.
	 */
	private void loadAdapter() {
		if (search_favorites != null) {
			search_favorites.clear();
		}

		if (search_recentchats != null) {
			search_recentchats.clear();
		}

		if (search_uandme != null) {
			search_uandme.clear();
		}

		if (search_coworkers != null) {
			search_coworkers.clear();
		}

		try {
			if (ed_search != null) {
				ed_search.setText("");
			}

			if (searchContacts != null) {
				searchContacts.setText("");
			}
			isFromSearch = false;
			adapter = new GroupcoworkerAdapter(coworkersList, null);
			listView.setAdapter(adapter);
		} catch (StackOverflowError e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes clicks by view id; the select-all row and its label share one branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// A non-empty search box only dismisses the keyboard; an empty one closes the host
			// activity.
			int s = ed_search.getText().toString().trim().length();
			if (s > 0) {
				Util.dismissKeyboard(context, ed_search);
			} else {
				((Activity) context).finish();
			}
			break;
		case R.id.fab:
			// Goes on to the group's name as the Friends tab's button does, with the host's selection.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("createList"));
			break;
		case R.id.iv_clear_search:
			loadAdapter();
			break;
		case R.id.forward_selectall:
		case R.id.forward_select_all:
			// Ticks every coworker, or clears them all when select-all is already ticked.
			boolean selectAll = !cbSelectAll.isChecked();
			for (ContactData c : coworkersList) {
				// Built per contact so selectedNums stays in step with the three sets.
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("no", c.getUandmeId());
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
				}
			}
			cbSelectAll.setChecked(selectAll);
			adapter.notifyDataSetChanged();
			// Refreshes the other tab's adapter so its ticks show the change made here.
			if (CreateGroupAcivity.adapter != null) {
				CreateGroupAcivity.adapter.notifyDataSetChanged();
			}
			// Pushes the whole updated selection to the host after the bulk change.
			groupInterface.sentData(selectedContactNumbers,
					selectContactNames, selecetdUandMeIds);
			break;
		}
	}

	/**
	 * Binds coworker rows; it reads from totalContacts, a copy of the list passed in, so changes
	 * to the source list reach the screen only through a new adapter.
	 */
	public class GroupcoworkerAdapter extends
			RecyclerView.Adapter<GroupcoworkerAdapter.ViewHolder> {
		private List<ContactData> coworkers = new ArrayList<ContactData>();
		private List<ContactData> totalContacts = new ArrayList<ContactData>();
		private String searchString;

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
			TextView session;
			TextView session_count;
			ImageView iv_status_img;
			LinearLayout parent;

			public ViewHolder(View view) {
				super(view);
				user_img = (ImageView) view
						.findViewById(R.id.iv_groupuser_user_img);
				tv1 = (TextView) view.findViewById(R.id.tv_groupuser_title);
				tv1.setTypeface(mRegular);
				index = (TextView) view.findViewById(R.id.alphaindex);
				index.setTypeface(mRegular);
				tv_index = (TextView) view.findViewById(R.id.tv_index);
				tv_index.setTypeface(mRegular);
				divline = view.findViewById(R.id.divline);
				tv2 = (TextView) view.findViewById(R.id.tv_groupuser_subtitle);
				tv2.setTypeface(mRegular);
				chk = (ImageView) view
						.findViewById(R.id.iv_groupuser_itemcheckbox);

				progressBar2 = (ProgressBar) view
						.findViewById(R.id.progressBar2);
				parent = (LinearLayout) view.findViewById(R.id.mainlayout);
				session = (TextView) view.findViewById(R.id.session);
				session.setTypeface(mRegular);
				session_count = (TextView) view
						.findViewById(R.id.session_count);
				session_count.setTypeface(mRegular);
				iv_status_img = (ImageView) view
						.findViewById(R.id.iv_status_img);
				iv_status_img.setVisibility(View.GONE);

			}

		}

		/**
		 * A null list becomes an empty one, giving zero rows; addAll copies the references, so
		 * totalContacts is independent of the caller's list.
		 */
		public GroupcoworkerAdapter(List<ContactData> coworkers,
				String searchString) {
			if (coworkers == null) {
				coworkers = new ArrayList<ContactData>();
			}
			this.coworkers = coworkers;
			this.searchString = searchString;
			if (coworkers != null) {
				this.totalContacts.addAll(coworkers);
			}
		}

		@Override
		public int getItemCount() {
			return totalContacts.size();
		}

		/**
		 * Fills one row: title and subtitle, picture, tick mark, the select-all box state and the
		 * letter divider.
		 */
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			final ContactData data = totalContacts.get(position);
			if (data != null) {

				// Country code and number joined with a plus sign, e.g. code "1" and number
				// "5550100" give "+15550100".
				String number = "+" + data.getCountryCode() + data.getNumber();
				String contactStatus = data.getContactStatus();
				// Recommended contacts that are not coworker invites and not "recentgroup" show
				// only the number; all others show the name, highlighted when searching, over the
				// company email.
				if (contactStatus != null
						&& contactStatus
								.equalsIgnoreCase(ContactStatus.RECOMMENDED
										.toString()) && !data.isCoworkerInvite()
						&& !contactStatus.equals("recentgroup")) {
					holder.tv1.setText(number);
					holder.tv2.setVisibility(View.GONE);
				} else {
					if (searchString != null
							&& !TextUtils.isEmpty(searchString)) {
						String name = data.getName();
						Util.setTextColor(context, holder.tv1, name, searchString);
					} else {

						holder.tv1.setText(data.getName());

					}

					holder.tv2.setVisibility(View.VISIBLE);
					holder.tv2.setText(data.getCmpyEmailId());
				}
				// When the contact's picture setting is "off" the row position is passed as the
				// image key instead of the picture, so displayPic always gets a non-empty key
				// here.
				if (data.getShowProfilePic() != null
						&& data.getShowProfilePic().equalsIgnoreCase("off")) {
					displayPic(position + "", holder.user_img, true,
							holder.progressBar2, false, holder.tv_index,
							data.getName(), position, true);

				} else {
					displayPic(data.getProfilePic(), holder.user_img, true,
							holder.progressBar2, false, holder.tv_index,
							data.getName(), position, true);

				}

				// Recreated if null so the contains and add calls below do not fail.
				if (selectedNums == null) {
					selectedNums = new ArrayList<HashMap<String, String>>();

				}
				// The tick follows selectedContactNumbers, keyed by number, and selectedNums is
				// brought in line with it on every bind.
				if (selectedContactNumbers != null
						&& selectedContactNumbers.contains(data.getNumber())) {

					holder.chk.setImageResource(R.drawable.chksocial_select);
					HashMap<String, String> h = new HashMap<String, String>();
					h.put("no", data.getUandmeId());
					if (!selectedNums.contains(h)) {

						selectedNums.add(h);
					}
				} else {

					holder.chk.setImageResource(R.drawable.chksocial_unselect);
					HashMap<String, String> h = new HashMap<String, String>();
					h.put("no", data.getUandmeId());
					if (selectedNums.contains(h)) {
						selectedNums.remove(h);
					}
				}

				// Compares the selected count against the full list, not the rows shown; e.g. with
				// 5 coworkers the box is checked once 5 ids are in selectedNums.
				if (selectedNums.size() == coworkersList.size()
						|| coworkerSelectAll) {
					cbSelectAll.setChecked(true);
				} else {
					cbSelectAll.setChecked(false);
				}
				// The divider shows where the first letter changes from the row above: "Bob" after
				// "Alice" shows it, "Anna" after "Adam" hides it. Names must be non-empty, since
				// charAt(0) is read.
				if (position != 0) {
					ContactData cdbelow = totalContacts.get(position - 1);
					String nameBelow = cdbelow.getName();
					if (nameBelow.charAt(0) != data.getName().charAt(0)) {
						holder.divline.setVisibility(View.VISIBLE);
					} else {
						holder.divline.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.divline.setVisibility(View.INVISIBLE);
				}

			}

			// Toggles the contact, testing membership by its id; all three sets and selectedNums
			// change together.
			holder.parent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ContactData contact = totalContacts.get(position);

					String status = contact.getContactStatus();
					if (!selecetdUandMeIds.contains(contact.getUandmeId())) {
						selectedContactNumbers.add(contact.getNumber());
						selectContactNames.add(contact.getName());
						selecetdUandMeIds.add(contact.getUandmeId());
						HashMap<String, String> h = new HashMap<String, String>();
						h.put("no", contact.getUandmeId());
						if (!selectedNums.contains(h)) {

							selectedNums.add(h);
						}
						String selectedname = contact.getName() + ",";
						holder.chk.setImageResource(R.drawable.chksocial_select);
						// Adding can complete the selection and check select-all; removing always
						// unchecks it.
						if (selectedNums.size() == coworkersList.size()) {
							cbSelectAll.setChecked(true);
						}

					} else {
						HashMap<String, String> h = new HashMap<String, String>();
						h.put("no", contact.getUandmeId());
						if (selectedNums.contains(h)) {
							selectedNums.remove(h);
						}
						selectedContactNumbers.remove(contact.getNumber());
						selectContactNames.remove(contact.getName());
						selecetdUandMeIds.remove(contact.getUandmeId());
						holder.chk
								.setImageResource(R.drawable.chksocial_unselect);
						cbSelectAll.setChecked(false);
					}
					// Refreshes the other tab and sends the updated sets to the host after each
					// single toggle.
					if (CreateGroupAcivity.adapter != null) {
						CreateGroupAcivity.adapter.notifyDataSetChanged();
					}
					groupInterface.sentData(selectedContactNumbers,
							selectContactNames, selecetdUandMeIds);
				}
			});
		}

		/**
		 * Each row is inflated from item_groupuser; the ViewHolder looks up its views and sets the
		 * shared bold typeface.
		 */
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			View v = null;
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_groupuser, null);
			v = convertView;

			ViewHolder vh = new ViewHolder(v);

			return vh;

		}
	}

	/**
	 * Loads a 200 by 200 circular image with letters through UandMeApplication; a null or empty
	 * image falls back to the constant key shown.
	 */
	private void displayPic(String image, ImageView imageview,
			boolean isThumbnail, ProgressBar progress, boolean isGroup,
			TextView index, String mname, int position, boolean isShowPicc) {

		if (image != null && image.length() > 0) {

			UandMeApplication.displayimageCircleWithLetters(image, imageview,
					200, 200,
					index, mname, position, isShowPicc);
		} else {

			UandMeApplication.displayimageCircleWithLetters("2", imageview,
					200, 200,
					index, mname, position, isShowPicc);
		}

	}

	/**
	 * If a search was active when the menu is rebuilt, the full list and matching empty state are
	 * restored before the search view is wired.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (isSearch) {
			
			adapter = new GroupcoworkerAdapter(coworkersList, null);
			listView.setAdapter(adapter);

			if (coworkersList != null && coworkersList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				emptyTv.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				emptyTv.setVisibility(View.VISIBLE);
				emptyTv.setText(Util.getStringResourceByName(context,
						R.string.no_coworker_contacts));
			}
		}
		inflateSearch(menu);
		Util.dismissfragmentKeyboard(getActivity());
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The home button first clears an active search, resetting the list; with nothing typed it
	 * closes the host activity. ed_search is used once the menu has created it, otherwise
	 * searchContacts.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int s;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (ed_search != null) {
				s = ed_search.getText().toString().trim().length();

			} else {
				s = searchContacts.getText().toString().trim().length();
			}
			if (s > 0) {
				if (ed_search != null) {
					Util.dismissKeyboard(context, ed_search);
				} else {
					Util.dismissKeyboard(context, searchContacts);
				}
				loadAdapter();
			} else {
				((Activity) context).finish();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The menu must hold action_search with an action view containing iv_clear_search and
	 * ed_search, or the lookups here throw.
	 */
	private void inflateSearch(Menu menu) {
		View view = menu.findItem(R.id.action_search).getActionView();
		ImageView imageView = (ImageView) view
				.findViewById(R.id.iv_clear_search);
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
						adapter = new GroupcoworkerAdapter(coworkersList, null);
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
						if (this != null) {
							if (ed_search != null) {
								Util.dismissKeyboard(context, ed_search);
							}

						}
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						((InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(InputMethodManager.SHOW_FORCED,
										0);
						ed_search.addTextChangedListener(textWatcher);
						ed_search.addTextChangedListener(textWatcher);
						if (overflowMenuItem != null) {
							overflowMenuItem.setVisible(false);
						}
						if (moreMenuItem != null) {
							moreMenuItem.setVisible(false);
						}
						if (this != null) {
							if (ed_search != null) {
								ed_search.requestFocus();
								ed_search.setText("");
							}
						}

						return true;
					}
				});

	}

	/**
	 * All work happens in onTextChanged; the other two callbacks are empty.
	 */
	private TextWatcher getTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The CharSequence argument is ignored; the query is re-read from ed_search when a
				// working mail id exists, otherwise from searchContacts, and nothing runs until
				// the menu has created ed_search.
				if (ed_search != null) {
					String query;
					if (workingmailString != null
							&& !workingmailString.equals("")) {
						query = ed_search.getText().toString().trim();
					} else {
						query = searchContacts.getText().toString().trim();
					}

					// The query is trimmed, so whitespace alone counts as empty and restores the
					// full list.
					if (query.length() > 0) {

						isSearch = true;
						
						search_favorites.clear();

						search_groups.clear();

						search_recentchats.clear();

						search_uandme.clear();

						search_coworkers.clear();
						if (!type.equalsIgnoreCase("coworker")) {
							for (int i = 0, to = recentchats.size(); i < to; i++) {
								final ContactData contact = recentchats.get(i);
								if (contact != null) {

									String no = contact.getNumber();
									String name = contact.getName();
									String userquery = ed_search.getText()
											.toString();
									if (name.toLowerCase().contains(
											query.toLowerCase())
											|| (no != null && no
													.contains(userquery))) {
										search_recentchats.add(recentchats
												.get(i));

									}

								}
							}

							for (int j = 0, oTo = groups.size(); j < oTo; j++) {
								final GroupData contact = groups.get(j);
								if (contact != null) {
									String name = contact.getGroupname();
									String userquery = searchContacts.getText()
											.toString();
									if (name.toLowerCase().contains(
											query.toLowerCase())) {
										search_groups.add(contact);
									}
								}
							}

							for (int j = 0, oTo = favorites.size(); j < oTo; j++) {
								ContactData contact = favorites.get(j);
								if (contact != null) {
									String no = contact.getNumber();
									String name = contact.getName();
									String userquery = ed_search.getText()
											.toString();
									if (name.toLowerCase().contains(
											query.toLowerCase())
											|| (no != null && no
													.contains(userquery))) {
										search_favorites.add(favorites.get(j));
									}
								}
							}

							for (int j = 0, oTo = uandmes.size(); j < oTo; j++) {
								ContactData contact = uandmes.get(j);
								if (contact != null) {
									String no = contact.getNumber();
									String name = contact.getName();
									String userquery = ed_search.getText()
											.toString();
									if (name.toLowerCase().contains(
											query.toLowerCase())
											|| (no != null && no
													.contains(userquery))) {
										search_uandme.add(uandmes.get(j));
									}
								}
							}
						} else {
							if (coworkersList != null) {
								for (int j = 0, oTo = coworkersList.size(); j < oTo; j++) {
									ContactData contact = coworkersList.get(j);
									if (contact != null) {
										String no = contact.getNumber();
										String name = contact.getName();
										String userquery = ed_search
												.getText().toString();
										// Names match case-insensitively against the trimmed
										// query, numbers by plain substring of the untrimmed text;
										// e.g. "ann" finds "Anna" and "555" finds "5550100".
										if (name.toLowerCase().contains(
												query.toLowerCase())
												|| (no != null && no
														.contains(userquery))) {
											search_coworkers
													.add(coworkersList.get(j));
										}
									}
								}
							}
						}
						// The other result lists stay empty in the coworker branch, so this
						// reduces to whether any coworker matched.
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

						// Passing the query lets bound rows highlight the match in each name.
						adapter = new GroupcoworkerAdapter(search_coworkers,
								query);

						listView.setAdapter(adapter);

					} else {
						adapter = new GroupcoworkerAdapter(coworkersList, null);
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

}

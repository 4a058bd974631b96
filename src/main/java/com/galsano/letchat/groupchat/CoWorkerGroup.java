/*
 * Lists the user's coworker contacts as one tab of the broadcast-list picker and lets the user
 * tick them one by one or all at once. Every selection is written into static lists on
 * BroadCastTabPageAdapter, which are shared with the other picker tabs and drive the "N/500"
 * title. onCreateView loads the coworker list from the database into
 * BroadCastTabPageAdapter.coworkersList, and every adapter built later (full list, search results,
 * collapsed search) reads from that shared list. The action-bar search view feeds a TextWatcher
 * that swaps in a filtered adapter. A local "UPDATE_LASTSEEN" broadcast rebinds the rows, and its
 * receiver is registered in onCreateView and unregistered in onDestroy.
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
import com.galsano.letchat.broadcastchat.BroadCastTabPageAdapter;
import com.galsano.letchat.broadcastchat.CreateBroadCastList;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the coworker tab; it is also the click listener for the search view's clear icon,
 * which inflateSearch wires up.
 */
public class CoWorkerGroup extends Fragment implements OnClickListener {

	/**
	 * Set to true by selectAllOperation and cleared when a row is unticked or a new view is
	 * created; while true, onBindViewHolder keeps the select-all box checked.
	 */
	public static boolean coworkerSelectAll;

	private View rootview;

	UandMeDbHelper dbhelper;
	Context mContext;
	/**
	 * When non-empty, the watcher reads the query from the action-bar field ed_search; otherwise
	 * it reads it from searchContacts.
	 */
	private String workingmailString;

	/* favourite contacts list */
	List<ContactData> favoritesList = new ArrayList<ContactData>();
	List<ContactData> uandmecontacts = new ArrayList<ContactData>();

	List<ContactData> search_favorites = new ArrayList<ContactData>();
	ArrayList<GroupData> search_groups = new ArrayList<GroupData>();
	List<ContactData> search_uandme = new ArrayList<ContactData>();
	List<ContactData> search_coworkers = new ArrayList<ContactData>();
	ArrayList<ContactData> search_recentchats = new ArrayList<ContactData>();

	private EditText ed_search;

	/**
	 * Each entry is a one-key map under "no": row clicks and binds store the contact's uandme id
	 * there, while selectAllOperation stores the number.
	 */
	public static ArrayList<HashMap<String, String>> selectedNums;

	private boolean isSearch = false;
	private TextWatcher textWatcher;

	private MenuItem menuItem, overflowMenuItem, moreMenuItem;

	private TextView tv_selectall, tv_broad_friends, tv_broad_coworkers, emptyTv;
	private LinearLayout forward, ll_cowfrnds;
	private LinearLayout layout_frag;
	private LinearLayout coworker, edit_layout;
	RecyclerView listView;
	ArrayList<ContactData> recentchats = new ArrayList<ContactData>();
	/**
	 * Replaced whenever the list switches between full and filtered content, so the receiver and
	 * the click handlers always reach the current adapter through this field.
	 */
	public static BroadcastcoworkerAdapter adapter;
	private Toolbar toolbar;
	/**
	 * Select-all checkbox; its checked state decides which branch selectAllOperation takes.
	 */
	public static CheckBox cbSelectAll;

	private Typeface mRegular;

	ChipsMultiAutoCompleteTextview searchContacts;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is shared with the forward screen, so the toolbar, the chips search box and
		// several sections are hidden below.
		rootview = inflater.inflate(R.layout.activity_forwardmessage, container,
				false);
		mContext = getActivity();
		textWatcher = getTextWatcher();
		mRegular = Util.getBold(mContext);
		// Each new view starts with no selection. The shared name list is cleared only when no ids
		// are selected, so it stays in step with the numbers and ids.
		selectedNums = new ArrayList<HashMap<String, String>>();
		selectedNums.clear();
		coworkerSelectAll = false;
		rootview.findViewById(R.id.ll_f).setVisibility(View.GONE);
		if (BroadCastTabPageAdapter.selecetdUandMeIds.size() == 0) {
			BroadCastTabPageAdapter.selectContactNames.clear();
		}
		searchContacts = (ChipsMultiAutoCompleteTextview) rootview
				.findViewById(R.id.forward_search);
		searchContacts.setVisibility(View.GONE);

		toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);

		toolbar.setVisibility(View.GONE);
		listView = (RecyclerView) rootview.findViewById(R.id.forward_list);

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		listView.setLayoutManager(layoutManager);
		listView.setHasFixedSize(false);

		// Top padding equals the toolbar height plus the tab strip height, so the first row starts
		// below both bars.
		int paddingTop = Util.getToolbarHeight(mContext)
				+ Util.getTabsHeight(mContext);

		listView.setPadding(listView.getPaddingLeft(), paddingTop,
				listView.getPaddingRight(), listView.getPaddingBottom());

		AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(
				android.R.color.white));

		forward = (LinearLayout) rootview.findViewById(R.id.forward_selectall);

		dbhelper = UandMeApplication.getDBInstance(mContext);
		emptyTv = (TextView) rootview.findViewById(R.id.emptyTv);

		ll_cowfrnds = (LinearLayout) rootview.findViewById(R.id.ll_cowfrnds);
		ll_cowfrnds.setVisibility(View.GONE);

		coworker = (LinearLayout) rootview.findViewById(R.id.error_layout);

		coworker = (LinearLayout) rootview.findViewById(R.id.error_layout);
		layout_frag = (LinearLayout) rootview.findViewById(R.id.layout_frag);

		edit_layout = (LinearLayout) rootview.findViewById(R.id.edit_layout);
		edit_layout.setVisibility(View.GONE);
		tv_broad_friends = (TextView) rootview
				.findViewById(R.id.tv_forward_friends);
		tv_broad_friends.setTypeface(mRegular);
		tv_broad_coworkers = (TextView) rootview
				.findViewById(R.id.tv_forward_coworkers);
		tv_broad_coworkers.setTypeface(mRegular);
		tv_selectall = (TextView) rootview.findViewById(R.id.forward_select_all);
		tv_selectall.setTypeface(mRegular);

		workingmailString = MethodHelper.getMasterWorkingmailId(mContext);
		cbSelectAll = (CheckBox) rootview
				.findViewById(R.id.forward_itemCheckBox_sms);

		// Must be matched by the unregisterReceiver call in onDestroy, which uses the same
		// receiver instance.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				lastseenupdate, new IntentFilter("UPDATE_LASTSEEN"));
		searchContacts.addTextChangedListener(textWatcher);

		// Replaces the shared list with a fresh database read each time the view is created; every
		// adapter in this class reads from this list.
		BroadCastTabPageAdapter.coworkersList = dbhelper
				.getCoworkerContactList();

		// When the shared flag isUpdated is set, contacts already in selectedList are dropped, so
		// they are not offered again.
		if (BroadCastTabPageAdapter.isUpdated) {
			if (BroadCastTabPageAdapter.coworkersList.size() > 0) {
				BroadCastTabPageAdapter.coworkersList
						.removeAll(BroadCastTabPageAdapter.selectedList);
			}
		}

		adapter = new BroadcastcoworkerAdapter(
				BroadCastTabPageAdapter.coworkersList, null);
		listView.setAdapter(adapter);

		forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAllOperation();
			}
		});

		// With no coworkers, the list and the select-all row are hidden and the empty-state text
		// is shown.
		if (BroadCastTabPageAdapter.coworkersList != null
				&& BroadCastTabPageAdapter.coworkersList.size() > 0) {
			forward.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyTv.setVisibility(View.GONE);
		} else {
			forward.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyTv.setVisibility(View.VISIBLE);
			emptyTv.setText(Util.getStringResourceByName(mContext,
					R.string.no_coworker_contacts));
		}

		// Needed so that onCreateOptionsMenu runs; that callback is what installs the search view
		// and its listeners.
		setHasOptionsMenu(true);

		return rootview;
	}

	/**
	 * select all Operation
	 */
	protected void selectAllOperation() {
		/* select all contacts here */
		coworkerSelectAll = false;
		// The checkbox state is read before it is changed: unchecked means select everything,
		// checked means clear every shared selection.
		if (!cbSelectAll.isChecked()) {
			coworkerSelectAll = true;
			for (int i = 0; i < recentchats.size(); i++) {
				if (recentchats.get(i).getContactStatus().equals("ADDED")) {
					BroadCastTabPageAdapter.selectContactNumber.add(recentchats
							.get(i).getNumber());
					BroadCastTabPageAdapter.selectContactNames.add(recentchats
							.get(i).getName());
					BroadCastTabPageAdapter.selecetdUandMeIds.add(recentchats
							.get(i).getUandmeId());

					BroadCastTabPageAdapter.updatedList.add(recentchats.get(i)
							.getNumber());
					HashMap<String, String> h = new HashMap<String, String>();
					h.put("no", recentchats.get(i).getNumber());
					selectedNums.add(h);
				}
			}
			// Invited coworkers are skipped for the number, name, id and updated lists, yet every
			// row still gets a selectedNums entry keyed by its number.
			for (int i = 0; i < BroadCastTabPageAdapter.coworkersList.size(); i++) {
				if (BroadCastTabPageAdapter.coworkersList.get(i) != null) {
					if (!BroadCastTabPageAdapter.coworkersList.get(i)
							.isCoworkerInvite()) {
						BroadCastTabPageAdapter.selectContactNumber
								.add(BroadCastTabPageAdapter.coworkersList
										.get(i).getNumber());
						BroadCastTabPageAdapter.selectContactNames
								.add(BroadCastTabPageAdapter.coworkersList
										.get(i).getName());
						BroadCastTabPageAdapter.selecetdUandMeIds
								.add(BroadCastTabPageAdapter.coworkersList
										.get(i).getUandmeId());
						BroadCastTabPageAdapter.updatedList
								.add(BroadCastTabPageAdapter.coworkersList
										.get(i).getNumber());
					}
				}
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("no", BroadCastTabPageAdapter.coworkersList.get(i)
						.getNumber());
				selectedNums.add(h);
			}
			// Favourites and uandme contacts are added without any status or invite filter.
			for (int i = 0; i < favoritesList.size(); i++) {
				BroadCastTabPageAdapter.selectContactNumber
						.add(favoritesList.get(i).getNumber());
				BroadCastTabPageAdapter.selectContactNames.add(favoritesList
						.get(i).getName());
				BroadCastTabPageAdapter.selecetdUandMeIds.add(favoritesList
						.get(i).getUandmeId());
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("no", favoritesList.get(i).getNumber());
				selectedNums.add(h);

				BroadCastTabPageAdapter.updatedList.add(favoritesList.get(i)
						.getNumber());
			}
			for (int i = 0; i < uandmecontacts.size(); i++) {
				BroadCastTabPageAdapter.selectContactNumber.add(uandmecontacts
						.get(i).getNumber());
				BroadCastTabPageAdapter.selectContactNames.add(uandmecontacts
						.get(i).getName());
				BroadCastTabPageAdapter.selecetdUandMeIds.add(uandmecontacts
						.get(i).getUandmeId());
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("no", uandmecontacts.get(i).getNumber());
				selectedNums.add(h);

				BroadCastTabPageAdapter.updatedList.add(uandmecontacts.get(i)
						.getNumber());
			}
			cbSelectAll.setChecked(true);
			adapter.notifyDataSetChanged();
			// The title shows the selected-id count out of 500; for example, 7 ids give "7/500".
			if (BroadCastTabPageAdapter.selecetdUandMeIds.size() > 0) {
				BroadCastTabPageAdapter.titleTv
						.setText(BroadCastTabPageAdapter.selecetdUandMeIds.size()
								+ "/500");
			} else {
				BroadCastTabPageAdapter.titleTv.setText("Create Broadcast");
			}
		} else {

			// Deselecting resets every shared selection list and unticks the select-all box on
			// CreateBroadCastList too, so that tab's selection is cleared as well.
			selectedNums = new ArrayList<HashMap<String, String>>();

			BroadCastTabPageAdapter.selectContactNumber.clear();

			BroadCastTabPageAdapter.updatedList.clear();
			BroadCastTabPageAdapter.selectContactNames.clear();
			BroadCastTabPageAdapter.selecetdUandMeIds.clear();

			cbSelectAll.setChecked(false);
			CreateBroadCastList.cbSelectAll.setChecked(false);

			adapter.notifyDataSetChanged();

			// Assumes CreateBroadCastList.creBroList has already been created; the row click
			// handler checks it for null first, but this line does not.
			CreateBroadCastList.creBroList.notifyDataSetChanged();
			if (BroadCastTabPageAdapter.selecetdUandMeIds.size() > 0) {
				BroadCastTabPageAdapter.titleTv
						.setText("   "
								+ BroadCastTabPageAdapter.selecetdUandMeIds.size()
								+ "/500");
			} else {
				BroadCastTabPageAdapter.titleTv.setText("Create Broadcast");
			}
		}
	}

	/**
	 * Only profilePic, the target view, the index view, the text, the position and the last flag
	 * reach the image loader; the other parameters are not read.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic,
			boolean isShowPic, ProgressBar progressbar, boolean isGroup,
			TextView index, String text, int position, boolean isShowPicc) {
		// A null or empty picture path is replaced by the literal "2" before it is handed to the
		// loader.
		if (profilePic != null && profilePic.length() > 0) {
			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index, text, position,
					isShowPicc);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic,
					200, 200, index, text, position, isShowPicc);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		// Pairs with the registration in onCreateView; the context captured there is reused so
		// that the same manager instance is addressed.
		LocalBroadcastManager.getInstance(mContext)
				.unregisterReceiver(lastseenupdate);
		ed_search = null;
		tv_selectall = null;
		layout_frag = null;
		edit_layout = null;
		coworker = null;
		ll_cowfrnds = null;
		if (listView != null) {
			listView.removeAllViews();
		}
		forward = null;
		tv_broad_coworkers = null;
		tv_broad_friends = null;
		rootview = null;
		toolbar = null;
	}

	/**
	 * Builds the one watcher instance that is attached to both searchContacts and ed_search.
	 */
	private TextWatcher getTextWatcher() {
		return new TextWatcher() {

			@SuppressWarnings("unchecked")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Does nothing until inflateSearch has assigned ed_search, so text typed before
				// the options menu exists is ignored.
				if (ed_search != null) {
					String strhardSearch = "";
					if (workingmailString != null
							&& !workingmailString.equals("")) {
						strhardSearch = ed_search.getText().toString().trim();
					} else {
						strhardSearch = searchContacts.getText().toString()
								.trim();
					}
					// A non-blank query filters the shared coworker list; a blank one restores the
					// full list.
					if (strhardSearch.length() > 0) {
						isSearch = true;
						search_favorites.clear();
						search_groups.clear();
						search_recentchats.clear();
						search_uandme.clear();
						search_coworkers.clear();
						{
							int othersize = BroadCastTabPageAdapter.coworkersList
									.size();
							for (int j = 0; j < othersize; j++) {
								ContactData contactData = BroadCastTabPageAdapter.coworkersList
										.get(j);
								if (contactData != null) {
									String vCardNumber = contactData
											.getNumber();
									String vCardName = contactData.getName();
									String edtsearchtext = ed_search.getText()
											.toString();
									// Matching is by a case-insensitive substring of the name
									// against the trimmed query, or by a plain substring of the
									// number against the raw, untrimmed ed_search text; for
									// example, "an" matches "Anand", and "98" matches a number
									// containing 98. Null entries are skipped.
									if (!((vCardName.toLowerCase())
											.contains(strhardSearch
													.toLowerCase())
											|| (vCardNumber != null && vCardNumber
													.contains(edtsearchtext)))) {
										continue;
									}
									search_coworkers
											.add(BroadCastTabPageAdapter.coworkersList
													.get(j));
								}
							}

							if (search_coworkers.size() == 0) {
								listView.setVisibility(View.GONE);
								emptyTv.setVisibility(View.VISIBLE);
							} else {
								listView.setVisibility(View.VISIBLE);
								emptyTv.setVisibility(View.GONE);
							}

							// Clearing search_coworkers on the next keystroke does not disturb
							// this adapter, because the adapter keeps its own copy in
							// totalContacts; the query is passed in so that matches can be
							// highlighted.
							adapter = new BroadcastcoworkerAdapter(
									search_coworkers, strhardSearch);
							listView.setAdapter(adapter);
						}
					} else {
						adapter = new BroadcastcoworkerAdapter(
								BroadCastTabPageAdapter.coworkersList, null);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_search:
			// Setting empty text fires the watcher, which rebuilds the adapter over the full
			// coworker list.
			ed_search.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If a search was active when the menu is rebuilt, the full list and its empty-state
		// handling are restored before the new search view is attached.
		if (isSearch) {
			adapter = new BroadcastcoworkerAdapter(
					BroadCastTabPageAdapter.coworkersList, null);
			listView.setAdapter(adapter);

			if (BroadCastTabPageAdapter.coworkersList != null
					&& BroadCastTabPageAdapter.coworkersList.size() > 0) {
				forward.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				emptyTv.setVisibility(View.GONE);
			} else {
				forward.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				emptyTv.setVisibility(View.VISIBLE);
				emptyTv.setText(Util.getStringResourceByName(mContext,
						R.string.no_coworker_contacts));
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		inflateSearch(menu);
		// Errors from hiding the keyboard are only logged, so the menu is still created.
		try {
			Util.dismissfragmentKeyboard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			((Activity) mContext).finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	BroadcastReceiver lastseenupdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebinding every row is enough here, because the rows are bound from the data rather
			// than from the broadcast's extras.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * To set the options menu in action bar
	 * 
	 * @param menu
	 */
	private void inflateSearch(Menu menu) {
		View view = menu.findItem(R.id.action_search).getActionView();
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
						// Collapsing the search clears the search flag and rebuilds the adapter
						// over the full list, whatever the query was.
						isSearch = false;
						emptyTv.setVisibility(View.GONE);
						adapter = new BroadcastcoworkerAdapter(
								BroadCastTabPageAdapter.coworkersList, null);
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
						if (this != null && ed_search != null) {
							Util.dismissKeyboard(mContext, ed_search);
						}
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						// SHOW_FORCED brings up the soft keyboard as the search view expands.
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						ed_search.addTextChangedListener(textWatcher);
						ed_search.addTextChangedListener(textWatcher);
						if (overflowMenuItem != null) {
							overflowMenuItem.setVisible(false);
						}
						if (moreMenuItem != null) {
							moreMenuItem.setVisible(false);
						}
						// Clearing the text on expand starts each search from the full list, via
						// the watcher's empty-query branch.
						if (CoWorkerGroup.this != null && ed_search != null) {
							ed_search.requestFocus();
							ed_search.setText("");
						}
						return true;
					}
				});
	}

	/**
	 * Binds coworker rows and handles the tick toggling; selection is read from and written to
	 * BroadCastTabPageAdapter's static lists, not from state kept in the adapter.
	 */
	public class BroadcastcoworkerAdapter extends
			RecyclerView.Adapter<BroadcastcoworkerAdapter.ViewHolder> {

		private List<ContactData> coworkers = new ArrayList<ContactData>();
		private List<ContactData> totalContacts = new ArrayList<ContactData>();
		private String searchString;

		/**
		 * The given list is copied into totalContacts, which the count, the binding and the clicks
		 * all read, so later changes to the caller's list are not seen. A null list gives zero
		 * rows.
		 */
		public BroadcastcoworkerAdapter(List<ContactData> coworkers,
				String searchString) {
			this.coworkers = coworkers;
			this.searchString = searchString;
			if (coworkers != null) {
				totalContacts.addAll(coworkers);
			}
		}

		@Override
		public int getItemCount() {
			return totalContacts.size();
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {

			final ContactData data = totalContacts.get(position);

			if (data != null) {
				// Built as "+" followed by the country code and the number; for example, code 91
				// and number 9876543210 give "+919876543210".
				String number =  "+" + data.getCountryCode()
						+ data.getNumber();
				String contactStatus = data.getContactStatus();
				// Recommended contacts that are not coworker invites show only their number in the
				// title line and no subtitle; every other row shows the name (highlighted when a
				// query is set) and the company email.
				if (contactStatus != null
						&& contactStatus
								.equalsIgnoreCase(ContactStatus.RECOMMENDED
										.toString())
						&& !data.isCoworkerInvite()
						&& !contactStatus.equals("recentgroup")) {
					holder.tv1.setText(number);
					holder.tv2.setVisibility(View.GONE);
				} else {
					if (searchString != null
							&& !TextUtils.isEmpty(searchString)) {
						String name = data.getName();

						Util.setTextColor(mContext, holder.tv1, name,
								searchString);
					} else {
						holder.tv1.setText(data.getName());
					}
					holder.tv2.setVisibility(View.VISIBLE);

					holder.tv2.setText(data.getCmpyEmailId());
				}

				// When the contact has turned its picture off, the row position string is passed
				// as the path, so the loader never receives the contact's real picture.
				if (data.getShowProfilePic() != null
						&& data.getShowProfilePic()
								.equalsIgnoreCase("off")) {
					displayPic("" + position, holder.user_img, true,
							holder.progressBar2, false, holder.tv_index,
							data.getName(), position, true);
				} else {
					displayPic(data.getProfilePic(), holder.user_img, true,
							holder.progressBar2, false, holder.tv_index,
							data.getName(), position, true);
				}

				if (selectedNums == null) {
					selectedNums = new ArrayList<HashMap<String, String>>();
				}

				// The shared id list is what decides the tick, and selectedNums is brought into
				// line with it during every bind.
				if (BroadCastTabPageAdapter.selecetdUandMeIds.contains(data
						.getUandmeId())) {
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

				// A divider is drawn only where the first letter changes from the row above; for
				// example, "Bala" after "Arun" shows it, while "Anand" after "Arun" hides it. Row
				// 0 never shows it.
				if (position != 0) {
					String previousName = totalContacts.get(position - 1)
							.getName();
					if (previousName.charAt(0) != data.getName().charAt(0)) {
						holder.divline.setVisibility(View.VISIBLE);
					} else {
						holder.divline.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.divline.setVisibility(View.INVISIBLE);
				}
			}

			holder.mainlayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is captured at bind time, so the click acts on whichever
					// contact was at that index when the row was last bound.
					final ContactData data = totalContacts.get(position);
					String contactStatus = data.getContactStatus();
					// A contact not yet in the shared id list is added to the number, name and id
					// lists; otherwise the first occurrence of each is removed from the same
					// lists.
					if (!BroadCastTabPageAdapter.selecetdUandMeIds
							.contains(data.getUandmeId())) {
						BroadCastTabPageAdapter.selectContactNumber.add(data
								.getNumber());
						BroadCastTabPageAdapter.selectContactNames.add(data
								.getName());
						BroadCastTabPageAdapter.selecetdUandMeIds.add(data
								.getUandmeId());

						HashMap<String, String> h = new HashMap<String, String>();
						h.put("no", data.getUandmeId());

						if (!selectedNums.contains(h)) {
							selectedNums.add(h);
						}
						String s = data.getName() + ",";
						holder.chk
								.setImageResource(R.drawable.chksocial_select);

						// The select-all box is ticked only when the number of selectedNums
						// entries equals the size of the shared coworker list.
						if (selectedNums.size() == BroadCastTabPageAdapter.coworkersList
								.size()) {
							cbSelectAll.setChecked(true);
						}

					} else {
						HashMap<String, String> h = new HashMap<String, String>();
						h.put("no", data.getUandmeId());
						if (selectedNums.contains(h)) {
							selectedNums.remove(h);
						}
						holder.chk
								.setImageResource(R.drawable.chksocial_unselect);
						BroadCastTabPageAdapter.selectContactNumber.remove(data
								.getNumber());
						BroadCastTabPageAdapter.selectContactNames.remove(data
								.getName());
						BroadCastTabPageAdapter.selecetdUandMeIds.remove(data
								.getUandmeId());

						// Unticking any row clears both the select-all box and the select-all
						// flag.
						cbSelectAll.setChecked(false);
						coworkerSelectAll = false;
					}
					if (CreateBroadCastList.creBroList != null) {
						CreateBroadCastList.creBroList.notifyDataSetChanged();
					}

					// Leading spaces pad the title; for example, 3 selected ids give "   3/500",
					// and none gives the Newbroadcast string.
					if (BroadCastTabPageAdapter.selecetdUandMeIds.size() > 0) {
						BroadCastTabPageAdapter.titleTv
								.setText("   "
										+ BroadCastTabPageAdapter.selecetdUandMeIds
												.size()
										+ "/500");
					} else {
						BroadCastTabPageAdapter.titleTv
								.setText(Util.getStringResourceByName(mContext,R.string.Newbroadcast));
					}
				}
			});

			// The select-all box is left unchecked only when all three hold: the selected-number
			// count differs from CreateBroadCastList's total, selectedNums differs in size from
			// the coworker list, and the select-all flag is off. For example, with 4 coworkers and
			// 4 selectedNums entries, it is checked.
			if (BroadCastTabPageAdapter.selectContactNumber.size() != CreateBroadCastList.totalContactslist
					.size()
					&& selectedNums.size() != BroadCastTabPageAdapter.coworkersList
							.size() && !coworkerSelectAll) {
				cbSelectAll.setChecked(false);
			} else {
				cbSelectAll.setChecked(true);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with a null parent, so the item layout's root layout parameters are not
			// applied to the row.
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_groupuser, null);
			ViewHolder holder = new ViewHolder(convertView);

			return holder;
		}

		/**
		 * Caches the row's views once per holder and applies the bold typeface to its text views;
		 * the status icon is always hidden.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView user_img;
			TextView tv1, index, tv_index;
			View divline;
			TextView tv2, session;
			TextView session_count;
			ImageView chk, iv_status_img;
			ProgressBar progressBar2;
			LinearLayout mainlayout;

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
				mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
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

	}
}

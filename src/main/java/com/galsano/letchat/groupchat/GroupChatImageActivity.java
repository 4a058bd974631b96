/*
 * Shows the user's group chats as a two-column grid read from the local database. A floating
 * action menu switches the grid between active, inactive, left and deleted groups, and a search
 * field in the options menu filters whatever list is shown. For inactive, left and deleted groups,
 * while a stored flag is set, the tap starts the GetGroups task instead. That task fetches the
 * category from a server, parses it into the database through parseResponse and insertIntoDb, then
 * clears the flag so later taps read the database. groupimagesList is the shared list that is
 * shown and searched; serviceReq carries the current request from the background task to the
 * insert and result code.
 */
package com.galsano.letchat.groupchat;

import android.app.Activity;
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
import android.support.v7.widget.GridLayoutManager;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsano.letchat.HidingScrollListener;
import com.galsano.letchat.MyDeals;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.adapter.GroupchatImagesAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fabbutton.FloatingActionButton;
import com.galsano.letchat.fabbutton.FloatingActionMenu;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.Channels;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.fragment.ContactsTabPageFragment;
import com.galsano.letchat.fragment.CoworkerContactsFragment;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the grid, the search field, the floating menu and two broadcast receivers
 * registered on the application context.
 */
public class GroupChatImageActivity extends Fragment implements Constants {
	/**
	 * List bound to the grid and filtered by search. Each reload clears the old list object, which
	 * the current adapter may still hold, then reassigns the field to a new list from the
	 * database.
	 */
	private List<GroupData> groupimagesList = new ArrayList<GroupData>();
	private RecyclerView gv_pics;
	private EditText ed_search;
	private Context mContext;
	UandMeDbHelper dbHelper;
	View view_menu;
	private Typeface mRegular;
	ImageView imageView;
	private LinearLayout ll_create_group, no_groups_available;
	/**
	 * Reused result list for search; cleared on every keystroke before matches are added.
	 */
	private List<GroupData> searchlist = new ArrayList<GroupData>();
	/**
	 * Set while the search text is non-empty; collapsing the search view rebinds the full list
	 * only when this is set.
	 */
	private boolean isInEditMode = false;
	/**
	 * Set once a search has filtered the grid; onCreateOptionsMenu then rebinds the full list and
	 * the collapse listener resets it.
	 */
	private boolean isSearch = false;
	private TransparentProgressDialog progressDialog;
	/**
	 * Service name of the current server request. doInBackground sets it on the worker thread,
	 * then insertIntoDb and onPostExecute read it to pick flags and the list to reload.
	 */
	private String serviceReq = "";
	/**
	 * Loaded from stored settings in init. True means the category must still be fetched from the
	 * server; a successful fetch saves false and clears the field.
	 */
	private boolean inactiveGroups, leftGroups, deletedGroups;
	/**
	 * Static so other fragments can reach this menu, just as onCreateOptionsMenu here closes the
	 * static menus of other fragments.
	 */
	public static FloatingActionMenu menuRed;
	private FloatingActionButton deleted_groupfab, inactive_groupfab,
			active_groupfab, create_groupfab, newchat_fab, left_groupfab;
	private MenuItem menuItem;
	/**
	 * Menus whose buttons onActivityCreated reveals with a staggered delay.
	 */
	private List<FloatingActionMenu> menus = new ArrayList<FloatingActionMenu>();
	private Handler mUiHandler = new Handler();
	private View rootview;
	LayoutInflater layoutInflater;
	/**
	 * On the "loadgroups" broadcast, reloads the involved (active) groups from the database and
	 * toggles the grid and placeholder, whatever category was shown before.
	 */
	BroadcastReceiver loadGroups = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				groupimagesList.clear();
				groupimagesList = dbHelper.getAllInvolvedGroups();
				if (groupimagesList != null && groupimagesList.size() > 0) {
					gv_pics.setVisibility(View.VISIBLE);
					no_groups_available.setVisibility(View.GONE);
				} else {
					gv_pics.setVisibility(View.GONE);
					no_groups_available.setVisibility(View.VISIBLE);
				}
				gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
						groupimagesList, null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * On the "slide_mywallnewmsg" broadcast, stores the deal-wall count from the database in
	 * AppmainTabpager.dealCount and shows it on the badge; a count of zero hides the badge.
	 */
	BroadcastReceiver myDealscount = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (AppmainTabpager.notifCount != null) {
					AppmainTabpager.dealCount = dbHelper.getMyDealWallCount();
					if (AppmainTabpager.dealCount > 0) {
						AppmainTabpager.notifCount.setVisibility(View.VISIBLE);
						AppmainTabpager.notifCount.setText(String
								.valueOf(AppmainTabpager.dealCount));
					} else {
						AppmainTabpager.notifCount.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public GroupChatImageActivity() {

	}

	/**
	 * Puts page and title into the arguments under "someInt" and "someTitle"; nothing in this
	 * class reads them back.
	 */
	public static GroupChatImageActivity newInstance(int page, String title) {
		GroupChatImageActivity fragmentFirst = new GroupChatImageActivity();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			rootview = inflater.inflate(R.layout.layout_grouppics, container,
					false);
			System.gc();
			mContext = getActivity();
			dbHelper = UandMeApplication
					.getDBInstance(mContext);

			mRegular = Util.getBold(mContext);
			groupimagesList = new ArrayList<GroupData>();
			searchlist = new ArrayList<GroupData>();

			// Registered on the application context because onDestroyView unregisters them from
			// that same context; both sides must use the same context for the pairing to match.
			mContext.getApplicationContext().registerReceiver(loadGroups,
					new IntentFilter("loadgroups"));
			mContext.getApplicationContext().registerReceiver(myDealscount,
					new IntentFilter("slide_mywallnewmsg"));

			// Loaded before init so the delayed Runnable that init posts has a list to bind.
			groupimagesList = dbHelper.getAllInvolvedGroups();
			progressDialog = new TransparentProgressDialog(mContext,
					Util.getStringResourceByName(mContext, R.string.loading));
			// init must run before the visibility toggles below, since it looks up gv_pics and
			// no_groups_available.
			init();
			if (groupimagesList != null && groupimagesList.size() > 0) {
				gv_pics.setVisibility(View.VISIBLE);
				no_groups_available.setVisibility(View.GONE);
			} else {
				gv_pics.setVisibility(View.GONE);
				no_groups_available.setVisibility(View.VISIBLE);
			}

			// Needed for onCreateOptionsMenu to be called for this fragment.
			setHasOptionsMenu(true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootview;
	}

	private void init() {
		try {
			gv_pics = (RecyclerView) rootview.findViewById(R.id.gv_pics);
			no_groups_available = (LinearLayout) rootview
					.findViewById(R.id.no_groups_available);
			layoutInflater = LayoutInflater.from(mContext);
			// Two columns per row; item size is not fixed because group names and icons vary.
			gv_pics.setLayoutManager(new GridLayoutManager(mContext, 2));
			gv_pics.setHasFixedSize(false);
			ll_create_group = (LinearLayout) rootview
					.findViewById(R.id.ll_create_group);
			ll_create_group.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent group = new Intent(mContext, GroupChatTabPage.class);
					startActivity(group);
				}
			});
			// Top padding equals toolbar plus tab height, so the first row starts below the
			// toolbar container, which the scroll listener below slides up and down.
			int paddingTop = Util.getToolbarHeight(mContext)
					+ Util.getTabsHeight(mContext);
			gv_pics.setPadding(gv_pics.getPaddingLeft(), paddingTop,
					gv_pics.getPaddingRight(), gv_pics.getPaddingBottom());
			menuRed = (FloatingActionMenu) rootview
					.findViewById(R.id.menu_red);
			deleted_groupfab = (FloatingActionButton) rootview
					.findViewById(R.id.deleted_groupfab);

			left_groupfab = (FloatingActionButton) rootview
					.findViewById(R.id.left_groupfab);

			inactive_groupfab = (FloatingActionButton) rootview
					.findViewById(R.id.inactive_groupfab);

			active_groupfab = (FloatingActionButton) rootview
					.findViewById(R.id.active_groupfab);

			create_groupfab = (FloatingActionButton) rootview
					.findViewById(R.id.create_groupfab);

			newchat_fab = (FloatingActionButton) rootview
					.findViewById(R.id.newchat_fab);

			ContextThemeWrapper context = new ContextThemeWrapper(
					getActivity(), R.style.MenuButtonsStyle);
			FloatingActionButton programFab2 = new FloatingActionButton(
					context);
			programFab2.setLabelText("Programmatically added button");
			programFab2.setImageResource(R.drawable.ic_action_email);
			deleted_groupfab.setEnabled(true);
			menuRed.setClosedOnTouchOutside(true);
			// Hidden without animation here; onActivityCreated later shows it with animation.
			menuRed.hideMenuButton(false);
			inactiveGroups = Util.getInactiveGroupsStatus(mContext);
			leftGroups = Util.getLeftGroupsStatus(mContext);
			deletedGroups = Util.getDeletedGroupsStatus(mContext);
			// Every category button first slides the toolbar back into view and closes the menu.
			// Deleted groups come from the server while the flag is set, otherwise straight from
			// the database.
			deleted_groupfab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppmainTabpager.mToolbarContainer != null) {
						AppmainTabpager.mToolbarContainer.animate()
								.translationY(0)
								.setInterpolator(new DecelerateInterpolator(2))
								.start();
					}
					menuRed.close(true);
					if (deletedGroups) {
						new GetGroups().execute("GetDeletedGroups");
					} else {
						groupimagesList.clear();
						groupimagesList = dbHelper.getAllDeletedGroups();
						if (groupimagesList != null
								&& groupimagesList.size() > 0) {
							gv_pics.setVisibility(View.VISIBLE);
							no_groups_available.setVisibility(View.GONE);
						} else {
							gv_pics.setVisibility(View.GONE);
							no_groups_available.setVisibility(View.VISIBLE);
						}
						gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
								groupimagesList, null));
					}
				}
			});
			// Same pattern for left groups: the server fetch while leftGroups is set, else
			// dbHelper.getLeftGroups().
			left_groupfab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppmainTabpager.mToolbarContainer != null) {
						AppmainTabpager.mToolbarContainer.animate()
								.translationY(0)
								.setInterpolator(new DecelerateInterpolator(2))
								.start();
					}
					menuRed.close(true);
					if (leftGroups) {
						new GetGroups().execute("GetLeftGroups");
					} else {
						groupimagesList.clear();
						groupimagesList = dbHelper.getLeftGroups();
						if (groupimagesList != null
								&& groupimagesList.size() > 0) {
							gv_pics.setVisibility(View.VISIBLE);
							no_groups_available.setVisibility(View.GONE);
						} else {
							gv_pics.setVisibility(View.GONE);
							no_groups_available.setVisibility(View.VISIBLE);
						}
						gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
								groupimagesList, null));
					}
				}
			});
			// Same pattern for inactive groups; a server fetch of this kind also subscribes each
			// group's MQTT topic in insertIntoDb.
			inactive_groupfab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppmainTabpager.mToolbarContainer != null) {
						AppmainTabpager.mToolbarContainer.animate()
								.translationY(0)
								.setInterpolator(new DecelerateInterpolator(2))
								.start();
					}
					menuRed.close(true);
					if (inactiveGroups) {
						new GetGroups().execute("GetInActiveGroups");
					} else {
						groupimagesList.clear();
						groupimagesList = dbHelper.getAllInactiveGroups();
						if (groupimagesList != null
								&& groupimagesList.size() > 0) {
							gv_pics.setVisibility(View.VISIBLE);
							no_groups_available.setVisibility(View.GONE);
						} else {
							gv_pics.setVisibility(View.GONE);
							no_groups_available.setVisibility(View.VISIBLE);
						}
						gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
								groupimagesList, null));
					}
				}
			});
			// Active groups have no server path; they are always read from the database.
			active_groupfab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppmainTabpager.mToolbarContainer != null) {
						AppmainTabpager.mToolbarContainer.animate()
								.translationY(0)
								.setInterpolator(new DecelerateInterpolator(2))
								.start();
					}
					menuRed.close(true);
					groupimagesList.clear();
					groupimagesList = dbHelper.getAllInvolvedGroups();
					if (groupimagesList != null && groupimagesList.size() > 0) {
						gv_pics.setVisibility(View.VISIBLE);
						no_groups_available.setVisibility(View.GONE);
					} else {
						gv_pics.setVisibility(View.GONE);
						no_groups_available.setVisibility(View.VISIBLE);
					}
					gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
							groupimagesList, null));
				}
			});
			// Opens GroupChatTabPage, the same screen as the empty-state create link.
			create_groupfab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppmainTabpager.mToolbarContainer != null) {
						AppmainTabpager.mToolbarContainer.animate()
								.translationY(0)
								.setInterpolator(new DecelerateInterpolator(2))
								.start();
					}
					menuRed.close(true);
					Intent createGroup = new Intent(mContext,
							GroupChatTabPage.class);
					GroupChatImageActivity.this.startActivity(createGroup);
				}
			});
			newchat_fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppmainTabpager.mToolbarContainer != null) {
						AppmainTabpager.mToolbarContainer.animate()
								.translationY(0)
								.setInterpolator(new DecelerateInterpolator(2))
								.start();
					}
					menuRed.close(true);
					Intent friendsnew = new Intent(mContext,
							ContactsTabPageFragment.class);
					GroupChatImageActivity.this.startActivity(friendsnew);
				}
			});
			AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(
					android.R.color.white));
			final int mToolbarHeight = Util.getToolbarHeight(mContext);
			// onMoved shifts the toolbar container up by the scrolled distance; onShow animates it
			// back to 0; onHide animates it to minus the toolbar height, fully off screen.
			gv_pics.setOnScrollListener(new HidingScrollListener(mContext) {
				@Override
				public void onMoved(int distance) {
					AppmainTabpager.mToolbarContainer.setTranslationY(-distance);
				}

				@Override
				public void onShow() {
					AppmainTabpager.mToolbarContainer.animate()
							.translationY(0)
							.setInterpolator(new DecelerateInterpolator(2))
							.start();
				}

				@Override
				public void onHide() {
					AppmainTabpager.mToolbarContainer
							.animate()
							.translationY(-mToolbarHeight)
							.setInterpolator(new AccelerateInterpolator(2))
							.start();
				}
			});
			// The anonymous class reads the groupimagesList field when it runs, 1000 ms later, so
			// it binds whatever list is current then. This local name hides the receiver field of
			// the same name.
			Runnable loadGroups = new Runnable() {
				public void run() {
					gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
							groupimagesList, null));
				}
			};
			new Handler().postDelayed(loadGroups, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			menus.add(menuRed);
			// Staggered reveal: the first menu appears after 400 ms and each further one 150 ms
			// later, for example 400, 550, 700.
			int delay = 400;
			for (FloatingActionMenu menu : menus) {
				mUiHandler.postDelayed((new Runnable() {
					@Override
					public void run() {
						if (menu != null) {
							menu.showMenuButton(true);
						}
					}
				}), delay);
				delay += 150;
			}
			if (menuRed != null) {
				// Each tap on the main button toggles the menu open or closed with animation.
				menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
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
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes an open menu on rotation or other configuration change.
		if (menuRed != null && menuRed.isOpened()) {
			menuRed.close(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		try {
			// Hides the shared toolbar items that do not apply to this tab and shows the pin item.
			menu.findItem(R.id.action_group).setVisible(false);
			menu.findItem(R.id.create_group).setVisible(false);
			menu.findItem(R.id.create_broadcast).setVisible(false);
			menu.findItem(R.id.starred_msgs).setVisible(false);
			menu.findItem(R.id.status).setVisible(false);
			menu.findItem(R.id.action_newevent).setVisible(false);
			menu.findItem(R.id.action_settings).setVisible(false);
			menu.findItem(R.id.action_pin).setVisible(true);
			inflateSearch(menu);
			// Closes the static floating menus of the other tabs, so that only this tab's menu can
			// stay open.
			if (CoworkerContactsFragment.menuRed != null
					&& CoworkerContactsFragment.menuRed.isOpened()) {
				CoworkerContactsFragment.menuRed.close(true);
			}
			if (Channels.menuRed!=null&&Channels.menuRed.isOpened()) {
				Channels.menuRed.close(true);
			}
			if (ChatListFragment.menuRed != null
					&& ChatListFragment.menuRed.isOpened()) {
				ChatListFragment.menuRed.close(true);
			}
			if (ChatListFragment.new_chatlist_emptyicon != null
					&& ChatListFragment.new_chatlist_emptyicon.isOpened()) {
				ChatListFragment.new_chatlist_emptyicon.close(true);
			}
			// Leaving a search restores the unfiltered list to the grid.
			if (isSearch) {
				if (groupimagesList != null && groupimagesList.size() > 0) {
					gv_pics.setVisibility(View.VISIBLE);
					no_groups_available.setVisibility(View.GONE);
				} else {
					gv_pics.setVisibility(View.GONE);
					no_groups_available.setVisibility(View.VISIBLE);
				}
				gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
						groupimagesList, null));
			}
			if (ed_search != null)
				Util.dismissKeyboard(mContext, ed_search);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the host activity and the deals item opens MyDeals; both then fall through
		// to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			((Activity) mContext).finish();
			break;

		case R.id.action_mydeals:
			Intent officialAccounts = new Intent(mContext, MyDeals.class);
			startActivity(officialAccounts);
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Wires the search action view: it attaches the text watcher, and the expand and collapse
	 * listeners swap which toolbar items are visible.
	 */
	private void inflateSearch(final Menu menu) {
		view_menu = menu.findItem(R.id.action_search).getActionView();
		if (view_menu != null) {
			ed_search = (EditText) view_menu.findViewById(R.id.ed_search);
			ed_search.setTypeface(mRegular);
			ed_search.addTextChangedListener(textWatcher);
			imageView = (ImageView) view_menu.findViewById(R.id.iv_clear_search);
		}
		menuItem = menu.findItem(R.id.action_search);
		MenuItemCompat.setOnActionExpandListener(menuItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
					try{
						if (getActivity() != null && gv_pics != null) {
							Util.dismissKeyboard(mContext, ed_search);
						}
							menu.findItem(R.id.action_groupchat)
									.setVisible(false)
									.setShowAsAction(
											MenuItem.SHOW_AS_ACTION_IF_ROOM);
							menu.findItem(R.id.action_broadcast).setVisible(
									false);
							menu.findItem(R.id.action_group).setVisible(false);
							menu.findItem(R.id.create_group).setVisible(false);
							menu.findItem(R.id.create_broadcast).setVisible(
									false);
							menu.findItem(R.id.starred_msgs).setVisible(false);
							menu.findItem(R.id.status).setVisible(false);
							menu.findItem(R.id.action_settings)
									.setVisible(false);
							menu.findItem(R.id.action_pin).setVisible(true);
							menu.findItem(R.id.action_mydeals).setVisible(
									false);
							menu.findItem(R.id.action_bonus_notif)
									.setVisible(true);

							// Search ends. The full list is rebound only if text had been typed,
							// because isInEditMode is cleared when the text is emptied.
							isSearch = false;
							if (isInEditMode) {
								no_groups_available.setVisibility(View.GONE);
								gv_pics.setVisibility(View.VISIBLE);
								gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
										groupimagesList, null));
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						ed_search.addTextChangedListener(textWatcher);
						menu.findItem(R.id.action_groupchat).setVisible(false);
						menu.findItem(R.id.action_broadcast).setVisible(false);
						menu.findItem(R.id.action_group).setVisible(false);
						menu.findItem(R.id.notif).setVisible(false);
						menu.findItem(R.id.create_group).setVisible(false);
						menu.findItem(R.id.create_broadcast).setVisible(false);
						menu.findItem(R.id.starred_msgs).setVisible(false);
						menu.findItem(R.id.status).setVisible(false);
						menu.findItem(R.id.action_settings).setVisible(false);
						menu.findItem(R.id.action_pin).setVisible(false);
						menu.findItem(R.id.action_mydeals).setVisible(false);
						menu.findItem(R.id.action_bonus_notif)
								.setVisible(false);
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// SHOW_FORCED toggles the soft keyboard open for the search field.
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						if (getActivity() != null && ed_search != null) {
							ed_search.requestFocus();
							// Clearing the text runs the watcher with an empty query, which
							// rebinds the full list and clears isInEditMode.
							ed_search.setText("");
						}
						return true;
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (gv_pics != null) {
			// Detaches the grid's child views when the view is destroyed; onDestroy does the same.
			gv_pics.removeAllViews();
		}
		try {
			// Paired with the registrations in onCreateView. Unregistering a receiver that is not
			// registered throws, and that exception is caught here.
			mContext.getApplicationContext().unregisterReceiver(loadGroups);
			mContext.getApplicationContext().unregisterReceiver(myDealscount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (gv_pics != null) {
			gv_pics.removeAllViews();
		}
		// Drops references to views so they are not kept after the fragment is destroyed.
		rootview = null;
		ed_search = null;
		ll_create_group = null;
	}

	/**
	 * Filters the current list on every text change and binds either the matches or the full list.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (ed_search == null || gv_pics == null) {

				} else {
					// Trimmed and lower-cased query, used for the emptiness check and passed to
					// the adapter as its third argument.
					String search = ed_search.getText().toString().trim()
							.toLowerCase();
					if (search.length() > 0) {
						isSearch = true;
						isInEditMode = true;
						searchlist.clear();

						// Always filters groupimagesList, so the search covers only the category
						// that is currently loaded.
						for (int j = 0; j < groupimagesList.size(); j++) {
							GroupData groupData = groupimagesList.get(j);
							if (groupData != null) {
								String number = groupData.getGroupid();
								String name = groupData.getGroupname();
								String edSearch = ed_search.getText()
										.toString();

								// Name match is case-insensitive and uses the trimmed text, but
								// the id match uses the raw text, case-sensitive. Query " Team "
								// finds name "My team" via "team", yet matches an id only if the
								// id contains " Team " with its spaces.
								if (name.toLowerCase(Locale.ENGLISH).contains(
										edSearch.toLowerCase(Locale.ENGLISH)
												.trim())
										|| (number != null && number
												.contains(edSearch))) {
									searchlist.add(groupimagesList.get(j));
								}
							}
						}

						// No matches shows the empty placeholder instead of an empty grid.
						if (searchlist.size() > 0) {
							no_groups_available.setVisibility(View.GONE);
							gv_pics.setVisibility(View.VISIBLE);
						} else {
							no_groups_available.setVisibility(View.VISIBLE);
							gv_pics.setVisibility(View.GONE);
						}
						gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
								searchlist, search));
					} else {
						no_groups_available.setVisibility(View.GONE);
						gv_pics.setVisibility(View.VISIBLE);
						isInEditMode = false;
						gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
								groupimagesList, null));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if (menuRed != null && menuRed.isOpened()) {
			menuRed.close(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The list is reloaded only when it is null or empty (a group created meanwhile shows).
			if (groupimagesList != null && groupimagesList.size() > 0) {

			} else {
				groupimagesList = dbHelper.getAllInvolvedGroups();
				gv_pics.setAdapter(new GroupchatImagesAdapter(mContext, groupimagesList, null));
				if (groupimagesList != null && groupimagesList.size() > 0) {
					gv_pics.setVisibility(View.VISIBLE);
					no_groups_available.setVisibility(View.GONE);
				} else {
					gv_pics.setVisibility(View.GONE);
					no_groups_available.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the GetGroups worker thread and returns the response's "Status" value. It writes
	 * each group under "Groups" to the database, together with any members not yet stored as
	 * contacts, and returns "" when the text is not valid JSON or has no Status.
	 */
	private String parseResponse(String result, Context mContext) {
		String status = "";
		try {
			JSONObject job_2 = new JSONObject(result);
			if (job_2 != null && job_2.length() > 0) {
				try {
					if (job_2.has("Status"))
						status = job_2.getString("Status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The user's own number, compared with the admin and member numbers to find groups
				// the user created.
				String masterNumber = MethodHelper.getMasterContact(mContext);
				String masterImei = MethodHelper.getIMEI(mContext);
				UandMeDbHelper dbHelper = UandMeApplication
						.getDBInstance(mContext);
				if (job_2.has("Groups")) {
					try {
						JSONArray jsonMainNode = job_2.optJSONArray("Groups");
						if (jsonMainNode != null && jsonMainNode.length() > 0) {
							if (jsonMainNode != null
									&& jsonMainNode.length() > 0) {
								for (int j = 0; j < jsonMainNode.length(); j++) {
									List<String> multiAdminNos = new ArrayList<String>();
									String numbers = null, imei = null, name = null;
									boolean isFirst = true;
									JSONObject jsonObject = jsonMainNode
											.getJSONObject(j);
									// Per-group defaults: created stays "0" unless the user is
									// admin, and joined is always "1".
									String groupType = "", groupName, groupIcon, createdDate, groupId, adminNumber = "", adminImei = "", memberNumber, memberImei, memberName, memberCountryCode = "", memberStatusMesg;
									String created = "0";
									String joined = "1";
									boolean isCRM = false;
									// A GROUP_TYPE of "client" marks the group as CRM, and it is
									// flagged after the insert.
									if (jsonObject.has("GROUP_TYPE")) {
										try {
											groupType = jsonObject
													.getString("GROUP_TYPE");
											if (groupType != null
													&& groupType
															.equals("client"))
												isCRM = true;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									groupName = jsonObject
											.getString("GROUP_NAME");
									groupIcon = jsonObject
											.getString("GROUP_ICON");
									// Non-empty icon paths are prefixed with the server base;
									// member profile pictures are treated the same way.
									if (groupIcon != null
											&& !TextUtils.isEmpty(groupIcon)) {
										groupIcon = UandMeApplication.server
												+ groupIcon;
									}
									createdDate = jsonObject
											.getString("CREATED_DATE");
									groupId = jsonObject.getString("GROUP_ID");
									adminNumber = jsonObject
											.getString("ADMIN_CONTACT_NO");
									if (masterNumber != null
											&& adminNumber != null
											&& adminNumber
													.equalsIgnoreCase(masterNumber)) {
										created = "1";
									}
									adminImei = jsonObject
											.getString("ADMIN_IMEINO");
									// Results are discarded, but getString throws JSONException
									// when a key is missing. That ends the loop through the outer
									// catch, so the remaining groups in the array are skipped.
									jsonObject.getString("ADMIN_SIMNO");
									jsonObject.getString("ADMIN_COUNTRY_CODE");

									// getJSONArray also throws when GROUP_MEMBERS is absent, with
									// the same effect.
									JSONArray jobArray = jsonObject
											.getJSONArray("GROUP_MEMBERS");

									if (jobArray != null && jobArray.length() > 0) {

										for (int k = 0; k < jobArray.length(); k++) {
											JSONObject jsonObj2 = jobArray
													.getJSONObject(k);
											memberCountryCode = jsonObj2
													.getString("MEBMER_COUNTRY_CODE");
											memberNumber = jsonObj2
													.getString("MEMBER_CONTACT_NO");
											String memberProfilePic = jsonObj2
													.getString("MEMBER_PROFILE_PIC");
											if (memberProfilePic != null
													&& !TextUtils
															.isEmpty(memberProfilePic)) {
												memberProfilePic = UandMeApplication.server
														+ memberProfilePic;
											}
											boolean isGroupAdmin = false;
											// Members flagged IsAdmin are collected in
											// multiAdminNos, which is stored on the group as one
											// string.
											if (jsonObj2.has("IsAdmin")) {
												isGroupAdmin = jsonObj2
														.getBoolean("IsAdmin");
												if (isGroupAdmin) {
													multiAdminNos
															.add(memberNumber);
												}
											}
											jsonObj2.getString("MEMBER_STATUS");
											memberStatusMesg = jsonObj2
													.getString("MEMBER_CUSTOM_MESSAGE");
											// Members with an empty number are left out of the
											// joined member lists.
											if (memberNumber != null
													&& !TextUtils
															.isEmpty(memberNumber)) {
												memberImei = jsonObj2
														.getString("MEMBER_IMEI_NO");
												if (memberImei == null)
													memberImei = "0";
												jsonObj2.getString("MEMBER_SIM_NO");
												// The user shows as "You". If the user is an admin,
												// the group counts as created and the admin id is
												// replaced with the user's own IMEI and number.
												if (masterNumber != null
														&& memberNumber
																.equalsIgnoreCase(masterNumber)) {
													memberName = "You";
													if (isGroupAdmin) {
														created = "1";
														adminImei = masterImei;
														adminNumber = masterNumber;
													}
												} else {
													// A stored contact's name is preferred. Otherwise
													// the server name is used, and a member with no
													// stored contact is inserted as a RECOMMENDED
													// contact built from the privacy and profile fields,
													// with platform defaulting to "Android".
													ContactData mContactData = dbHelper
															.getContactByNumber(memberNumber);
													if (mContactData != null) {
														String contactName = mContactData
																.getName();
														if (contactName != null
																&& !TextUtils
																		.isEmpty(contactName)) {
															memberName = contactName;
														} else {
															memberName = jsonObj2
																	.getString("MEMBER_USER_NAME");
														}
													} else {
														memberName = jsonObj2
																.getString("MEMBER_USER_NAME");

														String dob = jsonObj2
																.getString("DOB");
														String showLastSeen = jsonObj2
																.getString("PrivacyLastseen");
														String showBirthday = jsonObj2
																.getString("SHOW_BIRTHDAY");
														String showLoc = jsonObj2
																.getString("SHOW_LOCATION");
														String showProfilePic = jsonObj2
																.getString("PrivacyProfilePic");
														String PrivacyStatus = jsonObj2
																.getString("PrivacyStatus");
														String platform = "Android";
														if (jsonObj2
																.has("MEMBER_PLATFORM"))
															platform = jsonObj2
																	.getString("MEMBER_PLATFORM");
														ContactData contactData = new ContactData(
																0,
																memberName,
																memberNumber,
																"",
																memberCountryCode,
																null,
																dob,
																memberImei
																		+ "/"
																		+ memberNumber,
																0,
																memberProfilePic,
																memberStatusMesg,
																ContactStatus.RECOMMENDED
																		.toString(),
																"0,0", null,
																memberNumber,
																showLoc,
																showBirthday,
																showLastSeen,
																showProfilePic,
																platform, 0,
																PrivacyStatus);
														dbHelper.insertOrUpdateContact(contactData);
													}
												}

												// Builds parallel comma-joined lists. Two members
												// give imei "i1,i2", numbers "n1,n2" and name "A,
												// B", with a comma and a space only in names.
												if (isFirst) {
													imei = memberImei;
													numbers = memberNumber;
													name = memberName;
													isFirst = false;
												} else {
													imei = imei + ","
															+ memberImei;
													numbers = numbers + ","
															+ memberNumber;
													name = name + ", "
															+ memberName;
												}
											}
										}
									}
									// A group is stored only with a non-empty id and at least one
									// member that has a number, since numbers and imei stay null
									// otherwise.
									if (groupId != null
											&& !TextUtils.isEmpty(groupId)
											&& (numbers != null && imei != null)) {
										GroupData groupData = new GroupData(
												groupId, groupName, groupIcon,
												imei, name, numbers, created,
												joined, adminImei + "/"
														+ adminNumber, "false",
												"", createdDate, false);
										String multiAdmin = Util
												.convertToString(multiAdminNos);
										groupData.setMultiAdminNos(multiAdmin);
										insertIntoDb(mContext, groupData);
										// Marked as CRM after the insert so the flag applies to
										// the stored row.
										if (isCRM) {
											UandMeApplication
													.getDBInstance(mContext)
													.updateGroupAsCRM(groupId);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return status;
	}

	/**
	 * serviceReq picks the flags set before the insert. Inactive groups get isActive=1 and deleted
	 * groups get isDeleted=1; left groups are marked left after it.
	 */
	private void insertIntoDb(Context context, GroupData groupData) {
		// Runs on the worker thread. For inactive groups it also subscribes to the MQTT topic
		// "Group/" plus the group id.
		try {
			if (serviceReq.equalsIgnoreCase("GetInActiveGroups")) {
				groupData.setIsActive(1);
			} else if (serviceReq.equalsIgnoreCase("GetDeletedGroups")) {

				groupData.setIsDeleted(1);
			}

			UandMeApplication.getDBInstance(context).insertOrUpdateGroup(
					groupData);
			if (serviceReq.equalsIgnoreCase("GetLeftGroups")) {
				UandMeApplication.getDBInstance(context).updateGroupAsLeft(groupData.getGroupid());
			}
			if (serviceReq.equalsIgnoreCase("GetInActiveGroups")) {
				MqttServiceDelegate.subscribe(context, "Group/"
						+ groupData.getGroupid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the service name as its only parameter, shows the progress dialog, fetches and stores
	 * groups off the UI thread, then reloads the matching category.
	 */
	class GetGroups extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			// Set before the request so that parseResponse, insertIntoDb and onPostExecute all see
			// the same service name.
			serviceReq = params[0];
			try {
				JSONObject obj = new JSONObject();
				// Request body: a fixed client code plus the master IMEI and number from the
				// database.
				obj.put("ClientCode", "LETCHAT");
				obj.put("ImeiNo", dbHelper.getMasterImei());
				obj.put("MobileNo", dbHelper.getMasterNumber());
				response = MethodHelper.getServiceResponse_ClientMsgs(obj,
						serviceReq);
				// Only a non-empty response is parsed, and the task then returns its Status. An
				// empty response returns "", and onPostExecute then shows nothing.
				if (response != null && !TextUtils.isEmpty(response)) {
					response = parseResponse(response, mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The dialog is always dismissed, but an empty result gives no reload and no toast.
			// "Success" reloads the category, and any other text shows the error toast.
			if (result != null && !TextUtils.isEmpty(result)) {
				if (result.equalsIgnoreCase("Success")) {
					// Each branch reloads its category from the database, which parseResponse has
					// just filled, then saves the stored flag as false and clears the field so the
					// next tap skips the server.
					if (serviceReq.equalsIgnoreCase("GetInActiveGroups")) {
						groupimagesList.clear();
						groupimagesList = dbHelper.getAllInactiveGroups();
						if (groupimagesList != null
								&& groupimagesList.size() > 0) {
							gv_pics.setVisibility(View.VISIBLE);
							no_groups_available.setVisibility(View.GONE);
						} else {
							gv_pics.setVisibility(View.GONE);
							no_groups_available.setVisibility(View.VISIBLE);
						}
						gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
								groupimagesList, null));
						Util.saveInactiveGroupsStatus("inactive_groups", false,
								mContext);
						inactiveGroups = false;
					} else if (serviceReq.equalsIgnoreCase("GetLeftGroups")) {
						groupimagesList.clear();
						groupimagesList = dbHelper.getLeftGroups();
						if (groupimagesList != null
								&& groupimagesList.size() > 0) {
							gv_pics.setVisibility(View.VISIBLE);
							no_groups_available.setVisibility(View.GONE);
						} else {
							gv_pics.setVisibility(View.GONE);
							no_groups_available.setVisibility(View.VISIBLE);
						}
						gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
								groupimagesList, null));
						Util.saveLeftGroupsStatus("left_groups", false, mContext);
						leftGroups = false;
					}
					else if (serviceReq.equalsIgnoreCase("GetDeletedGroups")) {
						groupimagesList.clear();
						groupimagesList = dbHelper
								.getAllDeletedGroups();
						if (groupimagesList != null
								&& groupimagesList.size() > 0) {
							gv_pics.setVisibility(View.VISIBLE);
							no_groups_available
							.setVisibility(View.GONE);
						} else {
							gv_pics.setVisibility(View.GONE);
							no_groups_available
							.setVisibility(View.VISIBLE);
						}
						gv_pics.setAdapter(new GroupchatImagesAdapter(mContext,
								groupimagesList, null));
						Util.saveDeletedGroupsStatus("deleted_groups",
								false, mContext);
						deletedGroups = false;
					}
				} else {
					Toast.makeText(mContext,
							"Some error occured Please try again",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

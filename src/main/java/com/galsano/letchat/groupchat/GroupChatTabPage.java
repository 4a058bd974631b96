/*
 * Lets the user pick contacts in a tabbed pager, either to start a new group or, when launched
 * with an "update_contacts" extra, to add members to an existing group. The tab fragments report
 * each selection change back through sentData and trigger the confirm step with a "createList"
 * local broadcast. The receiver then either opens CreateGroupName with the chosen numbers (new
 * group) or shows a confirmation dialog that starts UpdateGroupAsyncTask. The create and update
 * tasks call the remote service off the main thread, write the group and a "You created group"
 * chat row to the local database, and finish every activity recorded in Util.createGroupInstance.
 * The selection sets, isUpdated and groupId are shared between the activity, the receiver, the
 * dialogs and both tasks, and the numbers/imei/name fields are filled by getStringFromSet just
 * before each use.
 */
package com.galsano.letchat.groupchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.GroupDialogCallBack;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeGroupDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.CacheFragmentStatePagerAdapter;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GroupInterface;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatTabPage extends BaseActivity implements
		SharedKeys, Constants, GroupInterface {

	/**
	 * Built in onCreate with one title, or two when the coworker tab is enabled, so its page count
	 * follows enableCoworker.
	 */
	private NavigationAdapter mPagerAdapter;
	private Typeface mRegular;
	private ViewPager mPager;
	private AppAlertDialog appAlert;
	public UandMeDbHelper dbhelper;

	private TextView titleTv;
	private TextView subTitleTv;

	/**
	 * Name of the group being created, taken from the "groupname" extra; used in the create
	 * request, the toast, the local chat text and the saved picture file name.
	 */
	public String groupname;

	/**
	 * Phone numbers of the selected contacts; a LinkedHashSet keeps them unique and in selection
	 * order, and its size is checked against the 500 member limit.
	 */
	public LinkedHashSet<String> selectedContactNumbers;
	public ArrayList<ContactData> selectedContactList;
	public Set<String> selectContactNames;
	/**
	 * Ids derived through Util.getImeiNumberFromUandMeId for each selected contact; its size
	 * decides whether anything is selected and drives the "n/500" title.
	 */
	public Set<String> selecetdUandMeIds;
	public List<ContactData> selectedList;

	/**
	 * In update mode, holds the numbers the group already had on launch; these are merged back
	 * into selectedContactNumbers before confirming so the update sends old and new members
	 * together.
	 */
	public LinkedHashSet<String> updatedNumbers;
	/**
	 * True only when the launch extras contain "update_contacts"; switches titles, fragment
	 * arguments and which async task runs.
	 */
	private boolean isUpdated = false;

	private TransparentProgressDialog progressDialog;
	private String groupProfilePicPath;
	private String groupId;
	public View mHeaderView;
	public GroupChatTabPage parentActivity;
	/**
	 * These three are output fields of getStringFromSet, which writes comma-joined numbers, ids
	 * and names into them; read them only right after that call.
	 */
	private String numbers;
	private String imei;
	private String name;

	PagerSlidingTabStrip tabs;
	/**
	 * Set once in onCreate and passed to NavigationAdapter; it decides whether a second tab
	 * exists.
	 */
	boolean enableCoworker = false;
	/**
	 * Private preferences store keyed by group id, holding the message count entered in the
	 * confirmation dialog.
	 */
	SharedPreferences gCountPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabgroup);
		parentActivity = this;
		// Registers this activity in the shared list that the home button and a successful create
		// or update walk through to finish the whole flow.
		Util.createGroupInstance.add(this);
		// Clears the coworker "select all" flag left over from any earlier visit, since it is
		// static.
		CoworkersGroupChat.coworkerSelectAll = false;
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		appAlert = new AppAlertDialog(parentActivity);
		gCountPrefs = parentActivity.getSharedPreferences("gmsgcount", MODE_PRIVATE);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		mRegular = Util.getBold(parentActivity);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.view_custom_actionbar, null);
		LinearLayout home = (LinearLayout) actionBarLayout
				.findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		titleTv = (TextView) actionBarLayout
				.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText(Util.getStringResourceByName(parentActivity, R.string.creategroup));

		subTitleTv = (TextView) actionBarLayout
				.findViewById(R.id.customActionBarSubTitle);
		subTitleTv.setVisibility(View.GONE);//gone
		// Prepared with a zero count although the view is hidden.
		subTitleTv.setText("0 " + Util.getStringResourceByName(parentActivity, R.string.contacts)
				+ " " + Util.getStringResourceByName(parentActivity, R.string.Selected));

		LinearLayout ll_home = (LinearLayout) actionBarLayout
				.findViewById(R.id.ll_home);
		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes every activity of the create-group flow, not only this one, so the user
				// leaves the whole flow in one tap.
				for (Activity a:Util.createGroupInstance) {
					a.finish();
				}
			}
		});
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);

		actionBar.setCustomView(actionBarLayout, params);
		
		mHeaderView = findViewById(R.id.header);
		ViewCompat.setElevation(mHeaderView, getResources().getDimension(R.dimen.layout_4dp) );
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        String workingmailString=MethodHelper.getMasterWorkingmailId(parentActivity);
        String coworkerVisibility = MethodHelper.getCoworkerVisibility(parentActivity);
		// The coworker tab is shown only when a working mail id is stored and the visibility flag
		// equals "true", ignoring case; otherwise the tab strip is hidden and the pager has a
		// single page.
		if (workingmailString!=null && workingmailString.length()>0 && coworkerVisibility.equalsIgnoreCase("true")) {
			enableCoworker=true;
			tabs.setVisibility(View.VISIBLE);
		} else {
			enableCoworker=false;
			tabs.setVisibility(View.GONE);
		}

		dbhelper=UandMeApplication.getDBInstance(this);

		selectedList = new ArrayList<ContactData>();
		selectedContactList = new ArrayList<>();
		selectedContactNumbers = new LinkedHashSet<>();
		updatedNumbers = new LinkedHashSet<>();
		selectContactNames = new HashSet<String>();
		selecetdUandMeIds = new HashSet<String>();

		// Without extras, or without "update_contacts", the screen stays in create mode.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			groupname = extras.getString("groupname");
			groupProfilePicPath = extras.getString("filePath");

			if (extras.containsKey("update_contacts") ) {

				isUpdated = true;
				groupId = extras.getString("groupid");

				String contactnos = extras.getString("update_contacts");
				if (contactnos != null) {
					// The existing members arrive as one comma-separated string, e.g. "111,222"
					// gives two numbers; a number with no stored contact is skipped and added to
					// none of the four collections.
					String group_contacts[] = contactnos.split(",");
					for (String number : group_contacts) {

					  ContactData contactData = dbhelper.getContactByNumber(number);
					  if(contactData!=null){
						  selectedContactNumbers.add(number);
						  updatedNumbers.add(number);
                          selectedContactList.add(contactData);
						  selecetdUandMeIds.add(Util.getImeiNumberFromUandMeId(contactData.getUandmeId()));
					  }

					}

				}

				titleTv.setText(Util.getStringResourceByName(this, R.string.add_cont_existing));

			} else {

			isUpdated = false;
		}
     	} else {

			isUpdated = false;
		}

		// The adapter reads isUpdated and the preloaded lists while creating its fragments, so it
		// must be created after the extras are parsed.
		mPagerAdapter = new NavigationAdapter(getSupportFragmentManager(), enableCoworker);

		mPager = (ViewPager) findViewById(R.id.pager);

		mPager.setAdapter(mPagerAdapter);
		// A limit of 3 is above the two-page maximum, so every tab fragment stays alive and keeps
		// its selection while swiping.
		mPager.setOffscreenPageLimit(3);

        tabs.setViewPager(mPager);

		// Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px
		// between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mPager.setPageMargin(pageMargin);
		mPager.setCurrentItem(0);
				
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Slides the header back to its resting position whenever another tab is selected,
				// undoing any offset a scrolled page left on it.
				mHeaderView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		if (isUpdated) {
			titleTv.setText(Util.getStringResourceByName(parentActivity, R.string.add_cont_existing));
		}
		// Paired with the unregister call in onDestroy; the fragments send "createList" to run the
		// confirm logic in createGroup.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				createGroup, new IntentFilter("createList"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.action_search_menu, menu);
		// The OK action is inflated but hidden, so confirmation normally comes through the
		// "createList" broadcast instead.
		menu.findItem(R.id.action_ok).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_ok:

			// A group may hold at most 500 numbers; 501 selected numbers shows the limit alert and
			// stops here.
			if(selectedContactNumbers != null && selectedContactNumbers.size()>500){
		       appAlert.show(Util.getStringResourceByName(parentActivity, R.string.max_limit_group));
		       return true;
			}

			if (Util.isNetworkAvailable(parentActivity)) {
				if (isUpdated) {

					if (selectContactNames.size() > 0) {

						ArrayList<String> data = new ArrayList<String>();
						data.addAll(selectContactNames);
						// Joins the selected names with commas and drops the trailing one, e.g.
						// {"Ann","Bob"} becomes "Ann,Bob," then "Ann,Bob", used as the dialog
						// title.
						StringBuffer sbuffer = new StringBuffer();
						for (int i = 0; i < data.size(); i++) {
							sbuffer = sbuffer.append(data.get(i)).append(",");
						}
						showConfirmationDialog(sbuffer.toString().substring(0,
								sbuffer.toString().length() - 1));

					} else {
						Toast.makeText(this,
								Util.getStringResourceByName(this,R.string.selectonecontact),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					showAlert();
				}

				} else {
				appAlert.show(Util.getStringResourceByName(parentActivity,R.string.nointernet));
			}

			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks for a yes/no confirmation and then starts the create or update task; with no selected
	 * ids it only shows a toast.
	 */
	private void showAlert() {

		if (selecetdUandMeIds.size() < 1) {
			Toast.makeText(parentActivity,
					Util.getStringResourceByName(parentActivity, R.string.selectonecontact),
					Toast.LENGTH_SHORT).show();
		} else {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parentActivity);

			if (isUpdated) {
				alertDialogBuilder
						.setTitle(Util.getStringResourceByName(parentActivity, R.string.updategroup))
						.setMessage(Util.getStringResourceByName(parentActivity, R.string.updategroupalert));
			} else {
				alertDialogBuilder
						.setTitle(Util.getStringResourceByName(parentActivity, R.string.creategroup))
						.setMessage(Util.getStringResourceByName(parentActivity, R.string.creategroupalert));
			}

			alertDialogBuilder.setCancelable(false)
					.setPositiveButton(Util.getStringResourceByName(parentActivity, R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									// Network is checked again because the state may have changed
									// while the dialog was open.
									if (Util.isNetworkAvailable(parentActivity)) {
										if (isUpdated) {
											// This path passes 0 as the message count, since no
											// count is entered in this dialog.
											new UpdateGroupAsyncTask(0).execute();
										} else {
											new CreateGroupAsyncTask().execute();
										}
									} else {
										appAlert.show(Util.getStringResourceByName(parentActivity,R.string.nointernet));
									}
								}
							})
					.setNegativeButton(Util.getStringResourceByName(parentActivity, R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		}

	}
	/**
	 * Shows the group dialog titled with the selected names and, on success, starts the matching
	 * task with the count the dialog returns.
	 */
	private void showConfirmationDialog(String title) {

		UandMeGroupDialog dialog = new UandMeGroupDialog(this, title, "", Util.getStringResourceByName(this,R.string.ok), Util.getStringResourceByName(this,R.string.friends_invite_popup_cancel),
				new GroupDialogCallBack() {

					@Override
					public void onSuccess(String mesg) {
						// The count defaults to 0; a non-numeric reply is caught, nothing is
						// saved, and the task still runs with 0.
						int count = 0;
						if (mesg != null && !TextUtils.isEmpty(mesg)) {
							try {
								count = Integer.parseInt(mesg);
								// Saved under the current group id so the count for this group can
								// be read back later from "gmsgcount".
								gCountPrefs.edit().putInt(groupId,count).apply();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (Util.isNetworkAvailable(GroupChatTabPage.this)) {
							if (isUpdated) {
								new UpdateGroupAsyncTask(count).execute();
							} else {
								new CreateGroupAsyncTask().execute();
							}
						} else {
							appAlert.show(Util.getStringResourceByName(GroupChatTabPage.this,R.string.nointernet));
						}
					}

					@Override
					public void onFailure() {

					}
				});
		dialog.show();
	}

			/**
			 * Supplies the tab fragments: position 0 is the contact picker and any other position
			 * is the coworker picker.
			 */
			private class NavigationAdapter extends
			CacheFragmentStatePagerAdapter {
			boolean coworkerEnabled;
		private String TITLES[] ;

		public NavigationAdapter(FragmentManager fm, boolean coworkerEnabled) {
			super(fm);
			this.coworkerEnabled = coworkerEnabled;
			TITLES = new String[] { "Friends" };
			if(coworkerEnabled){
              TITLES = new String[] { "Friends", "Coworker" };
			}

		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		protected Fragment createItem(int position) {
			Fragment f;
            // The modulo keeps the index inside the title array; with two titles, position 1 gives
            // 1 and selects the coworker fragment.
            final int pattern = position % TITLES.length;

            switch (pattern) {
                case 0:
                    f = new CreateGroupAcivity();
                    Bundle args = new Bundle();
                    args.putBoolean("coworkerEnabled", coworkerEnabled);
                    // Only in update mode do the fragments receive the preloaded members, so they
                    // can show them as already selected.
                    if (isUpdated) {
                        args.putSerializable("selectedContactList", selectedContactList);
                        args.putSerializable("updatedNumbers", updatedNumbers);
                    }
                    f.setArguments(args);
                    break;
                default:
                    f = new CoworkersGroupChat();
                    Bundle args1 = new Bundle();
                    if (isUpdated) {
                        args1.putSerializable("selectedContactList", selectedContactList);
                    }
                    f.setArguments(args1);
                    break;
            }
			return f;
		}
	}

	@Override
	public void sentData(LinkedHashSet<String> selectedcontactNumbers, Set<String> selectcontactNames, Set<String> selecetduandMeIds) {
	        selecetdUandMeIds = selecetduandMeIds;
			selectedContactNumbers = selectedcontactNumbers;
			selectContactNames = selectcontactNames;
		if (selecetdUandMeIds.size()>0) {
			// Shows the selection count against the limit, e.g. 12 ids gives "   12/500".
			titleTv.setText("   "+selecetdUandMeIds.size()+"/500");
		}
		else{
			titleTv.setText(Util.getStringResourceByName(parentActivity, R.string.creategroup));
		}
	}

	/**
	 * Handles the fragments' confirm request: takes the latest numbers from the intent, enforces
	 * the 500 limit and network, then opens the group name screen or the update confirmation.
	 */
	BroadcastReceiver createGroup = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				Bundle extras = intent.getExtras();
				if (extras != null) {
					if (extras.containsKey("selectedContactNumbers")) {
						// The extra replaces the whole set; without it the set from sentData is
						// kept.
						selectedContactNumbers = (LinkedHashSet<String>) extras.getSerializable("selectedContactNumbers");
					}
				}

				if(selectedContactNumbers != null && selectedContactNumbers.size()>500){
					appAlert.show(Util.getStringResourceByName(parentActivity, R.string.max_limit_group));
					return;
				}

				if (Util.isNetworkAvailable(parentActivity)) {
					if (isUpdated) {

						if (selectContactNames.size() > 0) {

							ArrayList<String> data = new ArrayList<String>();
							data.addAll(selectContactNames);
							if(updatedNumbers != null && selectedContactNumbers != null){
								// Adds the members the group already had, so the update request
								// carries the full list and no existing member is left out.
								selectedContactNumbers.addAll(updatedNumbers);
							}
							StringBuffer sbuffer = new StringBuffer();
							for (int i = 0; i < data.size(); i++) {
								sbuffer = sbuffer.append(data.get(i)).append(",");
							}
							showConfirmationDialog(sbuffer.toString().substring(0,
									sbuffer.toString().length() - 1));

						} else {
							Toast.makeText(GroupChatTabPage.this,
									Util.getStringResourceByName(GroupChatTabPage.this,R.string.selectonecontact),
									Toast.LENGTH_SHORT).show();
						}

					} else {
						if (selecetdUandMeIds.size() < 1) {
							Toast.makeText(parentActivity,
									Util.getStringResourceByName(parentActivity,R.string.selectonecontact),
									Toast.LENGTH_SHORT).show();
						} else {
							// New groups go on to CreateGroupName with both the set and its string
							// form; the group itself is created later in that flow.
							String numbers = Util.setlistToString(selectedContactNumbers);
							Intent createGroup = new Intent(parentActivity, CreateGroupName.class);
							createGroup.putExtra("selectedContactNumbers",selectedContactNumbers);
							createGroup.putExtra("numbers", numbers);
							startActivity(createGroup);
						}
					}
				} else {
					appAlert.show(Util.getStringResourceByName(parentActivity,R.string.nointernet));
				}

			} catch (Exception e) {
			}
		}
	};


	/**
	 * Creates a new group: shows a non-cancelable progress dialog, uploads the picture and calls
	 * the service in the background, then reports the result on the main thread.
	 */
	public class CreateGroupAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new TransparentProgressDialog(parentActivity,
					Util.getStringResourceByName(parentActivity, R.string.creatinggroup));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The upload returns an empty name when there is no picture or it fails, and the group
			// is then created without an icon.
			String picFileName = uploadPicToServer(groupProfilePicPath);
			return createGroupServiceReq(picFileName);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPause may already have dismissed and cleared the dialog, hence the null check.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result != null && !TextUtils.isEmpty(result)) {

				// "success" finishes the whole flow and opens the main tab screen; a duplicate
				// name closes only this screen; anything else, including null, shows the retry
				// alert.
				if (result.equalsIgnoreCase("success")) {

					Util.showToast(parentActivity, groupname + " " + Util.getStringResourceByName(parentActivity, R.string.gcs));

					ChatListFragment.fromChatscreen = true;
					Intent n = new Intent(parentActivity, AppmainTabpager.class);
					startActivity(n);
					for (Activity a:Util.createGroupInstance) {
						    a.finish();
					}

				} else if (result.equalsIgnoreCase("GroupName already Exists")) {

					Util.showToast(parentActivity, Util.getStringResourceByName(parentActivity, R.string.grpname_already_exists));
					GroupChatTabPage.this.finish();

				} else {
					appAlert.show(Util.getStringResourceByName(parentActivity, R.string.tryagain));
				}
			} else {
				appAlert.show(Util.getStringResourceByName(parentActivity, R.string.tryagain));
			}

			ChatScreenActivity.myvar = 1;
		}

	}

	/**
	 * Adds the selected contacts to the existing group, passing the message count from the
	 * confirmation dialog through to updateGroupServiceReq.
	 */
	public class UpdateGroupAsyncTask extends AsyncTask<String, Void, String> {

		private int mesgCount;

		public UpdateGroupAsyncTask(int count) {
			mesgCount = count;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new TransparentProgressDialog(parentActivity,
					Util.getStringResourceByName(parentActivity, R.string.updatecontacts));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return updateGroupServiceReq(mesgCount);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result != null && !TextUtils.isEmpty(result)) {
				if (result.equalsIgnoreCase("success")) {
					// On success the whole create-group flow is closed; on failure the user stays
					// here to retry.
					for (Activity a:Util.createGroupInstance) {
						a.finish();
					}
				} else {
					appAlert.show(Util.getStringResourceByName(parentActivity, R.string.tryagain));
				}
			} else {
				appAlert.show(Util.getStringResourceByName(parentActivity, R.string.tryagain));
			}
			ChatScreenActivity.myvar = 1;
		}
	}

	/**
	 * Returns "success" after storing the new group locally, the server's "GroupName already
	 * Exists" text unchanged, or null for any other reply or error.
	 */
	public String createGroupServiceReq(String picFileName) {
		// If the request throws, result stays empty and parsing it throws a JSONException, which
		// ends in null.
		String result = "";
		String numbers = Util.setlistToString(selectedContactNumbers);
		try {
			JSONObject obj = new JSONObject();
			obj.put("GroupName", groupname);
			obj.put("GroupIcon", picFileName);
			obj.put("ContactsList", numbers);
			obj.put("GroupType", "");
			obj.put("ImeiNo", MethodHelper.getIMEI(parentActivity));
			obj.put("ClientCode","LETCHAT");
			obj.put("MobileNo", MethodHelper.getMasterContact(parentActivity));
			result = MethodHelper.getServiceResponse_ClientMsgs(obj,"CreateGroup");

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result != null) {

			try {
				JSONObject jsa = new JSONObject(result);
				if (jsa != null && jsa.length() > 0) {
					if (jsa.has("Status")) {

						String string = jsa.getString("Status");
						if (string != null) {

							if (string.equalsIgnoreCase("Success")) {
								// The group id comes from the server reply, and local storage
								// happens only once that id is known.
								String groupId = jsa.getString("GroupId");
								insertIntoDb(groupId, picFileName);
								return "success";
							} else if (string.equalsIgnoreCase("GroupName already Exists")) {

								return string;

							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	// Fills numbers, imei and name with comma-separated values of the given numbers;
	// a number without a stored contact stands for the own user.
	private String getStringFromSet(Set<String> selected_details){

		// Always returns an empty string; its output is written to numbers, imei and name.
		// Example: {"111","222"} where only 111 has a contact named Ann gives numbers "111,<own
		// number>" and name "Ann, You".
		String result = "";
		String[] array = selected_details.toArray(new String[selected_details
				.size()]);

		boolean insert = false;
		for (String num : array) {

			ContactData contactData = dbhelper.getContactByNumber(num);

			// The first entry starts each string and later entries append with a leading comma;
			// names use ", " while numbers and ids use ",".
			if(!insert){
			if(contactData==null){
				numbers = MethodHelper.getMasterContact(parentActivity);
				imei = MethodHelper.getIMEI(parentActivity);
				name = "You";
			}else{
				numbers = contactData.getNumber();
				imei = Util.getImeiNumberFromUandMeId(contactData.getUandmeId());
				name = contactData.getName();
			}
				insert=true;
			}else{

				if(contactData==null){
					numbers = numbers + "," +MethodHelper.getMasterContact(parentActivity);
					imei = imei + "," + MethodHelper.getIMEI(parentActivity);
					name =name + ", "+ "You";
				}else{
					numbers = numbers + "," + contactData.getNumber();
					imei = imei +","+ Util.getImeiNumberFromUandMeId(contactData.getUandmeId());

					name =name+ ", "+ contactData.getName();
				}
			}

		}

		return result;
	}

	@Override
	protected void onPause() {
		// Dismissing here keeps the dialog from outliving the window; setting it to null makes the
		// tasks skip their own dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog=null;
		super.onPause();

	}

	/**
	 * Sends the admin id, the full member list and the group id to the add-contacts service;
	 * returns "success" when the reply's lowercase "status" is success, otherwise null.
	 */
	public String updateGroupServiceReq(int mesgCount) {

		try {

			   String createdBy = MethodHelper.getIMEI(parentActivity) + "/"
					+ MethodHelper.getMasterContact(parentActivity);

			    // Must run before the request is built, since it fills numbers, name and imei from
			    // the current selection.
			    getStringFromSet(selectedContactNumbers);

				JSONObject object = new JSONObject();
				object.put("AdminIMEINo",MethodHelper.getIMEI(parentActivity));
				object.put("AdminMobileNo",MethodHelper.getMasterContact(parentActivity));
				object.put("ContactsList",numbers);
				object.put("GroupId",groupId);

				String result =MethodHelper.getServiceResponseForContacts(object,"AddContactsToGroup");

			if (result != null) {
				try {
					JSONObject jsa = new JSONObject(result);
						if (jsa != null && jsa.length() > 0) {
							if (jsa.has("status")) {

								String message = jsa.getString("status");
								if (message != null) {
									if (message.equalsIgnoreCase("success")) {

										if(dbhelper==null){
											dbhelper=UandMeApplication.getDBInstance(parentActivity);
										}
										// The local member list is replaced with the same joined
										// strings that were sent to the server.
										dbhelper.updateGroupContacts(numbers, name, imei, createdBy, groupId,"1");

										try{
											ArrayList<String> uandmeIds = new ArrayList<String>();
											uandmeIds.addAll(selecetdUandMeIds);
											if(uandmeIds != null && uandmeIds.size()>0){
												// Stores the message count once per selected id for
												// this group.
												for(int i=0; i<uandmeIds.size(); i++){

													GroupData groupData = new GroupData(groupId, uandmeIds.get(i), mesgCount);
													GroupData gNew = dbhelper.insertOrUpdateGroupMesgCount(groupData);
                                                    MethodHelper.displayLogmsg("new Msg===", "============"+gNew.getContactnames());
												}

												// The "You created group" chat row and its list
												// entry are added only when the group has no such
												// member-list message yet, so repeated updates do
												// not duplicate it.
												if(!dbhelper.isChatMediaExists(groupId,MediaType.GROUP_USERS.toString())){

													long tsLong = System.currentTimeMillis();
													ChatData		mChatData = new ChatData(tsLong, groupId, "You " + "created group " + "\"" + groupname + "\"", DateUtil.currentGMTDateString(), ChatType.CHAT_GROUP.toString(), MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0l,MessageStatus.SENT.toString(), MethodHelper.getMasterContact(parentActivity), "", "", 0l, 0, "",false);

													// group_users chat insert to db in Chat table
													long id = dbhelper.insertChat(mChatData);
													ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData,dbhelper);

                                                        dbhelper.insertChatListData(chatOverview);

													// Notifies the open chat screen and the chat list so
													// they show the new row without reloading.
													Util.broadcastUIIntent(parentActivity,groupId,id,mChatData,OperationType.ADD_TEXT_MSG);
													Util.broadcastUIIntentChatList(parentActivity,groupId,id,chatOverview,OperationType.ADD_TEXT_MSG);

												}

											}
										}catch (Exception e){
											e.printStackTrace();
										}

										return "success";

									}
								}
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		return null;

	}


	/**
	 * Stores a newly created group, its opening chat message and list entry, then subscribes to
	 * the group's MQTT topic; nothing happens when the id is already stored.
	 */
	private void insertIntoDb(String groupId, String picFileName) {

		GroupData groupData;
		if(dbhelper.getGroupByGroupId(groupId)==null){

			long tsLong = System.currentTimeMillis();

			String s;
			// A non-empty file name becomes a server URL under "GROUP_PICS/"; an empty name is
			// stored as is.
			if (!TextUtils.isEmpty(picFileName)) {
				s = (UandMeApplication.server + "GROUP_PICS/" + picFileName);
			} else {
				s = picFileName;
			}

			// Fills imei, name and numbers, which the GroupData built next reads.
			getStringFromSet(selectedContactNumbers);

			groupData = new GroupData(
					groupId,
					groupname,
					s,
					imei,
					name,
					numbers,
					"1",
					"1",
					MethodHelper.getIMEI(parentActivity) + "/"
							+ MethodHelper.getMasterContact(parentActivity),
					"false", "", DateUtil.currentGMTDateString(), false);
			dbhelper.insertOrUpdateGroup(groupData);

		    ChatData	mChatData = new ChatData(tsLong, groupId, "You " + "created group " + "\"" + groupname + "\"", DateUtil.currentGMTDateString(), ChatType.CHAT_GROUP.toString(), MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0l,MessageStatus.SENT.toString(), MethodHelper.getMasterContact(parentActivity), "", "", 0l, 0, "",false);

			// group_users chat insert to db in Chat table
			dbhelper.insertChat(mChatData);
			ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData, dbhelper);
			dbhelper.insertChatListData(chatOverview);

			// Subscribing to "Group/" plus the id lets this device receive the new group's
			// messages.
			MqttServiceDelegate.subscribe(parentActivity,"Group/"+groupId);

		}


	}

	/**
	 * Returns the uploaded file name, or "" when no path is given or the upload does not answer
	 * "success".
	 */
	private String uploadPicToServer(String selectedPicPath) {
		if (selectedPicPath != null && !TextUtils.isEmpty(selectedPicPath)) {

			try {
				// The time stamp down to milliseconds, joined with the device id and own number,
				// gives each upload a distinct file name.
				SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
				String picName = MethodHelper.getIMEI(parentActivity) + "_"
						+ MethodHelper.getMasterContact(parentActivity) + "_"
						+ dateformat.format(Calendar.getInstance().getTime())
						+ ".jpg";
				String picPath = Util.getValueFromSharedPreferences("uandmedirectorypath",parentActivity)+"/Profile Pictures/"+picName;
				File root = new File(Util.getValueFromSharedPreferences("uandmedirectorypath",parentActivity)+"/Profile Pictures");
				// A second compressed copy is kept locally under the group's name; a failure there
				// is logged and does not stop the upload.
				String path_profilepic = root + "/" + groupname + ".jpg";
				File file_profilepic = new File(path_profilepic);

				try {
					File mSrcFile =new File (selectedPicPath);
					MethodHelper.copyCompressedImage(parentActivity, mSrcFile.getAbsolutePath(), file_profilepic.getAbsolutePath());
				} catch (Exception e3) {
					e3.printStackTrace();
				}

				File mSrcFile =new File (selectedPicPath);
				File mDestFile = new File(picPath);
				try {
					MethodHelper.copyCompressedImage(parentActivity,mSrcFile.getAbsolutePath(), mDestFile.getAbsolutePath());
					if (mDestFile != null && mDestFile.exists()) {
						String responce = JSONParser.uploadImageFileToService(mDestFile, "/service.asmx/UploadGroupPic","GroupPic");
						if (responce != null && responce.length() > 0&& responce.equalsIgnoreCase("success")) {
							if (mSrcFile != null && mSrcFile.exists()) {
								// The source image is deleted only after the server confirms the
								// upload.
								mSrcFile.delete();
							}
							return mDestFile.getName();
						}
					}
				}
				catch ( NullPointerException e ) {
					e.printStackTrace();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return "";
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_tabgroup;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHeaderView = null;
		mPager 		= null;
		titleTv = null;
		subTitleTv = null;
	 	// Clears the fragments' static adapters so they do not hold views of this activity after
	 	// it is destroyed.
	 	CreateGroupAcivity.adapter       = null;
        CoworkersGroupChat.adapter = null;

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				createGroup);
	}

}

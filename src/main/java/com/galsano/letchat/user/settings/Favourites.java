/*
 * Runs a contacts screen with three tabs chosen by the type field, "contacts", "coworker" and
 * "invite". NewChatAdapter draws each tab as four pinned sections over lists loaded from
 * UandMeDbHelper. onCreate loads the lists, binds the views and registers receivers; refresh
 * broadcasts reload every list and rebuild the adapter, and favourite changes made from rows end
 * in such a refresh. The coworker tab posts a company email (code "999") and then fetches
 * coworkers (code "2"), and resultService stores the reply and redraws. In the invite tab
 * selectedContacts tracks ticked rows and becomes the recipient list of an SMS invite; search
 * rebuilds the adapter over filtered copies.
 */
package com.galsano.letchat.user.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galsano.letchat.AroundMyself;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.EditProfileActivity;
import com.galsano.letchat.InvitefriendsActivity;
import com.galsano.letchat.PinnedHeaderListView;
import com.galsano.letchat.PullToRefreshPinnedHeaderListView;
import com.galsano.letchat.R;
import com.galsano.letchat.SectionedBaseAdapter;
import com.galsano.letchat.SettingsActivity;
import com.galsano.letchat.StatusActivity;
import com.galsano.letchat.StickerMarket;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.broadcastchat.BroadCastTabPageAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.FreeSMSContactsList;
import com.galsano.letchat.groupchat.GroupChatTabPage;
import com.galsano.letchat.groupchat.GroupInfoActivity;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.NotificationItem;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.services.ChangeContactService;
import com.galsano.letchat.services.MakeFavouriteService;
import com.galsano.letchat.syncontacts.NewMobileContactsSync;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the tab bar, the company-email done button, select-all, the
 * search clear icon and every popup menu row. It is also the IHTTPCallback of its JSONTask
 * requests, whose replies arrive in resultService tagged by the code passed to execute, and the
 * pull-to-refresh listener of the pinned-header list.
 */
public class Favourites extends BaseActivity implements OnClickListener,IHTTPCallback,PullToRefreshBase.OnRefreshListener<PinnedHeaderListView> {

	/**
	 * Request code sent with PERMISSIONS_CONTACT when requestContacts asks for the contacts
	 * permission.
	 */
	private static final int REQUEST_CONTACTS = 1;

	/**
	 * Local broadcast action that makes notifyReceiver rebuild the notification strip; the click
	 * and delete handlers in addNotificationViews send it after removing a notification from the
	 * database.
	 */
	public static String NOTIFICATION_RECEIVER = "com.galsano.letchat.fragment.chatListexpandablelist";
	public static String PENDING_COUNT_RECEIVER = "com.galsano.letchat.fragment.pendingcount";
	/**
	 * Global broadcast action heard by refreshcontactreceiver. That receiver reloads only when the
	 * intent carries a "number" extra, so the senders in this class always attach one, empty when
	 * no chat needs refreshing.
	 */
	public static final String CONTACTS_REFRESH_STATUS = "com.galsano.letchat.fragment.refreshcontactslist";

	private Menu menu;
	private EditText ed_search;
	private MenuItem overflowMenuItem;
	private MenuItem menuItem;
	private PinnedHeaderListView listview;
	private TextView emptyTv;
	private ProgressBar progressBar;

	private ImageView iv_profilePic;
	NewChatAdapter adapter;
	private Context mContext;
	private UandMeDbHelper dbHelper;
	private UandMeDbHelper dataHelper;
	protected boolean ischecked;
	private String FavName;
	private String favouriteNumber;
	String companyemail;
	private Typeface mRegular;
	private PopupWindow menuPopup;
	private MenuItem moreMenuItem;
	private LinearLayout selectall;
	private LinearLayout friends;
	private LinearLayout txt_coworkers;
	private LinearLayout textView_invite;
	private View view_friends,view_coworkers,view_invite;
	private TextView txt_friends;
	private TextView tv_toast;
	private ImageView iv_contct_friends;
	private ImageView iv_contct_coworkers;
	TextView tv_cowrk_ok;
	private TextView tv_contact_coworkers;
	private TextView tv_contact_invite;
	/**
	 * Filtered copies used while search text is present. afterTextChanged clears all of them on
	 * each change, refills only those of the current tab and builds a search adapter over them;
	 * the other tabs' copies stay empty.
	 */
	private List<ContactData> searchList = new ArrayList<ContactData>();
	private ArrayList<ContactData> mCoworkerList = new ArrayList<ContactData>();
	private List<ContactData> mTotalData = new ArrayList<ContactData>();
	private List<ContactData> favsearchList = new ArrayList<ContactData>();
	private List<ContactData> othersearchlist = new ArrayList<ContactData>();
	private List<ContactData> familysearchlist= new ArrayList<ContactData>();
	private List<ContactData> coworkersearchlist= new ArrayList<ContactData>();
	private ArrayList<ContactData> mTotalDatasearchlist= new ArrayList<ContactData>();
	/**
	 * Full lists read from UandMeDbHelper and shared by every adapter build: contactList holds app
	 * contacts outside the favourites, otherlist the contacts to invite, and mTotalData the
	 * coworker invitees followed by the company-email entries that addemailcontacts appends. A
	 * reload assigns new list objects to these fields, so an adapter built earlier keeps the old
	 * ones.
	 */
	private List<ContactData> favcontactList= new ArrayList<ContactData>();
	private List<ContactData> familycontactList= new ArrayList<ContactData>();
	private List<ContactData> coworkercontactList= new ArrayList<ContactData>();
	private List<ContactData> contactList = new ArrayList<ContactData>();
	private List<ContactData> otherlist = new ArrayList<ContactData>();
	/**
	 * Entries built by addemailcontacts from stored email addresses that share the user's work
	 * domain; cleared and refilled on each pass that finds stored addresses.
	 */
	private List<ContactData> companyEmailList = new ArrayList<ContactData>();
	/**
	 * Invite-tab selection. Row clicks and row checkboxes add or remove one entry,
	 * selectAllOperation fills or clears it, and the tick menu item turns it into the SMS
	 * recipient list; the row handlers tick the select-all box only while its size equals the
	 * invite list's size.
	 */
	private List<ContactData> selectedContacts = new ArrayList<ContactData>();
	/**
	 * True while the search box holds text; lets afterTextChanged rebuild the full adapter once
	 * when the text becomes empty, not on every later empty change.
	 */
	private boolean isInEditMode = false;
	private CheckBox cbSelectAll;
	/**
	 * Decides whether getCoworkersData shows its blocking dialog. onRefresh clears it so the
	 * pull-to-refresh indicator is the only feedback, and getCoworkersData sets it back to true
	 * for the next call.
	 */
	boolean isprogress=true;
	private TextView subTitleTv;
	String message="Hey join me on LetChat, world's best chat app! Texts, group chat (500 mem), 'Events', find friends (Around Me) & share cool stickers.Download @ http://download.example/app";
	int positions=-1;
	private LinearLayout email_layout;
	private EditText ed_coworkermail;
	private LinearLayout error_layout;
	private TextView tv_no_result;
	boolean menuValue=false;
	/**
	 * Current tab: "contacts", "coworker" or "invite". Only the tab cases of onClick change it;
	 * the adapter, the search filter and the visibility checks all branch on it, and in the
	 * coworker tab the list stays hidden until the company email is verified.
	 */
	private String type="contacts";
	/**
	 * Rebuilds the notification strip from the database on each NOTIFICATION_RECEIVER broadcast.
	 */
	BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			insertExpandableListData();
		}
	};
	BroadcastReceiver pendingCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	private LinearLayout notificationContainer;
	private LinearLayout llpendingrequests;
	private LinearLayout slvAroundMeList;
	private TextView tvPendingrequestscount;
	private ImageView iv_findfriends;
	public ArrayList<NotificationItem> notificationList;
	private String emailcotacts;
	private String workingmailString;
	File root;
	public String BROADCAST = "com.galsano.letchat.Appmainfragment";
	DownloadManager dm;
	private long enqueue;
	ImageView profilePic_img;
	boolean isfav = false;
	private AppAlertDialog appAlertDialog;
	MenuItem groupitem,broadcastitem,senditem;
	/**
	 * Handles the local broadcast named after this class that the favourite add and remove
	 * handlers send. The intent must carry "flag" and "name"; flag "ADD" chooses the added text,
	 * any other the removed text. It then relays a global refresh with an empty number, which
	 * makes refreshcontactreceiver reload every list.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals(Favourites.class.getName()))
			{
				String name = intent.getStringExtra("name");
				Util.showToast(mContext, intent.getStringExtra("flag").equals("ADD") ? name+ " added as favorite" :name+" removed from favourite");
				Intent refreshstatus1 = new Intent(CONTACTS_REFRESH_STATUS);
				refreshstatus1.putExtra("number", "");
				mContext.sendBroadcast(refreshstatus1);

			}

		}
	};
	/**
	 * Redraws the current rows on "UPDATE_LASTSEEN" without reloading any list.
	 */
	BroadcastReceiver lastSeenUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Same relay as receiver, for the "change" action: flag "COWORKER" picks the coworker text,
	 * any other the family text, and a global refresh follows.
	 */
	BroadcastReceiver contactReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("change"))
			{
				String name = intent.getStringExtra("name");
				Util.showToast(mContext, intent.getStringExtra("flag").equals("COWORKER") ? name+ " added to coworker" :name+" added to family");
				Intent refreshstatus1 = new Intent(CONTACTS_REFRESH_STATUS);
				refreshstatus1.putExtra("number", "");
				mContext.sendBroadcast(refreshstatus1);

			}

		}
	};
	/**
	 * Reloads every list from the database and rebuilds the visible tab. It is registered both as
	 * a local receiver for "refresh" and as a global one for CONTACTS_REFRESH_STATUS, and
	 * onDestroy unregisters it from both.
	 */
	BroadcastReceiver refreshcontactreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if(progressBar!=null)
					progressBar.setVisibility(View.GONE);
				// Clearing the search text first means the rebuild below shows full lists, and the
				// watcher run by setText sees an empty box.
				if(mContext!=null) {
					if(searchList!=null)
						searchList.clear();
					if(ed_search!=null)
						ed_search.setText("");
					// Only intents with a "number" extra reload; any other returns after the
					// search is cleared. Setting the "contacts_refreshed" flag lets the next
					// coworker-tab tap, which checks Util.getContatcsRefreshed, fetch coworkers
					// again, and the number is passed on so the chat list refreshes too.
					if(intent.hasExtra("number")){
						contactList = dbHelper.getContactListWithoutFav();
						otherlist = dbHelper.getToInviteContactList();
						favcontactList = dbHelper.getFavContactList();
						familycontactList = dbHelper.getFamilyContactList();
						coworkercontactList = dbHelper.getCoworkerContactList();
						mTotalData = dbHelper.getInviteCoworkerContactList();
						addemailcontacts();
						Util.saveContatcsRefreshed("contacts_refreshed", true, mContext);

						Util.broadcastRefreshChatList(context, intent.getStringExtra("number"));
					}else{
						return;
					}

					// With neither app contacts nor favourites the list is hidden and the empty
					// text shown, even if the invite or coworker lists have entries.
					if (
							(contactList != null && contactList.size() > 0) ||
									(favcontactList != null && favcontactList.size() > 0)
							) {

						if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
							listview.setVisibility(View.GONE);
						}else{
							listview.setVisibility(View.VISIBLE);
						}
						emptyTv.setVisibility(View.GONE);

						try {
							// selectAllOperation flips ischecked, so presetting it to true leaves
							// it false, and the rebuild clears every tick and empties
							// selectedContacts.
							if(type.equals("invite")){

								ischecked = true;
								selectAllOperation();
							}else{
								// The final true only matters in the coworker tab, where it passes
								// mTotalData in as the recommended section; with false that
								// section stays empty.
								adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList,mTotalData,null,type,true);
								listview.setAdapter(adapter);

							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					} else {
						// The loading dialog from onCreate is dismissed here because no adapter,
						// whose constructor would dismiss it, gets built.
						if(progressDialog != null)
							progressDialog.dismiss();
						listview.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);

					}

				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	/**
	 * Sets up in a fixed order: fonts before the action bar that uses them, the database before
	 * the first list load, the stored work email before addemailcontacts needs its domain, and the
	 * loaded lists before init builds the first adapter. Everything runs inside one try, so an
	 * exception skips all later steps, including the final receiver registrations.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// Registered on the application context, and onDestroy unregisters it from that same
			// context.
			getApplicationContext().registerReceiver(refreshMywallreceiver,new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
			mContext=this;
			mRegular = Util.getBold(mContext);
			setCustomActionBar();
			setActionBarTitleHide(true);
			// The loading dialog opens only when the device contacts provider has at least one
			// phone row; building any NewChatAdapter dismisses it.
			progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
			progressDialog.setCancelable(false);
			// managedQuery ties the cursor to this activity's lifecycle; only its row count is
			// read.
			Cursor c = managedQuery(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			int count = c.getCount();
			if(count>0)
				progressDialog.show();
			dbHelper=UandMeApplication.getDBInstance(mContext);
			 // The same receiver is listened for locally and system-wide, so refresh requests from
			 // either channel reach it.
			 LocalBroadcastManager.getInstance(mContext).registerReceiver(refreshcontactreceiver,new IntentFilter("refresh"));
			 mContext.registerReceiver(refreshcontactreceiver, new IntentFilter(CONTACTS_REFRESH_STATUS));


			 LocalBroadcastManager.getInstance(mContext).registerReceiver(notifyReceiver,new IntentFilter(NOTIFICATION_RECEIVER));
			 LocalBroadcastManager.getInstance(mContext).registerReceiver(pendingCountReceiver,new IntentFilter(PENDING_COUNT_RECEIVER));
			 LocalBroadcastManager.getInstance(mContext).registerReceiver(lastSeenUpdate,new IntentFilter("UPDATE_LASTSEEN"));

			 tv_toast=(TextView)findViewById(R.id.tv_toast);
			// Shows the offline banner at start; InternetReceiver updates it when connectivity
			// broadcasts arrive.
			if(!Util.isNetworkAvailable(mContext)){
				tv_toast.setVisibility(View.VISIBLE);
				tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
				tv_toast.setText("No Internet Connection");
			}
			LocalBroadcastManager.getInstance(mContext).registerReceiver(InternetReceiver,
					new IntentFilter("com.galsano.letchat.fragment.chatscreen"));

			dataHelper = UandMeApplication.getDBInstance(mContext);
			 appAlertDialog=new AppAlertDialog(mContext);
			 notificationContainer = (LinearLayout)findViewById(R.id.notificationcontainer);
			 llpendingrequests = (LinearLayout)findViewById(R.id.llpendingrequests);
			 error_layout = (LinearLayout)findViewById(R.id.error_layout);
			 tvPendingrequestscount = (TextView)findViewById(R.id.tvPendingrequestscount);
			 iv_findfriends = (ImageView)findViewById(R.id.iv_findfriends);
			 tv_no_result = (TextView)findViewById(R.id.tv_no_result);

			 iv_findfriends.setOnClickListener(new OnClickListener(){
				 @Override
				 public void onClick(View v) {
				 }

			 });
			 // Read before displayContactList because addemailcontacts takes the domain after "@"
			 // from it.
			 workingmailString = MethodHelper.getMasterWorkingmailId(this);

				 displayContactList();
				 init();

				 // Nothing loaded yet: shows the empty text and starts the phone contact sync,
				 // which falls back to reloading from the database when a sync cannot start.
				 if ((contactList == null || contactList.size() <= 0) && (favcontactList == null || favcontactList.size() <= 0)) {
					 emptyTv.setVisibility(View.VISIBLE);
					 emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
					 progressBar.setVisibility(View.GONE);
					 startAsyncTask();
				 }

				 // Needs notificationContainer, found above, because it clears and refills that
				 // layout.
				 insertExpandableListData();
				 slvAroundMeList = (LinearLayout)findViewById(R.id.slv_aroundme_list);
				 // Each tap toggles the around-me list between shown and hidden.
				 llpendingrequests.setOnClickListener(new OnClickListener() {

					 @Override
					 public void onClick(View v) {

						 if(slvAroundMeList.isShown()){
							 slvAroundMeList.setVisibility(View.GONE);
						 }else{
							 slvAroundMeList.setVisibility(View.VISIBLE);
						 }
					 }
				 });




			 // Receivers for favourite changes and contact-type changes; both answer by relaying a
			 // global refresh.
			 LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,new IntentFilter(Favourites.class.getName()));
			 LocalBroadcastManager.getInstance(mContext).registerReceiver(contactReceiver,new IntentFilter("change"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the action bar with a custom view: the home button finishes the activity, the title
	 * shows the favourites string, and subTitleTv is kept so the invite tab can show the selected
	 * count there.
	 */
	private void setCustomActionBar() {
		LayoutInflater li = LayoutInflater.from(this);
		View customActionBar = li.inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(customActionBar);

		View homeBtn = customActionBar.findViewById(R.id.home);
		homeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTv = (TextView) customActionBar.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);

		subTitleTv = (TextView) customActionBar.findViewById(R.id.customActionBarSubTitle);
		subTitleTv.setTypeface(mRegular);

		ImageView ivProfilePic = (ImageView) customActionBar.findViewById(R.id.iv_profile_pic);
		titleTv.setText(Util.getStringResourceByName(this, R.string.favorites));
		ivProfilePic.setImageResource(R.drawable.top_logo_60x);
	}

	/**
	 * Each handled item still reaches the super call at the end. Add-contact opens the system
	 * insert screen only when requestContacts reports the permission already granted.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:{
				finish();
				break;
			}
			case R.id.mywall:{
				Intent myWall = new Intent(this,AppmainTabpager.class);
				startActivity(myWall);
				finish();
				break;
			}
			// Needs at least one invitee ticked; the confirmation dialog then builds the SMS.
			case R.id.action_tick:{
				if(selectedContacts.size()>0){
					showConfirmDialog(this);


				}
				else{
					Toast.makeText(this, Util.getStringResourceByName(this, R.string.selectonecontact), Toast.LENGTH_SHORT).show();
				}

				break;
			}
			case R.id.action_groupchat:{
				Intent groupIntent = new Intent(this,GroupChatTabPage.class);
				startActivity(groupIntent);
				break;
			}
			case R.id.action_broadcast: {
				Intent bIntent = new Intent(this, BroadCastTabPageAdapter.class);
				startActivity(bIntent);
				break;
			}
			case R.id.action_overflow:{
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else{
					displayMenu();
				}
				break;
			}
			case R.id.action_add_contact: {


				if(!requestContacts())
				{
				Intent addContactIntent = new Intent(android.content.Intent.ACTION_INSERT);
				addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				startActivity(addContactIntent);
				}
				break;
			}
			// Both extras use the key "ClassType", so the second put replaces the first and the
			// activity receives "Contacts".
			case R.id.action_invite_friends: {
				Intent i = new Intent(this, InvitefriendsActivity.class);
				i.putExtra("ClassType", "Invite");
				i.putExtra("ClassType", "Contacts");
				startActivity(i);
				break;
			}

			case R.id.action_settings: {

				startActivity(new Intent(this,SettingsActivity.class));
				break;
			}

			case R.id.menu_item_debug_dbcopy:
				Util.backupDB(mContext);
				break;

			case R.id.myprofile:
				Intent myprofileIntent = new Intent(this, EditProfileActivity.class);
				startActivity(myprofileIntent);
				break;

			case R.id.action_status: {
				startActivity(new Intent(this,StatusActivity.class));
				break;
			}

		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * On OK each non-null selected contact's global number becomes an international number, the
	 * list goes to the SMS app with the invite text, and this screen finishes. A number starting
	 * "00" becomes "+" plus the rest, as "0033612" to "+33612"; one starting "+" is kept;
	 * otherwise a stored country code goes in front, so code "33" with "612" gives "+33612".
	 * Cancel does nothing.
	 */
	private void showConfirmDialog(Favourites contactsListFragment) {

		new UandMeDialog(mContext,
				Util.getStringResourceByName(this,R.string.send_a_sms),
				getResources().getString(R.string.pop_up_sms),
				Util.getStringResourceByName(this,R.string.ok),
				Util.getStringResourceByName(this,R.string.friends_invite_popup_cancel),  new DialogCallback() {

			@Override
			public void onSuccess() {

				ArrayList<String> conList = new ArrayList<>();
				for (int i = 0; i < selectedContacts.size(); i++) {
					ContactData contactData = selectedContacts.get(i);
					if(contactData != null)
					{
						String countryCode = "";
						String phNumber = contactData.getGlobalNumber();
						if(phNumber != null && phNumber.startsWith("00"))
						{
							countryCode = "+";
							phNumber=phNumber.replaceFirst("00","");
						}
						else if(phNumber != null && phNumber.startsWith("+"))
							countryCode = "";
						else if(phNumber != null && phNumber.startsWith("++"))
							countryCode = "";
                            else if(contactData.getCountryCode()!=null&&!TextUtils.isEmpty(contactData.getCountryCode()))
                                countryCode="+"+contactData.getCountryCode();

						phNumber=countryCode+phNumber;
						conList.add(phNumber);
					}
				}
				// Util.convertToMyString turns the number list into the single string placed after
				// "sms:".
				String phNumbersString= Util.convertToMyString(conList);
				Intent intentsms = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:" +phNumbersString));
				intentsms.putExtra("sms_body", message);

				startActivity(intentsms);
				finish();
			}

			@Override
			public void onFailure() {
			}
		}).show();

	}
	/**
	 * Builds a fresh popup each time it opens, three quarters of the screen wide (1080 px gives
	 * 810 px), dropped below the overflow item and showing the user's picture, name and number;
	 * every row routes to this activity's onClick.
	 */
	private void displayMenu() {
		View v = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menulayout, null);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = (metrics.widthPixels);
		width = width - (width / 4);
		menuPopup = new PopupWindow(v, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The overflow item's view in the action bar is the anchor; mContext is this activity, so
		// the cast holds.
		View menuItemView = ((Activity) mContext).findViewById(R.id.action_overflow);

		menuPopup.setContentView(v);
		if (!menuPopup.isShowing())
			menuPopup.showAsDropDown(menuItemView);
		v.findViewById(R.id.relative_layout).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.layout_myprofile).setOnClickListener((OnClickListener) this);

		iv_profilePic = (ImageView) v.findViewById(R.id.iv_profile_pic);
		TextView iv_user = (TextView) v.findViewById(R.id.tv_myprofile);
		TextView iv_contactNumber = (TextView) v.findViewById(R.id.tv_contactNumber);
		setProfilePic();
		iv_user.setText(MethodHelper.getMasterContactName(mContext));
                String countryCode = MethodHelper.getMasterCountryCode(mContext);
                // A code that already starts with "+" or "00" has that prefix removed, so the number
                // is shown with a single leading "+". Code "44" shows "+44" before the number.
                if(countryCode != null && !TextUtils.isEmpty(countryCode))
                {
                    if(countryCode.startsWith("+"))
                        countryCode = countryCode.replaceFirst("^\\++", "");
                    else if(countryCode.startsWith("++"))
                        countryCode = countryCode.substring(2);
                    else if(countryCode.startsWith("00"))
                        countryCode = countryCode.substring(2);
                }
                // The number shown is "+", then the cleaned code, then the stored number.
                iv_contactNumber.setText("+"+countryCode + MethodHelper.getMasterContact(mContext));
		v.findViewById(R.id.tv_status).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_groupchat).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_broadcast).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_settings).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_copydb).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_invite_friends).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_addcontact).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_luck).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_aroundme_menu).setOnClickListener((OnClickListener) this);
		v.findViewById(R.id.tv_events).setOnClickListener((OnClickListener) this);
	}
	/**
	 * Dismisses the keyboard and shows or hides the search item; the toggle only happens once the
	 * menu field has been set.
	 */
	public void onMenuClick(boolean isClick) {

		if (ed_search != null) {

			Util.dismissKeyboard(this, ed_search);
		}
		if (menu != null) {
			if (isClick)
				menu.findItem(R.id.action_search).setVisible(true);
			else
				menu.findItem(R.id.action_search).setVisible(false);
		}
	}


	/**
	 * Binds the search action view. After this runs, ed_search points to the menu's box instead of
	 * the layout one found in init, so later search reads and clears use the menu box.
	 */
	private void inflateSearch(final Menu menu1) {
		View view = menu1.findItem(R.id.action_search).getActionView();

		ImageView imageView = (ImageView) view.findViewById(R.id.iv_clear_search);
		imageView.setOnClickListener(this);

		ed_search = (EditText) view.findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(textWatcher);
		ed_search.setTypeface(mRegular);

		menuItem = menu1.findItem(R.id.action_search);
		MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {

			// Called when the action view expands
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				ed_search.addTextChangedListener(textWatcher);
				menu1.findItem(R.id.action_groupchat).setVisible(false);
				menu1.findItem(R.id.action_broadcast).setVisible(false);
				ed_search.addTextChangedListener(textWatcher);
				if (overflowMenuItem != null)
					overflowMenuItem.setVisible(false);
				if (moreMenuItem != null)
					moreMenuItem.setVisible(false);
				if (mContext != null && ed_search != null){
					ed_search.requestFocus();
					ed_search.setText("");
				}
				return true; // Return true to expand action view
			}

			// Called when the action view collapses
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
					listview.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.VISIBLE);
				}

				emptyTv.setVisibility(View.GONE);
				if(type.equals("invite")){
					menu1.findItem(R.id.action_groupchat).setVisible(false);
					menu1.findItem(R.id.action_broadcast).setVisible(false);
				}
				else{
					menu1.findItem(R.id.action_groupchat).setVisible(false);
					menu1.findItem(R.id.action_broadcast).setVisible(false);
				}
				NewChatAdapter adapter=new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList,mTotalData,null,type,true);
				listview.setAdapter(adapter);
				if(this!=null && ed_search != null){
					Util.dismissKeyboard(mContext, ed_search);
				}
				return true; // Return true to collapse action view
			}
		});

	}

	/**
	 * Finds the screen's views and listeners and builds the first adapter. The list view is the
	 * pull-to-refresh variant, so the cast to PullToRefreshPinnedHeaderListView holds; the adapter
	 * built here passes false last, so a coworker tab gets no recommended section until a later
	 * rebuild.
	 */
	private void init() {


		ed_search = (EditText) findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(textWatcher);



		listview = (PinnedHeaderListView) this.findViewById(R.id.lv_ptr);
		((PullToRefreshPinnedHeaderListView) listview).setOnRefreshListener(this);
		if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
			listview.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.VISIBLE);
		}
		emptyTv = (TextView) findViewById(R.id.emptyTv);
		emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);


		friends=(LinearLayout)findViewById(R.id.textView_friends);
		friends.setOnClickListener(this);
		txt_coworkers=(LinearLayout)findViewById(R.id.textView_coworkers);
		textView_invite=(LinearLayout)findViewById(R.id.textView_invite);
		txt_coworkers.setOnClickListener(this);
		textView_invite.setOnClickListener(this);
		view_friends=findViewById(R.id.view_friends);
		view_invite=findViewById(R.id.view_invite);
		view_coworkers=findViewById(R.id.view_coworkers);
		txt_friends=(TextView)findViewById(R.id.txt_friends);
		txt_friends.setTypeface(mRegular);
		iv_contct_friends=(ImageView)findViewById(R.id.iv_contct_friends);
		iv_contct_coworkers=(ImageView)findViewById(R.id.iv_contct_coworkers);
		tv_contact_coworkers=(TextView)findViewById(R.id.tv_contact_coworkers);
		tv_contact_coworkers.setTypeface(mRegular);
		tv_contact_invite=(TextView)findViewById(R.id.tv_contact_invite);
		tv_contact_invite.setTypeface(mRegular);
		selectall=(LinearLayout)findViewById(R.id.selectall);
		selectall.setVisibility(View.GONE);
		cbSelectAll=(CheckBox)findViewById(R.id.itemCheckBox_sms);
		tv_selectall=(TextView)findViewById(R.id.tv_select_all);
		tv_selectall.setTypeface(mRegular);
		isInEditMode = false;
		selectall.setOnClickListener(this);

		// The company-email entry row for the coworker tab; its done button leads to the
		// UpdateCompanyEmail request in onClick.
		email_layout = (LinearLayout)findViewById(R.id.email_layout);
		ed_coworkermail = (EditText)findViewById(R.id.coworker_dialog);
		tv_cowrk_ok = (TextView)findViewById(R.id.done_btn);
		tv_cowrk_ok.setTypeface(mRegular);
		tv_cowrk_ok.setOnClickListener(this);

		try {
			if ((contactList != null && contactList.size() > 0)
					|| (favcontactList != null && favcontactList.size() > 0)) {
				emptyTv.setVisibility(View.GONE);
				if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
					listview.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
				if(progressDialog != null)
					progressDialog.dismiss();
				adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList, mTotalData, null, type, false);
				listview.setAdapter(adapter);
			} else {
				listview.setVisibility(View.GONE);
				emptyTv.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}



	}
	/**
	 * Loads the lists shown at start from the database, then appends the company-email entries to
	 * mTotalData.
	 */
	protected void displayContactList() {


		contactList = dbHelper.getContactListWithoutFav();
		otherlist = dbHelper.getToInviteContactList();
		favcontactList = dbHelper.getFavContactList();
		coworkercontactList = dbHelper.getCoworkerContactList();
		mTotalData = dbHelper.getInviteCoworkerContactList();
		addemailcontacts();
	}

	private void addemailcontacts() {
		if (Util.getCompanyEmailVerified(mContext)) {
			emailcotacts = Util.getContactEmailWithoutNumber(mContext);
			if (workingmailString != null) {
				if (!workingmailString.equals("")) {
					String domain="";
					if (workingmailString.contains("@")) {
						String[] mail = workingmailString.split("@");

						domain=mail[1];
					}
					if (emailcotacts != null) {
						if (!emailcotacts.equals("")) {
							try {
								companyEmailList.clear();
								String[] result = emailcotacts.split(",");
								List<String> list = Arrays.asList(result);
								Set<String> set = new HashSet<String>(list);
								String[] listemail = new String[set.size()];
								set.toArray(listemail);

								for (int i = 0; i < listemail.length; i++) {
									if (listemail[i].contains("@")) {
										String emaildomain = listemail[i].split("@")[1];
										if (emaildomain.equalsIgnoreCase(domain)) {
											ContactData data = new ContactData();
											data.setName(listemail[i]);
											data.setProfilePic("");
											data.setCmpyEmailId(listemail[i]);
											companyEmailList.add(data);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Appends without removing earlier entries, so callers reload mTotalData from
					// the database before each call; otherwise the same addresses would appear
					// twice.
					mTotalData.addAll(companyEmailList);
				}
			}
		}
	}

	/**
	 * Clears the search list, rebuilds the adapter from the lists in memory, closes the popup and
	 * keeps the soft keyboard hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(searchList != null)
			searchList.clear();

		try {


			if ((contactList != null && contactList.size() > 0) || (favcontactList != null && favcontactList.size() > 0)) {
				if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
					listview.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.VISIBLE);
				}

				adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList,mTotalData,null,type,false);

				listview.setAdapter(adapter);
				if(emptyTv != null)
					emptyTv.setVisibility(View.GONE);


			} else {
				if(emptyTv != null) {
					emptyTv.setVisibility(View.VISIBLE);
					emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		closeMenu();
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}
	/**
	 * Any finger-down anywhere closes the popup menu before normal dispatch, so tapping outside it
	 * dismisses it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			closeMenu();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Clearing the search text runs the watcher, which restores the full list if a search was
	 * active.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (ed_search != null) {
			ed_search.setText("");
			Util.dismissKeyboard(mContext, ed_search);
		}
		closeMenu();
	}

	public void closeMenu() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	/**
	 * inflateSearch runs first so the search view is bound before items are hidden. setVisible
	 * returns the item, so groupitem, broadcastitem and senditem keep the items that the tab cases
	 * in onClick toggle; those cases need this menu to exist.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.actionbar_menu, menu);


		inflateSearch(menu);

		menu.findItem(R.id.notif).setVisible(false);
		groupitem = menu.findItem(R.id.action_groupchat).setVisible(false);
		broadcastitem = menu.findItem(R.id.action_broadcast).setVisible(false);
		senditem = menu.findItem(R.id.action_tick).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Opens the system add-contact screen with the phone prefilled and request code 118. A
	 * non-empty code gets "+" in front, so "33" and "612" fill "+33612"; a null code adds nothing.
	 * A null number or a missing permission opens nothing.
	 */
	private void startAddContactActivity(Context context, String userNum, String countryCode) {
		try {
			if (userNum != null) {

				if(!requestContacts())
				{
				Intent addContactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
				String country = countryCode;
				if(country != null && !TextUtils.isEmpty(country))
				{
					country  = "+" + country;
				}
				if (country == null)
					country = "";
				addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, "");
				addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, country + userNum);
				addContactIntent.putExtra("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", true);
				addContactIntent.putExtra("finishActivityOnSaveCompleted", true);
				((Activity) context).startActivityForResult(addContactIntent, 118);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * At most one email invite runs at a time. A finished AsyncTask cannot be executed again, so
	 * it is dropped and a new one made for this contact; while one is running, a further tap is
	 * ignored and its contact is not sent.
	 */
	private EmailAsyncTask emailAsyncTask = null;
	private void startAsyncTask(ContactData contactData) {
		if(emailAsyncTask != null && emailAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			emailAsyncTask.cancel(true);
			emailAsyncTask = null;
		}
		if(emailAsyncTask == null)
			emailAsyncTask = new EmailAsyncTask(contactData);

		if(emailAsyncTask != null && emailAsyncTask.getStatus() != AsyncTask.Status.RUNNING)
			emailAsyncTask.execute(false);
	}
	/**
	 * Cancels and forgets the email task; called from onDestroy.
	 */
	private void stopAsyncTask()
	{
		if(emailAsyncTask != null)
		{
			emailAsyncTask.cancel(true);
			emailAsyncTask = null;
		}
	}
	/**
	 * Sends one coworker email invite off the main thread and reports the outcome with a toast.
	 */
	public class EmailAsyncTask extends AsyncTask<Boolean, Void, Boolean>{

		private ContactData coworker;
		public EmailAsyncTask(ContactData coworker)
		{
			this.coworker = coworker;
		}
		/**
		 * Replaces any open dialog with a cancelable "sending" dialog.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissProgress();
			progressDialog = new TransparentProgressDialog(Favourites.this, Util.getStringResourceByName(Favourites.this,R.string.sending));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			return emailServiceReq(coworker);
		}

		/**
		 * The toast appears only while progressDialog is non-null, so a dialog dismissed through
		 * dismissProgress in the meantime silences the result.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				if(result){
					Util.showToast(mContext, Util.getStringResourceByName(mContext,R.string.freesms_succes));
				}else{
					Util.showToast(mContext, Util.getStringResourceByName(mContext,R.string.failedsending));
				}
			}
		}

	}
	/**
	 * Posts the coworker's number, name and company email plus the user's number and device id to
	 * "InvitetoCoworkers", and returns true only when the reply is a JSON object whose STATUS
	 * equals "success", ignoring case. A null coworker, a failed call, unparsable text or a
	 * missing STATUS all give false. Runs on the task's background thread.
	 */
	public boolean emailServiceReq(ContactData coworker) {
		String result = "";
		boolean ret = false;
		if(coworker != null)
		{
			try {
				try {
					JSONObject obj = new JSONObject();
					obj.put("toMobileNo", coworker.getNumber());
					obj.put("UserName", coworker.getName());
					obj.put("toEmail", coworker.getCmpyEmailId());
					obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
					obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
					result = MethodHelper.getServiceResponse_ClientMsgs(obj, "InvitetoCoworkers");

				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONObject jsa;
				if (result != null) {
					try {
						jsa = new JSONObject(result);
						if (jsa != null && jsa.length() > 0) {
							String message = jsa.getString("STATUS");
							if(message != null && message.equalsIgnoreCase("success")){
								ret = true;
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
		return ret;
	}

	/**
	 * Dismisses and forgets the current dialog so the next step creates its own.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Handles every click routed to this activity; the tab cases also need the menu created in
	 * onCreateOptionsMenu, since they toggle its items.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			// Friends tab: underlines it with the selected colour and the other two with the plain
			// one, hides the coworker and invite extras and shows the full contacts adapter.
			case R.id.textView_friends  :
				senditem.setVisible(false);
				groupitem.setVisible(true);
				broadcastitem.setVisible(true);
				type="contacts";
				subTitleTv.setVisibility(View.GONE);
				selectall.setVisibility(View.GONE);
				tv_no_result.setVisibility(View.GONE);
				error_layout.setVisibility(View.GONE);
				email_layout.setVisibility(View.GONE);
				view_friends.setBackgroundColor(Color.parseColor("#04A1F2"));
				view_invite.setBackgroundColor(Color.parseColor("#3C4E6F"));
				iv_contct_friends.setImageResource(R.drawable.contacts_friends_new);
				iv_contct_coworkers.setImageResource(R.drawable.contacts_coworkers);
				ed_search.setText("");
				view_coworkers.setBackgroundColor(Color.parseColor("#3C4E6F"));
				listview.setVisibility(View.VISIBLE);
				emptyTv.setVisibility(View.GONE);
				if(searchList != null)
					searchList.clear();
				adapter=new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList,mTotalData,null,type,false);
				listview.setAdapter(adapter);


				break;
			// Coworker tab. The email row shows when no work email is stored. If the email was
			// just updated, coworkers are fetched and the list stays hidden until resultService
			// shows it; if verified, a contacts refresh since the last fetch triggers a new fetch
			// and resets that flag, otherwise the cached lists show with the recommended section;
			// if not verified, the error layout appears.
			case R.id.textView_coworkers  :

				senditem.setVisible(false);
				groupitem.setVisible(true);
				broadcastitem.setVisible(true);
				type="coworker";

				ed_search.setText("");
				selectall.setVisibility(View.GONE);
				subTitleTv.setVisibility(View.GONE);

				email_layout.setVisibility(View.GONE);
				view_friends.setBackgroundColor(Color.parseColor("#3C4E6F"));
				view_coworkers.setBackgroundColor(Color.parseColor("#04A1F2"));
				view_invite.setBackgroundColor(Color.parseColor("#3C4E6F"));
				iv_contct_friends.setImageResource(R.drawable.contacts_friends);
				iv_contct_coworkers.setImageResource(R.drawable.contacts_coworkers_new);

				PreferenceManager.getDefaultSharedPreferences(mContext);
				boolean coworker_email_status=Util.getCompanyEmailStatus(mContext);
				boolean coworker_email_verified=Util.getCompanyEmailVerified(mContext);
				workingmailString = MethodHelper.getMasterWorkingmailId(this);
				if (workingmailString != null) {
					if(!workingmailString .equals("")){
						email_layout.setVisibility(View.GONE);
					}else{
						email_layout.setVisibility(View.VISIBLE);
					}
				}else{
					email_layout.setVisibility(View.VISIBLE);
				}
				if(coworker_email_status){
					tv_no_result.setVisibility(View.GONE);
					getCoworkersData();
					listview.setVisibility(View.GONE);
				}else {
					if (coworker_email_verified) {
						boolean contact_status = Util.getContatcsRefreshed(mContext);
						if (contact_status) {
							getCoworkersData();

							Util.saveContatcsRefreshed("contacts_refreshed", false, mContext);
						} else {


							tv_no_result.setVisibility(View.GONE);
							error_layout.setVisibility(View.GONE);


							adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList, mTotalData, null, type, true);

							listview.setAdapter(adapter);
						}
					}else{
						error_layout.setVisibility(View.VISIBLE);
					}

				}


				break;
			// Invite tab: shows the tick item, the select-all row and the selected count in the
			// subtitle.
			case R.id.textView_invite  :
				senditem.setVisible(true);
				groupitem.setVisible(false);
				broadcastitem.setVisible(false);
				type="invite";
				ed_search.setText("");
				subTitleTv.setVisibility(View.VISIBLE);
				selectall.setVisibility(View.VISIBLE);
				tv_no_result.setVisibility(View.GONE);
				error_layout.setVisibility(View.GONE);
				email_layout.setVisibility(View.GONE);
				view_friends.setBackgroundColor(Color.parseColor("#3C4E6F"));
				view_coworkers.setBackgroundColor(Color.parseColor("#3C4E6F"));
				view_invite.setBackgroundColor(Color.parseColor("#04A1F2"));
				iv_contct_friends.setImageResource(R.drawable.contacts_friends);
				iv_contct_coworkers.setImageResource(R.drawable.contacts_coworkers);
				listview.setVisibility(View.VISIBLE);
				emptyTv.setVisibility(View.GONE);
				// As on a contacts refresh: every invite entry starts unticked, the subtitle
				// counting "0 contacts selected".
				ischecked = true;
				selectAllOperation();
				break;
			// Checks in order: connection, non-empty text, address format, then domain; each
			// failure shows its alert. Without a server url the version-update service is started
			// and nothing is sent, so the user must tap again. Otherwise the address is kept in
			// companyemail for resultService and posted to UpdateCompanyEmail with code "999".
			case R.id.done_btn :
				if (Util.isNetworkAvailable(mContext)) {
					appAlert = new AppAlertDialog(mContext);
					if (ed_coworkermail.getText().toString().length() > 0) {

						if (emailValidation()) {
							if (emailDominValidation()) {



								if (UandMeApplication.url == null) {
									UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
								} else {
									companyemail=ed_coworkermail.getText().toString();
									addCoworkerTask = new JSONTask(this);
									progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
									progressDialog.setCancelable(true);
									progressDialog.show();
									String param = Util.paramCoworker(MethodHelper.getIMEI(mContext), MethodHelper.getMasterContact(mContext), ed_coworkermail.getText().toString());

									addCoworkerTask.execute(new String[]{UandMeApplication.url + "/UpdateCompanyEmail", param, "999"});

								}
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

					appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
				}

				break;
			// Tapping the select-all row flips the whole invite selection.
			case R.id.selectall:
				selectAllOperation();
				break;
			// Clearing search also collapses the search item, which rebuilds the full list.
			case R.id.iv_clear_search: {
				if (ed_search != null) {
					ed_search.setText("");
					Util.dismissKeyboard(mContext, ed_search);
				}
				if (menuItem != null)
					menuItem.collapseActionView();
				break;
			}
			case R.id.relative_layout: {
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
				}
				break;
			}
			case R.id.tv_status:
				startActivity(new Intent(mContext, StatusActivity.class));
				break;
			case R.id.tv_settings:
				startActivity(new Intent(mContext,SettingsActivity.class));
				break;
			case R.id.layout_myprofile:
				Intent myprofileIntent = new Intent(mContext, EditProfileActivity.class);
				startActivity(myprofileIntent);
				break;

			case R.id.tv_addcontact:

				if(!requestContacts())
				{
				Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
				addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				startActivity(addContactIntent);
				}
				break;
			case R.id.tv_groupchat:
				Intent groupIntent = new Intent(mContext,GroupChatTabPage.class);
				startActivity(groupIntent);
				break;

			case  R.id.tv_broadcast:
				Intent bIntent = new Intent(mContext, BroadCastTabPageAdapter.class);
				startActivity(bIntent);
				break;
			case R.id.tv_invite_friends:
				Intent inviteObj = new Intent(mContext,InvitefriendsActivity.class);
				inviteObj.putExtra("ClassType", "Invite");
				startActivity(inviteObj);
				break;
			case R.id.tv_aroundme_menu:
				startActivity(new Intent(mContext, AroundMyself.class));
				break;
			case R.id.tv_copydb:
				Util.backupDB(mContext);
				break;
			case R.id.iv_home_menu:
				menuValue=!menuValue;

				break;
	}}
	/**
	 * Flips ischecked and applies it to every invite entry: when true each is marked selected and
	 * added to selectedContacts unless already there, when false each is unmarked and the
	 * selection cleared. The adapter is then rebuilt and the subtitle shows the count, for example
	 * "3" with the contacts and selected strings after selecting a list of three.
	 */
	private void selectAllOperation() {
		ischecked=!ischecked;
		cbSelectAll.setChecked(ischecked);
		for (int i = 0; i < otherlist.size(); i++) {
			ContactData contactData = otherlist.get(i);
			if (ischecked) {
				contactData.setSelected(true);
				otherlist.get(i).setSelected(true);
				if (!selectedContacts.contains(contactData))
					selectedContacts.add(contactData);
			} else {
				contactData.setSelected(false);
				otherlist.get(i).setSelected(false);
				selectedContacts.clear();
			}
		}
		if (!ischecked)
			tv_selectall.setText(Util.getStringResourceByName(this,R.string.select_all_contacts));
		else
			tv_selectall.setText(Util.getStringResourceByName(this,R.string.select_all_contacts));
		adapter=new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList,mTotalData,null,type,true);
		listview.setAdapter(adapter);
		if (selectedContacts.size() < 1) {
			subTitleTv.setText("0 "+Util.getStringResourceByName(this,R.string.contacts)+" "+Util.getStringResourceByName(this,R.string.Selected));
			subTitleTv.setTypeface(mRegular);
		}
		else {

			subTitleTv.setText(selectedContacts.size()+" "+Util.getStringResourceByName(this,R.string.contacts)+" "+Util.getStringResourceByName(this,R.string.Selected));
			subTitleTv.setTypeface(mRegular);
		}
	}

	/**
	 * JSONTask instances for the coworker fetch, the company email update and favourite additions;
	 * resultService falls back to the coworker task's error message when no favourite task exists.
	 */
	private JSONTask mCoworkerTask;
	private JSONTask addCoworkerTask;
	private JSONTask addFavTask;
	private TransparentProgressDialog progressDialog;
	private AppAlertDialog appAlert;
	private String countryCode;

	private String param;

	/**
	 * Number and country code of the last coworker row bound in section 2; the invite button's
	 * branch for other sections reads them.
	 */
	private String mobileNo;
	/**
	 * Fetches coworkers from "/GetCoworkers" with code "2". It does nothing offline, and without a
	 * server url it only starts the version-update service. The blocking dialog is shown unless
	 * isprogress was cleared by a pull-to-refresh.
	 */
	private void getCoworkersData() {
		if (Util.isNetworkAvailable(getApplicationContext())) {

			if (UandMeApplication.url == null) {
				UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
			} else {
				mCoworkerTask = new JSONTask(this);
				if (isprogress) {
					progressDialog = new TransparentProgressDialog(this, Util.getStringResourceByName(this, R.string.loadingcoworkers));
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				} else {
					isprogress = true;



				}
				param = Util.getMyCoworkers(MethodHelper.getIMEI(this), MethodHelper.getMasterContact(this), "");
				mCoworkerTask.execute(new String[]{UandMeApplication.url + "/GetCoworkers", param, "2"});

			}
		}

	}
			TextView tv_selectall;

			/**
			 * Draws a round picture with letters at 200 by 200 through UandMeApplication; only the
			 * picture, image view, index text, name, position and group flag are passed on.
			 */
			private void displayPic(String profilePic, final ImageView ivProfilePic, boolean isShowPic, ProgressBar progressbar,String sdcardPath, String senderName, TextView indexTv, int pos, boolean groupMessage) {
				UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic,200, 200, indexTv, senderName, pos,groupMessage);
			}

	// Sections: 0 favourites, 1 coworkers, 2 app contacts or recommended coworkers, 3 contacts to invite
	private class NewChatAdapter extends SectionedBaseAdapter {

		/**
		 * Contact of the row bound last. Every click listener reads this shared field at click
		 * time, so each one fetches its own entry again from the section list by the view id,
		 * which is set to the row position.
		 */
		private ContactData contactData;
		int count=0,count1=0;
		private List<ContactData> uandMecontactList = new ArrayList<ContactData>();
		private List<ContactData> favcontactList = new ArrayList<ContactData>();
		private List<ContactData> familycontactList = new ArrayList<ContactData>();
		private List<ContactData> coworkerscontactList = new ArrayList<ContactData>();
		private List<ContactData> recommenedcoworkerscontactList = new ArrayList<ContactData>();
		/**
		 * One map per letter is put into both uandmesection and othersection when an index is
		 * wanted.
		 */
		String[] AlphaIndices = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		private List<HashMap<String, String>> uandMecontactsList = new ArrayList<HashMap<String, String>>();
		private List<ContactData> otherUandMelist = new ArrayList<ContactData>();
		ArrayList<Integer> favIndices;
		ArrayList<HashMap<String, String>> uandmesection, othersection;
		ArrayList<Integer> uandmeIndices, otherIndices;
		private String searchString;

		/**
		 * Keeps only the lists the tab shows: the coworker tab keeps its coworkers and, when the
		 * last argument is true, mTotalmData as the recommended section; the invite tab keeps the
		 * invite list; any other tab keeps the app, favourite and family lists. The remaining
		 * sections stay empty lists, so their counts are 0. The issearch field is always set true;
		 * the argument only gates the recommended list. Any build dismisses whatever
		 * progressDialog is open.
		 */
		private NewChatAdapter(Context context, List<ContactData> contactsList, List<ContactData> otherslist, boolean index, List<ContactData> favcontactList, List<ContactData> familycontactList, List<ContactData> coworkercontactList,List<ContactData> mTotalmData,String searchString,String type,Boolean issearch) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			uandmesection = new ArrayList<HashMap<String, String>>();
			othersection = new ArrayList<HashMap<String, String>>();
			uandmeIndices = new ArrayList<Integer>();
			otherIndices = new ArrayList<>();
			this.searchString = searchString;
			this.context = context;
			this.issearch=true;
			if(type.equalsIgnoreCase("coworker")){
				this.coworkerscontactList=coworkercontactList;
				if(issearch)
					this.recommenedcoworkerscontactList = mTotalmData;
			}
			else if(type.equalsIgnoreCase("invite")){
				otherUandMelist=otherslist;
			}else{
				this.uandMecontactList = contactsList;
				this.favcontactList = favcontactList;
				this.familycontactList=familycontactList;
			}
			this.showindex = index;
			// With index on, the first contact of each initial letter gets that letter stored as
			// its INDEX: for "Ann", "Alex", "Bob" in that order, Ann gets "A", Alex nothing, Bob
			// "B". The letter is written into the shared ContactData, so it stays on later
			// adapters too; empty names are skipped.
			if (index) {
				for (int i = 0; i < AlphaIndices.length; i++) {
					HashMap<String, String> h = new HashMap<String, String>();
					h.put("alpha", AlphaIndices[i]);
					h.put("value", "false");
					h.put("index", "-");
					uandmesection.add(h);
					othersection.add(h);
				}

				alphaIndexer = new ArrayList<String>();
				int size = contactsList.size();
				for (int i = 0; i < size; i++) {
					ContactData data = contactsList.get(i);
					if (!data.getName().equals("")) {
						String ch = data.getName().substring(0, 1).toUpperCase();
						if (!alphaIndexer.contains(ch)) {
							alphaIndexer.add(ch);
							data.setINDEX(ch);
							uandmeIndices.add(i);
						}
					}
				}
				// In the invite loop alphaIndexer is cleared after every entry, so each named
				// entry gets its own initial and appears in otherIndices.
				alphaIndexer.clear();
				size = otherslist.size();

				for (int i = 0; i < size; i++) {
					ContactData data = otherslist.get(i);
					if (!data.getName().equals("")) {
						String ch = data.getName().substring(0, 1).toUpperCase();
						if (!alphaIndexer.contains(ch)) {
							alphaIndexer.add(ch);
							data.setINDEX(ch);
							otherIndices.add(i);
						}
					}
					alphaIndexer.clear();
				}
			}
		}
		/**
		 * Section 0 is favourites, 1 coworkers, 2 recommended coworkers in the coworker tab or app
		 * contacts otherwise, and 3 or above the invite list.
		 */
		@Override
		public Object getItem(int section, int position) {
			return section == 0 ? favcontactList.get(position) : section==1 ?coworkerscontactList.get(position) :section==2?type.equals("coworker") ? recommenedcoworkerscontactList.get(position):uandMecontactList.get(position) : section == 3 ? otherUandMelist.get(position) : otherUandMelist.get(position);
		}

		/**
		 * Encodes section and position as section * 1000 + position, so section 2 row 5 is 2005;
		 * ids stay distinct while each section has fewer than 1000 rows.
		 */
		@Override
		public long getItemId(int section, int position) {
			return (section * 1000 + position);
		}

		@Override
		public int getSectionCount() {

			return 4;
		}

		/**
		 * Counts follow the same mapping as getItem, so a tab's unused sections report 0 rows and
		 * draw nothing.
		 */
		@Override
		public int getCountForSection(int section) {
			return section == 0 ? favcontactList.size() : section == 1 ? coworkerscontactList.size() : section == 2 ?type.equalsIgnoreCase("coworker")? recommenedcoworkerscontactList.size() :uandMecontactList.size() : section == 3 ? otherUandMelist.size() : otherUandMelist.size();
		}

		/**
		 * Binds one row. A reused row keeps its holder, so every branch resets the visibility of
		 * the buttons it uses; the number view's starting visibility is set only when the row is
		 * first inflated.
		 */
		@Override
		public View getItemView(final int section, final int position, View row, ViewGroup parent) {
				final ViewHolder holder;
				if (row == null) {
					holder = new ViewHolder();
					row = LayoutInflater.from(context).inflate(R.layout.activity_new_chat_list_item, null);
					holder.alphaindex = (TextView)row.findViewById(R.id.alphaindex);
					holder.alphaindex.setTypeface(mRegular);
					holder.username = (TextView) row.findViewById(R.id.username);
					holder.username.setTypeface(mRegular);
					holder.usernumber = (TextView) row.findViewById(R.id.usernumber);
					holder.usernumber.setTypeface(mRegular);
					if(type.equalsIgnoreCase("coworker")){
						holder.usernumber.setVisibility(View.VISIBLE);
					}
					else{
						holder.usernumber.setVisibility(View.GONE);
					}
					holder.index = (TextView)row.findViewById(R.id.tv_index);
					holder.index.setTypeface(mRegular);
					holder.username.setTypeface(mRegular);
					// userstatus is found by the same id as usernumber, so both fields drive one
					// TextView.
					holder.userstatus = (TextView) row.findViewById(R.id.usernumber);
					holder.userstatus.setTypeface(mRegular);
					holder.ivProfilePic = (ImageView) row.findViewById(R.id.iv_user_img);

					holder.call_new = (ImageView) row.findViewById(R.id.call_new);
					holder.invite = (Button) row.findViewById(R.id.invite);
					holder.invite.setTypeface(mRegular);
					holder.line = row.findViewById(R.id.line);
					holder.headerline = row.findViewById(R.id.dividerlines);

					holder.addFavourite = (Button) row.findViewById(R.id.addFavourite);
					holder.makeFamily = (Button) row.findViewById(R.id.makeFamily);
					holder.makeCoworker = (Button) row.findViewById(R.id.makecoworker);
					holder.progressBar2 = (ProgressBar) row.findViewById(R.id.progressBar2);
					holder.layout=  (LinearLayout) row.findViewById(R.id.linear_layout);
					holder.select_chkbox=(CheckBox) row.findViewById(R.id.iv_chat_itemcheckbox);
					holder.status_img = (ImageView) row.findViewById(R.id.status_img);

					row.setTag(holder);
				} else {
					holder = (ViewHolder) row.getTag();
				}
				if (section == 0) {

					// Row and button ids carry the position so the click handlers can look the
					// entry up again.
					row.setId(position);
					contactData = favcontactList.get(position);
					holder.call_new.setVisibility(View.GONE);
					holder.invite.setVisibility(View.GONE);
					holder.select_chkbox.setVisibility(View.GONE);
					holder.invite.setId(position);
					holder.makeFamily.setId(position);
					holder.makeCoworker.setId(position);
					holder.makeCoworker.setVisibility(View.GONE);
					holder.makeFamily.setVisibility(View.GONE);
					holder.addFavourite.setVisibility(View.GONE);
					holder.addFavourite.setId(position);
					holder.ivProfilePic.setId(position);
					holder.usernumber.setVisibility(View.GONE);
					// A long press on a favourite offers removal. Tapping the option while online
					// asks MakeFavouriteService to remove it, clears the flag in the database and
					// sends the local broadcast that leads to the toast and the full reload;
					// offline it shows the no-internet alert.
					row.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							final Dialog dialog = new Dialog(mContext);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_forward);
							dialog.show();

							LinearLayout ll_dialog=(LinearLayout)dialog.findViewById(R.id.ll_dialog);
							ll_dialog.setVisibility(View.GONE);
							TextView user_name=(TextView)dialog.findViewById(R.id.user_name);
							user_name.setTypeface(mRegular);
							user_name.setText("Remove Favourite");

							String userNum = contactData.getNumber();
							contactData.getName();
							isfav = dbHelper.isFavFrnd(userNum);
							user_name.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									ContactData conData = favcontactList.get(position);
									if (Util.isNetworkAvailable(mContext)) {

										Intent makeFav = new Intent(mContext, MakeFavouriteService.class);
										makeFav.putExtra("mobileno", MethodHelper.getMasterContact(mContext));
										makeFav.putExtra("imei", MethodHelper.getIMEI(mContext));
										makeFav.putExtra("favphone", conData.getGlobalNumber());
										makeFav.putExtra("name", conData.getName());
										makeFav.putExtra("class", Favourites.class.getName());
										makeFav.putExtra("flag", "REMOVE");
										mContext.startService(makeFav);
										dbHelper.updateFavourite(conData.getGlobalNumber(),false);

										Intent fav = new Intent(Favourites.class.getName());
										fav.putExtra("name", conData.getName());
										fav.putExtra("flag", "REMOVE");
										LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(fav);


									} else {
										appAlertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}
							});

							return true;
					}

					});
				} else if (section == 1) {

					row.setId(position);
					contactData = coworkerscontactList.get(position);
					holder.call_new.setVisibility(View.GONE);
					holder.invite.setVisibility(View.GONE);
					holder.select_chkbox.setVisibility(View.GONE);
					holder.invite.setId(position);
					holder.makeFamily.setId(position);
					holder.makeCoworker.setId(position);
					holder.makeCoworker.setVisibility(View.GONE);
					holder.makeFamily.setVisibility(View.GONE);
					holder.addFavourite.setVisibility(View.GONE);
					holder.addFavourite.setId(position);
					holder.ivProfilePic.setId(position);
					holder.userstatus.setVisibility(View.VISIBLE);
					holder.usernumber.setVisibility(View.VISIBLE);
				} else if (section == 2) {
					try {

						row.setId(position);
						// In the coworker tab these rows come from the recommended list and show
						// the invite button, email and number.
						if(type.equals("coworker") && issearch){
							contactData = recommenedcoworkerscontactList.get(position);
							holder.call_new.setVisibility(View.GONE);
							holder.addFavourite.setVisibility(View.GONE);
							holder.invite.setVisibility(View.VISIBLE);
							holder.select_chkbox.setVisibility(View.GONE);

							holder.makeFamily.setId(position);
							holder.makeCoworker.setId(position);
							holder.makeCoworker.setVisibility(View.GONE);
							holder.makeFamily.setVisibility(View.GONE);

							holder.invite.setId(position);

							holder.ivProfilePic.setId(position);

							holder.userstatus.setVisibility(View.VISIBLE);
							holder.usernumber.setVisibility(View.VISIBLE);


							mobileNo = contactData.getNumber();
							countryCode = contactData.getCountryCode();


							// A known contact marked as a coworker invitee with INVITE status gets
							// the "Invite" label.
							if (mobileNo != null){

								ContactData contactData = dbHelper.getContactByNumber(mobileNo);
								if (contactData != null) {
									String contactStatus = contactData.getContactStatus();
									if (contactData.isCoworkerInvite() && contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
										holder.invite.setVisibility(View.VISIBLE);
										holder.invite.setText("Invite");
										holder.invite.setTypeface(mRegular);
										holder.invite.setTypeface(mRegular);
										holder.layout.setVisibility(View.VISIBLE);


									}
								}

							}
						}else{
							// Other tabs show app contacts with the invite and call buttons
							// hidden.
							contactData = uandMecontactList.get(position);

							holder.call_new.setVisibility(View.GONE);
							holder.invite.setVisibility(View.GONE);

							holder.makeFamily.setId(position);
							holder.makeCoworker.setId(position);
							holder.makeCoworker.setVisibility(View.GONE);
							holder.makeFamily.setVisibility(View.GONE);

							holder.invite.setId(position);
							holder.addFavourite.setId(position);

							holder.ivProfilePic.setId(position);

						}
					}catch (Exception e){
						e.printStackTrace();
					}

				} else if (section == 3) {

					row.setId(position);
					contactData = otherUandMelist.get(position);
					holder.invite.setVisibility(View.GONE);

					holder.select_chkbox.setVisibility(View.VISIBLE);
					holder.invite.setId(position);
					holder.select_chkbox.setId(position);
					holder.call_new.setVisibility(View.GONE);
					holder.addFavourite.setId(position);
					holder.addFavourite.setVisibility(View.GONE);
					holder.makeFamily.setId(position);
					holder.makeCoworker.setId(position);
					holder.makeCoworker.setVisibility(View.GONE);
					holder.makeFamily.setVisibility(View.GONE);
					holder.ivProfilePic.setId(position);

					holder.select_chkbox.setChecked(contactData.isSelected());
					holder.usernumber.setVisibility(View.GONE);

				} else {
					contactData = null;
				}

				// Sections 0 to 2 send the BROADCAST action with the contact's name, number and
				// the single-chat type, section 2 only for entries with a number; section 3
				// toggles the selection instead.
				row.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if(AppmainTabpager.drawer!=null){
							AppmainTabpager.drawer.closeDrawers();
						}
						if (section == 0 && contactData != null) {

							int pos = v.getId();
							contactData = favcontactList.get(pos);
							Intent intent  = new Intent(BROADCAST);
							Bundle extras = new Bundle();
							extras.putString("contactName", contactData.getName());
							extras.putString("contactNumber", contactData.getNumber());
							extras.putString("contactProfilePic", "");

							extras.putString("isGroupmessage", "isGroupmessage");
							extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
							intent.putExtras(extras);
							context.sendBroadcast(intent);

						}else if (section == 1 && contactData != null) {

							int pos = v.getId();
							contactData = coworkerscontactList.get(pos);
							Intent intent  = new Intent(BROADCAST);
							Bundle extras = new Bundle();
							extras.putString("contactName", contactData.getName());
							extras.putString("contactNumber", contactData.getNumber());
							extras.putString("contactProfilePic", "");

							extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
							intent.putExtras(extras);
							context.sendBroadcast(intent);


						} else if (section == 2 && contactData != null) {


							int pos = v.getId();
							if(type.equals("coworker"))
								contactData = recommenedcoworkerscontactList.get(pos);
							else
								contactData = uandMecontactList.get(pos);


							if(contactData==null||contactData.getNumber()!=null){
								Intent intent  = new Intent(BROADCAST);
								Bundle extras = new Bundle();
								extras.putString("contactName", contactData.getName());
								extras.putString("contactNumber", contactData.getNumber());
								extras.putString("contactProfilePic", "");

								extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
								intent.putExtras(extras);
								context.sendBroadcast(intent);
							}

						} else if (section == 3 && contactData != null) {

							// Toggles this entry in selectedContacts, then ticks select-all only
							// when every invite entry is selected; with 2 of 3 chosen it stays
							// unticked and the subtitle reads "2" with the contacts and selected
							// strings.
							int pos = v.getId();
							contactData = otherUandMelist.get(pos);
							if (contactData.isSelected()) {
								selectedContacts.remove(contactData);
								contactData.setSelected(false);
							}else{
								contactData.setSelected(true);
								selectedContacts.add(contactData);
							}
							holder.select_chkbox.setChecked(contactData.isSelected());
							ischecked=false;
							cbSelectAll.setChecked(ischecked);
							if(selectedContacts.size()==otherUandMelist.size()){
								ischecked=true;
								cbSelectAll.setChecked(ischecked);

							}else{
								cbSelectAll.setChecked(false);
							}
							if (selectedContacts.size() < 1) {
								subTitleTv.setText("0 "+Util.getStringResourceByName(Favourites.this,R.string.contacts)+" "+Util.getStringResourceByName(Favourites.this,R.string.Selected));
								subTitleTv.setTypeface(mRegular);
							}
							else {

								subTitleTv.setText(selectedContacts.size()+" "+Util.getStringResourceByName(Favourites.this,R.string.contacts)+" "+Util.getStringResourceByName(Favourites.this,R.string.Selected));
								subTitleTv.setTypeface(mRegular);
							}


						}

						// Outside section 3, the activities in Util.settinginstance are
						// finished, and then this one is.
						if (section == 3)
							return;
						for (Activity a : Util.settinginstance) {
							a.finish();

						}

						finish();

					}
				});
				// The checkbox repeats the row-click toggle, so either target changes the
				// selection the same way.
				holder.select_chkbox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (section == 3 && contactData != null) {

							int pos = v.getId();
							contactData = otherUandMelist.get(pos);
							if (contactData.isSelected()) {
								selectedContacts.remove(contactData);
								contactData.setSelected(false);
							}else{
								contactData.setSelected(true);
								selectedContacts.add(contactData);
							}
							holder.select_chkbox.setChecked(contactData.isSelected());
							ischecked=false;
							cbSelectAll.setChecked(ischecked);
							if(selectedContacts.size()==otherUandMelist.size()){
								ischecked=true;
								cbSelectAll.setChecked(ischecked);

							}else{
								cbSelectAll.setChecked(false);
							}
							if (selectedContacts.size() < 1) {
								subTitleTv.setText("0 "+Util.getStringResourceByName(Favourites.this,R.string.contacts)+" "+Util.getStringResourceByName(Favourites.this,R.string.Selected));
								subTitleTv.setTypeface(mRegular);
							}
							else {

								subTitleTv.setText(selectedContacts.size()+" "+Util.getStringResourceByName(Favourites.this,R.string.contacts)+" "+Util.getStringResourceByName(Favourites.this,R.string.Selected));
								subTitleTv.setTypeface(mRegular);
							}


						}
					}
				});
				// For section 2 the entry is fetched again by position. A known number with the
				// "Add" label opens the add-contact screen; any other case sends the email invite
				// through startAsyncTask, including entries without a number. Outside section 2
				// the decision uses mobileNo and countryCode from the last recommended row bound.
				holder.invite.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (section == 2 && contactData != null) {
							int pos = v.getId();
							if(type.equals("coworker"))
								contactData = recommenedcoworkerscontactList.get(pos);
							else
								contactData = uandMecontactList.get(pos);




						mobileNo = contactData.getNumber();


						if (mobileNo != null){
							ContactData contactDataObj = dbHelper.getContactByNumber(mobileNo);
							if (contactDataObj != null) {
								if(holder.invite.getText().toString().trim().equalsIgnoreCase("Add")){
									startAddContactActivity(mContext,mobileNo,contactData.getCountryCode());
								}else{
									startAsyncTask(contactData);
								}
							}else{
								startAsyncTask(contactData);
							}
						}else{
							startAsyncTask(contactData);
						}
					}
						else if (mobileNo != null && dbHelper.getContactByNumber(mobileNo) != null) {
							if(holder.invite.getText().toString().trim().equalsIgnoreCase("Add")){
								startAddContactActivity(mContext,mobileNo,countryCode);
							}
					}else{
						startAsyncTask(contactData);
					}
					}
				});




				if (contactData != null) {

					// The picture is drawn only while the image view's id still equals this
					// position. When the contact's picture setting is "off", the position text is
					// passed in place of the stored path.
					if (holder.ivProfilePic.getId() == position) {
						String profilePic = contactData.getProfilePic();
						if(contactData.getShowProfilePic() != null &&
								contactData.getShowProfilePic().equalsIgnoreCase("off"))
						{
							displayPic(""+position, holder.ivProfilePic,
									true, holder.progressBar2,
									contactData.getNumber(),contactData.getName(),holder.index,position,true);
						}
						else
						{
							displayPic(profilePic, holder.ivProfilePic,
									true, holder.progressBar2,
									contactData.getNumber(),contactData.getName(),holder.index,position,true);
						}

					}
				}

				// Builds the number shown in the invite section: a leading "00" becomes "+", a
				// leading "+" is kept, otherwise "+" and the stored code go in front.
				if (contactData != null) {
					String countryCode = "";
					String phNumber = contactData.getGlobalNumber();
					String mCountryCode =contactData.getCountryCode();
					if(phNumber != null && phNumber.startsWith("00"))
					{
						countryCode = "+";
						phNumber=phNumber.replaceFirst("00","");
					}
					else if(phNumber != null && phNumber.startsWith("+"))
						countryCode = "";
					else if(phNumber != null && phNumber.startsWith("++"))
						countryCode = "";
                    else if(mCountryCode!=null&&!TextUtils.isEmpty(mCountryCode))
                        countryCode="+"+mCountryCode;

					// Search adapters carry the search text, which Util.setTextColor uses to mark
					// the match in the name.
					if (searchString != null && !TextUtils.isEmpty(searchString)) {
						String name = contactData.getName();
						Util.setTextColor(context, holder.username, name, searchString);
					} else {
						holder.username.setText(contactData.getName());
					}
					if(section==0){
						if (contactData != null) {

							// Status line: hidden when the contact's status setting is "off",
							// otherwise the status message or, if that is empty, the default app
							// status text.
							if (contactData.getShowUserstatus() != null && contactData.getShowUserstatus().equalsIgnoreCase("off")) {
								holder.status_img.setVisibility(View.GONE);
								holder.usernumber.setVisibility(View.GONE);
							} else {
								if (contactData.getStatusMessage() != null && contactData.getStatusMessage().length() > 0) {
									holder.usernumber.setVisibility(View.VISIBLE);
									holder.usernumber.setText(contactData.getStatusMessage());

								}else{
									holder.status_img.setVisibility(View.GONE);
									holder.usernumber.setVisibility(View.VISIBLE);
									holder.usernumber.setText(Util.getStringResourceByName(context, R.string.app_status));
								}

							}

							// The status picture loads from the server path; a load error hides
							// the view, and returning false leaves Glide's normal handling in
							// place.
							String contactStatusPic = contactData.getStatusPic_Path();
							if (contactStatusPic != null && !TextUtils.isEmpty(contactStatusPic)) {
								holder.status_img.setVisibility(View.VISIBLE);
								Glide.with(getApplicationContext()).load(UandMeApplication.server + contactStatusPic).asBitmap().listener(new RequestListener<String, Bitmap>() {
									@Override
									public boolean onException(Exception arg0, String arg1, Target<Bitmap> arg2, boolean arg3) {
										holder.status_img.setVisibility(View.GONE);
										return false;
									}

									@Override
									public boolean onResourceReady(Bitmap arg0, String arg1, Target<Bitmap> arg2, boolean arg3, boolean arg4) {
										return false;
									}
								}).into(holder.status_img);

							} else {
								holder.status_img.setVisibility(View.GONE);
							}

							// The divider shows when the first letter differs from the previous
							// favourite: "Bob" after "Ann" shows it, "Alex" after "Ann" hides it,
							// and the first row never shows it.
							if(position != 0 ){
								String previousName = favcontactList.get(position-1).getName();
								if(previousName.charAt(0) != contactData.getName().charAt(0)){
									holder.headerline.setVisibility(View.VISIBLE);
								}else{
									holder.headerline.setVisibility(View.INVISIBLE);
								}
							}else{
								holder.headerline.setVisibility(View.INVISIBLE);
							}
						}

					}else if(section==1){
						// Coworker rows show the company email and then "+", code and number in
						// the shared text view.
						holder.userstatus.setVisibility(View.VISIBLE);
						holder.userstatus.setText(contactData.getCmpyEmailId());
						holder.usernumber.setVisibility(View.VISIBLE);
						holder.usernumber.setText("+"+contactData.getCountryCode()+contactData.getNumber());
					}else if(section==2){
						// Recommended coworkers show their email and, when a number exists, "+",
						// code and number.
						if(type.equals("coworker")) {
							holder.addFavourite.setVisibility(View.GONE);
							holder.userstatus.setVisibility(View.VISIBLE);
							holder.userstatus.setText(contactData.getCmpyEmailId());
							if(contactData.getNumber()==null)
								holder.usernumber.setVisibility(View.GONE);
							else{
								holder.usernumber.setText("+" + contactData.getCountryCode() + contactData.getNumber());
							holder.usernumber.setVisibility(View.VISIBLE);
							}	}
							else {
								if (contactData.getShowUserstatus() != null && contactData.getShowUserstatus().equalsIgnoreCase("off")) {
									holder.status_img.setVisibility(View.GONE);
									holder.usernumber.setVisibility(View.GONE);
								} else {
									if (contactData.getStatusMessage() != null && contactData.getStatusMessage().length() > 0) {
										holder.usernumber.setVisibility(View.VISIBLE);
										holder.usernumber.setText(contactData.getStatusMessage());

									}else{
										holder.status_img.setVisibility(View.GONE);
										holder.usernumber.setVisibility(View.VISIBLE);
										holder.usernumber.setText(Util.getStringResourceByName(context, R.string.app_status));
									}

								}
						}

								// Status picture and favourite button: the add-favourite button
								// shows outside the coworker tab whether or not a status picture
								// exists.
								String contactStatusPic = contactData.getStatusPic_Path();
								if (contactStatusPic != null && !TextUtils.isEmpty(contactStatusPic)) {
										if (contactData.getShowUserstatus() != null && contactData.getShowUserstatus().equalsIgnoreCase("off")) {
											holder.status_img.setVisibility(View.GONE);
										} else {
											holder.status_img.setVisibility(View.VISIBLE);
										}
									Glide.with(getApplicationContext()).load(UandMeApplication.server + contactStatusPic).asBitmap().listener(new RequestListener<String, Bitmap>() {
										@Override
										public boolean onException(Exception arg0, String arg1, Target<Bitmap> arg2, boolean arg3) {
											holder.status_img.setVisibility(View.GONE);
											return false;
										}

										@Override
										public boolean onResourceReady(Bitmap arg0, String arg1, Target<Bitmap> arg2, boolean arg3, boolean arg4) {
											return false;
										}
									}).into(holder.status_img);
									holder.addFavourite.setVisibility(type.equals("coworker") ? View.GONE : View.VISIBLE);
								} else {
									holder.status_img.setVisibility(View.GONE);
									holder.addFavourite.setVisibility(type.equals("coworker") ? View.GONE : View.VISIBLE);
								}

						// uandMecontactList stays empty in the coworker tab
						if(position != 0 && !type.equals("coworker")){
							String previousName = uandMecontactList.get(position-1).getName();
							if(previousName.charAt(0) != contactData.getName().charAt(0)){
								holder.headerline.setVisibility(View.VISIBLE);
							}else{
								holder.headerline.setVisibility(View.INVISIBLE);
							}
						}else{
							holder.headerline.setVisibility(View.INVISIBLE);
						}


					}else{
						// Invite rows show the number built above; each branch writes the same
						// text.
						if (mCountryCode != null && !TextUtils.isEmpty(mCountryCode)) {
							if (mCountryCode.equalsIgnoreCase("91") || mCountryCode.equalsIgnoreCase("60") || mCountryCode.equalsIgnoreCase("62") || mCountryCode.equalsIgnoreCase("92")) {
								holder.userstatus.setVisibility(View.VISIBLE);
								holder.userstatus.setText(countryCode + phNumber);
							} else {
								holder.userstatus.setVisibility(View.VISIBLE);
								holder.userstatus.setText(countryCode + phNumber);
							}
						} else {
							holder.userstatus.setText(countryCode + phNumber);
						}
					}

				}

				// The letter index shows only in adapters built with index on, which the search
				// adapters are not; entries without an INDEX hide it.
				holder.alphaindex.setTextColor(Color.parseColor("#458C6B"));
				if (contactData != null) {
					if (showindex) {
						if(section==0){
							if (contactData.getINDEX() != null && contactData.getINDEX().length() > 0) {
								holder.alphaindex.setVisibility(View.VISIBLE);
								holder.alphaindex.setText(contactData.getINDEX());
								holder.line.setVisibility(View.GONE);
							} else {
								holder.alphaindex.setVisibility(View.GONE);
								holder.alphaindex.setTextColor(Color.BLACK);
								holder.line.setVisibility(View.GONE);

							}
						}else if(section==1){
							if (contactData.getINDEX() != null && contactData.getINDEX().length() > 0) {
								holder.alphaindex.setVisibility(View.VISIBLE);
								holder.alphaindex.setText(contactData.getINDEX());
								holder.line.setVisibility(View.GONE);
							} else {
								holder.alphaindex.setVisibility(View.GONE);
								holder.alphaindex.setTextColor(Color.BLACK);
								holder.line.setVisibility(View.GONE);

							}
						}else if(section==2){
							if (contactData.getINDEX() != null && contactData.getINDEX().length() > 0) {
								holder.alphaindex.setVisibility(View.VISIBLE);
								holder.alphaindex.setText(contactData.getINDEX());
								holder.line.setVisibility(View.GONE);
							} else {
								holder.alphaindex.setVisibility(View.GONE);
								holder.line.setVisibility(View.GONE);
							}
						}else {
							if (contactData.getINDEX() != null && contactData.getINDEX().length() > 0) {
								holder.alphaindex.setVisibility(View.VISIBLE);
								holder.alphaindex.setText(contactData.getINDEX());
								holder.line.setVisibility(View.GONE);
							} else {
								holder.alphaindex.setVisibility(View.GONE);
								holder.line.setVisibility(View.GONE);
							}
						}
					} else {

						holder.alphaindex.setVisibility(View.GONE);
						holder.line.setVisibility(View.GONE);
					}
				}

				// Add-favourite indexes the app contacts list by row id, so it fits section 2 of
				// the contacts tab where the button is shown. Online, it starts
				// MakeFavouriteService with flag "ADD", marks the contact in the database and
				// sends the local broadcast that ends in a full reload.
				holder.addFavourite.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = v.getId();
						ContactData conData = uandMecontactList.get(pos);
						positions = pos;

						if (Util.isNetworkAvailable(mContext)) {
							Intent makeFav = new Intent(mContext, MakeFavouriteService.class);
							makeFav.putExtra("mobileno", MethodHelper.getMasterContact(mContext));
							makeFav.putExtra("imei", MethodHelper.getIMEI(mContext));
							makeFav.putExtra("favphone", conData.getGlobalNumber());
							makeFav.putExtra("name", conData.getName());
							makeFav.putExtra("class", Favourites.class.getName());
							makeFav.putExtra("flag", "ADD");
							mContext.startService(makeFav);
							dbHelper.updateFavourite(conData.getGlobalNumber(),true);
							Intent fav = new Intent(Favourites.class.getName());
							fav.putExtra("name", conData.getName());
							fav.putExtra("flag", "ADD");
							LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(fav);
						}else {
							appAlertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}


					}
				});
				// Online, asks ChangeContactService with flag "FAMILY" to move this app contact to
				// family; offline it shows the no-internet alert.
				holder.makeFamily.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = v.getId();
						ContactData conData = uandMecontactList.get(pos);
						positions = pos;

						if (Util.isNetworkAvailable(mContext)) {
							Intent makeFav = new Intent(mContext, ChangeContactService.class);
							makeFav.putExtra("mobileno", MethodHelper.getMasterContact(mContext));
							makeFav.putExtra("imei", MethodHelper.getIMEI(mContext));
							makeFav.putExtra("favphone", conData.getGlobalNumber());
							makeFav.putExtra("name", conData.getName());
							makeFav.putExtra("class", Favourites.class.getName());
							makeFav.putExtra("flag", "FAMILY");
							mContext.startService(makeFav);


						}else {
							appAlertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}


					}
				});
				// Same request as the family button, with flag "COWORKER".
				holder.makeCoworker.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = v.getId();
						ContactData conData = uandMecontactList.get(pos);
						positions = pos;

						if (Util.isNetworkAvailable(mContext)) {
							Intent makeFav = new Intent(mContext, ChangeContactService.class);
							makeFav.putExtra("mobileno", MethodHelper.getMasterContact(mContext));
							makeFav.putExtra("imei", MethodHelper.getIMEI(mContext));
							makeFav.putExtra("favphone", conData.getGlobalNumber());
							makeFav.putExtra("name", conData.getName());
							makeFav.putExtra("class", Favourites.class.getName());
							makeFav.putExtra("flag", "COWORKER");
							mContext.startService(makeFav);


						}else {
							appAlertDialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
						}


					}
				});

				// The coworker tab always shows the shared status and number view, whatever the
				// section branch set.
				if(type.equals("coworker")){
					holder.userstatus.setVisibility(View.VISIBLE);
				}
				return row;
		}


		List<String> alphaIndexer;
		private Context context;
		boolean index;
		boolean showindex;
		boolean index1;
		boolean issearch;
		/**
		 * One header per section. Favourites and app contacts show a title and count only when
		 * non-empty, the coworker header is always hidden, the coworker tab's section 2 shows the
		 * recommended title and count, and the invite header keeps only its divider.
		 */
		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			LinearLayout layout;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(
						R.layout.activity_new_chat_header_item, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			if (section == 0) {
				TextView fav = (TextView) layout
						.findViewById(R.id.textItem);
				fav.setText(Util.getStringResourceByName(mContext, R.string.onfav));
				fav.setTypeface(mRegular);
				TextView favcount = (TextView) layout.findViewById(R.id.tv_countItem);
				favcount.setText(""+favcontactList.size());
				favcount.setTypeface(mRegular);
				View v = layout.findViewById(R.id.sectiondivider);
				TextView t = (TextView) layout.findViewById(R.id.nocontacts);
				v.setVisibility(View.VISIBLE);
				fav.setVisibility(View.VISIBLE);
				favcount.setVisibility(View.VISIBLE);

				if(favcontactList.size()==0){

					t.setVisibility(View.GONE);
					fav.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					layout.setBackgroundColor(Color.TRANSPARENT);
					favcount.setVisibility(View.GONE);
				}
				if(!showindex) {
					if (favcontactList.size() == 0 ) {
						layout.setBackgroundColor(Color.TRANSPARENT);
						t.setVisibility(View.GONE);
						fav.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
						favcount.setVisibility(View.GONE);
					}
				}
			} else if(section ==1){
				TextView fav = (TextView) layout
						.findViewById(R.id.textItem);
				fav.setText("Co-WORKERS");
				fav.setTypeface(mRegular);
				layout.setVisibility(View.GONE);
				TextView favcount = (TextView) layout.findViewById(R.id.tv_countItem);
				favcount.setText(""+coworkerscontactList.size());
				favcount.setTypeface(mRegular);
				View v = layout.findViewById(R.id.sectiondivider);
				v.setVisibility(View.GONE);
				TextView t = (TextView) layout.findViewById(R.id.nocontacts);
				layout.setBackgroundColor(Color.TRANSPARENT);
				t.setVisibility(View.GONE);
				fav.setVisibility(View.GONE);
				favcount.setVisibility(View.GONE);


				if(coworkerscontactList.size()==0){
					t.setVisibility(View.GONE);
					fav.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					layout.setBackgroundColor(Color.TRANSPARENT);
					favcount.setVisibility(View.GONE);
				}
				if(!showindex) {
					if (coworkerscontactList.size() == 0) {
						layout.setBackgroundColor(Color.TRANSPARENT);
						t.setVisibility(View.GONE);
						fav.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
						favcount.setVisibility(View.GONE);
					}
				}

			}
			else if(section == 2) {
				LinearLayout section_header_color = (LinearLayout) layout.findViewById(R.id.section_header_color);
				section_header_color.setBackgroundColor(getResources().getColor(R.color.transparant));
				if(type.equalsIgnoreCase("coworker")&&issearch){
					TextView fav = (TextView) layout
							.findViewById(R.id.textItem);
					fav.setText(Util.getStringResourceByName(mContext, R.string.RECOMENDED_COWORKER));
					fav.setTypeface(mRegular);
					TextView favcount = (TextView) layout.findViewById(R.id.tv_countItem);
					favcount.setText(""+recommenedcoworkerscontactList.size());
					favcount.setTypeface(mRegular);
					View v = layout.findViewById(R.id.sectiondivider);
					v.setVisibility(View.GONE);
					TextView t = (TextView) layout.findViewById(R.id.nocontacts);
					t.setVisibility(View.GONE);
					fav.setVisibility(View.VISIBLE);
					favcount.setVisibility(View.VISIBLE);

					if(recommenedcoworkerscontactList.size()==0){

						t.setVisibility(View.GONE);
						fav.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
						favcount.setVisibility(View.GONE);
						layout.setBackgroundColor(Color.TRANSPARENT);}

				}else {
					TextView fav = (TextView) layout
							.findViewById(R.id.textItem);
					fav.setText(Util.getStringResourceByName(mContext, R.string.frnds_uandme));
					fav.setTypeface(mRegular);
					TextView favcount = (TextView) layout.findViewById(R.id.tv_countItem);
					favcount.setText("" + uandMecontactList.size());
					favcount.setTypeface(mRegular);
					View v = layout.findViewById(R.id.sectiondivider);
					v.setVisibility(View.VISIBLE);
					TextView t = (TextView) layout.findViewById(R.id.nocontacts);
					t.setVisibility(View.GONE);
					fav.setVisibility(View.VISIBLE);
					favcount.setVisibility(View.VISIBLE);

					if (uandMecontactList.size() == 0) {

						t.setVisibility(View.GONE);
						fav.setVisibility(View.GONE);
						v.setVisibility(View.GONE);
						favcount.setVisibility(View.GONE);
						layout.setBackgroundColor(Color.TRANSPARENT);
					}
					if (!showindex) {
						if (uandMecontactList.size() == 0) {
							layout.setBackgroundColor(Color.TRANSPARENT);
							t.setVisibility(View.GONE);
							fav.setVisibility(View.GONE);
							v.setVisibility(View.GONE);
							favcount.setVisibility(View.GONE);
						}
					}
				}
			} else if (section == 3) {
				TextView fav = (TextView) layout.findViewById(R.id.textItem);
				TextView favcount = (TextView) layout.findViewById(R.id.tv_countItem);
				favcount.setText("" + uandMecontactList.size());
				favcount.setTypeface(mRegular);
				View v = layout.findViewById(R.id.sectiondivider);
				v.setVisibility(View.VISIBLE);
				TextView t = (TextView) layout.findViewById(R.id.nocontacts);
				t.setVisibility(View.GONE);
				fav.setVisibility(View.GONE);
				favcount.setVisibility(View.GONE);
				layout.setBackgroundColor(Color.TRANSPARENT);
			}
			return layout;
		}
	}


	/**
	 * Row views looked up once when a row is inflated and reused through the row's tag.
	 */
	private static class ViewHolder {

		Button invite;
		ImageView call_new;
		TextView userstatus;
		TextView username;
		TextView usernumber;
		ProgressBar progressBar2;
		Button addFavourite;
		Button makeFamily;
		Button makeCoworker;
		CheckBox select_chkbox;
		LinearLayout layout;
		TextView index;
		ImageView ivProfilePic,status_img;

		View line;
		TextView alphaindex;
		View headerline;


	}

	/**
	 * Closes the dialog and cancels the email task, then unregisters each receiver from the same
	 * manager it was registered with and drops view references.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			dismissProgress();
			stopAsyncTask();
			getApplicationContext().unregisterReceiver(refreshMywallreceiver);
			mContext.unregisterReceiver(refreshcontactreceiver);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(refreshcontactreceiver);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(InternetReceiver);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(contactReceiver);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(lastSeenUpdate);

			if (notifyReceiver != null) {
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(notifyReceiver);
			}
			if (pendingCountReceiver != null) {
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pendingCountReceiver);
			}
			friends=null;
			txt_coworkers=null;
			textView_invite=null;
			view_friends=null;
			view_coworkers=null;
			view_invite=null;
			emptyTv=null;
			iv_findfriends=null;

			iv_contct_friends=null;
			iv_contct_coworkers=null;
			ed_search=null;
			ed_coworkermail=null;



		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Updates the banner from the "STATUS" extra: "NO_CONNECTION" shows the red offline text,
	 * "CONNECTING" shows that word in the current colour, and "CONNECTION" shows the green
	 * connected text, hidden again after 1000 ms. Other values leave the banner alone.
	 */
	BroadcastReceiver InternetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String status = intent.getExtras().getString("STATUS");

			if (status != null && status.equalsIgnoreCase("NO_CONNECTION")) {
				tv_toast.setVisibility(View.VISIBLE);
				tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
				tv_toast.setText("No Internet Connection");
			} else  if(status != null && status.equalsIgnoreCase("CONNECTION")) {

				try {
					tv_toast.setVisibility(View.VISIBLE);
					tv_toast.setBackgroundColor(Color.parseColor("#4BCC1F"));
					tv_toast.setText("CONNECTED");

					Handler locationHandler = new Handler();
					try {
						Runnable stopPlaybackRun = new Runnable() {
							public void run() {
								tv_toast.setVisibility(View.GONE);
							}
						};
						locationHandler.postDelayed(stopPlaybackRun, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else  if(status != null && status.equalsIgnoreCase("CONNECTING")) {
				tv_toast.setVisibility(View.VISIBLE);
				tv_toast.setText("CONNECTING");
			}

		}
	};
	/**
	 * Asks the chat list to refresh whenever this screen stops.
	 */
	@Override
	public void onStop() {
		super.onStop();

		Util.broadcastRefreshChatAdapter(mContext);

	}
	/**
	 * Rebuilds the notification strip. Each item's view is inflated and wired, but only the first
	 * item whose comma-separated categories include "Friends", ignoring case and without trimming,
	 * is added, and the method returns there, so at most one notification shows: "Groups,Friends"
	 * matches, "Groups, Friends" does not.
	 */
	public void addNotificationViews(int size) {
		this.notificationContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) this
				.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < size; i++) {
			LinearLayout notification = (LinearLayout) inflater.inflate(
					R.layout.exp_list_group, null);
			TextView title = (TextView) notification.findViewById(R.id.title);
			TextView description = (TextView) notification.findViewById(R.id.description);
			ImageView ivDelete = (ImageView) notification.findViewById(R.id.ivdelete);
			LinearLayout main = (LinearLayout) notification.findViewById(R.id.llmain);
			ImageView ivNotifyLogo = (ImageView) notification.findViewById(R.id.iv_userimg);
			String titleText = notificationList.get(i).getTitle();
			final String msgId = notificationList.get(i).getMessageId();
			final String navigation = notificationList.get(i).getNavigation();
			title.setText(titleText);
			description.setText(notificationList.get(i).getDescription());
			String path = notificationList.get(i).getLogoPath();
			// A logo path loads the picture from the server and hides the arrow; an empty path
			// shows the arrow instead.
			if (!path.equalsIgnoreCase("")) {
				UandMeApplication.displayimage(mContext, UandMeApplication.server + path, ivNotifyLogo, true, false, 130, 130, null);
				ivNotifyLogo.setVisibility(View.VISIBLE);
				notification.findViewById(R.id.notifyarrow).setVisibility(View.GONE);
			} else {
				ivNotifyLogo.setVisibility(View.GONE);
				notification.findViewById(R.id.notifyarrow).setVisibility(View.VISIBLE);
			}

			// Opens the screen named by the navigation text, or none for unknown text, then
			// deletes the notification and broadcasts NOTIFICATION_RECEIVER so the strip is
			// rebuilt.
			main.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (navigation.equalsIgnoreCase("Broadcast")) {
						navigateToScreen(BroadCastTabPageAdapter.class);
					} else if (navigation.equalsIgnoreCase("Free SMS")) {
						navigateToScreen(FreeSMSContactsList.class);
					} else if (navigation.equalsIgnoreCase("Group Chat")) {
						navigateToScreen(GroupInfoActivity.class);
					} else if (navigation.equalsIgnoreCase("Invitation")) {
						navigateToScreen(InvitefriendsActivity.class);
					} else if (navigation.equalsIgnoreCase("Profile pic")) {
						navigateToScreen(EditProfileActivity.class);
					} else if (navigation.equalsIgnoreCase("Single Chat")) {
						navigateToScreen(AppmainTabpager.class);
					} else if (navigation.equalsIgnoreCase("Status Update")) {
						navigateToScreen(EditProfileActivity.class);
					} else if (navigation.equalsIgnoreCase("Stickers")) {
						navigateToScreen(StickerMarket.class);
					}
					boolean result = (dataHelper.deleteNotification(msgId));
					if (result) {
					}
					Intent intent = new Intent(NOTIFICATION_RECEIVER);
					LocalBroadcastManager.getInstance(Favourites.this).sendBroadcast(intent);
				}
			});
			// Deletes without navigating, then triggers the same rebuild.
			ivDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean result = (dataHelper.deleteNotification(msgId));
					if (result) {

					}
					Intent intent = new Intent(NOTIFICATION_RECEIVER);
					LocalBroadcastManager.getInstance(Favourites.this).sendBroadcast(intent);

				}
			});
			String[] categoryName = notificationList.get(i).getCategory().split(",");
			for(int k=0;k<categoryName.length;k++){
				if(categoryName[k].equalsIgnoreCase("Friends")){
					this.notificationContainer.addView(notification);
					return;
				}
			}




		}


	}

	public void navigateToScreen(Class mClass) {
		Intent in = new Intent(mContext,mClass);
		startActivity(in);
	}

	/**
	 * Reads every stored notification into notificationList by column name, closing the cursor in
	 * finally even after an error, then draws them; with none the container stays empty.
	 */
	public void insertExpandableListData() {
		notificationContainer.removeAllViews();
		Cursor cursor = dataHelper.getNotifications();
		notificationList = new ArrayList<>();
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						int titleIndex = cursor.getColumnIndex("Message");
						int descriptionIndex = cursor.getColumnIndex("Description");
						int msgIdIndex = cursor.getColumnIndex("MessageId");
						int categoryIndex = cursor.getColumnIndex("CategoryName");
						int pathIndex = cursor.getColumnIndex("Path");
						int navigationIndex = cursor.getColumnIndex("Navigation");
						NotificationItem item = new NotificationItem();
						item.setTitle(cursor.getString(titleIndex));
						item.setDescription(cursor.getString(descriptionIndex));
						item.setMessageId(cursor.getString(msgIdIndex));
						item.setCategory(cursor.getString(categoryIndex));
						item.setLogoPath(cursor.getString(pathIndex));
						item.setNavigation(cursor.getString(navigationIndex));
						notificationList.add(item);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null)
				cursor.close();
		}

		if (notificationList.size() > 0) {
			addNotificationViews(notificationList.size());
		}

	}
	/**
	 * On a background thread, inserts an outgoing text chat row with SMS status for each non-null
	 * selected contact and broadcasts an add-text update for it. Empty text or an empty selection
	 * does nothing.
	 */
	private void insertChat(final String mesg,final List<ContactData> selectedContacts) {
		if (mesg != null && !TextUtils.isEmpty(mesg)) {
			if (selectedContacts != null && selectedContacts.size() > 0) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							for (ContactData contactData : selectedContacts) {

								if (contactData != null) {

									ChatData newChat = new ChatData(
											System.currentTimeMillis(),
											contactData.getUandmeId(), mesg,
										DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(),
											MediaType.TEXT.toString(), 1,

											1, 0,

											0, 0L,

											MessageStatus.SMS.toString(),
											"", "", "", 0L, 0,
											"", false);
									long id = UandMeApplication
											.getDBInstance(mContext)
											.insertChat(newChat);
									Util.broadcastUIIntent(mContext,
											contactData.getNumber(), id,
											newChat, OperationType.ADD_TEXT_MSG);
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
	/**
	 * Receives every JSONTask reply and dispatches on the code given at execute: "150" favourite
	 * added, "2" coworker list, "999" company email update. Any other code shows the favourite
	 * task's error if that task exists, else the coworker task's. A null result only closes the
	 * dialog.
	 */
	@Override
	public void resultService(Object result, String code) {
		try {
			if(progressDialog != null)
				progressDialog.dismiss();
			if(result!=null){
				// After the favourite is marked in the database, every list is reloaded and the
				// adapter rebuilt.
				if(code.equals("150")) {
					if (dataHelper.updateFavourite(favouriteNumber,true)) {
						Util.showToast(mContext, FavName+" added as favourite");

						contactList.clear();
						favcontactList.clear();
						contactList = dbHelper.getContactListWithoutFav();
						favcontactList = dbHelper.getFavContactList();
						familycontactList = dbHelper.getFamilyContactList();
						coworkercontactList = dbHelper.getCoworkerContactList();
						mTotalData=dbHelper.getInviteCoworkerContactList();
						addemailcontacts();
						NewChatAdapter adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList, mTotalData,null,type,false);
						listview.setAdapter(adapter);
					}
				}else if(code.equalsIgnoreCase("2")){

					// Coworker reply. On STATUS "success" all coworker flags in the database are
					// reset before the reply sets them again, and the saved flags make the next
					// coworker-tab tap take the verified path. Any other status clears the flags,
					// hides the list, shows the error layout and marks the email unverified.
					mCoworkerList.clear();

					JSONObject jsa = (JSONObject) result;

						try {
							if (jsa.has("STATUS")) {
								jsa.getString("STATUS");
								if(jsa.getString("STATUS").equalsIgnoreCase("success")){
									tv_no_result.setVisibility(View.GONE);
									emptyTv.setVisibility(View.GONE);
									error_layout.setVisibility(View.GONE);
									UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
									String masterNumber = MethodHelper.getMasterContact(mContext);
									dbHelper.updateAllContactsCoworker(false);
									dbHelper.updateAllContactsIsCoworkerInvite(false);
									Util.saveCompanyEmailStatus("cmp_mail_updated", false, mContext);
									Util.saveCompanyEmailVerified("email_verified", true, mContext);
									try {
										JSONArray coworkersArray = jsa.getJSONArray("COWORKERS");
										if (coworkersArray != null) {
											// Each coworker with a number other than the user's
											// becomes a candidate. A known contact gets its
											// company email updated, and one already ADDED leaves
											// the candidates and, unless its server status is
											// INVITE, is marked coworker. An unknown number is
											// stored as RECOMMENDED with id "imei/number", or
											// "0/number" when no device id came, so "5550100"
											// without one gives "0/5550100". The invite flag is
											// then saved.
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
												final String PrivacyLastseen, PrivacyProfilePic, PrivacyStatus;
												PrivacyLastseen = coworkersobject.getString("PrivacyLastseen");
												PrivacyProfilePic = coworkersobject.getString("PrivacyProfilePic");
												PrivacyStatus = coworkersobject.getString("PrivacyStatus");
												item.setName(name);
												item.setImeiNo(imeino);
												item.setCountryCode(countryCode);
												item.setDevicePlatform(platiform);
												item.setNumber(number);
												item.setCmpyEmailId(emailId);

												if (profilePic != null && !TextUtils.isEmpty(profilePic))
													profilePic = UandMeApplication.server + profilePic;
												item.setProfilePic(profilePic);
												item.setCmpyEmailId(emailId);
												// setStatus is called four times in a row, ending
												// with the server STATUS.
												item.setStatus(PrivacyLastseen);
												item.setStatus(PrivacyProfilePic);
												item.setStatus(PrivacyStatus);
												item.setStatus(mStatus);

												boolean isInvite = false;
												if(number!=null&&!TextUtils.isEmpty(number)&&!number.equalsIgnoreCase(masterNumber)){
													if (mStatus.equalsIgnoreCase("INVITE")) {
														isInvite = true;

													}
													item.setCoworker(isInvite);

													item.setAr_distance("COWORKER");
													mCoworkerList.add(item);

												ContactData contactData = dbHelper.getContactByNumber(number);
												if (contactData != null) {
													dbHelper.updateContactCmpyMailId(number,emailId);
													String contactStatus = contactData.getContactStatus();
													if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
														mCoworkerList.remove(item);
														if(!isInvite)
															dbHelper.updateContactIsCoworker(number, true);
													}
												} else {
													String contactStatus = ContactStatus.RECOMMENDED.toString();
													String uandmeId = "0" + "/" + number;
													if (countryCode == null) {
														countryCode = "";
													}
													if (imeino != null && !TextUtils.isEmpty(imeino))
														uandmeId = imeino+ "/" + number;

													ContactData mcontactData = new ContactData(0L, name, number, "", countryCode, "", "", uandmeId, 0, profilePic, "", contactStatus, "", "", countryCode + number, "on", "on", PrivacyLastseen, PrivacyProfilePic, "", 0, PrivacyStatus);
													mcontactData.setCmpyEmailId(emailId);
													dbHelper.insertOrUpdateContact(mcontactData);

												}
													dbHelper.updateContactIsCoworkerInvite(number, isInvite);
												}

											}





											// OTHERS entries go through the same steps, tagged
											// "OTHER" instead of "COWORKER".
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
													final String PrivacyLastseen, PrivacyProfilePic, PrivacyStatus;
													PrivacyLastseen = otherobject.getString("PrivacyLastseen");
													PrivacyProfilePic = otherobject.getString("PrivacyProfilePic");
													PrivacyStatus = otherobject.getString("PrivacyStatus");
													item.setName(name);
													item.setImeiNo(imeino);
													item.setCountryCode(countryCode);
													item.setDevicePlatform(platiform);
													item.setNumber(number);
													String emailId = otherobject.getString("EMAIL");
													item.setCmpyEmailId(emailId);

													if (profilePic != null && !TextUtils.isEmpty(profilePic))
														profilePic = UandMeApplication.server + profilePic;
													item.setProfilePic(profilePic);
													item.setAr_distance("OTHER");
													boolean isInvite = false;
													if (mStatus.equalsIgnoreCase("INVITE")) {
														isInvite = true;
													}
													item.setCoworker(isInvite);
													item.setStatus(PrivacyLastseen);
													item.setStatus(PrivacyProfilePic);
													item.setStatus(PrivacyStatus);
													item.setStatus(mStatus);
													if(number!=null&&!TextUtils.isEmpty(number)&&!number.equalsIgnoreCase(masterNumber)){
														mCoworkerList.add(item);
														ContactData contactData = dbHelper.getContactByNumber(number);
														if (contactData != null) {
															dbHelper.updateContactCmpyMailId(number,emailId);
															String contactStatus = contactData.getContactStatus();
															if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
																mCoworkerList.remove(item);
																if(!isInvite)
																dbHelper.updateContactIsCoworker(number, true);
															}
														} else {
															String contactStatus = ContactStatus.RECOMMENDED.toString();
															String uandmeId = "0" + "/" + number;
															if (countryCode == null) {
																countryCode = "";
															}
															if (imeino != null && !TextUtils.isEmpty(imeino))
																uandmeId = imeino + "/" + number;

															ContactData mcontactData = new ContactData(0L, name, number, "", countryCode, "", "", uandmeId, 0, profilePic, "", contactStatus, "", "", countryCode + number, "on", "on", PrivacyLastseen, PrivacyProfilePic, "", 0, PrivacyStatus);
															mcontactData.setCmpyEmailId(emailId);
															dbHelper.insertOrUpdateContact(mcontactData);

														}

														dbHelper.updateContactIsCoworkerInvite(number, isInvite);
													}
												}
											}
											}
										}catch(JSONException e){
											e.printStackTrace();
										} catch(Exception e){
											e.printStackTrace();
										}
										// Reloads the invitees plus email entries; the list is
										// shown, with coworkers reloaded, only when that result is
										// non-empty, and otherwise its visibility is left as it
										// was.
										mTotalData.clear();
										mTotalData=dbHelper.getInviteCoworkerContactList();
										addemailcontacts();
										if(mTotalData.size()>0){
											listview.setVisibility(View.VISIBLE);
											coworkercontactList.clear();
											coworkercontactList = dbHelper.getCoworkerContactList();
											mTotalData=dbHelper.getInviteCoworkerContactList();

											addemailcontacts();
											adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList, mTotalData, null, type, true);
											listview.setAdapter(adapter);
										}



								}else{
									dbHelper.updateAllContactsCoworker(false);
									dbHelper.updateAllContactsIsCoworkerInvite(false);
									listview.setVisibility(View.GONE);
									error_layout.setVisibility(View.VISIBLE);
									Util.saveCompanyEmailVerified("email_verified", false, mContext);
								}
							}
			}catch(JSONException e){
			e.printStackTrace();
			}

				}else if(code.equals("999")){
					if(progressDialog != null)
						progressDialog.dismiss();
					if (result.toString().contains("success")) {
						Util.saveCompanyEmailStatus("cmp_mail_updated", true, mContext);
						Util.saveCompanyEmailVerified("email_verified", false, mContext);
						SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(mContext);
						SharedPreferences.Editor editor = sharedpref.edit();
						editor.putString("mycompanyemail", companyemail);
						editor.apply();
						Toast.makeText(mContext, "Successfully accepted", Toast.LENGTH_SHORT).show();
						email_layout.setVisibility(View.GONE);
						boolean coworker_email_status=Util.getCompanyEmailStatus(mContext);
						boolean coworker_email_verified=Util.getCompanyEmailVerified(mContext);
						if(coworker_email_status){
							tv_no_result.setVisibility(View.GONE);
							getCoworkersData();
							listview.setVisibility(View.GONE);
						}else {
							if (coworker_email_verified) {
								boolean contact_status = Util.getContatcsRefreshed(mContext);
								if (contact_status) {
									getCoworkersData();
									Util.saveContatcsRefreshed("contacts_refreshed", false, mContext);
								} else {


									tv_no_result.setVisibility(View.GONE);
									error_layout.setVisibility(View.GONE);


									adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList, mTotalData, null, type, true);

									listview.setAdapter(adapter);
								}
							}else{
								error_layout.setVisibility(View.VISIBLE);
							}
						}

						}
					}else {

					if(addFavTask != null)
					{
						Util.showToast(mContext,addFavTask.getErrorMessage());
					}
					else
					{
						Util.showToast(mContext,mCoworkerTask.getErrorMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Context that JSONTask uses for its work: this activity.
	 */
	@Override
	public Context getAppContext() {
		return mContext;
	}

	/**
	 * Wall refresh: posts not marked as the user's own update the wall icon.
	 */
	BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent != null && intent.hasExtra("isMyPost")) {
				boolean isMyPost = intent.getBooleanExtra("isMyPost", false);
				if(isMyPost) {

				}else{
					changeWallMenu();
				}
			}
		}
	};




	/**
	 * Shows the user's stored picture cut into a circle in the popup; without a stored path the
	 * view keeps its layout image. Memory and other errors are printed and leave it unchanged.
	 */
	public void setProfilePic(){
		Bitmap bmp = null;
		try{
			String masterProfilePicPath = MethodHelper.getMasterProfilePicPath(mContext);
			if(masterProfilePicPath != null && !TextUtils.isEmpty(masterProfilePicPath)){
				bmp = MethodHelper.getMasterProfilePic(mContext);
				if(bmp != null){
					bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
					if(bmp != null)
					{
						iv_profilePic.setImageBitmap(bmp);
					}
				}
			}
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MenuItem wallMenu;
	/**
	 * Picks the selected wall icon when unread wall items exist and the plain one otherwise;
	 * nothing happens while wallMenu is null.
	 */
	private void changeWallMenu(){
		if(wallMenu != null){
			int count = dataHelper.getUnreadWallCount();
			if(count > 0){
				wallMenu.setIcon(R.drawable.wall_selected);
			}else{
				wallMenu.setIcon(R.drawable.wall_chats);
			}
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_favourites_list;
	}

	private boolean emailValidation()
	{
		return ed_coworkermail.getText().toString().trim().matches("[a-zA-Z0-9\\.\\_\\-\\+]+@[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,}");
	}
	private boolean emailDominValidation() {
		String CompanyEmail = ed_coworkermail.getText().toString().trim();
		boolean valid = true;
		if (CompanyEmail.contains("@")) {
			String[] mail = CompanyEmail.split("@");

			String domain = mail[1];
			if (domain.equalsIgnoreCase("gmail.com") || domain.equalsIgnoreCase("yahoo.com") || domain.equalsIgnoreCase("rediff.com")) {
				valid = false;
			}
		}else{
			valid = false;
		}

		return valid;
	}
	/**
	 * Pull-to-refresh closes the search first. Online, the coworker tab refetches without the
	 * blocking dialog and the other tabs run the phone contact sync; offline, only the spinner is
	 * hidden and the list visibility restored.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
		if (menuItem != null) {
			menuItem.collapseActionView();
		}
		if(type.equals("coworker")){

			if (Util.isNetworkAvailable(mContext)) {
				isprogress = false;
				getCoworkersData();
			}else{
				if(progressBar != null)
					progressBar.setVisibility(View.GONE);
				if(listview != null){
					if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
						listview.setVisibility(View.GONE);
					}else{
						listview.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			if(Util.isNetworkAvailable(mContext))
				startAsyncTask();
			else{
				if(progressBar != null)
					progressBar.setVisibility(View.GONE);
				if(listview != null){
					if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
						listview.setVisibility(View.GONE);
					}else{
						listview.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	private NewMobileContactsSync contactDataAsyncTask = null;
	/**
	 * Starts the phone contact sync unless one is running or MethodHelper reports a sync in
	 * progress; a finished task is replaced because an AsyncTask cannot run twice. When no sync
	 * starts, the lists are reloaded straight from the database, "contacts_refreshed" is set, and
	 * the list or the empty text is shown.
	 */
	private void startAsyncTask() {
		if(contactDataAsyncTask != null && contactDataAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			contactDataAsyncTask.cancel(true);
			contactDataAsyncTask = null;
		}
		if(contactDataAsyncTask == null)
			contactDataAsyncTask = new NewMobileContactsSync(mContext);

		if(contactDataAsyncTask != null && contactDataAsyncTask.getStatus() != AsyncTask.Status.RUNNING && !MethodHelper.isMobileContactAsyncStatus(mContext))
			contactDataAsyncTask.execute(false);
		else
		{
			contactList = dbHelper.getContactListWithoutFav();
			favcontactList = dbHelper.getFavContactList();
			familycontactList = dbHelper.getFamilyContactList();
			coworkercontactList = dbHelper.getCoworkerContactList();
			mTotalData=dbHelper.getInviteCoworkerContactList();
			addemailcontacts();
			Util.saveContatcsRefreshed("contacts_refreshed", true, mContext);
			try {

				if ((contactList != null && contactList.size() > 0) || (favcontactList != null && favcontactList.size() > 0)) {

					adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList,mTotalData,null,type,true);
					if(listview != null) {
						progressBar.setVisibility(View.GONE);
						if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
							listview.setVisibility(View.GONE);
						}else{
							listview.setVisibility(View.VISIBLE);
						}
						emptyTv.setVisibility(View.GONE);
						listview.setAdapter(adapter);
					}
				}else{
					listview.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					emptyTv.setVisibility(View.VISIBLE);
					emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Permissions asked for by requestContacts.
	 */
	private static String[] PERMISSIONS_CONTACT = { android.Manifest.permission.READ_CONTACTS };


	/**
	 * Runs the search on each change of the search box.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		// With text, filters the current tab's lists and shows a search adapter without letter
		// index, carrying the text for highlighting. With no text, it restores the full adapter
		// once after a search and shows select-all only in the invite tab.
		@Override
		public void afterTextChanged(Editable s) {

			try {
				if (ed_search != null && listview != null) {
					int textLength = ed_search.getText().toString().trim().length();
					if (textLength > 0) {
						selectall.setVisibility(View.GONE);
						String text = ed_search.getText().toString().trim();
						isInEditMode = true;
						if (searchList != null)
							searchList.clear();
						othersearchlist.clear();
						familysearchlist.clear();
						coworkersearchlist.clear();
						favsearchList.clear();
						mTotalDatasearchlist.clear();
						if(type.equalsIgnoreCase("contacts")) {
							int size = contactList.size();
							for (int i = 0; i < size; i++) {
								ContactData contactData = contactList.get(i);
								if (contactData != null) {
									String number = contactData.getNumber();
									String name = contactData.getName();
									// A name matches when its English-lowercased form contains the
									// trimmed, lowercased text; a number matches the raw,
									// untrimmed text, so "Ann " matches the name "Joanne" but no
									// number.
									if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(ed_search.getText().toString()))) {
										searchList.add(contactList.get(i));
									}
								}
							}
							int othersize =favcontactList.size();
							for (int i = 0; i < othersize; i++) {
								ContactData contactData = favcontactList.get(i);
								if (contactData != null) {
									String number = contactData.getNumber();
									String name = contactData.getName();
									if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(ed_search.getText().toString()))) {
										favsearchList.add(favcontactList.get(i));
									}
								}
							}
							othersize = familycontactList.size();
							for (int i = 0; i < othersize; i++) {
								ContactData contactData = familycontactList.get(i);
								if (contactData != null) {
									String number = contactData.getNumber();
									String name = contactData.getName();
									if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(ed_search.getText().toString()))) {
										familysearchlist.add(familycontactList.get(i));
									}
								}
							}

						}else if(type.equalsIgnoreCase("invite")){
							int othersize = otherlist.size();
							for (int j = 0; j < othersize; j++) {
								ContactData contactData = otherlist.get(j);
								if (contactData != null) {
									String number = contactData.getNumber();
									String name = contactData.getName();
									if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(ed_search.getText().toString()))) {
										othersearchlist.add(otherlist.get(j));
									}
								}
							}
						}else{
							// The coworker tab filters both the coworker list and the invitees
							// with their email entries.
							int  othersize = coworkercontactList.size();
							for (int j = 0; j < othersize; j++) {
								ContactData contactData = coworkercontactList.get(j);
								if (contactData != null) {
									String number = contactData.getNumber();
									String name = contactData.getName();
									if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(ed_search.getText().toString()))) {
										coworkersearchlist.add(coworkercontactList.get(j));
									}
								}
							}

							othersize = mTotalData.size();
							for (int j = 0; j < othersize; j++) {
								ContactData contactData = mTotalData.get(j);
								if (contactData != null) {
									String number = contactData.getNumber();
									String name = contactData.getName();
									if (name.toLowerCase(Locale.ENGLISH).contains(ed_search.getText().toString().toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(ed_search.getText().toString()))) {
										mTotalDatasearchlist.add(mTotalData.get(j));
									}
								}
							}

						}
						// When every filtered list is empty nothing matched, so the list is hidden
						// and the empty text shown.
						if (searchList != null && searchList.size() == 0 && othersearchlist != null && othersearchlist.size() == 0&&favsearchList != null && favsearchList.size() == 0&&familysearchlist != null&&familysearchlist.size()==0&&coworkersearchlist!=null&&coworkersearchlist.size()==0&&(mTotalDatasearchlist != null&&mTotalDatasearchlist.size()==0)) {

							listview.setVisibility(View.GONE);
							emptyTv.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						} else {

							if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
								listview.setVisibility(View.GONE);
							}else{
								listview.setVisibility(View.VISIBLE);
							}
							emptyTv.setVisibility(View.GONE);

							progressBar.setVisibility(View.GONE);
						}
						NewChatAdapter adapter = new NewChatAdapter(mContext, searchList, othersearchlist, false, favsearchList, familysearchlist, coworkersearchlist,mTotalDatasearchlist,text,type,true);
						listview.setAdapter(adapter);


					} else {
						if(type.equalsIgnoreCase("invite")) {

							selectall.setVisibility(View.VISIBLE);
						}else {
							selectall.setVisibility(View.GONE);
						}
						if (isInEditMode) {
							isInEditMode = false;
							if (searchList != null)
								searchList.clear();
							othersearchlist.clear();
							emptyTv.setVisibility(View.GONE);
							if(type.equals("coworker") && ! Util.getCompanyEmailVerified(mContext)){
								listview.setVisibility(View.GONE);
							}else{
								listview.setVisibility(View.VISIBLE);
							}
							NewChatAdapter adapter = new NewChatAdapter(mContext, contactList, otherlist, true, favcontactList, familycontactList, coworkercontactList,mTotalData,null,type,true);
							listview.setAdapter(adapter);
						}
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
	 * Returns true when READ_CONTACTS was missing and a request has been issued through
	 * AppmainTabpager.parentActivity; callers then skip their action.
	 * Both branches send the same request.
	 */
	private static boolean requestContacts() {

		// The permission state is read from AppmainTabpager.parentActivity, which must be set
		// before any caller runs.
		if (ActivityCompat.checkSelfPermission(AppmainTabpager.parentActivity, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(AppmainTabpager.parentActivity, android.Manifest.permission.READ_CONTACTS)) {

				ActivityCompat.requestPermissions(AppmainTabpager.parentActivity, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
			} else {

				ActivityCompat.requestPermissions(AppmainTabpager.parentActivity, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
			}
			return true;

		} else {

			return false;
		}

	}
}

/*
 * Shows the user's contacts and favourites in a RecyclerView, with a search field in the options
 * menu that filters them, and notification and pending-request rows above the list. The contact
 * lists are loaded from the local database helper into several fields, and every reload or filter
 * builds a new ContactsListAdapter over them. Broadcast receivers registered in onCreateView
 * trigger reloads, toasts and notification rebuilds, and onDestroy unregisters each one from the
 * same place it was registered. The `type` field chooses which lists the search scans. It also
 * drives a visibility rule that hides the list in coworker mode until the company email is
 * verified. The fragment also runs a company-email flow: the done button posts the address through
 * a JSONTask, and resultService handles the replies by code, where "999" is the email update and
 * "2" is the coworker list that follows it.
 */
package com.galsano.letchat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.AroundMyself;
import com.galsano.letchat.EditProfileActivity;
import com.galsano.letchat.InvitefriendsActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.SettingsActivity;
import com.galsano.letchat.StatusActivity;
import com.galsano.letchat.StickerMarket;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.adapter.ChatListAroundMeAdapter;
import com.galsano.letchat.adapter.ContactsListAdapter;
import com.galsano.letchat.async.IHTTPCallback;
import com.galsano.letchat.async.JSONTask;
import com.galsano.letchat.broadcastchat.BroadCastTabPageAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.groupchat.GroupChatTabPage;
import com.galsano.letchat.groupchat.GroupInfoActivity;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.NotificationItem;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.socialmedia.ContactsDisplayActivity;
import com.galsano.letchat.syncontacts.NewMobileContactsSync;
import com.galsano.letchat.utils.DateUtil;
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

/**
 * Implements IHTTPCallback so that JSONTask instances created with `this` deliver their replies to
 * resultService, tagged with the code string passed as the third execute argument.
 */
public class ContactsListFragment extends Fragment implements OnClickListener,IHTTPCallback 
{
   /**
    * dbHelper is fetched in onCreateView and used for most queries. dataHelper is assigned only in
    * addNotificationViews and friendRequestPending, and changeWallMenu and the notification row
    * handlers read it.
    */
   private UandMeDbHelper dbHelper,dataHelper;
   private List<ContactData> searchList = new ArrayList<ContactData>();
   private Context mContext;
   /**
    * Each reload or filter replaces this adapter instead of updating it, so the lastSeenUpdate
    * receiver only redraws whichever adapter is current.
    */
   ContactsListAdapter conAdapter;

   private MenuItem menuItem;
   private MenuItem action_overflow;
   private PopupWindow menuPopup;

   
   private NewMobileContactsSync contactDataAsyncTask;
   private EmailAsyncTask emailAsyncTask;
   private ViewHolder holder;
   /**
    * Caches the inflated layout so that a second onCreateView on the same instance reuses the view
    * tree and the ViewHolder stored in its tag instead of inflating again.
    */
   View rootview;
   
   private Typeface mRegular;
   /**
    * emailcotacts holds a comma-separated string of contact email addresses. workingmailString is
    * the user's own address, and addemailcontacts matches against the domain after its '@'.
    */
   private String emailcotacts,workingmailString;
   String companyemail;
   private TransparentProgressDialog progressDialog;
   
   
   private MenuItem moreMenuItem;
   private MenuItem overflowMenuItem;
 
  
   private static final int REQUEST_CONTACTS = 1;
   /**
    * The permission array and request code that requestContacts passes to
    * ActivityCompat.requestPermissions.
    */
   private static String[] PERMISSIONS_CONTACT = { Manifest.permission.READ_CONTACTS };

   private Menu menu;

   private JSONTask addCoworkerTask,mCoworkerTask;

   private AppAlertDialog appAlert;

   private ImageView iv_profilePic;

    private String param;

   /**
    * Rebuilt by resultService for code "2": each server entry with a usable number is added here
    * and removed again if the matching local contact is already ADDED.
    */
   private ArrayList<ContactData> mCoworkerList=new ArrayList<ContactData>();


   
   /**
    * mTotalData holds the invite-coworker contacts from the database, plus the same-domain email
    * entries that addemailcontacts appends. The *searchlist fields below hold the text watcher's
    * filter results for each source list.
    */
   private List<ContactData> mTotalData=new ArrayList<>();
   private List<ContactData> favsearchList = new ArrayList<ContactData>();
   private List<ContactData> othersearchlist = new ArrayList<ContactData>();
   private List<ContactData> familysearchlist = new ArrayList<ContactData>();
   private List<ContactData> coworkersearchlist = new ArrayList<ContactData>();
   private ArrayList<ContactData> mTotalDatasearchlist=new ArrayList<>();
   private List<ContactData> favcontactList=new ArrayList<>();
   private List<ContactData> familycontactList=new ArrayList<>();
   private List<ContactData> coworkercontactList=new ArrayList<>();
   private List<ContactData> contactList=new ArrayList<>();
   private List<ContactData> otherlist = new ArrayList<>();
   private List<ContactData> companyEmailList=new ArrayList<>();
   /**
    * Filled by selectAllOperation with the otherlist entries marked selected. Its size drives the
    * subtitle count.
    */
   private List<ContactData> selectedContacts=new ArrayList<ContactData>();
   private boolean isInEditMode=false;
   protected boolean ischecked;
   /**
    * Compared against "contacts", "invite" and "coworker". The search scans contactList and
    * favcontactList for "contacts", otherlist for "invite", and the coworker lists for any other
    * value.
    */
   private String type="contacts";
   /**
    * When false, getCoworkersData skips its progress dialog and sets this back to true, so a
    * suppression lasts for exactly one call.
    */
   boolean isprogress=true;
   boolean enableCoworker;
   /**
    * Action strings for the local broadcasts handled by notifyReceiver and pendingCountReceiver.
    * CONTACTS_REFRESH_STATUS is sent app-wide and received by refreshcontactreceiver.
    */
   public static String NOTIFICATION_RECEIVER="com.galsano.letchat.fragment.chatListexpandablelist";
   public static String PENDING_COUNT_RECEIVER="com.galsano.letchat.fragment.pendingcount";
   public static final String CONTACTS_REFRESH_STATUS="com.galsano.letchat.fragment.refreshcontactslist";
   public ArrayList<NotificationItem> notificationList;
   String message="Hey join me on LetChat, world's best chat app! Texts, group chat (500 mem), 'Events', find friends (Around Me) & share cool stickers.Download @ http://chat-download.example/app";
   
   private MenuItem wallMenu;
   int positions=-1;
   /**
    * Flipped each time a view with id iv_home_menu is clicked in onClick.
    */
   boolean menuValue=false;
   MenuItem groupitem,senditem,broadcastitem;
   /**
    * Top padding computed in init from the toolbar height, plus the tab height when coworker tabs
    * are enabled.
    */
   int paddingTop;
   ImageView profilePic_img;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
   {
	   ViewGroup rootView =  null;
	   // Inflates only the first time; later calls take the holder back from the cached view's
	   // tag, so the view lookups run once per fragment instance.
	   if(rootview==null){
		    rootView = (ViewGroup) inflater.inflate(R.layout.activity_new_chat_list,null);
		    holder = new ViewHolder(rootView);
		    rootView.setTag(holder);
		    rootview = rootView;
		}else{
		    holder = (ViewHolder) rootview.getTag();
		}  
      mContext = getActivity();
      // Registered on the application context, so onDestroy must unregister it from the
      // application context as well, or the unregister call fails.
      mContext.getApplicationContext().registerReceiver(refreshMywallreceiver, new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
      progressDialog=new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
      progressDialog.setCancelable(false);
      dbHelper = UandMeApplication.getDBInstance(mContext);
      
      // The same receiver is registered twice: locally for "refresh" and app-wide for
      // CONTACTS_REFRESH_STATUS. onDestroy removes both registrations.
      LocalBroadcastManager.getInstance(mContext).registerReceiver(refreshcontactreceiver, new IntentFilter("refresh"));
      UandMeApplication.mInstance.registerReceiver(refreshcontactreceiver, new IntentFilter(CONTACTS_REFRESH_STATUS));
      LocalBroadcastManager.getInstance(mContext).registerReceiver(notifyReceiver, new IntentFilter(NOTIFICATION_RECEIVER));
      LocalBroadcastManager.getInstance(mContext).registerReceiver(pendingCountReceiver, new IntentFilter(PENDING_COUNT_RECEIVER));
      LocalBroadcastManager.getInstance(mContext).registerReceiver(lastSeenUpdate, new IntentFilter("UPDATE_LASTSEEN"));
      holder.toolbar.setVisibility(View.GONE);
      
      holder.iv_findfriends.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	});
      workingmailString = MethodHelper.getMasterWorkingmailId(mContext);
      mRegular = Util.getBold(mContext);
      // Lists are loaded before init because init picks between showing the adapter and the empty
      // message based on whether contactList or favcontactList has entries.
      displayContactList();
      init();
      
      
          
      // With no contacts and no favourites, the empty message and a blocking progress dialog are
      // shown while a sync is started. startAsyncTask or a later refresh broadcast dismisses the
      // dialog.
      if((contactList == null || contactList.size() <= 0) && (favcontactList == null || favcontactList.size() <= 0))
      {
    	  
    	   progressDialog.show();
		   holder.emptyTv.setVisibility(View.VISIBLE);
		   holder.emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
		   holder.progressBar.setVisibility(View.GONE);
    	   startAsyncTask();

      }
      // Builds the notification rows from the database now. notifyReceiver calls the same method
      // again whenever NOTIFICATION_RECEIVER is broadcast.
      insertExpandableListData();
      holder.llpendingrequests.setOnClickListener(new OnClickListener()
      {
		@Override
		public void onClick(View v) 
		{
			
			// Tapping the pending-requests header toggles the inline list of pending-request rows
			// between shown and hidden.
			if(holder.slvAroundMeList.isShown()){
				holder.slvAroundMeList.setVisibility(View.GONE);
			}else{
				holder.slvAroundMeList.setVisibility(View.VISIBLE);
			}
			
		}
      });
      
      
      // Listens for favourite add or remove events, whose action is this class's fully qualified
      // name.
      LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,new IntentFilter(ContactsListFragment.class.getName() ));
      LocalBroadcastManager.getInstance(mContext).registerReceiver(contactReceiver,new IntentFilter("change"));

     // Asks the host to call onCreateOptionsMenu, which installs the search action view through
     // inflateSearch.
     setHasOptionsMenu(true);

      
      return rootview;
   }
   

  
   /**
    * Handles favourite changes: it shows a toast, then sends CONTACTS_REFRESH_STATUS app-wide so
    * refreshcontactreceiver reloads the lists from the database.
    */
   BroadcastReceiver receiver =new BroadcastReceiver() 
   {
       @Override
       public void onReceive(Context context, Intent intent) 
       {    	  
    	   if (intent.getAction().equals(ContactsListFragment.class.getName()))
    	   {
    		  String name= intent.getStringExtra("name");
    		   String msg = "";
    		   // Senders must include a "flag" extra. Any value other than "ADD" produces the
    		   // removal message.
    		   if(intent.getStringExtra("flag").equals("ADD"))
    			   msg=name+" added as favorite";

    		   else
    			   msg=name+" removed from favourite";
    		   
    		   
    		   Util.showToast(mContext, msg);
    		    Intent refreshstatus = new Intent(ContactsListFragment.CONTACTS_REFRESH_STATUS);
                // An empty "number" extra is still present, and refreshcontactreceiver reloads
                // only when hasExtra("number") is true, so the extra is what triggers the reload.
                refreshstatus.putExtra("number","");
                UandMeApplication.mInstance.sendBroadcast(refreshstatus);
    	   }
       }
   };
   /**
    * Last-seen updates change no lists; the receiver only asks the current adapter to redraw its
    * rows.
    */
   BroadcastReceiver lastSeenUpdate =new BroadcastReceiver() 
   {
       @Override
       public void onReceive(Context context, Intent intent) 
       {    	  
    	  	   if(conAdapter!=null){
    		 conAdapter.notifyDataSetChanged();
    	   }

              
       }
   };
   /**
    * Same pattern as receiver: a "COWORKER" flag gives the coworker message and any other value
    * gives the family message, and both end with an app-wide refresh broadcast.
    */
   BroadcastReceiver contactReceiver =new BroadcastReceiver() 
   {
       @Override
       public void onReceive(Context context, Intent intent) 
       {    	  
    	   if (intent.getAction().equals("change"))
    	   {
    		  String name= intent.getStringExtra("name");
    		   String msg = "";
    		   if(intent.getStringExtra("flag").equals("COWORKER"))
    			   msg=name+" added to coworker";

    		   else
    			   msg=name+" added to family";
    		   
    		   
    		   Util.showToast(mContext, msg);
    		    Intent refreshstatus = new Intent(ContactsListFragment.CONTACTS_REFRESH_STATUS);
                refreshstatus.putExtra("number","");
                UandMeApplication.mInstance.sendBroadcast(refreshstatus);
    	   }
       }
   };
   
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) 
   {
	   // Every case breaks out to super.onOptionsItemSelected, so the result returned is whatever
	   // the base class returns for the item.
	   switch (item.getItemId())
       {
       	   case android.R.id.home:
	       {
	    	   ((Activity)mContext).finish();
	    	   break;
	       }
           // Opens the invite screen. The second putExtra under the same key replaces the first,
           // so the extra arrives as "Contacts".
           case R.id.invite_friends:
           {
        	   Intent i=new Intent(mContext,InvitefriendsActivity.class);
        	   i.putExtra("ClassType", "Invite");
        	   i.putExtra("ClassType", "Contacts");
        	   startActivity(i);
        	   
               break;
           }
           // Refresh collapses the search first, so its collapse listener restores the full-list
           // adapter, then shows the dialog before deciding whether a sync can start.
           case R.id.action_refresh:
           {
        	   if(menuItem!=null){
        		   menuItem.collapseActionView();
        	   }
        	   if(progressDialog!=null){
           		 progressDialog.show();

        	   }
        		// Offline, the dialog opened just above is dismissed again, an alert is shown, and
        		// the list visibility is reset using the coworker rule.
        		if(Util.isNetworkAvailable(mContext))
				{
					startAsyncTask();
				}         	   
        	   
				else
				{
					if(progressDialog!=null&&progressDialog.isShowing()){
					 progressDialog.dismiss();
					}
					 AppAlertDialog dialog = new AppAlertDialog(mContext);
					 dialog.show(Util.getStringResourceByName(mContext, R.string.nointernet));
					 if(holder.progressBar!=null)
						 holder.progressBar.setVisibility(View.GONE);
					 if(holder.listview!=null){
						 // Coworker visibility rule, repeated throughout: the list stays hidden
						 // while type is "coworker" and the company email is not verified, and is
						 // visible in every other case.
						 if(type.equals("coworker")&& !Util.getCompanyEmailVerified(mContext))
							 holder.listview.setVisibility(View.GONE);
						 else
							 holder.listview.setVisibility(View.VISIBLE);
					 }

				}
               break;
           }
           case R.id.contacts_friends:
           {
               Intent frnds = new Intent(mContext, ContactsDisplayActivity.class);
        	   startActivity(frnds);
               break;
           }
          
           
       }

       return super.onOptionsItemSelected(item);
   }

   /**
    * Wires the search action view. holder.ed_search is repointed from the layout's field to the
    * EditText inside the menu item, so later text handling works on the menu field.
    */
   private void inflateSearch(Menu menu)
   {
      View view = menu.findItem(R.id.action_search).getActionView();
      ImageView imageView = (ImageView)view.findViewById(R.id.iv_clear_search);
      imageView.setOnClickListener(this);
      holder.ed_search = (EditText) view.findViewById(R.id.ed_search);
      holder.ed_search.setTypeface(mRegular);
      holder.ed_search.addTextChangedListener(textWatcher);
      menuItem = menu.findItem(R.id.action_search);
      MenuItemCompat.setOnActionExpandListener(menuItem,
              new MenuItemCompat.OnActionExpandListener()
      {
         @Override
         public boolean onMenuItemActionCollapse(MenuItem item)
         {
        	 
        	// Collapsing restores the unfiltered adapter over contactList and favcontactList,
        	// shows the overflow item again, and hides the group-chat item only in invite mode.
        	if(type.equals("coworker") && !Util.getCompanyEmailVerified(mContext)){
	        	   holder.listview.setVisibility(View.GONE);
	           }
	           else{
	        	   holder.listview.setVisibility(View.VISIBLE);
	           }
	         
	           holder.emptyTv.setVisibility(View.GONE);
		       menu.findItem(R.id.event_action_overflow).setVisible(true);
         	   if(type.equals("invite")){
		           menu.findItem(R.id.action_groupchat).setVisible(false);
			   }
         	   else{
		           menu.findItem(R.id.action_groupchat).setVisible(true);
			   }
	              if(progressDialog!=null){
		              progressDialog.dismiss();
			       }

	             // A fresh adapter replaces any filtered one left by the text watcher.
	             conAdapter = new ContactsListAdapter(mContext, contactList, favcontactList, true,null);
			     holder.listview.setAdapter(conAdapter);
			     if(this!=null&&holder.ed_search!=null){
			        Util.dismissKeyboard(mContext, holder.ed_search);
			     }		           
             return true;
         }
         @Override
         public boolean onMenuItemActionExpand(MenuItem item)
         {
            // Expanding forces the soft keyboard open and hides the other menu items so the search
            // field has the toolbar to itself.
            final InputMethodManager imm = (InputMethodManager)mContext.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            holder.ed_search.addTextChangedListener(textWatcher);
            menu.findItem(R.id.action_groupchat).setVisible(false);
            menu.findItem(R.id.event_action_overflow).setVisible(false);
            holder.ed_search.addTextChangedListener(textWatcher);
            if(overflowMenuItem!=null){
            	overflowMenuItem.setVisible(false);
	        }
            if(moreMenuItem!=null){
            	moreMenuItem.setVisible(false);
	        }
            if(mContext!=null&&holder.ed_search!=null){
               holder.ed_search.requestFocus();
               // Clearing the text runs the watcher with an empty query; it rebuilds the full list
               // only when isInEditMode shows a filtered adapter is on screen.
               holder.ed_search.setText("");
            }
            return true;
         }
      });

   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       // The menu is not inflated from a resource here, so inflateSearch relies on the host
       // already having put action_search, action_groupchat and event_action_overflow into the
       // menu.
       inflateSearch(menu);
       super.onCreateOptionsMenu(menu, inflater);
   }

   private void init()
   {
      isInEditMode = false;
      // The watcher is attached to whichever field holder.ed_search points at when init runs.
      holder.ed_search.addTextChangedListener(textWatcher);
      holder.emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
      
      holder.txt_coworkers.setOnClickListener(this);
      holder.textView_invite.setOnClickListener(this);
      holder.txt_friends.setTypeface(mRegular);
      holder.tv_contact_coworkers.setTypeface(mRegular);
      holder.tv_contact_invite.setTypeface(mRegular);
      holder.tv_selectall.setTypeface(mRegular);
      holder.selectall.setOnClickListener(this);
      holder.tv_cowrk_ok.setOnClickListener(this);
      holder.friends.setOnClickListener(this);

      LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
      
      
      holder.listview.setLayoutManager(layoutManager);

      holder.listview.setHasFixedSize(false);
      // The optional "coworkerEnabled" argument decides whether the tab bar's height is added to
      // the list's top padding. Without arguments it stays false.
      Bundle extras=getArguments();
      
      if(extras!=null){
    	  
    	  if(extras.containsKey("coworkerEnabled")){
    		  
    		  enableCoworker = extras.getBoolean("coworkerEnabled");

    	  }
    	  
      }
	
      // Worked example: with a 56 px toolbar and 48 px tabs, paddingTop is 104 when coworker tabs
      // are enabled and 56 otherwise, so the first row starts below those bars.
      if(enableCoworker)
    	  paddingTop = Util.getToolbarHeight(mContext)+Util.getTabsHeight(mContext);
      else
    	  paddingTop = Util.getToolbarHeight(mContext);
      
      
      // Only the top padding changes; the left, right and bottom padding are kept as they are.
      holder.listview.setPadding(holder.listview.getPaddingLeft(), paddingTop, holder.listview.getPaddingRight(), holder.listview.getPaddingBottom());
      
      // AppmainTabpager.toolbar is a static field that may not be set yet, hence the null check
      // before setting the title colour.
      if(AppmainTabpager.toolbar != null)
    	  AppmainTabpager.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
      
      if(type.equals("coworker")&& !Util.getCompanyEmailVerified(mContext))
		 holder.listview.setVisibility(View.GONE);
	 else
		 holder.listview.setVisibility(View.VISIBLE);

      try 
      {

		 // Either list having entries is enough to show the adapter. Only when both are empty does
		 // the empty message replace the list.
		 if((contactList != null && contactList.size() > 0) || (favcontactList != null && favcontactList.size() > 0))
		 {
			 holder.emptyTv.setVisibility(View.GONE);
			 if(type.equals("coworker")&& !Util.getCompanyEmailVerified(mContext))
				 holder.listview.setVisibility(View.GONE);
			 else
				 holder.listview.setVisibility(View.VISIBLE);
			 
			 holder.progressBar.setVisibility(View.GONE);
			 if(progressDialog!=null)
	        		  progressDialog.dismiss();
			 
			 
			 // This first adapter passes false as its fourth argument, where every later rebuild
			 // passes true.
			 conAdapter = new ContactsListAdapter(mContext, contactList, favcontactList, false,null);
			 holder.listview.setAdapter(conAdapter);			
		 }
		 else
		 {

				 holder.listview.setVisibility(View.GONE);
				 holder.emptyTv.setVisibility(View.VISIBLE);
				 holder.progressBar.setVisibility(View.GONE);
				 holder.emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
			 
			 
		 }
	 } 
      catch (IllegalStateException e1)
		{
			e1.printStackTrace();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
      catch (Exception e) 
      {
			e.printStackTrace();
	}
      
   }

 /**
  * Any broadcast clears the search state, but the lists are reloaded only when the intent carries
  * a "number" extra, which both app-wide refresh senders in this file always include.
  */
 BroadcastReceiver refreshcontactreceiver = new BroadcastReceiver()
   {
	public void onReceive(Context context, Intent intent) 
	{
			try
			{
				if(holder.progressBar!=null)
					holder.progressBar.setVisibility(View.GONE);
				
				if(mContext !=null)
	            {
					 if(searchList != null)
						 searchList.clear();
					 if(holder.ed_search != null)
					    holder.ed_search.setText("");
					 if(intent.hasExtra("number"))
					 {
						
						 // Reloads every list from the database, then appends the same-domain
						 // email contacts to mTotalData.
						 contactList=dbHelper.getContactListWithoutFav();
			    		 otherlist = dbHelper.getToInviteContactList();
			    		 familycontactList=dbHelper.getFamilyContactList();
						 coworkercontactList = dbHelper.getCoworkerContactList();
						 mTotalData  = dbHelper.getInviteCoworkerContactList();
		    		  	 favcontactList = dbHelper.getFavContactList();
		    		  	 addemailcontacts();
		    		  	 // Records that contacts were refreshed. resultService reads this flag
		    		  	 // back in its "999" branch to decide whether to fetch coworkers.
		    		  	 Util.saveContatcsRefreshed("contacts_refreshed", true, mContext);
		    		  	 // Passes the changed number on so the chat list can refresh too. An empty
		    		  	 // string is passed when the sender gave no number.
		    		  	 Util.broadcastRefreshChatList(context,intent.getStringExtra("number"));
						 if((contactList!=null && contactList.size()>0) || (favcontactList!=null && favcontactList.size()>0))
						 {
							 if(type.equals("coworker")&& !Util.getCompanyEmailVerified(mContext))
								 holder.listview.setVisibility(View.GONE);
							 else
								 holder.listview.setVisibility(View.VISIBLE);
							
							 holder.emptyTv.setVisibility(View.GONE);
							 
							 try 
							 {	 							
								 // Worked example: ischecked is forced to true, and
								 // selectAllOperation flips it to false, so every invite contact
								 // ends deselected and selectedContacts is cleared.
								 if(type.equals("invite"))
				       			 {
				            		 ischecked=true;
				            		 selectAllOperation();	
				       			 }
				            	 else
				            	 {
						              if(progressDialog!=null)
					            		  progressDialog.dismiss();
							
									 conAdapter = new ContactsListAdapter(mContext, contactList, favcontactList, true,null);
								     holder.listview.setAdapter(conAdapter);
	
				            	 }
								 int pos=positions;
	
							 } 
							 catch (IllegalStateException e1) 
							 {
								e1.printStackTrace();
							}
						 }
						 else
						 {
							 if(progressDialog!=null)
			        		  	progressDialog.dismiss();
							 
							 holder.listview.setVisibility(View.GONE);
							 holder.emptyTv.setVisibility(View.VISIBLE);
							 
						}
					 }	    	   	    		  	 
				}
		
	        }
			catch(Exception e){
	    		e.printStackTrace();
	    	}
		}
	};
	/**
	 * Filters the current lists on every edit. A non-empty query shows a filtered adapter and sets
	 * isInEditMode, and an empty query rebuilds the full adapter once when leaving that mode.
	 */
	TextWatcher textWatcher = new TextWatcher()
    {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {   	  

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {

      }

      @Override
      public void afterTextChanged(Editable s) 
      {

    	  try{
      	  if(holder.ed_search != null && holder.listview!= null)
          {
    		        // The length is taken after trimming, so a query of only spaces counts as
    		        // empty and takes the restore branch.
    		        final int textLength = holder.ed_search.getText().toString().trim().length();

             if (textLength > 0 ) 
             {
            	 
               	 holder.selectall.setVisibility(View.GONE);
                  String text = holder.ed_search.getText().toString().trim();
                  // Marks that a filtered adapter is on screen, so that clearing the text later
                  // restores the full list exactly once.
                  isInEditMode = true;
                  if(searchList != null )
                     searchList.clear();
                  othersearchlist.clear();
                  coworkersearchlist.clear();
                  familysearchlist.clear();
                  favsearchList.clear();
                  mTotalDatasearchlist.clear();
                 // Matching rule: the name matches if it contains the trimmed query, lower-cased
                 // in the English locale; the number matches if it contains the untrimmed query.
                 // Rows named "Favorites" or "U&Me Friends" are left out. Example: the query " 98"
                 // matches the name "Room 98", but it does not match the number "98765" because of
                 // the leading space.
                 if(type.equalsIgnoreCase("contacts"))
                 {
                	 int size = contactList.size();
                     for (int i = 0; i < size; i++)
                     {
                    	 ContactData data=contactList.get(i);
                       	if(data!=null){
                       		
                       		String number=data.getNumber();
                       		String name=data.getName();
                       		String editext=holder.ed_search.getText().toString();
                       		if((name.toLowerCase(Locale.ENGLISH).contains(editext.toLowerCase(Locale.ENGLISH).trim())||
                       				(number != null && number.contains(editext)))
                       				&& (!contactList.get(i).getName().equals("Favorites") && !contactList.get(i).getName().equals("U&Me Friends") ) )
                       		{
                       			searchList.add(contactList.get(i));
                       		}
                       	   }
                     }
                     
                     int othersize = favcontactList.size();
                     for (int i = 0; i < othersize; i++) 
                     {
                    	 ContactData data=favcontactList.get(i);
                       	if(data!=null){
                       		
                       		String number=data.getNumber();
                       		String name=data.getName();
                       		String editext=holder.ed_search.getText().toString();
                       		if((name.toLowerCase(Locale.ENGLISH).contains(editext.toLowerCase(Locale.ENGLISH).trim())||
                       				(number != null && number.contains(editext)))
                       				&& (!favcontactList.get(i).getName().equals("Favorites") && !favcontactList.get(i).getName().equals("U&Me Friends") ) )
                       		{
                       			// Favourite matches go into familysearchlist, which becomes the
                       			// adapter's second list at the end of this method.
                       			familysearchlist.add(favcontactList.get(i));
                       		}
                       	   }
                     }
                 }
                 else if(type.equalsIgnoreCase("invite"))
                 {
                	 int othersize = otherlist.size();
                     for (int i = 0; i < othersize; i++) 
                     {
                    	 ContactData data=otherlist.get(i);
                       	if(data!=null){
                       		
                       		String number=data.getNumber();
                       		String name=data.getName();
                       		String editext=holder.ed_search.getText().toString();
                       		if((name.toLowerCase(Locale.ENGLISH).contains(editext.toLowerCase(Locale.ENGLISH).trim())||
                       				(number != null && number.contains(editext)))
                       				&& (!otherlist.get(i).getName().equals("Favorites") && !otherlist.get(i).getName().equals("U&Me Friends") ) )
                       		{
                       			othersearchlist.add(otherlist.get(i));
                       		}
                       	   }
                     }
                 }
                 else
                 {
           			 // Coworker branch: it scans both the coworker contacts and mTotalData with
           			 // the same name-or-number rule, but without the header-name exclusion.
           			 int othersize = coworkercontactList.size();
	                 for (int i = 0; i < othersize; i++) 
	                 {
	                	 ContactData data=coworkercontactList.get(i);
	                   	if(data!=null){
	                   		
	                   		String number=data.getNumber();
	                   		String name=data.getName();
	                   		String editext=holder.ed_search.getText().toString();
	                   		if((name.toLowerCase(Locale.ENGLISH).contains(editext.toLowerCase(Locale.ENGLISH).trim())||
	                   				(number != null && number.contains(editext))))
	                   		{
	                   			coworkersearchlist.add(coworkercontactList.get(i));
	                   		}
	                   	   }
	                 }
	                 
	                 othersize = mTotalData.size();
	                 for (int i = 0; i < othersize; i++) 
	                 {
	                	 ContactData data=mTotalData.get(i);
	                   	if(data!=null){
	                   		
	                   		String number=data.getNumber();
	                   		String name=data.getName();
	                   		String editext=holder.ed_search.getText().toString();
	                   		if((name.toLowerCase(Locale.ENGLISH).contains(editext.toLowerCase(Locale.ENGLISH).trim())||
	                   				(number != null && number.contains(editext))))
	                   		{
	                   			mTotalDatasearchlist.add(mTotalData.get(i));
	                   		}
	                   	   }
	                 }
                 }
                 // show no records txt
                 if((searchList!=null && searchList.size()==0) && (othersearchlist!=null && othersearchlist.size()==0) && (favsearchList!=null && favsearchList.size()==0) &&
                		 (familysearchlist!=null && familysearchlist.size()==0) && (coworkersearchlist!=null && coworkersearchlist.size()==0) &&
                		 (mTotalDatasearchlist!=null && mTotalDatasearchlist.size()==0))
                 {
                	     
                	     holder.listview.setVisibility(View.GONE);
                         holder.emptyTv.setVisibility(View.VISIBLE);
                         holder.progressBar.setVisibility(View.GONE);

                 }
                 else
                 {
                	 if(type.equals("coworker")&& !Util.getCompanyEmailVerified(mContext))
        				 holder.listview.setVisibility(View.GONE);
        			 else
        				 holder.listview.setVisibility(View.VISIBLE);
                	 holder.emptyTv.setVisibility(View.GONE);
                     holder.progressBar.setVisibility(View.GONE);

                 }
                  if(progressDialog!=null)
              		  progressDialog.dismiss();
                
                  // The trimmed query is passed as the adapter's last argument, where the
                  // unfiltered adapters pass null.
                  conAdapter = new ContactsListAdapter(mContext, searchList,familysearchlist, true,text);
                 
                  holder.listview.setAdapter(conAdapter);
             	
             }
             else
             {
            	 // With an empty query, the select-all row is shown only in invite mode and hidden
            	 // in every other mode.
            	 if(type.equalsIgnoreCase("invite"))
            	
            		 holder.selectall.setVisibility(View.VISIBLE);
            	 
            	 else
         
            	 holder.selectall.setVisibility(View.GONE);

                 // Rebuilds the full adapter only when coming back from a filtered state, so
                 // repeated empty edits do not recreate it.
                 if (isInEditMode)
                 {
                    isInEditMode = false;
                    if(searchList != null)
                        searchList.clear();
                     othersearchlist.clear();
                     holder.emptyTv.setVisibility(View.GONE);
                     if(type.equals("coworker")&& !Util.getCompanyEmailVerified(mContext))
        				 holder.listview.setVisibility(View.GONE);
        			 else
        				 holder.listview.setVisibility(View.VISIBLE);
             	 

                      if(progressDialog!=null)
                		  progressDialog.dismiss();
                   
                      conAdapter = new ContactsListAdapter(mContext, contactList, favcontactList, true,null);
                     
                      holder.listview.setAdapter(conAdapter);              
                 }
             }
          }
    	  }catch(IllegalStateException e1)
  		{
  			e1.printStackTrace();
  		}
  		catch(NullPointerException e)
  		{
  			e.printStackTrace();
  		}
  		catch (Exception e)
		{
			e.printStackTrace();
		}

      }
   };

   
   @Override
   public void onResume()
   {
	   super.onResume();
          
      // Drops any stale search results, then reapplies the list-or-empty visibility from the
      // current lists. The lists are not reloaded here.
      if(searchList != null)
      {
    	  searchList.clear();
      }
      try
      {
    	  if((contactList != null && contactList.size() > 0) || (favcontactList != null && favcontactList.size() > 0) )
	      {
	    	 
	    	 if(type.equals("coworker")&& !Util.getCompanyEmailVerified(mContext))
	    		holder.listview.setVisibility(View.GONE);
	    	 else
	    		holder.listview.setVisibility(View.VISIBLE);
	    	 if(holder.emptyTv != null)
	       		holder.emptyTv.setVisibility(View.GONE);
	      }
	      else
	      {
	    	  if(holder.emptyTv != null)
	    	  {
	    	 	holder.emptyTv.setVisibility(View.VISIBLE);
		      	holder.emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
	    	  }
	      }
      }
      catch (IllegalStateException e1)
  	 {
  		e1.printStackTrace();
  	  }
      catch (Exception e) 
      {
    	  e.printStackTrace();
      }
          
     // Closes any open popup, then sets the host window's soft input mode so the keyboard starts
     // hidden.
     closeMenu();
     
     ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
     
   }

   
   @Override
   public void onPause()
   {
       super.onPause();
       
       // Clearing the text runs the watcher; if a filter was active, the full list is restored
       // before the fragment leaves the screen.
       if(holder.ed_search != null)
       {
    	   holder.ed_search.setText("");
       	  Util.dismissKeyboard(mContext, holder.ed_search);
       }
       closeMenu();
      
   } 
   
   public void closeMenu()
   {
       if (menuPopup != null && menuPopup.isShowing())
       {
      		  menuPopup.dismiss();
        }
   }
   
   /**
    * Cancels only the email task. The contact sync task is left to finish on its own.
    */
   private void stopAsyncTask()
   {
	   if (emailAsyncTask != null) 
	   {
		   emailAsyncTask.cancel(true);
		   emailAsyncTask = null;
	   }
   }
    
  /**
   * Runs on EmailAsyncTask's background thread because the service call blocks. It returns true
   * only when the reply's STATUS equals "success" ignoring case. A null coworker, a failed
   * request, unparseable JSON or a missing STATUS all give false, because each exception is
   * caught.
   */
  public boolean emailServiceReq(ContactData coworker) 
  {
	boolean isSuccess = false;
	if (coworker != null) 
	{
		try {
			String result = "";
			String servicePath = "InvitetoCoworkers";
			try 
			{
				JSONObject obj = new JSONObject();
				// The request carries the sender's number and IMEI, plus the invitee's name,
				// company email and number, and is sent to the InvitetoCoworkers path.
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("UserName", coworker.getName());
			    obj.put("toEmail", coworker.getCmpyEmailId());
				obj.put("toMobileNo", coworker.getNumber());
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				result = MethodHelper.getServiceResponse_ClientMsgs(obj,servicePath);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}

			if (result != null) 
			{
				try 
				{
					JSONObject jsa = new JSONObject(result);
					if (jsa != null && jsa.length() > 0) 
					{
						String message = jsa.getString("STATUS");
						if (message != null&& message.equalsIgnoreCase("success")) 
						{
							isSuccess = true;
						}
					}
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			
		}
	}
	return isSuccess;
  }
  
  /**
   * Dismisses the shared dialog if it is showing and clears the field, so later null checks on
   * progressDialog skip it until a new dialog is created.
   */
  private void dismissProgress()
  {
	  if (progressDialog != null) 
	  {
		   if (progressDialog.isShowing()) 
		   {
			   progressDialog.dismiss();
		   }
		   progressDialog = null;
	  } 
  }


/**
 * Sends a coworker invitation in the background and reports the result.
 */
public class EmailAsyncTask extends AsyncTask<Boolean, Void, Boolean>
{
	private ContactData coworker;
	
	
	public EmailAsyncTask(ContactData coworker)
	{
		this.coworker = coworker;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// Replaces whatever dialog was open with a "sending" dialog. It can be cancelled with
		// back, but a touch outside does not dismiss it.
		dismissProgress();
		
		 progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.sending));
	     progressDialog.setCancelable(true);
	     progressDialog.setCanceledOnTouchOutside(false);
		if(!progressDialog.isShowing())
		{
		    progressDialog.show();
		}
	}
	@Override
	protected Boolean doInBackground(Boolean... params)
	{
				
		// The Boolean parameters are ignored; the result is the success flag from emailServiceReq.
		return emailServiceReq(coworker);
	}
	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		// The toast is shown only while progressDialog is non-null, so a result arriving after
		// dismissProgress has cleared the field shows nothing.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			if(result)
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.freesms_succes));
			else
				Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.failedsending));
				
		}
	}
}

   /**
    * One click handler serves every view and menu field that registers this fragment. After the
    * switch, a separate check handles iv_home_menu.
    */
   public void onClick(View v) 
   {
        switch(v.getId())
        {
        
      	  case R.id.textView_friends : 
      	 
      	  {	    		  
      		  senditem.setVisible(false);
      		 groupitem.setVisible(true);
   		  broadcastitem.setVisible(true);
   		// Switching to the contacts tab resets the mode, highlights the friends tab colour, clears
   		// the search text and rebuilds the adapter with the unfiltered lists.
   		type = "contacts";
   		 holder.subTitleTv.setVisibility(View.GONE);
		 holder.selectall.setVisibility(View.GONE);
   		 holder.tv_no_result.setVisibility(View.GONE);
   		 holder.error_layout.setVisibility(View.GONE);
		 holder.email_layout.setVisibility(View.GONE);
   		 holder.view_friends.setBackgroundColor(Color.parseColor("#04A1F2"));
   		 holder.view_invite.setBackgroundColor(Color.parseColor("#3C4E6F"));
   		  holder.iv_contct_friends.setImageResource(R.drawable.contacts_friends_new);
   		  holder.iv_contct_coworkers.setImageResource(R.drawable.contacts_coworkers);
   		  holder.ed_search.setText("");
   		 holder.view_coworkers.setBackgroundColor(Color.parseColor("#3C4E6F"));
   		 holder.listview.setVisibility(View.VISIBLE);
    	  holder.emptyTv.setVisibility(View.GONE);
   		  
   		  if(searchList!=null)
   			  searchList.clear();
             if(progressDialog!=null)
           		  progressDialog.dismiss();
          
             conAdapter = new ContactsListAdapter(mContext, contactList, contactList, false,null);
            
             holder.listview.setAdapter(conAdapter);     
      		  
      		  break;
      	  }
        case R.id.selectall :
     	    selectAllOperation();	
     	   break;
     	   
        // Company email submission: it needs network and a known server URL, a well-formed
        // address, and a domain that is not on the excluded list. Only then is the address posted
        // with code "999", whose reply resultService handles.
        case R.id.done_btn:
        	
        	if(Util.isNetworkAvailable(mContext))
			{
        		// With no server URL yet, the version service is started and nothing is sent on
        		// this tap.
        		if(UandMeApplication.url == null)
            		UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
            	else
            	{	        		
                
	        		appAlert = new AppAlertDialog(mContext);
					if(holder.ed_coworkermail.getText().toString().length()>0)
		        	 {
						boolean emailstatus =emailValidation();
						if(emailstatus)
						{
								boolean IsUserValid = emailDominValidation();
								
								if(IsUserValid)
								{
									// Kept in a field because resultService saves it to shared
									// preferences once the server confirms the update.
									companyemail=holder.ed_coworkermail.getText().toString();
									addCoworkerTask=new JSONTask(ContactsListFragment.this);
		            				progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
		            				progressDialog.setCancelable(true);
		            				progressDialog.show();
		            				// Builds the request parameters from the IMEI, the user's own
		            				// number and the typed address; Util.paramCoworker assembles
		            				// them.
		            				String param = Util.paramCoworker(MethodHelper.getIMEI(mContext), MethodHelper.getMasterContact(mContext),holder.ed_coworkermail.getText().toString());
		            				addCoworkerTask.execute(new String[] {UandMeApplication.url+"/UpdateCompanyEmail", param, "999"});
								}
								
								else
	     						{
									appAlert.show(Util.getStringResourceByName(mContext, R.string.domain_validation));
	     						}
						}
						
						else
		        		{
							appAlert.show(Util.getStringResourceByName(mContext, R.string.email_validation));
		        		}
					}
					else
					{
						appAlert.show(Util.getStringResourceByName(mContext, R.string.email_validation));
					}
        		
            	}  
			}		
        	else
			{
			 appAlert = new AppAlertDialog(mContext);
			 appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
			}
        	
        	break;
     	   
        	
         // Clears the query and collapses the search; the collapse listener then restores the
         // unfiltered adapter.
         case R.id.iv_clear_search:
         {
            if(holder.ed_search != null)
            {
               holder.ed_search.setText("");
               Util.dismissKeyboard(mContext, holder.ed_search);
            } 
            
            if(menuItem != null)
            {
            	menuItem.collapseActionView();
            }
                       
            break;
         }
	        
           
           case R.id.relative_layout:
         {
            if(menuPopup != null && menuPopup.isShowing())
               menuPopup.dismiss();
         break;
         }
           case R.id.tv_status:
         {
            startActivity(new Intent(mContext, StatusActivity.class));
            break;
         }
           case R.id.tv_settings:
         {
            startActivity(new Intent(mContext, SettingsActivity.class));
            break;
         }
           case R.id.layout_myprofile:
         {
            Intent myprofileIntent = new Intent(mContext, EditProfileActivity.class);
            startActivity(myprofileIntent);
            break;
         }
          case R.id.tv_addcontact:
         {
        	
        	// requestContacts returns false only when the permission is already granted, so the
        	// add-contact screen opens only in that case. Otherwise a permission request is shown
        	// instead.
        	if(!requestContacts())
        	{
        		Intent  addContactIntent = new Intent(Intent.ACTION_INSERT);
                addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivity(addContactIntent);
        	}
        	
            break;
         }
          
           case R.id.tv_groupchat:
         {
	              Intent groupIntent = new Intent(mContext, GroupChatTabPage.class);
	              startActivity(groupIntent);
	            
            break;
         }
           case R.id.tv_broadcast:
         {
	          
	              Intent bIntent = new Intent(mContext, BroadCastTabPageAdapter.class);
	              startActivity(bIntent);
	            
            break;
         }
           case R.id.tv_invite_friends:
         {
              Intent inviteObj=new Intent(mContext,InvitefriendsActivity.class);
              inviteObj.putExtra("ClassType", "Invite");
              startActivity(inviteObj);
              
            break;
         }
           case R.id.tv_aroundme_menu:
           {
               startActivity(new Intent(mContext, AroundMyself.class));
               break;
           }
           case R.id.tv_copydb:
           {
        	   Util.backupDB(mContext);
      
            break;
           }	            
    }
      
      // Handled outside the switch, so it runs for any view whose id is iv_home_menu.
      if (v.getId()==R.id.iv_home_menu)
      {
         menuValue= !menuValue;
      }
    
      
      
   }



	/**
	 * Toggles select-all for the invite list. Selecting marks every otherlist item and adds each
	 * one not already in selectedContacts; deselecting unmarks them and empties selectedContacts.
	 */
	private void selectAllOperation()
	{
		ischecked=!ischecked;
		holder.cbSelectAll.setChecked(ischecked);
		     	   
       for(int i=0;i< otherlist.size();i++) 
       {
    	   	ContactData contactData = otherlist.get(i);
      	   if(ischecked)
      	   {
      		   
      		   contactData.setSelected(true);
      		   otherlist.get(i).setSelected(true);
      		   // contains relies on ContactData.equals, so repeated select-all passes do not add
      		   // the same object twice.
      		   if(!selectedContacts.contains(contactData))
      			   selectedContacts.add(contactData);
      		   
      	   }
      	   else
      	   {
      		   
      		   contactData.setSelected(false);
      		   otherlist.get(i).setSelected(false);
      		   selectedContacts.clear(); 
      		   
      	   }
           } 
       
       if(!ischecked)
       {
    	   holder.tv_selectall.setText(Util.getStringResourceByName(mContext, R.string.select_all_contacts));
       }
       else
       {
    	   holder.tv_selectall.setText(Util.getStringResourceByName(mContext, R.string.select_all_contacts));
       }
       if(progressDialog!=null)
     		  progressDialog.dismiss();
       // Rebuilds the adapter so the changed selection flags are redrawn.
       conAdapter = new ContactsListAdapter(mContext, contactList, favcontactList, true,null);
       holder.listview.setAdapter(conAdapter);  
       // Worked example: with 3 contacts selected, the subtitle reads "3", then the contacts
       // string, then the selected string. When nothing is selected the count shows 0.
       if(selectedContacts.size()<1)
       {
    	   holder.subTitleTv.setText("0" + " " + Util.getStringResourceByName(mContext, R.string.contacts)
    			   +" "+Util.getStringResourceByName(mContext,R.string.Selected));
       }
       else
       {
    	   holder.subTitleTv.setText(selectedContacts.size()+ " " + Util.getStringResourceByName(mContext, R.string.contacts)
    			   + " " + Util.getStringResourceByName(mContext,R.string.Selected));
       }
	}
   
   
	 /**
	  * Requests the coworker list with code "2". Offline it does nothing; with no server URL it
	  * only starts the version service.
	  */
	 private void getCoworkersData() 
	 {
	        if(Util.isNetworkAvailable(mContext))
			{
	        	if(UandMeApplication.url == null)
	    			UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
				else
				{
	        		mCoworkerTask = new JSONTask(ContactsListFragment.this);

					
					// Shows a blocking dialog unless isprogress was cleared; a cleared flag is set
					// back to true so only this one call skips the dialog.
					if(isprogress)
	        		{
		    			progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loadingcoworkers));
		    			progressDialog.setCancelable(false);
		    			progressDialog.setCanceledOnTouchOutside(false);
		    			progressDialog.show();
	        		}
		    		else
		    			isprogress=true;
					param = Util.getMyCoworkers(MethodHelper.getIMEI(mContext), MethodHelper.getMasterContact(mContext), "");
	        		mCoworkerTask.execute(new String[]{UandMeApplication.url + "/GetCoworkers", param, "2"}); 					
				}				 
			}	
	 }
	/**
	 * Starts a contact sync if one can run; otherwise it reloads the lists straight from the
	 * database and updates the view.
	 */
	private void startAsyncTask()
	{
		// A finished AsyncTask cannot be executed again, so the old one is dropped and a new
		// instance is created below.
		if (contactDataAsyncTask != null && contactDataAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			contactDataAsyncTask.cancel(true);
			contactDataAsyncTask = null;
		}
		if (contactDataAsyncTask == null)
		{
			contactDataAsyncTask = new NewMobileContactsSync(mContext);
		}

		// Executes only when this task is not already running and the shared MethodHelper flag
		// reports no sync in progress. In either of those cases the else branch reads whatever the
		// database holds now.
		if (contactDataAsyncTask != null && contactDataAsyncTask.getStatus()!= AsyncTask.Status.RUNNING
				&& !MethodHelper.isMobileContactAsyncStatus(mContext)) 
		{
			contactDataAsyncTask.execute(new Boolean[] { false });
		}
		else
		{
			contactList=dbHelper.getContactListWithoutFav();
   		    familycontactList=dbHelper.getFamilyContactList();
			coworkercontactList = dbHelper.getCoworkerContactList();
			mTotalData  = dbHelper.getInviteCoworkerContactList();
			favcontactList = dbHelper.getFavContactList();
			addemailcontacts();

			 // Sets the same "contacts refreshed" flag that refreshcontactreceiver sets, which
			 // resultService later reads and resets.
			 Util.saveContatcsRefreshed("contacts_refreshed", true, mContext);
			try
			{
				if ((contactList != null && contactList.size() > 0) || (favcontactList != null && favcontactList.size() > 0))
				{
					if (holder.listview != null) {
							holder.progressBar.setVisibility(View.GONE);
							if(type.equals("coworker")&& !Util.getCompanyEmailVerified(mContext))
								 holder.listview.setVisibility(View.GONE);
							 else
								 holder.listview.setVisibility(View.VISIBLE);
							holder.emptyTv.setVisibility(View.GONE);
							if(progressDialog!=null)
			        				progressDialog.dismiss();
			        		   							            	 
							conAdapter = new ContactsListAdapter(mContext, contactList, favcontactList, true,null);
		            		holder.listview.setAdapter(conAdapter);
                     }
					}
				else
				{
					holder.listview.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.emptyTv.setVisibility(View.VISIBLE);
					holder.emptyTv.setText(Util.getStringResourceByName(mContext, R.string.nocontacts));
				}
				
			} 
			catch (IllegalStateException e1)
			{
				e1.printStackTrace();
			}
			
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		 }
	 }
	
	/**
	 * Caches the views of activity_new_chat_list so they are looked up once. The constructor also
	 * hides the tab widgets, the progress bar and the select-all row at the start.
	 */
	private static class ViewHolder {
		 private EditText ed_search;
		 private RecyclerView listview;
		 private TextView emptyTv;
		 private ProgressBar progressBar;
		 private LinearLayout friends,txt_coworkers,textView_invite;
		 private EditText ed_coworkermail;
		 private TextView txt_friends,tv_cowrk_ok;
		 private TextView tvPendingrequestscount;
		 private LinearLayout notificationContainer;
		 private LinearLayout llpendingrequests;
		 private View view_friends,view_invite,view_coworkers;
		 private ImageView iv_contct_friends,iv_contct_coworkers;
		 private  TextView tv_contact_coworkers,tv_contact_invite;
		 private TextView subTitleTv;
		 private LinearLayout selectall,email_layout;
		 private TextView tv_selectall;
		 private CheckBox cbSelectAll;
		 private ImageView iv_findfriends;
		 private TextView tv_no_result;
		 private LinearLayout slvAroundMeList,error_layout;
		 private Toolbar toolbar;
		 /**
		  * Every id looked up here must exist in the layout, because several results are used
		  * immediately (setVisibility) and a missing one would throw.
		  */
		 public ViewHolder(View convertView)
		 {
			notificationContainer= (LinearLayout) convertView.findViewById(R.id.notificationcontainer);
			llpendingrequests = (LinearLayout) convertView.findViewById(R.id.llpendingrequests);
			error_layout = (LinearLayout) convertView.findViewById(R.id.error_layout);

			tvPendingrequestscount = (TextView) convertView.findViewById(R.id.tvPendingrequestscount);
			iv_findfriends = (ImageView) convertView.findViewById(R.id.iv_findfriends);
			tv_no_result = (TextView) convertView.findViewById(R.id.tv_no_result);
			toolbar = (Toolbar) convertView.findViewById(R.id.toolbar);
			 slvAroundMeList=(LinearLayout) convertView.findViewById(R.id.slv_aroundme_list);
			 ed_search = (EditText) convertView.findViewById(R.id.ed_search);
			 listview = (RecyclerView) convertView.findViewById(R.id.lv_ptr);
			 emptyTv = (TextView) convertView.findViewById(R.id.emptyTv);
			 progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			 progressBar.setVisibility(View.GONE);
			 friends = (LinearLayout) convertView.findViewById(R.id.textView_friends);
			 friends.setVisibility(View.GONE);
			 txt_coworkers  = (LinearLayout) convertView.findViewById(R.id.textView_coworkers);
			 textView_invite = (LinearLayout) convertView.findViewById(R.id.textView_invite);
			 txt_coworkers.setVisibility(View.GONE);
			 view_friends  = convertView.findViewById(R.id.view_friends);
			 view_friends.setVisibility(View.GONE);
			 view_invite = convertView.findViewById(R.id.view_invite);
			 view_coworkers = convertView.findViewById(R.id.view_coworkers);
			 view_coworkers.setVisibility(View.GONE);
			 txt_friends  = (TextView) convertView.findViewById(R.id.txt_friends);
			 txt_friends.setVisibility(View.GONE);
			 iv_contct_friends = (ImageView) convertView.findViewById(R.id.iv_contct_friends);
			 iv_contct_coworkers = (ImageView) convertView.findViewById(R.id.iv_contct_coworkers);
			 tv_contact_coworkers = (TextView) convertView.findViewById(R.id.tv_contact_coworkers);
			 tv_contact_invite = (TextView) convertView.findViewById(R.id.tv_contact_invite);
			 selectall = (LinearLayout) convertView.findViewById(R.id.selectall); 
			 selectall.setVisibility(View.GONE);
			 cbSelectAll = (CheckBox) convertView.findViewById(R.id.itemCheckBox_sms);
			 tv_selectall = (TextView) convertView.findViewById(R.id.tv_select_all);

			 //coworker Email Validation
			 email_layout = (LinearLayout) convertView.findViewById(R.id.email_layout);
			 // The company email field and its done button; onClick handles the button under
			 // done_btn.
			 ed_coworkermail = (EditText) convertView.findViewById(R.id.coworker_dialog);
	         tv_cowrk_ok = (TextView) convertView.findViewById(R.id.done_btn);

			 
		 }
		
	}
	@Override
	public void onDestroy()
	{
		// Teardown order: close the dialog, cancel the email task, then unregister each receiver
		// from the same registry it was registered with. The try block means one failing
		// unregister skips all the steps after it.
		super.onDestroy();
		try
		{
		dismissProgress();
		stopAsyncTask();
		mContext.getApplicationContext().unregisterReceiver(refreshMywallreceiver);
		UandMeApplication.mInstance.unregisterReceiver(refreshcontactreceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(refreshcontactreceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(contactReceiver);
		
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(lastSeenUpdate);

		if(notifyReceiver!=null)
		{
		   LocalBroadcastManager.getInstance(mContext).unregisterReceiver(notifyReceiver);
		}
		if(pendingCountReceiver!=null)
		{
		   LocalBroadcastManager.getInstance(mContext).unregisterReceiver(pendingCountReceiver);
		}
		
		// Clears the holder's view references once the receivers can no longer reach them.
		holder.ed_search =null;
		holder.ed_coworkermail =null;
		holder.friends =null;
		holder.txt_coworkers =null;
		holder.textView_invite =null;
		holder.emptyTv =null;
		if(holder.listview != null)
			holder.listview.removeAllViews();
		holder.notificationContainer = null;
		holder.llpendingrequests = null;

		holder.error_layout = null;
		holder.tvPendingrequestscount = null;
		holder.iv_findfriends = null;
		holder.slvAroundMeList = null;
		holder.tv_no_result = null;
		holder.txt_friends = null;
		holder.tv_contact_coworkers = null;
	    holder.tv_contact_invite = null;
		holder.iv_contct_friends = null;
		holder.iv_contct_coworkers = null;
		holder.subTitleTv = null;
		holder.selectall = null;
		holder.cbSelectAll = null;
			holder.tv_selectall = null; 
		   holder.email_layout = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Tells the chat list adapter to refresh whenever this fragment stops.
		Util.broadcastRefreshChatAdapter(mContext);
	}
	
	

	//Notification creation
	
	public void addNotificationViews(int count)
	{
 
	    // Builds one row per notification among the first count entries of notificationList. The
	    // container is cleared first so rebuilds do not duplicate rows.
	    holder.notificationContainer.removeAllViews();
	    // the rows' handlers delete their notification through dataHelper (set by friendRequestPending,
	    // which nothing calls before a row is tapped)
	    dataHelper=UandMeApplication.getDBInstance(mContext);
	    
	    LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    for(int i=0;i<count;i++)
	    {

		    LinearLayout view = (LinearLayout) li.inflate(R.layout.exp_list_group, null);
		    TextView title = (TextView) view.findViewById(R.id.title);
		    TextView description = (TextView) view.findViewById(R.id.description);
		    ImageView ivDelete=(ImageView) view.findViewById(R.id.ivdelete);
		    LinearLayout main=(LinearLayout) view.findViewById(R.id.llmain);
		    ImageView ivNotifyLogo=(ImageView) view.findViewById(R.id.iv_userimg);
		    
		    
		    
		    String titleText= notificationList.get(i).getTitle();
		    
		    final String msgId=notificationList.get(i).getMessageId();
		    final String navigation=notificationList.get(i).getNavigation();
		    title.setText(titleText);
		    description.setText(notificationList.get(i).getDescription());
		    
		    String path=notificationList.get(i).getLogoPath();
		    
		    // A non-empty logo path is loaded from the server base URL at 130 by 130; an empty
		    // path shows the arrow icon instead.
		    if(!path.equalsIgnoreCase(""))
		    {
		    	UandMeApplication.displayimage(mContext,UandMeApplication.server+path, ivNotifyLogo,true,false,130,130,null);
		    	ivNotifyLogo.setVisibility(View.VISIBLE);
		    	view.findViewById(R.id.notifyarrow).setVisibility(View.GONE);
		    }
		    else
		    {
		    	ivNotifyLogo.setVisibility(View.GONE);
		    	view.findViewById(R.id.notifyarrow).setVisibility(View.VISIBLE);
		    }
		    
		    // A row tap opens the screen named by its navigation value, compared ignoring case; an
		    // unmatched value opens nothing. The tap then deletes the notification and broadcasts
		    // NOTIFICATION_RECEIVER so the rows are rebuilt.
		    main.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					if(navigation.equalsIgnoreCase("Broadcast"))
					{
						navigateToScreen(BroadCastTabPageAdapter.class);
					}	
					else if(navigation.equalsIgnoreCase("Free SMS"))
					{
						navigateToScreen(FreeSMSContactsList.class);
					}
					else if(navigation.equalsIgnoreCase("Group Chat"))
					{
						navigateToScreen(GroupInfoActivity.class);
					}
					else if(navigation.equalsIgnoreCase("Invitation"))
					{
						navigateToScreen(InvitefriendsActivity.class);
					}
					else if(navigation.equalsIgnoreCase("Profile pic"))
					{
						navigateToScreen(EditProfileActivity.class);
					}
					else if(navigation.equalsIgnoreCase("Single Chat"))
					{
						navigateToScreen(AppmainTabpager.class);
					}
					else if(navigation.equalsIgnoreCase("Status Update"))
					{
						navigateToScreen(EditProfileActivity.class);
					}
					else if(navigation.equalsIgnoreCase("Stickers"))
					{
						navigateToScreen(StickerMarket.class);
					}
					
					// NOTIFICATION_RECEIVER is sent even when the
					// delete fails, and notifyReceiver then rebuilds the list from the database.
					if(dataHelper.deleteNotification(msgId))
					 {
					 }
					Intent intent=new Intent(ContactsListFragment.NOTIFICATION_RECEIVER);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					
					
					
				}
			});
		    // The delete icon does the same removal and rebuild without navigating anywhere.
		    ivDelete.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					 if(  dataHelper.deleteNotification(msgId))
					 {
					 }
					 Intent intent=new Intent(ContactsListFragment.NOTIFICATION_RECEIVER);
					 LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
			});
		    // Categories are comma-separated. A row whose categories do not include "Friends" is
		    // inflated but never added to the container.
		    String []categoryName=notificationList.get(i).getCategory().split(",");
		    // only the first notification of the "Friends" category is shown
		   for(int k=0;k<categoryName.length;k++)
		    {
				 if(categoryName[k].equalsIgnoreCase("Friends"))
				 {
					 holder.notificationContainer.addView(view);
					 return;
				 }
		    }
		    
	    }
	}
	
	public void navigateToScreen(Class mClass)
	{
		Intent in=new Intent(mContext,mClass);
		startActivity(in);
		
	}
	/**
	 * Reads every stored notification into a new notificationList and builds the rows. The cursor
	 * is closed in finally, even when reading a row throws.
	 */
	public void insertExpandableListData()
		{
			holder.notificationContainer.removeAllViews();
			Cursor cursor=UandMeApplication.getDBInstance(mContext).getNotifications();
			notificationList = new ArrayList<>();
			try 
			{
				if(cursor!=null&&cursor.getCount()>0)
				{
					cursor.moveToFirst();
					do
					{
						
						// Column indexes are looked up by name, so the query must return these six
						// columns.
						int titleColumn = cursor.getColumnIndex("Message");
						int descColumn = cursor.getColumnIndex("Description");
						int msgIdColumn = cursor.getColumnIndex("MessageId");
						int categoryColumn = cursor.getColumnIndex("CategoryName");
						int pathColumn = cursor.getColumnIndex("Path");
						int navigationColumn = cursor.getColumnIndex("Navigation");
						
						NotificationItem notificationItem=new NotificationItem();
						notificationItem.setTitle(cursor.getString(titleColumn));
						notificationItem.setDescription(cursor.getString(descColumn));
						notificationItem.setMessageId(cursor.getString(msgIdColumn));
						notificationItem.setCategory(cursor.getString(categoryColumn));
						notificationItem.setLogoPath(cursor.getString(pathColumn));
						notificationItem.setNavigation(cursor.getString(navigationColumn));

						
						
						
						notificationList.add(notificationItem);
					} 
					while (cursor.moveToNext());

				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
			
			
			// An empty table leaves the container cleared with no rows.
			if(notificationList.size()>0)
				 addNotificationViews(notificationList.size());
		}
	
   /**
    * Returns the number of pending contacts. The cast requires the helper to return an ArrayList,
    * or it throws ClassCastException.
    */
   public int friendRequestPending()
   {
	   dataHelper=UandMeApplication.getDBInstance(mContext);

	   ArrayList<ContactData> aroundmeList= new ArrayList<ContactData>();

	   	 aroundmeList=(ArrayList<ContactData>) dataHelper.getPendingINLaterContactList();
	   	 return aroundmeList.size();
	   	 
   }
   
   BroadcastReceiver notifyReceiver =new BroadcastReceiver() 
   {
       @Override
       public void onReceive(Context context, Intent intent)
       {
    	   insertExpandableListData();
       }
   };
   
   /**
    * Registered for PENDING_COUNT_RECEIVER; its body takes no action.
    */
   BroadcastReceiver pendingCountReceiver =new BroadcastReceiver()
   {
       @Override
       public void onReceive(Context context, Intent intent) 
       {
       }
   };
   /**
    * Updates the pending badge and rows: a count above zero shows the header with the count and
    * rebuilds the rows, and zero hides the header.
    */
   public void showPendingRequests()
   {
	    holder.slvAroundMeList.removeAllViews();
	    int	pendingRequests = friendRequestPending();
	    if(pendingRequests>0)
	    {
	    	holder.llpendingrequests.setVisibility(View.VISIBLE);
	    	 holder.tvPendingrequestscount.setText(""+pendingRequests);
	    	displayPendingRequests();
	    }
	    else
	    {
	    	holder.llpendingrequests.setVisibility(View.GONE);

	    }
   }
   public void displayPendingRequests()
   {
	    // The adapter only produces views: each row is created with getView and no recycled view,
	    // then added to a plain LinearLayout, so every call inflates all the rows again.
	    holder.slvAroundMeList.removeAllViews();
		ArrayList<ContactData> aroundmeList= new ArrayList<ContactData>();
		aroundmeList=(ArrayList<ContactData>) dbHelper.getPendingINLaterContactList();
		ChatListAroundMeAdapter aroundmeAdapter = new ChatListAroundMeAdapter(mContext,aroundmeList);
		
		int adapterCount = aroundmeAdapter.getCount();
		
		for (int i = 0; i < adapterCount; i++) 
		{
			View item = aroundmeAdapter.getView(i, null, null);
			holder.slvAroundMeList.addView(item);
		}
   }

   // Stores the message as an outgoing SMS chat for every selected contact
   private void insertChat(final String mesg, final List<ContactData> selectedContacts)
   {
	   // Does nothing for a null or empty message or for an empty contact list; otherwise the
	   // inserts run on a background AsyncTask.
	   if(mesg != null && !TextUtils.isEmpty(mesg) && selectedContacts != null && selectedContacts.size() > 0)
	   {
		   new AsyncTask<Void, Void, Void>()
		   {
			   @Override
			   protected Void doInBackground(Void... params)
			   {
				   try
				   {
					   for(ContactData contactData : selectedContacts)
					   {
						   if(contactData != null)
						   {
							   ChatData newChat = new ChatData(System.currentTimeMillis(), contactData.getUandmeId(), mesg, DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.SMS.toString(), "", "", "", 0L, 0, "", false);
							   // Each inserted row's database id goes into the UI broadcast for
							   // that contact's number, so chat screens can show the message as an
							   // added text.
							   long id = UandMeApplication.getDBInstance(mContext).insertChat(newChat);
							   Util.broadcastUIIntent(mContext, contactData.getNumber(), id, newChat, OperationType.ADD_TEXT_MSG);
						   }
					   }
				   }
				   catch(Exception e)
				   {
					   e.printStackTrace();
				   }
				   return null;
			   }
		   }.execute();
	   }
   }

/**
 * Loads the main, invite, favourite, coworker and invite-coworker lists, then appends the company
 * email contacts to mTotalData.
 */
protected void displayContactList()
{
     contactList=dbHelper.getContactListWithoutFav();
     otherlist = dbHelper.getToInviteContactList();
     favcontactList = dbHelper.getFavContactList();
     coworkercontactList = dbHelper.getCoworkerContactList();
	 mTotalData  = dbHelper.getInviteCoworkerContactList();
	 addemailcontacts();
}

private void addemailcontacts(){
    // Runs only after the company email is verified and the user's own address is known; it
    // matches stored contact emails against that address's domain.
    if(Util.getCompanyEmailVerified(mContext)){
    	emailcotacts = Util.getContactEmailWithoutNumber(mContext);
       if(workingmailString!=null && !workingmailString.equals(""))
        {
	      String domain ="";
		   boolean value = workingmailString.contains("@");
            if(value)
			{
				String[] mail = workingmailString.split("@");
				domain = mail[1];
			}
                   if(emailcotacts!=null && !emailcotacts.equals("") ){

				   try {
					   companyEmailList.clear();
					   String[] result = emailcotacts.split(",");
					   List<String> list = Arrays.asList(result);
					   // The HashSet removes duplicate addresses but also loses their order, so
					   // the entries come out in hash order.
					   Set<String> set = new HashSet<String>(list);
					   String[] listemail = new String[set.size()];
					   set.toArray(listemail);

					   for (int i = 0; i < listemail.length; i++) {
						   value = listemail[i].contains("@");
						   if (value) {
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
				   }catch(Exception e){
					   e.printStackTrace();
				   }
		   }
		   // The matches are appended to mTotalData, so callers must reload mTotalData from the
		   // database first, or the same entries pile up again.
		   mTotalData.addAll(companyEmailList);

	   }
	}
}
	
/**
 * Converts dp to px with the 160 dpi baseline. Example: 10 dp at 480 dpi gives 10 × 3 = 30 px;
 * fractions are dropped by the int cast.
 */
public int convertDpToPixel(float dp){
    Resources resources = getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float px = dp * (metrics.densityDpi / 160f);
    return (int) px;
}

BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver()
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Acts only on intents that carry isMyPost set to false, updating the wall menu icon for
		// posts from other users.
		if(intent!=null && intent.hasExtra("isMyPost")){
			  boolean isMyPost = intent.getBooleanExtra("isMyPost", false);
			  
			  if(!isMyPost){
			  
			  changeWallMenu(); 
			  
			  }
		}

	}
};

private void changeWallMenu() 
{
	// The icon reflects the unread wall count: the selected icon when it is above zero, the plain
	// one otherwise.
	if(wallMenu != null) {
		int count = dataHelper.getUnreadWallCount();
		if(count > 0) 
		{
			wallMenu.setIcon(R.drawable.wall_selected);
		}
		else 
		{
			wallMenu.setIcon(R.drawable.wall_chats);
		}
	}
}

private boolean emailValidation()
{
	boolean result = holder.ed_coworkermail.getText().toString().trim().matches("[a-zA-Z0-9\\.\\_\\-\\+]+@[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,}");
	return result;
}
private boolean emailDominValidation()
{
	// Returns false when there is no '@' or when the domain is one of the three listed ones,
	// compared ignoring case; any other domain returns true.
	String domain = "";
	boolean result = false;
    String cmpyEmail = holder.ed_coworkermail.getText().toString().trim();
	boolean value = cmpyEmail.contains("@");
    if(value)
	{
		String[] mail = cmpyEmail.split("@");
		domain = mail[1];
		if(domain.equalsIgnoreCase("gmail.com") || domain.equalsIgnoreCase("yahoo.com") || domain.equalsIgnoreCase("rediff.com"))
		{
			result = false;
		}
		else {

			result =true;
		}
	}
	return result;
}
	//Asking user to grant permission to read contacts
	private static boolean requestContacts()
	{
		// Returns true when the permission is denied and a request was sent through the static
		// AppmainTabpager.parentActivity, and false when it is already granted. Both rationale
		// branches send the same request.
		boolean status=true;
		if (ActivityCompat.checkSelfPermission(AppmainTabpager.parentActivity,Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(AppmainTabpager.parentActivity, Manifest.permission.READ_CONTACTS))
				{
				   ActivityCompat.requestPermissions(AppmainTabpager.parentActivity, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
				}
				else
				{
				   ActivityCompat.requestPermissions(AppmainTabpager.parentActivity, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
				}
		}
	    else
		{
			status=false;
		}

		return status;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Removes the RecyclerView's child views when the fragment's view is destroyed.
		if(holder.listview != null)
			holder.listview.removeAllViews();
	}


	@Override
	public void resultService(final Object result, String Code) {

		try {

			// Closes any open dialog first, whatever the reply. A null result changes nothing
			// else.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// Code "2" is the coworker list. A successful STATUS resets every contact's
				// coworker and invite flags, marks the email verified, and rebuilds the flags from
				// the COWORKERS and optional OTHERS arrays.
				if (Code.equalsIgnoreCase("2")) {
					this.mCoworkerList.clear();
					UandMeDbHelper dbHelper = null;
					String mName, number, coStatus, countryCode, profilePic, masternumber,email;
					String PrivacyLastseen, PrivacyStatus, PrivacyProfilePic, basePath = UandMeApplication.server;
					boolean isCoworkerInvite;

					JSONObject jsa = (JSONObject) result;


					try {

						if (jsa.has("STATUS")) {
							jsa.getString("STATUS");

							// A reply without STATUS does nothing. A STATUS other than success
							// clears the coworker flags, hides the list, shows the error layout
							// and marks the email unverified.
							if (jsa.getString("STATUS").equalsIgnoreCase("success")) {
								holder.tv_no_result.setVisibility(View.GONE);
								holder.emptyTv.setVisibility(View.GONE);
								holder.error_layout.setVisibility(View.GONE);

								dbHelper = UandMeApplication.getDBInstance(mContext);
								masternumber = MethodHelper.getMasterContact(mContext);
								dbHelper.updateAllContactsCoworker(false);
								dbHelper.updateAllContactsIsCoworkerInvite(false);
								Util.saveCompanyEmailStatus("cmp_mail_updated", false, mContext);
								Util.saveCompanyEmailVerified("email_verified", true, mContext);


								try {

									JSONArray coworkersArray = jsa.getJSONArray("COWORKERS");
									for (int i = 0; i < coworkersArray.length(); i++) {
										JSONObject coworkersobject = coworkersArray.getJSONObject(i);

										ContactData item = new ContactData();

										coStatus = coworkersobject.getString("STATUS");
										number = coworkersobject.getString("MOBILENO");
										mName = coworkersobject.getString("USER_NAME");
										String imeino = coworkersobject.getString("IMEI_NO");
										countryCode = coworkersobject.getString("COUNTRY_CODE");
										String platiform = coworkersobject.getString("PLATFORM");
										profilePic = coworkersobject.getString("PROFILE_PIC");
										 email = coworkersobject.getString("EMAIL");
										PrivacyLastseen =coworkersobject.getString("PrivacyLastseen");
										PrivacyProfilePic = coworkersobject.getString("PrivacyProfilePic");
										PrivacyStatus = coworkersobject.getString("PrivacyStatus");

										item.setName(mName);
										item.setImeiNo(imeino);
										item.setCountryCode(countryCode);
										item.setDevicePlatform(platiform);
										item.setNumber(number);
										item.setCmpyEmailId(email);

										if (profilePic != null && !TextUtils.isEmpty(profilePic))
											profilePic = basePath + profilePic;
										item.setProfilePic(profilePic);
										item.setStatus(PrivacyLastseen);
										item.setStatus(PrivacyProfilePic);
										item.setStatus(PrivacyStatus);
										item.setStatus(coStatus);
										isCoworkerInvite = false;
										// Entries with an empty number or the user's own number
										// are skipped. A server STATUS of "INVITE" marks the
										// contact as an invite rather than a coworker.
										if ((number != null && !TextUtils.isEmpty(number)) && !number.equalsIgnoreCase(masternumber)) {
											if (coStatus.equalsIgnoreCase("INVITE"))
												isCoworkerInvite = true;
											item.setCoworker(isCoworkerInvite);
											item.setAr_distance("COWORKER");
											this.mCoworkerList.add(item);
											ContactData contactData = dbHelper.getContactByNumber(number);
											if (contactData != null) {
												dbHelper.updateContactCmpyMailId(number,email);
												String conStatus = contactData.getContactStatus();
												if (conStatus != null) {
													if (conStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
														// A contact already ADDED locally stays out of
														// mCoworkerList and, unless it is an invite, is
														// flagged as a coworker in the database.
														this.mCoworkerList.remove(item);
														if (!isCoworkerInvite)
															dbHelper.updateContactIsCoworker(number, true);

													}
												}
											} else {
												String conStatus = ContactStatus.RECOMMENDED.toString();
												// Worked example: IMEI "123" with number "555" gives
												// the id "123/555"; with no IMEI it stays "0/555".
												// The unknown contact is then stored as RECOMMENDED.
												String uandmeId = "0" + "/" + number;
												if (countryCode == null)
													countryCode = "";

												if (imeino != null && !TextUtils.isEmpty(imeino))
													uandmeId = imeino + "/" + number;
												ContactData mcontactData = new ContactData(0L, mName, number, "" , countryCode, "", "", uandmeId, 0, profilePic, "", conStatus, "", "", countryCode + number, "on", "on", PrivacyLastseen, PrivacyProfilePic, "",0, PrivacyStatus);
												mcontactData.setCmpyEmailId(email);

												dbHelper.insertOrUpdateContact(mcontactData);
											}
											dbHelper.updateContactIsCoworkerInvite(number, isCoworkerInvite);
										}
									}

									if(jsa.has("OTHERS")) {
										JSONArray OthersArray = jsa.getJSONArray("OTHERS");
										// OTHERS entries follow the same rules as coworkers, but
										// are tagged "OTHER", and their invite flag is set before
										// the number check.
										for (int i = 0; i < OthersArray.length(); i++) {
											JSONObject otherobject = OthersArray.getJSONObject(i);

											ContactData item = new ContactData();

											coStatus = otherobject.getString("STATUS");
											number = otherobject.getString("MOBILENO");
											mName = otherobject.getString("USER_NAME");
											String imeino = otherobject.getString("IMEI_NO");
											countryCode = otherobject.getString("COUNTRY_CODE");
											String platiform = otherobject.getString("PLATFORM");
											profilePic = otherobject.getString("PROFILE_PIC");
											PrivacyLastseen =otherobject.getString("PrivacyLastseen");
											PrivacyProfilePic = otherobject.getString("PrivacyProfilePic");
											PrivacyStatus = otherobject.getString("PrivacyStatus");

											item.setName(mName);
											item.setImeiNo(imeino);
											item.setCountryCode(countryCode);
											item.setDevicePlatform(platiform);
											item.setNumber(number);
											 email = otherobject.getString("EMAIL");
											item.setCmpyEmailId(email);
											item.setStatus(PrivacyLastseen);
											item.setStatus(PrivacyProfilePic);
											item.setStatus(PrivacyStatus);
											if (profilePic != null && !TextUtils.isEmpty(profilePic))
												profilePic = basePath + profilePic;
											item.setProfilePic(profilePic);
											item.setStatus(coStatus);
											item.setAr_distance("OTHER");
											isCoworkerInvite = false;
											if (coStatus.equalsIgnoreCase("INVITE"))
												isCoworkerInvite = true;
											item.setCoworker(isCoworkerInvite);
											if ((number != null && !TextUtils.isEmpty(number)) && !number.equalsIgnoreCase(masternumber)) {

												this.mCoworkerList.add(item);
												ContactData contactData = dbHelper.getContactByNumber(number);
												if (contactData != null) {
													dbHelper.updateContactCmpyMailId(number,email);
													String conStatus = contactData.getContactStatus();
													if (conStatus != null) {
														if (conStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
															this.mCoworkerList.remove(item);
															if (!isCoworkerInvite)
																dbHelper.updateContactIsCoworker(number, true);

														}
													}
												} else {
													String conStatus = ContactStatus.RECOMMENDED.toString();
													String uandmeId = "0" + "/" + number;
													if (countryCode == null)
														countryCode = "";

													if (imeino != null && !TextUtils.isEmpty(imeino))
														uandmeId = imeino + "/" + number;
													ContactData mcontactData = new ContactData(0L, mName, number, "" , countryCode, "", "", uandmeId, 0, profilePic, "", conStatus, "", "", countryCode + number, "on", "on", PrivacyLastseen, PrivacyProfilePic, "", 0, PrivacyStatus);
													mcontactData.setCmpyEmailId(email);
													dbHelper.insertOrUpdateContact(mcontactData);
												}
												dbHelper.updateContactIsCoworkerInvite(number, isCoworkerInvite);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Reloads mTotalData with the new flags and appends the email
								// contacts; the list is shown only when that result is not empty.
								mTotalData.clear();
								mTotalData  = dbHelper.getInviteCoworkerContactList();
								addemailcontacts();

								if (mTotalData.size() > 0) {
									holder.listview.setVisibility(View.VISIBLE);
									coworkercontactList.clear();
									coworkercontactList = dbHelper.getCoworkerContactList();
									mTotalData = dbHelper.getInviteCoworkerContactList();
									addemailcontacts();

									if (progressDialog != null)
										progressDialog.dismiss();
									conAdapter = new ContactsListAdapter(mContext, contactList, contactList, true, null);
									holder.listview.setAdapter(conAdapter);

								}
							} else {
								this.dbHelper.updateAllContactsCoworker(false);
								this.dbHelper.updateAllContactsIsCoworkerInvite(false);

								holder.listview.setVisibility(View.GONE);
								holder.error_layout.setVisibility(View.VISIBLE);
								Util.saveCompanyEmailVerified("email_verified", false, mContext);


							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else
					if (Code.equals("999")) {
					 if(progressDialog!=null){
						 progressDialog.dismiss();
					 }
					if(result.toString().contains("success")){

						// Saves the email flags as updated but not yet verified, and stores the
						// submitted address under "mycompanyemail" in the default preferences.
						Util.saveCompanyEmailStatus("cmp_mail_updated", true, mContext);
						Util.saveCompanyEmailVerified("email_verified", false, mContext);

						SharedPreferences sharedpref = PreferenceManager .getDefaultSharedPreferences(mContext);
						SharedPreferences.Editor editor = sharedpref.edit();
						editor.putString("mycompanyemail",companyemail);
						editor.apply();

					Toast.makeText(mContext, "Successfully accepted", Toast.LENGTH_SHORT).show();

						holder.email_layout.setVisibility(View.GONE);

						// The flags are read back through Util. When the update flag is set, the
						// coworker list is requested with code "2"; otherwise it depends on the
						// verified and contacts-refreshed flags.
						boolean coworkerEmailStatus =  Util.getCompanyEmailStatus(mContext);
						boolean coworkerEmailVerified = Util.getCompanyEmailVerified(mContext);

						if(coworkerEmailStatus) {

							holder.tv_no_result.setVisibility(View.GONE);
							getCoworkersData();
							holder.listview.setVisibility(View.GONE);
						}

					else if(coworkerEmailVerified)
						{
							boolean contact_status = Util.getContatcsRefreshed(mContext);
							if(contact_status)
							{
								getCoworkersData();
								Util.saveContatcsRefreshed("contacts_refreshed", false, mContext);
							}

							else
							{
								holder.tv_no_result.setVisibility(View.GONE);
								holder.error_layout.setVisibility(View.GONE);
								if(progressDialog!=null)
									progressDialog.dismiss();
								conAdapter = new ContactsListAdapter(mContext, contactList, contactList, true,null);
								holder.listview.setAdapter(conAdapter);
							}

						}

						else {

							holder.error_layout.setVisibility(View.VISIBLE);
						}

					}

				} else {
					// Any other code with a non-null result shows the coworker task's error
					// message as a toast.
					Util.showToast(mContext, mCoworkerTask.getErrorMessage());
				}
			}

		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public Context getAppContext() {
		// Returns the context captured in onCreateView, which JSONTask reads through the callback
		// interface.
		return mContext;
	}

}

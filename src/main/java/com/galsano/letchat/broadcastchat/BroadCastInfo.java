/*
 * Shows and edits one broadcast list: its name, creation date, recipients, shared images and
 * shared documents, all read from the local database using the broadcast id and comma-separated
 * recipient ids passed in the launching Intent. onCreate first drops recipient entries whose
 * number has no local contact and writes the pruned id string back. It then fills the header,
 * starts a background scan for image messages and builds the recipient list. Tapping a recipient
 * opens an action dialog; removing one goes through a confirmation dialog and an AsyncTask, which
 * asks the server first when a server broadcast id is known and only then updates the database,
 * inserts a "removed" chat message and sends refresh Intents. The member list and the id and
 * number strings are shared fields that the background removal replaces and onPostExecute then
 * shows, and leaving the screen finishes every instance kept in Util.BroadcatinfoInstance.
 */
package com.galsano.letchat.broadcastchat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatMedia;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.ProfilePicZoomActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.SharedFilesBroadCast;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.customviews.ExpandableHeightListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Every view click registered in onCreate and setCustomActionBar comes to onClick below, which
 * dispatches on the view id.
 */
public class BroadCastInfo extends BaseActivity implements View.OnClickListener,
		SharedKeys, Constants {
	/**
	 * Static so that the static ViewHolder can read it; it is set at the start of onCreate, before
	 * any row, dialog or custom action bar uses it.
	 */
	private static Typeface mRegular;

	private MenuItem menuItem;
	private MenuItem muteItem;
	private MenuItem addmembers;
	private ScrollView scroll_broadcast;
	private LinearLayout shared_content;
	private LinearLayout addRecipientslayout;
	private TextView shared_notification;
	private ImageView file_icon;

	private Context mContext;
	/**
	 * Server-side broadcast id, present only when the Intent carries bId; when it is null or empty
	 * a removal is made locally without a server call.
	 */
	private String bId = null;
	/**
	 * Recipient numbers as passed in; forwarded when adding recipients and rewritten after a
	 * removal.
	 */
	private String numbers;
	/**
	 * Broadcast name; a name containing "Recipients" is treated as generated and renumbered after
	 * a removal.
	 */
	private String names;
	/**
	 * Id of the broadcast chat itself, the key for every database read and write made here.
	 */
	private String uandmeids;
	/**
	 * Comma-separated recipient ids; pruned in onCreate and rebuilt after each removal.
	 */
	private String bc_uandmeids;
	private ExpandableHeightListView bcMembersListView;
	/**
	 * Recipients shown in the list; list positions from clicks and dialogs index into it.
	 */
	private ArrayList<ContactData> bcMembersList = new ArrayList<ContactData>();
	private UandMeDbHelper dbHelper;
	private TransparentProgressDialog progressdialog;
	private AppAlertDialog appAlertDialog;
	private UpdateBroadcastServiceAsync updateBroadcastServiceAsync;

	private TextView bc_name;

	private TextView bc_createdDateTime;

	private ImageView bc_edit_ImageView;

	private ImageView img_more;

	private TextView media_txt;
	private TextView tv_status;
	private TextView tv_bcmembers;

	private TextView tv_shared_content;

	private TextView media_count;

	private TextView bc_mem_count;

	private TextView tv_bc_mem_count1;

	private EditText bc_nameEdt;

	/**
	 * Every message of this broadcast; supplies the creation date and is the source for the image
	 * scan.
	 */
	private List<ChatData> chatDataList = new ArrayList<ChatData>();
	ContactData cd;
	/**
	 * The %s receives the recipient's name.
	 */
	final String FORMAT = "Do you want to delete %s contact from broadcast?";
	private ItemListAdapter adapter;

	/**
	 * True while the name EditText is open; the edit icon's click either opens the editor or saves
	 * the name depending on it.
	 */
	private boolean isInEditMode = false;
	/**
	 * Document messages of this broadcast; its size is the shared-files count and decides whether
	 * the files row opens a screen.
	 */
	private  List<ChatData> chatData_user = new ArrayList<ChatData>();

	/**
	 * Intent action for the broadcasts sent when opening a single chat or after a removal, each
	 * carrying the chat to show.
	 */
	public String BROADCAST = "com.galsano.letchat.Appmainfragment";
	private CollapsingToolbarLayout collapsingToolbarLayout = null;
	private LinearLayout mediaLayout;
	private LinearLayout images_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mRegular = Util.getBold(BroadCastInfo.this);
		setCustomActionBar();
		setActionBarTitleHide(true);
        mContext = this;

		// Registers this screen so any exit path can finish every registered info screen at once.
		Util.BroadcatinfoInstance.add(BroadCastInfo.this);

		dbHelper = UandMeApplication.getDBInstance(this);
		bc_name = (TextView) findViewById(R.id.tv_bc_name);
		bc_name.setTypeface(mRegular);
		bc_nameEdt = (EditText) findViewById(R.id.ed_bc_name);
		bc_nameEdt.setTypeface(mRegular);
		bc_createdDateTime = (TextView) findViewById(R.id.tv_bc_time);
		bc_createdDateTime.setTypeface(mRegular);
		bc_edit_ImageView = (ImageView) findViewById(R.id.iv_ed_bc_name);
		bc_mem_count = (TextView) findViewById(R.id.tv_bc_mem_count);
		bc_mem_count.setTypeface(mRegular);

		addRecipientslayout = (LinearLayout) findViewById(R.id.add_recipients_ll);
		addRecipientslayout.setOnClickListener(this);

		bc_edit_ImageView.setOnClickListener(this);

		bcMembersListView = (ExpandableHeightListView) findViewById(R.id.bc_members_listview);
		bcMembersListView.setExpanded(true);

		mediaLayout = (LinearLayout)findViewById(R.id.media_layout);
		images_ll = (LinearLayout) findViewById(R.id.images_ll);
		img_more = (ImageView) findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		media_txt = (TextView) findViewById(R.id.media_txt);
		media_txt.setTypeface(mRegular);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_status.setTypeface(mRegular);
		tv_bc_mem_count1 = (TextView) findViewById(R.id.tv_bc_mem_count1);
		tv_bc_mem_count1.setTypeface(mRegular);
		tv_bcmembers = (TextView) findViewById(R.id.tv_bcmembers);
		tv_bcmembers.setTypeface(mRegular);
		media_count = (TextView) findViewById(R.id.media_count);
		media_count.setTypeface(mRegular);

		scroll_broadcast = (ScrollView) findViewById(R.id.scroll_broadcast);
		scroll_broadcast.setSmoothScrollingEnabled(true);
		scroll_broadcast.smoothScrollTo(0, 0);

		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

		shared_content = (LinearLayout) findViewById(R.id.shared_content);
		shared_content.setOnClickListener(this);
		tv_shared_content = (TextView) findViewById(R.id.tv_shared_content);

		shared_notification = (TextView) findViewById(R.id.shared_notification);
		shared_notification.setTypeface(mRegular);
		file_icon = (ImageView) findViewById(R.id.file_icon);

		Intent in = getIntent();
		numbers = in.getStringExtra("contactNumber");
		names = in.getStringExtra("contactName");
		uandmeids = in.getStringExtra("toUandMeId");
		bc_uandmeids = in.getStringExtra("bcUandMeId");
		if (in.hasExtra("bId")) {
			bId = in.getStringExtra("bId");
		}

		// Each entry is split on "/" and its second part looked up as a phone number; entries with
		// no local contact are dropped from the copy, which is saved as the new id string. With
		// three entries of which only the second has no contact, two are kept.
		List<String> mylist = new ArrayList<String>();
		List<String> elist = Arrays.asList(bc_uandmeids.split(","));
		mylist.addAll(elist);
		String[] m;
		for (int i = 0; i < elist.size(); i++) {
			m = elist.get(i).split("/");
			cd = dbHelper.getContactByNumber(m[1]);

			if(cd == null) {
				// Removed by value: earlier removals have shifted the copy's positions against
				// elist.
				mylist.remove(elist.get(i));
			}
		}

		bc_uandmeids = Util.convertToString(mylist);
		dbHelper.updateChatBroadCastUids(uandmeids, bc_uandmeids);

		chatDataList = dbHelper.getMyPreviousConversation(uandmeids, -1, ChatType.CHAT_BROADCAST.toString());
		// Each pass overwrites the label, so the date of the last message in the returned order is
		// the one shown.
		for(int i = 0;i<chatDataList.size();i++) {
			 dateString = chatDataList.get(i).getDate();
			dateString = DateUtil.getbcScreenDate(dateString);
			bc_createdDateTime.setText("Created " + dateString);
		}
		// When the formatted date came back empty the date is taken from
		// Util.getcreatedBroadcastDates instead; a null dateString, as when there are no messages,
		// skips both.
		if(dateString != null && dateString.equals("")){
			String Date = Util.getcreatedBroadcastDates(BroadCastInfo.this,uandmeids);
			bc_createdDateTime.setText("Created "+ DateUtil.getbcScreenDate(Date));
		}

		getMediaData();

        // Each id in the pruned string is looked up as a whole; ids with no contact are left out,
        // so the list can be shorter than the id count.
        bcMembersList.clear();
        List<String> list = Arrays.asList(bc_uandmeids.split(","));

        for (int i = 0; i < list.size(); i++) {
            String uandmeId = list.get(i);
            ContactData contactData = dbHelper.getContactByUandMeId(uandmeId);

            if (contactData != null) {
                bcMembersList.add(contactData);
            }
        }

		collapsingToolbarLayout.setTitle(MethodHelper.startWithUpperCase(names));
		bc_nameEdt.setText(""+collapsingToolbarLayout.getTitle().toString());
		// Shown as current count over 500; after a removal onPostExecute replaces it with the "n
		// Recipients" form.
		bc_mem_count.setText(bcMembersList.size() + "/"+ 500);
		adapter = new ItemListAdapter(this, bcMembersList);
		bcMembersListView.setAdapter(adapter);
		
	bc_nameEdt.setOnKeyListener(new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	});

	bcMembersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

			// The && binds before ||: the dialog opens on the first tap, while count is still 0,
			// and later only when the previous dialog is not showing.
			if (broadcastdialog != null && !broadcastdialog.isShowing() || count == 0) {
				showBroadcastAdminDialog(position);
			}
		}
	});

	

	// A null result leaves the shared-files row as laid out; otherwise its count shows the number
	// of document messages, and the "Files" label is set only when there is at least one.
	chatData_user = dbHelper.getChatBroadCastUser(uandmeids, MediaType.DOC.toString());
	if(chatData_user != null) {
		tv_shared_content.setText(""+chatData_user.size());

		if(chatData_user.size()>0){
			file_icon.setVisibility(View.VISIBLE);

			shared_notification.setText("Files");
		}else{
			file_icon.setVisibility(View.VISIBLE);
		}
	}

    // Used to report a missing network and failed removals.
    appAlertDialog = new AppAlertDialog(mContext);
}
    
	

	/**
	 * The recipient action dialog; kept in a field so onPause and onPostExecute can dismiss it.
	 */
	Dialog broadcastdialog;

	/**
	 * Builds a new dialog for the recipient at position in bcMembersList with message, call,
	 * profile and remove actions; count is set to 1 so later taps depend only on whether this
	 * dialog is showing.
	 */
	protected void showBroadcastAdminDialog(final int position) {

		broadcastdialog = new Dialog(BroadCastInfo.this);
		broadcastdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		broadcastdialog.setContentView(R.layout.dialog_group);
		count = 1;
		// get reference to the views
		TextView user_name = (TextView) broadcastdialog
				.findViewById(R.id.user_name);
		user_name.setTypeface(mRegular);
		TextView message_user = (TextView) broadcastdialog
				.findViewById(R.id.message_user);
		message_user.setTypeface(mRegular);
		TextView call_user = (TextView) broadcastdialog
				.findViewById(R.id.call_user);
		call_user.setTypeface(mRegular);
		TextView view_user_profile = (TextView) broadcastdialog
				.findViewById(R.id.view_user_profile);
		view_user_profile.setTypeface(mRegular);
		TextView admin_user_recommended = (TextView) broadcastdialog
				.findViewById(R.id.admin_user_recommended);
		admin_user_recommended.setTypeface(mRegular);
		admin_user_recommended.setVisibility(View.VISIBLE);
		View admin = broadcastdialog
				.findViewById(R.id.admin);
		ImageView iv_groupuser_user_img = (ImageView) broadcastdialog
				.findViewById(R.id.iv_groupuser_user_img1);
		TextView tv_index1 = (TextView) broadcastdialog
				.findViewById(R.id.tv_index1);
		tv_index1.setTypeface(mRegular);
		admin.setVisibility(View.VISIBLE);
		
		// set the custom dialog components - text, image and button
		broadcastdialog.show();
		// Display the contact details
		
		final ContactData contactData_broad = dbHelper.getContactByNumber(bcMembersList.get(position).getNumber());
		

		user_name.setText(bcMembersList.get(position).getName());
		displayPic(contactData_broad, iv_groupuser_user_img,tv_index1);
		message_user.setText("Message");
		call_user.setText("Call");
		view_user_profile.setText("View Profile");
		admin_user_recommended.setText("Remove From Broadcast");
		// The contact is looked up again by number, and this copy supplies the country code and
		// the fields the actions below pass on.
		final String countryCode = contactData_broad.getCountryCode();

		message_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the chat screen's static adapter, hands the contact to the receiver of
				// the BROADCAST action as a single chat, then closes every info screen.
				ChatScreenActivity.chatScreenAdapter = null;
                Intent intent = new Intent(BROADCAST);
                final Bundle extras = new Bundle();
                intent.putExtra("contactName", contactData_broad.getName());
                intent.putExtra("contactNumber", contactData_broad.getNumber());
                intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
                intent.putExtras(extras);
                sendBroadcast(intent);
				for (Activity a : Util.BroadcatinfoInstance) {
					a.finish();
				}
                broadcastdialog.dismiss();
            }


		});

		call_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent callIntent = new Intent(Intent.ACTION_CALL);

				// A country code, when present, is prefixed with "+": code "1" and number
				// "5550100" dial "tel:+15550100". Without CALL_PHONE permission nothing is started
				// and the dialog stays open.
				if (countryCode == null || countryCode.length() == 0) {
					callIntent.setData(Uri.parse("tel:" + contactData_broad.getNumber()));
				} else {
					callIntent.setData(Uri.parse("tel:+" + countryCode + contactData_broad.getNumber()));
				}
                if (ActivityCompat.checkSelfPermission(BroadCastInfo.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                    broadcastdialog.dismiss();
                }

            }

		});

		view_user_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Opens the contact's profile from the chat-list path and closes every info
				// screen.
				Intent intent = new Intent(BroadCastInfo.this, ContactProfile.class);
				intent.putExtra("contact_last_seen", contactData_broad.getLastSeen());
				intent.putExtra("contactNumber", contactData_broad.getNumber());
				intent.putExtra("contacttype", contactData_broad.getStatus());
				intent.putExtra("isFromChatlist", true);
				startActivity(intent);
				for (Activity a : Util.BroadcatinfoInstance) {
					a.finish();
				}
				broadcastdialog.dismiss();
	}

});

admin_user_recommended.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View v) {
        // Removal is offered only while more than two recipients remain, so a broadcast keeps at
        // least two: with three the confirmation opens, with two a toast explains the limit.
        if(bcMembersList.size() > 2){
			showDialog_delete(position);
		}else{
            broadcastdialog.dismiss();
            Toast.makeText(getApplicationContext(),Util.getStringResourceByName(BroadCastInfo.this,R.string.two_broadcast_recipients), Toast.LENGTH_SHORT).show();
        }
		broadcastdialog.dismiss();
		}

	});
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(BroadCastInfo.this);
		inflater.inflate(R.menu.actionbar_groupinfo_menu, menu);
		return true;
	}

	/**
	 * The group-info menu is reused; only its add-members item is shown here.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menuItem = menu.findItem(R.id.event_action_overflow);
		muteItem = menu.findItem(R.id.action_mutegroup);
		addmembers = menu.findItem(R.id.action_addingmembers);
		menuItem.setVisible(false);
		muteItem.setVisible(false);
		addmembers.setVisible(true);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Up finishes every registered info screen; unlike the back key and the custom home view
		// it sends no chat refresh first.
		case android.R.id.home:
			for (Activity a : Util.BroadcatinfoInstance) {
				a.finish();
			}

			break;

			// The current toolbar title, when not empty, replaces names so the recipient picker
			// receives the name shown on screen along with the ids, numbers and optional bId.
			case R.id.action_addingmembers : {
				String name = "";
				if(collapsingToolbarLayout != null){
					name = collapsingToolbarLayout.getTitle().toString();
				}

				if(name != null && !TextUtils.isEmpty(name)){
					names = name;
				}
				Intent intent = new Intent(BroadCastInfo.this, BroadCastTabPageAdapter.class);
				intent.putExtra("toUandMeId",uandmeids);
				intent.putExtra("bcUandMeId",bc_uandmeids);
				intent.putExtra("contactName",names);
				intent.putExtra("contactNumber",numbers);
				if(bId != null && !TextUtils.isEmpty(bId)) {
					intent.putExtra("bId",bId);
				}
				startActivity(intent);
			break;

		}
		}

		return super.onOptionsItemSelected(item);
	}

	

	/**
	 * Inflates the custom action bar with both text lines hidden and the broadcast icon shown; its
	 * back view routes to the home case of onClick.
	 */
	@SuppressLint("InflateParams")
	private void setCustomActionBar() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(view);

		View backView = view.findViewById(R.id.home);
		backView.setOnClickListener(this);
		TextView titleTv = (TextView) view
				.findViewById(R.id.customActionBarTitle);
		titleTv.setVisibility(View.GONE);
		
		TextView subTitleTv = (TextView) view
				.findViewById(R.id.customActionBarSubTitle);
		ImageView ivProfilePic = (ImageView) view
				.findViewById(R.id.iv_profile_pic);
		titleTv.setTypeface(mRegular);
		titleTv.setText(Util.getStringResourceByName(BroadCastInfo.this,R.string.BroadCastInfo));
		subTitleTv.setVisibility(View.GONE);
		subTitleTv.setTypeface(mRegular);
		ivProfilePic.setImageResource(R.drawable.broadcast);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// Asks the chat list to refresh before every info screen closes; the back key does the
			// same.
			Util.broadcastRefreshChatAdapter(BroadCastInfo.this);
			for (Activity a : Util.BroadcatinfoInstance) {
				a.finish();
			}
			break;

		case R.id.img_more:
			Intent intentObj = new Intent(this, ChatMedia.class);
			// The media screen gets the user's own id and this broadcast's id to list its shared
			// media.
			intentObj.putExtra("myUandMeId", MethodHelper.getMasterUAndMEID(this));
			intentObj.putExtra("toUandMeId", uandmeids);
			startActivity(intentObj);
			break;

		case R.id.shared_content:

			// With no documents the row stops reacting to clicks instead of opening an empty
			// screen.
			if (chatData_user != null && chatData_user.size() > 0) {
				Intent files = new Intent(BroadCastInfo.this,SharedFilesBroadCast.class);
				files.putExtra("id", uandmeids);
				startActivity(files);
			} else {
				shared_content.setClickable(false);
				shared_content.setFocusable(false);
			}
			break;

		case R.id.iv_ed_bc_name:
			// The same icon toggles: the first tap opens the name editor, the next saves a
			// non-empty trimmed name, and a blank name keeps the editor open with a toast.
			if(!isInEditMode){
				enableDoneMode();
			}else{
				//This is to disable edit mode
				String et_name = bc_nameEdt.getText().toString().trim();
				if(!TextUtils.isEmpty(et_name) && et_name.length() > 0){
					
					enableEditMode();
				}else{
					Toast.makeText(this, "Broadcast name cannot be empty", Toast.LENGTH_LONG).show();
				}

			}
             // Runs on every tap of the edit icon, including the one that saves.
             Util.showKeyboard(BroadCastInfo.this);
		break;

			// Same hand-off to the recipient picker as the add-members menu item.
			case R.id.add_recipients_ll : {

				String name = "";
				if(collapsingToolbarLayout != null){
					name = collapsingToolbarLayout.getTitle().toString();
				}

				if(name != null && !TextUtils.isEmpty(name)){
					names = name;
				}
				Intent intent = new Intent(BroadCastInfo.this, BroadCastTabPageAdapter.class);
				intent.putExtra("toUandMeId",uandmeids);
				intent.putExtra("bcUandMeId",bc_uandmeids);
				intent.putExtra("contactName",names);
				intent.putExtra("contactNumber",numbers);
				if(bId != null && !TextUtils.isEmpty(bId))
				{
					intent.putExtra("bId",bId);		
				}
				startActivity(intent);

			break;
			}
		default:
			break;
		}
	}
	
	/**
	 * Hides the toolbar title while the EditText is shown and swaps the icon to a done mark.
	 */
	private void enableDoneMode(){
		isInEditMode = true;
		collapsingToolbarLayout.setTitle("");
		bc_nameEdt.setVisibility(View.VISIBLE);
		bc_nameEdt.setText(""+collapsingToolbarLayout.getTitle().toString());
		bc_edit_ImageView.setImageResource(R.drawable.green_done_icon1);
	}

	/**
	 * Closes the editor and shows the typed name as the title; the database and the broadcast
	 * update receive it with its first letter upper-cased, while the title keeps the text as
	 * typed.
	 */
	private void enableEditMode(){
		isInEditMode = false;
		bc_nameEdt.setVisibility(View.GONE);
		bc_edit_ImageView.setImageResource(R.drawable.ed_group_name);
		collapsingToolbarLayout.setTitle(""+bc_nameEdt.getText().toString());
		dbHelper.updateChatBroadCastName(uandmeids, MethodHelper.startWithUpperCase(collapsingToolbarLayout.getTitle().toString()));
		Util.broadcastRefreshChatUpdateBroadcast(BroadCastInfo.this,uandmeids,MethodHelper.startWithUpperCase(collapsingToolbarLayout.getTitle().toString()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A tap on the edit icon after returning to the screen opens the editor again.
		isInEditMode = false;
	}

	/**
	 * Row views found once per inflated row and stored in the row's tag under R.id.holder.
	 */
	private static class ViewHolder {
		ImageView user_img;
		ImageView adminImage;
		ImageView deleteImage;
		ImageView iv_status_img;
		TextView tv1, tv2, tvIndex;

		public ViewHolder(View root) {
			user_img = (ImageView) root
					.findViewById(R.id.iv_groupuser_user_img);
			tv1 = (TextView) root.findViewById(R.id.tv_groupuser_title);
			tv1.setTypeface(mRegular);
			tv2 = (TextView) root.findViewById(R.id.tv_groupuser_subtitle);
			tv2.setTypeface(mRegular);
			tvIndex = (TextView) root.findViewById(R.id.tv_index);
			tvIndex.setTypeface(mRegular);
			adminImage = (ImageView) root
					.findViewById(R.id.iv_groupuser_admin_img);
			deleteImage = (ImageView) root
					.findViewById(R.id.iv_groupuser_delete_img);
			iv_status_img = (ImageView) root
					.findViewById(R.id.iv_status_img);

		}
	}

	/**
	 * Lists the broadcast recipients. It is backed directly by the bcMembersList it is given; a
	 * removal replaces that list, and a new adapter shows it.
	 */
	public class ItemListAdapter extends ArrayAdapter<ContactData> {
		private LayoutInflater li;
		private List<ContactData> contactDatas;

		public ItemListAdapter(Context context, List<ContactData> items) {
			super(context, 0, items);
			li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null list becomes an empty one, so getView never reads from null.
			contactDatas = items == null ? new ArrayList<ContactData>() : items;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a new row is inflated and given a holder; a recycled row reuses the holder in
			// its tag.
			if (convertView == null) {
				convertView = li.inflate(R.layout.view_group_info, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(R.id.holder, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.holder);
			}
			holder.tv1.setTypeface(mRegular);
			holder.tv2.setTypeface(mRegular);
			final ContactData item = contactDatas.get(position);
			
			if (item != null) {
				String cursorCountryCode = "";
				String name = item.getName();
				// The "+" is added only when a country code exists; a contact with no name shows
				// the prefixed number instead.
				if(item.getCountryCode() != null && !TextUtils.isEmpty(item.getCountryCode())){
					cursorCountryCode = "+"+item.getCountryCode();
				}
				
				if(name != null && !TextUtils.isEmpty(name)){
					holder.tv1.setText(item.getName());
				}else{
					holder.tv1.setText(cursorCountryCode + item.getNumber());
				}
				
				
				// For a recommended contact the number always heads the line and the recommended
				// name follows after " | ": code "1", number "5550100" and name "A" give
				// "+15550100 | A".
				if (dbHelper.isRecommendedFrnd(item.getNumber())) {
					name = dbHelper.getRecommContactName(item.getNumber());
					holder.tv1.setText(cursorCountryCode + item.getNumber());
					if (name != null) {
						holder.tv1.append(" | " + name);
					}
				}

				// set the status message or the default status
				if (item.getStatusMessage() != null
						&& item.getStatusMessage().length() > 0) {
					holder.tv2.setVisibility(View.VISIBLE);
					holder.tv2.setText(item.getStatusMessage());
					
				} else {
					// Without a status message the default app status text is shown and the status
					// image hidden, though a status picture below can show it again.
					holder.iv_status_img.setVisibility(View.GONE);
					holder.tv2.setVisibility(View.VISIBLE);
					holder.tv2.setText(Util.getStringResourceByName(getApplicationContext(), R.string.app_status));
				}

				final String contactStatusPic = item.getStatusPic_Path();

				// The status picture is fetched from the server address plus its path, scaled to
				// 100 by 100, and hidden again if loading fails; returning false leaves Glide to
				// finish the request as usual.
				if (contactStatusPic != null && !TextUtils.isEmpty(contactStatusPic)) {
					holder.iv_status_img.setVisibility(View.VISIBLE);
						final ViewHolder holder1 = holder;
						Glide.with(getApplicationContext()).load(UandMeApplication.server + contactStatusPic).asBitmap().override(100, 100).listener(new RequestListener<String, Bitmap>() {
						@Override
						public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
							holder1.iv_status_img.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
							return false;
						}
					}).into(holder.iv_status_img);
				} else {
					holder.iv_status_img.setVisibility(View.GONE);
				}

				// The admin and delete marks of the shared row layout are hidden on every row
				// here.
				holder.user_img.setPadding(5, 5, 5, 5);
				// display profile pic
				displayPic(item, holder.user_img,holder.tvIndex);

				// hide the admin and delete images
				 holder.adminImage.setVisibility(View.GONE);
				holder.deleteImage.setVisibility(View.GONE);

				
			}
			return convertView;
		}

		/**
		 * Ids are list positions; a removal is shown by setting a new adapter rather than by
		 * changing this one's items.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back refreshes the chat list and finishes every registered info screen, then lets the
		// default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Util.broadcastRefreshChatAdapter(BroadCastInfo.this);
			for (Activity a : Util.BroadcatinfoInstance) {
				a.finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.layout_broadcast_info;
	}

	/**
	 * Stops a second delete confirmation from stacking on the first. It is cleared when Cancel or
	 * OK closes it, and by updateBroadcast when that completes.
	 */
	boolean dialogLoaded = false;

	/**
	 * Asks for confirmation before removing the recipient at position; the dialog is content-sized
	 * when Util.getDevice returns true and full width otherwise, and a touch outside does not
	 * close it.
	 */
	public void showDialog_delete(final int position) {

		if (!dialogLoaded) {
			dialogLoaded = true;
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.event_alert_dialog);
			if (Util.getDevice(this)) {
				dialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
			} else {
				dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
			}
			dialog.setCanceledOnTouchOutside(false);
			// A fully transparent window, so only the layout's own background is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
			TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
			TextView txt_alert_msg = (TextView) dialog
					.findViewById(R.id.txt_alert_msg);
			txt_alert_msg.setText(String.format(FORMAT, bcMembersList
					.get(position).getName()));
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogLoaded = false;
					dialog.dismiss();
				}
			});

			// OK clears the guard, closes the dialog, then starts the removal task with the same
			// position.
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogLoaded = false;
					dialog.dismiss();
					startUpdateBroadAsyncTask(position);
				}
			});
			dialog.show();
		}
	}

	/**
	 * The recipient dialog is closed whenever the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (broadcastdialog != null && broadcastdialog.isShowing()) {
			broadcastdialog.dismiss();
		}
	}

	/**
	 * Drops view references, cancels a removal task that is still pending or running, and closes
	 * the progress dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bcMembersListView != null) {
			bcMembersListView.removeAllViewsInLayout();
		}

		bc_edit_ImageView  = null;
		img_more = null;
		file_icon = null;
		bc_createdDateTime = null;
		bc_mem_count = null;
		media_txt = null;
		tv_shared_content = null;
		shared_notification = null;
		media_count = null;
		bc_nameEdt = null;
		images_ll = null;
		addRecipientslayout = null;
		shared_content = null;

		stopUpdateBroadAsyncTask();
		dismissProgress();

	}
	
	/**
	 * Can be called repeatedly: the reference is cleared after dismissing, and errors from
	 * dismissing are only logged.
	 */
	private void dismissProgress() {
        try {
            if (progressdialog != null) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                progressdialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	 /**
	  * Closes any earlier progress dialog first so at most one is referenced; this one cannot be
	  * cancelled by the user.
	  */
	 private void showProgress() {
	        try {
	            dismissProgress();
	            progressdialog = new TransparentProgressDialog(mContext,
	                    Util.getStringResourceByName(mContext,
	                            R.string.loading));
	            progressdialog.setCancelable(false);
	            progressdialog.show();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	 
	 
	  /**
	   * cancel(true) may interrupt doInBackground; a database write or server call already made is
	   * not undone.
	   */
	  private void stopUpdateBroadAsyncTask() {
	        if (updateBroadcastServiceAsync != null) {
	        	updateBroadcastServiceAsync.cancel(true);
	        	updateBroadcastServiceAsync = null;
	        }
	    }
	 
	   /**
	    * An AsyncTask can run only once, so a finished task is thrown away and a new one made for
	    * this position. An unfinished task is kept, and if it is running this call starts nothing.
	    * Without network only the no-internet alert is shown. From Honeycomb on the thread-pool
	    * executor is used, so the removal runs apart from the serial AsyncTask queue.
	    */
	   private void startUpdateBroadAsyncTask(int position) {
	        try {

	            if (Util.isNetworkAvailable(BroadCastInfo.this)) {
	                if (updateBroadcastServiceAsync != null && updateBroadcastServiceAsync
	                        .getStatus() == AsyncTask.Status.FINISHED) {
	                	updateBroadcastServiceAsync.cancel(true);
	                	updateBroadcastServiceAsync = null;
	                }
	                if (updateBroadcastServiceAsync == null) {
	                	updateBroadcastServiceAsync = new UpdateBroadcastServiceAsync(position);
	                }
	                if (updateBroadcastServiceAsync != null && updateBroadcastServiceAsync
	                        .getStatus() != AsyncTask.Status.RUNNING) {
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                    	updateBroadcastServiceAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                    } else {
	                    	updateBroadcastServiceAsync.execute();
	                    }
	                }
	            } else {
	                appAlertDialog.show(
	                        Util.getStringResourceByName(mContext, R.string.nointernet));
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	   
	   /**
	    * Removes one recipient off the main thread: the progress dialog covers the request, and
	    * onPostExecute shows the result.
	    */
	   public class UpdateBroadcastServiceAsync extends AsyncTask<Boolean, Void, Boolean> {
		   private int position;
		   
		   	public UpdateBroadcastServiceAsync(int pos) {
		   		position = pos;
			}

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            showProgress();
	        }

	        @Override
	        protected Boolean doInBackground(Boolean... params) {
	            return updateBroadReq(position);
	        }

	        @Override
	        protected void onPostExecute(Boolean success) {

	            super.onPostExecute(success);
	            dismissProgress();
	            // bcMembersList was replaced in the background step; a new adapter makes the list
	            // view show the change.
	            adapter = new ItemListAdapter(BroadCastInfo.this, bcMembersList);
	            bcMembersListView.setAdapter(adapter);
	            broadcastdialog.dismiss();
	          
				// A generated name is renumbered for the new count: removing one of four
				// recipients gives the title "Recipients 3" and the count "3 Recipients".
				if(!success){
					appAlertDialog.show("Sorry unable to delete");
				}else{
					if(bc_name.getText().toString().contains("Recipients")){
						collapsingToolbarLayout.setTitle("Recipients " +bcMembersList.size());
						bc_nameEdt.setText(""+collapsingToolbarLayout.getTitle().toString());
						bc_nameEdt.setTypeface(mRegular);
					}
					bc_mem_count.setText(bcMembersList.size() + " Recipients");
				}
			}
	   }
	   
	   /**
	    * Without a server broadcast id the change is local only. With one, the server must answer
	    * with a Status of "Success" in any case before the local update runs, so a failed or
	    * unparsable reply changes nothing and returns false.
	    */
	   private boolean updateBroadReq(int position) {
			try{
			boolean retValue = false;
			String contactNumber = bcMembersList.get(position).getNumber();
			
			if(bId == null || TextUtils.isEmpty(bId)){
				return updateBroadcast(position, contactNumber);
				
			}else{
				// Request body: the device IMEI, the user's own number, the broadcast id and the
				// one number to remove.
				JSONObject obj = new JSONObject();
		        obj.put("MasterImeiNo", MethodHelper.getIMEI(mContext));
		        obj.put("MasterContact", MethodHelper.getMasterContact(mContext));
		        obj.put("BroadcastId",bId);
		        obj.put("ContactNumbers",contactNumber);
		        String result = MethodHelper.getServiceResponse_ClientMsgs(obj,
                        "DeleteContactsFromMobileBroadCast");

                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject jsa = new JSONObject(result);
                    if (jsa != null && jsa.length() > 0 && jsa.has("Status")) {
						String message = jsa.getString("Status");
                    	if (message != null && message.equalsIgnoreCase("Success")) {

							retValue = updateBroadcast(position, contactNumber);

						}
					}
				}
			}

				return retValue;
			}catch( Exception e){
				e.printStackTrace();
				return false;
			}
		}
		
	   /**
	    * Runs on the background thread and returns false on any exception. It removes the
	    * recipient at position when its id appears in bc_uandmeids and saves the new member set.
	    * It then records a "removed" message in the broadcast chat and notifies the chat list, the
	    * chat screen and the BROADCAST receiver.
	    */
	   private boolean updateBroadcast(int position,String contactNumber){
		   try{
			   boolean result = false;
				List<String>list = Arrays.asList(bc_uandmeids.split(","));
				String uid = bcMembersList.get(position).getUandmeId();
				String name = bcMembersList.get(position).getName();
				// Message text: a recipient named "A" gives "A removed from the list" before its
				// first letter is upper-cased.
				name = name + " removed from the list";
			for(int i=0;i<list.size();i++){
				if(list.get(i).equalsIgnoreCase(uid)){
				// Removal is by position; the id match only decides whether it happens. It is made
				// on a copy, so the list the adapter shows does not change off the main thread.
				bcMembersList = new ArrayList<ContactData>(bcMembersList);
				bcMembersList.remove(position);
				bc_uandmeids = bc_uandmeids.replace(uid, "");
				numbers = numbers.replace(contactNumber,"");
			}
		}
		// Both strings are rebuilt from the remaining members' getUandmeId values, replacing the
		// results of the replace calls above.
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		for(int i=0;i<bcMembersList.size();i++){
			list1.add(bcMembersList.get(i).getUandmeId());
			list2.add(bcMembersList.get(i).getUandmeId());
		}
		bc_uandmeids = Util.convertToString(list1);
		numbers = Util.convertToString(list2);
		// Saves the shown title, first letter upper-cased, together with the new id string.
		dbHelper.updateChatBroadCastName(uandmeids, MethodHelper.startWithUpperCase(collapsingToolbarLayout.getTitle().toString()));
		dbHelper.updateChatBroadCastUids(uandmeids, bc_uandmeids);
		
		ChatData chatData = null;
		String bName = names;
		
		String bcNames = MethodHelper.startWithUpperCase(name);
		
		// A generated name is renumbered from the new id count: three ids left give "Recipients
		// 3".
		if(names.contains("Recipients")){
			list1 = Arrays.asList(bc_uandmeids.split(","));
			
			bName = "Recipients"+" "  +list1.size();
		}
		
		chatData = new ChatData(DateUtil.currentGMTMilliSeconds(), uandmeids, bcNames, DateUtil.currentGMTDateString(), ChatType.CHAT_BROADCAST.toString(),
				MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L,
				MessageStatus.SENT.toString(), bName, bc_uandmeids, "", 0L, 0, "", false);
		
		// The server broadcast id, when known, travels in the chat row's event status field, and
		// the chat overview for that id is linked to the new chat row.
		if(bId != null && !TextUtils.isEmpty(bId)){
				chatData.setEventMesgStatus(""+bId);	
			}
		
		long chatId = dbHelper.insertChat(chatData);
		ChatOverview chatOverView = MethodHelper.buildChatOverview(chatData, dbHelper);
			
		if(bId != null && !TextUtils.isEmpty(bId)){
			dbHelper.updateChatOveRecName(bId, chatId);
		}
		
		// Three UI intents follow: add to the chat list, add to an open chat screen, then refresh
		// that screen's adapter.
		Util.broadcastUIIntentChatList(this, numbers, chatId,chatOverView,OperationType.ADD_TEXT_MSG_CHATLIST);
    	Util.broadcastUIIntent(BroadCastInfo.this, numbers, chatId, chatData,OperationType.ADD_TEXT_MSG);
    	
    	Util.broadcastUIIntent(this, numbers, chatId, chatData,
				OperationType.REFRESH_ADAPTER);

		
		// Same BROADCAST action as the single-chat case, here carrying the broadcast with its new
		// name and recipient ids.
		Intent intent = new Intent(BROADCAST);
        final Bundle extras = new Bundle();
        intent.putExtra("contactName", bName);
        intent.putExtra("contactNumber", numbers);
        intent.putExtra("toUandMeId", uandmeids);
        intent.putExtra("bcUandMeId", bc_uandmeids);
        intent.putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
        intent.putExtras(extras);
        sendBroadcast(intent);
		// Cleared here too, so the next removal can show its confirmation.
		dialogLoaded = false;
		result = true;
		return result;
		   }catch(Exception e){
			   e.printStackTrace();
			   return false;
		   }
	   }

	/**
	 * Finds the local files of this broadcast's image messages and shows up to five as thumbnails;
	 * the String params are not read, and the paths come from chatDataList.
	 */
	private class AsyncImageDownload extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing on the main thread before the scan keeps results of an earlier run out of
			// this one.
			media_bitmaps.clear();
			images_ll.removeAllViews();
		}

		@Override
		protected String doInBackground(String... params) {

			for (int i = 0; i < chatDataList.size(); i++) {

				String bmp = null;
				ChatData mdc = chatDataList.get(i);
				String filepath;
				String rootpath = MethodHelper.getRootPath(BroadCastInfo.this);

				// Sent images are looked for under Media/Images/Sent and received ones under
				// Media/Images, each named by the message text; the path is kept only for IMAGE
				// messages.
				if (mdc.isCompose()) {
					filepath = rootpath + "/Media/Images/Sent/" + mdc.getMessage();
				} else {
					filepath = rootpath + "/Media/Images/" + mdc.getMessage();
				}
				if(mdc.getMediaType().equals(MediaType.IMAGE.toString())){
				bmp = filepath;
				}

				if(bmp != null){
					media_bitmaps.add(bmp);
				}
			}
			return null;
		}

		@SuppressLint("InflateParams")
		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			try {
				// The count shows every image, but at most five thumbnails are added: eight images
				// show "8" and five thumbnails.
				if (media_bitmaps.size() > 0) {
					mediaLayout.setVisibility(View.VISIBLE);
					media_txt.setText(Util.getStringResourceByName(BroadCastInfo.this, R.string.shared_media_profile));
					media_count.setText(""+media_bitmaps.size());
					int media_size = 0;

					if(media_bitmaps.size() > 5){
						media_size = 5;
					}else {
						media_size = media_bitmaps.size();
					}
					for (int i = 0; i < media_size; i++) {
						final String path = media_bitmaps.get(i);

							View v = LayoutInflater.from(BroadCastInfo.this).inflate(R.layout.bc_media_item, null);
							ImageView img_media = (ImageView) v.findViewById(R.id.img_media1);
							Glide.with(getApplicationContext()).load(new File(media_bitmaps.get(i))).into(img_media);
							img_media.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// A thumbnail opens the zoom screen with its file path.
									if (path != null && !TextUtils.isEmpty(path)) {
										Intent n = new Intent(BroadCastInfo.this, ProfilePicZoomActivity.class);
										n.putExtra("attach_img", path);
										startActivity(n);
									}
								}
							});
							images_ll.addView(v);
						}

				} else {
					// With no image the section is hidden; exceptions in this step are dropped.
					mediaLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Formatted creation date of the last message read in onCreate; null when there were none.
	 */
	String dateString;
	/**
	 * Stays 0 until the first recipient dialog is built, then 1, so the first tap can open a
	 * dialog before broadcastdialog exists.
	 */
	int count = 0;
	/**
	 * Starts the image scan only when the broadcast has messages; with none the media section
	 * keeps its layout visibility. The message array is passed along but not read by the task.
	 */
	private void getMediaData(){
		String[] media_urls = new String[chatDataList.size()];
		int i = 0;
		for (ChatData md : chatDataList) {
			media_urls[i] = md.getMessage();
			i++;
		}
			if (media_urls.length > 0) {
				AsyncImageDownload aid = new AsyncImageDownload();
				aid.execute(media_urls);
			}

	}

	/**
	 * Local file paths of image messages, despite the name; filled by the scan in the background
	 * and read in onPostExecute.
	 */
	ArrayList<String> media_bitmaps = new ArrayList<String>();

	/**
	 * A recipient's picture: the profile picture, or a coloured circle with the initials when it
	 * has none or hides it.
	 */
	private void displayPic(ContactData contact, ImageView ivProfilePic, TextView tvIndex) {
		if (contact == null) {
			return;
		}
		// Only a flag reading "off", in any case, hides the picture; a null flag shows it.
		boolean showPic = contact.getShowProfilePic() == null || !contact.getShowProfilePic().equalsIgnoreCase("off");
		UandMeApplication.displayimageCircleWithLetters(contact.getProfilePic(), ivProfilePic, 130, 130, tvIndex,
				contact.getName(), 0, showPic);
	}
}

/*
 * Full-screen pager for the image messages of one conversation. onCreate requires a "msgId" extra,
 * which it resolves to a contact id. It loads that contact's ordered list of media message ids
 * from the database and gives the list to an inner PagerAdapter, which builds each page and loads
 * its bitmap through Glide. Each page change looks up the ChatData for the page, stores it in
 * chatId and refreshes the action-bar title, subtitle and caption through fillData and setdata.
 * The options menu then acts on chatId: share, forward, set as, wallpaper, open in gallery, or
 * post to the user's wall through an AsyncTask that uploads the image and then posts it.
 */
package com.galsano.letchat.attachments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galsano.letchat.ChatMedia;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.imageutil.TouchImageView;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.model.SubscriptionModel;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MediaViewer extends Activity implements SharedKeys, Constants {
	
	private Context mContext;
	private ViewPager viewPager;
	/**
	 * Request code for the "Set As" ACTION_ATTACH_DATA chooser; onActivityResult matches it but
	 * takes no action for it.
	 */
	private int REQUEST_INSERT_CONTACT = 123;
	private ImageView imgViewer_loadAll, imgViewer_share, imgforward, iv_funk,back;
	private LinearLayout top, bottom;
	private TextView viewpager_count,tv_rightName;
	private UandMeDbHelper dbHelper;
	private ImagePagerAdapter adapter = null;
	/**
	 * mqttMsgId is the id of the message being viewed and is matched against mediaChatIds;
	 * userUandMeId is the conversation key used for every list, subscription and group lookup;
	 * name holds the group name that fillData passes to setdata.
	 */
	private String rootPath, sentDir, receiveDir, mchatId,mqttMsgId, userUandMeId, name;
	/**
	 * Ordered ids backing the pager; page position N shows mediaChatIds.get(N), so positions from
	 * the ViewPager index directly into this list.
	 */
	private List<String> mediaChatIds;
	TextView titleTv, subTitleTv, tv_caption;
	private TextView imagesSender;
	Bundle extras;
	Menu mainMenu;
	public static int pos;
	/**
	 * isfavourite switches to a single-page, action-bar-hidden mode; first only records whether
	 * onPageSelected has run yet.
	 */
	boolean isfavourite = false, first = false;
	private List<Slidelist> totalSlidelist = new ArrayList<Slidelist>();
	private RelativeLayout action_pager;
	ActionBar actionBar;
	/**
	 * Index of the opening message in mediaChatIds, or -1 when indexOf finds no match; every use
	 * below is guarded by itemPos >= 0.
	 */
	private int itemPos;
	/**
	 * Becomes true only at the very end of onCreate, so onPrepareOptionsMenu shows the "post on
	 * wall" item only after setup has finished.
	 */
	private boolean enableWall=false;
	

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);
		mContext = MediaViewer.this;
		// Runs before anything else because it assigns the actionBar field, which the favourite
		// branch hides and page taps toggle later.
		setCustomActionBar();
		// Getting reference of ids from the view
		imgViewer_share = (ImageView) findViewById(R.id.imgviewer_share);
		top = (LinearLayout) findViewById(R.id.media_top);
		bottom = (LinearLayout) findViewById(R.id.media_bottom);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewpager_count = (TextView) findViewById(R.id.count_image);
		imagesSender = (TextView) findViewById(R.id.images_sender);
		imgViewer_loadAll = (ImageView) findViewById(R.id.imgviewer_back);
		imgforward = (ImageView) findViewById(R.id.imgforward);
		back=(ImageView) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.customActionBarTitle);
		subTitleTv = (TextView) findViewById(R.id.customActionBarSubTitle);
		subTitleTv.setVisibility(View.VISIBLE);
        tv_caption=(TextView) findViewById(R.id.tv_caption);
        iv_funk=(ImageView) findViewById(R.id.iv_funk);
		tv_rightName=(TextView) findViewById(R.id.images_sender_name);
		tv_caption.setVisibility(View.VISIBLE);
		action_pager = (RelativeLayout) findViewById(R.id.action_pager);
		// The activity cannot work without extras: a missing bundle or a missing "msgId" key
		// finishes it immediately and returns before any list is loaded.
		extras = getIntent().getExtras();
		dbHelper = UandMeApplication.getDBInstance(MediaViewer.this);
		rootPath = Util.getValueFromSharedPreferences("uandmedirectorypath",
				MediaViewer.this);
		sentDir = "Media/Images/Sent";
		receiveDir = "Media/Images";
		isFromImage = false;
		// Getting Extras from the Calling View Activity and settings Images
		// accordingly
		if (extras != null) {
			if(extras.containsKey("msgId")){
				mqttMsgId = extras.getString("msgId");
				 // The contact id is resolved from msgId before mqttMsgId may be replaced below,
				 // so the conversation always comes from the original message id.
				 userUandMeId = dbHelper.getChatById(
				 Long.valueOf(mqttMsgId)).getContactUandMeId();
				 
				 // A non-empty "chatId" extra replaces mqttMsgId and sets isFromImage, which
				 // selects the other id list below; the value searched for in the list must match
				 // the kind of ids that list holds.
				 if(extras.containsKey("chatId")){
					 mchatId=extras.getString("chatId");
					 if(mchatId!=null&&!TextUtils.isEmpty(mchatId)){
						 isFromImage=true;
						 mqttMsgId=mchatId;
					 }
				 }
			} else {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}
		isfavourite = extras.getBoolean("isfromFavorite", false);
		// Getting the Chat Media IDds from the DB
		if (isFromImage) {
		
			// When isFromImage is set, the list comes from getPreviousChatMediaIds, and the chatId
			// extra is searched for in it.
			mediaChatIds = dbHelper.getPreviousChatMediaIds(userUandMeId);
		} else {
			// Otherwise the list comes from getPreviousChatMediaMqttIds and the original msgId is
			// searched for in it.
			mediaChatIds = dbHelper.getPreviousChatMediaMqttIds(userUandMeId);
		}

		// indexOf returns the first match, or -1 when the id is not in the list; -1 skips the
		// initial caption and header fill.
		itemPos = mediaChatIds.indexOf(mqttMsgId);
		bottom.setVisibility(View.GONE);

		// Setting the Adapter with Images Data; if coming from Favorite only
		// that item is shown
		if (isfavourite) {

			// Favourite mode hides the action bar and shows a one-element list holding only
			// mqttMsgId, so no other conversation media can be paged to.
			actionBar.hide();

			ArrayList<String> data = new ArrayList<String>();
			data.add(mqttMsgId);
			adapter = new ImagePagerAdapter(mContext, data);
			/** Setting the Adapter to the ViewPager **/
			viewPager.setAdapter(adapter);
		} else {
			// Normal mode shows the whole conversation list and jumps to itemPos with smooth
			// scrolling.
			adapter = new ImagePagerAdapter(mContext, mediaChatIds);
			/** Setting the Adapter to the ViewPager **/
			viewPager.setAdapter(adapter);

			/** Setting the ViewPager to position **/
			viewPager.setCurrentItem(itemPos, true);
		}

		// Setting the Text with Curent Position
      if (itemPos >= 0) {
				
				// The first page is filled here directly, because setting the adapter and position
				// in onCreate happens before the page-change listener is attached.
				String mqttId = mediaChatIds.get(itemPos);
				ChatData chatData = dbHelper.getChatById(Long.valueOf(mqttId));
				String caption = chatData.getCaption();
				iv_funk.setVisibility(View.GONE);
				if (caption != null && caption.length() > 0	&& !caption.equals("null")) {
					// Captions of the form "X&:&Y" carry an extra image reference X, loaded into
					// iv_funk, and the text Y. For example, "a&:&hello" shows image "a" and the
					// text "hello". A caption that begins with "&:&" is shown whole.
					if(caption.contains("&:&") && !caption.startsWith("&:&")){
						 String funk=caption.split("&:&")[0];
						 // The -1 limit keeps trailing empty pieces, so "a&:&" yields ["a", ""]
						 // and index 1 exists; a plain split would drop the empty piece.
						 String finalmsg=caption.split("&:&", -1)[1];
						 iv_funk.setVisibility(View.VISIBLE);
						 Glide.with(getApplicationContext()).load(funk).into(iv_funk);
						 tv_caption.setText(Html.fromHtml(finalmsg));
					 }else{
					tv_caption.setText(Html.fromHtml(caption));	
				     }
				}else {
						tv_caption.setText("");	
				 }
				
				fillData(chatData);
							// chatId is the shared "current page" message that
							// onOptionsItemSelected reads; it is updated here and on every page
							// selection.
							chatId = chatData;
						}
		// Setting OnPageChangeListener to the Viewpager object, called when page
		// moved right or left
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
			// Exceptions while filling a page, such as a number-format or lookup failure, are
			// printed and otherwise ignored, so the pager keeps working.
			try {
					
					// Every callback takes pos as the current page.
					if (!first) {
						curPos = pos;
						first = true;

					} else {
						curPos = pos;
					}
					if (curPos>= 0) {
						
						// The selected position indexes mediaChatIds. In favourite mode the
						// adapter holds its own one-element list, but only position 0 can be
						// selected there.
						String mqttId = mediaChatIds.get(curPos);
						ChatData chatData = dbHelper.getChatById(Long.valueOf(mqttId));
						String caption = chatData.getCaption();
						chatId = chatData;
						fillData(chatData);
						iv_funk.setVisibility(View.GONE);
						
						// Same caption rule as in onCreate: split on "&:&", load the first part as
						// an image and show the second part as the caption.
						if (caption != null && caption.length() > 0	&& !caption.equals("null")) {
							if(caption.contains("&:&") && !caption.startsWith("&:&")){
								 String funk=caption.split("&:&")[0];
								 String finalmsg=caption.split("&:&", -1)[1];
								 iv_funk.setVisibility(View.VISIBLE);
								 Glide.with(getApplicationContext()).load(funk).into(iv_funk);
								 tv_caption.setText(finalmsg);
							 }else{
							tv_caption.setText(caption);	
						     }
						}else {
								tv_caption.setText("");	
						 }

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Setting Click Listeners for some Events in the ViewPager
		action_pager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		
		imgViewer_loadAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		imgforward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Onclick Listener to the Share Option in the the View page
		imgViewer_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the options menu and then triggers its overflow item, so mainMenu must
				// already have been set by onCreateOptionsMenu.
				openOptionsMenu();
				mainMenu.performIdentifierAction(R.id.media_action_overflow, 0);
			}
		});
		
		titleTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		enableWall=true;
	}

	/**
	 * Works out the sender label and a formatted date from the chat type, then passes them with
	 * the name field to setdata. Chat types not matched by the first five branches fall through to
	 * the group branch.
	 */
	public void fillData(ChatData chatData) {
		
		String senderName = "", date = "";
		// Single chats: messages the user composed take the user's own contact name; received ones
		// take the contact row's name, and the name stays "" when no contact row is found.
		if (chatData.getChatType().equals(ChatType.CHAT_SINGLE.toString())) {
			 if (chatData.isCompose()) {
				String profilePic= MethodHelper.getMasterProfilePicPath(this);
				if(profilePic==null||TextUtils.isEmpty(profilePic)){
					MethodHelper.getMasterProfilePicUrl(this);
				}
				senderName = MethodHelper.getMasterContactName(getApplicationContext());
				
				
			} else {
				ContactData contactData = dbHelper.getContactByUandMeId(chatData.getContactUandMeId());
				if(contactData != null) {
					String profilePicUrl = null;
					if (contactData != null) {
						if(contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")){
							profilePicUrl = null;
						}else{
							profilePicUrl = contactData.getProfilePic();
						}
						senderName = contactData.getName();
					}
				}
			}
			Date date1 = DateUtil.getDateFromGMTString(chatData.getDate());
			date = DateUtil.getMediaDateString(date1);

		} else if (chatData.getChatType().equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
			
			Date date1 = DateUtil.getDateFromGMTString(chatData.getDate());
			date = DateUtil.getMediaDateString(date1);
			// Client-message chats show the broadcast UID string as the sender label.
			senderName = chatData.getBroadcastUIDS();

		} else if (chatData.getChatType().equals(ChatType.CHAT_SUBSCRIPTION.toString())) {
			Date date1 = DateUtil.getDateFromGMTString(chatData.getDate());
			date = DateUtil.getMediaDateString(date1);
			String categoryName = chatData.getBroadcastUIDS();
			// Subscription chats take the sender label from the subscription record that matches
			// this conversation and the category stored in broadcast UIDs.
			SubscriptionModel subscription = dbHelper
					.getSubScriptionByCategoryId(userUandMeId, categoryName);
			senderName = subscription.getCategoryName();
			String profilePicUrl = subscription.getCategoryLogo();

		} else if (chatData.getChatType().equals(ChatType.CHAT_ADMIN.toString())) {
			Date date1 = DateUtil.getDateFromGMTString(chatData.getDate());
			date = DateUtil.getMediaDateString(date1);
			// Admin chats build a contact from the broadcast names and contact id and take its
			// name.
			ContactData contactData = Util.buildUandMeAdminContact(
					chatData.getBroadcastNames(),chatData.getContactUandMeId());
			senderName = contactData.getName();
			String profilePicUrl = contactData.getProfilePic();
			
		} else if (chatData.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
			
			senderName = chatData.getBroadcastNames();
			Date date1 = DateUtil.getDateFromGMTString(chatData.getDate());
			date = DateUtil.getMediaDateString(date1);
			
		} else {

			// The group branch is the only one that assigns the name field; the other branches
			// pass whatever value name already holds, which is null until a group message has been
			// filled.
			HashMap<String, String> groupDetails = dbHelper
					.getGroupDetailsByGroupId(userUandMeId);
			name = groupDetails.get("GroupName");
			String uandMeId=Util.getPhonNumberFromUandMeId(chatData.getBroadcastNames());
			senderName=dbHelper.getRecomChatContactName_mediaViwer(uandMeId);
			
			if(chatData.isCompose()){
				// In groups, the user's own messages are labelled "You " instead of the name
				// looked up from the sender's number.
				senderName = "You ";
			}
			Date date1 = DateUtil.getDateFromGMTString(chatData.getDate());
			date = DateUtil.getMediaDateString(date1);
			
			String profilePicUrl = groupDetails.get("GroupIcon");
		}

		setdata(senderName, date, name);
	}

	// Setting Custom ActionBar
	private void setCustomActionBar() {

		// actionBar setup
		actionBar = getActionBar();
		// Inflates a transparent custom action-bar view and shows only it, with title, logo and
		// home-as-up all disabled; the custom view's home control finishes the activity through
		// clickListener.
		View customView = LayoutInflater.from(MediaViewer.this).inflate(
				R.layout.view_custom_actionbar_transparent, null);
		LinearLayout layout = (LinearLayout) customView
				.findViewById(R.id.custom_actionbar_parent);
		getActionBar().setCustomView(customView);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.color.transparant));
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setIcon(android.R.color.transparent);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		customView.findViewById(R.id.home).setOnClickListener(clickListener);
		ImageView iv_profile_pic = (ImageView) customView
				.findViewById(R.id.iv_profile_pic);
		iv_profile_pic.setVisibility(View.GONE);
		ImageView iv_home = (ImageView) customView
				.findViewById(R.id.iv_home);
		iv_home.setVisibility(View.VISIBLE);

	}

	/**
	 * Shared listener for the custom action bar; only the home id is handled, and it closes the
	 * viewer.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.home:
				finish();
				break;

	
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 6666 is the same value used as the request code when ChatMedia is launched
		// from add_media. The returned "msgId" rebuilds the whole pager from the msgId-based list.
		if (resultCode == 6666) {

			isFromImage = false;
			// isFromImage is reset because the returned id is searched for in the list from
			// getPreviousChatMediaMqttIds.
			mqttMsgId = data.getStringExtra("msgId");
			userUandMeId = dbHelper.getChatById(Long.valueOf(mqttMsgId)).getContactUandMeId();
			 mediaChatIds = dbHelper.getPreviousChatMediaMqttIds(userUandMeId);
			 itemPos = mediaChatIds.indexOf(mqttMsgId);

			adapter = new ImagePagerAdapter(mContext, mediaChatIds);
			/** Setting the Adapter to the ViewPager **/
			viewPager.setAdapter(adapter);

			/** Setting the ViewPager to position **/
			viewPager.setCurrentItem(itemPos);
			// The counter is 1-based, so for example itemPos 2 in a list of 5 shows "3 of 5"; if
			// the id is missing, itemPos -1 shows "0 of 5".
			viewpager_count.setText((itemPos + 1) + " of " + mediaChatIds.size());
			if (itemPos >= 0) {
				chatId = dbHelper.getChatById(Long.valueOf(mqttMsgId));
				fillData(chatId);
				String caption = chatId.getCaption();
				iv_funk.setVisibility(View.GONE);
				if (caption != null && caption.length() > 0 && !caption.equals("null")) {
					if (caption.contains("&:&") && !caption.startsWith("&:&")) {
						iv_funk.setVisibility(View.VISIBLE);
						Glide.with(getApplicationContext()).load(caption.split("&:&", -1)[0]).into(iv_funk);
						tv_caption.setText(caption.split("&:&", -1)[1]);
					} else {
						tv_caption.setText(caption);
					}
				} else {
					tv_caption.setText("");
				}
			}

		}

		if (requestCode == REQUEST_INSERT_CONTACT) {
		}

	}

	/**
	 * ChatData of the page currently on screen; set in onCreate, in onPageSelected and after a
	 * ChatMedia result.
	 */
	ChatData chatId;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Menu selections are consumed but ignored until a page has been filled, for example when
		// itemPos was -1 and no page has been selected since.
		ChatData chatData = chatId;
		if (chatData == null) {
			return true;
		}
		String rootpath = Util.getValueFromSharedPreferences(
				"uandmedirectorypath", MediaViewer.this);
		String filepath;
		
		// The file path depends on direction: root/Media/Images/Sent/<message> for sent messages,
		// root/Media/Images/<message> for received ones. For example, message "p.jpg" received
		// gives root/Media/Images/p.jpg.
		if (chatData.isCompose()) {
			filepath = rootpath + "/" + "Media/Images/Sent" + "/"
					+ chatData.getMessage();
		} else {
			filepath = rootpath + "/" + "Media/Images" + "/"
					+ chatData.getMessage();
		}

		switch (item.getItemId()) {
		
		case R.id.add_media:
			// When the viewer was opened with "fromChat", "add media" just closes it and returns
			// to the caller.
			if(getIntent().getExtras().getBoolean("fromChat",false)){
				finish();
			
			}else{
			Intent n = new Intent(this, ChatMedia.class);
			n.putExtra("myUandMeId", MethodHelper.getMasterUAndMEID(this));
			n.putExtra("toUandMeId", userUandMeId);

			 n.putExtra("fromMedia", true);
			 
			 // ChatMedia is started for a result only when the conversation has at least one media
			 // id; otherwise a "no media" toast is shown.
			 List<String>getMediaMqttIds=dbHelper.getPreviousChatMediaMqttIds(userUandMeId);
			 
			 if (getMediaMqttIds.size() > 0) {
				startActivityForResult(n, 6666);
			}

			else {
				Toast.makeText(
						this,
						Util.getStringResourceByName(this, R.string.nomedia),
						Toast.LENGTH_SHORT).show();
			}
			}
			break;
		case R.id.add_fwd:
			// Forwards only the current message, passed as a one-element list holding its id as a
			// string.
			Intent n = new Intent(this, ForwardTabPager.class);
			ArrayList<String> msgIds = new ArrayList<String>();
			msgIds.add(chatData.getId()+"");
			n.putStringArrayListExtra("FwdMsgIdS", msgIds);
			n.putExtra("isChatScreen", true);
			startActivity(n);
			break;
		case R.id.media_share:
			share();
			break;
		case R.id.media_share_mywall:
			
			   // Posting needs the network, and the upload runs in PostOnWall off the UI thread
			   // with the message caption.
			   if(Util.isNetworkAvailable(this)){
			    	PostOnWall  task=new PostOnWall(chatData.getCaption());
			    	task.execute(filepath);
			    }else{
			    	Util.showToast(MediaViewer.this,Util.getStringResourceByName(this, R.string.nointernet));
			    }

			break;
		case R.id.media_assigncontact:

			Uri sendUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.galsano.letchat.provider", new File(filepath)) : Uri.fromFile(new File(filepath));
			Intent intent1 = new Intent(Intent.ACTION_ATTACH_DATA);
			intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent1.setDataAndType(sendUri, "image/jpg");
			intent1.putExtra("mimeType", "image/jpg");
			startActivityForResult(
					Intent.createChooser(intent1, "Set As"),
					REQUEST_INSERT_CONTACT);

			break;
		case R.id.media_wallpaper:

			Uri selectedImage = Uri.fromFile(new File(filepath));
			MethodHelper.saveWallpaper(mContext, selectedImage.toString());
			Util.broadcastRefreshChatAdapter_wallpaper(this);
			Util.showToast(getApplicationContext(),
					Util.getStringResourceByName(this, R.string.updatedsuccessfully));
			finish();
			break;

		case R.id.media_gallery:

			
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				 
				// On N and later the FileProvider URI is used and the activity starts only when
				// some app resolves the intent; failures there show a toast. On older versions the
				// file URI is started directly and errors are only printed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// for read across apps, set uri intent flags

				try {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri fileUri = FileProvider.getUriForFile(this, "com.galsano.letchat.provider",new File(filepath));
					intent.setDataAndType(fileUri , "image/*");
					if (intent.resolveActivity (mContext.getPackageManager())!=null) {
					startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Util.showToast(mContext,"Sorry unable to open Gallery");
				}
				} else {
					intent.setDataAndType(Uri.fromFile(new File(filepath)), "image/*");
					startActivity(intent);
				}
							
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			break;

		// The delete item only closes the viewer.
		case R.id.media_delete:
			finish();
			break;

		}
		return true;

	}

	private void share() {
		// Share looks up the message from the adapter's id at the pager's current item, not from
		// chatId.
		ChatData	chatData=dbHelper.getChatById(Long
				.valueOf(adapter.chatMqttIds.get(viewPager.getCurrentItem())));
		String rootpath = Util.getValueFromSharedPreferences(
				"uandmedirectorypath", MediaViewer.this);
		
		if (chatData.isCompose()) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String filepath = rootpath + "/" + "Media/Images/Sent" + "/"
					+ chatData.getMessage();
			File imageFileToShare = new File(filepath);
			// Sharing needs the image file to exist on disk; otherwise an "unable to share" toast
			// is shown.
			if (imageFileToShare != null && imageFileToShare.exists()) {
				try {
					// The FileProvider URI with a read grant is used on N and later, and a file
					// URI before that.
					Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, "com.galsano.letchat.provider", imageFileToShare) : Uri.fromFile(imageFileToShare);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					// The chooser is started with request code 100, which onActivityResult does
					// not handle; a missing target app shows the mail error toast.
					startActivityForResult(
							Intent.createChooser(shareIntent, "Share image to..."), 100);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
					Util.showToast(
							mContext,
							Util.getStringResourceByName(mContext,
									R.string.mailerror));
				}
			} else {
				Util.showToast(
						mContext,
						Util.getStringResourceByName(mContext,
								R.string.unabletoshare));
			}
		} else {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String filepath = rootpath + "/" + "Media/Images" + "/"
					+ chatData.getMessage();
			File imageFileToShare = new File(filepath);
			if (imageFileToShare != null && imageFileToShare.exists()) {
				try {
					Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, "com.galsano.letchat.provider", imageFileToShare) : Uri.fromFile(imageFileToShare);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivityForResult(
							Intent.createChooser(shareIntent, "Share image to..."), 100);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
					Util.showToast(
							mContext,
							Util.getStringResourceByName(mContext,
									R.string.mailerror));
				}
			} else {
				Util.showToast(
						mContext,
						Util.getStringResourceByName(mContext,
								R.string.unabletoshare));
			}
		}
	}

	/**
	 * Fills the action-bar title and subtitle and the right-hand name label. The caption parameter
	 * receives the group name from fillData.
	 */
	public void setdata(String senderName, String date, String caption) {

		// A sender label equal to the user's own contact name, ignoring case, is shown as "You".
		if (senderName.equalsIgnoreCase(MethodHelper
				.getMasterContactName(MediaViewer.this))) {
			
			titleTv.setText("You");
			
			subTitleTv.setText("" + date);

			
		} else {
			titleTv.setText(senderName);
			subTitleTv.setText("" + date);
					
		}
		if (caption != null && name.length() > 0) {
			
			// Uses the same "&:&" rule as page captions: only the text after the marker goes into
			// the label.
			if (caption.contains("&:&") && !caption.startsWith("&:&")) {
				String s=caption.split("&:&")[0];
				String finalmsg=caption.split("&:&", -1)[1];
				tv_rightName.setText(finalmsg);	
			}
			
			else{
				tv_rightName.setText(caption);	
			}
			
	     }

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.actionbar_media, menu);
		// Kept so the share button can trigger the overflow action programmatically.
		mainMenu = menu;
		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem add_media = menu.findItem(R.id.add_media);
		MenuItem forward = menu.findItem(R.id.add_fwd);
		MenuItem wall_menu = menu.findItem(R.id.media_share_mywall);
		
        // Forward and add-media are always shown; the wall item depends on enableWall.
        if(enableWall){
        	wall_menu.setVisible(true);
        }else{
        	wall_menu.setVisible(false);
        }
		add_media.setVisible(true);
		forward.setVisible(true);
		
		return super.onPrepareOptionsMenu(menu);

	}
	
	/**
	 * Runs on the PostOnWall background thread. It builds the wall-post JSON and returns true only
	 * when the service returns a JSON body whose "Status" equals "success", ignoring case. A null
	 * or empty response, a parse error or any other exception gives false.
	 */
	public boolean postOnWall(String fileUrl,String caption) {
		boolean success=false;
		String imeiNo = MethodHelper.getIMEI(mContext);
		String mobileNo = MethodHelper.getMasterContact(mContext);
		String qrCodeUrl = MethodHelper.getMasterProfilePicUrl(mContext);
		String timeStamp=  DateUtil.currentmGMTDateString();
		String masterName = MethodHelper.getMasterContactName(mContext);
		
		JSONObject user = new JSONObject();
		String responce = null;
		try {

			user.put("IMEINo", imeiNo);
			user.put("MobileNo",mobileNo);
			user.put("Description", caption);
			// Only the bare file name is sent, the name the upload step stored the file under, not
			// a full local path.
			user.put("FileUrl",new File(fileUrl).getName());
			user.put("StatusPath", "");
			user.put("StatusType", "");
			user.put("PostType", "private");
			user.put("FriendsList", "");
			user.put("Latitude", "");
			user.put("Longitude", "");
			user.put("LocationName", "");
			user.put("LocationAddress", "");
			user.put("FileType", "image");
			user.put("IsUnfurlUrl", false);
			user.put("UnfurlContent", "");

			responce = MethodHelper.getServiceResponse_ClientMsgs(user,"PostMywall");
					if (responce != null && !TextUtils.isEmpty(responce)) {
		                     JSONObject object=new JSONObject(responce);
		                     if(object.getString("Status").equalsIgnoreCase("success")){
		                    	 success=true;
		                     }else{
		                    	 success=false;
		                     }
					}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;

	}
   
	/**
	 * Compresses the chosen image into a new file under Media/Images/Sent and uploads it. It
	 * returns "<new file name>-success" only when the upload response is exactly "success",
	 * ignoring case; every other outcome returns null.
	 */
	public String uploadPicToServer(String selectedPicPath) {

		try {

			// The timestamp pattern has 17 digits down to milliseconds, which separates names
			// created by repeated posts from the same device.
			final SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
			String picName = "wall_" + MethodHelper.getIMEI(mContext)+ "_"+ MethodHelper.getSIMNO(mContext) + "_"+ dateformat.format(Calendar.getInstance().getTime())+ ".jpg";
			String picPath=  Util.getValueFromSharedPreferences("uandmedirectorypath", mContext)+"/Media/Images/Sent/"+picName;
			
			File mSrcFile = new File(selectedPicPath);
			File mDestFile = new File(picPath);

			try {
				// The compressed copy must exist before the upload is attempted; if it does not,
				// the method falls through to return null.
				MethodHelper.copyCompressedImage(mContext,mSrcFile.getAbsolutePath(), mDestFile.getAbsolutePath());
				

				if (mDestFile != null&& mDestFile.exists()) {
					String responce = JSONParser.uploadImageFileToService(	mDestFile, "/service.asmx/UploadMywallFile","MywallFile");

					if (responce != null && responce.length() > 0	&& responce.equalsIgnoreCase("success")) {
						
						return mDestFile.getName()+"-"+responce;
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	 /**
	  * Upload-then-post task. The success flag is written in doInBackground and read in
	  * onPostExecute on the UI thread to pick the toast.
	  */
	 public class PostOnWall extends AsyncTask<String, String, String> {
		 private String caption;
		 ProgressDialog dialog;
        boolean success=false;
		 
		 
		/**
		 * A null caption is stored as "" so the JSON Description field always holds a string.
		 */
		public PostOnWall(String caption) {
			
			if(caption!=null){
				this.caption=caption;
			}else{
				this.caption="";
			}
		}
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 dialog = ProgressDialog.show(mContext, null, "Loading");
		}

		@Override
		protected String doInBackground(String... params) {
			
			// params[0] is the local image path built in onOptionsItemSelected.
			String response = uploadPicToServer(params[0]);
			
			if(response!=null){
				// The combined result is split on "-": res[0] is taken as the uploaded file name
				// and res[1] must contain "success" before the wall post is attempted.
				String[] res=response.split("-");
				if(res!=null&& res[1].contains("success")){
					success= postOnWall(res[0],this.caption);
				}
			}
			return null;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The progress dialog opened in onPreExecute is always dismissed here, before the
			// outcome toast.
			if(success){
				Util.showToast(MediaViewer.this, "Posted on wall successfully");
			}else{
				Util.showToast(MediaViewer.this, "Unable to post on Mywall");
			}
			
		}
	 }

	/**
	 * Pager adapter over a list of message ids; each page looks up its ChatData and builds a
	 * full-screen image view for it.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> chatMqttIds;
		private Context context;

		public ImagePagerAdapter(Context context, List<String> thumbnailList) {
			chatMqttIds = thumbnailList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// The page count follows the list given to the constructor, which is the full
			// conversation list or, in favourite mode, one id.
			return chatMqttIds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself as its key object, so identity
			// comparison is enough.
			return view == object;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View convertView = null;
			final ChatData chatData;
			// Each page does its own database lookup by converting the id to a long.
			String mqttId = chatMqttIds.get(position);
			chatData = dbHelper.getChatById(Long.valueOf(mqttId));
			
			try {

				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.view_image_fullscreen,
						null);

				Button ivDownload;
				// Sent messages use the upload-wait button and received ones use the download-wait
				// button; both are the same Button type, so the logic below is shared.
				if (chatData.isCompose()) {
					ivDownload = (Button) convertView
							.findViewById(R.id.iv_upload_wait);
				}

				else {
					ivDownload = (Button) convertView
							.findViewById(R.id.iv_download_wait);
				}

				final TouchImageView imageview = (TouchImageView) convertView
						.findViewById(R.id.thumbImage);

				if (chatData.getChatType().equals(ChatType.CHAT_SINGLE.toString())) {

					String name = "", date = "";
					if (chatData.isCompose()) {
						String profilePic= MethodHelper.getMasterProfilePicPath(context);
						if(profilePic==null||TextUtils.isEmpty(profilePic)){
							MethodHelper.getMasterProfilePicUrl(context);
						}
						name = MethodHelper.getMasterContactName(getApplicationContext());
					
					}else{
						ContactData contactData = dbHelper.getContactByUandMeId(chatData.getContactUandMeId());
						if(contactData != null) {
							String profilePicUrl = null;
							if (contactData != null) {
								if(contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")){
									profilePicUrl = null;
								}else{
									profilePicUrl = contactData.getProfilePic();
								}
							 name = contactData.getName();
							}
						}
					}
					date = DateUtil.getChatScreenTimeString(chatData.getDate());

				} else if (chatData.getChatType().equals(
						ChatType.CHAT_CLIENT_MESSAGES.toString())) {
					
					String name = chatData.getBroadcastUIDS();
					
				} else if (chatData.getChatType().equals(
						ChatType.CHAT_SUBSCRIPTION.toString())) {
					String categoryName = chatData.getBroadcastUIDS();
					SubscriptionModel subscription = dbHelper
							.getSubScriptionByCategoryId(userUandMeId,
									categoryName);
					String name = subscription.getCategoryName();
					String profilePicUrl = subscription.getCategoryLogo();

					
				} else if (chatData.getChatType().equals(
						ChatType.CHAT_ADMIN.toString())) {
					ContactData contactData = Util.buildUandMeAdminContact(
							chatData.getBroadcastNames(),chatData.getContactUandMeId());
					String name = contactData.getName();
					String profilePicUrl = contactData.getProfilePic();
					
				} else if (chatData.getChatType().equals(
						ChatType.CHAT_BROADCAST.toString())) {


					String date = "You at "+DateUtil.getChatScreenTimeString(chatData.getDate());
					
				} else {
					HashMap<String, String> groupDetails = dbHelper
							.getGroupDetailsByGroupId(userUandMeId);
							String groupName = groupDetails.get("GroupName");
							String date = DateUtil.getChatScreenTimeString(chatData.getDate());
							System.out.println(date);
							String profilePicUrl = groupDetails.get("GroupIcon");
				}
				
				
				String rootpath = MethodHelper.getRootPath(context);
				String filepath;
				// A sent image first tries the Sent folder; if the file is not there, the message
				// text itself is used as the path.
				if (chatData.isCompose()) {
					filepath = rootpath + "/" + "Media/Images/Sent" + "/" + chatData.getMessage();
					File file = new File(filepath);
					if (file != null && !file.exists()) {
						filepath = chatData.getMessage();
					}
				} else {
					filepath = rootpath + "/" + "Media/Images" + "/" + chatData.getMessage();
				}
				if (chatData.getMediaType().equalsIgnoreCase(
						MediaType.IMAGE.toString())) {

					// Images still in WAITING status are loaded from the same path, and their wait
					// button is shown.
					if (chatData.getMessageStatus().equalsIgnoreCase(
							MessageStatus.WAITING.toString())) {
						
						Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(new SimpleTarget<Bitmap>() {

							@Override
							public void onResourceReady(Bitmap bitmap,	GlideAnimation anim) {
								if (bitmap != null) {
									imageview.setImageBitmap(bitmap);
								}
								
							}
						});

						// The button shows when the message is queued as PENDING or still WAITING;
						// in this branch the status test alone already holds.
						if (dbHelper.isInUploadDownloadQueue(
								chatData.getId(), QueueItemStatus.PENDING)
								|| chatData
										.getMessageStatus()
										.equalsIgnoreCase(
												MessageStatus.WAITING
														.toString())) {
							ivDownload.setVisibility(View.VISIBLE);

						}
						// A final copy lets the click listener hide the same button it was
						// attached to.
						final Button button = ivDownload;
						ivDownload.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Without a network, only a toast is shown and the button stays
								// visible; otherwise the button hides and the transfer starts,
								// with an "uploading" or "downloading" toast chosen by message
								// direction.
								if (Util.isNetworkAvailable(context)) {
									button.setVisibility(View.GONE);
									MethodHelper.downloadFileInBackground(context, chatData.getChatType(), chatData.getMediaType(),chatData.getMessage(),chatData);
									if(chatData.isCompose()){
										Util.showToast(context, Util.getStringResourceByName(mContext, R.string.uploading));
									}else{
										Util.showToast(context, Util.getStringResourceByName(mContext, R.string.downloading));
									}
								} else {
									Util.showToast(context, Util.getStringResourceByName(mContext, R.string.nointernet));
								}
							}

						});

					} else {

						ivDownload.setVisibility(View.GONE);
						
						if(chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())){
							
							// For client messages, the 2097152-byte value (2 × 1024 × 1024)
							// chooses between two Glide loads of the same file path.
							if(chatData.getMediaSize() >2097152L){
								Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(new SimpleTarget<Bitmap>() {

									@Override
									public void onResourceReady(Bitmap bitmap,	GlideAnimation anim) {
										if (bitmap != null) {
											imageview.setImageBitmap(bitmap);
										}
										
									}
								});
								
							}else{
								
								Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(new SimpleTarget<Bitmap>() {

									@Override
									public void onResourceReady(Bitmap bitmap,	GlideAnimation anim) {
										if (bitmap != null) {
											imageview.setImageBitmap(bitmap);
										}
										
									}
								});
								
							}
							
							
						}else{
							MethodHelper.displayLogmsg("File Path====", "Image File path====="+filepath);
							
							// For other chat types, a Glide load of the path is issued whether or
							// not the file exists.
							if (new File(filepath).exists()) {
								Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(new SimpleTarget<Bitmap>() {

									@Override
									public void onResourceReady(Bitmap bitmap,	GlideAnimation anim) {
										if (bitmap != null) {
											imageview.setImageBitmap(bitmap);
										}
										
									}
								});
								
                           }else {
                               
    						Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(new SimpleTarget<Bitmap>() {

    							@Override
    							public void onResourceReady(Bitmap bitmap,	GlideAnimation anim) {
    								if (bitmap != null) {
    									imageview.setImageBitmap(bitmap);
    								}
    								
    							}
    						});

							}
						}
						
					}
				}

				// Tapping a video page starts an external player with the page's id parsed as the
				// URI and type video/mp4; a missing player app shows a toast and is logged to
				// file. Tapping an image page toggles the action bar, except in favourite mode.
				imageview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (chatData.getMediaType().equals(MediaType.VIDEO.toString())) {
							try {
								Intent tostart = new Intent(Intent.ACTION_VIEW);
								tostart.setDataAndType(Uri.parse(chatMqttIds.get(position)), "video/mp4");
								startActivity(tostart);

							} catch (ActivityNotFoundException ex) {
								Util.showToast(
										getApplicationContext(),
										Util.getStringResourceByName(
												mContext,
												R.string.Noapp));
								ex.printStackTrace();
								Util.addLogsToFile(MediaViewer.class.getName() + " -> Video Playing -> " + ex.getMessage(), "Exception");
							}

						}else if (!isfavourite) {
							// Toggle ActionBar visibility
							if (actionBar.isShowing()) {
								actionBar.hide();
							} else {
								actionBar.show();
							}
						}
					}

				});

				
				// Adding the View to the Container ViewPaget
				container.addView(convertView, 0);

				
			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError while building a page ends the process with System.exit(0);
				// other exceptions are printed.
				e.printStackTrace();
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// The cast requires the inflated page root to be a RelativeLayout.
			container.removeView((RelativeLayout) object);
		}
	}

	 /**
	  * Last page position reported by onPageSelected.
	  */
	 private int curPos;
	 boolean isFromImage;

	
	
	 @Override
	 public void onBackPressed() {
			super.onBackPressed();
			// Called after the default back handling, this moves the pager back to itemPos, the
			// position resolved when the list was last loaded.
			viewPager.setCurrentItem(itemPos);
			
		  }

}

package com.galsano.letchat;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galsano.letchat.customviews.CustomActionBarTitle;
import com.galsano.letchat.customviews.RecyclingImageView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.CirclePageIndicatorStickers;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
* This class is for create Wall post feature.
* User will select from which group of mobile users
* user will post these message on my posts.
*/

public class MyWallPostActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, 
	CustomModelGetStickerPosition.OnCustomStateStickerPositionListener, Constants, SharedKeys, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener,  StatusReceiver.Receiver, PostStatusReceiver.PostReceiver {

	private LinearLayout layout, lvLayout, bottomLayout, emoticonsCover, emptyLayout, linear_main, iv_stickers;
	private static EmojiconEditText edWrite;
	private ImageView iv_smiley, imageView, video_imageView, iv_play, iv_stickers_market, iv_sticker_history;
	private CheckBox cbPrivate, cbAllFrnds, cbRecent, cbCloseFrnds, cb_coworkers;
	private static Context mContext;
	private AppAlertDialog appAlert;
	private static String selectedPicPath, smileyUrl;
	private static String latitude, longitude, locName, locationaddress;
	private CustomActionBarTitle titleTv;
	private ListView lstvi, lstviRecent, lstvi_coworkers; 
	private InputMethodManager imm;
	private List<ContactData> favfriends, recentList, selectedContacts;
	private RecyclingImageView iv_utube;
	ProgressBar sticker_progressBar;
	private ListView listView;
	private static UandMeDbHelper dbHelper;
	private LinearLayout ll_friends, ll_coworkers, recent_chat, close_friends, ll_friends_main;
	private TextView emptyTv, tv_toast, tvFrnds, tvSelectedFrnds, to_friends, tv_mypost_cowrker_sub, tv_mypost_cowrker, tv_post_rec_chat_subtilt, tv_post_rec_chat, tv_post_fav_frnd_sub, tv_post_fav_frnd, tv_mypost_frnd_subtitle, tv_mypost_frnd;
	private Typeface mRegular;
	private LinearLayout layout_selfi;
	private RelativeLayout layout_pager_stickers;
	GridView stickers_pager;
	CirclePageIndicatorStickers stickers_mIndicator;
	private LinearLayout stickers_tab;
	private ImageView iv_close_post, iv_close_posts;
	private ImageView master_profilepic;
	private TextView mastertv_index1;

	/**
	 * Finds and wires all views of the post screen. The content view must already be set, and
	 * mContext must be set because it is read below.
	 */
	private void init() {
		selectedContacts = new ArrayList<ContactData>();
		// These fields are static and outlive the activity, so each init clears location, picture
		// and smiley to keep a previous post's data out.
		latitude = "";
		longitude = "";
		locName = "";
		locationaddress = "";
		selectedPicPath = null;
		smileyUrl = null;
		appAlert = new AppAlertDialog(MyWallPostActivity.this);

		dbHelper = UandMeApplication.getDBInstance(this);

		listView = (ListView) findViewById(R.id.lv_mywall);
		listView.setOnItemClickListener(this);
		tvSelectedFrnds = (TextView) findViewById(R.id.tv_select_friends);
		emptyTv = (TextView) findViewById(R.id.tv_empty);

		tvFrnds  = (TextView) findViewById(R.id.tv_friends);
		tvFrnds.setTypeface(mRegular);
		to_friends= (TextView) findViewById(R.id.to_friends);
		to_friends.setTypeface(mRegular);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lvLayout = (LinearLayout) findViewById(R.id.listview_layout);
		layout = (LinearLayout) findViewById(R.id.linear_layout);
		
		ll_friends_main = (LinearLayout) findViewById(R.id.ll_friends_main);
		ll_friends_main.setOnClickListener(this);

		tv_mypost_cowrker_sub = (TextView) findViewById(R.id.tv_mypost_cowrker_sub);
		tv_mypost_cowrker_sub.setTypeface(mRegular);
		tv_mypost_cowrker =(TextView) findViewById(R.id.tv_mypost_cowrker);
		tv_mypost_cowrker.setTypeface(mRegular);
		tv_post_rec_chat_subtilt =(TextView) findViewById(R.id.tv_post_rec_chat_subtilt);
		tv_post_rec_chat_subtilt.setTypeface(mRegular);
		tv_post_rec_chat =(TextView) findViewById(R.id.tv_post_rec_chat);
		tv_post_rec_chat.setTypeface(mRegular);
		tv_post_fav_frnd_sub =(TextView) findViewById(R.id.tv_post_fav_frnd_sub);
		tv_post_fav_frnd_sub.setTypeface(mRegular);
		tv_post_fav_frnd =(TextView) findViewById(R.id.tv_post_fav_frnd);
		tv_post_fav_frnd.setTypeface(mRegular);
		tv_mypost_frnd_subtitle=(TextView) findViewById(R.id.tv_mypost_frnd_subtitle);
		tv_mypost_frnd_subtitle.setTypeface(mRegular);
		tv_mypost_frnd=(TextView) findViewById(R.id.tv_mypost_frnd);
		tv_mypost_frnd.setTypeface(mRegular);
		
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		linear_main = (LinearLayout) findViewById(R.id.linear_main);
		cbPrivate = (CheckBox) findViewById(R.id.cb_private);
		// Posts start as private until another audience is chosen.
		cbPrivate.setChecked(true);
		cbPrivate.setOnClickListener(this);
		cbCloseFrnds = (CheckBox) findViewById(R.id.cb_close_frnds);
		cbCloseFrnds.setOnClickListener(this);
		cbRecent = (CheckBox) findViewById(R.id.cb_recent_chat);
		cbRecent.setOnClickListener(this);
		cbAllFrnds = (CheckBox) findViewById(R.id.cb_all_friends);
		// A checked-change listener also fires when setChecked is called from code, unlike the
		// click listeners on the other boxes.
		cbAllFrnds.setOnCheckedChangeListener(this);
		cb_coworkers = (CheckBox) findViewById(R.id.cb_coworkers);
		cb_coworkers.setOnClickListener(this);
		edWrite = (EmojiconEditText) findViewById(R.id.ed_write);
		edWrite.setTypeface(mRegular);
		
		edWrite.setOnKeyListener(this);
		edWrite.setOnClickListener(this);
		String username = MethodHelper.getMasterContactName(mContext); 
		edWrite.setHint("What's up, "+username+"?");
		
		emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
		layout_selfi = (LinearLayout) findViewById(R.id.iv_selfi);
		imageView = (ImageView) findViewById(R.id.imageView);
		video_imageView = (ImageView) findViewById(R.id.video_imageView);
		iv_smiley = (ImageView) findViewById(R.id.iv_smiley);
		iv_stickers = (LinearLayout) findViewById(R.id.iv_stickers);
		iv_smiley.setOnClickListener(this);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_stickers.setOnClickListener(this);
		iv_stickers_market = (ImageView) findViewById(R.id.stickers_market_tab);
		iv_stickers_market.setOnClickListener(this);
		iv_close_post = (ImageView) findViewById(R.id.iv_close_post);
		iv_close_post.setOnClickListener(this);
		iv_close_posts = (ImageView) findViewById(R.id.iv_close_posts);
		iv_close_posts.setOnClickListener(this);
		layout_pager_stickers=(RelativeLayout) findViewById(R.id.layout_pager_stickers);
		layout_pager_stickers.setVisibility(View.GONE);
		stickers_tab=(LinearLayout) findViewById(R.id.stickers_tab);
		sticker_progressBar = (ProgressBar) findViewById(R.id.sticker_progressBar);
		iv_play.setOnClickListener(this);
		imageView.setOnClickListener(this);
		stickers_pager = (GridView) findViewById(R.id.stickers_pager);
		stickers_mIndicator = (CirclePageIndicatorStickers) findViewById(R.id.stickers_pagerindicator);
		lstvi = (ListView) findViewById(R.id.lstvi);
		lstviRecent = (ListView) findViewById(R.id.lstvi_recent);
		lstvi_coworkers = (ListView) findViewById(R.id.lstvi_coworkers);

		refreshAdapter();

		findViewById(R.id.iv_camera).setOnClickListener(this);
		findViewById(R.id.iv_location).setOnClickListener(this);
		findViewById(R.id.iv_images).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.iv_video).setOnClickListener(this);
		findViewById(R.id.iv_selfi).setOnClickListener(this);
		findViewById(R.id.layout_youtube).setOnClickListener(this);
		iv_utube = (RecyclingImageView)findViewById(R.id.utube_imageView);

		// The selfie option needs a second camera, for example the front one.
		if (Camera.getNumberOfCameras() > 1)
			layout_selfi.setVisibility(LinearLayout.VISIBLE);
		else
			layout_selfi.setVisibility(LinearLayout.GONE);
		
		CustomModelGetStickerPosition.getInstance().setListener(this);// sticker position callbacks

		ll_friends = (LinearLayout) findViewById(R.id.ll_friends);
		ll_friends.setOnClickListener(this);

		listView.setVisibility(LinearLayout.GONE);
		tvSelectedFrnds.setVisibility(LinearLayout.GONE);

		recent_chat = (LinearLayout) findViewById(R.id.recent_chat);
		recent_chat.setOnClickListener(this);

		favfriends = dbHelper.getFavContactList();
		close_friends = (LinearLayout) findViewById(R.id.close_friends);
		close_friends.setOnClickListener(this);
		ll_coworkers = (LinearLayout) findViewById(R.id.ll_coworkers);
		ll_coworkers.setOnClickListener(this);

		// This call fills ChatListFragment.listOfLastFiveChatData with contacts as a side effect
		// of buildChatOverview, so it must run before recentList reads that list.
		getChatOverViews();
		// recentList holds the same list object as the static field, so later changes to either
		// are shared.
		recentList = ChatListFragment.listOfLastFiveChatData;

		if (Camera.getNumberOfCameras() > 1) 
			layout_selfi.setVisibility(LinearLayout.VISIBLE);

		tv_toast = (TextView) findViewById(R.id.tv_toast);
		// The offline banner is checked only once, when the screen opens.
		if (!Util.isNetworkAvailable(mContext)) {
			tv_toast.setVisibility(View.VISIBLE);
			tv_toast.setBackgroundColor(Color.parseColor("#FF3F34"));
			tv_toast.setText(Util.getStringResourceByName(MyWallPostActivity.this, R.string.nointernetconnection));
		}

		iv_sticker_history = (ImageView) findViewById(R.id.iv_sticker_history);
		iv_sticker_history.setOnClickListener(this);
		
		master_profilepic = (ImageView) findViewById(R.id.master_profilepic);
		mastertv_index1 =(TextView) findViewById(R.id.mastertv_index1);
		String path=UandMeApplication.getDBInstance(mContext).getMasterProfilePic();
		// If the file cannot be decoded, the initials badge keeps its layout visibility and no
		// picture is set.
		if (path!=null && !TextUtils.isEmpty(path)) {
			Bitmap bmp=Util.getBitmapFile(path, mContext);
			if (bmp != null) { 
				mastertv_index1.setVisibility(View.GONE);
			}
			if (bmp != null) {
				bmp=GraphicsUtil.getCircleBitmap(bmp, 10);
				master_profilepic.setImageBitmap(bmp);
			}
		}else{
			// The non-word filter also strips spaces, so the name usually splits into one part and
			// the two-initial path throws. The catch then uses the first character, for example
			// "Ann Lee" becomes "AnnLee" and the badge shows "A".
			String name = MethodHelper.getMasterContactName(this).replaceAll("[^\\w]", "");
			String[] s=name.split(" ");
			String letter=null;
			try {
			letter=String.valueOf(s[0].charAt(0)) +String.valueOf(s[1].charAt(0));
			}catch (Exception e) {
				// An empty name leaves letter null, so the initials badge keeps its layout
				// visibility.
				if (name != null && name.length()>0)
					letter=String.valueOf(name.charAt(0)).toUpperCase();
			}
			if (letter != null) {
				// The profile picture view's background must be a GradientDrawable, or this cast
				// throws ClassCastException.
				GradientDrawable bgShape = (GradientDrawable)master_profilepic.getBackground();
				bgShape.setColor(Color.parseColor("#00CCFF"));
				mastertv_index1.setText(letter.toUpperCase());
				mastertv_index1.setVisibility(View.VISIBLE);
			}
		}
		// Only broadcasts sent through LocalBroadcastManager with this action reach
		// InternetReceiver.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(InternetReceiver, new IntentFilter("com.galsano.letchat.fragment.chatscreen"));
		
		// Pastes into the editor go to onPaste.
		edWrite.registerPaste(new EmojiconEditText.OnPasteClickedListener() {
			@Override
			public void onPasteClicked(boolean beforeInternalPaste) {
				onPaste();
			}
		});
	}

	/**
	 * Get List of chat overviews.
	 */
	private List<ChatOverview> getChatOverViews() {

		List<ChatData> chatList = dbHelper.getConversationsRecentChats();
		List<ChatOverview> chatDetailList = new ArrayList<ChatOverview>(); 
		for (ChatData chat : chatList) {
			ChatOverview chatOverView = buildChatOverview(chat);
			if (chatOverView != null)
				chatDetailList.add(chatOverView);
		}
		return chatDetailList;
	}

	/**
	 * Build Chat Overview.
	 */
	private ChatOverview buildChatOverview(ChatData chat) {

		ChatOverview overview = null;
		//ChatList has the chats with the messages only. Now we have to fetch the details of the message sender and build an overview.
		if (chat.getMessage() != null) {

			String contactUandMeId = chat.getContactUandMeId();
			String contactName = "";
			String profilePic = "";
			String contactNumber = "";
			String contactStatus = "";
			boolean isOnline = false; 

			// Group chats skip the contact lookup and keep the empty name, number and picture set
			// above.
			if (!chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {

				// Contacts with only broadcast chats are left out.
				if (dbHelper.hasOnlyBroadcastChat(contactUandMeId))
					return overview;

				ContactData contactData = dbHelper.getContactByUandMeId(contactUandMeId);
				// This one id (compared trimmed and case-insensitively) always gets the contact
				// from Util.buildUandMeAdminContact1, even when a stored contact exists.
				if(contactUandMeId!=null&&contactUandMeId.trim().equalsIgnoreCase("04066070000"))
					contactData =Util.buildUandMeAdminContact1();
				else if (contactData == null) {
					// An unknown contact has its chat marked as read and gets no overview.
					if(contactUandMeId!=null)
						dbHelper.updateChatAsRead(contactUandMeId);
					return overview;
				}

				contactStatus = contactData.getContactStatus();

				// A null status becomes "" so the equalsIgnoreCase checks below cannot throw.
				if(contactStatus == null)
					contactStatus = "";

				// Invited, recommended and blocked contacts never get an overview.
				if (contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) || contactData.isBlocked() || contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) || contactData.isBlocked() )
					return overview;

				if(contactStatus.equals(ContactStatus.RECOMMENDED.toString())) 
					contactName = Util.getRecommendedName(contactData);
				else 
					contactName = contactData.getName();
				// Coworker invites always show the stored name.
				if(contactData.isCoworkerInvite())
					contactName = contactData.getName();

				profilePic = contactData.getProfilePic(); 
				// A contact whose show-profile-pic setting is "off" shows no picture.
				if (!contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) && contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off"))
					profilePic = null; 
				isOnline = contactData.isOnline();
				contactNumber = contactData.getNumber();  
				// Contacts go into the shared static list only if the list exists, and duplicates
				// are skipped by ContactData.equals.
				if(ChatListFragment.listOfLastFiveChatData != null && !ChatListFragment.listOfLastFiveChatData.contains(contactData))
					ChatListFragment.listOfLastFiveChatData.add(contactData);
			}
			// The unread count uses the chat's own type, so group and one-to-one chats with the
			// same id are counted apart.
			int unreadCount = dbHelper.getUnreadChatCount(contactUandMeId, chat.getChatType());
			overview = new ChatOverview(contactNumber, contactName, profilePic, unreadCount, isOnline, chat, contactStatus);
		}
		return overview;
	}

	/**
	 * Keeps the first occurrence of each contact in list order. Duplicates are found through
	 * ContactData equals and hashCode.
	 */
	ArrayList<ContactData> removeDuplicatesChatList(List<ContactData> list){ 
		// Store unique items in result.
		ArrayList<ContactData> result = new ArrayList<ContactData>();
		// Record encountered items in HashSet.
		HashSet<ContactData> set = new HashSet<ContactData>();
		// Loop over argument list.
		for (ContactData item : list) {
			// If item is not in set, add it to the list and the set.
			if (!set.contains(item)) {
				result.add(item);
				set.add(item);
			}
		}
		return result;
	}

	/**
	 * Show the share-with list layout.
	 */
	public void layout(View v) {
		// Sticker and smiley panels and the keyboard are closed first so they do not cover the
		// share-with list.
		closeStickersWindow();
		closeSmilesWindow();
		Util.dismissKeyboard(mContext, edWrite);
		lvLayout.setVisibility(LinearLayout.VISIBLE);
		layout.setVisibility(LinearLayout.GONE);

		bottomLayout.setVisibility(LinearLayout.GONE);
		titleTv.setText(Util.getStringResourceByName(MyWallPostActivity.this, R.string.sharewith));
		titleTv.setTypeface(mRegular);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflater uses the static mContext rather than this activity.
		MenuInflater menuInflater = new MenuInflater(mContext);
		menuInflater.inflate(R.menu.wall_post_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
}

/*
 * Shows the coworker contacts from the local database as a list in which one row is picked as the
 * target for forwarding or sharing, then writes, publishes and announces the outgoing messages.
 * onCreateView loads recent chats, favourites, contacts and coworkers through prepareData, and the
 * search TextWatcher swaps in a new adapter over a filtered copy of the coworker list. Tapping a
 * row records the recipient in ForwardTabPager's static selection set and opens a confirm dialog
 * whose OK button sends a local "forwardmessage" broadcast. The options "ok" item runs proceed(),
 * which sends a vCard, hands stored message ids to FTPConnectService, or posts a runnable that
 * sends shared content to each selected id. Each send method writes ChatData and ChatOverview
 * rows, publishes JSON over MQTT when the network is up, and broadcasts intents so open chat
 * screens refresh.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.FTPConnectService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A support Fragment used as one page of the forward picker; it implements Constants so the
 * constants that interface defines can be used here unqualified.
 */
public class CoworkerForwardMessageActivity extends Fragment implements View.OnClickListener, Constants {

	RecyclerView forwardList;
	UandMeDbHelper dbhelper;
	/**
	 * Text to share; the TEXT and BIRTHDAY_WISH branches of sendMessageToSelectedUsers read it,
	 * and a null value there throws inside that method's try, which stops the loop for all
	 * remaining recipients.
	 */
	private String sharedText;
	private MenuItem menuItem, moreMenuItem;
	private MenuItem overflowMenuItem;
	private TextWatcher textWatcher;
	/**
	 * Path of the file being sent; sendAttachment reads it for image bounds, the video thumbnail,
	 * the audio duration and the upload, and in multi-image mode proceed overwrites it before each
	 * pass.
	 */
	private String destFilePath;
	Context mContext;
	ArrayList<ContactData> recentchats = new ArrayList<>();
	ArrayList<GroupData> groups = new ArrayList<GroupData>();
	/**
	 * After prepareData this refers to the same list object as favoritesList, which has had the
	 * recent chats removed.
	 */
	List<ContactData> favorites = new ArrayList<>();
	List<ContactData> favoritesList = new ArrayList<>();
	/**
	 * Backing data for the unfiltered adapter; onCreateOptionsMenu reloads it from the database
	 * when a search was active.
	 */
	List<ContactData> coworkersList = new ArrayList<>();
	ArrayList<ContactData> selectedList = new ArrayList<>();
	ChipsMultiAutoCompleteTextview searchContacts;
	ForwardcoworkerAdapter adapter;
	private TextView emptyTv, forward_select_all;
	private LinearLayout forward;
	private CheckBox selectall;
	private TextView subTitleTv;
	List<ContactData> uandmecontacts = new ArrayList<>();
	List<ContactData> uandmes = new ArrayList<>();
	/**
	 * Keyed by contact number, or by group id for groups; a later chat with the same key replaces
	 * the earlier overview.
	 */
	private Map<String, ChatOverview> chatOverviewMap = new HashMap<>();
	EditText ed_search;
	/**
	 * MQTT message ids as decimal strings; when non-empty, proceed hands them to FTPConnectService
	 * and forwardMessages re-sends each one.
	 */
	public ArrayList<String> msgIds = new ArrayList<>();
	public boolean isForwardInsert = false;
	/**
	 * The five search_* lists are cleared and refilled on every non-empty text change, so they
	 * only ever hold matches for the current query.
	 */
	ArrayList<ContactData> search_recentchats = new ArrayList<>();
	ArrayList<GroupData> search_groups = new ArrayList<>();
	List<ContactData> search_favorites = new ArrayList<>();
	List<ContactData> search_uandme = new ArrayList<>();
	List<ContactData> search_coworkers = new ArrayList<>();
	/**
	 * Never reassigned in this class, so the search watcher always takes its coworker branch.
	 */
	private String type = "coworker";
	/**
	 * forwardMessages checks whether this contains "wall" to decide whether a location name is
	 * split on ";" or on ".".
	 */
	String data = "";
	public boolean isSearch = false;
	public boolean isForward;
	/**
	 * When true, proceed walks destPaths and attachmentNames in parallel, sending one file per
	 * index to every selected recipient.
	 */
	boolean isMultipleImages = false;
	private Typeface mRegular;
	Intent intent;
	List<String> destPaths = new ArrayList<>();
	String Username, sharedText2;
	private String workingmailString, attachName;
	private TextView tv_forward_coworkers;
	private TextView tv_forward_friends;
	View rootview;
	/**
	 * Recipient ids read by proceed; a "Group/" prefix marks a group and a "Broad/" prefix marks a
	 * broadcast list.
	 */
	public Set<String> selectContactNumber;
	/**
	 * When true, proceed sends the vCard stored in ContactProfile instead of any forwarded or
	 * shared content.
	 */
	boolean isFromContact;
	/**
	 * Chooses between sending shared content by mediaType and re-sending stored messages through
	 * forwardMessages.
	 */
	private boolean isShare;
	List<String> attachmentNames = new ArrayList<>();
	/**
	 * Wall post used by forwardMessages when msgIds is empty; sendAttachment and sendSharedSticker
	 * also read it for the caption, video URL and refresh intent.
	 */
	private MyWall myWall;
	/**
	 * Each entry maps "no" to a recipient id and "type" to a ChatType string.
	 */
	public ArrayList<HashMap<String, String>> selectedNums;
	private Set<String> selectContactNames;
	private MediaType mediaType;
	/**
	 * Reset at the start of each sendMessageToSelectedUsers call; sendAttachment sets it so only
	 * the first attachment in that call starts the upload service.
	 */
	boolean updated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.activity_forward, container, false);
		mContext = getActivity();
		mRegular = Util.getBold(mContext);
		// The id list is cleared whenever the view is recreated, so ids from an earlier view are
		// not forwarded again.
		msgIds.clear();
		// The watcher is only built here; inflateSearch attaches it to the action-bar search field
		// once the menu exists.
		textWatcher = getTextWatcher();
		selectContactNumber = new HashSet<String>();
		selectedNums = new ArrayList<>();
		selectedNums.clear();
		selectContactNames = new HashSet<String>();
		selectContactNames.clear();
		selectedList = new ArrayList<>();
		searchContacts = (ChipsMultiAutoCompleteTextview) rootview.findViewById(R.id.forward_search);
		searchContacts.setTypeface(mRegular);

		forwardList = (RecyclerView) rootview.findViewById(R.id.forward_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		forwardList.setLayoutManager(layoutManager);
		forwardList.setHasFixedSize(false);
		// The list is pushed down by the toolbar plus tab height so the first row is not covered;
		// a 56 px toolbar and 48 px tabs give a top padding of 104 px.
		int paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
		forwardList.setPadding(forwardList.getPaddingLeft(), paddingTop, forwardList.getPaddingRight(),
				forwardList.getPaddingBottom());
		Util.getToolbarHeight(mContext);
		forward = (LinearLayout) rootview.findViewById(R.id.forward_selectall);
		// The select-all row starts hidden but keeps its click listener, which is handled in
		// onClick.
		forward.setVisibility(View.GONE);
		forward_select_all = (TextView) rootview.findViewById(R.id.forward_select_all);
		forward_select_all.setTypeface(mRegular);
		selectall = (CheckBox) rootview.findViewById(R.id.forward_itemCheckBox_sms);
		forward.setOnClickListener(this);
		dbhelper = UandMeApplication.getDBInstance(mContext);
		// prepareData must run before the adapter is built because the adapter copies
		// coworkersList in its constructor.
		prepareData();
		adapter = new ForwardcoworkerAdapter(coworkersList, null);
		forwardList.setAdapter(adapter);
		setCustomActionBar();
		isForwardInsert = false;
		emptyTv = (TextView) rootview.findViewById(R.id.emptyTv);
		emptyTv.setTypeface(mRegular);
		tv_forward_coworkers = (TextView) rootview.findViewById(R.id.tv_forward_coworkers);
		tv_forward_coworkers.setTypeface(mRegular);
		tv_forward_friends = (TextView) rootview.findViewById(R.id.tv_forward_friends);
		tv_forward_friends.setTypeface(mRegular);
		// A non-empty working mail id makes the watcher read ed_search instead of the chips field.
		workingmailString = MethodHelper.getMasterWorkingmailId(mContext);
		// Requesting an options menu triggers onCreateOptionsMenu, which is where the search field
		// and watcher get wired.
		setHasOptionsMenu(true);

		return rootview;
	}

	private TextWatcher getTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query is trimmed and matched against names in lower case, so typing "AN "
				// matches "Anita"; the number match uses the raw ed_search text and is
				// case-sensitive.
				String text = "";
				if (workingmailString != null && !workingmailString.equals("")) {
					text = ed_search.getText().toString().trim();
				} else {
					text = searchContacts.getText().toString().trim();
				}
				// A non-empty query rebuilds the filtered lists; an empty one falls through to the
				// else branch, which restores the full coworker list.
				if (text.length() > 0) {
					isSearch = true;
					search_favorites.clear();
					search_groups.clear();
					search_recentchats.clear();
					search_uandme.clear();
					search_coworkers.clear();
					// Because type never changes, only the coworker branch below runs; this branch
					// would filter recent chats, groups, favourites and contacts instead.
					if (!type.equalsIgnoreCase("coworker")) {
						int size = recentchats.size();
						for (int i = 0; i < size; i++) {
							ContactData contactData = recentchats.get(i);
							if (contactData != null) {
								String number = contactData.getNumber();
								String name = contactData.getName();
								String edSearch = ed_search.getText().toString();
								// A contact matches on its name or on its number; a null name
								// throws here, while a null number is skipped.
								if (name.toLowerCase().contains(text.toLowerCase())
										|| (number != null && number.contains(edSearch))) {
									search_recentchats.add(recentchats.get(i));
								}
							}

						}

						int othersize = groups.size();
						for (int j = 0; j < othersize; j++) {
							GroupData contactData = groups.get(j);
							if (contactData != null) {
								String name = contactData.getGroupname();
								if (name.toLowerCase().contains(text.toLowerCase())) {
									search_groups.add(contactData);
								}
							}
						}

						othersize = favorites.size();
						for (int j = 0; j < othersize; j++) {
							ContactData contactData = favorites.get(j);
							if (contactData != null) {
								String name = contactData.getName();

								if (name.toLowerCase().contains(text.toLowerCase())) {
									search_favorites.add(favorites.get(j));
								}
							}
						}
						othersize = uandmes.size();
						for (int j = 0; j < othersize; j++) {
							ContactData contactData = uandmes.get(j);
							if (contactData != null) {
								contactData.getNumber();
								String name = contactData.getName();

								if (name.toLowerCase().contains(text.toLowerCase())) {
									search_uandme.add(uandmes.get(j));
								}
							}
						}
					} else {
						// Each coworker whose lower-cased name contains the query, or whose number
						// contains the typed text, is copied into search_coworkers in list order.
						int othersize = coworkersList.size();

						for (int j = 0; j < othersize; j++) {
							ContactData contactData = coworkersList.get(j);
							if (contactData != null) {
								String number = contactData.getNumber();
								String name = contactData.getName();
								String edSearch = ed_search.getText().toString();
								if (name.toLowerCase().contains(text.toLowerCase())
										|| (number != null && number.contains(edSearch))) {
									search_coworkers.add(coworkersList.get(j));
								}
							}

						}

					}
					// The empty-state text is shown only when all five result lists are empty; on
					// the coworker branch that comes down to search_coworkers alone.
					if (search_groups != null && search_groups.size() == 0 && search_favorites != null
							&& search_favorites.size() == 0 && search_recentchats != null
							&& search_recentchats.size() == 0 && search_uandme != null && search_uandme.size() == 0
							&& search_coworkers != null && search_coworkers.size() == 0) {
						forwardList.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					} else {
						forwardList.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);

					}

					// A fresh adapter is built on every keystroke, and passing the query makes it
					// highlight the matched part of each name.
					adapter = new ForwardcoworkerAdapter(search_coworkers, text);
					forwardList.setAdapter(adapter);

				} else {

					// Clearing the query shows the full coworker list again and hides the
					// empty-state text.
					adapter = new ForwardcoworkerAdapter(coworkersList, null);
					forwardList.setAdapter(adapter);
					forwardList.setVisibility(View.VISIBLE);
					emptyTv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};
	}

	private void prepareData() {
		// Recent chats must be loaded first because the removeAll calls below subtract them,
		// matching by ContactData.equals.
		getChatOverViews();
		favoritesList = dbhelper.getFavContactList();
		uandmecontacts = dbhelper.getFavUnblockContactList();
		// Coworkers are not filtered against recent chats, so a coworker with a recent chat still
		// appears in this list.
		coworkersList = dbhelper.getCoworkerContactList();
		favoritesList.removeAll(recentchats);
		favorites = favoritesList;
		uandmecontacts.removeAll(recentchats);
		uandmes = uandmecontacts;
	}

	/**
	 * Builds one overview per recent conversation, skipping chats that buildChatOverview rejects,
	 * and records each in chatOverviewMap as a side effect.
	 */
	private List<ChatOverview> getChatOverViews() {
		List<ChatData> chatList = dbhelper.getConversationsRecentChats();
		List<ChatOverview> chatDetailList = new ArrayList<>();
		for (ChatData chat : chatList) {
			ChatOverview chatOverView = buildChatOverview(chat);
			if (chatOverView != null) {
				chatOverviewMap.put(chatOverView.getContactNumber(), chatOverView);
				chatDetailList.add(chatOverView);
			}
		}
		return chatDetailList;
	}

	/**
	 * Returns null to drop a chat from the picker; as it runs it also appends to the groups and
	 * recentchats fields.
	 */
	private ChatOverview buildChatOverview(ChatData chat) {
		ChatOverview overview = null;
		// A chat with no message text is dropped before any database lookups.
		if (chat.getMessage() == null) {
			return null;
		}
		String contactUandMeId = chat.getContactUandMeId();
		String profilePic = null;
		String contactName = "";
		String contactNumber;
		String contactStatus = "";
		boolean isOnline = false;

		if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
			// Group chats are stored with a "Group/" prefix, which is stripped before the group
			// tables are queried.
			contactUandMeId = contactUandMeId.replace("Group/", "").trim();
			GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);

			if (groupData != null) {
				String joinedString = groupData.getJoined();
				// A group whose joined value is "0" is dropped from the picker.
				if (joinedString != null && joinedString.equalsIgnoreCase("0")) {
					return null;
				}
			}
			profilePic = dbhelper.getGroupIcon(contactUandMeId);
			// For http or https icons, spaces are replaced with %20, so an icon file named "my
			// icon.png" is requested as "my%20icon.png".
			if (profilePic != null
					&& (profilePic.startsWith("http://") || profilePic.startsWith("https://"))) {
				profilePic = profilePic.replace(" ", "%20");
			}
			contactName = dbhelper.getGroupName(contactUandMeId);
			contactNumber = contactUandMeId;
			// A group without a usable name is dropped.
			if (contactName == null || contactName.trim().length() == 0) {
				return null;
			}
			groups.add(groupData);
			// The group is added to recentchats as a ContactData with status "recentgroup", and
			// only if an equal entry is not already there.
			ContactData conData = new ContactData(groupData.getGroupname(), groupData.getGroupicon(), groupData.getGroupid(), "recentgroup");
			if (!recentchats.contains(conData)) {
				recentchats.add(conData);
			}
		} else {
			// Conversations that contain only broadcast messages are not offered as targets.
			if (dbhelper.hasOnlyBroadcastChat(contactUandMeId)) {
				return null;
			}
			ContactData contactData = dbhelper.getContactByUandMeId(contactUandMeId);
			// the admin account has no stored contact, so a built-in one is used
			if (contactUandMeId != null && contactUandMeId.trim().equalsIgnoreCase("05550100000")) {
				contactData = Util.buildUandMeAdminContact1();
			} else if (contactData == null) {

				// A chat whose contact is unknown is marked read and then dropped.
				if (contactUandMeId != null) {
					dbhelper.updateChatAsRead(contactUandMeId);
				}
				return null;
			}
			contactStatus = contactData.getContactStatus();
			if (contactStatus == null) {
				contactStatus = "";
			}
			// Invited and blocked contacts are dropped; recommended contacts get their name from
			// Util.getRecommendedName, and a coworker invite always shows its plain stored name.
			if (contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) || contactData.isBlocked()) {
				return null;
			} else if (contactStatus.equals(ContactStatus.RECOMMENDED.toString())) {
				contactName = Util.getRecommendedName(contactData);
			} else {
				contactName = contactData.getName();
			}
			if (contactData.isCoworkerInvite()) {
				contactName = contactData.getName();
			}
			profilePic = contactData.getProfilePic();
			// When a contact has turned its profile picture off, no picture is shown for it.
			if (!contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) && contactData.getShowProfilePic() != null
					&& contactData.getShowProfilePic().equalsIgnoreCase("off")) {
				profilePic = null;
			}

			isOnline = contactData.isOnline();
			contactNumber = contactData.getNumber();
			recentchats.add(contactData);
			removeDuplicatesChatList(recentchats);
		}
		// For groups the unread count is looked up with the id after the prefix was stripped.
		int unreadCount = dbhelper.getUnreadChatCount(contactUandMeId, chat.getChatType());
		overview = new ChatOverview(contactNumber, contactName, profilePic, unreadCount, isOnline, chat, contactStatus);
		return overview;
	}

	/**
	 * Returns a new list holding the first occurrence of each item in its original order, e.g. [A,
	 * B, A] becomes [A, B]; the input list is left unchanged, and equality comes from
	 * ContactData's equals and hashCode.
	 */
	ArrayList<ContactData> removeDuplicatesChatList(List<ContactData> list) {
		ArrayList<ContactData> result = new ArrayList<ContactData>();
		HashSet<ContactData> set = new HashSet<ContactData>();
		for (ContactData item : list) {
			if (!set.contains(item)) {
				result.add(item);
				set.add(item);
			}
		}
		return result;

	}

	/**
	 * Builds the custom action-bar view with the forward title and a subtitle that starts at zero
	 * selected contacts; tapping the home area finishes the host activity.
	 */
	private void setCustomActionBar() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_custom_actionbar, null);
		view.findViewById(R.id.home).setOnClickListener(this);
		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setText(Util.getStringResourceByName(mContext, R.string.forward));
		subTitleTv = (TextView) view.findViewById(R.id.customActionBarSubTitle);
		subTitleTv.setVisibility(View.VISIBLE);
		// The count here is the literal "0"; onClick later rewrites the subtitle on
		// ForwardTabPager with the live selection size.
		subTitleTv.setText("0" + " " + Util.getStringResourceByName(mContext, R.string.contacts) + " "
				+ Util.getStringResourceByName(mContext, R.string.Selected));
		LinearLayout ll_home = (LinearLayout) view.findViewById(R.id.ll_home);
		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		view.findViewById(R.id.iv_home_menu).setVisibility(View.GONE);
		ImageView iv_profile_pic = (ImageView) view.findViewById(R.id.iv_profile_pic);
		iv_profile_pic.setImageResource(R.drawable.top_log2x);
	}

	/**
	 * Shows one row per contact; the constructor copies the given list, so later changes to the
	 * source list do not reach an existing adapter.
	 */
	public class ForwardcoworkerAdapter extends RecyclerView.Adapter<ForwardcoworkerAdapter.ViewHolder> {

		private List<ContactData> totalContacts = new ArrayList<>();
		private String searchString;

		public ForwardcoworkerAdapter(List<ContactData> coworkers, String searchString) {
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
				// The number is displayed as "+" plus country code plus number, e.g. country code
				// 44 and number 7700 give "+447700".
				String number = "+" + data.getCountryCode() + data.getNumber();
				String contactStatus = data.getContactStatus();
				// Recommended contacts that are not coworker invites show only their number; every
				// other contact shows its name and company email.
				if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())
						&& !data.isCoworkerInvite() && !contactStatus.equals("recentgroup")) {
					holder.tv1.setText(number);
					holder.tv2.setVisibility(View.GONE);
				} else {
					// A non-empty search string lets Util.setTextColor colour the matching part of
					// the name.
					if ((searchString != null) && !TextUtils.isEmpty(searchString)) {
						String name = data.getName();
						Util.setTextColor(mContext, holder.tv1, name, searchString);
					} else {
						holder.tv1.setText(data.getName());
					}
					holder.tv2.setVisibility(View.VISIBLE);
					holder.tv2.setText(data.getCmpyEmailId());
				}
				// When the contact hides its picture, the row position is passed as the picture
				// string instead of the stored picture.
				if ((data.getShowProfilePic() != null) && data.getShowProfilePic().equalsIgnoreCase("off")) {
					displayPic("" + position, holder.user_img, true, holder.progressBar2, false, holder.tv_index, data.getName(), position, true);
				} else {
					displayPic(data.getProfilePic(), holder.user_img, true, holder.progressBar2, false, holder.tv_index, data.getName(), position, true);
				}

				// The divider appears only where a name's first letter differs from the previous
				// row's, so "Anna" then "Ben" shows it and "Anna" then "Alex" hides it; an empty
				// name would throw in charAt.
				if ((position) != 0) {
					String previousName = totalContacts.get(position - 1).getName();
					if (previousName.charAt(0) != (data.getName().charAt(0))) {
						holder.divline.setVisibility(View.VISIBLE);
					} else {
						holder.divline.setVisibility(View.INVISIBLE);
					}

				} else {
					holder.divline.setVisibility(View.INVISIBLE);

				}

			}

			holder.mainlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ContactData data = totalContacts.get(position);
					// Clicks toggle the id in ForwardTabPager's static set; a second tap removes
					// the id and returns without a dialog, while the selectedNums entry added on
					// the first tap stays.
					if (!ForwardTabPager.selectContactNumber.contains(data.getUandmeId())) {
						ForwardTabPager.selectContactNumber.add(data.getUandmeId());
						Username = data.getName();
						HashMap<String, String> h = new HashMap<>();
						h.put("no", data.getUandmeId());
						h.put("type", ChatType.CHAT_SINGLE.toString());
						ForwardTabPager.selectedNums.add(h);
						String s = data.getName() + ",";
					} else {
						ForwardTabPager.selectContactNumber.remove(data.getUandmeId());
						return;
					}
					final Dialog dialog = new Dialog(mContext);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_forward);
					dialog.show();
					TextView user_name = (TextView) dialog.findViewById(R.id.user_name);
					user_name.setTypeface(mRegular);
					TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
					TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
					// The dialog wording follows ForwardTabPager.isShare, asking either to share
					// with or to forward to the tapped contact's name.
					if (ForwardTabPager.isShare) {
						user_name.setText(Util.getStringResourceByName(mContext, R.string.share_string) + " " + Username + " " + "?");
					} else {
						user_name.setText(Util.getStringResourceByName(mContext, R.string.forward_to) + " " + Username + " " + "?");
					}
					cancel_forward.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Cancelling clears the whole static selection set, not only the
							// contact just tapped.
							ForwardTabPager.selectContactNumber.clear();
						}
					});
					ok_forward.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// OK does no sending here; it broadcasts a local "forwardmessage"
							// intent, marked as a broadcast chat when the contact's status equals
							// the broadcast chat-type string and as a single chat otherwise.
							Intent i = new Intent("forwardmessage");
							i.putExtra("forward", "forward");
							if (data.getStatus() != null && data.getStatus().equals(ChatType.CHAT_BROADCAST.toString())) {

								i.putExtra("chattype", ChatType.CHAT_BROADCAST.toString());

							} else
							{
								i.putExtra("chattype", ChatType.CHAT_SINGLE.toString());
							}
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

						}
					});

					// The keyboard is hidden only when some view currently holds focus, since the
					// window token is taken from that view.
					if (getActivity().getCurrentFocus() != null) {
						InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					}

				}
			});

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			// Each row is inflated from item_groupuser without a parent view.
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groupuser, null);
			ViewHolder viewHolder = new ViewHolder(convertView);
			return viewHolder;
		}

		/**
		 * Caches the row's views; the checkbox and status icon are hidden because selection is
		 * confirmed through the dialog instead.
		 */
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
			LinearLayout mainlayout;
			TextView session, session_count;
			ImageView iv_status_img;

			public ViewHolder(View view) {
				super(view);
				user_img = (ImageView) view.findViewById(R.id.iv_groupuser_user_img);
				tv1 = (TextView) view.findViewById(R.id.tv_groupuser_title);
				tv1.setTypeface(mRegular);
				index = (TextView) view.findViewById(R.id.alphaindex);
				tv_index = (TextView) view.findViewById(R.id.tv_index);
				divline = view.findViewById(R.id.divline);
				tv2 = (TextView) view.findViewById(R.id.tv_groupuser_subtitle);
				tv2.setTypeface(mRegular);
				chk = (ImageView) view.findViewById(R.id.iv_groupuser_itemcheckbox);
				chk.setVisibility(View.GONE);
				progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
				mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
				session = (TextView) view.findViewById(R.id.session);
				session.setTypeface(mRegular);
				session_count = (TextView) view.findViewById(R.id.session_count);
				session_count.setTypeface(mRegular);
				iv_status_img = (ImageView) view.findViewById(R.id.iv_status_img);
				iv_status_img.setVisibility(View.GONE);

			}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If a search was still active when the menu is rebuilt, the coworker list is reloaded
		// from the database and shown unfiltered before the search view is wired again.
		if (isSearch) {
			coworkersList = dbhelper.getCoworkerContactList();
			adapter = new ForwardcoworkerAdapter(coworkersList, null);
			forwardList.setAdapter(adapter);
			forwardList.setVisibility(View.VISIBLE);
			emptyTv.setVisibility(View.GONE);
			isSearch = false;
		}
		inflateSearch(menu);
		Util.dismissfragmentKeyboard(getActivity());
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only the ok action has behaviour here; every item is still passed on to the superclass.
		case R.id.action_ok:
			proceed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void inflateSearch(Menu menu) {
		// ed_search is taken from the search item's action view, so it stays null until the menu
		// has been created.
		View view = menu.findItem(R.id.action_search).getActionView();
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_clear_search);
		imageView.setOnClickListener(this);
		ed_search = (EditText) view.findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(textWatcher);

		menuItem = menu.findItem(R.id.action_search);
		MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				emptyTv.setVisibility(View.GONE);
				adapter = new ForwardcoworkerAdapter(coworkersList, null);
				forwardList.setAdapter(adapter);
				forwardList.setVisibility(View.VISIBLE);
				isSearch = false;
				if (this != null) {
					if (ed_search != null) {
						Util.dismissKeyboard(mContext, ed_search);
					}

				}

				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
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

	private void proceed() {
		// Every proceed call adds one to the stored forward count before any branch runs.
		dbhelper.insertFwdCountData(1);
		if (isFromContact) {
			// The vCard path and base64 image come from static fields on ContactProfile, which
			// must be filled before this fragment proceeds.
			String base64ImageString = ContactProfile.vcardbase64;
			String vcf_path = ContactProfile.storage_path;
			String dateTime = DateUtil.currentGMTDateString();
			Long messageid = System.currentTimeMillis();
			// sendMessage shows a toast and calls finish() for each recipient; finish only
			// schedules the close, so the loop still reaches every id.
			for (String uandMeId : selectContactNumber) {
				String chattype;
				if (uandMeId.contains("Group/")) {
					chattype = ChatType.CHAT_GROUP.toString();
				} else {
					chattype = ChatType.CHAT_SINGLE.toString();
				}

				if (uandMeId.contains("Group/"))
					uandMeId = uandMeId.replace("Group/", "");
				sendMessage(uandMeId, MediaType.VCARD.toString(), chattype, vcf_path, dateTime, messageid, base64ImageString, MessageStatus.WAITING.toString(), false);
			}
		} else {
			// With nothing selected, only a toast is shown and the screen stays open.
			if (!selectContactNumber.isEmpty()) {
				if (msgIds != null && msgIds.size() > 0) {
					isForward = true;
					// Stored messages are handed to FTPConnectService with isForward set to 1 and
					// the id list, instead of being re-sent from this fragment.
					Intent sendBroadcast = new Intent(mContext, FTPConnectService.class);
					sendBroadcast.putExtra("isForward", 1);
					sendBroadcast.putStringArrayListExtra("FwdMsgIdS", msgIds);
					mContext.startService(sendBroadcast);
				} else {
					// The send is posted to a Handler on the current thread's looper, so it runs
					// after proceed has returned and after finish() has been requested below.
					Runnable fwdMesssge = new Runnable() {
						@Override
						public void run() {
							if (isMultipleImages) {
								// For each index, the path and attachment name are set first and
								// then sent to every recipient; three images and two recipients
								// give six attachments.
								for (int i = 0; i < destPaths.size(); i++) {
									destFilePath = destPaths.get(i);
									attachName = attachmentNames.get(i);
									sendMessageToSelectedUsers(selectContactNumber);
								}
							} else {
								sendMessageToSelectedUsers(selectContactNumber);
							}
						}
					};
					Handler fwdMsgHandler = new Handler();
					fwdMsgHandler.post(fwdMesssge);
				}
				// The success toast and finish() happen right away, before the posted send has
				// run.
				Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();
				((Activity) mContext).finish();
			} else {
				Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.selectonecontact), Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void displayPic(String profilePic, ImageView ivProfilePic, boolean isShowPic, ProgressBar progressbar, boolean isGroup, TextView index, String name, int position,
			boolean isShowPicc) {
		// A null or empty picture string is replaced with a fixed fallback string before the call,
		// and the display is always requested at 200 by 200.
		if (profilePic != null && profilePic.length() > 0) {
			UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic,200,200, index, name, position,isShowPicc);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2",ivProfilePic,200,200, index, name, position,isShowPicc);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_home:
			((Activity) mContext).finish();
			break;
		case R.id.iv_clear_search:
			// Clearing the text fires the watcher with an empty query, which restores the full
			// list.
			ed_search.setText("");
			break;
		case R.id.forward_selectall:
			// Recent chats with status "ADDED", coworkers that are not invites, groups and
			// favourites go into this fragment's selectContactNumber, while contacts go into
			// ForwardTabPager.selectContactNumber; each loop appends to
			// ForwardTabPager.selectedNums.
			if (!selectall.isChecked()) {
				for (int i = 0; i < recentchats.size(); i++) {
					if ("ADDED".equals(recentchats.get(i).getContactStatus())) {
						selectContactNumber.add(recentchats.get(i).getUandmeId());
						HashMap<String, String> h = new HashMap<>();
						h.put("no", recentchats.get(i).getUandmeId());
						h.put("type", ChatType.CHAT_SINGLE.toString());
						ForwardTabPager.selectedNums.add(h);
					}
				}
				for (int i = 0; i < coworkersList.size(); i++) {
					if (coworkersList.get(i) != null && !coworkersList.get(i).isCoworkerInvite()) {
						selectContactNumber.add(coworkersList.get(i).getUandmeId());
					}
					// The selectedNums entry is added for every coworker, invites included, and
					// carries the channel chat type.
					HashMap<String, String> h = new HashMap<>();
					h.put("no", coworkersList.get(i).getUandmeId());
					h.put("type", ChatType.CHAT_CHANNEL.toString());
					ForwardTabPager.selectedNums.add(h);
				}
				for (int i = 0; i < groups.size(); i++) {
					String gid;
					// Group ids are stored with a "Group/" prefix added only when missing, so "g1"
					// becomes "Group/g1" and "Group/g1" is kept as it is.
					if (groups.get(i).getGroupid().contains("Group/")) {
						gid = groups.get(i).getGroupid();
					} else {
						gid = "Group/" + groups.get(i).getGroupid();
					}
					selectContactNumber.add(gid);
					HashMap<String, String> h = new HashMap<>();
					h.put("no", gid);
					h.put("type", ChatType.CHAT_SINGLE.toString());
					ForwardTabPager.selectedNums.add(h);
				}
				for (int i = 0; i < favorites.size(); i++) {
					selectContactNumber.add(favorites.get(i).getUandmeId());
					HashMap<String, String> h = new HashMap<>();
					h.put("no", favorites.get(i).getUandmeId());
					h.put("type", ChatType.CHAT_SINGLE.toString());
					ForwardTabPager.selectedNums.add(h);
				}
				for (int i = 0; i < uandmes.size(); i++) {
					ForwardTabPager.selectContactNumber.add(uandmes.get(i).getUandmeId());
					HashMap<String, String> h = new HashMap<>();
					h.put("no", uandmes.get(i).getUandmeId());
					h.put("type", ChatType.CHAT_SINGLE.toString());
					ForwardTabPager.selectedNums.add(h);
				}
				selectall.setChecked(true);
				adapter.notifyDataSetChanged();
				// The subtitle count is read from ForwardTabPager's set, not from this fragment's
				// set.
				ForwardTabPager.subTitleTv.setText(ForwardTabPager.selectContactNumber.size() + " " + Util.getStringResourceByName(mContext, R.string.contacts) + " "
						+ Util.getStringResourceByName(mContext, R.string.Selected));
			} else {
				// Unchecking clears only ForwardTabPager's set; this fragment's
				// selectContactNumber and ForwardTabPager.selectedNums keep their entries.
				ForwardTabPager.selectContactNumber.clear();
				selectall.setChecked(false);
				adapter.notifyDataSetChanged();
				ForwardTabPager.subTitleTv.setText(ForwardTabPager.selectContactNumber.size() + " " + Util.getStringResourceByName(mContext, R.string.contacts) + " "
						+ Util.getStringResourceByName(mContext, R.string.Selected));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Derives the chat type from the "Group/" prefix, strips the prefix and sends the file as a
	 * document named by the attachName field.
	 */
	private void sendConnectedAccountsDocuments(String filePath, String toUandMeId) {
		String chatType;

		if (toUandMeId.contains("Group/"))
			chatType = ChatType.CHAT_GROUP.toString();
		else
			chatType = ChatType.CHAT_SINGLE.toString();

		if (toUandMeId.contains("Group/"))
			toUandMeId = toUandMeId.replace("Group/", "");
		sendAttachment(toUandMeId, MediaType.DOC.toString(), chatType, "", attachName, filePath);

	}

	/**
	 * Dispatches on isShare and mediaType for each recipient; any exception ends the whole loop,
	 * so later recipients receive nothing.
	 */
	private void sendMessageToSelectedUsers(Set<String> selectContactNumber2) {
		try {
			updated = false;
			for (String uandMeId : selectContactNumber2) {
				if (isShare) {
					if (mediaType == MediaType.IMAGE) {
						sendSharedImage(uandMeId, MediaType.IMAGE.toString(), null);
					} else if (mediaType == MediaType.AUDIO) {
						sendSharedImage(uandMeId, MediaType.AUDIO.toString(), null);
					} else if (mediaType == MediaType.DOC) {
						sendConnectedAccountsDocuments(destFilePath, uandMeId);
					} else if (mediaType == MediaType.VIDEO) {
						// The size is in bytes and the limit is 1024 × 1024 × 100 = 104,857,600
						// bytes; a larger video shows the size toast once per recipient and sends
						// nothing.
						long megaBytes = new File(destFilePath).length();
						if (megaBytes < 1024 * 1024 * 100) //Check for 100 MB
							sendSharedImage(uandMeId, MediaType.VIDEO.toString(), null);
						else
							Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.video_size_maximum100), Toast.LENGTH_SHORT).show();
					} else if (mediaType == MediaType.TEXT) {
						// For a short link, the URL runs from the link's start to the end, the
						// video id is the text after the last "/", and the text before the link
						// becomes the quoted title.
						if (sharedText.contains("http://youtu")) {
							String url = sharedText.substring(sharedText.indexOf("http://youtu"), sharedText.length());
							String thumbString = sharedText.substring(sharedText.lastIndexOf("/") + 1, sharedText.length());
							String thumbUrl = "http://img.youtube.com/vi/" + thumbString + "/0.jpg";

							String textString = sharedText.substring(0, sharedText.indexOf("http://youtu"));
							String text = "Watch \"" + textString + "\" on YouTube - " + sharedText;
							sendSharedUtube(uandMeId, url, thumbUrl, text);
						} else if (sharedText.contains("youtube.com")) {
							try {
								String thumbString;
								// The video id is the text after "&v=" if "&v" appears; otherwise
								// it is the text between "?v=" and the last "&", or after "?v=" to
								// the end, so "watch?v=abc&t=5" gives "abc".
								if (sharedText.contains("&v")) {
									thumbString = sharedText.substring(sharedText.indexOf("&v=") + 3, sharedText.length());
								} else if (sharedText.contains("?v=") && sharedText.contains("&")) {
									thumbString = sharedText.substring(sharedText.indexOf("?v=") + 3, sharedText.lastIndexOf("&"));
								} else {
									thumbString = sharedText.substring(sharedText.indexOf("?v=") + 3, sharedText.length());
								}

								String thumbUrl = "http://i.ytimg.com/vi/" + thumbString + "/0.jpg";
								sendSharedUtube(uandMeId, sharedText, thumbUrl, sharedText);

							} catch (Exception e) {
								// If extracting the id fails, the text is sent as a plain text
								// message instead.
								e.printStackTrace();
								sendSharedText(uandMeId, sharedText, MediaType.TEXT.toString());
							}
						} else {
							sendSharedText(uandMeId, sharedText, MediaType.TEXT.toString());
						}

					} else if (mediaType == MediaType.BIRTHDAY_WISH) {
						sendSharedText(uandMeId, sharedText, MediaType.BIRTHDAY_WISH.toString());

					}
				} else {
					forwardMessages(uandMeId);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendSharedText(String toUandMeId, String sharedText, String mediaType) {
		long id;

		MethodHelper.displayLogmsg("Shared Text============== ", "Shared Text==" + sharedText + "And MediaType==" + mediaType);
		// Text ending in one of these document extensions is treated as a file path; the file is
		// copied into the sent-documents folder under its server name and sent as a document.
		if (sharedText.endsWith(".txt") || sharedText.endsWith(".xls") || sharedText.endsWith(".xlsx") || sharedText.endsWith(".ppt") || sharedText.endsWith(".pptx")
				|| sharedText.endsWith(".csv") || sharedText.endsWith(".zip")) {
			mediaType = MediaType.DOC.toString();
			File imgFile = new File(sharedText);
			attachName = Util.getFileNameAtServer(imgFile.getName(), mContext);
			destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext)
					+ File.separator
					+ "Media/Documents/Sent/"
					+ attachName;
			// A failed copy is only logged, and the document send still goes ahead with the
			// destination path.
			try {
				Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			sendConnectedAccountsDocuments(destFilePath, toUandMeId);
		} else {
			String chatType, contactUandMeId;
			if (toUandMeId.contains("Group/")) {
				chatType = ChatType.CHAT_GROUP.toString();
				contactUandMeId = toUandMeId.replace("Group/", "");
			} else {
				chatType = ChatType.CHAT_SINGLE.toString();
				contactUandMeId = toUandMeId;
			}
			// Shared text is stored as already SENT with the forward flag set, and sharedText2,
			// when present, becomes its caption.
			ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, sharedText, DateUtil.currentGMTDateString(), chatType, mediaType, 1, 1, 0, 0, 0,
					MessageStatus.SENT.toString(), "", "", "", 0, 0, "", false);
			newChat.setForwardMsgData(1);
			if (sharedText2 != null) {
				newChat.setCaption(sharedText2);
			}

			id = dbhelper.insertChat(newChat);
			ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
			dbhelper.insertChatListData(chatOVerview);
			String myUandMeId = MethodHelper.getMasterUAndMEID(mContext);
			String jsonMessage;
			if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
				GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
				// For a group missing from the database, the chat rows are already written, but
				// nothing is published or broadcast.
				if (groupData == null)
					return;
				jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());
			} else {
				jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
			}
			// When offline, the message is saved locally but not published, although it is still
			// marked SENT.
			if (Util.isNetworkAvailable(mContext)) {
				sendMqttMessage(jsonMessage, toUandMeId);
			}
			Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);
			Util.broadcastUIIntentChatList(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Derives the chat type from the "Group/" prefix, strips the prefix and sends the file at
	 * destFilePath named attachName as an attachment.
	 */
	private void sendSharedImage(String toUandMeId, String mediaType, String path) {
		String chatType;
		if (toUandMeId.contains("Group/"))
			chatType = ChatType.CHAT_GROUP.toString();
		else
			chatType = ChatType.CHAT_SINGLE.toString();

		if (toUandMeId.contains("Group/"))
			toUandMeId = toUandMeId.replace("Group/", "");
		if (isMultipleImages)
			sendAttachment(toUandMeId, mediaType, chatType, "", attachName, destFilePath);
		else
			sendAttachment(toUandMeId, mediaType, chatType, "", attachName, destFilePath);
	}

	/**
	 * Synchronized on the fragment so that publishes from this instance do not overlap; the JSON
	 * is encoded with the platform default charset, and failures are printed and logged to file
	 * but not rethrown.
	 */
	private synchronized void sendMqttMessage(String jsonMsg, String to) {
		try {
			MqttServiceDelegate.publish(mContext, to, jsonMsg.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			Util.addLogsToFile("\n ChatScreenActivity --> sendMqttMessage() -> MqttException -> \n : " + e.getMessage(), "Exception: " + jsonMsg + "\n");
		}
	}

	private void forwardMessages(String toUandMeId) {
		if (msgIds != null && msgIds.size() > 0) {
			for (String msgId : msgIds) {
				// Each id must be a decimal long, since non-numeric text throws, and
				// getChatByMqttId must find a stored message for it.
				long mqttMsgId = Long.parseLong(msgId);
				ChatData chatData = dbhelper.getChatByMqttId(mqttMsgId);
				String chatType, contactUandMeId;

				if (toUandMeId.contains("Group/")) {
					chatType = ChatType.CHAT_GROUP.toString();
					contactUandMeId = toUandMeId.replace("Group/", "");
				} else if (toUandMeId.contains("Broad/")) {
					chatType = ChatType.CHAT_BROADCAST.toString();
					contactUandMeId = toUandMeId.replace("Broad/", "");
					toUandMeId = contactUandMeId;
				} else {
					chatType = ChatType.CHAT_SINGLE.toString();
					contactUandMeId = toUandMeId;
				}

				// Images are copied into the Sent folder, from Sent for messages this user
				// composed or from the received folder otherwise, so the forwarded copy exists
				// under the sent path.
				if (chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
					String rootpath = MethodHelper.getRootPath(mContext);
					String filepath;
					if (chatData.isCompose()) {
						filepath = rootpath + "/Media/Images/Sent/";

					} else {
						filepath = rootpath + "/Media/Images/";
					}
					try {
						Util.copyFileForForward(new File(filepath + chatData.getMessage()), new File(rootpath + "/Media/Images/Sent/" + chatData.getMessage()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				String msgStatus;
				// A forwarded message is marked SENT when the network is up and WAITING otherwise.
				if (Util.isNetworkAvailable(mContext)) {
					msgStatus = MessageStatus.SENT.toString();
				} else {
					msgStatus = MessageStatus.WAITING.toString();
				}

				String myUandMeId = MethodHelper.getMasterUAndMEID(mContext);

				if (chatType.equals(ChatType.CHAT_GROUP.toString())) {

					ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), chatType,
							chatData.getMediaType(), 1, 1, 0, 0, chatData.getMediaSize(), msgStatus, chatData.getBroadcastNames(), "", chatData.getBaseThumb(), chatData.getDuration(),
							0, "", false);
					newChat.setWidth(chatData.getWidth());
					newChat.setHeight(chatData.getHeight());
					newChat.setCaption(chatData.getCaption());
					newChat.setLocation(chatData.getLocation());
					newChat.setForwardMsgData(1);
					long id = dbhelper.insertChat(newChat);
					ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
					dbhelper.insertChatListData(chatOVerview);
					MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_GROUP");
					GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
					// A group missing from the database returns from the whole method, so any
					// remaining message ids are not forwarded.
					if (groupData == null)
						return;
					Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);
					String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());
					if (Util.isNetworkAvailable(mContext))
						sendMqttMessage(jsonMessage, toUandMeId);
				} else if (chatType.equals(ChatType.CHAT_BROADCAST.toString())) {
					List<String> list;
					ChatData cd = dbhelper.getChatByUandMeId(contactUandMeId, null);
					ChatData mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(), contactUandMeId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
							chatType, chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, cd.getBroadcastNames(), contactUandMeId, chatData.getBaseThumb(), 0, 0, "", false);
					mChatData.setCaption(chatData.getCaption());
					mChatData.setWidth(chatData.getWidth());
					mChatData.setHeight(chatData.getHeight());
					mChatData.setLocation(chatData.getLocation());
					mChatData.setForwardMsgData(1);
					MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_BROADCAST");
					list = new ArrayList<>();
					// The broadcast id is a comma-separated list of member ids; "111,222" yields
					// one broadcast row and then one single-chat row and one publish per member.
					list = Arrays.asList(contactUandMeId.split(","));
					long id = dbhelper.insertChat(mChatData);
					ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
					dbhelper.insertChatListData(chatOVerview);

					for (int i = 0; i < list.size(); i++) {
						mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(), list.get(i), chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
								ChatType.CHAT_SINGLE.toString(), chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, cd.getBroadcastNames(), contactUandMeId,
								chatData.getBaseThumb(), 0, 0, "", false);

						String jsonMessage = MethodHelper.prepareJSON(myUandMeId, mChatData);
						mChatData.setCaption(chatData.getCaption());
						dbhelper.insertChat(mChatData);
						mChatData.setWidth(chatData.getWidth());
						mChatData.setHeight(chatData.getHeight());
						mChatData.setLocation(chatData.getLocation());
						mChatData.setForwardMsgData(1);
						ChatOverview chatOVerview1 = MethodHelper.buildChatOverview(mChatData, dbhelper);
						dbhelper.insertChatListData(chatOVerview1);
						// Each member copy is published without a network check, unlike the group
						// and single branches.
						sendMqttMessage(jsonMessage, list.get(i));
					}

					Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), id, mChatData, OperationType.ADD_TEXT_MSG);

				} else {
					ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), chatType,
							chatData.getMediaType(), 1, 1, 0, 0, chatData.getMediaSize(), msgStatus, chatData.getBroadcastNames(), "", chatData.getBaseThumb(), chatData.getDuration(),
							0, "", false);
					newChat.setCaption(chatData.getCaption());
					newChat.setWidth(chatData.getWidth());
					newChat.setHeight(chatData.getHeight());
					newChat.setLocation(chatData.getLocation());
					newChat.setForwardMsgData(1);
					long id = dbhelper.insertChat(newChat);
					ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
					dbhelper.insertChatListData(chatOVerview);
					String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
					MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_SINGLE");
					if (Util.isNetworkAvailable(mContext))
						sendMqttMessage(jsonMessage, toUandMeId);
					Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);
				}
			}
		} else if (myWall != null) {
			// With no stored messages, the wall post is sent by its file type: empty means plain
			// text, and the other types map to YouTube, image, video, location or sticker sends.
			String fileType = myWall.getFileType();
			if (fileType != null) {
				if (TextUtils.isEmpty(fileType)) {
					sendSharedText(toUandMeId, myWall.getDescription(), MediaType.TEXT.toString());
				} else if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
					sendSharedUtube(toUandMeId, myWall.getImageUrl(), myWall.getThumbnail(), myWall.getDescription());
				} else if (fileType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
					if (toUandMeId.contains("Group/"))
						toUandMeId = toUandMeId.replace("Group/", "");
					sendSharedImage(toUandMeId, MediaType.IMAGE.toString(), null);
				} else if (fileType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
					if (toUandMeId.contains("Group/"))
						toUandMeId = toUandMeId.replace("Group/", "");
					sendSharedImage(toUandMeId, MediaType.VIDEO.toString(), myWall.getImageUrl());
				} else if (fileType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
					String locationname, locationAddress;
					// The location name holds the name and address in two parts, e.g. "Cafe;Main
					// St" gives name "Cafe" and address "Main St"; a value without the separator
					// throws on index 1.
					if (data != null & data.contains("wall")) {
						locationname = myWall.getLocName().split(";")[0];
						locationAddress = myWall.getLocName().split(";")[1];
					} else {
						locationname = myWall.getLocName().split("\\.")[0];
						locationAddress = myWall.getLocName().split("\\.")[1];
					}
					String latitude = myWall.getLatitude();
					String longitude = myWall.getLongitude();
					if (locationname == null) {
						locationname = "";
					}
					if (latitude != null && longitude != null) {
						String jsonMessage = MethodHelper.prepareLocationJSON(latitude, longitude, locationname, locationAddress);
						if (jsonMessage != null)
							sendSharedText(toUandMeId, jsonMessage, MediaType.LOCATION.toString());
					}
				} else if (fileType.equalsIgnoreCase(MediaType.STICKER.toString())) {
					// The sticker path is the part of the image URL after the server string, so
					// the URL must contain that string.
					String stickerimageurl = myWall.getImageUrl().split(UandMeApplication.server)[1];
					sendSharedSticker(toUandMeId, stickerimageurl, MediaType.STICKER.toString());
				}
			}
		}

	}

	/**
	 * Writes one outgoing attachment for a single contact or a group and refreshes the chat list,
	 * but only for an existing contact or group that is not blocked; the upload starts only for
	 * the first attachment since updated was reset.
	 */
	private void sendAttachment(String toUandMeId, String mediaType, String chatType, String thumbnailBase64, String attachFileName, String sourceFilePath) {
		ContactData toContact = null;
		GroupData groupData = null;
		// A single chat needs a stored contact, otherwise nothing is sent; a group is looked up
		// after any "Group/" prefix is removed.
		if (chatType.equals(ChatType.CHAT_SINGLE.toString())) {
			toContact = dbhelper.getContactByUandMeId(toUandMeId);
			if (toContact == null)
				return;
		} else if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
			if (toUandMeId.contains("Group/")) {
				toUandMeId = toUandMeId.replaceAll("Group/", "");
			}
			groupData = dbhelper.getGroupByGroupId(toUandMeId);
		}
		if ((toContact != null && !dbhelper.isContactNumberBlocked(toContact.getNumber())) || (groupData != null && !dbhelper.isGroupBlocked(toUandMeId))) {
			String dateTime = DateUtil.currentGMTDateString();
			Long messageid = System.currentTimeMillis();
			String msg = attachFileName;
			long duration = 0;
			long mediaSize = 0;

			// Media size comes from sourceFilePath, while dimensions, thumbnail, duration and
			// upload all use the destFilePath field.
			if (mediaType.equals(MediaType.AUDIO.toString()) || mediaType.equals(MediaType.VIDEO.toString()) || mediaType.equals(MediaType.DOC.toString())
					|| mediaType.equals(MediaType.IMAGE.toString())) {
				File file = new File(sourceFilePath);
				if (file != null)
					mediaSize = file.length();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding bounds only reads the width and height without loading pixels; a non-image
			// file leaves both at -1.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(destFilePath, options);
			int width = options.outWidth;
			int height = options.outHeight;

			// get and set thumb base64
			if (mediaType.equals(MediaType.VIDEO.toString())) {
				// For a wall video the message body becomes the wall image URL instead of the file
				// name.
				if (myWall != null) {
					msg = myWall.getImageUrl();
				}
				thumbnailBase64 = Util.getThumbnailBase64_video(ThumbnailUtils.createVideoThumbnail(destFilePath, MediaStore.Images.Thumbnails.MINI_KIND));
			}
			if (mediaType.equals(MediaType.AUDIO.toString())) {
				MediaPlayer mPlayer = MediaPlayer.create(mContext, Uri.parse(destFilePath));
				// The duration is stored in whole seconds, so 83,500 ms becomes 83.
				duration = mPlayer.getDuration() / 1000;
			}
			ChatData mChatData = null;
			if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
				// Group attachments are addressed by the stored group id rather than by the id
				// that was passed in.
				mChatData = new ChatData(messageid, groupData.getGroupid(), msg, dateTime, chatType, mediaType, 1, 1, 0, 0, mediaSize,
						MessageStatus.WAITING.toString(), "", "", thumbnailBase64, duration, 0, "", false);
				mChatData.setWidth(width);
				mChatData.setHeight(height);
				mChatData.setForwardMsgData(1);
				isForwardInsert = true;

			} else {
				mChatData = new ChatData(messageid, toUandMeId, msg, dateTime, chatType, mediaType, 1, 1, 0, 0, mediaSize, MessageStatus.WAITING.toString(), "", "",
						thumbnailBase64, duration, 0, "", false);
				mChatData.setWidth(width);
				mChatData.setHeight(height);
				mChatData.setForwardMsgData(1);
				isForwardInsert = true;

			}
			MethodHelper.displayLogmsg("Forward Messgaes Activity======", "Forward Messgaes Activity======");
			if (myWall != null) {
				String caption = myWall.getDescription();
				if (caption == null) {
					caption = "";
				}
				mChatData.setCaption(caption);
			}

			// The database id is written back into the ChatData so the overview, broadcasts and
			// upload all refer to the stored row.
			Long chatId = dbhelper.insertChat(mChatData);
			mChatData.setId(chatId);
			ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbhelper);
			dbhelper.insertChatListData(chatOverView);
			Util.broadcastUIIntentChatList(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOverView, OperationType.ADD_TEXT_MSG_CHATLIST);
			// With three recipients, all three rows are written and shown in the chat list, but
			// only the first starts the upload and the attachment broadcast.
			if (!updated) {
				updated = true;
				// When offline the attachment row stays WAITING and no upload is started.
				if (Util.isNetworkAvailable(mContext)) {
					Util.startUploadService(mContext, mChatData, destFilePath);
				}
				Util.broadcastAttachmentUIIntent(mContext, chatId, OperationType.ADD_ATTACHMENT_MSG, sourceFilePath);
				if (myWall != null) {
					Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), chatId, mChatData, OperationType.REFRESH_ADAPTER);
				}
			}
		}
	}

	private void sendSharedSticker(String toUandMeId, String sharedText, String mediaType) {
		String chatType, contactUandMeId;
		if (toUandMeId.contains("Group/")) {
			chatType = ChatType.CHAT_GROUP.toString();
			contactUandMeId = toUandMeId.replace("Group/", "");
		} else {
			chatType = ChatType.CHAT_SINGLE.toString();
			contactUandMeId = toUandMeId;
		}
		// The sticker path is stored both as the message and as the base thumb, and the row is
		// marked SENT immediately.
		ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, sharedText, DateUtil.currentGMTDateString(), chatType, mediaType, 1, 1, 0, 0, 0,
				MessageStatus.SENT.toString(), "", "", sharedText, 0, 0, "", false);
		newChat.setForwardMsgData(1);
		long id = dbhelper.insertChat(newChat);
		ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
		dbhelper.insertChatListData(chatOVerview);
		String myUandMeId = MethodHelper.getMasterUAndMEID(mContext);
		String jsonMessage;
		if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
			GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
			if (groupData == null)
				return;
			jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());
		} else {
			jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
		}
		if (Util.isNetworkAvailable(mContext)) {
			sendMqttMessage(jsonMessage, toUandMeId);
		}
		// Wall shares refresh the open chat adapter; otherwise the message is added as a new text
		// message.
		if (myWall != null) {
			Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);
		} else {
			Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);
		}
		Util.broadcastUIIntentChatList(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
	}

	/**
	 * Stores a YouTube message with the video URL as body and the thumbnail URL as base thumb,
	 * marked WAITING; the caption is set only when non-empty.
	 */
	private void sendSharedUtube(String toUandMeId, String sharedText, String basethumb, String caption) {
		String chatType, contactUandMeId;
		if (toUandMeId.contains("Group/")) {
			chatType = ChatType.CHAT_GROUP.toString();
			contactUandMeId = toUandMeId.replace("Group/", "");
		} else {
			chatType = ChatType.CHAT_SINGLE.toString();
			contactUandMeId = toUandMeId;
		}
		ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, sharedText, DateUtil.currentGMTDateString(), chatType, MediaType.VIDEO_YOUTUBE.toString(), 1,
				1, 0, 0, 0, MessageStatus.WAITING.toString(), "", "", basethumb, 0, 0, "", false);
		if (caption != null && !TextUtils.isEmpty(caption)) {
			newChat.setCaption(caption);
		}
		newChat.setForwardMsgData(1);
		isForwardInsert = true;
		long id = dbhelper.insertChat(newChat);
		ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
		dbhelper.insertChatListData(chatOVerview);
		String myUandMeId = MethodHelper.getMasterUAndMEID(mContext);
		String jsonMessage;
		if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
			GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
			if (groupData == null)
				return;
			jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());
		} else {
			jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
		}
		if (Util.isNetworkAvailable(mContext)) {
			sendMqttMessage(jsonMessage, toUandMeId);
		}
		Util.broadcastUIIntentChatList(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
		Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);
	}

	/**
	 * Recomputes the chat type from the "Group/" prefix rather than trusting the chatType
	 * argument, stores the message as SENT, then shows the success toast and requests the activity
	 * to finish.
	 */
	private void sendMessage(String toUandMeId, String mediaType, String chatType, String message, String date, Long messageid, String base64Thumb, String msgStatus, boolean isUTubeSend) {
		String s, contactUandMeId;
		if (toUandMeId.contains("Group/")) {
			s = ChatType.CHAT_GROUP.toString();
			contactUandMeId = toUandMeId.replace("Group/", "");
		} else {
			s = ChatType.CHAT_SINGLE.toString();
			contactUandMeId = toUandMeId;
		}

		ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, message, DateUtil.currentGMTDateString(), s, mediaType, 1, 1, 0, 0, 0,
				MessageStatus.SENT.toString(), "", "", base64Thumb, 0, 0, "", false);
		newChat.setForwardMsgData(1);
		long id = dbhelper.insertChat(newChat);
		ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
		dbhelper.insertChatListData(chatOVerview);
		String myUandMeId = MethodHelper.getMasterUAndMEID(mContext);
		String jsonMessage;
		// As in the other send paths, a missing group stops after the local rows are written.
		if (s.equals(ChatType.CHAT_GROUP.toString())) {
			GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
			if (groupData == null)
				return;
			jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());
		} else {
			jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
		}

		if (Util.isNetworkAvailable(mContext)) {
			sendMqttMessage(jsonMessage, toUandMeId);
		}
		Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);

		Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();
		((Activity) mContext).finish();
	}

	@Override
	public void onDestroy() {
		// View references are dropped after the superclass teardown, and the list's child views
		// are removed, so this fragment does not keep the view tree after it is destroyed.
		super.onDestroy();
		subTitleTv = null;
		searchContacts = null;
		ed_search = null;
		if (forwardList != null) {
			forwardList.removeAllViewsInLayout();
		}
		forward = null;
		selectall = null;
		rootview = null;
	}
}

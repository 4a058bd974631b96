/*
 * Lists the user's starred chat messages, either all of them or only those shared with one
 * contact, and lets the user search them, open their media and act on a multi-selection. onCreate
 * loads ChatData rows from the database helper, buildChatOverview turns each row into a
 * ChatOverview with a display name, number and picture, and ItemListAdapter draws each row through
 * setMessage, which picks one layout branch by media type. A long press opens a selection toolbar:
 * selectView toggles items in shared sets of ids, overviews and media types, showActionMode swaps
 * the custom title bar for an options view, and onClick runs the chosen action and then resets
 * that shared state. The search box's TextWatcher swaps the adapter between the full list and a
 * filtered list with the query highlighted.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.audiocontroller.AudioController;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.attachments.Namecard;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.PlayerState;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.SubscriptionModel;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Prioritymessages extends BaseActivity implements
		OnItemLongClickListener, OnClickListener, Constants,
		OnItemClickListener {

	private ListView listView;
	private ItemListAdapter adapter;
	/**
	 * Static so the static ViewHolder can apply it to its views; onCreate loads it before the
	 * title bar and any row are built.
	 */
	private static Typeface mRegular;
	/**
	 * Set when the loaded row list is empty; showMenus and onPrepareOptionsMenu read it to keep
	 * the search and overflow items hidden.
	 */
	private boolean isEmpty = false;
	/**
	 * One ChatOverview per starred row that buildChatOverview could resolve. The adapter shows
	 * this list when no search is active, and the selection actions remove items from it.
	 */
	private List<ChatOverview> likesData;
	/**
	 * Raw rows read from the database; the unstar and delete actions remove the matching ChatData
	 * so it stays in step with likesData.
	 */
	private List<ChatData> priorityData;
	/**
	 * msgOptionsView is the selection toolbar, inflated once and then reused; view is the custom
	 * title bar that is hidden while the toolbar shows; view1 hosts the search box.
	 */
	private View msgOptionsView, view, view1;
	/**
	 * Selected-count label inside msgOptionsView; it stays null until showActionMode runs for the
	 * first time.
	 */
	private TextView selectCount;
	/**
	 * True while the selection toolbar is shown. Long presses only start a selection when it is
	 * false, and taps only toggle items when it is true.
	 */
	protected boolean isActionModeOpened;
	/**
	 * Ids of the selected overviews; its size drives the count label and decides whether selection
	 * mode stays open.
	 */
	private HashSet<Long> longselectedItemsIds = new HashSet<Long>();
	/**
	 * The selected overviews themselves; getSelectedItems copies them for each toolbar action.
	 */
	private HashSet<ChatOverview> longChatOverviews = new HashSet<ChatOverview>();
	private EditText ed_search;
	/**
	 * Results of the last non-empty search; a fresh list is made on each text change and when the
	 * search view collapses.
	 */
	private List<ChatOverview> searchList;
	private TextView tv_no_result, tv_no_result1;
	private LinearLayout ll_nolikedmsgs;
	private Menu menu;
	/**
	 * Read from shared preferences in onCreate and used by the image size math in setMessage.
	 */
	private int mwidth, density;
	private boolean isTablet;
	private Context context;
	private UandMeDbHelper dbHelper;
	private Toolbar toolbar;
	/**
	 * True while a filtered adapter is attached; the private startActivity(int) uses it to choose
	 * between searchList and likesData.
	 */
	private boolean isSearch = false;
	String[] colors = { "#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33",
			"#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Prioritymessages.this;
		// Loaded first because setCustomActionBar styles the title with it and every ViewHolder
		// reads it when a row is created.
		mRegular = Util.getBold(context);
		setCustomActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setActionBarTitleHide(true);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Every load, delete, unstar and lookup on this screen goes through this shared database
		// helper.
		dbHelper = UandMeApplication.getDBInstance(Prioritymessages.this);
		listView = (ListView) findViewById(R.id.lv_msg_list);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(mRegular);
		ll_nolikedmsgs = (LinearLayout) findViewById(R.id.ll_nolikedmsgs);
		tv_no_result1 = (TextView) findViewById(R.id.tv_no_result1);
		tv_no_result1.setTypeface(mRegular);
		// With a contactid extra only the starred messages shared with that contact are loaded;
		// without it, every starred conversation is loaded.
		Bundle extras=getIntent().getExtras();
		if(extras!=null&&extras.containsKey("contactid")){
			String contactid=extras.getString("contactid");
			priorityData=dbHelper.getMutualPriorityMessages(contactid);
		}
		else{
		priorityData=dbHelper.getPriorityConversation();
		}
		// The activity itself handles both taps and long presses on rows.
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Screen width and density saved in the keys preference file feed the image sizing in
		// setMessage. Width falls back to 200 and density to 0, and a density of 0 selects the
		// lowest-density sizing branch.
		SharedPreferences prefs = getSharedPreferences("keys", MODE_PRIVATE);
		mwidth = prefs.getInt("width", 200);
		density = prefs.getInt("density", 0);
		isTablet = Util.getDevice(context);
		// loadData reads priorityData, so it must run after one of the two queries above.
		loadData();
	}

	/**
	 * Converts priorityData into likesData and attaches a fresh adapter. isEmpty follows the raw
	 * row count rather than the number of overviews that could be built.
	 */
	private void loadData() {
		likesData = new ArrayList<>();
		searchList = new ArrayList<>();
		// No rows: the hint panel is shown and no adapter is attached.
		if(priorityData.size()<1){
			isEmpty=true;
			ll_nolikedmsgs.setVisibility(View.VISIBLE);
			
			tv_no_result
					.setText("Tap and hold on any message in any chat to star it, so you can easily find it later.");
			tv_no_result.setTypeface(mRegular);
		}else{
			for(ChatData chatData:priorityData){
				ChatOverview chatOverview=buildChatOverview(chatData);
				// buildChatOverview returns null for rows it cannot resolve, such as a null
				// message, a missing name or an unknown contact, and those rows are skipped.
				if(chatOverview!=null){
					likesData.add(chatOverview);
				}
				
			}
			adapter = new ItemListAdapter(Prioritymessages.this,
					likesData,null);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Starts selection mode on a long press. It closes the keyboard and any expanded search view,
	 * rewrites position to the pressed row's index in likesData, resets the media-type set, and
	 * lets selectView mark the row. It returns true only when it started a selection; once the
	 * toolbar is open it does nothing and returns false.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Util.dismissKeyboard(context, ed_search);
		ChatOverview pressed = (ChatOverview) parent.getItemAtPosition(position);
		// item is assigned in onCreateOptionsMenu, so it is null until the menu has been created.
		if(item != null){
			item.collapseActionView();
		}
		if (likesData.contains(pressed))
			position = likesData.indexOf(pressed);
		boolean result = false;
		if (!isActionModeOpened) {
			setlist = new HashSet<String>();
			selectView(position, view);
			result = true;
		}
		return result;
	}

	/**
	 * Taps only toggle rows while selection mode is open; outside it a tap does nothing here.
	 * showMenus runs first, and selectView then hides the menus again through showActionMode while
	 * any item is still selected.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (isActionModeOpened) {
			showMenus();
			selectView(position, view);
		} 

	}

	/**
	 * Handles the title bar's back controls and the selection toolbar's actions. In the normal
	 * path every action case ends the same way: it rebuilds the adapter with loadChatOverviews,
	 * empties both selection sets, removes the toolbar view, clears isActionModeOpened, shows the
	 * custom title bar again and calls showMenus, so the screen returns to plain list mode.
	 */
	@Override
	public void onClick(View v) {
		List<ChatOverview> chatOverviews;
		switch (v.getId()) {
		// Both the system home id and the custom bar's arrow close the main screen's navigation
		// drawer, when one exists, and finish this screen.
		case R.id.home:
		case R.id.iv_home_menu:
			if(AppmainTabpager.drawer!=null)
			AppmainTabpager.drawer.closeDrawers();
			finish();
			break;
		// Changes nothing in storage: it only deselects the items and leaves selection mode.
		case R.id.removeaction:
			chatOverviews = getSelectedItems();
			for (int i = 0; i < chatOverviews.size(); i++) {
				try {
					ChatOverview chatOverview = chatOverviews.get(i);
					chatOverview.setSelected(false);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadChatOverviews();
			longselectedItemsIds.clear();
			longChatOverviews.clear();
			if (msgOptionsView != null)
				toolbar.removeView(msgOptionsView);
			isActionModeOpened = false;
			if (view != null)
				view.setVisibility(View.VISIBLE);
			showMenus();
			break;

		// Unstars each selected message in the database and drops it from both in-memory lists
		// before the list is rebuilt; a failure on one item is logged and the loop goes on with
		// the next.
		case R.id.favouriteaction:
			chatOverviews = getSelectedItems();
			for (int i = 0; i < chatOverviews.size(); i++) {
			
				try {
					ChatOverview chatOverview = chatOverviews.get(i);
					chatOverview.setSelected(false);
					dbHelper.updateChatFavStatus(chatOverview.getId(), false);
					likesData.remove(chatOverview);
					priorityData.remove(chatOverview.getChat());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadChatOverviews();
			longselectedItemsIds.clear();
			longChatOverviews.clear();
			if (msgOptionsView != null)
				toolbar.removeView(msgOptionsView);
			isActionModeOpened = false;
			if (view != null)
				view.setVisibility(View.VISIBLE);
			showMenus();
			break;

		// Deletes each selected chat row, then reads the contact's newest remaining message and
		// writes a chat-list entry rebuilt from it, so the conversation list reflects the
		// deletion. An exception on one item is logged and the remaining items are still
		// processed.
		case R.id.deleteaction:
			chatOverviews = getSelectedItems();
			for (int i = 0; i < chatOverviews.size(); i++) {
				try {
					ChatOverview chatOverview = chatOverviews.get(i);
					chatOverview.setSelected(false);
					likesData.remove(chatOverview);
					dbHelper.deleteChat(chatOverview.getId());
					priorityData.remove(chatOverview.getChat());
					// Prefixing an empty string turns the contact id into a String for the lookup.
					ChatData updatedChatData = dbHelper.getChatByContactLastMsg(""
							+ chatOverview.getChat().getContactUandMeId());
					dbHelper.insertChatListData(MethodHelper.buildChatOverview(
							updatedChatData, dbHelper));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadChatOverviews();
			longselectedItemsIds.clear();
			longChatOverviews.clear();
			if (msgOptionsView != null)
				toolbar.removeView(msgOptionsView);
			isActionModeOpened = false;
			if (view != null)
				view.setVisibility(View.VISIBLE);
			showMenus();
			break;
		// Copies only TEXT and URL_CONTENT messages; other media types are skipped. Their texts
		// are joined with newlines in the iteration order of the selection set, so two texts hi
		// and there give hi, a newline, then there.
		case R.id.copyaction:
			try {
				List<ChatOverview> mChatOverviews = getSelectedItems();
				String copyStr = null;
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				for (int i = 0; i < mChatOverviews.size(); i++) {
					ChatOverview chatOverview = mChatOverviews.get(i);
					chatOverview.setSelected(false);
					ChatData mChatData = chatOverview.getChat();
					if (mChatData != null) {

						if (mChatData.getMediaType().equalsIgnoreCase(
								MediaType.TEXT.toString())
								|| mChatData.getMediaType().equalsIgnoreCase(
										MediaType.URL_CONTENT.toString())) {
							if (copyStr == null) {
								copyStr = mChatData.getMessage();
							} else {
								copyStr = copyStr + "\n"
										+ mChatData.getMessage();
							}
						}
					}

				}
				longChatOverviews.clear();
				// ClipData and this clipboard service need API 11 or later; older devices get a
				// not-supported toast instead. The clip holds both the HTML-parsed form and the
				// raw text.
				if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newHtmlText("simple text",
							Html.fromHtml(copyStr), copyStr);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(
							context,
							Util.getStringResourceByName(context,
									R.string.MCC), Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(
							context,
							Util.getStringResourceByName(context,
									R.string.copynotsupport),
							Toast.LENGTH_SHORT).show();

				}

				longselectedItemsIds.clear();

				isActionModeOpened = false;
				if (msgOptionsView != null)
					toolbar.removeView(msgOptionsView);
				if (view != null)
					view.setVisibility(View.VISIBLE);
				showMenus();
				loadChatOverviews();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Collects file URIs for the selected images, audio and video; other media types add
		// nothing. A file is used only when it exists and its canonical path lies inside the
		// matching media folder, checked by isInFolder; every other case is counted as missing.
		case R.id.share_layout:
			try {
				String filepath;
				ArrayList<Uri> imageUris = new ArrayList<Uri>();
				boolean isImage = false, isAudio = false, isVideo = false;

				File imageFileToShare;
				String mesg;
				ChatData mChatData;
				int count = 0;
				Uri uri;
				boolean filenotexists = false;
				// The root path comes from shared preferences here, while setMessage builds paths
				// from MethodHelper.getRootPath.
				String rootpath = Util.getValueFromSharedPreferences(
						"uandmedirectorypath", context);
				chatOverviews = getSelectedItems();

				for (int i = 0; i < chatOverviews.size(); i++) {

					mChatData = chatOverviews.get(i).getChat();
					mChatData.setSelected(false);
					if (mChatData.getMediaType().equals(
							MediaType.IMAGE.toString())) {
						isImage = true;
						mesg = mChatData.getMessage();
						if (mesg == null || TextUtils.isEmpty(mesg)) {
							mesg = "";
						}
						// Sent media sit in a Sent subfolder of the media type's folder; received
						// media sit directly in the type folder.
						if (mChatData.isCompose()) {
							filepath = rootpath + "/" + "Media/Images/Sent"
									+ "/" + mesg;
							imageFileToShare = new File(filepath);
							if (imageFileToShare != null
									&& imageFileToShare.exists()
									&& isInFolder(rootpath + "/" + "Media/Images/Sent", imageFileToShare)) {
								// From Android N, file URIs may not be handed to other apps, so
								// images are wrapped in content URIs from the app's FileProvider
								// authority; earlier versions use plain file URIs.
								uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.galsano.letchat.provider", imageFileToShare) : Uri.fromFile(imageFileToShare);
								imageUris.add(uri);
							} else {
								filenotexists = true;
								count = count + 1;
							}

						} else {
							filepath = rootpath + "/" + "Media/Images" + "/"
									+ mesg;
							imageFileToShare = new File(filepath);
							if (imageFileToShare != null
									&& imageFileToShare.exists()
									&& isInFolder(rootpath + "/" + "Media/Images", imageFileToShare)) {
								uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.galsano.letchat.provider", imageFileToShare) : Uri.fromFile(imageFileToShare);
								imageUris.add(uri);
							} else {
								filenotexists = true;
								count = count + 1;
							}
						}
					} else if (mChatData.getMediaType().equals(
							MediaType.AUDIO.toString())
							|| mChatData.getMediaType().equals(
									MediaType.AUDIO_RECORD.toString())) {
						isAudio = true;
						mesg = mChatData.getMessage();
						if (mesg == null || TextUtils.isEmpty(mesg)) {
							mesg = "";
						}
						if (mChatData.isCompose()) {
							filepath = rootpath + "/" + "Media/Audio/Sent"
									+ "/" + mesg;

							imageFileToShare = new File(filepath);
							if (imageFileToShare != null
									&& imageFileToShare.exists()
									&& isInFolder(rootpath + "/" + "Media/Audio/Sent", imageFileToShare)) {
								// Audio shares use file URIs on every API level.
								uri = Uri.fromFile(imageFileToShare);
								imageUris.add(uri);
							} else {
								filenotexists = true;
								count = count + 1;
							}

						} else {
							filepath = rootpath + "/" + "Media/Audio" + "/"
									+ mesg;

							imageFileToShare = new File(filepath);
							if (imageFileToShare != null
									&& imageFileToShare.exists()
									&& isInFolder(rootpath + "/" + "Media/Audio", imageFileToShare)) {
								uri = Uri.fromFile(imageFileToShare);
								imageUris.add(uri);
							} else {
								filenotexists = true;
								count = count + 1;
							}
						}
					} else if (mChatData.getMediaType().equals(
							MediaType.VIDEO.toString())) {
						isVideo = true;
						mesg = mChatData.getMessage();
						if (mesg == null || TextUtils.isEmpty(mesg)) {
							mesg = "";
						}
						// A message containing storage/emulated is treated as an absolute path
						// rather than as a name under the media folder.
						if (mChatData.isCompose()) {
							if (mesg.contains("storage/emulated"))
								filepath = mesg;
							else
								filepath = rootpath + "/" + "Media/Video/Sent"
										+ "/" + mesg;

							imageFileToShare = new File(filepath);
							// For a sent video an absolute storage/emulated path is accepted once
							// it exists, without the folder check; a plain name must lie under
							// Media/Video/Sent.
							if (imageFileToShare != null
									&& imageFileToShare.exists()
									&& (mesg.contains("storage/emulated")
											|| isInFolder(rootpath + "/" + "Media/Video/Sent", imageFileToShare))) {
								uri = Uri.fromFile(imageFileToShare);
								imageUris.add(uri);
							} else {
								filenotexists = true;
								count = count + 1;
							}

						} else {
							if (mesg.contains("storage/emulated"))
								filepath = mesg;
							else
								filepath = rootpath + "/" + "Media/Video" + "/"
										+ mesg;

							imageFileToShare = new File(filepath);
							// For a received video an absolute path must still lie under the root
							// path, and a plain name must lie under Media/Video.
							if (imageFileToShare != null
									&& imageFileToShare.exists()
									&& (mesg.contains("storage/emulated")
											? isInFolder(rootpath, imageFileToShare)
											: isInFolder(rootpath + "/" + "Media/Video", imageFileToShare))) {
								uri = Uri.fromFile(imageFileToShare);
								imageUris.add(uri);
							} else {
								filenotexists = true;
								count = count + 1;
							}
						}
					}
				}
				if (imageUris != null && imageUris.size() > 0) {
					if (isImage) {
						try {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
							shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
									imageUris);
							// Lets the receiving app read the content URIs produced by
							// FileProvider.
							shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							shareIntent.setType("image/*");
							startActivity(Intent.createChooser(shareIntent,
									"Share images to.."));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Util.showToast(context,
									Util.getStringResourceByName(context,
											R.string.mailerror));
						}

					} else if (isAudio) {
						try {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
							shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
									imageUris);
							shareIntent.setType("audio/*");
							startActivity(Intent.createChooser(shareIntent,
									"Share audio to.."));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Util.showToast(context,
									Util.getStringResourceByName(context,
											R.string.mailerror));
						}
					} else if (isVideo) {
						try {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
							shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
									imageUris);
							shareIntent.setType("video/*");
							startActivity(Intent.createChooser(shareIntent,
									"Share video to.."));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Util.showToast(context,
									Util.getStringResourceByName(context,
											R.string.mailerror));
						}
					}
				} else {
					// Nothing shareable: more than one missing file gives the plural toast,
					// exactly one gives the single-file toast, and a selection without any files
					// gives the generic unable-to-send toast. Example: three images whose files
					// were removed set count to 3 and show nomorefiles.
					if (filenotexists) {
						if (count > 1) {
							Util.showToast(
									context,
									Util.getStringResourceByName(context,
											R.string.nomorefiles));
						} else {
							Util.showToast(
									context,
									Util.getStringResourceByName(context,
											R.string.filenotexists));
						}
					} else {
						Util.showToast(context, Util
								.getStringResourceByName(context,
										R.string.unabletosend));
					}
				}

				loadChatOverviews();
				longselectedItemsIds.clear();
				longChatOverviews.clear();
				if (msgOptionsView != null)
					toolbar.removeView(msgOptionsView);
				isActionModeOpened = false;
				if (view != null)
					view.setVisibility(View.VISIBLE);
				showMenus();
			} catch (Exception e) {
				// Any failure while building or starting the share shows the unable-to-send toast,
				// and the selection reset above is skipped.
				e.printStackTrace();
				Util.showToast(context,
						Util.getStringResourceByName(context,
								R.string.unabletosend));
			}
			break;
		// Forwards by id: each selected overview's id becomes a string in FwdMsgIdS, and the
		// selection is cleared before ForwardTabPager starts.
		case R.id.fwdaction:
			ArrayList<String> msgIds = new ArrayList<String>();
			long id;
			List<ChatOverview> mchatOverviews = getSelectedItems();
			for (int i = 0; i < mchatOverviews.size(); i++) {
				ChatOverview chatOverview = mchatOverviews.get(i);
				chatOverview.setSelected(false);
				id = chatOverview.getId();
				msgIds.add("" + id);
			}
			loadChatOverviews();
			longselectedItemsIds.clear();
			longChatOverviews.clear();
			isActionModeOpened = false;
			if (msgOptionsView != null)
				toolbar.removeView(msgOptionsView);
			if (view != null)
				view.setVisibility(View.VISIBLE);
			showMenus();
			Intent n = new Intent(context, ForwardTabPager.class);
			n.putStringArrayListExtra("FwdMsgIdS", msgIds);
			n.putExtra("isChatScreen", true);
			startActivity(n);

			break;
		}

	}

	/**
	 * Attaches a new adapter over likesData after an action changed it. When the list has become
	 * empty it sets isEmpty and shows the hint panel instead, so a later showMenus call hides
	 * search and overflow.
	 */
	private void loadChatOverviews() {
		if (likesData == null) {
			likesData = new ArrayList<ChatOverview>();
		}
		if (likesData.size() < 1) {
			isEmpty = true;
			ll_nolikedmsgs.setVisibility(View.VISIBLE);
			tv_no_result
					.setText("Tap and hold on any message in any chat to star it, so you can easily find it later.");
			tv_no_result.setTypeface(mRegular);
		} else {
			adapter = new ItemListAdapter(Prioritymessages.this,
					likesData,null);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Filters likesData as the search text changes; only afterTextChanged does any work. A trimmed
	 * query longer than zero builds searchList from every overview whose last message, reply text
	 * or link description contains the query, ignoring case, and attaches an adapter that
	 * highlights the query. An empty query restores the full list. Example: the query Lunch
	 * matches a last message lunch at noon. Any exception is logged and the current adapter stays.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			try {
				searchList = new ArrayList<ChatOverview>();
				// With nothing loaded the watcher leaves the list as it is.
				if (likesData != null && likesData.size() > 0) {
					if (ed_search != null && listView != null) {
						int textLength = ed_search.getText().toString().trim()
								.length();
						String text = null;
						if (textLength > 0) {
							if (searchList != null) {
								searchList.clear();
							}
							text = ed_search.getText().toString().trim();
							String mesg, url;
							ChatOverview mChatOverview;
							ChatData mChatData;
							for (int i = 0, size = likesData.size(); i < size; i++) {
								mChatOverview = likesData.get(i);
								if (mChatOverview != null){
									mesg = mChatOverview.getLastMessage();
									if (mesg != null
											&& !TextUtils.isEmpty(mesg)
											&& mesg.toLowerCase().contains(
													text.toLowerCase())) {
										searchList.add(mChatOverview);
									}
								mChatData = mChatOverview.getChat();
								if (mChatData != null) {
									mesg = mChatData.getReplyMesg();
									url = mChatData.getLinkDescription();
									// The contains checks keep an overview that already matched an
									// earlier field from being added twice.
									if (mesg != null
											&& !TextUtils.isEmpty(mesg)
											&& mesg.toLowerCase().contains(
													text.toLowerCase())
											&& searchList != null
											&& !searchList
													.contains(mChatOverview)) {
										searchList.add(mChatOverview);
									}
									if (url != null && !TextUtils.isEmpty(url) && url.toLowerCase().contains(text.toLowerCase())
											&& searchList != null
											&& !searchList
													.contains(mChatOverview)) {
										searchList.add(mChatOverview);
									}
								}
								
								}
							}

							// tv_no_result1 is the no-match text; it shows only when the filter
							// found nothing.
							if (searchList != null && searchList.size() > 0) {
								tv_no_result1.setVisibility(View.GONE);
							} else {
								tv_no_result1.setVisibility(View.VISIBLE);
							}
							// isSearch tells the private startActivity(int) that positions now
							// refer to searchList.
							isSearch = true;
							adapter = new ItemListAdapter(Prioritymessages.this,
									searchList, text);
							listView.setAdapter(adapter);
						} else {
							// An empty query clears isSearch and attaches the full list with no
							// highlight string.
							isSearch = false;
							adapter = new ItemListAdapter(Prioritymessages.this,
									likesData,null);
							listView.setAdapter(adapter);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	/**
	 * Media types found among the selected items. selectView derives copy and share visibility
	 * from it, and each new long-press selection starts it empty.
	 */
	Set<String> setlist = new HashSet<String>();

	/**
	 * Inflates the menu and wires the search action view. The search item is kept in item so
	 * onItemLongClick can collapse it. Expanding shows the keyboard, focuses and clears the box
	 * and hides overflow; collapsing shows overflow, drops the filter and, when any starred rows
	 * exist, reattaches the full list and hides the no-match text.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_liked_mesgs, menu);

		view1 = menu.findItem(R.id.action_search).getActionView();
		ed_search = (EditText) view1.findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(textWatcher);
		item = menu.findItem(R.id.action_search);
		MenuItemCompat.setOnActionExpandListener(item,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						menu.findItem(R.id.action_overflow).setVisible(true);
						// Collapsing discards searchList, so selectView reads positions from
						// likesData again.
						searchList = new ArrayList<ChatOverview>();
						if (priorityData.size() > 0) {
							tv_no_result1.setVisibility(View.GONE);
							adapter = new ItemListAdapter(Prioritymessages.this,
									likesData,null);
							listView.setAdapter(adapter);
						}
						Util.dismissfragmentKeyboard(Prioritymessages.this);
						return true; // Return true to collapse action view
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						Util.showKeyboard(context);
						if(ed_search != null){
						ed_search.requestFocus();
						// Clearing the text fires the watcher with an empty query, which restores
						// the unfiltered adapter when there are items.
						ed_search.setText("");
						}
						menu.findItem(R.id.action_overflow).setVisible(false);
						return true; // Return true to expand action view
					}
				});
		return true;
	}

	/**
	 * The search menu item, assigned in onCreateOptionsMenu; null until the menu exists.
	 */
	MenuItem item;

	/**
	 * Keeps a reference to the menu for showMenus, hideMenus and unstartAll, which can only run
	 * after the menu has been prepared. Overflow starts hidden on every prepare, and search is
	 * hidden when nothing was loaded.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.menu = menu;
		menu.findItem(R.id.action_overflow).setVisible(false);
		if (isEmpty) {
			menu.findItem(R.id.action_search).setVisible(false);
		}
		return true;
	}

	/**
	 * Home finishes the screen; action_unstar closes the keyboard and clears every star through
	 * unstartAll. Both cases fall through to the superclass handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.action_unstar:
			Util.dismissKeyboard(context, ed_search);
			unstartAll();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the custom title bar kept in view, which showActionMode hides during selection and
	 * the action handlers show again. Its home area and arrow are routed to onClick, and the title
	 * joins two string resources with a space. isActionModeOpened is reset because the bar starts
	 * in normal mode.
	 */
	private void setCustomActionBar() {
		isActionModeOpened = false;
		view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar,
				null);
		setActionBarView(view);
		view.findViewById(R.id.home).setOnClickListener(this);
		TextView titleTv = (TextView) view
				.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText(Util.getStringResourceByName(this,R.string.Priority_msgs)+" "+ Util.getStringResourceByName(this,
				R.string.messages));
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_home_menu);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.newactionbar_arrow);
		imageView.setOnClickListener(this);
	}

	/**
	 * Fills one row's message area for the given chat. Every media container is hidden first
	 * because list rows are recycled and may still show the previous item's layout; then one
	 * branch chosen by media type turns its own views back on. A reply preview is added when the
	 * chat refers to a replied-to message. A non-empty searchString highlights matches in text and
	 * link descriptions. Exceptions are logged, which can leave a row with only the reset state.
	 */
	public void setMessage(final ViewHolder viewHolder,
			final ChatData chatData, String searchString) {
		try {
			viewHolder.ll_image.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.tv2_lastMsg.setVisibility(View.GONE);
			viewHolder.text_layout.setVisibility(View.GONE);
			viewHolder.iv_playIcon.setVisibility(View.GONE);
			viewHolder.audio_main_layout.setVisibility(View.GONE);
			viewHolder.doc_main_layout.setVisibility(View.GONE);
			viewHolder.layoutView.setVisibility(View.GONE);
			viewHolder.tvFileExten.setVisibility(View.GONE);
			viewHolder.maplayout.setVisibility(View.GONE);
			viewHolder.layoutVcard.setVisibility(View.GONE);
			viewHolder.ll_sticker.setVisibility(View.GONE);
			viewHolder.sticker_img.setVisibility(View.GONE);
			viewHolder.ll_flur.setVisibility(View.GONE);
			viewHolder.ll_replylayout.setVisibility(View.GONE);
			// A positive reply chat id means this message answers another one.
			if (chatData.getReplyChatId() > 0)
				showReplyMesg(chatData, viewHolder, searchString);
			if (chatData.getMediaType().equals(MediaType.TEXT.toString())
					|| chatData.getMediaType().equals(
							MediaType.GROUP_USERS.toString())
					|| chatData.getMediaType().equals(
							MediaType.BIRTHDAY_WISH.toString())) {
				viewHolder.tv2_lastMsg.setVisibility(View.VISIBLE);
				viewHolder.text_layout.setVisibility(View.VISIBLE);
				String finalmsg = chatData.getMessage();
				// Html.fromHtml collapses plain newlines, so they are turned into br tags to keep
				// the line breaks.
				if (finalmsg != null && finalmsg.contains("\n")) {
					finalmsg = finalmsg.replace("\n", "<br/>");
				}
				// A message of the form a&:&hello carries an image address before the separator
				// and the text after it: a is loaded into the status image and hello is shown. A
				// message that begins with the separator is shown whole as plain text.
				if (finalmsg.contains("&:&") && !chatData.getMessage().startsWith("&:&")) {
					String funk = finalmsg.split("&:&")[0];
					String finalmsg1 = finalmsg.split("&:&", -1)[1];
					viewHolder.iv_statusimg.setVisibility(View.VISIBLE);
					Glide.with(this.getApplicationContext())
							.load(funk)
							.into(viewHolder.iv_statusimg);
					viewHolder.tv2_lastMsg.setText(Html.fromHtml(finalmsg1));
				} else {
					viewHolder.iv_statusimg.setVisibility(View.GONE);
					viewHolder.tv2_lastMsg.setText(Html.fromHtml(finalmsg));
				}
				// Highlighting rewrites the text view from finalmsg, so it runs after the plain
				// text has been set.
				if (searchString != null && !TextUtils.isEmpty(searchString)) {
					Util.setTextBg(context, viewHolder.tv2_lastMsg, finalmsg,
							searchString);

				}
			} else if (chatData.getMediaType().equals(
					MediaType.IMAGE.toString())) {
				viewHolder.ll_image.setVisibility(View.VISIBLE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				String filepath = null;
				String rootpath = MethodHelper.getRootPath(context);
				if (chatData.isCompose()) {
					filepath = rootpath + "/" + "Media/Images/Sent" + "/"
							+ chatData.getMessage();
				} else {
					filepath = rootpath + "/" + "Media/Images" + "/"
							+ chatData.getMessage();
				}
				// Phones use four fifths of the stored width: for mwidth 1080, 1080 minus 216
				// gives 864.
				int width = mwidth - (mwidth / 5);
				if (isTablet) {
					Display display = ((Activity) context).getWindowManager()
							.getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int displaywidth = size.x;
					int displayheight = size.y;
					// A tablet display of about 1280 by 800 in either orientation counts as small:
					// the check passes when one side is under 1300 and the other at most 800.
					if ((displaywidth < 1300 && displayheight <= 800)
							|| (displaywidth <= 800 && displayheight < 1300)) {
						// Small tablets use 40 percent of the stored width, half of mwidth minus
						// half of a fifth: mwidth 1200 gives 600 minus 120, which is 480. Images
						// taller than 500 get a 400 high frame; smaller ones get a frame as tall
						// as the image.
						width = (int) ((mwidth * 0.5) - ((mwidth / 5) * 0.5));
						if (chatData.getHeight() > 700) {
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											width, chatData.getHeight()));

							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											width, 400));
						} else if (chatData.getHeight() > 500) {
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											width, chatData.getHeight()));
							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											width, 400));
						} else {
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											width, chatData.getHeight()));
							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											width, chatData.getHeight()));
						}
					} else {
						// Larger tablets use 32 percent of the stored width: for mwidth 1600, 640
						// minus 128 gives 512. Tall images shrink by height band: above 800 to
						// 600, above 400 by 250, above 200 by 50. Example: a height of 600 becomes
						// 350 with a 450 frame.
						int imgwidth = (int) ((mwidth * 0.4) - (mwidth / 5 * 0.4));
						if (chatData.getHeight() > 800) {
							int img_height = 600;
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											imgwidth, img_height));
							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											imgwidth,
											LinearLayout.LayoutParams.WRAP_CONTENT));
						} else if (chatData.getHeight() > 400) {
							int img_height = chatData.getHeight() - 250;
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											imgwidth, img_height));
							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											imgwidth, img_height + 100));
						} else if (chatData.getHeight() > 200) {
							int img_height = chatData.getHeight() - 50;
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											imgwidth, img_height));
							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											imgwidth, img_height + 100));
						} else {
							int img_height = chatData.getHeight();
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											imgwidth, img_height));
							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											imgwidth,
											LinearLayout.LayoutParams.WRAP_CONTENT));
						}
					}

				} else {
					// Phones: very short images, 1 to 199 pixels high, get a fixed box of 600 on
					// xxxhdpi screens and 300 on all others.
					if (chatData.getHeight() > 0
							&& chatData.getHeight() < 200) {
						if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											width, 600));
							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											width, 600));

						} else {
							viewHolder.imageView
									.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
											width, 300));
							viewHolder.frame_video
									.setLayoutParams(new LinearLayout.LayoutParams(
											width, 300));

						}
					} else if (chatData.getHeight() > 0) {
						// Taller images keep their own height; the frame height depends on screen
						// density and on whether the image is above 700 or above 500, and shorter
						// images let the frame wrap. With the default density of 0 the last branch
						// applies, giving 300 high frames.
						if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
							if (chatData.getHeight() > 700) {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width, 800));
							} else if (chatData.getHeight() > 500) {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width, 600));
							} else {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width,
												LinearLayout.LayoutParams.WRAP_CONTENT));
							}
						} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
							if (chatData.getHeight() > 700) {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width, 500));
							} else if (chatData.getHeight() > 500) {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width, 400));
							} else {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width,
												LinearLayout.LayoutParams.WRAP_CONTENT));
							}
						} else {
							if (chatData.getHeight() > 700) {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width, 300));
							} else if (chatData.getHeight() > 500) {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width, 300));
							} else {
								viewHolder.imageView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												width, chatData.getHeight()));
								viewHolder.frame_video
										.setLayoutParams(new LinearLayout.LayoutParams(
												width,
												LinearLayout.LayoutParams.WRAP_CONTENT));
							}
						}
					} else {
						// A missing or zero height falls back to a 500 pixel box.
						viewHolder.imageView
								.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
										width, 500));
						viewHolder.frame_video
								.setLayoutParams(new LinearLayout.LayoutParams(
										width, 500));
					}

				}
				// The local file is used when present; otherwise the image is fetched from the
				// server's CHAT_FILES path using the stored file name. Local files larger than 2 *
				// 1024 * 1024 = 2097152 bytes are center-cropped.
				if (new File(filepath).exists()) {
					if (chatData.getMediaSize() > 2 * 1024 * 1024) {
						Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap()
								.centerCrop()
								.into(viewHolder.imageView);
					} else {
						Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap()
								.into(viewHolder.imageView);
					}

				} else {
					String fileName = chatData.getMessage();
					String urlString = UandMeApplication.server
							+ "CHAT_FILES/" + fileName;

					Glide.with(getApplicationContext()).load(urlString).asBitmap()
							.into(viewHolder.imageView);
				}
				viewHolder.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String userprofpic="";
						// The media viewer is opened with an empty profile picture.
						sendDataonClick(chatData, userprofpic);
					}
				});

			} else if (chatData.getMediaType().equals(
					MediaType.AUDIO.toString())) {

				viewHolder.audio_main_layout.setVisibility(View.VISIBLE);
				try {
					String mesg = chatData.getMessage();
					if (mesg != null && !TextUtils.isEmpty(mesg)) {
						// The displayed name drops everything up to the first underscore and the
						// final extension: 1234_song.mp3 shows as song.
						if (mesg.contains("_")) {
							mesg = mesg.substring(mesg.indexOf("_") + 1,
									mesg.length());
						}
						if (mesg.contains(".")) {
							mesg = mesg.substring(0, mesg.lastIndexOf("."));
						}
						viewHolder.tv_filename.setText(mesg);
					}
					String size = MethodHelper.convertSize(chatData
							.getMediaSize());
					viewHolder.tv_size.setText(size);
					// getDuration takes milliseconds, so the stored seconds are multiplied by 1000
					// as a long. A zero duration formats as 00:00 and hides both time labels;
					// otherwise the running time starts at 00:00 next to the total.
					String durationString = MethodHelper
							.getDuration((chatData.getDuration() * 1000L));
					if (durationString.equalsIgnoreCase("00:00")) {
						viewHolder.tvDuartion.setVisibility(View.GONE);
						viewHolder.tvDurationComplete.setVisibility(View.GONE);
					} else {
						viewHolder.tvDuartion.setVisibility(View.VISIBLE);
						viewHolder.tvDurationComplete
								.setVisibility(View.VISIBLE);
						viewHolder.tvDuartion.setText("00:00");
						viewHolder.tvDurationComplete.setText(durationString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (chatData.getMediaType().equals(
					MediaType.AUDIO_RECORD.toString())) {

				viewHolder.audio_main_layout.setVisibility(View.VISIBLE);
				try {
					// Voice recordings show the microphone symbol instead of the music symbol;
					// name, size and duration follow the same rules as the AUDIO branch.
					viewHolder.audio_mic_symbol.setVisibility(View.VISIBLE);
					viewHolder.iv_music_symbol.setVisibility(View.GONE);
					String mesg = chatData.getMessage();
					if (mesg != null && !TextUtils.isEmpty(mesg)) {
						if (mesg.contains("_")) {
							mesg = mesg.substring(mesg.indexOf("_") + 1,
									mesg.length());
						}
						if (mesg.contains(".")) {
							mesg = mesg.substring(0, mesg.lastIndexOf("."));
						}
						viewHolder.tv_filename.setText(mesg);
					}
					String size = MethodHelper.convertSize(chatData
							.getMediaSize());
					viewHolder.tv_size.setText(size);
					String durationString = MethodHelper
							.getDuration((chatData.getDuration() * 1000L));
					if (durationString.equalsIgnoreCase("00:00")) {
						viewHolder.tvDuartion.setVisibility(View.GONE);
						viewHolder.tvDurationComplete.setVisibility(View.GONE);
					} else {
						viewHolder.tvDuartion.setVisibility(View.VISIBLE);
						viewHolder.tvDurationComplete
								.setVisibility(View.VISIBLE);
						viewHolder.tvDuartion.setText("00:00");
						viewHolder.tvDurationComplete.setText(durationString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (chatData.getMediaType().equals(MediaType.DOC.toString())) {
				displayDoc(viewHolder, chatData);
			} else if (chatData.getMediaType().equals(
					MediaType.LOCATION.toString())) {
				displayMap(viewHolder, chatData);
			} else if (chatData.getMediaType()
					.equals(MediaType.VIDEO.toString())) {
				String rootpath = MethodHelper.getRootPath(context);

				String mesg = chatData.getMessage();
				viewHolder.ll_image.setVisibility(View.VISIBLE);
				viewHolder.iv_playIcon.setVisibility(View.VISIBLE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				String filepath;
				if (chatData.isCompose()) {
					// A message that already starts with the root path is a full path and is used
					// as is; otherwise it is a file name under the sent or received video folder.
					if (mesg != null && mesg.startsWith(rootpath)) {
						filepath = chatData.getMessage();
					} else {
						filepath = rootpath + "/" + "Media/Video/Sent" + "/"
								+ mesg;
					}
				} else {
					if (mesg != null && mesg.startsWith(rootpath)) {
						filepath = chatData.getMessage();
					} else {
						filepath = rootpath + "/" + "Media/Video" + "/" + mesg;
					}
				}

				final File file = new File(filepath);
				// Thumbnail sources in order: an http or https message, then the local file, then
				// the stored base thumbnail.
				if (mesg != null && !TextUtils.isEmpty(mesg)
						&& (mesg.toLowerCase().startsWith("https://") || mesg.toLowerCase().startsWith("http://"))) {
					Glide.with(getApplicationContext()).load(mesg).asBitmap()
							.into(viewHolder.imageView);
				} else if (file.exists()) {
					Glide.with(getApplicationContext()).load(file).asBitmap()
							.into(viewHolder.imageView);
				} else {
					Glide.with(getApplicationContext()).load(chatData.getBaseThumb()).asBitmap()
							.into(viewHolder.imageView);
				}
				final String filepath1 = filepath;
				viewHolder.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Playback starts only for a file on disk; a tap on a video without a
						// local file does nothing.
						if (file != null && file.exists()) {
							Intent tostart = new Intent(context,
									VideoPlayInternal.class);
							tostart.putExtra("path", filepath1);
							context.startActivity(tostart);
						}
					}
				});

			} else if (chatData.getMediaType().equals(
					MediaType.VIDEO_YOUTUBE.toString())) {

				viewHolder.tv2_lastMsg.setVisibility(View.VISIBLE);
				viewHolder.tv2_lastMsg.setText(Util.getStringResourceByName(
						this, R.string.YoutubeVideo));
			} else if (chatData.getMediaType().equals(
					MediaType.STICKER.toString())) {
				String url;
				url = chatData.getBaseThumb();
				// Sticker paths: a value starting with http is used as is, a bare name gets the
				// server plus STICKER_FILES/, and a value that already names STICKER_FILES only
				// gets the server prefix. Example: a.png becomes the server plus
				// STICKER_FILES/a.png. With no thumbnail the sticker area stays hidden.
				if (url != null && !TextUtils.isEmpty(url)) {
					String imageUrl;
					if (url.startsWith("http")) {
						imageUrl = url;
					} else {
						if (!url.contains("STICKER_FILES")) {
							imageUrl = UandMeApplication.server
									+ "STICKER_FILES/" + url;
						} else {
							imageUrl = UandMeApplication.server + url;
						}
					}
					viewHolder.ll_sticker.setVisibility(View.VISIBLE);
					viewHolder.sticker_img.setVisibility(View.VISIBLE);

					Glide.with(getApplicationContext()).load(imageUrl).asBitmap()
							.into(viewHolder.sticker_img);
				}

			}

			else if (chatData.getMediaType().equals(
					MediaType.GROUP_USERS.toString())) {

				viewHolder.tv2_lastMsg.setVisibility(View.VISIBLE);
				String finalmsg = chatData.getMessage();
				viewHolder.tv2_lastMsg.setText(finalmsg);
				if (searchString != null && !TextUtils.isEmpty(searchString)) {
					Util.setTextBg(context, viewHolder.tv2_lastMsg, finalmsg,
							searchString);

				}
			}

			else if (chatData.getMediaType().equals(
					MediaType.VCARD.toString())) {

				viewHolder.layoutVcard.setVisibility(View.VISIBLE);
				String number;
				// The vCard text is parsed through the database helper; the second line shows the
				// phone number, or the email when there is no number, or nothing.
				VcfContact.DataContact dc = dbHelper.doImport(
						chatData.getMessage(), true, context);
				number = dc.getPhone_no();
				if (number == null || TextUtils.isEmpty(number)) {
					String email = dc.getGmails();
					if (email != null && !TextUtils.isEmpty(email)) {
						number = email;
					} else {
						number = "";
					}

				}
				viewHolder.contact_name.setText(dc.getName());
				viewHolder.contact_number.setText(number);
			} else if (chatData.getMediaType().equals(
					MediaType.URL_CONTENT.toString())) {
				viewHolder.ll_flur.setVisibility(View.VISIBLE);
				String author = chatData.getAuthor();
				String linkTitle = chatData.getLinkTitle();
				// The author is HTML-decoded and appended after a bar, as Title | Author.
				if (author != null) {
					viewHolder.tv_link_title.setText(linkTitle + " | "
							+ Html.fromHtml(author));
				} else
					viewHolder.tv_link_title.setText(linkTitle);
				String linkDesc = chatData.getLinkDescription();
				viewHolder.tv_link_description.setText(linkDesc);
				if (searchString != null && !TextUtils.isEmpty(searchString)) {

					Util.setTextBg(context, viewHolder.tv_link_description,
							linkDesc, searchString);
				}

				viewHolder.tv_domain_link.setText(chatData.getLinkUrl());
				String mesg = chatData.getMessage();
				String text = "";
				if (mesg.startsWith("http:")) {
					String[] httpSplit = mesg.split("\\s+", 2);
					text = "<a href='" + httpSplit[0] + "'> " + httpSplit[0] + " </a>" + (httpSplit.length > 1 ? " " + httpSplit[1] : "");

				} else {
					if (mesg.contains("http")) {
						String[] strSplit = mesg.split("http");
						String firstSplitStr = strSplit[0];
						String secondSplitStr = strSplit[1];
						if (secondSplitStr.contains(" ")) {
							String[] scndSplit = secondSplitStr.split(" ");
							text = firstSplitStr + " <a href=' http"
									+ scndSplit[0] + "'>" + "  http"
									+ scndSplit[0] + " " + "</a>" + " "
									+ secondSplitStr.substring(secondSplitStr.indexOf(" ") + 1);
						} else {
							text = firstSplitStr + " <a href='http"
									+ secondSplitStr + "'>" + " http"
									+ secondSplitStr + " " + "</a>";
						}
					} else {
						text = "<a href='" + mesg + "'> " + mesg + " </a>";

					}
				}
				viewHolder.tv_url_link.setText(Html.fromHtml(text));

				// The favicon falls back to a stock drawable on error. The base thumbnail is drawn
				// at 30 by 30, and when there is none the thumbnail view is made invisible, which
				// keeps its space.
				Glide.with(this).load(chatData.getIconUrl())
						.error(R.drawable.jpg_png).into(viewHolder.ivlinkImg);
				if (chatData.getBaseThumb() != null) {

					Glide.with(this).load(chatData.getBaseThumb()).override(30,30)
							.error(R.drawable.jpg_png)
							.into(viewHolder.ivThumbnail);
				} else {
					viewHolder.ivThumbnail.setVisibility(View.INVISIBLE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Styles the document bubble from the extension of the stored file name; pdf, Word, text,
	 * Excel, PowerPoint, csv and zip have their own background and icon. An unknown extension is
	 * shown as upper-case text in place of the icon, so report.odt shows ODT, while a name ending
	 * in a dot or without any dot gets the generic file icon. The label is the part after the last
	 * underscore without its extension: 169_report.v2.pdf shows report.v2.
	 */
	private void displayDoc(ViewHolder holder, final ChatData chatData) {

		holder.doc_main_layout.setVisibility(View.VISIBLE);
		String rootpath = MethodHelper.getRootPath(context);
		String filepath;

		if (chatData.isCompose()) {

			filepath = rootpath + "/" + "Media/Documents/Sent" + "/"
					+ chatData.getMessage();
		} else {
			filepath = rootpath + "/" + "Media/Documents" + "/"
					+ chatData.getMessage();
		}

		File file = new File(filepath);
		String selectedDocUri = chatData.getMessage();

		if (selectedDocUri != null) {

			holder.ivDoc.setVisibility(View.VISIBLE);
			holder.doc_main_layout.setBackgroundColor(Color.TRANSPARENT);

			// Every extension branch sets the same padding and centering; only the background and
			// the icon differ.
			if (selectedDocUri.endsWith(".pdf")) {
				holder.doc_main_layout.setBackgroundResource(R.drawable.pdf_left);
				holder.doc_main_layout.setPadding(15, 10, 30, 10);
				holder.ivDoc.setImageResource(R.drawable.pdf);
				holder.doc_main_layout.setGravity(Gravity.CENTER);
			} else if (selectedDocUri.endsWith(".doc")
					|| selectedDocUri.endsWith(".docx")) {
				holder.doc_main_layout.setBackgroundResource(R.drawable.word_left);
				holder.doc_main_layout.setPadding(15, 10, 30, 10);
				holder.doc_main_layout.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.word);
			} else if (selectedDocUri.endsWith(".txt")) {
				holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
				holder.doc_main_layout.setPadding(15, 10, 30, 10);
				holder.doc_main_layout.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.file_txt);
			} else if (selectedDocUri.endsWith(".xls")) {
				holder.doc_main_layout.setBackgroundResource(R.drawable.excel_left);
				holder.doc_main_layout.setPadding(15, 10, 30, 10);
				holder.doc_main_layout.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.excel);

			} else if (selectedDocUri.endsWith(".xlsx")) {
				holder.doc_main_layout.setBackgroundResource(R.drawable.excel_left);
				holder.doc_main_layout.setPadding(15, 10, 30, 10);
				holder.doc_main_layout.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.excel);
			} else if (selectedDocUri.endsWith(".ppt")
					|| selectedDocUri.endsWith(".pptx")) {
				holder.doc_main_layout.setBackgroundResource(R.drawable.ppt_left);
				holder.doc_main_layout.setPadding(15, 10, 30, 10);
				holder.doc_main_layout.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.ppt);
			} else if (selectedDocUri.endsWith(".csv")) {
				holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
				holder.doc_main_layout.setPadding(15, 10, 30, 10);
				holder.doc_main_layout.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.file_csv);
			} else if (selectedDocUri.endsWith(".zip")) {
				holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
				holder.doc_main_layout.setPadding(15, 10, 30, 10);
				holder.doc_main_layout.setGravity(Gravity.CENTER);
				holder.ivDoc.setImageResource(R.drawable.file_zip);
			} else {
				if (selectedDocUri.contains(".")) {
					String mFileName = selectedDocUri.substring(
							selectedDocUri.lastIndexOf(".") + 1,
							selectedDocUri.length());
					if (mFileName != null && !TextUtils.isEmpty(mFileName)) {
						holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
						holder.doc_main_layout.setPadding(15, 10, 30, 10);
						holder.doc_main_layout.setGravity(Gravity.CENTER);
						holder.ivDoc.setVisibility(View.GONE);
						holder.layoutView.setVisibility(View.VISIBLE);
						holder.tvFileExten.setVisibility(View.VISIBLE);
						holder.tvFileExten
								.setText(""
										+ mFileName
												.toUpperCase());
					} else {
						holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
						holder.doc_main_layout.setPadding(15, 10, 30, 10);
						holder.doc_main_layout.setGravity(Gravity.CENTER);
						holder.ivDoc.setImageResource(R.drawable.file_other);
					}
				} else {
					holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
					holder.doc_main_layout.setPadding(15, 10, 30, 10);
					holder.doc_main_layout.setGravity(Gravity.CENTER);
					holder.ivDoc.setImageResource(R.drawable.file_other);
				}
			}

			String fileName = chatData.getMessage();
			// The last underscore is used here, while the audio branches of setMessage cut at the
			// first one.
			fileName = fileName.substring(fileName.lastIndexOf("_") + 1,
					fileName.length());
			if (fileName.contains(".")) {
				fileName = fileName.substring(0, fileName.lastIndexOf("."));
			}
			holder.tvFileName.setVisibility(View.VISIBLE);
			holder.tvFileName.setText(""
					+ fileName);

		} else
			{
			// A null message gets the generic bubble and icon and no file name label.
			holder.doc_main_layout.setBackgroundResource(R.drawable.new_bubble_left);
			holder.doc_main_layout.setPadding(15, 10, 30, 10);
			holder.doc_main_layout.setGravity(Gravity.CENTER);
			holder.ivDoc.setImageResource(R.drawable.file_other);
		}
	}

	/**
	 * Adapter over either likesData or a search result list; its own likesData field is whichever
	 * list it was given, not the activity's field of the same name. searchString is null for the
	 * unfiltered list and holds the query when filtered, and it is passed to setMessage for
	 * highlighting.
	 */
	public class ItemListAdapter extends ArrayAdapter<ChatOverview> {
		private List<ChatOverview> likesData;
		private String searchString;
		private LayoutInflater li;
		private Context mContext;

		public ItemListAdapter(Context context, List<ChatOverview> items,
				String searchString) {
			super(context, 0, items);
			mContext = context;
			likesData = items;
			this.searchString = searchString;
			li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * A row's id is its position.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Reuses row views through a ViewHolder stored under the R.id.holder tag, then fills
		 * sender and conversation names, the selection background, the date, the message content
		 * and the avatar, and wires every click handler on the row. The handlers capture this
		 * row's chatData, so each bind replaces the previous item's listeners. The document
		 * handler is attached outside the try, so it is wired even when binding throws, and it
		 * reads the item by position when tapped.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = li.inflate(R.layout.liked_chat_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(R.id.holder, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.holder);
			}
			try {
				holder.ll_replylayout.setVisibility(View.GONE);
				final ChatOverview chatOverview = likesData.get(position);
				final String contactName = chatOverview.getContactName();
				final String profilePic = chatOverview.getProfilePic();
				String mContactName = null;
				String number = chatOverview.getContactNumber();
				final String chatType = chatOverview.getChatType();
				boolean isMaster = false;

			// Group and channel rows: the sender is read from the overview's broadcast id. A
			// sender equal to the master contact is shown as You; otherwise the name comes from
			// the channel contact table for channels and nearby chats, or from the
			// recommended-contact names. The conversation name always goes in tv1_groupName.
			if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) || 
						chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
					number = Util.getPhonNumberFromUandMeId(chatOverview
							.getBroadCastUDID());
					String masterNumber = MethodHelper.getMasterContact(mContext);
					if (number != null && masterNumber != null
							&& number.equalsIgnoreCase(masterNumber)) {
						holder.tvUsername.setText("You");
						isMaster = true;
					} else {
						if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL
								.toString())) {
							mContactName =
									dbHelper.getChannelContactName(
											number);
							holder.tvUsername.setText(mContactName);
						} else{
						if (number != null) {
							if (chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))
								mContactName =
								dbHelper.getChannelContactName(
											number);
								else
							mContactName =dbHelper.getRecomChatContactNameForNotif(
										number);
							holder.tvUsername.setText(mContactName);
						}
					}
					}
					holder.tv1_groupName.setText(contactName);
				} else {
					// One-to-one rows: a sent message shows You as sender and the contact as
					// target, using the channel-table name for nearby chats; a received message
					// swaps them, and client-message chats use the overview's own contact name.
					if (chatOverview.isCompose()) {
						isMaster = true;
						holder.tvUsername.setText("You");
						if (chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY
								.toString()))
							holder.tv1_groupName.setText(
									dbHelper.getChannelContactName(
											number));
						else
							holder.tv1_groupName.setText(contactName);
					} else {
						if (chatType
								.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
										.toString())) {
							mContactName = contactName;
						} else if (chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY
								.toString()))
							mContactName = dbHelper.getChannelContactName(
									number);
						else
							mContactName = dbHelper.getRecomChatContactNameForNotif(number);
						holder.tvUsername.setText(mContactName);
						holder.tv1_groupName.setText("You");
					}
				}
				// Rebinding the highlight keeps recycled rows in step with each item's selected
				// flag; the colour is the one selectView applies.
				if (chatOverview.isSelected()) {
					convertView.setBackgroundColor(0x9934B5E4);
				} else {
					convertView.setBackgroundColor(Color.TRANSPARENT);

				}
				String likedmsgdate = null, likedmsgtime = null;
				final ChatData chatData = chatOverview.getChat();
				// The formatted date is split on spaces. A Yesterday value, or one containing a
				// slash, shows its first word as the date and words two and three as the time:
				// Yesterday 10:30 AM gives Yesterday and 10:30 AM. Any other value is shown whole
				// with the time hidden.
				String date = DateUtil
						.getLastSeenLikedDateString(DateUtil
								.getDateFromGMTString(chatData.getDate()));

				String[] date1 = date.split(" ");
				likedmsgdate = date1[0];
				if (date.contains("Yesterday")) {

					holder.tv3_time.setText(likedmsgdate);
					holder.tv_time.setVisibility(View.VISIBLE);
					likedmsgtime = date1[1] + " " + date1[2];
					holder.tv_time.setText(likedmsgtime);
				} else {
					if (!date.contains("/")) {
						holder.tv3_time.setText(date);
						holder.tv_time.setVisibility(View.GONE);
					} else {
						holder.tv3_time.setText(likedmsgdate);
						holder.tv_time.setVisibility(View.VISIBLE);
						likedmsgtime = date1[1] + " " + date1[2];
						holder.tv_time.setText(likedmsgtime);
					}
				}
				// The content area is filled after names and date, using this adapter's search
				// string.
				setMessage(holder, chatData, searchString);
				holder.user_img.setPadding(5, 5, 5, 5);

				// recName, set by buildChatOverview, is preferred for the letter avatar; the
				// contact name is the fallback.
				String displayName = chatOverview.getRecName();
				if (displayName == null || TextUtils.isEmpty(displayName))
					displayName = chatOverview.getContactName();
				// Your own messages use the master profile picture; without one, the position
				// string is passed as the picture and the letter tile is drawn from the master
				// name.
				if (isMaster) {
					String path = MethodHelper.getMasterProfilePicPath(mContext);
					String name = MethodHelper.getMasterContactName(mContext);
					if (path.length() > 0) {
						displayPic(path, holder.user_img, holder.tv_index,
								MethodHelper.getMasterContactName(mContext),
								position, true);
					} else {
						displayPic("" + position, holder.user_img,
								holder.tv_index, name, position, true);
					}

				} else {
					displayPic(profilePic, holder.user_img, holder.tv_index,
							displayName, position, true);
				}

				final ViewHolder holder1 = holder;
				holder.ivMap.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Location messages carry JSON with a locationobject holding lati,
							// longi and locationname. A null or empty contact name becomes Unknown
							// before MapActivity opens; a JSON error is logged and nothing opens.
							JSONObject obj = new JSONObject(chatData
									.getMessage());
							String latlng = obj.getJSONObject("locationobject")
									.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
											.getString("longi");
							String location = obj
									.getJSONObject("locationobject")
									.getString("locationname");
							String contactName =
							 UandMeApplication.getDBInstance(mContext).getContactName(
										chatData.getContactUandMeId());
							 if (contactName != null
										&& TextUtils.isEmpty(contactName)) {
									contactName = "Unknown";
								}
							 if (contactName == null)
									contactName = "Unknown";
							if (latlng.trim().length() > 1) {
								Intent intent = new Intent(mContext,
										MapActivity.class);
								intent.putExtra("latlng", latlng);
								intent.putExtra("contactname", contactName);
								intent.putExtra("lname", location);
								mContext.startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				holder.iv_audioPlay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// AudioController keeps an instance per chat. Play is ignored while that
						// instance is already playing; otherwise it is bound to this row's play
						// and pause buttons, seek bar and time labels, started on the sent or
						// received audio file, and the row switches to the pause button.
						if (!AudioController.getInstance(chatData).isPlaying()) {
							String rootpath = MethodHelper.getRootPath(mContext);
							String filepathPlay = rootpath + "/"
									+ (chatData.isCompose() ? "Media/Audio/Sent" : "Media/Audio") + "/"
									+ chatData.getMessage();
							AudioController
									.getInstance(chatData)
									.init(mContext,
											Uri.fromFile(new File(filepathPlay)))
									.setPlayView(holder1.iv_audioPlay)
									.setPauseView(holder1.iv_audioPause)
									.setSeekBar(holder1.seekBar)
									.setRuntimeView(holder1.tvDuartion)
									.setTotalTimeView(
											holder1.tvDurationComplete)
									.play(chatData);
							chatData.setPlayerState(PlayerState.PLAYING);
							setPlayerState(holder1, chatData);
						}

					}
				});
				holder.iv_audioPause.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pausing records PAUSED on the chat so setPlayerState shows the play
						// button again.
						AudioController.getInstance(chatData).pause();
						chatData.setPlayerState(PlayerState.PAUSED);
						setPlayerState(holder1, chatData);

					}
				});

				holder.walk_loc.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The walk, bus and car buttons pass w, r and d to Util.startDirection;
						// each handler first clears ChatScreenActivity.isMinimized and logs a JSON
						// error without acting.
						ChatScreenActivity.isMinimized = false;
						try {
							JSONObject obj = new JSONObject(chatData
									.getMessage());
							String latlng = obj.getJSONObject("locationobject")
									.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
											.getString("longi");
							Util.startDirection(latlng, "w", mContext);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});

				holder.bus_loc.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ChatScreenActivity.isMinimized = false;
						try {
							JSONObject obj = new JSONObject(chatData
									.getMessage());
							String latlng = obj.getJSONObject("locationobject")
									.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
											.getString("longi");

							Util.startDirection(latlng, "r", mContext);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
				holder.car_loc.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ChatScreenActivity.isMinimized = false;
						try {
							JSONObject obj = new JSONObject(chatData
									.getMessage());
							String latlng = obj.getJSONObject("locationobject")
									.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
											.getString("longi");

							Util.startDirection(latlng, "d", mContext);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
				holder.layoutVcard.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String imagePath = chatData.getMessage();
						// Opens the name card screen for the stored vCard path with import
						// switched off.
						Intent intent = new Intent(context, Namecard.class);
						intent.putExtra("storage_path", imagePath);
						intent.putExtra("import", false);
						context.startActivity(intent);

					}
				});
				holder.ll_flur.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							String urlString = chatData.getMessage();
							if (urlString != null
									&& !TextUtils.isEmpty(urlString)) {
								urlString = Html.fromHtml(urlString).toString();
								if (!urlString.toLowerCase().startsWith("http")) {
									String[] strSplit = urlString.split("http");
									String secondSplitStr = strSplit[1];
									urlString = "http" + secondSplitStr;
								} else if (urlString.contains("Http")) {
									String[] strSplit = urlString.split("Http");
									String secondSplitStr = strSplit[1];
									urlString = "http" + secondSplitStr;
								}
								urlString = urlString.trim().split("\\s+")[0];
								if (urlString != null
										&& !TextUtils.isEmpty(urlString)) {
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(urlString));
									startActivity(browserIntent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			holder.doc_main_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// The item is looked up again by position when tapped, and any error is
					// swallowed.
					try {
						ChatOverview chatOverview = likesData.get(position);
						ChatData chatData = chatOverview.getChat();
						displayDocument(chatData);
					} catch (Exception e) {
						// ignore exception
					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row's view lookups once per inflated row. It is static, so it reads the
	 * activity's static mRegular, which must be loaded before the first row is created.
	 */
	private static class ViewHolder {
		private ImageView user_img;
		private TextView tv1_groupName;
		private TextView tvUsername;
		private TextView tv2_lastMsg;
		private LinearLayout text_layout;
		private TextView tv3_time;
		private TextView tv_index;
		private ImageView imageView;
		private ImageView iv_playIcon;

		private LinearLayout audio_main_layout;
		private TextView tv_size;
		private ImageView iv_audioPlay, iv_audioPause;
		private TextView tv_filename;
		private SeekBar seekBar;
		private CustomTextView tvDuartion, tvDurationComplete;

		private LinearLayout doc_main_layout;
		private ImageView ivDoc;
		private LinearLayout layoutView;
		private CustomTextView tvFileName;
		private TextView tvFileExten;
		private ImageView iv_music_symbol, audio_mic_symbol;

		private LinearLayout maplayout;
		private ImageView ivMap;
		private CustomTextView tvLocName;
		private CustomTextView tvLocAddress;
		private LinearLayout car_loc, bus_loc, walk_loc;
		private LinearLayout layoutVcard;
		private TextView contact_name;
		private TextView contact_number;
		private LinearLayout ll_sticker, ll_image;
		private ImageView sticker_img;
		private TextView tv_time;
		private ImageView iv_statusimg;
		private FrameLayout frame_video;
		private RelativeLayout ll_flur;
		private ImageView ivThumbnail, ivlinkImg;
		private TextView tv_link_title, tv_link_description, tv_domain_link,
				tv_url_link;
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username, tv_reply_msg;
		private ImageView iv_reply_img, iv_thumb;

		public ViewHolder(View v) {
			user_img = (ImageView) v.findViewById(R.id.iv_chatoverview_user_pic);
			tv1_groupName = (TextView) v.findViewById(R.id.tv_chatoverview_user_name);
			tv1_groupName.setTypeface(mRegular);
			tvUsername = (TextView) v.findViewById(R.id.tv_username);
			tvUsername.setTypeface(mRegular);
			tv2_lastMsg = (TextView) v.findViewById(R.id.tv_chatoverview_last_msg);
			tv2_lastMsg.setTypeface(mRegular);
			text_layout = (LinearLayout) v.findViewById(R.id.text_layout);
			tv3_time = (TextView) v.findViewById(R.id.tv_chatoverview_time);
			tv3_time.setTypeface(mRegular);
			tv_index = (TextView) v.findViewById(R.id.tv_index);
			imageView = (ImageView) v.findViewById(R.id.chat_img);

			iv_playIcon = (ImageView) v.findViewById(R.id.my_video_play_icon);

			audio_main_layout = (LinearLayout) v
					.findViewById(R.id.audio_main_layout);
			tv_size = (TextView) v.findViewById(R.id.tv_size);
			iv_audioPlay = (ImageView) v.findViewById(R.id.iv_play);
			iv_audioPause = (ImageView) v.findViewById(R.id.iv_pause);
			tv_filename = (TextView) v.findViewById(R.id.tv_filename);
			tv_filename.setTypeface(mRegular);
			seekBar = (SeekBar) v.findViewById(R.id.seekbar);
			tvDuartion = (CustomTextView) v.findViewById(R.id.tv_duration_time);
			tvDuartion.setTypeface(mRegular);
			tvDurationComplete = (CustomTextView) v
					.findViewById(R.id.tv_duration_time_total);
			tvDurationComplete.setTypeface(mRegular);

			doc_main_layout = (LinearLayout) v.findViewById(R.id.doc_main_layout);
			ivDoc = (ImageView) v.findViewById(R.id.iv_doc);
			layoutView = (LinearLayout) v.findViewById(R.id.ll_doc);
			tvFileName = (CustomTextView) v.findViewById(R.id.tv_file_name);
			tvFileName.setTypeface(mRegular);
			tvFileExten = (TextView) v.findViewById(R.id.iv_doc_text);
			tvFileExten.setTypeface(mRegular);
			iv_music_symbol = (ImageView) v.findViewById(R.id.iv_music_symbol);
			audio_mic_symbol = (ImageView) v.findViewById(R.id.audio_mic_symbol);

			maplayout = (LinearLayout) v.findViewById(R.id.maplayout);
			ivMap = (ImageView) v.findViewById(R.id.iv_map);
			tvLocName = (CustomTextView) v.findViewById(R.id.tv_loc_name);
			tvLocName.setTypeface(mRegular);
			tvLocAddress = (CustomTextView) v.findViewById(R.id.tv_loc_address);
			tvLocAddress.setTypeface(mRegular);
			car_loc = (LinearLayout) v.findViewById(R.id.car_loc);
			bus_loc = (LinearLayout) v.findViewById(R.id.bus_loc);
			walk_loc = (LinearLayout) v.findViewById(R.id.walk_loc);

			layoutVcard = (LinearLayout) v.findViewById(R.id.ll_namecard);
			contact_name = (TextView) v.findViewById(R.id.contact_name);
			contact_name.setTypeface(mRegular);
			contact_number = (TextView) v.findViewById(R.id.contact_no);
			contact_number.setTypeface(mRegular);

			ll_sticker = (LinearLayout) v.findViewById(R.id.ll_sticker);
			ll_image = (LinearLayout) v.findViewById(R.id.ll_image);
			sticker_img = (ImageView) v.findViewById(R.id.sticker_img);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			tv_time.setTypeface(mRegular);

			iv_statusimg = (ImageView) v.findViewById(R.id.iv_statusimg);
			frame_video = (FrameLayout) v.findViewById(R.id.frame_video);
			ll_flur = (RelativeLayout) v.findViewById(R.id.ll_flur);
			ivThumbnail = (ImageView) v.findViewById(R.id.img_thumbnail);
			ivlinkImg = (ImageView) v.findViewById(R.id.chat_link_img);
			tv_link_title = (TextView) v.findViewById(R.id.chat_link_title);
			tv_link_title.setTypeface(mRegular);
			tv_link_description = (TextView) v
					.findViewById(R.id.chat_link_description);
			tv_link_description.setTypeface(mRegular);
			tv_domain_link = (TextView) v.findViewById(R.id.chat_link_url);
			tv_domain_link.setTypeface(mRegular, Typeface.BOLD);
			tv_url_link = (TextView) v.findViewById(R.id.chat_main_link_url);
			tv_url_link.setTypeface(mRegular);
			ll_replylayout = (LinearLayout) v
					.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView) v.findViewById(R.id.tv_rusername);
			tv_reply_username.setTypeface(mRegular);
			tv_reply_msg = (TextView) v.findViewById(R.id.tv_user_msg);
			tv_reply_msg.setTypeface(mRegular);
			iv_reply_img = (ImageView) v.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) v.findViewById(R.id.iv_thumb);

		}
	}

	/**
	 * Clears the list's child views and drops view references held in fields once the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listView != null)
			listView.removeAllViewsInLayout();
		tv_no_result = null;
		selectCount = null;
		ed_search = null;
		ll_nolikedmsgs = null;
		msgOptionsView = null;
		view = null;

	}

	/**
	 * Turns a stored chat row into a ChatOverview with display name, number, picture and unread
	 * count, or returns null when the row cannot be shown. The same ChatData fields carry
	 * different values per chat type: for admin and client chats broadcastUIDS holds the name and
	 * broadcastNames the picture, and for subscriptions broadcastUIDS holds the category id. Null
	 * comes from a null message, a missing group, channel, admin or subscription name, an unknown
	 * one-to-one contact, or a contact known only from broadcast chats.
	 */
	private ChatOverview buildChatOverview(ChatData chat) {
		boolean isOnline = false;
		String contactProfilePic = null;
		if (chat.getMessage() == null) {
			return null;
		}
		String mContactName = null;
		String contactName;
		String contactNumber;
		String contactStatus = "";
		String broadcastIds = "";
		String contact = chat.getContactUandMeId();
		if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
			// Group ids are stored with a Group/ prefix, which is removed before the name lookup.
			contact = contact.replace("Group/", "").trim();
			contactName = dbHelper.getGroupName(contact);
			broadcastIds = chat.getBroadcastNames();
			contactProfilePic = dbHelper.getContactProfilePicByUandMeId(broadcastIds);
			mContactName = dbHelper.getRecomChatContactName(Util.getPhonNumberFromUandMeIdONBroadCast(broadcastIds));
			contactNumber = contact;
			if (contactName == null || contactName.trim().length() == 0) {
				return null;
			}
		} else if (chat.getChatType().equals(ChatType.CHAT_CHANNEL.toString())) {
			Channelinfo channelinfo = dbHelper.getChannelbyId(contact);
			broadcastIds = chat.getBroadcastNames();
			contactProfilePic = dbHelper.getContactProfilePicByUandMeId(broadcastIds);
			mContactName = dbHelper.getRecomChatContactName(Util.getPhonNumberFromUandMeIdONBroadCast(broadcastIds));
			contactName = channelinfo.getChannelName();
			contactNumber = contact;
			if (contactName == null || contactName.trim().length() == 0) {
				return null;
			}
		}else if (chat.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
			// Broadcast rows show the stored broadcast names as their title and take the number
			// from the UandMe id.
			contactName = chat.getBroadcastNames();
			contact = chat.getContactUandMeId();
			mContactName = dbHelper.getRecomChatContactName(Util.getPhonNumberFromUandMeIdONBroadCast(contact));
			contactNumber = Util.getPhonNumberFromUandMeIdONBroadCast(contact);
			broadcastIds = chat.getBroadcastUIDS();
			contactProfilePic = dbHelper.getContactProfilePicByUandMeId(contact);
		}
		else if (chat.getChatType().equals(ChatType.CHAT_ADMIN.toString())
				|| chat.getChatType().equals(
						ChatType.CHAT_CLIENT_MESSAGES.toString())) {
			contactName = chat.getBroadcastUIDS();
			contactNumber = chat.getContactUandMeId();
			mContactName = contactName;
			contactProfilePic = chat.getBroadcastNames();
			if (contactProfilePic != null) {
				// Spaces in the picture address are percent-encoded: my logo.png becomes
				// my%20logo.png.
				contactProfilePic = contactProfilePic.replace(" ", "%20");
			}
			if (contactName == null || contactName.trim().length() == 0) {
				return null;
			}
		} else if (chat.getChatType().equals(
				ChatType.CHAT_SUBSCRIPTION.toString())) {
			String categoryId = chat.getBroadcastUIDS();
			SubscriptionModel subModel = dbHelper.getSubScriptionByCategoryId(
					contact, categoryId);
			if (subModel == null) {
				return null;
			}
			contactName = subModel.getCategoryName();
			contactNumber = subModel.getCategoryId();
			contactProfilePic = subModel.getCategoryLogo();
			mContactName = contactName;
			if (contactProfilePic != null) {
				contactProfilePic = contactProfilePic.replace(" ", "%20");
			}
			if (contactName == null || contactName.trim().length() == 0) {
				return null;
			}
		} else {
			// Contacts known only through broadcast chats are not listed.
			if (dbHelper.hasOnlyBroadcastChat(contact)) {
				return null;
			}
			ContactData contactData = dbHelper.getContactByUandMeId(contact);
			// the admin contact is built locally instead of read from the database
			if (contact!=null&&contact.trim().equalsIgnoreCase("05550100000")){
				contactData= Util.buildUandMeAdminContact1();
			}else if (contactData == null) {
				return null;
			}
			// Recommended contacts get their name from Util.getRecommendedName; all others use
			// their stored name.
			if (contactData.getContactStatus().equals(
					ContactStatus.RECOMMENDED.toString())) {
				contactName = Util.getRecommendedName(contactData);
			} else {
				contactName = contactData.getName();
			}
			contactProfilePic = contactData.getProfilePic();
			// A contact whose showProfilePic setting is off gets no picture, so the letter avatar
			// is drawn instead.
			if (contactData!=null&&contactData.getShowProfilePic()!=null&&contactData.getShowProfilePic().equalsIgnoreCase("off")){
				contactProfilePic=null;
			}
			mContactName = contactName;
			isOnline = contactData.isOnline();
			contactNumber = contactData.getNumber();
			if (contactData != null) {
				contactStatus = contactData.getContactStatus();
			}

		}

		String message = chat.getMessage();
		if (message == null) {
			message = "";
		}
		// The unread count is looked up by contact id and chat type; for groups the id is the one
		// without the Group/ prefix.
		int unreadCount = dbHelper.getUnreadChatCount(contact, chat.getChatType());

		ChatOverview chatOverview = new ChatOverview(contactNumber, contactName,
				contactProfilePic, unreadCount, isOnline, chat, contactStatus);
		chatOverview.setChatType(chat.getChatType());
		chatOverview.setBroadCastUDID(broadcastIds);
		chatOverview.setLastUserMsg(message);
		chatOverview.setId(chat.getId());
		// recName is the name used for the row's letter avatar.
		chatOverview.setRecName(mContactName);
		chatOverview.setWidth(chat.getWidth());
		chatOverview.setHeight(chat.getHeight());
		return chatOverview;
	}

	/**
	 * Draws a 100 by 100 circular avatar through the application helper, which also receives the
	 * index view, name and position for its letter fallback.
	 */
	private void displayPic(final String contactPic,
			final ImageView ivProfilePic, final TextView index,
			final String name, final int position, boolean isShowPic) {
		UandMeApplication.displayimageCircleWithLetters(contactPic, ivProfilePic, 100, 100, index, name,
				position, isShowPic);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.liked_messages;
	}

	/**
	 * Asks the database helper to update the liked status of stored chats, then hides the list,
	 * shows the empty hint and hides search and overflow. likesData and priorityData are not
	 * changed here.
	 */
	private void unstartAll() {

		dbHelper.updateChatLikedStatus();
		listView.setVisibility(View.GONE);
		ll_nolikedmsgs.setVisibility(View.VISIBLE);
		tv_no_result
				.setText("Tap and hold on any message in any chat to star it, so you can easily find it later.");
		tv_no_result.setTypeface(mRegular);

		menu.findItem(R.id.action_search).setVisible(false);
		menu.findItem(R.id.action_overflow).setVisible(false);
	}

	/************************* ActionMode Controller Methods *******************/

	public void selectView(int position, View v) {

		// Toggles one item in the selection and opens, refreshes or closes the toolbar to match.
		// The item comes from likesData, or from searchList while a search result exists, and its
		// id, overview and media type are added to or removed from the shared sets. Exceptions are
		// logged and leave the selection as it was at that point.
		try {
			ChatOverview chatOverview = likesData.get(position);

			boolean isShowCopy = false;
			boolean isShowShare = false, isText = false;
			String mediaType = null;
			if (searchList != null && !searchList.isEmpty()) {
				chatOverview = searchList.get(position);
			}
			ChatData chatData = chatOverview.getChat();
			if (chatData != null)
				mediaType = chatData.getMediaType();
			long id = chatOverview.getId();
			// An already selected id is removed along with its overview and media type, and the
			// toolbar view is taken off; otherwise the item is added and highlighted with the
			// colour getView uses.
			if (longselectedItemsIds != null
					&& longselectedItemsIds.contains(id)) {
				longselectedItemsIds.remove(id);
				longChatOverviews.remove(chatOverview);
				if (mediaType != null && setlist.contains(mediaType))
					setlist.remove(mediaType);
				chatOverview.setSelected(false);
				v.setBackgroundColor(Color.TRANSPARENT);
				if (msgOptionsView != null)
					toolbar.removeView(msgOptionsView);
			} else {
				longselectedItemsIds.add(id);
				longChatOverviews.add(chatOverview);
				if (mediaType != null)
					setlist.add(mediaType);
				chatOverview.setSelected(true);
				v.setBackgroundColor(0x9934B5E4);
			}
				
				// Copy is offered when any text message is selected; share when images, audio,
				// video or link messages are selected and no text is. Example: one text plus one
				// image hides both; two images show share only.
				if (setlist.contains(MediaType.TEXT.toString())) {
					isShowCopy = true;
					isShowShare = false;
					isText = true;
				}
				if (setlist.contains(MediaType.IMAGE.toString())
						|| setlist.contains(MediaType.AUDIO.toString())
						|| setlist.contains(MediaType.VIDEO.toString())
						|| setlist.contains(MediaType.URL_CONTENT.toString())) {
					if (isText == false) {
						isShowShare = true;
					}
					isShowCopy = false;
				}

			// With nothing left selected, selection mode ends and the title bar returns; showMenus
			// is not called on this path.
			if (isSelectedItemsEmpty()) {
				isActionModeOpened = false;
				if (view != null)
					view.setVisibility(View.VISIBLE);

			} else {
				// Once the toolbar has been built, its count label is refreshed and showActionMode
				// rebuilds it to update copy and share; on the very first selection selectCount is
				// still null, so the second check opens it.
				if (selectCount != null && longselectedItemsIds != null) {
					selectCount.setText(" " + longselectedItemsIds.size());
					showActionMode(isShowCopy, isShowShare);
				}
				if (!isActionModeOpened)
					showActionMode(isShowCopy, isShowShare);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<ChatOverview> getSelectedItems() {
		// A copy is returned so actions can iterate it while the selection sets are cleared.
		List<ChatOverview> list = new ArrayList<ChatOverview>(longChatOverviews);
		return list;
	}

	private boolean isSelectedItemsEmpty() {
		// A null or empty id set counts as no selection.
		return longselectedItemsIds == null || longselectedItemsIds.size() == 0 ? true
				: false;
	}

	private void hideMenus() {
		// Uses the menu stored by onPrepareOptionsMenu.
		menu.findItem(R.id.action_search).setVisible(false);
		menu.findItem(R.id.action_overflow).setVisible(false);
	}

	private void showMenus() {
		// Search and overflow show only when the list had content.
		if (isEmpty) {
			menu.findItem(R.id.action_search).setVisible(false);
			menu.findItem(R.id.action_overflow).setVisible(false);
		} else {
			menu.findItem(R.id.action_search).setVisible(true);
			menu.findItem(R.id.action_overflow).setVisible(true);
		}
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, the main screen's drawer is closed when one exists.
		super.onBackPressed();
		if (AppmainTabpager.drawer != null)
			AppmainTabpager.drawer.closeDrawers();
	}

	/**
	 * Opens or refreshes the selection toolbar. The options view is inflated once and reused; when
	 * it already exists it is removed first, because a view cannot be added to a parent while it
	 * still has one. It hides the title bar and menus, routes every action to onClick, starts copy
	 * and share hidden and shows them per the flags, re-reads selectCount, and hides the recall,
	 * resend, pin and long-press controls.
	 */
	private void showActionMode(boolean isShowCopy, boolean isShowShare) {
		isActionModeOpened = true;
		if (msgOptionsView == null) {
			msgOptionsView = LayoutInflater.from(context).inflate(
					R.layout.view_message_options, null);
		} else {
			toolbar.removeView(msgOptionsView);
		}
		view.setVisibility(View.GONE);
		hideMenus();
		toolbar.addView(msgOptionsView);

		RelativeLayout rl_longpress_icons = (RelativeLayout) msgOptionsView
				.findViewById(R.id.rl_longpress_icons);
		rl_longpress_icons.setVisibility(View.GONE);

		msgOptionsView.findViewById(R.id.removeaction)
				.setOnClickListener(this);

		ImageView copyAction = (ImageView) msgOptionsView
				.findViewById(R.id.copyaction);
		copyAction.setVisibility(View.GONE);
		copyAction.setOnClickListener(this);
		LinearLayout share_layout = (LinearLayout) msgOptionsView
				.findViewById(R.id.share_layout);
		share_layout.setVisibility(View.GONE);
		share_layout.setOnClickListener(this);
		if (isShowCopy) {
			copyAction.setVisibility(View.VISIBLE);
		}
		if (isShowShare) {
			share_layout.setVisibility(View.VISIBLE);
		}
		msgOptionsView.findViewById(R.id.fwdaction).setOnClickListener(this);

		msgOptionsView.findViewById(R.id.deleteaction).setOnClickListener(this);
		ImageView fav = (ImageView) msgOptionsView
				.findViewById(R.id.favouriteaction);
		// The favourite action is drawn with the hide icon; on this screen it unstars the
		// selection.
		fav.setBackgroundResource(R.drawable.favorites_hide);
		fav.setOnClickListener(this);
		selectCount = (TextView) msgOptionsView
				.findViewById(R.id.tv_selectedcount);
		msgOptionsView.findViewById(R.id.recall_layout).setVisibility(
				View.GONE);
		msgOptionsView.findViewById(R.id.resend_layout).setVisibility(
				View.GONE);
		msgOptionsView.findViewById(R.id.pin_layout).setVisibility(View.GONE);
	}

	/**
	 * Opens a row's conversation in AppmainTabpager with the name, number, chat type, chat id and
	 * an isfromFavorite marker. Group, channel, nearby and client chats send the overview's
	 * contact number and picture; one-to-one chats derive the phone number from the UandMe id;
	 * admin chats send that id itself; broadcasts send the broadcast id as number, bcUandMeId and
	 * toUandMeId; other types get an empty picture and blank name and number. The calls with an
	 * Intent inside go to the framework's startActivity.
	 */
	private void startActivity(int position) {
		try {
			ChatOverview chatOverview = null;
			// isSearch picks the list the position refers to.
			if (isSearch)
				chatOverview = searchList.get(position);
			else
				chatOverview = likesData.get(position);

			if (chatOverview != null) {
				Intent intent = new Intent(this, AppmainTabpager.class);
				String contactNumber = null, name = "", number = "";
				if (chatOverview != null
						&& chatOverview.getChat().getChatType()
								.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
					name = chatOverview.getContactName();
					String profilePic = chatOverview.getProfilePic();
					String groupNumber = chatOverview.getContactNumber();
					number = groupNumber;
					intent.putExtra("contactProfilePic", profilePic);
				} 
				else if (chatOverview != null
						&& chatOverview.getChat().getChatType()
						.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
					name = chatOverview.getContactName();
					String profilePic = chatOverview.getProfilePic();
					String groupNumber = chatOverview.getContactNumber();
					number = groupNumber;
					intent.putExtra("contactProfilePic", profilePic);
				}else if (chatOverview != null
						&& chatOverview.getChat().getChatType()
								.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
					contactNumber = Util.getPhonNumberFromUandMeId(chatOverview.getContactUandMeId());
					name = chatOverview.getContactName();
					number = contactNumber;
				} else if (chatOverview != null
						&& chatOverview.getChat().getChatType()
								.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
					name = chatOverview.getContactName();
					number = chatOverview.getContactUandMeId();
					intent.putExtra("contactProfilePic", chatOverview.getProfilePic());
				}else if (chatOverview != null
						&& chatOverview.getChat().getChatType()
						.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
					name = chatOverview.getContactName();
					String profilePic = chatOverview.getProfilePic();
					String groupNumber = chatOverview.getContactNumber();
					number = groupNumber;
					intent.putExtra("contactProfilePic", profilePic);
				} else if (chatOverview.getChat().getChatType()
						.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
					name = chatOverview.getContactName();
					String profilePic = chatOverview.getProfilePic();
					String groupNumber = chatOverview.getContactNumber();
					number = groupNumber;
					intent.putExtra("contactProfilePic", profilePic);
				} else if (chatOverview != null
						&& chatOverview.getChat().getChatType()
								.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
					intent.putExtra("bcUandMeId",
							chatOverview.getBroadCastUDID());
					intent.putExtra("toUandMeId",
							chatOverview.getBroadCastUDID());
					number = chatOverview.getBroadCastUDID();
					name = chatOverview.getContactName();
				} else {
					intent.putExtra("contactProfilePic", "");
				}
				intent.putExtra("contactName", name);
				intent.putExtra("contactNumber", number);
				intent.putExtra("chatType", chatOverview.getChat()
						.getChatType());
				intent.putExtra("isfromFavorite", true);
				intent.putExtra("chatId", chatOverview.getId());
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows play for a paused chat and pause otherwise, then sets the seek bar to the current
	 * position with a maximum of the duration in milliseconds, and formats both times through
	 * updateTime.
	 */
	private void setPlayerState(ViewHolder holder, ChatData chatData) {
		if (chatData.getPlayerState() == PlayerState.PAUSED.toString()) {
			holder.iv_audioPause.setVisibility(View.GONE);
			holder.iv_audioPlay.setVisibility(View.VISIBLE);
		} else {
			holder.iv_audioPlay.setVisibility(View.GONE);
			holder.iv_audioPause.setVisibility(View.VISIBLE);
		}
		holder.tvDuartion.setText("" + chatData.getCurrentPosition());
		holder.seekBar.setProgress(chatData.getCurrentPosition());
		holder.seekBar.setMax((int) (chatData.getDuration() * 1000L));
		updateTime(chatData, holder);
	}

	/**
	 * Splits the duration and current position into hours, minutes and seconds and writes them to
	 * the two labels; hours appear only when the duration has whole hours. Example: a 75 second
	 * clip at 5 seconds gives 00:05 / 01:15, split on the slash into 00:05 and 01:15 with the
	 * surrounding spaces kept.
	 */
	private void updateTime(ChatData chatData, ViewHolder holder) {
		// Duration is stored in seconds, while the current position is already in milliseconds.
		int duration = (int) chatData.getDuration() * 1000;
		int current = chatData.getCurrentPosition();
		int dSeconds = (duration / 1000) % 60;
		int dMinutes = (duration / (1000 * 60)) % 60;
		int dHours = (duration / (1000 * 60 * 60)) % 24;

		int cSeconds = (current / 1000) % 60;
		int cMinutes = (current / (1000 * 60)) % 60;
		int cHours = (current / (1000 * 60 * 60)) % 24;
		if (dHours == 0) {
			holder.tvDuartion.setVisibility(View.VISIBLE);
			holder.tvDurationComplete.setVisibility(View.VISIBLE);
			String[] timeIntervals = String.format(
					"%02d:%02d / %02d:%02d", cMinutes, cSeconds, dMinutes,
					dSeconds).split("/");
			holder.tvDuartion.setText(timeIntervals[0]);
			holder.tvDurationComplete.setText(timeIntervals[1]);

		} else {
			holder.tvDuartion.setVisibility(View.VISIBLE);
			holder.tvDurationComplete.setVisibility(View.VISIBLE);
			String[] timeIntervals = String.format(
					"%02d:%02d:%02d / %02d:%02d:%02d", cHours, cMinutes,
					cSeconds, dHours, dMinutes, dSeconds).split("/");
			holder.tvDuartion.setText(timeIntervals[0]);
			holder.tvDurationComplete.setText(timeIntervals[1]);
		}

	}

	/**
	 * Shows a location message: a static map at zoom 15 and 140 by 130 with a marker at the
	 * coordinates in the message's locationobject, plus the bold place name and the address. Bad
	 * JSON is logged and leaves the map area visible without new content.
	 */
	private void displayMap(ViewHolder holder, ChatData chatData) {
		holder.maplayout.setVisibility(View.VISIBLE);

		try {
			JSONObject obj = new JSONObject(chatData.getMessage());
			String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15"
					+ "&size="
					+ "140x130"
					+ "&sensor=false&maptype=roadmap&markers=color:red|"
					+ obj.getJSONObject("locationobject").getString("lati")
					+ ","
					+ obj.getJSONObject("locationobject").getString("longi");
			if (url != null) {
				UandMeApplication.displayimage(context, url, holder.ivMap, false, false,
						200, 200, null);
			}
			holder.tvLocName.setText(obj.getJSONObject("locationobject")
					.getString("locationname"));
			holder.tvLocName.setTypeface(holder.tvLocName.getTypeface(),
					Typeface.BOLD);
			holder.tvLocAddress.setText(obj.getJSONObject("locationobject")
					.getString("locationaddress"));

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
	/**
	 * Fills the reply preview above a message. The replied-to sender is You when its number equals
	 * the master number, otherwise the contact name, or the raw id when no name is found. Text
	 * follows the same a&:&text convention as setMessage, with highlighting while searching. For
	 * media replies the text is replaced by a label such as Image, Video (size), Voice message or
	 * Sticker, plus an icon and a thumbnail where one exists.
	 */
	private void showReplyMesg(ChatData mChatData, ViewHolder holder,String searchString) {
		try {
		if (mChatData != null) {
			holder.ll_replylayout.setVisibility(View.VISIBLE);
			holder.iv_thumb.setVisibility(View.GONE);
			holder.iv_reply_img.setVisibility(View.GONE);
			String mesg = mChatData.getReplyMesg();
			String uandMeId = mChatData.getReplyNumber();
			String mediaType = mChatData.getReplyMediaType();
			boolean isCompose = false;
			String masterNumber = dbHelper.getMasterNumber();
			if (uandMeId != null && masterNumber != null
					&& uandMeId.equals(masterNumber))
				isCompose = true;
			String mRootpath = MethodHelper.getRootPath(context);
			if (isCompose)
				holder.tv_reply_username.setText("You");
			else {
				String name = dbHelper.getContactName(uandMeId);
				if (name != null)
					holder.tv_reply_username.setText("" + name);
				else
					holder.tv_reply_username.setText(uandMeId);
			}
			if (mesg != null) {
				if (mesg.contains("\n")) {
					mesg = mesg.replace("\n", "<br>");
				}
				if (searchString != null && !TextUtils.isEmpty(searchString)) {
					if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
						String funk = mesg.split("&:&")[0];
						String finalmsg = mesg.split("&:&", -1)[1];
						holder.iv_thumb.setVisibility(View.VISIBLE);
						Glide.with(context.getApplicationContext())
								.load(funk).into(holder.iv_thumb);
						Util.setTextBg(context,holder.tv_reply_msg,finalmsg,searchString);
					} else {
						Util.setTextBg(context,holder.tv_reply_msg,mesg,searchString);
					}
				}
				else if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
					String funk = mesg.split("&:&")[0];
					String finalmsg = mesg.split("&:&", -1)[1];
					holder.iv_thumb.setVisibility(View.VISIBLE);
					Glide.with(context.getApplicationContext())
							.load(funk).into(holder.iv_thumb);
					holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
				} else {
					holder.tv_reply_msg.setText(Html.fromHtml(mesg));
				}
			}
			if (mediaType != null) {
				if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
					String filepath;
					if (isCompose)
						filepath = mRootpath + "/" + "Media/Images/Sent" + "/"
								+ mesg;
					else
						filepath = mRootpath + "/" + "Media/Images" + "/"
								+ mesg;

					// An image reply is previewed only while its file is on disk, using the reply
					// text as the file name.
					if (filepath != null && new File(filepath).exists()) {
						holder.iv_reply_img.setVisibility(View.VISIBLE);
						holder.tv_reply_msg.setText("Image");
						holder.iv_thumb.setVisibility(View.VISIBLE);
						Glide.with(context).load(new File(filepath))
								.asBitmap()
								.centerCrop()
								.into(holder.iv_reply_img);
					}

				} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO
						.toString())) {
					// Size labels come from MethodHelper.convertSize and are omitted when it
					// returns null.
					String size = MethodHelper.convertSize(mChatData
							.getReplyMediaSize());
					holder.tv_reply_msg.setText("Video "
							+ (size != null ? ("(" + size + ")") : ""));
					holder.iv_thumb
							.setImageResource(R.drawable.chat_videolist1);
					holder.iv_thumb.setVisibility(View.VISIBLE);
					holder.iv_reply_img.setVisibility(View.VISIBLE);
					// The video thumbnail is stored as Base64 and decoded to bytes for Glide;
					// without one a no-preview drawable is shown.
					String baseThumb = mChatData.getReplyMediaPath();
					if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
						byte[] bytes = Base64.decode(baseThumb,
								Base64.DEFAULT);
						Glide.with(context).load(bytes)
								.asBitmap()
								.centerCrop()
								.into(holder.iv_reply_img);
					} else {
						Glide.with(context)
								.load(R.drawable.nopreview)
								.asBitmap()
								.centerCrop()
								.into(holder.iv_reply_img);
					}

				} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD
						.toString())) {
					String size = MethodHelper.convertSize(mChatData
							.getReplyMediaSize());
					holder.tv_reply_msg.setText("Voice message "
							+ (size != null ? ("(" + size + ")") : ""));
					holder.iv_thumb
							.setImageResource(R.drawable.audio_symbol1);
					holder.iv_thumb.setVisibility(View.VISIBLE);
				} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
						.toString())) {
					String size = MethodHelper.convertSize(mChatData
							.getReplyMediaSize());
					holder.tv_reply_msg.setText("Audio "
							+ (size != null ? ("(" + size + ")") : ""));
					holder.iv_thumb
							.setImageResource(R.drawable.audio_symbol1);
					holder.iv_thumb.setVisibility(View.VISIBLE);
				} else if (mediaType
						.equalsIgnoreCase(MediaType.DOC.toString())) {

					// Document replies show the name after the last underscore without its
					// extension.
					String fileName = mesg.substring(mesg.lastIndexOf("_") + 1,
							mesg.length());
					if (fileName.contains(".")) {
						fileName = fileName.substring(0,
								fileName.lastIndexOf("."));
					}
					holder.tv_reply_msg.setText(fileName);
					holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
					holder.iv_thumb.setVisibility(View.VISIBLE);

				} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
						.toString())) {
					try {
						// The reply text of a location reply is the same JSON that displayMap
						// reads.
						JSONObject obj = new JSONObject(
								mesg);
						String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15"
								+ "&size="
								+ "140x130"
								+ "&sensor=false&maptype=roadmap&markers=color:red|"
								+ obj.getJSONObject("locationobject")
										.getString("lati")
								+ ","
								+ obj.getJSONObject("locationobject")
										.getString("longi");
						if (url != null) {
							holder.iv_reply_img
									.setVisibility(View.VISIBLE);
							UandMeApplication.displayimage(context, url,
									holder.iv_reply_img, false, false, 200,
									200, null);
						}
						holder.iv_thumb
								.setImageResource(R.drawable.chat_loclist1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						holder.tv_reply_msg.setText("Location");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mediaType.equalsIgnoreCase(MediaType.STICKER
						.toString())) {
					holder.tv_reply_msg.setText("Sticker");
					String url = mChatData.getReplyMediaPath();
					if (url != null && !TextUtils.isEmpty(url)) {
						String imageUrl;
						if (url.startsWith("http")) {
							imageUrl = url;
						} else {
							// Reply sticker paths only get the server prefix, while the main
							// sticker branch may also add STICKER_FILES/.
							imageUrl = UandMeApplication.server + url;
						}
						holder.iv_reply_img.setVisibility(View.VISIBLE);
						Glide.with(context).load(imageUrl)
								.asBitmap()
								.into(holder.iv_reply_img);
					}

				} else if (mediaType.equalsIgnoreCase(MediaType.VCARD
						.toString())) {
					holder.tv_reply_msg.setText("Contact");
					holder.iv_thumb.setImageResource(R.drawable.profile_username);
					holder.iv_thumb.setVisibility(View.VISIBLE);
					// Contact replies show Contact: and the parsed vCard name when one is found.
					VcfContact.DataContact dc = dbHelper.doImport(
							mesg, true,
							context);
					if (dc != null && dc.getName()!=null)
						holder.tv_reply_msg.setText("Contact: " + dc.getName());
				} 
			}
		}

	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	/**
	 * Opens the full-screen media viewer for an image unless that chat's upload is still ongoing
	 * in the queue, in which case a loading toast is shown. The chat id is sent as both msgId and
	 * chatId.
	 */
	private void sendDataonClick( ChatData mChatData ,String contactProfilePIc) {
		   try {
			   if(dbHelper.isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING)){
				   Util.showToast(this, Util.getStringResourceByName(this, R.string.loading));
			   }else{
			    Intent n = new Intent(this, MediaViewer.class);
				n.putExtra("usernum", mChatData.getContactUandMeId());
				n.putExtra("toUandMeId", mChatData.getContactUandMeId());
				n.putExtra("username","TestName" );
				n.putExtra("contactProfilePic", contactProfilePIc);
				n.putExtra("msgId", mChatData.getId() + "");
				n.putExtra("chatId", mChatData.getId() + "");
				n.putExtra("mediaType", mChatData.getMediaType());
				n.putExtra("chatType", mChatData.getChatType());
				startActivity(n);
			   }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Tells whether file lies inside folder after both paths are made canonical, which resolves ..
	 * segments and symbolic links. The separator is appended so a sibling folder with a longer
	 * name does not match: with base /r/Media/Images, /r/Media/Images2/a.jpg fails, and
	 * /r/Media/Images/../Audio/a.mp3 resolves outside and fails. An IOException while resolving
	 * counts as outside.
	 */
	private static boolean isInFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void displayDocument(ChatData chatData) {
		try {
			
			String mesg;
			String contentType;
			File file;
			String rootPath = Util.getValueFromSharedPreferences(
					"uandmedirectorypath",
					UandMeApplication.mInstance);
			String fileName = null;
			mesg = chatData.getMessage();
				fileName = rootPath + "/" + "Media/Documents/Sent" + "/"
						+ mesg;
				file = new File(fileName);
				if (!file.exists()) {
						fileName = rootPath + "/"
								+ "Media/Documents" + "/" + mesg;
						file = new File(fileName);
				}
				if (fileName.lastIndexOf(".") != -1) {
					String ext = fileName
							.substring(fileName.lastIndexOf(".") + 1);
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					contentType = mime.getMimeTypeFromExtension(ext);
				} else {
					contentType = null;
				}
			if (file.exists()
					&& isInFolder(rootPath + "/" + "Media/Documents", file)) {
				if (!TextUtils.isEmpty(contentType)
						&& !TextUtils.equals(contentType, "*/*")) {
					Intent target = new Intent();
					target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					target.setAction(android.content.Intent.ACTION_VIEW);
					// From Android N a FileProvider content URI with a read grant is used; earlier
					// versions pass a file URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Uri fileUri = FileProvider.getUriForFile(this,
								"com.galsano.letchat.provider", file);
						target.setDataAndType(fileUri, contentType);
					} else{
						target.setDataAndType(Uri.fromFile(file), contentType);
					}
					try {
						ChatScreenActivity.isDocOpened = true;
						startActivity(target);
						// After launching, the handlers for the intent are queried; when none is
						// found the intent is retyped as text/html and offered through a chooser
						// titled Open File.
						List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				                target, 0);
				        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
				        if(resInfo.size()>0){
					        for (int i = 0; i < resInfo.size(); i++) {
					        	ResolveInfo ri = resInfo.get(i);
								String packageName = ri.activityInfo.packageName;
								intentList.add(new LabeledIntent(target, packageName, ri
						                    .loadLabel(getPackageManager()), ri.icon));
					        }
				        }else if(intentList.size() < 2){
				        	target.setDataAndType(Uri.fromFile(file), "text/html");
				            Intent intent21 = Intent.createChooser(target, "Open File");
				            try {
				                startActivity(intent21);
				            } catch (ActivityNotFoundException e) {
				            	Toast.makeText(context,
								"HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
				            }
				        }
					} catch (android.content.ActivityNotFoundException anfe) {
				        // When no app handles the document's type, it is retried as text/html with
				        // the same URI, and a toast reports failure when that also has no handler.
				        target.setDataAndType(target.getData(), "text/html");
				        try {
				        	startActivity(target);
				        }
				        catch (android.content.ActivityNotFoundException anfe2) {
				            Toast.makeText(context,"HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
				        }
				    }
				}
			} else {
				// Also shown when the file exists but resolves outside the documents folder.
				Toast.makeText(context,"File path is incorrect.",Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Shows and edits one group chat's details: name, picture, creation date, mute state, shared media
 * and files, pinned and priority counts, and the member list. onCreate wires the views through
 * init, which reads the group row from the local database by the "groupId" extra, and onResume
 * rebuilds the member rows from that row's comma-separated number, name and imei columns.
 * Renaming, picture changes, member removal, making an admin, joining, leaving and activation each
 * run in an AsyncTask that posts a JSON request to a server service, then, on success, updates the
 * local database or closes the screen. A receiver on "loadgroups" refreshes the name, picture and
 * admin markers when other code changes the same group. Shared flags such as isInEditMode,
 * isNotJoined, isRemoved and groupActivate decide which actions the click handlers and menu offer.
 */
package com.galsano.letchat.groupchat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatMedia;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.GroupMentionsActivity;
import com.galsano.letchat.Pinnedmessages;
import com.galsano.letchat.Prioritymessages;
import com.galsano.letchat.ProfileImageZoom;
import com.galsano.letchat.R;
import com.galsano.letchat.SharedGroupFiles;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.ViewProfileNotificationsActivity;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.customviews.ExpandableHeightListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.attachments.CropImage;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for rows of the dialogs it builds, so onClick
 * switches on view ids from both, and as the item listener of the member list. Constants such as
 * TEMP_PHOTO_FILE_NAME come in unqualified through the inherited types.
 */
public class GroupInfoActivity  extends BaseActivity implements OnClickListener, Constants, SharedKeys, OnItemClickListener {


	/**
	 * Holds file paths, not bitmaps, of the image thumbnails already placed in the media strip;
	 * getMediaData stops adding once this list holds five entries.
	 */
	ArrayList<String> media_bitmaps = new ArrayList<>();
	/**
	 * True while the name editor is open. A click on the name icon then saves instead of opening
	 * the editor, and a click on the group picture opens the picture options instead of the zoom
	 * view.
	 */
	private boolean isInEditMode = false;
	private static Typeface mRegular;
	/**
	 * When true, the member count drops the "/500" suffix, no add-participants row is appended,
	 * and the leave and add-members menu items stay hidden.
	 */
	private boolean isCRmGroup = false;
	private boolean isCRM;

	private boolean isFromChat = false;
	private boolean isFromChatList = false;
	/**
	 * Set when this device's own number is missing from the group's number column; the overflow
	 * menu item is then hidden both in buildGroupMembers and in onPrepareOptionsMenu.
	 */
	private boolean isRemoved = false;
	private boolean isMuted = false;
	private boolean isGroup = false;

	/**
	 * Chooses between the admin delete dialog and the unjoin dialog when the leave item is picked.
	 */
	private boolean isGroupAdmin = false;
	private List<ChatData>chatData_user=new ArrayList<>();
	private TextView shared_notification,tv_group_mem_count,grp_members,tv_shared_content,tv_setting,notifications_sound,tv_status,tv_index_group,tv_grp_created_date,
			tv_mute_display,tv_mute,media_txt,media_count,pin_txt,priority_txt,pin_txt_count,priority_txt_count;
	private EditText ed_group_name;
	private ImageView group_image;
	private File mFileTemp,destination;
	private ImageView iv_ed_group_name,file_icon,iv_ed_chat,
			iv_notif,iv_twohr,iv_mute,iv_8hr,iv_week,iv_year;

	/**
	 * Permission list that requestContacts passes to requestPermissions.
	 */
	private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};
	private LinearLayout media_layout,images_ll,settings_layout,ll_mute,shared_content,ll_pin,ll_priority;
	private ScrollView scroll_group;
	private CollapsingToolbarLayout collapsingToolbarLayout=null;
	private TextView tv_groupname ;

	/**
	 * Activation state, read from the database in onPrepareOptionsMenu. With 0 the user can
	 * rename, add members and open member dialogs. With 1 the rename icon is hidden, and member
	 * taps and add-members get a "This group is Inactive" toast. ActiveGroup flips it after the
	 * server accepts the change.
	 */
	int groupActivate=0;
	/**
	 * Pinned message count for this group, shown beside its row and also added into the shared
	 * content total.
	 */
	private int pinnedData=0;
	private int priorityData=0;
	 MenuItem inactiveGroup;

private DeleteGroup deleteGroupAsync;
	private GroupNameAsync groupNameAsync;
	private TransparentProgressDialog dialog, progressDialog;
	/**
	 * Used as a set of admin numbers parsed from the multi-admin column; every value is 1. When it
	 * has entries, it alone decides which rows get the admin badge, and the member dialog hides
	 * the make-admin option for numbers in it.
	 */
	HashMap<String,Integer> mulitAdminHashMap=new HashMap<>();
	/**
	 * Maps each member number to the row object placed in groupMemberDetails. Both hold the same
	 * instance, so the update receiver can flip admin flags on a row and then just notify the
	 * adapter. Rebuilds overwrite entries by number rather than clearing the map.
	 */
	HashMap<String,GroupMemberDetails>membersHashMap=new HashMap<>();

	/**
	 * Number of the member being added to the phone's contacts. It is set before the contact
	 * editor opens, read when request 118 returns, then reset to "".
	 */
	private String userNum;
	/**
	 * Decides whether the picture options dialog offers removing the picture. It is set from the
	 * stored icon and again after each successful icon update or removal.
	 */
	private boolean hasGroupPic =false;

	/**
	 * Id of the invitation entry from the launching intent; it is removed from the notification
	 * queue once the invitation is accepted or declined.
	 */
	public String notifyQueueId;
	private NestedScrollView nested_scroll;
	private JoinedIntoGroup joinedIntoGroup;
	private UnJoinFromGroup unJoinFromGroup;
	/**
	 * True when the group row's joined column is "0". Rename, notification settings, mute and
	 * leave then show the invitation dialog instead of acting.
	 */
	private boolean isNotJoined;
	private String countryCode;
	/**
	 * Refreshes the group details and admin list when the group is updated
	 */
	BroadcastReceiver receiveUpdateChatUI = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast whose "id" extra equals this screen's groupId is handled; others
			// are ignored. Any exception inside is printed and dropped, so the receiver itself
			// never throws.
			try {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("id")) {
						final String id = bundle.getString("id");
						if (groupId != null && id != null) {
							if (groupId.equals(id)) {
								// Re-reads the row so that the number, name and imei columns used
								// by member removal and add-members match what the sender wrote.
								groupData = dbHelper.getGroupByGroupId(groupId);
								if (groupData != null) {
									contactnos = groupData.getContactnos();
									contactnames = groupData.getContactnames();
									imeinos = groupData.getImeinos();
									groupname=groupData.getGroupname();

									if (groupname != null && !TextUtils.isEmpty(groupname)) {
										collapsingToolbarLayout.setTitle(""+groupname);
									}

									// Recomputed from the new icon so the remove-picture option
									// follows the latest state.
									hasGroupPic =false;
									String profilePic = groupData.getGroupicon();
									if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
										hasGroupPic =true;
									}

									// A one-character icon value counts as a picture for
									// hasGroupPic but is not drawn.
									if (profilePic != null && !TextUtils.isEmpty(profilePic) && profilePic.length() > 1) {
										UandMeApplication.displayimageCircleWithLetters(profilePic, group_image, 200, 200, tv_index_group, groupname,
												2, true);
									}

									if (bundle.containsKey("newadmin")) {
										String newAdminNo = bundle.getString("newadmin");
										if (newAdminNo != null && !TextUtils.isEmpty(newAdminNo)) {
											if (membersHashMap != null && membersHashMap.containsKey(newAdminNo)) {
												// This object is the same instance held in
												// groupMemberDetails after buildGroupMembers, so the
												// two setters already change the row the adapter
												// draws.
												GroupMemberDetails memberDetails = membersHashMap.get(newAdminNo);
												memberDetails.setUserAdmin(true);
												memberDetails.setAdmin(true);
												int pos = groupMemberDetails.indexOf(memberDetails);
												if (pos > 0) {
													groupMemberDetails.set(pos, memberDetails);
												}

												// Parsed the same way as in buildGroupMembers:
												// "111,222" gives keys 111 and 222, "111" gives one
												// key, and an empty column leaves the set empty.
												multiAdminNos = groupData.getMultiAdminNos();
												mulitAdminHashMap = new HashMap<String, Integer>();
												if (multiAdminNos != null && !TextUtils.isEmpty(multiAdminNos)) {
													if (multiAdminNos.contains(",")) {
														ArrayList<String>adminList = new ArrayList<String>(Arrays.asList(multiAdminNos.split(",")));
														int ssize = adminList.size();
														for (int i=0;i<ssize;i++) {
															mulitAdminHashMap.put(adminList.get(i), 1);
														}
													} else {
														mulitAdminHashMap.put(multiAdminNos,1);
													}
												}

												// masterContact is this device's own number;
												// becoming admin here enables the add-participants
												// row below.
												if (newAdminNo.equals(masterContact)) {
													isAdmin = true;
												}
												// The add row is the last list entry and is named
												// "addNewGroup"; checking for it keeps repeated
												// broadcasts from appending a second one.
												boolean hasAddRow = !groupMemberDetails.isEmpty() && "addNewGroup".equals(groupMemberDetails.get(groupMemberDetails.size() - 1).getMemberName());
												if (isAdmin && !isCRmGroup && !hasAddRow) {
													groupMemberDetails.add(new GroupMemberDetails("addNewGroup", "", true, "", "", "", false,false));
												}
												grpadapter.notifyDataSetChanged();

												// Makes the framework call onPrepareOptionsMenu
												// again, so item visibility follows the new admin
												// state.
												invalidateOptionsMenu();
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Menu mainMenu;
	private MenuItem menuItem;
	private MenuItem addmembers;
	private MenuItem muteItem;
	MenuItem leaveGroup;
	private Dialog groupDalog;
	private String contactnos;
	private String contactnames;
	private String imeinos;

	private String group_imgpath;
	private String groupPicName;
	private String groupname;
	private ExpandableHeightListView listView;
	String[] colors = { "#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33","#E67E22", "#E74C3C","#8E85EE","#F28C48","#F2749A" };
	private ArrayList<GroupMemberDetails> groupMemberDetails;
	private GroupMemberAdapter grpadapter;
	private String groupId;
	private UandMeDbHelper dbHelper;
	ProgressBar progressBar;
	boolean isAdmin;
	private GroupMemberDetails addMemberDetails=null;
	private int addMemberPosition=-1;
	private Context context;
	private AppAlertDialog appAlert;
	private GroupData groupData;
	public String masterContact;
	private String multiAdminNos;
	/**
	 * Order matters here. context and the progress dialog come first because setCustomActionBar
	 * and init read context. init assigns every view field before the receiver is registered and
	 * before the pin and priority rows get their listeners. masterContact is set here for the
	 * member list that onResume builds later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=GroupInfoActivity.this;
		progressDialog = new TransparentProgressDialog(context, Util.getStringResourceByName(context, R.string.loading));
		hasGroupPic =false;
		// Joins the shared list of activities that home, back, open-chat and a successful member
		// removal all finish together.
		Util.createGroupInstance.add(GroupInfoActivity.this);
		mRegular = Util.getBold(context);
		Intent in = getIntent();
		if (in != null) {
			notifyQueueId = in.getStringExtra("notifyQueueId");
		}
		setCustomActionBar();
		setActionBarTitleHide(true);
		masterContact=MethodHelper.getMasterContact(GroupInfoActivity.this);
		init();
		// Registered on the application instance under the "loadgroups" action, so onDestroy must
		// unregister from that same instance.
		UandMeApplication.mInstance.registerReceiver(receiveUpdateChatUI, new IntentFilter("loadgroups"));
		// The pinned and priority rows open their lists for this group, passing the id under the
		// "contactid" extra.
		ll_pin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context, Pinnedmessages.class);
				in.putExtra("contactid",groupId);
				startActivity(in);
			}
		});
		ll_priority.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context, Prioritymessages.class);
				in.putExtra("contactid",groupId);
				startActivity(in);
			}
		});
	}

	/**
	 * Runs after onCreate and on every return to the screen, so members added elsewhere show up;
	 * it also resets the name-edit flag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			isInEditMode=false;
			buildGroupMembers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the member rows from the group row. The number, name and imei columns are
	 * comma-separated and parallel, so position i in each belongs to the same member: numbers
	 * "111,222", names "Ann,Bob" and imeis "x,y" give the rows Ann/111/x and Bob/222/y. The count
	 * comes from the numbers. If names or imeis have fewer entries, the lookup throws and the
	 * catch prints it; the list then keeps only the rows built so far, with no add row and no
	 * adapter refresh.
	 */
	private void buildGroupMembers() {
		try {
			if (groupId != null) {
				groupMemberDetails.clear();
				groupData = dbHelper.getGroupByGroupId(groupId);
				if (groupData != null) {
					contactnos = groupData.getContactnos();
					contactnames = groupData.getContactnames();
					imeinos = groupData.getImeinos();
					String createdBy = groupData.getCreatedby();

					String joinedString = groupData.getJoined();
					// Only the value "0", compared ignoring case, marks the invitation as pending.
					// The flag is not cleared here, so once set it stays true until a join
					// succeeds.
					if (joinedString != null && joinedString.equalsIgnoreCase("0")) {
						isNotJoined =true;
					}

					// menuItem is null until the menu is prepared; onPrepareOptionsMenu repeats
					// the hide using isRemoved.
					if (masterContact != null && contactnos != null) {
						if (!Arrays.asList(contactnos.split(",")).contains(masterContact)) {
							isRemoved =true;
							if (menuItem != null) {
								menuItem.setVisible(false);
							}
						}
					}

					List<String>nameslist=null, noslist=null, imeinolist=null;
					// This local isAdmin shadows the field and means that this device created the
					// group (created column "1"). It is copied into every row and later drives
					// both the add row and the admin options in the member dialog.
					boolean isAdmin=false, isUserAdmin=false;
					String groupCreated = groupData.getCreated();
					if (groupCreated != null && groupCreated.toString().equalsIgnoreCase("1")) {
						isAdmin =true;
					}
					// A null or empty column leaves its list null; the loop below then needs the
					// number column to be empty as well.
					if (contactnames != null && contactnames.length() > 0) {
						if (contactnames.contains(",")) {						
							nameslist = new ArrayList<String>(Arrays.asList(contactnames.split(",")));
						} else {
							nameslist = new ArrayList<String>();
							nameslist.add(contactnames);
						}			
					} 
					if (contactnos != null && contactnos.length() > 0) {
						if (contactnos.contains(",")) {						
							noslist = new ArrayList<String>(Arrays.asList(contactnos.split(",")));
						} else {
							noslist = new ArrayList<String>();
							noslist.add(contactnos);
						}			
					}
					if (imeinos != null && imeinos.length() > 0) {
						if (imeinos.contains(",")) {						
							imeinolist = new ArrayList<String>(Arrays.asList(imeinos.split(",")));
						} else {
							imeinolist = new ArrayList<String>();
							imeinolist.add(imeinos);
						}			
					}
					int size = 0;
					if (noslist != null) {
						size = noslist.size();
					}
					// With 12 numbers the label reads "12 /500", or "12 " when isCRmGroup is set.
					if (isCRmGroup) {
						tv_group_mem_count.setText(size+" ");
					} else {
						tv_group_mem_count.setText(size+" "+"/500");
					}

					// The admin set is rebuilt from scratch on every pass, so numbers dropped from
					// the column stop being marked.
					multiAdminNos = groupData.getMultiAdminNos();
					mulitAdminHashMap = new HashMap<String, Integer>();
					if (multiAdminNos != null && !TextUtils.isEmpty(multiAdminNos)) {
						if (multiAdminNos.contains(",")) {
							ArrayList<String>adminList = new ArrayList<String>(Arrays.asList(multiAdminNos.split(",")));
							int ssize = adminList.size();
							for (int i=0;i<ssize;i++) {
								mulitAdminHashMap.put(adminList.get(i), 1);
							}
						} else {
							mulitAdminHashMap.put(multiAdminNos,1);
						}
					}

					for (int i=0; i<size; i++) {
						String profilePic="", status="", statuspic ="";
						boolean isRecomm =false;
						String name = nameslist.get(i);
						String number = noslist.get(i);
						ContactData contactData =dbHelper.getContactByNumber(number);
						// The own row uses the locally stored picture, status text and status
						// picture, and is titled "You" instead of a looked-up name.
						if (number.equals(MethodHelper.getMasterContact(GroupInfoActivity.this))) {
							profilePic = Util.formatProfilePic(MethodHelper.getMasterProfilePicPath(context));
							status = MethodHelper.getMasterContactStatusMsg(context);
							statuspic =MethodHelper.getMasterContactStatusPic(context);
							name="You";
						} else {
							if (contactData != null) {
								profilePic = contactData.getProfilePic();
								// A contact whose picture setting is "off" gets a null picture, so
								// its row falls back to letters.
								if (contactData != null && contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")) {
									profilePic =null;
								}

								// A saved local contact name replaces the name stored in the group
								// column.
								String contactName = dbHelper.getContactName(number);
								if (contactName != null && !TextUtils.isEmpty(contactName)) {
									name =contactName;
								}

								statuspic =contactData.getStatusPic_Path();
								String contactStatus = contactData.getContactStatus();
								if (contactStatus != null && !TextUtils.isEmpty(contactStatus) && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
									isRecomm =true;
								}
								String lastSeen = contactData.getStatus();
								if (lastSeen != null && !TextUtils.isEmpty(lastSeen)) {
									status = contactData.getStatusMessage();
								} else {
									status = contactData.getStatusMessage();
								}
							} else {
								// Numbers with no local contact row get this fixed status text and
								// no picture.
								status = "Hey! I am available to chat with you";
							}
						}

						// When admins are listed in the multi-admin column, membership there
						// decides the badge. Otherwise the part after "/" in the created-by value
						// is compared, ignoring case, with this member's number: created-by
						// "abc/222" badges only the member 222.
						if (mulitAdminHashMap.size() > 0) {
							isUserAdmin =mulitAdminHashMap.containsKey(number);
						} else if (createdBy != null && createdBy.contains("/")) {
							String mcreatedBy = createdBy.split("/")[1];
							String imei = noslist.get(i);
							isUserAdmin = mcreatedBy.equalsIgnoreCase(imei);
						}

						// Argument order is name, number, creator flag, status, picture, imei,
						// admin badge and recommended flag; the add row passes "addNewGroup" as
						// its name with empty values.
						GroupMemberDetails members = new GroupMemberDetails(name,
																				number, 
																				isAdmin,
																				status,
																				profilePic,
																				imeinolist.get(i),
																				isUserAdmin, isRecomm);
						members.setStatuspath(statuspic);
						// Registered by number so the update receiver can find this exact row.
						membersHashMap.put(number, members);
						groupMemberDetails.add(members);
					}

					// Only the creator gets the add-participants row, and it is always last;
					// onItemClick relies on this when it treats the final position as "add".
					if (isAdmin && !isCRmGroup) {
						groupMemberDetails.add(new GroupMemberDetails("addNewGroup", "", true, "", "", "", false,false));
					}

					grpadapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Message ids, as strings, of this group's media messages; getMediaData parses each one with
	 * Long.valueOf.
	 */
	List<String>chatDataList;

	/**
	 * Fills the shared media strip. With no media ids the section is hidden. Otherwise the label
	 * shows the id count and up to five image thumbnails are added. Files are looked for under the
	 * root path, in "/Media/Images/Sent/" for sent messages or "/Media/Images/" for received ones,
	 * named by the message text. Non-image messages are skipped but still use up loop steps.
	 */
	private void getMediaData(String uid) {
		chatDataList=dbHelper.getPreviousChatMediaMqttIds(uid);
		if(chatDataList.size()==0){
			media_layout.setVisibility(View.GONE);
		}else {
			try {
				media_txt.setText(Util.getStringResourceByName(this,R.string.shared_media_profile));
				media_count.setText(""+chatDataList.size());
				// With 12 ids where the first six are images, the loop stops after the fifth
				// image, because the path list has reached five.
				for (int i=0; media_bitmaps.size() < 5 && i<chatDataList.size(); i++) {
					String bmp = null;
					ChatData mdc = dbHelper.getChatById(Long.valueOf(chatDataList.get(i)));

					String rootpath=MethodHelper.getRootPath(context);
					String filepath = null;
					if (mdc.isCompose()) {
						filepath=rootpath+"/Media/Images/Sent/" + mdc.getMessage();
					} else {
						filepath=rootpath + "/Media/Images/" + mdc.getMessage();
					}
					if (mdc.getMediaType().equals(MediaType.IMAGE.toString())) {
						bmp = filepath;
					}


					if (bmp != null) {
						media_bitmaps.add(bmp);
						// The click target is the message id, not the file path, since MediaViewer
						// takes a "msgId" extra.
						final String path = chatDataList.get(i);
						View v = LayoutInflater.from(context).inflate(R.layout.bc_media_item, null);

						ImageView img_media = (ImageView) v.findViewById(R.id.img_media1);
						Glide.with(getApplicationContext()).load(new File(bmp)).into(img_media);
						img_media.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (path != null && !TextUtils.isEmpty(path)) {
									Intent n = new Intent(context, MediaViewer.class);
									n.putExtra("msgId", "" + path);
									startActivity(n);
								}
							}
						});
						images_ll.addView(v);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Wires every view, reads the launch extras, and renders everything that comes straight from
	 * the group row: mute state, title, picture, creation date, media strip and counts. The member
	 * list itself is built later, in onResume.
	 */
	private void init() {
		groupPicName = "";
		isNotJoined=false;
		String state = Environment.getExternalStorageState();

		// The temporary photo lives on external storage when it is mounted, and in the app's
		// private files directory otherwise; gallery picks are copied into it before cropping.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		}
		else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		// The camera output file is named by the current time in the 17-digit pattern of day,
		// month, year, hour, minute, second and millisecond. The name is fixed once, when the
		// screen opens.
		SimpleDateFormat dateformat=new SimpleDateFormat("ddMMyyyyHHmmssSSS");
		destination=new File(Environment.getExternalStorageDirectory(), dateformat.format(Calendar.getInstance().getTime())+".jpg");

		appAlert = new AppAlertDialog(this);
		findViewById(R.id.img_more).setOnClickListener(this);
		dbHelper = UandMeApplication.getDBInstance(this);
		tv_group_mem_count=(TextView)findViewById(R.id.tv_group_mem_count);
		tv_group_mem_count.setTypeface(mRegular);

		ed_group_name=(EditText)findViewById(R.id.ed_grp_name);
		ed_group_name.setTypeface(mRegular);

		group_image=(ImageView)findViewById(R.id.iv_grp_img);
		group_image.setOnClickListener(this);

		iv_ed_group_name=(ImageView)findViewById(R.id.iv_ed_group_name);
		tv_groupname=(TextView)findViewById(R.id.tv_grp_name);
		tv_groupname.setTypeface(mRegular);
		tv_grp_created_date=(TextView)findViewById(R.id.tv_grp_numbers);
		tv_grp_created_date.setTypeface(mRegular);

		tv_index_group=(TextView)findViewById(R.id.tv_index_group);
		tv_index_group.setTypeface(mRegular);

		shared_notification=(TextView)findViewById(R.id.shared_notification);
		shared_notification.setTypeface(mRegular);

		pin_txt=(TextView)findViewById(R.id.pin_txt);
		pin_txt.setTypeface(mRegular);
		priority_txt=(TextView)findViewById(R.id.priority_txt);
		priority_txt.setTypeface(mRegular);

		priority_txt_count=(TextView)findViewById(R.id.priority_txt_count);
		priority_txt_count.setTypeface(mRegular);
		pin_txt_count=(TextView)findViewById(R.id.pin_txt_count);
		pin_txt_count.setTypeface(mRegular);

		ll_mute=(LinearLayout)findViewById(R.id.ll_mute);
		ll_mute.setOnClickListener(this);
		tv_mute_display=(TextView)findViewById(R.id.tv_mute_display);
		tv_mute_display.setTypeface(mRegular);
		iv_mute=(ImageView) findViewById(R.id.iv_groupuser_itemcheckbox);

		notifications_sound=(TextView)findViewById(R.id.notifications_sound);
		notifications_sound.setTypeface(mRegular);
		notifications_sound.setOnClickListener(this);

		findViewById(R.id.layout_itemcheckbox).setOnClickListener(this);

		grp_members=(TextView)findViewById(R.id.grp_members);
		grp_members.setTypeface(mRegular);
		tv_shared_content=(TextView)findViewById(R.id.tv_shared_content);
		tv_shared_content.setTypeface(mRegular);
		shared_content=(LinearLayout)findViewById(R.id.shared_content);
		shared_content.setOnClickListener(this);

		tv_grp_created_date.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv_grp_created_date.setSelected(true);
		listView = (ExpandableHeightListView) findViewById(R.id.groups);
		listView.setExpanded(true);
		collapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);

		listView.setOnItemClickListener(this);

		media_txt=(TextView)findViewById(R.id.media_txt);
		media_txt.setTypeface(mRegular);
		media_txt.setText(Util.getStringResourceByName(this,R.string.sMedia));
		media_txt.setOnClickListener(this);

		iv_ed_chat=(ImageView)findViewById(R.id.iv_ed_chat);
		iv_ed_chat.setOnClickListener(this);

		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_status.setTypeface(mRegular);

		tv_mute = (TextView) findViewById(R.id.tv_mute);
		tv_mute.setTypeface(mRegular);

		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setTypeface(mRegular);

		media_count = (TextView) findViewById(R.id.media_count);
		media_count.setTypeface(mRegular);

		iv_ed_group_name.setOnClickListener(this);
		media_layout = (LinearLayout) findViewById(R.id.media_layout);

		images_ll = (LinearLayout) findViewById(R.id.images_ll);

		ll_pin=(LinearLayout)findViewById(R.id.ll_pin);
		ll_priority=(LinearLayout)findViewById(R.id.ll_priority);
		groupMemberDetails = new ArrayList<GroupMemberDetails>();
		grpadapter = new GroupMemberAdapter(this, groupMemberDetails);
		listView.setAdapter(grpadapter);

		file_icon=(ImageView)findViewById(R.id.file_icon);
		// The "isFromChat" extra goes into isFromChatList. The isFromChat flag that home and back
		// read is set only when request 101 returns.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			groupId = extras.getString("groupId");
			if (extras.containsKey("isFromChat")) {
				isFromChatList = extras.getBoolean("isFromChat");
			}
		}

		if (groupId != null) {
			MethodHelper.displayLogmsg("Cliecked Group Id======", "Selected Group Id======="+groupId);
			groupData = dbHelper.getGroupByGroupId(groupId);				
			if (groupData != null) {
				boolean isMute= groupData.isMute();
				String muteTime= groupData.getMuteTime();
				// The stored mute end is epoch milliseconds held as text. While it still lies
				// ahead, the formatted end and the toggle-on image are shown. Once it has passed,
				// the mute is cleared in the database and notifications are switched back on. A
				// non-numeric value throws in parseLong, and the exception is only printed.
				if (isMute) {
					if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
						try {
							long mMutedate=Long.parseLong(muteTime);
							Calendar mcalendar = Calendar.getInstance();
							long currentDate=mcalendar.getTimeInMillis();
							if (mMutedate >= currentDate) {
								String mutedate = DateUtil.parseMuteTime(muteTime);
								if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
									tv_mute_display.setVisibility(View.VISIBLE);
									tv_mute_display.setText(mutedate);
									iv_mute.setImageResource(R.drawable.toggle_on);
								}
							} else {
								dbHelper.updateGroupMuteTime(groupId, "", false, "");
								dbHelper.updateGroupShowNotif(groupId, true);
								groupData.setShowNotif(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				groupname = groupData.getGroupname();
				group_imgpath = groupData.getGroupicon();


				if (groupname != null) {
					collapsingToolbarLayout.setTitle(groupname);
				}

				progressBar=(ProgressBar)findViewById(R.id.progressBar2);
				// Only icon values longer than two characters count here. For a web address, the
				// part after the last "/" becomes groupPicName: ".../GROUP_PICS/a.jpg" gives
				// "a.jpg". A later rename sends that name back as the icon.
				if (group_imgpath != null && !TextUtils.isEmpty(group_imgpath) && group_imgpath.length() > 2) {
					hasGroupPic =true;
					if (group_imgpath.startsWith("http://") || group_imgpath.startsWith("https://")) {						
						int start = group_imgpath.lastIndexOf("/");
						int end = group_imgpath.length();
						groupPicName  = group_imgpath.substring(start+1, end);
					}
					UandMeApplication.displayimageCircleWithLetters(group_imgpath, group_image, 200, 200, tv_index_group, groupname,
							0, true);
					// Tints the collapsing bar from the picture's palette and applies the bar's
					// title styles; both happen only when a picture exists.
					dynamicToolbarColor(group_imgpath);
					toolbarTextAppernce();
				} else {
					// Without a picture, the image view gets a fixed, centred 400 by 400 pixel
					// placeholder.
					FrameLayout .LayoutParams layoutParams = new FrameLayout.LayoutParams(400, 400);
					layoutParams.gravity = Gravity.CENTER;
					group_image.setLayoutParams(layoutParams);
					group_image.setBackgroundResource(R.drawable.nogroups1);
				}
				// The created date is stored as a GMT string and shown as "Created " followed by
				// the relative date text; a missing date clears the label.
				String created_date=groupData.getCreatedDate();
				if (created_date != null && !TextUtils.isEmpty(created_date)) {
					created_date = DateUtil.getLastSeenDateString(DateUtil.getDateFromGMTString(created_date));
					tv_grp_created_date.setText("Created " +created_date);
					tv_grp_created_date.setTypeface(mRegular);
				} else {
					tv_grp_created_date.setText("");
					tv_grp_created_date.setTypeface(mRegular);
				}
				getMediaData(groupId);
			}

			settings_layout = (LinearLayout) findViewById(R.id.settings_layout);
			settings_layout.setOnClickListener(this);
			// The mute flag is looked up by ChatScreenActivity.userNum, a static field of that
			// activity, not by this groupId; onPrepareOptionsMenu uses it for the mute item's
			// title.
			isMuted=dbHelper.isGroupMuted(ChatScreenActivity.userNum);

			nested_scroll=(NestedScrollView)findViewById(R.id.nested_scroll);
			nested_scroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			nested_scroll.smoothScrollTo(0, 0);
			scroll_group = (ScrollView)findViewById(R.id.scroll_group);
			scroll_group.setSmoothScrollingEnabled(true);
			scroll_group.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			scroll_group.smoothScrollTo(0, 0);
			// Document messages of this group. Their count plus the pinned count makes the shared
			// content total: 3 documents and 2 pinned messages show "5".
			chatData_user=dbHelper.getChatGroupUser(groupId,MediaType.DOC.toString());

			pinnedData=dbHelper.getMutualPinMessagescount(groupId);
			priorityData=dbHelper.getMutualPriorityMessagescount(groupId);

			pin_txt_count.setText(""+pinnedData);
			priority_txt_count.setText(""+priorityData);

			if(chatData_user!=null){

				tv_shared_content.setText(""+(chatData_user.size()+pinnedData));
				if(chatData_user.size()>0){
					file_icon.setVisibility(View.VISIBLE);
					shared_notification.setText("Files");
				}else {
					file_icon.setVisibility(View.VISIBLE);
				}
			}else {
				tv_shared_content.setText(""+pinnedData);
			}
		}
	}
	/**
	 * Request code passed to requestPermissions for the contacts permission.
	 */
	private static final int REQUEST_CONTACTS = 1;
	/**
	 * Opens the system contact editor prefilled with the number; the result returns as request
	 * 118. When the contacts permission is missing, this only asks for it, so the user has to tap
	 * again after granting it.
	 */
	private void startAddContactActivity(String userNum) {
		if (!requestContacts()) {
			Intent addContactIntent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
			if (userNum != null) {
				addContactIntent.putExtra(Intents.Insert.NAME, "");
				addContactIntent.putExtra(Intents.Insert.PHONE, userNum);				
			}

			addContactIntent.putExtra("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", true);
			addContactIntent.putExtra("finishActivityOnSaveCompleted", true);
			startActivityForResult(addContactIntent, 118);
		}
	}

	/**
	 * Confirms removing one member. Yes starts DeleteGroup only when a network is available;
	 * otherwise an alert says there is no internet.
	 */
	private void showGroupDeleteDialog(final String groupId, final GroupMemberDetails item) {
		UandMeDialog dialog = new UandMeDialog(this, "Delete "+item.getMemberName(),
				Util.getStringResourceByName(this,R.string.group_mem_del)+" "+ item.getMemberName() + " "
				+ Util.getStringResourceByName(this, R.string.group_delete_infoact)+" "+ groupname+" ?",
				Util.getStringResourceByName(this,R.string.yes),Util.getStringResourceByName(this,R.string.no),new DialogCallback() {
			public void onSuccess() {
				if (Util.isNetworkAvailable(context)) {
					startAsyncTask(groupId, item);
				} else {
					appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
				}
			}
			public void onFailure() {
			}
		});
		dialog.show();
	}
	/**
	 * Leaving the foreground closes the member dialog and the progress dialog, and cancels any
	 * pending removal or rename. A cancelled task skips onPostExecute, so its toasts and screen
	 * closing never happen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (groupDalog != null && groupDalog.isShowing()) {
			groupDalog.dismiss();
		}
		dismissProgress();
		stopAsyncTask();
		stopGroupNameAsyncTask();
	}
	/**
	 * Cancels all four task kinds and unregisters the receiver from the application instance it
	 * was registered on; the view fields are then set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			dismissProgress();
			stopAsyncTask();
			stopGroupNameAsyncTask();
			stopJoinedAsyncTask();
			stopUnjoinFromGroupAsyncTask();
			UandMeApplication.mInstance.unregisterReceiver(receiveUpdateChatUI);
			tv_grp_created_date = null;
			tv_group_mem_count = null;
			media_txt = null;
			tv_index_group = null;
			shared_notification = null;
			tv_shared_content = null;
			media_count = null;
			tv_status = null;
			grp_members = null;
			tv_setting = null;
			notifications_sound = null;
			tv_mute_display = null;
			ed_group_name = null;
			group_image = null;
			iv_ed_group_name = null;
			file_icon = null;
			iv_ed_chat = null;
			iv_mute = null;
			if (listView != null) {
				listView.removeAllViewsInLayout();
			}
			media_layout = null;
			images_ll = null;
			settings_layout = null;
			ll_mute = null;
			shared_content = null;
			scroll_group = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A cancelled task cannot be restarted, so the reference is dropped and the next start builds
	 * a new task.
	 */
	private void stopAsyncTask() {
		if (deleteGroupAsync !=null) {
			deleteGroupAsync.cancel(true);
			deleteGroupAsync=null;
		}
	}
	
	/**
	 * An AsyncTask can run only once. A finished task is discarded and replaced. A running task is
	 * left alone, so a second request made meanwhile is ignored. A fresh or pending task is
	 * executed.
	 */
	private void startAsyncTask(String groupId, GroupMemberDetails item) {
		if (deleteGroupAsync !=null && deleteGroupAsync.getStatus()==Status.FINISHED) {
			deleteGroupAsync.cancel(true);
			deleteGroupAsync=null;
		}
		if (deleteGroupAsync == null) {
			deleteGroupAsync = new DeleteGroup(groupId, item);
		}
		if (deleteGroupAsync != null && deleteGroupAsync.getStatus() != Status.RUNNING) {
			deleteGroupAsync.execute(false);
		}
	}
	
	/**
	 * Closes any current progress dialog first, so the field only ever refers to one dialog.
	 */
	private void showProgress(String msg) {
		dismissProgress();
		dialog = new TransparentProgressDialog(this, msg);
		dialog.show();
	}

	private void dismissProgress() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog=null;
		}
	}
	
	/**
	 * Removes one member on a background thread. On success, every activity in the shared group
	 * list is finished; on failure, a toast names the member.
	 */
	class DeleteGroup extends AsyncTask<Boolean, String, Boolean>{
		private String mgroupId;
		private GroupMemberDetails item;
		
		public DeleteGroup(String groupId, GroupMemberDetails item) {
			mgroupId = groupId;
			this.item = item;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(GroupInfoActivity.this, R.string.dltloading_mywall));			
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return deleteFromGroup(mgroupId, this.item);
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				for (Activity a:Util.createGroupInstance) {
					a.finish();
				}
			} else {				
				Toast.makeText(context, Util.getStringResourceByName(GroupInfoActivity.this, R.string.unable_to_delete_group)+(item !=null ? item.getMemberName(): "")+
						Util.getStringResourceByName(GroupInfoActivity.this, R.string.group_delete_infoact), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Builds the three member columns without the removed member, matching numbers and imeis
	 * each on its own trimmed value and names by the position of the removed number, then asks
	 * the server to drop the member. It runs on the background thread of DeleteGroup.
	 */
	protected boolean deleteFromGroup(String groupId, GroupMemberDetails item) {
		boolean status = false;
		String name = item.getMemberName();
		String mobile_num = item.getMemberNumber();
		String imei = item.getImei();
		
		// Each column is split on commas without trimming; the matching below trims both sides, so
		// " 222" still matches "222".
		String[] group_contacts = contactnos.split(",");
		String[] groupNames = contactnames.split(",");
		String[] groupImeis = imeinos.split(",");

		String update_numbers="";		
		String updateNames="";		
		String updateImeis="";
		
		// Numbers "111,222,333" with 222 removed build ",111,333", and the next step cuts the
		// leading comma to give "111,333".
		for (String st:group_contacts) {
			if (!st.trim().equals(mobile_num.trim())) {
				update_numbers=update_numbers+","+st;
			}
		}
		
		update_numbers=update_numbers.substring(1);
		
		// Names follow the number at the same position: names "Ann,Bob,Cid" with numbers
		// "111,222,333" and 222 removed give "Ann,Cid". Names past the end of the number list are
		// kept.
		for (int i = 0; i < groupNames.length; i++) {
			if (i >= group_contacts.length || !group_contacts[i].trim().equals(mobile_num.trim())) {
				updateNames=updateNames+","+groupNames[i];
			}
		}
		
		updateNames=updateNames.substring(1);
		
		// Imeis are matched by their own value rather than by position, so every entry equal to
		// the member's imei is dropped.
		for (String st:groupImeis) {
			if (!st.trim().equals(imei.trim())) {
				updateImeis=updateImeis+","+st;				
			}
		}
	    updateImeis=updateImeis.substring(1);
	    
	    status=deleteGroupNumberServiceReq(groupId, mobile_num, name, update_numbers, updateNames, updateImeis, item);
		return status;
	}	

	/**
	 * Sends only the removed number to the "DeleteGroupContacts" service. The rebuilt columns are
	 * written to the local row only after the reply's "Status" is "Success", ignoring case. Any
	 * other reply, an empty reply or an exception returns false and leaves the row unchanged.
	 */
	protected boolean deleteGroupNumberServiceReq(String groupId, String number, String name, String updatedNumbers, String updatedNames,
			                                      String updateImeis, GroupMemberDetails item) {
		boolean status = false;
		String no=MethodHelper.getMasterContact(this);
		try {
			JSONObject obj=new JSONObject();
			obj.put("AdminMobileNo",no);
			obj.put("AdminIMEINo",MethodHelper.getIMEI(context));
			obj.put("GroupId",groupId);
			obj.put("ContactsList",number);
			String result = MethodHelper.getServiceResponse_ClientMsgs(obj, "DeleteGroupContacts");
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsa = new JSONObject(result);
				if (jsa != null && jsa.length() > 0) {
					if (jsa.has("Status")) {
						String message = jsa.getString("Status");
						if (message != null && message.equalsIgnoreCase("Success")) {
							status = true;
							dbHelper.updateGroupDetailsById(groupId, updateImeis, updatedNames,updatedNumbers);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	/**
	 * Handles clicks from the screen's own views and from the mute dialog rows; both are
	 * registered with this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When the screen was reached back from a chat (request 101), the chat screen is reopened,
		// preceded by a "channelleft" broadcast if the group is in activation state 1. Every
		// activity in the shared list is then finished, this one included.
		case R.id.home:
			if (isFromChat) {
				if(groupActivate==1){
					Intent in=new Intent("channelleft");
					in.putExtra("group","group");
					LocalBroadcastManager.getInstance(UandMeApplication.mInstance).sendBroadcast(in);
				}
				startChatActivity();
			}
			for (Activity a:Util.createGroupInstance) {
				a.finish();
			}
			break;

		case R.id.img_more:
			showChatMedia();
			break;
			// Opens the shared files list only when document messages exist; otherwise the row
			// stops responding to clicks.
			case R.id.shared_content:
				if(chatData_user!=null && chatData_user.size()>0){
				Intent groupfiles=new Intent(this, SharedGroupFiles.class);
				groupfiles.putExtra("id", groupId);
				startActivity(groupfiles);
			}else{
				shared_content.setClickable(false);
				shared_notification.setFocusable(false);
			}
			break;
		// Duration rows of the mute dialog; imageViewSelected keeps exactly one of them selected.
		case R.id.layout_two:
			imageViewSelected("2");
			break;
			case R.id.layout_eight:
				imageViewSelected("8");
				break;
		case R.id.layout_week:
			imageViewSelected("week");
			break;
		case R.id.layout_year:
			imageViewSelected("year");
			break;

		// The notification toggle is written to the database at once, whether the dialog is later
		// confirmed or cancelled.
		case R.id.layout_notif:
			if (iv_notif.isSelected()) {
				groupData.setShowNotif(false);
				iv_notif.setSelected(false);
				dbHelper.updateGroupShowNotif(groupId,false);
			} else {
				groupData.setShowNotif(true);
				iv_notif.setSelected(true);
				dbHelper.updateGroupShowNotif(groupId,true);
			}
			break;
		// In edit mode, the picture opens the options dialog and leaves edit mode. Otherwise only
		// a web address opens the zoom view, and a local or empty path shows the no-picture toast.
		case R.id.iv_grp_img:
			if(isInEditMode){
				enableEditMode();
				showOptPopup();
			} else {
				if (group_imgpath != null && (group_imgpath.startsWith("http://") || group_imgpath.startsWith("https://"))) {
					Intent in = new Intent(context, ProfileImageZoom.class);
					in.putExtra("isGroup",true);
					in.putExtra("number", groupname);
					in.putExtra("pic",group_imgpath);
					startActivity(in);
				} else {
					Util.showToast(context, Util.getStringResourceByName(context, R.string.noprofilepic));
				}
			}
			break;
		// Opens the group chat and finishes every activity in the shared list.
		case R.id.iv_ed_chat:
			Intent n = new Intent(context, AppmainTabpager.class);
			n.putExtra("contactName", groupname);
			n.putExtra("contactNumber", groupId);
			n.putExtra("chatType", ChatType.CHAT_GROUP.toString());
			startActivity(n);
			for (Activity a:Util.createGroupInstance) {
				a.finish();
			}
			break;
		// Works in two taps. The first opens the editor filled with the current name. The second
		// sends a rename when the trimmed text is non-empty and differs from the current name,
		// then closes the editor either way. A member whose own number is no longer in the group
		// gets neither.
		case R.id.iv_ed_group_name:
			if (isNotJoined && groupId != null && groupname != null) {
				showConfirmationDialogSubscribe(groupId, groupname);
			} else {
				if (contactnos != null && !Arrays.asList(contactnos.split(",")).contains(MethodHelper.getMasterContact(context))) {
					break;
				}

				if (!isInEditMode) {
					enableDoneMode();
				} else {
					String mGroupName=ed_group_name.getText().toString().trim();
					
					// groupPicName is sent as the icon along with the rename; isPicEdited false
					// makes the request carry the "name" flag.
					if(mGroupName !=null && !TextUtils.isEmpty(mGroupName) && groupname !=null && !groupname.equals(mGroupName)){
						if (Util.isNetworkAvailable(context)) {
							startGroupNameAsyncTask(mGroupName, groupPicName, false);
						} else {
							appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
						}
					}
					enableEditMode();
				}
				// The keyboard is requested after both taps, including the one that closes the
				// editor.
				Util.showKeyboard(this);
			}
			break;
		// Opens the notification settings screen for this group; a pending invitation is offered
		// first instead.
		case R.id.notifications_sound:
			if (isNotJoined && groupId != null && groupname != null) {
				showConfirmationDialogSubscribe(groupId, groupname);
			} else {
				if (groupId != null) {
				Intent viewprofile = new Intent(context,ViewProfileNotificationsActivity.class);
				viewprofile.putExtra("chatType", ChatType.CHAT_GROUP.toString());
				viewprofile.putExtra("contactNumber", groupId);
				startActivity(viewprofile);
			}}
			break;
		
		// Passing isLayoutClick as true makes Cancel in the dialog leave the current mute state as
		// it is.
		case R.id.ll_mute:
			showmuteDialog(true);
			break;
			
		// When muted, the toggle unmutes at once, clearing the end time and label in the database,
		// the cached row and the screen. When not muted, it opens the dialog, where Cancel also
		// clears the mute because isLayoutClick is false.
		case R.id.layout_itemcheckbox:
			if(groupData.isMute()){
				dbHelper.updateGroupShowNotif(groupId, true);
				dbHelper.updateGroupMuteTime(groupId, "", false,"");
				groupData.setMute(false);
				groupData.setShowMuteTime("");
				groupData.setMuteTime("");
				iv_mute.setImageResource(R.drawable.toggle_off);
				groupData.setShowNotif(true);
				tv_mute_display.setVisibility(View.GONE);
				Util.broadcastUIIntentChatList_refrsh(this);
			} else {
				showmuteDialog(false);
			}
			break;			
		}
	}
	

	/**
	 * The dialog's row images are stored in fields so that imageViewSelected, called from onClick,
	 * can change their selection; they are reassigned every time the dialog opens. OK computes the
	 * end time from now for the selected duration and stores it with its label "2", "8", "week" or
	 * "year".
	 */
	private void showmuteDialog(final boolean isLayoutClick) {
		final Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_mute);
		dialog.show();
		
		iv_twohr=(ImageView)dialog.findViewById(R.id.iv_two_hours);
		iv_8hr=(ImageView)dialog.findViewById(R.id.iv_hours);
		iv_week=(ImageView)dialog.findViewById(R.id.iv_week);
		iv_year=(ImageView)dialog.findViewById(R.id.iv_year);
		iv_notif=(ImageView)dialog.findViewById(R.id.iv_notifications);
		
		// The notification toggle starts from the cached show-notifications flag.
		if (groupData.isShowNotif()) {
			iv_notif.setSelected(true);
		} else {
			iv_notif.setSelected(false);
		}
		
		// A current mute preselects its stored duration label; when the group is not muted, two
		// hours is preselected.
		if(groupData.isMute()){
			String selectedTime = groupData.getShowMuteTime();
			if (selectedTime != null && !TextUtils.isEmpty(selectedTime)) {
				if (selectedTime.equals("2")) {
					iv_twohr.setSelected(true);
				} else if (selectedTime.equals("8")) {
					iv_8hr.setSelected(true);
				} else if (selectedTime.equals("week")) {
					iv_week.setSelected(true);
				} else if (selectedTime.equals("year")) {
					iv_year.setSelected(true);
				}
			}
		} else {
			iv_twohr.setSelected(true);
		}
		
		TextView cancel_forward=(TextView)dialog.findViewById(R.id.cancel_forward);
		TextView ok_forward=(TextView)dialog.findViewById(R.id.ok_forward);
		
		dialog.findViewById(R.id.layout_two).setOnClickListener(this);
		dialog.findViewById(R.id.layout_eight).setOnClickListener(this);
		dialog.findViewById(R.id.layout_week).setOnClickListener(this);
		dialog.findViewById(R.id.layout_year).setOnClickListener(this);
		dialog.findViewById(R.id.layout_notif).setOnClickListener(this);
		
		cancel_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!isLayoutClick) {
					dbHelper.updateGroupShowNotif(groupId, true);
					dbHelper.updateGroupMuteTime(groupId, "",false,"");
					groupData.setMute(false);
					groupData.setShowMuteTime("");
					groupData.setMuteTime("");
					iv_mute.setImageResource(R.drawable.toggle_off);
					groupData.setShowNotif(true);
					tv_mute_display.setVisibility(View.GONE);
				}
			}
		});
		
		ok_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Calendar mcalendar = Calendar.getInstance();
				if (iv_twohr.isSelected()) {
					// At 10:00 the end becomes 12:00 the same day, stored as epoch milliseconds
					// together with the label "2".
					mcalendar.add(Calendar.HOUR, 2);
					dbHelper.updateGroupMuteTime(groupId, ""+mcalendar.getTimeInMillis(), true, "2");
					String muteTime=""+mcalendar.getTimeInMillis();
					if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
						String mutedate = DateUtil.parseMuteTime(muteTime);
						if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
							tv_mute_display.setVisibility(View.VISIBLE);
							tv_mute_display.setText(mutedate);
						}
					}
					groupData.setMute(true);
					groupData.setShowMuteTime("2");
					groupData.setMuteTime(""+mcalendar.getTimeInMillis());
					iv_mute.setImageResource(R.drawable.toggle_on);
				} else if (iv_8hr.isSelected()) {
					mcalendar.add(Calendar.HOUR, 8);
					dbHelper.updateGroupMuteTime(groupId, ""+mcalendar.getTimeInMillis(), true, "8");
					String muteTime=""+mcalendar.getTimeInMillis();
					if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
						String mutedate = DateUtil.parseMuteTime(muteTime);
						if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
							tv_mute_display.setVisibility(View.VISIBLE);
							tv_mute_display.setText(mutedate);
						}
					}
					groupData.setMute(true);
					groupData.setShowMuteTime("8");
					groupData.setMuteTime(""+mcalendar.getTimeInMillis());
					iv_mute.setImageResource(R.drawable.toggle_on);
				} else if (iv_week.isSelected()) {
					// Adding one to the day-of-week-in-month field moves the date forward seven
					// days.
					mcalendar.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
					dbHelper.updateGroupMuteTime(groupId, ""+mcalendar.getTimeInMillis(), true, "week");
					String muteTime=""+mcalendar.getTimeInMillis();
					if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
						String mutedate = DateUtil.parseMuteTime(muteTime);
						if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
							tv_mute_display.setVisibility(View.VISIBLE);
							tv_mute_display.setText(mutedate);
						}
					}
					groupData.setMute(true);
					groupData.setShowMuteTime("week");
					groupData.setMuteTime(""+mcalendar.getTimeInMillis());
					iv_mute.setImageResource(R.drawable.toggle_on);
				} else if (iv_year.isSelected()) {
					mcalendar.add(Calendar.YEAR, 1);
					dbHelper.updateGroupMuteTime(groupId, ""+mcalendar.getTimeInMillis(), true, "year");
					String muteTime=""+mcalendar.getTimeInMillis();
					if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
						String mutedate = DateUtil.parseMuteTime(muteTime);
						if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
							tv_mute_display.setVisibility(View.VISIBLE);
							tv_mute_display.setText(mutedate);
						}
					}
					groupData.setMute(true);
					groupData.setShowMuteTime("year");
					groupData.setMuteTime(""+mcalendar.getTimeInMillis());
					iv_mute.setImageResource(R.drawable.toggle_on);
				}
				// The chat list is asked to refresh after OK, whichever duration was chosen.
				Util.broadcastUIIntentChatList_refrsh(GroupInfoActivity.this);
			}
		});
	}
	
	/**
	 * Opens the chat screen on this group, or with no extras at all when request 101 has cleared
	 * groupId.
	 */
	private void startChatActivity() {
		if (groupname == null) {
			groupname = "";
		}
			
			if (groupId != null && !TextUtils.isEmpty(groupId)) {
				Intent n = new Intent(context, AppmainTabpager.class);
				n.putExtra("contactName",groupname);
				n.putExtra("contactNumber",groupId);
				n.putExtra("chatType", ChatType.CHAT_GROUP.toString());
				startActivity(n);
			} else {
				Intent n = new Intent(context, AppmainTabpager.class);
				startActivity(n);
			}			
	}
	/**
	 * Gallery leads to request 1 and camera to request 2; both continue through cropping (request
	 * 3) and then upload. Remove sends an icon update with an empty file name. The keyboard is
	 * closed first because the name editor may be open.
	 */
	public void showOptPopup() {
		if (ed_group_name != null) {
			Util.dismissKeyboard(context,ed_group_name);
		}
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_profileimage_opt);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.width=WindowManager.LayoutParams.MATCH_PARENT;
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		
		TextView text01=(TextView) dialog.findViewById(R.id.tv_from_gallery);
		text01.setTypeface(mRegular);
		TextView profile_dialogue=(TextView) dialog.findViewById(R.id.profile_dialogue);
		profile_dialogue.setTypeface(mRegular);
		TextView text02=(TextView) dialog.findViewById(R.id.tv_from_camera);
		text02.setTypeface(mRegular);
		TextView tv_remove_pic=(TextView) dialog.findViewById(R.id.tv_remove_pic);
		tv_remove_pic.setTypeface(mRegular);
		ImageView img_close=(ImageView)dialog.findViewById(R.id.dialog_iv_close);
		
		// Remove is offered only while hasGroupPic is true.
		if (hasGroupPic) {
			tv_remove_pic.setVisibility(View.VISIBLE);
		}
		
		img_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		text01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pickFromGallery();
			}
		});
		text02.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				takePicfromCamera();
			}
		});
		
		// Removal reuses the icon update path with an empty file name; isPicEdited true makes the
		// request carry the "icon" flag.
		tv_remove_pic.setOnClickListener(new OnClickListener() {
			
			@Override
		public void onClick(View v) {
				dialog.dismiss();
				if (Util.isNetworkAvailable(context)) {
					startGroupNameAsyncTask(groupname, "", true);
				} else {
					appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
				}
				enableEditMode();
			}
		});		
	}
	/**
	 * Util.ENABLE_PATTERN is set before leaving the app for the picker, and cleared when any
	 * result comes back.
	 */
	private void pickFromGallery() {
		Util.ENABLE_PATTERN=true;
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 1);
	}
	/**
	 * On Android 7 and later, the camera gets a content URI from FileProvider for the destination
	 * file, which is created first; earlier versions get a plain file URI. On newer versions
	 * nothing starts when no camera app can handle the intent.
	 */
	private void takePicfromCamera() {
		try {
			Util.ENABLE_PATTERN=true;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (intent.resolveActivity(getPackageManager()) != null) {
					try {
						destination.createNewFile();
						Uri photoURI = FileProvider.getUriForFile(this, "com.galsano.letchat.provider", destination);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
						startActivityForResult(intent, 2);
					} catch (Exception e) {
						e.printStackTrace();
						Util.showToast(this, "Sorry unable to take photo");
					}
				}
			}else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
				startActivityForResult(intent, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.showToast(this, "Sorry unable to take photo");
		}
	}

	/**
	 * Only RESULT_OK results are handled, and the superclass is called only for those. Requests 1
	 * and 2 lead to cropping, 3 is the crop result, 101 marks a return to chat, and 118 is the
	 * contact editor.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.ENABLE_PATTERN=false;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The picked image is copied into mFileTemp so the crop screen works on a file path;
			// the streams are closed both after the copy and in finally.
			case 1:
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					inputStream = getContentResolver().openInputStream(data.getData());
					fileOutputStream = new FileOutputStream(mFileTemp);
					MethodHelper.copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					startCropImage();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try { if (fileOutputStream != null) fileOutputStream.close(); } catch (Exception ignored) {}
					try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) {}
				}
				break;
			case 2:
				// From here on, mFileTemp points at the camera file, so later gallery picks on
				// this screen overwrite it.
				mFileTemp=destination;
				startCropImage();
				break;

			case 3:
				// A missing "path" extra means there is no crop result. The bitmap itself is
				// decoded from mFileTemp.
				String path = data.getStringExtra("path");
				if (path == null) {
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

				if (bitmap != null) {
					// The cropped picture is shown as a circle immediately; if the upload fails,
					// GroupNameAsync redraws the previous picture.
					setUserBubbleImage(bitmap);

					String filePath = mFileTemp.getAbsolutePath();
					if (filePath != null) {
						// The local file path goes to the upload task as the file name; the task
						// replaces it with the server name after the upload.
						startGroupNameAsyncTask(groupname, filePath, true);
					}
				}
				break;
			// Clears the group id and sets the return-to-chat flag, so home and back reopen the
			// chat screen without a group.
			case 101:
				groupId = null;
				isFromChat=true;
				break;
				
			// The saved contact is looked up by the id at the end of the returned URI. Its display
			// name is stored locally with status ADDED and sent to the server with the country
			// code. It is also written into the member row recorded when the dialog opened, and
			// that row loses its recommended mark.
			case 118:		
				if (userNum ==null || TextUtils.isEmpty(userNum)) {
					break;
				}

				// The status is set to ADDED as soon as the editor returns a contact URI, even if
				// no display name is found.
				if (data != null && data.getData() != null && data.getData().getLastPathSegment() != null) {
					dbHelper.updateContactStatus(userNum, ContactStatus.ADDED.toString());
					Cursor cur = getContentResolver().query(Contacts.CONTENT_URI, null, Contacts._ID + " = ?",
							new String[] { data.getData().getLastPathSegment() }, null);
					if (cur != null) {
						try {
							if (cur.getCount() > 0) {
								while (cur.moveToNext()) {
									String name = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
									if (name != null && !TextUtils.isEmpty(name)) {

										dbHelper.updateContactNameandStatus(userNum, name,ContactStatus.ADDED.toString());

										String countryCode = "";
										ContactData contact = dbHelper.getContactByNumber(userNum);
										if (contact != null && contact.getCountryCode() != null) {
											countryCode = contact.getCountryCode();
										}

										MethodHelper.sendContactToSever(context, userNum, countryCode, name,
												MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context));

										try {
											// addMemberPosition and addMemberDetails come from the
											// member dialog; the delete icon path sets only
											// userNum and leaves them as they were.
											if (addMemberPosition != -1 && addMemberDetails != null && grpadapter != null) {
												addMemberDetails.setMemberName(name);
												addMemberDetails.setRecomm(false);
												groupMemberDetails.set(addMemberPosition, addMemberDetails);

												if (groupname != null && !TextUtils.isEmpty(groupname)) {
													collapsingToolbarLayout.setTitle(""+groupname);
												}
												grpadapter.notifyDataSetChanged();													
											}
										} catch (Exception e) {
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (cur!= null && !cur.isClosed()) {
						cur.close();
					}
					Util.broadcastRefresh(context, userNum);

					Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshcontactslist");
					refreshstatus.putExtra("number", userNum);
					getApplicationContext().sendBroadcast(refreshstatus);
				}
				// Cleared on every handled 118 result, even when no contact was saved.
				userNum ="";
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Back behaves like home, without the "channelleft" broadcast: it reopens the chat when
	 * returning from one, then finishes every activity in the shared list. The key is always
	 * reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		switch(keyCode)  {
		case KeyEvent.KEYCODE_BACK:
			if (isFromChat) {
				startChatActivity();
			}
			for (Activity a:Util.createGroupInstance) {
			a.finish();
			}
			b= true;
		break;
		
		default:
			b= super.onKeyDown(keyCode, event);

		break;
		}
		
		return b;
	}
	/**
	 * Shows the chosen picture as a circle; a null bitmap or a null circle leaves the view
	 * unchanged.
	 */
	private void setUserBubbleImage(Bitmap bm) {
		if (bm != null) {
			Bitmap circleBitmap = GraphicsUtil.getCircleBitmap(bm,10);
			if (circleBitmap != null) {
				group_image.setImageBitmap(circleBitmap);
			}
		}
	}
	/**
	 * Crops the file at mFileTemp with a 3:3, that is square, aspect and with scaling on; the
	 * result returns as request 3.
	 */
	public void startCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("path", mFileTemp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		startActivityForResult(intent, 3);
	}
	
	private void stopGroupNameAsyncTask() {
		if (groupNameAsync !=null) {
			groupNameAsync.cancel(true);
			groupNameAsync=null;
		}
	}
	
	/**
	 * Used for both renames and icon changes, since an icon change sends the current name too. The
	 * name must contain a Latin letter somewhere or consist only of digits: "Team 1" and "123"
	 * pass, while "12 34" and "!!" fail with a toast and send no request.
	 */
	private void startGroupNameAsyncTask(String groupName, String fileName,boolean isPicEdited) {
		if (groupName.length() > 0 && (groupName.matches(".*[a-zA-Z]+.*") || groupName.matches("[0-9]+")) ) {
			// Follows the same once-only rule as the removal task: finished tasks are replaced,
			// and a running one makes this call a no-op.
			if (groupNameAsync !=null && groupNameAsync.getStatus() == Status.FINISHED) {
				groupNameAsync.cancel(true);
				groupNameAsync=null;
			}
			if (groupNameAsync == null) {
				groupNameAsync = new GroupNameAsync(groupName, fileName, isPicEdited);
			}
			if (groupNameAsync != null && groupNameAsync.getStatus() != Status.RUNNING) {
				groupNameAsync.execute();
			}
		} else {
			Toast.makeText(getApplicationContext(), Util.getStringResourceByName(this, R.string.entergroup)
					, Toast.LENGTH_SHORT).show();
		}
	}

	class MediaData {
		String img_path;
		String content_type;

		public MediaData(String img_path, String content_type) {
			this.img_path = img_path;
			this.content_type = content_type;
		}

		public String getImg_path() {
			return img_path;
		}

		public void setImg_path(String img_path) {
			this.img_path = img_path;
		}

		public String getContent_type() {
			return content_type;
		}

		public void setContent_type(String content_type) {
			this.content_type = content_type;
		}
	}
	
	/**
	 * One task handles both name and icon edits; isPicEdited decides whether a picture is uploaded
	 * first and which flag the server receives.
	 */
	class GroupNameAsync extends AsyncTask<String, String, String> {
		private String mgroupName;
		private String fileName="";
		private boolean isPicEdited = false;
		
		public GroupNameAsync(String groupName, String fileName, boolean isPicEdited) {
			mgroupName = groupName;
			this.fileName = fileName;
			this.isPicEdited = isPicEdited;
		}
		
		
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(GroupInfoActivity.this, R.string.updating_group));
		}

		@Override
		protected String doInBackground(String... params) {
			// On a successful upload, fileName becomes the server file name; when the upload of a
			// picture fails, nothing is sent and the task reports failure. Removing a picture
			// passes "", so no upload happens and the server receives an empty icon.
			if (isPicEdited) {
				String picPath = uploadPicToServer(fileName);
				if (picPath != null && !TextUtils.isEmpty(picPath)) {
					fileName = picPath;
				} else if (!TextUtils.isEmpty(fileName)) {
					return null;
				}
			}
			
			return sendServiceReqToGroupNameEdit(mgroupName, fileName, isPicEdited);
		}
		
		/**
		 * Success shows a toast and, for a removed picture (empty file name), the placeholder
		 * image. A failed picture update redraws group_imgpath. Edit mode is always left.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			
			if (result != null && !TextUtils.isEmpty(result)) {
				Toast.makeText(context, ""+Util.getStringResourceByName(GroupInfoActivity.this, R.string.updatedsuccessfully), 
						Toast.LENGTH_SHORT).show();

				if (result.equalsIgnoreCase("success") && isPicEdited) {
					if (fileName != null && TextUtils.isEmpty(fileName)) {
						group_image.setImageResource(R.drawable.nogroups1);
					}
				}
			} else {
				if (isPicEdited) {
					Toast.makeText(context, Util.getStringResourceByName(GroupInfoActivity.this,R.string.updating_grouppic_failed)
							,Toast.LENGTH_SHORT).show();	
					displayPic(group_imgpath, group_image, true, null, groupname, new TextView(GroupInfoActivity.this),"",2,true);
				} else {
					Toast.makeText(context, Util.getStringResourceByName(GroupInfoActivity.this,R.string.updating_groupname_failed)
							,Toast.LENGTH_SHORT).show();
				}
			}
			enableEditMode();
		}
	}
	
	/**
	 * Copies a compressed version of the file into the "Profile Pictures" folder under the stored
	 * directory, named "<imei>_<number>_<timestamp>.jpg", and uploads it. On a "success" reply,
	 * group_imgpath becomes the server address plus "GROUP_PICS/" and that name, and the bare name
	 * is returned. Every other outcome returns "". This runs on the task's background thread.
	 */
	private String uploadPicToServer(String selectedPicPath) {
		if (selectedPicPath != null && !TextUtils.isEmpty(selectedPicPath)) {
			try {
				SimpleDateFormat dateformat=new SimpleDateFormat("ddMMyyyyHHmmssSSS");
				String picName= MethodHelper.getIMEI(context)+"_"+MethodHelper.getMasterContact(context)+"_"+dateformat.format(Calendar.getInstance().getTime())+".jpg";
				String picPath = Util.getValueFromSharedPreferences("uandmedirectorypath", context)+ "/Profile Pictures/"+picName;
				File mSrcFile=new File(selectedPicPath);
				File mDestFile=new File(picPath);
				try {
					MethodHelper.copyCompressedImage(context,mSrcFile.getAbsolutePath(),mDestFile.getAbsolutePath());
					if (mDestFile != null && mDestFile.exists()) {
						String responce = JSONParser.uploadImageFileToService(mDestFile, "/service.asmx/UploadGroupPic","GroupPic");
						if (responce != null && responce.length() > 0	&& responce.equalsIgnoreCase("success")) {
							group_imgpath = UandMeApplication.server + "GROUP_PICS/"+mDestFile.getName();
							return mDestFile.getName();
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ""; 
}
	
	/**
	 * Posts the "UpdateGroupInfo" request with the "icon" or "name" flag, and returns "success"
	 * only when the reply's "Status" says so. Any failure returns null.
	 */
	private String sendServiceReqToGroupNameEdit(String mGroupName, String fileName, boolean isPicEdited) {
		if (mGroupName != null && !TextUtils.isEmpty(mGroupName)) {
			String mimei=MethodHelper.getIMEI(this);
			String response="";
			try {		
				try {
					JSONObject obj=new JSONObject();
					obj.put("ImeiNo",mimei);
					obj.put("MobileNo",MethodHelper.getMasterContact(context));
					obj.put("GroupId",groupId);
					obj.put("GroupName",mGroupName);
					obj.put("GroupIcon",fileName);
					obj.put("Flag",isPicEdited?"icon":"name");
					response=MethodHelper.getServiceResponse_ClientMsgs(obj,"UpdateGroupInfo");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A network failure leaves the reply as "", which fails JSON parsing and also
				// returns null. On success, a non-empty icon is stored in the database and in
				// groupPicName as the full server address, and an empty icon clears the picture. A
				// name updates groupname and the database.
				if (response != null) {
					JSONObject jsa = new JSONObject(response);
					if (jsa != null && jsa.length() > 0) {
						if (jsa.has("Status")) {
							 String message = jsa.getString("Status");
							if (message != null && message.equalsIgnoreCase("success")) {
								if (isPicEdited){
									if (!TextUtils.isEmpty(fileName)){
										hasGroupPic = true;
										fileName = UandMeApplication.server + "GROUP_PICS/" + fileName;
									}else {
										group_imgpath="";
										hasGroupPic=false;
									}
									groupPicName = fileName;
									UandMeApplication.getDBInstance(context).updateGroupPicDetailsById(groupId, fileName);
									DateUtil.currentGMTMilliSeconds();
								} else {
									groupname = mGroupName;
									dbHelper.updateGroupName(groupId, mGroupName);
									DateUtil.currentGMTMilliSeconds();
								}
								// Other screens showing this group are told to refresh.
								Util.broadcastRefresh(context, groupId);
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
		} else {
			enableEditMode();
		}
		return null;
	}

	/**
	 * Opens the name editor filled with the current name. The bar title is emptied while the
	 * editor is visible, and the icon switches to the done image.
	 */
	private void enableDoneMode() {
			isInEditMode=true;
			ed_group_name.setVisibility(View.VISIBLE);
			ed_group_name.setText(""+groupname);
			ed_group_name.setTypeface(mRegular);
			iv_ed_group_name.setImageResource(R.drawable.green_done_icon1);
			collapsingToolbarLayout.setTitle("");
	}
	
	/**
	 * Closes the name editor and restores the bar title from groupname. GroupNameAsync calls this
	 * again when it finishes, by which time the name is the new one.
	 */
	private void enableEditMode() {
			isInEditMode=false;
			ed_group_name.setText("");
			ed_group_name.setTypeface(mRegular);
			ed_group_name.setVisibility(View.GONE);
			iv_ed_group_name.setImageResource(R.drawable.ed_group_name);
			if (groupname != null) {
				collapsingToolbarLayout.setTitle(groupname);
			}
	}
	
	
	/**
	 * Draws a member or group picture through displayimageCircleWithLetters at 200 by 200; only
	 * the picture, the two views, the name, the position and isShowPic are passed on.
	 */
	private void displayPic(String contactPic, ImageView ivProfilePic, boolean isGroup, ProgressBar progressbar2, String number, TextView index, String name, int position, boolean isShowPic) {
		if (contactPic != null && contactPic.length() > 0) {
			UandMeApplication.displayimageCircleWithLetters(contactPic, ivProfilePic, 200, 200, index, name, position,isShowPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters(contactPic, ivProfilePic, 200, 200, index, name, position,isShowPic);
		}
	}
	
	/**
	 * The custom bar's home view reaches onClick under R.id.home; the title and subtitle stay
	 * hidden, and only the logo shows.
	 */
	private void setCustomActionBar() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(view);
		view.findViewById(R.id.home).setOnClickListener(this);
		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setVisibility(View.GONE);
		TextView subTitleTv = (TextView) view.findViewById(R.id.customActionBarSubTitle);
		ImageView ivProfilePic = (ImageView) view.findViewById(R.id.iv_profile_pic);
		titleTv.setText(Util.getStringResourceByName(context, R.string.groupinfo));
		titleTv.setTypeface(mRegular);
		subTitleTv.setVisibility(View.GONE);
		ivProfilePic.setImageResource(R.drawable.top_log2x);
	}
	
	/**
	 * The menu is kept so that the hardware menu key can open the overflow item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.actionbar_groupinfo_menu, menu);
		menu.findItem(R.id.action_viewmentions).setVisible(true);
		mainMenu=menu;
		return true;
	}
	/**
	 * Every key release is reported as handled; the menu key also opens the overflow item.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			mainMenu.performIdentifierAction(R.id.event_action_overflow, 0);						
		}
		return true;
	}
	
	/**
	 * Runs before each menu display and after invalidateOptionsMenu. Mute is always hidden. Add
	 * members and activation appear only for the creator (created column "1"). The activation
	 * state is read from the database each time, and it also shows or hides the rename icon.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menuItem = menu.findItem(R.id.event_action_overflow);	
		muteItem= menu.findItem(R.id.action_mutegroup).setVisible(false);
		addmembers = menu.findItem(R.id.action_addingmembers);
		leaveGroup = menu.findItem(R.id.action_leavegroup);
		inactiveGroup=menu.findItem(R.id.action_inactivegroup);
		if (isCRM || isCRmGroup) {
			leaveGroup.setVisible(false);
		}
		
		if (groupData != null) {
			String groupCreated = groupData.getCreated();
			if (groupCreated != null && groupCreated.toString().equalsIgnoreCase("1")) {
				addmembers.setVisible(true);
				inactiveGroup.setVisible(true);
			} else {
				addmembers.setVisible(false);
				inactiveGroup.setVisible(false);
			}	
			if (isCRM || isCRmGroup) {
				addmembers.setVisible(false);
				
			}

			if (isRemoved && menuItem != null) {
				menuItem.setVisible(false);
			} 
			
			if (isMuted) {
				muteItem.setTitle(Util.getStringResourceByName(this, R.string.unmute));
			} else {
				muteItem.setTitle(Util.getStringResourceByName(this, R.string.mute));
			}

			groupActivate=dbHelper.isGroupActivated(groupData.getGroupid());
			if(groupActivate==0){
				inactiveGroup.setTitle("Inactive Group");
				iv_ed_group_name.setVisibility(View.VISIBLE);
			}else{
				inactiveGroup.setTitle("Active Group");
				iv_ed_group_name.setVisibility(View.GONE);
			}
			
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Returns false after each handled item, except when the invitation dialog is shown instead.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isFromChat) {
				startChatActivity();
			}
			for (Activity a:Util.createGroupInstance) {
				a.finish();
			}
			break;
		// Adding members needs activation state 0; it passes the current name, picture, number
		// column and id to GroupChatTabPage.
		case R.id.action_addingmembers:
			if(groupActivate==0){
			Intent n = new Intent(context, GroupChatTabPage.class);
			n.putExtra("groupname", groupname);
			n.putExtra("filepath", group_imgpath);
			n.putExtra("update_contacts", contactnos);
			n.putExtra("groupid", groupId);
			startActivity(n);}else{
				Toast.makeText(this,"This group is Inactive",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_viewmentions:
			Intent in=new Intent(context,GroupMentionsActivity.class);
			in.putExtra("mentionId",groupId);
			startActivity(in);
			break;
		case R.id.action_mutegroup:
			if (isNotJoined && groupId != null && groupname != null) {
				showConfirmationDialogSubscribe(groupId, groupname);
				return true;
			}
			showMuteConfirmationDialog();
			break;
		case R.id.action_leavegroup:
			if (isNotJoined && groupId != null && groupname != null) {
				showConfirmationDialogSubscribe(groupId, groupname);
				return true;
			}
			if (isGroupAdmin) {
				showGroupDeleteDialog();
			} else {
				showUserGroupDeleteDialog();
			}
			break;
		// Sends "false" when the state is 0 and "true" when it is 1; ActiveGroup flips the local
		// state on success.
		case R.id.action_inactivegroup:
			if(groupActivate==0){
				new ActiveGroup().execute("false");
			}else {
				new ActiveGroup().execute("true");
			}
			break;
		}
		return false;
	}

	/**
	 * Non-admin leave: Yes sends the unjoin request when a network is available.
	 */
	private void showUserGroupDeleteDialog() {
		UandMeDialog dialog = new UandMeDialog(context, Util.getStringResourceByName(this, R.string.deletegroupandexit),
				Util.getStringResourceByName(this, R.string.deletegroupmsg),Util.getStringResourceByName(this,R.string.yes),
				Util.getStringResourceByName(this,R.string.no),new DialogCallback() {
					public void onSuccess() {
						if (Util.isNetworkAvailable(context)) {
							startUnjoinFromGroupAsyncTask();
						} else {
							Toast.makeText(context, Util.getStringResourceByName(GroupInfoActivity.this, R.string.nointernet), Toast.LENGTH_SHORT).show();
						}
					}
					public void onFailure() {
					}
				});
		dialog.show();
	}
	/**
	 * Admin leave confirmation; Yes, with a network available, calls the no-argument
	 * startAsyncTask.
	 */
	private void showGroupDeleteDialog() {
		
		UandMeDialog dialog = new UandMeDialog(context, Util.getStringResourceByName(this, R.string.deletegroupandexit),
				Util.getStringResourceByName(this, R.string.deletegroupmsg),"Yes","No",new DialogCallback() {
			public void onSuccess() {
				if (Util.isNetworkAvailable(context)) {
					startAsyncTask();
				} else {
					Toast.makeText(context, Util.getStringResourceByName(GroupInfoActivity.this, R.string.nointernet), Toast.LENGTH_SHORT).show();
				}
			}
			public void onFailure() {
			}
		});
		dialog.show();
	}
	protected void startAsyncTask() {
		if (deleteGroupAsync !=null && deleteGroupAsync.getStatus()==Status.FINISHED) {
			deleteGroupAsync.cancel(true);
			deleteGroupAsync=null;
		}
		if (deleteGroupAsync == null) {
		}
		if (deleteGroupAsync != null && deleteGroupAsync.getStatus() != Status.RUNNING) {
			deleteGroupAsync.execute(false);
		}
	}
	/**
	 * The title and message follow the current isMuted. OK writes the flipped flag to the database
	 * under ChatScreenActivity.userNum and retitles the mute item.
	 */
	private void showMuteConfirmationDialog() {
		String title=Util.getStringResourceByName(this, R.string.mutegroup);
		String mesg=Util.getStringResourceByName(this, R.string.mutegroupmsg);
		if (isMuted) {
			title=Util.getStringResourceByName(this, R.string.unmutegroup);
			mesg=Util.getStringResourceByName(this, R.string.unmutegroupmsg);
		}
			UandMeDialog dialog = new UandMeDialog(context, title, mesg,
					Util.getStringResourceByName(this, R.string.ok), Util.getStringResourceByName(this, R.string.cancel), new DialogCallback() {
						public void onSuccess() {
							UandMeApplication.getDBInstance(GroupInfoActivity.this).updateGroupMuteStatus(!isMuted, ChatScreenActivity.userNum);
							isMuted = !isMuted;
							if (muteItem !=null) {
								if (isMuted) {
									muteItem.setTitle(Util.getStringResourceByName(GroupInfoActivity.this, R.string.unmute));
								} else {
									muteItem.setTitle(Util.getStringResourceByName(GroupInfoActivity.this, R.string.mute));
								}
							}						
						}
						public void onFailure() {
						}
					});
			dialog.show();
	}
	/**
	 * Shows the user's own picture as a circle. When no path is stored, or no bitmap loads, it
	 * shows initials on a background tinted with a fixed colour. The image view's background must
	 * be a GradientDrawable.
	 */
	public void setProfilePic(ImageView ivProfilePic, TextView tv_index) {
	    try {
	    	String path = Util.getValueFromSharedPreferences("profile_pic_key", context);
	    	if  (path != null && !TextUtils.isEmpty(path)) {
	    		Bitmap bmp = MethodHelper.getMasterProfilePic(context);				
	    		if(bmp != null) {
	    			bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
					if (bmp != null) {
						ivProfilePic.setImageBitmap(bmp);
					}
				} else {
					String name = MethodHelper.getMasterContactName(this);
					String letter = "";
					// The initials are the first letters of the first two words, so "ann lee"
					// gives "AL". For a one-word name the second lookup throws, leaving one
					// letter: "Ann" gives "A".
					String[] s = name.split(" ");
					try {
						letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
						letter=letter.toUpperCase();
					} catch (Exception e) {
						letter = String.valueOf(name.charAt(0));
						letter=letter.toUpperCase();
					}
					GradientDrawable bgShape = (GradientDrawable)ivProfilePic.getBackground();
					bgShape.setColor(Color.parseColor("#00CCFF"));
					tv_index.setText(letter);
					tv_index.setVisibility(View.VISIBLE);
				}
			} else {
				String name = MethodHelper.getMasterContactName(this);
				String letter = "";
				String[] s = name.split(" ");
				try {
					letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
					letter=letter.toUpperCase();
				} catch (Exception e) {
					letter = String.valueOf(name.charAt(0));
					letter=letter.toUpperCase();
				}
				GradientDrawable bgShape = (GradientDrawable)ivProfilePic.getBackground();
				bgShape.setColor(Color.parseColor("#00CCFF"));
				tv_index.setText(letter);
				tv_index.setVisibility(View.VISIBLE);
			}					
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Taps work only in activation state 0. The own row does nothing. For the creator, the last
	 * row opens GroupChatTabPage when the add row exists. Every other tap opens the member dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (groupActivate==0) {
		if (groupMemberDetails !=null && groupMemberDetails.size() > 0) {
			GroupMemberDetails groupDetails =groupMemberDetails.get(position);
			if (groupDetails !=null) {
				// Overwrites the isAdmin field with the tapped row's creator flag, which every row
				// carries equally.
				isAdmin = groupDetails.isAdmin();
				String number = groupDetails.getMemberNumber();
				if (!MethodHelper.getMasterContact(this).equals(number)) {
					if (isAdmin) {
						if(position==groupMemberDetails.size() - 1 && !isCRmGroup){
						Intent n = new Intent(context, GroupChatTabPage.class);
						n.putExtra("groupname", groupname);
						n.putExtra("filepath", group_imgpath);
						n.putExtra("update_contacts", contactnos);
						n.putExtra("groupid", groupId);
						startActivity(n);}else {
							showAlertForGroup(position);
						}
					}else {
						showAlertForGroup(position);
					}

				}
			}
		}}else{
			Toast.makeText(this,"This group is Inactive",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The dialog offers message, call and view profile; for recommended members view profile
	 * becomes "Add to Contact". The creator also gets "Remove From Group", plus make admin for
	 * numbers not yet in the admin set. The dialog is shown before it is filled.
	 */
	private void showAlertForGroup(final int position) {
		groupDalog = new Dialog(context);
		groupDalog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		groupDalog.setContentView(R.layout.dialog_group);
		
		TextView message_user=(TextView) groupDalog.findViewById(R.id.message_user);
		message_user.setTypeface(mRegular);
		TextView call_user=(TextView) groupDalog.findViewById(R.id.call_user);
		call_user.setTypeface(mRegular);
		TextView view_user_profile=(TextView) groupDalog.findViewById(R.id.view_user_profile);
		view_user_profile.setTypeface(mRegular);
		TextView user_name=(TextView) groupDalog.findViewById(R.id.user_name);
		user_name.setTypeface(mRegular);
		View admin=groupDalog.findViewById(R.id.admin);
		TextView admin_user_recommended=(TextView)groupDalog.findViewById(R.id.admin_user_recommended);
		admin_user_recommended.setTypeface(mRegular);
		View view_make_admin=groupDalog.findViewById(R.id.view_make_admin);
		TextView tv_make_admin=(TextView)groupDalog.findViewById(R.id.tv_make_admin);
		tv_make_admin.setTypeface(mRegular);
		final ImageView iv_groupuser_user_img=(ImageView)groupDalog.findViewById(R.id.iv_groupuser_user_img1);
		TextView tv_index1=(TextView) groupDalog.findViewById(R.id.tv_index1);
		tv_index1.setTypeface(mRegular);

		ProgressBar progressBar2=(ProgressBar)groupDalog.findViewById(R.id.progressBar2);
		groupDalog.show();
		
		if (groupMemberDetails !=null && groupMemberDetails.size() > 0) {
			final GroupMemberDetails groupDetails =groupMemberDetails.get(position);				
			String number = groupDetails.getMemberNumber();
			final ContactData contactData_proifle = dbHelper.getContactByNumber(number);
			if (contactData_proifle != null) {
				countryCode=contactData_proifle.getCountryCode();
				user_name.setText(contactData_proifle.getName());

				// A picture setting of "false" passes the position in place of a path, as the
				// adapter does for "off".
				if (contactData_proifle.getShowProfilePic() != null && contactData_proifle.getShowProfilePic().equalsIgnoreCase("false")) {
					displayPic(""+position, iv_groupuser_user_img, false, progressBar2, number,tv_index1,contactData_proifle.getName(), position, true);
				} else {
					displayPic(contactData_proifle.getProfilePic(), iv_groupuser_user_img, false, progressBar2, number,tv_index1,contactData_proifle.getName(), position, true);
				}
			}
			
			if (groupDetails.isRecomm()) {
				message_user.setText("Message");
				call_user.setText("Call");
				view_user_profile.setText("Add to Contact");
			}  else {
				message_user.setText("Message");
				call_user.setText("Call");
				view_user_profile.setText("View Profile");
			}
			
			if (groupDetails.isAdmin()) {
				message_user.setText("Message");
				call_user.setText("Call");
				view_user_profile.setText("View Profile");
				admin_user_recommended.setVisibility(View.VISIBLE);
				admin.setVisibility(View.VISIBLE);
				admin_user_recommended.setText("Remove From Group");
				if (!mulitAdminHashMap.containsKey(number)) {
					view_make_admin.setVisibility(View.VISIBLE);
					tv_make_admin.setVisibility(View.VISIBLE);
				}
			}
			if (groupDetails.isAdmin() && groupDetails.isRecomm()) {
				view_user_profile.setText("Add to Contact");
			} 
			message_user.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					groupDalog.dismiss();
					// The chat screen's static adapter is cleared before the single chat opens;
					// this screen then finishes.
					ChatScreenActivity.chatScreenAdapter=null;
					Intent n = new Intent(context, AppmainTabpager.class);
					n.putExtra("contactName",groupDetails.getMemberName());
					n.putExtra("contactNumber",groupDetails.getMemberNumber());
					n.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
					startActivity(n);	
					finish();	
					groupDalog.dismiss();		
				}
			});
			call_user.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					try {	
						groupDalog.dismiss();
						// Calls only when CALL_PHONE is already granted; otherwise the dialog just
						// closes. With country code "44" and number "12345" the URI is
						// "tel:+4412345"; without a code, the number is used as stored.
						if (ActivityCompat    
								.checkSelfPermission(context,
										android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
							if (contactData_proifle != null ) {
								Intent callIntent = new Intent(Intent.ACTION_CALL);	
								if(countryCode != null && countryCode.length() != 0) {
									callIntent.setData(Uri.parse("tel:+" + countryCode + contactData_proifle.getNumber()));				
								} else {
									callIntent.setData(Uri.parse("tel:" +contactData_proifle.getNumber()));	
								}
								startActivity(callIntent);
							}					
						}												
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			});
			view_user_profile.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					groupDalog.dismiss();
					// Records the row and its position, so that the request 118 result can rename
					// that row once the contact is saved.
					addMemberDetails=groupDetails;
					addMemberPosition=position;
					userNum=groupDetails.getMemberNumber();
					// Recommended members, creator or not, go to the contact editor. Other members
					// with a local contact open ContactProfile, and this screen finishes.
					if (groupDetails.isRecomm() && !groupDetails.isAdmin()) {
						startAddContactActivity(userNum);
					}  else if (groupDetails.isRecomm() && groupDetails.isAdmin()) {
						startAddContactActivity(userNum);
					}  else if (contactData_proifle != null) {
						Intent intent = new Intent(context, ContactProfile.class);					
						intent.putExtra("contact_last_seen",contactData_proifle.getLastSeen());
						intent.putExtra("contactNumber", contactData_proifle.getNumber());
						intent.putExtra("contacttype", contactData_proifle.getContactStatus());
	                    intent.putExtra("isFromChatlist", true);
						startActivity(intent);
						finish();
					} 
				}
			});
			
			admin_user_recommended.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {					
					// Removal is offered only to the creator, and is checked again here.
					if (groupDetails.isAdmin()) {
						showGroupDeleteDialog(groupId, groupDetails);
					}
					groupDalog.dismiss();
				}
			});
			
			tv_make_admin.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					groupDalog.dismiss();
					// Make-admin runs as a MakeGroupAdmin task for the chosen row when a network
					// is available.
					if (Util.isNetworkAvailable(context)) {
						new MakeGroupAdmin(groupId, groupDetails).execute();
					} else {
						appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
					}
				}
			});
		}
	}

	/**
	 * Posts the "MakeOrRemoveGroupAdmin" request with status "add", and returns the reply's
	 * "Status" text. It returns null on an empty reply, a missing key or any exception.
	 */
	protected String makeGroupAdmin(String groupId, String number) {
		String status = null;
		String no=MethodHelper.getMasterContact(this);
		try {
			JSONObject obj=new JSONObject();
			obj.put("GroupId",groupId);
			obj.put("AdminImeiNo",MethodHelper.getIMEI(context));
			obj.put("AdminContactNumber",no);
			obj.put("ContactNumber",number);
			obj.put("Status","add");
			obj.put("ClientCode","LETCHAT");
			String result = MethodHelper.getServiceResponse_ClientMsgs(obj, "MakeOrRemoveGroupAdmin");
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsa = new JSONObject(result);
				if (jsa != null && jsa.length() > 0) {
					if (jsa.has("Status")) {
						status = jsa.getString("Status");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	/**
	 * On "success" the screen finishes. "Old Version" shows an alert about the member's app
	 * version. An empty or null result shows a failure alert. Any other text shows nothing.
	 */
	class MakeGroupAdmin extends AsyncTask<String, String, String> {
		private String mgroupId;
		private GroupMemberDetails item;
		
		public MakeGroupAdmin(String groupId, GroupMemberDetails item) {
			mgroupId = groupId;
			this.item = item;
		}
		
		
		protected void onPreExecute() {
			super.onPreExecute();			
			showProgress("Adding please waiting a moment");
		}
		protected String doInBackground(String... params) {
			return makeGroupAdmin(mgroupId, item.getMemberNumber());
	    }
		
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				dismissProgress();
				if (result != null && !TextUtils.isEmpty(result)) {
					if (result.equalsIgnoreCase("success")) {
						finish();
					} else if (result.equalsIgnoreCase("Old Version")) {
						appAlert.show("Opps! "+item.getMemberName() +" using old version, this feature is applicable for updated version only.");
					}
				} else {
					appAlert.show("Sorry unable to make "+item.getMemberName() +" as Group Admin");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the media list between the user's id and this group's id.
	 */
	private void showChatMedia() {
		Intent intentObj = new Intent(context,ChatMedia.class);
		intentObj.putExtra("myUandMeId", MethodHelper.getMasterUAndMEID(this));
		intentObj.putExtra("toUandMeId", groupId);
		startActivity(intentObj);
	}

	/**
	 * Accept sends the join request and decline sends the unjoin request, each only when a network
	 * is available. Both then drop the invitation from the notification queue and broadcast a
	 * group refresh. Callers pass groupname as groupCreator, so the title starts with the group's
	 * name.
	 */
	private void showConfirmationDialogSubscribe(final String topic, String groupCreator) {
		UandMeDialog dialog = new UandMeDialog(context,
				groupCreator + " " + Util.getStringResourceByName(context, R.string.invitedtogroup),
				getResources().getString(R.string.group_invitation),
				Util.getStringResourceByName(context, R.string.accept),
				Util.getStringResourceByName(context, R.string.decline),
				new DialogCallback() {
					public void onSuccess() {
						if (Util.isNetworkAvailable(context)) {
							startJoinedAsyncTask(topic);

							dbHelper.deleteFromNotificationQueue(notifyQueueId);
							LocalBroadcastManager.getInstance(GroupInfoActivity.this).sendBroadcast(new Intent("com.galsano.letchat.fragment.groupcreated"));
						} else {
							Toast.makeText(context, Util.getStringResourceByName(context, R.string.nointernet), Toast.LENGTH_SHORT).show();
						}
					}
					public void onFailure() {
						if (Util.isNetworkAvailable(context)) {
							startUnjoinFromGroupAsyncTask();
							dbHelper.deleteFromNotificationQueue(notifyQueueId);
							LocalBroadcastManager.getInstance(GroupInfoActivity.this).sendBroadcast(new Intent("com.galsano.letchat.fragment.groupcreated"));
						} else {
							Toast.makeText(context, Util.getStringResourceByName(context, R.string.nointernet), Toast.LENGTH_SHORT).show();
						}
					}
				});
		dialog.show();
	}

	private void stopJoinedAsyncTask() {
		if (joinedIntoGroup !=null) {
			joinedIntoGroup.cancel(true);
			joinedIntoGroup=null;
		}
	}
	
	/**
	 * Uses the same once-only task handling as the other start methods.
	 */
	private void startJoinedAsyncTask(String topic) {
		if (joinedIntoGroup !=null && joinedIntoGroup.getStatus()==Status.FINISHED) {
			joinedIntoGroup.cancel(true);
			joinedIntoGroup=null;
		}
		if (joinedIntoGroup == null) {
			joinedIntoGroup= new JoinedIntoGroup(topic);
		}
		if (joinedIntoGroup != null && joinedIntoGroup.getStatus() != Status.RUNNING) {
			joinedIntoGroup.execute(false);
		}
	}
	
	/**
	 * On failure, a toast names the group and the screen closes; on success it stays open, with
	 * the pending flag cleared by joinIntoGroup.
	 */
	class JoinedIntoGroup extends AsyncTask<Boolean, String, Boolean>{
		String topic;
		public JoinedIntoGroup(String topic) {
			this.topic = topic;
		}
		protected void onPreExecute() {
			super.onPreExecute();			
			showProgress(Util.getStringResourceByName(context, R.string.updategroup));
		}
		protected Boolean doInBackground(Boolean... params) {
			return joinIntoGroup(topic);
	    }
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (!result) {
				Toast.makeText(context, Util.getStringResourceByName(context, R.string.failedsending)+" "+groupname, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	/**
	 * Sends "JOINED" to "UpdateGroupJoinStatus"; this service's reply uses a lowercase "status"
	 * key. Success clears isNotJoined, subscribes to "Group/<id>", marks the row joined and
	 * reloads it. "Invalid group" deletes the local chat and group, unsubscribes and broadcasts a
	 * delete, but still returns false, so the task shows its failure toast and closes the screen.
	 */
	public boolean joinIntoGroup(String topic) {
		boolean status = false;
		try {
			JSONObject object = new JSONObject();
			object.put("ContactNumber", MethodHelper.getMasterContact(this));
			object.put("GroupId", groupId);
			object.put("JoinStatus", "JOINED");
			object.put("AdminImeiNo", MethodHelper.getIMEI(UandMeApplication.mInstance));
			String result = MethodHelper.getServiceResponseForContacts(object, "UpdateGroupJoinStatus");
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsa = new JSONObject(result);
				if (jsa != null && jsa.length() > 0) {
					if (jsa.has("status")) {
						String message = jsa.getString("status");
						if (message != null) {
							if (message.equalsIgnoreCase("success")) {
								status = true;
								isNotJoined=false;
								MqttServiceDelegate.subscribe(context, "Group/" + groupId);
								dbHelper.updateAsGroupJoin(topic);
								groupData = dbHelper.getGroupByGroupId(groupId);
							}  else if (message.equalsIgnoreCase("Invalid group")) {
								dbHelper.deleteGroupChat(topic);
								dbHelper.deleteGroup(topic,false);
								MqttServiceDelegate.unsubscribe(context, "Group/" + topic);
								Util.broadcastUIIntent(context, "", Long.valueOf(topic), null, OperationType.DELETE);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	
	/**
	 * Uses the same once-only task handling as the other start methods.
	 */
	private void startUnjoinFromGroupAsyncTask() {
		if (unJoinFromGroup !=null && unJoinFromGroup.getStatus()==Status.FINISHED) {
			unJoinFromGroup.cancel(true);
			unJoinFromGroup=null;
		}
		if (unJoinFromGroup == null) {
			unJoinFromGroup = new UnJoinFromGroup();
		}
		if (unJoinFromGroup != null && unJoinFromGroup.getStatus() != Status.RUNNING) {
			unJoinFromGroup.execute(false);
		}
	}
	
	private void stopUnjoinFromGroupAsyncTask() {
		if (unJoinFromGroup!=null) {
			unJoinFromGroup.cancel(true);
			unJoinFromGroup=null;
		}
	}
	
	/**
	 * On success the screen closes; otherwise a toast reports that leaving failed.
	 */
	class UnJoinFromGroup extends AsyncTask<Boolean, String, Boolean>{
		protected void onPreExecute() {
			super.onPreExecute();			
			showProgress(Util.getStringResourceByName(context, R.string.deleting));
		}
		protected Boolean doInBackground(Boolean... params) {
			return unjoinGroupNumberServiceReq();
	    }
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result) {
				finish();
			} else {				
				Toast.makeText(context,Util.getStringResourceByName(context, R.string.unabledelfromgroup), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Sends "UNJOINED" to the same join-status service; groupId must parse as a long for the
	 * delete broadcast.
	 */
	private boolean unjoinGroupNumberServiceReq() {
		boolean status = false;
		try {
			JSONObject object = new JSONObject();
			object.put("ContactNumber", MethodHelper.getMasterContact(this));
			object.put("GroupId", groupId);
			object.put("JoinStatus", "UNJOINED");
			object.put("AdminImeiNo", MethodHelper.getIMEI(UandMeApplication.mInstance));
			String result = MethodHelper.getServiceResponseForContacts(object, "UpdateGroupJoinStatus");
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsa = new JSONObject(result);
				if (jsa != null && jsa.length() > 0) {
					if (jsa.has("status")) {
						String message = jsa.getString("status");
						// All four replies count as having left: the topic is unsubscribed and
						// the chat is removed from the lists.
						if (message != null && (message.equalsIgnoreCase("success") 
								|| message.equalsIgnoreCase("group deleted") || message.equalsIgnoreCase("Invalid group")
								|| message.equalsIgnoreCase("Invalid ContactNumber"))) {
							status = true;
							MqttServiceDelegate.unsubscribe(context, "Group/" + groupId);
							dbHelper.updateGroupAsLeft(groupId);
							Util.broadcastUIIntent(context, "", Long.valueOf(groupId), null, OperationType.DELETE);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return status;
	}
	
	/**
	 * Layout this screen supplies to its base class.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.layout_group_info;
	}
	/**
	 * Selects the row named by "2", "8", "week" or "year" and clears the other three; any other
	 * value clears all four.
	 */
	private void imageViewSelected(String position) {
		if(position.equals("2")){
			if(!iv_twohr.isSelected()){iv_twohr.setSelected(true);}
			iv_8hr.setSelected(false);
			iv_week.setSelected(false);
			iv_year.setSelected(false);
		} else if(position.equals("8")){
			iv_twohr.setSelected(false);
			if(!iv_8hr.isSelected()){iv_8hr.setSelected(true);}
			iv_week.setSelected(false);
			iv_year.setSelected(false);
		} else if(position.equals("week")){
			iv_twohr.setSelected(false);
			if(!iv_week.isSelected()){iv_week.setSelected(true);}
			iv_8hr.setSelected(false);
			iv_year.setSelected(false);
		} else if(position.equals("year")){
			iv_twohr.setSelected(false);
			if(!iv_year.isSelected()){iv_year.setSelected(true);}
			iv_8hr.setSelected(false);
			iv_week.setSelected(false);
		}else{
			iv_twohr.setSelected(false);
			iv_year.setSelected(false);
			iv_8hr.setSelected(false);
			iv_week.setSelected(false);
		}
	}

	/** Returns true when the contacts permission still has to be granted and has been requested. */
	private static boolean requestContacts() {
		// Both the check and the request use AppmainTabpager.parentActivity, a static activity of
		// another screen, so the permission result is delivered there, not here. Both branches
		// send the same request.
		boolean requested = true;
		if (ActivityCompat.checkSelfPermission(AppmainTabpager.parentActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(AppmainTabpager.parentActivity, Manifest.permission.READ_CONTACTS)) {
				ActivityCompat.requestPermissions(AppmainTabpager.parentActivity, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
			} else {
				ActivityCompat.requestPermissions(AppmainTabpager.parentActivity, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
			}
		} else {
			requested = false;
		}
		return requested;
	}

	/**
	 * Changes activation on the server; the single parameter becomes the "Status" field. On a
	 * "Success" reply, the database state, menu title, rename icon and groupActivate all flip, and
	 * the screen finishes. Deactivation (going to 1) also broadcasts "channelleft". Any other
	 * reply shows an error toast.
	 */
	class ActiveGroup extends AsyncTask<String, Void, String> 
	{
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.show();
			}
		}

		 protected String doInBackground(String... params) {
			 String response = "";
			 try {
				 JSONObject obj = new JSONObject();
				 obj.put("GroupId",groupData.getGroupid());
				 obj.put("ImeiNo",dbHelper.getMasterImei());
				 obj.put("MobileNo",dbHelper.getMasterNumber());
				 obj.put("Status",params[0]);
			
				 response = MethodHelper.getServiceResponse_ClientMsgs(obj,"UpdateGroupActiveStatus");
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 return response;
		 }

		 protected void onPostExecute(String result) {
			 super.onPostExecute(result);
			 if (progressDialog != null && progressDialog.isShowing()) {
				 progressDialog.dismiss();
			 }
			 // progressBar is assigned in init only when the group row was found.
			 progressBar.setVisibility(View.GONE);

			 if (result != null && !TextUtils.isEmpty(result)) {
				 try {
					 JSONObject jsa = new JSONObject(result);
					 if (jsa.has("Status")) {
						 String status = jsa.getString("Status");
						 if (status.equalsIgnoreCase("Success")) {
							 if(groupActivate==1){
								 dbHelper.updateGroupActiveStatus(0,groupData.getGroupid());
								 inactiveGroup.setTitle("Inactive Group");
								 groupActivate=0;
								 iv_ed_group_name.setVisibility(View.VISIBLE);
							 }else {
								 dbHelper.updateGroupActiveStatus(1,groupData.getGroupid());
								 inactiveGroup.setTitle("Active Group");
								 groupActivate=1;
								 iv_ed_group_name.setVisibility(View.GONE);
								 Intent in=new Intent("channelleft");
								 in.putExtra("group","group");
								 LocalBroadcastManager.getInstance(UandMeApplication.mInstance).sendBroadcast(in);
							 }
							 Toast.makeText(context, "Updated successfully", Toast.LENGTH_SHORT).show();
							 finish();
						 } else {
							 Toast.makeText(context, "Some error occured. Please try again", Toast.LENGTH_SHORT).show();
						 }
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 }
	}
	/**
	 * Loads the picture as a bitmap with Glide and generates its Palette. The muted colour then
	 * tints the bar scrim and the status bar, falling back to the theme's primary colours when no
	 * muted colour exists. The status bar is coloured only on Android 5.0 and later.
	 */
	private void dynamicToolbarColor(String pic) {
		try {
			Glide.with(getApplicationContext()).load(pic).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
					Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
						@Override
						public void onGenerated(Palette palette) {
							int primaryColor = themeColor(R.attr.colorPrimary);
							int primaryDarkColor = themeColor(R.attr.colorPrimaryDark);
							collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(primaryColor));
							collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(primaryDarkColor));

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								Window window = getWindow();
								window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
								window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
								window.setStatusBarColor(palette.getMutedColor(primaryDarkColor));
							}
						}
					});
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Resolves a theme attribute, following references; value.data holds the colour when the
	 * attribute resolves to a colour.
	 */
	private int themeColor(int attr) {
		TypedValue value = new TypedValue();
		getTheme().resolveAttribute(attr, value, true);
		return value.data;
	}
private void toolbarTextAppernce(){
	collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
	collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
}

	/**
	 * Cached row views, stored under the R.id.holder tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		ImageView iv_status_img;
		ImageView delete_img;
		ImageView user_img;
		ProgressBar progressbar2;
		ImageView admin_img;
		ImageView recom_del_img;
		TextView tv_index;
		TextView tv1, tv2,tv_group_admin;
		ImageView plus_img;
		LinearLayout layout;
		public ViewHolder(View root) {
			user_img = (ImageView) root.findViewById(R.id.iv_groupuser_user_img);
			admin_img = (ImageView) root.findViewById(R.id.iv_groupuser_admin_img);
			tv1 = (TextView) root.findViewById(R.id.tv_groupuser_title);
			tv_index = (TextView) root.findViewById(R.id.tv_index);
			tv_index.setTypeface(mRegular);
			plus_img = (ImageView) root.findViewById(R.id.iv_groupuser_add_img);
			tv2 = (TextView) root.findViewById(R.id.tv_groupuser_subtitle);
			delete_img = (ImageView) root.findViewById(R.id.iv_groupuser_delete_img);
			progressbar2= (ProgressBar) root.findViewById(R.id.progressBar2);
			recom_del_img = (ImageView) root.findViewById(R.id.iv_groupuser_del_img);
			layout = (LinearLayout) root.findViewById(R.id.layout);
			iv_status_img = (ImageView) root.findViewById(R.id.iv_status_img);
		}
	}

/**
 * Holds the same list instance as groupMemberDetails, so changes the activity makes show after
 * notifyDataSetChanged. The last row may be the "addNewGroup" entry, drawn as an add button.
 */
private class GroupMemberAdapter extends BaseAdapter {

	private LayoutInflater li = null;
	private Context mContext;
	ArrayList<GroupMemberDetails> usersList = new ArrayList<GroupMemberDetails>();

	/**
	 * A null list keeps the adapter's own empty list, which the activity then does not share.
	 */
	public GroupMemberAdapter(Context context, ArrayList<GroupMemberDetails> usersList) {
		if (usersList != null) {
			this.usersList = usersList;
		}
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;

	}

	@Override
	public int getCount() {
		return usersList.size();
	}

	@Override
	public GroupMemberDetails getItem(int position) {
		return usersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final GroupMemberDetails item = usersList.get(position);
			final ViewHolder holder;
			// Rows are recycled, so every visibility and text below is set again for each row. A
			// view last used for the add row has its member picture hidden and needs it shown
			// again.
			if (convertView == null){
				convertView = li.inflate(R.layout.view_group_info, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(R.id.holder,holder);
			}else {
				holder = (ViewHolder) convertView.getTag(R.id.holder);
			}

			holder.tv1.setTypeface(mRegular);
			holder.tv2.setTypeface(mRegular);
			holder.tv1.setTextColor(Color.rgb(7, 42, 33));
			if (item != null) {
				boolean isYou = false;
				final boolean isUserAdmin = item.isUserAdmin();
				final boolean isRecomm = item.isRecomm();
				final boolean isAdmin = item.isAdmin();
				holder.admin_img.setVisibility(View.GONE);
				holder.delete_img.setVisibility(View.GONE);
				holder.recom_del_img.setVisibility(View.GONE);
				holder.delete_img.setImageResource(R.drawable.delete_icon);
				// The add row hides the picture and subtitle, and shows the green add image with
				// the add-participants text.
				if (item.getMemberName() != null && item.getMemberName().equalsIgnoreCase("addNewGroup")) {
					holder.user_img.setVisibility(View.GONE);
					holder.plus_img.setVisibility(View.VISIBLE);
					holder.plus_img.setImageResource(R.drawable.add_new_members_green);
					holder.plus_img.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					holder.tv1.setText(Util.getStringResourceByName(GroupInfoActivity.this, R.string.group_add_participants));
					holder.tv1.setTypeface(mRegular);
					holder.tv1.setTextColor(Color.rgb(100, 142, 131));
					holder.tv2.setVisibility(View.GONE);
				} else {
					holder.tv1.setTypeface(mRegular);
					holder.tv1.setTextColor(Color.rgb(7, 42, 33));
					holder.user_img.setVisibility(View.VISIBLE);
					holder.plus_img.setVisibility(View.GONE);
					holder.tv1.setText(item.getMemberName());
					String statusMesg = item.getStatus();
					// An empty status falls back to the app status text and hides the status
					// image.
					if (statusMesg != null && statusMesg.length() > 0) {
						holder.tv2.setVisibility(View.VISIBLE);
						holder.tv2.setText(statusMesg);
						holder.iv_status_img.setVisibility(View.VISIBLE);
					} else {
						holder.iv_status_img.setVisibility(View.GONE);
						holder.tv2.setVisibility(View.VISIBLE);
						holder.tv2.setText(Util.getStringResourceByName(mContext, R.string.app_status));
					}

					String contactStatusPic = item.getStatuspath();
					if (contactStatusPic != null && !TextUtils.isEmpty(contactStatusPic)) {
						holder.iv_status_img.setVisibility(View.VISIBLE);
						// The status picture loads from the server address plus its stored path;
						// on a load error the image view is hidden again.
						Glide.with(getApplicationContext()).load(UandMeApplication.server + contactStatusPic).asBitmap().listener( new RequestListener<String, Bitmap>() {
							@Override
							public boolean onException(Exception arg0, String arg1, Target<Bitmap> arg2, boolean arg3) {
								holder.iv_status_img.setVisibility(View.GONE);
								return false;
							}
							@Override
							public boolean onResourceReady(Bitmap arg0, String arg1, Target<Bitmap> arg2, boolean arg3, boolean arg4) {
								return false;
							}
						}).into(holder.iv_status_img);
					} else {
						holder.iv_status_img.setVisibility(View.GONE);
					}

					// Rows marked as admin show the badge.
					if (isUserAdmin) {
						holder.admin_img.setVisibility(View.VISIBLE);
					} else {
						if (isAdmin) {
							holder.delete_img.setVisibility(View.GONE);
						}
						if (isRecomm) {
							holder.delete_img.setVisibility(View.GONE);
							holder.delete_img.setImageResource(R.drawable.add_img);
							if (isAdmin) {
								holder.recom_del_img.setVisibility(View.GONE);
							}
						}
					}

					final String number = item.getMemberNumber();
					ContactData contactData = dbHelper.getContactByNumber(number);

					if (MethodHelper.getMasterContact(mContext).equals(number)) {
						isYou = true;
					}

					if (isYou) {
						String youname = MethodHelper.getMasterContactName(mContext);
						String pic = MethodHelper.getMasterProfilePicPath(mContext);
						// With a stored own picture the name is blanked, so no letters are drawn
						// over it.
						if (pic != null && pic.length() > 0) {
							youname = "";
						}
						UandMeApplication.displayimageCircleWithLetters(pic, holder.user_img, 200, 200, holder.tv_index, youname,
								0, true);
					} else {
						String name = item.getMemberName();
						// Recommended members get " | " and their recommended name appended to the
						// title when one is stored.
						if (isRecomm) {
							name = dbHelper.getRecommContactName(item.getMemberNumber());
							if (name != null) {
								holder.tv1.append(" | " + name);
							}
						}
						// Pictures turned "off" pass the position string instead of a path;
						// unknown numbers do the same through the default below.
						if (contactData != null && contactData.getShowProfilePic() != null
								&& contactData.getShowProfilePic().equalsIgnoreCase("off")) {
							displayPic("" + position, holder.user_img, false, holder.progressbar2, number, holder.tv_index, name,
									position, true);
						} else {
							String profilePic = "" + position;
							if (contactData != null) {
								profilePic = contactData.getProfilePic();
							}
							displayPic(profilePic, holder.user_img, false, holder.progressbar2, number, holder.tv_index, name, position, true);
						}
					}

					// For non-admin rows, this icon starts the contact editor for recommended
					// members and the removal dialog for others; admin rows ignore it.
					holder.delete_img.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (!isUserAdmin) {
								if (isRecomm) {
									userNum = number;
									startAddContactActivity(number);
								} else {
									showGroupDeleteDialog(groupId, item);
								}
							}
						}
					});

					// Always opens the removal dialog for this row's member.
					holder.recom_del_img.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showGroupDeleteDialog(groupId, item);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}

}

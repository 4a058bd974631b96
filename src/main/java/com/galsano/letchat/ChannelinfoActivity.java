/*
 * Shows the details of one channel, loaded from the local database by the "channelId" extra. The
 * user can mute it, open its shared media, files, pinned and priority messages, and use the
 * options menu to leave it or, as an admin, delete it or change its active status. onCreate builds
 * the action bar, then init() reads the channel row, fills the views and counts, and
 * getMediaData() adds up to five image thumbnails; when no row is found the activity finishes
 * before the flags used by onPrepareOptionsMenu are read. Mute changes are written both to the
 * database and to the in-memory channelData. The three AsyncTask inner classes post a JSON request
 * off the main thread, then apply a successful reply to the database, the menu and broadcasts in
 * onPostExecute.
 */
package com.galsano.letchat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One onClick handles the action bar home view, the media and shared-content rows, the mute rows
 * and the duration rows inside the mute dialog.
 */
public class ChannelinfoActivity extends BaseActivity implements Constants,
		View.OnClickListener {

	/**
	 * Set to this activity in onCreate so anonymous listeners and the async tasks can start
	 * intents, dialogs and toasts with it.
	 */
	private Context context;
	/**
	 * Holds the typeface from Util.getBold and is applied to most text views; it must be set
	 * before setCustomActionBar and init read it.
	 */
	private Typeface mRegular;
	private UandMeDbHelper dbHelper;
	private LinearLayout images_ll;
	private TextView channel_desc, tv_channel_date, media_txt, shared_notification;
	/**
	 * Created once in onCreate and shared by DeleteChannel and ActiveChannel, which show and
	 * dismiss the same instance.
	 */
	private TransparentProgressDialog progressDialog;
	private TextView media_count, tv_channelname;
	private ImageView channel_image, iv_ed_group_name, file_icon;
	/**
	 * channelTopicId comes from the "channelId" extra and is the key for every database query and
	 * for the extras handed to the screens opened from here.
	 */
	public String masterContact, channelTopicId, channelpicpath, created_date;
	private TextView tv_index_channel;
	/**
	 * DOC-type chat rows of this channel; its size feeds the shared-content total and decides
	 * whether tapping that row opens SharedGroupFiles.
	 */
	private List<ChatData> chatData_user = new ArrayList<ChatData>();
	private TextView tv_status, tv_descriptionheader, pin_txt_count,
			priority_txt_count;
	private TextView tv_setting, tv_shared_content, tv_mute;

	private ImageView iv_mute;
	private LinearLayout media_layout, ll_members_bc, shared_content, ll_mute,
			ll_channel_desc, ll_pin, ll_priority;

	private TextView tv_mute_display, pin_txt, priority_txt;
	private TextView notifications_sound;

	/**
	 * These are assigned only when showmuteDialog runs, so imageViewSelected and the layout_notif
	 * branch of onClick depend on clicks from inside that dialog.
	 */
	private ImageView iv_twohr, iv_8hr, iv_week, iv_year, iv_notif;

	/**
	 * Row read in init; onCreate finishes the activity when it is null, so later handlers use it
	 * without a check.
	 */
	private Channelinfo channelData;
	/**
	 * Menu items are captured in onPrepareOptionsMenu so the async tasks can retitle or hide them
	 * after a server reply.
	 */
	private MenuItem leaveChannel, viewMentions;
	private MenuItem action_delete, action_inactivechannel;
	/**
	 * A separate dialog from progressDialog, recreated by ExitFromChannelAsync on each run.
	 */
	TransparentProgressDialog progressdialog;
	/**
	 * File paths of thumbnails already added; its size stops the thumbnail loop at five entries.
	 */
	ArrayList<String> media_bitmaps = new ArrayList<String>();

	/**
	 * Ids of media messages as strings; each is parsed to a long before the chat row is fetched.
	 */
	private List<String> chatDataList;
	/**
	 * Compared with "true" ignoring case to decide whether the leave item is shown.
	 */
	private String isChanneljoined;
	private boolean isAdmin = false;
	/**
	 * Copied from the channel row; ActiveChannel flips isActive between 0 and 1 after a successful
	 * update.
	 */
	int isActive = 0, isDeleted = 0;
	private int pinnedData = 0, priorityData = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		mRegular = Util.getBold(context);

		progressDialog = new TransparentProgressDialog(context,
				Util.getStringResourceByName(context, R.string.loading));
		// Runs before init, so the action bar exists and uses mRegular, which is already set.
		setCustomActionBar();
		setActionBarTitleHide(true);

		masterContact = MethodHelper.getMasterContact(this);
		// init both loads channelData and fills the views, so the null check can only follow it.
		init();
		// With no stored row there is nothing to show, and returning here keeps the flag reads
		// below from touching null.
		if (channelData == null) {
			finish();
			return;
		}
		isChanneljoined = channelData.getIsJoined();
		int admin = channelData.getIsAdmin();
		// Only the value 1 grants admin rights; any other value leaves isAdmin false.
		if (admin == 1) {
			isAdmin = true;
		}
		isActive = channelData.getIsActive();
		isDeleted = channelData.getIsDeleted();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.actionbar_groupinfo_menu, menu);
		return true;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.layout_channel_info;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The action_mutegroup item is kept as viewMentions and titled for mentions, but it is
		// hidden here; onOptionsItemSelected opens GroupMentionsActivity for it.
		viewMentions = menu.findItem(R.id.action_mutegroup);
		menu.findItem(R.id.action_mutegroup).setVisible(false);
		menu.findItem(R.id.action_addingmembers).setVisible(false);
		leaveChannel = menu.findItem(R.id.action_leavegroup);

		action_delete = menu.findItem(R.id.action_delete);
		action_inactivechannel = menu.findItem(R.id.action_inactivegroup);

		// Leave is offered only when the channel is joined and not deleted; otherwise the overflow
		// item is hidden as well.
		if (isChanneljoined.equalsIgnoreCase("true") && isDeleted == 0) {
			leaveChannel.setVisible(true);
			leaveChannel.setTitle(Util
					.getStringResourceByName(this, R.string.leave));
			viewMentions
					.setTitle(Util
							.getStringResourceByName(this, R.string.viewmentions));
		} else {
			leaveChannel.setVisible(false);
			menu.findItem(R.id.event_action_overflow).setVisible(false);
		}
		// Admins see delete and active-status items; for example isActive 1 gives the title
		// "Active Channel" and isActive 0 gives "Inactive Channel".
		if (isAdmin) {
			action_inactivechannel.setVisible(true);
			action_delete.setVisible(true);
			action_delete.setTitle("Delete Channel");
			if (isActive == 0) {
				action_inactivechannel.setTitle("Inactive Channel");
			} else {
				action_inactivechannel.setTitle("Active Channel");
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void init() {

		iv_mute = (ImageView) findViewById(R.id.iv_groupuser_itemcheckbox);
		tv_mute_display = (TextView) findViewById(R.id.tv_mute_display);
		tv_mute_display.setTypeface(mRegular);
		notifications_sound = (TextView) findViewById(R.id.notifications_sound);
		notifications_sound.setTypeface(mRegular);
		notifications_sound.setOnClickListener(this);
		dbHelper = UandMeApplication.getDBInstance(this);
		tv_channelname = (TextView) findViewById(R.id.tv_grp_name);
		tv_channelname.setTypeface(mRegular);

		tv_channel_date = (TextView) findViewById(R.id.tv_grp_numbers);
		tv_channel_date.setTypeface(mRegular);
		channel_image = (ImageView) findViewById(R.id.iv_grp_img);
		iv_ed_group_name = (ImageView) findViewById(R.id.iv_ed_group_name);
		iv_ed_group_name.setVisibility(View.GONE);
		tv_index_channel = (TextView) findViewById(R.id.tv_index_group);
		media_layout = (LinearLayout) findViewById(R.id.media_layout);
		images_ll = (LinearLayout) findViewById(R.id.images_ll);
		media_txt = (TextView) findViewById(R.id.media_txt);
		media_txt.setTypeface(mRegular);

		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_status.setTypeface(mRegular);

		media_txt.setText(Util.getStringResourceByName(context,
				R.string.sMedia));
		media_count = (TextView) findViewById(R.id.media_count);
		media_count.setTypeface(mRegular);
		findViewById(R.id.img_more).setOnClickListener(this);
		ll_members_bc = (LinearLayout) findViewById(R.id.ll_members_bc);
		ll_members_bc.setVisibility(View.GONE);
		file_icon = (ImageView) findViewById(R.id.file_icon);
		media_txt.setOnClickListener(this);

		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setTypeface(mRegular);

		tv_descriptionheader = (TextView) findViewById(R.id.tv_descriptionheader);
		tv_descriptionheader.setTypeface(mRegular);

		findViewById(R.id.layout_itemcheckbox).setOnClickListener(this);
		tv_shared_content = (TextView) findViewById(R.id.tv_shared_content);
		tv_shared_content.setTypeface(mRegular);
		channel_desc = (TextView) findViewById(R.id.channel_desc);
		channel_desc.setTypeface(mRegular);

		tv_mute = (TextView) findViewById(R.id.tv_mute);
		tv_mute.setTypeface(mRegular);

		shared_content = (LinearLayout) findViewById(R.id.shared_content);
		ll_channel_desc = (LinearLayout) findViewById(R.id.ll_channel_desc);
		ll_channel_desc.setVisibility(View.VISIBLE);

		ll_pin = (LinearLayout) findViewById(R.id.ll_pin);
		ll_priority = (LinearLayout) findViewById(R.id.ll_priority);

		pin_txt_count = (TextView) findViewById(R.id.pin_txt_count);
		pin_txt_count.setTypeface(mRegular);

		pin_txt = (TextView) findViewById(R.id.pin_txt);
		pin_txt.setTypeface(mRegular);

		priority_txt = (TextView) findViewById(R.id.priority_txt);
		priority_txt.setTypeface(mRegular);

		priority_txt_count = (TextView) findViewById(R.id.priority_txt_count);
		priority_txt_count.setTypeface(mRegular);

		shared_content.setOnClickListener(this);
		shared_notification = (TextView) findViewById(R.id.shared_notification);
		shared_notification.setTypeface(mRegular);
		ll_mute = (LinearLayout) findViewById(R.id.ll_mute);
		ll_mute.setOnClickListener(this);

		// Without extras channelTopicId stays null and is passed to the database lookups as is.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			channelTopicId = extras.getString("channelId");
		}

		channelData = dbHelper.getChannelbyId(channelTopicId);
		if (channelData != null) {
			boolean isMute = channelData.isMute();
			String muteTime = channelData.getMuteTime();
			// muteTime holds the end of the mute as a millisecond timestamp string, as written by
			// the OK handler of the mute dialog.
			if (isMute && (muteTime != null)
					&& (!TextUtils.isEmpty(muteTime))) {

				long mMutedate = Long.parseLong(muteTime);

				Calendar mcalendar = Calendar.getInstance();
				long currentDate = mcalendar.getTimeInMillis();

				// Example: a mute ending at 15:00 checked at 14:00 is still active, so its end
				// time is shown and the toggle drawn on; checked at 16:00 it falls to the else
				// branch.
				if (mMutedate >= currentDate) {
					String mutedate = DateUtil.parseMuteTime(muteTime);
					if ((mutedate != null) && (!TextUtils.isEmpty(mutedate))) {
						tv_mute_display.setVisibility(View.VISIBLE);
						tv_mute_display.setText(mutedate);

						iv_mute.setImageResource(R.drawable.toggle_on);

					}
				} else {
					// mute period has expired
					dbHelper.updateChannelMuteTime(channelTopicId, "", false,
							"");
					// The database row and channelData both get notifications turned back on when
					// the mute has lapsed.
					dbHelper.updateChannelShowNotif(channelTopicId, true);
					channelData.setShowNotif(true);

				}

			}

			tv_channelname.setText(channelData.getChannelName());
			// The stored creation date is a GMT string, converted to a date and then to the
			// last-seen style text shown after the creator name.
			created_date = DateUtil
					.getLastSeenDateString(DateUtil
							.getDateFromGMTString(channelData
									.getCreatedDate()));
			tv_channel_date.setText("Created by "
					+ channelData.getCreatedBy() + "," + created_date);
			channelpicpath = channelData.getLogo();

			channel_desc.setText(channelData.getChannelDescription());
			// Shows the channel logo at 200 by 200, with tv_index_channel and the channel name
			// passed along for the letter display.
			UandMeApplication.displayimageCircleWithLetters(channelpicpath,
					channel_image, 200, 200, tv_index_channel,
					channelData.getChannelName(), 0, true);

		}

		// Media thumbnails are built before the file and message counts below.
		getMediaData(channelTopicId);
		chatData_user = dbHelper.getChatGroupUser(channelTopicId,
				MediaType.DOC.toString());
		pinnedData = dbHelper.getMutualPinMessagescount(channelTopicId);
		priorityData = dbHelper.getMutualPriorityMessagescount(channelTopicId);
		pin_txt_count.setText("" + pinnedData);
		priority_txt_count.setText("" + priorityData);
		// The shared total adds files, pinned and priority messages; for example 3 files, 2 pinned
		// and 1 priority show "6".
		if (chatData_user != null) {
			tv_shared_content.setText(""
					+ (chatData_user.size() + pinnedData + priorityData));

			// The "Files" label is set only when at least one DOC row exists; the icon is made
			// visible in both cases.
			if (chatData_user.size() > 0) {
				file_icon.setVisibility(View.VISIBLE);
				shared_notification.setText("Files");
			} else {
				file_icon.setVisibility(View.VISIBLE);

			}
		} else {
			// With no DOC list the total counts only pinned and priority messages.
			tv_shared_content.setText("" + (pinnedData + priorityData));
		}

		// Both message screens receive the channel id under the "contactid" key.
		ll_pin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, Pinnedmessages.class);
				in.putExtra("contactid", channelTopicId);
				startActivity(in);
			}
		});
		ll_priority.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, Prioritymessages.class);
				in.putExtra("contactid", channelTopicId);
				startActivity(in);
			}
		});

	}

	private void getMediaData(String uid) {

		chatDataList = dbHelper.getPreviousChatMediaMqttIds(uid);
		// No media at all hides the whole media section and skips the thumbnail loop.
		if (chatDataList.size() == 0) {
			media_layout.setVisibility(View.GONE);
		} else {

			try {

				media_txt.setText("Shared Media");
				// The count covers every media message, while thumbnails are made only for images.
				media_count.setText("" + chatDataList.size());

				// show thumbnails of at most five shared images
				for (int i = 0; (media_bitmaps.size() < 5)
						&& (i < chatDataList.size()); i++) {
					String path;
					ChatData mdc = dbHelper.getChatById(Long
							.valueOf(chatDataList.get(i)));
					String filepath,
					rootpath = MethodHelper.getRootPath(context);
					// Messages with isCompose true are looked up under the Sent image folder,
					// others under the Images folder itself, both named by the message text.
					if (mdc.isCompose()) {
						filepath = rootpath + "/Media/Images/Sent/"
								+ mdc.getMessage();
					} else {
						filepath = rootpath + "/Media/Images/" + mdc.getMessage();
					}

					path = null;
					// Non-image media gets no thumbnail and does not count toward the five; for
					// example a video followed by six images makes the loop visit six ids and add
					// five thumbnails.
					if (mdc.getMediaType().equals(MediaType.IMAGE.toString())) {
						path = filepath;
					}

					if (path != null) {

						media_bitmaps.add(path);

						// The message id, not the file path, is captured for the click handler and
						// passed to MediaViewer as "msgId".
						final String mpath = chatDataList.get(i);
						View v = LayoutInflater.from(context).inflate(
								R.layout.bc_media_item, null);
						ImageView img_media = (ImageView) v
								.findViewById(R.id.img_media1);

						// Glide loads the local file as a bitmap into the thumbnail, using the
						// application context for the request.
						Glide.with(getApplicationContext())
								.load(new File(path))
								.asBitmap().into(img_media);
						img_media.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if ((mpath != null)
										&& (!TextUtils.isEmpty(mpath))) {
									Intent n = new Intent(context,
											MediaViewer.class);
									n.putExtra("msgId",
											"" + mpath);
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

	private void setCustomActionBar() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(view);

		view.findViewById(R.id.home).setOnClickListener(this);
		TextView titleTv = (TextView) view
				.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		TextView subTitleTv = (TextView) view
				.findViewById(R.id.customActionBarSubTitle);
		ImageView ivProfilePic = (ImageView) view
				.findViewById(R.id.iv_profile_pic);
		titleTv.setText(Util.getStringResourceByName(context,
				R.string.channelinfo));
		subTitleTv.setVisibility(View.GONE);
		ivProfilePic.setImageResource(R.drawable.top_log2x);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		case R.id.action_mutegroup:

			Intent in = new Intent(context, GroupMentionsActivity.class);
			in.putExtra("mentionId", channelTopicId);
			startActivity(in);
			break;
		case R.id.action_leavegroup:

			deleteexitChannel();
			break;
		// isActive 0 sends "false" and any other value sends "true"; ActiveChannel turns that
		// string into the IsActive flag of the request.
		case R.id.action_inactivegroup:
			if (isActive == 0) {
				new ActiveChannel().execute("false");
			} else {
				new ActiveChannel().execute("true");
			}

			break;

		case R.id.action_delete:
			// DeleteChannel takes no arguments and reads the channel from channelData.
			new DeleteChannel().execute();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;

		case R.id.img_more:
			showChatMedia();
			break;
		case R.id.shared_content:
			// The files screen opens only when DOC rows exist; otherwise the row is made
			// non-clickable so later taps do nothing.
			if (chatData_user != null && (chatData_user.size() > 0)) {
				Intent groupfiles = new Intent(context,
						SharedGroupFiles.class);
				groupfiles.putExtra("id", channelTopicId);
				startActivity(groupfiles);
			} else {
				shared_content.setClickable(false);
				shared_notification.setFocusable(false);
			}
			break;

		// These ids belong to rows inside the mute dialog; each picks one duration key for
		// imageViewSelected.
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

		case R.id.layout_notif:
			// The notification flag is saved to channelData, the dialog icon and the database at
			// once, before OK or Cancel is pressed.
			if (iv_notif.isSelected()) {
				channelData.setShowNotif(false);
				iv_notif.setSelected(false);
				dbHelper.updateChannelShowNotif(channelTopicId, false);
			} else {
				channelData.setShowNotif(true);
				iv_notif.setSelected(true);
				dbHelper.updateChannelShowNotif(channelTopicId, true);
			}
			break;

		case R.id.notifications_sound:
			if (channelData != null) {
				Intent viewprofile = new Intent(context,
						ViewProfileNotificationsActivity.class);
				viewprofile.putExtra("chatType",
						ChatType.CHAT_CHANNEL.toString());
				viewprofile.putExtra("contactNumber", channelTopicId);
				startActivity(viewprofile);
			}

			break;

		case R.id.ll_mute:

			// Opened from the row with isLayoutClick true, so Cancel closes the dialog without
			// changing the mute state.
			showmuteDialog(true);
			break;
		case R.id.layout_itemcheckbox:

			// When muted, the toggle clears every mute field in the database and in memory at
			// once; when not muted it opens the dialog with isLayoutClick false, so Cancel writes
			// the unmuted state.
			if (channelData.isMute()) {
				dbHelper.updateChannelShowNotif(channelTopicId, true);
				dbHelper.updateChannelMuteTime(channelTopicId, "", false, "");
				channelData.setMute(false);
				channelData.setShowMuteTime("");
				channelData.setMuteTime("");
				iv_mute.setImageResource(R.drawable.toggle_off);
				channelData.setShowNotif(true);
				tv_mute_display.setVisibility(View.GONE);
				Util.broadcastUIIntentChatList_refrsh(this);

			} else {
				showmuteDialog(false);

			}
			break;
		default:
			break;
		}

	}

	private void showmuteDialog(final boolean isLayoutClick) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_mute);
		dialog.show();

		iv_twohr = (ImageView) dialog.findViewById(R.id.iv_two_hours);
		iv_8hr = (ImageView) dialog.findViewById(R.id.iv_hours);
		iv_week = (ImageView) dialog.findViewById(R.id.iv_week);
		iv_year = (ImageView) dialog.findViewById(R.id.iv_year);
		iv_notif = (ImageView) dialog.findViewById(R.id.iv_notifications);
		// The notification icon starts from the stored showNotif flag; the layout_notif branch of
		// onClick toggles it.
		if (channelData.isShowNotif()) {
			iv_notif.setSelected(true);
		} else {
			iv_notif.setSelected(false);
		}

		// A muted channel preselects its stored key "2", "8", "week" or "year"; an unmuted one
		// defaults to two hours.
		if (channelData.isMute()) {
			String selectedTime = channelData.getShowMuteTime();

			if ((selectedTime != null) && (!TextUtils.isEmpty(selectedTime))) {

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

		final TextView cancel_forward = (TextView) dialog
				.findViewById(R.id.cancel_forward);
		final TextView ok_forward = (TextView) dialog
				.findViewById(R.id.ok_forward);

		// Duration and notification rows use the activity as listener, so their clicks go through
		// onClick.
		dialog.findViewById(R.id.layout_two).setOnClickListener(this);
		dialog.findViewById(R.id.layout_eight).setOnClickListener(
				this);
		dialog.findViewById(R.id.layout_week).setOnClickListener(
				this);
		dialog.findViewById(R.id.layout_year).setOnClickListener(
				this);
		dialog.findViewById(R.id.layout_notif).setOnClickListener(
				this);
		cancel_forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (!isLayoutClick) {
					dbHelper.updateChannelShowNotif(channelTopicId, true);
					dbHelper.updateChannelMuteTime(channelTopicId, "", false,
							"");
					channelData.setMute(false);
					channelData.setShowMuteTime("");
					channelData.setMuteTime("");
					iv_mute.setImageResource(R.drawable.toggle_off);
					channelData.setShowNotif(true);
					tv_mute_display.setVisibility(View.GONE);
				}

			}
		});
		// The branches are checked in the order two hours, eight hours, week, year, and the first
		// selected one is used; if none is selected nothing is saved, but the chat list refresh is
		// still broadcast.
		ok_forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Calendar mcalendar = Calendar.getInstance();
				// Each branch adds its duration to the current time and saves the result in
				// milliseconds with the key; for example OK at 13:00 with two hours stores a 15:00
				// end and key "2".
				if (iv_twohr.isSelected()) {
					mcalendar.add(Calendar.HOUR, 2);
					dbHelper.updateChannelMuteTime(channelTopicId,
							mcalendar.getTimeInMillis() + "", true, "2");
					String muteTime = mcalendar.getTimeInMillis() + "";
					if ((muteTime != null)
							&& (!TextUtils.isEmpty(muteTime))) {

						String mutedate = DateUtil.parseMuteTime(muteTime);
						if ((mutedate != null)
								&& (!TextUtils.isEmpty(mutedate))) {
							tv_mute_display.setVisibility(View.VISIBLE);
							tv_mute_display.setText(mutedate);

						}

					}
					channelData.setMute(true);
					channelData.setShowMuteTime("2");
					iv_mute.setImageResource(R.drawable.toggle_on);
					channelData.setMuteTime(mcalendar.getTimeInMillis() + "");

				} else if (iv_8hr.isSelected()) {

					mcalendar.add(Calendar.HOUR, 8);
					dbHelper.updateChannelMuteTime(channelTopicId,
							mcalendar.getTimeInMillis() + "", true, "8");
					String muteTime = mcalendar.getTimeInMillis() + "";
					if ((muteTime != null)
							&& (!TextUtils.isEmpty(muteTime))) {

						String mutedate = DateUtil.parseMuteTime(muteTime);
						if ((mutedate != null)
								&& (!TextUtils.isEmpty(mutedate))) {
							tv_mute_display.setVisibility(View.VISIBLE);
							tv_mute_display.setText(mutedate);

						}

					}
					channelData.setMute(true);
					channelData.setShowMuteTime("8");
					iv_mute.setImageResource(R.drawable.toggle_on);
					channelData.setMuteTime(mcalendar.getTimeInMillis() + "");

				} else if (iv_week.isSelected()) {
					// one step of DAY_OF_WEEK_IN_MONTH moves the date by a week
					mcalendar.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
					dbHelper.updateChannelMuteTime(channelTopicId,
							mcalendar.getTimeInMillis() + "", true, "week");
					String muteTime = mcalendar.getTimeInMillis() + "";
					if ((muteTime != null)
							&& (!TextUtils.isEmpty(muteTime))) {

						String mutedate = DateUtil.parseMuteTime(muteTime);
						if ((mutedate != null)
								&& (!TextUtils.isEmpty(mutedate))) {
							tv_mute_display.setVisibility(View.VISIBLE);
							tv_mute_display.setText(mutedate);

						}

					}
					channelData.setMute(true);
					channelData.setShowMuteTime("week");
					iv_mute.setImageResource(R.drawable.toggle_on);
					channelData.setMuteTime(mcalendar.getTimeInMillis() + "");

				} else if (iv_year.isSelected()) {

					mcalendar.add(Calendar.YEAR, 1);
					dbHelper.updateChannelMuteTime(channelTopicId,
							mcalendar.getTimeInMillis() + "", true, "year");
					String muteTime = mcalendar.getTimeInMillis() + "";
					if ((muteTime != null)
							&& (!TextUtils.isEmpty(muteTime))) {

						String mutedate = DateUtil.parseMuteTime(muteTime);
						if ((mutedate != null)
								&& (!TextUtils.isEmpty(mutedate))) {
							tv_mute_display.setVisibility(View.VISIBLE);
							tv_mute_display.setText(mutedate);

						}

					}
					channelData.setMute(true);
					channelData.setShowMuteTime("year");
					iv_mute.setImageResource(R.drawable.toggle_on);
					channelData.setMuteTime(mcalendar.getTimeInMillis() + "");

				}
				// Asks the chat list to refresh so it reflects the new mute state.
				Util.broadcastUIIntentChatList_refrsh(ChannelinfoActivity.this);
			}
		});

	}

	private void showChatMedia() {
		// Opens ChatMedia with this user's id and the channel id as "toUandMeId".
		Intent intentObj = new Intent(context, ChatMedia.class);
		intentObj.putExtra("myUandMeId",
				MethodHelper.getMasterUAndMEID(this));
		intentObj.putExtra("toUandMeId", channelTopicId);
		startActivity(intentObj);
	}

	private void imageViewSelected(String position) {

		if (position.equals("2")) {
			if (!iv_twohr.isSelected()) {
				iv_twohr.setSelected(true);
			}
			iv_8hr.setSelected(false);
			iv_week.setSelected(false);
			iv_year.setSelected(false);

		} else if (position.equals("8")) {

			iv_twohr.setSelected(false);
			if (!iv_8hr.isSelected()) {
				iv_8hr.setSelected(true);
			}
			iv_week.setSelected(false);
			iv_year.setSelected(false);

		} else if (position.equals("week")) {

			iv_twohr.setSelected(false);
			if (!iv_week.isSelected()) {
				iv_week.setSelected(true);
			}
			iv_8hr.setSelected(false);
			iv_year.setSelected(false);

		} else if (position.equals("year")) {

			iv_twohr.setSelected(false);
			if (!iv_year.isSelected()) {
				iv_year.setSelected(true);
			}
			iv_8hr.setSelected(false);
			iv_week.setSelected(false);

		} else {
			iv_twohr.setSelected(false);
			iv_year.setSelected(false);
			iv_8hr.setSelected(false);
			iv_week.setSelected(false);

		}

	}

	public void deleteexitChannel() {

		final String channeltopic = channelTopicId;
		if (channeltopic != null) {
			HashMap<String, String> channelDetails = dbHelper
					.getallchannelsbyId(channeltopic);
			// A null or empty result from getallchannelsbyId leaves the method without showing
			// anything.
			if (channelDetails != null && channelDetails.size() > 0) {

				String channelName = channelDetails
						.get("channel_name");
				if (channelName == null)
					channelName = "";

				channelName = new StringBuilder(channelName)
						.insert(0, '"')
						.toString();
				new StringBuilder(channelName)
						.insert(channelName.length(), '"')
						.toString();

				String title = Util.getStringResourceByName(context,
						R.string.leave);
				new UandMeDialog(
						context,
						title + "",
						Util.getStringResourceByName(context,
								R.string.leavechannel),
						Util.getStringResourceByName(context,
								R.string.yes),
						Util.getStringResourceByName(context,
								R.string.no), new DialogCallback() {

					@Override
					public void onSuccess() {

						Channelinfo channelData = dbHelper
								.getChannelbyId(channeltopic);

						// Arguments are channel id, client id and topic in that order, matching
						// params[0], params[1] and params[2] in doInBackground.
						new ExitFromChannelAsync().execute(
								channelData.getChannelId(),
								channelData.getClientId(),
								channelData.getChannelTopic());

					}

					// Choosing No only closes the dialog.
					@Override
					public void onFailure() {

					}
				}).show();

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// View references are cleared after super.onDestroy, once the views are no longer used.
		tv_channelname = null;
		tv_channel_date = null;
		tv_index_channel = null;
		media_txt = null;
		media_count = null;
		channel_desc = null;
		tv_shared_content = null;
		shared_notification = null;
		tv_mute_display = null;
		notifications_sound = null;
		channel_image = null;
		iv_ed_group_name = null;
		file_icon = null;
		iv_mute = null;

		media_layout = null;
		images_ll = null;
		ll_members_bc = null;
		shared_content = null;
		ll_channel_desc = null;
		ll_mute = null;

	}

	/**
	 * Posts a LeaveChannel request and, on a success status, marks the channel as left locally,
	 * unsubscribes its topic and closes this screen.
	 */
	class ExitFromChannelAsync extends AsyncTask<String, Void, String> {
		private JSONObject obj;
		private String channeltopic;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog from a previous run is dismissed before a new non-cancelable one
			// is shown.
			if (progressdialog != null) {
				if (progressdialog.isShowing()) {
					progressdialog.dismiss();
				}
				progressdialog = null;
			}
			progressdialog = new TransparentProgressDialog(context,
					Util.getStringResourceByName(context,
							R.string.loading));
			progressdialog.setCancelable(false);
			progressdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String response = "";
			try {

				// The topic is kept in a field because onPostExecute needs it for the database
				// update and the unsubscribe.
				channeltopic = params[2];
				obj = new JSONObject();
				obj.put("ChannelId", params[0]);
				obj.put("ClientId", params[1]);
				obj.put("CountryCode",
						MethodHelper.getMasterCountryCode(context));
				obj.put("ImeiNo", MethodHelper.getIMEI(context));
				obj.put("JoinStatus", true);
				obj.put("MobileNo",
						MethodHelper.getMasterContact(context));

				// Returns the server reply, or "" when building or sending the request throws.
				response = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"LeaveChannel");

			} catch (Exception e) {
				e.printStackTrace();

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			MethodHelper.displayLogmsg("Result=========", "Result======"
					+ result);

			if (progressdialog != null) {
				if (progressdialog.isShowing()) {
					progressdialog.dismiss();
				}
				progressdialog = null;
			}

			// This reply is read with a lowercase "status" key compared to "success" ignoring
			// case; any other reply only dismisses the dialog and leaves the screen open.
			if ((result != null) && (!TextUtils.isEmpty(result))) {
				try {
					JSONObject jsa = new JSONObject(result);

					if (jsa.has("status")) {

						if (jsa.getString("status").equalsIgnoreCase(
								"success")) {
							// The channel row is marked as not joined before the contact's channel
							// ids are updated and the chat list is refreshed.
							dbHelper.updateChannelJoinedStatus(channeltopic,
									"false");

							dbHelper.updateContactChannelids(
									MethodHelper.getMasterContact(context), "",
									true);
							Util.broadcastUIIntentChatList(
									UandMeApplication.mInstance, "123", 1L,
									null, OperationType.ADD_TEXT_MSG_CHATLIST);

							// Unsubscribe the CHANNELTOPIC
							MqttServiceDelegate.unsubscribe(context,
									channeltopic);

							Toast.makeText(context,
									"You left from the channel",
									Toast.LENGTH_LONG).show();

							// Listeners registered for the local "channelleft" action learn that
							// the channel was left before this activity finishes.
							LocalBroadcastManager.getInstance(
									UandMeApplication.mInstance).sendBroadcast(
									new Intent("channelleft"));
							finish();

						}

					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			}

		}
	}

	/**
	 * Posts a DeleteChannel request for the current channel and, on success, removes its local
	 * data and hides the leave and admin menu items while the screen stays open.
	 */
	class DeleteChannel extends AsyncTask<String, Void, String> {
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

			try {
				JSONObject obj = new JSONObject();

				obj.put("ChannelId", channelData.getChannelId());
				obj.put("ImeiNo", dbHelper.getMasterImei());
				obj.put("MobileNo", dbHelper.getMasterNumber());
				response = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"DeleteChannel");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if ((progressDialog != null)
					&& (progressDialog.isShowing())) {
				progressDialog.dismiss();

			}

			if ((result != null) && (!TextUtils.isEmpty(result))) {
				try {
					JSONObject jsa = new JSONObject(result);
					// Here the reply key is "Status" with a capital letter, compared to "Success"
					// ignoring case.
					if (jsa.has("Status")) {
						if (jsa.getString(
								"Status")
								.equalsIgnoreCase("Success")) {

							dbHelper.deleteChannelbyId(
									channelData.getChannelId(), 1);

							// Unsubscribe the CHANNELTOPIC
							MqttServiceDelegate.unsubscribe(
									UandMeApplication.mInstance,
									channelData.getChannelTopic());
							dbHelper.deleteChannelbyId(
									channelData.getChannelId(), 1);
							// The refresh request for the channel list is sent as a global
							// broadcast, while "channelleft" below goes through
							// LocalBroadcastManager.
							Intent channelIntent = new Intent(
									"com.galsano.letchat.fragment.Channels");
							channelIntent.putExtra("refresh", "refresh");
							UandMeApplication.mInstance
									.sendBroadcast(channelIntent);

							// Chat messages and the chat overview entry for the channel topic are
							// removed after the channel row.
							dbHelper.deleteGroupChat(channelData
									.getChannelTopic());

							dbHelper.deleteChatOverViewChannel(channelData
									.getChannelTopic());

							LocalBroadcastManager.getInstance(UandMeApplication.mInstance)
									.sendBroadcast(
											new Intent("channelleft"));

							Toast.makeText(context, "Deleted successfully",
									Toast.LENGTH_SHORT).show();
							// The menu items are hidden because the channel no longer exists on
							// the server.
							leaveChannel.setVisible(false);
							action_delete.setVisible(false);
							action_inactivechannel.setVisible(false);
						} else {
							Toast.makeText(context,
									"Some error occured. Please try again",
									Toast.LENGTH_SHORT).show();

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Posts an UpdateChannelActiveStatus request and, on success, flips the stored and in-memory
	 * active flag and retitles the menu item.
	 */
	class ActiveChannel extends AsyncTask<String, Void, String> {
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
			try {
				JSONObject obj = new JSONObject();
				obj.put("ChannelId", channelData.getChannelId());
				obj.put("ImeiNo", dbHelper.getMasterImei());
				obj.put("MobileNo", dbHelper.getMasterNumber());
				// The string argument from onOptionsItemSelected becomes the boolean IsActive
				// field; "true" in any letter case gives true.
				if (params[0].equalsIgnoreCase("true")) {
					obj.put("IsActive", true);
				} else {
					obj.put("IsActive", false);
				}
				response = MethodHelper.getServiceResponse_ClientMsgs(obj,
						"UpdateChannelActiveStatus");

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

			if ((result != null) && (!TextUtils.isEmpty(result))) {
				try {
					JSONObject jsa = new JSONObject(result);
					if (jsa.has("Status")) {
						if (jsa.getString(
								"Status").equalsIgnoreCase("Success")) {
							// The flip follows the current isActive value, not the value sent; for
							// example isActive 1 stores 0, sets the title "Inactive Channel" and
							// broadcasts the "active" extra.
							if (isActive == 1) {
								dbHelper.updateChannelActiveStatus(0,
										channelData.getChannelId());
								action_inactivechannel
										.setTitle("Inactive Channel");
								isActive = 0;
								Intent in = new Intent("channelleft");
								in.putExtra("active", "active");
								LocalBroadcastManager.getInstance(
										UandMeApplication.mInstance)
										.sendBroadcast(in);
							} else {
								// From 0 the flag becomes 1, the title "Active Channel" and the
								// broadcast carries the "InActivated" extra.
								dbHelper.updateChannelActiveStatus(1,
										channelData.getChannelId());
								action_inactivechannel
										.setTitle("Active Channel");
								isActive = 1;
								Intent in = new Intent("channelleft");
								in.putExtra("InActivated", "InActivated");
								LocalBroadcastManager.getInstance(
										UandMeApplication.mInstance)
										.sendBroadcast(in);

							}

							Toast.makeText(context, "Updated successfully",
									Toast.LENGTH_SHORT).show();

						} else {
							// A reply whose status is not success shows a retry message and leaves
							// the flag unchanged.
							Toast.makeText(context,
									"Some error occured. Please try again",
									Toast.LENGTH_SHORT).show();

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

}

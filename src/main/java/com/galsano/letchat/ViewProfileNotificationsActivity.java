/*
 * Shows and edits the notification settings of one conversation, which may be a contact, a group
 * or a channel. onCreate reads the chatType and contactNumber extras and loads at most one
 * matching record into contactData, groupData or channelData. initview then binds the views and
 * fills them from that record. Each dialog and checkbox writes the user's choice back through
 * dbHelper, keyed by contact number, group id or channel topic, and checks contact first, then
 * group, then channel. Ringtones are chosen in the system picker, started with request code 999,
 * and onActivityResult stores the picked URI and its title before reloading the record.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.Util;

public class ViewProfileNotificationsActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private RelativeLayout my_notifications_vibrate;
	private RelativeLayout notification_light;
	private RelativeLayout my_notifications_tones;
	private RelativeLayout notification_popup;
	private RelativeLayout message_preview;
	private RelativeLayout view_notifications_tones;
	private RelativeLayout offlineLayout;
	private RelativeLayout mofflineLayout;
	private View view_offline;
	private View mview_offline;
	private TextView vibrateTv;
	private TextView notif_light_tv;
	private TextView my_notif_notification_tones;
	private TextView my_notif_popup;
	private TextView vibrate_device;
	private TextView uandme_offline;
	private TextView popup_notifications;
	private TextView uandme_offlineDesc;
	private TextView choose_color;
	private TextView notification_tones;
	private TextView notification_tonesdesc;
	private UandMeDbHelper dbHelper;
	/**
	 * At most one of these three records is non-null after onCreate, because chatType selects a
	 * single lookup. Every write below tests them in contact, group, channel order, so with none
	 * loaded the screen only changes its text and stores nothing.
	 */
	private ContactData contactData = null;
	private GroupData groupData;
	private Channelinfo channelData;
	private Typeface mRegular, mRegular1;
	/**
	 * Two panels that take turns: the gray one is shown when the notification value is Default or
	 * Disabled, and the normal one otherwise.
	 */
	private LinearLayout ll_notification_normal;
	private LinearLayout ll_notificatins_gray;
	/**
	 * Values compared case-insensitively against the notification setting to decide which panel is
	 * visible, in both initview and showNotifyDialog.
	 */
	String Default = "Default";
	String Disable = "Disabled";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before setCustomActionBar, which applies this typeface to the title; initview
		// also reuses it for every label.
		mRegular = Util.getBold(this);
		setCustomActionBar();
		setActionBarTitleHide(true);
		Bundle bundle = getIntent().getExtras();
		dbHelper = UandMeApplication.getDBInstance(this);
		// Without a chatType extra no record is loaded, and initview leaves the layout's own
		// values in place.
		if (bundle != null && bundle.containsKey("chatType")) {
			String chatType = bundle.getString("chatType");
			if (chatType != null) {
				String number = bundle.getString("contactNumber");
				if (chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
					if (number != null && !TextUtils.isEmpty(number)) {
						contactData = dbHelper.getContactByNumber(number);
					}
				} else if (chatType.equalsIgnoreCase(ChatType.CHAT_GROUP
						.toString())) {
					if (number != null && !TextUtils.isEmpty(number)) {
						// Group ids may arrive with a "Group/" prefix, which is removed before the
						// lookup, so "Group/abc" is looked up as "abc". replace removes every
						// occurrence, not only a leading one.
						if (number.contains("Group/")) {
							number = number.replace("Group/", "");
						}
						groupData = dbHelper.getGroupByGroupId(number);
					}
				} else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL
						.toString())) {
					if (number != null && !TextUtils.isEmpty(number)) {
						channelData = dbHelper.getChannelbyId(number);
					}
				}
			}
		}
		// Must run after the record lookup above, because initview fills the views from whichever
		// record was loaded.
		initview();
		mRegular1 = Util.getHelveticalNeueLight(this);
	}

	/**
	 * Inflates the custom action bar and routes its home view to onClick, where R.id.home finishes
	 * the activity.
	 */
	private void setCustomActionBar() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(view);
		view.findViewById(R.id.home).setOnClickListener(this);

		TextView titleTv = (TextView) view
				.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText("Notifications");

		ImageView rightImg = (ImageView) view.findViewById(R.id.iv_profile_pic);
		rightImg.setImageResource(R.drawable.top_log2x);

	}

	TextView tv_vibrate;
	TextView tv_notif_light;
	TextView tones_notifications;
	TextView popupnotifications;
	TextView alert_notification_tones;
	TextView my_notif_notification_tones_alerts;
	TextView vibrate_device_dull, choose_color_dull,
			notification_tonesdesc_dull, my_notification_popup_dull,
			uandme_offline_dull, msg_previewTv, msg_preview_desc,
			notifyTv;

	/**
	 * Looks up every view and sets its typeface, attaches the checkbox listeners, then copies the
	 * loaded record into the views. findViewById must succeed for each id here, or the setTypeface
	 * calls throw before any data is shown.
	 */
	private void initview() {
		my_notifications_vibrate = (RelativeLayout) findViewById(R.id.my_notifications_vibrate);
		my_notifications_vibrate.setOnClickListener(this);
		vibrateTv = (TextView) findViewById(R.id.vibrate_tv);
		vibrateTv.setTypeface(mRegular);
		notification_light = (RelativeLayout) findViewById(R.id.notification_light);
		notification_light.setOnClickListener(this);
		notif_light_tv = (TextView) findViewById(R.id.notif_light_tv);
		notif_light_tv.setTypeface(mRegular);
		my_notifications_tones = (RelativeLayout) findViewById(R.id.my_notifications_tones);
		my_notifications_tones.setOnClickListener(this);
		my_notif_notification_tones = (TextView) findViewById(R.id.my_notif_notification_tones);
		my_notif_notification_tones.setTypeface(mRegular);
		notification_popup = (RelativeLayout) findViewById(R.id.notification_popup);
		notification_popup.setOnClickListener(this);
		my_notif_popup = (TextView) findViewById(R.id.my_notification_popup);
		my_notif_popup.setTypeface(mRegular);
		view_notifications_tones = (RelativeLayout) findViewById(R.id.view_notifications_tones);
		view_notifications_tones.setOnClickListener(this);
		notifyTv = (TextView) findViewById(R.id.notinotification_tones);
		notifyTv.setTypeface(mRegular);
		message_preview = (RelativeLayout) findViewById(R.id.message_preview);
		message_preview.setOnClickListener(this);
		msg_previewTv = (TextView) findViewById(R.id.msg_previewTv);
		msg_previewTv.setTypeface(mRegular);
		msg_preview_desc = (TextView) findViewById(R.id.msg_preview_desc);
		msg_preview_desc.setTypeface(mRegular);

		vibrate_device = (TextView) findViewById(R.id.vibrate_device);
		vibrate_device.setTypeface(mRegular);
		choose_color = (TextView) findViewById(R.id.choose_color);
		choose_color.setTypeface(mRegular);
		notification_tones = (TextView) findViewById(R.id.notification_tones);
		notification_tones.setTypeface(mRegular);
		notification_tonesdesc = (TextView) findViewById(R.id.notification_tonesdesc);
		notification_tonesdesc.setTypeface(mRegular);
		popup_notifications = (TextView) findViewById(R.id.popup_notifications);
		popup_notifications.setTypeface(mRegular);
		uandme_offline = (TextView) findViewById(R.id.uandme_offline);
		uandme_offline.setTypeface(mRegular);
		uandme_offlineDesc = (TextView) findViewById(R.id.uandme_offlineDesc);
		uandme_offlineDesc.setTypeface(mRegular);

		vibrate_device_dull = (TextView) findViewById(R.id.vibrate_device_dull);
		vibrate_device_dull.setTypeface(mRegular);
		choose_color_dull = (TextView) findViewById(R.id.choose_color_dull);
		choose_color_dull.setTypeface(mRegular);
		notification_tonesdesc_dull = (TextView) findViewById(R.id.notification_tonesdesc_dull);
		notification_tonesdesc_dull.setTypeface(mRegular);
		my_notification_popup_dull = (TextView) findViewById(R.id.my_notification_popup_dull);
		my_notification_popup_dull.setTypeface(mRegular);
		uandme_offline_dull = (TextView) findViewById(R.id.uandme_offline_dull);
		uandme_offline_dull.setTypeface(mRegular);
		tv_vibrate = (TextView) findViewById(R.id.tv_vibrate);
		tv_vibrate.setTypeface(mRegular);
		tv_notif_light = (TextView) findViewById(R.id.tv_notif_light);
		tv_notif_light.setTypeface(mRegular);
		tones_notifications = (TextView) findViewById(R.id.tones_notifications);
		tones_notifications.setTypeface(mRegular);
		popupnotifications = (TextView) findViewById(R.id.popupnotifications);
		popupnotifications.setTypeface(mRegular);
		alert_notification_tones = (TextView) findViewById(R.id.alert_notification_tones);
		alert_notification_tones.setTypeface(mRegular);
		my_notif_notification_tones_alerts = (TextView) findViewById(R.id.my_notif_notification_tones_alerts);
		my_notif_notification_tones_alerts.setTypeface(mRegular);

		// The listeners are attached before setChecked runs below. Any setChecked that changes the
		// layout's initial state therefore fires onCheckedChanged, which writes the value that was
		// just read back to the database.
		CheckBox previewCb = (CheckBox) findViewById(R.id.preview_cb);
		previewCb.setOnCheckedChangeListener(this);
		CheckBox offlineCb = (CheckBox) findViewById(R.id.uandme_offline_notification);
		offlineCb.setOnCheckedChangeListener(this);

		offlineLayout = (RelativeLayout) findViewById(R.id.my_uandme_offline);
		view_offline = findViewById(R.id.view_offline);
		mofflineLayout = (RelativeLayout) findViewById(R.id.m_my_uandme_offline);
		mview_offline = findViewById(R.id.m_view_offline);
		ll_notification_normal = (LinearLayout) findViewById(R.id.ll_notification_normal);

		ll_notificatins_gray = (LinearLayout) findViewById(R.id.ll_notificatins_gray);

		// For a contact, the offline-alert rows stay visible. The group and channel branches hide
		// them.
		if (contactData != null) {
			try {
				String vibrateText = contactData.getVibrate();
				vibrateTv.setText("Vibrate:" + vibrateText);
				notif_light_tv.setText("Light:" + contactData.getLight());
				String mNotifTone = contactData.getNotification();
				my_notif_notification_tones.setText("" + mNotifTone);

				// A null notification value matches neither choice and leaves the normal panel
				// shown. This branch only ever shows the gray panel and never hides it.
				if (Default.equalsIgnoreCase(mNotifTone)
						|| Disable.equalsIgnoreCase(mNotifTone)) {
					ll_notificatins_gray.setVisibility(View.VISIBLE);
					ll_notification_normal.setVisibility(View.GONE);
				}
				my_notif_popup.setText("" + contactData.getPopupNotif());
				notification_tonesdesc.setText("" + contactData.getToneName());
				boolean isPreview = contactData.isMesgPreview();
				previewCb.setChecked(isPreview);
				boolean isOffline = contactData.isOfflineAlert();
				offlineCb.setChecked(isOffline);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (groupData != null) {
			// Groups and channels do not offer the offline alert, so both offline rows and their
			// separator views are hidden.
			offlineLayout.setVisibility(View.GONE);
			view_offline.setVisibility(View.GONE);
			mofflineLayout.setVisibility(View.GONE);
			mview_offline.setVisibility(View.GONE);
			try {
				String vibrateText = groupData.getVibrate();
				vibrateTv.setText("Vibrate:" + vibrateText);
				notif_light_tv.setText("Light:" + groupData.getLight());
				String mNotifTone = groupData.getNotification();
				my_notif_notification_tones.setText("" + mNotifTone);
				// Here the method is called on mNotifTone itself, so a null value throws. The
				// catch below then skips the popup, tone-name and checkbox fields.
				if (mNotifTone.equalsIgnoreCase(Default)
						|| mNotifTone.equalsIgnoreCase(Disable)) {
					ll_notificatins_gray.setVisibility(View.VISIBLE);
					ll_notification_normal.setVisibility(View.GONE);
				}
				my_notif_popup.setText("" + groupData.getPopupNotif());
				notification_tonesdesc.setText("" + groupData.getToneName());
				boolean isPreview = groupData.isMesgPreview();
				previewCb.setChecked(isPreview);
				boolean isOffline = groupData.isOfflineAlert();
				offlineCb.setChecked(isOffline);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (channelData != null) {
			offlineLayout.setVisibility(View.GONE);
			view_offline.setVisibility(View.GONE);
			mofflineLayout.setVisibility(View.GONE);
			mview_offline.setVisibility(View.GONE);
			try {
				String vibrateText = channelData.getVibrate();
				vibrateTv.setText("Vibrate:" + vibrateText);
				notif_light_tv.setText("Light:" + channelData.getLight());
				String mNotifTone = channelData.getNotification();
				my_notif_notification_tones.setText("" + mNotifTone);
				// Same rule as for groups: a null notification value ends the try early, and the
				// remaining fields keep their layout values.
				if (mNotifTone.equalsIgnoreCase(Default)
						|| mNotifTone.equalsIgnoreCase(Disable)) {
					ll_notificatins_gray.setVisibility(View.VISIBLE);
					ll_notification_normal.setVisibility(View.GONE);
				}
				my_notif_popup.setText("" + channelData.getPopupNotif());
				notification_tonesdesc.setText("" + channelData.getToneName());
				boolean isPreview = channelData.isMesgPreview();
				previewCb.setChecked(isPreview);
				boolean isOffline = channelData.isOfflineAlert();
				offlineCb.setChecked(isOffline);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Handles the platform home item. The custom action bar's own home view is handled in
		// onClick.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends each tappable row to its dialog. Vibrate and pop-up share showVibrateDialog, and the
	 * isTone flag decides which column is written and whether the text gets a "title:" prefix.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home:
			finish();
			break;
		case R.id.my_notifications_tones:
			getRingtonesDialog("m_notif_tone");
			break;
		case R.id.my_notifications_vibrate:
			showVibrateDialog("Vibrate", getResources().getStringArray(
					R.array.vibrate_array), vibrateTv, false);
			break;
		case R.id.notification_popup:
			showVibrateDialog("Pop-Up Notification", getResources()
					.getStringArray(R.array.popup_array), my_notif_popup, true);
			break;
		case R.id.notification_light:
			showLightDialog("Light", getResources().getStringArray(
					R.array.light_notif_array), notif_light_tv, false);
			break;
		case R.id.view_notifications_tones:
			showNotifyDialog("Notifications",
					getResources().getStringArray(R.array.notify_array),
					"m_notify", my_notif_notification_tones, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Lists the notify options and stores the one picked in the notification column. Unlike
	 * initview, it sets both panels in either direction: picking "Disabled" shows the gray panel,
	 * and picking any other item shows the normal one.
	 */
	private void showNotifyDialog(String title, final String[] items,
			final String key, final TextView notifyView, boolean flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// item is the index the dialog passes back, so items[item] is the label the user
				// tapped.
				String name = items[item].toString();
				if (contactData != null) {
					String number = contactData.getNumber();
					dbHelper.updateContactNotifi(number, name);
				} else if (groupData != null) {
					String number = groupData.getGroupid();
					dbHelper.updateGroupNotifi(number, name);
				} else if (channelData != null) {
					String number = channelData.getChannelTopic();
					dbHelper.updateChannelNotifi(number, name);
				}
				notifyView.setText(name);
				if (name.equalsIgnoreCase(Default)
						|| name.equalsIgnoreCase(Disable)) {
					ll_notificatins_gray.setVisibility(View.VISIBLE);
					ll_notification_normal.setVisibility(View.GONE);
				} else {
					ll_notificatins_gray.setVisibility(View.GONE);
					ll_notification_normal.setVisibility(View.VISIBLE);
				}
			}
		}).show();
	}

	/**
	 * Works out which sound the picker should preselect, then starts the system ringtone picker.
	 * With no record loaded the value stays "Default", which maps to the system default
	 * notification sound.
	 */
	private void getRingtonesDialog(String key) {
		Uri uri = null;
		try {
			String mNotifTone = "Default";
			if (contactData != null) {
				mNotifTone = contactData.getRingtone();
			} else if (groupData != null) {
				mNotifTone = groupData.getRingtone();
			} else if (channelData != null) {
				mNotifTone = channelData.getRingtone();
			}
			// A stored value other than "Default" is taken to be a URI string saved earlier by
			// saveRintonePath. A null stored value throws here, the catch leaves uri null, and the
			// picker then opens with nothing preselected.
			if (!mNotifTone.equalsIgnoreCase("Default")) {
				uri = Uri.parse(mNotifTone);
			} else {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				"Ringtones");
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		if (uri != null) {
			try {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The flags are OR-ed together so that the picker is asked for notification, alarm and
		// ringtone sounds in one request.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION
						| RingtoneManager.TYPE_ALARM
						| RingtoneManager.TYPE_RINGTONE);
		// 999 is the request code that onActivityResult checks before it reads the picked URI.
		startActivityForResult(intent, 999);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker changes nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == 999 && data != null) {
				// The platform picker returns a null picked URI when the Silent entry is chosen,
				// so the null branch saves the setting as silent.
				Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
					saveRintonePath(uri, 0, false);
				} else {
					saveRintonePath(null, 0, true);
				}
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the picked sound and its display name. A real URI saves uri.toString() in the
	 * ringtone column and the Ringtone title as the tone name. A null URI with isSilent stores the
	 * literal "Silent" in both columns. A null URI without isSilent only writes "Default" as the
	 * tone name and does not touch the ringtone column.
	 */
	private void saveRintonePath(Uri uri, int pos, boolean isSilent) {
		String name = "Default";
		if (uri != null) {
			// Saving ringone to DB
			Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
			// The title comes from the platform Ringtone for that URI. It is what the user sees,
			// while the database keeps the URI string so the sound can be found again.
			name = mringtone.getTitle(this);
			if (contactData != null) {
				if (uri != null) {
					dbHelper.updateContactRingtone(contactData.getNumber(),
							uri.toString());
				}
			} else if (groupData != null) {
				if (uri != null) {
					dbHelper.updateGroupRingtone(groupData.getGroupid(),
							uri.toString());
				}
			} else if (channelData != null) {
				if (uri != null) {
					dbHelper.updateChannelRingtone(
							channelData.getChannelTopic(), uri.toString());
				}
			}
		} else {
			if (isSilent) {
				name = "Silent";
				if (contactData != null) {
					dbHelper.updateContactRingtone(contactData.getNumber(), name);
				} else if (groupData != null) {
					dbHelper.updateGroupRingtone(groupData.getGroupid(), name);
				} else if (channelData != null) {
					dbHelper.updateChannelRingtone(
							channelData.getChannelTopic(), name);
				}
			}
		}
		// The tone name is always shown and stored, whichever branch above ran.
		notification_tonesdesc.setText("" + name);
		if (contactData != null) {
			dbHelper.updateContactToneName(contactData.getNumber(), name);
			// Reloading the record means a later getRingtonesDialog reads the ringtone just saved
			// and preselects it in the picker.
			contactData = dbHelper.getContactByNumber(contactData.getNumber());
		} else if (groupData != null) {
			dbHelper.updateGroupToneName(groupData.getGroupid(), name);
			groupData = dbHelper.getGroupByGroupId(groupData.getGroupid());
		} else if (channelData != null) {
			dbHelper.updateChannelToneName(channelData.getChannelTopic(), name);
			channelData = dbHelper.getChannelbyId(channelData.getChannelTopic());
		}
	}

	/**
	 * Shared by the vibrate and pop-up rows. isTone false writes the vibrate column and shows
	 * "title:choice", and isTone true writes the pop-up column and shows the bare choice.
	 */
	private void showVibrateDialog(final String title, final CharSequence[] items,
			final TextView textView, final boolean isTone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				String name = items[item].toString();
				if (!isTone) {
					if (textView != null) {
						// For example, picking "Long" under the title "Vibrate" shows
						// "Vibrate:Long", which matches the prefix initview uses.
						textView.setText(title + ":" + name);
					}
					if (contactData != null) {
						dbHelper.updateContactVibrate(contactData.getNumber(),
								name);
					} else if (groupData != null) {
						dbHelper.updateGroupVibrate(groupData.getGroupid(),
								name);
					} else if (channelData != null) {
						dbHelper.updateChannelVibrate(
								channelData.getChannelTopic(), name);
					}
				} else {
					if (textView != null) {
						textView.setText(name);
					}
					if (contactData != null) {
						dbHelper.updateContactPopupNotif(
								contactData.getNumber(), name);
					} else if (groupData != null) {
						dbHelper.updateGroupPopupNotif(groupData.getGroupid(),
								name);
					} else if (channelData != null) {
						dbHelper.updateChannelPopupNotif(
								channelData.getChannelTopic(), name);
					}
				}
			}
		}).show();
	}

	/**
	 * Same shape as showVibrateDialog, but for the light column. With isTone true the choice only
	 * changes the text and is not stored; the single caller passes false.
	 */
	private void showLightDialog(final String title, final CharSequence[] items,
			final TextView textView, final boolean isTone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				String name = items[item].toString();
				if (!isTone) {
					if (textView != null) {
						textView.setText(title + ":" + name);
					}
					if (contactData != null) {
						dbHelper.updateContactLight(contactData.getNumber(),
								name);
					} else if (groupData != null) {
						dbHelper.updateGroupLight(groupData.getGroupid(), name);
					} else if (channelData != null) {
						dbHelper.updateChannelLight(
								channelData.getChannelTopic(), name);
					}
				} else {
					if (textView != null) {
						textView.setText(items[item].toString());
					}
				}
			}
		}).show();
	}

	/**
	 * Each toggle is stored at once, with no confirm step, under the key of whichever record is
	 * loaded.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.preview_cb:
			if (contactData != null) {
				dbHelper.updateContactIsMesgPreview(contactData.getNumber(),
						isChecked);
			} else if (groupData != null) {
				dbHelper.updateGroupIsMesgPreview(groupData.getGroupid(),
						isChecked);
			} else if (channelData != null) {
				dbHelper.updateChannelIsMesgPreview(
						channelData.getChannelTopic(), isChecked);
			}
			break;
		case R.id.uandme_offline_notification:
			if (contactData != null) {
				dbHelper.updateContactIsOfflineAlert(contactData.getNumber(),
						isChecked);
			} else if (groupData != null) {
				dbHelper.updateGroupIsOfflineAlert(groupData.getGroupid(),
						isChecked);
			} else if (channelData != null) {
				dbHelper.updateChannelIsOfflineAlert(
						channelData.getChannelTopic(), isChecked);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.viewprofile_notifications;
	}

	/**
	 * Clears the view references after the base teardown. The loaded records and dbHelper are left
	 * as they are.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		my_notifications_vibrate = null;
		notification_light = null;
		message_preview = null;
		my_notifications_tones = null;
		notification_popup = null;
		view_notifications_tones = null;
		offlineLayout = null;
		mofflineLayout = null;
		view_offline = null;
		mview_offline = null;
		vibrateTv = null;
		notif_light_tv = null;
		my_notif_notification_tones = null;
		my_notif_popup = null;
		vibrate_device = null;
		uandme_offline = null;
		uandme_offlineDesc = null;
		choose_color = null;
		notification_tones = null;
		popup_notifications = null;
		notification_tonesdesc = null;
		ll_notification_normal = null;
		ll_notificatins_gray = null;
	}
}

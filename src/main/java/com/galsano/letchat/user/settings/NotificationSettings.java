/*
 * Runs a settings screen for message, group, channel, birthday and other notifications. onCreate
 * reads each stored value from the private "new_notif_settings" preferences and shows it in a
 * checkbox, a toggle image or a text label. It then registers this activity as the listener for
 * checks, clicks and dialogs. Most changes are written under the same key to both that store and
 * the SharedProvider editor. Tone rows first set isChannel, isFromGroup and tone_dialog_string and
 * then open the system ringtone picker; onActivityResult and saveRintonePath read those fields to
 * decide which section receives the picked tone. The birthday alert time is picked in a
 * TimePickerDialog and announced with a local broadcast, and onDestroy releases the audio objects,
 * the cursor and the picker dialog.
 */
package com.galsano.letchat.user.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.BirthdayAlerts;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.utils.LogLevel;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedProvider;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity serves as the checkbox listener, the view click listener and the dialog button
 * listener; each callback dispatches on a view id or a button constant.
 */
public class NotificationSettings extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, DialogInterface.OnClickListener {
    private static final String TAG = "Notificationsettings";
    /**
     * Read only by the preview listener and the positive-button handler, which call getRingtoneUri
     * on it; both check ringtones or rm for null before using it.
     */
    private RingtoneManager rm;
    /**
     * Ringtone currently being previewed; it is stopped before a new preview starts, when a dialog
     * button is pressed, and in onDestroy.
     */
    private Ringtone r;
    private RelativeLayout my_notifications_tones,my_notif_vibrate_layout,group_notif_tones,group_notif_vibrate_layout,
            birthday_notif_tones_layout,notif_light_layout,g_notif_light_layout,popup_group_notif_layout;
    private RelativeLayout notification_popup,notification_msg_preview;
    private ImageView msg_popup_noti_on,msg_popup_noti_off;
    private ImageView group_popup_noti_on,group_popup_noti_off,birthday_alert_notification;
    /**
     * The positive-button handler reads the current position of this cursor as the chosen ringtone
     * index, and mChoiceListener moves it to the tapped row; onDestroy closes it if it is still
     * open.
     */
    private Cursor ringtones;
    private TextView notification_tones,notification_tones1,grouptoneTv,my_notif_notification_tones;
    private TextView vibrateTv, vibrate_device, vibrate_device1,popup_notifications1,popup_notifications,popup_notifications12,
            alert_notification_grouptones,alert_notification_grouptonesdesc,groupmsg_previewTv,groupmsg_previewTvdesc;
    private TextView uandme_offline,uandme_offlinedesc,contacts_uandme,contacts_uandmedesc,status_profile,status_profiledesc,tv_mywall,mywall_uandmedesc;
    private TextView tv_birthday_alerts,tv_birthday_alertsDesc,tv_people,peoplenearby_uandmedesc;
    private TextView groupVibrateTv,channeltoneTv,channelVibrateTv,channel_popup_notif_tv;

    private Typeface mRegular;
    private CheckBox conversation_tone_btn ,contact_tone_btn,preview_btn,alert_btn;
    /**
     * Second store that mirrors sharedPreferences: every value written to one under a key is
     * written to the other under the same key, except the nearby flag.
     */
    private SharedProvider.Editor editor;
    private RelativeLayout rl_conversation,rl_contactringtone,my_notifications_alerts,people_layout;
    /**
     * Private preferences named "new_notif_settings"; onCreate reads all label, checkbox and
     * toggle defaults from here.
     */
    private SharedPreferences sharedPreferences;

    private CheckBox c_alert_btn,c_preview_btn  ;
    private TextView c_notif_light_tv,channel_notification,channelvibrate_device1,channel_notification_tones12,
            channelchoose_color1,channelmsg_previewTv,channelmsg_previewTvdesc,channel_alert_notification_tones,
            alert_notification_channeltones;

    /**
     * Created in onCreate for the music stream without looping; the tone-preview cases replace it
     * with a player built from R.raw.tone1, and onDestroy releases whichever instance is current.
     */
    private MediaPlayer mMediaPlayer;
    private Vibrator vibrator;
    private CheckBox g_alert_btn;
    private CheckBox g_preview_btn,offline_sms_btn,contact_joined_btn,wall_status_btn,wall_btn;
    private LinearLayout back_home;
    /**
     * Holds the birthday time picker while it exists; dismissTimeDialog dismisses it and resets it
     * to null so repeated calls do nothing.
     */
    private TimePickerDialog mTimePicker;

    private TextView choose_color1;
    private TextView alerts_play_sounds, msg_previewTv,msg_preview_desc,cont_ringtone,cont_ringtone_desc;
    private TextView my_notification_popup,notifications;
    private Dialog dialog,dialogtones;
    /**
     * Set to "single", "group", "channel" or "birthday" before the ringtone picker opens; the save
     * code compares it only with "birthday", and only after both flags are false.
     */
    private String tone_dialog_string = "";
    /**
     * Selects the group branch of the save code, which is tested after isChannel; each tone row
     * sets both flags so a value from an earlier pick does not carry over.
     */
    private boolean isFromGroup = false;
    private TextView group_notification, conv_tones, msg_notifications, other_notification,
            alert_notification_tones, notif_light_tv,
            g_notif_light_tv,notif_light_tv_desc,group_popup_notif_tv,play_sounds;
    /**
     * In-memory copy of "bir_alert" used to flip the birthday toggle image; it is read in onCreate
     * and negated on each tap.
     */
    private boolean birthday_alert_value = false;
    private CheckBox frnd_btn,people_checkbox;
    private TextView tv_bir_noti_popup,tv_bir_notif_tone,my_notif_popup;
    private RelativeLayout bir_popup_layout,mywall_layout,frnd_layout,status_profile_picture,
            my_notifications_groupalerts,g_notification_msg_preview,my_uandme_offline;
    private LinearLayout layout_bday_alerts,contacts_joining_onuandme;
    /**
     * Checked first by the save code, so a channel pick goes to the "c_" keys whatever isFromGroup
     * holds.
     */
    private boolean isChannel=false;

    /**
     * Replaced in onCreate by the slide list loaded from the application database; the initial
     * empty list covers the time before that.
     */
    private List<Slidelist> totalSlidelist = new ArrayList<Slidelist>();
    /**
     * These two flags decide whether the nearby row and the wall row are shown; onCreate sets
     * enableWall to true before testing them.
     */
    boolean enableNearby = true;
    boolean enableWall = false;
    private View view_people_layout;

    // Plays the ringtone at the chosen list position as a preview
    private DialogInterface.OnClickListener mChoiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int position) {
            // Stops the previous preview so that only one ringtone sounds when the user taps rows
            // quickly.
            if (r != null && r.isPlaying()) {
                r.stop();
            }
            // Without a RingtoneManager there is no URI to look up, so the tap does nothing.
            if (rm != null) {
                Uri uri = rm.getRingtoneUri(position);
                Util.logMsg(LogLevel.VERBOSE, "result", "path " + uri.getPath());
                // getRingtone builds a fresh Ringtone for each tap, and r keeps it so the next tap
                // or a button press can stop it.
                r = RingtoneManager.getRingtone(NotificationSettings.this, uri);
                r.play();
                // Moving the cursor records the tapped row; the positive button later reads
                // ringtones.getPosition() to know which tone to save.
                if (ringtones != null) {
                    ringtones.moveToPosition(position);
                }
            }
        }
    };

    /**
     * Layout whose view ids all the findViewById lookups in onCreate and the click cases expect.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_notification_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up only after the base class has finished its onCreate.
        super.onCreate(savedInstanceState);

        // Editor for the default SharedProvider store; it is kept as a field and reused for every
        // mirrored write in this class.
        editor = SharedProvider.getDefaultSharedPreferences(getApplicationContext()).edit();
        sharedPreferences = getSharedPreferences("new_notif_settings", MODE_PRIVATE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The player starts on the music stream and does not loop, so a preview plays once.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(false);

        // One typeface, from Util.getBold, is applied to almost every label below.
        mRegular = Util.getBold(this);
        my_notif_popup=(TextView)findViewById(R.id.my_notification_popup);
        tv_bir_noti_popup=(TextView)findViewById(R.id.bir_noti_popup);
        grouptoneTv=(TextView)findViewById(R.id.group_notif_notification_tones);
        grouptoneTv.setTypeface(mRegular);
        my_notif_notification_tones=(TextView)findViewById(R.id.my_notif_notification_tones);
        notifications=(TextView)findViewById(R.id.notifications);
        notifications.setTypeface(mRegular);
        tv_bir_notif_tone=(TextView)findViewById(R.id.tv_bir_notif_tone);
        bir_popup_layout=(RelativeLayout)findViewById(R.id.bir_popup_layout);

        // Defaults when a key is absent: conversation tone on, contact tone off, message and group
        // popups on. The key "n_cotact_tone" must stay spelled the same as in onCheckedChanged.
        boolean isConversationTone = sharedPreferences.getBoolean("n_conversation_tone",true);
        boolean isContactTone = sharedPreferences.getBoolean("n_cotact_tone",false);
        boolean isShowPopup = sharedPreferences.getBoolean("n_is_popup",true);
        boolean isShowPopupForGroup = sharedPreferences.getBoolean("g_is_popup",true);
        // Vibrate choices are stored as the chosen item text, so a fresh install shows "Default".
        String vibrateText = sharedPreferences.getString("m_vibrate", "Default");
        String gVibrateText = sharedPreferences.getString("g_vibrate", "Default");

        vibrateTv = (TextView) findViewById(R.id.vibrate_tv);

        msg_notifications = (TextView)findViewById(R.id.msg_notifications);
        msg_notifications.setTypeface( mRegular);
        group_notification = (TextView)findViewById(R.id.group_notification);
        group_notification.setTypeface( mRegular);
        channel_notification = (TextView)findViewById(R.id.channel_notification);
        channel_notification.setTypeface( mRegular);
        other_notification = (TextView)findViewById(R.id.other_notification);
        other_notification.setTypeface( mRegular);

        channel_alert_notification_tones = (TextView)findViewById(R.id.channel_alert_notification_tones);
        channel_alert_notification_tones.setTypeface(mRegular);
        alert_notification_channeltones= (TextView)findViewById(R.id.alert_notification_channeltones);
        alert_notification_channeltones.setTypeface( mRegular );
        channelmsg_previewTv= (TextView)findViewById(R.id.channelmsg_previewTv);
        channelmsg_previewTv.setTypeface( mRegular );
        channelmsg_previewTvdesc= (TextView)findViewById(R.id.channelmsg_previewTvdesc);
        channelmsg_previewTvdesc.setTypeface(mRegular);
        channel_notification_tones12= (TextView)findViewById(R.id.channel_notification_tones12);
        channel_notification_tones12.setTypeface(mRegular);
        channelvibrate_device1= (TextView)findViewById(R.id.channelvibrate_device1);
        channelvibrate_device1.setTypeface( mRegular );
        popup_notifications12= (TextView)findViewById(R.id.popup_notifications12);
        popup_notifications12.setTypeface( mRegular );
        channelchoose_color1= (TextView)findViewById(R.id.channelchoose_color1);
        channelchoose_color1.setTypeface( mRegular );

        tv_birthday_alerts = (TextView)findViewById(R.id.tv_birthday_alerts);
        tv_birthday_alerts.setTypeface( mRegular);

        peoplenearby_uandmedesc = (TextView)findViewById(R.id.peoplenearby_uandmedesc);
        peoplenearby_uandmedesc.setTypeface( mRegular);

        tv_people = (TextView)findViewById(R.id.tv_people);
        tv_people.setTypeface( mRegular);

        // The "Vibrate:" prefix matches the title plus ":" that showVibrateDialog writes, so the
        // label looks the same before and after a choice, e.g. "Vibrate:Default" becomes
        // "Vibrate:Long".
        vibrateTv.setText("Vibrate:"+vibrateText);
        groupVibrateTv = (TextView) findViewById(R.id.g_vibrate_tv);
        notif_light_tv = (TextView) findViewById(R.id.notif_light_tv);
        g_notif_light_tv = (TextView) findViewById(R.id.g_notif_light_tv);

        groupVibrateTv.setText("Vibrate:"+gVibrateText);
        // Tone labels show the stored title, e.g. "Default Tone" until saveRintonePath stores a
        // title under "g_notif_tone_name".
        grouptoneTv.setText("" + sharedPreferences.getString("g_notif_tone_name", "Default Tone"));
        // "Light:" matches the "Light" title plus ":" that showLightDialog writes; the default
        // colour name is "White".
        g_notif_light_tv.setText("Light:" + sharedPreferences.getString("g_light", "White"));
        notif_light_tv.setText("Light:" + sharedPreferences.getString("m_light", "White"));
        // Popup labels show the bare item text, matching the isTone=true path of
        // showVibrateDialog; the default is "No Popup".
        tv_bir_noti_popup.setText("" + sharedPreferences.getString("bir_notif_popup", "No Popup"));
        my_notif_popup.setText(""+sharedPreferences.getString("m_notif_popup","No Popup"));
        group_popup_notif_tv=(TextView)findViewById(R.id.popup_notifications2);
        group_popup_notif_tv.setText("" + sharedPreferences.getString("g_notif_popup", "No Popup"));
        String mNotifTone = sharedPreferences.getString("m_notif_tone_name", "Default Tone");
        String mBirTone = sharedPreferences.getString("bir_ringtone_name", "Default Tone");
        my_notif_notification_tones.setText("" + mNotifTone);
        tv_bir_notif_tone.setText("" + mBirTone);

        // The listener is attached before setChecked, so if the stored value differs from the
        // layout's initial state onCheckedChanged runs and writes that same value back to both
        // stores.
        conversation_tone_btn = (CheckBox)findViewById(R.id.conversation_btn);
        conversation_tone_btn.setOnCheckedChangeListener(this);
        conversation_tone_btn.setChecked(isConversationTone);

        // The same order applies to every checkbox below except itemCheckBox_sms, where an extra
        // write would open the time picker.
        contact_tone_btn = (CheckBox)findViewById(R.id.contact_ring_tone_btn);
        contact_tone_btn.setOnCheckedChangeListener(this);
        contact_tone_btn.setChecked(isContactTone);

        // Every flag here defaults to true when its key has never been written.
        boolean isAlert = sharedPreferences.getBoolean("alert",true);
        boolean isGroupAlert = sharedPreferences.getBoolean("group_alert", true);
        boolean isPreview = sharedPreferences.getBoolean("msg_preview",true);
        boolean isGroupPreview = sharedPreferences.getBoolean("g_msg_preview", true);
        boolean isOfflineSMS = sharedPreferences.getBoolean("is_offlinesms", true);
        boolean isJoining = sharedPreferences.getBoolean("isjoined", true);
        // The wall status, wall post and nearby flags come from helper methods rather than from
        // sharedPreferences.
        boolean isWallStatus = MethodHelper.isNotifForProfilePic(this);
        boolean isWallPost = MethodHelper.isNotifForWall(this);
        // Nearby state is read through Util and is saved through Util in onCheckedChanged, not
        // through the two stores.
        boolean isNearbynotif = Util.getNearbyNotifstatus(this);
        boolean isFrndReq = sharedPreferences.getBoolean("frnds_alert", true);


        // Message alerts: the checkbox writes "alert", and tapping its row flips it through
        // onClick.
        alert_btn = (CheckBox)findViewById(R.id.alert_btn);
        alert_btn.setOnCheckedChangeListener(this);
        alert_btn.setChecked(isAlert);

        g_alert_btn = (CheckBox)findViewById(R.id.g_alert_btn);
        g_alert_btn.setOnCheckedChangeListener(this);
        g_alert_btn.setChecked(isGroupAlert);

        preview_btn = (CheckBox)findViewById(R.id.preview_btn);
        preview_btn.setOnCheckedChangeListener(this);
        preview_btn.setChecked(isPreview);

        g_preview_btn = (CheckBox)findViewById(R.id.g_preview_btn);
        g_preview_btn.setOnCheckedChangeListener(this);
        g_preview_btn.setChecked(isGroupPreview);

        offline_sms_btn = (CheckBox)findViewById(R.id.uandme_offline_notification);
        offline_sms_btn.setOnCheckedChangeListener(this);
        offline_sms_btn.setChecked(isOfflineSMS);

        contact_joined_btn = (CheckBox)findViewById(R.id.contact_joinng_uandme);
        contact_joined_btn.setOnCheckedChangeListener(this);
        contact_joined_btn.setChecked(isJoining);

        wall_status_btn = (CheckBox)findViewById(R.id.status_profilepicture);
        wall_status_btn.setOnCheckedChangeListener(this);
        wall_status_btn.setChecked(isWallStatus);

        // Both checkboxes are found first, then both listeners are attached, then both states are
        // restored, so a change during restore is still persisted.
        wall_btn = (CheckBox)findViewById(R.id.mywall_checkbox);
        people_checkbox = (CheckBox)findViewById(R.id.people_checkbox);

        people_checkbox.setOnCheckedChangeListener(this);
        wall_btn.setOnCheckedChangeListener(this);
        people_checkbox.setChecked(isNearbynotif);
        wall_btn.setChecked(isWallPost);

        // Friend request alerts use key "frnds_alert" with a default of true.
        frnd_btn=(CheckBox)findViewById(R.id.frnds_checkbox);
        frnd_btn.setOnCheckedChangeListener(this);
        frnd_btn.setChecked(isFrndReq);

        // The message and group popup settings each use a pair of images in which exactly one is
        // visible; the click cases below write the value and swap the pair.
        birthday_alert_notification=(ImageView)findViewById(R.id.birthday_alert_notification);
        msg_popup_noti_on=(ImageView)findViewById(R.id.msg_popup_notifications_on);
        msg_popup_noti_off=(ImageView)findViewById(R.id.msg_popup_notifications_off);
        notification_msg_preview = (RelativeLayout)findViewById(R.id.notification_msg_preview);
        notification_msg_preview.setOnClickListener(this);

        group_popup_noti_on = (ImageView)findViewById(R.id.group_popup_notifications_on);
        group_popup_noti_off = (ImageView)findViewById(R.id.group_popup_notifications_off);


        back_home = (LinearLayout)findViewById(R.id.home);
        back_home.setOnClickListener(this);

        tv_birthday_alertsDesc = (TextView)findViewById(R.id.tv_birthday_alertsDesc);

        birthday_alert_notification.setOnClickListener(this);
        msg_popup_noti_on.setOnClickListener(this);
        msg_popup_noti_off.setOnClickListener(this);

        group_popup_noti_on.setOnClickListener(this);
        group_popup_noti_off.setOnClickListener(this);
        bir_popup_layout.setOnClickListener(this);

        // Both this toggle image and the itemCheckBox_sms checkbox are driven by "bir_alert".
        birthday_alert_value = sharedPreferences.getBoolean("bir_alert",true);
        birthday_alert_notification.setImageResource(birthday_alert_value ? R.drawable.toggle_on_new1 : R.drawable.toggle_off_new1);

        // Initial visibility of the message popup pair follows "n_is_popup".
        if(isShowPopup){
            msg_popup_noti_on.setVisibility(View.VISIBLE);
            msg_popup_noti_off.setVisibility(View.GONE);
        }else{
            msg_popup_noti_on.setVisibility(View.GONE);
            msg_popup_noti_off.setVisibility(View.VISIBLE);
        }

        // Same visibility rule for the group popup pair, driven by "g_is_popup".
        if(isShowPopupForGroup){
            group_popup_noti_on.setVisibility(View.VISIBLE);
            group_popup_noti_off.setVisibility(View.GONE);
        }else{
            group_popup_noti_on.setVisibility(View.GONE);
            group_popup_noti_off.setVisibility(View.VISIBLE);
        }

        // These rows open list dialogs or the ringtone picker when tapped; the case for each id is
        // in onClick.
        notification_popup=(RelativeLayout)findViewById(R.id.notification_popup);
        my_notifications_tones = (RelativeLayout)findViewById(R.id.my_notifications_tones);
        my_notif_vibrate_layout=(RelativeLayout)findViewById(R.id.my_notifications_vibrate);
        group_notif_tones=(RelativeLayout)findViewById(R.id.group_notifications_tones);
        group_notif_vibrate_layout=(RelativeLayout)findViewById(R.id.group_notifications_vibrate);
        birthday_notif_tones_layout=(RelativeLayout)findViewById(R.id.birthday_notifications_tones);
        notif_light_layout=(RelativeLayout)findViewById(R.id.notification_light);
        g_notif_light_layout=(RelativeLayout)findViewById(R.id.g_notification_light);
        popup_group_notif_layout=(RelativeLayout)findViewById(R.id.popup_group_notif);

        // Each row below is routed by its id in onClick.
        notification_popup.setOnClickListener(this);
        my_notifications_tones.setOnClickListener(this);
        my_notif_vibrate_layout.setOnClickListener(this);
        group_notif_tones.setOnClickListener(this);
        group_notif_vibrate_layout.setOnClickListener(this);
        birthday_notif_tones_layout.setOnClickListener(this);
        notif_light_layout.setOnClickListener(this);
        g_notif_light_layout.setOnClickListener(this);
        popup_group_notif_layout.setOnClickListener(this);


        // Tapping a whole row flips its checkbox, and onCheckedChanged then does the write, so the
        // row and the checkbox behave the same.
        rl_conversation = (RelativeLayout)findViewById(R.id.rl_conversation);
        rl_conversation.setOnClickListener(this);

        // The people row is registered here and handled in onClick by flipping people_checkbox.
        my_notifications_alerts = (RelativeLayout)findViewById(R.id.rl_my_notifications_alerts);
        people_layout = (RelativeLayout)findViewById(R.id.people_layout);
        people_layout.setOnClickListener(this);
        my_notifications_alerts.setOnClickListener(this);

        rl_contactringtone = (RelativeLayout)findViewById(R.id.rl_contactringtone);
        rl_contactringtone.setOnClickListener(this);

        my_notifications_groupalerts = (RelativeLayout)findViewById(R.id.my_notifications_groupalerts);
        my_notifications_groupalerts.setOnClickListener(this);

        g_notification_msg_preview = (RelativeLayout)findViewById(R.id.g_notification_msg_preview);
        g_notification_msg_preview.setOnClickListener(this);

        my_uandme_offline = (RelativeLayout)findViewById(R.id.my_uandme_offline);
        my_uandme_offline.setOnClickListener(this);

        // This row is a LinearLayout, unlike the other toggle rows, but onClick treats it the same
        // way.
        contacts_joining_onuandme = (LinearLayout)findViewById(R.id.contacts_joining_onuandme);
        contacts_joining_onuandme.setOnClickListener(this);

        status_profile_picture = (RelativeLayout)findViewById(R.id.status_profile_picture);
        status_profile_picture.setOnClickListener(this);

        mywall_layout = (RelativeLayout)findViewById(R.id.mywall_layout);
        mywall_layout.setOnClickListener(this);
        frnd_layout=(RelativeLayout)findViewById(R.id.frnd_layout);
        frnd_layout.setOnClickListener(this);

        // Section titles and descriptions below only receive the typeface.
        conv_tones = (TextView) findViewById(R.id.conv_tones);
        conv_tones.setTypeface( mRegular);
        play_sounds = (TextView)findViewById(R.id.play_sounds);
        play_sounds.setTypeface( mRegular);
        alert_notification_tones= (TextView)findViewById(R.id.alert_notification_tones);
        alert_notification_tones.setTypeface( mRegular );
        alerts_play_sounds = (TextView)findViewById(R.id.alerts_play_sounds);
        alerts_play_sounds.setTypeface( mRegular);
        msg_previewTv= (TextView)findViewById(R.id.msg_previewTv);
        msg_previewTv.setTypeface( mRegular );
        msg_preview_desc = (TextView)findViewById(R.id.msg_preview_desc);
        msg_preview_desc.setTypeface( mRegular);
        notification_tones = (TextView)findViewById(R.id.notification_tones);
        notification_tones.setTypeface( mRegular);
        cont_ringtone = (TextView)findViewById(R.id.cont_ringtone);
        cont_ringtone.setTypeface( mRegular);
        cont_ringtone_desc = (TextView)findViewById(R.id.cont_ringtone_desc);
        cont_ringtone_desc.setTypeface( mRegular);
        vibrate_device = (TextView)findViewById(R.id.vibrate_device);
        vibrate_device.setTypeface( mRegular);
        popup_notifications = (TextView)findViewById(R.id.popup_notifications);
        popup_notifications.setTypeface( mRegular);
        my_notification_popup= (TextView)findViewById(R.id.my_notification_popup);
        my_notification_popup.setTypeface(mRegular);
        notif_light_tv_desc= (TextView)findViewById(R.id.notif_light_tv_desc);
        notif_light_tv_desc.setTypeface( mRegular );

        alert_notification_grouptones= (TextView)findViewById(R.id.alert_notification_grouptones);
        alert_notification_grouptones.setTypeface( mRegular );
        alert_notification_grouptonesdesc= (TextView)findViewById(R.id.alert_notification_grouptonesdesc);
        alert_notification_grouptonesdesc.setTypeface( mRegular );
        groupmsg_previewTv= (TextView)findViewById(R.id.groupmsg_previewTv);
        groupmsg_previewTv.setTypeface( mRegular );
        groupmsg_previewTvdesc= (TextView)findViewById(R.id.groupmsg_previewTvdesc);
        groupmsg_previewTvdesc.setTypeface(mRegular);
        notification_tones1 = (TextView)findViewById(R.id.notification_tones1);
        notification_tones1.setTypeface( mRegular);
        vibrate_device1= (TextView)findViewById(R.id.vibrate_device1);
        vibrate_device1.setTypeface( mRegular );
        popup_notifications1= (TextView)findViewById(R.id.popup_notifications1);
        popup_notifications1.setTypeface( mRegular );
        choose_color1= (TextView)findViewById(R.id.choose_color1);
        choose_color1.setTypeface( mRegular );

        uandme_offline=(TextView)findViewById(R.id.uandme_offline);
        uandme_offline.setTypeface(mRegular);
        uandme_offlinedesc=(TextView)findViewById(R.id.uandme_offlinedesc);
        uandme_offlinedesc.setTypeface(mRegular);
        contacts_uandme=(TextView)findViewById(R.id.contacts_uandme);
        contacts_uandme.setTypeface(mRegular);
        contacts_uandmedesc=(TextView)findViewById(R.id.contacts_uandmedesc);
        contacts_uandmedesc.setTypeface(mRegular);
        status_profile=(TextView)findViewById(R.id.status_profile);
        status_profile.setTypeface(mRegular);
        status_profiledesc=(TextView)findViewById(R.id.status_profiledesc);
        status_profiledesc.setTypeface(mRegular);

        tv_mywall=(TextView)findViewById(R.id.tv_mywall);
        tv_mywall.setTypeface(mRegular);
        my_notif_notification_tones.setTypeface(mRegular);

        mywall_uandmedesc=(TextView)findViewById(R.id.mywall_uandmedesc);
        mywall_uandmedesc.setTypeface(mRegular);
        vibrateTv.setTypeface(mRegular);
        notif_light_tv.setTypeface(mRegular);
        groupVibrateTv.setTypeface(mRegular);
        g_notif_light_tv.setTypeface(mRegular);

        tv_birthday_alertsDesc.setTypeface(mRegular);
        group_popup_notif_tv.setTypeface(mRegular);



        // Reads "bir_alert" again with the same default as the toggle image, so both controls
        // start from the same value.
        boolean checked = sharedPreferences.getBoolean("bir_alert", true);
        CheckBox cb_bir = (CheckBox) findViewById(R.id.itemCheckBox_sms);
        // Unlike above, the stored state is restored before the listener is attached, so
        // onCreate never opens the time picker.
        cb_bir.setChecked(checked);
        cb_bir.setOnCheckedChangeListener(this);
        // Opens the BirthdayAlerts screen through the layout_bday_alerts case in onClick.
        layout_bday_alerts=(LinearLayout)findViewById(R.id.layout_bday_alerts);
        layout_bday_alerts.setOnClickListener(this);

        // Hidden and shown together with people_layout by the enableNearby check below.
        view_people_layout = findViewById(R.id.view_people_layout);
        // Fetches the slide list through the application's database instance.
        totalSlidelist = UandMeApplication.getDBInstance(this).getSlideList();

        // enableWall is set to true just before the check, and enableNearby starts as true, so
        // with the shown code both the wall row and the nearby row end up visible.
        enableWall =true;

        // The nearby row and view_people_layout share one visibility.
        if(enableNearby){
            people_layout.setVisibility(View.VISIBLE);
            view_people_layout.setVisibility(View.VISIBLE);
        }else{
            people_layout.setVisibility(View.GONE);
            view_people_layout.setVisibility(View.GONE);
        }
        // Only the wall row itself depends on enableWall.
        if(enableWall){
            mywall_layout.setVisibility(View.VISIBLE);
        }else{
            mywall_layout.setVisibility(View.GONE);
        }
        // The channel section repeats the message and group rows using "c_" keys.
        boolean isChannelAlert = sharedPreferences.getBoolean("channel_alert",true);
        boolean isChannelPreview = sharedPreferences.getBoolean("c_msg_preview",true);
        String cVibrateText = sharedPreferences.getString("c_vibrate", "Default");

        // Clicks on these channel rows are handled by id in onClick, so their views are not kept
        // in fields.
        findViewById(R.id.channel_notifications_alerts).setOnClickListener(this);
        c_alert_btn = (CheckBox)findViewById(R.id.c_alert_btn);
        c_alert_btn.setOnCheckedChangeListener(this);
        c_alert_btn.setChecked(isChannelAlert);
        findViewById(R.id.c_notification_msg_preview).setOnClickListener(this);
        c_preview_btn = (CheckBox)findViewById(R.id.c_preview_btn);
        c_preview_btn.setOnCheckedChangeListener(this);
        c_preview_btn.setChecked(isChannelPreview);
        // Tapping the channel tone row sets isChannel before the ringtone picker opens.
        findViewById(R.id.channel_notifications_tones).setOnClickListener(this);
        channeltoneTv = (TextView) findViewById(R.id.channel_notif_notification_tones);
        channeltoneTv.setTypeface(mRegular);
        channeltoneTv.setText(""+sharedPreferences.getString("c_notif_tone_name","Default Tone"));
        findViewById(R.id.channel_notifications_vibrate).setOnClickListener(this);
        channelVibrateTv = (TextView) findViewById(R.id.c_vibrate_tv);
        // Uses the same "Vibrate:" prefix as the message and group labels.
        channelVibrateTv.setText("Vibrate:"+cVibrateText);
        channelVibrateTv.setTypeface(mRegular);
        channel_popup_notif_tv=(TextView)findViewById(R.id.popup_notifications21);
        channel_popup_notif_tv.setTypeface(mRegular);
        // Channel popup text has no prefix, matching isTone=true in showVibrateDialog.
        channel_popup_notif_tv.setText(""+sharedPreferences.getString("c_notif_popup","No Popup"));
        // The channel light row uses "c_light" and "c_light_color_code" through showLightDialog.
        findViewById(R.id.c_notification_light).setOnClickListener(this);
        c_notif_light_tv = (TextView) findViewById(R.id.c_notif_light_tv);
        c_notif_light_tv.setText("Light:"+sharedPreferences.getString("c_light","White"));
        c_notif_light_tv.setTypeface(mRegular);
        findViewById(R.id.popup_channel_notif).setOnClickListener(this);


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs for user taps and also for setChecked calls from onCreate and onClick, whenever the
     * state actually changes. Most cases write isChecked under one key to both stores.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Preview cases: when checked, stop any playing sound and play R.raw.tone1 once
            // through a newly created player; unchecking does nothing.
            case R.id.my_notif_contact_ringtones_toggle:
                if (isChecked) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    // MediaPlayer.create returns an already prepared player, so start can follow
                    // at once; the field now refers to the new instance.
                    mMediaPlayer = MediaPlayer.create(this, R.raw.tone1);
                    mMediaPlayer.start();
                }
                break;
            case R.id.my_notif_conversationtones_toggle:
                if (isChecked) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer = MediaPlayer.create(this, R.raw.tone1);
                    mMediaPlayer.start();
                }
                break;

            // A vibrate preview with no stored value.
            case R.id.my_notif_vibrate_toggle:
                if (isChecked) {

                    // Vibrates for 200 milliseconds as a sample.
                    vibrator.vibrate(200L);

                }
                break;
            // Checking the box only opens the time picker; "bir_alert" becomes true once a time is
            // confirmed in onTimeSet. Cancelling the picker writes nothing.
            case R.id.itemCheckBox_sms:
                if(isChecked){
                    showTimerDialog();
                }
                else{
                    // Unchecking stores false in both stores and closes any open picker.
                    sharedPreferences.edit().putBoolean("bir_alert",false).apply();
                    editor.putBoolean("bir_alert",false).apply();
                    dismissTimeDialog();
                }
                break;
            // The simple cases map one checkbox id to one key, e.g. checking conversation_btn
            // writes n_conversation_tone=true to both stores.
            case R.id.conversation_btn:
                sharedPreferences.edit().putBoolean("n_conversation_tone",isChecked).apply();
                editor.putBoolean("n_conversation_tone",isChecked).apply();
                break;
            case R.id.alert_btn:
                sharedPreferences.edit().putBoolean("alert",isChecked).apply();
                editor.putBoolean("alert",isChecked).apply();
                break;
            case R.id.preview_btn:
                sharedPreferences.edit().putBoolean("msg_preview",isChecked).apply();
                editor.putBoolean("msg_preview",isChecked).apply();
                break;
            case R.id.contact_ring_tone_btn:
                sharedPreferences.edit().putBoolean("n_cotact_tone",isChecked).apply();
                editor.putBoolean("n_cotact_tone",isChecked).apply();
                break;
            case R.id.g_alert_btn:
                sharedPreferences.edit().putBoolean("group_alert",isChecked).apply();
                editor.putBoolean("group_alert",isChecked).apply();
                break;
            case R.id.g_preview_btn:
                sharedPreferences.edit().putBoolean("g_msg_preview",isChecked).apply();
                editor.putBoolean("g_msg_preview",isChecked).apply();
                break;
            case R.id.c_alert_btn:
                sharedPreferences.edit().putBoolean("channel_alert",isChecked).apply();
                editor.putBoolean("channel_alert",isChecked).apply();
                break;
            case R.id.c_preview_btn:
                sharedPreferences.edit().putBoolean("c_msg_preview",isChecked).apply();
                editor.putBoolean("c_msg_preview",isChecked).apply();
                break;
            case R.id.uandme_offline_notification:
                sharedPreferences.edit().putBoolean("is_offlinesms",isChecked).apply();
                editor.putBoolean("is_offlinesms",isChecked).apply();
                break;
            case R.id.contact_joinng_uandme:
                sharedPreferences.edit().putBoolean("isjoined",isChecked).apply();
                editor.putBoolean("isjoined",isChecked).apply();
                break;
            case R.id.status_profilepicture:
                sharedPreferences.edit().putBoolean("iswallstatus",isChecked).apply();
                editor.putBoolean("iswallstatus",isChecked).apply();
                break;
            // Stored through Util under "getenearbynotif" rather than through the two stores.
            case R.id.people_checkbox:
                Util.saveNearbyNotifstatus("getenearbynotif",isChecked,this);
                break;
            // The wall checkbox writes key "newpost_s".
            case R.id.mywall_checkbox:
                sharedPreferences.edit().putBoolean("newpost_s",isChecked).apply();
                editor.putBoolean("newpost_s",isChecked).apply();
                break;
            case R.id.frnds_checkbox:
                sharedPreferences.edit().putBoolean("frnds_alert",isChecked).apply();
                editor.putBoolean("frnds_alert",isChecked).apply();
                break;

        }
    }


    /**
     * Called both when the birthday box is unchecked and from onDestroy.
     */
    private void dismissTimeDialog(){
        if(mTimePicker!=null){
            if(mTimePicker.isShowing())
                mTimePicker.dismiss();
            // Clearing the field makes a second call a no-op.
            mTimePicker = null;
        }
    }

    /**
     * Each call builds a new dialog in mTimePicker, preset to the stored time.
     */
    private void showTimerDialog(){
        // Without a stored time the picker starts at 7:00.
        int birHr = sharedPreferences.getInt("bir_hr",7);
        int birMin = sharedPreferences.getInt("bir_min",0);

            // The last constructor argument, false, selects the 12-hour display; onTimeSet still
            // receives hourOfDay from 0 to 23.
            mTimePicker = new TimePickerDialog(NotificationSettings.this,new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    // Hour (0 to 23), minute and the enabled flag go to both stores. The refresh
                    // broadcast follows the writes.
                    sharedPreferences.edit().putInt("bir_hr", hourOfDay).apply();
                    sharedPreferences.edit().putInt("bir_min", minute).apply();
                    sharedPreferences.edit().putBoolean("bir_alert", true).apply();
                    editor.putInt("bir_hr", hourOfDay).apply();
                    editor.putInt("bir_min", minute).apply();
                    editor.putBoolean("bir_alert", true).apply();
                    startBroadcastIntent();
                }
            }, birHr, birMin, false);
        // The title is set on the dialog after construction and before show.
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Sends a local broadcast with action com.galsano.letchat.refreshbirlist and no extras; only
     * receivers registered with LocalBroadcastManager in this process receive it.
     */
    protected void startBroadcastIntent(){
        Intent intent = new Intent("com.galsano.letchat.refreshbirlist");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Toggle rows flip a checkbox and let onCheckedChanged persist the change. Tone rows set the
     * three selection fields and open the picker. Vibrate, popup and light rows open list dialogs,
     * and the popup images and the birthday image write directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // These two cases dismiss the dialogs stored in dialog and dialogtones, and they rely
            // on those fields being set.
            case R.id.notifi_popup_close:
                dialog.dismiss();
                break;

            case R.id.close:
                dialogtones.dismiss();
                break;

            // The custom home layout closes the screen, as the action bar home item does.
            case R.id.home:
                finish();
                break;

            // Opens the separate birthday alerts screen.
            case R.id.layout_bday_alerts:
                Intent birthday=new Intent(this,BirthdayAlerts.class);
                startActivity(birthday);
                break;

            // Flipping the checkbox fires onCheckedChanged, which stores n_conversation_tone; the
            // row itself writes nothing.
            case R.id.rl_conversation:
                if(conversation_tone_btn.isChecked()){
                    conversation_tone_btn.setChecked(false);
                }else{
                    conversation_tone_btn.setChecked(true);
                }
                break;

            case R.id.rl_my_notifications_alerts:
                if(alert_btn.isChecked()){
                    alert_btn.setChecked(false);
                }else{
                    alert_btn.setChecked(true);
                }
                break;
            case R.id.notification_msg_preview:
                if(preview_btn.isChecked()){
                    preview_btn.setChecked(false);
                }else{
                    preview_btn.setChecked(true);
                }
                break;
            // With both flags false and tone_dialog_string not "birthday", the save code uses the
            // message keys. Passing "m_notif_tone" lets the picker preselect the stored tone.
            case R.id.my_notifications_tones:
                tone_dialog_string = "single";
                isFromGroup=false;
                isChannel=false;
                getRingtonesDialog("m_notif_tone");
                break;
            // Each image of the pair writes its value to "n_is_popup" in both stores and then
            // shows the other image in its place.
            case R.id.msg_popup_notifications_on:
                sharedPreferences.edit().putBoolean("n_is_popup",true).apply();
                editor.putBoolean("n_is_popup",true).apply();
                msg_popup_noti_off.setVisibility(View.VISIBLE);
                msg_popup_noti_on.setVisibility(View.GONE);
                break;
            // The off image writes false and swaps the pair back.
            case R.id.msg_popup_notifications_off:
                sharedPreferences.edit().putBoolean("n_is_popup",false).apply();
                editor.putBoolean("n_is_popup",false).apply();
                msg_popup_noti_on.setVisibility(View.VISIBLE);
                msg_popup_noti_off.setVisibility(View.GONE);
                break;
            // Contact ringtone row: flips contact_tone_btn, which writes "n_cotact_tone".
            case R.id.rl_contactringtone:
                if(contact_tone_btn.isChecked()){
                    contact_tone_btn.setChecked(false);
                }else{
                    contact_tone_btn.setChecked(true);
                }
                break;

            // isTone=false makes the label read "Vibrate:" followed by the chosen item.
            case R.id.my_notifications_vibrate:
                showVibrateDialog("Vibrate",getResources().getStringArray(R.array.vibrate_array),"m_vibrate",vibrateTv,false);
                break;
            // isTone=true puts the bare item text in the label.
            case R.id.notification_popup:
                showVibrateDialog("Pop-Up Notification",getResources().getStringArray(R.array.popup_array),"m_notif_popup",my_notif_popup,true);
                break;
            // Stores both the colour name and its ARGB code; the label reads "Light:" followed by
            // the name.
            case R.id.notification_light:
                showLightDialog("Light",getResources().getStringArray(R.array.light_notif_array),"m_light",notif_light_tv,false,"m_light_color_code");
                break;
            case R.id.my_notifications_groupalerts:
                if(g_alert_btn.isChecked()){
                    g_alert_btn.setChecked(false);
                }else{
                    g_alert_btn.setChecked(true);
                }
                break;
            case R.id.g_notification_msg_preview:
                if(g_preview_btn.isChecked()){
                    g_preview_btn.setChecked(false);
                }else{
                    g_preview_btn.setChecked(true);
                }
                break;
            // Group tone: isFromGroup=true with isChannel=false sends the pick to the "g_" keys.
            case R.id.group_notifications_tones:
                tone_dialog_string = "group";
                isFromGroup=true;
                isChannel=false;
                getRingtonesDialog("g_notif_tone");
                break;
            // Same swap as the message pair, using key "g_is_popup".
            case R.id.group_popup_notifications_on:
                sharedPreferences.edit().putBoolean("g_is_popup",true).apply();
                editor.putBoolean("g_is_popup",true).apply();
                group_popup_noti_off.setVisibility(View.VISIBLE);
                group_popup_noti_on.setVisibility(View.GONE);
                break;
            case R.id.group_popup_notifications_off:
                sharedPreferences.edit().putBoolean("g_is_popup",false).apply();
                editor.putBoolean("g_is_popup",false).apply();
                group_popup_noti_on.setVisibility(View.VISIBLE);
                group_popup_noti_off.setVisibility(View.GONE);
                break;
            // Group vibrate is stored under "g_vibrate" and shown in groupVibrateTv.
            case R.id.group_notifications_vibrate:
                showVibrateDialog("Vibrate",getResources().getStringArray(R.array.vibrate_array),"g_vibrate",groupVibrateTv,false);
                break;
            // Group popup is stored under "g_notif_popup" and shown without a prefix.
            case R.id.popup_group_notif:
                showVibrateDialog("Pop-Up Notification",getResources().getStringArray(R.array.popup_array),"g_notif_popup",group_popup_notif_tv,true);

                break;
            // Group light stores "g_light" and "g_light_color_code".
            case R.id.g_notification_light:
                showLightDialog("Light",getResources().getStringArray(R.array.light_notif_array),"g_light",g_notif_light_tv,false,"g_light_color_code");
                break;
            // The channel alert and preview rows flip c_alert_btn and c_preview_btn, which write
            // "channel_alert" and "c_msg_preview".
            case R.id.channel_notifications_alerts:
                if(c_alert_btn.isChecked()){
                    c_alert_btn.setChecked(false);
                }else{
                    c_alert_btn.setChecked(true);
                }
                break;
            case R.id.c_notification_msg_preview:
                if(c_preview_btn.isChecked()){
                    c_preview_btn.setChecked(false);
                }else{
                    c_preview_btn.setChecked(true);
                }
                break;
            // Channel tone: isChannel=true takes priority in the save code, and the picker
            // preselects the URI stored under "c_notif_tone".
            case R.id.channel_notifications_tones:
                tone_dialog_string = "channel";
                isFromGroup=false;
                isChannel=true;
                getRingtonesDialog("c_notif_tone");
                break;
            // Channel vibrate, channel popup and channel light repeat the group pattern with "c_"
            // keys.
            case R.id.channel_notifications_vibrate:
                showVibrateDialog("Vibrate",getResources().getStringArray(R.array.vibrate_array),"c_vibrate",channelVibrateTv,false);

                break;
            case R.id.popup_channel_notif:
                showVibrateDialog("Pop-Up Notification",getResources().getStringArray(R.array.popup_array),"c_notif_popup",channel_popup_notif_tv,true);
                break;
            case R.id.c_notification_light:
                showLightDialog("Light",getResources().getStringArray(R.array.light_notif_array),"c_light",c_notif_light_tv,false,"c_light_color_code");
                break;
            // The remaining rows flip their checkbox, and each write happens in onCheckedChanged
            // under that checkbox's key.
            case R.id.my_uandme_offline:
                if(offline_sms_btn.isChecked()){
                    offline_sms_btn.setChecked(false);
                }else{
                    offline_sms_btn.setChecked(true);
                }
                break;
            case R.id.contacts_joining_onuandme:
                if(contact_joined_btn.isChecked()){
                    contact_joined_btn.setChecked(false);
                }else{
                    contact_joined_btn.setChecked(true);
                }
                break;
            case R.id.status_profile_picture:
                if(wall_status_btn.isChecked()){
                    wall_status_btn.setChecked(false);
                }else{
                    wall_status_btn.setChecked(true);
                }
                break;
            // The people row toggles the nearby checkbox, which saves through Util.
            case R.id.people_layout:
                if(people_checkbox.isChecked()){
                    people_checkbox.setChecked(false);
                }else{
                    people_checkbox.setChecked(true);
                }
                break;
            case R.id.mywall_layout:
                if(wall_btn.isChecked()){
                    wall_btn.setChecked(false);
                }else{
                    wall_btn.setChecked(true);
                }
                break;
            case R.id.frnd_layout:
                if(frnd_btn.isChecked()){
                    frnd_btn.setChecked(false);
                }else{
                    frnd_btn.setChecked(true);
                }
                break;

            // Negates the cached flag, stores it in both stores and redraws the toggle image; e.g.
            // true becomes false and shows toggle_off_new1.
            case R.id.birthday_alert_notification:
                birthday_alert_value = !birthday_alert_value;
                sharedPreferences.edit().putBoolean("bir_alert",birthday_alert_value).apply();
                editor.putBoolean("bir_alert",birthday_alert_value).apply();
                birthday_alert_notification.setImageResource(birthday_alert_value ? R.drawable.toggle_on_new1 : R.drawable.toggle_off_new1);
                break;
            // tone_dialog_string "birthday" with both flags false selects the birthday keys, and
            // "bir_ringtone_tone" is the key the save code writes.
            case R.id.birthday_notifications_tones:
                tone_dialog_string = "birthday";
                isFromGroup=false;
                isChannel=false;
                getRingtonesDialog("bir_ringtone_tone");
                break;
            // Birthday popup text is stored under "bir_notif_popup" and shown in
            // tv_bir_noti_popup.
            case R.id.bir_popup_layout:
                showVibrateDialog("Pop-Up Notification",getResources().getStringArray(R.array.popup_array),"bir_notif_popup",tv_bir_noti_popup,true);
                break;
        }
    }

    /**
     * Shows items as a plain list. Tapping one stores its text under pref_key and its ARGB code
     * under colorPrefKey in both stores, then updates the label.
     */
    private void showLightDialog(final String title, final CharSequence[] items, final String pref_key, final TextView textView, final boolean isTone, final String colorPrefKey){
        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationSettings.this);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen text is converted again for each store; getColorCode returns the same
                // value each time.
                sharedPreferences.edit().putString(pref_key,items[item].toString()).apply();
                sharedPreferences.edit().putInt(colorPrefKey,getColorCode(items[item].toString())).apply();
                editor.putString(pref_key,items[item].toString()).apply();
                editor.putInt(colorPrefKey,getColorCode(items[item].toString())).apply();
                // All callers pass isTone=false, so the label reads e.g. "Light:Blue".
                if(!isTone){
                    if(textView!=null)
                        textView.setText(title+":"+items[item].toString());
                }else{
                    if(textView!=null)
                        textView.setText(items[item].toString());
                }

            }
        }).show();
    }

    /**
     * Maps a colour name, ignoring case, to an opaque ARGB int whose alpha byte is 0xFF. Any name
     * not listed falls back to green, e.g. "red" gives 0xFFFF0000 and "Orange" gives 0xFF00FF00.
     */
    private int getColorCode(String colorName){
        int colorCode = 0xFF00FF00;
        if(colorName.equalsIgnoreCase("White")){
            colorCode = 0xFFFFFFFF;
        }else if(colorName.equalsIgnoreCase("Blue")){
            colorCode = 0xFF0000FF;
        }else if(colorName.equalsIgnoreCase("Cyan")){
            colorCode = 0xFF00FFFF;
        }else if(colorName.equalsIgnoreCase("Gray")){
            // Gray is the mid value 0x88 on all three channels.
            colorCode = 0xFF888888;
        }else if(colorName.equalsIgnoreCase("Green")){
            colorCode = 0xFF00FF00;
        }else if(colorName.equalsIgnoreCase("Magenta")){
            colorCode = 0xFFFF00FF;
        }else if(colorName.equalsIgnoreCase("Red")){
            colorCode = 0xFFFF0000;
        }else if(colorName.equalsIgnoreCase("Yellow")){
            colorCode = 0xFFFFFF00;
        }
        return colorCode;
    }

    /**
     * Used by the vibrate and popup rows; it stores only the chosen item text under pref_key in
     * both stores and refreshes the label.
     */
    private void showVibrateDialog(final String title,final CharSequence[] items,final String pref_key,final TextView textView,final boolean isTone){
        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationSettings.this);
        builder.setTitle(title);
        // textView is used here before any null check, so callers must pass a real view.
        textView.setTypeface(mRegular);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Stores the display text itself, e.g. "No Popup", which onCreate later shows
                // unchanged or after a prefix.
                sharedPreferences.edit().putString(pref_key,items[item].toString()).apply();
                editor.putString(pref_key,items[item].toString()).apply();
                // isTone=false gives "title:item", e.g. "Vibrate:Short"; true gives the bare item.
                if(!isTone){
                    if(textView!=null)
                        textView.setText(title + ":" + items[item].toString());
                }else{
                    if(textView!=null)
                        textView.setText(items[item].toString());
                }
            }
        }).show();
    }

    /**
     * Handles only the action bar home item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        switch (item.getItemId()) {

            // The up arrow finishes the activity and reports the item as handled.
            case android.R.id.home:
                finish();
                retVal = true;
                break;

            // Returning false leaves other menu items unhandled here.
            default:
                retVal = false;
                break;
        }

        return retVal;
    }



    /**
     * Opens the system ringtone picker with the tone currently stored under key preselected; the
     * choice comes back in onActivityResult with request code 999.
     */
    private void getRingtonesDialog(String key) {
        Uri uri = null;
        try{
            // A missing key is treated as "Default".
            String mNotifTone = sharedPreferences.getString(key,"Default");
            // "Default" maps to the system default notification URI; any other stored text is
            // parsed as a URI.
            if(!mNotifTone.equalsIgnoreCase("Default"))
                uri = Uri.parse(mNotifTone);
            else
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }catch(Exception e){
            e.printStackTrace();
        }
        // The picker is the system ringtone chooser, started for a result.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Notification Tone");
        // The silent entry is hidden while the default entry is shown.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // Preselects the current tone when a URI was found.
        if(uri!=null){
            try {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // TYPE_ALL lists ringtones, notification sounds and alarms together.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        // The default entry resolves to the system notification sound.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Request code 999 must match the check in onActivityResult.
        startActivityForResult(intent, 999);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves every stored tone unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case Activity.RESULT_OK:
                // Data without the ringtone request code, or a null intent, is ignored.
                if (requestCode == 999 && data!=null) {
                    // The picked URI is read from the standard picker extra.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        // A real pick is saved with position 0, since the system picker reports no
                        // list index.
                        saveRintonePath(uri, 0, false);
                    }else{
                        // A null picked URI is saved as "Silent".
                        saveRintonePath(null, 0, true);
                    }
                }
                break;
        }
    }

    /**
     * Writes the picked tone for one section. The section is chosen in this order: isChannel, then
     * isFromGroup, then tone_dialog_string "birthday", and otherwise the message section. For each
     * it stores the position, the URI string and the ringtone title, or "Silent" for both, or
     * "Default" for the URI only, and then updates that section's label.
     */
    private void saveRintonePath(Uri uri, int position, boolean isSilent) {
        // The label falls back to "Default" when neither a title nor "Silent" is set.
        String name = "Default";
        // Channel section: keys c_ringtone_pos, c_notif_tone and c_notif_tone_name.
        if(isChannel){
            sharedPreferences.edit().putInt("c_ringtone_pos",position).apply();
            editor.putInt("c_ringtone_pos",position).apply();
            // With a URI, the title comes from RingtoneManager, e.g. a tone titled "Chime" stores
            // the URI string and "Chime", and channeltoneTv shows "Chime".
            if (uri != null) {

                Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
                name = mringtone.getTitle(this);

                sharedPreferences.edit().putString("c_notif_tone", uri.toString()).apply();
                sharedPreferences.edit().putString("c_notif_tone_name", name).apply();
                editor.putString("c_notif_tone", uri.toString()).apply();
                editor.putString("c_notif_tone_name", name).apply();
            }else{
                // From onActivityResult a null uri always comes with isSilent true.
                if (isSilent) {
                    name = "Silent";
                    sharedPreferences.edit().putString("c_notif_tone", "Silent").apply();
                    sharedPreferences.edit().putString("c_notif_tone_name","Silent").apply();
                    editor.putString("c_notif_tone", "Silent").apply();
                    editor.putString("c_notif_tone_name", "Silent").apply();
                } else {
                    // The default branch writes only the URI key, so the stored name keeps its
                    // previous value while the label shows "Default".
                    sharedPreferences.edit().putString("c_notif_tone", "Default").apply();
                    editor.putString("c_notif_tone", "Default").apply();
                }
            }
            // The empty-string concatenation turns the title into a String for setText.
            channeltoneTv.setText(""+name);
        }
        else if(isFromGroup){
            // Group section: same steps with the "g_" keys and grouptoneTv.
            sharedPreferences.edit().putInt("g_ringtone_pos",position).apply();
            editor.putInt("g_ringtone_pos",position).apply();
            if (uri != null) {

                Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
                name = mringtone.getTitle(this);

                sharedPreferences.edit().putString("g_notif_tone", uri.toString()).apply();
                sharedPreferences.edit().putString("g_notif_tone_name", name).apply();
                editor.putString("g_notif_tone", uri.toString()).apply();
                editor.putString("g_notif_tone_name", name).apply();
            }else{
                if (isSilent) {
                    name = "Silent";
                    sharedPreferences.edit().putString("g_notif_tone", "Silent").apply();
                    sharedPreferences.edit().putString("g_notif_tone_name","Silent").apply();
                    editor.putString("g_notif_tone", "Silent").apply();
                    editor.putString("g_notif_tone_name", "Silent").apply();
                } else {
                    sharedPreferences.edit().putString("g_notif_tone", "Default").apply();
                    editor.putString("g_notif_tone", "Default").apply();
                }
            }
            // The group label is refreshed from the local name in every case.
            grouptoneTv.setText(""+name);
        }else{
            // The null check guards the comparison; any value other than "birthday" falls through
            // to the message keys.
            if(tone_dialog_string!=null && tone_dialog_string.equalsIgnoreCase("birthday")){
                sharedPreferences.edit().putInt("bir_ringtone_pos",position).apply();
                editor.putInt("bir_ringtone_pos",position).apply();
                if(uri!=null){
                    Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
                    name = mringtone.getTitle(this);
                    sharedPreferences.edit().putString("bir_ringtone_tone", uri.toString()).apply();
                    sharedPreferences.edit().putString("bir_ringtone_name",mringtone.getTitle(this)).apply();
                    editor.putString("bir_ringtone_tone", uri.toString()).apply();
                    editor.putString("bir_ringtone_name", mringtone.getTitle(this)).apply();
                }
                else {
                    if (isSilent) {
                        name = "Silent";
                        sharedPreferences.edit().putString("bir_ringtone_tone", "Silent").apply();
                        sharedPreferences.edit().putString("bir_ringtone_name", "Silent").apply();
                        editor.putString("bir_ringtone_tone", "Silent").apply();
                        editor.putString("bir_ringtone_name", "Silent").apply();
                    } else {
                        sharedPreferences.edit().putString("bir_ringtone_tone", "Default").apply();
                        editor.putString("bir_ringtone_tone", "Default").apply();
                    }
                }
                // The birthday label uses tv_bir_notif_tone.
                tv_bir_notif_tone.setText(""+name);
            }else{
                // Message section: keys m_ringtone_pos, m_notif_tone and m_notif_tone_name, shown
                // in my_notif_notification_tones.
                sharedPreferences.edit().putInt("m_ringtone_pos",position).apply();
                editor.putInt("m_ringtone_pos",position).apply();
                if (uri != null) {

                    Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
                    name = mringtone.getTitle(this);

                    sharedPreferences.edit().putString("m_notif_tone", uri.toString()).apply();
                    editor.putString("m_notif_tone", uri.toString()).apply();
                    sharedPreferences.edit().putString("m_notif_tone_name", mringtone.getTitle(this)).apply();
                    editor.putString("m_notif_tone_name", mringtone.getTitle(this)).apply();
                }else{
                    if (isSilent) {
                        name = "Silent";
                        sharedPreferences.edit().putString("m_notif_tone", "Silent").apply();
                        editor.putString("m_notif_tone", "Silent").apply();
                        sharedPreferences.edit().putString("m_notif_tone_name", "Silent").apply();
                        editor.putString("m_notif_tone_name", "Silent").apply();
                    } else {
                        sharedPreferences.edit().putString("m_notif_tone", "Default").apply();
                        editor.putString("m_notif_tone", "Default").apply();
                    }
                }
                // The message label shows the title, "Silent" or "Default".
                my_notif_notification_tones.setText(""+name);
            }
        }

    }


    /**
     * Button handler for a list dialog of ringtones. The positive button saves the row that the
     * cursor points to, using the same section order and keys as saveRintonePath. Any other button
     * only stops the preview and closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only BUTTON_POSITIVE saves; negative or neutral buttons go to the else branch.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            // The preview is stopped before saving so it does not keep playing after the dialog
            // closes.
            if (r != null && r.isPlaying()) {
                r.stop();

            }
            // Without a cursor nothing is saved, but the dialog is still dismissed.
            if (ringtones != null) {
                try{

                    // The position is the one set by mChoiceListener's moveToPosition, e.g.
                    // tapping the third row stores position 2.
                    int position = ringtones.getPosition();
                    Uri uri = rm.getRingtoneUri(position);
                    String name = "Default";
                    // Same branch order as saveRintonePath: channel, then group, then birthday,
                    // then message.
                    if(isChannel){
                        sharedPreferences.edit().putInt("c_ringtone_pos",position).apply();
                        editor.putInt("c_ringtone_pos",position).apply();
                        if (uri != null) {
                            Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
                            name = mringtone.getTitle(this);

                            sharedPreferences.edit().putString("c_notif_tone", uri.toString()).apply();
                            sharedPreferences.edit().putString("c_notif_tone_name", name).apply();
                            editor.putString("c_notif_tone", uri.toString()).apply();
                            editor.putString("c_notif_tone_name", name).apply();
                        }else{
                            // A null URI here stores "Default" for the tone key only; this handler
                            // has no silent case.
                            sharedPreferences.edit().putString("c_notif_tone", "Default").apply();
                            editor.putString("c_notif_tone", "Default").apply();
                        }
                        // The label shows the title or "Default".
                        channeltoneTv.setText(""+name);
                    }
                    else if(isFromGroup){
                        sharedPreferences.edit().putInt("g_ringtone_pos",position).apply();
                        editor.putInt("g_ringtone_pos",position).apply();
                        if (uri != null) {
                            Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
                            name = mringtone.getTitle(this);

                            sharedPreferences.edit().putString("g_notif_tone", uri.toString()).apply();
                            sharedPreferences.edit().putString("g_notif_tone_name", name).apply();
                            editor.putString("g_notif_tone", uri.toString()).apply();
                            editor.putString("g_notif_tone_name", name).apply();
                        }else{
                            sharedPreferences.edit().putString("g_notif_tone", "Default").apply();
                            editor.putString("g_notif_tone", "Default").apply();
                        }
                        grouptoneTv.setText(""+name);
                    }else{

                        // Birthday keys are bir_ringtone_pos, bir_ringtone_tone and
                        // bir_ringtone_name.
                        if(tone_dialog_string!=null && tone_dialog_string.equalsIgnoreCase("birthday")){
                            sharedPreferences.edit().putInt("bir_ringtone_pos",position).apply();
                            editor.putInt("bir_ringtone_pos",position).apply();
                            if(uri!=null){
                                Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
                                name = mringtone.getTitle(this);
                                sharedPreferences.edit().putString("bir_ringtone_tone", uri.toString()).apply();
                                sharedPreferences.edit().putString("bir_ringtone_name",mringtone.getTitle(this)).apply();
                                editor.putString("bir_ringtone_tone", uri.toString()).apply();
                                editor.putString("bir_ringtone_name", mringtone.getTitle(this)).apply();
                            }else{
                                sharedPreferences.edit().putString("bir_ringtone_tone", "Default").apply();
                                editor.putString("bir_ringtone_tone", "Default").apply();
                            }
                            tv_bir_notif_tone.setText(""+name);
                        }else{
                            sharedPreferences.edit().putInt("m_ringtone_pos",position).apply();
                            editor.putInt("m_ringtone_pos",position).apply();
                            if (uri != null) {
                                Ringtone mringtone = RingtoneManager.getRingtone(this, uri);
                                name = mringtone.getTitle(this);
                                sharedPreferences.edit().putString("m_notif_tone", uri.toString()).apply();
                                sharedPreferences.edit().putString("m_notif_tone_name", mringtone.getTitle(this)).apply();
                                editor.putString("m_notif_tone", uri.toString()).apply();
                                editor.putString("m_notif_tone_name", mringtone.getTitle(this)).apply();
                            }else{
                                // Message fallback: "Default" for m_notif_tone only.
                                sharedPreferences.edit().putString("m_notif_tone", "Default").apply();
                                editor.putString("m_notif_tone", "Default").apply();
                            }
                            my_notif_notification_tones.setText(""+name);
                        }

                    }
                }catch (Exception e){
                    // Any exception while saving is printed, and the dismiss below still runs.
                    e.printStackTrace();
                }
            }
            // The dismiss comes after the try block, so the dialog closes whether or not saving
            // succeeded.
            dialog.dismiss();
        } else {

            // Cancel-style buttons stop any playing preview before closing.
            if (r != null && r.isPlaying()) {
                r.stop();

            }
            dialog.dismiss();

        }
    }

    /**
     * Releases what the screen holds: the preview ringtone, the cursor, the media player and the
     * time picker; it then clears the view fields.
     */
    @Override
    protected void onDestroy() {
        // The base class is destroyed first and the cleanup below follows.
        super.onDestroy();
        // Only a ringtone that is still playing needs stopping.
        if (r != null && r.isPlaying()) {
            r.stop();
        }
        // The isClosed check avoids closing the cursor twice.
        if (ringtones != null && !ringtones.isClosed()) {
            ringtones.close();
        }
        // release frees the player's native resources, and the null afterwards marks it as gone.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Dismisses an open birthday time picker so it does not outlive the activity.
        dismissTimeDialog();
        // The view fields are cleared so this activity object no longer refers to them after
        // destruction.
        msg_popup_noti_on=null;
        msg_popup_noti_off=null;
        group_popup_noti_on=null;
        group_popup_noti_off=null;
        notification_popup=null;
        my_notifications_tones=null;
        my_notif_vibrate_layout=null;
        group_notif_tones=null;
        group_notif_vibrate_layout=null;
        birthday_notif_tones_layout=null;
        notif_light_layout=null;
        g_notif_light_layout=null;
        popup_group_notif_layout=null;
        bir_popup_layout=null;
        notification_msg_preview=null;
        birthday_alert_notification=null;

        conv_tones = null;
        play_sounds = null;

        alert_notification_tones= null;
        alerts_play_sounds = null;


        msg_previewTv= null;
        msg_preview_desc = null;

        notification_tones = null;
        cont_ringtone = null;
        cont_ringtone_desc = null;
        vibrate_device = null;
        popup_notifications = null;
        my_notification_popup= null;

        notif_light_tv_desc = null;

        alert_notification_grouptones= null;
        alert_notification_grouptonesdesc = null;
        groupmsg_previewTv= null;
        groupmsg_previewTvdesc= null;
        notification_tones1 = null;
        vibrate_device1 = null;
        popup_notifications1 = null;

        choose_color1 = null;

        uandme_offline=null;
        uandme_offlinedesc=null;
        contacts_uandme=null;
        contacts_uandmedesc=null;
        status_profile=null;
        status_profiledesc=null;
        mywall_uandmedesc=null;
        tv_birthday_alertsDesc=null;

        conversation_tone_btn = null;
        preview_btn = null;
        rl_conversation = null;

        rl_contactringtone = null;

        my_notifications_groupalerts = null;
        my_uandme_offline = null;
        g_notification_msg_preview = null;

        status_profile_picture = null;
        mywall_layout = null;
        frnd_layout = null;


        my_notifications_alerts = null;
        people_layout = null;
        alert_btn = null;
        contact_tone_btn = null;

        g_alert_btn = null;
        g_preview_btn = null;
        offline_sms_btn = null;
        contact_joined_btn = null;
        wall_status_btn = null;

        wall_btn = null;
        frnd_btn = null;
        people_checkbox = null;

        // The last view reference is cleared here; the listener objects and preference fields stay
        // set.
        view_people_layout = null;
    }

}

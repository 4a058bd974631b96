/*
 * Shows one contact's profile screen and the actions on it, taking every value shown from the
 * local database. onCreate finds the views and loads ContactData by the "contactNumber" extra,
 * finishing at once if none is found. It then fills the header, status, work and social details,
 * group list, shared-media thumbnails and pin, priority and file counts. Clicks go to one onClick
 * switch that opens chat, call, media, posts and mute screens, while the options menu drives
 * block, delete, favourite, add-contact and vCard sharing. Fields such as contactData, mobileNum,
 * chattype, isRecom, isFav and the menu items are shared state that onCreate sets first and later
 * handlers read, and two receivers registered in onResume refresh the status text and the
 * favourite icon.
 */
package com.galsano.letchat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.graphics.Palette;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galsano.letchat.Videocalls.CallScreenActivity;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.UserPostsActivity;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.services.MakeFavouriteService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One onClick handles the screen's views, the custom action bar's home view and the rows of the
 * mute dialog, so a new clickable view needs both a listener registration and a case in that
 * switch; the clicked view's id picks the branch.
 */
public class ContactProfile extends BaseActivity implements OnClickListener,SharedKeys,Constants{
    /**
     * Assigned to this activity at the very start of onCreate; setCustomActionBar reads it for a
     * string lookup, so it must be set before that call.
     */
    private Context context;
    private ImageView iv_user_img, iv_make_call, img_more,iv_status_img,file_icon,pin_img;
    private TextView tv_user_name, tv_user_num,tv_user_dob, tv_user_age, tv_hobbies,tv_hobbies_hder,
            tv_company_hder, tv_personal_details,tv_personal_detailsnew,tv_relationship,
            tv_joined_date, tv_phne, tv_call,tv_index,user_status_txt,tv_status,tv_shared_content,shared_notification,
            group_txt, group_txt_count, media_txt, media_txt_count,tv_plus_id,tv_email,tv_email2,tv_work_num,tv_work_ext,tv_cmpy_addr,
            tv_work_fax,tv_cmpy_name,tv_cmpy_website,tv_fb_id,tv_linkedin,tv_skype,tv_twitter_id,tv_dept,tv_job_title,
            tv_school,tv_cmpy,tv_relationship_header,tv_places,tv_places_header,tvBlockMesg,tv_school_header,tv_mute,
            tv_statusone, notifications_sound, tv_setting, tv_mute_display,
            pin_txt, pin_txt_count, priority_txt, priority_txt_count;
    private TextView tv_email_font, tv_job_font, tv_dept_font, tv_phonework_font, tv_ext_font, tv_fax_font,
            tv_cmpnyname_font, tv_cmpnyweb_font, tv_email2_font, tv_fb_font, tv_twitter_font, tv_linkedin_font,
            tv_gplus_font, tv_skype_font;
    /**
     * Rows of the work and social section; updateUI only ever turns them visible, each one when
     * its matching ContactData field is non-null and non-empty.
     */
    private LinearLayout ll_work,ll_email, ll_work_ext, ll_work_fax, ll_job_title, ll_dept, ll_cmpy_name, ll_cmpy_addr, ll_cmpy_website,
            ll_fb_id,ll_twitter_id,ll_linkedin,ll_plus,ll_skype,ll_email2;

    private LinearLayout images_ll, group_layout, phone_number, ll_school, ll_company,
            ll_hobbies,ll_relationship, user_wall_profile,llpersonal_details,ll_personal,ll_places,
            shared_content;
    private LinearLayout statusLayout, settings_layout,mediaLayout,ll_mute,ll_personal_details,
            llGroups,layoutBlock;
    /**
     * Shared database helper from UandMeApplication, read for counts and flags and written for
     * mute, notification, block and contact-status changes, keyed by mobileNum or the contact's
     * stored number.
     */
    private UandMeDbHelper dbHelper;
    /**
     * Assigned only by onCreateOptionsMenu for non-nearby chats, so it stays null for nearby
     * profiles and before the menu exists; both key handlers check it before use.
     */
    private Menu mainMenu;
    /**
     * The launching intent's extras; onCreate reads the number, chat type and flags from it, and
     * onPrepareOptionsMenu reads "chatType" from it again on every prepare.
     */
    private Bundle extras;
    /**
     * Number from the "contactNumber" extra; it is the key for the contact lookup and for every
     * mute, notification and status write, and is shown after "+" and the country code.
     */
    private String mobileNum;
    private List<GroupData> contactGroupList;
    private ContactData contactData;
    private Button btn_unblock;
    /**
     * Message ids, as strings, of media shared with this contact; getMediaData parses each with
     * Long.valueOf to load its ChatData.
     */
    private List<String> chatDataList = new ArrayList<String>();
    /**
     * File paths of images already turned into thumbnails; getMediaData stops adding thumbnails
     * once this holds five entries.
     */
    private ArrayList<String> media_bitmaps=new ArrayList<String>();
    boolean isBlocked;
    /**
     * True when the database marks this number as a recommended friend, but forced false for
     * nearby chats; the menu code then hides share, delete and block and shows the add item.
     * clearConversation sets it to true, and a contact saved through the add screen sets it back
     * to false.
     */
    private boolean isRecom=false;
    private boolean isShowPic=true;
    /**
     * Set when the contact status equals INVITE ignoring case, which hides the status section in
     * onCreate; refreshView can set it but never clears it.
     */
    private boolean isInvite=false;
    /**
     * Whether this number is a favourite; it picks the "REMOVE" or "ADD" flag sent to
     * MakeFavouriteService, and the favourite receiver rewrites it from the service's reply.
     */
    private boolean isFav=false;
    /**
     * True only when the "fromscreen" extra equals "chatscreen"; back and home then broadcast the
     * chat details instead of only finishing.
     */
    private boolean isfromChatScreen=false;
    /**
     * Menu items found in onPrepareOptionsMenu; the favourite receiver and blockOrUnblockContact
     * change them, so they are usable only after the menu has been prepared once.
     */
    MenuItem addfav;
    MenuItem recomMenu,action_share,action_delete,action_block,event_action_overflow;
    private LinearLayout ll_pin,ll_priority;
    private ImageView iv_mute;
    /**
     * Selection images of the mute dialog, rebound each time showmuteDialog builds one; the dialog
     * row cases in onClick and imageViewSelected use them, and those rows exist only while a
     * dialog is showing.
     */
    private ImageView iv_twohr,iv_8hr,iv_week,iv_year,iv_notif;
    private TextView tv_cmpnyaddress_font;
    private Typeface mRegular;
    String chattype;
    String contactStatus;
    /**
     * Registered for the local "UsetStatus" action in onResume and removed in onPause, so status
     * changes are applied only while the screen is in the foreground; each matching intent reloads
     * the contact through refreshView.
     */
    private BroadcastReceiver updateViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("UsetStatus".equals(intent.getAction())){
                refreshView();
            }
        }
    };
    /**
     * Action of the global broadcasts this screen sends to open a chat or to report leaving the
     * profile; the extras carry the contact name, number, chat type and an "isProfile" flag.
     */
    public String BROADCAST = "com.galsano.letchat.Appmainfragment";
    /**
     * Messages of DOC media type exchanged with this contact; its size plus the pinned count is
     * shown as the shared-content count, and the shared-content row opens the file list only when
     * it is non-empty.
     */
    private List<ChatData> chatData_user=new ArrayList<ChatData>();
    private CollapsingToolbarLayout mCollapsingToolbar=null;
    /**
     * Counts of mutual pinned and priority messages, read once in onCreate for non-nearby chats
     * and shown as plain numbers.
     */
    private int pinnedData=0;
    private int priorityData=0;
    /**
     * Divider views that onCreate makes visible together with each personal-detail row that has a
     * value.
     */
    private View school_view,com_view,hobb_view,rel_view,view_personal,places_view;
    /**
     * The mute toggle row; a click unmutes at once when the contact is muted, or opens the mute
     * dialog in toggle mode when not.
     */
    LinearLayout layout_itemcheckbox;
    /**
     * True when the "isFromArchive" extra says so; a blocked profile opened from the archive
     * simply finishes on back, home, chat and group clicks, and starting a chat from it also
     * leaves the archive pane.
     */
    boolean isArchive;
    /**
     * Contact's country code without its leading "+" or "00", or "" when none is stored; updateUI
     * sets it, and the header, the recommended title and the add-contact phone all put "+" before
     * it.
     */
    private String countryCode;
    private AppAlertDialog appAlertDialog;
    /**
     * Static, so the value outlives this activity; getVCF stores the Base64 text of the written
     * vCard file here before starting ForwardTabPager, and it stays null until a vCard has been
     * built.
     */
    public static String vcardbase64=null;
    /**
     * Full path of the last vCard file written by getVCF; static like vcardbase64.
     */
    public static String storage_path;
    /**
     * False unless the "isFromChatlist" extra is true; while false, the start-chat broadcast
     * carries "isProfile" set to true.
     */
    boolean isFromChatlist;
    /**
     * Gets the favourite result through the local broadcast manager on the action named after this
     * class, the same name handed to MakeFavouriteService as "class". A "flag" of "ADD" marks the
     * contact a favourite and any other value marks it removed, each with a toast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name=intent.getStringExtra("name");
            String res=intent.getStringExtra("flag");
            if(res.equals("ADD")) {
                Util.showToast(ContactProfile.this, name+" added as favorite");
            }else{
                Util.showToast(ContactProfile.this, name+" removed from favourite");
            }
            // Tells the contact list to refresh, with an empty number, through the application
            // instance's global broadcast rather than the local manager.
            Intent in = new Intent("com.galsano.letchat.fragment.refreshcontactslist");
            in.putExtra("number", "");
            UandMeApplication.mInstance.sendBroadcast(in);
            // The new isFav and icon match what onPrepareOptionsMenu would set for the same state;
            // addfav has to be prepared already for the icon change.
            if (res.equals("ADD")) {
                isFav = true;
                addfav.setIcon(R.drawable.start_hover);
            }
            else {
                isFav = false;
                addfav.setIcon(R.drawable.statnonhover);
            }

        }
    };
    String[] colors={"#1ABC9C","#2ECC71","#3498DB","#9B59B6","#FFAD33","#E67E22","#E74C3C","#8E85EE","#F28C48","#F2749A"};
    /**
     * Request code matched in onActivityResult to pick up the outcome of the device's add-contact
     * screen.
     */
    public final int INSERT_CONTACT_REQUEST = 118;
    /**
     * Permission list and request code handed to requestPermissions when reading contacts is not
     * yet granted.
     */
    private String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};
    private final int REQUEST_CONTACTS = 1;
    /**
     * Binds every view first, then loads the contact and branches: no contact gives a toast and
     * finish; otherwise an expired mute is cleared, the recommended, invite, picture and status
     * flags are derived, and the sections are filled. The non-nearby branch adds groups, block
     * state, favourite flag, personal details and counts, and the nearby branch hides the name,
     * details, phone and group sections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The typeface from Util.getBold, applied to almost every text view here and in the group
        // rows.
        mRegular = Util.getBold(getApplicationContext());
        dbHelper = UandMeApplication.getDBInstance(this);
        // Needs context, set just above, and builds the action bar before its title is hidden.
        setCustomActionBar();
        setActionBarTitleHide(true);
        isArchive=false;
        layout_itemcheckbox=(LinearLayout) findViewById(R.id.layout_itemcheckbox);
        layout_itemcheckbox.setOnClickListener(this);
        iv_mute=(ImageView) findViewById(R.id.iv_groupuser_itemcheckbox);
        tv_mute_display=(TextView)findViewById(R.id.tv_mute_display);
        tv_mute_display.setTypeface(mRegular);
        appAlertDialog = new AppAlertDialog(context);
        iv_user_img = (ImageView) findViewById(R.id.img_profile_pic);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_name.setTypeface(mRegular);
        tv_user_num = (TextView) findViewById(R.id.tv_mobile_num);
        tv_user_num.setTypeface(mRegular);
        iv_make_call = (ImageView) findViewById(R.id.img_make_call);
        tv_user_dob = (TextView) findViewById(R.id.tv_user_dob);
        tv_user_dob.setTypeface(mRegular);
        tv_user_age = (TextView) findViewById(R.id.tv_user_age);
        tv_user_age.setTypeface(mRegular);
        tv_joined_date = (TextView) findViewById(R.id.tv_user_joined_date);
        tv_joined_date.setTypeface(mRegular);
        mediaLayout=(LinearLayout) findViewById(R.id.media_layout);
        ll_pin=(LinearLayout)findViewById(R.id.ll_pin);
        ll_priority=(LinearLayout)findViewById(R.id.ll_priority);
        images_ll = (LinearLayout) findViewById(R.id.images_ll);
        phone_number = (LinearLayout) findViewById(R.id.phone_number);
        img_more = (ImageView) findViewById(R.id.img_more);
        img_more.setOnClickListener(this);
        media_txt = (TextView) findViewById(R.id.media_txt);
        media_txt.setTypeface(mRegular);
        media_txt_count = (TextView) findViewById(R.id.media_txt_count);
        media_txt_count.setTypeface(mRegular);
        pin_txt = (TextView) findViewById(R.id.pin_txt);
        pin_txt.setTypeface(mRegular);
        pin_txt_count = (TextView) findViewById(R.id.pin_txt_count);
        pin_txt_count.setTypeface(mRegular);
        priority_txt = (TextView) findViewById(R.id.priority_txt);
        priority_txt.setTypeface(mRegular);
        priority_txt_count = (TextView) findViewById(R.id.priority_txt_count);
        priority_txt_count.setTypeface(mRegular);
        group_txt = (TextView) findViewById(R.id.group_txt);
        group_txt.setTypeface(mRegular);
        tv_mute = (TextView) findViewById(R.id.tv_mute);
        tv_mute.setTypeface(mRegular);
        tv_index=(TextView)findViewById(R.id.tv_index);
        tv_index.setTypeface(mRegular);
        iv_status_img=(ImageView)findViewById(R.id.iv_status_img);
        iv_status_img.setVisibility(View.GONE);
        group_txt_count = (TextView) findViewById(R.id.group_txt_count);
        group_layout=(LinearLayout) findViewById(R.id.group_layout);
        statusLayout=(LinearLayout) findViewById(R.id.groups_lay);
        settings_layout=(LinearLayout)findViewById(R.id.settings_layout);
        settings_layout.setOnClickListener(this);
        user_status_txt=(TextView)findViewById(R.id.user_status_txt);
        user_status_txt.setTypeface(mRegular);
        mCollapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        tv_school_header=(TextView)findViewById(R.id.tv_school_header);
        tv_school_header.setTypeface(mRegular);
        llGroups=(LinearLayout)findViewById(R.id.ll_contact_groups);
        layoutBlock = (LinearLayout) findViewById(R.id.block_layout);
        tvBlockMesg = (TextView) findViewById(R.id.tv_blockmesg);
        tvBlockMesg.setTypeface(mRegular);
        btn_unblock = (Button) findViewById(R.id.btn_unblock);
        btn_unblock.setOnClickListener(this);
        llpersonal_details=(LinearLayout)findViewById(R.id.llpersonal_details);
        llpersonal_details.setOnClickListener(this);
        ll_personal=(LinearLayout)findViewById(R.id.ll_personal);
        tv_status=(TextView)findViewById(R.id.tv_status);
        tv_status.setTypeface(mRegular);
        tv_phne=(TextView)findViewById(R.id.tv_phne);
        tv_phne.setTypeface(mRegular);
        tv_school=(TextView)findViewById(R.id.tv_school_edit);
        tv_school.setTypeface(mRegular);
        tv_cmpy=(TextView)findViewById(R.id.tv_company_profile);
        tv_cmpy.setTypeface(mRegular);
        tv_hobbies=(TextView)findViewById(R.id.tv_hobbies_interests);
        tv_hobbies.setTypeface(mRegular);
        tv_relationship=(TextView)findViewById(R.id.tv_relationship_status);
        tv_relationship.setTypeface(mRegular);
        tv_places=(TextView)findViewById(R.id.tv_places_profile);
        tv_places.setTypeface(mRegular);
        tv_call=(TextView)findViewById(R.id.tv_call);
        tv_call.setTypeface(mRegular);
        tv_company_hder=(TextView)findViewById(R.id.tv_company_hder);
        tv_company_hder.setTypeface(mRegular);
        tv_personal_details=(TextView)findViewById(R.id.tv_personal_details);
        tv_personal_details.setTypeface(mRegular);
        ll_mute=(LinearLayout)findViewById(R.id.ll_mute);
        ll_mute.setOnClickListener(this);
        tv_hobbies_hder=(TextView)findViewById(R.id.tv_hobbies_hder);
        tv_hobbies_hder.setTypeface(mRegular);
        tv_relationship_header=(TextView)findViewById(R.id.tv_relationship_header);
        tv_relationship_header.setTypeface(mRegular);
        tv_places_header=(TextView)findViewById(R.id.tv_places_header);
        tv_places_header.setTypeface(mRegular);
        tv_statusone=(TextView)findViewById(R.id.tv_statusone);
        tv_statusone.setTypeface(mRegular);
        tv_setting=(TextView)findViewById(R.id.tv_setting);
        tv_setting.setTypeface(mRegular);
        notifications_sound=(TextView)findViewById(R.id.notifications_sound);
        notifications_sound.setTypeface(mRegular);
        notifications_sound.setOnClickListener(this);
        ll_school=(LinearLayout)findViewById(R.id.ll_school);
        ll_company=(LinearLayout)findViewById(R.id.ll_company);
        ll_hobbies=(LinearLayout)findViewById(R.id.ll_hobbies);
        ll_relationship=(LinearLayout)findViewById(R.id.ll_relationship);
        ll_places=(LinearLayout)findViewById(R.id.ll_places);
        school_view=findViewById(R.id.school_view);
        com_view=findViewById(R.id.com_view);
        hobb_view=findViewById(R.id.hobb_view);
        rel_view=findViewById(R.id.rel_view);
        view_personal=findViewById(R.id.view_personal);
        places_view=findViewById(R.id.places_view);
        user_wall_profile=(LinearLayout)findViewById(R.id.user_wall_profile);
        shared_content=(LinearLayout)findViewById(R.id.shared_content);
        shared_content.setOnClickListener(this);
        shared_notification=(TextView)findViewById(R.id.shared_notification);
        shared_notification.setTypeface(mRegular);
        tv_shared_content=(TextView)findViewById(R.id.tv_shared_count);
        tv_shared_content.setTypeface(mRegular);
        file_icon=(ImageView)findViewById(R.id.file_icon);
        pin_img=(ImageView)findViewById(R.id.pin_img);
        tv_work_num=(TextView)findViewById(R.id.tv_work_num);
        tv_work_num.setTypeface(mRegular);
        ll_work=(LinearLayout)findViewById(R.id.ll_work);
        ll_email=(LinearLayout)findViewById(R.id.ll_email);
        tv_email=(TextView)findViewById(R.id.tv_email);
        tv_email.setTypeface(mRegular);
        ll_work_ext=(LinearLayout)findViewById(R.id.ll_work_ext);
        tv_work_ext=(TextView)findViewById(R.id.tv_work_ext);
        tv_work_ext.setTypeface(mRegular);
        ll_work_fax=(LinearLayout)findViewById(R.id.ll_work_fax);
        tv_work_fax=(TextView)findViewById(R.id.tv_work_fax);
        tv_work_fax.setTypeface(mRegular);
        ll_job_title=(LinearLayout)findViewById(R.id.ll_job_title);
        tv_job_title=(TextView)findViewById(R.id.tv_job_title);
        tv_job_title.setTypeface(mRegular);
        ll_dept=(LinearLayout)findViewById(R.id.ll_dept);
        tv_dept=(TextView)findViewById(R.id.tv_dept);
        tv_dept.setTypeface(mRegular);
        ll_cmpy_name=(LinearLayout)findViewById(R.id.ll_cmpy_name);
        tv_cmpy_name=(TextView)findViewById(R.id.tv_cmpy_name);
        tv_cmpy_name.setTypeface(mRegular);
        ll_cmpy_addr=(LinearLayout)findViewById(R.id.ll_cmpy_addr);
        tv_cmpy_addr=(TextView)findViewById(R.id.tv_cmpy_addr);
        tv_cmpy_addr.setTypeface(mRegular);
        ll_cmpy_website=(LinearLayout)findViewById(R.id.ll_cmpy_website);
        tv_cmpy_website=(TextView)findViewById(R.id.tv_cmpy_website);
        tv_cmpy_website.setTypeface(mRegular);
        ll_fb_id=(LinearLayout)findViewById(R.id.ll_fb_id);
        tv_fb_id=(TextView)findViewById(R.id.tv_fb_id);
        tv_fb_id.setTypeface(mRegular);
        ll_twitter_id=(LinearLayout)findViewById(R.id.ll_twitter_id);
        tv_twitter_id=(TextView)findViewById(R.id.tv_twitter_id);
        tv_twitter_id.setTypeface(mRegular);
        ll_linkedin=(LinearLayout)findViewById(R.id.ll_linkedin);
        tv_linkedin=(TextView)findViewById(R.id.tv_linkedin);
        tv_linkedin.setTypeface(mRegular);
        ll_plus=(LinearLayout)findViewById(R.id.ll_plus);
        tv_plus_id=(TextView)findViewById(R.id.tv_plus_id);
        tv_plus_id.setTypeface(mRegular);
        ll_skype=(LinearLayout)findViewById(R.id.ll_skype);
        tv_skype=(TextView)findViewById(R.id.tv_skype);
        tv_skype.setTypeface(mRegular);
        ll_email2=(LinearLayout)findViewById(R.id.ll_email2);
        tv_email2=(TextView)findViewById(R.id.tv_email2);
        tv_email2.setTypeface(mRegular);
        ll_personal_details=(LinearLayout)findViewById(R.id.ll_personal_details);
        tv_personal_detailsnew=(TextView)findViewById(R.id.tv_personal_detailsnew);
        tv_personal_detailsnew.setTypeface(mRegular);
        tv_email_font=(TextView)findViewById(R.id.tv_email_font);
        tv_email_font.setTypeface(mRegular);
        tv_job_font=(TextView)findViewById(R.id.tv_job_font);
        tv_job_font.setTypeface(mRegular);
        tv_dept_font=(TextView)findViewById(R.id.tv_dept_font);
        tv_dept_font.setTypeface(mRegular);
        tv_phonework_font=(TextView)findViewById(R.id.tv_phonework_font);
        tv_phonework_font.setTypeface(mRegular);
        tv_ext_font=(TextView)findViewById(R.id.tv_ext_font);
        tv_ext_font.setTypeface(mRegular);
        tv_fax_font=(TextView)findViewById(R.id.tv_fax_font);
        tv_fax_font.setTypeface(mRegular);
        tv_cmpnyname_font=(TextView)findViewById(R.id.tv_cmpnyname_font);
        tv_cmpnyname_font.setTypeface(mRegular);
        tv_cmpnyweb_font=(TextView)findViewById(R.id.tv_cmpnyweb_font);
        tv_cmpnyweb_font.setTypeface(mRegular);
        tv_email2_font=(TextView)findViewById(R.id.tv_email2_font);
        tv_email2_font.setTypeface(mRegular);
        tv_cmpnyaddress_font=(TextView)findViewById(R.id.tv_cmpnyaddress_font);
        tv_cmpnyaddress_font.setTypeface(mRegular);
        tv_fb_font=(TextView)findViewById(R.id.tv_fb_font);
        tv_fb_font.setTypeface(mRegular);
        tv_twitter_font=(TextView)findViewById(R.id.tv_twitter_font);
        tv_twitter_font.setTypeface(mRegular);
        tv_linkedin_font=(TextView)findViewById(R.id.tv_linkedin_font);
        tv_linkedin_font.setTypeface(mRegular);
        tv_gplus_font=(TextView)findViewById(R.id.tv_gplus_font);
        tv_gplus_font.setTypeface(mRegular);
        tv_skype_font=(TextView)findViewById(R.id.tv_skype_font);
        tv_skype_font.setTypeface(mRegular);
        // Opens the posts screen for this number and closes the profile; contactData is read at
        // click time, not when the listener is set.
        user_wall_profile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, UserPostsActivity.class);
                in.putExtra("number",mobileNum);
                in.putExtra("isoffical",false);
                in.putExtra("pic",contactData.getProfilePic());
                in.putExtra("name",contactData.getName());
                startActivity(in);
                finish();
            }
        });

        // Without extras neither mobileNum nor contactData is set, so the null check further down
        // finishes the screen.
        extras = getIntent().getExtras();
        isFromChatlist=false;
        if (extras != null) {
            // Any lookup failure is printed and leaves contactData null, which the check below
            // turns into a toast and finish.
            try {
                mobileNum = extras.getString("contactNumber");
                contactData = UandMeApplication.getDBInstance(this).getContactByNumber(mobileNum);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (extras.getString("chatType") != null) {
                chattype = extras.getString("chatType");
            }
            if(extras.containsKey("isFromArchive")) {
                isArchive = extras.getBoolean("isFromArchive");
            }
            if(extras.containsKey("isFromChatlist")) {
                isFromChatlist = extras.getBoolean("isFromChatlist");
            }
        }
        // A missing "chatType" extra means a single chat, so later equals calls on chattype in
        // this method never see null.
        if (chattype == null) {
            chattype = ChatType.CHAT_SINGLE.toString();
        }
        // finish does not end onCreate, which is why everything else sits in the else branch;
        // later uses of contactData rely on it being non-null there.
        if (contactData == null) {
            Util.showToast(context,getResources().getString(R.string.Unabletoshowcontact));
            finish();
        } else {
            // muteTime holds the end of the mute in epoch milliseconds, as written by the mute
            // dialog. A time not yet passed shows its formatted text and the "on" toggle; a time
            // already passed, for example 1,000 ms before now, clears mute in the database and in
            // contactData and turns notifications back on. A null or empty time changes nothing.
            boolean isMute = contactData.isMute();
            String muteTime = contactData.getMuteTime();
            if (isMute) {
                if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
                    long mMutedate = Long.parseLong(muteTime);
                    Calendar mcalendar = Calendar.getInstance();
                    long currentDate = mcalendar.getTimeInMillis();
                    if (mMutedate >= currentDate) {
                        String mutedate = DateUtil.parseMuteTime(muteTime);
                        if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
                            tv_mute_display.setVisibility(View.VISIBLE);
                            tv_mute_display.setText(mutedate);
                            iv_mute.setImageResource(R.drawable.toggle_on);
                        }
                    }else{
                        // mute period has expired
                        dbHelper.updateContactMuteTime(mobileNum,"",false,"");
                        contactData.setMute(false);
                        dbHelper.updateContactShowNotif(mobileNum,true);
                        contactData.setShowNotif(true);
                    }
                }
            }
            // extras cannot be null here, because contactData is only ever loaded inside the
            // extras != null block above.
            if (extras.getString("contacttype") != null) {
                contactStatus = extras.getString("contacttype");
            }
            // A present "fromscreen" extra with any other value leaves the flag at its initial
            // false.
            if (extras.getString("fromscreen") != null) {
                String fromscreen = extras.getString("fromscreen");
                if (fromscreen != null && fromscreen.equals("chatscreen")) {
                    isfromChatScreen = true;
                }
            } else {
                isfromChatScreen = false;
            }

            if (mobileNum != null) {
                isRecom = dbHelper.isRecommendedFrnd(mobileNum);
            }
            // Nearby chats are never treated as recommended and keep the "contacttype" extra as
            // their status; every other chat type takes the status stored on the contact instead.
            if (chattype.equals(ChatType.CHAT_NEARBY.toString())) {
                isRecom = false;
            }
            if (!chattype.equals(ChatType.CHAT_NEARBY.toString())) {
                contactStatus = contactData.getContactStatus();
            }
            if (contactStatus != null) {

                if (contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())) {

                    isInvite = true;
                }
            }
            // Invited contacts get no status section, and a contact sharing its status as "off"
            // loses it too, whatever the invite state.
            if (isInvite) {
                statusLayout.setVisibility(View.GONE);
            } else {
                statusLayout.setVisibility(View.VISIBLE);
            }
            String showStatus = contactData.getShowUserstatus();
            if (showStatus != null) {
                if (showStatus.equalsIgnoreCase("off")) {
                    statusLayout.setVisibility(View.GONE);
                }
            }


            // isShowPic here only matches what displayPic recomputes inside updateUI.
            if (contactData != null) {
                if (contactData.getShowProfilePic() != null) {

                    if (contactData.getShowProfilePic().equalsIgnoreCase("off")) {
                        isShowPic = false;

                    }
                }
            }
            // updateUI fills the header and details and also loads the media thumbnails, so it
            // runs before the chat-type branches below adjust visibility.
            updateUI(contactData);
            iv_user_img.setOnClickListener(this);
            iv_make_call.setOnClickListener(this);

            findViewById(R.id.iv_start_chat).setOnClickListener(this);
            findViewById(R.id.img_more).setOnClickListener(this);
            // Nearby chats skip this whole block, so their groups, block state, favourite flag,
            // personal details, counts and status picture are not loaded.
            if (chattype != null) {
                if (!chattype.equals(ChatType.CHAT_NEARBY.toString())) {
                    contactGroupList = UandMeApplication.getDBInstance(this).getContactGroups(contactData.getNumber());
                    // One row per group shared with the contact is inflated, given a click handler
                    // and added to llGroups; the header shows the group count next to the
                    // contact's name.
                    if (contactGroupList.size() > 0) {
                        group_layout.setVisibility(View.VISIBLE);
                        if (contactData != null) {
                            group_txt.setText(Util.getStringResourceByName(this, R.string.yourgroupswith) + " " + contactData.getName());
                            group_txt_count.setText("" + contactGroupList.size());
                        }
                        for (final GroupData groupData : contactGroupList) {
                            View view = getView(llGroups, groupData);
                            // An unblocked contact's group row asks the main screen to open that
                            // group chat: the id loses its "Group/" prefix, so "Group/team1"
                            // becomes "team1". A blocked contact's row only finishes this screen
                            // when it was opened from the archive, and otherwise does nothing.
                            view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!contactData.isBlocked()) {
                                        Intent intent = new Intent(BROADCAST);
                                        Bundle extras = new Bundle();
                                        String groupId = groupData.getGroupid().replace("Group/", "");
                                        extras.putString("contactName", groupData.getGroupname());
                                        extras.putString("contactNumber", groupId);
                                        extras.putBoolean("isGroup", true);
                                        extras.putString("isGroupmessage", "isGroupmessage");
                                        extras.putString("chatType", ChatType.CHAT_GROUP.toString());
                                        intent.putExtras(extras);
                                        ContactProfile.this.sendBroadcast(intent);
                                        // Every activity kept in Util.nearbyInstance is finished
                                        // before this one, so the opened chat is not left under
                                        // those screens.
                                        for (Activity a : Util.nearbyInstance) {
                                            a.finish();
                                        }
                                        ContactProfile.this.finish();
                                    } else if (isArchive) {
                                        ContactProfile.this.finish();
                                    }
                                }
                            });
                            llGroups.addView(view);
                        }
                    } else {
                        group_layout.setVisibility(View.GONE);
                    }
                    // A blocked contact shows the banner and loses clicks on the mute, toggle,
                    // shared-content and media rows; block() repeats those settings and also
                    // writes the banner text.
                    isBlocked = contactData.isBlocked();
                    if (isBlocked) {
                        layoutBlock.setVisibility(View.VISIBLE);
                        ll_mute.setClickable(false);
                        layout_itemcheckbox.setClickable(false);
                        shared_content.setClickable(false);
                        mediaLayout.setClickable(false);
                        block();
                    } else {
                        layoutBlock.setVisibility(View.GONE);
                        ll_mute.setClickable(true);
                        layout_itemcheckbox.setClickable(true);
                        shared_content.setClickable(true);
                        mediaLayout.setClickable(true);
                    }

                    if (mobileNum != null) {
                        isFav = dbHelper.isFavFrnd(mobileNum);
                    }
                    // Each non-empty field among school, company, hobbies, relationship and places
                    // reveals its row and divider; if all five are null or empty, the whole
                    // personal-details section is hidden.
                    boolean isShow = false;

                    String school = contactData.getSchool();
                    if (school != null && !TextUtils.isEmpty(school)) {
                        isShow = true;
                        tv_school.setText(school);
                        ll_school.setVisibility(View.VISIBLE);
                        school_view.setVisibility(View.VISIBLE);
                    }
                    String cmpy = contactData.getCompany();
                    if (cmpy != null && !TextUtils.isEmpty(cmpy)) {
                        isShow = true;
                        tv_cmpy.setText(cmpy);
                        ll_company.setVisibility(View.VISIBLE);
                        com_view.setVisibility(View.VISIBLE);
                    }
                    String hobbies = contactData.getHobbies();
                    if (hobbies != null && !TextUtils.isEmpty(hobbies)) {
                        isShow = true;
                        tv_hobbies.setText(hobbies);
                        ll_hobbies.setVisibility(View.VISIBLE);
                        hobb_view.setVisibility(View.VISIBLE);
                    }
                    String relationship = contactData.getRelationshipStatus();
                    if (relationship != null && !TextUtils.isEmpty(relationship)) {
                        isShow = true;
                        tv_relationship.setText(relationship);
                        ll_relationship.setVisibility(View.VISIBLE);
                        rel_view.setVisibility(View.VISIBLE);
                    }
                    String places = contactData.getPlaces();
                    if (places != null && !TextUtils.isEmpty(places)) {
                        isShow = true;
                        tv_places.setText(places);
                        ll_places.setVisibility(View.VISIBLE);
                        places_view.setVisibility(View.VISIBLE);
                    }
                    if (!isShow) {
                        llpersonal_details.setVisibility(View.GONE);
                    }
                    // These three database reads use the contact's uandme id, not the phone
                    // number.
                    chatData_user = dbHelper.getChatSingleUser(contactData.getUandmeId(), MediaType.DOC.toString());
                    pinnedData = dbHelper.getMutualPinMessagescount(contactData.getUandmeId());
                    priorityData = dbHelper.getMutualPriorityMessagescount(contactData.getUandmeId());
                    pin_txt_count.setText("" + pinnedData);
                    priority_txt_count.setText("" + priorityData);
                    // The shared count adds file messages and pinned messages, so 3 documents and
                    // 2 pinned messages show "5". The file icon is shown either way but the
                    // "Files" label only when documents exist; a null list shows the pin icon and
                    // the pinned count alone.
                    if (chatData_user != null) {
                        tv_shared_content.setText("" + (chatData_user.size() + pinnedData));
                        if (chatData_user.size() > 0) {
                            shared_notification.setText("Files");
                            file_icon.setVisibility(View.VISIBLE);
                        } else {

                            file_icon.setVisibility(View.VISIBLE);
                        }

                    } else {
                        pin_img.setVisibility(View.VISIBLE);
                        tv_shared_content.setText("" + pinnedData);
                    }
                    // The status picture is loaded through Glide from the server base address
                    // joined with the stored path.
                    String contactStatusPic = contactData.getStatusPic_Path();
                    if (contactStatusPic != null) {
                        if (!TextUtils.isEmpty(contactStatusPic)) {
                            iv_status_img.setVisibility(View.GONE);
                            Glide.with(getApplicationContext())
                                    .load(UandMeApplication.server + contactStatusPic)
                                    .into(iv_status_img);
                        } else {
                            iv_status_img.setVisibility(View.GONE);
                        }
                    } else {
                        iv_status_img.setVisibility(View.GONE);
                    }

                }
            }
            // Nearby profiles hide the name, personal details, phone and group sections and title
            // the toolbar with the stored contact name.
            if (chattype != null) {
                if (chattype.equals(ChatType.CHAT_NEARBY.toString())) {
                    String name = extras.getString("name");
                    if (contactData == null) {
                        UandMeApplication.displayimageCircleWithLetters(
                                extras.getString("pic"),
                                iv_user_img, 200, 200, tv_index, name, 0,
                                true);
                    }

                    tv_user_name.setVisibility(View.GONE);
                    llpersonal_details.setVisibility(View.GONE);
                    mCollapsingToolbar.setTitle(contactData.getName());
                    phone_number.setVisibility(View.GONE);
                    group_layout.setVisibility(View.GONE);
                }
            }
            // The pinned and priority rows open their lists for this contact's uandme id.
            ll_pin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(context,Pinnedmessages.class);
                    in.putExtra("contactid",contactData.getUandmeId());
                    startActivity(in);

                }
            });
            ll_priority.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(context,Prioritymessages.class);
                    in.putExtra("contactid",contactData.getUandmeId());
                    startActivity(in);
                }
            });

        }
    }

    /**
     * Fills the header and detail views from one ContactData and does nothing for null. It sets
     * the title, normalized country code and number, work and social rows, last seen, picture,
     * toolbar colours, status text, age, shared-media thumbnails and date of birth, in that order.
     */
    public void updateUI(ContactData contactData){
        if(contactData!=null) {
            mCollapsingToolbar.setTitle(contactData.getName());
            countryCode = contactData.getCountryCode();
            // A leading "+" or "00" is removed, and replace removes every occurrence of it in the
            // code: "+44" and "0044" both become "44". A null or empty code becomes "", so the
            // header then shows "+" followed directly by the number.
            if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
                if (countryCode.startsWith("+")) {
                    countryCode = countryCode.replace("+", "");
                } else if (countryCode.startsWith("++")) {
                    countryCode = countryCode.replace("++", "");
                } else if (countryCode.startsWith("00")) {
                    countryCode = countryCode.replace("00", "");
                }
            } else {
                countryCode = "";
            }
            tv_user_num.setText("+" + countryCode + mobileNum);
             String workNum=contactData.getWorkPhoneNo();
             // The work and social section starts hidden and is shown again below only if at least
             // one of the fields that follow has a value; each such field also reveals its own
             // row.
             ll_personal_details.setVisibility(View.GONE);
            boolean isPersonalDetails=false;
            String email=contactData.getCmpyEmailId();
            if(email!=null && !TextUtils.isEmpty(email)){
                isPersonalDetails=true;
                ll_email.setVisibility(View.VISIBLE);
                tv_email.setText(""+email);
            }
            if(workNum!=null && !TextUtils.isEmpty(workNum)){
                isPersonalDetails=true;
                ll_work.setVisibility(View.VISIBLE);
                tv_work_num.setText(""+workNum);
            }
            String workExt=contactData.getWorkExtNo();
            if(workExt!=null && !TextUtils.isEmpty(workExt)){
                isPersonalDetails=true;
                ll_work_ext.setVisibility(View.VISIBLE);
                tv_work_ext.setText(""+workExt);
            }
            String workFax=contactData.getWorkFaxNo();
            if(workFax!=null && !TextUtils.isEmpty(workFax)){
                isPersonalDetails=true;
                ll_work_fax.setVisibility(View.VISIBLE);
                tv_work_fax.setText(""+workFax);
            }
            String jobTitle=contactData.getJobTitle();
            if(jobTitle!=null && !TextUtils.isEmpty(jobTitle)){
                isPersonalDetails=true;
                ll_job_title.setVisibility(View.VISIBLE);
                tv_job_title.setText(""+jobTitle);
            }
            String dept=contactData.getDepartment();
            if(dept!=null && !TextUtils.isEmpty(dept)){
                isPersonalDetails=true;
                ll_dept.setVisibility(View.VISIBLE);
                tv_dept.setText(""+dept);
            }
            String cmpyName=contactData.getCompanyName();
            if(cmpyName!=null && !TextUtils.isEmpty(cmpyName)){
                isPersonalDetails=true;
                ll_cmpy_name.setVisibility(View.VISIBLE);
                tv_cmpy_name.setText(""+cmpyName);
            }
            String cmpyAddr=contactData.getCompanyAddress();
            if(cmpyAddr!=null && !TextUtils.isEmpty(cmpyAddr)){
                isPersonalDetails=true;
                ll_cmpy_addr.setVisibility(View.VISIBLE);
                tv_cmpy_addr.setText(""+cmpyAddr);
            }
            String cmpyWebsite=contactData.getCompanyWebsite();
            if(cmpyWebsite!=null && !TextUtils.isEmpty(cmpyWebsite)){
                isPersonalDetails=true;
                ll_cmpy_website.setVisibility(View.VISIBLE);
                tv_cmpy_website.setText(""+cmpyWebsite);
            }
            String fbId=contactData.getFacebookId();
            if(fbId!=null && !TextUtils.isEmpty(fbId)){
                isPersonalDetails=true;
                ll_fb_id.setVisibility(View.VISIBLE);
                tv_fb_id.setText(""+fbId);
            }
            String twitterId=contactData.getTwitterId();
            if(twitterId!=null && !TextUtils.isEmpty(twitterId)){
                isPersonalDetails=true;
                ll_twitter_id.setVisibility(View.VISIBLE);
                tv_twitter_id.setText(""+twitterId);
            }
            String linkedInId=contactData.getLinkedinId();
            if(linkedInId!=null && !TextUtils.isEmpty(linkedInId)){
                isPersonalDetails=true;
                ll_linkedin.setVisibility(View.VISIBLE);
                tv_linkedin.setText(""+linkedInId);
            }
            String plusId=contactData.getGooglePlusId();
            if(plusId!=null && !TextUtils.isEmpty(plusId)){
                isPersonalDetails=true;
                ll_plus.setVisibility(View.VISIBLE);
                tv_plus_id.setText(""+plusId);
            }
            String skypeId=contactData.getSkypeId();
            if(skypeId!=null && !TextUtils.isEmpty(skypeId)){
                isPersonalDetails=true;
                ll_skype.setVisibility(View.VISIBLE);
                tv_skype.setText(""+skypeId);
            }
            String email2=contactData.getSecondaryEmail();
            if(email2!=null && !TextUtils.isEmpty(email2)){
                isPersonalDetails=true;
                ll_email2.setVisibility(View.VISIBLE);
                tv_email2.setText(""+email2);
            }
            if(isPersonalDetails){
                ll_personal_details.setVisibility(View.VISIBLE);
            }
                // A recommended contact is titled with "+", the country code, a space and the
                // number instead of its name.
                if (isRecom) {
                mCollapsingToolbar.setTitle("+" + countryCode + " " + mobileNum);
            }
            contactData.getJoinedDate();
            // Last-seen text is written through MethodHelper only when a last-seen value exists
            // and the contact's last-seen setting is "on".
            if (contactData.getLastSeen() != null && contactData.getLastSeen().length() > 0) {
                if ("on".equalsIgnoreCase(contactData.getShowLastSeen())) {
                    tv_joined_date.setVisibility(View.GONE);
                    MethodHelper.displayLastseen(contactData.getLastSeen(), tv_joined_date);
                } else {
                    tv_joined_date.setVisibility(View.GONE);
                }
            } else {
                tv_joined_date.setVisibility(View.GONE);
            }
            // Draws the profile picture, with the name's letters in tv_index as the fallback, then
            // samples toolbar and status-bar colours from the same picture.
            displayPic(contactData.getNumber(), tv_index);
            dynamicToolbarColor(contactData.getProfilePic());
            toolbarTextAppernce();
            // A missing or empty status message falls back to the app's default status string.
            if (contactData.getStatusMessage() != null && contactData.getStatusMessage().length() > 0) {
                user_status_txt.setText(contactData.getStatusMessage());
            } else {
                user_status_txt.setText(Util.getStringResourceByName(this, R.string.app_status));
                iv_status_img.setVisibility(View.GONE);
            }
            String contactStatusPic = contactData.getStatusPic_Path();
            if (contactStatusPic != null) {
                if (!TextUtils.isEmpty(contactStatusPic)) {
                    iv_status_img.setVisibility(View.GONE);
                    Glide.with(getApplicationContext())
                            .load(UandMeApplication.server + contactData.getStatusPic_Path())
                            .into(iv_status_img);
                } else {
                    iv_status_img.setVisibility(View.GONE);
                }
            } else {
                iv_status_img.setVisibility(View.GONE);
            }
            // The birthday is expected as "yyyy-MM-dd"; sdf1 yields only the current year and sdf3
            // the day-first form that is displayed.
            String birthday = contactData.getDateOfBirth();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
            if (birthday != null && birthday.length() > 0) {
                try {
                    // age is derived from the year part of the birthday only
                    int date1 = Integer.parseInt(sdf1.format(Calendar.getInstance().getTime()));
                    String s = birthday.substring(0, 4);
                    int date2 = Integer.parseInt(s);
                    int diffYear = date1 - date2;
                    // For example a current year 30 above the birthday's year shows the age label
                    // followed by "30 Years". A difference of zero or less, or first four
                    // characters that are not a number, leave the age blank.
                    if (diffYear > 0) {
                        tv_user_age.setText(Util.getStringResourceByName(getApplicationContext(), R.string.age) + diffYear + " Years");
                    } else {
                        tv_user_age.setText("");
                    }

                } catch (Exception e) {
                    tv_user_age.setText("");
                }
            } else {
                tv_user_age.setText("");
            }
            // Adds shared-media thumbnails for this contact's uandme id to images_ll.
            getMediaData(contactData.getUandmeId());
            if (contactData.getShowLastSeen() != null) {
                if (contactData.getShowLastSeen().equalsIgnoreCase("on")) {
                }

            }
            // The date of birth is shown only when the contact shares it as "on", converted from
            // "yyyy-MM-dd" to "dd/MM/yyyy" after the label; a parse failure is printed and leaves
            // the text unchanged.
            if (contactData.getShowMyBirthday() != null) {
                if (contactData.getShowMyBirthday().equalsIgnoreCase("on")) {

                    if (birthday != null && !TextUtils.isEmpty(birthday)) {
                        try {
                            tv_user_dob.setText(Util.getStringResourceByName(getApplicationContext(), R.string.date_of_birth) + ": " + sdf3.format(sdf2.parse(birthday)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        tv_user_dob.setText("");
                    }
                } else {
                    tv_user_dob.setText("");
                }
            } else {
                tv_user_dob.setText("");
            }
        }
    }
    /**
     * updateViewReceiver is added here and removed in onPause. The favourite receiver is
     * unregistered first and then registered, so repeated resumes keep a single registration; it
     * stays registered while paused until onDestroy removes it, so a favourite reply arriving in
     * the background still updates isFav.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateViewReceiver, new IntentFilter("UsetStatus"));
       LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
       LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter(ContactProfile.class.getName()));
    }
    /**
     * Reloads the contact by mobileNum after a status broadcast and updates the invite flag,
     * status text and status picture. Any exception, such as a null contact record, is printed and
     * leaves the views as they were.
     */
    private void refreshView() {
        try{
            contactData = UandMeApplication.getDBInstance(this).getContactByNumber(mobileNum);
            String contactStatus = contactData.getContactStatus();
            String contactStatusPic = contactData.getStatusPic_Path();
            if (contactStatus != null) {
                if (contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
                    isInvite = true;
                }
            }
            if (contactData.getStatusMessage() != null && contactData.getStatusMessage().length() > 0) {
                user_status_txt.setText(contactData.getStatusMessage());
            } else {
                iv_status_img.setVisibility(View.GONE);
                user_status_txt.setText(Util.getStringResourceByName(this, R.string.app_status));
            }
            if (contactStatusPic != null) {
                if (!TextUtils.isEmpty(contactStatusPic)) {
                    iv_status_img.setVisibility(View.GONE);
                    Glide.with(getApplicationContext())
                            .load(UandMeApplication.server + contactStatusPic)
                            .into(iv_status_img);
                } else {
                    iv_status_img.setVisibility(View.GONE);
                }
            } else {
                iv_status_img.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Inflates one group row with the target layout as parent, for its layout parameters, but
     * without attaching it; the caller adds it. The ViewHolder is kept as the view's tag and
     * filled from the group at once.
     */
    public View getView(LinearLayout layout,GroupData groupData) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View convertView =inflater.inflate(R.layout.item_group_user_contactinfo, layout, false);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        holder.setData(groupData);
        return convertView;
    }
    /**
     * Removes the favourite receiver and drops the view references so this destroyed activity no
     * longer holds them. updateViewReceiver is not touched here because onPause has already
     * removed it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        iv_week=null;
        iv_twohr=null;
        iv_8hr=null;
        iv_year=null;
        iv_notif=null;
        iv_user_img=null;
        iv_make_call=null;
        tv_user_name=null;
        tv_mute_display=null;
        tv_user_num=null;
        tv_user_dob=null;
        tv_user_age=null;
        tv_joined_date=null;
        tv_school_header=null;
        group_layout=null;
        statusLayout=null;
        settings_layout=null;
        layoutBlock=null;
        media_txt=null;
        group_txt=null;
        user_status_txt=null;
        group_txt_count=null;
        media_txt_count=null;
        tvBlockMesg=null;
        tv_index=null;
        images_ll=null;
        phone_number=null;
        mediaLayout=null;
        img_more=null;
        iv_mute=null;
        llGroups=null;
        llpersonal_details=null;
        ll_personal=null;
        shared_content=null;
        ll_school=null;
        ll_company=null;
        ll_hobbies=null;
        ll_relationship=null;
        ll_places=null;
        user_wall_profile=null;
        ll_mute=null;
        tv_status=null;
        tv_school=null;
        tv_cmpy=null;
        tv_hobbies=null;
        tv_relationship=null;
        tv_places=null;
        shared_notification=null;
        tv_shared_content=null;
        tv_phne=null;
        tv_call=null;
        tv_personal_details=null;
        tv_statusone=null;
        tv_setting=null;
        notifications_sound=null;
        tv_company_hder=null;
        tv_hobbies_hder=null;
        tv_relationship_header=null;
        tv_places_header=null;
        iv_status_img=null;
        file_icon=null;
        school_view=null;
        com_view=null;
        hobb_view=null;
        rel_view=null;
        places_view=null;
        view_personal=null;
        layout_itemcheckbox=null;
    }

    /**
     * Binds one group row: title, member names and a round icon; the admin image and divider of
     * the row layout are hidden in the constructor. postion stays 0 and is only passed on to the
     * image helper.
     */
    private class ViewHolder {
        private  TextView tvTitle,tvLastseen,tv_index1;
        private ImageView ivProfilePic,ivStatusPic;
        int postion=0;
        public ViewHolder(View convertView) {
            tvTitle = (TextView) convertView.findViewById(R.id.tv_groupuser_title);
            tvTitle.setTypeface(mRegular);
            tvLastseen = (TextView) convertView.findViewById(R.id.tv_groupuser_subtitle);
            tvLastseen.setTypeface(mRegular);
            ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
            ivStatusPic=(ImageView)convertView.findViewById(R.id.iv_groupuser_admin_img);
            tv_index1=(TextView)convertView.findViewById(R.id.tv_index1);
            tv_index1.setTypeface(mRegular);
            ivStatusPic.setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_divider).setVisibility(View.GONE);
        }
        public void setData(GroupData groupData) {
            tvTitle.setText(groupData.getGroupname());
            tvLastseen.setText(groupData.getContactnames());
            // A group without an icon still goes through the same helper, given the literal "2" in
            // place of an icon path and the group name for the letters.
            if (groupData.getGroupicon() != null) {
                UandMeApplication.displayimageCircleWithLetters(groupData
                        .getGroupicon(), ivProfilePic, 200, 200, tv_index1,
                        groupData.getGroupname(), postion, true);

            } else {
                UandMeApplication.displayimageCircleWithLetters(
                        "2",
                        ivProfilePic, 200, 200, tv_index1, groupData.getGroupname(), postion,
                        true);
            }
            ivStatusPic.setImageResource(R.drawable.delete_icon);
        }
    }
    /**
     * Removing updateViewReceiver here pairs with its registration in onResume; status broadcasts
     * sent while paused are not applied until a later one arrives.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateViewReceiver);
    }
    /**
     * Dispatches on the clicked view's id; most cases check the contact's block state before
     * opening anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unblock:
                blockOrUnblockContact();
                break;
            // Only picture addresses starting with "http", which includes "https", open the zoom
            // screen; blocked contacts and missing pictures do nothing.
            case R.id.img_profile_pic:
                if (!contactData.isBlocked()) {
                    String contactPic = contactData.getProfilePic();
                    String number = contactData.getNumber();
                    if (contactPic != null) {
                        if (contactPic.startsWith("http") || contactPic.startsWith("https")) {
                            Intent in = new Intent(this, ProfileImageZoom.class);
                            in.putExtra("number", number);
                            in.putExtra("pic", contactPic);
                            startActivity(in);
                        }
                    }
                }
                break;
            // Opens the full media list for this pair of uandme ids when the contact is not
            // blocked.
            case R.id.img_more:
                if (!contactData.isBlocked()) {
                    Intent intentObj = new Intent(this, ChatMedia.class);
                    intentObj.putExtra("myUandMeId", MethodHelper.getMasterUAndMEID(this));
                    intentObj.putExtra("toUandMeId", contactData.getUandmeId());
                    startActivity(intentObj);
                }
                break;
            // With no file messages the row turns unclickable and unfocusable for the rest of this
            // screen's life, so files shared later only open after the profile is reopened.
            case R.id.shared_content:
                if (chatData_user != null && chatData_user.size() > 0) {
                    Intent files = new Intent(this, SharedFilesContent.class);
                    files.putExtra("id", contactData.getUandmeId());
                    startActivity(files);
                } else {
                    shared_content.setClickable(false);
                    shared_content.setFocusable(false);
                }
                break;
            // The four period rows of the mute dialog act as one radio group through
            // imageViewSelected; nothing is stored until OK.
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
            // The notification switch is written to the database and contactData as soon as it is
            // tapped, whether the dialog then ends with OK or Cancel.
            case R.id.layout_notif:
                if (iv_notif.isSelected()) {
                    contactData.setShowNotif(false);
                    iv_notif.setSelected(false);
                    dbHelper.updateContactShowNotif(mobileNum, false);
                } else {
                    contactData.setShowNotif(true);
                    iv_notif.setSelected(true);
                    dbHelper.updateContactShowNotif(mobileNum, true);
                }
                break;
            case R.id.notifications_sound:
                if (!contactData.isBlocked()) {
                    if (mobileNum != null) {
                        Intent viewprofile = new Intent(this, ViewProfileNotificationsActivity.class);
                        viewprofile.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
                        viewprofile.putExtra("contactNumber", mobileNum);
                        startActivity(viewprofile);
                    }
                }
                break;
            // Opened from the mute row, Cancel leaves the current mute state unchanged.
            case R.id.ll_mute:
                showmuteDialog(true);
                break;
            // A muted contact is unmuted at once, with both stored times cleared, notifications
            // restored and the chat list told to refresh. An unmuted contact gets the dialog in
            // toggle mode, where Cancel resets everything to unmuted.
            case R.id.layout_itemcheckbox:
                if (contactData.isMute()) {
                    dbHelper.updateContactShowNotif(mobileNum, true);
                    dbHelper.updateContactMuteTime(mobileNum, "", false, "");
                    contactData.setMute(false);
                    contactData.setShowMuteTime("");
                    contactData.setMuteTime("");
                    iv_mute.setImageResource(R.drawable.toggle_off);
                    contactData.setShowNotif(true);
                    tv_mute_display.setVisibility(View.GONE);
                    Util.broadcastUIIntentChatList_refrsh(this);
                } else {
                    showmuteDialog(false);
                }
                break;
            // Same as the wall profile listener in onCreate: opens the posts screen for this
            // number and closes this one.
            case R.id.ll_userposts: {
                Intent intent = new Intent(context, UserPostsActivity.class);
                intent.putExtra("number", mobileNum);
                intent.putExtra("isoffical",false);
                intent.putExtra("pic",contactData.getProfilePic());
                intent.putExtra("name",contactData.getName());
                startActivity(intent);
                finish();
                break;
            }
            // Expands or collapses the personal details for unblocked contacts; the divider is
            // made visible in both cases.
            case R.id.llpersonal_details:
                if (!contactData.isBlocked()) {
                    if (ll_personal.getVisibility() == View.VISIBLE) {
                        ll_personal.setVisibility(View.GONE);
                        view_personal.setVisibility(View.VISIBLE);
                    } else {
                        ll_personal.setVisibility(View.VISIBLE);
                        view_personal.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Calls need a network connection, and a started call finishes this screen; a blocked
            // contact gets a toast instead.
            case R.id.img_make_call:
                if (!contactData.isBlocked()) {
                    if (Util.isNetworkAvailable(context)) {
                        Intent callIntent = new Intent(context, CallScreenActivity.class);
                        callIntent.putExtra("contactName", contactData.getName());
                        callIntent.putExtra("contactNumber", contactData.getNumber());
                        callIntent.putExtra("isFromNotif", true);
                        startActivity(callIntent);
                        finish();
                    } else {
                        appAlertDialog.show(Util.getStringResourceByName(this, R.string.nointernet));
                    }
                } else {
                    Util.showToast(context, contactData.getName() + " blocked");
                }
                break;
            // Asks the main screen, through the global BROADCAST action, to open the chat: the
            // number is taken from the uandme id and the chat type stays nearby only for nearby
            // profiles. It then finishes each activity in Util.nearbyInstance, leaves the archive
            // pane when opened from it, and closes this screen; a blocked contact only closes it
            // when opened from the archive.
            case R.id.iv_start_chat:
                if (!contactData.isBlocked()) {
                    ChatScreenActivity.isMinimized = false;
                    Intent intent = new Intent(BROADCAST);
                    Bundle extras = new Bundle();
                    extras.putString("contactName", contactData.getName());
                    String contactNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                    extras.putString("contactNumber", contactNumber);
                    if (chattype != null && chattype.equals(ChatType.CHAT_NEARBY.toString())) {
                        extras.putString("chatType", ChatType.CHAT_NEARBY.toString());
                    } else {
                        extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
                    }
                    if (!isFromChatlist) {
                        extras.putBoolean("isProfile", true);
                    }
                    intent.putExtras(extras);
                    UandMeApplication.mInstance.sendBroadcast(intent);
                    for (Activity a : Util.nearbyInstance) {
                        a.finish();
                    }
                    if (isArchive) {
                        AppmainTabpager.parentActivity.removeSecondFrag();
                        AppmainTabpager.isArchieveVisible=false;
                    }
                    ContactProfile.this.finish();
                } else {
                    if (isArchive) {
                        ContactProfile.this.finish();
                    }
                }
                break;
        }
    }
    /**
     * Builds a fresh mute dialog and rebinds the five selection image fields to it. isLayoutClick
     * is true from the mute row and false from the toggle; in the second case Cancel unmutes and
     * restores notifications in both the database and contactData. The stored period label picks
     * the preselected row, and an unmuted contact starts on two hours.
     */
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
        // The notification image mirrors the contact's current showNotif flag.
        if (contactData.isShowNotif()) {
            iv_notif.setSelected(true);
        } else {
            iv_notif.setSelected(false);
        }
        if (contactData.isMute()) {
            String selectedTime = contactData.getShowMuteTime();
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
        TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
        TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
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
                    dbHelper.updateContactMuteTime(mobileNum, "", false, "");
                    contactData.setMute(false);
                    contactData.setShowMuteTime("");
                    contactData.setMuteTime("");
                    iv_mute.setImageResource(R.drawable.toggle_off);
                    contactData.setShowNotif(true);
                    dbHelper.updateContactShowNotif(mobileNum, true);
                    tv_mute_display.setVisibility(View.GONE);
                }
            }
        });
        // Adds the chosen period to the current time and stores that end time in milliseconds
        // together with the label "2", "8", "week" or "year". Two hours adds 7,200,000 ms to now,
        // and adding 1 to DAY_OF_WEEK_IN_MONTH moves the date one week ahead. The formatted end
        // time is shown, contactData updated and the chat list refreshed; with no row selected
        // only the refresh happens.
        ok_forward.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Calendar mcalendar = Calendar.getInstance();
                if (iv_twohr.isSelected()) {
                    mcalendar.add(Calendar.HOUR, 2);
                    dbHelper.updateContactMuteTime(mobileNum, "" + mcalendar.getTimeInMillis(), true, "2");
                    String muteTime = "" + mcalendar.getTimeInMillis();
                    if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
                        String mutedate = DateUtil.parseMuteTime(muteTime);
                        if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
                            tv_mute_display.setVisibility(View.VISIBLE);
                            tv_mute_display.setText(mutedate);
                        }
                    }
                    contactData.setMute(true);
                    contactData.setShowMuteTime("2");
                    contactData.setMuteTime("" + mcalendar.getTimeInMillis());
                    iv_mute.setImageResource(R.drawable.toggle_on);
                } else if (iv_8hr.isSelected()) {
                    mcalendar.add(Calendar.HOUR, 8);
                    dbHelper.updateContactMuteTime(mobileNum, "" + mcalendar.getTimeInMillis(), true, "8");
                    String muteTime = "" + mcalendar.getTimeInMillis();
                    if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
                        String mutedate = DateUtil.parseMuteTime(muteTime);
                        if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
                            tv_mute_display.setVisibility(View.VISIBLE);
                            tv_mute_display.setText(mutedate);
                        }
                    }
                    contactData.setMute(true);
                    contactData.setShowMuteTime("8");
                    contactData.setMuteTime("" + mcalendar.getTimeInMillis());
                    iv_mute.setImageResource(R.drawable.toggle_on);
                } else if (iv_week.isSelected()) {
                    mcalendar.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
                    dbHelper.updateContactMuteTime(mobileNum, "" + mcalendar.getTimeInMillis(), true, "week");
                    String muteTime = "" + mcalendar.getTimeInMillis();
                    if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
                        String mutedate = DateUtil.parseMuteTime(muteTime);
                        if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
                            tv_mute_display.setVisibility(View.VISIBLE);
                            tv_mute_display.setText(mutedate);
                        }
                    }
                    contactData.setMute(true);
                    contactData.setShowMuteTime("week");
                    iv_mute.setImageResource(R.drawable.toggle_on);
                    contactData.setMuteTime("" + mcalendar.getTimeInMillis());
                } else if (iv_year.isSelected()) {
                    mcalendar.add(Calendar.YEAR, 1);
                    dbHelper.updateContactMuteTime(mobileNum, "" + mcalendar.getTimeInMillis(), true, "year");
                    String muteTime = "" + mcalendar.getTimeInMillis();
                    if (muteTime != null && !TextUtils.isEmpty(muteTime)) {
                        String mutedate = DateUtil.parseMuteTime(muteTime);
                        if (mutedate != null && !TextUtils.isEmpty(mutedate)) {
                            tv_mute_display.setVisibility(View.VISIBLE);
                            tv_mute_display.setText(mutedate);
                        }
                    }
                    contactData.setMute(true);
                    contactData.setShowMuteTime("year");
                    iv_mute.setImageResource(R.drawable.toggle_on);
                    contactData.setMuteTime("" + mcalendar.getTimeInMillis());
                }
                // The chat list refresh is sent after every OK, whichever period was chosen.
                Util.broadcastUIIntentChatList_refrsh(ContactProfile.this);
            }
        });
    }
    /**
     * Inflates the custom bar with no parent, which is why the lint warning is suppressed, and
     * hands it to setActionBarView. Its home view reports to onClick; the title text is set but
     * kept hidden, and the app icon image is fixed.
     */
    @SuppressLint("InflateParams")
    private void setCustomActionBar() {
        LayoutInflater inflater= LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        view.findViewById(R.id.home).setOnClickListener(this);
        TextView titleTv=(TextView)view.findViewById(R.id.customActionBarTitle);
        titleTv.setVisibility(View.GONE);
        String profile = Util.getStringResourceByName(context, R.string.contact_profile);
        titleTv.setText(profile);
        ImageView iv_appicon=(ImageView)view.findViewById(R.id.iv_profile_pic);
        iv_appicon.setImageResource(R.drawable.top_log2x);
    }
    /**
     * The menu key opens the options menu and triggers the overflow item once the menu exists. It
     * returns true for every key, so no key-up reaches the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if (mainMenu != null) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                openOptionsMenu();
                mainMenu.performIdentifierAction(R.id.event_action_overflow, 0);
            }
        }
        return true;
    }
    /**
     * Back checks the block state in the database again rather than the cached flag. A blocked
     * contact from the archive just finishes, otherwise it sends the profile-return broadcast
     * first; an unblocked contact opened from the chat screen broadcasts the chat details with
     * "isProfile". Every back path finishes, and the event is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (contactData != null) {
                        boolean isBlocked = dbHelper.isContactNumberBlocked(contactData.getNumber());
                        if (isBlocked) {
                            if (isArchive) {
                                finish();
                            } else {
                                Intent intent = new Intent(BROADCAST);
                                intent.putExtra("isProfile", true);
                                sendBroadcast(intent);
                                finish();
                            }
                        } else {
                            if (isfromChatScreen) {
                                Intent intent = new Intent(BROADCAST);
                                Bundle extras = new Bundle();
                                extras.putString("contactName", contactData.getName());
                                String contactNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                                extras.putString("contactNumber", contactNumber);
                                extras.putBoolean("isProfile", true);
                                if (chattype != null && chattype.equals(ChatType.CHAT_NEARBY.toString())) {
                                    extras.putString("chatType", ChatType.CHAT_NEARBY.toString());
                                } else {
                                    extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
                                }
                                intent.putExtras(extras);
                                sendBroadcast(intent);
                                finish();
                            } else {
                                finish();
                            }
                        }
                    } else {
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (mainMenu != null) {
                        mainMenu.performIdentifierAction(R.id.event_action_overflow, 0);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Nearby profiles get no menu items and mainMenu stays null. Other profiles inflate the normal
     * menu, or the unblock menu for a blocked contact; invalidateOptionsMenu after a block change
     * runs this again so the menu follows the new state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!chattype.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
            try {
                MenuInflater inflater = new MenuInflater(this);
                if(!contactData.isBlocked()) {
                    inflater.inflate(R.menu.actionbar_profileinfo, menu);
                }
                else{
                    inflater.inflate(R.menu.actionbar_profile_unblock, menu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainMenu = menu;
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Looks the items up again on every prepare, since either menu resource may be in use. The
     * favourite item is hidden in both branches and only its icon follows isFav; the add item
     * shows only for recommended contacts, which also lose share, delete, block and the wall row.
     * Exceptions are printed and the menu is still returned.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            if (!chattype.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                event_action_overflow = menu.findItem(R.id.event_action_overflow);
                addfav = menu.findItem(R.id.action_remove_favorite);
                recomMenu = menu.findItem(R.id.action_add);
                action_share = menu.findItem(R.id.action_share);
                action_delete = menu.findItem(R.id.action_delete);
                action_block = menu.findItem(R.id.action_block);
                if (recomMenu != null) {
                    recomMenu.setVisible(false);
                }
                if (isFav && addfav != null) {
                    addfav.setIcon(R.drawable.start_hover);
                    addfav.setVisible(false);
                } else {
                    if (addfav != null) {
                        addfav.setIcon(R.drawable.statnonhover);
                        addfav.setVisible(false);
                    }
                }
                if (isRecom) {
                    action_share.setVisible(false);
                    action_delete.setVisible(false);
                    action_block.setVisible(false);
                    user_wall_profile.setVisibility(View.GONE);
                    if (addfav != null && recomMenu != null) {
                        addfav.setVisible(false);
                        recomMenu.setVisible(true);
                    }
                }
                if (contactStatus != null && contactStatus.equals("ADDED")) {
                    if (addfav != null) {
                        addfav.setVisible(false);
                    }
                }
                // chattype is refreshed from the extras here, and nearby chats keep the favourite
                // item hidden.
                if (extras.getString("chatType") != null) {
                    chattype = extras.getString("chatType");
                }
                if (chattype != null) {
                    if (chattype.equals(ChatType.CHAT_NEARBY.toString())) {
                        addfav.setVisible(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Reapplies the recommended-contact hiding and then dispatches on the item id. It always
     * returns false; any exception is printed and finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            String userNum = contactData.getNumber();

            if (isRecom) {
                action_share.setVisible(false);
                action_delete.setVisible(false);
                action_block.setVisible(false);
                user_wall_profile.setVisibility(View.GONE);
                if (addfav != null && recomMenu != null) {
                    addfav.setVisible(false);
                    recomMenu.setVisible(true);
                }
            }
            switch (item.getItemId()) {
                case R.id.action_block:
                    showBlockConfirmationDialog();
                    break;
                case R.id.action_delete:
                    clearConversation();
                    break;
                case R.id.action_add:
                    startAddContactActivity();
                    break;
                case R.id.action_share:
                    getVCF();
                    break;
                // The favourite change goes to MakeFavouriteService with the user's own number and
                // IMEI, the target number and name, this class's name for the reply and the ADD or
                // REMOVE flag; the outcome arrives later through receiver.
                case R.id.action_remove_favorite:
                    if (!contactData.isBlocked()) {
                        if (Util.isNetworkAvailable(this)) {
                            Intent makeFav = new Intent(this, MakeFavouriteService.class);
                            makeFav.putExtra("mobileno", MethodHelper.getMasterContact(this));
                            makeFav.putExtra("imei", MethodHelper.getIMEI(this));
                            makeFav.putExtra("favphone", userNum);
                            makeFav.putExtra("name", contactData.getName());
                            makeFav.putExtra("class", ContactProfile.class.getName());
                            makeFav.putExtra("flag", isFav ? "REMOVE" : "ADD");
                            startService(makeFav);
                        } else {
                            appAlertDialog.show(Util.getStringResourceByName(this, R.string.nointernet));
                        }
                    }
                    break;
                case R.id.action_call:
                    if (Util.isNetworkAvailable(context)) {
                        Intent callIntent = new Intent(context, CallScreenActivity.class);
                        callIntent.putExtra("contactName", contactData.getName());
                        callIntent.putExtra("contactNumber", contactData.getNumber());
                        callIntent.putExtra("isFromNotif", true);
                        startActivity(callIntent);
                        finish();
                    } else {
                        appAlertDialog.show(Util.getStringResourceByName(this, R.string.nointernet));
                    }
                    break;
                // Home mirrors back: a blocked contact sends the profile-return broadcast unless
                // it came from the archive, and an unblocked one from the chat screen sends the
                // chat details. finish runs at the end in every case.
                case android.R.id.home:
                    boolean isBlocked = dbHelper.isContactNumberBlocked(userNum);
                    if (isBlocked) {
                        if (isArchive) {
                            finish();
                        } else {
                            Intent intent = new Intent(BROADCAST);
                            intent.putExtra("isProfile", true);
                            sendBroadcast(intent);
                        }
                    } else {
                        if (isfromChatScreen) {
                            Intent intent = new Intent(BROADCAST);
                            Bundle extras = new Bundle();
                            extras.putString("contactName", contactData.getName());
                            String contactNumber = Util.getPhonNumberFromUandMeId(contactData.getUandmeId());
                            extras.putString("contactNumber", contactNumber);
                            extras.putBoolean("isProfile", true);
                            if (chattype.equals(ChatType.CHAT_NEARBY.toString())) {
                                extras.putString("chatType", ChatType.CHAT_NEARBY.toString());
                            } else {
                                extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
                            }
                            intent.putExtras(extras);
                            sendBroadcast(intent);
                        } else {
                            finish();
                        }
                    }
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        return false;
    }
    /**
     * After confirmation the contact's status becomes RECOMMENDED, contact and chat views are told
     * to refresh, the title switches to the number and the matching device contact is removed
     * through deleteContact. Cancel does nothing.
     */
    private void clearConversation() {

        new UandMeDialog(context, Util.getStringResourceByName(context, R.string.sdelete), Util.getStringResourceByName(context, R.string.delete_cont),
                Util.getStringResourceByName(context, R.string.okk),
                Util.getStringResourceByName(context, R.string.friends_invite_popup_cancel), new DialogCallback() {

            @Override
            public void onSuccess() {
                try {
                    if (dataHelper != null && contactData != null) {
                        dataHelper.updateContactStatus(contactData.getNumber(), ContactStatus.RECOMMENDED.toString());
                        Util.broadcastRefresh(context, contactData.getNumber());
                        Util.broadcastRefreshChatAdapter(context);
                        isRecom = true;
                        mCollapsingToolbar.setTitle("+" + countryCode + " " + mobileNum);
                        deleteContact(context, contactData.getNumber(), contactData.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        }).show();
    }
    /**
     * Looks the number up in the device contacts and deletes the first match whose display name
     * equals name ignoring case, through its lookup key, returning true. No match or any exception
     * returns false, and the cursor is closed in finally either way.
     */
    public boolean deleteContact(Context ctx, String phone, String name) {

        MethodHelper.displayLogmsg("deleteContact", "Name===" + name + "Num,ber======" + phone);
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
        try {
            if (cur.moveToFirst()) {
                do {
                    // Matching the name as well as the number leaves other device contacts that
                    // share the number in place.
                    if (cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).equalsIgnoreCase(name)) {
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        ctx.getContentResolver().delete(uri, null, null);
                        return true;
                    }
                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }
    /**
     * The wording follows the current state, unblock texts for a blocked contact and block texts
     * otherwise; OK flips that state.
     */
    private void showBlockConfirmationDialog() {
        String title = Util.getStringResourceByName(this, R.string.block_contat);
        String mesg = Util.getStringResourceByName(this, R.string.blockmsg);
        boolean isBlocked = contactData.isBlocked();
        if (isBlocked) {
            title = Util.getStringResourceByName(this, R.string.unblockcontact);
            mesg = Util.getStringResourceByName(this, R.string.unblockmsg);
        }
        new UandMeDialog(context, "" + title, "" + mesg,
                Util.getStringResourceByName(this, R.string.ok),
                Util.getStringResourceByName(this, R.string.cancel),
                new DialogCallback() {

                    @Override
                    public void onSuccess() {
                        blockOrUnblockContact();
                    }

                    @Override
                    public void onFailure() {
                    }
                }).show();
    }
    /**
     * Flips the blocked flag in both the contact and wall tables, mirrors it on contactData as 1
     * or 0, updates the banner and clickable rows and retitles the block item.
     * invalidateOptionsMenu then rebuilds the menu, so blocking swaps in the unblock menu.
     * action_block has to have been found by onPrepareOptionsMenu beforehand.
     */
    protected void blockOrUnblockContact() {
        if (contactData != null) {
            boolean isBlocked = contactData.isBlocked();
            String userNum = contactData.getNumber();
            UandMeApplication.getDBInstance(this).blockorUnblockContact(userNum, !isBlocked);
            dbHelper.blockorUnblockWallContact(userNum, !isBlocked);
            // From here isBlocked holds the new state: a contact that was unblocked now gives
            // true.
            isBlocked = (!isBlocked ? true : false);
            if (isBlocked) {
                contactData.setBlocked(1);
            } else {
                contactData.setBlocked(0);
            }
            if (isBlocked) {
                block();
                action_block.setTitle(Util.getStringResourceByName(this, R.string.unblock));
            } else {
                unBlock();
                action_block.setTitle(Util.getStringResourceByName(this, R.string.block));
            }
            invalidateOptionsMenu();
        }
    }
    /**
     * Undoes block(): hides the banner, restores the clickable rows and gives the button the block
     * label.
     */
    private void unBlock() {
        layoutBlock.setVisibility(View.GONE);
        ll_mute.setClickable(true);
        shared_content.setClickable(true);
        layout_itemcheckbox.setClickable(true);
        mediaLayout.setClickable(true);
        btn_unblock.setText(Util.getStringResourceByName(this, R.string.blockuser));
    }
    /**
     * When the contacts permission still had to be requested, nothing is launched and the item
     * must be chosen again after it is granted. Otherwise the device insert screen opens with the
     * phone set to "+", the code and the number, so code "44" and number "7000" give "+447000";
     * with no code the number is used alone.
     */
    private void startAddContactActivity() {
        boolean mustAccess = requestContacts();
        if(!mustAccess){
            Intent addContactIntent = new Intent(
                    Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            if (mobileNum != null) {
                String country = countryCode;
                if (country != null && !TextUtils.isEmpty(country)) {
                    country = "+" + country;
                }
                if (country == null) {
                    country = "";
                }
                String name = UandMeApplication.getDBInstance(context).getRecommContactName(mobileNum);
                String cStatusString = dbHelper.getContactStatusByNumber(mobileNum);
                // A name is prefilled only for an AROUNDME contact with a stored recommended name;
                // every other case passes an empty name.
                if (name != null && cStatusString.equalsIgnoreCase(ContactStatus.AROUNDME.toString())) {
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                } else {
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, "");
                }
                addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, country + mobileNum);
            }
            // "finishActivityOnSaveCompleted" asks the contacts app to return here after saving,
            // so onActivityResult sees the new contact.
            addContactIntent.putExtra("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", true);
            addContactIntent.putExtra("finishActivityOnSaveCompleted", true);
            startActivityForResult(addContactIntent, INSERT_CONTACT_REQUEST);
        }
    }
    /**
     * A saved contact comes back as a URI whose last segment is its row id. The number is marked
     * ADDED in the database, the add item hidden, and that row's display name becomes the title
     * and the stored name; contact views are then told to refresh for this number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSERT_CONTACT_REQUEST && mobileNum != null) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null && data.getData().getLastPathSegment() != null) {
                dbHelper.updateContactStatus(mobileNum,ContactStatus.ADDED.toString());
                isRecom = false;
                recomMenu.setVisible(false);
                // The "_id = ?" selection with the last path segment finds the saved row; each row
                // with a non-empty display name updates the title and the stored name.
                Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "_id = ?",
                        new String[]{data.getData().getLastPathSegment()}, null);
                if (cur != null) {
                    try {
                        if (cur.getCount() > 0) {
                            while (cur.moveToNext()) {
                                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                if (name != null && !TextUtils.isEmpty(name)) {
                                    mCollapsingToolbar.setTitle(name);
                                    dbHelper.updateContactNameandStatus(mobileNum, name, ContactStatus.ADDED.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
                Util.broadcastRefresh(context, mobileNum);
                Intent in = new Intent("com.galsano.letchat.fragment.refreshcontactslist");
                in.putExtra("number", mobileNum);
                UandMeApplication.mInstance.sendBroadcast(in);
            }
        }
    }

    /**
     * Scans every phone row in the device contacts and, for each number that contains the
     * contact's number after dashes and spaces are removed, reads that contact's vCard through its
     * lookup key. The text is written to a file under the Namecard/Sent folder, read back and
     * Base64-encoded into vcardbase64; the forward screen opens if at least one match got that
     * far. vfile is fixed before the loop, so several matches write the same file and the last one
     * wins.
     */
    public void  getVCF() {
        String vfile=System.currentTimeMillis()+"_namecard.vcf";
        Cursor phones = getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        Boolean hasNumber=false;
        for (int i = 0; i < phones.getCount(); i++) {
            String lookupKey=null;
            phones.moveToPosition(i);
            String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Dashes and spaces are removed before matching, so a stored "+44 700-000" becomes
            // "+44700000", which contains "700000".
            if(cNumber.contains("-")){
                cNumber=cNumber.replace("-","");
            }
            if(cNumber.contains(" ")){
                cNumber=cNumber.replace(" ","");
            }
            if(cNumber!=null){
                if(cNumber.contains(contactData.getNumber())){
                    lookupKey = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                    try {
                        AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                        FileInputStream fis = fd.createInputStream();
                        String vcardstring = "";
                        long length = fd.getDeclaredLength();
                        // With no declared length the stream is read line by line, adding "\n"
                        // after each line; otherwise one buffer of the declared size is filled by
                        // a single read.
                        if (length <= 0) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                vcardstring += line + "\n";
                            }
                            reader.close();
                        } else {
                            byte[] buf = new byte[(int) length];
                            fis.read(buf);
                            vcardstring = new String(buf);
                            fis.close();
                            fd.close();
                        }
                        // The file name starts with the current time in milliseconds, and the
                        // folder comes from the "uandmedirectorypath" preference.
                        storage_path = Util.getValueFromSharedPreferences("uandmedirectorypath",this) + "/Media/Namecard/Sent/"+vfile;
                        FileOutputStream mFileOutputStream = new FileOutputStream(storage_path, false);
                        mFileOutputStream.write(vcardstring.toString().getBytes());
                        mFileOutputStream.close();
                        File f=new File(storage_path);
                        byte[] bFile = new byte[(int) f.length()];
                        try {
                            //convert file into array of bytes
                            FileInputStream fileInputStream=null;
                            fileInputStream = new FileInputStream(f);
                            fileInputStream.read(bFile);
                            fileInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        vcardbase64 = Base64.encodeToString(bFile, Base64.DEFAULT);
                        hasNumber=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        phones.close();
        if(hasNumber){
            Intent intent=new Intent(ContactProfile.this,ForwardTabPager.class);
            intent.putExtra("isChatScreen",true);
            intent.putExtra("ContactProfile",true);
            startActivity(intent);
        }
    }
    /**
     * Supplies profile_info as this screen's layout resource.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.profile_info;
    }
    /**
     * Hides the media row when the contact has no shared media; otherwise shows the label and the
     * total number of media ids, images and others alike, and adds image thumbnails for at most
     * five of them.
     */
    @SuppressLint("InflateParams")
    private void getMediaData(String uid){
        chatDataList = dbHelper.getPreviousChatMediaMqttIds(uid);
        if(chatDataList.size()==0){
            mediaLayout.setVisibility(View.GONE);
        }else{
            mediaLayout.setVisibility(View.VISIBLE);
            media_txt.setText(Util.getStringResourceByName(context,R.string.shared_media_profile));
            media_txt_count.setText(""+chatDataList.size());
            // show at most five thumbnails
            for(int i=0;media_bitmaps.size()<5 && i<chatDataList.size();i++){
                // Only IMAGE messages add a path to media_bitmaps and a thumbnail. The loop stops
                // once that list holds five paths or the ids run out. media_bitmaps keeps its
                // entries between calls.
                ChatData mdc = dbHelper.getChatById(Long.valueOf(chatDataList.get(i)));
                String rootpath = MethodHelper.getRootPath(context);
                String filepath;
                // Sent images are looked for in the Sent folder first, and if that file is missing
                // the message text itself is used as the path; received images are taken from the
                // Images folder.
                if(mdc.isCompose()){
                    filepath= rootpath+"/Media/Images/Sent/"+mdc.getMessage();
                    File file = new File(filepath);
                    if(file!=null && !file.exists()){
                        filepath = mdc.getMessage();
                    }
                }else{
                    filepath = rootpath+"/Media/Images/"+mdc.getMessage();
                }
                String bmp=null;
                if(mdc.getMediaType().equals(MediaType.IMAGE.toString())){
                    bmp=filepath;
                }
                if(bmp!=null){
                    media_bitmaps.add(bmp);
                } else {
                    continue;   // a video: no thumbnail here (media_bitmaps holds the images only)
                }
                // The thumbnail's click opens the media viewer by message id, not by file path,
                // and only while the contact is not blocked.
                final String path = chatDataList.get(i);
                View v=LayoutInflater.from(this).inflate(R.layout.bc_media_item, null);
                ImageView img_media=(ImageView)v.findViewById(R.id.img_media1);
                Glide.with(getApplicationContext())
                        .load(new File(bmp))
                        .asBitmap()
                        .into(img_media);
                img_media.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!contactData.isBlocked()) {
                            if (path != null && !TextUtils.isEmpty(path)) {
                                Intent n = new Intent(context, MediaViewer.class);
                                n.putExtra("msgId", "" + path);
                                n.putExtra("toUandMeId", contactData.getUandmeId());
                                startActivity(n);
                            }
                        }
                    }
                });
                images_ll.addView(v);
            }
        }
    }
    /**
     * Recomputes isShowPic from the contact's profile-picture setting, where "off" hides the
     * picture, and draws either the picture or the name's letters through the shared helper into
     * the given index view.
     */
    private void displayPic( String number,TextView index) {
        if (contactData != null) {
            String contactPic = contactData.getProfilePic();
            isShowPic=true;
            if(contactData!=null)
            {
                if(contactData.getShowProfilePic()!=null) {
                    if (contactData.getShowProfilePic().equalsIgnoreCase("off")) {
                        isShowPic=false;
                    }
                }
            }
            UandMeApplication.displayimageCircleWithLetters(contactPic,iv_user_img, 200, 200, index, contactData.getName(), 0, isShowPic);
        }
    }
    /**
     * Shows the banner, disables the mute, shared, toggle and media rows, and builds the message
     * from plain text with the contact's name in bold, a period, a line break and the unblock
     * hint; the button gets the unblock label.
     */
    private void block() {
        layoutBlock.setVisibility(View.VISIBLE);
        ll_mute.setClickable(false);
        shared_content.setClickable(false);
        layout_itemcheckbox.setClickable(false);
        mediaLayout.setClickable(false);
        String s1 = "You've blocked ";
        String userName = contactData.getName();
        tvBlockMesg.setText(s1);
        SpannableString ss1 = new SpannableString(userName);
        // The bold span covers the whole name, from index 0 to its length.
        ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
        tvBlockMesg.append(ss1);
        tvBlockMesg.append(".");
        String s2 = "Unblock to continue messaging.";
        tvBlockMesg.append("\n");
        tvBlockMesg.append(s2);
        btn_unblock.setText(Util.getStringResourceByName(this, R.string.unblockuser));
    }
    /**
     * Keeps the four period images acting as radio buttons: the given label selects its image and
     * clears the other three, and any other label clears all four.
     */
    private void imageViewSelected(String position) {
        if (position.equals("2")) {
            if (!iv_twohr.isSelected())
                iv_twohr.setSelected(true);
            iv_8hr.setSelected(false);
            iv_week.setSelected(false);
            iv_year.setSelected(false);
        } else if (position.equals("8")) {
            iv_twohr.setSelected(false);
            if (!iv_8hr.isSelected())
                iv_8hr.setSelected(true);
            iv_week.setSelected(false);
            iv_year.setSelected(false);
        } else if (position.equals("week")) {
            iv_twohr.setSelected(false);
            if (!iv_week.isSelected())
                iv_week.setSelected(true);
            iv_8hr.setSelected(false);
            iv_year.setSelected(false);
        } else if (position.equals("year")) {
            iv_twohr.setSelected(false);
            if (!iv_year.isSelected())
                iv_year.setSelected(true);
            iv_8hr.setSelected(false);
            iv_week.setSelected(false);
        } else {
            iv_twohr.setSelected(false);
            iv_year.setSelected(false);
            iv_8hr.setSelected(false);
            iv_week.setSelected(false);
        }
    }
    // returns true when the contacts permission still had to be requested
    private boolean requestContacts() {
        // Both branches make the same request, so the rationale check does not change what
        // happens; the method returns at once without waiting for the user's answer.
        int permissionCheck = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT,
                        REQUEST_CONTACTS);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT,
                        REQUEST_CONTACTS);
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Loads the picture as a bitmap through Glide, lets Palette pick colours in the background and
     * applies the muted colour to the toolbar's content and status-bar scrims, falling back to the
     * theme's primary and dark primary colours. From Lollipop on, the window's status bar gets the
     * dark colour too, which needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status
     * cleared.
     */
    private void dynamicToolbarColor(String pic) {
        try {
            Glide.with(getApplicationContext())
                    .load(pic)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            Palette.from(bitmap)
                                    .generate(new Palette.PaletteAsyncListener() {
                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            mCollapsingToolbar.setContentScrimColor(palette.getMutedColor(resolveThemeColor(R.attr.colorPrimary)));
                                            mCollapsingToolbar.setStatusBarScrimColor(palette.getMutedColor(resolveThemeColor(R.attr.colorPrimaryDark)));
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                Window window = getWindow();
                                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                                window.setStatusBarColor(palette.getMutedColor(resolveThemeColor(R.attr.colorPrimaryDark)));
                                            }
                                        }
                                    });
                        }
                    });
        } catch (Exception e) {
            // Only failures while starting the load land here; the callbacks run later, outside
            // this try.
            e.printStackTrace();
        }
    }
    /**
     * Resolves the theme attribute with references followed and returns the raw data word, which
     * is the colour itself for colour attributes.
     */
    private int resolveThemeColor(int attr) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }
    /**
     * Applies the collapsed and expanded title styles to the collapsing toolbar; updateUI calls it
     * after setting the title.
     */
    private void toolbarTextAppernce() {
        mCollapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        mCollapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }
}

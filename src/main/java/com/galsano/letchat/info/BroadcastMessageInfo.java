/*
 * Shows the delivery report for one broadcast message. The message is redrawn in a bubble that
 * matches its media type, and its recipients are split into sent-only, delivered, read and played
 * lists, each shown by its own RecyclerView adapter. onCreate runs init to look up views, then
 * getExtras to read the ChatData extra and build the recipient list. setWallpaper and
 * showReplyMesg then decorate the screen, and fillData draws the bubble and calls refreshData to
 * fill the status lists. The status maps and lists are fields shared by refreshData and the
 * adapters' row click handlers. A receiver registered in onCreate and removed in onDestroy reloads
 * the message on an acknowledgement broadcast and reruns refreshData; onStop pauses and releases
 * audio playback.
 */
package com.galsano.letchat.info;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.galsano.audiocontroller.AudioController;
import com.galsano.letchat.MapActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.VideoPlayInternal;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.attachments.Namecard;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.enums.PlayerState;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.Theme;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements View.OnClickListener so that one onClick switch serves the views that init registers
 * with this activity.
 */
public class BroadcastMessageInfo extends Activity implements View.OnClickListener, Constants {
    /**
     * Status section labels and priority badge labels. Each media type has its own tv_priority_*
     * label, which fillData shows together with the matching *_prority_view divider when the
     * message is flagged as priority.
     */
    private TextView tv_number, tv_delivery, tv_read, tv_sent, tv_deliveryTime, tv_readTime, tv_priority_info, tv_priority_img, tv_priority_map, tv_priority_namecard, tv_priority_doc, tv_priority_audio, tv_priority_flur, tv_priority_sticker, tv_priority_gif;
    private LinearLayout ll_delivery, ll_read, ll_played, ll_doc, ll_document_img, ll_arrow, ll_sentLayout;
    private Typeface mRegular;
    private LinearLayout ll_text, ll_img, ll_map, ll_time, ll_namecard, ll_sticker;
    private ImageView iv_img, iv_thumb, iv_arrow, iv_reply_img;
    private TextView tv_chat_mesg, tv_msg_time, tv_img_time;
    private ImageView iv_msg_status, iv_img_status, iv_doc;
    private ChatData chatData;
    private TextView tv_loc_address, tv_loc_name;
    private ImageView iv_map;
    private TextView tv_contact_name;
    private LinearLayout ll_audio;
    private ImageView iv_play, iv_pause, iv_mic_symbol, iv_music_symbol;
    private TextView tv_audio_filename, tv_size, tvDuartion, tvDurationComplete;
    private SeekBar seekBar;
    private LinearLayout ll_main, ll_replylayout;
    private Bitmap wallPaper_Bitmap;
    /**
     * Filled by refreshData and keyed by recipient number. deliverHashMap, readHashMap and
     * playedHashMap hold the raw "number/time" entry for the stage a recipient has reached.
     * deliveryTimeHashMap and readTimeHasMap keep only the time part of the earlier stage for
     * recipients moved on to read or played, so the expanded rows in ReadAdapter and PlayedAdapter
     * can still show it.
     */
    private HashMap<String, String> deliverHashMap, readHashMap, deliveryTimeHashMap, readTimeHasMap, playedHashMap;
    /**
     * Values of the three stage maps copied into lists, because the adapters read entries by
     * position.
     */
    private ArrayList<String> delieveryList, readList, playedList;
    /**
     * One list per stage. lv_sent shows bare numbers with no recorded stage; the other three show
     * "number/time" entries.
     */
    private RecyclerView lv_delivered, lv_read, lv_played, lv_sent;
    private Context context;
    private UandMeDbHelper dbHelper;
    /**
     * Number of entries in the recipient string, set by getExtras. refreshData uses it as the
     * total in every "N remaining" label. It counts entries before the user's own number is
     * dropped, and it includes entries that have no "/".
     */
    int contactSize = 0;
    /**
     * Set for AUDIO and AUDIO_RECORD messages by refreshData and fillData. It gates the played
     * section in refreshData.
     */
    private boolean isAudio = false;
    /**
     * The user's own number from the database. refreshData removes it from contactList so the
     * sender is not listed as a recipient.
     */
    private String masterNumber;
    /**
     * mContactList holds the raw comma-separated recipient entries. contactList holds the part
     * after "/" of each entry, and refreshData shrinks it to the recipients that have no delivery,
     * read or played entry.
     */
    private ArrayList<String> contactList, mContactList;
    private TextView page_count, tv_file_name, tv_reply_username, tv_reply_msg, tv_media_size, tv_playedTime, tv_played, tv_link_title, tv_link_description, tv_domain_link, tv_url_link, tv_msg_info, tv_view_full_msg;
    private ImageView ivlinkImg, iv_video_play_icon, doc_pic, ivThumbnail, iv_sticker, iv_statusimg;
    ImageView gif_imgview, contact_img, iv_gif_icon;
    private FrameLayout frame_video, frame_gif;
    private View info_prority_view, img_prority_view, sticker_prority_view, map_prority_view, namecard_prority_view, doc_prority_view, audio_prority_view, flur_prority_view, gif_prority_view;
    /**
     * Link target found by the URL_CONTENT branch of fillData. The bubble's click handler
     * normalises it and then opens it.
     */
    private String urlString = "";
    private RelativeLayout ll_flur;
    /**
     * Path of the GIF file under the app root, set in the GIF_IMAGES branch of fillData.
     */
    String gifFilepath = "";

    /**
     * mwidth is the stored "width" preference (200 if absent) and is used for bubble widths.
     * density is the stored "density" preference; its default of 0 falls below every
     * DisplayMetrics threshold tested in fillData.
     */
    private int mwidth, density;
    /**
     * Result of Util.getDevice; selects the tablet layout branches in fillData.
     */
    private boolean isTablet;
    private ImageLoader imageLoader;
    private LinearLayout ll_gif_img, ll_gif;
    /**
     * Kept as a field so that the play icon's click listener can start the animation that fillData
     * loaded and stopped.
     */
    GifDrawable gifFromPath;


    /**
     * Setup order matters. init creates contactList and finds the views, getExtras then fills
     * chatData and contactList, and setWallpaper, showReplyMesg and fillData all read chatData.
     * The code after getExtras dereferences chatData, so the launching intent must carry a
     * "chatData" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init runs its findViewById calls.
        setContentView(R.layout.activity_broadcast_info);
        dbHelper = UandMeApplication.getDBInstance(BroadcastMessageInfo.this);
        imageLoader = UandMeApplication.getInstance().getImageLoader();
        mRegular = Util.getBold(this);
        context = this;
        // init must run before getExtras, because getExtras appends recipient numbers to the
        // contactList that init allocates.
        init();
        getExtras();
        setWallpaper();
        // The reply preview stays hidden unless the message quotes another one; in that case
        // showReplyMesg shows it.
        ll_replylayout.setVisibility(View.GONE);

        if (chatData.getReplyChatId() > 0) {
            showReplyMesg(chatData);
        }

        // fillData draws the bubble and, through refreshData, fills the recipient status lists.
        fillData();


        try {
            // Registered on the application context with the same action the receiver checks.
            // onDestroy unregisters from that same context, so both calls must keep using it. A
            // failure here is only logged.
            this.getApplicationContext().registerReceiver(receiveUpdateChatUI, new IntentFilter("com.galsano.letchat.service.messagearrived"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the view fields to their views, applies the shared typeface and routes clicks to
     * onClick. It also reads masterNumber and the layout preferences, so it must run after
     * onCreate has set dbHelper.
     */
    private void init() {
        // Needed by refreshData to drop the user's own number from the sent list.
        masterNumber = dbHelper.getMasterNumber();
        // Allocated here because getExtras, which runs after init, appends to it.
        contactList = new ArrayList<>();

        SharedPreferences prefs = getSharedPreferences("keys", Context.MODE_PRIVATE);
        // The default of 200 applies when the preference was never written. A density of 0 then
        // selects the smallest sizes in fillData.
        mwidth = prefs.getInt("width", 200);
        density = prefs.getInt("density", 0);
        isTablet = Util.getDevice(BroadcastMessageInfo.this);

        ll_replylayout = (LinearLayout) findViewById(R.id.ll_replylayout);
        ll_replylayout.setVisibility(View.GONE);

        ll_gif_img = (LinearLayout) findViewById(R.id.ll_gif_img);
        ll_gif = (LinearLayout) findViewById(R.id.ll_gif);

        tv_reply_username = (TextView) findViewById(R.id.tv_username);
        tv_reply_username.setTypeface(mRegular);
        tv_reply_msg = (TextView) findViewById(R.id.tv_user_msg);
        tv_reply_msg.setTypeface(mRegular);
        iv_reply_img = (ImageView) findViewById(R.id.iv_pic);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);

        ll_flur = (RelativeLayout) findViewById(R.id.ll_flur);
        ivThumbnail = (ImageView) findViewById(R.id.img_thumbnail);
        ivlinkImg = (ImageView) findViewById(R.id.chat_link_img);
        tv_link_title = (TextView) findViewById(R.id.chat_link_title);
        tv_link_title.setTypeface(mRegular);
        tv_link_description = (TextView) findViewById(R.id.chat_link_description);
        tv_link_description.setTypeface(mRegular);
        tv_domain_link = (TextView) findViewById(R.id.chat_link_url);
        tv_domain_link.setTypeface(mRegular, Typeface.BOLD);
        tv_url_link = (TextView) findViewById(R.id.chat_main_link_url);
        tv_url_link.setTypeface(mRegular);

        frame_video = (FrameLayout) findViewById(R.id.frame_video);
        frame_gif = (FrameLayout) findViewById(R.id.frame_gif);
        tv_msg_info = (TextView) findViewById(R.id.tv_msg_info);
        tv_msg_info.setTypeface(mRegular);
        tv_view_full_msg = (TextView) findViewById(R.id.tv_view_full_msg);
        tv_view_full_msg.setTypeface(mRegular);
        tv_chat_mesg = (TextView) findViewById(R.id.tv_msg_text);
        tv_chat_mesg.setTypeface(mRegular);
        tv_msg_time = (TextView) findViewById(R.id.tv_msg_time);
        tv_msg_time.setTypeface(mRegular);
        tv_img_time = (TextView) findViewById(R.id.tv_img_time);
        tv_img_time.setTypeface(mRegular);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_read.setTypeface(mRegular);
        tv_played = (TextView) findViewById(R.id.tv_played);
        tv_played.setTypeface(mRegular);
        tv_delivery = (TextView) findViewById(R.id.tv_delivery);
        tv_delivery.setTypeface(mRegular);
        tv_sent = (TextView) findViewById(R.id.tv_sent);
        tv_sent.setTypeface(mRegular);
        tv_deliveryTime = (TextView) findViewById(R.id.tv_delivery_time);
        tv_deliveryTime.setTypeface(mRegular);
        tv_readTime = (TextView) findViewById(R.id.tv_read_time);
        tv_readTime.setTypeface(mRegular);
        ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);
        // ll_arrow and tv_deliveryTime both toggle the sent-only list through identical code in
        // onClick.
        ll_arrow.setOnClickListener(this);
        ll_document_img = (LinearLayout) findViewById(R.id.ll_document_img);
        doc_pic = (ImageView) findViewById(R.id.doc_pic);
        tv_playedTime = (TextView) findViewById(R.id.tv_played_time);
        tv_playedTime.setTypeface(mRegular);

        iv_msg_status = (ImageView) findViewById(R.id.iv_status);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        ll_played = (LinearLayout) findViewById(R.id.ll_played);
        ll_read = (LinearLayout) findViewById(R.id.ll_readLayout);
        ll_delivery = (LinearLayout) findViewById(R.id.ll_deliveryLayout);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        iv_img = (ImageView) findViewById(R.id.chat_img);
        iv_sticker = (ImageView) findViewById(R.id.sticker_img);
        iv_img_status = (ImageView) findViewById(R.id.iv_img_status);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_sticker = (LinearLayout) findViewById(R.id.ll_sticker);
        ll_map = (LinearLayout) findViewById(R.id.maplayout);
        // A tap on the image opens the video player for VIDEO messages and the media viewer for
        // any other type.
        iv_img.setOnClickListener(this);
        iv_video_play_icon = (ImageView) findViewById(R.id.iv_video_play_icon);
        iv_map = (ImageView) findViewById(R.id.iv_map);
        tv_loc_name = (TextView) findViewById(R.id.tv_loc_name);
        tv_loc_name.setTypeface(mRegular);
        tv_loc_address = (TextView) findViewById(R.id.tv_loc_address);
        tv_loc_address.setTypeface(mRegular);


        findViewById(R.id.iv_home).setOnClickListener(this);


        iv_map.setOnClickListener(this);
        // The car, bus and walk buttons pass different mode letters to startDirection.
        findViewById(R.id.car_loc).setOnClickListener(this);
        findViewById(R.id.bus_loc).setOnClickListener(this);
        findViewById(R.id.walk_loc).setOnClickListener(this);
        ll_namecard = (LinearLayout) findViewById(R.id.ll_namecard);
        tv_contact_name = (TextView) findViewById(R.id.contact_name);
        tv_contact_name.setTypeface(mRegular);
        tv_number = (TextView) findViewById(R.id.contact_no);
        tv_number.setTypeface(mRegular);
        ll_namecard.setOnClickListener(this);
        ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
        ll_doc.setOnClickListener(this);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        tv_file_name.setTypeface(mRegular);
        iv_doc = (ImageView) findViewById(R.id.iv_doc);
        ll_audio = (LinearLayout) findViewById(R.id.ll_audio);
        iv_music_symbol = (ImageView) findViewById(R.id.iv_music_symbol);
        iv_mic_symbol = (ImageView) findViewById(R.id.audio_mic_symbol);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        tv_audio_filename = (TextView) findViewById(R.id.tv_filename);
        tv_size = (TextView) findViewById(R.id.tv_media_size);

        tv_size.setTypeface(mRegular);
        tvDuartion = (TextView) findViewById(R.id.tv_duration_time);
        tvDuartion.setTypeface(mRegular);
        tvDurationComplete = (TextView) findViewById(R.id.tv_duration_time_total);
        tvDurationComplete.setTypeface(mRegular);
        iv_play.setOnClickListener(this);
        iv_pause.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        lv_played = (RecyclerView) findViewById(R.id.rv_played);
        lv_read = (RecyclerView) findViewById(R.id.rv_read);
        lv_delivered = (RecyclerView) findViewById(R.id.rv_deliver);

        // Each RecyclerView needs a LayoutManager before refreshData attaches an adapter.
        // setHasFixedSize tells RecyclerView that adapter changes do not change the view's own
        // size.
        lv_played.setLayoutManager(new LinearLayoutManager(BroadcastMessageInfo.this));
        lv_played.setHasFixedSize(true);
        lv_read.setLayoutManager(new LinearLayoutManager(BroadcastMessageInfo.this));
        lv_read.setHasFixedSize(true);
        lv_delivered.setLayoutManager(new LinearLayoutManager(BroadcastMessageInfo.this));
        lv_delivered.setHasFixedSize(true);
        tv_deliveryTime.setOnClickListener(this);
        lv_sent = (RecyclerView) findViewById(R.id.rv_sent);
        lv_sent.setLayoutManager(new LinearLayoutManager(BroadcastMessageInfo.this));
        lv_sent.setHasFixedSize(true);

        // Container of the sent-only list. The arrow and delivery-time toggles hide and show it,
        // and refreshData hides it when no recipient is left in that state.
        ll_sentLayout = (LinearLayout) findViewById(R.id.ll_sentLayout);
        iv_statusimg = (ImageView) findViewById(R.id.iv_statusimg);

        // Each bubble type has a label and divider pair. fillData shows the pair for the type it
        // draws when chatData.isPriority() is true.
        tv_priority_info = (TextView) findViewById(R.id.tv_priority_info);
        tv_priority_info.setTypeface(mRegular);
        info_prority_view = findViewById(R.id.info_prority_view);
        tv_priority_img = (TextView) findViewById(R.id.tv_priority_img);
        tv_priority_img.setTypeface(mRegular);

        img_prority_view = findViewById(R.id.img_prority_view);
        sticker_prority_view = findViewById(R.id.sticker_prority_view);
        map_prority_view = findViewById(R.id.map_prority_view);
        namecard_prority_view = findViewById(R.id.namecard_prority_view);
        doc_prority_view = findViewById(R.id.doc_prority_view);
        audio_prority_view = findViewById(R.id.audio_prority_view);
        flur_prority_view = findViewById(R.id.flur_prority_view);
        gif_prority_view = findViewById(R.id.gif_prority_view);

        tv_priority_sticker = (TextView) findViewById(R.id.tv_priority_sticker);
        tv_priority_sticker.setTypeface(mRegular);

        tv_priority_map = (TextView) findViewById(R.id.tv_priority_map);
        tv_priority_map.setTypeface(mRegular);
        tv_priority_namecard = (TextView) findViewById(R.id.tv_priority_namecard);
        tv_priority_namecard.setTypeface(mRegular);
        tv_priority_doc = (TextView) findViewById(R.id.tv_priority_doc);
        tv_priority_doc.setTypeface(mRegular);
        tv_priority_audio = (TextView) findViewById(R.id.tv_priority_audio);
        tv_priority_audio.setTypeface(mRegular);
        tv_priority_flur = (TextView) findViewById(R.id.tv_priority_flur);
        tv_priority_flur.setTypeface(mRegular);

        tv_priority_gif = (TextView) findViewById(R.id.tv_priority_gif);
        tv_priority_gif.setTypeface(mRegular);

        // gif_imgview displays the GifDrawable, and iv_gif_icon is the play overlay that starts
        // it.
        gif_imgview = (ImageView) findViewById(R.id.gif_imgview);
        iv_gif_icon = (ImageView) findViewById(R.id.iv_gif_icon);


        page_count = (TextView) findViewById(R.id.page_count);
        page_count.setTypeface(mRegular);
        // Uses the same id as tv_size, so both fields point at the same view. The audio and
        // document branches both write the size there.
        tv_media_size = (TextView) findViewById(R.id.tv_media_size);
        tv_media_size.setTypeface(mRegular);
        contact_img = (ImageView) findViewById(R.id.contact_img);


    }

    /**
     * Dispatches clicks for the views that init registered with this listener. Each case reads the
     * chatData field loaded by getExtras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                finish();
                break;

            case R.id.chat_img:

                if (chatData != null) {
                    String mediaType = chatData.getMediaType();

                    // VIDEO goes to playVideo, which resolves the local video file. Any other
                    // type, including a null type, goes to MediaViewer. Both calls pass an empty
                    // profile picture string.
                    if (mediaType != null && mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        playVideo(chatData, "");

                    } else {
                        sendDataonClick(chatData, "");
                    }
                }
                break;

            case R.id.iv_map:
                // openLoc parses the location JSON stored in the message and opens MapActivity.
                openLoc();
                break;

            case R.id.car_loc:
                // The mode letters are forwarded unchanged to Util.startDirection together with
                // the message's coordinates.
                startDirection("d");
                break;
            case R.id.bus_loc:
                startDirection("r");
                break;

            case R.id.walk_loc:
                startDirection("w");
                break;

            case R.id.ll_namecard:
                try {
                    // For VCARD messages, the message text is passed to Namecard as its
                    // "storage_path", with the "import" flag set to false.
                    String imagePath = chatData.getMessage();
                    Intent intent = new Intent(BroadcastMessageInfo.this, Namecard.class);
                    intent.putExtra("storage_path", imagePath);
                    intent.putExtra("import", false);

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_doc:
                if (chatData != null) {
                    // The sent folder is tried first; if no file exists there, the received folder
                    // path is used. displayDocument checks existence again and shows the same
                    // "File path is incorrect." toast when neither path exists.
                    String selectedDocUri = MethodHelper.getSentDocFilePath(BroadcastMessageInfo.this, chatData.getMessage());
                    if (selectedDocUri != null && !TextUtils.isEmpty(selectedDocUri)) {
                        File file = new File(selectedDocUri);
                        if (!file.exists()) {
                            selectedDocUri = MethodHelper.getReceivedDocFilePath(BroadcastMessageInfo.this, chatData.getMessage());
                        }
                        displayDocument(selectedDocUri);
                    } else {
                        // Reached when MethodHelper returns a null or empty path for the sent
                        // copy.
                        Toast.makeText(BroadcastMessageInfo.this, "File path is incorrect.", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.iv_play:

                try {
                    // Playback starts only when the controller for this message is not already
                    // playing, so a second tap on play does nothing.
                    if (!AudioController.getInstance(chatData).isPlaying()) {
                        String rootpath = MethodHelper.getRootPath(BroadcastMessageInfo.this);
                        // Example: the message "voice.mp3" first resolves to root +
                        // "/Media/Audio/Sent/voice.mp3". If that file is missing, root +
                        // "/Media/Audio/voice.mp3" is used without a second existence check.
                        String filepathPlay = rootpath + "/Media/Audio/Sent/" + chatData.getMessage();
                        File file = new File(filepathPlay);

                        if (!file.exists()) {
                            filepathPlay = rootpath + "/Media/Audio/" + chatData.getMessage();

                        }

                        AudioController.getInstance(chatData)
                                .init(BroadcastMessageInfo.this, Uri.fromFile(new File(filepathPlay)))
                                .setPlayView(iv_play)
                                .setPauseView(iv_pause)
                                .setSeekBar(seekBar)
                                .setRuntimeView(tvDuartion)
                                .setTotalTimeView(tvDurationComplete)
                                .play(chatData);

                        // The state is stored on chatData before setPlayerState reads it to swap
                        // the buttons and reset the time labels.
                        chatData.setPlayerState(PlayerState.PLAYING);
                        setPlayerState(chatData);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case R.id.iv_pause:
                try {
                    // Pause mirrors play: the controller is paused first, then the stored state
                    // and the buttons are updated.
                    AudioController.getInstance(chatData).pause();
                    chatData.setPlayerState(PlayerState.PAUSED);
                    setPlayerState(chatData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_delivery_time:
                // Tapping the delivery-time label collapses or expands the sent-only list and
                // flips the arrow icon to match.
                if (ll_sentLayout.getVisibility() == View.VISIBLE) {
                    ll_sentLayout.setVisibility(View.GONE);
                    iv_arrow.setBackgroundResource(R.drawable.taskciclewhite);
                } else {
                    ll_sentLayout.setVisibility(View.VISIBLE);
                    iv_arrow.setBackgroundResource(R.drawable.taskcircle_up);
                }
                break;

            case R.id.ll_arrow:
                // Same toggle as tv_delivery_time, so the two cases must be changed together.
                if (ll_sentLayout.getVisibility() == View.VISIBLE) {
                    ll_sentLayout.setVisibility(View.GONE);
                    iv_arrow.setBackgroundResource(R.drawable.taskciclewhite);
                } else {
                    ll_sentLayout.setVisibility(View.VISIBLE);
                    iv_arrow.setBackgroundResource(R.drawable.taskcircle_up);
                }
                break;


            default:
                break;
        }
    }

    /**
     * Reads the ChatData extra and turns its recipient string into mContactList, contactList and
     * contactSize. Recipients come from getInfoContacts, or from getBroadcastUIDS when that is
     * null or empty. Example: "a/111,b/222" gives mContactList ["a/111", "b/222"], contactList
     * ["111", "222"] and contactSize 2.
     */
    private void getExtras() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                chatData = (ChatData) bundle.getSerializable("chatData");
                if (chatData != null) {
                    String contactNos = chatData.getInfoContacts();

                    if ((contactNos == null) || (TextUtils.isEmpty(contactNos))) {
                        contactNos = chatData.getBroadcastUIDS();
                    }

                    // Without a comma, the whole string is a single entry. If both sources are
                    // null, the list holds a single null, so contactSize becomes 1 while
                    // contactList stays empty.
                    if (contactNos != null && contactNos.contains(",")) {
                        mContactList = new ArrayList<String>(Arrays.asList(contactNos.split(",")));
                    } else {
                        mContactList = new ArrayList<>();
                        mContactList.add(contactNos);
                    }

                    contactSize = mContactList.size();

                    if (contactSize > 0) {
                        for (int i = 0; i < contactSize; i++) {
                            String s = mContactList.get(i);
                            // Only entries containing a "/" contribute a number, taken from the
                            // second segment; entries without one still count toward contactSize.
                            // With "a/111/x", only "111" is taken.
                            if (s != null && s.contains("/")) {
                                String arr[] = s.split("/");
                                contactList.add(arr[1]);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Time lists are comma-separated "number/time" entries; each recipient ends up in exactly one of sent, delivered, read or played.
    private void refreshData(ChatData chatData) {
        // Rebuilds the stage maps from the time strings on chatData and updates the labels and
        // adapters. It is called from fillData and again from the acknowledgement receiver. The
        // maps are recreated on each call but contactList is not, so each call can only remove
        // further numbers from it.
        try {
            deliveryTimeHashMap = new HashMap<>();
            readTimeHasMap = new HashMap<>();
            deliverHashMap = new HashMap<>();
            readHashMap = new HashMap<>();
            playedHashMap = new HashMap<>();
            playedList = new ArrayList<>();
            readList = new ArrayList<>();
            delieveryList = new ArrayList<>();

            String mediaType = chatData.getMediaType();
            // Needed before the played section below, which is processed only for audio messages.
            if (mediaType != null && (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString()) || mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString()))) {
                isAudio = true;
            }

            // Removes the sender's own number from the sent list; contactSize is left unchanged.
            if (contactList != null && masterNumber != null && contactList.contains(masterNumber)) {
                contactList.remove(masterNumber);
            }


            // Delivery entries are comma-separated "number/time" pairs. Example: "111/t1,222/t2"
            // puts "111" → "111/t1" and "222" → "222/t2" into deliverHashMap and removes both
            // numbers from contactList. Here the number is the first segment, whereas getExtras
            // took the second segment of the recipient entries.
            String deliveryTime = chatData.getDeliveryTime();
            if (deliveryTime != null && deliveryTime.contains(",")) {
                String dTime[] = deliveryTime.split(",");
                String number;
                String deTime;
                for (int i = 0; i < dTime.length; i++) {
                    deTime = dTime[i];
                    number = deTime.split("/")[0];
                    deliverHashMap.put(number, deTime);
                    if (contactList != null && contactList.contains(number)) {
                        contactList.remove(number);
                    }

                }
            } else if (deliveryTime != null && deliveryTime.contains("/")) {
                // A single entry is accepted only when it contains a "/"; a string with neither a
                // comma nor a slash adds nothing.
                String number = deliveryTime.split("/")[0];
                deliverHashMap.put(number, deliveryTime);
                if (contactList != null && contactList.contains(number)) {
                    contactList.remove(number);
                }

            }

            // Counted before read entries are moved out below, so a recipient who has read still
            // counts as delivered here. Example: 5 recipients with 2 delivery entries give "3
            // remaining". When the count equals contactSize, the label and the arrow are hidden.
            if (deliverHashMap != null && deliverHashMap.size() > 0) {
                int deliverySize = deliverHashMap.size();
                if (contactSize == deliverySize) {
                    tv_deliveryTime.setVisibility(View.GONE);
                    iv_arrow.setVisibility(View.GONE);
                } else {
                    int size = contactSize - deliverySize;
                    tv_deliveryTime.setText(size + " remaining");
                }
            } else {
                // With no delivery entries the label shows the full count, but a single-recipient
                // message keeps the label's layout text.
                if (contactSize > 1) {
                    tv_deliveryTime.setText(contactSize + " remaining");
                }
            }


            // Read entries use the same format. A number that also has a delivery entry is moved:
            // the time part of its delivery entry goes to deliveryTimeHashMap, and the entry
            // leaves deliverHashMap. Example: delivery "111/t1" and read "111/t3" end as
            // deliveryTimeHashMap {111: "t1"}, readHashMap {111: "111/t3"} and an empty
            // deliverHashMap.
            String readTime = chatData.getReadTime();
            if (readTime != null && readTime.contains(",")) {
                String dTime[] = readTime.split(",");
                String number;
                String deTime;
                String value;
                String dTime2[];
                for (int i = 0; i < dTime.length; i++) {
                    deTime = dTime[i];
                    number = deTime.split("/")[0];

                    if (deliverHashMap != null && deliverHashMap.size() > 0 && deliverHashMap.containsKey(number)) {
                        value = deliverHashMap.get(number);
                        if (value != null && value.contains("/")) {
                            dTime2 = value.split("/");
                            deliveryTimeHashMap.put(number, dTime2[1]);
                        }
                        deliverHashMap.remove(number);
                    }
                    readHashMap.put(number, deTime);
                    if (contactList != null && contactList.contains(number)) {
                        contactList.remove(number);
                    }

                }
            } else if (readTime != null && readTime.contains("/")) {
                // A single read entry is handled the same way as each item of the list above.
                String number = readTime.split("/")[0];

                if (deliverHashMap != null && deliverHashMap.size() > 0 && deliverHashMap.containsKey(number)) {
                    String value = deliverHashMap.get(number);
                    if (value != null) {
                        String[] dTime2 = value.split("/");
                        deliveryTimeHashMap.put(number, dTime2[1]);
                    }
                    deliverHashMap.remove(number);
                }

                readHashMap.put(number, readTime);
                if (contactList != null && contactList.contains(number)) {
                    contactList.remove(number);
                }

            }


            // If every recipient has read, the read label and the whole delivery section are
            // hidden. Otherwise the label shows how many are still unread.
            if (readHashMap != null && readHashMap.size() > 0) {
                int readSize = readHashMap.size();
                if (contactSize == readSize) {
                    tv_readTime.setVisibility(View.GONE);
                    ll_delivery.setVisibility(View.GONE);
                } else {
                    int size = contactSize - readSize;
                    tv_readTime.setText(size + " remaining");
                }
            } else {
                if (contactSize > 1) {
                    tv_readTime.setText(contactSize + " remaining");
                }

            }


            // Played times apply to audio messages only. A number with a read entry is moved from
            // readHashMap into playedHashMap, and its read time is kept in readTimeHasMap for
            // PlayedAdapter's expanded row. If it also had a delivery entry, that time was already
            // saved in deliveryTimeHashMap while read entries were processed.
            if (isAudio) {

                String playedTime = chatData.getPlayedTime();

                if (playedTime != null && playedTime.contains(",")) {
                    String dTime[] = playedTime.split(",");
                    String number;
                    String deTime;
                    String value;
                    String dTime2[];
                    for (int i = 0; i < dTime.length; i++) {
                        deTime = dTime[i];
                        number = deTime.split("/")[0];

                        if (readHashMap != null && readHashMap.size() > 0 && readHashMap.containsKey(number)) {
                            value = readHashMap.get(number);
                            if (value != null && value.contains("/")) {
                                dTime2 = value.split("/");
                                readTimeHasMap.put(number, dTime2[1]);
                            }
                            readHashMap.remove(number);
                        }
                        playedHashMap.put(number, deTime);
                        if (contactList != null) {
                            if (contactList.contains(number)) {
                                contactList.remove(number);
                            }
                        }

                    }
                } else if (playedTime != null && playedTime.contains("/")) {
                    String number = playedTime.split("/")[0];

                    if (readHashMap != null && readHashMap.size() > 0 && readHashMap.containsKey(number)) {
                        String value = readHashMap.get(number);
                        if (value != null) {
                            String[] dTime2 = value.split("/");
                            readTimeHasMap.put(number, dTime2[1]);
                        }
                        readHashMap.remove(number);
                    }

                    playedHashMap.put(number, playedTime);
                    if (contactList != null && contactList.contains(number)) {
                        contactList.remove(number);
                    }

                }

                if (playedHashMap != null && playedHashMap.size() > 0) {
                    playedList = new ArrayList<String>(playedHashMap.values());

                }

                if (playedList != null && playedList.size() > 0) {
                    int playedSize = playedList.size();
                    // When every recipient has played, the played label and the read section are
                    // hidden. The played list is shown whenever it has entries.
                    if (contactSize == playedSize) {
                        tv_playedTime.setVisibility(View.GONE);
                        ll_read.setVisibility(View.GONE);
                    } else {
                        int size = contactSize - playedSize;
                        tv_playedTime.setText(size + " remaining");
                    }

                    lv_played.setVisibility(View.VISIBLE);
                    PlayedAdapter playedAdapter = new PlayedAdapter(BroadcastMessageInfo.this, playedList);
                    lv_played.setAdapter(playedAdapter);
                } else {
                    if (contactSize > 1) {
                        tv_playedTime.setText(contactSize + " remaining");
                    }
                }
            }


            // Whatever remains in readHashMap after the played pass is the set of recipients who
            // read but did not play.
            if (readHashMap != null && readHashMap.size() > 0) {
                readList = new ArrayList<String>(readHashMap.values());

            }

            // Visibility is set in both directions, so a later refresh that empties the list hides
            // it again.
            if (readList != null && readList.size() > 0) {
                lv_read.setVisibility(View.VISIBLE);
                ReadAdapter readAdapter = new ReadAdapter(BroadcastMessageInfo.this, readList);
                lv_read.setAdapter(readAdapter);

            } else {
                lv_read.setVisibility(View.GONE);
            }


            // Whatever remains in deliverHashMap is the set of recipients with a delivery but no
            // read.
            if (deliverHashMap != null && deliverHashMap.size() > 0) {
                delieveryList = new ArrayList<String>(deliverHashMap.values());
            }

            if (delieveryList != null && delieveryList.size() > 0) {
                lv_delivered.setVisibility(View.VISIBLE);
                DeliveryAdapter deliveryAdapter = new DeliveryAdapter(BroadcastMessageInfo.this, delieveryList);
                lv_delivered.setAdapter(deliveryAdapter);
            } else {
                lv_delivered.setVisibility(View.GONE);
            }


            // Numbers left in contactList have no entry at any stage. When none are left, the sent
            // list, its label, the arrow and the section are hidden.
            if (contactList != null && contactList.size() > 0) {
                lv_sent.setVisibility(View.VISIBLE);
                SentAdapter deliveryAdapter = new SentAdapter(BroadcastMessageInfo.this, contactList);
                lv_sent.setAdapter(deliveryAdapter);
            } else {
                lv_sent.setVisibility(View.GONE);
                tv_deliveryTime.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.GONE);
                ll_sentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the message bubble for chatData's media type. Each media branch hides the plain text
     * bubble, shows its own layout, fills its content and shows the priority badge pair when the
     * message is flagged. Types the chain does not match, including TEXT, fall through to the
     * final branch, which shows the text bubble. refreshData runs first, so the status lists are
     * filled even when a branch throws and the outer catch ends the method.
     */
    private void fillData() {
        try {
            if (chatData != null) {
                String mediaType = chatData.getMediaType();
                String mesgStatus = chatData.getMessageStatus();
                String mesg = chatData.getMessage();

                boolean isPriority = chatData.isPriority();
                refreshData(chatData);

                if (mediaType != null) {
                    // AUDIO shows a file name, size and duration; playback is started from
                    // onClick.
                    if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        if (isPriority) {
                            tv_priority_audio.setVisibility(View.VISIBLE);
                            audio_prority_view.setVisibility(View.VISIBLE);
                        }

                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_played.setVisibility(View.VISIBLE);

                        ll_audio.setVisibility(View.VISIBLE);
                        isAudio = true;
                        if (mesgStatus != null) {
                            // Only DELIVERED, READ and WAITING change the icon; any other status
                            // leaves the layout's default image. Several other media branches
                            // repeat the same mapping.
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_img_status.setImageResource(R.drawable.waiting);
                            }
                        }
                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                        // Strips a prefix up to the first "_" and the last extension. Example:
                        // "42_my.song.mp3" gives "my.song".
                        if (mesg != null && !TextUtils.isEmpty(mesg)) {
                            if (mesg.contains("_")) {
                                mesg = mesg.substring(mesg.indexOf("_") + 1, mesg.length());
                            }
                            if (mesg.contains(".")) {
                                mesg = mesg.substring(0, mesg.lastIndexOf("."));
                            }
                            tv_audio_filename.setText(mesg);
                        }


                        String size = MethodHelper.convertSize(chatData.getMediaSize());
                        tv_size.setText(size);

                        // Duration is stored in seconds and converted to milliseconds for
                        // MethodHelper.getDuration. A result of "00:00" hides both time labels.
                        // Otherwise the running label starts at "00:00" and the total label shows
                        // the formatted duration.
                        String durationString = MethodHelper.getDuration(chatData.getDuration() * 1000L);
                        if (durationString.equalsIgnoreCase("00:00")) {
                            tvDuartion.setVisibility(View.GONE);
                            tvDurationComplete.setVisibility(View.GONE);
                        } else {
                            tvDuartion.setVisibility(View.VISIBLE);
                            tvDurationComplete.setVisibility(View.VISIBLE);
                            tvDuartion.setText("00:00");
                            tvDurationComplete.setText(durationString);
                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        // For IMAGE messages, the file is in the "Sent" image folder for composed
                        // messages and in the general image folder otherwise. The bubble size
                        // depends on device type, screen size, density and the stored image
                        // height.
                        if (isPriority) {
                            tv_priority_img.setVisibility(View.VISIBLE);
                            img_prority_view.setVisibility(View.VISIBLE);
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_img.setVisibility(View.VISIBLE);

                        String filepath;
                        String rootpath = MethodHelper.getRootPath(BroadcastMessageInfo.this);
                        if (chatData.isCompose()) {
                            filepath = rootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            filepath = rootpath + "/Media/Images/" + mesg;
                        }
                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_img_status.setImageResource(R.drawable.waiting);
                            }
                        }
                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                        // The default width is the stored width minus a fifth: with mwidth 1000,
                        // 1000 / 5 = 200, giving a width of 800.
                        int width = mwidth - (mwidth / 5);
                        if (isTablet) {

                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int displaywidth = size.x;
                            int displayheight = size.y;

                            // True for large tablets in either orientation. Example: 1920 x 1200
                            // passes both halves. 1024 x 600 fails the first half (1024 < 1300 and
                            // 600 <= 800), so it takes the smaller-tablet sizes.
                            if ((displaywidth >= 1300 || displayheight > 800) && (displaywidth > 800 || displayheight >= 1300)) {
                                // Large tablets use 40% of the reduced width: mwidth 1000 gives
                                // 400 - 0.4 * 200 = 320.
                                int imgwidth = (int) ((mwidth * 0.4) - ((mwidth / 5) * 0.4));

                                // Height buckets: above 800, the image is capped at 600. From 401
                                // to 800, 250 is subtracted and the frame is 100 taller. From 201
                                // to 400, 50 is subtracted. Smaller heights are used as they are.
                                // Example: a height of 500 gives an image 250 high in a 350-high
                                // frame.
                                if (chatData.getHeight() > 800) {
                                    int img_height = 600;
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, LinearLayout.LayoutParams.WRAP_CONTENT));

                                } else if (chatData.getHeight() > 400) {
                                    int img_height = chatData.getHeight() - 250;
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, img_height + 100));

                                } else if (chatData.getHeight() > 200) {
                                    int img_height = chatData.getHeight() - 50;
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, img_height + 100));

                                } else {
                                    int img_height = chatData.getHeight();
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(imgwidth, img_height));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, LinearLayout.LayoutParams.WRAP_CONTENT));

                                }
                            } else {
                                // Smaller tablets use half of the reduced width: mwidth 1000 gives
                                // 500 - 100 = 400.
                                width = (int) ((mwidth * 0.5) - ((mwidth / 5) * 0.5));

                                // The image keeps its stored height. The frame is capped at 400
                                // for heights above 500 and otherwise matches the image.
                                if (chatData.getHeight() > 700) {
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));

                                } else if (chatData.getHeight() > 500) {
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));

                                } else {
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, chatData.getHeight()));

                                }
                            }
                        } else {
                            // On phones, heights from 1 to 199 get a fixed 600 on xxxhdpi or
                            // denser screens and 300 otherwise. A height of 0 or below falls to
                            // the final else, which uses 500.
                            if (chatData.getHeight() > 0 && chatData.getHeight() < 200) {
                                if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                                } else {
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 300));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                                }

                            } else if (chatData.getHeight() > 0) {
                                // For heights of 200 or more, the image keeps its height and the
                                // frame is capped by density. For heights above 700 and above 500,
                                // the caps are 800/600 on xxxhdpi, 500/400 on xxhdpi and 300/300
                                // below that. Lower heights wrap content.
                                if (density >= DisplayMetrics.DENSITY_XXXHIGH) {

                                    if (chatData.getHeight() > 700) {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 800));

                                    } else if (chatData.getHeight() > 500) {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));

                                    } else {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

                                    }
                                } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                                    if (chatData.getHeight() > 700) {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));

                                    } else if (chatData.getHeight() > 500) {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));

                                    } else {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

                                    }
                                } else {

                                    if (chatData.getHeight() > 700) {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));

                                    } else if (chatData.getHeight() > 500) {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));

                                    } else {
                                        iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

                                    }

                                }


                            } else {
                                iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 500));
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));

                            }
                        }


                        // Loaded through the application context, so the Glide request is not tied
                        // to this activity's lifecycle.
                        Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(iv_img);
                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        // For VIDEO messages, a thumbnail is shown with a play icon. The thumbnail
                        // source is getBaseThumb when it is set. Otherwise it is a path in the
                        // sent video folder built from the message, unless the message already
                        // starts with that folder.
                        if (isPriority) {
                            tv_priority_img.setVisibility(View.VISIBLE);
                            img_prority_view.setVisibility(View.VISIBLE);
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_img.setVisibility(View.VISIBLE);
                        iv_video_play_icon.setVisibility(View.VISIBLE);
                        String mPath = chatData.getBaseThumb();


                        File file;
                        if (mPath != null && !TextUtils.isEmpty(mPath)) {
                            file = new File(mPath);
                        } else {
                            String rootPath = MethodHelper.getRootPath(context) + "/Media/Video/Sent";
                            if (mesg != null && mesg.startsWith(rootPath)) {
                                mPath = mesg;
                            } else {
                                mPath = rootPath + "/" + mesg;
                            }
                            file = new File(mPath);
                        }

                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_img_status.setImageResource(R.drawable.waiting);
                            }
                        }
                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        // This local mwidth is the real display width. It shadows the stored
                        // mwidth field that the image branch uses.
                        int mwidth = size.x;
                        int height = size.y;
                        int width;
                        final WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                        layout.copyFrom(getWindow().getAttributes());


                        // Example: a phone 1080 pixels wide gets 1080 - 216 = 864. Tablets use
                        // fixed widths of 700 (large) or 400.
                        if (isTablet) {
                            if ((mwidth >= 1300 || height > 800) && (mwidth > 800 || height >= 1300)) {
                                width = 700;

                            } else {
                                width = 400;
                            }
                        } else {
                            width = mwidth - (mwidth / 5);
                        }

                        // Most paths set only the frame height; the smaller-tablet case also fixes
                        // the image height at 600.
                        if (isTablet) {
                            if ((mwidth >= 1300 || height > 800) && (mwidth > 800 || height >= 1300)) {
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 550));

                            } else {
                                iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                            }
                        } else if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                            frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));

                        } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                            frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));

                        } else {
                            frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));

                        }


                        // Three sources are tried in turn: an existing file at mPath, then an http
                        // or https URL, and finally mPath decoded as Base64 image bytes. A
                        // non-empty base thumb that is not a file path therefore reaches the
                        // Base64 decode; a decode failure is logged.
                        if (file != null && file.exists()) {
                            Glide.with(getApplicationContext()).load(new File(mPath)).asBitmap().into(iv_img);

                        } else if (mPath != null && !TextUtils.isEmpty(mPath) && (mPath.startsWith("http:") || mPath.startsWith("https:"))) {
                            Glide.with(getApplicationContext()).load(mPath).asBitmap().into(iv_img);
                        } else {
                            try {
                                byte[] bytes = Base64.decode(mPath, Base64.DEFAULT);
                                Glide.with(getApplicationContext()).load(bytes).asBitmap().into(iv_img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                        // For STICKER messages, the base thumb holds the sticker location.
                        // Absolute http or https addresses are loaded directly. A relative path is
                        // shown from the local root if that file exists; otherwise it is fetched
                        // from UandMeApplication.server plus the path.
                        if (isPriority) {
                            tv_priority_sticker.setVisibility(View.VISIBLE);
                            sticker_prority_view.setVisibility(View.VISIBLE);
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_sticker.setVisibility(View.VISIBLE);

                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_img_status.setImageResource(R.drawable.waiting);
                            }
                        }
                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                        String url = chatData.getBaseThumb();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String rootpath = MethodHelper.getRootPath(context);
                            String imageUrl1 = null;
                            if (url.startsWith("https://") || url.startsWith("http://")) {
                                imageUrl1 = url;

                            } else {
                                String f1 = rootpath + "/" + url;
                                File file = new File(f1);

                                if (file.exists()) {
                                    Uri fileUri = Uri.fromFile(file);
                                    iv_sticker.setImageURI(fileUri);
                                } else {
                                    imageUrl1 = UandMeApplication.server + url;
                                }
                            }


                            // imageUrl1 stays null when the local file was shown, so no network
                            // request is made.
                            if (imageUrl1 != null) {
                                imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onResponse(final com.android.volley.toolbox.ImageLoader.ImageContainer response, final boolean isImmediate) {
                                        if (response != null && response.getBitmap() != null) {
                                            iv_sticker.setImageBitmap(response.getBitmap());
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(final VolleyError error) {
                                    }
                                });

                                // This request uses Volley's default listener, which shows
                                // sticker_loading in the view while loading and on error.
                                imageLoader.get(imageUrl1, ImageLoader.getImageListener(iv_sticker, R.drawable.sticker_loading, R.drawable.sticker_loading));
                            }

                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        // For LOCATION messages, the message is JSON with a "locationobject"
                        // holding "lati", "longi", "locationname" and "locationaddress". Invalid
                        // JSON or a missing key is logged and leaves the map and labels empty.
                        if (isPriority) {
                            tv_priority_map.setVisibility(View.VISIBLE);
                            map_prority_view.setVisibility(View.VISIBLE);
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_map.setVisibility(View.VISIBLE);
                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_img_status.setImageResource(R.drawable.waiting);
                            }
                        }
                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                        try {
                            JSONObject obj = new JSONObject(mesg);
                            // Builds a static map image URL with a marker at the coordinates,
                            // drawn into iv_map at 200 x 200.
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|" + obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
                            if (url != null) {
                                UandMeApplication.displayimage(BroadcastMessageInfo.this, url, iv_map, false, false, 200, 200, null);

                            }
                            tv_loc_name.setText(obj.getJSONObject("locationobject").getString("locationname"));
                            tv_loc_address.setText(obj.getJSONObject("locationobject").getString("locationaddress"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        // For VCARD messages, dbHelper.doImport parses the message into a contact
                        // with a name, number and image bytes.
                        if (isPriority) {
                            tv_priority_namecard.setVisibility(View.VISIBLE);
                            namecard_prority_view.setVisibility(View.VISIBLE);
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_namecard.setVisibility(View.VISIBLE);

                        VcfContact.DataContact dc = dbHelper.doImport(chatData.getMessage(), true, this);
                        if (dc != null) {
                            byte[] img_byte = dc.getImg();
                            if (img_byte != null) {
                                try {
                                    // Shows the photo bytes when present. Otherwise, or if Glide
                                    // throws, the first entry of UandMeApplication.drawableArray
                                    // is shown.
                                    Glide.with(context).load(img_byte).into(contact_img);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    contact_img.setImageResource(UandMeApplication.drawableArray[0]);
                                }
                            } else {
                                contact_img.setImageResource(UandMeApplication.drawableArray[0]);
                            }

                            // An http base thumb replaces the photo, because this load targets the
                            // same view and is issued later.
                            if ((chatData.getBaseThumb() != null) && (chatData.getBaseThumb().startsWith("http"))) {
                                Glide.with(context.getApplicationContext()).load(chatData.getBaseThumb()).into(contact_img);
                            }
                            String number = dc.getPhone_no();
                            tv_contact_name.setText(dc.getName());
                            tv_number.setText(number);
                        }


                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_img_status.setImageResource(R.drawable.waiting);
                            }
                        }
                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // For DOC messages, the name after the last "_" is shown without its
                        // extension, along with the size. The bubble style follows the file
                        // extension.
                        if (isPriority) {
                            tv_priority_doc.setVisibility(View.VISIBLE);
                            doc_prority_view.setVisibility(View.VISIBLE);
                        }
                        page_count.setVisibility(View.GONE);
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_doc.setVisibility(View.VISIBLE);
                        String fileName = chatData.getMessage();
                        // Example: "77_report.final.pdf" gives "report.final". The message must be
                        // non-null: a null here throws, and the outer catch skips the rest of
                        // fillData.
                        fileName = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.length());

                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        tv_file_name.setText("" + fileName);
                        tv_media_size.setText(MethodHelper.convertSize(chatData.getMediaSize()));

                        String selectedDocUri = chatData.getMessage();
                        if (selectedDocUri != null) {

                            // endsWith is case-sensitive, so a name ending in ".PDF" gets the
                            // generic file_other style.
                            if (selectedDocUri.endsWith(".pdf")) {
                                ll_doc.setBackgroundResource(R.drawable.pdf_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.pdf);

                                // PDFs get a page preview. The Base64 thumbnail is fetched from
                                // the database by this chat id and stored on chatData before use.
                                String base = dbHelper.getChatBaseThumb(chatData.getId());
                                chatData.setBaseThumb(base);

                                ll_document_img.setVisibility(View.VISIBLE);
                                page_count.setVisibility(View.VISIBLE);
                                // The page count text comes from getAudioImagePath.
                                if (chatData.getAudioImagePath() != null) {
                                    page_count.setText(chatData.getAudioImagePath() + " pages");
                                }


                                if (!TextUtils.isEmpty(chatData.getBaseThumb())) {
                                    byte[] path = Base64.decode(chatData.getBaseThumb(), Base64.DEFAULT);
                                    Glide.with(context.getApplicationContext()).load(path).into(new GlideDrawableImageViewTarget(doc_pic) {
                                        @Override
                                        public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                            super.onResourceReady(drawable, anim);
                                        }
                                    });
                                }


                            } else if (selectedDocUri.endsWith(".doc") || selectedDocUri.endsWith(".docx")) {
                                ll_doc.setBackgroundResource(R.drawable.word_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.word);
                            } else if (selectedDocUri.endsWith(".txt")) {
                                ll_doc.setBackgroundResource(R.drawable.new_bubble_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.file_txt);
                            } else if (selectedDocUri.endsWith(".xls")) {
                                ll_doc.setBackgroundResource(R.drawable.excel_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.excel);
                            } else if (selectedDocUri.endsWith(".xlsx")) {
                                ll_doc.setBackgroundResource(R.drawable.excel_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.excel);
                            } else if (selectedDocUri.endsWith(".ppt") || selectedDocUri.endsWith(".pptx")) {
                                ll_doc.setBackgroundResource(R.drawable.ppt_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.ppt);
                            } else if (selectedDocUri.endsWith(".csv")) {
                                ll_doc.setBackgroundResource(R.drawable.new_bubble_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.file_csv);
                            } else if (selectedDocUri.endsWith(".zip")) {
                                ll_doc.setBackgroundResource(R.drawable.new_bubble_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.file_zip);
                            } else {
                                ll_doc.setBackgroundResource(R.drawable.new_bubble_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.file_other);
                            }

                        }

                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_img_status.setImageResource(R.drawable.waiting);
                            }
                        }
                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));


                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        // AUDIO_RECORD uses the same bubble as AUDIO, but with the microphone
                        // symbol and the fixed label "Voice Chat" instead of a file name.
                        if (isPriority) {
                            tv_priority_audio.setVisibility(View.VISIBLE);
                            audio_prority_view.setVisibility(View.VISIBLE);
                        }


                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_played.setVisibility(View.VISIBLE);

                        ll_audio.setVisibility(View.VISIBLE);
                        iv_mic_symbol.setVisibility(View.VISIBLE);
                        iv_music_symbol.setVisibility(View.GONE);
                        tv_audio_filename.setText("Voice Chat".toString());


                        String size = MethodHelper.convertSize(chatData.getMediaSize());
                        tv_size.setText(size);

                        String durationString = MethodHelper.getDuration(chatData.getDuration() * 1000L);
                        if (durationString.equalsIgnoreCase("00:00")) {
                            tvDuartion.setVisibility(View.GONE);
                            tvDurationComplete.setVisibility(View.GONE);
                        } else {
                            tvDuartion.setVisibility(View.VISIBLE);
                            tvDurationComplete.setVisibility(View.VISIBLE);
                            tvDuartion.setText("00:00");
                            tvDurationComplete.setText(durationString);
                        }

                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_img_status.setImageResource(R.drawable.waiting);
                            }
                        }

                        isAudio = true;

                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                    } else if (mediaType.equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {

                        // URL_CONTENT shows a link preview with title, description, domain, icon
                        // and thumbnail. The message text is shown with its first link turned into
                        // an HTML anchor.
                        if (isPriority) {
                            tv_priority_flur.setVisibility(View.VISIBLE);
                            flur_prority_view.setVisibility(View.VISIBLE);
                        }


                        ll_text.setVisibility(View.GONE);
                        ll_flur.setVisibility(View.VISIBLE);
                        String author = chatData.getAuthor();
                        String linkTitle = chatData.getLinkTitle();


                        if (author != null) {
                            // Only the author passes through Html.fromHtml. The result is
                            // concatenated after the title as plain text.
                            tv_link_title.setText(linkTitle + " | " + Html.fromHtml(author));
                        } else {
                            tv_link_title.setText(linkTitle);
                        }

                        tv_link_description.setText(chatData.getLinkDescription());

                        tv_domain_link.setText(chatData.getLinkUrl());
                        String text;
                        String splitStr;
                        splitStr = chatData.getMessage();
                        // A message starting with "http:" is split at the first whitespace. The
                        // first token becomes the link and urlString, and the rest is appended as
                        // text.
                        if (splitStr.startsWith("http:")) {
                            String[] httpSplit = splitStr.split("\\s+", 2);
                            text = "<a href='" + httpSplit[0] + "'> " + httpSplit[0] + " </a>" + (httpSplit.length > 1 ? " " + httpSplit[1] : "");
                            urlString = httpSplit[0];
                        } else if (splitStr.contains("https")) {
                            String[] strSplit = splitStr.split("https");
                            String firstSplitStr = strSplit[0];
                            String secondSplitStr = strSplit[1].trim();
                            if (secondSplitStr.contains(" ")) {
                                String[] scndSplit = secondSplitStr.split(" ");
                                text = firstSplitStr + " <a href=' https" + scndSplit[0] + "'>  https" + scndSplit[0] + " </a> " + secondSplitStr.substring(secondSplitStr.indexOf(" ") + 1);
                                urlString = "https" + scndSplit[0];
                            } else {
                                text = firstSplitStr + " <a href='https" + secondSplitStr + "'> https" + secondSplitStr + " </a>";
                                urlString = "https" + secondSplitStr;
                            }


                        } else if (splitStr.contains("Https")) {
                            String[] strSplit = splitStr.split("Https");
                            String firstSplitStr = strSplit[0];
                            String secondSplitStr = strSplit[1].trim();
                            if (secondSplitStr.contains(" ")) {
                                String[] scndSplit = secondSplitStr.split(" ");
                                text = firstSplitStr + " <a href=' Https" + scndSplit[0] + "'>  Https" + scndSplit[0] + " </a> " + secondSplitStr.substring(secondSplitStr.indexOf(" ") + 1);
                                urlString = "Https" + scndSplit[0];
                            } else {
                                text = firstSplitStr + " <a href='Https" + secondSplitStr + "'> Https" + secondSplitStr + " </a>";
                                urlString = "Https" + secondSplitStr;
                            }


                        } else if (splitStr.contains("http")) {
                            String[] strSplit = splitStr.split("http");
                            String firstSplitStr = strSplit[0];
                            String secondSplitStr = strSplit[1].trim();
                            if (secondSplitStr.contains(" ")) {
                                String[] scndSplit = secondSplitStr.split(" ");
                                text = firstSplitStr + " <a href=' http" + scndSplit[0] + "'>  http" + scndSplit[0] + " </a> " + secondSplitStr.substring(secondSplitStr.indexOf(" ") + 1);
                                urlString = "http" + scndSplit[0];
                            } else {
                                text = firstSplitStr + " <a href='http" + secondSplitStr + "'> http" + secondSplitStr + " </a>";
                                urlString = "http" + secondSplitStr;
                            }

                        } else if (splitStr.contains("Http")) {
                            String[] strSplit = splitStr.split("Http");
                            String firstSplitStr = strSplit[0];
                            String secondSplitStr = strSplit[1].trim();
                            if (secondSplitStr.contains(" ")) {
                                String[] scndSplit = secondSplitStr.split(" ");
                                text = firstSplitStr + " <a href=' Http" + scndSplit[0] + "'>  Http" + scndSplit[0] + " </a> " + secondSplitStr.substring(secondSplitStr.indexOf(" ") + 1);
                                urlString = "http" + scndSplit[0];
                            } else {
                                text = firstSplitStr + " <a href='Http" + secondSplitStr + "'> Http" + secondSplitStr + " </a>";
                                urlString = "Http" + secondSplitStr;
                            }

                        } else {
                            text = "<a href='" + splitStr + "'> " + splitStr + " </a>";
                            urlString = "https://" + splitStr;
                        }

                        tv_url_link.setText(Html.fromHtml(text));

                        // The icon falls back to jpg_png on error. The thumbnail is loaded at 30 x
                        // 30, or made INVISIBLE (which keeps its space) when there is none.
                        Glide.with(this).load(chatData.getIconUrl())
                                .error(R.drawable.jpg_png)
                                .into(ivlinkImg);

                        if (chatData.getBaseThumb() != null) {
                            Glide.with(this).load(chatData.getBaseThumb())
                                    .override(30, 30)
                                    .error(R.drawable.jpg_png)
                                    .into(ivThumbnail);
                        } else {
                            ivThumbnail.setVisibility(View.INVISIBLE);
                        }

                        // On tap, urlString is HTML-decoded and rewritten to start with lowercase
                        // "http": any text before the first "http" is dropped, and a leading
                        // "Http" is lowercased. The result is opened with ACTION_VIEW, and errors
                        // are logged.
                        ll_flur.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {


                                    if (urlString != null && !TextUtils.isEmpty(urlString)) {
                                        urlString = Html.fromHtml(urlString).toString();
                                        if (!urlString.toLowerCase().startsWith("http")) {
                                            String[] strSplit = urlString.split("http");
                                            urlString = "http" + strSplit[1];
                                        } else if (urlString.startsWith("Http")) {
                                            String[] strSplit = urlString.split("Http");
                                            urlString = "http" + strSplit[1];
                                        }

                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                                        startActivity(browserIntent);

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }


                    // This check continues the chain above, so the else branch below runs only
                    // for text and the other types not handled there.
                    else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                        // For GIF_IMAGES messages, the file is read from the "gifimages" folder
                        // under the root. Both branches of isCompose build the same path from the
                        // message.
                        if (isPriority) {
                            tv_priority_gif.setVisibility(View.VISIBLE);
                            gif_prority_view.setVisibility(View.VISIBLE);
                        }

                        ll_text.setVisibility(View.GONE);

                        ll_gif.setVisibility(View.VISIBLE);
                        ll_gif_img.setVisibility(View.VISIBLE);

                        String rootpath = MethodHelper.getRootPath(context);

                        if (chatData.isCompose()) {
                            gifFilepath = rootpath + "/gifimages/" + mesg;
                        } else {
                            gifFilepath = rootpath + "/gifimages/" + chatData.getMessage();
                        }
                        // The width follows the image branch: the stored width minus a fifth,
                        // halved for smaller tablets. Large tablets keep the full reduced width.
                        int width = mwidth - (mwidth / 5);
                        if (isTablet) {

                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int displaywidth = size.x;
                            int displayheight = size.y;

                            if ((displaywidth >= 1300 || displayheight > 800) && (displaywidth > 800 || displayheight >= 1300)) {

                            } else {
                                width = (int) ((mwidth * 0.5) - ((mwidth / 5) * 0.5));
                            }

                        }


                        // The GIF view uses the message's stored height.
                        gif_imgview.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                        frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));


                        iv_gif_icon.setVisibility(View.VISIBLE);
                        try {
                            // The GifDrawable is stopped right after loading, so it stays still
                            // until the play icon is tapped. A missing or unreadable file is
                            // logged and leaves gifFromPath unchanged.
                            gifFromPath = new GifDrawable(new File(gifFilepath));
                            gif_imgview.setImageDrawable(gifFromPath);
                            MediaController mc = new MediaController(context);
                            mc.setMediaPlayer((GifDrawable) gif_imgview.getDrawable());
                            mc.setAnchorView(gif_imgview);
                            gifFromPath.stop();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        iv_gif_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The play icon hides itself and starts the animation; nothing
                                // starts if no drawable was loaded.
                                iv_gif_icon.setVisibility(View.GONE);
                                if (gifFromPath != null) {
                                    gifFromPath.start();
                                }
                            }
                        });

                    } else {
                        // Fallback for TEXT and any type the chain above does not match.
                        if (isPriority) {
                            tv_priority_info.setVisibility(View.VISIBLE);
                            info_prority_view.setVisibility(View.VISIBLE);
                        }

                        if (mediaType.equalsIgnoreCase(MediaType.TEXT.toString())) {
                            // For plain text, the read section is titled "Read by".
                            tv_read.setText("Read by");
                        }
                        // In a message of the form "image&:&text", the text before the separator
                        // is passed to Glide as the image source for iv_statusimg, and the part
                        // after it is shown as HTML. The limit -1 keeps a trailing empty part, so
                        // "image&:&" yields "" instead of failing on index 1. A message that
                        // starts with the separator is shown as plain HTML.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            String finalmsg = mesg.split("&:&", -1)[1];
                            iv_statusimg.setVisibility(View.VISIBLE);
                            Glide.with(context.getApplicationContext()).load(funk).into(iv_statusimg);
                            tv_chat_mesg.setText(Html.fromHtml(finalmsg));
                        } else {
                            // Newlines become <br> because Html.fromHtml treats raw newlines as
                            // spaces.
                            if (mesg.contains("\n")) {
                                mesg = mesg.replace("\n", "<br>");
                            }

                            iv_statusimg.setVisibility(View.GONE);
                            tv_chat_mesg.setText(Html.fromHtml(mesg));
                        }
                        // The text bubble uses the info date format, while the media bubbles use
                        // the chat screen time format.
                        tv_msg_time.setText(DateUtil.parseChatInfoDateFormat(chatData.getDate(), false));
                        // Unlike the media branches, this mapping also covers SENT and PLAYED, and
                        // PLAYED reuses the read icon.
                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                iv_msg_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                iv_msg_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.SENT.toString())) {
                                iv_msg_status.setImageResource(R.drawable.sent);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                iv_msg_status.setImageResource(R.drawable.waiting);
                            } else if (mesgStatus.equalsIgnoreCase(MessageStatus.PLAYED.toString())) {
                                iv_msg_status.setImageResource(R.drawable.read);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MediaViewer for a non-video media message. If an upload for this chat id is still
     * ongoing in the queue, a loading toast is shown instead. The chat id is sent as both "msgId"
     * and "chatId", and the contact id as both "usernum" and "toUandMeId".
     */
    private void sendDataonClick(ChatData mChatData, String contactProfilePIc) {
        try {
            if (dbHelper.isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING)) {
                Util.showToast(BroadcastMessageInfo.this, Util.getStringResourceByName(BroadcastMessageInfo.this, R.string.loading));
            } else {

                Intent n = new Intent(BroadcastMessageInfo.this, MediaViewer.class);
                n.putExtra("usernum", mChatData.getContactUandMeId());
                n.putExtra("toUandMeId", mChatData.getContactUandMeId());
                n.putExtra("username", "TestName");
                n.putExtra("contactProfilePic", contactProfilePIc);
                n.putExtra("msgId", "" + mChatData.getId());
                n.putExtra("chatId", "" + mChatData.getId());
                n.putExtra("mediaType", mChatData.getMediaType());
                n.putExtra("chatType", mChatData.getChatType());

                startActivity(n);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the internal video player for the message's file, after the same upload-queue check as
     * sendDataonClick. Nothing opens if the resolved file does not exist.
     */
    private void playVideo(ChatData mChatData, String contactProfilePIc) {
        try {
            if (dbHelper.isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING)) {
                Util.showToast(BroadcastMessageInfo.this, Util.getStringResourceByName(BroadcastMessageInfo.this, R.string.loading));
            } else {
                String filepath;
                if (mChatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {
                    try {
                        // Messages containing "/mounted/" or "Media/Video/Sent" are taken as full
                        // paths. Other messages are file names under the sent video folder of the
                        // root stored in shared preferences, not the MethodHelper root used in
                        // fillData.
                        String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", this);
                        if (mChatData.getMessage().contains("/mounted/")) {
                            filepath = mChatData.getMessage();
                        } else if (mChatData.getMessage().contains("Media/Video/Sent")) {
                            filepath = mChatData.getMessage();
                        } else {
                            filepath = rootpath + "/Media/Video/Sent/" + mChatData.getMessage();
                        }

                        // Set before the file check, so it is set even when no player opens.
                        Util.ENABLE_PATTERN = true;

                        File file = null;
                        if (filepath != null) {
                            file = new File(filepath);
                        }
                        if (file != null && file.exists()) {
                            Intent tostart = new Intent(BroadcastMessageInfo.this, VideoPlayInternal.class);
                            tostart.putExtra("path", filepath);
                            startActivity(tostart);
                        }
                    } catch (ActivityNotFoundException e) {
                        // Only a missing player activity produces a toast; other errors reach the
                        // outer catch and are logged.
                        Util.showToast(BroadcastMessageInfo.this, Util.getStringResourceByName(BroadcastMessageInfo.this, R.string.Noapp));
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MapActivity for a location message. "latlng" is "lati,longi" from the JSON and "lname"
     * is the location name. "contactname" is the sender's name, or "Unknown" when the database
     * returns null or an empty name.
     */
    private void openLoc() {
        try {
            JSONObject obj = new JSONObject(chatData.getMessage());
            String latlng = obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
            String location = obj.getJSONObject("locationobject").getString("locationname");
            String contactName = dbHelper.getContactName(chatData.getContactUandMeId());
            if (contactName != null && TextUtils.isEmpty(contactName)) {
                contactName = "Unknown";
            }
            if (contactName == null) {
                contactName = "Unknown";
            }
            // When both coordinates are empty, only "," of length 1 remains, so no map opens.
            if (latlng.trim().length() > 1) {
                Intent intent = new Intent(BroadcastMessageInfo.this, MapActivity.class);
                intent.putExtra("latlng", latlng);
                intent.putExtra("contactname", contactName);
                intent.putExtra("lname", location);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the message's coordinates and the mode letter from onClick to Util.startDirection;
     * JSON errors are logged.
     */
    private void startDirection(String direction) {
        try {
            JSONObject obj = new JSONObject(chatData.getMessage());
            String latlng = obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
            Util.startDirection(latlng, direction, BroadcastMessageInfo.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the play and pause buttons for the state just stored, then shows the position and
     * duration on the seek bar and labels. In the PAUSED case, this method only hides the pause
     * button.
     */
    private void setPlayerState(ChatData chatData) {
        try {
            if (chatData.getPlayerState() == PlayerState.PAUSED.toString()) {
                iv_pause.setVisibility(View.GONE);
            } else {
                iv_play.setVisibility(View.GONE);
                iv_pause.setVisibility(View.VISIBLE);
            }

            // The position is in milliseconds and the duration in seconds, so the duration is
            // multiplied by 1000 to match the seek bar's scale. updateTime then replaces the raw
            // number in tvDuartion with formatted text.
            tvDuartion.setText("" + chatData.getCurrentPosition());
            seekBar.setProgress(chatData.getCurrentPosition());
            seekBar.setMax((int) (chatData.getDuration() * 1000L));
            updateTime(chatData);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Formats position and duration as "mm:ss", or as "hh:mm:ss" once the duration reaches an
     * hour. Example: a duration of 125 s and a position of 70000 ms give "01:10 / 02:05".
     * Splitting at "/" yields "01:10 " and " 02:05", so each label keeps a space. Hours wrap at
     * 24.
     */
    private void updateTime(ChatData chatData) {
        try {
            // The cast applies to getDuration() before the multiplication, so the milliseconds are
            // computed in int arithmetic.
            int duration = (int) chatData.getDuration() * 1000;
            int current = chatData.getCurrentPosition();

            final int dSeconds = (duration / 1000) % 60;
            final int dMinutes = (duration / (1000 * 60)) % 60;
            final int dHours = (duration / (1000 * 60 * 60)) % 24;

            final int cSeconds = (current / 1000) % 60;
            final int cMinutes = (current / (1000 * 60)) % 60;
            final int cHours = (current / (1000 * 60 * 60)) % 24;

            if (dHours == 0) {
                tvDuartion.setVisibility(View.VISIBLE);
                tvDurationComplete.setVisibility(View.VISIBLE);

                String[] timeIntervals = String.format("%02d:%02d / %02d:%02d", cMinutes, cSeconds, dMinutes, dSeconds).split("/");

                tvDuartion.setText(timeIntervals[0]);
                tvDurationComplete.setText(timeIntervals[1]);
            } else {
                tvDuartion.setVisibility(View.VISIBLE);
                tvDurationComplete.setVisibility(View.VISIBLE);
                String[] timeIntervals = String.format("%02d:%02d:%02d / %02d:%02d:%02d", cHours, cMinutes, cSeconds, dHours, dMinutes, dSeconds).split("/");
                tvDuartion.setText(timeIntervals[0]);
                tvDurationComplete.setText(timeIntervals[1]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a document with an external viewer chosen by the MIME type of its extension. If the
     * name has no extension, or MimeTypeMap does not know it, there is no content type and nothing
     * happens. A missing file shows a toast.
     */
    private void displayDocument(String fileName) {
        try {
            String extension;
            File file = new File(fileName);
            String contentType;
            if (fileName.lastIndexOf(".") != -1) {
                String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                extension = mime.getMimeTypeFromExtension(ext);
                contentType = extension;
            } else {
                contentType = null;
            }
            if (file.exists()) {
                if (!TextUtils.isEmpty(contentType) && !TextUtils.equals(contentType, "*/*")) {
                    Intent target = new Intent();
                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    target.setAction(Intent.ACTION_VIEW);
                    // From Android N, plain file URIs cannot be shared with other apps, so a
                    // FileProvider content URI with read permission is used. On this path setFlags
                    // replaces the NEW_TASK flag added above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string must match the provider declared for this app.
                        Uri fileUri = FileProvider.getUriForFile(BroadcastMessageInfo.this, "com.galsano.letchat.provider", file);
                        target.setDataAndType(fileUri, contentType);
                    } else {
                        target.setDataAndType(Uri.fromFile(file), contentType);
                    }
                    try {
                        // The viewer is started first; the activity query that follows runs after
                        // it.
                        startActivity(target);
                        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(target, 0);
                        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                        if (resInfo.size() > 0) {
                            for (int i = 0; i < resInfo.size(); i++) {
                                // Wrap each matching activity in a LabeledIntent with its label and icon
                                ResolveInfo ri = resInfo.get(i);
                                String packageName = ri.activityInfo.packageName;
                                intentList.add(new LabeledIntent(target, packageName, ri.loadLabel(getPackageManager()), ri.icon));
                            }
                        } else {
                            // In this branch no activity matched, so the list is empty and a
                            // chooser for type "text/html" on a file URI is offered.
                            if (intentList.size() > 1) {

                            } else {
                                target.setDataAndType(Uri.fromFile(file), "text/html");
                                Intent intent21 = Intent.createChooser(target, "Open File");
                                try {
                                    startActivity(intent21);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(BroadcastMessageInfo.this, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();

                                }
                            }

                        }
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the MIME type, the same URI is retried as "text/html".
                        // A second failure shows a toast.
                        target.setDataAndType(target.getData(), "text/html");
                        try {
                            startActivity(target);

                        } catch (ActivityNotFoundException e1) {
                            Toast.makeText(BroadcastMessageInfo.this, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            } else {
                Toast.makeText(BroadcastMessageInfo.this, "File path is incorrect.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the wallpaper stored for the message's contact as the background of ll_main. A value
     * containing "/" is treated as a URI and decoded from a stream. "Default" leaves the layout
     * background. Any other value is parsed as an index into the database theme list, whose PNG is
     * loaded from the "themes" folder under the root.
     */
    private void setWallpaper() {
        try {
            String contactNumber = Util.getPhonNumberFromUandMeId(chatData.getContactUandMeId());
            String s = dbHelper.getContactWallpaper(contactNumber);
            if (s != null && !TextUtils.isEmpty(s)) {
                if (s.contains("/")) {
                    Uri uri = Uri.parse(s);
                    if (uri != null) {
                        // The stream is closed in finally, so it is released even if decoding
                        // throws.
                        InputStream wallpaperStream = getContentResolver().openInputStream(uri);
                        try {
                            wallPaper_Bitmap = BitmapFactory.decodeStream(wallpaperStream);
                        } finally {
                            if (wallpaperStream != null) {
                                wallpaperStream.close();
                            }
                        }
                        Drawable d = new BitmapDrawable(getResources(), wallPaper_Bitmap);
                        // setBackground exists from Jelly Bean on; older versions use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            ll_main.setBackgroundDrawable(d);
                        } else {
                            ll_main.setBackground(d);
                        }

                    }
                } else {
                    if (!(s.equalsIgnoreCase("Default"))) {
                        // Example: "2" selects the third theme, with the path root + "/themes/" +
                        // its name + ".png". A non-numeric value or an out-of-range index throws
                        // and is logged, leaving the background unchanged.
                        int themePosition = Integer.parseInt(s);
                        ArrayList<Theme> getthemearraylist = new ArrayList<Theme>();
                        getthemearraylist = dbHelper.getThemes(1);

                        String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", this);
                        String path = rootpath + "/themes/" + getthemearraylist.get(themePosition).getmThemeName() + ".png";
                        // Any earlier bitmap is recycled before it is replaced, to free its
                        // memory.
                        if (wallPaper_Bitmap != null) {
                            if (!wallPaper_Bitmap.isRecycled()) {
                                wallPaper_Bitmap.recycle();
                                wallPaper_Bitmap = null;
                            }
                        }

                        // The decoded bitmap is kept for the null check and for recycling in
                        // onDestroy. The background itself is a separate Drawable read from the
                        // same path.
                        wallPaper_Bitmap = BitmapFactory.decodeFile(path);
                        if (wallPaper_Bitmap != null) {
                            Drawable d = Drawable.createFromPath(path);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                ll_main.setBackgroundDrawable(d);
                            } else {
                                ll_main.setBackground(d);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the wallpaper bitmap and removes the acknowledgement receiver from the application
     * context it was registered on. If registration had failed, unregistering throws and is
     * logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (wallPaper_Bitmap != null) {
                if (!wallPaper_Bitmap.isRecycled()) {
                    wallPaper_Bitmap.recycle();
                    wallPaper_Bitmap = null;
                }
            }
            this.getApplicationContext().unregisterReceiver(receiveUpdateChatUI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the quoted message in the reply strip above the bubble. The author is "You" when the
     * reply number equals the user's own number; otherwise it is the contact name. The text is set
     * first and then replaced by a label such as "Image" or "Location", depending on the reply
     * media type.
     */
    private void showReplyMesg(ChatData mChatData) {
        try {
            if (mChatData != null) {
                ll_replylayout.setVisibility(View.VISIBLE);

                iv_thumb.setVisibility(View.GONE);
                iv_reply_img.setVisibility(View.GONE);
                String mesg = mChatData.getReplyMesg();
                String uandMeId = mChatData.getReplyNumber();

                String mediaType = mChatData.getReplyMediaType();
                boolean isCompose = false;
                String masterNumber = dbHelper.getMasterNumber();
                if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber)) {
                    isCompose = true;
                }

                String mRootpath = MethodHelper.getRootPath(context);
                if (isCompose) {
                    tv_reply_username.setText("You");
                } else {
                    String name = dbHelper.getContactName(uandMeId);
                    if (name != null) {
                        tv_reply_username.setText("" + name);
                    }
                }

                if (mesg != null) {

                    // Here newlines are converted before the "&:&" split, so they also appear as
                    // <br> in the part after the separator.
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }
                    if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                        String funk = mesg.split("&:&")[0];
                        String finalmsg = mesg.split("&:&", -1)[1];
                        iv_thumb.setVisibility(View.VISIBLE);
                        Glide.with(context.getApplicationContext()).load(funk).into(iv_thumb);
                        tv_reply_msg.setText(Html.fromHtml(finalmsg));

                    } else {

                        tv_reply_msg.setText(Html.fromHtml(mesg));

                    }
                }


                if (mediaType != null) {
                    // For IMAGE replies, the reply message is a file name. It is looked up in the
                    // sent folder for the user's own messages and in the general image folder
                    // otherwise; nothing changes if the file is missing.
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        String filepath;
                        if (isCompose) {
                            filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            filepath = mRootpath + "/Media/Images/" + mesg;
                        }
                        if (filepath != null && new File(filepath).exists()) {
                            iv_reply_img.setVisibility(View.VISIBLE);
                            tv_reply_msg.setText("Image");
                            iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(iv_reply_img);
                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        tv_reply_msg.setText("Video " + (size != null ? ("(" + size + ")") : ""));
                        iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        iv_thumb.setVisibility(View.VISIBLE);
                        iv_reply_img.setVisibility(View.VISIBLE);

                        // The video thumbnail is Base64 image data from getReplyMediaPath, or the
                        // nopreview drawable when that is empty.
                        String baseThumb = mChatData.getReplyMediaPath();
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(context).load(bytes).asBitmap().centerCrop().into(iv_reply_img);
                        } else {
                            Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop().into(iv_reply_img);

                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        tv_reply_msg.setText("Voice message " + (size != null ? ("(" + size + ")") : ""));
                        iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
                        tv_reply_msg.setText("Audio " + (size != null ? ("(" + size + ")") : ""));
                        iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // The base thumb fetched by this message's own id is stored on mChatData.
                        // When called from onCreate, mChatData is the same object as chatData.
                        String base = dbHelper.getChatBaseThumb(mChatData.getId());
                        mChatData.setBaseThumb(base);
                        // Uses the same file name rule as the DOC bubble: the part after the last
                        // "_", without the extension.
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        tv_reply_msg.setText(fileName);
                        iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        try {
                            // Uses the same JSON format as LOCATION messages. A parse error leaves
                            // the text as set above.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=" + "140x130".replace(" ", "") + "&sensor=false&maptype=roadmap&markers=color:red|" + obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
                            if (url != null) {
                                iv_reply_img.setVisibility(View.VISIBLE);
                                UandMeApplication.displayimage(context, url, iv_reply_img, false, false, 200, 200, null);
                            }

                            iv_thumb.setImageResource(R.drawable.chat_loclist1);
                            iv_thumb.setVisibility(View.VISIBLE);
                            tv_reply_msg.setText("Location");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                        // Uses the same lookup as the sticker bubble in fillData, but reads
                        // getReplyMediaPath and draws into iv_reply_img.
                        tv_reply_msg.setText("Sticker");
                        String url = mChatData.getReplyMediaPath();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String rootpath = MethodHelper.getRootPath(context);
                            String imageUrl1 = null;
                            if (url.startsWith("https://") || url.startsWith("http://")) {
                                imageUrl1 = url;

                            } else {
                                String f1 = rootpath + "/" + url;
                                File file = new File(f1);

                                if (file.exists()) {
                                    Uri fileUri = Uri.fromFile(file);
                                    iv_reply_img.setImageURI(fileUri);
                                } else {
                                    imageUrl1 = UandMeApplication.server + url;
                                }
                            }


                            if (imageUrl1 != null) {
                                imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onResponse(final com.android.volley.toolbox.ImageLoader.ImageContainer response, final boolean isImmediate) {
                                        if (response != null && response.getBitmap() != null) {
                                            iv_reply_img.setImageBitmap(response.getBitmap());
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(final VolleyError error) {
                                    }
                                });

                                imageLoader.get(imageUrl1, ImageLoader.getImageListener(iv_reply_img, R.drawable.sticker_loading, R.drawable.sticker_loading));
                            }

                        }

                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        tv_reply_msg.setText("Contact");
                        iv_thumb.setImageResource(R.drawable.profile_username);
                        iv_thumb.setVisibility(View.VISIBLE);

                        // The reply text becomes "Contact: name" when the vCard parses with a
                        // name; otherwise it stays "Contact".
                        VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
                        if (dc != null && dc.getName() != null) {
                            tv_reply_msg.setText("Contact: " + dc.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen pauses whichever message AudioController currently holds, then releases
     * the player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ChatData audioChatData = AudioController.getmChatData();
        if (audioChatData != null) {
            AudioController.getInstance(audioChatData).pause();
        }
        AudioController.getInstance(null).release();
    }

    /**
     * Rows for recipients with no recorded stage. Entries are bare numbers from contactList, so
     * the date is hidden and only the name and picture are shown.
     */
    private class SentAdapter extends RecyclerView.Adapter<SentAdapter.ViewHolder> {
        private List<String> deliveredList = new ArrayList<String>();
        private Context context;

        /**
         * The list is stored by reference, so the adapter reads the same contactList object that
         * refreshData shrinks.
         */
        public SentAdapter(Context context, ArrayList<String> deliveredList) {
            this.deliveredList = deliveredList;
            this.context = context;

        }

        @Override
        public SentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_group_mesg_info, null);
            return new ViewHolder(convertView);
        }

        /**
         * An exception while loading the contact is logged and leaves the row as inflated.
         */
        @Override
        public void onBindViewHolder(final SentAdapter.ViewHolder holder, int position) {
            try {
                String number = deliveredList.get(position);
                if (number != null) {
                    holder.tv_date.setVisibility(View.GONE);
                    // Name and picture are looked up in the database by number.
                    ContactData contactData = dbHelper.getContactNameProfilePic(number);
                    String name = contactData.getName();
                    String pic = contactData.getProfilePic();
                    holder.tv_userName.setText(name);

                    UandMeApplication.displayimageCircleWithLetters(pic, holder.ivProfilePic, 200, 200, holder.tv_index, name, position, true);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return deliveredList.size();
        }

        /**
         * Holds the row views; ll_main is given a padding of 10 px.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivProfilePic;
            private TextView tv_index;
            private TextView tv_userName, tv_date;
            private LinearLayout ll_main;

            public ViewHolder(View view) {
                super(view);
                ivProfilePic = (ImageView) view.findViewById(R.id.iv_user_img);
                tv_index = (TextView) view.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);
                tv_userName = (TextView) view.findViewById(R.id.tv_name);
                tv_userName.setTypeface(mRegular);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_date.setTypeface(mRegular);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                ll_main.setPadding(10, 10, 10, 10);
            }
        }
    }

    /**
     * Rows for recipients who played an audio message; entries are "number/time". Tapping a row
     * toggles an expanded view that adds the delivery and read times kept by refreshData.
     */
    private class PlayedAdapter extends RecyclerView.Adapter<PlayedAdapter.ViewHolder> {
        private List<String> deliveredList = new ArrayList<String>();
        private Context context;

        public PlayedAdapter(Context context, ArrayList<String> deliveredList) {
            this.deliveredList = deliveredList;
            this.context = context;

        }

        @Override
        public PlayedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_group_mesg_info, null);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final PlayedAdapter.ViewHolder holder, int position) {
            try {
                if (deliveredList != null && deliveredList.size() > 0) {

                    final String delivery = deliveredList.get(position);
                    if (delivery != null && delivery.contains("/")) {
                        // Example: "111/t5" gives the number "111" and the time "t5". The time is
                        // shown both as the collapsed date and as the expanded played time.
                        String[] strings = delivery.split("/");
                        final String number = strings[0];
                        final String playedTime = strings[1];
                        if (playedTime != null && !TextUtils.isEmpty(playedTime)) {
                            String mReadTime = DateUtil.parseChatInfoDateFormat(playedTime, false);
                            holder.tv_date.setText(mReadTime);
                            holder.tv_played_gtime.setText(mReadTime);
                        }
                        // Contact details by number, for the row's name and circular picture.
                        ContactData contactData = dbHelper.getContactNameProfilePic(number);
                        String name = contactData.getName();
                        String pic = contactData.getProfilePic();
                        holder.tv_userName.setText(name);

                        UandMeApplication.displayimageCircleWithLetters(pic, holder.ivProfilePic, 200, 200, holder.tv_index, name, position, true);
                        holder.ll_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The row expands only when readTimeHasMap has the number; the
                                    // delivery time is filled in when deliveryTimeHashMap also has
                                    // it. Tapping an expanded row collapses it.
                                    if (holder.tv_date.getVisibility() == View.VISIBLE) {

                                        // The activity's maps are read at tap time, so after a
                                        // refresh the latest times are shown.
                                        if (delivery != null && number != null && readTimeHasMap.containsKey(number)) {
                                            holder.ll_animation.setVisibility(View.VISIBLE);
                                            holder.ll_played.setVisibility(View.VISIBLE);
                                            holder.tv_date.setVisibility(View.GONE);
                                            String deliveryTime = deliveryTimeHashMap.get(number);
                                            if (deliveryTime != null) {
                                                holder.tv_deliver_gtime.setText(DateUtil.parseChatInfoDateFormat(deliveryTime, false));
                                            }
                                            String readTime = readTimeHasMap.get(number);
                                            if (readTime != null) {
                                                holder.tv_read_gtime.setText(DateUtil.parseChatInfoDateFormat(readTime, false));
                                            }

                                        }
                                    } else {
                                        holder.ll_animation.setVisibility(View.GONE);
                                        holder.tv_date.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return deliveredList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivProfilePic;
            private TextView tv_index;
            private TextView tv_userName, tv_date;
            private LinearLayout ll_animation, ll_main, ll_played;
            private TextView tv_played_gtime, tv_read_gtime, tv_deliver_gtime;

            public ViewHolder(View view) {
                super(view);
                ivProfilePic = (ImageView) view.findViewById(R.id.iv_user_img);
                tv_index = (TextView) view.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);
                tv_userName = (TextView) view.findViewById(R.id.tv_name);
                tv_userName.setTypeface(mRegular);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_date.setTypeface(mRegular);

                ll_animation = (LinearLayout) view.findViewById(R.id.layout_animation);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                ll_played = (LinearLayout) view.findViewById(R.id.ll_g_played);
                tv_played_gtime = (TextView) view.findViewById(R.id.tv_played_gtime);
                tv_played_gtime.setTypeface(mRegular);
                tv_read_gtime = (TextView) view.findViewById(R.id.tv_read_gtime);
                tv_read_gtime.setTypeface(mRegular);
                tv_deliver_gtime = (TextView) view.findViewById(R.id.tv_deliver_gtime);
                tv_deliver_gtime.setTypeface(mRegular);

            }
        }
    }

    /**
     * Rows for recipients who read but have not played; entries are "number/time". A tap expands
     * the row to show the delivery time, if one was kept in deliveryTimeHashMap.
     */
    private class ReadAdapter extends RecyclerView.Adapter<ReadAdapter.ViewHolder> {
        private List<String> deliveredList = new ArrayList<String>();
        private Context context;

        public ReadAdapter(Context context, ArrayList<String> deliveredList) {
            this.deliveredList = deliveredList;
            this.context = context;

        }

        @Override
        public ReadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_group_mesg_info, null);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final ReadAdapter.ViewHolder holder, int position) {
            try {
                if (deliveredList != null && deliveredList.size() > 0) {


                    final String delivery = deliveredList.get(position);
                    if (delivery != null && delivery.contains("/")) {
                        String[] strings = delivery.split("/");
                        final String number = strings[0];
                        final String readTime = strings[1];
                        if (readTime != null && !TextUtils.isEmpty(readTime)) {
                            String mReadTime = DateUtil.parseChatInfoDateFormat(readTime, false);
                            holder.tv_date.setText(mReadTime);
                            holder.tv_read_gtime.setText(mReadTime);

                        }

                        ContactData contactData = dbHelper.getContactNameProfilePic(number);
                        String name = contactData.getName();
                        String pic = contactData.getProfilePic();
                        holder.tv_userName.setText(name);

                        UandMeApplication.displayimageCircleWithLetters(pic, holder.ivProfilePic, 200, 200, holder.tv_index, name, position, true);
                        holder.ll_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (holder.tv_date.getVisibility() == View.VISIBLE) {

                                        // With no saved delivery time, the tap does nothing.
                                        if (delivery != null && number != null && deliveryTimeHashMap.containsKey(number)) {
                                            String deliveryTime = deliveryTimeHashMap.get(number);
                                            if (deliveryTime != null) {
                                                holder.ll_animation.setVisibility(View.VISIBLE);
                                                holder.tv_deliver_gtime.setText(DateUtil.parseChatInfoDateFormat(deliveryTime, false));
                                                holder.tv_date.setVisibility(View.GONE);
                                            }

                                        }
                                    } else {
                                        holder.ll_animation.setVisibility(View.GONE);
                                        holder.tv_date.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return deliveredList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivProfilePic;
            private TextView tv_index;
            private TextView tv_userName, tv_date;
            private LinearLayout ll_animation, ll_main;
            private TextView tv_read_gtime, tv_deliver_gtime, tv_gread, tv_delivered;

            public ViewHolder(View view) {
                super(view);
                ivProfilePic = (ImageView) view.findViewById(R.id.iv_user_img);
                tv_index = (TextView) view.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);
                tv_userName = (TextView) view.findViewById(R.id.tv_name);
                tv_userName.setTypeface(mRegular);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_date.setTypeface(mRegular);
                ll_animation = (LinearLayout) view.findViewById(R.id.layout_animation);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                tv_read_gtime = (TextView) view.findViewById(R.id.tv_read_gtime);
                tv_read_gtime.setTypeface(mRegular);
                tv_deliver_gtime = (TextView) view.findViewById(R.id.tv_deliver_gtime);
                tv_deliver_gtime.setTypeface(mRegular);
                tv_gread = (TextView) view.findViewById(R.id.tv_gread);
                tv_gread.setTypeface(mRegular);
                tv_delivered = (TextView) view.findViewById(R.id.tv_delivered);
                tv_delivered.setTypeface(mRegular);
            }
        }
    }

    /**
     * Rows for recipients with a delivery but no read; entries are "number/time". Each row shows
     * the formatted delivery time and has no tap action.
     */
    private class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {
        private List<String> deliveredList = new ArrayList<String>();
        private Context context;

        public DeliveryAdapter(Context context, ArrayList<String> deliveredList) {
            this.deliveredList = deliveredList;
            this.context = context;

        }

        @Override
        public DeliveryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_group_mesg_info, null);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final DeliveryAdapter.ViewHolder holder, int position) {
            try {
                if (deliveredList != null && deliveredList.size() > 0) {

                    final String delivery = deliveredList.get(position);
                    if (delivery != null && delivery.contains("/")) {
                        String[] strings = delivery.split("/");
                        final String number = strings[0];
                        String deliveryTime = strings[1];
                        if (deliveryTime != null && !TextUtils.isEmpty(deliveryTime)) {
                            holder.tv_date.setText(DateUtil.parseChatInfoDateFormat(deliveryTime, false));
                        }
                        ContactData contactData = dbHelper.getContactNameProfilePic(number);
                        String name = contactData.getName();
                        String pic = contactData.getProfilePic();
                        holder.tv_userName.setText(name);

                        UandMeApplication.displayimageCircleWithLetters(pic, holder.ivProfilePic, 200, 200, holder.tv_index, name, position, true);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return deliveredList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivProfilePic;
            private TextView tv_index;
            private TextView tv_userName, tv_date, tv_gread, tv_delivered;

            public ViewHolder(View view) {
                super(view);
                ivProfilePic = (ImageView) view.findViewById(R.id.iv_user_img);
                tv_index = (TextView) view.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);
                tv_userName = (TextView) view.findViewById(R.id.tv_name);
                tv_userName.setTypeface(mRegular);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_date.setTypeface(mRegular);
                tv_gread = (TextView) view.findViewById(R.id.tv_gread);
                tv_gread.setTypeface(mRegular);
                tv_delivered = (TextView) view.findViewById(R.id.tv_delivered);
                tv_delivered.setTypeface(mRegular);
            }
        }
    }

    /**
     * Handles acknowledgement broadcasts. For a MESSAGE_ACK naming a chat id, the message is
     * reloaded from the database. If it equals the displayed chatData, its status and time strings
     * are copied over, the status icons are updated and refreshData is rerun.
     */
    BroadcastReceiver receiveUpdateChatUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && "com.galsano.letchat.service.messagearrived".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        final String operation = bundle.getString(UIBroadcastKey.OPERATION.toString());
                        if (operation != null && operation.equals(OperationType.MESSAGE_ACK.toString())) {
                            final long chatId = bundle.getLong(UIBroadcastKey.CHATID.toString());

                            // The Runnable is run directly, so the update happens synchronously
                            // inside onReceive, which for this registration runs on the main
                            // thread.
                            Runnable update_Ack = new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        ChatData dbChatData = dbHelper.getChatById(chatId);
                                        if (dbChatData != null && chatData != null) {
                                            // The match relies on ChatData.equals; the database
                                            // copy is used only as a source of fields to copy into
                                            // the displayed chatData.
                                            if (dbChatData.equals(chatData)) {
                                                String mesgStatus = dbChatData.getMessageStatus();
                                                chatData.setMessageStatus(mesgStatus);
                                                chatData.setDeliveryTime(dbChatData.getDeliveryTime());
                                                chatData.setReadTime(dbChatData.getReadTime());
                                                chatData.setPlayedTime(dbChatData.getPlayedTime());

                                                if (mesgStatus != null) {
                                                    // DELIVERED, READ and PLAYED update both icons,
                                                    // while SENT and WAITING update only the text
                                                    // bubble's icon.
                                                    if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED.toString())) {
                                                        iv_img_status.setImageResource(R.drawable.delivered);
                                                        iv_msg_status.setImageResource(R.drawable.delivered);
                                                    } else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ.toString())) {
                                                        iv_img_status.setImageResource(R.drawable.read);
                                                        iv_msg_status.setImageResource(R.drawable.read);
                                                    } else if (mesgStatus.equalsIgnoreCase(MessageStatus.SENT.toString())) {
                                                        iv_msg_status.setImageResource(R.drawable.sent);
                                                    } else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                                                        iv_msg_status.setImageResource(R.drawable.waiting);
                                                    } else if (mesgStatus.equalsIgnoreCase(MessageStatus.PLAYED.toString())) {
                                                        iv_img_status.setImageResource(R.drawable.read);
                                                        iv_msg_status.setImageResource(R.drawable.read);
                                                    }
                                                }

                                                refreshData(chatData);
                                            }
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            update_Ack.run();

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}

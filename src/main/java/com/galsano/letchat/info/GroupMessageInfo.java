/*
 * Shows the per-recipient status of one group chat message: who has it pending, delivered, read
 * and, for audio, played, beneath a preview of the message itself. onCreate takes a serialized
 * ChatData from the launching intent, picks a layout by media type, binds views in init, applies
 * the chat wallpaper, draws any quoted reply, and calls fillData, which renders the bubble and
 * calls refreshData. refreshData parses the comma-separated "number/time" strings into per-number
 * maps and feeds four RecyclerView adapters. A receiver on the application context reloads the row
 * when an acknowledgement for the same chat arrives and runs refreshData again. The adapters'
 * click handlers read the activity's maps at click time, so they always see the latest refresh.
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
 * Every view given setOnClickListener(this) in init is handled in onClick, which switches on the
 * view id. The link card, the GIF play icon and the adapter rows use their own anonymous listeners
 * instead.
 */
public class GroupMessageInfo extends Activity implements View.OnClickListener, Constants {
    private LinearLayout ll_home;
    private TextView tv_msg_info, tv_chat_mesg, tv_msg_time, tv_read, tv_delivery, tv_deliveryTime, tv_readTime,
            tv_played, tv_playedTime;
    private ChatData chatData;
    private UandMeDbHelper dbHelper;
    private ImageView iv_msg_status, iv_img, iv_pause, iv_play, iv_map, iv_reply_img, iv_thumb, iv_sticker;
    private LinearLayout ll_played, ll_read, ll_delivery, ll_text, ll_namecard, ll_img, ll_replylayout, ll_sticker,
            ll_map;
    private TextView tv_img_time, tv_loc_name, tv_loc_address, tvDuartion, tvDurationComplete, tv_media_size;
    private RecyclerView lv_played, lv_read, lv_delivered;
    private SeekBar seekBar;
    private Typeface mRegular;
    private LinearLayout ll_time, ll_audio;
    private ImageView iv_img_status, iv_statusimg;
    private TextView tv_audio_filename;
    private LinearLayout ll_arrow, ll_sentLayout;
    private TextView tv_url_link, tv_domain_link, tv_link_description, tv_link_title;
    /**
     * Width basis read from the "keys" preferences under "width", or 200 if it was never stored.
     * The IMAGE and GIF branches of fillData take 80 percent of it. The VIDEO branch declares a
     * local of the same name holding the live screen width instead.
     */
    private int mwidth;
    private ImageView ivThumbnail;
    private LinearLayout ll_doc, ll_document_img, ll_main, ll_gif, ll_gif_img;
    private RelativeLayout ll_flur;
    private TextView tv_contact_name, tv_number, tv_file_name, tv_size, tv_reply_msg, tv_reply_username;
    private ImageView ivlinkImg, contact_img, iv_doc, doc_pic, iv_video_play_icon, iv_mic_symbol, iv_music_symbol,
            iv_arrow;
    private RecyclerView lv_sent;
    private TextView tv_sent;
    /**
     * Recipient numbers parsed by getExtras. refreshData removes the master number and every
     * number found in the delivery, read or played strings. What is left are recipients with no
     * acknowledgement at all, which SentAdapter lists. The list is never rebuilt, so each later
     * refresh starts from what the earlier calls left.
     */
    private ArrayList<String> contactList;
    /**
     * Number to its raw "number/time" delivery entry. A number that also appears in the read
     * string is moved out, so the map ends up holding only recipients that have the message
     * delivered but not yet read.
     */
    private HashMap<String, String> deliverHashMap;
    /**
     * Number to its raw "number/time" read entry. For audio, a number that also appears in the
     * played string is moved out, so the map holds recipients who read but did not play.
     */
    private HashMap<String, String> readHashMap;
    /**
     * playedHashMap holds raw "number/time" played entries. readTimeHasMap keeps only the
     * read-time part for numbers moved from read to played, so a PlayedAdapter row can still show
     * when that recipient read the message.
     */
    private HashMap<String, String> playedHashMap, readTimeHasMap;
    /**
     * Delivery-time part for each number moved from delivered to read. ReadAdapter and
     * PlayedAdapter rows use it to show when the message reached that recipient once the raw
     * delivery entry has left deliverHashMap.
     */
    private HashMap<String, String> deliveryTimeHashMap;
    /**
     * The three value lists handed to the adapters. refreshData recreates them empty on every call
     * and fills them from the maps only when a map has entries, so an empty map yields an empty
     * list and a hidden RecyclerView.
     */
    private ArrayList<String> delieveryList;
    private ArrayList<String> readList;
    private ArrayList<String> playedList;
    private FrameLayout frame_video, frame_gif;
    /**
     * Decoded wallpaper kept as a field so setWallpaper can recycle an older one before decoding
     * another, and onDestroy can recycle it when the screen goes away.
     */
    private Bitmap wallPaper_Bitmap;
    /**
     * Count of contactList right after getExtras parsed it, before refreshData removes anything,
     * so it still includes the master number when that was listed. Each "remaining" figure
     * subtracts one extra for that sender entry.
     */
    private int contactSize = 0;
    /**
     * True for AUDIO and AUDIO_RECORD messages; only then does refreshData build the played
     * section. refreshData sets it from the media type itself, so it does not matter that fillData
     * also sets it after calling refreshData.
     */
    private boolean isAudio = false;
    /**
     * The user's own number from the database. refreshData drops it from the pending recipients,
     * and showReplyMesg compares against its own fresh copy to label a quote "You".
     */
    private String masterNumber;
    /**
     * Screen density read from preferences, 0 when never stored. A 0 fails every DisplayMetrics
     * density comparison in fillData, so the smallest fixed heights are used.
     */
    private int density;
    /**
     * Set in init from Util.getDevice. It selects the tablet sizing branches for image, video and
     * GIF bubbles in fillData.
     */
    private boolean isTablet;
    private TextView tv_edited, tv_edited_sec;
    private TextView tv_msg_dummy, tv_view_full_msg;
    private TextView tv_priority_img, tv_priority_info, tv_priority_sticker, tv_priority_map, tv_priority_namecard,
            tv_priority_doc, tv_priority_audio, tv_priority_flur, tv_priority_gif, tv_edit_message_img,
            tv_edit_message_doc, tv_edit_message_gif, tv_edit_message_audio;
    private View info_prority_view, img_prority_view, sticker_prority_view, map_prority_view, namecard_prority_view,
            doc_prority_view, audio_prority_view, flur_prority_view, gif_prority_view;
    private TextView page_count;
    /**
     * Link extracted from a URL_CONTENT message by fillData. The link card's click handler reads
     * it, rewrites it in place into an openable form, and opens it, so later taps reuse the
     * rewritten value.
     */
    private String urlString = "";
    /**
     * Media type of the shown message, read in onCreate to choose the layout. onClick declares a
     * local of the same name rather than reading this one.
     */
    String mediaType;
    ImageView gif_imgview;
    private ImageView iv_gif_icon;
    private Context context;
    /**
     * Volley image loader. onCreate fetches it only for sticker layouts, where fillData uses it
     * directly; showReplyMesg fetches it on demand when a quoted sticker needs a network load.
     */
    private ImageLoader imageLoader;
    /**
     * GIF loaded by the GIF branch of fillData. It is stopped straight after loading and only
     * started when iv_gif_icon is tapped. It stays null when the file cannot be opened.
     */
    GifDrawable gifFromPath;
    String gifFilepath = "";
    /**
     * Listens for the message-arrived broadcast registered in onCreate. It acts only on
     * MESSAGE_ACK operations, which carry the id of the chat row whose status changed. Any failure
     * inside is caught and printed, so a bad broadcast never takes down the screen.
     */
    BroadcastReceiver receiveUpdateChatUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context1, Intent intent) {
            try {
                // The action is checked again even though the filter already matches only this
                // action. Extras without an operation string are ignored.
                if (intent != null && "com.galsano.letchat.service.messagearrived".equals(intent.getAction())) {
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        String mOperation = b.getString(UIBroadcastKey.OPERATION.toString());
                        if (mOperation != null && mOperation.equals(OperationType.MESSAGE_ACK.toString())) {
                            // Bundle.getLong returns 0 when the key is absent, so an ack without a
                            // chat id is looked up as id 0.
                            final long chatId = b.getLong(UIBroadcastKey.CHATID.toString());
                            // The Runnable is called directly with run() rather than posted, so
                            // the database read and all view updates happen synchronously inside
                            // onReceive, on the thread delivering the broadcast.
                            final Runnable update_Ack = new Runnable() {
                                public void run() {
                                    try {
                                        ChatData chatData1 = dbHelper.getChatById(chatId);
                                        // Only an ack for the message on screen is applied, as
                                        // decided by ChatData.equals between the reloaded row and
                                        // the held chatData. Acks for other chats fall through
                                        // untouched.
                                        if (chatData1 != null && chatData != null && chatData1.equals(chatData)) {
                                            String status = chatData1.getMessageStatus();
                                            // Status and all three time strings are copied into
                                            // the shared chatData, so the refreshData call below
                                            // re-parses the newest delivery, read and played lists
                                            // rather than the ones the intent carried.
                                            chatData.setMessageStatus(status);
                                            chatData.setDeliveryTime(chatData1.getDeliveryTime());
                                            chatData.setReadTime(chatData1.getReadTime());
                                            chatData.setPlayedTime(chatData1.getPlayedTime());
                                            if (status != null) {
                                                // Statuses are matched case-insensitively against
                                                // each enum's string form. DELIVERED sets the
                                                // delivered icon and READ or PLAYED the read icon on
                                                // both status views. SENT and WAITING change only
                                                // iv_msg_status, the one used by the text layout.
                                                if (status.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                                    iv_img_status.setImageResource(R.drawable.delivered);
                                                    iv_msg_status.setImageResource(R.drawable.delivered);
                                                } else if (status.equalsIgnoreCase("" + MessageStatus.READ)) {
                                                    iv_img_status.setImageResource(R.drawable.read);
                                                    iv_msg_status.setImageResource(R.drawable.read);
                                                } else if (status.equalsIgnoreCase("" + MessageStatus.SENT)) {
                                                    iv_msg_status.setImageResource(R.drawable.sent);
                                                } else if (status.equalsIgnoreCase("" + MessageStatus.WAITING)) {
                                                    iv_msg_status.setImageResource(R.drawable.waiting);
                                                } else if (status.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                                    iv_msg_status.setImageResource(R.drawable.read);
                                                    iv_img_status.setImageResource(R.drawable.read);
                                                }
                                            }
                                            // Rebuilds the maps and adapters from the updated
                                            // times; the message bubble itself is not redrawn.
                                            refreshData(chatData);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dbHelper must exist before getExtras, which may query the database for the group's
        // member numbers.
        dbHelper = UandMeApplication.getDBInstance(this);
        getExtras();

        // The intent must carry a "chatData" extra. getExtras leaves chatData null otherwise, and
        // this call throws before any layout is set.
        mediaType = chatData.getMediaType();
        // Picks one layout per media type. IMAGE and VIDEO share the image layout, AUDIO and
        // AUDIO_RECORD share the audio layout, and a null or unlisted type, such as URL_CONTENT,
        // gets the plain info layout. init dereferences most view ids unconditionally, so every
        // layout chosen here has to contain those ids.
        if (mediaType != null && mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
            setContentView(R.layout.activity_group_img_msginfo);
        } else if (mediaType == null) {
            setContentView(R.layout.activity_group_info);
        } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
            setContentView(R.layout.activity_group_audio_msginfo);
        } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
            setContentView(R.layout.activity_group_audio_msginfo);
        } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
            setContentView(R.layout.activity_group_img_msginfo);
        } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
            setContentView(R.layout.activity_groupdoc_msg_info);
        } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
            setContentView(R.layout.activity_groupgif_msginfo);
        } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
            setContentView(R.layout.activity_grouploc_msginfo);
        } else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
            setContentView(R.layout.activity_groupsticker_msginfo);
            // The Volley image loader is fetched here for stickers, and by showReplyMesg for
            // sticker replies.
            imageLoader = UandMeApplication.getInstance().getImageLoader();
        } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
            setContentView(R.layout.activity_groupnamecard_msginfo);
        } else {
            setContentView(R.layout.activity_group_info);
        }
        // The font is loaded before init because init applies it to the text views. The adapters'
        // ViewHolders also read this field when rows are created.
        mRegular = Util.getBold(this);
        context = this;
        // Order matters: init binds the views, setWallpaper needs ll_main, the reply block and
        // fillData need the bound views, and the receiver is registered last so an ack cannot
        // reach views that do not exist yet.
        init();
        setWallpaper();
        // The reply block starts hidden; showReplyMesg shows it only when the message quotes
        // another chat, signalled by a positive reply chat id.
        ll_replylayout.setVisibility(View.GONE);
        if (chatData.getReplyChatId() > 0) {
            showReplyMesg(chatData);
        }
        fillData();
        try {
            // Registered on the application context, so onDestroy must unregister on that same
            // context, which it does. A registration failure is only printed, and the screen then
            // simply never receives live updates.
            getApplicationContext().registerReceiver(receiveUpdateChatUI,
                    new IntentFilter("com.galsano.letchat.service.messagearrived"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view id the activity uses in whatever layout onCreate set, applies the bold
     * font, and attaches listeners. It also reads the master number, the width and density
     * preferences and the tablet flag used later for sizing.
     */
    private void init() {
        masterNumber = dbHelper.getMasterNumber();
        // Width and density come from the private "keys" preferences, with 200 and 0 as defaults
        // when nothing was stored there.
        SharedPreferences pref = getSharedPreferences("keys", MODE_PRIVATE);
        mwidth = pref.getInt("width", 200);
        density = pref.getInt("density", 0);
        isTablet = Util.getDevice(this);

        // init hides the reply block too, so it stays hidden even if onCreate's order of calls
        // changes.
        ll_replylayout = (LinearLayout) findViewById(R.id.ll_replylayout);
        ll_replylayout.setVisibility(View.GONE);


        ll_gif_img = (LinearLayout) findViewById(R.id.ll_gif_img);
        ll_gif = (LinearLayout) findViewById(R.id.ll_gif);

        // The quoted-reply widgets use the generic ids tv_username, tv_user_msg and iv_pic inside
        // the reply block; their font is set here, before showReplyMesg fills them.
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

        tv_chat_mesg = (TextView) findViewById(R.id.tv_msg_text);
        tv_chat_mesg.setTypeface(mRegular);

        tv_msg_time = (TextView) findViewById(R.id.tv_msg_time);
        tv_msg_time.setTypeface(mRegular);


        tv_img_time = (TextView) findViewById(R.id.tv_img_time);
        tv_img_time.setTypeface(mRegular);

        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_read.setTypeface(mRegular);

        tv_view_full_msg = (TextView) findViewById(R.id.tv_view_full_msg);
        tv_view_full_msg.setTypeface(mRegular);

        tv_played = (TextView) findViewById(R.id.tv_played);
        tv_played.setTypeface(mRegular);

        tv_delivery = (TextView) findViewById(R.id.tv_delivery);
        tv_delivery.setTypeface(mRegular);


        tv_deliveryTime = (TextView) findViewById(R.id.tv_delivery_time);
        tv_deliveryTime.setTypeface(mRegular);

        tv_readTime = (TextView) findViewById(R.id.tv_read_time);
        tv_readTime.setTypeface(mRegular);

        tv_playedTime = (TextView) findViewById(R.id.tv_played_time);
        tv_playedTime.setTypeface(mRegular);

        iv_msg_status = (ImageView) findViewById(R.id.iv_status);


        ll_played = (LinearLayout) findViewById(R.id.ll_played);

        ll_read = (LinearLayout) findViewById(R.id.ll_readLayout);
        ll_delivery = (LinearLayout) findViewById(R.id.ll_deliveryLayout);


        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        iv_img = (ImageView) findViewById(R.id.chat_img);
        iv_sticker = (ImageView) findViewById(R.id.sticker_img);
        ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);
        // ll_arrow and the "remaining" label both toggle the list of recipients still waiting;
        // onClick handles the two ids identically.
        ll_arrow.setOnClickListener(this);

        iv_img_status = (ImageView) findViewById(R.id.iv_img_status);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);

        ll_sticker = (LinearLayout) findViewById(R.id.ll_sticker);
        ll_map = (LinearLayout) findViewById(R.id.maplayout);

        // Tapping the bubble image opens the video player for VIDEO messages and the media viewer
        // for any other type.
        iv_img.setOnClickListener(this);

        ll_document_img = (LinearLayout) findViewById(R.id.ll_document_img);
        doc_pic = (ImageView) findViewById(R.id.doc_pic);
        iv_video_play_icon = (ImageView) findViewById(R.id.iv_video_play_icon);

        iv_map = (ImageView) findViewById(R.id.iv_map);
        tv_loc_name = (TextView) findViewById(R.id.tv_loc_name);
        tv_loc_name.setTypeface(mRegular);

        tv_loc_address = (TextView) findViewById(R.id.tv_loc_address);
        tv_loc_address.setTypeface(mRegular);

        // The map preview opens the map screen; the three buttons below start directions, each
        // passing its own mode letter to Util.startDirection.
        iv_map.setOnClickListener(this);
        findViewById(R.id.car_loc).setOnClickListener(this);
        findViewById(R.id.bus_loc).setOnClickListener(this);
        findViewById(R.id.walk_loc).setOnClickListener(this);


        ll_namecard = (LinearLayout) findViewById(R.id.ll_namecard);
        tv_contact_name = (TextView) findViewById(R.id.contact_name);
        tv_contact_name.setTypeface(mRegular);

        tv_number = (TextView) findViewById(R.id.contact_no);
        tv_number.setTypeface(mRegular);

        // The name card opens the Namecard screen on the stored vcf path without importing it.
        ll_namecard.setOnClickListener(this);


        ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
        // Tapping a document bubble resolves its local file and hands it to an external viewer
        // through displayDocument.
        ll_doc.setOnClickListener(this);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        tv_file_name.setTypeface(mRegular);
        iv_doc = (ImageView) findViewById(R.id.iv_doc);


        ll_audio = (LinearLayout) findViewById(R.id.ll_audio);
        iv_music_symbol = (ImageView) findViewById(R.id.iv_music_symbol);
        iv_mic_symbol = (ImageView) findViewById(R.id.audio_mic_symbol);


        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        tv_audio_filename = (TextView) findViewById(R.id.tv_filename);

        // tv_size and tv_media_size both look up R.id.tv_media_size, so they are the same label
        // and either name updates it.
        tv_size = (TextView) findViewById(R.id.tv_media_size);
        tv_size.setTypeface(mRegular);

        tvDuartion = (TextView) findViewById(R.id.tv_duration_time);
        tvDuartion.setTypeface(mRegular);

        tvDurationComplete = (TextView) findViewById(R.id.tv_duration_time_total);
        tvDurationComplete.setTypeface(mRegular);

        // Play and pause are both wired here; setPlayerState toggles which one is visible once
        // playback starts or pauses.
        iv_play.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);


        // Each status list gets its own vertical LinearLayoutManager; setHasFixedSize tells
        // RecyclerView that item changes do not resize the list itself.
        lv_played = (RecyclerView) findViewById(R.id.rv_played);
        lv_read = (RecyclerView) findViewById(R.id.rv_read);
        lv_delivered = (RecyclerView) findViewById(R.id.rv_deliver);

        lv_played.setLayoutManager(new LinearLayoutManager(this));
        lv_played.setHasFixedSize(true);

        lv_read.setLayoutManager(new LinearLayoutManager(this));
        lv_read.setHasFixedSize(true);

        lv_delivered.setLayoutManager(new LinearLayoutManager(this));
        lv_delivered.setHasFixedSize(true);

        // The "N remaining" label is clickable so users can expand the list of recipients that
        // have not acknowledged yet.
        tv_deliveryTime.setOnClickListener(this);

        // lv_sent shows recipients with no acknowledgement; ll_sentLayout wraps it and starts in
        // whatever visibility the layout declares.
        lv_sent = (RecyclerView) findViewById(R.id.rv_sent);
        lv_sent.setLayoutManager(new LinearLayoutManager(this));
        lv_sent.setHasFixedSize(true);
        tv_sent = (TextView) findViewById(R.id.tv_sent);
        tv_sent.setTypeface(mRegular);
        ll_sentLayout = (LinearLayout) findViewById(R.id.ll_sentLayout);

        // priority markers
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
        iv_statusimg = (ImageView) findViewById(R.id.iv_statusimg);
        tv_priority_gif = (TextView) findViewById(R.id.tv_priority_gif);
        tv_priority_gif.setTypeface(mRegular);
        gif_imgview = (ImageView) findViewById(R.id.gif_imgview);
        iv_gif_icon = (ImageView) findViewById(R.id.iv_gif_icon);

        tv_edited = (TextView) findViewById(R.id.tv_edited);
        tv_edited.setTypeface(mRegular);
        tv_edited_sec = (TextView) findViewById(R.id.tv_edited_sec);
        tv_edited_sec.setTypeface(mRegular);
        tv_edit_message_img = (TextView) findViewById(R.id.tv_edit_message_img);
        tv_edit_message_img.setTypeface(mRegular);
        tv_edit_message_doc = (TextView) findViewById(R.id.tv_edit_message_doc);
        tv_edit_message_doc.setTypeface(mRegular);
        tv_edit_message_gif = (TextView) findViewById(R.id.tv_edit_message_gif);
        tv_edit_message_gif.setTypeface(mRegular);
        tv_edit_message_audio = (TextView) findViewById(R.id.tv_edit_message_audio);
        tv_edit_message_audio.setTypeface(mRegular);
        page_count = (TextView) findViewById(R.id.page_count);
        page_count.setTypeface(mRegular);
        // Same id as tv_size above, so this field and tv_size name one view.
        tv_media_size = (TextView) findViewById(R.id.tv_media_size);
        tv_media_size.setTypeface(mRegular);
        contact_img = (ImageView) findViewById(R.id.contact_img);
        tv_msg_dummy = (TextView) findViewById(R.id.tv_msg_dummy);

        // The home bar just closes the screen.
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
    }

    /**
     * Dispatches every click registered with this listener by view id. Location and directions
     * reparse the JSON message each time. The document and audio cases resolve local files, trying
     * the sent folder first.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_home:
                finish();
                break;
            case R.id.chat_img:
                if (chatData != null) {
                    // The local mediaType shadows the field and is read fresh from chatData. A
                    // null type goes to the media viewer.
                    String mediaType = chatData.getMediaType();
                    if (mediaType != null && mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        playVideo(chatData, "");
                    } else {
                        sendDataonClick(chatData, "");
                    }
                }
                break;
            case R.id.iv_map:
                openLoc();
                break;
            case R.id.car_loc:
                startDirection("d");
                break;
            case R.id.bus_loc:
                startDirection("r");
                break;
            case R.id.walk_loc:
                startDirection("w");
                break;
            // Passes the message, which for name cards is the stored vcf path, with import set to
            // false.
            case R.id.ll_namecard:
                try {
                    String imagePath = chatData.getMessage();
                    intent = new Intent(this, Namecard.class);
                    intent.putExtra("storage_path", imagePath);
                    intent.putExtra("import", false);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_doc:
                if (chatData != null) {
                    // Tries the sent-documents path first. If that file is missing it switches to
                    // the received path without checking it, and displayDocument then shows a
                    // toast when that file is missing too.
                    String selectedDocUri = MethodHelper.getSentDocFilePath(this, chatData.getMessage());
                    if (selectedDocUri != null && !TextUtils.isEmpty(selectedDocUri)) {
                        File file = new File(selectedDocUri);
                        if (!file.exists()) {
                            selectedDocUri = MethodHelper.getReceivedDocFilePath(this, chatData.getMessage());
                        }
                        displayDocument(selectedDocUri);
                    } else {
                        Toast.makeText(this, "File path is incorrect.", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            // Starts playback only when the controller for this chat is idle, so repeated taps do
            // not restart the track.
            case R.id.iv_play:
                try {
                    if (!AudioController.getInstance(chatData).isPlaying()) {
                        // Sent audio lives under Media/Audio/Sent, received audio directly under
                        // Media/Audio. The sent path is tried first and the received one used if
                        // it is missing.
                        String rootpath = MethodHelper.getRootPath(this);
                        String filepathPlay = rootpath + "/Media/Audio/Sent/" + chatData.getMessage();
                        File file = new File(filepathPlay);
                        if (!file.exists()) {
                            filepathPlay = rootpath + "/Media/Audio/" + chatData.getMessage();
                        }
                        // The controller is bound to the play and pause icons, the seek bar and
                        // both time labels before play, so it can drive them during playback.
                        AudioController.getInstance(chatData).init(this, Uri.fromFile(new File(filepathPlay))).setPlayView(iv_play).setPauseView(iv_pause).setSeekBar(seekBar).setRuntimeView(
                                tvDuartion).setTotalTimeView(tvDurationComplete).play(chatData);
                        // The state is recorded on chatData so setPlayerState can choose which
                        // icon to show.
                        chatData.setPlayerState(PlayerState.PLAYING);
                        setPlayerState(chatData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Pausing goes through the same per-chat controller instance that play used.
            case R.id.iv_pause:
                try {
                    AudioController.getInstance(chatData).pause();
                    chatData.setPlayerState(PlayerState.PAUSED);
                    setPlayerState(chatData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Shows or hides the pending list and flips the arrow between its down and up
            // drawables. The ll_arrow case below does exactly the same.
            case R.id.tv_delivery_time:
                if (ll_sentLayout.getVisibility() == View.VISIBLE) {
                    ll_sentLayout.setVisibility(View.GONE);
                    iv_arrow.setBackgroundResource(R.drawable.taskciclewhite);
                } else {
                    ll_sentLayout.setVisibility(View.VISIBLE);
                    iv_arrow.setBackgroundResource(R.drawable.taskcircle_up);
                }

                break;

            case R.id.ll_arrow:
                if (ll_sentLayout.getVisibility() == View.VISIBLE) {
                    ll_sentLayout.setVisibility(View.GONE);
                    iv_arrow.setBackgroundResource(R.drawable.taskciclewhite);
                } else {
                    ll_sentLayout.setVisibility(View.VISIBLE);
                    iv_arrow.setBackgroundResource(R.drawable.taskcircle_up);
                }
                break;
        }
    }

    /**
     * Reads the ChatData extra and builds contactList from a comma-separated number string. Any
     * exception is printed and leaves chatData and contactList as far as they got.
     */
    private void getExtras() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.getSerializable returns null when the extra is missing, leaving chatData
                // null for onCreate.
                chatData = (ChatData) bundle.getSerializable("chatData");
                if (chatData != null) {
                    String contacts = chatData.getInfoContacts();
                    // The recipients stored on the message are preferred. When that string is
                    // empty, the group's current member numbers are read from the database by the
                    // group's id.
                    if (contacts == null || TextUtils.isEmpty(contacts)) {
                        contacts = dbHelper.getGroupContactnos(chatData.getContactUandMeId());
                    }
                    // "a,b,c" becomes three entries. With no comma the whole string, even a null
                    // one, becomes the single entry, so contactSize is 1.
                    if (contacts != null && contacts.contains(",")) {
                        contactList = new ArrayList<>(Arrays.asList(contacts.split(",")));
                    } else {
                        contactList = new ArrayList<>();
                        contactList.add(contacts);
                    }
                    // Captured before refreshData removes the master number or any acknowledged
                    // number, so it is the full recipient count the "remaining" figures subtract
                    // from.
                    contactSize = contactList.size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the delivery, read and played strings, each a comma-separated list of "number/time"
     * entries, into the maps and lists. It then sets the "remaining" labels and adapters. A number
     * moves from delivered to read to played as later strings mention it, so each recipient ends
     * up in exactly one stage list. Any exception is caught and printed.
     */
    private void refreshData(ChatData mData) {
        try {
            // All maps are recreated on each call, so refreshes triggered by the receiver never
            // accumulate stale entries. contactList, by contrast, is only ever shrunk.
            deliveryTimeHashMap = new HashMap<>();

            readTimeHasMap = new HashMap<>();

            deliverHashMap = new HashMap<>();

            readHashMap = new HashMap<>();

            playedHashMap = new HashMap<>();


            // Fresh empty lists; each is replaced by map values only if its map has entries.
            playedList = new ArrayList<>();
            readList = new ArrayList<>();
            delieveryList = new ArrayList<>();

            // Sets isAudio here as well, so the played section is built even when refreshData runs
            // before fillData marks the type.
            String messageType = mData.getMediaType();
            if (messageType != null && (messageType.equalsIgnoreCase(MediaType.AUDIO.toString()) || messageType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString()))) {
                isAudio = true;
            }


            // List.remove(Object) drops only the first occurrence, so a duplicated master number
            // would leave one copy as pending.
            if (contactList != null && masterNumber != null && contactList.contains(masterNumber)) {
                contactList.remove(masterNumber);
            }

            // "111/t1,222/t2" yields deliverHashMap {111: "111/t1", 222: "222/t2"}, and both
            // numbers leave contactList. An entry without "/" uses the whole entry as the number.
            // A string with neither "," nor "/" is ignored.
            String deliveryTime = mData.getDeliveryTime();
            if (deliveryTime != null && deliveryTime.contains(",")) {
                String[] dTime = deliveryTime.split(",");
                for (int i = 0; i < dTime.length; i++) {
                    String deTime = dTime[i];
                    String number = deTime.split("/")[0];
                    deliverHashMap.put(number, deTime);
                    if (contactList != null && contactList.contains(number)) {
                        contactList.remove(number);
                    }
                }
            } else if (deliveryTime != null && deliveryTime.contains("/")) {
                // The single-entry case; the whole string is the map value.
                String number = deliveryTime.split("/")[0];
                deliverHashMap.put(number, deliveryTime);
                if (contactList != null && contactList.contains(number)) {
                    contactList.remove(number);
                }
            }

            // The +1 counts the sender. With contactSize 5 and 2 delivered, 5 is not 3, so the
            // label reads "2 remaining". When every recipient is delivered the label and arrow are
            // hidden.
            if (deliverHashMap != null && deliverHashMap.size() > 0) {
                int size = deliverHashMap.size() + 1;
                if (contactSize == size) {
                    tv_deliveryTime.setVisibility(View.GONE);
                    iv_arrow.setVisibility(View.GONE);
                } else {
                    size = contactSize - size;
                    tv_deliveryTime.setText(size + " remaining");
                }
            } else {
                // No delivery entries: everyone except the sender is still waiting, contactSize -
                // 1. With contactSize 1 the label keeps its layout text.
                if (contactSize > 1) {
                    tv_deliveryTime.setText((contactSize - 1) + " remaining");
                }

            }


            // Each read number is moved out of deliverHashMap, keeping only its delivery time.
            // With {111: "111/t1"} and read "111/t2", deliveryTimeHashMap gets 111 to "t1",
            // deliverHashMap loses 111, and readHashMap gets 111 to "111/t2".
            String readTime = mData.getReadTime();
            if (readTime != null && readTime.contains(",")) {
                String[] dTime = readTime.split(",");
                for (int i = 0; i < dTime.length; i++) {
                    String deTime = dTime[i];
                    String number = deTime.split("/")[0];
                    if (deliverHashMap != null && deliverHashMap.size() > 0 && deliverHashMap.containsKey(number)) {
                        String value = deliverHashMap.get(number);
                        if (value != null && value.contains("/")) {
                            String[] dTime2 = value.split("/");
                            // dTime2[1] is the text between the first and second "/", so only a
                            // time without slashes survives whole.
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
                // The single read entry gets the same move-and-keep-time treatment as in the loop
                // above.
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


            // Counted after the moves, so only recipients whose latest stage is read are included.
            // When read plus the sender equals contactSize, the read count and the whole delivered
            // section are hidden.
            if (readHashMap != null && readHashMap.size() > 0) {
                int size = readHashMap.size() + 1;
                if (contactSize == size) {
                    tv_readTime.setVisibility(View.GONE);
                    ll_delivery.setVisibility(View.GONE);
                } else {
                    size = contactSize - size;
                    tv_readTime.setText(size + " remaining");
                }
            } else {
                if (contactSize > 1) {
                    tv_readTime.setText((contactSize - 1) + " remaining");
                }

            }


            // Played status exists only for audio. Played numbers move out of readHashMap the same
            // way read numbers moved out of deliverHashMap, with the read time kept in
            // readTimeHasMap.
            if (isAudio) {

                String playedTime = mData.getPlayedTime();
                if (playedTime != null && playedTime.contains(",")) {
                    String[] dTime = playedTime.split(",");
                    for (int i = 0; i < dTime.length; i++) {
                        String deTime = dTime[i];
                        String number = deTime.split("/")[0];

                        // A number played without a read entry goes straight into playedHashMap
                        // and gets no read time, so its PlayedAdapter row cannot expand.
                        if (readHashMap != null && readHashMap.size() > 0 && readHashMap.containsKey(number)) {
                            String value = readHashMap.get(number);
                            if (value != null && value.contains("/")) {
                                String[] dTime2 = value.split("/");
                                readTimeHasMap.put(number, dTime2[1]);
                            }
                            readHashMap.remove(number);
                        }
                        playedHashMap.put(number, deTime);
                        if (contactList != null && contactList.contains(number)) {
                            contactList.remove(number);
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
                    // HashMap.values() has no defined order, so rows are neither sorted by time
                    // nor by number.
                    playedList = new ArrayList<>(playedHashMap.values());
                }

                // Same arithmetic as the other stages. With contactSize 4 and 3 played, 4 equals
                // 3+1, so the played count and the read section are hidden because everyone has
                // played.
                if (playedList != null && playedList.size() > 0) {

                    int size = playedList.size() + 1;
                    if (contactSize == size) {
                        tv_playedTime.setVisibility(View.GONE);
                        ll_read.setVisibility(View.GONE);
                    } else {
                        size = contactSize - size;
                        tv_playedTime.setText(size + " remaining");
                    }

                    lv_played.setVisibility(View.VISIBLE);
                    // A new adapter is built on every refresh rather than updating the old one in
                    // place.
                    PlayedAdapter mPlayedAdapter = new PlayedAdapter(this, playedList);
                    lv_played.setAdapter(mPlayedAdapter);
                } else {
                    if (contactSize > 1) {
                        tv_playedTime.setText((contactSize - 1) + " remaining");
                    }

                }
            }


            // Taken after the played step, so recipients who have played are not listed again as
            // read.
            if (readHashMap != null && readHashMap.size() > 0) {
                readList = new ArrayList<>(readHashMap.values());
            }

            // An empty list hides the read RecyclerView entirely.
            if (readList != null && readList.size() > 0) {
                lv_read.setVisibility(View.VISIBLE);
                ReadAdapter mReadAdapter = new ReadAdapter(this, readList);
                lv_read.setAdapter(mReadAdapter);
            } else {
                lv_read.setVisibility(View.GONE);
            }


            // Taken after the read step, so only recipients whose latest stage is delivered
            // appear.
            if (deliverHashMap != null && deliverHashMap.size() > 0) {
                delieveryList = new ArrayList<>(deliverHashMap.values());
            }

            if (delieveryList != null && delieveryList.size() > 0) {
                lv_delivered.setVisibility(View.VISIBLE);
                DeliveryAdapter mDeliveryAdapter = new DeliveryAdapter(this, delieveryList);
                lv_delivered.setAdapter(mDeliveryAdapter);
            } else {
                lv_delivered.setVisibility(View.GONE);
            }


            // Whatever no delivery, read or played entry removed is still pending. When nothing is
            // pending, the list, its count, the arrow and the wrapper are all hidden.
            if (contactList != null && contactList.size() > 0) {
                lv_sent.setVisibility(View.VISIBLE);
                SentAdapter mDeliveryAdapter = new SentAdapter(this, contactList);
                lv_sent.setAdapter(mDeliveryAdapter);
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
     * Renders the message bubble for the held chatData. It first calls refreshData, then branches
     * on the media type to fill previews, file names, sizes, durations, priority and edited
     * markers, the status icon and the time.
     */
    private void fillData() {
        try {
            if (chatData != null) {
                String messageType = chatData.getMediaType();
                String mesgStatus = chatData.getMessageStatus();
                String mesg = chatData.getMessage();
                boolean isPriority = chatData.isPriority();
                // Recipient lists are built before the bubble so the status sections are populated
                // even if a media branch below throws.
                refreshData(chatData);

                // Only a non-null media type reaches the branches below. The final else treats any
                // non-null type not matched earlier as text, so a null type renders no bubble
                // content at all.
                if (messageType != null) {
                    if (messageType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        // Each branch shows its own priority label and marker view, since each
                        // layout has a separate pair for its bubble type.
                        if (isPriority) {
                            tv_priority_audio.setVisibility(View.VISIBLE);
                            audio_prority_view.setVisibility(View.VISIBLE);
                        }
                        // An edited audio message shows the edited marker and the caption beneath
                        // the bubble.
                        if (chatData.isEdited()) {
                            tv_edited_sec.setVisibility(View.VISIBLE);
                            tv_edit_message_audio.setVisibility(View.VISIBLE);
                            tv_edit_message_audio.setText(chatData.getCaption());
                        }
                        // Media branches hide the text row and use the media time row with
                        // iv_img_status, not the text layout's iv_msg_status.
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);

                        // The played section is made visible only for audio; refreshData fills it.
                        ll_played.setVisibility(View.VISIBLE);

                        ll_audio.setVisibility(View.VISIBLE);

                        isAudio = true;


                        // Media bubbles change the icon only for DELIVERED, READ and PLAYED, with
                        // PLAYED shown as read. Other statuses keep the layout's default icon.
                        if (mesgStatus != null) {

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            }
                        }


                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));


                        // Shows the bare name. Text up to the first underscore is dropped, then
                        // the last extension, so "123_my_song.mp3" becomes "my_song".
                        if (mesg != null && !TextUtils.isEmpty(mesg)) {
                            if (mesg.contains("_")) {
                                mesg = mesg.substring(mesg.indexOf("_") + 1, mesg.length());
                            }
                            if (mesg.contains(".")) {
                                mesg = mesg.substring(0, mesg.lastIndexOf("."));
                            }

                            tv_audio_filename.setText(mesg);
                        }
                        // The size comes from MethodHelper.convertSize on the stored media size;
                        // tv_size is the same view as tv_media_size.
                        String size = MethodHelper.convertSize(chatData.getMediaSize());
                        tv_size.setText(size);

                        // The stored duration is in seconds and is multiplied by 1000 for the
                        // millisecond-based formatter. A result of "00:00" hides both time labels.
                        String durationString = MethodHelper.getDuration(chatData.getDuration() * 1000L);

                        // Otherwise the progress label starts at "00:00" and the total shows the
                        // formatted duration until playback updates them.
                        if (durationString.equalsIgnoreCase("00:00")) {
                            tvDuartion.setVisibility(View.GONE);
                            tvDurationComplete.setVisibility(View.GONE);
                        } else {
                            tvDuartion.setVisibility(View.VISIBLE);
                            tvDurationComplete.setVisibility(View.VISIBLE);

                            tvDuartion.setText("00:00");
                            tvDurationComplete.setText(durationString);
                        }


                    }


                    ////IMAGE

                    else if (messageType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        if (isPriority) {
                            tv_priority_img.setVisibility(View.VISIBLE);
                            img_prority_view.setVisibility(View.VISIBLE);
                        }
                        if (chatData.isEdited()) {
                            tv_edited_sec.setVisibility(View.VISIBLE);
                            tv_edit_message_img.setVisibility(View.VISIBLE);
                            tv_edit_message_img.setText(chatData.getCaption());
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_img.setVisibility(View.VISIBLE);
                        // The root path plus the message name locates the image. Own messages live
                        // under Images/Sent, received ones directly under Images.
                        String rootpath = MethodHelper.getRootPath(this);
                        String filepath;
                        if (chatData.isCompose()) {
                            filepath = rootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            filepath = rootpath + "/Media/Images/" + mesg;
                        }

                        // Same status-icon mapping as the audio branch.
                        if (mesgStatus != null) {

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                iv_img_status.setImageResource(R.drawable.read);

                            }
                        }


                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                        // 80 percent of the stored width using integer division: 1080 gives 1080 -
                        // 216 = 864, and the default 200 gives 160.
                        int width = mwidth - (mwidth / 5);
                        // Tablets measure the live display size to decide between the small-tablet
                        // and large-tablet sizing.
                        if (isTablet) {
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int displaywidth = size.x;
                            int displayheight = size.y;

                            // Either dimension pair counts as a small tablet, so the test holds in
                            // both orientations: 1280 by 800 or 800 by 1280 both pass, while 1920
                            // by 1200 does not.
                            if (displaywidth < 1300 && displayheight <= 800 || displaywidth <= 800 && displayheight < 1300) {
                                // Half of the 80 percent width; mwidth / 5 is an integer before
                                // scaling. 1080 gives 540 - 108 = 432.
                                width = (int) ((mwidth * 0.5) - (mwidth / 5 * 0.5));
                                // On small tablets the image always takes its stored height. The
                                // video frame is capped at 400 for heights above 500 and otherwise
                                // matches the height.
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
                            } else {
                                // Large tablets use 40 percent of the 80 percent width. 1080 gives
                                // 432 - 86.4, truncated to 345.
                                int imgwidth = (int) ((mwidth * 0.4) - (mwidth / 5 * 0.4));
                                // Heights above 800 are fixed at 600. From 401 to 800 the image
                                // loses 250 and the frame is 100 taller, so 600 becomes 350 and
                                // 450. From 201 to 400 the image loses 50. Smaller heights are
                                // kept as stored.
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
                            }
                        } else {
                            // Phones: a stored height between 1 and 199 is replaced by a fixed 600
                            // on the highest density and 300 otherwise, so tiny images still get a
                            // visible bubble.
                            if (chatData.getHeight() > 0 && chatData.getHeight() < 200) {
                                if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                                } else {
                                    iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 300));
                                    frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                                }
                            } else if (chatData.getHeight() > 0) {

                                // For taller images the image keeps its stored height. Only the
                                // frame height varies with density: 800, 600 or wrap on the
                                // highest density, 500, 400 or wrap on the next, and 300, 300 or
                                // wrap below.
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
                                // A stored height of 0 or less falls back to 500 for both the
                                // image and the frame.
                                iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 500));
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
                            }
                        }


                        // Glide loads the local file as a bitmap; a missing file simply leaves the
                        // view without an image.
                        Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(iv_img);


                    }

                    ////VIDEO

                    else if (messageType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        if (isPriority) {
                            tv_priority_img.setVisibility(View.VISIBLE);
                            img_prority_view.setVisibility(View.VISIBLE);
                        }
                        if (chatData.isEdited()) {
                            tv_edited_sec.setVisibility(View.VISIBLE);
                            tv_edit_message_img.setVisibility(View.VISIBLE);
                            tv_edit_message_img.setText(chatData.getCaption());
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_img.setVisibility(View.VISIBLE);
                        // The video branch reuses the image layout and overlays the play icon on
                        // the thumbnail.
                        iv_video_play_icon.setVisibility(View.VISIBLE);
                        // The base-thumb string may be a file path, an http or https URL, or
                        // Base64 image data; the loading cascade below tries those three in turn.
                        String mPath = chatData.getBaseThumb();

                        File file;
                        if (mPath != null && !TextUtils.isEmpty(mPath)) {
                            file = new File(mPath);
                        } else {
                            // With no thumbnail stored, the sent video file itself is used as the
                            // preview source.
                            mPath = MethodHelper.getRootPath(context) + "/Media/Video/Sent/" + mesg;
                            file = new File(mPath);
                        }


                        if (mesgStatus != null) {

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {

                                iv_img_status.setImageResource(R.drawable.read);
                            }
                        }


                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        // This local shadows the mwidth field with the live screen width, so video
                        // sizing ignores the stored width preference.
                        int mwidth = size.x;
                        int height = size.y;
                        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
                        layout.copyFrom(getWindow().getAttributes());

                        int width;
                        // Small tablets use a fixed width of 400 and large ones 700; phones use 80
                        // percent of the screen width, so 1080 gives 864.
                        if (isTablet) {
                            if (mwidth < 1300 && height <= 800 || mwidth <= 800 && height < 1300) {
                                width = 400;
                            } else {
                                width = 700;
                            }
                        } else {
                            width = mwidth - (mwidth / 5);
                        }

                        // Only the small-tablet case resizes the image view itself, to a height of
                        // 600. Elsewhere only the frame height changes, stepping 600, 500 or 300
                        // by density on phones.
                        if (isTablet) {
                            if (mwidth < 1300 && height <= 800 || mwidth <= 800 && height < 1300) {
                                iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
                            } else {

                                // Large tablets keep the image view's layout size and give the
                                // frame a fixed height of 550.
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 550));
                            }
                        } else {
                            // On phones the frame height steps down with density: 600 on the
                            // highest density, 500 on the next, and 300 otherwise, including the
                            // default 0.
                            if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
                            } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
                            } else {
                                frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
                            }
                        }


                        // A readable local file wins. Then a string starting with "http:" or
                        // "https:" is loaded as a URL. Anything else is decoded as Base64 image
                        // bytes.
                        if (file != null && file.exists()) {
                            Glide.with(getApplicationContext()).load(file).asBitmap().into(iv_img);
                        } else if (mPath != null && !TextUtils.isEmpty(mPath) && (mPath.startsWith("http:") || mPath.startsWith("https:"))) {
                            // Glide fetches the remote thumbnail itself; no local copy is written
                            // here.
                            Glide.with(getApplicationContext()).load(mPath).asBitmap().into(iv_img);

                        } else {
                            try {
                                // A string that is not valid Base64 makes decode throw, and the
                                // catch leaves the thumbnail empty.
                                byte[] bytes = Base64.decode(mPath, Base64.DEFAULT);
                                Glide.with(getApplicationContext()).load(bytes).asBitmap().into(iv_img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    ////sticker
                    else if (messageType.equalsIgnoreCase(MediaType.STICKER.toString())) {
                        if (isPriority) {
                            tv_priority_sticker.setVisibility(View.VISIBLE);
                            sticker_prority_view.setVisibility(View.VISIBLE);
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);

                        ll_sticker.setVisibility(View.VISIBLE);
                        if (mesgStatus != null) {

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                iv_img_status.setImageResource(R.drawable.read);

                            }
                        }


                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                        // The sticker source is either a full http or https URL or a path relative
                        // to the app's root folder.
                        String url = chatData.getBaseThumb();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String rootpath = MethodHelper.getRootPath(context);
                            String imageUrl1 = null;
                            // Relative paths are tried on disk first. Only when the file is
                            // missing is the path appended to the server base, so cached stickers
                            // never hit the network.
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                String filePath = rootpath + "/" + url;
                                File file = new File(filePath);

                                if (file.exists()) {
                                    iv_sticker.setImageURI(Uri.fromFile(file));
                                } else {
                                    imageUrl1 = UandMeApplication.server + url;
                                }
                            } else {
                                imageUrl1 = url;
                            }

                            // Reaching this point requires the loader that onCreate fetched for
                            // sticker layouts.
                            if (imageUrl1 != null) {
                                // The first request sets the bitmap on a successful response and
                                // ignores errors.
                                imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                                        if (response != null && response.getBitmap() != null) {
                                            iv_sticker.setImageBitmap(response.getBitmap());
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                // A second request for the same URL goes through Volley's stock
                                // listener, which shows sticker_loading while pending and on
                                // error, and the bitmap once loaded.
                                imageLoader.get(imageUrl1, ImageLoader.getImageListener(iv_sticker,
                                        R.drawable.sticker_loading, R.drawable.sticker_loading));
                            }

                        }
                    }


                    ////location
                    else if (messageType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        if (isPriority) {
                            tv_priority_map.setVisibility(View.VISIBLE);
                            map_prority_view.setVisibility(View.VISIBLE);
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_map.setVisibility(View.VISIBLE);

                        if (mesgStatus != null) {

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                iv_img_status.setImageResource(R.drawable.read);

                            }
                        }


                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
                        try {
                            // The message is JSON with a "locationobject" holding "lati", "longi",
                            // "locationname" and "locationaddress". Any missing key or bad JSON is
                            // caught and printed.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "";
                            // Builds a static map image URL with a marker at "lat,lng". The map is
                            // requested before the name and address are read, so a missing name
                            // still leaves the preview.
                            url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|" + obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
                            if (url != null) {
                                // Loaded at 200 by 200 through the application's shared image
                                // helper.
                                UandMeApplication.displayimage(this, url, iv_map, false, false, 200, 200, null);
                            }

                            // A missing name stops here, so the address is then left unset too.
                            tv_loc_name.setText(obj.getJSONObject("locationobject").getString("locationname"));
                            tv_loc_address.setText(obj.getJSONObject("locationobject").getString("locationaddress"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    ////VCARD
                    else if (messageType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        if (isPriority) {
                            tv_priority_namecard.setVisibility(View.VISIBLE);
                            namecard_prority_view.setVisibility(View.VISIBLE);
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_namecard.setVisibility(View.VISIBLE);
                        // Parses the stored vcf at the message path; a null result leaves the
                        // card's name, number and photo as the layout defines them.
                        VcfContact.DataContact dc = dbHelper.doImport(chatData.getMessage(), true, this);
                        if (dc != null) {
                            byte[] img_byte = dc.getImg();
                            // Photo bytes from the card are decoded by Glide. With no bytes, or if
                            // the load throws, the first default avatar drawable is shown instead.
                            if (img_byte != null) {
                                try {
                                    Glide.with(context).load(img_byte).into(contact_img);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    contact_img.setImageResource(UandMeApplication.drawableArray[0]);
                                }

                            } else {
                                contact_img.setImageResource(UandMeApplication.drawableArray[0]);
                            }
                            // A base thumb starting with "http" is loaded after the card photo and
                            // replaces it in the same view.
                            if (chatData.getBaseThumb() != null) {
                                if (chatData.getBaseThumb().startsWith("http")) {
                                    Glide.with(context.getApplicationContext()).load(chatData.getBaseThumb()).into(contact_img);
                                }
                            }
                            // Only the card's name and one phone number are shown.
                            String number = dc.getPhone_no();
                            tv_contact_name.setText(dc.getName());
                            tv_number.setText(number);

                        }


                        if (mesgStatus != null) {

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                iv_img_status.setImageResource(R.drawable.read);

                            }
                        }


                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
                    }
                    ////DOC
                    else if (messageType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        if (isPriority) {
                            tv_priority_doc.setVisibility(View.VISIBLE);
                            doc_prority_view.setVisibility(View.VISIBLE);
                        }
                        if (chatData.isEdited()) {
                            tv_edited_sec.setVisibility(View.VISIBLE);
                            tv_edit_message_doc.setVisibility(View.VISIBLE);
                            tv_edit_message_doc.setText(chatData.getCaption());
                        }

                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_doc.setVisibility(View.VISIBLE);
                        // Page count starts hidden; only the PDF branch reveals it.
                        page_count.setVisibility(View.GONE);
                        // Keeps the part after the last underscore, then drops the extension:
                        // "123_report_final.pdf" becomes "final". This differs from audio, which
                        // cuts at the first underscore.
                        String fileName = chatData.getMessage();
                        fileName = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }


                        tv_file_name.setText("" + fileName);
                        tv_media_size.setText(MethodHelper.convertSize(chatData.getMediaSize()));
                        String selectedDocUri = chatData.getMessage();
                        // Bubble background and icon are chosen by extension with a case-sensitive
                        // endsWith, so "REPORT.PDF" falls through to the generic file icon.
                        if (selectedDocUri != null) {
                            // Only PDFs get a preview image and page count.
                            if (selectedDocUri.endsWith(".pdf")) {
                                ll_doc.setBackgroundResource(R.drawable.pdf_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.pdf);
                                // The thumbnail is re-read from the database by chat id and stored
                                // back on chatData before use.
                                String base = dbHelper.getChatBaseThumb(chatData.getId());
                                chatData.setBaseThumb(base);
                                ll_document_img.setVisibility(View.VISIBLE);
                                page_count.setVisibility(View.VISIBLE);
                                // The page count is stored in the audio image path field and shown
                                // as "<n> pages".
                                if (chatData.getAudioImagePath() != null) {
                                    page_count.setText(chatData.getAudioImagePath() + " pages");
                                }
                                // The thumbnail is Base64 image data, decoded to bytes for Glide.
                                if (!TextUtils.isEmpty(chatData.getBaseThumb())) {
                                    byte[] path = Base64.decode(chatData.getBaseThumb(), Base64.DEFAULT);
                                    // The target subclass only forwards onResourceReady to its
                                    // parent, which puts the drawable into doc_pic.
                                    Glide.with(context.getApplicationContext()).load(path).into(new GlideDrawableImageViewTarget(doc_pic) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation animation) {
                                            super.onResourceReady(resource, animation);
                                        }
                                    });
                                }

                            } else if (selectedDocUri.endsWith(".doc") || selectedDocUri.endsWith(".docx")) {
                                // Word, spreadsheet and presentation extensions each get their own
                                // bubble and icon. The padding is the same in every branch.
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
                                // Any other extension gets the generic bubble and file icon.
                                ll_doc.setBackgroundResource(R.drawable.new_bubble_right);
                                ll_doc.setPadding(15, 10, 30, 10);
                                iv_doc.setImageResource(R.drawable.file_other);
                            }
                        }

                        if (mesgStatus != null) {

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                iv_img_status.setImageResource(R.drawable.read);

                            }
                        }

                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));

                    } else if (messageType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        if (isPriority) {
                            tv_priority_audio.setVisibility(View.VISIBLE);
                            audio_prority_view.setVisibility(View.VISIBLE);
                        }
                        if (chatData.isEdited()) {
                            tv_edited_sec.setVisibility(View.VISIBLE);
                            tv_edit_message_audio.setVisibility(View.VISIBLE);
                            tv_edit_message_audio.setText(chatData.getCaption());
                        }
                        ll_text.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        ll_played.setVisibility(View.VISIBLE);
                        ll_audio.setVisibility(View.VISIBLE);
                        // Voice recordings show the microphone symbol instead of the music symbol
                        // and a fixed title rather than a file name.
                        iv_mic_symbol.setVisibility(View.VISIBLE);
                        iv_music_symbol.setVisibility(View.GONE);
                        // The fixed label replaces a file name, since recordings carry no
                        // user-facing one.
                        String rec = "Voice Chat";
                        tv_audio_filename.setText(rec.toString());
                        String size = MethodHelper.convertSize(chatData.getMediaSize());
                        tv_size.setText(size);

                        // Same duration rule as the audio branch: seconds times 1000, and "00:00"
                        // hides both labels.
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

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                iv_img_status.setImageResource(R.drawable.read);

                            }
                        }


                        // Set for consistency with AUDIO; refreshData has already set it from the
                        // media type.
                        isAudio = true;
                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
                    }
//////URL_CONTENT

                    else if (messageType.equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                        if (isPriority) {
                            tv_priority_flur.setVisibility(View.VISIBLE);
                            flur_prority_view.setVisibility(View.VISIBLE);
                        }
                        // Link cards show only the preview card; they use the plain info layout
                        // chosen in onCreate.
                        ll_text.setVisibility(View.GONE);
                        ll_flur.setVisibility(View.VISIBLE);
                        String author = chatData.getAuthor();


                        String linkTitle = chatData.getLinkTitle();

                        // The author string is rendered from HTML and joined to the title with " |
                        // ". Without an author only the title shows.
                        if (author != null) {
                            tv_link_title.setText(linkTitle + " | " + Html.fromHtml(author));
                        } else {
                            tv_link_title.setText(linkTitle);
                        }
                        tv_link_description.setText(chatData.getLinkDescription());


                        tv_domain_link.setText(chatData.getLinkUrl());


                        // Turns the message into HTML with the link wrapped in an anchor, and
                        // stores the link in urlString for the card's click handler.
                        String splitStr = chatData.getMessage();
                        String text;
                        // A message starting with "http:" takes its first whitespace-separated
                        // token as the link; anything after it follows as plain text.
                        if (splitStr.startsWith("http:")) {
                            String[] httpSplit = splitStr.split("\\s+", 2);
                            // split with limit 2 keeps the whole remainder as one string, so only
                            // the first token becomes the link.
                            text = "<a href='" + httpSplit[0] + "'> " + httpSplit[0] + " </a>" + (httpSplit.length > 1 ? " " + httpSplit[1] : "");
                            urlString = httpSplit[0];

                        } else {
                            // Otherwise the prefixes are searched in the order "https", "Https",
                            // "http", "Http"; the first one found is used to split the message.
                            if (splitStr.contains("https")) {
                                // split cuts at every occurrence. strSplit[0] is the text before
                                // the first one and strSplit[1] the text up to the next one.
                                String[] strSplit = splitStr.split("https");
                                String firstSplitStr = strSplit[0];
                                String secondSplitStr = strSplit[1].trim();
                                // For "a httpsT b" the pieces are "a " and "T b"; T runs up to the
                                // first space, so urlString becomes "httpsT" and "b" is appended
                                // as plain text.
                                if (secondSplitStr.contains(" ")) {
                                    String[] scndSplit = secondSplitStr.split(" ");
                                    // The anchor's href starts with a space before the prefix; the
                                    // click handler later strips what precedes "http".
                                    text = firstSplitStr + " <a href=' https" + scndSplit[0] + "'>  https" + scndSplit[0] + " </a> " + secondSplitStr.substring(secondSplitStr.indexOf(" ") + 1);
                                    urlString = "https" + scndSplit[0];
                                } else {
                                    // Without a space the rest of the fragment is the whole link.
                                    text = firstSplitStr + " <a href='https" + secondSplitStr + "'> https" + secondSplitStr + " </a>";
                                    urlString = "https" + secondSplitStr;
                                }
                            } else if (splitStr.contains("Https")) {
                                // Same splitting as the "https" case, for the capitalised prefix.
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
                                // Same splitting again for a lowercase "http" found anywhere other
                                // than the start.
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
                        }


                        // Html.fromHtml renders the anchor as link text inside the card.
                        tv_url_link.setText(Html.fromHtml(text));
                        // A failed icon load shows the generic image drawable.
                        Glide.with(this).load(chatData.getIconUrl()).error(R.drawable.jpg_png).into(ivlinkImg);
                        // The thumbnail is drawn at 30 by 30. A null thumbnail hides the view with
                        // INVISIBLE, which keeps its space in the layout.
                        if (chatData.getBaseThumb() != null) {
                            Glide.with(this).load(chatData.getBaseThumb()).override(30, 30).error(R.drawable.jpg_png).into(ivThumbnail);
                        } else {
                            ivThumbnail.setVisibility(View.INVISIBLE);
                        }
                        // Opens urlString in whatever app handles ACTION_VIEW. Failures, including
                        // no handler, are only printed.
                        ll_flur.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (urlString != null && !TextUtils.isEmpty(urlString)) {
                                        // Decodes HTML entities left in the stored link, so an
                                        // encoded ampersand becomes "&" before parsing.
                                        urlString = Html.fromHtml(urlString).toString();
                                        // A link not starting with "http" in any case keeps only
                                        // the text after its first "http", which drops leading
                                        // spaces. A link without "http" at all throws and is
                                        // caught.
                                        if (!urlString.toLowerCase().startsWith("http")) {
                                            String[] strSplit = urlString.split("http");
                                            urlString = "http" + strSplit[1];
                                        } else if (urlString.startsWith("Http")) {
                                            // A capitalised "Http" prefix is lowered so the URI
                                            // parses with a lowercase scheme.
                                            String[] strSplit = urlString.split("Http");
                                            urlString = "http" + strSplit[1];
                                        }
                                        // The intent carries no flags and no explicit package, so
                                        // the system chooses the handler.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                                        startActivity(browserIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    else if (messageType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
                        if (isPriority) {
                            tv_priority_gif.setVisibility(View.VISIBLE);
                            gif_prority_view.setVisibility(View.VISIBLE);
                        }
                        if (chatData.isEdited()) {
                            tv_edited_sec.setVisibility(View.VISIBLE);
                            tv_edit_message_gif.setVisibility(View.VISIBLE);
                            tv_edit_message_gif.setText(chatData.getCaption());
                        }
                        ll_text.setVisibility(View.GONE);
                        // The GIF branch shows its own container, image holder and time row in
                        // place of the text row.
                        ll_gif.setVisibility(View.VISIBLE);
                        ll_gif_img.setVisibility(View.VISIBLE);
                        ll_time.setVisibility(View.VISIBLE);
                        // GIFs are read from the gifimages folder under the root path for both
                        // sent and received messages.
                        String rootpath = MethodHelper.getRootPath(context);
                        if (chatData.isCompose()) {
                            gifFilepath = rootpath + "/gifimages/" + mesg;
                        } else {
                            gifFilepath = rootpath + "/gifimages/" + chatData.getMessage();
                        }
                        // Same width rule as images: 80 percent of the stored width, halved on
                        // small tablets. Large tablets keep the 80 percent width here.
                        int width = mwidth - (mwidth / 5);
                        if (isTablet) {
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int displaywidth = size.x;
                            int displayheight = size.y;
                            // Same either-orientation small-tablet test as in the image branch.
                            if (displaywidth < 1300 && displayheight <= 800 || displaywidth <= 800 && displayheight < 1300) {
                                width = (int) ((mwidth * 0.5) - (mwidth / 5 * 0.5));

                            }
                        }
                        // The image height is the stored height; the frame wraps its content.
                        gif_imgview.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
                        frame_gif.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

                        // The play icon overlays the frame until tapped.
                        iv_gif_icon.setVisibility(View.VISIBLE);

                        try {
                            // Opening the file throws IOException when it is missing or
                            // unreadable. gifFromPath then stays null and the frame stays blank.
                            gifFromPath = new GifDrawable(new File(gifFilepath));
                            gif_imgview.setImageDrawable(gifFromPath);
                            // A media controller is attached to the GIF drawable and anchored to
                            // the image view.
                            MediaController mc = new MediaController(context);
                            mc.setMediaPlayer((GifDrawable) gif_imgview.getDrawable());
                            mc.setAnchorView(gif_imgview);

                            // Stopped immediately, so the first frame shows until the user taps
                            // the play icon.
                            gifFromPath.stop();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        // The tap hides the icon and starts the animation; with no loaded GIF it
                        // only hides the icon.
                        iv_gif_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                iv_gif_icon.setVisibility(View.GONE);
                                if (gifFromPath != null) {
                                    gifFromPath.start();
                                }


                            }
                        });


                        // Unlike the other media branches this mapping covers WAITING rather than
                        // PLAYED, so a PLAYED GIF keeps the layout's default icon.
                        if (mesgStatus != null) {

                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_img_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_img_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.WAITING)) {

                                iv_img_status.setImageResource(R.drawable.waiting);

                            }
                        }


                        tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
                    }

                    ///message
                    else {
                        // Text messages use the info layout's own priority label and marker.
                        if (isPriority) {
                            tv_priority_info.setVisibility(View.VISIBLE);
                            info_prority_view.setVisibility(View.VISIBLE);
                        }
                        // Text messages use tv_edited rather than the media branches' edited label
                        // and caption.
                        if (chatData.isEdited()) {
                            tv_edited.setVisibility(View.VISIBLE);
                        }
                        // The read section is titled for text messages here; other layouts keep
                        // their own titles.
                        tv_read.setText("Read by");

                        // Raw newlines become "<br>" before Html.fromHtml, which would otherwise
                        // collapse them into spaces.
                        if (mesg.contains("\n")) {
                            mesg = mesg.replace("\n", "<br>");
                        }
                        // "&:&" separates an image source from the text: "P&:&hi" loads "P" into
                        // iv_statusimg and shows "hi". A message starting with the separator is
                        // shown whole.
                        if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
                            String funk = mesg.split("&:&")[0];
                            // The -1 limit keeps trailing empty strings, so index 1 exists even
                            // when nothing follows the separator.
                            String finalmsg = mesg.split("&:&", -1)[1];
                            // The hidden dummy view receives the same text as the visible one.
                            iv_statusimg.setVisibility(View.VISIBLE);
                            Glide.with(context.getApplicationContext()).load(funk).into(iv_statusimg);
                            tv_chat_mesg.setText(Html.fromHtml(finalmsg));
                            tv_msg_dummy.setText(Html.fromHtml(finalmsg));
                        } else {
                            iv_statusimg.setVisibility(View.GONE);
                            tv_chat_mesg.setText(Html.fromHtml(mesg));
                            tv_msg_dummy.setText(Html.fromHtml(mesg));
                        }
                        // The text bubble uses the chat-info date format with true, unlike the
                        // media branches' chat-screen time string.
                        tv_msg_time.setText(DateUtil.parseChatInfoDateFormat(chatData.getDate(), true));
                        // The text layout has its own status icon, covering all five statuses.
                        if (mesgStatus != null) {
                            if (mesgStatus.equalsIgnoreCase("" + MessageStatus.DELIVERED)) {
                                iv_msg_status.setImageResource(R.drawable.delivered);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.READ)) {
                                iv_msg_status.setImageResource(R.drawable.read);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.SENT)) {
                                iv_msg_status.setImageResource(R.drawable.sent);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.WAITING)) {
                                iv_msg_status.setImageResource(R.drawable.waiting);
                            } else if (mesgStatus.equalsIgnoreCase("" + MessageStatus.PLAYED)) {
                                // PLAYED shows the delivered icon here, whereas the ack receiver
                                // sets the read icon for PLAYED.
                                iv_msg_status.setImageResource(R.drawable.delivered);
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
     * Opens the full-screen media viewer for this message unless its upload is still in progress,
     * in which case a loading toast is shown.
     */
    private void sendDataonClick(ChatData chatData, String contactAddress) {
        try {
            // The upload queue is checked for an ONGOING entry keyed by this chat's id.
            if (dbHelper.isInQueue(chatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING)) {
                Util.showToast(GroupMessageInfo.this, Util.getStringResourceByName(this, R.string.loading));
            } else {
                // The viewer is given the contact id twice, the message id as both msgId and
                // chatId, and the media and chat types as strings.
                Intent intent = new Intent(this, MediaViewer.class);
                intent.putExtra("usernum", chatData.getContactUandMeId());
                intent.putExtra("toUandMeId", chatData.getContactUandMeId());
                intent.putExtra("username", "TestName");
                // onClick passes an empty string, so the viewer receives an empty profile picture
                // value.
                intent.putExtra("contactProfilePic", contactAddress);
                intent.putExtra("msgId", chatData.getId() + "");
                intent.putExtra("chatId", chatData.getId() + "");
                intent.putExtra("mediaType", chatData.getMediaType());
                intent.putExtra("chatType", chatData.getChatType());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the internal video player on the local file. It is blocked during an ongoing upload
     * and silently does nothing when the file is missing.
     */
    private void playVideo(ChatData chatData, String contactAddress) {
        try {
            if (dbHelper.isInQueue(chatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING)) {
                Util.showToast(GroupMessageInfo.this, Util.getStringResourceByName(this, R.string.loading));
            } else {
                // Re-checks the type, so a non-video message passed here does nothing.
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {
                    try {
                        // The root here comes from the "uandmedirectorypath" preference, not
                        // MethodHelper.getRootPath used elsewhere in this class.
                        String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", this);
                        String filepath;
                        // Messages already holding a mounted path or a Sent-folder path are used
                        // as-is. Anything else is treated as a file name under Media/Video/Sent.
                        if (chatData.getMessage().contains("/mounted/")) {
                            filepath = chatData.getMessage();
                        } else if (chatData.getMessage().contains("Media/Video/Sent")) {
                            filepath = chatData.getMessage();
                        } else {
                            filepath = rootpath + "/Media/Video/Sent/" + chatData.getMessage();
                        }

                        // The flag is set before the existence check, so it is set even when no
                        // player opens.
                        Util.ENABLE_PATTERN = true;
                        File file = null;
                        if (filepath != null) {
                            file = new File(filepath);
                        }

                        // Only an existing file opens the player. The path is passed as an extra,
                        // not as intent data.
                        if (file != null && file.exists()) {
                            Intent tostart = new Intent(this, VideoPlayInternal.class);
                            tostart.putExtra("path", filepath);
                            startActivity(tostart);
                        }
                    } catch (ActivityNotFoundException e) {
                        Util.showToast(GroupMessageInfo.this, Util.getStringResourceByName(this, R.string.Noapp));
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the in-app map for the shared location with the sender's name and the place name. JSON
     * errors are printed and nothing opens.
     */
    private void openLoc() {
        try {
            JSONObject obj = new JSONObject(chatData.getMessage());
            // Latitude and longitude are joined as "lat,lng".
            String latlng = obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject(
                    "locationobject").getString(
                    "longi");
            String location = obj.getJSONObject("locationobject").getString("locationname");
            String contactName = dbHelper.getContactName(chatData.getContactUandMeId());

            // An empty or missing contact name becomes "Unknown".
            if (contactName != null && TextUtils.isEmpty(contactName)) {
                contactName = "Unknown";
            }
            if (contactName == null) {
                contactName = "Unknown";
            }
            // Guards against both coordinates being empty: "," alone has length 1 and does not
            // open the map.
            if (latlng.trim().length() > 1) {
                Intent intent = new Intent(GroupMessageInfo.this, MapActivity.class);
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
     * Passes "lat,lng" and the mode letter from the tapped button to Util.startDirection; JSON
     * errors are printed.
     */
    private void startDirection(String mode) {
        try {
            JSONObject obj = new JSONObject(chatData.getMessage());
            String latlng = obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject(
                    "locationobject").getString(
                    "longi");
            Util.startDirection(latlng, mode, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the play and pause icons, the seek bar and the time labels with chatData's state and
     * position.
     */
    private void setPlayerState(ChatData chatData) {
        try {

            // The paused branch hides only the pause icon. The other branch swaps the play icon
            // for the pause icon.
            if (chatData.getPlayerState() == PlayerState.PAUSED.toString()) {
                iv_pause.setVisibility(View.GONE);
            } else {
                iv_play.setVisibility(View.GONE);
                iv_pause.setVisibility(View.VISIBLE);
            }
            // The raw position is written first; updateTime below overwrites it with the formatted
            // value.
            tvDuartion.setText("" + chatData.getCurrentPosition());
            seekBar.setProgress(chatData.getCurrentPosition());
            // The stored duration is in seconds, so the seek bar maximum is in milliseconds to
            // match the millisecond position.
            seekBar.setMax((int) (chatData.getDuration() * 1000L));
            // Runs once here; the audio controller bound in onClick drives the later updates.
            updateTime(chatData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current position and total duration for the two time labels, with an hours field
     * only when the total reaches an hour.
     */
    private void updateTime(ChatData chatData) {

        try {

            // The cast applies to getDuration() before multiplying, so the seconds are truncated
            // to int and then scaled to milliseconds.
            int duration = (int) chatData.getDuration() * 1000;
            int current = chatData.getCurrentPosition();

            // 125 seconds is 125000 ms, giving 5 seconds, 2 minutes and 0 hours. Hours wrap at 24.
            final int dSeconds = (duration / 1000) % 60;
            final int dMinutes = (duration / (1000 * 60)) % 60;
            final int dHours = (duration / (1000 * 60 * 60)) % 24;

            final int cSeconds = (current / 1000) % 60;
            final int cMinutes = (current / (1000 * 60)) % 60;
            final int cHours = (current / (1000 * 60 * 60)) % 24;


            // Under an hour the format is "MM:SS / MM:SS": a position of 0 and a total of 125
            // seconds give "00:00 / 02:05".
            if (dHours == 0) {
                tvDuartion.setVisibility(View.VISIBLE);
                tvDurationComplete.setVisibility(View.VISIBLE);
                String str = String.format("%02d:%02d / %02d:%02d", cMinutes, cSeconds, dMinutes, dSeconds);
                // Splitting on "/" leaves the surrounding spaces on both halves, "00:00 " and "
                // 02:05".
                String[] timeIntervals = str.split("/");
                tvDuartion.setText(timeIntervals[0]);
                tvDurationComplete.setText(timeIntervals[1]);
            } else {
                tvDuartion.setVisibility(View.VISIBLE);
                tvDurationComplete.setVisibility(View.VISIBLE);
                String str = String.format(
                        "%02d:%02d:%02d / %02d:%02d:%02d", cHours, cMinutes, cSeconds, dHours, dMinutes, dSeconds);
                String[] timeIntervals = str.split("/");
                tvDuartion.setText(timeIntervals[0]);
                tvDurationComplete.setText(timeIntervals[1]);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a local document in an external viewer chosen by its MIME type, falling back to an
     * HTML viewer when no app matches. A missing file shows a toast.
     */
    private void displayDocument(String selectedDocUri) {
        try {
            File file = new File(selectedDocUri);
            String contentType = null;
            String fileName = selectedDocUri;
            // The extension is everything after the last dot, so "a.tar.gz" gives "gz". A name
            // without a dot leaves contentType null, and the branch below then does nothing.
            if (fileName.lastIndexOf(".") != -1) {
                String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                contentType = mime.getMimeTypeFromExtension(ext);
            }

            // The existence check comes after the MIME lookup, so the toast only depends on the
            // file being present.
            if (file.exists()) {
                if (!TextUtils.isEmpty(contentType)) {
                    if (!TextUtils.equals(contentType, "*/*")) {
                        Intent target = new Intent();
                        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        target.setAction(android.content.Intent.ACTION_VIEW);
                        // From Android N onward file URIs cannot be shared, so a FileProvider
                        // content URI is used with a read grant. setFlags replaces the flag added
                        // above, leaving only the grant.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri fileUri = FileProvider.getUriForFile(this, "com.galsano.letchat.provider", file);
                            target.setDataAndType(fileUri, contentType);
                        } else {
                            target.setDataAndType(Uri.fromFile(file), contentType);
                        }
                        try {
                            // The viewer is launched first. The resolver query afterwards only
                            // decides whether to also show the HTML chooser.
                            startActivity(target);
                            // Resolvers are wrapped as labelled intents, and the list is not used
                            // further.
                            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(target, 0);
                            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                            if (resInfo.size() > 0) {
                                for (int i = 0; i < resInfo.size(); i++) {
                                    // Wrap each matching activity in a LabeledIntent
                                    ResolveInfo ri = resInfo.get(i);
                                    String packageName = ri.activityInfo.packageName;
                                    intentList.add(new LabeledIntent(target, packageName, ri.loadLabel(getPackageManager()), ri.icon));
                                }

                            } else {
                                // With no resolver at all the file is offered as text/html through
                                // a chooser. A missing HTML viewer gives a toast.
                                if (intentList.size() <= 1) {
                                    target.setDataAndType(Uri.fromFile(file), "text/html");
                                    Intent intent21 = Intent.createChooser(target, "Open File");
                                    try {
                                        startActivity(intent21);
                                    } catch (ActivityNotFoundException e1) {
                                        Toast.makeText(this, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (ActivityNotFoundException e) {
                            // If launching threw because no app handles the type, it is retried
                            // once as text/html with a plain file URI.
                            target.setDataAndType(Uri.fromFile(file), "text/html");
                            try {
                                startActivity(target);
                            } catch (ActivityNotFoundException e1) {
                                Toast.makeText(this, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(this, "File path is incorrect.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets ll_main's background from the wallpaper stored for this contact. The value is either a
     * content or file URI, "Default", or an index into the stored theme list. Any failure leaves
     * the layout's background.
     */
    private void setWallpaper() {
        try {
            // The phone number is derived from the contact id, and the wallpaper is looked up by
            // that number.
            String contactNumber = Util.getPhonNumberFromUandMeId(chatData.getContactUandMeId());
            String wallpaper = dbHelper.getContactWallpaper(contactNumber);
            if (wallpaper != null && !TextUtils.isEmpty(wallpaper)) {
                // Any value containing "/" is treated as a URI and read through the content
                // resolver.
                if (wallpaper.contains("/")) {
                    Uri uri = Uri.parse(wallpaper);
                    if (uri != null) {
                        // The stream is closed in finally even if decoding throws.
                        InputStream wallpaperStream = getContentResolver().openInputStream(uri);
                        try {
                            wallPaper_Bitmap = BitmapFactory.decodeStream(wallpaperStream);
                        } finally {
                            if (wallpaperStream != null) {
                                wallpaperStream.close();
                            }
                        }
                        // A stream that cannot be decoded leaves a null bitmap, and the drawable
                        // built from it shows nothing.
                        Drawable d = new BitmapDrawable(getResources(), wallPaper_Bitmap);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            ll_main.setBackgroundDrawable(d);
                        } else {
                            ll_main.setBackground(d);
                        }
                    }
                } else {
                    // "Default" in any case means the layout's own background is kept.
                    if (!wallpaper.equalsIgnoreCase("Default")) {
                        // Any other value must be a number; a non-numeric value throws and is
                        // caught at the bottom.
                        int themePosition = Integer.parseInt(wallpaper);
                        ArrayList<Theme> themes = new ArrayList<>();
                        themes = dbHelper.getThemes(1);
                        // The theme index picks from getThemes(1). "3" loads themes/<name of the
                        // fourth theme>.png under the directory preference. An index past the list
                        // throws and is caught.
                        String path = Util.getValueFromSharedPreferences("uandmedirectorypath", this) + "/themes/" + themes.get(
                                themePosition).getmThemeName() + ".png";
                        // Any earlier bitmap is recycled first so that only one wallpaper bitmap
                        // is held.
                        if (wallPaper_Bitmap != null && !wallPaper_Bitmap.isRecycled()) {
                            wallPaper_Bitmap.recycle();
                            wallPaper_Bitmap = null;
                        }
                        // The decode is only a check. The background drawable is built separately
                        // from the same path below.
                        wallPaper_Bitmap = BitmapFactory.decodeFile(path);
                        if (wallPaper_Bitmap != null) {
                            // createFromPath decodes the file a second time for the drawable
                            // itself.
                            Drawable d = BitmapDrawable.createFromPath(path);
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
     * Frees the wallpaper bitmap and unregisters the ack receiver from the application context it
     * was registered on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Recycling after super.onDestroy is fine because the views are no longer drawn.
            if (wallPaper_Bitmap != null && !wallPaper_Bitmap.isRecycled()) {
                wallPaper_Bitmap.recycle();
                wallPaper_Bitmap = null;
            }
            // Unregistering a receiver that never registered throws IllegalArgumentException,
            // which the catch absorbs.
            getApplicationContext().unregisterReceiver(receiveUpdateChatUI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the quoted-reply block above the bubble from the reply fields on chatData: the author
     * label, text or a media placeholder, and a thumbnail where one exists.
     */
    private void showReplyMesg(ChatData chatData) {
        try {
            if (chatData != null) {

                // Both thumbnails start hidden, and each media branch reveals only what it fills.
                ll_replylayout.setVisibility(View.VISIBLE);
                iv_thumb.setVisibility(View.GONE);
                iv_reply_img.setVisibility(View.GONE);
                String mesg = chatData.getReplyMesg();
                String UandMeID = chatData.getReplyNumber();
                String mediaType = chatData.getReplyMediaType();
                boolean isCompose = false;
                // The master number is read again here rather than taken from the field init set,
                // and a match labels the quote "You".
                String masterNumber = dbHelper.getMasterNumber();
                if (UandMeID != null && masterNumber != null && UandMeID.equals(masterNumber)) {
                    isCompose = true;
                }

                String mRootpath = MethodHelper.getRootPath(context);

                // Other authors are looked up by their id; a null name keeps the layout's default
                // label.
                if (isCompose) {
                    tv_reply_username.setText("You");
                } else {
                    String name = dbHelper.getContactName(UandMeID);
                    if (name != null) {
                        tv_reply_username.setText("" + name);
                    }
                }
                // Same "<br>" and "&:&" handling as the text bubble in fillData, here on the
                // quoted text.
                if (mesg != null) {
                    if (mesg.contains("\n")) {
                        mesg = mesg.replace("\n", "<br>");
                    }
                    // "P&:&hi" shows image "P" in iv_thumb and "hi" as the quote.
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
                    String filepath;
                    // For image quotes the message holds the file name. The placeholder text and
                    // thumbnail appear only if that file exists under Sent or the received folder.
                    if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {

                        if (isCompose) {
                            filepath = mRootpath + "/Media/Images/Sent/" + mesg;
                        } else {
                            filepath = mRootpath + "/Media/Images/" + mesg;
                        }
                        // A missing file leaves the quote showing the raw message text.
                        if (filepath != null && new File(filepath).exists()) {
                            iv_reply_img.setVisibility(View.VISIBLE);
                            tv_reply_msg.setText("Image");

                            iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {

                        // GIF quotes use the gifimages folder in both cases and show the GIF badge
                        // even when the file is missing.
                        iv_thumb.setImageResource(R.drawable.gif_icon);
                        iv_thumb.setVisibility(View.VISIBLE);
                        if (isCompose) {
                            filepath = mRootpath + "/gifimages/" + mesg;
                        } else {
                            filepath = mRootpath + "/gifimages/" + mesg;
                        }
                        if (filepath != null && new File(filepath).exists()) {
                            iv_reply_img.setVisibility(View.VISIBLE);
                            tv_reply_msg.setText("GIF");
                            iv_thumb.setVisibility(View.VISIBLE);
                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                        // Media quotes show a type label with the converted size in brackets, or
                        // no brackets when convertSize returns null.
                        String size = MethodHelper.convertSize(chatData.getReplyMediaSize());
                        tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));
                        iv_thumb.setImageResource(R.drawable.chat_videolist1);
                        iv_thumb.setVisibility(View.VISIBLE);
                        iv_reply_img.setVisibility(View.VISIBLE);
                        // The quoted video's thumbnail is Base64 image data. Without it the
                        // no-preview drawable is shown.
                        String baseThumb = chatData.getReplyMediaPath();
                        if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
                            byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
                            Glide.with(context).load(bytes).asBitmap().centerCrop().into(iv_reply_img);
                        } else {
                            Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop().into(iv_reply_img);
                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                        // Recorded voice and audio quotes show only a label and the audio symbol,
                        // with no preview image.
                        String size = MethodHelper.convertSize(chatData.getReplyMediaSize());
                        tv_reply_msg.setText("Voice message " + (size != null ? "(" + size + ")" : ""));
                        iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
                        String size = MethodHelper.convertSize(chatData.getReplyMediaSize());
                        tv_reply_msg.setText("Audio " + (size != null ? "(" + size + ")" : ""));
                        iv_thumb.setImageResource(R.drawable.audio_symbol1);
                        iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
                        // The base thumb is re-read by this chat's own id, not the quoted one, and
                        // stored on chatData.
                        String base = dbHelper.getChatBaseThumb(chatData.getId());
                        chatData.setBaseThumb(base);
                        // The document name keeps the part after the last underscore without its
                        // extension, as in fillData.
                        String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        tv_reply_msg.setText(fileName);
                        iv_thumb.setImageResource(R.drawable.attachments_documents1);
                        iv_thumb.setVisibility(View.VISIBLE);
                    } else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                        try {
                            // Location quotes parse the quoted JSON and show the same static map
                            // preview as fillData, with a "Location" label.
                            JSONObject obj = new JSONObject(mesg);
                            String url = "";
                            url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|" + obj.getJSONObject("locationobject").getString("lati") + "," + obj.getJSONObject("locationobject").getString("longi");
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
                        // Sticker quotes resolve their image the same way the sticker bubble does:
                        // a local file first, then the server or a full URL.
                        tv_reply_msg.setText("Sticker");
                        // The quoted sticker's path comes from the reply media path, not the
                        // message text.
                        String url = chatData.getReplyMediaPath();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String rootpath = MethodHelper.getRootPath(context);
                            String imageUrl1 = null;
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                String filePath = rootpath + "/" + url;
                                File file = new File(filePath);
                                if (file.exists()) {
                                    iv_reply_img.setImageURI(Uri.fromFile(file));
                                } else {
                                    imageUrl1 = UandMeApplication.server + url;
                                }
                            } else {
                                imageUrl1 = url;

                            }

                            if (imageUrl1 != null) {
                                // The loader is fetched here because onCreate only sets it for
                                // sticker layouts, and a quoted sticker can appear under any
                                // layout.
                                if (imageLoader == null) {
                                    imageLoader = UandMeApplication.getInstance().getImageLoader();
                                }
                                // Two requests are made, as in fillData: one sets the bitmap
                                // directly, the other uses Volley's stock listener with the
                                // loading drawable as placeholder.
                                imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                                        if (response != null && response.getBitmap() != null) {
                                            iv_reply_img.setImageBitmap(response.getBitmap());
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                imageLoader.get(imageUrl1, ImageLoader.getImageListener(iv_reply_img,
                                        R.drawable.sticker_loading, R.drawable.sticker_loading));
                            }


                        }
                    } else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
                        // Contact quotes parse the quoted vcf path. The label becomes "Contact:
                        // <name>" when a name is found, otherwise just "Contact".
                        tv_reply_msg.setText("Contact");
                        iv_thumb.setImageResource(R.drawable.profile_username);
                        iv_thumb.setVisibility(View.VISIBLE);
                        // doImport runs on the main thread during onCreate.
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
     * Stops audio whenever the screen leaves the foreground: it pauses whatever chat the
     * controller last held, then releases the controller.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The controller's current chat may differ from this screen's chatData; whichever is
        // active is paused.
        ChatData mChatData = AudioController.getmChatData();
        if (mChatData != null) {
            AudioController.getInstance(mChatData).pause();
        }
        // getInstance(null) is called only to reach the shared controller for release.
        AudioController.getInstance(null).release();
    }

    /**
     * Lists recipients that have no acknowledgement. Entries are bare numbers, so rows show a name
     * and avatar without a time.
     */
    private class SentAdapter extends RecyclerView.Adapter<GroupMessageInfo.SentAdapter.ViewHolder> {
        private List<String> deliveredList = new ArrayList<>();
        private Context context;


        /**
         * The list is held by reference, so a later refreshData removal from contactList changes
         * it under this adapter, which is never notified.
         */
        public SentAdapter(Context context, ArrayList<String> deliveredList) {
            this.deliveredList = deliveredList;
            this.context = context;
        }


        /**
         * Each adapter inflates the same row layout. Passing a null parent means the root's layout
         * parameters come from the RecyclerView's defaults.
         */
        @Override
        public GroupMessageInfo.SentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_group_mesg_info, null);

            return new GroupMessageInfo.SentAdapter.ViewHolder(convertView);
        }

        /**
         * Looks up each number's name and picture in the database on every bind.
         */
        @Override
        public void onBindViewHolder(final GroupMessageInfo.SentAdapter.ViewHolder holder, final int position) {
            try {
                if (deliveredList != null && deliveredList.size() > 0) {

                    // The date is hidden because unacknowledged recipients have no time to show.
                    holder.tv_date.setVisibility(View.GONE);
                    final String number = deliveredList.get(position);
                    if (number != null ) {
                        // A null ContactData would throw on the next line; the catch leaves the
                        // row unfilled.
                        ContactData contactData = dbHelper.getContactNameProfilePic(number);
                        String name = contactData.getName();
                        String pic = contactData.getProfilePic();
                        holder.tv_userName.setText(name);
                        // Draws the picture as a circle. The name and position are passed so the
                        // helper can fill the index label when there is no picture.
                        UandMeApplication.displayimageCircleWithLetters(pic, holder.ivProfilePic, 200, 200, holder.tv_index, name, position, true);


                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Never null: refreshData only creates adapters from non-empty lists.
         */
        @Override
        public int getItemCount() {
            return deliveredList.size();
        }


        /**
         * Finds the row's views and applies the bold font; the padding is set in code for this
         * adapter's rows only.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivProfilePic;
            private TextView tv_index, tv_userName, tv_date;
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
     * Lists recipients who played an audio message. Tapping a row swaps its time for an expanded
     * section with delivery and read times where known.
     */
    private class PlayedAdapter extends RecyclerView.Adapter<GroupMessageInfo.PlayedAdapter.ViewHolder> {
        private List<String> deliveredList = new ArrayList<>();
        private Context context;


        public PlayedAdapter(Context context, ArrayList<String> deliveredList) {
            this.deliveredList = deliveredList;
            this.context = context;
        }


        @Override
        public GroupMessageInfo.PlayedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_group_mesg_info, null);

            return new GroupMessageInfo.PlayedAdapter.ViewHolder(convertView);
        }

        /**
         * Entries are "number/playedTime". The row shows the played time both collapsed and in the
         * expanded section.
         */
        @Override
        public void onBindViewHolder(final GroupMessageInfo.PlayedAdapter.ViewHolder holder, final int position) {
            try {
                if (deliveredList != null && deliveredList.size() > 0) {
                    // Entries without "/" are skipped and leave the row unfilled.
                    final String delivery = deliveredList.get(position);
                    if (delivery != null && delivery.contains("/")) {
                        // strings[1] is the text between the first and second "/". An entry ending
                        // in "/" has no second element and throws into the catch.
                        final String[] strings = delivery.split("/");
                        final String number = strings[0];
                        String playedTime = strings[1];
                        if (playedTime != null && !TextUtils.isEmpty(playedTime)) {
                            String mReadTime = DateUtil.parseChatInfoDateFormat(playedTime, false);
                            holder.tv_date.setText(mReadTime);
                            holder.tv_played_gtime.setText(mReadTime);
                        }
                        ContactData contactData = dbHelper.getContactNameProfilePic(number);
                        String name = contactData.getName();
                        String pic = contactData.getProfilePic();
                        holder.tv_userName.setText(name);
                        UandMeApplication.displayimageCircleWithLetters(pic, holder.ivProfilePic, 200, 200, holder.tv_index, name, position, true);
                        // The click handler reads the activity's maps when tapped, so it reflects
                        // the latest refresh rather than the one that built this row.
                        holder.ll_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // A visible date means collapsed; tapping expands, and tapping
                                    // again collapses and shows the date.
                                    if (holder.tv_date.getVisibility() == View.VISIBLE) {
                                        // Expanding needs a read time, so a number that was played
                                        // without being read never expands.
                                        if (delivery != null && number != null && readTimeHasMap.containsKey(number)) {
                                            holder.ll_animation.setVisibility(View.VISIBLE);
                                            holder.ll_played.setVisibility(View.VISIBLE);
                                            holder.tv_date.setVisibility(View.GONE);
                                            // The delivery time is shown only when this number
                                            // moved from delivered to read in the same refresh.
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
                                        // Collapsing hides the whole animation section but leaves
                                        // ll_played as last set.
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


        /**
         * Holds the extra expanded-section views the played rows need. tv_date's font is left as
         * the layout defines it.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivProfilePic;
            private TextView tv_index, tv_userName, tv_date;
            private LinearLayout ll_animation, ll_main;
            private LinearLayout ll_played;
            private TextView tv_played_gtime, tv_read_gtime, tv_deliver_gtime, tv_gread, tv_delivered;

            public ViewHolder(View view) {
                super(view);
                ivProfilePic = (ImageView) view.findViewById(R.id.iv_user_img);
                tv_index = (TextView) view.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);
                tv_userName = (TextView) view.findViewById(R.id.tv_name);
                tv_userName.setTypeface(mRegular);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_userName.setTypeface(mRegular);
                ll_animation = (LinearLayout) view.findViewById(R.id.layout_animation);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);

                ll_played = (LinearLayout) view.findViewById(R.id.ll_g_played);
                tv_played_gtime = (TextView) view.findViewById(R.id.tv_played_gtime);
                tv_played_gtime.setTypeface(mRegular);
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
     * Lists recipients whose latest stage is read. Rows can expand to show when the message was
     * delivered to them.
     */
    private class ReadAdapter extends RecyclerView.Adapter<GroupMessageInfo.ReadAdapter.ViewHolder> {
        private List<String> deliveredList = new ArrayList<>();
        private Context context;

        public ReadAdapter(Context context, ArrayList<String> deliveredList) {
            this.deliveredList = deliveredList;
            this.context = context;
        }


        @Override
        public GroupMessageInfo.ReadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_group_mesg_info, null);

            return new GroupMessageInfo.ReadAdapter.ViewHolder(convertView);
        }

        /**
         * Entries are "number/readTime"; the read time fills both the collapsed date and the
         * expanded read label.
         */
        @Override
        public void onBindViewHolder(final GroupMessageInfo.ReadAdapter.ViewHolder holder, final int position) {
            try {
                if (deliveredList != null && deliveredList.size() > 0) {

                    final String delivery = deliveredList.get(position);
                    if (delivery != null && delivery.contains("/")) {
                        final String[] strings = delivery.split("/");
                        final String number = strings[0];
                        // Same split as PlayedAdapter; an entry without a second part throws into
                        // the catch.
                        String readTime = strings[1];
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
                        // Expands only when a delivery time is known for this number, otherwise
                        // the tap does nothing while collapsed.
                        holder.ll_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (holder.tv_date.getVisibility() == View.VISIBLE) {
                                        // deliveryTimeHashMap gets a number only when its delivery
                                        // entry was moved by the read step.
                                        if (delivery != null && number != null && deliveryTimeHashMap.containsKey(number)) {
                                            String deliveryTime = deliveryTimeHashMap.get(number);
                                            if (deliveryTime != null) {
                                                holder.ll_animation.setVisibility(View.VISIBLE);

                                                holder.tv_deliver_gtime.setText(DateUtil.parseChatInfoDateFormat(deliveryTime, false));
                                                holder.tv_date.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        // Collapsing always works, regardless of the maps.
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
            private TextView tv_index, tv_userName, tv_date;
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
     * Lists recipients whose latest stage is delivered. Rows show the delivery time and have no
     * expanded state.
     */
    private class DeliveryAdapter extends RecyclerView.Adapter<GroupMessageInfo.DeliveryAdapter.ViewHolder> {
        private List<String> deliveredList = new ArrayList<>();
        private Context context;


        public DeliveryAdapter(Context context, ArrayList<String> deliveredList) {
            this.deliveredList = deliveredList;
            this.context = context;
        }


        @Override
        public GroupMessageInfo.DeliveryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_group_mesg_info, null);

            return new GroupMessageInfo.DeliveryAdapter.ViewHolder(convertView);
        }

        /**
         * Entries are raw "number/time" strings from deliverHashMap. The number drives the contact
         * lookup and the time the date label.
         */
        @Override
        public void onBindViewHolder(final GroupMessageInfo.DeliveryAdapter.ViewHolder holder, final int position) {
            try {
                if (deliveredList != null && deliveredList.size() > 0) {
                    final String delivery = deliveredList.get(position);
                    if (delivery != null && delivery.contains("/")) {
                        String[] strings = delivery.split("/");
                        String number = strings[0];
                        // An empty time leaves the date label with its layout text.
                        final String deliveryTime = strings[1];
                        if (deliveryTime != null && !TextUtils.isEmpty(deliveryTime)) {
                            String mDeliveryTime = DateUtil.parseChatInfoDateFormat(deliveryTime, false);
                            holder.tv_date.setText(mDeliveryTime);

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


        /**
         * Holds only the avatar, index, name and date views, since delivered rows never expand.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivProfilePic;
            private TextView tv_index, tv_userName, tv_date;

            public ViewHolder(View view) {
                super(view);
                ivProfilePic = (ImageView) view.findViewById(R.id.iv_user_img);
                tv_index = (TextView) view.findViewById(R.id.tv_index);
                tv_index.setTypeface(mRegular);
                tv_userName = (TextView) view.findViewById(R.id.tv_name);
                tv_userName.setTypeface(mRegular);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_date.setTypeface(mRegular);
            }

        }
    }


}

/*
 * Shows the details of one chat message: its content drawn by media type, the delivery, read and
 * played times, status icons, an optional quoted reply and the contact's chat wallpaper. The
 * ChatData arrives serialized in the launching intent. onCreate reads it first, because the layout
 * to inflate depends on its media type, then binds views in init, applies the wallpaper, draws the
 * reply and calls fillData. A broadcast receiver on the application context refreshes status and
 * times in place when an acknowledgement arrives, and onDestroy unregisters it. Clicks open the
 * matching viewer, map, directions, contact card, document app or audio controller, and onStop
 * pauses and releases audio.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.galsano.letchat.model.Theme;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Message Info Activity
 */
public class MessageInfo extends Activity implements View.OnClickListener, Constants {

	/**
	 * Views bound once in init from whichever layout onCreate inflated; fillData then shows only
	 * the containers that match the message's media type.
	 */
	private LinearLayout ll_played, ll_text, ll_img, ll_time, ll_sticker, ll_doc, ll_document_img, ll_gif_img,ll_gif;
	private Typeface mRegular;
	private TextView tvDuartion, tv_view_full_msg, tvDurationComplete,
			tv_played, tv_chat_mesg, tv_msg_time, tv_read, tv_delivery,
			tv_msg_info, tv_deliveryTime, tv_readTime, tv_img_time,tv_edited;
	private ImageView iv_play, iv_statusimg, iv_msg_status, iv_img_status, iv_pause,iv_gif_icon;
	ImageView gif_surface;
	private UandMeDbHelper dbHelper;
	/**
	 * Stays null unless the message or its quoted reply is a sticker.
	 */
	private ImageLoader imageLoader;
	private RelativeLayout ll_flur;
	private LinearLayout ll_replylayout;
	private ImageView iv_reply_img, iv_thumb, ivThumbnail;
	private TextView tv_reply_username, tv_reply_msg, tv_link_title,
			tv_link_description, tv_loc_address, tv_loc_name, tv_url_link,
			tv_domain_link;

	/**
	 * Screen density read from the "keys" preferences in init, 0 when missing. It is compared
	 * against DisplayMetrics density buckets to pick image and video frame heights on phones.
	 */
	private int density;
	/**
	 * The message on screen, deserialized from the intent. Every fill, click and receiver step
	 * reads it, and the acknowledgement receiver updates its status and times in place.
	 */
	private ChatData chatData;
	private Context context;
	private ImageView iv_img;
	/**
	 * Link opened when the URL preview card is tapped. It is set while fillData parses a
	 * URL_CONTENT message and normalized again in the click handler; it stays empty for every
	 * other media type.
	 */
	private String urlString = "";
	private ImageView iv_sticker;
	/**
	 * Stored width from the "keys" preferences, 200 when absent. It is the base for image and gif
	 * widths: four fifths of it on phones and a smaller share on tablets.
	 */
	private int mwidth;
	private ImageView ivlinkImg;
	private FrameLayout frame_video,frame_gif;
	private ImageView iv_video_play_icon;
	private TextView tv_priority_info, tv_priority_map, tv_priority_namecard,
			tv_priority_doc, tv_priority_audio, tv_priority_img,
			tv_priority_flur, tv_edited_sec, tv_priority_gif;
	private View info_prority_view, img_prority_view, audio_prority_view,
			map_prority_view, doc_prority_view, namecard_prority_view,
			flur_prority_view,gif_prority_view, sticker_prority_view;
	private ImageView iv_map;
	private LinearLayout ll_map;
	/**
	 * Animated gif decoded from gifFilepath in fillData. It is stopped right after loading and
	 * started only when the play icon is tapped.
	 */
	GifDrawable gifFromPath;
	private LinearLayout ll_audio, ll_home;
	private ImageView iv_music_symbol, iv_mic_symbol, iv_gif;
	private TextView tv_audio_filename, tv_size;
	private LinearLayout ll_main;
	private SeekBar seekBar;
	private TextView page_count;
	String mediaType;
	MediaPlayer mMediaPlayer;
	/**
	 * Wallpaper bitmap decoded in setWallpaper, kept in a field so that onDestroy can recycle it.
	 */
	private Bitmap wallPaper_Bitmap;
	/**
	 * Device class from Util.getDevice. On tablets, images, video and gifs are sized from the
	 * display size instead of by the density rules.
	 */
	private boolean isTablet;
	private ImageView contact_img;
	private TextView tv_contact_name, tv_number, tv_msg_dummy;
	private LinearLayout ll_namecard;
	private ImageView iv_doc;
	private TextView tv_media_size, tv_file_name, tv_edit_message_audio,
			tv_edit_message_doc, tv_edit_message_img, tv_edit_message_gif;

	/**
	 * The extras are read before anything else because the layout to inflate depends on the media
	 * type. IMAGE and VIDEO share one layout, AUDIO and AUDIO_RECORD share another, and null or
	 * unknown types use the plain message layout. After setContentView, the database helper,
	 * typeface and context are set up before init, because init applies the typeface and later
	 * steps query the database.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		getExtras();

		mediaType=chatData.getMediaType();
		// The null test comes first because the later branches call equalsIgnoreCase on mediaType.
		// The comparison ignores case, so "image" and "IMAGE" pick the same layout.
		if(mediaType!=null && mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
			
			setContentView(R.layout.activity_img_msginfo);
			
		}
		else if(mediaType==null) {
			setContentView(R.layout.activity_message_info);
		}
		else if(mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
			
			setContentView(R.layout.activity_audio_msginfo);	
		}
		else if(mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
				
				setContentView(R.layout.activity_audio_msginfo);	
			}
		else if(mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
			
			setContentView(R.layout.activity_img_msginfo);	
		}
		else if(mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
			
			setContentView(R.layout.activity_doc_msg_info);	
		}
		else if(mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
			
			setContentView(R.layout.activity_gif_msginfo);	
		}
		else if(mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
			
			setContentView(R.layout.activity_loc_msginfo);	
		}
		else if(mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
			
			setContentView(R.layout.activity_sticker_msginfo);	
			// imageLoader is assigned here when the message itself is a sticker, and by
			// showReplyMesg for a sticker reply. The sticker branches below call it.
			imageLoader=UandMeApplication.getInstance().getImageLoader();
		}
		else if(mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
			
			setContentView(R.layout.activity_namecard_msginfo);	
		}
		else {
			setContentView(R.layout.activity_message_info);	
		}
		
		dbHelper=UandMeApplication.getDBInstance(this);
		mRegular = Util.getBold(this);
		context = this;
		init();
		setWallpaper();
		
		// The reply header is hidden first and shown again only by showReplyMesg, when the message
		// quotes another one (a reply chat id above zero). setWallpaper runs after init because it
		// paints ll_main.
		ll_replylayout.setVisibility(View.GONE);
		if(chatData.getReplyChatId()>0){
			showReplyMesg(chatData);
		}
		
		// fillData runs last, so the reply header and wallpaper are already in place; it fills
		// only the container for this media type.
		fillData();
		
		// The receiver is registered on the application context, and onDestroy unregisters it from
		// the same context. A registration failure is only logged, and the screen then gets no
		// live status updates.
		try{
		getApplicationContext().registerReceiver(receiveUpdateChatUI, new IntentFilter("com.galsano.letchat.service.messagearrived"));
		}catch(Exception e) {
			e.printStackTrace();
        }
	}

	/**
	 * Binds every view from the inflated layout and attaches click listeners, with the activity
	 * itself handling the clicks in onClick. Most views are dereferenced right after lookup, for a
	 * typeface or a listener, so each layout chosen in onCreate must provide these ids; a missing
	 * one throws before the screen is filled.
	 */
	private void init() {
		// Width and density come from the private "keys" preferences. Width falls back to 200 and
		// density to 0, which lands in the lowest density branch of the image sizing.
		SharedPreferences prefs = getSharedPreferences("keys", MODE_PRIVATE);
		mwidth = prefs.getInt("width", 200);
		density = prefs.getInt("density", 0);
		isTablet = Util.getDevice(MessageInfo.this);
	
		ll_replylayout = (LinearLayout) findViewById(R.id.ll_replylayout);
		ll_replylayout.setVisibility(View.GONE);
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
		ll_document_img = (LinearLayout) findViewById(R.id.ll_document_img);
		ll_gif_img = (LinearLayout) findViewById(R.id.ll_gif_img);
		ll_gif = (LinearLayout) findViewById(R.id.ll_gif);
		doc_pic = (ImageView) findViewById(R.id.doc_pic);
		tv_link_description = (TextView) findViewById(R.id.chat_link_description);
		tv_link_description.setTypeface(mRegular);
		tv_domain_link = (TextView) findViewById(R.id.chat_link_url);
		tv_domain_link.setTypeface(mRegular, Typeface.BOLD);
		tv_url_link = (TextView) findViewById(R.id.chat_main_link_url);
		tv_url_link.setTypeface(mRegular);
		frame_video=(FrameLayout)findViewById(R.id.frame_video);
		frame_gif=(FrameLayout)findViewById(R.id.frame_gif);
		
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
		tv_view_full_msg = (TextView) findViewById(R.id.tv_view_full_msg);
		tv_view_full_msg.setTypeface(mRegular);
		iv_msg_status = (ImageView) findViewById(R.id.iv_status);
		ll_played = (LinearLayout) findViewById(R.id.ll_played);

		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		ll_img = (LinearLayout) findViewById(R.id.ll_img);
		iv_img = (ImageView) findViewById(R.id.chat_img);
		iv_sticker = (ImageView) findViewById(R.id.sticker_img);
		iv_img_status = (ImageView) findViewById(R.id.iv_img_status);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_sticker = (LinearLayout) findViewById(R.id.ll_sticker);
		ll_map = (LinearLayout) findViewById(R.id.maplayout);
		iv_img.setOnClickListener(this);
		iv_video_play_icon = (ImageView) findViewById(R.id.iv_video_play_icon);
		iv_map = (ImageView) findViewById(R.id.iv_map);
		tv_loc_name = (TextView) findViewById(R.id.tv_loc_name);
		tv_loc_name.setTypeface(mRegular);
		tv_loc_address = (TextView) findViewById(R.id.tv_loc_address);
		tv_loc_address.setTypeface(mRegular);
		iv_map.setOnClickListener(this);
		// The three direction buttons share onClick, which gives each one its own mode letter for
		// Util.startDirection.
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
		// Play and pause both go through onClick, which drives the AudioController instance for
		// this message.
		iv_play.setOnClickListener(this);
		iv_pause.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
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
		gif_prority_view = findViewById(R.id.gif_prority_view);
		iv_gif=(ImageView)findViewById(R.id.iv_gif);
		gif_surface=(ImageView)findViewById(R.id.gif_surface);
		iv_gif_icon=(ImageView)findViewById(R.id.iv_gif_icon);
		tv_edited=(TextView)findViewById(R.id.tv_edited);
		tv_edited.setTypeface(mRegular);
		tv_edited_sec=(TextView)findViewById(R.id.tv_edited_sec);
		tv_edited_sec.setTypeface(mRegular);
		tv_edit_message_img=(TextView)findViewById(R.id.tv_edit_message_img);
		tv_edit_message_img.setTypeface(mRegular);
		tv_edit_message_doc=(TextView)findViewById(R.id.tv_edit_message_doc);
		tv_edit_message_doc.setTypeface(mRegular);
		tv_edit_message_gif=(TextView)findViewById(R.id.tv_edit_message_gif);
		tv_edit_message_gif.setTypeface(mRegular);
		tv_edit_message_audio=(TextView)findViewById(R.id.tv_edit_message_audio);
		tv_edit_message_audio.setTypeface(mRegular);
		
		page_count=(TextView)findViewById(R.id.page_count);
		page_count.setTypeface(mRegular);
		
		tv_media_size=(TextView)findViewById(R.id.tv_media_size);
		tv_media_size.setTypeface(mRegular);
		
		contact_img=(ImageView)findViewById(R.id.contact_img);
		tv_msg_dummy=(TextView)findViewById(R.id.tv_msg_dummy);
		tv_msg_dummy.setTypeface(mRegular);
		
		ll_home=(LinearLayout)findViewById(R.id.ll_home);
		ll_home.setOnClickListener(this);
	}

	/**
	 * Dispatches every click registered in init by view id. The content image opens the video
	 * player for VIDEO and the media viewer for anything else. The map and direction buttons parse
	 * the location JSON from the message again. Document taps resolve the local file first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_home:
			finish();
			break;
		case R.id.chat_img:
			
			// A null message makes this click do nothing.
			if(chatData!=null) {
			String mediaType=chatData.getMediaType();
			if(mediaType!=null && mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
			playVideo(chatData,"");	
			}
			else {
			sendDataonClick(chatData,"");	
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
			
		case R.id.ll_namecard:
			try {
				// For contact cards the message text is passed as the storage path, with import
				// switched off.
				String imagePath = chatData.getMessage();
				Intent intent = new Intent(this, Namecard.class);
				intent.putExtra("storage_path", imagePath);
				intent.putExtra("import", false);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_doc:
			if (chatData != null) {
				// The document is looked for among sent files first. If that file is missing, the
				// received-file path is used without a second check here; displayDocument shows a
				// toast when that file is missing too.
				String selectedDocUri = MethodHelper.getSentDocFilePath(
						this,chatData.getMessage());
				if (selectedDocUri != null
						&& !TextUtils.isEmpty(selectedDocUri)) {
					File file = new File(selectedDocUri);
					if (!file.exists()) {
						selectedDocUri = MethodHelper.getReceivedDocFilePath(this, chatData.getMessage());
					}
					displayDocument(selectedDocUri);
				} else {
					Toast.makeText(
							this,
							"File path is incorrect.",
							Toast.LENGTH_LONG).show();
				}
			}

			break;
		case R.id.iv_play:
			try {
				// Playback starts only when the controller is not already playing, so a tap while
				// playing is ignored. The audio file is looked for under Media/Audio/Sent and, if
				// missing there, directly under Media/Audio.
				if(!AudioController.getInstance(chatData).isPlaying()) {
				String rootpath = MethodHelper.getRootPath(this);
				String filepathPlay = rootpath + "/Media/Audio/Sent/" + chatData.getMessage();
				File file=new File(filepathPlay);
				if(!file.exists()) {
					filepathPlay=rootpath + "/Media/Audio/"+ chatData.getMessage();
				}
				// The controller is bound to this screen's play, pause, seek bar and time views
				// before play, so it can update them while the track runs.
				AudioController.getInstance(chatData).init(this,Uri.fromFile(new File(filepathPlay))).setPlayView(iv_play)
						.setPauseView(iv_pause).setSeekBar(seekBar)
						.setRuntimeView(tvDuartion)
						.setTotalTimeView(tvDurationComplete).play(chatData);
				
				// Marks the message PLAYING and lets setPlayerState swap the play button for
				// pause.
				chatData.setPlayerState(PlayerState.PLAYING);
				setPlayerState(chatData);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.iv_pause:
			try {
				// Pausing records PAUSED on the message so that setPlayerState can redraw the
				// buttons and times.
				AudioController.getInstance(chatData).pause();
				
				chatData.setPlayerState(PlayerState.PAUSED);
				setPlayerState(chatData);

			} catch (Exception e) {
				
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	// get message data from intent data
	private void getExtras() {
		// chatData stays null when the intent has no extras or no "chatData" entry.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			chatData = (ChatData) bundle.getSerializable("chatData");
		}
	}

	private TextView tv_playedTime;

	private ImageView doc_pic;

	private TextView tv_priority_sticker;
	
	// fill message data
	private void fillData() {

		// Fills the screen from chatData in one pass: delivery and read times first, then one
		// branch per media type. Each branch shows its container, priority marker, edited caption,
		// status icon and content. The branches compare the type case-insensitively against
		// different MediaType values, so at most one runs; anything unmatched, plain text
		// included, lands in the last branch. An exception anywhere is caught at the end and
		// leaves the views filled so far.
		try {
			if (chatData != null) {
				
				String mediaType = chatData.getMediaType();
				String mesgStatus = chatData.getMessageStatus();
				String mesg=chatData.getMessage();
				boolean isPriority = chatData.isPriority();
				String deliveryTime=chatData.getDeliveryTime();
				String readTime=chatData.getReadTime();
				
				// Times are formatted with parseChatInfoDateFormat(…, false). A missing or empty
				// time leaves the text the layout starts with.
				if (deliveryTime != null && !TextUtils.isEmpty(deliveryTime)) {
					tv_deliveryTime.setText(DateUtil
							.parseChatInfoDateFormat(deliveryTime,false));
				}
				
				if (readTime != null && !TextUtils.isEmpty(readTime)) {
					tv_readTime
							.setText(DateUtil.parseChatInfoDateFormat(readTime,false));
				}
				
		
				
				// A null media type skips every branch, so only the times above are shown.
				if(mediaType!=null) {
				
				if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
					// Each media type has its own priority label and divider, shown only for
					// priority messages.
					if (isPriority) {

						tv_priority_audio.setVisibility(View.VISIBLE);
						audio_prority_view.setVisibility(View.VISIBLE);
					}
				
					
					// For an edited media message, the secondary edited label and the caption are
					// made visible.
					if(chatData.isEdited()){
						tv_edited_sec.setVisibility(View.VISIBLE);
						tv_edit_message_audio.setVisibility(View.VISIBLE);
						tv_edit_message_audio.setText(chatData.getCaption());
					}
					
					ll_text.setVisibility(View.GONE);
					ll_time.setVisibility(View.VISIBLE);
					ll_played.setVisibility(View.VISIBLE);
					ll_audio.setVisibility(View.VISIBLE);
					
					// Played time applies only to audio, so it is filled in the two audio branches
					// alone.
					String playedTime=chatData.getPlayedTime();
					
					if(playedTime!=null && !TextUtils.isEmpty(playedTime)) {
						tv_playedTime.setText(DateUtil.parseChatInfoDateFormat(playedTime,false));
					}
					
					// Audio branches show the read icon for PLAYED as well as READ. Any status not
					// listed keeps the icon the layout starts with.
					if (mesgStatus != null) {
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.PLAYED.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())){
							iv_img_status.setImageResource(R.drawable.waiting);
						} 
					}
					
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
					
					if(mesg!=null && !TextUtils.isEmpty(mesg)) {
						
						// The display name is the part after the first underscore, without the
						// last extension. "a_b_c.mp3" becomes "b_c.mp3" and then "b_c". A name
						// with no underscore keeps its start.
						if(mesg.contains("_")) {
							mesg=mesg.substring(mesg.indexOf("_")+1,mesg.length());	
						}
						
						if(mesg.contains(".")) {
							mesg=mesg.substring(0,mesg.lastIndexOf("."));	
						}
					
						tv_audio_filename.setText(mesg);
					}
					
					String size = MethodHelper.convertSize(chatData.getMediaSize());
					tv_size.setText(size);
					
					// Duration is stored in seconds and turned into milliseconds for getDuration.
					// When the result formats as "00:00", for example for a zero duration, both
					// time labels are hidden instead of showing zeros.
					String durationString = MethodHelper.getDuration(chatData.getDuration() * 1000);
					if (durationString.equalsIgnoreCase("00:00")) {

						tvDuartion.setVisibility(View.GONE);
						tvDurationComplete.setVisibility(View.GONE);
					} else {

						tvDuartion.setVisibility(View.VISIBLE);
						tvDurationComplete.setVisibility(View.VISIBLE);
						// Before playback the running time starts at "00:00" beside the total.
						tvDuartion.setText("00:00");
						tvDurationComplete.setText(durationString);
					}

				}
				
				else if(mediaType
						.equalsIgnoreCase(MediaType.IMAGE.toString())) {
					
					if(isPriority) {

						tv_priority_img.setVisibility(View.VISIBLE);
						img_prority_view.setVisibility(View.VISIBLE);
					}

					if(chatData.isEdited()){
						tv_edited_sec.setVisibility(View.VISIBLE);
						tv_edit_message_img.setVisibility(View.VISIBLE);
						tv_edit_message_img.setText(chatData.getCaption());
					}
					
					ll_text.setVisibility(View.GONE);
					ll_time.setVisibility(View.VISIBLE);
					ll_img.setVisibility(View.VISIBLE);
					
					// Sent images live under Media/Images/Sent and received ones directly under
					// Media/Images, with the message text as the file name.
					String rootpath=MethodHelper.getRootPath(this);
					String filepath="";
					if(chatData.isCompose()) {
						
						filepath=rootpath+"/Media/Images/Sent/"+mesg;	
					}
					else {
						filepath=rootpath+"/Media/Images/"+mesg;	
					}
					
					if (mesgStatus != null) {
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							iv_img_status.setImageResource(R.drawable.waiting);
						}
						
					}
	
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
					
					// The phone width is mwidth minus a fifth, so 1080 gives 1080 - 216 = 864.
					int width=mwidth-(mwidth/5);
					if(isTablet){
						
						// On tablets the real display size decides what share of mwidth is used.
						Display display = getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int displaywidth = size.x;
						int displayheight = size.y;
						
						// Larger tablets give the image mwidth*0.4 - (mwidth/5)*0.4. With mwidth
						// 1080 that is 432 - 86.4 = 345.6, cast to 345. This condition is the
						// exact negation of the small-tablet test in the gif and video branches.
						if((displaywidth>=1300 || displayheight>800) && (displaywidth>800 || displayheight>=1300)){
							width=(int)((mwidth*0.4)-((mwidth/5)*0.4));
							// Height buckets work as follows. Above 800 the image is capped at
							// 600. Above 400 it shrinks by 250, so 500 becomes 250 in a 350 frame.
							// Above 200 it shrinks by 50, so 300 becomes 250 in a 350 frame.
							// Smaller heights are used unchanged.
							if(chatData.getHeight()>800){
								int img_height=600;
								iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, img_height));
								frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
							
							}else if(chatData.getHeight()>400){
								int img_height=chatData.getHeight()-250;
								iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, img_height));
								frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, img_height+100));
							
							}else if(chatData.getHeight()>200){
								int img_height=chatData.getHeight()-50;
								iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, img_height));
								frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, img_height+100));
							
							}else{
								int img_height=chatData.getHeight();
								iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, img_height));
								frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
							
							}
						}else{
							// Smaller tablets use half: 1080*0.5 - 216*0.5 = 540 - 108 = 432. The
							// image keeps its own height, and the video frame is held at 400 once
							// the height passes 500.
							width=(int)((mwidth*0.5)-((mwidth/5)*0.5));
							if(chatData.getHeight()>700){
								iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
								frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
					
							}else if(chatData.getHeight()>500){
								iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
								frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
							}else{
								iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
								frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, chatData.getHeight()));
							}
						}
						
					}else{
					
					// On phones, very short images (heights 1 to 199) get a fixed 600 in the
					// highest density bucket and 300 otherwise. A height of 0 or below falls
					// through to the fixed 500 at the end.
					if(chatData.getHeight()>0 && chatData.getHeight()<200)
					{
						
						if(density>=DisplayMetrics.DENSITY_XXXHIGH){
						iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
						frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
						}else{
						
						iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 300));
						frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
						}
					}else if(chatData.getHeight()>0) {
						
						// From 200 up the image keeps its own height, and only the video frame
						// varies by density and height. Above 700 and above 500 the frame is
						// fixed: 800 and 600 at xxxhigh, 500 and 400 at xxhigh, 300 and 300 below
						// that. Otherwise the frame wraps its content.
						if(density>=DisplayMetrics.DENSITY_XXXHIGH){
							
							if (chatData.getHeight() > 700) {
							iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
							frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
							
						}else if(chatData.getHeight()>500){
							iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
							frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
							
						}else{
							iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
							frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
							
						}
						}else{
							
							if(density>=DisplayMetrics.DENSITY_XXHIGH){
								if (chatData.getHeight() > 700) {
									iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
									frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
						
								}else if(chatData.getHeight()>500){
									iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
									frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
								
								}else{
									iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
									frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
								}
							}else{
						
						if (chatData.getHeight() > 700) {
										
							iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
							frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
						
						}else if(chatData.getHeight()>500){
							iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
							frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
						
						}else{
							iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
							frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
						
						}
					}
						}
					}else{
						iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 500));
						frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
						
					}
					}

					// The file is loaded as a bitmap into the box fixed by the layout params
					// above.
					Glide.with(getApplicationContext()).load(new File(filepath)).asBitmap().into(iv_img);
					
				}
				else if(mediaType
						.equalsIgnoreCase(MediaType.VIDEO.toString())) {
					if(isPriority) {

						tv_priority_img.setVisibility(View.VISIBLE);
						img_prority_view.setVisibility(View.VISIBLE);
					}
					
					if(chatData.isEdited()){
						tv_edited_sec.setVisibility(View.VISIBLE);
						tv_edit_message_img.setVisibility(View.VISIBLE);
						tv_edit_message_img.setText(chatData.getCaption());
					}
					
					ll_text.setVisibility(View.GONE);
					ll_time.setVisibility(View.VISIBLE);
					ll_img.setVisibility(View.VISIBLE);
					iv_video_play_icon.setVisibility(View.VISIBLE);
					
					// The thumbnail source is the stored base thumb if present. Otherwise it is a
					// path under Media/Video/Sent built from the message, unless the message
					// already begins with that folder.
					String mPath = chatData.getBaseThumb();
					File file;	
					
					if(mPath!=null && !TextUtils.isEmpty(mPath)) {
						file=new File(mPath);
					}
					else {
						
						String rootPath = MethodHelper.getRootPath(context)+"/Media/Video/Sent";
						if(mesg!=null && mesg.startsWith(rootPath)){
							mPath=mesg;
						}else{
							mPath=rootPath+"/"+mesg;
						}
							
						file=new File(mPath);	
					}
					
					
					if (mesgStatus != null) {
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							iv_img_status.setImageResource(R.drawable.waiting);
						}
					}
	
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
					
					// This local mwidth hides the field with the display width, so video sizing
					// uses the live screen size and not the stored preference.
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int mwidth = size.x;
					int height = size.y;

					WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
					layout.copyFrom(getWindow().getAttributes());

					int width;
					// Tablets use a fixed width, 400 on small screens and 700 on large ones;
					// phones use four fifths of the display width.
					if(isTablet) {
					
						if((mwidth<1300 && height<=800) || (mwidth<=800 && height<1300)) {
							width=400;
						 }
						else {
							width=700;
						}
					}else{
						width=mwidth-(mwidth/5);
					}

					// Small tablets fix the image at 600 high inside a 400 frame, and large
					// tablets set only a 550 frame. Phones pick the frame height by density
					// bucket: 600, 500 or 300.
					if(isTablet) {
						if((mwidth<1300 && height<=800) || (mwidth<=800 && height<1300)) {
							iv_img.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
							frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
						}
					else{
						frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 550));
					}
					}
					else {
					if(density>=DisplayMetrics.DENSITY_XXXHIGH){
						frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
					}else if(density>=DisplayMetrics.DENSITY_XXHIGH){
						frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
					}else{
						frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
					}
					}
					
					// The thumb is tried as a local file, then as an http or https URL, and
					// finally as Base64 image bytes. A failed decode is caught and leaves the
					// image blank.
					if(file!=null && file.exists()){
						Glide.with(getApplicationContext()).load(new File(mPath)).asBitmap().into(iv_img);
					}
					else if(mPath!=null && !TextUtils.isEmpty(mPath) && (mPath.startsWith("http:") || mPath.startsWith("https:"))) {
					
					Glide.with(getApplicationContext()).load(mPath).asBitmap().into(iv_img);	
					}
					else {
						try{
							byte[] bytes = Base64.decode(mPath, Base64.DEFAULT);		
							
						Glide.with(getApplicationContext()).load(bytes).asBitmap().into(iv_img);
						      
						}catch(Exception e) {
							e.printStackTrace();    	
					     }
					}
				}
				else if (mediaType
						.equalsIgnoreCase(MediaType.STICKER.toString())) {
					if (isPriority) {

						tv_priority_sticker.setVisibility(View.VISIBLE);
						sticker_prority_view.setVisibility(View.VISIBLE);
					}

					ll_text.setVisibility(View.GONE);
					ll_time.setVisibility(View.VISIBLE);
					ll_sticker.setVisibility(View.VISIBLE);

					if (mesgStatus != null) {
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							iv_img_status.setImageResource(R.drawable.waiting);
						}
						
					}
	
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
	
					
					// The sticker image comes from the base thumb. A relative path is tried as a
					// file under the root folder and, if it is missing there, fetched with
					// UandMeApplication.server as prefix; an http or https URL is used as it is.
					String url=chatData.getBaseThumb();
					if (url != null && !TextUtils.isEmpty(url)) {

						String rootpath=MethodHelper.getRootPath(this);
								
						String imageUrl1 = null;
						if(!url.startsWith("https://") && !url.startsWith("http://")){
						
						String f1=rootpath+"/"+url;
						File file=new File(f1);
						if(file.exists()){
							iv_sticker.setImageURI(Uri.fromFile(file));
						}else{
							imageUrl1 = UandMeApplication.server + url;
						}
						}
						else{
							imageUrl1=url;
						}

						if (imageUrl1 != null) {
							
							// Two requests go out for the same URL. One uses a listener that sets
							// the bitmap when it arrives and ignores errors. The other goes
							// through ImageLoader.getImageListener, which shows the loading
							// drawable while waiting and on error. A local file hit leaves
							// imageUrl1 null and skips both.
							imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {

								
								@Override
								public void onErrorResponse(VolleyError error) {
									
									
								}

								@Override
								public void onResponse(ImageLoader.ImageContainer response,
										boolean isImmediate) {

									if (response != null) {
										if (response.getBitmap() != null)
											iv_sticker.setImageBitmap(response
													.getBitmap());
									}
								}
							});
							
							
							imageLoader.get(imageUrl1, ImageLoader.getImageListener(iv_sticker, R.drawable.sticker_loading,
									R.drawable.sticker_loading));
							
						}

					}

				}

				// LOCATION
				else if (mediaType
						.equalsIgnoreCase(MediaType.LOCATION.toString())) {
					if (isPriority) {

						tv_priority_map.setVisibility(View.VISIBLE);
						map_prority_view.setVisibility(View.VISIBLE);
					}

					ll_text.setVisibility(View.GONE);
					ll_time.setVisibility(View.VISIBLE);
					ll_map.setVisibility(View.VISIBLE);
					if (mesgStatus != null) {
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							iv_img_status.setImageResource(R.drawable.waiting);
						}
					}
	
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
	
					try {
						// The message is JSON whose "locationobject" holds lati, longi,
						// locationname and locationaddress. A static map image with a red marker
						// at lati,longi is requested at 200 by 200. A missing key throws, is
						// caught below, and leaves the labels after it empty.
						JSONObject obj = new JSONObject(mesg);

						String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&"
								+ "markers=color:red" + "|"
								+ obj.getJSONObject("locationobject").getString("lati")
								+ ","
								+ obj.getJSONObject("locationobject").getString(
										"longi");
						
						if(url!=null) {
							
							UandMeApplication.displayimage(this, url, iv_map, false, false, 200, 200,null);          
						}
						
						String locationName=obj.getJSONObject("locationobject").getString("locationname");
						String adrress=obj.getJSONObject("locationobject").getString("locationaddress");
						
						tv_loc_name.setText(locationName);
						tv_loc_address.setText(adrress);
					
						
					} catch (Exception e) {

						e.printStackTrace();
					}
				}	
				else if (mediaType
						.equalsIgnoreCase(MediaType.VCARD.toString())) {
					if (isPriority) {

						tv_priority_namecard.setVisibility(View.VISIBLE);
						namecard_prority_view.setVisibility(View.VISIBLE);
					}

					ll_text.setVisibility(View.GONE);
					ll_time.setVisibility(View.VISIBLE);
					ll_namecard.setVisibility(View.VISIBLE);

					// The message is imported as a contact card. A null result leaves name, number
					// and photo as the layout has them.
					VcfContact.DataContact dc = dbHelper.doImport(chatData.getMessage(), true, this);
					String number;
					if (dc != null) {
						byte[] img_byte = dc.getImg();
						// Photo bytes, if any, are loaded with Glide. Without them, or if loading
						// throws, the first entry of drawableArray is shown.
						if (img_byte != null) {
							try {
								Glide.with(context).load(img_byte).into(contact_img);
							} catch (Exception e) {
								e.printStackTrace();
								contact_img
										.setImageResource(UandMeApplication.drawableArray[0]);
							}
						} else {
							contact_img
									.setImageResource(UandMeApplication.drawableArray[0]);
						}
						
						// An http base thumb is loaded after the contact photo into the same view,
						// so it takes its place.
						if(chatData.getBaseThumb()!=null && chatData.getBaseThumb().startsWith("http")){
							Glide.with(context.getApplicationContext()).load(chatData.getBaseThumb()).into(contact_img);
						}

						number = dc.getPhone_no();
						tv_contact_name.setText(dc.getName());
						tv_number.setText(number);
					}
					
					if (mesgStatus != null) {
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							iv_img_status.setImageResource(R.drawable.waiting);
						}
					
					}
	
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
					
				} else if (mediaType
						.equalsIgnoreCase(MediaType.DOC.toString())) {
					if (isPriority) {

						tv_priority_doc.setVisibility(View.VISIBLE);
						doc_prority_view.setVisibility(View.VISIBLE);
					}
					
					if(chatData.isEdited()){
						tv_edited_sec.setVisibility(View.VISIBLE);
						tv_edit_message_doc.setVisibility(View.VISIBLE);
						tv_edit_message_doc.setText(chatData.getCaption());
					}

					ll_text.setVisibility(View.GONE);
					ll_time.setVisibility(View.VISIBLE);
					ll_doc.setVisibility(View.VISIBLE);
					// The page count stays hidden unless the document turns out to be a PDF.
					page_count.setVisibility(View.GONE);

					// The display name is the text after the last underscore, without its
					// extension, so "x_report.final.pdf" gives "report.final". With no underscore,
					// lastIndexOf returns -1 and the whole name is kept. A null message throws
					// here and ends fillData through the outer catch.
					String fileName=chatData.getMessage();
					fileName=fileName.substring(fileName.lastIndexOf("_")+1, fileName.length());
					if(fileName.contains(".")) {
						fileName=fileName.substring(0, fileName.lastIndexOf("."));
					}
					
					tv_file_name.setText(""+fileName);
					tv_media_size.setText(MethodHelper.convertSize(chatData.getMediaSize()));
					
					String selectedDocUri = chatData.getMessage();

					if (selectedDocUri != null) {
					
						// The bubble and icon follow the extension. The checks are case-sensitive,
						// so ".PDF" falls through to the generic file icon.
						if (selectedDocUri.endsWith(".pdf")) {

							ll_doc.setBackgroundResource(R.drawable.pdf_right);
                            ll_doc.setPadding(15, 10, 30, 10);
                            iv_doc.setImageResource(R.drawable.pdf);
                            
							
                            // For PDFs the preview thumb is read again from the database by chat
                            // id, and the value from getAudioImagePath is shown as the page count.
                            // An empty thumb leaves doc_pic as the layout draws it.
                            String base=dbHelper.getChatBaseThumb(chatData.getId());
                            chatData.setBaseThumb(base);
							ll_document_img.setVisibility(View.VISIBLE);
							page_count.setVisibility(View.VISIBLE);
							
							if(chatData.getAudioImagePath()!=null) {
								page_count.setText(chatData.getAudioImagePath()+" pages");
							}

							if (!TextUtils.isEmpty(chatData.getBaseThumb())) {

								// The base thumb holds the encoded
								// preview bytes.
								byte[] path = Base64.decode(chatData.getBaseThumb(), Base64.DEFAULT);
								
								Glide.with(context.getApplicationContext()).load(path).into(
										new GlideDrawableImageViewTarget(doc_pic) {
									@Override
									public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
										super.onResourceReady(drawable, anim);
									}
								});
							}

						} else if (selectedDocUri.endsWith(".doc")
								|| selectedDocUri.endsWith(".docx")) {

							ll_doc.setBackgroundResource(R.drawable.word_right);
                            ll_doc.setPadding(15, 10, 30, 10);
                            iv_doc.setImageResource(R.drawable.word);
							
						} else if (selectedDocUri.endsWith(".txt")) {

							ll_doc.setBackgroundResource(R.drawable.new_bubble_right);
                            ll_doc.setPadding(15, 10, 30, 10);
                            iv_doc.setImageResource(R.drawable.file_txt);
							
						}

						else if (selectedDocUri.endsWith(".xls")) {

							ll_doc.setBackgroundResource(R.drawable.excel_right);
                            ll_doc.setPadding(15, 10, 30, 10);
                            iv_doc.setImageResource(R.drawable.excel);
							
						} else if (selectedDocUri.endsWith(".xlsx")) {

							ll_doc.setBackgroundResource(R.drawable.excel_right);
                            ll_doc.setPadding(15, 10, 30, 10);
                            iv_doc.setImageResource(R.drawable.excel);
							
						}

						else if (selectedDocUri.endsWith(".ppt")
								|| selectedDocUri.endsWith(".pptx")) {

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
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							iv_img_status.setImageResource(R.drawable.waiting);
						}
					}
	
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
				}
				else if (mediaType
						.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
					if (isPriority) {

						tv_priority_audio.setVisibility(View.VISIBLE);
						audio_prority_view.setVisibility(View.VISIBLE);
					}
					
					if(chatData.isEdited()){
						tv_edited_sec.setVisibility(View.VISIBLE);
						tv_edit_message_audio.setVisibility(View.VISIBLE);
						tv_edit_message_audio.setText(chatData.getCaption());
					}

					ll_text.setVisibility(View.GONE);
					ll_time.setVisibility(View.VISIBLE);
					ll_played.setVisibility(View.VISIBLE);
					ll_audio.setVisibility(View.VISIBLE);
					
					String playedTime=chatData.getPlayedTime();
					
					if(playedTime!=null && !TextUtils.isEmpty(playedTime)) {
						tv_playedTime.setText(DateUtil.parseChatInfoDateFormat(playedTime,false));
					}

					// Voice recordings show the mic symbol instead of the music one, and a fixed
					// title instead of a file name.
					iv_mic_symbol.setVisibility(View.VISIBLE);
					iv_music_symbol.setVisibility(View.GONE);
					
					tv_audio_filename.setText(
							"Voice Chat".toString());
					
					String size = MethodHelper.convertSize(chatData.getMediaSize());
					tv_size.setText(size);
					
					String durationString = MethodHelper.getDuration(chatData.getDuration() * 1000);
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
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.PLAYED.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())){
							iv_img_status.setImageResource(R.drawable.waiting);
						} 
					}
	
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
	
				}
				else if (mediaType
						.equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
					if (isPriority) {
                     	
						tv_priority_flur.setVisibility(View.VISIBLE);
						flur_prority_view.setVisibility(View.VISIBLE);
					}

					ll_text.setVisibility(View.GONE);
					ll_flur.setVisibility(View.VISIBLE);

					// The title gets " | " plus the HTML-decoded author when an author is set, and
					// the title alone otherwise.
					String author = chatData.getAuthor();
					String linkTitle = chatData.getLinkTitle();
					if (author != null) {
						tv_link_title.setText(linkTitle+" | " + Html.fromHtml(author));

					} else {
						tv_link_title.setText(linkTitle);
					}

					tv_link_description.setText(chatData.getLinkDescription());
					tv_domain_link.setText(chatData.getLinkUrl());

					// Builds an HTML link for the message and stores its target in urlString. The
					// branches are tried in this order because any text containing "https" also
					// contains "http". Only the first occurrence is linked: the text is split at
					// the scheme word, and what follows it up to the first space becomes the link.
					String splitStr = Html.fromHtml(chatData.getMessage()).toString();
					String text="";
					// Text that starts with "http:" is split at the first whitespace into the link
					// and the rest.
					if (splitStr.startsWith("http:")) {
						
						String[] httpSplit = splitStr.split("\\s+", 2);
						text = "<a href='" + httpSplit[0] + "'> " + httpSplit[0]
								+ " </a>" + (httpSplit.length > 1 ? " " + httpSplit[1] : "");
						urlString = httpSplit[0];
					} else if (splitStr.contains("https")) {

						String first = splitStr.split("https")[0];
						String second = splitStr.split("https")[1].trim();

						String http = "https";
						if (second.contains(" ")) {
							text = first
									+ " <a href=' "
									+ http
									+ second.split(" ")[0]
									+ "'>  "
									+ http
									+ second.split(" ")[0]
									+ " </a> "
									+ second.substring(second.indexOf(" ") + 1);
							urlString = http + second.split(" ")[0];
						} else {
							text = first + " <a href='" + http + second
									+ "'> " + http + second + " </a>";
							urlString = http + second;
						}
					} else if (splitStr.contains("Https")) {
						String first = splitStr.split("Https")[0];
						String second = splitStr.split("Https")[1].trim();

						String http = "Https";
						if (second.contains(" ")) {
							text = first
									+ " <a href=' "
									+ http
									+ second.split(" ")[0]
									+ "'>  "
									+ http
									+ second.split(" ")[0]
									+ " </a> "
									+ second.substring(second.indexOf(" ") + 1);
							urlString = http + second.split(" ")[0];
						} else {
							text = first + " <a href='" + http + second
									+ "'> " + http + second + " </a>";
							urlString = http + second;
						}
					} else if (splitStr.contains("http")) {
						String first = splitStr.split("http")[0];
						String second = splitStr.split("http")[1].trim();

						String http = "http";
						if (second.contains(" ")) {
							text = first
									+ " <a href=' "
									+ http
									+ second.split(" ")[0]
									+ "'>  "
									+ http
									+ second.split(" ")[0]
									+ " </a> "
									+ second.substring(second.indexOf(" ") + 1);
							urlString = http + second.split(" ")[0];
						} else {
							text = first + " <a href='" + http + second
									+ "'> " + http + second + " </a>";
							urlString = http + second;
						}
					} else if (splitStr.contains("Http")) {
						String first = splitStr.split("Http")[0];
						String second = splitStr.split("Http")[1].trim();

						String http = "Http";
						if (second.contains(" ")) {
							text = first
									+ " <a href=' "
									+ http
									+ second.split(" ")[0]
									+ "'>  "
									+ http
									+ second.split(" ")[0]
									+ " </a> "
									+ second.substring(second.indexOf(" ") + 1);
							// For "Http", the stored URL uses lowercase "http" while the shown
							// link keeps the original case. In the no-space case below, "Http" is
							// kept, and the click handler lowers it later.
							urlString = "http" + second.split(" ")[0];
						} else {
							text = first + " <a href='" + http + second
									+ "'> " + http + second + " </a>";
							urlString = http + second;
						}
					} else {
						text = "<a href='" + splitStr + "'> " + splitStr
								+ " </a>";
						urlString = "https://" + splitStr;
					}
					tv_url_link.setText(Html.fromHtml("" + text));
					
					// The icon URL loads into the link image, with a fallback drawable on error. A
					// null base thumb hides the small thumbnail but keeps its space.
					Glide.with(this).load(chatData.getIconUrl()).error(R.drawable.jpg_png).into(ivlinkImg);
					
					if(chatData.getBaseThumb() != null){
						Glide.with(this).load(chatData.getBaseThumb()).override(30, 30).error(R.drawable.jpg_png).into(ivThumbnail);
					}else{
						ivThumbnail.setVisibility(View.INVISIBLE);
					}

					

					ll_flur.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								if (urlString != null
										&& !TextUtils.isEmpty(urlString)) {

									// Before opening, the URL is HTML-decoded. If it does not
									// start with "http" in any case, everything before the first
									// "http" is dropped, and a leading "Http" is lowered. A URL
									// with no "http" makes tabstr[1] throw, which is caught, and
									// nothing opens.
									urlString = Html.fromHtml(urlString)
											.toString();
									if (!urlString.toLowerCase().startsWith("http")) {
										String http = "http";
										String[] tabstr = urlString.split(http);
										urlString = http + tabstr[1];
									}

									else if (urlString.startsWith("Http")) {
										String http = "Http";
										String[] tabstr = urlString.split(http);
										urlString = "http" + tabstr[1];
									}
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(urlString));
									startActivity(browserIntent);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					
				}
				else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
					
					if(isPriority) {

						tv_priority_gif.setVisibility(View.VISIBLE);
						gif_prority_view.setVisibility(View.VISIBLE);
					}
					
					if(chatData.isEdited()){
						tv_edited_sec.setVisibility(View.VISIBLE);
						tv_edit_message_gif.setVisibility(View.VISIBLE);
						tv_edit_message_gif.setText(chatData.getCaption());
					}
					
					ll_text.setVisibility(View.GONE);
					ll_gif.setVisibility(View.VISIBLE);
					ll_gif_img.setVisibility(View.VISIBLE);
					ll_time.setVisibility(View.VISIBLE);
					String rootpath=MethodHelper.getRootPath(this);
					
					// Sent gifs are looked for under Media/Gif/Sent and then under gifimages;
					// received ones are looked for in the opposite order. The fallback path is
					// used without being checked.
					if(chatData.isCompose()) {
						
						gifFilepath = rootpath + "/Media/Gif/Sent/"+ mesg;
						File file=new File(gifFilepath);
						if(!file.exists()) {
							gifFilepath= rootpath + "/gifimages/"+ chatData.getMessage();
						}
					}
					else {
						gifFilepath= rootpath + "/gifimages/"+ chatData.getMessage();	
						File file=new File(gifFilepath);
						if(!file.exists()) {
							gifFilepath = rootpath + "/Media/Gif/Sent/"+ chatData.getMessage();
						}
					}
					
					
					// Gifs start from the same base width as images. On tablets only the
					// small-screen case changes it, so large tablets keep four fifths. The surface
					// height is the message's stored height.
					int width=mwidth-(mwidth/5);
					if(isTablet){
						
						Display display = getWindowManager().getDefaultDisplay();
					    Point size = new Point();
					    display.getSize(size);
						int displaywidth = size.x;
						int displayheight = size.y;
						
						// smaller tablets show the gif at half width
						if((displaywidth<1300 && displayheight<=800) || (displaywidth<=800 && displayheight<1300)){
							width=(int)((mwidth*0.5)-((mwidth/5)*0.5));
						}
						
					}
					gif_surface.setLayoutParams(new FrameLayout.LayoutParams(width, chatData.getHeight()));
					frame_gif.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
					iv_gif_icon.setVisibility(View.VISIBLE);
					
					try {
						
				// GifDrawable decodes the file, and stop() right after it is set keeps the first
				// frame still until the play icon is tapped. A missing file throws IOException,
				// leaving the surface empty and gifFromPath null, so the play icon then does
				// nothing.
				gifFromPath = new GifDrawable(new File(gifFilepath));

				gif_surface.setImageDrawable(gifFromPath);

		        MediaController mc = new MediaController(context);
		        mc.setMediaPlayer((GifDrawable)gif_surface.getDrawable());
		        mc.setAnchorView(gif_surface);
		        gifFromPath.stop();
		        
		    
				} catch (IOException e) {
					
					e.printStackTrace();
				}
					
					iv_gif_icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Tapping the icon hides it and starts the animation.
							if(iv_gif_icon!=null && gifFromPath!=null) {
								iv_gif_icon.setVisibility(View.GONE);
								gifFromPath.start();	
							}
							
						}
					});
					
					if (mesgStatus != null) {
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_img_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_img_status.setImageResource(R.drawable.read);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							iv_img_status.setImageResource(R.drawable.waiting);
						}
					}
	
					tv_img_time.setText(DateUtil.getChatScreenTimeString(chatData.getDate()));
					
				}
				else {
					
					// This branch handles plain text and any unrecognized type. The text may carry
					// a prefix before "&:&": that part is loaded as an image into iv_statusimg,
					// and the rest is shown as HTML. The limit of -1 keeps a trailing empty part,
					// so "pic&:&" shows the image with empty text. Text that starts with "&:&" is
					// treated as plain.
					if (isPriority) {

						tv_priority_info.setVisibility(View.VISIBLE);
						info_prority_view.setVisibility(View.VISIBLE);
					}
					
					if(chatData.isEdited()) {
						tv_edited.setVisibility(View.VISIBLE);
					}
					
					tv_read.setText("Read");
					
					if (mesg.contains("&:&")
							&& !mesg.startsWith("&:&")) {
						String funk = mesg.split("&:&")[0];
						String finalmsg = mesg.split("&:&", -1)[1];
						iv_statusimg.setVisibility(View.VISIBLE);
						
						Glide.with(context.getApplicationContext()).load(funk).into(iv_statusimg);
						tv_chat_mesg.setText(Html.fromHtml(finalmsg));
						tv_msg_dummy.setText(Html.fromHtml(finalmsg));
					} else {

						// Newlines become <br> because Html.fromHtml treats raw line breaks as
						// ordinary whitespace.
						if (mesg.contains("\n")) {
							mesg=mesg.replace("\n", "<br>");
						}

						iv_statusimg.setVisibility(View.GONE);
						tv_chat_mesg.setText(Html.fromHtml(mesg));
						tv_msg_dummy.setText(Html.fromHtml(mesg));
					}

					// Text messages show the full date through parseChatInfoDateFormat(…, true) in
					// tv_msg_time. The media branches show the short chat time in tv_img_time
					// instead.
					tv_msg_time.setText(DateUtil.parseChatInfoDateFormat(chatData.getDate(), true));

					// Only this branch gives SENT its own icon, and PLAYED shows as read.
					if (mesgStatus != null) {
						if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
								.toString())) {
							iv_msg_status
									.setImageResource(R.drawable.delivered);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.READ.toString())) {
							iv_msg_status.setImageResource(R.drawable.read);
						} else if (mesgStatus
								.equalsIgnoreCase(MessageStatus.SENT.toString())) {
							iv_msg_status.setImageResource(R.drawable.sent);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							iv_msg_status.setImageResource(R.drawable.waiting);
						} else if(mesgStatus.equalsIgnoreCase(MessageStatus.PLAYED.toString())) {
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

	// open the media viewer for the message
		private void sendDataonClick(ChatData mChatData,String contactProfilePIc) {
			// While the message is in the upload queue with ONGOING status, only a loading toast
			// is shown. Otherwise MediaViewer gets the contact id as both usernum and toUandMeId,
			// a fixed username, the caller's profile picture string, and the chat id as a string
			// for both msgId and chatId.
			try{
				
				if(dbHelper.isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE,QueueItemStatus.ONGOING)){
					
					Util.showToast(this, Util.getStringResourceByName(this,
							R.string.loading));
				}else{
				Intent n = new Intent(this, MediaViewer.class);
				n.putExtra("usernum", mChatData.getContactUandMeId());
				n.putExtra("toUandMeId", mChatData.getContactUandMeId());
				n.putExtra("username", "TestName");
				n.putExtra("contactProfilePic", contactProfilePIc);
				n.putExtra("msgId", ""+mChatData.getId());
				n.putExtra("chatId", ""+mChatData.getId());
				n.putExtra("mediaType", mChatData.getMediaType());
				n.putExtra("chatType", mChatData.getChatType());
				
				startActivity(n);
				}
				
				
			}catch(Exception e) {
				
				e.printStackTrace();	
			}
			
		}
		
		private void playVideo(ChatData mChatData,String contactProfilePIc) {

			// Runs the same upload-queue check as sendDataonClick. Message text containing
			// "/mounted/" or "Media/Video/Sent" is taken as a full path; anything else is placed
			// under Media/Video/Sent of the directory stored in preferences. Util.ENABLE_PATTERN
			// is set before the existence check, and a missing file opens nothing and shows no
			// message.
			try {
				
				if(dbHelper.isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE,QueueItemStatus.ONGOING)){
					
					Util.showToast(this, Util.getStringResourceByName(this,
							R.string.loading));
				} else if (mChatData.getMediaType().equalsIgnoreCase(
						MediaType.VIDEO.toString())) {

					try {
						String rootpath = Util.getValueFromSharedPreferences(
								"uandmedirectorypath", this);

						String filepath;

						if (mChatData.getMessage().contains("/mounted/")) {
							filepath = mChatData.getMessage();

						} else if(mChatData.getMessage().contains("Media/Video/Sent")){
							filepath = mChatData.getMessage();
						}
						else {
							filepath = rootpath
									+ "/Media/Video/Sent/"
									+ mChatData.getMessage();

						}

						
						Util.ENABLE_PATTERN = true;
						
						File file=null;
						 if(filepath!=null){
							 file=new File(filepath);
						 }
						 if(file!=null && file.exists()){

							Intent tostart = new Intent(this,
									VideoPlayInternal.class);
							tostart.putExtra("path", filepath);
							
							startActivity(tostart);
							         
						
					}

							
					 } catch (ActivityNotFoundException ex) {
						// If VideoPlayInternal cannot be started, a "no app" toast is shown.
						Util.showToast(this, Util.getStringResourceByName(
								this, R.string.Noapp));
							ex.printStackTrace();					
					   }
			}

			} catch (Exception e) {
				
				e.printStackTrace();	
			}
			
			
			}
		
		// open location in detail view
		private void openLoc() {
				// Rebuilds "lati,longi" from the message JSON and opens MapActivity with the
				// contact's name, or with "Unknown" when the database returns none or an empty
				// one. The length check rejects a bare "," made from two empty coordinates. Any
				// JSON error is caught, and nothing opens.
				try {
					JSONObject obj = new JSONObject(chatData.getMessage());
					String latlng = obj.getJSONObject("locationobject").getString("lati") + ","
							+ obj.getJSONObject("locationobject").getString("longi");

					String location = obj.getJSONObject("locationobject").getString("locationname");
					String contactNum = chatData.getContactUandMeId();
					String name = dbHelper.getContactName(contactNum);
					if(name!=null && TextUtils.isEmpty(name))
					{
						name = "Unknown";
					}
					
					if(name==null) {
						name = "Unknown";
					}
					if (latlng.trim().length() > 1) {
						Intent intent = new Intent(this, MapActivity.class);
						intent.putExtra("latlng", latlng);
						intent.putExtra("contactname", name);
						intent.putExtra("lname", location);
						startActivity(intent);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
		}

		// start directions to the shared location
		private void startDirection(String direction) {
			// Passes the "lati,longi" pair and the mode letter of the clicked button to
			// Util.startDirection. Malformed JSON is caught, and nothing starts.
			try {
				JSONObject obj = new JSONObject(chatData.getMessage());

				String latlng = obj.getJSONObject("locationobject").getString("lati") + ","
						+ obj.getJSONObject("locationobject").getString("longi");

				
				Util.startDirection(latlng,direction, this);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void setPlayerState(ChatData chatData) {

			// Redraws the audio controls. When the stored state compares equal to PAUSED's string,
			// the pause button is hidden; otherwise play is hidden and pause is shown. The seek
			// bar maximum is the duration in milliseconds, and updateTime then replaces the raw
			// position text with formatted times.
			try {
				if(chatData.getPlayerState()==PlayerState.PAUSED.toString()){
					iv_pause.setVisibility(View.GONE);
				}
				else{
					iv_play.setVisibility(View.GONE);
					iv_pause.setVisibility(View.VISIBLE);	
				}
				tvDuartion.setText(""+ chatData.getCurrentPosition());
				seekBar.setProgress(chatData.getCurrentPosition());
				seekBar.setMax((int) (chatData.getDuration() * 1000));
				updateTime(chatData);

			} catch (Exception e) {
				
				e.printStackTrace();
			}

		}
		private void updateTime(ChatData chatData) {

			// Formats position and total as mm:ss, or as hh:mm:ss once the duration reaches an
			// hour. A duration of 125 s gives 125000 ms and so 02:05, and a position of 61000 ms
			// gives 01:01. "01:01 / 02:05" is split at "/", so the labels get "01:01 " and "
			// 02:05" with their spaces. Hours wrap at 24.
			try {

				int duration = (int) (chatData.getDuration()) * 1000;
				int current = chatData.getCurrentPosition();
				
				int dSeconds = (duration / 1000) % 60;
				int dMinutes = ((duration / 60000) % 60);
				int dHours = ((duration / 3600000) % 24);
				
				int cSeconds = (current / 1000) % 60;
				int cMinutes = ((current / 60000) % 60);
				int cHours = ((current / 3600000) % 24);
				

				if (dHours == 0) {
					tvDuartion.setVisibility(View.VISIBLE);
					tvDurationComplete.setVisibility(View.VISIBLE);

					String[] timeIntervals = String.format("%02d:%02d / %02d:%02d",cMinutes,cSeconds,dMinutes, dSeconds).split("/");

					tvDuartion.setText(timeIntervals[0]);
					tvDurationComplete.setText(timeIntervals[1]);
				} else {
					tvDuartion.setVisibility(View.VISIBLE);
					tvDurationComplete.setVisibility(View.VISIBLE);

					String[] timeIntervals = String.format("%02d:%02d:%02d / %02d:%02d:%02d",cHours,cMinutes, cSeconds,dHours, dMinutes, dSeconds).split("/");

					tvDuartion.setText(timeIntervals[0]);
					tvDurationComplete.setText(timeIntervals[1]);
				}
				

			} catch (Exception ex) {
				
				ex.printStackTrace();
				
			}
		}

		private void displayDocument(String fileName) {

			try {
				File file = new File(fileName);

				String contentType;
				if (fileName.lastIndexOf(".") != -1) {
					String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					contentType = mime.getMimeTypeFromExtension(ext);
				} else {
					contentType = null;
				}

				if (file.exists()) {

					if (!TextUtils.isEmpty(contentType)
							&& !TextUtils.equals(contentType, "*/*")) {

						Intent target = new Intent();
						target.addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK);
						target.setAction(Intent.ACTION_VIEW);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Uri fileUri = FileProvider.getUriForFile(MessageInfo.this, "com.galsano.letchat.provider", file);
							target.setDataAndType(fileUri, contentType);
						} else {
							target.setDataAndType(Uri.fromFile(file), contentType);
						}

						try {

							// The viewer is started first, and the resolver query runs afterwards.
							// When no activity matched, the label list stays empty and a chooser
							// for the same data typed as text/html is tried.
							startActivity(target);
							List<ResolveInfo> resInfo = getPackageManager()
									.queryIntentActivities(target, 0);

							List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
							if (resInfo.size() > 0) {
								for (int i = 0; i < resInfo.size(); i++) {
									ResolveInfo ri = resInfo.get(i);
									String packageName = ri.activityInfo.packageName;
									intentList.add(new LabeledIntent(target,
											packageName, ri
													.loadLabel(getPackageManager()),
											ri.icon));
								}
							}

							else if (intentList.size() <= 1) {

								target.setDataAndType(target.getData(),
										"text/html");
								Intent intent = Intent.createChooser(target,
										"Open File");

								try {
									startActivity(intent);

								} catch (ActivityNotFoundException e) {

									Toast.makeText(MessageInfo.this,
											"HTML VIEWER IS DISABLED",
											Toast.LENGTH_SHORT).show();
								}

							}

						}

						catch (ActivityNotFoundException e) {

							// If no app handles the type, the same data is retried as text/html;
							// if that fails too, a toast is shown.
							target.setDataAndType(target.getData(),
									"text/html");
							try {
								startActivity(target);

							} catch (ActivityNotFoundException ex) {

								Toast.makeText(MessageInfo.this,
										"HTML VIEWER IS DISABLED",
										Toast.LENGTH_SHORT).show();

							}
						}

					}

				} else {
					Toast.makeText(
							MessageInfo.this,
							"File path is incorrect.",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		
		private void setWallpaper() {
			// Looks up the contact's wallpaper by the phone number derived from the contact id. A
			// value containing "/" is a URI read through the content resolver. "Default" or an
			// empty value keeps the layout background. Anything else is an index into the themes
			// from getThemes(1), whose PNG lives in the themes folder of the stored directory. A
			// non-numeric value or an out-of-range index throws and is caught, leaving the
			// default.
			try{
	
				String uandmeid = chatData.getContactUandMeId();
				String phone = Util.getPhonNumberFromUandMeId(uandmeid);
				String s = dbHelper.getContactWallpaper(phone);
				
				if (s != null && !TextUtils.isEmpty(s)) {
					

    				if (s.contains("/")) {
    					Uri uri = Uri.parse(s);

						if(uri != null){
							InputStream inputStream = getContentResolver().openInputStream(uri);
							wallPaper_Bitmap = BitmapFactory.decodeStream(inputStream);
							if(inputStream != null) inputStream.close();
							
							Drawable d = new BitmapDrawable(getResources(), wallPaper_Bitmap);

							// setBackground exists only from Jelly Bean on, so older versions use
							// setBackgroundDrawable.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
								ll_main.setBackgroundDrawable(d);
							}else{
								ll_main.setBackground(d);
							}

						}	

    				} else if(!s.equalsIgnoreCase("Default")){
    					
    					int themePosition=Integer.parseInt(s);
    					
    					ArrayList<Theme> themes= new ArrayList<Theme>();
    					themes=dbHelper.getThemes(1);
    					String path = Util.getValueFromSharedPreferences("uandmedirectorypath",this)+"/themes/"+themes.get(themePosition).getmThemeName()+".png";
						// Any earlier bitmap is recycled before a new one is decoded. The decode
						// result only decides whether the background is set; the drawable itself
						// is created again from the same path.
						if(wallPaper_Bitmap != null && !wallPaper_Bitmap.isRecycled()){
							wallPaper_Bitmap.recycle();
							wallPaper_Bitmap = null;
						}
						wallPaper_Bitmap = BitmapFactory
	    						.decodeFile(path);

						if(wallPaper_Bitmap != null){
													
							Drawable d = BitmapDrawable.createFromPath(path);
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
								ll_main.setBackgroundDrawable(d);
							}else{
								ll_main.setBackground(d);
							}
							
						}	

    				}
				
				
				}
				
				
			
			}catch(Exception e) {
				
				e.printStackTrace();
			}
			
		}

		@Override
		protected void onDestroy() {

			// Recycles the wallpaper bitmap and unregisters the receiver from the application
			// context it was registered on. An error, such as unregistering a receiver that was
			// never registered, is only logged.
			super.onDestroy();
			
			try{
				
			if (wallPaper_Bitmap != null
					&& !wallPaper_Bitmap.isRecycled()) {
					wallPaper_Bitmap.recycle();
				wallPaper_Bitmap = null;
			}

			getApplicationContext().unregisterReceiver(receiveUpdateChatUI);	
			 
		} catch (Exception e) {
			
			e.printStackTrace();
		}
			
		}

		/**
		 * Listens for the message-arrived action. For a MESSAGE_ACK operation it reloads the
		 * acknowledged chat by id. When that chat equals the displayed message, it copies status
		 * and the delivery, read and played times into chatData, then redraws the times and both
		 * status icons. Other operations are ignored.
		 */
		BroadcastReceiver receiveUpdateChatUI = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, final Intent intent) {

				try {
					if (intent != null
							&& "com.galsano.letchat.service.messagearrived".equals(intent.getAction())) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							String operation = bundle
									.getString(UIBroadcastKey.OPERATION.toString());
							if (operation != null) {
								if (operation.equals(OperationType.MESSAGE_ACK
										.toString())) {

									final long chatId = bundle
											.getLong(UIBroadcastKey.CHATID.toString());

									// The runnable is run directly on the thread that delivers the
									// broadcast. For a receiver registered without a handler that
									// is the main thread, so the views can be changed.
									Runnable update_Ack = new Runnable() {

										@Override
										public void run() {
											try{
											ChatData dbChatData=dbHelper.getChatById(chatId);
											if(dbChatData!=null) {
											if(chatData!=null) {
												
											
												// The update applies only when ChatData.equals
												// matches the reloaded row to the message on screen;
												// acks for other chats leave the screen unchanged.
												if(dbChatData.equals(chatData)) {
												String mesgStatus = dbChatData.getMessageStatus();
												chatData.setMessageStatus(mesgStatus);
												chatData.setDeliveryTime(dbChatData.getDeliveryTime());
												chatData.setReadTime(dbChatData.getReadTime());
												chatData.setPlayedTime(dbChatData.getPlayedTime());
												
												String deliveryTime=chatData.getDeliveryTime();
												String readTime=chatData.getReadTime();

												if (deliveryTime != null && !TextUtils.isEmpty(deliveryTime)) {
													tv_deliveryTime.setText(DateUtil
															.parseChatInfoDateFormat(deliveryTime,false));
												}
												
												if (readTime != null && !TextUtils.isEmpty(readTime)) {
													tv_readTime
															.setText(DateUtil.parseChatInfoDateFormat(readTime,false));
												}
												
												String playedTime=chatData.getPlayedTime();
												if (playedTime != null && !TextUtils.isEmpty(playedTime)) {
													tv_playedTime
															.setText(DateUtil.parseChatInfoDateFormat(playedTime,false));
												}
												
												// Both status views are updated because the visible
												// one depends on whether the message is text or
												// media. SENT and WAITING change only the text icon.
												if (mesgStatus != null) {
													if (mesgStatus.equalsIgnoreCase(MessageStatus.DELIVERED
															.toString())) {
														iv_img_status.setImageResource(R.drawable.delivered);
														iv_msg_status.setImageResource(R.drawable.delivered);
													} else if (mesgStatus.equalsIgnoreCase(MessageStatus.READ
															.toString())) {
														iv_img_status.setImageResource(R.drawable.read);
														iv_msg_status.setImageResource(R.drawable.read);
													}else if (mesgStatus.equalsIgnoreCase(MessageStatus.SENT
															.toString())) {
														iv_msg_status.setImageResource(R.drawable.sent);
													}else if (mesgStatus.equalsIgnoreCase(MessageStatus.WAITING
															.toString())) {
														iv_msg_status.setImageResource(R.drawable.waiting);
													}else if (mesgStatus.equalsIgnoreCase(MessageStatus.PLAYED
															.toString())) {
														iv_img_status.setImageResource(R.drawable.read);
														iv_msg_status.setImageResource(R.drawable.read);
													}
												}
											}
										}
											}
										}catch(Exception e) {
											e.printStackTrace();
										}
										}
									};
									update_Ack.run();
								}

							}
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
		/**
		 * Path of the gif chosen in fillData; it stays empty for other media types.
		 */
		String gifFilepath="";
		private void showReplyMesg(ChatData mChatData) {
			
			// Fills the quoted-message header. The sender is shown as "You" when the reply number
			// equals the account's master number; otherwise the contact name is shown, and a null
			// name leaves the label unchanged. The reply text is prepared like a text message, and
			// the media type may then replace it with a label and a thumbnail.
			try{
		
				if (mChatData != null) {
					ll_replylayout.setVisibility(View.VISIBLE);
					iv_thumb.setVisibility(View.GONE);
					iv_reply_img.setVisibility(View.GONE);
					
					String mesg=mChatData.getReplyMesg();
					
					String uandMeId=mChatData.getReplyNumber();
					String mediaType=mChatData.getReplyMediaType();
					boolean isCompose=false;
					
					String masterNumber=dbHelper.getMasterNumber();
					
					if(uandMeId!=null && masterNumber!=null) {
						if(uandMeId.equals(masterNumber))
						  isCompose=true;
					}
					
					String mRootpath=MethodHelper.getRootPath(context);
										
					if (isCompose) {						
						tv_reply_username.setText("You");
					} else {
						
						String name=dbHelper.getContactName(uandMeId);
						
						if (name != null)
							tv_reply_username
							.setText("" + name);
					}

					if (mesg != null) {

						if (mesg.contains("\n")) {
							mesg=mesg.replace("\n","<br>");
						}

						// Uses the same "&:&" split as text messages: the prefix goes to the small
						// thumb and the rest becomes the text.
						if (mesg.contains("&:&")
								&& !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(iv_thumb);
							tv_reply_msg.setText(Html.fromHtml(finalmsg));
						} else {
							
							tv_reply_msg.setText(Html.fromHtml(mesg));
						}
					}

					if (mediaType != null){
						
					 String filepath;
					 
					 if(mediaType
								.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						 
						 // Image replies look in the sent or received images folder, depending on
						 // the sender. The "Image" label and the thumbnail appear only when the
						 // file exists.
						 if(isCompose) {
								filepath=mRootpath+"/Media/Images/Sent/"+mesg;	
							}
							else {
								filepath=mRootpath+"/Media/Images/"+mesg;	
							}
						 
						 if( filepath!=null && new File(filepath).exists()){
                            iv_reply_img.setVisibility(View.VISIBLE);
                            tv_reply_msg.setText("Image");
							iv_thumb.setVisibility(View.VISIBLE);

                            Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(iv_reply_img);}
					 
					 }
					  else if(mediaType
						.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {

                         iv_thumb.setImageResource(R.drawable.gif_icon);
					     iv_thumb.setVisibility(View.VISIBLE);

						// Both senders use the gifimages folder. The gif icon shows even when the
						// file is missing.
						if(isCompose) {
							filepath=mRootpath+"/gifimages/"+mesg;
						}
						else {
							filepath=mRootpath+"/gifimages/"+mesg;	
						}
						
						if( filepath!=null && new File(filepath).exists()){
							iv_reply_img.setVisibility(View.VISIBLE);
							tv_reply_msg.setText("GIF");
							iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(iv_reply_img);

						}
						 
					 }
					 else if(mediaType
								.equalsIgnoreCase(MediaType.VIDEO.toString())) {
						 
						 String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						 tv_reply_msg.setText("Video "+(size!=null?"("+size+")":""));
                         iv_thumb.setImageResource(R.drawable.chat_videolist1);
						 iv_thumb.setVisibility(View.VISIBLE);
						 iv_reply_img.setVisibility(View.VISIBLE);
						 // Video replies decode the reply media path as Base64 thumbnail bytes, or
						 // show a no-preview image when the path is empty. The size in the label
						 // comes from convertSize.
						 String baseThumb=mChatData.getReplyMediaPath();
						 if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {

							   byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
							   Glide.with(context).load(bytes).asBitmap().centerCrop().into(iv_reply_img);
								

							} else {
								
								Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop().into(iv_reply_img);
                            }
						 
					}					   
					 else if(mediaType
							 .equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
						 
						 String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						 tv_reply_msg.setText("Voice message "+(size!=null?"("+size+")":""));
						 
						 iv_thumb.setImageResource(R.drawable.audio_symbol1);		
						 iv_thumb.setVisibility(View.VISIBLE);
					 }
					 else if(mediaType
					 .equalsIgnoreCase(MediaType.AUDIO.toString())) {

						String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						tv_reply_msg.setText("Audio "+(size!=null?"("+size+")":""));

                        iv_thumb.setImageResource(R.drawable.audio_symbol1);
						iv_thumb.setVisibility(View.VISIBLE);
					 }
					 else if(mediaType
						.equalsIgnoreCase(MediaType.DOC.toString())) {
						 
                            String base=dbHelper.getChatBaseThumb(mChatData.getId());
                            mChatData.setBaseThumb(base);
						 
						 // The base thumb is reloaded by this message's id, and the name is
						 // trimmed as in fillData's document branch: after the last underscore,
						 // without the extension. A null reply text throws here, and the outer
						 // catch ends the method.
						 String fileName=mesg.substring(mesg.lastIndexOf("_")+1, mesg.length());
						 if(fileName.contains(".")) {
						 fileName=fileName.substring(0, fileName.lastIndexOf("."));	
						 }
						 tv_reply_msg.setText(fileName);
                         iv_thumb.setImageResource(R.drawable.attachments_documents1);
						 iv_thumb.setVisibility(View.VISIBLE);
					
					 } else if (mediaType
								.equalsIgnoreCase(MediaType.LOCATION.toString())) {
						 
				         try{	
							// Location replies build the same static map request as fillData into
							// the reply image. Bad JSON is caught here, so the label and icon are
							// not set.
							JSONObject obj = new JSONObject(mesg);

						    String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&"
								+ "markers=color:red" + "|"
								+ obj.getJSONObject("locationobject").getString("lati")
								+ ","
								+ obj.getJSONObject("locationobject").getString(
										"longi");
					        if(url!=null) {
								iv_reply_img.setVisibility(View.VISIBLE);
						    UandMeApplication.displayimage(context, url, iv_reply_img, false, false, 200, 200,null);          
					        }

                            iv_thumb.setImageResource(R.drawable.chat_loclist1);
						    iv_thumb.setVisibility(View.VISIBLE);
						    tv_reply_msg.setText("Location");
				        }catch(JSONException e) {
				        	e.printStackTrace();
				        }
					 } else if (mediaType
								.equalsIgnoreCase(MediaType.STICKER.toString())) {
						 tv_reply_msg.setText("Sticker");
						 // Sticker replies repeat fillData's sticker loading with the reply media
						 // path and create the image loader when it is needed.
						 if(imageLoader==null) imageLoader=UandMeApplication.getInstance().getImageLoader();
						 String url=mChatData.getReplyMediaPath();
							if (url != null && !TextUtils.isEmpty(url)) {

								String rootpath=MethodHelper.getRootPath(context);
										
								String imageUrl1 = null;
								if(!url.startsWith("https://") && !url.startsWith("http://")){
								
								String f1=rootpath+"/"+url;
								File file=new File(f1);
								if(file.exists()){
                                    iv_reply_img.setImageURI(Uri.fromFile(file));
								}else{
									imageUrl1 = UandMeApplication.server + url;
								}
								}
								else{
									imageUrl1=url;
								}

								if (imageUrl1 != null) {
									
									imageLoader.get(imageUrl1, new ImageLoader.ImageListener() {

										
										@Override
										public void onErrorResponse(VolleyError error) {
											
											
										}

										@Override
										public void onResponse(ImageLoader.ImageContainer response,
												boolean isImmediate) {

											if (response != null) {
												if (response.getBitmap() != null)
                                                    iv_reply_img.setImageBitmap(response
															.getBitmap());
											}
										}
									});
									
									
									imageLoader.get(imageUrl1, ImageLoader.getImageListener(iv_reply_img, R.drawable.sticker_loading,
											R.drawable.sticker_loading));
									
								}

							}
							
						 
						}
					else if (mediaType
							.equalsIgnoreCase(MediaType.VCARD.toString())) {
						
						tv_reply_msg.setText("Contact");	
						
						iv_thumb.setImageResource(R.drawable.profile_username);	
						iv_thumb.setVisibility(View.VISIBLE);
						
						// Contact replies show "Contact", which becomes "Contact: name" when the
						// card imports with a name.
						VcfContact.DataContact dc = dbHelper.doImport(mesg,
								true, context);
						if (dc != null) {
							if(dc.getName()!=null) {
								tv_reply_msg.setText("Contact: "+dc.getName());
							}
						}

					}
				
			  }
			}
		}catch(Exception e) {
			e.printStackTrace();
		}	
		}
		
		@Override
		protected void onStop() {
			// Pauses whatever chat the AudioController currently holds, then requests release
			// through getInstance(null) when the screen leaves view.
			super.onStop();
			ChatData audioChatData=AudioController.getmChatData();
			if(audioChatData!=null) {
				AudioController.getInstance(audioChatData).pause();
			}
			AudioController.getInstance(null).release();
		}
		
		public String BitMapToString(Bitmap bitmap){
			// Encodes the bitmap as PNG, which is lossless, so the quality of 100 has no effect.
			// It returns the bytes as Base64 with the DEFAULT flag, which adds line breaks to the
			// output.
			ByteArrayOutputStream ByteStream=new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ByteStream);
			byte [] b=ByteStream.toByteArray();
			String temp= Base64.encodeToString(b, Base64.DEFAULT);
			return temp;
			}
		
		
		
}

/*
 * Shows a client's profile screen: the name and picture passed in the launching intent, up to five
 * thumbnails of media exchanged with that client, and a count of shared documents. onCreate reads
 * the intent extras and the database helper first, because initView queries the database and
 * builds every section from them. The action bar is set afterwards. The profile picture also sets
 * the toolbar colors, through an asynchronous Glide load followed by Palette color extraction.
 * Taps open the full media list, a zoomed picture, a single media item or the shared-files screen,
 * each in its own activity.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClientMessageProfile extends BaseActivity implements
		Constants {

	private Context mContext;
	private Typeface mRegular;
	private ImageView img_profile_pic, file_icon;
	private LinearLayout ll_images, ll_chatmedia, media_layout, shared_content;
	private List<ChatData> chatDataList = new ArrayList<>();
	private List<ChatData> chatData_user = new ArrayList<>();
	/**
	 * Filled from the intent extras in onCreate and initView; filepath is rewritten for each
	 * thumbnail built in getMediaData.
	 */
	String clientId, chattype,filepath,myProfilePic;
	UandMeDbHelper dbHelper;
	TextView tv_index,tv_user_name,media_txt_count, media_txt, tv_shared_content,shared_notification,tv_status;
	private CollapsingToolbarLayout collapsingToolbarLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		 // clientId selects whose media is listed and is passed on to ChatMedia; chattype decides
		 // whether the shared-files row may open ShareClientFiles.
		 clientId = in.getStringExtra("toUandMeId");
		 chattype = in.getStringExtra("chattype");
		 mContext = this;
		 // mRegular and dbHelper must be set before initView, which applies the typeface and
		 // queries the database.
		 mRegular = Util.getBold(getApplicationContext());
		 dbHelper = UandMeApplication.getDBInstance(mContext);
		initView();
		setActionBar();
		setActionBarTitleHide(true);
	}

	/**
	 * Inflates the shared custom action bar but hides its title, leaving the collapsing toolbar to
	 * show the client's name.
	 */
	private void setActionBar() {


			View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
			setActionBarView(view);

			TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
			titleTv.setVisibility(View.GONE);
			titleTv.setText("Profile");
		
	}

	/**
	 * The home arrow closes the screen, and the event still goes on to the base implementation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		img_profile_pic = (ImageView) findViewById(R.id.img_profile_pic);
		// Kept in a field so the picture click handler can later decide whether a zoomed view is
		// possible.
		myProfilePic = getIntent().getStringExtra("picurl");
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_name.setTypeface(mRegular);
		ll_images = (LinearLayout) findViewById(R.id.ll_images);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

			String pic = getIntent().getStringExtra("picurl");

        UandMeApplication.displayimageCircleWithLetters(getIntent().getStringExtra("picurl"),img_profile_pic,200,200,tv_index,getIntent().getStringExtra("name"),2,true);
			// Starts an asynchronous color extraction from the same picture; the toolbar keeps its
			// default colors until that completes.
			dynamicToolbarColor(pic);
			toolbarTextAppernce();

        UandMeApplication.displayimageCircleWithLetters(getIntent().getStringExtra("picurl"),img_profile_pic,200,200,tv_index,getIntent().getStringExtra("name"),2,true);
        collapsingToolbarLayout.setTitle(getIntent().getStringExtra("name"));
		media_txt_count = (TextView) findViewById(R.id.media_txt_count);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setTypeface(mRegular);
		media_txt = (TextView) findViewById(R.id.media_txt);	
		media_txt.setTypeface(mRegular);
		media_layout = (LinearLayout) findViewById(R.id.media_layout);
		ll_chatmedia = (LinearLayout) findViewById(R.id.ll_chatmedia);
		// Needs ll_images, media_layout, media_txt and media_txt_count to be found first, because
		// it fills them at once.
		getMediaData();
		ll_chatmedia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentObj = new Intent(ClientMessageProfile.this, ChatMedia.class);
				// ChatMedia receives both the signed-in user's id and this client's id, to list
				// the media they share.
				intentObj.putExtra("myUandMeId", MethodHelper.getMasterUAndMEID(mContext));
				intentObj.putExtra("toUandMeId", clientId);
				startActivity(intentObj);
				
			}
		});
        img_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only picture values beginning with http open the zoom screen; a null or local
                // value leaves the tap without effect.
                if ( myProfilePic != null) {
                    if ( myProfilePic.startsWith("http") || myProfilePic.startsWith("https")) {
                        Intent in = new Intent(ClientMessageProfile.this,
                                ProfileImageZoom.class);
                        in.putExtra("pic", myProfilePic);
                        startActivity(in);
                    }
                }
            }
        });
        tv_shared_content = (TextView) findViewById(R.id.tv_shared_content);
        tv_shared_content.setTypeface(mRegular);
        shared_notification = (TextView) findViewById(R.id.shared_notification);
        shared_notification.setTypeface(mRegular);
        file_icon = (ImageView) findViewById(R.id.file_icon);
        shared_content = (LinearLayout) findViewById(R.id.shared_content);

        // Counts the document-type messages for the id held in ChatScreenActivity.toUandMeId; the
        // list is kept for the click check below.
        chatData_user = dbHelper.getChatClientUser(ChatScreenActivity.toUandMeId,MediaType.DOC.toString());
        if (chatData_user != null) {
			// The count is shown even when it is zero; only a non-empty list changes the label to
			// Files.
			tv_shared_content.setText(""+chatData_user.size());
			if (chatData_user.size() > 0) {
				shared_notification.setText("Files");
                file_icon.setVisibility(View.VISIBLE);
			} else {
				file_icon.setVisibility(View.VISIBLE);
			}
		}


        shared_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Opens the files list only when documents exist and the screen was opened for
				// client messages; otherwise the row stops being clickable, so further taps are
				// ignored.
				if(chatData_user != null && chatData_user.size() > 0
						&& chattype != null && chattype.equals(ChatType.CHAT_CLIENT_MESSAGES.toString()))
				{
					Intent files = new Intent(ClientMessageProfile.this,ShareClientFiles.class);
					files.putExtra("id",ChatType.CHAT_CLIENT_MESSAGES.toString());
					startActivity(files);
				}
				else{
					shared_content.setClickable(false);
					shared_content.setFocusable(false);


				}


            }
        });
	}
	
	
	/**
	 * Shows up to five thumbnails of the media shared with this client.
	 */
	@SuppressLint("InflateParams")
	private void getMediaData() {

		// Returns every media row for this client; an empty list hides the whole media section.
		chatDataList =dbHelper.getChatClientUserMeda(clientId);

		if(chatDataList.size() == 0)
		{
			media_layout.setVisibility(View.GONE);
		}
		else
		{

			media_txt.setText(Util.getStringResourceByName(mContext, R.string.shared_media_profile));
            media_txt_count.setText(""+chatDataList.size());
			for (int i = 0; i < chatDataList.size(); i++) {

				// The loop walks the whole list but builds views only for indexes 0 to 4, while
				// the count label shows the full size; for example, 12 items show the number 12
				// and five thumbnails.
				if (i <= 4) {
					final ChatData mdc = chatDataList.get(i);
					String rootpath = MethodHelper.getRootPath(mContext);

					// Sent images are first looked for under Media/Images/Sent in the app's root
					// path, and if no file is there the stored message is used as a path itself.
					// Received images are always taken from Media/Images. For example, a sent
					// message a.jpg becomes root + /Media/Images/Sent/a.jpg.
					if (mdc.isCompose()) {
						 filepath = rootpath + "/Media/Images/Sent/" + mdc.getMessage();
						File file = new File(filepath);
						if (file != null && !file.exists()) {
							filepath = mdc.getMessage();
						}
					} else {
						 filepath = rootpath + "/Media/Images/" + mdc.getMessage();
					}

					View v = LayoutInflater.from(this).inflate(
							R.layout.bc_media_item, null);

					ImageView img_media = (ImageView) v.findViewById(R.id.img_media1);

					// Glide decodes the file off the main thread and scales it to a 200 by 200
					// center crop before setting it.
					Glide.with(getApplicationContext()).load(new File(filepath)).override(200,200).centerCrop().into(img_media);
					img_media.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (filepath != null && !TextUtils.isEmpty(filepath)) {
								Intent n = new Intent(mContext, MediaViewer.class);
								// MediaViewer gets only the message id, passed as a string.
								n.putExtra("msgId", "" + mdc.getId());
								startActivity(n);
							}
						}

					});
					ll_images.addView(v);
				}
			}
		}
		
	}
	@Override
	protected int getLayoutResource() {
		return R.layout.client_profile_info;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		img_profile_pic = null;
        tv_index = null;
		media_txt = null;
		media_txt_count = null;
        tv_shared_content = null;
        shared_notification = null;
        tv_status = null;
		ll_images = null;
		media_layout = null;
		shared_content = null;
		ll_chatmedia = null;
		file_icon = null;
	}

	/**
	 * Loads the picture as a bitmap, then asks Palette for its muted color and uses it for the
	 * content scrim and the status bar scrim. Where no muted color is found, the theme's primary
	 * and primary-dark colors are used instead. On Lollipop and later the window is set to draw
	 * its own status bar background, so that the status bar color can be changed. The try covers
	 * only starting the load, not the asynchronous callbacks.
	 */
	private void dynamicToolbarColor(String pic) {
		try {
			Glide.with(getApplicationContext())
					.load(pic)
					.asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
							Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
								@Override
								public void onGenerated(Palette palette) {
									collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(themeColor(R.attr.colorPrimary)));
									collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(themeColor(R.attr.colorPrimaryDark)));
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										Window window = getWindow();
										window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
										window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
										window.setStatusBarColor(palette.getMutedColor(themeColor(R.attr.colorPrimaryDark)));
									}
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves a theme attribute, following references, and returns its raw data, which is the
	 * color value for color attributes such as colorPrimary.
	 */
	private int themeColor(int attr) {
		TypedValue value = new TypedValue();
		getTheme().resolveAttribute(attr, value, true);
		return value.data;
	}

	private void toolbarTextAppernce()
	{

		collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
		collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
	}

	
}

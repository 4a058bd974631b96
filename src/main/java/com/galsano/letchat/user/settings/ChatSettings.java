/*
 * Runs the chat settings screen: it toggles Enter-to-send, picks or clears the chat wallpaper,
 * clears or deletes chats, emails conversations, and opens the auto-download and backup screens.
 * One bottom dialog, clr_dialog, is reused for several tasks. Each row that opens it first stores
 * a mode in dialogFrom and relabels its buttons, and onClick then reads dialogFrom to decide what
 * each button does. A chosen wallpaper arrives in onActivityResult and is stored globally and in
 * every chat category. Chat clearing runs clearChat off the UI thread in clearChatAsyncTask while
 * a progress dialog is shown. onCreate must read the preferences before init, and must call init
 * before clr_dia_init, because each step uses state the earlier one sets.
 */
package com.galsano.letchat.user.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatBackupActivity;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.EmailConversationActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.LogLevel;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks from most rows and from the three dialog buttons in the single switch in onClick;
 * the Enter-to-send row uses its own listener.
 */
public class ChatSettings extends BaseActivity implements View.OnClickListener{

	private LinearLayout back_home;

	LinearLayout backp,ll_enterissend;
	ScrollView sv;
	RelativeLayout restore, media_auto_download;
	TextView font_settings,chat_backup,last_backup,restore_conv, tvDialogTitle;
	private Typeface mRegular;
	Button clr_history,cancel, defaultTheams;
	TextView clear_history;
	/**
	 * Doubles as a request code for both pickers and as the result code the built-in theme screen
	 * returns; onActivityResult tells the two apart by resultCode.
	 */
	protected final int SELECT_PICTURE = 7777;
	private TextView chat_settings, delete_conv;
	private TextView my_chat_backup;
	private TextView my_chat_bk;
	private TextView my_chat_bkup;
	private TextView tv_beta;

	private TextView enter_is_send;
	/**
	 * Holds "wallpaper", "delete", "clear" or "email", set just before the matching action; the
	 * dialog buttons compare it case-insensitively.
	 */
	private String dialogFrom;
	/**
	 * At most one clearing task is kept here; startAsyncTask replaces it only once it has
	 * finished, and stopAsyncTask cancels it.
	 */
	private clearChatAsyncTask clearChatAsync;
	private TextView delete_convDesc;
	private TextView my_chat_clear_historyDesc;
	/**
	 * Transparent progress dialog used only while chats are being cleared, separate from pd, which
	 * covers the email export.
	 */
	private TransparentProgressDialog dialog;
	private TextView chat_media_download;
	private TextView chat_media_downloadDesc;
	private TextView tv_wallpaper;
	private TextView tv_wallpaperDesc;
	private TextView tv_email_conversation;
	private TextView tv_email_conversationDesc;
	private TextView tv_restore_conv;
	/**
	 * Default SharedPreferences; this screen reads and writes only the "enter_send" key.
	 */
	private SharedPreferences settings_pref;
	/**
	 * Set true only when the safebox is registered and a non-empty safebox mail id is stored.
	 */
	private boolean hasConnectedAc = false;
	private boolean isSend = false;
	/**
	 * Plain progress dialog shown during the email export; closeProgressDialog sets it back to
	 * null.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String emailId = MethodHelper.getSafeboxMailId(this);
		boolean isSafeboxVerified = MethodHelper.isSafeboxRegistered(this);
		// The null test comes before TextUtils.isEmpty, so a missing mail id and an empty one are
		// both treated as not connected.
		if (isSafeboxVerified && emailId != null && !TextUtils.isEmpty(emailId)) {
			hasConnectedAc = true;
		}

		// Must be assigned before init, which reads "enter_send" from it.
		settings_pref = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());
		init();
		// Runs after init because it applies mRegular, which init sets; reversing the order would
		// set a null typeface on the dialog buttons.
		clr_dia_init();

	}

	/**
	 * Builds the one reusable dialog with no title, pinned to the bottom, full width, with a
	 * transparent background, and not closed by outside touches. Its button texts are left to the
	 * *_dialog_init methods. It also wires the back row and the backup row.
	 */
	private void clr_dia_init() {
		clr_dialog = new Dialog(this);
		clr_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		clr_dialog.setContentView(R.layout.settings_chat_clear_history_popup);
		Window window = clr_dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		clr_dialog.getWindow().getAttributes().windowAnimations = com.galsano.letchat.R.style.Animations_PopDownMenu_Right;
		clr_dialog.getWindow().getAttributes().width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		clr_dialog.setCanceledOnTouchOutside(false);
		clr_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		clr_history = (Button) clr_dialog.findViewById(R.id.my_chat_clear_history_dialog);
		clr_history.setTypeface(mRegular);
		cancel = (Button) clr_dialog.findViewById(R.id.my_chat_cancel);
		cancel.setTypeface(mRegular);
		defaultTheams = (Button) clr_dialog.findViewById(R.id.default_theams);
		defaultTheams.setTypeface(mRegular);
		tvDialogTitle = (TextView) clr_dialog.findViewById(R.id.tv_dialog_title);
		tvDialogTitle.setTypeface(mRegular);

		back_home = (LinearLayout) findViewById(R.id.home);
 layout_chat_bk=(LinearLayout) findViewById(R.id.layout_chat_bk);
		back_home.setOnClickListener(this);
		clr_history.setOnClickListener(this);
		cancel.setOnClickListener(this);
		defaultTheams.setOnClickListener(this);
		// Below API 21 (Lollipop) the backup row is hidden, so its listener cannot fire there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			layout_chat_bk.setVisibility(View.GONE);
		}

		layout_chat_bk.setOnClickListener(this);

	}
	private LinearLayout layout_chat_bk;
	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}


	/**
	 * Shared by every dialog mode; each *_dialog_init sets the title, the button texts and the
	 * third button's visibility before showing it, so the last mode shown decides the labels.
	 */
	private Dialog clr_dialog;
	private TextView my_chat_clear_history;

	/**
	 * Sets up the email mode: the confirm button (clr_history) maps to
	 * isEmailConversationWithMedia(true) and the cancel button to false when dialogFrom is
	 * "email".
	 */
	private void email_dialog_init() {
		defaultTheams.setVisibility(View.GONE);
		tvDialogTitle.setText(Util.getStringResourceByName(this,R.string.email_all_msg_history));
		clr_history.setText(Util.getStringResourceByName(this,R.string.settings_chat_email_with_media));
		cancel.setText(Util.getStringResourceByName(this,R.string.settings_chat_email_with_out_media));
		clr_dialog.show();
	}


	/**
	 * Label set for the "delete" row: confirming calls startAsyncTask(false), which makes
	 * clearChat insert clear markers instead of deleting rows.
	 */
	private void delete_dialog_init() {
		defaultTheams.setVisibility(View.GONE);
		tvDialogTitle.setText(Util.getStringResourceByName(this,R.string.clear_chats_sett));
		clr_history.setText(Util.getStringResourceByName(this,R.string.settings_chat_clear_history_clear_chat));
		cancel.setText(Util.getStringResourceByName(this,R.string.friends_invite_popup_cancel));
		clr_dialog.show();
	}

	/**
	 * Label set for the "clear" row: confirming calls startAsyncTask(true), which deletes
	 * one-to-one chats and marks group chats as cleared.
	 */
	private void clear_dialog_init() {
		defaultTheams.setVisibility(View.GONE);
		tvDialogTitle.setText(Util.getStringResourceByName(this,R.string.meeting_delete));
		clr_history.setText(Util.getStringResourceByName(this,R.string.del_all_chats));
		cancel.setText(Util.getStringResourceByName(this,R.string.friends_invite_popup_cancel));
		clr_dialog.show();
	}

	/**
	 * The only mode that shows the third button: confirm opens an image picker, cancel removes the
	 * wallpaper, and the third button opens the built-in themes.
	 */
	private void wallpaper_dialog_init() {
		defaultTheams.setVisibility(View.VISIBLE);
		defaultTheams.setText(Util.getStringResourceByName(this,R.string.uanmewallpapers));
		tvDialogTitle.setText(Util.getStringResourceByName(this,R.string.select_wallpaper));
		clr_history.setText(Util.getStringResourceByName(this,R.string.Choosefromgallery));
		cancel.setText(Util.getStringResourceByName(this,R.string.defaultWallpaer));
		clr_dialog.show();
	}

	/**
	 * Sets mRegular first, because every later setTypeface call here and in clr_dia_init uses it.
	 */
	private void init() {
		mRegular = Util.getBold(this);
		font_settings = (TextView) findViewById(R.id.my_chat_font_size);
		clear_history = (TextView) findViewById(R.id.my_chat_clear_history);
		// Its selected state mirrors isSend, both at start-up and after each toggle.
		itemCheckBox = (ImageView) findViewById(R.id.iv_groupuser_itemcheckbox);
		sv = (ScrollView) findViewById(R.id.scrollView1);
		findViewById(R.id.layout_clear_conversation).setOnClickListener(this);
		findViewById(R.id.layout_email_conversation).setOnClickListener(this);
		findViewById(R.id.layout_wallpaper).setOnClickListener(this);
		findViewById(R.id.layout_delete_chat).setOnClickListener(this);
		findViewById(R.id.view_backup);

		chat_backup = (TextView)findViewById (R.id.my_chat_backup);

		last_backup= (TextView)findViewById (R.id.last_backup);
		last_backup.setTypeface(mRegular);
		my_chat_bk= (TextView)findViewById (R.id.my_chat_bk);
		my_chat_bk.setTypeface(mRegular);
		my_chat_bkup= (TextView)findViewById (R.id.my_chat_bkup);
		my_chat_bkup.setTypeface(mRegular);
		tv_beta = (TextView) findViewById(R.id.tv_beta);
		tv_beta.setTypeface(mRegular);
		chat_settings = (TextView) findViewById(R.id.chat_settings);
		chat_settings.setTypeface(mRegular);
		delete_conv = (TextView) findViewById(R.id.delete_conv);
		delete_conv.setTypeface(mRegular);
		my_chat_clear_history =  (TextView) findViewById(R.id.my_chat_clear_history);
		my_chat_clear_history.setTypeface(mRegular);

		backp  = (LinearLayout) findViewById(R.id.backup_data);
		backp.setVisibility(View.GONE);
		restore = (RelativeLayout) findViewById(R.id.restore_data);
		media_auto_download = (RelativeLayout) findViewById(R.id.media_auto_download);
		TextView tv_enter_key = (TextView) findViewById(R.id.tv_enter_key);
		tv_enter_key.setTypeface(mRegular);

		// Defaults to false, so Enter inserts a newline until the user turns the option on.
		isSend = settings_pref.getBoolean("enter_send", false);
		itemCheckBox.setSelected(isSend);
		if (isSend) {
			tv_enter_key.setText(Util.getStringResourceByName(ChatSettings.this, R.string.enterSend));
		} else {
			tv_enter_key.setText(Util.getStringResourceByName(ChatSettings.this, R.string.enterNewline));
		}

		font_settings.setOnClickListener(this);
		backp.setOnClickListener(this);
		restore.setOnClickListener(this);
		media_auto_download.setOnClickListener(this);
		enter_is_send = (TextView) findViewById(R.id.enter_is_send);
		enter_is_send.setTypeface(mRegular);
		chat_media_download = (TextView) findViewById(R.id.chat_media_download);
		chat_media_download.setTypeface(mRegular);
		tv_wallpaper = (TextView) findViewById(R.id.tv_wallpaper);
		tv_wallpaper.setTypeface(mRegular);
		tv_email_conversation = (TextView) findViewById(R.id.tv_email_conversation);
		tv_email_conversation.setTypeface(mRegular);
		tv_email_conversationDesc = (TextView) findViewById(R.id.tv_email_conversationDesc);
		tv_email_conversationDesc.setTypeface(mRegular);
		my_chat_backup = (TextView) findViewById(R.id.my_chat_backup);
		my_chat_backup.setTypeface(mRegular);
		tv_restore_conv = (TextView) findViewById(R.id.tv_restore_conv);
		tv_restore_conv.setTypeface(mRegular);
		chat_media_downloadDesc = (TextView) findViewById(R.id.chat_media_downloadDesc);
		chat_media_downloadDesc.setTypeface(mRegular);
		tv_wallpaperDesc = (TextView) findViewById(R.id.tv_wallpaperDesc);
		tv_wallpaperDesc.setTypeface(mRegular);
		delete_convDesc = (TextView) findViewById(R.id.delete_convDesc);
		delete_convDesc.setTypeface(mRegular);
		my_chat_clear_historyDesc = (TextView) findViewById(R.id.my_chat_clear_historyDesc);
		my_chat_clear_historyDesc.setTypeface(mRegular);

		ll_enterissend = (LinearLayout) findViewById(R.id.ll_enterissend);
		// Each tap flips isSend, updates the label and the check icon, then saves the new value.
		// For example, false becomes true, the label shows enterSend and the icon is selected.
		ll_enterissend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSend = !isSend;
				if (isSend) {
					tv_enter_key.setText(Util.getStringResourceByName(ChatSettings.this, R.string.enterSend));
					itemCheckBox.setSelected(true);
				} else {
					tv_enter_key.setText(Util.getStringResourceByName(ChatSettings.this, R.string.enterNewline));
					itemCheckBox.setSelected(false);
				}
				// apply() writes to disk in the background, but the in-memory preference is
				// updated at once, so a later read in this process sees the new value.
				settings_pref.edit().putBoolean("enter_send", isSend).apply();
			}
		});
		

	}

	private ImageView itemCheckBox;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					try {
						InputStream imageStream = getContentResolver().openInputStream(selectedImage);
						Bitmap bm;
						try {
							// decodeStream returns null for data it cannot decode; bm.getWidth()
							// then throws NullPointerException, which the catch (Exception) below
							// turns into the chooseanotherpic toast.
							bm = BitmapFactory.decodeStream(imageStream);
						} finally {
							// The stream is closed in finally even when decoding throws; the
							// decoded bitmap no longer needs it.
							if (imageStream != null) imageStream.close();
						}
						if (bm.getWidth() > 0 && bm.getHeight() > 0) {
							String path = selectedImage.toString();
							if (path != null) {
								// The global wallpaper is saved and the broadcast theme cleared
								// before the groups, contacts, admins, clients and channels tables
								// all get the same value, so every chat category shows the new
								// image.
								MethodHelper.saveWallpaper(this, path);
								Util.clearBroadcastTheam(this);
								UandMeApplication.getDBInstance(this).updateWallpaperForAllGroups(path);
								UandMeApplication.getDBInstance(this).updateWallpaperForAllContact(path);
								UandMeApplication.getDBInstance(this).updateAllAdminWallpapers(path);
								UandMeApplication.getDBInstance(this).updateWallpaperForAllClients(path);
								UandMeApplication.getDBInstance(this).updateAllChannelWallpaper(path);
								Util.showToast(getApplicationContext(),Util.getStringResourceByName(ChatSettings.this, R.string.updatedsuccessfully));
							} else {
								Util.showToast(getApplicationContext(), Util.getStringResourceByName(ChatSettings.this,
										R.string.chooseanotherpic));
							}
						} else {
							Util.showToast(getApplicationContext(),Util.getStringResourceByName(
											ChatSettings.this, R.string.chooseanotherpic));
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Util.showToast(getApplicationContext(), Util.getStringResourceByName(
										ChatSettings.this, R.string.chooseanotherpic));
					} catch (Exception e) {
						e.printStackTrace();
						Util.showToast(getApplicationContext(),Util.getStringResourceByName(
										ChatSettings.this, R.string.chooseanotherpic));
					}
				} else {
					Util.showToast(getApplicationContext(),Util.getStringResourceByName(
									ChatSettings.this, R.string.chooseanotherpic));
				}
			}else if(resultCode == SELECT_PICTURE && requestCode == SELECT_PICTURE){
				// a built-in theme was picked; its location comes back as the "path" extra
				Uri selectedImage = Uri.parse(data.getStringExtra("path"));
				// Uri.parse throws NullPointerException when the "path" extra is missing; that
				// lands in the outer catch and is only logged.
				if (selectedImage != null) {
					try {
						InputStream imageStream = getContentResolver() .openInputStream(selectedImage);
						Bitmap bm;
						try {
							bm = BitmapFactory.decodeStream(imageStream);
						} finally {
							if (imageStream != null) imageStream.close();
						}
						if (bm.getWidth() > 0 && bm.getHeight() > 0) {
							String path = selectedImage.toString();
							if (path != null) {
								// Same sequence as the picker branch: save globally, clear the
								// broadcast theme, then overwrite all five wallpaper tables.
								MethodHelper.saveWallpaper(this, path);
								Util.clearBroadcastTheam(this);
								UandMeApplication.getDBInstance(this).updateWallpaperForAllGroups(path);
								UandMeApplication.getDBInstance(this).updateWallpaperForAllContact(path);
								UandMeApplication.getDBInstance(this).updateAllAdminWallpapers(path);
								UandMeApplication.getDBInstance(this).updateWallpaperForAllClients(path);
								UandMeApplication.getDBInstance(this).updateAllChannelWallpaper(path);
								Util.showToast(getApplicationContext(),Util.getStringResourceByName(ChatSettings.this, R.string.updatedsuccessfully));
							} else {
								Util.showToast(getApplicationContext(), Util.getStringResourceByName(ChatSettings.this,
										R.string.chooseanotherpic));
							}
						} else {
							Util.showToast(getApplicationContext(),Util.getStringResourceByName(
											ChatSettings.this, R.string.chooseanotherpic));
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Util.showToast(getApplicationContext(), Util.getStringResourceByName(
										ChatSettings.this, R.string.chooseanotherpic));
					} catch (Exception e) {
						e.printStackTrace();
						Util.showToast(getApplicationContext(),Util.getStringResourceByName(
										ChatSettings.this, R.string.chooseanotherpic));
					}
				} else {
					Util.showToast(getApplicationContext(),Util.getStringResourceByName(
									ChatSettings.this, R.string.chooseanotherpic));
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(last_backup != null && settings_pref != null)
		{
		}
	}

	@Override
	public void onClick(View v) {
		// Created once per click and reused by the email row and by the document picker on KitKat
		// and later.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;

		case R.id.media_auto_download:
			startActivity(new Intent(getApplicationContext(),AutoDownloadMedia.class));
			break;



		case R.id.layout_wallpaper:
			// The mode is stored before the dialog is shown, so the button handlers below know
			// which task they belong to.
			dialogFrom = "wallpaper";
			wallpaper_dialog_init();
			break;

		// What this button does depends on the mode: "email" exports without media, "wallpaper"
		// removes the wallpaper, and any other mode only closes the dialog.
		case R.id.my_chat_cancel:
			if(dialogFrom != null){
				if(dialogFrom.equalsIgnoreCase("email")){
					isEmailConversationWithMedia(false);
				}else if(dialogFrom.equalsIgnoreCase("wallpaper")){
					MethodHelper.RemoveWallpaper(this);
					Util.clearBroadcastTheam(this);
					// Writing an empty string to every category clears each per-chat wallpaper,
					// matching RemoveWallpaper for the global one.
					UandMeApplication.getDBInstance(this).updateWallpaperForAllGroups("");
					UandMeApplication.getDBInstance(this).updateWallpaperForAllContact("");
					UandMeApplication.getDBInstance(this).updateAllAdminWallpapers("");
					UandMeApplication.getDBInstance(this).updateWallpaperForAllClients("");
					UandMeApplication.getDBInstance(this).updateAllChannelWallpaper("");
					Util.showToast(getApplicationContext(),Util.getStringResourceByName(ChatSettings.this, R.string.updatedsuccessfully));
				}	
			}
			// Dismissed in every mode, including when dialogFrom is null.
			clr_dialog.dismiss();
			break;

		case R.id.my_chat_clear_history_dialog:
			if(dialogFrom != null){
				if(dialogFrom.equalsIgnoreCase("email")){
					isEmailConversationWithMedia(true);
				}else if(dialogFrom.equalsIgnoreCase("clear")){
					startAsyncTask(true);
				}else if(dialogFrom.equalsIgnoreCase("wallpaper")){

					ChatScreenActivity.isDocOpened = true;
					// Below API 19 (KitKat) an ACTION_GET_CONTENT chooser is used; later versions
					// use ACTION_OPEN_DOCUMENT limited to openable images. Both use
					// SELECT_PICTURE, so the result takes the RESULT_OK branch of
					// onActivityResult.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						Intent intent1 = new Intent();
						intent1.setType("image/*");
						intent1.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent1,Util.getStringResourceByName(ChatSettings.this, R.string.chooseanotherpic)), SELECT_PICTURE);
					} else {
						intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/*");
						startActivityForResult(intent, SELECT_PICTURE);
					}
				}else if(dialogFrom.equalsIgnoreCase("delete")){
					startAsyncTask(false);
				}	
			}
			clr_dialog.dismiss();
			break;

		case R.id.default_theams:
			Util.clearBroadcastTheam(this);
			// The theme screen is told it was opened from "settings"; its reply uses result code
			// SELECT_PICTURE and is handled by the second branch of onActivityResult.
			startActivityForResult(new Intent(this, DefaultUAndMeTheams.class).putExtra("ClassType", "settings"), SELECT_PICTURE);
			clr_dialog.dismiss();
			break;

		case R.id.layout_delete_chat:
			dialogFrom = "delete";
			delete_dialog_init();
			break;

		case R.id.layout_clear_conversation:
			dialogFrom = "clear";
			clear_dialog_init();
			break;

		case R.id.layout_email_conversation:
			// Sets the "email" mode but opens EmailConversationActivity directly instead of
			// showing the dialog.
			dialogFrom = "email";
			intent.setClass(getApplicationContext(), EmailConversationActivity.class);
			startActivity(intent);
			break;

			case R.id.layout_chat_bk:
				Intent in=new Intent(this,ChatBackupActivity.class);
				startActivity(in);
				break;

		default:
			break;
		}
	}

	/**
	 * Can be called repeatedly: after the first call pd is null and later calls do nothing.
	 */
	private void closeProgressDialog() {
		if(pd != null){
			if(pd.isShowing())
				pd.cancel();
			pd = null;
		}
	}

	private void showProgressDialog() {
		// Closes any earlier dialog first, so only one pd is on screen at a time.
		closeProgressDialog();
		pd = new ProgressDialog(this);
		pd.setMessage(Util.getStringResourceByName(ChatSettings.this, R.string.loading));
		pd.show();
	}

	/**
	 * Writes every conversation to download/chat.txt on external storage and shares it through an
	 * app chooser. With isHave true, ACTION_SEND_MULTIPLE attaches every media URI from the
	 * database plus the text file; with false, ACTION_SEND attaches only the text file. It runs on
	 * the UI thread, and the progress dialog is closed on every path by finally.
	 */
	private void isEmailConversationWithMedia(boolean isHave){
		Util.logMsg(LogLevel.VERBOSE, "result", "ema "+isHave);
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		PrintWriter pw = null;
		try{
			showProgressDialog();

			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/download");
			// Creates the folder only when nothing exists at that path.
			if (!dir.exists() && !dir.isDirectory()) {
				dir.mkdirs();
			}
			File file = new File(dir, "chat.txt");
			// A previous export is removed so the new file holds only the current text.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream f = new FileOutputStream(file);
			pw = new PrintWriter(f);

			String chatData = dbHelper.getAllConversationForEmail();
			// When the export text is null or empty, chat.txt is left empty and only the nocov
			// toast is shown.
			if(chatData != null && chatData.length() > 0){
				pw.println(chatData);
				pw.flush();
				// The writer and stream are closed before the chooser starts so the attachment is
				// complete; the second close in finally has no effect on a closed PrintWriter.
				pw.close();
				f.close();
				closeProgressDialog();
				if(isHave){



					Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					sendIntent.setType("plain/text");
					// An empty recipient list leaves the address for the user to fill in the mail
					// app.
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "LetChat all conversation chat");
					sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
					sendIntent.setType("plain/text");

					Uri myUri = Uri.fromFile(file);
					ArrayList<Uri> uriList = dbHelper.getAllMediaUri();
					// The text file is added after the media URIs, so it is the last item in
					// EXTRA_STREAM.
					uriList.add(myUri);
					sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
					startActivity(Intent.createChooser(sendIntent, "Choose an Email client :"));

				}else{
					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL, new String[0]);
					email.putExtra(Intent.EXTRA_SUBJECT, "LetChat all conversation chat");
					email.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
					Uri myUri = Uri.fromFile(file);
					email.putExtra(Intent.EXTRA_STREAM, myUri);
					email.setType("plain/text");
					startActivity(Intent.createChooser(email, "Choose an Email client :"));
				}
			}else{
				Toast.makeText(this, Util.getStringResourceByName(this, R.string.nocov), Toast.LENGTH_SHORT).show();
			}
		}catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Toast.makeText(this, Util.getStringResourceByName(this, R.string.unabletomail), Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (pw != null) pw.close();
			closeProgressDialog();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
		dismissProgress();
		stopAsyncTask();
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgressDialog();
		dismissProgress();

		stopAsyncTask();
		font_settings = null;
		clear_history =null;
		chat_backup = null;
		last_backup = null;
		restore_conv = null;
		tvDialogTitle= null;
		clr_history = null;
		cancel = null;
		defaultTheams = null;
		restore = null;
		media_auto_download = null;
		backp = null;
		back_home = null;
		enter_is_send = null;
		delete_convDesc = null;
		my_chat_clear_historyDesc = null;
		chat_media_download = null;
		chat_media_downloadDesc = null;
		tv_wallpaper = null;
		tv_wallpaperDesc = null;
		tv_email_conversation = null;
		tv_email_conversationDesc = null;
		my_chat_backup = null;
		tv_restore_conv = null;
	}

	/**
	 * The mode is fixed in the constructor. The argument given to execute is not read;
	 * doInBackground uses the isClearChat field. onPreExecute and onPostExecute run on the UI
	 * thread around clearChat.
	 */
	private class clearChatAsyncTask extends AsyncTask<Boolean, Void, Boolean>{
		boolean isClearChat = false;
		public clearChatAsyncTask(boolean isClearChat) {
			this.isClearChat = isClearChat;
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// clearChat returns false on every path, and onPostExecute does not use the result.
			return clearChat(isClearChat);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(ChatSettings.this, R.string.deleting_chat));
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			Util.broadcastRefreshChatAdapter(ChatSettings.this);
			// true shows chathistorydel and false shows chathistoryclear; the refresh broadcast is
			// sent in both cases.
			if(isClearChat){
				Toast.makeText(getApplicationContext(), Util.getStringResourceByName(ChatSettings.this, R.string.chathistorydel), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), Util.getStringResourceByName(ChatSettings.this, R.string.chathistoryclear), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Dismisses any existing progress dialog first, so repeated starts never stack dialogs.
	 */
	private void showProgress(String msg) {
		dismissProgress();
		dialog  = new TransparentProgressDialog(this, msg);
		dialog.show();
	}

	/**
	 * Does nothing when there are no recent chats. Otherwise it deletes all chat overviews, then
	 * handles each chat that has a contact id. With isClearChat false, every chat that is not a
	 * broadcast gets a CLEAR_CHAT marker message and a fresh overview with zero unread, and
	 * broadcast overviews are removed afterwards. With isClearChat true, group chats get the
	 * marker and other chats are deleted along with their saved profile picture.
	 */
	public boolean clearChat(boolean isClearChat) {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		List<ChatData> chatList = dbHelper.getConversationsRecentChats();
		if(chatList != null && chatList.size() > 0){
			dbHelper.deleteAllChatOverViews();
			long lastMessageId = 0;
			for (ChatData chatData2 : chatList) {
				String contactUandMeId = chatData2.getContactUandMeId();
				if(contactUandMeId != null){
					// Keeps marker ids strictly increasing even within the same millisecond. With
					// the clock at 1000 for three chats, the ids are 1000, 1001 and 1002.
					Long messageid = Math.max(System.currentTimeMillis(), lastMessageId + 1);
					lastMessageId = messageid;
					String dateTime = DateUtil.currentGMTDateString();
					if(!isClearChat){
						ChatData clearChatData = dbHelper.getChatByUandMeId(contactUandMeId, MediaType.CLEAR_CHAT.toString());
						// A chat that already has a CLEAR_CHAT marker is skipped, so repeating the
						// action adds no duplicates. Broadcast chats are left to the cleanup after
						// the loop.
						if(clearChatData == null && !chatData2.getChatType().equals(ChatType.CHAT_BROADCAST.toString())){
							ChatData mChatData = new ChatData(messageid, contactUandMeId, "", dateTime, chatData2.getChatType(), MediaType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L, 0, "", false);
							// The marker is inserted only if no chat with this id already exists.
							if(dbHelper.getChatByMqttId(messageid) == null){
								dbHelper.insertChat(mChatData);
							}
							// The overview is rebuilt from the marker message and its unread count
							// forced to zero, since all overviews were deleted above.
							ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbHelper);
							if(chatOverView != null){
								chatOverView.setUnreadCount(0);	
							}
							dbHelper.insertChatListData(chatOverView);
							MethodHelper.clearAllNotification(this);
							// Runs once for each chat that receives a marker, after its overview
							// is written.
							dbHelper.clearConversation();
						}	
					}else{

						boolean isGroup = false;
						String chatType = chatData2.getChatType();
						// The chat type is compared case-insensitively with CHAT_GROUP; a null
						// type counts as not a group.
						if(chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())){
							isGroup = true;
						}

						if(isGroup){
							ChatData clearChatData = dbHelper.getChatByUandMeId(contactUandMeId, MediaType.CLEAR_CHAT.toString());
							if(clearChatData == null){
								ChatData mChatData = new ChatData(messageid, contactUandMeId, "", dateTime, chatData2.getChatType(), MediaType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L, 0, "", false);
								if(dbHelper.getChatByMqttId(messageid) == null){
									dbHelper.insertChat(mChatData);
								}
								ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbHelper);
								if(chatOverView != null){
									chatOverView.setUnreadCount(0);	
								}
								dbHelper.insertChatListData(chatOverView);
							}
							MethodHelper.clearAllNotification(this);
							dbHelper.clearConversation();

						}else{

							// Chats that are not groups are removed outright rather than marked as
							// cleared.
							dbHelper.deleteChatByContact(contactUandMeId);
							try {
								String profilePic = dbHelper.getContactProfilePicByUandMeId(contactUandMeId);
								if(profilePic != null && !TextUtils.isEmpty(profilePic) && profilePic.contains("/")){
									// The substring keeps the leading slash: ".../pics/abc.jpg"
									// gives "/abc.jpg", so the target becomes "<dir>/Profile
									// Pictures/abc.jpg".
									String attachName = profilePic.substring(profilePic.lastIndexOf("/"), profilePic.length());
									// The base folder comes from the "uandmedirectorypath" shared
									// preference.
									String destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", this) + "/Profile Pictures" + attachName;
									File file = new File(destFilePath);
									if(file != null && file.exists()){
										file.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Only the mode that inserts markers drops the broadcast overviews and clears the
			// conversation once more after the loop.
			if(!isClearChat){
				dbHelper.deleteChatOverView_Broadcast();
				dbHelper.clearConversation();
			}
		}
		return false;
	}

	private void dismissProgress() {
		// Can be called repeatedly: once the dialog field is null, later calls do nothing.
		if(dialog != null){
			if(dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		}
	}

	private void stopAsyncTask() {
		// Cancels and forgets the task, so the next startAsyncTask creates a new one.
		if(clearChatAsync != null){
			clearChatAsync.cancel(true);
			clearChatAsync = null;
		}
	}

	/**
	 * An AsyncTask can run only once, so a finished task is discarded and replaced. While a task
	 * is RUNNING, nothing new starts and the requested mode is ignored. First call: null, then a
	 * new task, then execute. During the run: skipped. After it finishes: replaced and run again.
	 */
	private void startAsyncTask(boolean isClearChat) {
		if(clearChatAsync != null){
			if (clearChatAsync.getStatus() == AsyncTask.Status.FINISHED) {
				clearChatAsync.cancel(true);
				clearChatAsync = null;
			}
		}
		if(clearChatAsync == null){
			clearChatAsync = new clearChatAsyncTask(isClearChat);	
		}
		if(clearChatAsync != null && clearChatAsync.getStatus() != AsyncTask.Status.RUNNING){
			// The false argument is passed to doInBackground but not read; the mode comes from the
			// constructor.
			clearChatAsync.execute(false);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_chat_settings;
	}
}

/*
 * Renders one image message in the chat list and holds the helpers behind that row's actions.
 * getView inflates or reuses the row layout and stores its ViewHolder in the holder field. setData
 * then reads that field and uses Glide to load the image file from the sent or received media
 * folder. Other methods post the message to the user's wall on a background task, open the media
 * viewer, queue a download, request storage permissions through the hosting AppmainTabpager, and
 * fill a reply preview whose content depends on the replied message's media type. Two rows are
 * equal when both their chat data and their profile picture match.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Row so the adapter can ask it for a view, a view type and the ChatData it shows.
 */
public class ImageRowRi implements Row, SharedKeys,Constants {
	public Context context;
	private ChatData chatData;
	private LayoutInflater layoutInflater;
	private String profilePic;
	public UandMeDbHelper dbHelper;
	private ImageWorker mImageFetcher;
	private int mwidth, density;
	private SharedPreferences prefs;
	int img_height;
	int width;

	/**
	 * Static, so each constructor call overwrites these account values for every row, not just its
	 * own.
	 */
	private static String twit,fb,plus,tumb,link;
	/**
	 * Also static: constructing any row sets it true for all rows, and nothing here sets it back.
	 */
	private static boolean enableWall = false;
		
	SharedPreferences shared_prefs;
	SharedPreferences.Editor shared_Editor;
	private ListAdapterListener listAdapterListener;
	QuickAction quickAction;
	/**
	 * Only getRewardsStatus sets this, and only to true.
	 */
	boolean enableRewards=false;
	private boolean isTablet;
	private List<Slidelist> totalSlidelist = new ArrayList<Slidelist>();

	private int ID_TWITTER = 1;
	private int ID_FACEBOOK = 2;
	private int ID_GOOGLEPLUS = 6;
	private int ID_LINKEDIN = 3;
	private int ID_TUMBLR = 4;
	private int ID_MYWALL = 5;

	/**
	 * Holder of the most recently bound view; getView assigns it before calling setData, which
	 * reads it, so setData must not run before getView.
	 */
	private ViewHolder holder;
	/**
	 * Also the activity whose requestPermissions is used in requestGallery.
	 */
	private AppmainTabpager parent;
	private static final int REQUEST_GALLERY_PERMISSION = 5;
	/**
	 * Both permissions are requested together; denial of either one triggers a request for both.
	 */
	private static String[] PERMISSIONS_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public ImageRowRi(LayoutInflater layoutInflater, ChatData chatData,
			String profilePic, Context context, ImageWorker mImageFetcher,
			int img_height, ListAdapterListener listAdapterListener) {
		// The context must be an AppmainTabpager, or this cast throws ClassCastException and the
		// row is never built.
		parent = (AppmainTabpager)context;
		this.profilePic = profilePic;
		this.chatData = chatData;
		this.layoutInflater = layoutInflater;
		// Each row keeps its own context, which its pending MyWallPostAsyncTask callbacks use.
		this.context = context;
		this.dbHelper = UandMeApplication.getDBInstance(context);
		this.mImageFetcher = mImageFetcher;
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		// Screen width and density cached under the "keys" preferences; the defaults 200 and 0
		// apply when they were never stored.
		mwidth = prefs.getInt("width", 200);
		density = prefs.getInt("density", 0);
		this.listAdapterListener = listAdapterListener;
		shared_prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
		shared_Editor = shared_prefs.edit();
		isTablet = Util.getDevice(context);
		
		twit = MethodHelper.getTwitter(context);
		fb = MethodHelper.getFacebook(context);
		link = MethodHelper.getLinkdin(context);
		plus = MethodHelper.getGplus(context);
		tumb = MethodHelper.getTumblr(context);
		
		enableWall = true;
	}

	
	/**
	 * Treats the chat message as the image's file name, builds its local path and loads that file
	 * into holder.chatMsgImg.
	 */
	public void setData(String url, ChatData mChatData,ImageWorker mImageFetcher,int imgHeight, final int position,View v)
	{
		try {
			String rootpath=MethodHelper.getRootPath(context);
			String filepath="";
			
			// Sent images live in a Sent subfolder: root "/r" and message "a.jpg" give
			// "/r/Media/Images/Sent/a.jpg", while a received one gives "/r/Media/Images/a.jpg".
			if(mChatData.isCompose())
			{
				filepath=rootpath + "/Media/Images/Sent/" + (mChatData.getMessage());
				
			}
			else {
				filepath=rootpath + "/Media/Images/" + (mChatData.getMessage());
				
			}
			// Loads through the application context rather than the activity; any exception while
			// building the path or starting the load is printed and swallowed.
			Glide.with(context.getApplicationContext()).load(new File(filepath)).into(holder.chatMsgImg);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Yes/no dialog: on yes it opens the store page with ACTION_VIEW, and a failing startActivity
	 * is caught and printed; on no nothing happens.
	 */
	private void showConfirmationDialog() {
		UandMeDialog mAlertDialog = new UandMeDialog(context, null, Util
				.getStringResourceByName(context, R.string.googleplus1), Util
				.getStringResourceByName(context, R.string.yes), Util
				.getStringResourceByName(context, R.string.no),
				new DialogCallback() {

					@Override
					public void onSuccess() {
						try {
							context.startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {

					}
				});
		mAlertDialog.show();

	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, which maps to
	 * false.
	 */
	private boolean isGooglePlusInstalled() {
		boolean app_installed = false;
		try {
			context.getPackageManager()
					.getApplicationInfo("com.google.android.apps.plus", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	

	/**
	 * Inserts the bitmap into the MediaStore image collection under the title "Title" and returns
	 * its content Uri, or null when insertImage returns no path.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = android.provider.MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return path == null ? null : Uri.parse(path);
	}
	
	
	/**
	 * Returns only after the service reply arrives, which is why MyWallPostAsyncTask calls it from
	 * doInBackground.
	 */
	public boolean postOnWall(ChatData chatData) {
		try {
			if (chatData != null) {
				String fileUrl = chatData.getMessage();
				String mediaType = chatData.getMediaType();
				String caption = chatData.getCaption();
				// A null caption is sent as an empty Description.
				if (caption == null) {
					caption = "";
				}
				// Message and media type are both required; without either, no request is made and
				// false is returned.
				if (fileUrl != null && !TextUtils.isEmpty(fileUrl) && mediaType != null && !TextUtils.isEmpty(mediaType)) {
					String imeiNo = MethodHelper.getIMEI(context);
					String mobileNo = MethodHelper.getMasterContact(context);
					String result = "";
					// A failure while building or sending the request leaves result empty, which
					// falls through to false.
					try {
						JSONObject obj = new JSONObject();
						obj.put("Description", caption);
						obj.put("FileUrl", fileUrl);
						obj.put("PostType", "private");
						obj.put("IMEINo", imeiNo);
						obj.put("MobileNo", mobileNo);
						obj.put("FileType", mediaType);
						obj.put("LocationName", "");
						obj.put("FriendsList", "");
						obj.put("Latitude", "");
						obj.put("Longitude", "");
						obj.put("LocationAddress", "");
						result = MethodHelper.getServiceResponse_ClientMsgs(obj,
								"ChatToMywall");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Success needs a non-empty JSON reply whose STATUS matches "success" ignoring
					// case; a reply that is not JSON or lacks STATUS throws JSONException, which
					// is caught below and gives false.
					if (result != null && !TextUtils.isEmpty(result)
							&& (new JSONObject(result)).getString("STATUS")
									.equalsIgnoreCase("success")) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Runs postOnWall on a worker thread, then shows a success or failure toast on the UI thread;
	 * the Boolean params passed to execute are ignored.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private ChatData chatData;

		public MyWallPostAsyncTask(ChatData mChatData) {
			this.chatData = mChatData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnWall(chatData);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (context != null) {
					Util.showToast(context, Util.getStringResourceByName(
							context, R.string.successfully_posted_post));
				}
			} else {
				if (context != null) {
					Util.showToast(context, Util.getStringResourceByName(
							context, R.string.unabletopost));
				}
			}

		}

	}
	
	@Override
	public View getView(View convertView, int position) {
		System.gc();
		try {
			// A null convertView means there is no row to recycle, so the layout is inflated and a
			// new ViewHolder is stored as its tag; otherwise the tag's holder is reused, which
			// assumes the recycled view came from this same layout.
			if (convertView == null) {
				convertView = (ViewGroup) layoutInflater.inflate(
						R.layout.view_chat_img_ri, null);
				holder = new ViewHolder(convertView);
				((ViewGroup) convertView).setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// profilePic is passed as setData's url argument; setData reads the holder assigned
			// just above.
			setData(profilePic, chatData, mImageFetcher, chatData.getHeight(),position, convertView);
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public ChatData getChatData() {
		return chatData;
	}

	/**
	 * Static, so it holds no reference to the row; one instance lives in each inflated view's tag.
	 */
	private static class ViewHolder {
		private ImageView chatMsgImg;
		private ImageView ivUserPic;
		private ImageView iv_share_group;
		private TextView tv_priority, tv_edited, tv_self_dist;
		private View prority_view;
		private Button ivUploadIcon;
		private Button iv_download;
		private ImageView msg_socialapps, recall_view;
		private ImageView ivClear;
		private ImageView iv_forward_media;
		private ImageView iv_statusimg;
		private RelativeLayout main_lay;
		private LinearLayout llSocialShare;
		private LinearLayout iv_chatBubble;
		private ImageView imgMsgType;
		private FrameLayout frame_video;
		private ImageView imgFacebook, imgTwitter, imgWall;
		CircularProgressBar loadingProgressbar;

		private TextView tvProgress;
		private CustomTextView tvMediaSize;

		private CustomTextView tvTime;
		private ImageView imgMsgStatus, video_play_icon;
		private TextView tv_add_caption, tv_loc_smallcaption, tv_recall;

		private Typeface mRegular;
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username;
		private TextView tv_reply_msg;
		private ImageView iv_reply_img;
		private ImageView iv_thumb;

		/**
		 * Looks up only chatMsgImg, from R.id.chat_img.
		 */
		public ViewHolder(View view) {
			chatMsgImg = (ImageView) view.findViewById(R.id.chat_img);
			
		}
	}
	

	@Override
	public int getViewType() {
		// Returns the enum ordinal, so reordering ChatScreenRowType constants changes this value.
		return ChatScreenRowType.IMAGEROW_RI.ordinal();
	}

	/**
	 * Hashes the same two fields that equals compares, so equal rows hash equally; with both
	 * fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chatData == null) ? 0 : chatData.hashCode());
		result = prime * result
				+ ((profilePic == null) ? 0 : profilePic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals an
		// ImageRowRi.
		if (getClass() != obj.getClass())
			return false;
		ImageRowRi other = (ImageRowRi) obj;
		if (chatData == null) {
			if (other.chatData != null)
				return false;
		} else if (!chatData.equals(other.chatData))
			return false;
		if (profilePic == null) {
			if (other.profilePic != null)
				return false;
		} else if (!profilePic.equals(other.profilePic))
			return false;
		return true;
	}

	/**
	 * Same folder layout as setData, but the root comes from the "uandmedirectorypath" preference:
	 * root "/r", msg "b.png" and isCompose false give "/r/Media/Images/b.png".
	 */
	private String getImagePath(String msg, String mediaType, boolean isCompose, Context context) {
		String sentDir = "Media/Images/Sent", receiveDir = "Media/Images";
		String filepath="";
		String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
		if(isCompose)
		{
			filepath=rootpath + "/" + sentDir +"/" + (msg);
		}
		else {
			filepath=rootpath + "/" + receiveDir +"/"+(msg);
			
		}
		return filepath;
	}
	
	
	/**
	 * Refuses to open the viewer while an ONGOING upload queue entry exists for this chat id, and
	 * shows a loading toast instead.
	 */
	private void sendDataonClick(ChatData mChatData, String contactProfilePIc) {
		ChatScreenActivity.isMinimized = false;
		boolean isexist=UandMeApplication.getDBInstance(context).isInQueue(mChatData.getId(), QueueItemType.UPLOAD_QUEUE, QueueItemStatus.ONGOING);
		if(isexist)
		{
			Util.showToast(context, Util.getStringResourceByName(context, R.string.loading));
		}
		else {
			// The viewer receives the contact id under both usernum and toUandMeId, and the chat
			// id as a string under both msgId and chatId.
			Intent n = new Intent(context, MediaViewer.class);
			n.putExtra("usernum", mChatData.getContactUandMeId());
			n.putExtra("toUandMeId", mChatData.getContactUandMeId());
			n.putExtra("username", "TestName");
			n.putExtra("contactProfilePic", contactProfilePIc);
			n.putExtra("msgId", "" + mChatData.getId());
			n.putExtra("chatId", ""+mChatData.getId());
			n.putExtra("mediaType", mChatData.getMediaType());
			n.putExtra("chatType", mChatData.getChatType());
			// Static ChatScreenActivity fields are written and read here, so this depends on state
			// shared with that activity.
			n.putExtra("isfromFavorite", ChatScreenActivity.isfromFavorite);
			context.startActivity(n);
		}
	}

	
	/**
	 * The PENDING download-queue row is inserted before the background download starts, so the
	 * queue already lists the item when the download begins; an exception in either step is
	 * printed and swallowed, possibly after the row was inserted.
	 */
	private void downloadFile(ChatData chatData){
		try {
			
			dbHelper.insertQueue(new QueueData(chatData.getId(), chatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, chatData.getMediaType()));
			
			MethodHelper.downloadFileInBackground(context, chatData.getChatType(), chatData.getMediaType(),chatData.getMessage(),chatData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Searches the slide list case-insensitively for the key "rewards"; the first match sets
	 * enableRewards and ends the loop, and no match leaves the flag unchanged.
	 */
	private void getRewardsStatus()
	{
		totalSlidelist=UandMeApplication.getDBInstance(context).getSlideList();
		
		for (int i = 0; i < totalSlidelist.size(); i++) {
			
			if (totalSlidelist.get(i).getKey()
					.equalsIgnoreCase("rewards")) {
				enableRewards=true;
				
				break;
			}
		}
	}
	/**
	 * Returns true when either storage permission is denied and a request for both was issued; the
	 * result arrives in the parent activity's permission callback with request code 5. It returns
	 * false without asking when context or parent is null or when both permissions are already
	 * granted.
	 */
	private boolean requestGallery(Context context) {
		boolean alreadyRequested = false;
		if (context != null && parent != null) {
			boolean permissionRequired = false;

			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				permissionRequired = true;
			}

			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				permissionRequired = true;
			}

			if (permissionRequired) {
				alreadyRequested = true;
				if (ActivityCompat
						.shouldShowRequestPermissionRationale(
								parent,
								Manifest.permission.READ_EXTERNAL_STORAGE)) {
					parent.requestPermissions(
							PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION);
				} else {
					parent.requestPermissions(
							PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION);
				}
			}
			
		}
		return alreadyRequested;
	}


	
	/**
	 * Fills the reply preview from the replied message's fields: a sender label, the text, and a
	 * thumbnail chosen by media type. Tapping the preview scrolls to the original message. Any
	 * exception is printed, and the preview keeps whatever was set before it.
	 */
	private void showReplyMesg(final ChatData mChatData, final ViewHolder holder) {
		try {
			if (mChatData != null) {
				holder.ll_replylayout.setVisibility(View.VISIBLE);

				// Both images start hidden so that a recycled row shows no leftover thumbnail
				// unless a branch below shows it again.
				holder.iv_thumb.setVisibility(View.GONE);
				holder.iv_reply_img.setVisibility(View.GONE);
				String mesg = mChatData.getReplyMesg();
				String uandMeId = mChatData.getReplyNumber();
				String mediaType = mChatData.getReplyMediaType();

				boolean isCompose = false;
				String masterNumber = dbHelper.getMasterNumber();
				// The reply counts as the user's own when its sender id equals the master number
				// stored in the database.
				if (uandMeId != null && masterNumber != null) {
					if (uandMeId.equals(masterNumber)) {
						isCompose = true;
					}
				}

				String mRootpath = MethodHelper.getRootPath(context);
				if (isCompose) {
					holder.tv_reply_username.setText("" + "You");
				} else {

					// When no contact name is found, the raw sender id is shown instead.
					String name = dbHelper.getContactName(uandMeId);
					if (name != null) {
						holder.tv_reply_username.setText("" + name);
					} else {
						holder.tv_reply_username.setText(uandMeId);
					}

				}

				if (mesg != null) {
					if (mesg.contains("\n")) {
						// Newlines become <br> because the text is rendered with Html.fromHtml,
						// which treats a bare newline as ordinary whitespace.
						mesg = mesg.replace("\n", "<br>");
					}
					String searchString = ChatScreenActivity.searchString;
					if (searchString != null && !TextUtils.isEmpty(searchString)) {

						// "&:&" separates an image reference from the text: "x&:&hi" loads x into
						// iv_thumb and shows "hi". The limit -1 keeps a trailing empty part, so
						// "x&:&" still has an index 1 holding empty text. Text that starts with
						// the separator is shown whole.
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);	
							// With an active search, the text goes through Util.setTextBg together
							// with the search string instead of Html.fromHtml.
							Util.setTextBg(context, holder.tv_reply_msg, finalmsg, searchString);
						}else{
							Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);
						}
					} else {


						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);	
							holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
						}else{
							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
						}

					}

				}

				if (mediaType != null) {
					// Builds the same sent or received image path as setData and shows the preview
					// only if that file exists on disk.
					if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						holder.iv_thumb.setImageResource(R.drawable.camera1);
						holder.iv_thumb.setVisibility(View.VISIBLE);

						String filepath="";
						if(isCompose)
						{
							filepath=mRootpath + "/Media/Images/Sent/" + (mesg);
						}
						else {
							filepath=mRootpath + "/Media/Images/" + (mesg);

						}
						if (filepath != null) {
							if (new File(filepath).exists()) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								holder.tv_reply_msg.setText("Image");
								holder.iv_thumb.setVisibility(View.VISIBLE);
								
								Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
							}
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES
							.toString())) {

						holder.iv_thumb.setImageResource(R.drawable.gif_icon);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						String filepath="";
						if(isCompose)
						{
							// GIFs use the gifimages folder for both sent and received messages.
							filepath=mRootpath + "/gifimages/" + (mesg);
						}
						else {
							filepath=mRootpath + "/gifimages/" + (mesg);
						}
						if (filepath != null) {
							if (new File(filepath).exists()) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								holder.tv_reply_msg.setText("GIF");
								holder.iv_thumb.setVisibility(View.VISIBLE);
								Glide.with(context).load(new File(filepath)).asBitmap().centerCrop().into(holder.iv_reply_img);
							}
						}



					} else if (mediaType
							.equalsIgnoreCase(MediaType.VIDEO.toString())) {

						// A null size shows the bare label, e.g. "Video ".
						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video "
								+ ((size != null) ? ("(" + size + ")") : ""));
						holder.iv_thumb.setImageResource(R.drawable.chat_videolist1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						holder.iv_reply_img.setVisibility(View.VISIBLE);
						// For videos the reply media path holds a Base64 thumbnail, which is
						// decoded to bytes for Glide; an empty one shows the nopreview drawable.
						String baseThumb = mChatData.getReplyMediaPath();
						if (baseThumb != null
								&& !TextUtils.isEmpty(baseThumb)) {
							byte[] bytes = Base64
									.decode(baseThumb, Base64.DEFAULT);
							Glide.with(context).load(bytes).asBitmap().centerCrop().into(holder.iv_reply_img);
						} else {
							Glide.with(context).load(R.drawable.nopreview).asBitmap().centerCrop().into(holder.iv_reply_img);
						}

					}else if (mediaType
							.equalsIgnoreCase(MediaType.AUDIO_RECORD
									.toString())) {

						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message "
								+ ((size != null) ? ("(" + size + ")") : ""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);

					}else if (mediaType
							.equalsIgnoreCase(MediaType.AUDIO
									.toString())) {

						String size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio "
								+ ((size != null) ? ("(" + size + ")") : ""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol1);
						holder.iv_thumb.setVisibility(View.VISIBLE);

					}else if (mediaType
							.equalsIgnoreCase(MediaType.DOC
									.toString())) {

						// Keeps the part after the last underscore and before the last dot:
						// "123_report.pdf" gives "report", and a name with no underscore is kept
						// from its first character.
						String fileName = mesg.substring( mesg.lastIndexOf("_")+1, mesg.length());
						if(fileName.contains("."))
						{
							fileName = fileName.substring(0, fileName.lastIndexOf("."));
						}
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb.setImageResource(R.drawable.attachments_documents1);
						holder.iv_thumb.setVisibility(View.VISIBLE);

					}else if (mediaType.equalsIgnoreCase(MediaType.LOCATION
							.toString())) {
						try {
							// Location replies are JSON whose locationobject holds lati and longi,
							// which are placed into a static map image URL; malformed JSON is
							// caught, leaving the thumbnail and text as they were before this
							// branch.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor"
									+ "=false&maptype=roadmap&markers=color:red|"
									+ obj.getJSONObject("locationobject")
											.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
											.getString("longi");
							if (url != null) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context, url,
										holder.iv_reply_img, false, false,
										200, 200, null);
							}
							holder.iv_thumb
							.setImageResource(R.drawable.chat_loclist1);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Location");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}else if (mediaType.equalsIgnoreCase(MediaType.STICKER
							.toString())) {

						holder.tv_reply_msg.setText("Sticker");

						String url = mChatData.getReplyMediaPath();
						if (url != null && !TextUtils.isEmpty(url)) {
							String imageUrl1;
							// Sticker paths starting with "http" are used as they are; any other
							// path is prefixed with UandMeApplication.server.
							if (url.startsWith("http")) {
								imageUrl1 = url;
							} else {
								imageUrl1 = UandMeApplication.server + url;
							}
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context)
							.load(imageUrl1)
							.asBitmap()
							.into(holder.iv_reply_img);
						}

					}else if (mediaType.equalsIgnoreCase(MediaType.VCARD
							.toString())) {

						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb
						.setImageResource(R.drawable.profile_username);
						holder.iv_thumb.setVisibility(View.VISIBLE);

						// doImport parses the vCard text in mesg; the label stays "Contact" when
						// no name comes back.
						VcfContact.DataContact dc = dbHelper.doImport(mesg,
								true, context);
						if (dc != null && dc.getName() != null) {
							holder.tv_reply_msg.setText("Contact: "
									+ dc.getName());
						}

					}

				}
				// The listener captures this call's mChatData, so each bind replaces it with a new
				// one.
				holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Does nothing while action mode is open; otherwise it broadcasts a scroll
						// request only if the replied chat id still exists in the database.
						if (!ChatScreenActivity.isActionModeOpened) {
							long replyChatId = mChatData.getReplyChatId();
							boolean isExist = dbHelper.isChatExistsByChatId(replyChatId);
							if (isExist) {
								Util.broadcastScrolltoPosition(context,replyChatId);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}

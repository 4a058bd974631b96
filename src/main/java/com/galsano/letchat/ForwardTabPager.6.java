package com.galsano.letchat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardTabPager extends BaseActivity implements Constants {

    public static Set<String> selectContactNumber;

    private Context mContext;

    private String attachName;


    private String destFilePath;

    private TransparentProgressDialog dialog;

    boolean isMultipleImages = false;
    
    /*
     * URF & URL API
     * */
    private String urlLink, iconLink, urfurlJsonResponse;
    private String link_url, link_title, domain_link, link_description, imgLink, link_date, author;
    /**
     * Runs on a new thread and returns at once, so the link fields and urfurlJsonResponse are
     * filled in later. Any exception is swallowed, and the fields then keep whatever they held
     * before.
     */
    private void getUrlData(final String text) {
    	Thread thread = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				if (text.toLowerCase().startsWith("http:") || text.toLowerCase().startsWith("https:")) {
    					urlLink = text;
    				} else if (text.contains("http:") || text.contains("https:") || text.contains("Http:") || text.contains("Https:")) {
						if(text.contains("http")){
							String[] scndSplit = null;
							String secondSplitStr = text.split("http")[1];
							if(secondSplitStr.contains(" ")){
								scndSplit = secondSplitStr.split(" ");
								urlLink = "http" + scndSplit[0];
							}else{
								urlLink = "http" + secondSplitStr;
							}

						}else{
							String[] scndSplit = null;
							String secondSplitStr = text.split("Http")[1];
							if(secondSplitStr.contains(" ")){
								scndSplit = secondSplitStr.split(" ");
								urlLink = "Http" + scndSplit[0];
							}else{
								urlLink = "Http" + secondSplitStr;
							}

						}
    				}

    				String responseValue2 = "";
    				DefaultHttpClient httpClient = new DefaultHttpClient();
    				HttpGet httpGet = new HttpGet("http://iframe.ly/api/iframely?url="+urlLink+"&api_key=YOUR_IFRAMELY_API_KEY");
    				HttpResponse httpResponse = httpClient.execute(httpGet);
    				InputStream inputStream = null;
    				inputStream = httpResponse.getEntity().getContent();
    				BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
    				String line = "";
    				while ((line = bReader.readLine()) != null)
    					responseValue2 += line;
    				if(responseValue2 != null && !TextUtils.isEmpty(responseValue2)) {
						// Clears the results of any earlier link so that missing keys in this
						// response do not carry old values over.
						iconLink = ""; domain_link = ""; link_url = ""; link_date = ""; author = ""; link_title = ""; link_description = ""; imgLink = ""; urfurlJsonResponse = "";
						JSONObject jsonObject = new JSONObject(responseValue2);
						JSONObject metaObjecy = jsonObject.getJSONObject("meta");
						JSONObject linksObjecy = jsonObject.getJSONObject("links");
						JSONArray linksArray = null;
						// For the preview image, the first thumbnail href is preferred, then the
						// first icon href.
						if(linksObjecy.has("thumbnail")) {
							linksArray = linksObjecy.getJSONArray("thumbnail");
						}else if(linksObjecy.has("icon")){
							linksArray = linksObjecy.getJSONArray("icon");
						}
						if(linksArray != null){
							imgLink = linksArray.getJSONObject(0).getString("href");
						}else{
							imgLink = "";
						}
						if(linksObjecy.has("icon")){
							linksArray = linksObjecy.getJSONArray("icon");
							iconLink = linksArray.getJSONObject(0).getString("href");
						}

						if(metaObjecy.has("title")) {
							domain_link = metaObjecy.getString("title");
						}
						if(metaObjecy.has("canonical")) {
							link_url = metaObjecy.getString("canonical");
						}
						if(metaObjecy.has("date")) {
							link_date = metaObjecy.getString("date");
						}
						if(metaObjecy.has("author")) {
							author = metaObjecy.getString("author");
						}
						// When the response has no site name, the link itself is used as the Site
						// value.
						if(metaObjecy.has("site")) {
							link_title = metaObjecy.getString("site");
						}else{
							link_title = urlLink;
						}
						if(metaObjecy.has("description")) {
							link_description = metaObjecy.getString("description");
						}
						JSONObject jsonResp = new JSONObject();
						jsonResp.put("Image", imgLink);
						jsonResp.put("Title", domain_link);
						jsonResp.put("Description", link_description);
						jsonResp.put("URL", link_url);
						jsonResp.put("Icon", iconLink);
						jsonResp.put("Author", author);
						jsonResp.put("Site", link_title);
						jsonResp.put("Date", link_date);
						urfurlJsonResponse = jsonResp.toString();
																			
					}
				} catch (Exception e) {
				}
			}
		}); 
    	thread.start();
    }
	
	/**
	 * A "Group/" prefix marks a group chat and is removed from the id that is passed on.
	 */
	private void sendConnectedAccountsDocuments(final String filePath, final String toUandMeId, boolean isChannel) {
    	String chatType;
    	if(isChannel){
    		chatType = ChatType.CHAT_CHANNEL.toString();
    	}else if(toUandMeId.contains("Group/")){
    		chatType = ChatType.CHAT_GROUP.toString();
    	}else{
    		chatType = ChatType.CHAT_SINGLE.toString();
    	}
		sendAttachment(toUandMeId.contains("Group/") ? toUandMeId.replace("Group/","") : toUandMeId, MediaType.DOC.toString(), chatType, "", attachName, filePath, isChannel, null);
	}
	
    /**
     * A broadcast flag overrides everything else, then a channel. Otherwise an id containing "/"
     * is a single chat, except that a "Group/" prefix makes it a group and is stripped before
     * sending.
     */
    private void sendSharedImage(String toUandMeId, String mediaType, String path, boolean isSMS, boolean isChannel, String bNum) {
    	String chatType;
    	if(isSMS){
    		chatType = ChatType.CHAT_BROADCAST.toString();
    	}else{
    		if(isChannel){
    			chatType = ChatType.CHAT_CHANNEL.toString();
    		}else{
    			
    			if(toUandMeId.contains("/")){
    				chatType = ChatType.CHAT_SINGLE.toString();
    			}else{
    				chatType = ChatType.CHAT_GROUP.toString();
    			}
    			
    			if(toUandMeId.contains("Group/")){
    				toUandMeId = toUandMeId.replace("Group/","");
    				chatType = ChatType.CHAT_GROUP.toString();
    			}
    		}
    	}
    	if(isMultipleImages){
    		sendAttachment(toUandMeId, mediaType,chatType, "",attachName,destFilePath, isSMS, bNum);
		} else {
			sendAttachment(toUandMeId, mediaType,chatType, "",attachName,destFilePath, isSMS, bNum);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.action_search_menu, menu);
		MenuItem itemSearch = menu.findItem(R.id.action_ok);
		itemSearch.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId()==android.R.id.home) {
		}

		switch (item.getItemId()) {
			case R.id.home:
				finish();
				break;
			case R.id.action_ok:
				// Needs at least one selected contact. Only the first message id in msgIds is
				// forwarded.
				if(selectContactNumber !=null && selectContactNumber.size() > 0){
					if (msgIds != null && msgIds.size() > 0) {
						ChatData chatData = dbhelper.getChatById(Long.parseLong(msgIds.get(0)));
						if(chatData != null) sendToServer(chatData);
					}

				}else{
					Util.showToast(mContext, "Please select atleast on contact");
				}
				break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_tabgroup;
	}

	/**
	 * This is static, so it is shared by every instance and survives the activity.
	 */
	public static ArrayList<String> msgIds = new ArrayList<>();
	public  boolean isForwardInsert = false;
	UandMeDbHelper dbhelper;
	private void sendSharedImageBroadcast(String toUandMeId, String mediaType, String chatType, String thumbnailBase64, String attachName, String path, String bNum) {
		try {
			String dateTime = DateUtil.currentGMTDateString();
			// The current time in milliseconds serves as the message id.
			Long messageid = System.currentTimeMillis();
			
			String filePath = attachName;
			String toUandmeId = toUandMeId;
			long duration = 0;
			long mediaSize = 0;
			if(mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())|| mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())|| mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()) || mediaType.equalsIgnoreCase(MediaType.DOC.toString()) || mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())){
				File file = new File(path);
				if(file != null) mediaSize = file.length();
			}
			
			//For Image Width and height
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the image header, so no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(destFilePath, options);
		    int width = options.outWidth;
		    int height = options.outHeight;
			
			String msgStatus;
			if (!Util.isNetworkAvailable(mContext)) {
				msgStatus = MessageStatus.WAITING.toString();
			} else {
				msgStatus = MessageStatus.SENT.toString();
			}
			try {
				if(mediaType.equalsIgnoreCase(MediaType.AUDIO.toString()) || mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
	        		MediaPlayer mp = MediaPlayer.create(this, Uri.parse(destFilePath));
					if(mp != null) {
						// getDuration is in milliseconds and is stored in whole seconds. For
						// example, 125400 ms becomes 125.
						duration = mp.getDuration()/1000;
					}
				}
			} catch (Exception e) {
			}
			ChatData mChatData = new ChatData(messageid, toUandmeId,filePath, dateTime, chatType, mediaType, 1,1, 0, 0, mediaSize, msgStatus, ForwardMessageActivity.bc_Name, toUandmeId, thumbnailBase64, duration, 0, "",false);
			if(bNum != null && !TextUtils.isEmpty(bNum)){
				mChatData.setContactUandMeId(bNum);
			}
			mChatData.setWidth(width);mChatData.setHeight(height);
			mChatData.setForwardMsgData(1);
			ChatScreenActivity.bcUandMeId = toUandMeId;
			isForwardInsert = true;

			if (myWall != null) {
				String caption = myWall.getDescription();
				String funk = myWall.getStatusUrl();
				// The status URL and the description are stored together as "url&:&text". This
				// happens only when both are non-empty and the URL does not end in
				// "uandmeservice//"; otherwise only the description is stored.
				if (caption != null && caption.length() > 0 && funk != null && !TextUtils.isEmpty(funk) && !funk.endsWith("uandmeservice//")) {
					mChatData.setCaption(funk + "&:&" +caption);
					sharedText = caption;
				} else {
					if(caption == null) caption = "";
					mChatData.setCaption(caption);
				}
			} else if(sharedText2 != null){
				mChatData.setCaption(sharedText2);
			}
			// The row is inserted first, because its id is needed for the contact update, the chat
			// overview, the send and the UI broadcast.
			long id = dbhelper.insertChat(mChatData);
			if(chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
			   dbhelper.updateInfoContacts(id, toUandMeId, 0, null, null, null, null, 0, 0); 
			}
			
			ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbhelper);
			dbhelper.insertChatListData(chatOverView);
			sendBroadcast(mChatData, mChatData.getMqttMessageId(), id);
			Util.broadcastUIIntent(mContext, mChatData.getBroadcastUIDS(), id, mChatData, OperationType.ADD_TEXT_MSG);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Only images and videos trigger a request; every other type returns true without contacting
	 * the server. A false result comes from an empty reply, a missing Status, a status other than
	 * "Success", or any exception.
	 */
	private boolean sendWallReq(String wallId, String mediaType){
		boolean flag = true;
		try {
			if(mediaType != null && (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString()) || mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()))){
				JSONObject obj = new JSONObject();
				obj.put("WallId", wallId);
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				String result = MethodHelper.getServiceResponse_ClientMsgs(obj, "MywallToChatFiles");
				if(result != null && !TextUtils.isEmpty(result)) {
					JSONObject jsa = new JSONObject(result);
					if (jsa != null && jsa.length() > 0 && jsa.has("Status")) {
						final String message = jsa.getString("Status");
						if(message != null && message.equalsIgnoreCase("Success")) {
							flag = true;
						}else {
							flag = false;
						}
					}else {
						flag = false;
					}
				}else {
					flag = false;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		
		
		return flag;
	}
	

	private String sharedText;
	String sharedText2;
	private MyWall myWall;
	/**
	 * A file URI yields its path directly. Other URIs use the DATA column of the first row.
	 * Returns null when there is no row or the query fails.
	 */
	public String getFileRealPathFromURI(Uri contentUri) {
		String res = null;
		try {
			if(contentUri.toString().contains("file://")){
	            res = contentUri.getPath();
			}else{
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
			    if (cursor != null) {
				    if (cursor.moveToFirst()) {
						res = cursor.getString(0);
				    }
				cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Any existing dialog is closed first, so only one progress dialog is ever showing.
	 */
	private void showProgress(final String msg) {
		dismissProgress();
		dialog = new TransparentProgressDialog(mContext, msg);
		dialog.show();
	}

	private void dismissProgress() {
		if (dialog != null) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = null;
		}
	}
	
	/**
	 * Copies the shared content into the app directory under folderPath, keeping its display name.
	 * If there is no type, no name, no stream, or an error occurs, a toast is shown and the
	 * activity finishes.
	 */
	private void sendDriveFile(final Uri imageUri, final String folderPath) {
		showProgress("Please wait...");
		Thread chatThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String mimeType = getContentResolver().getType(imageUri);
					Cursor returnCursor = getContentResolver().query(imageUri, null, null, null, null);
					int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					returnCursor.moveToFirst();
					String mFileName = returnCursor.getString(nameIndex);
					returnCursor.close();
					if(mFileName != null) {
						// getName keeps only the last path segment of the provider's display name,
						// so "a/../b" becomes "b" and the file is written directly inside
						// folderPath. An empty name, "." or ".." is treated as no name.
						mFileName = new File(mFileName).getName();
						if(mFileName.isEmpty() || mFileName.equals(".") || mFileName.equals("..")) {
							mFileName = null;
						}
					}
					
					if(mimeType == null || mFileName == null) {
						runOnUiThread(new Runnable() {
							public void run() {
								dismissProgress();
								Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
								finish();		
							}
						});
						return;
					}

					InputStream inputStream = getContentResolver().openInputStream(imageUri);
					if(inputStream != null) {
						attachName = mFileName;
						// These fields are set here on the worker thread and are read later by
						// sendSharedImage and by the broadcast path. An existing file with the
						// same name is overwritten.
						destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/" + folderPath + "/" + attachName;
						final File file = new File(destFilePath);
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
							byte[] buf = new byte[0x2800];
							int byteRead;
							while ((byteRead = inputStream.read(buf)) != -1) {
								fos.write(buf, 0, byteRead);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Removes a partly written file, so the exists check on the UI thread
							// reports the failure.
							file.delete();
						} finally {
							if(fos != null) fos.close();
							inputStream.close();
			
							// Runs after every copy attempt, whether it succeeded or failed. On
							// success it only hides the progress dialog and leaves the activity
							// open.
							runOnUiThread(new Runnable() {
								public void run() {
									dismissProgress();
									if(!file.exists()) {
										Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
										finish();		
									}
								}
							});
						}
					}else {
						runOnUiThread(new Runnable() {
							public void run() {
								dismissProgress();
								Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
								finish();		
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgress();
							Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
							finish();		
						}
					});
				}
			}
		});
		chatThread.start();
	}

}

package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.model.BroadcastTopics;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import com.galsano.letchat.imageutil.AsyncTask;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashSet;
import android.widget.Toast;
import com.google.gson.Gson;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.FTPConnectService;
import java.util.Arrays;
import android.app.Activity;
import android.text.Html;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.galsano.letchat.fragment.CacheFragmentStatePagerAdapter;
import java.net.URLEncoder;

/**
 * Implements Constants, so any constants declared there can be used here without qualification.
 */
public class ForwardTabPager extends BaseActivity implements Constants {
	
	/**
	 * Pager holding the recipient pages built by NavigationAdapter; it is created in onCreate and
	 * set to null in onDestroy, so nothing may use it after the activity is destroyed.
	 */
	private ViewPager mPager;
	private NavigationAdapter mPagerAdapter;
	/**
	 * Static, so it outlives any one instance; onCreate replaces it with an empty LinkedHashSet,
	 * which keeps names in the order they are added.
	 */
	public static LinkedHashSet<String> forwardNames;
	public static Set<String> updatedList;
	public static ArrayList<HashMap<String, String>> selectedNums;
	/**
	 * Replaced by a new empty list in onCreate, so the initializer here only matters before
	 * onCreate runs.
	 */
	ArrayList<ContactData> selectedList=new ArrayList<ContactData>();
	/**
	 * Set to true by proceed when stored message IDs are handed to FTPConnectService instead of
	 * being sent from this activity; it is static and nothing in this class sets it back to false.
	 */
	public static boolean isForward;
	/**
	 * Static share flag, true when content arrived through ACTION_SEND or ACTION_SEND_MULTIPLE.
	 * sendMessageToSelectedUsers, proceedBroadcast and the receiver use it to pick the share
	 * branches over forwarding stored messages. Because it is static it keeps its value between
	 * launches until prepraeDataToShare or handleSendMultipleImages assigns it again.
	 */
	public static boolean isShare;
	/**
	 * Static subtitle view for the selected-count text; onDestroy clears it only when this
	 * instance is still the registered parentActivity, so a newer instance keeps its own view.
	 */
	public static TextView subTitleTv;
	/**
	 * Static switch read by the Forwardmessage receiver. onCreate sets it from the mere presence
	 * of the "isChatScreen" extra, and prepraeDataToShare also sets it to true once a shared item
	 * or wall post is ready to send directly.
	 */
	public static boolean isChatScreen=false;
	/**
	 * Static reference to the running instance, needed because NavigationAdapter is a static
	 * nested class and reads it in its constructor; it is set before the adapter is built and
	 * cleared in onDestroy only if it still points here.
	 */
	private static ForwardTabPager parentActivity;
	Intent intent;
	private Context mContext;
	/**
	 * Classification of the single shared item. It is an enum, so the send paths compare it with
	 * ==, and it stays null when the activity only forwards stored messages.
	 */
	private MediaType mediaType;
	/**
	 * Path of the local copy that will be sent. Each preparation step overwrites it, and proceed
	 * rewrites it for every item when several files were shared, so the send helpers read it at
	 * the moment they run.
	 */
	private String destFilePath;
	/**
	 * Name of the local copy, stored as the message text of attachment rows; it is written
	 * together with destFilePath by the preparation steps and the download tasks.
	 */
	private String attachName;
	/**
	 * Wall post being re-shared, taken from the "mywall" extra or loaded from the database by ID;
	 * when set, the send helpers call sendWallReq first and copy its description and status URL
	 * into the caption.
	 */
	private MyWall myWall;
	public View mHeaderView;
    /**
     * Set to true whenever sendAttachment, sendSharedUtube or sendSharedImageBroadcast builds a
     * forwarded row; nothing in this class sets it back to false.
     */
    public boolean isForwardInsert = false;
	/**
	 * Text or URL being shared. It is replaced by the HTML-stripped text in sendSharedText and
	 * proceedBroadcast, and by a wall caption in sendAttachment, so it may not match what the
	 * intent carried.
	 */
	private String sharedText;
	/**
	 * Caption attached to outgoing rows whenever it is non-null; prepraeDataToShare fills it from
	 * EXTRA_TEXT or EXTRA_SUBJECT depending on the branch.
	 */
	String sharedText2;
	/**
	 * imgLink, link_title, link_description, domain_link, author, iconLink, link_url and link_date
	 * form the link preview; getUrlData and UrlAsyncTask.onPostExecute reset them to empty strings
	 * and refill them from the preview response before a URL_CONTENT row is built.
	 */
	private String imgLink;
	private String link_title;
	private String link_description;
	private String domain_link;
	/**
	 * Compact JSON with the keys Image, Title, Description, URL, Icon, Author, Site and Date,
	 * assembled from the preview fields and attached to URL_CONTENT rows with setJsonSting.
	 */
	private String urfurlJsonResponse;
	/**
	 * Progress dialog shared by showProgress and dismissProgress; only one is kept, and
	 * showProgress dismisses any earlier one first.
	 */
	private TransparentProgressDialog dialog;
	private String author;
	private String iconLink;
	private String link_url;
	/**
	 * The furl* fields keep the recipient, chat type, broadcast name and broadcast ID chosen by
	 * sendSharedText, because UrlAsyncTask builds the row later in onPostExecute and reads them
	 * from here rather than from its own arguments.
	 */
	private String furlbcUandMeId;
	private String furluserName;
	private String furltoUandMeId;
	private String furlchatType;
	private String link_date;
	/**
	 * Path taken from EXTRA_STREAM in the text/plain branch; when it is set it is used as the
	 * shared text in place of EXTRA_TEXT.
	 */
	private String telegrampath;
	/**
	 * Sender's own ID, loaded in onCreate and loaded again lazily by sendBroadcast and
	 * insertIntoDb if it is still null.
	 */
	private String myUandMeId;
	/**
	 * First link pulled out of the shared text; UrlAsyncTask trims it in onPreExecute and sends
	 * it, URL-encoded, to the preview service.
	 */
	private String urlLink;
	/**
	 * Media type string from the latest sendSharedText call; UrlAsyncTask uses it for the row when
	 * the preview fails and the text is sent without a preview.
	 */
	private String mediatype;
	public TextView titleTv;
	/**
	 * Static toolbar reference, cleared in onDestroy under the same parentActivity check as
	 * subTitleTv.
	 */
	static Toolbar toolbar;
	private Typeface mRegular;
	/**
	 * Database helper obtained once in onCreate; every insert, lookup and member update in this
	 * class goes through it.
	 */
	UandMeDbHelper dbhelper;
	/**
	 * True when launched with the "ContactProfile" extra; the contact card is then sent from
	 * ContactProfile's static fields and prepraeDataToShare is skipped.
	 */
	boolean isFromContact;
    /**
     * Value of the "isFrom" extra, empty when absent; shareWall checks it for "wall" to decide how
     * a location name is split.
     */
    String data = "";
	/**
	 * True only when a working mail ID exists and coworker visibility is "true"; it controls
	 * whether the tab strip is shown and is passed to NavigationAdapter.
	 */
	boolean enableCoworker = false;
	/**
	 * Tab strip bound to mPager; hidden when there is only the one Friends page.
	 */
	PagerSlidingTabStrip tabs;
	/**
	 * Receives the local "forwardmessage" broadcast registered in onCreate and starts the send. It
	 * is delivered on the main thread, so the chat-screen branch moves the database and network
	 * work to its own thread.
	 */
	BroadcastReceiver Forwardmessage=new BroadcastReceiver() {

	@Override

	public void onReceive(Context context, Intent intent) 

	{
		// Chooses between sending the item prepared at creation and the path driven by the
		// broadcast's "forward" and "chattype" extras.
		if(isChatScreen) {
			
			// Sending needs at least one selected recipient; with none, only a toast is shown and
			// the activity stays open.
			if (selectContactNumber != null && selectContactNumber.size() > 0) {
				
				// Sending runs off the main thread; the screen closes right away
				new Thread(new Runnable() {
					// Each case ends in sendToServer or sendMulipleMesgsServer, which create the
					// per-recipient rows from forwardTopicList; selectContactNumber is used here
					// only to build the member string stored on the row.
					@Override
					public void run() {
						
						// Any exception in the chosen case is caught here and dropped, so a
						// failure leaves no message for the user.
						try {
							// Forwarding stored messages takes precedence: when msgIds holds IDs,
							// the contact card, wall post and shared content are ignored for this
							// send.
							if (msgIds!= null &&msgIds.size() > 0) {
								
								sendMulipleMesgsServer(msgIds);
								
							} else if(isFromContact){
									    // Set.toString gives a bracketed, comma-space list, so
									    // {"a","b"} becomes "[a, b]" and cutting the first and
									    // last characters leaves "a, b". The order follows the
									    // HashSet's iteration order, not the order of selection.
									    String tonumber = selectContactNumber.toString();
										tonumber=tonumber.substring(1, tonumber.length()-1);
										String chat_number=tonumber;
										// A non-empty ForwardMessageActivity.bc_number replaces
										// the joined list as the row's contact ID, while tonumber
										// keeps the joined list.
										String bcUandMeId = ForwardMessageActivity.bc_number;
										if (bcUandMeId != null && !TextUtils.isEmpty(bcUandMeId)) {
											chat_number = bcUandMeId;
										}
							    	 String bname =ForwardMessageActivity.bc_Name;
									      // Without a bc_Name both the name and the member list
									      // are blanked, so the row carries no broadcast data.
									      if(bname == null) {
									    	  bname = "";
									    	  tonumber = "";
									      }
								    	 
								    	 // The card's base64 thumbnail and storage path are read
								    	 // from static fields on ContactProfile, so they must have
								    	 // been set before this activity was opened with the
								    	 // ContactProfile extra.
								    	 String thumbnailBase64 = ContactProfile.vcardbase64;
								    	 String attachName = ContactProfile.storage_path;
										     String date_time = DateUtil.currentGMTDateString();
										     
										     // Built as a VCARD row of type CHAT_SINGLE with
										     // status SENT and the current time as its message ID;
										     // sendToServer then creates the real recipient rows
										     // from it.
										     ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, attachName, date_time, ChatType.CHAT_SINGLE.toString(), MediaType.VCARD.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bname, tonumber, thumbnailBase64, 0, 0, "", false);
									       sendToServer(mChatData);
									       
								    }else if(myWall!=null)
								    {
								    	
								    	// Same recipient string and broadcast override as the
								    	// contact-card case; the wall fields below then decide the
								    	// message text, media type and thumbnail.
								    	String tonumber = selectContactNumber.toString();
										tonumber=tonumber.substring(1, tonumber.length()-1);
										String chat_number=tonumber;
										String bcUandMeId = ForwardMessageActivity.bc_number;
										if (bcUandMeId != null && !TextUtils.isEmpty(bcUandMeId)) {
											chat_number = bcUandMeId;
										}
							    	 String bname =ForwardMessageActivity.bc_Name;
									      if(bname == null) {
									    	  bname = "";
									    	  tonumber = "";
									      }
								    	 
								    	// File type, description and status URL come from the wall
								    	// post chosen in prepraeDataToShare, which has already
								    	// turned STATUS into an empty type and PROFILE_PIC into
								    	// IMAGE when it came from the extra.
								    	String mediaType =myWall.getFileType();
								    	String attachName =myWall.getDescription();
								    	String imgthumburl=myWall.getStatusUrl();
								    	
								    	// With a non-empty description and a non-empty status URL
								    	// that does not end in "uandmeservice//", the message
								    	// becomes URL + "&:&" + description; for example "u" and
								    	// "hi" give "u&:&hi". A null description becomes an empty
								    	// string.
								    	if(attachName !=null && attachName.length()>0 && (imgthumburl!=null && !TextUtils.isEmpty(imgthumburl)&& !imgthumburl.endsWith("uandmeservice//")))
								    		attachName = imgthumburl+"&:&"+attachName;
								    	else if(attachName ==null)
								    		attachName = "";
								    	
								    	boolean isCaption= false;
								    	String thumb="";
								    	// Wall types are mapped to chat types: STATUS becomes
								    	// TEXT, PROFILE_PIC becomes IMAGE, and a null or empty
								    	// type becomes TEXT. STICKER keeps its type but swaps the
								    	// message for the sticker's relative path.
								    	if(mediaType !=null && !TextUtils.isEmpty(mediaType))
								    	{
								    		if(mediaType.equalsIgnoreCase(MediaType.STATUS.toString()))
									    		mediaType = MediaType.TEXT.toString();
								    		else if(mediaType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString()))
								    			mediaType = MediaType.IMAGE.toString();
								    		else if(mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) 
								    		{
								    			String imgurl=myWall.getImageUrl();
								    			if(imgurl !=null && !TextUtils.isEmpty(imgurl))
								    			{
								    				// The path runs from the last "STICKER_FILES/" in
								    				// the image URL to the end, so
								    				// ".../x/STICKER_FILES/s1.png" gives
								    				// "STICKER_FILES/s1.png", used as both message and
								    				// thumbnail. Without the marker, lastIndexOf returns
								    				// -1, substring throws and the outer catch drops the
								    				// send.
								    				String stickerPath = imgurl.substring(imgurl.lastIndexOf("STICKER_FILES/"),imgurl.length());
								    				attachName = stickerPath;
								    				thumb=attachName;
								    			}
								    			
								    		}
								    		
								    		// Only IMAGE and VIDEO set isCaption. For video the
								    		// thumbnail is made from the file at destFilePath,
								    		// which DownloadVideoAsync wrote while the wall post
								    		// was being prepared.
								    		if(mediaType.equalsIgnoreCase(MediaType.IMAGE.toString()))
								    		{
								    			isCaption = true;
								    			 mediaType = MediaType.IMAGE.toString();
								    		}
										     else if(mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()))
										     {
										    	   	isCaption = true;
										    	 	mediaType = MediaType.VIDEO.toString();
										    	 	thumb = Util.getThumbnailBase64_video(ThumbnailUtils.createVideoThumbnail(destFilePath, MediaStore.Video.Thumbnails.MINI_KIND));
										     }
								    	}else{
								    		mediaType = MediaType.TEXT.toString();
								    	}
								    	
								    	   ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, attachName, DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bname, tonumber, thumb, 0, 0, "", false);
								    	   int width = myWall.getImageWidth();
								    	   int height = myWall.getImageHeight();
								    	   
								    	   // A zero width or height from the wall post is replaced
								    	   // by 250, so a missing size becomes 250 by 250.
								    	   if(width==0)width=250;
								    	   if(height==0) height=250;
								    	   
								    	   mChatData.setWidth(width);
								    	   mChatData.setHeight(height);
	   									   
	   									// For captioned media the combined URL and description
	   									// text moves to the caption, and the message becomes the
	   									// outer attachName field, the downloaded file's name.
	   									// ForwardTabPager.this is needed because the local
	   									// attachName hides that field.
	   									if(isCaption){
	   										mChatData.setCaption(attachName);
	   										 mChatData.setMessage(ForwardTabPager.this.attachName);
	   									}
	   									if(mediaType !=null && !TextUtils.isEmpty(mediaType))
	   									{
	   										try{
	   											long mediaSize = 0;
										    	long audioLength = 0;
										    	// Size is the length of the local copy at
										    	// destFilePath; File.length() returns 0 for a
										    	// missing file, so a failed download gives size 0
										    	// rather than an error.
										    	if(mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()) ||
										    			mediaType.equalsIgnoreCase(MediaType.DOC.toString()) ||
										    			mediaType.equalsIgnoreCase(MediaType.IMAGE.toString()))
										    	{
										    		File file = new File(destFilePath);
											        if(file!=null){
											        	mediaSize = file.length();
											        }
										    	}else if(mediaType.equalsIgnoreCase(MediaType.LOCATION.toString()))
										    	{
										    		// For LOCATION the JSON is first built with empty
										    		// city and address, so a failed or empty reverse
										    		// lookup still sends the coordinates. Geocoder is
										    		// asked for at most one result, whose sub-locality
										    		// and locality then fill in the address and city.
										    		String latitude  = myWall.getLatitude();
										    		String longitude = myWall.getLongitude();
										    		String jsonMessage =  MethodHelper.prepareLocationJSON(latitude, longitude, "", "");
										  		    try{
											  		     Geocoder geo = new Geocoder(mContext, Locale.getDefault());
											  		     // parseDouble throws on a malformed coordinate; the
											  		     // inner catch then keeps the JSON without city and
											  		     // address.
											  		     List<Address> addresses = geo.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
											  		     if (addresses != null && addresses.size() > 0)  {
											  		         String address = addresses.get(0).getSubLocality();
											  		         String cityName = addresses.get(0).getLocality();
										  		             jsonMessage = MethodHelper.prepareLocationJSON(latitude, longitude, cityName, address);
											  		     }
										  		    }catch (Exception e){  }
										  		    mChatData.setMessage(jsonMessage);	
										    	}
										    	// audioLength is not changed anywhere in this
										    	// branch, so the stored duration is 0.
										    	mChatData.setMediaSize(mediaSize);
										        mChatData.setDuration(audioLength);
	   										}catch (Exception e) {
											}
									     }
								    	sendToServer(mChatData);
								    }else if(isShare){
								    	
								    	String tonumber = selectContactNumber.toString();
										tonumber=tonumber.substring(1, tonumber.length()-1);
										String chat_number=tonumber;
										String bcUandMeId = ForwardMessageActivity.bc_number;
										if (bcUandMeId != null && !TextUtils.isEmpty(bcUandMeId)) {
											chat_number = bcUandMeId;
										}
							    	 String bname =ForwardMessageActivity.bc_Name;
									      if(bname == null) {
									    	  bname = "";
									    	  tonumber = "";
									      }
								    	
								    	// The shared-content cases compare the enum with ==;
								    	// mediaType was set by prepraeDataToShare for the single
								    	// item this launch carries.
								    	if(mediaType !=null && mediaType == MediaType.URL_CONTENT) {
								    	    // A link share: the shared text is the message, and
								    	    // the preview fields that getUrlData filled on its own
								    	    // thread are passed into the row, along with the full
								    	    // preview JSON.
								    	    ChatData newChat = new ChatData(System.currentTimeMillis(), chat_number,sharedText , DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.URL_CONTENT.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bname, tonumber, imgLink, 0,link_title,link_description,domain_link,iconLink,author, 0,"",false);
								    	    
											newChat.setJsonSting(urfurlJsonResponse);
											
											sendToServer(newChat);
								    	}else if(mediaType !=null && mediaType == MediaType.TEXT) {
								    		
								    		// Plain text share of sharedText as a TEXT row with
								    		// status SENT and no thumbnail.
								    		ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, sharedText,
													DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(),
													MediaType.TEXT.toString(), 1, 1, 0, 0, 0,
													MessageStatus.SENT.toString(), bname,tonumber,
													"", 0, 0, "", false);
											
											// The caption is attached only when prepraeDataToShare
											// found one, so a null sharedText2 leaves the row
											// without a caption.
											if (sharedText2 != null) {
												mChatData.setCaption(sharedText2);
											}
												
											sendToServer(mChatData);

								    	}else if(mediaType !=null && mediaType == MediaType.IMAGE) {
								    		
								    		
								    		  // Image share: the message is the copied file's
								    		  // name, and the bounds and size below are read from
								    		  // destFilePath.
								    		  ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, attachName,
														DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(),
														MediaType.IMAGE.toString(), 1, 1, 0, 0, 0,
														MessageStatus.SENT.toString(), bname, tonumber,
														"",0, 0, "", false);
								    		
											// The 250 by 250 defaults are replaced by the image's
											// bounds. With inJustDecodeBounds only the header is
											// read, so no pixel memory is allocated; if the file
											// cannot be decoded, outWidth and outHeight are set to
											// -1.
											int width = 250;
											int height = 250;
											try {
												BitmapFactory.Options options = new BitmapFactory.Options();
												options.inJustDecodeBounds = true;
												BitmapFactory.decodeFile(destFilePath, options);
												width = options.outWidth;
												height = options.outHeight;
											} catch (Exception e) {
											}
										    mChatData.setWidth(width);
										    mChatData.setHeight(height);
											
											// File.length() gives 0 when the copy is missing, so
											// the row then reports size 0.
											File file = new File(destFilePath);
											if (file != null) {
												long mediaSize = new File(destFilePath).length();
												mChatData.setMediaSize(mediaSize);
											}
											if (sharedText2 != null) {
												mChatData.setCaption(sharedText2);
											}
											
										   // The upload service gets the row and the local path
										   // before sendToServer creates the recipient rows.
										   Util.startUploadService(ForwardTabPager.this,mChatData, destFilePath);
								    		sendToServer(mChatData);
								    	}else if(mediaType !=null && mediaType == MediaType.VIDEO) {
								    		
								    		  // Video share: the message is the copied file's name
								    		  // and the file is limited only by what
								    		  // prepraeDataToShare copied.
								    		  ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, attachName,
														DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(),
														MediaType.VIDEO.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bname, tonumber,
														"",0, 0, "", false);
											// The same bounds probe as for images, run on the
											// video file at destFilePath.
											int width = 250;
											int height = 250;
											try {
												BitmapFactory.Options options = new BitmapFactory.Options();
												options.inJustDecodeBounds = true;
												BitmapFactory.decodeFile(destFilePath, options);
												width = options.outWidth;
												height = options.outHeight;
											} catch (Exception e) {
											}
										    mChatData.setWidth(width);
										    mChatData.setHeight(height);
										    
											File file = new File(destFilePath);
											if (file != null) {
												long mediaSize = new File(destFilePath).length();
												mChatData.setMediaSize(mediaSize);
											}
											if (sharedText2 != null) {
												mChatData.setCaption(sharedText2);
											}
											
											 // The same ordering as the image case: the upload is
											 // started with the local path, then the recipient
											 // rows are built.
											 Util.startUploadService(ForwardTabPager.this,mChatData, destFilePath);
								    		sendToServer(mChatData);
								    	}else if(mediaType !=null && mediaType == MediaType.AUDIO) {
								    		
								    		// Audio share: the message is the copied file's name;
								    		// size and duration are read from destFilePath.
								    		ChatData mChatData = new ChatData(
													System.currentTimeMillis(),chat_number, attachName,
													DateUtil.currentGMTDateString(),
													ChatType.CHAT_SINGLE.toString(),
													MediaType.AUDIO.toString(), 1, 1, 0,
													0, 0, MessageStatus.SENT.toString(),bname, tonumber,
													"",0, 0, "", false);
											try {
												
												File file = new File(destFilePath);
												if (file != null) {
													long mediaSize = new File(destFilePath).length();
													mChatData.setMediaSize(mediaSize);
												}
												long audioLength = 0;
												// MediaPlayer.create returns null when the file
												// cannot be opened, which leaves audioLength at 0.
												// getDuration is in milliseconds and integer
												// division truncates, so 95 700 becomes 95.
												MediaPlayer mp = MediaPlayer.create(ForwardTabPager.this,Uri.parse(destFilePath));
												if (mp != null)
													audioLength = mp.getDuration() / 1000;

												mChatData.setDuration(audioLength);
											} catch (Exception e) {}

											if (sharedText2 != null) {
												mChatData.setCaption(sharedText2);
												}
											Util.startUploadService(ForwardTabPager.this,mChatData, destFilePath);
											sendToServer(mChatData);
							            }
								    }
						} catch (Exception e) {}
					}
				}).start();
					finish();
			} else {
				// No recipient chosen: nothing is sent and the activity stays open so the user can
				// pick one.
				Util.showToast(mContext, "Please select atleast one contact");
			}
		} else  {
			// Without the chat-screen flag the broadcast itself must carry both "forward" and
			// "chattype"; if either is missing the broadcast is ignored.
			Bundle extras = intent.getExtras();
			if(extras!=null&&extras.containsKey("forward")&&extras.containsKey("chattype"))
			{
			String chattype = extras.getString("chattype");
			// CHAT_BROADCAST goes to proceedBroadcast, which builds broadcast rows and fans them
			// out; any other value, including null, goes to proceed, which sends to each selected
			// ID.
			if (chattype!=null&&chattype.equals(ChatType.CHAT_BROADCAST.toString())) {
				
				
				proceedBroadcast();
			   }else{
				   proceed(chattype); 
			   }
			}
		} 
	  }
	};
	/**
	 * Last background set by changeColor, kept so the next call can fade from it.
	 */
	private Drawable oldBackground = null;
	/**
	 * Set by handleSendMultipleImages when a list of video, audio or image files was shared;
	 * proceed then walks destPaths and attachmentNames and sends each file to every recipient.
	 */
	boolean isMultipleImages = false;
	/**
	 * destPaths and attachmentNames grow together, so index i in one matches index i in the other.
	 */
	List<String> destPaths = new ArrayList<String>();
	List<String> attachmentNames = new ArrayList<String>();
	/**
	 * Guard in sendAttachment: sendMessageToSelectedUsers resets it to false, and only the first
	 * sendAttachment call after that starts the upload or publishes. For recipients A and B, A's
	 * call uploads or publishes and B's call only stores its row and updates the lists.
	 */
	boolean updated = false;
	/**
	 * Decided in UrlAsyncTask.onPostExecute: true sends the link as URL_CONTENT with a preview,
	 * false sends it as plain text.
	 */
	private boolean showUrlType = false;
	/**
	 * Set by proceedBroadcast after it launches UrlAsyncTask; because onPostExecute runs later on
	 * the main thread, the task still sees true and takes the broadcast branch, then resets it.
	 */
	private boolean isBroadcastTxt = false;
	/**
	 * Set by SendMyWallVideoAsync on success; when true, sendAttachment publishes directly instead
	 * of starting the upload service.
	 */
	boolean isWallUploadSucess = false;
	boolean isSuccess = false;
	/**
	 * Paints the tab strip, then puts the colour layered over a transparent layer on the action
	 * bar. The first call sets it directly; later calls cross-fade from the previous background
	 * over 200 ms, and the new layer is kept as the start of the next fade.
	 */
	@SuppressLint("NewApi")
	private void changeColor(int newColor) {
		tabs.setBackgroundColor(newColor);
		Drawable colorDrawable = new ColorDrawable(newColor);
		Drawable bottomDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});
		if (oldBackground == null) {
			getSupportActionBar().setBackgroundDrawable(ld);
		} else {
			// Fade from the previous background to the new one
			TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBackground, ld});
			getSupportActionBar().setBackgroundDrawable(td);
			td.startTransition(200);
		}
		oldBackground = ld;
	}
    /**
     * Static recipient IDs chosen on the pager pages. The send helpers test them for a "Group/" or
     * "Broad/" prefix to choose the chat type and strip it before storing.
     */
    public static Set<String> selectContactNumber;
    public static Set<String> selectContactNames;
    /**
     * Static map of selected destinations to BroadcastTopics; sendToServer and
     * sendMulipleMesgsServer read each entry's topic ID, chat type and broadcast ID to create the
     * rows.
     */
    public static HashMap<String, BroadcastTopics> forwardTopicList;
	/**
	 * Static list of stored message IDs to forward; the static initializer means it is never null
	 * until a bundle replaces it.
	 */
	public static ArrayList<String> msgIds = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // msgIds is static and survives earlier launches, so it is emptied first;
        // prepraeDataToShare may then replace it with the intent's "FwdMsgIdS" list.
        msgIds.clear();
        mContext = this;
        mRegular = Util.getBold(mContext);
        // Every selection collection is replaced with a new empty one, so each launch starts with
        // no recipients, names or topics.
        forwardNames = new LinkedHashSet<>();
        selectContactNumber = new HashSet<>();
        forwardTopicList = new HashMap<>();
        selectedNums = new ArrayList<>();
        selectedNums.clear();
        selectContactNames = new HashSet<>();
        selectContactNames.clear();
        selectedList = new ArrayList<>();
        updatedList = new HashSet<>();
        // Must be assigned before NavigationAdapter is created below, because the adapter's
        // constructor reads parentActivity for the coworker settings.
        parentActivity = this;
        dbhelper = UandMeApplication.getDBInstance(this);
        mHeaderView = findViewById(R.id.header);
        // The toolbar has to be installed as the action bar before getSupportActionBar returns a
        // non-null bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        // Only the custom view is shown, so the inflated layout below replaces the default title
        // and home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Registered before any page can send "forwardmessage"; onDestroy unregisters it so no
        // broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(Forwardmessage, new IntentFilter("forwardmessage"));
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_custom_actionbar, null);
        LinearLayout ll_home = (LinearLayout) actionBarLayout.findViewById(R.id.home);
        ll_home.setVisibility(View.VISIBLE);
        myUandMeId = dbhelper.getMasterUandMeId();
        titleTv = (TextView) actionBarLayout.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText(Util.getStringResourceByName(this, R.string.forward));
        subTitleTv = (TextView) actionBarLayout.findViewById(R.id.customActionBarSubTitle);
        subTitleTv.setVisibility(View.GONE);
        // Initial subtitle "0 contacts selected", built from string resources; it stays hidden
        // here.
        subTitleTv.setText("0 " + Util.getStringResourceByName(this, R.string.contacts) + " " + Util.getStringResourceByName(this, R.string.Selected));
        ll_home = (LinearLayout) actionBarLayout.findViewById(R.id.ll_home);
        // The custom home area closes the activity, since the standard home button is turned off
        // below.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The custom view fills the whole action bar and is aligned to the left.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                Gravity.LEFT);
        actionBar.setCustomView(actionBarLayout, params);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The coworker tab needs both a non-empty working mail ID and coworker visibility equal to
        // "true", ignoring case; NavigationAdapter repeats the same test to pick its titles.
        String workingmailString=MethodHelper.getMasterWorkingmailId(parentActivity);
        String coworkerVisibility=MethodHelper.getCoworkerVisibility(parentActivity);
        if(workingmailString!=null&&workingmailString.length()>0&&coworkerVisibility.equalsIgnoreCase("true"))
        {
           enableCoworker = true;
            tabs.setVisibility(View.VISIBLE);
        }
        else {
            enableCoworker = false;
            tabs.setVisibility(View.GONE);
        }
        // The adapter gets the same coworker flag so its first page knows whether a second tab
        // exists.
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager(),enableCoworker);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // Keeps up to three pages on each side alive; with at most two pages, none is destroyed
        // when switching tabs.
        mPager.setOffscreenPageLimit(3);
        tabs.setViewPager(mPager);
        // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 it gives 8, and
        // the cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        mPager.setPageMargin(pageMargin);
        mPager.setCurrentItem(0);
        // Selecting a page slides the header back to its resting position with a decelerating
        // animation.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                mHeaderView.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        intent = getIntent();
        // A contact-card launch is detected by this boolean extra, defaulting to false.
        isFromContact = intent.getBooleanExtra("ContactProfile", false);
        // Only the presence of the "isChatScreen" extra counts, not its value; prepraeDataToShare
        // may still set the flag to true later.
        isChatScreen = intent.hasExtra("isChatScreen");
        // A contact-card launch has nothing to copy or classify, so the share preparation is
        // skipped.
        if (!isFromContact)
            prepraeDataToShare();

        // "isFrom" is kept in data for shareWall's location parsing; without it data stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("isFrom")) {
            data = extras.getString("isFrom");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate; without it a later broadcast would reach a
        // destroyed activity.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(Forwardmessage);
        mHeaderView = null;
        mPager = null;
        titleTv = null;
        tabs = null;
        // Static views are cleared only by the instance that owns them, so destroying an older
        // instance does not wipe a newer one's toolbar and subtitle.
        if (parentActivity == this) {
            subTitleTv = null;
            toolbar = null;
            parentActivity = null;
        }
    }
    // Prepares shared content (from other apps) or forwarded messages/wall posts for sending.
    private void prepraeDataToShare()
    {
        intent = getIntent();
        String externalData = null;
        Bundle extr = getIntent().getExtras();
        if (extr != null) {
            // EXTRA_SUBJECT serves as a hint: a subject containing "you an video", "you an image"
            // or "you an audio" selects that branch even when the MIME type differs.
            externalData = extr.getString(Intent.EXTRA_SUBJECT);
        }
        String action = getIntent().getAction();
        String mimeType = getIntent().getType();

        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null && mimeType.startsWith("image/")) {
            final Intent intent = getIntent();
            Runnable r = new Runnable() {
                public void run() {
                    handleSendMultipleImages(intent);
                }
            };
            Handler h = new Handler();
            h.post(r);
        }else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null && mimeType.startsWith("video/")) {
            final Intent intent = getIntent();
            Runnable r = new Runnable() {
                public void run() {
                    handleSendMultipleImages(intent);
                }
            };
            Handler h = new Handler();
            h.post(r);
        }else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null && mimeType.startsWith("audio/")) {
            final Intent intent = getIntent();
            Runnable r = new Runnable() {
                public void run() {
                    handleSendMultipleImages(intent);
                }
            };
            Handler h = new Handler();
            h.post(r);
        }
        else if (Intent.ACTION_SEND.equals(action) && mimeType != null && mimeType.startsWith("application/")) {
            final Intent intent = getIntent();
            Runnable r = new Runnable() {
                public void run() {
                    handleSendMultipleImages(intent);
                }
            };
            Handler h = new Handler();
            h.post(r);
        }
        else if (Intent.ACTION_SEND.equals(action) && mimeType != null){
            // The title switches to the share wording; titleTv was set up earlier in onCreate, so
            // this must run after that setup.
            isShare = true;
            titleTv.setText(Util.getStringResourceByName(this , R.string.share_string));
            // getType cannot be null here because mimeType was checked above.
            if (getIntent().getType().startsWith("video/") || (externalData != null && externalData.contains("you an video"))) {
                try {
                    Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    // getRealPathFromURI throws SecurityException for files inside the app's own
                    // data directory; the catch below turns that into a toast and closes the
                    // activity.
                    String fileName = getRealPathFromURI(imageUri);
                    if(extr != null) {
                        sharedText2 = extr.getString(Intent.EXTRA_TEXT);
                    }
                    mediaType = MediaType.VIDEO;
                    if (fileName != null && !TextUtils.isEmpty(fileName)) {
                        File imgFile = new File(fileName);
                        if (imgFile.exists()) {
                            attachName = imgFile.getName();
                            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/" + "Media/Video/Sent" + "/" + attachName;
                            isChatScreen = true;
                            try {
                                File compressedFile = new File(destFilePath);
                                if (!compressedFile.exists()) {
                                    Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Util.showToast(this, Util.getStringResourceByName(this ,R.string.filenotexists) );
                            finish();
                        }
                    } else {
                        // No file path, for example from a provider without a _data column, so the
                        // content is streamed into the Sent folder by sendDriveFile instead.
                        sendDriveFile(imageUri, "Media/Video/Sent");
                    }
                } catch (Exception e) {
                    Util.showToast(this, Util.getStringResourceByName(this ,R.string.unabletosend) );
                    finish();
                }
            } else if (getIntent().getType().startsWith("image/") || (externalData != null && externalData.contains("you an image")))
            {
                try{
                    mediaType = MediaType.IMAGE;
                    if(extr != null){
                        sharedText2 = extr.getString(Intent.EXTRA_TEXT);
                    }
                    Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    String fileName = getRealPathFromURI(imageUri);
                    // For URIs with these two prefixes the stream is decoded to a bitmap and
                    // inserted into MediaStore, and the path of that new entry is used instead.
                    if(imageUri.toString().startsWith("content://gmail") || imageUri.toString().startsWith("content://com.google")){
                        InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        Bitmap b;
                        try {
                            b = BitmapFactory.decodeStream(imageStream);
                        } finally {
                            if (imageStream != null) imageStream.close();
                        }
                        Uri tempUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "Title",  null));
                        fileName = getRealPathFromURI(tempUri);
                    }
                    // Still no path: the image is downloaded using the URI's last path segment,
                    // with isFromMyWall false, so the local name is generated from
                    // "shared_image.jpg".
                    if (fileName == null) {
                        new DownloadAsyncForGoogleImages(imageUri.getLastPathSegment(), false).execute();
                        isChatScreen = true;
                    } else {
                        File imgFile = new File(fileName);
                        if (!imgFile.exists()) {
                            Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(this, R.string.filenotexists));
                            finish();
                        } else {
                            isChatScreen = true;
                            attachName = imgFile.getName();
                            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/" + "Media/Images/Sent" + "/" + attachName;
                            File compressedFile = new File(destFilePath);
                            if(!compressedFile.exists()) {
                                MethodHelper.copyCompressedImage(ForwardTabPager.this, imgFile.getAbsolutePath(), destFilePath);
                            }
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // An image intent may also carry a wall post ID in EXTRA_SUBJECT as a long.
                // Bundle.getLong returns 0 when the value is missing or not a long, and only a
                // positive ID loads the wall post.
                try{
                    long wallId = extr.getLong(Intent.EXTRA_SUBJECT);
                    if (wallId > 0){
                        myWall = dbhelper.getMyWallById(wallId+"");
                        if(myWall != null){
                            isChatScreen = true;
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (getIntent().getType().startsWith("audio/") || (externalData != null && externalData.contains("you an audio"))) {
                try {
                    mediaType = MediaType.AUDIO;
                    if(extr != null) {
                        sharedText2 = extr.getString(Intent.EXTRA_TEXT);
                    }
                    Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    String fileName = getRealPathFromURI(imageUri);

                    if (fileName != null && !TextUtils.isEmpty(fileName)) {
                        File imgFile = new File(fileName);
                        if (imgFile.exists()) {
                            attachName = imgFile.getName();
                            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/" + "Media/Audio/Sent" + "/" + attachName;
                            isChatScreen = true;
                            try {
                                File compressedFile = new File(destFilePath);
                                if (!compressedFile.exists()) {
                                    Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Util.showToast(this ,Util.getStringResourceByName(this, R.string.unabletosend));
                            finish();
                        }
                    } else {
                        sendDriveFile(imageUri, "Media/Audio/Sent");
                    }
                } catch (Exception e) {
                    Util.showToast(this, Util.getStringResourceByName(this, R.string.unabletosend) );
                    finish();
                }
            }else if ("text/plain".equals(mimeType)) {
                try{
                    mediaType = MediaType.TEXT;
                    Bundle extras = getIntent().getExtras();
                    sharedText2 = extras.getString(Intent.EXTRA_SUBJECT);
                    // For extras whose string form contains this host, the subject is split on
                    // single quotes and the second piece is the caption, e.g. "Shared 'a.pdf' now"
                    // gives "a.pdf".
                    if (String.valueOf(extras).contains("app.box.com")) {
                        String sharedsubject = extras.getString(Intent.EXTRA_SUBJECT);
                        String[] test = sharedsubject.split("'");
                        sharedText2 = test[1];
                    }else if (String.valueOf(extras).startsWith("Bundle[{android.intent.extra.TEXT=http://1drv.ms/")) {
                        String sharedtext = extras.getString(Intent.EXTRA_TEXT);
                        sharedText2 = sharedtext;
                         sharedText = sharedText2;
                    } else if(String.valueOf(extras).contains("dropbox")) {
                        String sharedtext = extras.getString(Intent.EXTRA_TEXT);
                        String[] tokens = sharedtext.split("\\?");
                        tokens[0] = URLDecoder.decode(tokens[0], "UTF-8");
                        String[] tokens2 = tokens[0].split("/");
                        sharedText2 = tokens2[5];
                    }else if(extras.containsKey(Intent.EXTRA_STREAM)) {
                        Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
                        String path = uri.getPath();
                        telegrampath = path;
                        sharedText2 = path.substring(path.lastIndexOf("/") + 1);
                    }

                    // The stream path, when present, is shared in place of EXTRA_TEXT.
                    if(telegrampath != null){
                        sharedText = telegrampath;
                    }else{
                        sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                    }
                    if (sharedText != null && !TextUtils.isEmpty(sharedText)) {
                        // Text containing a link becomes URL_CONTENT and its preview is fetched
                        // only when the network is available; offline, the type stays TEXT and the
                        // chat-screen flag is left as it was.
                        if (sharedText.toLowerCase().contains("http://") || sharedText.toLowerCase().contains("https://")) {
                            if (Util.isNetworkAvailable(this)) {
                                isChatScreen = true;
                                mediaType = MediaType.URL_CONTENT;
                                getUrlData(sharedText);
                            }
                        }else{
                            // Plain text without a link is ready to send as is.
                            isChatScreen = true;
                        }
                    } else {
                        // Nothing to share: the user is told and the activity closes.
                        Util.showToast(this, Util.getStringResourceByName(this, R.string.nocontent_to_share));
                        finish();
                    }
                }catch (Exception e){
                }
            }
        } else {
            // Not a share from another app: the activity forwards stored messages or a wall post
            // from inside the app.
            isShare = false;
            intent = getIntent();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The intent's message ID list replaces the static msgIds, so the receiver's
                // forwarding branch sees these IDs.
                if (bundle.containsKey("FwdMsgIdS")) {
                    msgIds = bundle.getStringArrayList("FwdMsgIdS");
                }
                // A wall post from the extra is normalized first: STATUS becomes an empty type and
                // PROFILE_PIC becomes IMAGE, both on the object and in the local copy used for the
                // checks below.
                if (bundle.containsKey("mywall")) {
                    myWall = bundle.getParcelable("mywall");
                    isChatScreen = true;
                    String fileType = myWall.getFileType();
                    if (fileType != null){
                        if(fileType.equalsIgnoreCase(MediaType.STATUS.toString())){
                            myWall.setFileType("");
                            fileType = "";
                        }else if(fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())){
                            myWall.setFileType(MediaType.IMAGE.toString());
                            fileType = MediaType.IMAGE.toString();
                        }
                        if (fileType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                            String imageUrl = myWall.getImageUrl();
                            // The wall image is downloaded into Media/Images/Sent under the last
                            // segment of its URL, on the thread pool so it does not wait behind
                            // other tasks.
                            new DownloadAsyncForGoogleImages(imageUrl , true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else if (fileType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                            String imageUrl = myWall.getImageUrl();
                            // The wall video is downloaded by DownloadVideoAsync, which also sets
                            // attachName and destFilePath for the later send.
                            new DownloadVideoAsync(imageUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        }
    }
    public void handleSendMultipleImages(Intent intent) {
        isShare = true;
        if (getIntent().getType().startsWith("video/") ) {
            mediaType = MediaType.VIDEO;
            isMultipleImages = true;
            // Each video URI is resolved to a path; a SecurityException for the app's data
            // directory becomes a null path, which turns into a missing file below.
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    String fileName;
                    try {
                        fileName = getRealPathFromURI(imageUris.get(i)) ;
                    } catch (SecurityException e) {
                        fileName = null;
                    }
                    mediaType = MediaType.VIDEO;
                    File imgFile = new File(fileName != null ? fileName : "");
                    // A missing file closes the activity but the loop goes on with the remaining
                    // URIs.
                    if(!imgFile.exists()){
                        Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(this ,R.string.filenotexists));
                        finish();
                    }else{
                        // getFileNameAtServer derives the stored name from the original one;
                        // destPaths and attachmentNames then receive the matching entries.
                        attachName = Util.getFileNameAtServer(imgFile.getName(), ForwardTabPager.this);
                        destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Video/Sent/" + attachName;
                        destPaths.add(destFilePath);
                        attachmentNames.add(attachName);
                        try {
                            Util.copyFile(imgFile.getAbsolutePath(),destFilePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else if(getIntent().getType().startsWith("audio/") ) {
            mediaType = MediaType.AUDIO;
            isMultipleImages = true;
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    String fileName;
                    try {
                        fileName = getRealPathFromURI(imageUris.get(i));
                    } catch (SecurityException e) {
                        fileName = null;
                    }
                    // Audio URIs without a path are skipped silently, so only resolvable files are
                    // recorded and copied.
                    if (fileName == null) {
                        continue;
                    }
                    File imgFile = new File(fileName);
                    attachName = Util.getFileNameAtServer(imgFile.getName(), ForwardTabPager.this);
                    destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Audio/Sent/" + attachName;
                    destPaths.add(destFilePath);
                    attachmentNames.add(attachName);
                    try {
                        Util.copyFile(imgFile.getAbsolutePath(),destFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if(getIntent().getType().startsWith("application/") ) {
            // Documents come as one stream of an ACTION_SEND. getFileRealPathFromURI does not
            // check the location itself, so the app data directory is rejected here before
            // anything is copied.
            mediaType = MediaType.DOC;
            Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            String fileName = getFileRealPathFromURI(imageUri);
            if (fileName != null && isInAppDataDir(fileName)) {
                Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(this, R.string.unabletosend));
                finish();
                return;
            }
            if (fileName != null && !TextUtils.isEmpty(fileName)) {
                File imgFile = new File(fileName);
                attachName = Util.getFileNameAtServer(imgFile.getName(),ForwardTabPager.this);
                destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Documents/Sent/" + attachName;
                try {
                    Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else{
                // Without a file path the document is streamed into Media/Documents/Sent by
                // sendDriveFile.
                sendDriveFile(imageUri, "Media/Documents/Sent");
            }
        }
        else{
            // Image lists: a URI that throws SecurityException is skipped, one without a path is
            // downloaded, and the others are copied with copyFileForForward.
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    isShare = true;
                    isMultipleImages = true;
                    mediaType = MediaType.IMAGE;
                    String fileName;
                    try {
                        fileName = getRealPathFromURI(imageUris.get(i));
                    } catch (SecurityException e) {
                        continue;
                    }
                    if (fileName == null) {
                        new DownloadAsyncForGoogleImages((imageUris.get(i)).getLastPathSegment(), false).execute();
                    }else{
                        File imgFile = new File(fileName);
                        if(!imgFile.exists()){
                            Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(this, R.string.filenotexists) );
                            finish();
                        }else{
                            attachName = Util.getFileNameAtServer(imgFile.getName(), ForwardTabPager.this);
                            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Images/Sent/" + attachName;
                            destPaths.add(destFilePath);
                            attachmentNames.add(attachName);

                            try {
                                Util.copyFileForForward(new File(imgFile.getAbsolutePath()),new File(destFilePath));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
    // Resolves a file path for a file:// URI directly, otherwise through the "_data" column.
     public String getRealPathFromURI(Uri contentUri)
    {
        String res = null;
        if(contentUri.toString().contains("file://")){
            res = contentUri.getPath();
        }else{
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves the result null, which callers treat as "no local path".
                if(cursor.moveToFirst())
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        // Paths inside the app's own data directory are refused with a SecurityException, so
        // shared content cannot point the copy at the app's private files.
        if (res != null && isInAppDataDir(res)) {
            throw new SecurityException("File is in the application data directory");
        }
        return res;
    }
    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so
     * "/data/data/pkg/../pkg/x" still counts as inside. Appending the separator keeps
     * "/data/data/pkg2" from matching "/data/data/pkg". If a path cannot be resolved, the answer
     * is true and the file is refused.
     */
    private boolean isInAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
    /**
     * Sends one attachment to one recipient. It builds a WAITING row with size, bounds, duration
     * and caption, stores it with its overview, refreshes the lists, and on the first call after
     * the updated flag was reset starts the upload or publishes.
     */
    private void sendAttachment(String toUandMeId,
                                String mediaType,
                                String chatType,
                                String base64Thumb,
                                String msg,
                                String attachedFileName,
                                boolean isBroadcast,
                                String bNum) {
        ChatData mChatData;
        ContactData toContact = null;
        GroupData groupData = null;
        boolean isGroup=false;
        boolean isChannel = false;

        // A single chat needs a known contact; an unknown ID returns at once with nothing stored.
        if (chatType.equals(ChatType.CHAT_SINGLE.toString())) {
            toContact = dbhelper.getContactByUandMeId(toUandMeId);
            if (toContact == null) {
                return;
            }
        } else if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
            isGroup=true;
            // The "Group/" prefix is stripped before the group lookup; the pattern has no regex
            // metacharacters, so replaceAll removes it literally.
            if (toUandMeId.contains("Group/")) {
                toUandMeId = toUandMeId.replaceAll("Group/", "");
            }

            groupData = dbhelper.getGroupByGroupId(toUandMeId);
        } else if (chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
            isChannel = true;
        }

        // Because && binds tighter than ||, the row is built when the contact exists and is not
        // blocked, or the group exists and is not blocked, or the send is a broadcast or a
        // channel.
        if (toContact != null && !dbhelper.isContactNumberBlocked(toContact.getNumber()) ||
                groupData != null && !dbhelper.isGroupBlocked(toUandMeId) || isBroadcast || isChannel) {
            String dateTime = DateUtil.currentGMTDateString();
            Long messageid = System.currentTimeMillis();

            long mediaSize = 0;
            long duration = 0;

            String msgFileName = msg;
            String thumb = base64Thumb;

            //file size calculation..
            if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.DOC.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                File file = new File(attachedFileName);
                if (file != null) {
                    mediaSize = file.length();
                }
            }

            // Bounds are read from the destFilePath field rather than the argument; for files that
            // are not images the decoder leaves -1 in both values.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(destFilePath, options);
            int mWidth = options.outWidth;
            int mHeight = options.outHeight;


            // For a wall image or video the message becomes the last segment of the wall URL, so
            // ".../w/abc.jpg" gives "abc.jpg".
            if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                if (myWall != null) {
                    String fileurl = myWall.getImageUrl();
                    msgFileName = fileurl.substring(fileurl.lastIndexOf("/") + 1, fileurl.length());
                }

            } else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                if (myWall != null) {
                    String fileurl = myWall.getImageUrl();
                    msgFileName = fileurl.substring(fileurl.lastIndexOf("/") + 1, fileurl.length());
                }
                // A video thumbnail is made from destFilePath and replaces the base64Thumb
                // argument.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(destFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
                thumb = Util.getThumbnailBase64_video(thumbnail);
            } else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString()) ||
                    mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                MediaPlayer mp = MediaPlayer.create(this, Uri.parse(destFilePath));
                if (mp != null) {
                    duration = mp.getDuration() / 1000; // milliseconds to seconds
                    mp.release();
                }
            }

            // Group rows use the group's own ID; broadcast rows also store the broadcast name and
            // the recipient string; the rest store the ID as given.
            if (isGroup) {
                mChatData = new ChatData(messageid,
                        groupData.getGroupid(),
                        msgFileName,
                        dateTime,
                        chatType,
                        mediaType,
                        1,
                        1,
                        0,
                        0,
                        mediaSize,
                        MessageStatus.WAITING.toString(),
                        "",
                        "", thumb, duration, 0,"",false);
                mChatData.setWidth(mWidth);
                mChatData.setHeight(mHeight);
                mChatData.setForwardMsgData(1);
                isForwardInsert = true;
            } else if (isBroadcast) {
                String bName = "";
                if (ForwardMessageActivity.bc_Name != null) {
                    bName = ForwardMessageActivity.bc_Name;
                }
                mChatData = new ChatData(messageid, toUandMeId, msgFileName, dateTime, chatType, mediaType, 1, 1, 0, 0, mediaSize, MessageStatus.WAITING.toString(),
                        bName, toUandMeId, thumb, duration, 0,"",false);
                mChatData.setWidth(mWidth);
                mChatData.setHeight(mHeight);
                mChatData.setForwardMsgData(1);
                isForwardInsert = true;
            } else {

                mChatData = new ChatData(messageid,
                        toUandMeId,
                        msgFileName,
                        dateTime,
                        chatType,
                        mediaType,
                        1,
                        1,
                        0,
                        0,
                        mediaSize, MessageStatus.WAITING.toString(),
                        "",
                        "", thumb, duration, 0,"",false);
                mChatData.setWidth(mWidth);
                mChatData.setHeight(mHeight);
                mChatData.setForwardMsgData(1);
                isForwardInsert = true;
            }


            MethodHelper.displayLogmsg("Forward Messgaes Activity======", "Forward Messgaes Activity======");

            // Wall captions follow the same rule as the receiver, URL + "&:&" + description, and
            // the description is also copied into sharedText; otherwise a non-null sharedText2
            // becomes the caption.
            if (myWall != null) {
                String caption = myWall.getDescription();
                String funk = myWall.getStatusUrl();

                if (caption != null && caption.length() > 0 && funk != null && !TextUtils.isEmpty(funk)
                        && !funk.endsWith("uandmeservice//")) {

                    mChatData.setCaption(funk + "&:&" + caption);
                    sharedText = caption;

                } else {
                    if (caption == null) {
                        caption = "";
                    }
                    mChatData.setCaption(caption);
                }

            } else if (sharedText2 != null) {

                mChatData.setCaption(sharedText2);
            }


            // For a broadcast, a non-empty bNum replaces the row's contact ID after the row was
            // built with toUandMeId.
            if (isBroadcast && bNum != null && !TextUtils.isEmpty(bNum)) {
                mChatData.setContactUandMeId(bNum);
            }
            // The database ID returned by the insert is stored back on the row so the upload, the
            // publish and the UI intents can refer to it.
            long chatId = dbhelper.insertChat(mChatData);

            mChatData.setId(chatId);

            // Group rows get the group's member numbers recorded against the new row ID.
            if (isGroup && groupData != null) {
                dbhelper.updateInfoContacts(chatId,
                        groupData.getContactnos(), 0,
                        null,
                        null,
                        null,
                        null, 0, 0

                );
            }

            ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbhelper);
            dbhelper.insertChatListData(chatOverView);
            Util.broadcastUIIntentChatList(ForwardTabPager.this, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOverView, OperationType.ADD_TEXT_MSG_CHATLIST);
            // The upload or publish happens only on the first call in a batch; later recipients
            // get their stored row and list update only.
            if (!updated) {
                updated = true;
                // Without a confirmed wall upload and with a network connection the upload service
                // takes the file. Otherwise the row is published now: broadcasts through
                // sendBroadcast, groups on "Group/" + ID, and single chats on the contact ID.
                if (!isWallUploadSucess && Util.isNetworkAvailable(ForwardTabPager.this)) {
                    Util.startUploadService(ForwardTabPager.this, mChatData, destFilePath);

                } else {
                    if (isBroadcast) {

                        sendBroadcast(mChatData, mChatData.getMqttMessageId(), chatId);
                    } else if (isGroup) {
                        sendMqttMessage(MethodHelper.buildJson(ForwardTabPager.this, mChatData),
                                "Group/" + mChatData.getContactUandMeId());
                    } else {
                        sendMqttMessage(MethodHelper.buildJson(ForwardTabPager.this, mChatData),
                                mChatData.getContactUandMeId());
                    }
                }

                // The attachment view is told about the new row; for a wall post the open chat
                // adapter is refreshed as well.
                Util.broadcastAttachmentUIIntent(ForwardTabPager.this, chatId, OperationType.ADD_ATTACHMENT_MSG, attachedFileName);
                if (myWall != null) {
                    Util.broadcastUIIntent(ForwardTabPager.this, Util.getPhonNumberFromUandMeId(toUandMeId), chatId, mChatData, OperationType.REFRESH_ADAPTER);

                }
            }
        }
    }
    /**
     * Sends a sticker path as both message and thumbnail. A broadcast keeps toUandMeId as its
     * member list and uses bc_Name; an ID with "Group/" becomes a group chat with the prefix
     * stripped.
     */
    private void sendSharedSticker(String toUandMeId, String sharedText, String mediaType, boolean isBroadcast, String bNum) {
        String chatType = ChatType.CHAT_SINGLE.toString();
        String contactUandMeId = toUandMeId;
        boolean isGroup = false;

        String bName = "";
        String bUid = "";
        if (isBroadcast) {
            chatType = ChatType.CHAT_BROADCAST.toString();
            bUid = toUandMeId;
            if (ForwardMessageActivity.bc_Name != null) {
                bName = ForwardMessageActivity.bc_Name;
            }
        }
        else if (toUandMeId.contains("Group/")) {
            chatType = ChatType.CHAT_GROUP.toString();
            contactUandMeId = toUandMeId.replace("Group/", "");
            isGroup = true;
        }
        ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, sharedText,
                DateUtil.currentGMTDateString(), chatType, mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bName,
                bUid, sharedText, 0, 0, "", false);
        newChat.setForwardMsgData(1);

        if (isBroadcast && bNum != null && !TextUtils.isEmpty(bNum)) {
            newChat.setContactUandMeId(bNum);
        }
        // The row is stored before the group lookup, so a missing group below leaves the row
        // stored but nothing published or broadcast to the UI.
        long id = dbhelper.insertChat(newChat);

        ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
        dbhelper.insertChatListData(chatOVerview);
        String myUandMeId = MethodHelper.getMasterUAndMEID(this);

        if (isGroup) {
            GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
            if (groupData == null) {
                return;
            }
            if (groupData != null) {
                dbhelper.updateInfoContacts(id,
                        groupData.getContactnos(), 0,
                        null,
                        null,
                        null,
                        null, 0, 0

                );
            }


            String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());
            if (Util.isNetworkAvailable(this)) {
                sendMqttMessage(jsonMessage, toUandMeId);
            }
        } else if (isBroadcast) {
            // Each broadcast member gets its own message ID, one higher than the last: base 1000
            // and three members give 1001, 1002 and 1003. The IDs are prepended, giving
            // "1003,1002,1001", saved on the row, and the topics go to FTPConnectService as both
            // JSON and a parcel list.
            List<String> list = Arrays.asList(bUid.split(","));
            ArrayList<BroadcastTopics> topiclist = new ArrayList<>();
            String mesgIds = "";
            long messageid = DateUtil.currentGMTMilliSeconds();
            for (int i = 0; i < list.size(); i++) {
                messageid = messageid + 1;

                BroadcastTopics topic = new BroadcastTopics();
                topic.setTopicId(list.get(i));
                topic.setMessageIds("" + messageid);
                topiclist.add(topic);

                if (mesgIds != null && !TextUtils.isEmpty(mesgIds)) {
                    mesgIds = messageid + "," + mesgIds;
                } else {
                    mesgIds = "" + messageid;
                }

            }
            dbhelper.updateChatMentionStatusByID(id, mesgIds);
            Gson gson = new Gson();
            Intent sendBroadcast = new Intent(mContext, FTPConnectService.class);
            sendBroadcast.putExtra("chatdata", newChat);
            sendBroadcast.putExtra("topics", gson.toJson(topiclist));
            sendBroadcast.putParcelableArrayListExtra("topicslist", topiclist);
            mContext.startService(sendBroadcast);


        } else {

            String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);

            if (Util.isNetworkAvailable(this)) {
                sendMqttMessage(jsonMessage, toUandMeId);
            }
        }

        // A wall share refreshes the whole chat adapter; other shares add the message to it.
        if (myWall != null) {
            Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);

        } else {
            Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);
        }
        Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
    }
    /**
     * Sends a video link as a VIDEO_YOUTUBE row with status WAITING. Only group IDs get the group
     * JSON and member list; every other type, broadcast included, is published with the
     * single-chat JSON to toUandMeId.
     */
    private void sendSharedUtube(String toUandMeId, String sharedText, String base64Thumb, String caption, boolean isBroadcast, String bNum) {

        String chatType = ChatType.CHAT_SINGLE.toString();
        String contactUandMeId = toUandMeId;

        String bUids = "";

        String bName = "";
        if (isBroadcast) {
            chatType = ChatType.CHAT_BROADCAST.toString();
            bUids = toUandMeId;
            if (ForwardMessageActivity.bc_Name != null) {
                bName = ForwardMessageActivity.bc_Name;
            }
        }

        else if (toUandMeId.contains("Group/")) {
            chatType = ChatType.CHAT_GROUP.toString();
            contactUandMeId = toUandMeId.replace("Group/", "");


        }
        ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId, sharedText,
                DateUtil.currentGMTDateString(), chatType, MediaType.VIDEO_YOUTUBE.toString(), 1, 1, 0, 0,
                0, MessageStatus.WAITING.toString(), bName,
                bUids, base64Thumb, 0, 0, "", false);
        newChat.setForwardMsgData(1);

        if (isBroadcast && bNum != null && !TextUtils.isEmpty(bNum)) {
            newChat.setContactUandMeId(bNum);
        }

        isForwardInsert = true;
        // Stored before the group check, so a missing group returns after the insert but before
        // publishing.
        long id = dbhelper.insertChat(newChat);
        ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
        dbhelper.insertChatListData(chatOVerview);
        String myUandMeId = MethodHelper.getMasterUAndMEID(this);

        String jsonMessage = null;
        if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
            GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
            if (groupData == null) {
                return;
            }
            if (groupData != null) {
                dbhelper.updateInfoContacts(id,
                        groupData.getContactnos(), 0,
                        null,
                        null,
                        null,
                        null, 0, 0

                );
            }
            jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());

        } else {
            jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
        }
        if (Util.isNetworkAvailable(this)) {
            sendMqttMessage(jsonMessage, toUandMeId);
        }

        Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
        Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);

    }
    /**
     * Sends one contact card to one recipient for proceed. The row is stored, published when
     * online, and then the main screen is switched back to its chat list and this activity
     * finishes.
     */
    private void sendMessage(String toUandMeId,
                             String mediaType,
                             String chatType,
                             String message,
                             String date,
                             long messageid,
                             String base64Thumb,
                             String msgStatus,
                             boolean isUTubeSend) {

        String pstvId = toUandMeId;
        // Group IDs lose the prefix for the stored row, but the publish below still uses
        // toUandMeId, so a group message goes to the "Group/" + ID topic.
        if (pstvId.contains("Group/")) {
            pstvId = toUandMeId.replace("Group/", "");
        }

        ChatData newChat = new ChatData(System.currentTimeMillis(), pstvId, message,
                DateUtil.currentGMTDateString(), chatType, mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), "",
                "", base64Thumb, 0, 0, "", false);
        newChat.setForwardMsgData(1);

        long id = dbhelper.insertChat(newChat);


        ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
        dbhelper.insertChatListData(chatOVerview);
        String myUandMeId = MethodHelper.getMasterUAndMEID(this);

        String jsonMessage = null;
        if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
            GroupData groupData = dbhelper.getGroupByGroupId(pstvId);
            if (groupData == null) {
                return;
            }
            if (groupData != null) {
                dbhelper.updateInfoContacts(id,
                        groupData.getContactnos(), 0,
                        null,
                        null,
                        null,
                        null, 0, 0

                );
            }
            jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());

        } else {
            jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
        }
        if (Util.isNetworkAvailable(this)) {
            sendMqttMessage(jsonMessage, toUandMeId);
        }

        Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);
        Toast.makeText(this, Util.getStringResourceByName(this, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();

        // These static views and methods belong to AppmainTabpager; this code hides its chat
        // screen, shows its chat list and removes its second fragment. proceed calls this method
        // for every recipient, so these steps run for each one.
        AppmainTabpager.chatscreen.setVisibility(View.GONE);
        AppmainTabpager.chatlist.setVisibility(View.VISIBLE);
        AppmainTabpager.parentActivity.removeSecondFrag();
        finish();

    }
    /**
     * synchronized on the activity, so publishes from the worker threads and the main thread run
     * one at a time. getBytes uses the platform default charset, and a failure is logged to the
     * log file with the JSON instead of being thrown.
     */
    private synchronized void sendMqttMessage(String jsonMsg, String to) {
        try {
            MqttServiceDelegate.publish(getApplicationContext(), to, jsonMsg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            Util.addLogsToFile("\n ChatScreenActivity " + "-->" + " sendMqttMessage()" + "-> MqttException ->" + "\n : " + e.getMessage(), "Exception: " + jsonMsg + "\n");
        }
    }
    /**
     * On a worker thread, turns one broadcast row into one single-chat row per selected number,
     * then stores the collected message IDs on the broadcast row and publishes.
     */
    private void sendBroadcast(ChatData mChatData, long mMsgID, long id) {


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ChatData chatData = null;
                ChatOverview chatOverView = null;
                String numbers = selectContactNumber.toString();
                // Strips the brackets from the set's string form. With an empty set the string is
                // "", and split returns one empty element, so the loop still runs once.
                numbers = numbers.substring(1, numbers.length() - 1);

                if (myUandMeId == null) {
                    myUandMeId = dbhelper.getMasterUandMeId();

                }

                // The split pattern ",\\s*" matches the ", " separators that Set.toString inserts,
                // so "a, b" gives "a" and "b".
                String[] selectedNumbers = numbers.split(",\\s*");


                List<String> list = Arrays.asList(numbers.split(",\\s*"));


                String mesgIds = "";
                List<BroadcastTopics> topiclist = new ArrayList<>();
                long baseMessageId = DateUtil.currentGMTMilliSeconds();
                // one single chat copy per selected number
                for (int i = 0; i < selectedNumbers.length; i++) {

                        // Message IDs are the base time plus i + 1, so they stay distinct within
                        // one call even when the clock does not move.
                        long messageid = baseMessageId + i + 1;

                        if (mesgIds != null && !TextUtils.isEmpty(mesgIds)) {
                            mesgIds = messageid + "," + mesgIds;
                        } else {
                            mesgIds = "" + messageid;
                        }

                         chatData = new ChatData(messageid,
                                selectedNumbers[i],
                                mChatData.getMessage(),
                                DateUtil.currentGMTDateString(),
                                ChatType.CHAT_SINGLE.toString(),
                                mChatData.getMediaType(),
                                1,
                                1,
                                0,
                                0,
                                mChatData.getMediaSize(),
                                MessageStatus.WAITING.toString(),
                                ForwardMessageActivity.bc_Name,
                                numbers,
                                mChatData.getBaseThumb(),
                                mChatData.getDuration(), mChatData.getIsPriority(),"",false);
                        chatData.setHeight(mChatData.getHeight());
                        chatData.setWidth(mChatData.getWidth());
                        chatData.setAudioImagePath(mChatData.getAudioImagePath());
                        // URL_CONTENT rows also copy the preview fields, and their thumbnail is
                        // set to the link URL.
                        if (mChatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                            chatData.setAuthor(mChatData.getAuthor());
                            chatData.setIconUrl(mChatData.getIconUrl());
                            chatData.setLinkTitle(mChatData.getLinkTitle());
                            chatData.setLinkUrl(mChatData.getLinkUrl());
                            chatData.setLinkDescription(mChatData.getLinkDescription());
                            chatData.setBaseThumb(mChatData.getLinkUrl());
                        }
                        chatData.setHtml(mChatData.isHtml());

                        dbhelper.insertChat(chatData);
                        chatOverView = MethodHelper.buildChatOverview(chatData,dbhelper);
                    dbhelper.insertChatListData(chatOverView);



                        BroadcastTopics topic = new BroadcastTopics();
                        topic.setTopicId(list.get(i));
                        topic.setMessageIds("" + messageid);
                        topiclist.add(topic);


                }

                // Only a positive parent ID records the child IDs and publishes. The one message
                // published is built from the last per-number row of the loop and sent to that
                // row's contact.
                if (id > 0) {
                    dbhelper.updateChatMentionStatusByID(id, mesgIds);
                    if (Util.isNetworkAvailable(getApplicationContext())) {
                        String jsonMsg = MethodHelper.prepareJSON(myUandMeId, chatData);
                        MqttServiceDelegate.publish(UandMeApplication.mInstance, chatData.getContactUandMeId(), jsonMsg.getBytes());
                    }


                }
                try {

                    // The chat list refresh uses the last overview built, or an empty refresh when
                    // the loop produced none.
                    if (chatOverView!=null && chatData!=null) {
                        Util.broadcastUIIntentChatList(mContext,Util.getPhonNumberFromUandMeId(chatData.getContactUandMeId()),1,chatOverView,OperationType.ADD_TEXT_MSG_CHATLIST);
                    }
                    else
                    Util.broadcastUIIntentChatList(mContext,"",1,null,OperationType.ADD_TEXT_MSG_CHATLIST);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        t.start();


    }
    /**
     * Sends the current content as a broadcast to the selected numbers: a contact card, stored
     * messages, shared media or text, or a wall post. It closes the activity once the rows are
     * handed off.
     */
    private void proceedBroadcast() {
        String ss = selectContactNumber.toString();
        // "a, b" from the set's string form is the member list; a non-empty bc_number replaces it
        // as the broadcast's contact ID.
        ss = ss.substring(1, ss.length() - 1);

        String bNum = ss;

        String bNUmbers = ForwardMessageActivity.bc_number;

        if (bNUmbers != null && !TextUtils.isEmpty(bNUmbers)) {
            bNum = bNUmbers;
        }

        String msgStatus;
        // The initial status depends only on connectivity right now: WAITING when offline, SENT
        // when online.
        if (!Util.isNetworkAvailable(mContext))
            msgStatus = MessageStatus.WAITING.toString();
        else
            msgStatus = MessageStatus.SENT.toString();

        if (isFromContact) {

            String base64ImageString = ContactProfile.vcardbase64;
            String vcf_path = ContactProfile.storage_path;
            String dateTime = DateUtil.currentGMTDateString();
            Long messageid = System.currentTimeMillis();

            ChatData mChatData = new ChatData(messageid,
                    bNum,
                    vcf_path,
                    dateTime, ChatType.CHAT_BROADCAST.toString(),
                    MediaType.VCARD.toString(), 1, 1, 0, 0, 0L, msgStatus, ForwardMessageActivity.bc_Name, ss, base64ImageString, 0l, 0, "", false);

            long id = dbhelper.insertChat(mChatData);

            // The broadcast row gets bNum as its member record; getChatOverByBUID then supplies
            // the contact number shown in the chat list entry.
            dbhelper.updateInfoContacts(id, bNum, 0l, null, null, null, null, 0l, 0l);
            String number = dbhelper.getChatOverByBUID(ss);
            ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbhelper);
            chatOverView.setContactNumber(number);
            dbhelper.insertChatListData(chatOverView);

            // Broadcast UI Intent
            Util.broadcastUIIntent(mContext, ss, id, mChatData, OperationType.ADD_TEXT_MSG);

            sendBroadcast(mChatData, messageid, id);

            Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();
            ((Activity) mContext).finish();

        } else {
            // Each stored message is copied into a new broadcast row that keeps its media, size,
            // thumbnail and duration, with a preview copy for URL_CONTENT. The toast and finish()
            // run inside the loop, so with several IDs they repeat for each one.
            if (msgIds != null && msgIds.size() > 0) {

                for (int i = 0; i < msgIds.size(); i++) {

                    long mqttMsgId = Long.parseLong(msgIds.get(i));

                    ChatData chatData = dbhelper.getChatById(mqttMsgId);

                    ChatData mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(),
                            bNum,
                            chatData.getMessage(),
                            DateUtil.currentGMTDateString(), ChatType.CHAT_BROADCAST.toString(),
                            chatData.getMediaType(), 1, 1, 0, 0, chatData.getMediaSize(), msgStatus, ForwardMessageActivity.bc_Name, ss, chatData.getBaseThumb(), chatData.getDuration(), chatData.getIsPriority(), "", false);

                    mChatData.setWidth(chatData.getWidth());
                    mChatData.setHeight(chatData.getHeight());

                    if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                        mChatData.setAuthor(chatData.getAuthor());
                        mChatData.setIconUrl(chatData.getIconUrl());
                        mChatData.setLinkTitle(chatData.getLinkTitle());
                        mChatData.setLinkUrl(chatData.getLinkUrl());
                        mChatData.setLinkDescription(chatData.getLinkDescription());
                        mChatData.setBaseThumb(chatData.getLinkUrl());
                    }
                    if (sharedText2 != null) {
                        mChatData.setCaption(sharedText2);
                    }

                    long id = dbhelper.insertChat(mChatData);

                    dbhelper.updateInfoContacts(id, bNum, 0l, null, null, null, null, 0l, 0l);
                    String number = dbhelper.getChatOverByBUID(ss);
                    ChatOverview chatOverView = MethodHelper.buildChatOverview(mChatData, dbhelper);
                    chatOverView.setContactNumber(number);
                    dbhelper.insertChatListData(chatOverView);

                    // Broadcast UI Intent
                    Util.broadcastUIIntent(mContext, ss, id, mChatData, OperationType.ADD_TEXT_MSG);

                    Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();

                    // The fan-out uses the original stored row, not the new broadcast copy, so the
                    // per-number rows take its message, media and thumbnail.
                    sendBroadcast(chatData, mqttMsgId, id);
                }
            } else {
                if (isShare) {
                    if (mediaType == MediaType.IMAGE) {
                        // Here make a shared image as a broadcast

                        sendSharedImageBroadcast(ss, MediaType.IMAGE.toString(), ChatType.CHAT_BROADCAST.toString(), "", attachName, destFilePath, bNum);
                    } else if (mediaType == MediaType.AUDIO) {
                        sendSharedImageBroadcast(ss, MediaType.AUDIO.toString(), ChatType.CHAT_BROADCAST.toString(), "", attachName, destFilePath, bNum);
                    } else if (mediaType == MediaType.VIDEO) {
                        // 104857600 bytes is 100 × 1024 × 1024, the 100 MB limit named by the
                        // message; larger videos are refused with a toast.
                        if (new File(destFilePath).length() < 104857600L)
                            sendSharedImageBroadcast(ss, MediaType.VIDEO.toString(), ChatType.CHAT_BROADCAST.toString(), "", attachName, destFilePath, bNum);
                        else {
                            Toast.makeText(this, Util.getStringResourceByName(this, R.string.video_size_maximum100), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else if (mediaType == MediaType.DOC) {
                        sendSharedImageBroadcast(ss, MediaType.DOC.toString(), ChatType.CHAT_BROADCAST.toString(), "", attachName, destFilePath, bNum);
                    } else if (mediaType == MediaType.TEXT) {
                        // HTML markup is stripped first, so link detection below works on the
                        // plain text.
                        sharedText=Html.fromHtml(sharedText).toString();
                        if (sharedText.startsWith("http://") || sharedText.startsWith("Http://")) {
                            // Text starting with a link uses its first whitespace-separated token
                            // as the URL.
                            urlLink = sharedText.trim().split("\\s+")[0];
                            new UrlAsyncTask(true, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (sharedText.startsWith("https://") || sharedText.startsWith("Https://")) {
                            urlLink = sharedText.trim().split("\\s+")[0];
                            new UrlAsyncTask(true, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (sharedText.contains("http:") || sharedText.contains("https:") ||
                                sharedText.contains("Http:") || sharedText.contains("Https:")) {
                            String[] splits;
                            if (sharedText.contains("http")) {
                                splits = sharedText.split("http");

                                String secondSplitStr = splits[1];

                                if (secondSplitStr.contains(" ")) {
                                    String[] scndSplit = secondSplitStr.split(" ");

                                    urlLink = "http" + scndSplit[0];
                                } else
                                    urlLink = "http" + secondSplitStr;
                            } else {
                                splits = sharedText.split("Http");
                                String secondSplitStr = splits[1];
                                if (secondSplitStr.contains(" ")) {
                                    String[] scndSplit = secondSplitStr.split(" ");

                                    urlLink = "Http" + scndSplit[0];
                                } else
                                    urlLink = "Http" + secondSplitStr;
                            }

                            new UrlAsyncTask(true, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // Here make a shared text as a broadcast

                        isBroadcastTxt = true;
                    }
                } else {
                    if (myWall != null) {

                        shareWall(ss, myWall, true, false, bNum);
                    }
                }

                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT).show();
            }
            ((Activity) mContext).finish();
        }

    }
    /**
     * Builds one broadcast row for a link or plain text, copying the preview fields for
     * URL_CONTENT, records the member list, and hands the row to sendBroadcast for the per-number
     * copies.
     */
    private void sendSharedUtubeBroadcast(String ss, String url, String thumbUrl, String caption, String msgStatus, String mediatype, String author, String iconlink, String linktitle, String desc, String imglink, String bNum, String domainLink) {

        try {
            ChatData mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(),
                    ss,
                    url,
                    DateUtil.currentGMTDateString(),
                    ChatType.CHAT_BROADCAST.toString(),
                    mediatype, 1, 1, 0, 0, 0L, msgStatus, ForwardMessageActivity.bc_Name, ss, thumbUrl, 0l, 0, "", false);

            if (mChatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                mChatData.setAuthor(author);
                mChatData.setIconUrl(iconlink);
                mChatData.setLinkTitle(linktitle);
                mChatData.setLinkDescription(desc);
                mChatData.setBaseThumb(imglink);
                mChatData.setLinkUrl(domainLink);
            }

            // A non-empty bNum replaces the broadcast's contact ID, just as in the other broadcast
            // helpers.
            if (bNum != null && !TextUtils.isEmpty(bNum)) {
                mChatData.setContactUandMeId(bNum);
            }

            long id = dbhelper.insertChat(mChatData);

            dbhelper.updateInfoContacts(id, ss, 0l, null, null, null, null, 0l, 0l);

            ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData, dbhelper);

            dbhelper.insertChatListData(chatOverview);

            sendBroadcast(mChatData, mChatData.getMqttMessageId(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends to every selected ID for a non-broadcast chat type. It counts one forward, then sends
     * a contact card per recipient, hands stored message IDs to FTPConnectService, or posts the
     * share sending to the main looper. It then shows a toast and closes.
     */
    private void proceed(String chatType) {

        dbhelper.insertFwdCountData(1);


        if (isFromContact) {

            String base64ImageString = ContactProfile.vcardbase64;
            String vcf_path = ContactProfile.storage_path;
            String dateTime = DateUtil.currentGMTDateString();
            Long messageid = System.currentTimeMillis();

            boolean isChannel = false, isBroadcast = false;

            String chattype;

            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
                isChannel = true;
            else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                isBroadcast = true;
            }

            // Each recipient gets its own type: a "Group/" prefix gives a group, otherwise the
            // broadcast or channel type from the extra, otherwise a single chat.
            for (String uandMeId : selectContactNumber) {
                // here send vcard
                if (uandMeId.contains("Group/"))
                    chattype = ChatType.CHAT_GROUP.toString();
                else if (isBroadcast)
                    chattype = ChatType.CHAT_BROADCAST.toString();
                else if (isChannel)
                    chattype = ChatType.CHAT_CHANNEL.toString();
                else
                    chattype = ChatType.CHAT_SINGLE.toString();

                sendMessage(uandMeId, MediaType.VCARD.toString(), chattype, vcf_path, dateTime, messageid, base64ImageString, MessageStatus.WAITING.toString(), false);

            }

        }
        // Forward Messages
        else if (!selectContactNumber.isEmpty()) {

            if (msgIds != null && msgIds.size() > 0) {
                isForward = true;
                // Stored messages are forwarded by FTPConnectService with the "isForward" flag set
                // to 1 and the ID list; this activity builds no rows for them.
                Intent sendBroadcast = new Intent(getApplicationContext(), FTPConnectService.class);
                sendBroadcast.putExtra("isForward", 1);
                sendBroadcast.putStringArrayListExtra("FwdMsgIdS", msgIds);
                startService(sendBroadcast);

            } else {

                // Posted to the main looper, so it runs after proceed returns; finish() only asks
                // for the activity to close, so the runnable still runs afterwards.
                Runnable fwdMesssge = new Runnable() {
                    @Override
                    public void run() {

                        boolean isChannel = false;

                        if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
                            isChannel = true;

                        if (isMultipleImages) {

                            // For several shared files, destFilePath and attachName are set to
                            // item i before all recipients are sent that item, so the send helpers
                            // read the right file through those fields.
                            for (int i = 0; i < destPaths.size(); i++) {

                                destFilePath = destPaths.get(i);
                                attachName = attachmentNames.get(i);

                                sendMessageToSelectedUsers(selectContactNumber, isChannel);
                            }
                        } else {
                            sendMessageToSelectedUsers(selectContactNumber, isChannel);
                        }
                    }
                };

                new Handler().post(fwdMesssge);
            }

            if (isShare)
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_shared_successfully), Toast.LENGTH_SHORT)
                        .show();
            else
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.msg_fwd_successfully), Toast.LENGTH_SHORT)
                        .show();
            ((Activity) mContext).finish();

        } else {
            Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.selectonecontact),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
    /**
     * Sends the current item to each selected ID: shared media, document, text or wish when
     * isShare is set, otherwise stored messages or the wall post. Any exception stops the loop,
     * shows a toast and closes the activity.
     */
    private void sendMessageToSelectedUsers(Set<String> selectContactNumber, boolean isChannel) {

        try {

            // Reset so that the first sendAttachment call of this batch starts the upload or
            // publish.
            updated = false;

            for (String uandMeId : selectContactNumber) {

                MethodHelper.displayLogmsg("Shared Text===========", "Shared Text====" + sharedText);

                if (isShare) {
                    if (mediaType == MediaType.IMAGE)
                        sendSharedImage(uandMeId, MediaType.IMAGE.toString(), null, false, isChannel, null);
                    else if (mediaType == MediaType.AUDIO)
                        sendSharedImage(uandMeId, MediaType.AUDIO.toString(), null, false, isChannel, null);
                    else if (mediaType == MediaType.DOC)
                        sendConnectedAccountsDocuments(destFilePath, uandMeId, isChannel);
                    else if (mediaType == MediaType.VIDEO) {
                        // The same 100 × 1024 × 1024 byte limit as in proceedBroadcast, checked
                        // once for each recipient.
                        if (new File(destFilePath).length() < 104857600L) {
                            sendSharedImage(uandMeId, MediaType.VIDEO.toString(), null, false, isChannel, null);
                        } else {
                            Toast.makeText(this, Util.getStringResourceByName(this, R.string.video_size_maximum100), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else if (mediaType == MediaType.TEXT) {
                        sendSharedText(uandMeId, sharedText, MediaType.TEXT.toString(), false, isChannel, null);
                    } else if (mediaType == MediaType.BIRTHDAY_WISH) {
                        sendSharedText(uandMeId, sharedText, MediaType.BIRTHDAY_WISH.toString(), false, isChannel, null);
                    }
                } // Else send a forward message
                else {
                    forwardMessages(uandMeId, isChannel);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.showToast(this, Util.getStringResourceByName(this, R.string.filenotexists));
            finish();
        }

    }
    /**
     * Forwards every stored message in msgIds to one recipient, falling back to the wall post when
     * there are none. The ID prefix picks the path: "Group/" gives a group, "Broad/" a broadcast,
     * and anything else a single chat.
     */
    private void forwardMessages(String toUandMeId, boolean isChannel) {

        if (msgIds != null && msgIds.size() > 0) {
            for (String msgId : msgIds) {

                long mqttMsgId = Long.parseLong(msgId);
                ChatData chatData = dbhelper.getChatById(mqttMsgId);
                String chatType;
                String contactUandMeId;
                if (toUandMeId.contains("Group/")) {
                    chatType = ChatType.CHAT_GROUP.toString();
                    contactUandMeId = toUandMeId.replace("Group/", "");
                } else if (toUandMeId.contains("Broad/")) {
                    chatType = ChatType.CHAT_BROADCAST.toString();
                    contactUandMeId = toUandMeId.replace("Broad/", "");
                } else {
                    chatType = ChatType.CHAT_SINGLE.toString();
                    contactUandMeId = toUandMeId;
                }
                // A forwarded image is copied into Media/Images/Sent from the Sent folder for
                // composed messages or from the received folder otherwise, so the outgoing row
                // finds its file there.
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
                    String rootpath = MethodHelper.getRootPath(this);
                    String filepath;
                    if (chatData.isCompose()) {
                        filepath = rootpath + "/Media/Images/Sent/";
                    } else {
                        filepath = rootpath + "/Media/Images/";
                    }

                    try {
                        Util.copyFileForForward(new File(filepath + chatData.getMessage()), new File(rootpath + "/Media/Images/Sent/" + chatData.getMessage()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String msgStatus;
                // Status depends only on connectivity at this moment: SENT when online, WAITING
                // when offline.
                if (Util.isNetworkAvailable(this)) {
                    msgStatus = MessageStatus.SENT.toString();
                } else {
                    msgStatus = MessageStatus.WAITING.toString();
                }
                String myUandMeId = MethodHelper.getMasterUAndMEID(this);
                if (chatType.equals(ChatType.CHAT_GROUP.toString())) {

                    ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId,
                            chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), chatType, chatData.getMediaType(),
                            1, 1, 0, 0, chatData.getMediaSize(),
                            msgStatus, chatData.getBroadcastNames(), "", chatData.getBaseThumb(), chatData.getDuration(),0,"",false);
                    newChat.setWidth(chatData.getWidth());
                    newChat.setHeight(chatData.getHeight());
                    newChat.setLocation(chatData.getLocation());
                    newChat.setForwardMsgData(1);
                    long id = dbhelper.insertChat(newChat);
                    ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                    dbhelper.insertChatListData(chatOVerview);
                    MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_GROUP");
                    GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
                    // A missing group returns from the whole method, so the remaining message IDs
                    // are not forwarded to this recipient either.
                    if (groupData == null) {
                        return;
                    }
                    if (groupData != null) {
                        dbhelper.updateInfoContacts(id, groupData.getContactnos(), 0, null, null, null, null, 0, 0);
                    }
                    Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);

                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), groupData.getGroupid());

                    if (Util.isNetworkAvailable(this)) {
                        sendMqttMessage(jsonMessage, toUandMeId);
                    }

                } else if (chatType.equals(ChatType.CHAT_BROADCAST.toString())) {
                    // The broadcast's stored row supplies the member names. The broadcast row
                    // comes first, then one single-chat row per comma-separated member, each
                    // published to that member's own ID.
                    ChatData cd = dbhelper.getChatByUandMeId(contactUandMeId, null);
                    ChatData mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(), contactUandMeId,
                            chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), chatType, chatData.getMediaType(),
                            1, 1, 0, 0, 0, msgStatus, cd.getBroadcastNames(), contactUandMeId, chatData.getBaseThumb(),
                            chatData.getDuration(),0,"",false);
                    mChatData.setWidth(chatData.getWidth());
                    mChatData.setHeight(chatData.getHeight());
                    mChatData.setLocation(chatData.getLocation());
                    mChatData.setForwardMsgData(1);
                    MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_BROADCAST");
                    List<String> list = Arrays.asList(contactUandMeId.split(","));
                    long id = dbhelper.insertChat(mChatData);
                    ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
                    dbhelper.insertChatListData(chatOVerview);
                    dbhelper.updateInfoContacts(id, contactUandMeId, 0, null, null, null, null, 0, 0);

                    // one single chat per broadcast member
                    for (int i = 0; i < list.size(); i++) {
                        mChatData = new ChatData(DateUtil.currentGMTMilliSeconds(), list.get(i),
                                chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), ChatType.CHAT_SINGLE.toString(), chatData.getMediaType(),
                                1, 1, 0, 0, 0, msgStatus, cd.getBroadcastNames(), contactUandMeId, chatData.getBaseThumb(),
                                chatData.getDuration(),0,"",false);
                        String jsonMessage = MethodHelper.prepareJSON(myUandMeId, mChatData);
                        mChatData.setWidth(chatData.getWidth());
                        mChatData.setHeight(chatData.getHeight());
                        mChatData.setLocation(chatData.getLocation());
                        mChatData.setForwardMsgData(1);
                        dbhelper.insertChat(mChatData);
                        ChatOverview chatOVerview1 = MethodHelper.buildChatOverview(mChatData, dbhelper);
                        dbhelper.insertChatListData(chatOVerview1);
                        sendMqttMessage(jsonMessage,list.get(i));
                    }
                    Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(contactUandMeId), id, mChatData, OperationType.ADD_TEXT_MSG);

                } else {
                    // Single chat: one row with size, bounds and location copied, published to the
                    // recipient ID when online.
                    ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId,
                            chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(), chatType, chatData.getMediaType(),
                            1, 1, 0, 0, chatData.getMediaSize(), msgStatus, chatData.getBroadcastNames(), "", chatData.getBaseThumb(), chatData.getDuration(),0,"",false);
                    newChat.setWidth(chatData.getWidth());
                    newChat.setHeight(chatData.getHeight());
                    newChat.setLocation(chatData.getLocation());
                    newChat.setForwardMsgData(1);
                    long id = dbhelper.insertChat(newChat);
                    ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                    dbhelper.insertChatListData(chatOVerview);
                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
                    MethodHelper.displayLogmsg("Inserting the outside data=========", "Inserting outside data CHAT_SINGLE");
                    if (Util.isNetworkAvailable(this)) {
                        sendMqttMessage(jsonMessage, toUandMeId);
                    }
                    Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.ADD_TEXT_MSG);
                }

            }

        } else if (myWall != null) {
            shareWall(toUandMeId, myWall, false,isChannel,null);
        }

    }
    /**
     * Sends a wall post to one recipient according to its file type: text-like types as text,
     * links as video links, images and videos as attachments, locations as location JSON, stickers
     * by path, and anything else as text. A null type sends nothing.
     */
    private void shareWall( String toUandMeId, MyWall myWall, boolean isBroadcast, boolean isChannel,String bNum) {
        try {
            String fileType = myWall.getFileType();
            if (fileType != null) {

                // An empty type, TEXT or "status_mood" is sent as text, prefixed with URL + "&:&"
                // when the post has a status URL.
                if (TextUtils.isEmpty(fileType) || fileType.equalsIgnoreCase(MediaType.TEXT.toString()) || fileType.equalsIgnoreCase("status_mood")) {
                    String funk = myWall.getStatusUrl();
                    if (funk != null && !TextUtils.isEmpty(funk)) {
                        sendSharedText(toUandMeId, funk + "&:&" + myWall.getDescription(), MediaType.TEXT.toString(), isBroadcast,isChannel,bNum);
                    } else {
                        sendSharedText(toUandMeId, myWall.getDescription(), MediaType.TEXT.toString(), isBroadcast,isChannel,bNum);
                    }

                } else if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {

                    sendSharedUtube(toUandMeId, myWall.getImageUrl(), myWall.getThumbnail(), myWall.getDescription(), isBroadcast,bNum);
                } else if (fileType.equalsIgnoreCase(MediaType.IMAGE.toString())) {

                    if (toUandMeId.contains("Group/")){
                        toUandMeId = toUandMeId.replace("Group/", "");
                    }

                    sendSharedImage(toUandMeId, MediaType.IMAGE.toString(), null, isBroadcast,isChannel,bNum);
                } else if (fileType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                    if (toUandMeId.contains("Group/")){
                        toUandMeId = toUandMeId.replace("Group/", "");
                    }

                    sendSharedImage(toUandMeId, MediaType.VIDEO.toString(), myWall.getImageUrl(), isBroadcast,isChannel,bNum);

                } else if (fileType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
                    String locationname, locationAddress;
                    // Location names are split on ';' when launched from a wall or when the name
                    // contains ';', otherwise on '.'; "Park;Main St" gives name "Park" and address
                    // "Main St". A name without the separator makes index 1 throw, and the catch
                    // below drops the send.
                    if ((data != null & data.contains("wall")) || myWall.getLocName().contains(";")) {
                        locationname = myWall.getLocName().split(";")[0];
                        locationAddress = myWall.getLocName().split(";")[1];
                    } else {
                        locationname = myWall.getLocName().split("\\.")[0];
                        locationAddress = myWall.getLocName().split("\\.")[1];
                    }
                    String latitude = myWall.getLatitude();
                    String longitude = myWall.getLongitude();
                    if (locationname == null) {
                        locationname = "";
                    }
                    if (latitude != null && longitude != null) {
                        String jsonMessage = MethodHelper.prepareLocationJSON(latitude, longitude, locationname, locationAddress);
                        if (jsonMessage != null) {
                            sendSharedText(toUandMeId, jsonMessage, MediaType.LOCATION.toString(), isBroadcast,isChannel,bNum);
                        }
                    }

                } else if (fileType.equalsIgnoreCase(MediaType.STICKER.toString())) {

                    String stickerimageurl = myWall.getImageUrl();
                    // The sticker URL is split around the server address, and the part after it is
                    // sent as the sticker path.
                    stickerimageurl = stickerimageurl.split(UandMeApplication.server)[1];
                    sendSharedSticker(toUandMeId, stickerimageurl, MediaType.STICKER.toString(), isBroadcast, bNum);
                } else {

                    sendSharedText(toUandMeId, myWall.getDescription(), MediaType.TEXT.toString(), isBroadcast,isChannel,bNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Sends text to one recipient. Text ending in a listed document extension is treated as a file
     * path and sent as a document; text with a link is handed to UrlAsyncTask; any other text is
     * stored and sent here.
     */
    private void sendSharedText(String toUandMeId, String sharedTextMsg, String mediaType, boolean isBroadcast, boolean isChannel, String bNum) {

        // Saved so UrlAsyncTask can use the same media type if the preview fails.
        mediatype = mediaType;
        MethodHelper.displayLogmsg("Shared Text============== ", "Shared Text==" + sharedTextMsg + "And MediaType==" + mediaType);
        if (sharedTextMsg.endsWith(".txt") || sharedTextMsg.endsWith(".xls") || sharedTextMsg.endsWith(".xlsx") || sharedTextMsg.endsWith(".ppt") || sharedTextMsg.endsWith(".pptx") || sharedTextMsg.endsWith(".csv") || sharedTextMsg.endsWith(".zip")) {
            mediaType = MediaType.DOC.toString();

            File imgFile = new File(sharedTextMsg);

            attachName = Util.getFileNameAtServer(imgFile.getName(), this);
            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", this) + "/Media/Documents/Sent/" + attachName;

            try {
                Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            sendConnectedAccountsDocuments(destFilePath, toUandMeId, isChannel);
        } else {
            // The type starts as group. A broadcast, a "Group/" prefix, "CHANNEL" or any '/'
            // changes it, so an ID that matches none of these tests stays a group chat.
            String chatType = ChatType.CHAT_GROUP.toString();
            String contactUandMeId = toUandMeId;
            String broadcastUids = "";
            String bName= "";
            if(isBroadcast){
                chatType = ChatType.CHAT_BROADCAST.toString();
                contactUandMeId = toUandMeId;
                broadcastUids = toUandMeId;
                if (ForwardMessageActivity.bc_Name!=null) bName= ForwardMessageActivity.bc_Name;
            }
            else if (toUandMeId.contains("Group/")) {
                chatType = ChatType.CHAT_GROUP.toString();
                contactUandMeId = toUandMeId.replace("Group/", "");
            } else if (toUandMeId.contains("CHANNEL")) {
                chatType = ChatType.CHAT_CHANNEL.toString();
                contactUandMeId = toUandMeId;
            } else if (toUandMeId.contains("/")) {
                chatType = ChatType.CHAT_SINGLE.toString();
                contactUandMeId = toUandMeId;
            }

            // The recipient details are stashed in fields, since UrlAsyncTask builds the row later
            // from them.
            furltoUandMeId = contactUandMeId;
            furlchatType = chatType;
            furluserName = bName;
            furlbcUandMeId = broadcastUids;

            // Links are detected on the HTML-stripped text, but in the first two branches the URL
            // is taken from the raw text.
            sharedText = Html.fromHtml(sharedTextMsg).toString();

            if (sharedText.startsWith("http://") || sharedText.startsWith("Http://")) {

                urlLink = sharedTextMsg.trim().split("\\s+")[0];
                new UrlAsyncTask(isBroadcast, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);


            } else if (sharedText.startsWith("https://") || sharedText.startsWith("Https://")) {

                urlLink = sharedTextMsg.trim().split("\\s+")[0];
                new UrlAsyncTask(isBroadcast, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);


            } else if (sharedText.contains("http:")  || sharedText.contains("https:") || sharedText.contains("Http:")  || sharedText.contains("Https:"))
            {
                // pull the first link out of the text
                if (sharedText.contains("http")){
                    String secondSplitStr = sharedText.split("http")[1];
                    if (secondSplitStr.contains(" ")) {
                        String[] scndSplit = secondSplitStr.split(" ");
                        urlLink = "http" + scndSplit[0];
                    } else {
                        urlLink = "http" + secondSplitStr;

                    }

                }else {
                    String secondSplitStr = sharedText.split("Http")[1];
                    if (secondSplitStr.contains(" ")) {
                        String[] scndSplit = secondSplitStr.split(" ");
                        urlLink = "Http" + scndSplit[0];
                    } else {
                        urlLink = "Http" + secondSplitStr;
                    }

                }

                new UrlAsyncTask(isBroadcast, bNum).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

            } else {
                // Plain text: one SENT row, with the caption when sharedText2 is set and bNum as
                // the contact ID for a broadcast.
                ChatData newChat = new ChatData(System.currentTimeMillis(), contactUandMeId,
                        sharedTextMsg, DateUtil.currentGMTDateString(), chatType, mediaType,
                        1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bName, broadcastUids, "", 0, 0, "",false);
                newChat.setForwardMsgData(1);
                if (sharedText2 != null) {
                    newChat.setCaption(sharedText2);
                }
                if (isBroadcast && bNum != null && !TextUtils.isEmpty(bNum)) {
                    newChat.setContactUandMeId(bNum);
                }
                long id = dbhelper.insertChat(newChat);
                ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                dbhelper.insertChatListData(chatOVerview);

                String myUandMeId = MethodHelper.getMasterUAndMEID(this);
                if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
                    GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
                    // The row is already stored, so a missing group leaves it in the database
                    // without publishing or UI updates.
                    if (groupData == null) {
                        return;
                    }
                    if (groupData != null) {
                        dbhelper.updateInfoContacts(id, groupData.getContactnos(), 0, null, null, null, null, 0, 0);
                    }

                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat, groupData.getGroupname(), contactUandMeId);


                    if (Util.isNetworkAvailable(this)) {
                        sendMqttMessage(jsonMessage, "Group/"+contactUandMeId);
                    }
                } else if (isBroadcast) {
                    // Broadcast members get increasing message IDs recorded newest first;
                    // FTPConnectService receives the row and its topic list as JSON and as a
                    // parcel list.
                    List<String> list = Arrays.asList(broadcastUids.split(","));
                    ArrayList<BroadcastTopics> topiclist = new ArrayList<>();
                    String mesgIds = "";
                    long messageid = DateUtil.currentGMTMilliSeconds();
                    for (int i = 0; i < list.size(); i++) {
                        messageid = messageid + 1;
                        BroadcastTopics topic = new BroadcastTopics();
                        topic.setTopicId(list.get(i));
                        topic.setMessageIds(messageid + "");
                        topiclist.add(topic);
                        if (mesgIds != null && !TextUtils.isEmpty(mesgIds))
                            mesgIds = messageid + "," + mesgIds;
                        else mesgIds = messageid + "";
                    }
                    dbhelper.updateChatMentionStatusByID(id,mesgIds);
                    Gson gson = new Gson();
                    Intent sendBroadcast = new Intent(mContext, FTPConnectService.class);
                    sendBroadcast.putExtra("chatdata", newChat);
                    sendBroadcast.putExtra("topics", gson.toJson(topiclist));
                    sendBroadcast.putParcelableArrayListExtra("topicslist", topiclist);
                    mContext.startService(sendBroadcast);
                } else {

                    String jsonMessage = MethodHelper.prepareJSON(myUandMeId, newChat);
                    if (Util.isNetworkAvailable(this)) {
                        sendMqttMessage(jsonMessage, contactUandMeId);
                    }
                }


                Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId), id, newChat, OperationType.REFRESH_ADAPTER);
                Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId), 1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
            }


        }

    }
    
    /*
     * URF & URL API
     * */
    private void getUrlData(final String text) {
    	// Fetches the link preview on a new thread and only fills the preview fields; it builds no
    	// row. Any failure is swallowed, leaving the fields as they were before the call.
    	Thread thread = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				// Text starting with a link, in either case, uses its first token; text with a
    				// link inside uses the same "http" split as sendSharedText.
    				if (text.toLowerCase().startsWith("http:") || text.toLowerCase().startsWith("https:")) {
    					urlLink = text.trim().split("\\s+")[0];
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
    				HttpGet httpGet = new HttpGet("http://iframe.ly/api/iframely?url="+URLEncoder.encode(urlLink, "UTF-8")+"&api_key=YOUR_IFRAMELY_API_KEY");
    				HttpResponse httpResponse = httpClient.execute(httpGet);
    				InputStream inputStream = null;
    				inputStream = httpResponse.getEntity().getContent();
    				BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
    				String line = "";
    				try {
    					// Lines are joined without their line breaks, which does not change the
    					// meaning of JSON.
    					while ((line = bReader.readLine()) != null)
    						responseValue2 += line;
    				} finally {
    					bReader.close();
    				}
    				if(responseValue2 != null && !TextUtils.isEmpty(responseValue2)) {
						// The preview fields are reset only when a response arrived, then filled
						// from its "meta" and "links" objects.
						iconLink = ""; domain_link = ""; link_url = ""; link_date = ""; author = ""; link_title = ""; link_description = ""; imgLink = ""; urfurlJsonResponse = "";
						JSONObject jsonObject = new JSONObject(responseValue2);
						JSONObject metaObjecy = jsonObject.getJSONObject("meta");
						JSONObject linksObjecy = jsonObject.getJSONObject("links");
						JSONArray linksArray = null;
						// The thumbnail link is preferred for the image and the icon link is the
						// fallback; the first entry's "href" is used.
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
						// Without a "site" entry the link itself stands in as the link title.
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
	 * Sends a document to one recipient through sendAttachment: channel, group or single by flag
	 * and prefix, with the "Group/" prefix stripped. The message is the attachName field and the
	 * size comes from filePath.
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
		sendAttachment(toUandMeId.contains("Group/") ? toUandMeId.replace("Group/","") : toUandMeId, MediaType.DOC.toString(), chatType, "", attachName, filePath, false, null);
	}
	
    /**
     * Sends the current image, audio or video file to one recipient through sendAttachment. isSMS
     * selects broadcast, otherwise channel; an ID containing '/' is a single chat, anything else a
     * group, and "Group/" forces group with the prefix stripped. Both branches pass the same
     * arguments.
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
		// The default handling already finishes this activity; the extra finish() makes sure it
		// closes either way.
		super.onBackPressed();
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		// The shared search menu is reused with its confirm item hidden.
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
			// The confirm item forwards only the first stored message ID, on the calling thread,
			// and only when recipients are selected.
			case R.id.action_ok:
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
		// Layout whose toolbar, tabs, pager and header views onCreate looks up.
		return R.layout.activity_tabgroup;
	}
	/**
	 * Builds one broadcast row for a shared file, with size taken from path and bounds and
	 * duration from destFilePath. It stores the row and member list and hands it to sendBroadcast
	 * for the per-number rows.
	 */
	private void sendSharedImageBroadcast(String toUandMeId, String mediaType, String chatType, String thumbnailBase64, String attachName, String path, String bNum) {
		try {
			String dateTime = DateUtil.currentGMTDateString();
			Long messageid = System.currentTimeMillis();
			
			String filePath = attachName;
			long duration = 0;
			long mediaSize = 0;
			if(mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())|| mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())|| mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()) || mediaType.equalsIgnoreCase(MediaType.DOC.toString()) || mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())){
				File file = new File(path);
				if(file != null) mediaSize = file.length();
			}
			
			//For Image Width and height
			BitmapFactory.Options options = new BitmapFactory.Options();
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
						// Duration is stored in whole seconds, e.g. 61 999 ms becomes 61; a null
						// player leaves it at 0.
						duration = mp.getDuration()/1000;
					}
				}
			} catch (Exception e) {
			}
			ChatData mChatData = new ChatData(messageid, toUandMeId,filePath, dateTime, chatType, mediaType, 1,1, 0, 0, mediaSize, msgStatus, ForwardMessageActivity.bc_Name, toUandMeId, thumbnailBase64, duration, 0, "",false);
			if(bNum != null && !TextUtils.isEmpty(bNum)){
				mChatData.setContactUandMeId(bNum);
			}
			mChatData.setWidth(width);mChatData.setHeight(height);
			mChatData.setForwardMsgData(1);
			// Sets ChatScreenActivity's static broadcast ID to this member list before the row is
			// stored.
			ChatScreenActivity.bcUandMeId = toUandMeId;
			isForwardInsert = true;

			if (myWall != null) {
				String caption = myWall.getDescription();
				String funk = myWall.getStatusUrl();
				// The same wall caption rule as elsewhere: URL + "&:&" + description when the
				// status URL is usable, otherwise the description alone.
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
	 * Asks the server whether a wall image or video may be sent into chats. Other types skip the
	 * request and return true; for these two, only a "Status" of "Success", ignoring case, returns
	 * true, and any missing reply or exception returns false.
	 */
	private boolean sendWallReq(String wallId, String mediaType){
		boolean flag = true;
		try {
			if(mediaType != null && (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString()) || mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()))){
				JSONObject obj = new JSONObject();
				obj.put("WallId", wallId);
				obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
				obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
				// A network request made on the calling thread; the receiver's worker thread and
				// SendMyWallVideoAsync's background step call it off the main thread.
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
	/**
	 * Like getRealPathFromURI but without the data-directory check, and any exception gives null.
	 * Column 0 is used because the projection has only the _data column.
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
	 * Only one dialog is kept: any open one is dismissed before the new one is shown.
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
	 * Streams a content URI with no file path into the given Sent folder on a worker thread,
	 * naming the copy from the provider's display name. Errors are reported on the UI thread,
	 * where the dialog is dismissed and the activity closed.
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
						// Only the last path component of the display name is kept, and "", "."
						// and ".." are rejected, so "a/../b.pdf" becomes "b.pdf" and the copy
						// cannot land outside the folder.
						mFileName = new File(mFileName).getName();
						if(mFileName.isEmpty() || mFileName.equals(".") || mFileName.equals("..")) {
							mFileName = null;
						}
					}
					
					// A missing type or a rejected name means there is nothing that can be sent,
					// so the user is told and the activity closes.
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
						destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/" + folderPath + "/" + attachName;
						final File file = new File(destFilePath);
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
							// Copies in 10 240-byte chunks (0x2800) until read returns -1.
							byte[] buf = new byte[0x2800];
							int byteRead;
							while ((byteRead = inputStream.read(buf)) != -1) {
								fos.write(buf, 0, byteRead);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failed copy deletes the partial file, and the existence check
							// below then reports it.
							file.delete();
						} finally {
							if(fos != null) fos.close();
							inputStream.close();
			
							// Runs whether the copy succeeded or failed; only a missing file
							// closes the activity.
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
    /**
     * Fans one row out to every entry in forwardTopicList, then calls publishForward and makes
     * sure the media file is in its Sent folder. A wall post that the server refuses stops
     * everything before any row is created.
     */
    private void sendToServer(ChatData chatData) {
        try {

            if (myWall != null) {
                boolean isSend = sendWallReq(myWall.getMyWallId() + "", myWall.getFileType());
                if (!isSend) {
                    runOnUiThread(new Runnable() {


                        @Override
                        public void run() {

                            Util.showToast(mContext, "Sorry unable to sent.");
                            ForwardTabPager.this.finish();
                        }
                    });
                    return;
                }
            }
            if (forwardTopicList != null && forwardTopicList.size() > 0) {
                Set<String> keySet = forwardTopicList.keySet();
                for (String s : keySet) {
                    BroadcastTopics broadcastTopics = forwardTopicList.get(s);
                    String topic = broadcastTopics.getTopicId();
                    long mqttId = System.currentTimeMillis();
                    String chatType = broadcastTopics.getChatType();
                    // A broadcast entry gets a parent row named "Recipients N", so "a,b,c" gives
                    // "Recipients 3", then one single-chat row per member. The member IDs are
                    // prepended to mesgIds and stored on the parent.
                    if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                        String msgStatus = MessageStatus.WAITING.toString();
                        List<String> list = Arrays.asList(topic.split(","));
                        String mesgIds = "";
                        String broadcastid = broadcastTopics.getBroadcastId();
                        String broadcastNames = "Recipients " + list.size();
                        ChatData mChatData = new ChatData(mqttId, broadcastid, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                                chatType, chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, broadcastNames, topic, chatData.getBaseThumb(),
                                chatData.getDuration(), 0, "", false);
                        mChatData.setWidth(chatData.getWidth());
                        mChatData.setHeight(chatData.getHeight());
                        mChatData.setLocation(chatData.getLocation());
                        mChatData.setForwardMsgData(1);
                        if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                            mChatData.setAuthor(chatData.getAuthor());
                            mChatData.setIconUrl(chatData.getIconUrl());
                            mChatData.setLinkTitle(chatData.getLinkTitle());
                            mChatData.setLinkUrl(chatData.getLinkUrl());
                            mChatData.setLinkDescription(chatData.getLinkDescription());
                            mChatData.setBaseThumb(chatData.getLinkUrl());
                        }

                        long id = dbhelper.insertChat(mChatData);
                        ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
                        dbhelper.insertChatListData(chatOVerview);
                        Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(broadcastTopics.getBroadcastId()),
                                id, mChatData, OperationType.ADD_TEXT_MSG);
                        Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(broadcastTopics.getBroadcastId()),
                                1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
                        for (String ll : list) {
                            mqttId = System.currentTimeMillis();
                            if (mesgIds != null && !TextUtils.isEmpty(mesgIds)) {
                                mesgIds = mqttId + "," + mesgIds;
                            } else {
                                mesgIds = mqttId + "";
                            }
                            chatType = ChatType.CHAT_SINGLE.toString();
                            // The source row is changed in place with the broadcast ID, names and
                            // a new message ID before each member insert, so insertIntoDb copies
                            // those values into the member row.
                            chatData.setBroadcastUIDS(broadcastid);
                            chatData.setBroadcastNames(broadcastNames);
                            chatData.setMqttMessageId(mqttId);
                            if (ll != null && !TextUtils.isEmpty(ll)) {
                                // Members in "x/y" form are reduced to "y" and swapped for the
                                // contact's stored IMEI value before insertion.
                                if (ll.contains("/")) {
                                    ll = ll.split("/")[1];
                                    ll = dbhelper.getContactImei(ll);
                                }
                            }
                            insertIntoDb(mqttId, ll, chatData, chatType, broadcastTopics.getBroadcastId());
                        }
                        dbhelper.updateChatMentionStatusByID(id, mesgIds);
                    } else {
                        chatData.setMqttMessageId(mqttId);
                        insertIntoDb(mqttId, topic, chatData, chatType, broadcastTopics.getBroadcastId());
                    }

                }
            }
            MqttServiceDelegate.publishForward(this);

            // The forwarded file is copied from the received folder into the matching Sent folder
            // only when it is not already there; the same rule covers video, audio and documents.
            if (chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
                String rootpath = MethodHelper.getRootPath(mContext);
                String filepath = rootpath + "/Media/Images/Sent/" + chatData.getMessage();
                File file = new File(filepath);
                if (!file.exists())
                    Util.copyFileForForward(new File(rootpath + "/Media/Images/" + chatData.getMessage()), file);
            } else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {

                String rootpath = MethodHelper.getRootPath(mContext);
                String filepath = rootpath + "/Media/Video/Sent/" + chatData.getMessage();
                File file = new File(filepath);
                if (!file.exists())
                    Util.copyFileForForward(new File(rootpath + "/Media/Video/" + chatData.getMessage()), file);

            } else if(chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO.toString()) || chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {

                String rootpath = MethodHelper.getRootPath(mContext);
                String filepath = rootpath + "/Media/Audio/Sent/" + chatData.getMessage();
                File file = new File(filepath);
                if (!file.exists())
                    Util.copyFileForForward(new File(rootpath + "/Media/Audio/" + chatData.getMessage()), file);
            } else if (chatData.getMediaType().equalsIgnoreCase(MediaType.DOC.toString())) {

                String rootpath = MethodHelper.getRootPath(mContext);
                String filepath = rootpath + "/Media/Documents/Sent/" + chatData.getMessage();
                File file = new File(filepath);
                if (!file.exists())
                    Util.copyFileForForward(new File(rootpath + "/Media/Documents/" + chatData.getMessage()), file);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stores one forwarded row for a group, broadcast or single recipient and sends the UI refresh
     * intents. Rows are always WAITING here, and URL_CONTENT rows carry the preview fields with
     * the link URL as thumbnail.
     */
    private void insertIntoDb(long mqttMsgId, String toUandMeId, ChatData chatData, String chatType, String broadcastId) {

        try {
            if (myUandMeId == null || TextUtils.isEmpty(myUandMeId))
                myUandMeId = dbhelper.getMasterUandMeId();

            String contactUandMeId = "";
            if (toUandMeId.contains("Group/")) {
                contactUandMeId = toUandMeId.replace("Group/", "");

            } else if (toUandMeId.contains("Broad/")) {

                // For "Broad/" the prefix is also dropped from toUandMeId, so the UI intents use
                // the bare ID.
                contactUandMeId = toUandMeId.replace("Broad/", "");
                toUandMeId = contactUandMeId;

            } else {

                contactUandMeId = toUandMeId;
            }
            String msgStatus = MessageStatus.WAITING.toString();

            if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
                ChatData newChat = new ChatData(mqttMsgId, contactUandMeId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                        chatType, chatData.getMediaType(), 1, 1, 0, 0, chatData.getMediaSize(), msgStatus, chatData.getBroadcastNames(),
                        "", chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                newChat.setWidth(chatData.getWidth());
                newChat.setHeight(chatData.getHeight());
                newChat.setLocation(chatData.getLocation());
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                    newChat.setAuthor(chatData.getAuthor());
                    newChat.setIconUrl(chatData.getIconUrl());
                    newChat.setLinkTitle(chatData.getLinkTitle());
                    newChat.setLinkUrl(chatData.getLinkUrl());
                    newChat.setLinkDescription(chatData.getLinkDescription());
                    newChat.setBaseThumb(chatData.getLinkUrl());
                }
                newChat.setForwardMsgData(1);
                long id = dbhelper.insertChat(newChat);
                ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                dbhelper.insertChatListData(chatOVerview);
                GroupData groupData = dbhelper.getGroupByGroupId(contactUandMeId);
                // Members and UI updates happen only when the group exists; otherwise only the row
                // and overview are stored.
                if (groupData != null) {
                    if (groupData != null) {
                        dbhelper.updateInfoContacts(id, groupData.getContactnos(), 0, null, null, null, null, 0, 0);
                    }
                    Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                            id, newChat, OperationType.ADD_TEXT_MSG);
                    Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                            1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
                }
            } else if (chatType.equals(ChatType.CHAT_BROADCAST.toString())) {
                // Members come from the comma list, or the single ID when there is no comma; the
                // parent row is named "Recipients N".
                List<String> list = new ArrayList<>();
                if (contactUandMeId.contains(",")) {
                    list = Arrays.asList(contactUandMeId.split(","));
                } else {
                    list.add(contactUandMeId);
                }

                String broadcastNames = "Recipients " + list.size();
                ChatData mChatData = new ChatData(mqttMsgId, broadcastId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                        chatType, chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, broadcastNames, contactUandMeId,
                        chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                mChatData.setWidth(chatData.getWidth());
                mChatData.setHeight(chatData.getHeight());
                mChatData.setLocation(chatData.getLocation());
                mChatData.setForwardMsgData(1);
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                    mChatData.setAuthor(chatData.getAuthor());
                    mChatData.setIconUrl(chatData.getIconUrl());
                    mChatData.setLinkTitle(chatData.getLinkTitle());
                    mChatData.setLinkUrl(chatData.getLinkUrl());
                    mChatData.setLinkDescription(chatData.getLinkDescription());
                    mChatData.setBaseThumb(chatData.getLinkUrl());
                }
                long id = dbhelper.insertChat(mChatData);
                ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
                dbhelper.insertChatListData(chatOVerview);
                dbhelper.updateInfoContacts(id, contactUandMeId, 0, null, null, null, null, 0, 0);

                Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                        id, mChatData, OperationType.ADD_TEXT_MSG);
                Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                        1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
                // The same row object is changed to each member and single-chat type and inserted
                // again, so each insert stores one member row.
                for (String nu : list) {
                    if (nu != null && !TextUtils.isEmpty(nu)) {
                        mChatData.setContactUandMeId(nu);
                        mChatData.setChatType(ChatType.CHAT_SINGLE.toString());
                        long id1 = dbhelper.insertChat(mChatData);
                        ChatOverview chatOVerview1 = MethodHelper.buildChatOverview(mChatData, dbhelper);
                        dbhelper.insertChatListData(chatOVerview1);
                        Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                                id1, mChatData, OperationType.ADD_TEXT_MSG);
                        Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                                1, chatOVerview1, OperationType.ADD_TEXT_MSG_CHATLIST);
                    }
                }
            } else {

                ChatData newChat = new ChatData(mqttMsgId, contactUandMeId, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                        chatType, chatData.getMediaType(), 1, 1, 0, 0, chatData.getMediaSize(), msgStatus, "", "",
                        chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                newChat.setWidth(chatData.getWidth());
                newChat.setHeight(chatData.getHeight());
                newChat.setLocation(chatData.getLocation());
                newChat.setForwardMsgData(1);
                // A non-empty broadcast ID makes the single row carry the broadcast names and IDs
                // set on the source row by the caller.
                if (broadcastId != null && !TextUtils.isEmpty(broadcastId)) {
                    newChat.setBroadcastNames(chatData.getBroadcastNames());
                    newChat.setBroadcastUIDS(chatData.getBroadcastUIDS());
                }
                if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                    newChat.setAuthor(chatData.getAuthor());
                    newChat.setIconUrl(chatData.getIconUrl());
                    newChat.setLinkTitle(chatData.getLinkTitle());
                    newChat.setLinkUrl(chatData.getLinkUrl());
                    newChat.setLinkDescription(chatData.getLinkDescription());
                    newChat.setBaseThumb(chatData.getLinkUrl());
                }
                long id = dbhelper.insertChat(newChat);
                ChatOverview chatOVerview = MethodHelper.buildChatOverview(newChat, dbhelper);
                dbhelper.insertChatListData(chatOVerview);
                Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                        id, newChat, OperationType.ADD_TEXT_MSG);
                Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(toUandMeId),
                        1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Inserts one single-chat row per comma-separated member, all with the same mqttId and names
     * taken from the stored broadcast row; the size fields are set only after the insert.
     */
    private void insertBroadcast(ChatData chatData, String contactUandMeId, long mqttId) {
        try {

            ChatData cd = dbhelper.getChatByUandMeId(contactUandMeId, null);
            String msgStatus = "";
            if (Util.isNetworkAvailable(this))
                msgStatus = MessageStatus.SENT.toString();
            else {
                msgStatus = MessageStatus.WAITING.toString();
            }
            List<String> list = Arrays.asList(contactUandMeId.split(","));
            for (int i = 0; i < list.size(); i++) {

                ChatData mChatData = new ChatData(mqttId, list.get(i), chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                        ChatType.CHAT_SINGLE.toString(), chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, cd.getBroadcastNames(),
                        contactUandMeId, chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                dbhelper.insertChat(mChatData);

                mChatData.setWidth(chatData.getWidth());
                mChatData.setHeight(chatData.getHeight());
                mChatData.setLocation(chatData.getLocation());
                mChatData.setForwardMsgData(1);
                ChatOverview chatOVerview1 = MethodHelper.buildChatOverview(mChatData, dbhelper);
                dbhelper.insertChatListData(chatOVerview1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Forwards each stored message in turn: makes sure its file is in the Sent folder, fans it out
     * over forwardTopicList like sendToServer, and calls publishForward once at the end. A refused
     * wall post stops the call before any message is handled.
     */
    private void sendMulipleMesgsServer(ArrayList<String> mqttIds) {
        try {

            if (myWall != null) {
                boolean isSend = sendWallReq(myWall.getMyWallId() + "", myWall.getFileType());
                if (!isSend) {
                    runOnUiThread(new Runnable() {


                        @Override
                        public void run() {

                            Util.showToast(mContext, "Sorry unable to sent.");
                            ForwardTabPager.this.finish();
                        }
                    });
                    return;
                }
            }
            for(String mMqttId : mqttIds) {
                ChatData chatData = dbhelper.getChatById(Long.parseLong(mMqttId));
                if(chatData != null) {
                    if (chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
                        String rootpath = MethodHelper.getRootPath(mContext);
                        String filepath = rootpath + "/Media/Images/Sent/" + chatData.getMessage();
                        File file = new File(filepath);
                        if (!file.exists())
                            Util.copyFileForForward(new File(rootpath + "/Media/Images/" + chatData.getMessage()), file);
                    } else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {

                        String rootpath = MethodHelper.getRootPath(mContext);
                        String mesg = chatData.getMessage();
                        String filepath = chatData.getMessage();
                        // A video message may already hold a full path; a bare name is looked up
                        // under Media/Video/Sent and copied from Media/Video when missing.
                        if(!filepath.contains("/")) {

                            filepath = rootpath + "/Media/Video/Sent/" + filepath;
                        }
                        File file = new File(filepath);
                        if (!file.exists()) {
                            if(!mesg.contains("/")) {
                                File f = new File(rootpath + "/Media/Video/" + mesg);
                                if(f.exists()) {
                                    Util.copyFileForForward(f, file);
                                }
                            }else {

                                Util.copyFileForForward(new File(mesg), file);
                            }
                        }
                    } else if(chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO.toString()) || chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {

                        String rootpath = MethodHelper.getRootPath(mContext);
                        String filepath = rootpath + "/Media/Audio/Sent/" + chatData.getMessage();
                        File file = new File(filepath);
                        if (!file.exists())
                            Util.copyFileForForward(new File(rootpath + "/Media/Audio/" + chatData.getMessage()), file);
                    } else if (chatData.getMediaType().equalsIgnoreCase(MediaType.DOC.toString())) {

                        String rootpath = MethodHelper.getRootPath(mContext);
                        String filepath = rootpath + "/Media/Documents/Sent/" + chatData.getMessage();
                        File file = new File(filepath);
                        if (!file.exists())
                            Util.copyFileForForward(new File(rootpath + "/Media/Documents/" + chatData.getMessage()), file);
                    }

                    if (forwardTopicList != null && forwardTopicList.size() > 0) {
                        Set<String> keySet = forwardTopicList.keySet();
                        for (String s : keySet) {

                            BroadcastTopics broadcastTopics = forwardTopicList.get(s);
                            String topic = broadcastTopics.getTopicId();
                            long mqttId = System.currentTimeMillis();
                            String chatType = broadcastTopics.getChatType();
                            if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                                // Unlike sendToServer, the broadcast parent here is SENT or
                                // WAITING according to connectivity at this moment.
                                String msgStatus = "";
                                if (Util.isNetworkAvailable(this))
                                    msgStatus = MessageStatus.SENT.toString();
                                else {
                                    msgStatus = MessageStatus.WAITING.toString();
                                }
                                List<String> list = Arrays.asList(topic.split(","));
                                String mesgIds = "";
                                String broadcastNames = "Recipients " + list.size();
                                String broadcastid = broadcastTopics.getBroadcastId();
                                ChatData mChatData = new ChatData(mqttId, broadcastid, chatData.getMessage(), DateUtil.getCurrentGMTDateTimeString(),
                                        chatType, chatData.getMediaType(), 1, 1, 0, 0, 0, msgStatus, broadcastNames, topic,
                                        chatData.getBaseThumb(), chatData.getDuration(), 0, "", false);
                                mChatData.setWidth(chatData.getWidth());
                                mChatData.setHeight(chatData.getHeight());
                                mChatData.setLocation(chatData.getLocation());
                                mChatData.setForwardMsgData(1);
                                if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
                                    mChatData.setAuthor(chatData.getAuthor());
                                    mChatData.setIconUrl(chatData.getIconUrl());
                                    mChatData.setLinkTitle(chatData.getLinkTitle());
                                    mChatData.setLinkUrl(chatData.getLinkUrl());
                                    mChatData.setLinkDescription(chatData.getLinkDescription());
                                    mChatData.setBaseThumb(chatData.getLinkUrl());
                                }
                                long id = dbhelper.insertChat(mChatData);
                                ChatOverview chatOVerview = MethodHelper.buildChatOverview(mChatData, dbhelper);
                                dbhelper.insertChatListData(chatOVerview);
                                Util.broadcastUIIntent(this, Util.getPhonNumberFromUandMeId(broadcastTopics.getBroadcastId()),
                                        id, mChatData, OperationType.ADD_TEXT_MSG);
                                Util.broadcastUIIntentChatList(this, Util.getPhonNumberFromUandMeId(broadcastTopics.getBroadcastId()),
                                        1, chatOVerview, OperationType.ADD_TEXT_MSG_CHATLIST);
                                for (String ll : list) {
                                    mqttId = System.currentTimeMillis();
                                    if (mesgIds != null && !TextUtils.isEmpty(mesgIds)) {
                                        mesgIds = mqttId + "," + mesgIds;
                                    } else {
                                        mesgIds = mqttId + "";
                                    }
                                    chatType = ChatType.CHAT_SINGLE.toString();
                                    chatData.setBroadcastUIDS(broadcastid);
                                    chatData.setBroadcastNames(broadcastNames);
                                    chatData.setMqttMessageId(mqttId);
                                    if (ll != null && !TextUtils.isEmpty(ll)) {
                                        if (ll.contains("/")) {
                                            ll = ll.split("/")[1];
                                            ll = dbhelper.getContactImei(ll);
                                        }
                                    }
                                    insertIntoDb(mqttId, ll, chatData, chatType, broadcastTopics.getBroadcastId());
                                }
                                dbhelper.updateChatMentionStatusByID(id, mesgIds);
                            } else {
                                chatData.setMqttMessageId(mqttId);
                                insertIntoDb(mqttId, topic, chatData, chatType, broadcastTopics.getBroadcastId());
                            }

                        }
                    }

                }
            }

            MqttServiceDelegate.publishForward(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	//============================================================================
	// Async task that sends the wall request for a video
	//===========================================================================
	class SendMyWallVideoAsync extends AsyncTask<Boolean, String, Boolean> {
		/**
		 * Wall ID and media type passed to sendWallReq in the background step.
		 */
		String wallId = null;
		String mediaType = null;

		public SendMyWallVideoAsync(String wallId, String mediaType) {
			this.wallId = wallId;
			this.mediaType = mediaType;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendWallReq(wallId, mediaType);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A confirmed wall upload lets sendAttachment publish directly; a refusal closes the
			// activity.
			if (result) {
				isWallUploadSucess = true;
			} else {
				Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
				finish();
			}
		}
	}
	//=======================================================
	// Download Video Asyn Task
	//=======================================================

	class DownloadVideoAsync extends AsyncTask<String, String, String> {
		String downloadUrl;

		public DownloadVideoAsync(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			// The local name is the part of the URL after its last '/', or a name generated from
			// "shared_video.mp4" when the URL has none.
			if (downloadUrl.contains("/")) {
				int index = downloadUrl.lastIndexOf("/");
				attachName = downloadUrl.substring(index + 1, downloadUrl.length());
			} else {
				attachName = Util.getFileNameAtServer("shared_video.mp4", ForwardTabPager.this);
			}
			destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Video/Sent/" + attachName;
			// The result is null when the download fails, which onPostExecute reports by closing
			// the activity.
			String path = Util.downloadFile(downloadUrl, destFilePath, "video/*", mContext, false);
			return path;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if (file_url == null) {
				Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
				finish();
			}
		}
	}
	/**
	 * Static, so it cannot reach the activity; it reads the coworker settings through
	 * parentActivity, which must be set first. The titles decide the page count: one page without
	 * coworker access, two with it.
	 */
	private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {
		/**
		 * Static, so every new adapter overwrites the titles shared by all adapters.
		 */
		private static String[] TITLES;
		private int mScrollY;
		boolean coworkerEnabled;

		public NavigationAdapter(FragmentManager fm, boolean coworkerEnabled) {
			super(fm);
			this.coworkerEnabled = coworkerEnabled;
			TITLES = new String[] { "Friends" };

			String workingmailString = MethodHelper.getMasterWorkingmailId(parentActivity);
			String coworkerVisibility = MethodHelper.getCoworkerVisibility(parentActivity);
			if (workingmailString != null && workingmailString.length() > 0 && coworkerVisibility.equalsIgnoreCase("true")) {
				TITLES = new String[] { "Friends", "Coworker" };
			}
		}

		@Override
		protected Fragment createItem(int position) {
			Fragment f;
			// Even positions build the friends page, odd ones the coworker page; the default
			// branch handles a negative position, where % 2 gives -1.
			final int pattern = position % 2;
			switch (pattern) {
			case 0:
				f = new ForwardMessageActivity();
				Bundle b = new Bundle();
				b.putBoolean("coworkerEnabled", coworkerEnabled);
				f.setArguments(b);
				break;
			case 1:
				f = new CoworkerForwardMessageActivity();
				break;
			default:
				f = new ForwardMessageActivity();
				Bundle b1 = new Bundle();
				b1.putBoolean("coworkerEnabled", coworkerEnabled);
				f.setArguments(b1);
				break;
			}
			return f;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

	}
	//=======================================
	// Download Async task for Googl Images
	//======================================

	class DownloadAsyncForGoogleImages extends AsyncTask<String, String, String> {
		/**
		 * For a wall image this is a full URL; for a shared image with no local path it is the
		 * URI's last path segment.
		 */
		String downloadUrl;
		private boolean isFromMyWall = false;

		public DownloadAsyncForGoogleImages(String downloadUrl, boolean isFromMyWall) {
			this.downloadUrl = downloadUrl;
			this.isFromMyWall = isFromMyWall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				if (isFromMyWall) {
					int index = downloadUrl.lastIndexOf("/");
					// Wall images keep the part of the URL after its last '/' as the local name;
					// other images get a name generated from "shared_image.jpg".
					attachName = downloadUrl.substring(index + 1, downloadUrl.length());
				} else {
					attachName = Util.getFileNameAtServer("shared_image.jpg", ForwardTabPager.this);
				}
				destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Images/Sent/" + attachName;
				String path = Util.downloadFile(downloadUrl, destFilePath, "image/*", mContext, false);

				return path;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if (file_url == null) {
				Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
				finish();
			}
		}
	}
	//=======================================
	// Download Async task to download file
	//======================================

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		String downloadUrl;
		String mimeType;
		/**
		 * Its own attachName hides the activity field, so the download names the file from the
		 * constructor argument without changing the activity's attachName.
		 */
		String attachName = "";

		public DownloadFileAsync(String downloadUrl, String mimeType, String attachName) {
			this.downloadUrl = downloadUrl;
			this.mimeType = mimeType;
			this.attachName = attachName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown before the download and dismissed in onPostExecute
			// whatever the result.
			showProgress("Please wait...");

		}

		@Override
		protected String doInBackground(String... args) {
			destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Images/Sent/"
					+ attachName;
			String path = Util.downloadFile(downloadUrl, destFilePath, mimeType, mContext, false);
			return path;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			dismissProgress();
			if (file_url == null) {
				Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
				finish();
			}
		}
	}
	//=======================================================================
	// Url Task - In background get url parameters and send to friends
	//=======================================================================

	class UrlAsyncTask extends android.os.AsyncTask<String, Void, String> {
		/**
		 * Whether the row is a broadcast and which ID should replace its contact ID; both are
		 * fixed when the task is created.
		 */
		private boolean isBroad = false;
		private String bNum = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background step, so the request uses the trimmed
			// link.
			urlLink = urlLink.trim();
		}

		private UrlAsyncTask(boolean isBroadcast, String bNum) {
			this.isBroad = isBroadcast;
			this.bNum = bNum;
		}

		@Override
		protected String doInBackground(String... uri) {
			// Any failure returns the text read so far, usually empty, which onPostExecute treats
			// as "no preview".
			String responseString = "";
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet("http://iframe.ly/api/iframely?url=" + URLEncoder.encode(urlLink, "UTF-8") + "&api_key=YOUR_IFRAMELY_API_KEY");
				HttpResponse response = httpclient.execute(httpGet);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String line = "";
				try {
					while ((line = bufferedReader.readLine()) != null)
						responseString += line;
				} finally {
					bufferedReader.close();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			iconLink = "";
			domain_link = "";
			link_url = "";
			link_date = "";
			author = "";
			link_title = "";
			link_description = "";
			imgLink = "";
			urfurlJsonResponse = "";
			// An empty response, or any response containing "error" anywhere, sends the link as
			// plain text.
			if (TextUtils.isEmpty(result) || result.contains("error")) {
				showUrlType = false;
			} else {
				// For a wall post the preview is used only when its status URL is empty or ends in
				// "uandmeservice//"; a wall post with its own usable status URL is sent as plain
				// text.
				if (myWall != null) {
					String funk = myWall.getStatusUrl();
					if (funk == null || funk == "" || funk.equals("") || funk.endsWith("uandmeservice//"))
						showUrlType = true;
					else {
						showUrlType = false;
					}

				} else {
					showUrlType = true;
				}

				try {

					JSONObject jsonObject = new JSONObject(result);
					JSONObject metaObjecy = jsonObject.getJSONObject("meta");
					JSONObject linksObjecy = jsonObject.getJSONObject("links");
					JSONArray linksArray = null;

					// The same parsing as getUrlData: thumbnail over icon for the image, the icon
					// for iconLink, and the link itself when there is no "site".
					if (linksObjecy.has("thumbnail"))
						linksArray = linksObjecy.getJSONArray("thumbnail");
					else if (linksObjecy.has("icon"))
						linksArray = linksObjecy.getJSONArray("icon");

					if (linksArray != null)
						imgLink = linksArray.getJSONObject(0).getString("href");
					else
						imgLink = "";

					if (linksObjecy.has("icon")) {
						linksArray = linksObjecy.getJSONArray("icon");
						iconLink = linksArray.getJSONObject(0).getString("href");
					}

					if (metaObjecy.has("title"))
						domain_link = metaObjecy.getString("title");
					if (metaObjecy.has("canonical"))
						link_url = metaObjecy.getString("canonical");
					if (metaObjecy.has("date"))
						link_date = metaObjecy.getString("date");
					if (metaObjecy.has("author"))
						author = metaObjecy.getString("author");
					if (metaObjecy.has("site"))
						link_title = metaObjecy.getString("site");
					else {
						link_title = urlLink;
					}

					if (metaObjecy.has("description"))
						link_description = metaObjecy.getString("description");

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
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				// A broadcast text share builds its member list from the current selection and
				// goes through sendSharedUtubeBroadcast, with or without the preview fields.
				if (isBroadcastTxt) {

					String numbers = selectContactNumber.toString();
					numbers = numbers.substring(1, numbers.length() - 1);

					if (showUrlType)
						sendSharedUtubeBroadcast(numbers, sharedText, "", "", MessageStatus.SENT.toString(), MediaType.URL_CONTENT.toString(), author, iconLink, link_title, link_description,
								imgLink, bNum, domain_link);
					else {
						sendSharedUtubeBroadcast(numbers, sharedText, "", "", MessageStatus.SENT.toString(), MediaType.TEXT.toString(), "", "", "", "", "", bNum, "");
					}

					isBroadcastTxt = false;
				} else {
					// The recipient, chat type and broadcast data come from the furl* fields, so
					// they are the ones stored by the latest sendSharedText call at the time this
					// runs.
					ChatData chatData;
					if (showUrlType) {
						chatData = new ChatData(System.currentTimeMillis(), furltoUandMeId, sharedText, DateUtil.currentGMTDateString(), furlchatType, MediaType.URL_CONTENT.toString(), 1, 1, 0, 0, 0L,
								MessageStatus.SENT.toString(), furluserName, furlbcUandMeId, imgLink, 0L, link_title, link_description, domain_link, iconLink, author, 0, "", false);
						chatData.setJsonSting(urfurlJsonResponse);
					} else {
						chatData = new ChatData(System.currentTimeMillis(), furltoUandMeId, sharedText, DateUtil.currentGMTDateString(), furlchatType, mediatype, 1, 1, 0, 0, 0L,
								MessageStatus.SENT.toString(), furluserName, furlbcUandMeId, "", 0L, 0, "", false);
					}
					chatData.setForwardMsgData(1);
					if (sharedText2 != null) {
						chatData.setCaption(sharedText2);
					}
					if (isBroad && bNum != null && !TextUtils.isEmpty(bNum)) {
						chatData.setContactUandMeId(bNum);
					}

					long id = dbhelper.insertChat(chatData);
					ChatOverview chatOverview = MethodHelper.buildChatOverview(chatData, dbhelper);
					dbhelper.insertChatListData(chatOverview);
					String myuchatId = MethodHelper.getMasterUAndMEID(mContext);

					// Group rows record members and publish on "Group/" + ID; a missing group
					// returns after the row is stored, without publishing or UI updates.
					if (furlchatType.equals(ChatType.CHAT_GROUP.toString())) {
						GroupData groupData = dbhelper.getGroupByGroupId(furltoUandMeId);
						if (null == groupData) {
							return;
						}
						if (null != groupData) {
							dbhelper.updateInfoContacts(id, groupData.getContactnos(), 0L, null, null, null, null, 0L, 0L);
						}
						String jsonMsg = MethodHelper.prepareJSON(myuchatId, chatData, groupData.getGroupname(), furltoUandMeId);
						if (Util.isNetworkAvailable(mContext))
							sendMqttMessage(jsonMsg, "Group/" + furltoUandMeId);
					} else {
						String jsonMsg = MethodHelper.prepareJSON(myuchatId, chatData);
						if (Util.isNetworkAvailable(mContext))
							sendMqttMessage(jsonMsg, furltoUandMeId);
					}
					// The open chat is refreshed and the chat list gets the new overview for the
					// recipient's number.
					Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(furltoUandMeId), id, chatData, OperationType.REFRESH_ADAPTER);
					Util.broadcastUIIntentChatList(mContext, Util.getPhonNumberFromUandMeId(furltoUandMeId), 1L, chatOverview, OperationType.ADD_TEXT_MSG_CHATLIST);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}

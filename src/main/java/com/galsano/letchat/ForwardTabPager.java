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

public class ForwardTabPager extends BaseActivity implements Constants {
	
	private ViewPager mPager;
	private NavigationAdapter mPagerAdapter;
	/**
	 * These static fields hold the current selection across instances and outlive any single
	 * activity.
	 */
	public static LinkedHashSet<String> forwardNames;
	public static Set<String> updatedList;
	public static Set<String> selectContactNames,selectContactNumber;
	public static ArrayList<HashMap<String, String>> selectedNums;
	ArrayList<ContactData> selectedList=new ArrayList<ContactData>();
	public static boolean isForward;
	public static boolean isShare;
	public static HashMap<String,BroadcastTopics> forwardTopicList;
	public static TextView subTitleTv;
	public static boolean isChatScreen=false;
	public static  ArrayList<String> msgIds=new ArrayList();
	private static ForwardTabPager parentActivity;
	Intent intent;
	private Context mContext;
	private MediaType mediaType;
	private String destFilePath;
	private String attachName;
	private MyWall myWall;
	public View mHeaderView;
	public boolean isForwardInsert=false;
	private String sharedText;
	String sharedText2;
	private String imgLink;
	private String link_title;
	private String link_description;
	private String domain_link;
	private String urfurlJsonResponse;
	private TransparentProgressDialog dialog;
	private String author;
	private String iconLink;
	private String link_url;
	private String furlbcUandMeId;
	private String furluserName;
	private String furltoUandMeId;
	private String furlchatType;
	private String link_date;
	private String telegrampath;
	private String myUandMeId;
	private String urlLink;
	private String mediatype;
	public TextView titleTv;
	static Toolbar toolbar;
	private Typeface mRegular;
	UandMeDbHelper dbhelper;
	boolean isFromContact;
	
	
	String data="";
	boolean enableCoworker = false;
	PagerSlidingTabStrip tabs;



	/**
	 * Receives the forward/send trigger. In chat-screen mode it builds and sends the message
	 * itself. Otherwise it dispatches by the chat type in the extras.
	 */
	BroadcastReceiver Forwardmessage=new BroadcastReceiver() {

	@Override

	public void onReceive(Context context, Intent intent) 

	{
		// isChatScreen is static, so its value is shared by every instance of this screen.
		if(isChatScreen) {
			
			if (selectContactNumber != null && selectContactNumber.size() > 0) {
				
				// Sending runs off the main thread; the screen closes right away
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						try {
							// Queued message ids take precedence. The contact, wall and share
							// branches are only tried when the list is null or empty.
							if (msgIds!= null &&msgIds.size() > 0) {
								
								sendMulipleMesgsServer(msgIds);
								
							} else if(isFromContact){
									    String tonumber = selectContactNumber.toString();
										// The set's toString() gives "[a, b]", and stripping the
										// first and last characters leaves a comma-separated list.
										// For example, {"111","222"} becomes "[111, 222]" and then
										// "111, 222". The size check above keeps the set non-empty
										// here.
										tonumber=tonumber.substring(1, tonumber.length()-1);
										String chat_number=tonumber;
										String bcUandMeId = ForwardMessageActivity.bc_number;
										// A broadcast id, when present, replaces the contact list
										// as the chat target. tonumber still carries the listed
										// numbers.
										if (bcUandMeId != null && !TextUtils.isEmpty(bcUandMeId)) {
											chat_number = bcUandMeId;
										}
							    	 String bname =ForwardMessageActivity.bc_Name;
									      // Without a broadcast name, the recipient list is
									      // cleared too. The message then carries an empty name
									      // and an empty number list.
									      if(bname == null) {
									    	  bname = "";
									    	  tonumber = "";
									      }
								    	 
								    	 String thumbnailBase64 = ContactProfile.vcardbase64;
								    	 String attachName = ContactProfile.storage_path;
										     String date_time = DateUtil.currentGMTDateString();
										     
										     ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, attachName, date_time, ChatType.CHAT_SINGLE.toString(), MediaType.VCARD.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bname, tonumber, thumbnailBase64, 0, 0, "", false);
									       sendToServer(mChatData);
									       
								    }else if(myWall!=null)
								    {
								    	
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
								    	 
								    	String mediaType =myWall.getFileType();
								    	String attachName =myWall.getDescription();
								    	String imgthumburl=myWall.getStatusUrl();
								    	
								    	// When there is both a description and a usable status
								    	// URL, the two are joined as "url&:&description". URLs
								    	// ending in "uandmeservice//" are treated as having no
								    	// image.
								    	if(attachName !=null && attachName.length()>0 && (imgthumburl!=null && !TextUtils.isEmpty(imgthumburl)&& !imgthumburl.endsWith("uandmeservice//")))
								    		attachName = imgthumburl+"&:&"+attachName;
								    	else if(attachName ==null)
								    		attachName = "";
								    	
								    	boolean isCaption= false;
								    	String thumb="";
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
								    				// Keeps only the part of the URL from
								    				// "STICKER_FILES/" on. For example,
								    				// ".../media/STICKER_FILES/s1.png" becomes
								    				// "STICKER_FILES/s1.png". The same value is used as
								    				// the thumbnail.
								    				String stickerPath = imgurl.substring(imgurl.lastIndexOf("STICKER_FILES/"),imgurl.length());
								    				attachName = stickerPath;
								    				thumb=attachName;
								    			}
								    			
								    		}
								    		
								    		// This runs after the mapping above, so a PROFILE_PIC
								    		// item is also sent as a captioned IMAGE.
								    		if(mediaType.equalsIgnoreCase(MediaType.IMAGE.toString()))
								    		{
								    			isCaption = true;
								    			 mediaType = MediaType.IMAGE.toString();
								    		}
										     else if(mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()))
										     {
										    	   	isCaption = true;
										    	 	mediaType = MediaType.VIDEO.toString();
										    	 	thumb = Util.getThumbnailBase64_video(ThumbnailUtils.createVideoThumbnail(destFilePath, 1));
										     }
								    	}else{
								    		mediaType = MediaType.TEXT.toString();
								    	}
								    	
								    	   ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, attachName, DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bname, tonumber, thumb, 0, 0, "", false);
								    	   int width = myWall.getImageWidth();
								    	   int height = myWall.getImageHeight();
								    	   
								    	   // A missing size (0) falls back to 250 x 250 so the
								    	   // receiver still has a box to lay out.
								    	   if(width==0)width=250;
								    	   if(height==0) height=250;
								    	   
								    	   mChatData.setWidth(width);
								    	   mChatData.setHeight(height);
	   									   
	   									// The local attachName (possibly "url&:&description")
	   									// becomes the caption. The message body takes the
	   									// activity's own attachName field, which this local
	   									// shadows.
	   									if(isCaption){
	   										mChatData.setCaption(attachName);
	   										 mChatData.setMessage(ForwardTabPager.this.attachName);
	   									}
	   									if(mediaType !=null && !TextUtils.isEmpty(mediaType))
	   									{
	   										try{
	   											// Failures while measuring the media are swallowed,
	   											// so the message is still sent without size or
	   											// location details.
	   											long mediaSize = 0;
										    	long audioLength = 0;
										    	// Only video, document and image items get a file
										    	// size, read from destFilePath. audioLength always
										    	// stays 0 on this path.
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
										    		String latitude  = myWall.getLatitude();
										    		String longitude = myWall.getLongitude();
										    		// The JSON is built first without city and area, so
										    		// a geocoder failure still leaves a valid location
										    		// message.
										    		String jsonMessage =  MethodHelper.prepareLocationJSON(latitude, longitude, "", "");
										  		    try{
											  		     Geocoder geo = new Geocoder(mContext, Locale.getDefault());
											  		     // Geocoder can block on network I/O. It runs here
											  		     // because this whole block is on the worker thread.
											  		     List<Address> addresses = geo.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
											  		     if (addresses != null && addresses.size() > 0)  {
											  		         String address = addresses.get(0).getSubLocality();
											  		         String cityName = addresses.get(0).getLocality();
										  		             jsonMessage = MethodHelper.prepareLocationJSON(latitude, longitude, cityName, address);
											  		     }
										  		    }catch (Exception e){  }
										  		    mChatData.setMessage(jsonMessage);	
										    	}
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
								    	
								    	if(mediaType !=null && mediaType == MediaType.URL_CONTENT) {
								    	    ChatData newChat = new ChatData(System.currentTimeMillis(), chat_number,sharedText , DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(), MediaType.URL_CONTENT.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bname, tonumber, imgLink, 0,link_title,link_description,domain_link,iconLink,author, 0,"",false);
								    	    
											newChat.setJsonSting(urfurlJsonResponse);
											
											sendToServer(newChat);
								    	}else if(mediaType !=null && mediaType == MediaType.TEXT) {
								    		
								    		ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, sharedText,
													DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(),
													MediaType.TEXT.toString(), 1, 1, 0, 0, 0,
													MessageStatus.SENT.toString(), bname,tonumber,
													"", 0, 0, "", false);
											
											if (sharedText2 != null) {
												mChatData.setCaption(sharedText2);
											}
												
											sendToServer(mChatData);

								    	}else if(mediaType !=null && mediaType == MediaType.IMAGE) {
								    		
								    		
								    		  ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, attachName,
														DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(),
														MediaType.IMAGE.toString(), 1, 1, 0, 0, 0,
														MessageStatus.SENT.toString(), bname, tonumber,
														"",0, 0, "", false);
								    		
											// 250 x 250 stays in place if reading the bounds
											// throws.
											int width = 250;
											int height = 250;
											try {
												BitmapFactory.Options options = new BitmapFactory.Options();
												// Only the header is read, so no pixel memory is
												// allocated just to get the size.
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
											
										   // The upload service and sendToServer get the same
										   // ChatData instance.
										   Util.startUploadService(ForwardTabPager.this,mChatData, destFilePath);
								    		sendToServer(mChatData);
								    	}else if(mediaType !=null && mediaType == MediaType.VIDEO) {
								    		
								    		  ChatData mChatData = new ChatData(System.currentTimeMillis(), chat_number, attachName,
														DateUtil.currentGMTDateString(), ChatType.CHAT_SINGLE.toString(),
														MediaType.VIDEO.toString(), 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), bname, tonumber,
														"",0, 0, "", false);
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
											
											 Util.startUploadService(ForwardTabPager.this,mChatData, destFilePath);
								    		sendToServer(mChatData);
								    	}else if(mediaType !=null && mediaType == MediaType.AUDIO) {
								    		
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
												// create() returns null for files it cannot open.
												// The duration then stays 0.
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
				// With no contact selected, the screen stays open so the user can pick one.
				Util.showToast(mContext, "Please select atleast one contact");
			}
		} else  {
			// Outside the chat screen, the broadcast needs both "forward" and "chattype" extras.
			// Otherwise it is ignored.
			Bundle extras = intent.getExtras();
			if(extras!=null&&extras.containsKey("forward")&&extras.containsKey("chattype"))
			{
			String chattype = extras.getString("chattype");
			// A broadcast chat type goes its own way. Every other type, including null, is handed
			// to proceed().
			if (chattype!=null&&chattype.equals(ChatType.CHAT_BROADCAST.toString())) {
				
				
				proceedBroadcast();
			   }else{
				   proceed(chattype); 
			   }
			}
		} 
	  }
	};
	private Drawable oldBackground = null;
	boolean isMultipleImages = false;
	List<String> destPaths = new ArrayList<String>();
	List<String> attachmentNames = new ArrayList<String>();
	boolean updated = false;
	private boolean showUrlType = false;
	private boolean isBroadcastTxt = false;
	boolean isWallUploadSucess = false;
	boolean isSuccess = false;

	@SuppressLint("NewApi")
	private void changeColor(int newColor) {
		tabs.setBackgroundColor(newColor);
		Drawable colorDrawable = new ColorDrawable(newColor);
		Drawable bottomDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});
		// On the first call there is nothing to fade from, so the new background is set directly.
		if (oldBackground == null) {
			getSupportActionBar().setBackgroundDrawable(ld);
		} else {
			// Fade from the previous background to the new one
			TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBackground, ld});
			getSupportActionBar().setBackgroundDrawable(td);
			td.startTransition(200);
		}
		// Remembered so the next color change fades from this one.
		oldBackground = ld;
	}
}

package com.galsano.letchat.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter class for handling the all the different type of rows. 
 * 
 */
public class ChatScreenAdapter extends BaseAdapter
{

	/**
	 * This holds the last row built by addChatData, which assigns to this field rather than to a
	 * local and sets it to null before choosing the message row. removeAll sets it back to null.
	 */
	Row row = null;
	public static String uandmeId;
	private FragmentActivity context;   	
	private LayoutInflater inflater;
	private List<Row> rows = new ArrayList<Row>();
	private List<ChatData> chatList = new ArrayList<ChatData>();
	private ListAdapterListener listAdapterListener;
	private Map<Long, Row> rowMap = new HashMap<Long, Row>();
	private UandMeDbHelper dbHelper;	
	private Map<String, String> profilePics = new HashMap<String, String>();
	private Map<String, String> dateMap = new HashMap<String, String>();
	private Map<String,String> unreadMap = new HashMap<String, String>();
	private ImageWorker mImageFetcher;
	private ImageLoader imageLoader;
  
	//returns the number of row types which are available to render..
	@Override
	public int getViewTypeCount() {
		// Every Row's getViewType must return a value from 0 up to this count minus one. ListView
		// relies on this to recycle views.
		return ChatScreenRowType.values().length;
	}
	
	/**
	 * Constructor function for chat screen adapter.
	 * 
	 * @param context
	 * @param chatList
	 * @param listAdapterListener
	 * @param imageLoader
	 */
   public ChatScreenAdapter(FragmentActivity context, List<ChatData> chatList, ListAdapterListener listAdapterListener, ImageLoader imageLoader)
   {    
       this.context = context;
       inflater = LayoutInflater.from(context);
       dbHelper = UandMeApplication.getDBInstance(context);
       // The image fetcher is read from the fragment's static field once, here. It has to be set
       // before the adapter is built.
       mImageFetcher = ChatListFragment.mImageFetcher; 
       this.listAdapterListener = listAdapterListener;       
       this.imageLoader=imageLoader;
       initRows(chatList);
   }   
   
 
   /**
    * Initilize the rows..
    * 
    * @param chatList
    */
   public void initRows(List<ChatData> chatList) 
   {
       // Rebuilds rows in list order. dateMap is cleared, so date headers are created again.
       resetAdapterData();	   
          for (ChatData chatData : chatList) {
        	  addChatData(chatData);
          }
   }   
   
   /**
    * Resets all the content.
    */
   private void resetAdapterData() 
   {
       rows.clear();
       chatList.clear();
       profilePics.clear();
       dateMap.clear();
       rowMap.clear();
       profilePics.clear();
   }
   
   /**
    * Updates the profile picture of any contact.
    * 
    * @param phoneNum
    */
   public void updateProfilePic(String phoneNum) 
   {
       // This overwrites any cached entry, so the next row built for this number uses the fresh
       // picture.
       String profilePic = dbHelper.getContactProfilePic(phoneNum);
       profilePics.put(phoneNum, profilePic);
   }
   
   /**
    * Returns the profile pic of the contact, looked up once and then cached.
    */
   private String getProfilePic(String phoneNum) {
       String profilePic = profilePics.get(phoneNum);
       // A null result is not cached, so a contact without a picture is looked up in the database
       // on every call.
       if (profilePic == null) {
           profilePic = dbHelper.getContactProfilePic(phoneNum);
           profilePics.put(phoneNum, profilePic);
       }
       return profilePic;
   }

   /**
    * Returns the rowtype for chat screen.
    */
   @Override
   public int getItemViewType(int position) {
       return rows.get(position).getViewType();
   }

   @Override
   public int getCount() {
       return rows.size();
   }

   @Override
   public Object getItem(int i) 
   {  
	   // Returns null for an index out of range instead of throwing.
	   Object obj = null;
	   try
	   {
		   obj = rows.get(i); 
	   }
	   catch(Exception ex)
	   {
		   ex.printStackTrace();
	   }
       return obj;
   }

   @Override
   public long getItemId(int i)
   {
       // Ids are positions, so they change when rows before them are removed.
       return i;
   }
   
   /**
    * Remove all the contents of the chatscreen data.
    */
   public void removeAll() 
   {  
       // rows is left as it is, so getCount doesn't change until initRows runs.
       chatList.clear();  
       rowMap.clear(); 
       row = null;
   }

   /**
    * It adds all chat data which is sent and received from all the uandme users.  
    * @param chatList
    */
   public void addAll(List<ChatData> chatList) 
   {    
       // The parameter hides the field, so the adapter's current messages are appended to the
       // caller's list, which is changed in place. Then everything is rebuilt. For example,
       // passing [c, d] while the adapter holds [a, b] rebuilds the rows as c, d, a, b.
       chatList.addAll(this.chatList);
       initRows(chatList);
   }
   
   /**
    * Removes the chat data from the listview when user delete single chat from chat screen.
    * @param position
    */
   public void removeChatData(int position) 
   {     
       // The position counts date and unread rows too. A row whose getChatData is null stays in
       // place.
       ChatData chatData = rows.get(position).getChatData();
       if (chatData != null) {
       chatList.remove(chatData);
       rowMap.remove(chatData.getId());
       rows.remove(position);
       }
   }


/**
 * Returns the ChatData based on Mqttid.
 * @param mqttMessageId
 * @return ChatData
 */
public ChatData getChatData(long mqttMessageId)
{
	 ChatData chatData = null;
	 Row row = rowMap.get(mqttMessageId);
	 if(row != null)
	 {
		 chatData = row.getChatData();
	 } 
	 return chatData;
}


/**
 * It will add the chat in the listview based on user id when sending or receiving the chat's.
 * @param chatData
 */
public void addChatData(ChatData chatData) {
	chatList.add(chatData);
	String profilePic = null;
	boolean group=false;
	boolean channel=false;
	boolean single_subscription=false;
	boolean singleText=false;
	 String displayDate=DateUtil.getChatScreenHeaderDate(chatData.getDate());
	 // A header is added only the first time a display date appears since the last reset. The list
	 // is therefore expected in date order; a message from an earlier date that arrives later gets
	 // no header of its own.
	 if(dateMap.get(displayDate)==null)
	 {
		 dateMap.put(displayDate,displayDate);
		 Row row = new DateRow(inflater, displayDate, false, chatData,context);
		 rows.add(row);
         // Date rows are keyed by the current time rather than a message id, so they aren't tied
         // to any message for getRow, indexOf or removal by id.
         rowMap.put(System.currentTimeMillis(), row);
	 }				
	
	if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
	{
		group=true;
	}
	if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
	{
		channel=true;
	}
	// Nearby chats are treated like single chats when deciding on the unread header.
	if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))
	{
		single_subscription=true;
	}
	
	// adding the unread row in chat screen based on chat type
	if (!chatData.isCompose() && !chatData.isRead() && !chatData.isLiked() && !chatData.isPinned() && (group || single_subscription||
			chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || channel||
			chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_EMAIL.toString()))) 
	{
        // unreadMap works as a once-only flag: only the first qualifying message adds the unread
        // header. resetAdapterData doesn't clear it, so a rebuild with initRows adds no new header
        // while the key is still present.
        if(unreadMap.get("Unread")==null)
        {
        	int total=dbHelper.getUnreadChatCount(chatData.getContactUandMeId(), chatData.getChatType());   
        	String unreadmesege=null;
        	// The message being added is itself unread, so a stored count of zero is shown as one.
        	// For example, 0 gives "1 New Message", 1 gives "1 New Message", and 5 gives "5 New
        	// Messages".
        	if(total==0)
        	{
        		total=total+1;
        		unreadmesege=total+" New Message";
        	}
        	else if(total==1)
        	{
        		unreadmesege=total+" New Message";
        	}
        	else
        	{
        		unreadmesege=total+" New Messages";
        	}
        	unreadMap.put("Unread",unreadmesege);
        	row = new UnreadRow(inflater,unreadmesege, false,context);
            rows.add(row);
            // Stored under this fixed key so that removeRow can find and drop the unread header
            // later.
            rowMap.put(Constants.UNREAD_MAP_KEY, row);
            
        }
        
    }
	row = null;
	// This is worked out before branching. In both branches the text check sits after the image,
	// sticker and video checks. For incoming messages it also sits after the pairing check, so a
	// CHAT_CLIENT_MESSAGES text with a non-empty bonus HTML gets a PairingAdapter row.
	if (chatData.getMediaType().equalsIgnoreCase(MediaType.TEXT.toString()))
	{
		singleText=true;
	}
	String url=chatData.getBonusHtmlMesg();
	if (chatData.isCompose())
	{
		//showing sender messages..
		profilePic = Util.formatProfilePic(UandMeApplication.server+ "PROFILE_PICS_THUMBS/"+ MethodHelper.getIMEI(context)+"_"+MethodHelper.getSIMNO(context)+"_"+MethodHelper.getMasterContactName(context)+".jpg");

		if (chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) 
		{
			row = new ImageRowRight(inflater, chatData, profilePic, context, mImageFetcher,chatData.getHeight(),listAdapterListener);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.STICKER.toString())) 
		{
			row = new StickerRowRight(inflater, chatData, profilePic, context, imageLoader);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString()) && chatData.getBaseThumb()!=null) 
		{
			row = new VideoRowRight(inflater, chatData, profilePic, context, mImageFetcher,listAdapterListener);
		}
		else if(singleText)
		{
			row = new TextRowRight(inflater, chatData, profilePic, context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VCARD.toString())) {
			row = new NameCardRowRight(inflater, chatData, profilePic, context, mImageFetcher, listAdapterListener);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO.toString()) )
		{
			row = new AudioRowRight(inflater,chatData, profilePic, context);	
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO_RECORD.toString()))
		{
			row = new AudioRowRight(inflater,chatData, profilePic, context);	
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.DOC.toString()) )
		{
			row = new DocRowRight(inflater, chatData, profilePic, context,listAdapterListener);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.LOCATION.toString())) {
			row = new LocRowRight(inflater, chatData, profilePic, context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.JOINED.toString())) {
			row = new GroupUpdateRow(inflater, chatData.getMessage());
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()) && chatData.getCaption()!=null && chatData.getCaption().length()>0)
		{
			row = new YoutubeRowRightWithCaption(inflater, chatData, profilePic, context, mImageFetcher);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
			row = new YoutubeRowRightWithCaption(inflater, chatData, profilePic, context, mImageFetcher);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.GROUP_USERS.toString()) || chatData.getMediaType().equalsIgnoreCase(MediaType.CHANNEL_USERS.toString())) {
			row = new DateUsersRow(inflater, chatData.getMessage(), true, chatData,context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.CLEAR_CHAT.toString())) {
			row = new DateRow(inflater, chatData.getMessage(),true, chatData,context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.BIRTHDAY_WISH.toString())) {
			row = new TextRowRight(inflater, chatData, profilePic, context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.EVENT.toString())){
			// sent events get no row of their own
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.NEARBY.toString())) {
			row = new NearbyRowRight(inflater, chatData, profilePic, context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
			row = new UrlContentRowRight(inflater, chatData, context,listAdapterListener);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
			row = new GifRowRight(inflater, chatData, profilePic, context,listAdapterListener);
		}
	} 
	else 
	{
		// Choosing the sender picture. Single and nearby chats use the contact's cached picture.
		// Groups use the picture of the number in the broadcast names. Subscription and client
		// messages use the broadcast names themselves, trimmed and with spaces written as %20.
		// Other chat types keep profilePic null.
		if(!chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) && !chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())){
		if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
		{
			    String phoneNumber = Util.getPhonNumberFromUandMeId(chatData.getBroadcastNames());
		        profilePic = getProfilePic(phoneNumber);
		 }
		 else if(chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))
			{
				 // getBroadcastNames must not be null for these chat types, or trim throws.
				 profilePic = chatData.getBroadcastNames().trim().replace(" ", "%20");
			}
		else if(chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()))
		{
			profilePic = chatData.getBroadcastNames().trim().replace(" ", "%20");
		}
		}
		else
		{
		 String phoneNumber = Util.getPhonNumberFromUandMeId(chatData.getContactUandMeId());
		 profilePic = getProfilePic(phoneNumber);
		}

		// Incoming images, videos and GIFs in groups and channels all use the group image row.
		if( (group||channel) && chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
			row = new GroupChatImageRowLeft(inflater, chatData, profilePic, context, mImageFetcher, listAdapterListener);
		}
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
			row = new ImageRowLeft(inflater, chatData, profilePic, context, mImageFetcher, listAdapterListener);
		} 
		else if(((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()))||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString())) {
			row = new ImageRowLeft(inflater, chatData, profilePic, context, mImageFetcher, listAdapterListener);
		}
		else  if (chatData.getMediaType().equalsIgnoreCase(MediaType.STICKER.toString())) 
	    {
			row = new StickerRowLeft(inflater, chatData, profilePic, context, imageLoader);
		}	
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString()) && chatData.getBaseThumb()!=null) {
			row = new VideoRowLeft(inflater, chatData, profilePic, context, mImageFetcher, listAdapterListener);
		} 
		else if(((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())&& chatData.getBaseThumb()!=null)){
			row = new VideoRowLeft(inflater, chatData, profilePic, context, mImageFetcher, listAdapterListener);
		}
		else if ((group || channel) && chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {
			row = new GroupChatImageRowLeft(inflater, chatData,profilePic, context, mImageFetcher, listAdapterListener);
		} else if ((group || channel) && chatData.getMediaType().equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
			row = new GroupChatImageRowLeft(inflater, chatData,profilePic, context, mImageFetcher, listAdapterListener);
		} 
		else if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) && (url!=null && !TextUtils.isEmpty(url))) {
			row = new PairingAdapter(inflater, chatData, profilePic, context);
		}
		else if (singleText) 
		{
			row = new TextRowLeft(context, inflater, chatData, profilePic, listAdapterListener);
		} 
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ) && !singleText && chatData.getMediaType().equalsIgnoreCase(MediaType.VCARD.toString())) {
			row = new NameCardRowLeft(inflater, chatData, profilePic, context, mImageFetcher, listAdapterListener);
		}
		else if ((group || channel) && chatData.getMediaType().equalsIgnoreCase(MediaType.VCARD.toString())) {
			row = new NameCardGroupChatLeft(inflater, chatData, profilePic, context,listAdapterListener);
		}
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO.toString())) {
			row = new AudioRowLeft(inflater,chatData, profilePic, context );
		}
		else if ((group || channel) && chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO.toString())) {
			row = new AudioGroupChatLeft(inflater,chatData, profilePic, context );
		}
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
			row = new AudioRowLeft(inflater,chatData, profilePic, context);
		}
		else if ((group || channel) && chatData.getMediaType().equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {	
			row = new AudioGroupChatLeft(inflater,chatData, profilePic, context );	
		}
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.DOC.toString())) {
			row = new DocRowLeft(inflater, chatData, profilePic, context, listAdapterListener);
		}
		else if ((group || channel) && chatData.getMediaType().equalsIgnoreCase(MediaType.DOC.toString())) {
			row = new DocGroupchatLeft(inflater, chatData, profilePic, context, listAdapterListener);
		}
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())||chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.LOCATION.toString())) {
			row = new LocRowLeft(inflater, chatData, profilePic, context);
		}
		else if ((group || channel) && chatData.getMediaType().equalsIgnoreCase(MediaType.LOCATION.toString())) {
			row = new LocGroupChatLeft(inflater, chatData, profilePic, context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.JOINED.toString())) {
			row = new GroupUpdateRow(inflater, chatData.getMessage());
		}
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()) && chatData.getCaption()!=null && chatData.getCaption().length()>0 && !chatData.getCaption().equalsIgnoreCase("null")) {
			row = new YouTubeRowLeftWithCaption(inflater, chatData, profilePic, context, mImageFetcher);
		} 
		else if ((chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) && chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
			row = new YouTubeRowLeftWithCaption(inflater, chatData, profilePic, context, mImageFetcher);
		}
		else if (group && chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()) && chatData.getCaption()!=null && chatData.getCaption().length()>0 && !chatData.getCaption().equalsIgnoreCase("null")) {
			row = new YoutubeGroupChatLeftWithCaption(inflater, chatData, profilePic, context, mImageFetcher);
		}
		else if (group && chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
			row = new YoutubeGroupChatLeftWithCaption(inflater, chatData, profilePic, context, mImageFetcher);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.GROUP_USERS.toString())) {
			row = new DateUsersRow(inflater, chatData.getMessage(), true, chatData,context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.CLEAR_CHAT.toString())) {
			row = new DateRow(inflater, chatData.getMessage(),true, chatData,context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.BIRTHDAY_WISH.toString())) {
		    row= new TextRowLeft(context, inflater, chatData, profilePic, listAdapterListener);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.EVENT.toString())) {
			row=new EventRowLeft(inflater, chatData, profilePic, context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.NEARBY.toString())) {
			row = new NearbyRowLeft(inflater, chatData, profilePic, context);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.URL_CONTENT.toString())) {
			row = new UrlContentRowLeft(inflater, chatData, context,listAdapterListener);
		}
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
			row = new GifRowLeft(inflater, chatData, profilePic, context,listAdapterListener);
		}
		
		else if (chatData.getMediaType().equalsIgnoreCase(MediaType.VOICE_CALL.toString())|| chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO_CALL.toString())) {
			row = new CallRow(inflater, chatData.getMessage(), false, chatData,context);
		}
	}
	// Rows are keyed by message id. A second message with the same id replaces the map entry, but
	// both rows stay in the list.
	if (row != null) {
		rows.add(row);
		rowMap.put(chatData.getId(), row);
	}
}

  	@Override
  	public View getView(int position, View convertview, ViewGroup parent)
  	{
  		// An OutOfMemoryError while building a row ends the process. Any other exception is
  		// printed, and the convertview passed in is returned as it was.
  		System.gc();
  		try
  		{
  			convertview = rows.get(position).getView(convertview, position);
  		}
  		catch (OutOfMemoryError e) 
  		{
  			e.printStackTrace();
  			System.exit(0);
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  		return convertview;
  	}

public Row getRow(long mqttId) {
		return rowMap.get(mqttId);
	}

public int indexOf(long mqttId) {
	Row row = rowMap.get(mqttId);
	// Returns -1 when no row is stored for the id.
	return rows.indexOf(row);
}

// removes the unread messages row; the id argument is not used
public boolean removeRow(long mqttId) {
	Row row = rowMap.get(Constants.UNREAD_MAP_KEY);
	if(row != null)
	{
		rowMap.remove(Constants.UNREAD_MAP_KEY);
		return rows.remove(row);
	}	
	else
	{
		return false;
	}
}
public boolean removeRowEvent(long mqttId) {
	Row row = rowMap.get(mqttId);
	if(row != null)
	{
		rowMap.remove(mqttId);
		return rows.remove(row);
	}
	else
	{
		return false;
	}
}

/**
 * Removes by message id, while removeChatData removes by list position.
 */
public void removemChatData(long mqttMessageId)
{
	Row row = rowMap.get(mqttMessageId);
	if(row != null)
	{
		ChatData chatData = row.getChatData();
		if (chatData != null) 
		{
			chatList.remove(chatData);
			rowMap.remove(chatData.getId());
			rows.remove(row);
		}		
	}	
}   	

}

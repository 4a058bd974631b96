/*
 * A background thread that, when the network is up, asks the contacts service for the user's
 * involved data and rebuilds local tables from the JSON reply. The reply's sticker categories and
 * stickers, groups and their members, nearby people and client channels each go into the database
 * helper, and unknown numbers become RECOMMENDED contacts. A shared status flag is set true when
 * the work starts, set true again after parsing, and set false by the catch blocks. After the
 * first call, success or not, archived groups and contacts are fetched and turned into archived
 * chat-list rows, and then "loadgroups" is broadcast. Two public helpers, a distance in kilometres
 * and an address-to-coordinates lookup, work apart from this flow.
 */
package com.galsano.letchat.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.CategoryData;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The work runs in run() on this thread's own stack, so callers start it with start() and the UI
 * thread is never blocked by the two service calls.
 */
public class GetInvolvedAsync extends Thread implements Runnable{

	/**
	 * Context kept for the network check in run(); the private methods take the same object as a
	 * parameter.
	 */
	private Context mContext;

	public GetInvolvedAsync(Context context) {
		mContext = context;
	}

	/**
	 * If no network is available, nothing happens: the status flag is untouched, no request is
	 * sent and no "loadgroups" broadcast goes out.
	 */
	public void run() {
		super.run();
		if (Util.isNetworkAvailable(mContext)) {
			// The flag is set true before the request; the catch blocks in getInvolvedGroups,
			// parseResponse and getArchivedContacts set it back to false if something throws.
			MethodHelper.saveGetInvolvedGroupStatus(mContext, true);
			getInvolvedGroups(mContext);
		}
	}

	/**
	 * Delegates to Thread; the finally block in getInvolvedGroups calls it on this same thread,
	 * which only sets this thread's interrupt flag.
	 */
	public void interrupt()
	{
		super.interrupt();
	}

	//Using Webservice to get the users Groups..

	private void getInvolvedGroups(Context mContext)
	{
		// Builds the request, parses any non-empty reply, and in finally always runs the
		// archived-contacts call and the broadcast, whatever the outcome.
		try {

			// The request identifies the user by client code, country code and short name, IMEI
			// and the master mobile number.
			JSONObject object = new JSONObject();
			object.put("ClientCode", "LETCHAT");
			object.put("CountryCode", MethodHelper.getMasterCountryCode(mContext));
			object.put("CountryShortName",MethodHelper.getCountryShortName(mContext));
			object.put("ImeiNo", MethodHelper.getIMEI(mContext));
			object.put("MobileNo", MethodHelper.getMasterContact(mContext));			
			// "GetUserInvolvedData" names the service operation; the helper returns the raw reply
			// text.
			String result = MethodHelper.getServiceResponseForContacts(object, "GetUserInvolvedData");
			// A null or empty reply skips parsing without an exception, so the flag keeps the true
			// value set in run().
			if (result != null && !TextUtils.isEmpty(result)) {
				parseResponse(result, mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building or sending the request resets the flag to false.
			MethodHelper.saveGetInvolvedGroupStatus(mContext, false);

		}finally{
			// Placed in finally so archived chats are restored even when the first call failed;
			// that method catches its own exceptions, so the broadcast below is still reached.
			getArchivedContacts(mContext);
			//notify that the groups are loaded
			Intent intent = new Intent("loadgroups");
			// Sent through the application context on every path, so listeners reload groups even
			// after a failure.
			mContext.getApplicationContext().sendBroadcast(intent);
			try {
				interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description Method to parse the server response with the user's involved data
	 * (stickers, groups, people nearby and channels)
	 * @param response
	 */
	private void parseResponse(String response, Context mContext) {
		// Each top-level key (Stickers, Groups, PeopleNearByUsers, Channels) is optional and
		// handled in that order. Groups and Channels have their own try blocks, while errors in
		// Stickers or nearby users fall through to the outer catches, which skip the later
		// sections.
		try{
			// Malformed JSON throws a JSONException here; it is caught below, and the flag becomes
			// false.
			JSONObject rootObj = new JSONObject(response);
			if(rootObj != null){
				// An empty object such as {} changes nothing in the database and only sets the
				// flag true in the else branch.
				if (rootObj.length() >0 ) {
					String master_number = MethodHelper.getMasterContact(mContext);
					String master_imei = MethodHelper.getIMEI(mContext);
					// The same helper instance serves every section below.
					UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);
					//stickers
					int cId = 0;
					// Scratch fields, overwritten for each category in the loop.
					String cName = "";
					String cDesc = "";
					String cPath = "";
					int sCount = 0;
					String cBanner = "";
					String freePaid = "";
					String cost = "";
					String isnew = "";
					String isdefault = "";
					String count = "";
					String size = "";
					// The sticker tables are rebuilt from the reply rather than merged.
					if(rootObj.has("Stickers"))
					{

						String rootpath = MethodHelper.getRootPath(mContext);
						// Both tables are cleared first, so categories and stickers missing from
						// this reply no longer exist locally afterwards.
						dbHelper.deletAllCategories();
						dbHelper.deletAllStickers();
						JSONArray jarr = rootObj.getJSONArray("Stickers");
						for (int i = 0; i < jarr.length(); i++) {

							// A missing key or a value of the wrong type makes these getters
							// throw, which aborts the whole parse through the outer catch.
							cId = jarr.getJSONObject(i).getInt("CATEGORY_ID");
							cName = jarr.getJSONObject(i).getString("CATEGORY_NAME");
							cDesc = jarr.getJSONObject(i).getString("CATEGORY_DESCRIPTION");
							cPath = jarr.getJSONObject(i).getString("LOGO_PATH");
							// STICKERS_COUNT is read twice: as an int for the model and as text
							// for the size label below.
							sCount = jarr.getJSONObject(i).getInt("STICKERS_COUNT");
							cBanner = jarr.getJSONObject(i).getString("BANNER_PATH");
							freePaid = jarr.getJSONObject(i).getString("FREE_PAID");
							cost = jarr.getJSONObject(i).getString("COST");
							isnew = jarr.getJSONObject(i).getString("IsNew");
							isdefault = jarr.getJSONObject(i).getString("IS_DEFAULT");
							count = jarr.getJSONObject(i).getString("STICKERS_COUNT");
							size = jarr.getJSONObject(i).getString("STICKERS_SIZE");

							// Three cases follow: default categories (IS_DEFAULT "true", any
							// case), categories not yet purchased, and categories whose FREE_PAID
							// is "purchased".
							if(isdefault != null && isdefault.equalsIgnoreCase("true"))
							{//Default Sticker Categories
								// The sticker-category row for this id is removed before it is
								// inserted again below, so the id ends up with one fresh row.
								dbHelper.deleteStickerDataCategoryID("" +cId);
								CategoryData cd = new CategoryData(cId, cName, cDesc, cPath, sCount, cBanner, freePaid, cost,"true", "true");

								cd.setIsNew(isnew);
								// The label joins the count and size text, for example count "12"
								// and size "850 KB" give "12 stickers, 850 KB".
								cd.setStickerSizeInfo(count+" stickers, "+size);
								cd.setIsDefault(isdefault);

								// Default categories get download and check set to "true" and
								// update set to "false".
								dbHelper.insertStickerCategory("" +cId);
								dbHelper.updateCategoryByIDDownloadValue(cId, "true");
								dbHelper.updateCategoryByIDWithCheckValue(cId, "true");
								dbHelper.updateCategoryByIDWithUpdateValue(cId, "false");

								// The insert failure is swallowed here so the stickers of this
								// category are still stored.
								try {
									dbHelper.insertCategory(cd);
								} catch (Exception e) {
									e.printStackTrace();
								}

								//Iterating Stickers
								JSONArray jarr1 = jarr.getJSONObject(i).getJSONArray("STICKERS_LIST");

								// Each sticker of a default category is stored as downloaded, and
								// its image file is fetched if it is not already on disk.
								for (int j = 0; j < jarr1.length(); j++) {
									int sId = jarr1.getJSONObject(j).getInt("STICKER_ID");
									String sName = jarr1.getJSONObject(j).getString("STICKER_NAME");
									String sDesc = jarr1.getJSONObject(j).getString("DESCRIPTION");
									String sPath = jarr1.getJSONObject(j).getString("FILE_PATH");
									StickerData sd = new StickerData(sId, cId, sName, sDesc, sPath);
									sd.setIsDownloaded("true");
									dbHelper.insertSticker(sd); 

									//Saving stickers image each and every sticker
									if (sPath != null && !TextUtils.isEmpty(sPath)) {
										// The target path is the root path, a slash and FILE_PATH,
										// so "s/a.png" under root R becomes R/s/a.png.
										String save_filePath = rootpath + "/" + sPath; 
										File file = new File(save_filePath);

										String filePath = file.getParent();
										File savedfilePath = new File(filePath);
										// An empty root path falls back to the filesystem root as
										// the containment folder.
										File rootFolder = TextUtils.isEmpty(rootpath) ? new File(File.separator) : new File(rootpath);
										// The download runs only when the resolved file stays
										// inside the root folder and does not yet exist, so a
										// FILE_PATH that climbs out with ".." is not written. The
										// source URL is the server base plus the same relative
										// path.
										if (isWithinFolder(rootFolder, file) && !file.exists()) {
											//if not downloaded and check
											Util.downloadFile(UandMeApplication.server + sPath, save_filePath, "image/*", mContext, false);

										}
									}
								}//end of j loop
							}
							else
							{
								// This branch handles categories not marked default whose
								// FREE_PAID is anything other than "purchased", in any case.
								if(!freePaid.equalsIgnoreCase("purchased"))
								{//Free and paid categories

									// Built with "false" in the two trailing flags, where default
									// and purchased categories pass "true".
									CategoryData cd = new CategoryData(cId, cName, cDesc, cPath, sCount, cBanner, freePaid, cost, "false","false");

									cd.setIsNew(isnew);
									ArrayList<String> cidsList = dbHelper.getStickerCategoryIDs(); 
									for (int j = 0; j < cidsList.size(); j++) { 
										if(cidsList.get(j).equals(cId)){
											//Already available
											return;
										}
									}

									// Same count-and-size label as for default categories.
									cd.setStickerSizeInfo(count+" stickers, "+size);

									// Stamped with the pattern year-month-day hour:minute:second,
									// formatted in the formatter's default time zone.
									String dateinUTCformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
									cd.setInsertedDate(dateinUTCformat);

									// Unlike the default case, this insert is not wrapped, so a
									// failure here ends the whole parse through the outer catch.
									dbHelper.insertCategory(cd);

									JSONArray jarr1 = jarr.getJSONObject(i).getJSONArray("STICKERS_LIST");

									// Stickers here are stored without the downloaded mark, and no
									// image is fetched.
									for (int j = 0; j < jarr1.length(); j++) {
										int sId = jarr1.getJSONObject(j).getInt("STICKER_ID");
										String sName = jarr1.getJSONObject(j).getString("STICKER_NAME");
										String sDesc = jarr1.getJSONObject(j).getString("DESCRIPTION");
										String sPath = jarr1.getJSONObject(j).getString("FILE_PATH");
										StickerData sd = new StickerData(sId, cId, sName, sDesc, sPath);
										dbHelper.insertSticker(sd);
									}

								}else{//Categories are Purchased Already...
									// For purchased categories, download and check are set to
									// "false" and update to "true", and the sticker-category row
									// is removed before the category and its stickers are
									// inserted.
									CategoryData cd = new CategoryData(cId, cName, cDesc, cPath, sCount, cBanner, freePaid, cost, "true","true");
									cd.setStickerSizeInfo(count+" stickers, "+size);
									dbHelper.updateCategoryByIDDownloadValue(cId, "false");
									dbHelper.updateCategoryByIDWithCheckValue(cId, "false");
									dbHelper.updateCategoryByIDWithUpdateValue(cId, "true");
									dbHelper.deleteStickerCategoryID(""+cId);
									dbHelper.insertCategory(cd);

									JSONArray jarr1 = jarr.getJSONObject(i).getJSONArray("STICKERS_LIST");

									for (int j = 0; j < jarr1.length(); j++) {
										int sId = jarr1.getJSONObject(j).getInt("STICKER_ID");
										String sName = jarr1.getJSONObject(j).getString("STICKER_NAME");
										String sDesc = jarr1.getJSONObject(j).getString("DESCRIPTION");
										String sPath = jarr1.getJSONObject(j).getString("FILE_PATH");
										StickerData sd = new StickerData(sId, cId, sName, sDesc, sPath);
										dbHelper.insertSticker(sd);
									}

								}
							}//end of else

						}//end of i loop
					}//end if

					// Groups are handled inside their own try, so an error here drops the
					// remaining groups but still lets nearby users and channels run.
					if(rootObj.has("Groups")){

						try 
						{
							// optJSONArray yields null when the value is absent or not an array,
							// and the length check then skips the section.
							JSONArray json = rootObj.optJSONArray("Groups");

							if(json != null && json.length()>0){

								for (int i = 0; i < json.length(); i++) {
									// Collects the numbers of every member flagged IsAdmin for
									// this group.
									List<String> multiAdminNos = new ArrayList<>();
									JSONObject json_data = json.getJSONObject(i);

									// The string is passed to insertIntoDb, and the boolean
									// decides whether the group is later flagged as CRM.
									String isCRMGroup = null;
									//To Seperate CRM and normal groups
									boolean isCMRGroup = false;
									// The group is stored as not created ("0") unless the user
									// turns out to be the admin; joined is always "1".
									String g_created = "0";
									String g_joined = "1";
									if(json_data.has("GROUP_TYPE"))
									{
										try
										{
											String groupType = json_data.getString("GROUP_TYPE");
											// Only the exact, case-sensitive value "client" marks
											// a CRM group.
											if(groupType != null && groupType.equals("client"))
											{
												isCMRGroup = true;
												isCRMGroup = "CRMGROUP";
											}
										}
										catch(Exception ex)
										{
											ex.printStackTrace();
										}
									}
									// These keys are required: a missing one throws, and the
									// groups catch below ends processing of this and all later
									// groups.
									String groupName = json_data.getString("GROUP_NAME");
									String groupPhoto = json_data.getString("GROUP_ICON");
									// Relative icon paths are turned into full URLs by prefixing
									// the server base; an empty value stays empty.
									if(groupPhoto != null && !TextUtils.isEmpty(groupPhoto))
									{
										groupPhoto = UandMeApplication.server + groupPhoto;
									}
									String createdDateOnServer = json_data.getString("CREATED_DATE");
									String groupId = json_data.getString("GROUP_ID");
									String adminMobileNo = json_data.getString("ADMIN_CONTACT_NO");
									// Numbers are compared ignoring case, so the user counts as
									// creator when listed as ADMIN_CONTACT_NO.
									if (master_number != null && adminMobileNo != null) {
										if (adminMobileNo.equalsIgnoreCase(master_number)) {
											//If current user is admin, then save created group as true, 1 means true
											g_created = "1";
										}
									}
									String adminImei = json_data.getString("ADMIN_IMEINO");
									String adminSimno = json_data.getString("ADMIN_SIMNO");
									String adminCountryCode = json_data.getString("ADMIN_COUNTRY_CODE");
									JSONArray jobArray = json_data.getJSONArray("GROUP_MEMBERS");
									String numbers = null;
									String users = null;
									String imeis = null;
									String g_id = groupId;
									String g_photo = groupPhoto;
									boolean isFirst = true;
									// A group with an empty member list leaves numbers and imeis
									// null, and the group is not saved below.
									if (jobArray != null && jobArray.length() > 0) {

										for (int j = 0; j < jobArray.length(); j++) {
											JSONObject jsonObj2 = jobArray.getJSONObject(j);
											String countryCode = jsonObj2.getString("MEBMER_COUNTRY_CODE");
											String member_contactNo = jsonObj2.getString("MEMBER_CONTACT_NO");

											String member_image = jsonObj2.getString("MEMBER_PROFILE_PIC");
											if(member_image != null && !TextUtils.isEmpty(member_image))
											{
												member_image = UandMeApplication.server + member_image;
											}
											//Checking Admin
											boolean isAdmin = false;
											// IsAdmin is optional and defaults to false; admin
											// numbers are collected even when the contact number
											// is empty.
											if(jsonObj2.has("IsAdmin"))
											{
												isAdmin = jsonObj2.getBoolean("IsAdmin");

												if(isAdmin)
												{
													multiAdminNos.add(member_contactNo);
												}

											}

											String memberStatus = jsonObj2.getString("MEMBER_STATUS");
											String memberStatusMesg = jsonObj2.getString("MEMBER_CUSTOM_MESSAGE");
											// Members with an empty contact number are skipped, so
											// they appear neither in the joined lists nor as
											// contacts.
											if (member_contactNo != null && !TextUtils.isEmpty(member_contactNo)) {
												String member_imei = jsonObj2.getString("MEMBER_IMEI_NO");
												if (member_imei == null) {
													member_imei = "0";
												}
												String member_simNo = jsonObj2.getString("MEMBER_SIM_NO");
												String member_name = null;
												//for local contacts binding,
												//if user exists in local contacts, no need to insert, other wise insert the contact info and add member

												if (master_number != null && member_contactNo.equalsIgnoreCase(master_number)) {
													member_name = "You";
													if (isAdmin) {
														g_created = "1";
														adminImei = master_imei;
	
														adminMobileNo = master_number;
													}
												} else {
													// Known local contacts keep their saved name,
													// falling back to the server name when it is empty;
													// unknown numbers are inserted as RECOMMENDED
													// contacts.
													ContactData mContactData = dbHelper.getContactByNumber(member_contactNo);
													if (mContactData != null) {
														String name = mContactData.getName();
														if (name != null && !TextUtils.isEmpty(name)) {
															member_name = name;
														} else {
															member_name = jsonObj2.getString("MEMBER_USER_NAME");
														}
													} else {
														member_name = jsonObj2.getString("MEMBER_USER_NAME");
														String DOB = jsonObj2.getString("DOB");
														String PrivacyLastseen = jsonObj2.getString("PrivacyLastseen");
														String SHOW_BIRTHDAY = jsonObj2.getString("SHOW_BIRTHDAY");
														String SHOW_LOCATION = jsonObj2.getString("SHOW_LOCATION");
														String PrivacyProfilePic = jsonObj2.getString("PrivacyProfilePic");
														String PrivacyStatus = jsonObj2.getString("PrivacyStatus");
														
														String memberPlatform = "Android";
														// Platform defaults to "Android" when the member
														// carries no MEMBER_PLATFORM.
														if(jsonObj2.has("MEMBER_PLATFORM"))
														{
															memberPlatform =  jsonObj2.getString("MEMBER_PLATFORM");	
														}

														// The contact key is IMEI, a slash and the number,
														// the same form used for the group admin key.
														ContactData contactData = new ContactData(0, member_name, member_contactNo, "", countryCode, null, DOB,
																member_imei + "/" + member_contactNo, 0, member_image, memberStatusMesg, ContactStatus.RECOMMENDED.toString(),
																"0,0", null, member_contactNo, SHOW_LOCATION, SHOW_BIRTHDAY, PrivacyLastseen, PrivacyProfilePic,memberPlatform ,0, PrivacyStatus);
														dbHelper.insertOrUpdateContact(contactData);
													}
												}
												// The three lists stay index-aligned: two members
												// give imeis "i1,i2" and numbers "n1,n2", with users
												// joined by comma and space, e.g. "You, X".
												if (isFirst) {
													imeis = member_imei;
													numbers = member_contactNo;
													users = member_name;
													isFirst = false;
												} else {
													imeis = imeis + "," + member_imei;
													numbers = numbers + "," + member_contactNo;
													users = users + ", " + member_name;
												}
											}
										}
									}
									// A group is saved only when it has an id and at least one
									// member with a number.
									if (g_id != null && !TextUtils.isEmpty(g_id) && numbers != null && imeis != null) {

										// The admin key is built as adminImei/adminMobileNo, with
										// the values possibly replaced above when the user is an
										// admin.
										GroupData groupData = new GroupData(g_id, groupName, g_photo, imeis , users, numbers, g_created, g_joined,
												adminImei +"/"+ adminMobileNo, "false", "",createdDateOnServer, false);


										String multiAdmin = Util.convertToString(multiAdminNos);
										groupData.setMultiAdminNos(multiAdmin);

										long time = System.currentTimeMillis();
										insertIntoDb(mContext, groupData, time, isCRMGroup);
										//To UpdateGroup As CRM Group
										if (isCMRGroup)
										{
											// Runs after insertIntoDb, so the group row exists
											// before it is flagged as CRM.
											UandMeApplication.getDBInstance(mContext).updateGroupAsCRM(groupId);
										}
									}

									// The chat list is refreshed once, after the last group, not
									// after each group; if an earlier group throws, this refresh
									// is skipped.
									if(i==json.length()-1)
										Util.broadcastUIIntentChatList(mContext, "", 0, null, OperationType.ADD_TEXT_MSG_CHATLIST);
								}//end of for loop
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}//If groups check


					//people near by users

					if(rootObj.has("PeopleNearByUsers"))
					{
						// No own try here: a failure aborts the parse through the outer catch,
						// skipping channels and setting the flag false.
						JSONArray json = rootObj.getJSONArray("PeopleNearByUsers");
						if(json != null && json.length()>0){

							for (int i = 0; i < json.length(); i++) {

								JSONObject jObj = json.getJSONObject(i);

								String CountryCode = jObj.getString("CountryCode");
								String ImeiNo = jObj.getString("ImeiNo");
								String MobileNo = jObj.getString("MobileNo");
								
								String PrivacyLastseen = jObj.getString("PrivacyLastseen");
								String PrivacyProfilePic = jObj.getString("PrivacyProfilePic");
								String PrivacyStatus = jObj.getString("PrivacyStatus");
								
								String ProfilePic = jObj.getString("ProfilePic");
								if(ProfilePic != null && !TextUtils.isEmpty(ProfilePic))
								{
									// A relative picture path becomes a full URL.
									ProfilePic = UandMeApplication.server + ProfilePic;
								}
								String UserName = jObj.getString("UserName");

								// Nearby users are stored as RECOMMENDED contacts with location
								// and birthday visibility "On".
								ContactData contactData = new ContactData(0, UserName, MobileNo, "", CountryCode,
										null, "", ImeiNo + "/" + MobileNo, 
										0, ProfilePic, "", ContactStatus.RECOMMENDED.toString(),"0,0",
										null, MobileNo, "On", "On", PrivacyLastseen, PrivacyProfilePic,"Android" ,0, PrivacyStatus);


								dbHelper.insertOrUpdateContact(contactData);



								long time = System.currentTimeMillis();
								// Each nearby user gets an opening chat row: the current time as
								// id, a fixed prompt text, type CHAT_NEARBY, status SENT and the
								// user as sender.
								ChatData mChatData = new ChatData(time, 
										ImeiNo + "/"+ MobileNo, 
										"Start chatting with your friend now!", 
										DateUtil.currentGMTDateString(), 
										ChatType.CHAT_NEARBY.toString(),
										MediaType.CHANNEL_USERS.toString(),
										1, 1, 0, 0, 0, MessageStatus.SENT.toString(), 
										MethodHelper.getMasterContact(UandMeApplication.mInstance), 
										"", "", 0, 0, "",false); 
								// The chat row must be inserted before the overview is built from
								// it for the chat list.
								dbHelper.insertChat(mChatData);



								ChatOverview chatoverview = MethodHelper.buildChatOverview(mChatData, dbHelper);
								UandMeApplication.getDBInstance(UandMeApplication.mInstance).insertChatListData(chatoverview);
							}


							//chatlist broadcast..
							Util.broadcastUIIntentChatList(mContext, "", 0, null, OperationType.ADD_TEXT_MSG_CHATLIST);
						}
					}

					//Channels Info
					try
					{
						// Channels have their own try, so a failure here still reaches the final
						// status update.
						if(rootObj.has("Channels"))
						{
							JSONArray channels_maillist = rootObj.optJSONArray("Channels");

							if(channels_maillist != null && channels_maillist.length()>0)
							{
								// Each entry is a client whose id, code, logo and name are copied
								// onto every one of its channels.
								for (int data = 0; data < channels_maillist.length(); data++) 
								{
									JSONObject jObj = channels_maillist.getJSONObject(data);

									//For clientinfo
									String ClientId = jObj.getString("ClientId");
									String ClientCode = jObj.getString("ClientCode");
									String ClientLogo = jObj.getString("ClientLogo");
									String ClientName = jObj.getString("ClientName");

									JSONArray channelsinfo = jObj.getJSONArray("ChannelInfo");

									for (int i = 0; i < channelsinfo.length(); i++) 
									{
										JSONObject sessionsobject = channelsinfo.getJSONObject(i);

										//for Channelinfo from channel json array

										Channelinfo item = new Channelinfo();

										String ChannelDescription = sessionsobject.getString("ChannelDescription");
										String ChannelId = sessionsobject.getString("ChannelId");
										String ChannelTopic = sessionsobject.getString("ChannelTopic");
										String ChannelName = sessionsobject.getString("ChannelName"); 
										String CreatedDate = sessionsobject.getString("CreatedDate"); 
										String IsJoined = sessionsobject.getString("IsJoined"); 
										String Logo = sessionsobject.getString("Logo"); 
										String JoinedDate = sessionsobject.getString("JoinedDate"); 
										String CreatedBy = sessionsobject.getString("CreatedBy"); 
										String IsAdmin = sessionsobject.getString("IsAdmin"); 

										item.setChannelDescription(ChannelDescription);
										item.setChannelId(ChannelId);
										item.setChannelTopic(ChannelTopic);
										item.setChannelName(ChannelName);
										item.setCreatedDate(CreatedDate);
										item.setIsJoined(IsJoined);
										item.setJoineddate(JoinedDate);
										item.setCreatedBy(CreatedBy);
										// Only "true", in any case, sets admin to 1; any other
										// value leaves the model's default.
										if(IsAdmin.equalsIgnoreCase("true"))
											item.setIsAdmin(1);

										// Logos get the server prefix only when non-empty.
										if(!TextUtils.isEmpty(Logo))
											Logo = UandMeApplication.server + Logo;
										item.setLogo(Logo);

										//for clientInfo from client list
										item.setClientId(ClientId);
										item.setClientCode(ClientCode);
										if(!TextUtils.isEmpty(ClientLogo))
											ClientLogo = UandMeApplication.server + ClientLogo;
										item.setClientLogo(ClientLogo);
										item.setClientName(ClientName);

										// The channel row is stored first; the members are then
										// recorded as contacts tagged with the channel topic.
										dbHelper.insertChannelInfo(item);

										//for intserting into contacts Db 
										intsertIntoContactDB(mContext,ChannelTopic,sessionsobject);

									}
									//After inserting into Db refresh the channels list

									Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshchannelslist");
									// The refresh is broadcast once per client, after all of that
									// client's channels are stored.
									UandMeApplication.mInstance.sendBroadcast(refreshstatus);

								}

								// The channels flag is saved once, after every client has been
								// processed.
								Util.saveChannelstatus("channels", true, UandMeApplication.mInstance);


							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}


					// This is reached even when the groups or channels sections swallowed an
					// error, so true here does not mean every section succeeded.
					MethodHelper.saveGetInvolvedGroupStatus(mContext, true);
				}
				else
				{
					// An empty reply object also counts as success.
					MethodHelper.saveGetInvolvedGroupStatus(mContext, true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors reset the flag so the fetch can be treated as not done.
			MethodHelper.saveGetInvolvedGroupStatus(mContext, false);
			
		}
		catch (Exception e) {
			e.printStackTrace();
			MethodHelper.saveGetInvolvedGroupStatus(mContext, false);
		}
	}



	/**
	 * Adds a trailing separator to the canonical folder path before the prefix test, so
	 * "/a/app/s.png" passes for folder "/a/app" while "/a/app2/x" and "/a/app/../x" (which
	 * resolves to "/a/x") fail. An IOException counts as outside.
	 */
	private boolean isWithinFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator)) {
				folderPath = folderPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Saves the group to the local DB and subscribes to its topic if the user is registered.
	 * @param context
	 * @param groupData
	 * @param time
	 * @param isCRMGroup
	 */
	private void insertIntoDb(Context context, GroupData groupData, long time, String isCRMGroup) {
		// Inserts or updates the group, then subscribes to the MQTT topic "Group/" plus the id
		// only for registered users; errors are swallowed so the caller's loop goes on.
		try {
			String groupId = groupData.getGroupid();
			UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);

			dbHelper.insertOrUpdateGroup(groupData);

			if (MethodHelper.isUserRegistered(context))
				MqttServiceDelegate.subscribe(context, "Group/" + groupId);

		}catch ( Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a channel's Members as contacts: existing numbers only get the channel topic added,
	 * and new numbers are inserted as RECOMMENDED first. All five member keys are required, since
	 * a missing key throws and ends the loop for the remaining members.
	 */
	private void intsertIntoContactDB(Context context, String Channeltopic, JSONObject mContactNumbers){

		try
		{
			UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
			if (Channeltopic != null && mContactNumbers != null && mContactNumbers.length()>0)
			{

				if(mContactNumbers.has("Members"))
				{
					JSONArray jobArray = mContactNumbers.getJSONArray("Members");
					if (jobArray != null && jobArray.length() > 0) 
					{

						for (int i = 0; i < jobArray.length(); i++) 
						{
							JSONObject jsonObj2 = jobArray.getJSONObject(i);
							if(jsonObj2 !=null && jsonObj2.length() >0)
							{
								String countryCode = jsonObj2.getString("CountryCode");
								String imeiNo = jsonObj2.getString("ImeiNo");
								String mobileNo = jsonObj2.getString("MobileNo");
								String profilePic = jsonObj2.getString("ProfilePic");
								String userName = jsonObj2.getString("UserName");

								if (mobileNo != null && !TextUtils.isEmpty(mobileNo)) 
								{
									ContactData contactData = dbHelper.getContactByNumber(mobileNo);
									if(contactData !=null)
									{
										dbHelper.updateContactChannelids(mobileNo, Channeltopic,false);
									}
									else
									{
										//insert into contactDB
										String contactStatus = ContactStatus.RECOMMENDED.toString();
										ContactData mcontactData = new ContactData(0, userName, mobileNo, "", countryCode,
												"","", imeiNo  + "/"+ mobileNo, 
												0, profilePic, "", contactStatus,"",
												null,mobileNo, "on", "off", 
												"on", "on","Android" ,0, "");
										dbHelper.insertContact(mcontactData);
										dbHelper.updateContactChannelids(mobileNo, Channeltopic,false);
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception ex){

			ex.printStackTrace();
		}
	}


	/**
	 * Spherical law of cosines gives the central angle in degrees, and each degree is 60 nautical
	 * miles, i.e. 69.09 statute miles or 111.19 km. Points one degree of latitude apart on the
	 * same meridian give 111.
	 */
	public  int distance(double lat1, double lon1, double lat2, double lon2)
	{


		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		dist = dist * 1.609344;

		// The cast truncates rather than rounds, so 111.9 km returns 111.
		int d = (int) dist;
		return (d);
	}

	/*:::	This function converts decimal degrees to radians						 :*/

	private double deg2rad(double deg) 
	{ 
		return (deg * Math.PI / 180.0); 
	}
	/*:::	This function converts radians to decimal degrees						 :*/

	private double rad2deg(double rad) 
	{

		return (rad * 180.0 / Math.PI); 
	}


	/**
	 * Returns "lat,lng" from the first geocoding result, "0,0" when the request or JSON parsing
	 * fails, and null when reading the body or decoding UTF-8 fails.
	 */
	public String getInputStreamFromUrl(String locationStr) {
		String latlang = "0,0";
		HttpClient httpclient = null;
		try
		{
			// Only spaces are encoded, so an address such as "Main St" is sent as "Main%20St".
			locationStr = locationStr.replace(" ","%20");
			String url2 = "http://maps.googleapis.com/maps/api/geocode/json?address="+locationStr+"&sensor=true";	

			httpclient = new DefaultHttpClient();
			HttpResponse httpresponse = httpclient.execute(new HttpGet(url2));

			InputStream reader;

			try {
				reader = httpresponse.getEntity().getContent();
			} catch (IllegalStateException e1) {

				e1.printStackTrace();
				return null;
			} catch (IOException e1) {

				e1.printStackTrace();
				return null;
			} 
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			//Read the response in bytes
			byte[] data = new byte[16384];
			int nRead;
			long startTime = System.nanoTime();


			try {
				while ((nRead = reader.read(data, 0, data.length)) != -1) {
					buffer.write(data, 0, nRead);
				}
				buffer.flush();
			} catch (IOException e1) {

				e1.printStackTrace();
				return null;
			}
			byte[] downloadedData = buffer.toByteArray();
			long estimatedTime = System.nanoTime() - startTime;

			String result = null;
			try {
				result = new String (downloadedData, "UTF-8");


			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			JSONObject lastjsonObject = new JSONObject(result);

			if(lastjsonObject !=null && lastjsonObject.length() >0)
			{
				JSONArray resultarray = lastjsonObject.getJSONArray("results");
				// Only the first match is used; an empty results array throws and yields "0,0".
				JSONObject innerobj = resultarray.getJSONObject(0); 
				JSONObject geometryobj = innerobj.getJSONObject("geometry");
				JSONObject locationobj = geometryobj.getJSONObject("location");

				String latitude =locationobj.getString("lat");

				String longitude=locationobj.getString("lng");
				latlang=latitude+","+longitude;
			}
		}
		catch(Exception ex)
		{
			latlang = "0,0";
		}
		finally
		{
			if (httpclient != null) {
				// Runs on every path, including the early null returns, so the connection manager
				// is always shut down.
				httpclient.getConnectionManager().shutdown();
			}
		}


		return latlang;

	}

	//
	//Rest Call for getting the archived contacts of login user
	//

	private void getArchivedContacts(Context mContext)
	{
		// Requests "GetArchivedContacts" and, only when Status is "Success" in any case, restores
		// archived chats. Each group id or contact without an existing chat-list entry gets an
		// empty CLEAR_CHAT row, a chat-list entry and the archived mark.
		try 
		{

			JSONObject object = new JSONObject();
			object.put("ClientCode", "LETCHAT");
			object.put("ImeiNo", MethodHelper.getIMEI(mContext));
			object.put("MobileNo", MethodHelper.getMasterContact(mContext));			
			String result = MethodHelper.getServiceResponseForContacts(object, "GetArchivedContacts");
			if (result != null && !TextUtils.isEmpty(result)) 
			{
				try{
					// Parse errors in the reply are caught here and do not change the flag.
					JSONObject rootObj = new JSONObject(result);
					if(rootObj != null){
						if (rootObj.length() >0 ) {

							UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);


							//Check the status here
							String status = "";
							if(rootObj.has("Status"))
							{
								status = rootObj.getString("Status");

								if(status != null && status.equalsIgnoreCase("Success"))
								{

									//Insertind into Archived contact data

									if(rootObj.has("GroupIds"))
									{
										try 
										{
											JSONArray json = rootObj.optJSONArray("GroupIds");

											if(json != null && json.length()>0){

												for (int i = 0; i < json.length(); i++) {
													// GroupIds holds plain strings, each used directly
													// as the chat id.
													String  number = json.getString(i);

													try 
													{
														// Chats that already have a chat-list entry are left
														// as they are, so repeated runs add no duplicates.
														if(!dbHelper.isChatOverViewExists(number))
														{

															//Insert into ChatLIs and mark the chat as Archieve Status		
															Long messageid = System.currentTimeMillis();
															String dateTime = DateUtil.currentGMTDateString();
															ChatData mChatData = new ChatData(messageid, number, "", 
																	dateTime,
																	ChatType.CHAT_GROUP.toString(), MediaType.CLEAR_CHAT.toString(),
																	1, 1, 0, 0, 0, MessageStatus.DELIVERED.toString(), "", "", "", 0, 0, "", false);
															dbHelper.insertChat(mChatData);
															ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData, dbHelper);
															// The archived mark is set only when an overview
															// could be built.
															if (chatOverview != null) {
																dbHelper.insertChatListData(chatOverview);
																dbHelper.updateChatArchieveStatus(number, true,chatOverview.getChatType());
															}
														}

													}
													catch(Exception ex)
													{

													}
												}
											}
										}
										catch (Exception e) 
										{
											e.printStackTrace();
										}
									}//If groups check

									if(rootObj.has("Contacts"))
									{
										try{
											JSONArray json = rootObj.optJSONArray("Contacts");

											if(json != null && json.length()>0){

												for (int i = 0; i < json.length(); i++) {
													JSONObject json_data = json.getJSONObject(i);

													String number = json_data.getString("MobileNo");
													if(number !=null && !TextUtils.isEmpty(number))
													{
														// Contacts unknown locally, or without an id, are
														// skipped; the chat row is keyed by that id.
														String  uandme = dbHelper.getContactUandmeId(number);

														if(uandme !=null && !TextUtils.isEmpty(uandme) )
														{
															try{
																// Errors for one contact are swallowed so the others
																// are still processed.
																if(!dbHelper.isChatOverViewExists(number))
																{

																	//Insert into ChatLIs and mark the chat as Archieve Status		
																	Long messageid = System.currentTimeMillis();
																	String dateTime = DateUtil.currentGMTDateString();
																	ChatData mChatData = new ChatData(messageid, uandme, "", 
																			dateTime,
																			ChatType.CHAT_SINGLE.toString(), MediaType.CLEAR_CHAT.toString(),
																			1, 1, 0, 0, 0, MessageStatus.DELIVERED.toString(), "", "", "", 0, 0, "", false);
																	dbHelper.insertChat(mChatData);
																	ChatOverview chatOverview = MethodHelper.buildChatOverview(mChatData, dbHelper);
																	if (chatOverview != null) {
																		dbHelper.insertChatListData(chatOverview);
																		dbHelper.updateChatArchieveStatus(number, true,chatOverview.getChatType());
																	}
																}
															}catch(Exception ex)
															{

															}
														}
													}

												}//end of for loop

											}
										}
										catch(Exception ex)
										{
											ex.printStackTrace();
										}

									}//end of if
								}
							}//end of if status
						}
					}
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Only failures outside the inner try, such as building the request or calling the
			// service, reset the flag.
			MethodHelper.saveGetInvolvedGroupStatus(mContext, false);
		}

	}

}

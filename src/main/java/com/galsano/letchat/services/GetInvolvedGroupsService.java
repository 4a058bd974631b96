/*
 * Fetches the user's groups, nearby users, channels and events from a remote service in one
 * request and stores them in the local database. It runs on the IntentService worker thread. A
 * JSON request built from the device's stored identity goes to getInvolvedGroups, and the response
 * text goes to parseResponse, which handles the sections "Groups", "PeopleNearByUsers", "Channels"
 * and "Events" in that order, saving rows through UandMeDbHelper. Broadcasts tell screens to
 * reload as sections finish, and a final "loadgroups" broadcast is sent once parsing ends or
 * fails. The distance helpers and the geocoding download are called only from the event-distance
 * step.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.GooglePlaces;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.Channelinfo;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.EventInvitedUsers;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.MyEventsItem;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService, queued intents are handled one at a time on a single background thread, so
 * the network and database work here never runs on the UI thread.
 */
public class GetInvolvedGroupsService extends IntentService {

	/**
	 * Set when an intent is handled; the helper methods take their own Context parameter of the
	 * same name, which shadows this field inside them.
	 */
	private  Context mContext;

	public GetInvolvedGroupsService() {
		super("GetInvolvedGroupsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		mContext = this;
		// With no network, nothing is fetched and the "loadgroups" broadcast is not sent either,
		// because that broadcast lives inside getInvolvedGroups.
		if (Util.isNetworkAvailable(mContext))
			getInvolvedGroups(mContext);


	}

	/**
	 * Builds the request from the stored country code, short name, IMEI and mobile number, sends
	 * it synchronously to the "GetUserInvolvedData" operation, and hands any non-empty reply to
	 * parseResponse.
	 */
	private void getInvolvedGroups(Context mContext) {


		try {

			JSONObject postdata = new JSONObject();

			postdata.put("ClientCode", "LETCHAT");
			postdata.put("CountryCode", MethodHelper.getMasterCountryCode(mContext));
			postdata.put("CountryShortName", MethodHelper.getCountryShortName(mContext));
			postdata.put("ImeiNo", MethodHelper.getIMEI(mContext));
			postdata.put("MobileNo", MethodHelper.getMasterContact(mContext));

			// Blocks the worker thread until the service replies; a thrown exception skips parsing
			// but still reaches the finally block.
			String result  = MethodHelper.getServiceResponseForContacts(postdata, "GetUserInvolvedData");

			// A null or empty reply skips parsing, so the saved fetch status is left unchanged.
			if(result !=null && !TextUtils.isEmpty(result))

			parseResponse(result, mContext);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Sent from finally so listeners are told even when building the request, the call or
			// parsing throws.
			Intent in_loadGroups = new Intent("loadgroups");
			mContext.getApplicationContext().sendBroadcast(in_loadGroups);
		}
	}

	/**
	 * Groups, Channels and Events each sit in their own try block, so a bad entry there stops only
	 * that section. PeopleNearByUsers has no inner try, so a failure in it jumps to the outer
	 * catch and skips Channels, Events and the status save. A reply that is an empty object still
	 * marks the fetch as done.
	 */
	private void parseResponse(String result,Context mContext) {

		try {

			JSONObject job = new JSONObject(result);

			if (job != null) {
				if (job.length() > 0) {
					// Read once so every member and admin comparison below uses the same device
					// identity.
					final String masterNumber = MethodHelper.getMasterContact(mContext);
					final String masterImei = MethodHelper.getIMEI(mContext);
					UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(mContext);

					if (job.has("Groups")) {
						try {

							JSONArray jsonMainNode = job.optJSONArray("Groups");
							if (jsonMainNode != null) {

								if (jsonMainNode.length() > 0) {
									for (int j = 0; j < jsonMainNode.length(); j++) {

										// Collects the numbers of members flagged IsAdmin for this
										// group only; it is rebuilt for each group.
										List<String> multiAdminNos = new ArrayList<String>();
										JSONObject jsonObject = jsonMainNode.getJSONObject(j);

										boolean isCRM = false;
										String crmGroup = null;

										// Each group starts as joined ("1") and not administered
										// by this user ("0"); the member loop may switch isAdmin
										// to "1".
										String groupId = null, groupName = null, groupIcon = null, admin_no = null, admin_imei = null, adminnames = null, createdDate = null, isjoined = "1", isAdmin = "0", numbers = null, imei = null, mName = null;


										// GROUP_TYPE is optional, and errors reading it are
										// swallowed so the group is still stored as an ordinary
										// group.
										try {
											if (jsonObject.has("GROUP_TYPE")) {
												String groupType = null;

												groupType = jsonObject.getString("GROUP_TYPE");
												if (groupType != null && groupType.equals("client")) {

													isCRM = true;

													if (isCRM) {
														crmGroup = "CRMGROUP";
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										// These getString calls throw when a key is missing, which
										// ends the whole Groups loop at the outer catch and skips
										// the rest of the groups.
										groupName = jsonObject.getString("GROUP_NAME");
										groupIcon = jsonObject.getString("GROUP_ICON");

										if (groupIcon != null && !TextUtils.isEmpty(groupIcon)) {
											// Relative icon paths from the server become absolute
											// URLs; an empty icon stays empty.
											groupIcon = UandMeApplication.server + groupIcon;
										}

										createdDate = jsonObject.getString("CREATED_DATE");

										groupId = jsonObject.getString("GROUP_ID");

										admin_no = jsonObject.getString("ADMIN_CONTACT_NO");

										// The compare ignores case, so the user is the admin when
										// the group's admin number matches the stored master
										// number.
										if (masterNumber != null && admin_no != null && admin_no.equalsIgnoreCase(masterNumber)) {
											isAdmin = "1";
										}
										admin_imei = jsonObject.getString("ADMIN_IMEINO");
										jsonObject.getString("ADMIN_SIMNO");
										jsonObject.getString("ADMIN_COUNTRY_CODE");

										JSONArray jobArray = jsonObject.getJSONArray("GROUP_MEMBERS");

										// Marks the first member with a usable number, so the
										// joined lists get no leading separator.
										boolean isFirst = true;

										if (jobArray != null && jobArray.length() > 0) {
											for (int k = 0; k < jobArray.length(); k++) {


												JSONObject jsonObj2 = jobArray.getJSONObject(k);
												String mCountryCode = jsonObj2.getString("MEBMER_COUNTRY_CODE");
												String mNo = jsonObj2.getString("MEMBER_CONTACT_NO");
												String mPic = jsonObj2.getString("MEMBER_PROFILE_PIC");
												if (mPic != null && !TextUtils.isEmpty(mPic)) {
													mPic = UandMeApplication.server + mPic;
												}
												boolean mIsAdmin = false;

												// IsAdmin is optional; without it the member counts
												// as a non-admin.
												if (jsonObj2.has("IsAdmin")) {
													mIsAdmin = jsonObj2.getBoolean("IsAdmin");

													if (mIsAdmin) {
														multiAdminNos.add(mNo);
													}

												}

												jsonObj2.getString("MEMBER_STATUS");

												String mMesg = jsonObj2.getString("MEMBER_CUSTOM_MESSAGE");

												// A member with an empty number is skipped: it is
												// not saved as a contact and not added to the
												// group's imei, number or name lists.
												if (mNo != null && !TextUtils.isEmpty(mNo)) {
													String mImei = jsonObj2.getString("MEMBER_IMEI_NO");
													if (mImei == null) {
														mImei = "0";
													}
													jsonObj2.getString("MEMBER_SIM_NO");


													// the current user
													if (masterNumber != null && mNo.equalsIgnoreCase(masterNumber)) {
														mName = "You";
														if (mIsAdmin) {
															isAdmin = "1";
															admin_imei = masterImei;
															admin_no = masterNumber;

														}
													} else {

														// fetch name from contact
														ContactData mContactData = dbHelper.getContactByNumber(mNo);

														if (mContactData != null) {

															mName = mContactData.getName();

															if (mName == null || TextUtils.isEmpty(mName)) {
																mName = jsonObj2.getString("MEMBER_USER_NAME");
															}

														} else {

															// An unknown member is saved as a RECOMMENDED
															// contact with the server's privacy flags. Its id is
															// "imei/number", and its platform is "Android"
															// unless MEMBER_PLATFORM is given.
															mName = jsonObj2.getString("MEMBER_USER_NAME");

															String mDob = jsonObj2.getString("DOB");
															String showLastSeen = jsonObj2.getString("PrivacyLastseen");
															String showBDay = jsonObj2.getString("SHOW_BIRTHDAY");
															String showloc = jsonObj2.getString("SHOW_LOCATION");

															String showProfilePic = jsonObj2.getString("PrivacyProfilePic");
															String showStatus = jsonObj2.getString("PrivacyStatus");

															String mDevice = "Android";

															if (jsonObj2.has("MEMBER_PLATFORM"))
																mDevice = jsonObj2.getString("MEMBER_PLATFORM");

															ContactData mcontact = new ContactData(0L, mName, mNo, "", mCountryCode, null, mDob, mImei + "/" + mNo,
																	0, mPic, mMesg, ContactStatus.RECOMMENDED.toString(),
																	"0,0", null, mNo, showloc, showBDay, showLastSeen, showProfilePic, mDevice, 0, showStatus);

															dbHelper.insertOrUpdateContact(mcontact);

														}

													}

													// Builds three parallel lists. With members (imei
													// 11, no 555, name You) and (imei 22, no 666, name
													// Ann), the result is imei "11,22", numbers
													// "555,666" and names "You, Ann"; the names are
													// joined with ", " and the others with ",".
													if (isFirst) {

														imei = mImei;
														numbers = mNo;
														adminnames = mName;
														isFirst = false;

													} else {
														imei += "," + mImei;
														numbers += "," + mNo;
														adminnames += ", " + mName;
													}

												}
											}
										}

										// A group is saved only with a non-empty id and at least
										// one member that has a number; otherwise numbers and imei
										// are still null and the group is dropped.
										if (groupId != null && !TextUtils.isEmpty(groupId) && numbers != null && imei != null) {
											// The owner is stored as "imei/number", the same form
											// used for contact ids elsewhere in this class.
											GroupData groupData = new GroupData(groupId, groupName, groupIcon, imei, adminnames, numbers, isAdmin, isjoined, admin_imei + "/" + admin_no, "false", "", createdDate, false);
											String multiAminnos = Util.convertToString(multiAdminNos);

											groupData.setMultiAdminNos(multiAminnos);

											final long tsLong = System.currentTimeMillis();

											// Saves or updates the group and subscribes to its
											// MQTT topic; CRM groups are then flagged in a
											// separate update.
											insertIntoDb(mContext, groupData, tsLong, crmGroup);

											if (isCRM) {
												// if group for CRM, updated database
												UandMeApplication.getDBInstance(mContext).updateGroupAsCRM(groupId);
											}
										}

										// Sent once, after the last group, so the chat list
										// reloads a single time; it is not sent if an exception
										// ends the loop early.
										if (j == jsonMainNode.length() - 1) {
											Util.broadcastUIIntentChatList(mContext, "", 0L, null, OperationType.ADD_TEXT_MSG_CHATLIST);
										}
									}
								}
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					// Each nearby user becomes a RECOMMENDED contact plus a starter chat message,
					// and a chat-list overview row is built from that message. The chat list is
					// refreshed once after the loop.
					if (job.has("PeopleNearByUsers")) {

						JSONArray nearbyList = job.getJSONArray("PeopleNearByUsers");
						if (nearbyList != null) {
							if (nearbyList.length() > 0) {
								for (int j = 0; j < nearbyList.length(); j++) {
									JSONObject jObj = nearbyList.getJSONObject(j);

									String CountryCode = jObj.getString("CountryCode");

									String ImeiNo = jObj.getString("ImeiNo");

									String MobileNo = jObj.getString("MobileNo");
									String PrivacyLastseen = jObj.getString("PrivacyLastseen");
									String PrivacyProfilePic = jObj.getString("PrivacyProfilePic");
									String PrivacyStatus = jObj.getString("PrivacyStatus");

									String ProfilePic = jObj.getString("ProfilePic");

									// Relative picture paths get the server prefix; an empty path
									// stays empty.
									if (ProfilePic != null && !TextUtils.isEmpty(ProfilePic)) {
										ProfilePic = UandMeApplication.server + ProfilePic;
									}
									String UserName = jObj.getString("UserName");

									ContactData mcontact = new ContactData(0L, UserName, MobileNo, "",
											CountryCode, null, "",
											ImeiNo + "/" + MobileNo, 0,
											ProfilePic, "", ContactStatus.RECOMMENDED.toString(),
											"0,0", null, MobileNo, "On", "On", PrivacyLastseen,
											PrivacyProfilePic, "Android", 0, PrivacyStatus);

									dbHelper.insertOrUpdateContact(mcontact);

									final long tsLong = System.currentTimeMillis();

									// The message id is the current time in milliseconds. It is
									// stored as a nearby chat with status SENT and owned by the
									// master number.
									ChatData mChatData = new ChatData(tsLong, ImeiNo + "/" + MobileNo, "Start chatting with your friend now!"
											, DateUtil.currentGMTDateString(), ChatType.CHAT_NEARBY.toString(), MediaType.CHANNEL_USERS
											.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), MethodHelper.getMasterContact(UandMeApplication.mInstance)
											, "", "", 0L, 0, "", false);

									dbHelper.insertChat(mChatData);

									// build chatoverview data
									ChatOverview chatoverview = MethodHelper
											.buildChatOverview(mChatData, dbHelper);
									UandMeApplication
											.getDBInstance(UandMeApplication.mInstance)
											.insertChatListData(chatoverview);
								}
								Util.broadcastUIIntentChatList(mContext, "", 0L, null,
										OperationType.ADD_TEXT_MSG_CHATLIST);

							}
						}
					}

					// For each client entry, every channel in its ChannelInfo array is saved with
					// the client's id, code, name and logo copied onto it. The channel's members
					// are then added as contacts tagged with the channel topic.
					if (job.has("Channels")) {
						try {

							JSONArray channels_maillist = job.optJSONArray("Channels");
							if (channels_maillist != null) {

								if (channels_maillist.length() > 0) {
									for (int j = 0; j < channels_maillist.length(); j++) {
										JSONObject jObj = channels_maillist.getJSONObject(j);
										String ClientId = jObj.getString("ClientId");
										String ClientCode = jObj.getString("ClientCode");
										String ClientLogo = jObj.getString("ClientLogo");
										String ClientName = jObj.getString("ClientName");
										JSONArray channelsinfo = jObj.getJSONArray("ChannelInfo");
										for (int k = 0; k < channelsinfo.length(); k++) {
											JSONObject sessionsobject = channelsinfo.getJSONObject(k);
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

											item.setChannelDescription(ChannelDescription);
											item.setChannelId(ChannelId);
											item.setChannelTopic(ChannelTopic);
											item.setChannelName(ChannelName);
											item.setCreatedDate(CreatedDate);
											item.setIsJoined(IsJoined);
											item.setJoineddate(JoinedDate);
											item.setCreatedBy(CreatedBy);
											// A logo path gets the server prefix; an empty one is
											// saved as "" rather than the bare server address.
											if (!TextUtils.isEmpty(Logo))
												Logo = UandMeApplication.server + Logo;
											else
												Logo = "";
											item.setLogo(Logo);
											item.setClientId(ClientId);
											item.setClientCode(ClientCode);
											if (!TextUtils.isEmpty(ClientLogo))
												ClientLogo = UandMeApplication.server + ClientLogo;
											else
												ClientLogo = "";
											item.setClientLogo(ClientLogo);


											item.setClientName(ClientName);

											dbHelper.insertChannelInfo(item);

											intsertIntoContactDB(mContext, ChannelTopic, sessionsobject);

										}

										// Sent once per client entry after its channels are saved,
										// so a reply with three clients refreshes the channel list
										// three times.
										Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshchannelslist");
										UandMeApplication.mInstance.sendBroadcast(refreshstatus);
									}
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					// A non-empty Events array replaces all stored event data. The event tables
					// are cleared first, then each event is inserted with its invited users.
					if (job.has("Events")) {

						try {

							JSONArray jsonMainNode = job.optJSONArray("Events");
							if (jsonMainNode != null) {
								if (jsonMainNode.length() > 0) {
									dbHelper.deleteAllEvents();
									// Stores the whole response text, not only the Events array.
									dbHelper.insertEvents(result.toString());
									dbHelper.deletAllJoinedEvents();
									dbHelper.deleteTotalEvents();          //to empty all the rows in totaleventstable
									dbHelper.deleteTotalInvitedEvents();
									for (int j = 0; j < jsonMainNode.length(); j++) {
										MyEventsItem item = new MyEventsItem();
										boolean isdistance = false;
										JSONObject jObj = jsonMainNode.getJSONObject(j);
										item.setEvent_type("UandMe");
										String eventID = jObj.getString("EVENT_ID");
										item.setEventId(eventID);
										// The total-events table was cleared just above, so this
										// lookup finds a row only when the same EVENT_ID appears
										// earlier in this reply; a repeated id keeps only its
										// first entry.
										if (dbHelper.getTotalEventdataByeventId(eventID) == null) {

											item.setEventName(jObj.getString("EVENT_TITLE"));
											item.setEventPicture(jObj.getString("EVENT_PIC_PATH"));
											item.setCreatedBy(jObj.getString("CREATOR_USERNAME"));
											item.setCreator_pic(jObj.getString("CREATOR_PROFILEPIC"));
											item.setInvited_contacts_count(jObj.getString("INVITED_CONTACTS_COUNT"));
											item.setEventDescription(jObj.getString("EVENT_DESCRIPTION"));
											item.setEventStartDateTime(jObj.getString("EVENT_START_DATE"));
											item.setEventEndDateTime(jObj.getString("EVENT_END_DATE"));
											item.setEventPlace(jObj.getString("EVENT_PLACE"));
											item.setCreatorIMEINO(jObj.getString("CREATOR_IMEINO"));
											item.setAcceptance_status(jObj.getString("ACCEPTANCE_STATUS"));
											item.setAccept_count(jObj.getString("ACCEPT_COUNT"));
											item.setMaybe_count(jObj.getString("MAYBE_COUNT"));
											item.setLocationrefid(jObj.getString("LOCATION_REF_ID"));
											item.setRemainder(jObj.getString("REMINDER"));
											item.setClientId(jObj.getString("CLIENT_ID"));
											item.setEventstatus(jObj.getString("EVENT_STATUS"));
											item.setInvitationId(jObj.getString("INVITATION_ID"));
											// Events from this service start with no self
											// reminder.
											item.setSelfRemainder("false");

											// Saved before the distance and invited-user steps, so
											// later changes to the item are not part of this
											// insert.
											dbHelper.insertTotalEventsData(item);

											// distance from the stored location to the event place
											if (isdistance) {
												double latitude = 0.0, longitude = 0.0;
												try {

													// The stored location is read as "lat,lng"; any
													// parse or geocoding failure drops to the Places
													// lookup below.
													String[] latlng = MethodHelper.getLatLngFromPrefs(mContext, 0).split(",");
													latitude = Double.parseDouble(latlng[0]);
													longitude = Double.parseDouble(latlng[1]);

													String latlang = getInputStreamFromUrl(jObj
															.getString("EVENT_PLACE"));
													String eventslatlang[] = latlang.split(",");
													double eventlatitude = Double.parseDouble(eventslatlang[0]);
													double eventlongitude = Double.parseDouble(eventslatlang[1]);

													item.setEventlatitude(String.valueOf(eventslatlang[0]));
													item.setEventLongitude(String.valueOf(eventslatlang[1]));

													item.setEventDistance(String.valueOf(distance(latitude, longitude, eventlatitude, eventlongitude)));
												} catch (Exception e) {
													e.printStackTrace();
													try {
														GooglePlaces gp = new GooglePlaces();
														JSONObject locationInfo = gp.getLocationInfo(jObj
																.getString("EVENT_PLACE").toString());
														String str = gp.getLatLong(locationInfo);
														if (str.contains(",")) {
															String sarray[] = str.split(",");

															if (sarray.length > 0) {
																if (sarray[0].length() > 0)
																	item.setEventlatitude(sarray[0]);
																if (sarray.length >= 1) {
																	if (sarray[1].length() > 0)
																		item.setEventLongitude(sarray[1]);
																}
																item.setEventDistance(String.valueOf(distance(latitude, longitude,
																				Double.parseDouble(sarray[0]), Double.parseDouble(sarray[1]))));
															}
														}
													} catch (Exception e1) {
														e1.printStackTrace();
													}
												}
											}

											// Each invited user is stored as a separate row linked
											// to the event by eventID.
											JSONArray eventsInvitedUsers = jObj.getJSONArray("INVITED_USERS");
											if (eventsInvitedUsers != null && eventsInvitedUsers.length() > 0) {
												if (eventsInvitedUsers.length() != 0) {
													for (int k = 0; k < eventsInvitedUsers.length(); k++) {
														JSONObject invitedjObj = eventsInvitedUsers
																.getJSONObject(k);
														EventInvitedUsers invitedItem = new EventInvitedUsers();
														invitedItem.setImeino(invitedjObj
																.getString("IMEI_NO"));
														invitedItem.setEventID(eventID);
														invitedItem.setUsername(invitedjObj
																.getString("USER_NAME"));
														invitedItem.setUserpic(invitedjObj.getString("PHOTO_PATH"));
														invitedItem.setMobileno(invitedjObj.getString("MOBILE_NO"));

														dbHelper.insertEventInvitedUsers(invitedItem);
													}

												}
											} else {
												item.setInvitedUsers("");
											}

										}
									}
								}

							}
							// Sent whenever the Events key is present and nothing threw, even when
							// the array was empty and no tables were cleared.
							UandMeApplication.mInstance.sendBroadcast(new Intent("com.galsano.letchat.events.refresh"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Marks the fetch as done; it is also reached for an empty reply object, but
					// not when an exception escapes to the outer catch.
					MethodHelper.saveGetInvolvedGroupStatus(mContext, true);

				}else{

                     MethodHelper.saveGetInvolvedGroupStatus(mContext,true);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves or updates the group, then subscribes to the MQTT topic "Group/<groupId>" so its
	 * messages arrive. Errors are only logged, so one failed group does not stop the loop that
	 * calls this.
	 */
	private void insertIntoDb(Context context, GroupData groupData, long tsLong, String crmGroup) {

		try {

			String groupId = groupData.getGroupid();
			UandMeApplication.getDBInstance(context).insertOrUpdateGroup(groupData);

			// after insert, subscribe to topic
			MqttServiceDelegate.subscribe(context, "Group/" + groupId);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}



	/**
	 * For each channel member with a number, makes sure a contact row exists, then adds the
	 * channel topic to that contact's channel ids. New members are saved as RECOMMENDED with fixed
	 * privacy values, and their picture path is stored as received, without the server prefix.
	 */
	private void intsertIntoContactDB(Context context, String channeltopic, JSONObject jsa) {
		try {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);

		if (channeltopic != null && jsa != null && jsa.length() > 0) {

			if (jsa.has("Members")) {

				JSONArray jobArray = jsa.getJSONArray("Members");

				if (jobArray != null && jobArray.length() > 0) {

					for (int j = 0; j < jobArray.length(); j++) {

						JSONObject jsonObj2 = jobArray.getJSONObject(j);

						if (jsonObj2 != null && jsonObj2.length() > 0) {

							String countryCode = jsonObj2.getString("CountryCode");
							String imeiNo = jsonObj2.getString("ImeiNo");
							String mobileNo = jsonObj2.getString("MobileNo");
							String profilePic = jsonObj2.getString("ProfilePic");
							String userName = jsonObj2.getString("UserName");


							// add the channel topic to the member's contact
							if (mobileNo != null && !TextUtils.isEmpty(mobileNo)) {
								ContactData contactData = dbHelper.getContactByNumber(mobileNo);

								// An existing contact keeps its details; only the topic is added.
								if (contactData != null) {
									// update topic
									dbHelper.updateContactChannelids(mobileNo, channeltopic, false);
								} else {
									// insert contact if not exists
									String contactStatus = ContactStatus.RECOMMENDED.toString();
									ContactData mcontactData = new ContactData(0L, userName, mobileNo, "", countryCode, "", "", imeiNo + "/" + mobileNo, 0, profilePic,
											"", contactStatus, "", null, mobileNo, "on", "off", "on", "on", "Android",
											0, "");


									dbHelper.insertContact(mcontactData);

									// update topic
									dbHelper.updateContactChannelids(mobileNo, channeltopic, false);
								}
							}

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
	 * Great-circle distance in whole kilometres, by the spherical law of cosines. Two points one
	 * degree of latitude apart give an arc of 1 degree, 60 nautical miles, 69.09 miles and 111.19
	 * km, which returns 111.
	 */
	public int distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1))
				* Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		// Math.acos returns NaN if rounding pushes the cosine just past 1, and the int cast below
		// turns NaN into 0.
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		// One degree of arc is 60 nautical miles, and 1.1515 converts nautical to statute miles.
		dist = dist * 60 * 1.1515;

		// Miles to kilometres, then truncated toward zero, so 0.9 km becomes 0.
		int km = (int) (dist * 1.609344);
		return km;
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180 / Math.PI);
	}

	/**
	 * Returns "lat,lng" of the first geocoding result. It returns "0,0" when the request, JSON
	 * parsing or an empty results array fails, and null when reading the body fails.
	 */
	public String getInputStreamFromUrl(String location) {
		// Returned unchanged when a request, JSON or lookup step throws, since the outer catch
		// leaves it as it was.
		String latlang = "0,0";
		HttpClient httpclient = null;
		try {


			// The address is URL-encoded so spaces and punctuation in a place name form a valid
			// query.
			String url = "http://maps.googleapis.com/maps/api/geocode/json?address="
					+ URLEncoder.encode(location, "UTF-8") + "&sensor=true";

			httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(url));
			InputStream reader;
			try {
				reader = response.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// A 16384-byte buffer (1024 shifted left by 4) used for each read of the body.
			byte[] data = new byte[1024 << 4];
			int nRead;

			long startTime = System.nanoTime();
			try {
				while ((nRead = reader.read(data, 0, data.length)) != -1) {
					buffer.write(data, 0, nRead);
				}
				buffer.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			byte[] downloadedData = buffer.toByteArray();
			long endTime = System.nanoTime();
			String result;
			try {
				result = new String(downloadedData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			// Takes the first result's geometry.location; an empty results array makes
			// getJSONObject(0) throw, which leaves "0,0".
			JSONObject resultJSON = new JSONObject(result);
			JSONArray resultarray = resultJSON.getJSONArray("results");
			JSONObject innerobj = resultarray.getJSONObject(0);
			JSONObject geometryobj = innerobj.getJSONObject("geometry");
			JSONObject locationobj = geometryobj.getJSONObject("location");
			String latitude = locationobj.getString("lat");
			String longitude = locationobj.getString("lng");
			latlang = latitude + "," + longitude;
		} catch (Exception e) {

		} finally {
			// In finally, so the connection manager is shut down on every path, including the
			// early returns of null.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}


		return latlang;
	}

}

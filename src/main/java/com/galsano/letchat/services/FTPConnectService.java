/*
 * Sends one chat message to several recipients, or forwards messages the user picked, and writes
 * each copy to the local database. When ForwardTabPager.isForward is set, each selected message is
 * loaded by id and passed to forwardMessages. forwardMessages makes sure the media file is in the
 * Sent folder, builds a topic with a fresh id for each selected number, stores one forwarded row
 * per topic and hands the last row and a JSON topic list to MethodHelper.sendForwardBroadcast.
 * Otherwise the message named in the intent is reloaded, given a thumbnail if needed and copied
 * once per topic as a single chat. Each copy is published on its own, unless the message carries a
 * broadcast id, in which case one publish to "Broadcast/<id>" follows the loop. Both paths read
 * static state from ForwardTabPager and ChatScreenActivity, and forwarding also keeps state in the
 * fields sChatData and fwdMsgId.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.BroadcastTopics;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTPConnectService extends IntentService implements Constants {

	/** An IntentService must always have a constructor that calls the super constructor */

	ChatData sChatData = null;
	/**
	 * Set at the start of every onHandleIntent, before the Runnable uses it.
	 */
	UandMeDbHelper dbHelper;
	/**
	 * JSON text of the forward topic list, rebuilt on each forwardMessages call.
	 */
	String topicList_array;
	List<ContactData> uandmeConatcts;
	boolean isForwardInsert = false;
	/**
	 * The last forward message id handed out; null until the first topic, then kept across
	 * forwardMessages calls for this service instance.
	 */
	Long fwdMsgId;
	String iosContactNumber;

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public FTPConnectService() {
		super("FTPConnectService");
	}

	/**
	 * In IntentService onHandleIntent is run on separate worker thread from the application's main thread
	 * When it is done, it stops itself, so you should not call stopSelf()
	 */
	/** {@inheritDoc} */
	@Override
	protected void onHandleIntent(final Intent intent) {
		try {
			dbHelper = UandMeApplication.getDBInstance(
					getApplicationContext());
			Runnable loadData = new Runnable() {
				@Override
				public void run() {
					System.gc();
					Runtime.getRuntime().gc();
					// The static flag is read when the intent is handled, not when it was sent, so
					// it picks the mode for this run.
					if (ForwardTabPager.isForward) {
						try {
							// Each entry is parsed as a long and looked up with getChatById; a
							// non-numeric entry throws and ends the remaining forwards, because
							// the try wraps the whole loop. A missing row gives null, which fails
							// inside forwardMessages and is caught there, so the loop goes on.
							ArrayList<String> msgIds = ForwardTabPager.msgIds;
							for (int i = 0; i < msgIds.size(); i++) {
								long mqttMsgId = Long.parseLong(msgIds.get(i));
								ChatData chatData = dbHelper
										.getChatById(mqttMsgId);
								forwardMessages(chatData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							// Only the MQTT message id of this extra is used; the full row is
							// reloaded from the database below.
							ChatData mChatData = (ChatData) intent
									.getSerializableExtra("chatdata");
							ArrayList<BroadcastTopics> list;
							// The intent's list is used when it is present and non-empty, and
							// ChatScreenActivity.topiclist otherwise or if reading the extra
							// throws; duplicates are removed in every case.
							if (intent.hasExtra("topicslist")) {
								try {
									list = intent
											.getParcelableArrayListExtra("topicslist");
									if (null != list && list.size() > 0) {
										list = removeDuplicates(list);
									} else{
										list = removeDuplicates(ChatScreenActivity.topiclist);
									}
								} catch (Exception e) {
									list =removeDuplicates(ChatScreenActivity.topiclist);
								}
							} else{
								list = removeDuplicates(ChatScreenActivity.topiclist);
							}
							// If the extra is absent, or no row has its MQTT id, nothing is stored
							// or sent.
							if (null != mChatData) {
								mChatData = dbHelper
										.getChatByMqttId(mChatData
												.getMqttMessageId());
								if (mChatData != null) {
									// Starts as the original's MQTT id and is passed into every
									// copy; it is cleared at the else branch below when there is
									// no broadcast id.
									String mesgId ="" + mChatData
											.getMqttMessageId();
									String myUandMeId = dbHelper
											.getMasterUandMeId();
									String mesgType = MessageStatus.WAITING
											.toString();

									String mediaType = mChatData.getMediaType();
									String baseThumb = mChatData.getBaseThumb();
									// A video with no stored thumbnail gets one made from its
									// local file, looked up under Video/Sent for composed messages
									// and under Video otherwise.
									if (mediaType != null
											&& mediaType
													.equalsIgnoreCase(MediaType.VIDEO
															.toString())) {
										if (baseThumb == null
												|| TextUtils.isEmpty(baseThumb)) {
											try {
												String filepath;
												String rootpath = MethodHelper
														.getRootPath(
																UandMeApplication.mInstance);
												if (mChatData.isCompose()) {
													filepath = rootpath
															+ "/Media/Video/Sent/"
															+ mChatData
																	.getMessage();
												} else {
													filepath = rootpath
															+ "/Media/Video/"
															+ mChatData
																	.getMessage();
												}
												File file = new File(
														filepath);
												// MICRO_KIND MINI_KIND
												Bitmap bMap = ThumbnailUtils
														.createVideoThumbnail(
																file.getAbsolutePath(),
																MediaStore.Video.Thumbnails.MINI_KIND);
												// When no Base64 text comes back, the thumbnail
												// stays empty and the database is left alone; any
												// exception here is caught, so the send goes on
												// without a thumbnail.
												String thumbnailBase64 = Util
														.getThumbnailBase64(bMap);
												if (thumbnailBase64 != null) {
													mChatData
															.setBaseThumb(thumbnailBase64);
													dbHelper.updateChatBAse64(
															thumbnailBase64,
															mChatData.getId());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else if (mediaType != null
											&& mediaType
													.equalsIgnoreCase(MediaType.DOC
															.toString())) {
										// Document thumbnails are read from the stored row by its
										// local id.
										mChatData.setBaseThumb(dbHelper
												.getChatBaseThumb(mChatData
														.getId()));
									}
									// A non-empty event status is treated as a broadcast id.
									String bId = mChatData
											.getEventMesgStatus();
									// With a broadcast id, the copies are stored as NWAITING and
									// none is published on its own; a single publish follows the
									// loop. Without one, the original row is set to NWAITING and
									// each copy is published.
									boolean isBId = false;
									if (bId != null
											&& !TextUtils.isEmpty(bId)) {
										isBId = true;
										mesgType = MessageStatus.NWAITING
												.toString();
										dbHelper.updateChatOveRecName(bId,
												mChatData.getId());
									} else {
										mesgId = "";
										dbHelper.updateChatMsgStatus(
												mChatData.getId(),
												MessageStatus.NWAITING.toString());
									}
									// The topic's message id becomes the copy's MQTT id; a value
									// that is not a number throws, and the outer catch drops the
									// remaining topics.
									for (int i = 0; i < list.size(); i++) {
										long mqttMesgId = Long.parseLong(list
												.get(i).getMessageIds());
										ChatData chatData;
										String uandMeId;

										uandMeId = list.get(i).getTopicId();

										// Link previews use the longer constructor that carries
										// title, description, URL, icon and author. A null media
										// type throws here and is caught by the outer try.
										if (mChatData.getMediaType().equals(
												MediaType.URL_CONTENT
														.toString())) {

											// Copies are always single chats, and their sender
											// name and broadcast id come from ChatScreenActivity's
											// static fields.
											chatData = new ChatData(
													mqttMesgId,
													uandMeId,
													mChatData.getMessage(),
													mChatData.getDate(),
													ChatType.CHAT_SINGLE
															.toString(),
													mChatData.getMediaType(),
													1,
													1,
													0,
													0,
													mChatData.getMediaSize(),
													mesgType,
													ChatScreenActivity.userName,
													ChatScreenActivity.bcUandMeId,
													mChatData.getBaseThumb(),
													mChatData.getDuration(),
													mChatData.getLinkTitle(),
													mChatData
															.getLinkDescription(),
													mChatData.getLinkUrl(),
													mChatData.getIconUrl(),
													mChatData.getAuthor(),
													mChatData.getIsPriority(),
													mesgId, false);

										} else {

											chatData = new ChatData(
													mqttMesgId,
													uandMeId,
													mChatData.getMessage(),
													mChatData.getDate(),
													ChatType.CHAT_SINGLE
															.toString(),
													mChatData.getMediaType(),
													1,
													1,
													0,
													0,
													mChatData.getMediaSize(),
													mesgType,
													ChatScreenActivity.userName,
													ChatScreenActivity.bcUandMeId,
													mChatData.getBaseThumb(),
													mChatData.getDuration(),
													mChatData.getIsPriority(),
													mesgId, false);
										}
										// Size and audio image are not constructor arguments, so
										// they are copied onto the copy separately.
										chatData.setHeight(mChatData
												.getHeight());
										chatData.setWidth(mChatData.getWidth());
										chatData.setAudioImagePath(mChatData
												.getAudioImagePath());
										// Topics whose MQTT id is already stored are skipped, so
										// handling the same intent twice adds no duplicate rows.
										if (!dbHelper
												.isMqttChatExists(mqttMesgId)) {
											// Reply fields are copied on a best-effort basis; a
											// failure is ignored so that the copy is still
											// inserted.
											try {
												chatData.setReplyChatId(mChatData.getReplyChatId());
												chatData.setReplyNumber(mChatData.getReplyNumber());
												chatData.setReplyMesg(mChatData.getReplyMesg());
												chatData.setReplyMediaType(mChatData.getReplyMediaType());
												chatData.setReplyMediaPath(mChatData.getReplyMediaPath());
												chatData.setReplyMediaSize(mChatData.getReplyMediaSize());
												chatData.setReplyMqttId(mChatData.getReplyMqttId());
											} catch (Exception e) {

											}
											dbHelper.insertChat(chatData);
											if (mChatData.isInServer()) {
												dbHelper.updateChatInServerStatus(true, chatData.getId());
											}
											// Constructing Chat List Data
											ChatOverview chatOverView = MethodHelper
													.buildChatOverview(
															chatData,
															dbHelper);
											// When no overview is built, no chat-list row is added
											// and the UI gets no broadcast.
											if (chatOverView != null) {

												dbHelper.insertChatListData(chatOverView);
												Util.broadcastUIIntentChatList(
														UandMeApplication.mInstance,
														"123", 1L,
														chatOverView,
														OperationType.ADD_TEXT_MSG_CHATLIST);
											}
											// Only copies without a broadcast id are published,
											// and only when the network is up; the others keep the
											// status they were built with.
											if (!isBId
													&& Util.isNetworkAvailable(getApplicationContext())) {
												// Publishing message to the contact

												String jsonMsg = MethodHelper
														.prepareJSON(
																myUandMeId,
																chatData);
												// the copy is marked sent once published, as a message to one contact is
												if (MqttServiceDelegate
														.publish(UandMeApplication.mInstance,
																chatData.getContactUandMeId(),
																jsonMsg
																		.getBytes(),
																chatData
																		.getBroadcastUIDS())) {
													// The row becomes SENT only when publish reports
													// success.
													dbHelper.updateChatMsgStatus(chatData.getId(),
															MessageStatus.SENT.toString());
												}
											}
										}
									}
									// For a broadcast, the original's contact id is set to the
									// broadcast recipient list before the JSON is built, and one
									// publish goes to "Broadcast/" plus the id; its result is not
									// checked.
									if (isBId) {
										mChatData.setContactUandMeId(mChatData
												.getBroadcastUIDS());
										String jsonMsg = MethodHelper
												.prepareJSON(
														myUandMeId,
														mChatData);
										MqttServiceDelegate
												.publish(UandMeApplication.mInstance,
														"Broadcast/"
																+ bId,
														jsonMsg
																.getBytes(),
														mChatData
																.getBroadcastUIDS());
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			// run() is called directly, so the Runnable executes on the IntentService worker
			// thread and no new thread starts; onHandleIntent returns only after the work is done.
			new Thread(loadData).run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the first copy of each item in its original order, using BroadcastTopics' equals and
	 * hashCode. A null list throws inside the try and yields an empty result.
	 */
	ArrayList<BroadcastTopics> removeDuplicates(List<BroadcastTopics> list) {

		// Store unique items in result.
		ArrayList<BroadcastTopics> result = new ArrayList<BroadcastTopics>();
		try {

			// Record encountered items in HashSet.
			HashSet<BroadcastTopics> set = new HashSet<BroadcastTopics>();

			// Loop over argument list.
			for (BroadcastTopics item : list) {

				// If item is not in set, add it to the list and the set.
				if (!set.contains(item)) {
					result.add(item);
					set.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Creates one forwarded row per selected recipient of chatdata and ends with a single
	 * sendForwardBroadcast call. An exception outside the inner catches drops the whole forward.
	 */
	private void forwardMessages(ChatData chatdata) {
		List<BroadcastTopics> topiclist;
		try {
			JSONObject obj;
			topiclist = new ArrayList<BroadcastTopics>();
			JSONArray arryObj = new JSONArray();
			Set<String> nums = new HashSet<String>();
			String toID;
			String chatType_instert;
			// For video, document and audio messages, a file found only in the received folder is
			// copied into the Sent folder under the directory stored in shared preferences; other
			// media types need no file work.
			if (chatdata.getMediaType().equalsIgnoreCase(
					MediaType.VIDEO.toString())) {
				String fileName = chatdata.getMessage();
				String sdCardUandMeHomePath = Util.getValueFromSharedPreferences("uandmedirectorypath", UandMeApplication.mInstance);
				File file = new File(sdCardUandMeHomePath, "Media/Video/Sent/" + fileName);
				File file1 = new File(sdCardUandMeHomePath, "Media/Video/" + fileName);
				if (!file.exists()) {
					if (file1.exists()) {
						Util.copyFileForForward(file1, file);
					}
				}
			} else if (chatdata.getMediaType().equalsIgnoreCase(
					MediaType.DOC.toString())) {
				String fileName = chatdata.getMessage();
				String sdCardUandMeHomePath = Util.getValueFromSharedPreferences("uandmedirectorypath", UandMeApplication.mInstance);
				File file = new File(sdCardUandMeHomePath, "Media/Documents/Sent/" + fileName);
				File file1 = new File(sdCardUandMeHomePath, "Media/Documents/" + fileName);
				if (!file.exists()) {
					if (file1.exists()) {
						Util.copyFileForForward(file1, file);
					}
				}
			} else if (chatdata.getMediaType().equalsIgnoreCase(
					MediaType.AUDIO.toString())
					|| chatdata.getMediaType().equalsIgnoreCase(
							MediaType.AUDIO_RECORD.toString())) {
				String fileName = chatdata.getMessage();
				String sdCardUandMeHomePath = Util.getValueFromSharedPreferences("uandmedirectorypath", UandMeApplication.mInstance);
				File file = new File(sdCardUandMeHomePath, "Media/Audio/Sent/" + fileName);
				File file1 = new File(sdCardUandMeHomePath, "Media/Audio/" + fileName);
				if (!file.exists()) {
					if (file1.exists()) {
						Util.copyFileForForward(file1, file);
					}
				}
			}

			// A number is taken only when it matches a selectedNums entry's "no"; the nums set
			// makes each number produce one topic even if it repeats in either list.
			for (String number : ForwardTabPager.selectContactNumber) {

				for (HashMap<String, String> h : ForwardTabPager.selectedNums) {
					try {
						if (number.equals(h.get("no"))) {
							if (!nums.contains(h.get("no"))) {
								nums.add(h.get("no"));
								BroadcastTopics topic = new BroadcastTopics();

								// Numbers containing "Group/" are group chats; for the others the
								// chat type is read from the map's "type".
								if (h.get("no").contains("Group/")) {
									if (h.get("no").contains("Group/")) {
										topic.setChatType(ChatType.CHAT_GROUP
												.toString());

									}
								} else{

									topic.setChatType(h.get("type"));
								}

								// The message id is the current GMT time in milliseconds, taken
								// once per topic and raised past the previous id if the clock
								// has not moved on.
								long nowMillis = DateUtil.currentGMTMilliSeconds();
								fwdMsgId = (fwdMsgId != null && nowMillis <= fwdMsgId) ? fwdMsgId + 1 : nowMillis;

								// With a previous id of 1000 and a clock still at 1000, this topic
								// gets 1001, so the ids within a run are distinct and rise.
								topic.setMessageIds("" + fwdMsgId);

								// An id without a slash is stored as "Group/" plus the number, so
								// the next loop and the JSON treat it as a group; for example
								// "12345" becomes "Group/12345".
								if (h.get("no").contains("/")) {
									topic.setTopicId(h.get("no"));
								} else{
									topic.setTopicId("Group/" + h.get("no"));
								}
								if (!topiclist.contains(topic)) {
									topiclist.add(topic);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// One database row is built per topic, with the chat type and target taken from the
			// topic id.
			for (BroadcastTopics topic : topiclist) {

				String filename;
				boolean isGroup = false;
				toID = topic.getTopicId();
				// The target is the part after the slash; for example "Group/42" gives "42".
				if (toID.contains("Group/")) {
					if (toID.contains("Group/")) {
						toID = toID.split("/")[1];
					}
					isGroup = true;
					chatType_instert = ChatType.CHAT_GROUP.toString();
				} else
                {	toID = topic.getTopicId();
                // Non-group topics keep NEARBY or CHANNEL and fall back to SINGLE; a null topic
                // chat type throws and drops the forward.
                if (topic.getChatType().equals(ChatType.CHAT_NEARBY.toString())) {
                    chatType_instert = ChatType.CHAT_NEARBY.toString();
                } else if (topic.getChatType().equals(
                        ChatType.CHAT_CHANNEL.toString())) {
                    chatType_instert = ChatType.CHAT_CHANNEL.toString();
                } else{
                    chatType_instert = ChatType.CHAT_SINGLE.toString();
                }
            }

				// For video only the file name is kept; for example "/a/b/clip.mp4" gives
				// "clip.mp4".
				if (chatdata.getMediaType().equalsIgnoreCase(
						MediaType.VIDEO.toString())) {
					File file = new File(chatdata.getMessage());
					filename = file.getName();
				} else{
					filename = chatdata.getMessage();
				}

				// The forwarded row takes the current GMT date and the SENT status, not the
				// original's.
				sChatData = new ChatData(
						Long.parseLong(topic.getMessageIds()), toID,
						filename,
								DateUtil.currentGMTDateString(),
								chatType_instert, chatdata.getMediaType(), 1, 1, 0, 0,
								chatdata.getMediaSize(),
								MessageStatus.SENT.toString(), "1", "",
								chatdata.getBaseThumb(), chatdata.getDuration(),
								chatdata.getLinkTitle(), chatdata
								.getLinkDescription(), chatdata.getLinkUrl(), chatdata
						.getIconUrl(), chatdata.getAuthor(),
						chatdata.getIsPriority(), "", false);
				sChatData.setWidth(chatdata.getWidth());
				sChatData.setHeight(chatdata.getHeight());
				sChatData.setLocation(chatdata.getLocation());
				sChatData.setAudioImagePath(chatdata.getAudioImagePath());
				sChatData.setForwardMsgData(1);
				// The id returned by insertChat is set on the object so later updates can refer to
				// the row.
				long id = dbHelper.insertChat(sChatData);
				sChatData.setId(id);
				// For a group target, the new row is tied to the group's stored contact numbers
				// when the group is known.
				if (isGroup) {
					GroupData groupData = dbHelper.getGroupByGroupId(toID);
					if (groupData != null) {
						dbHelper.updateInfoContacts(id,
								groupData.getContactnos(), 0L, null, null, null,
								null, 0L, 0L);
					}
				}
				// Getting opened Chat details for this forward Message
				if (ChatScreenActivity.toUandMeId != null) {
					// Same Contact active in Chat screen is our targeted
					// forwarding contact
					if (sChatData.getChatType().equals(
							ChatType.CHAT_SINGLE.toString())
							&& toID.equals(ChatScreenActivity.toUandMeId)) {
						if (!sChatData.getMediaType().equals(
								MediaType.IMAGE.toString())
								&& !sChatData.getMediaType().equals(
										MediaType.AUDIO.toString())
								&& !sChatData.getMediaType().equals(
										MediaType.DOC.toString())
								&& !sChatData.getMediaType().equals(
										MediaType.VIDEO.toString())) {
							if (sChatData.getMediaType().equals(
									MediaType.VIDEO_YOUTUBE.toString())) {
							}
						}

					}

					String mid = ChatScreenActivity.toUandMeId;
					if (mid.contains("/")) {
						mid = ChatScreenActivity.toUandMeId.split("/")[1];
					}
					if (sChatData.getChatType()
							.equals(ChatType.CHAT_GROUP.toString())
							&& toID.equals(mid)) {
						if (!sChatData.getMediaType().equals(
								MediaType.IMAGE.toString())
								&& !sChatData.getMediaType().equals(
										MediaType.AUDIO.toString())
								&& !sChatData.getMediaType().equals(
										MediaType.DOC.toString())
								&& !sChatData.getMediaType().equals(
										MediaType.VIDEO.toString())) {
							if (sChatData.getMediaType().equals(
									MediaType.VIDEO_YOUTUBE.toString())) {
							}
						}

					}

				}

			}

			// Each topic becomes {ChatType, MessageId, TopicId}; ids containing "Group/" always
			// get CHAT_GROUP.
			for (int i = 0; i < topiclist.size(); i++) {
				try {
					obj = new JSONObject();
					if (topiclist.get(i).getTopicId().contains("Group/")) {
						obj.put("ChatType", ChatType.CHAT_GROUP.toString());
					} else{
						obj.put("ChatType", topiclist.get(i).getChatType());
					}
					obj.put("MessageId", topiclist.get(i).getMessageIds());
					obj.put("TopicId", topiclist.get(i).getTopicId());
					arryObj.put(obj);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// JSONArray writes "/" as "\/"; the regex finds a backslash followed by a slash, so
			// "Group\/42" turns back into "Group/42".
			topicList_array = arryObj.toString().replaceAll("\\\\/", "/");

			// sChatData holds the last topic's row; when there were no topics it keeps its earlier
			// value, which may be null, and the list is "[]".
			MethodHelper.sendForwardBroadcast(sChatData, topicList_array, this,
					sChatData);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}

/*
 * Uploads one chat attachment from a local file to the application server as a multipart HTTP
 * POST, records the outcome in the local database and passes the message on for delivery. run
 * drives the flow: it marks the queue entry ONGOING, calls uploadAttachment, and on success either
 * starts FTPConnectService with per-recipient topics for a broadcast or publishes JSON over MQTT
 * through sendMqttMessage. On failure it puts the message back to WAITING and either resends an
 * image or returns the queue entry to PENDING. Progress reaches the caller through publishProgress
 * as a Bundle with result code 171, where -1 means the upload failed or was cancelled. The static
 * IS_INTERRUPTED flag is shared by every instance, and the progress listener checks it on each
 * callback to abort the transfer.
 */
package com.galsano.letchat.thread;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.model.BroadcastTopics;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.FTPConnectService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.CustomMultiPartEntity;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.galsano.mqtt.letchat.MqttClientService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Each instance handles one ChatData and one source file. run blocks on HTTP and database work, so
 * it has to run off the Android main thread, where network calls throw
 * NetworkOnMainThreadException.
 */
public class UploadTask implements Runnable, Constants {
	private Context context;
	private String sourceFilePath;
	private ChatData chatData;
	private ResultReceiver receiver;
	private UandMeDbHelper dbHelper;
	/**
	 * Denominator for progress percentages. It must be set before the request is executed, because
	 * the listener divides by it while the body is being written.
	 */
	private long totalSize;
	/**
	 * Static, so one flag serves all instances. The constructor clears it, and the progress
	 * listener clears it again after aborting, so a true value cancels whichever upload reports
	 * progress next.
	 */
	public static boolean IS_INTERRUPTED = false;
	public static final String SOURCE_FILEPATH = "source_filepath";
	public static final String CHAT_MQTTID = "chat_mqttid";
	public static final String JSONMSG = "json_message";

	SharedPreferences prefs, mqttMsgId;
	SharedPreferences.Editor editor, mqttMsgIdEditor;
	/**
	 * Response body from uploadAttachment; null means the upload failed.
	 */
	String result;

	public UploadTask(Context context, ResultReceiver receiver,
			String srcPath, ChatData chatData) {
		// Cleared here so that a cancel request left over from an earlier upload does not abort
		// this one.
		IS_INTERRUPTED = false;
		this.context = context;
		this.receiver = receiver;
		this.chatData = chatData;
		this.dbHelper = UandMeApplication.getDBInstance(context);
		this.sourceFilePath = srcPath;
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		// sendMqttMessage writes the last published MQTT message id to this preferences file
		// through mqttMsgIdEditor.
		mqttMsgId = context.getSharedPreferences("mqttid",
				Context.MODE_PRIVATE);
		mqttMsgIdEditor = mqttMsgId.edit();
	}

	@Override
	public void run() {
		try {
			if (chatData == null) {
				dbHelper.deleteQueue(chatData.getId());
				return;
			}
			// If the chat id has no queue entry, there is nothing to upload and the message status
			// is left untouched.
			QueueData queueData = dbHelper.getQueueItem(chatData.getId());
			if (queueData == null) {
				return;
			} else if (!queueData.getStatus().equals(
					QueueItemStatus.ONGOING.toString())) {
				// ONGOING is written before the upload starts. A second task started for the same
				// entry during the upload then finds ONGOING and skips the upload.
				queueData.setStatus(QueueItemStatus.ONGOING);
				dbHelper.updateQueue(queueData);

				// NWAITING marks the message as uploading; the code changes it to WAITING once the
				// upload ends, whatever the outcome.
				dbHelper.updateChatMsgStatusByMqttid(
						chatData.getMqttMessageId(),
						MessageStatus.NWAITING.toString());
				// Only a 2xx HTTP response gives a non-null result. An error status or an
				// exception inside uploadAttachment gives null.
				result = uploadAttachment(chatData.getMediaType());

				// On success the queue entry is removed and the chat row is flagged as stored on
				// the server. Delivery happens only when the network is available; otherwise the
				// message stays WAITING.
				if (result != null) {
					dbHelper.updateChatMsgStatusByMqttid(
							chatData.getMqttMessageId(),
							MessageStatus.WAITING.toString());
					dbHelper.deleteQueue(queueData.getMqttId());
					dbHelper.updateChatInServerStatus(true, chatData.getId());
					if (Util.isNetworkAvailable(context)) {
						if (chatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_BROADCAST.toString())) {
							String bcUandMeId = chatData.getBroadcastUIDS();
							if (bcUandMeId != null) {
								// The recipient ids are a comma-separated list, and each id
								// becomes one topic.
								List<String> list = Arrays.asList(bcUandMeId
										.split(","));
								Util.broadcastMessageAckUIIntent(context,
										bcUandMeId, chatData.getId());
								int size = list.size();
								ArrayList<BroadcastTopics> topiclist = new ArrayList<BroadcastTopics>();
								String mesgIds = "";

								// Each recipient gets its own id: the id is incremented before
								// each use, starting from the current GMT milliseconds. With a
								// base of 1000 and recipients a, b and c, the ids are 1001, 1002
								// and 1003, and because every new id is put in front, mesgIds ends
								// up as "1003,1002,1001".
								long messageid = DateUtil
										.currentGMTMilliSeconds();
								for (int i = 0; i < size; i++) {
									messageid++;

									BroadcastTopics topic = new BroadcastTopics();
									topic.setTopicId(list.get(i));
									topic.setMessageIds(messageid + "");

									topiclist.add(topic);

									if (mesgIds == null
											|| TextUtils.isEmpty(mesgIds)) {
										mesgIds = messageid + "";
									} else {
										mesgIds = messageid + "," + mesgIds;
									}
								}

								// The thumbnail is cleared before chatData goes into the intent
								// extra, so the service receives the message without it.
								chatData.setBaseThumb("");
								Util.broadcastUploadCompleteAttachment(context,
										chatData.getId());
								Gson gson = new Gson();
								chatData.setMentionedTo(mesgIds);
								chatData.setCancel(false);
								chatData.setInfoContacts(bcUandMeId);
								// Saves the same cancel flag, id list and recipient list that were
								// just set on chatData, so the database row matches the object
								// passed to the service.
								dbHelper.updateChatCancelMentionStatusByID(
										false, chatData.getId(), mesgIds,
										bcUandMeId);
								// The service receives the topics twice: as a Gson JSON string and
								// as a parcelable list.
								Intent sendBroadcast = new Intent(context,
										FTPConnectService.class);
								sendBroadcast.putExtra("chatdata", chatData);
								sendBroadcast
										.putExtra("topics", gson.toJson(topiclist));
								sendBroadcast.putParcelableArrayListExtra(
										"topicslist", topiclist);
								context.startService(sendBroadcast);
							}
						} else {
							// Non-broadcast chats publish the JSON built from chatData to the
							// contact's id; sendMqttMessage adds the group prefix when needed.
							sendMqttMessage(
									MethodHelper.buildJson(context, chatData),
									chatData.getContactUandMeId(), chatData);
						}
					}
				} else {
					// Failure path. An image has its cancel flag cleared and is handed to
					// sendWaitingChatMessage. Any other media type goes back to PENDING in the
					// queue, and -1 tells the receiver that the upload failed.
					dbHelper.updateChatMsgStatusByMqttid(
							chatData.getMqttMessageId(),
							MessageStatus.WAITING.toString());
					if (chatData.getMediaType().equals(
							MediaType.IMAGE.toString())) {
						dbHelper.updateChatCancelStatusByID(false,
								chatData.getId());
						MethodHelper.sendWaitingChatMessage(context, chatData);
					} else {
						queueData.setStatus(QueueItemStatus.PENDING);
						dbHelper.updateQueue(queueData);
						publishProgress(-1);
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed. The queue entry keeps the last status
			// written, for example ONGOING if the failure comes after the status update.
			e.printStackTrace();
		}
	}

	/**
	 * Posts the file as part "image" to the same server URL. Unlike uploadAttachment, it never
	 * returns null: a status other than 200 gives an error string, and an exception gives its
	 * toString. Its progress listener does not check IS_INTERRUPTED.
	 */
	public String uploadVideo() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(UandMeApplication.server);

		String responseString;
		try {
			CustomMultiPartEntity entity = new CustomMultiPartEntity(
					new CustomMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			File sourceFile = new File(sourceFilePath);
			entity.addPart("image", new FileBody(sourceFile));
			// Content length of the whole multipart body, read before execute so that progress
			// callbacks have a denominator.
			totalSize = entity.getContentLength();
			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				responseString = EntityUtils.toString(r_entity);
			} else {
				responseString = "Error occurred! Http Status Code: "
						+ statusCode;
			}

		} catch (ClientProtocolException e) {
			responseString = e.toString();
		} catch (IOException e) {
			responseString = e.toString();
		} finally {
			// The connection manager is shut down on every outcome, success or exception.
			httpclient.getConnectionManager().shutdown();
		}

		return responseString;
	}

	/**
	 * Schedules a one-shot alarm that starts MqttClientService 5000 ms later on the
	 * elapsed-realtime clock, with request code 1. ELAPSED_REALTIME does not wake the device, so
	 * the alarm may fire later if the device is asleep. Failures are printed and ignored.
	 */
	public void startServiceonKill() {
		try {
			Intent restartServiceIntent = new Intent(context,
					MqttClientService.class);
			restartServiceIntent.setPackage("com.galsano.letchat.services");

			PendingIntent restartServicePendingIntent = PendingIntent
					.getService(context, 1, restartServiceIntent,
							PendingIntent.FLAG_ONE_SHOT);
			AlarmManager alarmService = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmService.set(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 5000,
					restartServicePendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the response body only for a 2xx status; any other status, an exception or a
	 * cancellation returns null. The file is sent as part "userfile", with a file name and MIME
	 * type derived below.
	 */
	public String uploadAttachment(String mediaType) {
		try {
			Util.setupUandMeDirectory(context);
			File sourceFile = new File(sourceFilePath);

			String mimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(
							MimeTypeMap.getFileExtensionFromUrl(sourceFilePath));
			if (mimeType == null)
				mimeType = "image/*";
			String fileName;
			// For video, the name sent is the last path segment of the message field; for example,
			// "/a/b/thumb.jpg" becomes "thumb.jpg". For all other types the message field is used
			// as it is.
			if (mediaType.equals(MediaType.VIDEO.toString())) {
				File videoThumb = new File(chatData.getMessage());
				fileName = videoThumb.getName();
			} else {
				fileName = chatData.getMessage();
			}
			// Files under Media/Audio/Sent are always sent as "audio", whatever MIME type their
			// extension gave.
			if (sourceFilePath.contains("Media/Audio/Sent")) {
				mimeType = "audio";
			}
			FileBody cbFile = new FileBody(sourceFile, fileName, mimeType,
					"UTF-8");
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(UandMeApplication.server);

			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
					new CustomMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Shutting the connection manager down in the middle of a write makes
							// execute throw, so a cancelled upload ends in the outer catch and
							// returns null. The flag is then cleared so the next upload is not
							// cancelled too.
							if (IS_INTERRUPTED) {
								httpClient.getConnectionManager().shutdown();
								publishProgress(-1);
								IS_INTERRUPTED = false;
							} else {
								// Worked example: 512 of 2048 bytes written gives (512 / 2048) *
								// 100 = 25.
								int progress = (int) ((num / (float) totalSize) * 100);
								publishProgress(progress);
							}
						}
					});

			multipartContent.addPart("userfile", cbFile);
			// This length includes the multipart boundaries and headers, so the percentage covers
			// the whole request body and not just the file.
			totalSize = multipartContent.getContentLength();
			// Send it
			httpPost.setEntity(multipartContent);

			try {
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				String responseString = EntityUtils.toString(response.getEntity());
				int statusCode = response.getStatusLine().getStatusCode();
				// For example, 201 returns the body, while 404 or 500 returns null even though the
				// body was read.
				if (statusCode < 200 || statusCode >= 300) {
					return null;
				}
				return responseString;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {

			}
		} 
			return null;

		
	}

	private void uploadAttachmentChunk() {
	}

	/**
	 * Reads the file in pieces of one tenth of its size, Base64-encodes each piece and posts it
	 * with the file name and offset to UploadFileWithOffset. For a 1,000,005-byte file the chunk
	 * size is 100,000, which gives ten full chunks and a final chunk of 5 bytes. It returns "200"
	 * if at least one chunk got status 200, otherwise null.
	 */
	private String uploadLargeAttachmentsInChunks() throws IOException {
		Util.setupUandMeDirectory(context);
		File sourceFile = new File(sourceFilePath);
		String name = sourceFile.getName();

		MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(sourceFilePath));

		totalSize = sourceFile.length();

		int mBufSize = (int) (totalSize / 10);
		// offset of the chunk being sent, advanced only after a successful upload
		long mTotalBytesRead = 0;

		RandomAccessFile raf = new RandomAccessFile(sourceFile, "r");
		raf.seek(0);
		String status = null;
		publishProgress(1);
		while (raf.getFilePointer() < raf.length()) {
			// The final chunk is cut to the bytes left, so readFully never runs past the end of
			// the file.
			int bytesToRead = (int) Math.min(mBufSize,
					raf.length() - raf.getFilePointer());
			byte[] buff = new byte[bytesToRead];
			raf.readFully(buff);

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("FileName", name));
			nameValuePairs.add(new BasicNameValuePair("buffer", Base64
					.encodeToString(buff, Base64.DEFAULT)));
			nameValuePairs.add(new BasicNameValuePair("Offset",
					mTotalBytesRead + ""));
			int result = MethodHelper.sendAttachmentChunks(nameValuePairs,
					"UploadFileWithOffset");
			if (result == 200) {
				int progress = 0;
				try {
					mTotalBytesRead = raf.getFilePointer();
					// Progress is based on the file pointer; after the first 100,000 of 1,000,005
					// bytes it is 9.
					progress = (int) (((float) mTotalBytesRead / (float) totalSize) * 100);
				} catch (IOException e) {
					e.printStackTrace();
				}
				publishProgress(progress);
				status = result + "";
			}
		}

		return status;
	}

	/**
	 * Acts only when both the stored row and the given chat are WAITING, and only for chat types
	 * other than single and nearby. It copies the database id onto chatData, marks the message
	 * SENT when the network is available, and notifies the UI only if the row update succeeded.
	 */
	private void ackChatData(final ChatData chatData) {
		ChatData dbChatData = dbHelper
				.getChat(chatData.getMqttMessageId(),
						chatData.getContactUandMeId(), chatData.getChatType());
		if (dbChatData == null
				|| !dbChatData.getMessageStatus().equals(
						MessageStatus.WAITING.toString())) {
			return;
		}

		if (chatData != null
				&& chatData.getMessageStatus().equals(
						MessageStatus.WAITING.toString())) {
			if (!chatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_SINGLE.toString())
					&& !chatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_NEARBY.toString())) {
				chatData.setId(dbChatData.getId());
				if (Util.isNetworkAvailable(context)) {
					chatData.setMessageStatus(MessageStatus.SENT.toString());
				}
				if (dbHelper.updateChat(chatData)) {
					Util.broadcastMessageAckUIIntent(
							context,
							Util.getPhonNumberFromUandMeId(chatData
									.getContactUandMeId()), chatData.getId());
				}
			}
		}

	}

	/**
	 * synchronized, so calls on the same task do not interleave their preference writes and
	 * publishes. Group topics get the "Group/" prefix, and the same prefixed string is later used
	 * to look up the contact number.
	 */
	private synchronized void sendMqttMessage(String jsonMsg, String to,
			ChatData chatData) {

		if (chatData.getChatType().equalsIgnoreCase(
				ChatType.CHAT_GROUP.toString())) {
			to = "Group/" + to;
		}

		mqttMsgIdEditor.putLong("mqttid", chatData.getMqttMessageId());
		// apply writes the preference in the background, so the publish below does not wait for
		// the disk.
		mqttMsgIdEditor.apply();

		MqttServiceDelegate.publish(context, to, jsonMsg.getBytes());

		
		String toAdderss_iOSNotification = to;

		try {
			// get contact info from table
			String iosContactNumber = dbHelper
					.getContactNumber(toAdderss_iOSNotification);
			ContactData contactdata = dbHelper
					.getContactByNumber(iosContactNumber);
			// Group and broadcast chats always send the extra notification. Other chat types send
			// it only when the stored contact has a device platform that is set and is not
			// ANDROID, ignoring case.
			if (chatData.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
				new IOSNotifyTask(toAdderss_iOSNotification,
						iosContactNumber).execute();
			} else if (chatData.getChatType().equals(
					ChatType.CHAT_BROADCAST.toString())) {
				new IOSNotifyTask(toAdderss_iOSNotification,
						iosContactNumber).execute();
			}

			else if (contactdata != null) {
				if (contactdata.getDevicePlatform() != null
						&& !contactdata.getDevicePlatform().equalsIgnoreCase(
								"ANDROID")) {
					new IOSNotifyTask(toAdderss_iOSNotification,
							iosContactNumber).execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The notification text is the group name, then "group:", then a phrase for the media type;
	 * for example, group "Team" with VIDEO gives "Teamgroup:sent you a video". Unlisted media
	 * types use the message text. The group name is looked up from the database each time it is
	 * used.
	 */
	public ArrayList<NameValuePair> getGroupIosNotification(
			String toAdderss_iOSNotification) {
		ArrayList<NameValuePair> lparams = new ArrayList<NameValuePair>();
		lparams.add(new BasicNameValuePair("SenderMobileNo",
				toAdderss_iOSNotification));
		lparams.add(new BasicNameValuePair("groupID", chatData
				.getContactUandMeId()));
		if (chatData.getMediaType().equals(MediaType.IMAGE.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you an image"));
		}
		else if (chatData.getMediaType().equals(MediaType.AUDIO.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you a audio"));
		}
		else if (chatData.getMediaType().equals(
				MediaType.AUDIO_RECORD.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you a audio"));
		}
		else if (chatData.getMediaType().equals(MediaType.VIDEO.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you a video"));
		}
		else if (chatData.getMediaType().equals(MediaType.LOCATION.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you a location"));
		}
		else if (chatData.getMediaType().equals(MediaType.VCARD.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you a namecard"));
		}
		else if (chatData.getMediaType().equals(MediaType.DOC.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you a file"));
		}
		else if (chatData.getMediaType().equals(
				MediaType.VIDEO_YOUTUBE.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you a youtube video"));
		}
		else if (chatData.getMediaType().equals(MediaType.STICKER.toString())) {
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:sent you a sticker"));
		}
		else
		{
			lparams.add(new BasicNameValuePair("notification", dbHelper
					.getGroupName(chatData.getContactUandMeId())
					+ "group:" + chatData.getMessage()));
		}
		lparams.add(new BasicNameValuePair("nType", ChatType.CHAT_GROUP
				.toString()));
		lparams.add(new BasicNameValuePair("groupName", dbHelper
				.getGroupName(chatData.getContactUandMeId())));

		return lparams;
	}
	
	/**
	 * Same media-type phrases as the group version but without a group prefix. The sender is the
	 * master contact and the receiver is the given number. nType is CHAT_SINGLE even when the chat
	 * is a broadcast.
	 */
	public ArrayList<NameValuePair> getGroupIosNotificationSingle_broadcast(
			String iosContactNumber) {
		ArrayList<NameValuePair> lparams = new ArrayList<NameValuePair>();
		lparams.add(new BasicNameValuePair("SenderNo",
				MethodHelper.getMasterContact(context)));
		lparams.add(new BasicNameValuePair("ReceiverNo",
				iosContactNumber));

		if (chatData.getMediaType().equals(MediaType.IMAGE.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you an image"));
		}
		else if (chatData.getMediaType().equals(MediaType.AUDIO.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you a audio"));
		}
		else if (chatData.getMediaType().equals(
				MediaType.AUDIO_RECORD.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you a audio"));
		}
		else if (chatData.getMediaType().equals(MediaType.VIDEO.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you a video"));
		}
		else if (chatData.getMediaType().equals(MediaType.LOCATION.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you a location"));
		}
		else if (chatData.getMediaType().equals(MediaType.VCARD.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you a namecard"));
		}
		else if (chatData.getMediaType().equals(MediaType.DOC.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you a file"));
		}
		else if (chatData.getMediaType().equals(
				MediaType.VIDEO_YOUTUBE.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you a youtube video"));
		}
		else if (chatData.getMediaType().equals(MediaType.STICKER.toString())) {
			lparams.add(new BasicNameValuePair("notification", "sent you a sticker"));
		}
		else
		{
			lparams.add(new BasicNameValuePair("notification",	chatData.getMessage()));

		}
		lparams.add(new BasicNameValuePair("nType", ChatType.CHAT_SINGLE
				.toString()));
		return lparams;
	}
	/**
	 * Runs the notification request on AsyncTask's background thread so that sendMqttMessage does
	 * not block on it.
	 */
	private class IOSNotifyTask extends AsyncTask<Void, Void, String> {
		private String toAdderss_iOSNotification, iosContactNumber;

		public IOSNotifyTask(String toAdderss_iOSNotification,
				String iosContactNumber) {
			this.toAdderss_iOSNotification = toAdderss_iOSNotification;
			this.iosContactNumber = iosContactNumber;
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			ArrayList<NameValuePair> lparams = new ArrayList<NameValuePair>();
			// Group chats go to the GroupNotification service, and every other chat type goes to
			// OfflineNotification.
			if (chatData.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
				lparams = getGroupIosNotification(iosContactNumber);
				response = MethodHelper.getServiceResponse(lparams,
						"GroupNotification");
				
			} else {
				lparams = getGroupIosNotificationSingle_broadcast(iosContactNumber);
				response = MethodHelper.getServiceResponse(lparams,
						"OfflineNotification");
			}
			return response;
		}
	}

	/**
	 * Sends result code 171 with the percentage and the chat row id; the row id is stored under
	 * the MQTTMSGID key. Any exception while sending, including a missing receiver, is printed and
	 * swallowed.
	 */
	private void publishProgress(int progress) {
		try {
			Bundle data = new Bundle();
			data.putInt(UIBroadcastKey.PROGRESS.toString(), progress);
			data.putLong(UIBroadcastKey.MQTTMSGID.toString(), chatData.getId());
			receiver.send(171, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

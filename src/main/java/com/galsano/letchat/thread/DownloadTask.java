/*
 * Downloads one chat attachment while tracking it through the queue table and updating its chat
 * row. run() claims the queue item by marking it ONGOING and then calls downloadFile, which
 * resolves the URL, streams the body to destFilePath and broadcasts percent progress. On success
 * the chat row gets progress 100, a thumbnail suited to its media type and a media scan request,
 * and its queue item is deleted; on failure the item goes back to PENDING. The static
 * IS_DOWN_INTERRUPTED flag is shared by every instance: setting it true makes the copy loop stop
 * and delete the partial file.
 */
package com.galsano.letchat.thread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask implements Runnable,Constants {
	/**
	 * Every constructor resets this to false, so creating a new task clears an abort that was set
	 * for another task.
	 */
	public static boolean IS_DOWN_INTERRUPTED = false;
	Context context;
	private String urlString, destFilePath, contentType;
	private long mqttId, chatId;
	UandMeDbHelper dbHelper;
	ResultReceiver receiver;
	ChatData chatData;
	String result;
	private boolean isForceDownload;

	public DownloadTask(Context context, ResultReceiver resultReceiver,String urlString, String destFilePath, String contentType,ChatData chatData) {
		this.context = context;
		dbHelper = UandMeApplication.getDBInstance(context);
		IS_DOWN_INTERRUPTED = false;
		this.chatData = chatData;
		receiver = resultReceiver;
		this.contentType = contentType;
		mqttId = chatData.getMqttMessageId();
		this.urlString = urlString;
		this.destFilePath = destFilePath;
		chatId = chatData.getId();
		isForceDownload = chatData.isForceDownload();
	}

	@Override
	public void run() {

		try {
			QueueData queueData = dbHelper.getQueueItem(chatId);
			// A missing queue item, or one already ONGOING, is skipped, so a second task for the
			// same chat returns without downloading.
			if (queueData==null||queueData.getStatus().equals(QueueItemStatus.ONGOING.toString())) {
				return;
			}
			queueData.setStatus(QueueItemStatus.ONGOING);
			dbHelper.updateQueue(queueData);

			Util.setupUandMeDirectory(context);

			File destDir = new File(destFilePath);
			// The downloading flag stays true for the duration of the transfer and is cleared in
			// both branches below.
			dbHelper.updateChatDownloadStatusByID(true,chatId);
			result = downloadFile(destDir);
			if (result != null) {
				dbHelper.updateChatDownloadStatusByID(false,chatId);
				
				// The chat row is read again after the download, and if it no longer exists only
				// the queue entry is removed.
				ChatData chatD = dbHelper.getChatById(chatId);
				if (chatD == null) {
					dbHelper.deleteQueue(queueData.getMqttId());
					return;
				}
				// The force flag comes from the ChatData given at construction, not from the row
				// just read.
				chatD.setForceDownload(isForceDownload);
				chatD.setProgress(100);
				if (chatD != null
						&& chatD.getMediaType().equalsIgnoreCase(
								MediaType.IMAGE.toString())) {
					chatD.setBaseThumb("");
				}else if(chatD!=null && chatD.getMediaType().equalsIgnoreCase(MediaType.DOC.toString())){
					String fileName=chatD.getMessage();
					// For PDF documents the thumbnail path comes from Util.generateImageFromPdf,
					// and the page count is stored as text in the audio image path field.
					if(fileName!=null && fileName.toLowerCase().endsWith(".pdf")){
						String thumbpath=Util.generateImageFromPdf(Uri.fromFile(destDir),context);
						chatD.setBaseThumb(thumbpath);
						int pagecount=Util.getPageCount(Uri.fromFile(destDir),context);
						chatD.setAudioImagePath(pagecount+"");
					}
					
				}
				
				dbHelper.updateChat(chatD);
				dbHelper.updateChatCancelStatusByID(false,chatD.getId());
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + result)));
				boolean isAutoDown=MethodHelper.isAutoDownloadEnabled(context,chatD.getMediaType());
				boolean isForceDownload=chatD.isForceDownload();
				// Forcing a download overrides the auto-download setting, and for CRM chats the
				// in-server status is set to that result.
				if(isForceDownload)
					isAutoDown=true;
				if(chatD.isCRM()){
					if(isAutoDown){
						dbHelper.updateChatInServerStatus(true,chatD.getId());
					}else{
						dbHelper.updateChatInServerStatus(false,chatD.getId());
					}
				}
				dbHelper.updateChatCancelStatusByID(false,chatD.getId());
				dbHelper.deleteQueue(queueData.getMqttId());
				Util.broadcastDownloadCompleteAttachment(context, chatId);
				if(chatD!=null 
						&& chatD.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())){
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(result))));
					String baseThu=chatD.getBaseThumb();
					// A video gets a generated thumbnail when it is CRM or has no base thumbnail
					// yet, and a second completion broadcast follows once that thumbnail is saved.
					if (chatD.isCRM() || baseThu == null ||( baseThu!=null && TextUtils.isEmpty(baseThu))) {
						try{
							Bitmap bMap = ThumbnailUtils.createVideoThumbnail(destDir.getAbsolutePath(),MediaStore.Images.Thumbnails.MINI_KIND);
							String baseThumb=Util.getThumbnailBase64(bMap);
							if(baseThumb!=null){
								chatD.setBaseThumb(baseThumb);
								dbHelper
										.updateChat(chatD);
								Util.broadcastDownloadCompleteAttachment(context, chatD.getId());
							}
							
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			} else {
				// On failure the queue item returns to PENDING, so a later task can claim it
				// again.
				dbHelper.updateChatDownloadStatusByID(false,chatId);
				queueData.setStatus(QueueItemStatus.PENDING);
				dbHelper.updateQueue(queueData);
				publishProgress(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the absolute path of the saved file, or null on any failure.
	 */
	private String downloadFile(File destDir) {
		URL url = null;
		// For admin and client-message chats the URL is rebuilt from the message: it is used as-is
		// when it starts with "http", otherwise the server is prefixed with a folder chosen by
		// chat type, for example "a.jpg" in an admin chat becomes server + "Greeting_Files/a.jpg".
		// Other chat types keep the URL given to the constructor.
		if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())||chatData.getChatType().equalsIgnoreCase(
					ChatType.CHAT_CLIENT_MESSAGES.toString())) {
			if (chatData.getMessage().startsWith("http")) {
				urlString = chatData.getMessage();
			} else {
				urlString = UandMeApplication.server +  "CLIENT_FILES/" + chatData.getMessage();
				if (chatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_ADMIN.toString())) {
					urlString = UandMeApplication.server + "Greeting_Files/" + chatData.getMessage();
				}else if(chatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_SUBSCRIPTION.toString())){
					urlString=UandMeApplication.server + "SUBSCRIPTION_FILES/" + chatData.getMessage();
				}else if(chatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_CLIENT_MESSAGES.toString())){
					urlString=UandMeApplication.server + "CLIENT_FILES/" + chatData.getMessage();
				}
			}
		}
		// Only spaces are encoded, so "my file.pdf" becomes "my%20file.pdf".
		if(urlString.contains(" ")){
			urlString=urlString.replace(" ", "%20");
		}
		MethodHelper.displayLogmsg("Url String to download Image=", "Url==="+ urlString);
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}
		InputStream inputStream = null;
		HttpURLConnection httpConn = null;
		try {
			URLConnection ucon = url.openConnection();
			httpConn = (HttpURLConnection) ucon;
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("Content-Type", contentType);
			httpConn.connect();
			int lenghtOfFile = httpConn.getContentLength();
			// Only HTTP 200 opens a stream; any other code leaves inputStream null and the method
			// returns null.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
			if (inputStream != null) {
				FileOutputStream fos = null;
				try {
					if (!destDir.exists()) {
						destDir.createNewFile();
					}
					fos = new FileOutputStream(destDir);
					byte[] buffer = new byte[10 * 1024];
					int bufferLength = 0;
					long total = 0;

					while ((bufferLength = inputStream.read(buffer)) != -1) {
						// An abort is noticed after each read, and the partial file is deleted
						// before returning null.
						if (IS_DOWN_INTERRUPTED) {
							destDir.delete();
							return null;
						}
						total += bufferLength;
						// Progress is sent only when the length is known; total is a long, so 5120
						// of 20480 bytes gives 512000/20480 = 25 without int overflow.
						if (lenghtOfFile > 0)
							publishProgress((int) ((total * 100)/lenghtOfFile));
						fos.write(buffer, 0, bufferLength);
					}

				} catch (Exception e) {
					e.printStackTrace();
					destDir.delete();
					return null;
				}
				finally {
					try {
						if (fos != null)
							fos.close();
					} finally {
						inputStream.close();
						httpConn.disconnect();
					}
				}

				return destDir.getAbsolutePath();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpConn != null)
				httpConn.disconnect();
		}
		return null;
	}

	/**
	 * Broadcasts the download progress of this chat when it is a multiple of ten.
	 */
	private void publishProgress(int progress) {
		try {
		 if((progress%10)==0){
			
			// The chat id, not the MQTT message id, is sent under the MQTTMSGID key.
			Intent downprogress=new Intent("downprogress");
			downprogress.putExtra(UIBroadcastKey.PROGRESS.toString(), progress);
			downprogress.putExtra(UIBroadcastKey.MQTTMSGID.toString(), chatId);
			UandMeApplication.mInstance.sendBroadcast(downprogress);
		 }
		} catch (Exception e) {}
	}
}

/*
 * Restores backed-up chat media on the IntentService worker thread. It picks the media list with
 * or without videos, depending on the backup's video status. For each item that the current
 * network allows, it publishes progress to MediaRestoreProgressReceiver, decrypts the file name,
 * resets the item's cancel status and queues a pending download. It then downloads the file into
 * the local media folders. An item is marked restored when its download yields a path or when it
 * has no usable file name. Items skipped for the network, or whose download fails, stay unmarked,
 * and a static flag can abort a download between chunks.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.utils.AESCrypt;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class RestoreMediaService extends IntentService implements Constants{

	/**
	 * Set only when there are items to restore; publishProgress sends through it.
	 */
	private ResultReceiver receiver;
	/**
	 * Reset to false at the start of each download and checked after every chunk read; when true,
	 * the partial file is deleted and the download returns null.
	 */
	private static boolean IS_DOWN_INTERRUPTED = false;

	public RestoreMediaService() {
		super("RestoreMediaService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// True means restore is limited to Wi-Fi, which the loop enforces item by item.
			boolean isWifi = MethodHelper.isRestoreInWifi(this);
			UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
			BackupRestoreDBhelper bkDataHelper = UandMeApplication.getBKDBInstance(this);
			List<ChatData> chatDatas = null;
            long totalRestoreSize = 0;
            String totalRestoreSizeStr;

            // 1 means videos were included in the backup, which widens both the item list and the
            // total size.
            int isVideoSelected = bkDataHelper.getBackUpVideoStatus();

            if(isVideoSelected == 1){
                chatDatas = bkDataHelper.getChatMediaWithVideos();
            }else {
		    	chatDatas = bkDataHelper.getChatMedia();
            }

			if (chatDatas != null && chatDatas.size() > 0) {
                receiver = AppmainTabpager.MediaRestoreProgressReceiver.getInstance();
				if(Util.isNetworkAvailable(this)){
                    String totalMediaSizeStr = "";

					// Starts from the size already restored and grows by each item's size, so the
					// text reads "restored of total".
					totalRestoreSize = bkDataHelper.getTotalRestoreMediaSize();

                    long totalMediaSize = bkDataHelper.getmediaSize();

                    if(isVideoSelected == 1){
						long videoSize = bkDataHelper.getvideomediaSize();
						totalMediaSize = totalMediaSize+videoSize;
                    }

                    // When the total is zero, the text after " of " stays empty.
                    if(totalMediaSize > 0) {
						totalMediaSizeStr = MethodHelper.convertSize(totalMediaSize);
					}

					// Items restored in earlier runs offset the progress, so a resumed restore
					// does not start again from zero.
					int restoreCount = bkDataHelper.getRestoreCountCount();
                    int totalMItemsize = chatDatas.size();
					for (int i = 0; i < totalMItemsize; i++) {
                        int netStatus = Util.getConnectivityStatus(this);
                        // skip the item while there is no connection
                        if(netStatus == 0){
                            // -1 tells the progress receiver that the item was skipped for the
                            // network; the item stays unrestored.
                            publishProgress(-1,"");
                            continue;
                        }
                        // skip the item when restore is limited to Wi-Fi and the network doesn't qualify
                        if(isWifi && netStatus == 2) {
                            publishProgress(-1,"");
                            continue;
                        }

                        // For example, with 3 items already restored and 8 in the list, the
                        // maximum is 10: i=2 gives (2+3)/10*100 = 50 and the last item, i=7, gives
                        // 100. With one item and none restored the maximum is 0, so progress is
                        // set to 100 directly.
                        int restoreMaxCount = (totalMItemsize - 1)+restoreCount;
						ChatData chatData = chatDatas.get(i);
                        totalRestoreSize = totalRestoreSize + chatData.getMediaSize();
                        totalRestoreSizeStr = MethodHelper.convertSize(totalRestoreSize);
                        int progress = (int) ((float) (i + restoreCount) / restoreMaxCount * 100);

						if (restoreMaxCount == 0){
                            progress = 100;
                        }else{
                            progress = (int) ((float) (i + restoreCount) / restoreMaxCount * 100);
                        }
                        totalRestoreSizeStr = totalRestoreSizeStr + " of " + totalMediaSizeStr;
						publishProgress(progress, totalRestoreSizeStr);

						// The message holds the encrypted file name or URL; if decryption throws,
						// the original string is kept.
						String fileName = chatData.getMessage();
						if (fileName != null
								&& !TextUtils.isEmpty(fileName)) {
							try {
								fileName = AESCrypt.decrypt(
										dbHelper.getEnKey(), fileName);
							} catch (Exception e) {
							}
							String chaType = chatData.getChatType();
							String mediaType = chatData.getMediaType();

							if (fileName != null && !TextUtils.isEmpty(fileName)) {
                                // Video names carrying a "/Video/" path are cut to the last
                                // segment, e.g. "x/Media/Video/abc.mp4" becomes "abc.mp4".
                                if (mediaType != null && mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())){
                                    if (fileName.contains("/Video/")){
                                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                                    }
                                }

								// The cancel flag is cleared and a pending download queue entry is
								// added before the download, so the item is tracked while it runs.
								dbHelper.updateChatCancelStatusByID(false, chatData.getId());

								QueueData qitemData = new QueueData(chatData.getId(),
										chatData.getContactUandMeId(),
										QueueItemType.DOWNLOAD_QUEUE,
										QueueItemStatus.PENDING, chatData.getMediaType());
								dbHelper.insertQueue(qitemData);

								chatData.setForceDownload(true);

								//Download n save file to external storage
								String mediaUrl = autoDownloadFileInBackground(chaType, mediaType, fileName, chatData);
								//Mark as restored
								if(mediaUrl != null) {
									// Only a returned path marks the item restored; a failed
									// download leaves it unmarked.
									bkDataHelper.updateChatRestoreStatus(chatData.getId());
								}
							}else{
								// An item whose name is empty after decryption is marked restored
								// without any download.
								bkDataHelper.updateChatRestoreStatus(chatData.getId());
							}
						}else{
							bkDataHelper.updateChatRestoreStatus(chatData.getId());
						}
                    }
				}else{
                    // With no network at all, a single -1 is published and nothing is processed.
                    publishProgress(-1,"");
				}
			}else{
				// With nothing to restore, the restore flag is switched off.
				MethodHelper.setIsRestore(this , false);
			}
		}catch(Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Sends code 1711 with the progress value and the size text only while
     * MethodHelper.isRestoreProgress() is true; any failure is swallowed, so progress reporting
     * never stops the restore.
     */
    private void publishProgress(int value, String totalSize) {
		try {
            if(MethodHelper.isRestoreProgress()) {
                Bundle bdl = new Bundle();
                bdl.putInt(UIBroadcastKey.PROGRESS.toString(), value);
                bdl.putString(UIBroadcastKey.MAX.toString(), totalSize);
                receiver.send(1711, bdl);
            }
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private String autoDownloadFileInBackground(String chatType,
                                                String mediaType, String image_url, ChatData chatData) {
		String downloadedFile = null;
		try{
			String downloadUrl;
			int index = 0;
            if (image_url != null && (image_url.startsWith("https://") || image_url.startsWith("http://"))) {
                downloadUrl = image_url;
                index = image_url.lastIndexOf("_");
                image_url = image_url.substring(index + 1, image_url.length());
            } else {
                if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                    downloadUrl = UandMeApplication.server + "Greeting_Files/" + image_url;
                } else if (chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                    downloadUrl = UandMeApplication.server + "SUBSCRIPTION_FILES/" + image_url;
                } else if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                    downloadUrl = UandMeApplication.server + "CLIENT_FILES/" + image_url;
                } else {
                    downloadUrl = UandMeApplication.server + "CHAT_FILES/" + image_url;
                }
            }
			
			// On a phone just restored nothing has made the media folders yet: the path sets them up.
			String mediaStoreDirPath = MethodHelper.getRootPath(UandMeApplication.mInstance);
			File imgFile = null;
            // Sent items go under the "Sent" subfolders; a media type other than the five listed
            // leaves imgFile null, so nothing is downloaded and null is returned.
            if(chatData.isCompose()){
				if (mediaType != null && mediaType.equals(MediaType.AUDIO.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Audio/Sent/"+image_url);
				}else if (mediaType != null && mediaType.equals(MediaType.AUDIO_RECORD.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Audio/Sent/"+image_url);
				}else if (mediaType != null && mediaType.equals(MediaType.DOC.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Documents/Sent/"+image_url);
				}else if (mediaType != null && mediaType.equals(MediaType.IMAGE.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Images/Sent/"+image_url);
				}else if (mediaType != null && mediaType.equals(MediaType.VIDEO.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Video/Sent/"+image_url);
				}
            }else{
				if (mediaType != null && mediaType.equals(MediaType.AUDIO.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Audio/"+image_url);
				}else if (mediaType != null && mediaType.equals(MediaType.AUDIO_RECORD.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Audio/"+image_url);
				}else if (mediaType != null && mediaType.equals(MediaType.DOC.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Documents/"+image_url);
				}else if (mediaType != null && mediaType.equals(MediaType.IMAGE.toString())){
					imgFile = new File(mediaStoreDirPath,"Media/Images/"+image_url);
				}else if (mediaType != null && mediaType.equals(MediaType.VIDEO.toString())){
					imgFile = new File(mediaStoreDirPath, "Media/Video/"+image_url);
				}
            }
			// Names that resolve outside the Media folder, for example through "..", are rejected
			// before any file is touched.
			if (imgFile != null && !isInsideFolder(new File(mediaStoreDirPath, "Media"), imgFile)) {
				return null;
			}
			if (imgFile!=null) {
                // A file already on disk counts as restored without any network access.
                if (imgFile.exists()) {
                    downloadedFile = imgFile.getAbsolutePath();
                    return imgFile.getAbsolutePath();
                }
            }
			
			String filetype = null;
            if (image_url!=null) {
                // The extension is taken from the text after the last dot, and its MIME type,
                // possibly null, is sent as the Content-Type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(image_url.substring(Math.max(image_url.lastIndexOf("."), 0)));
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                filetype = mime.getMimeTypeFromExtension(extension);
            }

            if(imgFile != null) {
                downloadedFile = downloadFile(chatData, downloadUrl, imgFile, filetype);
            }
		}catch(Exception e){
		}
		// Any exception above is swallowed, so the caller receives null unless a path was already
		// set.
		return downloadedFile;
	}
	
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as "Media2" from matching the "Media"
		// prefix.
		return filePath.startsWith(folderPath + File.separator);
	}

	private String downloadFile(ChatData chatData, String downloadUrl,
                                File imgFile, String filetype) {
		try {

			HttpURLConnection httpConn = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;
			URL url;
			// For admin and client-message chats, the URL is rebuilt from the decrypted message and
			// replaces the one passed in.
			if (chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
				String urltempUrl = chatData.getMessage();
				try {
					urltempUrl = AESCrypt.decrypt(UandMeApplication.getDBInstance(this).getEnKey(), urltempUrl);
				} catch (Exception e) {
				}
				// A decrypted message that already starts with "http" is used directly; otherwise
				// the chat type picks the server folder, with CLIENT_FILES as the default.
				if (urltempUrl.startsWith("http")) {
					downloadUrl = urltempUrl;
				} else {
					downloadUrl = UandMeApplication.server
							+ "CLIENT_FILES/" + urltempUrl;
					if (chatData.getChatType()
							.equalsIgnoreCase(
									ChatType.CHAT_ADMIN.toString())) {
						downloadUrl = UandMeApplication.server
								+ "Greeting_Files/"
								+ urltempUrl;
					} else if (chatData
							.getChatType()
							.equalsIgnoreCase(
									ChatType.CHAT_SUBSCRIPTION
											.toString())) {
						downloadUrl = UandMeApplication.server
								+ "SUBSCRIPTION_FILES/"
								+ urltempUrl;
					} else if (chatData
							.getChatType()
							.equalsIgnoreCase(
									ChatType.CHAT_CLIENT_MESSAGES
											.toString())) {
						downloadUrl = UandMeApplication.server
								+ "CLIENT_FILES/"
								+ urltempUrl;
					}
				}
			}

            if(downloadUrl != null) {
                // Only spaces are encoded; other characters are passed to URL unchanged.
                if (downloadUrl.contains(" ")) {
                    downloadUrl = downloadUrl.replace(" ", "%20");
                }
            }
			try {
				url = new URL(downloadUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}

			// Clearing the flag here keeps an earlier interruption from aborting this download.
			IS_DOWN_INTERRUPTED = false;
			try {
				httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setRequestMethod("GET");
				httpConn.setRequestProperty("Content-Type", filetype);
				httpConn.connect();
				long downloaded = 0;
				int total = httpConn.getContentLength();
				// Only HTTP 200 yields a body; any other code leaves inputStream null, and the
				// branch below disconnects and returns null.
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
					inputStream = httpConn.getInputStream();
				}

				if (inputStream != null) {
					try {
						if (!imgFile.exists()) {
							imgFile.createNewFile();
						}
						fos = new FileOutputStream(imgFile);
						byte fileBuffer[] = new byte[1024 * 10];
						int count;
						while ((count = inputStream.read(fileBuffer)) != -1) {
							// Checked once per 10 KB chunk, so an interruption takes effect at the
							// next read.
							if (IS_DOWN_INTERRUPTED) {
								imgFile.delete();
								return null;
							}

							downloaded += count;
							fos.write(fileBuffer, 0, count);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failed read or write deletes the partial file; the finally block
						// closes the streams and the connection on both the success and the
						// failure path.
						imgFile.delete();
						return null;
					} finally {
						if (fos != null) fos.close();
						inputStream.close();
						httpConn.disconnect();
					}
				} else {
					httpConn.disconnect();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Reached only after the whole body has been copied, so a returned path means a
			// complete file.
			return imgFile.getAbsolutePath();
		}catch (Exception e){}
        return null;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}

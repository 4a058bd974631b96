/*
 * Turns a broadcast describing picked media into outgoing chat messages: it reads the target chat
 * from the intent extras, copies or downloads each file into the app's sent-media folders,
 * measures it, and stores one waiting message per file through sendAttachment. onReceive hands
 * most request codes to a worker thread running uploadSelectedMedia. Request code 123456 goes to
 * UploadConnectedAccountsAsync, and web image results go to one DownloadAsyncForGoogleImages task
 * per item. Every path ends in sendAttachment, which reads the instance fields chatType, toId,
 * bcUandMeId, broadcastNames, isPriority and the self-destruct settings. Those fields must be
 * filled from the extras before any send starts.
 */
package com.galsano.letchat.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galsano.letchat.ForwardMessageActivity;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.imagesearch.ImageResult;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.ImageData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A fresh receiver object normally handles each broadcast, so the fields below hold the state of
 * one incoming request. They are shared by the worker thread and the AsyncTasks that this request
 * starts.
 */
public class AttachmentUploadReceiver extends BroadcastReceiver implements
		Constants, SharedKeys {
	/**
	 * Holds the name of a ChatType constant; sendAttachment parses it with valueOf, so an unknown
	 * name throws and that message is dropped by the catch there.
	 */
	private String chatType;
	/**
	 * Recipient id. For group chats it may be "prefix/id", and only the part after the slash is
	 * stored.
	 */
	private String toId;
	/**
	 * Used only for broadcast chats, where it is stored on the message together with
	 * broadcastNames.
	 */
	private String bcUandMeId;
	private String broadcastNames;
	private Context mContext;
	private UandMeDbHelper dbHelper;
	/**
	 * Filled only by request code 13 from the "parcel" extra; other paths leave it null.
	 */
	private ArrayList<ImageData> selectedImages = null;
	/**
	 * Read from "ispriority" with getInt, which yields 0 when the extra is missing, and copied
	 * onto every stored message.
	 */
	private int isPriority = 0;
	/**
	 * The self-destruct settings are applied only by the non-group, non-broadcast branch of
	 * sendAttachment. They keep their defaults (false and null) unless the extras carry them.
	 */
	private boolean isSelfDist;
	private String selfDistTime;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			mContext = context;
			dbHelper = UandMeApplication.getDBInstance(mContext);
			// Both static forward flags are cleared on every upload broadcast, whichever branch
			// follows.
			ForwardMessageActivity.isForward = false;
			final Bundle extras = intent.getExtras();
			final int requestCode = extras.getInt("REQUEST_CODE");
			ForwardTabPager.isForward = false;

			// For request code 123456, the UploadConnectedAccountsAsync constructor reads the
			// target chat fields itself, so the else branch below is skipped.
			if (requestCode == 123456) {
				new UploadConnectedAccountsAsync(extras).execute();
			} else {
				chatType = extras.getString("chatType");
				toId = extras.getString("toUandMeId");
				bcUandMeId = extras.getString("bcUandMeId");
				broadcastNames = extras.getString("bcUandMeNames");
				isPriority = extras.getInt("ispriority");

				// containsKey guards keep the field defaults when a sender omits the self-destruct
				// extras.
				if (extras.containsKey("isselfdist")) {
					isSelfDist = extras.getBoolean("isselfdist");
				}

				if (extras.containsKey("selfdisttime")) {
					selfDistTime = extras.getString("selfdisttime");
				}

				// The copying, thumbnailing and duration probing done by uploadSelectedMedia
				// block, so they run off the main thread. The final extras and intent are captured
				// by the runnable.
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						uploadSelectedMedia(requestCode, extras, intent);
					}
				};

				Thread thread = new Thread(runnable);
				thread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches in this order: a "video" extra containing "video" wins first, then a
	 * "googleimages" extra, and only then the request code. A bundle with both extras is therefore
	 * treated as video. Returns true once a non-empty list is processed, even if single items
	 * failed and were only logged.
	 */
	private boolean uploadSelectedMedia(int requestCode, Bundle mBundle,
			Intent mIntent) {
		boolean retValue = false;
		try {

			String videomedia = mBundle.getString("video");
			String googledata = mBundle.getString("googleimages");

			if (videomedia != null && videomedia.contains("video")) {
				if (mBundle != null) {
					// Util.connectionType is static and is copied onto every stored message by
					// sendAttachment, so clearing it here gives these messages an empty connection
					// type.
					Util.connectionType = "";
					ArrayList<String> choose_videoURIsArrayList = mBundle
							.getStringArrayList("videothumbnails");
					String caption = mBundle.getString("caption");
					String location = mBundle.getString("location");
					mBundle.getString("thumbpath");
					String attach_name = mBundle.getString("attachName");

					// Each video is sent from its original path with a MINI_KIND thumbnail taken
					// from the file. A failure on one item is logged and the loop moves to the
					// next.
					if (choose_videoURIsArrayList != null
							&& choose_videoURIsArrayList.size() > 0) {
						int nCount1 = choose_videoURIsArrayList.size();
						for (int i = 0; i < nCount1; i++) {
							try {
								long duration = Util.getMediaDuration(mContext,
										choose_videoURIsArrayList.get(i));
								sendChooseVideoAttachment(
										MediaType.VIDEO.toString(),
										choose_videoURIsArrayList.get(i),
										ThumbnailUtils
												.createVideoThumbnail(
														choose_videoURIsArrayList
																.get(i),
														MediaStore.Video.Thumbnails.MINI_KIND),
										attach_name,
										choose_videoURIsArrayList.get(i),
										duration, caption, location);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						retValue = true;
					}
				}

			} else if (googledata != null && googledata.contains("googleimages")) {
				if (mBundle != null) {
					ArrayList<ImageResult> selectedItems = mBundle
							.getParcelableArrayList("parcel");
					if (selectedItems != null && selectedItems.size() > 0) {
						String downloadUrls[] = new String[selectedItems.size()];
						int size = selectedItems.size();
						for (int i = 0; i < size; i++) {
							try {
								downloadUrls[i] = selectedItems.get(i)
										.getFullUrl();
								DownloadAsyncForGoogleImages task = new DownloadAsyncForGoogleImages(
										downloadUrls[i]);
								task.execute();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						retValue = true;
					}
				}

			} else {
				switch (requestCode) {

				// Audio picks: only the first entry of "imagepath" is used as the cover image, and
				// it is shared by every audio file in the list.
				case 10:
					if (mBundle != null) {
						Util.connectionType = "";
						ArrayList<String> selectedAudiopaths = mBundle
								.getStringArrayList("parcel");
						String audioimagePath = null;
						if (mBundle.containsKey("imagepath")) {
							ArrayList<String> selectedAudioImagepaths = mBundle
									.getStringArrayList("imagepath");

							if (selectedAudioImagepaths != null
									&& selectedAudioImagepaths.size() > 0) {
								String maudioimagePath = selectedAudioImagepaths
										.get(0);
								if (maudioimagePath != null
										&& !TextUtils.isEmpty(maudioimagePath)) {
									audioimagePath = maudioimagePath;
								}
							}

						}
						if (selectedAudiopaths != null
								&& selectedAudiopaths.size() > 0) {

							// Each existing file is copied under a server-side name into the audio
							// folder, and the stored message points at that copy. Paths that do
							// not exist are skipped silently.
							for (String audioPath : selectedAudiopaths) {

								File file = new File(audioPath);

								if (file != null && file.exists()) {
									String filename = Util.getFileNameAtServer(
											file.getName(), mContext);
									String destPath = MethodHelper
											.getChooseAudioFilePath(mContext,
													filename);
									File destFile = new File(destPath);
									try {
										// If the copy fails, continue skips this file so no
										// message is stored for a file that was never copied.
										Util.copyFile(audioPath, destPath);
									} catch (IOException e) {
										e.printStackTrace();
										continue;
									}
									// Duration is read from the original file, not from the copy.
									long duration = Util.getMediaDuration(
											mContext, audioPath);
									sendAudioAttachment(
											MediaType.AUDIO.toString(),
											Util.decodeResource(
													mContext.getResources(),
													R.drawable.ic_audio),
											destFile.getName(), destFile
													.getAbsolutePath(),
											duration, audioimagePath);
								}
							}

						}
						retValue = true;
					}
					break;

				// Same per-item flow as the "video" extra branch above, chosen by request code
				// instead.
				case 11:
					if (mBundle != null) {
						Util.connectionType = "";
						ArrayList<String> choose_videoURIsArrayList = mBundle
								.getStringArrayList("videothumbnails");
						String caption = mBundle.getString("caption");
						String location = mBundle.getString("location");
						mBundle.getString("thumbpath");
						String attach_name = mBundle.getString("attachName");

						if (choose_videoURIsArrayList != null
								&& choose_videoURIsArrayList.size() > 0) {
							int nCount1 = choose_videoURIsArrayList.size();
							for (int i = 0; i < nCount1; i++) {
								try {
									long duration = Util.getMediaDuration(
											mContext,
											choose_videoURIsArrayList.get(i));

									sendChooseVideoAttachment(
											MediaType.VIDEO.toString(),
											choose_videoURIsArrayList.get(i),
											ThumbnailUtils
													.createVideoThumbnail(
															choose_videoURIsArrayList
																	.get(i),
															MediaStore.Video.Thumbnails.MINI_KIND),
											attach_name,
											choose_videoURIsArrayList.get(i),
											duration, caption, location);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							retValue = true;
						}
					}
					break;

				// Documents are routed by the MIME type guessed from the file extension. Image,
				// video and audio files go to the File-based helpers, so they are stored with
				// their real media type instead of DOC.
				case 12:
					if (mBundle != null) {
						ArrayList<String> mSelectedDocs = mBundle
								.getStringArrayList("parcel");
						if (mSelectedDocs != null && mSelectedDocs.size() > 0) {
							Util.connectionType = "";
							for (String mSelectedDoc : mSelectedDocs) {
								if (mSelectedDoc != null) {
									File file = new File(mSelectedDoc);
									MethodHelper.displayLogmsg(
											"File Attachment====",
											"File Name Attachment"
													+ file.getName());
									if (file != null && file.exists()) {
										// getFileExtensionFromUrl works on the file URI string. A
										// name with no extension gives a null MIME type, which
										// falls through to the document branch.
										String extension = MimeTypeMap
												.getFileExtensionFromUrl(Uri
														.fromFile(file)
														.toString());
										String mimetype = MimeTypeMap
												.getSingleton()
												.getMimeTypeFromExtension(
														extension);

										if (mimetype != null
												&& mimetype
														.startsWith("image/", 0)) {
											sendImageAttachment(file);
										} else if (mimetype != null
												&& mimetype
														.startsWith("video/", 0)) {
											sendVideoAttachment(file);
										} else if (mimetype != null
												&& mimetype
														.startsWith("audio/", 0)) {
											sendAudioAttachment(file);
										} else {
											// The icon is chosen by a case-sensitive suffix test,
											// so "report.PDF" gets the generic file_other icon.
											// The bitmap is passed on, but sendDocAttachment
											// stores an empty thumbnail string.
											Bitmap bmp;
											if (mSelectedDoc.endsWith(".pdf")) {
												bmp = Util.decodeResource(
														mContext.getResources(),
														R.drawable.file_pdf);
											} else if (mSelectedDoc
													.endsWith(".doc")
													|| mSelectedDoc
															.endsWith(".docx")) {
												bmp = Util.decodeResource(
														mContext.getResources(),
														R.drawable.file_doc);
											} else if (mSelectedDoc
													.endsWith(".txt")) {
												bmp = Util.decodeResource(
														mContext.getResources(),
														R.drawable.file_txt);
											} else if (mSelectedDoc
													.endsWith(".csv")
													|| mSelectedDoc
															.endsWith(".xlsx")) {
												bmp = Util.decodeResource(
														mContext.getResources(),
														R.drawable.file_csv);
											} else if (mSelectedDoc
													.endsWith(".zip")) {
												bmp = Util.decodeResource(
														mContext.getResources(),
														R.drawable.file_zip);
											} else {
												bmp = Util.decodeResource(
														mContext.getResources(),
														R.drawable.file_other);
											}

											String filenameAtServer = Util
													.getFileNameAtServer(
															file.getName(),
															mContext);

											String destFilePath = MethodHelper
													.getSentDocFilePath(
															mContext,
															filenameAtServer);

											// Any copy failure skips the document, so no message
											// is stored for it.
											try {
												Util.copyFile(
														file.getAbsolutePath(),
														destFilePath);
											} catch (IOException e) {
												e.printStackTrace();
												continue;
											} catch (Exception e) {
												e.printStackTrace();
												continue;
											}

											sendDocAttachment(
													MediaType.DOC.toString(),
													bmp, filenameAtServer,
													destFilePath);
										}
									}
								}
							}
							retValue = true;
						}
					}
					break;

				// Image picks: the cropped file is preferred when a crop path is set, and the
				// original path is used otherwise.
				case 13:
					if (mBundle != null) {
						Util.connectionType = "";
						selectedImages = mBundle.getParcelableArrayList("parcel");

						if (selectedImages != null && selectedImages.size() > 0) {
							int size = selectedImages.size();
							for (int i = 0; i < size; i++) {
								try {
									ImageData imageData = selectedImages.get(i);
									File file = null;

									String cropImgpath = imageData
											.getCropImagePath();
									if (cropImgpath != null
											&& !TextUtils.isEmpty(cropImgpath)) {
										file = new File(cropImgpath);
									} else {
										file = new File(imageData.getPath());
									}

									String attachName = Util
											.getFileNameAtServer(file.getName(),
													mContext);

									String fielpath = Util
											.getValueFromSharedPreferences(
													"uandmedirectorypath",
													mContext)
											+ "/Media/Images/Sent/"
											+ attachName;

									// Paths containing "/Screenshots/" are copied byte for byte;
									// all other images go through copyCompressedImage before being
									// stored.
									if (file.toString().contains("/Screenshots/")) {
										Util.copyFileForForward(new File(file
												.getPath()), new File(fielpath));
									} else {
										MethodHelper.copyCompressedImage(
												mContext, file.getPath(),
												fielpath);
									}

									// inJustDecodeBounds reads only the image header, so width and
									// height come from the copied file without loading its pixels.
									BitmapFactory.Options o = new BitmapFactory.Options();
									o.inJustDecodeBounds = true;
									BitmapFactory.decodeFile(fielpath, o);
									int width = o.outWidth;
									int height = o.outHeight;
									sendImageAttachment(
											MediaType.IMAGE.toString(),
											file.getPath(), "", attachName,
											fielpath, chatType, toId,
											imageData.getCaption(), width,
											height);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							retValue = true;
						}
					}
					break;

				// Same downloads as the "googleimages" branch. In addition, when Util.getDevice
				// returns true, the chat list is refreshed once here, before any download has
				// finished.
				case 14:
					if (mBundle != null) {
						ArrayList<ImageResult> selectedItems = mBundle
								.getParcelableArrayList("parcel");
						if (selectedItems != null && selectedItems.size() > 0) {
							String downloadUrls[] = new String[selectedItems.size()];
							int size = selectedItems.size();
							for (int i = 0; i < size; i++) {
								try {
									downloadUrls[i] = selectedItems.get(i)
											.getFullUrl();
									DownloadAsyncForGoogleImages task = new DownloadAsyncForGoogleImages(
											downloadUrls[i]);
									task.execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (Util.getDevice(mContext)) {
								Util.broadcastUIIntentChatList(
										UandMeApplication.mInstance, "", 1,
										null,
										OperationType.ADD_TEXT_MSG_CHATLIST);
							}
							retValue = true;
						}
					}
					break;

				// Single video from a content URI: Util.getPath turns the URI into a file path,
				// the file is copied into Video/Sent, and the stored message points at that copy.
				// Any failure in these steps sets the result to false.
				case 18:
					if (mBundle != null) {
						try {

							String imgsource = mBundle
									.getString("media_uri_string");
							Uri selectedImageUri = Uri.parse(imgsource);

							// A null or unresolvable URI makes the File constructor or the copy
							// throw. The catch below then returns false, and nothing is stored.
							String videosource = Util.getPath(mContext,
									selectedImageUri);
							File file = new File(videosource);
							String attachName = Util.getFileNameAtServer(
									file.getName(), mContext);

							String caption = mBundle.getString("caption");
							String location = mBundle.getString("location");
							mBundle.getString("thumbpath");
							String fielpath = Util
									.getValueFromSharedPreferences(
											"uandmedirectorypath", mContext)
									+ "/Media/Video/Sent/" + attachName;
							Util.copyFile(videosource, fielpath);
							long duration = Util.getMediaDuration(mContext,
									videosource);
							sendVideoAttachment(
									MediaType.VIDEO.toString(),
									videosource,
									ThumbnailUtils.createVideoThumbnail(
											videosource,
											MediaStore.Video.Thumbnails.MINI_KIND),
									attachName, fielpath,
									duration, caption, location);
							retValue = true;
						} catch (Exception e) {
							e.printStackTrace();
							retValue = false;
						}
					}
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			retValue = false;
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Downloads one search result into the sent-images folder off the main thread, then sends it
	 * from onPostExecute. Each instance handles exactly one URL, given in the constructor; the
	 * execute parameters are unused.
	 */
	class DownloadAsyncForGoogleImages extends AsyncTask<String, String, String> {

		String downloadUrl;

		public DownloadAsyncForGoogleImages(String downloadUrl) {
			super();
			this.downloadUrl = downloadUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The server name is built from a fixed "IMG.jpg" base, so every download uses the
			// same base name for getFileNameAtServer.
			String attachName = Util.getFileNameAtServer("IMG.jpg", mContext);
			String destPath = Util.getValueFromSharedPreferences(
					"uandmedirectorypath", mContext)
					+ "/Media/Images/Sent/" + attachName;
			// The path returned here is passed to onPostExecute. A null result means nothing is
			// sent.
			String resultPath = Util.downloadFile(downloadUrl, destPath,
					"image/*", mContext, false);
			return resultPath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				String fileName = new File(result).getName();
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(result, o);
				int width = o.outWidth;
				int height = o.outHeight;
				boolean tablet = Util.getDevice(mContext);
				if (tablet) {
					if (width > 2500 && height > 1000) {
						height = 200;
					}
				} else {
					if (width > 2000 && height > 1000) {
						height = 400;
					}
				}
				// A full decode confirms the file is a readable image. If Util.decodeFile returns
				// null, the download is left on disk but no message is stored.
				Bitmap bmThumbnail = Util.decodeFile(result);

				if (bmThumbnail != null) {

					sendImageAttachment(MediaType.IMAGE.toString(), result, "",
							fileName, result, chatType, toId, null, width,
							height);
				}

			}
		}
	}

	/**
	 * Every image path ends here. The thumbnail argument abmp is not used; an empty thumbnail
	 * string is sent. It overwrites the instance's chatType and toId with the given values before
	 * sendAttachment reads them. It is synchronized on the receiver, so concurrent download tasks
	 * and the worker thread cannot interleave those writes with the send.
	 */
	public synchronized void sendImageAttachment(String mediaType,
			String imgsPathName, String abmp, String attachment_name,
			String fileName, String chatType, String toUandMeId,
			String caption, int width, int height) {

		String thumb = "";
		this.chatType = chatType;
		this.toId = toUandMeId;
		sendAttachment(mediaType, thumb, attachment_name, fileName, 0,
				caption, width, height, null, null);

	}

	/**
	 * The mediaType and bitmap parameters are not used: the message is always stored as AUDIO with
	 * an empty thumbnail. The chat list is refreshed only when Util.getDevice returns true.
	 */
	private void sendAudioAttachment(String mediaType, Bitmap bitmap,
			String channel_name, String AudioPath, long duration,
			String audio_image_path) {

		String thumb = "";
		sendAttachment(MediaType.AUDIO.toString(), thumb, channel_name,
				AudioPath, duration, null, 0, 0, audio_image_path, null);

		if (Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1,
					null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * As with audio, the given bitmap and mediaType are not used: the message is stored as DOC
	 * with an empty thumbnail.
	 */
	private void sendDocAttachment(String mediaType, Bitmap bitmap,
			String attachment_name, String fileName) {
		String thumb = "";
		sendAttachment(MediaType.DOC.toString(), thumb, attachment_name,
				fileName, 0, null, 0, 0, null, null);

		if (Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1,
					null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Only the video paths without caption or location use this overload. It stores an empty
	 * caption and location, and a Base64 thumbnail built from the bitmap.
	 */
	private synchronized void sendVideoAttachment(String mediaType,
			String imgsPathName, Bitmap bitmap, String attachment_name,
			String fileName, long duration) {

		String thumb = Util.getThumbnailBase64_video(bitmap);

		sendAttachment(mediaType, thumb, attachment_name, fileName,
				duration, "", 0, 0, null, "");

		if (Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1,
					null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Width and height stay 0 for videos; only images record real dimensions.
	 */
	private synchronized void sendVideoAttachment(String mediaType,
			String imgsPathName, Bitmap bitmap, String attachment_name,
			String fileName, long duration, String caption, String location) {

		String thumb = Util.getThumbnailBase64_video(bitmap);
		int width = 0, height = 0;
		sendAttachment(mediaType, thumb, attachment_name, fileName,
				duration, caption, width, height, null, location);

		if (Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1,
					null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Sends imgsSource both as the message text and as the file path, so the stored name is the
	 * full source path and attachment_name is not used. Nothing is copied; the message refers to
	 * the picked file where it lies.
	 */
	private synchronized void sendChooseVideoAttachment(String mediaType,
			String imgsPathName, Bitmap bitmap, String attachment_name,
			String imgsSource, long duration, String caption, String location) {
		int width = 0, height = 0;

		String thumb = Util.getThumbnailBase64_video(bitmap);
		sendAttachment(mediaType, thumb, imgsSource,
				imgsSource, duration, caption, width, height, null, location);

		if (Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1,
					null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Stores one outgoing message with status WAITING, then notifies the UI with its database id
	 * and source path. It reads the instance fields for the target, so callers must set chatType,
	 * toId and the broadcast fields first. Any exception, such as an unknown chatType name, is
	 * logged, and the message is dropped without a UI notification.
	 */
	private void sendAttachment(String mediaType, String imgThumbPathName,
			String attach_name, String imgsSource, long duration,
			String caption, int width, int height, String audio_image_path,
			String location) {
		try {
			boolean isBlocked = false;

			// Only single and nearby chats check the block list. A blocked contact causes the
			// message to be dropped silently. Group and broadcast chats are never checked.
			if (chatType != null
					&& (ChatType.valueOf(chatType) == ChatType.CHAT_SINGLE
					|| ChatType.valueOf(chatType) == ChatType.CHAT_NEARBY)) {
				ContactData cd = dbHelper.getContactByUandMeId(toId);
				if (cd != null && cd.isBlocked()) {
					isBlocked = true;
				} else {
					isBlocked = false;
				}
			}

			if (!isBlocked) {
				String dateTime = DateUtil.currentGMTDateString();
				// The current GMT time in milliseconds serves as the message id given to ChatData.
				// The row id returned by insertChat is set on the object afterwards and is the one
				// broadcast to the UI.
				Long messageid = DateUtil.currentGMTMilliSeconds();
				String msg = attach_name;
				long size = 0;

				if (mediaType.equals(MediaType.AUDIO.toString())
						|| mediaType.equals(MediaType.VIDEO.toString())
						|| mediaType.equals(MediaType.DOC.toString())
						|| mediaType.equals(MediaType.IMAGE.toString())) {
					// File.length returns 0 for a missing file, so a bad source path gives size 0
					// rather than an error.
					File file = new File(imgsSource);
					if (file != null) {
						size = file.length();
					}
				}

				if (mediaType.equals(MediaType.AUDIO.toString())
						|| mediaType.equals(MediaType.VIDEO.toString())
						|| mediaType.equals(MediaType.DOC.toString())) {
				}

				Long messageId;
				// The broadcast branch is the only one that stores the recipient names and
				// bcUandMeId. It does not set location, and it does not pass the self-destruct
				// settings.
				if (chatType != null
						&& chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST
								.toString())) {

					MethodHelper.displayLogmsg(
							"From Attachment upload receiver",
							"From Attachment upload receiver");
					String status = MessageStatus.WAITING.toString();
					if (Util.isNetworkAvailable(mContext)) {
						status = MessageStatus.WAITING.toString();
					} else {
						status = MessageStatus.WAITING.toString();
					}

					ChatData chatData = new ChatData(messageid, toId, msg,
							dateTime, chatType, mediaType, 1, 1, 0, 0, size,
							status, broadcastNames, bcUandMeId,
							imgThumbPathName, duration, isPriority, "", false);
					chatData.setWidth(width);
					chatData.setHeight(height);
					chatData.setCaption(caption);
					chatData.setAudioImagePath(audio_image_path);
					chatData.setConnType(Util.connectionType);
					messageId = dbHelper.insertChat(chatData);
					chatData.setId(messageId);
				} else if (chatType != null
						&& chatType
								.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
					// A group id of "abc/42" splits into two parts and stores "42". A plain "42"
					// stores itself. An id with more than one slash stores the first part.
					String newToId;
					String[] temp = toId.split("/");
					if (temp.length == 2) {
						newToId = temp[1];
					} else {
						newToId = temp[0];
					}

					ChatData chatData = new ChatData(messageid, newToId, msg,
							dateTime, chatType, mediaType, 1, 1, 0, 0, size,
							MessageStatus.WAITING.toString(), "", "",
							imgThumbPathName, duration, isPriority, "", false);

					chatData.setCaption(caption);
					chatData.setWidth(width);
					chatData.setHeight(height);
					chatData.setLocation(location);
					chatData.setAudioImagePath(audio_image_path);
					chatData.setConnType(Util.connectionType);
					messageId = dbHelper.insertChat(chatData);
					chatData.setId(messageId);

				} else {
					// Single, nearby and any other chat type take this branch, which is the only
					// one that passes selfDistTime and isSelfDist.
					ChatData chatData = new ChatData(messageid, toId, msg,
							dateTime, chatType, mediaType, 1, 1, 0, 0, size,
							MessageStatus.WAITING.toString(), "", "",
							imgThumbPathName, duration, isPriority,
							selfDistTime, isSelfDist);

					chatData.setCaption(caption);
					chatData.setWidth(width);
					chatData.setHeight(height);
					chatData.setLocation(location);
					chatData.setAudioImagePath(audio_image_path);
					chatData.setConnType(Util.connectionType);
					messageId = dbHelper.insertChat(chatData);
					chatData.setId(messageId);

				}
				Util.broadcastAttachmentUIIntent(mContext, messageId,
						OperationType.ADD_ATTACHMENT_MSG, imgsSource);
			}
		} catch (Exception e6) {
			e6.printStackTrace();
		}
	}

	private void sendImageAttachment(File file) {
		try {
			if (file != null && file.exists()) {
				String attach_name = Util.getFileNameAtServer(file.getName(),
						mContext);
				String fielpath = Util.getValueFromSharedPreferences(
						"uandmedirectorypath", mContext)
						+ "/Media/Images/Sent/" + attach_name;

				MethodHelper.copyCompressedImage(mContext, file.getPath(), fielpath);
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fielpath, o);
				int width = o.outWidth;
				int height = o.outHeight;
				// Screenshots keep their measured width, but their height is forced to 400,
				// whatever the real size.
				if (file.toString().contains("/Screenshots/")) {
					height = 400;
				}

				sendImageAttachment(MediaType.IMAGE.toString(), file.getPath(), "",
						attach_name, fielpath, chatType, toId, "", width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendVideoAttachment(File file) {
		try {
			if (file != null && file.exists()) {
				String videosource = file.getAbsolutePath();
				String extensionRemoved = file.getName();
				// Everything from the first dot onward is replaced, so "clip.final.mov" becomes
				// "clip.mp4". A name with no dot gives index -1, and substring throws. The outer
				// catch then logs it, and nothing is sent.
				int pos = extensionRemoved.indexOf(".");
				String namewithoutext = extensionRemoved.substring(pos);
				String attach_name = extensionRemoved.replace(namewithoutext,
						".mp4");
				attach_name = Util.getFileNameAtServer(attach_name, mContext);

				String fielpath = Util.getValueFromSharedPreferences(
						"uandmedirectorypath", mContext)
						+ "/Media/Video/Sent/" + attach_name;
				Util.copyFile(videosource, fielpath);
				long duration = Util.getMediaDuration(mContext, videosource);
				sendVideoAttachment(MediaType.VIDEO.toString(), videosource,
						ThumbnailUtils.createVideoThumbnail(videosource,
								MediaStore.Video.Thumbnails.MINI_KIND), attach_name,
						fielpath, duration, "", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendAudioAttachment(File file) {
		try {
			if (file != null && file.exists()) {
				String filename = Util.getFileNameAtServer(file.getName(), mContext);
				String destPath = MethodHelper.getChooseAudioFilePath(mContext,
						filename);
				File destFile = new File(destPath);
				try {
					Util.copyFile(file.getAbsolutePath(), destPath);
				} catch (IOException e) {
					e.printStackTrace();
					// Returns without storing a message when the copy into the audio folder fails.
					return;
				}
				long duration = Util.getMediaDuration(mContext,
						file.getAbsolutePath());
				sendAudioAttachment(MediaType.AUDIO.toString(), Util
						.decodeResource(mContext.getResources(),
								R.drawable.ic_audio), destFile.getName(),
						destFile.getAbsolutePath(), duration, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles request code 123456, where the extras name one file already on disk together with
	 * its folder type. The constructor runs on the receiver's thread and fills the outer target
	 * fields, so they are set before doInBackground sends anything.
	 */
	class UploadConnectedAccountsAsync extends AsyncTask<Void, Void, Void> {
		private Bundle connAccountsBundle;
		private String filePath;
		private String fileType;
		private String attachmentName;

		public UploadConnectedAccountsAsync(Bundle bundle) {
			super();
			this.connAccountsBundle = bundle;
			chatType = bundle.getString("chatType");
			toId = bundle.getString("toUandMeId");
			bcUandMeId = bundle.getString("bcUandMeId");
			broadcastNames = bundle.getString("bcUandMeNames");
			isPriority = bundle.getInt("ispriority");
			fileType = bundle.getString("type");
			filePath = bundle.getString("filepath");
			attachmentName = bundle.getString("attachmentname");
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (fileType != null && fileType.equals("Media/Images/Sent")) {
				sendConnectedAccountsImage();
			} else if (fileType != null && fileType.equals("Media/Audio/Sent")) {
				sendConnectedAccountsAudio();
			} else if (fileType != null
					&& fileType.equals("Media/Documents/Sent")) {
				sendConnectedAccountsDocuments();
			} else if (fileType != null && fileType.equals("Media/Video/Sent")) {
				sendConnectedAccountsVideo();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		/**
		 * The image is sent from filePath as is, with no copy or compression. An empty path is
		 * passed as the source image path.
		 */
		private void sendConnectedAccountsImage() {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, o);
			int width = o.outWidth;
			int height = o.outHeight;
			sendImageAttachment(MediaType.IMAGE.toString(), "", "",
					attachmentName, filePath, chatType, toId, "", width, height);
		}

		/**
		 * MediaPlayer.getDuration returns milliseconds, so dividing by 1000 stores whole seconds:
		 * 65400 ms becomes 65. If create returns null, the duration stays 0 and the audio is still
		 * sent.
		 */
		private void sendConnectedAccountsAudio() {
			MediaPlayer player = MediaPlayer.create(mContext,
					Uri.parse(filePath));
			int duration = 0;
			if (player != null) {
				duration = player.getDuration();
				player.release();
			}
			sendAudioAttachment(MediaType.AUDIO.toString(), Util
					.decodeResource(mContext.getResources(),
							R.drawable.ic_audio), attachmentName, filePath,
					duration / 1000, "");
		}

		/**
		 * Uses the overload without caption or location, and sends the file in place with a
		 * MINI_KIND thumbnail.
		 */
		private void sendConnectedAccountsVideo() {
			long duration = Util.getMediaDuration(mContext, filePath);
			sendVideoAttachment(MediaType.VIDEO.toString(), filePath,
					ThumbnailUtils.createVideoThumbnail(filePath,
							MediaStore.Video.Thumbnails.MINI_KIND), attachmentName,
					filePath, duration);
		}

		/**
		 * Chooses the icon by the same case-sensitive suffix rules as request code 12. As there,
		 * sendDocAttachment stores an empty thumbnail instead of this bitmap.
		 */
		private void sendConnectedAccountsDocuments() {
			Bitmap bmp = null;
			if (filePath != null && filePath.endsWith(".pdf")) {
				bmp = Util.decodeResource(mContext.getResources(),
						R.drawable.file_pdf);
			} else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
				bmp = Util.decodeResource(mContext.getResources(),
						R.drawable.file_doc);
			} else if (filePath.endsWith(".txt")) {
				bmp = Util.decodeResource(mContext.getResources(),
						R.drawable.file_txt);
			} else if (filePath.endsWith(".csv") || filePath.endsWith(".xlsx")) {
				bmp = Util.decodeResource(mContext.getResources(),
						R.drawable.file_csv);
			} else if (filePath.endsWith(".zip")) {
				bmp = Util.decodeResource(mContext.getResources(),
						R.drawable.file_zip);
			} else {
				bmp = Util.decodeResource(mContext.getResources(),
						R.drawable.file_other);
			}

			sendDocAttachment(MediaType.DOC.toString(), bmp, attachmentName,
					filePath);
		}
	}
}

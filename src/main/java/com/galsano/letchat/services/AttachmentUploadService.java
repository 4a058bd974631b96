/*
 * Turns attachments picked elsewhere in the app into outgoing chat messages: videos, images, web
 * image results, documents, audio, GIFs and connected-account files. Each intent is handled on the
 * service's worker thread. onHandleIntent copies the target chat, priority and self-destruct
 * extras into instance fields. uploadSelectedMedia then picks a branch by the "video" or
 * "googleimages" extras or by the request code, copies or compresses the file into the app's Sent
 * folders and reads its size, duration or bounds. Each send path ends in sendAttachment, which
 * reads those shared fields, stores a WAITING chat row, records reply info, notifies the UI, adds
 * a PENDING upload-queue row and hands an UploadTask to one static single-thread executor. Web
 * image downloads and connected-account files go through AsyncTasks, which read the shared fields
 * later than the code that set them.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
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
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.thread.UploadTask;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * As an IntentService, intents arrive one at a time on a single worker thread, and the instance
 * fields below hold the state of the intent being handled.
 */
public class AttachmentUploadService extends IntentService implements Constants, SharedKeys {

    private Context mContext;
	private UandMeDbHelper dbHelper;
	/**
	 * Target of the current send, as a ChatType name; sendAttachment uses it to choose broadcast,
	 * group or single storage. sendImageAttachment and the connected-accounts task overwrite it
	 * together with toId.
	 */
	private String chatType;
	/**
	 * Recipient id; for a group it may have the form "prefix/groupId", and sendAttachment keeps
	 * the part after the slash.
	 */
	private String toId;
	private String broadcastNames;
	/**
	 * Reset to null for each intent; when the "bId" extra sets it, broadcast rows store it through
	 * setEventMesgStatus.
	 */
	private String bID=null;
	private String bcUandMeId;
	/**
	 * Images from the "parcel" extra of request code 13, held on the instance while the loop sends
	 * them.
	 */
	private ArrayList<ImageData> selectedImages=null;
	/**
	 * getInt yields 0 when "ispriority" is absent, so a missing extra means not priority.
	 */
	private int isPriority = 0;
	/**
	 * The self-destruct flag and time start at false and "" for every intent, so values from an
	 * earlier intent do not carry over.
	 */
	private boolean isSelfDist;
	private String selfDistTime;

	/** The uploads of sent attachments, one at a time. */
	private static final java.util.concurrent.ExecutorService UPLOADS = java.util.concurrent.Executors.newSingleThreadExecutor();

	/**
	 * The name passed to super labels the IntentService worker thread.
	 */
	public AttachmentUploadService() {
		super("AttachmentUploadService");
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time. An intent without extras
	 * throws on getInt and is dropped by the catch below; nothing is retried.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			mContext = this;
			final Intent mIntent = intent;
			dbHelper = UandMeApplication.getDBInstance(mContext);
			// Both static forward flags are cleared on every intent, whichever branch follows.
			ForwardMessageActivity.isForward =false;
			final Bundle extras = intent.getExtras();
			final int requestCode = extras.getInt("REQUEST_CODE");
			ForwardTabPager.isForward =false;
			// connected accounts attachment
			if(requestCode == 123456){
				// Request code 123456 marks a connected-account file. The task's constructor loads
				// the target fields from the same bundle, and the service does not wait for its
				// background work.
				new UploadConnectedAccountsAsync(extras).execute();
			}else {
				// Defaults for optional extras; each intent starts from these, so an earlier
				// intent's self-destruct or bId cannot leak into this one.
				isSelfDist = false;
				selfDistTime = "";
				chatType = extras.getString("chatType");
				toId = extras.getString("toUandMeId");
				bcUandMeId = extras.getString("bcUandMeId");
				broadcastNames = extras.getString("bcUandMeNames");
				isPriority = extras.getInt("ispriority");
				bID = null;
				if(extras.containsKey("isselfdist"))
					isSelfDist = extras.getBoolean("isselfdist");
				if(extras.containsKey("selfdisttime"))
					selfDistTime = extras.getString("selfdisttime");

		        if(extras.containsKey("bId"))
			    bID = extras.getString("bId");

				// The upload runs on its own thread, and onHandleIntent waits for it, so the next
				// intent does not change the fields set above while sendAttachment reads them on
				// that thread.
				final Runnable runnable = new Runnable() {
					public void run() {
						uploadSelectedMedia(requestCode, extras,mIntent);
					}
				};
				// join blocks the worker thread until the synchronous sends inside
				// uploadSelectedMedia return; AsyncTasks started there are not waited for.
				final Thread thread = new Thread(runnable);
				thread.start();
				thread.join();
			}

		} catch(Exception e){
			// Any failure in this intent, including a missing extras bundle, is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * Renders page 0 of the PDF at its size in points and returns it as a Base64 PNG string, used
	 * as the document thumbnail; it returns "" if opening or rendering fails. For a 612 x 792
	 * point page, the ARGB_8888 bitmap takes 612*792*4 = 1,938,816 bytes before compression.
	 * Util.closePdf in the finally block receives the core, document and descriptor even when some
	 * are still null after an early failure.
	 */
	private String generateImageFromPdf(Uri pdfUri) {
		PdfiumCore pdfiumCore = new PdfiumCore(mContext);
		int pageNumber = 0;
		String data = "";
		ParcelFileDescriptor fd = null;
		PdfDocument pdfDocument = null;
		try {
			fd = mContext.getContentResolver().openFileDescriptor(pdfUri, "r");

			pdfDocument = pdfiumCore.newDocument(fd);

			pdfiumCore.openPage(pdfDocument, pageNumber);

			int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNumber);
			int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNumber);

			// ARGB_8888 - best quality, high memory usage, higher possibility of OutOfMemoryError
			// RGB_565 - little worse quality, twice less memory usage
			Bitmap bmp = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			pdfiumCore.renderPageBitmap(pdfDocument, bmp, pageNumber, 0, 0,
					width, height);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
			byte[] byteArray = byteArrayOutputStream.toByteArray();
			// Base64.DEFAULT wraps the encoded text with line breaks.
			data = Base64.encodeToString(byteArray, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			data = "";
		} finally {
			Util.closePdf(pdfiumCore, pdfDocument, fd);
		}
		return data;
	}

	/**
	 * Chooses one branch in this order: a "video" extra containing "video", then a "googleimages"
	 * extra containing "googleimages", then the request code. Returns true once a branch has
	 * handled its list. Returns false when nothing matched, when the list was empty or when an
	 * exception escaped; onHandleIntent ignores the result.
	 */
	private boolean uploadSelectedMedia(int requestCode , Bundle extras,Intent mIntent) {
		try {
		ArrayList<String> selectedVideoPaths;   // store selected videos path
		String videoType = (extras.getString("video"));
		String googledata = (extras.getString("googleimages"));

		long replyChatId = -1;
		long replyMediaSize = 0;
		long replyMqttId = 0;
		String replyMesg = null;
		String replyMediaType = null;
		String replyNumber = null;
		String replyMediaFile = null;
		// The seven reply values travel together to every send call. sendAttachment records them
		// only when replyChatId > 0 and replyNumber is non-null, so replyChatId 57 with a null
		// number is stored as no reply, and the default of -1 always means no reply.
		if(extras!=null && extras.containsKey("replyChatId") ) {
			replyChatId = extras.getLong("replyChatId");
			replyMediaSize = extras.getLong("replyMediaSize");
			replyNumber = extras.getString("replyNumber");
			replyMesg = extras.getString("replyMesg");
			replyMediaType = extras.getString("replyMediaType");
			replyMediaFile = extras.getString("replyMediaFile");
			replyMqttId = extras.getLong("replyMqttId");
		}

		// The video flag is tested with contains, so any value holding "video" takes this path
		// whatever the request code is.
		if (videoType != null && videoType.contains("video")) {
			if (extras != null) {
				// connectionType is reset to "" here and later copied into each ChatData by
				// sendAttachment.
				Util.connectionType="";
				selectedVideoPaths = extras.getStringArrayList("videothumbnails");
				String caption = extras.getString("caption");
				String location = extras.getString("location");
				String thumbpath = extras.getString("thumbpath");
				String attachName = extras.getString("attachName");

				// Each path is sent as it stands, with no copy into a Sent folder; duration and a
				// MINI_KIND thumbnail are read from the original. A failure on one video is logged
				// and the loop moves on to the next.
				if (selectedVideoPaths != null && selectedVideoPaths.size() > 0) {
					for (int count = 0,size = selectedVideoPaths.size(); count < size; count++) {
						try {
							long duration = Util.getMediaDuration(mContext, selectedVideoPaths.get(count));
							sendChooseVideoAttachment(MediaType.VIDEO.toString(), selectedVideoPaths.get(count), ThumbnailUtils.createVideoThumbnail(selectedVideoPaths.get(count), MediaStore.Images.Thumbnails.MINI_KIND), attachName, selectedVideoPaths.get(count), duration,caption,location,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					return true;
				}
			}
		}
		//Google Images
		else if(googledata != null && googledata.contains("googleimages")){
			if (extras != null){
				// Each web result starts its own download task. The branch returns as soon as the
				// tasks are started, and each message is sent from onPostExecute when its download
				// finishes.
				ArrayList<ImageResult> googleSelectedImages = extras.getParcelableArrayList("parcel");
				if (googleSelectedImages != null && googleSelectedImages.size() > 0) {
					String[] imageDownloadableURL = new String[googleSelectedImages.size()];
					for(int i=0,imgLength = googleSelectedImages.size();i<imgLength;i++){
						try {
							imageDownloadableURL[i] = googleSelectedImages.get(i).getFullUrl();
							DownloadAsyncForGoogleImages downloadAsyncForGoogleImages = new DownloadAsyncForGoogleImages(imageDownloadableURL[i], replyChatId, replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
							downloadAsyncForGoogleImages.execute();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					return true;
				}
			}
		} else {
			// Request codes map to media kinds as handled below: 11 video paths, 12 document
			// paths, 13 image list or one GIF, 14 web images, 18 one video URI, 525 a GIF followed
			// by the audio handling of 10, and 10 audio paths.
			switch (requestCode) {
				case 11:
					if (extras != null) {
						Util.connectionType="";
						selectedVideoPaths = extras.getStringArrayList("videothumbnails");
						String caption = extras.getString("caption");
						String location = extras.getString("location");
						String thumbpath = extras.getString("thumbpath");
						String attachName = extras.getString("attachName");
						if (selectedVideoPaths != null && selectedVideoPaths.size() > 0) {
							// Same per-video handling as the "video" extra branch above.
							for (int count = 0,size = selectedVideoPaths.size(); count < size; count++) {
								try{
								long duration = Util.getMediaDuration(mContext, selectedVideoPaths.get(count));
								sendChooseVideoAttachment(MediaType.VIDEO.toString(), selectedVideoPaths.get(count), ThumbnailUtils.createVideoThumbnail(selectedVideoPaths.get(count), MediaStore.Images.Thumbnails.MINI_KIND), attachName, selectedVideoPaths.get(count), duration,caption,location,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
								} catch (Exception e){
									e.printStackTrace();
								}
							}
							return true;
						}
					}
					break;
				case 12:
					if (extras != null) {
						// Documents arrive as plain file paths in "parcel"; null entries and paths
						// that do not exist are skipped.
						ArrayList<String> selectedDocPaths = extras.getStringArrayList("parcel");
						if (selectedDocPaths != null && selectedDocPaths.size() > 0) {
							Util.connectionType="";
							for (String selectedDocUri : selectedDocPaths) {
								if (selectedDocUri != null) {
									File selectedFile = new File(selectedDocUri);
									MethodHelper.displayLogmsg("File Attachment====","File Name Attachment"+selectedFile.getName());
									if (selectedFile != null && selectedFile.exists()) {
										Uri uri = Uri.fromFile(selectedFile);
										// The MIME type is guessed from the file extension alone.
										// For "/sdcard/a/photo.jpg", the extension "jpg" maps to
										// image/jpeg and the file is sent through the File-based
										// image helper rather than as a document.
										String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
										String mediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
										if (mediaType != null && mediaType.startsWith("image/", 0)) {
											sendImageAttachment(selectedFile, replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
										} else if (mediaType != null && mediaType.startsWith("video/", 0)) {
											sendVideoAttachment(selectedFile, replyChatId, replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
										} else if (mediaType != null && mediaType.startsWith("audio/", 0)) {
											sendAudioAttachment(selectedFile, replyChatId, replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
										} else {
                                            Bitmap fileicon=null;
                                            String base = "";
                                            // The suffix tests are case-sensitive, so "report.PDF"
                                            // takes the file_other icon and gets no rendered
                                            // preview. Only a ".pdf" suffix produces the Base64
                                            // first-page preview.
                                            if ((selectedDocUri.endsWith(".pdf"))) {
                                                fileicon = Util.decodeResource(mContext.getResources(), R.drawable.file_pdf);
                                                //generate Image from PDF
                                                base = generateImageFromPdf(uri);
                                            } else if ((selectedDocUri.endsWith(".doc")) || (selectedDocUri.endsWith(".docx"))) {
                                                fileicon = Util.decodeResource(mContext.getResources(), R.drawable.file_doc);
                                            } else if ((selectedDocUri.endsWith(".txt"))) {
                                                fileicon = Util.decodeResource(mContext.getResources(), R.drawable.file_txt);
                                            } else if ((selectedDocUri.endsWith(".csv")) || (selectedDocUri.endsWith(".xlsx"))) {
                                                fileicon = Util.decodeResource(mContext.getResources(), R.drawable.file_csv);
                                            } else if ((selectedDocUri.endsWith(".zip"))) {
                                                fileicon = Util.decodeResource(mContext.getResources(), R.drawable.file_zip);
                                            } else {
                                                fileicon = Util.decodeResource(mContext.getResources(), R.drawable.file_other);
                                            }
                                            // The file is renamed for the server and copied into
                                            // the sent-documents location. A failed copy is only
                                            // logged and the message is still sent; its size then
                                            // comes from a missing destination, which File.length
                                            // reports as 0.
                                            String attachName = Util.getFileNameAtServer(selectedFile.getName(),mContext);
                                            String sourceFile = MethodHelper.getSentDocFilePath(mContext,attachName);
                                            try {
                                                Util.copyFile(selectedFile.getAbsolutePath(),sourceFile);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            sendDocAttachment(MediaType.DOC.toString(), fileicon, attachName, sourceFile, replyChatId, replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId,base);
                                        }
									}
								}
							}
							return true;
						}
					}
					break;
				case 13:
					if (extras != null) {
						Util.connectionType="";
						selectedImages = extras.getParcelableArrayList("parcel");
						if (selectedImages != null && selectedImages.size() > 0) {
							for (int count = 0,size = selectedImages.size(); count < size; count++) {
								try {
									ImageData sI = selectedImages.get(count);
									String cropimgpath = sI.getCropImagePath();
									File selectedFile = null;
									// A non-empty crop path replaces the original, so the cropped
									// image is the one copied and sent.
									if(cropimgpath!= null && !TextUtils.isEmpty(cropimgpath)) {
										selectedFile = new File(cropimgpath);
									}else{
										selectedFile = new File(sI.getPath());
									}
									String attachName = Util.getFileNameAtServer(selectedFile.getName(),mContext);
									// The destination is the "uandmedirectorypath" preference
									// value followed by /Media/Images/Sent/ and the server name.
									// Screenshots are copied unchanged, while other images go
									// through copyCompressedImage.
									String imageDestFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath",mContext) + "/Media/Images/Sent/"+ attachName;
									if(selectedFile.toString().contains("/Screenshots/")) {
										Util.copyFileForForward(new File(selectedFile.getPath()), new File(imageDestFilePath));
									}else{
										MethodHelper.copyCompressedImage(mContext, selectedFile.getPath(), imageDestFilePath);
									}
									// inJustDecodeBounds reads only the header of the written
									// copy, so width and height describe the uploaded file rather
									// than the original; if decoding fails, both are -1.
									BitmapFactory.Options o = new BitmapFactory.Options();
									o.inJustDecodeBounds = true;
									BitmapFactory.decodeFile(imageDestFilePath, o);
									int width = o.outWidth;
									int height = o.outHeight;
									// The caption comes from each ImageData. chatType and toId are
									// passed back in, and sendImageAttachment reassigns the fields
									// to these same values.
									sendImageAttachment(MediaType.IMAGE.toString(), selectedFile.getPath(), "", attachName, imageDestFilePath,chatType,toId,sI.getCaption(),width,height,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							return true;
						}else if(extras.containsKey("path")){
							Util.connectionType="";
							String selectedgifpaths = mIntent.getStringExtra("path");
							String filename = mIntent.getStringExtra("id");
							File selectedFile = new File(selectedgifpaths);
							if (selectedFile != null && selectedFile.exists()) {
								String sourceGifPath = MethodHelper.getChooseGifFilePath(mContext,filename);
								File gifFile = new File(sourceGifPath);
								try {
									Util.copyFile(selectedgifpaths,sourceGifPath);
								} catch (IOException e) {
									e.printStackTrace();
								}
								BitmapFactory.Options o = new BitmapFactory.Options();
								o.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(sourceGifPath, o);
								int width = o.outWidth;
								int height = o.outHeight;
								String type = o.outMimeType;
								sendGifAttachment(MediaType.GIF_IMAGES.toString(), gifFile.getName(), gifFile.getAbsolutePath(), 0, "",replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId,width,height);
							}
							return true;
						}
					}
					break;

				case 14:
					if (extras != null) {
						ArrayList<ImageResult> googleSelectedImages = extras.getParcelableArrayList("parcel");
						if (googleSelectedImages != null && googleSelectedImages.size() > 0) {
							String[] imageDownloadableURL = new String[googleSelectedImages.size()];
							for(int i=0,imgLength = googleSelectedImages.size();i<imgLength;i++){
								try{
									imageDownloadableURL[i] = googleSelectedImages.get(i).getFullUrl();
									DownloadAsyncForGoogleImages downloadAsyncForGoogleImages = new DownloadAsyncForGoogleImages(imageDownloadableURL[i], replyChatId, replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
									downloadAsyncForGoogleImages.execute();

								}catch (Exception e){
									e.printStackTrace();
								}
							}
							// After the downloads start, the chat list is refreshed once when
							// Util.getDevice returns true; the image rows themselves are inserted
							// later, as each download finishes.
							if(Util.getDevice(mContext)) {
								Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1, null, OperationType.ADD_TEXT_MSG_CHATLIST);
							}
							return true;
						}
					}
					break;

				case 18:
					if (extras != null) {
						try {
							// The URI is resolved to a file path by Util.getPath; if that gives
							// null, new File throws and the catch returns false.
							Uri selectedImageUri = Uri.parse(extras.getString("media_uri_string"));
							String filePath = Util.getPath(mContext,selectedImageUri);
							File selectedFile = new File(filePath);
							String attachName = Util.getFileNameAtServer(selectedFile.getName(),mContext);
							//create the filepath to store the video
							String caption = extras.getString("caption");
							String location = extras.getString("location");
							String thumbpath = extras.getString("thumbpath");
							// The video is copied to Media/Video/Sent under its server name, and
							// the message records that copy's size, while duration and thumbnail
							// come from the original path.
							String fileName = Util.getValueFromSharedPreferences("uandmedirectorypath",mContext)+ "/Media/Video/Sent/"+ attachName;
							Util.copyFile(filePath, fileName);
							String videoPath = filePath;
							long duration = Util.getMediaDuration(mContext,videoPath);
							sendVideoAttachment(MediaType.VIDEO.toString(), videoPath, ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND), attachName, fileName, duration,caption,location,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
					break;

				// Sends the GIF named by the "path" and "id" extras if the file exists. There is
				// no break, so control reaches case 10 and the same bundle's "parcel" audio list,
				// possibly empty, is processed next.
				case 525:
					{
						Util.connectionType="";
						String selectedgifpaths = mIntent.getStringExtra("path");
						String filename = mIntent.getStringExtra("id");
						File selectedFile = new File(selectedgifpaths);
						if (selectedFile != null && selectedFile.exists()) {
							String sourceGifPath = MethodHelper.getChooseGifFilePath(mContext,filename);
							File gifFile = new File(sourceGifPath);
							try {
								Util.copyFile(selectedgifpaths,sourceGifPath);
							} catch (IOException e) {
								e.printStackTrace();
							}
							BitmapFactory.Options o = new BitmapFactory.Options();
							o.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(sourceGifPath, o);
							int width = o.outWidth;
							int height = o.outHeight;
							String type = o.outMimeType;
							sendGifAttachment(MediaType.GIF_IMAGES.toString(), gifFile.getName(), gifFile.getAbsolutePath(), 0, "",replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId,width,height);
						}
					}
					// continues with the audio handling below
				case 10:
					if (extras != null) {
						Util.connectionType="";
						// Audio paths come from "parcel". The first non-empty entry of the
						// optional "imagepath" list is attached to every audio message as its
						// audio image path.
						selectedVideoPaths = extras.getStringArrayList("parcel");
						ArrayList<String> Audiopaths = null;
						if (extras.containsKey("imagepath")) {
							Audiopaths = extras.getStringArrayList("imagepath");
						}
						String itemPath = null;
						if (Audiopaths != null && Audiopaths.size() > 0) {
							String path = Audiopaths.get(0);
							if(path != null && !TextUtils.isEmpty(path)){
								itemPath = path;
							}
						}
						if (selectedVideoPaths != null && selectedVideoPaths.size() > 0) {
							for (String selectedAudioPath : selectedVideoPaths) {
								File selectedFile = new File(selectedAudioPath);
								if (selectedFile != null && selectedFile.exists()) {
									String attachName = Util.getFileNameAtServer(selectedFile.getName(),mContext);
									String sourceFile = MethodHelper.getChooseAudioFilePath(mContext,attachName);
									File destFile = new File(sourceFile);
									// A failed copy is logged and the send goes ahead with the
									// destination path, whose size then reads as 0.
									try {
										Util.copyFile(selectedAudioPath,sourceFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									// Duration is measured on the original file, not on the copy.
									long duration = Util.getMediaDuration(mContext,selectedAudioPath);
									sendAudioAttachment(MediaType.AUDIO.toString(), Util.decodeResource(mContext.getResources(), R.drawable.ic_audio), destFile.getName(), destFile.getAbsolutePath(), duration,itemPath,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
								}
							}
						}
						// Returns true whenever extras exist, even when no audio path was found or
						// sent.
						return true;
					}
					break;
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Points the shared chatType and toId at the given target before sending, so the web-image
	 * task sends to whatever target it passes in. Images go out with an empty thumbnail string and
	 * duration 0. Being synchronized on the service instance, like the video senders, it never
	 * overlaps one of them.
	 */
	public synchronized void sendImageAttachment(String attachType,String imgFilePath, String thumbPath, String itemPath, String sourcePath, String chatTypeSend, String toUandMeId, String captionSend, int width, int height,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {

		chatType = chatTypeSend;
		toId = toUandMeId;

		String thumb = "";
		sendAttachment(attachType, thumb, itemPath, sourcePath, 0l, captionSend,width,height,null,null,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
	}

	/**
	 * Sends a GIF with an empty thumbnail and the given bounds, then refreshes the chat list when
	 * Util.getDevice returns true; the audio, document and video senders end with the same
	 * refresh.
	 */
	private void sendGifAttachment(String attachType, String itemPath, String sourcePath,long duration,String audioimagePath,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId,int width,int height) {
		String thumb = "";
		sendAttachment(attachType,thumb, itemPath, sourcePath, duration,null,width,height,audioimagePath,null,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
		if(Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1, null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * The type sent is fixed to AUDIO whatever attachType holds, with width and height 0 and no
	 * caption.
	 */
	private void sendAudioAttachment(String attachType,Bitmap audio, String itemPath, String sourcePath,long duration,String audioimagePath,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {

		String thumb = "";
		sendAttachment(MediaType.AUDIO.toString(),thumb, itemPath, sourcePath, duration,null,0,0,audioimagePath,null,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
		if(Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1, null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * The thumbnail is the Base64 PDF preview for PDFs and "" for other documents; the type sent
	 * is fixed to DOC.
	 */
	private void sendDocAttachment(String attachType,Bitmap document, String itemPath, String sourcePath,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId,String thumbpathdata) {

		String thumb = thumbpathdata;
		sendAttachment(MediaType.DOC.toString(), thumb, itemPath, sourcePath, 0l, null, 0, 0, null, null,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
		if(Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance,"",1,null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Encodes the frame as a Base64 thumbnail with Util.getThumbnailBase64_video and sends with an
	 * empty caption and location; the connected-accounts video path calls this variant.
	 */
	private synchronized void sendVideoAttachment(String attachType,final String imagePath, final Bitmap videoThumb, String itemPath, String sourcePath, long duration,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {
		String thumb = Util.getThumbnailBase64_video(videoThumb);
		sendAttachment(attachType,thumb, itemPath, sourcePath, duration,"",0,0,null,"",replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
		if(Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1, null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Variant that carries a caption and location, called by request code 18 and by the File-based
	 * video sender.
	 */
	private synchronized void sendVideoAttachment(String attachType,final String imagePath, final Bitmap videoThumb, String itemPath, String sourcePath, long duration,String caption,String location,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {
		String thumb = Util.getThumbnailBase64_video(videoThumb);
		sendAttachment(attachType, thumb, itemPath, sourcePath, duration, caption, 0, 0, null, location,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
		if(Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1, null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Passes sourcePath as the item path as well, so the stored message text is the full source
	 * path rather than a short name.
	 */
	private synchronized void sendChooseVideoAttachment(String attachType,final String imagePath, final Bitmap videoThumb, String itemPath, String sourcePath, long duration,String caption,String location,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {
		String thumb = Util.getThumbnailBase64_video(videoThumb);
		sendAttachment(attachType, thumb, sourcePath, sourcePath, duration, caption, 0, 0, null, location,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
		if(Util.getDevice(mContext)) {
			Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", 1, null, OperationType.ADD_TEXT_MSG_CHATLIST);
		}
	}

	/**
	 * Stores and queues one outgoing attachment for the target held in chatType, toId, bcUandMeId
	 * and broadcastNames. The message id is the current GMT time in milliseconds, and the message
	 * text is itemPath. Single and nearby chats to a blocked contact are dropped without any row.
	 * Otherwise a WAITING chat row is inserted, reply info is written, the UI is told, a PENDING
	 * queue row is added and an UploadTask is queued. An exception at any step is logged and ends
	 * the send there.
	 */
	private void sendAttachment(String attachType,String imgFilePath, final String itemPath, String sourcePath, long duration, String captionSend, int width, int height, String audioimagePath, String location,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {
		try {
			String mesg = itemPath;
			// get current gmttime in millis
			String timestamp = DateUtil.currentGMTDateString();
			Long messageid = DateUtil.currentGMTMilliSeconds();
			long mediasize = 0;
			boolean isBlocked = false;
			// ChatType.valueOf throws IllegalArgumentException for an unknown name, and the catch
			// below then drops this attachment. A null chatType skips the block check and later
			// takes the single-chat branch.
			if(chatType!=null && (ChatType.valueOf(chatType) == ChatType.CHAT_SINGLE || ChatType.valueOf(chatType) == ChatType.CHAT_NEARBY)){
			ContactData conData = dbHelper.getContactByUandMeId(toId);
			if(conData!=null && conData.isBlocked()){
				isBlocked = true;
			}else{
				isBlocked = false;
			}}else{isBlocked = false;}

			if(!isBlocked) {
				File file = null;
				int count = 0;
				// Size comes from sourcePath via File.length, which is 0 when the file is missing.
				if (attachType.equals(MediaType.AUDIO.toString()) || attachType.equals(MediaType.VIDEO.toString()) || attachType.equals(MediaType.DOC.toString()) || attachType.equals(MediaType.IMAGE.toString()) || attachType.equals(MediaType.GIF_IMAGES.toString())) {
					file = new File(sourcePath);
					if (file != null) {
						mediasize = file.length();
					}
				}
				// page count of PDF documents
				if (attachType.equals(MediaType.DOC.toString())) {
					// The item path is lower-cased first, so ".PDF" also counts. A page count of
					// 12 replaces the audio image path below with the string "12"; a count of 0
					// leaves it unchanged.
					if (itemPath != null && itemPath.toLowerCase().endsWith(".pdf")) {
						Uri videoUri = Uri.fromFile(file);
						count = Util.getPageCount(videoUri, mContext);
					}
				}

				Long chatId = 0l;
				// This comparison ignores case, while the valueOf call in the block check above
				// does not.
				if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
					MethodHelper.displayLogmsg("From Attachment upload receiver", "From Attachment upload receiver");
					String msgStatus;
					if (Util.isNetworkAvailable(mContext)) {
						msgStatus = MessageStatus.WAITING.toString();
					} else {
						msgStatus = MessageStatus.WAITING.toString();
					}
					// Broadcast rows keep the recipient names and ids from the intent; the
					// trailing arguments carry the priority and self-destruct settings.
					ChatData peerChatData = new ChatData(messageid, toId, mesg, timestamp, chatType, attachType, 1, 1, 0, 0, mediasize, msgStatus, broadcastNames, bcUandMeId, imgFilePath, duration,isPriority,selfDistTime,isSelfDist);
					peerChatData.setWidth(width);
					peerChatData.setHeight(height);
					peerChatData.setCaption(captionSend);
					peerChatData.setAudioImagePath(audioimagePath);
					peerChatData.setConnType(Util.connectionType);
					if (count > 0) {
						peerChatData.setAudioImagePath("" + count);
					}

					// A broadcast id from the "bId" extra is kept in the row's event status field.
					if(bID!=null) {
						peerChatData.setEventMesgStatus(bID);
					}
					// The id returned by insertChat links the reply info, the queue row and the
					// upload to this message.
					chatId = dbHelper.insertChat(peerChatData);
					peerChatData.setId(chatId);

					// Reply info is recorded against the broadcast recipient ids; without a reply,
					// -1, nulls and zeros are written instead.
					if(replyChatId > 0 && replyNumber!=null) {
						dbHelper.updateInfoContacts(chatId, bcUandMeId,replyChatId,replyNumber,replyMesg,replyMediaType,replyMediaFile,replyMediaSize,replyMqttId);
					}else{
						dbHelper.updateInfoContacts(chatId, bcUandMeId,-1,null, null, null,null,0,0);
					}
				} else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
					// "u1/g7" splits into two parts and yields "g7", a plain "g7" yields itself,
					// and a three-part "a/b/c" yields "a".
					String[] temp = toId.split("/");
					String grpId = "";
					if (temp.length == 2) {
						grpId = temp[1];
					} else {
						grpId = temp[0];
					}
					// Group rows store empty names and ids, and reply info is recorded against the
					// group's contact numbers looked up below.
					ChatData peerChatData = new ChatData(messageid, grpId, mesg, timestamp, chatType, attachType, 1, 1, 0, 0, mediasize, MessageStatus.WAITING.toString(), "", "", imgFilePath, duration,isPriority,selfDistTime,isSelfDist);
					peerChatData.setCaption(captionSend);
					peerChatData.setWidth(width);
					peerChatData.setHeight(height);
					peerChatData.setLocation(location);
					peerChatData.setAudioImagePath(audioimagePath);
					peerChatData.setConnType(Util.connectionType);
					if (count > 0) {
						peerChatData.setAudioImagePath("" + count);
					}
					chatId = dbHelper.insertChat(peerChatData);
					peerChatData.setId(chatId);
					String contactNos = dbHelper.getGroupContactnos(grpId);
					if(replyChatId > 0 && replyNumber!=null) {
						dbHelper.updateInfoContacts(chatId, contactNos,replyChatId,replyNumber,replyMesg,replyMediaType,replyMediaFile,replyMediaSize,replyMqttId);
					}else{
						dbHelper.updateInfoContacts(chatId, contactNos,-1,null, null, null,null,0,0);
					}
				} else {
					// Single and nearby chats, and any other or null chatType, store the row
					// against toId unchanged.
					ChatData peerChatData = new ChatData(messageid, toId, mesg, timestamp, chatType, attachType, 1, 1, 0, 0, mediasize, MessageStatus.WAITING.toString(), "", "", imgFilePath, duration,isPriority,selfDistTime,isSelfDist);
					peerChatData.setCaption(captionSend);
					peerChatData.setWidth(width);
					peerChatData.setHeight(height);
					peerChatData.setLocation(location);
					peerChatData.setAudioImagePath(audioimagePath);
					peerChatData.setConnType(Util.connectionType);
					if (count > 0) {
						peerChatData.setAudioImagePath("" + count);
					}
					chatId = dbHelper.insertChat(peerChatData);
					peerChatData.setId(chatId);
					if(replyChatId > 0 && replyNumber!=null) {
						dbHelper.updateInfoContacts(chatId, toId,replyChatId,replyNumber,replyMesg,replyMediaType,replyMediaFile,replyMediaSize,replyMqttId);
					}else{
						dbHelper.updateInfoContacts(chatId, toId,-1,null, null, null,null,0,0);
					}
				}
				// The UI is notified of the new row before the queue row is written and the upload
				// is submitted.
				Util.broadcastAttachmentUIIntent(mContext, chatId, OperationType.ADD_ATTACHMENT_MSG, sourcePath);
				// Queued for upload; the upload then publishes the message (thread.UploadTask).
				dbHelper.insertQueue(new QueueData(chatId, toId, QueueItemType.UPLOAD_QUEUE, QueueItemStatus.PENDING, attachType));
				// The chat is read back from the database, so the task gets the stored row with
				// its id. Tasks run one at a time on the static executor, in submission order,
				// across all intents. The ResultReceiver has no handler, so its callbacks run on
				// whichever thread sends them.
				UPLOADS.execute(new UploadTask(mContext, new android.os.ResultReceiver(null), sourcePath, dbHelper.getChatById(chatId)));
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/*
	 * Send Image Attachment
	 */
	private void sendImageAttachment(File selectedFile,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {
		// Image from the document picker: it is compressed into Media/Images/Sent, measured from
		// the copy and sent with an empty caption to the current target. Screenshots keep their
		// width, but their height is set to 400, so a 1080x2340 copy is sent as 1080x400.
		try {
			if (selectedFile != null && selectedFile.exists()) {
				String attachName = Util.getFileNameAtServer(selectedFile.getName(),mContext);
				String imageDestFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath",mContext) + "/Media/Images/Sent/"+ attachName;
				MethodHelper.copyCompressedImage(mContext, selectedFile.getPath(), imageDestFilePath);
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageDestFilePath, o);
				int width = o.outWidth;
				int height = o.outHeight;
				if(selectedFile.toString().contains("/Screenshots/")){
					height=400;
				}
				sendImageAttachment(MediaType.IMAGE.toString(), selectedFile.getPath(), "", attachName, imageDestFilePath,chatType,toId,"",width,height,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Send Video Attachment
	 */
	private void sendVideoAttachment(File selectedFile,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {
		// The extension becomes .mp4 by replacing everything from the first dot: "clip.mov"
		// becomes "clip.mp4" and "a.b.mov" becomes "a.mp4". A name with no dot makes substring(-1)
		// throw, the catch logs it and nothing is sent. Duration and thumbnail are read from the
		// original, while the copy under Media/Video/Sent is the upload source.
		try {
			if (selectedFile != null && selectedFile.exists()) {
				String videoPath = selectedFile.getAbsolutePath();
				String videoName   = selectedFile.getName();
				int indexOfDot = videoName.indexOf(".");
				String substring  = videoName.substring(indexOfDot);
				String videoNameModifiedExt = videoName.replace(substring,".mp4");
				videoNameModifiedExt = Util.getFileNameAtServer(videoNameModifiedExt,mContext);
				String fileName = Util.getValueFromSharedPreferences("uandmedirectorypath",mContext) + "/Media/Video/Sent/"+ videoNameModifiedExt;
				Util.copyFile(videoPath, fileName);
				long duration = Util.getMediaDuration(mContext, videoPath);
				sendVideoAttachment(MediaType.VIDEO.toString(), videoPath, ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND), videoNameModifiedExt, fileName, duration,"","",replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the audio to the choose-audio location under its server name and sends it with no
	 * audio image; the duration is read from the original file.
	 */
	private void sendAudioAttachment(File selectedFile,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId) {
		try {
			if (selectedFile != null && selectedFile.exists()) {
				String attachName = Util.getFileNameAtServer(selectedFile.getName(),mContext);
				String sourceFile = MethodHelper.getChooseAudioFilePath(mContext,attachName);
				File destFile = new File(sourceFile);
				try {
					Util.copyFile(selectedFile.getAbsolutePath(), sourceFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				long duration = Util.getMediaDuration(mContext, selectedFile.getAbsolutePath());
				sendAudioAttachment(MediaType.AUDIO.toString(), Util.decodeResource(mContext.getResources(), R.drawable.ic_audio), destFile.getName(), destFile.getAbsolutePath(), duration,null,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one web image into Media/Images/Sent and sends it. Reply details are fixed per
	 * task at construction, while chatType and toId are read from the service fields only when
	 * onPostExecute runs.
	 */
	class DownloadAsyncForGoogleImages extends AsyncTask<String, String, String> {

		String downloadUrl;
		long replyChatId = -1;
		long replyMediaSize = 0;
		long replyMqttId = 0;
		String replyMesg = null;
		String replyMediaType = null;
		String replyNumber = null;
		String replyMediaFile = null;
		public DownloadAsyncForGoogleImages(String downloadUrl,long replyChatId,String replyNumber, String replyMesg, String replyMediaType, String replyMediaFile, long replyMediaSize, long replyMqttId){
			this.downloadUrl = downloadUrl;
			this.replyChatId = replyChatId;
			this.replyMediaSize = replyMediaSize;
			this.replyNumber = replyNumber;
			this.replyMesg = replyMesg;
			this.replyMediaType = replyMediaType;
			this.replyMediaFile = replyMediaFile;
			this.replyMqttId = replyMqttId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// The server name is derived from the fixed name "IMG.jpg" whatever the URL's format;
			// a null path from downloadFile skips the send in onPostExecute.
			String attachName = Util.getFileNameAtServer("IMG.jpg", mContext);
			String destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath",mContext) + "/Media/Images/Sent/"+ attachName;
			String filePath = Util.downloadFile(downloadUrl, destFilePath, "image/*", mContext, false);
			return filePath;
		}

		/**
		 * Height is capped for very large images. With Util.getDevice true, 3000x1500 becomes
		 * 3000x200; otherwise 2400x1200 becomes 2400x400, and 1900x1200 stays as it is. Width is
		 * never changed.
		 */
		@Override
		protected void onPostExecute(String filePath) {
			super.onPostExecute(filePath);
			if(filePath != null) {
				String attachName = new File(filePath).getName();
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, o);
				int width = o.outWidth;
				int height = o.outHeight;
				if ((Util.getDevice(mContext))) {
					if (width > 2500 && height > 1000) {
						height = 200;
					}
				} else {
					if (width > 2000 && height > 1000) {
						height = 400;
					}
				}
				// A full decode checks that the file is a readable image; if it returns null, no
				// message is sent.
				Bitmap bitmap = Util.decodeFile(filePath);
				if (bitmap != null) {
					sendImageAttachment(MediaType.IMAGE.toString(), filePath, "", attachName, filePath,chatType,toId,null,width,height,replyChatId,replyNumber, replyMesg, replyMediaType, replyMediaFile, replyMediaSize, replyMqttId);
				}
			}
		}
	}

	/**
	 * Sends one file supplied with request code 123456. The constructor runs on the service's
	 * worker thread and overwrites the shared target fields, resetting the self-destruct values
	 * and bId. The work itself runs in doInBackground on the AsyncTask executor.
	 */
	class UploadConnectedAccountsAsync extends AsyncTask<Void,Void,Void>{

		private String filePath;
		private String attachmentName;
		private String fileType;
		private Bundle connAccountsBundle;

		public UploadConnectedAccountsAsync(Bundle connAccountsBundle){
			this.connAccountsBundle = connAccountsBundle;
			chatType = connAccountsBundle.getString("chatType");
			toId = connAccountsBundle.getString("toUandMeId");
			bcUandMeId = connAccountsBundle.getString("bcUandMeId");
			broadcastNames = connAccountsBundle.getString("bcUandMeNames");
			isPriority = connAccountsBundle.getInt("ispriority");
			isSelfDist = false;
			selfDistTime = "";
			bID = null;
			fileType = connAccountsBundle.getString("type");
			filePath = connAccountsBundle.getString("filepath");
			attachmentName = connAccountsBundle.getString("attachmentname");

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The "type" extra must equal one of these four folder names exactly; any other value,
			// or none, sends nothing.
			if (fileType != null && fileType.equals("Media/Images/Sent")) {
				sendConnectedAccountsImage();
			}else if (fileType != null && fileType.equals("Media/Audio/Sent")) {
				sendConnectedAccountsAudio();
			}else if (fileType != null && fileType.equals("Media/Documents/Sent")) {
				sendConnectedAccountsDocuments();
			}else if (fileType != null && fileType.equals("Media/Video/Sent")) {
				sendConnectedAccountsVideo();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}

		/**
		 * The given file is the upload source as it stands, with no copy or compression; the item
		 * path is the "attachmentname" extra.
		 */
		private void sendConnectedAccountsImage() {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, o);
			int width = o.outWidth;
			int height = o.outHeight;
			sendImageAttachment(MediaType.IMAGE.toString(), "", "", attachmentName, filePath,chatType,toId,"",width,height,-1,null,null,null, null, 0, 0);
		}

		private void sendConnectedAccountsAudio(){
			// MediaPlayer reports milliseconds, so dividing by 1000 sends whole seconds: 95,400 ms
			// becomes 95. The player is released right after the duration is read.
			MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(filePath));
			int duration = mp.getDuration();
			mp.release();
			sendAudioAttachment(MediaType.AUDIO.toString(), Util.decodeResource(mContext.getResources(), R.drawable.ic_audio), attachmentName, filePath, duration/1000,"",-1,null,null,null, null, 0, 0);
		}

		/**
		 * Sends through the variant without caption and location, with the given file as the
		 * source.
		 */
		private void sendConnectedAccountsVideo(){
			long duration = Util.getMediaDuration(mContext, filePath);
			sendVideoAttachment(MediaType.VIDEO.toString(), filePath, ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND), attachmentName, filePath, duration,-1,null,null,null, null, 0, 0);
		}

		/**
		 * Same suffix-to-icon choice as request code 12, with a Base64 first-page preview for
		 * files ending in ".pdf" only.
		 */
		private void sendConnectedAccountsDocuments(){
			String base = "";
			Bitmap doc;
			if(filePath.endsWith(".pdf")){
				doc = Util.decodeResource(mContext.getResources(), R.drawable.file_pdf);
				base = generateImageFromPdf(Uri.fromFile(new File(filePath)));
			}else if((filePath.endsWith(".doc"))||(filePath.endsWith(".docx"))){
				doc = Util.decodeResource(mContext.getResources(), R.drawable.file_doc);
			}else if((filePath.endsWith(".txt"))){
				doc = Util.decodeResource(mContext.getResources(), R.drawable.file_txt);
			}else if((filePath.endsWith(".csv"))||(filePath.endsWith(".xlsx"))){
				doc = Util.decodeResource(mContext.getResources(), R.drawable.file_csv);
			}else if((filePath.endsWith(".zip"))){
				doc = Util.decodeResource(mContext.getResources(), R.drawable.file_zip);
			}else{
				doc = Util.decodeResource(mContext.getResources(), R.drawable.file_other);
			}

			sendDocAttachment(MediaType.DOC.toString(), doc, attachmentName, filePath,-1,null, null, null, null, 0, 0, base);
		}

	}

}

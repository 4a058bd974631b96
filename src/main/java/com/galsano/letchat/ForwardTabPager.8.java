package com.galsano.letchat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.fragment.CacheFragmentStatePagerAdapter;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardTabPager extends BaseActivity implements Constants {
	UandMeDbHelper dbhelper;
	public static Set<String> selectContactNumber;
	private Context mContext;
	private String sharedText;
	private String myUandMeId;
	private String destFilePath;
	private String furluserName;
	private String furlbcUandMeId;
	private String furltoUandMeId;
	private String furlchatType;
	private static ForwardTabPager parentActivity;
	private String imgLink;
	private String link_title;
	private String link_description;
	private String domain_link;
	private String iconLink;
	private String link_url;
	private String link_date;
	private String author;
	private String urlLink;
	private String urfurlJsonResponse;
	private MyWall myWall;
	private boolean showUrlType = false;
	private String mediatype;
	private MediaType mediaType;
	private String attachName;
	private boolean isBroadcastTxt = false;

	//============================================================================
	// Async task that sends the wall request for a video
	//===========================================================================
	class SendMyWallVideoAsync extends AsyncTask<Boolean, String, Boolean> {
		String wallId = null;
		String mediaType = null;

		public SendMyWallVideoAsync(String wallId, String mediaType) {
			this.wallId = wallId;
			this.mediaType = mediaType;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendWallReq(wallId, mediaType);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success only sets the flag. Failure shows a toast and closes the activity.
			if (result) {
				isWallUploadSucess = true;
			} else {
				Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
				finish();
			}
		}
	}

	//=======================================================
	// Download Video Asyn Task
	//=======================================================

	class DownloadVideoAsync extends AsyncTask<String, String, String> {
		String downloadUrl;

		public DownloadVideoAsync(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			if (downloadUrl.contains("/")) {
				int index = downloadUrl.lastIndexOf("/");
				attachName = downloadUrl.substring(index + 1, downloadUrl.length());
			} else {
				attachName = Util.getFileNameAtServer("shared_video.mp4", ForwardTabPager.this);
			}
			destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Video/Sent/" + attachName;
			String path = Util.downloadFile(downloadUrl, destFilePath, "video/*", mContext, false);
			return path;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// A null path means the download failed. The user sees a toast and the activity
			// closes.
			if (file_url == null) {
				Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
				finish();
			}
		}
	}

	private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {
		/**
		 * TITLES is static and each constructor overwrites it. getCount and getPageTitle therefore
		 * follow the adapter built most recently.
		 */
		private static String[] TITLES;
		private int mScrollY;
		boolean coworkerEnabled;

		public NavigationAdapter(FragmentManager fm, boolean coworkerEnabled) {
			super(fm);
			this.coworkerEnabled = coworkerEnabled;
			TITLES = new String[] { "Friends" };

			// This reads the static parentActivity, so that field must point to the running
			// activity before the adapter is built.
			String workingmailString = MethodHelper.getMasterWorkingmailId(parentActivity);
			String coworkerVisibility = MethodHelper.getCoworkerVisibility(parentActivity);
			// The Coworker tab is added only when a working mail id exists and the visibility
			// value is "true", in any letter case.
			if (workingmailString != null && workingmailString.length() > 0 && coworkerVisibility.equalsIgnoreCase("true")) {
				TITLES = new String[] { "Friends", "Coworker" };
			}
		}

		@Override
		protected Fragment createItem(int position) {
			Fragment f;
			// Even positions get the friends list and odd positions get the coworker list. TITLES
			// holds at most two entries, so only 0 and 1 occur.
			final int pattern = position % 2;
			switch (pattern) {
			case 0:
				f = new ForwardMessageActivity();
				Bundle b = new Bundle();
				b.putBoolean("coworkerEnabled", coworkerEnabled);
				f.setArguments(b);
				break;
			case 1:
				f = new CoworkerForwardMessageActivity();
				break;
			default:
				f = new ForwardMessageActivity();
				Bundle b1 = new Bundle();
				b1.putBoolean("coworkerEnabled", coworkerEnabled);
				f.setArguments(b1);
				break;
			}
			return f;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

	}

	//=======================================
	// Download Async task for Googl Images
	//======================================

	class DownloadAsyncForGoogleImages extends AsyncTask<String, String, String> {
		String downloadUrl;
		private boolean isFromMyWall = false;

		public DownloadAsyncForGoogleImages(String downloadUrl, boolean isFromMyWall) {
			this.downloadUrl = downloadUrl;
			this.isFromMyWall = isFromMyWall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				if (isFromMyWall) {
					// If the URL has no "/", lastIndexOf returns -1 and the whole URL becomes the
					// file name.
					int index = downloadUrl.lastIndexOf("/");
					attachName = downloadUrl.substring(index + 1, downloadUrl.length());
				} else {
					attachName = Util.getFileNameAtServer("shared_image.jpg", ForwardTabPager.this);
				}
				destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Images/Sent/" + attachName;
				String path = Util.downloadFile(downloadUrl, destFilePath, "image/*", mContext, false);

				return path;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if (file_url == null) {
				Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
				finish();
			}
		}
	}

	//=======================================
	// Download Async task to download file
	//======================================

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		String downloadUrl;
		String mimeType;
		/**
		 * This field hides the activity's attachName, so this task leaves the activity's value
		 * untouched. It still overwrites the shared destFilePath.
		 */
		String attachName = "";

		public DownloadFileAsync(String downloadUrl, String mimeType, String attachName) {
			this.downloadUrl = downloadUrl;
			this.mimeType = mimeType;
			this.attachName = attachName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed in onPostExecute whether or not the
			// download succeeded.
			showProgress("Please wait...");

		}

		@Override
		protected String doInBackground(String... args) {
			// Every file is saved under Media/Images/Sent, whatever its mime type.
			destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Images/Sent/"
					+ attachName;
			String path = Util.downloadFile(downloadUrl, destFilePath, mimeType, mContext, false);
			return path;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			dismissProgress();
			if (file_url == null) {
				Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(ForwardTabPager.this, R.string.unabletosend));
				finish();
			}
		}
	}

	boolean isWallUploadSucess = false;
	String sharedText2;

	//=======================================================================
	// Url Task - In background get url parameters and send to friends
	//=======================================================================

	class UrlAsyncTask extends android.os.AsyncTask<String, Void, String> {
		private boolean isBroad = false;
		private String bNum = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The URL is trimmed on the UI thread before doInBackground encodes it, so urlLink
			// must be non-null when the task starts.
			urlLink = urlLink.trim();
		}

		private UrlAsyncTask(boolean isBroadcast, String bNum) {
			this.isBroad = isBroadcast;
			this.bNum = bNum;
		}

		@Override
		protected String doInBackground(String... uri) {
			String responseString = "";
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet("http://iframe.ly/api/iframely?url=" + URLEncoder.encode(urlLink, "UTF-8") + "&api_key=YOUR_IFRAMELY_API_KEY");
				HttpResponse response = httpclient.execute(httpGet);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String line = "";
				while ((line = bufferedReader.readLine()) != null)
					responseString += line;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any network or read failure returns "", and onPostExecute then sends the message as
			// plain text.
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Preview fields are cleared first, so values from an earlier run cannot carry over
			// into this message.
			iconLink = "";
			domain_link = "";
			link_url = "";
			link_date = "";
			author = "";
			link_title = "";
			link_description = "";
			imgLink = "";
			urfurlJsonResponse = "";
			// The whole body is searched for "error", so any response containing that word is sent
			// without a preview.
			if (TextUtils.isEmpty(result) || result.contains("error")) {
				showUrlType = false;
			} else {
				if (myWall != null) {
					String funk = myWall.getStatusUrl();
					// With a wall item, a preview is shown only when its status URL is empty or
					// ends with "uandmeservice//".
					if (funk == null || funk == "" || funk.equals("") || funk.endsWith("uandmeservice//"))
						showUrlType = true;
					else {
						showUrlType = false;
					}

				} else {
					showUrlType = true;
				}

				try {

					JSONObject jsonObject = new JSONObject(result);
					JSONObject metaObjecy = jsonObject.getJSONObject("meta");
					JSONObject linksObjecy = jsonObject.getJSONObject("links");
					JSONArray linksArray = null;

					// A thumbnail is preferred over an icon for the preview image, and only the
					// first entry of the array is used.
					if (linksObjecy.has("thumbnail"))
						linksArray = linksObjecy.getJSONArray("thumbnail");
					else if (linksObjecy.has("icon"))
						linksArray = linksObjecy.getJSONArray("icon");

					if (linksArray != null)
						imgLink = linksArray.getJSONObject(0).getString("href");
					else
						imgLink = "";

					if (linksObjecy.has("icon")) {
						linksArray = linksObjecy.getJSONArray("icon");
						iconLink = linksArray.getJSONObject(0).getString("href");
					}

					if (metaObjecy.has("title"))
						domain_link = metaObjecy.getString("title");
					if (metaObjecy.has("canonical"))
						link_url = metaObjecy.getString("canonical");
					if (metaObjecy.has("date"))
						link_date = metaObjecy.getString("date");
					if (metaObjecy.has("author"))
						author = metaObjecy.getString("author");
					// If the page has no site name, the shared URL itself serves as the title.
					if (metaObjecy.has("site"))
						link_title = metaObjecy.getString("site");
					else {
						link_title = urlLink;
					}

					if (metaObjecy.has("description"))
						link_description = metaObjecy.getString("description");

					JSONObject jsonResp = new JSONObject();
					jsonResp.put("Image", imgLink);
					jsonResp.put("Title", domain_link);
					jsonResp.put("Description", link_description);
					jsonResp.put("URL", link_url);
					jsonResp.put("Icon", iconLink);
					jsonResp.put("Author", author);
					jsonResp.put("Site", link_title);
					jsonResp.put("Date", link_date);

					urfurlJsonResponse = jsonResp.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				if (isBroadcastTxt) {

					String numbers = selectContactNumber.toString();
					// A Set prints as "[a, b]", so the outer brackets are cut off to leave a
					// comma-separated list. For example, {"111", "222"} becomes "111, 222", and an
					// empty set gives "". A null set throws here, and the catch below swallows it.
					numbers = numbers.substring(1, numbers.length() - 1);

					if (showUrlType)
						sendSharedUtubeBroadcast(numbers, sharedText, "", "", MessageStatus.SENT.toString(), MediaType.URL_CONTENT.toString(), author, iconLink, link_title, link_description,
								imgLink, bNum, domain_link);
					else {
						sendSharedUtubeBroadcast(numbers, sharedText, "", "", MessageStatus.SENT.toString(), MediaType.TEXT.toString(), "", "", "", "", "", bNum, "");
					}

					// The flag is reset so the next run takes the single-recipient path.
					isBroadcastTxt = false;
				} else {
					ChatData chatData;
					if (showUrlType) {
						chatData = new ChatData(System.currentTimeMillis(), furltoUandMeId, sharedText, DateUtil.currentGMTDateString(), furlchatType, MediaType.URL_CONTENT.toString(), 1, 1, 0, 0, 0L,
								MessageStatus.SENT.toString(), furluserName, furlbcUandMeId, imgLink, 0L, link_title, link_description, domain_link, iconLink, author, 0, "", false);
						chatData.setJsonSting(urfurlJsonResponse);
					} else {
						chatData = new ChatData(System.currentTimeMillis(), furltoUandMeId, sharedText, DateUtil.currentGMTDateString(), furlchatType, mediatype, 1, 1, 0, 0, 0L,
								MessageStatus.SENT.toString(), furluserName, furlbcUandMeId, "", 0L, 0, "", false);
					}
					chatData.setForwardMsgData(1);
					if (sharedText2 != null) {
						chatData.setCaption(sharedText2);
					}
					// A broadcast number replaces the contact id that is stored with the message.
					if (isBroad && bNum != null && !TextUtils.isEmpty(bNum)) {
						chatData.setContactUandMeId(bNum);
					}

					// The chat row is inserted first because its id is needed by
					// updateInfoContacts and by the UI broadcasts.
					long id = dbhelper.insertChat(chatData);
					ChatOverview chatOverview = MethodHelper.buildChatOverview(chatData, dbhelper);
					dbhelper.insertChatListData(chatOverview);
					String myuchatId = MethodHelper.getMasterUAndMEID(mContext);

					if (furlchatType.equals(ChatType.CHAT_GROUP.toString())) {
						GroupData groupData = dbhelper.getGroupByGroupId(furltoUandMeId);
						// For an unknown group the method returns after the message is already
						// stored. Nothing is sent and no UI refresh is broadcast.
						if (null == groupData) {
							return;
						}
						if (null != groupData) {
							dbhelper.updateInfoContacts(id, groupData.getContactnos(), 0L, null, null, null, null, 0L, 0L);
						}
						String jsonMsg = MethodHelper.prepareJSON(myuchatId, chatData, groupData.getGroupname(), furltoUandMeId);
						if (Util.isNetworkAvailable(mContext))
							sendMqttMessage(jsonMsg, "Group/" + furltoUandMeId);
					} else {
						String jsonMsg = MethodHelper.prepareJSON(myuchatId, chatData);
						if (Util.isNetworkAvailable(mContext))
							sendMqttMessage(jsonMsg, furltoUandMeId);
					}
					Util.broadcastUIIntent(mContext, Util.getPhonNumberFromUandMeId(furltoUandMeId), id, chatData, OperationType.REFRESH_ADAPTER);
					Util.broadcastUIIntentChatList(mContext, Util.getPhonNumberFromUandMeId(furltoUandMeId), 1L, chatOverview, OperationType.ADD_TEXT_MSG_CHATLIST);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}

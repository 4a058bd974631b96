package com.galsano.letchat.utils;

import android.accounts.Account;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galsano.letchat.PointsRestReceiver;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.AppVersionUpdateService;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens and services: calls to the app's own backend, the stored
 * identity of this user and device (IMEI, number, country), and the flags that route the start-up
 * (verified, registered, restore).
 */
public class MethodHelper {

	private static final String TAG = "LetChat";

	/**
	 * Backend methods called before the configuration (GetConfigurationURLs) is stored. They go to
	 * the bootstrap address, the string resource service_url.
	 */
	private static final List<String> BOOTSTRAP_METHODS = Arrays.asList("GetClientTheme", "VerifyUser",
			"SendVerificationSMS", "VerifySmsCode", "token", "TokenSaving", "GetConfigurationURLs");

	/** Connect and read timeouts of every backend call, in ms; contact uploads may take longer to answer. */
	private static final int CONNECT_TIMEOUT = 15000, READ_TIMEOUT = 30000, CONTACTS_READ_TIMEOUT = 120000;

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// ---------------------------------------------------------------- location

	/** The position stored in slot ("lat,lng"); "0,0" while none is known. */
	public static String getLatLngFromPrefs(Context context, int slot) {
		return prefs(context).getString("latlng" + slot, "0,0");
	}

	public static void saveLatLngToPrefs(Context context, int slot, double latitude, double longitude) {
		prefs(context).edit().putString("latlng" + slot, latitude + "," + longitude).apply();
	}

	/** Latitude of the stored current position (slot 0). */
	public static double getMasterLatitude(Context context) {
		return Double.parseDouble(getLatLngFromPrefs(context, 0).split(",")[0]);
	}

	/** Longitude of the stored current position (slot 0). */
	public static double getMasterLongitude(Context context) {
		return Double.parseDouble(getLatLngFromPrefs(context, 0).split(",")[1]);
	}

	// ---------------------------------------------------------------- backend calls

	/** JSON call; the pre-configuration methods go to the bootstrap address, others to the API. */
	public static String getServiceResponse(JSONObject obj, String methodName) {
		return post(methodUrl(methodName), obj.toString(), "application/json", READ_TIMEOUT);
	}

	/** Form-encoded variant of getServiceResponse. */
	public static String getServiceResponse(ArrayList<NameValuePair> params, String methodName) {
		return post(methodUrl(methodName), formBody(params), "application/x-www-form-urlencoded", READ_TIMEOUT);
	}

	/** VerifyUser: the first call of a registration. */
	public static String getServiceResponse_verfiysms(JSONObject obj, String methodName) {
		return getServiceResponse(obj, methodName);
	}

	/** RegisterUser. */
	public static String getServiceResponseProfileReg(JSONObject obj, String methodName) {
		return getServiceResponse(obj, methodName);
	}

	/** Calls carrying contact lists or other large answers: a longer read timeout. */
	public static String getServiceResponseForContacts(JSONObject obj, String methodName) {
		return post(methodUrl(methodName), obj.toString(), "application/json", CONTACTS_READ_TIMEOUT);
	}

	/** The main authenticated API call: JSON POST to url + "/" + methodName with the bearer token. */
	public static String getServiceResponse_ClientMsgs(JSONObject obj, String methodName) {
		return getServiceResponse(obj, methodName);
	}

	/**
	 * OAuth password grant, POSTed to the stored TokenURL. At registration the token is asked for
	 * before the configuration is fetched: then it goes to the bootstrap address.
	 */
	public static String getServiceToken_ClientMsgs(ArrayList<NameValuePair> params) {
		String tokenUrl = null;
		try {
			tokenUrl = UandMeApplication.getDBInstance(UandMeApplication.mInstance).getTokenUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(tokenUrl)) {
			tokenUrl = methodUrl("token");
		}
		return post(tokenUrl, formBody(params), "application/x-www-form-urlencoded", READ_TIMEOUT);
	}

	/** TokenSaving: tells the server the token just issued belongs to this number and device. */
	public static String getSavetoken(JSONObject obj, String methodName) {
		return getServiceResponse(obj, methodName);
	}

	/**
	 * Bootstrap methods use service_url. Others use the stored APIServiceURL; while it is missing the
	 * configuration is fetched again (AppVersionUpdateService) and null is returned, as JSONParser does.
	 */
	private static String methodUrl(String methodName) {
		if (BOOTSTRAP_METHODS.contains(methodName)) {
			return trimSlash(UandMeApplication.mInstance.getString(R.string.service_url)) + "/" + methodName;
		}
		if (TextUtils.isEmpty(UandMeApplication.url)) {
			UandMeApplication.mInstance.startService(new Intent(UandMeApplication.mInstance, AppVersionUpdateService.class));
			return null;
		}
		return trimSlash(UandMeApplication.url) + "/" + methodName;
	}

	private static String trimSlash(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	private static String formBody(List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body.toString();
	}

	/**
	 * POSTs body and returns the answer body as one string (lines joined), or "" on any failure or
	 * HTTP error. The stored access token, once there is one, goes along as a bearer token.
	 */
	private static String post(String url, String body, String contentType, int readTimeout) {
		if (url == null) {
			return "";
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
			String token = accessToken();
			if (!TextUtils.isEmpty(token)) {
				conn.setRequestProperty("Authorization", "bearer " + token);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				displayLogmsg("HTTP", url + " answered " + code);
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}
			reader.close();
			return total.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String accessToken() {
		try {
			return UandMeApplication.getDBInstance(UandMeApplication.mInstance).getAccessToken();
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- this user and device

	/** Own mobile number without country code, as entered at registration. */
	public static String getMasterContact(Context context) {
		return prefs(context).getString("MasterContact", "");
	}

	/** Country calling code without "+". */
	public static String getMasterCountryCode(Context context) {
		return prefs(context).getString("countryCode", "");
	}

	public static String getCountryShortName(Context context) {
		return prefs(context).getString("countryShortName", "");
	}

	/** This user's id and MQTT topic: "<imei>/<mobile>". */
	public static String getMasterUAndMEID(Context context) {
		return getIMEI(context) + "/" + getMasterContact(context);
	}

	public static String getMasterGender(Context context) {
		return prefs(context).getString("mygender", "");
	}

	public static String getMasterDOB(Context context) {
		return prefs(context).getString("mydob", "");
	}

	/** Local file of the own profile picture, "" when none. */
	public static String getMasterProfilePicPath(Context context) {
		String path = null;
		try {
			path = UandMeApplication.getDBInstance(context).getMasterPicPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path == null ? "" : path;
	}

	/**
	 * A stable device id: the telephony IMEI where the device gives it, else an IMEI-like 15 digit
	 * number generated once per install and kept.
	 */
	public static String getIMEI(Context context) {
		SharedPreferences device = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String imei = device.getString("imei", null);
		if (TextUtils.isEmpty(imei)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
			} catch (Exception e) {
				imei = null;
			}
			if (TextUtils.isEmpty(imei)) {
				SecureRandom random = new SecureRandom();
				StringBuilder id = new StringBuilder("35");
				while (id.length() < 15) {
					id.append(random.nextInt(10));
				}
				imei = id.toString();
			}
			device.edit().putString("imei", imei).apply();
		}
		return imei;
	}

	/** SIM serial number, "" where the device gives none. */
	public static String getSIMNO(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String sim = tm.getSimSerialNumber();
			return sim == null ? "" : sim;
		} catch (Exception e) {
			return "";
		}
	}

	/** Upper case, like COUNTRY_SHORTNAME in countries.json; "" when unknown. */
	public static String getSimCountryIso(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm == null ? null : tm.getSimCountryIso();
		return iso == null ? "" : iso.toUpperCase(Locale.US);
	}

	public static String getNetworkCountryIso(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm == null ? null : tm.getNetworkCountryIso();
		return iso == null ? "" : iso.toUpperCase(Locale.US);
	}

	/** First non-loopback address of this device, "" when none. */
	public static String getDeviceIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
						String host = address.getHostAddress();
						int scope = host.indexOf('%');
						return scope < 0 ? host : host.substring(0, scope);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** The app's media directory, set up on first use. */
	public static String getRootPath(Context context) {
		String path = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
		if (TextUtils.isEmpty(path)) {
			Util.setupUandMeDirectory(context);
			path = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
		}
		return path;
	}

	// ---------------------------------------------------------------- start-up and state flags

	public static boolean isMobileNumberVerified(Context context) {
		return prefs(context).getBoolean(PreferenceKeys.IS_MOBILE_NUMBER_VERIFIED, false);
	}

	public static void setMobileNumberVerified(Context context) {
		prefs(context).edit().putBoolean(PreferenceKeys.IS_MOBILE_NUMBER_VERIFIED, true).apply();
	}

	public static boolean isUserRegistered(Context context) {
		return prefs(context).getBoolean(PreferenceKeys.IS_USER_REGISTERED_KEY, false);
	}

	public static void setUserRegistered(Context context, boolean registered) {
		prefs(context).edit().putBoolean(PreferenceKeys.IS_USER_REGISTERED_KEY, registered).apply();
	}

	/** A backup was found for this number: the start goes to RestoreActivity until it is handled. */
	public static boolean isRestoreFound(Context context) {
		return prefs(context).getBoolean("is_restore_found", false);
	}

	public static void setRestoreFound(Context context, boolean found) {
		prefs(context).edit().putBoolean("is_restore_found", found).apply();
	}

	public static boolean isRestoreSkipped() {
		return prefs(UandMeApplication.mInstance).getBoolean(PreferenceKeys.IS_RESTORE_SKIPPED, false);
	}

	public static void setRestoreSkipped(Context context, boolean skipped) {
		prefs(context).edit().putBoolean(PreferenceKeys.IS_RESTORE_SKIPPED, skipped).apply();
	}

	/** Restored chats have media still to fetch (RestoreMediaService). */
	public static boolean isRestoreExists() {
		return prefs(UandMeApplication.mInstance).getBoolean(PreferenceKeys.IS_RESTORE_DATA, false);
	}

	public static void setIsRestore(Context context, boolean restore) {
		prefs(context).edit().putBoolean(PreferenceKeys.IS_RESTORE_DATA, restore).apply();
	}

	/** true: the media restore waits for Wi-Fi ("ok"); false: restore now. */
	public static boolean isRestoreInWifi(Context context) {
		return prefs(context).getBoolean(PreferenceKeys.IS_RESTORE_WIFI, false);
	}

	public static void setRestoreStatus(Context context, boolean inWifi) {
		prefs(context).edit().putBoolean(PreferenceKeys.IS_RESTORE_WIFI, inWifi).apply();
	}

	/** RestoreActivity shows the restore progress while this is set. */
	public static boolean isRestoreProgress() {
		return prefs(UandMeApplication.mInstance).getBoolean(PreferenceKeys.RESTORE_PROGRESS_FOUND, false);
	}

	public static void setRestoreProgress(Context context, boolean progress) {
		prefs(context).edit().putBoolean(PreferenceKeys.RESTORE_PROGRESS_FOUND, progress).apply();
	}

	/** Chat backup set to run now: new chats take over the sync flag of their contact. */
	public static boolean isChatBackupNow(Context context) {
		return prefs(context).getBoolean(SharedKeys.CHAT_BACKUP_NOW, false);
	}

	public static boolean isGetInvolvedGroupTaskCompleted(Context context) {
		return prefs(context).getBoolean(SharedKeys.INVOLVED_GROUP_ASYNC, false);
	}

	public static void saveGetInvolvedGroupStatus(Context context, boolean completed) {
		prefs(context).edit().putBoolean(SharedKeys.INVOLVED_GROUP_ASYNC, completed).apply();
	}

	/** A phone-book sync is running. */
	public static boolean isMobileContactAsyncStatus(Context context) {
		return prefs(context).getBoolean(SharedKeys.CONTACT_MOBILE_CONTACTS_ASYN_STATUS, false);
	}

	public static String getCoworkerVisibility(Context context) {
		return prefs(context).getString("coworker_visibility", "false");
	}

	public static void saveCoworkerVisibility(Context context, String visible) {
		prefs(context).edit().putString("coworker_visibility", visible).apply();
	}

	public static void saveMyWallClick(Context context, boolean clicked) {
		prefs(context).edit().putBoolean("mywall_click", clicked).apply();
	}

	public static void saveContactAppVersion(Context context, boolean saved) {
		prefs(context).edit().putBoolean(SharedKeys.CONTACT_APP_VERSION, saved).apply();
	}

	public static void saveversion(Context context, String version) {
		prefs(context).edit().putString(SharedKeys.VERSION_NUM, version).apply();
	}

	public static void saveversioncode(Context context, int versionCode) {
		prefs(context).edit().putInt(SharedKeys.VERSION_CODE, versionCode).apply();
	}

	/** Whether the welcome of a new user is still due; the call marks it given. */
	public static boolean isWelcome(Context context) {
		boolean due = prefs(context).getBoolean("is_welcome", true);
		prefs(context).edit().putBoolean("is_welcome", false).apply();
		return due;
	}

	/** Fills the status list of the status screen with the default messages, once. */
	public static void loadDefaultStatusMessages(Context context) {
		if (!prefs(context).contains("status_messages")) {
			JSONArray messages = new JSONArray(Arrays.asList("Hey! I am available to chat with you", "Available",
					"Busy", "At work", "At school", "In a meeting", "At the gym", "Sleeping", "Battery about to die",
					"Urgent calls only"));
			prefs(context).edit().putString("status_messages", messages.toString()).apply();
		}
	}

	/** Registration failed for good: the stored identity and flags go, the next start registers anew. */
	public static void clearSharedPreferences(Context context) {
		prefs(context).edit().clear().apply();
	}

	/** Removes the chats and chat list of an earlier registration on this device. */
	public static void clearLocalDB(Context context) {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
		dbHelper.clearConversation();
		dbHelper.deleteAllChatOverViews();
	}

	public static void clearAllNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void clearNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	public static boolean isScreenLocked(Context context) {
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguard != null && keyguard.inKeyguardRestrictedInputMode();
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- contacts and chats

	/**
	 * Stores the answer of userContactsSync: {"Status", "Contacts":[{NAME, NUMBER, MOBILENO,
	 * USER_NAME, IMEI_NO, COUNTRY_CODE, PLATFORM, PROFILE_PIC, STATUS, EMAIL, PrivacyLastseen,
	 * PrivacyProfilePic, PrivacyStatus}]}, the app users among the phone book. They are stored as
	 * added contacts under the phone-book name; on a full sync (isRefresh false) the other phone-book
	 * numbers are stored as contacts to invite, with the user's country code.
	 */
	public static void parseNewRefreshContactsResponse(Context context, String response,
			HashMap<String, ContactData> phoneContacts, ArrayList<String> localNumbers, boolean isRefresh) {
		try {
			JSONObject root = new JSONObject(response);
			JSONArray users = root.optJSONArray("Contacts");
			if (users == null) {
				return;
			}
			UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
			ArrayList<String> appUsers = new ArrayList<>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				String mobileNo = user.optString("MOBILENO");
				if (TextUtils.isEmpty(mobileNo)) {
					continue;
				}
				appUsers.add(mobileNo);
				ContactData phoneContact = phoneContacts.get(mobileNo);
				String name = phoneContact != null ? phoneContact.getName() : user.optString("NAME");
				if (TextUtils.isEmpty(name)) {
					name = user.optString("USER_NAME");
				}
				String profilePic = user.optString("PROFILE_PIC");
				if (!TextUtils.isEmpty(profilePic) && UandMeApplication.server != null) {
					profilePic = UandMeApplication.server + profilePic;
				}
				dbHelper.insertOrUpdateContact(new ContactData(0, name, mobileNo, "",
						user.optString("COUNTRY_CODE"), null, user.optString("DOB"), user.optString("IMEI_NO") + "/" + mobileNo, 0,
						profilePic, user.optString("STATUS"), ContactStatus.ADDED.toString(), "0,0", null, mobileNo,
						"on", "on", user.optString("PrivacyLastseen"), user.optString("PrivacyProfilePic"),
						user.optString("PLATFORM", "Android"), 0, user.optString("PrivacyStatus")));
			}
			if (!isRefresh) {
				for (String number : localNumbers) {
					ContactData phoneContact = phoneContacts.get(number);
					if (appUsers.contains(number) || phoneContact == null) {
						continue;
					}
					// a phone-book number is read in the user's own country (its code decides the free SMS offer)
					dbHelper.insertOrUpdateContact(new ContactData(0, phoneContact.getName(), number, "", getMasterCountryCode(context), null,
							"", "0/" + number, 0, "", "", ContactStatus.INVITE.toString(), "0,0", null, number,
							"on", "on", "on", "on", "", 0, "on"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Asks the system to run the contacts sync of the app's account now. */
	public static void requsetSync(Account account, Context context) {
		Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
	}

	/** The chat list entry for the conversation chat belongs to, or null when it has no name to show. */
	public static ChatOverview buildChatOverview(ChatData chat, UandMeDbHelper dbHelper) {
		String contact = chat.getContactUandMeId();
		String contactName, contactNumber, profilePic = null, contactStatus = "";
		boolean isOnline = false;
		if (ChatType.CHAT_GROUP.toString().equals(chat.getChatType())) {
			contactNumber = contact.replace("Group/", "").trim();
			GroupData group = dbHelper.getGroupByGroupId(contactNumber);
			contactName = group == null ? null : group.getGroupname();
			profilePic = group == null ? null : group.getGroupicon();
		} else if (ChatType.CHAT_BROADCAST.toString().equals(chat.getChatType())) {
			// a broadcast list: its recipients' ids are its number, its own name its name
			contactNumber = contact;
			contactName = chat.getBroadcastNames();
		} else if (ChatType.CHAT_CLIENT_MESSAGES.toString().equals(chat.getChatType())) {
			// a client's broadcast: the client's name and picture came with it
			contactNumber = contact;
			contactName = chat.getBroadcastUIDS();
			profilePic = chat.getBroadcastNames();
		} else {
			ContactData contactData = dbHelper.getContactByNumber(contact.substring(contact.lastIndexOf('/') + 1));
			if (contactData == null) {
				return null;
			}
			contactName = contactData.getName();
			contactNumber = contactData.getNumber();
			contactStatus = contactData.getContactStatus() == null ? "" : contactData.getContactStatus();
			isOnline = contactData.isOnline();
			if (!"off".equalsIgnoreCase(contactData.getShowProfilePic())) {
				profilePic = contactData.getProfilePic();
			}
		}
		if (contactName == null || contactName.trim().length() == 0) {
			return null;
		}
		int unreadCount = dbHelper.getUnreadChatCount(contact, chat.getChatType());
		ChatOverview overview = new ChatOverview(contactNumber, contactName, profilePic, unreadCount, isOnline, chat,
				contactStatus);
		overview.setChatType(chat.getChatType());
		overview.setLastUserMsg(chat.getMessage() == null ? "" : chat.getMessage());
		overview.setId(chat.getId());
		overview.setRecName(contactName);
		overview.setWidth(chat.getWidth());
		overview.setHeight(chat.getHeight());
		overview.setToID(contact);
		overview.setMqttMsgID("" + chat.getMqttMessageId());
		overview.setMediType(chat.getMediaType());
		overview.setAcDate(chat.getDate());
		if (ChatType.CHAT_BROADCAST.toString().equals(chat.getChatType())) {
			overview.setBroadCastUDID(chat.getBroadcastUIDS());
		}
		return overview;
	}

	/**
	 * Tells each given contact over MQTT that this user went "online" or "offline":
	 * {"type":"OnlineStatus","status":..,"fromID":<own id>,"date":<GMT>} on the contact's topic.
	 */
	public static void sendOnlineStatusMqtt(Context context, String status, ArrayList<String> uandMeIds) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", "OnlineStatus");
			json.put("status", status);
			json.put("fromID", getMasterUAndMEID(context));
			json.put("date", DateUtil.currentGMTDateString());
			byte[] payload = json.toString().getBytes("UTF-8");
			for (String id : uandMeIds) {
				MqttServiceDelegate.publish(context, id, payload);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Names as shown in lists: first letter upper case. */
	public static String startWithUpperCase(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	// ---------------------------------------------------------------- files

	/** Human readable size: 1536 gives "1.5 KB". */
	public static String convertSize(long size) {
		if (size <= 0) {
			return "0 B";
		}
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
		return String.format(Locale.US, "%.1f %s", size / Math.pow(1024, unit), units[unit]).replace(".0 ", " ");
	}

	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}

	/** Writes srcPath to destPath as a JPEG scaled down to at most 1024 px on its longer side. */
	public static void copyCompressedImage(Context context, String srcPath, String destPath) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 1024) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null) {
				return;
			}
			File dest = new File(destPath);
			dest.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayLogmsg(String tag, String message) {
		Log.d(TAG, tag + " " + message);
	}

	// ---------------------------------------------------------------- profile and settings of this user

	/** Own name as entered at registration. */
	public static String getMasterContactName(Context context) {
		return prefs(context).getString("myname", "");
	}

	/** Own status message, "" when none. */
	public static String getMasterContactStatusMsg(Context context) {
		return prefs(context).getString("mystatusmsg", "");
	}

	/** Server path of the own status picture, "" when none. */
	public static String getMasterContactStatusPic(Context context) {
		return prefs(context).getString("statusurl", "");
	}

	public static String getMasterFacebookmail(Context context) {
		return prefs(context).getString("myfbemail", "");
	}

	public static String getMasterGmail(Context context) {
		return prefs(context).getString("myemail", "");
	}

	public static String getMasterTwittermail(Context context) {
		return prefs(context).getString("mytwitteremail", "");
	}

	/** E-mail of the Safebox cloud account linked to chat backups, "" when none. */
	public static String getSafeboxMailId(Context context) {
		return prefs(context).getString("safeboxmailid", "");
	}

	public static boolean isSafeboxRegistered(Context context) {
		return prefs(context).getBoolean("safeboxregistered", false);
	}

	/** The chat wallpaper chosen for every chat (a content or file Uri). */
	public static void saveWallpaper(Context context, String path) {
		prefs(context).edit().putString("wallpaper", path).apply();
	}

	/** Back to the default chat wallpaper. */
	public static void RemoveWallpaper(Context context) {
		prefs(context).edit().remove("wallpaper").apply();
	}

	/**
	 * Downloads the image at url into the file at path, on the calling thread (never the main
	 * thread). Returns false when the download failed.
	 */
	public static boolean downloadImage(String path, String url) {
		return Util.downloadFile(url, path, "image/*", UandMeApplication.mInstance, false) != null;
	}
	/** Screen width in pixels, the width a wall picture is shown at. */
	public static int deviceWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;

	/** Own profile picture on the server, "" when none. */
	public static String getMasterProfilePicUrl(Context context) {
		String url = UandMeApplication.getDBInstance(context).getMasterProfilePic();
		return url == null ? "" : url;
	}

	/**
	 * Whether posts may be shared to each social network ("true"/"false"), as the configuration
	 * (CADetails.Social) set it at the welcome screen.
	 */
	public static String getFacebook(Context context) {
		return prefs(context).getString("facebook", "false");
	}

	public static String getGplus(Context context) {
		return prefs(context).getString("gplus", "false");
	}

	public static String getLinkdin(Context context) {
		return prefs(context).getString("linkdin", "false");
	}

	public static String getTumblr(Context context) {
		return prefs(context).getString("tumblr", "false");
	}

	public static String getTwitter(Context context) {
		return prefs(context).getString("twitter", "false");
	}

	/** A name or place as it stands in a post's header: bold. */
	public static CharSequence setUserNameStyle(String name) {
		android.text.SpannableString styled = new android.text.SpannableString(" " + name);
		styled.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 1, styled.length(), 0);
		return styled;
	}

	/** The media of the old "LetChat" folder were moved to the current app's folders (SyncFoldersServices). */
	public static void saveFoldersSyncStatus(Context context, boolean synced) {
		prefs(context).edit().putBoolean("folders_sync_status", synced).apply();
	}

	public static boolean isFoldersSynced(Context context) {
		return prefs(context).getBoolean("folders_sync_status", false);
	}

	// ---------------------------------------------------------------- media auto-download (AutoDownloadMedia)
	// Per media kind, one flag for mobile data and one for Wi-Fi. By default images come over mobile
	// data and everything comes over Wi-Fi.

	public static boolean downloadImageWhenData(Context context) {
		return prefs(context).getBoolean("autodown_image_data", true);
	}

	public static boolean downloadImageWhenWIFI(Context context) {
		return prefs(context).getBoolean("autodown_image_wifi", true);
	}

	public static void saveAutoDownImageState(Context context, boolean on) {
		prefs(context).edit().putBoolean("autodown_image_data", on).apply();
	}

	public static void saveAutoDownImageWIFIState(Context context, boolean on) {
		prefs(context).edit().putBoolean("autodown_image_wifi", on).apply();
	}

	public static boolean downloadVideoWhenData(Context context) {
		return prefs(context).getBoolean("autodown_video_data", false);
	}

	public static boolean downloadVideoWhenWIFI(Context context) {
		return prefs(context).getBoolean("autodown_video_wifi", true);
	}

	public static void saveAutoDownVideoState(Context context, boolean on) {
		prefs(context).edit().putBoolean("autodown_video_data", on).apply();
	}

	public static void saveAutoDownVideoWIFIState(Context context, boolean on) {
		prefs(context).edit().putBoolean("autodown_video_wifi", on).apply();
	}

	public static boolean downloadAudioWhenData(Context context) {
		return prefs(context).getBoolean("autodown_audio_data", false);
	}

	public static boolean downloadAudioWhenWIFI(Context context) {
		return prefs(context).getBoolean("autodown_audio_wifi", true);
	}

	public static void saveAutoDownAudioState(Context context, boolean on) {
		prefs(context).edit().putBoolean("autodown_audio_data", on).apply();
	}

	public static void saveAutoDownAudioWIFIState(Context context, boolean on) {
		prefs(context).edit().putBoolean("autodown_audio_wifi", on).apply();
	}

	public static boolean downloadDocWhenData(Context context) {
		return prefs(context).getBoolean("autodown_doc_data", false);
	}

	public static boolean downloadDocWhenWIFI(Context context) {
		return prefs(context).getBoolean("autodown_doc_wifi", true);
	}

	public static void saveAutoDownDocState(Context context, boolean on) {
		prefs(context).edit().putBoolean("autodown_doc_data", on).apply();
	}

	public static void saveAutoDownDocWIFIState(Context context, boolean on) {
		prefs(context).edit().putBoolean("autodown_doc_wifi", on).apply();
	}

	/**
	 * True when media of this type (a MediaType value) is downloaded by itself on the network the
	 * phone is on now.
	 */
	public static boolean isAutoDownloadEnabled(Context context, String mediaType) {
		boolean wifi = Util.getConnectivityStatus(context) == 1;
		if (com.galsano.letchat.enums.MediaType.IMAGE.toString().equals(mediaType)) {
			return wifi ? downloadImageWhenWIFI(context) : downloadImageWhenData(context);
		} else if (com.galsano.letchat.enums.MediaType.VIDEO.toString().equals(mediaType)) {
			return wifi ? downloadVideoWhenWIFI(context) : downloadVideoWhenData(context);
		} else if (com.galsano.letchat.enums.MediaType.AUDIO.toString().equals(mediaType)) {
			return wifi ? downloadAudioWhenWIFI(context) : downloadAudioWhenData(context);
		} else if (com.galsano.letchat.enums.MediaType.DOC.toString().equals(mediaType)) {
			return wifi ? downloadDocWhenWIFI(context) : downloadDocWhenData(context);
		}
		return false;
	}

	/** Notify when a contact changes the profile picture ("iswallstatus", NotificationSettings). */
	public static boolean isNotifForProfilePic(Context context) {
		return context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE).getBoolean("iswallstatus", true);
	}

	/** Notify when a contact posts on the wall ("newpost_s", NotificationSettings). */
	public static boolean isNotifForWall(Context context) {
		return context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE).getBoolean("newpost_s", true);
	}

	// ------------------------------------------------------------ chat messages over MQTT

	/**
	 * A chat message as published over MQTT: {"Message":{"messageId","from","to","message",
	 * "groupname","groupid","type" (media type),"chattype","file" (thumb),"duration",...}}, the
	 * format GetUnknownDetails reads back.
	 */
	public static String prepareJSON(String myUandMeId, ChatData chatData) {
		return prepareJSON(myUandMeId, chatData, "", "");
	}

	public static String prepareJSON(String myUandMeId, ChatData chatData, String groupName, String groupId) {
		try {
			JSONObject msg = new JSONObject();
			msg.put("messageId", String.valueOf(chatData.getMqttMessageId()));
			msg.put("from", myUandMeId);
			msg.put("to", chatData.getContactUandMeId());
			msg.put("message", chatData.getMessage() == null ? "" : chatData.getMessage());
			msg.put("groupname", groupName == null ? "" : groupName);
			msg.put("groupid", groupId == null ? "" : groupId);
			msg.put("type", chatData.getMediaType());
			msg.put("chattype", chatData.getChatType());
			msg.put("file", chatData.getBaseThumb() == null ? "" : chatData.getBaseThumb());
			msg.put("duration", chatData.getDuration());
			msg.put("date", chatData.getDate());
			msg.put("mediaSize", chatData.getMediaSize());
			msg.put("caption", chatData.getCaption());
			msg.put("width", chatData.getWidth());
			msg.put("height", chatData.getHeight());
			msg.put("location", chatData.getLocation());
			msg.put("isPriority", chatData.getIsPriority());
			msg.put("isSelfDist", chatData.isSelfDist());
			msg.put("selfDistTime", chatData.getSelfDistTime());
			msg.put("mentionedTo", chatData.getMentionedTo());
			msg.put("replyMqttId", chatData.getReplyMqttId());
			msg.put("replyNumber", chatData.getReplyNumber());
			msg.put("replyMesg", chatData.getReplyMesg());
			msg.put("replyMediaType", chatData.getReplyMediaType());
			JSONObject json = new JSONObject();
			json.put("Message", msg);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** The message of a chat for its chat's topic: group messages name the group. */
	public static String buildJson(Context context, ChatData chatData) {
		String myUandMeId = getMasterUAndMEID(context);
		if (ChatType.CHAT_GROUP.toString().equals(chatData.getChatType())) {
			String groupId = chatData.getContactUandMeId().replace("Group/", "");
			GroupData group = UandMeApplication.getDBInstance(context).getGroupByGroupId(groupId);
			return prepareJSON(myUandMeId, chatData, group == null ? "" : group.getGroupname(), groupId);
		}
		return prepareJSON(myUandMeId, chatData);
	}

	/**
	 * An acknowledgement of the message mqttMessageId ({"Acknowledgement":{..}}): status is
	 * Delivered, Read or played; from is the acknowledging user's number.
	 */
	public static String prepareAcknowledgementJson(String messageFormat, String status, String mqttMessageId,
			String from, boolean isGroup, String topic, String receivedDate) throws org.json.JSONException {
		JSONObject ack = new JSONObject();
		ack.put("format", messageFormat);
		ack.put("status", status);
		ack.put("messageId", mqttMessageId);
		ack.put("from", from);
		ack.put("isGroup", isGroup);
		ack.put("to", topic);
		ack.put("date", receivedDate != null ? receivedDate : DateUtil.currentGMTDateString());
		JSONObject json = new JSONObject();
		json.put("Acknowledgement", ack);
		return json.toString();
	}

	/** Publishes the Delivered acknowledgement of a received message, off the caller's thread. */
	public static void sendDeliveredAcknowledgement(ChatData chat, UandMeDbHelper dbHelper) {
		new Thread(new MethodHelperAcknowledgementRunnable(chat, dbHelper)).start();
	}

	/** Tells the backend that a client's message ("CLIENT/<client id>") was read, off the caller's thread. */
	public static void sendClientReadStatus(ChatData chat) {
		new Thread(new MethodHelperClientStatusRunnable(Util.getPhonNumberFromUandMeId(chat.getContactUandMeId()),
				chat.getMqttMessageId(), chat)).start();
	}
	/** Form call on contact data (GetGroupInfo by GroupId for a group of an unknown sender). */
	public static String GetContactServiceResponse(ArrayList<NameValuePair> params, String methodName) {
		return post(methodUrl(methodName), formBody(params), "application/x-www-form-urlencoded", CONTACTS_READ_TIMEOUT);
	}

	/** A base64 image (a message's thumbnail), or null when it is not one. */
	public static Bitmap decodeBase64(String input) {
		try {
			byte[] bytes = android.util.Base64.decode(input, android.util.Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The app version stored at the last start (saveversion). */
	public static String getversion(Context context) {
		return prefs(context).getString(SharedKeys.VERSION_NUM, null);
	}

	/**
	 * Tells the backend (UpdateClientMsgStatus) that a client broadcast was read or answered:
	 * ClientId, MessageId, IsRead, IsDeleted, UandMeId.
	 */
	public static String updateClientStatus(Context context, String clientId, String msgId, String isRead,
			String isDeleted, String uandMeId) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("ClientId", clientId);
			obj.put("MessageId", msgId);
			obj.put("IsRead", isRead);
			obj.put("IsDeleted", isDeleted);
			obj.put("UandMeId", uandMeId);
			obj.put("ImeiNo", getIMEI(context));
			obj.put("MobileNo", getMasterContact(context));
			return getServiceResponse_ClientMsgs(obj, "UpdateClientMsgStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// ---------------------------------------------------------------- wallet, LetCoin and reward points

	/** The wallet (LetPay) service: JSON POST to the wallet_url setting + "/" + methodName. */
	public static String getServiceResponse_ClientMsgs_buyproduct(JSONObject obj, String methodName) {
		return post(trimSlash(UandMeApplication.mInstance.getString(R.string.wallet_url)) + "/" + methodName,
				obj.toString(), "application/json", READ_TIMEOUT);
	}

	/** The LetCoin service: JSON POST to the letcoin_url setting + "/" + methodName. */
	public static String getServiceResponse_ClientMsgs_letpayproduct(JSONObject obj, String methodName) {
		return post(trimSlash(UandMeApplication.mInstance.getString(R.string.letcoin_url)) + "/" + methodName,
				obj.toString(), "application/json", READ_TIMEOUT);
	}

	/** true when the activity of this class name is at the top of the app's task. */
	public static boolean isActivityOnForeground(Context context, String className) {
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
			return !tasks.isEmpty() && tasks.get(0).topActivity != null
					&& className.equals(tasks.get(0).topActivity.getClassName());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Fetches the point total and the tokens that name each point-earning action (EMAIL_INVITATION,
	 * TWITTER_INVITATION, SHARE_MEDIA_FACEBOOK...) into the "points" preferences. Runs on the caller's
	 * thread.
	 */
	public static void getRewardPointsTokens(Context context) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("IMEINo", getIMEI(context));
			obj.put("MobileNo", getMasterContact(context));
			String response = getServiceResponse(obj, "GetRewardPointsTokens");
			if (TextUtils.isEmpty(response)) {
				return;
			}
			JSONObject reply = new JSONObject(response);
			SharedPreferences.Editor editor = context.getSharedPreferences("points", Context.MODE_PRIVATE).edit();
			if (reply.has("TTLPOINTS")) {
				editor.putString("TTLPOINTS", reply.getString("TTLPOINTS"));
			}
			JSONObject tokens = reply.optJSONObject("Tokens");
			if (tokens != null) {
				java.util.Iterator<String> keys = tokens.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					editor.putString(key, tokens.getString(key));
				}
			}
			editor.apply();
			// the per-day counters of these actions start over every day at noon
			new PointsRestReceiver().SetAlarm(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server, in the background, to award the reward points of an action (token: the
	 * action's points token from the "points" preferences, e.g. EMAIL_INVITATION): UpdatePoints
	 * {ImeiNo, MobileNo, Token, IsFirst}. The new total goes to the "points" preferences and the
	 * drawer is told.
	 */
	public static void updatePointsTask(final String imei, final String mobile, final String token, final String isFirst) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("ImeiNo", imei);
					obj.put("MobileNo", mobile);
					obj.put("Token", token);
					obj.put("IsFirst", isFirst);
					String response = getServiceResponse(obj, "UpdatePoints");
					if (TextUtils.isEmpty(response)) {
						return;
					}
					JSONObject reply = new JSONObject(response);
					if (reply.has("TTLPOINTS")) {
						UandMeApplication.mInstance.getSharedPreferences("points", Context.MODE_PRIVATE).edit()
								.putString("TTLPOINTS", reply.getString("TTLPOINTS")).apply();
						Util.broadcast_updateProfile(UandMeApplication.mInstance);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// ---------------------------------------------------------------- contacts sync flags and invitations

	public static void saveMobileContactsSyncStatus(Context context, boolean running) {
		prefs(context).edit().putBoolean(SharedKeys.CONTACT_MOBILE_CONTACTS_ASYN_STATUS, running).apply();
	}

	public static void saveRefreshContactAsyncStatus(Context context, boolean running) {
		prefs(context).edit().putBoolean(SharedKeys.CONTACT_REFRESH_ASYN_STATUS, running).apply();
	}

	public static void saveRecomContactAsyncStatus(Context context, boolean running) {
		prefs(context).edit().putBoolean(SharedKeys.RECOMMENDED_CONTACT_ASYN_STATUS, running).apply();
	}

	/**
	 * Stores the answer of GetRecommendedFriends: {"Status", "Contacts":[{NAME, MOBILENO, IMEI_NO,
	 * COUNTRY_CODE, PLATFORM, PROFILE_PIC, STATUS}]}, app users who have this user's number but are not
	 * in this phone book. Numbers already stored are left as they are; the others are stored as
	 * RECOMMENDED contacts (and put in contacts, keyed by number).
	 */
	public static void parseRecommendedContactsResponse(Context context, String response,
			HashMap<String, ContactData> contacts) {
		try {
			JSONArray users = new JSONObject(response).optJSONArray("Contacts");
			UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				String mobileNo = user.optString("MOBILENO");
				if (TextUtils.isEmpty(mobileNo) || dbHelper.isContactNumberExists(mobileNo)) {
					continue;
				}
				String profilePic = user.optString("PROFILE_PIC");
				if (!TextUtils.isEmpty(profilePic) && UandMeApplication.server != null) {
					profilePic = UandMeApplication.server + profilePic;
				}
				ContactData contact = dbHelper.insertOrUpdateContact(new ContactData(0, user.optString("NAME"), mobileNo, "",
						user.optString("COUNTRY_CODE"), null, "", user.optString("IMEI_NO") + "/" + mobileNo, 0,
						profilePic, user.optString("STATUS"), ContactStatus.RECOMMENDED.toString(), "0,0", null, mobileNo,
						"on", "on", "on", "on", user.optString("PLATFORM", "Android"), 0, "on"));
				if (contact != null) {
					contacts.put(mobileNo, contact);
				}
			}
			if (users != null && users.length() > 0) {
				Intent refresh = new Intent("com.galsano.letchat.fragment.refreshcontactslist");
				refresh.putExtra("number", "r");
				context.sendBroadcast(refresh);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The invitation text shared by SMS, e-mail and the social apps, with the app's download link. */
	public static String getSocialMediaMSG() {
		return UandMeApplication.mInstance.getString(R.string.invite_message);
	}

	/** True when this device can send SMS (the invite-by-SMS row is shown). */
	public static boolean isSMSactive(Context context) {
		return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY);
	}


	/**
	 * Sends the invitation as a free SMS (from the user's SMS credits) to each contact: SendFreeSMS
	 * {ImeiNo, MobileNo, UserName, Contacts:[{NAME, NUMBER, COUNTRY_CODE}]}. Answers {STATUS: success |
	 * insufficient balance | ..., MSG: the text sent}, or "" when the server cannot be reached.
	 */
	public static String sendFreeSMS(Context context, List<ContactData> contacts) {
		try {
			JSONArray list = new JSONArray();
			for (ContactData contact : contacts) {
				if (contact != null) {
					list.put(new JSONObject().put("NAME", contact.getName()).put("NUMBER", contact.getNumber())
							.put("COUNTRY_CODE", contact.getCountryCode() == null ? "" : contact.getCountryCode()));
				}
			}
			JSONObject obj = new JSONObject();
			obj.put("ImeiNo", getIMEI(context));
			obj.put("MobileNo", getMasterContact(context));
			obj.put("UserName", prefs(context).getString("myname", ""));
			obj.put("Contacts", list);
			return getServiceResponse_ClientMsgs(obj, "SendFreeSMS");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The user's company (working) e-mail, "" when none (saved as "mycompanyemail"). */
	public static String getMasterWorkingmailId(Context context) {
		return prefs(context).getString("mycompanyemail", "");
	}

	/** The status screen's suggestions (the defaults and the messages set before), newest first. */
	public static List<String> getStatusMessages(Context context) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray messages = new JSONArray(prefs(context).getString("status_messages", "[]"));
			for (int i = 0; i < messages.length(); i++) {
				list.add(messages.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Keeps a status message just set at the top of the suggestions (once). */
	public static void addStatusMessage(Context context, String message) {
		List<String> list = getStatusMessages(context);
		list.remove(message);
		list.add(0, message);
		prefs(context).edit().putString("status_messages", new JSONArray(list).toString()).apply();
	}

	// ---------------------------------------------------------------- attachments

	/** Where a picked audio file is copied for sending: Media/Audio/Sent/<name>. */
	public static String getChooseAudioFilePath(Context context, String name) {
		return mediaFile(context, "Media/Audio/Sent", name);
	}

	/** Where a picked GIF is copied for sending: Media/Gif/Sent/<name>. */
	public static String getChooseGifFilePath(Context context, String name) {
		return mediaFile(context, "Media/Gif/Sent", name);
	}

	/** Where a picked document is copied for sending: Media/Documents/Sent/<name>. */
	public static String getSentDocFilePath(Context context, String name) {
		return mediaFile(context, "Media/Documents/Sent", name);
	}

	/** Where a received document is downloaded: Media/Documents/<name>. */
	public static String getReceivedDocFilePath(Context context, String name) {
		return mediaFile(context, "Media/Documents", name);
	}

	private static String mediaFile(Context context, String folder, String name) {
		File dir = new File(getRootPath(context), folder);
		dir.mkdirs();
		return new File(dir, name).getAbsolutePath();
	}

	private static final java.util.concurrent.ExecutorService DOWNLOADS = java.util.concurrent.Executors.newSingleThreadExecutor();

	/**
	 * Downloads the file of a media chat (queued before as a DOWNLOAD_QUEUE item) from the storage
	 * server's CHAT_FILES/ into its media folder (the Sent folder for own messages), one at a time,
	 * on a background thread (thread.DownloadTask).
	 */
	public static void downloadFileInBackground(Context context, String chatType, String mediaType, String message,
			ChatData chatData) {
		String folder;
		boolean own = chatData.getCompose() == 1;
		if (com.galsano.letchat.enums.MediaType.VIDEO.toString().equals(mediaType)) {
			folder = own ? "Media/Video/Sent" : "Media/Video";
		} else if (com.galsano.letchat.enums.MediaType.AUDIO.toString().equals(mediaType)
				|| com.galsano.letchat.enums.MediaType.AUDIO_RECORD.toString().equals(mediaType)) {
			folder = own ? "Media/Audio/Sent" : "Media/Audio";
		} else if (com.galsano.letchat.enums.MediaType.DOC.toString().equals(mediaType)) {
			folder = own ? "Media/Documents/Sent" : "Media/Documents";
		} else if (com.galsano.letchat.enums.MediaType.GIF_IMAGES.toString().equals(mediaType)) {
			folder = own ? "Media/Gif/Sent" : "gifimages";
		} else {
			folder = own ? "Media/Images/Sent" : "Media/Images";
		}
		String name = new File(message).getName();
		String contentType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				android.webkit.MimeTypeMap.getFileExtensionFromUrl(name));
		DOWNLOADS.execute(new com.galsano.letchat.thread.DownloadTask(context.getApplicationContext(), null,
				UandMeApplication.server + "CHAT_FILES/" + name, mediaFile(context, folder, name),
				contentType == null ? "application/octet-stream" : contentType, chatData));
	}

	/** One piece of a file for UploadFileWithOffset (form fields); 200 when the server took it. */
	public static int sendAttachmentChunks(ArrayList<NameValuePair> params, String methodName) {
		return TextUtils.isEmpty(getServiceResponse(params, methodName)) ? 0 : 200;
	}

	/**
	 * Sends a waiting attachment chat again: it is queued for upload (PENDING) and announced like
	 * a new attachment message, whose handler uploads it and then publishes it.
	 */
	public static void sendWaitingChatMessage(Context context, ChatData chatData) {
		UandMeApplication.getDBInstance(context).insertQueue(new com.galsano.letchat.model.QueueData(chatData.getId(),
				chatData.getContactUandMeId(), com.galsano.letchat.enums.QueueItemType.UPLOAD_QUEUE,
				com.galsano.letchat.enums.QueueItemStatus.PENDING, chatData.getMediaType()));
		Util.broadcastAttachmentUIIntent(context, chatData.getId(),
				com.galsano.letchat.enums.OperationType.ADD_ATTACHMENT_MSG, chatData.getMessage());
	}

	// ---------------------------------------------------------------- wall

	/** Screen height in pixels, the height a wall picture is shown at. */
	public static int deviceHeight = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;

	/** The own profile picture's bitmap, null when there is none. */
	public static Bitmap getMasterProfilePic(Context context) {
		String path = getMasterProfilePicPath(context);
		if (path.length() == 0 || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** Shows a contact's last-seen time in the view (hidden when there is none). */
	public static void displayLastseen(String lastSeen, android.widget.TextView textView) {
		if (textView == null) {
			return;
		}
		String text = DateUtil.parseDateFormat_lastseen(lastSeen);
		if (text == null || text.length() == 0) {
			textView.setVisibility(android.view.View.GONE);
		} else {
			textView.setText(text);
			textView.setVisibility(android.view.View.VISIBLE);
		}
	}

	/** The location picker's last fix (slot 10 of the stored positions). */
	public static void saveLocationInPrefs(Context context, android.location.Location location) {
		if (location != null) {
			saveLatLngToPrefs(context, 10, location.getLatitude(), location.getLongitude());
		}
	}

	/** Whether the wall fragment is the one on screen. */
	public static void saveWallFragmentState(Context context, boolean isShown) {
		prefs(context).edit().putBoolean("wall_fragment_state", isShown).apply();
	}

	private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** Now, as the reward timestamps are stored. */
	public static String getCurrentTimeStamp() {
		return new java.text.SimpleDateFormat(TIMESTAMP_PATTERN, java.util.Locale.ENGLISH).format(new java.util.Date());
	}

	/** True when a day has passed since the timestamp (a reward of this kind may be given again). */
	public static boolean calculate_timeDiff(Context context, String timeStamp, String type) {
		try {
			java.util.Date then = new java.text.SimpleDateFormat(TIMESTAMP_PATTERN, java.util.Locale.ENGLISH).parse(timeStamp);
			return System.currentTimeMillis() - then.getTime() >= 24L * 60 * 60 * 1000;
		} catch (Exception e) {
			return true;
		}
	}

	/** "true" when the SP bonus (top-up credits) is shown in the drawer (the theme's "CashPrize", saved by the welcome screen). */
	public static String getCashPrize(Context context) {
		return prefs(context).getString("CashPrize", "false");
	}

	/** The secondary colour of the app's theme ("#rrggbb", the theme's "SecondaryColor", saved by the welcome screen). */
	public static String getSecondaryColor(Context context) {
		return prefs(context).getString("SecondaryColor", "#70389c");
	}

	/** The screen's width and height in pixels. */
	public static int[] getDimensions(android.app.Activity activity) {
		android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}

	/** The home phone number of the profile, "" when none (saved as "myHouseno"). */
	public static String getMasterHouseNo(Context context) {
		return prefs(context).getString("myHouseno", "");
	}

	/** The office phone number of the profile, "" when none (saved as "myofficeno"). */
	public static String getMasterOfficeNo(Context context) {
		return prefs(context).getString("myofficeno", "");
	}

	/** Keeps the company e-mail of the profile (the one getMasterWorkingmailId reads). */
	public static void saveMasterCmpyMail(Context context, String email) {
		prefs(context).edit().putString("mycompanyemail", email == null ? "" : email).apply();
	}

	/** The screen is on (interactive). */
	public static boolean isSceenOn(Context context) {
		android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}

	/**
	 * A location message's text: {"locationobject":{"lati","longi","locationname","locationaddress"}},
	 * as the location rows read it; null when it cannot be built.
	 */
	public static String prepareLocationJSON(String latitude, String longitude, String locationName, String locationAddress) {
		try {
			JSONObject location = new JSONObject();
			location.put("lati", latitude);
			location.put("longi", longitude);
			location.put("locationname", locationName);
			location.put("locationaddress", locationAddress);
			JSONObject message = new JSONObject();
			message.put("locationobject", location);
			return message.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds one number to the user's phone book at the server (RefreshContacts, STATUS "Add");
	 * true when the server took it.
	 */
	public static boolean sendContactToSever(Context context, String number, String countryCode, String name,
			String imei, String masterNumber) {
		try {
			JSONObject contact = new JSONObject();
			contact.put("NAME", name);
			contact.put("NUMBER", number);
			contact.put("EMAIL", "");
			contact.put("STATUS", "Add");
			JSONObject object = new JSONObject();
			object.put("contacts", new JSONArray().put(contact));
			object.put("imeiNo", imei);
			object.put("mobileNo", masterNumber);
			String response = getServiceResponseForContacts(object, "RefreshContacts");
			return response != null && new JSONObject(response).optString("Status").equalsIgnoreCase("Success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** The incoming and missed call notifications share this id. */
	public static final int CALL_NOTIFICATION_ID = 999;

	public static void clearCallNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CALL_NOTIFICATION_ID);
	}

	/** Density-independent pixels to pixels on this screen. */
	public static int dp(int value) {
		return (int) Math.ceil(android.content.res.Resources.getSystem().getDisplayMetrics().density * value);
	}

	/** A new file for a voice note being recorded, in the sent audio folder. */
	public static String getSentAudioFilePath(Context context) {
		File folder = new File(getRootPath(context), "Media/Audio/Sent");
		folder.mkdirs();
		return new File(folder, "AUD_" + System.currentTimeMillis() + ".3gp").getAbsolutePath();
	}

	/** Where a sent audio file of that name (a cloud store's file to send) is kept: Media/Audio/Sent/<name>. */
	public static String getSentAudioFilePath(Context context, String name) {
		return mediaFile(context, "Media/Audio/Sent", name);
	}

	/** The free bytes where the app keeps its media. */
	public static long getAvailableSpaceInBytes(Context context) {
		return new File(getRootPath(context)).getUsableSpace();
	}

	// Connected accounts: the cloud stores the server offers ("true"/"false", saved by the welcome screen from CADetails.Cloud).

	public static String getBox(Context context) {
		return prefs(context).getString("box", "false");
	}

	public static String getCitrixSharePoint(Context context) {
		return prefs(context).getString("citrixsharepoint", "false");
	}

	public static String getDropbox(Context context) {
		return prefs(context).getString("dropbox", "false");
	}

	public static String getEgnyte(Context context) {
		return prefs(context).getString("egnyte", "false");
	}

	public static String getGoogleDrive(Context context) {
		return prefs(context).getString("googledrive", "false");
	}

	public static String getOneDrive(Context context) {
		return prefs(context).getString("onedrive", "false");
	}

	public static String getOnedriveforbusiness(Context context) {
		return prefs(context).getString("onedriveforbusiness", "false");
	}

	public static String getSalesforce(Context context) {
		return prefs(context).getString("salesforce", "false");
	}

	public static String getSharepoint(Context context) {
		return prefs(context).getString("sharepoint", "false");
	}

	/** The safe box (cloud backup) account's e-mail is verified. */
	public static boolean isSafeboxVerified(Context context) {
		return prefs(context).getBoolean(PreferenceKeys.IS_SAFE_BOX_VERIFIED, false);
	}

	/** A safe box account exists for this user. */
	public static boolean hasSafeBoxAc(Context context) {
		return prefs(context).getBoolean(PreferenceKeys.IS_SAFE_BOX_REGISTERED, false);
	}

	public static String getSafeboxUsedMemory(Context context) {
		return prefs(context).getString("safeboxusedmemory", "0");
	}

	public static String getSafeboxSpaceLeft(Context context) {
		return prefs(context).getString("safeboxspaceleft", "0");
	}

	/** A byte count as people read it: "512 B", "1.5 KB", "2.0 MB", "1.2 GB". */
	public static String getFileSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = size;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(java.util.Locale.US, "%.1f %s", value, units[unit]);
	}

	/** A duration in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
	public static String getDuration(long millis) {
		long seconds = Math.max(0, millis / 1000);
		long hours = seconds / 3600;
		if (hours > 0) {
			return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
		}
		return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Where a received audio file is downloaded: Media/Audio/<file name>. */
	public static String getReceivedAudioFilePath(Context context, String name) {
		return mediaFile(context, "Media/Audio", new File(name).getName());
	}
	/**
	 * The MQTT payload that pins (isPin) or unpins a message on the other side of a chat:
	 * {"Pin":{"chattype","from","to","messageId","pinnedBy","isPin"}}.
	 */
	public static String preparePinJson(String chatType, String from, String to, String mqttMessageId, String pinnedBy,
			boolean isPin) {
		JSONObject json = new JSONObject();
		try {
			JSONObject pin = new JSONObject();
			pin.put("chattype", chatType);
			pin.put("from", from);
			pin.put("to", to);
			pin.put("messageId", mqttMessageId);
			pin.put("pinnedBy", pinnedBy);
			pin.put("isPin", isPin);
			json.put("Pin", pin);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// The user's own privacy choices as contacts see them ("on" or "off"), from the privacy screen.

	public static String getMasterShowProfilePic(Context context) {
		return "nobody".equals(Util.getProfilePicStatus(context)) ? "off" : "on";
	}

	public static String getMasterShowLastSeen(Context context) {
		return context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getBoolean("last_seen_value", true) ? "on" : "off";
	}

	public static String getMasterShowMyLocation(Context context) {
		return context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getBoolean("my_location_value", true) ? "on" : "off";
	}

	public static String getMasterShowMyBirthday(Context context) {
		return context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getBoolean("my_birthday_value", false) ? "on" : "off";
	}

	/**
	 * The message a nearby friend request, or its answer, carries to the other user: who sends it
	 * (country code, name, number, picture, device, privacy choices, position, status text), to
	 * whom, the request type and its status.
	 */
	public static String prepareAroundmeJSON(String countryCode, String name, String mobile, String picUrl,
											 String imei, String contactNumber, String showPic, String showLastSeen,
											 String showLocation, String showBirthday, String lat, String lng,
											 String type, String status, String platform, String statusMsg) {
		JSONObject json = new JSONObject();
		try {
			json.put("chatType", ChatType.CHAT_NEARBY_REQ.toString());
			json.put("countryCode", countryCode);
			json.put("name", name);
			json.put("mobile", mobile);
			json.put("profilePic", picUrl);
			json.put("imei", imei);
			json.put("contactNumber", contactNumber);
			json.put("showProfilePic", showPic);
			json.put("showLastSeen", showLastSeen);
			json.put("showLocation", showLocation);
			json.put("showBirthday", showBirthday);
			json.put("lat", lat);
			json.put("lng", lng);
			json.put("type", type);
			json.put("status", status);
			json.put("platform", platform);
			json.put("statusMessage", statusMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The forwarded copies are stored and sent: the chat list reads itself again (with the
	 * forwarded topics, [{ChatType, MessageId, TopicId}]) and the open chat with the last recipient
	 * shows its copy.
	 */
	public static void sendForwardBroadcast(ChatData chatData, String topicsJson, Context context, ChatData lastChatData) {
		Intent intent = new Intent(com.galsano.letchat.fragment.ChatListFragment.CHATLIST_ACTION);
		intent.putExtra("topics", topicsJson);
		android.support.v4.content.LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
		if (lastChatData != null) {
			Util.broadcastRefresh(context, lastChatData.getContactUandMeId());
		}
	}
}

/*
 * Converts between server JSON and ContactData objects, builds settings messages, and makes
 * blocking HTTP POSTs to the app's server. parseAroundMeResponse passes the "LocationInfo" array
 * to parseContacts, which calls parseContact once per entry using the key constants below. Each of
 * the three network methods reads a base address from the database helper and opens a fresh client
 * with 10-second connect and read timeouts. It then posts either a text body or a multipart image
 * and returns the response body as one string. Failures are printed and turned into empty lists or
 * null results rather than thrown, except in parseContact, which declares JSONException. On
 * Android the network methods must be called off the main thread, since execute blocks until the
 * server answers.
 */
package com.galsano.letchat.utils;

import android.content.Intent;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.services.AppVersionUpdateService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Key names read by parseContact and partly written by buildContactJson; each must match the
	 * incoming JSON field name exactly, case included.
	 */
	public static final String SHOW_MYNUMBER = "SHOW_MYNUMBER";
	public static final String CONTACT_COUNTRY_CODE = "COUNTRY_CODE";
	public static final String CONTACT_AGE = "AGE";
	public static final String CONTACT_COUNTRY = "COUNTRY";
	public static final String CONTACT_LOCATION_NAME = "LAT_LNGI_LOCATION";
	public static final String CONTACT_NAME = "CONTACT_NAME";
	public static final String CONTACT_DISTANCE = "DISTANCE";
	public static final String CONTACT_DOB = "DOB";
	public static final String CONTACT_GENDER = "GENDER";
	public static final String CONTACT_IMEI_NO = "IMEI_NO";
	public static final String CONTACT_LATITUDE = "LATITUDE";
	public static final String CONTACT_LONGITUDE = "LONGITUDE";
	public static final String CONTACT_LIKES = "LIKESCOUNT";
	public static final String CONTACT_MOBILENO = "MOBILENO";
	public static final String CONTACT_PROFILE_IMAGE = "PROFILE_IMAGE";
	public static final String CONTACT_SIM_NO = "SIM_NO";
	public static final String CONTACT_STATUS = "CONTACTSTATUS";

	public static final String SCHOOL = "SCHOOL";
	public static final String COMPANY = "COMPANY_DETAILS";
	public static final String HOBBIES = "HOBBIES";
	public static final String RELATIONSHIPSTATUS = "RELATIONSHIP";
	public static final String PLACE = "PLACE";
	public static final String STATUS = "STATUS_TITLE";

	static String result;

	/* service responses */
	public static List<ContactData> parseAroundMeResponse(String jsonResponse) {
		// Starts empty, so a null input, invalid JSON or a missing "LocationInfo" key all return
		// an empty list, never null.
		List<ContactData> contacts = new ArrayList<ContactData>();

		JSONObject json;
		try {
			if (jsonResponse != null) {
				json = new JSONObject(jsonResponse);

				if (json.has("LocationInfo")) {
					JSONArray jsonContacts = json.getJSONArray("LocationInfo");
					contacts = parseContacts(jsonContacts);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contacts;
	}

	/**
	 * An entry that fails with a JSONException or a NumberFormatException is skipped, so the
	 * list can be shorter than the array. A null array gives an empty list.
	 */
	private static List<ContactData> parseContacts(JSONArray jsonContacts) {
		List<ContactData> contactList = new ArrayList<ContactData>();
		if (jsonContacts != null) {

			for (int i = 0; i < jsonContacts.length(); i++) {
				// Each entry gets its own try, so one malformed contact is dropped without losing
				// the ones before or after it.
				try {
					JSONObject jsonContact = jsonContacts.getJSONObject(i);

					ContactData contact = parseContact(jsonContact);
					contactList.add(contact);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return contactList;
	}

	/**
	 * Every one of the 23 keys is read with getString, which throws JSONException when a key is
	 * absent, so a contact missing any field is rejected as a whole. AGE and LIKESCOUNT must hold
	 * integer text and LATITUDE/LONGITUDE decimal text, or a NumberFormatException is thrown; for
	 * example "AGE":"25" becomes 25, while "AGE":"25.5" fails.
	 */
	public static ContactData parseContact(JSONObject jsonContact)
			throws JSONException {
		// Arguments are positional and mostly Strings, so swapping two of them still compiles; the
		// order must follow the ContactData constructor's parameter order.
		ContactData contact = new ContactData(
				Integer.parseInt(jsonContact.getString(CONTACT_AGE)),
				jsonContact.getString(CONTACT_NAME),
				jsonContact.getString(CONTACT_STATUS),
				jsonContact.getString(CONTACT_COUNTRY),
				jsonContact.getString(CONTACT_COUNTRY_CODE),
				jsonContact.getString(CONTACT_DISTANCE),
				jsonContact.getString(CONTACT_DOB),
				jsonContact.getString(CONTACT_GENDER),
				jsonContact.getString(CONTACT_IMEI_NO),
				jsonContact.getString(CONTACT_LOCATION_NAME),
				Double.valueOf(jsonContact.getString(CONTACT_LATITUDE)),
				Double.valueOf(jsonContact.getString(CONTACT_LONGITUDE)),
				Integer.parseInt(jsonContact.getString(CONTACT_LIKES)),
				jsonContact.getString(CONTACT_MOBILENO),
				jsonContact.getString(CONTACT_PROFILE_IMAGE),
				jsonContact.getString(CONTACT_SIM_NO),
				jsonContact.getString(SHOW_MYNUMBER));
		// STATUS_TITLE is a separate field from CONTACTSTATUS, which the constructor receives
		// above.
		contact.setStatus(jsonContact.getString(STATUS));
		contact.setSchool(jsonContact.getString(SCHOOL));
		contact.setCompany(jsonContact.getString(COMPANY));
		contact.setHobbies(jsonContact.getString(HOBBIES));
		contact.setRelationshipStatus(jsonContact
				.getString(RELATIONSHIPSTATUS));
		contact.setPlaces(jsonContact.getString(PLACE));

		return contact;
	}

	/**
	 * Building and returning the json representation of a contact
	 * 
	 * @param contact
	 * @return JSONObject
	 */
	public static JSONObject buildContactJson(ContactData contact) {
		// Writes only the fifteen keys below. A JSONException from any put stops the filling
		// early, and the object is still returned with the keys put so far.
		JSONObject jsonContact = new JSONObject();
		try {
			jsonContact.put(CONTACT_AGE, contact.getAge());
			jsonContact.put(CONTACT_LOCATION_NAME, contact.getLocationName());
			jsonContact.put(CONTACT_NAME, contact.getName());
			jsonContact.put(CONTACT_COUNTRY, contact.getCountry());
			jsonContact.put(CONTACT_DISTANCE, contact.getDistance());
			jsonContact.put(CONTACT_DOB, contact.getDateOfBirth());
			jsonContact.put(CONTACT_GENDER, contact.getGender());
			jsonContact.put(CONTACT_IMEI_NO, contact.getImeiNo());
			jsonContact.put(CONTACT_LATITUDE, contact.getLatitude());
			jsonContact.put(CONTACT_LIKES, contact.getLikesCount());
			jsonContact.put(CONTACT_LONGITUDE, contact.getLongitude());
			jsonContact.put(CONTACT_MOBILENO, contact.getNumber());
			jsonContact.put(CONTACT_PROFILE_IMAGE, contact.getProfilePic());
			jsonContact.put(CONTACT_SIM_NO, contact.getSimNo());
			jsonContact.put(CONTACT_STATUS, contact.getContactStatus());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonContact;
	}

	/**
	 * Building notifications changes msgs to send server in order to update
	 * with server user prefs
	 * 
	 * @param sno
	 * @param notif
	 * @param n_type
	 * @param statusValue
	 * @return JSONObject
	 */
	public static JSONObject getJsonObject(String sno, String notif,
			String n_type, boolean statusValue) {

		// The meaning of statusValue depends on notif. For "profilepic" (any case), true gives
		// "all" and false gives "friends". For any other notif it is inverted: true gives "off"
		// and false gives "on". A null notif throws NullPointerException here.
		String status = null;
		Map<String, Object> parentMap = new HashMap<String, Object>();
		Map<String, String> childMap = new HashMap<String, String>();

		if (notif.equalsIgnoreCase("profilepic")) {
			if (statusValue)
				status = "all";
			else
				status = "friends";
		} else {
			if (statusValue)
				status = "off";
			else
				status = "on";

		}

		childMap.put("SENDER_NUMBER", sno);
		childMap.put("NOTIFICATION", notif);
		childMap.put("NOTIFICATION_TYPE", n_type);
		childMap.put("STATUS", status);

		// The result has the shape
		// {"SETTINGS":{"SENDER_NUMBER":..,"NOTIFICATION":..,"NOTIFICATION_TYPE":..,"STATUS":..}}.
		parentMap.put("SETTINGS", new JSONObject(childMap));

		return new JSONObject(parentMap);
	}

	/**
	 * Returns the response body, an empty string when no base URL is stored, or null when the
	 * request throws.
	 */
	public static String GetJsonServiceResponse(String param, String urlPath) {
		String ServerResponse = null;
		try {
			UandMeDbHelper dbHelper = UandMeApplication
					.getDBInstance(UandMeApplication.mInstance);
			String url = dbHelper.getUrl();

			// With no stored URL, the app starts AppVersionUpdateService and returns "" instead of
			// attempting a request.
			if (url != null) {

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {

				// A "/" is inserted between base and path, so base "svc" and path "Login" give
				// "svc/Login".
				HttpPost httppost = new HttpPost(url + "/" + urlPath);
				// param is sent as the raw body, so the caller must already have form-encoded it
				// to match the Content-type header.
				StringEntity se = new StringEntity(param);
				httppost.setEntity(se);
				httppost.setHeader("Accept", "application/x-www-form-urlencoded");
				httppost.setHeader("Content-type",
						"application/x-www-form-urlencoded");

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();

				InputStream is = entity.getContent();

				// convert response to string
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				StringBuilder total = new StringBuilder();
				String line;
				// readLine strips line terminators, so a multi-line body is joined with no
				// separators between lines.
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				ServerResponse = total.toString();
				} finally {
					// Shutting down in finally releases the connection whether the request
					// succeeded or threw.
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				UandMeApplication.mInstance
						.startService(new Intent(UandMeApplication.mInstance,
								AppVersionUpdateService.class));
				ServerResponse = "";
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ServerResponse;
	}

	public static String SendImageFileServiceResponse(File entity,
			String urlPath) {
		String ServerResponse = null;
		try {
			UandMeDbHelper dbHelper = UandMeApplication
					.getDBInstance(UandMeApplication.mInstance);
			// The fixed endpoint path is appended with no separator, so the stored server value
			// must end with its own "/".
			String server = dbHelper.getServerUrl();

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			try {
			HttpPost httppost = new HttpPost(server + "service.asmx/SaveEventPic");

			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			mpEntity.addPart("EventPic", new FileBody(entity, "image/*"));
			httppost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			InputStream is = resEntity.getContent();

			// convert response to string
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				total.append(line);
			}
			ServerResponse = total.toString();
			Util.logMsg(LogLevel.VERBOSE, "imgupload",
					"serverResponse in JSONParser is = " + ServerResponse);
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ServerResponse;
	}

	/**
	 * Posts the file as a multipart part named paramName to the server address plus urlPath, with
	 * no separator added. It returns the body, or null on failure.
	 */
	public static String uploadImageFileToService(File entity, String urlPath,
			final String paramName) {
		String ServerResponse = null;
		try {
			// A SocketTimeoutException is absorbed by the inner catch without printing anything;
			// every other exception reaches the outer catch and is printed. Both paths return
			// null.
			try {
				UandMeDbHelper dbHelper = UandMeApplication
						.getDBInstance(UandMeApplication.mInstance);
				String server = dbHelper.getServerUrl();

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
				HttpPost httppost = new HttpPost(server + urlPath);

				MultipartEntity mpEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				mpEntity.addPart(paramName, new FileBody(entity, "image/*"));
				httppost.setEntity(mpEntity);

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resEntity = response.getEntity();
				InputStream is = resEntity.getContent();

				// convert response to string
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				ServerResponse = total.toString();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			} catch (SocketTimeoutException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ServerResponse;
	}

	/**
	 * Building settings change msgs to broadcast to other users
	 * 
	 * @param sno
	 * @param notif
	 * @param n_type
	 * @param statusValue
	 * @return JSONObject
	 */
	public static JSONObject getSettingsBroadcast(String sno, String notif,
			String n_type, boolean statusValue) {

		// For "showmynumber" (any case), true gives "on" and false gives "off". For any other
		// notif the mapping flips: true gives "off" and false gives "on". This differs from
		// getJsonObject, which maps "profilepic" to "all"/"friends".
		String status = null;
		Map<String, Object> parentMap = new HashMap<String, Object>();
		Map<String, String> childMap = new HashMap<String, String>();

		if (notif.equalsIgnoreCase("showmynumber")) {
			if (statusValue)
				status = "on";
			else
				status = "off";
		} else {
			if (statusValue)
				status = "off";
			else
				status = "on";
		}

		childMap.put("SENDER_NUMBER", sno);
		childMap.put("NOTIFICATION", notif);
		childMap.put("NOTIFICATION_TYPE", n_type);
		childMap.put("STATUS", status);

		parentMap.put("SETTINGS", new JSONObject(childMap));

		return new JSONObject(parentMap);
	}

}

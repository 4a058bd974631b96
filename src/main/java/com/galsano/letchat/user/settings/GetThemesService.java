/*
 * Fetches the theme catalogue from the server, saves every theme in the database and downloads the
 * images of the default themes into a themes folder under the app root path. onHandleIntent sends
 * the device IMEI, master number and platform, then parses the "themes" array into mThemes and
 * inserts each theme. It then downloads the defaults, marks the ones that downloaded in the
 * database, sets the "themes" preference to true and broadcasts "update_thems". postRequest is a
 * separate helper that posts a JSON string and returns either the response body or a readable
 * error message.
 */
package com.galsano.letchat.user.settings;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.preference.PreferenceManager;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.Theme;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetThemesService extends IntentService {
	/**
	 * Kept on the service and cleared at the start of each intent, so results never carry over
	 * between runs; IntentService handles its intents one at a time on a worker thread.
	 */
	private ArrayList<Theme> mThemes = new ArrayList<Theme>();
	/**
	 * Holds the last result of postRequest, which is also its return value.
	 */
	private String RESPONSE;

	public GetThemesService() {
		super("GetThemesService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mThemes.clear();

		try {
			JSONObject mObject = new JSONObject();
			mObject.put("ImeiNo", MethodHelper.getIMEI(this));
			mObject.put("MobileNo", MethodHelper.getMasterContact(this));
			mObject.put("Platform", "android");

			String httpResult = MethodHelper.getServiceResponse_ClientMsgs(
					mObject, "GetThemes");

			JSONObject jObject,jobj2;
			JSONArray mArray = null;
			// Parse errors are swallowed; themes parsed before the failure are kept, and the rest
			// of the method still runs, unless no theme list was read at all (e.g. the call failed).
			try {
				jObject = new JSONObject(httpResult);
				mArray = jObject.getJSONArray("themes");
				for (int j = 0; j < mArray.length(); j++) {

					jobj2 = mArray.getJSONObject(j);

					Theme mTheme = new Theme();
					mTheme.setmID(jobj2.getString("ID"));
					mTheme.setmFilepath(jobj2.getString("FILEPATH"));
					mTheme.setmIsDefault(jobj2.getString("IS_DEFAULT"));
					mTheme.setmThemeName(jobj2.getString("THEME_NAME"));
					mTheme.setmThumbnail(jobj2.getString("THUMBNAIL"));
					mThemes.add(mTheme);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nothing fetched: the flag stays unset, so the next visit asks again.
			if (mArray == null)
				return;
			// Images go to <root>/themes; mkdirs also creates any missing parent folders.
			String directorypath = MethodHelper.getRootPath(getApplicationContext());
			File newFile = new File(directorypath + "/themes");
			if (!newFile.exists())
				newFile.mkdirs();

			int count = mThemes.size();
			UandMeDbHelper db = UandMeApplication
					.getDBInstance(getApplicationContext());
			for (Theme theme1 : mThemes) {
				db.insertTheme(theme1);
			}
			// Parallel to mThemes by index; entries stay false for non-default themes and for any
			// download that threw or failed.
			boolean[] downloaded = new boolean[count];
			// Download the default themes; a failure skips only that theme.
			for (int i = 0; i < count; i++) {
				try {
					// The check is case-sensitive after trimming, so " true " counts but "True"
					// does not.
					if (mThemes.get(i).getmIsDefault().trim()
							.contains("true")) {
						File file = new File(directorypath + "/themes/"
								+ mThemes.get(i).getmThemeName() + ".png");
						// Theme names come from the server response, so a name such as "../x"
						// would resolve to <root>/x.png outside the themes folder; such entries
						// are skipped.
						if (!isInsideFolder(newFile, file)) {
							continue;
						}
						if (!file.exists()) {
							file.createNewFile();
						}
						downloaded[i] = MethodHelper.downloadImage(file.getPath(),
								UandMeApplication.server
										+ mThemes.get(i).getmFilepath());
						// An empty file left by a failed download is removed, so it is not taken
						// for a theme image.
						if (file.length() == 0) {
							file.delete();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Defaults are marked in the database only when their downloads succeeded.
			for (int i = 0; i < mThemes.size(); i++) {
				if (mThemes.get(i).getmIsDefault().trim().contains("true") && downloaded[i]) {
					db.updateTheme(mThemes.get(i).getmThemeName(), 1);
				}
			}
			// The flag is set even when some downloads failed; only a missing theme array returns
			// before this point.
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("themes", true);
			editor.apply();
			// Listeners for "update_thems" are told that the theme table changed.
			sendBroadcast(new Intent("update_thems"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Compares canonical paths, which resolve ".." and symlinks; the trailing separator stops a
	 * sibling such as "themes2" from matching "themes". For example, with folder /r/themes the
	 * file /r/themes/a.png passes and /r/a.png does not.
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public String postRequest(String URL, String JSONreq) {
		BufferedReader in = null;
		HttpClient httpclient = null;
		// Each failure maps to a user-facing message that is returned in place of a body, so a
		// caller cannot tell a message from a response by its type. The network exceptions are
		// caught before IOException because they are its subclasses.
		try {
			httpclient = new DefaultHttpClient();
			HttpPost httppostreq = new HttpPost(URL);
			httppostreq.setHeader("Content-Type", "application/json");
			httppostreq.setHeader("Accept", "application/json");
			StringEntity se = new StringEntity(JSONreq);
			se.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			httppostreq.setEntity(se);
			HttpResponse httpresponse = httpclient.execute(httppostreq);
			in = new BufferedReader(new InputStreamReader(httpresponse
					.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// Lines are joined without line breaks, which leaves a JSON body's meaning unchanged.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			RESPONSE = sb.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			RESPONSE = "Server not found";
		} catch (ConnectionClosedException e) {
			e.printStackTrace();
			RESPONSE = "Server not found";
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			RESPONSE = "Unable to connect server";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			RESPONSE = "Unable to connect server";
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			RESPONSE = "Unable to connect server";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			RESPONSE = "Unable to connect server";
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
			RESPONSE = "Server not found";
		} catch (UnknownHostException e) {
			e.printStackTrace();
			RESPONSE = "Connection problem please check your network settings";
		} catch (IOException e) {
			e.printStackTrace();
			RESPONSE = "Server not found";
		} catch (Exception e) {
			e.printStackTrace();
			RESPONSE = "Sorry we are unable to reach you. Please try again later";
		} finally {
			// The reader is closed again here to cover failures after it was opened, and the
			// connection manager is shut down on every path, releasing the client's connections.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return RESPONSE;
	}

}

/*
 * Refreshes the Google Drive access token, fetches the Drive file list, and mirrors that list into
 * the database and the "gdrive" preferences. onHandleIntent first trades the stored refresh token
 * for an access token, then uses it to request the list. parseJson turns a list response into
 * ListFileBean items, skips folders, and replaces the Google Drive rows in the database as it
 * goes. The cached list is parsed before the fresh one, so the database ends up holding the fresh
 * items. When the fresh list has items the cached one lacks, the new JSON is saved, and an
 * "updategoogledrive" local broadcast is sent if MainActivityGoogleDrive.isInGoogleDriveList is
 * set.
 */
package com.galsano.oauth.gdrive;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ListFileBean;
import com.galsano.letchat.utils.MethodHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDriveIntentService extends IntentService {

    Context context;
    SharedPreferences pref;
    /**
     * Holds the fresh file-list response. parseJson treats null as an empty list, so a failed
     * refresh or fetch leads to no update.
     */
    JSONObject json1 = null;


    UandMeDbHelper dbHelper;

    public GoogleDriveIntentService() {
        super("GoogleDriveIntentService");
    }

    public GoogleDriveIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        context = this;
        pref = getSharedPreferences("AppPref", MODE_PRIVATE);
        dbHelper = UandMeApplication.getDBInstance(getApplicationContext());
        GetAccessToken jParser = new GetAccessToken();
        // The refresh token is read from AppPref. A null response skips both the token save and
        // the list fetch.
        JSONObject json = jParser.getRefreshTocken(MainActivityGoogleDrive.TOKEN_URL, pref.getString("refresh_token", ""), MainActivityGoogleDrive.CLIENT_ID, MainActivityGoogleDrive.CLIENT_SECRET);
        if (json != null) {
            try {
                // getString throws JSONException when the response has no access_token; the
                // handler below catches it, and the list is never fetched.
                String tok = json.getString("access_token");
                // The new token is saved under the key tocken before it is used for the list
                // request.
                pref.edit().putString("tocken", "" + tok).apply();
                try {
                    GetAccessToken jParsers = new GetAccessToken();
                    json1 = jParsers.getFileListJson(MainActivityGoogleDrive.DRIVE_URL, tok);
                } catch (Exception e) {
                    // json1 stays null, so no file list is parsed
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sharedPrefs = getSharedPreferences("gdrive", MODE_PRIVATE);
        try {


            //Check this newly recvd JSON has any new links which is not present in old json.
            ArrayList<ListFileBean> mlist = parseJson(new JSONObject(sharedPrefs.getString("gdrive_json", "")));

            // The cached list was parsed just before this call, so this call deletes and reinserts
            // the Google Drive rows again, leaving the fresh items in the database. It also stores
            // json1 in gdrive_json when it yields any item. When gdrive_json is unset, its default
            // does not parse as a JSON object, so a JSONException skips this whole block.
            ArrayList<ListFileBean> list = parseJson(json1);
            // removeAll drops every fresh item that equals a cached one under ListFileBean's
            // equals, so only items not seen before remain.
            list.removeAll(mlist);

            for (ListFileBean bean : list) {
            }
            // Only new items trigger the rewrite and the broadcast. An unchanged or empty fresh
            // list leaves the preferences as parseJson left them.
            if (list.size() > 0) {
                SharedPreferences.Editor prefEditor = sharedPrefs.edit();
                // clear removes every key in the gdrive file, so only the three keys written next
                // remain.
                prefEditor.clear();
                prefEditor.apply();

                prefEditor = sharedPrefs.edit();
                prefEditor.putString("gdrive_json", json1.toString());
                prefEditor.putBoolean("gdrive_loggedin", true);
                // gdrive_accesstocken takes the value stored under the AppPref key Code, not the
                // token saved above.
                prefEditor.putString("gdrive_accesstocken", pref.getString("Code", ""));
                prefEditor.apply();
                if (MainActivityGoogleDrive.isInGoogleDriveList)
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("updategoogledrive"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Parse the recieved JSON and update sqlite
    private ArrayList<ListFileBean> parseJson(JSONObject json) {
        ArrayList<ListFileBean> list = new ArrayList<ListFileBean>();
        if (json != null) {
            try {
                // A response without items throws here before any rows are deleted, and the
                // handler below returns an empty list. Otherwise all Google Drive rows are deleted
                // before the loop, so the database mirrors only this response.
                JSONArray ja = json.getJSONArray("items");
                //Flush all glcloud data fron DB and reatin fro new incoming JSOn
                dbHelper.deleteGdriveData();

                for (int i = 0; i < ja.length(); i++) {
                    ListFileBean listFiles = new ListFileBean();
                    JSONObject jb = ja.getJSONObject(i);
                    // Each field defaults to an empty string when it is missing or JSON null, so a
                    // bean never carries null text.
                    String title = "";
                    String link = "";
                    String mimeType = "";
                    String fileExtension = "";
                    String date = "";
                    String downloadLink = "";
                    String thumbLink = "";
                    String size = "";
                    if (!jb.isNull("title")) {
                        title = jb.getString("title");
                    }
                    if (!jb.isNull("alternateLink")) {
                        link = jb.getString("alternateLink");
                    }
                    if (!jb.isNull("mimeType")) {
                        mimeType = jb.getString("mimeType");
                    }
                    if (!jb.isNull("fileExtension")) {
                        fileExtension = jb.getString("fileExtension");
                    }
                    if (!jb.isNull("createdDate")) {
                        date = jb.getString("createdDate");
                    }
                    if (!jb.isNull("downloadUrl")) {
                        downloadLink = jb.getString("downloadUrl");
                    }
                    if (!jb.isNull("thumbnailLink")) {
                        thumbLink = jb.getString("thumbnailLink");
                    }
                    if (!jb.isNull("fileSize")) {
                        String bytessize = jb.getString("fileSize");
                        // fileSize is read as a byte count: "2048", for example, is parsed to
                        // 2048L before formatting. A non-numeric value throws and the handler ends
                        // the loop early. Items already added stay in the list and the database,
                        // and the preference update below is skipped.
                        size = MethodHelper.getFileSize(Long.parseLong(bytessize));
                    }

                    //don't add includ folder to cloud tabbar
                    if (mimeType != null && !mimeType.equals("application/vnd.google-apps.folder")) {
                        // Folder entries are filtered out. An entry with no mimeType is kept,
                        // because its default is an empty string.
                        listFiles.setFileName(title);
                        listFiles.setFilePath(link);
                        listFiles.setFileExtension(fileExtension);
                        listFiles.setDate(date);
                        listFiles.setDownloadLink(downloadLink);
                        listFiles.setThumbUrl(thumbLink);
                        listFiles.setSize(size);
                        list.add(listFiles);
                        // Each kept item is inserted with the label Google Drive and a third
                        // argument of "0" as it is added to the list.
                        dbHelper.insertCloudData(listFiles, "Google Drive", "0");
                    }

                }


                // The raw response is cached only when at least one non-folder item was parsed.
                // This also runs when onHandleIntent parses the cached JSON.
                if (list.size() > 0) {
                    SharedPreferences sharedPrefs = getSharedPreferences("gdrive", MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = sharedPrefs.edit();
                    prefEditor.clear();
                    prefEditor.apply();

                    prefEditor = sharedPrefs.edit();
                    prefEditor.putString("gdrive_json", json.toString());
                    prefEditor.putBoolean("gdrive_loggedin", true);
                    prefEditor.putString("gdrive_accesstocken", pref.getString("Code", ""));
                    prefEditor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


}

package com.galsano.letchat.utils;

import com.galsano.letchat.enums.MediaType;
import android.content.res.TypedArray;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.CountrySearchModel;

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
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ContactData;
import java.util.Locale;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.R;
import android.widget.TextView;
import android.text.style.ForegroundColorSpan;
import android.text.style.BackgroundColorSpan;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.Html;
import android.graphics.Color;

/**
 * Static helpers used all over the app: string resources, network state, fonts, the app's
 * preference values, folders and paths, and UI broadcasts. Unless a method says otherwise, the
 * values are kept in the default shared preferences under the key the caller passes to the save
 * method; the matching get method reads the same key.
 */
public class Util {

    /**
     * Background colours of the initials avatars. A contact's colour index is stored as a one- or
     * two-digit path, e.g. "7" selects colors[7].
     */
    public static String[] colors = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#009688", "#4CAF50", "#FF9800", "#795548", "#607D8B"};

    /**
     * true while the app itself sends the user to another screen or app (camera, picker,
     * registration), so that coming back does not ask for the lock pattern. Cleared on pause.
     */
    public static boolean ENABLE_PATTERN = false;

    /**
     * When true, going to the background also resets the open-chat state (see UandMeApplication).
     */
    public static boolean ENABLE_CLOSE = true;

    /**
     * -1 until the app has been paused once; then 1.
     */
    public static int PATTERN_CHECK = -1;

    /**
     * The lock screens that are open, so they can all be closed together.
     */
    public static List<Activity> act = new ArrayList<Activity>();

    private static final String BACKUP_DB_NAME = "backupLetChat.db";
    private static final String COUNTRIES_ASSET = "countries.json";
    private static final String CHATLIST_ACTION = "com.galsano.letchat.fragment.chatlist";
    private static final HashMap<String, Typeface> sTypefaces = new HashMap<String, Typeface>();

    public static String getStringResourceByName(Context context, int resId) {
        return context.getString(resId);
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectivityStatus(context) != 0;
    }

    // ---------------------------------------------------------------- location

    /** true when the phone's location (GPS or network provider) is switched on. */
    public static boolean isLocationEnabled(Context context) {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Stores the phone's last known position ("lat,lng") in slot of the location preferences
     * (MethodHelper.getLatLngFromPrefs), from the network provider first when isNetwork, else GPS first,
     * and asks that provider for a fresh fix that replaces it when it comes.
     */
    public static void callNetworkLocation(final Context context, boolean isNetwork, final int slot) {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String first = isNetwork ? android.location.LocationManager.NETWORK_PROVIDER : android.location.LocationManager.GPS_PROVIDER;
        String second = isNetwork ? android.location.LocationManager.GPS_PROVIDER : android.location.LocationManager.NETWORK_PROVIDER;
        try {
            android.location.Location last = lm.getLastKnownLocation(first);
            if (last == null) {
                last = lm.getLastKnownLocation(second);
            }
            if (last != null) {
                MethodHelper.saveLatLngToPrefs(context, slot, last.getLatitude(), last.getLongitude());
            }
            if (lm.isProviderEnabled(first)) {
                lm.requestSingleUpdate(first, new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(android.location.Location location) {
                        MethodHelper.saveLatLngToPrefs(context, slot, location.getLatitude(), location.getLongitude());
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to switch location on: Settings opens the phone's location settings. When
     * closeScreen, the calling screen closes if the user cancels.
     */
    public static void showLocationPopup(final Context context, final boolean closeScreen) {
        showLocationDialog(context, closeScreen, com.galsano.letchat.R.string.location_off);
    }

    /** showLocationPopup with the Around Me wording. */
    public static void showLocationPopupAroundme(final Context context, final boolean closeScreen) {
        showLocationDialog(context, closeScreen, com.galsano.letchat.R.string.location_off_aroundme);
    }

    private static void showLocationDialog(final Context context, final boolean closeScreen, int message) {
        new android.app.AlertDialog.Builder(context)
                .setMessage(getStringResourceByName(context, message))
                .setCancelable(false)
                .setPositiveButton(getStringResourceByName(context, com.galsano.letchat.R.string.settings),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton(getStringResourceByName(context, com.galsano.letchat.R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                if (closeScreen && context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        })
                .show();
    }

    /**
     * 0 = not connected, 1 = Wi-Fi (or another unmetered link such as Ethernet), 2 = mobile data.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }

    // Fonts: each asset is loaded once and kept for the life of the process. The asset names are
    // listed in the project notes (fonts.txt); a missing asset gives the system font instead.

    public static Typeface getBold(Context context) {
        return getFont(context, "fonts/Avenir-Heavy.ttf", Typeface.DEFAULT_BOLD);
    }

    public static Typeface getAvenirMedium(Context context) {
        return getFont(context, "fonts/Avenir-Medium.ttf", Typeface.DEFAULT);
    }

    public static Typeface getAvenirRoman(Context context) {
        return getFont(context, "fonts/Avenir-Roman.ttf", Typeface.DEFAULT);
    }

    private static synchronized Typeface getFont(Context context, String asset, Typeface fallback) {
        Typeface typeface = sTypefaces.get(asset);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
            } catch (RuntimeException e) {
                Log.w("Util", "font asset missing: " + asset);
                typeface = fallback;
            }
            sTypefaces.put(asset, typeface);
        }
        return typeface;
    }

    // Preference values

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static void saveString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static void saveBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getValueFromSharedPreferences(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void saveValueInPreferences(String key, String value, Context context) {
        saveString(key, value, context);
    }

    /**
     * true when this device was found to be a tablet (saved as "device").
     */
    public static boolean getDevice(Context context) {
        return prefs(context).getBoolean("device", false);
    }

    public static void saveDevice(String key, boolean isTablet, Context context) {
        saveBoolean(key, isTablet, context);
    }

    public static void saveWhiteLabelStatus(String key, boolean status, Context context) {
        saveBoolean(key, status, context);
    }

    /**
     * The Google account chat backups go to (saved as "backupmailid"); "" when none is chosen.
     */
    public static String getbackupmailid(Context context) {
        return prefs(context).getString("backupmailid", "");
    }

    public static void savebackupmailid(String key, String email, Context context) {
        saveString(key, email, context);
    }

    /**
     * How often chats are backed up (saved as "googlesyncstatus"): "Never", "Only when i tap back
     * up", "Daily", "Weekly" or "Monthly". "Never" until one is chosen.
     */
    public static String getGoogleSyncstatus(Context context) {
        return prefs(context).getString("googlesyncstatus", "Never");
    }

    public static void saveGoogleSyncstatus(String key, String status, Context context) {
        saveString(key, status, context);
    }

    /**
     * The networks a backup may use (saved as "wifistatus"): "Wi-fi" or "Wi-fi or cellular".
     * "Wi-fi" until one is chosen.
     */
    public static String getewifistatus(Context context) {
        return prefs(context).getString("wifistatus", "Wi-fi");
    }

    public static void savewifistatus(String key, String status, Context context) {
        saveString(key, status, context);
    }

    public static void saveCRMstatus(String key, boolean isCrm, Context context) {
        saveBoolean(key, isCrm, context);
    }

    public static void saveCompanyEmailStatus(String key, boolean updated, Context context) {
        saveBoolean(key, updated, context);
    }

    public static void saveCompanyEmailVerified(String key, boolean verified, Context context) {
        saveBoolean(key, verified, context);
    }

    public static void saveChannelstatus(String key, boolean status, Context context) {
        saveBoolean(key, status, context);
    }

    /**
     * The auth token the backend gave at profile registration (saved as "auth").
     */
    public static String getauth(Context context) {
        return prefs(context).getString("auth", null);
    }

    public static void saveauth(String key, String auth, Context context) {
        saveString(key, auth, context);
    }

    /**
     * The API access token (saved as "accesstoken").
     */
    public static String getAccessToken(Context context) {
        return prefs(context).getString("accesstoken", null);
    }

    public static void saveAccessToken(String key, String token) {
        saveString(key, token, UandMeApplication.getInstance());
    }

    public static void savewahhId(String key, String id, Context context) {
        saveString(key, id, context);
    }

    public static void savewahhUrl(String key, String url, Context context) {
        saveString(key, url, context);
    }

    public static void saveDashboardTitle(String key, String title, Context context) {
        saveString(key, title, context);
    }

    /**
     * The app menu as the backend sent it (a JSON array), saved as SharedKeys.MENU_LIST.
     */
    public static void savemenuList(String menuJson, Context context) {
        saveString(SharedKeys.MENU_LIST, menuJson, context);
    }

    /**
     * The user's LetCoin value, saved as "letcoin_value".
     */
    public static void saveLetCoinValue(String value, Context context) {
        saveString("letcoin_value", value, context);
    }

    public static void saveContactEmailWithoutNumber(String key, String email, Context context) {
        saveString(key, email, context);
    }

    // UI

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void logMsg(LogLevel level, String tag, String message) {
        switch (level) {
            case DEBUG:
                Log.d(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case WARNING:
                Log.w(tag, message);
                break;
            case ERROR:
                Log.e(tag, message);
                break;
            default:
                Log.v(tag, message);
                break;
        }
    }

    /**
     * Frees Glide's memory cache. Glide allows this on the main thread only; elsewhere it does
     * nothing.
     */
    public static void clearGlide(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                Glide.get(context).clearMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * true when at least one permission was asked and every one was granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Broadcasts a chat list change (in this process) to the chat list screen. Extras:
     * UIBroadcastKey.PHONENUMBER, CHATID, OPERATION (the operation's name) and "chatoverview"
     * (the row, may be null).
     */
    public static void broadcastUIIntentChatList(Context context, String phoneNumber, long chatId,
                                                 ChatOverview chatOverview, OperationType operation) {
        Intent intent = new Intent(CHATLIST_ACTION);
        intent.putExtra(UIBroadcastKey.PHONENUMBER.toString(), phoneNumber);
        intent.putExtra(UIBroadcastKey.CHATID.toString(), chatId);
        intent.putExtra(UIBroadcastKey.OPERATION.toString(), operation.toString());
        intent.putExtra("chatoverview", chatOverview);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    // Text and files

    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Joins the items with commas and no spaces, e.g. "919800000001,919800000002".
     */
    public static String convertToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * The countries of the countries.json asset (COUNTRYDETAILS.COUNTRYINFO[]), in file order.
     * An unreadable asset gives the countries read so far.
     */
    public static ArrayList<CountrySearchModel> readJsonFile(Context context) {
        ArrayList<CountrySearchModel> countries = new ArrayList<CountrySearchModel>();
        try {
            String json = convertStreamToString(context.getAssets().open(COUNTRIES_ASSET));
            JSONArray info = new JSONObject(json).getJSONObject("COUNTRYDETAILS").getJSONArray("COUNTRYINFO");
            for (int i = 0; i < info.length(); i++) {
                JSONObject c = info.getJSONObject(i);
                CountrySearchModel model = new CountrySearchModel();
                model.setCOUNTRY_CODE(c.optString("COUNTRY_CODE"));
                model.setCOUNTRY_FULLNAME(c.optString("COUNTRY_FULLNAME"));
                model.setCOUNTRY_ID(c.optString("COUNTRY_ID"));
                model.setCOUNTRY_SHORTNAME(c.optString("COUNTRY_SHORTNAME"));
                countries.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * Makes the app's media folder (LetChat in the app's external files folder, or in its private
     * files folder when there is no external storage) with its sub-folders, and saves its path as
     * "uandmedirectorypath" (no trailing slash).
     */
    public static void setupUandMeDirectory(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, "LetChat");
        String[] folders = {"Profile Pictures", "Media/Images/Sent", "Media/Video/Sent",
                "Media/Audio/Sent", "Media/Documents/Sent", "Media/Namecard/Sent", "themes"};
        for (String folder : folders) {
            new File(root, folder).mkdirs();
        }
        saveString("uandmedirectorypath", root.getAbsolutePath(), context);
    }

    /**
     * Full path of the chat backup database, the file that is uploaded to and restored from
     * Google Drive. The same for every context: ChatBackupActivity asks for it while it is being
     * built, before it has a base context, so the application's is used; and it is found once, as
     * BackupRestoreDBhelper, which opens this file, reads it once.
     */
    public static String getDBPath(Context context) {
        if (backupDbPath == null) {
            backupDbPath = UandMeApplication.mInstance.getDatabasePath(BACKUP_DB_NAME).getAbsolutePath();
        }
        File dir = new File(backupDbPath).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return backupDbPath;
    }

    private static String backupDbPath;

    /**
     * Same file as getDBPath.
     */
    public static String getDatabasePath(Context context) {
        return getDBPath(context);
    }

    /**
     * Where a backup downloaded from Drive is written: the getDBPath file, which the restore then
     * opens.
     */
    public static String getDataPath(Context context) {
        return getDBPath(context);
    }

    /**
     * Decodes an image file, scaled down by powers of two to at most 1024 pixels a side. null
     * when the file is missing or not an image.
     */
    public static Bitmap getBitmapFile(String path, Context context) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Downloads url into destPath on the calling thread (never call it on the main thread),
     * asking the server for mimeType. With addToGallery the media scanner is told about the new
     * file. Returns destPath, or null when the download failed (a partial file is removed).
     */
    public static String downloadFile(String url, String destPath, String mimeType, Context context,
                                      boolean addToGallery) {
        File dest = new File(destPath);
        HttpURLConnection connection = null;
        try {
            File dir = dest.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            if (mimeType != null) {
                connection.setRequestProperty("Accept", mimeType);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (addToGallery) {
                MediaScannerConnection.scanFile(context, new String[]{destPath}, new String[]{mimeType}, null);
            }
            return destPath;
        } catch (Exception e) {
            e.printStackTrace();
            dest.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    // ------------------------------------------------------------ chat screen

    /** The action of chat changes for the open chat screen and the message info screens. */
    public static final String MESSAGE_ARRIVED_ACTION = "com.galsano.letchat.service.messagearrived";
    /** Asks the open chat screen to scroll to the message CHATID (a tapped reply quote). */
    public static final String SCROLL_ACTION = "com.galsano.letchat.chatscreen.scrolltoposition";

    /**
     * Broadcasts a chat change (this app only): UIBroadcastKey.PHONENUMBER (the conversation),
     * CHATID, OPERATION and "chatdata" (may be null).
     */
    public static void broadcastUIIntent(Context context, String phoneNumber, long chatId, ChatData chatData,
                                         OperationType operation) {
        Intent intent = new Intent(MESSAGE_ARRIVED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(UIBroadcastKey.PHONENUMBER.toString(), phoneNumber);
        intent.putExtra(UIBroadcastKey.CHATID.toString(), chatId);
        intent.putExtra(UIBroadcastKey.OPERATION.toString(), operation.toString());
        intent.putExtra("chatdata", chatData);
        context.sendBroadcast(intent);
    }

    /** Tells the open chat of this conversation to reload it. */
    public static void broadcastRefresh(Context context, String phoneNumber) {
        broadcastUIIntent(context, phoneNumber, 0L, null, OperationType.REFRESH);
    }

    public static void broadcastScrolltoPosition(Context context, long chatId) {
        Intent intent = new Intent(SCROLL_ACTION);
        intent.putExtra(UIBroadcastKey.CHATID.toString(), chatId);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /** "imei/number" gives the number; a value without "/" is returned as it is. */
    public static String getPhonNumberFromUandMeId(String uandMeId) {
        if (uandMeId == null) {
            return null;
        }
        return uandMeId.substring(uandMeId.lastIndexOf('/') + 1);
    }

    /** Shows the text with each match of searchString on a highlight. */
    public static void setTextBg(Context context, TextView textView, String text, String searchString) {
        textView.setText(markAll(new SpannableString(Html.fromHtml(text)), searchString,
                new int[]{context.getResources().getColor(R.color.blink_color)}, true));
    }

    /** Like setTextBg, and the mentioned name (mention) is also shown in blue. */
    public static void setMentionTextBg(Context context, TextView textView, String text, String searchString,
                                        String mention) {
        setTextBg(context, textView, text, searchString);
        if (mention != null && !TextUtils.isEmpty(mention)) {
            textView.setText(markAll(new SpannableString(textView.getText()), mention, new int[]{Color.BLUE}, false));
        }
    }

    /** Shows the mentioned name (mention) in the text in blue. */
    public static void setTextBlueColor(Context context, TextView textView, String text, String mention) {
        textView.setText(markAll(new SpannableString(textView.getText()), mention, new int[]{Color.BLUE}, false));
    }

    private static SpannableString markAll(SpannableString text, String part, int[] color, boolean background) {
        if (part == null || part.length() == 0) {
            return text;
        }
        String lower = text.toString().toLowerCase(Locale.getDefault());
        String find = part.toLowerCase(Locale.getDefault());
        for (int i = lower.indexOf(find); i >= 0; i = lower.indexOf(find, i + find.length())) {
            text.setSpan(background ? new BackgroundColorSpan(color[0]) : new ForegroundColorSpan(color[0]), i,
                    i + find.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    // ---------------------------------------------------------------- settings screens

    /**
     * The settings screens that are open, so they can all be closed together.
     */
    public static List<Activity> settinginstance = new ArrayList<Activity>();

    /**
     * Applies the language the user chose (ChooseLanguage, "mylanguage") to the app's resources.
     */
    public static void loadActivity(Context context) {
        String language = android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("mylanguage", "");
        if (language == null || language.length() == 0) {
            return;
        }
        String[] parts = language.split("_");
        java.util.Locale locale = parts.length > 1 ? new java.util.Locale(parts[0], parts[1]) : new java.util.Locale(parts[0]);
        java.util.Locale.setDefault(locale);
        android.content.res.Resources res = context.getApplicationContext().getResources();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Who sees this user's last seen: "everybody" (the default), "mycontacts" or "nobody".
     */
    public static String getLastseenStatus(Context context) {
        return privacy(context).getString("lastseen", "everybody");
    }

    public static String getProfilePicStatus(Context context) {
        return privacy(context).getString("profilepic", "everybody");
    }

    public static String getUserStatus(Context context) {
        return privacy(context).getString("userstatus", "everybody");
    }

    /**
     * Stores a visibility choice (key "lastseen", "profilepic" or "userstatus").
     */
    public static void saveProfilePicStatus(String key, String status, Context context) {
        privacy(context).edit().putString(key, status).apply();
    }

    private static SharedPreferences privacy(Context context) {
        return context.getSharedPreferences("Privacy", Context.MODE_PRIVATE);
    }

    /**
     * Tells the open chat screens to drop the wallpaper they show ("clear_theme").
     */
    public static void clearBroadcastTheam(Context context) {
        context.sendBroadcast(new Intent("clear_theme"));
    }

    /**
     * Tells the chat list to reload ("refresh_chat_adapter").
     */
    public static void broadcastRefreshChatAdapter(Context context) {
        context.sendBroadcast(new Intent("refresh_chat_adapter"));
    }

    public static void dismissKeyboard(Context context, android.widget.EditText editText) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Shows text with each match of search (ignoring case) in the app's colour.
     */
    public static void setTextColor(Context context, android.widget.TextView textView, String text, String search) {
        android.text.SpannableString span = new android.text.SpannableString(text);
        String lower = text.toLowerCase();
        String find = search.toLowerCase();
        int color = context.getResources().getColor(com.galsano.letchat.R.color.colorPrimary);
        for (int at = lower.indexOf(find); at >= 0 && find.length() > 0; at = lower.indexOf(find, at + find.length())) {
            span.setSpan(new android.text.style.ForegroundColorSpan(color), at, at + find.length(), 0);
        }
        textView.setText(span);
    }

    /**
     * Removes the app's shortcuts from the launcher (account deletion).
     */
    public static void removeShortcuts(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            android.content.pm.ShortcutManager shortcuts = context.getSystemService(android.content.pm.ShortcutManager.class);
            if (shortcuts != null) {
                shortcuts.removeAllDynamicShortcuts();
            }
        }
    }

    /**
     * The set's entries joined with commas, as the backend takes a list of numbers.
     */
    public static String setlistToString(java.util.Set<String> set) {
        return convertToString(new ArrayList<String>(set));
    }

    /** The light face of the app's font (the chat settings' secondary texts). */
    public static Typeface getHelveticalNeueLight(Context context) {
        return getAvenirRoman(context);
    }

    /** Task tracking is on: the phone reports its position every 5 minutes (the "gps" flag of the "Privacy"
     * preferences, set at registration for a field-force user). */
    public static boolean getTaskstatus(Context context) {
        return context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getBoolean("gps", false);
    }

    /** Notify about people nearby (NotificationSettings). */
    public static boolean getNearbyNotifstatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("getenearbynotif", true);
    }

    public static void saveNearbyNotifstatus(String key, boolean on, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, on).apply();
    }

    // Wallet (LetPay), LetCoin and reward points

    /**
     * The app menu saved by savemenuList (a JSON array), or null.
     */
    public static String getMenuList(Context context) {
        return getValueFromSharedPreferences(SharedKeys.MENU_LIST, context);
    }

    public static String getLetCoinValue(Context context) {
        return prefs(context).getString("letcoin_value", "");
    }

    /**
     * The wallet login: user id (empty when not logged in), auth key, name, PW value, balance,
     * the countries it sells in (JSON array) and the Malaysian currency factor.
     */
    public static String getBuyProductUserID(Context context) {
        return prefs(context).getString("buyproduct_user_id", "");
    }

    public static void saveBuyProductUserID(String userId, Context context) {
        saveString("buyproduct_user_id", userId, context);
    }

    public static String getBuyProductAuth_key(Context context) {
        return prefs(context).getString("buyproduct_auth_key", "");
    }

    public static void saveBuyProductAuth_key(String authKey, Context context) {
        saveString("buyproduct_auth_key", authKey, context);
    }

    public static String getBuyProductUserName(Context context) {
        return prefs(context).getString("buyproduct_user_name", "");
    }

    public static void saveBuyProductUserName(String name, Context context) {
        saveString("buyproduct_user_name", name, context);
    }

    public static String getBuyProductUserPwValue(Context context) {
        return prefs(context).getString("buyproduct_pw_value", "");
    }

    public static void saveBuyProductUserPwValue(String value, Context context) {
        saveString("buyproduct_pw_value", value, context);
    }

    public static String getBuyProductBalance(Context context) {
        return prefs(context).getString("buyproduct_balance", "");
    }

    public static void saveBuyProductBalance(String balance, Context context) {
        saveString("buyproduct_balance", balance, context);
    }

    public static String getByproductCountriesList(Context context) {
        return prefs(context).getString("buyproduct_countries", "");
    }

    public static void saveByproductCountriesList(String countries, Context context) {
        saveString("buyproduct_countries", countries, context);
    }

    public static String getBuyProductCalValue(Context context) {
        return prefs(context).getString("buyproduct_cal_value", "");
    }

    public static void saveBuyProductCalValue(String value, Context context) {
        saveString("buyproduct_cal_value", value, context);
    }

    /**
     * The LetPay login made from a QR payment.
     */
    public static String getLetPayUserID(Context context) {
        return prefs(context).getString("letpay_user_id", "");
    }

    public static void saveLetPayUserID(String userId, Context context) {
        saveString("letpay_user_id", userId, context);
    }

    public static String getLetPayAuth_key(Context context) {
        return prefs(context).getString("letpay_auth_key", "");
    }

    public static void saveLetPayAuth_key(String authKey, Context context) {
        saveString("letpay_auth_key", authKey, context);
    }

    /**
     * The LetCoin login.
     */
    public static String getLetCoinUserID(Context context) {
        return prefs(context).getString("letcoin_user_id", "");
    }

    public static void saveLetCoinUserID(String userId, Context context) {
        saveString("letcoin_user_id", userId, context);
    }

    public static String getLetCoinAuth_key(Context context) {
        return prefs(context).getString("letcoin_auth_key", "");
    }

    public static void saveLetCoinAuth_key(String authKey, Context context) {
        saveString("letcoin_auth_key", authKey, context);
    }

    /**
     * Form parameters naming this device and user to the rewards services.
     */
    public static String paramSMSCredits(String imei, String mobile) {
        return "IMEINo=" + encode(imei) + "&MobileNo=" + encode(mobile);
    }

    public static String getRedeemParam(Context context) {
        return paramSMSCredits(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context));
    }

    /**
     * The GetRecharge form: service (MOBILE, DATACARD, Dth), connection type, operator, circle,
     * number and amount, for this device and user.
     */
    public static String getRechargeParam(Context context, String serviceType, String connectionType,
                                          String operatorCode, String circleCode, String rechargeTo, String amount) {
        return getRedeemParam(context) + "&ServiceType=" + encode(serviceType) + "&ConnectionType="
                + encode(connectionType) + "&OperatorCode=" + encode(operatorCode) + "&CircleCode="
                + encode(circleCode) + "&RechargeTo=" + encode(rechargeTo) + "&Amount=" + encode(amount);
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Tells the drawer that the profile (points) changed.
     */
    public static void broadcast_updateProfile(Context context) {
        context.sendBroadcast(new Intent("update_slidepanel"));
    }

    public static Typeface getAvenirLight(Context context) {
        return getFont(context, "fonts/Avenir-Light.ttf", Typeface.DEFAULT);
    }

    public static Typeface getRegularfont(Context context) {
        return getFont(context, "fonts/Avenir-Regular.ttf", Typeface.DEFAULT);
    }

    // Main screen and chat list

    /**
     * The toID of the chat last opened from the list (saved by saveSelectedChatId), or "".
     */
    public static String getSelectedChatId(Context context) {
        return prefs(context).getString("selectedchatid", "");
    }

    public static void saveSelectedChatId(String key, String chatId, Context context) {
        saveString(key, chatId, context);
    }

    public static void setTextRedColor(Context context, TextView textView, String text, String search) {
        setTextHighlight(textView, text, search, Color.RED);
    }

    private static void setTextHighlight(TextView textView, String text, String search, int color) {
        SpannableString spannable = new SpannableString(text);
        int start = search == null ? -1 : text.toLowerCase().indexOf(search.toLowerCase());
        if (start >= 0 && search.length() > 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + search.length(), 0);
        }
        textView.setText(spannable);
    }

    /**
     * Downloads url into destPath on a background thread (see downloadFile).
     */
    public static void startDownload(final String url, final String destPath, final String mimeType,
                                     final Context context, final boolean addToGallery) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(url, destPath, mimeType, context.getApplicationContext(), addToGallery);
            }
        }).start();
    }

    /**
     * The preview of a last message: the text itself, or a word for a media message.
     */
    public static String getMediaType_OnlineUser(Context context, String mediaType, String message) {
        if (MediaType.IMAGE.toString().equalsIgnoreCase(mediaType)) {
            return "Image";
        } else if (MediaType.VIDEO.toString().equalsIgnoreCase(mediaType)) {
            return "Video";
        } else if (MediaType.AUDIO.toString().equalsIgnoreCase(mediaType)
                || MediaType.AUDIO_RECORD.toString().equalsIgnoreCase(mediaType)) {
            return "Voice Chat";
        } else if (MediaType.DOC.toString().equalsIgnoreCase(mediaType)) {
            return "Document";
        } else if (MediaType.LOCATION.toString().equalsIgnoreCase(mediaType)) {
            return "Location";
        } else if (MediaType.VCARD.toString().equalsIgnoreCase(mediaType)) {
            return "Contact";
        } else if (MediaType.STICKER.toString().equalsIgnoreCase(mediaType)) {
            return getStringResourceByName(context, R.string.sticker);
        } else if (MediaType.GIF_IMAGES.toString().equalsIgnoreCase(mediaType)) {
            return "Gif";
        } else if (MediaType.VIDEO_YOUTUBE.toString().equalsIgnoreCase(mediaType)) {
            return getStringResourceByName(context, R.string.YoutubeVideo);
        }
        return message;
    }

    /**
     * Height of the main screen's toolbar (the theme's action bar size).
     */
    public static int getToolbarHeight(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int height = (int) a.getDimension(0, 0);
        a.recycle();
        return height;
    }

    /**
     * Height of the main screen's tab strip.
     */
    public static int getTabsHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.tabs_height);
    }

    // Contacts and coworkers

    /**
     * VerifyCompanyEmail's form: the code the backend e-mailed to the company address.
     */
    public static String verifyCompanyEmail(String mobileNo, String email, String verificationCode) {
        return "MobileNo=" + encode(mobileNo) + "&CompanyEmail=" + encode(email) + "&VerificationCode="
                + encode(verificationCode);
    }

    /**
     * UpdateCompanyEmail's form: the company e-mail to register; the backend e-mails a code to it.
     */
    public static String paramCoworker(String imei, String mobileNo, String email) {
        return "ImeiNo=" + encode(imei) + "&MobileNo=" + encode(mobileNo) + "&CompanyEmail=" + encode(email);
    }

    /**
     * Joins numbers for an sms: URI, separated by ';', e.g. "+911234567890;+919876543210".
     */
    public static String convertToMyString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** True while a registered company e-mail waits for its code (saved as "cmp_mail_updated"). */
    public static boolean getCompanyEmailStatus(Context context) {
        return prefs(context).getBoolean("cmp_mail_updated", false);
    }

    /** True once the company e-mail is verified (saved as "email_verified"). */
    public static boolean getCompanyEmailVerified(Context context) {
        return prefs(context).getBoolean("email_verified", false);
    }

    /** The phone book's e-mails of contacts without a number, comma separated. */
    public static String getContactEmailWithoutNumber(Context context) {
        return prefs(context).getString(SharedKeys.CONTACT_EMAIL_WITHOUT_PHNO, "");
    }

    /** True when the contacts changed since the coworkers were last fetched. */
    public static boolean getContatcsRefreshed(Context context) {
        return prefs(context).getBoolean(SharedKeys.CONTACTS_REFRESHED, false);
    }

    public static void saveContatcsRefreshed(String key, boolean refreshed, Context context) {
        saveBoolean(key, refreshed, context);
    }

    /**
     * GetCoworkers' form (JSONTask): the user's coworkers as the server knows them.
     */
    public static String getMyCoworkers(String imei, String mobileNo, String flag) {
        return "IMEINo=" + encode(imei) + "&MobileNo=" + encode(mobileNo) + "&Flag=" + encode(flag);
    }

    /** The open screens of the create-group flow, finished together when the group is made or left. */
    public static ArrayList<Activity> createGroupInstance = new ArrayList<Activity>();

    /** "imei/number" gives the imei; a value without "/" is returned as it is. */
    public static String getImeiNumberFromUandMeId(String uandMeId) {
        if (uandMeId == null) {
            return null;
        }
        int slash = uandMeId.indexOf('/');
        return slash < 0 ? uandMeId : uandMeId.substring(0, slash);
    }

    /** Hides the soft keyboard from the activity's focused view. */
    public static void dismissfragmentKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        android.view.View focused = activity.getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
    /** The built-in LetChat team contact (id 00000000000) that admin messages come from. */
    public static ContactData buildUandMeAdminContact1() {
        return buildUandMeAdminContact("LetChat Team", "00000000000");
    }

    /** A contact standing for an admin or client sender: its name, its id as number and id. */
    public static ContactData buildUandMeAdminContact(String name, String uandMeId) {
        String number = getPhonNumberFromUandMeId(uandMeId);
        return new ContactData(0, name, number, "", "", "", "", uandMeId, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", number, "on", "on", "on", "on", "", 0, "on");
    }

    // ------------------------------------------------------------ attachments

    /** How the attachment being sent was reached (kept on the message; reset before each send). */
    public static String connectionType = "";

    /** The thumbnail of the video last picked for sending, handed on to the sender. */
    public static String thumbpath = "";

    /**
     * The name a sent file gets at the server and in the Sent folder: "<number>_<time>_<name>",
     * unique per sender and moment, spaces replaced by "_".
     */
    public static String getFileNameAtServer(String fileName, Context context) {
        String number = MethodHelper.getMasterContact(context);
        String time = new java.text.SimpleDateFormat("ddMMyyyyHHmmssSSS", Locale.ENGLISH).format(new java.util.Date());
        String name = fileName == null ? "" : fileName.replace(" ", "_");
        return (TextUtils.isEmpty(number) ? "" : number + "_") + time + "_" + name;
    }

    /** The length of an audio or video file in seconds; 0 when it can't be read. */
    public static long getMediaDuration(Context context, String path) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Copies a file, making the destination's folder first. */
    public static void copyFile(String sourcePath, String destPath) throws IOException {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        java.io.FileInputStream in = new java.io.FileInputStream(sourcePath);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                MethodHelper.copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Copies a file unchanged (forwarded or screenshot media). */
    public static void copyFileForForward(File source, File dest) throws IOException {
        copyFile(source.getAbsolutePath(), dest.getAbsolutePath());
    }

    /** A small JPEG of the bitmap as Base64 (the thumbnail sent with a message); "" without one. */
    public static String getThumbnailBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > 200) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 200 / side),
                    Math.max(1, bitmap.getHeight() * 200 / side), true);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
    }

    /** The thumbnail of a video's frame (see getThumbnailBase64). */
    public static String getThumbnailBase64_video(Bitmap bitmap) {
        return getThumbnailBase64(bitmap);
    }

    public static Bitmap decodeFile(String path) {
        return getBitmapFile(path, null);
    }

    public static Bitmap decodeResource(android.content.res.Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /** The file path of a picked file's uri (file: or a media store entry); null when it has none. */
    public static String getPath(Context context, android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        android.database.Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{android.provider.MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /** The number of pages of a PDF; 0 when it can't be read. */
    public static int getPageCount(android.net.Uri pdfUri, Context context) {
        android.os.ParcelFileDescriptor fd = null;
        com.shockwave.pdfium.PdfiumCore core = null;
        com.shockwave.pdfium.PdfDocument document = null;
        try {
            fd = context.getContentResolver().openFileDescriptor(pdfUri, "r");
            core = new com.shockwave.pdfium.PdfiumCore(context);
            document = core.newDocument(fd);
            int count = core.getPageCount(document);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePdf(core, document, fd);
        }
        return 0;
    }

    public static void closePdf(com.shockwave.pdfium.PdfiumCore core, com.shockwave.pdfium.PdfDocument document,
                                android.os.ParcelFileDescriptor fd) {
        if (core != null && document != null) {
            core.closeDocument(document);
        }
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The first page of a PDF as a Base64 PNG (a document's thumbnail); "" when it can't be drawn. */
    public static String generateImageFromPdf(android.net.Uri pdfUri, Context context) {
        android.os.ParcelFileDescriptor fd = null;
        com.shockwave.pdfium.PdfiumCore core = null;
        com.shockwave.pdfium.PdfDocument document = null;
        try {
            fd = context.getContentResolver().openFileDescriptor(pdfUri, "r");
            core = new com.shockwave.pdfium.PdfiumCore(context);
            document = core.newDocument(fd);
            core.openPage(document, 0);
            int width = core.getPageWidthPoint(document, 0);
            int height = core.getPageHeightPoint(document, 0);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            core.renderPageBitmap(document, bmp, 0, 0, 0, width, height);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePdf(core, document, fd);
        }
        return "";
    }

    /**
     * Tells the open chat screen about an attachment message (stored as chatId): OPERATION,
     * CHATID and UIBroadcastKey.SOURCEFILE (the local file).
     */
    public static void broadcastAttachmentUIIntent(Context context, Long chatId, OperationType operation,
                                                   String sourceFile) {
        Intent intent = new Intent(MESSAGE_ARRIVED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(UIBroadcastKey.CHATID.toString(), chatId == null ? 0L : chatId.longValue());
        intent.putExtra(UIBroadcastKey.OPERATION.toString(), operation.toString());
        intent.putExtra(UIBroadcastKey.SOURCEFILE.toString(), sourceFile);
        context.sendBroadcast(intent);
    }

    /** The attachment of chat chatId is downloaded: the open chat reloads it. */
    public static void broadcastDownloadCompleteAttachment(Context context, long chatId) {
        broadcastUIIntent(context, "", chatId, null, OperationType.ATTACHMENT_DOWNLOAD_COMPLETE);
    }

    /** The attachment of chat chatId is at the server: the open chat reloads it. */
    public static void broadcastUploadCompleteAttachment(Context context, long chatId) {
        broadcastUIIntent(context, "", chatId, null, OperationType.ATTACHMENT_UPLOAD_COMPLETE);
    }

    /** The status of message chatId of the conversation phoneNumber changed. */
    public static void broadcastMessageAckUIIntent(Context context, String phoneNumber, long chatId) {
        broadcastUIIntent(context, phoneNumber, chatId, null, OperationType.MESSAGE_ACK);
    }

    /** A new chat wallpaper was set: the open chat screen redraws. */
    public static void broadcastRefreshChatAdapter_wallpaper(Context context) {
        broadcastUIIntent(context, "", 0L, null, OperationType.WALLPAPER);
    }

    /** Writes a log line (tag, message) to the app log. */
    public static void addLogsToFile(String message, String tag) {
        Log.e(tag, message);
    }

    // Groups and channels tabs: whether a list still has to be fetched from the server once.

    public static boolean getDeletedGroupsStatus(Context context) {
        return prefs(context).getBoolean("deleted_groups", true);
    }

    public static void saveDeletedGroupsStatus(String key, boolean status, Context context) {
        saveBoolean(key, status, context);
    }

    public static boolean getLeftGroupsStatus(Context context) {
        return prefs(context).getBoolean("left_groups", true);
    }

    public static void saveLeftGroupsStatus(String key, boolean status, Context context) {
        saveBoolean(key, status, context);
    }

    public static boolean getInactiveGroupsStatus(Context context) {
        return prefs(context).getBoolean("inactive_groups", true);
    }

    public static void saveInactiveGroupsStatus(String key, boolean status, Context context) {
        saveBoolean(key, status, context);
    }

    public static boolean getDeletedChannelStatus(Context context) {
        return prefs(context).getBoolean("deleted_channels", true);
    }

    public static void saveDeletedChannelStatus(String key, boolean status, Context context) {
        saveBoolean(key, status, context);
    }

    public static boolean getInactiveChannelStatus(Context context) {
        return prefs(context).getBoolean("inactive_channels", true);
    }

    public static void saveInactiveChannelStatus(String key, boolean status, Context context) {
        saveBoolean(key, status, context);
    }

    /** True after the involved data asked for the channels to be fetched again (saved as "channels"). */
    public static boolean getChannelstatus(Context context) {
        return prefs(context).getBoolean("channels", false);
    }

    // ---------------------------------------------------------------- wall

    /** The picture turned upright as its file's EXIF orientation says; the same bitmap when it has none. */
    public static Bitmap getRotatedBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return bitmap;
        }
        try {
            int orientation = new android.media.ExifInterface(path).getAttributeInt(
                    android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90) {
                return rotateBitmap(bitmap, 90);
            } else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180) {
                return rotateBitmap(bitmap, 180);
            } else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270) {
                return rotateBitmap(bitmap, 270);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture scaled down to fit maxWidth x maxHeight, keeping its proportions; smaller ones stay. */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static void showKeyboard(Context context) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** "true" when stickers are offered (the "Stickers" feature the welcome screen stores), else "false". */
    public static String getStickersVisibility(Context context) {
        return prefs(context).getString(SharedKeys.STICKER_STATUS, "false");
    }

    /** The name shown for a recommended (not saved) contact: the name it came with, else its number. */
    public static String getRecommendedName(ContactData contactData) {
        if (contactData.getName() != null && contactData.getName().trim().length() > 0) {
            return contactData.getName();
        }
        return contactData.getNumber();
    }

    /** Debug menu: copies the database file to the app's external files folder. */
    public static void backupDB(Context context) {
        try {
            File db = context.getDatabasePath(com.galsano.letchat.database.UandMeDbHelper.DATABASE_NAME);
            File dir = context.getExternalFilesDir(null);
            if (db.exists() && dir != null) {
                InputStream in = new java.io.FileInputStream(db);
                try {
                    OutputStream out = new FileOutputStream(new File(dir, db.getName()));
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The font of the drawer's and tabs' texts. */
    public static Typeface getTabfont(Context context) {
        return getAvenirMedium(context);
    }

    /** GetOfficialAccounts' form: this device and user, and the category asked for ("0": all). */
    public static String paramGetOfficialAccounts(String imei, String mobile, String categoryId) {
        return paramSMSCredits(imei, mobile) + "&CategoryID=" + encode(categoryId);
    }

    // Forwarding, sharing, group and broadcast list screens

    /** The broadcast list info screens open now; closed together once a list is changed. */
    public static ArrayList<Activity> BroadcatinfoInstance = new ArrayList<Activity>();

    /** Tells the chat list to reload (a group or channel was left, deleted or changed). */
    public static void broadcastUIIntentChatList_refrsh(Context context) {
        broadcastUIIntentChatList(context, "", 0L, null, OperationType.REFRESH_CHATlIST);
    }

    /** Tells the open chat of this broadcast list and the chat list that the list was renamed. */
    public static void broadcastRefreshChatUpdateBroadcast(Context context, String broadcastUandMeIds, String name) {
        Intent intent = new Intent(MESSAGE_ARRIVED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(UIBroadcastKey.PHONENUMBER.toString(), broadcastUandMeIds);
        intent.putExtra(UIBroadcastKey.CHATID.toString(), 0L);
        intent.putExtra(UIBroadcastKey.OPERATION.toString(), OperationType.UPDATE_BROADCAST.toString());
        intent.putExtra("broadcastname", name);
        context.sendBroadcast(intent);
        broadcastUIIntentChatList_refrsh(context);
    }

    /** A profile picture's address as it can be loaded: spaces escaped; "" for none. */
    public static String formatProfilePic(String profilePic) {
        if (profilePic == null) {
            return "";
        }
        return profilePic.trim().replace(" ", "%20");
    }

    /** When the broadcast list of these recipients was created (saved as "bc_created_" + ids). */
    public static String getcreatedBroadcastDates(Context context, String broadcastUandMeIds) {
        return prefs(context).getString("bc_created_" + broadcastUandMeIds, com.galsano.letchat.utils.DateUtil.currentGMTDateString());
    }

    public static void saveCreatedBroadcastDates(Context context, String broadcastUandMeIds, String date) {
        saveString("bc_created_" + broadcastUandMeIds, date, context);
    }

    /**
     * Uploads the file of an attachment message (forwarded or shared in), as a picture picked in
     * the chat is: a written message is queued (PENDING) and thread.UploadTask uploads it, then
     * publishes it. A file shared in (its message not written yet: the forward screen then writes
     * and sends a copy for each chosen chat) is uploaded here, before those copies go out.
     */
    public static void startUploadService(Context context, ChatData chatData, String sourceFilePath) {
        com.galsano.letchat.thread.UploadTask upload = new com.galsano.letchat.thread.UploadTask(context,
                new android.os.ResultReceiver(null), sourceFilePath, chatData);
        if (chatData.getId() <= 0) {
            upload.uploadAttachment(chatData.getMediaType());
            return;
        }
        UandMeApplication.getDBInstance(context).insertQueue(new com.galsano.letchat.model.QueueData(chatData.getId(),
                chatData.getContactUandMeId(), com.galsano.letchat.enums.QueueItemType.UPLOAD_QUEUE,
                com.galsano.letchat.enums.QueueItemStatus.PENDING, chatData.getMediaType()));
        new Thread(upload).start();
    }

    /** "imei/number" gives the number (as getPhonNumberFromUandMeId). */
    public static String getMobileNumberFromUandMeId(String uandMeId) {
        return getPhonNumberFromUandMeId(uandMeId);
    }

    /** broadcastUIIntent for an updated entry, with its text as "message". */
    public static void broadcastUIIntent(Context context, String phoneNumber, long chatId, ChatData chatData,
                                         OperationType operation, String message) {
        Intent intent = new Intent(MESSAGE_ARRIVED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(UIBroadcastKey.PHONENUMBER.toString(), phoneNumber);
        intent.putExtra(UIBroadcastKey.CHATID.toString(), chatId);
        intent.putExtra(UIBroadcastKey.OPERATION.toString(), operation.toString());
        intent.putExtra("chatdata", chatData);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /** The cloud accounts screen was opened from a chat (to pick a file to send). */
    public static boolean isFromChatScreen = false;
    /** A OneDrive listing has just been stored (BoxAuthenticateUser). */
    public static boolean isFromMicroSfotOneDrive = false;

    /** Opens the web share page of Facebook for the link (the browser stands for the Facebook app). */
    public static void shareUrltoFB(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                    "https://www.facebook.com/sharer/sharer.php?u=" + java.net.URLEncoder.encode(url, "UTF-8")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Google Drive asks to verify the account before a sent document is shown again ("gdrive_reg"). */
    public static boolean getGdriveregistration(Context context) {
        return prefs(context).getBoolean("gdrive_reg", false);
    }

    public static void saveGdriveregistration(String key, boolean value, Context context) {
        saveBoolean(key, value, context);
    }
    /**
     * The phone number of the sender a group or channel message names (BroadcastNames or a
     * broadcast id): the first id of a comma-separated list, after its last '/'.
     */
    public static String getPhonNumberFromUandMeIdONBroadCast(String uandMeId) {
        if (uandMeId == null) {
            return null;
        }
        String first = uandMeId.contains(",") ? uandMeId.split(",")[0] : uandMeId;
        return getPhonNumberFromUandMeId(first.trim());
    }

    /**
     * Opens directions to "lat,lng" in a maps app; mode is the travel mode: "d" driving, "r"
     * public transport, "w" walking.
     */
    public static void startDirection(String latlng, String mode, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://maps.google.com/maps?daddr=" + latlng + "&dirflg=" + mode));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            showToast(context, getStringResourceByName(context, R.string.Noapp));
        }
    }

    /** The people-nearby screens that are open; a chat opened from a nearby profile closes them. */
    public static java.util.List<android.app.Activity> nearbyInstance = new java.util.ArrayList<android.app.Activity>();


    /** Asks the shown chat list to read itself again after the contacts of a number changed. */
    public static void broadcastRefreshChatList(Context context, String phoneNumber) {
        Intent intent = new Intent(CHATLIST_ACTION);
        intent.putExtra(UIBroadcastKey.PHONENUMBER.toString(), phoneNumber);
        intent.putExtra(UIBroadcastKey.OPERATION.toString(), OperationType.REFRESH_CHATlIST.toString());
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /** The light face of the app's font (secondary texts of the contact lists). */
    public static Typeface getLight(Context context) {
        return getAvenirLight(context);
    }

    /** The regular face of the app's font (the contact lists' names). */
    public static Typeface getHelveticalNeue(Context context) {
        return getAvenirRoman(context);
    }

    /** Tells the contact lists that a nearby friend request was answered or withdrawn. */
    public static void broadcastUpdateContactRequest(Context context) {
        context.sendBroadcast(new Intent("com.galsano.letchat.fragment.refreshcontactslist"));
    }

    /** True on Android 3.0 (Honeycomb) and later, where the contacts provider has the primary-name columns. */
    public static boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }
}

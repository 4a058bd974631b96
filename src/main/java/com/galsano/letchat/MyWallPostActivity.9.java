package com.galsano.letchat;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.galsano.letchat.attachments.GetLocationActivity;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyWallPostActivity extends BaseActivity implements View.OnClickListener,
        View.OnKeyListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        CustomModelGetStickerPosition.OnCustomStateStickerPositionListener,Constants, SharedKeys,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        View.OnTouchListener, StatusReceiver.Receiver, PostStatusReceiver.PostReceiver {

    private static MyWall myWall;
    private static UandMeDbHelper dbHelper;
    private AppAlertDialog appAlert;
    private static String latitude, longitude, locName, locationaddress,fileType;
    private static EmojiconEditText edWrite;

    private String urlLink;
    private static String urfurlJsonResponse = "";
    private static boolean unfurlType = false;

    private String link_title, link_description, link_url, domain_link, link_date, imgLink, iconLink, author;
    private static Context mContext;
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA};
    private static String[] PERMISSIONS_GALLERY = {
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION};
    private File CAMERA_FILE;
    StickerData sd;

    /**
     * Activity request codes: 1001 camera, 1002 image, 1003 video. Location uses 15 directly.
     */
    public int IMAGE_PICKER_SELECT = 1002;

    private int SELECT_VIDEO = 1003;

    private int CAMERA_INTENT = 1001;

    boolean enableRewards = false;
    private boolean isImage = false;

    /**
     * Makes a network call, so it must run off the main thread, as MyWallSocialAsyncTask does. It
     * returns true only when STATUS contains "success" in any case. Null arguments, an empty
     * reply, or any network or JSON error give false.
     */
    private boolean sendSocialNwReq(String mwallId, String socialNwName) {
        try {
            if (mwallId != null && socialNwName != null) {
                String result = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("IMEINo", MethodHelper.getIMEI(mContext));
                    obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                    obj.put("WallId", mwallId);
                    obj.put("SocialNetwork", socialNwName);
                    result = MethodHelper.getServiceResponse_ClientMsgs(obj, "MyWallSocialNetworkShare");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null && !TextUtils.isEmpty(result)) {
                    String message = new JSONObject(result).getString("STATUS");
                    if (message != null && message.toLowerCase().contains("success")) {
                        return true;
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Blocks on the network, so it must not run on the main thread. It returns null on an I/O
     * error or data that cannot be decoded.
     */
    public Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return myBitmap;
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public void onReceivePost(int resultCode, Bundle resultData) {

        // getBoolean yields false when "mvalue" is absent, so a missing value counts as a failed
        // post.
        final boolean result = resultData.getBoolean("mvalue");

        // Code 10 marks the post starting and 11 marks it finished. Other codes are ignored.
        switch (resultCode) {
            case 10:
                showProgress(Util.getStringResourceByName(mContext, R.string.please_wait));
                break;
            case 11:
                dismissProgress();
                if (result) {
                    edWrite.setText("");
                    if(myWall != null) {
                        Intent n = new Intent();
                        // Returns the MyWall to the caller only when one is held. RESULT_OK is not
                        // set otherwise.
                        n.putExtra("mywall", myWall);
                        setResult(RESULT_OK, n);
                    }

                    // The sticker is recorded as sent only after a successful post.
                    if(fileType != null && fileType.equals("sticker")){
                        dbHelper.insertSentSticker(sd, "mywall");
                    }
                    Util.showToast(mContext, Util.getStringResourceByName(this, R.string.successfully_posted_post));
                    // This action string must match the one the wall list registers for, or the
                    // list will not refresh.
                    Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                    getApplicationContext().sendBroadcast(refreshstatus);
                    finish();
                } else {
                    appAlert.show(Util.getStringResourceByName(this, R.string.unabletopost));
                }
                break;

            default:
                break;
        }
    }

    private void updteRewardPoints(String token, String mcloud) {
        MethodHelper.updatePointsTask(MethodHelper.getIMEI(this), MethodHelper.getMasterContact(this), token, "false");
        // Reward points are always sent; enableRewards only changes the toast text.
        if (enableRewards) {
            toast("Published  on  " + mcloud + "  Rewardpoints Added successfully");
        } else {
            toast("Published  on  " + mcloud);
        }
    }

    private boolean requestGallery() {
        boolean requested = false;
        int permission = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both branches make the same request. True means the answer arrives later in
        // onRequestPermissionsResult, so the caller should not proceed yet.
        if (permission == PackageManager.PERMISSION_DENIED) {
            // We don't have permission so prompt the user
            requested = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_GALLERY, 5);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS_GALLERY, 5);
            }
        }
        return requested;
    }

    private boolean requestCamera() {
        boolean requested = false;
        int permission = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA);
        if (permission == PackageManager.PERMISSION_DENIED) {
            // We don't have permission so prompt the user
            requested = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, 2);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, 2);
            }
        }
        return requested;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Request codes 2 (camera), 5 (gallery) and 4 (location) must match those passed in
            // the request methods above.
            if (requestCode == 2) {
                if (Util.verifyPermissions(grantResults)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    String attachName = Util.getFileNameAtServer("IMG.jpg", mContext);

                    String destPath = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext)
                            + "/Media/Images/Sent/" + attachName;

                    CAMERA_FILE = new File(destPath);
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            // The file must exist before getUriForFile maps it and before the
                            // camera writes into it.
                            CAMERA_FILE.createNewFile();
                            Uri photoURI = FileProvider.getUriForFile(mContext,
                                    "com.galsano.letchat.provider",
                                    CAMERA_FILE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(intent, CAMERA_INTENT);
                        }
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CAMERA_FILE));
                        startActivityForResult(intent, CAMERA_INTENT);
                    }

                }
            } else if (requestCode == 5) {
                if (Util.verifyPermissions(grantResults)) {
                    // isImage must be set before requestGallery to pick between the image and
                    // video pickers once access is granted.
                    if (isImage) {
                        Intent go2Home = new Intent(this, SelectImageForWall.class);
                        startActivityForResult(go2Home, IMAGE_PICKER_SELECT);
                    } else {
                        Intent intent = new Intent(this, MyWallVideos.class);
                        intent.putExtra("isFromWall", true);
                        startActivityForResult(intent, SELECT_VIDEO);
                    }
                }
            } else if (requestCode == 4) {
                if (Util.verifyPermissions(grantResults)) {
                    if (Util.isLocationEnabled(mContext)) {
                        // Clears the shared location fields so stale values cannot survive if
                        // location picking is cancelled.
                        latitude = "";
                        longitude = "";
                        locName = "";
                        locationaddress = "";

                        Intent locIntent = new Intent(this, GetLocationActivity.class);
                        startActivityForResult(locIntent, 15);
                    } else {
                        Util.showLocationPopup(mContext, false);
                    }
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean requestLocation() {
        boolean requested = false;
        int permission = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission == PackageManager.PERMISSION_DENIED) {
            // We don't have permission so prompt the user
            requested = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, 4);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, 4);
            }
        }
        return requested;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        // From Honeycomb on, execute() runs tasks one at a time on a serial executor. The thread
        // pool lets this task run alongside others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            asyncTask.execute(params);
    }

    /**
     * Calls showSoftInput, so it can show the keyboard as a side effect. It returns true only when
     * the input method reports no state change: already shown or still hidden. It can block the
     * calling thread for up to 500 ms.
     */
    public boolean isSoftKeyboardShown(InputMethodManager imm, View v) {
        IMMResult result = new IMMResult();
        imm.showSoftInput(v, 0, result);
        int res = result.getResult();
        return res == InputMethodManager.RESULT_UNCHANGED_SHOWN || res == InputMethodManager.RESULT_UNCHANGED_HIDDEN;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker; the case-sensitive check turns "google" / "Pixel" into
        // "Google Pixel".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character is changed. The rest stays as given.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    class UrlAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground reads urlLink. It removes every space,
            // not only leading and trailing ones.
            urlLink = urlLink.replace(" ", "").trim();
        }

        @Override
        protected String doInBackground(String... args) {
            String response = "";
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                // The link is URL-encoded so its own ? and & do not split this query string.
                HttpGet httpGet = new HttpGet("https://iframe.ly/api/iframely?url=" + URLEncoder.encode(urlLink, "UTF-8")
                        + "&api_key=YOUR_IFRAMELY_API_KEY");
                HttpResponse httpResponse = httpclient.execute(httpGet);
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String bufferedStrChunk = null;

                // readLine strips line breaks and chunks are joined with no separator. That is
                // harmless for JSON.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    response = response + bufferedStrChunk;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Unfurls only when the response is non-empty, does not contain "error" anywhere (a
            // plain substring check), and the post text is not empty. Otherwise any earlier unfurl
            // data is cleared.
            if (!TextUtils.isEmpty(result) && (!result.contains("error") && !edWrite.getText().toString().equals(""))) {
                unfurlType = true;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject metaObjecy = jsonObject.getJSONObject("meta");
                    JSONObject linksObjecy = jsonObject.getJSONObject("links");
                    JSONArray linksArray;
                    // Prefers the first thumbnail and falls back to the first icon. If "links" has
                    // neither, getJSONArray throws, the catch skips the rest, and startAsyncTask
                    // is not called.
                    if (linksObjecy.has("thumbnail")) {
                        linksArray = linksObjecy.getJSONArray("thumbnail");
                    } else
                        linksArray = linksObjecy.getJSONArray("icon");
                    imgLink = linksArray.getJSONObject(0).getString("href");
                    if (linksObjecy.has("icon")) {
                        linksArray = linksObjecy.getJSONArray("icon");
                        iconLink = linksArray.getJSONObject(0).getString("href");
                    } else {
                        iconLink = "";
                    }
                    if (metaObjecy.has("title")) {
                        domain_link = metaObjecy.getString("title");
                    } else {
                        domain_link = "";
                    }
                    if (metaObjecy.has("canonical")) {
                        link_url = metaObjecy.getString("canonical");
                    } else {
                        link_url = "";
                    }
                    if (metaObjecy.has("date")) {
                        link_date = metaObjecy.getString("date");
                    } else {
                        link_date = "";
                    }
                    if (metaObjecy.has("author")) {
                        author = metaObjecy.getString("author");
                    } else {
                        author = "";
                    }
                    if (metaObjecy.has("site")) {
                        link_title = metaObjecy.getString("site");
                    } else {
                        // With no "site" in meta, the title falls back to the cleaned link itself.
                        link_title = urlLink;
                    }
                    if (metaObjecy.has("description")) {
                        link_description = metaObjecy.getString("description");
                    } else {
                        link_description = "";
                    }
                    JSONObject jsonResp = new JSONObject();
                    jsonResp.put("Image", imgLink);
                    jsonResp.put("Title", domain_link);
                    jsonResp.put("Description", link_description);
                    jsonResp.put("URL", link_url);
                    jsonResp.put("Icon", iconLink);
                    jsonResp.put("Author", author);
                    jsonResp.put("Site", link_title);
                    jsonResp.put("Date", link_date);

                    // Stored in the static field before startAsyncTask runs, so the field already
                    // holds this link's data when that call reads it.
                    urfurlJsonResponse = jsonResp.toString();
                    startAsyncTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                unfurlType = false;
                urfurlJsonResponse = "";
            }
        }
    }

    public class IMMResult extends ResultReceiver {
        public int result = -1;

        public IMMResult() {
            // A null handler makes onReceiveResult run on a binder thread, not the main looper.
            // That lets getResult poll from the main thread without waiting on itself.
            super(null);
        }

        @Override
        public void onReceiveResult(int r, Bundle data) {
            result = r;
        }

        // poll result value for up to 500 milliseconds
        public int getResult() {
            try {
                int sleep = 0;
                // Polls in 100 ms steps, at most five sleeps (0, 100, ... 400 then 500 stops). It
                // returns -1 if no result arrived. An interrupt ends polling early and returns the
                // current value.
                while (result == -1 && sleep < 500) {
                    Thread.sleep(100);
                    sleep += 100;
                }
            } catch (InterruptedException e) {
            }
            return result;
        }
    }

    private void onPaste() {
        try {
            int startSelection = edWrite.getSelectionStart();
            int endSelection = edWrite.getSelectionEnd();

            if(Build.VERSION.SDK_INT < 11){
                android.text.ClipboardManager clipBoard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                String pasteStr = clipBoard.getText().toString();

                if (pasteStr != null && !TextUtils.isEmpty(pasteStr)) {
                    // getSelectionStart/End are -1 with no cursor, and equal with no selection.
                    // Only a non-empty range is replaced; otherwise the paste is appended at the
                    // end, not at the cursor.
                    if (startSelection >= 0 && endSelection > startSelection) {
                        String selectedStrForReplace = edWrite.getText().toString().substring(startSelection, endSelection);
                        if (selectedStrForReplace == null || TextUtils.isEmpty(selectedStrForReplace) ) {
                            edWrite.append(pasteStr);
                            edWrite.setSelection(edWrite.getText().length());
                        } else {
                            int start = startSelection;
                            // The cursor goes just after the pasted text. For example, selection
                            // 3..7 with "abc" pasted puts it at 6.
                            startSelection = start + pasteStr.length();
                            pasteStr = (edWrite.getText().replace(start, endSelection, pasteStr)).toString();
                            edWrite.setText(pasteStr);
                            edWrite.setSelection(startSelection);
                        }
                    } else {
                        edWrite.append(pasteStr);
                        edWrite.setSelection(edWrite.getText().length());
                    }
                }
            }else {
                android.content.ClipboardManager clipBoard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipBoard.hasPrimaryClip()) {
                    ClipData.Item pasteItem = clipBoard.getPrimaryClip().getItemAt(0);
                    // HTML text is preferred so formatting survives. Plain text is the fallback
                    // when the clip has no HTML.
                    String pasteStr = pasteItem.getHtmlText();
                    if (pasteStr == null || TextUtils.isEmpty(pasteStr)) {
                        pasteStr = pasteItem.getText().toString();
                    }

                    if (pasteStr != null && !TextUtils.isEmpty(pasteStr)) {
                        if (pasteStr.contains("\n")) {
                            // Html.fromHtml collapses raw newlines into spaces, so they become
                            // <br> to keep line breaks.
                            pasteStr = pasteStr.replace("\n", "<br>");
                        }

                        if (startSelection >= 0 && endSelection > startSelection) {
                            String selectedStrForReplace = edWrite.getText().toString().substring(startSelection, endSelection);
                            if (selectedStrForReplace == null || TextUtils.isEmpty(selectedStrForReplace)) {
                                edWrite.append(Html.fromHtml(pasteStr));
                                edWrite.setSelection(edWrite.getText().length());
                            } else {
                                int start = startSelection;
                                startSelection = start + pasteStr.length();
                                // Performs the replacement in the editable, then converts the
                                // whole text to HTML. Html.toHtml wraps text in <p dir="ltr">
                                // paragraphs and adds newlines, and those are stripped below.
                                // Without this, each paste would add paragraph breaks when parsed
                                // back.
                                pasteStr = Html.toHtml((edWrite.getText().replace(start, endSelection, pasteStr))).toString();
                                if (pasteStr.contains("<p dir=\"ltr\">")){
                                    pasteStr = pasteStr.replace("<p dir=\"ltr\">", "");
                                }

                                if (pasteStr.contains("</p>")){
                                    pasteStr = pasteStr.replace("</p>", "");
                                }

                                if (pasteStr.contains("\n")) {
                                    pasteStr = pasteStr.replace("\n", "");
                                }

                                edWrite.setText(Html.fromHtml(pasteStr));
                                edWrite.setSelection(startSelection);
                            }
                        } else {
                            edWrite.append(Html.fromHtml(pasteStr));
                            edWrite.setSelection(edWrite.getText().length());
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Nothing to Paste", Toast.LENGTH_SHORT).show();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private String mwallId;
        private String socialNw;

        public MyWallSocialAsyncTask(String wallId, String socialNw) {
            super();
            mwallId = wallId;
            this.socialNw = socialNw;
        }

        @Override
        protected Boolean doInBackground(Boolean... temp) {
            return sendSocialNwReq(mwallId, socialNw);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

    }
}

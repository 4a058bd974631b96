package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.imageutil.AsyncTask;
import com.galsano.letchat.model.BroadcastTopics;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ForwardTabPager extends BaseActivity implements  Constants {
    private Context mContext;
    /**
     * Insertion order is kept, so names appear in the order they were selected.
     */
    public static LinkedHashSet<String> forwardNames;
    public static Set<String> selectContactNumber;
    public static Set<String> selectContactNames;
    public static HashMap<String, BroadcastTopics> forwardTopicList;
    public static ArrayList<String> msgIds = new ArrayList<>();
    public static boolean isChatScreen;
    public static boolean isShare;
    public static ArrayList<HashMap<String, String>> selectedNums;
    private static ForwardTabPager parentActivity;
    private Typeface mRegular;
    UandMeDbHelper dbhelper;
    public static TextView subTitleTv;
    public View mHeaderView;
    private ViewPager mPager;
    private NavigationAdapter mPagerAdapter;
    public TextView titleTv;
    ArrayList<ContactData> selectedList = new ArrayList<>();
    boolean isFromContact;
    boolean enableCoworker = false;
    PagerSlidingTabStrip tabs;
    private String myUandMeId;
    private MyWall myWall;
    Intent intent;

    String sharedText2;
    String data = "";
    private String sharedText, attachName, destFilePath;
    private MediaType mediaType;
    private String telegrampath;
    public static Set<String> updatedList;

    boolean isMultipleImages = false;
    List<String> destPaths = new ArrayList<>();
    List<String> attachmentNames = new ArrayList<>();

    static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static selection state is shared by every instance, so it is reset on each creation to
        // keep a previous forward screen's choices from carrying over.
        msgIds.clear();
        mContext = this;
        mRegular = Util.getBold(mContext);
        forwardNames = new LinkedHashSet<>();
        selectContactNumber = new HashSet<>();
        forwardTopicList = new HashMap<>();
        selectedNums = new ArrayList<>();
        selectedNums.clear();
        selectContactNames = new HashSet<>();
        selectContactNames.clear();
        selectedList = new ArrayList<>();
        updatedList = new HashSet<>();
        // Static reference to the most recent instance, replaced on every onCreate.
        parentActivity = this;
        dbhelper = UandMeApplication.getDBInstance(this);
        mHeaderView = findViewById(R.id.header);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Must stay paired with the unregister in onDestroy, or the receiver keeps this activity
        // alive after it closes.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(Forwardmessage, new IntentFilter("forwardmessage"));
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_custom_actionbar, null);
        LinearLayout ll_home = (LinearLayout) actionBarLayout.findViewById(R.id.home);
        ll_home.setVisibility(View.VISIBLE);
        myUandMeId = dbhelper.getMasterUandMeId();
        titleTv = (TextView) actionBarLayout.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText(Util.getStringResourceByName(this, R.string.forward));
        subTitleTv = (TextView) actionBarLayout.findViewById(R.id.customActionBarSubTitle);
        subTitleTv.setVisibility(View.GONE);
        // Starts at zero selections and stays hidden until something is selected.
        subTitleTv.setText("0 " + Util.getStringResourceByName(this, R.string.contacts) + " " + Util.getStringResourceByName(this, R.string.Selected));
        ll_home = (LinearLayout) actionBarLayout.findViewById(R.id.ll_home);
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                Gravity.LEFT);
        actionBar.setCustomView(actionBarLayout, params);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        String workingmailString=MethodHelper.getMasterWorkingmailId(parentActivity);
        String coworkerVisibility=MethodHelper.getCoworkerVisibility(parentActivity);
        // The coworker tab is shown only when a working mail id is stored and the visibility
        // setting equals "true", ignoring case. The same flag is passed to the adapter so its
        // pages match the tab strip.
        if(workingmailString!=null&&workingmailString.length()>0&&coworkerVisibility.equalsIgnoreCase("true"))
        {
           enableCoworker = true;
            tabs.setVisibility(View.VISIBLE);
        }
        else {
            enableCoworker = false;
            tabs.setVisibility(View.GONE);
        }
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager(),enableCoworker);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // Keeps up to three pages on either side alive, so switching tabs does not rebuild their
        // fragments and lose selections.
        mPager.setOffscreenPageLimit(3);
        tabs.setViewPager(mPager);
        // Converts 4 dp to pixels for the current screen, e.g. 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        mPager.setPageMargin(pageMargin);
        mPager.setCurrentItem(0);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Whatever page is chosen, the header slides back to its resting position with a
                // decelerating ease.
                mHeaderView.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        intent = getIntent();
        isFromContact = intent.getBooleanExtra("ContactProfile", false);
        isChatScreen = intent.hasExtra("isChatScreen");
        // Screens opened from a contact profile carry no shared or forwarded content to prepare.
        if (!isFromContact)
            prepraeDataToShare();

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("isFrom")) {
            data = extras.getString("isFrom");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(Forwardmessage);
        // Views are released so the static and broadcast references that may outlive this activity
        // do not hold its layout.
        mHeaderView = null;
        mPager = null;
        titleTv = null;
        tabs = null;
    }

    // Prepares shared content (from other apps) or forwarded messages/wall posts for sending.
    private void prepraeDataToShare()
    {
        intent = getIntent();
        String externalData = null;
        Bundle extr = getIntent().getExtras();
        if (extr != null) {
            externalData = extr.getString(Intent.EXTRA_SUBJECT);
        }
        String action = getIntent().getAction();
        String mimeType = getIntent().getType();

        // Multi-item shares and single "application/" shares are posted to the main-thread
        // Handler, so handleSendMultipleImages runs after onCreate returns and the views it may
        // touch already exist.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null && mimeType.startsWith("image/")) {
            final Intent intent = getIntent();
            Runnable r = new Runnable() {
                public void run() {
                    handleSendMultipleImages(intent);
                }
            };
            Handler h = new Handler();
            h.post(r);
        }else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null && mimeType.startsWith("video/")) {
            final Intent intent = getIntent();
            Runnable r = new Runnable() {
                public void run() {
                    handleSendMultipleImages(intent);
                }
            };
            Handler h = new Handler();
            h.post(r);
        }else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null && mimeType.startsWith("audio/")) {
            final Intent intent = getIntent();
            Runnable r = new Runnable() {
                public void run() {
                    handleSendMultipleImages(intent);
                }
            };
            Handler h = new Handler();
            h.post(r);
        }
        else if (Intent.ACTION_SEND.equals(action) && mimeType != null && mimeType.startsWith("application/")) {
            final Intent intent = getIntent();
            Runnable r = new Runnable() {
                public void run() {
                    handleSendMultipleImages(intent);
                }
            };
            Handler h = new Handler();
            h.post(r);
        }
        else if (Intent.ACTION_SEND.equals(action) && mimeType != null){
            // Everything arriving through ACTION_SEND is labelled as a share, not a forward.
            isShare = true;
            titleTv.setText(Util.getStringResourceByName(this , R.string.share_string));
            // Either the MIME prefix or a phrase in the subject selects this branch, so a subject
            // can route a non-video type here.
            if (getIntent().getType().startsWith("video/") || (externalData != null && externalData.contains("you an video"))) {
                try {
                    Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    String fileName = getRealPathFromURI(imageUri);
                    if(extr != null) {
                        sharedText2 = extr.getString(Intent.EXTRA_TEXT);
                    }
                    mediaType = MediaType.VIDEO;
                    if (fileName != null && !TextUtils.isEmpty(fileName)) {
                        File imgFile = new File(fileName);
                        if (imgFile.exists()) {
                            attachName = imgFile.getName();
                            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/" + "Media/Video/Sent" + "/" + attachName;
                            isChatScreen = true;
                            try {
                                File compressedFile = new File(destFilePath);
                                // An existing file with the same name in the Sent folder is
                                // reused, not overwritten.
                                if (!compressedFile.exists()) {
                                    Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Util.showToast(this, Util.getStringResourceByName(this ,R.string.filenotexists) );
                            finish();
                        }
                    } else {
                        sendDriveFile(imageUri, "Media/Video/Sent");
                    }
                } catch (Exception e) {
                    Util.showToast(this, Util.getStringResourceByName(this ,R.string.unabletosend) );
                    finish();
                }
            } else if (getIntent().getType().startsWith("image/") || (externalData != null && externalData.contains("you an image")))
            {
                try{
                    mediaType = MediaType.IMAGE;
                    if(extr != null){
                        sharedText2 = extr.getString(Intent.EXTRA_TEXT);
                    }
                    Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    String fileName = getRealPathFromURI(imageUri);
                    // Images from these providers are decoded and reinserted into MediaStore so a
                    // real file path can be read from the new entry's URI.
                    if(imageUri.toString().startsWith("content://gmail") || imageUri.toString().startsWith("content://com.google")){
                        Bitmap b = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        Uri tempUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "Title",  null));
                        fileName = getRealPathFromURI(tempUri);
                    }
                    // With no local path, the image is fetched asynchronously by its last path
                    // segment. The screen is still marked ready to send.
                    if (fileName == null) {
                        new DownloadAsyncForGoogleImages(imageUri.getLastPathSegment(), false).execute();
                        isChatScreen = true;
                    } else {
                        File imgFile = new File(fileName);
                        if (!imgFile.exists()) {
                            Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(this, R.string.filenotexists));
                            finish();
                        } else {
                            isChatScreen = true;
                            attachName = imgFile.getName();
                            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/" + "Media/Images/Sent" + "/" + attachName;
                            File compressedFile = new File(destFilePath);
                            if(!compressedFile.exists()) {
                                MethodHelper.copyCompressedImage(ForwardTabPager.this, imgFile.getAbsolutePath(), destFilePath);
                            }
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    // Bundle.getLong returns 0 when the key is missing or holds another type, so
                    // only a positive wall id is looked up. A null extr throws here and is caught
                    // below.
                    long wallId = extr.getLong(Intent.EXTRA_SUBJECT);
                    if (wallId > 0){
                        myWall = dbhelper.getMyWallById(wallId+"");
                        if(myWall != null){
                            isChatScreen = true;
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (getIntent().getType().startsWith("audio/") || (externalData != null && externalData.contains("you an audio"))) {
                try {
                    mediaType = MediaType.AUDIO;
                    if(extr != null) {
                        sharedText2 = extr.getString(Intent.EXTRA_TEXT);
                    }
                    Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    String fileName = getRealPathFromURI(imageUri);

                    if (fileName != null && !TextUtils.isEmpty(fileName)) {
                        File imgFile = new File(fileName);
                        if (imgFile.exists()) {
                            attachName = imgFile.getName();
                            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/" + "Media/Audio/Sent" + "/" + attachName;
                            isChatScreen = true;
                            try {
                                File compressedFile = new File(destFilePath);
                                if (!compressedFile.exists()) {
                                    Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Util.showToast(this ,Util.getStringResourceByName(this, R.string.unabletosend));
                            finish();
                        }
                    } else {
                        sendDriveFile(imageUri, "Media/Audio/Sent");
                    }
                } catch (Exception e) {
                    Util.showToast(this, Util.getStringResourceByName(this, R.string.unabletosend) );
                    finish();
                }
            }else if ("text/plain".equals(mimeType)) {
                try{
                    mediaType = MediaType.TEXT;
                    Bundle extras = getIntent().getExtras();
                    sharedText2 = extras.getString(Intent.EXTRA_SUBJECT);
                    // The provider is recognised by matching the Bundle's toString() text, so
                    // these checks depend on how the extras are printed.
                    if (String.valueOf(extras).contains("app.box.com")) {
                        String sharedsubject = extras.getString(Intent.EXTRA_SUBJECT);
                        // Uses the text between the first pair of apostrophes. A subject "Shared
                        // 'report.pdf' with you" gives "report.pdf". A subject with no apostrophe
                        // throws ArrayIndexOutOfBounds, which is silently caught.
                        String[] test = sharedsubject.split("'");
                        sharedText2 = test[1];
                    }else if (String.valueOf(extras).startsWith("Bundle[{android.intent.extra.TEXT=http://1drv.ms/")) {
                        String sharedtext = extras.getString(Intent.EXTRA_TEXT);
                        sharedText2 = sharedtext;
                         sharedText = sharedText2;
                    } else if(String.valueOf(extras).contains("dropbox")) {
                        String sharedtext = extras.getString(Intent.EXTRA_TEXT);
                        String[] tokens = sharedtext.split("\\?");
                        tokens[0] = URLDecoder.decode(tokens[0], "UTF-8");
                        String[] tokens2 = tokens[0].split("/");
                        sharedText2 = tokens2[5];
                    }else if(extras.containsKey(Intent.EXTRA_STREAM)) {
                        Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
                        String path = uri.getPath();
                        telegrampath = path;
                        // The last path segment becomes the display name. The full path is kept in
                        // telegrampath, which takes priority over EXTRA_TEXT below.
                        sharedText2 = path.substring(path.lastIndexOf("/") + 1);
                    }

                    if(telegrampath != null){
                        sharedText = telegrampath;
                    }else{
                        sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                    }
                    if (sharedText != null && !TextUtils.isEmpty(sharedText)) {
                        // A link is switched to URL_CONTENT and fetched only while the network is
                        // up. Offline, mediaType stays TEXT and isChatScreen is left unchanged.
                        if (sharedText.toLowerCase().contains("http://") || sharedText.toLowerCase().contains("https://")) {
                            if (Util.isNetworkAvailable(this)) {
                                isChatScreen = true;
                                mediaType = MediaType.URL_CONTENT;
                                getUrlData(sharedText);
                            }
                        }else{
                            isChatScreen = true;
                        }
                    } else {
                        Util.showToast(this, Util.getStringResourceByName(this, R.string.nocontent_to_share));
                        finish();
                    }
                }catch (Exception e){
                }
            }
        } else {
            isShare = false;
            intent = getIntent();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("FwdMsgIdS")) {
                    // Replaces the static list with the caller's ids instead of adding to it.
                    msgIds = bundle.getStringArrayList("FwdMsgIdS");
                }
                if (bundle.containsKey("mywall")) {
                    myWall = bundle.getParcelable("mywall");
                    isChatScreen = true;
                    String fileType = myWall.getFileType();
                    if (fileType != null){
                        // Status posts are forwarded with no file type, and profile pictures as
                        // ordinary images. Only image and video posts trigger a background
                        // download.
                        if(fileType.equalsIgnoreCase(MediaType.STATUS.toString())){
                            myWall.setFileType("");
                            fileType = "";
                        }else if(fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())){
                            myWall.setFileType(MediaType.IMAGE.toString());
                            fileType = MediaType.IMAGE.toString();
                        }
                        if (fileType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                            String imageUrl = myWall.getImageUrl();
                            // The thread pool executor lets this download run in parallel with
                            // other tasks instead of queuing behind them.
                            new DownloadAsyncForGoogleImages(imageUrl , true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else if (fileType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                            String imageUrl = myWall.getImageUrl();
                            new DownloadVideoAsync(imageUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        }
    }

    /**
     * Branches on the launching intent's own MIME type, not on the intent argument's type.
     * destPaths and attachmentNames are appended together, so their indices stay aligned per item.
     */
    public void handleSendMultipleImages(Intent intent) {
        isShare = true;
        if (getIntent().getType().startsWith("video/") ) {
            mediaType = MediaType.VIDEO;
            isMultipleImages = true;
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    String fileName = getRealPathFromURI((Uri) imageUris.get(i)) ;
                    mediaType = MediaType.VIDEO;
                    File imgFile = new File(fileName);
                    // finish() does not stop the loop, so later items are still copied.
                    if(!imgFile.exists()){
                        Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(this ,R.string.filenotexists));
                        finish();
                    }else{
                        attachName = Util.getFileNameAtServer(imgFile.getName(), ForwardTabPager.this);
                        destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Video/Sent/" + attachName;
                        destPaths.add(destFilePath);
                        attachmentNames.add(attachName);
                        try {
                            Util.copyFile(imgFile.getAbsolutePath(),destFilePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else if(getIntent().getType().startsWith("audio/") ) {
            mediaType = MediaType.AUDIO;
            isMultipleImages = true;
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    String fileName = getRealPathFromURI((Uri) imageUris.get(i));
                    File imgFile = new File(fileName);
                    attachName = Util.getFileNameAtServer(imgFile.getName(), ForwardTabPager.this);
                    destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Audio/Sent/" + attachName;
                    destPaths.add(destFilePath);
                    attachmentNames.add(attachName);
                    try {
                        Util.copyFile(imgFile.getAbsolutePath(),destFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if(getIntent().getType().startsWith("application/") ) {
            // A single stream is handled here: isMultipleImages stays false and nothing is added
            // to destPaths or attachmentNames.
            mediaType = MediaType.DOC;
            Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            String fileName = getFileRealPathFromURI(imageUri);
            if (fileName != null && !TextUtils.isEmpty(fileName)) {
                File imgFile = new File(fileName);
                attachName = Util.getFileNameAtServer(imgFile.getName(),ForwardTabPager.this);
                destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Documents/Sent/" + attachName;
                try {
                    Util.copyFile(imgFile.getAbsolutePath(), destFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else{
                sendDriveFile(imageUri, "Media/Documents/Sent");
            }
        }
        else{
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    isShare = true;
                    isMultipleImages = true;
                    mediaType = MediaType.IMAGE;
                    String fileName = getRealPathFromURI((Uri) imageUris.get(i));
                    // Unresolvable images are downloaded by last path segment and are not added to
                    // destPaths here.
                    if (fileName == null) {
                        new DownloadAsyncForGoogleImages((imageUris.get(i)).getLastPathSegment(), false).execute();
                    }else{
                        File imgFile = new File(fileName);
                        if(!imgFile.exists()){
                            Util.showToast(ForwardTabPager.this, Util.getStringResourceByName(this, R.string.filenotexists) );
                            finish();
                        }else{
                            attachName = Util.getFileNameAtServer(imgFile.getName(), ForwardTabPager.this);
                            destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", ForwardTabPager.this) + "/Media/Images/Sent/" + attachName;
                            destPaths.add(destFilePath);
                            attachmentNames.add(attachName);

                            try {
                                Util.copyFileForForward(new File(imgFile.getAbsolutePath()),new File(destFilePath));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    // Resolves a file path for a file:// URI directly, otherwise through the "_data" column.
     public String getRealPathFromURI(Uri contentUri)
    {
        // Stays null when the provider returns no cursor or an empty one. Callers treat null as
        // "no local file" and fall back to sendDriveFile or DownloadAsyncForGoogleImages.
        String res = null;
        // The test is a substring match on the whole URI string, and such URIs skip the content
        // resolver entirely.
        if(contentUri.toString().contains("file://")){
            res = contentUri.getPath();
        }else{
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                if(cursor.moveToFirst())
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        // Any resolved path inside this app's private data directory is refused with a
        // SecurityException instead of being returned. In prepraeDataToShare the surrounding catch
        // (Exception) turns it into an "unable to send" toast and finish() for video and audio,
        // and only a stack trace for images.
        if (res != null && isInAppDataDir(res)) {
            throw new SecurityException("File is in the application data directory");
        }
        return res;
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved before the check. The
     * appended separator keeps a sibling directory whose name only starts with the data
     * directory's name from matching. If either path cannot be resolved, the IOException path
     * returns true, so the path is treated as inside the data directory.
     */
    private boolean isInAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}

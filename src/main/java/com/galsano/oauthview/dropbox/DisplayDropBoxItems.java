/*
 * Previews a Dropbox file and lets the user send it back to the caller as a local file. onCreate
 * reads the links and the destination path from the intent, then looks up a stored local copy by
 * the download link. If a copy exists, it is copied to the destination and shown at once.
 * Otherwise image files go to a DownloaderThread and other files to ConnectedAccountsService.
 * activityHandler handles progress and outcome messages by code, and the service's result reaches
 * onReceiveResult; both can reveal the send button, which returns the destination path with result
 * code 320.
 */
package com.galsano.oauthview.dropbox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.microsoft.live.LiveConnectClient;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.services.ConnectedAccountsService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.ImageUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.oauth.gdrive.DownloadConnectedReceiver;

import java.io.File;
import java.io.IOException;

public class DisplayDropBoxItems extends BaseActivity implements DownloadConnectedReceiver.Receiver, SharedKeys, Constants {

    /**
     * These are the message what codes that activityHandler switches on; other values fall through
     * and are ignored.
     */
    public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    public static final int MESSAGE_CONNECTING_STARTED = 1004;
    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
    WebView web;
    private Button send;
    private LiveConnectClient mClient;
    private UandMeApplication mApp;
    private DisplayDropBoxItems thisActivity;
    String url = "";
    private String pathType;
    private ImageView image;
    private ProgressDialog progressDialog;
    String download_url = "";
    String fileName = "";
    UandMeDbHelper dbHelper;
    boolean isDoc;
    private Thread downloaderThread;
    ProgressDialog progress;
    int activityCode;
    DownloadConnectedReceiver download_reciver;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Messages sent from a worker thread are therefore handled where
     * dialogs and views can be changed.
     */
    public Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DOWNLOAD_STARTED:
                    if (msg.obj != null && msg.obj instanceof String) {
                        // arg1 carries the total used as the bar's maximum, and obj must be a
                        // String or the message is ignored. Any open dialog is closed first, so
                        // only one is shown.
                        int maxValue = msg.arg1;
                        String obj = (String) msg.obj;
                        String pdTitle = "Please Wait....";
                        dismissCurrentProgressDialog();
                        progressDialog = new ProgressDialog(thisActivity);
                        progressDialog.setTitle(pdTitle);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(maxValue);
                        // If the dialog is cancelled, the cancel message routes back to this
                        // handler as MESSAGE_DOWNLOAD_CANCELED.
                        Message newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
                        progressDialog.setCancelMessage(newMsg);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                    break;
                case MESSAGE_DOWNLOAD_COMPLETE:
                    // Completion reveals send. Because the message string is non-null,
                    // displayMessage then shows the downloaded file or the placeholder.
                    if (send != null) {
                        send.setVisibility(View.VISIBLE);
                    }
                    dismissCurrentProgressDialog();
                    displayMessage(getString(R.string.menu_settings));
                    break;
                case MESSAGE_UPDATE_PROGRESS_BAR:
                    // Progress that arrives after the dialog was dismissed is dropped, because the
                    // field is null by then.
                    if (progressDialog != null) {
                        int currentProgress = msg.arg1;
                        progressDialog.setProgress(currentProgress);
                    }
                    break;
                case MESSAGE_CONNECTING_STARTED:
                    if (msg.obj != null && msg.obj instanceof String) {
                        String url = (String) msg.obj;
                        // shortened url is built but not shown
                        if (url.length() > 16) {
                            String tUrl = url.substring(0, 15);
                            tUrl += "...";
                        }
                        // A spinner replaces any open dialog while the connection is being set up.
                        String pdTitle = "Please Wait....";
                        dismissCurrentProgressDialog();
                        progressDialog = new ProgressDialog(thisActivity);
                        progressDialog.setTitle(pdTitle);
                        progressDialog.setMessage("in progress....");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        Message newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
                        progressDialog.setCancelMessage(newMsg);
                        progressDialog.show();
                    }
                    break;
                case MESSAGE_DOWNLOAD_CANCELED:
                    // interrupt only flags the download thread, so whether it stops depends on
                    // that thread checking the flag.
                    if (downloaderThread != null) {
                        downloaderThread.interrupt();
                    }
                    dismissCurrentProgressDialog();
                    displayMessage(getString(R.string.cancel));
                    break;
                case MESSAGE_ENCOUNTERED_ERROR:
                    // The dialog is closed, and the error text is passed to displayMessage, which
                    // switches to the image view but does not show the text.
                    if (msg.obj != null && msg.obj instanceof String) {
                        String errorMessage = (String) msg.obj;
                        dismissCurrentProgressDialog();
                        displayMessage(errorMessage);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("Preview");
        web = (WebView) findViewById(R.id.display_item);
        web.getSettings().setJavaScriptEnabled(true);
        // send stays hidden until a local copy exists or a download finishes, because its click
        // returns fileName only when that file exists.
        send = (Button) findViewById(R.id.display_send);
        send.setVisibility(View.GONE);
        image = (ImageView) findViewById(R.id.display_image);

        Intent extras = getIntent();
        thisActivity = this;
        // url is the page loaded for document previews, download_url is the Dropbox link used to
        // find or fetch the file, and fileName is the local destination path.
        url = extras.getStringExtra("url");

        pathType = extras.getStringExtra("pathtype");
        download_url = extras.getStringExtra("download_url");
        fileName = extras.getStringExtra("fileName");

        mApp = (UandMeApplication) getApplication();
        mClient = mApp.getConnectClient();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets result code 320 with the path under file only when the
                // destination exists. Otherwise the activity stays open and shows a toast.
                if (fileName != null && new File(fileName).exists()) {
                    Intent intent = new Intent();
                    intent.putExtra("file", fileName);
                    setResult(320, intent);
                    finish();
                } else {
                    Toast.makeText(DisplayDropBoxItems.this, "File not avaliable..please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
        dbHelper = UandMeApplication.getDBInstance(this);
        isDoc = extras.getBooleanExtra("isDoc", false);
        activityCode = extras.getIntExtra("activity_code", 0);
        // Without a download link there is nothing to look up or fetch, so the activity closes at
        // once.
        if (download_url != null) {

            // look up a local copy already stored for this link
            String path_drive = dbHelper.getCompressedConnPath(download_url.replace("dl=0", "dl=1"));
            // The link is changed from dl=0 to dl=1 before lookup, the same form passed to both
            // downloaders, so lookup and downloads use one key string. A stored copy is used only
            // if its file still exists.
            if (path_drive != null && path_drive.length() > 0 && new File(path_drive).exists()) {

                if (send != null) {
                    send.setVisibility(View.VISIBLE);
                }
                // The branch is chosen by the folder in the stored path. A path under
                // Media/Images/Sent shows the image itself, documents go to the web view, and
                // audio and anything else get a placeholder.
                if (path_drive.contains("Media/Images/Sent")) {

                    web.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);

                    try {
                        // Copying to fileName lets the send button return the destination path. A
                        // failed copy is only logged, so send may then report the file as missing.
                        ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Glide.with(getApplicationContext()).load(new File(path_drive)).into(image);
                } else if (path_drive.contains("Media/Documents/Sent") && (path_drive.contains("doc") || path_drive.contains("ppt") || path_drive.contains("xls") || path_drive.contains("pdf"))) {


                    web.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);

                    // The file is copied and the page loaded only when isDoc is set and url is
                    // non-empty. Otherwise the web view is shown empty, and the destination may
                    // not exist when send is tapped.
                    if (isDoc) {
                        if (url != null && url.length() > 0) {
                            try {
                                ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            web.loadUrl(url);
                            // Setting a WebViewClient keeps link navigation inside this WebView,
                            // and both overrides only call the default behaviour.
                            web.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                }

                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                }
                            });
                        }
                    }
                } else if (path_drive.contains("Media/Audio/Sent")) {

                    web.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);

                    try {
                        ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
                        // Glide is inside the try, so a failed copy also skips the placeholder and
                        // leaves the image view as it was.
                        Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {

                    web.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    try {
                        ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
                        Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } else {
                //associated path not present in DB
                MethodHelper.displayLogmsg("ImageSent in Display", "IMAGES_FOLDER_SENT out side=========");

                // With no stored copy, images under Media/Images/Sent are handed to a
                // DownloaderThread that is given this activity. The thread is kept in
                // downloaderThread so a cancel message can interrupt it.
                if (fileName != null && fileName.contains("Media/Images/Sent")) {
                    MethodHelper.displayLogmsg("ImageSent in Display", "IMAGES_FOLDER_SENT in side===========" + download_url.replace("dl=0", "dl=1"));
                    downloaderThread = new DownloaderThread(this, download_url.replace("dl=0", "dl=1"), fileName);
                    downloaderThread.start();
                } else {
                    // Other files show a spinner the user cannot cancel while
                    // ConnectedAccountsService is asked to fetch sourchpath into destpath.
                    // onReceiveResult dismisses it.
                    progress = new ProgressDialog(this);
                    progress.setMessage("Getting preview.. ");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setCancelable(false);
                    progress.show();

                    // The receiver's Handler is created on the main thread, so onReceiveResult
                    // runs there and can change views. requestId 101 is passed along with the two
                    // paths and the receiver.
                    download_reciver = new DownloadConnectedReceiver(new Handler());
                    download_reciver.setReceiver(this);
                    Intent connectedService = new Intent(this, ConnectedAccountsService.class);
                    connectedService.putExtra("sourchpath", download_url.replace("dl=0", "dl=1"));
                    connectedService.putExtra("destpath", fileName);
                    connectedService.putExtra("receiver", download_reciver);
                    connectedService.putExtra("requestId", 101);
                    startService(connectedService);

                }

            }
        } else {
            Toast.makeText(this, "Source File not available", Toast.LENGTH_LONG).show();
            finish();
        }

    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 1 shows the preview; any other code closes the progress dialog and shows a message.
        // progress is set only on the service path, which is the path that delivers results here.
        switch (resultCode) {
            case 1:
                progress.dismiss();
                if (send != null) {
                    send.setVisibility(View.VISIBLE);
                }

                if (fileName != null && fileName.contains("Media/Images/Sent")) {
                    // Images fetched by the service are shown from the destination file, or the
                    // placeholder if that file is missing.
                    web.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);

                    if (new File(fileName) != null && new File(fileName).exists()) {
                        Glide.with(getApplicationContext()).load(new File(fileName)).into(image);
                    } else {
                        Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
                    }

                } else if (fileName != null && fileName.contains("Media/Documents/Sent") && (fileName.contains("doc") || fileName.contains("ppt") || fileName.contains("xls") || fileName.contains(".pdf"))) {
                    web.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                    // The page loaded is url from the intent, not the downloaded file at fileName.
                    displayDoc(url);
                } else if (fileName != null && fileName.contains("Media/Audio/Sent")) {
                    web.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
                } else {
                    web.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
                }
                break;
            default:
                // Any code other than 1 counts as failure: the spinner closes, and send stays
                // hidden because this path never revealed it.
                progress.dismiss();
                Toast.makeText(DisplayDropBoxItems.this, "File not avaliable..please try again", Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void dismissCurrentProgressDialog() {
        if (progressDialog != null) {
            // Setting the field to null makes repeated calls no-ops and lets
            // MESSAGE_UPDATE_PROGRESS_BAR skip updates after dismissal.
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void displayMessage(String message) {
        // Only whether the message is non-null matters; its text is never shown. The view switches
        // to the image, which shows the file at fileName when it exists and the placeholder
        // otherwise.
        if (message != null) {
            web.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            if (new File(fileName) != null && new File(fileName).exists()) {
                Glide.with(getApplicationContext()).load(new File(fileName)).into(image);
            } else {
                Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going up returns code 320 with an empty file path, the same code the send button
                // uses, so the caller receives no file.
                Intent intent = new Intent();
                intent.putExtra("file", "");
                setResult(320, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads path into the web view and sets a default client so navigation stays inside it. This
     * is used for documents fetched by the service.
     */
    private void displayDoc(String path) {
        web.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        web.loadUrl(path);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        // onCreate looks up display_item, display_send and display_image and uses them without
        // null checks, so this layout must contain all three.
        return R.layout.display_item;
    }
}

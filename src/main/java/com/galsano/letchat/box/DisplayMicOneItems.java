/*
 * Shows a preview of one OneDrive file and lets the user send it back to the calling screen. If
 * the database already has a local copy for download_url, that copy is copied to fileName and
 * previewed at once. Otherwise ConnectedAccountsService downloads the file to fileName and reports
 * back through onReceiveResult. In both routes, substrings of the path choose between an image, a
 * document page in the web view, or a no-preview placeholder. The send button stays hidden until a
 * file is in place, and it returns that file's path with result code 320.
 */
package com.galsano.letchat.box;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.oauth.gdrive.DownloadConnectedReceiver;

import java.io.File;
import java.io.IOException;

public class DisplayMicOneItems extends BaseActivity implements DownloadConnectedReceiver.Receiver, SharedKeys, Constants {
	
	WebView web;
	/**
	 * Filled from the starting intent: url is the page shown for documents, download_url is both
	 * the remote source and the database key, and fileName is the local destination path.
	 */
	String url="";
	String download_url="";
	String fileName="";
	String tocken="";
	private Button send;
	private ImageView image;
	ProgressDialog progress;
	DownloadConnectedReceiver download_reciver;
	UandMeDbHelper dbHelper;
	int activityCode;
	boolean isDoc;
	private String pathType;
    private UandMeApplication mApp;
    private LiveConnectClient mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to the orientation it opened in; send resets it to unspecified just
		// before finishing.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		setActionBarTitle("Preview");
		web =(WebView) findViewById(R.id.display_item);
		// JavaScript is enabled for the document pages loaded from url.
		web.getSettings().setJavaScriptEnabled(true);
		send =(Button) findViewById(R.id.display_send);
		image =(ImageView) findViewById(R.id.display_image);
		Intent extras = getIntent();
		url=extras.getStringExtra("url");
		pathType = extras.getStringExtra("pathtype");
		download_url=extras.getStringExtra("download_url");
		fileName=extras.getStringExtra("fileName");
        mApp = (UandMeApplication)getApplication();
        mClient = mApp.getConnectClient();
        
        send.setVisibility(View.GONE);
        
        send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends only when a file exists at fileName; a null name or a missing file shows
				// the retry toast instead.
				if(fileName!=null&&new File(fileName).exists()){
					Intent intent=new Intent();
					intent.putExtra("file", fileName);
					setResult(320, intent);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					finish();
				}else{
					Toast.makeText(DisplayMicOneItems.this, "File not avaliable..please try again", Toast.LENGTH_LONG).show();
				}
			}
		});
        dbHelper = UandMeApplication.getDBInstance(this);
        isDoc = extras.getBooleanExtra("isDoc", false);
		activityCode = extras.getIntExtra("activity_code", 0);
		// Looks up a previously stored local path for this download URL; a null, empty or missing
		// path falls through to a fresh download.
		String path_drive = dbHelper.getCompressedConnPath(download_url);
		if(path_drive!=null&&path_drive.length()>0&&new File(path_drive).exists()){
            if(send!=null)
                send.setVisibility(View.VISIBLE);
            // The preview type is chosen by substrings of the path. Here a document must contain
            // "doc", "ppt", "xls" or "pdf".
            if(path_drive.contains("Media/Images/Sent")) {
                web.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                try {

                    // Each cached branch copies the stored file to fileName so that send finds it
                    // there. In this branch a failed copy is only logged, and the image still
                    // loads from path_drive.
                    ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));

                } catch (IOException e) {
                    e.printStackTrace();
                }
                Glide.with(getApplicationContext()).load(new File(path_drive)).into(image);
            }else if(path_drive.contains("Media/Documents/Sent")&&(path_drive.contains("doc")||path_drive.contains("ppt")||path_drive.contains("xls")||path_drive.contains("pdf"))){
                web.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);

                // A document is loaded only when isDoc is set and url is non-empty; otherwise the
                // web view is shown but left blank.
                if (isDoc && (url ) != null) {
                        if (url.length() > 0) {
                            try {
                                ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            web.loadUrl(url);
                            web.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageStarted(WebView view, String url,
                                                          Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                }
                            });
                        }
                    }
            }else if(path_drive.contains("Media/Audio/Sent")){
                web.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                try {
                    // Here the placeholder is loaded inside the try, so a failed copy skips it as
                    // well.
                    ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
                    Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                web.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                try {
                    ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
                    Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            String urlForImage = download_url;
            // Strips the query string, so "a/b?x=1" gives "a/b"; the result is only printed.
            String[] splitarray = urlForImage.split("\\?");
            if(splitarray.length>1){
                urlForImage = splitarray[0];
                System.out.println(urlForImage);
            }


        progress = new ProgressDialog(DisplayMicOneItems.this);
        progress.setMessage("Getting Preview.. ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be dismissed by the user; only onReceiveResult closes it.
        progress.setCancelable(false);
        progress.show();

            // The receiver is built with a Handler on this thread and handed to the service in the
            // intent, together with source, destination and request id 101.
            download_reciver = new DownloadConnectedReceiver(new Handler());
            download_reciver.setReceiver(this);

            getSharedPreferences("AppPref", MODE_PRIVATE).getString("tocken", "");

            // Download the file in the background; the result arrives in onReceiveResult
            Intent download_serv=new Intent(DisplayMicOneItems.this, ConnectedAccountsService.class);
            download_serv.putExtra("sourchpath", download_url);
            download_serv.putExtra("destpath", fileName);
            download_serv.putExtra("miconedrive", "miconedrive");
            download_serv.putExtra("receiver", download_reciver);
            download_serv.putExtra("requestId", 101);
            startService(download_serv);

        }
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Code 1 shows the preview. Any other code closes the progress dialog and shows a message.
		switch (resultCode) {
        case 1:
        	// On success the file sits at fileName, so the preview type is chosen from that path
        	// rather than from a cached one.
        	progress.dismiss();
			if(send!=null)
				send.setVisibility(View.VISIBLE);
			if(fileName.contains("Media/Images/Sent")) {
				web.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext()).load(new File(fileName)).into(image);
			}else if(fileName.contains("Media/Documents/Sent")&&(fileName.contains("doc")||fileName.contains("ppt")||fileName.contains("xls")||fileName.contains(".pdf"))){
				web.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
                displayDoc(url);
			}else if(fileName.contains("Media/Audio/Sent")){
                web.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
            }else{
                web.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(R.drawable.nopreview).into(image);
            }

            break;
        default:
        	// Any code other than 1 leaves the send button hidden.
        	progress.dismiss();
        	Toast.makeText(DisplayMicOneItems.this, "File not avaliable..please try again", Toast.LENGTH_LONG).show();
        	break;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	        case android.R.id.home:
	           finish();
	            break;
	    }
	    // After finishing on home, the item is still passed to the superclass.
	    return super.onOptionsItemSelected(item);
	}
    /**
     * Shows the send button and loads the given address into the web view; the client set after
     * loadUrl only calls through to the default callbacks.
     */
    private void displayDoc(String path){
		if(send!=null)
			send.setVisibility(View.VISIBLE);

            web.setVisibility(View.VISIBLE);
		    image.setVisibility(View.GONE);

		    web.loadUrl(path);
		    web.setWebViewClient(new WebViewClient() {
			    @Override
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
				    super.onPageStarted(view, url, favicon);
			    }

			    @Override
			    public void onPageFinished(WebView view, String url) {

				    super.onPageFinished(view, url);
			    }
		    });

    }
	@Override
	protected int getLayoutResource() {
		return R.layout.display_item;
	}
}

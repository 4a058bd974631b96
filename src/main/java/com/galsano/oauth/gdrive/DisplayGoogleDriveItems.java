/*
 * Previews one file picked from the drive list and lets the user send a local copy back to the
 * caller. onCreate reads the extras and looks up a cached local path for download_url. A sent
 * document with the registration flag set must pass the Verify dialog first; otherwise Proceed
 * runs at once. Proceed either shows the cached copy and copies it to fileName, or starts
 * ConnectedAccountsService to download into fileName and then waits for onReceiveResult. Both
 * paths choose the view from substrings of the path: images in the ImageView, office and PDF files
 * in the WebView, and other files as a placeholder.
 */
package com.galsano.oauth.gdrive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.services.ConnectedAccountsService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.ImageUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.IOException;

/**
 * Implements DownloadConnectedReceiver.Receiver so that the download result reaches
 * onReceiveResult through the receiver built in Proceed.
 */
public class DisplayGoogleDriveItems extends BaseActivity implements DownloadConnectedReceiver.Receiver, SharedKeys, Constants{
	private LiveConnectClient mClient;
	WebView  web;
	String url="";
	private UandMeApplication mApp;
	private Button send;
	private ImageView image;
	private String pathType;
	/**
	 * The remote link from the intent. It is both the database key for a cached copy and the
	 * download's source path.
	 */
	String download_url="";
	/**
	 * The local destination path chosen by the caller. The cached copy or the download is written
	 * here, and Send returns it.
	 */
	String fileName="";
	ProgressDialog progress;
	DownloadConnectedReceiver download_reciver;
	UandMeDbHelper dbHelper;
	/**
	 * Path of a cached local copy recorded for download_url, or null when the database has none.
	 */
	String path_drive;
	boolean isDoc;
	int activityCode;
	/**
	 * Registration flag read once in onCreate; onReceiveResult tests this stored value, not the
	 * saved preference.
	 */
	boolean gdrive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("Preview");
		web=(WebView)findViewById(R.id.display_item);
		web.getSettings().setJavaScriptEnabled(true);

	   send=(Button)findViewById(R.id.display_send);
   
		image=(ImageView)findViewById(R.id.display_image);

		final Intent extras = getIntent();
		url = extras.getStringExtra("url");
		pathType = extras.getStringExtra("pathtype");
		download_url = extras.getStringExtra("download_url");
		String array[]=download_url.split("=");
		fileName=extras.getStringExtra("fileName");
		mApp = (UandMeApplication)getApplication();
		mClient = mApp.getConnectClient();
		
		//Display only Preview
		send.setVisibility(View.GONE);
		// Send starts hidden and is shown only once a preview is ready. It refuses to return while
		// fileName is null or not yet on disk, so a failed copy or download leaves the screen open
		// with a toast.
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(fileName==null||!(new File(fileName).exists())){
					Toast.makeText(DisplayGoogleDriveItems.this, "File not avaliable..please try again", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent();
					  intent.putExtra("file", fileName);
					  // Result code 320 carries the local path under the key "file".
					  setResult(320, intent);
					  finish();
				}
			
			}
		});
		
		dbHelper=UandMeApplication.getDBInstance(this);
		isDoc=extras.getBooleanExtra("isDoc", false);
		activityCode=extras.getIntExtra("activity_code", 0);
		
		MethodHelper.displayLogmsg("LogMsg for Data===","diaplay data===Url==="+url +"Download Url="+download_url);
		// The remote link is the lookup key for a previously stored local copy.
		path_drive=dbHelper.getCompressedConnPath(download_url);
		
		gdrive=Util.getGdriveregistration(DisplayGoogleDriveItems.this);
		
		// The test uses only the path, not whether the file exists. So a cached sent document asks
		// first; Ok clears the stored flag and continues, and cancel closes the screen.
		if(path_drive!=null&&(path_drive.contains("Media/Documents/Sent")&&gdrive)){
					new UandMeDialog(DisplayGoogleDriveItems.this, "Verify", "Please verify your Account to view this Document for authentication process", "Ok", "cancel", new DialogCallback() {
						
						@Override
						public void onSuccess() {
							Util.saveGdriveregistration("gdrive_reg", false, DisplayGoogleDriveItems.this);
							Proceed();
								
						}
						
						@Override
						public void onFailure() {
							DisplayGoogleDriveItems.this.finish();

						}
					}).show();
				
		}else{
			Proceed();
		}
		
	}
	

	public void Proceed(){
		// The cached path must be non-empty and exist on disk; otherwise the file is downloaded.
		// With a local copy, the preview reads path_drive while fileName receives a copy for Send.
		if(path_drive!=null&&path_drive.length()>0&&new File(path_drive).exists()){
			if(send!=null){
				send.setVisibility(View.VISIBLE);
			}
			
			if(path_drive.contains("Media/Images/Sent")){
				 web.setVisibility(View.GONE);
				 image.setVisibility(View.VISIBLE);
				try {
					// The copy comes first so Send finds fileName on disk. The preview loads from
					// path_drive even when the copy fails.
					ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				Glide.with(getApplicationContext()).load(new File(path_drive)).into(image);
			}else if(path_drive.contains("Media/Documents/Sent")&&(path_drive.contains("doc")||path_drive.contains("ppt")||path_drive.contains("xls")||path_drive.contains("pdf")||path_drive.contains("pptx"))){
				
				 web.setVisibility(View.VISIBLE);
				 image.setVisibility(View.GONE);
				 // The copy and page load run only when isDoc is true and url is non-empty;
				 // otherwise the web view is shown with nothing loaded and fileName is not filled.
				 if(isDoc&&url!=null&&url.length()>0){
				 try {
					 ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
					 
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
				
				 web.loadUrl(url);
					
					// Setting a WebViewClient keeps page navigation inside this WebView; both
					// overrides only call the superclass.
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
			}else if(path_drive.contains("Media/Audio/Sent")){
				 web.setVisibility(View.GONE);
				 image.setVisibility(View.VISIBLE);
					try {
						
						ImageUtil.copyFileUsingFileChannels(new File(path_drive), new File(fileName));
						// The placeholder loads only after a successful copy, so a failed copy
						// leaves the image empty.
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
			String splitarray[]=download_url.split("\\?");
			MethodHelper.displayLogmsg("LogMsg for Data===","diaplay data===Url==="+url +"Download Url="+download_url);
			if(splitarray.length>1){
				
			}
			// This spinner cannot be cancelled and is dismissed when onReceiveResult gets a
			// result.
			progress=new ProgressDialog(DisplayGoogleDriveItems.this);
			progress.setMessage("Getting preview.. ");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCancelable(false);
			progress.show();
			
			// The receiver travels to the service inside the intent, and the service reports back
			// through onReceiveResult.
			download_reciver = new DownloadConnectedReceiver(new Handler());
			download_reciver.setReceiver(DisplayGoogleDriveItems.this);

			SharedPreferences pref = getSharedPreferences("AppPref", MODE_PRIVATE);
			// Token stored under the key "tocken"; an empty string is sent when none is stored.
			String token = pref.getString("tocken", "");
			Intent RegIntent = new Intent(DisplayGoogleDriveItems.this, ConnectedAccountsService.class);
			RegIntent.putExtra("sourchpath", download_url);
			RegIntent.putExtra("destpath", fileName);
			RegIntent.putExtra("gDrive","true");
			RegIntent.putExtra("token", token);
			RegIntent.putExtra("receiver", download_reciver);
			RegIntent.putExtra("requestId", 101);
			startService(RegIntent);
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Code 1 means the download to fileName finished. Any other code closes the spinner and
		// shows a message.
		switch (resultCode) {
		case 1:
			// progress is non-null here because the receiver exists only in the download branch of
			// Proceed, which creates the dialog first.
			progress.dismiss();
			if(send!=null){
				send.setVisibility(View.VISIBLE);
			}
			
			// After a download, the view is chosen from fileName because no cached path exists.
			// Unlike Proceed, the document test here requires ".pdf" with its dot.
			if(fileName.contains("Media/Images/Sent")){
				 web.setVisibility(View.GONE);
				 image.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext()).load(new File(fileName)).asBitmap().into(image);
			}else if(fileName.contains("Media/Documents/Sent")&&(fileName.contains("doc")||fileName.contains("ppt")||fileName.contains("xls")||fileName.contains(".pdf"))){
				
				// Uses the flag value read in onCreate, so clearing it in an earlier dialog does
				// not skip this one.
				if(gdrive){
					new UandMeDialog(DisplayGoogleDriveItems.this, "Verify", "Please verify your Account to view this Document for authentication process", "Ok", "cancel", new DialogCallback() {
						
						@Override
						public void onSuccess() {
							Util.saveGdriveregistration("gdrive_reg", false, DisplayGoogleDriveItems.this);
							web.setVisibility(View.VISIBLE);
							image.setVisibility(View.GONE);
							web.loadUrl(url);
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
						public void onFailure() {
							DisplayGoogleDriveItems.this.finish();

						}
					}).show();
				}else{
					 web.setVisibility(View.VISIBLE);
					 image.setVisibility(View.GONE);
					 web.loadUrl(url);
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
			progress.dismiss();
			Toast.makeText(DisplayGoogleDriveItems.this, "File not avaliable..please try again", Toast.LENGTH_LONG).show();
			break;
		}
		
		
	}
	@Override
	protected int getLayoutResource() {
		return R.layout.display_item;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's Up button closes the screen without setting a result.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

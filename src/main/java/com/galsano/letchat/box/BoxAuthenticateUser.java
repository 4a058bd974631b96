/*
 * Signs the user in to OneDrive through the Live SDK as soon as the screen opens and, once
 * connected, copies the drive's file listing into the local database. onCreate creates the
 * LiveAuthClient and keeps it on the application object. A successful login also stores the
 * session and a LiveConnectClient there, and getUserData and loadFolder read that client back. The
 * connection state and the account e-mail go into the "accountinfo" preferences, which the
 * disconnect screen also writes. loadFolder sets result code 898 and calls finish() on its first
 * response, but that callback goes on parsing, storing and issuing recursive requests afterwards.
 */
package com.galsano.letchat.box;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;
import com.microsoft.live.LiveStatus;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.Config;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.ListFileBean;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import com.galsano.microsoft.skydrive.SkyDriveAlbum;
import com.galsano.microsoft.skydrive.SkyDriveAudio;
import com.galsano.microsoft.skydrive.SkyDriveFile;
import com.galsano.microsoft.skydrive.SkyDriveFolder;
import com.galsano.microsoft.skydrive.SkyDriveObject;
import com.galsano.microsoft.skydrive.SkyDrivePhoto;
import com.galsano.microsoft.skydrive.SkyDriveVideo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoxAuthenticateUser extends BaseActivity{
	private UandMeApplication mApp;
	private LiveAuthClient mAuthClient;
	private LiveConnectClient mClient;
	/**
	 * Live API path of the drive's root folder; loadFolder appends "/files" to it to list its
	 * children.
	 */
	String HOME_FOLDER = "me/skydrive";
	Activity _activity;
	SharedPreferences connectedAccounts;
	ImageView ll_home;
	/**
	 * Set by the visitor in loadFolder and read right after it, to pass the current item's id to
	 * insertCloudData.
	 */
	String fileId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ll_home=(ImageView) findViewById(R.id.iv_home);

		ll_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		// The "oneDrive" key holds "Connected" or "Connect", and "emailID" holds the signed-in
		// account; DiscconnectOneDrive uses the same preferences file.
		connectedAccounts =getSharedPreferences("accountinfo", MODE_PRIVATE);
		
		mApp = (UandMeApplication)getApplication();


		 mAuthClient = new LiveAuthClient(mApp, "YOUR_LIVE_CLIENT_ID");

		// Kept on the application so DiscconnectOneDrive can later log out with this same client.
		mApp.setAuthClient(mAuthClient);
		
		_activity=this;
		// Login starts as soon as the screen is created, with the scopes listed in Config.SCOPES.
		mAuthClient.login(_activity, Arrays.asList(Config.SCOPES), new LiveAuthListener() {
			
			@Override
			public void onAuthError(LiveAuthException exception, Object userState) {
				// An auth error closes the screen without touching the "oneDrive" preference.
				finish();
			}

			@Override
			public void onAuthComplete(LiveStatus status, LiveConnectSession session,
					Object userState) {
				if (status == LiveStatus.CONNECTED) {
		    		connectedAccounts.edit().putString("oneDrive", "Connected").apply();
					mApp.setSession(session);
					// The client must be stored before the next two calls, since both read it back
					// from mApp.
					mApp.setConnectClient( new LiveConnectClient(session) );
					// Both requests are asynchronous and independent, so their callbacks may
					// arrive in either order.
					getUserData();
					loadFolder(HOME_FOLDER);
				}
				else {
					connectedAccounts.edit().putString("oneDrive", "Connect").apply();
					finish();
				}
			}
		});
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Clears every cookie held by the WebView CookieManager each time the screen stops, not
		// only the ones from this login.
		CookieManager.getInstance().removeAllCookie();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		
    	switch(item.getItemId()) {

    	case android.R.id.home:
    		finish();
    		break;

    	}
    	// Returns true for every item, so no item reaches the superclass handler.
    	return true;
	}
	
  	// Walks the drive recursively and stores every file it finds in the local database.
  	private void loadFolder(String folderId) {
     	assert folderId != null;
     	// Re-read on every call, including recursive ones, so each request uses whatever client
     	// the application holds at that moment.
     	mClient = mApp.getConnectClient();
     	// For the root this requests "me/skydrive/files"; for a child folder it requests the
     	// folder id plus "/files".
     	mClient.getAsync(folderId + "/files", new LiveOperationListener() {
     		
 			@Override
 			public void onComplete(LiveOperation operation) {
 				// These flags and the 898 result are set on every response, whether it is an error
 				// or not, and at each recursive level.
 				ChatScreenActivity.isMinimized = false;
 				Util.isFromMicroSfotOneDrive=true;
				Intent intent=new Intent();
				setResult(898,intent);
 				// finish() only asks the activity to close, so the rest of this callback still
 				// runs, including database inserts and further recursive requests.
 				finish();
				JSONObject result = operation.getResult();
    			// An error reply is shown as "code: message", and nothing from it is stored.
    			if (result.has("error")) {
    				JSONObject error = result.optJSONObject("error");
    				String message = error.optString("message");
    				String code = error.optString("code");
    				showToast(code + ": " + message);
    			}else{
    				
    				ArrayList<SkyDriveObject> skydrivefileList=new ArrayList<SkyDriveObject>();
    				JSONArray data = result.optJSONArray("data");
    				// Items that SkyDriveObject.create returns as null are skipped.
    				for (int i = 0; i < data.length(); ++i) {
    					SkyDriveObject skyDriveObj = SkyDriveObject.create(data.optJSONObject(i));
    					if (skyDriveObj != null) {
    						// Folders and albums are not stored themselves; each one starts its
    						// own asynchronous listing request.
    						if (skyDriveObj.getType().equals("folder")) {
    							loadFolder(skyDriveObj.getId());
    						}else if(skyDriveObj.getType().equals("album")){
    							loadFolder(skyDriveObj.getId());
    						}else{
    							final ListFileBean bean=new ListFileBean();
    							bean.setDate(skyDriveObj.getCreatedTime());
    							bean.setDir(skyDriveObj.getParentId());
    							final String filename=skyDriveObj.getName();
    							// The visitor fills in the path, size and fileId by concrete type:
    							// videos and audio use their link, files and photos their source.
    							skyDriveObj.accept(new SkyDriveObject.Visitor() {
									
									@Override
									public void visit(SkyDriveVideo video) {
										bean.setFilePath(video.getLink());
										// The size is turned into a string and parsed back to a
										// long before MethodHelper formats it.
										bean.setSize(MethodHelper.getFileSize(Long.parseLong(video.getSize()+"")));
										fileId=video.getId();
									}
									
									@Override
									public void visit(SkyDriveFile file) {
										bean.setFilePath(file.getSource());
										bean.setSize(MethodHelper.getFileSize(Long.parseLong(file.getSize()+"")));
										fileId=file.getId();
									}
									
									@Override
									public void visit(SkyDriveFolder folder) {
									}
									
									@Override
									public void visit(SkyDrivePhoto photo) {
										fileId=photo.getId();
										bean.setSize(MethodHelper.getFileSize(Long.parseLong(photo.getSize()+"")));
										bean.setFilePath(photo.getSource());
									}
									
									@Override
									public void visit(SkyDriveAudio audio) {
										bean.setFilePath(audio.getLink());
										bean.setSize(MethodHelper.getFileSize(Long.parseLong(audio.getSize()+"")));
										fileId=audio.getId();
									}
									
									@Override
									public void visit(SkyDriveAlbum album) {
									}
								});
    							// The extension keeps its dot and is lower-cased. "Report.PDF"
    							// gives index 6 and ".pdf"; a name with no dot gives "".
    							int dotIndex = filename.lastIndexOf('.');
    							bean.setFileExtension(dotIndex >= 0 ? filename.substring(dotIndex, filename.length()).toLowerCase() : "");
    							bean.setFileName(filename);
    							// Each file is stored under the "Microsoft One Drive" label with
    							// the id the visitor just set.
    							UandMeApplication.getDBInstance(BoxAuthenticateUser.this).insertCloudData(bean, "Microsoft One Drive",fileId);
    						}        			
    					}
    				}
    			}
 			}
     		
    		@Override
    		public void onError(LiveOperationException exception, LiveOperation operation) {
    			// A failed request only shows the exception message, and nothing is retried.
    			showToast(exception.getMessage());
    		}
    		
    	});
     		
  	}
  	
  	@Override
  	protected void onStart() {
  		super.onStart();
  	}
  	
  	/**
  	 * Fetches the "me" profile and saves its emails.account value as "emailID" in the account
  	 * preferences.
  	 */
  	public void getUserData() {
  		mClient = mApp.getConnectClient();
  		mClient.getAsync("me", new LiveOperationListener() {

 			@Override
 			public void onComplete(LiveOperation operation) {
 				try {
					JSONObject jsonObject;
					jsonObject = operation.getResult();
					JSONObject emails = jsonObject.getJSONObject("emails");
	 				String emailID = emails.getString("account");
	 				connectedAccounts.edit().putString("emailID", emailID).apply();
				} catch (Exception e) {
					e.printStackTrace();
				}
 			}
     		
     		@Override
     		public void onError(LiveOperationException exception, LiveOperation operation) {
     		}
     	});
	}
  	
  	private void showToast(String message) {
  		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  	}

	@Override
	protected int getLayoutResource() {
		// Uses the activity_googledrive layout, which must provide the iv_home view looked up in
		// onCreate.
		return R.layout.activity_googledrive;
	}
}

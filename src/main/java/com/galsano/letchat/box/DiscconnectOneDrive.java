/*
 * Disconnects OneDrive when the user taps the connect button. It deletes the stored OneDrive
 * entries from the database and logs out through the LiveAuthClient kept on the application. It
 * then sets the "oneDrive" preference back to "Connect", clears the application's session and
 * client, and opens ConnectedaccountTabviwer. The home icon, the no-client path and both logout
 * outcomes all end by opening that screen and finishing this one.
 */
package com.galsano.letchat.box;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;

public class DiscconnectOneDrive extends BaseActivity {
	private LiveAuthClient mAuthClient;
	private SharedPreferences connectedAccounts;
	ImageView iv_home;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectedAccounts = getSharedPreferences("accountinfo", MODE_PRIVATE);
		((ImageView) findViewById(R.id.cloud_image)).setImageResource(R.drawable.onedrive);

		iv_home=(ImageView)findViewById(R.id.iv_home);
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in_connectedAccounts = new Intent(DiscconnectOneDrive.this, ConnectedaccountTabviwer.class);
                startActivity(in_connectedAccounts);
                finish();
            }
        });

		UandMeApplication app = (UandMeApplication)getApplication();

		// Set by BoxAuthenticateUser; it is null when no login has stored a client on this
		// application instance, and then logout is skipped.
		mAuthClient = app.getAuthClient();

		Button microsoft_connect = (Button)findViewById(R.id.cloud_connect);

		microsoft_connect.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// Runs before the branch, so the database is cleared even if logout reports an
				// error.
				UandMeApplication.getDBInstance(DiscconnectOneDrive.this).deleteMicOneDriveData();


				// Without a client, the same cleanup that follows a logout is done directly.
				if (mAuthClient == null) {
					connectedAccounts.edit().putString("oneDrive", "Connect").apply();

					UandMeApplication app = (UandMeApplication)getApplication();
					app.setSession(null);
					app.setConnectClient(null);

					Intent in_connectedAccounts = new Intent(DiscconnectOneDrive.this, ConnectedaccountTabviwer.class);
					startActivity(in_connectedAccounts);
					finish();

				} else {
					mAuthClient.logout(new LiveAuthListener() {
						@Override
						public void onAuthError(LiveAuthException exception, Object userState) {
							// A logout error is routed into the success path with a null status
							// and session, so the account is marked disconnected either way.
							onAuthComplete(null, null, userState);
						}
						@Override
						public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {

							connectedAccounts.edit().putString("oneDrive", "Connect").apply();
							// The database is cleared a second time once logout has completed.
							UandMeApplication.getDBInstance(DiscconnectOneDrive.this).deleteMicOneDriveData();

							UandMeApplication app = (UandMeApplication)getApplication();
							app.setSession(null);
							app.setConnectClient(null);

							Intent in_connectedAccounts = new Intent(DiscconnectOneDrive.this, ConnectedaccountTabviwer.class);
							startActivity(in_connectedAccounts);
							finish();
						}
					});
				}
				

			}
		});
	}


	@Override
	protected int getLayoutResource() {
		return R.layout.activity_connectedacc_connect;
	}

}

/*
 * Disconnects the Dropbox account from a screen that shows the Dropbox image and a button. Tapping
 * the home row returns to ConnectedaccountTabviwer. Tapping the button, when the dropbox
 * preferences mark the account as logged in, runs a background task that asks Dropbox to disable
 * the stored access token. The task's final step clears the local Dropbox rows and login flag
 * whether or not the request succeeded, then returns to the accounts screen.
 */
package com.galsano.oauthview.dropbox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;
import com.galsano.letchat.utils.Util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class DiscounnectDropBox extends BaseActivity {


    /**
     * AppPref holds the Dropbox token under access_tockens, which is read when the disconnect
     * request is built.
     */
    private SharedPreferences pref;

    private Typeface mRegular;
    private LinearLayout ll_home;

    ImageView img;
    TextView backup_screen_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRegular = Util.getBold(getApplication());
        pref = getSharedPreferences("AppPref", MODE_PRIVATE);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        img = (ImageView) findViewById(R.id.cloud_image);
        img.setImageResource(R.drawable.dropbox);

        TextView backup_screen_title = (TextView) findViewById(R.id.backup_screen_title);
        backup_screen_title.setTypeface(mRegular);
        Button cloud_connect = (Button) findViewById(R.id.cloud_connect);
        cloud_connect.setTypeface(mRegular);

        // Going home finishes this activity, so it is not left on the back stack.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), ConnectedaccountTabviwer.class);
                startActivity(in);
                finish();
            }
        });

        cloud_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences sharedPrefs_drop = getSharedPreferences("dropbox", MODE_PRIVATE);
                boolean isLogged = sharedPrefs_drop.getBoolean("dropbox_loggedin", false);
                // When the account is not marked as logged in, the button does nothing.
                if (isLogged) {
                    new AsyncTask<String, Void, Void>() {
                        ProgressDialog progress = new ProgressDialog(DiscounnectDropBox.this);

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            progress.setMessage("Disconnecting... ");
                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            // The user cannot dismiss the spinner, so the screen stays blocked
                            // until onPostExecute closes it.
                            progress.setCancelable(false);
                            progress.show();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            progress.dismiss();
                            // These steps run on the main thread after doInBackground returns,
                            // including when the request threw. The Dropbox rows and the login
                            // flag are therefore cleared locally either way.
                            UandMeApplication.getDBInstance(DiscounnectDropBox.this).deleteDropBoxData();
                            SharedPreferences.Editor edit = sharedPrefs_drop.edit();
                            edit.putBoolean("dropbox_loggedin", false);
                            edit.apply();
                            Intent in = new Intent(getApplicationContext(), ConnectedaccountTabviwer.class);
                            startActivity(in);
                            finish();
                        }

                        @Override
                        protected Void doInBackground(String... params) {
                            HttpClient client = new DefaultHttpClient();
                            try {
                                HttpPost post = new HttpPost(
                                        "https://api.dropbox.com/1/disable_access_token");
                                post.setHeader("Content-Type",
                                        "application/x-www-form-urlencoded");
                                // The token is sent as a Bearer header, and the request has no
                                // body.
                                post.setHeader("Authorization", "Bearer " + pref.getString("access_tockens", ""));

                                // The response is not inspected, so any call that completes counts
                                // as done. Only then is the flag cleared here and the WebView
                                // cookies removed.
                                client.execute(post);
                                SharedPreferences.Editor edit = sharedPrefs_drop.edit();
                                edit.putBoolean("dropbox_loggedin", false);
                                edit.apply();
                                CookieManager.getInstance().removeAllCookie();

                            } catch (Exception e) {
                                // A failed request is only logged and the cookies stay in place,
                                // but onPostExecute still clears the local state.
                                e.printStackTrace();
                            } finally {
                                // The connection manager is shut down on every path, so the
                                // client's connections are released.
                                client.getConnectionManager().shutdown();
                            }
                            return null;
                        }

                    }.execute("");
                }
            }
        });
    }
    @Override
    protected int getLayoutResource() {
        // onCreate looks up ll_home, cloud_image, backup_screen_title and cloud_connect and uses
        // them without null checks, so this layout must provide all four.
        return R.layout.activity_connectedacc_connect;
    }
}

/*
 * A BaseActivity screen on the shared connect layout, shown with the Google Drive image. Its home
 * row leaves with nothing changed, while its connect button first clears the stored Drive data and
 * the sign-in flag, then leaves the same way. Both clicks end in backToAccounts, so the screen
 * never stays open after either one.
 */
package com.galsano.oauth.gdrive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;

/**
 * Disconnects Google Drive, as DiscounnectDropBox does for Dropbox: the Drive files kept in the
 * database are deleted, the account is marked signed out, and the connected accounts come back.
 */
public class DiscounnectGoogleDrive extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.cloud_image)).setImageResource(R.drawable.google_drive);
        findViewById(R.id.ll_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToAccounts();
            }
        });
        ((Button) findViewById(R.id.cloud_connect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UandMeApplication.getDBInstance(DiscounnectGoogleDrive.this).deleteGdriveData();
                // The flag goes to the "gdrive" preferences file that WebViewDrive sets to true on
                // sign-in. apply() updates the in-memory value at once and writes to disk in the
                // background, so the screen opened next already reads false.
                getSharedPreferences("gdrive", MODE_PRIVATE).edit().putBoolean("gdrive_loggedin", false).apply();
                backToAccounts();
            }
        });
    }

    /**
     * Starts the connected-accounts screen and finishes this one, so Back does not return here.
     */
    private void backToAccounts() {
        startActivity(new Intent(getApplicationContext(), ConnectedaccountTabviwer.class));
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_connectedacc_connect;
    }
}

// Stand-in for the Google Drive sign-in (Google's OAuth page in a web view): Google's sign-in
// service cannot be reached here. Opening it signs this user in at once with the e-mail
// "<number>@gdrive.example", as the connected-accounts screen reads it, and returns.
package com.galsano.oauth.gdrive;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.galsano.letchat.utils.MethodHelper;

public class WebViewDrive extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = MethodHelper.getMasterContact(this);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("google_drive_email", number + "@gdrive.example").apply();
        getSharedPreferences("gdrive", MODE_PRIVATE).edit().putBoolean("gdrive_loggedin", true).apply();
        finish();
    }
}

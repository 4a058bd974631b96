// Stand-in for the Dropbox sign-in (OAuth in a web page): Dropbox's sign-in service cannot be
// reached here. Opening it signs this user in at once with a local token and the e-mail
// "<number>@dropbox.example", as the connected-accounts screen reads them, and returns.
package com.galsano.oauthview.dropbox;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.galsano.letchat.utils.MethodHelper;

public class OauthMainDropBox extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = MethodHelper.getMasterContact(this);
        getSharedPreferences("AppPref", MODE_PRIVATE).edit().putString("access_tockens", "local-dropbox-" + number).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("dropbox_email", number + "@dropbox.example").apply();
        getSharedPreferences("dropbox", MODE_PRIVATE).edit().putBoolean("dropbox_loggedin", true).apply();
        finish();
    }
}

// Stand-in for the LinkedIn sign-in screen: LinkedIn's sign-in service cannot be reached here. Opening it
// signs this user in at once as "<number>@linkedin.example", stored where SocialLoginCheck and the
// connected accounts read it ("LN-MyPref": PREF_KEY_LINKEDIN_LOGIN and the account name). Then the connected accounts come back, or, when a
// share (chat row, wall) opened it, the screen that did.
package com.galsano.letchat.socialhub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.PreferenceKeys;

public class LinkedInAuthentication extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = MethodHelper.getMasterContact(this) + "@linkedin.example";
        getSharedPreferences("LN-MyPref", MODE_PRIVATE).edit().putBoolean(PreferenceKeys.PREF_KEY_LINKEDIN_LOGIN, true)
                .putString(PreferenceKeys.PREF_LINKEDIN_USERNAME, account).apply();
        if (getIntent().getExtras() == null) {
            startActivity(new Intent(this, ConnectedaccountTabviwer.class));
        }
        finish();
    }
}

// Stand-in for the Tumblr sign-in screen: Tumblr's sign-in service cannot be reached here. Opening it
// signs this user in at once as "<number>@tumblr.example", stored where SocialLoginCheck and the
// connected accounts read it ("MyPref": PREF_KEY_TUMBLR_LOGIN and the account name). Then the connected accounts come back, or, when a
// share (chat row, wall) opened it, the screen that did.
package com.galsano.letchat.socialhub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.PreferenceKeys;

public class TumblrLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = MethodHelper.getMasterContact(this) + "@tumblr.example";
        getSharedPreferences("MyPref", MODE_PRIVATE).edit().putBoolean(PreferenceKeys.PREF_KEY_TUMBLR_LOGIN, true)
                .putString(PreferenceKeys.TUMBLR_USER, account).apply();
        if (getIntent().getExtras() == null) {
            startActivity(new Intent(this, ConnectedaccountTabviwer.class));
        }
        finish();
    }
}

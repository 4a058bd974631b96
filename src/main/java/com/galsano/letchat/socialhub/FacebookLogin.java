// Stand-in for the Facebook sign-in screen: Facebook's sign-in service cannot be reached here. Opening it
// signs this user in at once as "<number>@facebook.example", stored where SocialLoginCheck and the
// connected accounts read it ("fb-MyPref": PREF_FB_LOGIN and the account name). Then the connected accounts come back, or, when a
// share (chat row, wall) opened it, the screen that did.
package com.galsano.letchat.socialhub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.PreferenceKeys;

public class FacebookLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = MethodHelper.getMasterContact(this) + "@facebook.example";
        getSharedPreferences("fb-MyPref", MODE_PRIVATE).edit().putBoolean(PreferenceKeys.PREF_FB_LOGIN, true)
                .putString(PreferenceKeys.FBNAME, account).apply();
        if (getIntent().getExtras() == null) {
            startActivity(new Intent(this, ConnectedaccountTabviwer.class));
        }
        finish();
    }
}

// Signs out of a social network ("cloudname": Facebook, twitter, LinkedIn, Tumblr): forgets the sign-in
// that the sign-in screens of this package stored (for Twitter also its access token in "MyPref").
// Then the connected accounts come back.
package com.galsano.letchat.socialhub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;
import com.galsano.letchat.utils.PreferenceKeys;

public class CloudLogout extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String network = getIntent().getStringExtra("cloudname");
        if ("Tumblr".equals(network)) {
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().remove("tumblruser").remove(PreferenceKeys.PREF_KEY_TUMBLR_LOGIN)
                    .remove(PreferenceKeys.PREF_KEY_TUMBLR_ACCESSTOKEN).remove(PreferenceKeys.PREF_KEY_TUMBLR_SECRETTOKEN).apply();
        } else {
            String prefs = "Facebook".equals(network) ? "fb-MyPref" : "twitter".equals(network) ? "twitter-MyPref" : "LN-MyPref";
            getSharedPreferences(prefs, MODE_PRIVATE).edit().clear().apply();
            if ("twitter".equals(network)) {
                getSharedPreferences("MyPref", MODE_PRIVATE).edit().remove(PreferenceKeys.PREF_KEY_TWITTER_LOGIN)
                        .remove(PreferenceKeys.PREF_KEY_TOKEN).remove(PreferenceKeys.PREF_KEY_TOKEN_SECRET).apply();
            }
        }
        startActivity(new Intent(this, ConnectedaccountTabviwer.class));
        finish();
    }
}

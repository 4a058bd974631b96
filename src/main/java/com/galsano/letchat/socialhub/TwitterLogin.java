// Stand-in for the Twitter sign-in screen (Twitter's sign-in page in a browser cannot be had here): it signs in
// through twitter4j's OAuth as TwitterActivity does, against the Twitter stand-in (twitter4j.properties, the
// backend's /twitter/), whose sign-in page lets the account "<number>" in at once. The access token goes where
// TwitterActivity and SocialLoginCheck read it ("MyPref"), the account name where the connected accounts
// show it ("twitter-MyPref"). Then the connected accounts come back, or the share that opened it.
package com.galsano.letchat.socialhub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.PreferenceKeys;
import com.galsano.letchat.utils.Util;

import java.net.HttpURLConnection;
import java.net.URL;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String number = MethodHelper.getMasterContact(this);
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    ConfigurationBuilder builder = new ConfigurationBuilder();
                    builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
                    builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
                    Twitter twitter = new TwitterFactory(builder.build()).getInstance();
                    RequestToken request = twitter.getOAuthRequestToken("oauth://t4jsample");
                    HttpURLConnection page = (HttpURLConnection) new URL(request.getAuthenticationURL()
                            + "&screen_name=" + number).openConnection();
                    page.setInstanceFollowRedirects(false);
                    String callback = page.getHeaderField("Location");
                    page.disconnect();
                    AccessToken access = twitter.getOAuthAccessToken(request,
                            callback == null ? "" : Uri.parse(callback).getQueryParameter("oauth_verifier"));
                    getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString(PreferenceKeys.PREF_KEY_TOKEN, access.getToken())
                            .putString(PreferenceKeys.PREF_KEY_TOKEN_SECRET, access.getTokenSecret())
                            .putBoolean(PreferenceKeys.PREF_KEY_TWITTER_LOGIN, true).apply();
                    getSharedPreferences("twitter-MyPref", MODE_PRIVATE).edit().putString(PreferenceKeys.TWITTER_USER_NAME, "@" + access.getScreenName())
                            .putString(PreferenceKeys.TWITTER_LOGIN_USER_NAME, "@" + access.getScreenName()).apply();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception error) {
                if (error != null) {
                    Toast.makeText(TwitterLogin.this, Util.getStringResourceByName(TwitterLogin.this, R.string.auth_error_plz_login_twitter),
                            Toast.LENGTH_LONG).show();
                }
                if (getIntent().getExtras() == null) {
                    startActivity(new Intent(TwitterLogin.this, ConnectedaccountTabviwer.class));
                }
                finish();
            }
        }.execute();
    }
}

// Tweeting as the signed-in account (SocialLoginCheck), through twitter4j as TwitterActivity does, with the access
// token TwitterLogin stored ("MyPref"); twitter4j.properties sends it to the backend's Twitter stand-in.
package com.galsano.letchat.socialhub;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsano.letchat.utils.PreferenceKeys;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterObjectFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Each call builds a fresh twitter4j client from the token pair TwitterLogin stored, so a new
 * sign-in takes effect on the next tweet without any cached state.
 */
public class TwitterShare {

    /**
     * Text-only tweet: passes a null picture, so no media is attached, and returns the same raw
     * tweet JSON or "errors" object as the three-argument form.
     */
    public static String statusUpdate(Context context, String status) {
        return statusUpdate(context, status, null);
    }

    /** Tweets the status with the picture (or null): Twitter's answer, the tweet or its "errors". */
    static String statusUpdate(Context context, String status, byte[] picture) {
        SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // When the check says the user is not signed in, empty strings are used for token and
        // secret rather than whatever the preferences still hold.
        boolean signedIn = SocialLoginCheck.isTwitterLoggedInAlready(context);
        try {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
            builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
            // Needed so TwitterObjectFactory.getRawJSON below has the tweet's JSON stored to hand
            // back; without it there is no raw JSON to return.
            builder.setJSONStoreEnabled(true);
            Twitter twitter = new TwitterFactory(builder.build()).getInstance(new AccessToken(
                    signedIn ? prefs.getString(PreferenceKeys.PREF_KEY_TOKEN, "") : "",
                    signedIn ? prefs.getString(PreferenceKeys.PREF_KEY_TOKEN_SECRET, "") : ""));
            // A null status becomes empty text, so StatusUpdate always gets a string.
            StatusUpdate update = new StatusUpdate(status == null ? "" : status);
            if (picture != null) {
                // The picture bytes are sent as media under the name "picture", read from an
                // in-memory stream.
                update.setMedia("picture", new ByteArrayInputStream(picture));
            }
            // A posted tweet's JSON carries an "id", which is what SocialShareIntentService.posted
            // treats as success.
            return TwitterObjectFactory.getRawJSON(twitter.updateStatus(update));
        } catch (TwitterException e) {
            e.printStackTrace();
            // Only TwitterException is turned into an answer; the result looks like
            // {"errors":[{"code":32,"message":"Bad"}]}, quote escapes the text, and a null message
            // becomes "null", so the share service's message pattern can pull the text out.
            return "{\"errors\":[{\"code\":" + e.getErrorCode() + ",\"message\":"
                    + JSONObject.quote(String.valueOf(e.getErrorMessage())) + "}]}";
        }
    }
}

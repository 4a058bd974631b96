// The social sign-in state, as the sign-in screens of this package (stand-ins; TwitterLogin through twitter4j)
// and TwitterActivity store it; CloudLogout forgets it.
package com.galsano.letchat.socialhub;

import android.content.Context;

import com.galsano.letchat.utils.PreferenceKeys;

public class SocialLoginCheck {

    /**
     * Reads the flag from its own "fb-MyPref" file and gives false when it was never written.
     */
    public static boolean isFBLoggedInAlready(Context context) {
        return context.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.PREF_FB_LOGIN, false);
    }

    public static boolean isGplusLoggedInAlready(Context context) {
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.PREF_KEY_GPLUS_LOGIN, false);
    }

    /**
     * Twitter, Tumblr and Google+ flags share "MyPref" with other keys, so signing out removes
     * single keys there rather than clearing the file.
     */
    public static boolean isTwitterLoggedInAlready(Context context) {
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.PREF_KEY_TWITTER_LOGIN, false);
    }

    public static boolean isTumblrLoggedInAlready(Context context) {
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.PREF_KEY_TUMBLR_LOGIN, false);
    }

    /**
     * LinkedIn has its own "LN-MyPref" file, which is cleared as a whole on sign-out, so this
     * returns false afterwards.
     */
    public static boolean isLinkedInLoggedInAlready(Context context) {
        return context.getSharedPreferences("LN-MyPref", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.PREF_KEY_LINKEDIN_LOGIN, false);
    }
}

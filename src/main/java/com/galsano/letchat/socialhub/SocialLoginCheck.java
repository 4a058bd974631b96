// Stand-in for the social sign-in state (Facebook, Twitter, Tumblr, LinkedIn): their sign-in services cannot
// be reached here, so no account is ever linked and each check answers "not signed in".
package com.galsano.letchat.socialhub;

import android.content.Context;

public class SocialLoginCheck {

    public static boolean isFBLoggedInAlready(Context context) {
        return false;
    }

    public static boolean isGplusLoggedInAlready(Context context) {
        return false;
    }

    public static boolean isTwitterLoggedInAlready(Context context) {
        return false;
    }

    public static boolean isTumblrLoggedInAlready(Context context) {
        return false;
    }

    public static boolean isLinkedInLoggedInAlready(Context context) {
        return false;
    }
}

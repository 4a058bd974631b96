// Stand-in for posting to Tumblr: the service cannot be reached here and no account is linked
// (SocialLoginCheck), so nothing is posted and there is no answer (null).
package com.galsano.letchat.socialhub;

import android.content.Context;

public class TumblrShare {

    public static String tumblrTextShare(Context context, String text) {
        return null;
    }
}

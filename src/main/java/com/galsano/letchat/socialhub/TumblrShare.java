// Posting a text to Tumblr as the signed-in account (SocialShare; the backend's Tumblr stand-in).
package com.galsano.letchat.socialhub;

import android.content.Context;

public class TumblrShare {

    /** Tumblr's answer (its meta.status 201 when posted), or null when it is not reached. */
    public static String tumblrTextShare(Context context, String text) {
        return SocialShare.share(context, "Tumblr", text, null);
    }
}

// Stand-in for posting to Twitter: the service cannot be reached here and no account is linked
// (SocialLoginCheck), so nothing is posted and there is no answer (null).
package com.galsano.letchat.socialhub;

import android.content.Context;

public class TwitterShare {

    public static String statusUpdate(Context context, String status) {
        return null;
    }
}

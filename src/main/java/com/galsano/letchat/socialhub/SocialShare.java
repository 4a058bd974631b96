// Stand-in for sharing to LinkedIn: the service cannot be reached here and no account is linked
// (SocialLoginCheck), so nothing is shared and there is no answer (null).
package com.galsano.letchat.socialhub;

import android.content.Context;

public class SocialShare {

    public static String shareLinekedInText(Context context, String text) {
        return null;
    }
}

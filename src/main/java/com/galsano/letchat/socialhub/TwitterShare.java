// Stand-in for posting to Twitter through this helper (nothing calls it; TwitterActivity posts through
// twitter4j): nothing is posted and there is no answer (null).
package com.galsano.letchat.socialhub;

import android.content.Context;

public class TwitterShare {

    public static String statusUpdate(Context context, String status) {
        return null;
    }
}

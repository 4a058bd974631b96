// Stand-in for the Sinch SDK's com.sinch.android.rtc.SinchHelpers (Sinch is not served here): tells
// a call push apart from other pushes by the "sinch" payload it carries.
package com.sinch.android.rtc;

import android.content.Intent;

public class SinchHelpers {

    public static boolean isSinchPushIntent(Intent intent) {
        return intent != null && intent.hasExtra("sinch");
    }
}

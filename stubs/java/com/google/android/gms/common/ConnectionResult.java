// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the Play
// services library is not usable here). It reports why a GoogleApiClient did not connect; this
// stand-in's client always reports SIGN_IN_REQUIRED, with no way to resolve it.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No Google sign-in on this device");
    }
}

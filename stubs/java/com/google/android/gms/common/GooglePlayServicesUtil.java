// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (the Play
// services library is not usable here). The stand-in services count as present (SUCCESS); their
// sign-in is never granted (see ConnectionResult).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
                                        DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services are not available")
                .setOnCancelListener(cancelListener).create();
    }
}

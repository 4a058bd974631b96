// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: a Result
// still to come from a Play services call.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}

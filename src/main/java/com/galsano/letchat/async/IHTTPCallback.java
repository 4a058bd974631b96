/*
 * Declares a callback that receives a tagged result object and supplies a Context.
 */
package com.galsano.letchat.async;

import android.content.Context;

public interface IHTTPCallback {
    public void resultService(Object results, String iTag);

    public Context getAppContext();
}

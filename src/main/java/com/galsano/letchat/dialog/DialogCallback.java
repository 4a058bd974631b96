/*
 * Two-outcome callback: onSuccess or onFailure, with no data passed.
 */
package com.galsano.letchat.dialog;

public interface DialogCallback {
    void onSuccess();
    void onFailure();
}

/*
 * Single-method callback reporting success with an int argument named from.
 */
package com.galsano.letchat.dialog;

public interface DialogListCallback {
    void onSuccess(int from);
}

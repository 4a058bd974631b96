/*
 * Callback reporting success with a group name string, or failure.
 */
package com.galsano.letchat.dialog;

public interface GroupDialogCallBack {
    void onSuccess(String groupname);
    void onFailure();
}

/*
 * Shares a bitmap and a path between screens through one lazily created instance and a single
 * listener. A caller registers a listener first; changeState then stores the values and calls
 * stateChanged, and the listener reads them back with getState and getPath.
 */
package com.galsano.letchat.model;

import android.graphics.Bitmap;

public class CustomModel {
    private static CustomModel mInstance;
    private OnCustomStateListener mListener = null;
    private Bitmap mState;
    private String path;

    private CustomModel() {

    }

    public static CustomModel getInstance() {
        if (mInstance == null)
            mInstance = new CustomModel();
        return mInstance;
    }

    public void setListener(OnCustomStateListener listener) {
        mListener = listener;
    }

    /**
     * With no listener set, the new bitmap and path are dropped and the earlier values stay. The
     * values are stored before the listener is notified.
     */
    public void changeState(Bitmap bm,String path) {
        if (mListener != null) {
            mState = bm;
            this.path = path;
            notifyStateChange();
        }
    }

    private void notifyStateChange() {
        mListener.stateChanged();
    }

    public Bitmap getState() {
        return mState;
    }

    public String getPath() {
        return path;
    }

    /**
     * Changes the path without notifying the listener.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public interface OnCustomStateListener {
        void stateChanged();
    }

}

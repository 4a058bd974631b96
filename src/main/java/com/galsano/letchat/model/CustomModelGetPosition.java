/*
 * Passes an int position to one listener through a lazily created shared instance. Call
 * setListener first; changeState then stores the position and calls stateChanged, which reads it
 * back with getStateposition.
 */
package com.galsano.letchat.model;

public class CustomModelGetPosition {
    private static CustomModelGetPosition mInstance;
    private OnCustomStatePositionListener mListener = null;

    private int position;



    private CustomModelGetPosition() {

    }

    public static CustomModelGetPosition getInstance() {
        if (mInstance == null)
            mInstance = new CustomModelGetPosition();
        return mInstance;
    }

    public void setListener(OnCustomStatePositionListener listener) {
        mListener = listener;
    }

    /**
     * Ignored when no listener is set, so getStateposition keeps the previous value, which is 0 at
     * first.
     */
    public void changeState(int pos) {
        if (mListener != null) {
            position = pos;
            notifyStateChange();
        }
    }

    private void notifyStateChange() {
        mListener.stateChanged();
    }

    public int getStateposition() {
        return position;
    }



    public interface OnCustomStatePositionListener {
        void stateChanged();
    }

}

/*
 * Passes a sticker position through its own lazily created instance, listener and value, separate
 * from CustomModelGetPosition. changeState stores the int and then calls sickerStateChanged.
 */
package com.galsano.letchat.model;

public class CustomModelGetStickerPosition {
    private static CustomModelGetStickerPosition mInstance;
    /**
     * Holds only one listener: setListener replaces the previous one, and setting null stops
     * updates.
     */
    private OnCustomStateStickerPositionListener mListener = null;

    private int position;



    private CustomModelGetStickerPosition() {

    }

    public static CustomModelGetStickerPosition getInstance() {
        if (mInstance == null)
            mInstance = new CustomModelGetStickerPosition();
        return mInstance;
    }

    public void setListener(OnCustomStateStickerPositionListener listener) {
        mListener = listener;
    }

    /**
     * With no listener set the position is not stored, so getStateposition returns the last
     * accepted value, 0 at first.
     */
    public void changeState(int pos) {
        if (mListener != null) {
            position = pos;
            notifyStateChange();
        }
    }

    private void notifyStateChange() {
        mListener.sickerStateChanged();
    }

    public int getStateposition() {
        return position;
    }



    public interface OnCustomStateStickerPositionListener {
        void sickerStateChanged();
    }

}

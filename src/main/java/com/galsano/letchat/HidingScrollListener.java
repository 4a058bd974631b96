package com.galsano.letchat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galsano.letchat.utils.Util;

/**
 * Moves the main screen's toolbar with a list's scrolling: onMoved gets how far (0 to the
 * toolbar's height) the toolbar is pushed up while the list moves; once the list stops, the
 * toolbar snaps fully shown (onShow) or hidden (onHide).
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final float HIDE_THRESHOLD = 10;
    private static final float SHOW_THRESHOLD = 70;

    private int mToolbarOffset = 0;
    private boolean mControlsVisible = true;
    private int mToolbarHeight;

    public HidingScrollListener(Context context) {
        mToolbarHeight = Util.getToolbarHeight(context);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
        onMoved(mToolbarOffset);
        if ((mToolbarOffset < mToolbarHeight && dy > 0) || (mToolbarOffset > 0 && dy < 0)) {
            mToolbarOffset += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (mControlsVisible ? mToolbarOffset > HIDE_THRESHOLD : mToolbarHeight - mToolbarOffset <= SHOW_THRESHOLD) {
            onHide();
            mToolbarOffset = mToolbarHeight;
            mControlsVisible = false;
        } else {
            onShow();
            mToolbarOffset = 0;
            mControlsVisible = true;
        }
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}

package com.galsano.letchat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A PinnedHeaderListView that asks its listener to refresh when pulled down from its top, and stops
 * refreshing when told the refresh is complete.
 */
public class PullToRefreshPinnedHeaderListView extends PinnedHeaderListView {

    /** How far (px) a pull from the top must go before it refreshes. */
    private static final int PULL_DISTANCE = 120;

    private PullToRefreshBase.OnRefreshListener<PinnedHeaderListView> onRefreshListener;
    private boolean refreshing;
    private float pullStartY = -1;

    public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<PinnedHeaderListView> listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public PinnedHeaderListView getRefreshableView() {
        return this;
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {   // sees the pull's start too when a row takes the touch
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pullStartY = atTop() ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pullStartY >= 0 && event.getY() - pullStartY > PULL_DISTANCE && !refreshing) {
                refreshing = true;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(new PullToRefreshBase<PinnedHeaderListView>(this));
                }
            }
            pullStartY = -1;
        }
        return super.dispatchTouchEvent(event);
    }
}

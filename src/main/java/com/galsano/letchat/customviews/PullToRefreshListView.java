package com.galsano.letchat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that asks its listener to refresh when the user pulls it down from its top, and stops
 * showing the refresh when told the refresh is complete.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far (px) a pull from the top must go before it refreshes. */
    private static final int PULL_DISTANCE = 120;

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float pullStartY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {   // sees the pull's start too when a row takes the touch
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pullStartY = atTop() ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_UP:
            if (pullStartY >= 0 && event.getY() - pullStartY > PULL_DISTANCE && !refreshing) {
                refreshing = true;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
            pullStartY = -1;
            break;
        case MotionEvent.ACTION_CANCEL:
            pullStartY = -1;
            break;
        }
        return super.dispatchTouchEvent(event);
    }
}

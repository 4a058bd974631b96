// Stand-in for Chris Banes' Android-PullToRefresh library (com.handmark.pulltorefresh.library, served
// only as an apklib): the refresh listener's interface and the handle on the pulled view that the
// listener is given.
package com.handmark.pulltorefresh.library;

import android.view.View;

public class PullToRefreshBase<T extends View> {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;

    public PullToRefreshBase(T refreshableView) {
        this.refreshableView = refreshableView;
    }

    public T getRefreshableView() {
        return refreshableView;
    }
}

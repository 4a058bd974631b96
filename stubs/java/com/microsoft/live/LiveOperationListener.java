// Stand-in for com.microsoft.live.LiveOperationListener: the answer of a OneDrive stand-in request.
package com.microsoft.live;

public interface LiveOperationListener {
    void onComplete(LiveOperation operation);

    void onError(LiveOperationException exception, LiveOperation operation);
}

// Stand-in for com.microsoft.live.LiveOperationException: a request of the OneDrive stand-in failed.
package com.microsoft.live;

public class LiveOperationException extends Exception {

    public LiveOperationException(String message) {
        super(message);
    }
}

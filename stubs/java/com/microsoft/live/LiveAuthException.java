// Stand-in for com.microsoft.live.LiveAuthException, the Live SDK's sign-in failure (OneDrive).
package com.microsoft.live;

public class LiveAuthException extends RuntimeException {
    public LiveAuthException(String message) {
        super(message);
    }
}

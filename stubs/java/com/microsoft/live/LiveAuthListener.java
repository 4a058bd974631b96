// Stand-in for com.microsoft.live.LiveAuthListener, the Live SDK's sign-in callback (OneDrive).
package com.microsoft.live;

public interface LiveAuthListener {
    void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

    void onAuthError(LiveAuthException exception, Object userState);
}

// Stand-in for com.microsoft.live.LiveAuthClient, the Live SDK's sign-in client (OneDrive).
// OneDrive sign-in is not reachable here: the type exists so the app can hold one, and no one is
// ever signed in.
package com.microsoft.live;

public class LiveAuthClient {

    /** Nobody is signed in, so signing out completes at once. */
    public void logout(LiveAuthListener listener) {
        if (listener != null) {
            listener.onAuthComplete(LiveStatus.NOT_CONNECTED, null, null);
        }
    }
}

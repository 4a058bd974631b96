// Stand-in for com.microsoft.live.LiveAuthClient, the Live SDK's sign-in client (OneDrive).
// The Microsoft sign-in service is not reachable here: login signs the user in at once (no
// password screen) with a session for the OneDrive stand-in folder (LiveConnectClient), and
// logout signs out.
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;

public class LiveAuthClient {

    private LiveConnectSession session;

    public LiveAuthClient() {
    }

    public LiveAuthClient(Context context, String clientId) {
    }

    /** Signs in for the given scopes: the stand-in answers CONNECTED with a new session. */
    public void login(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
        session = new LiveConnectSession();
        if (listener != null) {
            listener.onAuthComplete(LiveStatus.CONNECTED, session, null);
        }
    }

    /** Signs out; the session is dropped. */
    public void logout(LiveAuthListener listener) {
        session = null;
        if (listener != null) {
            listener.onAuthComplete(LiveStatus.NOT_CONNECTED, null, null);
        }
    }
}

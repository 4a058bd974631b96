// Stand-in for com.microsoft.live.LiveConnectSession, a signed-in Live SDK (OneDrive) session.
// OneDrive sign-in is not reachable here: the type exists so the app can hold one, and no one is
// ever signed in.
package com.microsoft.live;

public class LiveConnectSession {
}

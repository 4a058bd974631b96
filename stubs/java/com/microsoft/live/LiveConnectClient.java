// Stand-in for com.microsoft.live.LiveConnectClient, the Live SDK client that calls OneDrive for a
// signed-in session. OneDrive sign-in is not reachable here: the type exists so the app can hold
// one, and no one is ever signed in.
package com.microsoft.live;

public class LiveConnectClient {
}

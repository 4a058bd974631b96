// Stand-in for com.microsoft.live.LiveStatus, the Live SDK's sign-in states (OneDrive).
package com.microsoft.live;

public enum LiveStatus {
    UNKNOWN, CONNECTED, NOT_CONNECTED
}

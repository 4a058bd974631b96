// Stand-in for the Sinch SDK's com.sinch.android.rtc.calling.CallDetails (Sinch is not served here).
// Times are seconds since the epoch, as the SDK gives them (0 while not reached).
package com.sinch.android.rtc.calling;

public class CallDetails {

    boolean videoOffered;
    long establishedTime;
    long endedTime;
    CallEndCause endCause = CallEndCause.NONE;

    public boolean isVideoOffered() {
        return videoOffered;
    }

    public long getEstablishedTime() {
        return establishedTime;
    }

    public long getEndedTime() {
        return endedTime;
    }

    public CallEndCause getEndCause() {
        return endCause;
    }
}

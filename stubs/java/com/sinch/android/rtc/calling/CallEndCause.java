// Stand-in for the Sinch SDK's com.sinch.android.rtc.calling.CallEndCause (Sinch is not served here):
// why a call ended. HUNG_UP: an answered call was ended by either side; DENIED: the callee declined;
// CANCELED: the caller gave up before an answer; FAILURE: the callee could not be reached.
package com.sinch.android.rtc.calling;

public enum CallEndCause {
    NONE, DENIED, HUNG_UP, CANCELED, FAILURE
}

// Stand-in for the Sinch SDK's com.sinch.android.rtc.calling.CallClientListener (Sinch is not served
// here): hears of calls coming in to this user.
package com.sinch.android.rtc.calling;

public interface CallClientListener {

    void onIncomingCall(CallClient callClient, Call incomingCall);
}

// Stand-in for the Sinch SDK's com.sinch.android.rtc.calling.CallListener (Sinch is not served here):
// a call's progress, called on the main thread.
package com.sinch.android.rtc.calling;

import com.sinch.android.rtc.PushPair;

import java.util.List;

public interface CallListener {

    void onCallProgressing(Call call);

    void onCallEstablished(Call call);

    void onCallEnded(Call call);

    void onShouldSendPushNotification(Call call, List<PushPair> pushPairs);
}

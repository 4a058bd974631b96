// Stand-in for the Sinch SDK's com.sinch.android.rtc.video.VideoCallListener (Sinch is not served
// here): a call listener that also hears when the other side's video arrives.
package com.sinch.android.rtc.video;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallListener;

public interface VideoCallListener extends CallListener {

    void onVideoTrackAdded(Call call);
}

// Stand-in for the Sinch SDK's com.sinch.android.rtc.calling.Call (Sinch is not served here): one
// call between two users of this app. Its set-up (invite, answer, hang-up) travels between the two
// phones as signals through the backend stand-in (see SinchClient); voice and video are devices and
// are not carried. Listeners hear of every change on the main thread.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.video.VideoCallListener;

import java.util.ArrayList;
import java.util.List;

public class Call {

    private final SinchClient client;
    private final String callId;
    private final String remoteUserId;
    private final boolean outgoing;
    private final CallDetails details = new CallDetails();
    private final List<CallListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile CallState state;

    public Call(SinchClient client, String callId, String remoteUserId, boolean outgoing, boolean video) {
        this.client = client;
        this.callId = callId;
        this.remoteUserId = remoteUserId;
        this.outgoing = outgoing;
        this.details.videoOffered = video;
        this.state = outgoing ? CallState.INITIATING : CallState.PROGRESSING;
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public CallState getState() {
        return state;
    }

    public CallDetails getDetails() {
        return details;
    }

    public void addCallListener(CallListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeCallListener(CallListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** The callee takes the ringing call; it is established on both sides once the caller confirms. */
    public void answer() {
        if (outgoing || state != CallState.PROGRESSING) {
            return;
        }
        client.signal(remoteUserId, "answer", this, null);
    }

    /** Ends the call on both phones: an answered call is hung up, a ringing one declined (callee) or cancelled (caller). */
    public void hangup() {
        if (state == CallState.ENDED) {
            return;
        }
        CallEndCause cause = state == CallState.ESTABLISHED ? CallEndCause.HUNG_UP
                : outgoing ? CallEndCause.CANCELED : CallEndCause.DENIED;
        client.signal(remoteUserId, "hangup", this, cause.toString());
        ended(cause);
    }

    /** The invite reached the callee's phone: it rings. */
    public void progressing() {
        if (state != CallState.INITIATING) {
            return;
        }
        state = CallState.PROGRESSING;
        post(new Event() {
            public void to(CallListener l) {
                l.onCallProgressing(Call.this);
            }
        });
    }

    public void established() {
        if (state == CallState.ENDED || state == CallState.ESTABLISHED) {
            return;
        }
        state = CallState.ESTABLISHED;
        details.establishedTime = System.currentTimeMillis() / 1000;
        post(new Event() {
            public void to(CallListener l) {
                l.onCallEstablished(Call.this);
                if (details.videoOffered && l instanceof VideoCallListener) {
                    ((VideoCallListener) l).onVideoTrackAdded(Call.this);
                }
            }
        });
    }

    public void ended(CallEndCause cause) {
        if (state == CallState.ENDED) {
            return;
        }
        state = CallState.ENDED;
        details.endCause = cause;
        details.endedTime = System.currentTimeMillis() / 1000;
        post(new Event() {
            public void to(CallListener l) {
                l.onCallEnded(Call.this);
            }
        });
    }

    public void shouldSendPush(final List<PushPair> pushPairs) {
        post(new Event() {
            public void to(CallListener l) {
                l.onShouldSendPushNotification(Call.this, pushPairs);
            }
        });
    }

    private interface Event {
        void to(CallListener listener);
    }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<CallListener> now;
                synchronized (listeners) {
                    now = new ArrayList<>(listeners);
                }
                for (CallListener l : now) {
                    event.to(l);
                }
            }
        });
    }
}

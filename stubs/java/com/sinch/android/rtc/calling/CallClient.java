// Stand-in for the Sinch SDK's com.sinch.android.rtc.calling.CallClient (Sinch is not served here):
// places calls to other users (by their user id, the mobile number they registered with) and keeps
// the calls of this client by id.
package com.sinch.android.rtc.calling;

import com.sinch.android.rtc.SinchClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CallClient {

    private final SinchClient client;
    final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final List<CallClientListener> listeners = new ArrayList<>();

    public CallClient(SinchClient client) {
        this.client = client;
    }

    public void addCallClientListener(CallClientListener listener) {
        listeners.add(listener);
    }

    public Call callUser(String userId) {
        return place(userId, false);
    }

    public Call callUserVideo(String userId) {
        return place(userId, true);
    }

    public Call getCall(String callId) {
        return callId == null ? null : calls.get(callId);
    }

    private Call place(String userId, boolean video) {
        Call call = new Call(client, UUID.randomUUID().toString(), userId, true, video);
        calls.put(call.getCallId(), call);
        client.signal(userId, "call", call, null);
        return call;
    }

    /** A call from another user reached this client (by the client's own channel or a relayed push). */
    public void incoming(String callId, String fromUserId, boolean video) {
        if (calls.containsKey(callId)) {
            return;
        }
        Call call = new Call(client, callId, fromUserId, false, video);
        calls.put(callId, call);
        for (CallClientListener l : new ArrayList<>(listeners)) {
            l.onIncomingCall(this, call);
        }
    }
}

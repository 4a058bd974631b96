// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push's data, as the
// backend stand-in queued it (POST /push/send {"to":..,"data":{..}}).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}

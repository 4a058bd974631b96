// Stand-in for sharing a wall post to a social network (Facebook, Twitter, LinkedIn, Tumblr, Google+):
// those services cannot be reached here. The screens start it only for a signed-in network
// (SocialLoginCheck); it answers the caller's receiver with result 2 and an error message naming
// the network, as a failed share does.
package com.galsano.letchat.socialhub;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class SocialShareIntentService extends IntentService {

    public SocialShareIntentService() {
        super("SocialShareIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String cloudName = intent.getStringExtra("cloudname");
        if (receiver != null) {
            Bundle result = new Bundle();
            result.putString("cloudname", cloudName);
            result.putString("errormessage", cloudName + " sharing is not available on this device");
            result.putInt("position", intent.getIntExtra("position", -1));
            receiver.send(2, result);
        }
    }
}

// Stand-in for sharing a chat picture or video to a social network (Facebook, Twitter): those
// services cannot be reached here. The chat rows start it only for a signed-in network
// (SocialLoginCheck); it logs that the share could not be made.
package com.galsano.letchat.socialhub;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class ChatSocialShareIntentService extends IntentService {

    public ChatSocialShareIntentService() {
        super("ChatSocialShareIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Log.w("ChatSocialShare", intent.getStringExtra("cloudname") + " sharing is not available on this device: "
                + intent.getStringExtra("filetype") + " " + intent.getStringExtra("imgpath"));
    }
}

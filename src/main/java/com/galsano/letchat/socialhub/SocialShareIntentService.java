// Shares a wall post or a status to a social network (SocialShare; Google+ goes through its own share intent): the
// text ("data") with the picture of an image post ("imgpath": an address or a file), a video's address after the
// text. The caller's receiver gets 1 when the network took the post, else 2 with the network's answer as
// "errormessage", with the caller's "cloudname", "filetype", "wallid" and "position".
package com.galsano.letchat.socialhub;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialShareIntentService extends IntentService {

    public SocialShareIntentService() {
        super("SocialShareIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String cloudName = intent.getStringExtra("cloudname");
        String fileType = intent.getStringExtra("filetype");
        String text = intent.getStringExtra("data") == null ? "" : intent.getStringExtra("data");
        String path = intent.getStringExtra("imgpath");
        boolean image = "image".equalsIgnoreCase(fileType) || "profilepic".equalsIgnoreCase(fileType);
        if (!image && path != null && path.length() > 0) {
            text = (text + " " + path).trim();
        }
        String answer = SocialShare.share(this, cloudName, text, image ? SocialShare.picture(this, path) : null);
        Log.i("SocialShare", cloudName + " answered: " + answer);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        if (receiver != null) {
            Bundle result = new Bundle();
            result.putString("cloudname", cloudName);
            result.putString("filetype", fileType);
            result.putParcelable("wallid", intent.getParcelableExtra("wallid"));
            result.putInt("position", intent.getIntExtra("position", -1));
            boolean posted = posted(answer);
            if (!posted) {
                Matcher message = Pattern.compile("(\"(message|msg)\":\\s*\"|<message>)([^\"<]*)").matcher(String.valueOf(answer));
                result.putString("errormessage", cloudName + " sharing failed: "
                        + (message.find() ? message.group(3) : answer == null ? "not reached" : answer));
            }
            receiver.send(posted ? 1 : 2, result);
        }
    }

    /** A tweet, a Facebook post (both with an "id"), a LinkedIn update-key or Tumblr's 201. */
    private static boolean posted(String answer) {
        try {
            if (answer.contains("<update-key>")) {
                return true;
            }
            JSONObject json = new JSONObject(answer);
            return json.has("id") || json.has("meta") && json.getJSONObject("meta").optInt("status") == 201;
        } catch (Exception e) {
            return false;
        }
    }
}

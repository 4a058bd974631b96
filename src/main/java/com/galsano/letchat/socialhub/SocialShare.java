// Posting to the social networks as the account that this package's sign-in screens signed in (SocialLoginCheck):
// Twitter through twitter4j (TwitterShare); Facebook, LinkedIn and Tumblr by their posting calls, whose hosts the
// places_url setting sends to the backend stand-in (stubs/backend/social.py), with the account as access token.
package com.galsano.letchat.socialhub;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsano.letchat.attachments.GooglePlaces;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.PreferenceKeys;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public class SocialShare {

    /** Shares the text (URL-encoded) on LinkedIn: LinkedIn's answer (an update-key when shared), or null. */
    public static String shareLinekedInText(Context context, String text) {
        try {
            return share(context, "Linkedin", URLDecoder.decode(text, "utf-8"), null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the text and the picture (or null) to the network ("cloudname") for its signed-in account; a network
     * not signed in is sent no account, which it refuses. The network's answer, or null when it is not reached.
     */
    static String share(Context context, String network, String text, byte[] picture) {
        String url, field, account;
        if ("Twitter".equalsIgnoreCase(network)) {
            return TwitterShare.statusUpdate(context, text, picture);
        } else if ("Facebook".equalsIgnoreCase(network)) {
            account = SocialLoginCheck.isFBLoggedInAlready(context)
                    ? context.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE).getString(PreferenceKeys.FBNAME, "") : "";
            url = "https://graph.facebook.com/me/" + (picture == null ? "feed" : "photos");
            field = "message";
        } else if ("Linkedin".equalsIgnoreCase(network)) {
            account = SocialLoginCheck.isLinkedInLoggedInAlready(context)
                    ? context.getSharedPreferences("LN-MyPref", Context.MODE_PRIVATE).getString(PreferenceKeys.PREF_LINKEDIN_USERNAME, "") : "";
            url = "https://api.linkedin.com/v1/people/~/shares";
            field = "comment";
        } else if ("Tumblr".equalsIgnoreCase(network)) {
            SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            account = SocialLoginCheck.isTumblrLoggedInAlready(context) ? prefs.getString(PreferenceKeys.TUMBLR_USER, "") : "";
            url = "https://api.tumblr.com/v2/blog/" + (account.length() > 0 ? account : "blog") + "/post";
            field = "body";
        } else {
            return null;
        }
        try {
            Charset utf8 = Charset.forName("UTF-8");
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
            entity.addPart("access_token", new StringBody(account, utf8));
            entity.addPart(field, new StringBody(text == null ? "" : text, utf8));
            if (picture != null) {
                entity.addPart("source", new ByteArrayBody(picture, "image/*", "picture"));
            }
            HttpPost post = new HttpPost(GooglePlaces.redirect(url));
            post.setEntity(entity);
            HttpResponse response = new DefaultHttpClient().execute(post);
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The picture at path (an http address, a file, or a chat picture's bare file name, found in the sent or else the
     * received pictures' folder), or null when there is none.
     */
    static byte[] picture(Context context, String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (!path.startsWith("http") && !path.contains("/")) {
            File sent = new File(MethodHelper.getRootPath(context), "Media/Images/Sent/" + path);
            path = sent.exists() ? sent.getPath() : MethodHelper.getRootPath(context) + "/Media/Images/" + path;
        }
        try {
            InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

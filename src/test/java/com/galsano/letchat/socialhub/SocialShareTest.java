/*
 * Signs in through the LinkedIn and Facebook login screens, then posts a status from
 * StatusActivity with the LinkedIn box ticked. It picks the SocialShareIntentService intent out of
 * the services that start, and runs it directly. A chat picture is shared to Facebook through
 * ChatSocialShareIntentService by its file name alone. A Tumblr text share reports its failure
 * through a ResultReceiver. The backend's /social/posts listing then shows which account received
 * which post.
 */
package com.galsano.letchat.socialhub;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.StatusActivity;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Social share: a status goes to LinkedIn and a chat picture (by its file name, as the picture rows hand it
 *  to Tumblr and LinkedIn) to Facebook as the signed-in accounts, kept by
 *  the backend's stand-ins; a network not signed in refuses and the caller's receiver hears it (result 2). */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    @Test
    public void statusAndChatPictureArePostedAndANetworkNotSignedInRefuses() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
        People.me("Amina Rahimi");
        Application app = RuntimeEnvironment.getApplication();
        String number = MethodHelper.getMasterContact(app);
        Robolectric.buildActivity(LinkedInAuthentication.class).setup();
        Robolectric.buildActivity(FacebookLogin.class).setup();

        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        ((EditText) status.findViewById(R.id.et_compose)).setText("Off to the hills");
        ((CheckBox) status.findViewById(R.id.linkedin_check)).setChecked(true);
        // Done starts several services. The loop skips to the share service and throws a null
        // pointer if none was started.
        status.findViewById(R.id.done).performClick();
        Intent share = shadowOf(app).getNextStartedService();
        while (!SocialShareIntentService.class.getName().equals(share.getComponent().getClassName())) {
            share = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(SocialShareIntentService.class, share).create().get().onHandleIntent(share);
        // The toast text must match exactly, including its runs of spaces.
        People.await(() -> ShadowToast.showedToast("Status updated on   Linkedin  Rewardpoints Added successfully"));

        File picture = new File(MethodHelper.getRootPath(app), "Media/Images/beach.png");   // a received chat picture
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Seven bytes in all, the four-byte PNG signature and three more, which is the
            // "picture": 7 checked below.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Only the name is passed, as the picture rows pass it; the service must find the file
        // under Media/Images itself.
        Intent chat = new Intent().putExtra("imgpath", picture.getName()).putExtra("filetype", "image").putExtra("cloudname", "Facebook");
        Robolectric.buildService(ChatSocialShareIntentService.class, chat).create().get().onHandleIntent(chat);

        // The slot is resultCode minus 1, so result 1 lands in slot 0 and the failure result 2 in
        // slot 1; any other code would throw.
        final Bundle[] answer = new Bundle[2];
        // With a null handler, onReceiveResult runs on the thread that calls send, so the answer
        // is set before onHandleIntent returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer[resultCode - 1] = resultData;
            }
        };
        Intent tumblr = new Intent().putExtra("data", "Hello").putExtra("filetype", "text").putExtra("cloudname", "Tumblr")
                .putExtra("position", 3).putExtra("receiver", receiver);
        Robolectric.buildService(SocialShareIntentService.class, tumblr).create().get().onHandleIntent(tumblr);
        assertEquals("Tumblr sharing failed: Not signed in: an access token is required.", answer[1].getString("errormessage"));
        assertEquals(3, answer[1].getInt("position"));

        String kept = Backend.http("/social/posts", null);
        // The status text went to the LinkedIn account with no picture (size 0).
        assertTrue(kept, kept.contains("\"account\": \"" + number + "@linkedin.example\", \"text\": \"Off to the hills\", \"picture\": 0"));
        assertTrue(kept, kept.contains("\"account\": \"" + number + "@facebook.example\", \"text\": \"\", \"picture\": 7"));
        // The failed share must have left no Tumblr post on the backend.
        assertTrue(kept, !kept.contains("\"tumblr\""));
    }
}

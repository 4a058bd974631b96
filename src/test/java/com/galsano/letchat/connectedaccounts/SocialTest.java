/*
 * Walks one user through the social accounts screen. The Facebook and Twitter rows appear from
 * default-preference flags; offline, a tap only toasts; online, taps start the Facebook and
 * Twitter login activities. The test then seeds a group and an image message, opens that group
 * chat and taps the Twitter button on the picture's row, which starts TwitterActivity and ends
 * with the shared toast. Finally the Twitter row opens CloudLogout, after which Twitter is logged
 * out while Facebook stays logged in. The await helper waits on background work by pumping the
 * main looper.
 */
package com.galsano.letchat.connectedaccounts;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.socialhub.CloudLogout;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.twitter.TwitterActivity;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The social tab connects Facebook and Twitter (twitter4j's OAuth against the Twitter stand-in), tweets a group chat's picture from its row, and disconnects. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 seconds, then a hard
     * assertion.
     */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void connectsTweetsWithAPictureAndDisconnects() throws Exception {
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        // MasterContact is the user's number; both the Facebook name and the Twitter screen name
        // checked later contain it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "9885007001")
                .putString("facebook", "true").putString("twitter", "true").apply();

        ConnectedaccountTabviwer accounts = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.ll_twitter).getVisibility());
        assertEquals(View.GONE, accounts.findViewById(R.id.ll_linkedin).getVisibility());

        // Offline the tap only says so.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the Facebook tap must toast and start no activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        accounts.findViewById(R.id.ll_facebook).performClick();
        assertEquals(app.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(accounts).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        accounts.findViewById(R.id.ll_facebook).performClick();
        Intent facebook = shadowOf(accounts).getNextStartedActivity();
        assertEquals(FacebookLogin.class.getName(), facebook.getComponent().getClassName());
        // Setup of the login activity is enough to log in, as the fresh accounts screen below
        // shows the Facebook name.
        Robolectric.buildActivity(FacebookLogin.class, facebook).setup();

        ConnectedaccountTabviwer again = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        assertEquals("9885007001@facebook.example", ((TextView) again.findViewById(R.id.tv_fbusername)).getText().toString());
        again.findViewById(R.id.ll_twitter).performClick();
        Intent twitter = shadowOf(again).getNextStartedActivity();
        assertEquals(TwitterLogin.class.getName(), twitter.getComponent().getClassName());
        Robolectric.buildActivity(TwitterLogin.class, twitter).setup();
        // The Twitter login completes off the main thread, so the test polls the stored login
        // state.
        await(() -> SocialLoginCheck.isTwitterLoggedInAlready(app));

        // Bob's picture in a group chat: the row's Twitter button tweets it with the stored access token. The row
        // sends no text, so only the picture makes the stand-in take the tweet.
        Util.setupUandMeDirectory(app);
        // The file is named as the message text inserted below, under Media/Images in the app
        // directory set up just above.
        File picture = new File(Util.getValueFromSharedPreferences("uandmedirectorypath", app), "Media/Images/bob_pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // The group is stored as JOINED, with the same number that appears as the sender in the
        // chat row below.
        db.insertOrUpdateGroup(new GroupData(0, "g7001", "Picnic", "", "", "Bob", "7006500051", "", "JOINED", "7006500051", "0", "",
                DateUtil.currentGMTDateString(), false));
        // An image message in group g7001 whose text is the picture's file name; the row built
        // from it carries the Twitter button.
        db.insertChat(new ChatData(1, "g7001", "bob_pic.png", DateUtil.currentGMTDateString(), "CHAT_GROUP", "image",
                0, 0, 0, 0, 4, "Received", "359865000000051/7006500051", "", "", 0, 0, "", false));
        // Built before the chat so that its context is the one the rows start activities from,
        // which is why the tweet is looked up on main.
        ActivityController<AppmainTabpager> main = Robolectric.buildActivity(AppmainTabpager.class).setup();   // the chat opens from it
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(app,
                ChatScreenActivity.class).putExtra("contactNumber", "g7001").putExtra("chatType", "CHAT_GROUP")).setup();
        ListView rows = chat.get().findViewById(R.id.chat_list);
        // The last adapter position is built; the test treats it as the image message seeded
        // above.
        View row = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        row.findViewById(R.id.img_invite_tw).performClick();
        Intent tweet = shadowOf(main.get()).getNextStartedActivity();   // the rows live in the main screen's context
        assertEquals(TwitterActivity.class.getName(), tweet.getComponent().getClassName());
        Robolectric.buildActivity(TwitterActivity.class, tweet).setup();
        // The tweet is sent in the background, and the successful_shared toast signals that it
        // completed.
        await(() -> app.getString(R.string.successful_shared).equals(ShadowToast.getTextOfLatestToast()));
        chat.pause().stop().destroy();
        main.pause().stop().destroy();

        ConnectedaccountTabviwer connected = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        // The screen name is "@" followed by the user's number set at the start.
        assertEquals("@9885007001", ((TextView) connected.findViewById(R.id.tv_twittername)).getText().toString());
        connected.findViewById(R.id.ll_twitter).performClick();
        Intent logout = shadowOf(connected).getNextStartedActivity();
        assertEquals(CloudLogout.class.getName(), logout.getComponent().getClassName());
        Robolectric.buildActivity(CloudLogout.class, logout).setup();
        // The logout clears only Twitter; the Facebook login made earlier must survive it.
        assertFalse(SocialLoginCheck.isTwitterLoggedInAlready(app));
        assertTrue(SocialLoginCheck.isFBLoggedInAlready(app));
    }
}

package com.galsano.letchat.connectedaccounts;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.socialhub.CloudLogout;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.twitter.TwitterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1/S6: the social tab connects Facebook and Twitter (twitter4j's OAuth against the Twitter stand-in), tweets with a picture, and disconnects. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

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
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "9885007001")
                .putString("facebook", "true").putString("twitter", "true").apply();

        ConnectedaccountTabviwer accounts = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.ll_twitter).getVisibility());
        assertEquals(View.GONE, accounts.findViewById(R.id.ll_linkedin).getVisibility());

        // Offline the tap only says so.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        accounts.findViewById(R.id.ll_facebook).performClick();
        assertEquals(app.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(accounts).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        accounts.findViewById(R.id.ll_facebook).performClick();
        Intent facebook = shadowOf(accounts).getNextStartedActivity();
        assertEquals(FacebookLogin.class.getName(), facebook.getComponent().getClassName());
        Robolectric.buildActivity(FacebookLogin.class, facebook).setup();

        ConnectedaccountTabviwer again = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        assertEquals("9885007001@facebook.example", ((TextView) again.findViewById(R.id.tv_fbusername)).getText().toString());
        again.findViewById(R.id.ll_twitter).performClick();
        Intent twitter = shadowOf(again).getNextStartedActivity();
        assertEquals(TwitterLogin.class.getName(), twitter.getComponent().getClassName());
        Robolectric.buildActivity(TwitterLogin.class, twitter).setup();
        await(() -> SocialLoginCheck.isTwitterLoggedInAlready(app));

        // A tweet with a picture goes out with the stored access token.
        File picture = new File(app.getCacheDir(), "tweet.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        app.getSharedPreferences("MyPref", 0).edit().putString("imgpath", picture.getPath()).apply();
        Robolectric.buildActivity(TwitterActivity.class, new Intent().putExtra("data", "Sunset at the lake")).setup();
        await(() -> app.getString(R.string.successful_shared).equals(ShadowToast.getTextOfLatestToast()));

        ConnectedaccountTabviwer connected = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        assertEquals("@9885007001", ((TextView) connected.findViewById(R.id.tv_twittername)).getText().toString());
        connected.findViewById(R.id.ll_twitter).performClick();
        Intent logout = shadowOf(connected).getNextStartedActivity();
        assertEquals(CloudLogout.class.getName(), logout.getComponent().getClassName());
        Robolectric.buildActivity(CloudLogout.class, logout).setup();
        assertFalse(SocialLoginCheck.isTwitterLoggedInAlready(app));
        assertTrue(SocialLoginCheck.isFBLoggedInAlready(app));
    }
}

package com.galsano.letchat;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing a wall post (I2): a text post reaches the backend; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class WallComposeTest {

    private Application app;
    private String me;

    @Before
    public void registered() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        me = "7" + (System.nanoTime() % 100000000L);
        Backend.http("/VerifyUser", "MobileNo=" + me + "&CountryCode=93");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        UandMeApplication.url = app.getString(R.string.service_url);
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private JSONArray myPosts() throws Exception {
        return new JSONObject(Backend.http("/GetMySelfPosts", "MobileNo=" + me + "&WallID=0")).getJSONArray("GetMywalls");
    }

    @Test
    public void aTextPostIsPostedAndAnEmptyOneRefused() throws Exception {
        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        settle();
        shadowOf(screen).clickMenuItem(R.id.action_post);
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(shows(alert.getWindow().getDecorView(), app.getString(R.string.pleaseenter)));
        assertEquals(0, myPosts().length());

        ((EditText) screen.findViewById(R.id.ed_write)).setText("Hello wall");
        shadowOf(screen).clickMenuItem(R.id.action_post);
        settle();
        assertEquals("Hello wall", myPosts().getJSONObject(0).getString("DESCRIPTION"));
    }
}

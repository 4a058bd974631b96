package com.galsano.letchat.gcm;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.ProfileColumns;
import com.galsano.letchat.fragment.AppmainTabpager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push token reaches the backend (UpdateDeviceId) and is sent again when it is refreshed. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    private Application app;
    private String number;

    /** A user whose number the backend knows, with the configuration stored (as after MobileVerfication). */
    @Before
    public void verifiedUser() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        number = "7" + (System.nanoTime() % 100000000L);
        Backend.http("/VerifyUser", "MobileNo=" + number + "&CountryCode=93");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", number).apply();
        UandMeApplication.url = app.getString(R.string.service_url);     // APIServiceURL of GetConfigurationURLs
        UandMeApplication.getDBInstance(app).updateGCMId("");              // the database outlives a test
    }

    @Test
    public void mainScreenSendsThePushTokenToTheBackend() throws Exception {
        Robolectric.buildActivity(AppmainTabpager.class).setup();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();

        String token = awaitGcmId("");
        assertTrue(pushForNumberReaches(token));
    }

    @Test
    public void refreshedTokenIsSentByTheInstanceIdListener() throws Exception {
        Robolectric.buildActivity(AppmainTabpager.class).setup();
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        String old = awaitGcmId("");

        // The push stand-in issues a new token; Firebase tells the app with its refresh event, which the manifest gives the listener.
        String fresh = new JSONObject(Backend.http("/push/refresh", "to=" + old)).getString("token");
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(MyInstanceIDListenerService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(MyInstanceIDListenerService.class, event).create().startCommand(0, 1);

        assertEquals(fresh, awaitGcmId(old));
        assertTrue(pushForNumberReaches(fresh));
        assertNotEquals(fresh, old);
    }

    /** Waits until the local profile's push id is set and differs from {@code other}. */
    private String awaitGcmId(String other) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = UandMeApplication.getDBInstance(app).getWritableDatabase()
                    .rawQuery("SELECT " + ProfileColumns.COLUMN_GCMID + " FROM " + ProfileColumns.TABLE_NAME, null)) {
                if (c.moveToLast() && c.getString(0) != null && !c.getString(0).isEmpty() && !c.getString(0).equals(other))
                    return c.getString(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the push id was not stored");
    }

    /** The backend sends a push for this number to the token the app gave it with UpdateDeviceId. */
    private boolean pushForNumberReaches(String token) throws Exception {
        Backend.http("/push/send", "to=" + number + "&data=hello");
        return Backend.http("/push/poll?token=" + token, null).contains("hello");
    }
}

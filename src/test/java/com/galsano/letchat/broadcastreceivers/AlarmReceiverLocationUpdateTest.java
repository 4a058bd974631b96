/*
 * Sends the location-update alarm to its receiver twice under Robolectric. The first time the
 * network provider is on with a simulated fix, and the test checks that the fix is stored as
 * "lat,lng" and that the Privacy preferences get a lastAlarmTime no earlier than the send. The
 * second time a new fix is simulated but both the network and GPS providers are off, and the
 * stored position must stay as it was.
 */
package com.galsano.letchat.broadcastreceivers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.galsano.letchat.utils.MethodHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location alarm stamps its time and the tracker stores the phone's position; with location off it keeps the old one. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverLocationUpdateTest {

    @Test
    public void alarmStoresThePositionOnlyWhileLocationIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);

        // Taken before the send, so the check only requires lastAlarmTime to be at least this
        // instant, whatever the delay in handling the broadcast.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(app, AlarmReceiverLocationUpdate.class));
        // sendBroadcast only queues the delivery; idling the main looper runs the receiver before
        // the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Index 0 gives the stored pair joined by a comma, here the latitude 52.52 and longitude
        // 13.405 set above.
        assertEquals("52.52,13.405", MethodHelper.getLatLngFromPrefs(app, 0));
        assertTrue(app.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getLong("lastAlarmTime", 0) >= before);

        here.setLatitude(48.0);
        // The latitude 48.0 fix comes before both providers are switched off, so a stored 48.0
        // would show the receiver had read it; the last assertion expects the first position
        // instead.
        shadowOf(lm).simulateLocation(here);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(app, AlarmReceiverLocationUpdate.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("52.52,13.405", MethodHelper.getLatLngFromPrefs(app, 0));
    }
}

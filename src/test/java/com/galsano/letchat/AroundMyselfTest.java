/*
 * Robolectric tests of the Around Me screens. Each test first calls Backend.up(), then uses at()
 * to put a simulated network fix into the LocationManager before any activity is built. The tests
 * check the stored position, the category list, the places list and its directions intent, the
 * no-places dialog, and the no-location toast. Places load asynchronously, so two tests poll the
 * main looper until the result appears.
 */
package com.galsano.letchat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.attachments.AroundPlaces;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Around Me lists the categories at the phone's position; a category lists its places nearest first; directions. */
@RunWith(RobolectricTestRunner.class)
public class AroundMyselfTest {

    @Before
    public void setUp() throws Exception {
        Backend.up();
    }

    /**
     * Grants fine-location permission, enables the network provider and simulates a fix at
     * lat/lng, so any activity reading LocationManager afterwards sees that position.
     */
    static void at(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void categoriesThenPlacesOfACategoryNearestFirst() throws Exception {
        at(52.52, 13.405);
        AroundMyself hub = Robolectric.buildActivity(AroundMyself.class).setup().get();
        // The hub must store the fix as "lat,lng" under index 0, and that is the start point the
        // directions check below expects.
        assertEquals("52.52,13.405", MethodHelper.getLatLngFromPrefs(hub, 0));
        ListView list = hub.findViewById(R.id.aroundmeList);
        // 13 categories are expected, and position 10 must be railway stations.
        assertEquals(13, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(10, null, list);
        assertEquals("Railway stations", ((TextView) row.findViewById(R.id.aroundme_text)).getText().toString());
        // The click goes to the row's inner layout and must start AroundMePlacesActivity. That
        // intent is reused below to build the places screen.
        row.findViewById(R.id.item_aroundmyself_lay).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(AroundMePlacesActivity.class.getName(), open.getComponent().getClassName());

        AroundMePlacesActivity places = Robolectric.buildActivity(AroundMePlacesActivity.class, open).setup().get();
        ListView placeList = places.findViewById(R.id.list_place);
        // The adapter is set asynchronously. This polls up to 200 times at 50 ms (about 10 s),
        // idling the main looper each time so posted results run. If the adapter never appears,
        // the next line fails on null.
        for (int i = 0; i < 200 && placeList.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, placeList.getAdapter().getCount());
        AroundPlaces first = (AroundPlaces) placeList.getAdapter().getItem(0);
        assertEquals("Alexanderplatz Station", first.getName());
        // Nearest first: item 0's distance must be strictly below item 1's.
        assertTrue(first.getDistance() < ((AroundPlaces) placeList.getAdapter().getItem(1)).getDistance());
        shadowOf(placeList).performItemClick(0);
        Intent maps = shadowOf(places).getNextStartedActivity();
        // The directions URL must run from the stored fix (saddr) to the first place (daddr), and
        // the data string doubles as the failure message.
        assertTrue(maps.getDataString(), maps.getDataString().contains("saddr=52.52,13.405&daddr=" + first.getLat() + "," + first.getLng()));
    }

    @Test
    public void aPositionSouthOfTheEquatorIsSearched() throws Exception {
        // Sydney's negative latitude must keep its sign when stored, as "-33.8688".
        at(-33.8688, 151.2093);
        AroundMyself hub = Robolectric.buildActivity(AroundMyself.class).setup().get();
        assertEquals("-33.8688,151.2093", MethodHelper.getLatLngFromPrefs(hub, 0));
        // Builds the places intent directly with "name" and "pos" extras instead of clicking a
        // category row.
        Intent open = new Intent(hub, AroundMePlacesActivity.class).putExtra("name", "Hospitals").putExtra("pos", 0);
        Robolectric.buildActivity(AroundMePlacesActivity.class, open).setup();
        // The venue data has nothing there: the search ran (its progress dialog first) and found no places.
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_msg) == null); i++) {
            // Waits until the latest dialog contains txt_alert_msg, since a dialog without that
            // view counts as not ready yet.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_msg);
        assertEquals(hub.getString(R.string.noplaces), msg.getText().toString());
    }

    @Test
    public void noPositionYetShowsTheNoLocationToast() {
        // The fix is at 0,0, and the saved position below is also 0,0.
        at(0, 0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AroundMePlacesActivity.class)
                .putExtra("name", "Hospitals").putExtra("pos", 0);
        // Written after at() but before the activity is built, so the activity reads 0,0 from
        // preferences.
        MethodHelper.saveLatLngToPrefs(RuntimeEnvironment.getApplication(), 0, 0, 0);
        Robolectric.buildActivity(AroundMePlacesActivity.class, open).setup();
        // There is no polling here, so the toast must already have been shown once setup returns.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nolocation), ShadowToast.getTextOfLatestToast());
    }
}

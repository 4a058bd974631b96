/*
 * A Robolectric test of the catch-up path for a user who verified while offline. A group and an
 * event that include the new number are created on the backend, and verification runs with no
 * active network, after which the group is checked to be absent. Restoring a Wi-Fi network and
 * broadcasting CONNECTIVITY_ACTION must make the app start GetInvolvedGroupsService. The test
 * finds that start among the recorded service starts and runs the service itself. It then checks
 * the stored group and event, and the loadgroups and events refresh broadcasts.
 */
package com.galsano.letchat.services;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.user.register.MobileRegistration;
import com.galsano.letchat.user.register.MobileVerfication;
import com.galsano.letchat.user.register.ProfileRegistrationTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The verification had no network, so its first pull of the user's groups did not run; when the
 * network comes back the service pulls them, with the events the user is invited to, and tells the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GetInvolvedGroupsServiceTest {

    @Test
    public void groupsAndEventsArePulledWhenTheNetworkComesBack() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Application app = RuntimeEnvironment.getApplication();
        // me is "7" plus eight random digits, so each run starts from a number the backend has no
        // record of.
        String me = "7" + (10000000 + new java.util.Random().nextInt(90000000)), bob = People.other("Bob");
        String gid = new JSONObject(Backend.http("/CreateGroup", "MobileNo=" + bob + "&GroupName=Picnic&ContactsList=" + me)).getString("GroupId");
        // The event name is URL-encoded because it contains a space.
        String eid = new JSONObject(Backend.http("/CreateEvent", "CreatedBy=" + bob + "&Invited=" + me + "&EventName="
                + URLEncoder.encode("Team lunch", "UTF-8") + "&Place=Potsdam&StartDate=20/12/2030&EndDate=20/12/2030")).getString("EventId");

        MobileRegistration reg = Robolectric.buildActivity(MobileRegistration.class).setup().get();
        ((EditText) reg.findViewById(R.id.et_mobile_num)).setText(me);
        reg.findViewById(R.id.terms_conditions).performClick();
        reg.findViewById(R.id.next_btn).performClick();
        MobileVerfication verify = Robolectric.buildActivity(MobileVerfication.class, ProfileRegistrationTest.awaitStarted(reg)).setup().get();
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText(Backend.sms(me).getJSONObject(0).getString("text").replaceAll("\\D", ""));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null before pressing next makes verification run with no
        // network.
        shadowOf(cm).setActiveNetworkInfo(null);
        verify.findViewById(R.id.next_btn).performClick();
        ProfileRegistrationTest.awaitStarted(verify);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // There is no value to await, so the test pauses half a second before checking that the
        // group was not stored.
        Thread.sleep(500);
        assertNull(db.getGroupByGroupId(gid));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is what announces the restored network; changing the network info alone
        // sends nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent[] started = new Intent[1];
        // Drains every recorded service start, since other services may have been started too, and
        // keeps the last start of GetInvolvedGroupsService. The one-element array lets the lambda
        // hand its result out.
        People.await(() -> {
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
                if (s.getComponent().getClassName().equals(GetInvolvedGroupsService.class.getName())) started[0] = s;
            return started[0] != null;
        });
        // Robolectric records a service start without running it, so the service is built from the
        // captured intent and started here.
        Robolectric.buildService(GetInvolvedGroupsService.class, started[0]).create().startCommand(0, 1);
        // The event is awaited as the last item to arrive, after which both the group and the
        // event are read.
        People.await(() -> db.getTotalEventdataByeventId(eid) != null);

        assertEquals("Picnic", db.getGroupByGroupId(gid).getGroupname());
        assertEquals("Team lunch", db.getTotalEventdataByeventId(eid).getEventName());
        // The loadgroups broadcast is polled for, while the events refresh broadcast is checked
        // once afterwards.
        People.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "loadgroups".equals(i.getAction())));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.galsano.letchat.events.refresh".equals(i.getAction())));
    }
}

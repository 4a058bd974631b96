/*
 * Registers the user, adds a second member to the local contacts with status ADDED, and opens the
 * group-name screen with both numbers passed as a set and as a comma-joined string. Tapping the
 * button with an empty name must show the enter-group toast. With a name, it must show the created
 * toast, after which the backend lists the group for the member with the user as admin, and the
 * local database holds it under the same id.
 */
package com.galsano.letchat.groupchat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;

/** A group named on the second step of the new-group flow is created for its members; no name is refused. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupNameTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.broker();
        People.reset();
    }

    @Test
    public void namedGroupIsCreatedForItsMembersEmptyNameRefused() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        String bob = People.other("Bob", me);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        db.insertContact(new ContactData(0, "Bob", bob, "", "91", "", "", "35" + bob + "/" + bob, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", "91" + bob, "on", "on", "on", "on", "ANDROID", 0, "on"));
        // LinkedHashSet keeps the user first and the member second, the same order as the
        // comma-joined numbers extra.
        LinkedHashSet<String> chosen = new LinkedHashSet<String>();
        chosen.add(me);
        chosen.add(bob);
        CreateGroupName screen = Robolectric.buildActivity(CreateGroupName.class, new Intent(app, CreateGroupName.class)
                .putExtra("selectedContactNumbers", chosen).putExtra("numbers", me + "," + bob)).setup().get();

        screen.findViewById(R.id.fab).performClick();
        // An empty name is refused with a toast at the first tap.
        assertEquals(app.getString(R.string.entergroup), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_group_name)).setText("Trip");
        screen.findViewById(R.id.fab).performClick();
        // Creation finishes asynchronously, so the test waits for the success toast, which is the
        // group name followed by the gcs string.
        People.await(() -> ("Trip " + app.getString(R.string.gcs)).equals(ShadowToast.getTextOfLatestToast()));

        JSONArray groups = new JSONObject(Backend.http("/GetUserInvolvedData", "MobileNo=" + bob)).getJSONArray("Groups");
        // The newest group is taken to be the last entry of the member's Groups array.
        JSONObject trip = groups.getJSONObject(groups.length() - 1);
        assertEquals("Trip", trip.getString("GROUP_NAME"));
        assertEquals(me, trip.getString("ADMIN_CONTACT_NO"));
        // Finding the backend's group id in the local database shows that the app stored the group
        // the backend created.
        assertEquals("Trip", db.getGroupByGroupId(trip.getString("GROUP_ID")).getGroupname());
    }
}

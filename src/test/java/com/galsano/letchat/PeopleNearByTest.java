/*
 * Drives the nearby-people search end to end against the test backend. somebody registers other
 * users with a position, and search fills and submits PeopleNearByActivity's form, then opens the
 * results screen from the intent that form starts. Each test then checks the rows or a follow-up
 * action. The phone's own position is set through AroundMyselfTest.at before People.me registers
 * this user, and People.reset in setUp clears what an earlier test left behind.
 */
package com.galsano.letchat;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** People nearby, searched by gender, age and distance around the phone's position (nobody matching shows "no result"); a friend request to one of them. */
@RunWith(RobolectricTestRunner.class)
public class PeopleNearByTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    /**
     * Registers a user under the number People.other gives for the name, with an IMEI of "35"
     * followed by that number, then stores the given latitude and longitude for it. It returns the
     * number so tests can match it later; PeopleNearbyInvitationTest reuses it too.
     */
    static String somebody(String name, String gender, String dob, double lat, double lng) throws Exception {
        String number = People.other(name);
        Backend.http("/RegisterUser", "MobileNo=" + number + "&ImeiNo=35" + number + "&UserName=" + name + "&Gender=" + gender + "&DOB=" + dob);
        Backend.http("/UpdateUserLocation", "MobileNo=" + number + "&Lat=" + lat + "&Lng=" + lng);
        return number;
    }

    /**
     * Any gender other than "Female" or "Male" picks the both radio button. Age and km are typed
     * as given, so empty strings leave those fields blank.
     */
    static PeopleNearByFilteredActivity search(String gender, String age, String km) throws Exception {
        PeopleNearByActivity form = Robolectric.buildActivity(PeopleNearByActivity.class).setup().get();
        form.findViewById(gender.equals("Female") ? R.id.rb_female : gender.equals("Male") ? R.id.rb_male : R.id.rb_both).performClick();
        ((EditText) form.findViewById(R.id.et_age)).setText(age);
        ((EditText) form.findViewById(R.id.et_distance)).setText(km);
        form.findViewById(R.id.btn_search).performClick();
        // A one-element array, because the lambda can only assign into an effectively final
        // variable; it holds the intent the search screen starts.
        final Intent[] next = new Intent[1];
        // Polls until People.next yields a started intent, keeping it in next[0].
        People.await(() -> (next[0] = People.next(form)) != null);
        // The search must lead to the filtered list screen, which is then built from that very
        // intent so it gets the same extras.
        assertEquals(PeopleNearByFilteredActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(PeopleNearByFilteredActivity.class, next[0]).setup().get();
    }

    @Test
    public void searchByGenderAgeAndDistanceThenNobodyMatching() throws Exception {
        AroundMyselfTest.at(64.1466, -21.9426);
        People.me("Amina");
        somebody("Eve", "Female", "01/01/1990", 64.147, -21.94);
        somebody("Fred", "Male", "01/01/1990", 64.148, -21.95);
        // Same gender and birth date as Eve but far more than 10 km away, so only the distance
        // filter removes her.
        somebody("Gina", "Female", "01/01/1990", 48.85, 2.35);

        // Eve passes; Fred fails on gender and Gina on distance, hence a single row.
        PeopleNearByFilteredActivity found = search("Female", "18-60", "10");
        RecyclerView grid = found.findViewById(R.id.nearby_list);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The RecyclerView creates its row views only on layout; without these two calls
        // getChildAt(0) is null.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        assertEquals("Eve", ((android.widget.TextView) grid.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());

        // Fred, born 1990, is outside 60-90, so no male matches and the empty-result text shows.
        PeopleNearByFilteredActivity none = search("Male", "60-90", "10");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void aFriendRequestToSomebodyFound() throws Exception {
        AroundMyselfTest.at(60.17, 24.94);
        People.me("Amina");
        String eve = somebody("Eve", "Female", "01/01/1990", 60.171, 24.941);
        // Age and distance are left empty; Eve, roughly a hundred metres away, is the first row.
        RecyclerView grid = search("Both", "", "").findViewById(R.id.nearby_list);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.ll_nearby).performClick();
        // The row's click starts the profile screen from the list activity, which is the grid's
        // context.
        Intent open = People.next((android.app.Activity) grid.getContext());
        assertEquals(PeopleNearByRestaurents.class.getName(), open.getComponent().getClassName());
        PeopleNearByRestaurents profile = Robolectric.buildActivity(PeopleNearByRestaurents.class, open).setup().get();
        profile.findViewById(R.id.ll_friend).performClick();
        // The request goes out asynchronously, so the test waits for its success toast before
        // reading the database.
        People.await(() -> "Request sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        java.util.List<com.galsano.letchat.model.Nearbybean> sent = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication()).getNearbyReqbyTypeStatus("sent");
        // The first "sent" record carries Eve's number.
        assertEquals(eve, sent.get(0).getMobileNo());
    }
}

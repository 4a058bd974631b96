/*
 * Checks two parsers of synced JSON. EventsJSONData.getMyEventsData reads each event under
 * MYEVENTS_DESC.MYEVENTS_INFO, looks up its place, works out the distance from the position saved
 * in preferences, and stores the event so it can be read back by id. getJoinedEventsData is fed
 * entries carrying an INVITED_USERNAME field, and one of its three entries is left out.
 * JSONParser.parseAroundMeResponse turns the LocationInfo array into contacts, dropping an entry
 * with an empty AGE. Backend.up() is started first so the place lookups can be answered.
 */
package com.galsano.letchat.utils;

import android.app.Application;

import com.galsano.letchat.Backend;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyEventsItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Synced events are parsed and stored, each placed by the geocoder (places stand-in) and its distance worked out. */
@RunWith(RobolectricTestRunner.class)
public class EventsJSONDataTest {

    /**
     * Builds one event's JSON where only the id, place and acceptance status vary; the title is
     * "Picnic " plus the id and the invitation id is "9" plus the id, so event 11 gets invitation
     * 911.
     */
    private static String event(String id, String place, String status) {
        return "{\"EVENT_ID\":\"" + id + "\",\"EVENT_TITLE\":\"Picnic " + id + "\",\"EVENT_PIC_PATH\":\"\",\"CREATOR_USERNAME\":\"Amina\","
                + "\"CREATOR_PROFILEPIC\":\"\",\"INVITED_CONTACTS_COUNT\":\"2\",\"EVENT_DESCRIPTION\":\"bring food\","
                + "\"EVENT_START_DATE\":\"2026-12-20 12:00\",\"EVENT_END_DATE\":\"2026-12-20 16:00\",\"EVENT_PLACE\":\"" + place + "\","
                + "\"CREATOR_IMEINO\":\"imei1\",\"ACCEPTANCE_STATUS\":\"" + status + "\",\"ACCEPT_COUNT\":\"1\",\"MAYBE_COUNT\":\"0\","
                + "\"LOCATION_REF_ID\":\"\",\"REMINDER\":\"30\",\"CLIENT_ID\":\"\",\"EVENT_STATUS\":\"active\",\"INVITATION_ID\":\"9" + id + "\","
                + "\"INVITED_USERS\":[{\"IMEI_NO\":\"imei2\",\"USER_NAME\":\"Ben\",\"PHOTO_PATH\":\"\",\"MOBILE_NO\":\"7000002\"}]}";
    }

    @Test
    public void eventsAreStoredAndPlacedFromTheCurrentPosition() throws Exception {
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        // Stores the current position that event distances are measured from.
        MethodHelper.saveLatLngToPrefs(app, 0, 52.52, 13.405);
        JSONObject sync = new JSONObject("{\"MYEVENTS_DESC\":{\"MYEVENTS_INFO\":[" + event("11", "Potsdam", "ACCEPT") + ","
                + event("12", "Nowhere Land", "DECLINE") + "]}}");

        // The call both returns the parsed events and writes them to the database.
        ArrayList<MyEventsItem> events = new EventsJSONData().getMyEventsData(sync, app, true);

        // Both events come back in array order, including the one whose place cannot be found.
        assertEquals(2, events.size());
        // The coordinates are compared as the strings the parser stores, to four decimals.
        assertEquals("52.3906", events.get(0).getEventlatitude());
        assertEquals("13.0645", events.get(0).getEventLongitude());
        // The distance from the saved position is stored as a whole-number string.
        assertEquals("27", events.get(0).getEventDistance());
        // a place the geocoder does not know: no position
        assertNull(events.get(1).getEventlatitude());
        // Reading event 11 back by id shows that parsing also stored it.
        MyEventsItem stored = UandMeApplication.getDBInstance(app).getTotalEventdataByeventId("11");
        assertNotNull(stored);
        assertEquals("Picnic 11", stored.getEventName());
        // Replacing the closing "}]}" after the invited users adds INVITED_USERNAME to each event;
        // three events with statuses accept, MAYBE and DECLINE yield two results.
        assertEquals(2, new EventsJSONData().getJoinedEventsData(new JSONObject("{\"MYEVENTS_DESC\":{\"MYEVENTS_INFO\":["
                + event("13", "Potsdam", "accept").replace("}]}", "}],\"INVITED_USERNAME\":\"Ben\"}") + ","
                + event("14", "Potsdam", "MAYBE").replace("}]}", "}],\"INVITED_USERNAME\":\"Ben\"}") + ","
                + event("15", "Potsdam", "DECLINE").replace("}]}", "}],\"INVITED_USERNAME\":\"Ben\"}") + "]}}"), app).size());
    }

    /** People around me: an entry whose age the server left empty is skipped, the others are kept. */
    @Test
    public void aroundMeSkipsAPersonWithAnEmptyAge() {
        // A complete person entry whose AGE is "31".
        String person = "{\"AGE\":\"31\",\"CONTACT_NAME\":\"Ben\",\"CONTACTSTATUS\":\"ADDED\",\"COUNTRY\":\"Germany\",\"COUNTRY_CODE\":\"49\","
                + "\"DISTANCE\":\"2\",\"DOB\":\"01/01/1995\",\"GENDER\":\"male\",\"IMEI_NO\":\"imei2\",\"LAT_LNGI_LOCATION\":\"Berlin\","
                + "\"LATITUDE\":\"52.5\",\"LONGITUDE\":\"13.4\",\"LIKESCOUNT\":\"3\",\"MOBILENO\":\"7000002\",\"PROFILE_IMAGE\":\"\","
                + "\"SIM_NO\":\"\",\"SHOW_MYNUMBER\":\"on\",\"STATUS_TITLE\":\"\",\"SCHOOL\":\"\",\"COMPANY_DETAILS\":\"\",\"HOBBIES\":\"\","
                + "\"RELATIONSHIP\":\"\",\"PLACE\":\"\"}";

        // The first entry is the person with AGE replaced by an empty string, and the second is
        // left unchanged.
        List<ContactData> people = JSONParser.parseAroundMeResponse("{\"LocationInfo\":[" + person.replace("\"31\"", "\"\"") + "," + person + "]}");

        // Only the unchanged entry is kept, and its age string "31" is parsed to the int 31.
        assertEquals(1, people.size());
        assertEquals(31, people.get(0).getAge());
    }
}

/*
 * Fills the phone book through People, runs the contact services on the test thread and checks
 * contact statuses in the shared database. The first test covers the first sync, recommendations
 * and a refresh that picks up a new entry. In the second, numbers register through the backend's
 * HTTP steps. The MQTT client service is started against the broker, and the sync the app starts
 * afterwards is run to mark those numbers as added.
 */
package com.galsano.letchat.syncontacts;

import android.Manifest;
import android.content.Intent;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The phone book is read and uploaded; app users are marked, the others are to invite; recommended friends; a refresh adds a new contact;
 * a contact who joins later is told over MQTT and becomes an added contact, with the birthday;
 * one who joined before this phone listened is found by the sync of its first connection. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookSyncTest {

    @Before
    public void setUp() throws Exception {
        // Permissions are granted here, before any service reads contacts or phone state.
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    @Test
    public void syncMarksAppUsersThenRecommendsAndRefreshes() throws Exception {
        String carol = People.other("Carol");
        String dave = People.newNumber();
        // Stored with a "+91 " prefix, yet found below by the bare number, so the sync matches
        // numbers without the country code.
        People.inPhoneBook("+91 " + carol, "Carol Home");
        People.inPhoneBook(dave, "Dave");
        People.me("Amina");
        // Not put in the phone book, so the first sync must not create a row for it.
        String bob = People.other("Bob", MethodHelper.getMasterContact(RuntimeEnvironment.getApplication()));

        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        ContactData c = db.getContactByNumber(carol);
        assertEquals(ContactStatus.ADDED.toString(), c.getContactStatus());
        // The name comes from the phone book entry, not from the user's own profile.
        assertEquals("Carol Home", c.getName());
        assertEquals(ContactStatus.INVITE.toString(), db.getContactByNumber(dave).getContactStatus());
        assertNull(db.getContactByNumber(bob));

        Robolectric.buildIntentService(RecommendedContactService.class, new Intent()).create().handleIntent();
        // Only the recommendation service creates the row the first sync left out.
        assertEquals(ContactStatus.RECOMMENDED.toString(), db.getContactByNumber(bob).getContactStatus());

        String erin = People.other("Erin");
        People.inPhoneBook(erin, "Erin Work");
        // The refresh must pick up an entry added after the first sync.
        Robolectric.buildIntentService(NewRefreshContactSync.class, new Intent()).create().handleIntent();
        assertEquals(ContactStatus.ADDED.toString(), db.getContactByNumber(erin).getContactStatus());
        assertEquals("Erin Work", db.getContactByNumber(erin).getName());
    }

    @Test
    public void aContactWhoJoinsLaterIsAddedWithTheBirthday() throws Exception {
        String frank = People.newNumber(), gina = People.newNumber();
        People.inPhoneBook(frank, "Frank");
        People.inPhoneBook(gina, "Gina");
        People.me("Amina");
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        assertEquals(ContactStatus.INVITE.toString(), db.getContactByNumber(frank).getContactStatus());

        // Gina joins before this phone listens (her notice is lost): the first connection after registration syncs again
        register(gina, "Gina");
        // Empties the queue of services started so far, so nextSync sees only those started later.
        while (shadowOf(app).getNextStartedService() != null) { }   // those the registration started
        Backend.broker();
        Robolectric.buildService(com.galsano.mqtt.letchat.MqttClientService.class).create().startCommand(0, 1);
        // Retries publish up to 200 times, 50 ms apart (about ten seconds), until it succeeds,
        // meaning the client is connected.
        for (int i = 0; i < 200 && !com.galsano.mqtt.letchat.MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        // The app's own sync intent is run, so whatever extras it carries reach the service.
        Robolectric.buildIntentService(NewMobileContactService.class, nextSync(app)).create().handleIntent();
        assertEquals(ContactStatus.ADDED.toString(), db.getContactByNumber(gina).getContactStatus());

        register(frank, "Frank");
        Robolectric.buildIntentService(NewMobileContactService.class, nextSync(app)).create().handleIntent();
        assertEquals(ContactStatus.ADDED.toString(), db.getContactByNumber(frank).getContactStatus());
        // The birth date was sent day/month/year at registration and is stored year-month-day.
        assertEquals("1990-03-07", db.getContactByNumber(frank).getDateOfBirth());
    }

    /** Another user registers (as their phone would) and tells those who have the number (CONTACT_JOINED). */
    private static void register(String number, String name) throws Exception {
        // The IMEI is "35" plus the number, the same in every step.
        Backend.http("/VerifyUser", "MobileNo=" + number + "&CountryCode=91&ImeiNo=35" + number);
        // The code is the digits of the first SMS text to that number, with every other character
        // removed.
        String code = Backend.sms(number).getJSONObject(0).getString("text").replaceAll("\\D", "");
        Backend.http("/VerifySmsCode", "MobileNo=" + number + "&VerificationCode=" + code + "&ImeiNo=35" + number);
        // The DOB here is what the later contact row must carry.
        Backend.http("/RegisterUser", "MobileNo=" + number + "&ImeiNo=35" + number + "&UserName=" + name + "&DOB=07/03/1990");
        Backend.http("/NotifyUserContacts", "MobileNo=" + number + "&ImeiNo=35" + number);
    }

    /** The phone-book sync the app starts next. */
    private static Intent nextSync(android.app.Application app) throws Exception {
        // One-slot array, so the lambda can keep the intent it took from the queue.
        Intent[] sync = new Intent[1];
        // Polls, taking started services off the queue, until one is NewMobileContactService; any
        // others taken on the way are dropped.
        People.await(() -> (sync[0] = shadowOf(app).getNextStartedService()) != null
                && NewMobileContactService.class.getName().equals(sync[0].getComponent().getClassName()));
        return sync[0];
    }
}

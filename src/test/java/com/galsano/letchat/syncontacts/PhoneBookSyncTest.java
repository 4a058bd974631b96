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

/** Job C6: the phone book is read and uploaded; app users are marked, the others are to invite; recommended friends; a refresh adds a new contact;
 * a contact who joins later is told over MQTT and becomes an added contact, with the birthday (I1, I13). */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookSyncTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    @Test
    public void syncMarksAppUsersThenRecommendsAndRefreshes() throws Exception {
        String carol = People.other("Carol");
        String dave = People.newNumber();
        People.inPhoneBook("+91 " + carol, "Carol Home");
        People.inPhoneBook(dave, "Dave");
        People.me("Amina");
        String bob = People.other("Bob", MethodHelper.getMasterContact(RuntimeEnvironment.getApplication()));

        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        UandMeDbHelper db = UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication());
        ContactData c = db.getContactByNumber(carol);
        assertEquals(ContactStatus.ADDED.toString(), c.getContactStatus());
        assertEquals("Carol Home", c.getName());
        assertEquals(ContactStatus.INVITE.toString(), db.getContactByNumber(dave).getContactStatus());
        assertNull(db.getContactByNumber(bob));

        Robolectric.buildIntentService(RecommendedContactService.class, new Intent()).create().handleIntent();
        assertEquals(ContactStatus.RECOMMENDED.toString(), db.getContactByNumber(bob).getContactStatus());

        String erin = People.other("Erin");
        People.inPhoneBook(erin, "Erin Work");
        Robolectric.buildIntentService(NewRefreshContactSync.class, new Intent()).create().handleIntent();
        assertEquals(ContactStatus.ADDED.toString(), db.getContactByNumber(erin).getContactStatus());
        assertEquals("Erin Work", db.getContactByNumber(erin).getName());
    }

    @Test
    public void aContactWhoJoinsLaterIsAddedWithTheBirthday() throws Exception {
        String frank = People.newNumber();
        People.inPhoneBook(frank, "Frank");
        People.me("Amina");
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        assertEquals(ContactStatus.INVITE.toString(), db.getContactByNumber(frank).getContactStatus());

        Backend.broker();
        Robolectric.buildService(com.galsano.mqtt.letchat.MqttClientService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !com.galsano.mqtt.letchat.MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        while (shadowOf(app).getNextStartedService() != null) { }   // those the registration started
        Backend.http("/VerifyUser", "MobileNo=" + frank + "&CountryCode=91&ImeiNo=35" + frank);
        String code = Backend.sms(frank).getJSONObject(0).getString("text").replaceAll("\\D", "");
        Backend.http("/VerifySmsCode", "MobileNo=" + frank + "&VerificationCode=" + code + "&ImeiNo=35" + frank);
        Backend.http("/RegisterUser", "MobileNo=" + frank + "&ImeiNo=35" + frank + "&UserName=Frank&DOB=07/03/1990");
        Backend.http("/NotifyUserContacts", "MobileNo=" + frank + "&ImeiNo=35" + frank);
        Intent[] sync = new Intent[1];
        People.await(() -> (sync[0] = shadowOf(app).getNextStartedService()) != null
                && NewMobileContactService.class.getName().equals(sync[0].getComponent().getClassName()));
        Robolectric.buildIntentService(NewMobileContactService.class, sync[0]).create().handleIntent();
        assertEquals(ContactStatus.ADDED.toString(), db.getContactByNumber(frank).getContactStatus());
        assertEquals("1990-03-07", db.getContactByNumber(frank).getDateOfBirth());
    }
}

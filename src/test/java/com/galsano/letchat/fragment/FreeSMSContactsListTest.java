/*
 * Brings up the backend and the message broker, syncs a phone book into the app, and starts the
 * MQTT client service. The backend is then asked to send a "Free SMS" notification until it lands
 * in the local notifications table. The contacts screen lists that notice, and tapping it must
 * start the free SMS list, whose Invite button on a non-member row starts an SMS view intent for
 * that number. A second test marks a synced member as family and checks that tapping their row
 * opens the chat screen with their number.
 */
package com.galsano.letchat.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ListView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.syncontacts.NewMobileContactService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.mqtt.letchat.MqttClientService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static com.galsano.letchat.user.settings.FavouritesTest.button;
import static com.galsano.letchat.user.settings.FavouritesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The service's "Free SMS" notice (operator call) is listed above the contacts and opens the free SMS list, whose Invite offers a non-member an SMS (free for the countries the list names; ./phone runs India). */
@RunWith(RobolectricTestRunner.class)
public class FreeSMSContactsListTest {

    /**
     * Only the first test starts the service, so this field stays null in the second and tearDown
     * checks for that.
     */
    private ServiceController<MqttClientService> mqtt;

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.broker();
        People.reset();
    }

    @After
    public void tearDown() {
        if (mqtt != null) mqtt.destroy();
    }

    /**
     * Counts the rows of the app's notifications table, and closes the cursor in finally even if
     * getCount throws.
     */
    private static int notices(Application app) {
        android.database.Cursor c = UandMeApplication.getDBInstance(app).getNotifications();
        try { return c.getCount(); } finally { c.close(); }
    }

    /** The row of this name, the list scrolled to it (the phone book may hold more contacts than a screen shows). */
    private static android.view.View shown(ListView rows, String name) {
        // Walks every adapter position and selects the one whose ContactData name matches, so the
        // row lookup below runs with it scrolled into view; if a name repeats, the last match is
        // the one selected.
        for (int i = 0; i < rows.getCount(); i++) {
            Object item;
            // A position whose item lookup throws, here a header, is skipped instead of ending the
            // walk.
            try { item = rows.getItemAtPosition(i); } catch (RuntimeException header) { continue; }
            if (item instanceof com.galsano.letchat.model.ContactData && name.equals(((com.galsano.letchat.model.ContactData) item).getName())) rows.setSelection(i);
        }
        // A null result means the row is not shown yet, and the callers' await loops keep polling
        // on it.
        return row(rows, name);
    }

    @Test
    public void noticeOpensTheFreeSmsListWhoseInviteOffersAnSms() throws Exception {
        // The second number is never registered through People.other, so it stays a non-member
        // contact, unlike the first.
        String bob = People.other("Bob"), dave = People.newNumber();
        People.inPhoneBook(bob, "Bob Builder");
        People.inPhoneBook(dave, "Dave Friend");
        Application app = RuntimeEnvironment.getApplication();
        People.me("Amina");
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Retries a publish every 50 ms, up to 200 times (about ten seconds), until the client
        // reports that it could send, that is, once it has connected.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        Thread.sleep(2000); // the service subscribes this user's topic once connected

        for (int i = 0; i < 10 && notices(app) == 0; i++) {   // sent again while the service may not have subscribed yet
            // Asks the backend to notify this device's number with navigation "Free SMS"; after
            // each request the loop below waits up to three seconds (30 × 100 ms) for the row to
            // arrive.
            Backend.http("/SendNotification", "MobileNo=" + MethodHelper.getMasterContact(app)
                    + "&Title=Free SMS credits&Description=Invite your friends&Category=Friends&Navigation=Free SMS");
            for (int j = 0; j < 30 && notices(app) == 0; j++) Thread.sleep(100);
        }
        ContactsTabPageFragment contacts = Robolectric.buildActivity(ContactsTabPageFragment.class).setup().get();
        // The notice row appears only after the stored notification has loaded.
        People.await(() -> contacts.findViewById(R.id.llmain) != null);
        contacts.findViewById(R.id.llmain).performClick();
        Intent next = People.next(contacts);
        assertEquals(FreeSMSContactsList.class.getName(), next.getComponent().getClassName());

        // Builds the list from the very intent the contacts screen started, so any extras it added
        // reach the list.
        FreeSMSContactsList list = Robolectric.buildActivity(FreeSMSContactsList.class, next).setup().get();
        ListView rows = list.findViewById(R.id.lv_ptr);
        // Polls until the non-member's row can be found and scrolled to.
        People.await(() -> shown(rows, "Dave Friend") != null);
        // this phone's country (the first of the list, +93) has no free SMS: the row offers the phone's SMS app
        assertEquals("+" + MethodHelper.getMasterCountryCode(app) + dave, ((TextView) row(rows, "Dave Friend").findViewById(R.id.status)).getText().toString());
        // Invite on the non-member row must start an ACTION_VIEW intent whose sms: URI ends in
        // that number.
        button(row(rows, "Dave Friend"), "Invite").performClick();
        Intent sms = People.next(list);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getDataString(), sms.getDataString().startsWith("sms:") && sms.getDataString().endsWith(dave));
    }

    /** A friend in the Family section opens the chat with them. */
    @Test
    public void familyRowOpensTheChat() throws Exception {
        String fiona = People.other("Fiona");
        People.inPhoneBook(fiona, "Fiona Family");
        People.inPhoneBook(People.newNumber(), "Ivan Invite");
        Application app = RuntimeEnvironment.getApplication();
        People.me("Amina");
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        // Marks the synced member as FAMILY directly in the database, so the list places them in
        // the family section.
        UandMeApplication.getDBInstance(app).updateContactType(fiona, "FAMILY");

        // Unlike the first test, this one builds the list without the notice's intent.
        FreeSMSContactsList list = Robolectric.buildActivity(FreeSMSContactsList.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_ptr);
        People.await(() -> shown(rows, "Fiona Family") != null);
        // Tapping a member's row must start the chat screen with that member's number.
        row(rows, "Fiona Family").performClick();
        Intent chat = People.next(list);
        assertEquals(com.galsano.letchat.ChatScreenActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(fiona, chat.getStringExtra("contactNumber"));
    }
}

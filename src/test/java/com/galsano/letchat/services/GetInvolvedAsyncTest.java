/*
 * An end-to-end Robolectric test against the local backend and MQTT broker. Another person first
 * creates a group on the backend that includes a new number. That number is then registered
 * through the mobile registration, verification and profile screens, each built from the intent
 * the previous screen started. The test checks that the group is stored locally before the profile
 * is finished. It then starts MqttClientService, publishes a group chat message as the other
 * member with a plain Paho client, and waits until the message is stored under its message id.
 */
package com.galsano.letchat.services;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.user.register.MobileRegistration;
import com.galsano.letchat.user.register.MobileVerfication;
import com.galsano.letchat.user.register.ProfileRegistration;
import com.galsano.letchat.user.register.ProfileRegistrationTest;
import com.galsano.mqtt.letchat.MqttClientService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;

/** A group pulled at verification, before the user is registered, gets its members' messages once the user is. */
@RunWith(RobolectricTestRunner.class)
public class GetInvolvedAsyncTest {

    @Test
    public void groupPulledAtVerificationReceivesMessages() throws Exception {
        // The four permissions are granted up front, before any screen is built.
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.broker();
        Application app = RuntimeEnvironment.getApplication();
        // me is "7" followed by eight random digits, so each run registers a number the backend
        // has not seen.
        String me = "7" + (10000000 + new java.util.Random().nextInt(90000000)), bob = People.other("Bob");
        // The group is created with me as a member before me is registered.
        String gid = new JSONObject(Backend.http("/CreateGroup", "MobileNo=" + bob + "&GroupName=Picnic&ContactsList=" + me)).getString("GroupId");

        MobileRegistration reg = Robolectric.buildActivity(MobileRegistration.class).setup().get();
        ((EditText) reg.findViewById(R.id.et_mobile_num)).setText(me);
        reg.findViewById(R.id.terms_conditions).performClick();
        reg.findViewById(R.id.next_btn).performClick();
        // awaitStarted returns the intent the previous screen started, and the next screen is
        // built from it, so the screens run in order.
        MobileVerfication verify = Robolectric.buildActivity(MobileVerfication.class, ProfileRegistrationTest.awaitStarted(reg)).setup().get();
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText(Backend.sms(me).getJSONObject(0).getString("text").replaceAll("\\D", ""));
        // Submits the code typed above, which is the digits of the first SMS the backend recorded
        // for me.
        verify.findViewById(R.id.next_btn).performClick();
        ProfileRegistration profile = Robolectric.buildActivity(ProfileRegistration.class, ProfileRegistrationTest.awaitStarted(verify)).setup().get();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // The group has to reach the local database while the profile screen is still open, before
        // the profile is completed.
        People.await(() -> db.getGroupByGroupId(gid) != null);
        ProfileRegistrationTest.fill(profile, "Amina", 1995, 2, 10);
        profile.findViewById(R.id.finish_button).performClick();
        ProfileRegistrationTest.awaitStarted(profile);

        ServiceController<MqttClientService> mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        // Waits up to about ten seconds (200 tries, 50 ms apart) until the service's publish
        // returns true.
        for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
        MqttClient bobs = new MqttClient("tcp://127.0.0.1:1883", "bob", new MemoryPersistence());
        bobs.connect();
        // The chat fields are wrapped in a Message object and sent on the topic "Group/" plus the
        // group id. messageId 4711 is the key looked up afterwards.
        bobs.publish("Group/" + gid, new MqttMessage(new JSONObject().put("Message", new JSONObject().put("messageId", "4711")
                .put("from", "35" + bob + "/" + bob).put("to", "Group/" + gid).put("message", "Bring the seeds").put("groupid", gid)
                .put("groupname", "Picnic").put("type", "text").put("chattype", "CHAT_GROUP")).toString().getBytes("UTF-8")));
        bobs.disconnect();
        // The message is stored asynchronously, so the test polls for the 4711 record before
        // reading its text.
        People.await(() -> db.getChatByMqttId(4711L) != null);
        assertEquals("Bring the seeds", db.getChatByMqttId(4711L).getMessage());
        mqtt.destroy();
    }
}

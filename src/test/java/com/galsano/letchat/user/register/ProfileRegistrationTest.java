/*
 * Tests the profile screen, ProfileRegistration, from the checks it makes before registering up to
 * the jump to the main screen. reachProfile runs a fresh number through MobileRegistration and
 * MobileVerfication with the code the backend recorded, so the full registration test starts from
 * a verified number. The other tests build the screen on its own. Dates are picked through the
 * screen's own DatePickerDialog. Refusals are read from the latest alert dialog, from a toast or
 * from the absence of a started activity. After a finished registration the test also checks the
 * saved name, the started MQTT service and the time of the backup alarm.
 */
package com.galsano.letchat.user.register;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.CustomModel;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.mqtt.letchat.MqttClientService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Create the profile (ProfileRegistration, RegisterUser) and reach the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRegistrationTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void nameRefusedThenRegisterAndOpenTheMainScreen() throws Exception {
        ProfileRegistration screen = reachProfile();
        screen.findViewById(R.id.finish_button).performClick();
        // With no name entered, the first refusal is the name alert.
        assertEquals(screen.getString(R.string.entername), alertText());

        fill(screen, "Amina Rahimi", 2001, 5, 15);
        // Picker months are zero-based, so month 5 is June: 2001, 5, 15 shows as "15/06/2001".
        assertEquals("15/06/2001", text(screen, R.id.tv_profile_dob));
        ((EditText) screen.findViewById(R.id.gmail)).setText("amina.rahimi@example.com");
        screen.findViewById(R.id.finish_button).performClick();

        Intent main = awaitStarted(screen);
        assertEquals(AppmainTabpager.class.getName(), main.getComponent().getClassName());
        // The profile screen finishes itself once the main screen has started.
        assertTrue(screen.isFinishing());
        assertTrue(MethodHelper.isUserRegistered(screen));
        assertEquals("Amina Rahimi", PreferenceManager.getDefaultSharedPreferences(screen).getString("myname", ""));
        // Drains the recorded service starts, looking for MqttClientService.
        assertTrue(startedService(MqttClientService.class));
        AlarmManager am = (AlarmManager) screen.getSystemService(Activity.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())   // the backup's, not the birthday alert's
            if ("com.galsano.letchat.restore".equals(shadowOf(a.operation).getSavedIntent().getAction())) at.setTimeInMillis(a.triggerAtTime);
        // The backup alarm is set for 01:00.
        assertEquals(1, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void genderBirthDateAndEmailChecks() throws Exception {
        ProfileRegistration screen = Robolectric.buildActivity(ProfileRegistration.class).setup().get();
        ((EditText) screen.findViewById(R.id.name_edittext)).setText("Amina");
        screen.findViewById(R.id.finish_button).performClick();
        // With a name but no gender, the gender alert comes first; once female is picked, the
        // missing birth date is refused next.
        assertEquals(screen.getString(R.string.entergender), alertText());
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.rb_chk_female).performClick();
        screen.findViewById(R.id.finish_button).performClick();
        assertEquals(screen.getString(R.string.provide_dateofbirth_profile), alertText());
        ShadowDialog.getLatestDialog().dismiss();

        // Under 13: refused with the age alert, the date stays empty.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Five years old is under the age limit, so the date is refused and the field stays empty.
        pickDate(screen, year - 5, 0, 1);
        assertEquals(screen.getString(R.string.agelimit), alertText());
        assertEquals("", text(screen, R.id.tv_profile_dob));
        ShadowDialog.getLatestDialog().dismiss();

        pickDate(screen, 1990, 0, 1);
        assertEquals("01/01/1990", text(screen, R.id.tv_profile_dob));
        ((EditText) screen.findViewById(R.id.gmail)).setText("amina@");
        screen.findViewById(R.id.finish_button).performClick();
        // An email with nothing after the @ is refused with a toast rather than a dialog, and no
        // screen starts.
        assertEquals("Enter Valid EmailID", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void birthDateKeptWhenThePhotoIsPickedAgain() throws Exception {
        ProfileRegistration screen = Robolectric.buildActivity(ProfileRegistration.class).setup().get();
        pickDate(screen, 1990, 0, 1);
        // Tapping the photo and then picking a second date shows that the later date replaces the
        // first one.
        screen.findViewById(R.id.img_profile_pic).performClick();
        pickDate(screen, 1991, 6, 9);
        screen.findViewById(R.id.img_camera).performClick();
        // Delivers a 40x40 bitmap through the shared CustomModel instance, as the picture screen
        // would; the date shown must stay unchanged.
        CustomModel.getInstance().changeState(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "face.png");  // the picture screen's answer
        assertEquals("09/07/1991", text(screen, R.id.tv_profile_dob));
    }

    /** A new number, from MobileRegistration through the OTP on MobileVerfication to ProfileRegistration. */
    public static ProfileRegistration reachProfile() throws Exception {
        // Nine digits starting with 7. nextInt gives 0 to 89999999, so the part after the 7 runs
        // from 10000000 to 99999999.
        String number = "7" + (10000000 + new Random().nextInt(90000000));
        MobileRegistration reg = Robolectric.buildActivity(MobileRegistration.class).setup().get();
        ((EditText) reg.findViewById(R.id.et_mobile_num)).setText(number);
        reg.findViewById(R.id.terms_conditions).performClick();
        reg.findViewById(R.id.next_btn).performClick();
        // No country is picked, so the screen's default is used; the intent started after Next
        // becomes the input of the verification screen.
        MobileVerfication verify = Robolectric.buildActivity(MobileVerfication.class, awaitStarted(reg)).setup().get();
        String code = Backend.sms(number).getJSONObject(0).getString("text").replaceAll("\\D", "");
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText(code);
        verify.findViewById(R.id.next_btn).performClick();
        Intent profile = awaitStarted(verify);
        assertEquals(ProfileRegistration.class.getName(), profile.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileRegistration.class, profile).setup().get();
    }

    /** Name, gender and a date of birth picked in the screen's date picker. */
    public static void fill(ProfileRegistration screen, String name, int year, int month, int day) {
        ((EditText) screen.findViewById(R.id.name_edittext)).setText(name);
        screen.findViewById(R.id.rb_chk_female).performClick();
        pickDate(screen, year, month, day);
    }

    static void pickDate(ProfileRegistration screen, int year, int month, int day) {
        screen.findViewById(R.id.tv_profile_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate followed by the positive button delivers the date as a user would; idling
        // then lets any resulting alert or text update run.
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean startedService(Class<?> service) {
        // Each call to getNextStartedService removes one recorded start, so the loop consumes
        // starts up to and including the match.
        for (Intent s; (s = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (s.getComponent() != null && s.getComponent().getClassName().equals(service.getName())) return true;
        return false;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String alertText() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Stops the test with an assertion failure when no dialog has been shown.
        assertNotNull(d);
        return ((TextView) d.findViewById(R.id.txt_alert_msg)).getText().toString();
    }

    public static Intent awaitStarted(Activity a) throws Exception {
        // Up to 400 rounds 50 ms apart, about 20 seconds, idling the main looper before each
        // check.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        fail("no activity started");
        return null;
    }
}

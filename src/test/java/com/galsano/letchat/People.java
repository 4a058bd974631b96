package com.galsano.letchat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.host.PhoneHost;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.user.register.ProfileRegistration;
import com.galsano.letchat.user.register.ProfileRegistrationTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Test helper for the contact screens: other registered users, this phone's user and its phone book. */
public final class People {

    public static String newNumber() {
        return "8" + (100000000 + new Random().nextInt(900000000));
    }

    /** Registers another user with the backend stand-in (as their own phone would) and uploads their phone book. */
    public static String other(String name, String... phoneBook) throws Exception {
        String number = newNumber(), imei = "35" + number;
        Backend.up();
        Backend.http("/VerifyUser", "MobileNo=" + number + "&CountryCode=91&CountryShortName=IN&ImeiNo=" + imei);
        String code = Backend.sms(number).getJSONObject(0).getString("text").replaceAll("\\D", "");
        Backend.http("/VerifySmsCode", "MobileNo=" + number + "&VerificationCode=" + code + "&ImeiNo=" + imei);
        Backend.http("/RegisterUser", "MobileNo=" + number + "&ImeiNo=" + imei + "&UserName=" + URLEncoder.encode(name, "UTF-8"));
        JSONArray book = new JSONArray();
        for (String n : phoneBook) book.put(new JSONObject().put("NAME", "friend").put("NUMBER", n).put("EMAIL", ""));
        Backend.http("/userContactsSync", "mobileNo=" + number + "&contacts=" + URLEncoder.encode(book.toString(), "UTF-8"));
        return number;
    }

    /** This phone's user, registered through the app's own screens up to the main screen; returns the profile screen. */
    public static ProfileRegistration me(String name) throws Exception {
        ProfileRegistration screen = ProfileRegistrationTest.reachProfile();
        ProfileRegistrationTest.fill(screen, name, 1995, 2, 10);
        screen.findViewById(R.id.finish_button).performClick();
        ProfileRegistrationTest.awaitStarted(screen);
        return screen;
    }

    /** Puts the phone's contacts provider in place (once per test) and adds a contact to it. */
    public static void inPhoneBook(String number, String name) {
        if (!installed) {
            Robolectric.setupContentProvider(PhoneHost.PhoneBook.class, "com.android.contacts");
            installed = true;
        }
        PhoneHost.PhoneBook.add(number, name);
    }

    private static boolean installed;

    /** Resets the per-test state (the provider is set up again in each Robolectric test). */
    public static void reset() {
        installed = false;
    }

    /** The e-mails the backend stand-in sent to this address (taken from its mail outbox). */
    public static JSONArray mail(String to) throws Exception {
        return new JSONArray(Backend.http("/mail/outbox?to=" + URLEncoder.encode(to, "UTF-8"), null));
    }

    /** Runs the main looper until the condition holds (background tasks go on meanwhile), at most 20 s. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    /** The next activity the screen started, or null. */
    public static Intent next(Activity a) {
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Stores a registered friend (ADDED) among the app's contacts. */
    public static void friend(UandMeDbHelper db, String name, String number) {
        db.insertContact(new ContactData(0, name, number, "", "91", "", "", "35" + number + "/" + number, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", "91" + number, "on", "on", "on", "on", "ANDROID", 0, "on"));
    }

    /** Lays a contact picker's whole list out: the contact table keeps earlier tests' people. */
    private static void layOut(RecyclerView list) {
        int height = 200 * list.getAdapter().getItemCount();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** The section titles and the people a contact picker shows, top to bottom, of those that match this pattern. */
    public static List<String> shown(RecyclerView list, String only) {
        layOut(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.session).isShown())
                shown.add(((TextView) row.findViewById(R.id.session)).getText().toString());
            if (row.findViewById(R.id.mainlayout).isShown())
                shown.add(((TextView) row.findViewById(R.id.tv_groupuser_title)).getText().toString());
        }
        shown.removeIf(text -> !text.matches(only));
        return shown;
    }

    /** Lays a contact picker's list out and ticks the row of this name. */
    public static void pick(RecyclerView list, String name) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View person = list.getChildAt(i).findViewById(R.id.mainlayout);
            if (person.getVisibility() == View.VISIBLE && name.equals(((TextView) person
                    .findViewById(R.id.tv_groupuser_title)).getText().toString())) {
                person.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}

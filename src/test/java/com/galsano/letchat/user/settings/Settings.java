package com.galsano.letchat.user.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galsano.letchat.Backend;
import com.galsano.letchat.UandMeApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper of the settings screens: a user registered with the backend stand-in, and waiting for the app's background work. */
final class Settings {

    /** Registers a new number with the backend (VerifyUser) and stores it as this device's user; returns the number. */
    static String user() throws Exception {
        Backend.up();
        String number = "9" + (100000000 + new Random().nextInt(900000000));
        Backend.http("/VerifyUser", "MobileNo=" + number + "&CountryCode=91&CountryShortName=IN&ClientCode=LETCHAT");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MasterContact", number).putString("countryCode", "91").putString("myname", "Asha Rao").apply();
        UandMeApplication.url = Backend.URL;                 // as GetConfigurationURLs gives it after registration
        UandMeApplication.server = Backend.URL + "/files/";
        return number;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    static void awaitFinish(Activity a) throws Exception {
        await(a::isFinishing);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}

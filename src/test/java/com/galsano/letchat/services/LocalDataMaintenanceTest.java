/*
 * Runs the main tab screen twice and checks the maintenance it sets off. The first start must
 * queue ChatEncryptService and SyncFoldersServices, whose handlers the test then runs itself.
 * After that, the raw chat column must decrypt with "LETCHAT" plus the master number, while the
 * helper still returns plain text. A file in the old LetChat/images/sent folder must also reach
 * Media/Images/Sent under the root path. The second start must not queue the folder sync again.
 * Both starts share the default preferences, the database helper instance and external storage.
 */
package com.galsano.letchat.services;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.galsano.letchat.Backend;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.AESCrypt;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's start stores the texts encrypted and moves an old install's media, the latter once. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataMaintenanceTest {

    @Test
    public void mainScreenEncryptsTextsAndMovesOldMediaOnce() throws Exception {
        // Called before the application, preferences or database are touched.
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        // The suffix gives each run its own master number and so its own key: a nanoTime ending in
        // 123456 gives "9835123456", and one ending in 42 gives the shorter "983542".
        String number = "9835" + (System.nanoTime() % 1000000L);
        // apply() updates the in-memory preferences at once, so the screen started below already
        // sees this number.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", number).apply();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        // The last argument is the same string the raw check below uses as the AES key.
        db.insertProfile(number, "359835000000000", "+91", "LETCHAT" + number);
        // The returned row id is what both the raw query and getChatById look up.
        long id = db.insertChat(new ChatData(1, "359000000000002/9835000201", "Lunch at one?", "2026-12-17 09:37:00",
                "CHAT_SINGLE", "text", 0, 0, 0, 0, 0L, "RECEIVED", "", "", "", 0L, 0, "", false));
        // This path is the old media layout that the folder sync is expected to move from; the
        // three bytes only make the file exist.
        File old = new File(Environment.getExternalStoragePublicDirectory("mounted"), "LetChat/images/sent/beach.png");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});

        List<Intent> started = open(app);
        // removeIf is true only if a matching intent was taken out, and the list is printed when
        // it fails; removing it also keeps it out of later checks.
        assertTrue(started.toString(), started.removeIf(i -> i.getComponent().getClassName().equals(ChatEncryptService.class.getName())));
        assertTrue(started.toString(), started.removeIf(i -> i.getComponent().getClassName().equals(SyncFoldersServices.class.getName())));
        // onHandleIntent is protected, so reflection calls it; it runs on the test thread with an
        // empty intent.
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(ChatEncryptService.class), "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(SyncFoldersServices.class), "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));

        // The helper's private "database" field gives a handle that reads the column as stored,
        // without the helper's decrypting read.
        SQLiteDatabase raw = ReflectionHelpers.getField(db, "database");
        try (Cursor c = raw.rawQuery("SELECT message FROM chat WHERE _id=?", new String[]{String.valueOf(id)})) {
            // If the row is missing, getString throws rather than failing an assertion.
            c.moveToFirst();
            assertEquals("Lunch at one?", AESCrypt.decrypt("LETCHAT" + number, c.getString(0)));   // stored encrypted
        }
        assertEquals("Lunch at one?", db.getChatById(id).getMessage());                              // and read as written
        File moved = new File(MethodHelper.getRootPath(app), "Media/Images/Sent/beach.png");
        // Polls up to 50 times at 100 ms, about five seconds, since the copy finishes on another
        // thread.
        for (int i = 0; i < 50 && !moved.isFile(); i++) Thread.sleep(100);                          // copied on its own thread
        assertTrue(moved.getPath(), moved.isFile());

        List<Intent> again = open(app);
        // Only the folder sync is checked here; whether the encrypt service starts again is not
        // asserted.
        assertFalse(again.toString(), again.removeIf(i -> i.getComponent().getClassName().equals(SyncFoldersServices.class.getName())));
    }

    /**
     * Builds the screen through create, start and resume, then drains every service it queued, so
     * the next call sees only its own starts. It tears the screen down afterwards.
     */
    private static List<Intent> open(Application app) {
        ActivityController<AppmainTabpager> main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i);
        main.pause().stop().destroy();
        return started;
    }
}

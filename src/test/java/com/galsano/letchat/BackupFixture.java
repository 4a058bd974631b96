package com.galsano.letchat;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.services.BackupService;
import com.galsano.letchat.utils.Util;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the backup tests: a registered user with a Google account on the phone, and a chat in the database. */
public final class BackupFixture {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * "9" followed by a value from 100000000 to 999999999 always makes ten digits; a draw of 0,
     * for example, gives "9100000000". Each fixture gets its own user, so data the backend keeps
     * from earlier tests does not mix in.
     */
    final String number = "9" + (100000000 + new java.util.Random().nextInt(900000000));
    /**
     * The account name comes from the number, which gives each fixture its own Drive folder (see
     * driveFolder).
     */
    final String account = "u" + number + "@mail.example";
    final UandMeDbHelper db;

    BackupFixture() throws Exception {
        Backend.upWithPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", number)
                .putString("countryCode", "91").putString("countryShortName", "IN").apply();
        MethodHelper.getServiceResponse_verfiysms(new JSONObject().put("ClientCode", "LETCHAT").put("CountryCode", "91")
                .put("CountryShortName", "KP").put("MobileNo", number).put("ImeiNo", MethodHelper.getIMEI(app))
                .put("Platform", "ANDROID").put("SimNo", ""), "VerifyUser");
        // This is the account BackupService uploads to; "com.google" is the account type the
        // shadow AccountManager stores it under.
        shadowOf(AccountManager.get(app)).addAccount(new Account(account, "com.google"));
        db = UandMeApplication.getDBInstance(app);
        db.clearConversation();                                   // the database outlives a test (a static helper)
        db.deleteAllChatOverViews();
        db.deleteAllContacts();
        // The profile is stored after the clearing above, so it is the only user the database
        // knows.
        db.insertProfile(number, MethodHelper.getIMEI(app), "91", "");
        UandMeApplication.url = Backend.URL;                       // what the configuration gives
        UandMeApplication.server = Backend.URL + "/files/";
    }

    /** A one-to-one conversation of n text messages with the given number. */
    void chatWith(String other, int n) {
        // n must be at least 1, because last.getMessage() is read after the loop.
        ChatData last = null;
        for (int i = 0; i < n; i++) {
            // Ids run 1000, 1001, and so on. The minute is "0" + i, so the timestamps are well
            // formed only for n up to 10; i = 10 would give minute "010". The i % 2 argument
            // alternates 0, 1, 0 from one message to the next.
            last = new ChatData(1000 + i, "imei/" + other, "hello " + i, "2026-12-17T01:0" + i + ":00",
                    ChatType.CHAT_SINGLE.toString(), null, 1, i % 2, 0, 0, 0, "Read", "", "", "", 0, 0, "", false);
            db.insertChat(last);
        }
        ChatOverview overview = new ChatOverview(other, "Ravi", "", 0, false, last, "");
        overview.setChatType(ChatType.CHAT_SINGLE.toString());
        overview.setToID("imei/" + other);
        overview.setLastUserMsg(last.getMessage());
        db.insertChatListData(overview);
        // Adds a matching "Registered" contact under the same "imei/" id, so the chat's partner is
        // a known contact.
        db.insertOrUpdateContact(new ContactData(0, "Ravi", other, "", "91", "", "", "imei/" + other, 0, "", "", "Registered",
                "", "", other, "", "", "", "", "ANDROID", 0, ""));
    }

    /** A group conversation (its list entry). */
    void group(String groupId) {
        // A null last message gives a list entry with no messages behind it.
        ChatOverview overview = new ChatOverview(groupId, "Team", "", 0, false, null, "");
        overview.setChatType(ChatType.CHAT_GROUP.toString());
        overview.setToID(groupId);
        db.insertChatListData(overview);
    }

    /** Backs up (BackupService, as the 01:00 alarm starts it) to this account's Drive and waits for the upload. */
    void backUpToDrive() throws Exception {
        // Saves the account and the "Daily" setting the same way the settings screen would, before
        // the service reads them.
        Util.savebackupmailid("backupmailid", account, app);
        Util.saveGoogleSyncstatus("googlesyncstatus", "Daily", app);
        // Robolectric only records started services, so the test builds and starts this one itself
        // (flags 0, start id 1).
        Robolectric.buildService(BackupService.class, new Intent(app, BackupService.class)).create().startCommand(0, 1);
        // The upload counts as done only when the folder holds exactly one file and the database
        // has stored a Drive backup time.
        await(() -> driveFolder().listFiles() != null && driveFolder().listFiles().length == 1 && db.getDriveBackUpTime() != null);
    }

    File driveFolder() {
        return new File(System.getProperty("drive.dir", "stubs/backend/data/drive"), account);
    }

    /** Runs the main looper until the condition holds (services and AsyncTasks work meanwhile). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 400 rounds with a 50 ms sleep each give roughly 20 seconds, plus the idle time, before
        // the test fails.
        for (int i = 0; i < 400; i++) {
            // Idling runs whatever has been posted to the main thread, so callbacks from services
            // and AsyncTasks can arrive between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("condition not reached");
    }
}

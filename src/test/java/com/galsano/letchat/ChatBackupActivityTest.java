/*
 * Tests the chat backup settings screen and BackupService. Before each test a new BackupFixture
 * supplies a user with a 3-message chat, and the screen's static Drive client and backup flag are
 * reset. The main test chooses Daily and the account, taps Back up now and runs the service it
 * started. It then checks the backup database contents, that the single uploaded file matches the
 * local database in size, and that the BackupReceiver alarm is set for 01:00. Other tests cover
 * refusing an account while offline, storing the Drive time without touching the local time, and
 * keeping the backup database in the app's own database folder.
 */
package com.galsano.letchat;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.broadcastreceivers.BackupReceiver;
import com.galsano.letchat.database.BackupDBhelper;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.services.BackupService;
import com.galsano.letchat.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static com.galsano.letchat.BackupFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backup settings (Back up now), and the backup, which writes the copy and uploads it. */
@RunWith(RobolectricTestRunner.class)
public class ChatBackupActivityTest {
    /**
     * A new fixture is built for each test, so every test starts from an emptied database.
     */
    private BackupFixture user;

    @Before
    public void setUp() throws Exception {
        user = new BackupFixture();
        user.chatWith("9876500001", 3);
        // These statics outlive a test, so they are reset to keep an earlier test's state from
        // carrying over.
        ChatBackupActivity.mGoogleApiClient = null;
        ChatBackupActivity.isDataBackup = false;
    }

    @Test
    public void dailyToTheChosenAccountThenBackUpNowUploads() throws Exception {
        ChatBackupActivity screen = Robolectric.buildActivity(ChatBackupActivity.class).setup().get();
        assertEquals("No account selected", text(screen, R.id.tv_gdrive_mail));
        assertEquals("Google Drive :Never", text(screen, R.id.tv_gdriv));

        // Frequency: daily; with no account yet, the account list comes up; the account is chosen.
        screen.findViewById(R.id.layout_googlebk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_daily).performClick();
        ListView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, accounts.getCount());
        // The first row in the account list is the one chosen.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.ll_emailid).performClick();
        // The account is saved asynchronously, so the test waits for it.
        await(() -> user.account.equals(Util.getbackupmailid(user.app)));
        assertEquals("Daily", Util.getGoogleSyncstatus(user.app));

        // Back up now: the service copies the chats and uploads the copy to the account's Drive.
        screen.findViewById(R.id.bt_backup_btn).performClick();
        // Robolectric only records the started service; it runs further below.
        Intent started = shadowOf(user.app).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        // A tap while the backup is pending must give the "in process" toast rather than act.
        screen.findViewById(R.id.ll_includevideo).performClick();
        assertEquals("Backup is in process. Please wait...", ShadowToast.getTextOfLatestToast());
        Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);
        // The Drive label shows a time once the service has finished uploading.
        await(() -> text(screen, R.id.tv_gdriv).startsWith("Google Drive : "));

        assertTrue(text(screen, R.id.tv_localdb).startsWith("Local :"));
        // The 3 chats are the ones the fixture's chatWith inserted.
        assertEquals(3, BackupRestoreDBhelper.getIinstance(user.app).getChatsCount());
        assertEquals(user.number, BackupRestoreDBhelper.getIinstance(user.app).getMasterNumber());
        File[] uploaded = user.driveFolder().listFiles();
        assertEquals(1, uploaded.length);
        assertTrue(uploaded[0].getName().endsWith("-backupLetChat.db"));
        // The uploaded file must be the same length as the app's local database file.
        assertEquals(new File(Util.getDBPath(user.app)).length(), uploaded[0].length());

        // The 01:00 backup alarm is armed again.
        ShadowAlarmManager.ScheduledAlarm alarm = null;   // the birthday alert's may come first
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) user.app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (BackupReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) alarm = a;
        Calendar at = Calendar.getInstance();
        // triggerAtTime is epoch milliseconds, read here in the default time zone.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(1, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void choosingAnAccountOfflineIsRefused() throws Exception {
        ChatBackupActivity screen = Robolectric.buildActivity(ChatBackupActivity.class).setup().get();
        // A null active network makes the app treat the phone as offline.
        shadowOf(user.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.ll_add_acount).performClick();
        ListView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.ll_emailid).performClick();
        assertEquals(screen.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertEquals("No account selected", text(screen, R.id.tv_gdrive_mail));
        // Nothing is stored as the backup account, which reads back as an empty string.
        assertEquals("", Util.getbackupmailid(user.app));
    }

    @Test
    public void driveBackupTimeLeavesTheLocalOne() {
        BackupRestoreDBhelper backup = BackupRestoreDBhelper.getRestoreIinstance(user.app);
        // "100" is stored as the local backup time, which the next steps read back.
        backup.insertProfile(user.number, "imei", "91", "", "Me", "", "100", "200", "", "", "", "", 0, "");
        // Only the Drive backup time changes; the local time must stay "100".
        backup.updateDriveBackupTime("300");
        assertEquals("300", backup.getdriveBackUpTime());
        assertEquals("100", backup.getBackUpTime());
    }

    /** The chats copied into the backup database stay in the app's own storage, away from other apps. */
    @Test
    public void backupDatabaseIsKeptInTheAppsOwnStorage() {
        BackupDBhelper backup = BackupDBhelper.getInstance(user.app);
        backup.insertOrUpdateBackUp(new ChatData(2000, "imei/9876500001", "hello", "2026-12-17T01:00:00",
                ChatType.CHAT_SINGLE.toString(), null, 1, 0, 0, 0, 0, "Read", "", "", "", 0, 0, "", false));
        assertEquals("hello", backup.getAllConversation("imei/9876500001").get(0).getMessage());
        // The backup database file sits at the app's own database path.
        assertTrue(user.app.getDatabasePath("backupchat.db").exists());
        // No "uandmebackup" folder may exist on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "uandmebackup").exists());
    }

    /**
     * Reads a TextView's text by id from the screen.
     */
    private static String text(ChatBackupActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

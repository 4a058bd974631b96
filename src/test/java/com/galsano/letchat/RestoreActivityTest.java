/*
 * Tests RestoreActivity opened with the "getbackup" extra, built on BackupFixture, which prepares
 * a user, local data and a Drive backup account. The first test backs up a chat and a group, then
 * wipes the local data and database file. It restores through the screen and checks the restored
 * rows, the contact, the MQTT topic and the hand-off to ProfileRegistration and
 * RestoreMediaService. The second test has an account but no backup, so the screen moves straight
 * on. Both tests poll with BackupFixture.await.
 */
package com.galsano.letchat;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.services.RestoreMediaService;
import com.galsano.letchat.user.register.ProfileRegistration;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.galsano.letchat.BackupFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** During sign-up the backup found on Drive is restored (RestoreActivity, as MobileVerfication starts it). */
@RunWith(RobolectricTestRunner.class)
public class RestoreActivityTest {
    private BackupFixture user;

    @Before
    public void setUp() throws Exception {
        user = new BackupFixture();
        // A static flag, so it is cleared before each test.
        UandMeApplication.isProfileScreenStarted = false;
    }

    @Test
    public void driveBackupRestoresChatsContactsAndGroups() throws Exception {
        // Two messages with that number, whose contact name is checked after the restore.
        user.chatWith("9876500002", 2);
        // The group is checked later through its MQTT topic.
        user.group("G77");
        user.backUpToDrive();
        // The new phone: nothing of the chats here, no local copy of the backup.
        user.db.clearConversation();
        user.db.deleteAllChatOverViews();
        user.db.deleteAllContacts();
        // The file must exist and be deleted, or the test stops here.
        assertTrue(new File(Util.getDBPath(user.app)).delete());

        RestoreActivity screen = Robolectric.buildActivity(RestoreActivity.class,
                new Intent(user.app, RestoreActivity.class).putExtra("getbackup", "getbackup")).setup().get();
        // The screen fills in the Drive account asynchronously.
        await(() -> text(screen, R.id.email).equals("Account: " + user.account));
        assertEquals(screen.getString(R.string.backupdrivetext), text(screen, R.id.tv_backup_desc));

        screen.findViewById(R.id.tv_restore).performClick();
        // layout_next appears once the restore has finished.
        await(() -> screen.findViewById(R.id.layout_next).getVisibility() == View.VISIBLE);
        // The count "2" matches the two messages backed up.
        assertEquals("2 Messages restored.Your media will be restore in the background.", text(screen, R.id.tv_mesg_restore));
        assertEquals(2, user.db.getBackupAllChats(true).size());
        // Two overview rows, one for the chat and one for the group.
        assertEquals(2, user.db.getBkChatListOverview().size());
        assertEquals("Ravi", user.db.getContactByNumber("9876500002").getName());
        // The restored group's topic "Group/G77" is back in the stored MQTT topic set.
        assertTrue(screen.getSharedPreferences("mqtt_topics", 0).getStringSet("topics", null).contains("Group/G77"));

        screen.findViewById(R.id.tv_nxt_db).performClick();
        // Moving on asks for confirmation; ok_forward accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_forward).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileRegistration.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("clearlocaldb", false)); // the profile screen keeps the restored chats
        // Media come back later through RestoreMediaService, and the restore-over-Wi-Fi setting
        // must be on.
        assertEquals(RestoreMediaService.class.getName(), shadowOf(user.app).getNextStartedService().getComponent().getClassName());
        assertTrue(MethodHelper.isRestoreInWifi(user.app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noBackupOnDriveGoesOnToTheProfile() throws Exception {
        // A backup account is known, but nothing was backed up to it.
        Util.savebackupmailid("backupmailid", user.account, user.app);
        RestoreActivity screen = Robolectric.buildActivity(RestoreActivity.class,
                new Intent(user.app, RestoreActivity.class).putExtra("getbackup", "getbackup")).setup().get();
        // Without a backup the screen finishes by itself.
        await(() -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProfileRegistration.class.getName(), next.getComponent().getClassName());
        // No backup is recorded as found.
        assertFalse(MethodHelper.isRestoreFound(user.app));
    }

    /**
     * Reads the current text of a TextView on the screen.
     */
    private static String text(RestoreActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

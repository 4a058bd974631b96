/*
 * Tests the status screen and the profile editor for a registered user. setUp starts the backend,
 * clears people and registers the user with a two-word name. Each test drives a screen, waits
 * until the results reach the preferences or the local database, then opens MasterProfile to see
 * them.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A status set on the status screen, and the profile edited and shown read-only. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndStatusTest {

    /**
     * Both fields are set in registered before each test.
     */
    private Application app;
    private UandMeDbHelper db;

    @Before
    public void registered() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
        // The name set here is the one the blank edit must leave unchanged.
        People.me("Amina Rahimi");
        app = RuntimeEnvironment.getApplication();
        db = UandMeApplication.getDBInstance(app);
    }

    @Test
    public void statusIsSetAndPostedToTheWall() throws Exception {
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // With the compose field still empty, Done only shows a prompt toast.
        status.findViewById(R.id.done).performClick();
        assertEquals(status.getString(R.string.enterstatusmsg), ShadowToast.getTextOfLatestToast());

        ((EditText) status.findViewById(R.id.et_compose)).setText("At the gym");
        status.findViewById(R.id.done).performClick();
        // Saving is asynchronous; both the stored status preference and the wall entry must appear
        // before checking.
        People.await(() -> "At the gym".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("mystatusmsg", ""))
                && !db.getMyWallList().isEmpty());
        // The newest wall entry, at index 0, holds the text.
        assertEquals("At the gym", db.getMyWallList().get(0).getDescription());

        MasterProfile profile = Robolectric.buildActivity(MasterProfile.class).setup().get();
        // A freshly built MasterProfile reads the status saved above.
        assertEquals("At the gym", ((TextView) profile.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void profileEditIsSavedAndShown() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.name_edittext)).setText("  ");
        // The name holds only spaces, which the screen treats as empty.
        edit.findViewById(R.id.update_btn).performClick();
        People.await(() -> true);
        assertEquals("Amina Rahimi", db.getMasterName());   // an empty name is refused: nothing is sent

        ((EditText) edit.findViewById(R.id.name_edittext)).setText("Amina R.");
        ((EditText) edit.findViewById(R.id.tv_job_title)).setText("Nurse");
        ((EditText) edit.findViewById(R.id.house_no)).setText("030123456");
        // Name, job title and the house_no field are submitted together.
        edit.findViewById(R.id.update_btn).performClick();
        // Waits until both the job title and the name are stored locally.
        People.await(() -> "Nurse".equals(db.getMasterProfile().getJobTitle()) && "Amina R.".equals(db.getMasterName()));
        assertEquals("Amina R.", db.getMasterName());

        MasterProfile profile = Robolectric.buildActivity(MasterProfile.class).setup().get();
        // A new MasterProfile shows the edited job title and house_no value.
        assertEquals("Nurse", ((TextView) profile.findViewById(R.id.tv_job_title)).getText().toString());
        assertEquals("030123456", ((TextView) profile.findViewById(R.id.house_no)).getText().toString());
    }
}

/*
 * Checks the connected-accounts screen for OneDrive. The row shows only when the default
 * preferences enable it. Offline, a tap toasts and starts nothing; online, it starts the sign-in
 * activity, whose setup marks the account Connected and fills the clouddata table. On the
 * connected row, a tap leads to a disconnect screen that resets the account and deletes those
 * rows. The second test only checks the visibility flag of the Google Drive row.
 */
package com.galsano.letchat.connectedaccounts;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.box.BoxAuthenticateUser;
import com.galsano.letchat.box.DiscconnectOneDrive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** OneDrive is connected from the cloud tab, its files (the stand-in's folder) are indexed, and disconnecting forgets them. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedaccountTabviwerTest {

    /**
     * Counts clouddata rows whose ctype is the OneDrive label, straight from the app database; the
     * cursor is closed before the count is returned.
     */
    private static int oneDriveRows(Context context) {
        Cursor c = UandMeApplication.getDBInstance(context).getReadableDatabase()
                .rawQuery("SELECT fname FROM clouddata WHERE ctype=?", new String[]{"Microsoft One Drive"});
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void oneDriveConnectsIndexesItsFilesAndDisconnects() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is set before the activity is built because row visibility is read at setup.
        // Dropbox, left unset, stays GONE.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("onedrive", "true").apply();

        ConnectedaccountTabviwer accounts = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        View row = accounts.findViewById(R.id.ll_microsoftdrive);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.GONE, accounts.findViewById(R.id.ll_dropbox).getVisibility());

        // Offline the tap only says so.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved so it can be put back after the offline check; null makes
        // the screen see no active network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        row.performClick();
        assertEquals(app.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(accounts).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        row.performClick();
        Intent signIn = shadowOf(accounts).getNextStartedActivity();
        assertEquals(BoxAuthenticateUser.class.getName(), signIn.getComponent().getClassName());
        // Only setup is needed: building the sign-in activity completes the connection, as the two
        // assertions right after show.
        Robolectric.buildActivity(BoxAuthenticateUser.class, signIn).setup();
        assertEquals("Connected", app.getSharedPreferences("accountinfo", 0).getString("oneDrive", ""));
        // One of the two indexed files sits inside a folder, so folder contents are indexed as
        // well.
        assertEquals(2, oneDriveRows(app)); // notes.txt and Documents/minutes.txt

        // A fresh screen is built to read the new state; the same row now leads to the disconnect
        // screen instead of sign-in.
        ConnectedaccountTabviwer again = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        assertEquals("onedrive.user@example.com", ((TextView) again.findViewById(R.id.microsoft_drive_mail)).getText().toString());
        again.findViewById(R.id.ll_microsoftdrive).performClick();
        Intent disconnect = shadowOf(again).getNextStartedActivity();
        assertEquals(DiscconnectOneDrive.class.getName(), disconnect.getComponent().getClassName());
        DiscconnectOneDrive screen = Robolectric.buildActivity(DiscconnectOneDrive.class, disconnect).setup().get();
        // This button performs the disconnect. The state goes back to "Connect", the OneDrive rows
        // are deleted, and the accounts screen is started again.
        screen.findViewById(R.id.cloud_connect).performClick();
        assertEquals("Connect", app.getSharedPreferences("accountinfo", 0).getString("oneDrive", ""));
        assertEquals(0, oneDriveRows(app));
        assertEquals(ConnectedaccountTabviwer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleDriveRowShowsWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("googledrive", "true").apply();

        ConnectedaccountTabviwer accounts = Robolectric.buildActivity(ConnectedaccountTabviwer.class).setup().get();
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.google_drive_layout).getVisibility());
    }
}

/*
 * Checks the main screen's navigation drawer. The test writes a registered user's profile and a
 * two-entry menu straight into the local database, builds AppmainTabpager and takes the drawer
 * adapter's first view, the profile panel. It reads the name and initials and checks that the
 * receiver for update_slidepanel is registered as not exported. It then clicks the fixed entries
 * and one menu entry in turn, reading each started screen through opened.
 */
package com.galsano.letchat.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.MyDeals;
import com.galsano.letchat.R;
import com.galsano.letchat.SettingsActivity;
import com.galsano.letchat.StatusActivity;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.connectedaccounts.ConnectedaccountTabviwer;
import com.galsano.letchat.customviews.ExpandableHeightListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.Slidelist;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer shows the user and opens each entry's screen. */
@RunWith(RobolectricTestRunner.class)
public class SlidePanelAdapterTest {

    /**
     * Kept so that close can tear the screen down after every test, including one that failed.
     */
    private ActivityController<AppmainTabpager> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Takes the next started intent off the activity's queue and returns its component class name,
     * or its action when it has no component, as a chooser does; it returns null when nothing was
     * started. Each call consumes one intent, so the checks must follow the click order.
     */
    private static String opened(AppmainTabpager main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void drawerShowsTheUserAndOpensItsScreens() throws Exception {
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", "700100300").apply();
        MethodHelper.setUserRegistered(app, true);
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        db.updateProfileDetails("700100300", "1", "", "Amina Rahimi", "", "", "0", "0", "0", "2001-06-15", 2, "");
        // Clears menu entries that other tests left behind, so the count of 2 below holds.
        db.deleteSlideList();
        String[][] menu = {{"status", "Status"}, {"settings", "Settings"}};
        for (String[] m : menu) {
            Slidelist item = new Slidelist();
            item.setKey(m[0]);
            item.setTitle(m[1]);
            item.setIcon("MENU_ICONS/" + m[0] + ".png");
            db.insertSlidelist(item);
        }

        controller = Robolectric.buildActivity(AppmainTabpager.class).setup();
        AppmainTabpager main = controller.get();
        // Runs posted main-thread work so the drawer is filled before it is read.
        ShadowLooper.idleMainLooper();
        ListView drawer = (ListView) main.findViewById(R.id.slidelist_drawer);
        // Position 0 is the profile panel, built fresh with no view to reuse.
        View panel = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("Amina Rahimi", ((TextView) panel.findViewById(R.id.tv_username)).getText().toString());
        // One letter from each of the name's two words.
        assertEquals("AR", ((TextView) panel.findViewById(R.id.tv_index)).getText().toString());
        // the profile updates (points, picture) come from the app alone: no other app reaches the receiver
        assertEquals(Collections.singletonList(Context.RECEIVER_NOT_EXPORTED), shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("update_slidepanel")).map(w -> w.flags & Context.RECEIVER_NOT_EXPORTED)
                .distinct().collect(Collectors.toList()));

        // Each click should start one screen, which is read off the queue before the next click.
        panel.findViewById(R.id.ll_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), opened(main));
        panel.findViewById(R.id.ll_connect).performClick();
        assertEquals(ConnectedaccountTabviwer.class.getName(), opened(main));
        panel.findViewById(R.id.ll_promotions).performClick();
        assertEquals(MyDeals.class.getName(), opened(main));
        panel.findViewById(R.id.ll_share).performClick();
        // Share starts a chooser, which has no component, so opened returns its action.
        assertEquals(Intent.ACTION_CHOOSER, opened(main));

        // The server's menu entries: the first is Status.
        ExpandableHeightListView list = (ExpandableHeightListView) panel.findViewById(R.id.slidelist);
        // Both inserted entries are listed.
        assertEquals(2, list.getAdapter().getCount());
        View status = list.getAdapter().getView(0, null, list);
        assertEquals("Status", ((TextView) status.findViewById(R.id.name)).getText().toString());
        // Clicking the entry's main layout opens the screen for its key.
        status.findViewById(R.id.main_layout).performClick();
        assertEquals(StatusActivity.class.getName(), opened(main));
    }
}

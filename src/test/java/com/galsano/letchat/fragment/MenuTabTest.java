/*
 * Builds the main tab pager, switches to its fifth page, titled Menu, and inspects the fragment
 * that the pager adapter cached for that page. The first test stores a three-entry services menu
 * and then checks the banner pager, the grid, the activity or toast each shortcut produces, and
 * the counters filled from a "users_count" broadcast. The main looper is idled after each page
 * change or broadcast so that posted work runs. The second test checks that receivers registered
 * for "users_count" carry RECEIVER_NOT_EXPORTED.
 */
package com.galsano.letchat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galsano.letchat.BonusActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.TacActivity;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.utils.Util;
import com.galsano.letchat.walletbuyproduct.WalletLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Menu tab: banner pages, the services grid, shortcuts and the counters' broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MenuTabTest {

    @Test
    public void menuTabShowsBannersServicesAndShortcuts() {
        // the services menu as registration stores it (LetchatMenu)
        Util.savemenuList("[{\"key\":\"pnp\",\"menu_name\":\"Prepaid / Postpaid\",\"icon\":\"\"},"
                + "{\"key\":\"pb\",\"menu_name\":\"Pay Bills\",\"icon\":\"\"},{\"key\":\"lp\",\"menu_name\":\"LetPay QR\",\"icon\":\"\"}]",
                RuntimeEnvironment.getApplication());
        // Stores an empty buy-product user id before the screen is built; in this state, Pay Bills
        // must start WalletLogin with type "paybills".
        Util.saveBuyProductUserID("", RuntimeEnvironment.getApplication());
        AppmainTabpager main = Robolectric.buildActivity(AppmainTabpager.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.pager);
        // Checks the title first, so that index 4 is known to be the Menu page before it is used
        // below.
        assertEquals("Menu", tabs.getAdapter().getPageTitle(4).toString());
        tabs.setCurrentItem(4);
        // Idling runs the pending fragment transactions, which creates the page's view.
        shadowOf(Looper.getMainLooper()).idle();
        // getItemAt returns the fragment instance the adapter created for page 4, so its view can
        // be searched directly.
        View menu = ((CacheFragmentStatePagerAdapter) tabs.getAdapter()).getItemAt(4).getView();

        assertEquals(7, ((ViewPager) menu.findViewById(R.id.imageviewPager)).getAdapter().getCount());
        GridView grid = (GridView) menu.findViewById(R.id.menu_grid);
        // One grid cell per stored menu entry: three entries give a count of 3, and position 1 is
        // the second entry, Pay Bills.
        assertEquals(3, grid.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh cell bound to that
        // position.
        View payBills = grid.getAdapter().getView(1, null, grid);
        assertEquals("Pay Bills", ((TextView) payBills.findViewById(R.id.tv_reloads)).getText().toString());
        payBills.findViewById(R.id.ll_reloads).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("paybills", login.getStringExtra("type"));

        menu.findViewById(R.id.ll_wallet).performClick();
        assertEquals(BonusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.ll_account_btn).performClick();
        assertEquals(TacActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.ll_letnetwork).performClick();
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());

        // The count is sent as a string and the unread value as an int; both must end up as text,
        // the second as "2".
        UandMeApplication.mInstance.sendBroadcast(new Intent("users_count").putExtra("count", "1204").putExtra("clientMsg", 2));
        // Idling delivers the broadcast to the receiver before the counters are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1204", ((TextView) menu.findViewById(R.id.users_count)).getText().toString());
        assertEquals("2", ((TextView) menu.findViewById(R.id.tv_wallet_unread_count)).getText().toString());
    }

    /** The menu list and counts (and the banner's LetCoin value) come from the app alone: no other app reaches their receivers. */
    @Test
    public void menuTabTakesItsCountsFromTheAppAlone() {
        AppmainTabpager main = Robolectric.buildActivity(AppmainTabpager.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Maps each matching receiver's flags to just the RECEIVER_NOT_EXPORTED bit and keeps the
        // distinct values. The result equals a one-element list only when at least one receiver
        // matched and all of them carry the flag, so having no such receiver, or an exported one,
        // fails.
        assertEquals(Collections.singletonList(Context.RECEIVER_NOT_EXPORTED), shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers().stream().filter(w -> w.intentFilter.hasAction("users_count"))
                .map(w -> w.flags & Context.RECEIVER_NOT_EXPORTED).distinct().collect(Collectors.toList()));
    }
}

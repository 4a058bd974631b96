/*
 * Checks the overflow menus of MakeBooking and Email: the first row's label, and where each row
 * leads depending on the saved buy-product user id. With an empty id, a service goes to
 * WalletLogin with its "type"; with a saved id, Pay Bills opens PayBills directly. Send Coin opens
 * LetCoinWalletLogin, and LetPay QR keeps the screen open. menu() reads each screen's private
 * popup by reflection, so both screens need a field named optionsPopupWindow.
 */
package com.galsano.letchat.walletbuyproduct;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The booking and e-mall screens' service menus lead to the wallet login (or, logged in, the service) and to LetCoin. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMenusTest {

    @Test
    public void menuEntriesGoThroughTheLoginsToTheirServices() throws Exception {
        Util.savemenuList("[{\"key\":\"pb\",\"menu_name\":\"Pay Bills\",\"icon\":\"\"},"
                + "{\"key\":\"sc\",\"menu_name\":\"Send Coin\",\"icon\":\"\"},"
                + "{\"key\":\"lp\",\"menu_name\":\"LetPay QR\",\"icon\":\"\"}]", RuntimeEnvironment.getApplication());
        // An empty user id counts as signed out, so the Pay Bills row must go through WalletLogin.
        Util.saveBuyProductUserID("", RuntimeEnvironment.getApplication());
        MakeBooking booking = Robolectric.buildActivity(MakeBooking.class).setup().get();
        assertEquals("Pay Bills", label(booking, 0));
        Intent login = tap(booking, 0);
        assertEquals(WalletLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("paybills", login.getStringExtra("type"));

        // Email is built after this, so it sees the saved id and skips the login.
        Util.saveBuyProductUserID("5001", RuntimeEnvironment.getApplication());
        Email mall = Robolectric.buildActivity(Email.class).setup().get();
        assertEquals(PayBills.class.getName(), tap(mall, 0).getComponent().getClassName());
        // A fresh Email screen is built for each tap, so no started intent or popup state carries
        // into the next check.
        mall = Robolectric.buildActivity(Email.class).setup().get();
        assertEquals(LetCoinWalletLogin.class.getName(), tap(mall, 1).getComponent().getClassName());
        mall = Robolectric.buildActivity(Email.class).setup().get();
        tap(mall, 2);                                       // the QR scan: the screen stays to take the code
        assertFalse(mall.isFinishing());
    }

    private static ListView menu(Activity screen) throws Exception {
        screen.findViewById(R.id.icon_overflow).performClick();
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there and not in a parent class.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("optionsPopupWindow");
        f.setAccessible(true);
        return (ListView) ((PopupWindow) f.get(screen)).getContentView().findViewById(R.id.menu_list);
    }

    private static String label(Activity screen, int row) throws Exception {
        ListView list = menu(screen);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_text)).getText().toString();
    }

    private static Intent tap(Activity screen, int row) throws Exception {
        ListView list = menu(screen);
        list.getAdapter().getView(row, null, list).findViewById(R.id.ll_main).performClick();
        // Returns null when the tap started nothing, as with the QR row.
        return shadowOf(screen).getNextStartedActivity();
    }
}

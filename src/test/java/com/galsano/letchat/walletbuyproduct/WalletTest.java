/*
 * Tests the WalletLogin and BuyProduct screens and holds the helpers that the other tests in this
 * package import. The screens' requests answer later, so await and awaitStarted idle the main
 * looper and poll every 50 ms, for up to 200 tries. openList reopens a list dialog until its rows
 * arrive, and list and pickInDialog work on whichever dialog was shown last. setUp clears the
 * saved buy-product user id, so each test starts signed out.
 */
package com.galsano.letchat.walletbuyproduct;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Wallet login (a wrong password refused, password reset) and a mobile reload up to the payment, which the stand-in leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() throws Exception {
        Backend.up();
        // A successful login saves this id and the test checks it, so it is cleared here to keep
        // one test's login from reaching another.
        Util.saveBuyProductUserID("", RuntimeEnvironment.getApplication());
    }

    @Test
    public void wrongPasswordRefusedThenLoginOpensTheReloadScreen() throws Exception {
        WalletLogin login = Robolectric.buildActivity(WalletLogin.class, new Intent().putExtra("type", "buyproduct")).setup().get();
        // An empty username is refused at once with a toast.
        login.findViewById(R.id.tv_usrlogin).performClick();
        assertEquals("Please Enter UserName", ShadowToast.getTextOfLatestToast());
        type(login.findViewById(R.id.et_username), "letpay-user");
        type(login.findViewById(R.id.et_pswd), "guess");
        login.findViewById(R.id.tv_usrlogin).performClick();
        await(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused login, the password field is emptied and no user id is saved.
        assertEquals("", ((EditText) login.findViewById(R.id.et_pswd)).getText().toString());
        assertEquals("", Util.getBuyProductUserID(login));

        login.findViewById(R.id.tv_forgot).performClick();
        // The forgot link starts ForgotPassword, built here from the captured intent, while the
        // login screen stays usable for the retry below.
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgot.findViewById(R.id.et_username), "letpay-user");
        forgot.findViewById(R.id.tv_usrlogin).performClick();
        await(() -> "A password reset link has been sent to your e-mail.".equals(ShadowToast.getTextOfLatestToast()));

        type(login.findViewById(R.id.et_username), "letpay-user");
        type(login.findViewById(R.id.et_pswd), "letpay-pass");
        login.findViewById(R.id.tv_usrlogin).performClick();
        Intent next = awaitStarted(login);
        assertEquals(BuyProduct.class.getName(), next.getComponent().getClassName());
        // The success path both saves the id and passes user_pw_value on to the next screen.
        assertEquals("5001", Util.getBuyProductUserID(login));
        assertEquals("250.00", next.getStringExtra("user_pw_value"));
    }

    @Test
    public void reloadChoosesCountryOperatorAndAmountAndThePaymentIsNotMade() throws Exception {
        WalletLogin login = Robolectric.buildActivity(WalletLogin.class, new Intent().putExtra("type", "buyproduct")).setup().get();
        type(login.findViewById(R.id.et_username), "letpay-user");
        type(login.findViewById(R.id.et_pswd), "letpay-pass");
        login.findViewById(R.id.tv_usrlogin).performClick();
        BuyProduct buy = Robolectric.buildActivity(BuyProduct.class, awaitStarted(login)).setup().get();

        buy.findViewById(R.id.iv_confirm).performClick();
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.et_country).performClick();
        pickInDialog(0);                                    // Malaysia: its operators are fetched
        // Malaysia's operator list comes from a request, so it is reopened until it holds its 3
        // operators.
        openList(buy.findViewById(R.id.et_operator), 3);
        pickInDialog(1);                                    // Digi
        assertEquals("Digi", ((android.widget.TextView) buy.findViewById(R.id.et_operator)).getText().toString());
        type(buy.findViewById(R.id.et_mobilenumber), "123456789");
        // With country, operator and number set, confirm loads the reload amounts into grid_View
        // instead of showing a toast.
        buy.findViewById(R.id.iv_confirm).performClick();
        GridView amounts = (GridView) buy.findViewById(R.id.grid_View);
        // The grid fills after a request, so its adapter may still be null on the first polls.
        await(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 4);
        // performItemClick goes through the grid's item listener with position and id 1, the same
        // as tapping the second amount.
        amounts.performItemClick(amounts.getAdapter().getView(1, null, amounts), 1, 1);   // 30
        type(buy.findViewById(R.id.et_trans_pwd), "1111");
        buy.findViewById(R.id.btn_buy_reloads).performClick();
        // A wrong transaction password gets its own toast and the form stays filled, so only the
        // password is retyped.
        await(() -> "Invalid transaction password".equals(ShadowToast.getTextOfLatestToast()));
        type(buy.findViewById(R.id.et_trans_pwd), "2468");
        buy.findViewById(R.id.btn_buy_reloads).performClick();
        await(() -> "Payment not made: the payment service stand-in takes no payments.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a field that opens a list dialog until the list holds n rows (its rows come from a request still under way). */
    static void openList(android.view.View field, int n) throws Exception {
        // At most 100 tries, 100 ms apart (about 10 s), before the test fails.
        for (int i = 0; i < 100; i++) {
            field.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (list().getAdapter() != null && list().getAdapter().getCount() == n) return;
            // A dialog opened too early holds an empty or incomplete list, so it is dismissed
            // before the next tap opens a fresh one.
            ShadowDialog.getLatestDialog().dismiss();
            Thread.sleep(100);
        }
        fail("the list never held " + n + " rows");
    }

    /**
     * If the latest dialog has no custom_list, this returns null, and callers' getAdapter calls
     * throw; inside await that counts as not ready.
     */
    static ListView list() {
        Dialog d = ShadowDialog.getLatestDialog();
        return (ListView) d.findViewById(R.id.custom_list);
    }

    static void pickInDialog(int i) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = list();
        // The row view comes from the adapter, and position and id are both i, so listeners that
        // read either one see the same row.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(android.view.View field, String text) {
        ((EditText) field).setText(text);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // 200 tries, 50 ms apart, give about 10 s before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A runtime exception from the condition, such as a null list before the dialog
                // opens, counts as not met. Checked exceptions still end the test.
                if (condition.call()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            Thread.sleep(50);
        }
        fail("condition not reached");
    }

    /**
     * Each call takes the next intent from the shadow's queue of started activities, so a later
     * call will not see it again.
     */
    static Intent awaitStarted(android.app.Activity a) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        fail("no activity started");
        // fail always throws, so this never runs; Java needs a return on every path.
        return null;
    }
}

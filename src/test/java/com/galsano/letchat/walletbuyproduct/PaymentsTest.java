/*
 * Runs the bill-payment and bank-payment screens from a WalletLogin sign-in to the final pay tap.
 * It checks the validation toasts along the way and that the last tap ends with the UNPAID toast.
 * Each test gets its starting intent from login(), which signs in with a fixed account and returns
 * whatever activity the login starts. Dialogs are driven through the latest shown dialog after
 * idling the main looper.
 */
package com.galsano.letchat.walletbuyproduct;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galsano.letchat.walletbuyproduct.WalletTest.await;
import static com.galsano.letchat.walletbuyproduct.WalletTest.awaitStarted;
import static com.galsano.letchat.walletbuyproduct.WalletTest.list;
import static com.galsano.letchat.walletbuyproduct.WalletTest.openList;
import static com.galsano.letchat.walletbuyproduct.WalletTest.pickInDialog;
import static com.galsano.letchat.walletbuyproduct.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Paying a bill and a bank payment, from the wallet login to the payment the stand-in does not make. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Exact text expected at the end of both payment flows; await compares with equals, so any
     * change of wording fails these tests.
     */
    static final String UNPAID = "Payment not made: the payment service stand-in takes no payments.";

    @Before
    public void setUp() throws Exception {
        // Backend.up() runs before every test, so each flow starts from the same call that
        // LetCoinTest and WalletTest make.
        Backend.up();
    }

    @Test
    public void billPaidToABillerIsNotMade() throws Exception {
        PayBills bills = Robolectric.buildActivity(PayBills.class, login("paybills")).setup().get();
        bills.findViewById(R.id.btn_buy_reloads).performClick();
        // The country is checked first: pressing pay on an empty form gives this toast.
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
        bills.findViewById(R.id.et_desire_country).performClick();
        // Typing into the dialog's search field filters the country list, so row 0 afterwards is
        // the match for "indo".
        type(ShadowDialog.getLatestDialog().findViewById(R.id.et_search), "indo");
        pickInDialog(0);                                             // Indonesia, found by the search
        // The payee list fills from a request, so openList reopens it until it holds the 2 payees
        // for the chosen country.
        openList(bills.findViewById(R.id.et_payee_corporations), 2);
        pickInDialog(0);                                             // PLN Postpaid
        // Choosing another country also clears the chosen payee, which is why pay then asks for an
        // operator again.
        bills.findViewById(R.id.et_desire_country).performClick();
        pickInDialog(0);                                             // Malaysia, from the full list again
        assertEquals("Malaysia", ((android.widget.TextView) bills.findViewById(R.id.et_desire_country)).getText().toString());
        bills.findViewById(R.id.btn_buy_reloads).performClick();
        assertEquals("Please select operator", ShadowToast.getTextOfLatestToast());
        // The Malaysian payee list is fetched anew after the country change and holds 3 rows.
        openList(bills.findViewById(R.id.et_payee_corporations), 3);
        pickInDialog(0);                                             // Tenaga Nasional
        type(bills.findViewById(R.id.et_payee_accnumber), "220011223344");
        // The next call replaces this text. If the screen could not cope with a lone point, the
        // test would fail here, before the amount is set.
        type(bills.findViewById(R.id.tv_amount), ".");                // a decimal point typed first
        type(bills.findViewById(R.id.tv_amount), "85");
        type(bills.findViewById(R.id.et_trans_pwd), "2468");
        bills.findViewById(R.id.btn_buy_reloads).performClick();
        // The pay tap answers later, so the toast is polled instead of asserted at once.
        await(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bankPaymentToABankIsNotMade() throws Exception {
        BankPayment bank = Robolectric.buildActivity(BankPayment.class, login("bankpayment")).setup().get();
        // The first picker offers the wallet's account. Its tv_username view is clicked directly,
        // not a list row.
        bank.findViewById(R.id.tv_select_account).performClick();
        clickInDialog(R.id.tv_username);                              // the wallet's user name
        bank.findViewById(R.id.btn_make_payment).performClick();
        assertEquals("Please select paymenttype", ShadowToast.getTextOfLatestToast());
        bank.findViewById(R.id.tv_select_payment).performClick();
        clickInDialog(R.id.tv_username);                              // Credit Card
        bank.findViewById(R.id.tv_select_bank).performClick();
        // The bank list is fetched after the payment type is chosen and must hold 2 banks before
        // row 0 can be picked.
        await(() -> list().getAdapter() != null && list().getAdapter().getCount() == 2);
        pickInDialog(0);
        type(bank.findViewById(R.id.tv_creditcard_no), "4111111111111111");
        type(bank.findViewById(R.id.tv_receipent_name), "Amina Rahimi");
        type(bank.findViewById(R.id.tv_receipent_reference), "Rent");
        // Despite its id, tv_select_accounttype is the amount field, as the next test shows it
        // driving tv_reloads_amount.
        type(bank.findViewById(R.id.tv_select_accounttype), "100");
        type(bank.findViewById(R.id.et_trans_pwd), "2468");
        bank.findViewById(R.id.btn_make_payment).performClick();
        await(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBankPaymentAmountStartingWithADecimalPointCanBeTyped() throws Exception {
        BankPayment bank = Robolectric.buildActivity(BankPayment.class, login("bankpayment")).setup().get();
        // A leading decimal point is taken as zero, so ".5" ends up shown as "0.5".
        type(bank.findViewById(R.id.tv_select_accounttype), ".");
        type(bank.findViewById(R.id.tv_select_accounttype), ".5");
        assertEquals("0.5", ((android.widget.TextView) bank.findViewById(R.id.tv_reloads_amount)).getText().toString());
    }

    /** The wallet login that the Menu tab opens for a service ("type"), answered with the stand-in's account. */
    static Intent login(String type) throws Exception {
        // The "type" extra names the service that the login leads to; these tests use "paybills"
        // and "bankpayment".
        WalletLogin login = Robolectric.buildActivity(WalletLogin.class, new Intent().putExtra("type", type)).setup().get();
        type(login.findViewById(R.id.et_username), "letpay-user");
        type(login.findViewById(R.id.et_pswd), "letpay-pass");
        login.findViewById(R.id.tv_usrlogin).performClick();
        // Returns the started intent without building it, so the caller builds the service
        // activity with the extras the login put in.
        return awaitStarted(login);
    }

    static void clickInDialog(int id) {
        // Idling before the lookup lets the dialog appear; idling after the click lets its posted
        // work run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

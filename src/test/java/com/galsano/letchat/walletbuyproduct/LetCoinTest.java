/*
 * Drives the LetCoin login screen through a refused empty e-mail, a 2FA code request, a wrong code
 * and then the right one, and checks the balance screen it opens. The helpers imported from
 * WalletTest idle the main looper and poll, so each step waits for the screen's background work
 * before the next tap.
 */
package com.galsano.letchat.walletbuyproduct;

import android.content.Intent;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galsano.letchat.walletbuyproduct.WalletTest.await;
import static com.galsano.letchat.walletbuyproduct.WalletTest.awaitStarted;
import static com.galsano.letchat.walletbuyproduct.WalletTest.type;
import static org.junit.Assert.assertEquals;

/** LetCoin login with the one-time code the service e-mails, then the balance and rate. */
@RunWith(RobolectricTestRunner.class)
public class LetCoinTest {

    @Test
    public void wrongCodeRefusedThenTheBalanceAndRate() throws Exception {
        Backend.up();
        LetCoinWalletLogin login = Robolectric.buildActivity(LetCoinWalletLogin.class).setup().get();
        login.findViewById(R.id.tv_request2fa).performClick();
        assertEquals("Please enter EmailId", ShadowToast.getTextOfLatestToast());
        type(login.findViewById(R.id.et_username), "coin@letchat.example");
        login.findViewById(R.id.tv_request2fa).performClick();
        // The countdown timer turning visible marks the code request as answered, so the outbox
        // read below happens only after the mail exists.
        await(() -> login.findViewById(R.id.timer).getVisibility() == android.view.View.VISIBLE);
        JSONArray mails = new JSONArray(Backend.http("/wallet/outbox", null));
        // The code comes from the newest outbox entry with every non-digit stripped from its text.
        // For example, a text such as "code 482913." gives "482913".
        String code = mails.getJSONObject(mails.length() - 1).getString("text").replaceAll("\\D", "");

        type(login.findViewById(R.id.et_pswd), "coin-pass");
        // Whichever of 000000 or 111111 differs from the real code is typed, so this attempt is
        // wrong in every case.
        type(login.findViewById(R.id.et_2fa), "000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.tv_usrlogin).performClick();
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

        type(login.findViewById(R.id.et_2fa), code);
        login.findViewById(R.id.tv_usrlogin).performClick();
        // A successful login starts CoinValue instead of showing it, so the test builds that
        // activity from the captured intent to read its fields.
        Intent value = awaitStarted(login);
        assertEquals(CoinValue.class.getName(), value.getComponent().getClassName());
        CoinValue screen = Robolectric.buildActivity(CoinValue.class, value).setup().get();
        assertEquals("120 Tokens", ((TextView) screen.findViewById(R.id.tv_myletcoin_amount)).getText().toString());
        assertEquals("$ 30.00", ((TextView) screen.findViewById(R.id.tv_myletcoin_totalamount)).getText().toString());
    }
}

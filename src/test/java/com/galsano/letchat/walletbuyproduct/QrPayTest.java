/*
 * Feeds BuyProduct's QR menu item a generated PNG through the picture picker and follows what the
 * screen opens. Text that is not a shop code gives a toast, and a dash-separated shop code opens
 * Transfers. The first test then signs in to LetCoin on the transfer screen, checks the amount
 * prompt and preview, and waits for the final toast. The second test checks that Transfers closes
 * at once when its code has too few fields or there is no code. NATIVE graphics mode makes the
 * Bitmap in qr() hold real pixels, so the written picture can be decoded back to text.
 */
package com.galsano.letchat.walletbuyproduct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.Transfers;
import com.galsano.letchat.utils.Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.galsano.letchat.walletbuyproduct.WalletTest.await;
import static com.galsano.letchat.walletbuyproduct.WalletTest.awaitStarted;
import static com.galsano.letchat.walletbuyproduct.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A QR code read from a picked picture opens the transfer; the LetCoin payment is previewed and then not made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPayTest {

    @Test
    public void scannedShopCodeOpensTheTransferAndTheCoinPaymentIsNotMade() throws Exception {
        Backend.up();
        // The services menu holds only the LetPay QR entry, so row 0 in scan() is the QR item.
        Util.savemenuList("[{\"key\":\"lp\",\"menu_name\":\"LetPay QR\",\"icon\":\"\"}]", RuntimeEnvironment.getApplication());
        Util.saveBuyProductCalValue("4.2", RuntimeEnvironment.getApplication());
        BuyProduct buy = Robolectric.buildActivity(BuyProduct.class).setup().get();

        // "hello" has no dash-separated fields, so the screen refuses it with a toast and starts
        // nothing, and scan returns null.
        Intent notPay = scan(buy, "hello");
        assertEquals(null, notPay);
        assertEquals("Please scan valid QR code.", ShadowToast.getTextOfLatestToast());

        // A five-field code, such as "5001", "Shop One", "Malaysia", "Everus" and "1", opens
        // Transfers.
        Intent opened = scan(buy, "5001-Shop One-Malaysia-Everus-1");
        assertEquals(Transfers.class.getName(), opened.getComponent().getClassName());
        Transfers pay = Robolectric.buildActivity(Transfers.class, opened).setup().get();
        // The LetCoin icon switches the transfer screen to the coin sign-in fields filled below.
        pay.findViewById(R.id.iv_letcoin).performClick();
        type(pay.findViewById(R.id.et_emailid), "coin@letchat.example");
        type(pay.findViewById(R.id.et_password), "coin-pass");
        // Request 2FA sends the code by e-mail and starts the countdown.
        pay.findViewById(R.id.tv_request2fa).performClick();
        await(() -> pay.findViewById(R.id.timer).getVisibility() == android.view.View.VISIBLE);
        // ll_payment turning visible shows the sign-in was accepted.
        pay.findViewById(R.id.btn_signin).performClick();
        await(() -> pay.findViewById(R.id.ll_payment).getVisibility() == android.view.View.VISIBLE);
        pay.findViewById(R.id.btn_next).performClick();
        // Next with an empty amount is refused at once with a toast.
        assertEquals("Please enter Amount", ShadowToast.getTextOfLatestToast());
        type(pay.findViewById(R.id.et_letcoinamount), "10");
        pay.findViewById(R.id.btn_next).performClick();
        // btn_pay shows only once the preview has come back, so waiting on it ensures
        // tv_payable_amount is filled.
        await(() -> pay.findViewById(R.id.btn_pay).getVisibility() == android.view.View.VISIBLE);
        assertEquals("USD 10 = 40.00 tokens will be Deducted From Wallet", ((TextView) pay.findViewById(R.id.tv_payable_amount)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        await(() -> "Payment not made: the payment service stand-in takes no payments.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCodeWithTooFewFieldsOrNoCodeClosesTheTransferWithAMessage() throws Exception {
        Backend.up();
        Util.savemenuList("[{\"key\":\"lp\",\"menu_name\":\"LetPay QR\",\"icon\":\"\"}]", RuntimeEnvironment.getApplication());
        Util.saveBuyProductCalValue("4.2", RuntimeEnvironment.getApplication());
        BuyProduct buy = Robolectric.buildActivity(BuyProduct.class).setup().get();
        // Three fields, "5001", "Shop One" and "Everus", still start Transfers, since the field
        // count is checked only when that screen is created.
        Intent opened = scan(buy, "5001-Shop One-Everus");
        assertEquals(Transfers.class.getName(), opened.getComponent().getClassName());
        // The same check covers an intent with no code at all, here one carrying only an unrelated
        // extra. Both must finish during setup and leave the same toast.
        for (Intent open : new Intent[]{opened, new Intent(buy, Transfers.class).putExtra("other", "x")}) {
            Transfers pay = Robolectric.buildActivity(Transfers.class, open).setup().get();
            assertTrue(pay.isFinishing());
            assertEquals("Please scan valid QR code.", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the services menu, taps the QR item and answers the picture picker with a QR code of text; returns the screen it opened. */
    private static Intent scan(BuyProduct buy, String text) throws Exception {
        // Tapping the overflow icon creates the popup that the reflection below reads, so this
        // must come first.
        buy.findViewById(R.id.icon_overflow).performClick();
        // optionsPopupWindow is private and is read by reflection, so renaming that field breaks
        // this helper.
        java.lang.reflect.Field f = BuyProduct.class.getDeclaredField("optionsPopupWindow");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(buy);
        ListView menu = (ListView) popup.getContentView().findViewById(R.id.menu_list);
        // The row is made with getView, and its ll_main is clicked, since that is the view whose
        // click leads on.
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.ll_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The QR item asks for a picture with ACTION_GET_CONTENT for a result, and the test
        // answers that request with the file's URI.
        ShadowActivity.IntentForResult picker = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(buy).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr(text))));
        shadowOf(Looper.getMainLooper()).idle();
        // Started intents are drained past any further picker requests. The result is the first
        // other screen opened, or null when none was.
        Intent next;
        do {
            next = shadowOf(buy).getNextStartedActivity();
        } while (next != null && Intent.ACTION_GET_CONTENT.equals(next.getAction()));
        return next;
    }

    private static File qr(String text) throws Exception {
        // The matrix and the bitmap are both 240 by 240, so each matrix cell maps to one pixel:
        // black where set and white where clear.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        File f = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the pixels written.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}

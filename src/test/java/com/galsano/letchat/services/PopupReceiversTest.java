/*
 * Sends the app's popup broadcasts and checks which activity each one starts and what that
 * activity shows. The open helper sends a broadcast and idles the main looper so the receivers
 * run. It then takes the next started activity, checks its class and builds it from that same
 * intent, so the receiver's extras reach it. Other tests build TacActivity or ShowPopupActivity
 * directly from rows inserted in the shared database helper, or call PopupReceiver themselves.
 * text reads a TextView by id.
 */
package com.galsano.letchat.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.LetChatStarPopupActivity;
import com.galsano.letchat.LetCoinMlmNotification;
import com.galsano.letchat.LetCoinUserActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.ShowPopupActivity;
import com.galsano.letchat.TacActivity;
import com.galsano.letchat.TacPopupActivity;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.ChatData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The rank, account code and LetCoin popups that their broadcasts open; the popup of a client message and of a location message. */
@RunWith(RobolectricTestRunner.class)
public class PopupReceiversTest {
    /**
     * JUnit makes a new instance for each test, so each test reads the application afresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rankBroadcastOpensThePopupWithItsStars() {
        // The stardata extra is one JSON string; its Message is shown as is, and its Rank decides
        // how many stars are lit.
        Activity popup = open(new Intent("com.galsano.letchat.STAR_RATING").putExtra("stardata",
                "{\"FullName\":\"Amina\",\"Message\":\"You reached 3 stars\",\"Rank\":\"3 Star\",\"UserName\":\"amina\","
                        + "\"UserProfile\":\"\",\"Date\":\"2026-12-17\",\"MessageId\":\"7\"}"), LetChatStarPopupActivity.class);
        assertEquals("You reached 3 stars", text(popup, R.id.tv_achievedstar));
        // With rank "3 Star" the third star comes from star_active and the fourth from
        // star_inactive, so stars up to the rank are lit.
        assertEquals(R.drawable.star_active, shadowOf(((ImageView) popup.findViewById(R.id.iv_star3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.star_inactive, shadowOf(((ImageView) popup.findViewById(R.id.iv_star4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void accountCodePopupAndTheCodeScreenUpdatedByItsBroadcast() {
        // The title is built from appCode: "LetCoin" becomes "LetCoin 2 Factor Authentication".
        Activity popup = open(new Intent("com.galsano.letchat.TAC_POPUP").putExtra("appCode", "LetCoin"), TacPopupActivity.class);
        assertEquals("LetCoin 2 Factor Authentication", text(popup, R.id.tv_fac_authentication));

        TacActivity screen = Robolectric.buildActivity(TacActivity.class).setup().get();
        // The screen must already be set up, since its "getotp" receiver only exists while it is
        // alive; the code comes from the otpcode extra.
        app.sendBroadcast(new Intent("getotp").putExtra("otp", "amina").putExtra("otpcode", "482913"));
        // The broadcast is queued on the main looper and reaches the receiver only once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("482913", text(screen, R.id.tv_tacnumber));
        // The copy row puts the code as shown into the first item of the primary clip.
        screen.findViewById(R.id.ll_copy).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("482913", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void codeScreenTakesTheCodeFromTheAppAlone() {
        Robolectric.buildActivity(TacActivity.class).setup();
        // Collects the not-exported bit of each receiver for "getotp". The list equals a single
        // RECEIVER_NOT_EXPORTED only if at least one receiver exists and every one has that flag.
        // No receiver gives an empty list, and an exported one adds a 0.
        assertEquals(Collections.singletonList(Context.RECEIVER_NOT_EXPORTED), shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("getotp")).map(w -> w.flags & Context.RECEIVER_NOT_EXPORTED)
                .distinct().collect(Collectors.toList()));
    }

    @Test
    public void codeScreenAndPopupOpenWhenTheStoredNameIsEmpty() {
        // With the stored name empty, both the screen and the popup must still show the user name.
        UandMeApplication.getDBInstance(app).updateTofDetails("amina", "");   // the account code not sent yet
        TacActivity screen = Robolectric.buildActivity(TacActivity.class).setup().get();
        assertEquals("amina", text(screen, R.id.tv_username));
        Activity popup = open(new Intent("com.galsano.letchat.TAC_POPUP").putExtra("appCode", "LetCoin"), TacPopupActivity.class);
        assertEquals("amina", text(popup, R.id.tv_username));
    }

    @Test
    public void letCoinPurchaseAndNewMemberPopups() {
        // The data extra is the purchase as JSON; TotalAmount 100 and TransactionCharges 2 are
        // shown together as "(100 + 2 fee)".
        Activity bought = open(new Intent("com.galsano.letchat.LETCOIN_MLM").putExtra("data",
                "{\"MessageId\":\"9\",\"Date\":\"2026-12-17\",\"MembershipPlan\":\"Gold\",\"CoinValue\":\"0.25\",\"AccountType\":\"LetCoin\","
                        + "\"TotalCoins\":\"400\",\"TransactionCharges\":\"2\",\"TotalAmount\":\"100\",\"Currency\":\"USD\"}"),
                LetCoinMlmNotification.class);
        assertEquals("(100 + 2 fee)", text(bought, R.id.tv_transaction));
        assertEquals("Gold", text(bought, R.id.tv_purchased_plan));

        Activity member = open(new Intent("com.galsano.letchat.NEW_REGISTERED").putExtra("list",
                "{\"ClientCode\":\"LETCHAT\",\"MobileNo\":\"123\",\"account_type\":\"LetCoin\",\"package_pts\":\"10\",\"package_bvs\":\"5\","
                        + "\"binary_pos\":\"left\",\"sponsor_username\":\"sam\",\"sponsor_full_name\":\"Sam Lee\",\"sponsor_level\":\"2\","
                        + "\"sponsor_img\":\"\",\"upliner_username\":\"uma\",\"upliner_fullname\":\"Uma Das\",\"upliner_level\":\"3\","
                        + "\"upliner_img\":\"\",\"new_username\":\"neo\",\"new_user_fullname\":\"Neo Park\",\"new_user_img\":\"\"}"),
                LetCoinUserActivity.class);
        // The new-member popup is only checked to open: open has already matched its class and
        // built it from the JSON.
        assertNotNull(member);
    }

    @Test
    public void clientMessagePopupNamesTheClientAndViewOpensItsChat() {
        // The 14th argument, "City Market", is the name the popup and the chat it opens must show;
        // the returned row id is passed as the "id" extra.
        long id = UandMeApplication.getDBInstance(app).insertChat(new ChatData(7001, "CLIENT/7001", "Open till 9", "2026-12-17 09:37:00",
                "CHAT_CLIENT_MESSAGES", "text", 0, 0, 0, 0, 0L, "RECEIVED", "", "City Market", "", 0L, 0, "", false));
        Activity popup = Robolectric.buildActivity(ShowPopupActivity.class, new Intent(app, ShowPopupActivity.class).putExtra("id", id)).setup().get();
        assertEquals("City Market", text(popup, R.id.tv_popup_name));
        // Tapping View starts the chat activity, whose "contactName" extra must carry the client's
        // name.
        popup.findViewById(R.id.btn_popup_view).performClick();
        assertEquals("City Market", shadowOf(app).getNextStartedActivity().getStringExtra("contactName"));
    }

    @Test
    public void locationMessagePopupNamesItAsItsNotificationDoes() {
        // The message is location JSON, and the popup must show the word "Location" instead of the
        // raw text.
        long id = UandMeApplication.getDBInstance(app).insertChat(new ChatData(7002, "350000000000004/5550004",
                "{\"locationobject\":{\"lati\":\"52.52\",\"longi\":\"13.405\"}}", "2026-12-17 09:38:00",
                "CHAT_SINGLE", "location", 0, 0, 0, 0, 0L, "RECEIVED", "", "", "", 0L, 0, "", false));
        Activity popup = Robolectric.buildActivity(ShowPopupActivity.class, new Intent(app, ShowPopupActivity.class).putExtra("id", id)).setup().get();
        // The popup finds the row only through the "id" extra holding the inserted row id.
        assertEquals("Location", text(popup, R.id.tv_popup_message));
    }

    @Test
    public void tappedMessageNotificationOpensThePopupWhenNoTaskRuns() {
        // onReceive is called directly with id 7003 as a long; the test needs only that
        // ShowPopupActivity is the activity it starts.
        new PopupReceiver().onReceive(app, new Intent(app, PopupReceiver.class).putExtra("id", 7003L));
        assertEquals(ShowPopupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private Activity open(Intent broadcast, Class<? extends Activity> expected) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives null when nothing was started, which the message below
        // reports.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no popup started", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Building from the started intent hands the receiver's extras to the popup; setup runs
        // create, start and resume.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static String text(Activity a, int id) {
        // Fails with a cast error if the view is not a TextView, or a null pointer if the id is
        // not in the layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

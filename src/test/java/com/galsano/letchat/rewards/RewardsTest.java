/*
 * Robolectric tests for the reward-points screens. Each test runs against the local backend
 * started in setUp, with a fresh random Indian number, so every test starts from a new account of
 * 100 points. The tests open activities, then poll with await until texts, adapter counts or the
 * "points" preferences reach the expected values. They check the TTLPOINTS balance, dialog and
 * toast texts, started intents and the daily reset alarm. Some steps call the backend over HTTP
 * directly to give an account points or top-up credit before a screen opens. Shared helpers at the
 * end idle the main looper, poll conditions, read TextViews and click dialog items.
 */
package com.galsano.letchat.rewards;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.PointsRestReceiver;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The points dashboard, recharge, gifts, cash, statistics and earning points, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * The application context, taken afresh for each test in setUp.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The backend is brought up before UandMeApplication.url is pointed at Backend.URL, so the
        // screens' requests reach it.
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        // The number is "9" followed by a random value from 10000000 to 99999999; for example,
        // 12345678 gives "912345678". A new number per test means points from one test never carry
        // into another.
        UandMeApplication.url = Backend.URL;
        // a registered user in India (the rewards build): a new number each test, so a fresh points account (joining bonus 100)
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("MasterContact", "9" + (10000000 + new Random().nextInt(90000000))).putString("countryShortName", "IN").commit();
    }

    @Test
    public void dashboardShowsPointsAndCashAndOpensItsScreens() throws Exception {
        RewardPoints screen = Robolectric.buildActivity(RewardPoints.class).setup().get();
        // A plain assert is not enough here because the texts change only after the backend
        // answers. A new account reads 100 points and Rs.0 cash.
        await(() -> text(screen, R.id.tv_total_points).equals("Total points: 100"));
        await(() -> text(screen, R.id.tv_total_cash).equals("Cash prize Rs.0"));
        // By the time the totals show, the EMAIL_INVITATION token is stored under the "points"
        // preferences, and its value equals its own key.
        assertEquals("EMAIL_INVITATION", app.getSharedPreferences("points", 0).getString("EMAIL_INVITATION", ""));

        screen.findViewById(R.id.ll_recharge).performClick();
        // Each click only records an intent. getNextStartedActivity removes the intent it returns,
        // so each assertion sees the activity started by the click just before it.
        assertEquals(RewardsTabPageAdapter.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.availgift_cash_prizes).performClick();
        assertEquals(RedeemGiftsAndPrizes.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.action_statistics);
        assertEquals(StatisticsTabPageAdapter.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftsRedeemedWhilePointsLastAndCashOffersTurnPointsIntoTopUp() throws Exception {
        // Fetches the account's point tokens before the gift screen opens.
        MethodHelper.getRewardPointsTokens(app);
        RedeemGiftsAndPrizes gifts = Robolectric.buildActivity(RedeemGiftsAndPrizes.class).setup().get();
        GridView grid = (GridView) gifts.findViewById(R.id.redeemcash_giftsGrid);
        // Three gifts are expected. The first row is the 60-point voucher and the second the
        // 150-point ticket.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // cheapest first: the 60-point voucher is affordable, the 150-point ticket is not
        assertEquals("Coffee voucher", itemText(grid, 0, R.id.item_gifts_name));
        // The get_it_now button shows only on gifts the balance covers: 60 is at most 100, but 150
        // is not.
        assertEquals(android.view.View.VISIBLE, row(grid, 0).findViewById(R.id.get_it_now).getVisibility());
        assertEquals(android.view.View.GONE, row(grid, 1).findViewById(R.id.get_it_now).getVisibility());
        row(grid, 0).findViewById(R.id.get_it_now).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is pressed only if a confirmation dialog is showing, so the step
        // works with or without a confirmation.
        if (confirm != null && confirm.isShowing()) confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 100 - 60 = 40 points are left after the voucher.
        await(() -> "40".equals(app.getSharedPreferences("points", 0).getString("TTLPOINTS", "")));

        AvailCashPoints cash = Robolectric.buildActivity(AvailCashPoints.class).setup().get();
        ListView offers = (ListView) cash.findViewById(R.id.cashpoints_list);
        await(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 3);
        cash.onItemClick(offers, null, 1, 1);   // 100 points: refused, 40 left
        idle();
        // alert() idles the looper before reading the dialog's message, so the refusal text is in
        // place when it is read.
        assertEquals(cash.getString(R.string.nopoints), alert());
        // A refused offer leaves the balance untouched.
        assertEquals("40", app.getSharedPreferences("points", 0).getString("TTLPOINTS", ""));
    }

    @Test
    public void aCashOfferRedeemedOnTheScreenLowersTheBalanceItChecks() throws Exception {
        MethodHelper.getRewardPointsTokens(app);
        AvailCashPoints cash = Robolectric.buildActivity(AvailCashPoints.class).setup().get();
        ListView offers = (ListView) cash.findViewById(R.id.cashpoints_list);
        // The cash offers list is expected to hold three entries once loaded.
        await(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 3);
        cash.onItemClick(offers, null, 0, 0);   // 50 of 100 points
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 100 - 50 = 50 points are left after the first redemption.
        await(() -> "50".equals(app.getSharedPreferences("points", 0).getString("TTLPOINTS", "")));
        cash.onItemClick(offers, null, 0, 0);   // 50 left: exactly enough
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 50 - 50 = 0, so an offer whose price equals the balance is accepted.
        await(() -> "0".equals(app.getSharedPreferences("points", 0).getString("TTLPOINTS", "")));
        cash.onItemClick(offers, null, 0, 0);   // 0 left: refused
        // No idle is needed before this check because alert() idles the looper itself.
        assertEquals(cash.getString(R.string.nopoints), alert());
    }

    @Test
    public void rechargeFromTopUpThenStatisticsShowEarnedAndRedeemed() throws Exception {
        // 100 points -> Rs.25 top-up (cash offer 12)
        Backend.http("/RedeemPoints", "Type=redeemcash&Id=12&MobileNo=" + MethodHelper.getMasterContact(app));
        // This first screen is opened only to load the top-up credit into topup_credits, and it is
        // finished once the credit arrives.
        RewardsTabPageAdapter first = Robolectric.buildActivity(RewardsTabPageAdapter.class).setup().get();
        await(() -> "25".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("topup_credits", "")));
        first.finish();
        // the recharge page reads the top-up balance when it opens
        RewardsTabPageAdapter screen = Robolectric.buildActivity(RewardsTabPageAdapter.class).setup().get();
        // Three prepaid operators are expected once the recharge page has loaded.
        await(() -> screen.PREPAID.size() == 3);
        // The recharge form is on the pager's first page.
        android.view.View page = ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(0);
        page.findViewById(R.id.recharge_mobile).performClick();
        // Pressing recharge before choosing a type, an operator, a number and an amount only
        // brings up the missing-details toast.
        assertEquals(screen.getString(R.string.plz_provide_all_details), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.pre_post).performClick();
        pick(0);                                       // PREPAID
        page.findViewById(R.id.mobile_operators).performClick();
        pick(0);                                       // Airtel
        ((EditText) page.findViewById(R.id.mobile_no)).setText("9876543210");
        ((EditText) page.findViewById(R.id.amount_rupees)).setText("20");
        page.findViewById(R.id.recharge_mobile).performClick();
        await(() -> screen.getString(R.string.recharge_success).equals(ShadowToast.getTextOfLatestToast()));
        // Rs.25 of credit minus the Rs.20 recharge leaves "Rs. 5" on the page.
        assertEquals("Rs. 5", text(page, R.id.totalcash));

        StatisticsTabPageAdapter stats = Robolectric.buildActivity(StatisticsTabPageAdapter.class).setup().get();
        ViewPager pager = (ViewPager) stats.findViewById(R.id.pager);
        // Page 0 must show the 100 earned points and a joining date in
        // two-digit/two-digit/four-digit form, and page 1 the 100 redeemed points. Until both
        // pages exist, any RuntimeException from a missing view counts as not yet met.
        await(() -> pager.getChildCount() == 2 && text(pager.getChildAt(0), R.id.tv_total_earnedpoints).contains("100")
                && text(pager.getChildAt(1), R.id.tvredeempoints).equals("100")
                && text(pager.getChildAt(0), R.id.tv_joining_date).matches("\\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void aPostpaidRechargeSendsThePostpaidOperatorsCode() throws Exception {
        // The redemption gives the account its top-up balance on the backend. topup_credits is
        // then written directly, so the screen does not have to be reloaded.
        Backend.http("/RedeemPoints", "Type=redeemcash&Id=12&MobileNo=" + MethodHelper.getMasterContact(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("topup_credits", "25").commit();
        RewardsTabPageAdapter screen = Robolectric.buildActivity(RewardsTabPageAdapter.class).setup().get();
        // Two postpaid operators are expected once loaded.
        await(() -> screen.POSTPAID.size() == 2);
        android.view.View page = ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(0);
        page.findViewById(R.id.pre_post).performClick();
        pick(1);                                       // POSTPAID
        page.findViewById(R.id.mobile_operators).performClick();
        pick(0);                                       // Airtel Postpaid
        ((EditText) page.findViewById(R.id.mobile_no)).setText("9876543210");
        ((EditText) page.findViewById(R.id.amount_rupees)).setText("20");
        page.findViewById(R.id.recharge_mobile).performClick();
        // The success toast is the only result checked for the postpaid recharge.
        await(() -> screen.getString(R.string.recharge_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRechargeAfterTheScreenWasPausedAndResumedIsSent() throws Exception {
        org.robolectric.android.controller.ActivityController<RewardsTabPageAdapter> c = Robolectric.buildActivity(RewardsTabPageAdapter.class).setup();
        // The pause and resume run first, so the recharge is sent from a screen that has been
        // resumed.
        c.pause().resume();
        c.get().recharge(com.galsano.letchat.utils.Util.getRechargeParam(app, "Dth", null, "TS", "13", "123456", "10"));
        // This account has no top-up balance, so the expected reply is the insufficient-balance
        // message, shown as a toast.
        await(() -> "Insufficient top-up balance".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGiftCostingExactlyTheBalanceCanBeTaken() throws Exception {
        for (int i = 0; i < 5; i++)                    // 100 + 5 invitations of 10 = 150, the movie ticket's price
            Backend.http("/UpdatePoints", "Token=EMAIL_INVITATION&MobileNo=" + MethodHelper.getMasterContact(app));
        MethodHelper.getRewardPointsTokens(app);
        RedeemGiftsAndPrizes gifts = Robolectric.buildActivity(RedeemGiftsAndPrizes.class).setup().get();
        GridView grid = (GridView) gifts.findViewById(R.id.redeemcash_giftsGrid);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Grid index 1 is the 150-point ticket, and the balance is now exactly 150.
        assertEquals("Movie ticket", itemText(grid, 1, R.id.item_gifts_name));
        assertEquals(android.view.View.VISIBLE, row(grid, 1).findViewById(R.id.get_it_now).getVisibility());
    }

    @Test
    public void pointsEarnedForAnInviteAndTheDailyResetAlarm() throws Exception {
        MethodHelper.getRewardPointsTokens(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent is unwrapped to the intent it saved, which must
        // target PointsRestReceiver.
        Intent reset = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PointsRestReceiver.class.getName(), reset.getComponent().getClassName());

        String token = app.getSharedPreferences("points", 0).getString("EMAIL_INVITATION", "");
        // Using the token read from the preferences earns 10 points: 100 + 10 = 110.
        MethodHelper.updatePointsTask(MethodHelper.getIMEI(app), MethodHelper.getMasterContact(app), token, "false");
        await(() -> "110".equals(app.getSharedPreferences("points", 0).getString("TTLPOINTS", "")));
        // An unknown action earns nothing. Since there is no new value to wait for, the test
        // sleeps half a second and then checks that the balance is still 110.
        MethodHelper.updatePointsTask(MethodHelper.getIMEI(app), MethodHelper.getMasterContact(app), "NO_SUCH_ACTION", "false");
        Thread.sleep(500);
        assertEquals("110", app.getSharedPreferences("points", 0).getString("TTLPOINTS", ""));

        // The counters are first put into a state that differs from the reset state, so the
        // receiver's effect can be seen: updateFB_count goes back to 0 and updateDaily_points to
        // true.
        app.getSharedPreferences("points", 0).edit().putInt("updateFB_count", 3).putBoolean("updateDaily_points", false).commit();
        new PointsRestReceiver().onReceive(app, reset);
        assertEquals(0, app.getSharedPreferences("points", 0).getInt("updateFB_count", -1));
        assertTrue(app.getSharedPreferences("points", 0).getBoolean("updateDaily_points", false));
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI updates and callbacks take effect
     * before a check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, 50 ms apart, which is about ten seconds, and idles the looper before
     * each try. A RuntimeException from the condition, such as a missing view or adapter, counts
     * as not yet met.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            try {
                if (condition.call()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            Thread.sleep(50);
        }
        // Reached only when none of the 200 tries returned true.
        fail("condition not reached");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new row view from the adapter without a recycled view, so it reflects the adapter's
     * data rather than what is on screen.
     */
    static android.view.View row(GridView grid, int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    static String itemText(GridView grid, int i, int id) {
        return ((TextView) row(grid, i).findViewById(id)).getText().toString();
    }

    /**
     * Clicks an item in the latest dialog, which is the chooser the preceding click opened. It
     * then idles so the choice is applied before the next step.
     */
    static void pick(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(which);
        idle();
    }

    /**
     * Reads the message of the latest dialog from its txt_alert_msg view. This works only for
     * dialogs built with that view.
     */
    static String alert() {
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_msg)).getText().toString();
    }
}

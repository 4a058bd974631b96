/*
 * Walks the app from the welcome screen through mobile registration, SMS verification and profile
 * entry into the tabbed main screen, then opens its drawer, pressing each control with raw down
 * and up events at the centre of its visible part. touch(Activity, int) first settles the window
 * by running the main looper and drawing frames, checks the whole view tree, then passes the
 * control to touch(View). touch(View) relies on checkControl to find the control's rectangle in
 * the window and to prove, through the hit-test walk in target, that a touch there lands on the
 * control or inside it. check recurses over shown views and applies checkControl to clickable
 * views, edit fields and non-empty texts, while inScroller relaxes the fully-inside rule for views
 * in scrolling containers.
 */
package com.galsano.letchat;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.user.register.MobileRegistration;
import com.galsano.letchat.user.register.MobileVerfication;
import com.galsano.letchat.user.register.ProfileRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Random;

import static com.galsano.letchat.user.register.ProfileRegistrationTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in from the first screen on a phone of 360 x 740 dp, by touches at the controls' centres:
 * sign-in, the main screen's tabs and its drawer. On each screen every control and text is more than
 * 0 px each way and inside the window (or in a list, pager or scroll view that brings it in), and a
 * touch at a control's centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-hdpi")
public class ScreenWalkTest {

    @Test
    public void signInTabsAndDrawerByTouch() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity welcome = Robolectric.buildActivity(UandMeWelcomeScreen.class).setup().get();
        touch(welcome, R.id.terms_conditions);
        touch(welcome, R.id.continue_flash);

        // Each next screen is built from the intent the previous one started, so any extras that
        // screen passed on reach it.
        MobileRegistration reg = Robolectric.buildActivity(MobileRegistration.class, awaitStarted(welcome)).setup().get();
        // nextInt(90000000) gives 0 to 89999999, so the sum runs from 10000000 to 99999999 and the
        // number is 7 followed by eight digits, e.g. "712345678", fresh on each run.
        String number = "7" + (10000000 + new Random().nextInt(90000000));
        ((EditText) reg.findViewById(R.id.et_mobile_num)).setText(number);
        touch(reg, R.id.terms_conditions);
        touch(reg, R.id.next_btn);

        Intent verifying = awaitStarted(reg);
        assertEquals(MobileVerfication.class.getName(), verifying.getComponent().getClassName());
        MobileVerfication verify = Robolectric.buildActivity(MobileVerfication.class, verifying).setup().get();
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText(Backend.sms(number).getJSONObject(0).getString("text").replaceAll("\\D", ""));
        // The code typed above is the first SMS the backend holds for this number with every
        // non-digit removed, so "Code: 4821" becomes "4821".
        touch(verify, R.id.next_btn);

        ProfileRegistration profile = Robolectric.buildActivity(ProfileRegistration.class, awaitStarted(verify)).setup().get();
        ((EditText) profile.findViewById(R.id.name_edittext)).setText("Amina Rahimi");
        touch(profile, R.id.rb_chk_female);
        touch(profile, R.id.tv_profile_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 1 is February, which is why the field below
        // must read "10/02/1995".
        picker.getDatePicker().updateDate(1995, 1, 10);
        // touch(View) dispatches through the button's root view, which here is the dialog's
        // window, not the activity's.
        touch(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("10/02/1995", ((TextView) profile.findViewById(R.id.tv_profile_dob)).getText().toString());
        touch(profile, R.id.finish_button);

        Intent mainScreen = awaitStarted(profile);
        assertEquals(AppmainTabpager.class.getName(), mainScreen.getComponent().getClassName());
        AppmainTabpager main = Robolectric.buildActivity(AppmainTabpager.class, mainScreen).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // The tab views sit inside the first child of the tabs view; tab i is expected to select
        // pager page i.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        // Each pass asserts the pager followed the touch, waits for the page scroll to finish,
        // then checks what the new page shows.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            touch(tabs.getChildAt(i));
            assertEquals(i, pager.getCurrentItem());
            settle(main);
            check(main.getWindow().getDecorView());
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // settle lets the drawer's slide run to its end; without it isDrawerOpen could still be
        // false mid-animation.
        touch(navigationButton(main));
        settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Only the drawer's list is checked here, since the drawer now lies over the page.
        check(main.findViewById(R.id.slidelist_drawer));
    }

    /** Checks the screen, then touches the view at its centre, down and up, through the window. */
    static void touch(Activity a, int id) {
        // Settling first lets layout and scrolling finish, so sizes and positions are final;
        // before that a view could still be 0 px or half scrolled in.
        settle(a);
        check(a.getWindow().getDecorView());
        touch(a.findViewById(id));
    }

    static void touch(View v) {
        // checkControl returns null for a view scrolled out of its list, and such a view cannot be
        // touched, hence the assertion.
        Rect r = checkControl(v);
        assertTrue(name(v) + " is off the screen", r != null);
        View root = v.getRootView();
        // Down and up share the down time t, with the up 50 ms later at the same point;
        // dispatching from the root makes the normal hit test decide who receives them, so a
        // covering view would take the touch.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // The view posts its click on ACTION_UP, so the looper has to run before the click handler
        // and anything it starts has happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The navigation button is taken to be the toolbar's first ImageButton child; fail throws, so
     * the final return null is never reached.
     */
    static View navigationButton(Activity a) {
        android.support.v7.widget.Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return toolbar.getChildAt(i);
        fail("no navigation button");
        return null;
    }

    /** Runs the main thread for a second; the frames drawn meanwhile finish the pager's and the drawer's scrolling. */
    static void settle(Activity a) {
        View root = a.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the window must already be laid
        // out; one bitmap is reused for every frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten rounds of 100 ms give one second of looper time, and drawing each frame lets views
        // advance their scrolling.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(frame);
        }
    }

    /** Every control and text shown under the view. */
    static void check(View v) {
        // isShown is false under any hidden ancestor, so a hidden subtree is skipped whole.
        if (!v.isShown()) return;
        // && binds tighter than ||, so a TextView is checked only when it holds text, while
        // clickable views and edit fields are checked even when empty.
        if (v.isClickable() || v instanceof EditText || v instanceof TextView && ((TextView) v).length() > 0) checkControl(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i));
    }

    /** The part of the view inside the window, null when its list has scrolled it out. */
    static Rect checkControl(View v) {
        String name = name(v);
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        Rect r = new Rect();
        View root = v.getRootView();
        // getGlobalVisibleRect yields the unclipped part in root coordinates, and intersect trims
        // it to the window; seen is false when nothing of the view is left.
        boolean seen = v.getGlobalVisibleRect(r) && r.intersect(0, 0, root.getWidth(), root.getHeight());
        if (!inScroller(v)) {
            // Outside scrollers the visible part must equal the whole view: a 100 x 40 button with
            // 10 px cut off gives 100 x 30 and fails.
            assertTrue(name + " is off the screen", seen && r.width() == v.getWidth() && r.height() == v.getHeight());
        } else if (!seen) {
            return null;                                      // scrolled out of its list: the list brings it in
        }
        // Plain texts only need to be on screen; only views that take touches go on to the hit
        // test.
        if (!v.isClickable() && !(v instanceof EditText)) return r;
        // The touch at the rectangle's centre must land on v or on a view inside it; walking up
        // from the target without meeting v reaches null and fails, naming the view in front or
        // "nothing".
        View target = target(root, r.centerX(), r.centerY());
        for (View u = target; u != v; u = u.getParent() instanceof View ? (View) u.getParent() : null)
            if (u == null) fail(name + " is covered by " + (target == null ? "nothing" : name(target)));
        return r;
    }

    /** The view that a touch at this window point goes to: the front-most one under it that takes touches. */
    static View target(View v, int x, int y) {
        Rect r = new Rect();
        // Only VISIBLE views whose visible rectangle holds the point can receive the touch.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View t = target(((ViewGroup) v).getChildAt(i), x, y);
                if (t != null) return t;
            }
        // A view that neither clicks nor scrolls nor slides passes the touch on: null lets the
        // caller try earlier siblings and then the parent itself.
        return v.isClickable() || v.isLongClickable() || v instanceof AbsListView || v instanceof ScrollView
                || v instanceof DrawerLayout ? v : null;
    }

    static boolean inScroller(View v) {
        // Every ancestor up to the root is tested, so a view nested deep inside a list row still
        // counts as scrolled.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView || p instanceof ViewPager
                    || p instanceof android.support.v7.widget.RecyclerView || p instanceof android.support.v4.widget.NestedScrollView) return true;
        return false;
    }

    static String name(View v) {
        // For example a button with id next_btn and text Next is named next_btn Button "Next"; a
        // view without an id gets just its class name.
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + " ";
        return id + v.getClass().getSimpleName() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }
}

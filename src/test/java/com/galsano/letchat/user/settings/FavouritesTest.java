package com.galsano.letchat.user.settings;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.services.MakeFavouriteService;
import com.galsano.letchat.syncontacts.NewMobileContactService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A LetChat friend made a favourite on the Favourites screen (AddFavorites), removed by a long press, kept by a contact sync; a tap on the name opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    /** The row that shows this name (the whole screen laid out as a phone shows it; the name drawn, not squeezed to nothing). */
    public static View row(ListView list, String name) {
        View screen = list.getRootView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.username);
            if (n != null && name.contentEquals(n.getText()) && n.getWidth() > 0) return list.getChildAt(i);
        }
        return null;
    }

    /** The button of the row with this word (the rows give their buttons the row position as id). */
    public static Button button(View v, String word) {
        if (v instanceof Button && word.contentEquals(((Button) v).getText()) && v.getVisibility() == View.VISIBLE) return (Button) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            Button b = button(((android.view.ViewGroup) v).getChildAt(i), word);
            if (b != null) return b;
        }
        return null;
    }

    /** Runs the service the screen started (MakeFavouriteService, AddFavorites) as Android would. */
    static void runStartedService(Favourites screen) {
        Intent started = shadowOf(screen).getNextStartedService();
        while (!MakeFavouriteService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(screen).getNextStartedService();   // the services the phone started before (contact sync...)
        }
        Robolectric.buildIntentService(MakeFavouriteService.class, started).create().handleIntent();
    }

    @Test
    public void favouriteAddedThenRemoved() throws Exception {
        String bob = People.other("Bob");
        People.inPhoneBook(bob, "Bob Builder");
        People.me("Amina");
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        Favourites screen = Robolectric.buildActivity(Favourites.class).setup().get();
        UandMeDbHelper db = UandMeApplication.getDBInstance(screen);
        ListView list = screen.findViewById(R.id.lv_ptr);
        People.await(() -> row(list, "Bob Builder") != null);

        button(row(list, "Bob Builder"), "Favourite").performClick();
        runStartedService(screen);
        People.await(() -> "Bob Builder added as favorite".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(db.isFavFrnd(bob));
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        assertTrue("a contact sync keeps the mark", db.isFavFrnd(bob));

        People.await(() -> row(list, "Bob Builder") != null && button(row(list, "Bob Builder"), "Favourite") == null);
        row(list, "Bob Builder").performLongClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals("Remove Favourite", ((TextView) remove.findViewById(R.id.user_name)).getText().toString());
        remove.findViewById(R.id.user_name).performClick();
        runStartedService(screen);
        People.await(() -> "Bob Builder removed from favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(db.isFavFrnd(bob));

        // A tap on the name (the nearest view that takes taps gets it) asks the main screen (by its broadcast)
        // to open the chat, in place of any chat open.
        org.robolectric.android.controller.ActivityController<com.galsano.letchat.fragment.AppmainTabpager> main =
                Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup();
        View name = row(list, "Bob Builder").findViewById(R.id.username);
        while (!name.isClickable()) name = (View) name.getParent();
        name.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        assertEquals(com.galsano.letchat.ChatScreenActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getStringExtra("contactNumber"));
        assertTrue((chat.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The Invite tab lists the contacts not on the app; the one ticked is sent the invitation by SMS. */
    @Test
    public void inviteTabSendsTheInvitationBySms() throws Exception {
        String dora = People.newNumber();
        People.inPhoneBook(dora, "Dora Invitee");
        People.me("Amina");
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();
        Favourites screen = Robolectric.buildActivity(Favourites.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_ptr);
        screen.findViewById(R.id.textView_invite).performClick();
        People.await(() -> row(list, "Dora Invitee") != null);

        View name = row(list, "Dora Invitee").findViewById(R.id.username);
        while (!name.isClickable()) name = (View) name.getParent();
        name.performClick();
        shadowOf(screen).clickMenuItem(R.id.action_tick);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getDataString(), sms.getDataString().startsWith("sms:") && sms.getDataString().endsWith(dora));
    }
}

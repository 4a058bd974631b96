package com.galsano.letchat.groupchat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new group's members are picked from the friends list; going on with nobody picked is refused. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTabPageTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    private org.robolectric.android.controller.ActivityController<AppmainTabpager> main;

    /** The picker is opened over the main screen (single); it goes before the next test opens its own. */
    @org.junit.After
    public void close() {
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void pickedFriendGoesOnToTheGroupNameNobodyPickedRefused() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String bob = People.other("Tahir", MethodHelper.getMasterContact(app));
        People.friend(UandMeApplication.getDBInstance(app), "Tahir", bob);
        main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ShadowLooper.idleMainLooper();
        GroupChatTabPage picker = Robolectric.buildActivity(GroupChatTabPage.class).setup().get();
        ShadowLooper.idleMainLooper();

        picker.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.selectonecontact), ShadowToast.getTextOfLatestToast());

        People.pick((RecyclerView) picker.findViewById(R.id.forward_list), "Tahir");
        picker.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = People.next(picker);
        assertEquals(CreateGroupName.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("numbers") + " / " + bob, next.getStringExtra("numbers").contains(bob));
    }

    /** A user whose company e-mail is verified picks a friend on the Friends tab and a coworker on the Coworker tab: both go on. */
    @Test
    public void coworkerUserPicksAFriendAndACoworker() throws Exception {
        People.me("Nadia");
        Application app = RuntimeEnvironment.getApplication();
        MethodHelper.saveMasterCmpyMail(app, "nadia@acme.example");
        MethodHelper.saveCoworkerVisibility(app, "true");
        String friend = People.other("Farida", MethodHelper.getMasterContact(app)), coworker = People.other("Omid");
        People.friend(UandMeApplication.getDBInstance(app), "Farida", friend);
        People.friend(UandMeApplication.getDBInstance(app), "Omid", coworker);
        UandMeApplication.getDBInstance(app).updateContactIsCoworker(coworker, true);
        main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ShadowLooper.idleMainLooper();
        GroupChatTabPage picker = Robolectric.buildActivity(GroupChatTabPage.class).setup().get();
        ShadowLooper.idleMainLooper();

        View coworkerTab = null;
        for (android.support.v4.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof CreateGroupAcivity) People.pick((RecyclerView) f.getView().findViewById(R.id.forward_list), "Farida");
            if (f instanceof CoworkersGroupChat) coworkerTab = f.getView();
        }
        People.pick((RecyclerView) coworkerTab.findViewById(R.id.forward_list), "Omid");
        coworkerTab.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();

        String numbers = People.next(picker).getStringExtra("numbers");
        assertTrue(numbers, numbers.contains(friend) && numbers.contains(coworker));
    }

    /** A friend with a recent chat is listed once by Create group, in Recent Chats only. */
    @Test
    public void friendWithARecentChatListedOnce() throws Exception {
        People.me("Rosa");
        Application app = RuntimeEnvironment.getApplication();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        String rashid = People.other("Rashid", MethodHelper.getMasterContact(app));
        People.friend(db, "Rashid", rashid);
        db.insertChat(new ChatData(1, "35" + rashid + "/" + rashid, "Lunch at one?", "2026-12-17 09:37:00", "CHAT_SINGLE",
                "text", 0, 0, 0, 0, 0L, "RECEIVED", "", "", "", 0L, 0, "", false));
        main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ShadowLooper.idleMainLooper();
        GroupChatTabPage picker = Robolectric.buildActivity(GroupChatTabPage.class).setup().get();
        ShadowLooper.idleMainLooper();

        List<String> shown = People.shown((RecyclerView) picker.findViewById(R.id.forward_list), "Recent Chats|Rashid");
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Rashid"));
        assertTrue(shown.toString(), shown.contains("Recent Chats") && shown.indexOf("Recent Chats") < shown.indexOf("Rashid"));
    }

    /** Add participants (as the group's info screen opens it): neither tab offers the group's member again. */
    @Test
    public void addParticipantsLeavesOutTheMembersOnBothTabs() throws Exception {
        People.me("Nadia");
        Application app = RuntimeEnvironment.getApplication();
        MethodHelper.saveMasterCmpyMail(app, "nadia@acme.example");
        MethodHelper.saveCoworkerVisibility(app, "true");
        String omar = People.newNumber(), lena = People.newNumber();
        for (String[] coworker : new String[][]{{"Omar " + omar, omar}, {"Lena " + lena, lena}}) {
            People.friend(UandMeApplication.getDBInstance(app), coworker[0], coworker[1]);
            UandMeApplication.getDBInstance(app).updateContactIsCoworker(coworker[1], true);
        }
        main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ShadowLooper.idleMainLooper();
        Intent add = new Intent(app, GroupChatTabPage.class).putExtra("groupname", "Harbour desk").putExtra("groupid", "101")
                .putExtra("update_contacts", MethodHelper.getMasterContact(app) + "," + omar);
        GroupChatTabPage picker = Robolectric.buildActivity(GroupChatTabPage.class, add).setup().get();
        ShadowLooper.idleMainLooper();

        List<String> shown = new ArrayList<>();     // each tab's Omar and Lena (the database keeps other tests' people)
        for (android.support.v4.app.Fragment tab : picker.getSupportFragmentManager().getFragments())
            for (String name : People.shown((RecyclerView) tab.getView().findViewById(R.id.forward_list), "Omar " + omar + "|Lena " + lena))
                shown.add(tab.getClass().getSimpleName() + ": " + name);
        assertEquals(Arrays.asList("CreateGroupAcivity: Lena " + lena, "CoworkersGroupChat: Lena " + lena), shown);
    }

    /** Select all ticks every friend, who go on to the group's name; a second tap clears them all. */
    @Test
    public void selectAllTicksEveryFriendAndClearsThem() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String bob = People.other("Bob", MethodHelper.getMasterContact(app)), carl = People.other("Carl");
        People.friend(UandMeApplication.getDBInstance(app), "Bob", bob);
        People.friend(UandMeApplication.getDBInstance(app), "Carl", carl);
        main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ShadowLooper.idleMainLooper();
        GroupChatTabPage picker = Robolectric.buildActivity(GroupChatTabPage.class).setup().get();
        ShadowLooper.idleMainLooper();

        picker.findViewById(R.id.forward_select_all).performClick();
        assertTrue(((android.widget.CheckBox) picker.findViewById(R.id.forward_itemCheckBox_sms)).isChecked());
        picker.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        String numbers = People.next(picker).getStringExtra("numbers");
        assertTrue(numbers, numbers.contains(bob) && numbers.contains(carl));

        picker.findViewById(R.id.forward_selectall).performClick();
        picker.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.selectonecontact), ShadowToast.getTextOfLatestToast());
    }
}

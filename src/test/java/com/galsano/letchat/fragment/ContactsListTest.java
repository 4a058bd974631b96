/*
 * Drives the new-chat contacts screen under Robolectric, against a backend that is brought up
 * before each test. Phone-book entries are first synced into the app's database by running the
 * contact-sync intent service, and then the screen is built and its list is read back by display
 * name. One test searches, taps a contact, and checks both the chat intent that is started and
 * that the screen finishes. The other stores a notification and checks that tapping its row starts
 * the main screen. People is reset in setup, so every test starts from a fresh phone book.
 */
package com.galsano.letchat.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.syncontacts.NewMobileContactService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new-chat list shows the contacts on the app; search narrows it; picking one opens the chat with them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {

    @Before
    public void setUp() throws Exception {
        // Grants the phone, contacts, SMS and storage permissions before any component is built,
        // so the sync service and the screen run with them already in place.
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    /**
     * Forces a measure and layout at a fixed 480 by 2000 pixel size so the RecyclerView creates
     * and binds its child views; without a layout pass it has no children to read. Only rows with
     * a visible username view are collected, so rows without a name are skipped.
     */
    static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.username);
            if (name != null && name.getVisibility() == View.VISIBLE) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void listSearchAndPickOpensTheChat() throws Exception {
        String bob = People.other("Bob");
        String carl = People.other("Carl");
        People.inPhoneBook(bob, "Bob Builder");
        People.inPhoneBook(carl, "Carl Cook");
        People.me("Amina");
        // Runs the sync service synchronously, so both phone-book entries are in the database
        // before the screen queries it.
        Robolectric.buildIntentService(NewMobileContactService.class, new Intent()).create().handleIntent();

        ContactsTabPageFragment screen = Robolectric.buildActivity(ContactsTabPageFragment.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lv_ptr);
        // The list fills asynchronously, so the test polls until both names are shown instead of
        // reading it once.
        People.await(() -> names(list).contains("Bob Builder") && names(list).contains("Carl Cook"));

        android.view.MenuItem search = ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        assertTrue(search.expandActionView());   // the bar's Search opens its box
        ((EditText) search.getActionView().findViewById(R.id.ed_search)).setText("carl");
        // Waits for the filter to narrow the list to exactly one name; the lowercase query "carl"
        // must still match the capitalised display name.
        People.await(() -> names(list).equals(java.util.Collections.singletonList("Carl Cook")));

        // Lays the list out again so the children match the filtered adapter before one of them is
        // clicked.
        names(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.username);
            if (name != null && name.getText().toString().equals("Carl Cook")) {
                list.getChildAt(i).findViewById(R.id.parent_layout).performClick();
            }
        }
        // The started intent must target the main tab pager and carry the picked number and the
        // single-chat type, and the picker must finish itself.
        Intent chat = People.next(screen);
        assertEquals(AppmainTabpager.class.getName(), chat.getComponent().getClassName());
        assertEquals(carl, chat.getStringExtra("contactNumber"));
        assertEquals(ChatType.CHAT_SINGLE.toString(), chat.getStringExtra("chatType"));
        assertTrue(screen.isFinishing());
    }

    /** A notice of the service for a chat, listed above the contacts (category Friends), opens the chats (the main screen). */
    @Test
    public void singleChatNoticeOpensTheChats() throws Exception {
        People.me("Amina");
        // Stores a notification whose navigation is "Single Chat"; its id is built from a fresh
        // number, so each run gets a new id.
        com.galsano.letchat.UandMeApplication.getDBInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .insertNotification("n" + People.newNumber(), "Friends", "Say hello", "Bob is here", "", "Single Chat");
        ContactsTabPageFragment screen = Robolectric.buildActivity(ContactsTabPageFragment.class).setup().get();
        // The notice row exists only once the stored notification has loaded, hence the wait
        // before clicking it.
        People.await(() -> screen.findViewById(R.id.llmain) != null);
        screen.findViewById(R.id.llmain).performClick();
        assertEquals(AppmainTabpager.class.getName(), People.next(screen).getComponent().getClassName());
    }
}

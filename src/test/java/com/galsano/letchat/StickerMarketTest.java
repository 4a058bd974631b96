package com.galsano.letchat;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.CategoryData;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker market (the drawer's "Sticker Market") lists the server's packs, downloads a free one (then in the chat's sticker menu), refuses a paid one, and the menus choose and remove packs. */
@RunWith(RobolectricTestRunner.class)
public class StickerMarketTest {

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** The screens a test opened are closed after it (the app counts the screens in front). */
    private <T extends android.app.Activity> T open(org.robolectric.android.controller.ActivityController<T> screen) {
        opened.add(screen);
        return screen.get();
    }

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the app itself
            }
        }
    }


    private static CategoryData category(UandMeDbHelper db, int id) {
        for (CategoryData c : db.getAllShopingCategories()) if (c.getId() == id) return c;
        return null;
    }

    /** The market fetches the packs and a tap on one opens its details; returns that intent. */
    private Intent openPack(String name) throws Exception {
        StickerMarket market = open(Robolectric.buildActivity(StickerMarket.class).setup());
        final ListView list = (ListView) market.findViewById(R.id.stickers_list);
        People.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        for (int position = 0; position < 3; position++) {
            TextView row = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.sticker_name);
            if (name.equals(row.getText().toString())) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            }
        }
        Intent details = People.next(market);
        assertEquals(StickerMarketDetailsNew.class.getName(), details.getComponent().getClassName());
        assertEquals(name, details.getStringExtra("CName"));
        return details;
    }

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    @Test
    public void freePackDownloadsAndShowsInTheMenusPaidPackIsRefused() throws Exception {
        People.me("Ann");
        final UandMeDbHelper db = UandMeApplication.getDBInstance(org.robolectric.RuntimeEnvironment.getApplication());

        // The free pack "Animals" downloads: the category is marked and its sticker files arrive.
        Intent animals = openPack("Animals");
        assertEquals(2, animals.getIntExtra("CId", -1));
        StickerMarketDetailsNew details = open(Robolectric.buildActivity(StickerMarketDetailsNew.class, animals).setup());
        Button download = (Button) details.findViewById(R.id.download_button);
        assertEquals("Download", download.getText().toString());
        download.performClick();
        final File sticker = new File(MethodHelper.getRootPath(details), "STICKER_FILES/2_1.png");
        People.await(() -> "true".equals(category(db, 2).getDownloadValue()) && sticker.length() > 0);
        assertTrue(details.isFinishing());

        // The chat's sticker menu (menu Attach, kind Stickers) holds Smileys and Animals; a tapped sticker is sent.
        String bob = "350000000000002/5550002";
        open(Robolectric.buildActivity(com.galsano.letchat.fragment.AppmainTabpager.class).setup());   // the rows' host
        ChatScreenActivity chat = open(Robolectric.buildActivity(ChatScreenActivity.class, new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), ChatScreenActivity.class).putExtra("contactNumber", bob)
                .putExtra("contactName", "Bob")).setup());
        shadowOf(chat).clickMenuItem(R.id.action_attach);
        chat.onItemClick(null, null, 9, 9);
        android.widget.GridView menu = (android.widget.GridView) ((android.view.ViewGroup) chat.findViewById(R.id.attach_container)).getChildAt(0);
        assertEquals(8, menu.getAdapter().getCount());
        menu.getAdapter().getView(0, null, menu).performClick();
        com.galsano.letchat.model.ChatData sent = db.getChatsByContact(bob).get(db.getChatsByContact(bob).size() - 1);
        assertEquals("sticker", sent.getMediaType());
        assertEquals("STICKER_FILES/1_1.png", sent.getMessage());

        // The paid pack "Gold" offers Buy; a tap downloads nothing (the purchase stays unpaid).
        Intent gold = openPack("Gold");
        assertEquals("paid", gold.getStringExtra("money"));
        StickerMarketDetailsNew paid = open(Robolectric.buildActivity(StickerMarketDetailsNew.class, gold).setup());
        Button buy = (Button) paid.findViewById(R.id.download_button);
        assertEquals("Buy", buy.getText().toString());
        buy.performClick();
        Thread.sleep(500);
        assertFalse(paid.isFinishing());
        assertEquals("false", category(db, 3).getDownloadValue());

        // The menu settings list the downloaded packs (Smileys, the default, and Animals);
        // unticking Animals hides it from the menu.
        StickersMenuSettings settings = open(Robolectric.buildActivity(StickersMenuSettings.class).setup());
        LinearLayout rows = (LinearLayout) settings.findViewById(R.id.stickers_menu_layout);
        assertEquals(2, rows.getChildCount());
        CheckBox shown = (CheckBox) rows.getChildAt(1).findViewById(R.id.item_checkbox);
        assertTrue(shown.isChecked());
        rows.getChildAt(0).performClick();                 // the default Smileys has no box: taps keep it shown
        rows.getChildAt(0).performClick();
        assertEquals("true", category(db, 1).getCheckValue());
        rows.getChildAt(1).performClick();
        assertEquals("false", category(db, 2).getCheckValue());
        chat.onItemClick(null, null, 9, 9);
        menu = (android.widget.GridView) ((android.view.ViewGroup) chat.findViewById(R.id.attach_container)).getChildAt(0);
        assertEquals(4, menu.getAdapter().getCount());   // Smileys alone

        // Removing Animals takes it off the downloaded packs; there are no purchases.
        StickersCustomMenu custom = open(Robolectric.buildActivity(StickersCustomMenu.class).setup());
        ListView packs = (ListView) custom.findViewById(R.id.custom_listView);
        // The list shows the default Smileys first; each row's remove button takes its position as id.
        packs.getAdapter().getView(1, null, packs).findViewById(1).performClick();
        assertEquals("false", category(db, 2).getDownloadValue());
        StickersPurchasedMenu purchased = open(Robolectric.buildActivity(StickersPurchasedMenu.class).setup());
        assertEquals(android.view.View.VISIBLE, purchased.findViewById(R.id.empty_textView).getVisibility());
    }
}

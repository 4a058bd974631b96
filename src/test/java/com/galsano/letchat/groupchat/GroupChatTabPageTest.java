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
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.MethodHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job D2: the new group's members are picked from the friends list; going on with nobody picked is refused. */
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
        UandMeApplication.getDBInstance(app).insertContact(new ContactData(0, "Tahir", bob, "", "91", "", "",
                "35" + bob + "/" + bob, 0, "", "", ContactStatus.ADDED.toString(), "", "", "91" + bob, "on", "on",
                "on", "on", "ANDROID", 0, "on"));
        main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        ShadowLooper.idleMainLooper();
        GroupChatTabPage picker = Robolectric.buildActivity(GroupChatTabPage.class).setup().get();
        ShadowLooper.idleMainLooper();

        picker.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.selectonecontact), ShadowToast.getTextOfLatestToast());

        RecyclerView friends = (RecyclerView) picker.findViewById(R.id.forward_list);
        friends.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        friends.layout(0, 0, 480, 4000);
        for (int i = 0; i < friends.getChildCount(); i++) {
            View person = friends.getChildAt(i).findViewById(R.id.mainlayout);
            if (person.getVisibility() == View.VISIBLE && "Tahir".equals(((android.widget.TextView) person
                    .findViewById(R.id.tv_groupuser_title)).getText().toString())) person.performClick();
        }
        picker.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = People.next(picker);
        assertEquals(CreateGroupName.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("numbers") + " / " + bob, next.getStringExtra("numbers").contains(bob));
    }
}

package com.galsano.letchat.groupchat;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Groups tab's left-groups button lists a group this user left (GetLeftGroups), and the tab's own list no longer does. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatImageActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        People.reset();
    }

    @Test
    public void leftGroupsButtonListsTheGroupLeft() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        String bob = People.other("Bob", me);
        String gid = new JSONObject(Backend.http("/CreateGroup", "MobileNo=" + bob + "&GroupName=Picnic&ContactsList=" + me)).getString("GroupId");
        Backend.http("/UpdateGroupJoinStatus", "ContactNumber=" + me + "&GroupId=" + gid + "&JoinStatus=UNJOINED");

        ActivityController<AppmainTabpager> main = Robolectric.buildActivity(AppmainTabpager.class).setup();
        main.get().findViewById(R.id.left_groupfab).performClick();
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.gv_pics);
        People.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Picnic", ((TextView) list.getChildAt(0).findViewById(R.id.tv_groupname)).getText().toString());
        for (GroupData g : UandMeApplication.getDBInstance(app).getAllInvolvedGroups()) assertTrue(!gid.equals(g.getGroupid()));
        main.pause().stop().destroy();
    }
}

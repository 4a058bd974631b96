package com.galsano.letchat.groupchat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galsano.letchat.Backend;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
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

import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;

/** The group chat's title opens the group info, where the admin renames the group; an empty name sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.broker();
        People.reset();
    }

    @Test
    public void titleOpensGroupInfoRenameReachesBackendEmptyNameIgnored() throws Exception {
        People.me("Amina");
        Application app = RuntimeEnvironment.getApplication();
        String me = MethodHelper.getMasterContact(app);
        String bob = People.other("Bob", me);
        LinkedHashSet<String> chosen = new LinkedHashSet<String>(java.util.Arrays.asList(me, bob));
        CreateGroupName create = Robolectric.buildActivity(CreateGroupName.class, new Intent(app, CreateGroupName.class)
                .putExtra("selectedContactNumbers", chosen).putExtra("numbers", me + "," + bob)).setup().get();
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Hike");
        create.findViewById(R.id.fab).performClick();
        UandMeDbHelper db = UandMeApplication.getDBInstance(app);
        String[] hike = new String[1];
        for (int wait = 0; wait < 3 && hike[0] == null; wait++) {  // the app's queued start-up tasks go first
            try {
                People.await(() -> {
                    for (GroupData g : db.getAllInvolvedGroups()) if ("Hike".equals(g.getGroupname())) hike[0] = g.getGroupid();
                    return hike[0] != null;
                });
            } catch (AssertionError slow) {
                // waits again
            }
        }
        String gid = hike[0];

        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class,
                new Intent(app, ChatScreenActivity.class).putExtra("contactNumber", gid).putExtra("contactName", "Hike")
                        .putExtra("chatType", ChatType.CHAT_GROUP.toString())).setup();
        chat.get().findViewById(R.id.toolbar).performClick();
        Intent next = People.next(chat.get());
        assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, next).setup().get();

        info.findViewById(R.id.iv_ed_group_name).performClick();
        ((EditText) info.findViewById(R.id.ed_grp_name)).setText("  ");
        info.findViewById(R.id.iv_ed_group_name).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Hike", db.getGroupByGroupId(gid).getGroupname());
        info.findViewById(R.id.iv_ed_group_name).performClick();
        ((EditText) info.findViewById(R.id.ed_grp_name)).setText("Beach hike");
        info.findViewById(R.id.iv_ed_group_name).performClick();
        for (int wait = 0; wait < 3 && !"Beach hike".equals(db.getGroupByGroupId(gid).getGroupname()); wait++) {
            try {
                People.await(() -> "Beach hike".equals(db.getGroupByGroupId(gid).getGroupname()));
            } catch (AssertionError slow) {
                // waits again
            }
        }
        assertEquals("Beach hike", new JSONObject(Backend.http("/GetGroupInfo", "MobileNo=" + me + "&GroupId=" + gid))
                .getString("GROUP_NAME"));
        chat.pause().stop().destroy();
    }
}

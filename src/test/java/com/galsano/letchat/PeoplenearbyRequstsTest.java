/*
 * Checks PeoplenearbyRequsts, which lists the stored nearby invitations of the type given in its
 * "type" extra. stored writes rows straight into the local database, each screen is built over
 * them, and row lays out the list to reach one row's views. Only the unblock needs the backend
 * that Backend.up starts.
 */
package com.galsano.letchat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsano.letchat.model.Nearbybean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The answered and sent nearby invitations; a blocked sender can be unblocked, and stays listed when the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class PeoplenearbyRequstsTest {

    /**
     * Inserts one invitation record. id serves as the request id and, after "70000", as the phone
     * number, so each record has its own number.
     */
    private static void stored(String name, String status, String type, String id) {
        Nearbybean b = new Nearbybean();
        b.setUserName(name);
        b.setAge("30");
        b.setGender("Male");
        b.setMobileNo("70000" + id);
        b.setProfilePic("");
        b.setReqStatus(status);
        b.setReqType(type);
        b.setReqId(id);
        UandMeApplication.getDBInstance(RuntimeEnvironment.getApplication()).insertNearbyReqStatus(b);
    }

    /**
     * Exact 480×800 measure specs give the list a real size, so layout binds the visible rows;
     * findViewByPosition returns null for a position that is not laid out.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(i);
    }

    @Test
    public void listsStatesAndUnblockRefusedKeepsTheRow() throws Exception {
        Backend.up();
        // Three sent records and two received ones; the sent screen must show only the first
        // three.
        stored("Ben", "sent", "sent", "1");
        stored("Cleo", "Reject", "sent", "2");
        stored("Fay", "Accept", "sent", "5");
        stored("Dan", "Block", "Receive", "3");
        stored("Eve", "Reject", "Receive", "4");

        PeoplenearbyRequsts sent = Robolectric.buildActivity(PeoplenearbyRequsts.class,
                new Intent(RuntimeEnvironment.getApplication(), PeoplenearbyRequsts.class).putExtra("type", "sent")).setup().get();
        RecyclerView list = sent.findViewById(R.id.nearby_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows come newest insert first: Fay, Cleo, then Ben. The stored statuses "Accept",
        // "Reject" and "sent" show as Accepted, Rejected and Pending.
        assertEquals("Accepted", ((TextView) row(list, 0).findViewById(R.id.satus)).getText().toString());
        assertEquals("Rejected", ((TextView) row(list, 1).findViewById(R.id.satus)).getText().toString());
        assertEquals("Pending", ((TextView) row(list, 2).findViewById(R.id.satus)).getText().toString());

        PeoplenearbyRequsts got = Robolectric.buildActivity(PeoplenearbyRequsts.class,
                new Intent(RuntimeEnvironment.getApplication(), PeoplenearbyRequsts.class).putExtra("type", "Receive")).setup().get();
        list = got.findViewById(R.id.nearby_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Eve's rejected invitation, inserted after Dan's, is row 0 and shows its status.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.satus).getVisibility());
        View dan = row(list, 1);
        assertEquals("Dan", ((TextView) dan.findViewById(R.id.username)).getText().toString());
        // The blocked sender's row offers the unblock button.
        assertEquals(View.VISIBLE, dan.findViewById(R.id.invite).getVisibility());

        dan.findViewById(R.id.invite).performClick();
        // Unblocking asks for confirmation first; ok_forward confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.ok_forward).performClick();
        // About five seconds in 50 ms steps, idling the main looper each time so any callback the
        // backend's reply posts there gets to run.
        for (int i = 0; i < 100; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        // this phone's user is unknown to the backend: the unblock is refused and the invitation stays
        assertFalse(got.isFinishing());
        // The received record with request id "3" is still stored.
        assertNotNull(UandMeApplication.getDBInstance(got).getReceivedNearbyReqbyId("3"));
    }
}

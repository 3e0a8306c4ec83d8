/*
 * Tests the leave hub LeaveAtten, using home to log in and run the home screen that stores what
 * the hub reads. assertOpens taps a tile and checks the class of the activity started next. An
 * employee sees a welcome line and four tiles, with the card cv123 hidden; a head sees that card
 * and its two approval tiles. The last test stores a password that does not match and checks that
 * the pending-leaves button sends the user to Login without fetching anything.
 */
package com.pelrino.ams.leave;

import static com.pelrino.ams.TestSupport.home;
import static com.pelrino.ams.leave.LeaveSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pelrino.ams.Approve_CancelRequest;
import com.pelrino.ams.Login;
import com.pelrino.ams.R;
import com.pelrino.ams.common.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The leave hub. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAttenTest extends LeaveSteps {

    /**
     * Each call takes one started intent off the queue, so tiles are checked one tap at a time.
     */
    private static void assertOpens(Activity hub, int tile, Class<?> screen) {
        hub.findViewById(tile).performClick();
        assertEquals(screen.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void employeeTilesOpenTheirScreensWithoutHeadCard() {
        home("E101");
        LeaveAtten hub = start(LeaveAtten.class);
        assertEquals("Welcome Asha Rao", ((TextView) hub.findViewById(R.id.main)).getText().toString());
        // For E101 the card holding the approval tiles is GONE.
        assertEquals(View.GONE, hub.findViewById(R.id.cv123).getVisibility());
        assertOpens(hub, R.id.reqLeave, Leave_Requset.class);
        assertOpens(hub, R.id.ApplLeave, Leave_Apply.class);
        assertOpens(hub, R.id.BalLeave, Leave_Balance.class);
        assertOpens(hub, R.id.cancelLeave, Approve_CancelRequest.class);
    }

    @Test
    public void headSeesApprovalTiles() {
        home("E100");
        LeaveAtten hub = start(LeaveAtten.class);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.cv123).getVisibility());
        assertOpens(hub, R.id.ApproveLeave, Leave_Approve.class);
        assertOpens(hub, R.id.ApprovedLeave, Leave_Panding.class);
    }

    @Test
    public void pendingListWithAChangedPasswordOpensLoginAndFetchesNothing() {
        home("E101");
        new SharedPreference().save(RuntimeEnvironment.getApplication(), "changed"); // not the account's password
        Leave_Apply screen = start(Leave_Apply.class);
        // Taken before the tap, so assertSame can show that the tap opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_pading).performClick();
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog()); // no "Loading..." of the pending leaves
    }
}

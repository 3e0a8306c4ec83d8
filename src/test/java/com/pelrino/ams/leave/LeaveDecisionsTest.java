/*
 * Each test logs in through home, drives one leave screen with the LeaveSteps helpers, and checks
 * either what the screen shows or what the stub server records. leave finds a seeded leave in the
 * server's list, so tests can read its dates or change its status; changes are made while holding
 * the server's lock. The tests cover the month's pending list and a leave's details, balances and
 * the Coff table, the head's approve actions, a cancellation request that needs a reason, and how
 * the screens behave with no row ticked or with no server reachable.
 */
package com.pelrino.ams.leave;

import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static com.pelrino.ams.leave.LeaveSteps.balances;
import static com.pelrino.ams.leave.LeaveSteps.decide;
import static com.pelrino.ams.leave.LeaveSteps.dmy;
import static com.pelrino.ams.TestSupport.home;
import static com.pelrino.ams.leave.LeaveSteps.ids;
import static com.pelrino.ams.leave.LeaveSteps.messageAfter;
import static com.pelrino.ams.leave.LeaveSteps.pendingLeaves;
import static com.pelrino.ams.leave.LeaveSteps.settle;
import static com.pelrino.ams.leave.LeaveSteps.start;
import static com.pelrino.ams.leave.LeaveSteps.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.Approve_CancelRequest;
import com.pelrino.ams.LeaveApply_Adpt.Leave_Cancel;
import com.pelrino.ams.R;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Pending leaves, balance, the head's decisions and cancelling an approved leave (seed leaves 1001-1003). */
@RunWith(RobolectricTestRunner.class)
public class LeaveDecisionsTest extends LeaveSteps {

    /**
     * Scans the list in order and throws AssertionError, failing the test, when the id is not
     * seeded.
     */
    private static StubServer.Leave leave(int id) {
        for (StubServer.Leave l : server().leaves) {
            if (l.id == id) {
                return l;
            }
        }
        throw new AssertionError("no leave " + id);
    }

    @Test
    public void pendingLeavesOfAMonthListAndOpenTheirDetails() {
        home("E101");
        Leave_Apply screen = start(Leave_Apply.class);
        // Uses the seeded leave's own start date, so the month chosen always contains it.
        LocalDate from = leave(1001).from;
        RecyclerView list = pendingLeaves(screen, from);
        // Leave 1001 is the only one listed for E101 in that month.
        assertEquals("[1001]", ids(list).toString());
        View row = list.getChildAt(0);
        assertEquals("Family function", ((TextView) row.findViewById(R.id.apply_reason)).getText().toString());

        row.performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        Leave_Cancel shown = Robolectric.buildActivity(Leave_Cancel.class, details).setup().get();
        assertEquals("1001", ((TextView) shown.findViewById(R.id.Le_IdTY)).getText().toString());
        assertEquals("CL", ((TextView) shown.findViewById(R.id.L_C)).getText().toString());
        assertEquals(dmy(from), ((TextView) shown.findViewById(R.id.L_FD)).getText().toString());
        assertEquals(dmy(leave(1001).to), ((TextView) shown.findViewById(R.id.LTD)).getText().toString());
        // The delta of 0 means the days field must parse to exactly 1.
        assertEquals(1, Double.parseDouble(((TextView) shown.findViewById(R.id.L_D)).getText().toString()), 0);
    }

    @Test
    public void balanceShowsLeaveCodesAndCoffs() {
        home("E101");
        Map<String, String> shown = balances();
        // The codes must appear in exactly this order.
        assertEquals("[CL, SL, EL, CO, LWP, OD]", shown.keySet().toString());
        assertEquals(4, Double.parseDouble(shown.get("CL")), 0);
        Leave_Balance screen = start(Leave_Balance.class);
        TableLayout coffs = screen.findViewById(R.id.Coff);
        // Two rows means the header row plus one entry.
        waitUntil(() -> coffs.getChildCount() == 2);
        TextView coffDate = (TextView) ((TableRow) coffs.getChildAt(1)).getChildAt(1);
        // The entry's date must be twelve days before today, in day-month-year form.
        assertEquals(dmy(LocalDate.now().minusDays(12)), coffDate.getText().toString());
    }

    @Test
    public void headApprovesAPendingLeave() {
        home("E100");
        assertEquals("Leave 1001 approved", decide(Leave_Approve.class, "1001", R.id.App));
    }

    @Test
    public void headApprovesACancellation() {
        home("E100");
        assertEquals("Cancellation of leave 1003 approved", decide(Leave_Panding.class, "1003", R.id.Approve));
    }

    @Test
    public void employeeAsksToCancelAnApprovedLeaveGivingAReason() {
        // The status is changed under the server's lock, since the server reads the same list
        // while it answers.
        synchronized (server()) {
            leave(1001).status = StubServer.Leave.APPROVED;
        }
        home("E101");
        Approve_CancelRequest screen = start(Approve_CancelRequest.class);
        // Ticks leave 1001's row in the cancel table; settle then lets the reason dialog open.
        tick(screen.findViewById(R.id.can_tbl_pan), "1001");
        settle();
        Dialog reason = ShadowDialog.getLatestDialog();
        // Saving with an empty reason is refused: the toast asks for one, the status is unchanged
        // and the dialog stays open.
        reason.findViewById(R.id.btn_saveprice).performClick();
        assertEquals("please enter a reason", ShadowToast.getTextOfLatestToast());
        assertEquals(StubServer.Leave.APPROVED, leave(1001).status);
        assertTrue(reason.isShowing());

        ((EditText) reason.findViewById(R.id.et_remarks)).setText("Plans changed");
        assertEquals("Cancellation request for leave 1001 sent",
                messageAfter(() -> reason.findViewById(R.id.btn_saveprice).performClick()));
        assertEquals("Plans changed", leave(1001).cancelReason);
    }

    @Test
    public void headDecidingWithNoRowTickedIsToldOfTheFailure() {
        home("E100");
        for (Class<? extends Activity> type : Arrays.asList(Leave_Approve.class, Leave_Panding.class)) {
            Activity screen = start(type);
            settle();
            // Clears earlier toasts, so the assertion reads only the toast from this click.
            ShadowToast.reset();
            screen.findViewById(type == Leave_Approve.class ? R.id.App : R.id.Approve).performClick();
            settle();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.lang.NullPointerException"));
        }
    }

    @Test
    public void leaveListsShowNoRowsAndTheErrorWhenTheServerIsOff() {
        home("E100");
        // Port 1 on loopback has no server behind it, so every list fetch fails.
        prefs().edit().putString("aurl", "127.0.0.1:1").commit();
        for (Class<? extends Activity> type : Arrays.asList(Approve_CancelRequest.class, Leave_Approve.class)) {
            ShadowToast.reset();
            Activity screen = start(type);
            settle();
            TableLayout table = screen.findViewById(type == Leave_Approve.class ? R.id.tbl_pan : R.id.can_tbl_pan);
            assertEquals(1, table.getChildCount()); // the header row only
            // The toast shows the text of the exception the failed fetch raised.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
        }
    }
}

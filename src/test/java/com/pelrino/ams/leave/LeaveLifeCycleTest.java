package com.pelrino.ams.leave;

import static com.pelrino.ams.leave.LeaveSteps.askCancel;
import static com.pelrino.ams.leave.LeaveSteps.balances;
import static com.pelrino.ams.leave.LeaveSteps.decide;
import static com.pelrino.ams.leave.LeaveSteps.home;
import static com.pelrino.ams.leave.LeaveSteps.ids;
import static com.pelrino.ams.leave.LeaveSteps.monday;
import static com.pelrino.ams.leave.LeaveSteps.pendingLeaves;
import static com.pelrino.ams.leave.LeaveSteps.requestLeave;
import static com.pelrino.ams.leave.LeaveSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrino.ams.R;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A leave's whole life through the screens: request, pending, approval, balance, cancellation. */
@RunWith(RobolectricTestRunner.class)
public class LeaveLifeCycleTest {

    @After
    public void tearDown() {
        LeaveSteps.tearDown();
    }

    @Test
    public void requestApproveAndCancel() {
        LeaveSteps.setUp();
        LocalDate from = monday(14);
        home("E101");
        assertEquals("Leave request 1004 submitted for approval", requestLeave("CL", from, from.plusDays(1), "Sister's wedding"));
        assertTrue(ids(pendingLeaves(start(Leave_Apply.class), from)).contains("1004"));

        home("E100");
        assertEquals("Leave 1004 approved", decide(Leave_Approve.class, "1004", R.id.App));

        home("E101");
        assertEquals(2, Double.parseDouble(balances().get("CL")), 0);
        assertEquals("Cancellation request for leave 1004 sent", askCancel("1004", "Wedding postponed"));

        home("E100");
        assertEquals("Cancellation of leave 1004 approved", decide(Leave_Panding.class, "1004", R.id.Approve));

        home("E101");
        assertEquals(4, Double.parseDouble(balances().get("CL")), 0);
    }
}

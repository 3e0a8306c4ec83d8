package com.pelrino.ams.LeaveApply_Adpt;

/**
 * One pending leave request of the employee, as LPandding lists it.
 */
public class Apply_Items {
    String Fdate, Edate, LeavePId, LeaveCode, NoOfDay, Reason;

    public Apply_Items(String fdate, String edate, String leavePId, String leaveCode, String noOfDay, String reason) {
        Fdate = fdate;
        Edate = edate;
        LeavePId = leavePId;
        LeaveCode = leaveCode;
        NoOfDay = noOfDay;
        Reason = reason;
    }
}

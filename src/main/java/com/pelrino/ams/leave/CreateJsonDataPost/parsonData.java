package com.pelrino.ams.leave.CreateJsonDataPost;

import java.util.List;

/**
 * The leave request the form fills in; jsonUtil writes it as the LeaveRequest2 body.
 */
public class parsonData {
    String UserId, UserCode, Leave_id, From_Date, To_Date, Leave_duration, Resone;
    List<DateAndDay> DateAndDays;

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public void setLeave_id(String leave_id) {
        Leave_id = leave_id;
    }

    public void setFrom_Date(String from_Date) {
        From_Date = from_Date;
    }

    public void setTo_Date(String to_Date) {
        To_Date = to_Date;
    }

    public void setLeave_duration(String leave_duration) {
        Leave_duration = leave_duration;
    }

    public void setResone(String resone) {
        Resone = resone;
    }

    public void setDateAndDays(List<DateAndDay> dateAndDays) {
        DateAndDays = dateAndDays;
    }

    /** One day of the request and which part of it is taken. */
    public class DateAndDay {
        String L_Date, L_Half;

        public String getL_Date() {
            return L_Date;
        }

        public void setL_Date(String l_Date) {
            L_Date = l_Date;
        }

        public void setL_Half(String l_Half) {
            L_Half = l_Half;
        }
    }
}

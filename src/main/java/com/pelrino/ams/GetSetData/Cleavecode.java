package com.pelrino.ams.GetSetData;

/**
 * One stored C-off: the day it was earned and its balance.
 */
public class Cleavecode {
    private String coffdate;
    private double LeaveBal;

    public String getCoffdate() {
        return coffdate;
    }

    public void setCoffdate(String coffdate) {
        this.coffdate = coffdate;
    }

    public double getLeaveBal() {
        return LeaveBal;
    }

    public void setLeaveBal(double leaveBal) {
        LeaveBal = leaveBal;
    }
}

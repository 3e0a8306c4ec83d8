/*
 * Every value except the id is a String, so kilometres and amounts must be parsed by whoever does
 * arithmetic on them.
 */
package com.pelrino.ams.GetSetData;

/**
 * Holder for one expense claim row of the local Claim table.
 */
public class ClaimDetails {
    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int _id;
    private String ClaimDate;
    private String ClaimExpenseType;
    private String ClaimKilometer;
    private String ClaimAmount;
    private String ClaimDescription;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getClaimDate() {
        return ClaimDate;
    }

    public void setClaimDate(String claimDate) {
        ClaimDate = claimDate;
    }

    public String getClaimExpenseType() {
        return ClaimExpenseType;
    }

    public void setClaimExpenseType(String claimExpenseType) {
        ClaimExpenseType = claimExpenseType;
    }

    public String getClaimKilometer() {
        return ClaimKilometer;
    }

    public void setClaimKilometer(String claimKilometer) {
        ClaimKilometer = claimKilometer;
    }

    public String getClaimAmount() {
        return ClaimAmount;
    }

    public void setClaimAmount(String claimAmount) {
        ClaimAmount = claimAmount;
    }

    public String getClaimDescription() {
        return ClaimDescription;
    }

    public void setClaimDescription(String claimDescription) {
        ClaimDescription = claimDescription;
    }
}

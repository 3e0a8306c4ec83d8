/*
 * Mutable bean with no checks; a field never set stays null and reaches the adapter's setText as
 * is.
 */
package com.pelrino.ams.GetSetData;

/**
 * One announcement from NotificationList: title and details.
 */
public class Announce {
    private String ATitle;
    private String ADetails;

    public String getATitle() {
        return ATitle;
    }

    public void setATitle(String ATitle) {
        this.ATitle = ATitle;
    }

    public String getADetails() {
        return ADetails;
    }

    public void setADetails(String ADetails) {
        this.ADetails = ADetails;
    }
}

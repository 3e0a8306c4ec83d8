/*
 * Plain holder for one leave entry, with a getter and setter per field; until they are set, the
 * name is null, the id 0 and the balance 0.0.
 */
package com.pelrino.ams;

/**
 * One leave code of the employee: its name, id and balance.
 */
public class WorldPopulation {
    private String storename;
    private int id;
    private double LeaveBal;

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLeaveBal() {
        return LeaveBal;
    }

    public void setLeaveBal(double leaveBal) {
        LeaveBal = leaveBal;
    }
}

/*
 * Holds one attendance day as plain Strings set one by one, with no parsing or validation.
 * MonthNumber and Year have setters but no getters here, so nothing can read them back through
 * this class.
 */
package com.pelrino.ams.GetSetData;

/**
 * One day of an employee's attendance: date parts, in and out time and status, all as Strings.
 */
public class AttenData {
    private String Day;
    private String Month;
    private String MonthNumber;
    private String Year;
    private String In;
    private String Out;
    private String Status;

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    /**
     * Write-only here; RegularizationAdapter shows only the month name from getMonth.
     */
    public void setMonthNumber(String monthNumber) {
        MonthNumber = monthNumber;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getIn() {
        return In;
    }

    public void setIn(String in) {
        In = in;
    }

    public String getOut() {
        return Out;
    }

    public void setOut(String out) {
        Out = out;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}

/*
 * Mutable holder filled field by field with no checks. The date and the years are Strings, so any
 * sorting or arithmetic on them needs parsing first. Unset fields stay null and reach
 * WorkAdapter's setText unchanged.
 */
package com.pelrino.ams.GetSetData;

/**
 * One work anniversary from NotificationList: name, date, years of work, department and branch.
 */
public class WorkAnniData {
    private String EmpName;
    private String EWorkdate;
    private String EWorkYear;
    private String EDepartment;
    private String Ebranchname;

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getEWorkdate() {
        return EWorkdate;
    }

    public void setEWorkdate(String EWorkdate) {
        this.EWorkdate = EWorkdate;
    }

    public String getEWorkYear() {
        return EWorkYear;
    }

    public void setEWorkYear(String EWorkYear) {
        this.EWorkYear = EWorkYear;
    }

    public String getEDepartment() {
        return EDepartment;
    }

    public void setEDepartment(String EDepartment) {
        this.EDepartment = EDepartment;
    }

    public String getEbranchname() {
        return Ebranchname;
    }

    public void setEbranchname(String ebranchname) {
        Ebranchname = ebranchname;
    }
}

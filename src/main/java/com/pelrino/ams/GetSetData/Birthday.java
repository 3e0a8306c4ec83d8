/*
 * Plain bean filled through setters; each field stays null until set and is handed unchanged to
 * BirthdayAdapter. No date parsing happens, so the stored string's format is whatever was set.
 */
package com.pelrino.ams.GetSetData;

/**
 * One birthday from NotificationList: name, day and month ("dd MMM"), department and branch.
 */
public class Birthday {
    private String EmpName;
    private String EBirthdate;
    private String EDepartment;
    private String Ebranchname;

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getEBirthdate() {
        return EBirthdate;
    }

    public void setEBirthdate(String EBirthdate) {
        this.EBirthdate = EBirthdate;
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

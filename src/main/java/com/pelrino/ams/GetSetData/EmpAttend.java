/*
 * Plain holder for one employee's attendance record: id, name, department, photo, a path, time-in
 * and a status, all kept as strings and exposed through getters and setters that do no checks or
 * conversion.
 */
package com.pelrino.ams.GetSetData;

public class EmpAttend {
    private String EStatus;
    private String EPath;
    private String TimeIN;
    private String EmpId;
    private String EmpName;
    private String EDeptName;

    public String getEPath() {
        return EPath;
    }

    public void setEPath(String ePath) {
        EPath = ePath;
    }

    /**
     * Like every field here, this stays null until its setter runs; the getters apply no default.
     */
    private String EmpPhoto;

    public String getEmpPhoto() {
        return EmpPhoto;
    }
    public void setEmpPhoto(String empPhoto) {
        EmpPhoto = empPhoto;
    }
    public String getEmpId() {
        return EmpId;
    }

    public void setEmpId(String empId) {
        EmpId = empId;
    }



    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getEDeptName() {
        return EDeptName;
    }

    public void setEDeptName(String EDeptName) {
        this.EDeptName = EDeptName;
    }

    public String getTimeIN() {
        return TimeIN;
    }

    public void setTimeIN(String timeIN) {
        TimeIN = timeIN;
    }

    public String getEStatus() {
        return EStatus;
    }

    public void setEStatus(String EStatus) {
        this.EStatus = EStatus;
    }


}

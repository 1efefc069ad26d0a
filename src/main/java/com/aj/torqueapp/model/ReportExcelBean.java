package com.aj.torqueapp.model;

/**
 * One recorded value and its time, a row of the records export.
 */
public class ReportExcelBean {
    private String val = "";
    private String intime = "";

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }
}

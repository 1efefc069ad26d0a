/*
 * Holds one check point, up to ten reading strings and their average, all as text.
 */
package com.aj.torqueapp.model;

import java.util.Arrays;

public class CheckBean {

    private String point = "";
    /**
     * Fixed at ten slots; the constructor fills them with empty text so no slot starts null.
     */
    private String[] values = new String[10];
    private String avg = "";


    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public CheckBean() {
        Arrays.fill(values, "");
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Returns the internal array itself, so writes to it change this bean.
     */
    public String[] getValues() {
        return values;
    }

    /**
     * Copies at most ten values from the start: a 12-element array keeps only its first ten, and a
     * 3-element array replaces slots 0 to 2 and leaves the rest unchanged.
     */
    public void setValues(String[] vals) {
        int nCount = Math.min(vals.length, this.values.length);
        System.arraycopy(vals, 0, this.values, 0, nCount);
    }

    /**
     * Indexes of 10 or more are ignored here and read back as empty text in getValue; a negative
     * index throws.
     */
    public void setValue(int nIndex, String val) {
        if (nIndex < values.length) {
            this.values[nIndex] = val;
        }
    }

    public String getValue(int nIndex) {
        if (nIndex < values.length) {
            return this.values[nIndex];
        }
        return "";
    }
}

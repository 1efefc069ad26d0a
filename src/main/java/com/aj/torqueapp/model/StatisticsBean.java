package com.aj.torqueapp.model;

import com.aj.torqueapp.tools.ObjectHelper;

/**
 * One check point and its three readings. NaN marks a value that is missing. Average, error % and
 * repeatability % are computed as RegularFragment.calValue does: only when all three readings are
 * present and the average is not 0; otherwise they are NaN.
 */
public class StatisticsBean {
    private int xsw = 2;
    private double point = Double.NaN;
    private double val1 = Double.NaN;
    private double val2 = Double.NaN;
    private double val3 = Double.NaN;

    public int getXsw() {
        return xsw;
    }

    public void setXsw(int xsw) {
        this.xsw = xsw;
    }

    public Double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public Double getVal1() {
        return val1;
    }

    public void setVal1(double val1) {
        this.val1 = val1;
    }

    public Double getVal2() {
        return val2;
    }

    public void setVal2(double val2) {
        this.val2 = val2;
    }

    public Double getVal3() {
        return val3;
    }

    public void setVal3(double val3) {
        this.val3 = val3;
    }

    /**
     * The readings present, each with xsw decimals, joined by " / ".
     */
    public String getResult() {
        String ret = "";
        for (double v : new double[]{val1, val2, val3}) {
            if (!Double.isNaN(v)) {
                ret += (ret.length() > 0 ? " / " : "") + ObjectHelper.toXSWDoubleString(v, xsw);
            }
        }
        return ret;
    }

    public Double getAvg() {
        return (val1 + val2 + val3) / 3;
    }

    /**
     * (|point| - average) * 100 / average.
     */
    public Double getDeviation() {
        double avg = getAvg();
        return avg == 0 ? Double.NaN : (Math.abs(point) - avg) * 100 / avg;
    }

    public String getAvgEx() {
        return ObjectHelper.toXSWDoubleString(getAvg(), xsw);
    }

    public String getDeviationEx() {
        return ObjectHelper.toXSWDoubleString(getDeviation(), 2);
    }

    /**
     * Repeatability: (max - min) * 100 / average, with 2 decimals.
     */
    public String getCFXWC() {
        double avg = getAvg();
        double max = Math.max(val1, Math.max(val2, val3));
        double min = Math.min(val1, Math.min(val2, val3));
        return ObjectHelper.toXSWDoubleString(avg == 0 ? Double.NaN : (max - min) * 100 / avg, 2);
    }
}

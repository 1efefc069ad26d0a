/*
 * Carries one row of the calibration table: a check point, three reading strings, an average kept
 * both as text and as a number, a value k and a selected cell index. Only point takes part in
 * ordering, so sorting a list of rows puts them in check-point order.
 */
package com.aj.torqueapp.model;

/**
 * One calibration row. A point of -1 means the row has no point, and a selectIndex of -1 means
 * no cell is selected. Rows sort by point, ascending.
 */
public class BiaoBean implements Comparable<BiaoBean> {
    private double point = -1;
    private String result1 = "";
    private String result2 = "";
    private String result3 = "";
    private String avgValueString = "";
    private double avgValue;
    private double k;
    private int selectIndex = -1;

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public String getResult1() {
        return result1;
    }

    public void setResult1(String result1) {
        this.result1 = result1;
    }

    public String getResult2() {
        return result2;
    }

    public void setResult2(String result2) {
        this.result2 = result2;
    }

    public String getResult3() {
        return result3;
    }

    public void setResult3(String result3) {
        this.result3 = result3;
    }

    public String getAvgValueString() {
        return avgValueString;
    }

    public void setAvgValueString(String avgValueString) {
        this.avgValueString = avgValueString;
    }

    public double getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(double avgValue) {
        this.avgValue = avgValue;
    }

    public double getK() {
        return k;
    }

    public void setK(double k) {
        this.k = k;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public int compareTo(BiaoBean o) {
        // Double.compare orders by value, so an unset row (-1) sorts before every non-negative
        // point: points 100, -1, 20 sort as -1, 20, 100.
        return Double.compare(point, o.point);
    }
}

// Plain stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {
    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private float textSize = 10f;
    private int lineColor = Color.RED;
    private int textColor = Color.BLACK;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * The width is taken as given. The library clamps it to between 0.2 and 12 and converts it
     * from dp to pixels.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}

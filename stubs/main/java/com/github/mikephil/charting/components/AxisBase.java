// Plain stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.components;

public class AxisBase {
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private int labelCount = 6;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = Math.max(2, labelCount);
    }
}

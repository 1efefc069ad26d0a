// Plain stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

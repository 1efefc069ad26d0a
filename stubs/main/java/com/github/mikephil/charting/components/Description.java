// Plain stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

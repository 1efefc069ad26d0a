/*
 * Describes one row of the sensor edit form: its label, current text, whether it may be edited,
 * whether it shows a spinner, and how its input is limited. Only value, editable and spinnerData
 * can change after construction.
 */
package com.aj.torqueapp.model;

/**
 * One row of the sensor form. tag names the sensor field the row edits. inputType above 0 is an
 * InputType; otherwise a non-empty filter lists the only characters allowed.
 */
public class EditSensorBean {
    private String name;
    private String value;
    private boolean editable;
    private boolean spinner;
    private String tag;
    private int inputType;
    private String filter;
    /**
     * The constructor does not set this, so it stays null until setSpinnerData is called; a
     * spinner row needs that call before its choices are read.
     */
    private String[] spinnerData;

    public EditSensorBean(String name, String value, boolean editable, boolean spinner, String tag,
                          int inputType, String filter) {
        this.name = name;
        this.value = value;
        this.editable = editable;
        this.spinner = spinner;
        this.tag = tag;
        this.inputType = inputType;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Lets a row's editability change after it is built, while spinner and tag stay fixed.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isSpinner() {
        return spinner;
    }

    public String getTag() {
        return tag;
    }

    public int getInputType() {
        return inputType;
    }

    public String getFilter() {
        return filter;
    }

    public String[] getSpinnerData() {
        return spinnerData;
    }

    public void setSpinnerData(String[] spinnerData) {
        this.spinnerData = spinnerData;
    }
}

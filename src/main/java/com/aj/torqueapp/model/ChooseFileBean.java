package com.aj.torqueapp.model;

/**
 * A file in the Excel list. checkStatus: 0 = selection mode off, 1 = not selected, 2 = selected.
 */
public class ChooseFileBean {
    private String file;
    private String fullPath;
    private int checkStatus = 0;

    public ChooseFileBean(String file, String fullPath) {
        this.file = file;
        this.fullPath = fullPath;
    }

    public String getFile() {
        return file;
    }

    public String getFullPath() {
        return fullPath;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}

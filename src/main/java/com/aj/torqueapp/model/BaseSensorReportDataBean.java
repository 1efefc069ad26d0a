/*
 * Adds a sensor's certificate number, name, range, serial number, model, certificate validity date
 * and technical spec to the report label maps, as plain getters and setters.
 */
package com.aj.torqueapp.model;

public class BaseSensorReportDataBean extends BaseReportDataBean {
    /**
     * Unlike BaseSensorBean, these fields start null. ReportDisDataBean's map entries name these
     * properties by string, such as SensorBH, so a rename here must be matched there.
     */
    private String SensorZSH;//证书号
    private String SensorName;//名称
    private String SensorLC;
    private String SensorBH;//编号
    private String SensorXH;//型号
    private String SensorZSYXRQ;//证书有效日期
    private String SensorJSZB;//技术指标

    public String getSensorZSH() {
        return SensorZSH;
    }

    public void setSensorZSH(String sensorZSH) {
        SensorZSH = sensorZSH;
    }

    public String getSensorName() {
        return SensorName;
    }

    public void setSensorName(String sensorName) {
        SensorName = sensorName;
    }

    public String getSensorLC() {
        return SensorLC;
    }

    public void setSensorLC(String sensorLC) {
        SensorLC = sensorLC;
    }

    public String getSensorBH() {
        return SensorBH;
    }

    public void setSensorBH(String sensorBH) {
        SensorBH = sensorBH;
    }

    public String getSensorXH() {
        return SensorXH;
    }

    public void setSensorXH(String sensorXH) {
        SensorXH = sensorXH;
    }

    public String getSensorZSYXRQ() {
        return SensorZSYXRQ;
    }

    public void setSensorZSYXRQ(String sensorZSYXRQ) {
        SensorZSYXRQ = sensorZSYXRQ;
    }

    public String getSensorJSZB() {
        return SensorJSZB;
    }

    public void setSensorJSZB(String sensorJSZB) {
        SensorJSZB = sensorJSZB;
    }
}

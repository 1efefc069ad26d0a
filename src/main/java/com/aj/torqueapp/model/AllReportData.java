/*
 * Bundles the parts of one torque report: standard sensor, record info, factory info and an array
 * of check-row lists.
 */
package com.aj.torqueapp.model;

import java.util.List;

public class AllReportData {

    public ForceSensorBean forceSensor;        //标准器
    public ReportForceDataBean forceInfo;       //扭力校准记录信息
    public ReportFactoryDataBean factoryInfo;   //厂家信息
    public List<CheckBean>[] forceDatas;        //扭力数据
}

/*
 * Fills the label maps for displacement report data: dic links single-value labels to names, most
 * matching BaseSensorReportDataBean's properties, and dic_list links table column labels to
 * per-row names.
 */
package com.aj.torqueapp.model;

public class ReportDisDataBean extends BaseSensorReportDataBean {

    /**
     * Only puts entries, so calling it again rewrites the same keys with the same values.
     */
    public void initDic() {
        dic.put("位移传感器名称", "SensorName");
        dic.put("位移测量范围", "SensorLC");
        dic.put("位移标准器编号", "SensorBH");
        dic.put("位移标准器型号", "SensorXH");
        dic.put("位移证书有效日期", "SensorZSYXRQ");
        dic.put("位移技术指标", "SensorJSZB");
        dic.put("位移证书号", "SensorZSH");
        dic.put("位移单位", "DW");

        dic_list.put("位移检定点", "Point");
        dic_list.put("位移示值1", "Val1");
        dic_list.put("位移示值2", "Val2");
        dic_list.put("位移示值3", "Val3");
        dic_list.put("位移重复性误差", "CFXWC");

        dic_list.put("位移相对误差", "DeviationEx");

        dic_list.put("位移平均值", "AvgEx");

    }
}

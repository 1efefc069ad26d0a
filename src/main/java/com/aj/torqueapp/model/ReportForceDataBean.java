package com.aj.torqueapp.model;

public class ReportForceDataBean extends BaseSensorReportDataBean {

    /**
     * The dic values name the Sensor* fields of BaseSensorReportDataBean. The dic_list values name
     * StatisticsBean getters, one column per check point.
     */
    public void initDic() {
        dic.put("标准器名称", "SensorName");
        dic.put("测量范围", "SensorLC");
        dic.put("标准器编号", "SensorBH");
        dic.put("标准器型号", "SensorXH");
        dic.put("证书有效期", "SensorZSYXRQ");
        dic.put("技术指标", "SensorJSZB");
        dic.put("证书号", "SensorZSH");

        dic_list.put("检定点", "Point");
        dic_list.put("示值1", "Val1");
        dic_list.put("示值2", "Val2");
        dic_list.put("示值3", "Val3");
        dic_list.put("平均值", "AvgEx");
        dic_list.put("相对误差", "DeviationEx");
        dic_list.put("重复性误差", "CFXWC");
    }
}

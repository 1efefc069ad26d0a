package com.aj.torqueapp.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Customer and test details of a report, entered on the info screen. Fields start as the form's
 * defaults (date, temperature, humidity, template) or "", so headers and file names never show "null".
 */
public class ReportFactoryDataBean extends BaseReportDataBean {
    private String KHMC = "";//客户名称
    private String YQMC = "";//仪器名称
    private String XH = "";//型号
    private String CCBH = "";//出厂编号
    private String WD = "25.0";//温度
    private String SD = "50";//湿度
    private String JDY = "";//检定员
    private String HYY = "";//核验员
    private String JDRQ = new SimpleDateFormat("yyyy/MM/dd").format(new Date());//检定日期
    private String SCCJ = "";//制造厂
    private String CCDD = "";//检定地点
    private String CCYJ = "tmp.xls";//检定依据

    /**
     * Keys are template labels and values are the field names read through their getters.
     */
    public void initDic() {
        dic.put("客户名称", "KHMC");
        dic.put("仪器名称", "YQMC");
        dic.put("型号", "XH");
        dic.put("出厂编号", "CCBH");
        dic.put("温度", "WD");
        dic.put("湿度", "SD");
        dic.put("检定员", "JDY");
        dic.put("核验员", "HYY");
        dic.put("检定日期", "JDRQ");
        dic.put("制造厂", "SCCJ");
        dic.put("检定地点", "CCDD");
        dic.put("检定依据", "CCYJ");
    }

    public String getKHMC() {
        return KHMC;
    }

    public void setKHMC(String KHMC) {
        this.KHMC = KHMC;
    }

    public String getYQMC() {
        return YQMC;
    }

    public void setYQMC(String YQMC) {
        this.YQMC = YQMC;
    }

    public String getXH() {
        return XH;
    }

    public void setXH(String XH) {
        this.XH = XH;
    }

    public String getCCBH() {
        return CCBH;
    }

    public void setCCBH(String CCBH) {
        this.CCBH = CCBH;
    }

    public String getWD() {
        return WD;
    }

    public void setWD(String WD) {
        this.WD = WD;
    }

    public String getSD() {
        return SD;
    }

    public void setSD(String SD) {
        this.SD = SD;
    }

    public String getJDY() {
        return JDY;
    }

    public void setJDY(String JDY) {
        this.JDY = JDY;
    }

    public String getHYY() {
        return HYY;
    }

    public void setHYY(String HYY) {
        this.HYY = HYY;
    }

    public String getJDRQ() {
        return JDRQ;
    }

    public void setJDRQ(String JDRQ) {
        this.JDRQ = JDRQ;
    }

    public String getSCCJ() {
        return SCCJ;
    }

    public void setSCCJ(String SCCJ) {
        this.SCCJ = SCCJ;
    }

    public String getCCDD() {
        return CCDD;
    }

    public void setCCDD(String CCDD) {
        this.CCDD = CCDD;
    }

    public String getCCYJ() {
        return CCYJ;
    }

    public void setCCYJ(String CCYJ) {
        this.CCYJ = CCYJ;
    }
}

/*
 * Extends the base sensor record with torque-sensor fields and converts it to and from text
 * commands that start with DeviceHelper prefixes. getCMDString joins fifteen fields with "+" after
 * the save prefix. InitChooseSensorBean reads the same fifteen fields, in the same order, from a
 * command that starts with the get prefix. initDic fills the label maps that link report labels to
 * these property names.
 */
package com.aj.torqueapp.model;

import com.aj.torqueapp.tools.DeviceHelper;

public class ForceSensorBean extends BaseSensorBean {
    /**
     * ZLXS defaults to 9.8, JDMZ to 800 and JDXS to 1.0; JDRQ and the four BDXS fields are part of
     * neither command.
     */
    private String ZLXS = "9.8";
    private String JDRQ = "";
    private String SCCJ = "";
    private String BDXSAY = "";
    private String BDXSBY = "";
    private String BDXSAL = "";
    private String BDXSBL = "";
    private String BCBDRQ = "";
    private String LX = "";
    private String JDMZ = "800";
    private String JDXS = "1.0";


    @Override
    public void initDic() {

        dic.put("测量范围", "LC");
        dic.put("标准器编号", "BH");
        dic.put("标准器型号", "XH");
        dic.put("标定日期", "BCBDRQ");
        dic.put("单位", "DW");
        dic.put("小数位", "XSW");
        dic.put("传感器类型", "LX");

        dic.put("角度码值", "JDMZ");
        dic.put("角度系数", "JDXS");


        dic_list.put("标定点", "Point");
        dic_list.put("仪器示值1", "Result1");
        dic_list.put("仪器示值2", "Result2");
        dic_list.put("仪器示值3", "Result3");
        dic_list.put("平均值", "AvgValueString");

    }

    public String getLX() {
        return LX;
    }

    public void setLX(String LX) {
        this.LX = LX;
    }

    public String getJDMZ() {
        return JDMZ;
    }

    public void setJDMZ(String JDMZ) {
        this.JDMZ = JDMZ;
    }

    public String getJDXS() {
        return JDXS;
    }

    public void setJDXS(String JDXS) {
        this.JDXS = JDXS;
    }

    public String getZLXS() {
        return ZLXS;
    }

    public void setZLXS(String ZLXS) {
        this.ZLXS = ZLXS;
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

    public String getBDXSAY() {
        return BDXSAY;
    }

    public void setBDXSAY(String BDXSAY) {
        this.BDXSAY = BDXSAY;
    }

    public String getBDXSBY() {
        return BDXSBY;
    }

    public void setBDXSBY(String BDXSBY) {
        this.BDXSBY = BDXSBY;
    }

    public String getBDXSAL() {
        return BDXSAL;
    }

    public void setBDXSAL(String BDXSAL) {
        this.BDXSAL = BDXSAL;
    }

    public String getBDXSBL() {
        return BDXSBL;
    }

    public void setBDXSBL(String BDXSBL) {
        this.BDXSBL = BDXSBL;
    }

    public String getBCBDRQ() {
        return BCBDRQ;
    }

    public void setBCBDRQ(String BCBDRQ) {
        this.BCBDRQ = BCBDRQ;
    }

    @Override
    public String getCMDString() {
        // The field order here must match InitChooseSensorBean's read order, or parsed fields
        // shift, and no value may contain "+". Example: Id 1, XH M and every other field at its
        // default give the prefix, a colon, then 1+M++9.8++Nm+2+++++++800+1.0.
        String msg = DeviceHelper.SAV_SEN_BASE + ":";
        msg += Id + "+";
        msg += XH + "+";
        msg += BH + "+";
        msg += ZLXS + "+";
        msg += LC + "+";

        msg += DW + "+";
        msg += XSW + "+";
        msg += BCBDRQ + "+";

        msg += SCCJ + "+";
        msg += JSZB + "+";
        msg += ZSH + "+";
        msg += ZSYXRQ + "+";

        msg += LX + "+";
        msg += JDMZ + "+";
        msg += JDXS;
        return msg;
    }

    /**
     * Returns null unless sCmd starts with the get prefix and a colon; only the text after the
     * first colon, up to any second colon, is parsed.
     */
    public static ForceSensorBean InitChooseSensorBean(String sCmd) {
        String head = DeviceHelper.GET_SEN + ":";
        if (sCmd.startsWith(head) == false) {
            return null;
        }
        sCmd = sCmd.split(":")[1];
        // The "+" is escaped because split takes a regex; split also drops trailing empty strings,
        // so fields missing or empty at the end come back as empty text through getVal.
        String[] vals = sCmd.split("\\+");
        ForceSensorBean bean = new ForceSensorBean();
        int nIndex = 0;
        // Each read advances nIndex by one, so inserting a field shifts every later one.
        bean.setId(ForceSensorBean.getVal(vals, nIndex++));
        bean.setXH(ForceSensorBean.getVal(vals, nIndex++));
        bean.setBH(ForceSensorBean.getVal(vals, nIndex++));
        bean.setZLXS(ForceSensorBean.getVal(vals, nIndex++));
        bean.setLC(ForceSensorBean.getVal(vals, nIndex++));
        bean.setDW(ForceSensorBean.getVal(vals, nIndex++));

        bean.setXSW(ForceSensorBean.getVal(vals, nIndex++));
        bean.setBCBDRQ(ForceSensorBean.getVal(vals, nIndex++));
        bean.setSCCJ(ForceSensorBean.getVal(vals, nIndex++));
        bean.setJSZB(ForceSensorBean.getVal(vals, nIndex++));
        bean.setZSH(ForceSensorBean.getVal(vals, nIndex++));
        bean.setZSYXRQ(ForceSensorBean.getVal(vals, nIndex++));

        //传感器类型
        bean.setLX(ForceSensorBean.getVal(vals, nIndex++));
        //角度码值
        if (nIndex < vals.length) {
            bean.setJDMZ(ForceSensorBean.getVal(vals, nIndex++));
        } else {
            bean.setJDMZ("800");
        }
        //角度系数
        if (nIndex < vals.length) {
            bean.setJDXS(ForceSensorBean.getVal(vals, nIndex++));
        } else {
            bean.setJDXS("1.0");
        }
        return bean;
    }

}

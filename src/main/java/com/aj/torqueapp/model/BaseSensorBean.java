/*
 * Holds the fields shared by sensor records, all as strings or flags, plus two label-to-name maps
 * that subclasses fill in initDic. Text defaults are non-null, so unset values read as empty text
 * rather than null. Subclasses override initDic and getCMDString, which here do nothing or return
 * empty text. getVal helps them read fields from a split command by position.
 */
package com.aj.torqueapp.model;

import java.util.HashMap;

public class BaseSensorBean {

    public HashMap<String, String> dic = new HashMap<String, String>();
    public HashMap<String, String> dic_list = new HashMap<String, String>();
    /**
     * Id starts as "0", DW as "Nm" and XSW as "2"; the other text fields start empty.
     */
    protected String Id = "0";
    protected String XH = "";
    protected String BH = "";
    protected String LC = "";
    protected String DW = "Nm";
    protected String XSW = "2";
    protected boolean checked = false;//是否选中
    protected boolean showCheckRaido = true;//是否显示选择框
    protected String ZSH = "";
    protected String Index = "";

    protected String ZSYXRQ = "";

    protected String JSZB = "";

    public String getJSZB() {
        return JSZB;
    }

    public void setJSZB(String JSZB) {
        this.JSZB = JSZB;
    }

    public String getZSYXRQ() {
        return ZSYXRQ;
    }

    public void setZSYXRQ(String ZSYXRQ) {
        this.ZSYXRQ = ZSYXRQ;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getZSH() {
        return ZSH;
    }

    public void setZSH(String ZSH) {
        this.ZSH = ZSH;
    }

    /**
     * No-op here; the maps stay empty unless a subclass fills them.
     */
    public void initDic() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getXH() {
        return XH;
    }

    public void setXH(String XH) {
        this.XH = XH;
    }

    public String getBH() {
        return BH;
    }

    public void setBH(String BH) {
        this.BH = BH;
    }

    public String getLC() {
        return LC;
    }

    public void setLC(String LC) {
        this.LC = LC;
    }

    public String getDW() {
        return DW;
    }

    public void setDW(String DW) {
        this.DW = DW;
    }

    public String getXSW() {
        return XSW;
    }

    public void setXSW(String XSW) {
        this.XSW = XSW;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setShowCheckRaido(boolean showCheckRaido) {
        this.showCheckRaido = showCheckRaido;
    }

    public boolean isShowCheckRadio() {
        return showCheckRaido;
    }

    /**
     * Positional reader for split command fields: an index at or past the end yields empty text so
     * a shorter command still parses; vals must not be null and nIndex must not be negative.
     */
    protected static String getVal(String[] vals, int nIndex) {
        if (nIndex >= vals.length) {
            return "";
        } else {
            return vals[nIndex];
        }
    }

    /**
     * Returns empty text here, meaning no command; ForceSensorBean builds a real one.
     */
    public String getCMDString() {
        return "";
    }
}

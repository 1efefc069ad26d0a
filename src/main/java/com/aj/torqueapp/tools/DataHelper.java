/*
 * Holds process-wide device state and helpers keyed on the current device's type, which
 * getDeviceType takes from the name of mCurDevice. The type selects precision values from the
 * deviceAcc table, channel counts and capability flags. changeCmdForNewDev copies per-type command
 * codes into DeviceHelper's static fields, so results change whenever mCurDevice is reassigned. It
 * also builds StatisticsBean lists from check rows and computes two text checksums: a decimal sum
 * of character codes and a CRC-16 rendered as four hex digits.
 */
package com.aj.torqueapp.tools;

import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.CheckBean;
import com.aj.torqueapp.model.ChooseDeviceBean;
import com.aj.torqueapp.model.StatisticsBean;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataHelper {
    /**
     * Precision settings per device type, filled by the static block below; a type missing here
     * makes the three getters fall back to their own hard-coded defaults.
     */
    public static HashMap<String, DataAcc> deviceAcc = new HashMap();

    public static int getDeviceDataBit() {
        String deviceType = getDeviceType();
        // Falls back to 6 digits when the type has no entry, for example a name starting with
        // "Force2CH".
        return deviceAcc.containsKey(deviceType) ? deviceAcc.get(deviceType).dataBit : 6;
    }

    public static double getDeviceDataAcc() {
        String deviceType = getDeviceType();
        // The default 0.000003 applies only to types absent from deviceAcc; every listed type uses
        // either 0.00001 or 0.000001.
        return deviceAcc.containsKey(deviceType) ? deviceAcc.get(deviceType).dataAcc : 0.000003d;
    }

    public static double getDeviceRatio() {
        String deviceType = getDeviceType();
        // The ratio defaults to 2.956E-6, the same as most entries; only ForceAC, ForceX, ForceT
        // and ForceV use 2.956E-7.
        return deviceAcc.containsKey(deviceType) ? deviceAcc.get(deviceType).ratio : 2.956E-6d;
    }

    /**
     * Returns the text before the first '-' of the device name, so "Force6-0012" gives "Force6"
     * and a name with no '-' is returned whole. An empty name gives "". No device, a null name, or
     * a name made only of '-' characters gives "Force", because split drops trailing empty parts
     * and leaves zero.
     */
    public static String getDeviceType() {
        ChooseDeviceBean chooseDeviceBean = mCurDevice;
        if (chooseDeviceBean != null) {
            String name = chooseDeviceBean.getName();
            if (name != null) {
                String[] parts = name.split("-");
                if (parts.length > 0) {
                    return parts[0];
                }
            }
            return "Force";
        }
        return "Force";
    }

    /**
     * Adds the UTF-16 code of each char as an int and returns the decimal sum, so the empty string
     * gives "0" and the order of characters does not affect the result.
     */
    public static String checkSum(String str) {
        int sum = 0;

        for (int i = 0; i < str.length(); i++) {
            sum += str.charAt(i);
        }

        return String.valueOf(sum);
    }

    public static void resetProtocolCapability() {
        supportSavRatioV2 = false;
    }

    public static void setSupportSavRatioV2(boolean supportSavRatioV2) {
        DataHelper.supportSavRatioV2 = supportSavRatioV2;
    }

    public static boolean supportSavRatioV2() {
        return supportSavRatioV2;
    }

    /**
     * Returns the checkSum of the text before the last '+': "AB+x" gives
     * "131". Without a '+' it returns "".
     */
    public static String checkSumBeforePlus(String str) {
        // Uses the last '+', so "A+B+C" sums "A+B": 65 + 43 + 66 = 174.
        int lastIndexOf = str.lastIndexOf('+');
        if (lastIndexOf < 0 || lastIndexOf + 1 > str.length()) {
            return "";
        }
        return checkSum(str.substring(0, lastIndexOf));
    }

    public static boolean isNewDevice() {
        // Reports false for every device type.
        return false;
    }

    public static boolean isMultSelDevice() {
        String deviceType = getDeviceType();
        // Only the 3, 2 and 6 channel types count; getMultSelDeviceChannelNum gives their channel
        // counts.
        if (deviceType.equals("Force3CH") || deviceType.equals("Force2CH") || deviceType.equals("Force6CH")) {
            return true;
        }
        return false;
    }

    public static boolean isBigValDevice() {
        if (getDeviceType().equals("ForceP")) {
            return true;
        }
        return false;
    }

    public static int getMultSelDeviceChannelNum() {
        String deviceType = getDeviceType();
        if (deviceType.equals("Force2CH")) {
            return 2;
        }
        if (deviceType.equals("Force3CH")) {
            return 3;
        } else if (deviceType.equals("Force6CH")) {
            return 6;
        } else {
            // Any other type, including the "Force" fallback, reports a single channel.
            return 1;
        }
    }

    /* 根据设备类型切换命令码 */
    public static void changeCmdForNewDev() {
        // Reads mCurDevice at call time, so the codes only match the device if this runs after the
        // current device is assigned.
        String deviceType = DataHelper.getDeviceType();

        // These two types share small sequential codes. Every other type gets larger codes for
        // five commands, while GET_SEN, SEL_SEN and GET_SEN_RAT keep whatever values they already
        // held.
        if (deviceType.equals("Force") || deviceType.equals("Force6")) {
            DeviceHelper.NOT_MEAS = 1;
            DeviceHelper.GET_SEN = 2;
            DeviceHelper.DEL_SEN = 3;
            DeviceHelper.SEL_SEN = 4;
            DeviceHelper.GET_SEN_RAT = 5;
            DeviceHelper.STD_MEAS = 7;
            DeviceHelper.SAV_RATIO = 8;
            DeviceHelper.SAV_SEN_BASE = 9;
            return;
        }else {
            DeviceHelper.NOT_MEAS = 0x6e;
            DeviceHelper.DEL_SEN = 0x4da4;
            DeviceHelper.STD_MEAS = 0x4F;
            DeviceHelper.SAV_RATIO = 0x202A;
            DeviceHelper.SAV_SEN_BASE = 0x255F;
        }
    }

    /**限幅传感器*/
    public static boolean isLimitDevice(){

        // Membership is an exact string match on the type, so "Force" itself is not a limit device
        // while "Force6" is.
        if (limitDevice.contains(getDeviceType())){
            return true;
        }else {
            return false;
        }
    }


    static Set<String> newDevice = new HashSet<String>(){{
        add("ForceA");
        add("ForceC");
        add("ForceE");
        add("ForceG");
        add("ForceK");
        add("ForceR");
        add("ForceV");
    }};


    /**支持限幅*/
    static Set<String> limitDevice = new HashSet<String>(){{
        add("ForceA");
        add("ForceC");
        add("ForceE");
        add("ForceSE");
        add("Force6");
        add("Force8");
    }};

    public static List<StatisticsBean> genStatisticsData(BaseSensorBean baseSensorBeanItem, List<CheckBean> checkBeanList){


        // Builds one StatisticsBean per check row whose point is not the empty string; a null list
        // yields an empty list rather than null.
        List<StatisticsBean> statisticsBeanList = new ArrayList<>();

        if (checkBeanList ==null){
            return statisticsBeanList;
        }

        for (int i = 0; i < checkBeanList.size(); i++) {
            if (!"".equals(checkBeanList.get(i).getPoint())){

                StatisticsBean item = new StatisticsBean();
                // xsw is left at the bean's default when no base sensor is given.
                if (baseSensorBeanItem !=null){
                    item.setXsw(ObjectHelper.toInt(baseSensorBeanItem.getXSW()));
                }

                item.setPoint(ObjectHelper.toDouble(checkBeanList.get(i).getPoint()));



                if(!"".equals(checkBeanList.get(i).getValue(0))){
                    item.setVal1(ObjectHelper.toDouble(checkBeanList.get(i).getValue(0)));
                }

                if (!"".equals(checkBeanList.get(i).getValue(1))){
                    item.setVal2(ObjectHelper.toDouble(checkBeanList.get(i).getValue(1)));
                }

                if (!"".equals(checkBeanList.get(i).getValue(2))){
                    item.setVal3(ObjectHelper.toDouble(checkBeanList.get(i).getValue(2)));
                }

                statisticsBeanList.add(item);
            }

        }

        return statisticsBeanList;
    }


    /**
     * Precision triple stored per device type: digit count, resolution step and ratio.
     */
    static class DataAcc {
        public double dataAcc;
        public int dataBit;
        public double ratio;

        public DataAcc(int dataBit, double dataAcc, double ratio) {
            this.dataBit = dataBit;
            this.dataAcc = dataAcc;
            this.ratio = ratio;
        }
    }
    /**
     * Currently selected device; every type-dependent method above reads it, and null makes them
     * treat the device as "Force".
     */
    public static ChooseDeviceBean mCurDevice = null;
    /**
     * Set through setSupportSavRatioV2 and cleared by resetProtocolCapability; it starts false.
     */
    private static boolean supportSavRatioV2 = false;

    static {
        // Entries fall into two groups: 5-digit types use a 0.00001 step and 6-digit types a
        // 0.000001 step, so each step equals 10 to the minus digit count.
        deviceAcc.put("ForceSE", new DataAcc(5, 0.00001d, 2.956E-6d));
        deviceAcc.put("Force6", new DataAcc(5, 0.00001d, 2.956E-6d));
        deviceAcc.put("Force8", new DataAcc(5, 0.00001d, 2.956E-6d));
        deviceAcc.put("Force", new DataAcc(6, 0.000001d, 2.956E-6d));
        deviceAcc.put("ForceP", new DataAcc(6, 0.000001d, 2.956E-6d));
        deviceAcc.put("ForceM", new DataAcc(6, 0.000001d, 2.956E-6d));
        deviceAcc.put("ForceAC", new DataAcc(6, 0.000001d, 2.956E-7d));
        deviceAcc.put("ForceX", new DataAcc(6, 0.000001d, 2.956E-7d));
        deviceAcc.put("ForceT", new DataAcc(6, 0.000001d, 2.956E-7d));
        deviceAcc.put("ForceA", new DataAcc(5, 0.00001d, 2.956E-6d));
        deviceAcc.put("ForceC", new DataAcc(5, 0.00001d, 2.956E-6d));
        deviceAcc.put("ForceE", new DataAcc(6, 0.000001d, 2.956E-6d));
        deviceAcc.put("ForceG", new DataAcc(6, 0.000001d, 2.956E-6d));
        deviceAcc.put("ForceK", new DataAcc(6, 0.000001d, 2.956E-6d));
        deviceAcc.put("ForceR", new DataAcc(6, 0.000001d, 2.956E-6d));
        deviceAcc.put("ForceV", new DataAcc(6, 0.000001d, 2.956E-7d));
        deviceAcc.put("Force3CH", new DataAcc(5, 0.00001d, 2.956E-6d));
        deviceAcc.put("MasterF", new DataAcc(5, 0.00001d, 2.956E-6d));
        deviceAcc.put("MasterS", new DataAcc(6, 0.000001d, 2.956E-6d));
        deviceAcc.put("TorqueM", new DataAcc(5, 0.00001d, 2.956E-6d));
        deviceAcc.put("TorqueSE", new DataAcc(5, 0.00001d, 2.956E-6d));
    }

    /* CRC16-CCITT，初值 0xFFFF，多项式 0x1021 */
    public static String crc16CcittHex(byte[] data) {
        // MSB-first CRC with no final XOR; an empty array leaves the initial value and returns
        // "FFFF".
        int crc = 0xFFFF; // init
        for (byte b : data) {
            // Masking with 0xFF stops a negative byte from sign-extending into the upper bits
            // before it is shifted into the high byte.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // When the top bit is set, shifting it out and XORing the polynomial performs one
                // step of the polynomial division.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : (crc << 1);
                // The left shift can carry into bit 16, so the value is cut back to 16 bits each
                // round.
                crc &= 0xFFFF;
            }
        }
        // Always four upper-case hex digits, zero-padded, so 0xA3 becomes "00A3".
        return String.format("%04X", crc & 0xFFFF);
    }

    /* 自定义 Charset 写法 */
    public static String crc16CcittHex(String s, Charset charset) {
        return crc16CcittHex(s.getBytes(charset));
    }

    /* ASCII 便捷方法 */
    public static String crc16CcittAsciiHex(String s) {
        // Characters outside ASCII are encoded as '?' by getBytes, so they all contribute the same
        // byte to the CRC.
        return crc16CcittHex(s, StandardCharsets.US_ASCII);
    }
}

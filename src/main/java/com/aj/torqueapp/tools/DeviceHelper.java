/*
 * Builds text commands for a measuring device, sends them through a BluetoothService, parses the
 * device's replies, and converts readings between units. One shared DeviceHelper holds the service
 * passed to init and a testing flag. Every send method first checks that the service is set and
 * connected; if not, it silently does nothing. A command is written as a numeric code, a colon,
 * optional arguments joined by '+', and a newline, and save commands may add a CRC or checksum
 * depending on DataHelper's protocol flags. Replies are split at the first colon by the Get*
 * parsers, and the static unit helpers map unit names to the codes GetUnitVal uses to rescale a
 * value and its decimal count.
 */
package com.aj.torqueapp.tools;

import com.aj.torqueapp.model.BaseSensorBean;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class DeviceHelper {
    public static final String FragmentSetZero = "FragmentSetZero";
    public static final int Fragment_Find_Device = 1000;
    public static final int Fragment_Find_Sensor = 1001;
    public static final int Fragment_Clear_Sensor = 1002;
    public static final int Fragment_Select_Sensor = 1003;
    public static final String Fragment_Jian_Change_Unit = "Fragment_Jian_Change_Unit";
    public static final String Fragment_Jian_SetZero = "Fragment_Jian_SetZero";

    public static final String Password = "123456";
    /**
     * Command codes that open each line sent to the device. NOT_MEAS, GET_SEN, DEL_SEN, SEL_SEN,
     * GET_SEN_RAT, STD_MEAS, SAV_RATIO, SAV_SEN_BASE and CAL_MEAS2 are not final, so reassigning
     * one at runtime changes every command built from it afterwards.
     */
    public static int NOT_MEAS = 1;
    public static int GET_SEN = 2;
    public static int DEL_SEN = 3;
    public static int SEL_SEN = 4;
    public static int GET_SEN_RAT = 5;
    public static final int GET_SEN_DATA = 6;
    public static final int UPLOAD_SEL_SEN = 223;
    public static int STD_MEAS = 7;
    public static int SAV_RATIO = 8;
    public static int SAV_SEN_BASE = 9;
    public static final int SAV_SEN_CFG = 10;
    public static final int SAV_SEN_DATA = 11;
    public static final int CAL_MEAS = 12;
    public static final int BAT_LEV = 13;
    public static final int ACK_RATIO_SAV = 14;
    public static final int ACK_SEN_BAS_SAV = 15;
    public static final int ACK_SEN_CFG_SAV = 16;
    public static final int DEBUG_INFO = 17;
    public static final int SET_ZERO = 18;
    public static final int FORCE_3H_MEAS = 33;
    // 灵敏度测量
    public static final int SENSITIVITY_3H_MEAS = 34;
    public static final int CONCENTRICITY_MEAS = 35;
    public static int CAL_MEAS2 = 122;
    public static final int CONCENTRICITY_SELSET = 48;
    public static final int FORCE_3H_SELSET = 49;
    public static final int READ_DIS_CFG = 5123;
    public static final int READ_DIS_DATA = 6123;
    public static final int READ_TIM_CFG = 5456;
    public static final int SAV_RATIO_V2 = 8345;
    public static final int SAV_SEN_BASE_V2 = 9678;
    public static final int SAV_DIS_CFG = 8555;
    public static final int SAV_DIS_DATA = 9666;
    public static final int SAV_TIM_CFG = 8777;
    public static final int GET_PROTO_VER = 1314;
    public static final int TOR_MEAS = 124;
    // 测量
    public static final int DIS_MEAS = 71;

    public static final int SPEED_MEAS = 72;
    public static final int TIM_MEAS = 73;

    public static final int DIS_STD_MEAS = 75;
    public static final int ROTATING_MEAS = 76;

    public static final int IMPACT_COUNT_MES = 76;
    public static final int IMPACT_ANGLE_MES = 77;
    public static final int LOADRATE_MEAS = 78;
    public static final int ALL_MEAS = 77;
    public static final int IMPACT_COUNT_STOP = 116;

    public static final int IMPACT_ANGLE_STOP = 117;

    public static final int NOT_LOADRATE_MEAS = 118;
    public static final int NOT_ALL_MEAS = 119;
    /**
     * 位移，不传参
     */
    public static final int NOT_DIS_MEAS = 111;
    /**
     * 转速，不传参
     */
    public static final int NOT_SPEED_MEAS = 112;
    /**
     * 计时，不传参
     */
    public static final int NOT_TIM_MEAS = 113;
    /**
     * 转速计时停止，
     */
    public static final int NOT_ROTATING_MEAS = 114;
    public static final int IMPACT_TIMING_MES = 186;
    public static final int CLEAR_ALL_ZERO = 189;
    public static final int CLEAR_3CH_ZERO = 189;
    public static final int CLEAR_CH1_ZERO = 186;
    public static final int CLEAR_CH2_ZERO = 187;
    public static final int CLEAR_CH3_ZERO = 188;
    public static final int CLEAR_DIS_ZERO = 181;
    public static final int CLEAR_SPEED_ZERO = 182;
    public static final int CLEAR_TIM_ZERO = 183;
    public static final int MODE_SWITCH = 305;


    public static final int GET_FILTER_RATE = 311;
    public static final int SET_FILTER_RATE = 310;
    public static final int SET_IP = 300;
    public static final int GET_IP = 301;
    public static final int SET_MEAS_CHANEL = 308;
    public static final int CLEAR_CH6_ZERO = 1800;


    /**
     * The one shared instance, created on the first getInstance call; the private constructor
     * stops other code from making more.
     */
    private static DeviceHelper instance;
    /**
     * Set only by init. While it is null or reports not connected, every send method is a no-op,
     * so init must be called with a connected service before any command reaches the device.
     */
    BluetoothService mBluetoothService;
    /**
     * Only the two StartCalMessage overloads (set true) and StopCalMessage (set false) change
     * this, and each does so only when the service is connected.
     */
    private boolean mIsTesting = false;

    private DeviceHelper() {
    }

    /**
     * Creates the instance lazily on first use and returns the same object on every later call, so
     * state set through init is shared by all callers.
     */
    public static DeviceHelper getInstance() {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }

    public boolean isTesting() {
        return mIsTesting;
    }

    /**
     * Replaces any earlier service. Passing null turns all later send methods into no-ops.
     */
    public void init(BluetoothService bluetoothService) {
        mBluetoothService = bluetoothService;
    }

    /**
     * Sends the bare GET_SEN request, written as "2:" plus a newline.
     */
    public void SendFindSensorCmd() {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue(GET_SEN + ":" + "\n");
        }
    }

    /**
     * Only appends the newline, so the caller must supply the code, the colon and any arguments
     * itself.
     */
    public void SendStringCmd(String cmd) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue(cmd + "\n");
        }
    }

    /**
     * Asks the device to stop measuring by sending NOT_MEAS with no arguments.
     */
    public void StopCalMessage() {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue(NOT_MEAS + ":" + "\n");
            // Cleared only after a write while connected; if the link is already down, isTesting
            // keeps reporting true.
            mIsTesting = false;
        }
    }

    /**
     * Blocks the calling thread for the given milliseconds. An interruption is printed and
     * swallowed, which also clears the thread's interrupt status, so callers cannot tell the sleep
     * ended early.
     */
    public void SleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends SET_MEAS_CHANEL with the index text unchanged, e.g. index "2" gives "308:2".
     */
    public void SelectMeasChannel(String index) {

        if (mBluetoothService != null && mBluetoothService.isConnect()) {

            mBluetoothService.WriteValue("" + SET_MEAS_CHANEL + ":" + index + "\n");
        }
    }

    /**
     * Sends SEL_SEN followed by the index text unchanged, e.g. "4:1" for index "1".
     */
    public void SelectSensorCmd(String index) {

        if (mBluetoothService != null && mBluetoothService.isConnect()) {

            mBluetoothService.WriteValue("" + SEL_SEN + ":" + index + "\n");
        }
    }


    /**
     * Picks the start command from the numeric value of cmd. Values below 0x29 send the plain
     * CAL_MEAS start. A listed set of values sends DIS_MEAS and passes cmd through. 0x51 sends
     * ROTATING_MEAS and 0xff sends ALL_MEAS.
     */
    public void StartCalMessage(String cmd) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            // The converted value is used only to choose a branch; the DIS_MEAS branch still sends
            // the original cmd text.
            int cgg = ObjectHelper.toInt(cmd);
            // For example, if toInt yields 30, that is below 0x29 (41), so "12:" is written.
            if (cgg < 0x29) {
                mBluetoothService.WriteValue("" + (CAL_MEAS) + ":" + "\n");
            } else if (cgg == 0x29 || cgg == 0x33 || cgg == 0x37 || cgg == 0x3D || cgg == 0x2A) {
                // Unlike the other branches, this one forwards cmd as the argument, e.g. cmd "41"
                // gives "71:41".
                mBluetoothService.WriteValue("" + (DIS_MEAS) + ":" + cmd + "\n");
            } else if (cgg == 0x51) {
                mBluetoothService.WriteValue("" + (ROTATING_MEAS) + ":" + "\n");
            } else if (cgg == 0xff) {
                mBluetoothService.WriteValue("" + (ALL_MEAS) + ":" + "\n");
            }
            // Set whenever the service is connected, even when cgg matches none of the branches
            // above and nothing was written.
            mIsTesting = true;
        }
    }

    /**
     * Starts the plain CAL_MEAS measurement without any channel choice and marks testing as
     * active.
     */
    public void StartCalMessage() {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + (CAL_MEAS) + ":" + "\n");
            mIsTesting = true;
        }
    }

    /**
     * Sends any code with an empty argument list, e.g. code 18 gives "18:".
     */
    public void SendSingleCmd(int code) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + code + ":" + "\n");
        }
    }

    /**
     * Always uses the CLEAR_CH6_ZERO code and puts the channel number in the argument, e.g.
     * channel 3 gives "1800:3".
     */
    public void ClearChZero(int channel) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + CLEAR_CH6_ZERO + ":" + channel + "\n");
        }
    }


    /**
     * Sends the calibration start command. Values below 0x29 send STD_MEAS with no argument. The
     * listed values, which also include 0x5b and 0x5c, send DIS_STD_MEAS with cmd forwarded. Any
     * other value sends nothing, and the testing flag is not touched.
     */
    public void StartBiaodingCmd(String cmd) {


        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            int cgg = ObjectHelper.toInt(cmd);
            if (cgg < 0x29) {
                mBluetoothService.WriteValue("" + STD_MEAS + ":" + "\n");
            } else if (cgg == 0x29 || cgg == 0x33 || cgg == 0x37 || cgg == 0x3D || cgg == 0x2A
                    || cgg == 0x5b || cgg == 0x5c) {
                mBluetoothService.WriteValue("" + DIS_STD_MEAS + ":" + cmd + "\n");
            }
        }
    }

    /**
     * Saves the sensor base settings in one of three formats. The V2 check comes first, so a
     * device that reports both V2 support and new-device status gets the CRC form.
     */
    public void SaveSensorBaseCmd(BaseSensorBean mBaseSensor) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            if (DataHelper.supportSavRatioV2()) {

                // getCMDString appears to include its own code and colon. Everything up to the
                // first colon is dropped so the V2 code can replace it; when there is no colon,
                // the whole string is kept as the payload.
                String cmdStr = mBaseSensor.getCMDString();
                int index = cmdStr.indexOf(':');
                if (index >= 0) {
                    cmdStr = cmdStr.substring(index + 1);
                }
                String cmd = SAV_SEN_BASE_V2 + ":" + cmdStr;

                // The CRC covers only the payload after the colon, not the SAV_SEN_BASE_V2 prefix,
                // and the text is written as UTF-8 so the bytes sent match the bytes the CRC was
                // computed over.
                String crc = DataHelper.crc16CcittHex(cmdStr, StandardCharsets.UTF_8);
                mBluetoothService.WriteValue(cmd + "+" + crc + "\n", StandardCharsets.UTF_8);
            } else if (DataHelper.isNewDevice()) {
                String cmdStr = mBaseSensor.getCMDString();
                // In this format the checksum is computed over the whole command string, prefix
                // included, and appended after a '+'.
                String cmd = cmdStr + "+" + DataHelper.checkSum(cmdStr) + "\n";
                mBluetoothService.WriteValue(cmd);
            } else {
                // Older devices get the command string with only the newline added, with no
                // integrity field.
                mBluetoothService.WriteValue(mBaseSensor.getCMDString() + "\n");
            }
        }
    }

    /**
     * Sends DEL_SEN with the index text unchanged as its argument.
     */
    public void DelSensorCmd(String index) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + DEL_SEN + ":" + index + "\n");
        }
    }


    /**
     * Maps the numeric value of cmd to a zeroing command. Values below 0x29 send SET_ZERO, the
     * listed values send CLEAR_DIS_ZERO, and 0xff sends CLEAR_ALL_ZERO. In every branch the cmd
     * text itself is not sent.
     */
    public void SetZeroCMD(String cmd) {

        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            int cgg = ObjectHelper.toInt(cmd);
            if (cgg < 0x29) {
                mBluetoothService.WriteValue("" + SET_ZERO + ":" + "\n");
            } else if (cgg == 0x29 || cgg == 0x33 || cgg == 0x37 || cgg == 0x3D || cgg == 0x2A) {
                mBluetoothService.WriteValue("" + CLEAR_DIS_ZERO + ":" + "\n");
            } else if (cgg == 0xff) {
                mBluetoothService.WriteValue("" + CLEAR_ALL_ZERO + ":" + "\n");
            }
        }
    }

    /**
     * Stores the ratio pair k and b in one of three formats. The V2 check takes priority over the
     * new-device check.
     */
    public void SaveSensorRatioCmd(String k, String b) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {

            if (DataHelper.supportSavRatioV2()) {
                // b goes before k. With k "1.5" and b "0", the line is "8345:0+1.5+" followed by
                // the CRC of "0+1.5".
                String CMD = b + "+" + k;

                String cmd = SAV_RATIO_V2 + ":" + CMD;
                String crc = DataHelper.crc16CcittHex(CMD, StandardCharsets.UTF_8);
                mBluetoothService.WriteValue(cmd + "+" + crc + "\n", StandardCharsets.UTF_8);
            } else if (DataHelper.isNewDevice()) {
                // Here the checksum covers the SAV_RATIO prefix as well, e.g. it is computed over
                // "8:0+1.5".
                String CMD = SAV_RATIO + ":" + b + "+" + k;
                String cmd = CMD + "+" + DataHelper.checkSum(CMD) + "\n";
                mBluetoothService.WriteValue(cmd);
            } else {
                // The legacy format sends only k; b is dropped.
                mBluetoothService.WriteValue("" + SAV_RATIO + ":" + k + "\n");
            }

        }
    }

    /**
     * Always appends a fixed "+0" after the mode, e.g. mode 2 gives "305:2+0".
     */
    public void SetWorkMode(int mode) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue(MODE_SWITCH + ":" + mode + "+" + "0" + "\n");
        }
    }

    /**
     * Writes SET_FILTER_RATE with base forwarded verbatim, so the caller must format the settings
     * the way the device expects.
     */
    public void SendSttings(String base) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue(SET_FILTER_RATE + ":" + base + "\n");
        }
    }

    /**
     * Requests the settings that SendSttings writes, using GET_FILTER_RATE with no arguments.
     */
    public void ReadSttings() {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue(GET_FILTER_RATE + ":" + "\n");
        }
    }

    /**
     * Saves a torque ratio for one channel. The V2 path CRCs "channel+k" just as
     * SaveSensorRatioCmd does for "b+k". The older path sends the same payload under SAV_RATIO
     * with no checksum, even on devices where isNewDevice is true.
     */
    public void SaveTorSensorRatioCmd(String k, int chanel) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            if (DataHelper.supportSavRatioV2()) {
                String CMD = chanel + "+" + k;

                String cmd = SAV_RATIO_V2 + ":" + CMD;
                String crc = DataHelper.crc16CcittHex(CMD, StandardCharsets.UTF_8);
                mBluetoothService.WriteValue(cmd + "+" + crc + "\n", StandardCharsets.UTF_8);
            } else {
                mBluetoothService.WriteValue("" + SAV_RATIO + ":" + chanel + "+" + k + "\n");
            }
        }
    }

    /**
     * Asks the device for its protocol version; the DataHelper flags used by the save methods
     * presumably depend on the answer.
     */
    public void QueryProtocolVersionCmd() {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + GET_PROTO_VER + ":" + "\n");
        }
    }

    /**
     * Sends the displacement configuration text under SAV_DIS_CFG without any CRC or checksum, in
     * every protocol.
     */
    public void SaveDisSensorRatioCmd(String cmd) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + SAV_DIS_CFG + ":" + cmd + "\n");
        }
    }

    /**
     * Requests the ratio for one sensor index, e.g. "5:3".
     */
    public void GetSensorRAT(String index) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + GET_SEN_RAT + ":" + index + "\n");
        }
    }

    /**
     * Sends two requests back to back for the same index, one with suffix "+0" and one with suffix
     * "+1", so two replies should be expected.
     */
    public void GetTorSensorRAT(String index) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + GET_SEN_RAT + ":" + index + "+0\n");
            mBluetoothService.WriteValue("" + GET_SEN_RAT + ":" + index + "+1\n");
        }
    }

    /**
     * Reads the displacement configuration for an index using READ_DIS_CFG, the read counterpart
     * of SaveDisSensorRatioCmd.
     */
    public void GetDisSensorRAT(String index) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            mBluetoothService.WriteValue("" + READ_DIS_CFG + ":" + index + "\n");
        }
    }

    /**
     * true starts timing with TIM_MEAS and false stops it with NOT_TIM_MEAS; neither changes
     * mIsTesting.
     */
    public void setTimeConnter(boolean status) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            if (status) {
                mBluetoothService.WriteValue(TIM_MEAS + ":" + "\n");
            } else {
                mBluetoothService.WriteValue(NOT_TIM_MEAS + ":" + "\n");
            }
        }
    }

    /**
     * true sends SPEED_MEAS and false sends NOT_SPEED_MEAS, both without arguments.
     */
    public void setStartSpeedTest(boolean start) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            if (start) {
                mBluetoothService.WriteValue(SPEED_MEAS + ":" + "\n");
            } else {
                mBluetoothService.WriteValue("" + NOT_SPEED_MEAS + ":" + "\n");
            }
        }
    }

    /**
     * true sends LOADRATE_MEAS and false sends NOT_LOADRATE_MEAS; the testing flag is left alone.
     */
    public void setStartLoadRateTest(boolean start) {
        if (mBluetoothService != null && mBluetoothService.isConnect()) {
            if (start) {
                mBluetoothService.WriteValue(LOADRATE_MEAS + ":" + "\n");
            } else {
                mBluetoothService.WriteValue("" + NOT_LOADRATE_MEAS + ":" + "\n");
            }
        }
    }

    /**
     * Parses the text after the first colon as a double, e.g. "6:12.5" gives 12.5. With no colon,
     * indexOf returns -1, so the whole string is parsed. A null reply or non-numeric text is
     * swallowed and returns 0, which the caller cannot tell apart from a real zero reading.
     */
    public double GetData(String data) {
        double value = 0;
        try {
            int i = data.indexOf(":") + 1;
            value = Double.parseDouble(data.substring(i));
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Returns the text after the first colon, the whole string when there is none, and "" for
     * null.
     */
    public String GetDataString(String data) {
        String value = "";
        try {
            int i = data.indexOf(":") + 1;
            value = data.substring(i);
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Parses the text before the first colon as the command code, e.g. "6:12.5" gives 6. With no
     * colon, substring(0, -1) throws, so the result is 0, the same as for null or non-numeric
     * input.
     */
    public int GetDeviceCMDType(String data) {
        int cmd = 0;
        try {
            int i = data.indexOf(":");
            cmd = Integer.parseInt(data.substring(0, i));
        } catch (Exception ex) {
        }
        return cmd;
    }

    /**
     * Returns the units a reading may be shown in, grouped by the family of the current unit
     * (force, pressure or torque). The check is case-sensitive, so any other unit, including "lb"
     * which appears in the force list, returns null. A null unit throws.
     */
    public static String[] getUnitsFromUnit(String unit) {
        if (unit.equals("N") || unit.equals("kN") || unit.equals("MN") || unit.equals("mN")
                || unit.equals("gf") || unit.equals("kgf") || unit.equals("tf")) {
            // The names in this array and the two below are the keys getUnitState maps to the
            // newUnit codes GetUnitVal accepts.
            return new String[]{"N", "kN", "MN", "mN", "kgf", "gf", "tf", "lb", "oz"};
        } else if (unit.equals("Pa") || unit.equals("kPa") || unit.equals("MPa")) {
            return new String[]{"bar", "psi", "Pa", "kPa", "MPa", "hPa", "mmHg"};
        } else if (unit.equals("Nm") || unit.equals("cNm") || unit.equals("kNm")) {
            return new String[]{"Nm", "cNm", "kNm", "kgm", "kgcm", "lbin", "lbft", "ozin"};
        }
        return null;
    }

    /**
     * Maps a unit name to the numeric code GetUnitVal takes as newUnit, e.g. "kgf" gives 4.
     * Unknown names, and case variants such as "nm", give 0, which no conversion branch handles.
     * The map is rebuilt on every call.
     */
    public static int getUnitState(String unit) {
        HashMap<String, Integer> unitStateMap = new HashMap<String, Integer>() {{
            put("N", 1);
            put("kN", 2);
            put("MN", 3);
            put("kgf", 4);
            put("tf", 5);
            put("gf", 6);
            put("Nm", 7);
            put("cNm", 8);
            put("kNm", 9);
            put("bar", 10);
            put("psi", 11);
            put("Pa", 12);
            put("kPa", 13);
            put("MPa", 14);
            put("kgm", 15);
            put("kgcm", 16);
            put("lbin", 17);
            put("lbft", 18);
            put("ozin", 19);
            put("hPa", 20);
            put("mmHg", 21);
            put("lb", 22);
            put("oz", 23);
            put("mN", 24);
        }};
        return unitStateMap.containsKey(unit) ? unitStateMap.get(unit) : 0;
    }

    /**
     * Converts v0 from currentUnit to the unit whose getUnitState code is newUnit and formats the
     * result with xsw decimals, adjusted for the scale change. Multiplying by a power of ten
     * removes that many decimals, never going below 0. Dividing adds decimals, up to at most 6. If
     * the pair matches no branch, including a pair from different families such as N to code 7,
     * the result is v0 formatted with xsw.
     */
    public static String GetUnitVal(int xsw, String currentUnit, int newUnit, double GRAVITY,
                                    double v0) {
        // A gravity of 0 falls back to 9.8, so the kgf, tf, gf, lb, oz, kgm, kgcm, lbin, lbft,
        // ozin and psi paths never divide by zero. A negative or tiny value is used as given.
        double gravity = GRAVITY == 0 ? 9.8 : GRAVITY;
        // This default is what gets returned when no branch below matches.
        String val = ObjectHelper.toXSWDoubleString(v0, xsw);
        if (currentUnit.equals("N")) {// N
            if (newUnit == 1) {// N
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 2) {// N  to kN
                // Example: 1234.5 N with xsw 1 becomes 1.2345 kN with 4 decimals. With xsw 4,
                // 4+3=7 is capped at 6 decimals.
                val = ObjectHelper.toXSWDoubleString(v0 / 1000d, (xsw + 3) > 6 ? 6 : xsw + 3);
            } else if (newUnit == 3) {// N  to MN
                val = ObjectHelper.toXSWDoubleString(v0 / 1000d / 1000d, (xsw + 6) > 6 ? 6 : xsw + 6);
            } else if (newUnit == 4) {// N  to kgf
                // Example: 98 N with gravity 9.8 gives 10 kgf, shown with xsw+1 decimals.
                val = ObjectHelper.toXSWDoubleString(v0 / gravity, (xsw + 1) > 6 ? 6 : xsw + 1);
            } else if (newUnit == 5) {// N  to tf
                val = ObjectHelper.toXSWDoubleString(v0 / gravity / 1000d, (xsw + 4) > 6 ? 6 : xsw + 4);
            } else if (newUnit == 6) {// N  to gf
                // Net scale is ×1000/g, so the decimal count drops by 3 and gains 1 for the
                // gravity divide. With xsw 2 that is 2+1-3=0 decimals.
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d / gravity, xsw + 1 - 3 < 0 ? 0 : xsw + 1 - 3);
            } else if (newUnit == 22) {// N to lb
                // Goes through kgf: v0/gravity gives kilograms-force, and 2.20462 turns that into
                // pounds. The oz path does the same with 35.274.
                val = ObjectHelper.toXSWDoubleString(v0 * 2.20462 / gravity, (xsw + 1) > 6 ? 6 : xsw + 1);
            } else if (newUnit == 23) {// N to oz
                val = ObjectHelper.toXSWDoubleString(v0 * 35.274 / gravity, xsw);
            } else if (newUnit == 24) {// N to mN
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d, xsw - 3 < 0 ? 0 : xsw - 3);
            }
        } else if (currentUnit.equals("kN")) {// kN
            if (newUnit == 1) {// kN to N
                // Example: 1.234 kN with xsw 3 gives 1234 N with 0 decimals.
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d, xsw - 3 < 0 ? 0 : xsw - 3);
            } else if (newUnit == 2) {// kN to kN
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 3) {// kN to MN
                val = ObjectHelper.toXSWDoubleString(v0 / 1000d, (xsw + 3) > 6 ? 6 : xsw + 3);
            } else if (newUnit == 4) {// kN to kgf
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d / gravity, xsw - 3 + 1 < 0 ? 0 : xsw - 3 + 1);
            } else if (newUnit == 5) {// kN to tf
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d / gravity / 1000d, (xsw + 1) > 6 ? 6 : xsw + 1);
            } else if (newUnit == 6) {// kN to gf
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d * 1000d / gravity, xsw - 3 + 1 - 3 < 0 ? 0 : xsw - 3 + 1 - 3);
            } else if (newUnit == 22) {// kN to lb
                val = ObjectHelper.toXSWDoubleString(v0 * 2204.62 / gravity, xsw - 2 < 0 ? 0 : xsw - 2);
            } else if (newUnit == 23) {// kN to oz
                val = ObjectHelper.toXSWDoubleString(v0 * 35274d / gravity, xsw - 3 < 0 ? 0 : xsw - 3);
            } else if (newUnit == 24) {// kN to mN
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d * 1000d, xsw - 6 < 0 ? 0 : xsw - 6);
            }
        } else if (currentUnit.equals("mN")) {// mN
            if (newUnit == 1) {// mN to N
                // The mN paths first divide by 1000 in effect, so their decimal counts sit 3 above
                // the matching N paths, capped at 6.
                val = ObjectHelper.toXSWDoubleString(v0 / 1000d, (xsw + 3) > 6 ? 6 : xsw + 3);
            } else if (newUnit == 2) {// mN to kN
                val = ObjectHelper.toXSWDoubleString(v0 / 1000d / 1000d, (xsw + 6) > 6 ? 6 : xsw + 6);
            } else if (newUnit == 3) {// mN to MN
                val = ObjectHelper.toXSWDoubleString(v0 / 1000d / 1000d / 1000d, (xsw + 9) > 6 ? 6 : xsw + 9);
            } else if (newUnit == 4) {// mN to kgf
                val = ObjectHelper.toXSWDoubleString(v0 / 1000d / gravity, (xsw + 4) > 6 ? 6 : xsw + 4);
            } else if (newUnit == 5) {// mN to tf
                val = ObjectHelper.toXSWDoubleString(v0 / gravity / 1000d / 1000d, (xsw + 7) > 6 ? 6 : xsw + 7);
            } else if (newUnit == 6) {// mN to gf
                // mN to gf needs only the gravity divide, because the ×1000 for grams cancels the
                // mN scale.
                val = ObjectHelper.toXSWDoubleString(v0 / gravity, (xsw + 1) > 6 ? 6 : xsw + 1);
            } else if (newUnit == 22) {// mN to lb
                val = ObjectHelper.toXSWDoubleString(v0 * 2.20462 / gravity / 1000d, (xsw + 4) > 6 ? 6 : xsw + 4);
            } else if (newUnit == 23) {// mN to oz
                val = ObjectHelper.toXSWDoubleString(v0 * 35.274 / gravity / 1000d, (xsw + 3) > 6 ? 6 : xsw + 3);
            } else if (newUnit == 24) {// mN to mN
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            }
        }  else if (currentUnit.equals("MN")) {// MN
            if (newUnit == 1) {// MN to N
                // Example: 0.5 MN with xsw 6 gives 500000 N with 0 decimals; with xsw below 6 the
                // count is also held at 0.
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d * 1000d, xsw - 6 < 0 ? 0 : xsw - 6);
            } else if (newUnit == 2) {// MN to kN
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d, xsw - 3 < 0 ? 0 : xsw - 3);
            } else if (newUnit == 3) {// MN to MN
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 4) {// MN to kgf
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d * 1000d / gravity, xsw - 6 + 1 < 0 ? 0 : xsw - 6 + 1);
            } else if (newUnit == 5) {// MN to tf
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d * 1000d / gravity / 1000d, xsw - 3 + 1 < 0 ? 0 : xsw - 3 + 1);
            } else if (newUnit == 6) {// MN to gf
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d * 1000d * 1000d / gravity, xsw - 6 + 1 - 3 < 0 ? 0 : xsw - 6 + 1 - 3);
            } else if (newUnit == 22) {// MN to lb
                val = ObjectHelper.toXSWDoubleString(v0 * 2.20462e6 / gravity, xsw - 5 < 0 ? 0 : xsw - 5);
            } else if (newUnit == 23) {// MN to oz
                val = ObjectHelper.toXSWDoubleString(v0 * 35274d * 1000d / gravity, xsw - 6 < 0 ? 0 : xsw - 6);
            } else if (newUnit == 24) {// MN to mN
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d * 1000d * 1000d, xsw - 9 < 0 ? 0 : xsw - 9);
            }
        } else if (currentUnit.equals("Nm")) {// Nm
            // Torque units use codes 7–9 and 15–19. The kgm, kgcm, lbin, lbft and ozin results
            // divide by gravity, the same way the kgf force paths do.
            if (newUnit == 7) {// Nm to Nm
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 8) {// Nm to cNm
                // Example: 1.25 Nm with xsw 2 gives 125 cNm with 0 decimals.
                val = ObjectHelper.toXSWDoubleString(v0 * 100, xsw - 2 < 0 ? 0 : xsw - 2);
            } else if (newUnit == 9) {// Nm to kNm
                val = ObjectHelper.toXSWDoubleString(v0 / 1000d, (xsw + 3) > 6 ? 6 : xsw + 3);
            } else if (newUnit == 15) {// Nm to kgm
                val = ObjectHelper.toXSWDoubleString(v0 / gravity, (xsw + 1) > 6 ? 6 : xsw + 1);
            } else if (newUnit == 16) {// Nm to kgcm
                val = ObjectHelper.toXSWDoubleString(v0 * 100 / gravity, xsw - 1 < 0 ? 0 : xsw - 1);
            } else if (newUnit == 17) {// Nm to lbin
                // Each factor here is the kgf-based factor for the target unit; for example, 9.8
                // Nm with gravity 9.8 gives 86.7962 lbin before rounding to xsw-1 decimals.
                val = ObjectHelper.toXSWDoubleString(v0 * 86.7962 / gravity, xsw - 1 < 0 ? 0 : xsw - 1);
            } else if (newUnit == 18) {// Nm to lbft
                val = ObjectHelper.toXSWDoubleString(v0 * 7.233 / gravity, xsw);
            } else if (newUnit == 19) {// Nm to ozin
                val = ObjectHelper.toXSWDoubleString(v0 * 1388.74 / gravity, xsw - 2 < 0 ? 0 : xsw - 2);
            }
        } else if (currentUnit.equals("cNm")) {// cNm
            if (newUnit == 7) {// cNm to Nm
                // The cNm factors are the Nm factors scaled by 1/100, e.g. 0.867962 for lbin
                // against 86.7962.
                val = ObjectHelper.toXSWDoubleString(v0 / 100d, (xsw + 2) > 6 ? 6 : xsw + 2);
            } else if (newUnit == 8) {// cNm to cNm
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 9) {// cNm to kNm
                val = ObjectHelper.toXSWDoubleString(v0 / 100d / 1000d, (xsw + 5) > 6 ? 6 : xsw + 5);
            } else if (newUnit == 15) {// cNm to kgm
                val = ObjectHelper.toXSWDoubleString(v0 / 100d / gravity, (xsw + 3) > 6 ? 6 : xsw + 3);
            } else if (newUnit == 16) {// cNm to kgcm
                val = ObjectHelper.toXSWDoubleString(v0 / gravity, (xsw + 1) > 6 ? 6 : xsw + 1);
            } else if (newUnit == 17) {// cNm to lbin
                val = ObjectHelper.toXSWDoubleString(v0 * 0.867962 / gravity, (xsw + 1) > 6 ? 6 : xsw + 1);
            } else if (newUnit == 18) {// cNm to lbft
                val = ObjectHelper.toXSWDoubleString(v0 * 7.233 / 100d / gravity, (xsw + 2) > 6 ? 6 : xsw + 2);
            } else if (newUnit == 19) {// cNm to ozin
                val = ObjectHelper.toXSWDoubleString(v0 * 13.8874 / gravity, xsw);
            }
        } else if (currentUnit.equals("kNm")) {// kNm
            if (newUnit == 7) {// kNm to Nm
                // The kNm factors are the Nm factors scaled by 1000, which is why each one drops 3
                // decimals, or more where the Nm path already dropped some.
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d, xsw - 3 < 0 ? 0 : xsw - 3);
            } else if (newUnit == 8) {// kNm to cNm
                val = ObjectHelper.toXSWDoubleString(v0 * 100d * 1000d, xsw - 5 < 0 ? 0 : xsw - 5);
            } else if (newUnit == 9) {// kNm to kNm
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 15) {// kNm to kgm
                val = ObjectHelper.toXSWDoubleString(v0 * 1000 / gravity, xsw - 2 < 0 ? 0 : xsw - 2);
            } else if (newUnit == 16) {// kNm to kgcm
                val = ObjectHelper.toXSWDoubleString(v0 * 100 * 1000 / gravity, xsw - 4 < 0 ? 0 : xsw - 4);
            } else if (newUnit == 17) {// kNm to lbin
                val = ObjectHelper.toXSWDoubleString(v0 * 86796.2 / gravity, xsw - 4 < 0 ? 0 : xsw - 4);
            } else if (newUnit == 18) {// kNm to lbft
                val = ObjectHelper.toXSWDoubleString(v0 * 7233d / gravity, xsw - 3 < 0 ? 0 : xsw - 3);
            } else if (newUnit == 19) {// kNm to ozin
                val = ObjectHelper.toXSWDoubleString(v0 * 1388.74 * 1000 / gravity, xsw - 5 < 0 ? 0 : xsw - 5);
            }
        } else if (currentUnit.equals("Pa")) {// Pa
            // Pressure units use codes 10–14, 20 and 21. Example: 150000 Pa with xsw 0 gives 1.5
            // bar with 5 decimals.
            if (newUnit == 10) {// Pa to bar
                val = ObjectHelper.toXSWDoubleString(v0 * 0.00001, (xsw + 5) > 6 ? 6 : xsw + 5);
            } else if (newUnit == 11) {// Pa to psi
                // psi is the only pressure target that divides by gravity; the other pressure
                // factors are fixed.
                val = ObjectHelper.toXSWDoubleString(v0 * 0.00142233 / gravity, (xsw + 4) > 6 ? 6 : xsw + 4);
            } else if (newUnit == 12) {// Pa to Pa
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 13) {// Pa to kPa
                val = ObjectHelper.toXSWDoubleString(v0 * 0.001, (xsw + 3) > 6 ? 6 : xsw + 3);
            } else if (newUnit == 14) {// Pa to MPa
                val = ObjectHelper.toXSWDoubleString(v0 * 0.001 * 0.001, (xsw + 6) > 6 ? 6 : xsw + 6);
            } else if (newUnit == 20) {// Pa to hPa
                val = ObjectHelper.toXSWDoubleString(v0 * 0.01, (xsw + 2) > 6 ? 6 : xsw + 2);
            } else if (newUnit == 21) {// Pa to mmHg
                val = ObjectHelper.toXSWDoubleString(v0 * 0.0075006, (xsw + 3) > 6 ? 6 : xsw + 3);
            }
        }else if (currentUnit.equals("kPa")) {// kPa
            if (newUnit == 10) {// kPa to bar
                // The kPa factors are the Pa factors ×1000, e.g. 0.01 for bar against 0.00001.
                val = ObjectHelper.toXSWDoubleString(v0 * 0.01, (xsw + 2) > 6 ? 6 : xsw + 2);
            } else if (newUnit == 11) {// kPa to psi
                val = ObjectHelper.toXSWDoubleString(v0 * 1.42233 / gravity, (xsw + 1) > 6 ? 6 : xsw + 1);
            } else if (newUnit == 12) {// kPa to Pa
                val = ObjectHelper.toXSWDoubleString(v0 * 1000, xsw - 3 < 0 ? 0 : xsw - 3);
            } else if (newUnit == 13) {// kPa to kPa
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 14) {// kPa to MPa
                val = ObjectHelper.toXSWDoubleString(v0 * 0.001, (xsw + 3) > 6 ? 6 : xsw + 3);
            } else if (newUnit == 20) {// kPa to hPa
                val = ObjectHelper.toXSWDoubleString(v0 * 10, xsw - 1 < 0 ? 0 : xsw - 1);
            } else if (newUnit == 21) {// kPa to mmHg
                val = ObjectHelper.toXSWDoubleString(v0 * 7.5006, xsw - 1 < 0 ? 0 : xsw - 1);
            }
        } else if (currentUnit.equals("MPa")) {// MPa
            if (newUnit == 10) {// MPa to bar
                // Example: 0.25 MPa with xsw 3 gives 2.5 bar with 2 decimals.
                val = ObjectHelper.toXSWDoubleString(v0 * 10, xsw - 1 < 0 ? 0 : xsw - 1);
            } else if (newUnit == 11) {// MPa to psi
                val = ObjectHelper.toXSWDoubleString(v0 * 1422.33 / gravity, xsw - 2 < 0 ? 0 : xsw - 2);
            } else if (newUnit == 12) {// MPa to Pa
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d * 1000d, xsw - 6 < 0 ? 0 : xsw - 6);
            } else if (newUnit == 13) {// MPa to kPa
                val = ObjectHelper.toXSWDoubleString(v0 * 1000d, xsw - 3 < 0 ? 0 : xsw - 3);
            } else if (newUnit == 14) {// MPa to MPa
                val = ObjectHelper.toXSWDoubleString(v0, xsw);
            } else if (newUnit == 20) {// MPa to hPa
                val = ObjectHelper.toXSWDoubleString(v0 * 10000, xsw - 4 < 0 ? 0 : xsw - 4);
            } else if (newUnit == 21) {// MPa to mmHg
                val = ObjectHelper.toXSWDoubleString(v0 * 7500.6, xsw - 4 < 0 ? 0 : xsw - 4);
            }
        }
        // Returns formatted text rather than a number, so callers that need to calculate with it
        // must parse it again.
        return val;
    }
}

/*
 * Drives DeviceHelper against a BluetoothService connected to Torque-01, checking the frames it
 * builds, that it sends only when the service is connected, how it parses replies and how
 * GetUnitVal converts and formats values between units. linkMeter resets DataHelper's static
 * device, v2 flag and command codes, starts the service, connects it to the meter's address and
 * hands it to the DeviceHelper singleton; unlink clears the same shared state so tests do not leak
 * into each other. Sent frames land in meter.received in send order.
 */
package com.aj.torqueapp.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.ChooseDeviceBean;
import com.aj.torqueapp.standin.Meter;
import com.aj.torqueapp.standin.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {
    private final DeviceHelper dh = DeviceHelper.getInstance();
    private BluetoothService service;
    private Meter meter;

    @Before
    public void linkMeter() {
        DataHelper.mCurDevice = null;
        DataHelper.resetProtocolCapability();
        DataHelper.changeCmdForNewDev();
        meter = new Meter(new Phone(), "Torque-01", "00:11:22:33:44:01");
        service = Robolectric.setupService(BluetoothService.class);
        service.initialize();
        service.connect("00:11:22:33:44:01");
        // Idling lets the connect complete; setConnect(true) then marks the link as up for
        // DeviceHelper.
        ShadowLooper.idleMainLooper();
        service.setConnect(true);
        dh.init(service);
    }

    @After
    public void unlink() {
        dh.init(null);
        DataHelper.mCurDevice = null;
        DataHelper.resetProtocolCapability();
        DataHelper.changeCmdForNewDev();
    }

    /**
     * A sensor whose getCMDString returns the given frame, so SaveSensorBaseCmd's output can be
     * compared with its input.
     */
    private static BaseSensorBean sensor(String cmd) {
        return new BaseSensorBean() {
            @Override
            public String getCMDString() {
                return cmd;
            }
        };
    }

    @Test
    public void framesFollowProtocolTierAndDeviceType() {
        // Default Force device without v2: the ratio goes out as 8:1.5 with only the first value,
        // the base frame as given and work mode 1 as 305:1+0.
        dh.SaveSensorRatioCmd("1.5", "0.2");
        dh.SaveSensorBaseCmd(sensor("9:123456789"));
        dh.SetWorkMode(1);
        // With v2 on, the ratio frame becomes 8345: with both values reversed and a CRC, and the
        // base frame 9678: with its payload and a CRC; 29B1 is the CRC of 123456789.
        DataHelper.setSupportSavRatioV2(true);
        dh.SaveSensorRatioCmd("1.5", "0.2");
        dh.SaveSensorBaseCmd(sensor("9:123456789"));
        // ForceA is a "new device" type, but isNewDevice() is always false: plain form.
        DataHelper.resetProtocolCapability();
        DataHelper.mCurDevice = new ChooseDeviceBean("ForceA-1", "1", false);
        dh.SaveSensorRatioCmd("1.5", "0.2");
        // A Torque meter takes the hex codes.
        DataHelper.mCurDevice = new ChooseDeviceBean(meter.device);
        DataHelper.changeCmdForNewDev();
        dh.SaveSensorRatioCmd("1.5", "0.2");
        assertEquals(Arrays.asList("8:1.5", "9:123456789", "305:1+0",
                "8345:0.2+1.5+CD5E", "9678:123456789+29B1", "8:1.5", "8234:1.5"), meter.received);
    }

    @Test
    public void nothingSentUnlessConnected() {
        // While the service reports not connected, none of the three calls sends anything.
        service.setConnect(false);
        dh.SetWorkMode(1);
        dh.SaveSensorRatioCmd("1.5", "0.2");
        dh.SaveSensorBaseCmd(sensor("9:1"));
        service.setConnect(true);
        // Connected, but with no service given to init, nothing is sent either.
        dh.init(null);
        dh.SetWorkMode(1);
        assertTrue(meter.received.toString(), meter.received.isEmpty());
    }

    @Test
    public void replyParsing() {
        // The number before the colon is the command type; no colon, a non-number or null give 0.
        assertEquals(1314, dh.GetDeviceCMDType("1314:2"));
        assertEquals(0, dh.GetDeviceCMDType("12.5"));
        assertEquals(0, dh.GetDeviceCMDType("x:1"));
        assertEquals(0, dh.GetDeviceCMDType(null));
        // GetData takes the value after the colon, or the whole string, and returns 0 for text
        // that is not a number or for null.
        assertEquals(12.5, dh.GetData("6:12.5"), 0);
        assertEquals(12.5, dh.GetData("12.5"), 0);
        assertEquals(0, dh.GetData("6:abc"), 0);
        assertEquals(0, dh.GetData(null), 0);
        // GetDataString keeps everything after the first colon, the whole string without one, and
        // empty for null.
        assertEquals("b:c", dh.GetDataString("a:b:c"));
        assertEquals("abc", dh.GetDataString("abc"));
        assertEquals("", dh.GetDataString(null));
    }

    @Test
    public void unitConversionFactorsAndDecimals() {
        // 1234.5 N to state 2 gives 1.2345, with the decimals raised from 2 to 5; asking for 4
        // gives 6.
        assertEquals("1.23450", DeviceHelper.GetUnitVal(2, "N", 2, 9.8, 1234.5));
        assertEquals("1.234500", DeviceHelper.GetUnitVal(4, "N", 2, 9.8, 1234.5));
        // 9.8 divided by g 9.8, times 1000, is 1000, shown without decimals.
        assertEquals("1000", DeviceHelper.GetUnitVal(2, "N", 6, 9.8, 9.8));
        // A g of 0 yields the same 10.00 as 98 / 9.8, and so does g 9.80665 with 98.0665.
        assertEquals("10.00", DeviceHelper.GetUnitVal(1, "N", 4, 0, 98));
        assertEquals("10.00", DeviceHelper.GetUnitVal(1, "N", 4, 9.80665, 98.0665));
        assertEquals("7.233", DeviceHelper.GetUnitVal(3, "Nm", 18, 9.8, 9.8));
        // State 10 multiplies MPa by 10 and kPa by 0.01, shown with 1 and 4 decimals.
        assertEquals("15.0", DeviceHelper.GetUnitVal(2, "MPa", 10, 9.8, 1.5));
        assertEquals("0.0150", DeviceHelper.GetUnitVal(2, "kPa", 10, 9.8, 1.5));
        // A state that does not apply to N, or an unknown unit, leaves the value as it is, rounded
        // to the 2 decimals asked for.
        assertEquals("12.35", DeviceHelper.GetUnitVal(2, "N", 10, 9.8, 12.345));
        assertEquals("12.35", DeviceHelper.GetUnitVal(2, "foo", 1, 9.8, 12.345));
    }

    @Test
    public void everyOfferedUnitHasANumberAndAConversion() {
        // For each unit, its own list contains it, each listed unit has a nonzero state, and
        // converting 1.0 gives exactly 1.000000 only when the target equals the source.
        for (String from : new String[]{"N", "kN", "MN", "mN", "Nm", "cNm", "kNm", "Pa", "kPa", "MPa"}) {
            List<String> units = Arrays.asList(DeviceHelper.getUnitsFromUnit(from));
            assertTrue(from, units.contains(from));
            for (String to : units) {
                int state = DeviceHelper.getUnitState(to);
                assertNotEquals(to, 0, state);
                String v = DeviceHelper.GetUnitVal(6, from, state, 9.8, 1.0);
                assertEquals(from + ">" + to, from.equals(to), v.equals("1.000000"));
            }
        }
        // kgf offers the same units as N, lb has no list, and an unknown or null unit has state 0.
        assertArrayEquals(DeviceHelper.getUnitsFromUnit("N"), DeviceHelper.getUnitsFromUnit("kgf"));
        assertNull(DeviceHelper.getUnitsFromUnit("lb"));
        assertEquals(24, DeviceHelper.getUnitState("mN"));
        assertEquals(0, DeviceHelper.getUnitState("foo"));
        assertEquals(0, DeviceHelper.getUnitState(null));
    }
}

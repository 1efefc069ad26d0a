/*
 * Checks DataHelper's static helpers: character-sum checksums, the CRC-16 used in v2 frames, the
 * device type taken from the current device's name, and the capabilities and command codes that
 * follow from it. mCurDevice, the v2 flag and DeviceHelper's command codes are static, so reset
 * restores them after each test; type() sets a device by name and returns its type.
 */
package com.aj.torqueapp.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aj.torqueapp.model.ChooseDeviceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
    @After
    public void reset() {
        DataHelper.mCurDevice = null;
        DataHelper.resetProtocolCapability();
        DataHelper.changeCmdForNewDev();
    }

    private static String type(String name) {
        DataHelper.mCurDevice = new ChooseDeviceBean(name, null, false);
        return DataHelper.getDeviceType();
    }

    @Test
    public void checkSumAddsCharCodes() {
        // A is 65 and B is 66, so AB sums to 131; the empty string sums to 0.
        assertEquals("131", DataHelper.checkSum("AB"));
        assertEquals("0", DataHelper.checkSum(""));
        // The nine char codes 56+58+48+46+50+43+49+46+53 add up to 449.
        assertEquals("449", DataHelper.checkSum("8:0.2+1.5"));
        // Only the text before the + is summed; with no + the result is empty.
        assertEquals("131", DataHelper.checkSumBeforePlus("AB+x"));
        assertEquals("", DataHelper.checkSumBeforePlus("AB"));
    }

    // CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF, no reflection, no final XOR).
    @Test
    public void crc16CcittFalse() {
        // 29B1 is the usual check value for 123456789, and empty input returns the initial FFFF.
        assertEquals("29B1", DataHelper.crc16CcittHex("123456789", StandardCharsets.UTF_8));
        assertEquals("FFFF", DataHelper.crc16CcittHex(new byte[0]));
        // é gives different CRCs as UTF-8 and through the ASCII variant, so the variant does not
        // hash the UTF-8 bytes.
        assertEquals("7ACB", DataHelper.crc16CcittHex("\u00e9", StandardCharsets.UTF_8));
        assertEquals("264C", DataHelper.crc16CcittAsciiHex("\u00e9"));
    }

    @Test
    public void deviceTypeIsNameBeforeDash() {
        // With no device set the type is Force.
        assertEquals("Force", DataHelper.getDeviceType());
        assertEquals("ForceA", type("ForceA-12"));
        assertEquals("ForceP", type("ForceP"));
        // A name with nothing before the dash, or no name, falls back to Force; a name without a
        // dash is taken whole.
        assertEquals("Force", type("--"));
        assertEquals("Force", type(null));
    }

    @Test
    public void capabilitiesFollowDeviceType() {
        type("Force3CH-1");
        assertTrue(DataHelper.isMultSelDevice());
        assertEquals(3, DataHelper.getMultSelDeviceChannelNum());
        type("Force6-1");
        assertFalse(DataHelper.isMultSelDevice());
        assertEquals(1, DataHelper.getMultSelDeviceChannelNum());
        assertTrue(DataHelper.isLimitDevice());
        assertEquals(5, DataHelper.getDeviceDataBit());
        assertEquals(1e-5, DataHelper.getDeviceDataAcc(), 0);
        type("ForceP-1");
        assertTrue(DataHelper.isBigValDevice());
        assertFalse(DataHelper.isLimitDevice());
        type("ForceX-1");
        // ForceX's ratio is a tenth of Torque's 2.956E-6.
        assertEquals(2.956E-7, DataHelper.getDeviceRatio(), 0);
        type("ForceA-1");
        assertFalse(DataHelper.isNewDevice());
        type("Torque-01");
        assertFalse(DataHelper.isBigValDevice() || DataHelper.isMultSelDevice());
        assertEquals(6, DataHelper.getDeviceDataBit());
        assertEquals(3e-6, DataHelper.getDeviceDataAcc(), 0);
        assertEquals(2.956E-6, DataHelper.getDeviceRatio(), 0);
    }

    @Test
    public void commandCodesAndV2FlagFollowDevice() {
        type("Torque-01");
        // changeCmdForNewDev sets the codes from the current device, so it runs after each type()
        // here.
        DataHelper.changeCmdForNewDev();
        assertEquals(0x6e, DeviceHelper.NOT_MEAS);
        // 0x255F is 9567, the save code MeterBranchTest looks for.
        assertEquals(0x255F, DeviceHelper.SAV_SEN_BASE);
        type("Force6-1");
        DataHelper.changeCmdForNewDev();
        assertEquals(1, DeviceHelper.NOT_MEAS);
        assertEquals(9, DeviceHelper.SAV_SEN_BASE);
        assertFalse(DataHelper.supportSavRatioV2());
        // The v2 flag does not follow the device type: it is set directly and cleared by
        // resetProtocolCapability.
        DataHelper.setSupportSavRatioV2(true);
        assertTrue(DataHelper.supportSavRatioV2());
        DataHelper.resetProtocolCapability();
        assertFalse(DataHelper.supportSavRatioV2());
    }
}

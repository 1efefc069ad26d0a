/*
 * Starts MainActivity on a Phone and checks the first screen: template files copied, the regular
 * tab showing and the device chooser listing only the meters; it also checks that without
 * Bluetooth LE the activity finishes with a toast instead of crashing.
 */
package com.aj.torqueapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.RadioGroup;

import com.aj.torqueapp.fragment.RegularFragment;
import com.aj.torqueapp.standin.Meter;
import com.aj.torqueapp.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startCopiesTemplatesShowsBarRegularTabAndDeviceChooser() {
        // Two meters and one other device are in range.
        Phone phone = new Phone();
        new Meter(phone, "Torque-01", "00:11:22:33:44:01");
        new Meter(phone, "Torque-02", "00:11:22:33:44:02");
        phone.device("Headset", "00:11:22:33:44:99");
        MainActivity activity = phone.start();

        // Each of the five xls templates ends up non-empty under AJTorque in phone storage.
        for (String name : new String[]{"tmp.xls", "tmp_tor.xls", "biao_tmp.xls", "biao_tor_tmp.xls", "empty.xls"}) {
            assertTrue(name, new File(phone.storage, "AJTorque/" + name).length() > 0);
        }
        assertEquals(R.id.rb_regular, ((RadioGroup) activity.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RegularFragment && f.isVisible()));
        // Phone.screen gives the visible text with a [dialog Tag] marker before each dialog's
        // text; the not-connected label is followed by a newline.
        String screen = Phone.screen(activity);
        assertTrue(screen, screen.contains("未连接\n"));
        assertTrue(screen, screen.contains("[dialog ChooseDeviceFragment]"));
        // Only text after the chooser's marker is searched, so names shown elsewhere do not count.
        String chooser = screen.substring(screen.indexOf("[dialog ChooseDeviceFragment]"));
        assertTrue(chooser, chooser.contains("Torque-01\n") && chooser.contains("Torque-02\n"));
        // The Headset is in range but not listed.
        assertFalse(chooser, chooser.contains("Headset"));
    }

    @Test
    public void withoutBluetoothLeTheAppToastsAndClosesWithoutCrash() {
        Phone phone = new Phone();
        // The BLE feature is turned off before the activity is created.
        shadowOf(phone.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).create();
        // Only create has run, and the activity is already finishing with the toast shown.
        assertTrue(app.get().isFinishing());
        assertEquals(app.get().getString(R.string.mian_j_buzhichible), ShadowToast.getTextOfLatestToast());
        app.destroy();
    }
}

/*
 * Drives MainActivity through a Rig, where a Phone has the Torque-01 Meter (sensors 1 and 2) and a
 * Headset in range, and checks the paths that refuse or stop: a disconnect, reconnecting,
 * rescanning, sensor ids out of range, the protocol 2 save frame, rejected form input, a wrong
 * password and an incomplete settings form. Each step clicks a view, then calls phone.idle so
 * posted work and meter replies run before the asserts. Frames the app sends collect in
 * meter.received, one string per frame, and rig.sent() joins them as the failure message.
 */
package com.aj.torqueapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.aj.torqueapp.standin.Meter;
import com.aj.torqueapp.standin.Phone;
import com.aj.torqueapp.tools.DeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The rules and error paths that finding a meter, choosing and editing a sensor and the meter settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class MeterBranchTest {
    @Test
    public void noFramesAfterTheMeterDisconnects() {
        Rig rig = new Rig().connect();
        DeviceHelper h = DeviceHelper.getInstance();
        // Idling lets the app see the disconnect, and clearing received afterwards means only
        // frames from the two direct DeviceHelper calls below are counted.
        rig.meter.disconnect();
        rig.phone.idle(300);
        rig.meter.received.clear();
        h.SendFindSensorCmd();
        h.ReadSttings();
        rig.phone.idle(300);
        // An empty list shows that neither call reached the meter once the link was down.
        assertEquals(Collections.emptyList(), rig.meter.received);
        assertEquals(rig.app.getString(R.string.main_j_lianjieshibai), rig.text(null, R.id.tv_connect_str));
    }

    @Test
    public void connectingAgainToTheSameMeterShowsItsSensorListOnce() {
        Rig rig = new Rig();
        // A second meter is in range before connect, so the chooser lists two rows; connect still
        // takes row 0.
        new Meter(rig.phone, "Torque-02", "00:11:22:33:44:02");
        rig.connect();
        // The first round cancels the sensor list, reopens the chooser from the bar and confirms
        // row 1; the second round confirms row 0 again, the meter connect chose.
        for (int row : new int[]{1, 0}) {
            rig.click(rig.dialog("BaseChooseSensorFragment"), R.id.tv_cancel);
            rig.click(rig.app.findViewById(R.id.ll_device));
            Dialog d = rig.dialog("ChooseDeviceFragment");
            rig.click(Rig.row(d, row));
            rig.click(d, R.id.btn_confirm);
            rig.phone.idle(700);
        }
        // The bar shows 01 for Torque-01 together with the connected text.
        assertEquals("01 " + rig.app.getString(R.string.mian_j_yilianjie),
                rig.text(null, R.id.mainDeviceName) + " " + rig.text(null, R.id.tv_connect_str));
        assertTrue(rig.dialog("BaseChooseSensorFragment").isShowing());
    }

    @Test
    public void rescanClearsTheListAndConfirmWithoutRowOnlyCloses() {
        // start() opens the app without connecting, so the device chooser is up with nothing
        // confirmed.
        Rig rig = new Rig().start();
        Dialog d = rig.dialog("ChooseDeviceFragment");
        Rig.row(d, 0).performClick();
        // Rescan empties the list at once; the meter is listed again only after the phone idles.
        d.findViewById(R.id.btn_scan).performClick();
        assertEquals(0, Rig.list(d).getAdapter().getItemCount());
        rig.phone.idle(500);
        assertEquals(1, Rig.list(d).getAdapter().getItemCount());
        // The row tapped before the rescan does not carry over: confirm only closes the chooser,
        // the status stays not connected and no frame is sent.
        rig.click(d, R.id.btn_confirm);
        assertFalse(d.isShowing());
        rig.phone.idle(500);
        assertEquals(rig.app.getString(R.string.mian_j_weilianjie), rig.text(null, R.id.tv_connect_str));
        assertTrue(rig.meter.received.isEmpty());
    }

    @Test
    public void sensorIdsListOnceAndFrom41Ignored() {
        Rig rig = new Rig();
        // Ids 40 and 41 join 1 and 2; 41 is the first id the app leaves out.
        rig.meter.addSensor("40", "TQ-40", "D40", "40", "Nm");
        rig.meter.addSensor("41", "TQ-41", "D41", "41", "Nm");
        rig.connect();
        // The list query 2: goes out twice during connect.
        assertEquals(2, Collections.frequency(rig.meter.received, "2:"));
        Dialog d = rig.dialog("BaseChooseSensorFragment");
        // Three rows: ids 1, 2 and 40.
        assertEquals(3, Rig.list(d).getAdapter().getItemCount());
        assertFalse(Phone.screen(rig.app).contains("TQ-41"));
    }

    @Test
    public void saveAfterProtocol2SendsV2FrameWithCrc() {
        Rig rig = new Rig();
        // Setting meter.protocol to 2 before connecting makes the save below use code 9678 with a
        // trailing CRC, the v2 form DeviceHelperTest builds.
        rig.meter.protocol = 2;
        rig.connect();
        rig.click(Rig.row(rig.dialog("BaseChooseSensorFragment"), 0).findViewById(R.id.ll_edit));
        Dialog edit = rig.dialog("ChooseSensorFragment");
        rig.click(edit, R.id.btn_edit);
        rig.click(edit, R.id.btn_save);
        // Saving sensor 1 unchanged sends its whole record, then a + and a four-digit hex CRC.
        assertTrue(rig.sent(), rig.meter.received.contains("9678:1+TQ-100+A1001+9.8+100+Nm+2++++++0+800+1.0+B0BC"));
        assertEquals(rig.app.getString(R.string.esensor_j_baocunchenggong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidInputToastsAndSendsNothing() {
        Rig rig = new Rig().connect();
        rig.click(rig.dialog("BaseChooseSensorFragment"), R.id.btn_add);
        Dialog add = rig.dialog("ChooseSensorFragment");
        // Model row 0 stays empty while range, serial and row 7 get values, row 7 getting 0.
        Rig.type(add, 1, "100");
        Rig.type(add, 2, "B1");
        Rig.type(add, 7, "0");
        ((NestedScrollView) Rig.list(add).getParent()).fullScroll(View.FOCUS_DOWN);
        rig.phone.idle(100);
        rig.click(add, R.id.btn_save);
        // One save raises two different toasts, one for each rule the form breaks.
        assertTrue(ShadowToast.showedToast(rig.app.getString(R.string.edit_sensor_notok1)));
        assertTrue(ShadowToast.showedToast(rig.app.getString(R.string.edit_sensor_notok2)));
        ShadowToast.reset();
        // A lone dot in row 7 still fails the second rule, so neither 0 nor . is accepted there.
        Rig.type(add, 7, ".");
        rig.click(add, R.id.btn_save);
        assertTrue(ShadowToast.showedToast(rig.app.getString(R.string.edit_sensor_notok2)));
        // 9567 is 0x255F, the save code DataHelperTest expects for a Torque meter; no such frame
        // went out.
        assertFalse(rig.sent(), rig.sent().contains("9567:"));
        assertEquals(2, rig.meter.sensors.size());
    }

    @Test
    public void wrongPasswordOnlyToasts() {
        Rig rig = new Rig().connect();
        rig.click(Rig.row(rig.dialog("BaseChooseSensorFragment"), 0).findViewById(R.id.ll_edit));
        rig.click(rig.dialog("ChooseSensorFragment"), R.id.btn_delete);
        // Delete raises an alert answered without text, then a password alert.
        rig.answerAlert(null);
        // 654321 is refused, while addEditDeleteSensor deletes with 123456; the edit dialog stays
        // open and both sensors remain.
        rig.answerAlert("654321");
        assertEquals(rig.app.getString(R.string.esensor_j_mimacuowu), ShadowToast.getTextOfLatestToast());
        assertFalse(rig.sent(), rig.sent().contains("19876:"));
        assertTrue(rig.dialog("ChooseSensorFragment").isShowing());
        assertEquals(2, rig.meter.sensors.size());
    }

    @Test
    public void emptySettingsFieldToastsAndSendsNothing() {
        Rig rig = new Rig().connect();
        Dialog d = rig.settings();
        // Only the first peak is picked and Read is never pressed, so the fields Read fills in
        // meterSettings stay empty.
        rig.click(d, R.id.tv_first_peak);
        rig.pickBubble("50 kHz");
        rig.click(d, R.id.btn_send);
        assertEquals(rig.app.getString(R.string.set_correct_par), ShadowToast.getTextOfLatestToast());
        // No 310: frame goes out and the meter keeps its filters 13+7+9.
        assertFalse(rig.sent(), rig.sent().contains("310:"));
        assertEquals("13+7+9", rig.meter.filters);
    }
}

/*
 * Walks through the main jobs on MainActivity with a Rig: connecting to Torque-01 and losing it,
 * choosing a sensor and reading its value, adding, editing and deleting a sensor, and reading and
 * sending filter settings. Each step clicks through dialogs found by fragment tag, idles the phone
 * so meter replies arrive, then checks the screen, the toasts and what the meter received or
 * stored. connectedTick reopens the device chooser from the bar to read the tick, then cancels it
 * so later steps see the main screen again.
 */
package com.aj.torqueapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Finding a meter, choosing and editing a sensor and the meter settings as a user runs them, against the stand-in meter. */
@RunWith(RobolectricTestRunner.class)
public class MeterJobsTest {
    @Test
    public void findAndConnectMeter() {
        Rig rig = new Rig().start();
        Dialog d = rig.dialog("ChooseDeviceFragment");
        // One row only: the Headset in range is not listed.
        assertEquals(1, Rig.list(d).getAdapter().getItemCount());
        Rig.row(d, 0).performClick();
        d.findViewById(R.id.btn_confirm).performClick();
        // Confirm shows a ProgressDialog at once; it is closed after 500 ms of idling, once the
        // connection is made.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        rig.phone.idle(500);
        assertFalse(progress.isShowing());
        assertEquals("01", rig.text(null, R.id.mainDeviceName));
        assertEquals(rig.app.getString(R.string.mian_j_yilianjie), rig.text(null, R.id.tv_connect_str));
        ImageView icon = rig.app.findViewById(R.id.iv_deviceconnect);
        // getCreatedFromResId tells which mipmap the icon was last set from.
        assertEquals(R.mipmap.ic_buletooth_connect, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(ShadowToast.showedToast(rig.app.getString(R.string.main_j_lianjiechenggong)));
        assertTrue(connectedTick(rig));

        // A disconnect from the meter side turns the status text, icon, toast and tick back to the
        // failed state.
        rig.meter.disconnect();
        rig.phone.idle(300);
        assertEquals(rig.app.getString(R.string.main_j_lianjieshibai), rig.text(null, R.id.tv_connect_str));
        assertEquals(R.mipmap.ic_buletooth_unconnect, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(rig.app.getString(R.string.main_j_lianjieshibai), ShadowToast.getTextOfLatestToast());
        assertFalse(connectedTick(rig));
    }

    /** Opens the device chooser from the bar: is Torque-01's "connected" box ticked? The chooser is closed again. */
    static boolean connectedTick(Rig rig) {
        rig.click(rig.app.findViewById(R.id.ll_device));
        Dialog d = rig.dialog("ChooseDeviceFragment");
        boolean ticked = ((CheckBox) Rig.row(d, 0).findViewById(R.id.checkboxTwo)).isChecked();
        // Cancel closes the chooser so the bar's views are what later steps find.
        rig.click(d, R.id.tv_cancel);
        return ticked;
    }

    @Test
    public void listAndChooseSensor() {
        Rig rig = new Rig();
        // Battery 64 and load 12.5 are what the meter reports after connect.
        rig.meter.battery = 64;
        rig.meter.load = 12.5;
        rig.connect();
        // Connecting sends 1314: and the list query 2:.
        assertTrue(rig.sent(), rig.meter.received.containsAll(Arrays.asList("1314:", "2:")));
        Dialog d = rig.dialog("BaseChooseSensorFragment");
        assertEquals(2, Rig.list(d).getAdapter().getItemCount());
        // Row 1 is sensor 2, TQ-500.
        Rig.row(d, 1).performClick();
        rig.click(d, R.id.btn_confirm);
        rig.phone.idle(500);
        assertEquals("TQ-500", rig.text(null, R.id.tv_sensorname));
        // The serial is shown inside parentheses.
        assertEquals("(A5002)", rig.text(null, R.id.tv_sensorbh));
        assertEquals("64%", rig.text(null, R.id.tv_dl));
        // Choosing sends 4:2 with the chosen id 2, then 12:, as the last two frames.
        assertTrue(rig.sent(), rig.sent().endsWith("4:2\n12:"));
        // Load 12.5 is shown with two decimals.
        assertEquals("12.50", rig.text(null, R.id.tv_realVal));
    }

    @Test
    public void addEditDeleteSensor() {
        Rig rig = new Rig().connect();
        Dialog list = rig.dialog("BaseChooseSensorFragment");
        // newSensor fills model, range and serial into rows 0 to 2.
        Dialog add = rig.newSensor("TQ-200", "200", "C2001");
        RecyclerView.Adapter rows = Rig.list(add).getAdapter();
        // One extra view holder is bound to row 1 and then to row 3; after row 3 its field takes
        // plain text again, so an input type set for an earlier row does not stay on a reused
        // holder.
        RecyclerView.ViewHolder reused = rows.createViewHolder(Rig.list(add), 0);
        rows.bindViewHolder(reused, 1);
        rows.bindViewHolder(reused, 3);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) reused.itemView.findViewById(R.id.edit_text)).getInputType());
        ((NestedScrollView) Rig.list(add).getParent()).fullScroll(View.FOCUS_DOWN);
        rig.phone.idle(100);
        // Each pair is a form row and the item tapped in the choice alert that row opens.
        for (int[] pick : new int[][]{{8, 2}, {9, 2}, {10, 1}}) {
            Rig.row(add, pick[0]).findViewById(R.id.edit_text).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick[1]);
        }
        rig.click(add, R.id.btn_save);
        // The new sensor gets id 3, after 1 and 2, with the typed model, serial and range; kNm and
        // the later fields come from defaults and the three picks.
        assertEquals("3+TQ-200+C2001+9.8+200+kNm+3++++++1+800+1.0", rig.meter.sensors.get("3"));
        assertEquals(rig.app.getString(R.string.esensor_j_baocunchenggong), ShadowToast.getTextOfLatestToast());
        // After saving, row 0 is no longer focusable, so the form is locked until Edit is pressed.
        assertFalse(Rig.row(add, 0).findViewById(R.id.edit_text).isFocusable());
        assertEquals(3, Rig.list(list).getAdapter().getItemCount());
        rig.click(add, R.id.tv_cancel);

        Rig.row(list, 0).findViewById(R.id.ll_edit).performClick();
        rig.phone.idle(300);
        Dialog edit = rig.dialog("ChooseSensorFragment");
        // Edit unlocks the form; the rename saves and the serial A1001 is kept.
        rig.click(edit, R.id.btn_edit);
        Rig.type(edit, 0, "TQ-101");
        rig.click(edit, R.id.btn_save);
        assertTrue(rig.meter.sensors.get("1").startsWith("1+TQ-101+A1001+"));
        rig.click(edit, R.id.tv_cancel);

        // Sensor 2 is deleted with 123456: keys 1 and 3 remain in order, the edit dialog is gone
        // and the list shrinks to 2.
        Rig.row(list, 1).findViewById(R.id.ll_edit).performClick();
        rig.phone.idle(300);
        rig.click(rig.dialog("ChooseSensorFragment"), R.id.btn_delete);
        rig.answerAlert(null);
        rig.answerAlert("123456");
        assertEquals(Arrays.asList("1", "3"), Arrays.asList(rig.meter.sensors.keySet().toArray()));
        assertNull(rig.dialog("ChooseSensorFragment"));
        assertEquals(2, Rig.list(list).getAdapter().getItemCount());
    }

    @Test
    public void meterSettings() {
        Rig rig = new Rig().connect();
        Dialog d = rig.settings();
        // Read fills the filter fields from the meter, while tv_normal stays empty.
        rig.click(d, R.id.btn_read);
        assertEquals("", rig.text(d, R.id.tv_normal));
        assertEquals("10 kHz", rig.text(d, R.id.tv_first_peak));
        assertEquals("2.5 kHz", rig.text(d, R.id.tv_peak));
        rig.click(d, R.id.tv_peak);
        // Picking 25 kHz for peak changes the meter's filters from 13+7+9 to 13+7+5 and shows the
        // success toast.
        rig.pickBubble("25 kHz");
        rig.click(d, R.id.btn_send);
        assertEquals("13+7+5", rig.meter.filters);
        assertEquals(rig.app.getString(R.string.setting_ok), ShadowToast.getTextOfLatestToast());
    }
}

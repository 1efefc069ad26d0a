/*
 * Runs calibration, verification and the live chart end to end through Rig. The test sets the
 * meter's load and angle, idles so readings reach the screen, taps buttons, and checks the shown
 * cells, the command text the app sent (rig.sent()) and the ratios the meter stored. The static
 * helpers are shared with InfoTest and MeasureRulesTest: measuring() and biao() open the two
 * measuring screens, load() feeds a reading, and cell() and cells() read table cells by their
 * string tags.
 */
package com.aj.torqueapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aj.torqueapp.fragment.ChartFragment;
import com.aj.torqueapp.fragment.RegularFragment;
import com.aj.torqueapp.widget.CircleDashboardView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Calibration, verification and the live chart as a user runs them, with the stand-in meter under loads the test sets. */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {
    /** Connected, sensor 1 (TQ-100, 100 Nm, 2 decimals) chosen: the Regular tab measures. */
    static Rig measuring() {
        Rig rig = new Rig().connect();
        // After connecting, the sensor chooser dialog is open; it is found by its fragment tag.
        Dialog d = rig.dialog("BaseChooseSensorFragment");
        Rig.row(d, 0).performClick();
        rig.click(d, R.id.btn_confirm);
        return rig;
    }

    /** The sensor list's edit area of a row, then calibrate behind the password. */
    static Dialog biao(Rig rig, int row) {
        Rig.row(rig.dialog("BaseChooseSensorFragment"), row).findViewById(R.id.ll_edit).performClick();
        // Lets the sensor editor dialog show before its calibrate button is looked up.
        rig.phone.idle(300);
        rig.click(rig.dialog("ChooseSensorFragment"), R.id.btn_biaoding);
        // Answers the password prompt that guards calibration.
        rig.answerAlert("123456");
        return rig.dialog("BiaoFragment");
    }

    static void load(Rig rig, double v) {
        // Loads are in Nm as the screens show them, e.g. 30 reads "30.00 Nm". The idle of 300 lets
        // the reading reach the screen before the caller reads it.
        rig.meter.load = v;
        rig.phone.idle(300);
    }

    static TextView cell(View root, String tag) {
        return root.findViewWithTag(tag);
    }

    static String cells(View root, String... tags) {
        // Joins the texts with single spaces and trims the ends, so trailing empty cells vanish,
        // while an empty cell between filled ones leaves a double space: "a", "" and "b" give "a
        // b". A tag that matches no view throws a NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (String t : tags) {
            sb.append(cell(root, t).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void confirm(Rig rig) {
        // Presses the positive button on the latest alert, then idles 600 so the work the
        // confirmation starts can finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rig.phone.idle(600);
    }

    /** How many times the calibration dialog asked whether to export (once per acknowledged save). */
    static long exportQuestions(Rig rig) {
        // Counts every AlertDialog shown so far in the test whose message is the export question.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && rig.app.getString(R.string.biao_j_shifoudaochu).equals(shadowOf((AlertDialog) d).getMessage())).count();
    }

    static int chartPoints(View root) throws Exception {
        // Reads LineChart's private data field by reflection; a chart with no data yet counts 0
        // points.
        Field f = LineChart.class.getDeclaredField("data");
        f.setAccessible(true);
        LineData data = (LineData) f.get(root.findViewById(R.id.lineChart));
        return data == null ? 0 : data.getEntryCount();
    }

    @Test
    public void calibrateRecordSaveAndReadBack() {
        Rig rig = new Rig().connect();
        Dialog d = biao(rig, 0);
        View b = d.getWindow().getDecorView();
        // Opening calibration for the first sensor leaves 4:1, then 79:, as the last commands
        // sent.
        assertTrue(rig.sent(), rig.sent().endsWith("4:1\n79:"));
        assertEquals("TQ-100 A1001 100", text(b, R.id.tvXH) + " " + text(b, R.id.tvBH) + " " + text(b, R.id.et_lc));
        assertEquals(View.VISIBLE, b.findViewById(R.id.dir_sel_panel).getVisibility());
        // Shown output for loads of 0, 20, …, 100 Nm is 0.5912 per 20 Nm, so the 100 Nm range
        // gives 2.956000; the raw value is 200000 per 20 Nm.
        String[] mvv = {"0.000000", "0.591200", "1.182400", "1.773600", "2.364800", "2.956000"};
        for (int i = 0; i < 6; i++) {
            load(rig, 20 * i);
            assertEquals(mvv[i], text(b, R.id.tvLMD));
            assertEquals(200000.0 * i, Double.parseDouble(text(b, R.id.tvRealVal)), 0);
            // Each record fills the next row, so six loads fill rows 1 to 6, and row 6's point is
            // the range, 100.
            rig.click(b.findViewById(R.id.btn_record));
        }
        assertEquals("0 0.000000 0.000000 100 2.956000 2.956000", cells(b, "et_point_1_0", "et_result1_1", "et_avg1_4",
                "et_point_6_0", "et_result6_1", "et_avg6_4"));

        rig.click(b.findViewById(R.id.btn_save));
        confirm(rig);
        // Saving sends an 8234 command for each direction, index 0 and index 1, each beginning
        // with the AD value 199999.
        assertTrue(rig.sent(), rig.sent().contains("\n8234:0+199999+") && rig.sent().contains("\n8234:1+199999+"));
        // The stored string alternates AD value and coefficient: five pairs for the five non-zero
        // points.
        String[] pairs = rig.meter.ratios.get("1")[1].split("\\+");
        assertEquals(10, pairs.length);
        for (int i = 0; i < 10; i += 2) {
            double ad = Double.parseDouble(pairs[i]), prev = i == 0 ? 0 : Double.parseDouble(pairs[i - 2]);
            // The n-th AD value is about 200000 × n, which is 0.5912 × n in shown units.
            assertEquals(0.5912 * (i / 2 + 1), ad * 2.956E-6, 1e-5);
            // The coefficient times the AD step from the previous point gives the 20 Nm between
            // points, e.g. 1e-4 × 200000 = 20.
            assertEquals(20, Double.parseDouble(pairs[i + 1]) * (ad - prev), 1e-3);
        }
        assertEquals(rig.app.getString(R.string.biao_j_chuanganqibiaodingchenggong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, exportQuestions(rig));

        rig.click(b.findViewById(R.id.btn_readdevice));
        // Reading back requests 5:1+0, then 5:1+1, and rebuilds the table from the stored ratios.
        // Points get two decimals, and averages come from the stored AD values, hence 0.591197
        // rather than 0.591200.
        assertTrue(rig.sent(), rig.sent().endsWith("5:1+0\n5:1+1"));
        assertEquals("0.00 0.000000 20.00 0.591197 60.00 1.773600 100.00 2.955997", cells(b, "et_point_1_0", "et_avg1_4",
                "et_point_2_0", "et_avg2_4", "et_point_4_0", "et_avg4_4", "et_point_6_0", "et_avg6_4"));
        // Only the average column refills; single results stay empty, and no seventh row appears.
        assertEquals("", cells(b, "et_result2_1", "et_point_7_0"));
    }

    @Test
    public void verifyOnRegularTab() {
        Rig rig = measuring();
        View r = rig.app.findViewById(R.id.frame_layout);
        // The first sensor's range is 100, so the default points are 20 % steps of it.
        assertEquals("100", text(r, R.id.tv_lc));
        assertEquals("20 40 60 80 100", cells(r, "et_point1", "et_point2", "et_point3", "et_point4", "et_point5"));
        rig.meter.angle = 12.5;
        // After -45 and then 30, the screen shows the current 30.00 and the peak, which keeps its
        // sign: -45.00.
        load(rig, -45);
        load(rig, 30);
        assertEquals("30.00 -45.00 12.5 Nm", text(r, R.id.tv_realVal) + " " + text(r, R.id.tv_maxVal) + " "
                + text(r, R.id.tv_angelVal) + " " + text(r, R.id.tv_realUnit));
        assertEquals(30f, ((CircleDashboardView) r.findViewById(R.id.dashboardView)).getValue(), 0.01f);

        double[] err = {0.01, 0.02, 0.03};
        for (int col = 0; col < 3; col++) {
            for (int row = 1; row <= 5; row++) {
                // Record fills down a column, so the outer loop is the column: column 1 reads 1 %
                // high, column 2 reads 2 % high and column 3 reads 3 % high.
                load(rig, 20 * row * (1 + err[col]));
                rig.click(r.findViewById(R.id.btn_record));
            }
        }
        // A round trip through the Info tab must keep the table.
        rig.click(rig.app.findViewById(R.id.rb_info));
        rig.click(rig.app.findViewById(R.id.rb_regular));
        // Row 1: the average is (20.20 + 20.40 + 20.60) / 3 = 20.40, the error is (20 − 20.40) /
        // 20.40 = −1.96 %, and the repeatability is (20.60 − 20.20) / 20.40 = 1.96 %. Row 5 is the
        // same scaled by 5.
        assertEquals("20.20 20.40 20.60 20.40 -1.96 1.96", cells(r, "et_val1_1", "et_val1_2", "et_val1_3", "et_avg1",
                "et_cal1_1", "et_cal1_2"));
        assertEquals("102.00 -1.96 1.96", cells(r, "et_avg5", "et_cal5_1", "et_cal5_2"));

        load(rig, 30.6);
        rig.click(r.findViewById(R.id.tv_selectUnit));
        rig.pickBubble("cNm");
        // 30.6 Nm shows as 3060 cNm, and the new unit is broadcast with its name as extra data.
        assertEquals("3060 cNm", text(r, R.id.tv_realVal) + " " + text(r, R.id.tv_realUnit));
        Intent unit = shadowOf(rig.phone.app).getBroadcastIntents().stream()
                .filter(i -> "Fragment_Jian_Change_Unit".equals(i.getAction())).findFirst().get();
        assertEquals("cNm", unit.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));

        rig.click(r.findViewById(R.id.tv_setzero));
        rig.phone.idle(300);
        assertTrue(rig.sent(), rig.sent().contains("\n18:"));
        // Zeroing sends 18: and clears both the current and the peak value.
        assertEquals("0 0", text(r, R.id.tv_realVal) + " " + text(r, R.id.tv_maxVal));
        load(rig, 40.6);
        // 40.6 Nm against the zero taken at 30.6 is 10 Nm, which is 1000 cNm.
        assertEquals("1000", text(r, R.id.tv_realVal));

        rig.click(r.findViewById(R.id.btn_record_reset));
        // Reset clears the measured and computed cells but keeps the point table.
        confirm(rig);
        assertEquals("", cells(r, "et_val1_1", "et_avg1", "et_cal5_2"));
        assertEquals("20 40 60 80 100", cells(r, "et_point1", "et_point2", "et_point3", "et_point4", "et_point5"));

        rig.click(rig.app.findViewById(R.id.ll_sensor));
        // Changing sensor asks for confirmation first; the second sensor's range of 500 rescales
        // the points.
        confirm(rig);
        Dialog d = rig.dialog("BaseChooseSensorFragment");
        Rig.row(d, 1).performClick();
        rig.click(d, R.id.btn_confirm);
        assertEquals("500 100 500", text(r, R.id.tv_lc) + " " + cells(r, "et_point1", "et_point5"));
    }

    @Test
    public void liveChart() throws Exception {
        Rig rig = measuring();
        rig.app.switchMainFragment(ChartFragment.class);
        rig.phone.idle(300);
        View c = rig.app.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        assertTrue(c.isShown());
        int before = chartPoints(c);
        load(rig, 30);
        load(rig, -45);
        load(rig, 20);
        // Unlike the Regular tab, the chart shows the peak as a magnitude: 45.00 for the -45 load.
        assertEquals("20.00 45.00 Nm", text(c, R.id.tv_realVal) + " " + text(c, R.id.tv_maxVal) + " "
                + text(c, R.id.tv_maxUnit));
        assertTrue(chartPoints(c) >= before + 3);

        rig.click(c.findViewById(R.id.tv_selectUnit));
        rig.pickBubble("kNm");
        // kNm values have five decimals: 20 Nm is 0.02000, and the 45 Nm peak is 0.04500.
        assertEquals("单位：kNm 0.02000 0.04500", text(c, R.id.tv_selectUnit) + " " + text(c, R.id.tv_realVal) + " "
                + text(c, R.id.tv_maxVal));

        int points = chartPoints(c);
        rig.click(c.findViewById(R.id.tv_setzero));
        rig.phone.idle(300);
        assertTrue(rig.sent(), rig.sent().contains("\n18:"));
        // Zeroing also trims the curve, leaving fewer points.
        assertTrue(chartPoints(c) < points);
        assertEquals("0.00000 0.00000", text(c, R.id.tv_realVal) + " " + text(c, R.id.tv_maxVal));
        load(rig, 25);
        // 25 Nm against the zero taken at 20 Nm is 5 Nm, which is 0.00500 kNm.
        assertEquals("0.00500", text(c, R.id.tv_realVal));

        rig.click(c.findViewById(R.id.btn_saveImage));
        File[] images = new File(rig.phone.storage, "AJTorque/ImageFile").listFiles();
        assertEquals(1, images.length);
        // The image name is fourteen digits plus .png, and the toast shows its full path.
        assertTrue(images[0].getName().matches("\\d{14}\\.png") && images[0].length() > 0);
        assertEquals(images[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        rig.click(c.findViewById(R.id.btn_openExcel));
        assertEquals(ExcelListActivity.class.getName(),
                shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());

        rig.app.switchMainFragment(RegularFragment.class);
        rig.app.switchMainFragment(ChartFragment.class);
        rig.phone.idle(300);
        points = chartPoints(c);
        // After leaving and re-entering the chart, one message sent by the meter itself adds
        // exactly one point once the main looper idles.
        rig.meter.send("12:5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(points + 1, chartPoints(c));
    }
}

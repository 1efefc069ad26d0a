/*
 * Pins down the rules behind the measuring screens, each test starting from a fresh Rig. It covers
 * how the Regular and calibration point tables follow count, range and direction, and where record
 * and back write and clear. It also covers how averages, errors and repeatability are computed and
 * rounded, how units convert and reach the chart, and how zero shifts readings. Finally, it checks
 * how calibration saves ratios for each direction and copes with failure messages and a new
 * sensor. Cells are read by their string tags through the helpers imported from MeasureJobsTest.
 */
package com.aj.torqueapp;

import static com.aj.torqueapp.MeasureJobsTest.biao;
import static com.aj.torqueapp.MeasureJobsTest.cell;
import static com.aj.torqueapp.MeasureJobsTest.cells;
import static com.aj.torqueapp.MeasureJobsTest.confirm;
import static com.aj.torqueapp.MeasureJobsTest.load;
import static com.aj.torqueapp.MeasureJobsTest.measuring;
import static com.aj.torqueapp.MeasureJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aj.torqueapp.fragment.ChartFragment;
import com.aj.torqueapp.fragment.RegularFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that calibration, verification and the live chart rest on: point tables, figures, units, zero, peak record, record/back order. */
@RunWith(RobolectricTestRunner.class)
public class MeasureRulesTest {
    /**
     * Tags et_point1 to et_point10 of the Regular point column; ten covers the largest count, and
     * cells() trims the unused trailing ones away.
     */
    private static final String[] REG_POINTS = new String[10];
    /**
     * Tags of column 0 of the calibration table; row 1 holds the zero point.
     */
    private static final String[] BIAO_POINTS = new String[10];

    static {
        for (int i = 0; i < 10; i++) {
            REG_POINTS[i] = "et_point" + (i + 1);
            BIAO_POINTS[i] = "et_point_" + (i + 1) + "_0";
        }
    }

    private static void type(TextView cell, String text) {
        // Focuses the cell before setting its text, as a user's edit would; record writes into a
        // focused cell, as the direction test below shows.
        cell.requestFocus();
        cell.setText(text);
    }

    private static void pick(Rig rig, View root, int id, String item) {
        // Taps the field, then picks the named entry from the bubble list it opens.
        rig.click(root.findViewById(id));
        rig.pickBubble(item);
    }

    @Test
    public void regularPointTableFollowsCountRangeAndDirection() {
        Rig rig = measuring();
        View r = rig.app.findViewById(R.id.frame_layout);
        // Six points over range 100: 10, 20, then steps of 20.
        pick(rig, r, R.id.ll_ding, "6");
        assertEquals("10 20 40 60 80 100", cells(r, REG_POINTS));
        pick(rig, r, R.id.ll_ding, "8");
        assertEquals("10 20 30 40 50 60 80 100", cells(r, REG_POINTS));
        pick(rig, r, R.id.ll_ding, "10");
        assertEquals("10 20 30 40 50 60 70 80 90 100", cells(r, REG_POINTS));
        pick(rig, r, R.id.ll_ding, rig.app.getString(R.string.regular_j_zidingyi));
        // A custom count of 7 steps by 100 / 7 ≈ 14.29, shown as 14, 28, …, 84, and the last point
        // is the range itself.
        rig.answerAlert("7");
        assertEquals("14 28 42 56 70 84 100 7", cells(r, REG_POINTS) + " " + text(r, R.id.tv_point));
        pick(rig, r, R.id.ll_ding, rig.app.getString(R.string.regular_j_zidingyi));
        // 11 is refused with a toast, and the 7-point table and its count stay unchanged.
        rig.answerAlert("11");
        assertEquals(rig.app.getString(R.string.regular_j_qingshuruyouxiaoshuzi), ShadowToast.getTextOfLatestToast());
        assertEquals("14 28 42 56 70 84 100 7", cells(r, REG_POINTS) + " " + text(r, R.id.tv_point));

        rig.click(r.findViewById(R.id.tv_lc));
        // Range 50 with 7 points: 50 / 7 ≈ 7.14, giving 7, 14, …, 42, with 50 last.
        rig.answerAlert("50");
        assertEquals("7 14 21 28 35 42 50", cells(r, REG_POINTS));
        rig.click(r.findViewById(R.id.dir_sel2));
        // The second direction shows the same points negated; the first direction restores them.
        assertEquals("-7 -14 -21 -28 -35 -42 -50", cells(r, REG_POINTS));
        rig.click(r.findViewById(R.id.dir_sel2));
        rig.click(r.findViewById(R.id.dir_sel1));
        assertEquals("7 14 21 28 35 42 50", cells(r, REG_POINTS));
    }

    @Test
    public void biaoPointTableFollowsCountUpToEight() {
        Rig rig = new Rig().connect();
        View b = biao(rig, 1).getWindow().getDecorView();
        // The second sensor's range is 500: a zero point plus five points by default.
        assertEquals("0 100 200 300 400 500", cells(b, BIAO_POINTS));
        pick(rig, b, R.id.rl_bdds, "6");
        assertEquals("0 50 100 200 300 400 500", cells(b, BIAO_POINTS));
        pick(rig, b, R.id.rl_bdds, "8");
        assertEquals("0 50 100 150 200 250 300 400 500", cells(b, BIAO_POINTS));
        pick(rig, b, R.id.rl_bdds, rig.app.getString(R.string.biao_j_zidingyi));
        rig.answerAlert("3");
        // A custom count of 3 gives 100, 300 and 500 after the zero.
        assertEquals("0 100 300 500 3", cells(b, BIAO_POINTS) + " " + text(b, R.id.tv_bdds));
        pick(rig, b, R.id.rl_bdds, rig.app.getString(R.string.biao_j_zidingyi));
        // 9 is refused with a toast, and the 3-point table stays.
        rig.answerAlert("9");
        assertEquals(rig.app.getString(R.string.biao_j_qingshuruyouxiaoshuzi), ShadowToast.getTextOfLatestToast());
        assertEquals("0 100 300 500 3", cells(b, BIAO_POINTS) + " " + text(b, R.id.tv_bdds));
    }

    @Test
    public void regularRecordGoesDownEachColumnAndBackClearsTheCellBefore() {
        Rig rig = measuring();
        View r = rig.app.findViewById(R.id.frame_layout);
        for (int i = 1; i <= 6; i++) {
            // Of six records, five fill column 1 downwards and the sixth starts column 2 at row 1.
            load(rig, 10 * i);
            rig.click(r.findViewById(R.id.btn_record));
        }
        assertEquals("10.00 50.00 60.00", cells(r, "et_val1_1", "et_val5_1", "et_val1_2"));
        // Each back clears the cell written last: first row 1 of column 2, then row 5 of column 1.
        rig.click(r.findViewById(R.id.btn_record_back));
        rig.click(r.findViewById(R.id.btn_record_back));
        assertEquals("40.00 | |", cells(r, "et_val4_1") + " |" + cells(r, "et_val5_1") + " |" + cells(r, "et_val1_2"));
        load(rig, -55);
        // Record resumes at the first cleared cell and writes the magnitude, 55.00 for −55; the
        // next record goes to row 1 of column 2, and row 2 stays empty.
        rig.click(r.findViewById(R.id.btn_record));
        load(rig, 65);
        rig.click(r.findViewById(R.id.btn_record));
        assertEquals("55.00 65.00 ", cells(r, "et_val5_1", "et_val1_2") + " " + cells(r, "et_val2_2"));
    }

    @Test
    public void regularPeakModeRecordsThePeakAndMovesAlongTheRow() {
        Rig rig = measuring();
        View r = rig.app.findViewById(R.id.frame_layout);
        pick(rig, r, R.id.rl_cplx, rig.app.getString(R.string.regular_ddgj));
        // Choosing peak mode sends 305:1+0 and changes the mode label.
        assertTrue(rig.sent(), rig.sent().endsWith("305:1+0"));
        assertEquals("工作模式:峰值模式", text(r, R.id.tv_gzms));
        rig.meter.angle = 30;
        load(rig, 30);
        load(rig, 62.5);
        // Nothing is written while the load is still rising.
        assertEquals("", cell(r, "et_val1_1").getText().toString());
        load(rig, 1);
        // Once the load falls to 1, the peak 62.50 is written to row 1 of column 1 and kept as the
        // maximum; the angle shows one decimal.
        assertEquals("62.50 62.50 1.00 30.0", cells(r, "et_val1_1") + " " + text(r, R.id.tv_maxVal) + " "
                + text(r, R.id.tv_realVal) + " " + text(r, R.id.tv_angelVal));
        rig.click(r.findViewById(R.id.btn_record));
        // In peak mode, record moves along the row, writing the current 1.00 into column 2.
        assertEquals("1.00", cells(r, "et_val1_2"));
        rig.click(r.findViewById(R.id.btn_record_back));
        // Back clears only that last cell.
        assertEquals("62.50 |", cells(r, "et_val1_1") + " |" + cells(r, "et_val1_2"));
    }

    @Test
    public void regularAverageErrorAndRepeatabilityNeedThreeValues() throws Exception {
        Rig rig = measuring();
        View r = rig.app.findViewById(R.id.frame_layout);
        type(cell(r, "et_val1_1"), "20.5");
        type(cell(r, "et_val1_2"), "19.5");
        // With two of the three values typed, the average, error and repeatability stay empty.
        assertEquals("", cells(r, "et_avg1", "et_cal1_1", "et_cal1_2"));
        type(cell(r, "et_val1_3"), "19.6");
        // The average is (20.5 + 19.5 + 19.6) / 3 ≈ 19.867, shown as 19.87. The error is (20 −
        // 19.867) / 19.867 = 0.67 %, and the repeatability is (20.5 − 19.5) / 19.867 = 5.03 %.
        assertEquals("19.87 0.67 5.03", cells(r, "et_avg1", "et_cal1_1", "et_cal1_2"));
        pick(rig, r, R.id.rl_xsw, "3");
        type(cell(r, "et_val1_3"), "20.6");
        // Three decimals change only the average. Values 20.5, 19.5 and 20.6 give an average of
        // 20.200, an error of −0.99 % and a repeatability of 1.1 / 20.2 = 5.45 %.
        assertEquals("20.200 -0.99 5.45", cells(r, "et_avg1", "et_cal1_1", "et_cal1_2"));
        for (int c = 1; c <= 3; c++) {
            type(cell(r, "et_val2_" + c), "0");
        }
        // An all-zero row shows an average of 0.000 and leaves the error and repeatability empty.
        assertEquals("0.000", cells(r, "et_avg2", "et_cal2_1", "et_cal2_2"));

        pick(rig, r, R.id.ll_ding, "10");
        rig.click(r.findViewById(R.id.dir_sel2));
        String[] ccw = {"30.15", "30.03", "29.94"};
        for (int c = 1; c <= 3; c++) {
            type(cell(r, "et_val3_" + c), ccw[c - 1]);
        }
        // With 10 points in the second direction, point 3 is −30, and the error uses its
        // magnitude: (30 − 30.040) / 30.040 = −0.13 %. The repeatability is 0.21 / 30.040 = 0.70
        // %.
        assertEquals("-30 30.040 -0.13 0.70", cells(r, "et_point3", "et_avg3", "et_cal3_1", "et_cal3_2"));
        rig.click(r.findViewById(R.id.btn_openReport));
        // The started activity's path contains /ajtorque/, which is swapped for the AJTorque
        // folder under phone storage; the report's F28 then holds that −0.13.
        String path = shadowOf(rig.phone.app).getNextStartedActivity().getData().getPath();
        assertEquals(-0.13, ExcelTest.num(ExcelTest.sheet(rig.phone.storage + path.replace("/ajtorque/", "/AJTorque/")),
                "F28"), 0);
    }

    @Test
    public void unitChangeConvertsTheShownValuesAndReachesTheChart() {
        Rig rig = measuring();
        rig.app.switchMainFragment(ChartFragment.class);
        rig.click(rig.app.findViewById(R.id.rb_regular));
        View r = rig.app.findViewById(R.id.frame_layout), c = null;
        // Opening the chart and then the Regular tab leaves both fragments in place, and this loop
        // finds each one's view.
        for (Fragment f : rig.app.getSupportFragmentManager().getFragments()) {
            c = f instanceof ChartFragment ? f.getView() : c;
            r = f instanceof RegularFragment ? f.getView() : r;
        }
        load(rig, 50);
        // 50 Nm in each unit, as both screens show it; kgm is 50 / 9.8 = 5.102, and the list ends
        // on Nm to restore it.
        String[][] units = {{"kNm", "0.05000"}, {"kgm", "5.102"}, {"lbft", "36.90"}, {"cNm", "5000"}, {"Nm", "50.00"}};
        for (String[] u : units) {
            pick(rig, r, R.id.tv_selectUnit, u[0]);
            assertEquals(u[0] + " " + u[1], text(r, R.id.tv_realUnit) + " " + text(r, R.id.tv_realVal));
            assertEquals("单位：" + u[0] + " " + u[1], text(c, R.id.tv_selectUnit) + " " + text(c, R.id.tv_realVal));
        }
    }

    @Test
    public void biaoRecordBackAverageAndZero() {
        Rig rig = new Rig().connect();
        View b = biao(rig, 0).getWindow().getDecorView();
        for (int p : new int[]{0, 20, 40}) {
            load(rig, p);
            rig.click(b.findViewById(R.id.btn_record));
        }
        rig.click(b.findViewById(R.id.btn_record_back));
        // Records at 0, 20 and 40 Nm fill rows 1 to 3 of result column 1, and back clears row 3.
        assertEquals("0.591200 0.591200 | |", cells(b, "et_result2_1", "et_avg2_4") + " |"
                + cells(b, "et_result3_1", "et_avg3_4") + " |" + cells(b, "et_result4_1"));
        load(rig, 41);
        rig.click(b.findViewById(R.id.btn_record));
        // Record refills row 3 at 41 Nm: 41 × 0.02956 = 1.211960; row 4 stays empty.
        assertEquals("1.211960 ", cells(b, "et_result3_1") + " " + cells(b, "et_result4_1"));

        type(cell(b, "et_result2_2"), "0.59");
        // (0.5912 + 0.59) / 2 = 0.5906, which shows as 0.59.
        assertEquals("0.59", cells(b, "et_avg2_4"));
        type(cell(b, "et_result2_3"), "0.600");
        // With 0.600 added, (0.5912 + 0.59 + 0.600) / 3 ≈ 0.5937, which shows as 0.594.
        assertEquals("0.594", cells(b, "et_avg2_4"));

        load(rig, 50);
        // With the zero taken at 50 Nm, 70 reads as +20 Nm (0.591200 and 200000.0), and 30 reads
        // as the magnitude of −20, again 0.591200.
        rig.click(b.findViewById(R.id.btn_setzero));
        assertEquals("0.000000", text(b, R.id.tvLMD));
        load(rig, 70);
        assertEquals("0.591200 200000.0", text(b, R.id.tvLMD) + " " + text(b, R.id.tvRealVal));
        load(rig, 30);
        assertEquals("0.591200", text(b, R.id.tvLMD));
    }

    @Test
    public void biaoTorqueDirectionsAreKeptApartAndCopied() {
        Rig rig = new Rig().connect();
        View b = biao(rig, 0).getWindow().getDecorView();
        pick(rig, b, R.id.rl_bdds, rig.app.getString(R.string.biao_j_zidingyi));
        // A custom count of 1 leaves only the zero point and the range: 0 and 100.
        rig.answerAlert("1");
        for (int p : new int[]{0, 100}) {
            load(rig, p);
            rig.click(b.findViewById(R.id.btn_record));
        }
        rig.click(b.findViewById(R.id.dir_sel1));
        assertEquals("2.956000", cells(b, "et_result2_1"));
        // Copy is offered only in the second direction, whose table starts empty.
        assertEquals(View.INVISIBLE, b.findViewById(R.id.btn_copy).getVisibility());
        rig.click(b.findViewById(R.id.dir_sel2));
        assertEquals(View.VISIBLE, b.findViewById(R.id.btn_copy).getVisibility());
        assertEquals("", cells(b, "et_point_1_0", "et_point_2_0", "et_result2_1"));
        rig.click(b.findViewById(R.id.btn_copy));
        // Copy fills the second direction with the first direction's points and results.
        assertEquals("0.00 100.00 2.956000", cells(b, "et_point_1_0", "et_point_2_0", "et_result2_1"));
        cell(b, "et_result2_1").requestFocus();
        load(rig, 90);
        // With that cell focused, the 90 Nm record, 2.660400, goes into it, and only in the second
        // direction.
        rig.click(b.findViewById(R.id.btn_record));
        rig.click(b.findViewById(R.id.dir_sel1));
        assertEquals("2.956000", cells(b, "et_result2_1"));
        rig.click(b.findViewById(R.id.dir_sel2));
        assertEquals("2.660400 2.660400", cells(b, "et_result2_1", "et_avg2_4"));

        rig.click(b.findViewById(R.id.btn_save));
        confirm(rig);
        String[] r = rig.meter.ratios.get("1");
        // Each direction saves its own ratio: 100 Nm over 999999 AD for the first, and 100 /
        // 900000 ≈ 1.1111e-4 for the second, from the 90 Nm reading.
        assertEquals("999999+1.0000000000000002E-4 | 900000+1.1111111111111112E-4", r[0] + " | " + r[1]);
    }

    @Test
    public void biaoSaveHandlesFailureAndANewSensorId() {
        Rig rig = new Rig().connect();
        Dialog list = rig.dialog("BaseChooseSensorFragment");
        Dialog add = rig.newSensor("TQ-300", "300", "C3001");
        rig.click(add, R.id.btn_biaoding);
        rig.answerAlert("123456");
        View b = rig.dialog("BiaoFragment").getWindow().getDecorView();
        // Calibrating a sensor the meter does not have yet sends 308:0, then 4:0 and 79:.
        assertTrue(rig.sent(), rig.sent().endsWith("308:0\n4:0\n79:"));
        for (int p : new int[]{0, 60, 120, 180, 240, 300}) {
            load(rig, p);
            rig.click(b.findViewById(R.id.btn_record));
        }
        // Failure messages sent by the meter itself raise both failure toasts before any save.
        rig.meter.send("8234:false");
        rig.meter.send("9567:false");
        rig.phone.idle(100);
        assertTrue(ShadowToast.showedToast(rig.app.getString(R.string.biao_j_biaodingchuanganqishibai)));
        assertTrue(ShadowToast.showedToast(rig.app.getString(R.string.biao_j_baocunchuanganqishibai)));

        rig.click(b.findViewById(R.id.btn_save));
        confirm(rig);
        // The save sends the new sensor's details in a 9567 command, and the meter keeps them
        // under id 3.
        assertTrue(rig.sent(), rig.sent().contains("\n9567:3+TQ-300+C3001+9.8+300+Nm+2+"));
        assertTrue(rig.meter.sensors.get("3").startsWith("3+TQ-300+C3001+9.8+300+Nm+2+"));
        // Each 60 Nm step spans 600000 AD, so every coefficient is 60 / 600000 = 1.0E-4.
        assertEquals("600000+1.0E-4+1200000+1.0E-4+1800000+1.0E-4+2400000+1.0E-4+3000000+1.0E-4",
                rig.meter.ratios.get("3")[0]);
        assertTrue(ShadowToast.showedToast(rig.app.getString(R.string.biao_j_chuanganqibiaodingchenggong)));
        assertEquals(1, MeasureJobsTest.exportQuestions(rig));
        // Declining the export closes both the calibration and the sensor editor, and the sensor
        // list now has 3 rows.
        rig.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(rig.dialog("BiaoFragment"));
        assertNull(rig.dialog("ChooseSensorFragment"));
        assertEquals(3, Rig.list(list).getAdapter().getItemCount());
    }
}

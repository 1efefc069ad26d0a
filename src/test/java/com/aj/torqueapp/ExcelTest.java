/*
 * Tests the Excel features against a Phone's storage. Calibration, report and records exports are
 * written, read back cell by cell with jxl, and opened or shared through the file provider. The
 * statistics dialog is checked to show and export a report, and the file list is checked to open,
 * select and delete files. Each test starts with empty BiaoFile, JianFile and ReportFile folders
 * and an empty queue of started activities. report() fills the static SensorPara state, so each
 * test that uses it sets that state again.
 */
package com.aj.torqueapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.aj.torqueapp.dlg.StatisticsFragment;
import com.aj.torqueapp.model.AllReportData;
import com.aj.torqueapp.model.BiaoBean;
import com.aj.torqueapp.model.CheckBean;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.model.ReportExcelBean;
import com.aj.torqueapp.standin.Phone;
import com.aj.torqueapp.tools.ExportExcel;
import com.aj.torqueapp.tools.SensorPara;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class ExcelTest {
    Phone phone;
    MainActivity main;
    File dir;

    /**
     * Clears the export folders, then drains started activities so started() returns only the
     * intents a test itself caused.
     */
    @Before
    public void start() {
        phone = new Phone();
        main = phone.start();
        dir = new File(phone.storage, "AJTorque");
        for (String sub : new String[]{"BiaoFile", "JianFile", "ReportFile"}) {
            File[] files = new File(dir, sub).listFiles();
            // listFiles gives null for a missing folder, which is taken as no files.
            for (File f : files == null ? new File[0] : files) f.delete();
            // The folder is deleted after its files, since File.delete does not remove a folder
            // that is not empty.
            new File(dir, sub).delete();
        }
        while (shadowOf(phone.app).getNextStartedActivity() != null) ;
    }

    /** Reads an export back; the rule: no "{..}" placeholder is left in it. */
    static Sheet sheet(String path) throws Exception {
        // Only the first sheet is read and checked.
        Sheet s = Workbook.getWorkbook(new File(path)).getSheet(0);
        for (int r = 0; r < s.getRows(); r++)
            for (int c = 0; c < s.getColumns(); c++)
                assertFalse(s.getCell(c, r).getContents(), s.getCell(c, r).getContents().contains("{"));
        return s;
    }

    static String at(Sheet s, String ref) {
        return s.getCell(ref).getContents();
    }

    static double num(Sheet s, String ref) {
        // Casts to NumberCell, so a cell written as text fails here; this checks that values went
        // in as numbers.
        return ((NumberCell) s.getCell(ref)).getValue();
    }

    /** A tap, or a long press as the finger makes it: down, held past the long-press time, up. */
    static void tap(View v, boolean longPress) {
        if (longPress) {
            long down = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Idling past the long-press timeout lets the view's pending long-press callback run
            // before the up event.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        } else v.performClick();
        // Runs whatever the tap posted to the main looper, such as list refreshes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent started() {
        // Null when no activity has been started since the last call.
        return shadowOf(phone.app).getNextStartedActivity();
    }

    void assertOpened(String path) {
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The path after the AJTorque folder is expected under the provider's lower-case ajtorque
        // root, so BiaoFile/x.xls maps to ajtorque/BiaoFile/x.xls.
        assertEquals(Uri.parse("content://com.aj.torqueapp.fileProvider/ajtorque/"
                + path.substring(dir.getPath().length() + 1)), i.getData());
    }

    static ForceSensorBean sensor() {
        // Model TQ500 and number S01 lead the export file names checked below.
        ForceSensorBean s = new ForceSensorBean();
        s.setXH("TQ500");
        s.setBH("S01");
        s.setLC("500");
        s.setXSW("2");
        s.setLX("1");
        s.setJDMZ("810");
        s.setJDXS("1.2");
        s.setZSH("Z9");
        return s;
    }

    /**
     * r must hold at least four strings: three readings and the average text.
     */
    static BiaoBean biao(double point, String... r) {
        BiaoBean b = new BiaoBean();
        b.setPoint(point);
        b.setResult1(r[0]);
        b.setResult2(r[1]);
        b.setResult3(r[2]);
        b.setAvgValueString(r[3]);
        return b;
    }

    static CheckBean check(String point, String... vals) {
        CheckBean c = new CheckBean();
        c.setPoint(point);
        c.setValues(vals);
        return c;
    }

    static AllReportData report() {
        // SensorPara is static, so the selected sensor and factory data set here remain for later
        // tests.
        SensorPara.setSelSensor(sensor());
        SensorPara.getReportFactoryData().setKHMC("KH");
        SensorPara.getReportFactoryData().setJDRQ("2026-08-01");
        SensorPara.getReportFactoryData().setYQMC("Wrench");
        AllReportData d = new AllReportData();
        d.factoryInfo = SensorPara.getReportFactoryData();
        // Direction one has a full row at 100 and a one-reading row at 200; direction two has one
        // full row at 50.
        d.forceDatas = new List[]{Arrays.asList(check("100", "100", "100", "101"), check("200", "199")),
                Arrays.asList(check("50", "50", "50", "50"))};
        d.forceInfo = SensorPara.getReportForceData();
        d.forceSensor = (ForceSensorBean) SensorPara.getSelSensor();
        return d;
    }

    @Test
    public void calibrationExportsToTheCellsImportReadsOpensAndIsPicked() throws Exception {
        ForceSensorBean s = sensor();
        s.setBCBDRQ("2026/08/01");
        List<BiaoBean>[] data = new List[]{Arrays.asList(biao(100, "100.1", "100.2", "100.3", "100.20"),
                biao(500, "499", "500", "501", "500.00")), Arrays.asList(biao(100, "99.9", "99.8", "99.7", "99.80"))};
        String path = ExportExcel.ExportTorBiaoData(s, data);
        Sheet t = sheet(path);
        // File names begin with the model and number from the sensor.
        assertTrue(path, path.startsWith(dir + "/BiaoFile/TQ500-S01-"));
        assertTrue(t.getRows() > 30);
        assertEquals("标定记录表", at(t, "A1"));
        assertEquals(Arrays.asList("TQ500", "S01", "500", "Nm", "2", "2026/08/01", "1", "810", "1.2"), Arrays.asList(
                at(t, "B2"), at(t, "E2"), at(t, "B3"), at(t, "B4"), at(t, "E4"), at(t, "E3"), at(t, "B30"), at(t, "E30"), at(t, "B31")));
        // The first list fills from row 7, so A9 is empty after two rows, and the second list
        // starts at row 19. Points show one decimal, and readings keep their text as given.
        assertEquals(Arrays.asList("100.0", "100.1", "100.2", "100.3", "100.20", "500.0", "501", "", "100.0", "99.8", "99.80", ""),
                Arrays.asList(at(t, "A7"), at(t, "B7"), at(t, "C7"), at(t, "D7"), at(t, "E7"), at(t, "A8"), at(t, "D8"),
                        at(t, "A9"), at(t, "A19"), at(t, "C19"), at(t, "E19"), at(t, "A20")));
        ExportExcel.openFile(main, path);
        assertOpened(path);

        Sheet f = sheet(ExportExcel.ExportBiaoData(s, data[0]));
        // The one-list export keeps the same header and first-row positions.
        assertEquals(Arrays.asList("标定记录表", "TQ500", "100.0", "500.00", ""),
                Arrays.asList(at(f, "A1"), at(f, "B2"), at(f, "A7"), at(f, "E8"), at(f, "A9")));

        ExcelListActivity pick = Robolectric.buildActivity(ExcelListActivity.class,
                new Intent(main, ExcelListActivity.class).putExtra("style", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // As a picker, the list hides its buttons; a click returns code 2 with the file's path and
        // closes the list.
        assertEquals(View.GONE, pick.findViewById(R.id.file_btn_group).getVisibility());
        RecyclerView list = pick.findViewById(R.id.file_list);
        list.getChildAt(0).performClick();
        assertEquals(2, shadowOf(pick).getResultCode());
        assertEquals(ExcelListActivity.mChooseFileBeans.get(0).getFullPath(), shadowOf(pick).getResultIntent().getStringExtra("file"));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void reportExportFillsHeaderAndBothDirectionsOpensSharesAndUsesChosenTemplate() throws Exception {
        String path = ExportExcel.ExportTorJianData(report());
        // Report names start with the customer and instrument names.
        assertTrue(path, path.startsWith(dir + "/JianFile/KH-Wrench--"));
        Sheet t = sheet(path);
        assertEquals(Arrays.asList("扭矩校准记录", "KH", "Wrench", "2026-08-01", "TQ500", "TQ500", "S01", "500", "Z9", "", "", ""),
                Arrays.asList(at(t, "A1"), at(t, "B2"), at(t, "E2"), at(t, "E4"), at(t, "B8"), at(t, "E8"), at(t, "B9"),
                        at(t, "E9"), at(t, "B10"), at(t, "C15"), at(t, "E15"), at(t, "A16")));
        // Row 14 gives average (100+100+101)/3 = 100.33, error (100 - 100.333) * 100 / 100.333 =
        // -0.33 and repeatability (101 - 100) * 100 / 100.333 = 0.9967, shown as 1. The 200 row
        // has one reading, so its other readings and its average are empty. Direction two starts
        // at row 26, with error 0.
        double[] row = {num(t, "A14"), num(t, "B14"), num(t, "C14"), num(t, "D14"), num(t, "E14"), num(t, "F14"),
                num(t, "G14"), num(t, "A15"), num(t, "B15"), num(t, "A26"), num(t, "E26"), num(t, "F26")};
        assertEquals(Arrays.toString(new double[]{100, 100, 100, 101, 100.33, -0.33, 1, 200, 199, 50, 50, 0}), Arrays.toString(row));
        ExportExcel.openFile(main, path);
        assertOpened(path);
        ExportExcel.shareFile(main, path);
        // shareFile starts a chooser, and the send intent is inside its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(String.valueOf(share.getExtras().get(Intent.EXTRA_STREAM)).endsWith("/ajtorque/JianFile/" + new File(path).getName()));

        // The chosen template changes the title in A1; the finally block restores Uninitial so
        // later tests use the default template.
        ExportExcel.setJianTemplate("tmp.xls");
        try {
            assertEquals("校准记录", at(sheet(ExportExcel.ExportTorJianData(report())), "A1"));
        } finally {
            ExportExcel.setJianTemplate("Uninitial");
        }
    }

    @Test
    public void statisticsShowsRowsAndHeaderAndExports() throws Exception {
        AllReportData d = report();
        StatisticsFragment f = new StatisticsFragment();
        // Only the first direction's rows are shown.
        f.setTableJian(d.forceDatas[0]);
        f.setSelectSensor(d.forceSensor);
        f.setReportDataBean(d);
        f.show(main.getSupportFragmentManager(), "st");
        phone.idle(100);
        String screen = Phone.screen(main);
        // The header lines show the customer and instrument after their labels, then the date.
        assertTrue(screen, screen.contains("[dialog StatisticsFragment]\n" + main.getString(R.string.statistics_j_jiancezhongxin) + "KH\n"
                + main.getString(R.string.statistics_j_shebei) + "Wrench\n2026-08-01\n"));
        // The 200 row shows its single reading, with no average or error.
        assertTrue(screen, screen.contains("\n100\n100.00 / 100.00 / 101.00\n100.33\n-0.33%\n200\n199.00\n"));
        f.getDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirm exports and opens the file; its provider path is turned back into the storage
        // path by swapping ajtorque for AJTorque.
        String path = started().getData().getPath();
        Sheet t = sheet(dir.getParent() + path.replace("/ajtorque/", "/AJTorque/"));
        assertEquals("KH", at(t, "B2"));
        assertEquals(100.33, num(t, "E14"), 0);
        f.getDialog().findViewById(R.id.btn_email).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
    }

    @Test
    public void fileListOpensSelectsSelectsAllCancelsAndDeletes() throws Exception {
        File biao = new File(dir, "BiaoFile");
        biao.mkdirs();
        assertTrue(new File(biao, "a.xls").createNewFile() && new File(biao, "b.xls").createNewFile());
        ExcelListActivity a = Robolectric.buildActivity(ExcelListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<com.aj.torqueapp.model.ChooseFileBean> beans = ExcelListActivity.mChooseFileBeans;
        RecyclerView list = a.findViewById(R.id.file_list);
        View group = a.findViewById(R.id.btn_group);
        assertEquals(2, list.getChildCount());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.list_text).getVisibility());
        // Outside selection mode, a plain click opens the file.
        list.getChildAt(0).performClick();
        assertOpened(beans.get(0).getFullPath());

        // A long press enters selection mode, with the pressed row selected (2) and the rest not
        // selected (1).
        tap(list.getChildAt(0), true);
        assertEquals(View.VISIBLE, group.getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.file_check).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.file_uncheck).getVisibility());
        // Each click in selection mode toggles a row: row 1 goes from 1 to 2, row 0 goes from 2 to
        // 1, and nothing opens.
        tap(list.getChildAt(1), false);
        tap(list.getChildAt(0), false);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(beans.get(0).getCheckStatus(), beans.get(1).getCheckStatus()));
        assertEquals(null, started());
        // Select all sets every row to 2, and cancel then leaves selection mode.
        tap(a.findViewById(R.id.btn_all), false);
        assertEquals(Arrays.asList(2, 2), Arrays.asList(beans.get(0).getCheckStatus(), beans.get(1).getCheckStatus()));
        tap(a.findViewById(R.id.btn_cancel), false);
        assertEquals(View.GONE, group.getVisibility());
        // The rows hide the unselected mark again.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.file_uncheck).getVisibility());

        // Long pressing row 1 selects only that row, so delete removes its file and keeps the
        // other.
        tap(list.getChildAt(1), true);
        String kept = beans.get(0).getFullPath(), gone = beans.get(1).getFullPath();
        tap(a.findViewById(R.id.btn_del), false);
        assertFalse(new File(gone).exists());
        assertTrue(new File(kept).exists());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void recordsExportWritesNumberValueAndTimeRows() throws Exception {
        List<ReportExcelBean> rows = new ArrayList<>();
        for (String[] v : new String[][]{{"12.50", "10:00:01"}, {"13.75", "10:00:02"}}) {
            ReportExcelBean b = new ReportExcelBean();
            b.setVal(v[0]);
            b.setIntime(v[1]);
            rows.add(b);
        }
        // The unit passed in goes into the value column's header.
        String path = ExportExcel.ExportReportExcelData(sensor(), rows, "N");
        assertTrue(path, path.startsWith(dir + "/ReportFile/TQ500-S01-"));
        Sheet t = sheet(path);
        // The sheet has a header row and one row per record, numbered from 1, so three rows in
        // all.
        assertEquals(Arrays.asList("序号", "力值(N)", "时间", "1", "12.50", "10:00:01", "2", "13.75", "10:00:02", 3),
                Arrays.asList(at(t, "A1"), at(t, "B1"), at(t, "C1"), at(t, "A2"), at(t, "B2"), at(t, "C2"),
                        at(t, "A3"), at(t, "B3"), at(t, "C3"), t.getRows()));
    }

    @Test
    public void emptyFolderShowsItsText() throws Exception {
        // With no BiaoFile folder, the list shows its empty text.
        ActivityController<ExcelListActivity> c = Robolectric.buildActivity(ExcelListActivity.class).setup();
        View text = c.get().findViewById(R.id.list_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        new File(dir, "JianFile").mkdirs();
        assertTrue(new File(dir, "JianFile/r.xls").createNewFile());
        // Checking the Jian button reloads the list from JianFile.
        c.get().<android.widget.RadioButton>findViewById(R.id.rb_jian).setChecked(true);
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertEquals("r.xls", ExcelListActivity.mChooseFileBeans.get(0).getFile());
    }
}

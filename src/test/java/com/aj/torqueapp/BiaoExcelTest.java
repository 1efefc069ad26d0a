/*
 * Drives the calibration dialog end to end on a connected rig. Readings are loaded and recorded,
 * and the table is exported to BiaoFile and read back cell by cell. New readings then overwrite
 * the table, and importing the export through the file picker restores it. A second test imports a
 * file that is not a calibration export and checks that the table is left as it was and a toast is
 * shown.
 */
package com.aj.torqueapp;

import static com.aj.torqueapp.MeasureJobsTest.cells;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import jxl.Sheet;

/** The calibration dialog's Excel part: export, open, import back; a non-calibration file refused. */
@RunWith(RobolectricTestRunner.class)
public class BiaoExcelTest {
    /**
     * Cell ids of rows 1, 2 and 6, compared as one string to tell whether the table changed.
     */
    static final String[] TABLE = {"et_result1_1", "et_result1_2", "et_avg1_4", "et_result2_1", "et_result2_2", "et_avg2_4",
            "et_result6_1", "et_result6_2", "et_avg6_4"};
    final Rig rig = new Rig().connect();
    final View b = MeasureJobsTest.biao(rig, 0).getWindow().getDecorView();
    final File biaoDir = new File(rig.phone.storage, "AJTorque/BiaoFile");

    /** Loads 0, step .. 5 step recorded into the next column. */
    void record(int step) {
        for (int i = 0; i < 6; i++) {
            MeasureJobsTest.load(rig, step * i);
            rig.click(b.findViewById(R.id.btn_record));
        }
    }

    /** The import button, the file of this name picked in the list, the result delivered to the app. */
    void importFile(String name) {
        rig.click(b.findViewById(R.id.btn_importexcel));
        Intent pick = shadowOf(rig.app).getNextStartedActivityForResult().intent;
        // Style 1 opens the list as a picker that returns the chosen path.
        assertEquals(1, pick.getIntExtra("style", 0));
        ExcelListActivity list = Robolectric.buildActivity(ExcelListActivity.class, pick).setup().get();
        rig.phone.idle(100);
        RecyclerView rows = list.findViewById(R.id.file_list);
        for (int i = 0; i < ExcelListActivity.mChooseFileBeans.size(); i++) {
            if (ExcelListActivity.mChooseFileBeans.get(i).getFile().equals(name)) rows.getChildAt(i).performClick();
        }
        // Hands the picker's result back to the app directly, since no real activity stack returns
        // it here.
        shadowOf(rig.app).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        rig.phone.idle(300);
    }

    @Test
    public void exportOpensAndImportsBackIntoTheTable() throws Exception {
        // Loads 0, 20 .. 100, so A7 and A12 show the first and last point, and B8 and B12 show the
        // readings recorded at 20 and 100.
        record(20);
        String table = cells(b, TABLE);
        rig.click(b.findViewById(R.id.btn_exportexcel));
        File[] files = biaoDir.listFiles();
        assertEquals(1, files.length);
        Intent open = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.aj.torqueapp.fileProvider/ajtorque/BiaoFile/" + files[0].getName(), open.getDataString());
        Sheet s = ExcelTest.sheet(files[0].getPath());
        StringBuilder got = new StringBuilder();
        for (String ref : "A1 B2 E2 B3 B4 A7 B7 A8 B8 A12 B12 E12 A13".split(" ")) got.append(ExcelTest.at(s, ref)).append(' ');
        assertEquals("标定记录表 TQ-100 A1001 100 Nm 0.0 0.000000 20.0 0.591200 100.0 2.956000 2.956000  ", got.toString());

        // Step 10 records different readings, so the import below has something to undo.
        record(10);
        assertNotEquals(table, cells(b, TABLE));
        importFile(files[0].getName());
        assertEquals(table, cells(b, TABLE));
        // The points and the sensor's model, number and range also come back from the file.
        assertEquals("0.00 20.00 100.00 TQ-100 A1001 100", cells(b, "et_point_1_0", "et_point_2_0", "et_point_6_0")
                + " " + MeasureJobsTest.text(b, R.id.tvXH) + " " + MeasureJobsTest.text(b, R.id.tvBH) + " "
                + MeasureJobsTest.text(b, R.id.et_lc));
    }

    @Test
    public void nonCalibrationFileIsRefusedOnImport() throws Exception {
        record(20);
        String table = cells(b, TABLE);
        biaoDir.mkdirs();
        // A copy of the torque report template gives a file that is not a calibration export.
        Files.copy(new File(rig.phone.storage, "AJTorque/tmp_tor.xls").toPath(), new File(biaoDir, "report.xls").toPath());
        importFile("report.xls");
        assertEquals(rig.app.getString(R.string.biao_feibiaodingbiao), ShadowToast.getTextOfLatestToast());
        assertEquals(table, cells(b, TABLE));
        Files.delete(new File(biaoDir, "report.xls").toPath()); // the export test counts this folder's files
    }
}

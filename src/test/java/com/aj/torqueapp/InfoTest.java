/*
 * Checks MainActivity's Info tab: the sensor fields show SensorPara's selected sensor, and the
 * pick lists and form defaults are as expected. Leaving the tab stores the form into SensorPara's
 * report data, and returning refills the form from it. Exporting the report writes the defaults
 * into the workbook. The helpers act on the activity field, so each test assigns it first.
 */
package com.aj.torqueapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.ReportFactoryDataBean;
import com.aj.torqueapp.standin.Phone;
import com.aj.torqueapp.tools.SensorPara;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jxl.Sheet;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    /**
     * JUnit creates a new InfoTest for each test method, so each test gets its own Phone.
     */
    private final Phone phone = new Phone();
    private MainActivity activity;

    /**
     * Clicks the tab's radio button, then idles the phone for 100 so the fragment switch, and any
     * saving it triggers, is done before the next read.
     */
    private void tab(int id) {
        activity.findViewById(id).performClick();
        phone.idle(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a pick list by tapping the field; gives its items and the preselected one. */
    private List<String> pick(int id) {
        // The tapped field opens an AlertDialog list. The entry appended after the items is
        // "checked N", giving the preselected position, or "checked -1" when none is selected, so
        // callers drop it or index around it.
        activity.findViewById(id).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter a = d.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            items.add(a.getItem(i).toString());
        }
        items.add("checked " + d.getListView().getCheckedItemPosition());
        return items;
    }

    /**
     * Today's date in yyyy/MM/dd, followed by the default texts expected in et_WD, et_SD and
     * tv_CCYJ; it is computed once, when the class loads.
     */
    private static final String DEFAULTS = new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + " 25.0 50 tmp.xls";

    /** Date, temperature, humidity and template as the form shows them. */
    private String defaults() {
        return text(R.id.et_JDRQ) + " " + text(R.id.et_WD) + " " + text(R.id.et_SD) + " " + text(R.id.tv_CCYJ);
    }

    /**
     * Clicks the entry equal to item, which must be in the list, since indexOf gives -1 otherwise.
     */
    private void choose(int id, String item) {
        List<String> items = pick(id);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(items.indexOf(item));
    }

    @Test
    public void formComesBackAfterTabSwitchAndLandsInReportData() {
        activity = phone.start();
        // A sensor put into SensorPara before the Info tab opens is what the tab's sensor fields
        // show.
        BaseSensorBean sensor = new BaseSensorBean();
        sensor.setXH("T-200");
        sensor.setBH("B7");
        sensor.setLC("200");
        sensor.setZSYXRQ("2026/01/31");
        sensor.setJSZB("0.3");
        SensorPara.setSelSensor(sensor);
        tab(R.id.rb_info);
        assertEquals("T-200 B7 200 2026/01/31 0.3", text(R.id.tv_SensorName) + " " + text(R.id.tv_SensorBH) + " "
                + text(R.id.tv_SensorLC) + " " + text(R.id.tv_SensorZSYXRQ) + " " + text(R.id.tv_SensorJSZB));

        ((TextView) activity.findViewById(R.id.et_KHMC)).setText("ACME");
        ((TextView) activity.findViewById(R.id.et_CCDD)).setText("Lab 2");
        // Each choice must be one of the field's list entries: 30.0 lies in the 5.0–40.0 list and
        // 60 in the 0–100 list checked in the next test.
        choose(R.id.et_WD, "30.0");
        choose(R.id.et_SD, "60");
        choose(R.id.tv_CCYJ, "tmp_tor.xls");
        activity.findViewById(R.id.et_JDRQ).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March, and the stored date reads
        // 2025/3/5, without the zero padding of the default date.
        date.updateDate(2025, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Leaving the Info tab is what copies the form into the report data read next.
        tab(R.id.rb_regular);
        ReportFactoryDataBean data = SensorPara.getReportFactoryData();
        String saved = "ACME Lab 2 30.0 60 tmp_tor.xls 2025/3/5";
        assertEquals(saved, data.getKHMC() + " " + data.getCCDD() + " " + data.getWD() + " " + data.getSD() + " "
                + data.getCCYJ() + " " + data.getJDRQ());
        // Returning refills every field, including the chosen list values and the date, from that
        // same data.
        tab(R.id.rb_info);
        assertEquals(saved, text(R.id.et_KHMC) + " " + text(R.id.et_CCDD) + " " + text(R.id.et_WD) + " "
                + text(R.id.et_SD) + " " + text(R.id.tv_CCYJ) + " " + text(R.id.et_JDRQ));
    }

    @Test
    public void withoutSensorDefaultsShowAndPickListsHoldTheirRanges() throws Exception {
        activity = phone.start();
        // createNewFile throws if this folder is missing, so the test expects it to exist after
        // start().
        File dir = new File(phone.storage, "AJTorque");
        // A non-xls file and a directory with an xls name; neither appears in the template list
        // below.
        new File(dir, "notes.txt").createNewFile();
        new File(dir, "old.xls").mkdir();
        tab(R.id.rb_info);
        assertEquals(DEFAULTS, defaults());

        // et_WD lists 5.0 to 40.0 in steps of 0.1, which is 351 items plus the checked entry, 352
        // in all. The preselected index 200 is 5.0 + 200 × 0.1 = 25.0, the default.
        List<String> wd = pick(R.id.et_WD);
        assertEquals(Arrays.asList(352, "5.0", "5.1", "39.9", "40.0", "checked 200"),
                Arrays.asList(wd.size(), wd.get(0), wd.get(1), wd.get(349), wd.get(350), wd.get(351)));
        // et_SD lists 0 to 100, which is 101 items plus the checked entry, with index 50
        // preselected.
        List<String> sd = pick(R.id.et_SD);
        assertEquals(Arrays.asList(102, "0", "100", "checked 50"),
                Arrays.asList(sd.size(), sd.get(0), sd.get(100), sd.get(101)));
        // The checked entry is dropped and the rest sorted, since the listing order is not
        // asserted.
        List<String> files = pick(R.id.tv_CCYJ);
        files.remove(files.size() - 1);
        files.sort(null);
        assertEquals(Arrays.asList("biao_tmp.xls", "biao_tor_tmp.xls", "empty.xls", "tmp.xls", "tmp_tor.xls"), files);

        // Deleting the entries first lets dir.delete() succeed; old.xls is an empty directory, so
        // it deletes too.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
        // With the folder gone, the template list has no items and nothing checked.
        assertEquals(Arrays.asList("checked -1"), pick(R.id.tv_CCYJ));
    }

    @Test
    public void chosenSensorShowsTheDefaultsAndTheReportHoldsThem() throws Exception {
        // measuring() connects and chooses a sensor, so the same defaults must also hold when a
        // sensor is chosen.
        Rig rig = MeasureJobsTest.measuring();
        activity = rig.app;
        tab(R.id.rb_info);
        assertEquals(DEFAULTS, defaults());
        tab(R.id.rb_regular);
        // The export writes an xls under AJTorque/JianFile, and the first listed file is read, so
        // that folder should hold only this report.
        rig.click(activity.findViewById(R.id.btn_openReport));
        Sheet t = ExcelTest.sheet(new File(rig.phone.storage, "AJTorque/JianFile").listFiles()[0].getPath());
        // E4, B5, E5 and E6 hold the four defaults in the same order that defaults() joins them.
        assertEquals(DEFAULTS, ExcelTest.at(t, "E4") + " " + ExcelTest.at(t, "B5") + " " + ExcelTest.at(t, "E5") + " "
                + ExcelTest.at(t, "E6"));
    }
}

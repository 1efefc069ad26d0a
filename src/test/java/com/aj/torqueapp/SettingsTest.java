/*
 * Reads and writes the app settings kept by the AJTorqueApp instance and by SPUtils. defaults
 * checks every getter on an untouched store, settingsAreKeptInDataFile checks that values go into
 * the private preferences file data and come back, and the last test checks how SPUtils stores a
 * double.
 */
package com.aj.torqueapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.aj.torqueapp.tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AJTorqueApp app = AJTorqueApp.shareInstance();

    @Test
    public void defaults() {
        assertEquals("中文", app.getLanguage());
        assertFalse(app.isSaveLog());
        assertTrue(app.isScanFilter());
        assertTrue(app.isBleHex());
        assertFalse(app.isFlowControl());
        assertFalse(app.isWriteTypeResponse());
        assertEquals(20, app.testGapTime());
        assertEquals("-", app.testFilePath());
        // With no test file chosen the path reads - and the Uri is null.
        assertNull(app.getTestFileUri());
    }

    @Test
    public void settingsAreKeptInDataFile() {
        app.setLanguage("English");
        app.setScanFilter(false);
        app.setTestGapTime(50);
        app.setTestFileUri(Uri.parse("content://x/r.xls"));
        // Reading the data file directly shows the language is stored under the key language.
        assertEquals("English", app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("language", null));
        assertEquals("English", app.getLanguage());
        assertFalse(app.isScanFilter());
        assertEquals(50, app.testGapTime());
        // A Uri set with setTestFileUri comes back from testFilePath as its string.
        assertEquals("content://x/r.xls", app.testFilePath());
        app.setTestFilePath("/sd/a.xls");
        // The reverse: a path string comes back from getTestFileUri parsed as a Uri.
        assertEquals(Uri.parse("/sd/a.xls"), app.getTestFileUri());
    }

    @Test
    public void spUtilsKeepsOtherTypesAsText() {
        SPUtils.put(app, "d", 1.5d);
        // A double is stored as its text 1.5; a String default reads it back, while a null default
        // returns null even though the key exists.
        assertEquals("1.5", SPUtils.get(app, "d", ""));
        assertNull(SPUtils.get(app, "d", null));
    }
}

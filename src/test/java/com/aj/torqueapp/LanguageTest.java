/*
 * Switches the app language from the settings row and checks that the choice is stored under
 * "language". It also checks that MainActivity is recreated in the new language with a single
 * RegularFragment, and that newly built activities and a fresh start use the stored choice.
 * Choosing item 0 brings back the Chinese labels.
 */
package com.aj.torqueapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.aj.torqueapp.fragment.RegularFragment;
import com.aj.torqueapp.standin.Phone;
import com.aj.torqueapp.tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /**
     * Choosing a language destroys the shown MainActivity, so the replacement is found among the
     * resumed activities, skipping any that are finishing. get() throws if none is resumed.
     */
    private static MainActivity choose(Phone phone, MainActivity activity, int item) {
        activity.findViewById(R.id.ll_language).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        phone.idle(300);
        return (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> !a.isFinishing()).findFirst().get();
    }

    @Test
    public void choiceIsKeptAndScreenComesBackInIt() {
        Phone phone = new Phone();
        MainActivity activity = phone.start();
        String screen = Phone.screen(activity);
        assertTrue(screen, screen.contains("中文\n") && screen.contains("测量\n信息\n"));

        MainActivity english = choose(phone, activity, 1);
        assertTrue(activity.isDestroyed());
        assertEquals("English", SPUtils.get(phone.app, "language", ""));
        screen = Phone.screen(english);
        assertTrue(screen, screen.contains("Language\nEnglish\n") && screen.contains("Measure\nInfo\n"));
        // Recreation must not leave a second RegularFragment beside the restored one.
        assertEquals(1, english.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RegularFragment).count());
        // An activity built after the switch shows its labels in English as well.
        ExcelListActivity files = Robolectric.buildActivity(ExcelListActivity.class).setup().get();
        assertEquals("Empty folder Select all", ((TextView) files.findViewById(R.id.list_text)).getText() + " "
                + ((TextView) files.findViewById(R.id.btn_all)).getText());
        files.finish();

        english.finish();
        // A fresh start after finishing reads the stored language, so no Chinese label remains.
        MainActivity restarted = phone.start();
        screen = Phone.screen(restarted);
        assertTrue(screen, screen.contains("Not connected\n") && !screen.contains("测量"));

        screen = Phone.screen(choose(phone, restarted, 0));
        assertTrue(screen, screen.contains("语言\n中文\n") && screen.contains("未连接\n"));
    }
}

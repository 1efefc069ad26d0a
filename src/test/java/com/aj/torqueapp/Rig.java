package com.aj.torqueapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.torqueapp.standin.Meter;
import com.aj.torqueapp.standin.Phone;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Shared test setup: a phone with meter Torque-01 (sensors 1 and 2) in range, the app started on it. */
class Rig {
    final Phone phone = new Phone();
    final Meter meter = new Meter(phone, "Torque-01", "00:11:22:33:44:01");
    MainActivity app;

    Rig() {
        meter.addSensor("1", "TQ-100", "A1001", "100", "Nm");
        meter.addSensor("2", "TQ-500", "A5002", "500", "Nm");
        phone.device("Headset", "00:11:22:33:44:99");
    }

    Rig start() {
        app = phone.start();
        return this;
    }

    /** Chooses the first listed meter and confirms; the sensor chooser then opens. */
    Rig connect() {
        if (app == null) {
            start();
        }
        Dialog d = dialog("ChooseDeviceFragment");
        row(d, 0).performClick();
        click(d, R.id.btn_confirm);
        phone.idle(1000);
        return this;
    }

    /** Add on the sensor list, with model, range and serial typed into the new form. */
    Dialog newSensor(String model, String range, String serial) {
        click(dialog("BaseChooseSensorFragment"), R.id.btn_add);
        Dialog add = dialog("ChooseSensorFragment");
        type(add, 0, model);
        type(add, 1, range);
        type(add, 2, serial);
        return add;
    }

    /** Closes the sensor list and opens the meter settings behind the password. */
    Dialog settings() {
        click(dialog("BaseChooseSensorFragment"), R.id.tv_cancel);
        click(app.findViewById(R.id.btn_setting));
        answerAlert("123456");
        return dialog("SettingFragment");
    }

    Dialog dialog(String tag) {
        DialogFragment f = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getDialog();
    }

    static RecyclerView list(Dialog d) {
        return d.findViewById(R.id.recycler_view);
    }

    static View row(Dialog d, int i) {
        return list(d).findViewHolderForAdapterPosition(i).itemView;
    }

    void click(Dialog d, int id) {
        click(d.findViewById(id));
    }

    void click(View v) {
        v.performClick();
        phone.idle(300);
    }

    static void type(Dialog d, int row, String text) {
        ((EditText) row(d, row).findViewById(R.id.edit_text)).setText(text);
    }

    /** Types into the latest alert's own view (a password field) and presses its OK button. */
    void answerAlert(String text) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) shadowOf(alert).getView()).setText(text);
        }
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.idle(300);
    }

    /** Taps the item with this text in the bubble list shown last. */
    void pickBubble(String text) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup items = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.tvItemName)).getText().toString().equals(text)) {
                items.getChildAt(i).performClick();
            }
        }
        phone.idle(300);
    }

    String text(Dialog d, int id) {
        return ((TextView) (d == null ? app.findViewById(id) : d.findViewById(id))).getText().toString();
    }

    String sent() {
        return String.join("\n", meter.received);
    }
}

// The app's start here (not a test): a phone (Robolectric) with two stand-in meters and one other device in
// range launches MainActivity and prints what the screen shows. Run it with the README's start command.
package com.aj.torqueapp.standin;

import com.aj.torqueapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Phone phone = new Phone();
        Meter meter = new Meter(phone, "Torque-01", "00:11:22:33:44:01");
        meter.addSensor("1", "TQ-100", "A1001", "100", "Nm");
        meter.addSensor("2", "TQ-500", "A5002", "500", "Nm");
        new Meter(phone, "Torque-02", "00:11:22:33:44:02").addSensor("1", "TQ-50", "B0501", "50", "Nm");
        phone.device("Headset", "00:11:22:33:44:99");
        MainActivity activity = phone.start();
        System.out.println(Phone.screen(activity));
    }
}

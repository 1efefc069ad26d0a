// Stand-in for the BLE torque/force meter (a device, not rebuilt): it plays a meter to Robolectric's Bluetooth
// shadows so that the app's own code runs against it. It shows up in scans under its name and address, takes
// the GATT connection, reads each line the app writes and answers from its own state.
package com.aj.torqueapp.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.aj.torqueapp.tools.DataHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Meter {
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID RX = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID TX = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Every line the app wrote, without its end. */
    public final List<String> received = new ArrayList<>();
    /** Sensors by id, each as GET_SEN sends it: the 15 fields joined by "+". */
    public final Map<String, String> sensors = new LinkedHashMap<>();
    /** Calibration pairs by sensor id, one string per direction. */
    public final Map<String, String[]> ratios = new HashMap<>();
    /** Load (sensor unit) and angle applied to the sensor; what the meter reports of itself (1314, 13, 311). */
    public double load;
    public double angle;
    public int protocol = 1;
    public int battery = 80;
    public String filters = "13+7+9";
    private final boolean torque;
    private String selected = "0";
    private String measuring;
    /** The id a torque save's direction-0 frame gave a new sensor, told after its direction-1 frame. */
    private String created;
    private double zero;
    private double max;
    private int mode;
    private int ticks;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic tx;

    public Meter(Phone phone, String name, String address) {
        device = phone.device(name, address);
        torque = name.startsWith("Torque");
        shadowOf(device).setGattConnectionInterceptor(g -> main.post(() -> accept(g)));
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).allowCharacteristicNotification(tx);
        BluetoothGattCallback app = shadowOf(g).getGattCallback();
        shadowOf(g).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
                app.onCharacteristicChanged(gatt, ch);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
                take(shadowOf(gatt).getLatestWrittenBytes());
                app.onCharacteristicWrite(gatt, ch, status);
            }
        });
        app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        measuring = null;
        ticks = 0;
        main.removeCallbacks(tick);
        main.postDelayed(tick, 200);
    }

    /** Stores a sensor: id, model, serial, range and unit given, the other fields default. */
    public void addSensor(String id, String model, String serial, String range, String unit) {
        sensors.put(id, String.join("+", id, model, serial, "9.8", range, unit, "2", "", "", "", "", "", "0",
                "800", "1.0"));
    }

    /** The meter goes out of range or is switched off: the live connection, as on a phone, hears of it. */
    public void disconnect() {
        if (gatt != null && !shadowOf(gatt).isClosed()) {
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_DISCONNECTED);
        }
        gatt = null;
    }

    private void take(byte[] bytes) {
        for (byte b : bytes) {
            if (b != '\n') {
                incoming.write(b);
                continue;
            }
            String line = new String(incoming.toByteArray(), StandardCharsets.UTF_8);
            incoming.reset();
            received.add(line);
            main.postDelayed(() -> answer(line), 20); // a real link takes a moment to answer
        }
    }

    /** Sends one line to the app as the meter does: notifications of at most 20 bytes. */
    public void send(String line) {
        if (gatt == null || shadowOf(gatt).isClosed()) {
            return;
        }
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] piece = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            tx.setValue(piece);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, piece);
        }
    }

    /** Answers one line that the app wrote ("CODE:args"), from and into the meter's state. */
    void answer(String line) {
        int colon = line.indexOf(':');
        String code = colon < 0 ? line : line.substring(0, colon);
        String args = colon < 0 ? "" : line.substring(colon + 1);
        String payload;
        switch (code) {
            case "1314":
                send(code + ":" + protocol);
                break;
            case "2":
                for (String s : sensors.values()) {
                    send("2:" + s);
                }
                break;
            case "4":
                selected = args;
                send(line);
                break;
            case "3":
            case "19876":
                ratios.remove(args);
                send(code + ":" + (sensors.remove(args) != null));
                break;
            case "9":
            case "9567":
                send(code + ":" + saveBase(args));
                break;
            case "9678":
                payload = checked(args);
                send(code + ":" + (payload != null && saveBase(payload)));
                break;
            case "8":
            case "8234":
            case "8345":
                payload = code.equals("8345") ? checked(args) : args;
                String ack = payload == null ? "false" : saveRatio(payload, code.equals("8345"));
                if (ack != null) {
                    send(code + ":" + ack);
                }
                break;
            case "5":
                String[] a = args.split("\\+");
                int dir = a.length > 1 ? Integer.parseInt(a[1]) : 0;
                String[] r = ratios.get(a[0]);
                send("5:" + (torque ? dir + "+" : "") + (r == null ? "" : r[dir]));
                break;
            case "12":
            case "7":
            case "79":
                measuring = code;
                max = 0;
                break;
            case "1":
            case "110":
                measuring = null;
                break;
            case "18":
                zero = load;
                max = 0;
                break;
            case "305":
                mode = Integer.parseInt(args.split("\\+")[0]);
                max = 0;
                break;
            case "311":
                send(code + ":" + filters);
                break;
            case "310":
                filters = args;
                send(code + ":true");
                break;
            case "13":
                send(code + ":" + battery);
                break;
            default:
                break;
        }
    }

    /** The payload before the last "+" when the CRC after it matches, else null. */
    private static String checked(String args) {
        int plus = args.lastIndexOf('+');
        String payload = plus < 0 ? "" : args.substring(0, plus);
        return plus >= 0 && DataHelper.crc16CcittHex(payload, StandardCharsets.UTF_8).equals(args.substring(plus + 1))
                ? payload : null;
    }

    private boolean saveBase(String fields) {
        int plus = fields.indexOf('+');
        String id = plus < 0 ? fields : fields.substring(0, plus);
        if (id.equals("0")) {
            id = newId();
            fields = id + fields.substring(plus);
        }
        sensors.put(id, fields);
        selected = id;
        return true;
    }

    /**
     * Torque meters get "dir+pairs", others "id+pairs" (V2) or the pairs for the selected sensor. The reply is
     * the new id for a new sensor, else "true"; a torque meter gives it once, after the direction-1 frame
     * (null: no reply).
     */
    private String saveRatio(String args, boolean v2) {
        int plus = args.indexOf('+');
        String head = args.substring(0, Math.max(plus, 0));
        String id = torque || !v2 ? selected : head;
        int dir = torque ? Integer.parseInt(head) : 0;
        boolean fresh = !sensors.containsKey(id);
        if (fresh) {
            id = newId();
            sensors.put(id, id + "++++++++++++++");
            selected = id;
        }
        ratios.computeIfAbsent(id, k -> new String[]{"", ""})[dir] = torque || v2 ? args.substring(plus + 1) : args;
        if (torque && dir == 0) {
            created = fresh ? id : null;
            return null;
        }
        String ack = fresh ? id : created != null ? created : "true";
        created = null;
        return ack;
    }

    private String newId() {
        int n = 1;
        while (sensors.containsKey(String.valueOf(n))) {
            n++;
        }
        return String.valueOf(n);
    }

    /** Every 200 ms while linked: a reading while measuring, and the battery every 10 s. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (gatt == null || shadowOf(gatt).isClosed()) {
                return;
            }
            if (ticks++ % 50 == 0) {
                send("13:" + battery);
            }
            if (measuring != null) {
                send(reading());
            }
            main.postDelayed(this, 200);
        }
    };

    private String reading() {
        if (!measuring.equals("12")) {
            return measuring + ":" + Math.round(load * 10000);
        }
        double v = Math.round((load - zero) * 10000) / 10000d;
        if (Math.abs(v) > Math.abs(max)) {
            max = v;
        }
        if (mode != 0) {
            return "122:" + v + "+" + max + "+0+" + angle;
        }
        return angle == 0 ? "12:" + v : "124:" + v + "+" + angle;
    }
}

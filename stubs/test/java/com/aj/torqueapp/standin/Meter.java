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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Meter {
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID RX = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID TX = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Every line the app wrote, without its end. */
    public final List<String> received = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final StringBuilder incoming = new StringBuilder();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic tx;

    public Meter(Phone phone, String name, String address) {
        device = phone.device(name, address);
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
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The meter goes out of range or is switched off. */
    public void disconnect() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    private void take(byte[] bytes) {
        incoming.append(new String(bytes, StandardCharsets.UTF_8));
        int end;
        while ((end = incoming.indexOf("\n")) >= 0) {
            String line = incoming.substring(0, end);
            incoming.delete(0, end + 1);
            received.add(line);
            main.post(() -> answer(line));
        }
    }

    /** Sends one line to the app as the meter does: notifications of at most 20 bytes. */
    public void send(String line) {
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] piece = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            tx.setValue(piece);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, piece);
        }
    }

    /** Answers one line that the app wrote ("CODE:args"). */
    void answer(String line) {
        int colon = line.indexOf(':');
        String code = colon < 0 ? line : line.substring(0, colon);
        String args = colon < 0 ? "" : line.substring(colon + 1);
        switch (code) {
            default:
                break;
        }
    }
}

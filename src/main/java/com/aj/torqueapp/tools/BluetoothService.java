/*
 * Runs as a bound service that owns one GATT connection to a BLE device and reports its state and
 * received text to the app through broadcasts. connect opens the link, and the system callback
 * then discovers services, picks the characteristics, enables notifications and announces
 * readiness. Incoming notification bytes are collected into lines that end at a newline. Outgoing
 * strings are queued as pieces and written one after another, each piece only after the previous
 * write has completed. The queue, the write flag, the partial line and the connected flag are
 * reset on each connect.
 */
package com.aj.torqueapp.tools;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * BLE link to the meter. After discovery, the first characteristic that notifies carries the meter's
 * lines and the first writable one takes the app's frames (sent in 20-byte pieces, one at a time).
 */
@SuppressLint("MissingPermission")
public class BluetoothService extends Service {
    /**
     * Actions of the broadcasts sent by broadcast(); only ACTION_DATA_AVAILABLE carries
     * EXTRA_DATA, which holds one received line.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /**
     * The standard Client Characteristic Configuration descriptor; writing the enable value to it
     * turns on notifications at the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 20 bytes is the payload of one write at the default ATT MTU of 23 bytes, less the 3-byte
     * header.
     */
    private static final int PIECE = 20;

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private final ArrayDeque<byte[]> mPieces = new ArrayDeque<>();
    /**
     * True while a piece is in flight and cleared in onCharacteristicWrite, so at most one write
     * is pending at a time.
     */
    private boolean mWriting;
    /**
     * Holds the bytes of a line that no newline has ended yet, across notifications.
     */
    private final ByteArrayOutputStream mLine = new ByteArrayOutputStream();
    /**
     * Set false on disconnect and on connect here; it becomes true only through setConnect.
     */
    private boolean isConnect;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isConnect = false;
                broadcast(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notify = null;
            // Cleared first so a new discovery never keeps a characteristic from an earlier
            // connection.
            mWriteCharacteristic = null;
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    int p = ch.getProperties();
                    if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = ch;
                    }
                    if (mWriteCharacteristic == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        mWriteCharacteristic = ch;
                    }
                }
            }
            // Without both characteristics, no readiness broadcast is sent.
            if (notify == null || mWriteCharacteristic == null) {
                return;
            }
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
            // With no configuration descriptor, readiness is announced at once; otherwise it waits
            // for onDescriptorWrite, after the descriptor write completes.
            if (config == null) {
                broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
            } else {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Each completed write, whatever its status, frees the link and sends the next queued
            // piece.
            mWriting = false;
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null) {
                return;
            }
            // A line may span notifications: the bytes "12.5" and then "0\r\n" give one broadcast,
            // "12.50", and any bytes after the last newline stay in mLine.
            for (byte b : value) {
                if (b != '\n') {
                    mLine.write(b);
                    continue;
                }
                // Decoding the whole line at once keeps a multi-byte UTF-8 character intact even
                // when a notification split it.
                String line = new String(mLine.toByteArray(), StandardCharsets.UTF_8);
                mLine.reset();
                broadcast(ACTION_DATA_AVAILABLE, line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
            }
        }
    };

    private void broadcast(String action, String data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // Closing the old GATT and clearing the queue, the flag and the partial line carry nothing
        // over from the previous link.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        isConnect = false;
        mPieces.clear();
        mWriting = false;
        mLine.reset();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void WriteValue(String value) {
        WriteValue(value, StandardCharsets.UTF_8);
    }

    /**
     * Does nothing until a write characteristic has been found; a 45-byte string is queued as
     * pieces of 20, 20 and 5 bytes.
     */
    public void WriteValue(String value, Charset charset) {
        if (mBluetoothGatt == null || mWriteCharacteristic == null || value == null) {
            return;
        }
        byte[] bytes = value.getBytes(charset);
        for (int i = 0; i < bytes.length; i += PIECE) {
            mPieces.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + PIECE)));
        }
        writeNext();
    }

    private void writeNext() {
        if (mWriting || mPieces.isEmpty()) {
            return;
        }
        mWriting = true;
        mWriteCharacteristic.setValue(mPieces.poll());
        // If the write cannot be started, the flag is cleared and the rest of the queue is
        // dropped.
        if (!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic)) {
            mWriting = false;
            mPieces.clear();
        }
    }
}

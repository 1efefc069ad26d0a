/*
 * Wraps a Bluetooth device, or a plain name pair, as an entry in a selectable device list, with
 * checked and connected flags kept apart from the device.
 */
package com.aj.torqueapp.model;

import android.bluetooth.BluetoothDevice;

public class ChooseDeviceBean {
    private String name;
    private String anotherName;
    private boolean checked;

    //设备蓝牙对象
    private BluetoothDevice bluetoothDevice;

    //设备是否连接
    private boolean isConnect;



    /**
     * With a null device, or a device with no name, name and anotherName stay null. Otherwise name
     * is the full device name and anotherName the second part split on "-": "AB-12-X" gives "12".
     * A name without "-" makes sArray[1] throw; the catch leaves name set and anotherName null.
     */
    public ChooseDeviceBean(BluetoothDevice bluetoothDevice) {
        setBluetoothDevice(bluetoothDevice);
        if (bluetoothDevice == null) {
            return;
        }
        if (bluetoothDevice.getName() != null) {
            String[] sArray = bluetoothDevice.getName().split("-");
            try {
                name = bluetoothDevice.getName();
                anotherName = sArray[1];
            } catch (Exception ex) {
            }
        }
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * Builds an entry with no Bluetooth device attached; getBluetoothDevice then returns null and
     * isConnect false.
     */
    public ChooseDeviceBean(String name, String anotherName, boolean bSelect) {
        this.name = name;
        this.anotherName = anotherName;
        this.checked = bSelect;
    }

    public String getAnotherName() {
        return anotherName;
    }

    public void setAnotherName(String anotherName) {
        this.anotherName = anotherName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

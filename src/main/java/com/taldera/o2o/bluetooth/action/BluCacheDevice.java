/*
 * Record for one device seen during a Bluetooth scan: name, signal strength, device handle and a
 * long add time.
 */
package com.taldera.o2o.bluetooth.action;

import android.bluetooth.BluetoothDevice;

/**
 * Blu设备搜索中，所有缓存的设备
 */
public class BluCacheDevice {
    public String name;
    public int rssi;
    public BluetoothDevice mBluetoothDevice;
    public long addTime;
}

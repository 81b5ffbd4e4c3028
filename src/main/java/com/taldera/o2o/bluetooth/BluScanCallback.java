package com.taldera.o2o.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Receives scan results: each found device with its signal strength, or an error code with a
 * message.
 */
public interface BluScanCallback {

    /**
     * 成功回调
     *
     * @param device
     */
    boolean onScanSuccess(BluetoothDevice device, Integer rssi);

    /**
     * 错误回调
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void onScanFailed(int errorCode, String errorMessage);
}

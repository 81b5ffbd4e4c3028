/*
 * Callbacks for BLE connection state changes and for bytes read from the device.
 */
package com.taldera.o2o.ble.callback;

public interface IConnectBle {
	
	public void onConnChange(boolean connected);
	
	public void onReadReceive(byte[] value);

}

/*
 * Callback that receives each scanned device whose name matches the selection.
 */
package com.taldera.o2o.ble.callback;

import com.taldera.o2o.ble.BleScanner;

public interface IScanBle {

	/**
	 * 搜索到设备
	 */
	public void onScanSucc(BleScanner.BleDevInfos sdi);
}

/*
 * Holds the outcome of one unlock attempt: a door position, whether BLE was used, and separate BLE
 * and network result codes, which toString prints.
 */
package com.taldera.o2o.ble;

public class UnlockResut {
	/**
	 * The -1 defaults are always replaced, since the only constructor assigns both results.
	 */
	int bleResult = -1;
	int netResult = -1;
	public UnlockResut(boolean isBle,int doorPosition,int bleResult,int netResult){
		this.isBle = isBle;
		this.doorPosition = doorPosition;
		this.bleResult = bleResult;
		this.netResult= netResult;
	}
	public int getDoorPosition() {
		return doorPosition;
	}
	public void setDoorPosition(int doorPosition) {
		this.doorPosition = doorPosition;
	}
	public boolean isBle() {
		return isBle;
	}
	public void setBle(boolean isBle) {
		this.isBle = isBle;
	}
	int doorPosition;
	boolean isBle;
	
	public int getBleResult() {
		return bleResult;
	}
	public void setBleResult(int bleResult) {
		this.bleResult = bleResult;
	}
	public int getNetResult() {
		return netResult;
	}
	public void setNetResult(int netResult) {
		this.netResult = netResult;
	}
	
	@Override
	public String toString() {
		return "UnlockResut{" +
				"isBle=" + isBle +
				", doorPosition=" + doorPosition +
				", bleResult=" + bleResult +
				", netResult=" + netResult +
				'}';
	}
}

/*
 * Carries the result of one door unlock: the door code, a result code, whether a toast should be
 * shown and whether BLE was used. The constructor records the creation time in startTime.
 */
package com.taldera.o2o.ble;

public class LockResult {
	//---------创建时的时间
	long startTime;
	
	int result_code;
	/**
	 * Not set by the constructor, so it stays false until setBLE is called.
	 */
	boolean isBLE;
	
	public boolean isBLE() {
		return isBLE;
	}
	public void setBLE(boolean isBLE) {
		this.isBLE = isBLE;
	}

	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
	public String getDoor_code() {
		return door_code;
	}
	public void setDoor_code(String door_code) {
		this.door_code = door_code;
	}

	String door_code;
	boolean isShowToast;
	
	public boolean isShowToast() {
		return isShowToast;
	}

	public void setShowToast(boolean isShowToast) {
		this.isShowToast = isShowToast;
	}

	public LockResult(String door_code, int result_code,boolean isShowToast){
		this.result_code = result_code;
		this.door_code = door_code;
		this.isShowToast = isShowToast;
		
		startTime = System.currentTimeMillis();
	}
}

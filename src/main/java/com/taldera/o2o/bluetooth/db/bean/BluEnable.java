/*
 * Holds the Bluetooth unlock switches as public flags; by default only the master switch and the
 * once rule are on.
 */
package com.taldera.o2o.bluetooth.db.bean;

/**
 * 蓝牙开关设置
 * 
 */
public class BluEnable {
	public int id = 0;
	// 开启/关闭
	public boolean enable = true;
	// 是否启用摇一摇开门
	public boolean shake = false;
	// 是否启用进入范围自动开门
	public boolean near = false;
	// 是否启用亮屏自动开门
	public boolean screen = false;
	// 开门一次后下次开门需进入范围
	public boolean once = true;
}

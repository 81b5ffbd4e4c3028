/*
 * Floor-heating entity on device holding indoor and set temperatures plus the fd_mode flag, which
 * default to 0 and false. Every constructor sets the inherited type to 3.
 */
package net.ralvolio.mobileimsdk.android.device;

import com.taldera.o2o.fragment.blddh.device;

/**
 * 地暖纯实体类
 */
public class DnDevice extends device {
	public int indoor_temp = 0;
	public int set_temp = 0;

	public boolean fd_mode = false;
	
	public DnDevice() {
		super();
		type = 3;
	}
	
	/**
	 * The device starts offline and unchecked.
	 */
	public DnDevice(String devId, String deviceName) {
		super(devId, deviceName, false, false);
		type = 3;
	}

	public DnDevice(String devId, String deviceName,boolean online,
			boolean checked,int indoor_temp, int set_temp, boolean fd_mode) {
		super(devId, deviceName, online, checked);
		this.indoor_temp = indoor_temp;
		this.set_temp = set_temp;
		this.fd_mode = fd_mode;
		type = 3;
	}
}

/*
 * Light entity that adds no fields to device. Every constructor ends with type 4, and the
 * two-argument one gets there by delegating as offline and unchecked.
 */
package net.ralvolio.mobileimsdk.android.device;

import com.taldera.o2o.fragment.blddh.device;

/**
 * 灯纯实体类
 */
public class LightDevice extends device {
	public LightDevice() {
		super();
		type = 4;
	}
	
	public LightDevice(String deivce_id, String deviceName) {
		this(deivce_id, deviceName, false, false);
	}

	public LightDevice(String deivce_id, String deviceName,boolean online,
			boolean checked) {
		super(deivce_id, deviceName, online, checked);
		type = 4;
	}
	

	
}

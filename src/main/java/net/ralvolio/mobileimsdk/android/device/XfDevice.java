/*
 * Fresh-air unit entity on device holding one fan speed code, with type set to 2 by every
 * constructor. Speed codes map to XfSpeed and Chinese labels the same way as the AirDevice speeds:
 * Low 1, Middle 2, High 3, Auto 4, and Close 0.
 */
package net.ralvolio.mobileimsdk.android.device;

import com.taldera.o2o.fragment.blddh.device;

/**
 * 新风实体类
 */
public class XfDevice extends device{
	public int xf_speed = 0;
	
	public XfDevice(){
		super();
		type = 2;
	}
	
	public XfDevice(String devId, String deviceName) {
		super(devId, deviceName, false, false);
		type = 2;
	}
	
	public XfDevice(String devId, String deviceName, boolean online,boolean checked, int xf_speed) {
		super(devId, deviceName, online, checked);
		this.xf_speed = xf_speed;
		type = 2;
	}
	
	
	public enum XfSpeed
	{
		Close,
		Low,
		Middle,
		High,
		Auto,
	}
	
	/**
	 * Close and any other value not listed fall through to 0.
	 */
	public void setXf_speed(XfSpeed xfSpeed){
		this.xf_speed = xfSpeed.equals(XfSpeed.High) ? 0x03 : xfSpeed.equals(XfSpeed.Middle)? 0x02 :
			xfSpeed.equals(XfSpeed.Low)?0x01 : xfSpeed.equals(XfSpeed.Auto)?0x04:0;
	}
	
	/**
	 * Returns an empty label for 0 or for any code outside 1 to 4.
	 */
	@Override
	public String getXfSpeedChinese() {
		return this.xf_speed == 0x03 ? "高速" : this.xf_speed == 0x02 ? "中速" : 
			this.xf_speed == 0x01 ? "低速" : this.xf_speed == 0x04 ? "自动" : "";
	}
	
	/**
	 * Unknown codes read back as Close, so a setXf_speed round trip keeps all five values.
	 */
	public XfSpeed getXf_speed() {
		return this.xf_speed == 0x03 ? XfSpeed.High : this.xf_speed == 0x02 ? XfSpeed.Middle : 
			this.xf_speed == 0x01 ? XfSpeed.Low : this.xf_speed == 0x04 ? XfSpeed.Auto :  XfSpeed.Close;
	}
	
	
}

/*
 * Air-conditioner entity built on device. It stores the temperatures, fan speed and mode as plain
 * int codes, and converts the speed and mode codes to and from the AirSpeed and AirMode enums and
 * Chinese labels. Every constructor sets the inherited type to 1.
 */
package net.ralvolio.mobileimsdk.android.device;

import com.taldera.o2o.fragment.blddh.device;

/**
 * 空调纯实体类
 */
public class AirDevice extends device {
	/**
	 * Temperatures and codes all start at 0, and an air_mode of 0 reads back as Cool, not Close.
	 */
	public int indoor_temp = 0;
	public int set_temp = 0;
	public int air_speed = 0;
	public int air_mode = 0;
	public AirDevice() {
		super();
		type = 1;
	}
	
	public AirDevice(String deivce_id, String deviceName) {
		super(deivce_id, deviceName, false, false);
		type = 1;
	}
	
	public AirDevice(String deivce_id,String deviceName,boolean online,
			boolean checked,int indoor_temp, int set_temp,
			int air_speed, int air_mode) {
		super(deivce_id, deviceName, online, checked);
		this.indoor_temp = indoor_temp;
		this.set_temp = set_temp;
		this.air_speed = air_speed;
		this.air_mode = air_mode;
		type = 1;
	}

	public enum AirSpeed
	{
		Close,
		Low,
		Middle,
		High,
		Auto,
	}
	
	/**
	 * Maps Low, Middle, High and Auto to 1, 2, 3 and 4, and Close falls through to 0; for example,
	 * Middle stores 0x02.
	 */
	public void setAirSpeed(AirSpeed airSpeed){
		this.air_speed = airSpeed.equals(AirSpeed.High) ? 0x03 : airSpeed.equals(AirSpeed.Middle)? 0x02 :
			airSpeed.equals(AirSpeed.Low)?0x01 : airSpeed.equals(AirSpeed.Auto)?0x04:0;
	}
	
	/**
	 * Returns an empty label for 0 or for any code outside 1 to 4.
	 */
	@Override
	public String getAirSpeedChinese() {
		return this.air_speed == 0x03 ? "高速" : this.air_speed == 0x02 ? "中速" : 
			this.air_speed == 0x01 ? "低速" : this.air_speed == 0x04 ? "自动" : "";
	}
	
	/**
	 * Codes outside 1 to 4 read back as Close, so all five values survive a round trip through
	 * setAirSpeed.
	 */
	public AirSpeed getAirSpeed() {
		return this.air_speed == 0x03 ? AirSpeed.High : this.air_speed == 0x02 ? AirSpeed.Middle : 
			this.air_speed == 0x01 ? AirSpeed.Low : this.air_speed == 0x04 ? AirSpeed.Auto :  AirSpeed.Close;
	}

	public enum AirMode {
		Close, 
		Cool, 
		Hot, 
		Wind,
		Dry,
		Auto;
	}

	/**
	 * Close is the fall-through case and is stored as 0x05, because 0 already means Cool.
	 */
	public void setAirMode(AirMode airMode){
		this.air_mode = airMode.equals(AirMode.Cool) ? 0x00 : airMode.equals(AirMode.Hot) ? 0x01 : 
			airMode.equals(AirMode.Wind) ? 0x02 : airMode.equals(AirMode.Dry) ? 0x03 : airMode.equals(AirMode.Auto) ? 0x04 : 0x05;
	}
	
	/**
	 * Codes outside 0 to 5 get the generic label 模式.
	 */
	@Override
	public String getAirModeChinese() {
		return this.air_mode == 0x00 ? "制冷" : this.air_mode == 0x01 ? "制热" :
			( this.air_mode == 0x02 ? "送风" : this.air_mode == 0x03 ? "除湿":  this.air_mode == 0x04 ? "自动" : this.air_mode == 0x05 ? "关机" : "模式");
	}

	/**
	 * Code 0x05 and any other unlisted code read back as Close.
	 */
	public AirMode getAirMode() {
		return this.air_mode == 0x00 ? AirMode.Cool : this.air_mode == 0x01 ? AirMode.Hot :
			( this.air_mode == 0x02 ? AirMode.Wind : this.air_mode == 0x03 ? AirMode.Dry :  this.air_mode == 0x04 ? AirMode.Auto : AirMode.Close);
	}
	
}

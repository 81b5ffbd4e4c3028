package com.taldera.m.viper.Ui.SmartHome;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One ZigBee device of the gateway list (GetZigBeeList, or "zigbeelist" in the smart-home reply).
 * type: 0 light, 1 curtain, 2 air conditioner, 3 TV, 4 switch panel, others as the screens read
 * them. Its properties are the keys or channels of the device. Parcelable for the "list" and
 * "device" extras of the smart-home screens (only Parcelable: putExtra("device", d) must not be
 * ambiguous).
 */
public class ZigBeeDevice implements Parcelable {

	private String devid;
	private String name;
	private int type;
	private int status;
	private String elect;
	private String power;
	private String voltage;
	private List<ZigBeeDeviceProp> property;

	public ZigBeeDevice() {
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getElect() {
		return elect;
	}

	public void setElect(String elect) {
		this.elect = elect;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	public List<ZigBeeDeviceProp> getProperty() {
		return property;
	}

	protected ZigBeeDevice(Parcel in) {
		devid = in.readString();
		name = in.readString();
		type = in.readInt();
		status = in.readInt();
		elect = in.readString();
		power = in.readString();
		voltage = in.readString();
		if (in.readInt() == 1) {
			property = new ArrayList<>();
			in.readTypedList(property, ZigBeeDeviceProp.CREATOR);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(devid);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeString(elect);
		dest.writeString(power);
		dest.writeString(voltage);
		if (property == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(1);
			dest.writeTypedList(property);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ZigBeeDevice> CREATOR = new Creator<ZigBeeDevice>() {
		@Override
		public ZigBeeDevice createFromParcel(Parcel in) {
			return new ZigBeeDevice(in);
		}

		@Override
		public ZigBeeDevice[] newArray(int size) {
			return new ZigBeeDevice[size];
		}
	};
}

package com.taldera.m.viper.Ui.SmartHome;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One property (key, channel or scene) of a ZigBeeDevice: its own devid, name, type and on/off
 * status, plus the actions it offers (infrared keys, dimmer level ...).
 */
public class ZigBeeDeviceProp implements Parcelable {

	private String devid;
	private String name;
	private int type;
	private int status;
	private ArrayList<ZigBeeDevicePropAct> actions;

	public ZigBeeDeviceProp() {
	}

	public String getDevid() {
		return devid;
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

	public ArrayList<ZigBeeDevicePropAct> getActions() {
		return actions;
	}

	protected ZigBeeDeviceProp(Parcel in) {
		devid = in.readString();
		name = in.readString();
		type = in.readInt();
		status = in.readInt();
		if (in.readInt() == 1) {
			actions = in.createTypedArrayList(ZigBeeDevicePropAct.CREATOR);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(devid);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(status);
		if (actions == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(1);
			dest.writeTypedList(actions);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ZigBeeDeviceProp> CREATOR = new Creator<ZigBeeDeviceProp>() {
		@Override
		public ZigBeeDeviceProp createFromParcel(Parcel in) {
			return new ZigBeeDeviceProp(in);
		}

		@Override
		public ZigBeeDeviceProp[] newArray(int size) {
			return new ZigBeeDeviceProp[size];
		}
	};
}

package com.taldera.m.viper.Ui.SmartHome;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * One action of a ZigBeeDeviceProp, e.g. an infrared key or the "level" of a dimmer. The status is
 * kept as text (a key code or a level such as "30").
 */
public class ZigBeeDevicePropAct implements Parcelable {

	private String name;
	private String status;

	public ZigBeeDevicePropAct() {
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	protected ZigBeeDevicePropAct(Parcel in) {
		name = in.readString();
		status = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ZigBeeDevicePropAct> CREATOR = new Creator<ZigBeeDevicePropAct>() {
		@Override
		public ZigBeeDevicePropAct createFromParcel(Parcel in) {
			return new ZigBeeDevicePropAct(in);
		}

		@Override
		public ZigBeeDevicePropAct[] newArray(int size) {
			return new ZigBeeDevicePropAct[size];
		}
	};
}

// Stand-in for the EZVIZ SDK bean com.videogo.openapi.bean.EZDeviceInfo (the EZVIZ open SDK is not served by any registry):
// one cloud camera device with its cameras; Parcelable for the com.videogo.EXTRA_DEVICE_INFO extra.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {

	private String deviceSerial;
	private String deviceName;
	private String deviceType;
	private List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();

	public EZDeviceInfo(String deviceSerial, String deviceName, String deviceType, List<EZCameraInfo> cameraInfoList) {
		this.deviceSerial = deviceSerial;
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		if (cameraInfoList != null) {
			this.cameraInfoList = cameraInfoList;
		}
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public List<EZCameraInfo> getCameraInfoList() {
		return cameraInfoList;
	}

	protected EZDeviceInfo(Parcel in) {
		deviceSerial = in.readString();
		deviceName = in.readString();
		deviceType = in.readString();
		cameraInfoList = in.createTypedArrayList(EZCameraInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceSerial);
		dest.writeString(deviceName);
		dest.writeString(deviceType);
		dest.writeTypedList(cameraInfoList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
		@Override
		public EZDeviceInfo createFromParcel(Parcel in) {
			return new EZDeviceInfo(in);
		}

		@Override
		public EZDeviceInfo[] newArray(int size) {
			return new EZDeviceInfo[size];
		}
	};
}

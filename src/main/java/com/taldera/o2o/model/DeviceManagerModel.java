package com.taldera.o2o.model;

import java.util.List;

/**
 * Reply of devm/index: the indoor stations (devices) and air purifiers (airdev_list) of an area.
 */
public class DeviceManagerModel {

	private List<DevicesBean> devices;
	private List<AirdevListBean> airdev_list;

	public List<DevicesBean> getDevices() {
		return devices;
	}

	public List<AirdevListBean> getAirdev_list() {
		return airdev_list;
	}

	/** An indoor station: its id and shown name. */
	public static class DevicesBean {
		private String deviceid;
		private String devicename;

		public String getDeviceid() {
			return deviceid;
		}

		public String getDevicename() {
			return devicename;
		}
	}

	/** An air purifier: its device id and title. */
	public static class AirdevListBean {
		private String deviceId;
		private String title;

		public String getDeviceId() {
			return deviceId;
		}

		public String getTitle() {
			return title;
		}
	}
}

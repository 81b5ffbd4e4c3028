/*
 * Serializable top-level result for an air-quality lookup: a status code and info text, indoor,
 * outdoor and device sub-models, and an overall aqi with its level, maximum and timestamp. The
 * accessors only read or write fields.
 */
package com.taldera.o2o.model;

import java.io.Serializable;

public class AirIndexModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String info;
	/**
	 * Nested models must also be Serializable for this object to serialize; AirIndexIndoorModel
	 * is.
	 */
	private AirIndexIndoorModel in_list;
	private AirIndexOutdoorModel out_list;
	private AirIndexDeviceModel device_info;
	/**
	 * Numeric here, while AirIndexIndoorModel keeps its own aqi and aqi_level as strings, so the
	 * two are not directly interchangeable.
	 */
	private double aqi;
	private int aqi_level;
	private String timestamp;
	private int aqi_max;
	
	public int getAqi_max() {
		return aqi_max;
	}
	public void setAqi_max(int aqi_max) {
		this.aqi_max = aqi_max;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public AirIndexIndoorModel getIn_list() {
		return in_list;
	}
	public void setIn_list(AirIndexIndoorModel in_list) {
		this.in_list = in_list;
	}
	public AirIndexOutdoorModel getOut_list() {
		return out_list;
	}
	public void setOut_list(AirIndexOutdoorModel out_list) {
		this.out_list = out_list;
	}
	
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public double getAqi() {
		return aqi;
	}
	public void setAqi(double aqi) {
		this.aqi = aqi;
	}
	public int getAqi_level() {
		return aqi_level;
	}
	public void setAqi_level(int aqi_level) {
		this.aqi_level = aqi_level;
	}
	public AirIndexDeviceModel getDevice_info() {
		return device_info;
	}
	public void setDevice_info(AirIndexDeviceModel device_info) {
		this.device_info = device_info;
	}
	

}

/*
 * Serializable holder of one set of indoor readings plus a timestamp, each value kept as an
 * unparsed String with a matching *_level String. Nothing here converts, validates or links a
 * reading to its level. Every accessor just reads or writes one field, so numeric handling, and
 * any check that a level matches its value, happen wherever these strings are used.
 */
package com.taldera.o2o.model;

import java.io.Serializable;

public class AirIndexIndoorModel implements Serializable {
	/**
	 * Fixed at 1L so that adding fields later still lets older serialized copies load, with the
	 * new fields left null.
	 */
	private static final long serialVersionUID = 1L;
	private String s2;
	private String sd;
	private String co2;
	private String timestamp;
	private String aqi;
	private String temp;
	private String pm25;
	private String s4;
	/**
	 * Each *_level field pairs by name with a reading above, such as co2 with co2_level; unset
	 * fields stay null.
	 */
	private String co2_level;
	private String pm25_level;
	private String aqi_level;
	private String sd_level;
	private String s4_level;
	private String temp_level;
	private String s2_level;
	public String getS2() {
		return s2;
	}
	public void setS2(String s2) {
		this.s2 = s2;
	}
	public String getSd() {
		return sd;
	}
	public void setSd(String sd) {
		this.sd = sd;
	}
	public String getCo2() {
		return co2;
	}
	public void setCo2(String co2) {
		this.co2 = co2;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getAqi() {
		return aqi;
	}
	public void setAqi(String aqi) {
		this.aqi = aqi;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getPm25() {
		return pm25;
	}
	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}
	public String getS4() {
		return s4;
	}
	public void setS4(String s4) {
		this.s4 = s4;
	}
	public String getCo2_level() {
		return co2_level;
	}
	public void setCo2_level(String co2_level) {
		this.co2_level = co2_level;
	}
	public String getPm25_level() {
		return pm25_level;
	}
	public void setPm25_level(String pm25_level) {
		this.pm25_level = pm25_level;
	}
	public String getAqi_level() {
		return aqi_level;
	}
	public void setAqi_level(String aqi_level) {
		this.aqi_level = aqi_level;
	}
	public String getSd_level() {
		return sd_level;
	}
	public void setSd_level(String sd_level) {
		this.sd_level = sd_level;
	}
	public String getS4_level() {
		return s4_level;
	}
	public void setS4_level(String s4_level) {
		this.s4_level = s4_level;
	}
	public String getTemp_level() {
		return temp_level;
	}
	public void setTemp_level(String temp_level) {
		this.temp_level = temp_level;
	}
	public String getS2_level() {
		return s2_level;
	}
	public void setS2_level(String s2_level) {
		this.s2_level = s2_level;
	}
	
	

}

package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * Air readings of the current area on the unlock page (air_data); values as the server sends them.
 */
public class AirModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aqi;
	private String pm25;
	private String co2;
	private String sd;
	private String temp;

	public String getAqi() {
		return aqi;
	}

	public String getPm25() {
		return pm25;
	}

	public String getCo2() {
		return co2;
	}

	public String getSd() {
		return sd;
	}

	public String getTemp() {
		return temp;
	}
}

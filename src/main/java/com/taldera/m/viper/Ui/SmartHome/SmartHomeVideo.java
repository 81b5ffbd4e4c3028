package com.taldera.m.viper.Ui.SmartHome;

import java.io.Serializable;

/**
 * One camera of the smart-home or community video list. A DVR camera carries addr, port,
 * username and userpwd (played through VideoMonitor); an EZVIZ cloud camera carries sort
 * "EZVIZ_NETWORK_CAMERA" and its device serial as id.
 */
public class SmartHomeVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String addr;
	private String port;
	private String username;
	private String userpwd;
	private String sort;

	public SmartHomeVideo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public String getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}

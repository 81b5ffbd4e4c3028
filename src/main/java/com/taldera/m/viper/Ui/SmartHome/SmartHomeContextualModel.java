/*
 * Serializable bean that holds a smart-home item's fields as plain strings, with a get/set pair
 * for each and no parsing or checks. Values come back exactly as they were set, null included. The
 * one exception is Sort, which starts as "0".
 */
package com.taldera.m.viper.Ui.SmartHome;

import java.io.Serializable;

public class SmartHomeContextualModel implements Serializable{
 
	/**
	 * A fixed version lets serialized instances stay readable across builds, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String port;
	private String name;
	private String icon;
	private String area_id;
	private String controlid;
	private String addr;
	private String videos_id;
	private String s_id;
	private String is_effect;
	private String usergroup_code;
	private String device_id;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getControlId() {
		return controlid;
	}
	public void setControlId(String controlid) {
		this.controlid = controlid;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getVideos_id() {
		return videos_id;
	}
	public void setVideos_id(String videos_id) {
		this.videos_id = videos_id;
	}
	public String getS_ID() {
		return s_id;
	}
	public void setS_ID(String s_id) {
		this.s_id = s_id;
	}
	public String getIs_effect() {
		return is_effect;
	}
	public void setIs_effect(String is_effect) {
		this.is_effect = is_effect;
	}
	public String getUsergroup_code() {
		return usergroup_code;
	}
	public void setUsergroup_code(String usergroup_code) {
		this.usergroup_code = usergroup_code;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	
	/**
	 * Defaults to "0", so getSort returns "0" rather than null until setSort is called;
	 * setSort(null) does store null.
	 */
	private String Sort = "0";

	public String getSort() {
		return Sort;
	}
	public void setSort(String nSort) {
		Sort = nSort;
	}

	
}

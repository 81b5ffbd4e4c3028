package com.taldera.o2o.model;

import java.util.List;

/**
 * A store's details.
 */
public class Store_infoModel {

	private int id;
	private String name;
	private String icon;
	private String tel;
	private String address;
	private String open_time;
	private String avg_point;
	private List<String> promote_list; //promotion texts

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getOpen_time() {
		return open_time;
	}

	public String getAvg_point() {
		return avg_point;
	}

	public List<String> getPromote_list() {
		return promote_list;
	}
}

package com.taldera.o2o.model;

/**
 * Goods of a store category page; prices as the server sends them.
 */
public class Location_indexActDataModel {

	private String id;
	private String name;
	private String sub_name;
	private String icon;
	private String img;
	private String current_price;
	private String origin_price;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSub_name() {
		return sub_name;
	}

	public String getIcon() {
		return icon;
	}

	public String getImg() {
		return img;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public String getOrigin_price() {
		return origin_price;
	}
}

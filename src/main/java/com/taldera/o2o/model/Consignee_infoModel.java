package com.taldera.o2o.model;

/**
 * A delivery address.
 */
public class Consignee_infoModel {

	private String consignee;
	private String mobile;
	private String addressLong;
	private int is_default;

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddressLong() {
		return addressLong;
	}

	public int getIs_default() {
		return is_default;
	}
}

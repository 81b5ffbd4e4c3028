package com.taldera.o2o.model;

/**
 * A group-buy coupon of an order.
 */
public class OrderDetailCoupon_listModel {

	private String password;
	private String status_format;

	public String getPassword() {
		return password;
	}

	public String getStatus_format() {
		return status_format;
	}
}

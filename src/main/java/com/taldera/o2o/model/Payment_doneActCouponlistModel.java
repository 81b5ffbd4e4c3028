package com.taldera.o2o.model;

/**
 * A coupon code got with a paid order.
 */
public class Payment_doneActCouponlistModel {

	private String password;
	private String qrcode;

	public String getPassword() {
		return password;
	}

	public String getQrcode() {
		return qrcode;
	}
}

package com.taldera.o2o.model;

/**
 * Payload of a notification: type (1 home, 2 link, 3/4 goods, 5 event, 6 coupon, 7 store), data
 * and title.
 */
public class JpushDataModel {

	private String type;
	private String data;
	private String title;

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public String getTitle() {
		return title;
	}
}

package com.taldera.o2o.model;

/**
 * A frequented place.
 */
public class UserfrequentedlistActItemModel {

	private String title;
	private String addr;

	public String getTitle() {
		return title;
	}

	public String getAddr() {
		return addr;
	}
}

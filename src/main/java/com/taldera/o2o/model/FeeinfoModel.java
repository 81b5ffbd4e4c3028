package com.taldera.o2o.model;

/**
 * One fee line of an order (name, value).
 */
public class FeeinfoModel {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

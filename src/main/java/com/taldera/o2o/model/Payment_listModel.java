package com.taldera.o2o.model;

/**
 * A payment way.
 */
public class Payment_listModel {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

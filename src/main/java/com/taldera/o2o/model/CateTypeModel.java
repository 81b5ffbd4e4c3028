package com.taldera.o2o.model;

/**
 * A category entry.
 */
public class CateTypeModel {

	private String name;

	public String getName() {
		return name;
	}
}

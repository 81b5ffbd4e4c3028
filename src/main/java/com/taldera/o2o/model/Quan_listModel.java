package com.taldera.o2o.model;

/**
 * A district of the city filter.
 */
public class Quan_listModel {

	private String name;
	private boolean select;

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

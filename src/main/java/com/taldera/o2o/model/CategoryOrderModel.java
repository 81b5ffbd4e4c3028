package com.taldera.o2o.model;

/**
 * A sort order of the store list (name shown, code sent).
 */
public class CategoryOrderModel {

	private String name;
	private String code;
	private boolean select;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

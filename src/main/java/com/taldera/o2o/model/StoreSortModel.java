package com.taldera.o2o.model;

/**
 * A sort order of a store's goods.
 */
public class StoreSortModel {

	private String name;
	private String code;
	private boolean selected;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

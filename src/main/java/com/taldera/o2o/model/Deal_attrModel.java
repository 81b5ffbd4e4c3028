package com.taldera.o2o.model;

import java.util.List;

/**
 * A goods attribute (e.g. size) with its choices.
 */
public class Deal_attrModel {

	private int id;
	private String name;
	private List<Deal_attrListModel> attr_list;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Deal_attrListModel> getAttr_list() {
		return attr_list;
	}
}

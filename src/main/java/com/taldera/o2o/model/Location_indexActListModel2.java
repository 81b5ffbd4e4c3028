package com.taldera.o2o.model;

import com.taldera.o2o.model.act.BaseActModel;

import java.util.List;

/**
 * Reply with one page of a store category's goods.
 */
public class Location_indexActListModel2 extends BaseActModel {

	private PageModel page;
	private List<Location_indexActDataModel> list;

	public PageModel getPage() {
		return page;
	}

	public List<Location_indexActDataModel> getList() {
		return list;
	}
}

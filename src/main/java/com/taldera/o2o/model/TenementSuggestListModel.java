package com.taldera.o2o.model;

import com.taldera.o2o.model.act.BaseActModel;

import java.util.List;

/**
 * Reply of the suggestion list.
 */
public class TenementSuggestListModel extends BaseActModel {

	private PageModel page;
	private List<TenementSuggestModel> list;

	public PageModel getPage() {
		return page;
	}

	public List<TenementSuggestModel> getList() {
		return list;
	}
}

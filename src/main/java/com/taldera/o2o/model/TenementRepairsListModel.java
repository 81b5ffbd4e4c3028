package com.taldera.o2o.model;

import com.taldera.o2o.model.act.BaseActModel;

import java.util.List;

/**
 * Reply of the repair list.
 */
public class TenementRepairsListModel extends BaseActModel {

	private PageModel page;
	private List<TenementRepairsModel> list;

	public PageModel getPage() {
		return page;
	}

	public List<TenementRepairsModel> getList() {
		return list;
	}
}

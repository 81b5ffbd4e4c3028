package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Location_indexActListModel;
import com.taldera.o2o.model.StoreSortModel;

import java.util.List;

/**
 * Reply of a store's goods page: categories, the default one, scrolling tips and sort orders.
 */
public class Location_indexActModel extends BaseActModel {

	private int default_cate_id;
	private List<Location_indexActListModel> list;
	private List<String> tip;
	private List<StoreSortModel> navs;

	public int getDefault_cate_id() {
		return default_cate_id;
	}

	public List<Location_indexActListModel> getList() {
		return list;
	}

	public List<String> getTip() {
		return tip;
	}

	public List<StoreSortModel> getNavs() {
		return navs;
	}
}

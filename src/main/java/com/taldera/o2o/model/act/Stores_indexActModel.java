package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Bcate_listModel;
import com.taldera.o2o.model.CategoryOrderModel;
import com.taldera.o2o.model.IndexActAdvsModel;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.StoreModel;

import java.util.List;

/**
 * Reply of the store list: categories, sort orders, ads and one page of stores.
 */
public class Stores_indexActModel extends BaseActModel {

	private List<Bcate_listModel> bcate_list;
	private List<CategoryOrderModel> navs;
	private List<IndexActAdvsModel> advs;
	private PageModel page;
	private List<StoreModel> item;

	public List<Bcate_listModel> getBcate_list() {
		return bcate_list;
	}

	public List<CategoryOrderModel> getNavs() {
		return navs;
	}

	public List<IndexActAdvsModel> getAdvs() {
		return advs;
	}

	public PageModel getPage() {
		return page;
	}

	public List<StoreModel> getItem() {
		return item;
	}
}

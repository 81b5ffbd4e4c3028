package com.taldera.o2o.model.act;

import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.UActItemModel;

import java.util.List;

/**
 * Reply of the @me list.
 */
public class UfollowActModel extends BaseActModel {

	private PageModel page;
	private List<UActItemModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<UActItemModel> getItem() {
		return item;
	}
}

package com.taldera.o2o.model;

import com.taldera.o2o.model.act.BaseActModel;

import java.util.List;

/**
 * Reply of the share list.
 */
public class SharelistActModel extends BaseActModel {

	private List<IndexActAdvsModel> advs;
	private PageModel page;
	private List<SharelistItemModel> item;

	public List<IndexActAdvsModel> getAdvs() {
		return advs;
	}

	public PageModel getPage() {
		return page;
	}

	public List<SharelistItemModel> getItem() {
		return item;
	}
}

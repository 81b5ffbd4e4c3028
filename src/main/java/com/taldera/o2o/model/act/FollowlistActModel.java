package com.taldera.o2o.model.act;

import com.taldera.o2o.model.FollowlistActItemModel;
import com.taldera.o2o.model.PageModel;

import java.util.List;

/**
 * Reply of a fans or follow list.
 */
public class FollowlistActModel extends BaseActModel {

	private PageModel page;
	private List<FollowlistActItemModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<FollowlistActItemModel> getItem() {
		return item;
	}
}

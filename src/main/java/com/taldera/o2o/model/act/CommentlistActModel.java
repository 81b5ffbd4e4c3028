package com.taldera.o2o.model.act;

import com.taldera.o2o.model.CommentlistItemModel;
import com.taldera.o2o.model.PageModel;

import java.util.List;

/**
 * Reply of a share's comment list.
 */
public class CommentlistActModel extends BaseActModel {

	private PageModel page;
	private List<CommentlistItemModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<CommentlistItemModel> getItem() {
		return item;
	}
}

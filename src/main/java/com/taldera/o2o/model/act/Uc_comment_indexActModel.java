package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.UcommentlistActItemModel;

/**
 * Reply of 'my comments': one page of the user's comments.
 */
public class Uc_comment_indexActModel extends BaseActModel {

	private PageModel page;
	private List<UcommentlistActItemModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<UcommentlistActItemModel> getItem() {
		return item;
	}
}

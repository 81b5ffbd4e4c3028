package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Notice_indexActListModel;
import com.taldera.o2o.model.PageModel;

import java.util.List;

/**
 * Reply of the property notice/bill list.
 */
public class Notice_indexActModel extends BaseActModel {

	private PageModel page;
	private List<Notice_indexActListModel> list;

	public PageModel getPage() {
		return page;
	}

	public List<Notice_indexActListModel> getList() {
		return list;
	}
}

package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.GoodsModel;
import com.taldera.o2o.model.PageModel;

/**
 * Reply of the goods lists (all goods, a category, search results, my collection): one page of goods.
 */
public class Goods_indexActModel extends BaseActModel {

	private PageModel page;
	private List<GoodsModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<GoodsModel> getItem() {
		return item;
	}
}

package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.YouhuiModel;

/**
 * Reply of the coupon lists (all coupons, a store's coupons, my coupons): one page of coupons.
 */
public class Youhui_indexActModel extends BaseActModel {

	private PageModel page;
	private List<YouhuiModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<YouhuiModel> getItem() {
		return item;
	}
}

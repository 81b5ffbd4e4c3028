package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.OrderModel;
import com.taldera.o2o.model.PageModel;

/**
 * Reply of the order lists (unpaid or paid): one page of orders.
 */
public class Uc_order_indexActModel extends BaseActModel {

	private PageModel page;
	private List<OrderModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<OrderModel> getItem() {
		return item;
	}
}

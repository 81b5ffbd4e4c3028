package com.taldera.o2o.model.act;

import com.taldera.o2o.model.MyCartTotalModel;

/**
 * Reply of a cart change with the new cart totals.
 */
public class MyCartData extends BaseActModel {

	private MyCartTotalModel total;

	public MyCartTotalModel getTotal() {
		return total;
	}
}

package com.taldera.o2o.model.act;

import java.util.ArrayList;

/**
 * Reply of placing an order: the ids of the orders made (one per store).
 */
public class Cart_doneActModel extends BaseActModel {

	private ArrayList<Integer> order_ids;

	public ArrayList<Integer> getOrder_ids() {
		return order_ids;
	}
}

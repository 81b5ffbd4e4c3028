package com.taldera.o2o.model;

import java.util.List;

/**
 * An order of the order lists: its number, time, pay state, total and goods lines.
 */
public class OrderModel {

	private int id;
	private String order_sn;
	private String create_time;
	private int pay_status;
	private String total_price_format;
	private List<OrderGoodsModel> deal_order_item;

	public int getId() {
		return id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getPay_status() {
		return pay_status;
	}

	public String getTotal_price_format() {
		return total_price_format;
	}

	public List<OrderGoodsModel> getDeal_order_item() {
		return deal_order_item;
	}
}

package com.taldera.o2o.model;

/**
 * A coupon usable for an order; youhui_type 1 a discount one.
 */
public class Youhui_listModel {

	private String youhui_sn;
	private String name;
	private String end_time;
	private int youhui_type;

	public String getYouhui_sn() {
		return youhui_sn;
	}

	public String getName() {
		return name;
	}

	public String getEnd_time() {
		return end_time;
	}

	public int getYouhui_type() {
		return youhui_type;
	}
}

package com.taldera.o2o.model;

/**
 * A goods line of an order list.
 */
public class OrderGoodsModel {

	private String name;
	private String image;
	private String attr_content;
	private String num;
	private String price_format;
	private String total_money_format;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getAttr_content() {
		return attr_content;
	}

	public String getNum() {
		return num;
	}

	public String getPrice_format() {
		return price_format;
	}

	public String getTotal_money_format() {
		return total_money_format;
	}
}

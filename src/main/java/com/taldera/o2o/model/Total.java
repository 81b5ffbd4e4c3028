package com.taldera.o2o.model;

import java.util.List;

/**
 * Totals of one store in an order (number of pieces, sum to pay) with its lines (total), each a
 * Total with a name and a value.
 */
public class Total {

	private String name;
	private String value;
	private int number;
	private double pay_price;
	private List<Total> total;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getNumber() {
		return number;
	}

	public double getPay_price() {
		return pay_price;
	}

	public void setPay_price(double pay_price) {
		this.pay_price = pay_price;
	}

	public List<Total> getTotal() {
		return total;
	}
}

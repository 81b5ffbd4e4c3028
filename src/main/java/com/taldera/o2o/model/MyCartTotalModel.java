package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * Cart totals as the server sends them (strings).
 */
public class MyCartTotalModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String number;
	public String total_price;
	public String return_total_money;
	public String return_total_score;
}

package com.taldera.o2o.model.act;

import com.taldera.o2o.model.FeeinfoModel;

import java.util.List;

/**
 * Reply of recounting an order: the sum to pay, each store's total and the fee lines.
 */
public class Cart_count_buy_totalModel extends BaseActModel {

	private String pay_price;
	private List<FeeinfoModel> suplier_total;
	private List<FeeinfoModel> feeinfo;

	public String getPay_price() {
		return pay_price;
	}

	public List<FeeinfoModel> getSuplier_total() {
		return suplier_total;
	}

	public List<FeeinfoModel> getFeeinfo() {
		return feeinfo;
	}
}

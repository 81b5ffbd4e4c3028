package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Payment_doneActCouponlistModel;

import java.util.List;

/**
 * Reply of the payment of orders: the order number, the sum still to pay, whether it is paid
 * (pay_status 1), the text the payment service is handed (pay_request) and, once paid, the
 * coupon codes the orders gave.
 */
public class Payment_doneActModel extends BaseActModel {

	private static final long serialVersionUID = 1L;

	private String order_sn;
	private String pay_price;
	private String payment_name;
	private int pay_status;
	private String pay_info;
	private String pay_request;
	private List<Payment_doneActCouponlistModel> couponlist;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getPay_price() {
		return pay_price;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public int getPay_status() {
		return pay_status;
	}

	public String getPay_info() {
		return pay_info;
	}

	public String getPay_request() {
		return pay_request;
	}

	public List<Payment_doneActCouponlistModel> getCouponlist() {
		return couponlist;
	}
}

package com.taldera.o2o.model.act;

/**
 * Reply of ctl=user_center: the account summary (values as shown).
 */
public class User_center_indexActModel extends BaseActModel {

	private String user_name;
	private String user_avatar;
	private String user_money_format;
	private String user_score;
	private String coupon_count;
	private String youhui_count;
	private String not_pay_order_count;

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getUser_money_format() {
		return user_money_format;
	}

	public String getUser_score() {
		return user_score;
	}

	public String getCoupon_count() {
		return coupon_count;
	}

	public String getYouhui_count() {
		return youhui_count;
	}

	public String getNot_pay_order_count() {
		return not_pay_order_count;
	}
}

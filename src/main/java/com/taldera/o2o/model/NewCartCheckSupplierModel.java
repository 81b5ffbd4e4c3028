package com.taldera.o2o.model;

import java.util.List;

/**
 * One store's part of an order being confirmed: its goods, totals, usable coupons, the chosen
 * coupon (youhui_sn) and the buyer's note (memo).
 */
public class NewCartCheckSupplierModel {

	private String supplier_id;
	private String name;
	private List<CartGoodsModel> deal_data;
	private Total total;
	private List<Youhui_listModel> youhui_list;
	private String youhui_sn;
	private String memo;

	public String getSupplier_id() {
		return supplier_id;
	}

	public String getName() {
		return name;
	}

	public List<CartGoodsModel> getDeal_data() {
		return deal_data;
	}

	public Total getTotal() {
		return total;
	}

	public List<Youhui_listModel> getYouhui_list() {
		return youhui_list;
	}

	public String getYouhui_sn() {
		return youhui_sn;
	}

	public void setYouhui_sn(String youhui_sn) {
		this.youhui_sn = youhui_sn;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}

package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Consignee_infoModel;
import com.taldera.o2o.model.NewCartCheckSupplierModel;
import com.taldera.o2o.model.Payment_listModel;
import com.taldera.o2o.model.Youhui_listModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of checking an order: store groups, payment ways, coupons and delivery times.
 */
public class NewCart_checkActModel extends BaseActModel {

	private List<NewCartCheckSupplierModel> cart_list;
	private int is_score;
	private int show_payment;
	private List<Payment_listModel> payment_list;
	private List<Youhui_listModel> taldera_youhui_list;
	private String youhui_sn;
	private List<DeliveryTime> delivery_time_list;
	/** The delivery address the order goes to (its id is sent back as delivery/consignee id). */
	private int consignee_id;
	private Consignee_infoModel consignee_info;
	/** The buyer's account balance (yuan) that may pay part of the order. */
	private double account_money;

	public List<NewCartCheckSupplierModel> getCart_list() {
		return cart_list;
	}

	public int getIs_score() {
		return is_score;
	}

	public int getShow_payment() {
		return show_payment;
	}

	public List<Payment_listModel> getPayment_list() {
		return payment_list;
	}

	public List<Youhui_listModel> getTaldera_youhui_list() {
		return taldera_youhui_list;
	}

	public String getYouhui_sn() {
		return youhui_sn;
	}

	public List<DeliveryTime> getDelivery_time_list() {
		return delivery_time_list;
	}

	public int getConsignee_id() {
		return consignee_id;
	}

	public Consignee_infoModel getConsignee_info() {
		return consignee_info;
	}

	public double getAccount_money() {
		return account_money;
	}

	/** A delivery time the buyer can pick; is_check marks the chosen one. */
	public static class DeliveryTime implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String name;
		private boolean is_check;
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public boolean isIs_check() {
			return is_check;
		}
		public void setIs_check(boolean is_check) {
			this.is_check = is_check;
		}
	}
}

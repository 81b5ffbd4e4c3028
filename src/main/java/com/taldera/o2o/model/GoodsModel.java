package com.taldera.o2o.model;

/**
 * Goods in the lists of the circle pages.
 */
public class GoodsModel {

	private int id;
	private String icon;
	private String sub_name;
	private String brief;
	private String lname;
	private int buy_count;
	private int auto_order;
	private int is_taday;
	private int allow_promote;
	private double current_price;
	private double origin_price;
	private int deal_score;
	private double distance;

	public int getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getSub_name() {
		return sub_name;
	}

	public String getBrief() {
		return brief;
	}

	public String getLname() {
		return lname;
	}

	public int getBuy_count() {
		return buy_count;
	}

	public int getAuto_order() {
		return auto_order;
	}

	public int getIs_taday() {
		return is_taday;
	}

	public int getAllow_promote() {
		return allow_promote;
	}

	public String getCurrent_priceFormat() {
		return ModelFormat.formatMoneyYuan(current_price);
	}
	public String getOrigin_priceFormat() {
		return ModelFormat.formatMoneyYuan(origin_price);
	}
	public String getDeal_scoreFormat() {
		return deal_score + "积分";
	}
	public String getDistanceFormat() {
		return ModelFormat.formatDistance(distance);
	}
}

package com.taldera.o2o.model;

/**
 * A goods line of the cart or an order. unit_price and total_price are in yuan; return_score is
 * the score per piece for score goods. selected is the cart's own tick (not sent by the server).
 */
public class CartGoodsModel {

	private int id;
	private int deal_id;
	private String icon;
	private String sub_name;
	private int number;
	private double unit_price;
	private double total_price;
	private int return_score;
	private int return_total_score;
	private int is_effect;
	private boolean selected = true;

	public int getId() {
		return id;
	}

	public int getDeal_id() {
		return deal_id;
	}

	public String getIcon() {
		return icon;
	}

	public String getSub_name() {
		return sub_name;
	}

	public int getNumber() {
		return number;
	}

	/** Sets the pieces; the line totals follow (unit price or score times pieces). */
	public void setNumber(int number) {
		this.number = number;
		this.total_price = unit_price * number;
		this.return_total_score = return_score * number;
	}

	public int getReturn_score() {
		return return_score;
	}

	public int getIs_effect() {
		return is_effect;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getUnit_priceFormat() {
		return ModelFormat.formatMoneyYuan(unit_price);
	}
	public double getUnitPriceDouble() {
		return unit_price;
	}
	public String getTotal_priceFormat() {
		return ModelFormat.formatMoneyYuan(total_price);
	}
	public String getReturn_scoreFormat() {
		return return_score + "积分";
	}
	public String getReturn_total_scoreFormat() {
		return return_total_score + "积分";
	}
}

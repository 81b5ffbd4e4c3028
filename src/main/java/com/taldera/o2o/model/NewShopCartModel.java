package com.taldera.o2o.model;

import java.util.List;

/**
 * One store's group of the cart; selected is the group tick.
 */
public class NewShopCartModel {

	private String name;
	private String location_id;
	private List<CartGoodsModel> deal_data;
	private boolean selected;

	public String getName() {
		return name;
	}

	public String getLocation_id() {
		return location_id;
	}

	public List<CartGoodsModel> getDeal_data() {
		return deal_data;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

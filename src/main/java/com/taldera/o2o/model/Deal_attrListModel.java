package com.taldera.o2o.model;

import android.text.TextUtils;

/**
 * One choice of a goods attribute; price is the surcharge.
 */
public class Deal_attrListModel {

	private int id;
	private String name;
	private String price;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The surcharge as a number; 0 when empty or not a number. */
	public float getPriceFloat() {
		try {
			return TextUtils.isEmpty(price) ? 0f : Float.parseFloat(price);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
}

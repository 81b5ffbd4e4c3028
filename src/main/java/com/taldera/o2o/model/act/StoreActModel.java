package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Store_infoModel;

/**
 * Reply of a store's about page.
 */
public class StoreActModel extends BaseActModel {

	private Store_infoModel store_info;
	private String tip;
	private String upamount;
	private String first_fee;
	private String buy_count;

	public Store_infoModel getStore_info() {
		return store_info;
	}

	public String getTip() {
		return tip;
	}

	public String getUpamount() {
		return upamount;
	}

	public String getFirst_fee() {
		return first_fee;
	}

	public String getBuy_count() {
		return buy_count;
	}
}

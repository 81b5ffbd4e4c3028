package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Deal_attrModel;
import com.taldera.o2o.model.MyCartTotalModel;
import com.taldera.o2o.model.StoreModel;
import com.taldera.o2o.model.UcommentlistActItemModel;

import java.util.List;

/**
 * Reply of a goods detail: the goods, its attributes, the stores selling it, whether it is liked
 * and the cart totals. is_shop tells how it is bought.
 */
public class Deal_indexActModel extends BaseActModel {

	private int id;
	private String name;
	private String icon;
	private String share_url;
	private List<String> images;
	private int is_shop;
	private int is_collect;
	private MyCartTotalModel total;
	private List<Deal_attrModel> deal_attr;
	private List<StoreModel> supplier_location_list;
	/** Prices as the server sends them (yuan); the attribute picker adds the surcharges. */
	private String current_price;
	private String origin_price;
	private String brief;
	private String description;
	private String notes;
	private String avg_point;
	private int dp_count;
	private int buy_count;
	private List<UcommentlistActItemModel> dp_list;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getShare_url() {
		return share_url;
	}

	public List<String> getImages() {
		return images;
	}

	public int getIs_shop() {
		return is_shop;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	public MyCartTotalModel getTotal() {
		return total;
	}

	public List<Deal_attrModel> getDeal_attr() {
		return deal_attr;
	}

	public List<StoreModel> getSupplier_location_list() {
		return supplier_location_list;
	}

	/** The attribute at index, or null when there is none. */
	public Deal_attrModel getAttr(int index) {
		if (deal_attr == null || index < 0 || index >= deal_attr.size()) {
			return null;
		}
		return deal_attr.get(index);
	}

	public int getId() {
		return id;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getBrief() {
		return brief;
	}

	public String getDescription() {
		return description;
	}

	public String getNotes() {
		return notes;
	}

	public String getAvg_point() {
		return avg_point;
	}

	public int getDp_count() {
		return dp_count;
	}

	public int getBuy_count() {
		return buy_count;
	}

	public List<UcommentlistActItemModel> getDp_list() {
		return dp_list;
	}
}

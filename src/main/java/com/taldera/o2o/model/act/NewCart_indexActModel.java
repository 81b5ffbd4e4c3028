package com.taldera.o2o.model.act;

import com.taldera.o2o.model.NewShopCartModel;

import java.util.List;

/**
 * Reply of cart/index_201512: the cart grouped by store; is_score 1 when paid with score.
 */
public class NewCart_indexActModel extends BaseActModel {

	private List<NewShopCartModel> cart_list;
	private int is_score;

	public List<NewShopCartModel> getCart_list() {
		return cart_list;
	}

	public int getIs_score() {
		return is_score;
	}
}

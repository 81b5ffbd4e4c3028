package com.taldera.o2o.model.act;

/**
 * Reply of ctl=cart: the number of pieces in the cart.
 */
public class Cart_indexActModel extends BaseActModel {

	private int cartNumber;

	public int getCartNumber() {
		return cartNumber;
	}
}

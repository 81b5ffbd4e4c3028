package com.taldera.o2o.model.act;

/**
 * Reply of checking the cart before an order.
 */
public class Cart_check_cartActModel extends BaseActModel {
}

package com.taldera.o2o.model;

/**
 * A store where a coupon is usable.
 */
public class YouhuiitemActMerchantModel {
}

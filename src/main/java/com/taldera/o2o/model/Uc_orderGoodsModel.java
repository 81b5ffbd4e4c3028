package com.taldera.o2o.model;

/**
 * A goods line of a refund.
 */
public class Uc_orderGoodsModel {
}

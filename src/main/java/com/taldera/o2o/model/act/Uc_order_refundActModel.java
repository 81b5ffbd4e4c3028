/*
 * Holds one Uc_orderGoodsModel item and exposes it either directly or as a one-item list.
 */
package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Uc_orderGoodsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 退单
 */

public class Uc_order_refundActModel extends BaseActModel {


    private Uc_orderGoodsModel item;

    /**
     * Builds a fresh list on each call: one element when item is set, empty when item is null, so
     * callers never get null.
     */
    public List<Uc_orderGoodsModel> getListItem() {
        List<Uc_orderGoodsModel> orderGoodsModels = new ArrayList<>();
        if (item != null)
            orderGoodsModels.add(item);
        return orderGoodsModels;
    }

    public Uc_orderGoodsModel getItem() {
        return item;
    }

    public void setItem(Uc_orderGoodsModel item) {
        this.item = item;
    }
}

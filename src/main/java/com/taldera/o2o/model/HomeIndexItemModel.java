/*
 * Splits a flat list of index entries into pages of at most eight, each page wrapped in one
 * HomeIndexItemModel.
 */
package com.taldera.o2o.model;

import java.util.ArrayList;
import java.util.List;

public class HomeIndexItemModel {

    /**
     * The i == 0 skip below matters only if this value drops to 1; the first page would then hold
     * two entries.
     */
    private static final int MAX_ITEM_PER_PAGE = 8;

    private List<IndexActIndexsModel> listIndexModel;

    public List<IndexActIndexsModel> getListIndexModel() {
        return listIndexModel;
    }

    public void setListIndexModel(List<IndexActIndexsModel> listIndexModel) {
        this.listIndexModel = listIndexModel;
    }

    public static List<HomeIndexItemModel> createListHomeIndexItemModel(
            List<IndexActIndexsModel> listData) {
        List<HomeIndexItemModel> pageList = new ArrayList<>();
        List<IndexActIndexsModel> items = new ArrayList<IndexActIndexsModel>();
        if (listData != null && !listData.isEmpty()) {
            for (int i = 0; i < listData.size(); i++) {
                IndexActIndexsModel item = listData.get(i);
                items.add(item);
                if (i == 0) {
                    // do nothing
                } else if ((i + 1) % MAX_ITEM_PER_PAGE == 0) {
                    HomeIndexItemModel pageItem = new HomeIndexItemModel();
                    pageItem.setListIndexModel(items);
                    pageList.add(pageItem);
                    items = new ArrayList<IndexActIndexsModel>();
                }
            }
            if (items.size() > 0) {
                HomeIndexItemModel pageItem = new HomeIndexItemModel();
                pageItem.setListIndexModel(items);
                pageList.add(pageItem);
            }
        }
        return pageList;
    }
}

/*
 * Mirrors the group-buy fragment for a store's coupon list. bindData runs from init and goes on
 * only when toggleFragmentView accepts first the store model and then its youhui list. It then
 * feeds a YouHuiListAdapter into an SDMoreViewBaseAdapter that the SDMoreView reads for row views,
 * count, labels and the show limit.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.YouHuiListAdapter;
import com.taldera.o2o.customview.SDMoreView;
import com.taldera.o2o.customview.SDMoreViewBaseAdapter;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

public class StoreDetailYouhuiFragment extends StoreDetailBaseFragment {

    @ViewInject(id = R.id.frag_merchant_detail_coupon_smv_more)
    private SDMoreView mSmvMore = null;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.frag_store_detail_youhui);
    }

    @Override
    protected void init() {
        bindData();
    }

    private void bindData() {
        if (!toggleFragmentView(mStoreModel)) {
            return;
        }
        // The returned list is shared by the adapter and getListCount, so later changes to it show
        // up in both.
        final List listModel = mStoreModel.getYouhui_list();
        if (!toggleFragmentView(listModel)) {
            return;
        }
        final YouHuiListAdapter adapter = new YouHuiListAdapter(listModel, getActivity());
        mSmvMore.setAdapter(new SDMoreViewBaseAdapter() {

            @Override
            public View getView(int position) {
                return adapter.getView(position, null, null);
            }

            @Override
            public int getListCount() {
                return listModel.size();
            }

            @Override
            public boolean clickMore(View v) {
                // Always returns false, whichever view was clicked.
                return false;
            }

            @Override
            public String getClickBackString() {
                // The label reads "click to collapse"; getClickMoreString below supplies the "view
                // more" label.
                return "点击收回";
            }

            @Override
            public String getClickMoreString() {
                return "查看更多";
            }

            @Override
            public int getMaxShowCount() {
                // The limit handed to SDMoreView, separate from getListCount: with 5 coupons the
                // view gets 5 as the count and 3 as this limit.
                return 3;
            }
        });
    }
}

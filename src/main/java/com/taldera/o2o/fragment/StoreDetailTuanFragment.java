/*
 * Shows a store's group-buy list on the store detail screen, using the store model that the base
 * fragment holds. init calls bindData. bindData stops when toggleFragmentView rejects the model or
 * its tuan list. Otherwise it wraps a TUAN-type TuanListAdapter in an SDMoreViewBaseAdapter, so
 * the SDMoreView builds rows on demand, capped at a show limit with more and collapse labels.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.TuanListAdapter;
import com.taldera.o2o.customview.SDMoreView;
import com.taldera.o2o.customview.SDMoreViewBaseAdapter;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

public class StoreDetailTuanFragment extends StoreDetailBaseFragment {

    @ViewInject(id = R.id.frag_merchant_detail_deals_smv_more)
    private SDMoreView mSmvMore = null;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.frag_store_detail_tuan);
    }

    @Override
    protected void init() {
        bindData();
    }

    private void bindData() {
        if (!toggleFragmentView(mStoreModel)) {
            return;
        }
        // A raw List, so element types are not checked here; this one reference backs both the
        // adapter and getListCount, keeping row count and row content in step.
        final List listModel = mStoreModel.getTuan_list();
        if (!toggleFragmentView(listModel)) {
            return;
        }
        final TuanListAdapter adapter = new TuanListAdapter(listModel, com.taldera.o2o.adapter.TuanListAdapter.EnumGoodsType.TUAN, getActivity());
        mSmvMore.setAdapter(new SDMoreViewBaseAdapter() {

            @Override
            public View getView(int position) {
                // No view to recycle and no parent are passed, so the adapter is asked to build
                // each row from scratch.
                return adapter.getView(position, null, null);
            }

            @Override
            public int getListCount() {
                return listModel.size();
            }

            @Override
            public boolean clickMore(View v) {
                return false;
            }

            @Override
            public String getClickBackString() {
                return "点击收回";
            }

            @Override
            public String getClickMoreString() {
                return "查看更多";
            }

            @Override
            public int getMaxShowCount() {
                return 3;
            }
        });
    }
}

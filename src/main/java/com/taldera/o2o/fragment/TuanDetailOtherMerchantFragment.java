/*
 * Shows the deal's supplier locations in a deal-detail fragment through an SDMoreView that limits
 * how many rows appear and offers more and back labels. init calls bindData, which checks the deal
 * model and then its location list with toggleFragmentView before it builds a
 * GoodsDetailMerchantAdapter and wraps it for SDMoreView.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.GoodsDetailMerchantAdapter;
import com.taldera.o2o.customview.SDMoreView;
import com.taldera.o2o.customview.SDMoreViewBaseAdapter;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

public class TuanDetailOtherMerchantFragment extends TuanDetailBaseFragment
{
    @ViewInject(id = R.id.frag_tuan_detail_other_merchant_smv_more)
    private SDMoreView mSmvMore;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return setContentView(R.layout.frag_tuan_detail_other_merchant);
    }

    @Override
    protected void init()
    {

        bindData();
    }

    private void bindData()
    {
        // Binding stops here when toggleFragmentView rejects the deal model, so the location list
        // is never read from it.
        if (!toggleFragmentView(mDealModel))
        {
            return;
        }
        final List listModel = mDealModel.getSupplier_location_list();
        // The location list gets the same check before any adapter is built.
        if (!toggleFragmentView(listModel))
        {
            return;
        }

        // The anonymous SDMoreViewBaseAdapter below captures both this adapter and listModel, so
        // both must be final.
        final GoodsDetailMerchantAdapter adapter = new GoodsDetailMerchantAdapter(listModel, getActivity());
        mSmvMore.setAdapter(new SDMoreViewBaseAdapter()
        {

            @Override
            public View getView(int index)
            {
                // The list adapter builds each row, with no view to reuse and no parent.
                return adapter.getView(index, null, null);
            }

            @Override
            public int getListCount()
            {
                // The count comes from the same list the adapter serves, so each index passed to
                // getView has a matching item.
                return listModel.size();
            }

            @Override
            public boolean clickMore(View v)
            {
                return false;
            }

            @Override
            public String getClickBackString()
            {
                return "点击收回";
            }

            @Override
            public String getClickMoreString()
            {
                return "查看更多";
            }

            @Override
            public int getMaxShowCount()
            {
                // SDMoreView receives three as its maximum shown count.
                return 3;
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }
    }

}

/*
 * Shows the index model's recommended goods as two columns and opens the full goods list when the
 * "all goods" text is tapped. setmIndexModel swaps in the model's supplier deal list, and init()
 * reads that list once through bindData to build the columns. Each item view comes from
 * HomeGoodsListAdapter, and items alternate between the left and right column.
 */
package com.taldera.o2o.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.activity.GoodsListActivity;
import com.taldera.o2o.adapter.HomeGoodsListAdapter;
import com.taldera.o2o.model.GoodsModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendGoodsFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_home_recommend_goods_ll_all_goods)
	private TextView mLlAllGoods;
	
	@ViewInject(id = R.id.frag_home_recommend_goods_ll_deals)
	private LinearLayout mLlGoods;
	
	@ViewInject(id = R.id.frag_home_recommend_goods_ll_deals_left)
	private LinearLayout mLlGoodsLeft;
	
	@ViewInject(id = R.id.frag_home_recommend_goods_ll_deals_right)
	private LinearLayout mLlGoodsRight;
	
	private Index_indexActModel mIndexModel;
	
	private List<GoodsModel> mListModel = new ArrayList<>();
	
	public void setmIndexModel(Index_indexActModel mIndexModel)
	{
		this.mIndexModel = mIndexModel;

		// bindData reads this list only from init(), so a call made after init does not redraw the
		// columns.
		mListModel = mIndexModel.getSupplier_deal_list();
		
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_home_recommend_goods);
	}

	@Override
	protected void init()
	{
		bindData();
		registeClick();
	}
	
	private void bindData()
	{
		// When toggleFragmentView returns false, binding stops before either column is touched.
		if(!toggleFragmentView(mListModel))
		{
			return;
		}
		// Both columns are cleared first so that binding again does not append a second copy of
		// every item.
		mLlGoodsLeft.removeAllViews();
		mLlGoodsRight.removeAllViews();

		HomeGoodsListAdapter adapter = new HomeGoodsListAdapter(mListModel, getActivity());
		int count = mListModel.size();
		if (count > 0)
		{
			mLlGoods.setVisibility(View.VISIBLE);
			View v = null;
			for (int i = 0; i < count; i++)
			{
				// Passing a null convertView asks the adapter for a new view for each item,
				// because each view is added straight into a layout rather than recycled by a
				// list.
				v = adapter.getView(i, null, null);
				// Even indices go left and odd ones go right. For five items, 0, 2 and 4 land on
				// the left and 1 and 3 on the right.
				if(i%2==0)
				{
					mLlGoodsLeft.addView(v);
				}else
				{
					mLlGoodsRight.addView(v);
				}
			
			}
		} else
		{
			mLlGoods.setVisibility(View.GONE);
		}
	}
	
	private void registeClick()
	{
		mLlAllGoods.setOnClickListener(this);
		// setFlags replaces all of the paint's flags with the underline flag alone, instead of
		// adding it to them.
		mLlAllGoods.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.frag_home_recommend_goods_ll_all_goods:
				clickAllGoods();
				break;

			default:
				break;
		}
	}
	
	/**
	 * 点击全部商品
	 */
	private void clickAllGoods()
	{
		Intent intent = new Intent(getActivity(), GoodsListActivity.class);
		intent.putExtra("extra_cate_id", -1);
		startActivity(intent);
	}



}

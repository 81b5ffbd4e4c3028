/*
 * Builds one row per supplier group of the checkout cart inside a LinearLayout, with each row's
 * view supplied by NewConfrimGoodsAdapter. The row memos and store discounts entered there are
 * read back through the adapter, and setTotal writes supplier totals into the rows. bindData, run
 * from init and onRefreshData, must come first: before it the getters return null, and setTotal
 * relies on its list and on row positions.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.NewConfrimGoodsAdapter;
import com.taldera.o2o.model.FeeinfoModel;
import com.taldera.o2o.model.NewCartCheckSupplierModel;
import com.taldera.o2o.utils.SDFormatUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 多团购下的商品
 */
public class NewConfrimGoodsFragment extends OrderDetailBaseFragment
{
	@ViewInject(id = R.id.frag_order_detail_goods_ll_all)
	private LinearLayout mLlGoods = null;

	/**
	 * 商品列表
	 */
	private List<NewCartCheckSupplierModel> mListModel;
	private NewConfrimGoodsAdapter goodsAdapter;

	/**
	 * Returns null until bindData has created the adapter, or when bindData returned early on its
	 * first run.
	 */
	public Map<String, String> getMemo()
	{
		if (goodsAdapter != null)
		{
			return goodsAdapter.getConfrimListMemo();
		}
		return null;
	}

	public Map<String, String> getStoreYouhui()
	{
		if (goodsAdapter != null)
		{
			return goodsAdapter.getConfrimListYouhui();
		}
		return null;
	}

	/**
	 * Matches each cart group's supplier id against a fee entry's name and writes that fee into
	 * the group's row, which sits at the same index as the group. In score mode a value of "120"
	 * shows as "120积分"; otherwise it is formatted as money. If the value does not parse as a
	 * double, the text is still set, but pay_price keeps its old value because the exception is
	 * caught.
	 */
	public void setTotal(List<FeeinfoModel> feeList)
	{
		for (int i = 0; i < mListModel.size(); i++)
		{
			for (int j = 0; j < feeList.size(); j++)
			{
				if (mListModel.get(i).getSupplier_id().equals(feeList.get(j).getName()))
				{
					try
					{
						ViewGroup lineAdd = (ViewGroup) mLlGoods.getChildAt(i);
						TextView tv = (TextView) lineAdd.findViewById(R.id.group_confrim_total_right);
						if (goodsAdapter.isScore())
						{
							SDViewBinder.setTextView(tv, feeList.get(j).getValue() + "积分");
						} else
						{
							SDViewBinder.setTextView(tv, SDFormatUtil.formatMoneyChina(feeList.get(j).getValue()));
						}
						mListModel.get(i).getTotal().setPay_price(Double.parseDouble(feeList.get(j).getValue()));
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_order_detail_goods);
	}

	@Override
	protected void init()
	{
		bindData();
	}

	/**
	 * If either toggleFragmentView check fails, nothing is rebuilt and any adapter from an earlier
	 * bind stays in place.
	 */
	private void bindData()
	{
		if (!toggleFragmentView(mCheckActModel))
		{
			return;
		}
		mListModel = mCheckActModel.getCart_list();
		if (!toggleFragmentView(mListModel))
		{
			return;
		}
		boolean isScore;
		if (mCheckActModel.getIs_score() == 1)
		{
			isScore = true;
		} else
		{
			isScore = false;
		}
		// Clearing first keeps refreshes from adding duplicate rows, and it keeps child index i
		// matched to list index i, which setTotal depends on.
		mLlGoods.removeAllViews();
		goodsAdapter = new NewConfrimGoodsAdapter(mListModel, getActivity(), isScore, getSDFragmentManager());
		for (int i = 0; i < mListModel.size(); i++)
		{
			mLlGoods.addView(goodsAdapter.getView(i, null, null));
		}
	}

	@Override
	protected void onRefreshData()
	{
		bindData();
		super.onRefreshData();
	}

}

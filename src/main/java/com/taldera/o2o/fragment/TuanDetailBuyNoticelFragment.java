package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.utils.ViewInject;

/**
 * 购买须知 block of the goods detail: the notes on buying (HTML); hidden when there are none.
 */
public class TuanDetailBuyNoticelFragment extends TuanDetailBaseFragment
{
	@ViewInject(id = R.id.frag_tuan_detail_buy_notice_tv_content)
	private TextView mTvContent;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_tuan_detail_buy_notice);
	}

	@Override
	protected void init()
	{
		bindData();
	}

	@Override
	protected void onRefreshData()
	{
		bindData();
	}

	private void bindData()
	{
		if (!toggleFragmentView(mDealModel))
		{
			return;
		}
		String notes = mDealModel.getNotes();
		if (!toggleFragmentView(TextUtils.isEmpty(notes) ? 0 : 1))
		{
			return;
		}
		mTvContent.setText(Html.fromHtml(notes));
	}
}

package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.utils.ViewInject;

/**
 * 商品详情 block of the goods detail: the short brief and the description (HTML) of the goods.
 */
public class TuanDetailDetailFragment extends TuanDetailBaseFragment
{
	@ViewInject(id = R.id.frag_tuan_detail_detail_tv_brief)
	private TextView mTvBrief;
	@ViewInject(id = R.id.frag_tuan_detail_detail_tv_content)
	private TextView mTvContent;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_tuan_detail_detail);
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
		String brief = mDealModel.getBrief();
		String description = mDealModel.getDescription();
		if (!toggleFragmentView(!TextUtils.isEmpty(brief) || !TextUtils.isEmpty(description) ? 1 : 0))
		{
			return;
		}
		SDViewBinder.setTextView(mTvBrief, brief);
		mTvBrief.setVisibility(TextUtils.isEmpty(brief) ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(description))
		{
			mTvContent.setVisibility(View.GONE);
		} else
		{
			mTvContent.setVisibility(View.VISIBLE);
			mTvContent.setText(Html.fromHtml(description));
		}
	}
}

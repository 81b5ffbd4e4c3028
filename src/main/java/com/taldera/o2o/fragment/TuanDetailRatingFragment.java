package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.utils.ViewInject;

/**
 * 评分 block of the goods detail: the average point as stars and number, and how many rated it.
 */
public class TuanDetailRatingFragment extends TuanDetailBaseFragment
{
	@ViewInject(id = R.id.frag_tuan_detail_rating_rb_star)
	private RatingBar mRbStar;
	@ViewInject(id = R.id.frag_tuan_detail_rating_tv_point)
	private TextView mTvPoint;
	@ViewInject(id = R.id.frag_tuan_detail_rating_tv_count)
	private TextView mTvCount;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_tuan_detail_rating);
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
		float point = SDTypeParseUtil.getFloat(mDealModel.getAvg_point());
		SDViewBinder.setRatingBar(mRbStar, point);
		SDViewBinder.setTextView(mTvPoint, point + "分");
		SDViewBinder.setTextView(mTvCount, mDealModel.getDp_count() + "人评价");
	}
}

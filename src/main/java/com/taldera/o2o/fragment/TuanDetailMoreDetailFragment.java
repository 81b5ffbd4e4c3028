package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

/**
 * 图文详情 block of the goods detail: the goods pictures one under the other.
 */
public class TuanDetailMoreDetailFragment extends TuanDetailBaseFragment
{
	@ViewInject(id = R.id.frag_tuan_detail_more_detail_ll_images)
	private LinearLayout mLlImages;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_tuan_detail_more_detail);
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
		List<String> images = mDealModel.getImages();
		if (!toggleFragmentView(images))
		{
			return;
		}
		mLlImages.removeAllViews();
		for (String url : images)
		{
			ImageView iv = new ImageView(getActivity());
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mLlImages.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			SDViewBinder.setImageView(getActivity(), iv, url);
		}
	}
}

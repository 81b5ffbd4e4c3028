package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.CommentMysAdapter;
import com.taldera.o2o.model.UcommentlistActItemModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

/**
 * 评价 block of the goods detail: how many comments there are and the latest ones sent with the
 * goods.
 */
public class TuanDetailCommentFragment extends TuanDetailBaseFragment
{
	@ViewInject(id = R.id.frag_tuan_detail_comment_tv_count)
	private TextView mTvCount;
	@ViewInject(id = R.id.frag_tuan_detail_comment_ll_comments)
	private LinearLayout mLlComments;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_tuan_detail_comment);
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
		SDViewBinder.setTextView(mTvCount, "评价(" + mDealModel.getDp_count() + ")");
		mLlComments.removeAllViews();
		List<UcommentlistActItemModel> listModel = mDealModel.getDp_list();
		if (listModel == null || listModel.isEmpty())
		{
			TextView tv = new TextView(getActivity());
			tv.setText("暂无评价");
			mLlComments.addView(tv);
			return;
		}
		CommentMysAdapter adapter = new CommentMysAdapter(listModel, getActivity());
		for (int i = 0; i < adapter.getCount(); i++)
		{
			mLlComments.addView(adapter.getView(i, null, mLlComments));
		}
	}
}

package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.HomeRecommendEventAdapter;
import com.taldera.o2o.model.EventModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.List;

/**
 * 首页推荐活动: the events of the home reply, one row each; a row opens the event page.
 */
public class HomeRecommendEvnetFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_home_recommend_event_ll_events)
	private LinearLayout mLlEvents;

	private Index_indexActModel mIndexModel;

	public void setmIndexModel(Index_indexActModel indexModel)
	{
		mIndexModel = indexModel;
		refreshData();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_home_recommend_event);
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
		if (!toggleFragmentView(mIndexModel))
		{
			return;
		}
		List<EventModel> listModel = mIndexModel.getEvent_list();
		if (!toggleFragmentView(listModel))
		{
			return;
		}
		mLlEvents.removeAllViews();
		HomeRecommendEventAdapter adapter = new HomeRecommendEventAdapter(listModel, getActivity());
		for (int i = 0; i < adapter.getCount(); i++)
		{
			mLlEvents.addView(adapter.getView(i, null, mLlEvents));
		}
	}
}

package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.library.adapter.SDBasePagerAdapter;
import com.taldera.library.adapter.SDSimpleAdvsAdapter;
import com.taldera.library.customview.SDSlidingPlayView;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.IndexActAdvsModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播: the ads handed in by setListIndexActAdvsModel play in turn; a tap opens the page the
 * ad names (Index_indexActModel.createIntentByType).
 */
public class HomeAdvsFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_home_advs_spv)
	private SDSlidingPlayView mSpvAdvs;

	private List<IndexActAdvsModel> mListModel = new ArrayList<IndexActAdvsModel>();

	/** The ads to show; null keeps the list empty. */
	public void setListIndexActAdvsModel(List<IndexActAdvsModel> listModel)
	{
		mListModel = listModel != null ? listModel : new ArrayList<IndexActAdvsModel>();
		refreshData();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_home_advs);
	}

	@Override
	protected void init()
	{
		mSpvAdvs.setmImageNormalResId(R.drawable.ic_main_dot2_normal);
		mSpvAdvs.setmImageSelectedResId(R.drawable.ic_main_dot2_foused);
		bindData();
	}

	@Override
	protected void onRefreshData()
	{
		bindData();
	}

	private void bindData()
	{
		if (!toggleFragmentView(mListModel))
		{
			return;
		}
		final SDSimpleAdvsAdapter<IndexActAdvsModel> adapter = new SDSimpleAdvsAdapter<IndexActAdvsModel>(mListModel,
				getActivity(), false);
		adapter.setmView(mSpvAdvs);
		adapter.setmListenerOnItemClick(new SDBasePagerAdapter.SDBasePagerAdapterOnItemClickListener()
		{
			@Override
			public void onItemClick(View v, int position)
			{
				clickAd(adapter.getItemModel(position));
			}
		});
		mSpvAdvs.setAdapter(adapter);
		mSpvAdvs.startPlay();
	}

	private void clickAd(IndexActAdvsModel model)
	{
		if (model == null)
		{
			return;
		}
		Intent intent = Index_indexActModel.createIntentByType(model.getType(), model.getData(), true);
		if (intent != null)
		{
			startActivity(intent);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mSpvAdvs != null && !mListModel.isEmpty())
		{
			mSpvAdvs.startPlay();
		}
	}

	@Override
	public void onPause()
	{
		if (mSpvAdvs != null)
		{
			mSpvAdvs.stopPlay();
		}
		super.onPause();
	}
}

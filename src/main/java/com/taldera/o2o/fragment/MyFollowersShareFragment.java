package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.ShareContentAdapter;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.UActItemModel;
import com.taldera.o2o.model.act.UfollowActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友动态: the shares of the users the signed-in user follows (ctl=ufollow, paged).
 */
public class MyFollowersShareFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_my_followers_share_ptrlv_content)
	private PullToRefreshListView mPtrlvContent = null;

	private ShareContentAdapter mAdapter;
	private List<UActItemModel> mListModel = new ArrayList<UActItemModel>();
	private int mPage = 1;
	private int mPageTotal = -1;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_my_followers_share);
	}

	@Override
	protected void init()
	{
		mAdapter = new ShareContentAdapter(mListModel, getActivity());
		mPtrlvContent.setAdapter(mAdapter);
		mPtrlvContent.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mPage = 1;
				requestData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mPage++;
				if (mPage > mPageTotal && mPageTotal != -1)
				{
					SDToast.showToast("没有更多数据了");
					mPtrlvContent.onRefreshComplete();
				} else
				{
					requestData(true);
					mPage--;
				}
			}
		});
		mPtrlvContent.setRefreshing();
	}

	private void requestData(final boolean isLoadMore)
	{
		final int requestPage = mPage;
		RequestModel model = new RequestModel();
		model.putCtl("ufollow");
		model.putUser();
		model.put("page", mPage);
		RequestCallBack<String> handler = new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UfollowActModel actModel = JsonUtil.json2Object(responseInfo.result, UfollowActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel))
				{
					mPage = requestPage;
					if (actModel.getPage() != null)
					{
						mPage = actModel.getPage().getPage();
						mPageTotal = actModel.getPage().getPage_total();
					}
					SDViewUtil.updateAdapterByList(mListModel, actModel.getItem(), mAdapter, isLoadMore, "好友还没有分享", "没有更多数据了");
				}
			}

			@Override
			public void onFinish()
			{
				mPtrlvContent.onRefreshComplete();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
}

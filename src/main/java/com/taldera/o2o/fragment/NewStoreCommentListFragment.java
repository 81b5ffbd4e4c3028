package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.CommentMysAdapter;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.UcommentlistActItemModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Third tab of the store page: the comments on the store (id from the host's EXTRA_ID), page by
 * page; pull down reloads, pull up loads the next page.
 */
public class NewStoreCommentListFragment extends BaseFragment
{
	public static final String EXTRA_ID = "extra_id";

	@ViewInject(id = R.id.frag_store_comment_ptrlv)
	private PullToRefreshListView mPtrlv;
	@ViewInject(id = R.id.frag_store_comment_tv_empty)
	private TextView mTvEmpty;

	private final List<UcommentlistActItemModel> mListModel = new ArrayList<UcommentlistActItemModel>();
	private CommentMysAdapter mAdapter;
	private int mId;
	private int mPage = 1;
	private int mPageTotal;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_store_comment_list);
	}

	@Override
	protected void init()
	{
		mId = getActivity().getIntent().getIntExtra(EXTRA_ID, 0);
		mAdapter = new CommentMysAdapter(mListModel, getActivity());
		mPtrlv.setAdapter(mAdapter);
		mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				requestComments(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (mPage >= mPageTotal)
				{
					SDToast.showToast("没有更多数据了");
					mPtrlv.onRefreshComplete();
					return;
				}
				requestComments(true);
			}
		});
		if (mId > 0)
		{
			requestComments(false);
		} else
		{
			SDViewUtil.toggleEmptyMsgByList(mListModel, mTvEmpty);
		}
	}

	private void requestComments(final boolean isLoadMore)
	{
		RequestModel model = new RequestModel();
		model.putCtl("store");
		model.putAct("dp_list");
		model.put("data_id", mId);
		final int page = isLoadMore ? mPage + 1 : 1;
		model.put("page", page);
		model.putUser();
		RequestCallBack<String> handler = new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Store_dp_listActModel actModel = JsonUtil.json2Object(responseInfo.result, Store_dp_listActModel.class);
				if (SDInterfaceUtil.isActModelNull(actModel) || actModel.getStatus() != 1)
				{
					return;
				}
				mPage = page;
				if (actModel.page != null)
				{
					mPage = actModel.page.getPage();
					mPageTotal = actModel.page.getPage_total();
				}
				SDViewUtil.updateAdapterByList(mListModel, actModel.list, mAdapter, isLoadMore);
			}

			@Override
			public void onFinish()
			{
				mPtrlv.onRefreshComplete();
				SDViewUtil.toggleEmptyMsgByList(mListModel, mTvEmpty);
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}

	/** Reply of a store's comment list: one page of comments. */
	public static class Store_dp_listActModel extends BaseActModel
	{
		private static final long serialVersionUID = 1L;

		PageModel page;
		List<UcommentlistActItemModel> list;
	}
}

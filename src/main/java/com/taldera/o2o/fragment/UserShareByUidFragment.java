/*
 * Shows a pull-to-refresh list of one user's share entries, fetched page by page from the "u"
 * interface. init binds the adapter to a backing list and starts an initial refresh. Pulling down
 * resets to page 1, and pulling up asks for the next page. The success callback writes the
 * confirmed page number and total back into mPage and mPageTotal. setUid must be called before the
 * first refresh, because a uid of 0 stops every request.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.ShareContentAdapter;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.UActItemModel;
import com.taldera.o2o.model.act.UActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class UserShareByUidFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_user_share_by_uid_ptrlv_content)
	private PullToRefreshListView mPtrlvContent = null;

	/**
	 * A value of 0 means no user is set, and requestFollow then refuses to send a request.
	 */
	private int uid; // 用户的id
	private int mPage;
	/**
	 * Stays 0 until a response carries page info, and while it is 0 the end-of-list check in
	 * loadMore never triggers.
	 */
	private int mPageTotal;

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	private ShareContentAdapter mAdapter;
	/**
	 * The adapter is built on this same list, and updateAdapterByList is handed it on every
	 * successful response.
	 */
	private List<UActItemModel> mListModel = new ArrayList<UActItemModel>();

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_user_share_by_uid);
	}

	@Override
	protected void init()
	{
		bindDefaultData();
		initPullListView();
	}

	private void bindDefaultData()
	{
		mAdapter = new ShareContentAdapter(mListModel, getActivity());
		mPtrlvContent.setAdapter(mAdapter);
	}

	private void initPullListView()
	{
		mPtrlvContent.setMode(Mode.BOTH);
		mPtrlvContent
				.setOnRefreshListener(new OnRefreshListener2<ListView>()
				{
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						loadMore();
					}
				});

		// Puts the list into its refreshing state at start-up, so the first page is requested
		// through the listener above.
		mPtrlvContent.setRefreshing();
	}

	protected void loadMore()
	{
		// This is a trial increment: requestFollow captures the next page number, then mPage is
		// restored so it only advances when onSuccess writes it. For example, with mPage 2 and
		// mPageTotal 3, page 3 is requested and mPage goes back to 2 until the response arrives.
		mPage++;
		// With mPage 3 and mPageTotal 3, the value becomes 4, which is greater than 3, so only the
		// toast shows and the indicator closes.
		if (mPage > mPageTotal && mPageTotal > 0)
		{
			SDToast.showToast("没有更多数据了");
			mPtrlvContent.onRefreshComplete();
		} else
		{
			requestFollow(true);
			mPage--;
		}
	}

	protected void refresh()
	{
		mPage = 1;
		requestFollow(false);
	}

	/**
	 * 
	 * @param isLoadMore
	 *            true:加载更多 false:刷新
	 */
	private void requestFollow(final boolean isLoadMore)
	{
		// Every early return must call onRefreshComplete, or the list stays stuck showing its
		// refresh indicator.
		if (uid == 0)
		{
			SDToast.showToast("要查看的用户id为空");
			mPtrlvContent.onRefreshComplete();
			return;
		}

		if (!AppHelper.isLogin())
		{
			mPtrlvContent.onRefreshComplete();
			return;
		}

		RequestModel model = new RequestModel();
		model.putCtl("u");
		model.put("uid", uid);
		model.putUser();
		model.put("page", mPage);
		// The page is captured here because loadMore changes mPage again before the response comes
		// back.
		final int requestPage = mPage;
		RequestCallBack<String> handler = new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UActModel model = JsonUtil.json2Object(responseInfo.result,
						UActModel.class);
				if (!SDInterfaceUtil.isActModelNull(model))
				{
					mPage = requestPage;
					// When the server sends page info, it replaces requestPage.
					if (model.getPage() != null)
					{
						mPage = model.getPage().getPage();
						mPageTotal = model.getPage().getPage_total();
					}
					SDViewUtil.updateAdapterByList(mListModel,
							model.getItem(), mAdapter, isLoadMore);

				}
			}

			@Override
			public void onFinish()
			{
				// Closes the pull indicator for this request whatever the parsed result was.
				mPtrlvContent.onRefreshComplete();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);

	}

}

/*
 * Shows a paged, pull-to-refresh list of share items for the current user, fetched with ctl
 * "atmelist". Pulling down reloads page 1 and replaces the rows. Pulling up requests the next page
 * and appends it, unless the server's page total says there are no more pages. The refresh
 * listener and the request callback share mCurPage and mTotalPage: the callback overwrites both
 * from the server's page info and rolls mCurPage back when a load-more fails.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.ShareContentAdapter;
import com.taldera.o2o.constant.Constant;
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

public class AtMeActivity extends BaseActivity
{
	@ViewInject(id = R.id.act_at_me_ptrlv_content)
	private PullToRefreshListView mPtrlvContent = null;
	private ShareContentAdapter mAdapter;
	/**
	 * 分享的数据集
	 */
	private List<UActItemModel> mListModel = new ArrayList<UActItemModel>();
	private int mCurPage = 1;
	/**
	 * -1 means no response has reported a total yet, so pull-up is never blocked before the first
	 * success.
	 */
	private int mTotalPage = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_at_me);
		init();
	}

	private void init()
	{
		this.initTitle();
		this.bindDefaultData();
		this.initPullListView();
	}

	private void initTitle()
	{
		this.mTitle.setMiddleTextTop("@我的");
	}

	private void initPullListView()
	{
		mPtrlvContent.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mCurPage = 1;
				requestFollow(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mCurPage++;
				// Example: after page 3 of 3 has loaded, a pull-up makes mCurPage 4, which is
				// greater than 3. No request is sent, so the spinner is stopped here because
				// onFinish will not run.
				if (mCurPage > mTotalPage && mTotalPage != -1)
				{
					SDToast.showToast("没有更多数据了");
					mPtrlvContent.onRefreshComplete();
				} else
				{
					requestFollow(true);
				}
			}
		});
		// Puts the list into its refreshing state on opening, so the first page is requested
		// through the listener.
		mPtrlvContent.setRefreshing();
	}

	private void requestFollow(final boolean isLoadMore)
	{
		RequestModel model = new RequestModel();
		model.putCtl("atmelist");
		model.putUser();
		// The page is read when requestFollow is called, so the listener must set mCurPage first.
		model.put("page", mCurPage);

		RequestCallBack<String> resultCallback = new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				UfollowActModel actModel = JsonUtil.json2Object(arg0.result, UfollowActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel))
				{
					if (actModel.getPage() != null)
					{
						// Server page values replace the local counters, so the next pull-up
						// continues from the page the server says it returned.
						mCurPage = actModel.getPage().getPage();
						mTotalPage = actModel.getPage().getPage_total();
					}

					// A refresh clears the old rows before adding new ones. A load-more keeps them
					// and appends.
					if (!isLoadMore)
					{
						mListModel.clear();
					}
					if (actModel.getItem() != null)
					{
						mListModel.addAll(actModel.getItem());
					} else
					{
						SDToast.showToast("没有更多数据了");
					}

					// ///////更新UI
					mAdapter.updateData(mListModel);
				}
			}

			@Override
			public void onFailure(Exception arg0, String arg1)
			{
				// Undoes the pull-up increment. For example, a failed request for page 2 sets
				// mCurPage back to 1, so the next pull-up asks for page 2 again. A failed refresh
				// leaves mCurPage at 1.
				if (isLoadMore && mCurPage > 1)
				{
					mCurPage--;
				}
				SDToast.showToast("加载失败");
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
				// Runs after both success and failure, so the pull indicator always stops here.
				mPtrlvContent.onRefreshComplete();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, resultCallback);
	}

	private void bindDefaultData()
	{
		mAdapter = new ShareContentAdapter(mListModel, this);
		mPtrlvContent.setAdapter(mAdapter);
	}
}

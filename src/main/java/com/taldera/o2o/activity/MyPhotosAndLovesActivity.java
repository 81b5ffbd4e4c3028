package com.taldera.o2o.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.ShareContentAdapter;
import com.taldera.o2o.constant.Constant;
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

/**
 * A user's photos (extra_act "photolist") or the shares the user likes ("favlist"): ctl=u with
 * that act, the user's id (extra_uid, int) and the page; the title comes in extra_title.
 */
public class MyPhotosAndLovesActivity extends BaseActivity
{
	public static final String EXTRA_UID = "extra_uid";
	public static final String EXTRA_ACT = "extra_act";
	public static final String EXTRA_TITLE = "extra_title";

	@ViewInject(id = R.id.act_my_photos_and_loves_ptrlv_content)
	private PullToRefreshListView mPtrlvContent = null;

	private ShareContentAdapter mAdapter;
	private List<UActItemModel> mListModel = new ArrayList<UActItemModel>();
	private int uid;
	private String mAct;
	private int mPage = 1;
	private int mPageTotal = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_my_photos_and_loves);
		uid = getIntent().getIntExtra(EXTRA_UID, 0);
		mAct = getIntent().getStringExtra(EXTRA_ACT);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		mTitle.setMiddleTextTop(TextUtils.isEmpty(title) ? "相册" : title);
		if (uid == 0 || TextUtils.isEmpty(mAct))
		{
			SDToast.showToast("用户id不能为空");
			finish();
			return;
		}
		mAdapter = new ShareContentAdapter(mListModel, this);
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
		model.putCtl("u");
		model.putAct(mAct);
		model.put("uid", uid);
		model.putUser();
		model.put("page", mPage);
		RequestCallBack<String> handler = new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UActModel actModel = JsonUtil.json2Object(responseInfo.result, UActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel))
				{
					mPage = requestPage;
					if (actModel.getPage() != null)
					{
						mPage = actModel.getPage().getPage();
						mPageTotal = actModel.getPage().getPage_total();
					}
					SDViewUtil.updateAdapterByList(mListModel, actModel.getItem(), mAdapter, isLoadMore, "暂无数据", "没有更多数据了");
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

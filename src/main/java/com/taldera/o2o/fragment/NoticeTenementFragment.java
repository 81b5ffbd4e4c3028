package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.TenementPayActivity;
import com.taldera.o2o.adapter.NoticeListAdapter;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.Notice_indexActListModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Notice_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The property's notices of the user's community (ctl notice, type "tenement"), paged; a tap
 * opens the notice. The list is reloaded when the screen comes back from a notice, so a notice
 * read there shows as read.
 */
public class NoticeTenementFragment extends BaseFragment {

	private PullToRefreshListView mPtrlvContent;
	private final List<Notice_indexActListModel> mListModel = new ArrayList<Notice_indexActListModel>();
	private NoticeListAdapter mAdapter;
	private int mPage = 1;
	private int mPageTotal = -1;

	/** The kind of notice listed: "tenement" (property notices) or "area" (community notices). */
	protected String getNoticeType() {
		return "tenement";
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.act_notice_list);
	}

	@Override
	protected void init() {
		mPtrlvContent = (PullToRefreshListView) getView().findViewById(R.id.act_news_list_ptrlv_content);
		mAdapter = new NoticeListAdapter(mListModel, getActivity());
		mPtrlvContent.setAdapter(mAdapter);
		mPtrlvContent.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				requestData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mPageTotal > 0 && mPage + 1 > mPageTotal) {
					SDToast.showToast("没有更多数据了");
					mPtrlvContent.onRefreshComplete();
				} else {
					mPage++;
					requestData(true);
					mPage--;
				}
			}
		});
		mPtrlvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Notice_indexActListModel model = mAdapter.getItem(position);
				if (model != null) {
					Intent intent = new Intent(getActivity(), TenementPayActivity.class);
					intent.putExtra(TenementPayActivity.EXTRA_PAY_ID, model.getId());
					startActivity(intent);
					setmIsNeedRefreshOnResume(true);
				}
			}
		});
		mPtrlvContent.setRefreshing();
	}

	@Override
	protected void onNeedRefreshOnResume() {
		mPtrlvContent.setRefreshing();
	}

	private void requestData(final boolean isLoadMore) {
		final int requestPage = mPage;
		RequestModel model = new RequestModel();
		model.putCtl("notice");
		model.put("type", getNoticeType());
		model.put("page", mPage);
		model.putUser();
		InterfaceServer.getInstance().requestInterface(model, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Notice_indexActModel actModel = JsonUtil.json2Object(responseInfo.result, Notice_indexActModel.class);
				if (SDInterfaceUtil.isActModelNull(actModel) || getView() == null) {
					return;
				}
				if (actModel.getStatus() != 1) {
					return;
				}
				mPage = requestPage;
				if (actModel.getPage() != null) {
					mPage = actModel.getPage().getPage();
					mPageTotal = actModel.getPage().getPage_total();
				}
				SDViewUtil.updateAdapterByList(mListModel, actModel.getList(), mAdapter, isLoadMore, "暂无通知", "没有更多通知了");
			}

			@Override
			public void onFinish() {
				if (mPtrlvContent != null) {
					mPtrlvContent.onRefreshComplete();
				}
			}
		});
	}
}

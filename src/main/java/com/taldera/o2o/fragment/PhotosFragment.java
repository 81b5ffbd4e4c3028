/*
 * Loads the paged "sharelist" result into a pull-to-refresh multi-column grid. Opening a cell
 * starts ShareDetailActivity with that item's share id. Pulling down sets page to 1, and pulling
 * up increments it, both through requestData. requestData sends cid, tag, is_hot, is_new and page
 * with every request. A successful reply overwrites page and pageTotal from the server, merges the
 * items into the shared mListModel behind mAdapter, and then calls the outer listener. init binds
 * the adapter before initSDMultiColumnListView calls setRefreshing, so the adapter exists before
 * any data arrives.
 */
package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.ShareDetailActivity;
import com.taldera.o2o.adapter.PhotosAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.customview.SDMultiColumnListView;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.SharelistActModel;
import com.taldera.o2o.model.SharelistItemModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集
 */
public class PhotosFragment extends BaseFragment
{
	@ViewInject(id = R.id.frag_photos_smclv_images)
	private SDMultiColumnListView mSmclvImages = null;
	/** 图集列表数据 */
	private List<SharelistItemModel> mListModel = new ArrayList<SharelistItemModel>();
	/** 图集列表适配器 */
	private PhotosAdapter mAdapter = null;
	/** 数据回调接口 */
	private PhotosFragmentListener mListener = null;
	/**
	 * Sent as request filters; nothing in this class assigns cid or tag, so they go out as null
	 * unless set elsewhere.
	 */
	private String cid;
	private String tag;
	private int is_new;
	private int is_hot;
	/**
	 * Stays 0 until the first reply carries page data, and the end-of-list check skips while it is
	 * 0.
	 */
	private int pageTotal;
	private int page;

	public PhotosFragmentListener getmListener()
	{
		return mListener;
	}

	public void setmListener(PhotosFragmentListener mListener)
	{
		this.mListener = mListener;
	}

	public int getIs_hot()
	{
		return is_hot;
	}

	public void setIs_hot(int is_hot)
	{
		this.is_hot = is_hot;
	}

	public int getIs_new()
	{
		return is_new;
	}

	public void setIs_new(int is_new)
	{
		this.is_new = is_new;
	}


	@Override
	protected View onCreateContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_photos);
	}

	@Override
	protected void init()
	{
		bindDefaultData();
		initSDMultiColumnListView();
	}

	/**
	 * 绑定默认数据
	 */
	private void bindDefaultData()
	{
		mAdapter = new PhotosAdapter(mListModel, getActivity());
		mSmclvImages.getRefreshableView().setAdapter(mAdapter);
		mSmclvImages.getRefreshableView().setOnItemClickListener(new PLA_AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row id, cast to int, is used as the adapter index.
				SharelistItemModel model = mAdapter.getItem((int) id);
				if (model != null)
				{
					String shareId = model.getShare_id();
					if (!TextUtils.isEmpty(shareId))
					{
						Intent intent = new Intent();
						intent.setClass(ViperApplication.getApplication(), ShareDetailActivity.class);
						intent.putExtra("extra_share_id", shareId);
						startActivity(intent);
					}else{
						// No activity starts when the item has no share id.
						SDToast.showToast("分享id为空");
					}
				}
			}
		});
	}

	/**
	 * 初始化SDMultiColumnListView
	 */
	private void initSDMultiColumnListView()
	{
		// BOTH enables pull-down refresh and pull-up load-more.
		mSmclvImages.setMode(PullToRefreshBase.Mode.BOTH);
		mSmclvImages.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView)
			{
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView)
			{
				loadMore();
			}
		});
		// This shows the refresh indicator at start-up.
		mSmclvImages.setRefreshing();
	}

	protected void refresh()
	{
		// A refresh always restarts from the first page.
		page = 1;
		requestData(false);
	}

	protected void loadMore()
	{
		page++;
		// With pageTotal 3 and page 3, pulling up makes page 4, which is over 3, so only the toast
		// shows and no request is sent.
		if (page > pageTotal && pageTotal > 0)
		{
			SDToast.showToast("没有更多数据了");
			// The indicator must be closed here because no request, and so no onFinish, will
			// follow.
			mSmclvImages.onRefreshComplete();
		} else
		{
			requestData(true);
		}
	}

	/**
	 * isLoadMore decides whether a failed request rolls the page back and is passed on to the
	 * adapter update and the listener.
	 */
	private void requestData(final boolean isLoadMore)
	{
		RequestModel model = new RequestModel();
		model.putCtl("sharelist");
		model.put("cid", cid);
		model.put("tag", tag);
		model.put("is_hot", is_hot);
		model.put("is_new", is_new);
		model.put("page", page);

		RequestCallBack<String> handler = new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onFailure(Exception error,String msg)
			{
				if (isLoadMore)
				{
					// The failed page is undone, so the next pull-up asks for the same page again.
					page--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> objectResponseInfo) {
				SharelistActModel actModel = JsonUtil.json2Object(objectResponseInfo.result, SharelistActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel)) {
					if (actModel.getStatus() == 1) {
						// Without page info the local counters keep their current values.
						if (actModel.getPage() != null) {
							page = actModel.getPage().getPage();
							pageTotal = actModel.getPage().getPage_total();
						}
						// isLoadMore tells the update whether this reply is an appended page.
						SDViewUtil.updateAdapterByList(mListModel, actModel.getItem(), mAdapter, isLoadMore, null, "没有更多数据了");
						// 回调
						if (mListener != null) {
							// The listener is told only when the status is 1.
							mListener.onSuccess(actModel, isLoadMore);
						}
					}
				}
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();

				// Ends the pull indicator started by the gesture or by setRefreshing.
				mSmclvImages.onRefreshComplete();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);
	}

	public interface PhotosFragmentListener
	{
		public void onSuccess(SharelistActModel actModel, boolean isLoadMore);
	}
}

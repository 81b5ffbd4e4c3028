package com.taldera.o2o.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDToast;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;

import java.util.List;

/**
 * Loads a paged list reply (page + item) into a pull-to-refresh list: pull down reloads page 1,
 * pull up asks the next page while there is one; the empty text shows when nothing is listed.
 * Subclasses say what to ask (ctl, act, parameters) and how to read the reply.
 */
public abstract class PageListLoader<T> {

	private final PullToRefreshListView mPtrlv;
	private final TextView mTvEmpty;
	private final SDBaseAdapter<T> mAdapter;
	private final List<T> mList;
	private int mPage = 1;
	private int mPageTotal = 0;

	public PageListLoader(PullToRefreshListView ptrlv, TextView tvEmpty, SDBaseAdapter<T> adapter, List<T> list) {
		mPtrlv = ptrlv;
		mTvEmpty = tvEmpty;
		mAdapter = adapter;
		mList = list;
		mPtrlv.getRefreshableView().setAdapter(adapter);
		mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(true);
			}
		});
	}

	/** Puts ctl, act and the screen's parameters; the page number is added by the loader. */
	protected abstract void putParams(RequestModel model);

	/** Parses the reply into its act model (null when it cannot be read). */
	protected abstract BaseActModel parse(String json);

	protected abstract List<T> itemsOf(BaseActModel model);

	protected abstract PageModel pageOf(BaseActModel model);

	/** false reloads the first page; true adds the next page, or says there is none. */
	public void load(final boolean isLoadMore) {
		if (isLoadMore && mPage + 1 > mPageTotal) {
			SDToast.showToast("没有更多数据了");
			mPtrlv.onRefreshComplete();
			return;
		}
		final int page = isLoadMore ? mPage + 1 : 1;
		RequestModel model = new RequestModel();
		putParams(model);
		model.put("page", page);
		InterfaceServer.getInstance().requestInterface(model, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActModel actModel = parse(responseInfo.result);
				if (SDInterfaceUtil.isActModelNull(actModel) || actModel.getStatus() != 1) {
					return;
				}
				mPage = page;
				PageModel pageModel = pageOf(actModel);
				mPageTotal = pageModel == null ? page : pageModel.getPage_total();
				if (!isLoadMore) {
					mList.clear();
				}
				List<T> items = itemsOf(actModel);
				if (items != null) {
					mList.addAll(items);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				mPtrlv.onRefreshComplete();
				mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** Takes a row out of the list shown (after the server removed it). */
	public void remove(T item) {
		mList.remove(item);
		mAdapter.notifyDataSetChanged();
		mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}

/*
 * Shows the users that a given user follows, as a pull-to-refresh list fed page by page from the
 * followlist interface. A pull-down resets to page 1 and replaces mListModel, while a pull-up
 * requests the next page and appends its items. The current and total page counters are shared by
 * the listener and each request callback, and the server's page data overwrites them. A load-more
 * that brings back nothing moves the counter back.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.FollowersAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.FollowlistActItemModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.FollowlistActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FollowersActivity extends BaseActivity{

	public static final String EXTRA_UID = "EXTRA_UID";
	@ViewInject(id = R.id.act_followers_ptrlv_content)
	private PullToRefreshListView mLvList = null;
	@ViewInject(id = R.id.act_followers_iv_empty)
	private ImageView mIvEmpty = null;
	
	private List<FollowlistActItemModel> mListModel = new ArrayList<>();
	private FollowersAdapter mAdapter = null;
	
	private int mCurPage = 1;
	private int mTotalPage = -1;
	
	private String uid = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_followers);
		init();
	}
	
	private void init()
	{
		getIntentData();
		initTitle();
		bindDefaultLvData();
		initPullRefreshLv();
	}
	
	private void getIntentData()
	{
		Intent intent = getIntent();
		// Without this extra, uid stays null and is sent as such in every request.
		if(intent.hasExtra(EXTRA_UID))
		{
			uid = intent.getStringExtra(EXTRA_UID);
		}
		
	}
	
	
	private void initTitle()
	{
		mTitle.setMiddleTextTop("关注的人");
	}
	
	private void bindDefaultLvData()
	{
		// The adapter gets no select-mode flag here, unlike the fans screen.
		mAdapter = new FollowersAdapter(mListModel, mActivity);
		mLvList.setAdapter(mAdapter);
	}
	
	private void initPullRefreshLv()
	{
		mLvList.setMode(PullToRefreshBase.Mode.BOTH);
		mLvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurPage = 1;
				requestData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurPage++;
				// With mTotalPage still at -1 before any page data arrives, or with page 3 of 3
				// shown, the raised page number exceeds the total, so no request is sent and the
				// refresh is just closed.
				if (mCurPage > mTotalPage) {
					SDToast.showToast("没有更多数据了");
					mLvList.onRefreshComplete();
				} else {
					requestData(true);
				}
			}
		});

		// Putting the list into its refreshing state fires the listener above, which loads page 1.
		mLvList.setRefreshing();
	}
	
	private void requestData(final boolean isLoadMore) {

		RequestModel model = new RequestModel();
		model.putCtl("followlist");
		model.put("uid", uid);
		model.putUser();
		model.put("page", mCurPage);

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			// Set when the response holds page data or items; onFinish uses it to decide whether
			// the page step stands.
			private boolean mPageConfirmed = false;

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				FollowlistActModel model = JsonUtil.json2Object(responseInfo.result, FollowlistActModel.class);

				if (!SDInterfaceUtil.isActModelNull(model)) {
					if (model.getPage() != null) {
						mPageConfirmed = true;
						// Later pull-ups count from the server's page and total instead of the
						// local guess.
						mCurPage = model.getPage().getPage();
						mTotalPage = model.getPage().getPage_total();
					}
					if (model.getItem() != null) {
						mPageConfirmed = true;
						if (!isLoadMore) {
							mListModel.clear();
						}

						mListModel.addAll(model.getItem());

						mAdapter.updateData(mListModel);
					} else {

						// An empty first page empties the list and the adapter, and an empty later
						// page leaves the shown items alone.
						if (!isLoadMore) {
							mListModel.clear();
							SDToast.showToast("未找到数据");
							mAdapter.updateData(null);
						} else {
							SDToast.showToast("未找到更多数据");
						}
					}

				}
			}

			@Override
			public void onFinish() {
				// A load-more with no confirmed page restores the previous number, so 3 goes back
				// to 2 and the next pull-up retries page 3.
				if (isLoadMore && !mPageConfirmed) {
					mCurPage--;
				}
				mLvList.onRefreshComplete();
				SDViewUtil.toggleEmptyMsgByList(mListModel, mIvEmpty);
			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);
	}
}

/*
 * Shows a paged, pull-to-refresh list of repair reports loaded from the "repair" interface, with a
 * delete mode that swaps the title bar and bottom button. onCreate wires the views and binds the
 * adapter to the shared mListModel, then starts the first load. A pull-down resets to page 1, a
 * pull-up advances mCurPage, and each response overwrites mCurPage and mTotalPage with the
 * server's page info. A delete sends the adapter's selected ids and, on status 1, leaves delete
 * mode and reloads page 1. Login and comment events mark the list to reload when the activity
 * resumes.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.TenementRepairsAdapter;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.TenementRepairsListModel;
import com.taldera.o2o.model.TenementRepairsModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.sunday.eventbus.SDBaseEvent;

import java.util.ArrayList;
import java.util.List;

public class TenementRepairsListActivity extends CommonBaseActivity {

	/** 正常界面 */
	private View title_normal;
	/** 删除界面 */
	private View title_delete;
	/** 退出编辑 */
	private TextView title_right_tv;
	/** 编辑 */
	private ImageView title_right_img;
	/** 全选按钮 */
	private CheckBox title_cb;
	/** 监听器 */
	private MyCheckedChangeListener mListener = new MyCheckedChangeListener(true);
	/** 新增报修 */
	private Button btn;
	/** 删除 */
	private Button delete;

	private PullToRefreshListView lv;

	private TenementRepairsAdapter mAdapter;

	/**
	 * The same instance is handed to the adapter and to SDViewUtil.updateAdapterByList, so it is
	 * shared state and is never reassigned.
	 */
	private List<TenementRepairsModel> mListModel = new ArrayList<TenementRepairsModel>();
	/** 当前页 */
	private int mCurPage = 1;
	/** 总页数 如果有获取为非-1 */
	private int mTotalPage = -1;

	/**
	 * Order matters: iniView finds lv before bindDefaultData sets its adapter, and
	 * initPullToRefreshListView runs last because its setRefreshing starts a load that needs
	 * mAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenement_repairs_list);
		initTitle("报修记录");
		iniView();
		bindDefaultData();
		initPullToRefreshListView();
	}

	private void iniView() {
		btn = (Button) findViewById(R.id.tenement_repairs_list_btn);
		btn.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.tenement_repairs_list_ptrlv);
		delete = (Button) findViewById(R.id.tenement_repairs_list_btn_delete);
		title_normal = findViewById(R.id.common_title_bar);
		title_delete = findViewById(R.id.list_title);
		title_right_tv = (TextView) findViewById(R.id.list_title_right_tv);
		title_right_img = (ImageView) findViewById(R.id.common_title_right_img);
		// The edit icon is the only way into delete mode, so it is made visible here.
		title_right_img.setVisibility(View.VISIBLE);
		title_cb = (CheckBox) findViewById(R.id.list_title_left_cb);
		delete.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		title_cb.setOnCheckedChangeListener(mListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Enter delete mode by flagging the adapter, resetting its selection, and showing the
		// delete title bar and delete button instead of the normal ones.
		case R.id.common_title_right_img:
			mAdapter.setDelete(true);
			mAdapter.setSelected(false);
			title_normal.setVisibility(View.GONE);
			title_delete.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			break;
		// Exactly reverses the delete-mode switch; the delete success callback repeats these same
		// steps, so the two must be changed together.
		case R.id.list_title_right_tv:
			mAdapter.setDelete(false);
			mAdapter.setSelected(false);
			title_normal.setVisibility(View.VISIBLE);
			title_delete.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
			break;
		case R.id.tenement_repairs_list_btn:
			Intent intent = new Intent();
			intent.setClass(this, TenementRepairsActivity.class);
			startActivity(intent);
			break;
		case R.id.tenement_repairs_list_btn_delete:
			// TextUtils.isEmpty covers both null and an empty string, so no delete request goes
			// out when nothing is selected.
			if (!TextUtils.isEmpty(mAdapter.getSelectedId())) {
				requestCommentsForDelete();
			} else {
				SDToast.showToast("请选择需要删除的记录");
			}

			break;

		default:
			break;
		}
	}

	private void bindDefaultData() {
		mAdapter = new TenementRepairsAdapter(mListModel, this);
		lv.setAdapter(mAdapter);
		// A tap on a report outside delete mode opens it for editing.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TenementRepairsModel model = mAdapter.getItem(position);
				if (!mAdapter.isDelete() && model != null) {
					Intent intent = new Intent(TenementRepairsListActivity.this, TenementRepairsActivity.class);
					intent.putExtra(TenementRepairsActivity.IS_EDIT, true);
					intent.putExtra(TenementRepairsActivity.MODEL, model);
					startActivity(intent);
				}
			}
		});
	}

	private void initPullToRefreshListView() {
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurPage = 1;
				requestComments(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mCurPage is raised before the check: with mCurPage 2 and mTotalPage 3 it becomes
				// 3, which is not above 3, so page 3 is requested. While mTotalPage is still -1
				// the check never stops a request.
				mCurPage++;
				if (mCurPage > mTotalPage && mTotalPage > 0) {
					SDToast.showToast("没有更多内容");
					lv.onRefreshComplete();
				} else {
					requestComments(true);
				}
			}
		});
		// Starts the first load through the refresh listener's pull-down path.
		lv.setRefreshing();
	}

	/**
	 * 请求报修记录列表
	 * 
	 * @param isLoadMore 是否为加载更多
	 */
	protected void requestComments(final boolean isLoadMore) {
		RequestModel model = new RequestModel();
		model.setmIsNeedCheckLoginState(false);
		model.putCtl("repair");
		model.put("page", mCurPage);
		model.putUser();

		RequestCallBack callBack = new RequestCallBack<String>() {

			// Each request gets its own callback, so this flag belongs to one request only;
			// onFinish reads it to decide whether to roll back the page.
			private boolean isSuccess = false;

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isSuccess = true;
				TenementRepairsListModel model = JsonUtil.json2Object(responseInfo.result, TenementRepairsListModel.class);
				if (!SDInterfaceUtil.isActModelNull(model)) {
					if (model.getPage() != null) {
						if (isLoadMore) {
							// Only on a load-more whose response reports a page beyond the local
							// mCurPage.
							if (mCurPage < model.getPage().getPage()) {
								mAdapter.setActivityTitle(false);
							}

						}
						// The server's page numbers replace the local counters; from here on
						// mTotalPage no longer holds -1.
						mCurPage = model.getPage().getPage();
						mTotalPage = model.getPage().getPage_total();
					}
					SDViewUtil.updateAdapterByList(mListModel, model.getList(), mAdapter, isLoadMore, "未找到记录", "没有更多记录了");
				}
			}

			@Override
			public void onFinish() {
				// A failed load-more undoes the earlier increment, so a failure while loading page
				// 2 puts mCurPage back to 1 and the next pull-up asks for page 2 again. The
				// mCurPage > 1 guard keeps it from going below 1.
				if (isLoadMore && !isSuccess && mCurPage > 1) {
					mCurPage--;
				}
				SDDialogManager.dismissProgressDialog();
				// Runs after success and failure alike, so the refresh indicator is always
				// stopped.
				lv.onRefreshComplete();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, callBack);
	}

	/**
	 * 请求删除选中的报修记录
	 */
	protected void requestCommentsForDelete() {
		RequestModel model = new RequestModel();
		model.setmIsNeedCheckLoginState(false);
		model.putCtl("repair");
		model.putAct("del");
		model.put("id", mAdapter.getSelectedId());
		model.putUser();

		RequestCallBack callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActModel model = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(model)) {
					// Only status 1 changes the screen; any other status leaves delete mode and
					// the selection as they were.
					if (model.getStatus() == 1) {
						mAdapter.setDelete(false);
						mAdapter.setSelected(false);
						title_normal.setVisibility(View.VISIBLE);
						title_delete.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
						delete.setVisibility(View.GONE);
						// Reload from the first page so the list no longer shows the removed
						// reports.
						mCurPage = 1;
						requestComments(false);

					}

				}
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, callBack);
	}

	@Override
	protected void onNeedRefreshOnResume() {
		// Reloads through the pull-down path before the parent class handles the resume refresh.
		lv.setRefreshing();
		super.onNeedRefreshOnResume();
	}

	@Override
	public void onEventMainThread(SDBaseEvent event) {
		super.onEventMainThread(event);
		switch (EnumEventTag.valueOf(event.getTagInt())) {
		// Both events only set the flag; the reload itself happens later in onNeedRefreshOnResume.
		case LOGIN_NORMAL_SUCCESS:
			setmIsNeedRefreshOnResume(true);
			break;
		case COMMENT_SUCCESS:
			setmIsNeedRefreshOnResume(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the select-all box without passing the change to the adapter when needChange is false.
	 * The flag is set back to true afterwards because Android fires no callback when the box
	 * already has that value, and the listener would otherwise stay muted.
	 */
	public void setTitleStatus(boolean checked, boolean needChange) {
		mListener.setNeedChange(needChange);
		title_cb.setChecked(checked);
		mListener.setNeedChange(true);
	}

	/** 自定义监听 checkbox选中状态 全选 取消全选 全选后如需判断 */
	class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Tells whether the next check change should be applied to every row in the adapter.
		 */
		private boolean change;

		public boolean isNeedChange() {
			return change;
		}

		public void setNeedChange(boolean change) {
			this.change = change;
		}

		public MyCheckedChangeListener(boolean change) {
			this.change = change;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (change) {
				mAdapter.setSelected(isChecked);
			}
			// Resetting after each callback means a suppression covers only one event.
			setNeedChange(true);

		}
	}

}

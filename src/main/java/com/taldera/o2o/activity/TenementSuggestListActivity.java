/*
 * Shows a paged, pull-to-refresh list of feedback records loaded from the "complain_praise"
 * interface. It also has praise and complaint buttons that open a form, and a delete mode.
 * Pull-down resets to page 1 and replaces the list, while pull-up asks for the next page until the
 * server's total is reached. In delete mode the title bar and bottom bar are swapped and the
 * adapter holds the selection. A delete sends the adapter's selected id, and on success it leaves
 * delete mode and reloads page 1. Login and comment events mark the list to reload on resume.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.TenementSuggestAdapter;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.TenementSuggestListModel;
import com.taldera.o2o.model.TenementSuggestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.sunday.eventbus.SDBaseEvent;

import java.util.ArrayList;
import java.util.List;

public class TenementSuggestListActivity extends CommonBaseActivity{
	
	private Button praice;
	private Button complain;
	private PullToRefreshListView lv;
	private TenementSuggestAdapter mAdapter;
	private List<TenementSuggestModel> mListModel = new ArrayList<TenementSuggestModel>();

	/**
	 * Page last requested or confirmed by the server, starting at 1; it is set back to 1 on
	 * pull-down and after a delete.
	 */
	private int mCurPage = 1;
	/**
	 * -1 means the total is not yet known, so the end-of-list check in pull-up only applies once
	 * the server has returned a positive total.
	 */
	private int mTotalPage = -1;
	private LinearLayout ll_delete;
	private LinearLayout ll_suggest;
	private Button delete;
	private View title_normal;
	private View title_delete;
	private ImageView title_right_img;
	private TextView title_right_tv;
	private CheckBox title_cb;
	/**
	 * Starts with change set to true, so user taps on the checkbox select or deselect all rows in
	 * the adapter.
	 */
	private MyCheckedChangeListener mListener = new MyCheckedChangeListener(true);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tenement_suggest_list);
		
		initTitle("反馈记录");
		
		// Views must be found before bindDefaultData sets the adapter on lv. The pull-to-refresh
		// setup comes last because its setRefreshing starts the first load, which uses mAdapter.
		iniView();
		
		bindDefaultData();
		
		initPullToRefreshListView();
	}

	private void iniView() {
		praice = (Button) findViewById(R.id.tenement_suggest_list_praise);
		praice.setOnClickListener(this);
		complain = (Button) findViewById(R.id.tenement_suggest_list_complain);
		complain.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.tenement_suggest_list_ptrlv);
		ll_delete = (LinearLayout) findViewById(R.id.tenement_suggest_list_delete_ll);
		ll_suggest = (LinearLayout) findViewById(R.id.tenement_suggest_list_suggest_ll);
		delete = (Button) findViewById(R.id.tenement_suggest_list_delete);
		title_normal = findViewById(R.id.common_title_bar);
		title_delete = findViewById(R.id.list_title);
		title_right_tv = (TextView) findViewById(R.id.list_title_right_tv);
		title_right_img = (ImageView) findViewById(R.id.common_title_right_img);
		title_right_img.setVisibility(View.VISIBLE);
		title_cb = (CheckBox) findViewById(R.id.list_title_left_cb);
		
		delete.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		title_cb.setOnCheckedChangeListener(mListener);
	}

	@Override
	public void onClick(View v) {
		// The intent is built for every click but only started by the praise and complaint
		// buttons, with IS_PRAISE telling the form which kind to open.
		Intent intent = new Intent(this,TenementSuggestActivity.class);
		switch (v.getId()) {
		case R.id.tenement_suggest_list_praise:
			intent.putExtra("IS_PRAISE", true);
			startActivity(intent);
			break;
		case R.id.tenement_suggest_list_complain:
			intent.putExtra("IS_PRAISE", false);
			startActivity(intent);
			break;
		// Enters delete mode: the adapter is switched to delete display and any old selection is
		// cleared, then the title bar and bottom bar are swapped.
		case R.id.common_title_right_img:
			mAdapter.setDelete(true);
			mAdapter.setSelected(false);
			title_normal.setVisibility(View.GONE);
			title_delete.setVisibility(View.VISIBLE);
			ll_suggest.setVisibility(View.GONE);
			ll_delete.setVisibility(View.VISIBLE);
			break;
		// Leaves delete mode by undoing each step of the branch above, also clearing the
		// selection.
		case R.id.list_title_right_tv:
			mAdapter.setDelete(false);
			mAdapter.setSelected(false);
			title_normal.setVisibility(View.VISIBLE);
			title_delete.setVisibility(View.GONE);
			ll_suggest.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.GONE);
			break;
		case R.id.tenement_suggest_list_delete:
			// An empty or null selected id means no row is chosen, so no request is sent and a
			// prompt is shown instead.
			if(!TextUtils.isEmpty(mAdapter.getSelectedId())){
				requestCommentsForDelete();
			}else {
				SDToast.showToast("请选择需要删除的记录");
			}
			break;
		default:
			break;
		}
	}
	
	private void bindDefaultData() {
		mAdapter = new TenementSuggestAdapter(mListModel, this);
		lv.setAdapter(mAdapter);
	}
	
	private void initPullToRefreshListView() {
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurPage = 1;
				requestComments(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with mTotalPage 3 and mCurPage 3, the count becomes 4, which is greater
				// than 3. A toast is then shown and the refresh ends without a request. While
				// mTotalPage is still -1, a request is always made.
				mCurPage++;
				if (mCurPage > mTotalPage && mTotalPage > 0) {
					SDToast.showToast("没有更多内容");
					lv.onRefreshComplete();
				} else {
					requestComments(true);
				}
			}
		});
		lv.setRefreshing();
	}
	
	protected void requestComments(final boolean isLoadMore) {
		RequestModel model = new RequestModel();
		model.setmIsNeedCheckLoginState(false);
		model.putCtl("complain_praise");
		model.put("page", mCurPage);
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				TenementSuggestListModel listModel = JsonUtil.json2Object(responseInfo.result, TenementSuggestListModel.class);
				if (!SDInterfaceUtil.isActModelNull(listModel)) {
					if (listModel.getPage() != null) {
						// setActivityTitle(false) is called only on load-more when the page number
						// the server reports is greater than the local mCurPage.
						if (isLoadMore && mCurPage < listModel.getPage().getPage()) {
							mAdapter.setActivityTitle(false);
						}
						// The server's page numbers overwrite the local counters, so the next
						// pull-up continues from what was actually returned.
						mCurPage = listModel.getPage().getPage();
						mTotalPage = listModel.getPage().getPage_total();
					}
					// isLoadMore decides whether the fetched list is appended or replaces
					// mListModel. The two strings are the messages handed over for no records and
					// for no more records.
					SDViewUtil.updateAdapterByList(mListModel,
							listModel.getList(), mAdapter, isLoadMore, "未找到记录",
							"没有更多记录了");
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {
				// Undoes the pull-up increment so the same page is retried next time. For example,
				// if page 2 fails, the count goes back to 1. The guard keeps it from going below
				// 1.
				if (isLoadMore && mCurPage > 1) {
					mCurPage--;
				}
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, closing the progress dialog and ending the pull
				// animation.
				SDDialogManager.dismissProgressDialog();
				lv.onRefreshComplete();
			}

		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
	
	protected void requestCommentsForDelete() {
		RequestModel model = new RequestModel();
		model.setmIsNeedCheckLoginState(false);
		model.putCtl("complain_praise");
		model.putAct("del");
		// Sends the adapter's current selection, which onClick has already checked is not empty.
		model.put("id",mAdapter.getSelectedId());
		model.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActModel actModel = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
				// Only status 1 counts as a successful delete. Otherwise the screen stays in
				// delete mode with its selection as it was.
				if (!SDInterfaceUtil.isActModelNull(actModel) && actModel.getStatus() == 1) {
					mAdapter.setDelete(false);
					mAdapter.setSelected(false);
					title_normal.setVisibility(View.VISIBLE);
					title_delete.setVisibility(View.GONE);
					ll_delete.setVisibility(View.GONE);
					ll_suggest.setVisibility(View.VISIBLE);
					// Restores the normal title and bottom bar, then reloads from page 1 with
					// isLoadMore false so the list is replaced and the deleted record drops out.
					mCurPage = 1;
					requestComments(false);
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}

		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
	
	@Override
	protected void onNeedRefreshOnResume() {
		// Reloads the list through the pull-to-refresh control when a refresh was flagged while
		// the activity was in the background.
		lv.setRefreshing();
		super.onNeedRefreshOnResume();
	}

	@Override
	public void onEventMainThread(SDBaseEvent event) {
		super.onEventMainThread(event);
		// Both login success and comment success only set a flag here, so the reload happens on
		// the next resume rather than at once.
		switch (EnumEventTag.valueOf(event.getTagInt())) {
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
	
	// Sets the "select all" checkbox; when isNeedChange is false the adapter selection is left untouched
	public void setTitleStatus(boolean status,boolean isNeedChange) {
		// Suppresses the listener so the checkbox can show a state without changing the adapter's
		// selection. The flag is restored afterwards, because CompoundButton calls the listener
		// only when the checked state actually changes.
		mListener.setNeedChange(isNeedChange);
		title_cb.setChecked(status);
		mListener.setNeedChange(true);
	}
	
	/**
	 * Forwards checkbox changes to the adapter as select-all or deselect-all, unless the change
	 * flag has been cleared for one update.
	 */
	class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		private boolean change = true;
		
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
			if(change){
				mAdapter.setSelected(isChecked);
			}
			// Resetting the flag after each callback makes a suppression last for only one change.
			setNeedChange(true);
		}
	}
	
}

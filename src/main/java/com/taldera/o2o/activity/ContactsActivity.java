/*
 * Shows a pull-to-refresh list of common phone numbers loaded from the server and filtered live by
 * a search box. onCreate registers the search watcher, sets up pull-to-refresh, then gives the
 * adapter mListFilterModel as its data. Each response replaces mListModel, and filterData rebuilds
 * mListFilterModel from it using the current search text. The empty-state image is then set from
 * the full list.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.customview.ClearEditText;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.ContactsListAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.ContactsItemModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Contacts_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用电话
 */
public class ContactsActivity extends BaseActivity {
	/**
	 * These views are bound from the layout ids named in each annotation.
	 */
	@ViewInject(id = R.id.act_contacts_list_lv)
	private PullToRefreshListView lv;
	@ViewInject(id = R.id.act_contacts_list_et)
	private ClearEditText et;
	@ViewInject(id = R.id.contacts_empty_iv)
	private ImageView iv;

	/**
	 * Holds every entry from the last successful response; a refresh assigns a new list here
	 * rather than clearing this one.
	 */
	private List<ContactsItemModel> mListModel = new ArrayList<ContactsItemModel>();
	/**
	 * The adapter is built on this same instance, so filterData clears and refills it in place
	 * instead of assigning a new list.
	 */
	private List<ContactsItemModel> mListFilterModel = new ArrayList<ContactsItemModel>();// 查询缓存
	private ContactsListAdapter mAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setmTitleType(Constant.TitleType.TITLE);
		this.setContentView(R.layout.act_contacts_list);
		mTitle.setMiddleTextTop("常用电话");
		registeEtSearchListener();
		initPullToRefreshListView();

		mAdapter = new ContactsListAdapter(mListFilterModel, this);
		lv.setAdapter(mAdapter);
	}

	/**
	 * 查询框监听事件
	 */
	private void registeEtSearchListener() {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				filterData(s.toString());
			}
		});
	}

	/**
	 * Empty text copies every entry; otherwise an entry is kept when its name contains the text as
	 * a case-sensitive substring, so "ab" keeps "Cabin" but not "AB".
	 */
	protected void filterData(String filterStr) {
		List<ContactsItemModel> listContainer = mListFilterModel;
		if (listContainer != null) {
			listContainer.clear();
			if (TextUtils.isEmpty(filterStr)) {
				if (mListModel != null) {
					listContainer.addAll(mListModel);
				}
			} else if (mListModel != null) {
				for (ContactsItemModel cm : mListModel) {
					if (cm.getName().contains(filterStr)) {
						listContainer.add(cm);
					}
				}
			}
		}
		// The adapter is refreshed even when the container is null.
		mAdapter.updateData(listContainer);
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initPullToRefreshListView() {
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		// Starts a refresh as soon as the screen opens, so the first load goes through the same
		// listener as a manual pull.
		lv.setRefreshing();
	}

	protected void requestData() {
		RequestModel model = new RequestModel();
		// Asks the "phonebook" controller and adds the current user's fields to the request.
		model.putCtl("phonebook");
		model.putUser();
		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				Contacts_indexActModel actModel = JsonUtil.json2Object(responseInfo.result, Contacts_indexActModel.class);
				// A null model returns early, leaving the title, the full list and the filtered
				// list as they were.
				if (SDInterfaceUtil.isActModelNull(actModel)) {
					return;
				} else {
					if (!TextUtils.isEmpty(actModel.getPage_title())) {
						mTitle.setMiddleTextTop(actModel.getPage_title());
					} else {
						mTitle.setMiddleTextTop("常用电话");
					}
				}
				// Replaces the source list, so later filtering runs over the new data. The current
				// search text is applied again here.
				mListModel = actModel.getList();
				filterData(et.getText().toString());
			}

			@Override
			public void onFailure(final Exception error, final String msg) {

			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
				lv.onRefreshComplete();
				// The empty image follows the full list, not the filtered one, so a search with no
				// matches does not show it.
				SDViewUtil.toggleEmptyMsgByList(mListModel, iv);
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
}

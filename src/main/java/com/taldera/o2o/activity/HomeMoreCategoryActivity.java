/*
 * Shows a grid of extra home-page category entries passed in through the intent as a serializable
 * list. Tapping an entry turns its type and data into an intent for the matching screen and starts
 * it. The list must be read from the intent before the adapter is built on it.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.HomeIndexItemAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.model.IndexActIndexsModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页更多分类
 */
public class HomeMoreCategoryActivity extends BaseActivity  {
	
	public static final String EXTRA_INITACTCITYLISTMODEL = "extra_initactcitylistmodel";

	@ViewInject(id = R.id.act_home_more_category_gv_cates)
	private GridView mGvCates = null;
	
	private HomeIndexItemAdapter mAdapter = null;

	private List<IndexActIndexsModel> mListModel = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_home_more_category);
		init();
	}
	private void init() {
		// Must run before bindData, because the adapter is built on whatever mListModel holds.
		// Swapping in the intent's list later would leave the grid on the old empty list.
		initIntentData();
		initTitle();
		bindData();
	}
	private void bindData() {
		mAdapter = new HomeIndexItemAdapter(mListModel, this, null);
		mGvCates.setAdapter(mAdapter);
		
		mGvCates.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IndexActIndexsModel model = mAdapter.getItem((int)id);
				clickIndex(model);
			}
		});
		
		
	}
	protected void clickIndex(IndexActIndexsModel model)
	{
		if (model != null) {
			// The clicked entry's type and data pick the target screen; when no intent comes back,
			// nothing opens.
			Intent intent = Index_indexActModel.createIntentByType(model.getType(), model.getData(), true);
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
	private void initIntentData() {
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		List<IndexActIndexsModel> listModel = (List<IndexActIndexsModel>) intent.getSerializableExtra(EXTRA_INITACTCITYLISTMODEL);
		// Without the extra, the grid keeps its initial empty list.
		if (listModel != null) {
			mListModel = listModel;
		}
	}

	private void initTitle() {
		mTitle.setMiddleTextTop("更多");
	}
}

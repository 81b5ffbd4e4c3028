package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.BindAreaAdapter;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.BindAreaListModel;
import com.taldera.o2o.model.BindAreaModel;
import com.sunday.eventbus.SDBaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房屋：已绑定房屋列表 (ctl=user act=load_user_area). Tapping a row makes it the default house
 * (BindAreaAdapter), "edit" opens BindAreaActivity, the button binds a new one. Started for result
 * (10002) by the main screen's fragments; RESULT_OK tells it to load the index data again.
 */
public class BindAreaListActivity extends CommonBaseActivity {

	private ListView mLv;
	private View mEmpty;
	private BindAreaAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bind_area_list);
		initTitle(getString(R.string.start_my_houses));
		mLv = (ListView) findViewById(R.id.act_bind_area_list_lv);
		mEmpty = findViewById(R.id.act_bind_area_list_empty);
		mAdapter = new BindAreaAdapter(new ArrayList<BindAreaModel>(), this);
		mLv.setAdapter(mAdapter);
		findViewById(R.id.act_bind_area_list_add).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestList();
	}

	private void requestList() {
		CommonHttpUtil.getInstance().getBindAreaList(new CommonHttpUtil.OnCommonHttpDataListener<BindAreaListModel>() {
			@Override
			public void onSuccess(BindAreaListModel model) {
				List<BindAreaModel> list = model == null ? null : model.getList();
				mAdapter.updateData(list);
				mEmpty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure() {
				SDToast.showToast(getString(R.string.network_error));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_bind_area_list_add) {
			startActivity(new Intent(this, BindAreaActivity.class));
		}
	}

	@Override
	public void onEventMainThread(SDBaseEvent event) {
		super.onEventMainThread(event);
		if (event.getTagInt() == EnumEventTag.AREA_LIST_CHANGE.ordinal() && !isFinishing()) {
			requestList();
		}
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}

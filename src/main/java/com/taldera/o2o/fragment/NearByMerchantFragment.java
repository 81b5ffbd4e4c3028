package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.HomeRecommendSupplierAdapter;
import com.taldera.o2o.model.StoreModel;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Stores_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores near the user (ctl=stores), nearest first, a page at a time.
 */
public class NearByMerchantFragment extends BaseFragment {

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<StoreModel> mListModel = new ArrayList<StoreModel>();

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_my_list);
	}

	@Override
	protected void init() {
		new PageListLoader<StoreModel>(mPtrlvContent, mTvEmpty, new HomeRecommendSupplierAdapter(mListModel, getActivity()), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("stores");
				model.putAct("index");
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Stores_indexActModel.class);
			}

			@Override
			protected List<StoreModel> itemsOf(BaseActModel model) {
				return ((Stores_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return ((Stores_indexActModel) model).getPage();
			}
		}.load(false);
	}
}

package com.taldera.o2o.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.HomeRecommendSupplierAdapter;
import com.taldera.o2o.adapter.TuanListAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.model.GoodsModel;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.StoreModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Goods_indexActModel;
import com.taldera.o2o.model.act.Stores_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Search by keyword: goods (ctl=goods), or stores (ctl=stores) when extra_search_type is 3, as the
 * store list asks. A row opens the goods page or the store page.
 */
public class HomeSearchActivity extends BaseActivity {

	public static final String EXTRA_SEARCH_TYPE = "extra_search_type";
	private static final int SEARCH_TYPE_STORE = 3;

	@ViewInject(id = R.id.act_home_search_et_keyword)
	private EditText mEtKeyword;
	@ViewInject(id = R.id.act_home_search_btn_search)
	private Button mBtnSearch;
	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private PageListLoader<?> mLoader;
	private String mKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_home_search);
		boolean store = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, 0) == SEARCH_TYPE_STORE;
		mTitle.setMiddleTextTop(store ? "搜索商家" : "搜索商品");
		mLoader = store ? storeLoader() : goodsLoader();
		mBtnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_home_search_btn_search) {
			clickSearch();
		}
	}

	private void clickSearch() {
		String keyword = mEtKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			SDToast.showToast("请输入关键字");
			return;
		}
		mKeyword = keyword;
		mLoader.load(false);
	}

	private PageListLoader<GoodsModel> goodsLoader() {
		List<GoodsModel> list = new ArrayList<GoodsModel>();
		return new PageListLoader<GoodsModel>(mPtrlvContent, mTvEmpty,
				new TuanListAdapter(list, TuanListAdapter.EnumGoodsType.GOODS, this), list) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("goods");
				model.putAct("index");
				model.put("keyword", mKeyword);
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Goods_indexActModel.class);
			}

			@Override
			protected List<GoodsModel> itemsOf(BaseActModel model) {
				return ((Goods_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return ((Goods_indexActModel) model).getPage();
			}
		};
	}

	private PageListLoader<StoreModel> storeLoader() {
		List<StoreModel> list = new ArrayList<StoreModel>();
		return new PageListLoader<StoreModel>(mPtrlvContent, mTvEmpty, new HomeRecommendSupplierAdapter(list, this), list) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("stores");
				model.putAct("index");
				model.put("keyword", mKeyword);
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
		};
	}
}

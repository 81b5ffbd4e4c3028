package com.taldera.o2o.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.TuanListAdapter;
import com.taldera.o2o.model.GoodsModel;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Goods_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods the user collected on the goods page (ctl=uc_collect); a row opens the goods page.
 */
public class MyCollectionActivity extends BaseActivity {

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<GoodsModel> mListModel = new ArrayList<GoodsModel>();
	private PageListLoader<GoodsModel> mLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.frag_my_list);
		mTitle.setMiddleTextTop("我的收藏");
		init();
	}

	private void init() {
		mLoader = new PageListLoader<GoodsModel>(mPtrlvContent, mTvEmpty, new TuanListAdapter(mListModel, TuanListAdapter.EnumGoodsType.GOODS, this), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("uc_collect");
				model.putAct("index");
				model.putUser();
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
		mLoader.load(false);
	}
}

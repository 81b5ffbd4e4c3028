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
 * Goods of a category (extra_cate_id; -1 or none all goods) from ctl=goods; a row opens the goods page.
 */
public class GoodsListActivity extends BaseActivity {

	public static final String EXTRA_CATE_ID = "extra_cate_id";

	private int mCateId;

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
		mTitle.setMiddleTextTop("全部商品");
		init();
	}

	private void init() {
		mCateId = getIntent().getIntExtra(EXTRA_CATE_ID, -1);
		mLoader = new PageListLoader<GoodsModel>(mPtrlvContent, mTvEmpty, new TuanListAdapter(mListModel, TuanListAdapter.EnumGoodsType.GOODS, this), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("goods");
				model.putAct("index");
				model.put("cate_id", mCateId);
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

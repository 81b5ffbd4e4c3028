package com.taldera.o2o.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.NewYouHuiListAdapter;
import com.taldera.o2o.model.YouhuiModel;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Youhui_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons to claim (ctl=youhui): all of them, or one store's when extra_cate_id holds the store id.
 */
public class YouHuiListActivity extends BaseActivity {

	public static final String EXTRA_CATE_ID = "extra_cate_id";

	private int mStoreId;

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<YouhuiModel> mListModel = new ArrayList<YouhuiModel>();
	private PageListLoader<YouhuiModel> mLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.frag_my_list);
		mTitle.setMiddleTextTop("优惠券");
		init();
	}

	private void init() {
		mStoreId = getIntent().getIntExtra(EXTRA_CATE_ID, 0);
		mLoader = new PageListLoader<YouhuiModel>(mPtrlvContent, mTvEmpty, new NewYouHuiListAdapter(mListModel, this), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("youhui");
				model.putAct("index");
				model.putUser();
				if (mStoreId > 0) {
					model.put("supplier_id", mStoreId);
				}
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Youhui_indexActModel.class);
			}

			@Override
			protected List<YouhuiModel> itemsOf(BaseActModel model) {
				return ((Youhui_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return ((Youhui_indexActModel) model).getPage();
			}
		};
		mLoader.load(false);
	}
}

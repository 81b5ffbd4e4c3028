package com.taldera.o2o.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.DeliveryAddressAdapter;
import com.taldera.o2o.model.Consignee_infoModel;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Uc_address_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses (ctl=uc_address), the default one marked.
 */
public class DeliveryAddressManageActivty extends BaseActivity {

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<Consignee_infoModel> mListModel = new ArrayList<Consignee_infoModel>();
	private PageListLoader<Consignee_infoModel> mLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.frag_my_list);
		mTitle.setMiddleTextTop("配送地址");
		init();
	}

	private void init() {
		mLoader = new PageListLoader<Consignee_infoModel>(mPtrlvContent, mTvEmpty, new DeliveryAddressAdapter(mListModel, true, this), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("uc_address");
				model.putAct("index");
				model.putUser();
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Uc_address_indexActModel.class);
			}

			@Override
			protected List<Consignee_infoModel> itemsOf(BaseActModel model) {
				return ((Uc_address_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return null;
			}
		};
		mLoader.load(false);
	}
}

package com.taldera.o2o.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.PayorderCodesAdapter;
import com.taldera.o2o.model.Payment_doneActCouponlistModel;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Uc_coupon_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's group-buy vouchers (ctl=uc_coupon): the code and QR image of each paid group buy.
 */
public class MyCouponListActivity extends BaseActivity {

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<Payment_doneActCouponlistModel> mListModel = new ArrayList<Payment_doneActCouponlistModel>();
	private PageListLoader<Payment_doneActCouponlistModel> mLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.frag_my_list);
		mTitle.setMiddleTextTop("我的团购券");
		init();
	}

	private void init() {
		mLoader = new PageListLoader<Payment_doneActCouponlistModel>(mPtrlvContent, mTvEmpty, new PayorderCodesAdapter(mListModel, this), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("uc_coupon");
				model.putAct("index");
				model.putUser();
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Uc_coupon_indexActModel.class);
			}

			@Override
			protected List<Payment_doneActCouponlistModel> itemsOf(BaseActModel model) {
				return ((Uc_coupon_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return null;
			}
		};
		mLoader.load(false);
	}
}

package com.taldera.o2o.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.YouHuiDetailMerchantAdapter;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Youhui_detailActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

/**
 * A coupon (extra_youhui_id, given as a number or as text): its value, conditions, time, the stores
 * where it can be used, and a button to claim it (ctl=youhui act=download_youhui, login needed).
 */
public class YouHuiDetailActivity extends BaseActivity {

	public static final String EXTRA_YOUHUI_ID = "extra_youhui_id";

	@ViewInject(id = R.id.act_youhui_detail_iv_icon)
	private ImageView mIvIcon;
	@ViewInject(id = R.id.act_youhui_detail_tv_name)
	private TextView mTvName;
	@ViewInject(id = R.id.act_youhui_detail_tv_value)
	private TextView mTvValue;
	@ViewInject(id = R.id.act_youhui_detail_tv_limit)
	private TextView mTvLimit;
	@ViewInject(id = R.id.act_youhui_detail_tv_time)
	private TextView mTvTime;
	@ViewInject(id = R.id.act_youhui_detail_tv_count)
	private TextView mTvCount;
	@ViewInject(id = R.id.act_youhui_detail_tv_description)
	private TextView mTvDescription;
	@ViewInject(id = R.id.act_youhui_detail_lv_merchant)
	private ListView mLvMerchant;
	@ViewInject(id = R.id.act_youhui_detail_btn_receive)
	private Button mBtnReceive;

	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_youhui_detail);
		mTitle.setMiddleTextTop("优惠券详情");
		Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_YOUHUI_ID);
		mId = id == null ? -1 : SDTypeParseUtil.getInt(String.valueOf(id), -1);
		if (mId <= 0) {
			SDToast.showToast("优惠券不存在");
			finish();
			return;
		}
		mBtnReceive.setOnClickListener(this);
		requestDetail();
	}

	private void requestDetail() {
		RequestModel model = new RequestModel();
		model.putCtl("youhui");
		model.putAct("detail");
		model.putUser();
		model.put("data_id", mId);
		InterfaceServer.getInstance().requestInterface(model, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Youhui_detailActModel actModel = JsonUtil.json2Object(responseInfo.result, Youhui_detailActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel) && actModel.getStatus() == 1) {
					bindData(actModel);
				}
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		});
	}

	private void bindData(Youhui_detailActModel model) {
		SDViewBinder.setImageView(this, mIvIcon, model.getIcon());
		SDViewBinder.setTextView(mTvName, model.getName());
		SDViewBinder.setTextView(mTvValue, model.getYouhui_value() + ("0".equals(model.getYouhui_type()) ? "元" : "折"));
		SDViewBinder.setTextView(mTvLimit, model.getLimit_use());
		SDViewBinder.setTextView(mTvTime, model.getBegin_time() + " 至 " + model.getEnd_time());
		SDViewBinder.setTextView(mTvCount, model.getDown_count() + "人已领取");
		SDViewBinder.setTextView(mTvDescription, model.getDescription());
		mLvMerchant.setAdapter(new YouHuiDetailMerchantAdapter(model.getMerchant_list(), this));
		setReceivable(model.isIs_receive());
	}

	private void setReceivable(boolean receivable) {
		mBtnReceive.setEnabled(receivable);
		mBtnReceive.setText(receivable ? "立即领取" : "已领取");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_youhui_detail_btn_receive) {
			if (AppHelper.isLogin()) {
				requestReceive();
			} else {
				LoginActivity.startActivity(this);
			}
		}
	}

	private void requestReceive() {
		RequestModel model = new RequestModel();
		model.putCtl("youhui");
		model.putAct("download_youhui");
		model.putUser();
		model.put("data_id", mId);
		InterfaceServer.getInstance().requestInterface(model, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActModel actModel = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel) && actModel.getStatus() == 1) {
					SDToast.showToast("领取成功");
					setReceivable(false);
				}
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		});
	}
}

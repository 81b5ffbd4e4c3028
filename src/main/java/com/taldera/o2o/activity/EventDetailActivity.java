package com.taldera.o2o.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Event_detailActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

/**
 * An event (extra_event_id, given as a number or as text): its time, place, text and sign-up count,
 * and a button to sign up (ctl=event act=submit, login needed).
 */
public class EventDetailActivity extends BaseActivity {

	public static final String EXTRA_EVENT_ID = "extra_event_id";

	@ViewInject(id = R.id.act_event_detail_iv_icon)
	private ImageView mIvIcon;
	@ViewInject(id = R.id.act_event_detail_tv_name)
	private TextView mTvName;
	@ViewInject(id = R.id.act_event_detail_tv_time)
	private TextView mTvTime;
	@ViewInject(id = R.id.act_event_detail_tv_address)
	private TextView mTvAddress;
	@ViewInject(id = R.id.act_event_detail_tv_count)
	private TextView mTvCount;
	@ViewInject(id = R.id.act_event_detail_tv_content)
	private TextView mTvContent;
	@ViewInject(id = R.id.act_event_detail_btn_submit)
	private Button mBtnSubmit;

	private int mId;
	private int mSubmitCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_event_detail);
		mTitle.setMiddleTextTop("活动详情");
		Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_EVENT_ID);
		mId = id == null ? -1 : SDTypeParseUtil.getInt(String.valueOf(id), -1);
		if (mId <= 0) {
			SDToast.showToast("活动不存在");
			finish();
			return;
		}
		mBtnSubmit.setOnClickListener(this);
		requestDetail();
	}

	private void requestDetail() {
		RequestModel model = new RequestModel();
		model.putCtl("event");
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
				Event_detailActModel actModel = JsonUtil.json2Object(responseInfo.result, Event_detailActModel.class);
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

	private void bindData(Event_detailActModel model) {
		SDViewBinder.setImageView(this, mIvIcon, model.getIcon());
		SDViewBinder.setTextView(mTvName, model.getName());
		SDViewBinder.setTextView(mTvTime, model.getEvent_begin_time() + " 至 " + model.getEvent_end_time());
		SDViewBinder.setTextView(mTvAddress, model.getAddress());
		SDViewBinder.setTextView(mTvContent, model.getContent());
		mSubmitCount = model.getSubmit_count();
		setSubmitted(model.getIs_submit() == 1);
	}

	private void setSubmitted(boolean submitted) {
		SDViewBinder.setTextView(mTvCount, mSubmitCount + "人报名");
		mBtnSubmit.setEnabled(!submitted);
		mBtnSubmit.setText(submitted ? "已报名" : "立即报名");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_event_detail_btn_submit) {
			if (AppHelper.isLogin()) {
				requestSubmit();
			} else {
				LoginActivity.startActivity(this);
			}
		}
	}

	private void requestSubmit() {
		RequestModel model = new RequestModel();
		model.putCtl("event");
		model.putAct("submit");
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
					SDToast.showToast("报名成功");
					mSubmitCount++;
					setSubmitted(true);
				}
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		});
	}
}

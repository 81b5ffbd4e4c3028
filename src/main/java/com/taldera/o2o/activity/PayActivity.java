package com.taldera.o2o.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.PayorderCodesAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.Payment_doneActCouponlistModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Payment_doneActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDFormatUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Payment of the orders just placed (ids in EXTRA_ORDER_ID): shows the order number, the sum to
 * pay and whether it is paid; the pay button hands the order to the payment service and the
 * state is then read again from the server. Paid orders list their coupon codes.
 */
public class PayActivity extends BaseActivity
{
	public static final String EXTRA_ORDER_ID = "extra_order_id";

	@ViewInject(id = R.id.act_pay_tv_order_sn)
	private TextView mTvOrderSn;
	@ViewInject(id = R.id.act_pay_tv_pay_price)
	private TextView mTvPayPrice;
	@ViewInject(id = R.id.act_pay_tv_payment)
	private TextView mTvPayment;
	@ViewInject(id = R.id.act_pay_tv_status)
	private TextView mTvStatus;
	@ViewInject(id = R.id.act_pay_btn_pay)
	private Button mBtnPay;
	@ViewInject(id = R.id.act_pay_ll_codes)
	private LinearLayout mLlCodes;

	private ArrayList<Integer> mOrderIds;
	private Payment_doneActModel mActModel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_pay);
		mTitle.setMiddleTextTop("支付订单");
		mOrderIds = getIntent().getIntegerArrayListExtra(EXTRA_ORDER_ID);
		if (mOrderIds == null || mOrderIds.isEmpty())
		{
			SDToast.showToast("没有要支付的订单");
			finish();
			return;
		}
		mBtnPay.setOnClickListener(this);
		requestPayment();
	}

	private void requestPayment()
	{
		RequestModel model = new RequestModel();
		model.putCtl("payment");
		model.putAct("done");
		model.put("order_id", mOrderIds);
		model.putUser();
		RequestCallBack<String> handler = new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Payment_doneActModel actModel = JsonUtil.json2Object(responseInfo.result, Payment_doneActModel.class);
				if (SDInterfaceUtil.isActModelNull(actModel))
				{
					return;
				}
				if (actModel.getStatus() == -1)
				{
					LoginActivity.startActivity(mActivity);
					return;
				}
				if (actModel.getStatus() != 1)
				{
					SDToast.showToast(actModel.getInfo());
					SDViewBinder.setTextView(mTvStatus, actModel.getInfo());
					return;
				}
				mActModel = actModel;
				bindData();
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}

	private void bindData()
	{
		SDViewBinder.setTextView(mTvOrderSn, "订单号: " + mActModel.getOrder_sn());
		SDViewBinder.setTextView(mTvPayPrice, "应付: " + SDFormatUtil.formatMoneyChina(mActModel.getPay_price()));
		SDViewBinder.setTextView(mTvPayment, mActModel.getPayment_name());
		boolean paid = mActModel.getPay_status() == 1;
		SDViewBinder.setTextView(mTvStatus, paid ? "已支付" : "未支付");
		mBtnPay.setVisibility(paid ? View.GONE : View.VISIBLE);
		mLlCodes.removeAllViews();
		List<Payment_doneActCouponlistModel> codes = mActModel.getCouponlist();
		if (paid && codes != null)
		{
			PayorderCodesAdapter adapter = new PayorderCodesAdapter(codes, this);
			for (int i = 0; i < adapter.getCount(); i++)
			{
				mLlCodes.addView(adapter.getView(i, null, mLlCodes));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.act_pay_btn_pay)
		{
			clickPay();
		}
	}

	private void clickPay()
	{
		if (mActModel == null)
		{
			requestPayment();
			return;
		}
		if (mActModel.getPay_status() == 1)
		{
			SDToast.showToast("订单已支付");
			return;
		}
		final String payRequest = mActModel.getPay_request();
		if (TextUtils.isEmpty(payRequest))
		{
			SDToast.showToast("没有支付信息");
			return;
		}
		mBtnPay.setEnabled(false);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final Map<String, String> result = new PayTask(PayActivity.this).payV2(payRequest, true);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						dealPayResult(result);
					}
				});
			}
		}, "pay").start();
	}

	private void dealPayResult(Map<String, String> result)
	{
		if (isFinishing())
		{
			return;
		}
		mBtnPay.setEnabled(true);
		String status = result == null ? null : result.get("resultStatus");
		if ("9000".equals(status))
		{
			SDToast.showToast("支付成功");
		} else
		{
			String memo = result == null ? null : result.get("memo");
			SDToast.showToast(TextUtils.isEmpty(memo) ? "未支付" : memo);
		}
		// The server tells the order's state after the payment service answered.
		requestPayment();
	}
}

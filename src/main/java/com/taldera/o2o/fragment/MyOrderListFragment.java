package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.PayActivity;
import com.taldera.o2o.adapter.OrderGoodsListAdapter;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.OrderModel;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Uc_order_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's unpaid orders (ctl=uc_order, pay_status 0), a page at a time; each order can be paid
 * (PayActivity) or cancelled.
 */
public class MyOrderListFragment extends BaseFragment {

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<OrderModel> mListModel = new ArrayList<OrderModel>();
	private PageListLoader<OrderModel> mLoader;

	/** 0 the unpaid orders, 1 the paid ones. */
	protected int getPayStatus() {
		return 0;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_my_list);
	}

	@Override
	protected void init() {
		mLoader = new PageListLoader<OrderModel>(mPtrlvContent, mTvEmpty, new OrderAdapter(mListModel), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("uc_order");
				model.putAct("index");
				model.putUser();
				model.put("pay_status", getPayStatus());
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Uc_order_indexActModel.class);
			}

			@Override
			protected List<OrderModel> itemsOf(BaseActModel model) {
				return ((Uc_order_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return ((Uc_order_indexActModel) model).getPage();
			}
		};
		mLoader.load(false);
	}

	private void clickPay(OrderModel order) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(order.getId());
		Intent intent = new Intent(getActivity(), PayActivity.class);
		intent.putIntegerArrayListExtra("extra_order_id", ids);
		startActivity(intent);
	}

	private void clickCancel(final OrderModel order) {
		RequestModel model = new RequestModel();
		model.putCtl("uc_order");
		model.putAct("cancel");
		model.putUser();
		model.put("id", order.getId());
		InterfaceServer.getInstance().requestInterface(model, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActModel actModel = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel) && actModel.getStatus() == 1) {
					SDToast.showToast("订单已取消");
					mLoader.remove(order);
				}
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		});
	}

	/** An order: number, time, state, its goods lines, total and (unpaid only) pay / cancel. */
	private class OrderAdapter extends SDBaseAdapter<OrderModel> {

		OrderAdapter(List<OrderModel> listModel) {
			super(listModel, getActivity());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_my_order, null);
			}
			TextView tvSn = ViewHolder.get(convertView, R.id.item_my_order_tv_sn);
			TextView tvTime = ViewHolder.get(convertView, R.id.item_my_order_tv_time);
			TextView tvStatus = ViewHolder.get(convertView, R.id.item_my_order_tv_status);
			LinearLayout llGoods = ViewHolder.get(convertView, R.id.item_my_order_ll_goods);
			TextView tvTotal = ViewHolder.get(convertView, R.id.item_my_order_tv_total);
			Button btnPay = ViewHolder.get(convertView, R.id.item_my_order_btn_pay);
			Button btnCancel = ViewHolder.get(convertView, R.id.item_my_order_btn_cancel);

			final OrderModel model = getItem(position);
			if (model != null) {
				SDViewBinder.setTextView(tvSn, "订单号：" + model.getOrder_sn());
				SDViewBinder.setTextView(tvTime, model.getCreate_time());
				SDViewBinder.setTextView(tvStatus, model.getPay_status() == 1 ? "已付款" : "待付款");
				SDViewBinder.setTextView(tvTotal, "合计：" + model.getTotal_price_format());
				llGoods.removeAllViews();
				if (model.getDeal_order_item() != null) {
					OrderGoodsListAdapter goods = new OrderGoodsListAdapter(model.getDeal_order_item(), mActivity);
					for (int i = 0; i < goods.getCount(); i++) {
						llGoods.addView(goods.getView(i, null, llGoods));
					}
				}
				int unpaid = model.getPay_status() == 1 ? View.GONE : View.VISIBLE;
				btnPay.setVisibility(unpaid);
				btnCancel.setVisibility(unpaid);
				btnPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickPay(model);
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickCancel(model);
					}
				});
			}
			return convertView;
		}
	}
}

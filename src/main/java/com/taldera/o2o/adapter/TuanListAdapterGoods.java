/*
 * Shows goods rows with a cart counter, and sends each plus or minus tap to the cart interface
 * before the row changes. getView binds the item fields, resets the counter views and attaches a
 * CountListener to each of the minus and plus buttons. A tap calls countChange, which builds a
 * "cart" request; only when the parsed response has status 1 does it post a Message carrying the
 * cart total to the listener's Handler. The Handler then moves the shown count by one, toggles the
 * counter views and plays the add-to-cart animation on increments. Last, it posts the total on
 * EventBus with the STORE_DETAIL_CART tag.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.activity.StoreDetailActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.dialog.OneEditTextDialog;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.GoodsModel;
import com.taldera.o2o.model.MyCartModel;
import com.taldera.o2o.model.MyCartTotalModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.AddShopCartAnim;
import com.taldera.o2o.utils.JsonUtil;
import com.sunday.eventbus.SDBaseEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TuanListAdapterGoods extends SDBaseAdapter<GoodsModel> {
	private List<String> data = new ArrayList<String>();
	private OneEditTextDialog dialog;

	public enum EnumGoodsType {
		TUAN, GOODS, SCORE
	}

	private EnumGoodsType mType;
	private View view = null;

	public TuanListAdapterGoods(List<GoodsModel> listModel, EnumGoodsType type,
			Activity activity) {

		super(listModel, activity);
		mType = type;
	}

	public TuanListAdapterGoods(List<GoodsModel> listModel, EnumGoodsType type,
			Activity activity, View view) {
		super(listModel, activity);
		mType = type;
		this.view = view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_home_recommend_tuan_goods, null);
		}

		View viewDiv = ViewHolder.get(convertView, R.id.goods_view_div);
		ImageView ivImage = ViewHolder.get(convertView, R.id.goods_iv_image);
		ImageView ivAutoOrder = ViewHolder.get(convertView,
				R.id.goods_iv_auto_order);
		ImageView ivIsNew = ViewHolder.get(convertView, R.id.goods_iv_is_new);
		TextView tvName = ViewHolder.get(convertView, R.id.goods_tv_name);
		TextView tvBrief = ViewHolder.get(convertView, R.id.goods_tv_brief);
		TextView tvCurrentPrice = ViewHolder.get(convertView,
				R.id.goods_tv_current_price);
		TextView tvOriginalPrice = ViewHolder.get(convertView,
				R.id.goods_tv_original_price);
		TextView tvBuyCount = ViewHolder.get(convertView,
				R.id.goods_tv_buy_count);
		TextView tvBuyCountLabel = ViewHolder.get(convertView,
				R.id.goods_tv_buy_count_label);
		
		

        ImageView countDownBtn = ViewHolder.get(convertView,
				R.id.goods_frag_tuan_detail_goods_count_down);
		TextView countTv = ViewHolder.get(convertView,
				R.id.goods_frag_tuan_detail_goods_count_tv);
		ImageView countUpBtn = ViewHolder.get(convertView,
				R.id.goods_frag_tuan_detail_goods_count_up);

		// Reset the count controls so a recycled row does not keep an earlier item's cart count.
		countTv.setText("");
		countTv.setVisibility(View.GONE);
		countDownBtn.setVisibility(View.GONE);
		// The plus button starts with the disabled drawable, and the Handler switches it to the
		// enabled one once the count reaches 1. The count lives only in the TextView text, so it
		// starts blank on every bind.
		countUpBtn.setBackground(mActivity.getResources()
				.getDrawable(R.drawable.plus_disable));

		SDViewUtil.hide(ivAutoOrder);
		SDViewUtil.hide(ivIsNew);

		if (position == 0) {
			viewDiv.setVisibility(View.GONE);
		}

		final GoodsModel model = getItem(position);

        // Each bind attaches fresh listeners that hold this row's views and the current model, so
        // a tap on a recycled row updates the views now showing the new item.
        countDownBtn.setOnClickListener(new CountListener(countTv,
				countDownBtn, countUpBtn, model, false));
        countUpBtn.setOnClickListener(new CountListener(countTv, countDownBtn,
				countUpBtn, model, true));

		if (model != null) {
			SDViewBinder.setImageView(mActivity, ivImage, model.getIcon());
			SDViewBinder.setTextView(tvName, model.getSub_name());
			SDViewBinder.setTextView(tvBrief, model.getBrief());
			tvOriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			SDViewBinder.setTextView(tvBuyCount,
					String.valueOf(model.getBuy_count()));
			switch (mType) {
			case TUAN:
				if (model.getAuto_order() == 1) {
					SDViewUtil.show(ivAutoOrder);
				}
				if (model.getIs_taday() == 1) {
					SDViewUtil.show(ivIsNew);
				}
				// Here prices are shown as the model formats them, without Utils.formatMoney.
				SDViewBinder.setTextView(tvCurrentPrice,
						model.getCurrent_priceFormat());
				SDViewBinder.setTextView(tvOriginalPrice,
						model.getOrigin_priceFormat());
				tvBuyCountLabel.setText("已售");
				break;
			case GOODS:
				SDViewBinder.setTextView(tvCurrentPrice,
						model.getCurrent_priceFormat());
				SDViewBinder.setTextView(tvOriginalPrice,
						model.getOrigin_priceFormat());
				tvBuyCountLabel.setText("已售");
				break;
			case SCORE:
				SDViewBinder.setTextView(tvCurrentPrice,
						model.getDeal_scoreFormat());
				SDViewBinder.setTextView(tvOriginalPrice, null);
				tvBuyCountLabel.setText("已兑换");
				break;

			default:
				break;
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ViperApplication
							.getApplication(), NewGoodsDetailActivity.class);
					intent.putExtra("extra_goods_id", model.getId());
					mActivity.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Sends one cart request per tap and applies the result to the row's counter views. up selects
	 * message type 1 and the add act; otherwise type 2 and the delete act are used.
	 */
	class CountListener implements View.OnClickListener {
		private boolean up;
		private TextView countTv;
		private ImageView downBtn;
		private ImageView upBtn;
		private GoodsModel model;

		public CountListener(TextView countTv, ImageView downBtn,
				ImageView upBtn, GoodsModel model, boolean up) {
			super();
			this.countTv = countTv;
			this.downBtn = downBtn;
			this.upBtn = upBtn;
			this.model = model;
			this.up = up;
		}

		/**
		 * The no-argument Handler binds to the looper of the thread that creates it, here the one
		 * running getView, so handleMessage runs there and may change the row's views.
		 */
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A blank counter counts as 0, so the first successful add shows 1. That value is
				// at least 1, so the minus button and the count appear.
				int count = 0;
				switch (msg.what) {
				case 1:
					if (!TextUtils.isEmpty(countTv.getText().toString())) {
						count = Integer.parseInt(countTv.getText().toString()
								.trim());
					}
					// The pre-increment makes the new value both the shown text and the value
					// compared below.
					countTv.setText((++count) + "");
					if (count < 1) {
						downBtn.setVisibility(View.GONE);
						countTv.setVisibility(View.GONE);
						upBtn.setBackground(mActivity.getResources()
								.getDrawable(R.drawable.plus_disable));
					} else {
						downBtn.setVisibility(View.VISIBLE);
						countTv.setVisibility(View.VISIBLE);
						upBtn.setBackground(mActivity.getResources()
								.getDrawable(R.drawable.plus_enable));
					}
				    	
					//商品的弹出是按钮动画效果，  点击， 创建动画类， 传入 Activity 的
					AddShopCartAnim shopCartAnim = new AddShopCartAnim(mActivity);
					
					// The cast requires the hosting activity to be a StoreDetailActivity, whose
					// getLocation gives the target coordinates passed to the animation.
					StoreDetailActivity storeDetail = (StoreDetailActivity) mActivity;
					
					// 得到当前View相对于窗口的位置
					int[] viewLocation = new int[2];
					// The animation's start point is the plus button's window position, written
					// into viewLocation as x then y.
					upBtn.getLocationInWindow(viewLocation);
					
					shopCartAnim.startShopCartAnim("1", viewLocation, new int[] { storeDetail.getLocation()[0], storeDetail.getLocation()[1] });	
					break;
				case 2:
					if (!TextUtils.isEmpty(countTv.getText().toString())) {
						count = Integer.parseInt(countTv.getText().toString()
								.trim());
					}
					// For example, a count of 1 becomes 0, which is below 1, so the minus button
					// and count hide and the plus drawable goes back to disabled.
					countTv.setText((--count) + "");
					if (count < 1) {
						downBtn.setVisibility(View.GONE);
						countTv.setVisibility(View.GONE);
						upBtn.setBackground(mActivity.getResources()
								.getDrawable(R.drawable.plus_disable));
					} else {
						downBtn.setVisibility(View.VISIBLE);
						countTv.setVisibility(View.VISIBLE);
						upBtn.setBackground(mActivity.getResources()
								.getDrawable(R.drawable.plus_enable));
					}
					break;
				}
				// Runs for both message types after the switch. countChange always sets msg.obj to
				// the response total or to an empty MyCartTotalModel, so it is never null.
				EventBus.getDefault().post(
						new SDBaseEvent(msg.obj, EnumEventTag.STORE_DETAIL_CART
								.ordinal()));
			}
		};

		@Override
		public void onClick(View v) {
			// The first argument matters only for type 0, which sends it as num; types 1 and 2
			// send only the item id.
			if (up) {
				countChange("1", model.getId() + "", 1, h);
			} else {
				countChange("1", model.getId() + "", 2, h);
			}
		}

	}

	/**
	 * 增加与管理购物车
	 * 
	 * @param buy_count
	 *                减少or增加数量
	 * @param item_id
	 *                加入购物车的商品ID
	 */

	private void countChange(String buy_count, final String item_id,
			final int type, final Handler h) {
		// Every request uses ctl "cart". type picks the act name: 0 also puts num from buy_count,
		// 1 and 2 put only the id, and any other value sets no act.
		RequestModel model = new RequestModel();
		model.putCtl("cart");
		if (type == 0) {
			model.putAct("chg_cart_count");
			model.put("num", buy_count);
		} else if (type == 1) {
			model.putAct("addcart_201512");
		} else if (type == 2) {
			model.putAct("deleteItem");
		}
		model.put("id", item_id);
		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {// 成功回调
				MyCartModel myCartModel = JsonUtil.json2Object(
						responseInfo.result, MyCartModel.class);
				if (myCartModel != null) {
					data.clear();
					// Only status 1 updates the row; any other status leaves the counter
					// unchanged, but a non-empty info text is still shown as a toast below.
					if (myCartModel.status == 1) {
						if (dialog != null)
							dialog.dismiss();
						Message msg = new Message();
						msg.what = type;
						// A missing total is replaced with an empty model, so the EventBus post
						// never carries null.
						if (myCartModel.total == null)
							msg.obj = new MyCartTotalModel();
						else
							msg.obj = myCartModel.total;
						h.sendMessage(msg);
					}
					if (!TextUtils.isEmpty(myCartModel.info))
						SDToast.showToast(myCartModel.info);
				} else {
					// json2Object returned null, so the response body could not be turned into a
					// MyCartModel.
					SDToast.showToast("接口访问失败或者json解析出错!");
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {// 失败回调

			}

			@Override
			public void onFinish() {
				// Closes the progress dialog opened in onStart.
				SDDialogManager.dismissProgressDialog();
			}
		};
		// The row's views change only after onSuccess sends the message to the Handler, never
		// directly from the tap.
		InterfaceServer.getInstance().requestInterface(model, handler);
	}

}

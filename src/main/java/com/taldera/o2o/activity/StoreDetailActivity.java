package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunday.eventbus.SDBaseEvent;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.common.Utils;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.fragment.StoreDetailBaseFragment.StoreDetailModel;
import com.taldera.o2o.fragment.StoreDetailGoodsFragment;
import com.taldera.o2o.fragment.StoreDetailTuanFragment;
import com.taldera.o2o.fragment.StoreDetailYouhuiFragment;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.MyCartTotalModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.MyCartData;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

/**
 * A store's detail: its goods (with +/- cart buttons), group buys and coupons, each in its own
 * section, and the cart bar at the bottom. The store id comes as EXTRA_MERCHANT_ID.
 */
public class StoreDetailActivity extends BaseActivity
{
	public static final String EXTRA_MERCHANT_ID = "extra_merchant_id";

	@ViewInject(id = R.id.goods_detail_bottom_ll)
	private LinearLayout mLlBottom;
	@ViewInject(id = R.id.goods_detail_cart)
	private Button mBtnCart;
	@ViewInject(id = R.id.goods_detail_car)
	private ImageView mIvCar;
	@ViewInject(id = R.id.goods_detail_badge)
	private TextView mTvNumber;
	@ViewInject(id = R.id.goods_detail_total_price)
	private TextView mTvMoney;
	@ViewInject(id = R.id.goods_detail_txt_layout)
	private LinearLayout mLlCartText;

	private int mId;
	private StoreDetailGoodsFragment mFragGoods;
	private StoreDetailTuanFragment mFragTuan;
	private StoreDetailYouhuiFragment mFragYouhui;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_store_detail);
		mTitle.setMiddleTextTop("商家详情");
		mId = getIntent().getIntExtra(EXTRA_MERCHANT_ID, -1);
		if (mId <= 0)
		{
			SDToast.showToast("id小于0");
			finish();
			return;
		}
		View.OnClickListener toCart = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickCart();
			}
		};
		mBtnCart.setOnClickListener(toCart);
		mIvCar.setOnClickListener(toCart);
		requestDetail();
	}

	/** The sections bind their data when they are created, so each reply puts in new ones. */
	private void addFragments(StoreDetailModel model)
	{
		mFragGoods = new StoreDetailGoodsFragment();
		mFragGoods.setmStoreModel(model);
		getSDFragmentManager().replace(R.id.act_store_detail_fl_goods, mFragGoods);
		mFragTuan = new StoreDetailTuanFragment();
		mFragTuan.setmStoreModel(model);
		getSDFragmentManager().replace(R.id.act_store_detail_fl_tuan, mFragTuan);
		mFragYouhui = new StoreDetailYouhuiFragment();
		mFragYouhui.setmStoreModel(model);
		getSDFragmentManager().replace(R.id.act_store_detail_fl_youhui, mFragYouhui);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mBtnCart.setText(AppHelper.isLogin() && !AppHelper.isGuest() ? getString(R.string.goto_shopcart) : "去登录");
		refreshCart();
	}

	private void requestDetail()
	{
		RequestModel model = new RequestModel();
		model.putCtl("store");
		model.put("data_id", mId);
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
				StoreDetailModel actModel = JsonUtil.json2Object(responseInfo.result, StoreDetailModel.class);
				if (SDInterfaceUtil.isActModelNull(actModel))
				{
					return;
				}
				if (actModel.getStatus() != 1)
				{
					SDToast.showToast(actModel.getInfo());
					return;
				}
				if (!TextUtils.isEmpty(actModel.getPage_title()))
				{
					mTitle.setMiddleTextTop(actModel.getPage_title());
				}
				addFragments(actModel);
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}

	private void refreshCart()
	{
		if (!AppHelper.isLogin())
		{
			setCartBar(null);
			return;
		}
		RequestModel model = new RequestModel();
		model.putCtl("cart");
		model.putAct("cart_total");
		model.putUser();
		InterfaceServer.getInstance().requestInterface(model, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				MyCartData data = JsonUtil.json2Object(responseInfo.result, MyCartData.class);
				if (data != null && data.getStatus() == 1)
				{
					setCartBar(data.getTotal());
				}
			}
		});
	}

	/** Shows the pieces and sum of the cart; hides the bar when the cart is empty. */
	private void setCartBar(MyCartTotalModel total)
	{
		int number = total == null ? 0 : SDTypeParseUtil.getInt(total.number, 0);
		if (number <= 0)
		{
			mLlBottom.setVisibility(View.GONE);
			mTvNumber.setVisibility(View.GONE);
			mLlCartText.setVisibility(View.INVISIBLE);
			return;
		}
		mLlBottom.setVisibility(View.VISIBLE);
		mTvNumber.setVisibility(View.VISIBLE);
		mLlCartText.setVisibility(View.VISIBLE);
		mTvNumber.setText(String.valueOf(number));
		mTvMoney.setText(Utils.formatMoney(total.total_price));
	}

	private void clickCart()
	{
		if (AppHelper.isLogin() && !AppHelper.isGuest())
		{
			startActivity(new Intent(this, ShopCartActivity.class));
		} else
		{
			LoginActivity.startActivity(this);
		}
	}

	/** Window position of the cart icon (x at its centre), where the add-to-cart animation ends. */
	public int[] getLocation()
	{
		int[] location = new int[2];
		mIvCar.getLocationInWindow(location);
		location[0] += mIvCar.getWidth() / 2;
		return location;
	}

	@Override
	public void onEventMainThread(SDBaseEvent event)
	{
		super.onEventMainThread(event);
		if (event != null && event.getTagInt() == EnumEventTag.STORE_DETAIL_CART.ordinal())
		{
			Object data = event.getData();
			if (data instanceof MyCartTotalModel && ((MyCartTotalModel) data).number != null)
			{
				setCartBar((MyCartTotalModel) data);
			} else
			{
				refreshCart();
			}
		}
	}

}

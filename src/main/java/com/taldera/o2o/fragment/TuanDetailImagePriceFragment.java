package com.taldera.o2o.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunday.eventbus.SDEventManager;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.MyCartModel;
import com.taldera.o2o.model.MyCartTotalModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.AddShopCartAnim;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDFormatUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.Map;

/**
 * Top block of the goods detail: picture, name, current and original price, sold count, and the
 * buttons that put the goods (with the attributes picked below) into the cart or buy it at once.
 */
public class TuanDetailImagePriceFragment extends TuanDetailBaseFragment
{
	@ViewInject(id = R.id.frag_tuan_detail_image_price_iv_image)
	private ImageView mIvImage;
	@ViewInject(id = R.id.frag_tuan_detail_image_price_tv_name)
	private TextView mTvName;
	@ViewInject(id = R.id.tv_current_price)
	private TextView mTvCurrentPrice;
	@ViewInject(id = R.id.tv_original_price)
	private TextView mTvOriginalPrice;
	@ViewInject(id = R.id.frag_tuan_detail_image_price_tv_buy_count)
	private TextView mTvBuyCount;
	@ViewInject(id = R.id.frag_tuan_detail_image_price_btn_add_cart)
	private Button mBtnAddCart;
	@ViewInject(id = R.id.frag_tuan_detail_image_price_btn_buy)
	private Button mBtnBuy;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.frag_tuan_detail_image_price);
	}

	@Override
	protected void init()
	{
		mBtnAddCart.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
		bindData();
	}

	@Override
	protected void onRefreshData()
	{
		bindData();
	}

	private void bindData()
	{
		if (!toggleFragmentView(mDealModel))
		{
			return;
		}
		SDViewBinder.setImageView(getActivity(), mIvImage, mDealModel.getIcon());
		SDViewBinder.setTextView(mTvName, mDealModel.getName());
		SDViewBinder.setTextView(mTvCurrentPrice, SDFormatUtil.formatMoneyChina(mDealModel.getCurrent_price()));
		SDViewBinder.setTextView(mTvOriginalPrice, SDFormatUtil.formatMoneyChina(mDealModel.getOrigin_price()));
		mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		SDViewBinder.setTextView(mTvBuyCount, "已售" + mDealModel.getBuy_count());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frag_tuan_detail_image_price_btn_add_cart:
			clickAddCart(false);
			break;
		case R.id.frag_tuan_detail_image_price_btn_buy:
			clickAddCart(true);
			break;
		default:
			break;
		}
	}

	/** Puts the goods into the cart; with buyNow the order confirmation follows. */
	private void clickAddCart(boolean buyNow)
	{
		if (mDealModel == null || !AppHelper.isLogin(getActivity()))
		{
			return;
		}
		if (AppHelper.isGuest())
		{
			LoginActivity.startActivity(getActivity());
			return;
		}
		Map<String, Integer> attrs = null;
		if (getActivity() instanceof NewGoodsDetailActivity)
		{
			NewGoodsDetailActivity activity = (NewGoodsDetailActivity) getActivity();
			TuanDetailAttrsFragment fragAttrs = activity.getTuanDetailAttrsFragment();
			if (fragAttrs != null && fragAttrs.getView() != null)
			{
				if (!fragAttrs.hasAllAttrSelected())
				{
					activity.scrollToAttr();
					return;
				}
				attrs = fragAttrs.getSelectedAttrId();
			}
		}
		requestAddCart(attrs, buyNow);
	}

	private void requestAddCart(Map<String, Integer> attrs, final boolean buyNow)
	{
		RequestModel model = new RequestModel();
		model.putCtl("cart");
		model.putAct("addcart_201512");
		model.put("id", mDealModel.getId());
		if (attrs != null && !attrs.isEmpty())
		{
			model.put("attr", attrs);
		}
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
				MyCartModel result = JsonUtil.json2Object(responseInfo.result, MyCartModel.class);
				if (result == null)
				{
					SDToast.showToast("接口访问失败或者json解析出错!");
					return;
				}
				if (!TextUtils.isEmpty(result.info))
				{
					SDToast.showToast(result.info);
				}
				if (result.status != 1)
				{
					return;
				}
				MyCartTotalModel total = result.total != null ? result.total : new MyCartTotalModel();
				SDEventManager.post(total, EnumEventTag.GOODS_DETAIL_CART.ordinal());
				if (!(getActivity() instanceof NewGoodsDetailActivity))
				{
					return;
				}
				NewGoodsDetailActivity activity = (NewGoodsDetailActivity) getActivity();
				if (buyNow)
				{
					activity.confirmOrder();
				} else
				{
					int[] start = new int[2];
					mBtnAddCart.getLocationInWindow(start);
					new AddShopCartAnim(activity).startShopCartAnim("1", start, activity.getLocation());
				}
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
}

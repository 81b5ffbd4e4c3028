/*
 * A detail screen for one deal, opened with an integer id in the intent, which it loads from the
 * "deal" controller. The load starts through the pull-to-refresh scroll view. On success, it
 * stores the model, retitles the page, sets the collect icon and rebuilds eight section fragments,
 * each handed the same model. A bottom cart bar shows an item count and a total, either in yuan or
 * in points. The bar is filled from the detail response, from a "cart_total" request on restart
 * and from cart events. Cart, order and collect actions first check the login and guest state, and
 * send the user to the login screen when needed.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.taldera.library.customview.StickyScrollView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDCollectionUtil;
import com.taldera.library.utils.SDResourcesUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.common.Utils;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.constant.Constant.TitleType;
import com.taldera.o2o.customview.SDStickyScrollView;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.fragment.TuanDetailAttrsFragment;
import com.taldera.o2o.fragment.TuanDetailBuyNoticelFragment;
import com.taldera.o2o.fragment.TuanDetailCommentFragment;
import com.taldera.o2o.fragment.TuanDetailDetailFragment;
import com.taldera.o2o.fragment.TuanDetailImagePriceFragment;
import com.taldera.o2o.fragment.TuanDetailMoreDetailFragment;
import com.taldera.o2o.fragment.TuanDetailOtherMerchantFragment;
import com.taldera.o2o.fragment.TuanDetailRatingFragment;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.MyCartTotalModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Cart_check_cartActModel;
import com.taldera.o2o.model.act.Deal_add_collectActModel;
import com.taldera.o2o.model.act.Deal_indexActModel;
import com.taldera.o2o.model.act.MyCartData;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;

import java.util.List;

public class NewGoodsDetailActivity extends BaseActivity
{
	/**
	 * Intent key for the deal id; getIntentData reads it with a default of -1.
	 */
	public static final String EXTRA_GOODS_ID = "extra_goods_id";
	/**
	 * Deal id taken from the intent, sent as "data_id" on detail loads and as "id" on collect
	 * requests.
	 */
	private int mId;

	/**
	 * Last successfully parsed detail response; null until the first load succeeds, and the
	 * collect click handler reads its is_collect flag.
	 */
	private Deal_indexActModel mGoodsModel;

	@ViewInject(id = R.id.act_tuan_detail_ssv_scroll)
	private SDStickyScrollView mScrollView;

	@ViewInject(id = R.id.fl_attr)
	private FrameLayout mFlAttr;

	private TuanDetailImagePriceFragment mFragImagePrice;
	private TuanDetailDetailFragment mFragDetail;
	private TuanDetailRatingFragment mFragRating;
	private TuanDetailAttrsFragment mFragAttr;
	private TuanDetailBuyNoticelFragment mFragBuyNotice;
	private TuanDetailMoreDetailFragment mFragMoreDetail;
	private TuanDetailOtherMerchantFragment mFragOtherMerchant;
	private TuanDetailCommentFragment mFragComment;
	@ViewInject(id = R.id.goods_detail_bottom_ll)
	private LinearLayout bottom_ll;
	@ViewInject(id = R.id.goods_detail_cart)
	private Button cart;
	@ViewInject(id = R.id.goods_detail_car)
	private ImageView car;
	@ViewInject(id = R.id.goods_detail_badge)
	private TextView number;
	@ViewInject(id = R.id.goods_detail_total_price)
	private TextView money;
	@ViewInject(id = R.id.goods_detail_total_sign)
	private TextView sign;
	@ViewInject(id = R.id.goods_detail_total_currency)
	private TextView currency;
	@ViewInject(id = R.id.goods_detail_txt_layout)
	private LinearLayout cart_ll;
	/**
	 * Intent key for a boolean; when true, a successful collect or uncollect also sets the shared
	 * O2oConfig.collection flag.
	 */
	public static String NEEDREFRESHFRAGMENT = "needRefreshFragment";
	private boolean needRefreshFragmentTag = false;

	/** 外部获取，fragment 属性 */
	public TuanDetailAttrsFragment getTuanDetailAttrsFragment()
	{
		// Null until the first successful detail load, and replaced by a new instance on every
		// reload.
		return mFragAttr;
	}

	public void scrollToAttr()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mIsNeedSlideFinishLayout = false;
		setmTitleType(TitleType.TITLE);
		setContentView(R.layout.act_tuan_detail);
		init();
	}

	private void init()
	{
		getIntentData();
		initTitle();
		initScrollView();
		// The button reads as a shopping-cart link only for a logged-in non-guest user; otherwise
		// it shows a go-to-login label, and the click handler below makes the same check.
		if(AppHelper.isLogin() && !AppHelper.isGuest()){
			cart.setText(getResources().getString(R.string.goto_shopcart));
		}else{
			cart.setText("去登录");
		}
		cart.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				jumpToShopCart();
			}
		});
		car.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				jumpToShopCart();
			}
		});
	}

	/**
	 * 初始化scrollView
	 */
	private void initScrollView()
	{
		// Only pull-from-start is enabled, so pulling down reloads the detail and the pull-up
		// callback is never used.
		mScrollView.setMode(Mode.PULL_FROM_START);
		mScrollView.setOnRefreshListener(new OnRefreshListener2<StickyScrollView>()
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StickyScrollView> refreshView)
			{
				requestDetail();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StickyScrollView> refreshView)
			{
			}
		});
		// Entering the refreshing state calls the refresh listener, so this line is what fires the
		// first requestDetail; init runs it again on each new intent.
		mScrollView.setRefreshing();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// The new intent must be stored before init, because getIntentData reads getIntent() and
		// would otherwise see the old id.
		setIntent(intent);
		init();
		super.onNewIntent(intent);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle()
	{
		String title = SDResourcesUtil.getString(R.string.detail);
		mTitle.setMiddleTextTop(title);
		mTitle.removeAllRightItems();
		// Right item 0 is this collect icon; initCollectBtn and the click handler set in
		// requestDetail both address it by index 0, so it must stay the first right item.
		mTitle.addItemRight_ICON(R.drawable.ic_tuan_detail_un_collection);
	}

	private void changeTitle()
	{
		if (mGoodsModel != null)
		{
			String title = SDResourcesUtil.getString(R.string.detail);
			// is_shop 0 gives the group-buy detail title and 1 the goods detail title; any other
			// value keeps the generic detail title.
			switch (mGoodsModel.getIs_shop())
			{
			case 0:
				title = SDResourcesUtil.getString(R.string.tuan_gou_detail);
				break;
			case 1:
				title = SDResourcesUtil.getString(R.string.goods_detail);
			}
			mTitle.setMiddleTextTop(title);
			initCollectBtn(mGoodsModel.getIs_collect());
		}
	}

	private void initCollectBtn(int isCollect)
	{
		// 0 shows the empty collect icon and 1 the filled one; any other value leaves the icon as
		// it was.
		switch (isCollect)
		{
		case 0:
			mTitle.getItemRightConfig(0).setImageLeftResId(
					R.drawable.ic_tuan_detail_un_collection);
			break;
		case 1:
			mTitle.getItemRightConfig(0).setImageLeftResId(
					R.drawable.ic_tuan_detail_collection);
			break;

		default:
			break;
		}
	}

	/**
	 * 请求详情数据
	 */
	private void requestDetail()
	{
		RequestModel model = new RequestModel();
		model.putCtl("deal");
		// The id goes under the key "data_id" here, while the collect request sends the same id
		// under "id".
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
				Gson gson = new Gson();
				Deal_indexActModel actModel = gson.fromJson(
						responseInfo.result, Deal_indexActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel))
				{
					// The model, title and fragments change only when the parsed model passes the
					// null check; on a failed parse the previous screen stays.
					mGoodsModel = actModel;
					changeTitle();
					addFragments(actModel);
					/* 设置收藏点击 */
					mTitle.getItemRightConfig(0).setOnClickListener(
							new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									clickCollect(mGoodsModel.getIs_collect()==0);
								}
							});
				}
			}

			@Override
			public void onFailure(Exception error, String msg)
			{
				if (!TextUtils.isEmpty(msg))
				{
					SDToast.showToast(msg);
				} else
				{
					SDToast.showToast("接口访问失败");
				}
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
				// Ends the pull-to-refresh indicator whether the request succeeded or failed.
				mScrollView.onRefreshComplete();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);
	}

	/**
	 * 获取intent数据
	 */
	private void getIntentData()
	{
		Intent intent = getIntent();
		mId = intent.getIntExtra(EXTRA_GOODS_ID, -1);
		// Any id of zero or less, including the missing-extra default of -1, shows a toast and
		// finishes the activity. finish() does not return early, so init still carries on.
		if (mId <= 0)
		{
			SDToast.showToast("id小于0");
			finish();
		}
		needRefreshFragmentTag = intent.getBooleanExtra(NEEDREFRESHFRAGMENT, false);
	}

	/**
	 * 添加fragment
	 */
	private void addFragments(Deal_indexActModel model)
	{
		if (model == null)
		{
			return;
		}
		// The cart bar is filled from the total embedded in the detail response before the
		// fragments are built.
		setCartBar(model.getTotal());
		// Each section gets a fresh fragment bound to the same model and replaces whatever its
		// container held, so a reload fully rebuilds all eight sections.
		mFragImagePrice = new TuanDetailImagePriceFragment();
		mFragImagePrice.setmDealModel(model);
		getSDFragmentManager().replace(R.id.fl_image_price, mFragImagePrice);

		mFragDetail = new TuanDetailDetailFragment();
		mFragDetail.setmDealModel(model);
		getSDFragmentManager().replace(R.id.fl_detail, mFragDetail);

		mFragRating = new TuanDetailRatingFragment();
		mFragRating.setmDealModel(model);
		getSDFragmentManager().replace(R.id.fl_rating, mFragRating);

		mFragAttr = new TuanDetailAttrsFragment();
		mFragAttr.setmDealModel(model);
		getSDFragmentManager().replace(R.id.fl_attr, mFragAttr);

		mFragBuyNotice = new TuanDetailBuyNoticelFragment();
		mFragBuyNotice.setmDealModel(model);
		getSDFragmentManager().replace(R.id.fl_buy_notice, mFragBuyNotice);

		mFragMoreDetail = new TuanDetailMoreDetailFragment();
		mFragMoreDetail.setmDealModel(model);
		getSDFragmentManager().replace(R.id.fl_more_detail, mFragMoreDetail);

		mFragOtherMerchant = new TuanDetailOtherMerchantFragment();
		mFragOtherMerchant.setmDealModel(model);
		getSDFragmentManager().replace(R.id.fl_other_merchant,
				mFragOtherMerchant);

		mFragComment = new TuanDetailCommentFragment();
		mFragComment.setmDealModel(model);
		getSDFragmentManager().replace(R.id.fl_comment, mFragComment);
	}

	/**
	 * 点击分享
	 */
	private void clickShare()
	{
		if (mGoodsModel != null)
		{
			String shareTitle = mGoodsModel.getName();
			String shareUrl = mGoodsModel.getShare_url();
			String imageThumbUrl = mGoodsModel.getIcon();
			if (TextUtils.isEmpty(imageThumbUrl))
			{
				List<String> images = mGoodsModel.getImages();
				if (!SDCollectionUtil.isEmpty(images))
				{
					String imageUrl = images.get(0);
				}
			}
		}
	}



	/**
	 * 点击收藏
	 */
	private void clickCollect(boolean isCollect)
	{
		// Nothing is sent when the login check fails.
		if (!AppHelper.isLogin(mActivity))
		{
			return;
		}
		requestCollect(isCollect);
	}

	/**
	 * 请求收藏
	 */
	private void requestCollect(boolean isCollect)
	{
		RequestModel model = new RequestModel();
		model.putCtl("deal");
		// The flag chooses the action: true sends add_collect and false sends remove_collect.
		if(isCollect){
			model.putAct("add_collect");
		}else {
			model.putAct("remove_collect");
		}
		model.put("id", mId);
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
				Gson gson = new Gson();
				Deal_add_collectActModel actModel = gson.fromJson(
						responseInfo.result, Deal_add_collectActModel.class);
				// The icon and the cached model change only when the response parses and has
				// status 1, so the next click uses the state the server returned.
				if (!SDInterfaceUtil.isActModelNull(actModel)
						&& actModel.getStatus() == 1)
				{
					initCollectBtn(actModel.getIs_collect());
					mGoodsModel.setIs_collect(actModel.getIs_collect());
					if (needRefreshFragmentTag) {
						O2oConfig.collection = true;
					}
				}
			}

			@Override
			public void onFailure(Exception error, String msg)
			{
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
				mScrollView.onRefreshComplete();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onEventMainThread(SDBaseEvent event)
	{
		// Cart events carry a MyCartTotalModel as data; the cast assumes that for this tag.
		if (event.getTagInt() == EnumEventTag.GOODS_DETAIL_CART.ordinal()) {
			MyCartTotalModel my_cart_total_act_model = (MyCartTotalModel) event.getData();
			setCartBar(my_cart_total_act_model);
		}

		super.onEventMainThread(event);
		String tagString = event.getTagString();

		// A "tuan_detail" string tag closes this screen.
		if ("tuan_detail".equals(tagString))
		{
			finish();
		}

		switch (EnumEventTag.valueOf(event.getTagInt()))
		{
		case COMMENT_SUCCESS:
			// After a comment is posted, the base class is asked to reload on resume; it does this
			// through onNeedRefreshOnResume, which calls requestDetail again.
			setmIsNeedRefreshOnResume(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNeedRefreshOnResume()
	{
		requestDetail();
		super.onNeedRefreshOnResume();
	}

	/**
	 * Expects at least three entries: index 0 the item count, index 1 the price and index 2 the
	 * points total; shorter or null lists change nothing. An empty count or "0" hides the badge
	 * and total text, but the outer bar's visibility is left alone.
	 */
	public void setBottomCartText(List<String> cart) {
		if(cart!=null&&cart.size()>=3){
			if(!TextUtils.isEmpty(cart.get(0)) && !cart.get(0).equals("0")){
				number.setText(cart.get(0));
				number.setVisibility(View.VISIBLE);
				cart_ll.setVisibility(View.VISIBLE);
			}else{
				number.setText("0");
				number.setVisibility(View.GONE);
				cart_ll.setVisibility(View.INVISIBLE);
			}
			int total_data_pay = 0;
			try {
				total_data_pay = Integer.parseInt(Utils.formatMoney(cart.get(1)));
				int format_money_return_total_score = Integer.parseInt(Utils.formatMoney(cart.get(2)));

				// The points total is shown only when it is larger than the price. For example, a
				// price of 30 and 50 points shows 50 with the points label, while 50 and 50 shows
				// the price in yuan.
				if(format_money_return_total_score <= total_data_pay){
					money.setText(Utils.formatMoney(cart.get(1)));
					sign.setText("共计: ￥");
					currency.setText("元");
				}else{
					money.setText(Utils.formatMoney(cart.get(2)));
					sign.setText("共计: ");
					currency.setText("积分");
				}
			} catch (Exception e) {
				e.printStackTrace();
				money.setText(Utils.formatMoney(cart.get(1)));
				sign.setText("共计: ￥");
				currency.setText("元");
			}
		}
	}

	@Override
	protected void onRestart()  {
		super.onRestart();
		// Refreshes the button label and the cart bar when the screen comes back, so both follow
		// any login or cart change made while it was stopped.
		if(AppHelper.isLogin() && !AppHelper.isGuest()){
			cart.setText(getResources().getString(R.string.goto_shopcart));
		}else{
			cart.setText("去登录");
		}
		refreshCart();
	}

	private void refreshCart(){
		RequestModel model=new RequestModel();
		model.putCtl("cart");
		model.putAct("cart_total");
		model.putUser();
		RequestCallBack<String> callback=new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null result from json2Object is treated as a request or parse failure and
				// shown as a toast. A non-empty info message from the server is shown even when
				// the total is then applied.
				MyCartData my_cart_act_model = JsonUtil.json2Object(responseInfo.result, MyCartData.class);
				if (my_cart_act_model != null) {
					if(!TextUtils.isEmpty(my_cart_act_model.getInfo())) {
						SDToast.showToast(my_cart_act_model.getInfo());
					}
					setCartBar(my_cart_act_model.getTotal());

				}else{
					SDToast.showToast("接口访问失败或者json解析出错!");
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {

			}
		};
		InterfaceServer.getInstance().requestInterface(model, callback);
	}

	/**
	 * Hides the whole bar when the total is null, when number or return_total_money is null, or
	 * when number is not positive. Otherwise it shows the count badge and a total, picked the same
	 * way as in setBottomCartText.
	 */
	private void setCartBar(MyCartTotalModel total) {
		if (total == null) {
			bottom_ll.setVisibility(View.GONE);
		} else {
			if (total.number == null || total.return_total_money == null) {
				bottom_ll.setVisibility(View.GONE);
				number.setVisibility(View.GONE);
				cart_ll.setVisibility(View.INVISIBLE);
			} else {
				bottom_ll.setVisibility(View.VISIBLE);
				if(Integer.parseInt(total.number)>0){
					number.setText(total.number);
					int total_data_pay = 0;
					try {
						// Price and points are compared as ints after formatting; for example, a
						// price of 120 and 80 points shows 120 in yuan.
						total_data_pay = Integer.parseInt(Utils.formatMoney(total.total_price));
						int format_money_return_total_score = Integer.parseInt(Utils.formatMoney(total.return_total_score));

						if(format_money_return_total_score <= total_data_pay){
							money.setText(Utils.formatMoney(total.total_price));
							sign.setText("共计: ￥");
							currency.setText("元");
						}else{
							money.setText(Utils.formatMoney(total.return_total_score));
							sign.setText("共计: ");
							currency.setText("积分");
						}
					} catch (Exception e) {
						e.printStackTrace();
						money.setText(Utils.formatMoney(total.total_price));
						sign.setText("共计: ￥");
						currency.setText("元");
					}
					number.setVisibility(View.VISIBLE);
					cart_ll.setVisibility(View.VISIBLE);
				}else{
					// A zero count hides the bar and resets the money text to "0", so stale totals
					// don't show when it reappears.
					bottom_ll.setVisibility(View.GONE);
					money.setText("0");
					number.setVisibility(View.GONE);
					cart_ll.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void jumpToShopCart(){
		if(AppHelper.isLogin() && !AppHelper.isGuest()){
			// 初始化代码
			CommonInterface.updateCartNumber();
			SDEventManager.post(EnumEventTag.ADD_CART_SUCCESS.ordinal());

			// 跳转代码
			Intent it = new Intent(NewGoodsDetailActivity.this,
					ShopCartActivity.class);
			startActivity(it);
		}else{
			LoginActivity.startActivity(NewGoodsDetailActivity.this);
		}
	}

	public void confirmOrder(){
		if(AppHelper.isLogin() && !AppHelper.isGuest()){
			RequestModel model = new RequestModel();
			model.putCtl("cart");
			model.putAct("check_cart");
			model.putUser();
			RequestCallBack<String> handler = new RequestCallBack<String>() {
				@Override
				public void onStart() {
					SDDialogManager.showProgressDialog("请稍候");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Cart_check_cartActModel model = JsonUtil.json2Object(responseInfo.result,Cart_check_cartActModel.class);
					if(!SDInterfaceUtil.isActModelNull(model)){
						// The order confirmation screen opens only when check_cart returns status
						// 1; any other status leaves the user here with no message.
						if(model.getStatus() == 1){
							Intent intent = new Intent(mActivity, NewConfirmOrderActivity.class);
							startActivity(intent);
						}
					}
				}

				@Override
				public void onFinish() {
					SDDialogManager.dismissProgressDialog();
				}

				@Override
				public void onFailure(Exception error, String msg) {
				}
			};
			InterfaceServer.getInstance().requestInterface(model, handler);
		}else{
			LoginActivity.startActivity(this);
		}
	}

	public  int[]  getLocation(){
		int[] location = new int[2];
		car.getLocationInWindow(location);
		// Only x is shifted, by half the icon's width, so the result is the horizontal center of
		// the cart icon at its top edge, in window coordinates. For example, an icon at (600,
		// 1800) that is 80 px wide gives (640, 1800).
		location[0]+= car.getWidth()/2;
		return location;
	}
}

/*
 * Shows the shopping cart as an expandable list and lets the user select items and pay for them.
 * Cart data is loaded through CommonInterface.requestCartNew on pull-down and when the
 * refresh-on-resume flag is set, and bindData builds a new adapter for each response. The adapter
 * calls back through ChangeCheckBox so that the select-all box and the total text stay in step
 * with its selection. Paying needs login, a non-empty cart and a non-empty selection map; the cart
 * is then checked on the server, and a status of 1 opens the confirm-order screen. Event-bus tags
 * for cart changes and login only set the refresh flag, so the reload waits for the next resume.
 */
package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.title.TitleItem;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.NewConfirmOrderActivity;
import com.taldera.o2o.adapter.NewShopCartAdapter;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.listener.NewRequestCartListener;
import com.taldera.o2o.model.NewShopCartModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Cart_check_cartActModel;
import com.taldera.o2o.model.act.NewCart_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;
import com.sunday.eventbus.SDBaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter callback so that the adapter can drive cb and tv directly.
 */
public class NewShopCartFragment extends BaseFragment implements NewShopCartAdapter.ChangeCheckBox
{
	@ViewInject(id = R.id.ptrsv_all)
	private PullToRefreshExpandableListView ptrelv;
	/**
	 * The inner list taken from ptrelv in init; adapters are set on it, not on the pull-to-refresh
	 * wrapper.
	 */
	private ExpandableListView elv;
	/**
	 * Null until the first bindData, then replaced on every load, so older adapter instances are
	 * discarded.
	 */
	private NewShopCartAdapter mAdapter;
	/**
	 * The last cart response; requestCheckCart sends nothing while it is null.
	 */
	private NewCart_indexActModel mActModel;
	@ViewInject(id = R.id.frag_shop_cart_btn_pay)
	private Button pay_btn;
	@ViewInject(id = R.id.total_prise)
	private TextView tv;
	@ViewInject(id = R.id.newshopcart_bottom_cb)
	private CheckBox cb;
	@ViewInject(id = R.id.frag_shop_cart_bottom)
	private LinearLayout bottomLayout;

	@ViewInject(id = R.id.rl_empty)
	private RelativeLayout mRlEmpty;

	/**
	 * These three values are sent as mobile, sms_verify and invite_mobile in requestCheckCart.
	 */
	private String mStrCode;
	private String mStrMobile;
	private String mStrReference;

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setmTitleType(Constant.TitleType.TITLE);
		View view = setContentView(R.layout.frag_new_shop_cart);
		return view;
	}

	@Override
	protected void init() {
		tv.setText(Html.fromHtml("<font color='#ffffff'>合计：</font>0"));
		// elv must be assigned before initPullToRefreshScrollView, because setRefreshing there
		// starts the first load, and bindData then uses elv.
		elv = ptrelv.getRefreshableView();
		elv.setGroupIndicator(null);
		initTitle();
		initBottom();
		initPullToRefreshScrollView();
	}

	@Override
	public void onStop() {
		// Sets the refresh-on-resume flag every time the fragment stops, so returning to the
		// screen goes through onNeedRefreshOnResume and fetches the cart again.
		setmIsNeedRefreshOnResume(true);
		super.onStop();
	}

	private void initPullToRefreshScrollView() {
		// Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
		ptrelv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {

			}
		});
		ptrelv.setRefreshing();
	}

	private void initTitle() {
		mTitle.setMiddleTextTop("购物车");
	}

	@Override
	public void onLeftClick_SDTitleListener(TitleItem v) {
		getActivity().onBackPressed();
	}

	private void initBottom() {
		pay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login; in that state initBottomButton has labelled
				// this button "登录".
				if (AppHelper.isLogin()) {
					if (mAdapter == null) {
						SDToast.showToast("购物车为空");
						return;
					}
					if (mAdapter.getGroupCount() <= 0) {
						SDToast.showToast("购物车为空");
						return;
					}
					// The map from getMapNumber is what gets sent as num, so a null or empty map
					// means there is nothing to settle.
					if (mAdapter.getMapNumber() != null
							&& mAdapter.getMapNumber().size() != 0)
						requestCheckCart();
					else
						SDToast.showToast("还没有选中要结算的物品");
				} else {
					LoginActivity.startActivity(getActivity());
				}
			}
		});

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mAdapter != null) {
					if (isChecked) {
						mAdapter.selectAll(isChecked);
					} else {
						// Unchecking clears the whole selection only when selectedStatusForAll()
						// returns 1. When the adapter unticks the box through changeCbState after
						// one item is deselected, any other status leaves the remaining selections
						// alone.
						if (mAdapter.selectedStatusForAll() == 1) {
							mAdapter.selectAll(isChecked);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	private void initBottomButton() {
		if (!AppHelper.isLogin()) {
			pay_btn.setText("登录");
			// Passing an empty list makes the empty view show for a logged-out user.
			SDViewUtil.toggleEmptyMsgByList(new ArrayList(), mRlEmpty);
		} else {
			pay_btn.setText(getResources().getString(R.string.goto_clearing));
		}
	}

	/**
	 * 校验购物车，成功后进入确认订单页<br/>
	 * 返回数据见Cart_check_cartActModel<br/>
	 */
	private void requestCheckCart() {
		if (mActModel == null) {
			return;
		}
		RequestModel model = new RequestModel();
		model.putCtl("cart");
		model.putAct("check_cart_201512");
		// putUser attaches the current user's data to the request.
		model.putUser();
		if (mAdapter != null) {
			// Sends the adapter's selection map as the quantities to check.
			model.put("num", mAdapter.getMapNumber());
		}
		model.put("mobile", mStrMobile);
		model.put("sms_verify", mStrCode);
		model.put("invite_mobile", mStrReference);
		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Cart_check_cartActModel actModel = JsonUtil.json2Object(
						responseInfo.result, Cart_check_cartActModel.class);
				// Only status 1 moves on; any other status changes nothing here.
				if (!SDInterfaceUtil.isActModelNull(actModel)) {
					if (actModel.getStatus() == 1) {
						// Updates the cart count before leaving, because the checked items are
						// about to become an order.
						CommonInterface.updateCartNumber();
						startConfirmOrderActivity();
					}
				}
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}



	private void startConfirmOrderActivity() {
		// Checks the adapter again at the time of the response; if the cart has no groups by then,
		// it reloads instead of opening an empty order.
		if (mAdapter != null && mAdapter.getGroupCount() > 0) {
			Intent intent = new Intent(getActivity(),
					NewConfirmOrderActivity.class);
			startActivity(intent);

		} else {
			requestData();
		}
	}

	private void requestData() {
		CommonInterface.requestCartNew(new NewRequestCartListener() {

			@Override
			public void onSuccess(String rs, NewCart_indexActModel actModel) {
				// Stores the response before bindData, since requestCheckCart depends on mActModel
				// being non-null.
				mActModel = actModel;
				bindData();
			}

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("正在加载");
			}

			@Override
			public void onFailure(Exception error, String msg) {
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
				// Ends the pull animation, whether the load came from setRefreshing, a user pull
				// or a resume.
				ptrelv.onRefreshComplete();
			}
		});
	}

	protected void bindData() {
		// This runs while the previous adapter is still attached, so the cb listener triggered
		// here acts on the old adapter before it is replaced.
		cb.setChecked(false);
		tv.setText(Html
				.fromHtml("<font color='#ffffff'>合计：</font>" + 0));
		if (mActModel != null && mActModel.getCart_list() != null&& mActModel.getCart_list().size()!=0)
		{
			bottomLayout.setVisibility(View.VISIBLE);
			//判定是否是积分商城
			boolean isScore = mActModel.getIs_score() == 1;
			List<NewShopCartModel> list = mActModel.getCart_list();
			SDViewUtil.toggleEmptyMsgByList(list, mRlEmpty);
			// isScore tells the adapter which display mode to use, e.g. is_score 1 gives true.
			mAdapter = new NewShopCartAdapter(list,getActivity(),isScore, this);
			elv.setAdapter(mAdapter);
			// Groups are expanded only after setAdapter, because expandGroup needs the adapter's
			// groups to exist.
			for (int i = 0; i < list.size(); i++) {//默认展开
				elv.expandGroup(i);
			}
		} else {
			mRlEmpty.setVisibility(View.VISIBLE);
			// An adapter with a null list replaces the old rows, so deleted items do not linger on
			// screen.
			mAdapter = new NewShopCartAdapter(null,getActivity(),false, this);
			elv.setAdapter(mAdapter);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// Relabels the pay button before super.onResume, so the label already matches the login
		// state when any resume reload runs.
		initBottomButton();
		super.onResume();
	}

	@Override
	protected void onNeedRefreshOnResume() {
		// 需要刷新
		requestData();
		super.onNeedRefreshOnResume();
	}

	@Override
	public void onEventMainThread(SDBaseEvent event) {
		super.onEventMainThread(event);
		switch (EnumEventTag.valueOf(event.getTagInt())) {
		case DONE_CART_SUCCESS:
			// Cart-change events only flag a reload; the fetch happens on the next resume, not
			// immediately.
			setmIsNeedRefreshOnResume(true);
			break;
		case ADD_CART_SUCCESS:
			setmIsNeedRefreshOnResume(true);
			break;
		case DELETE_CART_GOODS_SUCCESS:
			setmIsNeedRefreshOnResume(true);
			break;
		case LOGIN_NORMAL_SUCCESS:
			// Login both relabels the button and flags a reload so the user's cart is fetched.
			initBottomButton();
			setmIsNeedRefreshOnResume(true);
			break;
		case LOGOUT:
			// Logout only relabels the button and shows the empty view through initBottomButton;
			// no reload is flagged.
			initBottomButton();
			break;
		default:
			break;
		}

	}

	@Override
	public void changeCbState(boolean state) {
		// setChecked fires the cb listener, so the unchecking rule in initBottom decides whether
		// selections survive.
		cb.setChecked(state);

	}

	@Override
	public void changePriceText(String priceText) {
		tv.setText(Html
				.fromHtml("<font color='#ffffff'>合计：</font>" + priceText));
		// The bottom bar is also hidden here when a price change leaves the adapter with no
		// groups, for example after the last item is removed.
		if (mAdapter != null && mAdapter.getGroupCount() > 0) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

	}
}

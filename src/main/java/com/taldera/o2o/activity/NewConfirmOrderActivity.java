/*
 * Runs an order-confirmation screen: it loads the cart check result from the server, hands it to
 * section fragments, recalculates totals whenever a section changes, and submits the order.
 * onCreate registers a fee-refresh receiver and builds views and fragments, then starts a
 * pull-down refresh whose listener calls requestData(); a status-1 response is stored in
 * mCheckActModel, bound to the fragments and followed by requestCalculate. Fragment listeners and
 * the REFRESH_FEEINFO broadcast also call requestCalculate, whose result enables or locks payment
 * choice and fills the fee and total views. The confirm button calls requestDoneOrder, which on
 * success opens PayActivity with the new order ids and closes this screen; a -1 status in any
 * response opens login instead.
 */
package com.taldera.o2o.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.fragment.NewConfrimGoodsFragment;
import com.taldera.o2o.fragment.OrderDetailAccountPaymentFragment;
import com.taldera.o2o.fragment.OrderDetailFeeFragment;
import com.taldera.o2o.fragment.OrderDetailParamsFragment;
import com.taldera.o2o.fragment.OrderDetailPaymentsFragment;
import com.taldera.o2o.fragment.OrderDetailYouhuiFragment;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.FeeinfoModel;
import com.taldera.o2o.model.Payment_listModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.Youhui_listModel;
import com.taldera.o2o.model.act.Cart_count_buy_totalModel;
import com.taldera.o2o.model.act.Cart_doneActModel;
import com.taldera.o2o.model.act.NewCart_checkActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;

import java.util.List;

/**
 * 确认订单.
 */
public class NewConfirmOrderActivity extends BaseActivity {

    public static final int REQUEST_CODE_DELIVERY_ADDRESS = 1;

    /**
     * Broadcast action this screen listens for; any broadcast carrying it triggers
     * requestCalculate so totals are recomputed without reloading the cart.
     */
    public static final String REFRESH_FEEINFO = "refresh_feeinfo";

    protected PullToRefreshScrollView mPtrsvAll;

    /**
     * Section fragments; their getters supply the fields of the calculate and done requests, and
     * all but mFragFees receive mCheckActModel in bindData.
     */
    protected NewConfrimGoodsFragment mFragGoods;
    protected OrderDetailParamsFragment mFragParams;
    protected OrderDetailYouhuiFragment mFragYouHui;
    protected OrderDetailPaymentsFragment mFragPayments;
    protected OrderDetailAccountPaymentFragment mFragAccountPayment;
    protected OrderDetailFeeFragment mFragFees;
    protected Button mBtnConfirmOrder;

    /**
     * Latest check result with status 1, null until the first successful load; changeTime and
     * requestDoneOrder read its delivery time list.
     */
    protected NewCart_checkActModel mCheckActModel;
    /**
     * Set from the delivery id each time fillDoneOrderParams runs.
     */
    private int consignee_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        IntentFilter intentFilter = new IntentFilter(REFRESH_FEEINFO);
        registerReceiver(br, intentFilter);

        setmTitleType(Constant.TitleType.TITLE);
        setContentView(R.layout.new_act_confirm_order);
        init();
    }

    /**
     * Order matters: findViews must run first because registeClick and initPullToRefreshScrollView
     * use the button and scroll view it looks up, and addFragments runs before the first load is
     * started so bindData has fragments to fill.
     */
    protected void init() {
        findViews();
        initTitle();
        registeClick();
        addFragments();
        initPullToRefreshScrollView();
    }

    private void findViews() {
        mPtrsvAll = (PullToRefreshScrollView) findViewById(R.id.act_confirm_order_ptrsv_all);
        mBtnConfirmOrder = (Button) findViewById(R.id.act_confirm_order_btn_confirm_order);
    }

    /**
     * Four of these fragments call requestCalculate from their listeners, so each change of
     * delivery parameters, coupon, payment method or account-balance use produces fresh totals.
     */
    private void addFragments() {
        // 商品列表
        mFragGoods = new NewConfrimGoodsFragment();
        getSDFragmentManager().replace(R.id.act_confirm_order_fl_goods,
                mFragGoods);

        // 配送参数列表
        mFragParams = new OrderDetailParamsFragment();
        mFragParams.setmListener(new OrderDetailParamsFragment.OrderDetailParamsFragmentListener() {
            @Override
            public void onCalculate() {
                requestCalculate();
            }
        });
        getSDFragmentManager().replace(R.id.act_confirm_order_fl_params,
                mFragParams);

        // 优惠列表
        mFragYouHui = new OrderDetailYouhuiFragment();
        mFragYouHui.setmListener(new OrderDetailYouhuiFragment.OrderDetailYouhuiFragmentListener() {
            @Override
            public void onYouhuiChange(Youhui_listModel model) {
                requestCalculate();
            }
        });
        getSDFragmentManager().replace(R.id.act_confirm_order_fl_youhui,
                mFragYouHui);

        // 支付列表
        mFragPayments = new OrderDetailPaymentsFragment();
        mFragPayments.setmListener(new OrderDetailPaymentsFragment.OrderDetailPaymentsFragmentListener() {
            @Override
            public void onPaymentChange(Payment_listModel model) {
                requestCalculate();
            }
        });
        getSDFragmentManager().replace(R.id.act_confirm_order_fl_payments,
                mFragPayments);

        // 账户支付
        mFragAccountPayment = new OrderDetailAccountPaymentFragment();
        mFragAccountPayment
                .setmListener(new OrderDetailAccountPaymentFragment.OrderDetailAccountPaymentFragmentListener() {
                    @Override
                    public void onPaymentChange(boolean isCharge) {
                        requestCalculate();
                    }
                });
        getSDFragmentManager().replace(
                R.id.act_confirm_order_fl_account_payments,
                mFragAccountPayment);

        // 费用统计列表
        mFragFees = new OrderDetailFeeFragment();
        getSDFragmentManager().replace(R.id.act_confirm_order_fl_fees,
                mFragFees);
    }

    private void initPullToRefreshScrollView() {
        // Only pull-down is enabled, so the empty pull-up handler is never reached.
        mPtrsvAll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrsvAll
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // A manual pull uses requestData(), i.e. refreshFeel true, so a
                        // recalculation follows the reload.
                        requestData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                    }
                });
        // Starts the refresh programmatically, which runs onPullDownToRefresh and so performs the
        // initial load.
        mPtrsvAll.setRefreshing();
    }

    /**
     * 修改配送时间
     */
    public void changeTime(int deliveryval, int pos) {
        // Leaves exactly the item at pos checked: with three items and pos 2 the flags become
        // false, false, true, and getDefaultTime later returns 2. mCheckActModel must be loaded
        // and pos in range, or this throws.
        for (int i = 0; i < mCheckActModel.getDelivery_time_list().size(); i++) {
            mCheckActModel.getDelivery_time_list().get(i).setIs_check(false);
        }
        mCheckActModel.getDelivery_time_list().get(pos).setIs_check(true);
    }

    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only REFRESH_FEEINFO, so this check passes for every delivered
            // broadcast.
            if (intent.getAction().equals(REFRESH_FEEINFO)) {
                requestCalculate();
            }
        }
    };

    /**
     * Reloads the cart without a following recalculation.
     */
    public void requestDataAuto() {
        requestData(false);
    }

    protected void requestData() {
        requestData(true);
    }

    /**
     * refreshFeel decides whether a successful load is followed by requestCalculate. Failures are
     * ignored, so the previous mCheckActModel and fragment state stay as they were.
     */
    private void requestData(final boolean refreshFeel) {
        RequestModel model = new RequestModel();
        model.putCtl("cart");
        model.putAct("check_201512");
        model.putUser();

        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("正在加载");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dealRequestDataSuccess(responseInfo, refreshFeel);
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
                // Without this the pull-to-refresh header would keep showing its loading state
                // after the request ends.
                mPtrsvAll.onRefreshComplete();
            }

            @Override
            public void onFailure(Exception error, String msg) {

            }
        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    protected void dealRequestDataSuccess(
            ResponseInfo<String> responseInfo, boolean refreshFeel) {
        NewCart_checkActModel model = JsonUtil.json2Object(
                responseInfo.result, NewCart_checkActModel.class);
        // isActModelNull filters out a response that did not parse; statuses other than 1 and -1
        // change nothing.
        if (!SDInterfaceUtil.isActModelNull(model)) {
            SDDialogManager.dismissProgressDialog();
            switch (model.getStatus()) {
                case 1:
                    // The model is replaced before binding, and the same object is then passed to
                    // every bound fragment.
                    mCheckActModel = model;
                    bindData();
                    if (refreshFeel) {
                        requestCalculate();
                    }
                    break;
                case -1:
                    LoginActivity.startActivity(mActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns early before the first successful load, so fragments are never given a null model
     * here.
     */
    protected void bindData() {
        if (mCheckActModel == null) {
            return;
        }
        mFragGoods.setmCheckActModel(mCheckActModel);
        mFragParams.setmCheckActModel(mCheckActModel);
        mFragYouHui.setmCheckActModel(mCheckActModel);
        mFragPayments.setmCheckActModel(mCheckActModel);
        mFragAccountPayment.setmCheckActModel(mCheckActModel);
    }

    /**
     * Gathers the user's current selections from the fragments; a null fragment just leaves its
     * fields out. memo and suplier_youhui_sn are added together and only when the memo is
     * non-null, so a null memo also drops the store coupon.
     */
    protected void fillCalculateParams(RequestModel model) {
        if (model != null) {
            if (mFragParams != null) {
                model.put("delivery_id", mFragParams.getDelivery_id());
                model.put("ecvsn", mFragParams.getEcv_sn());
                model.put("ecvpassword", mFragParams.getEcv_pwd());
            }

            if (mFragPayments != null) {
                model.put("payment", mFragPayments.getPaymentId());
            }

            if (mFragAccountPayment != null) {
                model.put("all_account_money", mFragAccountPayment.getUseAccountMoney());
            }

            if (mFragYouHui != null) {
                model.put("youhui_sn", mFragYouHui.getYouhuiId());
            }
            if (mFragGoods != null && mFragGoods.getMemo() != null) {
                model.put("memo", mFragGoods.getMemo());
                model.put("suplier_youhui_sn", mFragGoods.getStoreYouhui());
            }
        }
    }

    /**
     * Unlike requestData, this does not touch the pull-to-refresh view; only the progress dialog
     * marks the request.
     */
    protected void requestCalculate() {
        RequestModel model = new RequestModel();
        model.putCtl("cart");
        model.putAct("count_buy_total_201512");
        model.putUser();

        fillCalculateParams(model);

        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("正在加载");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dealRequestCalculateSuccess(responseInfo);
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
    }

    protected void dealRequestCalculateSuccess(
            ResponseInfo<String> responseInfo) {
        Cart_count_buy_totalModel model = JsonUtil.json2Object(
                responseInfo.result, Cart_count_buy_totalModel.class);
        if (!SDInterfaceUtil.isActModelNull(model)) {
            SDDialogManager.dismissProgressDialog();
            switch (model.getStatus()) {
                case 1:
                    // A pay_price of "0" or "0.00" parses to 0, so the payment selection is
                    // cleared and locked; a value such as "12.5" re-enables selection without
                    // restoring an earlier choice.
                    if (SDTypeParseUtil.getDouble(model.getPay_price()) == 0) {
                        if (mFragPayments != null) {
                            mFragPayments.clearSelectedPayment(false);
                            mFragPayments.setIsCanSelected(false);
                        }
                    } else {
                        if (mFragPayments != null) {
                            mFragPayments.setIsCanSelected(true);
                        }
                    }
                    List<FeeinfoModel> listTotalinfo = model.getSuplier_total();
                    // Supplier totals are pushed only when the list is non-empty, so an empty or
                    // missing list leaves the totals shown before.
                    if (listTotalinfo != null && listTotalinfo.size() > 0) {
                        if (mFragGoods != null) {
                            mFragGoods.setTotal(listTotalinfo);
                        }
                    }
                    // The fee list is replaced on every status-1 result.
                    mFragFees.setListFeeinfo(model.getFeeinfo());
                    break;
                case -1:
                    LoginActivity.startActivity(mActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirrors fillCalculateParams, except that the delivery id is sent as consignee_id and the
     * delivery content is added.
     */
    protected void fillDoneOrderParams(RequestModel model) {
        if (model != null) {
            if (mFragParams != null) {
                consignee_id = mFragParams.getDelivery_id();
                model.put("consignee_id", mFragParams.getDelivery_id());
                model.put("ecvsn", mFragParams.getEcv_sn());
                model.put("ecvpassword", mFragParams.getEcv_pwd());
                model.put("content", mFragParams.getContent());
            }

            if (mFragPayments != null) {
                model.put("payment", mFragPayments.getPaymentId());
            }

            if (mFragAccountPayment != null) {
                model.put("all_account_money",
                        mFragAccountPayment.getUseAccountMoney());
            }

            if (mFragYouHui != null) {
                model.put("youhui_sn", mFragYouHui.getYouhuiId());
            }
            if (mFragGoods != null && mFragGoods.getMemo() != null) {
                mFragGoods.getMemo();
                model.put("memo", mFragGoods.getMemo());
                model.put("suplier_youhui_sn", mFragGoods.getStoreYouhui());
            }
        }
    }

    /**
     * 返回选中配送时间的位置，没有选中时为0，列表为空时为-1
     */
    private int getDefaultTime(List<NewCart_checkActModel.DeliveryTime> deliveryTimeList) {
        if (null == deliveryTimeList || deliveryTimeList.size() == 0) return -1;
        // The first checked item wins when several are checked: flags false, true, true give 1.
        // With none checked the loop falls through to 0.
        for (int i = 0; i < deliveryTimeList.size(); i++) {
            if (deliveryTimeList.get(i).isIs_check()) {
                return i;
            }
        }

        return 0;
    }

    protected void requestDoneOrder() {
        RequestModel model = new RequestModel();
        model.putCtl("cart");
        model.putAct("done_201512");
        // This guard ensures a non-empty list, so getDefaultTime cannot return -1 here and
        // get(index) stays in range; with no item checked, the first time slot's id is sent.
        if (mCheckActModel != null && mCheckActModel.getDelivery_time_list() != null && mCheckActModel.getDelivery_time_list().size() > 0) {
            int index = getDefaultTime(mCheckActModel.getDelivery_time_list());
            model.put("delivery_time_id", mCheckActModel.getDelivery_time_list().get(index).getId());
        }
        model.putUser();

        // Fragment selections are read when the button is pressed, not when the last calculation
        // ran.
        fillDoneOrderParams(model);

        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("正在加载");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dealRequestDoneOrderSuccess(responseInfo);
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // Only the submit request reports a network failure to the user; the load and
                // calculate requests fail silently.
                Toast.makeText(NewConfirmOrderActivity.this, "提交订单失败，请检查网络后重试",
                        Toast.LENGTH_SHORT).show();
            }
        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    protected void dealRequestDoneOrderSuccess(
            ResponseInfo<String> responseInfo) {
        Cart_doneActModel model = JsonUtil.json2Object(responseInfo.result,
                Cart_doneActModel.class);
        if (!SDInterfaceUtil.isActModelNull(model)) {
            SDDialogManager.dismissProgressDialog();
            switch (model.getStatus()) {
                case 1:
                    // The cart badge is refreshed and DONE_CART_SUCCESS is posted by its ordinal,
                    // matching the integer tag that onEventMainThread-style handlers turn back
                    // into the enum.
                    CommonInterface.updateCartNumber();
                    SDEventManager.post(EnumEventTag.DONE_CART_SUCCESS
                            .ordinal());
                    // The returned order ids go to PayActivity; finish() then removes this screen
                    // so Back does not return to an order that has already been submitted.
                    Intent intent = new Intent(mActivity, PayActivity.class);
                    intent.putIntegerArrayListExtra(
                            "extra_order_id", model.getOrder_ids());
                    startActivity(intent);
                    finish();
                    break;
                case -1:
                    LoginActivity.startActivity(mActivity);
                    break;
                default:
                    break;
            }
        }
    }

    private void registeClick() {
        // Each tap sends a new done request built from the current selections.
        mBtnConfirmOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestDoneOrder();
            }
        });
    }

    protected void initTitle() {
        mTitle.setMiddleTextTop("确认订单");
    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        super.onEventMainThread(event);
        // Event tags arrive as ints and are mapped back to EnumEventTag before the switch.
        EnumEventTag tag = EnumEventTag.valueOf(event.getTagInt());
        switch (tag) {
            case USER_DELIVERY_CHANGE: {
                // A delivery address change only sets a flag; the reload happens in
                // onNeedRefreshOnResume when the screen is resumed.
                setmIsNeedRefreshOnResume(true);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onNeedRefreshOnResume() {
        // Reloads with refreshFeel true, so the new address is followed by a fresh fee
        // calculation.
        requestData();
        super.onNeedRefreshOnResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog still showing from a pending request, then unregisters the
        // receiver registered in onCreate.
        SDDialogManager.dismissProgressDialog();
        if (br != null) {
            unregisterReceiver(br);
        }
        super.onDestroy();
    }
}

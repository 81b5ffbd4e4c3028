/*
 * Shows coupons as list rows and lets a logged-in user claim one. getView rotates the row
 * background by position and shows a claim button or a claimed label from is_receive. It labels
 * the value as a reduction or a discount by youhui_type and opens the coupon detail on a row
 * click. The claim button goes through clickBuyYouHui, which sends the claim request or opens the
 * login screen. The request reports the outcome only by toast.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.YouHuiDetailActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.YouhuiModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;

import java.util.List;

/**
 * 优惠券
 */
public class NewYouHuiListAdapter extends SDBaseAdapter<YouhuiModel> {

    public NewYouHuiListAdapter(List<YouhuiModel> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.new_item_home_recommend_youhui,
                    null);
        }
        View div = ViewHolder.get(convertView, R.id.div);
        LinearLayout bg = ViewHolder.get(convertView, R.id.bg);
        TextView type = ViewHolder.get(convertView,
                R.id.type);
        TextView money_type = ViewHolder.get(convertView,
                R.id.money_type);

        TextView store_name = ViewHolder
                .get(convertView,
                        R.id.store_name);
        TextView sum = ViewHolder.get(convertView,
                R.id.sum);

        TextView conditions = ViewHolder.get(
                convertView,
                R.id.conditions);

        TextView time = ViewHolder.get(
                convertView,
                R.id.time);
        Button btn = ViewHolder.get(
                convertView,
                R.id.btn);

        TextView status = ViewHolder.get(
                convertView,
                R.id.status);
        ImageView tag = ViewHolder.get(
                convertView,
                R.id.tag);
        // Only the first row hides its top divider, so lines appear between rows but not above the
        // list.
        if (position == 0) {
            div.setVisibility(View.GONE);
        } else {
            div.setVisibility(View.VISIBLE);
        }

        final YouhuiModel model = getItem(position);
        // Backgrounds rotate in threes: positions 0, 3, 6 use item0; 1, 4, 7 use item1; 2, 5, 8
        // use item2.
        int number = position % 3;
        if (number == 0) {
            bg.setBackgroundDrawable(mActivity.getResources().getDrawable(
                    R.drawable.new_youhui_item0));
        } else if (number == 1) {
            bg.setBackgroundDrawable(mActivity.getResources().getDrawable(
                    R.drawable.new_youhui_item1));
        } else {
            bg.setBackgroundDrawable(mActivity.getResources().getDrawable(
                    R.drawable.new_youhui_item2));
        }
        if (model != null) {
            // A claimable coupon gets the claim text, style and click handler. Otherwise the
            // listener is set to null, so a recycled row cannot claim with an earlier coupon's id.
            if (model.isIs_receive()) {
                btn.setText("立即领取");
                btn.setBackgroundDrawable(mActivity.getResources().getDrawable(
                        R.drawable.new_youhui_item0_btn));
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickBuyYouHui(model.getId());
                    }
                });
            } else {
                btn.setText("已领取");
                btn.setBackgroundDrawable(mActivity.getResources().getDrawable(
                        R.drawable.new_youhui_item_expire_btn));
                btn.setOnClickListener(null);
            }
            // Type "0" is a reduction shown in 元; any other value is a discount shown in 折. So a
            // value of 8 with type "1" reads as 8 折.
            if (model.getYouhui_type().equals("0")) {
                SDViewBinder.setTextView(type, "减免券");
                SDViewBinder.setTextView(money_type, "元");

            } else {
                SDViewBinder.setTextView(type, "折扣券");
                SDViewBinder.setTextView(money_type, "折");

            }
            SDViewBinder.setTextView(
                    store_name, model.getLocation_name());
            // The numeric value becomes text by string concatenation, and the time field shows
            // only the begin time.
            SDViewBinder.setTextView(
                    sum, model.getYouhui_value() + "");
            SDViewBinder.setTextView(
                    conditions, model.getLimit_use());
            SDViewBinder.setTextView(
                    time, model.getBegin_time());

            // The row click passes the coupon id as an int extra whatever the claim state, so
            // claimed coupons still open their detail.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity,
                            YouHuiDetailActivity.class);
                    intent.putExtra(
                            "extra_youhui_id", model.getId());
                    mActivity.startActivity(intent);
                }
            });

        }

        return convertView;
    }


    /**
     * The claim request is sent only when AppHelper.isLogin() is true; otherwise LoginActivity
     * opens and no request is made.
     */
    private void clickBuyYouHui(int dataId) {
        if (AppHelper.isLogin()) {
            requestBuyYouHui(dataId);
        } else {
            LoginActivity.startActivity(mActivity);
        }
    }

    /**
     * 购买优惠券
     */
    private void requestBuyYouHui(int dataId) {
        // Builds the claim request with the youhui controller and download action, user fields
        // added through putUser, and the coupon id as data_id.
        RequestModel model = new RequestModel();
        model.putCtl("youhui");
        model.putAct("download_youhui");
        model.putUser();
        model.put("data_id", dataId);
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success is toasted only when the parsed model is non-null and its status is 1.
                // Other statuses and the empty onFailure show nothing, and no row data is changed
                // here.
                BaseActModel actModel = JsonUtil.json2Object(
                        responseInfo.result,
                        BaseActModel.class);
                if (!SDInterfaceUtil.isActModelNull(actModel)) {
                    if (actModel.getStatus() == 1) {
                        SDToast.showToast("领取成功");
                    }
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {

            }

            @Override
            public void onFinish() {
                // Closes the progress dialog opened in onStart.
                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }
}

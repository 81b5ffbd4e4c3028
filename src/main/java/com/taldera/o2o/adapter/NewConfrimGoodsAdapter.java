/*
 * Binds one checkout row per supplier, showing its name, memo, item count and total, fee breakdown
 * lines, a nested goods list and an optional coupon picker. Coupon taps and memo edits write back
 * into the supplier model at the row's position. getConfrimListMemo and getConfrimListYouhui then
 * read those stored values into maps keyed by supplier id. setTotal copies new pay prices from fee
 * entries matched by supplier id and rebinds every row, so getView runs again over the stored memo
 * and coupon choices.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.common.SDFragmentManager;
import com.taldera.library.customview.SDViewBase;
import com.taldera.library.customview.SDViewNavigatorManager;
import com.taldera.library.dialog.SDDialogCustom;
import com.taldera.library.utils.SDCollectionUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.customview.SDYouhuiListView;
import com.taldera.o2o.model.CartGoodsModel;
import com.taldera.o2o.model.FeeinfoModel;
import com.taldera.o2o.model.NewCartCheckSupplierModel;
import com.taldera.o2o.model.Total;
import com.taldera.o2o.model.Youhui_listModel;
import com.taldera.o2o.utils.SDFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewConfrimGoodsAdapter extends SDBaseAdapter<NewCartCheckSupplierModel> {
    /**
     * When true, totals are shown as whole points instead of formatted money.
     */
    private boolean mIsScore;
    private SDFragmentManager fm;

    public NewConfrimGoodsAdapter(List<NewCartCheckSupplierModel> listModel,
            Activity activity, boolean isScroe,SDFragmentManager fm) {
        super(listModel, activity);
        mIsScore = isScroe;
        this.fm = fm;
    }

    public boolean isScore() {
        return mIsScore;
    }

    /**
     * position is final because the coupon and memo listeners capture it and write to mListModel
     * at that index whenever they fire later.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; the child containers below are cleared
        // before refilling so a reused row shows no leftover children.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_group_item_confrim_goods,
                    null);
        }
        TextView txt_name = ViewHolder.get(convertView,
                R.id.group_confrim_title_name);
        LinearLayout ll_goods = ViewHolder.get(convertView,
                R.id.group_confrim_content);
        LinearLayout ll_about = ViewHolder.get(convertView,
                R.id.group_confrim_about);
        LinearLayout ll_youhui = ViewHolder.get(convertView,
                R.id.group_confrim_youhui);
        final TextView msgView = ViewHolder.get(convertView,
                R.id.group_confrim_about_msg);
        TextView txt_total = ViewHolder.get(convertView,
                R.id.group_confrim_total_left);
        TextView txt_totalPrice = ViewHolder.get(convertView,
                R.id.group_confrim_total_right);
        NewCartCheckSupplierModel model = getItem(position);
        if (model != null)
        {
            SDViewBinder.setTextView(txt_name, model.getName());
            msgView.setText(model.getMemo());
            if (model.getTotal() != null)
            {
            // For example, a number of 3 gives "共3件商品" (3 items in total).
            SDViewBinder.setTextView(txt_total, "共"
                    + model.getTotal().getNumber() + "件商品");

            if (mIsScore)
            {
                // The int cast truncates, so a pay price of 120.8 shows as "120积分".
                SDViewBinder.setTextView(txt_totalPrice, (int)model.getTotal().getPay_price() + "积分");
            } else
            {
                SDViewBinder.setTextView(txt_totalPrice,
                        SDFormatUtil.formatMoneyChina(model.getTotal().getPay_price()));
            }
            }

            // Cleared even when the total is null, so a recycled row drops the previous supplier's
            // lines.
            ll_about.removeAllViews();
            if (model.getTotal() != null)
            {
                List<Total> list = model.getTotal().getTotal();
                if (list != null && list.size() > 0)
                {
                    // Each Total entry becomes one inflated name/value line, added at index i to
                    // keep list order.
                    for (int i = 0; i < list.size(); i++)
                    {
                        View childView = 
                                mInflater.inflate(R.layout.new_group_childitem_confrim_goods, null);
                        ll_about.addView(childView,i);
                        TextView txt_left = 
                                (TextView) childView.findViewById(R.id.confrim_goods_about_item_left);
                        TextView txt_right = 
                                (TextView) childView.findViewById(R.id.confrim_goods_about_item_right);
                        
                        SDViewBinder.setTextView(txt_left, list.get(i).getName());
                        SDViewBinder.setTextView(txt_right, list.get(i).getValue());
                    }
                }

            }

            List<CartGoodsModel> listModel = model.getDeal_data();
            ll_goods.removeAllViews();
            if (listModel != null && listModel.size() > 0)
            {
                // A fresh ConfrimGoodsAdapter over the whole goods list is built for each index,
                // and getView with a null convertView and parent yields a new row for item i,
                // appended in order.
                for (int i = 0; i < listModel.size(); i++)
                {
                    ConfrimGoodsAdapter adapter = new ConfrimGoodsAdapter(
                            listModel, mActivity, mIsScore);
                    View view = adapter.getView(i, null, null);
                    ll_goods.addView(view,i);
                }

            }
            
            // The coupon section is shown only for a non-empty list; a null or empty list hides
            // it.
            final List<Youhui_listModel> youhuiList = model.getYouhui_list();
            if(youhuiList != null){
                if(youhuiList.size() > 0 ){
                    
                    ll_youhui.setVisibility(View.VISIBLE);
                    
                    View div = ll_youhui.findViewById(R.id.div);
                    LinearLayout ll_payment = (LinearLayout) ll_youhui.findViewById(R.id.ll_payment);
                    TextView tv_title = (TextView) ll_youhui.findViewById(R.id.tv_title);
                    // A new navigator manager is created on every bind and ties together only the
                    // coupon views built below.
                    final SDViewNavigatorManager mViewManager = new SDViewNavigatorManager();
                    
                    div.setVisibility(View.GONE);
                    tv_title.setText("商家优惠券");
                    mViewManager.setmMode(SDViewNavigatorManager.Mode.CAN_NONE_SELECT);
                    // The coupon already stored on the model is kept; otherwise the first coupon is
                    // the default choice. Every coupon needs a non-null sn, or
                    // the equals call below throws.
                    String youhuiId = TextUtils.isEmpty(model.getYouhui_sn())
                            ? youhuiList.get(0).getYouhui_sn() : model.getYouhui_sn();
                    
                    ll_payment.removeAllViews();
                    // Views are collected in youhuiList order, so the index the manager reports
                    // matches the list index used by onItemClick and setSelectIndex.
                    List<SDYouhuiListView>listYouhuiViews = new ArrayList<SDYouhuiListView>();
                    Youhui_listModel defaultModel = null;
                    for (Youhui_listModel youhui_listModel : youhuiList) {
                        
                        // If several coupons share the chosen sn, the last one becomes the
                        // default.
                        if(youhui_listModel.getYouhui_sn().equals(youhuiId)){
                            defaultModel = youhui_listModel;
                        }
                        
                        SDYouhuiListView listView = 
                                new SDYouhuiListView(mActivity);
                        listView.setData(youhui_listModel);
                        listYouhuiViews.add(listView);
                        ll_payment.addView(listView);
                    }
                    
                    mViewManager.setItems((SDViewBase[]) SDCollectionUtil.toArray(listYouhuiViews));
                    mViewManager.setmListener(new SDViewNavigatorManager.SDViewNavigatorManagerListener() {
                        
                        @Override
                        public void onItemClick(View v, int index) {
                            // Looks the clicked index up in the same coupon list. A missing model
                            // clears the supplier's sn to "", otherwise the coupon's sn is stored,
                            // and either way a broadcast with action "refresh_feeinfo" is sent.
                            Youhui_listModel youhuiModel = SDCollectionUtil.get(youhuiList, index);
                            
                            if(youhuiModel != null)
                            {
                                mListModel.get(position).setYouhui_sn(youhuiModel.getYouhui_sn());
                            }if(youhuiModel == null)
                            {
                                mListModel.get(position).setYouhui_sn("");
                            }else {
                                mListModel.get(position).setYouhui_sn(youhuiModel.getYouhui_sn());
                            }
                            mActivity.sendBroadcast(new Intent("refresh_feeinfo"));
                        }
                    });
                    
                    // defaultModel is null only when the chosen sn matches no coupon in the list;
                    // the stored sn is then cleared to "".
                    if(defaultModel != null){
                        
                        // The default is written to the model as well, so a coupon is submitted
                        // even if the user never taps. A rebind, including the one setTotal
                        // causes, keeps the stored choice.
                        mViewManager.setSelectIndex(youhuiList.indexOf(defaultModel), null, true);
                        this.mListModel.get(position).setYouhui_sn(defaultModel.getYouhui_sn());
                    }else {
                        this.mListModel.get(position).setYouhui_sn("");
                    }
                    
                }else {
                    ll_youhui.setVisibility(View.GONE);
                }
            }else {
                ll_youhui.setVisibility(View.GONE);
            }
        }
        // Set on every bind, replacing the listener of a recycled view, so the dialog edits the
        // memo at the current position.
        msgView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog layout is inflated from the application context, and the input starts
                // with the memo text currently shown.
                View rootView = LayoutInflater.from(ViperApplication.getApplication())
                        .inflate(R.layout.dialog_input_invoice, null);
                final EditText etContent = (EditText) rootView.findViewById(R.id.dialog_input_invoice_et_content);
                
                etContent.setText(msgView.getText().toString());
                
                new SDDialogCustom()
                        .setTextTitle("请输入留言")
                        .setCustomView(rootView)
                        .setmListener(new SDDialogCustom.SDDialogCustomListener() {
                            
                            @Override
                            public void onDismiss(SDDialogCustom dialog) {
                                
                            }
                            
                            @Override
                            public void onClickConfirm(View v, SDDialogCustom dialog) {
                                String memo = etContent.getText().toString();
                                msgView.setText(memo);
                                // Stored on the model so getConfrimListMemo returns it, and the row's
                                // text is reloaded from it on rebind.
                                mListModel.get(position).setMemo(memo);
                                
                            }
                            
                            // Cancel and dismiss do nothing, so the memo keeps its previous value.
                            @Override
                            public void onClickCancel(View v, SDDialogCustom dialog) {
                                
                            }
                        })
                        .show();
            }
        });
        return convertView;
    }
    
    /**
     * Maps each supplier id to its memo, with a null or empty memo stored as ""; a repeated
     * supplier id keeps the later supplier's value.
     */
    public Map<String, String> getConfrimListMemo(){
        Map<String, String>map = new HashMap<String,String>();
        for (NewCartCheckSupplierModel model : mListModel) {
            map.put(model.getSupplier_id(), TextUtils.isEmpty(model.getMemo()) ? "" : model.getMemo());
        }
        return map;
    }
    
    /**
     * Same shape for coupon sn; a row that was bound holds the default written in getView or the
     * last tap, while a row never bound keeps the sn its model arrived with.
     */
    public Map<String, String> getConfrimListYouhui(){
        Map<String, String>map = new HashMap<String,String>();
        for (NewCartCheckSupplierModel model : mListModel) {
            map.put(model.getSupplier_id(), TextUtils.isEmpty(model.getYouhui_sn()) ? "" : model.getYouhui_sn());
        }
        return map;
    }
    
    
    /**
     * Compares each supplier id with every fee entry's name; on a match the fee value is parsed as
     * a double into the pay price, so "25.00" becomes 25.0. A value that fails to parse, or a
     * supplier with a null total, throws inside the try and is only printed, leaving that price as
     * it was. If several fee entries match one supplier, the last one wins.
     */
    public void setTotal(List<FeeinfoModel> modelFeeList){
        
        for (int i=0;i < mListModel.size();i++) {
            for (int j=0; j < modelFeeList.size(); j++) {
                if(mListModel.get(i).getSupplier_id().equals(modelFeeList.get(j).getName())){
                    try {
                        mListModel.get(i)
                        .getTotal()
                        .setPay_price(
                                Double.parseDouble(modelFeeList.get(j)
                                        .getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            }
        }
        // Rebinds all rows so the new prices show; each stored coupon choice is kept.
        notifyDataSetChanged();
    }
}

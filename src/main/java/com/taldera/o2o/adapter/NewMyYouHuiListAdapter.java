/*
 * Binds rows of a coupon list, choosing background, status text and value unit from each
 * YouhuiModel. Tag 3 gets the expired background and reads as used or expired depending on confirm
 * time. Other tags cycle through three backgrounds by position and read as unused.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.YouhuiModel;
import com.taldera.o2o.utils.FormatUtil;

import java.util.List;

public class NewMyYouHuiListAdapter extends SDBaseAdapter<YouhuiModel> {
    private int status;

    public NewMyYouHuiListAdapter(List<YouhuiModel> listModel, Activity activity,int status) {
        super(listModel, activity);
        this.status = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_item_home_recommend_youhui, null);
        }
        // The divider is hidden on the first row and shown on the others, set on each bind because
        // rows are recycled.
        View div = ViewHolder.get(convertView, R.id.div);
        LinearLayout bg = ViewHolder.get(convertView, R.id.bg);
        TextView tvType = ViewHolder.get(convertView, R.id.type);
        TextView store_name = ViewHolder.get(convertView, R.id.store_name);
        TextView tvSum = ViewHolder.get(convertView, R.id.sum);
        TextView money_type = ViewHolder.get(convertView, R.id.money_type);
        TextView conditions = ViewHolder.get(convertView, R.id.conditions);
        TextView time = ViewHolder.get(convertView, R.id.time);
        Button btn = ViewHolder.get(convertView, R.id.btn);
        TextView status = ViewHolder.get(convertView, R.id.status);
        ImageView tag = ViewHolder.get(convertView, R.id.tag);
        
        
        
        if(position == 0){
            div.setVisibility(View.GONE);
        }else{
            div.setVisibility(View.VISIBLE);
        }
        
        YouhuiModel model = getItem(position);
        if(model != null){
            // For tag 3, a confirm_time above 0 means used (已使用) with the tag icon hidden;
            // otherwise the coupon reads as expired (已过期) and the tag icon shows.
            if(model.getTag() == 3){
                bg.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.new_youhui_item_expire));
                if(model.getConfirm_time() > 0){
                    tag.setVisibility(View.GONE);
                    status.setText("已使用");
                }else{
                    tag.setVisibility(View.VISIBLE);
                    status.setText("已过期");
                }    
            }else {
                
                // Positions 0, 3, 6 use item0; 1, 4 use item1; 2, 5 use item2.
                int type = position % 3;
                
                //设置三种背景
                if(type == 0){
                    bg.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.new_youhui_item0));
                }else if(type == 1){
                    bg.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.new_youhui_item1));
                }else {
                    bg.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.new_youhui_item2));
                }
                tag.setVisibility(View.GONE);
                status.setText("未使用");
            }
            // Type "0" is a reduction coupon valued in 元 (yuan); any other type is a discount
            // coupon in 折. A null type throws here.
            if (model.getYouhui_type().equals("0")) {
                SDViewBinder.setTextView(tvType, "减免券");
                SDViewBinder.setTextView(money_type, "元");
            } else {
                SDViewBinder.setTextView(tvType, "折扣券");
                SDViewBinder.setTextView(money_type, "折");
            }
            SDViewBinder.setTextView(store_name, model.getLocation_name());
            SDViewBinder.setTextView(tvSum, FormatUtil.formatMoney(model.getYouhui_value()));
            SDViewBinder.setTextView(conditions, model.getLimit_use());
            SDViewBinder.setTextView(time, model.getBegin_time());
            // Every row with a model hides the button and shows the status text.
            btn.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}

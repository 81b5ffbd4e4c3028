/*
 * Binds GoodsModel items into the "new" recommendation row layout. Each row shows the item's
 * merchant name beside fields that depend on the EnumGoodsType given at construction. getView
 * recycles convertView, resets the badges and the divider, and fills fields by type. It then sets
 * a click listener that opens NewGoodsDetailActivity with the item id.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.GoodsModel;

import java.util.List;

public class TuanListAdapterNew extends SDBaseAdapter<GoodsModel>
{
    /**
     * TUAN shows the auto-order and new badges plus distance; GOODS clears distance; SCORE shows
     * the score price and clears the original price and distance.
     */
    public enum EnumGoodsType
    {
        TUAN, GOODS, SCORE
    }

    private EnumGoodsType mType;

    public TuanListAdapterNew(List<GoodsModel> listModel, EnumGoodsType type, Activity activity)
    {
        super(listModel, activity);
        mType = type;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            // Inflates only when no recycled view is offered; the null parent skips the list's
            // layout params.
            convertView = mInflater.inflate(R.layout.item_home_recommend_tuan_new, null);
        }
        View viewDiv = ViewHolder.get(convertView, R.id.new_view_div);
        ImageView ivImage = ViewHolder.get(convertView, R.id.new_iv_image);
        ImageView ivAutoOrder = ViewHolder.get(convertView, R.id.new_iv_auto_order);
        ImageView ivIsNew = ViewHolder.get(convertView,R.id.new_iv_is_new);
        TextView tvName = ViewHolder.get(convertView, R.id.new_tv_name);
        TextView tvBrief = ViewHolder.get(convertView, R.id.new_tv_brief);
        TextView tvCurrentPrice = ViewHolder.get(convertView, R.id.new_tv_current_price);
        TextView tvOriginalPrice = ViewHolder.get(convertView, R.id.new_tv_original_price);
        TextView tvBuyCount = ViewHolder.get(convertView, R.id.new_tv_buy_count);
        TextView tvBuyCountLabel = ViewHolder.get(convertView, R.id.new_tv_buy_count_label);
        TextView tvDistance = ViewHolder.get(convertView, R.id.new_tv_distance);
        TextView tvMerchant = ViewHolder.get(convertView, R.id.new_tv_merchant);
        // Badges are hidden on every bind because a recycled row may keep them; only TUAN with a
        // flag equal to 1 shows them again.
        SDViewUtil.hide(ivAutoOrder);
        SDViewUtil.hide(ivIsNew);

        // The divider is hidden only at position 0. The else branch restores it on recycled rows
        // that were once at position 0.
        if(position == 0){
            viewDiv.setVisibility(View.GONE);
        }else{
            viewDiv.setVisibility(View.VISIBLE);
        }

        final GoodsModel model = getItem(position);

        if(model != null){
            SDViewBinder.setImageView(mActivity, ivImage, model.getIcon());
            SDViewBinder.setTextView(tvName, model.getSub_name());
            SDViewBinder.setTextView(tvBrief, model.getBrief());
            // setFlags replaces all paint flags with strike-through, crossing out the original
            // price.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            SDViewBinder.setTextView(tvBuyCount, String.valueOf(model.getBuy_count()));
            // The merchant name from getLname is set before the switch, so all three types show
            // it.
            SDViewBinder.setTextView(tvMerchant,model.getLname());
            switch (mType)
            {
            case TUAN:
                if(model.getAuto_order() == 1){
                    SDViewUtil.show(ivAutoOrder);
                }
                if(model.getIs_taday() == 1){
                    SDViewUtil.show(ivIsNew);
                }
                // Prices are shown as the model formats them, without Utils.formatMoney.
                SDViewBinder.setTextView(tvCurrentPrice,model.getCurrent_priceFormat());
                SDViewBinder.setTextView(tvOriginalPrice, model.getOrigin_priceFormat());
                SDViewBinder.setTextView(tvDistance, model.getDistanceFormat());
                tvBuyCountLabel.setText("已售");
                break;
            case GOODS:
                SDViewBinder.setTextView(tvCurrentPrice, model.getCurrent_priceFormat());
                SDViewBinder.setTextView(tvOriginalPrice, model.getOrigin_priceFormat());
                // Passing null clears distance text left from a recycled TUAN row.
                SDViewBinder.setTextView(tvDistance, null);
                tvBuyCountLabel.setText("已售");
                break;
            case SCORE:
                SDViewBinder.setTextView(tvCurrentPrice, model.getDeal_scoreFormat());
                SDViewBinder.setTextView(tvOriginalPrice, null);
                SDViewBinder.setTextView(tvDistance, null);
                tvBuyCountLabel.setText("已兑换");
                break;

            default:
                break;
            }

            // A new listener per bind captures the final model, so a recycled row opens the item
            // it shows now.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(ViperApplication.getApplication(), NewGoodsDetailActivity.class);

					intent.putExtra("extra_goods_id", model.getId());
                    mActivity.startActivity(intent);
                }
            });
        }

        return convertView;
    }
}

/*
 * Binds GoodsModel items into recycled rows of one shared layout, picking the shown fields and
 * labels from the EnumGoodsType fixed at construction. getView reuses convertView when one is
 * offered and finds child views through ViewHolder. It then resets the badge icons and the top
 * divider and fills text according to the type. Tapping a row opens NewGoodsDetailActivity for
 * that item's id, and adds a refresh flag to the intent when the adapter was built with refresh
 * set.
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
import com.taldera.o2o.common.Utils;
import com.taldera.o2o.model.GoodsModel;

import java.util.List;

public class TuanListAdapter extends SDBaseAdapter<GoodsModel>
{
    /**
     * Selects the row variant. TUAN shows badges, prices and distance; GOODS shows prices without
     * distance; SCORE shows a score price with no original price or distance.
     */
    public enum EnumGoodsType
    {
        TUAN, GOODS, SCORE
    }

    private EnumGoodsType mType;
    /**
     * When true, the detail intent carries NEEDREFRESHFRAGMENT set to true; the three-argument
     * constructor leaves it false.
     */
    private boolean       refresh = false;

    public TuanListAdapter(List<GoodsModel> listModel, EnumGoodsType type, Activity activity)
    {

        super(listModel, activity);
        mType = type;
    }

    public TuanListAdapter(List<GoodsModel> listModel, EnumGoodsType type, Activity activity,
            boolean refresh)
    {
        super(listModel, activity);
        mType = type;
        this.refresh = refresh;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A row is inflated only when the list offers no view to reuse. The null parent means
            // the list's layout params are not applied at inflation.
            convertView = mInflater.inflate(R.layout.item_home_recommend_tuan, null);
        }

        View viewDiv = ViewHolder.get(convertView, R.id.view_div);
        ImageView ivImage = ViewHolder.get(convertView, R.id.iv_image);
        ImageView ivAutoOrder = ViewHolder.get(convertView, R.id.iv_auto_order);
        ImageView ivIsNew = ViewHolder.get(convertView, R.id.iv_is_new);
        TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
        TextView tvBrief = ViewHolder.get(convertView, R.id.tv_brief);
        TextView tvCurrentPrice = ViewHolder.get(convertView, R.id.tv_current_price);
        TextView tvOriginalPrice = ViewHolder.get(convertView, R.id.tv_original_price);
        TextView tvBuyCount = ViewHolder.get(convertView, R.id.tv_buy_count);
        TextView tvBuyCountLabel = ViewHolder.get(convertView, R.id.tv_buy_count_label);
        TextView tvDistance = ViewHolder.get(convertView, R.id.tv_distance);

        // Both badges are hidden on every call because a recycled row may still show them from an
        // earlier item; only the TUAN branch turns them back on.
        SDViewUtil.hide(ivAutoOrder);
        SDViewUtil.hide(ivIsNew);

        // Only the first row drops its divider: position 0 hides it and position 1 shows it. Both
        // branches are needed because recycled views keep their last visibility.
        if (position == 0)
        {
            viewDiv.setVisibility(View.GONE);
        } else
        {
            viewDiv.setVisibility(View.VISIBLE);
        }

        GoodsModel model = getItem(position);
        if (model != null)
        {
            SDViewBinder.setImageView(mActivity, ivImage, model.getIcon());
            SDViewBinder.setTextView(tvName, model.getSub_name());
            SDViewBinder.setTextView(tvBrief, model.getBrief());
            // setFlags replaces all paint flags with strike-through, so the original price is
            // drawn crossed out.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            SDViewBinder.setTextView(tvBuyCount, String.valueOf(model.getBuy_count()));
            switch (mType)
            {
                case TUAN:
                    // Only a value of exactly 1 shows the badge; any other value leaves it hidden
                    // from the reset above.
                    if (model.getAuto_order() == 1)
                    {
                        SDViewUtil.show(ivAutoOrder);
                    }
                    if (model.getIs_taday() == 1)
                    {
                        SDViewUtil.show(ivIsNew);
                    }
                    // TUAN and GOODS rows pass both prices through Utils.formatMoney before
                    // display.
                    SDViewBinder.setTextView(tvCurrentPrice,
                            Utils.formatMoney(model.getCurrent_priceFormat()));
                    SDViewBinder.setTextView(tvOriginalPrice,
                            Utils.formatMoney(model.getOrigin_priceFormat()));
                    SDViewBinder.setTextView(tvDistance, model.getDistanceFormat());
                    tvBuyCountLabel.setText("已售");
                    break;
                case GOODS:
                    SDViewBinder.setTextView(tvCurrentPrice,
                            Utils.formatMoney(model.getCurrent_priceFormat()));
                    SDViewBinder.setTextView(tvOriginalPrice,
                            Utils.formatMoney(model.getOrigin_priceFormat()));
                    // Passing null clears distance text left over from a recycled TUAN row.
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

            // A new listener replaces the old one on every bind, so a recycled row opens the item
            // it shows now.
            convertView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(ViperApplication.getApplication(),
                            NewGoodsDetailActivity.class);
                    intent.putExtra("extra_goods_id", model.getId());
                    if (refresh)
                    {
                        intent.putExtra(NewGoodsDetailActivity.NEEDREFRESHFRAGMENT, true);
                    }
                    mActivity.startActivity(intent);
                }
            });
        }

        return convertView;
    }
}

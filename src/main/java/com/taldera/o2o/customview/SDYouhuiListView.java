/*
 * A selectable row that shows one Youhui_listModel: its name, an optional end-time line, a type
 * icon and a selection mark. The constructor inflates item_payment_list into this view and hides
 * the icon. setData stores the model and binds it. The onNormal and onSelected callbacks from
 * SDViewBase swap the selection mark.
 */
package com.taldera.o2o.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.customview.SDViewBase;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Youhui_listModel;

public class SDYouhuiListView extends SDViewBase {
    private Youhui_listModel mModel;
    public ImageView mIv_image;

    public TextView mTv_description;
    public TextView mTv_name;
    public ImageView mIv_selected;
    private Context ctx;

    public SDYouhuiListView(Context context) {
        this(context, null);
    }

    public SDYouhuiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so that bindData can load drawables from the resources.
        ctx = context;
        init();
    }

    private void init() {
        // With attachToRoot set to true, the layout's views become children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_payment_list, this, true);
        setBackgroundResource(R.drawable.selector_white_gray_stroke_item_top);
        mIv_image = (ImageView) findViewById(R.id.iv_image);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_description = (TextView) findViewById(R.id.tv_description);
        mIv_selected = (ImageView) findViewById(R.id.iv_selected);
        // Stays hidden until bindData shows it, so a row that was never bound has no icon.
        mIv_image.setVisibility(View.GONE);
    }

    public void setData(Youhui_listModel model) {
        mModel = model;
        bindData();
    }

    public Youhui_listModel getData() {
        return mModel;
    }

    private void bindData() {
        if (mModel == null) {
            // A null model leaves every view as it was.
            return;
        }
        mTv_description.setVisibility(View.VISIBLE);
        // An empty end time or "0" means there is no deadline. INVISIBLE, unlike GONE, keeps the
        // line's space in the layout.
        if (TextUtils.isEmpty(mModel.getEnd_time()) || mModel.getEnd_time().equals("0")) {
            mTv_description.setVisibility(View.INVISIBLE);
        } else {
            mTv_description.setVisibility(View.VISIBLE);
            // The end-time string is inserted unchanged into the reminder text.
            String timestr = String.format("(请于%s前使用)", mModel.getEnd_time());
            SDViewBinder.setTextView(mTv_description, timestr);
        }
        SDViewBinder.setTextView(mTv_name, mModel.getName());
        mIv_image.setVisibility(View.VISIBLE);
        // Type 1 gets the youhui_zhe drawable. Every other value, including unknown ones, gets
        // youhui_hui.
        if (mModel.getYouhui_type() == 1) {
            mIv_image.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.youhui_zhe));
        } else {
            mIv_image.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.youhui_hui));
        }
        // Binding always resets the mark to unselected, so a row that was selected before a new
        // setData shows as unselected until onSelected runs again.
        mIv_selected.setImageResource(R.drawable.ic_payment_normal);
    }

    @Override
    public void onNormal() {
        // The mark is updated before the base class handles the state change.
        mIv_selected.setImageResource(R.drawable.ic_payment_normal);
        super.onNormal();
    }

    @Override
    public void onSelected() {
        mIv_selected.setImageResource(R.drawable.ic_payment_selected);
        super.onSelected();
    }
}

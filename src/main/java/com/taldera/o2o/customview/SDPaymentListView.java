package com.taldera.o2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.customview.SDViewBase;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Payment_listModel;

/**
 * One selectable payment method row of the order confirmation screen (name and a selection mark),
 * the sibling of SDYouhuiListView on the same row layout.
 */
public class SDPaymentListView extends SDViewBase {

	private Payment_listModel mModel;
	private TextView mTv_name;
	private TextView mTv_description;
	private ImageView mIv_image;
	private ImageView mIv_selected;

	public SDPaymentListView(Context context) {
		this(context, null);
	}

	public SDPaymentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.item_payment_list, this, true);
		setBackgroundResource(R.drawable.selector_white_gray_stroke_item_top);
		mIv_image = (ImageView) findViewById(R.id.iv_image);
		mTv_name = (TextView) findViewById(R.id.tv_name);
		mTv_description = (TextView) findViewById(R.id.tv_description);
		mIv_selected = (ImageView) findViewById(R.id.iv_selected);
		mIv_image.setVisibility(View.GONE);
		mTv_description.setVisibility(View.GONE);
	}

	public void setData(Payment_listModel model) {
		mModel = model;
		if (mModel == null) {
			return;
		}
		SDViewBinder.setTextView(mTv_name, mModel.getName());
		mIv_selected.setImageResource(R.drawable.ic_payment_normal);
	}

	@Override
	public void onNormal() {
		mIv_selected.setImageResource(R.drawable.ic_payment_normal);
		super.onNormal();
	}

	@Override
	public void onSelected() {
		mIv_selected.setImageResource(R.drawable.ic_payment_selected);
		super.onSelected();
	}
}

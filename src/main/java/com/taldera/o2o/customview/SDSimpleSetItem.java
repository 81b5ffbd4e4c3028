package com.taldera.o2o.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: icon, title, an optional grey sub-title after it, and a tip text on the right
 * followed by an arrow.
 */
public class SDSimpleSetItem extends LinearLayout {

	private ImageView mIvTitle;
	private TextView mTvTitle;
	private TextView mTvTitleSub;
	private TextView mTvTip;

	public SDSimpleSetItem(Context context) {
		this(context, null);
	}

	public SDSimpleSetItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		int pad = dp(12);
		setPadding(pad, 0, pad, 0);
		setMinimumHeight(dp(48));
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}

		mIvTitle = new ImageView(getContext());
		LayoutParams lpIcon = new LayoutParams(dp(24), dp(24));
		lpIcon.rightMargin = dp(10);
		mIvTitle.setVisibility(GONE);
		addView(mIvTitle, lpIcon);

		mTvTitle = newText(16, Color.parseColor("#333333"));
		addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTvTitleSub = newText(14, Color.parseColor("#999999"));
		LayoutParams lpSub = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lpSub.leftMargin = dp(8);
		mTvTitleSub.setSingleLine(true);
		mTvTitleSub.setEllipsize(TextUtils.TruncateAt.END);
		addView(mTvTitleSub, lpSub);

		mTvTip = newText(14, Color.parseColor("#999999"));
		addView(mTvTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView arrow = newText(16, Color.parseColor("#BBBBBB"));
		arrow.setText(" >");
		addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView newText(int sp, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setDuplicateParentStateEnabled(true);
		return tv;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Icon before the title (drawable resource id; 0 hides it). */
	public void setImageTitle(int resId) {
		if (resId == 0) {
			mIvTitle.setVisibility(GONE);
		} else {
			mIvTitle.setImageResource(resId);
			mIvTitle.setVisibility(VISIBLE);
		}
	}

	public void setTextTitle(String text) {
		mTvTitle.setText(text);
	}

	/** Grey text after the title (e.g. the masked phone number). */
	public void setTextTitleSub(String text) {
		mTvTitleSub.setText(text);
	}

	/** Text on the right before the arrow (e.g. a count); empty hides it. */
	public void setTextTip(String text) {
		mTvTip.setText(text);
		mTvTip.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
